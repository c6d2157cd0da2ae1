/*
 * Builds the financial dashboard reports from Transacao rows, using CriteriaDAO queries created by
 * FabricaCriteria. Most reports first get an optional company id from EmpresaFinanceiroInterface
 * and a date window from RelatorioService.getData. They then chain filters for active,
 * non-floating, paid or unpaid transactions on active accounts, add the company filter when an id
 * exists, and run the query with fazerListaJson. Several reports leave out transfer categories
 * with an OR predicate that still keeps rows with a null nomeSistema. Results return as untyped
 * maps: category reports merge query rows with the full category list, and chart and projection
 * reports add a label list with one entry per bucket.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.RelatorioFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Spring singleton service whose fields are all injected collaborators; every method builds its
 * own CriteriaDAO instances from scratch, so no query state carries over between calls.
 */
@Service
public class RelatorioFinanceiroService {

    /**
     * Creates a fresh CriteriaDAO for every query built below; filters added to one never leak
     * into another.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Date parsing, formatting and arithmetic used to compute the chart and cash projection
     * windows and their labels.
     */
    @Autowired
    private DataService dataService;

    @Autowired
    private QueryDAO queryDAO;

    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    /**
     * Supplies account balances for saldoContas and the caixa entry of projetarCaixa.
     */
    @Autowired
    private ContaService contaService;

    /**
     * Runs the statement query that ExtratoTransacaoService builds, applying the company id passed
     * to it.
     */
    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;
    
    @Autowired
    private ExtratoTransacaoService extratoTransacaoService;

    /**
     * Provides the full category list that categorias and resumoCategorias merge with their
     * grouped query rows.
     */
    @Autowired
    private CategoriaTransacaoService categoriaTransacaoService;

    /**
     * Optional bean; when it is absent, or its getIDEmpresa returns null, the queries run without
     * the empresaIdPessoa filter.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    
    @Autowired(required = false)
    private RelatorioFinanceiroInterface relatorioFinanceiroInterface;

    /**
     * Turns data, dataExtra and type into a map that the methods here read through the keys
     * dataInicial and dataFinal.
     */
    @Autowired
    private RelatorioService relatorioService;

    /**
     * Returns four entries: lista, the paid totals per tipo inside the window; listaPendente, the
     * unpaid totals per tipo by due date in the same window; valorFinal, the formatted balance of
     * everything paid up to the window's end; and categoriasDespesas, taken from resumoCategorias.
     */
    public Map resumoFinanceiro(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            // A null id leaves all three queries below without a company filter.
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        // lista and listaPendente use both ends of this window, while the balance query uses only
        // dataFinal.
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);
        Map mapa = new HashMap();

        // Paid, active, non-floating transactions whose dataPagamento falls inside the window, on
        // active accounts, summed per tipo. Both joins are LEFT, so a transaction without a
        // category still reaches the transfer predicate below.
        CriteriaDAO<Transacao> daoCriteriaReceitasDespesas = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .tratamentoEspecialJson("valor", new String[]{"valorFinal"});
        // Excludes transfers. The null branch is needed because a not-equal test on null is
        // unknown in SQL, so rows whose nomeSistema is null would otherwise be dropped, including
        // transactions that have no category through the LEFT join.
        daoCriteriaReceitasDespesas.adicionarPredicado(
                daoCriteriaReceitasDespesas.getExpressaoOu(
                        daoCriteriaReceitasDespesas.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteriaReceitasDespesas.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));

        // Same shape as the query above but for unpaid transactions. It filters on dataVencimento
        // instead of dataPagamento, so every unpaid item due inside the window counts, overdue or
        // not.
        CriteriaDAO<Transacao> daoCriteriaReceitasDespesasPendentes = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .consultar(Transacao.class, "Transacao", "pago", false)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataVencimento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"});
        daoCriteriaReceitasDespesasPendentes.adicionarPredicado(
                daoCriteriaReceitasDespesasPendentes.getExpressaoOu(
                        daoCriteriaReceitasDespesasPendentes.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteriaReceitasDespesasPendentes.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));

