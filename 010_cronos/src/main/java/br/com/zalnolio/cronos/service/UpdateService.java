/*
 * Checks a server for a newer release of the application, records the outcome in the shared
 * configuration, and offers to download and run the installer. verificarAtualizacao parses the
 * server's JSON, compares versions with greaterThan, saves the configuration, then calls
 * exibirModalAtualizacao, which reads the saved configuration back instead of taking values as
 * arguments. If the user accepts, a loading screen calls downloadNewVersion, which writes the file
 * under the configuration folder's update directory and returns its path; that file is then
 * executed and the program closed. The configuration fields versaoServidor, urlDownload,
 * nomeVersaoServidor and atualizado carry state between these steps.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.comunicacao.RespostaHTTP;
import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.gui.ExecucaoTelaCarregando;
import br.com.zalnolio.cronos.gui.TelaCarregando;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.main.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.json.JSONObject;

public class UpdateService {

    private static final String NOME_ARQUIVO_VERSAO_SERVIDOR = "cronos-auxiliar-impressao-setup";

    private static final String EXTENSAO_ARQUIVO_VERSAO_SERVIDOR = ".exe";

    /**
     * Verifica se existe alguma nova versão.
     *
     */
    public static void verificarAtualizacao() {
        ViewService.printResponseArea("Verificando por Atualizações", TipoMensagem.INFO);

        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        RespostaHTTP resp = ConexaoService.verificarConfiguracaoServidor();

        String textoResposta = resp.getResponse();
        System.out.println(textoResposta);

        // With org.json, getString throws JSONException if a key is missing, so the server reply
        // must contain versaoAtual, and also urlDownload and nomeArquivo when it is newer.
        JSONObject respostaJSON = new JSONObject(resp.getResponse());

        //Verifica se o número da versão do servidor é maior que o número da versão local
        if (greaterThan(respostaJSON.getString("versaoAtual"), config.getVersao())) {
            // Server fields are overwritten only when the server is newer; otherwise any values
            // from an earlier check stay in the configuration.
            config.setVersaoServidor(respostaJSON.getString("versaoAtual"));
            config.setUrlDownload(respostaJSON.getString("urlDownload"));
            config.setNomeVersaoServidor(respostaJSON.getString("nomeArquivo"));
            config.setAtualizado(false); // Nessa condicional quer dizer que está desatualizado
        } else {
            // versaoServidor is left untouched here, so if no newer version was ever found it
            // stays null and exibirModalAtualizacao shows nothing at all.
            config.setAtualizado(true); // Nessa condicional quer dizer que está atualizado
        }

        // The modal reads its values back through getConfiguration, so the save must come before
        // the call below.
        ConfigurationService.setConfiguration(config);

        exibirModalAtualizacao(config.isAtualizado());
    }

    /**
     * Verifica se a primeira versão é maior que a segunda.
     *
     * @return Retorna true se o primeiro argumento for maior que o segundo ou
     * false caso seja o contrário.
     */
    public static boolean greaterThan(String version1, String version2) {
        // Compares dot-separated parts left to right, numerically. For "1.10.2" against "1.9.5",
        // the parts 1 and 1 tie, the recursion gets "10.2" and "9.5", and 10 > 9 gives true. A dot
        // at index 0 does not count, and a non-numeric leading part throws NumberFormatException
        // in this branch.
        if (version1.indexOf(".") > 0 && version2.indexOf(".") > 0) {
            int numberVersao1 = Integer.parseInt(version1.substring(0, version1.indexOf(".")));
            int numberVersao2 = Integer.parseInt(version2.substring(0, version2.indexOf(".")));

            if (numberVersao1 > numberVersao2) {
                return true;
            } else if (numberVersao1 == numberVersao2) {
                return greaterThan(version1.substring(version1.indexOf(".") + 1), version2.substring(version2.indexOf(".") + 1));
            } else {
                return false;
            }
        } else {
            // Reached when at most one side still has a dot; only the first parts are compared.
            // For "2.1" against "2", both parts are 2 and only version1 has more, so the result is
            // true; "2" against "2.1" gives false.
            boolean versao1PossuiMais1 = false;
            boolean versao2PossuiMais1 = false;
            if (version1.indexOf(".") > 0) {
                versao1PossuiMais1 = true;
                version1 = version1.substring(0, version1.indexOf("."));
            }
            if (version2.indexOf(".") > 0) {
                versao2PossuiMais1 = true;
                version2 = version2.substring(0, version2.indexOf("."));
            }
            Integer numberVersao1 = null;
            Integer numberVersao2 = null;
            // A part that is not a number stays null instead of failing, so "3" against "beta"
            // gives true, and two non-numbers give false.
            try {
                numberVersao1 = Integer.parseInt(version1);
            } catch (NumberFormatException e) {
            }

            try {
                numberVersao2 = Integer.parseInt(version2);
            } catch (NumberFormatException e) {
            }

            if (numberVersao1 == null && numberVersao2 == null) {
                return false;
            } else if (numberVersao1 != null && numberVersao2 == null) {
                return true;
            } else if (numberVersao1 == null && numberVersao2 != null) {
                return false;
            } else {
                // Equal versions such as "1.2" and "1.2" end here with neither flag set and return
                // false, so the result is strictly greater-than.
                if (Objects.equals(numberVersao1, numberVersao2)) {
                    if (versao2PossuiMais1) {
                        return false;
                    } else if (versao1PossuiMais1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return numberVersao1 > numberVersao2;
                }
            }
        }
    }

    public static String downloadNewVersion(TelaCarregando tela) throws IOException {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        tela.getLabelStatus().setText("Verificando se o arquivo existe...");
        String caminhoArquivo = ConfigurationService.getConfigurationFolderName() + "/update/" + config.getNomeVersaoServidor();
        File arquivo = new File(caminhoArquivo);
        // Canonical paths resolve ".." and links, so a server file name like "../x.exe", or one
        // naming the folder itself, is rejected before anything is deleted or written.
        if (!estaDentroDaPasta(new File(ConfigurationService.getConfigurationFolderName() + "/update/"), arquivo)) {
            throw new IOException("Nome de arquivo inválido: " + config.getNomeVersaoServidor());
        }

        // Starts at 0, the value of JOptionPane.YES_OPTION, so when no file exists the download
        // goes ahead without asking.
        int option = 0;
        if (arquivo.exists()) {
            ViewService.printResponseArea("O arquivo da versão " + config.getVersaoServidor() + " já existe.", TipoMensagem.INFO);
            tela.getLabelStatus().setText("O arquivo já existe...");
            option = JOptionPane.showConfirmDialog(null, "O arquivo já existe?\nDeseja efetuar o download novamente?", "Confirmar", JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                ViewService.printResponseArea("Deletando arquivo da versão " + config.getVersaoServidor() + ".", TipoMensagem.INFO);
                arquivo.delete();
            }
        }

        if (option == JOptionPane.YES_OPTION) {
            ViewService.printResponseArea("Iniciando download da versão " + config.getVersaoServidor(), TipoMensagem.INFO);
            tela.getLabelStatus().setText("Efetuando download...");
            RespostaHTTP resp = ConexaoService.downloadNewVersion();
            ViewService.printResponseArea("Download da versão " + config.getVersaoServidor() + " finalizado.", TipoMensagem.INFO);

            // FileOutputStream needs the parent folder to exist, so it is created before writing.
            new File(ConfigurationService.getConfigurationFolderName() + "/update/").mkdirs();
            tela.getLabelStatus().setText("Criando arquivo...");
            ViewService.printResponseArea("Salvando arquivo da versão " + config.getVersaoServidor() + " no computador.", TipoMensagem.INFO);
            // A write failure is only reported in the response area; the path is still returned
            // and the caller goes on to execute it.
            try (OutputStream os = new FileOutputStream(caminhoArquivo)) {
                os.write(resp.getArquivo());

            } catch (Exception e) {
                ViewService.printResponseArea("Erro ao baixar a nova versão. Tente novamente mais tarde.", TipoMensagem.ERROR);
            }
        }

        // The path is returned in every case, including when the user declined to download again
        // and the existing file is kept.
        return caminhoArquivo;
    }

    private static boolean estaDentroDaPasta(File pasta, File arquivo) throws IOException {
        java.nio.file.Path base = pasta.getCanonicalFile().toPath();
        java.nio.file.Path alvo = arquivo.getCanonicalFile().toPath();
        // Path.startsWith compares whole name elements, so a sibling folder such as update2 does
        // not count as inside update.
        return alvo.startsWith(base) && !alvo.equals(base);
    }

    public static void exibirModalAtualizacao(boolean modalSofwareAtualizado) {
        // Uses false for exibirMensagemDesatualizado.
        exibirModalAtualizacao(modalSofwareAtualizado, false);
    }
    /**
     * Exibe um modal se existe uma nova versão do serviço.
     *
     * @param modalSofwareAtualizado true para exibir um modal avisando que
     * já está atualizado.
     * @see UpdateService#greaterThan(String, String)
     */
    public static void exibirModalAtualizacao(boolean modalSofwareAtualizado, boolean exibirMensagemDesatualizado) {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();

        System.out.println("No modal versao server: " + config.getVersaoServidor());
        System.out.println("Atualizado: " + config.isAtualizado());

        // A null server version means no check has found a newer release, so no dialog is shown.
        if ((config.getVersaoServidor() != null)) { // Verifica se a verificação na configuração ocorreu
            if (config.isAtualizado() == false) {
                ViewService.showTrayMessage("O Cronos Auxiliar de Impressão está desatualizado.",  TipoMensagem.WARNING);
                ViewService.abrirTelaPrincipal();
                ViewService.printResponseArea("Versão " + config.getVersaoServidor() + " encontrada no servidor para download. A versão atual do software é " + config.getVersao() + ".", TipoMensagem.WARNING);
                int option = JOptionPane.showConfirmDialog(null, "Existe uma nova versão do Cronos Auxiliar de Impressão disponível para download.\n" +
                        "A Versão Atual é " + config.getVersao() + " e a versão " + config.getVersaoServidor() + " está disponível.\n" +
                        "É importante que o software esteja sempre atualizado para evitar erros.\n" +
                        "Deseja fazer o download dessa nova versão?", "Confirmar", JOptionPane.YES_NO_OPTION);

                System.out.println("option versao: " + option);

                // 0 is JOptionPane.YES_OPTION.
                if (option == 0) {
                    // The callback runs the download with the loading screen's status label, and
                    // it reads the same config object captured above.
                    ViewService.exibirTelaCarregando(new ExecucaoTelaCarregando() {

                        @Override
                        public void executar(TelaCarregando tela) {
                            try {
                                ViewService.printResponseArea("Iniciando download da versão " + config.getVersaoServidor(), TipoMensagem.INFO);
                                String caminhoArquivo = UpdateService.downloadNewVersion(tela);
                                Runtime runtime = Runtime.getRuntime();
                                ViewService.printResponseArea("Executando instalador da versão " + config.getVersaoServidor(), TipoMensagem.INFO);
                                // The downloaded installer is started as a separate process, then
                                // the screen is hidden and the program is closed through
                                // Main.fecharPrograma(false).
                                runtime.exec(new String[]{caminhoArquivo});
                                tela.setVisible(false);
                                Main.fecharPrograma(false);
                            } catch (IOException ex) {
                                // Errors from the download or from starting the installer end up
                                // here; the program keeps running.
                                JOptionPane.showMessageDialog(null, "Ocorreu um erro ao efetuar o download.");
                            }
                        }

                        @Override
                        public void onClose(TelaCarregando tela) {
                            // Closing the loading screen only hides it after the user confirms.
                            int opcao = JOptionPane.showConfirmDialog(null, "Tem certeza que deseja cancelar o download?", "Confirmar", JOptionPane.YES_NO_OPTION);
                            if (opcao == JOptionPane.YES_OPTION) {
                                tela.setVisible(false);
                            }
                        }
                    });
                }
            } else if (modalSofwareAtualizado) {
                // verificarAtualizacao passes isAtualizado here, so this message appears after a
                // check finds no newer version, once versaoServidor has been set by an earlier
                // check.
                JOptionPane.showMessageDialog(null, "O Software está atualizado.");
            }
        }
    }
}
