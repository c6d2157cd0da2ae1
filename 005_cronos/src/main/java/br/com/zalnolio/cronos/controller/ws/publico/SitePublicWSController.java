/*
 * Public site API that serves posts, products, categories and videos, plus a plain-text report of
 * open orders. Each handler builds one or more CriteriaDAO queries through FabricaCriteria by
 * chaining joins, filters, selected columns, aliases, ordering, paging and grouping. The result is
 * then turned into maps or lists for the JSON response, and blog listing is handed off to
 * BlogService. Some handlers run a second query off the first result; for example, the product
 * page takes the category id from the product row to fetch related items. The order report
 * combines PropostaService data with a sum of paid transactions per order.
 */
package br.com.zalnolio.cronos.controller.ws.publico;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Categoriapostagem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Postagem;
import br.com.zalnolio.cronos.pojo.Produtosite;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Video;
import br.com.zalnolio.cronos.service.BlogService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PropostaService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import com.ibm.icu.math.BigDecimal;

import java.util.List;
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
@RequestMapping(value = "api/public/site")
public class SitePublicWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private BlogService blogService;

    @Autowired
    private PropostaService propostaService;

    @RequestMapping(method = RequestMethod.GET, value = "/postagens")
    public Map consultarPostagens(@RequestParam int page, @RequestParam int qtdResultados,
            @RequestParam String consulta, String idCategoria, Integer[] listaIdCategoria, HttpServletResponse resposta) {
        return blogService.consultarPostagens(page, qtdResultados, consulta, idCategoria, listaIdCategoria, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/postagem")
    public Map consultarPostagem(@RequestParam String idPostagem,
            HttpServletResponse resposta, HttpServletRequest request) {

        // Only an active post with this id is read, and Integer.parseInt throws
        // NumberFormatException for a non-numeric idPostagem. The "dataHora" JSON treatment is
        // requested for dataPostagem, and the left join on categories keeps posts that have no
        // category.
        CriteriaDAO<Postagem> daoCriteria = fabricaCriteria.criarCriteria(Postagem.class)
                .join(Postagem.class, "categoriapostagemList", JoinType.LEFT)
                .consultar(Postagem.class, "Postagem", "ativo", true)
                .consultar(Postagem.class, "Postagem", "idPostagem", Integer.parseInt(idPostagem))
                .selecionarElementosRetorno(Postagem.class, "Postagem", new String[]{"idPostagem", "titulo", "dataPostagem", "textoString", "autor", "imagemPrincipal", "textoHTML"})
                .ordenarDecrescente(Postagem.class, "Postagem", new String[]{"dataPostagem"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataPostagem"})
                .agrupar(Postagem.class, "Postagem", "idPostagem")
                .resultadosDistintos();

        Map resp = (Map) daoCriteria.consultarUm(resposta);

        // Categories come from a second query that inner-joins through postagemList to the same
        // post id; the results are added to the post map under "categorias".
        CriteriaDAO<Categoriapostagem> daoCriteriaCat = fabricaCriteria.criarCriteria(Categoriapostagem.class)
                .join(Categoriapostagem.class, "postagemList", JoinType.INNER)
                .consultar(Postagem.class, "postagemList", "idPostagem", Integer.parseInt(idPostagem))
                .selecionarElementosRetorno(Categoriapostagem.class, "Categoriapostagem", new String[]{"idCategoriapostagem", "nome"})
                .resultadosDistintos();

        resp.put("categorias", daoCriteriaCat.fazerListaJson());

        return resp;

    }

    @RequestMapping(method = RequestMethod.GET, value = "/produtos")
    public Map consultarProdutos(@RequestParam String consulta, @RequestParam int page, String idCategoria,
            HttpServletResponse resposta, HttpServletRequest request) {

        // Substring search on the product title among active site products, ordered descending by
        // promocao and then titulo, and paged by Paginacao.linhasPorPagina. In the output,
        // itemidItem is returned as idItem and the category name as nomeCategoria. For consulta
        // "mesa" the title filter value is "%mesa%".
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produtosite", JoinType.INNER)
                .join(Item.class, "idCategoriaitem", JoinType.INNER)
                .selecionarElementosRetorno(Produtosite.class, "produtosite", new String[]{"titulo", "imagem", "descricao", "resumo", "medidas", "cor", "detalhes", "promocao", "itemidItem"})
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"nome"}).aliasSelecao("nome", "nomeCategoria")
                .aliasSelecao("itemidItem", "idItem")
                .consultar(Produtosite.class, "produtosite", "titulo", "%" + consulta + "%")
                .consultar(Produtosite.class, "produtosite", "ativo", true)
                .ordenarDecrescente(Produtosite.class, "produtosite", new String[]{"promocao", "titulo"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina)
                .agrupar(Item.class, "Item", "idItem")
                .resultadosDistintos();

        // The category filter is added only when idCategoria is sent; without it, products of
        // every category are listed.
        if (idCategoria != null) {
            daoCriteria.consultar(Categoriaitem.class, "idCategoriaitem", "idCategoriaitem", Integer.parseInt(idCategoria));
        }

        Map resp = daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        return resp;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/produto")
    public Map consultarProduto(@RequestParam String idProduto, HttpServletResponse resposta,
            HttpServletRequest request) {

        // Loads one item with its site data and category. The category id is aliased to
        // idCategoria because the related-items query below reads it from this map under that key.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produtosite", JoinType.INNER)
                .join(Item.class, "idCategoriaitem", JoinType.INNER)
                .selecionarElementosRetorno(Produtosite.class, "produtosite", new String[]{"titulo", "imagem", "descricao", "resumo", "medidas", "cor", "detalhes", "promocao"})
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"nome", "idCategoriaitem"}).aliasSelecao("nome", "nomeCategoria")
                .aliasSelecao("idCategoriaitem", "idCategoria")
                .selecionarElementosRetorno(Item.class, "Item", new String[]{"nome"}).aliasSelecao("nome", "nomeItem")
                .consultar(Item.class, "Item", "idItem", Integer.parseInt(idProduto))
                .agrupar(Item.class, "Item", "idItem")
                .resultadosDistintos();

        Map mapa = (Map) daoCriteria.consultarUm(resposta);

        // Related items are active site products from the same category, limited to the first page
        // (offset of page 1) and sorted the same way as the product listing. The product itself
        // can appear among them, since it is not excluded.
        CriteriaDAO<Item> daoCriteriaRelacionados = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produtosite", JoinType.INNER)
                .join(Item.class, "idCategoriaitem", JoinType.INNER)
                .selecionarElementosRetorno(Produtosite.class, "produtosite", new String[]{"titulo", "imagem", "descricao", "resumo", "medidas", "cor", "detalhes", "promocao", "itemidItem"})
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"nome"}).aliasSelecao("nome", "nomeCategoria")
                .aliasSelecao("itemidItem", "idItem")
                .consultar(Produtosite.class, "produtosite", "ativo", true)
                .consultar(Categoriaitem.class, "idCategoriaitem", "idCategoriaitem", Integer.parseInt(mapa.get("idCategoria").toString()))
                .ordenarDecrescente(Produtosite.class, "produtosite", new String[]{"promocao", "titulo"})
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina)
                .agrupar(Item.class, "Item", "idItem")
                .resultadosDistintos();

        mapa.put("relacionados", daoCriteriaRelacionados.fazerListaJson());

        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/categorias")
    public Map consultarCategorias(HttpServletResponse resposta,
            HttpServletRequest request) {

        // The two inner joins (Categoriaitem to itemList to produtosite) together with the ativo
        // filter keep only categories that have at least one active site product. Grouping by
        // idCategoriaitem returns each such category once.
        CriteriaDAO<Categoriaitem> daoCriteriaCategoria = fabricaCriteria.criarCriteria(Categoriaitem.class)
                .join(Categoriaitem.class, "itemList", JoinType.INNER)
                .joinSecundario("itemList", "produtosite", JoinType.INNER)
                .selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{"idCategoriaitem", "nome"})
                .consultar(Produtosite.class, "Produtosite", "ativo", true)
                .agrupar(Categoriaitem.class, "Categoriaitem", "idCategoriaitem")
                .resultadosDistintos();

        return daoCriteriaCategoria.fazerListaJson(resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/videos")
    public Map consultar(@RequestParam String consulta, @RequestParam int page,
            HttpServletResponse resposta, HttpServletRequest request) {

        // Video titles are matched with % on both sides of consulta and paged with Paginacao;
        // unlike the product listing, no ordering is set.
        CriteriaDAO<Video> daoCriteria = fabricaCriteria.criarCriteria(Video.class)
                .consultar(Video.class, "Video", "titulo", "%" + consulta + "%")
                .selecionarElementosRetorno(Video.class, "Video", new String[]{"idVideo", "titulo", "url", "descricao"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Builds a plain-text report for every Proposta whose status is PEDIDO, one block per order
     * separated by a dashed line. Each block holds the header values, billed and unbilled totals,
     * the paid amount, the items and the attachment paths.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/pedidos")
    public String pedidos(HttpServletResponse resposta, HttpServletRequest request) {

        CriteriaDAO<Proposta> daoCriteria = fabricaCriteria.criarCriteria(Proposta.class)
                .consultar(Proposta.class, "Proposta", "status", EnumCronos.StatusProposta.PEDIDO.nome);

        StringBuilder t = new StringBuilder();

        for (Proposta proposta : daoCriteria.fazerLista()) {
            // The loop reads dataCadastro, nomeFuncionario, nomeCliente, nomeFormaPagamento, the
            // value fields, listaVendas, listaItens and listaAnexo from the map that showProposta
            // returns; calling toString() on a missing key throws NullPointerException.
            Map mapa = propostaService.showProposta(proposta.getId(), true, true, false, false, true, true, false, false, false, resposta, request);

            t.append("----------------------------------------------------------------------------\n");
            t.append("Pedido " + proposta.getId() + " - Data de lançamento: " + mapa.get("dataCadastro").toString() + "\n");
            t.append("Vendedor: " + mapa.get("nomeFuncionario").toString() + "\n");
            t.append("Parceiro: " + mapa.get("nomeCliente").toString() + "\n");
            t.append("Pagamento: " + mapa.get("nomeFormaPagamento").toString() + "\n");
            t.append("Valor dos Itens: " + mapa.get("valorProdutos").toString() + "\n");
            t.append("Valor do Frete: " + mapa.get("valorFrete").toString() + "\n");
            t.append("Frete Rateado nos Itens: " + mapa.get("freteRateado").toString() + "\n");
            t.append("Valor ST: " + mapa.get("valorICMSST").toString() + "\n");
            t.append("Valor Final do Pedido: " + mapa.get("valorFinalProposta").toString() + "\n");

            // The formatted money text is parsed back into a number so the totals can be computed.
            // This BigDecimal is the ICU class, not java.math.BigDecimal.
            BigDecimal valorFaturado = BigDecimal.ZERO;
            BigDecimal valorFinalProposta = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(mapa.get("valorFinalProposta").toString()));

            for (Map venda : (List<Map>) mapa.get("listaVendas")) {

                // Cancelled sales and sales awaiting cancellation do not count as billed. Example:
                // a final value of 1000 with sales of 300 and 200 plus a cancelled 100 gives Valor
                // Faturado 500 and Valor A Faturar 1000 - 500 = 500.
                if (!venda.get("status").toString().equals(EnumCronos.StatusVenda.CANCELADA.getNome())
                        && !venda.get("status").toString().equals(EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome())) {

                    BigDecimal valorVenda = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(venda.get("valorFinal").toString()));
                    valorFaturado = valorFaturado.add (valorVenda);
                }

            }

            t.append("Valor Faturado: " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorFaturado) + "\n");
            t.append("Valor A Faturar: " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorFinalProposta.subtract(valorFaturado)) + "\n");

            // The paid amount comes from a separate query. It sums valorFinal over active, paid
            // transactions reached through their Venda and that Venda's Orcamento whose propostaId
            // is this order. The sum is formatted as money through the "dinheiro" JSON treatment.
            CriteriaDAO<Transacao> daoCriteriaVendas = fabricaCriteria.criarCriteria(Transacao.class)
                    .join(Transacao.class, "idVenda", JoinType.INNER)
                    .joinSecundario("idVenda", "idOrcamento", JoinType.INNER)
                    .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                    .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"idTransacao"})
                    .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                    .consultar(Transacao.class, "Transacao", "ativa", true)
                    .consultar(Transacao.class, "Transacao", "pago", true)
                    .consultar(Orcamento.class, "idOrcamento", "propostaId", proposta.getId());

            // When no transaction matches, the paid amount is written as a fixed zero money text
            // instead of being read from a row.
            if (daoCriteriaVendas.contarResultados() > 0) {
                t.append("Valor Faturado Pago: " + ((Map) daoCriteriaVendas.fazerListaJson().get(0)).get("valorFinal").toString() + "\n");
            } else {
                t.append("Valor Faturado Pago: R$ 0,00 \n");
            }

            t.append("Itens:\n");

            // Each item line shows the name, negotiated unit price, ordered quantity and billed
            // quantity, using the texts as prepared in the map.
            for (Map item : (List<Map>) mapa.get("listaItens")) {

                t.append(item.get("nome").toString() + 
                        " - Valor negociado: " + item.get("valorUnitarioNegociado").toString() + 
                        " - Qtd Pedido: " + item.get("quantidade").toString() + 
                        " - Qtd Faturada: " + item.get("quantidadeFaturada").toString() + "\n");
            }

            t.append("Anexos:\n");

            // listaAnexo is cast to AnexoDTO objects, unlike the other lists, which are read as
            // maps; each full path is written on its own line.
            for (AnexoDTO item : (List<AnexoDTO>) mapa.get("listaAnexo")) {
                t.append(item.getCaminhoCompleto() + "\n");
            }

        }

        return t.toString();

    }

}
