/*
 * Runs UpdateService's update check and installer download against the local server that
 * Substituto starts, and checks that the saved configuration records version 2.0.0 as not yet
 * installed. The test is skipped without a display or a system tray. The system property and the
 * dialog-closing timer are both set up before configurar and the check run. The finally block
 * undoes both, so later tests in the same JVM neither inherit the version nor keep a timer
 * disposing their dialogs.
 */
package br.com.zalnolio.cronos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.gui.ExecucaoTelaCarregando;
import br.com.zalnolio.cronos.gui.TelaCarregando;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.service.UpdateService;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * Verificação de atualização numa configuração recém-gravada, com o substituto anunciando a versão
 * 2.0.0, e o download do instalador para a pasta update/. Os avisos (JOptionPane) são fechados por
 * um timer, como se o usuário respondesse "Não".
 */
class AtualizacaoTest {

    @Test
    void verificaEBaixaOInstaladorDaVersaoNova() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a verificação mostra os avisos na tela");
        assumeTrue(SystemTray.isSupported(), "a versão nova é avisada na bandeja (no Xvfb, o trayer)");
        // A Swing Timer repeats until stopped and fires on the event dispatch thread. Every 200 ms
        // it disposes any visible JDialog, which is what JOptionPane notices are, so a modal
        // notice cannot hold the check or the download forever.
        Timer fecharAvisos = new Timer(200, e -> {
            for (Window janela : Window.getWindows()) {
                if (janela instanceof JDialog && janela.isVisible()) {
                    janela.dispose();
                }
            }
        });
        // The check below must find versaoServidor equal to this value. It is cleared in finally
        // so it does not leak into other tests.
        System.setProperty("auxiliar.versao", "2.0.0");
        fecharAvisos.start();
        try {
            Substituto.configurar(SistemaEnum.ARGUS_MANAGER, "auxiliar");
            UpdateService.verificarAtualizacao();
            ConfiguracaoDTO config = ConfigurationService.getConfiguration();
            assertEquals("2.0.0", config.getVersaoServidor());
            assertFalse(config.isAtualizado());

            // The target is the configuration folder, then update, then the server version's file
            // name. It is deleted first so that the byte comparison can only pass on a file this
            // run wrote, not one left by an earlier run.
            Path arquivo = Path.of(ConfigurationService.getConfigurationFolderName(), "update", config.getNomeVersaoServidor());
            Files.deleteIfExists(arquivo);
            // The loading screen is owned by the main screen and both callbacks do nothing. This
            // test only cares about the file the download leaves behind.
            UpdateService.downloadNewVersion(new TelaCarregando(ViewService.getTelaPrincipal(), false, new ExecucaoTelaCarregando() {
                @Override
                public void executar(TelaCarregando tela) {
                }

                @Override
                public void onClose(TelaCarregando tela) {
                }
            }));
            // The reference bytes are fetched straight from urlDownload, so the assertion holds
            // only if the saved file matches what the server serves, byte for byte.
            try (InputStream servido = new URL(config.getUrlDownload()).openStream()) {
                assertArrayEquals(servido.readAllBytes(), Files.readAllBytes(arquivo));
            }
        } finally {
            fecharAvisos.stop();
            System.clearProperty("auxiliar.versao");
        }
    }
}
