/*
 * CRUD endpoints for payment methods under api/formapagamento, each passing the raw body or
 * parameters to FormaPagamentoService, plus one route that lists accounts through ContaService.
 * Writes run in REQUIRED transactions, while the read handlers declare none.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.service.ContaService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;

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
public class FormaPagamentoWSController {

    @Autowired
    DAOBase dao;
    @Autowired
    FabricaCriteria fabricaCriteria;
    @Autowired
    DataService dataService;
    @Autowired
    JsonConversor conversor;
    @Autowired
    LogService log;

    @Autowired
    private FormaPagamentoService formaPagamentoService;
    @Autowired
    private ContaService contaService;

    /**
     * A POST without an id creates; a POST to api/formapagamento/{id} below updates.
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/formapagamento")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return formaPagamentoService.cadastrarFormaPagamento(body, request);
    }

    /**
     * Both the path id and the body go to the service for the update.
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/formapagamento/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return formaPagamentoService.atualizarFormaPagamento(id, body, request);
    }

    /**
     * Spring's matching ranks literal paths above the {id} pattern, so api/formapagamento/id and
     * /nome land here rather than in detalhes.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"api/formapagamento/id", "api/formapagamento/nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return formaPagamentoService.consultarFormaPagamento(search, page, searchExtra, resposta, request);
    }

    /**
     * Any other last segment is converted to an Integer. For example, api/formapagamento/7 loads
     * id 7, while a non-numeric segment other than the literal ones fails conversion.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/formapagamento/{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return formaPagamentoService.detalhesFormaPagamento(id, resposta, request);
    }

    @RequestMapping(value = "api/formapagamento/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // The third argument is always false from this endpoint.
        return formaPagamentoService.deletarFormaPagamento(id, request, false);
    }

    /**
     * Another literal segment that wins over {id}. It answers with all accounts from
     * ContaService.consultarTodasContas, which receives only the response and request.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/formapagamento/contas")
    public Map consultarContasTypeahead(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.consultarTodasContas(resposta, request);
    }

}
