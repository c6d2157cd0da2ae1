/*
 * Records a sale's payments from a JSON array and keeps the sale's paid total and payment list in
 * step with them. Each entry either spends customer credit through PessoaService or becomes a
 * saved Pagamentovenda whose payment form is loaded by id. For sales that are not abstract, saved
 * payments are turned into transactions by ListaTransacaoService and can be bundled into one group
 * described by the sale id. Each recorded payment, apart from non-credit payments of abstract
 * sales, also writes a Historicovenda whose responsible login comes from the user id in the
 * request token. The Venda passed in is changed in place, so callers see the new totals and list.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Historicovenda;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroUtil;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public methods join the caller's transaction or open one, so payment rows, credit removal and
 * history written by one call share that transaction.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED)
public class PagamentoService {

    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private ListaTransacaoService listaTransacaoService;
    @Autowired
    private PessoaService pessoaService;

    /**
     * Registra os pagamentos da venda a partir do JSON recebido. A forma de pagamento -1
     * representa o uso de crédito do cliente.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Transacao> cadastrarPagamento(JSONArray pagamentovendaListJSON, Cliente cliente, Venda venda, boolean novoPagamento, boolean criarGrupo, final String operacao, final String nomeSistemaCategoria, final String nomeCategoria, final HttpServletRequest request) {
        // Only non-credit entries go into this list, while valorPago sums the amounts of both
        // kinds of entry.
        List<Pagamentovenda> pagamentovendaList = new ArrayList<>();
        BigDecimal valorPago = BigDecimal.ZERO;
        List<Transacao> listaTransacao = new ArrayList<>();
        for (int i = 0; i < pagamentovendaListJSON.length(); i++) {
            final JSONObject pagamentoVendaJSON = pagamentovendaListJSON.getJSONObject(i);
            // A credit entry is not saved as a Pagamentovenda and produces no transaction; it only
            // takes the amount from the customer's credit, marks it on the sale and writes
            // history, even for abstract sales.
            if (pagamentoVendaJSON.getInt("idFormaPagamento") == -1) {
                final BigDecimal valorCredito = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorFinal")));
                pessoaService.removerCreditosCliente(cliente, valorCredito, "Crédito usado na Venda #" + venda.getIdVenda(), request);
                // The sale's credit field is set rather than added to, so with two credit entries
                // it holds the second amount while valorPago and the customer's balance account
                // for both.
                venda.setValorPagoCredito(valorCredito);
                valorPago = valorPago.add(valorCredito);
                this.registrarHistoricoVenda(venda, "Foi salvo uma transação: Crédito do cliente no valor de R$ " + NumeroUtil.converterNumeroEmTextoFormatado(valorCredito), "Pagamento", request);
            } else {
                final Pagamentovenda pagamentoVenda = new Pagamentovenda();
                // Numeric fields arrive as formatted text and go through NumeroUtil before
                // parsing; ajuste is stored as a double, the money fields as BigDecimal.
                pagamentoVenda.setAjuste(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("ajuste"))));
                pagamentoVenda.setIdVenda(venda);
                pagamentoVenda.setPago(pagamentoVendaJSON.getBoolean("pago"));
                pagamentoVenda.setTipoAjuste(pagamentoVendaJSON.getString("tipoDesconto"));
                pagamentoVenda.setTroco(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("troco"))));
                pagamentoVenda.setValorPago(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorRecebido"))));
                pagamentoVenda.setValorTotal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valor"))));
                pagamentoVenda.setValorFinal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorFinal"))));
                // Reading through toString lets qtdParcelas arrive either as a JSON number or as a
                // numeric string.
                pagamentoVenda.setQtdParcelas(Integer.parseInt(pagamentoVendaJSON.get("qtdParcelas").toString()));
                pagamentoVenda.setValorParcela(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorParcela"))));
                pagamentoVenda.setImprimiu(true);
                final Formapagamento condicaopagamento = (Formapagamento) dao.encontrar(pagamentoVendaJSON.getInt("idFormaPagamento"), Formapagamento.class);
                pagamentoVenda.setIdFormaPagamento(condicaopagamento);
                // Payments whose form has the CARNE type start as not printed; every other form
                // keeps the printed flag set above.
                if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARNE.nome)) {
                	pagamentoVenda.setImprimiu(false);
                }
                // The paid total counts valorFinal, not valorRecebido or troco; entries with
                // valorFinal 80 and 20 add 100 whatever was handed over.
                valorPago = valorPago.add(pagamentoVenda.getValorFinal());
                // Saved before transactions are generated, so the transaction step works with a
                // stored payment.
                dao.salvar(pagamentoVenda);
                pagamentovendaList.add(pagamentoVenda);
                // Abstract sales keep their payment rows but get neither transactions nor history
                // for them.
                if (!(venda.getAbstrato())) {
                	/**
                	 * Gera transações
                	 */
                	listaTransacao.addAll(this.criarTransacaoPagamentoVenda(pagamentoVenda, pagamentoVendaJSON, operacao, nomeSistemaCategoria, nomeCategoria, request));
                    this.registrarHistoricoVenda(venda, "Foi salvo uma transação: " + condicaopagamento.getNome() + " no valor de R$ " + NumeroUtil.converterNumeroEmTextoFormatado(pagamentoVenda.getValorFinal()), "Pagamento", request);
                }
            }
        }
        // Grouping runs once after the loop, so the transactions from every entry of this call
        // land in one group named by getDescricaoGrupoPagamentoVenda.
        if (criarGrupo && (venda != null) && !venda.getAbstrato()) {
            listaTransacaoService.criarGrupoListaTransacao(this.getDescricaoGrupoPagamentoVenda(venda.getIdVenda()), listaTransacao);
        }
        // A new payment replaces the sale's total and list; otherwise both are extended, e.g. an
        // existing 50 plus 30 paid now gives 80.
        if (novoPagamento) {
            venda.setValorPago(valorPago);
            venda.setPagamentovendaList(pagamentovendaList);
        } else {
            venda.setValorPago(venda.getValorPago().add(valorPago));
            venda.getPagamentovendaList().addAll(pagamentovendaList);
        }
        return listaTransacao;
    }

    public String getDescricaoGrupoPagamentoVenda(final int idVenda) {
    	return "Pagamento da Venda #" + idVenda;
    }
    
    /**
     * Passes the payment form, the raw JSON entry, the sale id and the category names, with a
     * fresh empty list, to salvarListaPagamento and returns the transactions it yields.
     */
    @Transactional(propagation = Propagation.REQUIRED)
	public List<Transacao> criarTransacaoPagamentoVenda(final Pagamentovenda pagamentoVenda, final JSONObject pagamentoVendaJSON, final String operacao, final String nomeSistemaCategoria, final String nomeCategoria, final HttpServletRequest request) {
		final Formapagamento formaPagamento = pagamentoVenda.getIdFormaPagamento();
		final Venda venda = pagamentoVenda.getIdVenda();
		final List<Transacao> listaTransacao = listaTransacaoService.salvarListaPagamento(formaPagamento, pagamentoVendaJSON, venda.getIdVenda(), operacao, nomeSistemaCategoria, nomeCategoria, new ArrayList<>(), request);
		return listaTransacao;
	}
	
    /**
     * The entry is stamped with the system date from DataService. A token that is expired, badly
     * encoded or holds a non-numeric id (NumberFormatException is an IllegalArgumentException)
     * ends in PreCondicaoException, which propagates out of the payment registration.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private void registrarHistoricoVenda(final Venda venda, final String descricao, final String tipo, final HttpServletRequest request) {
    	final Historicovenda hvenda = new Historicovenda();
        hvenda.setDataHora(dataService.getDataSistema());
        hvenda.setDescricao(descricao);
        hvenda.setIdVenda(venda);
        hvenda.setTipo(tipo);
        Usuario usuario = new Usuario();
        try {
            usuario = (Usuario) this.dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (final ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            throw new PreCondicaoException("Erro ao recuperar usuário.");
        }
        hvenda.setResponsavel(usuario.getLogin());
        this.dao.salvar(hvenda);
    }

}
