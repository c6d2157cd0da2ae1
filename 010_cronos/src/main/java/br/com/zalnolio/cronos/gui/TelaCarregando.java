package br.com.zalnolio.cronos.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Tela de espera de uma tarefa longa (o download da atualização). A tarefa começa numa thread
 * própria quando a tela abre, pois a tela modal prende a thread do Swing; fechar a tela chama
 * onClose, que decide se ela some.
 */
public class TelaCarregando extends JDialog {

    private final JLabel labelStatus = new JLabel("Aguarde...");

    public TelaCarregando(TelaPrincipal parent, boolean modal, ExecucaoTelaCarregando ex) {
        super(parent, "Carregando", modal);

        JProgressBar barra = new JProgressBar();
        barra.setIndeterminate(true);
        labelStatus.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(labelStatus, BorderLayout.NORTH);
        add(barra, BorderLayout.CENTER);

        // Closing is left to onClose. Without this, the dialog would hide while the task keeps
        // running.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // windowOpened fires only the first time the dialog is shown, so the task starts
                // once per dialog. It runs on a plain thread, not the Swing thread.
                new Thread(() -> ex.executar(TelaCarregando.this)).start();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                ex.onClose(TelaCarregando.this);
            }
        });
        setSize(320, 110);
        setLocationRelativeTo(parent);
    }

    public JLabel getLabelStatus() {
        return labelStatus;
    }
}
