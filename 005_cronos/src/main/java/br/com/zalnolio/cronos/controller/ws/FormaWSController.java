/*
 * REST endpoints under api/forma that create, search, read, update and delete a Forma together
 * with its machine and its list of product links (FormaHasItem). Reads run through criteria
 * queries built from fabricaCriteria, and writes go through dao with JSON bodies mapped by
 * conversor. The detail response uses the same keys that create and update read back
 * ("maquinaForma.idMaquina", "produtoFormaList[].idProduto"), so a client can edit a fetched
 * record and post it again. Each write ends by recording a log entry for the Forma id.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Forma;
import br.com.zalnolio.cronos.pojo.FormaHasItem;
import br.com.zalnolio.cronos.pojo.FormaHasItemPK;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
@RequestMapping("api/forma")
public class FormaWSController {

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
	private ProdutoService produtoService;

	/**
	 * Delegates the product typeahead entirely to ProdutoService.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "produtos")
	public Map consultarProdutoTypeahead(@RequestParam String search, @RequestParam Integer page,
			HttpServletResponse resposta, HttpServletRequest request) {
		
		return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
		
	}	
	
	
	@RequestMapping(method = RequestMethod.GET, value = "maquinas")
	public Map consultarMaquinaTypeahead(@RequestParam String search, @RequestParam Integer page,
			HttpServletResponse resposta, HttpServletRequest request) {

		// Matches machines whose nome contains the search text anywhere (wrapped in %), returns
		// only nome and idMaquina, and pages with the shared page size.
		CriteriaDAO<Maquina> daoCriteria = fabricaCriteria.criarCriteria(Maquina.class)
				.consultar(Maquina.class, "maquina", "nome", "%" + search + "%")
				.selecionarElementosRetorno(Maquina.class, "maquina", new String[] { "nome", "idMaquina" })
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

	}

	@RequestMapping(method = RequestMethod.POST)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalArgumentException, IllegalAccessException,
					InvocationTargetException {

		// The body is parsed twice: into a Forma for its scalar fields, and as a raw JSONObject
		// for the nested machine and product list.
		JSONObject obj = new JSONObject(body);
		Forma forma = (Forma) conversor.converterObjeto(body, Forma.class);

		// Equal values pass; only minimum above maximum is rejected, e.g. minimum 5 with maximum
		// 3.
		if (forma.getQuantidadeMinimaDias() > forma.getQuantidadeMaximaDias()) {

			throw new PreCondicaoException("A quantidade mínima de dias não pode ser maior que a quantidade máxima.");

		}

		Maquina maquina = (Maquina) dao.encontrar(obj.getJSONObject("maquinaForma").getInt("idMaquina"), Maquina.class);
		forma.setMaquinaidMaquina(maquina);
		// The Forma is saved before the loop because each link key is built from forma.getId().
		dao.salvar(forma);

		JSONArray objList = obj.getJSONArray("produtoFormaList");

		for (int i = 0; i < objList.length(); i++) {

			JSONObject objItem = objList.getJSONObject(i);

			FormaHasItemPK pk = new FormaHasItemPK();
			pk.setFormaId(forma.getId());
			// A link's key pairs this forma with the product id sent as idProduto.
			pk.setItemidItem(objItem.getInt("idProduto"));

			FormaHasItem formaHasItem = new FormaHasItem(pk);
			// The converter fills the remaining link fields from the item JSON onto the instance
			// that already carries the key.
			formaHasItem = (FormaHasItem) conversor.converterObjeto(objItem.toString(), formaHasItem,
					FormaHasItem.class);

			dao.salvar(formaHasItem);

		}

		Map mapa = new HashMap<>();
		mapa.put("message", "Forma cadastrada com sucesso.");

		log.registrarCadastro(forma.getId(), "Forma", request);

		return mapa;

	}

	/**
	 * One handler serves both api/forma/nome and api/forma/id; the filter is picked from the
	 * request URI.
	 */
	@RequestMapping(method = RequestMethod.GET, value = { "nome", "id" })
	public Map consultar(@RequestParam String search, @RequestParam int page, HttpServletResponse resposta,
			HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
					InvocationTargetException {

		// Joins the machine so each row holds forma id, nomeForma and nomeMaquina; aliases keep
		// the two nome columns apart.
		CriteriaDAO<Forma> daoCriteria = fabricaCriteria.criarCriteria(Forma.class)
				.join(Forma.class, "maquinaidMaquina", JoinType.INNER)
				.selecionarElementosRetorno(Forma.class, "forma", new String[] { "id", "nome" }).aliasSelecao("nome",
						"nomeForma")
				.selecionarElementosRetorno(Maquina.class, "maquinaidMaquina", new String[] { "nome" }).aliasSelecao(
						"nome",
						"nomeMaquina")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// "nome" is checked first, so a URI containing both words filters by name; e.g.
		// /id?search=7 filters by id 7, while a non-numeric search makes Integer.parseInt throw
		// NumberFormatException.
		if (request.getRequestURI().contains("nome")) {

			daoCriteria.consultar(Forma.class, "forma", "nome", "%" + search + "%");

		}

		else if (request.getRequestURI().contains("id")) {

			daoCriteria.consultar(Forma.class, "forma", "id", Integer.parseInt(search));

		}

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

	}

	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException,
					InvocationTargetException {

		// Builds the response by hand so its keys match those that cadastrar and atualizar read.
		Map resp = new HashMap<>();

		Forma forma = (Forma) dao.encontrar(id, Forma.class);
		resp.put("nome", forma.getNome());
		resp.put("status", forma.getStatus());
		resp.put("quantidadeMinimaDias", forma.getQuantidadeMinimaDias());
		resp.put("quantidadeMaximaDias", forma.getQuantidadeMaximaDias());
		resp.put("ciclosReserva", forma.getCiclosReserva());

		// The machine query is filtered by the forma's own machine id and returned as a single
		// object under maquinaForma.
		CriteriaDAO<Maquina> daoCriteriaMaquina = fabricaCriteria.criarCriteria(Maquina.class)
				.selecionarElementosRetorno(Maquina.class, "maquina", new String[] { "idMaquina", "nome" })
				.consultar(Maquina.class, "maquinaForma", "idMaquina", forma.getMaquinaidMaquina().getIdMaquina());

		resp.put("maquinaForma", daoCriteriaMaquina.consultarUm(resposta));
		
		// Joins forma and item so each link row carries its quantidadeCiclo and grupo plus the
		// product's nome, unidadeMedida and id, renamed to idProduto to match the update input.
		CriteriaDAO<FormaHasItem> daoCriteriaProdutos = fabricaCriteria.criarCriteria(FormaHasItem.class)
				.join(FormaHasItem.class, "forma", JoinType.INNER)
				.join(FormaHasItem.class, "item", JoinType.INNER)
				.selecionarElementosRetorno(FormaHasItem.class, "formaHasItem",
							new String[] { "quantidadeCiclo", "grupo" })
				.selecionarElementosRetorno(Item.class, "item", new String[] { "nome", "idItem", "unidadeMedida" })
				.aliasSelecao("idItem", "idProduto")
				.tratamentoEspecialJson("valor4casas", new String[] { "quantidadeCiclo" }).consultar(Forma.class,
						"forma", "id", id);

		resp.put("produtoFormaList", daoCriteriaProdutos.fazerListaJson());

		return resp;

	}

	@RequestMapping(method = RequestMethod.DELETE, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {

		Map resp = new HashMap<>();
		Forma forma = (Forma) dao.encontrar(id, Forma.class);
		// The deletion is logged with the forma's id before the entity is removed.
		log.registrarExclusao(forma.getId(), "Forma", request);

		dao.excluir(forma);
		resp.put("message", "Forma excluída com sucesso.");

		return resp;

	}

	@RequestMapping(method = RequestMethod.POST, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, @PathVariable Integer id, HttpServletResponse resposta,
			HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
					InvocationTargetException {

		JSONObject obj = new JSONObject(body);

		// Scalar fields and the machine are replaced from the body; all of them are required keys
		// in the JSON.
		Forma forma = (Forma) dao.encontrar(id, Forma.class);
		forma.setNome(obj.getString("nome"));
		forma.setStatus(obj.getString("status"));
		forma.setQuantidadeMaximaDias(obj.getInt("quantidadeMaximaDias"));
		forma.setQuantidadeMinimaDias(obj.getInt("quantidadeMinimaDias"));
		forma.setCiclosReserva(obj.getInt("ciclosReserva"));

		Maquina maquina = (Maquina) dao.encontrar(obj.getJSONObject("maquinaForma").getInt("idMaquina"), Maquina.class);
		forma.setMaquinaidMaquina(maquina);

		dao.atualizar(forma);

		JSONArray objNewList = obj.getJSONArray("produtoFormaList");

		List<FormaHasItem> novaLista = new ArrayList<>();

		// An update must keep at least one product link; an empty produtoFormaList is rejected.
		if (objNewList.length() == 0) {

			throw new PreCondicaoException("Não é possível excluir todos os blocos.");

		}

		for (int i = 0; i < objNewList.length(); i++) {

			JSONObject objNew = objNewList.getJSONObject(i);

			// The product is loaded so that a newly created link can be tied to both its forma and
			// its item.
			Item item = (Item) dao.encontrar(objNew.getInt("idProduto"), Item.class);

			FormaHasItemPK pk = new FormaHasItemPK();
			pk.setFormaId(forma.getId());
			pk.setItemidItem(objNew.getInt("idProduto"));
			// Looks up an existing link by the composite key; when the lookup yields null a new
			// link is built.
			FormaHasItem formaHasItem = (FormaHasItem) dao.encontrar(pk, FormaHasItem.class);

			if (Objects.isNull(formaHasItem)) {

				formaHasItem = new FormaHasItem(pk);
				formaHasItem.setForma(forma);
				formaHasItem.setItem(item);

			}

			formaHasItem = (FormaHasItem) conversor.converterObjeto(objNew.toString(), formaHasItem,
					FormaHasItem.class);

			novaLista.add(formaHasItem);

			// Membership in the forma's current link list decides between updating and saving.
			if (forma.getFormaHasItemList().contains(formaHasItem)) {

				dao.atualizar(formaHasItem);

			}

			else {

				dao.salvar(formaHasItem);

			}

		}

		// Iterates over a copy so removing from the forma's live list does not disturb the loop;
		// links absent from the request are deleted.
		for (FormaHasItem f : new ArrayList<>(forma.getFormaHasItemList())) {

			if (!novaLista.contains(f)) {

				dao.excluir(f);
				// Keeps the in-memory list in step with the deleted rows.
				forma.getFormaHasItemList().remove(f);

			}

		}

		Map mapa = new HashMap<>();
		mapa.put("message", "Forma atualizada com sucesso.");

		log.registrarAtualizacao(forma.getId(), "Forma", request);

		return mapa;

	}

}
