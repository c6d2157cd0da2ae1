/*
 * Serves REST endpoints under api/maquina that create, list, show, update and delete machines,
 * together with the items each machine produces and the ordered production stages of each item.
 * Create and update walk the body's produtoList with org.json. Each product becomes an
 * Itemquemaquinaproduz keyed by (item, machine), and each of its stages becomes an
 * Etapadoitemquemaquinaproduz keyed by (stage, machine, item). Update deletes every existing link
 * and stage row first and then rebuilds them from the body. Two search endpoints return items that
 * have a product and production stages for lookups, and every query goes through the fluent
 * CriteriaDAO built by fabricaCriteria.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Etapadoitemquemaquinaproduz;
import br.com.zalnolio.cronos.pojo.EtapadoitemquemaquinaproduzPK;
import br.com.zalnolio.cronos.pojo.Etapaproducao;
import br.com.zalnolio.cronos.pojo.Forma;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemquemaquinaproduz;
import br.com.zalnolio.cronos.pojo.ItemquemaquinaproduzPK;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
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
@RequestMapping("api/maquina")
public class MaquinaWSController {

    /**
     * Shared by every endpoint to find, save, update and delete entities inside the active
     * transaction.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Creates the fluent CriteriaDAO query builders used by the listing, detail and search
     * endpoints.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    /**
     * POST api/maquina. The body is read twice: conversor maps it onto a Maquina, and org.json
     * walks produtoList, where each entry needs idItem, qtdIdealProducao, custoAdicional and
     * etapaList.
     */
    @RequestMapping(method = {RequestMethod.POST})
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        // org.json throws JSONException when produtoList is absent, so the body must carry the
        // array even when it is empty. With an empty array the machine is saved with an empty link
        // list.
        JSONArray produtoList = obj.getJSONArray("produtoList");
        Maquina maquina = (Maquina) conversor.converterObjeto(body, Maquina.class);
        // The machine is saved before the loop, because the composite keys built below read
        // maquina.getIdMaquina().
        dao.salvar(maquina);

        List<Itemquemaquinaproduz> listaItem = new ArrayList<>();

        for (int x = 0; x < produtoList.length(); x++) {
            JSONObject produto = produtoList.getJSONObject(x);
            Item item = (Item) dao.encontrar(produto.getInt("idItem"), Item.class);
            JSONArray etapaList = produto.getJSONArray("etapaList");
            ItemquemaquinaproduzPK itemquemaquinaproduzPK = new ItemquemaquinaproduzPK();
            itemquemaquinaproduzPK.setIdItem(item.getIdItem());
            itemquemaquinaproduzPK.setIdMaquina(maquina.getIdMaquina());
            Itemquemaquinaproduz i = new Itemquemaquinaproduz();
            i.setItemquemaquinaproduzPK(itemquemaquinaproduzPK);
            i.setMaquina(maquina);
            i.setItem(item);
            // Both quantities arrive as formatted text, and NumeroUtil turns them into a number
            // before BigDecimal wraps it.
            i.setQtdIdealProducao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produto.getString("qtdIdealProducao"))));
            i.setCustoAdicional(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produto.getString("custoAdicional"))));
            // The link is saved before its stages are built, because each stage points back to it
            // through setItemquemaquinaproduz. The update at the end of the loop then stores the
            // finished stage list.
            dao.salvar(i);
            List<Etapadoitemquemaquinaproduz> etapadoitemquemaquinaproduzList = new ArrayList<>();
            for (int t = 0; t < etapaList.length(); t++) {
                JSONObject etapa = etapaList.getJSONObject(t);
                Etapaproducao etapaproducao = (Etapaproducao) dao.encontrar(etapa.getInt("idEtapaproducao"), Etapaproducao.class);
                EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK = new EtapadoitemquemaquinaproduzPK();
                etapadoitemquemaquinaproduzPK.setIdEtapaproducao(etapaproducao.getIdEtapaproducao());
                etapadoitemquemaquinaproduzPK.setIdMaquina(maquina.getIdMaquina());
                etapadoitemquemaquinaproduzPK.setIdItem(item.getIdItem());
                Etapadoitemquemaquinaproduz e = new Etapadoitemquemaquinaproduz();
                e.setEtapadoitemquemaquinaproduzPK(etapadoitemquemaquinaproduzPK);
                e.setEtapaproducao(etapaproducao);
                e.setItemquemaquinaproduz(i);
                // The order comes straight from the body. Nothing here checks it for gaps,
                // duplicates or range.
                e.setOrdem(etapa.getInt("ordem"));
                etapadoitemquemaquinaproduzList.add(e);
            }
            i.setEtapadoitemquemaquinaproduzList(etapadoitemquemaquinaproduzList);
            dao.atualizar(i);
            listaItem.add(i);
        }
        maquina.setItemquemaquinaproduzList(listaItem);
        // A last update attaches every link built in the loop to the machine, so its collection
        // matches the saved rows.
        dao.atualizar(maquina);

        Map mapa = new HashMap();

        mapa.put("message", "Máquina cadastrada com sucesso.");
        // The log is written only after every save and update in the request has run, and the
        // response carries just a message.
        log.registrarCadastro(maquina.getNome(), "Máquina", request);
        return mapa;
    }

    /**
     * Serves GET api/maquina/nome and api/maquina/id, and the URI picks the filter. For example,
     * /nome?search=tor&page=2 filters nome LIKE "%tor%" on the second page. A non-numeric search
     * on /id throws NumberFormatException from Integer.parseInt.
     */
    @RequestMapping(method = {RequestMethod.GET}, value = {"id", "nome"})
    public Map consultar(@RequestParam String search,
            @RequestParam int page,
            final String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Returns four fields and replaces ativo's true/false with the labels "Em atividade"/"Fora
        // de atividade". The page number is turned into an offset with the shared page size.
        CriteriaDAO<Maquina> daoCriteria = fabricaCriteria.criarCriteria(Maquina.class)
                .selecionarElementosRetorno(Maquina.class, "Maquina", new String[]{"idMaquina", "nome", "modelo", "ativo"})
                .tratamentoEspecialApelidoJson("true", "Em atividade", new String[]{"ativo"})
                .tratamentoEspecialApelidoJson("false", "Fora de atividade", new String[]{"ativo"}).paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The nome branch is tested first. The filter is added to the builder after paginar has
        // already been called.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Maquina.class, "Maquina", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Maquina.class, "Maquina", "idMaquina", Integer.parseInt(search));
        }

        // Runs the query and builds the JSON page using the same page size that was passed to
        // paginar.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * GET api/maquina/{id}. Builds the response by hand from the loaded machine, then adds the
     * forms linked to that machine.
     */
    @RequestMapping(method = {RequestMethod.GET}, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map detalhes(@PathVariable Integer id,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map resp = new HashMap();
        Maquina maquina = (Maquina) dao.encontrar(id, Maquina.class);
        resp.put("idMaquina", maquina.getIdMaquina());
        resp.put("nome", maquina.getNome());
        resp.put("modelo", maquina.getModelo());

        // A null description is sent as an empty string, so the client always receives the key.
        if (maquina.getDescricao() != null) {
            resp.put("descricao", maquina.getDescricao());
        } else {
            resp.put("descricao", "");
        }
        resp.put("ativo", maquina.getAtivo());

        // Selects id, nome and status of every Forma whose maquinaidMaquina equals this machine's
        // id.
        CriteriaDAO<Forma> daoCriteria = fabricaCriteria.criarCriteria(Forma.class)
                .selecionarElementosRetorno(Forma.class, "Forma", new String[]{"id", "nome", "status"})
                .consultar(Forma.class, "Forma", "maquinaidMaquina", maquina.getIdMaquina());

        resp.put("formaList", daoCriteria.fazerListaJson());

        return resp;
    }

    /**
     * The id in the path is not read. The machine to update comes from idMaquina in the body, and
     * the body must also carry nome, modelo, descricao, ativo and produtoList, otherwise org.json
     * throws.
     */
    @RequestMapping(value = "{id}", method = {RequestMethod.POST})
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {

        JSONObject obj = new JSONObject(body);
        Maquina maquina = (Maquina) dao.encontrar(obj.getInt("idMaquina"), Maquina.class);
        maquina.setNome(obj.getString("nome"));
        maquina.setModelo(obj.getString("modelo"));
        maquina.setDescricao(obj.getString("descricao"));
        maquina.setAtivo(obj.getBoolean("ativo"));

        JSONArray produtoList = obj.getJSONArray("produtoList");

        // as chamadas a size() inicializam as listas carregadas sob demanda
        maquina.getItemquemaquinaproduzList().size();
        maquina.setItemquemaquinaproduzList(maquina.getItemquemaquinaproduzList() != null ? maquina.getItemquemaquinaproduzList() : new ArrayList<>());

        // Before each link is deleted, it is removed from its item's loaded list, and each of its
        // stages is removed from its production stage's loaded list and deleted. This keeps the
        // collections on the other side from still holding the deleted rows in this transaction.
        for (Itemquemaquinaproduz it : maquina.getItemquemaquinaproduzList()) {
            it.getItem().getItemquemaquinaproduzList().size();
            it.getItem().getItemquemaquinaproduzList().remove(it);

            it.getEtapadoitemquemaquinaproduzList().size();
            for (Etapadoitemquemaquinaproduz et : it.getEtapadoitemquemaquinaproduzList()) {
                et.getEtapaproducao().getEtapadoitemquemaquinaproduzList().size();
                et.getEtapaproducao().getEtapadoitemquemaquinaproduzList().remove(et);
                dao.excluir(et);
            }
            // Clears the link's stage list once its rows have been deleted one by one, before the
            // link itself is deleted.
            it.setEtapadoitemquemaquinaproduzList(null);

            dao.excluir(it);
        }

        // The machine's list is emptied before the rebuild, so no reference to a deleted link
        // stays on it.
        maquina.setItemquemaquinaproduzList(new ArrayList<>());

        List<Itemquemaquinaproduz> listaItem = new ArrayList<>();

        // Rebuilds the links and stages exactly as cadastrar does. The (item, machine) keys can be
        // reused because the old rows were deleted above.
        for (int x = 0; x < produtoList.length(); x++) {
            JSONObject produto = produtoList.getJSONObject(x);
            Item item = (Item) dao.encontrar(produto.getInt("idItem"), Item.class);
            JSONArray etapaList = produto.getJSONArray("etapaList");
            ItemquemaquinaproduzPK itemquemaquinaproduzPK = new ItemquemaquinaproduzPK();
            itemquemaquinaproduzPK.setIdItem(item.getIdItem());
            itemquemaquinaproduzPK.setIdMaquina(maquina.getIdMaquina());
            Itemquemaquinaproduz i = new Itemquemaquinaproduz();
            i.setItemquemaquinaproduzPK(itemquemaquinaproduzPK);
            i.setMaquina(maquina);
            i.setItem(item);
            i.setQtdIdealProducao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produto.getString("qtdIdealProducao"))));
            i.setCustoAdicional(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produto.getString("custoAdicional"))));
            dao.salvar(i);

            List<Etapadoitemquemaquinaproduz> etapadoitemquemaquinaproduzList = new ArrayList<>();
            for (int t = 0; t < etapaList.length(); t++) {
                JSONObject etapa = etapaList.getJSONObject(t);
                Etapaproducao etapaproducao = (Etapaproducao) dao.encontrar(etapa.getInt("idEtapaproducao"), Etapaproducao.class);
                EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK = new EtapadoitemquemaquinaproduzPK();
                etapadoitemquemaquinaproduzPK.setIdEtapaproducao(etapaproducao.getIdEtapaproducao());
                etapadoitemquemaquinaproduzPK.setIdMaquina(maquina.getIdMaquina());
                etapadoitemquemaquinaproduzPK.setIdItem(item.getIdItem());
                Etapadoitemquemaquinaproduz e = new Etapadoitemquemaquinaproduz();
                e.setEtapadoitemquemaquinaproduzPK(etapadoitemquemaquinaproduzPK);
                e.setEtapaproducao(etapaproducao);
                e.setItemquemaquinaproduz(i);
                e.setOrdem(etapa.getInt("ordem"));
                etapadoitemquemaquinaproduzList.add(e);
            }
            i.setEtapadoitemquemaquinaproduzList(etapadoitemquemaquinaproduzList);
            dao.atualizar(i);
            listaItem.add(i);
        }
        
        maquina.setItemquemaquinaproduzList(listaItem);
        // A last update stores the rebuilt link list on the machine.
        dao.atualizar(maquina);

        Map mapa = new HashMap();

        mapa.put("message", "Máquina atualizada com sucesso.");
        log.registrarAtualizacao(maquina.getNome(), maquina.getIdMaquina(), "Maquina", request);
        return mapa;
    }

    /**
     * DELETE api/maquina/{id}. The machine is deleted only when its producaoList is empty, and
     * otherwise PreCondicaoException carries the user message. The log is written before the
     * delete, while the name and id can still be read.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();

        // A non-numeric path id throws NumberFormatException.
        Maquina maquina = (Maquina) dao.encontrar(Integer.parseInt(id), Maquina.class);

        if (maquina.getProducaoList().isEmpty()) {
            log.registrarExclusao(maquina.getNome(), maquina.getIdMaquina(), "Maquina", request);
            dao.excluir(maquina);
            mapa.put("message", "Máquina excluída com sucesso.");
            return mapa;
        }

        throw new PreCondicaoException("Esta máquina não pode ser excluída por ter informações de produções ligadas a ela.");
    }

    /**
     * Searches by name among items that have a product, using the inner join on "produto". Results
     * are grouped by idItem so the join yields one row per item. Only the first page is returned,
     * since the offset is fixed at page 1.
     */
    @RequestMapping(method = {RequestMethod.GET}, value = "/produtoproduzido")
    public Map consultarProduto(@RequestParam String search,
            final String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produto", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "nome"})
                .consultar(Item.class, "Item", "nome", "%" + search + "%")
                .agrupar(Item.class, "Item", "idItem").paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = {RequestMethod.GET}, value = "/etapaproducao")
    public Map consultarEtapa(@RequestParam String search,
            final String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Searches production stages by name and returns id, nome and tempo. As with the product
        // search, only the first page is returned.
        CriteriaDAO<Etapaproducao> daoCriteria = fabricaCriteria.criarCriteria(Etapaproducao.class)
                .selecionarElementosRetorno(Etapaproducao.class, "Etapaproducao", new String[]{"idEtapaproducao", "nome", "tempo"})
                .consultar(Etapaproducao.class, "Etapaproducao", "nome", "%" + search + "%").paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

}
