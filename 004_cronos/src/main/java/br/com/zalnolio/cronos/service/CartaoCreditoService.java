/*
 * Builds and saves an expense transaction for the card fee of a payment, filling the given
 * transaction from a reference transaction and the payment method's fee rates. Saving comes before
 * tag linking, both inside one Spring transaction.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CartaoCreditoService {
	@Autowired
	private TagTransacaoService tagTransacaoService;

	@Autowired
	private DataService dataService;

	@Autowired
	private TransacaoDAO daoTrasacao;

	/**
	 * Returns null and saves nothing when the payment type is neither credit nor debit card or the
	 * chosen rate is zero, so callers must check for null.
	 */
	@Transactional
	public Transacao criarTaxaCartao(Transacao transacao, Formapagamento condicaoPagamento, BigDecimal valor,
			int qtdParcelas, String complemento, Categoriatransacao categoria, List<Tagtransacao> tagTransacaoList, Transacao referencia, Integer idEmpresa) {
		EnumFinanceiro.EnumTipoFormaPagamento tipoFormaPagamento = EnumFinanceiro.EnumTipoFormaPagamento.fromString(condicaoPagamento.getTipo());
		if (tipoFormaPagamento.equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_CREDITO)
				|| tipoFormaPagamento.equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO)) {
			boolean cadastrar;
			// One installment or fewer uses the upfront rate, more uses the installment rate; the
			// same choice is made again below when the rate is read.
			if (qtdParcelas <= 1) {
				cadastrar = condicaoPagamento.getTaxaCartaoVista().doubleValue() != 0d;
			} else {
				cadastrar = condicaoPagamento.getTaxaCartaoPrazo().doubleValue() != 0d;
			}
			if (cadastrar) {
				BigDecimal valorTaxa = new BigDecimal(((qtdParcelas <= 1) ? condicaoPagamento.getTaxaCartaoVista()
						: condicaoPagamento.getTaxaCartaoPrazo()).doubleValue());
				// Fee is amount times rate/100: valor 200 with rate 2.5 gives 200 × 0.025 = 5.
				// Dividing by 100 always ends in an exact decimal, so divide without a scale
				// cannot throw.
				BigDecimal valorDespesaTaxa = valor.multiply(valorTaxa.divide(new BigDecimal(100)));

				// Dates, paid flag, person, automatic flag and note follow the reference
				// transaction, while the account comes from the payment method.
				transacao.setAutomatico(referencia.getAutomatico());
				transacao.setDataCadastro(dataService.getDataSistema());
				transacao.setDataVencimento(referencia.getDataVencimento());
				transacao.setDescricao("Taxa do Cartão : " + condicaoPagamento.getNome() + " " + complemento);
				transacao.setIdConta(condicaoPagamento.getContaidConta());
				transacao.setPago(referencia.getPago());
				transacao.setAjuste(0f);
				transacao.setTipo(EnumFinanceiro.TipoTransacao.DESPESA.nome);
				transacao.setValor(valorDespesaTaxa);
				transacao.setValorFinal(valorDespesaTaxa);
				transacao.setIdCategoriaTransacao(categoria);
				transacao.setTagtransacaoList(tagTransacaoList);
				transacao.setDataPagamento(referencia.getDataPagamento());
				transacao.setIdFormaPagamento(condicaoPagamento);
				transacao.setPessoaidPessoa(referencia.getPessoaidPessoa());
				transacao.setObservacao(referencia.getObservacao());

				// Saved first so the transaction exists before tagTransacaoService links the tags
				// to it.
				daoTrasacao.salvar(transacao, idEmpresa);
				tagTransacaoService.ligarComTransacao(transacao, tagTransacaoList);
				return transacao;
			}
		}
		return null;
	}
}
