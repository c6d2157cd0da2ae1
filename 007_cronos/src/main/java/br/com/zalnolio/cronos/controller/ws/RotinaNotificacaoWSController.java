/*
 * Maps create, search, detail, update and delete for notification routines under
 * api/rotinanotificacao onto ScheduleService. Each handler forwards its inputs and returns the
 * service's map as the JSON reply, and the three writing handlers run in a transaction. Spring
 * prefers literal path segments over the {id} template, so GET requests to usuarios, id or nome
 * reach their own handlers, not detalhes.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ScheduleService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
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
@RequestMapping("api/rotinanotificacao")
public class RotinaNotificacaoWSController {

    @Autowired
    private ScheduleService scheduleService;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        return scheduleService.saveScheduleOrNotification(body, request);
    }

    /**
     * The id and nome sub-paths share one handler and only search and page are forwarded, so the
     * service is not told which sub-path was used.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome"})
    public Map consultarRotinasNotificacoes(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return scheduleService.searchSchedule(search, page, resposta, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarRotina(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
       return scheduleService.deleteSchedule(id, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return scheduleService.detailSchedule(id, resposta, request);
    }

    /**
     * Only the body and the request are forwarded; the {id} segment is not bound to any parameter.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return scheduleService.updateSchedule(body, request);
    }

    /**
     * Only the response is passed to the service.
     */
    @RequestMapping(method = RequestMethod.GET, value = "usuarios")
    public Map consultarUsuarios(String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return scheduleService.getUsers(resposta);
    }

}
