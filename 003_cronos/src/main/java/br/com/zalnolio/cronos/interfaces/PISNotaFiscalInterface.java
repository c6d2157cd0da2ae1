/*
 * Contract to find a PIS tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariapis;

public interface PISNotaFiscalInterface {
	
	Categoriatributariapis encontrarCategoriaPIS(Integer idCategoria, Integer idEmpresa);
	Categoriatributariapis criarCategoriaPIS(Integer idEmpresa);
}
