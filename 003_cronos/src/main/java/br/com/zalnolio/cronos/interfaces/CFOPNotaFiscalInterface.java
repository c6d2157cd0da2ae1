/*
 * Contract to find a CFOP tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;

public interface CFOPNotaFiscalInterface {

	Categoriatributariacfop encontrarCategoriaCFOP(Integer idCategoria, Integer idEmpresa);
	Categoriatributariacfop criarCategoriaCFOP(Integer idEmpresa);
}
