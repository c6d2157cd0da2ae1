/*
 * REST endpoints under api/produtosite that manage the site product records (Produtosite) attached
 * to inventory Items. They offer a typeahead of active items that have no site product yet, an
 * image upload, and creation, search, detail, update and soft deactivation. Every query is built
 * by chaining calls on a CriteriaDAO from the shared FabricaCriteria and ends with fazerListaJson
 * or consultarUm. Each write runs in a transaction, persists through the shared DAOBase, and only
 * after that records an entry through LogService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Produtosite;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.UploadService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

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
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "api/produtosite")
public class ProdutoSiteWSController {

    @Autowired
    private DataService dataService;
    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    JsonConversor conversor;
    @Autowired
    LogService log;

    @Autowired
    private UploadService uploadService;

    /**
     * Passed to uploadService as the width argument for product site images.
     */
    private final int LARGURA_MAXIMA = 800;
    private final int LARGURA_MAXIMA_TUMB = 500;

    /**
     * Feeds a typeahead of items that can still receive a site product.
     */
    @RequestMapping(value = "/typeahead/item", method = RequestMethod.GET)
    public Map consultarItem(@RequestParam String search, HttpServletResponse resposta, HttpServletRequest request) {
        // The left join on produtosite plus campoNulo keeps only items with no site product.
        // consultarDiferente on ativo drops items marked false. The name filter wraps search in
        // wildcards, so "mesa" becomes "%mesa%". Category columns are aliased to nomeCategoria and
        // idCategoria so they do not clash with the item's own nome. The result is always page 1.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class).
                join(Item.class, "produtosite", JoinType.LEFT).
                join(Item.class, "idCategoriaitem", JoinType.INNER).
                selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"idCategoriaitem", "nome"}).aliasSelecao("nome", "nomeCategoria").
                aliasSelecao("idCategoriaitem", "idCategoria").
                selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "nome"}).
                consultar(Item.class, "Item", "nome", "%" + search + "%").
                consultarDiferente(Item.class, "Item", "ativo", false).
                campoNulo(Produtosite.class, "produtosite", "idProdutosite").
                paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(value = "img/upload", method = RequestMethod.POST)
    public Map handleFileUpload(@RequestParam MultipartFile file, HttpServletResponse response, HttpServletRequest request) {
        // An empty upload is rejected with PreCondicaoException instead of reaching the upload
        // service.
        if (!file.isEmpty()) {
            // The extension is the text after the last dot: "a.b.png" gives ext "png" and nome
            // "a.b". With no dot, lastIndexOf is -1, so ext is the whole name and the replace
            // leaves nome unchanged.
            String nomeArquivo = nomeBase(file.getOriginalFilename());
            //STRING PARA EXTENSAO
            String ext = nomeArquivo.substring(nomeArquivo.lastIndexOf(".") + 1);
            //STRING PARA NOME
            String nome = nomeArquivo.replace("." + ext, "");

            Map mapa = new HashMap();
            mapa.put("message", "Arquivo carregado com sucesso.");
            // The returned link is whatever uparArquivoServidor yields for the "produtosite/"
            // folder, with LARGURA_MAXIMA and the true flag.
            mapa.put("link", uploadService.uparArquivoServidor(nome, "produtosite/", ext, file, LARGURA_MAXIMA, true));

            return mapa;

        } else {
            throw new PreCondicaoException("O arquivo está vazio.");
        }
    }

    /**
     * Strips any directory part using either separator, so "C:\fotos\mesa.jpg" becomes "mesa.jpg".
     * A null name becomes "". With no separator, max(-1,-1)+1 is 0 and the whole name is kept.
     */
    private static String nomeBase(String nomeOriginal) {
        String nome = nomeOriginal == null ? "" : nomeOriginal;
        return nome.substring(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')) + 1);
    }

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        // The body is parsed twice. The converter maps the entity fields, and JSONObject reads
        // idItem separately. getInt throws if idItem is absent or not numeric.
        Produtosite p = (Produtosite) conversor.converterObjeto(body, Produtosite.class);
        JSONObject obj = new JSONObject(body);

        Item i = dao.encontrar(obj.getInt("idItem"), Item.class);

        // Sets both the Item reference and the plain itemidItem column, and forces the new record
        // active.
        p.setItem(i);
        p.setAtivo(true);
        p.setItemidItem(i.getIdItem());
        dao.salvar(p);

        Map mapa = new HashMap();
        mapa.put("message", "Produto cadastrado com sucesso.");

        log.registrarCadastro(p.getTitulo(), "Produto Site", request);

        return mapa;

    }

    /**
     * Both paths map here, and the branch is chosen by which word the request URI contains. titulo
     * is tested first. The id branch parses search as an int and throws NumberFormatException on
     * non-numeric text. If neither word matches, no filter is applied.
     */
    @RequestMapping(value = {"id", "titulo"}, method = RequestMethod.GET)
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Produtosite> daoCriteria = fabricaCriteria.criarCriteria(Produtosite.class).
                selecionarElementosRetorno(Produtosite.class, "Produtosite", new String[]{"itemidItem", "titulo", "ativo"}).
                tratamentoEspecialJson("booleanSimNao", new String[]{"ativo"}).
                aliasSelecao("itemidItem", "idItem").
                paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        if (request.getRequestURI().contains("titulo")) {
            daoCriteria.consultar(Produtosite.class, "Produtosite", "titulo", "%" + search + "%");

        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Produtosite.class, "Produtosite", "itemidItem", Integer.parseInt(search));
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * The path id is an Item id. Both joins are inner, so an item lacking a site product or a
     * category returns no row. The item name is aliased to nomeItem to keep it apart from the
     * category's nome.
     */
    @RequestMapping(value = {"{id}"}, method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class).
                join(Item.class, "produtosite", JoinType.INNER).
                join(Item.class, "idCategoriaitem", JoinType.INNER).
                selecionarElementosRetorno(Produtosite.class, "produtosite", new String[]{"titulo", "imagem", "descricao", "resumo", "medidas", "cor", "detalhes", "promocao"}).
                selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"nome", "idCategoriaitem"}).aliasSelecao("nome", "nomeCategoria").
                aliasSelecao("idCategoriaitem", "idCategoria").
                selecionarElementosRetorno(Item.class, "Item", new String[]{"nome"}).aliasSelecao("nome", "nomeItem").
                consultar(Item.class, "Item", "idItem", id);

        return daoCriteria.consultarUm(resposta);
    }

    @RequestMapping(value = {"{id}"}, method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        // The path id is an Item id. The site product key is copied from that item's existing
        // Produtosite, so dao.atualizar overwrites that row with the body's fields. ativo is
        // forced to true, so updating a deactivated product reactivates it.
        Item i = dao.encontrar((int) id, Item.class);
        Produtosite p = (Produtosite) conversor.converterObjeto(body, Produtosite.class);
        p.setIdProdutosite(i.getProdutosite().getIdProdutosite());

        p.setItem(i);
        p.setAtivo(true);
        p.setItemidItem(i.getIdItem());

        dao.atualizar(p);

        Map mapa = new HashMap();
        mapa.put("message", "Produto atualizado com sucesso.");

        log.registrarAtualizacao(p.getTitulo(), p.getItemidItem(), "Produto Site", request);

        return mapa;

    }

    /**
     * Soft delete: the record is kept with ativo set to false. The path value is parsed with
     * Integer.parseInt and looked up as a Produtosite key, not an Item id.
     */
    @RequestMapping(value = {"{id}"}, method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map desativar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request)
    {
        Map mapa = new HashMap();

        Produtosite p = dao.encontrar(Integer.parseInt(id), Produtosite.class);
        p.setAtivo(false);
        dao.atualizar(p);

        // Logged only after the update call has returned.
        log.registrarExclusao(p.getTitulo(), p.getItemidItem(), "Produto Site", request);

        mapa.put("message", "Produto desativado com sucesso.");
        return mapa;
    }

}
