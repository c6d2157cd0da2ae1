/*
 * Moves stock quantities of items between two stock groups. consultarItensTransferencia takes a
 * search text and returns the matching active items with their quantity in each of two groups,
 * side by side, so a caller can choose what to move. operarTransferencia takes a JSON array of
 * transfers and records a single stock operation for the whole batch. For each entry it checks the
 * item type and the origin balance, then asks EstoqueService to post a TRANSFERENCIA movement out
 * of the origin group and one into the destination group. When an EmpresaEstoqueInterface bean
 * exists, its company id narrows item lookups to that company.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.OperacaoEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Fragmentoestoque;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.TipoEstoqueEnum;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EstoqueTransferenciaService {

	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private DAOBase dao;
	@Autowired
	private TokenService tokenService;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private DataService dataService;
	@Autowired(required = false)
	private EmpresaEstoqueInterface empresaEstoqueInterface;
	@Autowired(required = false)
	private OperacaoEstoqueInterface operacaoEstoqueInterface;

	/**
	 * Runs the same item query once per group and returns the two lists under listaItens1 and
	 * listaItens2. Both group ids go through Integer.parseInt, so a non-numeric id throws
	 * NumberFormatException before any query runs.
	 */
	public Map consultarItensTransferencia(String consulta, String idGrupo1, String idGrupo2, HttpServletRequest request) {
		Integer idEmpresa = null;
		if (empresaEstoqueInterface != null) {
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		}
		Map mapa = new HashMap<>();
		mapa.put("listaItens1", consultarItensTransferencia(consulta, Integer.parseInt(idGrupo1), idEmpresa));
		mapa.put("listaItens2", consultarItensTransferencia(consulta, Integer.parseInt(idGrupo2), idEmpresa));
		return mapa;
	}

	private List<Map> consultarItensTransferencia(String search, Integer idGrupoestoque, Integer idEmpresa) {
		List<String> termosConsulta = new ArrayList<>();
		// Splitting on a single space turns each word into its own name filter, added to the
		// criteria after the base query is built.
		for (String string : search.split(" ")) {
			termosConsulta.add("%" + string + "%");
		}
		// Items are inner-joined to their stock and left-joined to the stock fragments and their
		// group. They are then kept only when active and when the fragment belongs to the
		// requested group. Grouping by idItem gives one row per item with its fragment quantity.
		// The page is fixed at the first one, so at most Paginacao.linhasPorPagina items come
		// back.
		CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
				.join(Item.class, "estoque", JoinType.INNER)
				.joinSecundario("estoque", "fragmentoestoqueList", JoinType.LEFT)
				.joinSecundario("fragmentoestoqueList", "idGrupoestoque", JoinType.LEFT)
				.selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "tipoEstoque"})
				.selecionarElementosRetorno(Fragmentoestoque.class, "fragmentoestoqueList", new String[]{"quantidade"})
				.consultar(Item.class, "item", "ativo", true)
				.consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque", idGrupoestoque)
				.tratamentoEspecialJson("valor", new String[]{"quantidade"})
				.agrupar(Item.class, "item", "idItem")
				.paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		for (String termo : termosConsulta) {
			daoCriteria.consultar(Item.class, "item", "nome", "%" + termo + "%");
		}
		if (idEmpresa != null) {
			daoCriteria.join(Item.class, "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		}
		return daoCriteria.fazerListaJson();
	}

	/**
	 * PreCondicaoException must be unchecked, since the method declares no exceptions. A failing
	 * entry therefore rolls back this transaction, including the saved operation and every
	 * movement already posted for earlier entries.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map operarTransferencia(String body, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		// Each element must carry idItem, idGrupoestoque1 (origin), idGrupoestoque2 (destination)
		// and quantidade as text. A missing key makes org.json throw JSONException.
		JSONArray listaOperacoes = new JSONArray(body);
		Usuario usuario = null;
		try {
			// An expired or undecodable token becomes an IllegalArgumentException, so no operation
			// is created for an unidentified user.
			usuario = dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
		} catch (ExpiredJwtException | UnsupportedEncodingException ex) {
			throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
		}
		Integer idEmpresa = null;
		if (empresaEstoqueInterface != null) {
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		}
		Operacaoestoque operacao;
		// Without an OperacaoEstoqueInterface bean a bare Operacaoestoque is used; otherwise the
		// bean builds one for the company.
		if (operacaoEstoqueInterface == null) {
			operacao = new Operacaoestoque();
		} else {
			operacao = operacaoEstoqueInterface.criarOperacaoEstoque(idEmpresa);
		}
		operacao.setDataCadastro(dataService.getDataSistema());
		operacao.setResponsavelidPessoa(usuario.getPessoa());
		operacao.setObservacao("Transferência de Estoque");
		// Saved once, before the loop, so every movement in the batch refers to the same
		// operation.
		dao.salvar(operacao);
		for (int i = 0; i < listaOperacoes.length(); i++) {
			JSONObject obj = listaOperacoes.getJSONObject(i);
			Item item = estoqueService.getItem(obj.getInt("idItem"), idEmpresa);
			/**
			 * Primeiro sempre o de origem (que será subtraído o estoque)
			 */
			Grupoestoque ge1 = dao.encontrar(obj.getInt("idGrupoestoque1"), Grupoestoque.class);
			Fragmentoestoque estoqueOrigem = estoqueService.consultarFragmentoestoque(ge1, item);
			Grupoestoque ge2 = dao.encontrar(obj.getInt("idGrupoestoque2"), Grupoestoque.class);
			estoqueService.consultarFragmentoestoque(ge2, item);
			/**
			 * Recuperando informações de estoque
			 */
			BigDecimal estoqueAtualOrigem = estoqueOrigem.getQuantidade();
			BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidade")));
			// Rounded to two decimals with HALF_UP before the comparison and the posting. For
			// example, 3.455 becomes 3.46 and 3.454 becomes 3.45.
			quantidade = quantidade.setScale(2, RoundingMode.HALF_UP);
			/**
			 * Regras de negocio
			 */
			TipoEstoqueEnum tipo = TipoEstoqueEnum.getTipoEstoqueEnum(item.getTipoEstoque());
			if (TipoEstoqueEnum.PARCIALMENTE_UNITARIO.equals(tipo)) {
				throw new PreCondicaoException("Este tipo de item não é suportado para transferência.");
			}
			// An equal amount passes. Moving 10.00 out of a balance of 10 leaves zero, while 10.01
			// is rejected.
			if (quantidade.compareTo(estoqueAtualOrigem) > 0) {
				throw new PreCondicaoException("A quantidade transferida excede a quantidade em estoque.");
			}
			/**
			 * Fazendo operações de estoque.
			 */
			estoqueService.operarEstoque(operacao, item, quantidade, BigDecimal.ZERO, false, 0, OperacaoEstoqueEnum.TRANSFERENCIA, estoqueOrigem.getIdGrupoestoque(), dataService.getDataSistema(), request);
			estoqueService.operarEstoque(operacao, item, quantidade, BigDecimal.ZERO, true, 0, OperacaoEstoqueEnum.TRANSFERENCIA, ge2, dataService.getDataSistema(), request);
		}
		// Reached only after every entry has posted both movements.
		mapa.put("message", "Transferências aplicadas com sucesso.");
		return mapa;
	}

}
