/*
 * Exposes REST endpoints under api/categoriatributaria/cfop to create, search, read, update and
 * delete CFOP tax categories, plus CFOP and client typeaheads and registration metadata. Each
 * handler binds the HTTP input and passes it, along with the servlet request and response, to the
 * single injected CFOPNotaFiscalService, then returns that service's result as the response body.
 * Create, update, delete and read-by-id are @Transactional, so the service's work in one call
 * commits together or rolls back on an unchecked exception.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.CFOPNotaFiscalService;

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

@SuppressWarnings("rawtypes")
@RestController 
@RequestMapping("api/categoriatributaria/cfop")
public class CategoriaCFOPWSController {
	
	/**
	 * The only collaborator. The controller holds no state of its own, so each request is handled
	 * independently.
	 */
	@Autowired
	private CFOPNotaFiscalService cFOPNotaFiscalService;
	
	/**
	 * Returns a String, which Spring writes as the body as is instead of serializing a Map. search
	 * and page are required, and a missing one gives a 400. searchExtra is bound from an optional
	 * query parameter of the same name.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "cfop")
	public String consultarCFOPTypeahead(@RequestParam(value = "search") String cfop, 
			String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
				, HttpServletRequest request) {
		return cFOPNotaFiscalService.consultarCFOPTypeahead(cfop, searchExtra, limit, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "informacoes")
	public Map informacoesCadastro() {
		return cFOPNotaFiscalService.informacoesCadastro();	
	}
	
	/**
	 * The unannotated search, searchExtra and page are bound from query parameters with the same
	 * names.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "pessoa")
	public Map consultarClienteTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta
			, HttpServletRequest request) {
		return cFOPNotaFiscalService.consultarClienteTypeahead(search, searchExtra, page, resposta, request);	
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST)
	public Map cadastrarCategoriaCFOP(@RequestBody String json, HttpServletRequest request) {
		return cFOPNotaFiscalService.cadastrarCategoriaCFOP(json, request);
	}
	
	/**
	 * Two literal paths, /id and /nome, reach this one query. Literal paths such as these,
	 * informacoes, pessoa and cfop are matched ahead of the {id} template, so they are never
	 * parsed as an id.
	 */
	@RequestMapping(method = RequestMethod.GET, value={"id","nome"})
	public Map consultarCategoriaCFOP(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, HttpServletResponse resposta
				, HttpServletRequest request) {
		return cFOPNotaFiscalService.consultarCategoriaCFOP(search, limit, resposta, request);
	}
		
	@RequestMapping(method = RequestMethod.GET, value="{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map informacoesCategoriaCFOP(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return cFOPNotaFiscalService.informacoesCategoriaCFOP(id, response, request);
	}	
	
	@Transactional
	@RequestMapping(method = RequestMethod.POST, value="{id}")
	public Map atualizarCategoriaCFOP(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return cFOPNotaFiscalService.atualizarCategoriaCFOP(id, json, request);
	}
	
	@Transactional
	@RequestMapping(method = RequestMethod.DELETE, value="{id}")
	public Map excluirCategoriaCFOP(@PathVariable Integer id, HttpServletRequest request ) {
		return cFOPNotaFiscalService.excluirCategoriaCFOP(id, request);
	}
}
