/*
 * Contract to find an item tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;

public interface CategoriaItemNotaFiscalInterface {

	Categoriatributariaitem encontrarCategoriaItem(Integer idCategoria, Integer idEmpresa);
	Categoriatributariaitem criarCategoriaItem(Integer idEmpresa);
}
