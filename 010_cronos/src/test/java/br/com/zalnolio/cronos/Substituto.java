/*
 * Shared test support. One ServidorAuxiliarImpressao server is started per JVM and used by every
 * test class. configurar writes a configuration pointing at that server and forgets the session
 * token. postar queues print jobs or orders through the server's /teste/ paths, and the tests then
 * fetch them through the application's services.
 */
package br.com.zalnolio.cronos;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.substitutos.ServidorAuxiliarImpressao;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Apoio dos testes: o substituto do servidor remoto numa porta livre, uma configuração que aponta
 * para ele e o envio das impressões e pedidos que ele deve servir.
 */
class Substituto {

    /**
     * This is created once, when the class is first used. Port 0 lets the operating system pick a
     * free port, which url() then reads back.
     */
    static final HttpServer SERVIDOR = iniciar();

    private static HttpServer iniciar() {
        try {
            return ServidorAuxiliarImpressao.iniciar(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception. A failed start therefore
            // surfaces as ExceptionInInitializerError on first use of the class.
            throw new UncheckedIOException(e);
        }
    }

    static String url() {
        return "http://localhost:" + SERVIDOR.getAddress().getPort();
    }

    /** Grava a configuração do sistema com o usuário do substituto e força um novo login. */
    static ConfiguracaoDTO configurar(SistemaEnum sistema, String senha) {
        ConfiguracaoDTO config = new ConfiguracaoDTO();
        config.setUsuario("auxiliar");
        config.setSenha(senha);
        config.setUrlSoftware(url());
        config.setUrlVerificacao(sistema.urlVerificacao);
        config.setSistema(sistema.sistema);
        config.setUuidAuxiliar("uuid-teste");
        config.setDefinicoesImpressoraJSON("[]");
        ConfigurationService.setConfiguration(config);
        ConexaoService.zerarToken();
        return config;
    }

    /**
     * The JSON is sent as UTF-8. getResponseCode sends the request and waits for the reply.
     */
    static void postar(String caminho, String json) {
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(url() + caminho).openConnection();
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The server answers 201 when it accepts an item. Any other status is thrown so the
            // test fails here, not later at an assertion.
            if (conexao.getResponseCode() != 201) {
                throw new IllegalStateException("POST " + caminho + ": " + conexao.getResponseCode());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
