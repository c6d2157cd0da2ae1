/*
 * Routes api/categoriatributaria/item requests for item tax categories to ItemNotaFiscalService.
 * The endpoints cover NCM and CEST code typeaheads plus create, search, read, update and delete of
 * the categories. Each handler is a one-line delegation that passes the bound parameters and
 * servlet objects straight through. The two typeaheads return the service's String directly as the
 * response body, while the other handlers return a Map that Spring serializes. Only create, update
 * and delete are transactional; reading one category by id runs without a transaction opened here.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ItemNotaFiscalService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("rawtypes")
@RestController 
@RequestMapping("api/categoriatributaria/item")
public class CategoriaImpostoItemWSController {
	
	@Autowired
	private ItemNotaFiscalService itemNotaFiscalService;
	
	/**
	 * search and page are required query parameters, and page is passed on as limit. searchExtra
	 * is optional and may be null.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "ncm")
	public String consultarNCMTypeahead(@RequestParam(value = "search") String search, 
			String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
				, HttpServletRequest request) {
		return itemNotaFiscalService.consultarNCMTypeahead(search, searchExtra, limit, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "cest")
	public String consultarCESTTypeahead(@RequestParam(value = "search") String search, 
			String searchExtra, @RequestParam(value = "page") int limit, HttpServletResponse resposta
				, HttpServletRequest request) {
		return itemNotaFiscalService.consultarCESTTypeahead(search, searchExtra, limit, resposta, request);
	}
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional
	public Map cadastrarCategoriaItem(@RequestBody String json, HttpServletRequest request) {
		return itemNotaFiscalService.cadastrarCategoriaItem(json, request);
	}
	
	/**
	 * Serves both /id and /nome with the same search call.
	 */
	@RequestMapping(method = RequestMethod.GET, value={"id","nome"})
	public Map consultarCategoriaItem(@RequestParam(value = "search") String search, 
			@RequestParam(value = "page") int limit, HttpServletResponse resposta
				, HttpServletRequest request) {
		return itemNotaFiscalService.consultarCategoriaItem(search, limit, resposta, request);
	}
		
	@RequestMapping(method = RequestMethod.GET, value="{id}")
	public Map informacoesCategoriaItem(@PathVariable Integer id, HttpServletResponse response
			, HttpServletRequest request) {
		return itemNotaFiscalService.informacoesCategoriaItem(id, response, request);
	}	
	
	/**
	 * Update is a POST to /{id}, and the path id and the raw JSON body are forwarded together.
	 */
	@Transactional
	@RequestMapping(method = RequestMethod.POST, value="{id}")
	public Map atualizarCategoriaItem(@PathVariable Integer id, @RequestBody String json,
			HttpServletRequest request) {
		return itemNotaFiscalService.atualizarCategoriaItem(id, json, request);
	}
	
	/**
	 * By Spring's transactional default, an unchecked exception from the service rolls the
	 * deletion back.
	 */
	@Transactional
	@RequestMapping(method = RequestMethod.DELETE, value="{id}")
	public Map excluirCategoriaItem(@PathVariable Integer id, HttpServletRequest request ) {
		return itemNotaFiscalService.excluirCategoriaItem(id, request);
	}
}
