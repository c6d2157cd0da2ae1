/*
 * Exposes cashier and sales report endpoints under api/relatoriocaixafuncionario and forwards each
 * request to caixaService or relatorioVendaService, passing the servlet response and request
 * through. The two payment-method endpoints first normalize the date mode: without dataExtra, type
 * is forced to Data Inicial before the dates are resolved. Cash checking and reopening take the
 * raw request body as a string and leave all parsing to the service.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.CaixaFuncionarioService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;
import br.com.zalnolio.cronos.service.VendaService;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value ="api/relatoriocaixafuncionario")
public class RelatorioCaixaFuncionarioWSController {
    
    @Autowired
    private CaixaFuncionarioService caixaService;
    
    @Autowired
    private RelatorioVendaService relatorioVendaService;
    
    @Autowired
    private VendaService vendaService;

    @RequestMapping(method = RequestMethod.GET)
    public Map consulta(
            @RequestParam String data, 
            @RequestParam String type, 
            String dataExtra,
            HttpServletResponse response, HttpServletRequest request) {
        // The fourth argument is always null here. The date, the mode and the optional end date
        // are forwarded exactly as they came in the query string.
        return caixaService.consultarTodosCaixasData(data,type, dataExtra, null, response, request);
    } 
    
    @RequestMapping(method = RequestMethod.GET, value = "vendas/pagamento")
    public Map resumoFormaPagamento(
            @RequestParam String data, 
            @RequestParam String type, 
            String formato,
            String dataExtra,
            Boolean funcionario,
            Integer idFuncionario,
            HttpServletResponse resposta, HttpServletRequest request) {
        
        // A missing dataExtra and an empty one both count as having no end date. Reassigning type
        // changes only what is forwarded to the service, not the request.
        if (Objects.isNull(dataExtra) || Objects.equals(dataExtra, "")){
            // sem data final, consulta apenas pela data inicial
            type = "Data Inicial";
        }
        
       // The literal faturamento is passed as a fixed argument. funcionario and idFuncionario are
       // null when they are absent from the query.
       return relatorioVendaService.resumoFormaPagamento( data, type,  formato,
             dataExtra,  funcionario,   "faturamento", idFuncionario,
              resposta,  request);
    }
    
    @RequestMapping(value = "vendas/lista/pagamento", method = RequestMethod.GET
    )
    public Map listaVendasPagamento(@RequestParam String data,
            @RequestParam String consulta, @RequestParam String tipopagamento,
            @RequestParam String type,
              Boolean funcionario,
              Integer idFuncionario,
            @RequestParam(required = false) String dataExtra,
            @RequestParam Integer page,
            HttpServletResponse resposta, HttpServletRequest request) {

        if (Objects.isNull(dataExtra) || Objects.equals(dataExtra, "")){
            // sem data final, consulta apenas pela data inicial
            type = "Data Inicial";
        }
        
        // getData turns the date text, the optional end date and the mode into a map read under
        // dataInicial and dataFinal. If either key is absent, get yields null for that bound.
        Map<String, Date> datas = relatorioVendaService.getData(data,  dataExtra,  type);
        

        // page is required here, unlike funcionario and idFuncionario, which are optional.
        return relatorioVendaService.listaVendasPorPagamento(tipopagamento,
                consulta, idFuncionario, datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
    }
    
    @RequestMapping(value ="canceladas/{id}", method = RequestMethod.GET)
    public Map listaVendasCanceladas(
            @PathVariable() Integer id,
            HttpServletResponse resposta, HttpServletRequest request) {
        return caixaService.listaVendasCanceladas( id,resposta,  request);
    } 
    
    /**
     * Realiza a conferencia de Caixa
     */
    @RequestMapping(value = "conferir", method = RequestMethod.POST)
    public Map fecharCaixa(
            @RequestBody String body,
            HttpServletResponse resposta, HttpServletRequest request) {

        // Mapped to POST conferir even though the method is named fecharCaixa. The whole body is
        // forwarded unparsed to conferirCaixa.
        return caixaService.conferirCaixa(body, resposta, request);
    } 
    
    @RequestMapping(value = "reabrir", method = RequestMethod.POST)
    public Map reabrirCaixa(
            @RequestBody String body,
            HttpServletResponse resposta, HttpServletRequest request) {

        // Same pattern as conferir: the unparsed body goes to caixaService.reabrir.
        return caixaService.reabrir(body, resposta, request);
    }
    
}
