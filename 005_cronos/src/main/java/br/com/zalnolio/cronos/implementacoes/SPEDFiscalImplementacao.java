/*
 * Gathers the data a SPED fiscal export needs: the contracting company's address and phone, a
 * month's purchases with their per-item SPED tax figures, a stock snapshot with NCM and ICMS data,
 * and the transactions tied to a SPED payment. Purchases and stock are read through criteria
 * queries or services and copied into DTOs. A PreCondicaoException is thrown as soon as required
 * fiscal data is absent and no default covers it. Several methods only return new unsaved entities
 * or unexecuted criteria for the caller to complete. Payment linking keeps both sides of the
 * Transacao–Pagamentosped relation in step.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dto.CompraSpedDTO;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.dto.EnderecoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ItemEstoqueDTO;
import br.com.zalnolio.cronos.dto.ProducaoSpedDTO;
import br.com.zalnolio.cronos.dto.ProdutoCompraSpedDTO;
import br.com.zalnolio.cronos.dto.ProdutoSpedDTO;
import br.com.zalnolio.cronos.dto.TelefoneEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.TransacaoFiscalDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Aquisicao;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Contaconsumosped;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemadquirido;
import br.com.zalnolio.cronos.pojo.Itemadquiridosped;
import br.com.zalnolio.cronos.pojo.Notafiscalservico;
import br.com.zalnolio.cronos.pojo.Pagamentosped;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.pojo.Regraconversaocomprasped;
import br.com.zalnolio.cronos.pojo.Relacaopagamentoinstituicao;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Transportesped;
import br.com.zalnolio.cronos.service.ConsultaTransacaoService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmpresaNfeService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.EnumSped;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class SPEDFiscalImplementacao implements SPEDFiscalInterface {

	@Autowired
	private EmpresaNfeService empresaNfeService;
	@Autowired
	private DAOBase dao;
	@Autowired
	private DataService dataService;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private ConsultaTransacaoService consultaTransacaoService;

	@Override
	public EnderecoEmissaoNotaFiscalDTO getEnderecoEmpresa(Integer idEmpresa, HttpServletRequest request) {
		// Uses the company returned first by empresaNfeService and the first entry of its person's
		// address list; an empty address list makes get(0) throw IndexOutOfBoundsException.
		final Empresacontratante empresa = this.empresaNfeService.getPrimeiraEmpresa();
		final Endereco end = empresa.getPessoa().getEnderecoList().get(0);
		final EnderecoEmissaoNotaFiscalDTO dto = new EnderecoEmissaoNotaFiscalDTO();
		dto.setBairro(end.getBairro());
		dto.setCep(end.getCep());
		dto.setCidade(end.getCidade());
		dto.setCodigoMunicipio(end.getCodigoMunicipio());
		dto.setComplemento(end.getComplemento());
		dto.setEstado(end.getEstado());
		dto.setNumero(end.getNumero());
		dto.setRua(end.getRua());
		return dto;
	}

	@Override
	public TelefoneEmissaoNotaFiscalDTO getTelefoneEmpresa(Integer idEmpresa, HttpServletRequest request) {
		final Empresacontratante empresa = this.empresaNfeService.getPrimeiraEmpresa();
		// Same source as the address: the first phone of the first company's person, with get(0)
		// throwing if that list is empty.
		final Telefone tel = empresa.getPessoa().getTelefoneList().get(0);
		final TelefoneEmissaoNotaFiscalDTO dto = new TelefoneEmissaoNotaFiscalDTO();
		dto.setDdd(tel.getDdd());
		dto.setTelefone(tel.getTelefone());
		return dto;
	}

	@Override
	public Notafiscalservico criarNFSe(Integer idEmpresa) {
		// Returns a fresh instance and persists nothing, so the caller must fill and store it.
		return new Notafiscalservico();
	}

	@Override
	public CriteriaDAO<Pessoa> getFornecedores(Integer idEmpresa) {
		// The inner join on "fornecedor" keeps only people who have that related record. The
		// criteria is returned unexecuted, so callers can add filters or paging before running it.
		final CriteriaDAO<Pessoa> criteria = this.fabricaCriteria.criarCriteria(Pessoa.class)
				.join(Pessoa.class, "fornecedor", JoinType.INNER);

		return criteria;
	}

	@Override
	public Relacaopagamentoinstituicao criarRelacaopagamentoinstituicao(Integer idEmpresa) {
		return new Relacaopagamentoinstituicao();
	}

	@Override
	public CriteriaDAO<Relacaopagamentoinstituicao> getCriteriaTodosRelacaopagamentoinstituicao(Integer idEmpresa) {
		final CriteriaDAO<Relacaopagamentoinstituicao> criteria = this.fabricaCriteria
				.criarCriteria(Relacaopagamentoinstituicao.class);
		return criteria;
	}

	@Override
	public List<CompraSpedDTO> getListaCompras(Integer idEmpresa, int mes, int ano, HttpServletRequest request) {
		final List<CompraSpedDTO> compras = new ArrayList<>();
		// Month bounds come from dataService. The query keeps acquisitions with a non-null invoice
		// number and a dataAquisicao between those bounds, so acquisitions without an invoice
		// number are never reported.
		final Date dataInicial = this.dataService.getDataMesInicial(mes, ano);
		final Date dataFinal = this.dataService.getDataMesFinal(mes, ano);
		final CriteriaDAO<Aquisicao> daoCriteria = this.fabricaCriteria.criarCriteria(Aquisicao.class)
				.campoNaoNulo(Aquisicao.class, "Aquisicao", "numeracaoNotaFiscal")
				.consultarEntreDataHora(Aquisicao.class, "Aquisicao", "dataAquisicao", dataInicial, dataFinal);
		final List<Aquisicao> lista = daoCriteria.fazerLista();
		for (final Aquisicao aquisicao : lista) {
			compras.add(this.getCompraSpedDTO(aquisicao));
		}
		return compras;
	}

	@Override
	public List<CompraSpedDTO> getListaComprasOutrosPeriodos(Integer idEmpresa, List<String> chavesNFeOutrosPeriodos,
			HttpServletRequest request) {
		final List<CompraSpedDTO> compras = new ArrayList<>();
		final CriteriaDAO<Aquisicao> daoCriteria = this.fabricaCriteria.criarCriteria(Aquisicao.class);
		// One predicate is built per key and all of them are combined with OR, so a single query
		// returns every acquisition that matches any requested key.
		Predicate predicados[] = new Predicate[chavesNFeOutrosPeriodos.size()];
		int index = 0;
		for (final String chavesNFeOutrosPeriodo : chavesNFeOutrosPeriodos) {
			predicados[index] = daoCriteria.getExpressaoConsulta(Aquisicao.class, "Aquisicao", "numeracaoNotaFiscal",
					"%" + chavesNFeOutrosPeriodo + "%", TipoConsulta.IGUAL);
			index++;
		}
		daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(predicados));
		final List<Aquisicao> lista = daoCriteria.fazerLista();
		// Every requested key must appear in the invoice number of at least one returned
		// acquisition. The first missing key aborts with PreCondicaoException before any DTO is
		// built. Example: for keys A and B where only an acquisition numbered "NFeA" comes back, A
		// passes and the method throws for B.
		for (final String chavesNFeOutrosPeriodo : chavesNFeOutrosPeriodos) {
			boolean achou = false;
			for (final Aquisicao aquisicao : lista) {
				if (aquisicao.getNumeracaoNotaFiscal().contains(chavesNFeOutrosPeriodo)) {
					achou = true;
					break;
				}
			}
			if (!achou) {
				throw new PreCondicaoException("Não encontramos a compra da nota de chave " + chavesNFeOutrosPeriodo);
			}
		}
		// An acquisition that matches several keys is still a single row in the list, so it yields
		// one DTO.
		for (final Aquisicao aquisicao : lista) {
			compras.add(this.getCompraSpedDTO(aquisicao));
		}

		return compras;
	}

	/**
	 * Converts one acquisition into a purchase DTO with one product entry per acquired item.
	 * Quantity, unit, id and type come from the catalog item. The converted CFOP, CST/CSOSN,
	 * original code and ICMS/IPI figures come from the item's SPED record.
	 */
	private CompraSpedDTO getCompraSpedDTO(Aquisicao aquisicao) {
		final CompraSpedDTO compra = new CompraSpedDTO();
		// Removing "NFe" first leaves "NFCe" intact, since that text does not contain "NFe". For
		// example, "NFe123" becomes "123" and "NFCe456" becomes "456".
		final String chave = aquisicao.getNumeracaoNotaFiscal().replace("NFe", "").replace("NFCe", "");
		compra.setChaveNotaFiscal(chave);
		for (final Itemadquirido itemadquirido : aquisicao.getItemadquiridoList()) {
			final ProdutoCompraSpedDTO produto = new ProdutoCompraSpedDTO();
			produto.setQuantidadeConvertida(itemadquirido.getQuantidade());
			produto.setUnidadeMedida(itemadquirido.getIdItem().getUnidadeMedida());
			produto.setCodigoProdutoConvertido(itemadquirido.getIdItem().getIdItem().toString());
			produto.setTipoProduto(itemadquirido.getIdItem().getCodigoTipoProduto());
			final Itemadquiridosped itemadquiridosped = itemadquirido.getItemadquiridosped();
			// Every acquired item needs its SPED record. One missing record fails the whole
			// conversion and names the acquisition id.
			if (Objects.isNull(itemadquiridosped)) {
				throw new PreCondicaoException(
						"É necessário preencher os dados do SPED dos produtos na compra #" + aquisicao.getIdAquisicao());
			}
			produto.setCfopConvertido(itemadquiridosped.getCfopConvertido());
			produto.setCstCsosnICMSConvertido(itemadquiridosped.getCstCsosnICMSConvertido());
			produto.setCodigoProdutoOriginal(itemadquiridosped.getCodigoOriginalNota());
			produto.setAliquotaICMS(itemadquiridosped.getAliquotaICMS());
			produto.setBaseICMS(itemadquiridosped.getBaseICMS());
			produto.setValorICMS(itemadquiridosped.getValorICMS());

			produto.setAliquotaIPI(itemadquiridosped.getAliquotaIPI());
			produto.setBaseIPI(itemadquiridosped.getBaseIPI());
			produto.setValorIPI(itemadquiridosped.getValorIPI());

			compra.getProdutos().add(produto);
		}
		return compra;
	}

	@Override
	public List<ProdutoSpedDTO> getEstoque(Integer idEmpresa, Date dataEstoque, String ncmPadrao,
			Categoriatributariaicms categoriaICMSPadrao, HttpServletRequest request) {
		// Stock quantities are taken as of dataEstoque. Only strictly positive quantities are
		// considered, so items at zero or below are skipped without loading them.
		final List<ItemEstoqueDTO> resultadoEstoque = this.estoqueService.getQuantidadeProdutosData(dataEstoque,
				request);
		final List<ProdutoSpedDTO> produtos = new ArrayList<>();
		for (final ItemEstoqueDTO itemEstoqueDTO : resultadoEstoque) {
			if (itemEstoqueDTO.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
				final ProdutoSpedDTO produto = new ProdutoSpedDTO();
				produto.setIdItem(itemEstoqueDTO.getIdItem().toString());
				produto.setQuantidade(itemEstoqueDTO.getQuantidade());
				// Each remaining item is loaded individually by id, and inactive items are
				// dropped.
				final Item item = (Item) this.dao.encontrar(itemEstoqueDTO.getIdItem(), Item.class);
				if (item.getAtivo()) {
					// Only items of selected categories, or uncategorized items of product type "01", are reported
					boolean adiciona = false;
					final Categoriaitem cat = item.getIdCategoriaitem();
					if (!Objects.isNull(item.getIdCategoriaitem())) {
						if (cat.getNome().contains("ALVENARIA") || cat.getNome().contains("PAVIMENTAÇÃO")
								|| cat.getNome().contains("EPI")) {
							adiciona = true;
						}
					} else if ("01".equals(item.getCodigoTipoProduto())) {
						adiciona = true;
					}
					if (adiciona) {
						produto.setNome(item.getNome());
						produto.setUnidadeMedida(item.getUnidadeMedida());
						// The unit value defaults to zero and is replaced by the value of the
						// first price entry of the linked product, but only when that list exists
						// and is not empty.
						produto.setValorUnitario(BigDecimal.ZERO);
						if (!Objects.isNull(item.getProduto())
								&& !Objects.isNull(item.getProduto().getProdutoHasTipoclienteList())
								&& !item.getProduto().getProdutoHasTipoclienteList().isEmpty()) {
							produto.setValorUnitario(
									item.getProduto().getProdutoHasTipoclienteList().get(0).getValor());
						}
						// Having a linked raw-material record forces the type MATERIA_PRIMA,
						// whatever the item's own product type code says.
						if (!Objects.isNull(item.getMateriaprima())) {
							produto.setTipoProduto(EnumSped.TipoProduto.MATERIA_PRIMA);
						} else {
							produto.setTipoProduto(EnumSped.TipoProduto.getTipoProduto(item.getCodigoTipoProduto()));
						}
						// NCM comes from the item's tax category, and CST plus rate come from the
						// first ICMS category. Anything still null afterwards falls back to the
						// defaults passed in.
						if (!Objects.isNull(item.getImpostoitemId())) {
							if (!Objects.isNull(item.getImpostoitemId().getCategoriatributariaitemId())) {
								produto.setNcm(item.getImpostoitemId().getCategoriatributariaitemId().getNcm());
							}
							if (!Objects.isNull(item.getImpostoitemId().getCategoriatributariaicmsList())
									&& !item.getImpostoitemId().getCategoriatributariaicmsList().isEmpty()) {
								produto.setCstICMS(
										item.getImpostoitemId().getCategoriatributariaicmsList().get(0).getCst());
								produto.setAliquotaICMS(
										item.getImpostoitemId().getCategoriatributariaicmsList().get(0).getAliquotaICMS());
							}
						}
						// Defaults are used only when the item gives no value, and their absence
						// is an error. Example: an item with no impostoitem, ncmPadrao given and
						// categoriaICMSPadrao null gets ncmPadrao as NCM, then the ICMS check
						// throws naming the item. The rate is always taken together with the CST
						// from the same source.
						if (Objects.isNull(produto.getNcm())) {
							if (Objects.isNull(ncmPadrao)) {
								throw new PreCondicaoException("O produto " + item.getNome()
										+ " não possui um ncm definido e nenhuma categoria está definida como padrão");
							}
							produto.setNcm(ncmPadrao);
						}
						if (Objects.isNull(produto.getCstICMS())) {
							if (Objects.isNull(categoriaICMSPadrao)) {
								throw new PreCondicaoException("O produto " + item.getNome()
										+ " não possui uma categoria de ICMS definido e nenhuma categoria está definida como padrão");
							}
							produto.setCstICMS(categoriaICMSPadrao.getCst());
							produto.setAliquotaICMS(categoriaICMSPadrao.getAliquotaICMS());
						}
						produtos.add(produto);
					}
				}
			}
		}
		return produtos;
	}

	@Override
	public List<ProducaoSpedDTO> getProducao(Integer idEmpresa, int mes, int ano, String ncmPadrao, HttpServletRequest request) {
		final List<ProducaoSpedDTO> producoes = new ArrayList<>();
		return producoes;
	}

	@Override
	public Contaconsumosped criarContaConsumoSped(Integer idEmpresa) {
		return new Contaconsumosped();
	}

	@Override
	public Transportesped criarTransporteSped(Integer idEmpresa) {
		return new Transportesped();
	}

	@Override
	public List<TransacaoFiscalDTO> getTransacoesPagamentoSPED(Integer idPagamentoSPED) {
		// Projects six Transacao columns into TransacaoFiscalDTO through an inner join to the
		// payment. Only paid transactions linked to the given payment id are kept.
		final CriteriaDAO<TransacaoFiscalDTO> criteria = this.fabricaCriteria.criarCriteria(TransacaoFiscalDTO.class)
				.join(Transacao.class, "pagamentospedId", JoinType.INNER)
				.selecionarElementosRetorno(Transacao.class, "Transacao", new String[] { "idTransacao", "descricao",
						"valorFinal", "dataVencimento", "dataPagamento", "pago" })
				.consultar(Transacao.class, "Transacao", "pago", true)
				.consultar(Pagamentosped.class, "pagamentospedId", "id", idPagamentoSPED);
		return criteria.fazerLista();
	}

	@Override
	public Map getTransacoesDespesasTypeahead(String nome, Integer page, HttpServletResponse resposta,
			HttpServletRequest request) {
		// Builds a typeahead search for active expense transactions whose description matches nome
		// on the requested page. The map returned by consultaTransacaoService is passed through
		// unchanged, with null as its second argument.
		final ConsultaTransacaoDTO consultaTransacaoDTO = new ConsultaTransacaoDTO();
		consultaTransacaoDTO.setPagina(page);
		consultaTransacaoDTO.setAtiva(true);
		consultaTransacaoDTO.setDescricao(nome);
		consultaTransacaoDTO.setTipo(EnumFinanceiro.TipoTransacao.DESPESA);
		return consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, null, resposta);
	}

	@Override
	@Transactional
	public void atualizarTransacoesPagamentoSPED(Pagamentosped pagamento, List<TransacaoFiscalDTO> transacoes,
			Integer idEmpresa) {
		// The back-reference of every currently linked transaction is cleared before the list is
		// replaced, so transactions left out of the new selection end up unlinked. The method runs
		// in a transaction, so the unlinking and relinking are applied together.
		if (!Objects.isNull(pagamento.getTransacaoList())) {
			for (final Transacao transacao : pagamento.getTransacaoList()) {
				transacao.setPagamentospedId(null);
			}
		}
		pagamento.setTransacaoList(new ArrayList<>());
		for (final TransacaoFiscalDTO tran : transacoes) {
			// Each selected transaction is loaded by id and linked on both sides of the relation.
			// An empty list leaves the payment with no transactions.
			final Transacao transacao = (Transacao) this.dao.encontrar(tran.getIdTransacao(), Transacao.class);
			transacao.setPagamentospedId(pagamento);
			pagamento.getTransacaoList().add(transacao);
		}
	}

	@Override
	public void removerTransacoesPagamentoSPED(Pagamentosped pagamento, Integer idEmpresa) {
		// The loop runs over a copy of the list, so clearing back-references cannot disturb the
		// iteration. Afterwards the payment's own list is replaced with an empty one, leaving both
		// sides unlinked.
		for (final Transacao transacao : new ArrayList<>(pagamento.getTransacaoList())) {
			transacao.setPagamentospedId(null);
		}
		pagamento.setTransacaoList(new ArrayList<>());
	}

	@Override
	public Regraconversaocomprasped criarRegraConversaoCompraSped(Integer idEmpresa) {
		return new Regraconversaocomprasped();
	}

}
