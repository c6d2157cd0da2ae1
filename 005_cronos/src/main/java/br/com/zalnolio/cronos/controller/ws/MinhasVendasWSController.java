/*
 * Serves read-only sales and cash-register reports under api/venda. Each endpoint forwards its
 * request parameters to CaixaFuncionarioService or RelatorioVendaService and returns the resulting
 * Map as the response body. The own-cash endpoint first resolves the employee from the request and
 * rejects the call when none is found. The payment endpoints switch the date mode to "Data
 * Inicial" when no second date is given.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.service.CaixaFuncionarioService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/venda")
public class MinhasVendasWSController {

	@Autowired
	private PessoaService pessoaService;

	@Autowired
	private RelatorioVendaService relatorioVendaService;

	@Autowired
	private CaixaFuncionarioService caixaService;

	@RequestMapping(value = "meucaixa", method = RequestMethod.GET)
	public Map meuCaixa(@RequestParam String data, @RequestParam String type,
			@RequestParam(required = false) String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {

		// The employee comes from the request itself, so the report is scoped to the caller's id
		// rather than to any id sent as a parameter.
		Funcionario funcionario = pessoaService.getFuncionario(request);

		// A null employee stops the call with a PreCondicaoException carrying a user-facing
		// message, before any report query runs.
		if (Objects.isNull(funcionario)) {
			throw new PreCondicaoException(
					"Não conseguimos recuperar seu funcionário, você não conseguirá ver esse relatório.");
		}

		return caixaService.consultarTodosCaixasData(data, type, dataExtra, funcionario.getIdPessoa(), resposta,
				request);
	}

	@RequestMapping(method = RequestMethod.GET, value = "meucaixa/vendas/pagamento")
	public Map resumoFormaPagamento(@RequestParam String data, @RequestParam String type, String formato,
			String dataExtra, Boolean funcionario, Integer idFuncionario, HttpServletResponse resposta,
			HttpServletRequest request) {

		// An absent or empty dataExtra overrides whatever type the client sent, so a range-style
		// type sent with dataExtra "" still reaches the service as "Data Inicial".
		if (Objects.isNull(dataExtra) || Objects.equals(dataExtra, "")) {
			type = "Data Inicial";
		}

		// "faturamento" is a fixed argument. formato, funcionario and idFuncionario are optional
		// request values, so they can reach the service as null.
		return relatorioVendaService.resumoFormaPagamento(data, type, formato, dataExtra, funcionario,
				"faturamento", idFuncionario, resposta, request);
	}

	@RequestMapping(value = "meucaixa/vendas/lista/pagamento", method = RequestMethod.GET)
	public Map listaVendasPagamento(@RequestParam String data, @RequestParam String consulta,
			@RequestParam String tipopagamento, @RequestParam String type, Boolean funcionario, Integer idFuncionario,
			@RequestParam(required = false) String dataExtra, @RequestParam Integer page,
			HttpServletResponse resposta, HttpServletRequest request) {

		if (Objects.isNull(dataExtra) || Objects.equals(dataExtra, "")) {
			type = "Data Inicial";
		}

		// getData turns the two date strings and the mode into a map. Its "dataInicial" and
		// "dataFinal" entries bound the listing, and a key absent from that map is passed on as
		// null.
		Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);

		return relatorioVendaService.listaVendasPorPagamento(tipopagamento, consulta, idFuncionario,
				datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
	}

	@RequestMapping(value = "meucaixa/canceladas/{id}", method = RequestMethod.GET)
	public Map listaVendasCanceladas(@PathVariable Integer id, HttpServletResponse resposta,
			HttpServletRequest request) {
		// The path id goes to the service with no check against the calling employee.
		return caixaService.listaVendasCanceladas(id, resposta, request);
	}

}
