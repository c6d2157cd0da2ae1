/*
 * Serves the sales-report endpoints under api/relatoriovenda, each returning a Map that Spring
 * writes as the response body. Nearly every handler first turns the request's data, type and
 * dataExtra into a "dataInicial"/"dataFinal" pair through relatorioVendaService.getData. It then
 * either hands that range to a service or builds its own CriteriaDAO query from fabricaCriteria.
 * The handlers that build queries keep the result of fazerListaJson in the returned map. The
 * injected services are shared by all requests, while every criteria object is created inside one
 * call and used only there.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PropostaService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/relatoriovenda")
public class RelatorioVendasController {
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private RelatorioVendaService relatorioVendaService;
    @Autowired
    private VendaService vendaService;
    @Autowired
    private PropostaService propostaService;

    @Autowired
    @Qualifier("nomeBancoConfig")
    private String NOME_BANCO;

    @Autowired
    private QueryDAO queryDAO;

    /**
     * Builds four result sets for the period: "propostas", "propostasComFaturamento",
     * "faturamento" and "faturamentoCancelado". The non-canceled revenue and the canceled revenue
     * are separate queries, so a single sale can show up in either one, depending on which of its
     * timestamps falls in the range.
     */
    @RequestMapping(method = RequestMethod.GET, value = "vendas/resumo")
    public Map resumoVendas(@RequestParam String data, @RequestParam String type, String dataExtra, Integer empresa, HttpServletResponse resposta, HttpServletRequest request) {

        // The same two bounds filter all four queries, each on its own date field. The proposal
        // queries use Proposta.dataCadastro, the revenue query uses Venda.dataCadastro, and the
        // canceled query uses Venda.dataHoraCancelamento.
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);

        Map mapa = new HashMap();
        // Groups the proposals registered in the range by status. Each row holds the count (alias
        // qtdProposta), the sum of valorFinalProposta, and the status. The summed value is marked
        // for the "valor" JSON treatment.
        CriteriaDAO<Proposta> daoCriteriaProposta = fabricaCriteria.criarCriteria(Proposta.class)
                .selecionarQuantidadeElementos(Proposta.class, "Proposta")
                .selecionarSomatorioElementoRetorno(Proposta.class, "Proposta", "valorFinalProposta")
                .selecionarElementosRetorno(Proposta.class, "Proposta", new String[]{"status"})
                .aliasSelecao("Proposta", "qtdProposta")
                .tratamentoEspecialJson("valor", new String[]{"valorFinalProposta"})
                .consultarEntreDataHora(Proposta.class, "Proposta", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .agrupar(Proposta.class, "Proposta", "status");
        mapa.put("propostas", daoCriteriaProposta.fazerListaJson());

        //lista agrupada somente com propostas que geram pedidos
        CriteriaDAO<Proposta> daoCriteriaPropostaComFaturamento = fabricaCriteria.criarCriteria(Proposta.class)
                .join(Proposta.class, "orcamentoList", JoinType.INNER)
                .selecionarElementosRetorno(Proposta.class, "Proposta", new String[]{"valorFinalProposta"})
                .selecionarElementosRetorno(Proposta.class, "Proposta", new String[]{"status"})
                .aliasSelecao("Proposta", "qtdProposta")
                .consultarEntreDataHora(Proposta.class, "Proposta", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Proposta.class, "Proposta", "status", EnumCronos.StatusProposta.PEDIDO.nome)
                .agrupar(Proposta.class, "Proposta", "id");

        // The second query above is grouped by proposal id and inner-joined to orcamentoList. It
        // is also limited to PEDIDO status, so each returned row is one such proposal that has at
        // least one orcamento. The totals are therefore computed here in Java rather than by the
        // database.
        Map propComFatu = new HashMap();

        // The row count is the number of proposals, and the sum adds every row's
        // valorFinalProposta through BigDecimal parsed from its string form. Example: rows with
        // 100.50 and 200 give qtdProposta 2 and a total of 300.50. Each row needs a non-null
        // valorFinalProposta, because toString is called on it.
        Integer qtdProposta = 0;
        BigDecimal valorFinalProposta = new BigDecimal(0);
        for (Map map : daoCriteriaPropostaComFaturamento.fazerListaJson()) {
            qtdProposta++;
            valorFinalProposta = valorFinalProposta.add(new BigDecimal(map.get("valorFinalProposta").toString()));
        }
        propComFatu.put("qtdProposta", qtdProposta);
        // Only the value is turned into formatted text; the count stays an Integer.
        propComFatu.put("valorFinalProposta", NumeroUtil.converterNumeroEmTextoFormatado(valorFinalProposta));
        // The single summary map is wrapped in a one-element list, so this key has the same
        // list-of-rows shape as the other three keys.
        List<Map> lista = new ArrayList<>();
        lista.add(propComFatu);

        mapa.put("propostasComFaturamento", lista);

        // Counts non-canceled sales whose orcamento is active and whose abstrato flag is false,
        // and sums their valorFinal. The results are aliased qtdVendas and valorTotalVendas. The
        // range filter is on the sale's dataCadastro, but the grouping is by month and year of the
        // linked proposal's dataCadastro, so the rows are buckets by proposal date.
        CriteriaDAO<Venda> daoCriteriaFaturamento = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento", "propostaId", JoinType.INNER)
                .consultar(Orcamento.class, "idOrcamento", "ativo", true)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .selecionarElementosRetorno(Proposta.class, "propostaId", new String[]{"dataCadastro"})
                .aliasSelecao("Venda", "qtdVendas")
                .aliasSelecao("valorFinal", "valorTotalVendas")
                .consultar(Venda.class, "Venda", "abstrato", false)
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .consultarOu(Venda.class, "Venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .agruparData(Proposta.class, "propostaId", "s_mes", "dataCadastro")
                .agruparData(Proposta.class, "propostaId", "s_ano", "dataCadastro");
        mapa.put("faturamento", daoCriteriaFaturamento.fazerListaJson());

        // Has no status filter; a sale is picked only by its dataHoraCancelamento lying in the
        // range. A sale made before the period but canceled inside it is counted here. Like the
        // query above, it requires an active orcamento and abstrato false.
        CriteriaDAO<Venda> daoCriteriaFaturamentoCancelado = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.INNER)
                .consultar(Orcamento.class, "idOrcamento", "ativo", true)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"dataCadastro"})
                .aliasSelecao("Venda", "qtdVendas")
                .aliasSelecao("valorFinal", "valorTotalVendas")
                .consultar(Venda.class, "Venda", "abstrato", false)
                .consultarEntreDataHora(Venda.class, "Venda", "dataHoraCancelamento", datas.get("dataInicial"), datas.get("dataFinal"));
        mapa.put("faturamentoCancelado", daoCriteriaFaturamentoCancelado.fazerListaJson());

        return mapa;
    }

    /**
     * Per-employee sales totals for the resolved range, stored under "listaFuncionarios".
     */
    @RequestMapping(method = RequestMethod.GET, value = "vendas/funcionarios")
    public Map listaVendasPorFuncionario(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        Map mapa = new HashMap();
        mapa.put("listaFuncionarios", relatorioVendaService.somatorioVendasPorFuncionario(datas.get("dataInicial"), datas.get("dataFinal")));
        return mapa;
    }

    /**
     * Lists PEDIDO-status proposals in the range through propostaService.index, which takes its
     * dates as text. The bounds are therefore formatted with dataService's default pattern first.
     * page has no annotation, so Spring binds it as an optional request parameter and it may
     * arrive as null.
     */
    @RequestMapping(method = RequestMethod.GET, value = "pedidos/naofaturados")
    public Map listaPedidosNaoFaturados(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        String dataInicial = dataService.formatarData(datas.get("dataInicial"));
        String dataFinal = dataService.formatarData(datas.get("dataFinal"));
        return propostaService.index(null, null, null, EnumCronos.StatusProposta.PEDIDO.nome, null, null, dataInicial, dataFinal, "true", page, resposta, request);
    }

    /**
     * The employee id comes from the path as a String and is passed on unchanged, together with
     * the range and the page.
     */
    @RequestMapping(value = "vendas/funcionarios/{id}", method = RequestMethod.GET)
    public Map detalhesVendasFuncionario(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, @PathVariable String id, @RequestParam Integer page, HttpServletResponse resposta) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        return relatorioVendaService.listaVendasPorFuncionario(datas.get("dataInicial"), datas.get("dataFinal"), id, page, resposta);
    }

    /**
     * Unlike the other list endpoints, this one requires idFuncionario as a request parameter.
     */
    @RequestMapping(value = "devolucoes", method = RequestMethod.GET)
    public Map devolucoes(@RequestParam String data, @RequestParam String type, @RequestParam Integer idFuncionario, @RequestParam(required = false) String dataExtra, @RequestParam Integer page, HttpServletResponse resposta) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        return relatorioVendaService.listaDevolucoes(datas.get("dataInicial"), datas.get("dataFinal"), page,  idFuncionario, resposta);
    }

    @RequestMapping(value = "vendas/lista", method = RequestMethod.GET)
    public Map listaVendas(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, @RequestParam Integer page, HttpServletResponse resposta) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        return relatorioVendaService.listaVendas(datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
    }

    @RequestMapping(value = "orcamento/lista", method = RequestMethod.GET)
    public Map listaOrcamentos(@RequestParam String data, @RequestParam String type, @RequestParam(required = false) String dataExtra, @RequestParam Integer page, HttpServletResponse resposta) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        return relatorioVendaService.listaOrcamentos(datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
    }

    /**
     * Lists sales by payment type and consulta for the range. funcionario and idFuncionario are
     * optional, since they carry no annotation.
     */
    @RequestMapping(value = "vendas/lista/pagamento", method = RequestMethod.GET)
    public Map listaVendasPagamento(
            @RequestParam String data,
            @RequestParam String consulta,
            @RequestParam String tipopagamento,
            @RequestParam String type,
            Boolean funcionario,
            Integer idFuncionario,
            @RequestParam(required = false) String dataExtra,
            @RequestParam Integer page,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        //se for funcionario entao retorna somente vendas do funcionario informado
        if (funcionario != null && funcionario) {
            return relatorioVendaService.listaVendasPorPagamento(tipopagamento, consulta, idFuncionario, datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
        }
        // When funcionario is null or false, idFuncionario is ignored and null is passed, so sales
        // of all employees are listed.
        return relatorioVendaService.listaVendasPorPagamento(tipopagamento, consulta, null, datas.get("dataInicial"), datas.get("dataFinal"), page, resposta);
    }

    /**
     * Returns chart data with "labels" built in Java and "searchList" from the query. The base
     * query counts non-canceled sales with abstrato false (alias qtdPedidos) and sums valorFinal
     * (alias valorTotal). Each type branch then adds its own range and date grouping. The labels
     * are generated separately and are not derived from the rows. If type matches no branch, no
     * range or grouping is added and the labels stay empty.
     */
    @RequestMapping(method = RequestMethod.GET, value = "vendas/grafico")
    public Map graficoVendasComparativo(@RequestParam String data, @RequestParam String type, String dataExtra, Integer empresa, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
                .selecionarQuantidadeElementos(Venda.class, "Venda")
                .selecionarSomatorioElementoRetorno(Venda.class, "Venda", "valorFinal")
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"dataCadastro"})
                .aliasSelecao("Venda", "qtdPedidos")
                .aliasSelecao("valorFinal", "valorTotal")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorTotal"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .consultarOu(Venda.class, "Venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .consultar(Venda.class, "Venda", "abstrato", false);
        List<String> listaDias = new ArrayList<>();
        Date dateInicial = null;
        Date dateFinal = null;

        // data is read as dd/MM/yyyy, and the window spans six days before to six days after it,
        // grouped per day. Example: day 10 gives day 4 at 00:00:00 through day 16 at 23:59:59.
        if (type.equals("Diario")) {
            Date dataConsultada = dataService.converterStringDate(data + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateInicial = dataService.diminuirDias(dataConsultada, 6);
            // Formatting to dd/MM/yyyy and parsing back drops the time of day, so the bound can be
            // pinned to 00:00:00. The same round trip below pins the end to 23:59:59.
            dateInicial = dataService.converterStringDate(dataService.formatarData(dateInicial, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateFinal = dataService.somarDias(dataConsultada, 6);
            dateFinal = dataService.converterStringDate(dataService.formatarData(dateFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
            daoCriteria.agruparData(Venda.class, "Venda", "s_data", "dataCadastro");
            // Thirteen labels, one per day from dateInicial onward, which matches the 6 + 1 + 6
            // days of the window.
            for (int i = 0; i < 13; i++) {
                Date dia = dataService.somarDias(dateInicial, i);
                listaDias.add(dataService.formatarData(dia, "dd/MM/yyyy"));
            }
        } else if (type.equals("Mensal")) {
            // data and dataExtra are parsed as integers and passed to getDataMesInicial. The
            // window starts four months before the resulting date.
            Date dataConsultada = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(dataExtra));
            dateInicial = dataService.somarMeses(dataConsultada, -4);
            dateInicial = dataService.converterStringDate(dataService.formatarData(dateInicial, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            dateFinal = dataService.diminuirDias(dataService.somarMeses(dataConsultada, 5), 1);
            // The end bound is 23:59:59 on the last day of the fourth month ahead, taken as the day
            // before the first of the fifth month ahead.
            dateFinal = dataService.converterStringDate(dataService.formatarData(dateFinal, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
            daoCriteria.agruparData(Venda.class, "Venda", "s_mes", "dataCadastro");
            // Nine labels in "month/year" form, starting at dateInicial: four months before, the
            // queried month, and four after. Example: month 6 gives months 2 through 10.
            for (int i = 0; i < 9; i++) {
                Date mes = dataService.somarMeses(dateInicial, i);
                listaDias.add(dataService.getMes(mes) + "/" + dataService.getAno(mes));
            }
        } else if (type.equals("Anual")) {
            // data holds a year. Year Y queries from the start of Y-4 to the end of Y+4, grouped
            // by year, which gives nine year labels.
            Date dataConsultada = dataService.getDataMesInicial(1, Integer.parseInt(data));
            int ano = dataService.getAno(dataConsultada);
            int anoInicial = ano - 4;
            int anoFinal = ano + 4;
            dateInicial = dataService.getDataAnoInicial(anoInicial);
            dateFinal = dataService.getDataAnoFinal(anoFinal);

            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
            daoCriteria.agruparData(Venda.class, "Venda", "s_ano", "dataCadastro");

            for (int i = 0; i < 9; i++) {
                listaDias.add((i + anoInicial) + "");
            }
        } else if (type.equals("MESES_ANO")) {
            Date dataConsultada = dataService.getDataMesInicial(1, Integer.parseInt(data));
            int ano = dataService.getAno(dataConsultada);
            dateInicial = dataService.getDataAnoInicial(ano);
            dateFinal = dataService.getDataAnoFinal(ano);

            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
            daoCriteria.agruparData(Venda.class, "Venda", "s_mes", "dataCadastro");

            for (int i = 1; i <= 12; i++) {
                listaDias.add(i + "/" + ano);
            }
        } else if (type.equals("DIAS_MES")) {
            dateInicial = dataService.getDataMesInicial(Integer.parseInt(data.split("/")[0]), Integer.parseInt(data.split("/")[1]));
            dateFinal = dataService.getDataMesFinal(Integer.parseInt(data.split("/")[0]), Integer.parseInt(data.split("/")[1]));
            int diasMes = dataService.getDia(dateFinal);

            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dateInicial, dateFinal);
            daoCriteria.agruparData(Venda.class, "Venda", "s_dia", "dataCadastro");

            // The day labels are zero-padded to two digits. Example: a 30-day month gives "01"
            // through "30".
            for (int i = 1; i <= diasMes; i++) {
                if (i < 10) {
                    listaDias.add("0" + i);
                } else {
                    listaDias.add(i + "");
                }
            }
        }
        Map resp = new HashMap();
        resp.put("labels", listaDias);
        resp.put("searchList", daoCriteria.fazerListaJson());
        // The status is set to 200 explicitly on the servlet response.
        resposta.setStatus(200);
        return resp;
    }

    @RequestMapping(method = RequestMethod.GET, value = "vendas/pagamento")
    public Map resumoFormaPagamento(@RequestParam String data, @RequestParam String type, String formato, String dataExtra, Boolean funcionario, Integer idFuncionario, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioVendaService.resumoFormaPagamento(data, type, formato, dataExtra, funcionario, "pedido", idFuncionario, resposta, request);
    }

    /**
     * Ranks products: each row is one produto, with the item's nome and unidadeMedida, the summed
     * quantidade, and the summed valorTotal (alias valor, with money formatting). Only sales with
     * abstrato false and a non-canceled status count. page is a primitive int, so the request has
     * to supply it.
     */
    @RequestMapping(method = RequestMethod.GET, value = "vendas/produtos")
    public Map listaProdutosMaisVendidos(@RequestParam String data, @RequestParam String type, String ordenar, String dataExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO daoCriteria = null;
        daoCriteria = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                .joinSecundario("orcamento", "venda", JoinType.INNER)
                .joinSecundario("produto", "item", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida"})
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento", "valorTotal")
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento", "quantidade")
                .aliasSelecao("valorTotal", "valor")
                .agrupar(Produtoorcamento.class, "Produtoorcamento", "produto")
                .tratamentoEspecialJson("dinheiro", new String[]{"valor"})
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // ordenar is not marked required, yet equals is called on it, so it must be present. Any
        // value other than "Quantidade" or "Arrecadamento" leaves the rows without an explicit
        // order.
        if (ordenar.equals("Quantidade")) {
            daoCriteria.ordenarDecrescente("quantidade");
        } else if (ordenar.equals("Arrecadamento")) {
            daoCriteria.ordenarDecrescente("valor");
        }
        // The range filters the sale's dataCadastro, reached through the orcamento join, not the
        // date of the orcamento itself.
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        daoCriteria.consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"));
        // The page size is passed again here, the same Paginacao.linhasPorPagina used for the
        // paging above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina);
    }

    /**
     * Delegates to the service with the flag set to false and the optional selected employee.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/metaproduto")
    public Map listaMetasProduto(@RequestParam String data, @RequestParam String type, Integer idFuncionarioSelecionado, String dataExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioVendaService.listaMetasProduto(data, type, dataExtra, page, false, idFuncionarioSelecionado, resposta, request);
    }

    /**
     * Detail for the product id in the path; the sort options are handed to the service as
     * received.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/metaproduto/{id}")
    public Map listaMetasProdutoDetalhes(@PathVariable Integer id, @RequestParam String data, @RequestParam String type, String dataExtra, Integer idFuncionarioSelecionado, String tipoOrdenacao, String ordenar, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioVendaService.listaMetasProdutoDetalhes(id, data, type, dataExtra, tipoOrdenacao, ordenar, page, false, idFuncionarioSelecionado, resposta, request);
    }
}
