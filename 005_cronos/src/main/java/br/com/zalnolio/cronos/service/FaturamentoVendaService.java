/*
 * Turns a JSON billing request for an existing proposal into a new budget (Orcamento) and sale
 * (Venda), with product lines and payment transactions, inside one transaction. createFaturamento
 * first requires an open cash register. It then reads the amounts from the body and checks the
 * amount still owed after credit against the client's available credit through
 * verificarValorCreditoFaturamento. Only then does it save the budget and the sale. Each item with
 * a positive quantity adds a product line and raises the billed quantity on the proposal's
 * matching product row, and fails if that would exceed the ordered quantity. Finally the proposal
 * status is refreshed, payments are registered and marked floating, and history and log entries
 * are written.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.controller.ws.FaturamentoWSController;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.ProdutoorcamentoPK;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FaturamentoVendaService {

    @Autowired
    private LogService log;
    @Autowired
    private DataService dataService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private PagamentoService pagamentoService;
    @Autowired
    private VendaService vendaService;
    @Autowired
    private CaixaFuncionarioService caixaService;
    @Autowired
    private StatusPropostaService statusPropostaService;
    @Autowired
    private PessoaService pessoaService;
    @Autowired
    private ClienteConfigVendaService clienteConfigVendaService;

    private static final Logger LOG = Logger.getLogger(FaturamentoWSController.class);
    /**
     * Category names handed to the payment registration, so transactions created by billing are
     * filed under the sale category.
     */
    private final String NOME_CATEGORIA_VENDA = "Venda";
    private final String NOME_SISTEMA_CATEGORIA_VENDA = "VENDA";

    /**
     * REQUIRED joins a transaction already open in the caller or starts a new one, so all saves
     * below share it.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map createFaturamento(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();
        // The register check comes before any read or write, so a request without an open cash
        // register changes nothing.
        if (Objects.isNull(caixaService.getCaixaAbertoMap(request))) {
            throw new PreCondicaoException("Para faturar você precisa estar com o caixa aberto");
        }
        // idPedido holds a Proposta id, and the result is used below without a null check.
        Proposta proposta = (Proposta) dao.encontrar(obj.getInt("idPedido"), Proposta.class);
        // Calling size() makes the collection load if it is lazy, so the new budget is later added
        // to a populated list.
        proposta.getOrcamentoList().size();
        Orcamento orcamento = new Orcamento();
        Venda venda = new Venda();
        orcamento.setPropostaId(proposta);
        orcamento.setAtivo(true);
        orcamento.setDataCadastro(dataService.getDataSistema());
        orcamento.setFonte(proposta.getFonte());
        orcamento.setObservacao(proposta.getObservacao());
        orcamento.setProdutoorcamentoList(new ArrayList<>());
        venda.setDataCadastro(dataService.getDataSistema());
        venda.setAtivo(true);
        venda.setAbstrato(false);
        venda.setStatus(EnumCronos.StatusVenda.PENDENTE.getNome());
        // A random UUID gives the sale a string identifier of its own.
        UUID uuid = UUID.randomUUID();
        String strUuid = uuid.toString();
        venda.setUuid(strUuid);
        orcamento.setClienteidPessoa(proposta.getClienteidPessoa());
        orcamento.setAvalistaidPessoa(proposta.getAvalistaidPessoa());
        orcamento.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
        // Amounts arrive as formatted text and NumeroUtil turns them into numbers; for example,
        // products 100, freight 20 and ICMS-ST 5 give valorTotalSemICMS 120 and valorTotal 125.
        BigDecimal valorProdutosAFaturar = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorTotalProdutos")));
        BigDecimal valorFrete = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorFrete")));
        BigDecimal valorICMSAFaturar = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorICMSST")));
        BigDecimal valorPagoCredito = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorCredito")));
        BigDecimal valorTotalSemICMS = valorProdutosAFaturar.add(valorFrete);
        BigDecimal valorTotal = valorTotalSemICMS.add(valorICMSAFaturar);
        // The budget and the sale point at each other, and the credit check relies on that link to
        // reach the proposal from the sale.
        orcamento.setVenda(venda);
        venda.setIdOrcamento(orcamento);
        // With the figures above and 25 paid by credit, 100 is what gets checked against the
        // client's available credit.
        BigDecimal valorVerificar = valorTotal;
        if (!Objects.isNull(valorPagoCredito)) {
            valorVerificar = valorTotal.subtract(valorPagoCredito);
        }
        // The check runs before either entity is saved, so a rejected request writes nothing.
        verificarValorCreditoFaturamento(venda, valorVerificar);
        // Every budget amount excludes ICMS-ST, while the sale keeps ICMS-ST separately and its
        // final value includes it; discount is fixed at zero.
        orcamento.setValorItens(valorProdutosAFaturar);
        orcamento.setValorFrete(valorFrete);
        orcamento.setValorTotal(valorTotalSemICMS);
        orcamento.setValorAVista(valorTotalSemICMS);
        orcamento.setValorAPrazo(valorTotalSemICMS);
        orcamento.setValorFinalAPrazo(valorTotalSemICMS);
        orcamento.setValorFinalAVista(valorTotalSemICMS);
        orcamento.setDesconto(0f);
        venda.setValorFinal(valorTotal);
        venda.setValorICMSST(valorICMSAFaturar);
        // valorPago is the full total, and the share covered by credit is stored on its own field.
        venda.setValorPago(valorTotal);
        venda.setValorPagoCredito(valorPagoCredito);
        orcamento.setEnderecoidEndereco(proposta.getEnderecoidEndereco());
        orcamento.setDistanciaFrete(proposta.getDistanciaFrete());
        orcamento.setModalidadeEntrega(proposta.getModalidadeEntrega());
        orcamento.setQuantidadeFretes(proposta.getQuantidadeFretes());
        // Only the exact types "Dinheiro" and "Cartão de débito" count as cash ("avista"); every
        // other payment type becomes "aprazo".
        if (proposta.getIdFormaPagamento().getTipo().equals("Dinheiro")
            || proposta.getIdFormaPagamento().getTipo().equals("Cartão de débito")) {
            venda.setFormaPagamento("avista");
        } else {
            venda.setFormaPagamento("aprazo");
        }
        // The budget is saved before the sale, and the product-line keys below read the budget's
        // id after this save.
        dao.salvar(orcamento);
        dao.salvar(venda);
        proposta.getOrcamentoList().add(orcamento);
        JSONArray produtosJSON = obj.getJSONArray("listaItens");
        for (int i = 0; i < produtosJSON.length(); i++) {
            JSONObject produtoJSON = produtosJSON.getJSONObject(i);
            // Items with zero or negative quantity are skipped entirely: no product line and no
            // change to the proposal.
            BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.get("quantidadeAFaturar").toString()));
            if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                Produto produto = (Produto) dao.encontrar(produtoJSON.getInt("idItem"), Produto.class);
                // The product line key combines the budget id and the product's item id.
                ProdutoorcamentoPK chavePrimariaProdutoOrcamento = new ProdutoorcamentoPK();
                chavePrimariaProdutoOrcamento.setIdOrcamento(orcamento.getIdOrcamento());
                chavePrimariaProdutoOrcamento.setProdutoidItem(produto.getItemidItem());
                Produtoorcamento produtoOrcamento = new Produtoorcamento();
                produtoOrcamento.setProdutoorcamentoPK(chavePrimariaProdutoOrcamento);
                BigDecimal valorUnitario = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.getString("valorUnitarioNegociado")));
                // For example, a unit price of 12.50 times a quantity of 4 gives a line total of
                // 50.00.
                BigDecimal valorTotalProduto = valorUnitario.multiply(quantidade);
                produtoOrcamento.setQuantidade(quantidade);
                produtoOrcamento.setQuantidadeDevolvida(BigDecimal.ZERO);
                produtoOrcamento.setQuantidadeRetirada(BigDecimal.ZERO);
                produtoOrcamento.setDesconto(0f);
                produtoOrcamento.setValorUnitario(valorUnitario);
                produtoOrcamento.setValorTotal(valorTotalProduto);
                produtoOrcamento.setProduto(produto);
                produtoOrcamento.setOrcamento(orcamento);
                dao.salvar(produtoOrcamento);
                orcamento.getProdutoorcamentoList().add(produtoOrcamento);
                PropostaHasProdutoPK chavePrimariaProdutoProposta = new PropostaHasProdutoPK();
                chavePrimariaProdutoProposta.setPropostaId(proposta.getId());
                chavePrimariaProdutoProposta.setProdutoidItem(produto.getItemidItem());
                // The proposal's row for this product is found by proposal id plus item id and
                // must exist.
                PropostaHasProduto produtoProposta = (PropostaHasProduto) dao.encontrar(chavePrimariaProdutoProposta, PropostaHasProduto.class);
                // Example: ordered 10, already billed 6; billing 4 leaves 0 and passes, while
                // billing 5 gives 11 billed, remaining -1, and throws.
                BigDecimal quantidadeFaturada = produtoProposta.getQuantidadeFaturada().add(quantidade);
                BigDecimal quantidadeRestante = produtoProposta.getQuantidade().subtract(quantidadeFaturada);
                if (quantidadeRestante.compareTo(BigDecimal.ZERO) < 0) {
                    throw new PreCondicaoException("O produto " + produto.getItem().getNome() + " teve sua quantidade alterada, por favor atualize a página e refaça a operação");
                }
                produtoProposta.setQuantidadeFaturada(quantidadeFaturada);
                dao.atualizar(produtoProposta);
            }
        }
        // Status is recalculated only after every item's billed quantity has been updated.
        statusPropostaService.atualizarStatusProposta(proposta);
        JSONArray pagamentovendaListJSON = obj.getJSONArray("listaPagamentos");
        // Payments are registered against the proposal's client and this sale.
        List<Transacao> transacoes = pagamentoService.cadastrarPagamento(pagamentovendaListJSON, proposta.getClienteidPessoa(), venda, true, true, NOME_CATEGORIA_VENDA, NOME_SISTEMA_CATEGORIA_VENDA, NOME_CATEGORIA_VENDA, request);
        for(Transacao transacao : transacoes){
            transacao.setFlutuante(true);
        }
        // The sale is updated after payment registration, which received the sale.
        dao.atualizar(venda);
        vendaService.registrarHistoricoVenda(venda, "Venda de ID " + venda.getIdVenda() + " salva.", "Geral", request);
        log.registrarLogEspecifico("A venda de ID " + venda.getIdVenda() + " foi cadastrada.", "Venda", request);
        // The caller gets a message and the new sale id.
        mapa.put("message", "Faturamento cadastrado com sucesso.");
        mapa.put("id", venda.getIdVenda());
        return mapa;
    }

    /**
     * Credit is checked only when the proposal's payment method is not released for all clients.
     * The value must not exceed the client's available credit; equal amounts pass. For example,
     * with 100 available, 100 passes and 100.01 throws.
     */
    public void verificarValorCreditoFaturamento(Venda venda, BigDecimal valorSemCredito) {
        Proposta proposta = venda.getIdOrcamento().getPropostaId();
        if (!proposta.getIdFormaPagamento().getLiberadoTodosClientes()) {
            BigDecimal valorCredito = clienteConfigVendaService.getValorDisponivelCredito(proposta.getClienteidPessoa().getIdPessoa());
            if (valorSemCredito.compareTo(valorCredito) > 0) {
                throw new PreCondicaoException("O cliente não possui crédito pela análise para esse valor do pedido, por favor, solicite a análise de crédito.");
            }
        }
    }
}
