/*
 * Contract for a factory that creates a new Notafiscal object.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.pojo.Notafiscal;

public interface FabricaObjetosNotaFiscal {
	
	public Notafiscal criarNotaFiscal();

}
