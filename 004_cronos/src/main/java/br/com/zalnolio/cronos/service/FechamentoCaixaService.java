/*
 * Manages cash closings (Fechamentocaixa) that freeze transactions up to a date and time. fechar
 * creates a closing only when no closing exists at or after that moment and no pending
 * transactions are due by then. atualizar edits the observation of the nearest closing. abrir
 * deletes every closing from a date onwards. The next/last lookups also back
 * verificarAtualizacaoTransacao, which stops changes to transactions whose payment date is covered
 * by a closing. When no EmpresaFinanceiroInterface bean exists, idEmpresa stays null and no query
 * is filtered by company.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.FechamentoCaixaInterface;
import br.com.zalnolio.cronos.pojo.Fechamentocaixa;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FechamentoCaixaService {

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private DataService dataService;

	@Autowired
	private ConsultaTransacaoService consultaTransacaoService;

	@Autowired
	private LogService log;
	
	@Autowired
	private DAOBase dao;
	
	@Autowired(required = false)
	private EmpresaFinanceiroInterface empresaFinanceiroInterface;

	@Autowired(required = false)
	private FechamentoCaixaInterface fechamentoCaixaInterface;

	/**
	 * Used both to parse incoming dates and to format the dates in log messages.
	 */
	private final String FORMATO_PADRAO = "dd/MM/yyyy HH:mm:ss";

	@Transactional
	public Map atualizar(String body, HttpServletRequest request) {
		Integer idEmpresa = null;
		if (empresaFinanceiroInterface != null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		JSONObject obj = new JSONObject(body);
		Date dataFechamento = dataService.converterStringDate(obj.getString("data") + " " + obj.getString("hora"),
				FORMATO_PADRAO);
		Fechamentocaixa fechamento = getProximoFechamentoCaixa(dataFechamento, idEmpresa);
		if (fechamento != null) {

			if (obj.has("observacao") && !obj.isNull("observacao")) {
				fechamento.setObservacao(obj.getString("observacao"));
			} else {
				fechamento.setObservacao(null);
			}

			dao.atualizar(fechamento);
			
			log.registrarLogEspecifico(
					"O fechamento do caixa da data "
							+ dataService.formatarData(dataFechamento, FORMATO_PADRAO)
							+ " foi atualizado.",
					"Fechamento de Conta", request);
			
			Map mapa = new HashMap();
			mapa.put("message", "Fechamento de contas atualizado com sucesso.");
			return mapa;
		} else {

			throw new PreCondicaoException("Não foi encontrado um fechamento de caixa para este período.");
		}
	}

	@Transactional
	public Map fechar(String body, HttpServletRequest request) {
		Map mapa = new HashMap();
		Integer idEmpresa = null;
		if (empresaFinanceiroInterface != null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		JSONObject obj = new JSONObject(body);
		Date dataFechamento = dataService.converterStringDate(obj.getString("data") + " " + obj.getString("hora"),
				FORMATO_PADRAO);

		// Throws, with the message that the closing date cannot be later than today, when
		// dataService.dataMaior reports so against the system date.
		if (dataService.dataMaior(dataService.getDataSistema(), dataFechamento)) {
			throw new PreCondicaoException("A data de fechamento não pode ser maior que a de hoje.");
		}

		Fechamentocaixa proximofechamento = getProximoFechamentoCaixa(dataFechamento, idEmpresa);

		// Any closing at or after the requested moment blocks this one, so a new closing must come
		// after every existing closing for the same company.
		if (proximofechamento != null) {
			throw new PreCondicaoException("Já existe um fechamento de caixa para este período.");
		}

		Fechamentocaixa fechamento;
		if (fechamentoCaixaInterface == null) {
			fechamento = new Fechamentocaixa();
		} else {
			fechamento = fechamentoCaixaInterface.criarFechamentoCaixa(idEmpresa);
		}

		// Only page 1 of the pending query is fetched, but its resultCount is what decides the
		// outcome.
		Map verificacaoPendendecias = pendencias(1, dataFechamento, idEmpresa, request);

		// With any pending transaction, that page goes back under "listaTransacoes" with
		// pendencias true. The closing object built above is then never saved.
		if (((Integer) verificacaoPendendecias.get("resultCount")) > 0) {
			mapa.put("listaTransacoes", verificacaoPendendecias);
			mapa.put("pendencias", true);
			return mapa;
		} else {
			fechamento.setDataHoraFechamentoCaixa(dataFechamento);
			// Here a missing observation simply leaves the new closing's field untouched.
			if (obj.has("observacao") && !obj.isNull("observacao")) {
				fechamento.setObservacao(obj.getString("observacao"));
			} 

			dao.salvar(fechamento);
			
			log.registrarLogEspecifico("As contas foram fechadas para a data "
					+ dataService.formatarData(dataFechamento, FORMATO_PADRAO), "Fechamento de Conta", request);
			mapa.put("message", "Contas fechadas com sucesso.");
			mapa.put("pendencias", false);
		}

		return mapa;
	}

	/**
	 * A null idEmpresa is filled in from the request when the company bean exists, so callers such
	 * as fechar may pass it through unresolved. The query asks for active, automatic, unpaid
	 * transactions due on or before dataFechamento.
	 */
	public Map pendencias(Integer page, Date dataFechamento, Integer idEmpresa, HttpServletRequest request) {
		
		if(idEmpresa == null && empresaFinanceiroInterface != null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		
		ConsultaTransacaoDTO consultaTransacaoDTO = new ConsultaTransacaoDTO();

		consultaTransacaoDTO.setAtiva(true);
		consultaTransacaoDTO.setAutomatico(true);
		consultaTransacaoDTO.setPago(false);
		consultaTransacaoDTO.setDataVencimentoFinal(dataFechamento);
		consultaTransacaoDTO.setPagina(page);

		return consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, idEmpresa, null);
	}

	@Transactional
	public Map abrir(String body, HttpServletRequest request) {
		Integer idEmpresa = null;
		if (empresaFinanceiroInterface != null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}

		JSONObject obj = new JSONObject(body);
		// Reads a single "dataFechamentoContas" field that holds both date and time in
		// FORMATO_PADRAO.
		Date dataFechamento = dataService.converterStringDate(obj.getString("dataFechamentoContas"),
				FORMATO_PADRAO);

		List<Fechamentocaixa> listFechamento = getListaProximosFechamentoCaixa(dataFechamento, idEmpresa);

		if (listFechamento.isEmpty()) {
			throw new PreCondicaoException("Não possui fechamentos de contas cadastrados a partir dessa data.");

		} else {
			// Every closing at or after the date is deleted, which reopens everything from that
			// point on. One log entry is written per deleted closing, and each entry shows the
			// requested date rather than that closing's own date.
			for (Fechamentocaixa fechamentocaixa : listFechamento) {
				log.registrarLogEspecifico("As contas foram abertas para a data "
						+ dataService.formatarData(dataFechamento, FORMATO_PADRAO), "Fechamento de Conta", request);
				dao.excluir(fechamentocaixa);
			}
		}
		Map mapa = new HashMap();
		mapa.put("message", "Contas abertas com sucesso.");
		return mapa;

	}
	public Fechamentocaixa getProximoFechamentoCaixa(Date data, Integer idEmpresa) {
		// Sorting ascending by date and reading the first row of the first page gives the earliest
		// closing at or after data.
		CriteriaDAO<Fechamentocaixa> daoCriteria = fabricaCriteria.criarCriteria(Fechamentocaixa.class)
				.consultarMaiorQueOuIgual(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa", data)
				.ordenarCrescente(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa").paginar(Paginacao.offset(1),
						Paginacao.linhasPorPagina);
		if (idEmpresa != null) {
			daoCriteria.consultar(Fechamentocaixa.class, "fechamento", "empresaIdPessoa", idEmpresa);
		}
		try {
			// An empty result makes get(0) throw IndexOutOfBoundsException, which is turned into
			// null to mean no closing.
			return daoCriteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Returns the same rows as getProximoFechamentoCaixa, but without paging, so every later
	 * closing is included.
	 */
	public List<Fechamentocaixa> getListaProximosFechamentoCaixa(Date data, Integer idEmpresa) {
		CriteriaDAO<Fechamentocaixa> daoCriteria = fabricaCriteria.criarCriteria(Fechamentocaixa.class)
				.consultarMaiorQueOuIgual(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa", data)
				.ordenarCrescente(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa");
		if (idEmpresa != null) {
			daoCriteria.consultar(Fechamentocaixa.class, "fechamento", "empresaIdPessoa", idEmpresa);
		}
		return daoCriteria.fazerLista();
	}

	public Fechamentocaixa getUltimoFechamentoCaixa(Date data, Integer idEmpresa) {
		// This is the mirror of getProximoFechamentoCaixa: sorting descending with an at-or-before
		// bound gives the latest closing up to data, or null if there is none.
		CriteriaDAO<Fechamentocaixa> daoCriteria = fabricaCriteria.criarCriteria(Fechamentocaixa.class)
				.consultarMenorQueOuIgual(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa", data)
				.ordenarDecrescente(Fechamentocaixa.class, "fechamento", "dataHoraFechamentoCaixa").paginar(Paginacao.offset(1),
						Paginacao.linhasPorPagina);

		if (idEmpresa != null) {
			daoCriteria.consultar(Fechamentocaixa.class, "fechamento", "empresaIdPessoa", idEmpresa);
		}

		try {
			return daoCriteria.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * For edits, the check runs only when the transaction is already paid.
	 */
	public void verificarAtualizacaoTransacao(Transacao transacao, String operacao, Integer idEmpresa) {
		verificarAtualizacaoTransacao(transacao, operacao, idEmpresa, false);
	}

	/**
	 * For payments, the check runs even if the transaction is not yet marked paid, so its payment
	 * date must already hold the date being recorded.
	 */
	public void verificarPagamentoTransacao(Transacao transacao, String operacao, Integer idEmpresa) {
		verificarAtualizacaoTransacao(transacao, operacao, idEmpresa, true);
	}

	private void verificarAtualizacaoTransacao(Transacao transacao, String operacao, Integer idEmpresa,
			boolean ignorarPagamento) {

		if (transacao.getPago() || ignorarPagamento) {

			// A closing at or after the payment date means that date lies inside a closed period,
			// so the operation is refused. The operacao text is inserted into the message.
			Fechamentocaixa proximoFechamentocaixaPagamento = getProximoFechamentoCaixa(transacao.getDataPagamento(),
					idEmpresa);

			if (proximoFechamentocaixaPagamento != null) {

				throw new PreCondicaoException("A transação não pode ser " + operacao
						+ " pois o caixa foi fechado em "
						+ dataService.formatarData(proximoFechamentocaixaPagamento.getDataHoraFechamentoCaixa(),
								FORMATO_PADRAO));
			}
		}
	}
}
