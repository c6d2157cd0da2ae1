/*
 * Builds the stock report data, returned as maps of mostly formatted strings, and updates two
 * stock settings of an item. consultarGeral and consultarInformacoesEstoque gather history from
 * OperacaoEstoqueService, item lists from consultarListaItens, summed quantities and costs, and
 * the largest inbound and outbound history records, either for all items or for one item. When an
 * EmpresaEstoqueInterface bean is present, item and history queries are scoped to the company read
 * from the request; otherwise they run over all records. NumeroUtil turns numbers into text, and a
 * missing or non-numeric total becomes "0,00". atualizarItem writes the average cost and then the
 * regulating quantity, and each write gets its own log entry.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.EstoqueConfigDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Fragmentoestoque;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
import br.com.zalnolio.cronos.pojo.Historicoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RelatorioEstoqueService {

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private DataService dataService;

	@Autowired
	private DAOBase dao;

	@Autowired
	private LogService log;

	@Autowired
	private OperacaoEstoqueService operacaoEstoqueService;

	@Autowired
	private QueryDAO queryDAO;

	@Autowired
	private EstoqueService estoqueService;

	/**
	 * Supplies the database name that prefixes the estoque table in the native cost-sum query.
	 */
	@Qualifier("configEstoque")
	@Autowired
	private EstoqueConfigDTO config;

	/**
	 * This bean is optional. When it is absent, no company scoping is applied. When it is present,
	 * each item lookup and history query is narrowed to the company id it reads from the request.
	 */
	@Autowired(required = false)
	private EmpresaEstoqueInterface empresaEstoqueInterface;

	/**
	 * Always returns page 1 of the history and the item list for the search. Only when visaoGeral
	 * is true does it add the quantity sum, average-cost sum, resale total and largest entry and
	 * exit across all items. somatorioValorRevenda is computed by the caller and is only formatted
	 * here. The status is set to 200 just before return, so an exception from a helper propagates
	 * without reaching it.
	 */
	public Map consultarGeral(boolean visaoGeral, String search, int page, boolean comGrupoEstoque, Integer idGrupoEstoque,
	BigDecimal somatorioValorRevenda, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap();
		// Page 1 of the history, filtered by search and optionally by stock group. No item id is
		// passed, so it covers every item.
		mapa.put("historico", operacaoEstoqueService.consultarListaHistoricoEstoque(search, null, comGrupoEstoque, idGrupoEstoque, null,
		resposta, request, 1, true));
		mapa.put("itens", this.consultarListaItens(search, idGrupoEstoque, resposta, page, request));
		if (visaoGeral) {
			CriteriaDAO<Item> daoCriteria;
			if (empresaEstoqueInterface != null) {
				Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
				daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
			} else {
				daoCriteria = fabricaCriteria.criarCriteria(Item.class);
			}
			// Only active items that have an estoque row take part in the sum.
			daoCriteria.join(Item.class, "estoque", JoinType.INNER).
			consultar(Item.class, "item", "ativo", true);
			// With a group, the sum is over that group's fragment quantities. Without one, only
			// positive total balances count, so negative stock does not lower the figure.
			if (comGrupoEstoque) {
				daoCriteria.joinSecundario("estoque", "fragmentoestoqueList", JoinType.INNER).
				joinSecundario("fragmentoestoqueList", "idGrupoestoque", JoinType.INNER).
				consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque", idGrupoEstoque).
				selecionarSomatorioElementoRetorno(Fragmentoestoque.class, "fragmentoestoqueList", "quantidade");
			} else {
				daoCriteria.consultarMaiorQue(Estoque.class, "estoque", "quantidade", 0).
				selecionarSomatorioElementoRetorno(Estoque.class, "estoque", "quantidade");
			}
			// The projection yields one row holding the sum under the key quantidade. Its Java
			// type depends on the column type, hence the type checks below.
			Object resultado = ((Map) daoCriteria.fazerListaJson().get(0)).get("quantidade");
			String somatorioQuantidadeString;
			if (resultado instanceof Double) {
				Double somatorioQuantidade = (Double) resultado;
				somatorioQuantidadeString = NumeroUtil.converterNumeroEmTextoFormatado(somatorioQuantidade);
			} else if (resultado instanceof BigDecimal) {
				BigDecimal somatorioQuantidade = (BigDecimal) resultado;
				somatorioQuantidadeString = NumeroUtil.converterNumeroEmTextoFormatado(somatorioQuantidade);
			} else {
				somatorioQuantidadeString = "0,00";
			}
			mapa.put("somatorioQuantidade", somatorioQuantidadeString);
			mapa.put("somatorioMediaCusto", getSomatorioMediaCusto(idGrupoEstoque, request));
			if (somatorioValorRevenda != null) {
				mapa.put("somatorioValorRevenda",
				NumeroUtil.converterNumeroEmTextoFormatado(somatorioValorRevenda));
				mapa.put("possuiValorRevenda", true);
			} else {
				mapa.put("somatorioValorRevenda", "0,00");
				mapa.put("possuiValorRevenda", false);
			}
			// A null idItem means the largest movements across every item, limited by the group
			// when one is given.
			adicionarMaiorEntrada(mapa, null, idGrupoEstoque, request);
			adicionarMaiorSaida(mapa, null, idGrupoEstoque, request);
		}
		resposta.setStatus(HttpServletResponse.SC_OK);
		return mapa;
	}

	/**
	 * Runs a native SQL sum of quantity times mediaCusto over active items whose total quantity is
	 * zero or more. With a group id, that group's fragment quantity replaces the total quantity.
	 * For example, two fragments of the group holding 3 and 2 units of an item whose mediaCusto is
	 * 5 add 25. Company and group values are bound as named parameters.
	 */
	private String getSomatorioMediaCusto(Integer idGrupoestoque, HttpServletRequest request) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT sum(").append(idGrupoestoque == null ? "e.quantidade" : "frag.quantidade").
		append(" * i.mediaCusto) FROM ").append(config.getNomeBanco()).
		append(".estoque as e INNER JOIN item AS i ON e.item_idItem = i.idItem ");
		Integer idEmpresa = null;
		if (empresaEstoqueInterface != null) {
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		}
		// The company join is added only when an id was obtained, matching the where clause and
		// the parameter binding below.
		if (idEmpresa != null) {
			sb.append(" INNER JOIN empresacontratante AS em ON em.Pessoa_idPessoa = i.empresaIdPessoa ");
		}
		if (idGrupoestoque != null) {
			sb.append(" INNER JOIN fragmentoestoque AS frag ON frag.item_idItem = i.idItem ");
		}
		sb.append(" where (i.ativo = true and e.quantidade >= 0 ");
		if (idEmpresa != null) {
			sb.append(" and em.Pessoa_idPessoa =:idEmpresa ");
		}
		if (idGrupoestoque != null) {
			sb.append(" and frag.idGrupoestoque =:idGrupoestoque");
		}
		// Closes the parenthesis opened at the where clause.
		sb.append(");");
		Query query = queryDAO.criarNativeQuery(sb.toString());
		if (idEmpresa != null) {
			query.setParameter("idEmpresa", idEmpresa);
		}
		if (idGrupoestoque != null) {
			query.setParameter("idGrupoestoque", idGrupoestoque);
		}
		List list = queryDAO.getResultListQuery(query);
		// SUM returns a single row, and it holds null when no rows match; the else branch turns
		// that into 0,00.
		Object resultado = list.get(0);
		String somatorioMediaCustoString;
		if (resultado instanceof Double) {
			Double somatorioMediaCusto = (Double) resultado;
			somatorioMediaCustoString = NumeroUtil.converterNumeroEmTextoFormatado(somatorioMediaCusto);
		} else if (resultado instanceof BigDecimal) {
			BigDecimal somatorioMediaCusto = (BigDecimal) resultado;
			somatorioMediaCustoString = NumeroUtil.converterNumeroEmTextoFormatado(somatorioMediaCusto);
		} else {
			somatorioMediaCustoString = "0,00";
		}
		return somatorioMediaCustoString;
	}

	/**
	 * Puts the largest outbound movement (entrada false) into mapa. History rows are ordered by
	 * quantity, descending, and the top row of the first page is taken. The item and group filters
	 * are optional. If nothing matches, only maiorSaida is set to 0,00, and the date, reason, item
	 * name and unit keys are left out.
	 */
	private void adicionarMaiorSaida(Map mapa, Integer idItem, Integer idGrupoestoque, HttpServletRequest request) {
		CriteriaDAO<Historicoestoque> criteriaDAOSaida = fabricaCriteria.criarCriteria(Historicoestoque.class).
		join(Historicoestoque.class, "itemidItem", JoinType.LEFT).
		joinSecundario("itemidItem", "item", JoinType.LEFT).
		consultar(Historicoestoque.class, "historico", "entrada", false).
		ordenarDecrescente(Historicoestoque.class, "historico", "quantidade").
		paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		if (idItem != null) {
			criteriaDAOSaida.consultar(Historicoestoque.class, "historico", "itemidItem", idItem);
		}
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			// The returned criteria replaces the local one, so the group join below is added to
			// what the company filter produced.
			criteriaDAOSaida = empresaEstoqueInterface.filtrarCriteriaHistoricoEstoque(criteriaDAOSaida, idEmpresa);
		}
		if (idGrupoestoque != null) {
			criteriaDAOSaida.join(Historicoestoque.class, "idFragmentoestoque", JoinType.INNER).
			consultar(Fragmentoestoque.class, "idFragmentoestoque", "idGrupoestoque", idGrupoestoque);
		}
		try {
			Historicoestoque h = criteriaDAOSaida.fazerLista().get(0);
			mapa.put("maiorSaida", NumeroUtil.converterNumeroEmTextoFormatado(h.getQuantidade()));
			mapa.put("dataMaiorSaida", dataService.formatarData(h.getDataHistorico(), "dd/MM/yyyy HH:mm:ss"));
			mapa.put("motivoMaiorSaida", h.getTipo());
			// Follows the history row through its itemidItem link to the Item to read its name and
			// unit.
			Item item = h.getItemidItem().getItem();
			mapa.put("nomeItemMaiorSaida", item.getNome());
			mapa.put("unidadeMedidaMaiorSaida", item.getUnidadeMedida());
		} catch (IndexOutOfBoundsException e) {
			mapa.put("maiorSaida", "0,00");
		}
	}

	/**
	 * Does the same as adicionarMaiorSaida for inbound movements (entrada true) and fills the
	 * maiorEntrada keys. With no match, only maiorEntrada is set to 0,00.
	 */
	private void adicionarMaiorEntrada(Map mapa, Integer idItem, Integer idGrupoestoque, HttpServletRequest request) {
		CriteriaDAO<Historicoestoque> criteriaDAOEntrada = fabricaCriteria.criarCriteria(Historicoestoque.class).
		join(Historicoestoque.class, "itemidItem", JoinType.LEFT).
		joinSecundario("itemidItem", "item", JoinType.LEFT).
		consultar(Historicoestoque.class, "historico", "entrada", true).
		ordenarDecrescente(Historicoestoque.class, "historico", "quantidade").
		paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		if (idItem != null) {
			criteriaDAOEntrada.consultar(Historicoestoque.class, "historico", "itemidItem", idItem);
		}
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			criteriaDAOEntrada = empresaEstoqueInterface.filtrarCriteriaHistoricoEstoque(criteriaDAOEntrada, idEmpresa);
		}
		if (idGrupoestoque != null) {
			criteriaDAOEntrada.join(Historicoestoque.class, "idFragmentoestoque", JoinType.INNER).
			consultar(Fragmentoestoque.class, "idFragmentoestoque", "idGrupoestoque", idGrupoestoque);
		}
		try {
			Historicoestoque h = criteriaDAOEntrada.fazerLista().get(0);
			mapa.put("maiorEntrada", NumeroUtil.converterNumeroEmTextoFormatado(h.getQuantidade()));
			mapa.put("dataMaiorEntrada", dataService.formatarData(h.getDataHistorico(), "dd/MM/yyyy HH:mm:ss"));
			mapa.put("motivoMaiorEntrada", h.getTipo());
			Item item = h.getItemidItem().getItem();
			mapa.put("nomeItemMaiorEntrada", item.getNome());
			mapa.put("unidadeMedidaMaiorEntrada", item.getUnidadeMedida());
		} catch (IndexOutOfBoundsException e) {
			mapa.put("maiorEntrada", "0,00");
		}
	}

	/**
	 * Applies both updates from the same JSON body, which must hold idItem, mediaCusto and
	 * quantidadeReguladora. The average cost is written first, so if the item is not found, a
	 * PreCondicaoException stops the call before the regulating quantity is touched. The messages
	 * returned by the two helpers are discarded in favour of a single one.
	 */
	public Map atualizarItem(String body, HttpServletRequest request) {
		atualizarMediaCusto(body, request);
		atualizarQuantidadeReguladora(body, request);
		Map mapa = new HashMap();
		mapa.put("message", "Item atualizado com sucesso");
		return mapa;
	}

	/**
	 * Builds the detail view of one item, scoped by company when the interface is present, and
	 * throws PreCondicaoException when no item matches the id. The quantity comes from
	 * EstoqueService as formatted text, for the group when one is given, and is parsed back into a
	 * number for the multiplications below.
	 */
	public Map consultarInformacoesEstoque(Integer id, boolean comGrupoEstoque, Integer idGrupoEstoque,
	BigDecimal valorRevenda, HttpServletResponse resposta, HttpServletRequest request) {
		CriteriaDAO<Item> daoCriteria;
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
		} else {
			daoCriteria = fabricaCriteria.criarCriteria(Item.class);
		}
		daoCriteria.consultar(Item.class, "item", "idItem", id);
		Item item;
		try {
			item = daoCriteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			throw new PreCondicaoException("Item com o id " + id + " não encontrado.");
		}
		Map mapa = new HashMap();
		mapa.put("idItem", item.getIdItem());
		mapa.put("nomeItem", item.getNome());
		Grupoestoque grupo = null;
		if (idGrupoEstoque != null) {
			// Looked up by primary key. It is used only to narrow the quantity to that group.
			grupo = (Grupoestoque) this.dao.encontrar(idGrupoEstoque, Grupoestoque.class);
		}
		String quantidadeString = estoqueService.consultarQuantidadeItem(item, grupo);
		BigDecimal quantidadeBig = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(quantidadeString));
		mapa.put("quantidade", quantidadeString);
		mapa.put("unidadeMedida", item.getUnidadeMedida());
		if (valorRevenda == null) {
			mapa.put("valorRevenda", "0,00");
			mapa.put("possuiValorRevenda", false);
			mapa.put("valorTotalRevenda", "0,00");
		} else {
			mapa.put("possuiValorRevenda", true);
			mapa.put("valorRevenda",
			NumeroUtil.converterNumeroEmTextoFormatado(valorRevenda));
			// For example, valorRevenda 10 and quantity 4 give 40, while a quantity of -2 gives
			// -20, which is clamped to zero below.
			BigDecimal valorTotalRevenda = valorRevenda.multiply(quantidadeBig);
			if (valorTotalRevenda.compareTo(BigDecimal.ZERO) < 0) {
				valorTotalRevenda = BigDecimal.ZERO;
			}
			mapa.put("valorTotalRevenda", NumeroUtil.converterNumeroEmTextoFormatado(valorTotalRevenda));
		}
		adicionarMaiorEntrada(mapa, id, idGrupoEstoque, request);
		adicionarMaiorSaida(mapa, id, idGrupoEstoque, request);
		// Cost is clamped the same way: mediaCusto 2.5 and quantity -4 give -10, which is shown as
		// 0,00.
		BigDecimal mediaCustoTotal = item.getMediaCusto().multiply(quantidadeBig);
		if (mediaCustoTotal.compareTo(BigDecimal.ZERO) < 0) {
			mediaCustoTotal = BigDecimal.ZERO;
		}
		mapa.put("mediaCustoTotal", NumeroUtil.converterNumeroEmTextoFormatado(mediaCustoTotal));
		mapa.put("mediaCusto", NumeroUtil.converterNumeroEmTextoFormatado(item.getMediaCusto()));
		mapa.put("quantidadeReguladora", NumeroUtil.converterNumeroEmTextoFormatado(item.getEstoque().getQuantidadeReguladora()));
		// History is filtered by this item's id, with an empty search.
		mapa.put("historico", operacaoEstoqueService.consultarListaHistoricoEstoque("", null, comGrupoEstoque,
		idGrupoEstoque, id, resposta, request, 1, true));
		resposta.setStatus(HttpServletResponse.SC_OK);
		return mapa;
	}

	/**
	 * Lists active items whose name contains search. Each row holds the id, the name as nomeItem,
	 * the unit, the category name as nomeCategoria, the category id and a quantity column. The
	 * category is a left join, so items without one still appear. estoque is an inner join, so
	 * items without it are dropped.
	 */
	public Map consultarListaItens(String search, Integer idGrupoestoque, HttpServletResponse resposta, int page,
	HttpServletRequest request) {
		CriteriaDAO<Item> daoCriteria;
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
		} else {
			daoCriteria = fabricaCriteria.criarCriteria(Item.class);
		}
		daoCriteria.join(Item.class, "estoque", JoinType.INNER).
		join(Item.class, "idCategoriaitem", JoinType.LEFT).
		consultar(Item.class, "Item", "ativo", true).
		consultar(Item.class, "Item", "nome", "%" + search + "%").
		selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "nome", "unidadeMedida"}).
		aliasSelecao("nome", "nomeItem").
		selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"nome", "idCategoriaitem"}).
		aliasSelecao("nome", "nomeCategoria");
		// With a group, quantity is that group's fragment quantity, and items with no fragment in
		// it drop out. Otherwise it is the total balance. Either way, rows are sorted by ascending
		// quantity, lowest stock first.
		if (idGrupoestoque != null) {
			daoCriteria.joinSecundario("estoque", "fragmentoestoqueList", JoinType.INNER).
			joinSecundario("fragmentoestoqueList", "idGrupoestoque", JoinType.INNER).
			consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque", idGrupoestoque).
			selecionarElementosRetorno(Fragmentoestoque.class, "fragmentoestoqueList", new String[]{"quantidade"}).
			ordenarCrescente(Fragmentoestoque.class, "fragmentoestoqueList", "quantidade");
		} else {
			daoCriteria.selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"}).
			ordenarCrescente(Estoque.class, "estoque", "quantidade");
		}
		// Applies the valor4casas JSON handling to the quantidade column.
		daoCriteria.tratamentoEspecialJson("valor4casas", "quantidade");
		// page 0 returns every row without paging. Any other value selects that page, with the
		// fixed page size.
		if (page != 0) {
			daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
			return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
		} else {
			return daoCriteria.fazerListaJson(resposta);
		}
	}

	/**
	 * Loads the item by idItem from the JSON body, scoped by company, then parses the formatted
	 * mediaCusto text into a BigDecimal, saves the item and logs the change. A missing key makes
	 * JSONObject throw before any write.
	 */
	@Transactional
	private Map atualizarMediaCusto(String body, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		CriteriaDAO<Item> daoCriteria;
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
		} else {
			daoCriteria = fabricaCriteria.criarCriteria(Item.class);
		}
		daoCriteria.consultar(Item.class, "item", "idItem", obj.getInt("idItem"));
		Item item = null;
		try {
			item = daoCriteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			throw new PreCondicaoException("O item não foi encontrado.");
		}
		item.setMediaCusto(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("mediaCusto"))));
		this.dao.atualizar(item);
		this.log.registrarLogEspecifico("A média de custo do item #" + item.getIdItem() + " foi atualizada.",
		"Média de Custo", request);
		Map map = new HashMap();
		map.put("message", "A média de custo foi atualizada com sucesso.");
		return map;
	}

	/**
	 * Does the same lookup as atualizarMediaCusto, but the value goes onto the item's Estoque,
	 * which is the entity saved, and the log entry names the regulating quantity.
	 */
	@Transactional
	private Map atualizarQuantidadeReguladora(String body, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		CriteriaDAO<Item> daoCriteria;
		if (empresaEstoqueInterface != null) {
			Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
		} else {
			daoCriteria = fabricaCriteria.criarCriteria(Item.class);
		}
		daoCriteria.consultar(Item.class, "item", "idItem", obj.getInt("idItem"));
		Item item = null;
		try {
			item = daoCriteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			throw new PreCondicaoException("O item não foi encontrado.");
		}
		Estoque estoque = item.getEstoque();
		estoque.setQuantidadeReguladora(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeReguladora"))));
		this.dao.atualizar(estoque);
		this.log.registrarLogEspecifico("A quantidade reguladora do item #" + item.getIdItem() + " foi atualizada.",
		"Quantidade Reguladora", request);
		Map map = new HashMap();
		map.put("message", "A quantidade reguladora foi atualizada com sucesso.");
		return map;
	}

}
