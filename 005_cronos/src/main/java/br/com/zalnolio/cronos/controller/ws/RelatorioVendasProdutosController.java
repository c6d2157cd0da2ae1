/*
 * Exposes the paged list of product sales under api/relatoriovenda. It resolves data, type and the
 * optional dataExtra into a start and end Date through relatorioVendaService.getData. It then
 * passes that range, the required page and the response to the service's listaVendasProdutos.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.RelatorioVendaService;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/relatoriovenda")
public class RelatorioVendasProdutosController {


    @Autowired
    private RelatorioVendaService relatorioVendaService;

    /**
     * The required page is passed through unchanged, together with the resolved "dataInicial" and
     * "dataFinal" bounds.
     */
    @RequestMapping(value = "vendasproduto/lista", method = RequestMethod.GET)
    public Map listaVendasProdutos(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, @RequestParam Integer page, HttpServletResponse resposta) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        return relatorioVendaService.listaVendasProdutos(datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
    }
}
