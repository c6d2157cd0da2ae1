/*
 * Builds the map a sales-contract screen reads: one criteria query pulls the contract's fields
 * plus the employee's, client's and payment method's names. The resulting row is then extended in
 * place with an "expirado" flag and, on request, the contract's sales list and its product lines.
 * A separate entity load by the same id supplies the expiry date and id for those additions.
 * encontrarProduto finds the contract line holding a given product by item id.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Contratovenda;
import br.com.zalnolio.cronos.pojo.ContratovendaHasProduto;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;

import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContratoVendaService {
	@Autowired
	private DAOBase dao;
	@Autowired
	private DataService dataService;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private VendaService vendaService;
	@Autowired
	private OrcamentoService orcamentoService;
	
	@Transactional
	public ContratovendaHasProduto encontrarProduto(Contratovenda contrato, Produto produto) {
		// Calling size() makes the persistence provider load the line list if it is lazy, before
		// it is iterated inside this transaction.
		contrato.getContratovendaHasProdutoList().size();
		for(ContratovendaHasProduto produtoContrato: contrato.getContratovendaHasProdutoList()) {
			// Ids are compared with Objects.equals, so two distinct Integer objects holding 200
			// match, and a null id matches only another null. The first matching line wins, and
			// null is returned when none matches.
			if(Objects.equals(produtoContrato.getProdutoidItem().getItemidItem(), produto.getItemidItem())) {
				return produtoContrato;
			}
		}
		return null;
	}

	public Map consultarContratoVenda(Integer idContratoVenda, boolean carregaItens, boolean carregarListaVenda, HttpServletResponse response, HttpServletRequest request) {
		// Employee and client both reach a "pessoa" join, so the employee's copies
		// (pessoaFuncionario and its fisica/juridica joins) are renamed before the client's joins
		// reuse the plain names. Individual and company are LEFT joins, and nome and nomeFantasia
		// are both aliased to nomeFuncionario or nomeCliente, so whichever side exists supplies
		// the name. Money, date and date-time fields get their JSON formatting keys.
		CriteriaDAO<Contratovenda> daoCriteria = fabricaCriteria.criarCriteria(Contratovenda.class)
				.join(Contratovenda.class, "clienteidPessoa", JoinType.INNER)
				.join(Contratovenda.class, "funcionarioidPessoa", JoinType.INNER)
				.join(Contratovenda.class, "formapagamentoidFormaPagamento", JoinType.INNER)
					.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoaFuncionario")
					.joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
					.joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT).mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
				.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
					.selecionarElementosRetorno(Pessoa.class, "pessoa", new String[] {"idPessoa"}).aliasSelecao("idPessoa", "idCliente")
					.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
					.selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[] {"nome"})
					.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[] {"nomeFantasia"})
					.aliasSelecao("nome", "nomeFuncionario").aliasSelecao("nomeFantasia", "nomeFuncionario")
					.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
					.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {"nomeFantasia"})
					.aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente")
				.selecionarElementosRetorno(Formapagamento.class, "formapagamentoidFormaPagamento", new String[] {"nome", "idFormaPagamento"}).aliasSelecao("nome", "nomeFormaPagamento")
				.consultar(Contratovenda.class, "contrato", "idContratoVenda", idContratoVenda)
				.selecionarElementosRetorno(Contratovenda.class, "contrato", new String[] {"idContratoVenda", "dataCadastro", "quantidadeParcelas", "valorFinal", "dataExpiracao", "observacao", "valorTotalDesconto", "valorRestante", "precoEntregaGratis", "precoFixoCidadeLocalEntrega", "precoPorKMEntrega"})
					.tratamentoEspecialJson("dinheiro", new String[] {"valorFinal", "valorTotalDesconto", "valorFrete", "valorRestante", "precoEntregaGratis", "precoFixoCidadeLocalEntrega", "precoPorKMEntrega"})
					.tratamentoEspecialJson("data", new String[] {"dataExpiracao"})
					.tratamentoEspecialJson("dataHora", new String[] {"dataCadastro"});
		// The query filters on the contract id, so its first row is the contract; this map is the
		// one returned, with further keys added below.
		Map mapa = (Map) daoCriteria.fazerListaJson().get(0);
		
		Contratovenda contratoVenda = dao.encontrar(idContratoVenda, Contratovenda.class);
		if(carregarListaVenda) {
			// Sales of this contract are looked up by the contract id as text; the response is
			// passed to that call and its status is set to 200 afterwards.
			mapa.put("vendas", orcamentoService.consultarListaOrcamento("idcontratovenda", contratoVenda.getIdContratoVenda().toString(), false, 0, false, response));
			response.setStatus(HttpServletResponse.SC_OK);
		}
		
		// Without an expiry date the contract counts as not expired; otherwise the flag is what
		// dataMaior returns for the expiry date against the system date.
		Boolean expirado = false;
		if(contratoVenda.getDataExpiracao() != null) {
			expirado = dataService.dataMaior(contratoVenda.getDataExpiracao(), dataService.getDataSistema());
		}
		mapa.put("expirado", expirado);
		
		if(carregaItens) {
			// Product lines are filtered by the contract id, with the final unit price exposed as
			// valorUnitarioNegociado; prices use the money format and quantities the value format.
			CriteriaDAO<ContratovendaHasProduto> daoCriteriaProduto = fabricaCriteria.criarCriteria(ContratovendaHasProduto.class)
					.join(ContratovendaHasProduto.class, "produtoidItem", JoinType.INNER)
					.joinSecundario("produtoidItem", "item", JoinType.INNER)
						.selecionarElementosRetorno(Item.class, "item", new String[] {"idItem", "nome"})
					.selecionarElementosRetorno(ContratovendaHasProduto.class, "contratovendahasproduto", new String[] {"quantidadeVendida", "valorUnitario", "valorUnitarioFinal", "valorTotal", "valorTotalFinal", "valorTotalDesconto", "quantidade"})
					.aliasSelecao("valorUnitarioFinal", "valorUnitarioNegociado")
					.tratamentoEspecialJson("dinheiro", new String[] {"valorUnitario", "valorUnitarioNegociado", "valorTotal", "valorTotalFinal", "valorTotalDesconto"})
					.tratamentoEspecialJson("valor", new String[] {"quantidade", "quantidadeVendida"})
					.consultar(ContratovendaHasProduto.class, "contratovendahasproduto", "contratovendaidContratoVenda", idContratoVenda);
			mapa.put("listaItens", daoCriteriaProduto.fazerListaJson());
		}
		
		
		return mapa;
	}
}
