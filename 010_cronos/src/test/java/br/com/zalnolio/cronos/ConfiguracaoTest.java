/*
 * Checks the round trip of the configuration through its properties file. Substituto.configurar
 * writes it with password segredo-1; the raw file is read to confirm the password is not stored in
 * the clear. The in-memory copy is then dropped by reflection, so the next getConfiguration has to
 * read the file and decrypt it.
 */
package br.com.zalnolio.cronos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;

import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Gravar e ler a configuração: a senha vai cifrada para o arquivo e volta em claro. */
class ConfiguracaoTest {

    @Test
    void gravaELeConfiguracaoComSenhaCifrada() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a configuração mostra a versão na tela principal");
        Substituto.configurar(SistemaEnum.ARGUS_CHEF, "segredo-1");

        Properties arquivo = new Properties();
        // The folder name is joined to the file name without a separator, so
        // getConfigurationFolderName must already end with one.
        try (FileInputStream entrada = new FileInputStream(ConfigurationService.getConfigurationFolderName() + "auxiliar.properties")) {
            arquivo.load(entrada);
        }
        // The check looks for the fragment segredo, not the whole password, so even a partly
        // readable value fails.
        assertFalse(arquivo.getProperty("config.senha").contains("segredo"));

        // Sem a configuração em memória, a próxima leitura vem do arquivo.
        Field emMemoria = ConfigurationService.class.getDeclaredField("configuration");
        emMemoria.setAccessible(true);
        // The field is static, so both the target and the new value are null.
        emMemoria.set(null, null);
        ConfiguracaoDTO lida = ConfigurationService.getConfiguration();

        assertEquals("segredo-1", lida.getSenha());
        assertEquals("auxiliar", lida.getUsuario());
        assertEquals(Substituto.url(), lida.getUrlSoftware());
        assertEquals("Argus Chef", lida.getSistema());
        // configurar never sets this version, so 1.0.0 comes from ConfigurationService itself.
        assertEquals("1.0.0", lida.getVersao());
        assertEquals("[]", lida.getDefinicoesImpressoraJSON());
    }
}
