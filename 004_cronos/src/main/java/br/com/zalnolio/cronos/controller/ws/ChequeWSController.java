/*
 * REST layer for cheques: search, details, editing, deposit, deletion and return. Two read helpers
 * serve the cheque screen by reusing TransacaoService for a linked transaction's details and
 * ContaService for the account list. Each handler only forwards its arguments to a service and
 * returns the resulting map, and the writes run in a REQUIRED transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ChequeService;
import br.com.zalnolio.cronos.service.ContaService;
import br.com.zalnolio.cronos.service.TransacaoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/cheque")
public class ChequeWSController {
	@Autowired
	private ChequeService chequeService;
	
	@Autowired
	private TransacaoService transacaoService;
	
	@Autowired
	private ContaService contaService;
	
	/**
	 * One handler serves six search paths and does not tell them apart itself; the request passed
	 * along is the only carrier of which path was called. search and page are required, while
	 * searchExtra, an unannotated String, is an optional query parameter.
	 */
	@RequestMapping(method = RequestMethod.GET, 
			value= {"nome", "status", "conta", "numero", "entredatasvencimento", "entredatascadastro"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, 
    		HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.consultarCheques(search, page, searchExtra, resposta, request);
    }
	
	/**
	 * Spring prefers literal patterns over a path variable, so paths such as "contas" or "nome"
	 * reach their own handlers rather than this one. id must be numeric to bind as Integer.
	 */
	@RequestMapping(method = RequestMethod.GET, value= {"{id}"})
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.detalhes(id, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.GET, value= {"transacao/{id}"})
	public Map detalhesTransacao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
		return transacaoService.detalhesTransacao(id, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.GET, value= {"contas"})
	public Map consultarContas(HttpServletResponse resposta, HttpServletRequest request) {
		return contaService.consultarTodasContas(resposta, request);
	}
	
	/**
	 * Shares the {id} pattern with the GET and DELETE handlers and is separated from them by
	 * method; the id itself is not bound, only the body is passed.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.atualizar(body, resposta, request);
	}
	
	@RequestMapping(value="depositar", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map depositar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.depositar(body, resposta, request);
	}
	
	/**
	 * Here the id binds as a String, unlike the Integer in detalhes, and is forwarded unchanged.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.deletar(id, resposta, request);
	}
	
	/**
	 * "devolver" and "depositar" are literal POST paths, so Spring matches them ahead of the {id}
	 * POST mapping.
	 */
	@RequestMapping(value = "devolver", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map devolver(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return chequeService.devolver(body, resposta, request);
	}
}
