/*
 * Handles sales orders (Contratovenda) over REST. Three lookup endpoints feed the order form: the
 * delivery prices from the settings, revenue payment methods and typeahead searches for clients
 * and products. cadastrar saves the order, then saves one ContratovendaHasProduto per item in the
 * body's listaItens and accumulates the gross, final and discount totals before writing them back
 * to the order. consultar builds a paged criteria query with optional filters and orderings, and
 * detalhes delegates to ContratoVendaService. deletar refuses orders that still have linked
 * orçamento records.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Contratovenda;
import br.com.zalnolio.cronos.pojo.ContratovendaHasProduto;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.service.ContratoVendaService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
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
@RequestMapping("api/contratovenda")
public class ContratoVendaWSController {

    @Autowired
    private PessoaService pessoaService;
    @Autowired
    private FormaPagamentoService formaPagamentoService;
    @Autowired
    private ProdutoService produtoService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private LogService log;
    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private ContratoVendaService contratoVendaService;

    /**
     * Returns only the three delivery prices the order form needs, each formatted as money. It
     * reads getConfiguracoes() without a null check.
     */
    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map informacoes(HttpServletResponse resposta,
            HttpServletRequest request) {
        Map map = new HashMap();
        Configuracoes config = empresaService.getConfiguracoes();
        map.put("precoPorKMEntrega", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoPorKMEntrega()));
        map.put("precoFixoCidadeLocalEntrega", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoFixoCidadeLocalEntrega()));
        map.put("precoEntregaGratis", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoEntregaGratis()));
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = "formaspagamento")
    public Map consultarFormaPagamento(@RequestParam String search,
            HttpServletResponse resposta,
            HttpServletRequest request,
            @RequestParam Integer page) {
        // Payment-method search is limited to the RECEITA transaction type, since a sales order
        // records incoming money.
        return formaPagamentoService.consultarFormasPagamento(search, EnumFinanceiro.TipoTransacao.RECEITA, resposta, page, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "clientes")
    public Map consultarClienteTypeahead(@RequestParam String search,
            @RequestParam int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        return pessoaService.consultarClienteTypeahead(search, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "produtos")
    public Map consultarEstoqueTypeahead(@RequestParam String search,
            @RequestParam Integer page,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

    /**
     * All saves in this method share one transaction. An exception in the date check or in any
     * item rolls back the order and any items already saved.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();
        // The JSON body is mapped onto the order entity first. The client, payment method,
        // cadastre date and employee are then filled from ids in the body, the system date and the
        // request.
        Contratovenda contrato = (Contratovenda) conversor.converterObjeto(body, Contratovenda.class);
        Formapagamento formapagamento = (Formapagamento) dao.encontrar(obj.getInt("idFormaPagamento"), Formapagamento.class);

        Cliente cliente = (Cliente) dao.encontrar(obj.getInt("idCliente"), Cliente.class);

        contrato.setClienteidPessoa(cliente);
        contrato.setFormapagamentoidFormaPagamento(formapagamento);
        contrato.setDataCadastro(dataService.getDataSistema());
        contrato.setFuncionarioidPessoa(pessoaService.getFuncionario(request));

        // The expiration date is optional. When present, it is compared with the system date
        // before anything is saved, and a rejected order throws PreCondicaoException.
        if (contrato.getDataExpiracao() != null
                && dataService.dataMaior(contrato.getDataExpiracao(), dataService.getDataSistema())) {
            throw new PreCondicaoException("Uma ordem de venda não pode ser cadastrada com a data de expiração menor que a data de hoje");
        }
        // The order is saved before its items so that each ContratovendaHasProduto can reference
        // it.
        dao.salvar(contrato);
        JSONArray listaItens = obj.getJSONArray("listaItens");

        // Running totals over all items, all starting at zero. An empty listaItens leaves the
        // order with zero totals.
        BigDecimal valorTotalContrato = BigDecimal.ZERO;
        BigDecimal valorFinalContrato = BigDecimal.ZERO;
        BigDecimal valorDescontoContrato = BigDecimal.ZERO;

        // Each item needs idItem, quantidade, valorUnitario and valorUnitarioFinal, with the
        // numbers as formatted text.
        for (int i = 0; i < listaItens.length(); i++) {
            JSONObject item = listaItens.getJSONObject(i);
            Produto produto = (Produto) dao.encontrar(item.getInt("idItem"), Produto.class);

            ContratovendaHasProduto produtoContrato = new ContratovendaHasProduto();
            produtoContrato.setContratovendaidContratoVenda(contrato);
            produtoContrato.setProdutoidItem(produto);
            produtoContrato.setQuantidade(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(item.getString("quantidade"))));
            produtoContrato.setValorUnitario(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(item.getString("valorUnitario"))));
            produtoContrato.setValorUnitarioFinal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(item.getString("valorUnitarioFinal"))));

            BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(item.getString("quantidade")));
            produtoContrato.setQuantidade(quantidade);
            // The gross total uses the list unit price and the final total uses the negotiated
            // unit price, both times the quantity. For example, 3 units at 10.00 with a final
            // price of 9.00 give a gross total of 30.00 and a final total of 27.00.
            produtoContrato.setValorTotal(produtoContrato.getValorUnitario().multiply(quantidade));
            produtoContrato.setValorTotalFinal(produtoContrato.getValorUnitarioFinal().multiply(quantidade));

            // The discount is gross minus final, giving 3.00 in that example. If the final price
            // is above the list price, say 12.00, the result is 30.00 - 36.00 = -6.00, and it is
            // clamped to zero so the order's discount total never goes down.
            BigDecimal valorDesconto = produtoContrato.getValorTotal().subtract(produtoContrato.getValorTotalFinal());
            if (valorDesconto.compareTo(BigDecimal.ZERO) < 0) {
                valorDesconto = BigDecimal.ZERO;
            }
            produtoContrato.setValorTotalDesconto(valorDesconto);
            // A new order item starts with nothing sold against it.
            produtoContrato.setQuantidadeVendida(BigDecimal.ZERO);

            valorTotalContrato = valorTotalContrato.add(produtoContrato.getValorTotal());
            valorFinalContrato = valorFinalContrato.add(produtoContrato.getValorTotalFinal());
            valorDescontoContrato = valorDescontoContrato.add(valorDesconto);

            dao.salvar(produtoContrato);
        }
        // The remaining value starts equal to the final value, since nothing has been sold yet.
        // The order is then updated with all four totals.
        contrato.setValorFinal(valorFinalContrato);
        contrato.setValorTotal(valorTotalContrato);
        contrato.setValorTotalDesconto(valorDescontoContrato);
        contrato.setValorRestante(valorFinalContrato);
        dao.atualizar(contrato);
        log.registrarCadastro(contrato.getIdContratoVenda(), "Ordem de Venda", request);
        mapa.put("message", "Ordem de Venda Cadastrada com Sucesso.");
        return mapa;
    }

    /**
     * Every filter parameter is optional. Only page is required, and it is turned into an offset
     * with Paginacao.linhasPorPagina rows per page.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam(required = false) String nomedocliente,
            @RequestParam(required = false) String nomedofuncionario,
            @RequestParam(required = false) String id,
            @RequestParam(required = false) String orderbydata,
            @RequestParam(required = false) String orderbyvalor,
            @RequestParam(required = false) String datacadastroinicial,
            @RequestParam(required = false) String datacadastrofinal,
            @RequestParam int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        // Both the client and the employee reach Pessoa, Pessoafisica and Pessoajuridica. The
        // employee's joins are renamed right after they are created, so the later joins on the
        // plain "pessoa" alias refer to the client. Each person's name is taken from nome or
        // nomeFantasia, depending on which one is present, and exposed as nomeFuncionario or
        // nomeCliente. valorFinal is marked for money formatting and dataCadastro for date-time
        // formatting in the JSON.
        CriteriaDAO<Contratovenda> daoCriteria = fabricaCriteria.criarCriteria(Contratovenda.class)
                .join(Contratovenda.class, "clienteidPessoa", JoinType.INNER)
                .join(Contratovenda.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoaFuncionario")
                .joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
                .joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeFuncionario")
                .aliasSelecao("nomeFantasia", "nomeFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Contratovenda.class, "contrato", new String[]{"idContratoVenda", "dataCadastro", "valorFinal"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // Both dates are parsed inside one try block, the start at 00:00:00 and the end at
        // 23:59:59, so a range like 01/03 to 05/03 includes all of 5 March. If either conversion
        // or the filter throws IllegalArgumentException, no date filter is applied.
        try {
            Date dataInicial = dataService.converterStringDate(datacadastroinicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dataFinal = dataService.converterStringDate(datacadastrofinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Contratovenda.class, "contrato", "dataCadastro", dataInicial, dataFinal);

        } catch (IllegalArgumentException e) {
        }

        // An empty or absent orderbydata makes verificarVazio throw CamposNaoPreenchidosException,
        // and the date ordering is skipped. The text given is turned into a direction by
        // TipoOrdenacao.getTipoOrdenacao.
        try {
            String orderBy = (String) Verificar.verificarVazio(orderbydata);
            daoCriteria.ordenar(Contratovenda.class, "contrato", "dataCadastro", TipoOrdenacao.getTipoOrdenacao(orderBy));
        } catch (CamposNaoPreenchidosException e) {
        }

        // Ordering by final value works the same way. When both parameters are given, the date
        // ordering is requested first.
        try {
            String orderBy = (String) Verificar.verificarVazio(orderbyvalor);
            daoCriteria.ordenar(Contratovenda.class, "contrato", "valorFinal", TipoOrdenacao.getTipoOrdenacao(orderBy));
        } catch (CamposNaoPreenchidosException e) {
        }

        // The client-name filter matches either the person's name or the company's nomeFantasia,
        // and it is skipped when the parameter is empty.
        try {
            daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica",
                    "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", (String) Verificar.verificarVazio(nomedocliente));
        } catch (CamposNaoPreenchidosException e) {
        }
        // The same either-or name filter, applied to the employee's renamed joins.
        try {
            daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisicaFuncionario",
                    "nome", Pessoajuridica.class, "pessoajuridicaFuncionario", "nomeFantasia", (String) Verificar.verificarVazio(nomedofuncionario));
        } catch (CamposNaoPreenchidosException e) {
        }

        // Builds the JSON page from the query with the same page size used for the offset. It also
        // receives the response object.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }

    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        // The query and its two boolean options are handled entirely by ContratoVendaService.
        return contratoVendaService.consultarContratoVenda(id, true, true, resposta, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        Map mapa = new HashMap();
        // An order with linked orçamento records cannot be removed. The check throws before
        // dao.excluir, so nothing is deleted.
        Contratovenda contrato = (Contratovenda) dao.encontrar(id, Contratovenda.class);
        contrato.getOrcamentoList().size();
        if (!contrato.getOrcamentoList().isEmpty()) {
            throw new PreCondicaoException("Não é possível excluir esse contrato, pois existem orçamentos viculados a ele.");
        }
        dao.excluir(contrato);
        // The id is read from the entity after dao.excluir to record which order was removed.
        log.registrarExclusao(contrato.getIdContratoVenda(), "Ordem de Venda", request);
        mapa.put("message", "Cliente excluído com sucesso.");

        return mapa;
    }

}
