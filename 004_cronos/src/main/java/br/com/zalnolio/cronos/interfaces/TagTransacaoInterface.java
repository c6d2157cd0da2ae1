/*
 * Declares creating a transaction tag for a company and finding one by id.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Tagtransacao;

public interface TagTransacaoInterface {

	Tagtransacao criarTag(Integer idEmpresa);

	Tagtransacao encontrarTag(Integer id, Integer idEmpresa2);

}
