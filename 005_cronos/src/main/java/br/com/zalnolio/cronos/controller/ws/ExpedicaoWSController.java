/*
 * REST endpoints under api/expedicao that list deliveries by stage, show one delivery with its
 * loadings, items and attachments, list the lots an item can still draw from, and move a delivery
 * through its statuses. The status path is EM_CARREGAMENTO, then atualizar sends it to ENTREGUE or
 * EM_TRANSITO depending on the modality, then confirmar turns EM_TRANSITO into ENTREGUE. atualizar
 * consumes proposal reservations and posts one stock operation per lot line. confirmar records
 * returned volumes and runs the pallet check. Both write handlers check every posted id against
 * the delivery with verificarVinculo before changing data, and attachment and return requests are
 * passed whole to EntregaService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitem;
import br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitemPK;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.AnexoService;
import br.com.zalnolio.cronos.service.ControlePaletesService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EntregaService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds no state besides the injected services; each handler builds its own CriteriaDAO locally,
 * so nothing from one request carries over to another.
 */
@RestController
@RequestMapping(value = "api/expedicao")
public class ExpedicaoWSController {

	/**
	 * Used directly for primary-key lookups (encontrar), inserts (salvar) and the final update
	 * (atualizar) in the write handlers.
	 */
	@Autowired
	private DAOBase dao;
	/**
	 * Produces a fresh query builder per call; each builder is configured by chaining and then run
	 * by one fazerLista, fazerListaJson, consultarUm or contarResultados call.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;
	/**
	 * Source of the timestamps written to stock operations and to the delivery confirmation.
	 */
	@Autowired
	private DataService dataService;
	@Autowired
	private LogService log;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private PessoaService pessoaService;
	@Autowired
	private EntregaService entregaService;
	@Autowired
	private AnexoService anexoService;
	@Autowired
	private VendaService vendaService;
	@Autowired
	private ControlePaletesService controlePaletesService;

	/**
	 * One handler serves three paths; the path decides which status is filtered and how rows are
	 * sorted, while the request parameters add optional filters and page is required.
	 */
	@RequestMapping(method = RequestMethod.GET, value = { "carregar", "transito", "entregue" })
	public Map consultar(@RequestParam(required = false) String cliente, @RequestParam(required = false) String id,
			@RequestParam(required = false) String modalidade, @RequestParam(required = false) String placa,
			@RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
		// Inner joins run from the delivery through loading, sale, budget and client to the
		// person. The left joins to both person kinds let either kind match the client filter.
		// Grouping by idEntrega is needed because joining carregamentoList yields one row per
		// loading.
		CriteriaDAO<Entrega> daoCriteria = fabricaCriteria.criarCriteria(Entrega.class)
				.join(Entrega.class, "carregamentoList", JoinType.INNER)
				.joinSecundario("carregamentoList", "vendaidVenda", JoinType.INNER)
				.joinSecundario("vendaidVenda", "idOrcamento", JoinType.INNER)
				.joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
				.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.selecionarElementosRetorno(Entrega.class, "Entrega",
						new String[] { "idEntrega", "dataHora", "nomeMotorista", "placaVeiculo",
								"modalidade" })
				.tratamentoEspecialJson("dataHora", new String[] { "dataHora" })
				.agrupar(Entrega.class, "Entrega", "idEntrega")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// Each optional filter sits in its own try, so when verificarVazio raises
		// CamposNaoPreenchidosException only that filter is left out and the others still apply.
		try {
			daoCriteria.consultar(Entrega.class, "Entrega", "modalidade", (String) Verificar.verificarVazio(modalidade));
		} catch (CamposNaoPreenchidosException e) {
		}
		try {
			// The plate is wrapped in % wildcards, so a fragment such as ABC is sent as %ABC%.
			daoCriteria.consultar(Entrega.class, "Entrega", "placaVeiculo",
					"%" + (String) Verificar.verificarVazio(placa) + "%");
		} catch (CamposNaoPreenchidosException e) {
		}
		try {
			daoCriteria.consultar(Entrega.class, "Entrega", "idEntrega",
					Integer.parseInt((String) Verificar.verificarVazio(id)));
		} catch (CamposNaoPreenchidosException e) {
		}
		try {
			// A single client text is matched against nome of the individual or nomeFantasia of
			// the company, whichever row the left joins produced.
			daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class,
					"pessoajuridica", "nomeFantasia", (String) Verificar.verificarVazio(cliente));
		} catch (CamposNaoPreenchidosException e) {
		}

