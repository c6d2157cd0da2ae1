/*
 * Answers GET api/multiempresas with the Map built by EmpresaNfeService.getEmpresas, which also
 * receives the servlet response.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.EmpresaNfeService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/")
public class MultiEmpresasController {

	@Autowired
	private EmpresaNfeService empresaNfeService;

	@RequestMapping(value = "/multiempresas", method = RequestMethod.GET)
	public Map multiempresas(HttpServletResponse resposta) throws IOException {
		return empresaNfeService.getEmpresas(resposta);
	}

}
