/*
 * Declares credit operations on a transaction: fetching its credit details as a map, paying from
 * such a map within a request, and computing a balance.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Transacao;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface CreditoTransacaoInterface {

	Map detalhesCredito(Integer idTransacao, Integer idEmpresa);

	void pagarCredito(Map detalhes, Transacao transacao, HttpServletRequest request, Integer idEmpresa);

	BigDecimal getSaldoCredigo(Transacao transacao, Integer idEmpresa);

}
