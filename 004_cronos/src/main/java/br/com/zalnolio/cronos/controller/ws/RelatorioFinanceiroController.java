/*
 * Serves financial report endpoints under api/relatoriofinanceiro, each of which forwards its
 * query values to RelatorioFinanceiroService; the account list is the one exception and comes from
 * ContaService. Most reports take the same trio of data, type and an optional dataExtra, which are
 * forwarded unchanged, and the service decides how to interpret them. The statement (extrato)
 * endpoint adds several filters on top of these. The projection endpoint takes only a type and a
 * flag.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.ContaService;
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
@RequestMapping("api/relatoriofinanceiro")
public class RelatorioFinanceiroController {

    @Autowired
    RelatorioFinanceiroService relatorioService;

    @Autowired
    private ContaService contaService;

    @RequestMapping(method = RequestMethod.GET, value = "resumo")
    public Map resumoFinanceiro(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.resumoFinanceiro(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "graficocomparativo")
    public Map graficoOrcamentoComparativo(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.graficoOrcamentoComparativo(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "saldo")
    public Map saldo(@RequestParam String data, @RequestParam String type, String dataExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.saldoContas(data, type, dataExtra, page, request);
    }

    /**
     * idCategoriaTransacao is the only multi-valued filter: repeating the parameter in the query
     * string yields several array entries, while the other ids arrive as single strings.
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
        @RequestParam(required = false) String[] idCategoriaTransacao,
        @RequestParam(required = false) String idTagTransacao,
        @RequestParam(required = false) String idPessoa,
        @RequestParam(required = false) String idFormaPagamento,
        int page, HttpServletResponse resposta, HttpServletRequest request) {

        // The filters are forwarded in their declared order, and this endpoint always passes null
        // as the argument that follows page.
        return relatorioService.extrato(
                data, type, dataExtra, pagamento,
                tipo, transferencia, idConta, idCategoriaTransacao, idTagTransacao, idPessoa ,idFormaPagamento,
                page, null, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "categorias")
    public Map categorias(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.categorias(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "tags")
    public Map tags(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.tags(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "pessoas")
    public Map pessoas(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.pessoas(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "formapagamento")
    public Map formapagamento(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioService.formapagamento(data, type, dataExtra, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "contas")
    public Map consultarContas(HttpServletResponse resposta, HttpServletRequest request) {
        // This is the same account list as api/painelboletos/all/conta, exposed here under the
        // report path.
        return contaService.consultarTodasContas(resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "projetar")
    public Map projetar(
        @RequestParam String type,
        @RequestParam boolean pularDataAtual,
        HttpServletResponse resposta,
        HttpServletRequest request) {

        // pularDataAtual is a required boolean parameter, so Spring converts text such as true or
        // false and rejects a request that lacks it.
        return relatorioService.projetarCaixa(type, pularDataAtual, resposta, request);
    }
}
