/*
 * Keeps one revenue record per month and year, and keeps the contracting company's rolling
 * twelve-month revenue total in step with those records. Records change through manual creation
 * from JSON, deletion by id, and invoice issue or cancellation, which adds to or subtracts from
 * the month's amount. After a change, calcularFaturamentosUltimos12Meses sums the records of the
 * current month and the eleven months before it, then writes that sum onto the company. Creation,
 * invoice issue and cancellation run that recalculation only when the changed month lies inside
 * that window; deletion always runs it. Listing returns a paginated JSON page ordered newest
 * first.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Faturamento;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FaturamentoEmpresaService {

	/**
	 * Generic persistence used for save, update, delete and lookup by id of both Faturamento and
	 * Empresacontratante.
	 */
	@Autowired
	private DAOBase dao;

	/**
	 * Source of the system's current date and of the month and year arithmetic behind the
	 * twelve-month window.
	 */
	@Autowired
	private DataService dataService;

	/**
	 * Creates a new CriteriaDAO for each query, so filters added in one method never leak into
	 * another.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private LogService log;

	@Autowired
	private JsonConversor conversor;

	/**
	 * Supplies the single Empresacontratante whose twelve-month total is overwritten on every
	 * recalculation.
	 */
	@Autowired
	private EmpresaPetalaJPA empresaService;

	/**
	 * Rejects a second record for the same month and year with PreCondicaoException; the
	 * uniqueness check and the insert share one transaction.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(String body) {

		Faturamento faturamento = conversor.converterObjeto(body, Faturamento.class);

		CriteriaDAO<Faturamento> daoCriteria = fabricaCriteria.criarCriteria(Faturamento.class)

				.consultar(Faturamento.class, "Faturamento", "mes", faturamento.getMes())
				.consultar(Faturamento.class, "Faturamento", "ano", faturamento.getAno());

		// A count of zero is the only case that inserts; any existing record for that month and
		// year, even several, falls through to the exception at the end.
		if (daoCriteria.contarResultados() == 0) {

			// The creation date is always set from the system clock, and sistema is forced to
			// false, whatever the JSON body carried.
			faturamento.setDataCadastro(dataService.getDataSistema());
			faturamento.setSistema(false);
			// Saving first lets the recalculation below include this new record and fills in the
			// id returned in the map.
			dao.salvar(faturamento);

			// The window runs from the first day of the month eleven months back up to the current
			// instant. On the 15th of month M, a record for M qualifies because M's first day is
			// not after now. A record for M+1 is skipped because its first day lies in the future,
			// and a record for M-12 is skipped because it falls before the lower bound.
			Date dataFaturamento = dataService.getDataMesInicial(faturamento.getMes(), faturamento.getAno());
			Date dataAtual = dataService.getDataSistema();
			Date dataMinima = dataService.somarMeses(dataAtual, -11);
			// Rounding the lower bound to the first day of its month keeps the whole oldest month
			// in the window, not just the part after today's day number.
			dataMinima = dataService.getDataMesInicial(dataService.getMes(dataMinima), dataService.getAno(dataMinima));
			if (dataFaturamento.compareTo(dataMinima) >= 0 && dataFaturamento.compareTo(dataAtual) <= 0) {

				this.calcularFaturamentosUltimos12Meses(dataAtual);
			}

			Map mapa = new HashMap();
			mapa.put("idFaturamento", faturamento.getIdfaturamento());
			mapa.put("message", "Faturamento cadastrado com sucesso.");

			return mapa;
		}

		throw new PreCondicaoException("Já existe um faturamento cadastrado para essa data.");
	}

	/**
	 * Calls the other overload through this, so the proxy is bypassed and both run in this
	 * method's single transaction; the audit log then records the new id.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(String body, HttpServletRequest request) {

		Map mapa = this.cadastrar(body);
		// Relies on the map from cadastrar(String) holding the id under idFaturamento as an
		// Integer; another type there fails the cast.
		log.registrarCadastro((Integer) mapa.get("idFaturamento"), "Faturamento", request);

		return mapa;
	}

	/**
	 * Returns one page of records. Only the listed columns are selected, faturamento is formatted
	 * as money, and rows are sorted by year and then month, both descending, so the latest month
	 * comes first.
	 */
	public Map consultar(Integer page) {

		CriteriaDAO<Faturamento> daoCriteria = fabricaCriteria.criarCriteria(Faturamento.class)

				.selecionarElementosRetorno(Faturamento.class, "Faturamento", new String[] { "faturamento", "mes", "ano",
						"idfaturamento", "sistema" })

				.tratamentoEspecialJson("dinheiro", new String[] { "faturamento" })

				.ordenarDecrescente(Faturamento.class, "Faturamento", new String[] { "ano", "mes" })
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// Passes the page size again, together with the offset-limited query, to fazerListaJson,
		// which builds the map returned to the caller.
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina);
	}

	/**
	 * Deletes by id and then always recalculates the twelve-month total, without checking whether
	 * the removed month was inside the window.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(String id, HttpServletRequest request) {

		Map mapa = new HashMap();

		// Integer.parseInt throws NumberFormatException for a non-numeric id before any lookup or
		// deletion is tried.
		Faturamento faturamento = dao.encontrar(Integer.parseInt(id), Faturamento.class);

		Date dataAtual = dataService.getDataSistema();
		// The delete must come before the recalculation, because the new total has to leave the
		// removed record out.
		dao.excluir(faturamento);
		this.calcularFaturamentosUltimos12Meses(dataAtual);

		mapa.put("message", "Faturamento excluído com sucesso.");
		log.registrarLogEspecifico("O Faturamento de ID " + id + " foi excluido.", "Faturamento", request);
		return mapa;
	}

	/**
	 * Adds an invoice amount to the revenue of the invoice's month. If that month has no record
	 * yet, one is created with a zero amount first, so the addition always has a base.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void cadastrarAPartirNotaFiscal(Date data, BigDecimal valor) {

		Faturamento faturamento = null;

		Integer ano = dataService.getAno(data);
		Integer mes = dataService.getMes(data);

		CriteriaDAO<Faturamento> daoCriteria = fabricaCriteria.criarCriteria(Faturamento.class)

				.consultar(Faturamento.class, "Faturamento", "mes", mes)
				.consultar(Faturamento.class, "Faturamento", "ano", ano);

		// With no record, a zeroed one is created and saved. Otherwise the first record of the
		// result list is used, even when more than one exists.
		if (daoCriteria.contarResultados() == 0) {

			faturamento = new Faturamento();
			faturamento.setSistema(false);
			faturamento.setAno(ano);
			faturamento.setMes(mes);
			faturamento.setFaturamento(BigDecimal.ZERO);
			faturamento.setDataCadastro(dataService.getDataSistema());
			dao.salvar(faturamento);

		} else {

			faturamento = daoCriteria.fazerLista().get(0);
		}

		// BigDecimal.add returns a new value. For a fresh record, 0 plus an invoice of 150.00
		// stores 150.00, and a second invoice of 50.00 in the same month raises it to 200.00.
		faturamento.setFaturamento(faturamento.getFaturamento().add(valor));

		// The update runs even for a record saved just above, so the added amount is persisted in
		// both branches.
		dao.atualizar(faturamento);

		// Same window check as in cadastrar. Only months from eleven months back up to now change
		// the company's total.
		Date dataFaturamento = dataService.getDataMesInicial(faturamento.getMes(), faturamento.getAno());
		Date dataAtual = dataService.getDataSistema();
		Date dataMinima = dataService.somarMeses(dataAtual, -11);
		dataMinima = dataService.getDataMesInicial(dataService.getMes(dataMinima), dataService.getAno(dataMinima));
		if (dataFaturamento.compareTo(dataMinima) >= 0 && dataFaturamento.compareTo(dataAtual) <= 0) {

			this.calcularFaturamentosUltimos12Meses(dataAtual);
		}
	}

	/**
	 * Takes an invoice amount off its month's revenue. Nothing changes unless exactly one record
	 * matches the month and year; zero or several matches return silently.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void cancelarNotaFiscal(Date data, BigDecimal valor) {

		Integer ano = dataService.getAno(data);
		Integer mes = dataService.getMes(data);

		CriteriaDAO<Faturamento> daoCriteria = fabricaCriteria.criarCriteria(Faturamento.class)

				.consultar(Faturamento.class, "Faturamento", "mes", mes)
				.consultar(Faturamento.class, "Faturamento", "ano", ano);

		if (daoCriteria.contarResultados() == 1) {

			Faturamento faturamento = daoCriteria.fazerLista().get(0);

			// Subtracts without any lower limit, so cancelling 200.00 against a stored 150.00
			// leaves -50.00.
			faturamento.setFaturamento(faturamento.getFaturamento().subtract(valor));

			dao.atualizar(faturamento);

			Date dataFaturamento = dataService.getDataMesInicial(faturamento.getMes(), faturamento.getAno());
			Date dataAtual = dataService.getDataSistema();

			Date dataMinima = dataService.somarMeses(dataAtual, -11);
			dataMinima = dataService.getDataMesInicial(dataService.getMes(dataMinima), dataService.getAno(dataMinima));
			if (dataFaturamento.compareTo(dataMinima) >= 0 && dataFaturamento.compareTo(dataAtual) <= 0) {

				this.calcularFaturamentosUltimos12Meses(dataAtual);
			}
		}
	}

	/**
	 * Private and reached only through this calls from the public methods, so it runs inside the
	 * caller's transaction and sees the records the caller just saved, updated or deleted.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private void calcularFaturamentosUltimos12Meses(Date dataAtual) {

		// A bare criteria is used here because the filter below is assembled from explicit
		// expressions and not from chained consultar calls.
		CriteriaDAO<Faturamento> daoCriteria = fabricaCriteria.criarCriteria(Faturamento.class);

		// The predicate is a right-nested chain of OR nodes over twelve (mes AND ano) pairs, for
		// offsets 0 to -11 months from dataAtual. Pairing mes with ano for each offset makes a
		// window that crosses a year boundary, such as the current month of one year back to the
		// matching months of the year before, match only those exact months and not the same month
		// numbers in other years. The innermost node is a plain AND with no further OR, and it
		// closes the chain.
		daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(

						// 1 mes
						daoCriteria.getExpressaoE(
								daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento", "mes",
										dataService.getMes(dataAtual)),
								daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento", "ano",
										dataService.getAno(dataAtual))),

						// 2 meses
						daoCriteria.getExpressaoOu(
								daoCriteria.getExpressaoE(
										daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento", "mes",
												dataService.getMes(dataService.somarMeses(dataAtual, -1))),
										daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento", "ano",
												dataService.getAno(dataService.somarMeses(dataAtual, -1)))),

								// 3 meses
								daoCriteria.getExpressaoOu(
										daoCriteria.getExpressaoE(
												daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento",
														"mes",
														dataService.getMes(dataService.somarMeses(dataAtual, -2))),
												daoCriteria.getExpressaoConsulta(Faturamento.class, "Faturamento",
														"ano",
														dataService.getAno(dataService.somarMeses(dataAtual, -2)))),

										// 4 meses
										daoCriteria.getExpressaoOu(
												daoCriteria.getExpressaoE(
														daoCriteria.getExpressaoConsulta(Faturamento.class,
																"Faturamento", "mes",
																dataService.getMes(dataService.somarMeses(dataAtual,
																		-3))),
														daoCriteria.getExpressaoConsulta(Faturamento.class,
																"Faturamento", "ano",
																dataService.getAno(dataService.somarMeses(dataAtual,
																		-3)))),

												// 5 meses
												daoCriteria.getExpressaoOu(
														daoCriteria.getExpressaoE(
																daoCriteria.getExpressaoConsulta(Faturamento.class,
																		"Faturamento", "mes",
																		dataService.getMes(dataService
																				.somarMeses(dataAtual, -4))),
																daoCriteria.getExpressaoConsulta(Faturamento.class,
																		"Faturamento", "ano",
																		dataService.getAno(dataService
																				.somarMeses(dataAtual, -4)))),

														// 6 meses
														daoCriteria.getExpressaoOu(
																daoCriteria.getExpressaoE(
																		daoCriteria.getExpressaoConsulta(
																				Faturamento.class, "Faturamento",
																				"mes",
																				dataService.getMes(dataService
																						.somarMeses(dataAtual, -5))),
																		daoCriteria
																				.getExpressaoConsulta(
																						Faturamento.class,
																						"Faturamento", "ano",
																						dataService.getAno(dataService
																								.somarMeses(dataAtual,
																										-5)))),

																// 7 meses
																daoCriteria.getExpressaoOu(
																		daoCriteria.getExpressaoE(
																				daoCriteria.getExpressaoConsulta(
																						Faturamento.class, "Faturamento",
																						"mes",
																						dataService.getMes(dataService
																								.somarMeses(dataAtual,
																										-6))),
																				daoCriteria.getExpressaoConsulta(
																						Faturamento.class, "Faturamento",
																						"ano",
																						dataService.getAno(dataService
																								.somarMeses(dataAtual,
																										-6)))),

																		// 8 meses
																		daoCriteria.getExpressaoOu(
																				daoCriteria.getExpressaoE(
																						daoCriteria.getExpressaoConsulta(
																								Faturamento.class,
																								"Faturamento", "mes",
																								dataService
																										.getMes(dataService
																												.somarMeses(
																														dataAtual,
																														-7))),
																						daoCriteria
																								.getExpressaoConsulta(
																										Faturamento.class,
																										"Faturamento",
																										"ano",
																										dataService.getAno(
																												dataService
																														.somarMeses(
																																dataAtual,
																																-7)))),

																				// 9 meses
																				daoCriteria.getExpressaoOu(
																						daoCriteria.getExpressaoE(
																								daoCriteria.getExpressaoConsulta(
																										Faturamento.class,
																										"Faturamento",
																										"mes",
																										dataService
																												.getMes(dataService
																														.somarMeses(
																																dataAtual,
																																-8))),
																								daoCriteria
																										.getExpressaoConsulta(
																												Faturamento.class,
																												"Faturamento",
																												"ano",
																												dataService
																														.getAno(
																																dataService
																																		.somarMeses(
																																				dataAtual,
																																				-8)))),

																						// 10 meses
																						daoCriteria.getExpressaoOu(
																								daoCriteria
																										.getExpressaoE(
																												daoCriteria
																														.getExpressaoConsulta(
																																Faturamento.class,
																																"Faturamento",
																																"mes",
																																dataService
																																		.getMes(dataService
																																				.somarMeses(
																																						dataAtual,
																																						-9))),
																												daoCriteria
																														.getExpressaoConsulta(
																																Faturamento.class,
																																"Faturamento",
																																"ano",
																																dataService
																																		.getAno(dataService
																																				.somarMeses(
																																						dataAtual,
																																						-9)))),

																								// 11 meses
																								daoCriteria
																										.getExpressaoOu(
																												daoCriteria
																														.getExpressaoE(
																																daoCriteria
																																		.getExpressaoConsulta(
																																				Faturamento.class,
																																				"Faturamento",
																																				"mes",
																																				dataService
																																						.getMes(dataService
																																								.somarMeses(
																																										dataAtual,
																																										-10))),
																																daoCriteria
																																		.getExpressaoConsulta(
																																				Faturamento.class,
																																				"Faturamento",
																																				"ano",
																																				dataService
																																						.getAno(dataService
																																								.somarMeses(
																																										dataAtual,
																																										-10)))),

																												// 12 meses
																												daoCriteria
																														.getExpressaoE(
																																daoCriteria
																																		.getExpressaoConsulta(
																																				Faturamento.class,
																																				"Faturamento",
																																				"mes",
																																				dataService
																																						.getMes(dataService
																																								.somarMeses(
																																										dataAtual,
																																										-11))),
																																daoCriteria
																																		.getExpressaoConsulta(
																																				Faturamento.class,
																																				"Faturamento",
																																				"ano",
																																				dataService
																																						.getAno(dataService
																																								.somarMeses(
																																										dataAtual,
																																										-11))))))))))))))));

		// A window with no records gives a total of zero, which still overwrites the company's
		// previous value.
		BigDecimal valor = BigDecimal.ZERO;
		// Every matching record adds its full amount. Invoice subtractions can make some amounts
		// negative, and those reduce the sum.
		for (Faturamento faturamento : daoCriteria.fazerLista()) {

			valor = valor.add(faturamento.getFaturamento());
		}

		// The company's stored total is replaced, not adjusted by a difference. Each recalculation
		// rebuilds it from the records, so earlier errors in the total never carry forward.
		Empresacontratante empresa = empresaService.getEmpresa();
		empresa.setFaturamentoUltimos12Meses(valor);
		// Persists the new total within the same transaction as the revenue change that started
		// the recalculation.
		dao.atualizar(empresa);
	}

}
