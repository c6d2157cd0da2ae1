/*
 * Billing-list endpoints under api/listacobranca. The summary, statement, balance and mark-as-sent
 * calls go to ListaCobrancaService. The payment-method and category breakdowns reuse
 * RelatorioFinanceiroService exactly as FluxoCaixaWSController does. None of these handlers
 * declares a transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ListaCobrancaService;
import br.com.zalnolio.cronos.service.RelatorioFinanceiroService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/listacobranca")
public class ListaCobrancaWSController {

    @Autowired
    private ListaCobrancaService listaCobrancaService;

    @Autowired
    private RelatorioFinanceiroService relatorioService;
    
    /**
     * Takes no parameters; the service works from the request alone.
     */
    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map informacoes(HttpServletResponse resposta, HttpServletRequest request) {

        return listaCobrancaService.informacoes(request);
    }

    /**
     * page has no annotation but is still bound from the request parameter of that name, and as a
     * primitive int it must be present.
     */
    @RequestMapping(method = RequestMethod.GET, value = "extrato")
    public Map extrato(int page, HttpServletResponse resposta, HttpServletRequest request) {

        return listaCobrancaService.extrato(page, resposta, request);
    }

    /**
     * data and type are required while dataExtra may be absent; page binds as in extrato.
     */
    @RequestMapping(method = RequestMethod.GET, value = "saldo")
    public Map saldo(@RequestParam String data, @RequestParam String type, String dataExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return listaCobrancaService.saldoContas(data, type, dataExtra, page, request);
    }

    /**
     * The JSON body goes to the service as a raw string for marking the transactions as sent.
     */
    @RequestMapping(method = RequestMethod.POST, value = "enviarcobranca")
    public Map setarCobrancaEnviada(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return listaCobrancaService.setarTransacoesEnviadas(body, request);
    }

    /**
     * The same call as the cash-flow formapagamento endpoint, so equal parameters give equal
     * results under either path.
     */
    @RequestMapping(method = RequestMethod.GET, value = "formapagamento")
    public Map formapagamento(@RequestParam String data, @RequestParam String type,
            String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.formapagamento(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "categorias")
    public Map categorias(@RequestParam String data, @RequestParam String type,
            String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.categorias(data, type, dataExtra, resposta, request);
    }
}
