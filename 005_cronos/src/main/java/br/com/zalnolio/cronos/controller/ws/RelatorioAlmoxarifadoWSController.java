/*
 * Builds rental reports from Itemalugado and Aluguel rows through chained CriteriaDAO calls. The
 * three geral summary routes total qtdRetirada per item situacao for items whose rental
 * dataRetirada falls in a given day, month or year. DataService turns the request strings into the
 * range limits. The listing route returns, page by page, the rentals that hold items of a given
 * situacao, each with its dataRetirada and the employee's nome, filtered by the same kinds of
 * period. fazerListaJson turns each criteria into the returned map and also receives the servlet
 * response.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.pojo.Aluguel;
import br.com.zalnolio.cronos.pojo.Itemalugado;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/relatorioalmoxarifado")
public class RelatorioAlmoxarifadoWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    QueryDAO queryDAO;

    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    @RequestMapping(method = RequestMethod.GET, value = {"/geral/diario"})
    public Map geralDiario(@RequestParam String data, HttpServletResponse resposta, HttpServletRequest request) {
        // data must be in dd/MM/yyyy. The range runs from the parsed date to the same day at
        // 23:59:59, so withdrawals at any time of that day are counted.
        Date date = dataService.converterStringDate(data, "dd/MM/yyyy");
        // The root is Itemalugado, so rental dates are reached through the aluguel join alias.
        // Grouping by situacao makes each result row the sum of qtdRetirada for one situacao.
        CriteriaDAO<Itemalugado> daoCriteria = fabricaCriteria.criarCriteria(Itemalugado.class)
                .join(Itemalugado.class, "aluguel", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Itemalugado.class, "Itemalugado", "qtdRetirada")
                .selecionarElementosRetorno(Itemalugado.class, "Itemalugado", new String[]{"situacao"})
                .consultarEntreDataHora(Aluguel.class, "aluguel", "dataRetirada", date, dataService.definirHora(date, 23, 59, 59))
                .agrupar(Itemalugado.class, "Itemalugado", "situacao");
        // No page size is passed, so the grouped totals come back unpaged.
        return daoCriteria.fazerListaJson(resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/geral/mensal"})
    public Map geralMensal(@RequestParam String mes, @RequestParam String ano, HttpServletResponse resposta, HttpServletRequest request) {
        // mes and ano go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException before any query is built. The month limits come from DataService
        // and are compared with consultarEntre rather than the date-time variant used by the daily
        // route.
        Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(mes), Integer.parseInt(ano));
        Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(mes), Integer.parseInt(ano));
        CriteriaDAO<Itemalugado> daoCriteria = fabricaCriteria.criarCriteria(Itemalugado.class)
                .join(Itemalugado.class, "aluguel", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Itemalugado.class, "Itemalugado", "qtdRetirada")
                .selecionarElementosRetorno(Itemalugado.class, "Itemalugado", new String[]{"situacao"})
                .consultarEntre(Aluguel.class, "aluguel", "dataRetirada", dateInicial, dateFinal)
                .agrupar(Itemalugado.class, "Itemalugado", "situacao");
        Map map = daoCriteria.fazerListaJson(resposta);
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/geral/anual"})
    public Map geralAnual(@RequestParam String ano, HttpServletResponse resposta, HttpServletRequest request) {
        // Same totals as the monthly route, bounded by DataService's first and last dates of year
        // ano.
        Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(ano));
        Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(ano));
        CriteriaDAO<Itemalugado> daoCriteria = fabricaCriteria.criarCriteria(Itemalugado.class)
                .join(Itemalugado.class, "aluguel", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Itemalugado.class, "Itemalugado", "qtdRetirada")
                .selecionarElementosRetorno(Itemalugado.class, "Itemalugado", new String[]{"situacao"})
                .consultarEntre(Aluguel.class, "aluguel", "dataRetirada", dateInicial, dateFinal)
                .agrupar(Itemalugado.class, "Itemalugado", "situacao");
        Map map = daoCriteria.fazerListaJson(resposta);
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/geral/lista/diario", "/geral/lista/mensal", "/geral/lista/anual"})
    public Map listaVendasAvaliacao(@RequestParam String tipo, @RequestParam String data, String data2, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The root here is Aluguel, so its own fields use the Aluguel alias. The inner joins keep
        // only rentals that have items and a funcionarioidPessoa pessoa, while pessoafisica is
        // left-joined. tipo is matched against the situacao of the joined items. A rental repeats
        // once per matching item, so grouping by idAluguel plus distinct results keep one row per
        // rental for the offset to count.
        CriteriaDAO<Aluguel> daoCriteria = fabricaCriteria.criarCriteria(Aluguel.class)
                .join(Aluguel.class, "itemalugadoList", JoinType.INNER)
                .join(Aluguel.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .selecionarElementosRetorno(Aluguel.class, "Aluguel", new String[]{"dataRetirada", "idAluguel"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nome", "nomeFuncionario")
                .consultar(Itemalugado.class, "itemalugadoList", "situacao", tipo)
                .tratamentoEspecialJson("data", new String[]{"dataRetirada"})
                .agrupar(Aluguel.class, "Aluguel", "idAluguel")
                .paginar(Paginacao.offset(page, Paginacao.linhasPorPagina), Paginacao.linhasPorPagina)
                .resultadosDistintos();
        // o período filtrado depende da rota chamada (diário, mensal ou anual)
        if (request.getRequestURI().contains("diario")) {
            // The URI is tested with contains in the order diario, mensal, anual. For the daily
            // route, data is a dd/MM/yyyy date and the range ends at 23:59:59 the same day.
            Date date = dataService.converterStringDate(data, "dd/MM/yyyy");
            daoCriteria.consultarEntreDataHora(Aluguel.class, "Aluguel", "dataRetirada", date, dataService.definirHora(date, 23, 59, 59));
        } else if (request.getRequestURI().contains("mensal")) {
            // For the monthly route, data is the month and data2 the year. data2 is an optional
            // unannotated parameter, and Integer.parseInt of a missing (null) value throws
            // NumberFormatException.
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(data2));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(data2));
            daoCriteria.consultarEntre(Aluguel.class, "Aluguel", "dataRetirada", dateInicial, dateFinal);
        } else if (request.getRequestURI().contains("anual")) {
            // For the annual route, only data is read, as the year; data2 is ignored.
            Date dateInicial = dataService.getDataAnoInicial(Integer.parseInt(data));
            Date dateFinal = dataService.getDataAnoFinal(Integer.parseInt(data));
            daoCriteria.consultarEntre(Aluguel.class, "Aluguel", "dataRetirada", dateInicial, dateFinal);
        }
        // The page size here is the same Paginacao.linhasPorPagina used to compute the offset in
        // paginar above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
}
