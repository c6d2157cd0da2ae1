/*
 * Exposes two GET endpoints under api/dashboardvenda that return sales-report maps built by
 * RelatorioVendaService. Both take the same steps. First, getData turns the data, dataExtra and
 * type parameters into a map with "dataInicial" and "dataFinal". Then that pair, the constant 1
 * and the response go to one report method. dataExtra is optional and is passed on as null when
 * absent. Of the injected beans, only relatorioVendaService is called here.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/dashboardvenda")
public class DashboardVendaWSController {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private QueryDAO queryDAO;

    @Autowired
    private DAOBase dao;
        
    @Autowired
    private RelatorioVendaService relatorioVendaService;
        
    @Autowired
    private PessoaService pessoaService;

    /**
     * Returns the map built by vendasDesconto for the resolved period.
     */
    @RequestMapping(method = RequestMethod.GET, value = "vendascondespecial")
    public Map vendascondespecial(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type); //Obtem a data inicial e final com base no código
        
        // A key missing from the date map reaches the service as a null bound.
        return relatorioVendaService.vendasDesconto(datas.get("dataInicial"), datas.get("dataFinal"), 1,  resposta);
    }
    
    /**
     * Returns the map built by retencaocliente for the resolved period, using the same date
     * resolution and constant argument as vendascondespecial.
     */
    @RequestMapping(method = RequestMethod.GET, value = "retencaocliente")
    public Map retencaocliente(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type); //Obtem a data inicial e final com base no código
        
        return relatorioVendaService.retencaocliente(datas.get("dataInicial"), datas.get("dataFinal"), 1, resposta);
    }

}
