/*
 * Manages sales proposals from negotiation to order. It lists and exports them through chained
 * CriteriaDAO filters, builds a detail map whose sections are chosen by flags, and moves each
 * proposal between statuses such as EM_NEGOCIACAO, APROVADA, NEGADA and PEDIDO. Create and update
 * read a JSON body, apply freight in setFreteProposta and rebuild product lines in setProdutos,
 * which passes each line's production reservations to salvarReservas; a native DELETE removes
 * dropped reservations. Totals then add an ICMS-ST figure that getValorICMSST gets by filling a
 * simulated invoice through getInformacoesNota and EmissaoNotaFiscalService. The privilege names
 * of the request's employee gate approval, denial and inactivation.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ItemEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ItemOrcamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.SomatorioValorDTO;
import br.com.zalnolio.cronos.dto.TransporteEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Agendaentrega;
import br.com.zalnolio.cronos.pojo.AgendaentregaHasProposta;
import br.com.zalnolio.cronos.pojo.Agendaproducao;
import br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProduto;
import br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Contratovenda;
import br.com.zalnolio.cronos.pojo.ContratovendaHasProduto;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Forma;
import br.com.zalnolio.cronos.pojo.FormaHasItem;
import br.com.zalnolio.cronos.pojo.FormaHasItemPK;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;
import br.com.zalnolio.cronos.util.TipoCFOPNotaFiscalEnum;
import br.com.zalnolio.cronos.util.UnidadeMedidaUtil;
import br.com.zalnolio.cronos.util.Verificar;
import br.com.zalnolio.cronos.ws.dto.CondicaoPagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ICMSProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.PagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ProdutoNotaFiscalDTO;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

@Service
public class PropostaService {

	/**
	 * Entity lookup by id or composite key (encontrar), plus the salvar, atualizar and excluir
	 * calls that the entity writes in this service go through.
	 */
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private DataService dataService;
	
	/**
	 * Creates the fluent CriteriaDAO query builders used for every listing, detail section and
	 * lookup by non-key fields in this service.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	@Autowired
	private PessoaService pessoaService;
	
	@Autowired
	private EstoquePetalaService estoquePetalaService;
	
	@Autowired
	private JsonConversor conversor;
	
	@Autowired
	private LogService log;
	
	@Autowired
	private NotificationService notificacaoService;
	
	@Autowired
	private AnexoControllerService anexoControllerService;
	
	@Autowired
	private AnexoService anexoService;
	
	@Autowired
	private EmissaoNotaFiscalService emissaoNotaFiscalService;
	
	@Autowired
	private EmpresaService empresaService;
	
	@Autowired
	private ProdutoService produtoService;

	
	@Autowired
	@Qualifier("producao")
	private Boolean producao;

	/**
	 * Schema name injected under the qualifier nomeBancoConfig. apagarProdutoAgendaProducao
	 * splices it between backticks into its native DELETE, so it must be a valid schema
	 * identifier.
	 */
	@Autowired
	@Qualifier("nomeBancoConfig")
	private String NOME_BANCO;
	
	/**
	 * Builds and runs the native SQL in apagarProdutoAgendaProducao, the one write here that does
	 * not go through dao.
	 */
	@Autowired
	private QueryDAO queryDAO;

	/**
	 * Supplies the client's allowed payment forms and available credit to the showProposta detail
	 * when carregarDadosUsuario is set.
	 */
	@Autowired
	private ClienteConfigVendaService clienteConfigVendaService;

	/**
	 * Returns the first contract line whose product has the same item id as produto, or null when
	 * the contract has no such line. Because it uses Objects.equals, two null item ids also count
	 * as a match.
	 */
	@Transactional
	public ContratovendaHasProduto encontrarProduto(Contratovenda contrato, Produto produto) {
		// Touching size() makes the lazy product list load inside the transaction before the loop
		// iterates it.
		contrato.getContratovendaHasProdutoList().size();
		for (ContratovendaHasProduto produtoContrato : contrato.getContratovendaHasProdutoList()) {
			if (Objects.equals(produtoContrato.getProdutoidItem().getItemidItem(), produto.getItemidItem())) {
				return produtoContrato;
			}
		}
		return null;
	}

	/**
	 * Builds a map with the single key descontoAdministrador. The value is false by default and
	 * becomes true when the user's tipo is Sistema or any privilege is named Administrador or
	 * api/descontopropostaadministrador. A request without an employee fails with
	 * PreCondicaoException before any user is read.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map getPrivilegiosUsuario(HttpServletRequest request) {
		Map mapa = new HashMap<>();
		mapa.put("descontoAdministrador", false);
		if (Objects.isNull(pessoaService.getFuncionario(request))) {
			throw new PreCondicaoException("Esse usuário não pode fazer uma proposta");
		}
		// The employee is looked up a second time here, and the chain to Usuario expects that
		// employee's pessoa to have a user.
		Usuario user = pessoaService.getFuncionario(request).getPessoa().getUsuario();
		// Sistema users get the discount flag without their privilege list being loaded or
		// checked.
		if("Sistema".equals(user.getTipo())) {
			mapa.put("descontoAdministrador",true);
		} else {
			user.getPrivilegiosList().size();
			for(Privilegios privilegios : user.getPrivilegiosList()) {
				// Both matching names set the same flag, so the order of the privileges and any
				// duplicates make no difference.
				switch (privilegios.getNome()) {
					case "Administrador":
						mapa.put("descontoAdministrador",true);
						break;
					case "api/descontopropostaadministrador":
						mapa.put("descontoAdministrador",true);
						break;
					default:
						break;
				}
			}
		}
		return mapa;
	}

	/**
	 * Paged proposal listing. The employee's pessoa is re-aliased to pessoaFuncionario so it does
	 * not clash with the client's default pessoa aliases. Each pair of aliasSelecao calls maps a
	 * natural person's nome and a company's nomeFantasia onto one output key, nomeFuncionario or
	 * nomeCliente. Every filter is optional: Verificar.verificarVazio throws
	 * CamposNaoPreenchidosException for an empty value, and the matching catch skips that filter.
	 */
	public Map index(String nomedocliente, String nomedofuncionario, String id, String status, String orderbydata, String orderbyvalor, String datacadastroinicial, String datacadastrofinal, String nenhumFaturamento, int page, HttpServletResponse resposta, HttpServletRequest request) {
		CriteriaDAO<Proposta> daoCriteria = fabricaCriteria.criarCriteria(Proposta.class)
				.join(Proposta.class, "funcionarioidPessoa", JoinType.INNER)
					.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
					.mudarAliasJoin("pessoa", "pessoaFuncionario")
						.joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
						.mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
						.joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
						.mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
				.join(Proposta.class, "clienteidPessoa", JoinType.INNER)
					.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[] {"nomeFantasia"})
				.aliasSelecao("nome", "nomeFuncionario")
				.aliasSelecao("nomeFantasia", "nomeFuncionario")
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {"nomeFantasia"})
				.aliasSelecao("nome", "nomeCliente")
				.aliasSelecao("nomeFantasia", "nomeCliente")
				.selecionarElementosRetorno(Proposta.class, "Proposta", new String[] {"id", "dataCadastro", "valorFinalProposta", "status", "justificativa"})
				.tratamentoEspecialJson("dinheiro", new String[] {"valorFinalProposta"})
				.tratamentoEspecialJson("dataHora", new String[] {"dataCadastro"})
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// The start day is padded with 00:00:00 and the end day with 23:59:59, so the range covers
		// both whole days. If either value cannot be converted, the IllegalArgumentException is
		// swallowed and no date range is applied at all, not even a one-sided one.
		try {
			Date dataInicial = dataService.converterStringDate(datacadastroinicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
			Date dataFinal = dataService.converterStringDate(datacadastrofinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
			daoCriteria.consultarEntreDataHora(Proposta.class, "Proposta", "dataCadastro", dataInicial, dataFinal);
		} catch (IllegalArgumentException e) {}
		// Both orderings can be applied together; the date ordering is registered first, then the
		// value ordering.
		try {
			String orderBy = (String) Verificar.verificarVazio(orderbydata);
			daoCriteria.ordenar(Proposta.class, "Proposta", "dataCadastro", TipoOrdenacao.getTipoOrdenacao(orderBy));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			String orderBy = (String) Verificar.verificarVazio(orderbyvalor);
			daoCriteria.ordenar(Proposta.class, "Proposta", "valorFinalProposta", TipoOrdenacao.getTipoOrdenacao(orderBy));
		} catch (CamposNaoPreenchidosException e) {}
		// Client name filter: one typeahead value is matched against the natural person's nome or
		// the company's nomeFantasia, whichever the client has.
		try {
			daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", (String) Verificar.verificarVazio(nomedocliente));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultar(Proposta.class, "proposta", "status", (String) Verificar.verificarVazio(status));
		} catch (CamposNaoPreenchidosException e) {}
		// A non-numeric id raises NumberFormatException, which is not the exception caught here,
		// so it propagates out of the method.
		try {
			daoCriteria.consultar(Proposta.class, "proposta", "id", Integer.parseInt((String) Verificar.verificarVazio(id)));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisicaFuncionario", "nome", Pessoajuridica.class, "pessoajuridicaFuncionario", "nomeFantasia", (String) Verificar.verificarVazio(nomedofuncionario));
		} catch (CamposNaoPreenchidosException e) {}
		// When nenhumFaturamento is true, only proposals with no Orcamento are kept, through a
		// left join whose idOrcamento is null. When it is false, only proposals with at least one
		// Orcamento are kept, through an inner join. Grouping by proposal id in both branches
		// collapses the extra rows that one proposal with several Orcamentos would produce. An
		// empty value skips the join entirely.
		try {
			Verificar.verificarVazio(nenhumFaturamento);
			if (Boolean.parseBoolean(nenhumFaturamento)) {
				daoCriteria.join(Proposta.class, "orcamentoList", JoinType.LEFT)
					.campoNulo(Orcamento.class, "orcamentoList", "idOrcamento")
					.agrupar(Proposta.class, "Proposta", "id");
			} else {
				daoCriteria.join(Proposta.class, "orcamentoList", JoinType.INNER)
					.agrupar(Proposta.class, "Proposta", "id");
			}
		} catch (CamposNaoPreenchidosException e) {}

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	/**
	 * Export variant of index. It has the same joins and filters except nenhumFaturamento, but
	 * uses upper-case aliases as column names, formats the value as money under VALOR and reduces
	 * the registration time to a date. The builder has no paginar step.
	 */
	public Map exportar(String nomedocliente, String nomedofuncionario, String id, String status, String orderbydata, String orderbyvalor, String datacadastroinicial, String datacadastrofinal, int page, HttpServletResponse resposta, HttpServletRequest request) {
		CriteriaDAO<Proposta> daoCriteria = fabricaCriteria.criarCriteria(Proposta.class)
				.join(Proposta.class, "funcionarioidPessoa", JoinType.INNER)
					.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
					.mudarAliasJoin("pessoa", "pessoaFuncionario")
						.joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
						.mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
						.joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
						.mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
				.join(Proposta.class, "clienteidPessoa", JoinType.INNER)
					.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[] {"nomeFantasia"})
				.aliasSelecao("nome", "FUNCIONARIO")
				.aliasSelecao("nomeFantasia", "FUNCIONARIO")
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {"nomeFantasia"})
				.aliasSelecao("nome", "CLIENTE")
				.aliasSelecao("nomeFantasia", "CLIENTE")
				.selecionarElementosRetorno(Proposta.class, "Proposta", new String[] {"id", "dataCadastro", "valorFinalProposta", "status", "justificativa"})
				.aliasSelecao("id", "ID")
				.aliasSelecao("dataCadastro", "DATA_CADASTRO")
				.aliasSelecao("status", "STATUS")
				.aliasSelecao("valorFinalProposta", "VALOR")
				.aliasSelecao("justificativa", "JUSTIFICATIVA")
				.tratamentoEspecialJson("dinheiro", new String[] {"VALOR"})
				.tratamentoEspecialJson("data", new String[] {"DATA_CADASTRO"});

		// Same whole-day padding as in index; an unparseable bound drops the whole date filter.
		try {
			Date dataInicial = dataService.converterStringDate(datacadastroinicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
			Date dataFinal = dataService.converterStringDate(datacadastrofinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
			daoCriteria.consultarEntreDataHora(Proposta.class, "Proposta", "dataCadastro", dataInicial, dataFinal);
		} catch (IllegalArgumentException e) {}
		try {
			String orderBy = (String) Verificar.verificarVazio(orderbydata);
			daoCriteria.ordenar(Proposta.class, "Proposta", "dataCadastro", TipoOrdenacao.getTipoOrdenacao(orderBy));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			String orderBy = (String) Verificar.verificarVazio(orderbyvalor);
			daoCriteria.ordenar(Proposta.class, "Proposta", "valorFinalProposta", TipoOrdenacao.getTipoOrdenacao(orderBy));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", (String) Verificar.verificarVazio(nomedocliente));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultar(Proposta.class, "proposta", "status", (String) Verificar.verificarVazio(status));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultar(Proposta.class, "proposta", "id", Integer.parseInt((String) Verificar.verificarVazio(id)));
		} catch (CamposNaoPreenchidosException e) {}
		try {
			daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisicaFuncionario", "nome", Pessoajuridica.class, "pessoajuridicaFuncionario", "nomeFantasia", (String) Verificar.verificarVazio(nomedofuncionario));
		} catch (CamposNaoPreenchidosException e) {}

		return daoCriteria.fazerListaJson(resposta);
	}

	/**
	 * Loads one proposal's header row and adds the sections chosen by the flags: item lines with
	 * available stock, production reservations, sales, delivery schedule, freight already paid,
	 * addresses, user privileges with payment data, and attachments. The client debt check always
	 * runs and writes into the same map. carregarReservasProducao reads listaItens, so
	 * carregaItens must also be set; otherwise the loop over the missing list throws
	 * NullPointerException.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map showProposta(
			Integer idProposta,
			boolean carregaItens,
			boolean carregarListaVenda,
			boolean carregarEnderecosCliente,
			boolean carregarDadosUsuario,
			boolean carregarAnexos,
			boolean carregarFreteJaPago,
			boolean carregarAgendamento,
			boolean carregaQtdDisponivel,
			boolean carregarReservasProducao,
			HttpServletResponse response,
			HttpServletRequest request
		) {

		// The guarantor joins are LEFT at both levels, so a proposal without a guarantor still
		// returns a row, just without guarantor values. The client and payment form joins are
		// INNER, so a proposal missing either returns no row.
		CriteriaDAO<Proposta> daoCriteria = fabricaCriteria.criarCriteria(Proposta.class)
				.join(Proposta.class, "funcionarioidPessoa", JoinType.INNER)
					.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
					.mudarAliasJoin("pessoa", "pessoaFuncionario")
					.joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
					.mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
					.joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
					.mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
				.join(Proposta.class, "avalistaidPessoa", JoinType.LEFT)
					.joinSecundario("avalistaidPessoa", "pessoa", JoinType.LEFT).mudarAliasJoin("pessoa", "pessoaAvalista")
					.joinSecundario("pessoaAvalista", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoaAvalista", "pessoajuridica", JoinType.LEFT)
					.mudarAliasJoin("pessoafisica", "pessoafisicaAvalista")
					.mudarAliasJoin("pessoajuridica", "pessoajuridicaAvalista")
				.join(Proposta.class, "clienteidPessoa", JoinType.INNER)
					.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.join(Proposta.class, "idFormaPagamento", JoinType.INNER)
				.join(Proposta.class, "enderecoidEndereco", JoinType.LEFT)
				.selecionarElementosRetorno(Pessoafisica.class,   "pessoafisicaFuncionario",   new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[] {"nomeFantasia"})
				.aliasSelecao("nome",        "nomeFuncionario")
				.aliasSelecao("nomeFantasia","nomeFuncionario")
				.selecionarElementosRetorno(Pessoa.class,         "pessoaAvalista",            new String[] {"idPessoa"})
				.selecionarElementosRetorno(Pessoafisica.class,   "pessoafisicaAvalista",      new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaAvalista",    new String[] {"nomeFantasia"})
				.aliasSelecao("idPessoa",    "idAvalista")
				.aliasSelecao("nome",        "nomeAvalista")
				.aliasSelecao("nomeFantasia","nomeAvalista")
				.selecionarElementosRetorno(Pessoa.class,         "pessoa",                    new String[] {"idPessoa"})
				.selecionarElementosRetorno(Pessoafisica.class,   "pessoafisica",              new String[] {"nome"})
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica",            new String[] {"nomeFantasia"})
				.aliasSelecao("idPessoa",    "idCliente")
				.aliasSelecao("nome",        "nomeCliente")
				.aliasSelecao("nomeFantasia","nomeCliente")
				.selecionarElementosRetorno(Proposta.class,       "Proposta",
					new String[] {
						"id", "dataCadastro", "quantidadeParcelas", "valorFinalProposta", "observacao",
						"valorTotalDoDesconto", "valorRestante", "valorFrete", "valorProdutos", "valorICMSST",
						"status", "justificativa", "solicitouDesconto", "descontoAutorizado", "fonte",
						"quantidadeFretes", "modalidadeEntrega", "solicitouDescontoFrete", "descontoFreteAutorizado",
						"dataPrevistaEntrega", "valorFreteOriginal", "distanciaFrete", "freteRateado", "zonaRural"
					})
				.selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento",
					new String[] { "nome", "idFormaPagamento", "qtdMaxParcela", "liberadoTodosClientes" })
				.aliasSelecao("nome", "nomeFormaPagamento")
				.selecionarElementosRetorno(Endereco.class,       "enderecoidEndereco", new String[] {"idEndereco"})
				.aliasSelecao("idEndereco",  "idEnderecoEntrega")
				.consultar(Proposta.class,   "Proposta", "id", idProposta)
				.tratamentoEspecialJson("data",   new String[] { "dataPrevistaEntrega" })
				.tratamentoEspecialJson("valor",  new String[] { "distanciaFrete" })
				.tratamentoEspecialJson("dinheiro", new String[] { "valorFinalProposta", "valorProdutos", "valorFrete", "valorRestante", "valorTotalDoDesconto", "valorFreteOriginal", "valorICMSST" })
				.tratamentoEspecialJson("dataHora", new String[] { "dataCadastro" });
		// Takes the first row of the result. An id that matches no proposal leaves the list empty,
		// and get(0) then throws IndexOutOfBoundsException.
		Map mapa = (Map) daoCriteria.fazerListaJson().get(0);

		if (carregaItens){
			// Item lines join product, item and stock with INNER joins, so a product without a
			// stock row is left out of listaItens. quantidadeDisponivelVenda first carries the raw
			// stock quantity.
			CriteriaDAO<PropostaHasProduto> daoCriteriaProduto = fabricaCriteria.criarCriteria(PropostaHasProduto.class)
					.join(PropostaHasProduto.class, "produto", JoinType.INNER)
					.joinSecundario("produto", "item", JoinType.INNER)
					.joinSecundario("item", "estoque", JoinType.INNER)
					.selecionarElementosRetorno(Item.class, "item", new String[] {"idItem", "nome","unidadeMedida"})
					.selecionarElementosRetorno(Estoque.class, "estoque", new String[] {"quantidade"}).aliasSelecao("quantidade", "quantidadeDisponivelVenda")
					.selecionarElementosRetorno(PropostaHasProduto.class,
						"PropostaHasProduto",
						new String[] {"valorUnitarioOriginal", "quantidadeFaturada", "valorUnitarioNegociado", "quantidade", "classificacaoPreco", "valorRateadoAdicionado"}
					)
					.selecionarElementosRetorno(Produto.class, "produto", new String[] { "peso", "quantidadePorVolume", "valorMinimoAdminstracao", "precoAlvo" })
					.aliasSelecao("valorUnitarioFinal", "valorUnitarioNegociado")
					.tratamentoEspecialJson("valor", new String[] {"quantidade","quantidadeFaturada"})
					.tratamentoEspecialJson("dinheiro", new String[] {"valorUnitarioOriginal", "valorUnitarioNegociado"})
					.tratamentoEspecialJson("string", new String[] { "valorRateadoAdicionado" })
					.consultar(PropostaHasProduto.class, "PropostaHasProduto", "proposta", idProposta);

			mapa.put("listaItens", daoCriteriaProduto.fazerListaJson());

			// For each line, the available quantity is the stock quantity minus the reserved
			// quantity reported by ProdutoService, never shown below zero. For example, 100 in
			// stock with 30 reserved gives 70, set to two places by
			// NumeroUtil.definirCasasDecimais, while 100 with 120 reserved gives the string 0. A
			// null answer leaves the raw stock figure in place.
			if(carregaQtdDisponivel)
			{
				// Substitui a quantidade do estoque pela quantidade disponível descontando as reservas
				for(Map produto : (List<Map>)mapa.get("listaItens"))
				{
					Map respQtd = produtoService.getQuantidadeDisponivelVenda(
							(Integer)produto.get("idItem"));
					
					if(respQtd != null)
					{
						BigDecimal qtd = new BigDecimal(respQtd.get("quantidade").toString());
						BigDecimal quantidadeReservada = new BigDecimal(respQtd.get("quantidadeReservada").toString());
						
						BigDecimal disponivel = qtd.subtract(quantidadeReservada);

						produto.put("quantidadeDisponivelVenda", (disponivel.compareTo(BigDecimal.ZERO) >= 0 ? 
								NumeroUtil.definirCasasDecimais(disponivel,2) : "0"));
					}
				}
			}
			
		}		

		if (carregarReservasProducao) {

			// Reservations are selected through the proposal's product lines and grouped by their
			// composite key, so each reservation row appears once. Each row carries its machine,
			// form and item id for the matching below.
			CriteriaDAO<AgendaproducaoHasPropostaHasProduto> daoCriteriaAgendaProducao = fabricaCriteria.criarCriteria(AgendaproducaoHasPropostaHasProduto.class)
					.join(AgendaproducaoHasPropostaHasProduto.class, "propostaHasProduto", JoinType.INNER)
					.join(AgendaproducaoHasPropostaHasProduto.class, "agendaproducao", JoinType.INNER)
					.joinSecundario("agendaproducao", "formaId", JoinType.INNER)
					.joinSecundario("agendaproducao", "maquinaidMaquina", JoinType.INNER)
					.joinSecundario("propostaHasProduto", "produto", JoinType.INNER)
					.selecionarElementosRetorno(
						AgendaproducaoHasPropostaHasProduto.class,
						"AgendaproducaoHasPropostaHasProduto",
						new String[] { "status", "quantidade" }
					)
					.selecionarElementosRetorno(
						Agendaproducao.class,
						"agendaproducao",
						new String[] { "data", "grupoForma" }
					)
					.selecionarElementosRetorno(
						Produto.class,
						"produto",
						new String[] { "itemidItem" }
					).aliasSelecao("itemidItem", "idItem")
					.selecionarElementosRetorno(
						Forma.class,
						"formaId",
						new String[] { "id", "nome" }
					).aliasSelecao("id", "idForma")
					.aliasSelecao("nome", "forma")
					.selecionarElementosRetorno(
						Maquina.class,
						"maquinaidMaquina",
						new String[] { "idMaquina", "nome" }
					).aliasSelecao("nome", "nomeMaquina")
					.consultar(PropostaHasProduto.class, "propostaHasProduto", "proposta", idProposta)
					.agrupar(AgendaproducaoHasPropostaHasProduto.class, "AgendaproducaoHasPropostaHasProduto", "agendaproducaoHasPropostaHasProdutoPK")
					.tratamentoEspecialJson("valor", new String[] { "quantidade" })
					.tratamentoEspecialJson("data", new String[] { "data" });
			// Formatting the current time to a day string and parsing it back drops the time of
			// day, so the comparison below is by calendar day.
			Date dataAtual = dataService.getDataSistema();
			dataAtual = dataService.converterStringDate(dataService.formatarData(dataAtual), "dd/MM/yyyy");

			List<Map> listaAgendamentos = daoCriteriaAgendaProducao.fazerListaJson();
			// Every reservation row is compared with every line. Each time, the row is stamped
			// with idProposta, dataAgenda and pagina, then attached only to the line whose idItem
			// equals its own, so a row lands under one product.
			for (Map produto : (List<Map>) mapa.get("listaItens")) {
				List<Map> listaAgendamentosProduto = new ArrayList<>();
				for (Map agendamento : listaAgendamentos) {
					Date dataAgendamento = dataService.converterStringDate((String) agendamento.get("data"), "dd/MM/yyyy");

					// pagina is -1 for a past day, 0 for today and the number of whole weeks ahead
					// otherwise. For example, 6 days ahead gives 0, 10 days gives 1 and 14 gives
					// 2, because the int division by 7 already truncates before Math.floor.
					int comparacao = dataAgendamento.compareTo(dataAtual);
					double pagina = 0;
					if (comparacao < 0) {
						pagina = -1;
					} else if (comparacao > 0) {
						int diferencaDias = dataService.getQuantidadeDiasEntre(dataAtual, dataAgendamento);
						pagina = Math.floor(diferencaDias / 7);
					}
					
					agendamento.put("idProposta", idProposta);
					agendamento.put("dataAgenda", agendamento.get("data"));
					agendamento.put("pagina", pagina);

					if (agendamento.get("idItem").equals(produto.get("idItem"))) {
						System.out.println("add");
						listaAgendamentosProduto.add(agendamento);
					}
				}
				produto.put("reservas", listaAgendamentosProduto);
			}

		}

		// Sales are found through their Orcamento's propostaId, so every sale billed from this
		// proposal is listed, cancelled ones included.
		if (carregarListaVenda) {
			
			CriteriaDAO<Venda> daoCriteriaVendas = fabricaCriteria.criarCriteria(Venda.class)
					.join(Venda.class, "idOrcamento", JoinType.INNER)
					.selecionarElementosRetorno(Venda.class, "Venda", new String[] { "idVenda", "dataCadastro", "valorFinal", "status" })
					.tratamentoEspecialJson("dinheiro", new String[] { "valorFinal" })
					.tratamentoEspecialJson("dataHora", new String[] { "dataCadastro" })
					.consultar(Orcamento.class, "idOrcamento", "propostaId", idProposta);
					
			mapa.put("listaVendas", daoCriteriaVendas.fazerListaJson());

		}

		if (carregarAgendamento) {

			CriteriaDAO<AgendaentregaHasProposta> daoCriteriaAgenda = fabricaCriteria.criarCriteria(AgendaentregaHasProposta.class)
					.join(AgendaentregaHasProposta.class, "agendaentrega", JoinType.INNER)
					.joinSecundario("agendaentrega", "veiculoidVeiculo", JoinType.INNER)
					.selecionarElementosRetorno(Agendaentrega.class, "agendaentrega", new String[] { "id", "data" })
					.selecionarElementosRetorno(Veiculo.class, "veiculoidVeiculo", new String[] { "modelo", "placa" })
					.tratamentoEspecialJson("data", new String[] { "data" })
					.consultar(AgendaentregaHasProposta.class, "AgendaentregaHasProposta", "proposta", idProposta);

			mapa.put("agendamento", daoCriteriaAgenda.fazerListaJson());

		}

		// Sums valorFrete of the Orcamentos behind this proposal's non-cancelled sales and stores
		// it as a string under valorFretePago. The first row of the aggregate result holds the
		// sum.
		if (carregarFreteJaPago) {

			CriteriaDAO<Venda> daoCriteriaVendas = fabricaCriteria.criarCriteria(Venda.class)
					.join(Venda.class, "idOrcamento", JoinType.INNER)
					.selecionarElementosRetorno(Venda.class, "Venda", new String[] { "idVenda" })
					.selecionarSomatorioElementoRetorno(Orcamento.class, "idOrcamento", "valorFrete")
					.consultar(Orcamento.class, "idOrcamento", "propostaId", idProposta)
					.consultarDiferente(Venda.class, "venda", "status", EnumCronos.StatusVenda.CANCELADA.getNome());
			mapa.put("valorFretePago", ((Map) daoCriteriaVendas.fazerListaJson().get(0)).get("valorFrete").toString());

		}

		// idCliente comes back from the JSON row as an object, so each lookup turns it into text
		// and parses it to an int.
		if (carregarEnderecosCliente) {
			mapa.put("enderecos", pessoaService.getEnderecosPessoa(Integer.parseInt(mapa.get("idCliente").toString())));
		}

		// Runs regardless of the flags and puts the client's debt information into the returned
		// map; it also receives the response and the request.
		pessoaService.verificarSePessoaTemQualquerDivida(Integer.parseInt(mapa.get("idCliente").toString()), mapa, response, request);

		if (carregarDadosUsuario) {
			mapa.put("privilegioUsuario", getPrivilegiosUsuario(request));
			mapa.put("formasPagamento", clienteConfigVendaService.getFormasPagamentoCliente(Integer.parseInt(mapa.get("idCliente").toString())));
			mapa.put("valorDisponivelCredito", clienteConfigVendaService.getValorDisponivelCredito(Integer.parseInt(mapa.get("idCliente").toString())));
		}

		// Attachments are reached through the proposal's anexoList and grouped by idAnexo, so each
		// attachment appears once. setarCaminhoCompletoAnexo then adjusts each DTO's
		// caminhoCompleto before the list is returned.
		if (carregarAnexos) {

			CriteriaDAO<AnexoDTO> criteriaAnexo = fabricaCriteria.criarCriteria(AnexoDTO.class)
					.join(Proposta.class, "anexoList", JoinType.INNER)
					.consultar(Proposta.class, "Proposta", "id", idProposta)
					.selecionarElementosRetorno(Anexo.class, "anexoList", new String[] { "idAnexo", "caminhoCompleto", "extensao", "descricao", "dataHoraUpload", "tamanho" })
					.agrupar(Anexo.class, "anexoList", "idAnexo");
			List<AnexoDTO> listaAnexo = criteriaAnexo.fazerLista();
			anexoService.setarCaminhoCompletoAnexo(listaAnexo);
			mapa.put("listaAnexo", listaAnexo);
		}

		return mapa;
	}

	/**
	 * Creates a proposal from the JSON body in EM_NEGOCIACAO, dated now, owned by the request's
	 * employee and with fonte Cliente Ativo. All money totals are zeroed until products are
	 * applied. idCliente and idFormaPagamento are required: a missing key makes JSONObject.getInt
	 * throw JSONException. The proposal is saved before setProdutos, because each product line's
	 * key copies the proposal id, which exists only after saving.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map createProposta(String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();
		Proposta proposta = (Proposta) conversor.converterObjeto(body, Proposta.class);
		proposta.setStatus(EnumCronos.StatusProposta.EM_NEGOCIACAO.nome);
		proposta.setDataCadastro(dataService.getDataSistema());
		proposta.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
		proposta.setValorProdutos(BigDecimal.ZERO);
		proposta.setValorFinalProposta(BigDecimal.ZERO);
		proposta.setValorTotalDoDesconto(BigDecimal.ZERO);
		proposta.setValorRestante(BigDecimal.ZERO);
		proposta.setValorICMSST(BigDecimal.ZERO);
		proposta.setFonte("Cliente Ativo");
		Cliente cliente = (Cliente) dao.encontrar(obj.getInt("idCliente"), Cliente.class);
		proposta.setClienteidPessoa(cliente);
		if (obj.has("idAvalista") && (!obj.isNull("idAvalista"))) {
			Cliente avalista = (Cliente) dao.encontrar(obj.getInt("idAvalista"), Cliente.class);
			proposta.setAvalistaidPessoa(avalista);
		}
		Formapagamento formapagamento = (Formapagamento) dao.encontrar(obj.getInt("idFormaPagamento"), Formapagamento.class);
		proposta.setIdFormaPagamento(formapagamento);
		// Freight is applied before the first save, so modality, address and freight fields are
		// persisted together. In EMPRESA mode, valorFrete and valorFreteOriginal must already be
		// set from the converted body.
		setFreteProposta(proposta, obj);
		dao.salvar(proposta);
		setProdutos(proposta, obj);
		dao.atualizar(proposta);
		// getValorICMSST returns null for clients that do not add ICMS-ST, so the next line turns
		// that into zero before any addition.
		proposta.setValorICMSST(getValorICMSST(proposta, BigDecimal.ZERO, request));
		proposta.setValorICMSST(proposta.getValorICMSST() != null ? proposta.getValorICMSST() : BigDecimal.ZERO);
		// A rateado freight is not added on top of the products. With products 1000, freight 150
		// and ICMS-ST 80, the final value is 1080 when freteRateado is true and 1230 when false.
		// valorRestante starts equal to the final value.
		if (proposta.getFreteRateado()) {
			proposta.setValorFinalProposta(proposta.getValorProdutos().add(proposta.getValorICMSST()));
		} else {
			proposta.setValorFinalProposta(proposta.getValorProdutos().add(proposta.getValorFrete()).add(proposta.getValorICMSST()));
		}
		proposta.setValorRestante(proposta.getValorFinalProposta());
		dao.atualizar(proposta);
		log.registrarCadastro(proposta.getId(), "Proposta", request);
		mapa.put("message", "Proposta cadastrada com sucesso.");
		mapa.put("id", proposta.getId());
		mapa.put("valorICMSST", NumeroUtil.converterNumeroEmDinheiroFormatado(proposta.getValorICMSST()));
		return mapa;
	}

	/**
	 * Merges the body onto the stored proposal through the converter. It then recomputes freight,
	 * product lines, ICMS-ST and totals in the same order as createProposta. The status is left as
	 * it was.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map updateProposta(Integer idProposta, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();
		Proposta proposta = (Proposta) dao.encontrar(idProposta, Proposta.class);
		proposta = (Proposta) conversor.converterObjeto(body, proposta, Proposta.class);
		// Any failure while reading or loading idFormaPagamento, such as a missing or non-numeric
		// key, is reported as the single message asking the user to select a payment form.
		try {
			Formapagamento formapagamento = (Formapagamento) dao.encontrar(obj.getInt("idFormaPagamento"), Formapagamento.class);
			proposta.setIdFormaPagamento(formapagamento);
		} catch (Exception e) {
			throw new PreCondicaoException("Por favor, selecione uma forma de pagamento.");
		}
		setFreteProposta(proposta, obj);
		setProdutos(proposta, obj);
		proposta.setValorICMSST(getValorICMSST(proposta, BigDecimal.ZERO, request));
		proposta.setValorICMSST(proposta.getValorICMSST() != null ? proposta.getValorICMSST() : BigDecimal.ZERO);
		// Same total rule as createProposta; valorRestante is reset to the full final value on
		// every update.
		if (proposta.getFreteRateado()) {
			proposta.setValorFinalProposta(proposta.getValorProdutos().add(proposta.getValorICMSST()));
		} else {
			proposta.setValorFinalProposta(proposta.getValorProdutos().add(proposta.getValorFrete()).add(proposta.getValorICMSST()));
		}
		proposta.setValorRestante(proposta.getValorFinalProposta());
		dao.atualizar(proposta);
		log.registrarAtualizacao(proposta.getId(), "Proposta", request);
		mapa.put("message", "Proposta atualizada com sucesso.");
		mapa.put("id", proposta.getId());
		mapa.put("valorICMSST", NumeroUtil.converterNumeroEmDinheiroFormatado(proposta.getValorICMSST()));
		return mapa;
	}

	/**
	 * Cancels according to the current status. A PEDIDO becomes PEDIDO_CANCELADO only when no
	 * non-cancelled sale exists for it. EM_NEGOCIACAO, NEGADA and APROVADA become
	 * PROPOSTA_CANCELADA and lose their production reservations. For any other status, the
	 * justification is still saved and the success message returned, but the status stays as it
	 * was.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cancelarProposta(String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();
		Proposta proposta = (Proposta) dao.encontrar(obj.getInt("idProposta"), Proposta.class);
		proposta.setJustificativa(obj.getString("justificativa"));
		if (proposta.getStatus().equals(EnumCronos.StatusProposta.PEDIDO.nome)) {
			// Counts the sales, reached through Orcamento to this proposal, whose status differs
			// from CANCELADA. A single such sale blocks the cancellation.
			CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
					.join(Venda.class, "idOrcamento", JoinType.INNER)
					.joinSecundario("idOrcamento", "propostaId", JoinType.INNER)
					.consultar(Proposta.class, "propostaId", "id", proposta.getId())
					.consultarDiferente(Venda.class, "Venda", "status", EnumCronos.StatusVenda.CANCELADA.getNome());
			if (daoCriteria.contarResultados() > 0) {
				throw new PreCondicaoException("Antes de cancelar esse pedido, cancele os seus faturamentos");
			} else {
				proposta.setStatus(EnumCronos.StatusProposta.PEDIDO_CANCELADO.nome);
			}
		} else if (proposta.getStatus().equals(EnumCronos.StatusProposta.EM_NEGOCIACAO.nome)
				|| proposta.getStatus().equals(EnumCronos.StatusProposta.NEGADA.nome)
				|| proposta.getStatus().equals(EnumCronos.StatusProposta.APROVADA.nome)) {
			proposta.setStatus(EnumCronos.StatusProposta.PROPOSTA_CANCELADA.nome);

			// Reservations are deleted by native SQL, which does not edit the loaded lists being
			// iterated. The loop can therefore walk those lists while the rows disappear from the
			// database.
			for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
				for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : propostaHasProduto.getAgendaproducaoHasPropostaHasProdutoList()) {
					apagarProdutoAgendaProducao(agendaproducaoHasPropostaHasProduto);
				}
			}
		}
		dao.atualizar(proposta);
		log.registrarLogEspecifico("Cancelou a proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Proposta cancelada com sucesso.");
		return mapa;
	}

	/**
	 * Only users with api/autorizarproposta or Administrador may deny; anyone else gets HTTP 403
	 * and an empty map, with nothing changed. The proposal records the denier as approval owner,
	 * the justification and status NEGADA. Its author is notified unless the denier is the author.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map negarProposta(String body, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		Usuario usuarioQueNegou = pessoaService.getFuncionario(request).getPessoa().getUsuario();
		boolean usuarioTemPermissao = false;
		usuarioQueNegou.getPrivilegiosList().size();
		for (Privilegios privilegios : usuarioQueNegou.getPrivilegiosList()) {
			if (privilegios.getNome().equals("api/autorizarproposta") || privilegios.getNome().equals("Administrador")) {
				usuarioTemPermissao = true;
				break;
			}
		}
		if (!usuarioTemPermissao) {
			resposta.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return mapa;
		}
		JSONObject obj = new JSONObject(body);
		Proposta proposta = (Proposta) dao.encontrar(obj.getInt("idProposta"), Proposta.class);
		proposta.setResponsavelAprovacaoidPessoa(usuarioQueNegou.getPessoa().getFuncionario());
		proposta.setJustificativa(obj.getString("justificativa"));
		proposta.setStatus(EnumCronos.StatusProposta.NEGADA.nome);
		dao.atualizar(proposta);

		// The author is compared by pessoa id, so a user who denies their own proposal gets no
		// notification.
		if (!usuarioQueNegou.getPessoaidPessoa().equals(proposta.getFuncionarioidPessoa().getIdPessoa())) {
			String titulo = "Proposta Negada";
			StringBuilder resumo = new StringBuilder();
			resumo.append("<br>");
			// The login and the justification are HTML-escaped before going into the notification
			// body, which is HTML with a link to the proposal page.
			resumo.append("<p>O Usuário '")
					.append(HtmlUtils.htmlEscape(usuarioQueNegou.getLogin()))
					.append("' negou sua proposta <a target='_blank' href='#/cronos/proposta/")
					.append(proposta.getId())
					.append("'>Proposta #")
					.append(proposta.getId())
					.append("</a> com a justificativa: ")
					.append(".</p>");
			resumo.append(".<p>").append(HtmlUtils.htmlEscape(proposta.getJustificativa())).append(".</p>");
			resumo.append("<br>");
			resumo.append("<p>Acesse o link da proposta e refaça a solicitação.");
			List<Usuario> usuarios = new ArrayList<>();
			usuarios.add(proposta.getFuncionarioidPessoa().getPessoa().getUsuario());
			notificacaoService.saveNotification(
				titulo,
				resumo.toString(),
				"Sistema",
				usuarios,
				false,
				dataService.getDataSistema(),
				PrioridadeNotificacaoEnum.ALTA
			);
		}

		log.registrarLogEspecifico("Negou a proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Proposta negada com sucesso.");
		return mapa;
	}

	/**
	 * Approval runs its checks in order: privilege to approve, client not in Pré-Cadastro, freight
	 * discount, product discount, then client debt. Any failing check throws PreCondicaoException.
	 * That exception is thrown without a throws clause, so it is unchecked, and Spring's default
	 * rollback undoes the status and flags already set on the proposal.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map aceitarProposta(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		Usuario usuarioQueAceitou = pessoaService.getFuncionario(request).getPessoa().getUsuario();
		boolean usuarioTemPermissaoDeAceitarProposta = false;
		boolean usuarioTemPermissaoDeDescontoFrete = false;
		boolean usuarioTemPermissaoDeDescontoProduto = false;
		boolean usuarioTemPermissaoDeQualquerDescontoProduto = false;
		boolean usuarioTemPermissaoAutorizarClienteDevedor = false;
		usuarioQueAceitou.getPrivilegiosList().size();
		// Each privilege name sets one flag. Administrador sets all five and ends the scan, so
		// privileges listed after it are not read.
		for (Privilegios privilegios : usuarioQueAceitou.getPrivilegiosList()) {
			if (privilegios.getNome().equals("api/autorizarproposta")) {
				usuarioTemPermissaoDeAceitarProposta = true;
			} else if (privilegios.getNome().equals("api/descontopropostaadministrador")) {
				usuarioTemPermissaoDeDescontoProduto = true;
			} else if (privilegios.getNome().equals("api/descontopropostafrete")) {
				usuarioTemPermissaoDeDescontoFrete = true;
			} else if (privilegios.getNome().equals("api/autorizarpropostadevedor")) {
				usuarioTemPermissaoAutorizarClienteDevedor = true;
			} else if (privilegios.getNome().equals("api/descontoilimitadoproposta")) {
				usuarioTemPermissaoDeQualquerDescontoProduto = true;
			} else if (privilegios.getNome().equals("Administrador")) {
				usuarioTemPermissaoDeAceitarProposta = true;
				usuarioTemPermissaoDeDescontoFrete = true;
				usuarioTemPermissaoDeDescontoProduto = true;
				usuarioTemPermissaoDeQualquerDescontoProduto = true;
				usuarioTemPermissaoAutorizarClienteDevedor = true;
				break;
			}
		}
		// Without the approve privilege, the caller gets HTTP 403 and an empty map, even when
		// holding discount privileges.
		if (!usuarioTemPermissaoDeAceitarProposta) {
			resposta.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return mapa;
		}
		Proposta proposta = (Proposta) dao.encontrar(id, Proposta.class);
		if (proposta.getClienteidPessoa().getStatus().equals("Pré-Cadastro")) {
			throw new PreCondicaoException("Esse cliente está no Pré-Cadastro, para aceitar essa proposta é necessário concluir seu cadastro.");
		}
		proposta.setResponsavelAprovacaoidPessoa(usuarioQueAceitou.getPessoa().getFuncionario());
		proposta.setJustificativa("");
		proposta.setStatus(EnumCronos.StatusProposta.APROVADA.nome);
		// A requested freight discount needs api/descontopropostafrete or Administrador; once
		// allowed, it is marked as authorised.
		if (proposta.getSolicitouDescontoFrete()) {
			if (!usuarioTemPermissaoDeDescontoFrete) {
				throw new PreCondicaoException("Você não tem permissão para dar esse desconto no frete");
			}
			proposta.setDescontoFreteAutorizado(true);
		}
		// Product totals are compared with the target price, not the list price. For example, 10
		// units negotiated at 9 against a precoAlvo of 10 give 90, which is below 100, so the
		// discount rules apply if a discount was requested.
		BigDecimal valorProdutos = new BigDecimal(0);
		BigDecimal valorAlvo = new BigDecimal(0);
		for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
			valorProdutos = valorProdutos.add(propostaHasProduto.getQuantidade().multiply(propostaHasProduto.getValorUnitarioNegociado()));
			valorAlvo = valorAlvo.add(propostaHasProduto.getQuantidade().multiply(propostaHasProduto.getProduto().getPrecoAlvo()));
		}
		// api/descontoilimitadoproposta authorises any price. api/descontopropostaadministrador
		// alone authorises only when every line's negotiated price is at least the product's
		// valorMinimoAdminstracao. With a minimum of 8.5, the price 9 passes, while 8 throws.
		if (valorProdutos.compareTo(valorAlvo) == -1 && proposta.getSolicitouDesconto()) {
			if (usuarioTemPermissaoDeQualquerDescontoProduto) {
				proposta.setDescontoAutorizado(true);
			} else {
				if (!usuarioTemPermissaoDeDescontoProduto) {
					throw new PreCondicaoException("Você não tem permissão para dar esse desconto nos produtos");
				} else {
					proposta.getPropostaHasProdutoList().size();
					proposta.setDescontoAutorizado(true);
					for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
						if (propostaHasProduto.getValorUnitarioNegociado().compareTo(propostaHasProduto.getProduto().getValorMinimoAdminstracao()) < 0) {
							proposta.setDescontoAutorizado(false);
							throw new PreCondicaoException("Você não tem permissão para dar esse desconto nos produtos");
						}
					}
				}
			}
		}

		// The debt check fills divida. If pendenciasVenda is true, approval is blocked unless the
		// user holds api/autorizarpropostadevedor or Administrador.
		Map divida = new HashMap<>();
		pessoaService.verificarSePessoaTemQualquerDivida(proposta.getClienteidPessoa().getIdPessoa(), divida, resposta, request);

		if (Boolean.valueOf(divida.get("pendenciasVenda").toString()) && (!usuarioTemPermissaoAutorizarClienteDevedor)) {
			throw new PreCondicaoException("Você não tem permissão para autorizar proposta para cliente com dívida");
		}

		dao.atualizar(proposta);

		// The author is notified only when someone else approved the proposal.
		if (!proposta.getFuncionarioidPessoa().getIdPessoa().equals(usuarioQueAceitou.getPessoaidPessoa())) {
			String titulo = "Proposta Aprovada";
			StringBuilder resumo = new StringBuilder();
			resumo.append("<br>");
			resumo.append("<p>O Usuário '")
					.append(HtmlUtils.htmlEscape(usuarioQueAceitou.getLogin()))
					.append("' aprovou sua proposta <a target='_blank' href='#/cronos/proposta/")
					.append(proposta.getId())
					.append("'>Proposta #")
					.append(proposta.getId())
					.append("</a>")
					.append(".</p>");
			resumo.append("<p>Acesse o link da proposta e refaça a solicitação.");
			List<Usuario> usuarios = new ArrayList<>();
			usuarios.add(proposta.getFuncionarioidPessoa().getPessoa().getUsuario());
			notificacaoService.saveNotification(
				titulo,
				resumo.toString(),
				"Sistema",
				usuarios,
				false,
				dataService.getDataSistema(),
				PrioridadeNotificacaoEnum.ALTA
			);
		}

		log.registrarLogEspecifico("Aprovou a proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Proposta aprovada com sucesso.");
		return mapa;
	}

	/**
	 * Moves the proposal to AGUARDANDO_APROVACAO from whatever status it has, with no privilege
	 * check. Only a client still in Pré-Cadastro stops it.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map solicitarAprovacao(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		Proposta proposta = (Proposta) dao.encontrar(id, Proposta.class);
		if (proposta.getClienteidPessoa().getStatus().equals("Pré-Cadastro")) {
			throw new PreCondicaoException("Esse cliente está no Pré-Cadastro, para aceitar essa proposta é necessário concluir seu cadastro.");
		}
		proposta.setStatus(EnumCronos.StatusProposta.AGUARDANDO_APROVACAO.nome);
		dao.atualizar(proposta);
		log.registrarLogEspecifico("Solicitou a aprovação da proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Solicitação enviada com sucesso.");
		return mapa;
	}

	/**
	 * Requires api/inativarpedido or Administrador; otherwise the caller gets HTTP 403 and an
	 * empty map. Sets PEDIDO_INATIVADO and the justification from the body without checking the
	 * current status. The body must contain justificativa, or getString throws.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map inativarPedido(Integer id, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();
		Usuario usuarioQueNegou = pessoaService.getFuncionario(request).getPessoa().getUsuario();
		boolean usuarioTemPermissao = false;
		usuarioQueNegou.getPrivilegiosList().size();
		for (Privilegios privilegios : usuarioQueNegou.getPrivilegiosList()) {
			if (privilegios.getNome().equals("api/inativarpedido") || privilegios.getNome().equals("Administrador")) {
				usuarioTemPermissao = true;
				break;
			}
		}
		if (!usuarioTemPermissao) {
			resposta.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return mapa;
		}
		Proposta proposta = (Proposta) dao.encontrar(id, Proposta.class);
		proposta.setStatus(EnumCronos.StatusProposta.PEDIDO_INATIVADO.nome);
		proposta.setJustificativa(obj.getString("justificativa"));
		dao.atualizar(proposta);
		log.registrarLogEspecifico("Inativou a proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Pedido inativado com sucesso.");
		return mapa;
	}

	/**
	 * Restores an inactivated order to PEDIDO_FATURADO or PEDIDO, depending on whether it was
	 * fully billed. Uses the same privilege rule as inativarPedido.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map reativarPedido(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		Usuario usuario = pessoaService.getFuncionario(request).getPessoa().getUsuario();
		boolean usuarioTemPermissao = false;
		usuario.getPrivilegiosList().size();
		for (Privilegios privilegios : usuario.getPrivilegiosList()) {
			if (privilegios.getNome().equals("api/inativarpedido") || privilegios.getNome().equals("Administrador")) {
				usuarioTemPermissao = true;
				break;
			}
		}

		if (!usuarioTemPermissao) {
			resposta.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return mapa;
		}

		Proposta proposta = (Proposta) dao.encontrar(id, Proposta.class);

		boolean faturado = true;
		Map<Integer, BigDecimal> mapaProdutos = new HashMap<>();

		// Adds up, per product id, the quantities in every Orcamento of the proposal. For example,
		// Orcamentos with 6 and 4 units of one product give 10.
		for (Orcamento orcamento : proposta.getOrcamentoList()) {
			for (Produtoorcamento produtoorcamento : orcamento.getProdutoorcamentoList()) {
				int idProduto = produtoorcamento.getProdutoorcamentoPK().getProdutoidItem();
				if (mapaProdutos.containsKey(idProduto)) {
					mapaProdutos.put(idProduto, mapaProdutos.get(idProduto).add(produtoorcamento.getQuantidade()));
				} else {
					mapaProdutos.put(idProduto, produtoorcamento.getQuantidade());
				}
			}
		}

		// The order counts as billed only if every proposal line finds exactly its quantity in
		// that sum: a line of 10 against 10 passes, while 9 or 12 fails. compareTo ignores scale,
		// so 10 and 10.00 match. A proposal with no lines keeps faturado true.
		for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
			int idProduto = propostaHasProduto.getPropostaHasProdutoPK().getProdutoidItem();
			if (!mapaProdutos.containsKey(idProduto)) {
				faturado = false;
				break;
			} else if (propostaHasProduto.getQuantidade().compareTo(mapaProdutos.get(idProduto)) != 0) {
				faturado = false;
				break;
			}
		}

		proposta.setStatus(faturado ? EnumCronos.StatusProposta.PEDIDO_FATURADO.nome : EnumCronos.StatusProposta.PEDIDO.nome);
		dao.atualizar(proposta);
		log.registrarLogEspecifico("Reativou a proposta #" + proposta.getId(), "Proposta", request);
		mapa.put("message", "Pedido reativada com sucesso.");
		mapa.put("status", proposta.getStatus());
		return mapa;
	}

	/**
	 * Returns a proposal to EM_NEGOCIACAO and clears both discount authorisations and the
	 * approver, so a later approval must grant them again. There is no privilege or status check.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map voltarParaNegociacao(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		Proposta proposta = (Proposta) dao.encontrar(id, Proposta.class);
		proposta.setStatus(EnumCronos.StatusProposta.EM_NEGOCIACAO.nome);
		proposta.setDescontoAutorizado(false);
		proposta.setDescontoFreteAutorizado(false);
		proposta.setResponsavelAprovacaoidPessoa(null);
		dao.atualizar(proposta);
		log.registrarLogEspecifico("Voltou a proposta aprovada #" + proposta.getId() + " para fase de negociação.", "Proposta", request);
		mapa.put("message", "Proposta atualizada com sucesso.");
		return mapa;
	}

	/**
	 * Turns the proposal into a PEDIDO. At least one attachment is required. Every production
	 * reservation of the proposal is then checked against its agenda's capacity and switched to
	 * AGENDADO. A failing check throws the unchecked PreCondicaoException, so the transaction also
	 * rolls back the new status.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map fecharProposta(String body, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		JSONObject obj = new JSONObject(body);
		Proposta proposta = (Proposta) dao.encontrar(obj.getInt("idProposta"), Proposta.class);
		proposta.setStatus(EnumCronos.StatusProposta.PEDIDO.nome);

		proposta.getAnexoList().size();
		if(proposta.getAnexoList() != null) {

			if (proposta.getAnexoList().size() == 0) {
				throw new PreCondicaoException("Anexe a proposta assinada primeiro.");
			}

			dao.atualizar(proposta);

			// A left join from each reservation to its proposal line, filtered by proposal id,
			// yields all reservation rows of this proposal.
			CriteriaDAO<AgendaproducaoHasPropostaHasProduto> daoCriteriaProduto = fabricaCriteria.criarCriteria(AgendaproducaoHasPropostaHasProduto.class)
					.join(AgendaproducaoHasPropostaHasProduto.class, "propostaHasProduto", JoinType.LEFT)
					.consultar(PropostaHasProduto.class, "propostaHasProduto", "proposta", proposta.getId());

			if (daoCriteriaProduto.contarResultados() > 0) {
				for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : daoCriteriaProduto.fazerLista()) {
					Agendaproducao agenda = agendaproducaoHasPropostaHasProduto.getAgendaproducao();
					agenda.getAgendaproducaoHasPropostaHasProdutoList().size();
					BigDecimal qtdAgendada = BigDecimal.ZERO;
					BigDecimal qtdAgendarProduto = agendaproducaoHasPropostaHasProduto.getQuantidade();

					FormaHasItemPK pk = new FormaHasItemPK(agenda.getFormaId().getId(),agendaproducaoHasPropostaHasProduto.getAgendaproducaoHasPropostaHasProdutoPK().getProdutoidItem());
					FormaHasItem formaHasItem = (FormaHasItem) dao.encontrar(pk, FormaHasItem.class);
					// An agenda's capacity for this item is the form's ciclosReserva times the
					// item's quantidadeCiclo for that form; for example, 3 cycles of 40 give 120.
					BigDecimal qtdPossivelAgendamento = new BigDecimal(agenda.getFormaId().getCiclosReserva()).multiply(formaHasItem.getQuantidadeCiclo());

					// Only rows already AGENDADO count toward the used capacity; simulations do
					// not. With 90 already scheduled, adding 40 against a capacity of 120 exceeds
					// it and throws an error that names the machine and the day.
					for (AgendaproducaoHasPropostaHasProduto produtoAgendado : agenda.getAgendaproducaoHasPropostaHasProdutoList()) {
						if (produtoAgendado.getStatus().equals(EnumCronos.StatusAgendaProducao.AGENDADO.nome)) {
							qtdAgendada = qtdAgendada.add(produtoAgendado.getQuantidade());
						}
					}

					if (qtdAgendada.add(qtdAgendarProduto).compareTo(qtdPossivelAgendamento) > 0) {
						throw new PreCondicaoException("Não é possível agendar essa quantidade na máquina " + agenda.getMaquinaidMaquina().getNome() + " da data " + dataService.formatarData(agenda.getData()) + ". Por favor, volte para negociação e refaça o agendamento.");
					}

					// The status changes only after the check for that row. Rows switched earlier
					// in this loop therefore count for later rows of the same agenda when both
					// refer to the same managed entity.
					agendaproducaoHasPropostaHasProduto.setStatus(EnumCronos.StatusAgendaProducao.AGENDADO.nome);
				}
			}

			log.registrarLogEspecifico("Fechou a proposta #" + proposta.getId(), "Proposta", request);

			mapa.put("message", "Proposta fechada com sucesso.");
			return mapa;

		} else {
			throw new PreCondicaoException("Anexe a proposta assinada primeiro.");
		}
	}

	/**
	 * In EMPRESA delivery mode, a freight discount is flagged when the charged freight is below
	 * the original (180 against 200 sets it), and an idEnderecoEntrega other than -1 is required.
	 * Any other mode clears the address and resets freight, original freight, distance, freight
	 * count, expected date and rural flag. modalidadeEntrega must be present in the body.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private void setFreteProposta(Proposta proposta, JSONObject obj) {
		proposta.setModalidadeEntrega(obj.getString("modalidadeEntrega"));
		if (proposta.getModalidadeEntrega().equals(EnumCronos.ModalidadeEntregaOrcamento.EMPRESA.getModalidade())) {
			proposta.setSolicitouDescontoFrete(proposta.getValorFrete().compareTo(proposta.getValorFreteOriginal()) < 0);

			if (!obj.has("idEnderecoEntrega")) {
				throw new PreCondicaoException("Para entrega pela empresa é necessário selecionar um endereço");
			}
			int idEndereco = obj.getInt("idEnderecoEntrega");
			if (idEndereco == -1) {
				throw new PreCondicaoException("Para orçamentos com frete pela empresa é necessário selecionar o endereço de entrega.");
			}
			Endereco endereco = (Endereco) dao.encontrar(idEndereco, Endereco.class);
			proposta.setEnderecoidEndereco(endereco);
		} else {
			proposta.setEnderecoidEndereco(null);
			proposta.setSolicitouDescontoFrete(false);
			proposta.setValorFrete(BigDecimal.ZERO);
			proposta.setValorFreteOriginal(BigDecimal.ZERO);
			proposta.setDistanciaFrete(0D);
			proposta.setQuantidadeFretes(0);
			proposta.setDataPrevistaEntrega(null);
			proposta.setZonaRural(false);
		}
	}

	/**
	 * Rebuilds the product lines from listaItens and reconciles them with the stored ones. Lines
	 * absent from the body lose their reservations and are deleted; lines present in both get the
	 * new values copied onto the stored instance; new lines are saved. Matching relies on
	 * PropostaHasProduto.equals, applied to objects keyed by proposal id and item id. Finally the
	 * method sets valorProdutos and valorTotalDoDesconto.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private void setProdutos(Proposta proposta, JSONObject obj) {
		BigDecimal valorTotalProdutos = BigDecimal.ZERO;
		BigDecimal valorNegociadoProdutos = BigDecimal.ZERO;
		BigDecimal valorDescontoProdutos = BigDecimal.ZERO;
		// The discount-request flag is recomputed from scratch on every call, so removing every
		// below-minimum price clears it.
		proposta.setSolicitouDesconto(false);
		if (Objects.isNull(proposta.getPropostaHasProdutoList())) {
			proposta.setPropostaHasProdutoList(new ArrayList<>());
		}

		// A copy is iterated because lines are removed from the proposal's own list during
		// reconciliation.
		List<PropostaHasProduto> listaOriginal = new ArrayList<>(proposta.getPropostaHasProdutoList());
		List<PropostaHasProduto> listaFinal = new ArrayList<>();
		Map<PropostaHasProdutoPK, JSONArray> mapaReservas = new HashMap<>();

		JSONArray listaFinalJSON = obj.getJSONArray("listaItens");
		for (int i = 0; i < listaFinalJSON.length(); i++) {
			JSONObject produtoJSON = listaFinalJSON.getJSONObject(i);
			Produto produto = (Produto) dao.encontrar(produtoJSON.getInt("idItem"), Produto.class);
			PropostaHasProdutoPK pk = new PropostaHasProdutoPK();
			// The key uses proposta.getId(), so the proposal must already have an id;
			// createProposta saves before calling this.
			pk.setPropostaId(proposta.getId());
			pk.setProdutoidItem(produto.getItemidItem());
			PropostaHasProduto produtoProposta = new PropostaHasProduto(pk);
			produtoProposta.setProposta(proposta);
			produtoProposta.setProduto(produto);
			produtoProposta.setAgendaproducaoHasPropostaHasProdutoList(new ArrayList<AgendaproducaoHasPropostaHasProduto>());
			produtoProposta.setClassificacaoPreco(produtoJSON.getString("classificacaoPreco"));
			produtoProposta.setValorUnitarioOriginal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.getString("valorUnitarioOriginal"))));
			produtoProposta.setValorUnitarioNegociado(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.getString("valorUnitarioNegociado"))));
			produtoProposta.setValorRateadoAdicionado(BigDecimal.ZERO);
			if (produtoJSON.has("valorRateadoAdicionado")) {
				// valorRateadoAdicionado is parsed with the BigDecimal constructor, not the
				// formatted-text converter. It must therefore be in plain notation such as 12.50;
				// a value like 12,50 throws NumberFormatException.
				produtoProposta.setValorRateadoAdicionado(new BigDecimal(produtoJSON.getString("valorRateadoAdicionado")));
			}

			// Calling toString on the raw value accepts quantidade sent either as a JSON number or
			// as a string.
			BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.get("quantidade").toString()));
			produtoProposta.setQuantidade(quantidade);
			produtoProposta.setQuantidadeFaturada(BigDecimal.ZERO);
			produtoProposta.setQuantidadeReservadaDisponivel(BigDecimal.ZERO);

			BigDecimal valorUnitarioMinimo = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.getString("valorMinimo")));
			// A negotiated unit price below the valorMinimo sent for that line marks the whole
			// proposal as having requested a discount.
			if (valorUnitarioMinimo.compareTo(produtoProposta.getValorUnitarioNegociado()) > 0) {
				proposta.setSolicitouDesconto(true);
			}
			// The discount per line is quantity times the price cut, clamped at zero. For example,
			// 5 units taken from 20 down to 18 give a negotiated total of 90 and a discount of 10,
			// while raising the price to 22 adds no negative discount.
			BigDecimal valorTotalOriginal = quantidade.multiply(produtoProposta.getValorUnitarioOriginal());
			BigDecimal valorTotalNegociado = quantidade.multiply(produtoProposta.getValorUnitarioNegociado());
			BigDecimal valorDesconto = valorTotalOriginal.subtract(valorTotalNegociado);
			if (valorDesconto.compareTo(BigDecimal.ZERO) < 0) valorDesconto = BigDecimal.ZERO;
			// Commission per unit: FIXO copies the product's value. PORCENTAGEM takes that
			// percentage, at six decimal places, of the negotiated price minus the rateado amount,
			// so 5 percent of 100 minus 10 gives 4.5. Any other tipo leaves the commission unset
			// here.
			if (produto.getTipoComissao().equals(EnumCronos.TipoComissao.FIXO.nome)) {
				BigDecimal comissao = produto.getValorComissao();
				produtoProposta.setValorComissao(comissao);
			} else if (produto.getTipoComissao().equals(EnumCronos.TipoComissao.PORCENTAGEM.nome)) {
				BigDecimal pctComissao = produto.getValorComissao().divide(new BigDecimal(100), 6, RoundingMode.HALF_EVEN);
				BigDecimal comissao = produtoProposta.getValorUnitarioNegociado().subtract(produtoProposta.getValorRateadoAdicionado()).multiply(pctComissao);
				produtoProposta.setValorComissao(comissao);
			}
			valorTotalProdutos = valorTotalProdutos.add(valorTotalOriginal);
			valorNegociadoProdutos = valorNegociadoProdutos.add(valorTotalNegociado);
			valorDescontoProdutos = valorDescontoProdutos.add(valorDesconto);

			// Pega a lista final das reservas desse produto
			if (produtoJSON.has("reservas")) {
				JSONArray reservasJSON = produtoJSON.getJSONArray("reservas");
				mapaReservas.put(pk, reservasJSON);
			} else {
				mapaReservas.put(pk, new JSONArray());
			}

			listaFinal.add(produtoProposta);
		}
		// For a removed line, each reservation is first deleted by native SQL, and then the line
		// itself is deleted.
		for (PropostaHasProduto propostaHasProduto : listaOriginal) {
			if (!listaFinal.contains(propostaHasProduto)) {
				proposta.getPropostaHasProdutoList().remove(propostaHasProduto);
				if (propostaHasProduto.getAgendaproducaoHasPropostaHasProdutoList().size() > 0) {
					for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : propostaHasProduto.getAgendaproducaoHasPropostaHasProdutoList()) {
						apagarProdutoAgendaProducao(agendaproducaoHasPropostaHasProduto);
					}
				}
				// The reservation list is detached from the line before excluir; its rows were
				// already removed by the native DELETE above.
				propostaHasProduto.setAgendaproducaoHasPropostaHasProdutoList(null);
				dao.excluir(propostaHasProduto);
			}
		}
		// Stored lines are updated in place, so the managed instance and its reservation list are
		// kept; the fresh object only carries the new values. quantidadeFaturada and
		// quantidadeReservadaDisponivel are not copied, so their stored values survive.
		for (PropostaHasProduto produtoPropostaFinal : listaFinal) {
			if (listaOriginal.contains(produtoPropostaFinal)) {
				PropostaHasProduto produtoPropostaOriginal = listaOriginal.get(listaOriginal.indexOf(produtoPropostaFinal));
				produtoPropostaOriginal.setClassificacaoPreco(produtoPropostaFinal.getClassificacaoPreco());
				produtoPropostaOriginal.setValorUnitarioOriginal(produtoPropostaFinal.getValorUnitarioOriginal());
				produtoPropostaOriginal.setValorUnitarioNegociado(produtoPropostaFinal.getValorUnitarioNegociado());
				produtoPropostaOriginal.setValorRateadoAdicionado(produtoPropostaFinal.getValorRateadoAdicionado());
				produtoPropostaOriginal.setQuantidade(produtoPropostaFinal.getQuantidade());
				produtoPropostaOriginal.setValorComissao(produtoPropostaFinal.getValorComissao());
				dao.atualizar(produtoPropostaOriginal);

				salvarReservas(produtoPropostaOriginal, mapaReservas.get(produtoPropostaFinal.getPropostaHasProdutoPK()));
			} else {
				// A new line is saved and added to the proposal's list before its reservations are
				// written, because each reservation's key copies the line's proposal and item ids.
				dao.salvar(produtoPropostaFinal);
				proposta.getPropostaHasProdutoList().add(produtoPropostaFinal);

				salvarReservas(produtoPropostaFinal, mapaReservas.get(produtoPropostaFinal.getPropostaHasProdutoPK()));
			}
		}
		// valorProdutos holds the negotiated total, not the list-price total.
		proposta.setValorProdutos(valorNegociadoProdutos);
		proposta.setValorTotalDoDesconto(valorDescontoProdutos);
	}

	/**
	 * Syncs one product line's production reservations with the given JSON array. Each entry's day
	 * and machine pick an agenda: first from agendas already used in this call, then from the
	 * database, or else a new one with the entry's form and the item's form group. The reservation
	 * keyed by agenda, proposal and item is loaded, or created as SIMULACAO, and receives the
	 * entry's quantity. Every agenda touched is then checked against capacity, and reservations no
	 * longer listed are deleted.
	 */
	@Transactional
	public void salvarReservas(PropostaHasProduto produtoProposta, JSONArray listaReservasJSON) {

		List<AgendaproducaoHasPropostaHasProduto> listaOriginal = new ArrayList<>(produtoProposta.getAgendaproducaoHasPropostaHasProdutoList());
		List<AgendaproducaoHasPropostaHasProduto> listaFinal = new ArrayList<>();
		List<Agendaproducao> listaAgendas = new ArrayList<>();

		for (int i = 0; i < listaReservasJSON.length(); i++) {

			JSONObject reservaJSON = listaReservasJSON.getJSONObject(i);
			Forma forma = (Forma) dao.encontrar(reservaJSON.getInt("idForma"), Forma.class);
			Maquina maquina = (Maquina) dao.encontrar(reservaJSON.getInt("idMaquina"), Maquina.class);

			FormaHasItemPK pkFormaItem = new FormaHasItemPK(forma.getId(), produtoProposta.getProduto().getItemidItem());
			FormaHasItem formaItem = (FormaHasItem) dao.encontrar(pkFormaItem, FormaHasItem.class);

			Agendaproducao agendaProducao = null;
			// Entry dates are parsed with the dd/MM/yyyy pattern, and the agenda lookups below
			// compare this Date for equality.
			Date dataAgenda = dataService.converterStringDate(reservaJSON.getString("data"), "dd/MM/yyyy");

			// Agendas found earlier in the same call are reused by day and machine, so two entries
			// for the same slot share one agenda without a second query.
			for (Agendaproducao agenda : listaAgendas) {
				if (agenda.getData().equals(dataAgenda) &&
					agenda.getMaquinaidMaquina().getIdMaquina().equals(reservaJSON.getInt("idMaquina"))) {
					agendaProducao = agenda;
					break;
				}
			}

			// An agenda matched here keeps its own form, even if the entry names another one; the
			// capacity check below uses the agenda's form.
			if (Objects.isNull(agendaProducao)) {
				CriteriaDAO<Agendaproducao> daoCriteriaAgenda = fabricaCriteria.criarCriteria(Agendaproducao.class)
					.consultar(Agendaproducao.class, "Agendaproducao", "data", dataAgenda)
					.consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", reservaJSON.getInt("idMaquina"));

				if (daoCriteriaAgenda.contarResultados() > 0) {
					agendaProducao = daoCriteriaAgenda.fazerLista().get(0);
				} else {
					agendaProducao = new Agendaproducao();
					agendaProducao.setData(dataAgenda);
					agendaProducao.setDataCadastro(dataService.getDataSistema());
					agendaProducao.setProducaoList(new ArrayList<>());
					agendaProducao.setAgendaproducaoHasPropostaHasProdutoList(new ArrayList<AgendaproducaoHasPropostaHasProduto>());
					agendaProducao.setFormaId(forma);
					agendaProducao.setMaquinaidMaquina(maquina);
					agendaProducao.setGrupoForma(formaItem.getGrupo());
					dao.salvar(agendaProducao);
				}
				listaAgendas.add(agendaProducao);
			}

			AgendaproducaoHasPropostaHasProdutoPK pk = new AgendaproducaoHasPropostaHasProdutoPK();
			pk.setAgendaproducaoId(agendaProducao.getId());
			pk.setProdutoidItem(produtoProposta.getPropostaHasProdutoPK().getProdutoidItem());
			pk.setPropostaId(produtoProposta.getPropostaHasProdutoPK().getPropostaId());

			AgendaproducaoHasPropostaHasProduto agendaProduto = (AgendaproducaoHasPropostaHasProduto) dao.encontrar(pk, AgendaproducaoHasPropostaHasProduto.class);

			// New reservations start as SIMULACAO with zero quantity and are saved before the
			// entry's quantity is applied. Existing reservations keep their status and reservation
			// date.
			if (Objects.isNull(agendaProduto)) {
				agendaProduto = new AgendaproducaoHasPropostaHasProduto();

				agendaProduto.setAgendaproducaoHasPropostaHasProdutoPK(pk);
				agendaProduto.setAgendaproducao(agendaProducao);
				agendaProduto.setPropostaHasProduto(produtoProposta);

				agendaProduto.setStatus(EnumCronos.StatusAgendaProducao.SIMULACAO.nome);
				agendaProduto.setDataReserva(dataService.getDataSistema());
				agendaProduto.setQuantidade(BigDecimal.ZERO);
				dao.salvar(agendaProduto);
			}
			agendaProduto.setQuantidade(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(reservaJSON.getString("quantidade"))));
			// Adding the reservation to the agenda's in-memory list lets the capacity loop below
			// see it without reloading.
			if (!agendaProducao.getAgendaproducaoHasPropostaHasProdutoList().contains(agendaProduto)) {
				agendaProducao.getAgendaproducaoHasPropostaHasProdutoList().add(agendaProduto);
			}
			listaFinal.add(agendaProduto);
		}

		// Capacity per agenda is ciclosReserva times quantidadeCiclo for the agenda's form and
		// this item, and only AGENDADO rows count. Against a capacity of 120, scheduled rows of 80
		// and 50 make 130 and throw. A reservation still in SIMULACAO adds nothing, so a change
		// passes unless the scheduled rows themselves exceed capacity.
		for (Agendaproducao agenda : listaAgendas) {
			BigDecimal qtdAgendada = BigDecimal.ZERO;
			FormaHasItemPK pk = new FormaHasItemPK(agenda.getFormaId().getId(), produtoProposta.getPropostaHasProdutoPK().getProdutoidItem());
			FormaHasItem formaHasItem = (FormaHasItem) dao.encontrar(pk, FormaHasItem.class);
			BigDecimal qtdPossivelAgendamento = new BigDecimal(agenda.getFormaId().getCiclosReserva()).multiply(formaHasItem.getQuantidadeCiclo());

			for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : agenda.getAgendaproducaoHasPropostaHasProdutoList()) {
				if (agendaproducaoHasPropostaHasProduto.getStatus().equals(EnumCronos.StatusAgendaProducao.AGENDADO.nome)) {
					qtdAgendada = qtdAgendada.add(agendaproducaoHasPropostaHasProduto.getQuantidade());
				}
			}
			if (qtdAgendada.compareTo(qtdPossivelAgendamento) > 0) {
				throw new PreCondicaoException("Não é possível agenda essa quantidade na máquina " + agenda.getMaquinaidMaquina().getNome() + " da data " + dataService.formatarData(agenda.getData()));
			}
		}

		System.out.println(listaOriginal.size());
		System.out.println(listaFinal.size());

		// Reservations stored for this line but not sent in the array are removed from their
		// agenda's list, after size() loads it, and then deleted by native SQL.
		for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : listaOriginal) {
			System.out.println("Ag " + agendaproducaoHasPropostaHasProduto.getAgendaproducao().getId());
			if (!listaFinal.contains(agendaproducaoHasPropostaHasProduto)) {
				System.out.println("Apanga");
				Agendaproducao agendaProducao = agendaproducaoHasPropostaHasProduto.getAgendaproducao();
				agendaProducao.getAgendaproducaoHasPropostaHasProdutoList().size();
				agendaProducao.getAgendaproducaoHasPropostaHasProdutoList().remove(agendaproducaoHasPropostaHasProduto);
				apagarProdutoAgendaProducao(agendaproducaoHasPropostaHasProduto);
			}
		}
	}

	/**
	 * Deletes one reservation row by its three key columns, using a native statement with bound
	 * parameters and the configured schema name. Because it runs as SQL, it does not remove the
	 * entity from loaded collections. Callers that keep using those lists remove the entity
	 * themselves, as salvarReservas does.
	 */
	@Transactional
	private void apagarProdutoAgendaProducao(AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto) {
		StringBuilder queryString = new StringBuilder();
		queryString.append("DELETE FROM `").append(NOME_BANCO).append("`.`agendaproducao_has_proposta_has_produto` ");
		queryString.append("WHERE `agendaproducao_id`= :idAgenda and `proposta_id`= :idProposta and `produto_idItem`= :idItem");
		Query query = queryDAO.criarNativeQuery(queryString.toString());
		query.setParameter("idAgenda", agendaproducaoHasPropostaHasProduto.getAgendaproducaoHasPropostaHasProdutoPK().getAgendaproducaoId());
		query.setParameter("idProposta", agendaproducaoHasPropostaHasProduto.getAgendaproducaoHasPropostaHasProdutoPK().getPropostaId());
		query.setParameter("idItem", agendaproducaoHasPropostaHasProduto.getAgendaproducaoHasPropostaHasProdutoPK().getProdutoidItem());
		queryDAO.executarQuery(query);
	}

	/**
	 * Stores the upload through AnexoControllerService under the proposta category. When the
	 * body's data object carries a non-null id, the attachment is linked to that proposal: its
	 * proposal list is set to that single proposal and it is marked as used. The body must contain
	 * a data object. The upload service's response map is returned as the result.
	 */
	@Transactional
	public Map uploadFile(MultipartFile file, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		JSONObject data = obj.getJSONObject("data");
		Map resp = anexoControllerService.uploadFile(file, body, "proposta", resposta, request);
		Anexo anexo = (Anexo) dao.encontrar(resp.get("idAnexo"), Anexo.class);
		if (data.has("id") && (!data.isNull("id"))) {
			Proposta proposta = (Proposta) dao.encontrar((Integer) data.getInt("id"), Proposta.class);
			if (proposta.getAnexoList() == null) {
				proposta.setAnexoList(new ArrayList<Anexo>());
			}
			anexo.setPropostaList(new ArrayList<Proposta>());
			anexo.getPropostaList().add(proposta);
			anexo.setUsado(true);
			dao.atualizar(anexo);
			dao.atualizar(proposta);
		}
		return resp;
	}

	/**
	 * Delegates the whole edit to AnexoControllerService inside this service's transaction.
	 */
	@Transactional
	public Map editarAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		return anexoControllerService.editarAnexo(body, resposta, request);
	}

	/**
	 * Delegates the whole deletion to AnexoControllerService inside this service's transaction.
	 */
	@Transactional
	public Map excluirAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		return anexoControllerService.excluirAnexo(body, resposta, request);
	}

	/**
	 * Works out the ICMS-ST for a partial billing without touching stored data. A transient
	 * proposal with id 0 holds the client and lines priced at valorUnitarioNegociado for
	 * quantidadeAFaturar, with freight zero. Returns null when the client does not add ICMS-ST;
	 * otherwise it returns the sum of qualifying item values. With no delivery address set,
	 * getInformacoesNota falls back to the client's first address.
	 */
	@Transactional
	public BigDecimal getValorICMSSTFaturamento(JSONObject obj, Integer idCliente, HttpServletRequest request) {
		Proposta proposta = new Proposta();
		proposta.setId(0);
		proposta.setClienteidPessoa((Cliente) dao.encontrar(idCliente, Cliente.class));
		proposta.setPropostaHasProdutoList(new ArrayList<>());
		proposta.setValorProdutos(BigDecimal.ZERO);
		proposta.setValorFrete(BigDecimal.ZERO);
		JSONArray produtos = obj.getJSONArray("listaItens");
		for (int i = 0; i < produtos.length(); i++) {
			JSONObject produtoJSON = produtos.getJSONObject(i);
			Produto produto = (Produto) dao.encontrar((Integer) produtoJSON.getInt("idItem"), Produto.class);
			PropostaHasProdutoPK pk = new PropostaHasProdutoPK();
			pk.setPropostaId(proposta.getId());
			pk.setProdutoidItem(produto.getItemidItem());
			PropostaHasProduto produtoProposta = new PropostaHasProduto(pk);
			produtoProposta.setProposta(proposta);
			produtoProposta.setProduto(produto);
			produtoProposta.setValorUnitarioNegociado(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.getString("valorUnitarioNegociado"))));
			BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.get("quantidadeAFaturar").toString()));
			produtoProposta.setQuantidade(quantidade);
			BigDecimal valorTotalNegociado = quantidade.multiply(produtoProposta.getValorUnitarioNegociado());
			proposta.setValorProdutos(proposta.getValorProdutos().add(valorTotalNegociado));
			proposta.getPropostaHasProdutoList().add(produtoProposta);
		}

		// The simulated invoice is a simple-CFOP note with empty extra information and specified
		// freight; indicadorIE is filled only when the new DTO has none.
		if (proposta.getClienteidPessoa().getAdicionaICMSSTVenda()) {
			EmissaoNotaFiscalDTO emissaoDTO = new EmissaoNotaFiscalDTO();
			emissaoDTO.setInformacoesAdicionaisJSON("{}");
			emissaoDTO.setTipoCFOPNota(TipoCFOPNotaFiscalEnum.SIMPLES.nome);
			TransporteEmissaoNotaFiscalDTO transp = new TransporteEmissaoNotaFiscalDTO();
			transp.setEspecificacaoFrete(EspecificacaoFreteEnum.ESPECIFICADO.valor);
			emissaoDTO.setTransporte(transp);
			if (emissaoDTO.getIndicadorIE() == null) {
				emissaoDTO.setIndicadorIE("1");
			}
			emissaoDTO.setClienteRevendedor(proposta.getClienteidPessoa().getAdicionaICMSSTVenda());
			emissaoDTO = getInformacoesNota(emissaoDTO, BigDecimal.ZERO, BigDecimal.ZERO, proposta, new ArrayList<>(), BigDecimal.ZERO, false, request);
			NotaFiscalDTO notaDTO = emissaoNotaFiscalService.getNotaFiscalDTO(emissaoDTO, true, emissaoDTO.getInformacoesAdicionaisJSON(), request);
			BigDecimal valorTotalICMSSubstituido = new BigDecimal(0);
			// Only items whose tax code is recognised by possuiICMSST add their ICMS-ST value to
			// the total. The code checked is CSOSN when present and CST otherwise.
			for (ProdutoNotaFiscalDTO produto : notaDTO.getProdutoList()) {
				Gson gson = new Gson();
				ICMSProdutoNotaFiscalDTO icms = produto.getICMS();
				// Verificar qual item da lista possui ICMSST
				if (emissaoNotaFiscalService.possuiICMSST(icms.getCSOSN() == null ? icms.getCST() : icms.getCSOSN())) {
					valorTotalICMSSubstituido = valorTotalICMSSubstituido.add(new BigDecimal(icms.getValorICMSST()));
				}
			}
			return valorTotalICMSSubstituido;
		}
		return null;
	}

	/**
	 * Estimates ICMS-ST for a stored proposal by building the same simulated invoice and summing
	 * the ST values of qualifying items. For example, items of 30 and 50 give 80, and items
	 * without ST add nothing. Returns null when the client does not add ICMS-ST; createProposta
	 * and updateProposta turn that into zero.
	 */
	public BigDecimal getValorICMSST(Proposta proposta, BigDecimal valorPago, HttpServletRequest request) {
		if (proposta.getClienteidPessoa().getAdicionaICMSSTVenda()) {
			EmissaoNotaFiscalDTO emissaoDTO = new EmissaoNotaFiscalDTO();
			emissaoDTO.setClienteRevendedor(proposta.getClienteidPessoa().getAdicionaICMSSTVenda());
			emissaoDTO.setInformacoesAdicionaisJSON("{}");
			emissaoDTO.setTipoCFOPNota(TipoCFOPNotaFiscalEnum.SIMPLES.nome);
			TransporteEmissaoNotaFiscalDTO transp = new TransporteEmissaoNotaFiscalDTO();
			transp.setEspecificacaoFrete(EspecificacaoFreteEnum.ESPECIFICADO.valor);
			emissaoDTO.setTransporte(transp);
			if (emissaoDTO.getIndicadorIE() == null) {
				emissaoDTO.setIndicadorIE("1");
			}
			emissaoDTO = getInformacoesNota(emissaoDTO, valorPago, BigDecimal.ZERO, proposta, new ArrayList<>(), BigDecimal.ZERO, false, request);
			NotaFiscalDTO notaDTO = emissaoNotaFiscalService.getNotaFiscalDTO(emissaoDTO, true, emissaoDTO.getInformacoesAdicionaisJSON(), request);
			BigDecimal valorTotalICMSSubstituido = new BigDecimal(0);
			for (ProdutoNotaFiscalDTO produto : notaDTO.getProdutoList()) {
				ICMSProdutoNotaFiscalDTO icms = produto.getICMS();
				// Verificar qual item da lista possui ICMSST
				if (emissaoNotaFiscalService.possuiICMSST(icms.getCSOSN() == null ? icms.getCST() : icms.getCSOSN())) {
					valorTotalICMSSubstituido = valorTotalICMSSubstituido.add(new BigDecimal(icms.getValorICMSST()));
				}
			}
			return valorTotalICMSSubstituido;
		}
		return null;
	}

	/**
	 * Fills an invoice DTO from a proposal: NF-e status data for the referenced note, a product
	 * list from getProdutoDTO, a single payment from getPagamentoDTO and the total of item values.
	 * Address, freight and state are then set through EmissaoNotaFiscalService. The running totals
	 * in SomatorioValorDTO are shared with the product builder, and ICMS-ST is seeded into them
	 * when given.
	 */
	@Transactional
	public EmissaoNotaFiscalDTO getInformacoesNota(EmissaoNotaFiscalDTO emissaoDTO, BigDecimal valorPago, BigDecimal valorICMSST, Proposta proposta, List<Pagamentovenda> pagamentoPedidoList, BigDecimal valorPagoCredito, boolean comPagamento,
												   HttpServletRequest request) {
		Empresacontratante empresa = empresaService.getEmpresa();
		Pessoa pessoa = proposta.getClienteidPessoa().getPessoa();
		// Without idNotaFiscal, the lookup is made with -1 instead of a null id.
		Notafiscal notaFiscal = (Notafiscal) dao.encontrar(emissaoDTO.getIdNotaFiscal() == null ? -1 : emissaoDTO.getIdNotaFiscal(), Notafiscal.class);

		emissaoNotaFiscalService.getStatusNFeInformacoes(emissaoDTO, notaFiscal, pessoa, request);

		// Pegar os valores de cada produto
		NotaFiscalDTO notaDTO = new NotaFiscalDTO();
		SomatorioValorDTO somatorio = new SomatorioValorDTO();
		if (valorICMSST != null) {
			somatorio.icmsst = valorICMSST;
		}
		// The proposal's product total is passed as the paid value. getProdutoDTO then spreads a
		// discount or surcharge only when ICMS-ST is non-zero or the freight is rateado.
		List<ProdutoNotaFiscalDTO> listaItem = getProdutoDTO(proposta.getValorProdutos(), valorICMSST, proposta, somatorio, emissaoDTO);
		// Propriedades referentes aos pagamentos
		PagamentoNotaFiscalDTO pagamento = getPagamentoDTO(proposta.getValorProdutos(), pagamentoPedidoList, valorPagoCredito, somatorio, comPagamento);
		// Somatório dos valores dos itens da Nota Fiscal
		emissaoDTO.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(somatorio.itens));

		notaDTO.setPagamento(pagamento);
		notaDTO.setProdutoList(listaItem);

		emissaoNotaFiscalService.converterEmissaoDTO(notaDTO, emissaoDTO);

		for (ItemEmissaoNotaFiscalDTO itemEmissaoNotaFiscalDTO : emissaoDTO.getItensNotaFiscal()) {
			Gson gson = new Gson();
		}

		JSONObject infExtrasJSON = new JSONObject(emissaoDTO.getInformacoesAdicionaisJSON());
		Integer idEnderecoSelecionado = null;
		// idEnderecoSelecionado is optional in the extra-information JSON; a missing or
		// non-integer value throws JSONException and leaves it null.
		try {
			idEnderecoSelecionado = infExtrasJSON.getInt("idEnderecoSelecionado");
		} catch (JSONException e) {
		}

		Endereco endereco;

		// Address choice: first the explicit id from the extra information, then the proposal's
		// delivery address, then the client's first registered address. With none of these, it
		// stays null.
		if (idEnderecoSelecionado == null) {
			endereco = proposta.getEnderecoidEndereco();
			if (endereco == null && pessoa != null) {
				pessoa.getEnderecoList().size();
				if (!pessoa.getEnderecoList().isEmpty()) {
					endereco = pessoa.getEnderecoList().get(0);
				}
			}
		} else {
			endereco = (Endereco) dao.encontrar(idEnderecoSelecionado, Endereco.class);
		}

		emissaoNotaFiscalService.setarInformacoesEmissaoDTO(emissaoDTO, endereco, proposta.getValorFrete(), notaDTO.getEstado(), empresa);

		return emissaoDTO;
	}

	/**
	 * Turns proposal lines into invoice items and spreads over them any gap between the product
	 * total and the paid value. When the paid value is below the product total, the gap is a
	 * discount applied as a percentage to every item. When it is above, the gap is a surcharge
	 * split in proportion to item totals. Rateado freight joins the surcharge, and an ENTREGA CFOP
	 * drops freight altogether.
	 */
	private List<ProdutoNotaFiscalDTO> getProdutoDTO(BigDecimal valorPago, BigDecimal valorICMSST, Proposta proposta, SomatorioValorDTO somatorioValor, EmissaoNotaFiscalDTO emissaoNotaDTO) {
		
		Integer idCarregamento = -1;
		JSONObject infEx = new JSONObject(emissaoNotaDTO.getInformacoesAdicionaisJSON());
		if (infEx.has("idCarregamento")) {
			idCarregamento = infEx.getInt("idCarregamento");
		}
		
		BigDecimal valorFrete = proposta.getValorFrete();
		BigDecimal valorFreteCalculado = BigDecimal.ZERO;

		emissaoNotaDTO.setValorFreteCompleto(NumeroUtil.converterNumeroEmTextoFormatado(valorFrete, 2, "R$ ", ""));

		TipoCFOPNotaFiscalEnum tipoCFOPNota = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoNotaDTO.getTipoCFOPNota());

		if (tipoCFOPNota.equals(TipoCFOPNotaFiscalEnum.ENTREGA)) {
			valorFrete = BigDecimal.ZERO;
			emissaoNotaDTO.setValorFreteCompleto("R$ 0,00");
		}

		BigDecimal valorDescontoItens = BigDecimal.ZERO;
		BigDecimal valorDescontoItensCalculado = BigDecimal.ZERO;

		// Subtracting ICMS-ST from the paid value widens the gap below the product total. For
		// example, products of 1000 with ICMS-ST 80 give a paid value of 920, and a discount of 80
		// is spread over the items.
		if (valorICMSST != null) {
			// Remove o valor do ICMSST do pagamento que será dividido entre os itens
			valorPago = valorPago.subtract(valorICMSST);
		}

		BigDecimal valorDiferenca = proposta.getValorProdutos().subtract(valorPago);
		
		BigDecimal valorAcrescimoCalculado = BigDecimal.ZERO;

		BigDecimal valorDescontoTotalCalculado = BigDecimal.ZERO;

		BigDecimal valorDescontoTotal;
		BigDecimal valorAcrescimoTotal;

		// With products 1000 and paid 900, the difference is 100: a discount of 100 with
		// percentage 1 - 0.9 = 0.10000000. With paid 1100, it is a surcharge of 100 and no
		// discount.
		if (valorDiferenca.compareTo(BigDecimal.ZERO) > 0) {
			valorDescontoTotal = valorDiferenca;
			valorAcrescimoTotal = BigDecimal.ZERO;
		} else {
			valorDescontoTotal = BigDecimal.ZERO;
			valorAcrescimoTotal = valorDiferenca.negate();
		}
		
		BigDecimal porcentagemDescontoTotal;
		if (valorDescontoTotal.compareTo(BigDecimal.ZERO) > 0) {
			porcentagemDescontoTotal = BigDecimal.ONE.subtract(valorPago.divide(proposta.getValorProdutos(), 8, RoundingMode.HALF_UP));
		} else {
			porcentagemDescontoTotal = BigDecimal.ZERO;
		}
		
		TransporteEmissaoNotaFiscalDTO transp = emissaoNotaDTO.getTransporte();
		EspecificacaoFreteEnum especificacaoFrete = EspecificacaoFreteEnum.getEspecificacaoFrete(transp.getEspecificacaoFrete());

		// Rateado freight becomes part of the surcharge, and the separate freight value falls to
		// zero.
		if (especificacaoFrete.equals(EspecificacaoFreteEnum.RATEADO)) {
			valorAcrescimoTotal = valorAcrescimoTotal.add(valorFrete);
			valorFrete = BigDecimal.ZERO;
		}
		
		CriteriaDAO<ItemOrcamentoNotaFiscalDTO> criteriaItensExtra = null;
		
		List<ItemOrcamentoNotaFiscalDTO> listaItemOrcamento = new ArrayList<>();
		// Item values start from negotiated price times quantity; the tax category id is taken
		// only when the item has one.
		for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
			ItemOrcamentoNotaFiscalDTO ioDTO = new ItemOrcamentoNotaFiscalDTO(
				propostaHasProduto.getProduto().getItem().getNome(),
				propostaHasProduto.getProduto().getItem().getIdItem(),
				propostaHasProduto.getProduto().getItem().getUnidadeMedida(),
				propostaHasProduto.getValorUnitarioNegociado(),
				propostaHasProduto.getValorUnitarioNegociado().multiply(propostaHasProduto.getQuantidade()),
				propostaHasProduto.getQuantidade(),
				(propostaHasProduto.getProduto().getItem().getImpostoitemId() != null ? propostaHasProduto.getProduto().getItem().getImpostoitemId().getId() : null)
			);
			listaItemOrcamento.add(ioDTO);
		}

		List<ProdutoNotaFiscalDTO> produtoListDTO = new ArrayList<>();
		int index = 0;
		int ultimoindex = listaItemOrcamento.size() - 1;
		for (ItemOrcamentoNotaFiscalDTO itemOrcamentoNotaFiscalDTO : listaItemOrcamento) {
			BigDecimal valorFreteItem = BigDecimal.ZERO;
			BigDecimal valorUnitarioItem = itemOrcamentoNotaFiscalDTO.getValorUnitario();

			// An item's surcharge share is the total surcharge times the item total over the
			// product total, rounded to 4 and then 2 places. For example, 150 over 1000 for an
			// item of 400 gives 60.00, making the item total 460.00 and, for 4 units, the unit
			// price 115.00. A zero product total with a surcharge makes the division throw
			// ArithmeticException.
			if (valorAcrescimoTotal.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal valorAcrescimoItem = valorAcrescimoTotal.multiply(itemOrcamentoNotaFiscalDTO.getValorTotal()).divide(proposta.getValorProdutos(), 4, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);
				valorAcrescimoCalculado = valorAcrescimoCalculado.add(valorAcrescimoItem);
				itemOrcamentoNotaFiscalDTO.setValorTotal(itemOrcamentoNotaFiscalDTO.getValorTotal().add(valorAcrescimoItem));
				valorUnitarioItem = itemOrcamentoNotaFiscalDTO.getValorTotal().divide(itemOrcamentoNotaFiscalDTO.getQuantidade(), 4, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);
			}

			BigDecimal valorDescontoItem = itemOrcamentoNotaFiscalDTO.getValorDesconto();
			valorDescontoItensCalculado = valorDescontoItensCalculado.add(valorDescontoItem);

			// The item's share of the global discount is the percentage applied to the item total
			// minus its own discount plus its freight share.
			BigDecimal valorDescontoTotalItem = itemOrcamentoNotaFiscalDTO.getValorTotal().subtract(valorDescontoItem).add(valorFreteItem).multiply(porcentagemDescontoTotal);
			valorDescontoTotalCalculado = valorDescontoTotalCalculado.add(valorDescontoTotalItem);

			// For the last item, except on ENTREGA notes, corrigirCasasDecimais receives the
			// expected total, the running sum and the item's share. This is done separately for
			// the global discount, the item discount and the freight.
			if (index == ultimoindex && !TipoCFOPNotaFiscalEnum.ENTREGA.equals(tipoCFOPNota)) {

				valorDescontoTotalItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorDescontoTotal, valorDescontoTotalCalculado, valorDescontoTotalItem);
				valorDescontoItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorDescontoItens, valorDescontoItens, valorDescontoItem);
				valorFreteItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorFrete, valorFreteCalculado, valorFreteItem);

			}

			BigDecimal valorDescontoFinalItem = valorDescontoItem.add(valorDescontoTotalItem);

			// A null result means agruparProdutos merged the item into an existing entry, so
			// nothing new is added.
			ProdutoNotaFiscalDTO produto = getProdutoDTO(itemOrcamentoNotaFiscalDTO, valorUnitarioItem, valorDescontoFinalItem, valorFreteItem, somatorioValor,
					produtoListDTO, tipoCFOPNota, true);
			// Produto já agrupado em um item existente da lista
			if (produto != null) {
				produtoListDTO.add(produto);
			}

			index++;
		}

		// The invoice total is the sum of unit price times quantity over all items, as accumulated
		// by the single-item builder.
		emissaoNotaDTO.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(somatorioValor.itens));

		return produtoListDTO;
	}

	/**
	 * Builds one invoice item with string fields and adds its discount, freight and value times
	 * quantity to the shared totals before grouping. The totals therefore count an item even when
	 * agruparProdutos merges it and null is returned. For example, a unit price of 115.00 for 4
	 * units adds 460.00 to itens; the discount is not subtracted there.
	 */
	private ProdutoNotaFiscalDTO getProdutoDTO(ItemOrcamentoNotaFiscalDTO item, BigDecimal valorItem, BigDecimal desconto, BigDecimal frete, SomatorioValorDTO somatorioValor, List<ProdutoNotaFiscalDTO> produtoListDTO, TipoCFOPNotaFiscalEnum tipoCFOPNota,
			boolean abreviacaoUnidadeMedida) {
		ProdutoNotaFiscalDTO produto = new ProdutoNotaFiscalDTO();
		produto.setDescricao(item.getNome());
		produto.setCodigo(item.getId() + "");
		if (abreviacaoUnidadeMedida) {
			produto.setUnidade(UnidadeMedidaUtil.getAbreviacaoUnidadeMedida(item.getUnidadeMedida()));
		} else {
			produto.setUnidade(item.getUnidadeMedida());
		}
		produto.setQuantidade(item.getQuantidade() + "");
		produto.setValorUnitario(valorItem.toString());
		produto.setDesconto(desconto.toString());
		produto.setValorFrete(frete.toString());
		produto.setIdCategoriaTributaria(item.getIdCategoriaTributaria());

		BigDecimal quantidade = new BigDecimal(produto.getQuantidade());
		BigDecimal valorTotal = valorItem.multiply(quantidade);

		somatorioValor.desconto = somatorioValor.desconto.add(desconto);
		somatorioValor.itens = somatorioValor.itens.add(valorTotal);
		somatorioValor.frete = somatorioValor.frete.add(frete);

		boolean jaPossui = emissaoNotaFiscalService.agruparProdutos(produto, produtoListDTO);

		if (jaPossui) {
		    return null;
        }

		return produto;
	}

	/**
	 * Produces one payment condition with type code 01, carrying the whole valor passed in, which
	 * is the product total in getInformacoesNota, and a change value of zero.
	 */
	private PagamentoNotaFiscalDTO getPagamentoDTO(BigDecimal valor, List<Pagamentovenda> pagamentoPedidoList, BigDecimal valorPagoCredito, SomatorioValorDTO somatorioValor, boolean comPagamento) {
		BigDecimal valorTotalPagamento = BigDecimal.ZERO;
		PagamentoNotaFiscalDTO pagamentoDTO = new PagamentoNotaFiscalDTO();
		List<CondicaoPagamentoNotaFiscalDTO> condicaoPagamentoDTOList = new ArrayList<>();
		BigDecimal valorTroco = new BigDecimal("0");

		int index = 0;
		int ultimoIndex = pagamentoPedidoList.size() - 1;

		CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDTO = new CondicaoPagamentoNotaFiscalDTO();
		
		condicaoPagamentoDTO.setTipoPagamento("01");

		BigDecimal valorPago = valor;
		valorTotalPagamento = valor;
		
		condicaoPagamentoDTO.setValor(valorPago.toString());
		emissaoNotaFiscalService.adicionarPagamentoNaLista(condicaoPagamentoDTOList, condicaoPagamentoDTO);

		index++;
		pagamentoDTO.setValorTroco(valorTroco.toString());
		pagamentoDTO.setCondicaoPagamentoList(condicaoPagamentoDTOList);
		return pagamentoDTO;
	}

	/*
	 * RETORNA LISTA DE STATUS USADAS COMO EM ANDAMENTO
	 */
	public List<String> getListaStatusPedidosEmAndamento() {
		// PEDIDO_FATURADO appears both here and in getListaStatusPedidosFaturados, so a billed
		// order belongs to both groups. A new list is built on each call.
		List<String> lista = new ArrayList<>();
		lista.add(EnumCronos.StatusProposta.PEDIDO.nome);
		lista.add(EnumCronos.StatusProposta.PEDIDO_FATURADO.nome);
		return lista;
	}

	/*
	 * RETORNA LISTA DE STATUS USADAS COMO PEDIDOS FATURADOS
	 */
	public List<String> getListaStatusPedidosFaturados() {
		// Holds FINALIZADA and PEDIDO_FATURADO; a fresh list is built on each call, so callers can
		// change it freely.
		List<String> lista = new ArrayList<>();
		lista.add(EnumCronos.StatusProposta.FINALIZADA.nome);
		lista.add(EnumCronos.StatusProposta.PEDIDO_FATURADO.nome);
		return lista;
	}
	
	
}
