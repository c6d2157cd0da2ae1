/*
 * Offers create, search, detail, update and delete endpoints for financial objectives under
 * api/objetivofinanceiro, and hands every operation to ObjetivoFinanceiroService. Each handler
 * returns the service's Map directly as the response body. The three write endpoints are marked
 * Transactional with REQUIRED propagation: they join a running transaction or open one. A runtime
 * exception from the service therefore rolls back their writes.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ObjetivoFinanceiroService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.JsonConversor;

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
@RequestMapping("api/objetivofinanceiro")
public class ObjetivoFinanceiroWSController {
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private ImpressaoBaseService impressaoBaseService;
	@Autowired
	private DAOBase dao;
	@Autowired
	private TokenService tokenService;
	@Autowired
	private LogService log;
	@Autowired
	private DataService dataService;
	@Autowired
	private JsonConversor conversor;
	@Autowired
	private ObjetivoFinanceiroService service;

	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

		return service.cadastrar(body, request, resposta);

	}

	/**
	 * Four search paths share this handler. The route is not passed as a separate argument, so the
	 * request object is the only carrier of which path was hit.
	 */
	@RequestMapping(method = RequestMethod.GET, value = { "orcamento/id", "orcamento/categoria", "meta/id",
			"meta/categoria" })
	public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
			HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		return service.consultar(search, page, searchExtra, resposta, request);

	}

	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		// Only the id and the response reach the service. The request is accepted but not
		// forwarded.
		return service.detalhes(id, resposta);
	}

	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException,
			IllegalAccessException, InvocationTargetException {

		return service.atualizar(body, request);
	}

	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {

		// Integer.parseInt throws NumberFormatException for a non-numeric id, so the service is
		// never reached in that case.
		return service.deletar(Integer.parseInt(id), resposta, request);

	}

}
