/*
 * REST endpoints for pallet control, each passing straight to a service. Reads fetch a client's
 * pallet history, the clients that hold pallets and driver balances; the typeahead lookup goes to
 * TransacaoService. The pay and collect endpoints run inside a transaction and pass the raw
 * request body on unparsed, so all parsing and checking happens in ControlePaletesService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.service.ControlePaletesService;
import br.com.zalnolio.cronos.service.TransacaoService;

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
public class ClientePaleteWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private ControlePaletesService controlePaletesService;

    @Autowired
    private TransacaoService transacaoService;

    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/palete/transacao")
    public Map consultarCondicoesPagamento(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        // Consulta as transações de receita para o typeahead
        return transacaoService.consultarTransacaoTypeahead(search, "Receita", page, resposta, request);
    }

    @RequestMapping(value = "api/cliente/palete/{id}/pagar", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map pagarDebito(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The raw JSON body and the pallet record id go unchanged to the service. Because the
        // service runs inside this transaction, its writes commit or roll back together.
        return controlePaletesService.pagarDebito(id, body, resposta, request);
    }

    @RequestMapping(value = "api/cliente/palete/{id}/recolher", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map recolher(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Collection works the same way as payment: the body is unparsed here and the work is
        // transactional.
        return controlePaletesService.recolher(id, body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/palete/{id}/consultar")
    public Map consultar(@RequestParam int page, @PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return controlePaletesService.consultarHistorico(id, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/palete")
    public Map consultarClientes(@RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        return controlePaletesService.consultarClientesComPalete(page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/palete/motorista")
    public Map consultarSaldoMotoristas(@RequestParam int page, @RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return controlePaletesService.consultarSaldoMotoristas(page, data, type, dataExtra, resposta, request);
    }

    @RequestMapping(value = "api/cliente/palete/{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // The same as consultar with page fixed at 1, giving the first page of the pallet history.
        return controlePaletesService.consultarHistorico(id, 1, resposta, request);
    }
}
