/*
 * Keeps the program's settings in a properties file inside a folder under the user's home
 * directory and moves them between that file, a ConfiguracaoDTO and the main window's fields.
 * Reads build a fresh DTO from the file until a save succeeds; after that the saved DTO is cached
 * in a static field and returned instead. The GUI actions copy values from TelaPrincipal into the
 * DTO, reset the connection token and write through setConfiguration. Printer settings live as a
 * Gson JSON array in one property, and the password is stored AES/CBC-encrypted as space-separated
 * signed byte values.
 */
package br.com.zalnolio.cronos.config;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConfiguracaoExceptionEnum;
import br.com.zalnolio.cronos.gui.TelaPrincipal;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.main.Main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;

/**
 * Classe responsável por ler e gravar as configurações do auxiliar.
 */
public class ConfigurationService {

    /**
     * File name appended to the canonical folder path; it begins with a slash because a canonical
     * path has no trailing separator.
     */
    private static final String PATH_FILE = "/auxiliar.properties";
    /**
     * Cache set only by a successful setConfiguration; while it is null, every getConfiguration
     * call reads the file again.
     */
    private static ConfiguracaoDTO configuration;
    /**
     * Folder path, filled lazily by getConfigurationFolderName and ending with a separator.
     */
    private static String PATH_CONFIGURATION = null;
    public static final String NOME_SOFTWARE = "Cronos Auxiliar de Impressão";
    /*
     * IMPORTANTE!!!! NÃO ALTERAR AS CONSTANTES ABAIXO POIS, CASO FACA, AS SENHAS GRAVADAS NAS MÁQUINAS
     * NÃO SERÃO VÁLIDAS!!!
     */
    private static final String IV_KEY = "?QqQ~/\"6BVq3_PkD";
    /**
     * Its UTF-8 bytes form the AES key, so their count (16, 24 or 32) sets the key size;
     * encryptText and decryptText both build the same key from it.
     */
    private static final String KEY = "&&XiACFa77P<sLka";

