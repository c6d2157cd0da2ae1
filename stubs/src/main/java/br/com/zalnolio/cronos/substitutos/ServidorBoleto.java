/*
 * Runs an HTTPS server whose handlers share in-memory maps of boletos, remessas and imported
 * retornos. Each of these handlers is synchronized on the instance, so they run one at a time. A
 * boleto is created first. A remessa then claims every pending boleto of its account. A retorno
 * finds boletos by the nosso número in its detail lines and reports a liquidation only for boletos
 * marked paid beforehand. All of this state is lost when the process ends.
 */
package br.com.zalnolio.cronos.substitutos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Substituto da API de boletos (BoletoCloud) que as classes BoletoService, RemessaService e
 * RetornoService da parte 004 chamam, em HTTPS (as URLs vêm da linha {@code configuracaoboleto}:
 * {@code https://localhost:9103/api/v1/boletos}, {@code .../api/v1/arquivos/cnab/remessas} e
 * {@code .../api/v1/arquivos/cnab/retornos}).
 * <ul>
 * <li>POST boletos (formulário {@code boleto.*}): guarda o boleto e devolve 201 com o token no
 * cabeçalho {@code X-BoletoCloud-Token}; GET boletos/{token} devolve o que foi guardado.</li>
 * <li>POST remessas ({@code remessa.conta.token}): arquivo de remessa (texto no feitio do CNAB 400)
 * com os boletos daquela conta que ainda não estão em remessa; 204 quando não há nenhum.</li>
 * <li>POST retornos (multipart {@code arquivo}): o retorno dos títulos cujas linhas de detalhe
 * (começam com "1", nosso número nas posições 2-12) estão no arquivo enviado, isto é, de uma
 * remessa gerada aqui. Todos saem registrados e não pagos, salvo os que o teste marcou pagos com
 * POST {@code /teste/pago/{token}} (formulário opcional {@code valorPago}, {@code jurosMora}).
 * O mesmo arquivo com a mesma situação dos títulos dá 209.</li>
 * </ul>
 * Erros vêm como {@code erro.{status,tipo,causas[{codigo,mensagem}]}}; toda chamada da API exige
 * o cabeçalho {@code Authorization: Basic}. A chave TLS (CN=localhost) é criada pelo keytool do JDK
 * na primeira partida em {@code substitutos.chaves} (padrão dados/substitutos.p12, senha
 * {@code substitutos.chaves.senha}, padrão "substitutos"); o servidor confia nela por
 * {@code -Djavax.net.ssl.trustStore}.
 */
public class ServidorBoleto {

    private static final String BOLETOS = "/api/v1/boletos";
    private static final String REMESSAS = "/api/v1/arquivos/cnab/remessas";
    private static final String RETORNOS = "/api/v1/arquivos/cnab/retornos";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom aleatorio = new SecureRandom();
    private final Map<String, Boleto> boletos = new LinkedHashMap<>();
    private final Map<String, byte[]> remessas = new LinkedHashMap<>();
    private final Set<String> retornosImportados = new HashSet<>();
    private int numeroRetorno;

    /** Boleto guardado: campos do formulário recebido, nosso número e o que aconteceu depois. */
    private static class Boleto {
        String token;
        String numero;
        Map<String, String> campos;
        String remessa;
        BigDecimal valorPago;
        BigDecimal jurosMora;
        LocalDate dataPagamento;
    }

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorBoleto servidor = new ServidorBoleto();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(porta), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(contextoTls()));
        https.createContext(BOLETOS, servidor::boletos);
        https.createContext(REMESSAS, servidor::remessas);
        https.createContext(RETORNOS, servidor::retornos);
        https.createContext("/teste/pago/", servidor::marcarPago);
        https.start();
        return https;
    }

    /** Carrega a chave TLS, criando-a antes com o keytool do JDK se o arquivo ainda não existe. */
    private static SSLContext contextoTls() throws IOException {
        File arquivo = new File(System.getProperty("substitutos.chaves", "dados/substitutos.p12"));
        char[] senha = System.getProperty("substitutos.chaves.senha", "substitutos").toCharArray();
        try {
            if (!arquivo.exists()) {
                arquivo.getAbsoluteFile().getParentFile().mkdirs();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "substitutos", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", arquivo.getPath(), "-storepass", new String(senha), "-keypass", new String(senha))
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("O keytool não criou " + arquivo);
                }
            }
            KeyStore chaves = KeyStore.getInstance("PKCS12");
            try (InputStream entrada = new FileInputStream(arquivo)) {
                chaves.load(entrada, senha);
            }
            KeyManagerFactory gerentes = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            gerentes.init(chaves, senha);
            SSLContext contexto = SSLContext.getInstance("TLS");
            contexto.init(gerentes.getKeyManagers(), null, null);
            return contexto;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("Chave TLS do substituto de boletos: " + e.getMessage(), e);
        }
    }

    private synchronized void boletos(HttpExchange troca) throws IOException {
        if (!autenticado(troca)) {
            return;
        }
        String caminho = troca.getRequestURI().getPath();
        if ("GET".equals(troca.getRequestMethod())) {
            Boleto boleto = boletos.get(caminho.substring(caminho.lastIndexOf('/') + 1));
            if (boleto == null) {
                erro(troca, 404, "nao_encontrado", "token", "Boleto não encontrado.");
            } else {
                Map<String, String> dados = new LinkedHashMap<>(boleto.campos);
                dados.put("boleto.token", boleto.token);
                dados.put("boleto.numero", boleto.numero);
                responder(troca, 200, "application/json", gson.toJson(dados).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> campos = formulario(troca);
        List<Map<String, String>> causas = new ArrayList<>();
        exigir(causas, campos, "boleto.conta.token", "Informe o token da conta.");
        exigir(causas, campos, "boleto.pagador.nome", "Informe o nome do pagador.");
        exigir(causas, campos, "boleto.pagador.cprf", "Informe o CPF ou CNPJ do pagador.");
        if (decimal(campos.get("boleto.valor")) == null || decimal(campos.get("boleto.valor")).signum() <= 0) {
            causas.add(causa("boleto.valor", "O valor deve ser um número maior que zero."));
        }
        if (data(campos.get("boleto.vencimento")) == null) {
            causas.add(causa("boleto.vencimento", "O vencimento deve estar no formato aaaa-mm-dd."));
        }
        if (!causas.isEmpty()) {
            erro(troca, 400, "validacao", causas);
            return;
        }
        Boleto boleto = new Boleto();
        boleto.token = token();
        boleto.numero = String.format("%011d", boletos.size() + 1);
        boleto.campos = campos;
        boletos.put(boleto.token, boleto);
        cabecalho(troca, "Location", BOLETOS + "/" + boleto.token);
        cabecalho(troca, "X-BoletoCloud-Token", boleto.token);
        responder(troca, 201, null, new byte[0]);
    }

    private synchronized void remessas(HttpExchange troca) throws IOException {
        if (!autenticado(troca)) {
            return;
        }
        if ("GET".equals(troca.getRequestMethod())) {
            String caminho = troca.getRequestURI().getPath();
            byte[] texto = remessas.get(caminho.substring(caminho.lastIndexOf('/') + 1));
            if (texto == null) {
                erro(troca, 404, "nao_encontrado", "token", "Remessa não encontrada.");
            } else {
                responder(troca, 200, "text/plain; charset=ISO-8859-1", texto);
            }
            return;
        }
        String conta = formulario(troca).get("remessa.conta.token");
        if (vazio(conta)) {
            erro(troca, 400, "validacao", "remessa.conta.token", "Informe o token da conta.");
            return;
        }
        List<Boleto> pendentes = new ArrayList<>();
        for (Boleto boleto : boletos.values()) {
            if (boleto.remessa == null && conta.equals(boleto.campos.get("boleto.conta.token"))) {
                pendentes.add(boleto);
            }
        }
        if (pendentes.isEmpty()) {
            responder(troca, 204, null, null);
            return;
        }
        int numero = remessas.size() + 1;
        LocalDate hoje = LocalDate.now();
        StringBuilder texto = new StringBuilder();
        int linha = 1;
        linha(texto, "01REMESSA01" + campo("COBRANCA", 15) + campo(conta, 20) + campo("BANCO SUBSTITUTO", 30)
                + hoje.format(DateTimeFormatter.ofPattern("ddMMyy")) + String.format("%07d", numero), linha++);
        for (Boleto boleto : pendentes) {
            Map<String, String> c = boleto.campos;
            linha(texto, "1" + boleto.numero + campo(c.get("boleto.documento"), 25)
                    + data(c.get("boleto.vencimento")).format(DateTimeFormatter.ofPattern("ddMMyy"))
                    + String.format("%013d", decimal(c.get("boleto.valor")).movePointRight(2).longValue())
                    + campo(c.get("boleto.pagador.cprf").replaceAll("\\D", ""), 14) + campo(c.get("boleto.pagador.nome"), 40)
                    + campo(c.get("boleto.pagador.endereco.logradouro") + " " + c.get("boleto.pagador.endereco.numero"), 40)
                    + campo(c.get("boleto.pagador.endereco.cep"), 8) + campo(c.get("boleto.pagador.endereco.localidade"), 15)
                    + campo(c.get("boleto.pagador.endereco.uf"), 2), linha++);
        }
        linha(texto, "9", linha);
        String token = token();
        for (Boleto boleto : pendentes) {
            boleto.remessa = token;
        }
        byte[] arquivo = texto.toString().getBytes(StandardCharsets.ISO_8859_1);
        remessas.put(token, arquivo);
        cabecalho(troca, "Location", REMESSAS + "/" + token);
        cabecalho(troca, "Content-Disposition", "attachment; filename=CB" + hoje.format(DateTimeFormatter.ofPattern("ddMM"))
                + String.format("%02d", numero % 100) + ".REM");
        responder(troca, 201, "text/plain; charset=ISO-8859-1", arquivo);
    }

    private synchronized void retornos(HttpExchange troca) throws IOException {
        if (!autenticado(troca)) {
            return;
        }
        byte[] arquivo = parteMultipart(troca, "arquivo");
        if (arquivo == null) {
            erro(troca, 400, "validacao", "arquivo", "Envie o arquivo de retorno no campo 'arquivo'.");
            return;
        }
        List<Boleto> titulos = new ArrayList<>();
        StringBuilder situacao = new StringBuilder(base64(resumo(arquivo)));
        for (String linha : new String(arquivo, StandardCharsets.ISO_8859_1).split("\r?\n")) {
            if (linha.startsWith("1") && linha.length() >= 12) {
                for (Boleto boleto : boletos.values()) {
                    if (boleto.numero.equals(linha.substring(1, 12))) {
                        titulos.add(boleto);
                        situacao.append('|').append(boleto.token).append(boleto.valorPago);
                    }
                }
            }
        }
        if (titulos.isEmpty()) {
            erro(troca, 400, "arquivo_invalido", "arquivo", "O arquivo não traz nenhum título conhecido.");
            return;
        }
        if (!retornosImportados.add(situacao.toString())) {
            erro(troca, 209, "arquivo_duplicado", "arquivo", "Este retorno já foi importado.");
            return;
        }
        LocalDate hoje = LocalDate.now();
        List<Object> listaTitulos = new ArrayList<>();
        for (Boleto boleto : titulos) {
            List<Object> ocorrencias = new ArrayList<>();
            ocorrencias.add(ocorrencia("REGISTRO_CONFIRMADO", 2, hoje, "Registro Confirmado", null));
            if (boleto.valorPago != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("valorPago", boleto.valorPago);
                info.put("jurosMora", boleto.jurosMora);
                info.put("dataDePagamento", boleto.dataPagamento.toString());
                info.put("dataDeCredito", boleto.dataPagamento.toString());
                info.put("situacao", "LIQUIDACAO");
                ocorrencias.add(ocorrencia("LIQUIDACAO", 6, boleto.dataPagamento, "Liquidação Normal", info));
            }
            Map<String, Object> titulo = new LinkedHashMap<>();
            titulo.put("token", boleto.token);
            titulo.put("numero", boleto.numero);
            titulo.put("documento", boleto.campos.get("boleto.documento"));
            titulo.put("valor", decimal(boleto.campos.get("boleto.valor")));
            titulo.put("vencimento", boleto.campos.get("boleto.vencimento"));
            titulo.put("ocorrencias", ocorrencias);
            listaTitulos.add(titulo);
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("token", token());
        meta.put("criado", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Instant.now().atZone(ZoneOffset.UTC)));
        Map<String, Object> protocolo = new LinkedHashMap<>();
        protocolo.put("banco", Map.of("codigo", "999", "nome", "BANCO SUBSTITUTO"));
        protocolo.put("numero", ++numeroRetorno);
        protocolo.put("gravacao", hoje.toString());
        Map<String, Object> conteudo = new LinkedHashMap<>();
        conteudo.put("meta", meta);
        conteudo.put("protocolo", protocolo);
        conteudo.put("titulos", listaTitulos);
        responder(troca, 201, "application/json", gson.toJson(Map.of("arquivo", conteudo)).getBytes(StandardCharsets.UTF_8));
    }

    /** Chamada de teste: o boleto passa a sair pago (valor cheio, sem juros, se nada for dito). */
    private synchronized void marcarPago(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Boleto boleto = boletos.get(caminho.substring(caminho.lastIndexOf('/') + 1));
        if (boleto == null) {
            erro(troca, 404, "nao_encontrado", "token", "Boleto não encontrado.");
            return;
        }
        Map<String, String> campos = formulario(troca);
        BigDecimal juros = decimal(campos.get("jurosMora"));
        boleto.jurosMora = juros == null ? BigDecimal.ZERO : juros;
        BigDecimal pago = decimal(campos.get("valorPago"));
        boleto.valorPago = pago != null ? pago : decimal(boleto.campos.get("boleto.valor")).add(boleto.jurosMora);
        boleto.dataPagamento = LocalDate.now();
        responder(troca, 204, null, null);
    }

    private static Map<String, Object> ocorrencia(String situacao, int codigo, LocalDate data, String descricao, Object info) {
        Map<String, Object> ocorrencia = new LinkedHashMap<>();
        ocorrencia.put("situacao", situacao);
        ocorrencia.put("codigo", codigo);
        ocorrencia.put("data", data.toString());
        ocorrencia.put("descricao", descricao);
        ocorrencia.put("motivos", List.of());
        ocorrencia.put("info", info);
        return ocorrencia;
    }

    private boolean autenticado(HttpExchange troca) throws IOException {
        String autorizacao = troca.getRequestHeaders().getFirst("Authorization");
        // This accepts any value after "Basic " without checking the key against an account,
        // unlike the real API, which rejects an invalid key.
        if (autorizacao == null || !autorizacao.startsWith("Basic ")) {
            erro(troca, 401, "autenticacao", "Authorization", "Informe a chave da API no cabeçalho Authorization (Basic).");
            return false;
        }
        return true;
    }

    /** Corpo application/x-www-form-urlencoded como o BoletoService o envia: valores codificados em UTF-8. */
    private static Map<String, String> formulario(HttpExchange troca) throws IOException {
        Map<String, String> campos = new LinkedHashMap<>();
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : corpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    /** Conteúdo da parte {@code nome} de um corpo multipart/form-data, ou null se não houver. */
    private static byte[] parteMultipart(HttpExchange troca, String nome) throws IOException {
        String tipo = troca.getRequestHeaders().getFirst("Content-Type");
        if (tipo == null || !tipo.contains("boundary=")) {
            return null;
        }
        String delimitador = "--" + tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", "").trim();
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String parte : corpo.split(Pattern.quote(delimitador))) {
            int fimCabecalhos = parte.indexOf("\r\n\r\n");
            if (fimCabecalhos > 0 && parte.substring(0, fimCabecalhos).contains("name=\"" + nome + "\"")) {
                String conteudo = parte.substring(fimCabecalhos + 4);
                if (conteudo.endsWith("\r\n")) {
                    conteudo = conteudo.substring(0, conteudo.length() - 2);
                }
                return conteudo.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void exigir(List<Map<String, String>> causas, Map<String, String> campos, String campo, String mensagem) {
        if (vazio(campos.get(campo))) {
            causas.add(causa(campo, mensagem));
        }
    }

    private static boolean vazio(String valor) {
        return valor == null || valor.isBlank() || "null".equals(valor);
    }

    private static BigDecimal decimal(String valor) {
        try {
            return new BigDecimal(valor);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static LocalDate data(String valor) {
        try {
            return LocalDate.parse(valor);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Campo de largura fixa do arquivo CNAB: sem acentos, em maiúsculas, cortado ou completado. */
    private static String campo(String valor, int tamanho) {
        String texto = Normalizer.normalize(vazio(valor) ? "" : valor, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "").toUpperCase();
        return String.format("%-" + tamanho + "." + tamanho + "s", texto);
    }

    /** Linha de 400 posições, as 6 últimas com o número sequencial do registro. */
    private static void linha(StringBuilder texto, String conteudo, int sequencia) {
        texto.append(String.format("%-394.394s%06d\r\n", conteudo, sequencia));
    }

    private String token() {
        byte[] bytes = new byte[32];
        aleatorio.nextBytes(bytes);
        return base64(bytes);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] resumo(byte[] dados) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(dados);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> causa(String codigo, String mensagem) {
        Map<String, String> causa = new LinkedHashMap<>();
        causa.put("codigo", codigo);
        causa.put("mensagem", mensagem);
        return causa;
    }

    private void erro(HttpExchange troca, int status, String tipo, String codigo, String mensagem) throws IOException {
        erro(troca, status, tipo, List.of(causa(codigo, mensagem)));
    }

    private void erro(HttpExchange troca, int status, String tipo, List<Map<String, String>> causas) throws IOException {
        Map<String, Object> erro = new LinkedHashMap<>();
        erro.put("status", status);
        erro.put("tipo", tipo);
        erro.put("causas", causas);
        responder(troca, status, "application/json", gson.toJson(Map.of("erro", erro)).getBytes(StandardCharsets.UTF_8));
    }

    private static void cabecalho(HttpExchange troca, String nome, String valor) {
        troca.getResponseHeaders().set(nome, valor);
    }

    private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        if (tipo != null) {
            troca.getResponseHeaders().set("Content-Type", tipo);
        }
        troca.sendResponseHeaders(status, corpo == null || corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            if (corpo != null) {
                saida.write(corpo);
            }
        }
    }
}
