/*
 * Maps the api/spedfiscal/contaconsumo REST resource onto ContaConsumoSpedService: create, update,
 * a supplier typeahead search, a paged filtered listing, details by id, and delete. Each handler
 * passes its inputs, along with the servlet request and response, straight to the service and
 * returns the service's map. The three write methods run in a transaction that joins an existing
 * one or starts a new one.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ContaConsumoSpedService;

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
@RequestMapping("api/spedfiscal/contaconsumo")
public class ContaConsumoSpedWSController {

    @Autowired private ContaConsumoSpedService service;

    /**
     * The raw request body is taken as a String, so parsing it is left to the service.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body,
                         HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException{
        return service.cadastrar(body, resposta, request);
    }

    /**
     * The {id} path segment only shapes the route; it is not bound to a parameter, so only body,
     * request and response reach the service.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body,
                         HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException,
            IllegalAccessException, IllegalAccessException, InvocationTargetException {
        return service.atualizar(body, resposta, request);
    }

    /**
     * page is an unannotated Integer, so Spring binds it as an optional query parameter and it may
     * be null.
     */
    @RequestMapping(method = RequestMethod.GET, value = "fornecedor")
    public Map consultarFornecedorTypeahead( @RequestParam String search,
                                            String searchExtra, Integer page,
                                            HttpServletResponse resposta,
                                            HttpServletRequest request)
            throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        return service.getFornecedorTypeahead(search, page, request, resposta);
    }

    /**
     * Every filter is optional, but page is required, so a request without it fails binding before
     * the service is called.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam(required = false) String entredatasfinal,
                         @RequestParam(required = false) String entredatasinicial,
                         @RequestParam(required = false) String numero,
                         @RequestParam(required = false) String tipo,
                         @RequestParam(required = false) String fornecedor,
                         @RequestParam(required = false) String id,
                         @RequestParam int page,
                         HttpServletResponse resposta, HttpServletRequest request){
        // Arguments are passed in the order final date, then initial date, matching the service
        // signature rather than the usual range order.
        return service.consultar(entredatasfinal, entredatasinicial, numero, tipo, fornecedor,
                id, page, resposta, request);
    }

    /**
     * id is bound as Integer, so a non-numeric segment fails type conversion before reaching the
     * service.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id,
                        HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        return service.detalhes(id, request, resposta);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id,
                       HttpServletResponse resposta, HttpServletRequest request){
        return service.deletar(id, resposta, request);
    }
}
