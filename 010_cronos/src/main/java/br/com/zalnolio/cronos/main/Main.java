/*
 * Starts the desktop helper. The first progress message written to the output area also builds the
 * main window and tray icon. Startup then checks the launcher argument, enforces a single running
 * instance through a local server socket, and loads the printer list. Next it reads the
 * configuration and starts the background verification in ThreadService. If the configuration
 * cannot be read, it saves default general settings for the system named by the first argument and
 * starts verification anyway; if that fails too, the error is shown in the output area, the status
 * bar and the tray. fecharPrograma is the shared exit path for the tray menu and the
 * single-instance check.
 */
package br.com.zalnolio.cronos.main;

import br.com.zalnolio.cronos.config.ConfiguracaoEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.gui.TelaPrincipal;
import br.com.zalnolio.cronos.gui.TipoIconeStatus;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.LOGService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.service.ImpressaoService;
import br.com.zalnolio.cronos.service.PedidoService;
import br.com.zalnolio.cronos.service.ThreadService;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Main {

  /**
   * Held in a static field and not closed in this class, so the port stays bound for the life of
   * the process.
   */
  private static ServerSocket socket;

  public static void main(String[] args) {

    ViewService.printResponseArea("Iniciando Sistema.", TipoMensagem.INFO);
    ViewService.setStatus(
      "Iniciando Sistema.",
      TipoIconeStatus.LOAD
    );

    // Runs before the single-instance check, so a second instance still builds its window and tray
    // icon before it exits.
    verificarSistemaLauncher(args);

    verificarApenasUmaAplicacao();

    ImpressaoService.carregarListaImpressoras();

    try {
      ViewService.printResponseArea(
        "Carregando configurações.",
        TipoMensagem.INFO
      );
      ViewService.setStatus(
        "Carregando configurações.",
        TipoIconeStatus.LOAD
      );

      ConfigurationService.preencherInputConfiguracao();

      if (!ConfigurationService.getConfiguration().isIniciarMinimizado()) {
        ViewService.abrirTelaPrincipal();
      }

      ThreadService.iniciarVerificacao();
    } catch (ConfiguracaoException e) {

      // Falls back to saving default general settings for the system named in args[0]. With no
      // arguments, args[0] throws ArrayIndexOutOfBoundsException, which this catch also
      // handles.
      try {
        ConfigurationService.salvarConfiguracoesGerais(
          ConfiguracaoEnum.SistemaEnum.getEnumArgs(args[0])
        );
        ThreadService.iniciarVerificacao();
      } catch (ConfiguracaoException | ArrayIndexOutOfBoundsException x) {
        // The cause shown and logged is the original configuration exception, not the one thrown
        // by the fallback.
        ViewService.printResponseArea(
          "Não foi possível ler as configurações. Configure o sistema antes do uso.",
          TipoMensagem.ERROR,
          e
        );
        ViewService.setStatus(
          "Falha ao ler configurações",
          TipoIconeStatus.STOP
        );

        ViewService.showTrayMessage(
          "Não foi possível ler as configurações. Configure o sistema antes do uso.",
          TipoMensagem.ERROR
        );
      }
    }
  }

  public static void fecharPrograma(boolean pergunta) {
    // With confirmation on, any answer other than Yes, including closing the dialog, leaves the
    // program running.
    if (pergunta) {
      int option = JOptionPane.showConfirmDialog(
        null,
        "Deseja realmente fechar o auxiliar?",
        "Confirmar",
        JOptionPane.YES_NO_OPTION
      );
      if (option == JOptionPane.YES_OPTION) {
        ViewService.printResponseArea(
          "Fechando Sistema.",
          TipoMensagem.INFO
        );
        System.exit(0);
      }
    } else {
      ViewService.printResponseArea(
        "Fechando Sistema.",
        TipoMensagem.INFO
      );
      System.exit(0);
    }
  }

  private static void verificarSistemaLauncher(String[] args) {
    TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();
    try {
      ViewService.printResponseArea(
        "Lendo configurações iniciais: " + args[0] + ".",
        TipoMensagem.INFO
      );
      // A missing first argument throws here and the catch enables the system combo box. The
      // orders button is hidden unless the argument equals the ARGUS_CHEF value, in which case
      // PedidoService.getListaPedidosArquivo is called.
      if(!args[0].equals(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.arg ))
        telaPrincipal.getButtonPedidos().setVisible(false);
      else
        PedidoService.getListaPedidosArquivo();
    } catch (Exception e) {
      telaPrincipal.getComboBoxSistema().setEnabled(true);
      ViewService.printResponseArea(
        "Não foi possível ler as configurações do launcher.",
        TipoMensagem.ERROR,
        e
      );
    }
  }

  private static void verificarApenasUmaAplicacao() {
    try {
      InetAddress localAddress = InetAddress.getLocalHost();
      // Binding port 12345 on the local host address with a backlog of 1 fails if another instance
      // already holds the port. The user is then told to use the tray icon, and the program exits
      // without asking.
      socket = new ServerSocket(12345, 1, localAddress);
    } catch (Exception e) {
      LOGService.log(
        "O programa já está em execução.",
        TipoMensagem.ERROR,
        e
      );
      JOptionPane.showMessageDialog(
        null,
        "O programa já está em execução.\n Para abri-lo, procure o ícone do auxiliar\n na bandeja do sistema e clique duas vezes, ou então\n selecione a opção \"Mostrar Auxiliar\".",
        "Aviso",
        JOptionPane.ERROR_MESSAGE,
        new ImageIcon(Main.class.getResource("/exibir-auxiliar.gif"))
      );
      fecharPrograma(false);
    }
  }
}
