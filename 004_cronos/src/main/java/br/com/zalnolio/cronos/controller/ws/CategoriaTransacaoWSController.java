/*
 * Thin REST layer over CategoriaTransacaoService for transaction categories: create, define, list,
 * update and delete. Each handler passes the raw body or parameters, with the servlet request and
 * response, to the matching service method and returns its result unchanged. The write handlers
 * run in a transaction, so a runtime exception in the service rolls back its changes.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.CategoriaTransacaoService;

import java.util.List;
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
@RequestMapping("api/categoriatransacao")
public class CategoriaTransacaoWSController {
    
	@Autowired
	private CategoriaTransacaoService categoriaTransacaoService;
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return categoriaTransacaoService.cadastrar(body, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "definir")
	@Transactional
	public Map definir(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return categoriaTransacaoService.definir(body, resposta, request);
	}
	
	/**
	 * The only handler returning a list instead of a map, and it runs without a transaction.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public List<Map> detalhes(HttpServletResponse resposta, HttpServletRequest request) {
		return categoriaTransacaoService.detalhes(resposta, request);
	}
	
	/**
	 * The {id} path segment is not bound to a parameter; only the body, response and request reach
	 * the service.
	 */
	@RequestMapping(value = "{id}",method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		return categoriaTransacaoService.atualizar(body, resposta, request);
	}

	/**
	 * Passes the category id from the path and the required idSubstituir query parameter to the
	 * service. Because idSubstituir is a primitive int, Spring rejects a missing or non-numeric
	 * value before the service runs.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@RequestParam int idSubstituir, @PathVariable int id, HttpServletResponse resposta, HttpServletRequest request) {
		return categoriaTransacaoService.deletar(idSubstituir, id, resposta, request);
	}
	
}
