/*
 * REST endpoints under api/categoriainscrito create, search, show, update and remove enrollee
 * categories. JSON bodies become Categoriainscrito objects through the converter, and queries are
 * built step by step on a CriteriaDAO from the factory. Each write goes through the DAO and then
 * the log service, inside a Spring transaction. The ativo flag links the handlers: creating and
 * updating set it to true, search lists only active rows, and deleting a category that still has
 * enrollees clears the flag instead of removing the row.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriainscrito;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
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
@RequestMapping(value = "api/categoriainscrito")
public class CategoriaInscritoWSController {

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    JsonConversor conversor;
    @Autowired
    LogService log;

    /**
     * The body is bound as a raw String so that the project's converter, not Spring, maps the JSON
     * onto the entity. The reply is only a message map.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Categoriainscrito categoriainscrito = (Categoriainscrito) conversor.converterObjeto(body, Categoriainscrito.class);
        // Set to true whatever the body says, so a new category always shows up in the active-only
        // search.
        categoriainscrito.setAtivo(true);
        dao.salvar(categoriainscrito);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria cadastrada com sucesso.");
        // Called only after salvar returns, so no log entry is made when saving throws.
        log.registrarCadastro(categoriainscrito.getNome(), "Categoria Inscrito", request);
        return mapa;
    }

    /**
     * Serves both api/categoriainscrito/id and api/categoriainscrito/nome. The request URI decides
     * whether search is read as a name fragment or as a numeric id, and page chooses the result
     * page.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        CriteriaDAO<Categoriainscrito> daoCriteria = fabricaCriteria.criarCriteria(Categoriainscrito.class);
        // The base query returns only the id and name of active categories, one page at a time.
        // The path-specific filter below is added to this same builder.
        daoCriteria = daoCriteria.selecionarElementosRetorno(Categoriainscrito.class, "Categoriainscrito", new String[]{"idCategoriainscrito", "nome"})
                .consultar(Categoriainscrito.class, "Categoriainscrito", "ativo", true)
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        if (request.getRequestURI().contains("nome")) {
            // The term is wrapped in % signs, so a search for ab is passed on as %ab%.
            daoCriteria.consultar(Categoriainscrito.class, "Categoriainscrito", "nome", "%"+search+ "%");
        } else if (request.getRequestURI().contains("id")) {
            // Integer.parseInt throws NumberFormatException when search is not a whole number,
            // such as 12a.
            daoCriteria.consultar(Categoriainscrito.class, "Categoriainscrito", "idCategoriainscrito", Integer.parseInt(search));
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Finds one category by its path id and returns its id and name. Unlike the search, this
        // query does not filter on ativo, so a deactivated category is still found here.
        CriteriaDAO<Categoriainscrito> daoCriteria = fabricaCriteria.criarCriteria(Categoriainscrito.class)
                .selecionarElementosRetorno(Categoriainscrito.class, "Categoriainscrito", new String[]{"idCategoriainscrito", "nome"})
                .consultar(Categoriainscrito.class, "Categoriainscrito", "idCategoriainscrito", id);
        return daoCriteria.consultarUm(resposta);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {

        JSONObject obj = new JSONObject(body);
        // The {id} in the path is not read. The row to change comes from idCategoriainscrito in
        // the body, and JSONObject.getInt throws if that key is missing or is not an integer.
        Categoriainscrito categoriainscrito = (Categoriainscrito) dao.encontrar(obj.getInt("idCategoriainscrito"), Categoriainscrito.class);
        categoriainscrito.setNome(obj.getString("nome"));
        // Updating also reactivates the category, so one that deletar had deactivated appears in
        // search again.
        categoriainscrito.setAtivo(true);

        dao.atualizar(categoriainscrito);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria atualizada com sucesso.");

        log.registrarAtualizacao(categoriainscrito.getNome(), categoriainscrito.getIdCategoriainscrito(), "Categoria Inscrito", request);
        return mapa;
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) throws IOException {
        Map mapa = new HashMap();
        // The path id arrives as a String and is parsed here, so a non-numeric segment fails with
        // NumberFormatException before any data is touched.
        Categoriainscrito categoriainscrito = (Categoriainscrito) dao.encontrar(Integer.parseInt(id), Categoriainscrito.class);

        // Categorias com inscritos são apenas desativadas; as demais são removidas
        if (!categoriainscrito.getInscritoList().isEmpty()) {
            categoriainscrito.setAtivo(false);
            dao.atualizar(categoriainscrito);
            log.registrarLogEspecifico("Categoria de inscrito com ID: " + categoriainscrito.getIdCategoriainscrito() + " e nome:" + categoriainscrito.getNome() + " foi desativada." , "Categoria Inscrito", request);
        } else {
            dao.excluir(categoriainscrito);
            // The name and id for the log are read from the in-memory object after excluir has
            // been called.
            log.registrarExclusao(categoriainscrito.getNome(), categoriainscrito.getIdCategoriainscrito(), "Categoria Inscrito", request);
        }

        // The same reply is sent whether the category was deactivated or removed.
        mapa.put("message", "Categoria excluída com sucesso.");
        return mapa;
    }

}
