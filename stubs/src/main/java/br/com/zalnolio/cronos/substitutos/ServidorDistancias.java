package br.com.zalnolio.cronos.substitutos;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Substituto da Distance Matrix do Google que o EnderecoService.distanciaEntreCidades (parte 001)
 * chama na URL fixa {@code http://maps.googleapis.com/maps/api/distancematrix/json}; a JVM do
 * servidor chega aqui como a um proxy HTTP ({@code -Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=9104}).
 * <p>
 * A distância de carro é a do círculo máximo entre as coordenadas das cidades da tabela vezes um
 * fator de estrada, em metros em {@code distance.value}. A cidade vem como "Cidade UF",
 * "Cidade, UF" ou só "Cidade" (sem diferença de acentos ou maiúsculas); uma cidade fora da tabela,
 * ou com outra UF, dá {@code ZERO_RESULTS}. Várias origens ou destinos vêm separados por "|".
 */
public class ServidorDistancias {

    private static final double FATOR_ESTRADA = 1.25;
    private static final double RAIO_TERRA_KM = 6371.0;

    private record Cidade(String uf, double latitude, double longitude) {
    }

    /** Cidades da tabela pelo nome sem acentos e em minúsculas. */
    private static final Map<String, Cidade> CIDADES = new HashMap<>();

    static {
        cidade("Sao Paulo", "SP", -23.5505, -46.6333);
        cidade("Campinas", "SP", -22.9099, -47.0626);
        cidade("Rio de Janeiro", "RJ", -22.9068, -43.1729);
        cidade("Belo Horizonte", "MG", -19.9167, -43.9345);
        cidade("Vitoria", "ES", -20.3155, -40.3128);
        cidade("Brasilia", "DF", -15.7939, -47.8828);
        cidade("Goiania", "GO", -16.6869, -49.2648);
        cidade("Curitiba", "PR", -25.4284, -49.2733);
        cidade("Florianopolis", "SC", -27.5954, -48.5480);
        cidade("Porto Alegre", "RS", -30.0346, -51.2177);
        cidade("Salvador", "BA", -12.9714, -38.5014);
        cidade("Recife", "PE", -8.0476, -34.8770);
        cidade("Fortaleza", "CE", -3.7319, -38.5267);
        cidade("Belem", "PA", -1.4558, -48.4902);
        cidade("Manaus", "AM", -3.1190, -60.0217);
    }

    private final Gson gson = new Gson();

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorDistancias servidor = new ServidorDistancias();
        HttpServer http = HttpServer.create(new InetSocketAddress(porta), 0);
        http.createContext("/maps/api/distancematrix/json", servidor::distancias);
        http.start();
        return http;
    }

    /**
     * Any key parameter is ignored, while Google refuses requests without a valid API key.
     */
    private void distancias(HttpExchange troca) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        String consulta = troca.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> resposta = new LinkedHashMap<>();
        if (parametros.get("origins") == null || parametros.get("destinations") == null) {
            resposta.put("destination_addresses", List.of());
            resposta.put("origin_addresses", List.of());
            resposta.put("rows", List.of());
            resposta.put("status", "INVALID_REQUEST");
            responder(troca, 400, resposta);
            return;
        }
        String[] origens = parametros.get("origins").split("\\|");
        String[] destinos = parametros.get("destinations").split("\\|");
        List<Object> linhas = new ArrayList<>();
        for (String origem : origens) {
            List<Object> elementos = new ArrayList<>();
            for (String destino : destinos) {
                elementos.add(elemento(procurar(origem), procurar(destino)));
            }
            linhas.add(Map.of("elements", elementos));
        }
        resposta.put("destination_addresses", List.of(destinos));
        resposta.put("origin_addresses", List.of(origens));
        resposta.put("rows", linhas);
        resposta.put("status", "OK");
        responder(troca, 200, resposta);
    }

    private static Map<String, Object> elemento(Cidade origem, Cidade destino) {
        Map<String, Object> elemento = new LinkedHashMap<>();
        if (origem == null || destino == null) {
            elemento.put("status", "ZERO_RESULTS");
            return elemento;
        }
        // Google measures an actual driving route; here it is the great-circle distance times
        // 1.25, so values differ from real ones.
        long metros = Math.round(circuloMaximoKm(origem.latitude(), origem.longitude(), destino.latitude(), destino.longitude())
                * FATOR_ESTRADA * 1000);
        // Unlike Google, an OK element carries only distance and no duration.
        elemento.put("distance", Map.of("text", String.format(new Locale("pt", "BR"), "%,d km", Math.round(metros / 1000.0)),
                "value", metros));
        elemento.put("status", "OK");
        return elemento;
    }

    /** Fórmula de haversine. */
    private static double circuloMaximoKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * RAIO_TERRA_KM * Math.asin(Math.sqrt(a));
    }

    /** A cidade da tabela para "Cidade UF", "Cidade, UF", "Cidade - UF" ou "Cidade", ou null. */
    private static Cidade procurar(String texto) {
        String normalizado = normalizar(texto);
        String nome = normalizado;
        String uf = null;
        int virgula = normalizado.indexOf(',');
        if (virgula >= 0) {
            nome = normalizado.substring(0, virgula).trim();
            String resto = normalizado.substring(virgula + 1).trim();
            uf = resto.matches("[a-z]{2}\\b.*") ? resto.substring(0, 2) : null;
        } else if (normalizado.matches(".*[\\s\\-/][a-z]{2}")) {
            nome = normalizado.substring(0, normalizado.length() - 2).replaceAll("[\\s\\-/]+$", "");
            uf = normalizado.substring(normalizado.length() - 2);
        }
        Cidade cidade = CIDADES.get(nome);
        return cidade != null && (uf == null || uf.equalsIgnoreCase(cidade.uf())) ? cidade : null;
    }

    private static String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                .toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    private static void cidade(String nome, String uf, double latitude, double longitude) {
        CIDADES.put(normalizar(nome), new Cidade(uf, latitude, longitude));
    }

    private void responder(HttpExchange troca, int status, Object resposta) throws IOException {
        byte[] corpo = gson.toJson(resposta).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
