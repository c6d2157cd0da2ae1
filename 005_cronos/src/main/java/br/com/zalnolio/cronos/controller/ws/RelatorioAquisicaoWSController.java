/*
 * Serves JSON reports on item acquisitions under api/relatorioaquisicao: a name search for items,
 * a detail view that merges the average and the latest purchase cost, and cost statistics for one
 * year. Each endpoint builds a CriteriaDAO from fabricaCriteria by chaining joins, selected
 * columns, aliases, filters and JSON formatting hints, then passes the servlet response to the DAO
 * to get the resulting map. The yearly report takes its date bounds from dataService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.pojo.Aquisicao;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemadquirido;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/relatorioaquisicao")
public class RelatorioAquisicaoWSController {

	@Autowired
	DAOBase dao;

	@Autowired
	FabricaCriteria fabricaCriteria;

	@Autowired
	DataService dataService;

	@Autowired
	QueryDAO queryDAO;
	
	/**
	 * Qualifier binds this field to the FinanceiroConfigDTO bean registered as configFinanceiro,
	 * not to any bean of that type.
	 */
	@Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

	@RequestMapping(method = RequestMethod.GET, value = "/item")
	public Map consultarProduto(@RequestParam String search, String searchExtra, HttpServletResponse resposta,
			HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// Returns idItem and nome of items whose name contains search, since the text is wrapped
		// in % on both sides. The page is fixed by Paginacao.offset(1), and the same
		// Paginacao.linhasPorPagina goes to paginar and to fazerListaJson so both use one page
		// size.
		CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
				.selecionarElementosRetorno(Item.class, "Item", new String[] { "idItem", "nome" })
				.consultar(Item.class, "Item", "nome", "%" + search + "%")
				.paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		Map resp = new HashMap<>();
		// First query averages valorUnitario over the item's acquired entries, renames it
		// mediaCusto and formats it as money. Grouping by idItem collapses the joined acquisition
		// rows into one row for this item.
		CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
				.join(Item.class, "itemadquiridoList", JoinType.LEFT)
				.joinSecundario("itemadquiridoList", "idAquisicao", JoinType.INNER)
				.selecionarElementosRetorno(Item.class, "Item", new String[] { "idItem", "unidadeMedida" })
				.selecionarMediaElementoRetorno(Itemadquirido.class, "itemadquiridoList", "valorUnitario").aliasSelecao("valorUnitario", "mediaCusto")
				.consultar(Item.class, "Item", "idItem", id)
				.tratamentoEspecialJson("dinheiro", new String[] {"mediaCusto"})
				.agrupar(Item.class, "Item", "idItem");

		// Second query uses the same joins without aggregation. It selects each acquired entry's
		// valorUnitario and quantidade, ordered by idAquisicao descending, so the highest
		// acquisition id comes first.
		CriteriaDAO<Item> daoCriteriaUltima = fabricaCriteria.criarCriteria(Item.class)
				.join(Item.class, "itemadquiridoList", JoinType.LEFT)
				.joinSecundario("itemadquiridoList", "idAquisicao", JoinType.INNER)
				.selecionarElementosRetorno(Itemadquirido.class, "itemadquiridoList",
						new String[] { "valorUnitario", "quantidade" })
				.consultar(Item.class, "Item", "idItem", id)
				.tratamentoEspecialJson("dinheiro", new String[] {"valorUnitario"})
				.tratamentoEspecialJson("valor", new String[] {"quantidade"})
				.ordenarDecrescente(Aquisicao.class, "idAquisicao", new String[] { "idAquisicao" });
		resp = daoCriteria.consultarUm(resposta);
		// putAll overwrites keys that are already present. The alias keeps mediaCusto apart from
		// valorUnitario, so the merged map holds idItem, unidadeMedida and mediaCusto from the
		// first query plus valorUnitario and quantidade from the second.
		resp.putAll(daoCriteriaUltima.consultarUm(resposta));
		return resp;
	}

	/**
	 * 
	 * @param id id produto
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	@RequestMapping(method = RequestMethod.GET, value = "anual/{id}")
	public Map anual(@PathVariable Integer id, @RequestParam String ano, HttpServletResponse resposta,
			HttpServletRequest request) {
		// Aggregates this item's valorUnitario three ways (average, minimum, maximum), each under
		// its own alias so the results don't collide, and formats all three as money. The inner
		// join on idAquisicao reaches the acquisition that holds dataAquisicao.
		CriteriaDAO<Itemadquirido> daoCriteriaOperacao = fabricaCriteria.criarCriteria(Itemadquirido.class)
				.join(Itemadquirido.class, "idAquisicao", JoinType.INNER)
				.selecionarMediaElementoRetorno(Itemadquirido.class, "Itemadquirido", "valorUnitario").aliasSelecao("valorUnitario", "mediaCustoAno")
				.selecionarMinimoElementoRetorno(Itemadquirido.class, "Itemadquirido", "valorUnitario").aliasSelecao("valorUnitario", "minimoCustoAno")
				.selecionarMaximoElementoRetorno(Itemadquirido.class, "Itemadquirido", "valorUnitario").aliasSelecao("valorUnitario", "maximoCustoAno")
				.consultar(Itemadquirido.class, "Itemadquirido", "idItem", id)
				.tratamentoEspecialJson("dinheiro", new String[] {"mediaCustoAno","minimoCustoAno","maximoCustoAno"});

		// For ano = N the range runs from 01/01/N 00:00:00 to 31/12/N 23:59:59, which spans the
		// whole calendar year.
		Date date1 = dataService.converterStringDate("01/01/"+ano+" 00:00:00", "dd/MM/yyyy hh:mm:ss");
		Date date2 = dataService.converterStringDate("31/12/"+ano+" 23:59:59", "dd/MM/yyyy hh:mm:ss");
		// The return value is not kept, so this relies on daoCriteriaOperacao recording the date
		// filter on itself before consultarUm runs.
		daoCriteriaOperacao.consultarEntreDataHora(Aquisicao.class, "idAquisicao", "dataAquisicao", date1, date2);

		return daoCriteriaOperacao.consultarUm(resposta);
	}
	
}
