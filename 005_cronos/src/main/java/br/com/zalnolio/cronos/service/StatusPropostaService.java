package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.util.EnumCronos;

import java.math.BigDecimal;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StatusPropostaService {

    @Autowired
    private DAOBase dao;

    /**
     * Atualiza o status da proposta com base nos orcamentos e produtos selecionados
     * @param proposta
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void atualizarStatusProposta(Proposta proposta) {
        // Touching both lists inside the transaction makes them load while the session is open, so
        // the loops below never meet an unloaded collection.
        proposta.getOrcamentoList().size();
        proposta.getPropostaHasProdutoList().size();
        Boolean pedidoTotalmenteFaturado = true;
        //esse loop verifica se esta gerando uma diferença ao somar todas as quantidades faturadas na nf
        for (PropostaHasProduto propostaHasProduto : proposta.getPropostaHasProdutoList()) {
            // compareTo rather than equals, so quantities differing only in scale, like 10 and
            // 10.00, still count as matching; any item not billed to the exact quantity keeps the
            // order open.
            if (propostaHasProduto.getQuantidadeFaturada().compareTo(propostaHasProduto.getQuantidade()) != 0) {
                pedidoTotalmenteFaturado = false;
            }
        }
        //somando o valor do frete de todas as notas feitas em cima dessa proposta
        //se o frete foi rateado no produto ou o valor do frete hehehe ja foi totalmente pago ira passar direto
        if (!proposta.getFreteRateado()) {
            BigDecimal valorPagoFrete = BigDecimal.ZERO;
            for (Orcamento orcamentoFrete : proposta.getOrcamentoList()) {
                valorPagoFrete = valorPagoFrete.add(orcamentoFrete.getValorFrete());
            }
            // Freight is only short when the sum over every orcamento is below the proposal's
            // freight; paying more than that still counts as fully billed.
            if (valorPagoFrete.compareTo(proposta.getValorFrete()) < 0) {
                pedidoTotalmenteFaturado = false;
            }
        }

        //essa parte muda o status do pedido para FINALIZADO caso o pedido ja tenha sido entregue
        //para saber se todos os pedidos ja foram entregues ele procura pelas vendas que estão em orcamentos
        //se os orcamentos tiverem vendas em aberto e PARCIALMENTE ENTREGUES isso quer dizer que o pedido ainda não foi finalizado
        if (pedidoTotalmenteFaturado) {
            boolean pedidoEntregue = true;
            // The null check here comes after the list was already iterated above, so it can only
            // matter if the getter returns null only on this call.
            if (!Objects.isNull(proposta.getOrcamentoList())) {
                for (Orcamento orcamento : proposta.getOrcamentoList()) {
                    // Only a venda still PENDENTE or PARCIAL holds the proposal back; an orcamento
                    // with no venda counts as delivered.
                    if (!Objects.isNull(orcamento.getVenda()) && (orcamento.getVenda().getStatus().equals(EnumCronos.StatusVenda.PENDENTE.getNome())
                        || orcamento.getVenda().getStatus().equals(EnumCronos.StatusVenda.PARCIAL.getNome()))) {
                        pedidoEntregue = false;
                        break;
                    }
                }
            }
            // Billed and delivered gives FINALIZADA, billed but still awaiting delivery gives
            // PEDIDO_FATURADO.
            proposta.setStatus(pedidoEntregue ? EnumCronos.StatusProposta.FINALIZADA.nome : EnumCronos.StatusProposta.PEDIDO_FATURADO.nome);
        } else {
            // Any unbilled quantity or unpaid freight sets the status back to PEDIDO, even if it
            // had moved further before.
            proposta.setStatus(EnumCronos.StatusProposta.PEDIDO.nome);
        }
    }
}
