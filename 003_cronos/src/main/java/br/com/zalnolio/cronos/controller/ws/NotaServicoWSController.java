/*
 * Maps CRUD and lookup endpoints under api/nfse to NotaServicoService, mostly passing the raw
 * body, request and response straight through. Create, update and delete run in a transaction that
 * joins an existing one or starts a new one. The transactions typeahead is the only call that goes
 * to the SPED fiscal interface instead of the service.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.service.NotaServicoService;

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
@RequestMapping("api/nfse")
public class NotaServicoWSController {

	@Autowired
	private NotaServicoService service;
	
	@Autowired
	private SPEDFiscalInterface spedInterface;
	
	@RequestMapping(method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) 
			throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return service.cadastrar(body, resposta, request);
	}
	
	/**
	 * The {id} path segment is not declared as a parameter. service.atualizar works from the body
	 * and the request.
	 */
	@RequestMapping(value="{id}", method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
    		throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
    	return service.atualizar(body, resposta, request);
	}
	
	/**
	 * page is an Integer and is not required, so it may reach the service as null. Only search and
	 * page are forwarded.
	 */
	@RequestMapping(method=RequestMethod.GET,value="fornecedor")
    public Map consultarFornecedorTypeahead(@RequestParam String search, 
    		String searchExtra, Integer page,
    		HttpServletResponse resposta,
    		HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    	return service.getFornecedorTypeahead(search, page, request, resposta);
    }
	
	@RequestMapping(method=RequestMethod.GET)
	public Map consultar(
				@RequestParam(required=false) String entredatasfinal,
				@RequestParam(required=false) String entredatasinicial,
				@RequestParam(required=false) String numero,
				@RequestParam(required=false) String servico,
				@RequestParam(required=false) String fornecedor,
				@RequestParam(required=false) String id,			
				@RequestParam int page, HttpServletResponse resposta,
				HttpServletRequest request) {
		// Filters stay optional strings; page is a required primitive int.
		return service.consultar(entredatasfinal, entredatasinicial, numero, servico, fornecedor, id, page, resposta, request);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) 
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Note the argument order here: request before resposta, which is the reverse of most
		// calls in this class.
		return service.detalhes(id, request, resposta);	
	}
	
	@RequestMapping(value="{id}", method=RequestMethod.DELETE)
	@Transactional(propagation=Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) { 
		return service.deletar(id, resposta, request);
	}
	
	@RequestMapping(method=RequestMethod.GET,value="transacoes")
    public Map consultarTransacoesTypeahead(@RequestParam String search, 
    		@RequestParam int page,
    		HttpServletResponse resposta,
    		HttpServletRequest request) {
    	// Transaction lookups come from spedInterface rather than NotaServicoService. Here page is
    	// required.
    	return spedInterface.getTransacoesDespesasTypeahead(search, page, resposta, request);
    }
	
}
