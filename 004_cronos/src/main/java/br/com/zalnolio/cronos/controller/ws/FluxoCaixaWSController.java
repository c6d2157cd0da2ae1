/*
 * Cash-flow endpoints under api/fluxocaixa that pass their query parameters straight through. The
 * summary, statement and balances go to FluxoCaixaService, while the breakdowns by payment method
 * and by category go to RelatorioFinanceiroService. Every endpoint takes the same period triple of
 * data, type and dataExtra.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.FluxoCaixaService;
import br.com.zalnolio.cronos.service.RelatorioFinanceiroService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/fluxocaixa")
public class FluxoCaixaWSController {

    @Autowired
    private FluxoCaixaService fluxoCaixaService;

    @Autowired
    RelatorioFinanceiroService relatorioService;

    /**
     * All three parameters are optional, so the service can receive any of them as null.
     */
    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map informacoes(
            @RequestParam(required = false) String data,
            @RequestParam(required = false) String type,
            @RequestParam(required = false) String dataExtra,
            HttpServletResponse resposta, HttpServletRequest request) {

        return fluxoCaixaService.informacoes(data, type, dataExtra, request);
    }

    /**
     * data, type, pagamento, tipo, transferencia and idConta are required. idCategoriaTransacao
     * binds repeated or comma-separated values into an array. page has no annotation but is still
     * read from a request parameter of that name.
     */
    @RequestMapping(method = RequestMethod.GET, value = "extrato")
    public Map extrato(
            @RequestParam String data,
            @RequestParam String type,
            @RequestParam(required = false) String dataExtra,
            @RequestParam String pagamento,
            @RequestParam String tipo,
            @RequestParam String transferencia,
            @RequestParam String idConta,
            @RequestParam(required = false) String filtro,
            @RequestParam(required = false) String[] idCategoriaTransacao,
            @RequestParam(required = false) String idTagTransacao,
            @RequestParam(required = false) String idPessoa,
            @RequestParam(required = false) String idFormaPagamento,
            int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        // Every filter is a String passed by position, so swapping two arguments still compiles
        // but filters on the wrong field.
        return fluxoCaixaService.extrato(data, type, dataExtra, pagamento, tipo, transferencia, idConta, filtro, idCategoriaTransacao, idTagTransacao, idPessoa, idFormaPagamento, page, resposta, request);
    }

    /**
     * dataExtra and page have no annotation, so Spring binds them from request parameters of those
     * names. Because page is a primitive int, it cannot be missing.
     */
    @RequestMapping(method = RequestMethod.GET, value = "saldo")
    public Map saldo(
            @RequestParam String data,
            @RequestParam String type,
            String dataExtra,
            int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        return fluxoCaixaService.saldoContas(data, type, dataExtra, page, request);
    }
    
    /**
     * ListaCobrancaWSController maps formapagamento and categorias to these same service calls, so
     * both paths return the same data for equal parameters.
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
