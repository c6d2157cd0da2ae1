/*
 * Dialog with a read-only table of pending orders whose rows are filled from outside through
 * getTabelaPedidos. A double click on a row hands the first column's value to ViewService to open
 * that order, and Atualizar asks PedidoService to check orders again.
 */
package br.com.zalnolio.cronos.gui;

import br.com.zalnolio.cronos.service.PedidoService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Pedidos pendentes do Argus Chef (preenchidos pelo PedidoService); um duplo clique numa linha
 * abre as informações do pedido.
 */
public class TelaPedidos extends JDialog {

    private final JTable tabelaPedidos;

    public TelaPedidos(Frame parent, boolean modal) {
        super(parent, "Pedidos", modal);

        // A primeira coluna guarda o id como texto; o PedidoService a lê com parseInt.
        DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Pedido", "Descrição", "Data/Hora", "Total", "Restante"}, 0) {
            // Every cell refuses editing, so a double click opens the order instead of starting an
            // in-place edit.
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
        tabelaPedidos = new JTable(modelo);
        tabelaPedidos.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int linha = tabelaPedidos.getSelectedRow();
                // getSelectedRow is -1 when nothing is selected, and the linha >= 0 test keeps
                // getValueAt from failing; single clicks only select.
                if (e.getClickCount() == 2 && linha >= 0) {
                    ViewService.abrirTelaInformacoesPedido(modelo.getValueAt(linha, 0).toString());
                }
            }
        });

        JButton atualizar = new JButton("Atualizar");
        atualizar.addActionListener(e -> PedidoService.verificarPedidos(true));
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(atualizar);

        add(new JScrollPane(tabelaPedidos), BorderLayout.CENTER);
        add(botoes, BorderLayout.SOUTH);
        setSize(640, 360);
        setLocationRelativeTo(parent);
    }

    /**
     * This class adds no rows itself; the table is exposed so other code can fill its model.
     */
    public JTable getTabelaPedidos() {
        return tabelaPedidos;
    }
}
