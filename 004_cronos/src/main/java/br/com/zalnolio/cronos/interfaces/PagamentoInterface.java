/*
 * Declares two lookups that take a payment transaction and company id and return the card-fee
 * category or a replacement category for interest.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Transacao;

public interface PagamentoInterface {

    Categoriatransacao getCategoriaTaxaCartao(Transacao transacaoPagamento, Integer idEmpresa);

    Categoriatransacao substituirCategoriaPagamentoJuros(Transacao transacaoFormPagamento, Integer idEmpresa);

}
