/*
 * Builds read queries over products through the fluent CriteriaDAO obtained from FabricaCriteria,
 * each chaining joins, selected columns, filters and JSON formatting before producing its result.
 * They cover a paged typeahead search of sellable items with their stock, the price and maximum
 * discount each active customer type has for a product, and the quantity of a product held by open
 * sales next to its stock. Results come back as JSON-ready maps, except the customer-type link
 * lookup, which loads entities.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOperacaoMatematica;
import br.com.zalnolio.cronos.dao.TipoSelecao;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProdutoService {
	
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private DAOBase dao;
	
	/**
	 * Only active items of available products are listed, sorted by name and cut to one page with
	 * the offset Paginacao derives from page; fazerListaJson builds the returned map and also
	 * receives the response.
	 */
	public Map consultarProdutosTypeahead(final String search, final Integer page, final HttpServletResponse resposta, final HttpServletRequest request) {
		CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
				.join(Item.class, "estoque", JoinType.INNER)
				.join(Item.class, "produto", JoinType.INNER)
				.selecionarElementosRetorno(Item.class, "item", new String[] { "idItem", "nome", "unidadeMedida" })
				.selecionarElementosRetorno(Produto.class, "produto", new String[] { "peso", "valorMinimoAdminstracao", "quantidadePorVolume", "precoAlvo", "diasFinalizacao" })
				.selecionarElementosRetorno(Estoque.class, "estoque", new String[] { "quantidade" })
				.consultar(Item.class, "item", "ativo", true)
				.consultar(Produto.class, "produto", "disponivel", true)
				.ordenarCrescente(Item.class, "item", new String[] { "nome" })
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
		
    	// The search text is applied to the item name as a separate call on the built criteria,
    	// before the list is produced.
    	daoCriteria.consultarTypeahead(Item.class,"item", "nome", search);
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	/**
	 * busca a lista de tipos de cliente e seus respectivos valores
	 */
	public List<Map> getTipoClienteList(Integer idProduto) {
		//lista de tipo cliente.		
		CriteriaDAO<Tipocliente> queryTabelaPreco = fabricaCriteria.criarCriteria(Tipocliente.class)
			.join(Tipocliente.class, "produtoHasTipoclienteList", JoinType.LEFT)
			.joinSecundario("produtoHasTipoclienteList", "produto", JoinType.LEFT)
			.selecionarElementosRetorno(ProdutoHasTipocliente.class, "produtoHasTipoclienteList", new String[] { "descontoMaximo", "valor" })
			.selecionarElementosRetorno(Tipocliente.class, "Tipocliente", new String[] { "nome", "idTipocliente", "nomeSistema" })
			.consultarUmOuOutro(Produto.class, "produto", "itemidItem", idProduto, Produto.class, "produto", "itemidItem", null)
			.consultar(Tipocliente.class, "tipocliente", "ativo", true)
			.tratamentoEspecialJson("valor", new String[] { "descontoMaximo" })
			.tratamentoEspecialJson("dinheiro", new String[] { "valor" });
		List<Map> mapa = queryTabelaPreco.fazerListaJson();
		return mapa;
	}

	/**
	 * Sums quantidade minus quantidadeRetirada over budget lines of sales in PARCIAL or PENDENTE
	 * status for the item, as quantidadeReservada, beside the stock quantity; lines of 10 with 4
	 * taken and 5 with none give 11.
	 */
	public Map getQuantidadeDisponivelVenda(Integer idProduto) {
		
		List<String> listaString = new ArrayList<String>();
		listaString.add(EnumCronos.StatusVenda.PARCIAL.getNome());
		listaString.add(EnumCronos.StatusVenda.PENDENTE.getNome());
		
		// This local dao is the criteria builder and hides the DAOBase field inside this method.
		CriteriaDAO<Produtoorcamento> dao = fabricaCriteria.criarCriteria(Produtoorcamento.class)
				.join(Produtoorcamento.class, "orcamento", JoinType.INNER)
				.join(Produtoorcamento.class, "produto", JoinType.INNER)
				.joinSecundario("orcamento", "venda", JoinType.INNER)
				.joinSecundario("produto", "item", JoinType.INNER)
				.joinSecundario("item", "estoque", JoinType.INNER)
				.selecionarElementosRetorno(Estoque.class, "estoque", new String[] { "quantidade" })
				.consultarOu(Venda.class, "venda", "status", listaString) // pendente e parcial.
				.consultar(Item.class, "item", "idItem", idProduto)
				.agrupar(Produto.class, "produto", "itemidItem");
		dao.selecionar(TipoSelecao.SOMATORIO, "quantidadeReservada", dao.operacaoMatematica(TipoOperacaoMatematica.SUBTRACAO, dao.selecionarCampo(Produtoorcamento.class,"Produtoorcamento", "quantidade"),dao.selecionarCampo(Produtoorcamento.class,"Produtoorcamento", "quantidadeRetirada") ));
		List<Map> resp = dao.fazerListaJson();
		// Inner joins drop items with no open sale, so such an item yields null rather than a zero
		// reservation.
		if(resp != null && !resp.isEmpty())
			return resp.get(0);
		return null;
	}
	
	/**
	 * Percorre os vínculos de produto dos tipos de cliente ativos e padrão.
	 * 
	 * @param tipocliente
	 */
	public void cadastrarHasTipoClienteTodosOsProdutos(Tipocliente tipocliente) {
		// Loads links whose customer type is both active and default.
		CriteriaDAO<ProdutoHasTipocliente> daoCriteria = fabricaCriteria.criarCriteria(ProdutoHasTipocliente.class)
				.join(ProdutoHasTipocliente.class, "tipocliente", JoinType.INNER)
				.consultar(Tipocliente.class, "tipocliente", "ativo", true)
				.consultar(Tipocliente.class, "tipocliente", "padrao", true);
		List<ProdutoHasTipocliente> lista = daoCriteria.fazerLista();
		if(!lista.isEmpty()) {
			for(ProdutoHasTipocliente tPadrao : lista) {
				tPadrao.getProduto();
			}
		}
	}
	
}
