/*
 * Serves CRUD and lookup endpoints for COFINS tax categories under api/categoriatributaria/cofins.
 * Category operations go to COFINSNotaFiscalService, and the person typeahead goes to
 * RegracategoriaNotaFiscalService, which the ICMS, IPI and PIS controllers also use for the same
 * lookup. Create, update, delete and read-by-id run under a REQUIRED transaction, joining one that
 * is already open or starting a new one. Updates use POST on /{id} rather than PUT.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.COFINSNotaFiscalService;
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
@RequestMapping("api/categoriatributaria/cofins")
public class CategoriaCOFINSWSController {
	
	@Autowired
	private COFINSNotaFiscalService cofinsService;
	
	// Used only by the pessoa typeahead.
	@Autowired
	private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String json,HttpServletRequest request) {
		return cofinsService.cadastrarCategoriaCOFINS(json,request);
	}
	
	// The path id and the raw JSON body reach the service unparsed. A non-numeric id fails
	// conversion to Integer before this method runs.
	@RequestMapping(method = RequestMethod.POST, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return cofinsService.atualizarCategoriaCOFINS(id, json,request);
	}
	
	// The page query parameter is passed as the service's limit argument. Both page and search are
	// required.
	@RequestMapping(method = RequestMethod.GET, value = {"id","nome"})
	public Map consultar(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, String searchExtra, HttpServletResponse resposta
				, HttpServletRequest request) {
		return cofinsService.consultarCategoriaCOFINS(search, limit, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.DELETE, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletRequest request ) {
		return cofinsService.excluirCategoriaCOFINS(id, request);
	}
	
	// Literal paths such as informacoes and pessoa win over this {id} template, so a GET to them
	// never reaches here.
	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map informacoes(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return cofinsService.informacoesCategoriaCOFINS(id, response, request);
	}			
	
	@RequestMapping(method = RequestMethod.GET, value = "informacoes")
	public Map informacoesCadastro() {
		return cofinsService.getInformacoesCadastro();
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "pessoa")
	public Map consultarClienteTypeahead(@RequestParam(value = "search") String search, String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
			, HttpServletRequest request) {
		return regracategoriaNotaFiscalService.consultarPessoaTypeahead(search, searchExtra, limit, resposta, request);
	}
}
