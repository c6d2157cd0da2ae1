/*
 * Exposes notification and software-version endpoints under api/notificacao, each a thin
 * pass-through to NotificationService or VersaoSoftwareService. Writing handlers run inside a
 * Spring transaction, so a runtime exception from the service rolls back its changes. Most
 * handlers forward the raw request, and where a service needs the body it receives the unparsed
 * JSON string.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.NotificationService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.VersaoSoftwareService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/notificacao")
public class NotificacaoWSController {

    @Autowired
    private NotificationService notificacaoService;

    @Autowired
    private VersaoSoftwareService versaoSoftwareService;

    @Autowired
    private UserService userService;

    /**
     * The first path segment is passed through unchanged as consulta, so the service decides what
     * it selects; page and pendentes are optional and arrive as null when omitted.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{consulta}/{id}")
    public Map notificacoes(@PathVariable Integer id, @PathVariable String consulta, @RequestParam(required = false) Integer page, @RequestParam(required = false) Boolean pendentes, HttpServletResponse resposta, HttpServletRequest request) {
        return notificacaoService.consultarNotificacoesUsuario(id, consulta, page, pendentes, resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.GET, value = "news/{id}")
    public Map consultarNovidades(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return versaoSoftwareService.getNovidadesVersao(id);
    }

    @RequestMapping(value = "atualicacao/software", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map notificarAtualizacaoSoftware(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return versaoSoftwareService.notificarAtualizacaoSoftware(body, request);
    }

    @RequestMapping(value = "visualizar/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public void setarVisualizado(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        notificacaoService.setSeen(id, request);
    }

    /**
     * Unlike the single-notification handlers, this one forwards the raw body and the response
     * along with tipo and id.
     */
    @RequestMapping(value = "lertodas/{tipo}/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public void lerTodas(@PathVariable String tipo, @PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        notificacaoService.lerTodas(tipo, id, body, resposta, request);
    }

    @RequestMapping(value = "naovisualizado/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public void setarNaoVisualizado(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        notificacaoService.setNotSeen(id, request);
    }

    /**
     * The notification to hide is read from the body field idNotificacao; getInt throws
     * JSONException if that field is missing or not a number.
     */
    @RequestMapping(value = "ocultar/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public void setarOculta(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        notificacaoService.setHide(obj.getInt("idNotificacao"), request);
    }

    /**
     * Both rotinasistema handlers return the service's map unchanged after passing it the path id,
     * the raw body and the request.
     */
    @RequestMapping(value = "rotinasistema/definirprioridade/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map definirPrioridade(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return notificacaoService.definirPrioridadeRotinaSistema(id, body, request);
    }

    @RequestMapping(value = "rotinasistema/definirativo/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map definirAtivo(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return notificacaoService.setAtivoRotinaSistema(id, body, request);
    }

}
