/*
 * Serves api/produtonotafiscal with two handlers: GET lists products via
 * ProdutosNotaFiscalService.indexProdutos, and POST passes the raw JSON body to the service's
 * cadastrar. Neither handler parses input or opens a transaction here.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ProdutosNotaFiscalService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProdutosNotaFiscalWSController {
	
	@Autowired
	private ProdutosNotaFiscalService produtosService;
	
	@RequestMapping(method=RequestMethod.GET, value="api/produtonotafiscal")
	public Map consultar(HttpServletResponse resposta, HttpServletRequest request){
		return produtosService.indexProdutos(resposta, request);
	}
	
	@RequestMapping(method=RequestMethod.POST, value="api/produtonotafiscal")
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request){
		// The body stays an unparsed string; all parsing and checks are done by the service.
		return produtosService.cadastrar(body, resposta, request);
	}
	
}
