/*
 * Handles the api/categoriatributaria/pis endpoints for PIS tax categories. Each handler binds the
 * HTTP request and delegates it in one call to PISNotaFiscalService, whose returned Map becomes
 * the response body. The person typeahead is the exception: RegracategoriaNotaFiscalService
 * answers it, taking the same arguments the other tax controllers pass. Creation, update, deletion
 * and lookup by id are wrapped in a REQUIRED transaction, while search, registration info and the
 * typeahead run without one opened here.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.PISNotaFiscalService;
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
@RequestMapping("api/categoriatributaria/pis")
public class CategoriaPISWSController {
	
	// Handles every category operation; the typeahead goes to the field below.
	@Autowired
	private PISNotaFiscalService pisService;
	@Autowired
	private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
	// Only the absence of an id in the path separates create from the update mapping below, since
	// both use POST.
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String json,HttpServletRequest request) {
		return pisService.cadastrarCategoriaPIS(json,request);
	}		
	@RequestMapping(method = RequestMethod.POST, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return pisService.atualizarCategoriaPIS(id, json,request);
	}		
	@RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
	public Map consultar(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, String searchExtra, HttpServletResponse resposta
				, HttpServletRequest request) {
		return pisService.consultarCategoriaPIS(search, limit, resposta, request);
	}		
	@RequestMapping(method = RequestMethod.DELETE, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletRequest request ) {
		return pisService.excluirCategoriaPIS(id, request);
	}		
	// The Integer id comes from the path. Literal segments such as informacoes take precedence
	// over this template.
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map informacoes(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return pisService.informacoesCategoriaPIS(id, response, request);
	}			
	
	// Takes no parameters and runs outside any transaction opened here.
	@RequestMapping(method = RequestMethod.GET, value = "informacoes")
	public Map informacoesCadastro() {
		return pisService.getInformacoesCadastro();
	}
	
	// searchExtra is optional and bound by its own name. search and page must be present.
	@RequestMapping(method = RequestMethod.GET, value = "pessoa")
	public Map consultarClienteTypeahead(@RequestParam(value = "search") String search, String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
			, HttpServletRequest request) {
		return regracategoriaNotaFiscalService.consultarPessoaTypeahead(search, searchExtra, limit,resposta,request);
	}

}
