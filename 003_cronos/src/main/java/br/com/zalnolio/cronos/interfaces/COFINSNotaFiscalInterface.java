/*
 * Contract to find a COFINS tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;

public interface COFINSNotaFiscalInterface {

	Categoriatributariacofins encontrarCategoriaCOFINS(Integer idCategoria, Integer idEmpresa);
	Categoriatributariacofins criarCategoriaCOFINS(Integer idEmpresa);
}
