/*
 * Serves every route from one in-memory instance. A successful logar adds a random token to a
 * concurrent set, and autorizado checks that set on the other /api paths, so a client must log in
 * first and then resend the Authorization value it received. Test POSTs fill the impressao and
 * pedido maps, which the synchronized handlers read. A PDF download removes its impressao, so each
 * print is handed out once. Tokens are never removed while the server runs.
 */
package br.com.zalnolio.cronos.substitutos;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Substituto do servidor remoto do auxiliar de impressão (parte 010, ConexaoService): login
 * (POST /api/logar, token no cabeçalho Authorization), verificação de pendências dos dois sistemas,
 * o PDF de cada impressão, a lista de pedidos do Argus Chef, a versão atual do auxiliar e o
 * instalador dessa versão.
 * <p>
 * Aceita o usuário das propriedades {@code auxiliar.login}/{@code auxiliar.senha} (padrão
 * auxiliar/auxiliar); a versão informada é {@code auxiliar.versao} (padrão 1.0.0, a do auxiliar),
 * com o endereço do seu instalador neste substituto ({@code GET /download/<nomeArquivo>}, sem token,
 * como o auxiliar o baixa): um texto que o nomeia, não um instalador de verdade.
 * As impressões e os pedidos chegam pelos POSTs de teste {@code /teste/impressao} ({nome (da
 * impressora), idPedido, idImpressora, uuidAuxiliar}) e {@code /teste/pedido} (um PedidoDTO); uma
 * impressão sai da fila quando o auxiliar baixa o seu PDF.
 */
public class ServidorAuxiliarImpressao {

    private static final String CAMINHO_ARQUIVO = "/api/impressao/arquivo";
    private static final String CAMINHO_DOWNLOAD = "/download/";

