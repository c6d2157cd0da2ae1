/*
 * Issues bank slips (boletos) for transactions and serves the lookups a slip form needs: a client
 * typeahead, a client's addresses and the slips already issued for a transaction. gerarBoleto
 * validates the client, transaction, configuration and account, deactivates earlier slips and
 * fills a new Boleto. It then lets BoletoInterface check the slip, asks BoletoService to create it
 * in the external API, and saves it only when a token comes back. Every endpoint except
 * consultarBoletos requires the optional BoletoInterface bean. The optional
 * EmpresaFinanceiroInterface, when present, supplies the company id and the company-scoped
 * criteria.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.BoletoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.BoletoService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.TransacaoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumBoleto;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/boleto")
public class BoletoWSController {
	
	@Autowired
	private BoletoService boletoService;
	@Autowired
	private LogService log;
	@Autowired
	private DAOBase dao;
	@Autowired
    FabricaCriteria fabricaCriteria;
	@Autowired
	private DataService dataService;
	@Autowired
	private TransacaoService transacaoService;
	
	/**
	 * This bean is optional. Each endpoint that depends on it checks for it first and throws a
	 * RuntimeException when it is missing.
	 */
	@Autowired(required=false)
	private BoletoInterface boletoInterface;
	@Autowired(required=false)
	private EmpresaFinanceiroInterface empresaFinanceiroInterface;
	@Autowired
	private TransacaoInterface transacaoInterface;
	
	/**
	 * Forwards the transaction id and the page number from the query string to TransacaoService,
	 * which builds the paged slip listing.
	 */
	@RequestMapping(method = RequestMethod.GET, value= {"boletos"})
	public Map consultarBoletos(@RequestParam Integer id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
		return transacaoService.consultarBoletosTransacao(id, page, request);
	}
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map gerarBoleto(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws IOException {
		if(boletoInterface == null) throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
		
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface != null) idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		
		Map mapa = new HashMap<>();
		JSONObject obj = new JSONObject(body);
		// Only the presence of idCliente is checked; the person is loaded by that id on the next
		// line.
		if(obj.isNull("idCliente")) throw new PreCondicaoException("É necessário selecionar um cliente para emitir um boleto.");
		Pessoa cliente = (Pessoa) dao.encontrar(obj.getInt("idCliente"), Pessoa.class);
		// A client with pessoafisica set is treated as an individual (name and CPF). Otherwise the
		// company's trade name and CNPJ are used, and the same test chooses both the name and the
		// document.
		String nome = cliente.getPessoafisica()!=null ? 
				cliente.getPessoafisica().getNome() : cliente.getPessoajuridica().getNomeFantasia();
		String cpfcnpj = cliente.getPessoafisica()!=null ? 
				cliente.getPessoafisica().getCpf() : cliente.getPessoajuridica().getCnpj();
		
		Transacao trans = transacaoInterface.encontrarTransacao(obj.getInt("idTransacao"), idEmpresa);
		
		Configuracaoboleto config;
		// Any failure while loading the configuration is reported as the system not being set up
		// for slips, and the underlying exception is discarded.
		try {
			config = boletoInterface.getConfiguracaoBoleto(idEmpresa);
		} catch(Exception e) {
			throw new PreCondicaoException("O sistema não está configurado para emissão de boletos.");
		}
		
		if(obj.isNull("idEndereco")) throw new PreCondicaoException("É necessário informar o endereço do cliente.");
		// The account's API key is required because it is passed to BoletoService.gerarBoleto
		// together with the configuration key.
		if(trans.getIdConta().getApikey()==null) throw new PreCondicaoException("A conta desta receita não está configurada "
				+ "para emissão de boletos.");
		
		// Walks every earlier slip. An active slip with a total, total-with-interest or partial
		// payment status refuses the request; every other slip is set inactive, so afterwards only
		// the new slip is active. An inactive slip with a paid status does not block.
		for(Boleto boletos : trans.getBoletoList()) {
			if(boletos.getAtivo() && (boletos.getStatus().equals(EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL.nome) || boletos.getStatus().equals(EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL_JUROS.nome) || boletos.getStatus().equals(EnumBoleto.EnumStatusBoleto.PAGAMENTO_PARCIAL.nome))) {
				throw new PreCondicaoException("O último boleto desta receita já foi registrado como pago.");
			}
			boletos.setAtivo(false);
			dao.atualizar(boletos);
		}
		// A missing account number or agency becomes an empty string, so the account text below
		// never shows "null" for them.
		String contaBanco = trans.getIdConta().getConta()==null ? "" : trans.getIdConta().getConta();
		String agenciaBanco = trans.getIdConta().getAgencia()==null ? "" : trans.getIdConta().getAgencia();
		
		Endereco endereco = (Endereco) dao.encontrar(obj.getInt("idEndereco"), Endereco.class);
		
		// BoletoInterface supplies the instance, and the fields the API call and storage need are
		// set on it afterwards.
		Boleto boleto = boletoInterface.criarBoleto(idEmpresa, trans, request);
		boleto.setConta(trans.getIdConta().getNome() + " | Banco: "
				+ trans.getIdConta().getBanco() + " | Conta: " + contaBanco + " | Agência: " 
				+ agenciaBanco + ".");
		// Produces single-line text such as "Rua A, nº 10 / Sala 2 - CEP: 12345-678 - Centro -
		// Cidade / UF".
		boleto.setEndereco(endereco.getRua() 
				+ ", nº " + endereco.getNumero() + " / " + endereco.getComplemento() + " - CEP: " + endereco.getCep()
				+ " - " + endereco.getBairro() + " - " + endereco.getCidade() + " / " + endereco.getEstado());
		boleto.setCpfcnpj(cpfcnpj);
		boleto.setDataEmissao(dataService.getDataSistema());
		// The due date must be sent as dd/MM/yyyy text in "dataVencimento".
		boleto.setDataVencimento(dataService.converterStringDate(obj.getString("dataVencimento"), 
				"dd/MM/yyyy"));
		boleto.setIdTransacao(trans);
		boleto.setNomePagador(nome);
		// "valor" arrives as formatted text, is converted by NumeroUtil, and then wrapped in a
		// BigDecimal; that value is also what goes to the API.
		boleto.setValor(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valor"))));
		boleto.setAtivo(true);
		// A new slip starts as unregistered, with zero paid and zero interest.
		boleto.setStatus(EnumBoleto.EnumStatusBoleto.NAO_REGISTRADO.nome);
		boleto.setValorPago(BigDecimal.ZERO);
		boleto.setValorJuros(BigDecimal.ZERO);
		
		// The document identifier is fetched before the slip check and the API call, because it is
		// one of the values sent to the API.
		String documento = boletoInterface.getDocumento(boleto, trans, idEmpresa);
		
		// Confere os dados do boleto antes de criá-lo na API.
		boletoInterface.conferirDadosBoletoAntesCriacaoAPI(idEmpresa, boleto, trans, request);
		
		// The API URL and key come from the configuration, and the account key comes from the
		// transaction's account. The map returned decides the outcome below.
		Map mapaGerarBoleto = boletoService.gerarBoleto(config.getUrlAPIGerarBoleto(),
				config.getApiKeyAPIBoleto(), trans.getIdConta().getApikey(), 
				documento, boleto.getValor().toString(), 
				boleto.getDataVencimento(), nome, cpfcnpj, endereco, config.getInstrucaoBoleto());
		// Success is recognised by the presence of "token". When it is absent, toString on null
		// throws NullPointerException, and the catch returns the API's "mensagemErro" and marks
		// the transaction rollback-only, which also reverts the slip deactivations above.
		try {
			boleto.setTokenBoleto(mapaGerarBoleto.get("token").toString());
			// The download link is the configured base URL with the token appended.
			boleto.setLinkBoleto(config.getUrlAPIBaixarBoleto() + boleto.getTokenBoleto());
			dao.salvar(boleto);
			dao.atualizar(trans);
		} catch(NullPointerException e) {
			mapa.put("erromessage",mapaGerarBoleto.get("mensagemErro").toString());
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return mapa;
		}
		// The log text uses the transaction's final value and due date, not the value and due date
		// given for the slip.
		log.registrarLogEspecifico("Boleto gerado no valor de R$ " + trans.getValorFinal().toString() + ", para "
				+ nome + ", com vencimento no dia " + dataService.formatarData(trans.getDataVencimento(),
						"dd/MM/yyyy") + ".", "Boleto", request);
		mapa.put("message", "Boleto gerado com sucesso.");
		return mapa;
	}
	
	/**
	 * Typeahead lookup: matches search as a substring of the individual's name or the company's
	 * trade name and returns only the page at Paginacao.offset(1).
	 */
	@RequestMapping(method = RequestMethod.GET, value= {"clientes"})
	public Map consultarClientesTypeahead(@RequestParam String search, String searchExtra, 
			HttpServletResponse resposta, HttpServletRequest request) {
		if(boletoInterface == null) throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
		CriteriaDAO<Pessoa> daoCriteria;
		
		// Without the company bean the criteria covers every person. With it, the criteria comes
		// from criarCriteriaPessoa for the request's company id.
		if(empresaFinanceiroInterface==null) {
			daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class);
		} else {
			Integer idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
			daoCriteria = empresaFinanceiroInterface.criarCriteriaPessoa(idEmpresa);
		}
		
		// LEFT joins keep people who have only one of the two sub-records, so individuals and
		// companies both show up in the same search.
		daoCriteria.join(Pessoa.class, "pessoafisica", JoinType.LEFT)
			.join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
			.consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%"+search+"%", 
					Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%"+search+"%")
			.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", 
					"nome", "cpf", "idPessoaFisica")
			.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica",
					"nomeFantasia", "cnpj", "ie", "idPessoaJuridica")
			.selecionarElementosRetorno(Pessoa.class, "pessoa", "idPessoa", "email")
			.aliasSelecao("nomeFantasia", "nome")
			.paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
		
		// The response and the page size are passed along to build the JSON list.
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}
	
	/**
	 * Returns the addresses of person id under "searchList". Each address gains a "resumo" field
	 * that joins street, number, district, complement and CEP with city and state.
	 */
	@RequestMapping(method = RequestMethod.GET, value= {"/cliente/endereco/{id}"})
	@Transactional(propagation = Propagation.REQUIRED)
	public Map retornarEnderecosCliente(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		if(boletoInterface == null) throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
		CriteriaDAO<Endereco> criteria;

		if(empresaFinanceiroInterface==null) {
			criteria = fabricaCriteria.criarCriteria(Endereco.class);
		} else {
			Integer idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
			criteria = empresaFinanceiroInterface.criarCriteriaEndereco(idEmpresa);
		}
		
		// Filters addresses on pessoaidPessoa equal to id and selects only the listed columns.
		criteria.consultar(Endereco.class, "endereco", "pessoaidPessoa", id)
			.selecionarElementosRetorno(Endereco.class, "endereco",
					"descricao", "rua", "cidade", "complemento", "estado", "bairro", "numero", "cep", "idEndereco");
		Map mapa = new HashMap<>();
		List<Map> listaEnderecos = criteria.fazerListaJson();
		// The returned maps are changed in place, and each column is cast to String before
		// formatting.
		for(Map end : listaEnderecos) {
			end.put("resumo", Formatar.formatarEndereco((String)end.get("rua"), (String)end.get("numero"), 
					(String)end.get("bairro"), (String)end.get("complemento"), (String)end.get("cep"))
					+ " " + Formatar.formatarCidadeEstado((String)end.get("cidade"), (String)end.get("estado")));
		}
		
		mapa.put("searchList", listaEnderecos);

		return mapa;
	}
	
}
