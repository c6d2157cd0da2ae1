/*
 * Receives invoice requests for sales under api/venda/notafiscal. Emission and deletion read the
 * JSON body into an EmissaoNotaFiscalDTO with Gson, call NotaFiscalVendaService and answer with
 * the DTO serialised back to JSON. Emission runs through GerenciadorDeFilas on the tarefa-empresa
 * queue with the TaskExecutor. Events are passed unparsed to NotaFiscalInterface.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.service.NotaFiscalVendaService;
import br.com.zalnolio.cronos.service.implementacoes.GerenciadorDeFilas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/venda")
public class VendaNotaFiscalAdmWSController {

	@Autowired
	private NotaFiscalVendaService notaFiscalVendaService;

	@Autowired
	private GerenciadorDeFilas gerenciadorFilas;

	@Autowired
	private TaskExecutor taskExecutor;

	@Autowired
	private NotaFiscalInterface notaFiscalInterface;

	/**
	 * Emite nota fiscal
	 */
	@Transactional
	@RequestMapping(method = RequestMethod.POST, value = "notafiscal/emitir")
	public String emitirNotaFiscal(@RequestBody String informacoes,
			HttpServletRequest request, HttpServletResponse response) {

		Gson gson = new GsonBuilder().create();
		EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes,
				EmissaoNotaFiscalDTO.class);

		// The service call and the serialisation both run inside the queued task, and its result
		// is cast to String, so the response is the DTO as it stands after emitirNotaFiscal has
		// run.
		return (String) gerenciadorFilas.executarEmFila("tarefa-empresa",
				() -> {
					this.notaFiscalVendaService.emitirNotaFiscal(
							notaFiscalEmissaoDTO, response, request);

					return gson.toJson(notaFiscalEmissaoDTO);
				}, 1, taskExecutor);
	}

	@Transactional
	@RequestMapping(method = RequestMethod.POST, value = "notafiscal/evento")
	public String evento(@RequestBody String informacoes,
			@RequestParam boolean carregarEventos,
			HttpServletResponse resposta, HttpServletRequest request) {

		// The raw body and the carregarEventos flag go straight through, and this endpoint always
		// passes null as the last argument.
		return this.notaFiscalInterface.enviarEventoNotaFiscal(informacoes,
				carregarEventos, resposta, request, null);
	}

	/**
	 * Deleta nota fiscal
	 */
	@RequestMapping(method = RequestMethod.POST, value = "notafiscal/excluir")
	public String excluirNotaFiscal(@RequestBody String informacoes,
			HttpServletRequest request) {

		Gson gson = new GsonBuilder().create();
		EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes,
				EmissaoNotaFiscalDTO.class);

		// The DTO is serialised after the service call, so any changes the service makes to it
		// appear in the response.
		this.notaFiscalVendaService.excluirNotaFiscal(notaFiscalEmissaoDTO,
				request);

		return gson.toJson(notaFiscalEmissaoDTO);
	}

}