        // Cumulative balance query: it has no lower bound and takes everything paid up to
        // dataFinal. It has no transfer predicate, so transfer categories remain in these totals.
        CriteriaDAO<Transacao> daoCriteriaValorTotal = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarMenorQueOuIgual(Transacao.class, "Transacao", "dataPagamento", datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo");

        // The company filter must be added before the fazerListaJson calls below, because the
        // criteria run there. It restricts rows through the joined account's empresaIdPessoa.
        if (idEmpresa != null) {
            daoCriteriaValorTotal.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
            daoCriteriaReceitasDespesas.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
            daoCriteriaReceitasDespesasPendentes.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }

        BigDecimal valorFinal = BigDecimal.ZERO;
        BigDecimal valorFinalReceita = BigDecimal.ZERO;
        BigDecimal valorFinalDespesa = BigDecimal.ZERO;
        // The grouping yields at most one row per tipo. A tipo with no paid transactions yields no
        // row, so its total stays zero, and tipos other than receita and despesa are ignored. Both
        // tipo and valorFinal are read with toString, so a null in either throws.
        for (Map map : daoCriteriaValorTotal.fazerListaJson()) {
            if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
                valorFinalReceita = new BigDecimal(map.get("valorFinal").toString());
            } else if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
                valorFinalDespesa = new BigDecimal(map.get("valorFinal").toString());
            }
        }
        // Example: receita 1500.00 and despesa 400.50 give 1099.50; with despesa rows only, the
        // result is negative.
        valorFinal = valorFinalReceita.subtract(valorFinalDespesa);
        mapa.put("lista", daoCriteriaReceitasDespesas.fazerListaJson());
        mapa.put("listaPendente", daoCriteriaReceitasDespesasPendentes.fazerListaJson());
        // Formatted as text with two decimal places; the two empty strings are passed to
        // NumeroUtil as given.
        mapa.put("valorFinal", NumeroUtil.converterNumeroEmTextoFormatado(valorFinal, 2, "", ""));
        // Calls resumoCategorias with the same arguments. It resolves the company and window again
        // and runs its own category query; only its despesa list is kept here.
        mapa.put("categoriasDespesas", resumoCategorias(data, type, dataExtra, resposta, request).get("categoriasDespesas"));

        resposta.setStatus(200);
        return mapa;
    }

    /**
     * Returns labels, the x-axis buckets for the chosen type, and searchList, the paid
     * non-transfer totals grouped by tipo and by a date part of dataPagamento. The window is
     * computed in the branches below from data and dataExtra. A type outside the five handled
     * leaves the query without a date filter or date grouping and the label list empty. A null
     * type throws NullPointerException at the first equals.
     */
    public Map graficoOrcamentoComparativo(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        relatorioService.getData(data, dataExtra, type, request);

        // Selects tipo, dataPagamento and pago next to the sum. The date grouping appended in each
        // branch below decides the buckets.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo", "dataPagamento", "pago"})
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .tratamentoEspecialJson("data", new String[]{"dataPagamento"});
        daoCriteria.adicionarPredicado(
                daoCriteria.getExpressaoOu(
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)));

        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }

        // One label per bucket, so the chart can show periods that have no row in searchList.
        List<String> listaDias = new ArrayList();
        Date dateInicial = null;
        Date dateFinal = null;
        // Diario: data is dd/MM/yyyy. The window runs from six days before to six days after it,
        // from 00:00:00 on the first day to 23:59:59 on the last, so both end days are fully
        // included. That gives 13 daily buckets with the requested day in the middle.
        if (type.equals("Diario")) {
            Date dataConsultada = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateInicial = dataService.diminuirDias(dataConsultada, 6);
            // Formatting to dd/MM/yyyy and parsing back with a fixed time drops any time of day
            // left on the shifted date; the same round trip sets 23:59:59 on the end date.
            dateInicial = dataService.converterStringDate(dataService.formatarData(dateInicial, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateFinal = dataService.somarDias(dataConsultada, 6);
            dateFinal = dataService.converterStringDate(dataService.formatarData(dateFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dateInicial, dateFinal);
            daoCriteria.agruparData(Transacao.class, "Transacao", "s_data", "dataPagamento");
            // Labels start at dateInicial: index 0 is six days before the requested day, index 6
            // is the day itself and index 12 is the last day.
            for (int i = 0; i < 13; i++) {
                Date dia = dataService.somarDias(dateInicial, i);
                listaDias.add(dataService.formatarData(dia, "dd/MM/yyyy"));
            }
        } else if (type.equals("Mensal")) {
            Date dataConsultada = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(dataExtra));
            dateInicial = dataService.somarMeses(dataConsultada, -4);
            dateInicial = dataService.converterStringDate(dataService.formatarData(dateInicial, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateFinal = dataService.diminuirDias(dataService.somarMeses(dataConsultada, 5), 1);
            dateFinal = dataService.converterStringDate(dataService.formatarData(dateFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dateInicial, dateFinal);
            daoCriteria.agruparData(Transacao.class, "Transacao", "s_mes", "dataPagamento");
            // Nine month/year labels, one per month starting at dateInicial, matching the nine
            // months of the window.
            for (int i = 0; i < 9; i++) {
                Date mes = dataService.somarMeses(dateInicial, i);
                listaDias.add(dataService.getMes(mes) + "/" + dataService.getAno(mes));
            }
        } else if (type.equals("Anual")) {
            Date dataConsultada = dataService.getDataMesInicial(1, Integer.parseInt(data));
            int ano = dataService.getAno(dataConsultada);
            int anoInicial = ano - 4;
            int anoFinal = ano + 4;
            dateInicial = dataService.getDataAnoInicial(anoInicial);
            dateFinal = dataService.getDataAnoFinal(anoFinal);
            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dateInicial, dateFinal);
            daoCriteria.agruparData(Transacao.class, "Transacao", "s_ano", "dataPagamento");
            for (int i = 0; i < 9; i++) {
                listaDias.add((i + anoInicial) + "");
            }
        } else if (type.equals("MESES_ANO")) {
            Date dataConsultada = dataService.getDataMesInicial(1, Integer.parseInt(data));
            int ano = dataService.getAno(dataConsultada);
            dateInicial = dataService.getDataAnoInicial(ano);
            dateFinal = dataService.getDataAnoFinal(ano);
            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dateInicial, dateFinal);
            daoCriteria.agruparData(Transacao.class, "Transacao", "s_mes", "dataPagamento");
            for (int i = 1; i <= 12; i++) {
                listaDias.add(i + "/" + ano);
            }
        } else if (type.equals("DIAS_MES")) {
            // data is month/year split on a slash, month first. A value without a slash throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            dateInicial = dataService.getDataMesInicial(Integer.parseInt(data.split("/")[0]), Integer.parseInt(data.split("/")[1]));
            dateFinal = dataService.getDataMesFinal(Integer.parseInt(data.split("/")[0]), Integer.parseInt(data.split("/")[1]));
            // The day number of the month's final date equals the month's length, for example 30
            // for a thirty-day month, and sets how many labels are built.
            int diasMes = dataService.getDia(dateFinal);
            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", dateInicial, dateFinal);
            daoCriteria.agruparData(Transacao.class, "Transacao", "s_dia", "dataPagamento");
            for (int i = 1; i <= diasMes; i++) {
                // Days below ten get a leading zero, so labels run 01 through 09 and then 10
                // onward.
                if (i < 10) {
                    listaDias.add("0" + i);
                } else {
                    listaDias.add(i + "");
                }
            }
        }
        Map resp = new HashMap();
        resp.put("labels", listaDias);
        // fazerListaJson without the response returns the row list itself, stored under searchList
        // next to the labels.
        resp.put("searchList", daoCriteria.fazerListaJson());
        resposta.setStatus(200);
        return resp;
    }

    /**
     * Resolves the window through getData and returns ContaService.consultarSaldo's map for it
     * unchanged.
     */
    public Map saldoContas(String data, String type, String dataExtra, int page, HttpServletRequest request) {
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        return contaService.consultarSaldo(datas.get("dataInicial"), datas.get("dataFinal"), request);
    }

    /**
     * Returns searchList with two entries for each category from
     * categoriaTransacaoService.detalhes, one receita and one despesa. Each entry is the grouped
     * query row when the category had paid transactions of that tipo in the window, or else a copy
     * of the category with valorFinal "0". Query rows whose category is not in that list are
     * dropped. This report has no transfer predicate.
     */
    public Map categorias(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        List<Map> listaCategorias = categoriaTransacaoService.detalhes(resposta, request);
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        // Sums paid totals per tipo and category. It also selects the parent category's id, under
        // the alias idPai, through the secondary LEFT join, and orders rows by the category's
        // ordem descending.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .joinSecundario("idCategoriaTransacao", "paiidCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .selecionarElementosRetorno(Categoriatransacao.class, "paiidCategoriaTransacao", new String[]{"idCategoriaTransacao"})
                .aliasSelecao("idCategoriaTransacao", "idPai")
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome", "idCategoriaTransacao", "ordem"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Transacao.class, "Transacao", "idCategoriaTransacao")
                .ordenarDecrescente(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"ordem"});

        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }

        List<Map> mapaConsulta = daoCriteria.fazerListaJson();

        List<Map> listaResposta = new ArrayList();
        boolean achouReceita;
        boolean achouDespesa;
        // The outer loop runs over the category list, so the output follows listaCategorias'
        // order, not the query's ordering.
        for (Map categoria : listaCategorias) {
            achouReceita = false;
            achouDespesa = false;
            for (Map map : mapaConsulta) {
                String tipo = (String) map.get("tipo");

                // Ids are compared as text, so the match holds even when the two maps carry
                // different numeric types. Because the query groups by tipo and category, each
                // category has at most one row per tipo.
                if (map.get("idCategoriaTransacao").toString().equals(categoria.get("idCategoriaTransacao").toString())) {
                    if (tipo.equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
                        achouReceita = true;
                        listaResposta.add(map);
                    }
                }
                if (map.get("idCategoriaTransacao").toString().equals(categoria.get("idCategoriaTransacao").toString())) {
                    if (tipo.equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
                        achouDespesa = true;
                        listaResposta.add(map);
                    }
                }
                // Stops scanning the query rows once both tipos have been found for this category.
                if (achouDespesa && achouReceita) {
                    break;
                }
            }
            // Placeholder for a tipo with no row. tipo is put after the category's own entries, so
            // it always names the missing tipo.
            if (!achouReceita) {
                Map catAdd = new HashMap();
                catAdd.put("valorFinal", "0");
                catAdd.putAll(categoria);
                catAdd.put("tipo", EnumFinanceiro.TipoTransacao.RECEITA.nome);
                listaResposta.add(catAdd);
            }
            // Same placeholder for a missing despesa row, keeping two entries per category in the
            // output.
            if (!achouDespesa) {
                Map catAdd = new HashMap();
                catAdd.putAll(categoria);
                catAdd.put("valorFinal", "0");
                catAdd.put("tipo", EnumFinanceiro.TipoTransacao.DESPESA.nome);
                listaResposta.add(catAdd);
            }
        }

        Map mapaResposta = new HashMap();
        mapaResposta.put("searchList", listaResposta);
        return mapaResposta;
    }

    /**
     * Same merge as categorias, but receita and despesa rows go to separate lists. The query also
     * selects the category's cor, orders by the summed valorFinal descending, and is paginated
     * with Paginacao.offset(1) and 6. A category whose row is not on that page gets the zero
     * placeholder, so each list still holds one entry per category from listaCategorias.
     */
    public Map resumoCategorias(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        List<Map> listaCategorias = categoriaTransacaoService.detalhes(resposta, request);

        // Unlike categorias, the ordering here is by the aggregated valorFinal rather than by
        // ordem, and it is this ordering that decides which rows fall on the page.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .joinSecundario("idCategoriaTransacao", "paiidCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .selecionarElementosRetorno(Categoriatransacao.class, "paiidCategoriaTransacao", new String[]{"idCategoriaTransacao"})
                .aliasSelecao("idCategoriaTransacao", "idPai")
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome", "idCategoriaTransacao", "ordem", "cor"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Transacao.class, "Transacao", "idCategoriaTransacao")
                .ordenarDecrescente("valorFinal").paginar(Paginacao.offset(1), 6);

        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }

        List<Map> mapaConsulta = daoCriteria.fazerListaJson();

        List<Map> listaReceita = new ArrayList();
        List<Map> listaDespesa = new ArrayList();
        boolean achouReceita;
        boolean achouDespesa;
        // Output order follows listaCategorias, not the valorFinal ordering of the query.
        for (Map categoria : listaCategorias) {
            achouReceita = false;
            achouDespesa = false;
            for (Map map : mapaConsulta) {
                String tipo = (String) map.get("tipo");

                if (map.get("idCategoriaTransacao").toString().equals(categoria.get("idCategoriaTransacao").toString())) {
                    if (tipo.equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
                        achouReceita = true;
                        listaReceita.add(map);
                    }
                }
                if (map.get("idCategoriaTransacao").toString().equals(categoria.get("idCategoriaTransacao").toString())) {
                    if (tipo.equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
                        achouDespesa = true;
                        listaDespesa.add(map);
                    }
                }
                if (achouDespesa && achouReceita) {
                    break;
                }
            }
            // A category with no receita row on the page gets a zero-valued receita entry, so the
            // receita list has the same length as the category list.
            if (!achouReceita) {
                Map catAdd = new HashMap();
                catAdd.put("valorFinal", "0");
                catAdd.putAll(categoria);
                catAdd.put("tipo", EnumFinanceiro.TipoTransacao.RECEITA.nome);
                listaReceita.add(catAdd);
            }
            // Same for despesa; this is the list resumoFinanceiro exposes as categoriasDespesas.
            if (!achouDespesa) {
                Map catAdd = new HashMap();
                catAdd.putAll(categoria);
                catAdd.put("valorFinal", "0");
                catAdd.put("tipo", EnumFinanceiro.TipoTransacao.DESPESA.nome);
                listaDespesa.add(catAdd);
            }
        }

        Map mapaResposta = new HashMap();
        mapaResposta.put("categoriasReceitas", listaReceita);
        mapaResposta.put("categoriasDespesas", listaDespesa);
        return mapaResposta;
    }

    /**
     * Paid non-transfer totals in the window, grouped by tipo and tag and ordered largest first.
     * Joining the tagtransacaoList collection gives one row per tag, so a transaction with several
     * tags adds its value to each tag's group. Untagged transactions fall into a group with null
     * tag fields.
     */
    public Map tags(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "tagtransacaoList", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .selecionarElementosRetorno(Tagtransacao.class, "tagtransacaoList", new String[]{"nome", "idTagTransacao"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Tagtransacao.class, "tagtransacaoList", "idTagTransacao")
                .ordenarDecrescente("valorFinal");
        daoCriteria.adicionarPredicado(
                daoCriteria.getExpressaoOu(
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));
        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        // The overload taking the response returns a Map built by the CriteriaDAO, unlike the
        // list-returning call used in the other reports.
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * Paid non-transfer totals in the window, grouped by tipo and payment method and ordered
     * largest first. Through the LEFT join, transactions without a payment method form a group
     * with a null name and id.
     */
    public Map formapagamento(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idFormaPagamento", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", new String[]{"nome", "idFormaPagamento"})
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Formapagamento.class, "idFormaPagamento", "idFormaPagamento")
                .ordenarDecrescente("valorFinal");
        daoCriteria.adicionarPredicado(
                daoCriteria.getExpressaoOu(
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));
        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * Paid non-transfer totals in the window, grouped by tipo and by the transaction's person,
     * largest first. The name comes from pessoafisica.nome, and pessoajuridica.nomeFantasia is
     * selected under the alias nome; both are reached through secondary LEFT joins from the
     * person.
     */
    public Map pessoas(String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                .selecionarElementosRetorno(Pessoa.class, "pessoaidPessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "flutuante", false)
                .consultarEntreDataHora(Transacao.class, "Transacao", "dataPagamento", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Pessoa.class, "pessoaidPessoa", "idPessoa")
                .ordenarDecrescente("valorFinal");
        daoCriteria.adicionarPredicado(
                daoCriteria.getExpressaoOu(
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));
        if (idEmpresa != null) {
            daoCriteria.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * A company id supplied by the caller wins. Only when it is null is the id taken from
     * EmpresaFinanceiroInterface, and only if that bean exists. ExtratoTransacaoService builds the
     * query from the filter arguments, and ConsultaTransacaoService runs it with the id.
     */
    public Map extrato(String data, String type, String dataExtra, String pagamento, String tipo, String transferencia, String idConta, String[] idCategoriaTransacao, String idTagTransacao, String idPessoa, String idFormaPagamento, int page, Integer idEmpresa, HttpServletResponse resposta, HttpServletRequest request) {
        if (idEmpresa == null) {
            if (empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
        }
        return consultaTransacaoService.consultarTransacao(extratoTransacaoService.getConsulta(data, type, dataExtra, pagamento, tipo, transferencia, idConta, idCategoriaTransacao, idTagTransacao, idPessoa, idFormaPagamento, page, resposta, request), idEmpresa, resposta);
    }

    /**
     * Cash projection from today at midnight. atrasados holds unpaid totals due before the start
     * date, per account, tipo and flutuante. pendentes holds unpaid totals due inside the
     * projected window, bucketed by day or month. caixa holds the account balances for the window,
     * and labels lists the buckets. Floating transactions are not excluded here; flutuante is
     * grouped instead, so they appear as separate rows.
     */
    public Map projetarCaixa(String type, boolean pularDataAtual, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Date data = dataService.getDataSistema();
        // The midnight start matters because the overdue filter is strictly less than this date:
        // anything due today counts as pendente, not atrasado.
        data = dataService.definirHora(data, 0, 0, 0);

        //Consultas das atrasadas
        CriteriaDAO<Transacao> daoCriteriaAtrasadas = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo", "flutuante"})
                .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"idConta", "nome"})
                .consultar(Transacao.class, "Transacao", "pago", false)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Conta.class, "idConta", "ativo", true)
                .agrupar(Conta.class, "idConta", "idConta")
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Transacao.class, "Transacao", "flutuante")
                .tratamentoEspecialJson("data", new String[]{"dataPagamento"});
        // Overdue query: unpaid active transactions on active accounts, with the transfer
        // exclusion. Its upper due-date bound is added inside the switch, once the start date is
        // final.
        daoCriteriaAtrasadas.adicionarPredicado(
                daoCriteriaAtrasadas.getExpressaoOu(
                        daoCriteriaAtrasadas.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteriaAtrasadas.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)));
        //Transacao pendentes
        CriteriaDAO<Transacao> daoCriteriaPendente = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo", "dataVencimento", "pago", "flutuante"})
                .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"idConta", "nome"})
                .consultar(Transacao.class, "Transacao", "pago", false)
                .consultar(Conta.class, "idConta", "ativo", true)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .agrupar(Transacao.class, "Transacao", "tipo")
                .agrupar(Transacao.class, "Transacao", "flutuante")
                .agrupar(Conta.class, "idConta", "idConta")
                .tratamentoEspecialJson("data", new String[]{"dataVencimento"});
        // Pending query: the same filters, also selecting dataVencimento and pago. Its window and
        // date grouping are added in the switch.
        daoCriteriaPendente.adicionarPredicado(
                daoCriteriaPendente.getExpressaoOu(
                        daoCriteriaPendente.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteriaPendente.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)));

        // Both queries must receive the company filter before they run at the end of the method.
        if (idEmpresa != null) {
            daoCriteriaAtrasadas.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
            daoCriteriaPendente.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }

        List<String> listaDias = new ArrayList();
        Date dataFinal = null;
        // type must be non-null, because a switch on a null String throws NullPointerException.
        // The overdue bound uses the start date after any shift, so both queries meet at the same
        // instant.
        switch (type) {
            case "Semana":
                // pularDataAtual moves the start to tomorrow, which turns items due today into
                // atrasados.
                if (pularDataAtual) {
                    data = dataService.somarDias(data, 1);
                }

                // Semana: the end is the start plus seven days at 23:59:59, so eight calendar days
                // are covered and eight daily labels are built below.
                dataFinal = dataService.somarDias(data, 7);
                dataFinal = dataService.converterStringDate(dataService.formatarData(dataFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                daoCriteriaAtrasadas.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", data);
                daoCriteriaPendente.consultarEntreDataHora(Transacao.class, "Transacao", "dataVencimento", data, dataFinal);
                daoCriteriaPendente.agruparData(Transacao.class, "Transacao", "s_data", "dataVencimento");

                for (int i = 0; i < 8; i++) {
                    Date dia = dataService.somarDias(data, i);
                    listaDias.add(dataService.formatarData(dia, "dd/MM/yyyy"));
                }

                break;
            // Mes: the end is one month after the start, at 23:59:59.
            case "Mes":
                if (pularDataAtual) {
                    data = dataService.somarDias(data, 1);
                }

                dataFinal = dataService.somarMeses(data, 1);
                dataFinal = dataService.converterStringDate(dataService.formatarData(dataFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                daoCriteriaAtrasadas.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", data);
                daoCriteriaPendente.consultarEntreDataHora(Transacao.class, "Transacao", "dataVencimento", data, dataFinal);
                daoCriteriaPendente.agruparData(Transacao.class, "Transacao", "s_data", "dataVencimento");

                // The label count comes from getQuantidadeDiasEntre between the start and the end,
                // with one dd/MM/yyyy label per day from the start.
                for (int i = 0; i < dataService.getQuantidadeDiasEntre(data, dataFinal); i++) {
                    Date dia = dataService.somarDias(data, i);
                    listaDias.add(dataService.formatarData(dia, "dd/MM/yyyy"));
                }
                break;
            // Ano: the start snaps to the beginning of the current month, or of the next month
            // when pularDataAtual is set. The end is the last day of the month twelve months
            // later, so 13 months are covered, grouped by month and year, with month/year labels.
            case "Ano":

                if (pularDataAtual) {
                    data = dataService.getDataMesInicial(dataService.getMes(data) + 1, dataService.getAno(data));
                } else {
                    data = dataService.getDataMesInicial(dataService.getMes(data), dataService.getAno(data));
                }
                dataFinal = dataService.somarMeses(data, 12);
                dataFinal = dataService.getDataMesFinal(dataService.getMes(dataFinal), dataService.getAno(dataFinal));
                dataFinal = dataService.converterStringDate(dataService.formatarData(dataFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                daoCriteriaAtrasadas.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", data);
                daoCriteriaPendente.consultarEntreDataHora(Transacao.class, "Transacao", "dataVencimento", data, dataFinal);
                daoCriteriaPendente.agruparData(Transacao.class, "Transacao", "s_mes", "dataVencimento");
                daoCriteriaPendente.agruparData(Transacao.class, "Transacao", "s_ano", "dataVencimento");

                for (int i = 0; i < 13; i++) {
                    Date dataLabel = dataService.somarMeses(data, i);
                    listaDias.add(dataService.getMes(dataLabel) + "/" + dataService.getAno(dataLabel));
                }
                break;
            // Any other type adds no date filter or date grouping, leaves labels empty, and passes
            // a null dataFinal to consultarSaldo.
            default:
                break;
        }

        //Consulta o saldo das contas no periodo projetado
        List<Map> listaSaldoContas = (List<Map>) contaService.consultarSaldo(data, dataFinal, request).get("searchList");

        // The balance arrives as formatted text and is parsed back to BigDecimal here, so the
        // response carries numbers. A row with a null saldo throws at toString.
        for (Map contaMap : listaSaldoContas) {
            contaMap.put("saldo", NumeroUtil.converterTextoFormatadoEmNumero(contaMap.get("saldo").toString(), BigDecimal.class));
        }

        Map resp = new HashMap();
        resp.put("labels", listaDias);
        // The queries run here, after the switch has added their date bounds and the company
        // filter.
        resp.put("pendentes", daoCriteriaPendente.fazerListaJson());
        resp.put("atrasados", daoCriteriaAtrasadas.fazerListaJson());
        resp.put("caixa", listaSaldoContas);
        resposta.setStatus(200);
        return resp;
    }
}
