/*
 * Dialog that looks up one order in PedidoService by its id and shows the order's fields as label
 * and value pairs, or a not-found line, above a close button.
 */
package br.com.zalnolio.cronos.gui;

import br.com.zalnolio.cronos.dto.PedidoDTO;
import br.com.zalnolio.cronos.service.PedidoService;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dados de um pedido da lista em memória do PedidoService.
 */
public class TelaInformacoesPedido extends JDialog {

    public TelaInformacoesPedido(TelaPedidos parent, boolean modal, String idPedido) {
        super(parent, "Pedido " + idPedido, modal);

        // The id arrives as text; Integer.parseInt throws NumberFormatException for anything that
        // is not a whole number, so the dialog is never built.
        PedidoDTO pedido = PedidoService.getPedidoDTO(Integer.parseInt(idPedido));
        // Zero rows with two columns lets GridLayout grow by one row for each label and value
        // pair.
        JPanel dados = new JPanel(new GridLayout(0, 2, 8, 4));
        dados.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        if (pedido == null) {
            dados.add(new JLabel("Pedido não encontrado."));
        } else {
            String[][] campos = {
                {"Pedido", pedido.getIdPedido() + ""},
                {"Descrição", pedido.getDescricao()},
                {"Data/Hora", pedido.getDataHora()},
                {"Etapa", pedido.getEtapa()},
                {"Total", pedido.getValorTotalFinal()},
                {"Pago", pedido.getValorPago()},
                {"Restante", pedido.getValorRestante()}
            };
            for (String[] campo : campos) {
                dados.add(new JLabel(campo[0]));
                dados.add(new JLabel(campo[1]));
            }
        }

        JButton fechar = new JButton("Fechar");
        // dispose closes the dialog and frees its resources instead of only hiding it.
        fechar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel();
        botoes.add(fechar);

        add(dados, BorderLayout.CENTER);
        add(botoes, BorderLayout.SOUTH);
        // pack sizes the dialog to its contents, so it must come after both panels are added.
        pack();
        setLocationRelativeTo(parent);
    }
}
