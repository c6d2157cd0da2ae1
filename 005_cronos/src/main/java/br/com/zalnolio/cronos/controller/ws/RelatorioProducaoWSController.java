/*
 * Serves production reports under api/relatorioproducao: a paged list of production runs in a date
 * range, an item detail view with stock and unfinished production, twelve-month histories of
 * average unit cost and produced quantity, and a search over items linked to both a product and
 * machines. The list, detail and search endpoints build CriteriaDAO chains from fabricaCriteria
 * and let the DAO produce the JSON map. The two history endpoints build native SQL through
 * queryDAO and reshape the rows themselves, taking their window from the system date through
 * dataService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.RelatorioService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/relatorioproducao")
public class RelatorioProducaoWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    private RelatorioService relatorioService;

    @Autowired
    QueryDAO queryDAO;

    /**
     * Schema name placed before the producao table in both native history queries; changing it
     * changes the schema both of them read.
     */
    private final String NOME_BANCO = "argusco_petala";

    @RequestMapping(method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map relatorioproducao(
            @RequestParam String data,
            @RequestParam String type,
            String dataExtra,
            int page,
            HttpServletResponse resposta, HttpServletRequest request
    ) {

        // Pegar as datas
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        // One variable feeds paginar's offset, its limit and fazerListaJson, which keeps all three
        // page sizes equal.
        Integer qtdResultadosPagina = 20;
        // Inner joins keep only production rows that have an item, a machine and an operator with
        // pessoa and pessoafisica records. The operator and machine names are aliased so they
        // don't clash with the item's nome. Grouping by idProducao keeps one row per production
        // even if a join multiplies rows, and the newest dataProducao comes first.
        CriteriaDAO<Producao> daoCriteria = fabricaCriteria.criarCriteria(Producao.class)
                .join(Producao.class, "itemidItem", JoinType.INNER)
                .join(Producao.class, "idMaquina", JoinType.INNER)
                .join(Producao.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("itemidItem", "item", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nome", "operador")
                .selecionarElementosRetorno(Maquina.class, "idMaquina", new String[]{"nome"})
                .aliasSelecao("nome", "maquina")
                .selecionarElementosRetorno(Producao.class, "Producao", new String[]{
                    "quantidade", "perda", "quantidadeCiclos", "dataProducao", "idProducao", "status"
                })
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "unidadeMedida", "nome"})
                .consultarEntreDataHora(Producao.class, "Producao", "dataProducao", datas.get("dataInicial"), datas.get("dataFinal"))
                .tratamentoEspecialJson("data", new String[]{"dataProducao"})
                .agrupar(Producao.class, "Producao", "idProducao")
                .ordenarDecrescente(Producao.class, "Producao", new String[]{"dataProducao"})
                .paginar(Paginacao.offset(page, qtdResultadosPagina), qtdResultadosPagina);

        return daoCriteria.fazerListaJson(qtdResultadosPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map resp = new HashMap<>();
        // Reads idItem, unidadeMedida and mediaCusto from the item, plus the stock quantidade
        // aliased to estoque. Both joins are INNER, so an item without an estoque or produto row
        // yields no row here.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "estoque", JoinType.INNER)
                .join(Item.class, "produto", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "unidadeMedida", "mediaCusto"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .aliasSelecao("quantidade", "estoque")
                .consultar(Item.class, "Item", "idItem", id)
                .tratamentoEspecialJson("dinheiro", new String[]{"mediaCusto"})
                .tratamentoEspecialJson("valor",new String[]{"estoque"})
                .agrupar(Item.class, "Item", "idItem");

        // Sums quantidade over the item's production entries, reached through produto, that have
        // finalizado false. Its key quantidade doesn't clash with the first query's estoque key,
        // so putAll below keeps both values.
        CriteriaDAO<Item> daoCriteriaEmProducao = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "estoque", JoinType.INNER)
                .join(Item.class, "produto", JoinType.INNER)
                .joinSecundario("produto", "producaoList", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Producao.class, "producaoList", "quantidade")
                .consultar(Item.class, "Item", "idItem", id)
                .consultar(Producao.class, "producaoList", "finalizado", false)
                .tratamentoEspecialJson("valor",new String[]{"quantidade"})
                .agrupar(Item.class, "Item", "idItem");

        resp = daoCriteria.consultarUm(resposta);
        resp.putAll(daoCriteriaEmProducao.consultarUm(resposta));

        // Status 200 is set explicitly once both queries have returned their maps.
        resposta.setStatus(200);
        return resp;
    }

    /**
     * Buscar a média mensal do custo unitário de produção do item nos últimos 12 meses
     */
    @RequestMapping(method = RequestMethod.GET, value = "historicopreco/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map HistoricoPreco(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map resp = new HashMap<>();
        // The window moves the system date back 12 months, then takes the start of that month
        // through getDataMesInicial. Run in month M of year Y, the lower bound falls in month M of
        // year Y-1 and the upper bound is the system date.
        Date data = dataService.getDataSistema();
        Date dateInicial = dataService.somarMeses(data, -12);
        dateInicial = dataService.getDataMesInicial(dataService.getMes(dateInicial), dataService.getAno(dateInicial));
        // Both bounds are written as yyyy-MM-dd text followed by 23:59:59 and compared with
        // producao.dataCadastro inside the SQL string.
        String consulta = "producao.dataCadastro >= '"
                + dataService.formatarData(dateInicial, "yyyy-MM-dd") + " 23:59:59' and producao.dataCadastro <= '"
                + dataService.formatarData(data, "yyyy-MM-dd") + " 23:59:59' ";

        // Grouped by YEAR and MONTH, so the same month in different years stays in separate groups;
        // the window is bounded by the dates above. The date column returns one date from each
        // group.
        Query query = queryDAO.criarNativeQuery("SELECT   avg(producao.custoUnitario), producao.dataCadastro "
                + " FROM " + NOME_BANCO + ".producao "
                + " as producao "
                + " WHERE " + consulta + " and producao.item_idItem=" + id + " group by YEAR(producao.dataCadastro), MONTH(producao.dataCadastro);");

        // Each row is an Object array: index 0 holds the average and index 1 the date column. An
        // empty result leaves list empty instead of failing.
        List<Object[]> listaQueryResults = queryDAO.getResultListQuery(query);
        List<Map> listaResposta = new ArrayList<>();
        for (Object[] objects : listaQueryResults) {
            Map obj = new HashMap<>();
            obj.put("valor", objects[0]);
            // The date is turned into text with + and parsed again with yyyy-MM-dd, then shown as
            // abbreviated month and year, so each entry becomes a valor plus a data label.
            Date mes = dataService.converterStringDate(objects[1] + "", "yyyy-MM-dd");
            obj.put("data", dataService.formatarData(mes, "MMM, yyyy"));
            listaResposta.add(obj);
        }

        // The response wraps the rows under the single key list.
        resp.put("list", listaResposta);
        return resp;
    }

    @RequestMapping(method = RequestMethod.GET, value = "historicoproducao/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map HistoricoProducao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map resp = new HashMap<>();
        // Same twelve-month window and SQL shape as HistoricoPreco, but it sums
        // producao.quantidade per year and month instead of averaging custoUnitario.
        Date data = dataService.getDataSistema();
        Date dateInicial = dataService.somarMeses(data, -12);
        dateInicial = dataService.getDataMesInicial(dataService.getMes(dateInicial), dataService.getAno(dateInicial));
        String consulta = "producao.dataCadastro >= '"
                + dataService.formatarData(dateInicial, "yyyy-MM-dd") + " 23:59:59' and producao.dataCadastro <= '"
                + dataService.formatarData(data, "yyyy-MM-dd") + " 23:59:59' ";

        Query query = queryDAO.criarNativeQuery("SELECT   sum(producao.quantidade), producao.dataCadastro "
                + " FROM " + NOME_BANCO + ".producao "
                + " as producao "
                + " WHERE " + consulta + " and producao.item_idItem=" + id + " group by YEAR(producao.dataCadastro), MONTH(producao.dataCadastro);");

        List<Object[]> listaQueryResults = queryDAO.getResultListQuery(query);
        List<Map> listaResposta = new ArrayList<>();
        // Rows are reshaped as in HistoricoPreco: index 0 becomes valor and index 1 becomes a
        // month-and-year label.
        for (Object[] objects : listaQueryResults) {
            Map obj = new HashMap<>();
            obj.put("valor", objects[0]);
            Date mes = dataService.converterStringDate(objects[1] + "", "yyyy-MM-dd");
            obj.put("data", dataService.formatarData(mes, "MMM, yyyy"));
            listaResposta.add(obj);
        }

        resp.put("list", listaResposta);
        return resp;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/produtoproduzido")
    public Map consultarProduto(
            @RequestParam String search,
            String searchExtra,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Inner joins to produto and itemquemaquinaproduzList keep only items that have both, and
        // grouping by idItem collapses an item with several machine links into one row. The name
        // filter wraps search in % on both sides, and the first page uses
        // Paginacao.linhasPorPagina for both paginar and fazerListaJson.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produto", JoinType.INNER)// exibir so se aparecer
                .join(Item.class, "itemquemaquinaproduzList", JoinType.INNER)// exibir so se aparecer
                .selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "nome"})
                .consultar(Item.class, "Item", "nome", "%" + search + "%")
                .agrupar(Item.class, "Item", "idItem")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

}
