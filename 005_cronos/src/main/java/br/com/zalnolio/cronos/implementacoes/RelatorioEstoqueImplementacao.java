/*
 * Computes stock value at retail price. One method totals stock quantity times retail price across
 * active items with a native SQL query. The other reads the retail unit price of a single item
 * through its product's price row.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.interfaces.RelatorioEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipoclientePK;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RelatorioEstoqueImplementacao implements RelatorioEstoqueInterface {

    @Autowired
    private QueryDAO queryDAO;

    @Autowired
    private DAOBase dao;

    /**
     * Pega o somatório do valor utilizando a soma da quantidade de um item
     * multiplicado pelo valor unitário no qual é vendido no varejo.
     */
    public BigDecimal retornarSomatorioValorRevenda(Integer idEmpresa) {
        // Multiplies each stock row's quantity by the price for the customer type whose
        // nomeSistema is VAREJO and sums the products, counting only active items and quantities
        // of 0 or more. For example, rows 3 × 10.00 and 2 × 5.50 give 41.00, and a row with
        // quantity -1 is skipped.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT sum(e.quantidade * tp.valor) FROM argusco_petala.estoque as e");
        sb.append(" INNER JOIN argusco_petala.item AS i ON e.item_idItem = i.idItem")
                .append(" INNER JOIN argusco_petala.produto AS p ON p.item_idItem = i.idItem")
                .append(" INNER JOIN argusco_petala.produto_has_tipocliente as tp on tp.produto_idItem = i.idItem")
                .append(" INNER JOIN argusco_petala.tipocliente as tc on tc.idTipocliente = tp.tipocliente_idTipocliente")
                .append(" where (i.ativo = true and e.quantidade >= 0 and tc.nomeSistema='VAREJO');");
        Query query = queryDAO.criarNativeQuery(sb.toString());
        List list = queryDAO.getResultListQuery(query);
        // sum() devolve null quando nenhuma linha atende ao filtro
        Object resultado = list.get(0);
        // An aggregate without GROUP BY returns one row, so get(0) exists. Going through toString
        // builds the BigDecimal from whatever numeric type the driver returns.
        BigDecimal somatorioValorRevenda = resultado == null ? BigDecimal.ZERO : new BigDecimal(resultado.toString());
        return somatorioValorRevenda;
    }

    public BigDecimal retornarValorRevendaItem(Item item, Integer idEmpresa) {
        Produto produto = item.getProduto();
        BigDecimal valorUnitario = BigDecimal.ZERO;
        if (produto != null) {
            // Looks up the price row keyed by customer type 1 and the product's item id. Returns
            // its value, or ZERO when the item has no product or no such row exists.
            ProdutoHasTipoclientePK pk = new ProdutoHasTipoclientePK(1, produto.getItemidItem());
            ProdutoHasTipocliente varejo = dao.encontrar(pk, ProdutoHasTipocliente.class);
            if (varejo != null) {
                return varejo.getValor();
            }
        }
        return valorUnitario;
    }

}
