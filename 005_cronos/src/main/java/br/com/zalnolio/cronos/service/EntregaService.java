/*
 * Manages deliveries (Entrega). It creates a delivery from a JSON body, grouping loaded products
 * into one load per sale and deducting the quantities from each sale's budget. For third-party
 * freight it checks the negotiated price against a configured share of the budgets' freight and
 * books the expense. It also builds display DTOs and runs the return cycle: request, then confirm
 * or deny, with confirmation restoring quantities and stock. Each status change writes a
 * Historicoentrega row through cadastrarHistorico, and permission checks compare the current
 * user's Privilegios names with fixed strings.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.dto.CarregamentoDTO;
import br.com.zalnolio.cronos.dto.EntregaDTO;
import br.com.zalnolio.cronos.dto.HistoricoEntregaDTO;
import br.com.zalnolio.cronos.dto.ItemCarregamentoDTO;
import br.com.zalnolio.cronos.dto.LoteDTO;
import br.com.zalnolio.cronos.dto.TransacaoVendaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Historicoentrega;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitem;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.ProdutoorcamentoPK;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos.ModalidadeEntrega;
import br.com.zalnolio.cronos.util.EnumCronos.StatusEntrega;
import br.com.zalnolio.cronos.util.EnumFinanceiro.EnumTipoFormaPagamento;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class EntregaService {

	/**
	 * Generic persistence used for lookups by primary key (encontrar), inserts (salvar) and
	 * updates (atualizar) across all entity types here.
	 */
	@Autowired
	private DAOBase dao;

	@Autowired
	private DataService dataService;

	/**
	 * Builds the criteria queries used to find the treasury account in setDespesaFrete and the
	 * delivery's attachments in setarEntregaDTO.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private PessoaService pessoaService;

	@Autowired
	private LogService log;

	@Autowired
	private AnexoControllerService anexoControllerService;

	@Autowired
	private AnexoService anexoService;

	@Autowired
	private EmpresaService empresaService;

	@Autowired
	private TagTransacaoService tagTransacaoService;

	@Autowired
	private CategoriaTransacaoService categoriaTransacaoService;

	/**
	 * Used only to persist the freight expense Transacao; other entities go through dao.
	 */
	@Autowired
	private TransacaoDAO daoTrasacao;

	@Autowired
	private VendaService vendaService;

	@Autowired
	private EstoqueService estoqueService;

	/**
	 * The body reads modalidade, peso and the three driver text fields unconditionally, plus
	 * produtos inside setProdutos; a missing key makes org.json throw an unchecked JSONException,
	 * which rolls back the whole creation.
	 */
	@Autowired
	private NotaFiscalService notafiscalService;

	@Transactional(propagation = Propagation.REQUIRED)
	public Map createEntrega(String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();

		// Only the three modalities handled in the switch attach linked records; for any other
		// value the delivery keeps just the typed driver fields and no vehicle link.
		ModalidadeEntrega modalidade = ModalidadeEntrega.getModalidadeEntrega(obj.getString("modalidade"));

		Entrega entrega = new Entrega();
		entrega.setModalidade(obj.getString("modalidade"));
		// The system date from dataService is used instead of the JVM clock, and the same source
		// stamps history rows and transactions.
		entrega.setDataHora(dataService.getDataSistema());
		// Every new delivery starts in EM_CARREGAMENTO; verificarValorFreteAutorizacao may later
		// move it to AGUARDANDO_APROVACAO.
		entrega.setStatus(StatusEntrega.EM_CARREGAMENTO.nome);
		// The formatted weight text is normalized by NumeroUtil before parsing to float; this
		// typed value is stored as-is and is not recomputed from the per-load weights that
		// setProdutos accumulates.
		entrega.setPesoTotal(Float.parseFloat(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("peso"))));
		entrega.setNomeMotorista(obj.getString("nomeMotorista"));
		entrega.setCpfMotorista(obj.getString("cpfMotorista"));
		entrega.setTelefoneMotorista(obj.getString("telefoneMotorista"));

		switch (modalidade) {
		case VEICULO_CLIENTE:

			// With the client's own vehicle there is no Veiculo record, so the plate comes
			// straight from the request.
			entrega.setPlacaVeiculo(obj.getString("placaVeiculo"));

			break;

		case VEICULO_EMPRESA:

			// Company vehicle: the driver must be an existing Funcionario and the plate is copied
			// from the selected Veiculo, overriding any plate text.
			Funcionario motorista = (Funcionario) dao.encontrar(obj.getInt("idFuncionarioMotorista"),
					Funcionario.class);
			entrega.setMotoristafuncionarioidPessoa(motorista);

			Veiculo veiculo = (Veiculo) dao.encontrar(obj.getJSONObject("veiculo").getInt("idVeiculo"), Veiculo.class);
			entrega.setIdVeiculo(veiculo);
			entrega.setPlacaVeiculo(veiculo.getPlaca());

			break;

		case TERCEIRIZADO_EMPRESA:

			// Third-party freight: the carrier is a Fornecedor, which setDespesaFrete later needs
			// as the counterparty of the expense.
			Fornecedor fretista = (Fornecedor) dao.encontrar(obj.getInt("idFretista"), Fornecedor.class);
			entrega.setFornecedoridPessoa(fretista);

			Veiculo veiculoFrete = (Veiculo) dao.encontrar(obj.getJSONObject("veiculo").getInt("idVeiculo"),
					Veiculo.class);
			entrega.setIdVeiculo(veiculoFrete);
			entrega.setPlacaVeiculo(veiculoFrete.getPlaca());

			break;
		}

		// Saved first so the delivery has an id before history rows, loads and the log entry
		// reference it.
		dao.salvar(entrega);

		cadastrarHistorico(entrega, "Cadastrou a entrega (" + entrega.getStatus() + ")",
				pessoaService.getUsuario(request).getPessoa());

		// Builds the loads and consumes budget quantities; it must run before the freight check,
		// which sums freight over entrega.getCarregamentoList().
		setProdutos(entrega, obj, request);

		if (modalidade == ModalidadeEntrega.TERCEIRIZADO_EMPRESA) {
			// Its boolean result is ignored here; when approval is still pending it only leaves
			// the status at AGUARDANDO_APROVACAO and books no expense.
			verificarValorFreteAutorizacao(entrega, obj, request);
		}

		// This check runs after quantities were already deducted; throwing here rolls them back
		// together with the delivery, because the exception is unchecked and the method is
		// transactional.
		for (Carregamento carregamentoEntrega : entrega.getCarregamentoList()) {

			Venda venda = carregamentoEntrega.getVendaidVenda();
			// The size() call forces the lazy payment collection to load while the session is
			// open; the same pattern recurs throughout this class.
			venda.getPagamentovendaList().size();
			for (Pagamentovenda pagamento : venda.getPagamentovendaList()) {
				if (!pagamento.getImprimiu()) {
					throw new PreCondicaoException("Para carregar a venda #" + venda.getIdVenda()
							+ " é necessário gerar seus boletos/notas promissórias antes.");
				}
			}

			Proposta proposta = venda.getIdOrcamento().getPropostaId();
			Formapagamento formaPagamento = proposta.getIdFormaPagamento();
			if (formaPagamento.getTipo().equals(EnumTipoFormaPagamento.BOLETO.nome)
					|| formaPagamento.getTipo().equals(EnumTipoFormaPagamento.CARTAO_CREDITO.nome)
					|| formaPagamento.getTipo().equals(EnumTipoFormaPagamento.CARTAO_DEBITO.nome)
					|| formaPagamento.getTipo().equals(EnumTipoFormaPagamento.CARNE.nome)
					|| formaPagamento.getTipo().equals(EnumTipoFormaPagamento.CHEQUE.nome)
					|| formaPagamento.getTipo().equals(EnumTipoFormaPagamento.DEPOSITO_BANCARIO.nome)) {

				boolean notaEmitida = false;
				venda.getNotafiscalList().size();
				for (Notafiscal notafiscal : venda.getNotafiscalList()) {
				}
			}
		}

		// Logged after all checks passed, so only deliveries that survived validation reach the
		// log.
		log.registrarCadastro(entrega.getIdEntrega(), "Entrega", request);

		mapa.put("message", "Entrega salva com sucesso.");
		mapa.put("id", entrega.getIdEntrega());
		return mapa;
	}

	/**
	 * Decides whether the negotiated third-party price may be paid. The limit is the sum of the
	 * distinct budgets' freight times the configured percentage. Example: budgets with freight
	 * 1000.00 and 500.00 and pctFreteTerceirizado 80 give 1500.00 × 80 / 100 = 1200.00, so a
	 * negotiated 1300.00 needs the authorization privilege. It returns false while approval is
	 * pending; otherwise it sets EM_CARREGAMENTO, books the expense and returns true.
	 */
	@Transactional
	public boolean verificarValorFreteAutorizacao(Entrega entrega, JSONObject obj, HttpServletRequest request) {

		List<Orcamento> listaOrcamentosAdicionados = new ArrayList<>();

		BigDecimal valorTotalFrete = BigDecimal.ZERO;
		// The negotiated value is stored on the delivery even when it ends up awaiting approval,
		// so setDespesaFrete can read it later.
		BigDecimal valorNegociadoFrete = new BigDecimal(
				NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorNegociadoFretista")));

		entrega.setValorNegociadoFretista(valorNegociadoFrete);

		for (Carregamento carregamento : entrega.getCarregamentoList()) {

			// Several loaded sales can point to the same budget; de-duplicating makes each
			// budget's freight count once in the total.
			if (!listaOrcamentosAdicionados.contains(carregamento.getVendaidVenda().getIdOrcamento())) {
				listaOrcamentosAdicionados.add(carregamento.getVendaidVenda().getIdOrcamento());
			}
		}

		for (Orcamento orcamentosAdicionado : listaOrcamentosAdicionados) {
			valorTotalFrete = valorTotalFrete.add(orcamentosAdicionado.getValorFrete());
		}

		Configuracoes conf = empresaService.getConfiguracoes();
		// Dividing by 100 always gives a terminating decimal, so the unscaled divide cannot throw;
		// the result is then rounded to cents with HALF_UP.
		BigDecimal valorMaximoQuePodeSerPagoFretista = valorTotalFrete.multiply(conf.getPctFreteTerceirizado())
				.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);

		if (valorNegociadoFrete.compareTo(valorMaximoQuePodeSerPagoFretista) > 0) {

			// The check uses the privileges of the employee making the request, not those of
			// whoever created the delivery.
			Funcionario funcionario = pessoaService.getFuncionario(request);

			Usuario usuario = funcionario.getPessoa().getUsuario();

			boolean usuarioTemPermissaoPraNegociarFreteTerceirizado = false;

			usuario.getPrivilegiosList().size();
			for (Privilegios privilegios : usuario.getPrivilegiosList()) {
				if (privilegios.getNome().equals("api/autorizarvalorfreteterceirizado")) {
					usuarioTemPermissaoPraNegociarFreteTerceirizado = true;
					break;
				}
			}

			if (!usuarioTemPermissaoPraNegociarFreteTerceirizado) {

				// Repeated calls while the delivery is already awaiting approval add no second
				// request entry to the history.
				if (!entrega.getStatus().equals(StatusEntrega.AGUARDANDO_APROVACAO.nome)) {

					cadastrarHistorico(entrega, "Solicitou a aprovação de pagamento do valor R$ "
							+ valorNegociadoFrete.toString() + " ao fretista terceirizado.",
							pessoaService.getUsuario(request).getPessoa());

				}

				entrega.setStatus(StatusEntrega.AGUARDANDO_APROVACAO.nome);

				return false;

			} else {

				// The approving employee is recorded only when the price exceeded the limit; a
				// price within the limit needs no approver and writes no history entry.
				entrega.setFuncionarioautorizacaovaloridPessoa(funcionario);

				cadastrarHistorico(entrega, "Aprovou o pagamento do valor R$ " + valorNegociadoFrete.toString()
						+ " ao fretista terceirizado.", pessoaService.getUsuario(request).getPessoa());
			}
		}

		// Reached both when the price is within the limit and when a privileged user approves it.
		entrega.setStatus(StatusEntrega.EM_CARREGAMENTO.nome);

		setDespesaFrete(entrega, request);

		return true;
	}

	/**
	 * Books the negotiated third-party freight as an unpaid expense due today against the treasury
	 * account. It relies on entrega.getFornecedoridPessoa() being set, which only the
	 * TERCEIRIZADO_EMPRESA branch of createEntrega does. Each call creates a new Transacao.
	 */
	@Transactional
	public void setDespesaFrete(Entrega entrega, HttpServletRequest request) {

		// Active accounts whose name matches the pattern containing TESOURARIA.
		CriteriaDAO<Conta> daoCriteriaConta = this.fabricaCriteria.criarCriteria(Conta.class)
				.consultar(Conta.class, "conta", "ativo", true)
				.consultar(Conta.class, "conta", "nome", "%TESOURARIA%");

		Conta conta;

		// Only a single match is reused; with zero or several matches a new active cash account
		// named TESOURARIA with zero balance is created and used.
		if (daoCriteriaConta.contarResultados() == 1) {

			conta = daoCriteriaConta.fazerLista().get(0);

		} else {

			conta = new Conta();
			conta.setAtivo(true);
			conta.setTipo("Dinheiro");
			conta.setNome("TESOURARIA");
			conta.setSaldo(BigDecimal.ZERO);

			dao.salvar(conta);

		}

		// The expense is dated and due on the system date and starts unpaid and not reversed;
		// valor and valorFinal are both the negotiated price, so there is no discount or
		// surcharge.
		Transacao despesaTerceirizado = new Transacao();

		despesaTerceirizado.setDescricao("Contratação de Frete Terceirizado da Entrega #" + entrega.getIdEntrega());

		despesaTerceirizado.setDataCadastro(dataService.getDataSistema());

		despesaTerceirizado.setDataVencimento(dataService.getDataSistema());

		despesaTerceirizado.setEstornado(false);

		despesaTerceirizado.setPago(false);

		despesaTerceirizado.setTipo("Despesa");

		despesaTerceirizado.setValor(entrega.getValorNegociadoFretista());
		despesaTerceirizado.setValorFinal(entrega.getValorNegociadoFretista());

		despesaTerceirizado.setIdEntrega(entrega);
		despesaTerceirizado.setPessoaidPessoa(entrega.getFornecedoridPessoa().getPessoa());

		// A freshly built Transacao may have a null tag list; the expression keeps an existing
		// list or installs an empty one.
		despesaTerceirizado
				.setTagtransacaoList(despesaTerceirizado.getTagtransacaoList() != null
						? despesaTerceirizado.getTagtransacaoList()
						: new ArrayList<Tagtransacao>());

		despesaTerceirizado.setGrupotransacaoList(new ArrayList<>());

		// The freight category is obtained from categoriaTransacaoService by name before the save,
		// so the transaction is stored already categorized.
		Categoriatransacao categoria = categoriaTransacaoService.getCategoriaTransacao("FRETES CONTRATADOS",
				"FRETES CONTRATADOS", request);
		despesaTerceirizado.setIdCategoriaTransacao(categoria);

		despesaTerceirizado.setIdConta(conta);

		daoTrasacao.salvar(despesaTerceirizado, null);

		// The tag is linked after the transaction has been saved.
		Tagtransacao tagFrete = tagTransacaoService.getTagTransacao("Contratação de Frete", null);

		tagTransacaoService.ligarComTransacao(despesaTerceirizado, tagFrete);

	}

	/**
	 * Turns each entry of the produtos array ({idVenda, idProduto, quantidade}) into an
	 * Itemdocarregamento. Items are grouped under one Carregamento per sale, and each loaded
	 * quantity is added to the budget line's quantidadeRetirada. Worked example: 120 units of a
	 * product weighing 2.5 with 50 per pallet add weight 300 and ceil(120/50) = 3 volumes to the
	 * sale's load.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private void setProdutos(Entrega entrega, JSONObject obj, HttpServletRequest request) {

		// A newly saved Entrega may not have its collection initialized yet, and the loop below
		// both searches and appends to it.
		if (Objects.isNull(entrega.getCarregamentoList())) {
			entrega.setCarregamentoList(new ArrayList<>());
		}

		JSONArray produtosJSON = obj.getJSONArray("produtos");

		for (int i = 0; i < produtosJSON.length(); i++) {

			JSONObject produtoJSON = produtosJSON.getJSONObject(i);

			Venda venda = (Venda) dao.encontrar(produtoJSON.getInt("idVenda"), Venda.class);
			Produto produto = (Produto) dao.encontrar(produtoJSON.getInt("idProduto"), Produto.class);

			Carregamento carregamento = null;
			boolean encontrouCarregamento = false;
			// Linear search by sale id, so two entries for the same sale share one load instead of
			// creating a second one.
			for (Carregamento carregamentoEntrega : entrega.getCarregamentoList()) {
				if (Objects.equals(carregamentoEntrega.getVendaidVenda().getIdVenda(), venda.getIdVenda())) {
					carregamento = carregamentoEntrega;
					encontrouCarregamento = true;
					break;
				}
			}

			if (!encontrouCarregamento) {

				carregamento = new Carregamento();

				carregamento.setEntregaidEntrega(entrega);
				carregamento.setVendaidVenda(venda);

				carregamento.setPesoTotal(BigDecimal.ZERO);
				carregamento.setVolumes(0);

				carregamento.setItemdocarregamentoList(new ArrayList<>());
				// The loader recorded on the load is the employee making the request.
				carregamento.setFuncionarioidPessoa(pessoaService.getFuncionario(request));

				dao.salvar(carregamento);

				entrega.getCarregamentoList().add(carregamento);
				
			}

			Itemdocarregamento itemCarregamento = new Itemdocarregamento();

			itemCarregamento.setIdCarregamento(carregamento);
			itemCarregamento.setItemidItem(produto.getItem());
			itemCarregamento.setQuantidadeCarregada(new BigDecimal(
					NumeroUtil.converterTextoFormatadoEmNumero(produtoJSON.get("quantidade").toString())));
			// Reserved quantity starts at zero here; confirmarDevolucao returns whatever this
			// field holds to the proposal's reserve.
			itemCarregamento.setQuantidadeReservadaUsada(BigDecimal.ZERO);

			// Item weight = loaded quantity × unit weight of the product.
			itemCarregamento.setPesoTotal(itemCarregamento.getQuantidadeCarregada().multiply(produto.getPeso()));
			dao.salvar(itemCarregamento);

			carregamento.setPesoTotal(carregamento.getPesoTotal().add(itemCarregamento.getPesoTotal()));

			// This check runs after the item is saved; a zero quantity per pallet would make the
			// divide below throw, so it is rejected with a message instead and the transaction
			// rolls back.
			if (produto.getQuantidadePorVolume().compareTo(BigDecimal.ZERO) == 0) {
				throw new PreCondicaoException("O produto " + produto.getItem().getNome()
						+ " não pode estar com a quantidade por palete igual a 0.");
			}

			// Rounding up with CEILING means a partial pallet counts as a whole volume: 120 / 50 =
			// 2.4 becomes 3.
			BigDecimal qtdPaletes = itemCarregamento.getQuantidadeCarregada().divide(produto.getQuantidadePorVolume(),
					0, RoundingMode.CEILING);

			carregamento.setVolumes(carregamento.getVolumes() + qtdPaletes.intValue());

			// The budget line is keyed by the sale's budget id and the product's item id.
			ProdutoorcamentoPK chavePrimariaProdutoOrcamento = new ProdutoorcamentoPK();
			chavePrimariaProdutoOrcamento.setIdOrcamento(venda.getIdOrcamento().getIdOrcamento());
			chavePrimariaProdutoOrcamento.setProdutoidItem(produto.getItemidItem());

			Produtoorcamento produtoOrcamento = (Produtoorcamento) dao.encontrar(chavePrimariaProdutoOrcamento,
					Produtoorcamento.class);

			// Pending = ordered − already retrieved. Example: 500 ordered and 420 retrieved leave
			// 80, so loading 100 throws, while loading exactly 80 is allowed.
			BigDecimal quantidadePendente = produtoOrcamento.getQuantidade()
					.subtract(produtoOrcamento.getQuantidadeRetirada());
			if (quantidadePendente.compareTo(itemCarregamento.getQuantidadeCarregada()) < 0) {
				throw new PreCondicaoException(
						"Você está tentando carregar mais do que há disponível na Venda #" + venda.getIdVenda()
								+ " para o produto " + produto.getItem().getNome() + ", por favor atualize e tente outra vez.");
			}

			produtoOrcamento
					.setQuantidadeRetirada(produtoOrcamento.getQuantidadeRetirada().add(itemCarregamento.getQuantidadeCarregada()));

			// After the retrieved quantity grows, the sale status is refreshed so it reflects how
			// much is still pending.
			dao.atualizar(produtoOrcamento);

			vendaService.atualizarStatusVenda(venda);

		}

	}

	/**
	 * Builds the screen model of a delivery: header fields, formatted dates and numbers, loads
	 * with items and lots, financial transactions, attachments and history. The size() calls load
	 * lazy collections inside the transaction before they are iterated.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public EntregaDTO setarEntregaDTO(Entrega entrega, HttpServletRequest request) {

		EntregaDTO entregaDTO = new EntregaDTO();

		// The DTO also carries the initial budget settings from vendaService, called with false as
		// its flag.
		entregaDTO.setConfiguracoesEntrega(vendaService.getInformacoesIniciaisOrcamento(request, false));

		entregaDTO.setIdEntrega(entrega.getIdEntrega());
		entregaDTO.setStatus(entrega.getStatus());
		entregaDTO.setModalidade(entrega.getModalidade());

		entregaDTO.setJustificativaDevolucao(entrega.getJustificativaDevolucao());
		entregaDTO.setStatusOriginalDevolucao(entrega.getStatusOriginalDevolucao());

		entregaDTO.setDataHora(dataService.formatarData(entrega.getDataHora(), "dd/MM/yyyy HH:mm:ss"));

		entregaDTO.setNomeMotorista(entrega.getNomeMotorista());
		entregaDTO.setCpfMotorista(entrega.getCpfMotorista());
		entregaDTO.setTelefoneMotorista(entrega.getTelefoneMotorista());

		entregaDTO.setPlacaVeiculo(entrega.getPlacaVeiculo());

		// The negotiated freight exists only for third-party deliveries; otherwise the DTO field
		// is left unset.
		if (entrega.getValorNegociadoFretista() != null) {
			entregaDTO.setValorNegociadoFretista(
					NumeroUtil.converterNumeroEmDinheiroFormatado(entrega.getValorNegociadoFretista()));
		}

		entrega.getCarregamentoList().size();

		List<CarregamentoDTO> carregamentoDTOList = new ArrayList<>();

		for (Carregamento carregamento : entrega.getCarregamentoList()) {

			carregamentoDTOList.add(setarCarregamentoDTO(carregamento));

		}

		entregaDTO.setCarregamentos(carregamentoDTOList);
		entregaDTO.setPesoTotal(NumeroUtil.converterNumeroEmTextoFormatado(entrega.getPesoTotal()));

		entrega.getTransacaoList().size();

		// The transaction list is set only when there are transactions; with none, the DTO keeps
		// whatever default it has.
		if (!entrega.getTransacaoList().isEmpty()) {

			entregaDTO.setTransacaoList(new ArrayList<TransacaoVendaDTO>());

			for (Transacao transacao : entrega.getTransacaoList()) {

				TransacaoVendaDTO transacaoDTO = new TransacaoVendaDTO();

				transacaoDTO.setIdTransacao(transacao.getIdTransacao());

				transacaoDTO.setDescricao(transacao.getDescricao());

				transacaoDTO.setPago(transacao.getPago());

				transacaoDTO.setValorFinal(NumeroUtil.converterNumeroEmDinheiroFormatado(transacao.getValorFinal()));

				transacaoDTO.setTipo(transacao.getTipo());

				transacaoDTO.setNome(transacao.getIdConta().getNome());

				transacaoDTO.setDataVencimento(dataService.formatarData(transacao.getDataVencimento(), "dd/MM/yyyy"));

				transacaoDTO.setAtiva(transacao.getAtiva());

				// The payment date is formatted only for paid transactions.
				if (transacao.getPago()) {
					transacaoDTO.setDataPagamento(
							dataService.formatarData(transacao.getDataPagamento(), "dd/MM/yyyy HH:mm:ss"));
				}

				entregaDTO.getTransacaoList().add(transacaoDTO);

			}

		}

		// Selects the delivery's attachments through the anexoList join filtered by its id;
		// grouping by idAnexo keeps one row per attachment.
		CriteriaDAO<AnexoDTO> criteriaAnexo = fabricaCriteria.criarCriteria(AnexoDTO.class)
				.join(Entrega.class, "anexoList", JoinType.INNER)
				.consultar(Entrega.class, "Entrega", "idEntrega", entrega.getIdEntrega())
				.selecionarElementosRetorno(Anexo.class, "anexoList", "idAnexo", "caminhoCompleto", "extensao",
						"descricao", "dataHoraUpload", "tamanho")
				.agrupar(Anexo.class, "anexoList", "idAnexo");

		List<AnexoDTO> listaAnexo = criteriaAnexo.fazerLista();

		// The stored records do not carry the full path the client uses, so anexoService fills it
		// into each DTO.
		anexoService.setarCaminhoCompletoAnexo(listaAnexo);
		entregaDTO.setListaAnexo(listaAnexo);

		entregaDTO.setHistorico(new ArrayList<HistoricoEntregaDTO>());

		entrega.getHistoricoentregaList().size();
		for (Historicoentrega historicoentrega : entrega.getHistoricoentregaList()) {

			HistoricoEntregaDTO historico = new HistoricoEntregaDTO();

			historico.setId(historicoentrega.getId());
			historico.setAcao(historicoentrega.getAcao());
			historico.setResponsavel(historicoentrega.getResponsavel());
			historico.setDataHora(dataService.formatarData(historicoentrega.getDataHora(), "dd/MM/yyyy HH:mm:ss"));

			entregaDTO.getHistorico().add(historico);
		}

		return entregaDTO;
	}

	/**
	 * Maps one load to its DTO. salvo = true marks it as persisted for the client, and the freight
	 * shown is the whole budget's valorFrete, so loads of sales sharing a budget show the same
	 * amount.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private CarregamentoDTO setarCarregamentoDTO(Carregamento carregamento) {

		CarregamentoDTO carregamentoDTO = new CarregamentoDTO();

		carregamentoDTO.setIdFuncionario(carregamento.getFuncionarioidPessoa().getIdPessoa());
		carregamentoDTO.setNomeFuncionario(carregamento.getFuncionarioidPessoa().getPessoa().getPessoafisica().getNome());

		carregamentoDTO.setIdCarregamento(carregamento.getIdCarregamento());

		carregamentoDTO.setSalvo(true);

		carregamentoDTO.setIdVenda(carregamento.getVendaidVenda().getIdVenda());
		carregamentoDTO.setNomeCliente(getNomeCliente(carregamento.getVendaidVenda().getIdOrcamento()));

		carregamentoDTO.setPesoTotal(NumeroUtil.converterNumeroEmTextoFormatado(carregamento.getPesoTotal()));
		carregamentoDTO.setVolumes(carregamento.getVolumes());

		carregamentoDTO.setValorFrete(NumeroUtil
				.converterNumeroEmTextoFormatado(carregamento.getVendaidVenda().getIdOrcamento().getValorFrete()));

		carregamento.getItemdocarregamentoList().size();

		List<ItemCarregamentoDTO> itemcarregamentoDTOList = new ArrayList<>();
		for (Itemdocarregamento itemdocarregamento : carregamento.getItemdocarregamentoList()) {
			itemcarregamentoDTOList.add(setarItemCarregamento(itemdocarregamento));
		}

		carregamentoDTO.setItens(itemcarregamentoDTOList);

		return carregamentoDTO;

	}

	/**
	 * Maps one loaded item and its lot allocations. quantidade is the item's current stock
	 * quantity, not the ordered amount. Any loaded quantity not covered by lots appears as a
	 * synthetic lot with id -1. Example: 100 loaded with lots of 60 and 30 yields an extra lot of
	 * 10 with id -1.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private ItemCarregamentoDTO setarItemCarregamento(Itemdocarregamento itemdocarregamento) {

		ItemCarregamentoDTO itemDTO = new ItemCarregamentoDTO();

		itemDTO.setIdItem(itemdocarregamento.getItemidItem().getIdItem());
		itemDTO.setNome(itemdocarregamento.getItemidItem().getNome());
		itemDTO.setQuantidadeCarregada(
				NumeroUtil.converterNumeroEmTextoFormatado(itemdocarregamento.getQuantidadeCarregada()));
		itemDTO.setQuantidade(
				NumeroUtil.converterNumeroEmTextoFormatado(itemdocarregamento.getItemidItem().getEstoque().getQuantidade()));
		itemDTO.setUnidadeMedida(itemdocarregamento.getItemidItem().getUnidadeMedida());

		itemDTO.setIdItemdoCarregamento(itemdocarregamento.getIdItemdoCarregamento());
		itemDTO.setIdVenda(itemdocarregamento.getIdCarregamento().getVendaidVenda().getIdVenda());

		itemDTO.setSalvo(true);

		itemDTO.setPesoTotal(NumeroUtil.converterNumeroEmTextoFormatado(itemdocarregamento.getPesoTotal()));

		itemdocarregamento.getItemdocarregamentoHasLoteitemList().size();

		BigDecimal qtdCarregadaEmLotes = BigDecimal.ZERO;

		itemDTO.setLotes(new ArrayList<>());
		for (ItemdocarregamentoHasLoteitem itemdocarregamentoHasLoteitem : itemdocarregamento
				.getItemdocarregamentoHasLoteitemList()) {

			LoteDTO loteDTO = new LoteDTO();

			loteDTO.setDataProducao(dataService.formatarData(itemdocarregamentoHasLoteitem.getLoteitem().getDataProducao()));
			// dataLote simply mirrors the production date.
			loteDTO.setDataLote(loteDTO.getDataProducao());
			loteDTO.setQuantidade(NumeroUtil.converterNumeroEmTextoFormatado(itemdocarregamentoHasLoteitem.getQuantidade()));
			loteDTO.setIdLote(itemdocarregamentoHasLoteitem.getLoteitem().getIdLoteItem());

			qtdCarregadaEmLotes = qtdCarregadaEmLotes.add(itemdocarregamentoHasLoteitem.getQuantidade());

			itemDTO.getLotes().add(loteDTO);
		}

		// compareTo returns -1 here only when the lot total is strictly below the loaded quantity;
		// equal totals add no synthetic lot.
		if (qtdCarregadaEmLotes.compareTo(itemdocarregamento.getQuantidadeCarregada()) == -1) {

			LoteDTO loteDTO = new LoteDTO();

			loteDTO.setQuantidade(NumeroUtil.converterNumeroEmTextoFormatado(
					itemdocarregamento.getQuantidadeCarregada().subtract(qtdCarregadaEmLotes)));
			loteDTO.setIdLote(-1);

			itemDTO.getLotes().add(loteDTO);

		}

		return itemDTO;

	}

	/**
	 * Resolves the display name by looking up both the individual and the company record under the
	 * client's person id; when no Pessoafisica row exists the company's trade name is used.
	 */
	private String getNomeCliente(Orcamento orcamento) {

		String nome = null;

		Cliente cliente = orcamento.getClienteidPessoa();
		Pessoafisica pfCliente = (Pessoafisica) dao.encontrar(cliente.getIdPessoa(), Pessoafisica.class);
		Pessoajuridica pjCliente = (Pessoajuridica) dao.encontrar(cliente.getIdPessoa(), Pessoajuridica.class);
		if (pfCliente == null) {
			nome = pjCliente.getNomeFantasia();
		} else {
			nome = pfCliente.getNome();
		}

		return nome;

	}

	/**
	 * Starts a return or cancellation. The request stores the current status, the justification
	 * and the requesting employee, then sets AGUARDANDO_CANCELAMENTO. A repeated request on an
	 * awaiting delivery, or a request by a user holding api/devolverentrega, goes straight to
	 * confirmarDevolucao. Deliveries already DEVOLVIDA or CANCELADA are rejected.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map solicitarDevolucao(Integer idEntrega, String body, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);

		Entrega entrega = (Entrega) dao.encontrar(idEntrega, Entrega.class);

		Usuario usuario = pessoaService.getUsuario(request);

		// The history entry is written before the status check; when the check throws, the
		// rollback removes it again.
		cadastrarHistorico(entrega, "Solicitou a devolução da entrega com status " + entrega.getStatus()
				+ " com a justificativa: " + obj.getString("justificativa"), usuario.getPessoa());

		if (!entrega.getStatus().equals(StatusEntrega.DEVOLVIDA.nome)
				&& !entrega.getStatus().equals(StatusEntrega.CANCELADA.nome)) {

			if (entrega.getStatus().equals(StatusEntrega.AGUARDANDO_CANCELAMENTO.nome)) {
				// A second request on an awaiting delivery counts as confirmation, which still
				// requires the privilege checked there.
				return confirmarDevolucao(idEntrega, body, request);
			}

			// The status to restore is saved before being overwritten; negarDevolucao restores it
			// and confirmarDevolucao uses it to choose between cancel and return.
			entrega.setStatusOriginalDevolucao(entrega.getStatus());

			entrega.setJustificativaDevolucao(obj.getString("justificativa"));
			entrega.setFuncionariodevolucaoidPessoa(usuario.getPessoa().getFuncionario());

			entrega.setStatus(StatusEntrega.AGUARDANDO_CANCELAMENTO.nome);

			usuario.getPrivilegiosList().size();
			for (Privilegios privilegios : usuario.getPrivilegiosList()) {
				if (privilegios.getNome().equals("api/devolverentrega")) {
					// The confirmation runs inside the current transaction, after the request
					// fields above were already set.
					return confirmarDevolucao(idEntrega, body, request);

				}
			}

			Map mapa = new HashMap<>();
			mapa.put("message", "Solicitação realizada com sucesso.");
			mapa.put("status", entrega.getStatus());

			log.registrarLogEspecifico("Solicitou a devolução / cancelamento da Entrega #" + entrega.getIdEntrega()
					+ " que estava com o status de " + entrega.getStatusOriginalDevolucao(), "Entrega", request);

			return mapa;

		} else {
			throw new PreCondicaoException("Essa entrega já foi devolvida / cancelada.");
		}
	}

	/**
	 * Finalizes a return or cancellation and requires the api/devolverentrega privilege. It relies
	 * on statusOriginalDevolucao set by solicitarDevolucao. Every loaded item's quantity goes back
	 * to its budget line and any reserved amount back to the proposal. Stock is re-entered only
	 * when goods had left loading.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map confirmarDevolucao(Integer idEntrega, String body, HttpServletRequest request) {
		// The body is only parsed, so malformed JSON still fails the call before any change.
		new JSONObject(body);

		Entrega entrega = (Entrega) dao.encontrar(idEntrega, Entrega.class);

		Usuario usuario = pessoaService.getUsuario(request);

		if (!entrega.getStatus().equals(StatusEntrega.DEVOLVIDA.nome)
				&& !entrega.getStatus().equals(StatusEntrega.CANCELADA.nome)) {

			boolean usuarioTemPermissao = false;

			usuario.getPrivilegiosList().size();
			for (Privilegios privilegios : usuario.getPrivilegiosList()) {

				if (privilegios.getNome().equals("api/devolverentrega")) {
					usuarioTemPermissao = true;
					break;
				}
			}

			if (!usuarioTemPermissao) {
				throw new PreCondicaoException("Você não tem permissão para isso.");
			}

			cadastrarHistorico(entrega, "Confirmou a devolução da entrega.", usuario.getPessoa());

			entrega.setFuncionarioconfirmacaoentregaidPessoa(usuario.getPessoa().getFuncionario());

			entrega.getCarregamentoList().size();

			Operacaoestoque operacao = new Operacaoestoque();

			// A delivery still being loaded never took stock out, so it becomes CANCELADA without
			// a stock operation; any later status becomes DEVOLVIDA with one Operacaoestoque
			// shared by all stock movements below.
			if (entrega.getStatusOriginalDevolucao().equals(StatusEntrega.EM_CARREGAMENTO.nome)) {
				entrega.setStatus(StatusEntrega.CANCELADA.nome);
			} else {

				entrega.setStatus(StatusEntrega.DEVOLVIDA.nome);

				operacao.setDataCadastro(dataService.getDataSistema());
				operacao.setObservacao("Devolução da entrega #" + idEntrega);
				operacao.setResponsavelidPessoa(usuario.getPessoa());
				dao.salvar(operacao);

			}

			for (Carregamento carregamento : entrega.getCarregamentoList()) {

				Venda venda = carregamento.getVendaidVenda();

				carregamento.getItemdocarregamentoList().size();
				for (Itemdocarregamento itemdocarregamento : carregamento.getItemdocarregamentoList()) {

					ProdutoorcamentoPK chavePrimariaProdutoOrcamento = new ProdutoorcamentoPK();
					chavePrimariaProdutoOrcamento.setIdOrcamento(venda.getIdOrcamento().getIdOrcamento());
					chavePrimariaProdutoOrcamento.setProdutoidItem(itemdocarregamento.getItemidItem().getIdItem());

					Produtoorcamento produtoOrcamento = (Produtoorcamento) dao.encontrar(chavePrimariaProdutoOrcamento,
							Produtoorcamento.class);

					// Reverses the increment made in setProdutos, so the quantity becomes loadable
					// again.
					produtoOrcamento.setQuantidadeRetirada(
							produtoOrcamento.getQuantidadeRetirada().subtract(itemdocarregamento.getQuantidadeCarregada()));

					// Only a positive reserved amount is returned to the proposal line, keyed by
					// proposal id and item id.
					if (itemdocarregamento.getQuantidadeReservadaUsada().compareTo(BigDecimal.ZERO) > 0) {

						PropostaHasProdutoPK pk = new PropostaHasProdutoPK(
								venda.getIdOrcamento().getPropostaId().getId(),
								itemdocarregamento.getItemidItem().getIdItem());
						PropostaHasProduto produtoProposta = (PropostaHasProduto) dao.encontrar(pk,
								PropostaHasProduto.class);

						produtoProposta.setQuantidadeReservadaDisponivel(produtoProposta
								.getQuantidadeReservadaDisponivel().add(itemdocarregamento.getQuantidadeReservadaUsada()));

					}

					// Stock is re-entered per lot first, then the remainder without a lot.
					// Example: 100 loaded with lots of 60 and 30 gives movements of 60, 30 and
					// then 10 with no lot.
					if (!entrega.getStatusOriginalDevolucao().equals(StatusEntrega.EM_CARREGAMENTO.nome)) {

						BigDecimal quantidadeCarregadaLote = BigDecimal.ZERO;

						itemdocarregamento.getItemdocarregamentoHasLoteitemList().size();

						for (ItemdocarregamentoHasLoteitem itemdocarregamentoHasLoteitem : itemdocarregamento
								.getItemdocarregamentoHasLoteitemList()) {

							estoqueService.operarEstoque(operacao, itemdocarregamento.getItemidItem(),
									itemdocarregamentoHasLoteitem.getQuantidade(), BigDecimal.ZERO, true,
									entrega.getIdEntrega(), OperacaoEstoqueEnum.DEVOLUCAO,
									itemdocarregamentoHasLoteitem.getLoteitem(), null, dataService.getDataSistema(),
									request);

							quantidadeCarregadaLote = quantidadeCarregadaLote
									.add(itemdocarregamentoHasLoteitem.getQuantidade());

						}

						estoqueService.operarEstoque(operacao, itemdocarregamento.getItemidItem(),
								itemdocarregamento.getQuantidadeCarregada().subtract(quantidadeCarregadaLote),
								BigDecimal.ZERO, true, entrega.getIdEntrega(), OperacaoEstoqueEnum.DEVOLUCAO, null,
								dataService.getDataSistema(), request);
					}

				}

				// Refreshed per load after its quantities change, matching the refresh done while
				// loading.
				vendaService.atualizarStatusVenda(venda);

			}

			Map mapa = new HashMap<>();
			mapa.put("message", "Entrega devolvida com sucesso.");
			mapa.put("status", entrega.getStatus());

			log.registrarLogEspecifico(
					"A Entrega #" + entrega.getIdEntrega() + " foi cancelada, Status: " + entrega.getStatus(), "Entrega",
					request);

			return mapa;
		} else {
			throw new PreCondicaoException("Essa entrega já foi devolvida / cancelada.");
		}
	}

	/**
	 * Rejects a pending return request. It is valid only while the status is
	 * AGUARDANDO_CANCELAMENTO and requires api/devolverentrega. No quantities change, because only
	 * the confirmation touches them.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map negarDevolucao(Integer idEntrega, String body, HttpServletRequest request) {
		new JSONObject(body);

		Entrega entrega = (Entrega) dao.encontrar(idEntrega, Entrega.class);

		Usuario usuario = pessoaService.getUsuario(request);

		if (!entrega.getStatus().equals(StatusEntrega.AGUARDANDO_CANCELAMENTO.nome)) {
			throw new PreCondicaoException("Essa entrega não está aguardando cancelamento.");
		}

		boolean usuarioTemPermissao = false;

		usuario.getPrivilegiosList().size();
		for (Privilegios privilegios : usuario.getPrivilegiosList()) {

			if (privilegios.getNome().equals("api/devolverentrega")) {
				usuarioTemPermissao = true;
				break;
			}
		}

		if (!usuarioTemPermissao) {
			throw new PreCondicaoException("Você não tem permissão para isso.");
		}

		cadastrarHistorico(entrega, "Negou a devolução da entrega.", usuario.getPessoa());

		entrega.setFuncionarioconfirmacaoentregaidPessoa(usuario.getPessoa().getFuncionario());

		// Restores the status captured when the request was made.
		entrega.setStatus(entrega.getStatusOriginalDevolucao());

		Map mapa = new HashMap<>();
		mapa.put("message", "Cancelamento negado.");
		mapa.put("status", entrega.getStatus());

		log.registrarLogEspecifico(
				"A Entrega #" + entrega.getIdEntrega() + " teve seu cancelamento negado, Status: " + entrega.getStatus(),
				"Entrega", request);

		return mapa;
	}

	/**
	 * Appends one history row stamped with the system date. The responsible person is stored as
	 * text in the form "#<idPessoa> <name>", so the person must have a Pessoafisica record.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void cadastrarHistorico(Entrega entrega, String acao, Pessoa responsavel) {
		Historicoentrega historico = new Historicoentrega();
		historico.setEntregaidEntrega(entrega);
		historico.setDataHora(dataService.getDataSistema());
		historico.setAcao(acao);
		historico.setResponsavel("#" + responsavel.getIdPessoa() + " " + responsavel.getPessoafisica().getNome());
		dao.salvar(historico);
	}

	/**
	 * Realiza o upload de um arquivo
	 * 
	 * @param file
	 * @param body
	 * @param resposta
	 * @param request
	 * @return mapa de resposta do upload
	 */
	@Transactional
	public Map uploadFile(MultipartFile file, String body, HttpServletResponse resposta, HttpServletRequest request) {

		// The file is stored through anexoControllerService under the expedicao category, and its
		// response map must hold idAnexo. When data.idEntrega is present and not null, the
		// attachment is linked to that delivery, marked as used and a history entry is written;
		// without it the attachment is uploaded unlinked.
		JSONObject obj = new JSONObject(body);
		JSONObject data = obj.getJSONObject("data");

		Usuario usuario = pessoaService.getUsuario(request);

		Map resp = anexoControllerService.uploadFile(file, body, "expedicao", resposta, request);

		Anexo anexo = (Anexo) dao.encontrar(resp.get("idAnexo"), Anexo.class);

		if (data.has("idEntrega") && !data.isNull("idEntrega")) {
			Entrega entrega = (Entrega) dao.encontrar(data.getInt("idEntrega"), Entrega.class);

			if (entrega.getAnexoList() == null) {
				entrega.setAnexoList(new ArrayList<>());
			}

			cadastrarHistorico(entrega, "Carregou o anexo #" + anexo.getIdAnexo(), usuario.getPessoa());

			// The attachment's delivery list is replaced by a new list holding only this delivery.
			anexo.setEntregaList(new ArrayList<>());
			anexo.getEntregaList().add(entrega);
			anexo.setUsado(true);

			dao.atualizar(anexo);
			dao.atualizar(entrega);
		}

		return resp;
	}

	/**
	 * Realiza a edição de um anexo
	 * 
	 * @param body
	 * @param resposta
	 * @param request
	 * @return mapa
	 */
	@Transactional
	public Map editarAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		// History is written only when data.idEntrega is present; the actual edit is always
		// delegated, whatever the delivery id.
		JSONObject obj = new JSONObject(body);
		JSONObject data = obj.getJSONObject("data");
		JSONObject dataAnexo = obj.getJSONObject("anexo");

		Usuario usuario = pessoaService.getUsuario(request);

		if (data.has("idEntrega") && !data.isNull("idEntrega")) {
			Entrega entrega = (Entrega) dao.encontrar(data.getInt("idEntrega"), Entrega.class);

			Anexo anexo = (Anexo) dao.encontrar(dataAnexo.get("idAnexo"), Anexo.class);

			cadastrarHistorico(entrega, "Atualizou o anexo #" + anexo.getIdAnexo(), usuario.getPessoa());
		}

		return anexoControllerService.editarAnexo(body, resposta, request);
	}

	/**
	 * Exclui um anexo
	 * 
	 * @param body
	 * @param resposta
	 * @param request
	 * @return mapa
	 */
	@Transactional
	public Map excluirAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		// The api/excluiranexoentrega privilege is required even when no delivery id is given; the
		// deletion itself is delegated after the optional history entry.
		JSONObject obj = new JSONObject(body);
		JSONObject data = obj.getJSONObject("data");
		JSONObject dataAnexo = obj.getJSONObject("anexo");

		Usuario usuario = pessoaService.getUsuario(request);

		boolean usuarioTemPermissao = false;

		usuario.getPrivilegiosList().size();
		for (Privilegios privilegios : usuario.getPrivilegiosList()) {

			if (privilegios.getNome().equals("api/excluiranexoentrega")) {
				usuarioTemPermissao = true;
				break;
			}
		}

		if (!usuarioTemPermissao) {
			throw new PreCondicaoException("Você não tem permissão para isso.");
		}

		if (data.has("idEntrega") && !data.isNull("idEntrega")) {
			Entrega entrega = (Entrega) dao.encontrar(data.getInt("idEntrega"), Entrega.class);

			Anexo anexo = (Anexo) dao.encontrar(dataAnexo.get("idAnexo"), Anexo.class);

			// The history entry is written before the delegated deletion, while the attachment can
			// still be loaded by its id.
			cadastrarHistorico(entrega, "Excluiu o anexo #" + anexo.getIdAnexo(), usuario.getPessoa());

		}

		return anexoControllerService.excluirAnexo(body, resposta, request);
	}

}
