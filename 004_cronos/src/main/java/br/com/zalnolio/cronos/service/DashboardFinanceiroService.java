/*
 * Supplies financial dashboard data: lists of pending receivables and payables up to today,
 * pending sums per transaction type, and the transactions paid today. The two lists are delegated
 * to TransacaoService.consultarTransacao with fixed positional arguments. The sum and today's list
 * build criteria queries through FabricaCriteria, each keeping only active, non-flutuante
 * transactions in active accounts and leaving transfers out. Each method that takes idEmpresa has
 * an overload that passes null.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DashboardFinanceiroService {

    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private TransacaoService transacaoService;

    /**
     * Delegates with the string "false", a boolean false, a span from 01/01/1900 to today's system
     * date as dd/MM/yyyy, the page and "receber", leaving every other filter null. It differs from
     * the payables list only in that last argument.
     */
    public Map consultarListaReceitasPendentesPraHoje(int page, HttpServletResponse response) {
        return transacaoService.consultarTransacao(
                "false",
                null, null, null, null, null, null, null, null, null, null,
                false,
                "01/01/1900",
                dataService.formatarData(dataService.getDataSistema(), "dd/MM/yyyy"),
                null, null, null, null, null, null, null, null, null,
                page,
                response,
                null,
                "receber"
        );
    }

    /**
     * Same call as the receivables list, with "pagar" in place of "receber".
     */
    public Map consultarListaDespesasPendentesPraHoje(int page, Integer idEmpresa, HttpServletResponse response) {
        return transacaoService.consultarTransacao(
                "false",
                null, null, null, null, null, null, null, null, null, null,
                false,
                "01/01/1900",
                dataService.formatarData(dataService.getDataSistema(), "dd/MM/yyyy"),
                null, null, null, null, null, null, null, null, null,
                page,
                response,
                null,
                "pagar"
        );
    }

    /**
     * Overload for callers without a company, passing null.
     */
    public Map consultarListaDespesasPendentesPraHoje(int page, HttpServletResponse response) {
        return consultarListaDespesasPendentesPraHoje(page, null, response);
    }

    /**
     * Sums valorFinal per tipo for unpaid, active, non-flutuante transactions due between
     * 01/01/1900 and 23:59:59 of the system date, so overdue items count as well. The result has
     * one map per tipo, with the sum formatted as money.
     */
    public List<Map> somatorioReceitasDespesasPendentes(Integer idEmpresa) {
        CriteriaDAO<Transacao> daoCriteriaReceitasDespesasPendentes = fabricaCriteria
                .criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class,"idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .consultar(Transacao.class, "Transacao", "pago", false)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataVencimento", dataService.converterStringDate("01/01/1900 00:00:00", "dd/MM/yyyy HH:mm:ss"), dataService.definirHora(dataService.getDataSistema(), 23, 59,59))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"});
        // Transfers are left out by testing that the category's nomeSistema differs from
        // TRANSFERENCIAS or is null. The null branch matters because a NULL compared with
        // not-equal is not true in SQL, so transactions without a category would otherwise drop
        // out.
        daoCriteriaReceitasDespesasPendentes.adicionarPredicado(daoCriteriaReceitasDespesasPendentes.getExpressaoOu(new Predicate[]{
                daoCriteriaReceitasDespesasPendentes.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                daoCriteriaReceitasDespesasPendentes.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
        }));
        // Company scoping here goes through the account's empresaIdPessoa, not the transaction's.
        if(idEmpresa != null) {
            daoCriteriaReceitasDespesasPendentes.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        List<Map> lista = daoCriteriaReceitasDespesasPendentes.fazerListaJson();
        return lista;
    }

    /**
     * Overload covering all companies.
     */
    public List<Map> somatorioReceitasDespesasPendentes() {
        return somatorioReceitasDespesasPendentes(null);
    }

    /**
     * Lists transactions paid between 00:00:00 and 23:59:59 of the system date, earliest payment
     * first. valorFinal is formatted as money and dataPagamento as hour and minute, and the sum's
     * active, non-flutuante, active-account and transfer filters apply here too.
     */
    public List<Map> transacoesHoje(Integer idEmpresa) {
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria
                .criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"idTransacao", "tipo", "valorFinal", "dataPagamento", "descricao", "ativa"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dataService.definirHora(dataService.getDataSistema(), 0, 0,0), dataService.definirHora(dataService.getDataSistema(), 23, 59,59))
                .consultar(Conta.class, "idConta", "ativo", true)
                .ordenarCrescente(Transacao.class, "Transacao", new String[]{"dataPagamento"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .tratamentoEspecialJson("horaMinuto", new String[]{"dataPagamento"});
        // Same OR as in the sum, so transactions without a category are kept.
        daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(new Predicate[]{
                daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
        }));
        if(idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria.fazerListaJson();
    }

    /**
     * Overload covering all companies.
     */
    public List<Map> transacoesHoje() {
        return transacoesHoje(null);
    }
}
