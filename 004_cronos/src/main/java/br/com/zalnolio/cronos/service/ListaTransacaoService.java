/*
 * Turns JSON payment and installment data into saved Transacao records. salvarListaPagamento maps
 * a sale's payment onto transactions. Cash and debit card create one transaction. Any other type
 * creates one transaction per "parcelasList" entry through salvarParcela, may mark it paid, and
 * may add a CartaoCreditoService fee and, for cheques, a validated Cheque. salvarListaTransacao
 * saves an installment array for a given account, person and category, and
 * criarGrupoListaTransacao binds several transactions to one Grupotransacao. The company id from
 * the optional EmpresaFinanceiroInterface, null when absent, is passed to every DAO save.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.PagamentoInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cheque;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Grupotransacao;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ListaTransacaoService {

    @Autowired
    private DataService dataService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private LogService log;
    /**
     * transacaoDAO and daoTrasacao are both TransacaoDAO injections, and the code below uses each
     * of them.
     */
    @Autowired
    private TransacaoDAO transacaoDAO;
    @Autowired
    private DAOBase dao;
    @Autowired
    private TagTransacaoService tagTransacaoService;
    @Autowired
    private CartaoCreditoService cartaoCreditoService;
    @Autowired
    private TransacaoDAO daoTrasacao;
    @Autowired
    private CategoriaTransacaoService categoriaTransacaoService;
    @Autowired
    private TransacaoInterface transacaoInterface;
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    /**
     * Optional. When present, it may supply a different category for card fees.
     */
    @Autowired(required = false)
    private PagamentoInterface pagamentoInterface;

    @Transactional
    public List<Transacao> salvarListaPagamento(
            Formapagamento formaPagamento,
            JSONObject pagamentoVendaJSON,
            Integer idOperacao,
            String nomeOperacao,
            String nomeSistemaCategoria,
            HttpServletRequest request) {
        // Uses nomeOperacao as the category name as well and starts with an empty tag list.
        return salvarListaPagamento(formaPagamento, pagamentoVendaJSON, idOperacao, nomeOperacao, nomeSistemaCategoria, nomeOperacao, new ArrayList<>(), request);
    }

    @Transactional
    public List<Transacao> salvarListaPagamento(
            Formapagamento formaPagamento,
            JSONObject pagamentoVendaJSON,
            Integer idOperacao,
            String nomeOperacao,
            String nomeSistemaCategoria,
            String nomeCategoria,
            List<Tagtransacao> listaTag,
            HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        // The category is resolved before formaPagamento is checked, so the lookup runs even when
        // a PreCondicaoException follows.
        Categoriatransacao categoria = categoriaTransacaoService.getCategoriaTransacao(nomeSistemaCategoria, nomeCategoria, request);
        if (formaPagamento == null) {
            throw new PreCondicaoException("Forma de pagamento não encontrada.");
        }
        // Every transaction created below is booked to this account, so a payment type without one
        // cannot proceed.
        if (formaPagamento.getContaidConta() == null) {
            throw new PreCondicaoException("Conta de destino não encontrada. Verifique se a forma de pagamento selecionada está configurada para lançamento de receitas.");
        }
        EnumFinanceiro.EnumTipoFormaPagamento tipoFormaPagamento = EnumFinanceiro.EnumTipoFormaPagamento.fromString(formaPagamento.getTipo());
        // Suffix appended to descriptions. For example, nomeOperacao "Venda" with idOperacao 42
        // gives "Venda #42".
        String complemento = nomeOperacao + " #" + idOperacao;
        // Cash and debit card produce a single transaction for the whole "valorParcela", ignoring
        // "parcelasList".
        if (tipoFormaPagamento.equals(EnumFinanceiro.EnumTipoFormaPagamento.DINHEIRO)
                || tipoFormaPagamento.equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO)) {
            List<Transacao> listaTransacao = new ArrayList<>();
            Transacao transacao = transacaoInterface.criarTransacaoFormaPagamento(formaPagamento,
                    pagamentoVendaJSON,
                    idOperacao,
                    nomeSistemaCategoria,
                    idEmpresa
            );
            transacao.setAutomatico(formaPagamento.getAutomatico());
            transacao.setDataCadastro(dataService.getDataSistema());
            // Due date is today plus the payment type's day count. It counts as paid only when the
            // type is automatic and that date equals today. For example, 0 days with automatic set
            // gives paid today, while 1 day leaves it pending with no payment date.
            Date dataVencimento = dataService.somarDias(transacao.getDataCadastro(), formaPagamento.getQtdDiasPagamento());
            boolean pago = formaPagamento.getAutomatico() && dataService.dataIgual(dataVencimento, dataService.getDataSistema());
            transacao.setDescricao(formaPagamento.getNome() + " " + complemento);
            transacao.setIdConta(formaPagamento.getContaidConta());
            transacao.setPago(pago);
            transacao.setAjuste(0f);
            transacao.setTipo(EnumFinanceiro.TipoTransacao.RECEITA.nome);
            // The value arrives as formatted text, is parsed by NumeroUtil, and is used for both
            // valor and valorFinal with a zero ajuste.
            BigDecimal valorParcela = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorParcela")));
            transacao.setValor(valorParcela);
            transacao.setValorFinal(valorParcela);
            transacao.setIdCategoriaTransacao(categoria);
            transacao.setDataVencimento(dataVencimento);
            transacao.setTagtransacaoList(listaTag);
            transacao.setDataPagamento(pago ? dataService.getDataSistema() : null);
            transacao.setIdFormaPagamento(formaPagamento);
            if (pagamentoVendaJSON.has("cv")) {
                transacao.setCv(pagamentoVendaJSON.getString("cv"));
            }
            // Saved before the fee is built, because the fee receives this transaction as its
            // reference.
            daoTrasacao.salvar(transacao, idEmpresa);
            log.registrarCadastro(transacao.getDescricao(), "Transação", request);
            listaTransacao.add(transacao);
            // The fee is built on a fresh transaction from transacaoInterface with an installment
            // count of 1. A null result means no fee, and then only the main transaction is
            // returned.
            Transacao taxa = cartaoCreditoService.criarTaxaCartao(
                    transacaoInterface.criarTransacaoFormaPagamento(formaPagamento,
                            pagamentoVendaJSON,
                            idOperacao,
                            nomeSistemaCategoria,
                            idEmpresa
                    ),
                    formaPagamento,
                    transacao.getValorFinal(), 1, complemento, categoria, listaTag, transacao, idEmpresa);
            tagTransacaoService.ligarComTransacao(transacao, listaTag);
            if (taxa != null) {
                listaTransacao.add(taxa);
            }
            return listaTransacao;
        }
        // Other payment types create one transaction per element of "parcelasList". An empty array
        // returns an empty list.
        JSONArray parcelas = pagamentoVendaJSON.getJSONArray("parcelasList");
        List<Transacao> listaTransacao = new ArrayList<>();
        for (int j = 0; j < parcelas.length(); j++) {
            JSONObject parcela = parcelas.getJSONObject(j);
            Transacao transacao = transacaoInterface.criarTransacaoFormaPagamento(formaPagamento, pagamentoVendaJSON,
                    idOperacao, nomeSistemaCategoria, idEmpresa);
            // salvarParcela overlays the installment JSON, keeps the person supplied by
            // transacaoInterface, and saves the transaction.
            transacao = salvarParcela(transacao, parcela, transacao.getPessoaidPessoa(), formaPagamento.getContaidConta(), categoria, listaTag, EnumFinanceiro.TipoTransacao.RECEITA, request, idEmpresa);
            // The suffix is added after salvarParcela has already saved and logged the original
            // description.
            transacao.setDescricao(transacao.getDescricao() + " " + complemento);
            transacao.setIdFormaPagamento(formaPagamento);
            // An automatic payment type marks an unpaid installment as paid today through
            // transacaoDAO when dataMaiorIgual accepts its due date against today.
            if (formaPagamento.getAutomatico() && !transacao.getPago() && dataService.dataMaiorIgual(transacao.getDataVencimento(), dataService.getDataSistema())) {
                transacao.setDataPagamento(dataService.getDataSistema());
                transacaoDAO.setarPago(transacao, idEmpresa);
            }
            listaTransacao.add(transacao);
            // The fee category defaults to the sale category and is replaced only when
            // pagamentoInterface exists and returns a non-null category.
            Categoriatransacao categoriaTaxaCartao = categoria;
            if (pagamentoInterface != null) {
                categoriaTaxaCartao = pagamentoInterface.getCategoriaTaxaCartao(transacao, idEmpresa);
                if (Objects.isNull(categoriaTaxaCartao)) {
                    categoriaTaxaCartao = categoria;
                }
            }
            // The installment count is read through string concatenation and parseInt, so JSON 3
            // and "3" both give 3. A non-numeric value throws NumberFormatException.
            Transacao taxa = cartaoCreditoService.criarTaxaCartao(
                    transacaoInterface.criarTransacaoFormaPagamento(formaPagamento,
                            pagamentoVendaJSON,
                            idOperacao,
                            nomeSistemaCategoria,
                            idEmpresa
                    ),
                    formaPagamento,
                    transacao.getValorFinal(), Integer.parseInt(pagamentoVendaJSON.get("qtdParcelas") + ""), complemento, categoriaTaxaCartao, listaTag, transacao, idEmpresa);
            // "cv" is copied to the installment and, when one exists, to its fee.
            if (pagamentoVendaJSON.has("cv")) {
                transacao.setCv(pagamentoVendaJSON.getString("cv"));
                if (taxa != null) {
                    taxa.setCv(pagamentoVendaJSON.getString("cv"));
                }
            }
            if (taxa != null) {
                listaTransacao.add(taxa);
            }
            // Cheque data is validated and stored only for the cheque type and only when the
            // installment carries a "cheque" object.
            if (tipoFormaPagamento.equals(EnumFinanceiro.EnumTipoFormaPagamento.CHEQUE) && parcela.has("cheque")) {
                Cheque cheque = (Cheque) conversor.converterObjeto(parcela.get("cheque").toString(), Cheque.class);

                StringBuilder mensagemErro = new StringBuilder("Por favor, preencha ");
                boolean erro = false;
                // The !erro guards report just the first missing field, in the order agência,
                // conta, emitente, número and banco. For example, missing conta and banco gives
                // "Por favor, preencha a conta do cheque <descrição> do valor <valor>".
                if (cheque.getAgencia() == null) {
                    mensagemErro.append("a agência");
                    erro = true;
                }
                if (cheque.getConta() == null && !erro) {
                    mensagemErro.append("a conta");
                    erro = true;
                }
                if (cheque.getNome() == null && !erro) {
                    mensagemErro.append("o emitente");
                    erro = true;
                }
                if (cheque.getNumeroCheque() == null && !erro) {
                    mensagemErro.append("o número do cheque");
                    erro = true;
                }
                if (cheque.getBanco() == null && !erro) {
                    mensagemErro.append("o nome do banco");
                    erro = true;
                }
                if (erro) {
                    mensagemErro
                            .append(" do cheque ")
                            .append(transacao.getDescricao())
                            .append(" do valor ")
                            .append(NumeroUtil.converterNumeroEmDinheiroFormatado(transacao.getValor()));
                    // The method declares no throws clause, so this exception is unchecked, and
                    // the surrounding transaction rolls back every transaction already saved in
                    // this call.
                    throw new CamposNaoPreenchidosException(mensagemErro.toString());
                }

                // The cheque is tied to its installment, starts as A_COMPENSAR, and is dated at
                // the due date with the final value.
                cheque.setIdTransacao(transacao);
                cheque.setStatus(EnumFinanceiro.EnumStatusCheque.A_COMPENSAR.nome);
                cheque.setDataCadastro(dataService.getDataSistema());
                cheque.setDataCheque(transacao.getDataVencimento());
                cheque.setValor(transacao.getValorFinal());
                dao.salvar(cheque);
            }
        }
        return listaTransacao;
    }

    @Transactional
    public List<Transacao> salvarListaTransacao(JSONArray parcelaList,
                                                Conta conta, Pessoa pessoa, Categoriatransacao categoria,
                                                List<Tagtransacao> listaTags, EnumFinanceiro.TipoTransacao tipo, HttpServletRequest request, Integer idEmpresa) {
        // Each array element gets a fresh transaction from transacaoInterface.criarTransacao
        // before salvarParcela fills and saves it. An empty array returns an empty list.
        int vezes = parcelaList.length();
        List<Transacao> transacoesList = new ArrayList<>();
        for (int i = 0; i < vezes; i++) {
            Transacao transacao = transacaoInterface.criarTransacao(idEmpresa);
            transacao = salvarParcela(transacao, parcelaList.getJSONObject(i), pessoa, conta, categoria, listaTags, tipo, request, idEmpresa);
            transacoesList.add(transacao);
        }
        return transacoesList;
    }

    @Transactional
    public void criarGrupoListaTransacao(String titulo, List<Transacao> lista) {
        // A group is created only for two or more transactions, so a single transaction stays
        // ungrouped.
        if (lista.size() > 1) {
            Grupotransacao grupo = new Grupotransacao();
            List<Grupotransacao> listaGrupo = new ArrayList<>();
            grupo.setTitulo(titulo);
            grupo.setTransacaoList(new ArrayList<>());
            // The group is saved with an empty list that the loop then fills. The transactions
            // themselves are not saved explicitly here.
            dao.salvar(grupo);
            listaGrupo.add(grupo);
            for (Transacao transacao : lista) {
                // Each transaction's group list is replaced by a list holding only this group.
                transacao.setGrupotransacaoList(listaGrupo);
                grupo.getTransacaoList().add(transacao);
            }
        }
    }

    @Transactional
    public Transacao salvarParcela(Transacao transacao,
                                   JSONObject parcela,
                                   Pessoa pessoa,
                                   Conta conta,
                                   Categoriatransacao categoria,
                                   List<Tagtransacao> listaTags,
                                   EnumFinanceiro.TipoTransacao tipo,
                                   HttpServletRequest request,
                                   Integer idEmpresa) {
        Date competencia = null;
        // "competencia" is expected as month/year. It is prefixed with day "01" and removed from
        // the JSON before conversion, so the converter never sees the raw string. For example,
        // "03/2024" becomes the first day of that month.
        if (parcela.has("competencia")) {
            String competenciaString = parcela.getString("competencia");
            parcela.remove("competencia");
            competencia = dataService.converterStringDate("01/" + competenciaString, "dd/MM/yyyy");
        }
        // JSON fields are overlaid on the given transaction. The setters below then override
        // whatever the JSON held for tipo, valorFinal, dataCadastro, categoria, conta, tags,
        // competencia and pessoa.
        transacao = (Transacao) conversor.converterObjeto(parcela.toString(), transacao, Transacao.class);
        transacao.setTipo(tipo.nome);
        // valorFinal always starts equal to valor, without any adjustment.
        transacao.setValorFinal(transacao.getValor());
        transacao.setDataCadastro(dataService.getDataSistema());
        transacao.setIdCategoriaTransacao(categoria);
        transacao.setIdConta(conta);
        // Tags start empty and are linked by tagTransacaoService only after the save, once the
        // transaction is persisted.
        transacao.setTagtransacaoList(new ArrayList<>());
        transacao.setCompetencia(competencia);
        transacao.setPessoaidPessoa(pessoa);
        transacaoDAO.salvar(transacao, idEmpresa);
        tagTransacaoService.ligarComTransacao(transacao, listaTags);
        log.registrarCadastro(transacao.getDescricao(), "Transação", request);
        return transacao;
    }
}
