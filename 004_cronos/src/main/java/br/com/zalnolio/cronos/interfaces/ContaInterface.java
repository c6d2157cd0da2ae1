/*
 * Declares creating and finding an account per company, plus a check on deleting an account.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Conta;

public interface ContaInterface {

	Conta criarConta(Integer idEmpresa);

	Conta encontrarConta(Integer id, Integer idEmpresa);

	void verificarExclusao(Conta entidade, Integer idEmpresa);

}
