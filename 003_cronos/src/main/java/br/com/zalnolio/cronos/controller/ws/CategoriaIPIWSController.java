/*
 * Provides the api/categoriatributaria/ipi REST endpoints for IPI tax categories. Create is a
 * POST, update is a POST to /{id}, and delete is a DELETE; there are also endpoints for lookup by
 * id, search, registration info and a person typeahead. Category work goes through
 * IPINotaFiscalService and the typeahead through RegracategoriaNotaFiscalService; the controller
 * keeps no state of its own. The handlers that create, update, delete or read by id open or join a
 * transaction, so the service's persistence work commits or rolls back as a unit.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.IPINotaFiscalService;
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
@RequestMapping("api/categoriatributaria/ipi")
public class CategoriaIPIWSController {
	
	@Autowired
	private IPINotaFiscalService ipiService;
	@Autowired
	private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
	
	// The body is read as a raw JSON string and handed over untouched, leaving any parsing to the
	// service.
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String json,HttpServletRequest request) {
		return ipiService.cadastrarCategoriaIPI(json,request);
	}
	@RequestMapping(method = RequestMethod.POST, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return ipiService.atualizarCategoriaIPI(id, json,request);
	}
	// Bound to both /id and /nome. The required page parameter becomes the limit argument.
	@RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
	public Map consultar(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, String searchExtra, HttpServletResponse resposta
				, HttpServletRequest request) {
		return ipiService.consultarCategoriaIPI(search, limit, resposta, request);
	}
	@RequestMapping(method = RequestMethod.DELETE, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletRequest request ) {
		return ipiService.excluirCategoriaIPI(id, request);
	}
	// A path segment that is not an integer fails Integer conversion and never reaches the
	// service. The literal informacoes and pessoa paths are mapped separately and do not come
	// here.
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map informacoes(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return ipiService.informacoesCategoriaIPI(id, response, request);
	}			
	@RequestMapping(method = RequestMethod.GET, value = "informacoes")
	public Map informacoesCadastro() {
		return ipiService.getInformacoesCadastro();
	}
	// search and page are required, and a missing one yields a 400 before the service is called.
	@RequestMapping(method = RequestMethod.GET, value = "pessoa")
	public Map consultarClienteTypeahead(@RequestParam(value = "search") String search, String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
			, HttpServletRequest request) {
		return regracategoriaNotaFiscalService.consultarPessoaTypeahead(search, searchExtra, limit, resposta, request);
	}
}
