/*
 * Thin endpoints for transaction tags under api/tagtransacao. Each one forwards the request body
 * or its query values to TagTransacaoService to create, search, show, update or delete a tag.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.TagTransacaoService;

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
@RequestMapping("api/tagtransacao")
public class TagTransacaoWSController {

    @Autowired
    TagTransacaoService tagTransacao;

    //CADASTRAR
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.tagTransacao.cadastrarTagTransacao(body, request);
    }

    //CONSULTAR
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return this.tagTransacao.consultarTagTransacao(search, page, searchExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return this.tagTransacao.detalhesTagTransacao(id, resposta, request);
    }

    //ATUALIZAR
    @RequestMapping(method = RequestMethod.POST, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.tagTransacao.atualizarTagTransacao(body, request);
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        return this.tagTransacao.deletarTagTransacao(id, request, resposta);
    }
}
