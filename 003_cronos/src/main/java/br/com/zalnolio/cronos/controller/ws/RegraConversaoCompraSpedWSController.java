/*
 * Serves SPED purchase-conversion rules under api/spedfiscal/regraconversaocomprasped: GET
 * informacoes returns the rule list, and POST saves rules from a raw JSON body. Only the save runs
 * inside a transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.RegraConversaoCompraSpedService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/spedfiscal/regraconversaocomprasped")
public class RegraConversaoCompraSpedWSController {

	@Autowired
	private RegraConversaoCompraSpedService service;
	
	@RequestMapping(method=RequestMethod.GET, value="informacoes")
	public Map informacoesCadastro(HttpServletRequest req) {
		return service.getListaRegras(req);
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST)
	public Map cadastrar(@RequestBody String body, HttpServletRequest req) {
		return service.cadastrar(body, req);
	}
}
