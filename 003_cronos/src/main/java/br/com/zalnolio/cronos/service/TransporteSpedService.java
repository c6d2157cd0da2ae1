/*
 * Spring service that creates, updates, searches, shows, deletes and exports transport records
 * (Transportesped) together with their service lines (Servicotransportesped). Writes parse the
 * JSON body, merge it onto an entity through JsonConversor, attach the supplier named by idPessoa,
 * persist through DAOBase, and then sync the service lines with cadastrarServicos. Reads are
 * CriteriaDAO chains from FabricaCriteria that join supplier, person and natural or legal person,
 * and return JSON maps or DTOs. Company scoping happens only when the optional
 * EmpresaNotaFiscalInterface bean is present; without it, company ids stay null and no company
 * filter is added.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ParticipanteSpedDTO;
import br.com.zalnolio.cronos.dto.ServicoTransporteSpedDTO;
import br.com.zalnolio.cronos.dto.TransporteSpedDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Servicotransportesped;
import br.com.zalnolio.cronos.pojo.Transportesped;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransporteSpedService {

	@Autowired
	private FabricaCriteria					fabricaCriteria;

	@Autowired
	private DAOBase							dao;

	@Autowired
	private LogService						log;

	/**
	 * Optional bean. Each method checks it for null before asking for the company id, so the
	 * service still runs when no implementation is registered.
	 */
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface		empresaNotaFiscalInterface;

	@Autowired
	private SPEDFiscalInterface				spedInterface;

	@Autowired
	private JsonConversor					conversor;

	@Autowired
	private DataService						dataService;

	/**
	 * The body must carry a "servicos" array, because cadastrarServicos reads it with
	 * getJSONArray, which throws JSONException when the key is missing. By then the transport row
	 * has already been saved.
	 */
	public Map cadastrar(final String body, final HttpServletResponse resposta, final HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();
		Integer idEmpresa = null;
		if (this.empresaNotaFiscalInterface != null) {
			idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// The entity is created with the company id first, and the converter then fills the body's
		// fields onto that instance.
		Transportesped transp = this.spedInterface.criarTransporteSped(idEmpresa);
		transp = (Transportesped) this.conversor.converterObjeto(body, transp, Transportesped.class);
		// Situation code and registration date are set after conversion, so any values the body
		// sends for them are overwritten. atualizar does not touch either field.
		transp.setCodigoSituacao("00");
		transp.setDataCadastro(this.dataService.getDataSistema());
		// A missing or JSON-null idPessoa leaves the transport without a supplier.
		if (obj.has("idPessoa") && !obj.isNull("idPessoa")) {
			Fornecedor fornecedor = (Fornecedor) this.dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
			transp.setFornecedoridPessoa(fornecedor);
		}
		// Saved before the services so each service line can point to a persisted transport.
		this.dao.salvar(transp);

		this.cadastrarServicos(obj, transp);

		mapa.put("message", "Transporte cadastrado com sucesso.");
		this.log.registrarCadastro(transp.getId(), "Transporte SPED", request);

		return mapa;
	}

	/**
	 * Each array element becomes a fresh entity, because conversion starts from null. It is linked
	 * to the transport, then inserted when it has no id or updated when it has one. Old entries of
	 * the transport's list that are absent from the new list are then deleted. The contains check
	 * uses Servicotransportesped.equals, so whether an old entry counts as kept depends on that
	 * method. A null list on the transport skips the removal step.
	 */
	private void cadastrarServicos(final JSONObject obj, Transportesped transp) throws JSONException {
		JSONArray servicos = obj.getJSONArray("servicos");
		List<Servicotransportesped> novaLista = new ArrayList<>();

		for (int i = 0; i < servicos.length(); i++) {
			JSONObject servicoJSON = servicos.getJSONObject(i);

			Servicotransportesped servico = null;
			servico = (Servicotransportesped) this.conversor.converterObjeto(servicoJSON.toString(), servico, Servicotransportesped.class);

			servico.setTransportespedId(transp);

			if (Objects.isNull(servico.getId())) {
				this.dao.salvar(servico);
			} else {
				this.dao.atualizar(servico);
			}

			novaLista.add(servico);
		}

		// Remove os serviços que não vieram mais na requisição
		if (!Objects.isNull(transp.getServicotransportespedList())) {
			// A copy is iterated because entries are removed from the original list inside the
			// loop. Removing while iterating that same list would throw
			// ConcurrentModificationException.
			for (Servicotransportesped servicotransportesped : new ArrayList<>(transp.getServicotransportespedList())) {
				if (!novaLista.contains(servicotransportesped)) {
					this.dao.excluir(servicotransportesped);
					transp.getServicotransportespedList().remove(servicotransportesped);
				}
			}
		}
	}

	/**
	 * Loads the record by the body's "id", which must be present and an integer or getInt throws.
	 * It merges the body onto the loaded entity, then rebuilds the supplier link and syncs the
	 * service lines the same way cadastrar does.
	 */
	public Map atualizar(final String body, final HttpServletResponse resposta, final HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Transportesped transp = (Transportesped) this.dao.encontrar(obj.getInt("id"), Transportesped.class);
		transp = (Transportesped) this.conversor.converterObjeto(body, transp, Transportesped.class);
		this.dao.atualizar(transp);
		// Cleared before re-reading idPessoa, so a body without it, or with null, detaches the
		// supplier instead of keeping the old one.
		transp.setFornecedoridPessoa(null);
		if (obj.has("idPessoa") && !obj.isNull("idPessoa")) {
			Fornecedor fornecedor = (Fornecedor) this.dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
			transp.setFornecedoridPessoa(fornecedor);
		}
		this.dao.salvar(transp);

		this.cadastrarServicos(obj, transp);

		Map mapa = new HashMap<>();
		mapa.put("message", "Transporte atualizada com sucesso.");
		this.log.registrarAtualizacao(transp.getNumero(), transp.getId(), "Transporte SPED", request);

		return mapa;
	}

	/**
	 * Builds the paged listing. Left joins keep transports without a supplier, nomeFantasia is
	 * aliased to nome so either kind of person fills one column, and model codes are shown as
	 * descriptions. Each filter below is added only when its parameter is filled.
	 * Verificar.verificarVazio throws CamposNaoPreenchidosException for an empty value, and the
	 * empty catch just skips that filter.
	 */
	public Map consultar(String entredatasfinal, String entredatasinicial, String numero, String tipo, String fornecedor, String id,
			final Integer page, final HttpServletResponse resposta, final HttpServletRequest request) {

		CriteriaDAO<Transportesped> daoCriteria = this.fabricaCriteria.criarCriteria(Transportesped.class)
				.join(Transportesped.class, "fornecedoridPessoa", JoinType.LEFT)
				.selecionarElementosRetorno(Transportesped.class, "Transportesped", "id", "numero", "dataAquisicaoPrestacao", "valorDocumento", "codigoModelo")
				.joinSecundario("fornecedoridPessoa", "pessoa", JoinType.LEFT).joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT).selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome")
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia").aliasSelecao("nomeFantasia", "nome")
				.tratamentoEspecialApelidoJson("07", "Nota Fiscal de Serviço de Transporte", "codigoModelo")
				.tratamentoEspecialApelidoJson("08", "Conhecimento de Transporte Rodoviário de Cargas", "codigoModelo")
				.tratamentoEspecialApelidoJson("8B", "Conhecimento de Transporte de Cargas Avulso", "codigoModelo")
				.tratamentoEspecialApelidoJson("09", "Conhecimento de Transporte Aquaviário de Cargas", "codigoModelo")
				.tratamentoEspecialApelidoJson("10", "Conhecimento Aéreo", "codigoModelo")
				.tratamentoEspecialApelidoJson("11", "Conhecimento de Transporte Ferroviário de Cargas", "codigoModelo")
				.tratamentoEspecialApelidoJson("26", "Conhecimento de Transporte Multimodal de Cargas", "codigoModelo")
				.tratamentoEspecialApelidoJson("27", "Nota Fiscal De Transporte Ferroviário De Carga", "codigoModelo")
				.tratamentoEspecialApelidoJson("57", "Conhecimento de Transporte Eletrônico (CT-e)", "codigoModelo")
				.tratamentoEspecialApelidoJson("63", "Bilhete de Passagem Eletrônico (BP-e)", "codigoModelo")
				.tratamentoEspecialApelidoJson("67", "Conhecimento de Transporte Eletrônico (CT-e OS)", "codigoModelo")
				.tratamentoEspecialJson("dinheiro", "valorDocumento").tratamentoEspecialJson("data", "dataAquisicaoPrestacao")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// Company restriction, applied only when the optional bean exists.
		if (this.empresaNotaFiscalInterface != null) {
			Integer idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.consultar(Transportesped.class, "Transportesped", "empresaIdPessoa", idEmpresa);
		}

		try {
			// Wrapping the value in % turns the match into a "contains" search, for example "12"
			// also matches number 3120.
			daoCriteria.consultar(Transportesped.class, "Transportesped", "numero", "%" + Verificar.verificarVazio(numero) + "%");
		} catch (CamposNaoPreenchidosException e) {}

		try {
			daoCriteria.consultar(Transportesped.class, "Transportesped", "codigoModelo", "%" + Verificar.verificarVazio(tipo) + "%");
		} catch (CamposNaoPreenchidosException e) {}

		// One supplier text is matched against both the natural person's nome and the legal
		// person's nomeFantasia, so either can satisfy the filter.
		try {
			String nome = Verificar.verificarVazio(fornecedor);
			daoCriteria.consultarUmOuOutro(Transportesped.class, "pessoafisica", "nome", "%" + nome + "%", Pessoajuridica.class, "pessoajuridica",
					"nomeFantasia", "%" + nome + "%");
		} catch (CamposNaoPreenchidosException e) {}

		try {
			// Only emptiness is caught here. A non-numeric id reaches Integer.parseInt and throws
			// NumberFormatException out of the method.
			daoCriteria.consultar(Transportesped.class, "Transportesped", "id", Integer.parseInt(Verificar.verificarVazio(id)));
		} catch (CamposNaoPreenchidosException e) {}

		// The date filter needs both ends filled, since an empty one throws before any filter is
		// added. Each end is tried first as a JSON object with day, month and year, then as plain
		// dd/MM/yyyy text. Starts get 00:00:00 and ends 23:59:59, so both days are fully included.
		// For example {"day":5,"month":3,"year":Y} becomes "5/3/Y 00:00:00".
		try {
			String dInicial = Verificar.verificarVazio(entredatasinicial);
			String dFinal = Verificar.verificarVazio(entredatasfinal);

			Date dataInicial = null;
			Date dataFinal = null;

			boolean erroDataInicial = false;
			boolean erroDataFinal = false;

			try {
				JSONObject jsonDataInicial = new JSONObject(dInicial);
				dataInicial = this.dataService
						.converterStringDate(jsonDataInicial.getInt("day") + "/" + jsonDataInicial.getInt("month") + "/" + jsonDataInicial.getInt("year")
								+ " 00:00:00", "dd/MM/yyyy HH:mm:ss");
			} catch (JSONException e) {
				erroDataInicial = true;
			}

			try {
				JSONObject jsonDataFinal = new JSONObject(dFinal);
				dataFinal = this.dataService.converterStringDate(
						jsonDataFinal.getInt("day") + "/" + jsonDataFinal.getInt("month") + "/" + jsonDataFinal.getInt("year") + " 23:59:59",
						"dd/MM/yyyy HH:mm:ss");
			} catch (JSONException e) {
				erroDataFinal = true;
			}

			// Fallback for text that is not a JSON object. Only IllegalArgumentException marks the
			// text as invalid, and any other exception from converterStringDate propagates.
			if (erroDataInicial) {
				try {
					dataInicial = this.dataService.converterStringDate(dInicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
					erroDataInicial = false;
				} catch (IllegalArgumentException e) {
					erroDataInicial = true;
				}
			}
			if (erroDataFinal) {
				try {
					dataFinal = this.dataService.converterStringDate(dFinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
					erroDataFinal = false;
				} catch (IllegalArgumentException e) {
					erroDataFinal = true;
				}
			}

			// Both ends parsed gives a full range, both failed gives PreCondicaoException, and one
			// failed falls back to the single day of the one that parsed.
			if (!erroDataFinal && !erroDataInicial) {
				daoCriteria.consultarEntreDataHora(Transportesped.class, "Transportesped", "dataAquisicaoPrestacao", dataInicial, dataFinal);
			} else {
				if (erroDataInicial && erroDataFinal) {
					throw new PreCondicaoException("Por favor, digite uma data válida.");
				} else {
					Date dataConsultaInicial = null;
					Date dataConsultaFinal = null;

					// A valid start with a bad end searches only the start's day. The start is
					// re-formatted to dd/MM/yyyy and closed at 23:59:59 of that same day.
					if (erroDataFinal) {
						dataConsultaInicial = dataInicial;
						dataConsultaFinal = this.dataService
								.converterStringDate(this.dataService.formatarData(dataConsultaInicial, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
					}

					// Mirror case: a bad start with a valid end searches from 00:00:00 to 23:59:59
					// of the end's day.
					if (erroDataInicial) {
						dataConsultaFinal = dataFinal;
						dataConsultaInicial = this.dataService
								.converterStringDate(this.dataService.formatarData(dataConsultaFinal, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
					}

					daoCriteria.consultarEntreDataHora(Transportesped.class, "Transportesped", "dataAquisicaoPrestacao", dataConsultaInicial, dataConsultaFinal);
				}
			}
		} catch (CamposNaoPreenchidosException e) {}

		// Result page sized by Paginacao.linhasPorPagina, with the offset computed from page
		// earlier in the chain.
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	/**
	 * Full record by id, including supplier name and idPessoa, restricted to the company when the
	 * bean is present. Its services come from a second query filtered by transportespedId and are
	 * added to the same map under "servicos".
	 */
	public Map detalhes(final Integer id, final HttpServletRequest request, HttpServletResponse response) {
		CriteriaDAO<Transportesped> daoCriteria = this.fabricaCriteria.criarCriteria(Transportesped.class)
				.join(Transportesped.class, "fornecedoridPessoa", JoinType.LEFT)
				.selecionarElementosRetorno(Transportesped.class, "Transportesped", "id", "indicadorOperacao", "indicadorEmitente", "codigoModelo",
						"codigoSituacao", "serie", "subserie", "numero", "chave", "dataCadastro", "dataDocumento", "dataAquisicaoPrestacao", "tipoCTe",
						"chaveReferencia", "valorDocumento", "valorDesconto", "indicadorFrete", "valorServico", "valorBaseICMS", "valorICMS",
						"valorNaoTributado", "codigoMunicipioOrigem", "codigoMunicipioDestino", "informacaoComplementar", "codigoCTA")
				.joinSecundario("fornecedoridPessoa", "pessoa", JoinType.LEFT).joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT).consultar(Transportesped.class, "Transportesped", "id", id)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome").selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia")
				.selecionarElementosRetorno(Pessoa.class, "pessoa", "idPessoa")
				.aliasSelecao("nomeFantasia", "nome").tratamentoEspecialJson("dinheiro", "valorDocumento", "valorDesconto", "valorServico", "valorNaoTributado",
						"valorBaseICMS", "valorICMS")
				.tratamentoEspecialJson("data", "dataDocumento", "dataAquisicaoPrestacao", "dataCadastro");
		if (this.empresaNotaFiscalInterface != null) {
			Integer idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.consultar(Transportesped.class, "Transportesped", "empresaIdPessoa", idEmpresa);
		}

		// Fetched before the service query, because the services list is put into this map.
		Map resposta = daoCriteria.consultarUm(response);

		// The ICMS rate is formatted with the "valor4casas" treatment, while the money fields use
		// "dinheiro".
		CriteriaDAO<Servicotransportesped> daoCriteriaServicos = this.fabricaCriteria.criarCriteria(Transportesped.class).selecionarElementosRetorno(
				Servicotransportesped.class, "Servicotransportesped", "id", "cst", "cfop", "valor", "valorBaseICMS", "nome", "aliquotaICMS", "valorICMS",
				"valorReducaoBaseICMS", "observacao").consultar(Servicotransportesped.class, "Servicotransportesped", "transportespedId", id)
				.tratamentoEspecialJson("dinheiro", "valor", "valorReducaoBaseICMS", "valorBaseICMS", "valorICMS").tratamentoEspecialJson("valor4casas",
						"aliquotaICMS");
		resposta.put("servicos", daoCriteriaServicos.fazerListaJson());

		return resposta;
	}

	/**
	 * The inner join to pessoajuridica limits suggestions to suppliers that are legal persons,
	 * matched on nomeFantasia containing the search. search is concatenated unchecked, so an empty
	 * string matches every name.
	 */
	public Map getFornecedorTypeahead(final String search, Integer page, final HttpServletRequest request, final HttpServletResponse response) {
		Integer idEmpresa = null;
		if (this.empresaNotaFiscalInterface != null) {
			idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		}

		CriteriaDAO<Pessoa> daoCriteria = this.spedInterface.getFornecedores(idEmpresa).join(Pessoa.class, "pessoajuridica", JoinType.INNER)
				.selecionarElementosRetorno(Pessoa.class, "Pessoa", "idPessoa").selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia")
				.aliasSelecao("nomeFantasia", "nome").consultar(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
	}

	/**
	 * The id must be numeric or Integer.parseInt throws. The record is removed from the supplier's
	 * loaded notafiscalservicoList before deletion, and the log is written while number and id are
	 * still readable from the loaded entity.
	 */
	public Map deletar(String id, final HttpServletResponse resposta, final HttpServletRequest request) {
		Map mapa = new HashMap<>();

		Transportesped nota = (Transportesped) this.dao.encontrar(Integer.parseInt(id), Transportesped.class);
		if (nota.getFornecedoridPessoa() != null) {
			nota.getFornecedoridPessoa().getNotafiscalservicoList().remove(nota);
		}
		this.log.registrarExclusao(nota.getNumero(), nota.getId(), "Transporte SPED", request);
		this.dao.excluir(nota);

		mapa.put("message", "Transporte excluído com sucesso.");

		return mapa;
	}

	/**
	 * Exports transports whose dataDocumento falls in the range. The idEmpresa argument is used
	 * only when the optional bean exists; otherwise no company filter is added. One record without
	 * a supplier or without an address throws PreCondicaoException naming its id, and that aborts
	 * the whole list.
	 */
	public List<TransporteSpedDTO> getTransporteDTO(Date dataInicial, Date dataFinal, Integer idEmpresa, final HttpServletRequest request) {
		List<TransporteSpedDTO> lista = new ArrayList<>();

		CriteriaDAO<Transportesped> daoCriteria = this.fabricaCriteria.criarCriteria(Transportesped.class).consultarEntreDataHora(Transportesped.class,
				"Transportesped", "dataDocumento", dataInicial, dataFinal);

		if (this.empresaNotaFiscalInterface != null) {
			daoCriteria.consultar(Transportesped.class, "Transportesped", "empresaIdPessoa", idEmpresa);
		}

		for (Transportesped transporte : daoCriteria.fazerLista()) {
			TransporteSpedDTO dto = new TransporteSpedDTO();

			dto.setId(transporte.getId());
			dto.setNumero(transporte.getNumero());
			// Dates go through dataService.formatarData, so the DTO holds them as formatted text.
			dto.setDataCadastro(this.dataService.formatarData(transporte.getDataCadastro()));
			dto.setDataDocumento(this.dataService.formatarData(transporte.getDataDocumento()));
			dto.setDataAquisicaoPrestacao(this.dataService.formatarData(transporte.getDataAquisicaoPrestacao()));
			dto.setCodigoModelo(transporte.getCodigoModelo());
			dto.setCodigoSituacao(transporte.getCodigoSituacao());
			dto.setSerie(transporte.getSerie());
			dto.setSubserie(transporte.getSubserie());
			dto.setChave(transporte.getChave());
			dto.setChaveReferencia(transporte.getChaveReferencia());
			dto.setCodigoCTA(transporte.getCodigoCTA());
			dto.setCodigoMunicipioDestino(transporte.getCodigoMunicipioDestino());
			dto.setCodigoMunicipioOrigem(transporte.getCodigoMunicipioOrigem());
			dto.setIndicadorEmitente(transporte.getIndicadorEmitente());
			dto.setIndicadorFrete(transporte.getIndicadorFrete());
			dto.setIndicadorOperacao(transporte.getIndicadorOperacao());
			dto.setInformacaoComplementar(transporte.getInformacaoComplementar());
			dto.setTipoCTe(transporte.getTipoCTe());
			dto.setValorBaseICMS(transporte.getValorBaseICMS());
			dto.setValorICMS(transporte.getValorICMS());
			dto.setValorDesconto(transporte.getValorDesconto());
			dto.setValorDocumento(transporte.getValorDocumento());
			dto.setValorServico(transporte.getValorServico());
			dto.setValorNaoTributado(transporte.getValorNaoTributado());

			ParticipanteSpedDTO fornecedorDTO = new ParticipanteSpedDTO();

			if (Objects.isNull(transporte.getFornecedoridPessoa())) {
				throw new PreCondicaoException("Por favor, informe o fornecedor do transporte com ID: " + transporte.getId());
			}
			// Safe to dereference only because the preceding check already rejected transports
			// without a supplier.
			Pessoa fornecedor = transporte.getFornecedoridPessoa().getPessoa();

			// A natural person gives nome and CPF. Otherwise the code assumes a legal person
			// exists and uses razaoSocial, CNPJ and IE, not the nomeFantasia shown by consultar.
			if (!Objects.isNull(fornecedor.getPessoafisica())) {
				fornecedorDTO.setNome(fornecedor.getPessoafisica().getNome());
				fornecedorDTO.setCpf(fornecedor.getPessoafisica().getCpf());
			} else {
				fornecedorDTO.setNome(fornecedor.getPessoajuridica().getRazaoSocial());
				fornecedorDTO.setCnpj(fornecedor.getPessoajuridica().getCnpj());
				fornecedorDTO.setIe(fornecedor.getPessoajuridica().getIe());
			}

			// Only the first address of the supplier is exported, so at least one must exist.
			if (fornecedor.getEnderecoList().size() == 0) {
				throw new PreCondicaoException("Por favor, preencha o endereço do fornecedor com ID: " + fornecedor.getIdPessoa());
			}
			Endereco endereco = fornecedor.getEnderecoList().get(0);

			fornecedorDTO.setBairro(endereco.getBairro());
			fornecedorDTO.setCodMun(endereco.getCodigoMunicipio());
			fornecedorDTO.setComplemento(endereco.getComplemento());
			fornecedorDTO.setEndereco(endereco.getRua());
			fornecedorDTO.setNumero(endereco.getNumero());
			fornecedorDTO.setEstado(endereco.getEstado());

			dto.setFornecedor(fornecedorDTO);

			// Started empty so services can be appended through getServicos(). A transport without
			// service lines still exports with an empty list.
			dto.setServicos(new ArrayList<>());

			// Services are read from the entity's own list rather than from a query, one DTO per
			// line with the same tax fields shown by detalhes.
			for (Servicotransportesped servicotransportesped : transporte.getServicotransportespedList()) {
				ServicoTransporteSpedDTO servicoDTO = new ServicoTransporteSpedDTO();

				servicoDTO.setAliquotaICMS(servicotransportesped.getAliquotaICMS());
				servicoDTO.setCfop(servicotransportesped.getCfop());
				servicoDTO.setCst(servicotransportesped.getCst());
				servicoDTO.setId(servicotransportesped.getId());
				servicoDTO.setNome(servicotransportesped.getNome());
				servicoDTO.setObservacao(servicotransportesped.getObservacao());
				servicoDTO.setValor(servicotransportesped.getValor());
				servicoDTO.setValorBaseICMS(servicotransportesped.getValorBaseICMS());
				servicoDTO.setValorICMS(servicotransportesped.getValorICMS());
				servicoDTO.setValorReducaoBaseICMS(servicotransportesped.getValorReducaoBaseICMS());

				dto.getServicos().add(servicoDTO);
			}

			lista.add(dto);
		}
		return lista;
	}

}
