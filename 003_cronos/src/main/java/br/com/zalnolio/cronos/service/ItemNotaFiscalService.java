/*
 * Manages tax item categories (Categoriatributariaitem) and the Impostoitem records that tie an
 * item to ICMS, PIS, COFINS and CFOP categories. When the optional EmpresaNotaFiscalInterface
 * supplies a company id, the category queries add a join on empresaIdPessoa so results are limited
 * to that company. Creating or updating a category goes through verificarSeExisteCategoria to
 * reject duplicates and through verificarPadrao to keep a single default category.
 * getCategoriaImposto merges the unpaginated lists of this and the other tax services into one
 * map. detalhesItemImposto marks that map with selecionado flags, and getImpostoItem reads the
 * flags back to rewrite the link tables with native SQL.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.CategoriaItemNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ItemNotaFiscalService {

	@Autowired
	private NotaFiscalConnectionService notaFiscalConnectionService;

	@Autowired
	private DAOBase dao;

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private JsonConversor conversor;

	@Autowired
	private LogService log;

	@Autowired
	private COFINSNotaFiscalService cOFINSNotaFiscalService;

	@Autowired
	private PISNotaFiscalService pISNotaFiscalService;

	@Autowired
	private ICMSNotaFiscalService iCMSNotaFiscalService;

	@Autowired
	private CFOPNotaFiscalService cFOPNotaFiscalService;

	@Autowired
	private IPINotaFiscalService ipiNotaFiscalService;

	/**
	 * Supplies getNomeBanco(), the schema prefix placed before every table name in the native
	 * INSERT and DELETE statements below.
	 */
	@Autowired
	@Qualifier("configurationNotaFiscal")
	private ConfigurationNotaFiscalDTO config;

	/**
	 * Runs the native SQL that inserts and deletes rows in the icms, pis, cofins and cfop
	 * impostoitem link tables.
	 */
	@Autowired
	private QueryDAO queryDAO;

	/**
	 * Optional bean. When none is present this field is null, the company id stays null
	 * throughout, and no query is limited to a company.
	 */
	@Autowired(required=false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

	/**
	 * Optional bean. When absent, new categories come from the no-arg constructor and updates load
	 * by plain id; otherwise it builds and finds categories for the company id.
	 */
	@Autowired(required=false)
	private CategoriaItemNotaFiscalInterface categoriaItemNotaFiscalInterface;

	/*
	 * Endpoint utilizado para realizar um Typeahead com as opções de NCM
	 * A consulta é feita pelo serviço de conexão da nota fiscal
	 */
	public String consultarNCMTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
		return notaFiscalConnectionService.consultarNCMTypeahead(search, searchExtra, page, request);
	}

	/*
	 * Endpoint utilizado para realizar um Typeahead com as opções de CEST
	 * A consulta é feita pelo serviço de conexão da nota fiscal
	 */
	public String consultarCESTTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
		return notaFiscalConnectionService.consultarCESTTypeahead(search, searchExtra, page, request);
	}

	/*
	 * Endpoint utilizado para cadastrar a categoria
	 */
	@Transactional
	public Map cadastrarCategoriaItem(String body, HttpServletRequest request) {
		// The company id is resolved first so that the hook can attach the company to the new
		// category before the body is applied.
		Categoriatributariaitem categoria = null;
		Integer idEmpresa = null;
		if (empresaNotaFiscalInterface != null) { // Ele vai retornar a empresa que está servindo o serviço
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		if (categoriaItemNotaFiscalInterface == null) {
			categoria = new Categoriatributariaitem();
		} else {
			categoria = categoriaItemNotaFiscalInterface.criarCategoriaItem(idEmpresa); // Essa chamada gera o item categoria com uma empresa (se possuir uma)
		}
		// The JSON body is converted with the prepared instance passed in, and the returned object
		// replaces the local reference.
		categoria = (Categoriatributariaitem) conversor.converterObjeto(body, categoria, Categoriatributariaitem.class);
		// Duplicate check that needs NCM, CEST, cEAN and cEAN tributável to match together within
		// the company. The new category has no id yet, so any match is a conflict.
		Categoriatributariaitem categoriaExistente = verificarSeExisteCategoria(categoria.getNcm(), categoria.getCest(), categoria.getCean(), categoria.getCeanTrib(), idEmpresa);
		if (!Objects.isNull(categoriaExistente)) {
			throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() +  " já possui esses mesmos dados");
		}
		// Aqui ele vai verificar se tem uma categoria com o campo "padrão", e caso tenha "true", ira atualizar a categoria antiga colocando para "false"
		verificarPadrao(categoria, categoria.getPadrao(), idEmpresa);
		// The save happens only after verificarPadrao has settled the padrao flag, so the stored
		// value already follows the one-default rule.
		dao.salvar(categoria);
		// The response returns the id and nome read from the entity after the save.
		Map mapa = new HashMap();
		mapa.put("message", "Categoria Imposto Item cadastrada com sucesso.");
		mapa.put("id", categoria.getId());
		mapa.put("nome", categoria.getNome());
		log.registrarCadastro(categoria.getNome(), "Categoria Imposto Item", request);
		return mapa;
	}

	/*
	 * Se não houver outra categoria padrão, esta passa a ser a padrão
	 * Se esta for marcada como padrão, a antiga categoria padrão passa a ser normal
	 * Só será lançado erro caso a pessoa tente atualizar uma categoria como Padrão->Normal
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private void verificarPadrao(Categoriatributariaitem categoria, boolean valorPadraoAntigo, Integer idEmpresa) {
		// Counts default categories other than this one. The criteria starts from padrao = true,
		// is scoped to the company when there is one, and excludes this category's id when it has
		// one.
		CriteriaDAO<Categoriatributariaitem> criteria = fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
				.consultar(Categoriatributariaitem.class, "categoria", "padrao", true);
		if (idEmpresa != null) {
			criteria
					.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Categoriatributariaitem.class, "empresaIdPessoa", "pessoa", idEmpresa)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
		}
		// A new category has no id, so nothing is excluded. During an update the row itself,
		// already written with its new flag, must not count as the other default.
		if (categoria.getId() != null) {
			criteria.consultarDiferente(Categoriatributariaitem.class, "categoria", "id", categoria.getId());
		}
		// Example: updating category 3, the only default, with padrao false gives an other-default
		// count of 0, so padrao is set back to true and 3 stays default. Saving category 7 with
		// padrao true while 3 is default gives a count of 1, and 3 is demoted.
		if (criteria.contarResultados() == 0) {
			categoria.setPadrao(true);
		} else if (categoria.getPadrao()) {
			// While the one-default rule holds, this list has a single entry, so demoting the
			// first entry clears the previous default.
			Categoriatributariaitem categoriaAntiga = criteria.fazerLista().get(0);
			categoriaAntiga.setPadrao(false);
			dao.atualizar(categoriaAntiga);
		} else if (valorPadraoAntigo) {
			// Reached only when another default exists, this category is not being marked default,
			// and it was default before the change. cadastrarCategoriaItem passes the new value as
			// the old one, so this branch cannot fire for a new category.
			throw new PreCondicaoException("Essa categoria é padrão, por isso, não pode ser atualizada como normal. Para fazer isso, você deve transformar outra categoria em padrão.");
		}
	}

	/*
	 * Endpoint que realiza as consultas
	 * Ele pode consultar pelo nome ou por ID
	 * Após isso ele retorna todos os resultados encontrados
	 */
	public Map consultarCategoriaItem(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {
		// Ele valida se existe uma classe que implementa a interface
		Integer empresaIDPessoa = null;
		// Resolves the company from the request and delegates to the five-argument overload, which
		// runs the actual query.
		if (empresaNotaFiscalInterface != null) {
			empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		return consultarCategoriaItem(search, page, resposta, request, empresaIDPessoa);
	}

	/*
	 * Endpoint que retorna TODOS os tipos de categoria padrão existente
	 */
	public List<Categoriatributariaitem> getCategoriasPadrao(HttpServletRequest request) {
		// Without the company hook this returns every default category in the table. With the
		// hook, the join and company filter are added for the resolved id.
		CriteriaDAO<Categoriatributariaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
				.consultar(Categoriatributariaitem.class, "Categoriatributariaitem", "padrao", true);
		Integer empresaIDPessoa = null;
		if (empresaNotaFiscalInterface != null) {
			empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
		}
		return daoCriteria.fazerLista();
	}

	/*
	 * Busca se existe a categoria com o determinado NCM, CEST, cEAN e cEAN tributável
	 * Ele não vai verificar se ele está padrão ou não
	 */
	public Categoriatributariaitem verificarSeExisteCategoria(String ncm, String cest, String cean, String ceanTrib, Integer idEmpresa) {
		// All four fields are matched together, so two categories that differ only in cEAN are not
		// duplicates.
		CriteriaDAO<Categoriatributariaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
				.consultar(Categoriatributariaitem.class, "Categoriatributariaitem", "cest", cest)
				.consultar(Categoriatributariaitem.class, "Categoriatributariaitem", "cean", cean)
				.consultar(Categoriatributariaitem.class, "Categoriatributariaitem", "ceanTrib", ceanTrib)
				.consultar(Categoriatributariaitem.class, "Categoriatributariaitem", "ncm", ncm);
		if (idEmpresa != null) {
			daoCriteria.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
		}
		// Only the first match is returned. Null means none was found, which callers treat as no
		// duplicate.
		List<Categoriatributariaitem> lista = daoCriteria.fazerLista();
		if (lista.size() > 0) {
			return lista.get(0);
		}
		return null;
	}

	/*
	 * Verifica se possui uma categoria pelo NCM e CEST
	 * Se não possuir no banco, ele cria
	 */
	public Categoriatributariaitem getOuCriarCategoriaPorNCMCEST(String ncm, String cest, Integer idEmpresa, String nome) {
		// Looks up by NCM and CEST, passing null for both cEAN values. When nothing matches, a new
		// category is built (through the hook when present) and saved with the given nome.
		Categoriatributariaitem categoria = verificarSeExisteCategoria(ncm, cest, null, null, idEmpresa);
		if (Objects.isNull(categoria)) {
			if (categoriaItemNotaFiscalInterface == null) {
				categoria = new Categoriatributariaitem();
			} else {
				categoria = categoriaItemNotaFiscalInterface.criarCategoriaItem(idEmpresa);
			}
			categoria.setNcm(ncm);
			categoria.setCest(cest);
			categoria.setNome(nome);
			// verificarPadrao is not called here, so the padrao flag is whatever the new instance
			// carries.
			dao.salvar(categoria);
		}
		return categoria;
	}



	/**
	 * page -1 means no pagination and returns a map keyed categoriaItemList, which
	 * getCategoriaImposto merges with the other services' lists. Any other page value paginates
	 * and writes the listing through the response. Only id, nome, padrao and ncm are selected.
	 */
	public Map consultarCategoriaItem(String search, int page, HttpServletResponse resposta, HttpServletRequest request, Integer empresaIDPessoa) {
		CriteriaDAO<Categoriatributariaitem> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
				.selecionarElementosRetorno(Categoriatributariaitem.class, "categoria", new String[]{"id", "nome", "padrao", "ncm"})
				.aliasSelecao("csosn", "cst");
		if (page != -1) {
			// The offset and the page size both come from Paginacao, and the same linhasPorPagina
			// is passed again to fazerListaJson below.
			daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
		}
		// Caso não tenha ninguem implementado, empresaIDPessoa vai ser null
		if (empresaIDPessoa != null) {
			daoCriteria.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
		}
		// The filter is chosen from the request URI, and "/nome" is checked first. "/nome" wraps
		// search in % wildcards; "/id" parses search as an integer and throws
		// NumberFormatException on text; with neither, no filter is added. Calls from
		// getCategoriaImposto reuse the caller's request, so that request's URI decides the filter
		// too.
		if (request.getRequestURI().contains("/nome")) {
			daoCriteria.consultar(Categoriatributariaitem.class, "categoria", "nome", "%" + search + "%");
		} else if (request.getRequestURI().contains("/id")) {
			daoCriteria.consultar(Categoriatributariaitem.class, "categoria", "id", Integer.parseInt(search));
		}
		// Only the paginated listing rewrites padrao true/false as Padrão/Normal. The unpaginated
		// list keeps the raw values for the tax screens.
		if (page != -1) {
			// Ele mostra a coluna apenas como Padrão ou Normal.
			daoCriteria
					.tratamentoEspecialApelidoJson("true", "Padrão", new String[]{"padrao"})
					.tratamentoEspecialApelidoJson("false", "Normal", new String[]{"padrao"});
			return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
		} else {
			// This key is the one detalhesItemImposto looks up and marks with selecionado flags.
			Map mapa = new HashMap();
			mapa.put("categoriaItemList", daoCriteria.fazerListaJson());
			return mapa;
		}
	}

	/*
	 * Endpoint utilizado para pegar as informações de uma determinada categoria, caso ele possua empresa, a consulta fica restrita a ela
	 */
	public Map informacoesCategoriaItem(Integer id, HttpServletResponse response, HttpServletRequest request) {
		// The company is resolved first so that the lookup by id also requires the category to
		// belong to that company.
		Integer empresaIDPessoa = null;
		if (empresaNotaFiscalInterface != null) {
			empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		CriteriaDAO criteria =  fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
				.consultar(Categoriatributariaitem.class, "categoria", "id", id)
				.selecionarElementosRetorno(Categoriatributariaitem.class, "categoria", new String[]{"id", "nome", "ncm", "padrao", "cean", "ceanTrib", "indicadorProducaoEscalaRelevante", "cest", "cnpjFabricante", "informacoesComplementares"});
		if (empresaIDPessoa != null) {
			criteria.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
		}
		// The returned map holds the columns listed in selecionarElementosRetorno above.
		Map resp = criteria.consultarUm(response);
		return resp;
	}

	/*
	 * Endpoint utilizado para atualizar as informações de uma determinada categoria
	 * Ele também vai verificar se está sendo atualizado o valor de Padrão
	 */
	@Transactional
	public Map atualizarCategoriaItem(Integer id, String body, HttpServletRequest request) {
		// With the category hook present, the category is loaded for the id and company; otherwise
		// it is a plain find by id.
		Integer idEmpresa = null;
		if (empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Categoriatributariaitem categoria;
		if (categoriaItemNotaFiscalInterface == null) {
			categoria = dao.encontrar(id, Categoriatributariaitem.class);
		} else {
			categoria = categoriaItemNotaFiscalInterface.encontrarCategoriaItem(id, idEmpresa);
		}
		// Captured before the body is applied, because the conversion may overwrite padrao and
		// verificarPadrao needs to know whether this category was default before.
		boolean valorPadraoAntigo = categoria.getPadrao();
		categoria = (Categoriatributariaitem) conversor.converterObjeto(body, categoria, Categoriatributariaitem.class);
		// The duplicate check runs on the values after the body is applied. A match whose id
		// equals this category's id is the row itself and is allowed.
		Categoriatributariaitem categoriaExistente = verificarSeExisteCategoria(categoria.getNcm(), categoria.getCest(), categoria.getCean(), categoria.getCeanTrib(), idEmpresa);
		// A própria categoria sendo atualizada não conta como duplicada
		if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), categoria.getId())) {
			throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() +  " já possui esses mesmos dados");
		}
		// The update is written before verificarPadrao so the flag logic sees the new values.
		// verificarPadrao may still set padrao back to true on this same instance or throw.
		dao.atualizar(categoria);
		verificarPadrao(categoria, valorPadraoAntigo, idEmpresa);
		Map mapa = new HashMap();
		mapa.put("message", "Categoria Imposto Item atualizada com sucesso.");
		log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria Imposto Item", request);
		return mapa;
	}

	/*
	 * Endpoint utilizado para excluir uma determinada categoria
	 * Ele está validando se a categoria esta no padrão ou não
	 */
	@Transactional
	public Map excluirCategoriaItem(Integer id, HttpServletRequest request) {
		// A user tied to a company can delete only that company's categories. The lookup joins on
		// empresaIdPessoa and filters by both the company and the id.
		Integer empresaIDEmpresa = null;
		if (empresaNotaFiscalInterface != null) {
			empresaIDEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// Ele faz uma verificação extra, para pessoa não tentar pegar entidades que não possuem ela permissão
		Categoriatributariaitem categoria;
		if (empresaIDEmpresa == null) {
			categoria = dao.encontrar(id, Categoriatributariaitem.class);
		} else {
			CriteriaDAO<Categoriatributariaitem> criteria = fabricaCriteria.criarCriteria(Categoriatributariaitem.class)
					.join(Categoriatributariaitem.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDEmpresa)
					.consultar(Categoriatributariaitem.class, "categoria", "id", id)
					.agrupar(Categoriatributariaitem.class, "categoria", "id");
			try {
				// An empty result means the id does not exist for this company, and it is reported
				// as a permission error rather than as not-found.
				categoria = (Categoriatributariaitem) criteria.fazerLista().get(0);
			} catch (IndexOutOfBoundsException e) {
				throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
			}
		}
		// The default category can never be deleted. Another category must first be made default
		// through an update.
		if (categoria.getPadrao()) {
			throw new PreCondicaoException("Você não pode excluir a categoria padrão");
		}
		dao.excluir(categoria);
		// The log entry uses the name and id still held by the in-memory entity after the delete.
		log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria Imposto Item", request);
		String mensagem = "Categoria Imposto Item excluída com sucesso.";
		Map mapa = new HashMap();
		mapa.put("message", mensagem);
		return mapa;
	}

	/*
	 * Endpoint utilizado para retornar as categorias de imposto (todas elas de cada imposto)
	 */
	public Map getCategoriaImposto(HttpServletResponse response, HttpServletRequest request) {
		// Each service is asked for its full unpaginated list, with an empty search and the same
		// company id. The maps are merged with putAll, so a later service would overwrite any key
		// reused by an earlier one.
		Integer idEmpresa = null;
		if (empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Map mapa = new HashMap();
		mapa.putAll(consultarCategoriaItem("", -1,  response,  request, idEmpresa));
		mapa.putAll(cOFINSNotaFiscalService.consultarCategoriaCOFINS("", -1,  response,  request, idEmpresa));
		mapa.putAll(iCMSNotaFiscalService.consultarCategoriaICMS("", -1,  response,  request, idEmpresa));
		mapa.putAll(pISNotaFiscalService.consultarCategoriaPIS("", -1,  response,  request, idEmpresa));
		mapa.putAll(cFOPNotaFiscalService.consultarCategoriaCFOP("", -1,  response,  request, idEmpresa));
		mapa.putAll(ipiNotaFiscalService.consultarCategoriaIPI("", -1,  response,  request, idEmpresa));
		return mapa;
	}

	/*
	 * Método utilizado para cadastrar ou atualizar o imposto a partir de um JSON com as categorias selecionadas.
	 * Se nenhuma categoria estiver selecionada, o imposto é excluído e o retorno é null.
	 */
	@Transactional
	public Impostoitem getImpostoItem(JSONObject impostoJSON) {
		// When id is missing or not an integer, getInt throws JSONException and imposto stays
		// null, so the record is handled as a new one.
		Impostoitem imposto = null;
		try {
			Integer idImpostoItem = impostoJSON.getInt("id");
			imposto = dao.encontrar(idImpostoItem, Impostoitem.class);
		} catch (JSONException e) {
			Integer idImpostoItem = null;
		}
		// Without modificado set to true nothing is changed, and the loaded record (or null) is
		// returned as is.
		if (impostoJSON.has("modificado") && impostoJSON.getBoolean("modificado")) {
			if (Objects.isNull(imposto)) {
				imposto = new Impostoitem();
			}
			// getJSONArray throws JSONException when a key is absent, so all five lists must be
			// present once modificado is set.
			JSONArray categoriaICMSList = impostoJSON.getJSONArray("categoriaICMSList");
			JSONArray categoriaPISList = impostoJSON.getJSONArray("categoriaPISList");
			JSONArray categoriaCOFINSList = impostoJSON.getJSONArray("categoriaCOFINSList");
			JSONArray categoriaCFOPList = impostoJSON.getJSONArray("categoriaCFOPList");
			JSONArray categoriaItemList = impostoJSON.getJSONArray("categoriaItemList");
			// Each old list snapshots the links the entity had before this call. A null collection
			// is treated as empty.
			List<Categoriatributariaicms> categoriatributariaicmsListAntiga;
			if (imposto.getCategoriatributariaicmsList() != null) {
				categoriatributariaicmsListAntiga = imposto.getCategoriatributariaicmsList();
			} else {
				categoriatributariaicmsListAntiga = new ArrayList<>();
			}
			List<Categoriatributariaicms> categoriatributariaicmsList = new ArrayList<>();
			// Only entries with selecionado set to true are kept, and each one is reloaded by its
			// id.
			for (int i = 0; i < categoriaICMSList.length(); i++) {
				JSONObject categoria = categoriaICMSList.getJSONObject(i);
				if (categoria.has("selecionado") && categoria.getBoolean("selecionado")) {
					categoriatributariaicmsList.add(dao.encontrar(categoria.getInt("id"), Categoriatributariaicms.class));
				}
			}
			List<Categoriatributariapis> categoriatributariapisListAntiga;
			if (imposto.getCategoriatributariapisList() != null) {
				categoriatributariapisListAntiga = imposto.getCategoriatributariapisList();
			} else {
				categoriatributariapisListAntiga = new ArrayList<>();
			}
			List<Categoriatributariapis> categoriatributariapisList = new ArrayList<>();
			for (int i = 0; i < categoriaPISList.length(); i++) {
				JSONObject categoria = categoriaPISList.getJSONObject(i);
				if (categoria.has("selecionado") && categoria.getBoolean("selecionado")) {
					// Same selection rule for PIS entries.
					categoriatributariapisList.add(dao.encontrar(categoria.getInt("id"), Categoriatributariapis.class));
				}
			}
			List<Categoriatributariacofins> categoriatributariacofinsListAntiga;
			if (imposto.getCategoriatributariacofinsList() != null) {
				categoriatributariacofinsListAntiga = imposto.getCategoriatributariacofinsList();
			} else {
				categoriatributariacofinsListAntiga = new ArrayList<>();
			}
			List<Categoriatributariacofins> categoriatributariacofinsList = new ArrayList<>();
			for (int i = 0; i < categoriaCOFINSList.length(); i++) {
				JSONObject categoria = categoriaCOFINSList.getJSONObject(i);
				if (categoria.has("selecionado") && categoria.getBoolean("selecionado")) {
					// Same selection rule for COFINS entries.
					categoriatributariacofinsList.add(dao.encontrar(categoria.getInt("id"), Categoriatributariacofins.class));
				}
			}
			List<Categoriatributariacfop> categoriatributariacfopListAntiga;
			if (imposto.getCategoriatributariacfopList() != null) {
				categoriatributariacfopListAntiga = imposto.getCategoriatributariacfopList();
			} else {
				categoriatributariacfopListAntiga = new ArrayList<>();
			}
			List<Categoriatributariacfop> categoriatributariacfopList = new ArrayList<>();
			for (int i = 0; i < categoriaCFOPList.length(); i++) {
				JSONObject categoria = categoriaCFOPList.getJSONObject(i);
				if (categoria.has("selecionado") && categoria.getBoolean("selecionado")) {
					// Same selection rule for CFOP entries.
					categoriatributariacfopList.add(dao.encontrar(categoria.getInt("id"), Categoriatributariacfop.class));
				}
			}
			// Only one item category is kept. When several are selected, the last one in the array
			// wins.
			Categoriatributariaitem categoriaitem = null;
			for (int i = 0; i < categoriaItemList.length(); i++) {
				JSONObject categoria = categoriaItemList.getJSONObject(i);
				if (categoria.has("selecionado") && categoria.getBoolean("selecionado")) {
					categoriaitem = dao.encontrar(categoria.getInt("id"), Categoriatributariaitem.class);
				}
			}
			// A selected item category or at least one selected ICMS, PIS, COFINS or CFOP category
			// is enough to keep the record.
			boolean possuiCategoria = categoriaitem != null || !categoriatributariaicmsList.isEmpty() || !categoriatributariapisList.isEmpty() || !categoriatributariacofinsList.isEmpty() || !categoriatributariacfopList.isEmpty();
			// Ele apenas insere no banco de dados caso tenha alguma categoria, e ele ainda não foi inserido
			if (imposto.getId() == null && possuiCategoria) {
				// A new record is saved before the link rows are inserted, so that imposto.getId()
				// is available for them.
				dao.salvar(imposto);
			}
			// Ele apenas cria ligações caso não possua elas na entidade antes da atualização
			if (!categoriatributariaicmsList.isEmpty()) {
				// contains on the old list relies on the entities' equals. A category that was
				// already linked gets no second INSERT.
				for (Categoriatributariaicms categoriatributariaicms : categoriatributariaicmsList) {
					if (!categoriatributariaicmsListAntiga.contains(categoriatributariaicms)) {
						ligarImpostoCategoriaICMS(imposto.getId(), categoriatributariaicms.getId());
					}
				}
			}
			if (!categoriatributariapisList.isEmpty()) {
				for (Categoriatributariapis categoriatributariapis : categoriatributariapisList) {
					// Same rule for PIS: only newly selected categories get a link row.
					if (!categoriatributariapisListAntiga.contains(categoriatributariapis)) {
						ligarImpostoCategoriaPIS(imposto.getId(), categoriatributariapis.getId());
					}
				}
			}
			if (!categoriatributariacofinsList.isEmpty()) {
				for (Categoriatributariacofins categoriatributariacofins : categoriatributariacofinsList) {
					// Same rule for COFINS: only newly selected categories get a link row.
					if (!categoriatributariacofinsListAntiga.contains(categoriatributariacofins)) {
						ligarImpostoCategoriaCOFINS(imposto.getId(), categoriatributariacofins.getId());
					}
				}
			}
			if (!categoriatributariacfopList.isEmpty()) {
				for (Categoriatributariacfop categoriatributariacfop : categoriatributariacfopList) {
					// Same rule for CFOP: only newly selected categories get a link row.
					if (!categoriatributariacfopListAntiga.contains(categoriatributariacfop)) {
						ligarImpostoCategoriaCFOP(imposto.getId(), categoriatributariacfop.getId());
					}
				}
			}
			// Remove as ligações com categorias que não estão mais selecionadas
			for (Categoriatributariaicms categoriatributariaicms : categoriatributariaicmsListAntiga) {
				// A category that was linked but is no longer selected has its link row deleted
				// directly. The loaded lists on imposto are not updated by these statements.
				if (!categoriatributariaicmsList.contains(categoriatributariaicms)) {
					StringBuilder sb = new StringBuilder("");
					sb.append("DELETE FROM ").append(config.getNomeBanco()).append(".icmsimpostoitem WHERE impostoitem_id = :idImpostoItem AND categoriatributariaicms_id = :idCategoria");
					Query query = queryDAO.criarNativeQuery(sb.toString());
					query.setParameter("idCategoria", categoriatributariaicms.getId());
					query.setParameter("idImpostoItem", imposto.getId());
					queryDAO.executarQuery(query);
				}
			}
			for (Categoriatributariapis categoriatributariapis : categoriatributariapisListAntiga) {
				// Same removal for PIS links that are no longer selected.
				if (!categoriatributariapisList.contains(categoriatributariapis)) {
					StringBuilder sb = new StringBuilder("");
					sb.append("DELETE FROM ").append(config.getNomeBanco()).append(".pisimpostoitem WHERE impostoitem_id = :idImpostoItem AND categoriatributariapis_id = :idCategoria");
					Query query = queryDAO.criarNativeQuery(sb.toString());
					query.setParameter("idCategoria", categoriatributariapis.getId());
					query.setParameter("idImpostoItem", imposto.getId());
					queryDAO.executarQuery(query);
				}
			}
			for (Categoriatributariacofins categoriatributariacofins : categoriatributariacofinsListAntiga) {
				// Same removal for COFINS links that are no longer selected.
				if (!categoriatributariacofinsList.contains(categoriatributariacofins)) {
					StringBuilder sb = new StringBuilder("");
					sb.append("DELETE FROM ").append(config.getNomeBanco()).append(".cofinsimpostoitem WHERE impostoitem_id = :idImpostoItem AND categoriatributariacofins_id = :idCategoria");
					Query query = queryDAO.criarNativeQuery(sb.toString());
					query.setParameter("idCategoria", categoriatributariacofins.getId());
					query.setParameter("idImpostoItem", imposto.getId());
					queryDAO.executarQuery(query);
				}
			}
			for (Categoriatributariacfop categoriatributariacfop : categoriatributariacfopListAntiga) {
				// Same removal for CFOP links that are no longer selected.
				if (!categoriatributariacfopList.contains(categoriatributariacfop)) {
					StringBuilder sb = new StringBuilder("");
					sb.append("DELETE FROM ").append(config.getNomeBanco()).append(".cfopimpostoitem WHERE impostoitem_id = :idImpostoItem AND categoriatributariacfop_id = :idCategoria");
					Query query = queryDAO.criarNativeQuery(sb.toString());
					query.setParameter("idCategoria", categoriatributariacfop.getId());
					query.setParameter("idImpostoItem", imposto.getId());
					queryDAO.executarQuery(query);
				}
			}
			// The item category is set on the entity itself. The four category lists, by contrast,
			// are kept only through the native link rows.
			imposto.setCategoriatributariaitemId(categoriaitem);
			// Sem nenhuma categoria, o imposto é excluído
			if (!possuiCategoria) {
				// With nothing selected, the record is removed and null is returned, which tells
				// the caller that no imposto applies.
				dao.excluir(imposto);
				return null;
			}
			// Persists the item category change and any other entity state; the link tables were
			// already written above.
			dao.atualizar(imposto);
		}
		return imposto;
	}


	/**
	 * Inserts one row into the ICMS link table. Duplicates are not checked here; getImpostoItem
	 * skips categories already in the old list.
	 */
	@Transactional
	public void ligarImpostoCategoriaICMS(Integer idImposto, Integer idCategoria) {
		StringBuilder sb = new StringBuilder("");
		sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".icmsimpostoitem (impostoitem_id, categoriatributariaicms_id) VALUES (:idImpostoItem, :idCategoria);");
		Query query = queryDAO.criarNativeQuery(sb.toString());
		query.setParameter("idCategoria", idCategoria);
		query.setParameter("idImpostoItem", idImposto);
		queryDAO.executarQuery(query);
	}

	/**
	 * Inserts one row into the CFOP link table, with the same lack of duplicate check as the ICMS
	 * variant.
	 */
	@Transactional
	public void ligarImpostoCategoriaCFOP(Integer idImposto, Integer idCategoria) {
		StringBuilder sb = new StringBuilder("");
		sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".cfopimpostoitem (impostoitem_id, categoriatributariacfop_id) VALUES (:idImpostoItem, :idCategoria);");
		Query query = queryDAO.criarNativeQuery(sb.toString());
		query.setParameter("idCategoria", idCategoria);
		query.setParameter("idImpostoItem", idImposto);
		queryDAO.executarQuery(query);
	}

	/**
	 * Inserts one row into the PIS link table, with the same lack of duplicate check as the ICMS
	 * variant.
	 */
	@Transactional
	public void ligarImpostoCategoriaPIS(Integer idImposto, Integer idCategoria) {
		StringBuilder sb = new StringBuilder("");
		sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".pisimpostoitem (impostoitem_id, categoriatributariapis_id) VALUES (:idImpostoItem, :idCategoria);");
		Query query = queryDAO.criarNativeQuery(sb.toString());
		query.setParameter("idCategoria", idCategoria);
		query.setParameter("idImpostoItem", idImposto);
		queryDAO.executarQuery(query);
	}

	/**
	 * Inserts one row into the COFINS link table, with the same lack of duplicate check as the
	 * ICMS variant.
	 */
	@Transactional
	public void ligarImpostoCategoriaCOFINS(Integer idImposto, Integer idCategoria) {
		StringBuilder sb = new StringBuilder("");
		sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".cofinsimpostoitem (impostoitem_id, categoriatributariacofins_id) VALUES (:idImpostoItem, :idCategoria);");
		Query query = queryDAO.criarNativeQuery(sb.toString());
		query.setParameter("idCategoria", idCategoria);
		query.setParameter("idImpostoItem", idImposto);
		queryDAO.executarQuery(query);
	}


	/*
	 * Retorna todas as categorias de imposto, marcando como selecionadas as que estão ligadas ao Imposto Item
	 */
	@Transactional(readOnly = true)
	public Map detalhesItemImposto(HttpServletResponse resposta, HttpServletRequest request, String id) {
		// A non-numeric id, such as an empty string, becomes null. The response is then the plain
		// category lists with id null.
		Integer idImpostoItem;
		try {
			idImpostoItem = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			idImpostoItem = null;
		}
		// The full lists are built first. The selection flags are then written into these maps in
		// place.
		Map mapa = getCategoriaImposto(resposta, request);
		// Ele pode vir nulo em alguns casos
		if (idImpostoItem != null) {
			// A null result from the lookup skips the marking, and the lists are returned unmarked
			// with the parsed id.
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);
			if (impostoItem != null) {
				List<Categoriatributariaicms> categoriatributariaicmsList = impostoItem.getCategoriatributariaicmsList();
				List<Categoriatributariapis> categoriatributariapisList = impostoItem.getCategoriatributariapisList();
				List<Categoriatributariacofins> categoriatributariacofinsList = impostoItem.getCategoriatributariacofinsList();
				List<Categoriatributariacfop> categoriatributariacfopList = impostoItem.getCategoriatributariacfopList();
				Categoriatributariaitem categoriaitem = impostoItem.getCategoriatributariaitemId();
				categoriatributariaicmsList.size();
				for (Categoriatributariaicms categoriatributariaicms : categoriatributariaicmsList) {
					// For each linked ICMS category, the map with the same id gets selecionado set
					// to the string "true". org.json's getBoolean accepts that string when
					// getImpostoItem reads the map back.
					List<Map> categoriaICMSList = (List<Map>) mapa.get("categoriaICMSList");
					for (Map map : categoriaICMSList) {
						Integer idCategoria = (Integer)map.get("id");
						// The id in the map is cast to Integer before the comparison, so equals
						// compares two Integer ids.
						if (categoriatributariaicms.getId().equals(idCategoria)) {
							map.put("selecionado", "true");
							break;
						}
					}
				}
				categoriatributariapisList.size();
				for (Categoriatributariapis categoriatributariapis : categoriatributariapisList) {
					// Same marking for the linked PIS categories.
					List<Map> categoriaPISList = (List<Map>) mapa.get("categoriaPISList");
					for (Map map : categoriaPISList) {
						Integer idCategoria = (Integer)map.get("id");
						if (categoriatributariapis.getId().equals(idCategoria)) {
							map.put("selecionado", "true");
							break;
						}
					}
				}
				categoriatributariacofinsList.size();
				for (Categoriatributariacofins categoriatributariacofins : categoriatributariacofinsList) {
					// Same marking for the linked COFINS categories.
					List<Map> categoriaCOFINSList = (List<Map>) mapa.get("categoriaCOFINSList");
					for (Map map : categoriaCOFINSList) {
						Integer idCategoria = (Integer)map.get("id");
						if (categoriatributariacofins.getId().equals(idCategoria)) {
							map.put("selecionado", "true");
							break;
						}
					}
				}
				categoriatributariacfopList.size();
				for (Categoriatributariacfop categoriatributariacfop : categoriatributariacfopList) {
					// Same marking for the linked CFOP categories.
					List<Map> categoriaCFOPList = (List<Map>) mapa.get("categoriaCFOPList");
					for (Map map : categoriaCFOPList) {
						Integer idCategoria = (Integer)map.get("id");
						if (categoriatributariacfop.getId().equals(idCategoria)) {
							map.put("selecionado", "true");
							break;
						}
					}
				}
				// The item category is a single optional reference, hence the null check; at most
				// one entry in categoriaItemList is marked.
				if (categoriaitem != null) {
					List<Map> categoriaItemList = (List<Map>)mapa.get("categoriaItemList");
					for (Map map : categoriaItemList) {
						Integer idCategoria = (Integer)map.get("id");
						if (categoriaitem.getId().equals(idCategoria)) {
							map.put("selecionado", "true");
							break;
						}
					}
				}
			}
		}
		// The id is echoed back, and it is null when it could not be parsed.
		mapa.put("id", idImpostoItem);
		return mapa;
	}

}