    private final String login = System.getProperty("auxiliar.login", "auxiliar");
    private final String senha = System.getProperty("auxiliar.senha", "auxiliar");
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JsonObject> impressoes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> pedidos = new LinkedHashMap<>();
    private final AtomicInteger proximoId = new AtomicInteger(1);

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorAuxiliarImpressao servidor = new ServidorAuxiliarImpressao();
        HttpServer http = HttpServer.create(new InetSocketAddress(porta), 0);
        http.createContext("/api/logar", servidor::logar);
        http.createContext("/api/pedido/cronosauxiliarimpressaopedido", servidor::verificarPendencias);
        http.createContext("/api/orcamento/auxiliar/impressao", servidor::verificarPendencias);
        http.createContext(CAMINHO_ARQUIVO, servidor::arquivo);
        http.createContext("/api/pedido/cronosauxiliarpedidos", servidor::listarPedidos);
        http.createContext("/api/auxiliar/configauxiliarimpressao", servidor::versao);
        http.createContext(CAMINHO_DOWNLOAD, servidor::instalador);
        http.createContext("/teste/impressao", servidor::novaImpressao);
        http.createContext("/teste/pedido", servidor::novoPedido);
        http.start();
        return http;
    }

    private void logar(HttpExchange troca) throws IOException {
        JsonObject corpo = lerCorpo(troca);
        if (login.equals(texto(corpo, "login")) && senha.equals(texto(corpo, "senha"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            troca.getResponseHeaders().set("Authorization", token);
            responder(troca, 200, "{}");
        } else {
            responder(troca, 412, "{\"message\":\"Usuário ou senha incorretos.\"}");
        }
    }

    private synchronized void verificarPendencias(HttpExchange troca) throws IOException {
        if (!autorizado(troca)) {
            return;
        }
        JsonObject resposta = new JsonObject();
        JsonArray lista = new JsonArray();
        impressoes.values().forEach(lista::add);
        resposta.add("listaImpressao", lista);
        resposta.add("pedidosPendentes", listaPedidos());
        resposta.addProperty("dataHoraUltimaAtualizacaoPedidos", LocalDateTime.now().toString());
        responder(troca, 200, resposta.toString());
    }

    /** O id vem em "idPedido" (Argus Chef) ou "id" (Argus Manager). */
    private synchronized void arquivo(HttpExchange troca) throws IOException {
        if (!autorizado(troca)) {
            return;
        }
        Map<String, String> parametros = parametros(troca);
        String id = parametros.getOrDefault("id", parametros.get("idPedido"));
        JsonObject impressao = id == null ? null : impressoes.remove(Integer.valueOf(id));
        if (impressao == null) {
            responder(troca, 404, "{\"message\":\"Impressão não encontrada.\"}");
            return;
        }
        byte[] pdf = gerarPdf("Pedido " + texto(impressao, "idPedido") + " - impressora " + texto(impressao, "nome"));
        troca.getResponseHeaders().set("Content-Type", "application/pdf");
        troca.sendResponseHeaders(200, pdf.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(pdf);
        }
    }

    private synchronized void listarPedidos(HttpExchange troca) throws IOException {
        if (autorizado(troca)) {
            responder(troca, 200, listaPedidos().toString());
        }
    }

    private void versao(HttpExchange troca) throws IOException {
        if (!autorizado(troca)) {
            return;
        }
        JsonObject resposta = new JsonObject();
        resposta.addProperty("versaoAtual", versaoAtual());
        resposta.addProperty("urlDownload", "http://" + troca.getRequestHeaders().getFirst("Host") + CAMINHO_DOWNLOAD + nomeInstalador());
        resposta.addProperty("nomeArquivo", nomeInstalador());
        responder(troca, 200, resposta.toString());
    }

    /** O instalador da versão informada; o download do auxiliar não leva o token. */
    private void instalador(HttpExchange troca) throws IOException {
        if (!troca.getRequestURI().getPath().equals(CAMINHO_DOWNLOAD + nomeInstalador())) {
            responder(troca, 404, "{\"message\":\"Instalador não encontrado.\"}");
            return;
        }
        byte[] bytes = ("Instalador substituto do Cronos Auxiliar de Impressão " + versaoAtual() + "\n").getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/octet-stream");
        troca.sendResponseHeaders(200, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    private static String versaoAtual() {
        return System.getProperty("auxiliar.versao", "1.0.0");
    }

    private static String nomeInstalador() {
        return "cronos-auxiliar-impressao-setup-" + versaoAtual() + ".exe";
    }

    private synchronized void novaImpressao(HttpExchange troca) throws IOException {
        JsonObject impressao = lerCorpo(troca);
        int id = proximoId.getAndIncrement();
        impressao.addProperty("id", id);
        impressao.addProperty("urlPath", CAMINHO_ARQUIVO);
        impressoes.put(id, impressao);
        responder(troca, 201, impressao.toString());
    }

    private synchronized void novoPedido(HttpExchange troca) throws IOException {
        JsonObject pedido = lerCorpo(troca);
        pedidos.put(pedido.get("idPedido").getAsInt(), pedido);
        responder(troca, 201, pedido.toString());
    }

    private JsonArray listaPedidos() {
        JsonArray lista = new JsonArray();
        pedidos.values().forEach(lista::add);
        return lista;
    }

    /** Responde 401, como o interceptador do servidor, quando o token não é de um login feito aqui. */
    private boolean autorizado(HttpExchange troca) throws IOException {
        String token = troca.getRequestHeaders().getFirst("Authorization");
        if (token != null && tokens.contains(token)) {
            return true;
        }
        responder(troca, 401, "{\"message\":\"Sessão inválida.\"}");
        return false;
    }

    /**
     * Um PDF de uma página com uma linha de texto, montado à mão (objetos, tabela xref com as
     * posições em bytes e trailer); o texto vai em Latin-1.
     */
    static byte[] gerarPdf(String texto) {
        String conteudo = "BT /F1 12 Tf 20 260 Td (" + texto.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 226 300] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posicoes = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posicoes[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            pdf.append(String.format("%010d 00000 n \n", posicao));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject lerCorpo(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return corpo.isBlank() ? new JsonObject() : JsonParser.parseString(corpo).getAsJsonObject();
    }

    private static String texto(JsonObject objeto, String campo) {
        return objeto.has(campo) && !objeto.get(campo).isJsonNull() ? objeto.get(campo).getAsString() : null;
    }

    private static Map<String, String> parametros(HttpExchange troca) {
        Map<String, String> parametros = new HashMap<>();
        String consulta = troca.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] partes = par.split("=", 2);
                parametros.put(partes[0], partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parametros;
    }

    private static void responder(HttpExchange troca, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
