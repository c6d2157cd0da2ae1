/*
 * Contract to find an IPI tax category by category and company id, or create one for a company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatributariaipi;

public interface IPINotaFiscalInterface {

	Categoriatributariaipi encontrarCategoriaIPI(Integer idCategoria, Integer idEmpresa);
	Categoriatributariaipi criarCategoriaIPI(Integer idEmpresa);
}
