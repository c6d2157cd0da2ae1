/*
 * Central access point for the Swing and AWT user interface. It lazily builds the main window and
 * the orders dialog, keeps them in static fields, and routes status, output-area and
 * tray-notification updates to them. The first call to getTelaPrincipal sets the system look and
 * feel and installs the tray icon before the window is created, and any other method here can
 * trigger that call. Text written to the output area is also passed to LOGService. The tray menu's
 * documents item is toggled together with the window's consult icon.
 */
package br.com.zalnolio.cronos.gui;

import br.com.zalnolio.cronos.data.DataCalendar;
import br.com.zalnolio.cronos.log.LOGService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.main.Main;
import br.com.zalnolio.cronos.service.ThreadService;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ViewService {

  /**
   * Classpath resource paths for the status icons, picked by setStatus from the TipoIconeStatus
   * value.
   */
  private static final String LOAD_ICON = "/load-1.gif";
  private static final String WAIT_ICON = "/wait-1.gif";
  private static final String STOPED_ICON = "/stoped.png";
  private static final String PLAY_ICON = "/play.png";
  private static final String PAUSE_ICON = "/pause.png";
  private static final String EMPTY_ICON = "/empty.png";
  private static final String PRINTING_ICON = "/printing.png";

  /**
   * Tray menu item for forcing a document query; assigned only inside createSystemTrayIcon, starts
   * disabled and is toggled by setBuscarDocumentosEnabled.
   */
  private static MenuItem menuDocumentos;
  /**
   * Created once by getTelaPrincipal and reused; also passed as owner when the orders dialog is
   * built.
   */
  private static TelaPrincipal telaPrincipal;
  private static TelaPedidos telaPedidos;

  public static TelaPrincipal getTelaPrincipal() {

    // The look and feel is set before the window is constructed so its components get the system
    // style, and the tray icon is installed on this same first call only.
    if (telaPrincipal == null) {
      setarVisualPadrao();
      createSystemTrayIcon();
      telaPrincipal = new TelaPrincipal();
      telaPrincipal.setIconImage(
        new ImageIcon(TelaPrincipal.class.getResource("/icone-maior.png"))
          .getImage()
      );
    }

    return telaPrincipal;
  }

  public static TelaPedidos getTelaPedidos() {
    // Created on first use with the main window as owner and the boolean flag true, then reused on
    // later calls.
    if( telaPedidos == null )  {
      telaPedidos = new TelaPedidos(telaPrincipal,true);
      telaPedidos.setIconImage(
        new ImageIcon(TelaPrincipal.class.getResource("/icone-maior.png"))
          .getImage()
      );
    }

    return telaPedidos;
  }
  public static void exibirTelaCarregando(ExecucaoTelaCarregando ex) {
    // Passing getTelaPrincipal() as owner creates the main window if it does not exist yet.
    TelaCarregando telaCarregando = new TelaCarregando(
      getTelaPrincipal(),
      true,
      ex
    );
    telaCarregando.setVisible(true);
  }

  private static void setarVisualPadrao() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (
      ClassNotFoundException |
      InstantiationException |
      IllegalAccessException |
      UnsupportedLookAndFeelException ex
    ) {
      // On failure the default look and feel stays in effect, and startup continues once the user
      // dismisses this dialog.
      JOptionPane.showMessageDialog(
        null,
        "Erro ao definir visual!",
        "Erro!",
        JOptionPane.ERROR_MESSAGE
      );
    }
  }

  public static void abrirTelaPrincipal() {
    TelaPrincipal telaPrincipal = getTelaPrincipal();
    telaPrincipal.setVisible(true);
  }

  public static void printResponseArea(String texto, TipoMensagem type) {
    printResponseArea(texto, type, null);
  }

  public static void printResponseArea(
    String texto,
    TipoMensagem type,
    Throwable cause
  ) {
    // Each entry is a plain timestamp prefix in dd/MM/yyyy HH:mm:ss form followed by " : ", then
    // the message in bold, coloured blue for INFO, gray for WARNING and red for ERROR.
    DataCalendar data = new DataCalendar();
    TelaPrincipal telaPrincipal = getTelaPrincipal();

    StyledDocument document = telaPrincipal.getTextAreaSaida().getStyledDocument();
    SimpleAttributeSet keyWordColor = new SimpleAttributeSet();
    switch (type) {
      case INFO:
        StyleConstants.setForeground(keyWordColor, Color.BLUE);
        break;
      case WARNING:
        StyleConstants.setForeground(keyWordColor, Color.GRAY);
        break;
      case ERROR:
        StyleConstants.setForeground(keyWordColor, Color.RED);
        break;
      default:
        break;
    }
    StyleConstants.setBold(keyWordColor, true);
    try {
      // Both inserts use the current document length as offset, so each one appends at the end.
      document.insertString(
        document.getLength(),
        data.formatarData(data.getDataSistema(), "dd/MM/yyyy HH:mm:ss") + " : ",
        null
      );
      document.insertString(
        document.getLength(),
        texto + "\n",
        keyWordColor
      );
    } catch (BadLocationException ex) {
      LOGService.log(
        "Erro ao inserir texto na área de texto",
        TipoMensagem.ERROR,
        ex
      );
    }
    // Moving the caret to the end scrolls the output area to the newest line; this step and the
    // log call below still run if an insert failed.
    telaPrincipal.getTextAreaSaida().setCaretPosition(document.getLength());

    // The same text and optional cause also go to the log through LOGService.
    LOGService.log(texto, TipoMensagem.INFO, cause);
  }

  public static void setStatus(String message, TipoIconeStatus tipoIcone) {
    TelaPrincipal telaPrincipal = getTelaPrincipal();

    String icone = null;

    switch (tipoIcone) {
      case EMPTY:
        icone = EMPTY_ICON;
        break;
      case LOAD:
        icone = LOAD_ICON;
        break;
      case PAUSE:
        icone = PAUSE_ICON;
        break;
      case PLAY:
        icone = PLAY_ICON;
        break;
      case STOP:
        icone = STOPED_ICON;
        break;
      case WAIT:
        icone = WAIT_ICON;
        break;
      case PRINTING:
        icone = PRINTING_ICON;
        break;
      default:
        break;
    }

    // The icon is loaded from the classpath relative to TelaPrincipal on each call.
    telaPrincipal.getStatusText().setText(message);
    telaPrincipal.getStatusIcon().setIcon(
      new ImageIcon(TelaPrincipal.class.getResource(icone))
    );
  }

  private static void createSystemTrayIcon() {
    // Nothing is installed when the platform has no system tray.
    if (SystemTray.isSupported()) {
      MouseListener mouseListener = new MouseListener() {
        @Override
        public void mouseClicked(MouseEvent e) {
          // Only a left-button double click opens the main window; the other mouse events are
          // ignored.
          if (
            e.getButton() == MouseEvent.BUTTON1 &&
            e.getClickCount() == 2
          ) {
            abrirTelaPrincipal();
          }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }
      };

      PopupMenu menu = new PopupMenu();
      MenuItem mostrarAuxiliar = new MenuItem("Mostrar Auxiliar");
      mostrarAuxiliar.addActionListener((ActionEvent e) -> {
        abrirTelaPrincipal();
      });
      menu.add(mostrarAuxiliar);

      // Disabled until setBuscarDocumentosEnabled(true) is called; clicking it asks ThreadService
      // to force a query.
      menuDocumentos = new MenuItem("Buscar Documentos");
      menuDocumentos.setEnabled(false);
      menuDocumentos.addActionListener((ActionEvent e) -> {
        ThreadService.forcarConsulta(true);
      });
      menu.add(menuDocumentos);

      menu.addSeparator();

      MenuItem quitItem = new MenuItem("Sair");
      // Passing true makes the exit ask for confirmation first.
      quitItem.addActionListener((ActionEvent e) -> {
        Main.fecharPrograma(true);
      });

      menu.add(quitItem);

      final SystemTray tray = SystemTray.getSystemTray();

      ImageIcon icon = new ImageIcon(
        ViewService.class.getResource("/icone.png")
      );
      final Image image = icon.getImage();

      TrayIcon trayIcon = new TrayIcon(image, "Tray Demo", menu);
      trayIcon.setImageAutoSize(true);
      trayIcon.setToolTip("Cronos Auxiliar");

      // A failure to add the icon is only logged, and the mouse listener is still attached below.
      try {
        tray.add(trayIcon);
      } catch (AWTException ex) {
        LOGService.log(
          "Erro ao iniciar system tray icon.",
          TipoMensagem.ERROR,
          ex
        );
      }

      trayIcon.addMouseListener(mouseListener);
    }
  }

  public static void showTrayMessage(String text, TipoMensagem type) {
    final String title = "Cronos Auxiliar Impressora";
    // Uses the first icon registered in the system tray and maps the message type to the tray's
    // matching message type.
    TrayIcon trayIcon = SystemTray.getSystemTray().getTrayIcons()[0];
    switch (type) {
      case INFO:
        trayIcon.displayMessage(title, text, TrayIcon.MessageType.INFO);
        break;
      case WARNING:
        trayIcon.displayMessage(title, text, TrayIcon.MessageType.WARNING);
        break;
      case ERROR:
        trayIcon.displayMessage(title, text, TrayIcon.MessageType.ERROR);
        break;
      default:
        throw new IllegalArgumentException("Tipo não informado");
    }
  }

  public static void setBuscarDocumentosEnabled(boolean enabled) {
    TelaPrincipal telaPrincipal = getTelaPrincipal();

    // Keeps the main window's consult icon and the tray menu item in the same enabled state.
    telaPrincipal.getConsultIcon().setEnabled(enabled);
    menuDocumentos.setEnabled(enabled);
  }

  public static void abrirTelaInformacoesPedido(String idPedido) {
    TelaPedidos telaPedidos = getTelaPedidos();
    // The details dialog is owned by the orders dialog, which getTelaPedidos creates if needed.
    TelaInformacoesPedido telaInformacoesPedido = new TelaInformacoesPedido(
      telaPedidos,
      true,
      idPedido
    );
    telaInformacoesPedido.setVisible(true);
  }

  public static void abrirTelaPedido(String idPedido) {
    // Same lazy creation as getTelaPedidos, followed by showing the orders dialog.
    if( telaPedidos == null )  {
      telaPedidos = new TelaPedidos(telaPrincipal,true);
      telaPedidos.setIconImage(
        new ImageIcon(TelaPrincipal.class.getResource("/icone-maior.png"))
          .getImage()
      );
    }
    telaPedidos.setVisible(true);
  }
}
