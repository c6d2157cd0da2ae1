/*
 * Maps the api/categoriatributaria/icms endpoints that register, search, show, edit and remove
 * ICMS tax categories. Each handler forwards its bound input to ICMSNotaFiscalService and returns
 * the Map it produces, except person lookups, which go to RegracategoriaNotaFiscalService. Every
 * handler except the two searches carries a REQUIRED transaction, so the service calls within one
 * request share a transaction. Unlike its COFINS, IPI and PIS counterparts, the registration-info
 * endpoint here passes the servlet request to the service and is transactional.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ICMSNotaFiscalService;
import br.com.zalnolio.cronos.service.RegracategoriaNotaFiscalService;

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

@SuppressWarnings({ "rawtypes", "unchecked" })
@RestController 
@RequestMapping("api/categoriatributaria/icms")
public class CategoriaICMSWSController {
	
	@Autowired
	private ICMSNotaFiscalService icmsService;
	
	@Autowired
	private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String json,HttpServletRequest request) {
		return icmsService.cadastrarCategoriaICMS(json,request);
	}
	
	// POST, GET and DELETE all map to {id}, and the HTTP method alone decides between update, read
	// and delete.
	@RequestMapping(method = RequestMethod.POST, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return icmsService.atualizarCategoriaICMS(id, json,request);
	}
	
	// Both /id and /nome land here, and the required page parameter is handed on as the limit.
	@RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
	public Map consultar(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, String searchExtra, HttpServletResponse resposta
				, HttpServletRequest request) {
		return icmsService.consultarCategoriaICMS(search, limit, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.DELETE, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletRequest request ) {
		return icmsService.excluirCategoriaICMS(id, request);
	}
	
	// The literal informacoes path takes precedence over the {id} template below, so it is never
	// read as an id.
	@RequestMapping(method = RequestMethod.GET, value = "informacoes")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map getCodigoRegimeTributario(HttpServletRequest request) {
		return icmsService.getInformacoesCadastro(request);
	}			
	
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map informacoes(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return icmsService.informacoesCategoriaICMS(id, response, request);
	}	
	
	// Uses the same person search as the other tax controllers. search and page are required.
	@RequestMapping(method = RequestMethod.GET, value = "pessoa")
	public Map consultarClienteTypeahead(@RequestParam(value = "search") String search, String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
			, HttpServletRequest request) {
		return regracategoriaNotaFiscalService.consultarPessoaTypeahead(search, searchExtra, limit, resposta, request);
	}	
}
