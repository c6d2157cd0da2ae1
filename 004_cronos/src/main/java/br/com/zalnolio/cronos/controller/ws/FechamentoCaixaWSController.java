/*
 * Cash-closing endpoints under api/fechamentocaixa, each running in a transaction and delegating
 * to FechamentoCaixaService, except paying pending items, which goes to TransacaoService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FechamentoCaixaService;
import br.com.zalnolio.cronos.service.TransacaoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/fechamentocaixa")
public class FechamentoCaixaWSController {

    @Autowired
    private FechamentoCaixaService fechamentoCaixaService;
    @Autowired
    private TransacaoService transacaoService;
    @Autowired
    private DataService dataService;

    /**
     * Update and close both take the raw JSON body and leave its handling to the service.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "atualizar")
    public Map atualizar(@RequestBody String body, HttpServletRequest request) {
        return fechamentoCaixaService.atualizar(body, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "fechar")
    public Map fechar(@RequestBody String body, HttpServletRequest request) {
        return fechamentoCaixaService.fechar(body, request);
    }

    /**
     * The date must match dd/MM/yyyy HH:mm:ss, because DataService converts it to a Date before
     * the service runs. The third argument is always null from here.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.GET, value = "pendencias")
    public Map pendecias(@RequestParam Integer page, @RequestParam String data, HttpServletRequest request) {

        return fechamentoCaixaService.pendencias(page, dataService.converterStringDate(data, "dd/MM/yyyy HH:mm:ss"), null, request);
    }

    /**
     * A POST on the same path as the listing. Unlike the GET, it passes the date as the raw string
     * to TransacaoService.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "pendencias")
    public Map pagarPendecias(@RequestParam String data, HttpServletRequest request) {

        return transacaoService.pagarTransacoesAgendadas(data, request);
    }

}
