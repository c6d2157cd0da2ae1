/*
 * Computes stock figures for items and records finished production. getQuantidadeLivreEstoque
 * takes an item's stock, subtracts reservations held by in-progress orders, then subtracts the
 * quantity ordered but not yet delivered, which the private helper works out from two aggregate
 * queries. calcularMediaCustoProducao prices a product on a given machine from its raw-material
 * costs plus the machine's extra cost. iniciarLoteProducao creates an empty lot linked to the
 * production, and finalizarProducao later fills that lot in, or creates one if none exists, then
 * registers a PRODUZIDO stock operation. The class-level REQUIRED transaction makes each public
 * method join the caller's transaction or open one, so lot and stock-operation writes commit
 * together.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemquemaquinaproduz;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Materiaprimadoproduto;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Verificar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED)
public class EstoquePetalaService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private EstoqueService estoqueService;

    @Autowired
    private DataService dataService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private PropostaService propostaService;

    /**
     * Returns a map that always holds "reservas", the reserving order lines (empty when there are
     * none), and "quantidade". Example: stock 100, reservations 30 and 20 leave 50, and 10 ordered
     * but undelivered give 40.
     */
    public Map getQuantidadeLivreEstoque(Integer idItem, Integer idPedido) {
        Map resp = new HashMap();
        Item item = (Item) dao.encontrar(idItem, Item.class);
        String quantidadeFormatada = estoqueService.consultarQuantidadeItem(item, null);
        BigDecimal quantidadeDisponivel = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(quantidadeFormatada));

        //descontar reservas de outros pedidos
        CriteriaDAO<PropostaHasProduto> daoCriteria = fabricaCriteria.criarCriteria(PropostaHasProduto.class)
                .join(PropostaHasProduto.class, "proposta", JoinType.LEFT)
                .consultar(PropostaHasProduto.class, "PropostaHasProduto", "produto", idItem)
                .consultarMaiorQue(PropostaHasProduto.class, "PropostaHasProduto", "quantidadeReservadaDisponivel", BigDecimal.ZERO)
                .consultarOu(Proposta.class, "proposta", "status", propostaService.getListaStatusPedidosEmAndamento());

        // Leaves the given order's own reservations out, so an order being edited is not blocked
        // by the quantity it already holds. A null idPedido counts every matching order.
        if (idPedido != null) {
            daoCriteria.consultarDiferente(Proposta.class, "proposta", "id", idPedido);
        }

        List<PropostaHasProduto> listaReservas = new ArrayList();
        resp.put("reservas", listaReservas);

        // Reservations are summed only when the count query finds rows, and the figure is floored
        // at zero before the undelivered quantity is subtracted.
        if (daoCriteria.contarResultados() > 0) {
            BigDecimal qtdReservada = BigDecimal.ZERO;
            for (PropostaHasProduto propostaHasProduto : daoCriteria.fazerLista()) {
                listaReservas.add(propostaHasProduto);
                qtdReservada = qtdReservada.add(propostaHasProduto.getQuantidadeReservadaDisponivel());
            }

            quantidadeDisponivel = quantidadeDisponivel.subtract(qtdReservada);
            if (quantidadeDisponivel.compareTo(BigDecimal.ZERO) < 0) {
                quantidadeDisponivel = BigDecimal.ZERO;
            }
            resp.put("reservas", listaReservas);
        }

        resp.put("quantidade", quantidadeDisponivel.subtract(getQuantidadePedidaNaoEntregueItem(idItem)));

        return resp;
    }

    /**
     * Computes ordered minus delivered quantity for the item, over orders with status PEDIDO or
     * PEDIDO_FATURADO, floored at zero.
     */
    private BigDecimal getQuantidadePedidaNaoEntregueItem(Integer idItem) {
        List<String> statusPedido = new ArrayList<>();
        statusPedido.add(EnumCronos.StatusProposta.PEDIDO.nome);
        statusPedido.add(EnumCronos.StatusProposta.PEDIDO_FATURADO.nome);

        //quantidade pedida
        CriteriaDAO<Produto> daoPedido = fabricaCriteria.criarCriteria(Produto.class)
                .join(Produto.class, "propostaHasProdutoList", JoinType.LEFT)
                .joinSecundario("propostaHasProdutoList", "proposta", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(PropostaHasProduto.class, "propostaHasProdutoList", "quantidade")
                .selecionarElementosRetorno(Produto.class, "produto", new String[]{"itemidItem"})
                .consultar(Produto.class, "produto", "itemidItem", idItem)
                .consultarOu(Proposta.class, "proposta", "status", statusPedido);
        BigDecimal quantidadePedida = BigDecimal.ZERO;
        if (daoPedido.contarResultados() > 0) {
            // The aggregate comes back as the first row of the JSON list, and its sum is read
            // under the "quantidade" key and rebuilt as a BigDecimal from its text.
            quantidadePedida = new BigDecimal(((Map) daoPedido.fazerListaJson().get(0)).get("quantidade").toString());
        }

        //quantidade entregue
        CriteriaDAO<Produto> daoEntregue = fabricaCriteria.criarCriteria(Produto.class)
                .join(Produto.class, "produtoorcamentoList", JoinType.LEFT)
                .joinSecundario("produtoorcamentoList", "orcamento", JoinType.LEFT)
                .joinSecundario("orcamento", "propostaId", JoinType.LEFT)
                .joinSecundario("orcamento", "venda", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Produtoorcamento.class, "produtoorcamentoList", "quantidadeRetirada")
                .selecionarElementosRetorno(Produto.class, "produto", new String[]{"itemidItem"})
                .consultar(Produto.class, "produto", "itemidItem", idItem)
                .consultarDiferente(Venda.class, "venda", "status", EnumCronos.StatusVenda.CANCELADA.getNome())
                .consultarDiferente(Venda.class, "venda", "status", EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome())
                .consultarOu(Proposta.class, "propostaId", "status", statusPedido);
        BigDecimal quantidadeEntregue = BigDecimal.ZERO;
        if (daoEntregue.contarResultados() > 0) {
            quantidadeEntregue = new BigDecimal(((Map) daoEntregue.fazerListaJson().get(0)).get("quantidadeRetirada").toString());
        }

        BigDecimal qtdPedidaNaoEntregue = quantidadePedida.subtract(quantidadeEntregue);
        // Delivering more than was ordered yields zero, not a negative amount. For example, 12
        // ordered and 15 delivered gives 0, while 12 ordered and 5 delivered gives 7.
        return (qtdPedidaNaoEntregue.compareTo(BigDecimal.ZERO) >= 0) ? qtdPedidaNaoEntregue : BigDecimal.ZERO;
    }

    /**
     * Yields zero when the key is absent or when the value check throws
     * CamposNaoPreenchidosException, which is swallowed. Otherwise the formatted text is converted
     * to a number.
     */
    public BigDecimal getQuantidadeReguladora(JSONObject obj) {
        BigDecimal quantiadeReguladora = new BigDecimal(0);
        if (obj.has("quantidadeReguladora")) {
            String quantidadeReguladoraString = obj.getString("quantidadeReguladora");
            try {
                quantiadeReguladora = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String) Verificar.verificarVazio(quantidadeReguladoraString)));
            } catch (CamposNaoPreenchidosException e) {
            }
        }
        return quantiadeReguladora;
    }

    public BigDecimal calcularMediaCustoProducao(Produto produto, Maquina maquina) {
        // forces the lazy list to load
        produto.getMateriaprimadoprodutoList().size();
        BigDecimal mediaCusto = BigDecimal.ZERO;
        // Each raw material contributes its used quantity times its item's average cost. For
        // example, 2 × 3.255 plus 0.5 × 1.111 gives 7.0655, which rounds HALF_UP to 7.07.
        for (Materiaprimadoproduto materiaprimadoproduto : produto.getMateriaprimadoprodutoList()) {
            BigDecimal custo = materiaprimadoproduto.getQtdUtilizada().multiply(materiaprimadoproduto.getMateriaprima().getItem().getMediaCusto());
            mediaCusto = mediaCusto.add(custo);
        }
        mediaCusto = mediaCusto.setScale(2, RoundingMode.HALF_UP);

        Item item = produto.getItem();
        Itemquemaquinaproduz itemMaquina = null;
        // The loop does not break, so if several entries match the machine, the last one's extra
        // cost is used.
        for (Itemquemaquinaproduz itemquemaquinaproduz : item.getItemquemaquinaproduzList()) {
            if (Objects.equals(maquina.getIdMaquina(), itemquemaquinaproduz.getMaquina().getIdMaquina())) {
                itemMaquina = itemquemaquinaproduz;
            }
        }

        if (itemMaquina != null) {
            // The machine's extra cost is added after rounding. With 1.50 extra, 7.07 becomes
            // 8.57.
            mediaCusto = mediaCusto.add(itemMaquina.getCustoAdicional());
        }
        return mediaCusto;
    }

    public void finalizarProducao(Item item, Producao p) {
        Loteitem lote = new Loteitem();
        // With no lot yet, a new one is saved first and then linked back to the production. With
        // an existing lot, such as the zero-quantity one from iniciarLoteProducao, only its
        // quantity is overwritten.
        if (Objects.isNull(p.getLote())) {
            lote.setItemidItem(item);
            lote.setQuantidade(p.getQuantidadeEstoque());
            lote.setRestante(BigDecimal.ZERO);
            lote.setDataProducao(p.getDataFinalizar());
            lote.setProducao(p);
            dao.salvar(lote);
            p.setLote(lote);
            dao.atualizar(p);
        } else {
            lote = p.getLote();
            lote.setQuantidade(p.getQuantidadeEstoque());
            dao.atualizar(lote);
        }

        Funcionario funcionarioResponsavel = p.getFuncionarioidPessoa();

        // The operation record is saved before operarEstoque receives it. Its responsible person
        // comes from the production's employee, which must be set, or getPessoa is called on null.
        Operacaoestoque operacao = new Operacaoestoque();
        operacao.setDataCadastro(dataService.getDataSistema());
        operacao.setObservacao("Produção #" + p.getIdProducao());
        operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());
        dao.salvar(operacao);
        // Registers the production's stock quantity as a PRODUZIDO movement for the item and lot,
        // dated with the system date.
        estoqueService.operarEstoque(
            operacao,
            item,
            p.getQuantidadeEstoque(),
            BigDecimal.ZERO,
            true,
            p.getIdProducao(),
            OperacaoEstoqueEnum.PRODUZIDO,
            lote,
            null,
            dataService.getDataSistema(),
            null
        );
    }

    /**
     * Creates a zero-quantity lot linked both ways to the production, so finalizarProducao later
     * finds it through getLote and sets its quantity.
     */
    public void iniciarLoteProducao(Item item, Producao p) {
        Loteitem lote = new Loteitem();
        lote.setItemidItem(item);
        lote.setQuantidade(BigDecimal.ZERO);
        lote.setRestante(BigDecimal.ZERO);
        lote.setDataProducao(p.getDataFinalizar());
        lote.setProducao(p);
        dao.salvar(lote);
        p.setLote(lote);
        dao.atualizar(p);
    }

}
