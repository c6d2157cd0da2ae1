/*
 * Maps create, update, delete, detail and search endpoints for SPED transport records under
 * api/spedfiscal/transporte, and each one forwards to TransporteSpedService and returns its Map as
 * the response. Create, update and delete run in a transaction with REQUIRED propagation, which
 * joins an open transaction or starts a new one. The read handlers declare no transaction.
 * Reflection exceptions thrown by the service are declared and reach Spring unchanged.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.TransporteSpedService;

import java.lang.reflect.InvocationTargetException;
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
@RequestMapping("api/spedfiscal/transporte")
public class TransporteSpedWSController {
	
	@Autowired
	private TransporteSpedService service;
	
	/**
	 * A POST to the collection path creates a record from the raw body.
	 */
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return this.service.cadastrar(body, resposta, request);
	}

	/**
	 * The {id} path segment is not bound to any parameter, so the service works only from the
	 * body, which must carry whatever identifies the record.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
		return this.service.atualizar(body, resposta, request);
	}

	/**
	 * search is required, but page is an optional Integer and may reach the service as null.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "fornecedor")
	public Map consultarFornecedorTypeahead(@RequestParam String search, String searchExtra, Integer page, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return this.service.getFornecedorTypeahead(search, page, request, resposta);
	}

	/**
	 * Every filter is optional and may be null. Only page is required, and because it is a
	 * primitive int, a missing value fails binding.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public Map consultar(@RequestParam(required = false) String entredatasfinal, @RequestParam(required = false) String entredatasinicial, @RequestParam(required = false) String numero, @RequestParam(required = false) String tipo, @RequestParam(required = false) String fornecedor, @RequestParam(required = false) String id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request){
		return this.service.consultar(entredatasfinal, entredatasinicial, numero, tipo, fornecedor, id, page, resposta, request);
	}

	/**
	 * id is bound as Integer here but as String in deletar, so a non-numeric path segment fails
	 * conversion before the service is called.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		return this.service.detalhes(id, request, resposta);
	}

	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
		return this.service.deletar(id, resposta, request);
	}
}