    /**
     * Retorna o caminho da pasta auxiliar onde ficarão todos os arquivos.
     *
     * @return PATH da pasta.
     */
    public static String getConfigurationFolderName() {

        // Computed once per run; later calls return the same string without checking the folder
        // again.
        if (PATH_CONFIGURATION == null) {
            PATH_CONFIGURATION = System.getProperty("user.home") + File.separator + ".aux-impressao-config" + File.separator;
            File file = new File(PATH_CONFIGURATION);

            // Only the last level is created; the home directory itself must already exist.
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return PATH_CONFIGURATION;
    }

    /**
     * Define as configurações.
     *
     * @param config Objeto de configuração.
     * @throws ConfiguracaoException Exceção de configuração
     */
    public static void setConfiguration(ConfiguracaoDTO config) throws ConfiguracaoException {
        // Any IOException, from the canonical path, the classpath read or the file write, is
        // rethrown as ERRO_AO_GRAVAR_ARQUIVO, and the cached configuration then stays as it was.
        try {
            String path = new File(getConfigurationFolderName()).getCanonicalPath();
            Properties properties = new Properties();

            properties.setProperty("config.usuario", config.getUsuario());
            // The password is stored encrypted, as text such as "-3 17 " that decryptText reverses
            // on the next read.
            properties.setProperty("config.senha", encryptText(config.getSenha()));
            properties.setProperty("config.urlSoftware", config.getUrlSoftware());
            properties.setProperty("config.iniciarMinimizado", config.isIniciarMinimizado() + "");
            properties.setProperty("config.urlVerificacao", config.getUrlVerificacao());
            properties.setProperty("config.sistema", config.getSistema());
            properties.setProperty("config.uuidAuxiliar", config.getUuidAuxiliar());

            // Properties rejects null values, so these three optional fields are written only when
            // set and are absent from the file otherwise.
            if (config.getNomeVersaoServidor() != null) {
                properties.setProperty("config.nomeVersaoServidor", config.getNomeVersaoServidor());
            }
            if (config.getVersaoServidor() != null) {
                properties.setProperty("config.versaoServidor", config.getVersaoServidor());
            }
            if (config.getUrlDownload() != null) {
                properties.setProperty("config.urlDownload", config.getUrlDownload());
            }

            properties.setProperty("config.debug", config.isDebug() + "");
            // A null printer list is written as an empty JSON array so later Gson parsing of the
            // file yields an empty list.
            properties.setProperty("config.definicoesImpressoraJSON", config.getDefinicoesImpressoraJSON() == null ? getDefinicoesImpressoraVazio() : config.getDefinicoesImpressoraJSON());

            Properties propertiesProject = new Properties();

            // The version comes from project.properties on the classpath, not from the DTO, and
            // overwrites whatever version the caller put in config.
            propertiesProject.load(Main.class.getClassLoader().getResourceAsStream("project.properties"));
            properties.setProperty("config.versao", propertiesProject.getProperty("version"));
            config.setVersao(propertiesProject.getProperty("version"));
            
            // The main window must exist here, because its version label is updated before the
            // file is written.
            TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();
            telaPrincipal.getLabelVersao().setText(propertiesProject.getProperty("version"));

            // The whole file is rewritten on each save; try-with-resources closes the stream even
            // if store fails.
            try (final FileOutputStream fos = new FileOutputStream(path + ConfigurationService.PATH_FILE)) {
                properties.store(fos, "CRONOS AUXILIAR PROPERTIES:");
            }

            // Cached only after the write succeeded; later getConfiguration calls return this same
            // object, so any change a caller makes to it is seen by every later reader.
            configuration = config;
        } catch (IOException ex) {
            throw new ConfiguracaoException("Erro ao gravar o arquivo de configuração.", ex, ConfiguracaoExceptionEnum.ERRO_AO_GRAVAR_ARQUIVO);
        }
    }

    /**
     * Retorna o objeto da configuração.
     *
     * @return config Objeto contendo as configurações do auxiliar.
     * @throws br.com.zalnolio.cronos.exception.ConfiguracaoException
     */
    public static ConfiguracaoDTO getConfiguration() throws ConfiguracaoException {
        ConfiguracaoDTO config = new ConfiguracaoDTO();

        // Once a save has happened, the cached object is returned and the file is not read again.
        if (configuration != null) {
            return configuration;
        }

        try {
            String path = new File(getConfigurationFolderName()).getCanonicalPath();

            Properties properties = new Properties();

            FileInputStream fis = new FileInputStream(path + ConfigurationService.PATH_FILE);
            properties.load(fis);
            config.setUuidAuxiliar(properties.getProperty("config.uuidAuxiliar"));
            config.setUrlVerificacao(properties.getProperty("config.urlVerificacao"));

            config.setSistema(properties.getProperty("config.sistema"));
            // A missing or empty stored password becomes an empty string; a damaged value makes
            // decryptText throw a RuntimeException, which this IOException handler does not catch.
            config.setSenha(decryptText(properties.getProperty("config.senha")));
            config.setUrlSoftware(properties.getProperty("config.urlSoftware"));
            config.setUsuario(properties.getProperty("config.usuario"));

            Properties propertiesProject = new Properties();

            propertiesProject.load(Main.class.getClassLoader().getResourceAsStream("project.properties"));
            config.setVersao(propertiesProject.getProperty("version"));
            config.setVersaoServidor(properties.getProperty("config.versaoServidor"));
            config.setNomeVersaoServidor(properties.getProperty("config.nomeVersaoServidor"));
            config.setUrlDownload(properties.getProperty("config.urlDownload"));
            // An absent flag defaults to false; any text other than "true", ignoring case, also
            // gives false.
            boolean iniciarMinimizado = properties.getProperty("config.iniciarMinimizado") == null ? false : Boolean.parseBoolean(properties.getProperty("config.iniciarMinimizado"));
            config.setIniciarMinimizado(iniciarMinimizado);

            boolean debug = properties.getProperty("config.debug") == null ? false : Boolean.parseBoolean(properties.getProperty("config.debug"));
            config.setDebug(debug);
            // A file saved without printer settings still yields "[]", so a file-based read never
            // hands Gson a null list.
            config.setDefinicoesImpressoraJSON(properties.getProperty("config.definicoesImpressoraJSON") == null ? getDefinicoesImpressoraVazio() : properties.getProperty("config.definicoesImpressoraJSON"));
            return config;
        } catch (IOException e) {
            // The missing-file case is recognized only by this exact message text; every other
            // IOException becomes ERRO_AO_LER_ARQUIVO_CONFIGURACAO.
            if (e.getMessage().contains("(O sistema não pode encontrar o arquivo especificado)")) {
                throw new ConfiguracaoException("Configure o sistema antes do uso.", e, ConfiguracaoExceptionEnum.FALTA_CONFIGURACAO);
            } else {
                throw new ConfiguracaoException("Erro ao abrir o arquivo de configuração", e, ConfiguracaoExceptionEnum.ERRO_AO_LER_ARQUIVO_CONFIGURACAO);
            }
        }
    }

    /**
     * Copies the stored settings into the main window, putting the decrypted password in the
     * password field. A ConfiguracaoException from getConfiguration is not caught, so with no
     * saved file it reaches the caller before any field is changed.
     */
    public static void preencherInputConfiguracao() {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();

        telaPrincipal.getInputSenha().setText(config.getSenha());
        telaPrincipal.getInputUrl().setText(config.getUrlSoftware());
        telaPrincipal.getInputUsuario().setText(config.getUsuario());
        telaPrincipal.getCheckBoxIniciarMinimizado().setSelected(config.isIniciarMinimizado());
        telaPrincipal.getCheckBoxDebug().setSelected(config.isDebug());
        telaPrincipal.getInputURLVerificacao().setText(config.getUrlVerificacao());
        telaPrincipal.getInputUuidAuxiliar().setText(config.getUuidAuxiliar());
        telaPrincipal.getLabelVersao().setText(config.getVersao());

        // Without a stored system, the combo falls back to its first entry.
        if (config.getSistema() != null) {
            telaPrincipal.getComboBoxSistema().setSelectedItem(config.getSistema());
        } else {
            telaPrincipal.getComboBoxSistema().setSelectedIndex(0);
        }
    }

    public static void salvarConfiguracoesGerais() {
        salvarConfiguracoesGerais(null);
    }

    /**
     * With ARGUS_CHEF or ARGUS_MANAGER, the URLs and system name come from that enum constant and
     * are also pushed into the window; with null they are read from the inputs; any other constant
     * keeps the stored URLs. User, password, flags and UUID always come from the window. Errors
     * are shown in a dialog and the response area instead of being thrown.
     */
    public static void salvarConfiguracoesGerais(ConfiguracaoEnum.SistemaEnum sistema) {
        TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();
        ConfiguracaoDTO config;

        try {
            config = ConfigurationService.getConfiguration(); // Recupera as configurações já existentes.
        } catch (ConfiguracaoException ex) {
            config = new ConfiguracaoDTO();

            config.setDefinicoesImpressoraJSON(ConfigurationService.getDefinicoesImpressoraVazio());
        }

        if (sistema != null) {
            switch (sistema) {
                case ARGUS_CHEF:
                    config.setUrlSoftware(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.urlServidor);
                    config.setUrlVerificacao(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.urlVerificacao);
                    config.setSistema(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.sistema);

                    telaPrincipal.getInputUrl().setText(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.urlServidor);
                    telaPrincipal.getInputURLVerificacao().setText(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.urlVerificacao);
                    telaPrincipal.getComboBoxSistema().setSelectedItem(ConfiguracaoEnum.SistemaEnum.ARGUS_CHEF.sistema);
                    break;
                case ARGUS_MANAGER:
                    config.setUrlSoftware(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.urlServidor);
                    config.setUrlVerificacao(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.urlVerificacao);
                    config.setSistema(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.sistema);

                    telaPrincipal.getInputUrl().setText(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.urlServidor);
                    telaPrincipal.getInputURLVerificacao().setText(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.urlVerificacao);
                    telaPrincipal.getComboBoxSistema().setSelectedItem(ConfiguracaoEnum.SistemaEnum.ARGUS_MANAGER.sistema);
                    break;
                default:
                    break;
            }
        } else {
            // Sem sistema informado, os dados são os dos inputs.
            config.setUrlSoftware(telaPrincipal.getInputUrl().getText());
            config.setUrlVerificacao(telaPrincipal.getInputURLVerificacao().getText());
            config.setSistema(telaPrincipal.getComboBoxSistema().getSelectedItem().toString());
        }

        // The password is taken as typed; setConfiguration encrypts it when writing.
        char[] chars = telaPrincipal.getInputSenha().getPassword();
        String password = String.valueOf(chars);
        config.setSenha(password);

        config.setUsuario(telaPrincipal.getInputUsuario().getText());

        config.setIniciarMinimizado(telaPrincipal.getCheckBoxIniciarMinimizado().isSelected());
        config.setDebug(telaPrincipal.getCheckBoxDebug().isSelected());

        // A blank UUID field gets a new random UUID written back into it, so the saved value
        // matches the screen and later saves keep it.
        if (telaPrincipal.getInputUuidAuxiliar().getText().equals("")) {
            telaPrincipal.getInputUuidAuxiliar().setText(UUID.randomUUID().toString());
        }
        config.setUuidAuxiliar(telaPrincipal.getInputUuidAuxiliar().getText()); // Preenche com o auxiliar.
        // This runs before saving, so the token is reset even if the save below fails.
        ConexaoService.zerarToken(); // Zerar o token ao alterar as configurações.

        try {
            ConfigurationService.setConfiguration(config);
            JOptionPane.showMessageDialog(null, "Informações atualizadas com sucesso.", "Mensagem", JOptionPane.INFORMATION_MESSAGE);
            ViewService.printResponseArea("Configurações salvas com sucesso.", TipoMensagem.INFO);
        } catch (ConfiguracaoException ex) {
            ViewService.printResponseArea("Não foi possível salvar as configurações. " + ex.getMessage(), TipoMensagem.ERROR);
            JOptionPane.showMessageDialog(null, "Não foi possível salvar as configurações. " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ViewService.printResponseArea("Erro desconhecido. Causa: " + ex.getMessage(), TipoMensagem.ERROR, ex);
            JOptionPane.showMessageDialog(null, "Erro desconhecido. " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates or updates the entry for the printer selected in the combo from the window's page,
     * paper and alignment fields, then saves the whole list back as JSON. A missing configuration
     * or a non-numeric alignment fails before anything is saved and ends in the error dialog.
     */
    public static void salvarConfiguracoesImpressora() {
        try {
            TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();
            ConfiguracaoDTO config;
            config = ConfigurationService.getConfiguration(); // Recupera as configurações já existentes.

            String nomeImpressora = (String) telaPrincipal.getComboBoxImpressoras().getSelectedItem();
            List<DefinicaoImpressoraDTO> listaDefinicaoImpressora = getListaDefinicaoImpressora();
            DefinicaoImpressoraDTO definicaoImpressoraDTO = getImpressoraDTO(nomeImpressora, listaDefinicaoImpressora);
            int alinhamentoX;
            
            // A blank alignment means 0; for example X "" and Y "-5" give alinhamentoX 0 and
            // alinhamentoY -5.
            if (telaPrincipal.getInputImpressoraX().getText().equals("")) {
                alinhamentoX = 0;
            } else {
                alinhamentoX = Integer.parseInt(telaPrincipal.getInputImpressoraX().getText());
            }
            
            int alinhamentoY;
            if (telaPrincipal.getInputImpressoraY().getText().equals("")) {
                alinhamentoY = 0;
            } else {
                alinhamentoY = Integer.parseInt(telaPrincipal.getInputImpressoraY().getText());
            }
        
            // A printer with no entry yet gets a new one appended to the list serialized below;
            // the list Gson builds for a List type accepts add.
            if (definicaoImpressoraDTO == null) {
                definicaoImpressoraDTO = new DefinicaoImpressoraDTO();
                definicaoImpressoraDTO.setNomeImpressora(nomeImpressora);

                listaDefinicaoImpressora.add(definicaoImpressoraDTO);
            }

            definicaoImpressoraDTO.setModeloPagina(telaPrincipal.getComboBoxModeloPaginas().getSelectedItem().toString());
            definicaoImpressoraDTO.setTipoAlturaPapel(telaPrincipal.getComboBoxTipoAlturaPapel().getSelectedItem().toString());
            definicaoImpressoraDTO.setTipoLarguraPapel(telaPrincipal.getComboBoxTipoLarguraPapel().getSelectedItem().toString());
            definicaoImpressoraDTO.setAlinhamentoX(alinhamentoX);
            definicaoImpressoraDTO.setAlinhamentoY(alinhamentoY);

            Gson gson = new GsonBuilder().create();
            // The anonymous TypeToken subclass carries the generic List<DefinicaoImpressoraDTO>
            // type to Gson at runtime.
            String definicoesImpressoraJSON = gson.toJson(listaDefinicaoImpressora, new TypeToken<List<DefinicaoImpressoraDTO>>() {
            }.getType());
            config.setDefinicoesImpressoraJSON(definicoesImpressoraJSON);

            ConfigurationService.setConfiguration(config);
            // Here the token is reset only after the save succeeded.
            ConexaoService.zerarToken(); // Zerar o token ao alterar as configurações.

            JOptionPane.showMessageDialog(null, "Definições da impressora salvas com sucesso.", "Mensagem", JOptionPane.INFORMATION_MESSAGE);
            ViewService.printResponseArea("Definições da impressora salvas com sucesso.", TipoMensagem.INFO);
        } catch (Exception e) {
            ViewService.printResponseArea("Erro ao tentar definir as configurações. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
            JOptionPane.showMessageDialog(null, "Erro ao tentar definir as configurações.", "Mensagem", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Replaces all printer definitions with the empty array, saves, and clears the alignment
     * fields; the combo selections are left unchanged.
     */
    public static void zerarConfiguracoesImpressora() {
        try {
            TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();
            ConfiguracaoDTO config;

            // A missing configuration is not treated as an error here; an empty DTO is used
            // instead.
            try {
                config = ConfigurationService.getConfiguration();
            } catch (ConfiguracaoException ex) {
                config = new ConfiguracaoDTO();
            }            

            config.setDefinicoesImpressoraJSON(ConfigurationService.getDefinicoesImpressoraVazio());
            
            ConfigurationService.setConfiguration(config);
            
            telaPrincipal.getInputImpressoraX().setText("");
            telaPrincipal.getInputImpressoraY().setText("");
            
            JOptionPane.showMessageDialog(null, "Definições da impressora zeraradas com sucesso.", "Mensagem", JOptionPane.INFORMATION_MESSAGE);
            ViewService.printResponseArea("Definições da impressora zeraradas com sucesso.", TipoMensagem.INFO);
        } catch (Exception e) {
            ViewService.printResponseArea("Erro ao tentar zerar as configurações da impressora. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
            JOptionPane.showMessageDialog(null, "Erro ao tentar zerar as configurações da impressora.", "Mensagem", JOptionPane.INFORMATION_MESSAGE);
        }        
    }
    
    /**
     * Loads the selected printer's saved settings into the window. No selection does nothing; a
     * printer without an entry gets blank alignment fields and keeps the current combo choices; a
     * stored null page model or paper type selects the combo's first item.
     */
    public static void buscarConfiguracaoImpressora() {       
        TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();

        String impressora = (String) telaPrincipal.getComboBoxImpressoras().getSelectedItem();
        
        if (impressora != null) {
            List<DefinicaoImpressoraDTO> listaDefinicaoImpressora = getListaDefinicaoImpressora();
            DefinicaoImpressoraDTO definicaoImpressoraDTO = getImpressoraDTO(impressora, listaDefinicaoImpressora);

            if (definicaoImpressoraDTO == null) {
                telaPrincipal.getInputImpressoraX().setText("");
                telaPrincipal.getInputImpressoraY().setText("");
            } else {
                telaPrincipal.getInputImpressoraX().setText(definicaoImpressoraDTO.getAlinhamentoX() + "");
                telaPrincipal.getInputImpressoraY().setText(definicaoImpressoraDTO.getAlinhamentoY() + "");
                
                if (definicaoImpressoraDTO.getModeloPagina() != null) {
                    telaPrincipal.getComboBoxModeloPaginas().setSelectedItem(definicaoImpressoraDTO.getModeloPagina());
                } else {
                    telaPrincipal.getComboBoxModeloPaginas().setSelectedIndex(0);
                }

                if (definicaoImpressoraDTO.getTipoAlturaPapel() != null) {
                    telaPrincipal.getComboBoxTipoAlturaPapel().setSelectedItem(definicaoImpressoraDTO.getTipoAlturaPapel());
                } else {
                    telaPrincipal.getComboBoxTipoAlturaPapel().setSelectedIndex(0);
                }

                if (definicaoImpressoraDTO.getTipoLarguraPapel() != null) {
                    telaPrincipal.getComboBoxTipoLarguraPapel().setSelectedItem(definicaoImpressoraDTO.getTipoLarguraPapel());
                } else {
                    telaPrincipal.getComboBoxTipoLarguraPapel().setSelectedIndex(0);
                }                
            }
        }        
    }

    /**
     * Parses the current configuration's printer JSON on every call, so each call returns new
     * objects; Gson turns "[]" into an empty list, and a ConfiguracaoException propagates.
     */
    private static List<DefinicaoImpressoraDTO> getListaDefinicaoImpressora() {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        Gson gson = new GsonBuilder().create();

        List<DefinicaoImpressoraDTO> listaDefinicaoImpressora = gson.fromJson(config.getDefinicoesImpressoraJSON(), new TypeToken<List<DefinicaoImpressoraDTO>>() {
        }.getType());

        return listaDefinicaoImpressora;
    }

    /**
     * The stored form for no printer definitions, used wherever the JSON is missing or reset.
     */
    private static String getDefinicoesImpressoraVazio() {
        return "[]";
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins and null means no entry.
     * It returns the object inside the given list, so changing it changes that list.
     */
    private static DefinicaoImpressoraDTO getImpressoraDTO(String nomeImpressora, List<DefinicaoImpressoraDTO> listaDefinicaoImpressora) {
        for (DefinicaoImpressoraDTO definicaoImpressoraDTO : listaDefinicaoImpressora) {
            if (definicaoImpressoraDTO.getNomeImpressora().equals(nomeImpressora)) {
                return definicaoImpressoraDTO;
            }
        }
        
        return null;
    }

    /**
     * Same search over a freshly parsed list; changing the returned object alters nothing stored.
     */
    public static DefinicaoImpressoraDTO getImpressoraDTO(String nomeImpressora) {
        List<DefinicaoImpressoraDTO> listaDefinicaoImpressora = ConfigurationService.getListaDefinicaoImpressora();

        for (DefinicaoImpressoraDTO definicaoImpressoraDTO : listaDefinicaoImpressora) {
            if (definicaoImpressoraDTO.getNomeImpressora().equals(nomeImpressora)) {
                return definicaoImpressoraDTO;
            }
        }
        return null;
    }

    /**
     * Encripta o texto.
     *
     * @param texto Texto a ser criptografado.
     * @return Texto encriptado.
     */
    private static String encryptText(String texto) {
        // Any cipher setup or encoding error becomes a RuntimeException carrying only a message,
        // not the original cause.
        try {
            Cipher encripta = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            SecretKeySpec key = new SecretKeySpec(ConfigurationService.KEY.getBytes("UTF-8"), "AES");

            encripta.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ConfigurationService.IV_KEY.getBytes("UTF-8")));

            // PKCS5 padding fills to 16-byte blocks, so a 5-byte password gives 16 cipher bytes
            // and a 16-byte one gives 32.
            byte[] bytes = encripta.doFinal(texto.getBytes("UTF-8"));
            String encryptString = "";

            // Each byte is written as a signed decimal from -128 to 127 followed by a space; bytes
            // -3 and 17 give "-3 17 ".
            for (int i = 0; i < bytes.length; i++) {
                encryptString += new Integer(bytes[i]) + " ";
            }

            return encryptString;
        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new RuntimeException("Erro ao criptografar o texto.");
        }
    }

    /**
     * Descriptografa o texto.
     *
     * @param texto Texto ao qual será desecriptografado.
     * @return Texto desecriptografado
     */
    private static String decryptText(String texto) {
        // Null and empty both mean no password was stored and yield an empty string instead of an
        // error.
        if (texto == null) {
            return "";
        }

        if (texto.equals("")) {
            return "";
        }

        try {
            // Parsing runs first; a non-numeric token throws NumberFormatException, which the
            // catch list below does not include, so it reaches the caller unchanged.
            byte[] textoencriptado = converterStringEmBytes(texto);

            Cipher decripta = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            SecretKeySpec key = new SecretKeySpec(ConfigurationService.KEY.getBytes("UTF-8"), "AES");

            decripta.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ConfigurationService.IV_KEY.getBytes("UTF-8")));

            // A different key or IV, or altered bytes, normally show up as BadPaddingException and
            // are rethrown as RuntimeException.
            return new String(decripta.doFinal(textoencriptado), "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            throw new RuntimeException("Erro ao descriptografar o texto.");
        }
    }

    /**
     * Converte a String para um Array de bytes.
     *
     * @param texto Texto a ser convertido.
     * @return Array de bytes.
     */
    private static byte[] converterStringEmBytes(String texto) {
        // split drops trailing empty strings, so the trailing space from encryptText adds no
        // element: "-3 17 " becomes ["-3", "17"].
        String bytesString[] = texto.split(" ");
        byte[] bytes = new byte[bytesString.length];

        for (int i = 0; i < bytesString.length; i++) {
            // The cast keeps the low 8 bits, so values written by encryptText, already in
            // -128..127, come back unchanged.
            bytes[i] = (byte) Integer.parseInt(bytesString[i]);
        }

        return bytes;
    }
}
