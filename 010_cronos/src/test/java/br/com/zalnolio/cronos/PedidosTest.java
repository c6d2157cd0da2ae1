/*
 * Posts two Argus Chef orders to the local server, runs PedidoService.verificarPedidos, and reads
 * the orders table on the orders screen. The test then checks the row and the stored DTO of the
 * open order. The cancelled order must be neither in the table nor in PedidoService.
 */
package br.com.zalnolio.cronos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.service.PedidoService;

import java.awt.GraphicsEnvironment;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** Pedidos do Argus Chef: a lista do servidor vai para a tabela com o valor restante calculado. */
class PedidosTest {

    @Test
    void montaATabelaDePedidosComORestante() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "os pedidos ficam na tela de pedidos");
        Substituto.configurar(SistemaEnum.ARGUS_CHEF, "auxiliar");
        // The expected remainder is the total minus the amount paid: R$ 1.150,00 minus R$ 40,00
        // gives R$ 1.110,00. That value must appear in column 4, in the same Brazilian format.
        Substituto.postar("/teste/pedido", "{\"idPedido\":9001,\"descricao\":\"Mesa 4\",\"dataHora\":\"12/12/2026 12:00\","
                + "\"etapa\":\"Em Preparo\",\"valorTotalFinal\":\"R$ 1.150,00\",\"valorPago\":\"R$ 40,00\"}");
        // um pedido que chega já cancelado não entra na lista
        Substituto.postar("/teste/pedido", "{\"idPedido\":9002,\"descricao\":\"Mesa 5\",\"dataHora\":\"12/12/2026 12:05\","
                + "\"etapa\":\"Cancelado\",\"valorTotalFinal\":\"R$ 30,00\",\"valorPago\":\"R$ 0,00\"}");

        PedidoService.verificarPedidos(true);

        TableModel tabela = ViewService.getTelaPedidos().getTabelaPedidos().getModel();
        // This stays -1 when no row matches. The loop keeps the last matching row, and column 0 is
        // compared as text, so the model holds the id as a String.
        int linha = -1;
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if ("9001".equals(tabela.getValueAt(i, 0))) {
                linha = i;
            }
        }
        assertEquals("Mesa 4", tabela.getValueAt(linha, 1));
        assertEquals("R$ 1.110,00", tabela.getValueAt(linha, 4));
        assertEquals("R$ 40,00", PedidoService.getPedidoDTO(9001).getValorPago());
        // A null here means the cancelled order was never stored, not just hidden from the table.
        assertNull(PedidoService.getPedidoDTO(9002));
    }
}
