/*
 * Creates, updates, searches, shows, deletes and exports consumption-bill records for SPED, and
 * looks up suppliers by name. Writes parse the JSON body, copy its fields onto an entity through
 * JsonConversor, attach the Fornecedor found by idPessoa, persist through DAOBase and then log the
 * action. Reads chain joins, selections and JSON formatting rules on a CriteriaDAO, then add
 * optional filters before producing a paged list or a single JSON map. consultar and detalhes
 * filter by the company id taken from the request only when an EmpresaNotaFiscalInterface bean is
 * present.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ContaConsumoSpedDTO;
import br.com.zalnolio.cronos.dto.ParticipanteSpedDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Contaconsumosped;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContaConsumoSpedService {
	
	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private LogService log;

	/**
	 * Optional bean. When it is absent, idEmpresa stays null and no company filter is added
	 * anywhere in this class.
	 */
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
	
	@Autowired
	private SPEDFiscalInterface spedInterface;
	
	@Autowired
	private JsonConversor conversor;
	
	@Autowired
	private DataService dataService;

	public Map cadastrar(String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Map mapa = new HashMap<>();

		Integer idEmpresa = null;

		if (empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}

		// The new entity comes from spedInterface for the caller's company, which may be null.
		// Body fields are copied onto it afterwards.
		Contaconsumosped conta = spedInterface.criarContaConsumoSped(idEmpresa);

		conta = (Contaconsumosped) conversor.converterObjeto(body, conta, Contaconsumosped.class);
		// Situation code and registration date are set after the body is converted, so any values
		// the client sent for these two fields are overwritten.
		conta.setCodigoSituacao("00");
		conta.setDataCadastro(dataService.getDataSistema());

		// The supplier is resolved from the body's idPessoa, not through the converter, so the
		// body must carry that key or obj.get throws JSONException.
		Fornecedor fornecedor = (Fornecedor) dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
		conta.setFornecedoridPessoa(fornecedor);

		dao.salvar(conta);

		mapa.put("message", "Conta cadastrada com sucesso.");

		// Runs after salvar so that conta.getId() holds the id assigned on save.
		log.registrarCadastro(conta.getId(), "Conta SPED", request);

		return mapa;
	}

	public Map atualizar(String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);

		// Unlike cadastrar, this path does not reset codigoSituacao or dataCadastro, so whatever
		// the converter copies from the body stays.
		Contaconsumosped conta = (Contaconsumosped) dao.encontrar(obj.getInt("id"), Contaconsumosped.class);
		conta = (Contaconsumosped) conversor.converterObjeto(body, conta, Contaconsumosped.class);

		Fornecedor fornecedor = (Fornecedor) dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
		conta.setFornecedoridPessoa(fornecedor);

		dao.atualizar(conta);

		Map mapa = new HashMap<>();
		mapa.put("message", "Conta atualizada com sucesso.");

		log.registrarAtualizacao(conta.getNumeroDocumento(), conta.getId(), "Conta SPED", request);

		return mapa;
	}

	public Map consultar(String entredatasfinal, String entredatasinicial, String numero, String tipo,
			String fornecedor, String id, Integer page, HttpServletResponse resposta, HttpServletRequest request) {

		// The person is left-joined to both pessoafisica and pessoajuridica so suppliers of either
		// kind are listed. nomeFantasia is aliased to nome, and codigoModelo codes 06, 21, 22, 28
		// and 29 are replaced by descriptive labels in the JSON.
		CriteriaDAO<Contaconsumosped> daoCriteria = fabricaCriteria.criarCriteria(Contaconsumosped.class)
				.join(Contaconsumosped.class, "fornecedoridPessoa", JoinType.INNER)
				.selecionarElementosRetorno(Contaconsumosped.class, "Contaconsumosped", "id", "numeroDocumento",
						"dataEntradaSaida", "valorDocumento", "codigoModelo")
				.joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome")
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia")
				.aliasSelecao("nomeFantasia", "nome")
				.tratamentoEspecialApelidoJson("06", "Nota Fiscal/Conta de Energia Elétrica", "codigoModelo")
				.tratamentoEspecialApelidoJson("21", "	Nota Fiscal de Serviço de Comunicação", "codigoModelo")
				.tratamentoEspecialApelidoJson("22", "Nota Fiscal de Serviço de Telecomunicação", "codigoModelo")
				.tratamentoEspecialApelidoJson("28", "Nota Fiscal/Conta de Fornecimento de Gás Canalizado",
						"codigoModelo")
				.tratamentoEspecialApelidoJson("29", "Nota Fiscal/Conta de Fornecimento de Água Canalizada",
						"codigoModelo")
				.tratamentoEspecialJson("dinheiro", "valorDocumento").tratamentoEspecialJson("data", "dataEntradaSaida")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// The company restriction goes on first. Each optional filter below is skipped when
		// Verificar.verificarVazio rejects its value with CamposNaoPreenchidosException, which the
		// empty catch blocks swallow.
		if (empresaNotaFiscalInterface != null) {
			Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "empresaIdPessoa", idEmpresa);
		}

		try {
			// Matches the number as a substring by wrapping it in % on both sides.
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "numeroDocumento",
					"%" + Verificar.verificarVazio(numero) + "%");
		} catch (CamposNaoPreenchidosException e) {
		}

		try {
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "codigoModelo",
					"%" + Verificar.verificarVazio(tipo) + "%");
		} catch (CamposNaoPreenchidosException e) {
		}

		try {
			// One search text is matched against either the individual's nome or the company's
			// nomeFantasia, so a supplier of either kind can match.
			String nome = (String) Verificar.verificarVazio(fornecedor);
			daoCriteria.consultarUmOuOutro(Contaconsumosped.class, "pessoafisica", "nome", "%" + nome + "%",
					Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + nome + "%");
		} catch (CamposNaoPreenchidosException e) {
		}

		try {
			// A non-numeric id is not caught here: Integer.parseInt throws NumberFormatException,
			// which escapes the method.
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "id",
					Integer.parseInt((String) Verificar.verificarVazio(id)));
		} catch (CamposNaoPreenchidosException e) {
		}
		
		try {
			// Both bounds must pass verificarVazio. If either is empty, the exception skips the
			// whole date filter, including the one-sided handling below.
			String dInicial = (String) Verificar.verificarVazio(entredatasinicial);
			String dFinal = (String) Verificar.verificarVazio(entredatasfinal);

			Date dataInicial = null;
			Date dataFinal = null;
			
			boolean erroDataInicial = false;
			boolean erroDataFinal = false;

				try {
					// The first format tried is a JSON object with integer day, month and year,
					// joined as day/month/year. The start gets 00:00:00 and the end 23:59:59, so
					// the whole final day is included.
					JSONObject jsonDataInicial = new JSONObject(dInicial);
					dataInicial = dataService
							.converterStringDate(jsonDataInicial.getInt("day") + "/" + jsonDataInicial.getInt("month")
									+ "/" + jsonDataInicial.getInt("year") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
				} catch (JSONException e) {
					erroDataInicial = true;
				}

				try {
					JSONObject jsonDataFinal = new JSONObject(dFinal);
					dataFinal = dataService.converterStringDate(jsonDataFinal.getInt("day") + "/"
							+ jsonDataFinal.getInt("month") + "/" + jsonDataFinal.getInt("year") + " 23:59:59",
							"dd/MM/yyyy HH:mm:ss");
				} catch (JSONException e) {
					erroDataFinal = true;
				}

			if(erroDataInicial) {
				try {
					// Second format for a bound whose JSON parse failed: a plain dd/MM/yyyy string
					// with the same time suffix. An IllegalArgumentException from the conversion
					// marks the bound as invalid.
					dataInicial = dataService.converterStringDate(dInicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
					erroDataInicial = false;
				}catch (IllegalArgumentException e) {
					erroDataInicial = true;
				}
			}
			
			if(erroDataFinal) {
				try {
					dataFinal = dataService.converterStringDate(dFinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
					erroDataFinal = false;
				}catch (IllegalArgumentException e) {
					erroDataFinal = true;
				}
			}
			
			if (!erroDataFinal && !erroDataInicial) {
				daoCriteria.consultarEntreDataHora(Contaconsumosped.class, "Contaconsumosped", "dataEntradaSaida",
						dataInicial, dataFinal);
			} else {

				// When neither bound could be read in either format, the request is rejected
				// instead of running without a date filter.
				if (erroDataInicial && erroDataFinal)
					throw new PreCondicaoException("Por favor, digite uma data válida.");

				Date dataConsultaInicial = null;
				Date dataConsultaFinal = null;

				// When only one bound is valid, the range shrinks to that single day. The valid
				// date is formatted back to dd/MM/yyyy and rebuilt with 00:00:00 and 23:59:59, so
				// a valid start of day D searches from D 00:00:00 to D 23:59:59.
				if (erroDataFinal) {
					dataConsultaInicial = dataInicial;
					dataConsultaFinal = dataService.converterStringDate(dataService.formatarData(dataConsultaInicial, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
				}
				if (erroDataInicial) {
					dataConsultaFinal = dataFinal;
					dataConsultaInicial = dataService.converterStringDate(dataService.formatarData(dataConsultaFinal, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
				}
				
				daoCriteria.consultarEntreDataHora(Contaconsumosped.class, "Contaconsumosped", "dataEntradaSaida",
						dataConsultaInicial, dataConsultaFinal);
			}

		} catch (CamposNaoPreenchidosException e) {
		}

		// Paging was set on the chain above from the page argument, and this call builds the JSON
		// list with the same rows-per-page value.
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	public Map detalhes(Integer id, HttpServletRequest request, HttpServletResponse response) {
		// Fetches a single record by id with all its fields. Money fields use the dinheiro format,
		// the three date fields the data format and aliquotaICMS the valor4casas format; idPessoa
		// is also returned so the client can reselect the supplier.
		CriteriaDAO<Contaconsumosped> daoCriteria = fabricaCriteria
				.criarCriteria(Contaconsumosped.class).join(Contaconsumosped.class, "fornecedoridPessoa", JoinType.INNER)
				.selecionarElementosRetorno(Contaconsumosped.class, "Contaconsumosped", new String[] { "id", "entrada",
						"codigoModelo", "codigoSituacao", "serie", "subserie", "codigoConsumo", "numeroDocumento",
						"dataEmissao", "dataEntradaSaida", "dataCadastro", "valorDocumento", "valorDesconto",
						"valorFornecidoConsumido", "valorServicoNaoTributadoICMS", "valorNomeTerceiros",
						"valorDespesaAcessoria", "valorBaseICMS", "valorICMS", "valorBaseICMSST", "valorICMSST",
						"valorPIS", "valorCOFINS", "tipoLigacao", "grupoTensao", "chaveDocumento", "finalidade",
						"chaveReferencia", "aliquotaICMS", "valorReducaoBaseICMS" })
				.joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.consultar(Contaconsumosped.class, "Contaconsumosped", "id", id)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome")
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia")
				.selecionarElementosRetorno(Pessoa.class, "pessoa", "idPessoa").aliasSelecao("nomeFantasia", "nome")
				.tratamentoEspecialJson("dinheiro", new String[] { "valorDocumento", "valorDesconto",
						"valorFornecidoConsumido", "valorServicoNaoTributadoICMS", "valorNomeTerceiros",
						"valorDespesaAcessoria", "valorBaseICMS", "valorICMS", "valorBaseICMSST", "valorICMSST",
						"valorPIS", "valorCOFINS", "valorReducaoBaseICMS" })
				.tratamentoEspecialJson("data", new String[] { "dataEmissao", "dataEntradaSaida", "dataCadastro" })
				.tratamentoEspecialJson("valor4casas", "aliquotaICMS");

		// Added after the id condition, so an id that belongs to another company matches no row.
		if (empresaNotaFiscalInterface != null) {
			Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "empresaIdPessoa", idEmpresa);
		}

		return daoCriteria.consultarUm(response);
	}

	public Map getFornecedorTypeahead(String search, Integer page, HttpServletRequest request,
			HttpServletResponse response) {
		Integer idEmpresa = null;

		if (empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}

		// The base query comes from spedInterface for the company. The inner join to
		// pessoajuridica keeps only legal-entity suppliers, and the search is a substring match on
		// nomeFantasia; a null search becomes the literal text %null%.
		CriteriaDAO<Pessoa> daoCriteria = spedInterface.getFornecedores(idEmpresa)
				.join(Pessoa.class, "pessoajuridica", JoinType.INNER)
				.selecionarElementosRetorno(Pessoa.class, "Pessoa", "idPessoa")
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia")
				.aliasSelecao("nomeFantasia", "nome")
				.consultar(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
	}

	public Map deletar(String id, HttpServletResponse resposta, HttpServletRequest request) {
		Map mapa = new HashMap<>();
		// The id arrives as text and is parsed here, so a non-numeric value throws
		// NumberFormatException before anything is loaded.
		Contaconsumosped nota = (Contaconsumosped) dao.encontrar(Integer.parseInt(id), Contaconsumosped.class);
		// Removes the record from the supplier's getNotafiscalservicoList collection in memory
		// before the entity is deleted.
		nota.getFornecedoridPessoa().getNotafiscalservicoList().remove(nota);

		// Logged before excluir, while the number and id can still be read from the loaded entity.
		log.registrarExclusao(nota.getNumeroDocumento(), nota.getId(), "Conta SPED", request);

		dao.excluir(nota);
		mapa.put("message", "Conta excluída com sucesso.");

		return mapa;
	}

	/**
	 * Builds export DTOs for records whose dataEmissao lies in the given range. The company filter
	 * uses the idEmpresa argument, not the request, and is applied only when the optional bean is
	 * present.
	 */
	public List<ContaConsumoSpedDTO> getContasDTO(Date dataInicial, Date dataFinal, Integer idEmpresa,
			HttpServletRequest request) {
		List<ContaConsumoSpedDTO> lista = new ArrayList<>();
		CriteriaDAO<Contaconsumosped> daoCriteria = fabricaCriteria.criarCriteria(Contaconsumosped.class)
				.consultarEntreDataHora(Contaconsumosped.class, "Contaconsumosped", "dataEmissao", dataInicial,
						dataFinal);
		if (empresaNotaFiscalInterface != null) {
			daoCriteria.consultar(Contaconsumosped.class, "Contaconsumosped", "empresaIdPessoa", idEmpresa);
		}

		for (Contaconsumosped conta : daoCriteria.fazerLista()) {
			ContaConsumoSpedDTO dto = new ContaConsumoSpedDTO();
			dto.setId(conta.getId());
			dto.setNumeroDocumento(conta.getNumeroDocumento());
			dto.setDataCadastro(dataService.formatarData(conta.getDataCadastro()));
			dto.setDataEmissao(dataService.formatarData(conta.getDataEmissao()));
			dto.setDataEntradaSaida(dataService.formatarData(conta.getDataEntradaSaida()));

			dto.setAliquotaICMS(conta.getAliquotaICMS());
			dto.setChaveDocumento(conta.getChaveDocumento());
			dto.setChaveReferencia(conta.getChaveReferencia());
			dto.setCodigoConsumo(conta.getCodigoConsumo());
			dto.setCodigoModelo(conta.getCodigoModelo());
			dto.setCodigoSituacao(conta.getCodigoSituacao());
			dto.setEntrada(conta.getEntrada());
			dto.setFinalidade(conta.getFinalidade());
			dto.setGrupoTensao(conta.getGrupoTensao());
			dto.setSerie(conta.getSerie());
			dto.setSubserie(conta.getSubserie());
			dto.setTipoAssinante(conta.getTipoAssinante());
			dto.setTipoLigacao(conta.getTipoLigacao());
			dto.setValorBaseICMS(conta.getValorBaseICMS());
			dto.setValorBaseICMSST(conta.getValorBaseICMSST());
			dto.setValorCOFINS(conta.getValorCOFINS());
			dto.setValorDesconto(conta.getValorDesconto());
			dto.setValorDespesaAcessoria(conta.getValorDespesaAcessoria());
			dto.setValorDocumento(conta.getValorDocumento());
			dto.setValorFornecidoConsumido(conta.getValorFornecidoConsumido());
			dto.setValorICMS(conta.getValorICMS());
			dto.setValorICMSST(conta.getValorICMSST());
			dto.setValorNomeTerceiros(conta.getValorNomeTerceiros());
			dto.setValorPIS(conta.getValorPIS());
			dto.setValorReducaoBaseICMS(conta.getValorReducaoBaseICMS());
			dto.setValorServicoNaoTributadoICMS(conta.getValorServicoNaoTributadoICMS());

			ParticipanteSpedDTO fornecedorDTO = new ParticipanteSpedDTO();
			// Supplier data comes from the Pessoa behind the Fornecedor: nome and cpf for an
			// individual, otherwise razaoSocial, cnpj and ie from pessoajuridica.
			Pessoa fornecedor = conta.getFornecedoridPessoa().getPessoa();
			
			if(!Objects.isNull(fornecedor.getPessoafisica())) {
				fornecedorDTO.setNome(fornecedor.getPessoafisica().getNome());
				fornecedorDTO.setCpf(fornecedor.getPessoafisica().getCpf());
			}else {
				fornecedorDTO.setNome(fornecedor.getPessoajuridica().getRazaoSocial());
				fornecedorDTO.setCnpj(fornecedor.getPessoajuridica().getCnpj());
				fornecedorDTO.setIe(fornecedor.getPessoajuridica().getIe());						
			}
			
			// A supplier with no address aborts the whole export with PreCondicaoException, so no
			// partial list is returned. When there are several addresses, only the first is used.
			if(fornecedor.getEnderecoList().size() == 0)
				throw new PreCondicaoException("Por favor, preencha o endereço do fornecedor com ID: "+fornecedor.getIdPessoa());
			
			Endereco endereco = fornecedor.getEnderecoList().get(0);

			fornecedorDTO.setBairro(endereco.getBairro());
			fornecedorDTO.setCodMun(endereco.getCodigoMunicipio());
			fornecedorDTO.setComplemento(endereco.getComplemento());
			fornecedorDTO.setEndereco(endereco.getRua());
			fornecedorDTO.setNumero(endereco.getNumero());
			fornecedorDTO.setEstado(endereco.getEstado());

			dto.setFornecedor(fornecedorDTO);
			lista.add(dto);
		}

		return lista;
	}
}
