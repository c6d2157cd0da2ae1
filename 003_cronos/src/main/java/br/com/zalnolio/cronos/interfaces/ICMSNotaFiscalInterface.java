/*
 * Contract to find an ICMS tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;

public interface ICMSNotaFiscalInterface {
	
	Categoriatributariaicms encontrarCategoriaICMS(Integer idCategoria, Integer idEmpresa);
	Categoriatributariaicms criarCategoriaICMS(Integer idEmpresa);
}
