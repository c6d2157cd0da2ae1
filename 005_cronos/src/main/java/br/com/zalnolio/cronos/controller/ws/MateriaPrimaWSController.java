/*
 * Serves REST endpoints under api/materiaprima for raw materials, each stored as an Item, a
 * Materiaprima row pointing to it, and a stock record. Create maps the body onto an Item,
 * overrides some of its fields with defaults, saves it, adds the Materiaprima row, and then asks
 * estoqueService for an empty stock record with the regulating quantity read from the body.
 * Listing and detail join Item with its stock, deletion is refused once the item has been used,
 * and update edits the item's text fields and the stock's regulating quantity.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Materiaprima;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/materiaprima")
public class MateriaPrimaWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    @Autowired
    private DataService dataService;

    /**
     * Creates the empty stock record for a newly registered raw material.
     */
    @Autowired
    private EstoqueService estoqueService;

    /**
     * Reads the regulating stock quantity from the request JSON, both on create and on update.
     */
    @Autowired
    private EstoquePetalaService estoquePetalaService;

    /**
     * POST api/materiaprima. The body is read twice: conversor maps it onto an Item, and a
     * JSONObject of it feeds the regulating quantity.
     */
    @RequestMapping(method = {RequestMethod.POST})
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map mapa = new HashMap<>();

        Item item = (Item) conversor.converterObjeto(body, Item.class);
        // The registration date, ativo=true, a zero average cost and the "Único" stock type always
        // replace whatever the body sent for these fields.
        item.setDataCadastro(dataService.getDataSistema());
        item.setAtivo(true);
        item.setMediaCusto(BigDecimal.ZERO);
        item.setTipoEstoque("Único");

        dao.salvar(item);

        Materiaprima m = new Materiaprima();
        m.setItem(item);
        // The item's id is read after the item has been saved and is copied into Materiaprima
        // along with the item reference.
        m.setItemidItem(item.getIdItem());
        dao.salvar(m);

        // The stock is created last, from the saved item. The body is parsed again as a JSONObject
        // to get the regulating quantity.
        estoqueService.criarEstoqueVazio(item, estoquePetalaService.getQuantidadeReguladora(new JSONObject(body)));

        mapa.put("msg", "Matéria-prima cadastrada com sucesso.");
        log.registrarCadastro(item.getNome(), "Matéria Prima", request);
        return mapa;
    }

    /**
     * Serves GET api/materiaprima/nome and api/materiaprima/id. The inner joins keep only items
     * that have a materiaprima row and a stock record, and only active items are returned. The
     * stock quantity is rendered with the "valor" format, and duplicate rows are removed.
     */
    @RequestMapping(method = {RequestMethod.GET}, value = {"id", "nome"})
    public Map consultar(@RequestParam String search,
            @RequestParam int page,
            final String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "materiaprima", JoinType.INNER)
                .join(Item.class, "estoque", JoinType.INNER)
                .consultar(Item.class, "item", "ativo", true)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "mediaCusto"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .tratamentoEspecialJson("valor", new String[]{"quantidade"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina)
                .resultadosDistintos();
        // The name or id filter is added on top of the ativo filter. A non-numeric search on /id
        // throws NumberFormatException.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Item.class, "item", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Item.class, "item", "idItem", Integer.parseInt(search));
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * DELETE api/materiaprima/{id}. The item is deleted only when all four usage lists are empty,
     * and otherwise PreCondicaoException carries the user message. The log is written before the
     * delete.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();

        Item item = (Item) dao.encontrar(Integer.parseInt(id), Item.class);

        if (item.getItemadquiridoList().isEmpty()
                && item.getItemdocarregamentoList().isEmpty()
                && item.getItemquemaquinaproduzList().isEmpty()
                && item.getLoteitemList().isEmpty()) {
            log.registrarExclusao(item.getNome(), item.getIdItem(), "Matéria Prima", request);
            dao.excluir(item);
            mapa.put("msg", "Matéria-prima excluída com sucesso.");
            return mapa;
        }

        throw new PreCondicaoException("Esta matéria-prima já foi utilizada, portanto não pode ser apagada.");
    }

    /**
     * The path id is not read, and the item comes from idItem in the body. Updating always sets
     * ativo back to true.
     */
    @RequestMapping(value = "{id}", method = {RequestMethod.POST})
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {

        JSONObject obj = new JSONObject(body);
        Item item = (Item) dao.encontrar(obj.getInt("idItem"), Item.class);

        item.setDescricao(obj.getString("descricao"));
        item.setNome(obj.getString("nome"));
        item.setUnidadeMedida(obj.getString("unidadeMedida"));
        item.setAtivo(true);
        dao.atualizar(item);

        // The stock record created at registration is updated in place with the new regulating
        // quantity.
        Estoque estoque = item.getEstoque();
        estoque.setQuantidadeReguladora(estoquePetalaService.getQuantidadeReguladora(obj));
        dao.atualizar(estoque);

        Map mapa = new HashMap<>();

        mapa.put("msg", "Matéria-prima atualizada com sucesso.");
        log.registrarAtualizacao(item.getNome(), item.getIdItem(), "Matéria Prima", request);
        return mapa;
    }

    /**
     * GET api/materiaprima/{id}. Returns one record through consultarUm, with the regulating
     * quantity rendered as "valor" and the average cost as "dinheiro". The inner join on estoque
     * means an item without stock gives no row.
     */
    @RequestMapping(method = {RequestMethod.GET}, value = "{id}")
    public Map detalhes(@PathVariable Integer id,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "estoque", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "mediaCusto", "descricao"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidadeReguladora"})
                .consultar(Item.class, "item", "idItem", id)
                .tratamentoEspecialJson("valor", new String[]{"quantidadeReguladora"})
                .tratamentoEspecialJson("dinheiro", new String[]{"mediaCusto"});

        return daoCriteria.consultarUm(resposta);
    }
}
