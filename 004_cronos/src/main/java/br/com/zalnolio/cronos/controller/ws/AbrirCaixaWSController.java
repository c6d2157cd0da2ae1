/*
 * Reopens a closed cash register through a single POST endpoint. It passes the raw JSON body and
 * the servlet request to FechamentoCaixaService.abrir and returns that service's map as the
 * response.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.FechamentoCaixaService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/abrircaixafechado")
public class AbrirCaixaWSController {

	@Autowired
	private FechamentoCaixaService fechamentoCaixaService;
    
	/**
	 * Rota para abrir um caixa fechado.
	 * 
	 * @param body String no formato JSON
	 * @param request {@link HttpServletRequest}
	 */
	@Transactional 
    @RequestMapping(method = RequestMethod.POST, value = "abrir")
    public Map abrir(@RequestBody String body, HttpServletRequest request) {
		// The service call runs inside this method's transaction, so a runtime exception thrown by
		// the service rolls back everything it wrote.
		return fechamentoCaixaService.abrir(body, request);
    }
	
}
