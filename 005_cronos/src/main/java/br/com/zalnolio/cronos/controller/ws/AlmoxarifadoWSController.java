/*
 * Serves create, query, detail, update and delete endpoints under api/almoxarifado for stock-room
 * items. Each one is stored as an Item row, an Almoxarifado row linked to it, and an Estoque
 * record reached through the item. Create and update read the raw JSON body in two ways: as a
 * JSONObject for single fields, and through JsonConversor into entities. They then persist through
 * DAOBase inside a transaction and record the change with LogService. Queries build a CriteriaDAO
 * fluently from FabricaCriteria with joins, selected columns and paging, and return its
 * JSON-shaped map. Deletion is refused while any usage list of the item is non-empty.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Almoxarifado;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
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
@RequestMapping(value = "api/almoxarifado")
public class AlmoxarifadoWSController {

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
    @Autowired
    private EstoqueService estoqueService;
    @Autowired
    private EstoquePetalaService estoquePetalaService;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map<String, String> cadastrar(@RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        // Fields such as idCategoriaitem and codigoTipoProduto are read with getInt or getString,
        // which throw JSONException when the key is missing. JSONException is a RuntimeException,
        // so the transaction rolls back anything already saved.
        JSONObject obj = new JSONObject(body);
        Map<String, String> mapa = new HashMap<>();
        Item item = (Item) conversor.converterObjeto(body, Item.class);
        Categoriaitem categoria = (Categoriaitem) dao.encontrar(obj.getInt("idCategoriaitem"), Categoriaitem.class);
        item.setIdCategoriaitem(categoria);
        item.setDataCadastro(dataService.getDataSistema());
        item.setTipoEstoque(body);
        item.setAtivo(true);
        item.setMediaCusto(BigDecimal.ZERO);
        item.setTipoEstoque("Único");
        item.setCodigoTipoProduto(obj.getString("codigoTipoProduto"));
        // The item is saved before the Almoxarifado row because that row copies item.getIdItem()
        // into itemidItem below.
        dao.salvar(item);

        // The same body is converted again, this time into an Almoxarifado. The link to the item
        // is set both as the object reference and as the raw key column.
        Almoxarifado almo = (Almoxarifado) conversor.converterObjeto(body, Almoxarifado.class);
        almo.setItem(item);
        almo.setItemidItem(item.getIdItem());
        dao.salvar(almo);
        // The back-reference is set on the in-memory item before it is handed to
        // criarEstoqueVazio, so the item already carries its Almoxarifado there.
        item.setAlmoxarifado(almo);
        // The regulating quantity is derived by EstoquePetalaService from the same parsed
        // JSONObject.
        estoqueService.criarEstoqueVazio(item, estoquePetalaService.getQuantidadeReguladora(obj));
        mapa.put("message", "Item de almoxarifado cadastrado com sucesso.");

        // The log entry is written only after every save has returned, so an exception earlier in
        // the method leaves no cadastro log.
        log.registrarCadastro(item.getIdItem(), item.getNome(), "Item Almoxarifado", request);
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "categoriaalmoxarifado")
    public Map consultarCategoriaAlmoxarifadoTypeahead(@RequestParam String search, String searchExtra,
            int page, HttpServletResponse resposta,
            HttpServletRequest request) {
        //Definição da criteria
        CriteriaDAO<Categoriaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriaitem.class).
                selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{
                    "idCategoriaitem",
                    "nome"
                }).
                consultar(Categoriaitem.class, "Categoriaitem", "nome", "%" + search + "%").
                paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        //Retorno dos Dados
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * One handler serves both the id and nome paths. The base criteria limits results to active
     * items with their id, name, unit and stock quantity, and selects distinct rows. The search
     * filter is added after the builder chain, depending on which path was requested.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        //Definição da criteria
        CriteriaDAO<Almoxarifado> daoCriteria = fabricaCriteria.criarCriteria(Almoxarifado.class).
                join(Almoxarifado.class, "item", JoinType.INNER).
                joinSecundario("item", "estoque", JoinType.INNER).
                consultar(Item.class, "item", "ativo", true).
                selecionarElementosRetorno(Item.class, "item", new String[]{
                    "idItem",
                    "nome",
                    "unidadeMedida"
                }).
                selecionarElementosRetorno(Estoque.class, "estoque", new String[]{
                    "quantidade",}).
                resultadosDistintos().
                tratamentoEspecialJson("valor", new String[]{
                    "quantidade"
                }).
                paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The nome check runs first. On the id path, search is parsed as an integer, so a
        // non-numeric value throws NumberFormatException. For example, nome?search=luva filters on
        // %luva%, while id?search=12 filters on idItem = 12. The return value of consultar is not
        // reassigned, so the filter takes effect only through the same daoCriteria object.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Item.class, "item", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Item.class, "item", "idItem", Integer.parseInt(search));
        }
        //Retorno dos Dados
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Detail view of one item. The category is joined with LEFT so an item without a category
     * still matches. The category's nome is aliased to nomeCategoria right after it is selected,
     * before the item's own nome is added to the selection. The regulating quantity comes from
     * estoque, and tempoValidade and descartavel come from Almoxarifado.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta,
            HttpServletRequest request) {
        //Definição da criteria
        CriteriaDAO<Almoxarifado> daoCriteria = fabricaCriteria.criarCriteria(Almoxarifado.class).
                join(Almoxarifado.class, "item", JoinType.INNER).
                joinSecundario("item", "estoque", JoinType.INNER).
                joinSecundario("item", "idCategoriaitem", JoinType.LEFT).
                selecionarElementosRetorno(Almoxarifado.class, "Almoxarifado", new String[]{
                    "tempoValidade",
                    "descartavel"
                }).
                selecionarElementosRetorno(Estoque.class, "estoque", new String[]{
                    "quantidadeReguladora"
                }).
                selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{
                    "idCategoriaitem",
                    "nome"
                }).
                aliasSelecao("nome", "nomeCategoria").
                selecionarElementosRetorno(Item.class, "item", new String[]{
                    "idItem",
                    "nome",
                    "unidadeMedida",
                    "descricao",
                    "codigoTipoProduto"
                }).
                consultar(Item.class, "item", "idItem", id).
                tratamentoEspecialJson("valor", new String[]{
                    "quantidadeReguladora"
                });
        //Retorno dos Dados
        return daoCriteria.consultarUm(resposta);
    }

    /**
     * The path id is not bound here. The Almoxarifado is found by the body's idItem, which matches
     * the itemidItem value copied from the item on creation. Every field read below must be
     * present in the body; a missing key throws JSONException and rolls back changes already
     * passed to dao.atualizar.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) throws InstantiationException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        Almoxarifado almo = (Almoxarifado) dao.encontrar(obj.getInt("idItem"), Almoxarifado.class);
        Item item = almo.getItem();
        item.setDescricao(obj.getString("descricao"));
        item.setNome(obj.getString("nome"));
        item.setUnidadeMedida(obj.getString("unidadeMedida"));
        item.setCodigoTipoProduto(obj.getString("codigoTipoProduto"));
        Categoriaitem categoria = (Categoriaitem) dao.encontrar(obj.getInt("idCategoriaitem"), Categoriaitem.class);
        item.setIdCategoriaitem(categoria);
        dao.atualizar(item);
        // Stock is reached through the item's Estoque relation, and only its regulating quantity
        // is changed.
        Estoque estoque = item.getEstoque();
        estoque.setQuantidadeReguladora(estoquePetalaService.getQuantidadeReguladora(obj));
        dao.atualizar(estoque);
        almo.setDescartavel(obj.getBoolean("descartavel"));
        almo.setTempoValidade(obj.getInt("tempoValidade"));
        dao.atualizar(almo);
        Map mapa = new HashMap();
        mapa.put("message", "Item de almoxarifado atualizado com sucesso.");
        // registrarAtualizacao takes the name before the id, the reverse of registrarCadastro's
        // order.
        log.registrarAtualizacao(item.getNome(), item.getIdItem(), "Item Almoxarifado", request);
        return mapa;

    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta,
            HttpServletRequest request) {
        Map mapa = new HashMap();
        // The path id arrives as a String and is parsed here, so a non-numeric id throws
        // NumberFormatException before any lookup.
        Item item = (Item) dao.encontrar(Integer.parseInt(id), Item.class);
        Almoxarifado almo = item.getAlmoxarifado();
        // Deletion goes ahead only when all five usage lists are empty: itemalugadoList on the
        // Almoxarifado, and itemadquiridoList, itemdocarregamentoList, itemquemaquinaproduzList
        // and loteitemList on the Item. Any entry in one of them leads to PreCondicaoException
        // instead.
        if (almo.getItemalugadoList().isEmpty() && item.getItemadquiridoList().isEmpty()
                && item.getItemdocarregamentoList().isEmpty() && item.getItemquemaquinaproduzList().isEmpty()
                && item.getLoteitemList().isEmpty()) {
            // The exclusion is logged before dao.excluir, using the name and id of the loaded
            // item.
            log.registrarExclusao(item.getNome(), item.getIdItem(), "Item Almoxarifado", request);
            dao.excluir(item);
            mapa.put("message", "Item excluído com sucesso.");
        } else {
            throw new PreCondicaoException("Este Item já foi utilizado, portanto não pode ser apagado.");
        }
        return mapa;
    }

}
