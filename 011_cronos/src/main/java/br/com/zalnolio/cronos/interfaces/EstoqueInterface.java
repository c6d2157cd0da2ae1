/*
 * Declares a single notification call taking five strings and an idEmpresa.
 */
package br.com.zalnolio.cronos.interfaces;

public interface EstoqueInterface {
	
	void enviarNotificacao(String iniTicket, String acao, String operador, String string, String url, Integer idEmpresa);

}
