/*
 * Declares creating a transaction category for a company and looking one up by two ids.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatransacao;

public interface CategoriaTransacaoInterface {

	Categoriatransacao criarCategoria(Integer idEmpresa);

	Categoriatransacao encontrarCategoria(Integer id, Integer id2);

}
