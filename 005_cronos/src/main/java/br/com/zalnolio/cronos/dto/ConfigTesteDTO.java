/*
 * Holds two database settings for test runs: whether to connect as root, false by default, and a
 * port that stays 0 until set.
 */
package br.com.zalnolio.cronos.dto;

public class ConfigTesteDTO {
	private boolean executarBDComoRoot = false;
	private int portaBD;

	public boolean isExecutarBDComoRoot() {
		return executarBDComoRoot;
	}

	public int getPortaBD() {
		return portaBD;
	}

	public void setPortaBD(int portaBD) {
		this.portaBD = portaBD;
	}

	public void setExecutarBDComoRoot(boolean executarBDComoRoot) {
		this.executarBDComoRoot = executarBDComoRoot;
	}

}
