package br.com.zalnolio.cronos.substitutos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Substituto do servidor central de licenças (006 LicencaAPIService). Este código não tem esquema
 * de chaves, então o substituto recusa sempre: GET /api/licenca (consulta das chaves da empresa)
 * e POST /api/licenca/validar (validação de uma chave por um mês) respondem 403 com
 * {valido:false, motivo:"CHAVE_INVALIDA"}, sem chaves.
 */
public class ServidorLicencas {

    public static HttpServer iniciar(int porta) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(porta), 0);
        http.createContext("/api/licenca", ServidorLicencas::recusar);
        http.start();
        return http;
    }

    private static void recusar(HttpExchange troca) throws IOException {
        troca.getRequestBody().readAllBytes();
        byte[] bytes = "{\"valido\":false,\"motivo\":\"CHAVE_INVALIDA\"}".getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        troca.sendResponseHeaders(403, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
