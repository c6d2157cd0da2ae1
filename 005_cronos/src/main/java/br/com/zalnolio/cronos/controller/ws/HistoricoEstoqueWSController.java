/*
 * Serves paged searches over stock history under api/historicoestoque, each row pairing a
 * Historicoestoque entry with the name of its item. The query is built once with joins, selected
 * columns, JSON formatting rules and newest-first ordering. The request path then adds one filter:
 * item name, entry id or a date range.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Historicoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/historicoestoque")
public class HistoricoEstoqueWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    JsonConversor conversor;

    @Autowired
    LogService log;

    /**
     * Entries are ordered by dataHistorico descending and paged. Quantities use the valor JSON
     * treatment and the date uses the data treatment. For the entrada flag, the labels Entrada for
     * true and Saída for false are registered.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome", "entredatas"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Historicoestoque> daoCriteria = fabricaCriteria.criarCriteria(Historicoestoque.class)
                .join(Historicoestoque.class, "itemidItem", JoinType.INNER)
                .joinSecundario("itemidItem", "item", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"nome"})
                .selecionarElementosRetorno(Historicoestoque.class, "Historicoestoque",
                        new String[]{"idHistoricoEstoque", "quantidade", "dataHistorico", "entrada", "qtdInicial", "qtdFinal"})
                .tratamentoEspecialJson("data", new String[]{"dataHistorico"})
                .tratamentoEspecialJson("valor", new String[]{"quantidade", "qtdInicial", "qtdFinal"})
                .tratamentoEspecialApelidoJson("true", "Entrada", new String[]{"entrada"})
                .tratamentoEspecialApelidoJson("false", "Saída", new String[]{"entrada"})
                .ordenarDecrescente(Historicoestoque.class, "Historicoestoque", new String[]{"dataHistorico"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // Branches match the URI by substring in this order; nome wraps the search text in a LIKE
        // pattern, and id needs a numeric search, or parseInt throws.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Item.class, "item", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Historicoestoque.class, "Historicoestoque", "idHistoricoEstoque", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("entredatas")) {
            // For entredatas, search and searchExtra each hold a JSON object with day, month and
            // year keys; getInt throws if any key is missing.
            JSONObject dataJson1 = new JSONObject(search);
            JSONObject dataJson2 = new JSONObject(searchExtra);
            Date data1 = dataService.getData(dataJson1.getInt("day"), dataJson1.getInt("month"), dataJson1.getInt("year"));
            // Each date is formatted back to text and reparsed with a fixed time, the start of the
            // day for the first and 23:59:59 for the second, so both end days fall entirely inside
            // the range; a range from day 3 to day 5 keeps entries up to the last second of day 5.
            data1 = dataService.converterStringDate(dataService.formatarData(data1, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy hh:mm:ss");
            Date data2 = dataService.getData(dataJson2.getInt("day"), dataJson2.getInt("month"), dataJson2.getInt("year"));
            data2 = dataService.converterStringDate(dataService.formatarData(data2, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy hh:mm:ss");
            daoCriteria.consultarEntreDataHora(Historicoestoque.class, "Historicoestoque", "dataHistorico", data1, data2);
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

}
