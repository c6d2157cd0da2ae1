/*
 * Exposes two read-only GET endpoints under api/agendaentrega. The agenda endpoint passes the day,
 * the vehicle id and the servlet request and response straight to AgendaService and returns the
 * map it builds. The informacoes endpoint wraps the result of VeiculoService.index() in a new map
 * under the key "veiculos". The controller keeps no state of its own beyond the two injected
 * services.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.AgendaService;
import br.com.zalnolio.cronos.service.VeiculoService;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/agendaentrega")
public class AgendaEntregaWSController {

    @Autowired
    private AgendaService agendaService;
    @Autowired
    private VeiculoService veiculoService;

    @RequestMapping(method = RequestMethod.GET, value = "agenda")
    public Map consultarAgenda(@RequestParam String dia,
                               @RequestParam Integer idVeiculo,
                               HttpServletResponse resposta,
                               HttpServletRequest request) {

        // Both query parameters carry @RequestParam with the default required flag, so Spring
        // rejects a request without dia or idVeiculo before this call runs. The response object is
        // handed to the service unchanged.
        return agendaService.showAgenda(dia, idVeiculo, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map consultarVeiculos(HttpServletResponse resposta,
                                 HttpServletRequest request) throws InstantiationException,
                                                                    IllegalAccessException,
                                                                    IllegalArgumentException,
                                                                    InvocationTargetException {
        Map mapa = new HashMap();
        mapa.put("veiculos", veiculoService.index());
        return mapa;
    }

}
