/*
 * Spring service that lists, creates, edits and deletes bank accounts (Conta), moves money between
 * them and reports their balances. Each request-driven method first resolves a company id from the
 * request when an EmpresaFinanceiroInterface bean exists, and uses it to scope queries and to
 * create entities. A balance is never read from the stored saldo column; getSaldoAtualConta
 * rebuilds it from paid, active, non-floating transactions as Receita minus Despesa. Account
 * creation, transfers and reports all lean on that rule, and results go back as Maps ready to
 * serialise as JSON.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.ContaInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContaService {

	@Autowired
	private DAOBase dao;
	
	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	@Autowired
	private DataService dataService;

	@Autowired
	private JsonConversor conversor;
	
	@Autowired
	private LogService log;

	@Autowired
	private TransacaoDAO transacaoDAO;

	@Autowired
	private CategoriaTransacaoService categoriaTransacaoService;
	
	@Autowired
	private TransacaoInterface transacaoInterface;
	
	/**
	 * Optional bean; when absent, idEmpresa stays null and no company filter is added to any
	 * query.
	 */
	@Autowired(required = false)
	private EmpresaFinanceiroInterface empresaFinanceiroInterface;
	
	/**
	 * Optional bean; when present it replaces plain entity creation and lookup by id, and on
	 * deletion it also gets to veto removal through verificarExclusao.
	 */
	@Autowired(required = false)
	private ContaInterface contaInterface;
	
	@Autowired
	private ConsultaTransacaoService  consultaTransacaoService;
	
	/**
	 * Resolves the company from the request and then delegates, so both public list variants share
	 * one query definition.
	 */
	private CriteriaDAO<Conta> getCriteriaConta(HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		return getCriteriaConta(idEmpresa);
	}
	
	/**
	 * Builds the query for active accounts sorted by name, returning only idConta, nome, banco and
	 * apikey; the company predicate is added only for a non-null id.
	 */
	private CriteriaDAO<Conta> getCriteriaConta(Integer idEmpresa){
		CriteriaDAO<Conta> daoCriteria = fabricaCriteria.criarCriteria(Conta.class)
		.consultar(Conta.class, "Conta", "ativo", true)
		.selecionarElementosRetorno(Conta.class, "conta", new String[] { "idConta", "nome", "banco", "apikey"}).ordenarCrescente(Conta.class, "Conta", new String[] { "nome" });

		if (idEmpresa != null) {
			daoCriteria.consultar(Conta.class, "Conta", "empresaIdPessoa", idEmpresa);
		}
		return daoCriteria;
	}

	/**
	 * Writes the list through the response-aware fazerListaJson, while the Integer overload
	 * returns the raw row maps that consultarSaldo then enriches.
	 */
	public Map consultarTodasContas(HttpServletResponse response, HttpServletRequest request) {
		return getCriteriaConta(request).fazerListaJson(response);
	}
	
	public List<Map> consultarTodasContas(Integer idEmpresa) {
		return getCriteriaConta(idEmpresa).fazerListaJson();
	}


	/**
	 * Runs in one transaction, so a failure while saving the opening transaction also rolls back
	 * the new account row.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrarConta(String body, HttpServletResponse resposta, HttpServletRequest request) {
		// The body is parsed twice: once here to read saldo, and once by the converter to fill the
		// entity. A missing saldo key makes getString throw.
		JSONObject obj = new JSONObject(body);
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		Conta conta;
		
		if(contaInterface==null) {
			conta = new Conta();
		}else {
			conta = contaInterface.criarConta(idEmpresa);
		}
		
		// The converter fills the instance created above, so defaults set by
		// contaInterface.criarConta survive unless the body overrides them.
		conta = (Conta) conversor.converterObjeto(body, conta, Conta.class);
		
		// The stored saldo is forced to zero whatever the body says; the opening amount lives only
		// in the transaction created below.
		conta.setAtivo(true);
		conta.setSaldo(BigDecimal.ZERO);

		// The account is saved before the opening transaction so that the transaction can point to
		// it and use its id in its description.
		dao.salvar(conta);

		//Instancia e salva a transação de abertura dessa conta com o saldo informado
		Transacao transacao = cadastrarTransacaoAbertura(
				new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("saldo"))), conta, idEmpresa);

		Map mapa = new HashMap<>();
		mapa.put("message", "Conta cadastrada com sucesso.");
		mapa.put("id", conta.getIdConta());
		mapa.put("idTransacao", transacao.getIdTransacao());
		log.registrarCadastro(conta.getNome(), "Conta", request);

		return mapa;
	}

	/**
	 * Records the opening amount as an already-paid Receita dated now with no adjustment, so it
	 * counts in getSaldoAtualConta right away. For example, an opening value of 500 gives a
	 * balance of 500 before any other movement.
	 */
	public Transacao cadastrarTransacaoAbertura(BigDecimal valor, Conta conta, Integer idEmpresa) {
		
		// Created through transacaoInterface with the company id rather than with new, so the
		// company link is set up by that bean.
		Transacao transacao= transacaoInterface.criarTransacao(idEmpresa);
		transacao.setAjuste(0f);
		transacao.setDataCadastro(dataService.getDataSistema());
		transacao.setDataPagamento(dataService.getDataSistema());
		transacao.setDataVencimento(dataService.getDataSistema());
		transacao.setDescricao("Abertura da conta #" + conta.getIdConta() + " - " + conta.getNome());
		transacao.setPago(true);
		transacao.setIdConta(conta);
		transacao.setValor(valor);
		transacao.setValorFinal(valor);
		transacao.setTipo("Receita");
		// Filed under the OUTROS category, not TRANSFERENCIAS, so consultarSaldo counts this
		// amount as plain income for the period.
		transacao.setIdCategoriaTransacao(
				categoriaTransacaoService.getCategoriaTransacao("OUTROS", "Outros", EnumFinanceiro.TipoCategoriaTransacao.AMBAS, idEmpresa));

		// valor and valorFinal are equal because the adjustment is zero, and valorFinal is the
		// column that every balance query sums.
		transacaoDAO.salvar(transacao, idEmpresa);

		return transacao;
	}

	/**
	 * Paged search whose filter comes from the request URI rather than from a parameter: a URI
	 * containing "nome" filters by name, else one containing "id" filters by idConta, else only
	 * company and paging apply.
	 */
	public Map consultarConta(String search, int page, HttpServletResponse response, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		// The ativo column is returned as the labels "Ativo" or "Inativo" instead of true or
		// false.
		CriteriaDAO<Conta> daoCriteria = fabricaCriteria.criarCriteria(Conta.class)
				.selecionarElementosRetorno(Conta.class, "conta", new String[] { "idConta", "nome", "tipo", "ativo" })
				.tratamentoEspecialApelidoJson("true", "Ativo", new String[] { "ativo" })
				.tratamentoEspecialApelidoJson("false", "Inativo", new String[] { "ativo" })
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		if (idEmpresa != null) {
			daoCriteria.consultar(Conta.class, "Conta", "empresaIdPessoa", idEmpresa);
		}

		// The "nome" test runs first, so a URI containing both substrings is treated as a name
		// search.
		if (request.getRequestURI().contains("nome")) {
			// The search text is wrapped in % on both sides before it is handed to consultar.
			daoCriteria.consultar(Conta.class, "conta", "nome", "%" + search + "%");
		} else if (request.getRequestURI().contains("id")) {
			// A non-numeric search throws NumberFormatException here.
			daoCriteria.consultar(Conta.class, "conta", "idConta", Integer.parseInt(search));
		}

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
	}

	/**
	 * Returns a single account's editable fields plus its current balance, formatted as money.
	 */
	public Map detalhesConta(Integer id, HttpServletResponse response, HttpServletRequest request) {
		
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		CriteriaDAO<Conta> daoCriteria = fabricaCriteria.criarCriteria(Conta.class)
				.selecionarElementosRetorno(Conta.class, "conta",
						new String[] { "idConta", "nome", "tipo", "ativo", "conta", "agencia", "banco", "numeroBanco", "apikey" })
				.consultar(Conta.class, "conta", "idConta", id);

		if (idEmpresa != null) {
			daoCriteria.consultar(Conta.class, "Conta", "empresaIdPessoa", idEmpresa);
		}

		// The lookup carries both the id filter and, when present, the company filter, so an id
		// from another company finds no row.
		Map resp = daoCriteria.consultarUm(response);

		// A null date makes getSaldoAtualConta use the current system date as the cutoff.
		resp.put("saldo", NumeroUtil.converterNumeroEmDinheiroFormatado(getSaldoAtualConta(id, null, request)));

		return resp;
	}

	/**
	 * Full replace of the editable fields: nome, tipo and ativo are required, and getString or
	 * getBoolean throw when a key is missing. The stored saldo is never touched.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizarConta(String body, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		// With no contaInterface the lookup goes by primary key alone and takes no company into
		// account.
		Conta conta = null;
		if(contaInterface==null) {
			conta = (Conta) dao.encontrar(obj.getInt("idConta"), Conta.class);	
		}else {
			conta = contaInterface.encontrarConta(obj.getInt("idConta"), idEmpresa);
		}

		conta.setNome(obj.getString("nome"));
		conta.setTipo(obj.getString("tipo"));
		conta.setAtivo(obj.getBoolean("ativo"));

		// org.json treats both an explicit null and a missing key as null, so leaving out conta,
		// agencia, banco or apikey clears the stored value.
		if (!obj.isNull("conta")) {
			conta.setConta(obj.getString("conta"));

		} else {
			conta.setConta(null);
		}

		if (!obj.isNull("agencia")) {
			conta.setAgencia(obj.getString("agencia"));

		} else {
			conta.setAgencia(null);
		}

		if (!obj.isNull("banco")) {
			conta.setBanco(obj.getString("banco"));

		} else {
			conta.setBanco(null);
		}
		
		if (!obj.isNull("apikey")) {
			conta.setApikey(obj.getString("apikey"));

		} else {
			conta.setApikey(null);
		}

		// The message, id and audit log below are produced only after the update call returns.
		dao.atualizar(conta);
		
		Map mapa = new HashMap<>();
		mapa.put("message", "Conta atualizada com sucesso.");
		mapa.put("id", conta.getIdConta());
		
		log.registrarAtualizacao(conta.getNome(), conta.getIdConta(), "Conta", request);

		return mapa;
	}
	
	/**
	 * Autocomplete over active accounts whose name matches search, always the first page. A
	 * non-null searchExtra is parsed as an account id and that account is excluded, so a
	 * non-numeric value throws.
	 */
	public Map typeaheadConta(String search, String searchExtra, HttpServletResponse response, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		CriteriaDAO<Conta> daoCriteria = fabricaCriteria.criarCriteria(Conta.class)
				.selecionarElementosRetorno(Conta.class, "conta",
						new String[] { "idConta", "nome" })
				.consultar(Conta.class, "conta", "ativo", true)
				.consultar(Conta.class, "conta", "nome", "%" + search + "%")
				.paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		if (searchExtra != null) {
			daoCriteria.consultarDiferente(Conta.class, "conta", "idConta", Integer.parseInt(searchExtra));
		}
		
		if (idEmpresa != null) {
			daoCriteria.consultar(Conta.class, "Conta", "empresaIdPessoa", idEmpresa);
		}

		// The result map is expected to hold the rows under the key "searchList", which the loop
		// below edits in place.
		Map resp = daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
		
		List<Map> searchList = (List<Map>) resp.get("searchList");

		// Runs one extra balance query per returned row, so the cost grows with the page size.
		for (Map map : searchList) {
			map.put("saldo", NumeroUtil.converterNumeroEmDinheiroFormatado(getSaldoAtualConta((Integer) map.get("idConta"), null, request)));
		}

		return resp;
	}

	/**
	 * Deletes an account only when it has no transactions; otherwise it throws, which also rolls
	 * back anything done earlier in the transaction.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletarConta(String id, HttpServletRequest request) {
		
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		Conta conta = null;
		if(contaInterface==null) {
			conta = (Conta) dao.encontrar(Integer.parseInt(id), Conta.class);

		}else {
			conta = contaInterface.encontrarConta(Integer.parseInt(id), idEmpresa);
			// Only this branch calls verificarExclusao, which can reject the deletion before the
			// transaction check below.
			contaInterface.verificarExclusao(conta, idEmpresa);
		}

		Map mapa = new HashMap<>();


		// The result is discarded; the call only touches the transaction collection before the
		// emptiness test reads it.
		conta.getTransacaoList().size();
		// Every account made by cadastrarConta gets an opening transaction, so such an account can
		// only be deleted after that transaction is removed.
		if (conta.getTransacaoList().isEmpty()) {
			// The audit entry is written before the delete, while the name and id can still be
			// read from the entity.
			log.registrarExclusao(conta.getNome(), conta.getIdConta(), "Conta", request);
			dao.excluir(conta);

			mapa.put("message", "Conta excluída com sucesso.");
		} else {
			throw new PreCondicaoException(
					"Para apagar essa conta é preciso apagar todas as suas transações. "
					+ "Como alternativa você pode desativa-la.");
		}

		return mapa;
	}

	/**
	 * Moves a positive amount between two distinct accounts as a pair of paid transactions: a
	 * Despesa on the source and a Receita on the target, both in the TRANSFERENCIAS category. The
	 * account ids, the value and the date and time keys are required.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map realizarTransferencia(String body, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		Conta contaEnviar = null;
		Conta contaReceber = null;
		
		if(contaInterface==null) {
			contaEnviar= (Conta) dao.encontrar(obj.getInt("idContaEnviar"), Conta.class);

			contaReceber = (Conta) dao.encontrar(obj.getInt("idContaReceber"), Conta.class);
		}else {
			contaEnviar = contaInterface.encontrarConta(obj.getInt("idContaEnviar"), idEmpresa);
			contaReceber = contaInterface.encontrarConta(obj.getInt("idContaReceber"), idEmpresa);
		}
		
		// Objects.equals compares the Integer values, not references, so equal ids above the
		// Integer cache range are still caught.
		if (Objects.equals(contaEnviar.getIdConta(), contaReceber.getIdConta())) {
			throw new PreCondicaoException("A conta de origem e destino estão iguais.");
		}

		BigDecimal valor = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valor")));

		// signum rejects both zero and negative amounts.
		if (valor.signum() <= 0) {
			throw new PreCondicaoException("O valor da transferência deve ser maior que zero.");
		}

		// The source balance is taken at the current system date, not at the transfer date given
		// in the body.
		BigDecimal saldoContaEnviar = getSaldoAtualConta(contaEnviar.getIdConta(), null, request);

		// The date and hour are joined with a space and parsed together as dd/MM/yyyy HH:mm:ss, so
		// hora must carry seconds.
		Date data = dataService.converterStringDate(obj.getString("data") + " " + obj.getString("hora"),
				"dd/MM/yyyy HH:mm:ss");

		// An equal balance is enough. For example, a balance of 200 allows a transfer of 200 and
		// leaves the source at zero.
		if (saldoContaEnviar.compareTo(valor) >= 0) {

			// Both optional fields default to empty strings; a missing key throws JSONException,
			// which is caught and ignored just below.
			String descricao = "";
			String observacao = "";

			// The leading space keeps the user text apart from the account name in the generated
			// description.
			try {
				descricao = " " + obj.getString("descricao");
			} catch(JSONException e) {};

			try {
				observacao = obj.getString("observacao");
			} catch(JSONException e) {};

			// The two transactions mirror each other in value, date and observation and differ
			// only in account, tipo and description direction.
			Transacao transacaoEnviar= transacaoInterface.criarTransacao(idEmpresa);
			transacaoEnviar.setAjuste(0f);
			transacaoEnviar.setDataCadastro(dataService.getDataSistema());
			transacaoEnviar.setDataPagamento(data);
			transacaoEnviar.setDataVencimento(data);
			transacaoEnviar.setDescricao(
					"Transferência para conta #" + contaReceber.getIdConta() + " - " + contaReceber.getNome() + descricao);
			transacaoEnviar.setPago(true);
			transacaoEnviar.setIdConta(contaEnviar);
			transacaoEnviar.setValor(valor);
			transacaoEnviar.setValorFinal(valor);
			transacaoEnviar.setTipo("Despesa");
			transacaoEnviar.setObservacao(observacao);

			Transacao transacaoReceber= transacaoInterface.criarTransacao(idEmpresa);
			transacaoReceber.setAjuste(0f);
			transacaoReceber.setDataCadastro(dataService.getDataSistema());
			transacaoReceber.setDataPagamento(data);
			transacaoReceber.setDataVencimento(data);
			transacaoReceber.setDescricao(
					"Transferência da conta #" + contaEnviar.getIdConta() + " - " + contaEnviar.getNome() + descricao);
			transacaoReceber.setPago(true);
			transacaoReceber.setIdConta(contaReceber);
			transacaoReceber.setValor(valor);
			transacaoReceber.setValorFinal(valor);
			transacaoReceber.setTipo("Receita");
			transacaoReceber.setObservacao(observacao);

			// The category is looked up by system name through the request-based overload, and the
			// same instance is attached to both sides.
			Categoriatransacao categoriatransacao = categoriaTransacaoService.getCategoriaTransacao("TRANSFERENCIAS",
					"Transferências", request);

			transacaoEnviar.setIdCategoriaTransacao(categoriatransacao);
			transacaoReceber.setIdCategoriaTransacao(categoriatransacao);

			// Both sides are saved in the same transaction, so a failure on the second save also
			// rolls back the first.
			transacaoDAO.salvar(transacaoEnviar, idEmpresa);
			transacaoDAO.salvar(transacaoReceber, idEmpresa);

			Map mapa = new HashMap<>();
			mapa.put("message", "Valor transferido com sucesso.");
			mapa.put("idEnvio", transacaoEnviar.getIdTransacao());
			mapa.put("idReceber", transacaoReceber.getIdTransacao());

			log.registrarLogEspecifico("Foi realizada uma transferências entre as contas '" + contaEnviar.getNome() + "' e '"
					+ contaReceber.getNome() + "' no valor de " + obj.getString("valor"), "Conta", request);

			return mapa;

		} else {
			// A too-large amount does not throw: nothing is saved and only a message goes back, so
			// callers must read the message to know the transfer did not happen.
			Map mapa = new HashMap<>();
			mapa.put("message", "O valor da transferência não pode ser maior que o atual saldo da conta.");

			return mapa;
		}
	}


	/**
	 * Builds a per-account report for a period plus totals over all accounts. Each account row
	 * gets its current balance, opening balance, income and expense excluding transfers, net
	 * transfers, movement and closing balance.
	 */
	public Map consultarSaldo(Date dataInicial, Date dataFinal, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface!=null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		BigDecimal saldoInicialTotal = BigDecimal.ZERO;
		BigDecimal saldoFinalTotal = BigDecimal.ZERO;
		BigDecimal receitaTotal = BigDecimal.ZERO;
		BigDecimal despesaTotal = BigDecimal.ZERO;
		BigDecimal movimentacaoTotal = BigDecimal.ZERO;

		// Only active accounts of the resolved company come back, so inactive accounts are left
		// out of every total.
		List<Map> listaConta = consultarTodasContas(idEmpresa);

		for (Map conta : listaConta) {
			conta.put("saldo", NumeroUtil
					.converterNumeroEmDinheiroFormatado(getSaldoAtualConta((Integer) conta.get("idConta"), null, request)));

			// Same grouping as getSaldoAtualConta, with dataInicial as the cutoff, so this gives
			// the balance just before the period starts.
			CriteriaDAO<Transacao> daoSaldoInicial = fabricaCriteria.criarCriteria(Transacao.class)
					.join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
					.join(Transacao.class, "idConta", JoinType.LEFT)
					.selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
					.selecionarElementosRetorno(Transacao.class, "Transacao", new String[] { "tipo" })
					.consultar(Transacao.class, "Transacao", "pago", true)
					.consultar(Transacao.class, "Transacao", "ativa", true)
					.consultar(Transacao.class, "Transacao", "flutuante", false)
					.consultarMenorQue(Transacao.class, "Transacao", "dataPagamento",
							dataService.converterStringDate(dataService.formatarData(dataInicial, "dd/MM/yyyy HH:mm:ss"),
									"dd/MM/yyyy HH:mm:ss"))
					.consultar(Conta.class, "idConta", "ativo", true)
					.consultar(Conta.class, "idConta", "idConta", (Integer) conta.get("idConta"))
					.agrupar(Transacao.class, "Transacao", "tipo");

			BigDecimal saldoInicial = BigDecimal.ZERO;
			BigDecimal saldoInicialReceita = BigDecimal.ZERO;
			BigDecimal saldoInicialDespesa = BigDecimal.ZERO;

			// Each grouped row holds one tipo with its summed valorFinal; a tipo with no rows
			// keeps its zero default.
			for (Map map : daoSaldoInicial.fazerListaJson()) {
				if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
					saldoInicialReceita = new BigDecimal(map.get("valorFinal").toString());
					continue;
				}
				if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
					saldoInicialDespesa = new BigDecimal(map.get("valorFinal").toString());
				}
			}

			// For example, earlier income of 1000 and earlier expense of 300 give an opening
			// balance of 700.
			saldoInicial = saldoInicialReceita.subtract(saldoInicialDespesa);

			// Sums paid, active, non-floating transactions of this account whose payment falls
			// within the period, grouped by tipo.
			CriteriaDAO daoCriteriaSomatorio = fabricaCriteria.criarCriteria(Transacao.class)
					.join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
					.consultar(Transacao.class, "transacao", "pago", true)
					.consultar(Transacao.class, "transacao", "idConta", conta.get("idConta"))
					.consultar(Transacao.class, "transacao", "ativa", true)
					.consultar(Transacao.class, "transacao", "flutuante", false)
					.selecionarSomatorioElementoRetorno(Transacao.class, "transacao", "valorFinal")
					.selecionarElementosRetorno(Transacao.class, "transacao", new String[] { "tipo" })
					.consultarEntreDataHora(Transacao.class, "transacao", "dataPagamento", dataInicial, dataFinal)
					.agrupar(Transacao.class, "transacao", "tipo");

			// Keeps rows whose category system name differs from TRANSFERENCIAS or is null.
			// Transfers are therefore left out of income and expense, while uncategorised system
			// names stay in.
			daoCriteriaSomatorio.adicionarPredicado(daoCriteriaSomatorio.getExpressaoOu(new Predicate[] {
					daoCriteriaSomatorio.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao",
							"nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
					daoCriteriaSomatorio.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao",
							"nomeSistema", null) }));

			List<Map> listaConsulta = daoCriteriaSomatorio.fazerListaJson();

			BigDecimal receita = BigDecimal.ZERO;
			BigDecimal despesa = BigDecimal.ZERO;

			for (Map map : listaConsulta) {
				if (Objects.equals(map.get("tipo"), EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
					receita = new BigDecimal(map.get("valorFinal") + "");
					continue;
				}
				if (Objects.equals(map.get("tipo"), EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
					despesa = new BigDecimal(map.get("valorFinal") + "");
					continue;
				}

			}

			// The complementary query counts only TRANSFERENCIAS within the same period, so
			// transfers are kept apart from ordinary movement.
			CriteriaDAO daoCriteriaSomatorioTransferencias = fabricaCriteria.criarCriteria(Transacao.class)
					.join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
					.consultar(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS")
					.consultar(Transacao.class, "transacao", "pago", true)
					.consultar(Transacao.class, "transacao", "idConta", conta.get("idConta"))
					.consultar(Transacao.class, "transacao", "ativa", true)
					.consultar(Transacao.class, "transacao", "flutuante", false)
					.selecionarSomatorioElementoRetorno(Transacao.class, "transacao", "valorFinal")
					.selecionarElementosRetorno(Transacao.class, "transacao", new String[] { "tipo" })
					.consultarEntreDataHora(Transacao.class, "transacao", "dataPagamento", dataInicial, dataFinal)
					.agrupar(Transacao.class, "transacao", "tipo");

			List<Map> listaConsultaTransferencia = daoCriteriaSomatorioTransferencias.fazerListaJson();

			BigDecimal receitaTransferencia = BigDecimal.ZERO;
			BigDecimal despesaTransferencia = BigDecimal.ZERO;

			for (Map map : listaConsultaTransferencia) {
				if (Objects.equals(map.get("tipo"), EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
					receitaTransferencia = new BigDecimal(map.get("valorFinal") + "");
					continue;
				}
				if (Objects.equals(map.get("tipo"), EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
					despesaTransferencia = new BigDecimal(map.get("valorFinal") + "");
					continue;
				}

			}

			// Net transfers are incoming minus outgoing. For example, 300 received and 100 sent
			// give 200.
			BigDecimal transferencias = receitaTransferencia.subtract(despesaTransferencia);

			conta.put("transferencias", NumeroUtil.converterNumeroEmTextoFormatado(transferencias, 2, "R$ ", ""));
			conta.put("saldoInicial", NumeroUtil.converterNumeroEmTextoFormatado(saldoInicial, 2, "R$ ", ""));
			conta.put("receitaRecebida", NumeroUtil.converterNumeroEmDinheiroFormatado(receita));
			conta.put("despesaPaga", NumeroUtil.converterNumeroEmDinheiroFormatado(despesa));
			BigDecimal movimentacao = receita.subtract(despesa);
			conta.put("movimentacao", NumeroUtil.converterNumeroEmDinheiroFormatado(movimentacao));
			// For example, an opening balance of 700, income of 400, expense of 150 and net
			// transfers of 200 give a closing balance of 1150. Movement (250) leaves transfers
			// out.
			BigDecimal saldoFinal = saldoInicial.add(receita).subtract(despesa).add(transferencias);
			conta.put("saldoFinal", NumeroUtil.converterNumeroEmTextoFormatado(saldoFinal, 2, "R$ ", ""));

			// No transfer total is kept, so across accounts only saldoFinalTotal reflects
			// transfers.
			saldoInicialTotal = saldoInicialTotal.add(saldoInicial);
			saldoFinalTotal = saldoFinalTotal.add(saldoFinal);
			receitaTotal = receitaTotal.add(receita);
			despesaTotal = despesaTotal.add(despesa);
			movimentacaoTotal = movimentacaoTotal.add(movimentacao);
		}

		// All totals are formatted only here, after the loop; the per-account rows stay in
		// searchList with their formatted strings.
		Map mapa = new HashMap<>();
		mapa.put("saldoInicialTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(saldoInicialTotal));
		mapa.put("saldoFinalTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(saldoFinalTotal));
		mapa.put("receitaTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(receitaTotal));
		mapa.put("despesaTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(despesaTotal));
		mapa.put("movimentacaoTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(movimentacaoTotal));
		mapa.put("searchList", listaConta);

		return mapa;
	}

	/**
	 * Returns the account's balance as the summed valorFinal of paid, active, non-floating Receita
	 * transactions minus that of Despesa ones, counting only those whose dataPagamento is before
	 * the cutoff and only while the account is active.
	 */
	public BigDecimal getSaldoAtualConta(Integer idConta, Date dataSaldo, HttpServletRequest request) {

		// A null date means now, as read from dataService.
		if (Objects.isNull(dataSaldo)) {
			dataSaldo = dataService.getDataSistema();
		}

		// Grouping by tipo gives at most one row per tipo value, each with its own sum.
		CriteriaDAO<Transacao> daoSaldo = fabricaCriteria.criarCriteria(Transacao.class)
				.join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
				.join(Transacao.class, "idConta", JoinType.LEFT)
				.selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
				.selecionarElementosRetorno(Transacao.class, "Transacao", new String[] { "tipo" })
				.consultar(Transacao.class, "Transacao", "pago", true)
				.consultar(Transacao.class, "Transacao", "ativa", true)
				.consultar(Transacao.class, "Transacao", "flutuante", false)
				.consultarMenorQue(Transacao.class, "Transacao", "dataPagamento", dataSaldo)
				.consultar(Conta.class, "idConta", "ativo", true).consultar(Conta.class, "idConta", "idConta", idConta)
				.agrupar(Transacao.class, "Transacao", "tipo");

		BigDecimal saldo = BigDecimal.ZERO;
		BigDecimal saldoReceita = BigDecimal.ZERO;
		BigDecimal saldoDespesa = BigDecimal.ZERO;

		// Rows whose tipo is neither Receita nor Despesa are ignored, and a missing tipo leaves
		// its sum at zero.
		for (Map map : daoSaldo.fazerListaJson()) {
			if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
				saldoReceita = new BigDecimal(map.get("valorFinal").toString());
				continue;
			}

			if (map.get("tipo").toString().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
				saldoDespesa = new BigDecimal(map.get("valorFinal").toString());
			}

		}

		// For example, income of 1000 and expense of 250 give 750; no matching transactions give
		// zero.
		saldo = saldoReceita.subtract(saldoDespesa);

		return saldo;
	}
}
