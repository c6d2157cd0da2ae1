package br.com.zalnolio.cronos.substitutos;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Substituto do servidor central de licenças (006 LicencaAPIService). Este código não tem esquema
 * de chaves, então o substituto recusa sempre: GET /api/licenca (consulta das chaves da empresa)
 * e POST /api/licenca/validar (validação de uma chave por um mês) respondem 403 com
 * {valido:false, motivo:"CHAVE_INVALIDA"}, sem chaves. Guarda, por idEmpresaSoftware, quantos
 * pedidos recebeu e a última chave enviada, e os devolve na resposta.
 */
public class ServidorLicencas {

    private final Map<String, Integer> pedidos = new ConcurrentHashMap<>();
    private final Map<String, String> chaves = new ConcurrentHashMap<>();

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorLicencas servidor = new ServidorLicencas();
        HttpServer http = HttpServer.create(new InetSocketAddress(porta), 0);
        http.createContext("/api/licenca", servidor::recusar);
        http.start();
        return http;
    }

    private void recusar(HttpExchange troca) throws IOException {
        String idEmpresaSoftware = null;
        String consulta = troca.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                if (par.startsWith("idEmpresaSoftware=")) {
                    idEmpresaSoftware = URLDecoder.decode(par.substring(18), StandardCharsets.UTF_8);
                }
            }
        }
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!corpo.isBlank()) {
            JsonObject json = JsonParser.parseString(corpo).getAsJsonObject();
            if (json.has("idEmpresaSoftware")) {
                idEmpresaSoftware = json.get("idEmpresaSoftware").getAsString();
            }
            if (idEmpresaSoftware != null && json.has("chave") && !json.get("chave").isJsonNull()) {
                chaves.put(idEmpresaSoftware, json.get("chave").getAsString());
            }
        }
        JsonObject resposta = new JsonObject();
        resposta.addProperty("valido", false);
        resposta.addProperty("motivo", "CHAVE_INVALIDA");
        if (idEmpresaSoftware != null) {
            resposta.addProperty("idEmpresaSoftware", idEmpresaSoftware);
            resposta.addProperty("pedidos", pedidos.merge(idEmpresaSoftware, 1, Integer::sum));
            resposta.addProperty("ultimaChaveRecebida", chaves.get(idEmpresaSoftware));
        }
        byte[] bytes = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        troca.sendResponseHeaders(403, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
