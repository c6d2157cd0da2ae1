/*
 * Drives ConexaoService through a full cycle against the local server: a print job is posted, the
 * pending jobs are listed, the job's file is downloaded, and a wrong password is tried. Each test
 * first calls Substituto.configurar, which writes a configuration and clears the token, so every
 * request below has to log in again with that test's password. The BeforeEach step skips
 * everything without a display.
 */
package br.com.zalnolio.cronos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConfiguracaoExceptionEnum;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Login, verificação de pendências e download do PDF contra o substituto do servidor. */
class ConexaoTest {

    @BeforeEach
    void tela() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a configuração mostra a versão na tela principal");
    }

    @Test
    void entraVerificaEBaixaOArquivo() {
        Substituto.configurar(SistemaEnum.ARGUS_MANAGER, "auxiliar");
        // The job is queued under the name Cozinha for order 42 and printer 3. The count of 1
        // below assumes no other job is still pending on the shared server.
        Substituto.postar("/teste/impressao", "{\"nome\":\"Cozinha\",\"idPedido\":42,\"idImpressora\":3}");

        JSONArray lista = new JSONObject(ConexaoService.verificarPendencias(false).getResponse()).getJSONArray("listaImpressao");
        assertEquals(1, lista.length());
        JSONObject item = lista.getJSONObject(0);
        assertEquals("Cozinha", item.getString("nome"));

        // The listed item supplies id, idImpressora and urlPath for the download. ISO-8859-1 maps
        // each byte to one character, so the first four bytes compare exactly against %PDF.
        byte[] pdf = ConexaoService.consultarArquivos(item.getInt("id"), item.getInt("idImpressora"), item.getString("urlPath"));
        assertEquals("%PDF", new String(Arrays.copyOf(pdf, 4), StandardCharsets.ISO_8859_1));
        // A second check after the download must find the list empty, which shows that fetching
        // the file takes the job off the pending list.
        assertEquals(0, new JSONObject(ConexaoService.verificarPendencias(false).getResponse()).getJSONArray("listaImpressao").length());
    }

    @Test
    void senhaErradaRecusaOLogin() {
        Substituto.configurar(SistemaEnum.ARGUS_MANAGER, "errada");

        // Because the token was cleared, this call has to log in and fails there. The exception's
        // motivo says why.
        ConfiguracaoException erro = assertThrows(ConfiguracaoException.class, () -> ConexaoService.verificarPendencias(false));
        assertEquals(ConfiguracaoExceptionEnum.USUARIO_SENHA_INCORRETOS, erro.motivo);
    }
}
