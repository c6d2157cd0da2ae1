/*
 * REST endpoints under api/categoriaitem create, search, show, update and delete item categories.
 * JSON bodies are either converted whole into Categoriaitem or read field by field with
 * JSONObject. Reads are built as chains on a CriteriaDAO from the factory. The three writing
 * handlers run in a Spring transaction and each records a log entry. There is no active flag: a
 * category with no items is deleted outright, and deleting one that still has items is refused
 * with an exception.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.HashMap;
import java.util.Map;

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
@RequestMapping(value = "api/categoriaitem")
public class CategoriaitemWSController {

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
     * Saves the converted body as is, with no fields forced, then logs the category name.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();

        Categoriaitem categoria = (Categoriaitem) conversor.converterObjeto(body, Categoriaitem.class);
        dao.salvar(categoria);

        mapa.put("message", "Categoria cadastrada com sucesso.");
        log.registrarCadastro(categoria.getNome(), "Categoria de Itens", request);

        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request){
        // Serves both /id and /nome under the base path, and the URI decides how search is read.
        // Results are paged and made distinct, with no active-only filter.
        CriteriaDAO<Categoriaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriaitem.class)
                .selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{"idCategoriaitem", "nome"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina).resultadosDistintos();
        if (request.getRequestURI().contains("nome")) {
            // The term is wrapped in % signs, so a search for ab is passed on as %ab%.
            daoCriteria.consultar(Categoriaitem.class, "Categoriaitem", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // A non-numeric search, such as x1, makes Integer.parseInt throw
            // NumberFormatException.
            daoCriteria.consultar(Categoriaitem.class, "Categoriaitem", "idCategoriaitem", Integer.parseInt(search));
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();

        Categoriaitem categoria = (Categoriaitem) dao.encontrar(Integer.parseInt(id), Categoriaitem.class);
        // Deletion goes ahead only when no item refers to this category. Otherwise the unchecked
        // PreCondicaoException ends the request before any row is changed.
        if (categoria.getItemList().isEmpty()) {
            // In this handler the log entry is made before the DAO call, the reverse of the order
            // used elsewhere in this class.
            log.registrarExclusao(categoria.getNome(), categoria.getIdCategoriaitem(), "Categoria de Itens", request);
            dao.excluir(categoria);

            mapa.put("message", "Categoria excluída com sucesso.");
            return mapa;
        } else {
            throw new PreCondicaoException("Esta categoria já possui algum item, portanto não pode ser apagada.");
        }
    }

    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The {id} path segment is ignored. The row is located by idCategoriaitem in the body, and
        // getInt throws if that key is missing or not an integer.
        JSONObject obj = new JSONObject(body);
        Categoriaitem categoria = (Categoriaitem) dao.encontrar(obj.getInt("idCategoriaitem"), Categoriaitem.class);
        // Only the name is copied from the body, so every other field keeps its stored value.
        categoria.setNome(obj.getString("nome"));

        dao.atualizar(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria atualizada com sucesso.");

        log.registrarAtualizacao(categoria.getNome(), categoria.getIdCategoriaitem(), "Categoria de Itens", request);

        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // Looks up a single category by its path id and returns only its id and name through
        // consultarUm.
        CriteriaDAO<Categoriaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriaitem.class)
                .selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{"idCategoriaitem", "nome"})
                .consultar(Categoriaitem.class, "Categoriaitem", "idCategoriaitem", id);
        return daoCriteria.consultarUm(resposta);
    }

}