		// The URI is tested with contains in this order, and each mapped path holds just one of
		// the three words. Deliveries being loaded and delivered ones come newest first, while
		// those in transit come oldest first.
		if (request.getRequestURI().contains("carregar")) {
			daoCriteria
					.consultar(Entrega.class, "Entrega", "status",
							EnumCronos.StatusEntrega.EM_CARREGAMENTO.nome)
					.ordenarDecrescente(Entrega.class, "Entrega", new String[] {"dataHora"});
		} else if (request.getRequestURI().contains("transito")) {
			daoCriteria
					.consultar(Entrega.class, "Entrega", "status", EnumCronos.StatusEntrega.EM_TRANSITO.nome)
					.ordenarCrescente(Entrega.class, "Entrega", new String[] {"dataHora"});
		} else if (request.getRequestURI().contains("entregue")) {
			daoCriteria
					.consultar(Entrega.class, "Entrega", "status", EnumCronos.StatusEntrega.ENTREGUE.nome)
					.ordenarDecrescente(Entrega.class, "Entrega", new String[] {"dataHora"});
		}

		// Runs the paged query with the same rows-per-page value used for the offset and writes
		// the result through the response.
		Map mapa = daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
		return mapa;
	}

	/**
	 * Builds one nested map: delivery fields, then carregamentos each with its itens, then
	 * listaAnexo, veiculoEmUso and configuracoesEntrega.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map details(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		CriteriaDAO<Entrega> daoCriteria = fabricaCriteria.criarCriteria(Entrega.class)
				.consultar(Entrega.class, "Entrega", "idEntrega", id)
				.selecionarElementosRetorno(Entrega.class, "Entrega", new String[] { "idEntrega",
						"dataHora", "nomeMotorista", "cpfMotorista", "telefoneMotorista",
						"placaVeiculo", "modalidade", "pesoTotal", "status" })
				.tratamentoEspecialJson("dataHora", new String[] { "dataHora" })
				.agrupar(Entrega.class, "Entrega", "idEntrega")
				.ordenarCrescente(Entrega.class, "Entrega", new String[] { "dataHora" });
		// This single-row map is the object later steps add their keys to.
		Map mapa = daoCriteria.consultarUm(resposta);
		// Loadings of this delivery with sale, address and client name. The address join is left
		// so a budget without an address still lists its loading, and its fields are moved into an
		// endereco sub-object. Both aliases target nomeCliente, so the client name shows under one
		// key for either person kind.
		CriteriaDAO<Carregamento> daoCriteriaCarregamento = fabricaCriteria.criarCriteria(Carregamento.class)
				.join(Carregamento.class, "vendaidVenda", JoinType.INNER)
				.joinSecundario("vendaidVenda", "idOrcamento", JoinType.INNER)
				.joinSecundario("idOrcamento", "enderecoidEndereco", JoinType.LEFT)
				.joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
				.joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.consultar(Carregamento.class, "Carregamento", "entregaidEntrega", id)
				.selecionarElementosRetorno(Carregamento.class, "Carregamento", new String[] {
						"idCarregamento", "pesoTotal", "volumes", "volumesRetorno" })
				.selecionarElementosRetorno(Venda.class, "vendaidVenda", new String[] { "idVenda" })
				.selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[] { "complemento",
						"estado", "numero", "bairro", "cep", "cidade", "rua" })
				.selecionarElementosEmObjetoSeparado("endereco", new String[] { "complemento", "estado",
						"numero", "bairro", "cep", "cidade", "rua" })
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] { "nome" })
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica",
						new String[] { "nomeFantasia" })
				.aliasSelecao("nome", "nomeCliente")
				.aliasSelecao("nomeFantasia", "nomeCliente");
		mapa.put("carregamentos", daoCriteriaCarregamento.fazerListaJson());
		// Runs one extra item query per loading; the (int) cast expects idCarregamento in the
		// returned map to be an Integer.
		for (Map carregamento : (List<Map>) mapa.get("carregamentos")) {
			// Each item row carries the item name and unit, the product's quantity per volume,
			// current stock with and without lot, and what was loaded with its weight.
			CriteriaDAO<Itemdocarregamento> daoCriteriaItem = fabricaCriteria.criarCriteria(Itemdocarregamento.class)
					.join(Itemdocarregamento.class, "itemidItem", JoinType.INNER)
					.joinSecundario("itemidItem", "estoque", JoinType.INNER)
					.joinSecundario("itemidItem", "produto", JoinType.INNER)
					.consultar(Itemdocarregamento.class, "Itemdocarregamento", "idCarregamento",
							(int) carregamento.get("idCarregamento"))
					.selecionarElementosRetorno(Item.class, "itemidItem",
							new String[] { "nome", "idItem", "unidadeMedida" })
					.selecionarElementosRetorno(Produto.class, "produto",
							new String[] { "quantidadePorVolume" })
					.selecionarElementosRetorno(Estoque.class, "estoque",
							new String[] { "quantidade", "quantidadeSemLote" })
					.selecionarElementosRetorno(Itemdocarregamento.class, "Itemdocarregamento",
							new String[] { "idItemdoCarregamento", "quantidadeCarregada",
									"pesoTotal" });
			carregamento.put("itens", daoCriteriaItem.fazerListaJson());
		}
		// Attachments reached through the delivery's anexoList, grouped by idAnexo so each file
		// appears once.
		CriteriaDAO<AnexoDTO> criteriaAnexo = fabricaCriteria.criarCriteria(AnexoDTO.class)
				.join(Entrega.class, "anexoList", JoinType.INNER)
				.consultar(Entrega.class, "Entrega", "idEntrega", id)
				.selecionarElementosRetorno(Anexo.class, "anexoList",
						new String[] { "idAnexo", "caminhoCompleto", "extensao", "descricao",
								"dataHoraUpload", "tamanho" })
				.agrupar(Anexo.class, "anexoList", "idAnexo");
		List<AnexoDTO> listaAnexo = criteriaAnexo.fazerLista();
		// Fills in each attachment's full path on the listed DTOs before they go into the map.
		anexoService.setarCaminhoCompletoAnexo(listaAnexo);
		mapa.put("listaAnexo", listaAnexo);
		// Counts deliveries with the same plate that are EM_TRANSITO; this delivery itself is
		// counted when it is in transit, so veiculoEmUso is then true.
		CriteriaDAO<Entrega> daoCriteriaEmTransito = fabricaCriteria.criarCriteria(Entrega.class).consultar(
				Entrega.class, "Entrega", "placaVeiculo", mapa.get("placaVeiculo").toString())
				.consultar(Entrega.class, "Entrega", "status", EnumCronos.StatusEntrega.EM_TRANSITO.nome);
		mapa.put("veiculoEmUso", (daoCriteriaEmTransito.contarResultados() > 0));
		// Adds the result of getInformacoesIniciaisOrcamento, called with false, under
		// configuracoesEntrega.
		mapa.put("configuracoesEntrega", vendaService.getInformacoesIniciaisOrcamento(request, false));
		return mapa;
	}

	/**
	 * Lists lots of one item with restante above 0, so used-up lots are left out. The idLote alias
	 * is the key atualizar reads back from each posted lot, restante is sent as estoque, and
	 * dataProducao gets the data formatting.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/lotes/{idItem}")
	public Map consultarLotesItem(@PathVariable String idItem, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		CriteriaDAO<Loteitem> daoCriteria = fabricaCriteria.criarCriteria(Loteitem.class)
				.join(Loteitem.class, "itemidItem", JoinType.INNER)
				.consultar(Loteitem.class, "Loteitem", "itemidItem", Integer.parseInt(idItem))
				.consultarMaiorQue(Loteitem.class, "Loteitem", "restante", 0)
				.selecionarElementosRetorno(Loteitem.class, "Loteitem",
						new String[] { "idLoteItem", "restante", "dataProducao" })
				.selecionarElementosRetorno(Item.class, "itemidItem", new String[] { "idItem" })
				.aliasSelecao("idLoteItem", "idLote").aliasSelecao("restante", "estoque")
				.tratamentoEspecialJson("data", new String[] { "dataProducao" });
		Map mapa = daoCriteria.fazerListaJson(resposta);
		return mapa;
	}

	/**
	 * Runs in one REQUIRED transaction, so the status change, lot links, reservation updates and
	 * stock operations are committed together.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta,
			HttpServletRequest request)
			throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException,
			IllegalAccessException, InvocationTargetException {
		JSONObject obj = new JSONObject(body);
		Entrega entrega = (Entrega) dao.encontrar(id, Entrega.class);
		// The modality read from the stored delivery, not from the body, decides the next status.
		EnumCronos.ModalidadeEntrega modalidade = EnumCronos.ModalidadeEntrega
				.getModalidadeEntrega(entrega.getModalidade());
		Funcionario funcionario = pessoaService.getFuncionario(request);
		// Only the company-vehicle modalities accept posted volumes; for the others the volumes in
		// the body are ignored.
		boolean atualizaVolumes = false;
		// Only a delivery still EM_CARREGAMENTO can be updated, so a second call after the status
		// changed stops here before any stock is touched.
		if (!Objects.equals(entrega.getStatus(), EnumCronos.StatusEntrega.EM_CARREGAMENTO.nome)) {
			throw new PreCondicaoException("Você só pode atualizar entregas em carregamento");
		}
		// Client modalities go straight to ENTREGUE and need at least one attachment first;
		// company modalities go to EM_TRANSITO. Any other modality keeps its status, yet the
		// history and stock steps below still run.
		switch (modalidade) {
		case VEICULO_CLIENTE:
		case TERCEIRIZADO_CLIENTE:
			if (entrega.getAnexoList().size() == 0) {
				throw new PreCondicaoException(
						"Você só pode confirmar essa entrega depois de anexar os comprovantes");
			}
			entrega.setStatus(EnumCronos.StatusEntrega.ENTREGUE.nome);
			break;
		case VEICULO_EMPRESA:
		case TERCEIRIZADO_EMPRESA:
			atualizaVolumes = true;
			entrega.setStatus(EnumCronos.StatusEntrega.EM_TRANSITO.nome);
			break;

		default:
			break;
		}
		// The history text uses the status just set above.
		entregaService.cadastrarHistorico(entrega, "Atualizou a entrega como " + entrega.getStatus(),
				funcionario.getPessoa());
		// Expected body: carregamentos, each with idCarregamento, volumes, idVenda and itens; each
		// item with idItem, idItemdoCarregamento and lotes; each lot with idLote and quantidade as
		// formatted text.
		JSONArray carregamentosJSONList = obj.getJSONArray("carregamentos");
		for (int i = 0; i < carregamentosJSONList.length(); i++) {
			JSONObject carregamentoJSON = carregamentosJSONList.getJSONObject(i);
			Carregamento carregamento = (Carregamento) dao.encontrar(carregamentoJSON.getInt("idCarregamento"),
					Carregamento.class);
			// Rejects any loading that is missing or belongs to another delivery.
			verificarVinculoEntrega(carregamento, entrega);
			if (atualizaVolumes) {
				carregamento.setVolumes(carregamentoJSON.getInt("volumes"));
			}
			JSONArray itensJSONList = carregamentoJSON.getJSONArray("itens");
			Venda venda = (Venda) dao.encontrar(carregamentoJSON.getInt("idVenda"), Venda.class);
			// The posted sale must be the one the loading points to, since its proposal decides
			// which reservation is consumed.
			verificarVinculo(venda != null && carregamento.getVendaidVenda() != null
					&& Objects.equals(carregamento.getVendaidVenda().getIdVenda(), venda.getIdVenda()));
			Proposta proposta = venda.getIdOrcamento().getPropostaId();
			for (int y = 0; y < itensJSONList.length(); y++) {
				JSONObject itemJSON = itensJSONList.getJSONObject(y);
				JSONArray lotesJSONList = itemJSON.getJSONArray("lotes");
				Item item = (Item) dao.encontrar(itemJSON.getInt("idItem"), Item.class);
				Itemdocarregamento itemdocarregamento = (Itemdocarregamento) dao.encontrar(
						itemJSON.getInt("idItemdoCarregamento"), Itemdocarregamento.class);
				// The loading item must exist, belong to this loading and refer to the posted
				// item; otherwise the whole request is rejected.
				verificarVinculo(item != null && itemdocarregamento != null
						&& itemdocarregamento.getIdCarregamento() != null
						&& Objects.equals(itemdocarregamento.getIdCarregamento().getIdCarregamento(),
								carregamento.getIdCarregamento())
						&& itemdocarregamento.getItemidItem() != null
						&& Objects.equals(itemdocarregamento.getItemidItem().getIdItem(), item.getIdItem()));

				// The proposal row is keyed by proposal id and the item id, so the item id stands
				// as the product id of that proposal.
				PropostaHasProdutoPK produtoPropostaPK = new PropostaHasProdutoPK(proposta.getId().intValue(),
						item.getIdItem().intValue());
				PropostaHasProduto produtoProposta = (PropostaHasProduto) dao.encontrar(produtoPropostaPK,
						PropostaHasProduto.class);

				// The loaded quantity is taken from the remaining reservation, at most all of it.
				// Reserve 10, loaded 4: used 4 and reserve becomes 6. Reserve 3, loaded 5: used 3
				// and reserve becomes 0. Equal values go to the else branch with the same result.
				BigDecimal quantidadeUsadaReserva = BigDecimal.ZERO;
				if (produtoProposta.getQuantidadeReservadaDisponivel().compareTo(BigDecimal.ZERO) > 0) {
					if (produtoProposta.getQuantidadeReservadaDisponivel()
							.compareTo(itemdocarregamento.getQuantidadeCarregada()) > 0) {
						quantidadeUsadaReserva = itemdocarregamento.getQuantidadeCarregada();
						produtoProposta.setQuantidadeReservadaDisponivel(produtoProposta
								.getQuantidadeReservadaDisponivel().subtract(itemdocarregamento.getQuantidadeCarregada()));
					} else {
						quantidadeUsadaReserva = produtoProposta.getQuantidadeReservadaDisponivel();
						produtoProposta.setQuantidadeReservadaDisponivel(BigDecimal.ZERO);
					}
				}
				// Set even when no reservation was available, in which case it stays zero.
				itemdocarregamento.setQuantidadeReservadaUsada(quantidadeUsadaReserva);

				// Every lot entry, with or without a lot, produces its own stock operation.
				for (int x = 0; x < lotesJSONList.length(); x++) {
					JSONObject loteJSON = lotesJSONList.getJSONObject(x);
					// The formatted text is turned into a number by NumeroUtil before building the
					// BigDecimal.
					BigDecimal quantidadeCarregadaDoLote = new BigDecimal(
							NumeroUtil.converterTextoFormatadoEmNumero(loteJSON.getString("quantidade")));
					Loteitem lote = null;
					// idLote -1 indica quantidade carregada sem lote
					if (loteJSON.getInt("idLote") != -1) {
						lote = (Loteitem) dao.encontrar(loteJSON.getInt("idLote"), Loteitem.class);
						verificarVinculo(lote != null && lote.getItemidItem() != null
								&& Objects.equals(lote.getItemidItem().getIdItem(), item.getIdItem()));
						ItemdocarregamentoHasLoteitemPK pk = new ItemdocarregamentoHasLoteitemPK();
						pk.setLoteitemidLoteItem(lote.getIdLoteItem());
						pk.setItemdocarregamentoidItemdoCarregamento(itemdocarregamento.getIdItemdoCarregamento());

						ItemdocarregamentoHasLoteitem itemHasLote = new ItemdocarregamentoHasLoteitem(pk);
						itemHasLote.setLoteitem(lote);
						itemHasLote.setItemdocarregamento(itemdocarregamento);
						itemHasLote.setQuantidade(quantidadeCarregadaDoLote);
						dao.salvar(itemHasLote);
					}
					// The operation is saved first so a stored record is passed to operarEstoque;
					// its note reads, for example, Carregamento #12 da Venda #34.
					Operacaoestoque operacao = new Operacaoestoque();
					operacao.setDataCadastro(dataService.getDataSistema());
					operacao.setObservacao("Carregamento #" + itemdocarregamento.getIdCarregamento().getIdCarregamento()
							+ " da Venda #" + itemdocarregamento.getIdCarregamento().getVendaidVenda().getIdVenda());
					operacao.setResponsavelidPessoa(funcionario.getPessoa());
					dao.salvar(operacao);
					// lote is null for the lotless entry, so that quantity is posted with no lot;
					// the loading id and the CARREGAMENTO type go along with it.
					estoqueService.operarEstoque(operacao, itemdocarregamento.getItemidItem(),
							quantidadeCarregadaDoLote, BigDecimal.ZERO, false,
							itemdocarregamento.getIdCarregamento().getIdCarregamento(),
							OperacaoEstoqueEnum.CARREGAMENTO, lote, null, dataService.getDataSistema(), request);
				}
			}
		}
		// The delivery is written only after every loading has been checked and processed.
		dao.atualizar(entrega);
		Map mapa = new HashMap();
		mapa.put("message", "Entrega atualizada com sucesso.");
		log.registrarAtualizacao(entrega.getIdEntrega(), "Entrega", request);
		return mapa;
	}

	/**
	 * Accepts only EM_TRANSITO and turns it into ENTREGUE; any other known status throws, and an
	 * unmatched status keeps its value.
	 */
	@RequestMapping(value = "confirmar/{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map confirmar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta,
			HttpServletRequest request)
			throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException,
			IllegalAccessException, InvocationTargetException {
		JSONObject obj = new JSONObject(body);
		Entrega entrega = (Entrega) dao.encontrar(id, Entrega.class);
		EnumCronos.StatusEntrega status = EnumCronos.StatusEntrega.getStatusEntrega(entrega.getStatus());
		Funcionario funcionario = pessoaService.getFuncionario(request);
		switch (status) {
		case EM_CARREGAMENTO:
		case ENTREGUE:
			throw new PreCondicaoException("Você só pode confirmar a entrega de veículos em trânsito");
		case EM_TRANSITO:
			entrega.setStatus(EnumCronos.StatusEntrega.ENTREGUE.nome);
			break;
		default:
			break;
		}
		entregaService.cadastrarHistorico(entrega, "Confirmou a entrega como " + entrega.getStatus(),
				funcionario.getPessoa());
		// The confirming employee and the system time are set before the attachment check below.
		entrega.setFuncionarioconfirmacaoentregaidPessoa(funcionario);
		entrega.setDataHoraConfirmacaoEntrega(dataService.getDataSistema());

		// Company modalities need at least one attachment before confirmation; client modalities
		// were already checked in atualizar.
		if ((entrega.getModalidade().equals(EnumCronos.ModalidadeEntrega.TERCEIRIZADO_EMPRESA.getModalidade())
				|| entrega.getModalidade().equals(EnumCronos.ModalidadeEntrega.VEICULO_EMPRESA.getModalidade()))
				&& entrega.getAnexoList().size() == 0) {
			throw new PreCondicaoException(
					"Você só pode confirmar essa entrega depois de anexar os comprovantes");
		} else {
			// A freight expense is added only for TERCEIRIZADO_EMPRESA and only when the delivery
			// has a transaction list that is still empty, so an existing entry blocks a second
			// one.
			if (entrega.getModalidade().equals(EnumCronos.ModalidadeEntrega.TERCEIRIZADO_EMPRESA.getModalidade())
					&& !Objects.isNull(entrega.getTransacaoList()) && entrega.getTransacaoList().isEmpty()) {
				entregaService.setDespesaFrete(entrega, request);
			}
			JSONArray carregamentosJSONList = obj.getJSONArray("carregamentos");
			for (int i = 0; i < carregamentosJSONList.length(); i++) {
				JSONObject carregamentoJSON = carregamentosJSONList.getJSONObject(i);
				Carregamento carregamento = (Carregamento) dao.encontrar(carregamentoJSON.getInt("idCarregamento"),
						Carregamento.class);
				verificarVinculoEntrega(carregamento, entrega);
				// Returned volumes come from the body and are saved on the loading before the
				// pallet check reads it.
				carregamento.setVolumesRetorno(carregamentoJSON.getInt("volumesRetorno"));
				controlePaletesService.verificarCarregamento(carregamento, request);
			}
			dao.atualizar(entrega);
			Map mapa = new HashMap();
			mapa.put("message", "Entrega atualizada com sucesso.");
			log.registrarAtualizacao(entrega.getIdEntrega(), "Entrega", request);
			return mapa;
		}
	}

	/**
	 * Fails when the loading is missing, has no delivery, or its delivery id differs from the
	 * given delivery.
	 */
	private void verificarVinculoEntrega(Carregamento carregamento, Entrega entrega) {
		verificarVinculo(carregamento != null && carregamento.getEntregaidEntrega() != null
				&& Objects.equals(carregamento.getEntregaidEntrega().getIdEntrega(), entrega.getIdEntrega()));
	}

	/**
	 * Every ownership mismatch raises the same PreCondicaoException message, whatever the field
	 * that failed.
	 */
	private void verificarVinculo(boolean vinculado) {
		if (!vinculado) {
			throw new PreCondicaoException("Os dados informados não pertencem a esta entrega");
		}
	}

	/**
	 * Upload is handled entirely by EntregaService inside this method's transaction.
	 */
	@Transactional
	@RequestMapping(method = RequestMethod.POST, value = "/anexo/upload")
	public Map uploadFile(@RequestParam("file") MultipartFile file, @RequestParam("body") String body,
			HttpServletResponse resposta, HttpServletRequest request) {
		return entregaService.uploadFile(file, body, resposta, request);
	}

	@Transactional
	@RequestMapping(method = RequestMethod.POST, value = "/anexo/atualizar")
	public Map editarAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return entregaService.editarAnexo(body, resposta, request);
	}

	@Transactional
	@RequestMapping(method = RequestMethod.POST, value = "/anexo/excluir")
	public Map excluirAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return entregaService.excluirAnexo(body, resposta, request);
	}

	/**
	 * The path id arrives as text and is parsed to an int before being passed on with the raw
	 * body.
	 */
	@RequestMapping(value = "devolver/{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map solicitarDevolucao(@PathVariable String id, @RequestBody String body, HttpServletResponse resposta,
			HttpServletRequest request) {
		return entregaService.solicitarDevolucao(Integer.parseInt(id), body, request);
	}
}
