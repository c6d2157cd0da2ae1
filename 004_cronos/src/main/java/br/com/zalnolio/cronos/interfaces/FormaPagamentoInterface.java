/*
 * Declares creating and finding a payment method per company, and a check that takes a method
 * before deletion.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Formapagamento;

public interface FormaPagamentoInterface {

	Formapagamento criarFormaPagamento(Integer idEmpresa);

	Formapagamento encontrarFormaPagamento(Integer id, Integer idEmpresa);

	void antesExcluir(Formapagamento formapagamento, Integer idEmpresa);

}
