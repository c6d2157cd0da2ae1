/*
 * Chooses which tax category (ICMS, COFINS, PIS, CFOP or IPI) applies to a nota fiscal item by
 * checking stored category rules against the rules that hold for the note. It also groups the rule
 * enum for display and runs a person typeahead search. Each getCategoriaX method tries three
 * sources in order: the categories linked to the Impostoitem, then default (padrao) categories
 * whose rules all hold, then a default category with no rules. A rule holds when it is in the list
 * built by getListaRegraValida, except DESTINATARIO, which holds when the rule's person has the
 * note recipient's CPF or CNPJ. Queries go through CriteriaDAO objects built per call by
 * fabricaCriteria, and the dao is used for direct loads and saves.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.RegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.TipoRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaipi;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariaipi;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariapis;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.util.Verificar;
import br.com.zalnolio.cronos.ws.dto.DestinatarioNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegracategoriaNotaFiscalService {

	/**
	 * Every method here builds its own CriteriaDAO from this factory, so no query state carries
	 * over between calls.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;

	/**
	 * Used to load an Impostoitem by id and to insert missing rule rows.
	 */
	@Autowired
	private DAOBase dao;

	/**
	 * Optional bean. When no implementation exists this stays null and person searches are not
	 * limited to a company.
	 */
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

	/**
	 * Groups enum constants in declaration order. Constants without a tipo become top-level
	 * entries, and constants with a tipo go into their tipo's list. For example, the order A (tipo
	 * T), B (no tipo), C (tipo T) gives [T{A, C}, B].
	 */
	public List<TipoRegraCategoriaImpostoDTO> getListaTipoRegraDTO() {
		List<TipoRegraCategoriaImpostoDTO> listaTipo = new ArrayList<>();

		for (RegraCategoriaNotaFiscalEnum regraPadrao : RegraCategoriaNotaFiscalEnum.values()) {
			RegraCategoriaImpostoDTO regra = new RegraCategoriaImpostoDTO(regraPadrao.nome, regraPadrao.descricao,
					regraPadrao.info);

			// Entries built for constants without a tipo carry their own info and get no rule
			// list.
			if (regraPadrao.tipo == null) {
				TipoRegraCategoriaImpostoDTO tipo = new TipoRegraCategoriaImpostoDTO(regraPadrao.nome,
						regraPadrao.descricao, regraPadrao.info);
				listaTipo.add(tipo);
			} else {
				TipoRegraCategoriaImpostoDTO tipo = new TipoRegraCategoriaImpostoDTO(regraPadrao.tipo.nome,
						regraPadrao.tipo.descricao, "");
				// The search depends on TipoRegraCategoriaImpostoDTO equality, so a new group is
				// added only when no equal entry is already in the list.
				Integer indexOfTipo = listaTipo.indexOf(tipo);

				if (indexOfTipo >= 0) {
					listaTipo.get(indexOfTipo).getListaRegra().add(regra);
				} else {
					List<RegraCategoriaImpostoDTO> regraList = new ArrayList<>();
					regraList.add(regra);
					tipo.setListaRegra(regraList);
					listaTipo.add(tipo);
				}
			}
		}
		return listaTipo;
	}
	
	/**
	 * Returns the stored row whose nome equals the enum's nome, creating it the first time that
	 * rule is requested.
	 */
	public Regracategoriatributaria getRegraCategoriaTributaria(RegraCategoriaNotaFiscalEnum regra) {
		CriteriaDAO<Regracategoriatributaria> criteriaDAO = fabricaCriteria.criarCriteria(Regracategoriatributaria.class);
		criteriaDAO.consultar(Regracategoriatributaria.class, "regra", "nome", regra.nome);
		Regracategoriatributaria regracategoria = null;
		
		try {
			// An empty result makes get(0) throw, and that exception triggers the insert. With
			// several matches, the first row returned is used.
			regracategoria = criteriaDAO.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			regracategoria = salvarRegraCategoriaTributaria(regra);
		}
		
		return regracategoria;
	}
	
	/**
	 * Saves a new row holding only the enum's nome and returns the same instance.
	 */
	@Transactional
	private Regracategoriatributaria salvarRegraCategoriaTributaria(RegraCategoriaNotaFiscalEnum regra) {
		Regracategoriatributaria regracategoria = new Regracategoriatributaria();
		regracategoria.setNome(regra.nome);
		dao.salvar(regracategoria);
		return regracategoria;
	}
	
	/**
	 * Returns one page of people for a typeahead, searching physical and legal persons together.
	 */
	public Map consultarPessoaTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta,
			HttpServletRequest request) {
		CriteriaDAO<Pessoa> criteriaDAO;
		// With no company bean every Pessoa is searched. Otherwise the criteria comes from the
		// interface, scoped to the company it resolves from the request.
		if (empresaNotaFiscalInterface == null) {
			criteriaDAO = fabricaCriteria.criarCriteria(Pessoa.class);
		} else {
			Integer idEmpresa = null;
			if (empresaNotaFiscalInterface != null) {
				idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			}
			criteriaDAO = empresaNotaFiscalInterface.criarCriteriaPessoa(idEmpresa);
		}
		// Left joins keep people who have only physical or only legal data. The aliases fold
		// nomeFantasia into nome, and cpf and cnpj into cpfcnpj, so every JSON row has the same
		// keys.
		criteriaDAO.join(Pessoa.class, "pessoafisica", JoinType.LEFT).join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] { "nomeFantasia", "cnpj" })
				.selecionarElementosRetorno(Pessoa.class, "pessoa", new String[] { "idPessoa" })
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] { "nome", "cpf" })
				.aliasSelecao("nomeFantasia", "nome").aliasSelecao("cpf", "cpfcnpj").aliasSelecao("cnpj", "cpfcnpj")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
		// The search text is matched against either the physical person's nome or the legal
		// person's nomeFantasia.
		criteriaDAO.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica",
				"nomeFantasia", search);
		// The page size and the response object are passed along to build the JSON result.
		return criteriaDAO.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}

	/**
	 * First checks the item's own ICMS categories, then default categories with matching rules,
	 * then a default category with no rules. Returns null only if those queries find nothing
	 * without throwing.
	 */
	@Transactional(readOnly = true)
	public Categoriatributariaicms getCategoriaICMS(Integer idEmpresa, Integer idImpostoItem,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, List<String> listaConsultaRegra, NotaFiscalDTO notaDTO) {
		Categoriatributariaicms categoria = null;

		if (idImpostoItem != null) {
			Categoriatributariaicms categoriatodoscasos = null;
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);
			// Calling size() loads the collection before it is checked and iterated.
			impostoItem.getCategoriatributariaicmsList().size();

			if (!impostoItem.getCategoriatributariaicmsList().isEmpty()) {
				for (Categoriatributariaicms categoriatributariaicms : impostoItem.getCategoriatributariaicmsList()) {
					categoriatributariaicms.getRegracategoriatributariaicmsList().size();

					// A category with no rules fits every case and is kept as a fallback. If
					// several exist, the last one seen is kept. The first category with rules that
					// all hold ends the loop.
					if (categoriatributariaicms.getRegracategoriatributariaicmsList().isEmpty()) {
						categoriatodoscasos = categoriatributariaicms;
					} else if (categoriaICMSValida(categoriatributariaicms, listaRegraValida, notaDTO)) {
						categoria = categoriatributariaicms;
						break;
					}
				}
				// The item has ICMS categories but none fits. The rule-free fallback is used, or
				// the lookup fails. An item with an empty list skips this and falls through to the
				// default queries.
				if (categoria == null) {
					if (categoriatodoscasos == null) {
						throw new PreCondicaoException("Não há nenhuma categoria de ICMS para essa nota fiscal. "
								+ "Por favor, verifique o cadastro das categoras de ICMS.");
					}
					categoria = categoriatodoscasos;
				}
			}
		}

		if (categoria != null) {
			return categoria;
		}

		// Reached when idImpostoItem is null or the item has no ICMS categories.
		categoria = (Categoriatributariaicms) consultarCategoriaRegras(Categoriatributariaicms.class, "icms", listaConsultaRegra,
				listaRegraValida, notaDTO, idEmpresa);

		// consultarCategoriaPadrao throws NotaFiscalException when no rule-free default ICMS
		// category exists.
		if (categoria == null) {
			categoria = (Categoriatributariaicms) consultarCategoriaPadrao(Categoriatributariaicms.class, "icms", idEmpresa);
		}

		return categoria;
	}

	/**
	 * A category is valid only if every stored rule holds. A null or empty rule list counts as
	 * valid. For example, rules [DESTINATARIO, X] with X missing from listaRegraValida return
	 * false when X is checked.
	 */
	@Transactional(readOnly = true)
	private boolean categoriaICMSValida(Categoriatributariaicms categoria, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			NotaFiscalDTO notaDTO) {
		boolean valida = true;

		if (categoria.getRegracategoriatributariaicmsList() != null) {
			categoria.getRegracategoriatributariaicmsList().size();
			for (Regracategoriatributariaicms regraCadastrada : categoria.getRegracategoriatributariaicmsList()) {
				RegraCategoriaNotaFiscalEnum regraVerificar = RegraCategoriaNotaFiscalEnum
						.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());
				if (!possuiRegra(regraVerificar, listaRegraValida, regraCadastrada.getPessoaidPessoa(), notaDTO)) {
					valida = false;
					break;
				}
			}
		}

		return valida;
	}

	/**
	 * Same three-step lookup as getCategoriaICMS, applied to the item's COFINS categories.
	 */
	@Transactional(readOnly = true)
	public Categoriatributariacofins getCategoriaCOFINS(Integer idEmpresa, Integer idImpostoItem,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, List<String> listaConsultaRegra, NotaFiscalDTO notaDTO) {
		Categoriatributariacofins categoria = null;
		if (idImpostoItem != null) {
			Categoriatributariacofins categoriatodoscasos = null;
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);
			impostoItem.getCategoriatributariacofinsList().size();

			if (!impostoItem.getCategoriatributariacofinsList().isEmpty()) {
				for (Categoriatributariacofins categoriatributariacofins : impostoItem.getCategoriatributariacofinsList()) {
					categoriatributariacofins.getRegracategoriatributariacofinsList().size();
					if (categoriatributariacofins.getRegracategoriatributariacofinsList().isEmpty()) {
						categoriatodoscasos = categoriatributariacofins;
					} else if (categoriaCOFINSValida(categoriatributariacofins, listaRegraValida, notaDTO)) {
						categoria = categoriatributariacofins;
						break;
					}
				}
				// As with ICMS, an item whose COFINS categories all fail and include no rule-free
				// one causes a PreCondicaoException.
				if (categoria == null) {
					if (categoriatodoscasos == null) {
						throw new PreCondicaoException("Não há nenhuma categoria de COFINS para essa nota fiscal. "
								+ "Por favor, verifique o cadastro das categoras de COFINS.");
					}
					categoria = categoriatodoscasos;
				}
			}
		}

		if (categoria != null) {
			return categoria;
		}
		categoria = (Categoriatributariacofins) consultarCategoriaRegras(Categoriatributariacofins.class, "cofins",
				listaConsultaRegra, listaRegraValida, notaDTO, idEmpresa);
		if (categoria == null) {
			categoria = (Categoriatributariacofins) consultarCategoriaPadrao(Categoriatributariacofins.class, "cofins", idEmpresa);
		}

		return categoria;
	}

	/**
	 * Every stored COFINS rule must hold. A null or empty rule list counts as valid.
	 */
	@Transactional(readOnly = true)
	private boolean categoriaCOFINSValida(Categoriatributariacofins categoria, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			NotaFiscalDTO notaDTO) {
		boolean valida = true;

		if (categoria.getRegracategoriatributariacofinsList() != null) {
			categoria.getRegracategoriatributariacofinsList().size();
			for (Regracategoriatributariacofins regraCadastrada : categoria.getRegracategoriatributariacofinsList()) {
				RegraCategoriaNotaFiscalEnum regraVerificar = RegraCategoriaNotaFiscalEnum
						.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());

				if (!possuiRegra(regraVerificar, listaRegraValida, regraCadastrada.getPessoaidPessoa(), notaDTO)) {
					valida = false;
					break;
				}
			}
		}

		return valida;
	}

	/**
	 * Same three-step lookup as getCategoriaICMS, applied to the item's PIS categories.
	 */
	@Transactional(readOnly = true)
	public Categoriatributariapis getCategoriaPIS(Integer idEmpresa, Integer idImpostoItem,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, List<String> listaConsultaRegra, NotaFiscalDTO notaDTO) {
		Categoriatributariapis categoria = null;

		if (idImpostoItem != null) {
			Categoriatributariapis categoriatodoscasos = null;
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);
			impostoItem.getCategoriatributariapisList().size();

			if (!impostoItem.getCategoriatributariapisList().isEmpty()) {
				for (Categoriatributariapis categoriatributariapis : impostoItem.getCategoriatributariapisList()) {
					categoriatributariapis.getRegracategoriatributariapisList().size();

					if (categoriatributariapis.getRegracategoriatributariapisList().isEmpty()) {
						categoriatodoscasos = categoriatributariapis;
					} else if (categoriaPISValida(categoriatributariapis, listaRegraValida, notaDTO)) {
						categoria = categoriatributariapis;
						break;
					}
				}
				// An item whose PIS categories all fail and include no rule-free one causes a
				// PreCondicaoException.
				if (categoria == null) {
					if (categoriatodoscasos == null) {
						throw new PreCondicaoException("Não há nenhuma categoria de PIS para essa nota fiscal. "
								+ "Por favor, verifique o cadastro das categoras de PIS.");
					}
					categoria = categoriatodoscasos;
				}
			}
		}
		if (categoria != null) {
			return categoria;
		}

		categoria = (Categoriatributariapis) consultarCategoriaRegras(Categoriatributariapis.class, "pis", listaConsultaRegra,
				listaRegraValida, notaDTO, idEmpresa);
		if (categoria == null) {
			categoria = (Categoriatributariapis) consultarCategoriaPadrao(Categoriatributariapis.class, "pis", idEmpresa);
		}

		return categoria;
	}

	/**
	 * Every stored PIS rule must hold. A null or empty rule list counts as valid.
	 */
	@Transactional(readOnly = true)
	private boolean categoriaPISValida(Categoriatributariapis categoria, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			NotaFiscalDTO notaDTO) {
		boolean valida = true;

		if (categoria.getRegracategoriatributariapisList() != null) {
			categoria.getRegracategoriatributariapisList().size();
			for (Regracategoriatributariapis regraCadastrada : categoria.getRegracategoriatributariapisList()) {
				RegraCategoriaNotaFiscalEnum regraVerificar = RegraCategoriaNotaFiscalEnum
						.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());
				if (!possuiRegra(regraVerificar, listaRegraValida, regraCadastrada.getPessoaidPessoa(), notaDTO)) {
					valida = false;
					break;
				}
			}
		}

		return valida;
	}

	/**
	 * Same three-step lookup as getCategoriaICMS, applied to the item's CFOP categories.
	 */
	@Transactional(readOnly = true)
	public Categoriatributariacfop getCategoriaCFOP(Integer idEmpresa, Integer idImpostoItem,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, List<String> listaConsultaRegra, NotaFiscalDTO notaDTO) {
		Categoriatributariacfop categoria = null;
		if (idImpostoItem != null) {
			Categoriatributariacfop categoriatodoscasos = null;
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);
			impostoItem.getCategoriatributariacfopList().size();

			if (!impostoItem.getCategoriatributariacfopList().isEmpty()) {
				for (Categoriatributariacfop categoriatributariacfop : impostoItem.getCategoriatributariacfopList()) {
					categoriatributariacfop.getRegracategoriatributariacfopList().size();

					if (categoriatributariacfop.getRegracategoriatributariacfopList().isEmpty()) {
						categoriatodoscasos = categoriatributariacfop;
					} else if (categoriaCFOPValida(categoriatributariacfop, listaRegraValida, notaDTO)) {
						categoria = categoriatributariacfop;
						break;
					}
				}
				// An item whose CFOP categories all fail and include no rule-free one causes a
				// PreCondicaoException.
				if (categoria == null) {
					if (categoriatodoscasos == null) {
						throw new PreCondicaoException("Não há nenhuma categoria de CFOP para essa nota fiscal. "
								+ "Por favor, verifique o cadastro das categoras de CFOP.");
					}
					categoria = categoriatodoscasos;
				}
			}
		}
		if (categoria != null) {
			return categoria;
		}

		categoria = (Categoriatributariacfop) consultarCategoriaRegras(Categoriatributariacfop.class, "cfop", listaConsultaRegra,
				listaRegraValida, notaDTO, idEmpresa);
		if (categoria == null) {
			categoria = (Categoriatributariacfop) consultarCategoriaPadrao(Categoriatributariacfop.class, "cfop", idEmpresa);
		}

		return categoria;
	}

	/**
	 * Unlike the other validators, this one loads the rule rows with a query on the category id
	 * instead of iterating the mapped collection. The collection is only checked for null. Zero
	 * rows returned means the category is valid.
	 */
	private boolean categoriaCFOPValida(Categoriatributariacfop categoria, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			NotaFiscalDTO notaDTO) {
		boolean valida = true;

		if (categoria.getRegracategoriatributariacfopList() != null) {
			CriteriaDAO<Regracategoriatributariacfop> criteria = fabricaCriteria.criarCriteria(Regracategoriatributariacfop.class);
			criteria.consultar(Regracategoriatributariacfop.class, "Regracategoriatributariacfop", "categoriatributariacfop",
					categoria.getId());

			for (Regracategoriatributariacfop regraCadastrada : criteria.fazerLista()) {
				RegraCategoriaNotaFiscalEnum regraVerificar = RegraCategoriaNotaFiscalEnum
						.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());
				if (!possuiRegra(regraVerificar, listaRegraValida, regraCadastrada.getPessoaidPessoa(), notaDTO)) {
					valida = false;
					break;
				}
			}
		}

		return valida;
	}
	
	/**
	 * Returns the first default item category, limited to the company when idEmpresa is given.
	 */
	public Categoriatributariaitem getCategoriaItem(Integer idEmpresa) {
		Categoriatributariaitem categoria;
		
		try {
			CriteriaDAO<Categoriatributariaitem> criteriaImposto = fabricaCriteria.criarCriteria(Categoriatributariaitem.class);
			criteriaImposto.consultar(Categoriatributariaitem.class, "categoria", "padrao", true);
			
			if (idEmpresa != null) {
				criteriaImposto.consultar(Categoriatributariaitem.class, "categoria", "empresaIdPessoa", idEmpresa);
			}
			
			// An empty result makes get(0) throw, and that exception is turned into a
			// NotaFiscalException asking for the category to be registered.
			categoria = criteriaImposto.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			throw new NotaFiscalException(
					"Nenhuma categoria de Item cadastrada, por favor, faça o cadastro antes de emitir a nota.");
		}
		return categoria;
	}

	/**
	 * Builds the list that possuiRegra checks stored rules against.
	 */
	public List<RegraCategoriaNotaFiscalEnum> getListaRegraValida(EmissaoNotaFiscalDTO emissaoNotaDTO, NotaFiscalDTO notaDTO) {
		List<RegraCategoriaNotaFiscalEnum> listaRegraValida = new ArrayList<>();

		for (RegraCategoriaNotaFiscalEnum value : RegraCategoriaNotaFiscalEnum.values()) {
			switch (value) {
			// DESTINATARIO is always included because whether it holds depends on the person on
			// each stored rule, which verificarDestinatario checks later.
			case DESTINATARIO:
				listaRegraValida.add(value);
				break;
			default:
				// Every other constant is included only when its own regraValida accepts this note
				// and emission data.
				if (value.regraValida(notaDTO, emissaoNotaDTO)) {
					listaRegraValida.add(value);
				}
				break;
			}
		}
		return listaRegraValida;
	}

	/**
	 * Finds the first default category of the given class that has a rule named in listaConsulta
	 * and whose rules all hold. The sufixo builds property names. For example, "icms" joins
	 * regracategoriatributariaicmsList and uses the alias categoriatributariaicms. Grouping by id
	 * gives one row per category despite the joins.
	 */
	@SuppressWarnings("unchecked")
	private <T> T consultarCategoriaRegras(Class classe, String sufixo, List<String> listaConsulta,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, NotaFiscalDTO notaDTO, Integer idEmpresa) {
		T categoria = null;

		CriteriaDAO<T> criteriaCategorias = fabricaCriteria.criarCriteria(classe)
				.join(classe, "regracategoriatributaria" + sufixo + "List", JoinType.INNER)
				.joinSecundario("regracategoriatributaria" + sufixo + "List", "regracategoriatributaria", JoinType.INNER)
				.consultar(classe, "categoriatributaria" + sufixo, "padrao", true).agrupar(classe, "categoriatributaria" + sufixo, "id");
		// Here a category qualifies if any one of its rules is named in listaConsulta. The loop
		// below then requires all of its rules to hold.
		criteriaCategorias.consultarOu(Regracategoriatributaria.class, "regracategoriatributaria", "nome", listaConsulta);

		if (idEmpresa != null) {
			criteriaCategorias.consultar(classe, "categoriatributaria" + sufixo, "empresaIdPessoa", idEmpresa);
		}

		List<T> listaCategorias = (List<T>) criteriaCategorias.fazerLista();

		// Validation is chosen by the runtime type, and the first valid category wins. A class not
		// listed here, or no valid category, returns null.
		for (T cat : listaCategorias) {
			if (cat instanceof Categoriatributariaicms) {
				if (categoriaICMSValida((Categoriatributariaicms) cat, listaRegraValida, notaDTO)) {
					categoria = cat;
					break;
				}
			} else if (cat instanceof Categoriatributariacofins) {
				if (categoriaCOFINSValida((Categoriatributariacofins) cat, listaRegraValida, notaDTO)) {
					categoria = cat;
					break;
				}
			} else if (cat instanceof Categoriatributariapis) {
				if (categoriaPISValida((Categoriatributariapis) cat, listaRegraValida, notaDTO)) {
					categoria = cat;
					break;
				}
			} else if (cat instanceof Categoriatributariacfop) {
				if (categoriaCFOPValida((Categoriatributariacfop) cat, listaRegraValida, notaDTO)) {
					categoria = cat;
					break;
				}
			} else if (cat instanceof Categoriatributariaipi) {
				if (categoriaIPIValida((Categoriatributariaipi) cat, listaRegraValida, notaDTO)) {
					categoria = cat;
					break;
				}
			}
		}

		return categoria;
	}

	/**
	 * Returns the first default category of the given class that has no rules, limited to the
	 * company when idEmpresa is given.
	 */
	@SuppressWarnings("unchecked")
	private <T> T consultarCategoriaPadrao(Class classe, String sufixo, Integer idEmpresa) {
		T categoria = null;

		// Left joins combined with a null rule name keep only categories with no rule rows.
		CriteriaDAO<T> criteriaTodosCasos = fabricaCriteria.criarCriteria(classe)
				.join(classe, "regracategoriatributaria" + sufixo + "List", JoinType.LEFT)
				.joinSecundario("regracategoriatributaria" + sufixo + "List", "regracategoriatributaria", JoinType.LEFT)
				.consultar(classe, "categoriatributaria" + sufixo, "padrao", true)
				.campoNulo(Regracategoriatributaria.class, "regracategoriatributaria", "nome")
				.agrupar(classe, "categoriatributaria" + sufixo, "id");

		if (idEmpresa != null) {
			criteriaTodosCasos.consultar(classe, "categoriatributaria" + sufixo, "empresaIdPessoa", idEmpresa);
		}

		try {
			categoria = criteriaTodosCasos.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			// For IPI, a missing default returns null instead of throwing. Every other sufixo
			// requires the default to exist.
			if (!sufixo.equals("ipi")) {
				throw new NotaFiscalException("Nenhuma categoria padrão de " + sufixo.toUpperCase()
						+ " cadastrada, por favor, faça o cadastro antes de emitir a nota, ou preencha as informações manualmente.");
			}
		}

		return categoria;
	}

	/**
	 * DESTINATARIO is decided by comparing the rule's person with the note's recipient. Every
	 * other rule holds only if it appears in listaRegraValida.
	 */
	private boolean possuiRegra(RegraCategoriaNotaFiscalEnum regraVerificar, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			Pessoa pessoa, NotaFiscalDTO notaDTO) {
		boolean encontrou = false;

		if (!regraVerificar.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
			for (RegraCategoriaNotaFiscalEnum enumRegra : listaRegraValida) {
				if (regraVerificar.equals(enumRegra)) {
					encontrou = true;
					break;
				}
			}
		} else {
			encontrou = verificarDestinatario(pessoa, notaDTO);
		}

		return encontrou;
	}

	/**
	 * Matches when the person's CPF, or CNPJ for a legal person, equals the recipient's value. A
	 * null person or a null recipient never matches.
	 */
	private boolean verificarDestinatario(Pessoa pessoa, NotaFiscalDTO notaDTO) {
		boolean encontrouRegra = false;
		DestinatarioNotaFiscalDTO destinatarioDTO = notaDTO.getDestinatario();

		if (pessoa != null && destinatarioDTO != null) {
			// Physical data is checked first, so a person with both kinds of data is compared only
			// by CPF.
			if (pessoa.getPessoafisica() != null) {
				try {
					// The comparison is exact string equality. A CamposNaoPreenchidosException
					// from verificarVazio is caught and leaves the rule unmatched.
					if (Verificar.verificarVazio(pessoa.getPessoafisica().getCpf()).equals(destinatarioDTO.getCPF())) {
						encontrouRegra = true;
					}
				} catch (CamposNaoPreenchidosException e) {
				}
			} else if (pessoa.getPessoajuridica() != null) {
				try {
					// A CamposNaoPreenchidosException from verificarVazio for the CNPJ is also
					// caught and leaves the rule unmatched.
					if (Verificar.verificarVazio(pessoa.getPessoajuridica().getCnpj()).equals(destinatarioDTO.getCNPJ())) {
						encontrouRegra = true;
					}
				} catch (CamposNaoPreenchidosException e) {
				}
			}
		}

		return encontrouRegra;
	}
	
	/**
	 * Same order as the other lookups, with two differences: a missing item or list is tolerated,
	 * and no exception is thrown, so the result can be null.
	 */
	@Transactional(readOnly = true)
	public Categoriatributariaipi getCategoriaIPI(Integer idEmpresa, Integer idImpostoItem,
			List<RegraCategoriaNotaFiscalEnum> listaRegraValida, List<String> listaConsultaRegra, NotaFiscalDTO notaDTO) {
		Categoriatributariaipi categoria = null;

		if (idImpostoItem != null) {
			Categoriatributariaipi categoriatodoscasos = null;
			Impostoitem impostoItem = dao.encontrar(idImpostoItem, Impostoitem.class);

			// Guards against a null Impostoitem or a null IPI category list. Both fall through to
			// the default queries.
			if (!Objects.isNull(impostoItem) && !Objects.isNull(impostoItem.getCategoriatributariaipiList())) {
				impostoItem.getCategoriatributariaipiList().size();

				if (!impostoItem.getCategoriatributariaipiList().isEmpty()) {
					for (Categoriatributariaipi categoriatributariaipi : impostoItem.getCategoriatributariaipiList()) {
						categoriatributariaipi.getRegracategoriatributariaipiList().size();
						if (categoriatributariaipi.getRegracategoriatributariaipiList().isEmpty()) {
							categoriatodoscasos = categoriatributariaipi;
						} else if (categoriaIPIValida(categoriatributariaipi, listaRegraValida, notaDTO)) {
							categoria = categoriatributariaipi;
							break;
						}
					}
					// Without a valid category or a rule-free fallback, the code continues to the
					// default queries, which return null for IPI when nothing is found.
					if (categoria == null && categoriatodoscasos != null) {
						categoria = categoriatodoscasos;
					}
				}
			}
		}

		if (categoria != null) {
			return categoria;
		}

		categoria = (Categoriatributariaipi) consultarCategoriaRegras(Categoriatributariaipi.class, "ipi", listaConsultaRegra,
				listaRegraValida, notaDTO, idEmpresa);

		if (categoria == null) {
			categoria = (Categoriatributariaipi) consultarCategoriaPadrao(Categoriatributariaipi.class, "ipi", idEmpresa);
		}

		return categoria;
	}
	
	/**
	 * Every stored IPI rule must hold. A null or empty rule list counts as valid.
	 */
	@Transactional(readOnly = true)
	private boolean categoriaIPIValida(Categoriatributariaipi categoria, List<RegraCategoriaNotaFiscalEnum> listaRegraValida,
			NotaFiscalDTO notaDTO) {
		boolean valida = true;

		if (categoria.getRegracategoriatributariaipiList() != null) {
			categoria.getRegracategoriatributariaipiList().size();
			for (Regracategoriatributariaipi regraCadastrada : categoria.getRegracategoriatributariaipiList()) {
				RegraCategoriaNotaFiscalEnum regraVerificar = RegraCategoriaNotaFiscalEnum
						.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());
				if (!possuiRegra(regraVerificar, listaRegraValida, regraCadastrada.getPessoaidPessoa(), notaDTO)) {
					valida = false;
					break;
				}
			}
		}

		return valida;
	}
}
