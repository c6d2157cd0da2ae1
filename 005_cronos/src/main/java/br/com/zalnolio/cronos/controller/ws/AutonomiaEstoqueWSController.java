/*
 * Serves the stock-autonomy API. One GET endpoint reports, per item, the quantities sold in a
 * recent window next to stock, open delivery reservations and order totals with no date limit. Two
 * paged GET endpoints list, for one item, the sales still awaiting hand-out and the orders still
 * awaiting billing. Each handler builds its queries with a fluent CriteriaDAO from
 * FabricaCriteria: one chain adds joins, selections, aliases, filters and grouping. Computed
 * columns and extra predicates are attached afterwards, and then fazerListaJson is called. Each
 * handler rebuilds its status lists on every call, so the handlers share no state beyond the
 * injected services.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dao.TipoOperacaoMatematica;
import br.com.zalnolio.cronos.dao.TipoSelecao;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/autonomiaestoque")
public class AutonomiaEstoqueWSController {
    /**
     * Supplies the system date, which both ends of the sales window are taken from.
     */
    @Autowired
    private DataService dataService;
    /**
     * Creates the CriteriaDAO builders used by every handler here.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private VendaService vendaService;

    /**
     * The dias parameter is required, so Spring rejects a request without it before this method
     * runs.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map consulta(@RequestParam Integer dias, HttpServletResponse response, HttpServletRequest request) {
        // Start of the sales window, for example 30 days before the system date when dias is 30;
        // proposals created from then up to the current system date are counted.
        Date data = dataService.diminuirDias(dataService.getDataSistema(), dias);

        // Proposal statuses that count as sold: PEDIDO, PEDIDO_FATURADO and FINALIZADA. Both the
        // windowed query and the total query filter on this list.
        List<String> statusPedido = new ArrayList<>();
        statusPedido.add(EnumCronos.StatusProposta.PEDIDO.nome);
        statusPedido.add(EnumCronos.StatusProposta.PEDIDO_FATURADO.nome);
        statusPedido.add(EnumCronos.StatusProposta.FINALIZADA.nome);

        // Per-item window query. Products are left-joined through their proposal lines to
        // proposals, and through item to stock and category; quantity and billed quantity are then
        // summed per item id next to item, category and stock fields. Each aliasSelecao directly
        // follows the selection it renames, which keeps the two quantidade columns apart as
        // quantidadeVendida and quantidadeEstoque and the category name apart from the item name
        // as nomeCategoria.
        CriteriaDAO<Produto> dao
                = fabricaCriteria.criarCriteria(Produto.class)
                        .join(Produto.class, "item", JoinType.LEFT)
                        .join(Produto.class, "propostaHasProdutoList", JoinType.LEFT)
                        .joinSecundario("propostaHasProdutoList", "proposta", JoinType.LEFT)
                        .joinSecundario("item", "estoque", JoinType.LEFT)
                        .joinSecundario("item", "idCategoriaitem", JoinType.LEFT)
                        .selecionarSomatorioElementoRetorno(PropostaHasProduto.class, "propostaHasProdutoList", "quantidade")
                        .aliasSelecao("quantidade", "quantidadeVendida")
                        .selecionarSomatorioElementoRetorno(PropostaHasProduto.class, "propostaHasProdutoList", "quantidadeFaturada")
                        .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"idCategoriaitem",
                                        "nome"
                                })
                        .aliasSelecao("nome", "nomeCategoria")
                        .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                        .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{
                        "quantidade"
                        })
                        .aliasSelecao("quantidade", "quantidadeEstoque")
                        .consultarEntreDataHora(Proposta.class, "proposta", "dataCadastro", data, dataService
                                .getDataSistema())
                        .consultarOu(Proposta.class, "proposta", "status", statusPedido)
                        .agrupar(Item.class, "item", "idItem");

        // Order totals per item with the same status filter but no date range, so every qualifying
        // proposal is included. The billed sum becomes quantidadeFaturadaTotal and itemidItem
        // becomes idItem, so these rows carry the same idItem key as the rows of the window query.
        CriteriaDAO<Produto> daoPedidoTotal
                = fabricaCriteria.criarCriteria(Produto.class)
                        .join(Produto.class, "propostaHasProdutoList", JoinType.LEFT)
                        .joinSecundario("propostaHasProdutoList", "proposta", JoinType.LEFT)
                        .selecionarSomatorioElementoRetorno(PropostaHasProduto.class, "propostaHasProdutoList", "quantidade")
                        .selecionarSomatorioElementoRetorno(PropostaHasProduto.class, "propostaHasProdutoList", "quantidadeFaturada")
                        .aliasSelecao("quantidadeFaturada", "quantidadeFaturadaTotal")
                        .selecionarElementosRetorno(Produto.class, "produto", new String[]{"itemidItem"})
                        .aliasSelecao("itemidItem", "idItem")
                        .consultarOu(Proposta.class, "proposta", "status", statusPedido)
                        .agrupar(Produto.class, "produto", "itemidItem");

        // Sale statuses that still have goods to hand out: PARCIAL and PENDENTE.
        // consultaEntregasFaturadas rebuilds the same list.
        List<String> statusVenda = new ArrayList<>();
        statusVenda.add(EnumCronos.StatusVenda.PARCIAL.getNome());
        statusVenda.add(EnumCronos.StatusVenda.PENDENTE.getNome());
        // Budget lines counted as reserved. The inner joins drop any line that lacks a budget,
        // product, sale or proposal. The filters keep only active sales whose status is in
        // statusVenda and whose proposal status is one of getPropostasEntrega, and rows are
        // grouped per item id, renamed idItem like the other two queries.
        CriteriaDAO<Produtoorcamento> daoVendaTotal = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                .joinSecundario("orcamento", "venda", JoinType.INNER)
                .joinSecundario("orcamento", "propostaId", JoinType.INNER)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultarOu(Venda.class, "venda", "status", statusVenda)
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .selecionarElementosRetorno(Produto.class, "produto", new String[]{
                        "itemidItem"
                })
                .aliasSelecao("itemidItem", "idItem")
                .agrupar(Produto.class, "produto", "itemidItem");

        // Adds the reserved quantity per item as the sum of quantidade minus quantidadeRetirada
        // over the group. For example, two lines of one item, 10 ordered with 4 taken and 5
        // ordered with 0 taken, give 6 + 5 = 11. It is added after the chain because it needs
        // field expressions from this same dao.
        daoVendaTotal.selecionar(TipoSelecao.SOMATORIO, "quantidadeReservada", daoVendaTotal
                .operacaoMatematica(TipoOperacaoMatematica.SUBTRACAO, daoVendaTotal
                        .selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidade"), daoVendaTotal
                        .selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidadeRetirada")));

        // The three lists go out under dados (window figures), entregar (reservations) and
        // pedidoTotal (order totals); only the window query is given the response object.
        Map resposta = new HashMap<>();
        resposta.put("dados", dao.fazerListaJson(response));
        resposta.put("entregar", daoVendaTotal.fazerListaJson());
        resposta.put("pedidoTotal", daoPedidoTotal.fazerListaJson());
        return resposta;
    }

    /**
     * Lists one page at a time, oldest first, the active sales of one item that still have
     * quantity to deliver. Each row is one sale, with sale fields, client name and credit, seller
     * name and quantity left. page and idProduto are both required, and idProduto is matched
     * against the product's itemidItem.
     */
    @RequestMapping(method = RequestMethod.GET, value = "entregafaturada")
    public Map consultaEntregasFaturadas(@RequestParam Integer page, @RequestParam Integer idProduto, HttpServletResponse response, HttpServletRequest request) {
        List<String> statusVenda = new ArrayList<>();
        statusVenda.add(EnumCronos.StatusVenda.PARCIAL.getNome());
        statusVenda.add(EnumCronos.StatusVenda.PENDENTE.getNome());
        // The person table is joined twice, once for the client and once for the employee, so
        // mudarAliasJoin renames each join straight after it is made. Later joins and selections
        // can then name pessoacliente, pessoafisicacliente, pessoajuridicacliente or
        // pessoafuncionario without clashing. The client's natural- and legal-person joins are
        // left joins, so a client with only one of them still matches, and both names are labelled
        // nomeCliente. The employee's last pessoafisica join keeps its default alias, which the
        // nomeFuncionario selection relies on.
        CriteriaDAO<Produtoorcamento> dao = fabricaCriteria
                .criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.LEFT)
                .join(Produtoorcamento.class, "produto", JoinType.LEFT)
                .joinSecundario("orcamento", "propostaId", JoinType.LEFT)
                .joinSecundario("orcamento", "venda", JoinType.LEFT)
                .joinSecundario("orcamento", "clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoacliente")
                .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                .joinSecundario("orcamento", "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoafuncionario")
                .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{
                        "idVenda",
                        "valorFinal",
                        "dataCadastro",
                        "status"
                })
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{
                        "nome"
                })
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{
                        "nomeFantasia"
                })
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"valorCredito"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{
                        "nome"
                })
                .aliasSelecao("nome", "nomeFuncionario")
                .consultar(Venda.class, "venda", "ativo", true)
                .consultar(Produto.class, "produto", "itemidItem", idProduto)
                .consultarOu(Venda.class, "venda", "status", statusVenda)
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .agrupar(Venda.class, "venda", "idVenda")
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .ordenarCrescente(Venda.class, "venda", new String[]{
                        "dataCadastro"
                })
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // Quantity still to hand over, quantidade minus quantidadeRetirada, selected as a plain
        // expression and not summed. For example, 10 ordered and 4 taken gives 6.
        dao.selecionar(TipoSelecao.EXPRESSAO, "quantidadeEntregar", dao.operacaoMatematica(
                TipoOperacaoMatematica.SUBTRACAO,
                dao.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidade"),
                dao.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidadeRetirada")
        ));

        // Used as the right-hand side of the comparison below.
        Expression ex = dao.selecionarCampo(Produtoorcamento.class, "Produtoorcamento", "quantidade");

        // Keeps only lines where quantidadeRetirada < quantidade: the 10-ordered, 4-taken line
        // stays, while a line with 10 of 10 taken drops out.
        dao.adicionarPredicado(dao.getExpressaoConsulta(Produtoorcamento.class, "Produtoorcamento", "quantidadeRetirada", ex,
                TipoConsulta.MENOR));

        return dao.fazerListaJson(Paginacao.linhasPorPagina);
    }

    /**
     * Lists one page at a time, oldest first, the proposals that contain the given item and still
     * have quantity unbilled. Rows carry proposal id and creation date, client name and credit,
     * seller name and quantity to bill. The joins and alias renames mirror
     * consultaEntregasFaturadas but start from proposal lines rather than budget lines.
     */
    @RequestMapping(method = RequestMethod.GET, value = "entregaafaturar")
    public Map consultaEntregasAFaturar(@RequestParam Integer page, @RequestParam Integer idProduto, HttpServletResponse response, HttpServletRequest request) {
        // Only PEDIDO here, unlike consulta, which also counts PEDIDO_FATURADO and FINALIZADA.
        List<String> statusPedido = new ArrayList<>();
        statusPedido.add(EnumCronos.StatusProposta.PEDIDO.nome);
        CriteriaDAO<PropostaHasProduto> dao = fabricaCriteria
                .criarCriteria(PropostaHasProduto.class)
                .join(PropostaHasProduto.class, "proposta", JoinType.LEFT)
                .join(PropostaHasProduto.class, "produto", JoinType.LEFT)
                .joinSecundario("proposta", "clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoacliente")
                .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                .joinSecundario("proposta", "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoafuncionario")
                .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                .selecionarElementosRetorno(Proposta.class, "proposta", new String[]{
                        "id",
                        "dataCadastro"
                })
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{
                        "nome"
                })
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{
                        "nomeFantasia"
                })
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"valorCredito"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{
                        "nome"
                })
                .aliasSelecao("nome", "nomeFuncionario")
                .consultar(Produto.class, "produto", "itemidItem", idProduto)
                .consultarOu(Proposta.class, "proposta", "status", statusPedido)
                .agrupar(Proposta.class, "proposta", "id")
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .ordenarCrescente(Proposta.class, "proposta", new String[]{
                        "dataCadastro"
                })
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // Here quantidadeEntregar is the proposal line's quantidade minus quantidadeFaturada; for
        // example, 8 ordered and 3 billed gives 5.
        dao.selecionar(TipoSelecao.EXPRESSAO, "quantidadeEntregar", dao.operacaoMatematica(
                TipoOperacaoMatematica.SUBTRACAO,
                dao.selecionarCampo(PropostaHasProduto.class, "PropostaHasProduto", "quantidade"),
                dao.selecionarCampo(PropostaHasProduto.class, "PropostaHasProduto", "quantidadeFaturada")
        ));

        Expression ex = dao.selecionarCampo(PropostaHasProduto.class, "PropostaHasProduto", "quantidade");

        // Drops fully billed lines: with 8 of 8 billed, 8 < 8 fails and the row is excluded.
        dao.adicionarPredicado(dao.getExpressaoConsulta(PropostaHasProduto.class, "PropostaHasProduto", "quantidadeFaturada",
                ex, TipoConsulta.MENOR));

        return dao.fazerListaJson(Paginacao.linhasPorPagina);
    }
}
