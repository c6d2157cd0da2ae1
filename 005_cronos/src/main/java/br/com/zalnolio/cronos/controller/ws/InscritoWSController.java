/*
 * Manages subscribers (Inscrito) and their categories: create with a unique email, list active
 * categories, paged search, detail, update and delete. Single entities go through DAOBase, and
 * JSON listings come from criteria chains built by FabricaCriteria. Every create, update and
 * delete is also recorded through LogService together with the request.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriainscrito;
import br.com.zalnolio.cronos.pojo.Inscrito;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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
@RequestMapping(value = "api/inscrito")
public class InscritoWSController {
	@Autowired
	private DAOBase dao;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private LogService log;
	
	/**
	 * A duplicate email returns a message map and nothing is saved. Otherwise the category is
	 * loaded from the nested categoria.idCategoriainscrito, and a new active Inscrito with a
	 * random UUID string is saved.
	 */
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		JSONObject obj = new JSONObject(body);

		CriteriaDAO<Inscrito> daoCriteria = fabricaCriteria.criarCriteria(Inscrito.class)
												 .consultar(Inscrito.class, "Inscrito", "email", obj.getString("email"));
		// The email is matched as given, with no % pattern, so only an exact match counts as a
		// duplicate.
		if(daoCriteria.contarResultados() > 0){
			Map mapa = new HashMap<>();
			mapa.put("message", "Esse email já foi cadastrado");
			return mapa;
		}
		
		JSONObject categoriaJSON = obj.getJSONObject("categoria");
		Categoriainscrito categoria = (Categoriainscrito)dao.encontrar(categoriaJSON.getInt("idCategoriainscrito"), Categoriainscrito.class);
		
		Inscrito inscrito = new Inscrito();
		inscrito.setAtivo(true);
		UUID uuid = UUID.randomUUID();
		String strUuid = uuid.toString();
		inscrito.setUuid(strUuid);
		inscrito.setEmail(obj.getString("email"));
		inscrito.setIdCategoriainscrito(categoria);
		dao.salvar(inscrito);
		Map mapa = new HashMap<>();
		mapa.put("message", "Inscrição efetuada com sucesso");
		// The logging runs only after salvar returns, so a failed save leaves no log entry; the
		// subscriber's email labels the entry.
		log.registrarCadastro(inscrito.getEmail(), "Inscrito", request);
		return mapa;
	}
	
	@RequestMapping( method = RequestMethod.GET, value="categorias" )
	public Map consultarCategorias(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Lists the id and name of active categories only; the %% pattern on nome matches every
		// name.
		CriteriaDAO<Categoriainscrito> daoCriteria = fabricaCriteria.criarCriteria( Categoriainscrito.class )
				 .consultar(Categoriainscrito.class, "Categoriainscrito", "nome", "%%")
				 .consultar(Categoriainscrito.class, "Categoriainscrito", "ativo", true)
				 .selecionarElementosRetorno(Categoriainscrito.class, "Categoriainscrito", new String[] {"idCategoriainscrito", "nome"});

		Map mapa = daoCriteria.fazerListaJson( resposta );
		return mapa;
	}
	
	/**
	 * Paged search shared by three sub-paths, with the URI substring picking the filter. Only
	 * subscribers whose category is active come back. The ativo value is shown as Ativo or
	 * Inativo, and the category name is returned under the key categoria.
	 */
	@RequestMapping(method = RequestMethod.GET, value={"id", "email", "categoria"})
	public Map consultar(	@RequestParam String search, @RequestParam int page, 
							String searchExtra, 			 HttpServletResponse resposta, 
							HttpServletRequest request){
		CriteriaDAO<Inscrito> daoCriteria = fabricaCriteria.criarCriteria( Inscrito.class )
				 .join(Inscrito.class, "idCategoriainscrito", JoinType.INNER)
				 .selecionarElementosRetorno(Inscrito.class, "Inscrito", new String[] {"idInscrito", "email", "ativo"})
				 .selecionarElementosRetorno(Categoriainscrito.class, "idCategoriainscrito", new String[] {"idCategoriainscrito", "nome"})
				 .consultar(Categoriainscrito.class, "idCategoriainscrito", "ativo", true)
				 .aliasSelecao("nome", "categoria")
				 .tratamentoEspecialApelidoJson("true", "Ativo", new String[] {"ativo"})
				 .tratamentoEspecialApelidoJson("false", "Inativo", new String[] {"ativo"})
				 .agrupar(Inscrito.class, "Inscrito", "idInscrito")
				 .paginar(
						 Paginacao.offset(page), 
						 Paginacao.linhasPorPagina
						);
		
		// The email and categoria branches use a contains match with %search%. The id branch needs
		// a numeric search, or Integer.parseInt throws before the query runs.
		if(request.getRequestURI().contains("email"))
		 	daoCriteria.consultar(Inscrito.class, "Inscrito", "email", "%" + search + "%");
		else if(request.getRequestURI().contains("id"))
			 daoCriteria.consultar(Inscrito.class, "Inscrito", "idInscrito", Integer.parseInt(search));
		else if(request.getRequestURI().contains("categoria"))
			daoCriteria.consultar(Categoriainscrito.class, "idCategoriainscrito", "nome", "%" + search + "%");

		return daoCriteria.fazerListaJson( Paginacao.linhasPorPagina, resposta );		
	}
	
	/**
	 * Returns one subscriber, with its category's id and name grouped in a separate categoria
	 * object, which is the shape atualizar reads back.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		CriteriaDAO<Inscrito> daoCriteria = fabricaCriteria.criarCriteria( Inscrito.class )
				 .join(Inscrito.class, "idCategoriainscrito", JoinType.INNER)
				 .selecionarElementosRetorno(Inscrito.class, "Inscrito", new String[] {"idInscrito", "email", "ativo"})
				 .selecionarElementosRetorno(Categoriainscrito.class, "idCategoriainscrito", new String[] {"idCategoriainscrito", "nome"})
				 .selecionarElementosEmObjetoSeparado("categoria", new String[] {"idCategoriainscrito", "nome"})
				 .consultar(Inscrito.class, "Inscrito", "idInscrito", id)
				 .agrupar(Inscrito.class, "Inscrito", "idInscrito");
			Map resp = daoCriteria.consultarUm( resposta );
				
			return resp;
	}
	
	/**
	 * The record to change is the one named by idInscrito in the body; the {id} path segment is
	 * not bound to any parameter. The keys ativo, email and categoria are all required, and the
	 * JSONObject getters throw JSONException when one is missing.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
		JSONObject obj = new JSONObject(body);

		Inscrito inscrito = (Inscrito)dao.encontrar(obj.getInt("idInscrito"), Inscrito.class);
		inscrito.setAtivo(obj.getBoolean("ativo"));
		inscrito.setEmail(obj.getString("email"));
		JSONObject categoriaJSON = obj.getJSONObject("categoria");
		Categoriainscrito categoria = (Categoriainscrito)dao.encontrar(categoriaJSON.getInt("idCategoriainscrito"), Categoriainscrito.class);
		inscrito.setIdCategoriainscrito(categoria);
		dao.atualizar(inscrito);
		Map mapa = new HashMap<>();
		mapa.put("message", "Inscrito atualizado com sucesso.");
		// The logging runs after dao.atualizar, using the new email and the subscriber id.
		log.registrarAtualizacao(inscrito.getEmail(), inscrito.getIdInscrito(), "Inscrito", request);
		return mapa;
	}

	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) throws IOException {
		Map mapa = new HashMap<>();
		// The email and id are read and logged before excluir, while the entity is still loaded. A
		// non-numeric id fails at parseInt.
		Inscrito inscrito = (Inscrito)dao.encontrar(Integer.parseInt(id), Inscrito.class);
		log.registrarExclusao(inscrito.getEmail(), inscrito.getIdInscrito(), "Inscrito", request);
		dao.excluir(inscrito);
		mapa.put("message", "Inscrito excluído com sucesso.");
		return mapa;
	}
	
}
