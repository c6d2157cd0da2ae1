/*
 * Reports how much of one item is held by open sales. The first query sums, per item, the ordered
 * quantity minus the quantity already withdrawn across active sales in PARCIAL or PENDENTE status,
 * alongside the stock quantity. The second query lists each matching sale with its date, status,
 * client name, client credit, seller name and held quantity. Both results are returned together
 * under "dados" and "lista".
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOperacaoMatematica;
import br.com.zalnolio.cronos.dao.TipoSelecao;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutonomiaEstoqueService {

	@Autowired
	private LogService		log;

	@Autowired
	private DataService		dataService;

	@Autowired
	private DAOBase			dao;

	@Autowired
	private PagamentoService	pagamentoService;

	@Autowired
	private VendaService		vendaService;

	@Autowired
	private FabricaCriteria	fabricaCriteria;

	public Map disponibilidadeProduto(Integer idProduto, HttpServletResponse response, HttpServletRequest request)
	{
		// A sale counts as open when its status equals either enum's name. The list goes to
		// consultarOu so that either value matches.
		List<String> statusVenda = new ArrayList<>();
		statusVenda.add(EnumCronos.StatusVenda.PARCIAL.getNome());
		statusVenda.add(EnumCronos.StatusVenda.PENDENTE.getNome());

		// Joins each budget product row to its budget, sale, product, item and stock. It filters
		// by open status, the requested item id and an active sale, then groups by item so the
		// result is a single aggregated row.
		CriteriaDAO<Produtoorcamento> daoEntregar = fabricaCriteria.criarCriteria(Produtoorcamento.class).join(Produtoorcamento.class, "orcamento", JoinType.INNER).join(Produtoorcamento.class, "produto", JoinType.INNER)
				.joinSecundario("orcamento", "venda", JoinType.INNER).joinSecundario("produto", "item", JoinType.INNER).joinSecundario("item", "estoque", JoinType.INNER).consultarOu(Venda.class, "venda", "status", statusVenda)
				.consultar(Produto.class, "produto", "itemidItem", idProduto).consultar(Venda.class, "venda", "ativo", true).selecionarElementosRetorno(Produto.class, "produto", new String[]
				{ "itemidItem" }).selecionarElementosRetorno(Estoque.class, "estoque", new String[]
				{ "quantidade" }).aliasSelecao("itemidItem", "idItem").agrupar(Produto.class, "produto", "itemidItem");
		// Reserved quantity is the sum of quantidade minus quantidadeRetirada. For example, rows
		// of 10 - 4 and 5 - 0 give 11.
		daoEntregar.selecionar(TipoSelecao.SOMATORIO, "quantidadeReservada",
				daoEntregar.operacaoMatematica(TipoOperacaoMatematica.SUBTRACAO, daoEntregar.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidade"), daoEntregar.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidadeRetirada")));
		// The person entity is joined twice, once for the client and once for the seller. Each
		// join is renamed right after it is made (pessoacliente, pessoafisicacliente,
		// pessoajuridicacliente, pessoafuncionario), so the later join of the same name gets its
		// own alias. Reordering these calls would mix the two people. This query filters only on
		// status and item id.
		CriteriaDAO<Produtoorcamento> daoListaVendas = fabricaCriteria.criarCriteria(Produtoorcamento.class).join(Produtoorcamento.class, "orcamento", JoinType.INNER).join(Produtoorcamento.class, "produto", JoinType.INNER)
				.joinSecundario("orcamento", "venda", JoinType.INNER).joinSecundario("orcamento", "clienteidPessoa", JoinType.INNER).joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoacliente")
				.joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoafisicacliente").joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
				.mudarAliasJoin("pessoajuridica", "pessoajuridicacliente").joinSecundario("orcamento", "funcionarioidPessoa", JoinType.INNER).joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
				.mudarAliasJoin("pessoa", "pessoafuncionario").joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
				.selecionarElementosRetorno(Venda.class, "venda", new String[]
				{ "idVenda", "dataCadastro", "status" }).selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]
				{ "nome" }).selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]
				{ "nomeFantasia" }).selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]
				{ "valorCredito" }).aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente").selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]
				{ "nome" }).aliasSelecao("nome", "nomeFuncionario").consultarOu(Venda.class, "venda", "status", statusVenda).consultar(Produto.class, "produto", "itemidItem", idProduto)
				.tratamentoEspecialJson("data", new String[]
				{ "dataCadastro" }).aliasSelecao("itemidItem", "idItem").agrupar(Venda.class, "venda", "idVenda");
		// ELEMENTO selects the per-row difference instead of a sum, so each sale row, grouped by
		// idVenda, carries its own reserved quantity.
		daoListaVendas.selecionar(TipoSelecao.ELEMENTO, "quantidadeReservada",
				daoListaVendas.operacaoMatematica(TipoOperacaoMatematica.SUBTRACAO, daoListaVendas.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidade"), daoListaVendas.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidadeRetirada")));

		Map resposta = new HashMap();
		// consultarUm receives the HTTP response along with the query, unlike fazerListaJson
		// below.
		resposta.put("dados", daoEntregar.consultarUm(response));
		resposta.put("lista", daoListaVendas.fazerListaJson());
		return resposta;
	}

}
