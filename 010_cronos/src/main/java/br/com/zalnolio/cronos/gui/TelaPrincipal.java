/*
 * Builds the helper's main window once, in the constructor, as three tabs. The status tab holds
 * the output and the start/stop, forced search and orders buttons; the settings tab holds the
 * system, the server URLs, the login and the helper UUID; the printer tab holds each printer's
 * paper and offset settings. Each button action calls a static method of ThreadService,
 * ConfigurationService, ImpressaoService, UpdateService or ViewService, and the getters at the end
 * let other code reach the widgets. Closing hides the window when a system tray exists and
 * otherwise ends the program.
 */
package br.com.zalnolio.cronos.gui;

import br.com.zalnolio.cronos.config.ConfiguracaoEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.main.Main;
import br.com.zalnolio.cronos.service.ImpressaoService;
import br.com.zalnolio.cronos.service.ThreadService;
import br.com.zalnolio.cronos.service.UpdateService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemTray;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Janela principal: a aba "Status" mostra a saída e o estado da verificação, a aba
 * "Configurações" o sistema, o servidor e o login, e a aba "Impressoras" o ajuste de cada
 * impressora.
 */
public class TelaPrincipal extends JFrame {

    /**
     * Made read-only in the constructor, so the user cannot type into the output; text reaches it
     * only through getTextAreaSaida.
     */
    private final JTextPane textAreaSaida = new JTextPane();
    private final JLabel statusIcon = new JLabel();
    private final JLabel statusText = new JLabel();
    /**
     * Starts with the play.png icon; the click handler decides between start and stop from
     * ThreadService.isAtivo, not from the icon shown.
     */
    private final JButton playAndPauseButton = new JButton();
    /**
     * Disabled in the constructor and enabled nowhere in this class, so it stays off until other
     * code turns it on through getConsultIcon.
     */
    private final JButton consultIcon = new JButton("Buscar documentos");
    private final JButton buttonPedidos = new JButton("Pedidos");

    /**
     * Its listener copies the chosen system's default URLs into inputUrl and inputURLVerificacao.
     */
    private final JComboBox<String> comboBoxSistema = new JComboBox<>();
    private final JTextField inputUrl = new JTextField(30);
    private final JTextField inputURLVerificacao = new JTextField(30);
    private final JTextField inputUsuario = new JTextField(20);
    private final JPasswordField inputSenha = new JPasswordField(20);
    private final JTextField inputUuidAuxiliar = new JTextField(30);
    private final JCheckBox checkBoxIniciarMinimizado = new JCheckBox("Iniciar minimizado");
    private final JCheckBox checkBoxDebug = new JCheckBox("Debug");
    private final JLabel labelVersao = new JLabel();

    private final JComboBox<String> comboBoxImpressoras = new JComboBox<>();
    private final JLabel labelStatusImpressoras = new JLabel();
    private final JComboBox<String> comboBoxModeloPaginas = new JComboBox<>();
    private final JComboBox<String> comboBoxTipoAlturaPapel = new JComboBox<>();
    private final JComboBox<String> comboBoxTipoLarguraPapel = new JComboBox<>();
    private final JTextField inputImpressoraX = new JTextField(6);
    private final JTextField inputImpressoraY = new JTextField(6);

