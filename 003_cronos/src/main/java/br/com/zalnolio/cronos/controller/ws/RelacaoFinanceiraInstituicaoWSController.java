/*
 * Serves financial-relationship setup under api/spedfiscal/relacionamentofinanceiro. It offers
 * form data for registration, a paged typeahead of institutions and intermediaries, and a
 * transactional save of the raw JSON body. Each handler forwards to
 * RelacaoFinanceiraInstituicaoService and returns its Map.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.RelacaoFinanceiraInstituicaoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/spedfiscal/relacionamentofinanceiro")
public class RelacaoFinanceiraInstituicaoWSController {

	@Autowired
	private RelacaoFinanceiraInstituicaoService service;
	
	@RequestMapping(method=RequestMethod.GET, value="informacoes")
	public Map informacoesCadastro(HttpServletRequest req) {
		// Returns whatever data the service assembles for the registration form, based only on the
		// request.
		return service.informacoesCadastro(req);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="pessoa")
	public Map consultarInstituicoesIntermediadoresTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
		return service.getInstituicoesIntermediadoresTypeahead(search, page, request, resposta);
	}
	
	/**
	 * Runs within a transaction and forwards to the service's cadastrar for financial
	 * relationships.
	 */
	@Transactional
	@RequestMapping(method=RequestMethod.POST)
	public Map cadastrar(@RequestBody String body, HttpServletRequest req) {
		return service.cadastrar(body, req);
	}
}
