/*
 * Serves a GET report that returns product prices per client type together with per-item sales
 * totals for a date range built from the request's data, type and optional dataExtra.
 * relatorioVendaService turns those parameters into dataInicial and dataFinal, which bound the
 * sales queries. Each query is assembled as a fluent CriteriaDAO chain from fabricaCriteria and
 * read back through fazerListaJson when the response is built. The response map carries the price
 * rows under "dados" and the sales rows under "vendas".
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;
import br.com.zalnolio.cronos.service.VendaService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/rentabilidadeprodutos")
public class RentabilidadeProdutosWSController {

    @Autowired
    private DataService dataService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private RelatorioVendaService relatorioVendaService;
    @Autowired
    private VendaService vendaService;

    @RequestMapping(method = RequestMethod.GET)
    public Map consulta(@RequestParam String data, @RequestParam String type, String dataExtra, HttpServletResponse response, HttpServletRequest request) {
        // The returned map must hold the keys "dataInicial" and "dataFinal", because the date
        // filters below read them by those names. dataExtra has no @RequestParam, so Spring treats
        // it as optional and it arrives as null when absent.
        Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
        // Price query: one row per product/client-type link, holding the product's itemidItem
        // renamed to idItem, the link's valor and the client type's nomeSistema. The rename gives
        // it the same key as the sales rows. LEFT joins keep links whose product or client type is
        // missing. valor gets the "dinheiro" JSON treatment.
        CriteriaDAO<ProdutoHasTipocliente> dao = fabricaCriteria.criarCriteria(ProdutoHasTipocliente.class)
                .join(ProdutoHasTipocliente.class, "produto", JoinType.LEFT)
                .join(ProdutoHasTipocliente.class, "tipocliente", JoinType.LEFT)
                .selecionarElementosRetorno(Produto.class, "produto", "itemidItem").aliasSelecao("itemidItem", "idItem")
                .selecionarElementosRetorno(ProdutoHasTipocliente.class, "ProdutoHasTipocliente", "valor")
                .selecionarElementosRetorno(Tipocliente.class, "tipocliente", "nomeSistema")
                .tratamentoEspecialJson("dinheiro", "valor");

        // Sales query: sums valorTotal and quantidade over budgeted products whose sale was
        // registered between the two dates and whose status is in the non-cancelled list. Grouping
        // by itemidItem makes each item yield one row. INNER joins drop budget lines with no sale,
        // product or item, while the LEFT join to the category keeps items without one, with empty
        // category fields. The category name is aliased to nomeCategoria so it does not clash with
        // the item's own nome.
        CriteriaDAO<Produtoorcamento> daoMedia = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                .joinSecundario("orcamento", "venda", JoinType.INNER)
                .joinSecundario("produto", "item", JoinType.INNER)
                .joinSecundario("item", "idCategoriaitem", JoinType.LEFT)
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", "idCategoriaitem", "nome").aliasSelecao("nome", "nomeCategoria")
                .selecionarElementosRetorno(Produto.class, "produto", "itemidItem")
                .selecionarElementosRetorno(Item.class, "item", "nome")
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento", "valorTotal")
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "Produtoorcamento", "quantidade")
                .aliasSelecao("itemidItem", "idItem")
                .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .agrupar(Produto.class, "produto", "itemidItem");      
        
        CriteriaDAO<Produtoorcamento> daoMediaRetornAbsoluto = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                .joinSecundario("orcamento", "venda", JoinType.INNER)
                .joinSecundario("venda", "transacaoList", JoinType.INNER)
                .selecionarElementosRetorno(Produto.class, "produto", "itemidItem")
                .aliasSelecao("itemidItem", "idItem")
                .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .consultar(Transacao.class, "transacaoList", "pago", true)
                .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .agrupar(Produto.class, "produto", "itemidItem");
                
        
        // Only the price list is built with the HttpServletResponse; the sales list uses the
        // no-argument fazerListaJson overload.
        Map resposta = new HashMap<>();
        resposta.put("dados", dao.fazerListaJson(response));
        resposta.put("vendas", daoMedia.fazerListaJson());
        return resposta;
    }
}