    public TelaPrincipal() {
        super(ConfigurationService.NOME_SOFTWARE);

        // Items are the SistemaEnum display names in declaration order, added before the selection
        // listener exists, so filling the list never triggers it.
        for (ConfiguracaoEnum.SistemaEnum sistema : ConfiguracaoEnum.SistemaEnum.values()) {
            comboBoxSistema.addItem(sistema.sistema);
        }
        // Só se escolhe o sistema aqui quando o launcher não o informou (ver Main).
        comboBoxSistema.setEnabled(false);
        for (ConfiguracaoEnum.ModeloPaginaEnum modelo : ConfiguracaoEnum.ModeloPaginaEnum.values()) {
            comboBoxModeloPaginas.addItem(modelo.modelo);
        }
        for (ConfiguracaoEnum.TipoAlturaPapelEnum tipo : ConfiguracaoEnum.TipoAlturaPapelEnum.values()) {
            comboBoxTipoAlturaPapel.addItem(tipo.tipo);
        }
        for (ConfiguracaoEnum.TipoLarguraPapelEnum tipo : ConfiguracaoEnum.TipoLarguraPapelEnum.values()) {
            comboBoxTipoLarguraPapel.addItem(tipo.tipo);
        }
        textAreaSaida.setEditable(false);
        // The icon is loaded from the classpath root; without /play.png there, getResource gives
        // null and the ImageIcon constructor fails, so the window is never built.
        playAndPauseButton.setIcon(new ImageIcon(TelaPrincipal.class.getResource("/play.png")));
        playAndPauseButton.setToolTipText("Iniciar ou parar a verificação");
        consultIcon.setEnabled(false);

        JTabbedPane abas = new JTabbedPane();
        // Each criarAba method also registers its tab's listeners, so each must be called once;
        // calling one again would attach every handler a second time.
        abas.addTab("Status", criarAbaStatus());
        abas.addTab("Configurações", criarAbaConfiguracoes());
        abas.addTab("Impressoras", criarAbaImpressoras());
        add(abas);

        // Com bandeja o auxiliar segue rodando escondido; sem ela, fechar a janela fecha o programa.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (SystemTray.isSupported()) {
                    setVisible(false);
                } else {
                    Main.fecharPrograma(true);
                }
            }
        });
        setSize(640, 460);
        setLocationRelativeTo(null);
    }

    private JPanel criarAbaStatus() {
        // The branch is picked from ThreadService.isAtivo at click time, so one button both starts
        // and stops; like every handler here it runs on the Swing event thread, and the window
        // waits until the call returns.
        playAndPauseButton.addActionListener(e -> {
            if (ThreadService.isAtivo()) {
                ThreadService.pararVerificacao();
            } else {
                ThreadService.iniciarVerificacao();
            }
        });
        consultIcon.addActionListener(e -> ThreadService.forcarConsulta(true));
        buttonPedidos.addActionListener(e -> ViewService.abrirTelaPedido(null));

        JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
        status.add(statusIcon);
        status.add(statusText);

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        botoes.add(playAndPauseButton);
        botoes.add(consultIcon);
        botoes.add(buttonPedidos);

        // BorderLayout gives CENTER all the space that the status row and the buttons leave, so
        // the output pane grows with the window.
        JPanel aba = new JPanel(new BorderLayout());
        aba.add(status, BorderLayout.NORTH);
        aba.add(new JScrollPane(textAreaSaida), BorderLayout.CENTER);
        aba.add(botoes, BorderLayout.SOUTH);
        return aba;
    }

    private JPanel criarAbaConfiguracoes() {
        // Só a escolha feita pelo usuário troca as URLs; a seleção feita ao carregar a
        // configuração mantém as URLs salvas.
        comboBoxSistema.addActionListener(e -> {
            // The combo box holds display names; getEnum maps the selected one back to its
            // SistemaEnum, and a null result skips the update.
            ConfiguracaoEnum.SistemaEnum sistema = ConfiguracaoEnum.SistemaEnum.getEnum((String) comboBoxSistema.getSelectedItem());
            // Example: if loading the saved configuration selects a system while another field has
            // focus, the saved URLs stay; choosing it by hand puts that system's urlServidor and
            // urlVerificacao into the two fields, overwriting what was typed.
            if (comboBoxSistema.isFocusOwner() && sistema != null) {
                inputUrl.setText(sistema.urlServidor);
                inputURLVerificacao.setText(sistema.urlVerificacao);
            }
        });

        JButton salvar = new JButton("Salvar");
        salvar.addActionListener(e -> ConfigurationService.salvarConfiguracoesGerais());
        JButton atualizacao = new JButton("Verificar atualização");
        atualizacao.addActionListener(e -> {
            // Only RuntimeException is caught and shown with its message; the lambda cannot let a
            // checked exception out, so no other kind needs a catch.
            try {
                UpdateService.verificarAtualizacao();
            } catch (RuntimeException ex) {
                JOptionPane.showMessageDialog(this, "Não foi possível verificar a atualização. " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            }
        });

        JPanel aba = new JPanel(new GridBagLayout());
        // linha++ moves each field to the next grid row: Sistema is row 0, Versão is row 8, and
        // the buttons take row 9 with no increment because nothing follows.
        int linha = 0;
        adicionar(aba, linha++, "Sistema", comboBoxSistema);
        adicionar(aba, linha++, "URL do servidor", inputUrl);
        adicionar(aba, linha++, "URL de verificação", inputURLVerificacao);
        adicionar(aba, linha++, "Usuário", inputUsuario);
        adicionar(aba, linha++, "Senha", inputSenha);
        adicionar(aba, linha++, "UUID do auxiliar", inputUuidAuxiliar);
        // An empty label keeps each checkbox in the field column, lined up with the inputs above.
        adicionar(aba, linha++, "", checkBoxIniciarMinimizado);
        adicionar(aba, linha++, "", checkBoxDebug);
        adicionar(aba, linha++, "Versão", labelVersao);
        adicionar(aba, linha, "", painel(salvar, atualizacao));
        return aba;
    }

    private JPanel criarAbaImpressoras() {
        // A lista também muda quando é recarregada e antes de haver configuração salva; nesse caso
        // não há definição a mostrar.
        comboBoxImpressoras.addActionListener(e -> {
            // Only ConfiguracaoException is handled, by blanking X and Y; the page and paper combo
            // boxes keep what they showed before, and any other exception goes to the event
            // thread.
            try {
                ConfigurationService.buscarConfiguracaoImpressora();
            } catch (ConfiguracaoException ex) {
                inputImpressoraX.setText("");
                inputImpressoraY.setText("");
            }
        });

        JButton recarregar = new JButton("Recarregar");
        recarregar.addActionListener(e -> ImpressaoService.carregarListaImpressoras());
        JButton salvar = new JButton("Salvar");
        salvar.addActionListener(e -> ConfigurationService.salvarConfiguracoesImpressora());
        JButton zerar = new JButton("Zerar");
        zerar.addActionListener(e -> ConfigurationService.zerarConfiguracoesImpressora());
        JButton paginaTeste = new JButton("Página de teste");
        // The printer name is the combo box selection, null when none is selected; catching
        // Exception also covers checked ones, so any failure becomes an error dialog.
        paginaTeste.addActionListener(e -> {
            try {
                ImpressaoService.imprimirPaginaTeste((String) comboBoxImpressoras.getSelectedItem());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Não foi possível imprimir a página de teste. " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            }
        });

        JPanel aba = new JPanel(new GridBagLayout());
        // Rows run from Impressora at 0 to Alinhamento Y at 6, with the three buttons together on
        // row 7.
        int linha = 0;
        adicionar(aba, linha++, "Impressora", painel(comboBoxImpressoras, recarregar));
        adicionar(aba, linha++, "", labelStatusImpressoras);
        adicionar(aba, linha++, "Modelo da página", comboBoxModeloPaginas);
        adicionar(aba, linha++, "Altura do papel", comboBoxTipoAlturaPapel);
        adicionar(aba, linha++, "Largura do papel", comboBoxTipoLarguraPapel);
        adicionar(aba, linha++, "Alinhamento X", inputImpressoraX);
        adicionar(aba, linha++, "Alinhamento Y", inputImpressoraY);
        adicionar(aba, linha, "", painel(salvar, zerar, paginaTeste));
        return aba;
    }

    /**
     * Lays the given components in one left-aligned row with 4-pixel horizontal gaps and no
     * vertical gap, so several widgets fit in a single grid cell.
     */
    private static JPanel painel(JComponent... componentes) {
        JPanel painel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (JComponent componente : componentes) {
            painel.add(componente);
        }
        return painel;
    }

    /**
     * One constraints object serves both adds because GridBagLayout keeps its own copy on each
     * add. gridx stays at its default RELATIVE for the label, which in an empty row means column
     * 0, and is then set to 1 for the field.
     */
    private static void adicionar(JPanel aba, int linha, String rotulo, JComponent campo) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = linha;
        c.insets = new Insets(3, 6, 3, 6);
        c.anchor = GridBagConstraints.WEST;
        aba.add(new JLabel(rotulo), c);
        c.gridx = 1;
        aba.add(campo, c);
    }

    /**
     * The getters return the widgets themselves, so other code can read, fill, enable or restyle
     * them directly.
     */
    public JButton getButtonPedidos() {
        return buttonPedidos;
    }

    public JComboBox<String> getComboBoxSistema() {
        return comboBoxSistema;
    }

    public JTextPane getTextAreaSaida() {
        return textAreaSaida;
    }

    public JLabel getStatusText() {
        return statusText;
    }

    /**
     * statusIcon and statusText start empty; nothing in this class sets them.
     */
    public JLabel getStatusIcon() {
        return statusIcon;
    }

    public JButton getPlayAndPauseButton() {
        return playAndPauseButton;
    }

    public JButton getConsultIcon() {
        return consultIcon;
    }

    /**
     * Starts empty; the version text is set only from outside this class.
     */
    public JLabel getLabelVersao() {
        return labelVersao;
    }

    public JLabel getLabelStatusImpressoras() {
        return labelStatusImpressoras;
    }

    public JPasswordField getInputSenha() {
        return inputSenha;
    }

    public JTextField getInputUrl() {
        return inputUrl;
    }

    public JTextField getInputURLVerificacao() {
        return inputURLVerificacao;
    }

    public JTextField getInputUsuario() {
        return inputUsuario;
    }

    public JTextField getInputUuidAuxiliar() {
        return inputUuidAuxiliar;
    }

    public JTextField getInputImpressoraX() {
        return inputImpressoraX;
    }

    public JTextField getInputImpressoraY() {
        return inputImpressoraY;
    }

    /**
     * Neither checkbox has a listener here; their states matter only where other code reads them.
     */
    public JCheckBox getCheckBoxIniciarMinimizado() {
        return checkBoxIniciarMinimizado;
    }

    public JCheckBox getCheckBoxDebug() {
        return checkBoxDebug;
    }

    /**
     * This class adds no printers to the list; it is filled from outside, and each change of
     * selection runs the listener set in criarAbaImpressoras.
     */
    public JComboBox<String> getComboBoxImpressoras() {
        return comboBoxImpressoras;
    }

    public JComboBox<String> getComboBoxModeloPaginas() {
        return comboBoxModeloPaginas;
    }

    public JComboBox<String> getComboBoxTipoAlturaPapel() {
        return comboBoxTipoAlturaPapel;
    }

    public JComboBox<String> getComboBoxTipoLarguraPapel() {
        return comboBoxTipoLarguraPapel;
    }
}
