/*
 * Deletes transactions under api/excluirtransacao through POST requests, either one at a time by
 * path id with a justification from the JSON body, or several at once from a body that
 * TransacaoService parses.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.TransacaoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/excluirtransacao")
public class TransacaoExclusaoWSController {

    @Autowired
    private TransacaoService transacaoService;
    
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.POST, value = "{id}")
    public Map deletar(@PathVariable String id, @RequestBody String bodyString, HttpServletResponse resposta, HttpServletRequest request) {
        // The body must be a JSON object with a string justificativa; a malformed body or a
        // missing key makes the JSON library throw before the service is called.
        JSONObject body = new JSONObject(bodyString);
        // Integer.parseInt throws NumberFormatException for an id such as "abc", so only numeric
        // ids reach the service.
        return this.transacaoService.deletarTransacao(Integer.parseInt(id), body.getString("justificativa"), request);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.POST)
    public Map deletarVarios(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The whole body goes to the service unparsed, and the service decides which transactions
        // to delete.
        return this.transacaoService.deletarVariasTransacoes(body, request);
    }
}
