/*
 * Builds the data for an electronic invoice tied to a sale. It reads the sale id from the emission
 * DTO's extra-information JSON, loads the sale and its order, and turns the order's items and the
 * sale's payments into product and payment DTOs. The eight-argument getInformacoesNota drives
 * this: first the product list, which fills a shared SomatorioValorDTO, then the payment list,
 * which reads that sum for its last entry, then address and company data. Emission, status,
 * e-mail, DANFE and unlinking all start from the sale lookup and pass the heavy work to
 * EmissaoNotaFiscalService or NotaFiscalInterface.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ItemOrcamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.SomatorioValorDTO;
import br.com.zalnolio.cronos.dto.TransporteEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.ProdutoorcamentoPK;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.TipoCFOPNotaFiscalEnum;
import br.com.zalnolio.cronos.util.UnidadeMedidaUtil;
import br.com.zalnolio.cronos.ws.dto.CondicaoPagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ICMSProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.PagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ProdutoNotaFiscalDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NotaFiscalVendaService {

	@Autowired
	private EmpresaService empresaService;
	
	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private EmissaoNotaFiscalService emissaoNotaFiscalService;
	
	@Autowired
	private NotaFiscalInterface notaFiscalInterface;

	/**
	 * Reads idVenda from the DTO's informacoesAdicionaisJSON and loads that sale. Returns null
	 * when the JSON is null, malformed or lacks an idVenda key, because getInt throws
	 * JSONException for a missing or non-integer key.
	 */
	public Venda getVenda(EmissaoNotaFiscalDTO emissaoDTO) {
		try {
			if (Objects.isNull(emissaoDTO.getInformacoesAdicionaisJSON())) {
				return null;
			}
			JSONObject obj = new JSONObject(emissaoDTO.getInformacoesAdicionaisJSON());
			Integer idVenda = obj.getInt("idVenda");
			Venda venda = (Venda) dao.encontrar(idVenda, Venda.class);
			return venda;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Looks the note up by its API id first, because the DANFE call needs the stored note's tipo.
	 */
	public void enviarDANFENota(Integer idNota, HttpServletResponse resposta, HttpServletRequest request) {
		notaFiscalInterface.enviarDANFENota(idNota, encontrarNotaFiscal(idNota).getTipo(), resposta, request, null);
	}

	public Notafiscal encontrarNotaFiscal(EmissaoNotaFiscalDTO notaFiscalEmissaoDTO) {
		return encontrarNotaFiscal(notaFiscalEmissaoDTO.getIdNotaAPI());
	}

	/**
	 * Queries notes whose idNotaAPI equals the given id and keeps the first row. An empty result
	 * is caught as IndexOutOfBoundsException and returned as null. When several rows match, only
	 * the first in query order comes back.
	 */
	public Notafiscal encontrarNotaFiscal(Integer idNotaAPI) {
		CriteriaDAO<Notafiscal> criteria = fabricaCriteria.criarCriteria(Notafiscal.class)
				.consultar(Notafiscal.class, "notafiscalidNotaFiscal", "idNotaAPI", idNotaAPI);
		Notafiscal notaFiscal = null;
		try {
			notaFiscal = criteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException ex) {
		}
		return notaFiscal;
	}

	/**
	 * Returns null unless the order's client has adicionaICMSSTVenda set; otherwise runs a full
	 * simulated emission and sums the ICMS ST of its products. The throwaway DTO carries "{}" as
	 * extra JSON, so no loading or selected address is read and the plain order-item query is
	 * used. SIMPLES and ESPECIFICADO pick the CFOP and freight branches. Zero ICMS ST, an empty
	 * payment list and comPagamento false reduce payments to one zero-value entry.
	 */
	public BigDecimal getValorICMSST(Orcamento orcamento, BigDecimal valorPago, HttpServletRequest request) {
		if (orcamento.getClienteidPessoa().getAdicionaICMSSTVenda()) {
			EmissaoNotaFiscalDTO emissaoDTO = new EmissaoNotaFiscalDTO();
			emissaoDTO.setInformacoesAdicionaisJSON("{}");
			emissaoDTO.setTipoCFOPNota(TipoCFOPNotaFiscalEnum.SIMPLES.nome);
			TransporteEmissaoNotaFiscalDTO transp = new TransporteEmissaoNotaFiscalDTO();
			transp.setEspecificacaoFrete(EspecificacaoFreteEnum.ESPECIFICADO.valor);
			emissaoDTO.setTransporte(transp);
			if (emissaoDTO.getIndicadorIE() == null) {
				emissaoDTO.setIndicadorIE("1");
			}
			emissaoDTO = getInformacoesNota(emissaoDTO, valorPago, BigDecimal.ZERO, orcamento, new ArrayList<>(),
					BigDecimal.ZERO, false, request);
			NotaFiscalDTO notaDTO = emissaoNotaFiscalService.getNotaFiscalDTO(emissaoDTO, true,
					emissaoDTO.getInformacoesAdicionaisJSON(), request);
			BigDecimal valorTotalICMSSubstituido = new BigDecimal(0);
			for (ProdutoNotaFiscalDTO produto : notaDTO.getProdutoList()) {
				ICMSProdutoNotaFiscalDTO icms = produto.getICMS();
				// Uses CSOSN when present, else CST, to decide whether the product carries ST.
				// valorICMSST is a string parsed into BigDecimal, so products with "1.50" and
				// "2.25" sum to 3.75.
				if (emissaoNotaFiscalService
						.possuiICMSST(icms.getCSOSN() == null ? icms.getCST() : icms.getCSOSN())) {
					valorTotalICMSSubstituido = valorTotalICMSSubstituido.add(new BigDecimal(icms.getValorICMSST()));
				}
			}
			return valorTotalICMSSubstituido;
		}
		return null;
	}

	/**
	 * Returns the order's client's person, or null when the order has no client.
	 */
	private Pessoa getPessoa(Orcamento orcamento) {
		Cliente cliente = orcamento.getClienteidPessoa();
		if (cliente != null) {
			Pessoa pessoa = cliente.getPessoa();
			return pessoa;
		}
		return null;
	}

	/**
	 * Derives every amount from the sale: paid value, ICMS ST, order, payments and credit.
	 * comPagamento is false only for the ENTREGA CFOP type, which then lists a single placeholder
	 * payment instead of the sale's payments.
	 */
	@Transactional
	public EmissaoNotaFiscalDTO getInformacoesNota(EmissaoNotaFiscalDTO emissaoDTO, HttpServletRequest request) {
		Venda venda = getVenda(emissaoDTO);
		TipoCFOPNotaFiscalEnum tipoCFOPNota = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoDTO.getTipoCFOPNota());
		return getInformacoesNota(emissaoDTO, venda.getValorPago(), venda.getValorICMSST(), venda.getIdOrcamento(),
				venda.getPagamentovendaList(), venda.getValorPagoCredito(), !tipoCFOPNota.equals(TipoCFOPNotaFiscalEnum.ENTREGA), request);
	}

	/**
	 * Builds the emission DTO in a fixed order: note status, then products, then payments, then
	 * totals and address. Products must come first because getProdutoDTO fills somatorio and
	 * getPagamentoDTO reads it to set the last payment. A null idNotaFiscal is looked up as -1.
	 */
	@Transactional
	public EmissaoNotaFiscalDTO getInformacoesNota(EmissaoNotaFiscalDTO emissaoDTO, BigDecimal valorPago,
			BigDecimal valorICMSST, Orcamento orcamento, List<Pagamentovenda> pagamentoPedidoList,
			BigDecimal valorPagoCredito, boolean comPagamento, HttpServletRequest request) {
		Empresacontratante empresa = empresaService.getEmpresa();
		Pessoa pessoa = getPessoa(orcamento);
		Notafiscal notaFiscal = (Notafiscal) dao.encontrar(
				emissaoDTO.getIdNotaFiscal() == null ? -1 : emissaoDTO.getIdNotaFiscal(), Notafiscal.class);
		emissaoNotaFiscalService.getStatusNFeInformacoes(emissaoDTO, notaFiscal, pessoa, request);

		NotaFiscalDTO notaDTO = new NotaFiscalDTO();
		// Produtos
		SomatorioValorDTO somatorio = new SomatorioValorDTO();
		// Presets the sum's ICMS ST only when a value is given, otherwise leaving the
		// SomatorioValorDTO default in place.
		if (valorICMSST != null) {
			somatorio.icmsst = valorICMSST;
		}
		List<ProdutoNotaFiscalDTO> listaItem = getProdutoDTO(valorPago, valorICMSST, orcamento, somatorio, emissaoDTO);
		// Pagamento
		PagamentoNotaFiscalDTO pagamento = getPagamentoDTO(pagamentoPedidoList, valorPagoCredito, somatorio, comPagamento);

		// Sum of quantity times unit value over all items, built in getProdutoDTO, formatted as
		// text.
		emissaoDTO.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(somatorio.itens));
		notaDTO.setPagamento(pagamento);
		notaDTO.setProdutoList(listaItem);
		emissaoNotaFiscalService.converterEmissaoDTO(notaDTO, emissaoDTO);
		// idEnderecoSelecionado is optional: a missing key throws JSONException, which leaves the
		// id null.
		JSONObject infExtrasJSON = new JSONObject(emissaoDTO.getInformacoesAdicionaisJSON());
		Integer idEnderecoSelecionado = null;
		try {
			idEnderecoSelecionado = infExtrasJSON.getInt("idEnderecoSelecionado");
		} catch (JSONException ex) {
		}
		Endereco endereco;
		// Without a chosen address, falls back to the order's address, then to the person's first
		// address. endereco stays null when neither exists.
		if (idEnderecoSelecionado == null) {
			endereco = orcamento.getEnderecoidEndereco();
			if (endereco == null && pessoa != null) {
				pessoa.getEnderecoList().size();
				if (!pessoa.getEnderecoList().isEmpty()) {
					endereco = pessoa.getEnderecoList().get(0);
				}
			}
		} else {
			endereco = (Endereco) dao.encontrar(idEnderecoSelecionado, Endereco.class);
		}
		if (pessoa != null && pessoa.getCliente() != null) {
			emissaoDTO.setClienteRevendedor(pessoa.getCliente().getAdicionaICMSSTVenda());
		}
		// The freight passed here is the order's stored freight, not the per-item values computed
		// in getProdutoDTO.
		emissaoNotaFiscalService.setarInformacoesEmissaoDTO(emissaoDTO, endereco, orcamento.getValorFrete(), notaDTO.getEstado(), empresa);
		return emissaoDTO;
	}

	/**
	 * Loads the note (id -1 when absent), the sale's person, and the note-service user and
	 * password for this note id, then asks EmissaoNotaFiscalService for the NFe status.
	 */
	@Transactional
	public void getStatusNotaFiscal(EmissaoNotaFiscalDTO emissaoDTO, HttpServletRequest request) {
		Notafiscal notaFiscal = (Notafiscal) dao.encontrar(
				emissaoDTO.getIdNotaFiscal() == null ? -1 : emissaoDTO.getIdNotaFiscal(), Notafiscal.class);
		Venda venda = getVenda(emissaoDTO);
		Orcamento orcamento = venda.getIdOrcamento();
		Pessoa pessoa = getPessoa(orcamento);
		emissaoNotaFiscalService.getStatusNFe(emissaoDTO, notaFiscal, pessoa, null, 
				notaFiscalInterface.getUsuarioNotaFiscal(null, request, emissaoDTO.getIdNotaFiscal()), 
				notaFiscalInterface.getSenhaNotaFiscal(null, request, emissaoDTO.getIdNotaFiscal()));
	}

	/**
	 * Expects informacoes to be a JSON object whose informacoesAdicionaisJSON field is itself a
	 * JSON string holding idVenda, so both levels are parsed. The issuing company's legal-entity
	 * record, the raw text and the sale id go to the e-mail service under the label "Venda".
	 */
	@Transactional
	public String enviarEmailNota(String informacoes, HttpServletRequest request) {
		Empresacontratante empresaContratante = empresaService.getEmpresa();
		Pessoajuridica pjEmpresa = empresaContratante.getPessoa().getPessoajuridica();

		JSONObject obj = new JSONObject(informacoes);
		JSONObject infAdicionais = new JSONObject(obj.getString("informacoesAdicionaisJSON"));

		Venda venda = (Venda) dao.encontrar(infAdicionais.getInt("idVenda"), Venda.class);
		return emissaoNotaFiscalService.enviarEmailNota(informacoes, pjEmpresa, "Venda", venda.getIdVenda(), request);
	}

	/**
	 * Builds fresh extra JSON that holds only the order's id under the key idVenda and creates the
	 * note DTO from it. The previously stored note, looked up with -1 when there is no id, is
	 * passed along to the emission.
	 */
	@Transactional
	public void emitirNotaFiscal(EmissaoNotaFiscalDTO emissaoDTO, HttpServletResponse response, HttpServletRequest request) {
		Venda venda = getVenda(emissaoDTO);
		Orcamento orcamento = venda.getIdOrcamento();
		empresaService.getEmpresa();
		
		JSONObject infAdcJSON = new JSONObject();
		infAdcJSON.put("idVenda", orcamento.getIdOrcamento());
		
		Notafiscal notaAnterior = (Notafiscal) dao.encontrar(
				emissaoDTO.getIdNotaFiscal() == null ? -1 : emissaoDTO.getIdNotaFiscal(), Notafiscal.class);
		
		NotaFiscalDTO notaDTO = emissaoNotaFiscalService.getNotaFiscalDTO(emissaoDTO, true, infAdcJSON.toString(), request);
		emissaoNotaFiscalService.emitirNotaFiscal(notaAnterior, notaDTO, emissaoDTO, response, request);
	}
	
	/**
	 * Unlinks the note from its sale by clearing the sale reference and saving the note, then
	 * resets the DTO for the client's person. idNotaFiscal must be set, since encontrar gets it
	 * here without the -1 fallback.
	 */
	@Transactional
	public void excluirNotaFiscal(EmissaoNotaFiscalDTO emissaoDTO, HttpServletRequest request) {
		Notafiscal notaFiscal = (Notafiscal) dao.encontrar(emissaoDTO.getIdNotaFiscal(), Notafiscal.class);
		Venda venda = getVenda(emissaoDTO);
		Orcamento orcamento = venda.getIdOrcamento();
		Pessoa pessoa = getPessoa(orcamento);
		notaFiscal.setVendaidVenda(null);
		dao.atualizar(notaFiscal);
		emissaoNotaFiscalService.zerarEmissaoDTO(emissaoDTO, pessoa);
	}

	/**
	 * Turns the order's items into product DTOs and spreads the gap between order total and amount
	 * paid over them as a discount or surcharge, splitting freight the same way. Worked case:
	 * order total 200, paid 190 of which ICMS ST is 10. The paid amount becomes 180, the
	 * difference is 20, and the discount total is 20 at a rate of 0.1.
	 */
	private List<ProdutoNotaFiscalDTO> getProdutoDTO(BigDecimal valorPago, BigDecimal valorICMSST,
			Orcamento orcamento, SomatorioValorDTO somatorioValor, EmissaoNotaFiscalDTO emissaoNotaDTO) {
		// -1 means no loading. The loading query runs only when idCarregamento is present and the
		// CFOP type is not SIMPLES.
		Integer idCarregamento = -1;
		JSONObject infEx = new JSONObject(emissaoNotaDTO.getInformacoesAdicionaisJSON());
		if (infEx.has("idCarregamento")) {
			idCarregamento = infEx.getInt("idCarregamento");
		}
		BigDecimal valorFrete = orcamento.getValorFrete();
		BigDecimal valorFreteCalculado = BigDecimal.ZERO;
		emissaoNotaDTO.setValorFreteCompleto(
				NumeroUtil.converterNumeroEmTextoFormatado(valorFrete, Integer.valueOf(2), "R$ ", ""));
		TipoCFOPNotaFiscalEnum tipoCFOPNota = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoNotaDTO.getTipoCFOPNota());
		// ENTREGA notes carry no freight. Both the value spread over items and the displayed text
		// are zeroed, overriding the full freight text set just before.
		if (tipoCFOPNota.equals(TipoCFOPNotaFiscalEnum.ENTREGA)) {
			valorFrete = BigDecimal.ZERO;
			emissaoNotaDTO.setValorFreteCompleto("R$ 0,00");
		}
		//ICMSST
		if (valorICMSST != null) {
			// Without this step, the ICMS ST inside the paid amount would count as surplus over
			// the order total and be spread as a surcharge.
			valorPago = valorPago.subtract(valorICMSST);
		}
		BigDecimal valorDescontoItens = BigDecimal.ZERO;
		BigDecimal valorDescontoItensCalculado = BigDecimal.ZERO;
		BigDecimal valorDiferenca = orcamento.getValorTotal().subtract(valorPago);
		BigDecimal valorAcrescimoCalculado = BigDecimal.ZERO;
		BigDecimal valorDescontoTotalCalculado = BigDecimal.ZERO;
		BigDecimal valorDescontoTotal, valorAcrescimoTotal;
		// Se positivo pega como desconto, se negativo pega como acrescimo
		if(valorDiferenca.compareTo(BigDecimal.ZERO) > 0) {
			valorDescontoTotal = valorDiferenca;
			valorAcrescimoTotal = BigDecimal.ZERO;
		} else {
			valorDescontoTotal = BigDecimal.ZERO;
			// Paid 220 on a 200 order gives a difference of -20, which is negated to a surcharge
			// of 20 with no discount.
			valorAcrescimoTotal = valorDiferenca.negate();
		}
		BigDecimal porcentagemDescontoTotal;
		if (valorDescontoTotal.compareTo(BigDecimal.ZERO) > 0) {
			// Rate at eight decimals: paid 180 of 200 gives 1 - 0.90000000 = 0.10000000. It stays
			// zero on exact payment or a surcharge.
			porcentagemDescontoTotal = BigDecimal.ONE
					.subtract(valorPago.divide(orcamento.getValorTotal(), 8, RoundingMode.HALF_UP));
		} else {
			porcentagemDescontoTotal = BigDecimal.ZERO;
		}

		TransporteEmissaoNotaFiscalDTO transp = emissaoNotaDTO.getTransporte();
        EspecificacaoFreteEnum especificacaoFrete = EspecificacaoFreteEnum.getEspecificacaoFrete(transp.getEspecificacaoFrete());
		// RATEADO freight is folded into the surcharge and spread by item value with it, so items
		// then carry no separate freight. This runs after the discount rate is fixed, so the rate
		// does not include it.
		if (especificacaoFrete.equals(EspecificacaoFreteEnum.RATEADO)) {
			valorAcrescimoTotal = valorAcrescimoTotal.add(valorFrete);
			valorFrete = BigDecimal.ZERO;
		}
		//Itens
		CriteriaDAO<ItemOrcamentoNotaFiscalDTO> criteriaItensExtra = null;
		// Loading branch: joins the order through its sale to the chosen loading and its items,
		// selects the carried quantity along with the order's price fields, and groups by item.
		// The other branch reads every order product and groups by product.
		if (idCarregamento != -1 && !tipoCFOPNota.equals(TipoCFOPNotaFiscalEnum.SIMPLES)){
			criteriaItensExtra = fabricaCriteria.criarCriteria(ItemOrcamentoNotaFiscalDTO.class)
				.join(Orcamento.class, "produtoorcamentoList", JoinType.INNER)
				.join(Orcamento.class, "venda", JoinType.INNER)
				.joinSecundario("venda", "carregamentoList", JoinType.INNER)
				.joinSecundario("carregamentoList", "itemdocarregamentoList", JoinType.INNER)
				.joinSecundario("itemdocarregamentoList", "itemidItem", JoinType.INNER).mudarAliasJoin("itemidItem", "item")
				.joinSecundario("item", "produto", JoinType.INNER)
				.joinSecundario("item", "impostoitemId", JoinType.LEFT)
				.joinSecundario("produto", "produtoorcamentoList", JoinType.INNER)
				.selecionarElementosRetorno(Item.class, "item", new String[] { "nome", "idItem", "unidadeMedida" })
				.selecionarElementosRetorno(Produtoorcamento.class, "produtoorcamentoList",
						new String[] { "valorUnitario", "valorTotal", "quantidade" })
				.selecionarElementosRetorno(Itemdocarregamento.class, "itemdocarregamentoList", new String[] { "quantidadeCarregada" })
				.selecionarElementosRetorno(Impostoitem.class, "impostoitemId",
						new String[] { "id" })
				.consultar(Produtoorcamento.class, "produtoorcamentoList", "orcamento", orcamento.getIdOrcamento())
				.consultar(Orcamento.class, "orcamento", "idOrcamento", orcamento.getIdOrcamento())
				.consultar(Carregamento.class, "carregamentoList", "idCarregamento", idCarregamento)
				.agrupar(Itemdocarregamento.class, "itemdocarregamentoList", "itemidItem");
		} else {
			criteriaItensExtra = fabricaCriteria.criarCriteria(ItemOrcamentoNotaFiscalDTO.class)
				.join(Orcamento.class, "produtoorcamentoList", JoinType.INNER)
				.joinSecundario("produtoorcamentoList", "produto", JoinType.INNER)
				.joinSecundario("produtoorcamentoList", "produtoorcamentoPK", JoinType.INNER)
				.joinSecundario("produto", "item", JoinType.INNER)
				.joinSecundario("item", "impostoitemId", JoinType.LEFT)
				.selecionarElementosRetorno(Item.class, "item", new String[] { "nome", "idItem", "unidadeMedida" })
				.selecionarElementosRetorno(Produtoorcamento.class, "produtoorcamentoList",
						new String[] { "valorUnitario", "valorTotal", "quantidade" })
				.selecionarElementosRetorno(Impostoitem.class, "impostoitemId",
						new String[] { "id" })
				.consultar(Orcamento.class, "orcamento", "idOrcamento", orcamento.getIdOrcamento())
				.agrupar(ProdutoorcamentoPK.class, "produtoorcamentoPK", "produtoidItem");
		}
		
		List<ItemOrcamentoNotaFiscalDTO> listaItemOrcamento = criteriaItensExtra.fazerLista();
		List<ProdutoNotaFiscalDTO> produtoListDTO = new ArrayList<>();
		// ultimoindex is -1 for an empty list, so the last-item step never runs and an empty
		// product list comes back.
		int index = 0, ultimoindex = listaItemOrcamento.size() - 1;
		for (ItemOrcamentoNotaFiscalDTO itemOrcamentoNotaFiscalDTO : listaItemOrcamento) {
			// Frete
			BigDecimal valorFreteItem;
			// PERSONALIZADO takes each item's own freight. valorFrete follows the running sum, so
			// the last-item step compares that sum with itself.
			if(especificacaoFrete.equals(EspecificacaoFreteEnum.PERSONALIZADO)) {
				valorFreteItem = itemOrcamentoNotaFiscalDTO.getValorFrete();
				valorFreteCalculado = valorFreteCalculado.add(valorFreteItem);
				valorFrete = valorFreteCalculado;
			} else {
				// Other modes split freight by item value: freight 30, item 50, order items 200
				// gives 30 × 50 / 200 = 7.50. orcamento.getValorItens() must not be zero, since
				// BigDecimal.divide throws ArithmeticException on zero.
				valorFreteItem = valorFrete.multiply(itemOrcamentoNotaFiscalDTO.getValorTotal())
						.divide(orcamento.getValorItens(), 4, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);
				valorFreteCalculado = valorFreteCalculado.add(valorFreteItem);
			}
			
			// Acrescimo
			BigDecimal valorUnitarioItem = itemOrcamentoNotaFiscalDTO.getValorUnitario();
			// A surcharge of 20 on an item worth 50 of 200 gives 5.00. The item total becomes 55,
			// and with quantity 3 the unit value 18.3333 rounds to 18.33, which times 3 is 54.99.
			if(valorAcrescimoTotal.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal qtd = itemOrcamentoNotaFiscalDTO.getQuantidade();
				BigDecimal valorAcrescimoItem = valorAcrescimoTotal.multiply(itemOrcamentoNotaFiscalDTO.getValorTotal())
						.divide(orcamento.getValorItens(), 4, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);
				valorAcrescimoCalculado = valorAcrescimoCalculado.add(valorAcrescimoItem);
				// Soma o acrescimo proporcionalmente ao valor total do item
				itemOrcamentoNotaFiscalDTO.setValorTotal(itemOrcamentoNotaFiscalDTO.getValorTotal().add(valorAcrescimoItem)); 
				// Divide o valor total do item pela quantidade, e o resultado de todos os itens no final deve ser o acrescimo total
				valorUnitarioItem = itemOrcamentoNotaFiscalDTO.getValorTotal().divide(qtd, 4, RoundingMode.HALF_UP)
						.setScale(2, RoundingMode.HALF_UP); 
			}
			
			//Desconto
			BigDecimal valorDescontoItem = itemOrcamentoNotaFiscalDTO.getValorDesconto();
			valorDescontoItensCalculado = valorDescontoItensCalculado.add(valorDescontoItem);
			
			// The order-level discount share is the rate applied to the item's net value plus its
			// freight: (55 - 0 + 7.50) × 0.1 = 6.25. It is not rounded here.
			BigDecimal valorDescontoTotalItem = itemOrcamentoNotaFiscalDTO.getValorTotal().subtract(valorDescontoItem)
					.add(valorFreteItem).multiply(porcentagemDescontoTotal);
			valorDescontoTotalCalculado = valorDescontoTotalCalculado.add(valorDescontoTotalItem);
			//Corrigindo as dizimas
			if (index == ultimoindex && !TipoCFOPNotaFiscalEnum.ENTREGA.equals(tipoCFOPNota)) {
				valorDescontoTotalItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorDescontoTotal, valorDescontoTotalCalculado, valorDescontoTotalItem);
				valorDescontoItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorDescontoItens, valorDescontoItens, valorDescontoItem);
				valorFreteItem = emissaoNotaFiscalService.corrigirCasasDecimais(valorFrete, valorFreteCalculado, valorFreteItem);
			}
			// The line's final discount is the item's own discount plus its share of the
			// order-level discount.
			BigDecimal valorDescontoFinalItem = valorDescontoItem.add(valorDescontoTotalItem);

			ProdutoNotaFiscalDTO produto = getProdutoDTO(itemOrcamentoNotaFiscalDTO, valorUnitarioItem,
					valorDescontoFinalItem, valorFreteItem, somatorioValor, produtoListDTO, tipoCFOPNota, true);
			// A null product was merged into an existing line, so nothing is added. index still
			// advances, so the last item is still recognised.
			if (produto != null) {
				produtoListDTO.add(produto);
			}
			index++;
		}
		emissaoNotaDTO.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(somatorioValor.itens));
		return produtoListDTO;
	}

	/**
	 * Fills one product DTO and adds its discount, its freight and quantity × unit value to the
	 * shared sums before the merge check, so merged items still count in the totals.
	 * abreviacaoUnidadeMedida picks the short unit name; the caller here passes true.
	 */
	private ProdutoNotaFiscalDTO getProdutoDTO(ItemOrcamentoNotaFiscalDTO item, BigDecimal valorItem,
			BigDecimal desconto, BigDecimal frete, SomatorioValorDTO somatorioValor,
			List<ProdutoNotaFiscalDTO> produtoListDTO, TipoCFOPNotaFiscalEnum tipoCFOPNota, boolean abreviacaoUnidadeMedida) {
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
		
		// Quantity goes through its string form and back. A quantity of 3 at unit value 18.33 adds
		// 54.99 to the item sum.
		BigDecimal quantidade = new BigDecimal(produto.getQuantidade());
		BigDecimal valorTotal = valorItem.multiply(quantidade);
		somatorioValor.desconto = somatorioValor.desconto.add(desconto);
		somatorioValor.itens = somatorioValor.itens.add(valorTotal);
		somatorioValor.frete = somatorioValor.frete.add(frete);
		
		// When the product merges into an entry already in the list, this returns null, and the
		// caller then adds nothing to the list.
		boolean jaPossui = emissaoNotaFiscalService.agruparProdutos(produto, produtoListDTO);
		if (jaPossui) {
			return null;
		} else {
			return produto;
		}
	}

	/**
	 * With comPagamento, credit comes first as its own entry when above zero, then one entry per
	 * sale payment, mapped from its type name to a two-digit code. Types outside the switch leave
	 * the code unset. Without comPagamento, a single zero-value entry with code "90" and zero
	 * change is listed.
	 */
	private PagamentoNotaFiscalDTO getPagamentoDTO(List<Pagamentovenda> pagamentoPedidoList, BigDecimal valorPagoCredito, SomatorioValorDTO somatorioValor, boolean comPagamento) {
		BigDecimal valorTotalPagamento = BigDecimal.ZERO;
		PagamentoNotaFiscalDTO pagamentoDTO = new PagamentoNotaFiscalDTO();
		List<CondicaoPagamentoNotaFiscalDTO> condicaoPagamentoDTOList = new ArrayList<>();
		if (comPagamento) {
			BigDecimal valorTroco = new BigDecimal("0");
			// An empty payment list gives ultimoIndex -1, so only the credit entry, if any, is
			// listed.
			int index = 0, ultimoIndex = pagamentoPedidoList.size() - 1;
			if (valorPagoCredito != null && valorPagoCredito.compareTo(BigDecimal.ZERO) > 0) {
				CondicaoPagamentoNotaFiscalDTO condicaoDTO = new CondicaoPagamentoNotaFiscalDTO();
				condicaoDTO.setTipoPagamento("05");
				condicaoDTO.setValor(valorPagoCredito.toString());
				emissaoNotaFiscalService.adicionarPagamentoNaLista(condicaoPagamentoDTOList, condicaoDTO);
				valorTotalPagamento = valorTotalPagamento.add(valorPagoCredito);
			}
			for (Pagamentovenda pagamentoPedido : pagamentoPedidoList) {
				Formapagamento condicaoPagamento = pagamentoPedido.getIdFormaPagamento();
				CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDTO = new CondicaoPagamentoNotaFiscalDTO();
				switch (condicaoPagamento.getTipo()) {
				case "Dinheiro":
					condicaoPagamentoDTO.setTipoPagamento("01");
					break;
				case "Cartão de crédito":
					condicaoPagamentoDTO.setTipoPagamento("03");
					break;
				case "Cartão de débito":
					condicaoPagamentoDTO.setTipoPagamento("04");
					break;
				case "Boleto":
					condicaoPagamentoDTO.setTipoPagamento("15");
					break;
				case "Cheque":
					condicaoPagamentoDTO.setTipoPagamento("02");
					break;
				case "Depósito bancário":
					condicaoPagamentoDTO.setTipoPagamento("99");
					break;
				case "Carnê":
					condicaoPagamentoDTO.setTipoPagamento("99");
					break;
				default:
					break;
				}
				// Change adds up over all payments. A payment of 100 with change 20 adds 80 to the
				// running net total.
				valorTroco = pagamentoPedido.getTroco().compareTo(BigDecimal.ZERO) == 0 ? valorTroco : valorTroco.add(pagamentoPedido.getTroco());
				BigDecimal valorPago = pagamentoPedido.getValorPago();
				valorTotalPagamento = valorTotalPagamento.add(valorPago.subtract(pagamentoPedido.getTroco()));
				// Every payment but the last keeps its raw paid value. The last is set by
				// corrigirValorPagamento, which receives the shared sums, its paid value and the
				// running net total.
				if (index == ultimoIndex) {
					emissaoNotaFiscalService.corrigirValorPagamento(condicaoPagamentoDTO, somatorioValor, valorPago, valorTotalPagamento);
				} else {
					condicaoPagamentoDTO.setValor(valorPago.toString());
				}
				emissaoNotaFiscalService.adicionarPagamentoNaLista(condicaoPagamentoDTOList, condicaoPagamentoDTO);
				index++;
			}
			pagamentoDTO.setValorTroco(valorTroco.toString());
		} else {
			CondicaoPagamentoNotaFiscalDTO condicao = new CondicaoPagamentoNotaFiscalDTO();
			condicao.setTipoPagamento("90");
			condicao.setValor("0.00");
			emissaoNotaFiscalService.adicionarPagamentoNaLista(condicaoPagamentoDTOList, condicao);
			pagamentoDTO.setValorTroco("0.00");
		}
		pagamentoDTO.setCondicaoPagamentoList(condicaoPagamentoDTOList);
		return pagamentoDTO;
	}

}
