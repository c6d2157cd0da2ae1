/*
 * Create, read, update and delete service for stock groups, with JSON conversion, company scoping
 * and audit logging. The write methods run in transactions and take an optional display label that
 * falls back to NOME_PADRAO. Each of them logs the change through LogService after the database
 * call. The read methods build criteria queries that return JSON-ready maps, limited to a company
 * when an id is supplied or, for the full list, when the optional EmpresaEstoqueInterface bean
 * yields one.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GrupoEstoqueService {

	@Autowired
	private DAOBase dao;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private JsonConversor conversor;
	@Autowired
	private LogService log;

	/**
	 * Label used in messages and logs whenever the caller passes a null nomeGrupoEstoque.
	 */
	private final String NOME_PADRAO = "Grupo de Estoque";

	@Autowired(required = false)
	private EmpresaEstoqueInterface empresaEstoqueInterface;

	/**
	 * The JSON body is merged into the given grupo through JsonConversor and saved. The log
	 * records the name as it stands after conversion.
	 */
	@Transactional
	public Map cadastrar(Grupoestoque grupo, String body, HttpServletRequest request, String nomeGrupoEstoque) {
		grupo = conversor.converterObjeto(body, grupo, Grupoestoque.class);
		dao.salvar(grupo);
		nomeGrupoEstoque = nomeGrupoEstoque == null ? NOME_PADRAO : nomeGrupoEstoque;
		Map mapa = new HashMap<>();
		mapa.put("message", nomeGrupoEstoque + " cadastrado(a) com sucesso.");
		log.registrarCadastro(grupo.getNome(), nomeGrupoEstoque, request);
		return mapa;
	}

	/**
	 * The filter is chosen from the request path. A URI containing nome matches the search
	 * anywhere in the name; otherwise one containing id matches the exact id; a URI with neither
	 * returns the page unfiltered. The nome test runs first, so a path containing both words
	 * searches by name. In the id branch, a non-numeric search throws NumberFormatException. The
	 * inner join on empresaIdPessoa drops groups without a company even when idEmpresa is null.
	 */
	public Map consultar(String search, int page, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
		CriteriaDAO<Grupoestoque> daoCriteria = fabricaCriteria.criarCriteria(Grupoestoque.class)
				.join(Grupoestoque.class, "empresaIdPessoa", JoinType.INNER)
				.selecionarElementosRetorno(Grupoestoque.class, "Grupoestoque", new String[]{"idGrupoestoque", "nome"})
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
		if (idEmpresa != null) {
			daoCriteria.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		}
		if (request.getRequestURI().contains("nome")) {
			daoCriteria.consultar(Grupoestoque.class, "Grupoestoque", "nome", "%" + search + "%");
		} else if (request.getRequestURI().contains("id")) {
			daoCriteria.consultar(Grupoestoque.class, "Grupoestoque", "idGrupoestoque", Integer.parseInt(search));
		}
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	/**
	 * Uses the same company scoping as consultar but for a single id, and also returns the
	 * principal flag; consultarUm returns one row map.
	 */
	public Map detalhes(Integer id, HttpServletResponse resposta, Integer idEmpresa) {
		CriteriaDAO<Grupoestoque> daoCriteria = fabricaCriteria.criarCriteria(Grupoestoque.class)
				.join(Grupoestoque.class, "empresaIdPessoa", JoinType.INNER)
				.selecionarElementosRetorno(Grupoestoque.class, "Grupoestoque", new String[]{"idGrupoestoque", "nome", "principal"})
				.consultar(Grupoestoque.class, "Grupoestoque", "idGrupoestoque", id);
		if (idEmpresa != null) {
			daoCriteria.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		}
		return daoCriteria.consultarUm(resposta);
	}

	@Transactional
	public Map atualizar(Integer id, String body, HttpServletRequest request, String nomeGrupoEstoque) {
		// Only nome is copied from the body, so other stored fields stay unchanged. A body without
		// nome makes JSONObject.getString throw.
		JSONObject obj = new JSONObject(body);
		Grupoestoque grupoEstoque = dao.encontrar(id, Grupoestoque.class);
		grupoEstoque.setNome(obj.getString("nome"));
		dao.atualizar(grupoEstoque);
		nomeGrupoEstoque = nomeGrupoEstoque == null ? NOME_PADRAO : nomeGrupoEstoque;
		Map mapa = new HashMap<>();
		mapa.put("message", nomeGrupoEstoque + " atualizado(a) com sucesso.");
		log.registrarAtualizacao(grupoEstoque.getNome(), grupoEstoque.getIdGrupoestoque(), nomeGrupoEstoque, request);
		return mapa;
	}

	@Transactional
	public Map deletar(Integer id, HttpServletRequest request, String nomeGrupoEstoque) {
		Map mapa = new HashMap<>();
		Grupoestoque grupoEstoque = dao.encontrar(id, Grupoestoque.class);
		// Calling size() loads the fragment collection inside the transaction before the emptiness
		// check below, even when it is mapped lazily.
		grupoEstoque.getFragmentoestoqueList().size();
		nomeGrupoEstoque = nomeGrupoEstoque == null ? NOME_PADRAO : nomeGrupoEstoque;
		// Any fragment still linked to the group blocks deletion, whatever its quantity.
		if (!grupoEstoque.getFragmentoestoqueList().isEmpty()) {
			throw new PreCondicaoException("Não é possível excluir esse(a) " + nomeGrupoEstoque + ", pois existe registros de estoque ligados a ela.");
		}
		dao.excluir(grupoEstoque);
		// Logged after excluir, using the in-memory entity's name and id.
		log.registrarExclusao(grupoEstoque.getNome(), grupoEstoque.getIdGrupoestoque(), nomeGrupoEstoque, request);
		mapa.put("message", nomeGrupoEstoque + " excluído(a) com sucesso.");
		return mapa;
	}
	
	/**
	 * Unlike consultar and detalhes, this lists every group without paging, sorted by name. It
	 * joins the company only when an id is found, so without the bean, groups lacking a company
	 * are also included.
	 */
	public Map consultarGrupoEstoques(HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if (empresaEstoqueInterface != null) {
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		}
		CriteriaDAO<Grupoestoque> daoCriteria = fabricaCriteria.criarCriteria(Grupoestoque.class)
				.selecionarElementosRetorno(Grupoestoque.class, "Grupoestoque", new String[]{"idGrupoestoque", "nome", "principal"})
				.ordenarCrescente(Grupoestoque.class, "Grupoestoque", new String[]{"nome"});
		if (idEmpresa != null) {
			daoCriteria.join(Grupoestoque.class, "empresaIdPessoa", JoinType.INNER)
				.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		}
		return daoCriteria.fazerListaJson(resposta);
	}
}
