/*
 * Serves sales report endpoints under api/relatoriovenda and returns each result as a Map for JSON
 * output, covering a day, a month or a year. Each handler turns the request's date text into start
 * and end Dates through DataService, builds one or more CriteriaDAO queries from FabricaCriteria
 * over Venda or Produtoorcamento, and merges their results into one Map. Two handlers use native
 * SQL through QueryDAO instead, prefixing table names with the schema name from the injected
 * FinanceiroConfigDTO. Handlers mapped to three paths pick the period by testing the request URI
 * for diario, mensal or anual, and no handler keeps request data in fields.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.pojo.Avaliacao;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stateless controller: every handler builds fresh CriteriaDAO instances per call, so concurrent
 * requests share only the injected services.
 */
@RestController
@RequestMapping("api/relatoriovenda")
public class RelatorioVendaWSController {

    @Autowired
    DAOBase dao;

    /**
     * Source of every CriteriaDAO used here; each handler asks it for a new builder per query
     * rather than reusing one across requests.
     */
    @Autowired
    FabricaCriteria fabricaCriteria;
    /**
     * Converts request strings into period bounds and formats Dates back into SQL literals for the
     * native queries.
     */
    @Autowired
    DataService dataService;
    /**
     * Runs the native SQL in geralAnual and produtoDiario, where a per-month or top-three grouping
     * is written by hand.
     */
    @Autowired
    QueryDAO queryDAO;
    /**
     * Only getNomeBanco is read, as the schema prefix placed before every table name in the native
     * SQL strings.
     */
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    /**
     * Daily totals for one day given as dd/MM/yyyy; returns a single row map built by consultarUm,
     * with no chart list unlike the monthly and yearly versions.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/geral/diario")
    public Map geralDiario(@RequestParam String data, HttpServletResponse resposta, HttpServletRequest request) {
        // Appending fixed times makes the window cover the whole day: data "dd/MM/yyyy" becomes
        // "dd/MM/yyyy 00:00:00" to "dd/MM/yyyy 23:59:59", both parsed with the same pattern.
        Date dateInicial = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
        Date dateFinal = dataService.converterStringDate(data + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

        // One query carrying the Venda count and the summed valorFinal; tratamentoEspecialJson
        // tags valorFinal as dinheiro and the count key Venda as valor for the JSON output.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .tratamentoEspecialJson("valor", "Venda");

        // consultarUm receives the response object so it can write to it directly; the map it
        // returns is what this endpoint sends back.
        return daoCriteria.consultarUm(resposta);

    }

    /**
     * mes and ano are parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException before any query runs.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/geral/mensal")
    public Map geralMensal(@RequestParam String mes,@RequestParam String ano,HttpServletResponse resposta, HttpServletRequest request) {
        Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(mes), Integer.parseInt(ano));
        Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(mes), Integer.parseInt(ano));

        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .tratamentoEspecialJson("valor", "Venda");

        // Same count and sum as the totals query, but grouped by dataCadastro, so each distinct
        // dataCadastro value in the month becomes one chart row tagged with its data.
        CriteriaDAO<Venda> daoCriteriaGrafico = fabricaCriteria
                .criarCriteria(Venda.class)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"dataCadastro"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .agrupar(Venda.class, "Venda", "dataCadastro")
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .tratamentoEspecialJson("data", "dataCadastro")
                .tratamentoEspecialJson("valor", "Venda");

        // The totals map is built first and then gains the grafico key, so the chart list travels
        // inside the same response object.
        Map map = daoCriteria.consultarUm(resposta);
        map.put("grafico", daoCriteriaGrafico.fazerListaJson());

        return map;

    }
    /**
     * Yearly totals plus a chart with one entry per month that has sales; months without sales
     * produce no entry at all.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/geral/anual")
    public Map geralAnual(@RequestParam String ano,HttpServletResponse resposta, HttpServletRequest request) {
        Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(ano));
        Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(ano));

        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                        .selecionarQuantidadeElementos(Venda.class, "Venda")
                        .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial,dateFinal)
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .tratamentoEspecialJson("valor", "Venda");

        // Bounds are built as text from ano, so for ano Y the filter reads from "Y-01-01 00:00:00"
        // to "Y-12-31 23:59:59", matching the range of getDataAnoInicial and getDataAnoFinal used
        // above.
        String queryData = "venda.dataCadastro >= '" + ano + "-01-01 00:00:00'" +
                "and venda.dataCadastro <= '" + ano + "-12-31 23:59:59'";

        // MONTH groups the year's sales into up to twelve rows; each row holds the summed
        // valorFinal, the month number and the sale count, in that column order.
        javax.persistence.Query query = queryDAO.criarNativeQuery("SELECT "
                + "  sum(venda.valorFinal), MONTH(venda.dataCadastro), COUNT(venda.idVenda) "
                + " FROM "
                + config.getNomeBanco() + ".venda  as venda"
                + " WHERE " + queryData
                + " group by MONTH(venda.dataCadastro)");
        // Rows come back as Object arrays whose positions follow the SELECT list, so reordering
        // the SELECT columns breaks the index reads below.
        List<Object[]> listaQueryResultsReceita = queryDAO.getResultListQuery(query);
        List<Map> listaGrafico = new ArrayList<Map>();
        // Each row is renamed to the keys valorFinal, mes and Venda so the chart entries use the
        // same names as the totals map; objects[2] is the count, stored under Venda.
        for (Object[] objects : listaQueryResultsReceita) {
            Map obj = new HashMap();
            obj.put("valorFinal", objects[0]);
            obj.put("mes", objects[1]);
            obj.put("Venda", objects[2]);
            listaGrafico.add(obj);
        }

        // Totals come from the criteria query and the chart from native SQL; both read the same
        // year bounds, so their counts for the year should agree.
        Map map = daoCriteria.consultarUm(resposta);
        map.put("grafico", listaGrafico);

        return map;

    }

    /**
     * Daily evaluation report: average notes over the day's sales plus, for each of the three note
     * kinds, a list of how many sales got each note value.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/avaliacao/diario")
    public Map avaliacaoDiario(@RequestParam String data, HttpServletResponse resposta, HttpServletRequest request) {
        Date date = dataService.converterStringDate(data, "dd/MM/yyyy");
        Date dateInicial = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
        Date dateFinal = dataService.converterStringDate(data + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

        // The INNER join on avaliacao leaves out sales with no evaluation, so the count here
        // counts evaluated sales only, not all sales of the day.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaAtendimento")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaEntrega")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaProduto")
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .tratamentoEspecialJson("valor", "Venda","notaAtendimento","notaEntrega","notaProduto");

        // Groups by notaAtendimento and renames it to nota, giving rows of a note value and its
        // sale count; the two lists below do the same for notaEntrega and notaProduto.
        CriteriaDAO<Venda> daoCriteriaNotasAvaliacao = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaAtendimento"})
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaAtendimento", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaAtendimento");

        CriteriaDAO<Venda> daoCriteriaNotasEntrega = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaEntrega"})
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaEntrega", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaEntrega");

        CriteriaDAO<Venda> daoCriteriaNotasProduto = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaProduto"})
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaProduto", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaProduto");

        // The three grouped lists are attached under Avaliacao, Entrega and Produto; since all
        // three rename their column to nota, a client reads each list with the same row keys.
        Map map = daoCriteria.consultarUm(resposta);
        map.put("Avaliacao", daoCriteriaNotasAvaliacao.fazerListaJson());
        map.put("Entrega", daoCriteriaNotasEntrega.fazerListaJson());
        map.put("Produto", daoCriteriaNotasProduto.fazerListaJson());

        return map;

    }

    /**
     * Same four queries as avaliacaoDiario, bounded by the month from getDataMesInicial and
     * getDataMesFinal and filtered with consultarEntre instead of consultarEntreDataHora.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/avaliacao/mensal")
    public Map avaliacaoMensal(@RequestParam String mes, @RequestParam String ano,HttpServletResponse resposta, HttpServletRequest request) {
        Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(mes), Integer.parseInt(ano));
        Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(mes), Integer.parseInt(ano));

        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaAtendimento")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaEntrega")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaProduto")
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .tratamentoEspecialJson("valor", "Venda","notaAtendimento","notaEntrega","notaProduto");

        CriteriaDAO<Venda> daoCriteriaNotasAvaliacao = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaAtendimento"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaAtendimento", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaAtendimento");

        CriteriaDAO<Venda> daoCriteriaNotasEntrega = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaEntrega"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaEntrega", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaEntrega");

        CriteriaDAO<Venda> daoCriteriaNotasProduto = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaProduto"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaProduto", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaProduto");

        // Keys match the daily version, so one client view can render any of the three periods.
        Map map = daoCriteria.consultarUm(resposta);
        map.put("Avaliacao", daoCriteriaNotasAvaliacao.fazerListaJson());
        map.put("Entrega", daoCriteriaNotasEntrega.fazerListaJson());
        map.put("Produto", daoCriteriaNotasProduto.fazerListaJson());

        return map;

    }

    /**
     * Yearly form of the evaluation report; only the bounds differ, taken from getDataAnoInicial
     * and getDataAnoFinal for the parsed year.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/avaliacao/anual")
    public Map avaliacaoAnual(@RequestParam String ano,HttpServletResponse resposta, HttpServletRequest request) {
        Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(ano));
        Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(ano));

        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaAtendimento")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaEntrega")
                .selecionarMediaElementoRetorno(Avaliacao.class, "avaliacao", "notaProduto")
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial,dateFinal)
                .tratamentoEspecialJson("valor", "Venda","notaAtendimento","notaEntrega","notaProduto");

        CriteriaDAO<Venda> daoCriteriaNotasAvaliacao = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaAtendimento"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaAtendimento", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaAtendimento");

        CriteriaDAO<Venda> daoCriteriaNotasEntrega = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaEntrega"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaEntrega", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaEntrega");

        CriteriaDAO<Venda> daoCriteriaNotasProduto = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaProduto"})
                .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal)
                .aliasSelecao("notaProduto", "nota")
                .agrupar(Avaliacao.class, "avaliacao", "notaProduto");

        Map map = daoCriteria.consultarUm(resposta);
        map.put("Avaliacao", daoCriteriaNotasAvaliacao.fazerListaJson());
        map.put("Entrega", daoCriteriaNotasEntrega.fazerListaJson());
        map.put("Produto", daoCriteriaNotasProduto.fazerListaJson());

        return map;

    }

    /**
     * Paged list of evaluated sales whose chosen note equals the path value nota; tipo picks the
     * note column and the path suffix picks the period. data2 carries no annotation, so Spring
     * binds it as an optional request parameter: the mensal path needs it as the year, and when it
     * is absent Integer.parseInt(null) throws NumberFormatException.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/avaliacao/lista/diario/{nota}","/avaliacao/lista/mensal/{nota}","/avaliacao/lista/anual/{nota}"})
    public Map listaVendasAvaliacao(@PathVariable Integer nota,@RequestParam String tipo, @RequestParam String data, String data2,@RequestParam int page,String searchExtra , HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // The join chain reaches the client through idOrcamento and clienteidPessoa, and the
        // employee through funcionarioidPessoa; mudarAliasJoin renames each pessoa join so the
        // second join on the same association gets its own alias. In the selection,
        // pessoafisicacliente is the client's record, while the plain alias pessoafisica is the
        // employee's, joined last at step 8.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.INNER)
                .join(Venda.class, "idOrcamento", JoinType.INNER)//1
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)//2
                    .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)//3
                    .mudarAliasJoin("pessoa","pessoacliente")
                        .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)//4
                        .mudarAliasJoin("pessoafisica","pessoafisicacliente")
                        .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)//5
                        .mudarAliasJoin("pessoajuridica","pessoajuridicacliente")
                .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER)//6
                    .joinSecundario("funcionarioidPessoa","pessoa", JoinType.INNER)//7
                    .mudarAliasJoin("pessoa", "pessoafuncionario")
                        .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)//8
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"notaAtendimento","notaEntrega","notaProduto"})
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"idVenda","dataCadastro"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
                .aliasSelecao("nome","nomeCliente")
                .aliasSelecao("nomeFantasia","nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .tratamentoEspecialJson("data", "dataCadastro")
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .ordenarDecrescente(Venda.class, "Venda", "dataCadastro")
                .agrupar(Venda.class, "Venda", "idVenda")
                .paginar(Paginacao.offset(page, Paginacao.linhasPorPagina), Paginacao.linhasPorPagina)
                .resultadosDistintos();

        // The period filter is added to the already built daoCriteria after the chain and before
        // fazerListaJson runs; diario is tested first, and each mapped path contains exactly one
        // of the three words.
        if (request.getRequestURI().contains("diario")) {
            Date dateInicial = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.converterStringDate(data + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

            daoCriteria
                    .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("mensal")) {
            // In the mensal path data is the month and data2 the year, the same argument order
            // getDataMesInicial receives in geralMensal.
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(data2));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(data2));

            daoCriteria
                    .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("anual")) {
            Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(data));
            Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(data));

            daoCriteria
                    .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        }

        // tipo is compared exactly, so any other value adds no note filter and the list returns
        // every evaluated sale in the period; tipo is required, so a missing one fails binding
        // before this runs.
        if (tipo.equals("atendimento")){
            daoCriteria.consultar(Avaliacao.class, "avaliacao", "notaAtendimento", nota);
        }else if (tipo.equals("entrega")){
            daoCriteria.consultar(Avaliacao.class, "avaliacao", "notaEntrega", nota);
        }else if (tipo.equals("produto")){
            daoCriteria.consultar(Avaliacao.class, "avaliacao", "notaProduto", nota);
        }
        // fazerListaJson receives the page size along with the response, the same linhasPorPagina
        // that set the offset and limit through paginar above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }

    /**
     * Paged list of sales in the period with order id, value, date, client name and employee name;
     * unlike listaVendasAvaliacao it has no avaliacao join, so sales without an evaluation are
     * included.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/geral/lista/diario","/geral/lista/mensal","/geral/lista/anual"})
    public Map listaVendas(@RequestParam String data, String data2,@RequestParam int page,String searchExtra , HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // nome and nomeFantasia are both renamed to nomeCliente, and the client's pessoafisica and
        // pessoajuridica joins are LEFT, so a client with only one of the two records still yields
        // its sale row. Ordering by dataCadastro descending puts the newest sale on page one.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria
                .criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.INNER)//1
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)//2
                    .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)//3
                    .mudarAliasJoin("pessoa","pessoacliente")
                        .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)//4
                        .mudarAliasJoin("pessoafisica","pessoafisicacliente")
                        .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)//5
                        .mudarAliasJoin("pessoajuridica","pessoajuridicacliente")
                .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER)//6
                    .joinSecundario("funcionarioidPessoa","pessoa", JoinType.INNER)//7
                    .mudarAliasJoin("pessoa", "pessoafuncionario")
                        .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)//8
                .selecionarElementosRetorno(Orcamento.class, "idOrcamento", new String[]{"idOrcamento"})
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"idVenda","valorFinal","dataCadastro"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
                .aliasSelecao("nome","nomeCliente")
                .aliasSelecao("nomeFantasia","nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .tratamentoEspecialJson("data", "dataCadastro")
                .tratamentoEspecialJson("dinheiro", "valorFinal")
                .ordenarDecrescente(Venda.class, "Venda", "dataCadastro")
                .agrupar(Venda.class, "Venda", "idVenda")
                .paginar(Paginacao.offset(page, Paginacao.linhasPorPagina), Paginacao.linhasPorPagina)
                .resultadosDistintos();

        // Same three-way period choice as listaVendasAvaliacao; changing a path in the mapping
        // also needs the matching contains test changed.
        if (request.getRequestURI().contains("diario")) {
            Date dateInicial = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.converterStringDate(data + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

            daoCriteria
                    .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("mensal")) {
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(data2));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(data2));

            daoCriteria
                    .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("anual")) {
            Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(data));
            Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(data));

            daoCriteria
                    .consultarEntre(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
        }

        // Returns the page built from the joined rows, with data and dinheiro formatting applied
        // to dataCadastro and valorFinal.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }

    /**
     * Top three products by summed quantity in the period, answered with fixed keys primeiro,
     * segundo and terceiro; despite its name it serves all three period paths.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/produto/diario","/produto/mensal","/produto/anual"})
    public Map produtoDiario(@RequestParam String data, String data2, HttpServletResponse resposta, HttpServletRequest request) {
        // queryData holds the WHERE clause chosen below; it stays empty if no branch runs, which
        // would leave the SQL with no period filter.
        String queryData = "";
        // Set only in the anual branch; a non-null value later tells the code to bind the two
        // positional parameters.
        String anoConsulta = null;

        // date() drops the time part of dataCadastro, so the diario filter compares whole days and
        // needs no 00:00:00 and 23:59:59 bounds.
        if (request.getRequestURI().contains("diario")) {
            Date dateInicial = dataService.converterStringDate(data, "dd/MM/yyyy");

            // The parsed day is formatted back as yyyy-MM-dd to match the text form the database
            // compares against.
            queryData = " WHERE date(venda.dataCadastro) = '" + dataService.formatarData(dateInicial, "yyyy-MM-dd") + "' ";
        } else if (request.getRequestURI().contains("mensal")) {
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(data2));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(data2));

            // Month bounds from DataService are formatted as yyyy-MM-dd HH:mm:ss literals, so the
            // range includes whatever time getDataMesFinal puts on the last day.
            queryData = " WHERE venda.dataCadastro >= '" + dataService.formatarData(dateInicial, "yyyy-MM-dd HH:mm:ss") + "'" +
                    "and venda.dataCadastro <= '" + dataService.formatarData(dateFinal, "yyyy-MM-dd HH:mm:ss") + "'";
        } else if (request.getRequestURI().contains("anual")) {
            // the year comes straight from the request, so it is bound as a parameter
            queryData = " WHERE venda.dataCadastro >= ?1" +
                    " and venda.dataCadastro <= ?2";
            // data alone is the year here; data2 is ignored in the anual path.
            anoConsulta = data;

        }

        // Quantities come from produtoorcamento joined through produto and item for the name and
        // unit, then through orcamento to venda so the period filter can read venda.dataCadastro.
        StringBuilder stringQuery = new StringBuilder();
        // Column order is fixed as sum, name, unit; the result mapping below reads them at indexes
        // 0, 1 and 2.
        stringQuery.append(" SELECT SUM(po.quantidade) as somatorio, item.nome, item.unidadeMedida");
        stringQuery.append(" FROM ").append(config.getNomeBanco()).append(".produtoorcamento as po ");
        stringQuery.append(" LEFT JOIN ").append(config.getNomeBanco()).append(".produto on produto.item_idItem = po.produtoidItem");
        stringQuery.append(" LEFT JOIN ").append(config.getNomeBanco()).append(".item on produto.item_idItem = item.idItem");
        stringQuery.append(" LEFT JOIN ").append(config.getNomeBanco()).append(".orcamento on orcamento.idOrcamento = po.idOrcamento");
        stringQuery.append(" LEFT JOIN ").append(config.getNomeBanco()).append(".venda on venda.idOrcamento = orcamento.idOrcamento");
        stringQuery.append(queryData);
        // Grouping by produtoidItem gives one row per product, and the descending sort with limit
        // 3 keeps the three largest totals, so the list below has at most three rows.
        stringQuery.append(" group by po.produtoidItem  order by somatorio desc limit 3;");

        javax.persistence.Query query = queryDAO.criarNativeQuery(stringQuery.toString());
        // Parameters 1 and 2 match the ?1 and ?2 placeholders; for anoConsulta Y they span
        // "Y-01-01 00:00:00" to "Y-12-31 23:59:59".
        if (anoConsulta != null) {
            query.setParameter(1, anoConsulta + "-01-01 00:00:00");
            query.setParameter(2, anoConsulta + "-12-31 23:59:59");
        }
        // Each row is an Object array in the SELECT order; an empty list happens when no sale
        // falls in the period.
        List<Object[]> listaQueryResults = queryDAO.getResultListQuery(query);
        Map resp = new HashMap();
        Map primeiro = new HashMap();
        Map segundo = new HashMap();
        Map terceiro = new HashMap();

        // Each slot is filled only if that many rows exist, otherwise its key maps to null: with
        // two rows primeiro and segundo get maps and terceiro gets null, and with none all three
        // are null.
        if (listaQueryResults.size() >= 1){
            // The key quantiadade is part of the response shape, so clients read it spelled
            // exactly this way.
            primeiro.put("quantiadade", listaQueryResults.get(0)[0]);
            primeiro.put("nome", listaQueryResults.get(0)[1]);
            primeiro.put("unidadeMedida", listaQueryResults.get(0)[2]);
            resp.put("primeiro",primeiro);
        }else
            resp.put("primeiro",null);

        // Second slot reads row index 1 under the same three keys as the first.
        if (listaQueryResults.size() >= 2){
            segundo.put("quantiadade", listaQueryResults.get(1)[0]);
            segundo.put("nome", listaQueryResults.get(1)[1]);
            segundo.put("unidadeMedida", listaQueryResults.get(1)[2]);
            resp.put("segundo",segundo);
        }else
            resp.put("segundo",null);

        // Third slot reads row index 2; the SQL limit means no fourth row can exist to be dropped
        // here.
        if (listaQueryResults.size() >= 3){
            terceiro.put("quantiadade", listaQueryResults.get(2)[0]);
            terceiro.put("nome", listaQueryResults.get(2)[1]);
            terceiro.put("unidadeMedida", listaQueryResults.get(2)[2]);
            resp.put("terceiro",terceiro);
        }else
            resp.put("terceiro",null);

        // resp always holds all three keys, so a client can tell an empty slot by a null value
        // instead of a missing key.
        return resp;
    }

    /**
     * Paged product ranking for the period, with summed quantity and summed valorTotal per product
     * and the item's name, unit and idItem.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/produto/lista/diario","/produto/lista/mensal","/produto/lista/anual"})
    public Map listaProdutos(@RequestParam String data, String data2,@RequestParam int page,String searchExtra , HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // Root is Produtoorcamento; the venda join hangs off orcamento, so only products from
        // budgets that became sales are counted. Grouping by produto sums across all matching
        // sales, and the descending order on quantidade puts the most sold first.
        CriteriaDAO<Produtoorcamento> daoCriteria = fabricaCriteria
                .criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                    .joinSecundario("produto", "item", JoinType.INNER)
                .joinSecundario("orcamento","venda", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida","idItem"})
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento","quantidade")
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento","valorTotal")
                .tratamentoEspecialJson("valor", "quantidade")
                .tratamentoEspecialJson("dinheiro", "valorTotal")
                .ordenarDecrescente(Produtoorcamento.class, "Produtoorcamento", "quantidade")
                .agrupar(Produtoorcamento.class, "Produtoorcamento", "produto")
                .paginar(Paginacao.offset(page, Paginacao.linhasPorPagina), Paginacao.linhasPorPagina)
                .resultadosDistintos();

        // The date filter targets the join alias venda in lower case, not the root alias Venda
        // used by the other handlers, because here Venda is reached through orcamento.
        if (request.getRequestURI().contains("diario")) {
            Date dateInicial = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.converterStringDate(data + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

            daoCriteria
                    .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("mensal")) {
            // As in the other list handlers, the mensal path takes data as month and data2 as
            // year, both through Integer.parseInt.
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(data2));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(data2));

            daoCriteria
                    .consultarEntre(Venda.class, "venda", "dataCadastro", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("anual")) {
            Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(data));
            Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(data));

            daoCriteria
                    .consultarEntre(Venda.class, "venda", "dataCadastro", dateInicial, dateFinal);
        }

        // Page size comes from Paginacao.linhasPorPagina, the same value paginar used, so offset
        // and page length agree.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }

}
