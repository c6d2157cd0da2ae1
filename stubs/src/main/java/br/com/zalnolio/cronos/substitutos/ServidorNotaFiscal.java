package br.com.zalnolio.cronos.substitutos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Substituto da API de nota fiscal ("CronosNFe") que NotaFiscalConnectionService,
 * ConexaoNotaFiscalUtilService e EmpresaContratanteAPIService da parte 003 chamam (URL base
 * {@code http://localhost:9102/}). Não fala com a SEFAZ: toda nota que chega completa é numerada,
 * recebe chave, XML e protocolo e fica autorizada; eventos de cancelamento a cancelam.
 * <ul>
 * <li>{@code api/autorizar/software} ({login, senha}) responde {id} e o cabeçalho
 * {@code Authorization}; os usuários vêm de {@code -Dsubstitutos.notafiscal.usuarios=login:senha,...}
 * (padrão o usuário fixo de NotaFiscalImplementacao). Cada usuário é uma empresa.</li>
 * <li>As demais chamadas exigem o token (senão 401). Guarda em memória, por empresa, os dados da
 * empresa, logo, certificado, notas (emitidas e importadas), eventos, e-mails pedidos,
 * manifestações e inutilizações, e responde status, consultas, listas, XML, ZIP, DANFE (PDF
 * simples), typeahead de NCM/CFOP/CEST (dos produtos das notas guardadas) e o arquivo do SPED.</li>
 * <li>Falta do que a chamada precisa: 412 com {message}.</li>
 * </ul>
 */
public class ServidorNotaFiscal {

    private static final String UFS = "RO11AC12AM13RR14PA15AP16TO17MA21PI22CE23RN24PB25PE26AL27SE28BA29MG31ES32RJ33SP35PR41SC42RS43MS50MT51GO52DF53";
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[][] CAMPOS_PESSOA = {{"CNPJ", "CNPJ"}, {"CPF", "CPF"}, {"razaoSocial", "xNome"}, {"nomeFantasia", "xFant"},
        {"IE", "IE"}, {"rua", "xLgr"}, {"numero", "nro"}, {"bairro", "xBairro"}, {"codigoMunicipio", "cMun"}, {"cidade", "xMun"},
        {"estado", "UF"}, {"cep", "CEP"}};
    private static final String[][] CAMPOS_PRODUTO = {{"codigo", "cProd"}, {"CEAN", "cEAN"}, {"descricao", "xProd"}, {"NCM", "NCM"},
        {"CEST", "CEST"}, {"CFOP", "CFOP"}, {"unidade", "uCom"}, {"quantidade", "qCom"}, {"valorUnitario", "vUnCom"},
        {"desconto", "vDesc"}, {"valorFrete", "vFrete"}, {"valorOutrasDespesas", "vOutro"}};
    /** Grupos de imposto de cada item (det/imposto) lidos do XML: grupo, campo JSON e tag. */
    private static final String[][] CAMPOS_IMPOSTO = {{"ICMS", "CST", "CST"}, {"ICMS", "CSOSN", "CSOSN"}, {"ICMS", "origem", "orig"},
        {"ICMS", "valorBaseCalculoICMS", "vBC"}, {"ICMS", "aliquotaICMS", "pICMS"}, {"ICMS", "valorICMS", "vICMS"},
        {"IPI", "CST", "CST"}, {"IPI", "valorBaseCalculoIPI", "vBC"}, {"IPI", "aliquotaIPI", "pIPI"}, {"IPI", "valorIPI", "vIPI"},
        {"PIS", "CST", "CST"}, {"PIS", "baseCalculoPIS", "vBC"}, {"PIS", "aliquotaPIS", "pPIS"}, {"PIS", "valorPIS", "vPIS"},
        {"COFINS", "CST", "CST"}, {"COFINS", "valorBaseCalculoCOFINS", "vBC"}, {"COFINS", "aliquotaCOFINS", "pCOFINS"},
        {"COFINS", "valorCOFINS", "vCOFINS"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> senhas = new HashMap<>();
    private final Map<String, Empresa> empresasPorLogin = new HashMap<>();
    private final Map<String, Empresa> tokens = new HashMap<>();
    private int proximoId = 1;
    /** Guarda o próximo id (em dados/, ao lado da chave) para que os ids não se repitam depois de reiniciar. */
    private File arquivoIds;

    /** O que a API guarda de uma empresa. Notas e demais registros são JsonObjects. */
    private static class Empresa {
        final int id;
        final JsonObject dados = new JsonObject();
        byte[] logo;
        byte[] certificado;
        String senhaCertificado;
        final List<JsonObject> notas = new ArrayList<>();
        final List<JsonObject> manifestacoes = new ArrayList<>();
        final List<JsonObject> inutilizacoes = new ArrayList<>();

        Empresa(int id) {
            this.id = id;
            dados.addProperty("idEmpresaContratante", id);
        }
    }

    /** Recusa com status e {message}. */
    private static class Recusa extends RuntimeException {
        final int status;

        Recusa(int status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }

    /** Resposta pronta: status, tipo do conteúdo e bytes. */
    private static class Resposta {
        final String tipo;
        final byte[] corpo;
        String token;

        Resposta(String tipo, byte[] corpo) {
            this.tipo = tipo;
            this.corpo = corpo;
        }
    }

    public static HttpServer iniciar(int porta) throws IOException {
        ServidorNotaFiscal servidor = new ServidorNotaFiscal();
        String usuarios = System.getProperty("substitutos.notafiscal.usuarios", "usuario_exemplo:<SENHA_NOTA_FISCAL>");
        int id = 1;
        for (String usuario : usuarios.split(",")) {
            int separador = usuario.indexOf(':');
            servidor.senhas.put(usuario.substring(0, separador), usuario.substring(separador + 1));
            servidor.empresasPorLogin.put(usuario.substring(0, separador), new Empresa(id++));
        }
        servidor.arquivoIds = new File(new File(System.getProperty("substitutos.chaves", "dados/substitutos.p12")).getAbsoluteFile().getParentFile(),
                "notafiscal-ids");
        servidor.arquivoIds.getParentFile().mkdirs();
        if (servidor.arquivoIds.exists()) {
            servidor.proximoId = Integer.parseInt(Files.readString(servidor.arquivoIds.toPath()).trim());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(porta), 0);
        http.createContext("/api/", servidor::atender);
        http.start();
        return http;
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        int status = 200;
        Resposta resposta;
        try {
            resposta = rotear(troca);
        } catch (Recusa e) {
            status = e.status;
            resposta = json(mensagem(e.getMessage()));
        } catch (RuntimeException e) {
            status = 412;
            resposta = json(mensagem("Requisição inválida: " + e.getMessage()));
        }
        troca.getResponseHeaders().set("Content-Type", resposta.tipo);
        if (resposta.token != null) {
            troca.getResponseHeaders().set("Authorization", resposta.token);
        }
        troca.sendResponseHeaders(status, resposta.corpo.length == 0 ? -1 : resposta.corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(resposta.corpo);
        }
    }

    private Resposta rotear(HttpExchange troca) throws IOException {
        String[] p = troca.getRequestURI().getPath().substring("/api/".length()).split("/");
        Map<String, String> q = consulta(troca.getRequestURI().getRawQuery());
        byte[] corpo = troca.getRequestBody().readAllBytes();
        boolean post = "POST".equals(troca.getRequestMethod());
        if (p[0].equals("autorizar")) {
            return autorizar(corpoJson(corpo));
        }
        Empresa emp = tokens.get(troca.getRequestHeaders().getFirst("Authorization"));
        if (emp == null) {
            throw new Recusa(401, "Token ausente ou inválido.");
        }
        if (!p[0].equals("empresa") && !p[0].equals("nfe")) {
            throw recusa("Caminho desconhecido: " + troca.getRequestURI().getPath());
        }
        String s1 = p.length > 1 ? p[1] : "";
        String s2 = p.length > 2 ? p[2] : "";
        if (p[0].equals("empresa")) {
            switch (s1) {
                case "":
                    if (post) {
                        JsonObject dados = corpoJson(corpo).getAsJsonObject("empresa");
                        if (dados == null) {
                            throw recusa("Faltam os dados da empresa.");
                        }
                        dados.entrySet().forEach(e -> emp.dados.add(e.getKey(), e.getValue()));
                        emp.dados.addProperty("idEmpresaContratante", emp.id);
                        return json(mensagem("Empresa atualizada."));
                    }
                    return json(emp.dados);
                case "logo":
                    if (post) {
                        emp.logo = arquivoObrigatorio(multipart(corpo));
                        return json(mensagem("Logo salvo."));
                    }
                    if (emp.logo == null) {
                        throw recusa("A empresa não possui logo.");
                    }
                    return new Resposta("image/png", emp.logo);
                case "certificado":
                    Map<String, byte[]> partes = multipart(corpo);
                    // The certificate and its password are stored but never opened or used. The
                    // XML is not signed with them, while an authorized NF-e carries an XML
                    // signature made with the company's certificate.
                    emp.certificado = arquivoObrigatorio(partes);
                    if (s2.equals("definir")) {
                        if (partes.get("body") == null || partes.get("body").length == 0) {
                            throw recusa("Informe a senha do certificado.");
                        }
                        emp.senhaCertificado = new String(partes.get("body"), StandardCharsets.UTF_8);
                    }
                    return json(mensagem("Certificado salvo."));
                case "numeracao":
                    return inutilizar(emp, corpoJson(corpo));
                default:
                    throw recusa("Caminho desconhecido: " + troca.getRequestURI().getPath());
            }
        }
        switch (s1) {
            case "download":
                return zip(emp, q);
            case "status":
                JsonObject nota = buscar(emp, q.get("idNotaAPI"), q.get("idNotaSoftware"));
                return json(nota == null ? new JsonObject() : status(nota, "true".equals(q.get("comXML")), "true".equals(q.get("carregarEventos"))));
            case "copiarinformacoes":
                return json(copiar(emp, q));
            case "consultar":
                return json(lista(filtrar(emp, q), q, this::resumo));
            case "lista":
                return s2.equals("impressao") && p.length > 3 ? json(produtos(filtrar(emp, q), q)) : json(lista(filtrar(emp, q), q, this::resumo));
            case "manifestacao":
                return manifestacao(emp, s2, p.length > 3 ? p[3] : "", q, corpo);
            case "importar":
                return importar(emp, q, multipart(corpo));
            case "sped":
                return s2.equals("emitir") ? new Resposta("text/plain;charset=UTF-8", sped(emp, corpoJson(corpo)).getBytes(StandardCharsets.UTF_8))
                        : importarCompra(emp, corpoJson(corpo));
            case "ncm":
            case "cfop":
            case "cest":
                return json(codigos(emp, s1.toUpperCase(), q));
            default:
        }
        if (s1.equals("xml") && (s2.equals("arquivo") || s2.equals("texto"))) {
            String xml = s2.equals("arquivo") ? new String(arquivoObrigatorio(multipart(corpo)), StandardCharsets.UTF_8)
                    : new String(corpo, StandardCharsets.UTF_8);
            // Cópia das informações para uma compra: data de emissão como dd/MM/yyyy HH:mm:ss
            JsonObject nota = lerXml(xml);
            String emissao = texto(nota, "dataEmissao");
            if (emissao != null && emissao.length() >= 19) {
                nota.addProperty("dataEmissao", LocalDateTime.parse(emissao.substring(0, 19)).format(DATA_HORA));
            }
            return json(nota);
        }
        if (s1.matches("\\d+") && p.length == 2) {
            return json(detalhe(notaObrigatoria(emp, s1)));
        }
        if (s2.equals("danfe")) {
            return new Resposta("application/pdf", danfe(notaObrigatoria(emp, q.get("idNota"))));
        }
        if (s2.equals("enviar") || (s2.equals("xml") && p.length > 3)) {
            JsonObject recebido = corpoJson(corpo);
            if (s1.equals("NF-e") || s1.equals("NFC-e")) {
                return json(status(emitir(emp, s1, recebido), true, false));
            }
            return json(evento(emp, s1, recebido, "true".equals(q.get("carregarEventos"))));
        }
        if (s2.equals("xml")) {
            return json(xmlSemGuardar(emp, s1, corpoJson(corpo)));
        }
        if (p.length > 4 && p[3].equals("email")) {
            return json(email(notaObrigatoria(emp, s2), corpoJson(corpo)));
        }
        throw recusa("Caminho desconhecido: " + troca.getRequestURI().getPath());
    }

    // ---------- autorização e empresa ----------

    private Resposta autorizar(JsonObject corpo) {
        String login = texto(corpo, "login");
        if (login == null || !senhas.containsKey(login) || !senhas.get(login).equals(texto(corpo, "senha"))) {
            throw recusa("Usuário ou senha inválidos.");
        }
        Empresa emp = empresasPorLogin.get(login);
        String token = UUID.randomUUID().toString();
        tokens.put(token, emp);
        JsonObject resposta = new JsonObject();
        resposta.addProperty("id", emp.id);
        Resposta r = json(resposta);
        r.token = token;
        return r;
    }

    private Resposta inutilizar(Empresa emp, JsonObject pedido) {
        for (String campo : new String[]{"serie", "numeroInicial", "numeroFinal", "justificativa"}) {
            if (texto(pedido, campo) == null) {
                throw recusa("Informe o campo " + campo + " para inutilizar a numeração.");
            }
        }
        int inicio = Integer.parseInt(texto(pedido, "numeroInicial"));
        int fim = Integer.parseInt(texto(pedido, "numeroFinal"));
        if (fim < inicio || texto(pedido, "justificativa").length() < 15) {
            throw recusa("A faixa deve ser crescente e a justificativa ter ao menos 15 caracteres.");
        }
        for (JsonObject nota : emp.notas) {
            int numero = nota.get("numero").getAsInt();
            if (!nota.get("importada").getAsBoolean() && texto(pedido, "serie").equals(texto(nota, "serie")) && numero >= inicio && numero <= fim) {
                throw recusa("O número " + numero + " da série já foi usado por uma nota emitida.");
            }
        }
        pedido.addProperty("protocolo", protocolo());
        emp.inutilizacoes.add(pedido);
        JsonObject resposta = mensagem("Numeração de " + inicio + " a " + fim + " inutilizada.");
        resposta.addProperty("protocolo", texto(pedido, "protocolo"));
        return json(resposta);
    }

    // ---------- notas ----------

    /** Confere, numera e guarda a nota recebida (NotaFiscalDTO); devolve o registro guardado. */
    private JsonObject emitir(Empresa emp, String tipo, JsonObject envio) {
        JsonObject registro = montar(emp, tipo, envio);
        emp.notas.add(registro);
        return registro;
    }

    private JsonObject montar(Empresa emp, String tipo, JsonObject envio) {
        JsonArray produtos = envio.getAsJsonArray("produtoList");
        JsonObject emitente = envio.getAsJsonObject("emitente");
        if (produtos == null || produtos.size() == 0) {
            throw recusa("A nota fiscal deve ter ao menos um produto.");
        }
        if (emitente == null || texto(emitente, "CNPJ") == null) {
            throw recusa("O CNPJ do emitente é obrigatório.");
        }
        if (tipo.equals("NF-e") && envio.getAsJsonObject("destinatario") == null) {
            throw recusa("A NF-e deve ter um destinatário.");
        }
        for (JsonElement e : produtos) {
            for (String campo : new String[]{"descricao", "quantidade", "valorUnitario", "CFOP"}) {
                if (texto(e.getAsJsonObject(), campo) == null) {
                    throw recusa("O produto " + texto(e.getAsJsonObject(), "descricao") + " não tem " + campo + ".");
                }
            }
        }
        String uf = texto(envio, "estado") != null ? texto(envio, "estado") : texto(emitente, "estado");
        int posicao = uf == null ? -1 : UFS.indexOf(uf.toUpperCase());
        if (posicao < 0 || posicao % 4 != 0) {
            throw recusa("Estado do emitente inválido: " + uf);
        }
        int numero = 1;
        for (JsonObject n : emp.notas) {
            if (!n.get("importada").getAsBoolean() && tipo.equals(texto(n, "tipo"))) {
                numero = Math.max(numero, n.get("numero").getAsInt() + 1);
            }
        }
        LocalDateTime agora = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        String tipoEmissao = texto(envio, "tipoEmissao") == null ? "1" : texto(envio, "tipoEmissao");
        String chave = UFS.substring(posicao + 2, posicao + 4) + agora.format(DateTimeFormatter.ofPattern("yyMM"))
                + String.format("%14s", somenteDigitos(texto(emitente, "CNPJ"))).replace(' ', '0') + (tipo.equals("NFC-e") ? "65" : "55")
                + "001" + String.format("%09d", numero) + tipoEmissao + String.format("%08d", (int) (Math.random() * 1e8));
        chave += digitoVerificador(chave);

        JsonObject registro = new JsonObject();
        registro.addProperty("id", novoId());
        registro.addProperty("idNotaSoftware", texto(envio, "idNotaFiscalSoftware"));
        registro.addProperty("tipo", tipo);
        registro.addProperty("numero", numero);
        registro.addProperty("serie", "1");
        registro.addProperty("chave", chave);
        registro.addProperty("dataEmissao", agora.format(ISO));
        registro.addProperty("valor", total(produtos).toPlainString());
        registro.addProperty("importada", false);
        registro.addProperty("cancelada", false);
        registro.addProperty("protocolo", protocolo());
        registro.add("envio", envio);
        registro.add("eventos", new JsonArray());
        registro.add("emails", new JsonArray());
        // This XML has only ide, emit, dest, prod and vNF, with no NF-e namespace, no tax or
        // payment groups and no signature. An NF-e 4.00 that SEFAZ authorizes needs all of these,
        // so this one would fail schema validation.
        registro.addProperty("xmlEnvio", xml(registro));
        registro.addProperty("xmlResposta", "<nfeProc versao=\"4.00\">" + texto(registro, "xmlEnvio") + "<protNFe><infProt><chNFe>" + chave
                + "</chNFe><dhRecbto>" + agora.format(ISO) + "</dhRecbto><nProt>" + texto(registro, "protocolo")
                + "</nProt><cStat>100</cStat><xMotivo>Autorizado o uso da NF-e</xMotivo></infProt></protNFe></nfeProc>");
        return registro;
    }

    private BigDecimal total(JsonArray produtos) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : produtos) {
            JsonObject p = e.getAsJsonObject();
            total = total.add(numero(p, "quantidade").multiply(numero(p, "valorUnitario"))).subtract(numero(p, "desconto"))
                    .add(numero(p, "valorFrete")).add(numero(p, "valorOutrasDespesas"));
            if (p.get("ICMS") != null && p.get("ICMS").isJsonObject()) {
                total = total.add(numero(p.getAsJsonObject("ICMS"), "valorICMSST"));
            }
            if (p.get("IPI") != null && p.get("IPI").isJsonObject()) {
                total = total.add(numero(p.getAsJsonObject("IPI"), "valorIPI"));
            }
        }
        return total.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** Resposta de status (EmissaoNotaFiscalDTO) a partir do registro guardado. */
    private JsonObject status(JsonObject nota, boolean comXml, boolean comEventos) {
        JsonObject envio = nota.getAsJsonObject("envio");
        JsonObject dest = envio.getAsJsonObject("destinatario");
        JsonObject r = new JsonObject();
        r.addProperty("idNotaAPI", nota.get("id").getAsInt());
        r.addProperty("nfce", "NFC-e".equals(texto(nota, "tipo")));
        for (String campo : new String[]{"emitida", "enviada", "processada", "autorizada", "respostaRecebida", "contingenciaEnviada"}) {
            r.addProperty(campo, true);
        }
        r.addProperty("codigoRespostaSefaz", 100);
        r.addProperty("respostaSefaz", "Autorizado o uso da NF-e");
        r.addProperty("protocoloRespostaSefaz", texto(nota, "protocolo"));
        r.addProperty("dataHoraEmissao", LocalDateTime.parse(texto(nota, "dataEmissao")).format(DATA_HORA));
        r.addProperty("valorNotaFiscal", texto(nota, "valor"));
        r.addProperty("contingenciaOffline", "9".equals(texto(envio, "tipoEmissao")));
        r.addProperty("contingenciaOfflineEmitida", "9".equals(texto(envio, "tipoEmissao")));
        r.addProperty("justificativaContingencia", texto(envio, "justificativaContingencia"));
        r.addProperty("naturezaOperacao", texto(envio, "naturezaOperacao"));
        if (dest != null) {
            r.addProperty("pessoaJuridica", texto(dest, "CNPJ") != null);
            r.addProperty("cnpjCliente", texto(dest, "CNPJ"));
            r.addProperty("cpfCliente", texto(dest, "CPF"));
            r.addProperty("nomeCliente", texto(dest, "CNPJ") != null ? texto(dest, "razaoSocial") : texto(dest, "nome"));
        }
        if (comXml) {
            r.addProperty("xmlNotaFiscal", texto(nota, "xmlResposta"));
        }
        if (nota.get("cancelada").getAsBoolean()) {
            JsonObject c = new JsonObject();
            for (String campo : new String[]{"cancelada", "emitida", "enviada", "respostaRecebida"}) {
                c.addProperty(campo, true);
            }
            c.addProperty("justificativaCancelamento", texto(nota, "justificativaCancelamento"));
            c.addProperty("dataCancelamento", texto(nota, "dataCancelamento"));
            c.addProperty("codigoRespostaSefazCancelamento", 135);
            c.addProperty("respostaSefazCancelamento", "Evento registrado e vinculado a NF-e");
            r.add("cancelamento", c);
        }
        if (comEventos) {
            r.add("listaEvento", nota.get("eventos"));
        }
        return r;
    }

    /** Evento (EventoNotaFiscalDTO) sobre uma nota guardada; cancelamento marca a nota. */
    private JsonObject evento(Empresa emp, String tipo, JsonObject evento, boolean comEventos) {
        JsonObject nota = notaObrigatoria(emp, texto(evento, "idNota"));
        String justificativa = texto(evento, "justificativa");
        if (justificativa == null || justificativa.length() < 15) {
            throw recusa("A justificativa do evento deve ter ao menos 15 caracteres.");
        }
        if (nota.get("cancelada").getAsBoolean()) {
            throw recusa("A nota " + nota.get("numero") + " está cancelada.");
        }
        String agora = LocalDateTime.now().format(DATA_HORA);
        if (tipo.startsWith("cancelamento")) {
            nota.addProperty("cancelada", true);
            nota.addProperty("justificativaCancelamento", justificativa);
            nota.addProperty("dataCancelamento", agora);
        }
        evento.addProperty("tipo", tipo);
        evento.addProperty("dataHora", agora);
        evento.addProperty("protocolo", protocolo());
        nota.getAsJsonArray("eventos").add(evento);
        return status(nota, false, comEventos);
    }

    private JsonObject xmlSemGuardar(Empresa emp, String tipo, JsonObject envio) {
        JsonObject registro = montar(emp, tipo, envio);
        proximoId--;
        JsonObject r = new JsonObject();
        r.addProperty("xml", texto(registro, "xmlEnvio"));
        r.addProperty("valorNota", texto(registro, "valor"));
        r.addProperty("mensagem", "XML gerado; a nota não foi enviada.");
        return r;
    }

    private JsonObject detalhe(JsonObject nota) {
        JsonObject r = resumo(nota);
        r.addProperty("xmlEnvio", texto(nota, "xmlEnvio"));
        r.addProperty("xmlResposta", texto(nota, "xmlResposta"));
        r.add("eventos", nota.get("eventos"));
        r.add("emails", nota.get("emails"));
        return r;
    }

    private JsonObject resumo(JsonObject nota) {
        JsonObject r = new JsonObject();
        for (String campo : new String[]{"id", "idNotaSoftware", "tipo", "numero", "serie", "chave", "dataEmissao", "valor", "importada", "cancelada", "protocolo"}) {
            r.add(campo, nota.get(campo));
        }
        JsonObject envio = nota.getAsJsonObject("envio");
        r.addProperty("naturezaOperacao", texto(envio, "naturezaOperacao"));
        JsonObject dest = envio.getAsJsonObject("destinatario");
        if (dest != null) {
            r.addProperty("destinatario", texto(dest, "razaoSocial") != null ? texto(dest, "razaoSocial") : texto(dest, "nome"));
            r.addProperty("documentoDestinatario", texto(dest, "CNPJ") != null ? texto(dest, "CNPJ") : texto(dest, "CPF"));
        }
        return r;
    }

    private JsonObject email(JsonObject nota, JsonObject pedido) {
        if (texto(pedido, "emailDestinatario") == null) {
            throw recusa("Informe o e-mail do destinatário.");
        }
        pedido.addProperty("dataHora", LocalDateTime.now().format(DATA_HORA));
        nota.getAsJsonArray("emails").add(pedido);
        return mensagem("E-mail da nota " + nota.get("numero") + " registrado para " + texto(pedido, "emailDestinatario") + ".");
    }

    /** Preenche a emissão recebida com destinatário, natureza e itens de uma nota guardada. */
    private JsonObject copiar(Empresa emp, Map<String, String> q) {
        JsonObject nota = notaObrigatoria(emp, q.get("idNotaFiscal"));
        JsonObject emissao = q.get("emissaoNotaFiscalDTO") == null ? new JsonObject() : JsonParser.parseString(q.get("emissaoNotaFiscalDTO")).getAsJsonObject();
        JsonObject envio = nota.getAsJsonObject("envio");
        emissao.addProperty("naturezaOperacao", texto(envio, "naturezaOperacao"));
        emissao.addProperty("informacoesComplementares", texto(envio, "informacoesComplementares"));
        JsonObject dest = envio.getAsJsonObject("destinatario");
        if (dest != null) {
            emissao.addProperty("pessoaJuridica", texto(dest, "CNPJ") != null);
            emissao.addProperty("cnpjCliente", texto(dest, "CNPJ"));
            emissao.addProperty("cpfCliente", texto(dest, "CPF"));
            emissao.addProperty("ieCliente", texto(dest, "IE"));
            emissao.addProperty("nomeCliente", texto(dest, "CNPJ") != null ? texto(dest, "razaoSocial") : texto(dest, "nome"));
            JsonObject endereco = new JsonObject();
            for (String campo : new String[]{"rua", "numero", "complemento", "bairro", "cidade", "codigoMunicipio", "estado", "cep"}) {
                endereco.addProperty(campo, texto(dest, campo));
            }
            emissao.add("enderecoCliente", endereco);
        }
        JsonArray itens = new JsonArray();
        for (JsonElement e : envio.getAsJsonArray("produtoList")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            String[][] mapa = {{"nome", "descricao"}, {"unidadeMedida", "unidade"}, {"ncm", "NCM"}, {"cest", "CEST"}, {"cfop", "CFOP"}, {"cean", "CEAN"},
                {"quantidade", "quantidade"}, {"valorUnitario", "valorUnitario"}, {"valorDesconto", "desconto"}, {"valorFrete", "valorFrete"}};
            for (String[] par : mapa) {
                item.addProperty(par[0], texto(p, par[1]));
            }
            item.addProperty("idCategoriaItem", -2);
            item.addProperty("idCategoriaCFOP", -2);
            for (String imposto : new String[]{"ICMS", "PIS", "COFINS", "IPI"}) {
                JsonObject valor = p.get(imposto) != null && p.get(imposto).isJsonObject() ? p.getAsJsonObject(imposto).deepCopy() : new JsonObject();
                valor.addProperty("id", imposto.equals("IPI") && p.get(imposto) == null ? -10 : -2);
                item.add(imposto.toLowerCase(), valor);
            }
            itens.add(item);
        }
        emissao.add("itensNotaFiscal", itens);
        return emissao;
    }

    // ---------- listas, arquivos ----------

    private List<JsonObject> filtrar(Empresa emp, Map<String, String> q) {
        // "tipo" dos relatórios e do ZIP é o período (Mensal, Diario, EntreDatas); o da consulta é "tipodedocumento"
        String tipo = valor(q, "tipodedocumento");
        String periodo = valor(q, "tipo");
        LocalDate inicio = data(valor(q, "data") != null ? valor(q, "data") : valor(q, "entredatasinicial"));
        LocalDate fim = "Diario".equals(periodo) ? inicio : data(valor(q, "dataFinal") != null ? valor(q, "dataFinal") : valor(q, "entredatasfinal"));
        int mes = valor(q, "mes") == null ? 0 : Integer.parseInt(valor(q, "mes"));
        int ano = valor(q, "ano") == null ? 0 : Integer.parseInt(valor(q, "ano"));
        if ((inicio == null || "Mensal".equals(periodo)) && mes > 0 && ano > 0) {
            inicio = YearMonth.of(ano, mes).atDay(1);
            fim = YearMonth.of(ano, mes).atEndOfMonth();
        }
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject n : emp.notas) {
            LocalDate dia = LocalDateTime.parse(texto(n, "dataEmissao")).toLocalDate();
            boolean cancelada = n.get("cancelada").getAsBoolean();
            boolean importada = n.get("importada").getAsBoolean();
            if ((tipo != null && !tipo.equalsIgnoreCase("todos") && !tipo.equals(texto(n, "tipo")))
                    || (inicio != null && dia.isBefore(inicio)) || (fim != null && dia.isAfter(fim))
                    || ("false".equals(q.get("carregarCanceladas")) && cancelada) || ("true".equals(q.get("apenasCanceladas")) && !cancelada)
                    || (valor(q, "id") != null && !valor(q, "id").equals(texto(n, "id")))
                    || (valor(q, "chave") != null && !texto(n, "chave").contains(valor(q, "chave")))
                    || ("apenas-importadas".equals(q.get("notasimportadas")) && !importada)
                    || ("nao-importadas".equals(q.get("notasimportadas")) && importada)) {
                continue;
            }
            lista.add(n);
        }
        if ("desc".equals(q.get("ordem"))) {
            java.util.Collections.reverse(lista);
        }
        return lista;
    }

    private JsonObject lista(List<JsonObject> notas, Map<String, String> q, java.util.function.Function<JsonObject, JsonObject> conversor) {
        JsonArray lista = new JsonArray();
        notas.stream().map(conversor).forEach(lista::add);
        return pagina(lista, q);
    }

    /** Página de 20 quando vem page maior que zero; senão tudo. */
    private JsonObject pagina(JsonArray tudo, Map<String, String> q) {
        int page = valor(q, "page") == null ? 0 : Integer.parseInt(valor(q, "page"));
        JsonArray lista = new JsonArray();
        for (int i = 0; i < tudo.size(); i++) {
            if (page <= 0 || (i >= (page - 1) * 20 && i < page * 20)) {
                lista.add(tudo.get(i));
            }
        }
        JsonObject r = new JsonObject();
        r.add("lista", lista);
        r.addProperty("total", tudo.size());
        return r;
    }

    private JsonObject produtos(List<JsonObject> notas, Map<String, String> q) {
        Map<String, JsonObject> porCodigo = new LinkedHashMap<>();
        for (JsonObject n : notas) {
            for (JsonElement e : n.getAsJsonObject("envio").getAsJsonArray("produtoList")) {
                JsonObject p = e.getAsJsonObject();
                String codigo = texto(p, "codigo") + "|" + texto(p, "descricao");
                JsonObject soma = porCodigo.computeIfAbsent(codigo, c -> {
                    JsonObject s = new JsonObject();
                    for (String campo : new String[]{"codigo", "descricao", "NCM", "CFOP", "unidade"}) {
                        s.addProperty(campo, texto(p, campo));
                    }
                    s.addProperty("quantidade", "0");
                    s.addProperty("valorTotal", "0");
                    return s;
                });
                soma.addProperty("quantidade", numero(soma, "quantidade").add(numero(p, "quantidade")).toPlainString());
                soma.addProperty("valorTotal", numero(soma, "valorTotal").add(numero(p, "quantidade").multiply(numero(p, "valorUnitario"))).toPlainString());
            }
        }
        JsonArray lista = new JsonArray();
        porCodigo.values().forEach(lista::add);
        return pagina(lista, q);
    }

    private JsonObject codigos(Empresa emp, String campo, Map<String, String> q) {
        String busca = valor(q, "search") == null ? "" : valor(q, "search");
        Map<String, String> achados = new LinkedHashMap<>();
        for (JsonObject n : emp.notas) {
            for (JsonElement e : n.getAsJsonObject("envio").getAsJsonArray("produtoList")) {
                String codigo = texto(e.getAsJsonObject(), campo);
                if (codigo != null && ("true".equals(q.get("igual")) ? codigo.equals(busca) : codigo.contains(busca))) {
                    achados.putIfAbsent(codigo, texto(e.getAsJsonObject(), "descricao"));
                }
            }
        }
        JsonArray lista = new JsonArray();
        achados.forEach((codigo, descricao) -> {
            JsonObject o = new JsonObject();
            o.addProperty("codigo", codigo);
            o.addProperty("descricao", descricao);
            lista.add(o);
        });
        return pagina(lista, q);
    }

    private Resposta zip(Empresa emp, Map<String, String> q) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonObject n : filtrar(emp, q)) {
                zip.putNextEntry(new ZipEntry(texto(n, "chave") + "-nfe.xml"));
                zip.write(texto(n, "xmlResposta").getBytes(StandardCharsets.UTF_8));
                JsonArray eventos = n.getAsJsonArray("eventos");
                for (int i = 0; "true".equals(q.get("carregarEventos")) && i < eventos.size(); i++) {
                    JsonObject ev = eventos.get(i).getAsJsonObject();
                    zip.putNextEntry(new ZipEntry(texto(n, "chave") + "-evento-" + (i + 1) + ".xml"));
                    zip.write(("<procEventoNFe><evento><chNFe>" + texto(n, "chave") + "</chNFe><tpEvento>" + esc(texto(ev, "tipo")) + "</tpEvento><dhEvento>"
                            + texto(ev, "dataHora") + "</dhEvento><xJust>" + esc(texto(ev, "justificativa")) + "</xJust><nProt>" + texto(ev, "protocolo")
                            + "</nProt></evento></procEventoNFe>").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new Resposta("application/zip", bytes.toByteArray());
    }

    // ---------- XML ----------

    private String xml(JsonObject registro) {
        JsonObject envio = registro.getAsJsonObject("envio");
        StringBuilder x = new StringBuilder("<NFe><infNFe versao=\"4.00\" Id=\"NFe").append(texto(registro, "chave")).append("\"><ide>");
        x.append(tag("natOp", texto(envio, "naturezaOperacao"))).append(tag("mod", "NFC-e".equals(texto(registro, "tipo")) ? "65" : "55"))
                .append(tag("serie", texto(registro, "serie"))).append(tag("nNF", texto(registro, "numero")))
                .append(tag("dhEmi", texto(registro, "dataEmissao"))).append(tag("tpNF", texto(envio, "tipoOperacao")))
                .append(tag("tpEmis", texto(envio, "tipoEmissao"))).append(tag("finNFe", texto(envio, "finalidadeEmissao"))).append("</ide>");
        x.append(pessoaXml("emit", envio.getAsJsonObject("emitente"))).append(pessoaXml("dest", envio.getAsJsonObject("destinatario")));
        int i = 1;
        for (JsonElement e : envio.getAsJsonArray("produtoList")) {
            x.append("<det nItem=\"").append(i++).append("\"><prod>");
            for (String[] par : CAMPOS_PRODUTO) {
                x.append(tag(par[1], texto(e.getAsJsonObject(), par[0])));
            }
            x.append("</prod></det>");
        }
        x.append("<total><ICMSTot>").append(tag("vNF", texto(registro, "valor"))).append("</ICMSTot></total>");
        return x.append("<infAdic>").append(tag("infCpl", texto(envio, "informacoesComplementares"))).append("</infAdic></infNFe></NFe>").toString();
    }

    private String pessoaXml(String nome, JsonObject pessoa) {
        if (pessoa == null) {
            return "";
        }
        StringBuilder x = new StringBuilder("<").append(nome).append(">");
        for (String[] par : CAMPOS_PESSOA) {
            String valor = texto(pessoa, par[0]);
            x.append(tag(par[1], valor == null && par[0].equals("razaoSocial") ? texto(pessoa, "nome") : valor));
        }
        return x.append("</").append(nome).append(">").toString();
    }

    /** Lê um XML de NF-e (o gerado aqui ou o de outro emissor) no formato do NotaFiscalDTO. */
    private JsonObject lerXml(String xml) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw recusa("O arquivo não é um XML válido.");
        }
        Element inf = (Element) doc.getElementsByTagName("infNFe").item(0);
        if (inf == null) {
            throw recusa("O XML não contém uma NF-e (infNFe).");
        }
        JsonObject nota = new JsonObject();
        nota.addProperty("chave", inf.getAttribute("Id").replace("NFe", ""));
        nota.addProperty("naturezaOperacao", filho(inf, "natOp"));
        nota.addProperty("dataEmissao", filho(inf, "dhEmi"));
        nota.addProperty("tipo", "65".equals(filho(inf, "mod")) ? "NFC-e" : "NF-e");
        nota.addProperty("informacoesComplementares", filho(inf, "infCpl"));
        nota.addProperty("xml", xml);
        for (String[] pessoa : new String[][]{{"emitente", "emit"}, {"destinatario", "dest"}}) {
            Element el = (Element) inf.getElementsByTagName(pessoa[1]).item(0);
            if (el != null) {
                JsonObject o = new JsonObject();
                for (String[] par : CAMPOS_PESSOA) {
                    o.addProperty(par[0], filho(el, par[1]));
                }
                o.addProperty("nome", filho(el, "xNome"));
                nota.add(pessoa[0], o);
            }
        }
        JsonArray produtos = new JsonArray();
        NodeList prods = inf.getElementsByTagName("prod");
        for (int i = 0; i < prods.getLength(); i++) {
            JsonObject o = new JsonObject();
            for (String[] par : CAMPOS_PRODUTO) {
                o.addProperty(par[0], filho((Element) prods.item(i), par[1]));
            }
            Element det = (Element) prods.item(i).getParentNode();
            o.addProperty("index", det.hasAttribute("nItem") ? Integer.parseInt(det.getAttribute("nItem")) : i + 1);
            o.addProperty("valorTotal", filho((Element) prods.item(i), "vProd"));
            o.addProperty("CEANTrib", filho((Element) prods.item(i), "cEANTrib"));
            for (String[] imp : CAMPOS_IMPOSTO) {
                Element grupo = (Element) det.getElementsByTagName(imp[0]).item(0);
                if (grupo != null) {
                    if (!o.has(imp[0])) {
                        o.add(imp[0], new JsonObject());
                    }
                    o.getAsJsonObject(imp[0]).addProperty(imp[1], filho(grupo, imp[2]));
                }
            }
            produtos.add(o);
        }
        nota.add("produtoList", produtos);
        return nota;
    }

    /** Guarda como importada a nota do XML; devolve a já guardada quando a chave se repete. */
    private JsonObject guardarImportada(Empresa emp, String xml, boolean terceiros) {
        JsonObject envio = lerXml(xml);
        for (JsonObject n : emp.notas) {
            if (n.get("chave").getAsString().equals(texto(envio, "chave"))) {
                return n;
            }
        }
        JsonObject registro = new JsonObject();
        registro.addProperty("id", novoId());
        registro.addProperty("tipo", texto(envio, "tipo"));
        String chave = texto(envio, "chave");
        registro.addProperty("numero", chave.length() == 44 ? Integer.parseInt(chave.substring(25, 34)) : 0);
        registro.addProperty("serie", chave.length() == 44 ? String.valueOf(Integer.parseInt(chave.substring(22, 25))) : "");
        registro.addProperty("chave", chave);
        String data = texto(envio, "dataEmissao");
        registro.addProperty("dataEmissao", data == null || data.length() < 19 ? LocalDateTime.now().format(ISO) : data.substring(0, 19));
        registro.addProperty("valor", total(envio.getAsJsonArray("produtoList")).toPlainString());
        registro.addProperty("importada", true);
        registro.addProperty("terceiros", terceiros);
        registro.addProperty("cancelada", false);
        registro.add("envio", envio);
        registro.add("eventos", new JsonArray());
        registro.add("emails", new JsonArray());
        registro.addProperty("xmlEnvio", xml);
        registro.addProperty("xmlResposta", xml);
        emp.notas.add(registro);
        return registro;
    }

    private Resposta importar(Empresa emp, Map<String, String> q, Map<String, byte[]> partes) throws IOException {
        byte[] arquivo = arquivoObrigatorio(partes);
        String extensao = q.get("extension") == null ? ".xml" : q.get("extension").toLowerCase();
        List<String> xmls = new ArrayList<>();
        if (extensao.equals(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(arquivo))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    if (e.getName().toLowerCase().endsWith(".xml")) {
                        xmls.add(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        } else if (extensao.equals(".xml")) {
            xmls.add(new String(arquivo, StandardCharsets.UTF_8));
        } else {
            throw recusa("Este serviço importa apenas .xml e .zip.");
        }
        int antes = emp.notas.size();
        for (String xml : xmls) {
            guardarImportada(emp, xml, "true".equals(q.get("notasTerceiros")));
        }
        int importadas = emp.notas.size() - antes;
        JsonObject r = new JsonObject();
        r.addProperty("quantidadeImportada", importadas);
        r.addProperty("respostaImportacao", importadas + " nota(s) importada(s); " + (xmls.size() - importadas) + " já existia(m).");
        return json(r);
    }

    private Resposta importarCompra(Empresa emp, JsonObject pedido) {
        if (texto(pedido, "xml") == null) {
            throw recusa("Informe o XML da compra.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("idNotaFiscal", guardarImportada(emp, texto(pedido, "xml"), true).get("id").getAsInt());
        return json(r);
    }

    // ---------- manifestação ----------

    private Resposta manifestacao(Empresa emp, String acao, String subacao, Map<String, String> q, byte[] corpo) {
        if (acao.equals("enviar")) {
            JsonObject m = corpoJson(corpo);
            // Any non-empty tipo is accepted and the key is only checked for 44 digits. SEFAZ
            // accepts the recipient manifestation event only under its own event codes, and only
            // for a note issued to the company.
            if (texto(m, "chave") == null || somenteDigitos(texto(m, "chave")).length() != 44 || texto(m, "tipo") == null) {
                throw recusa("A manifestação precisa da chave (44 dígitos) da nota e do tipo.");
            }
            m.addProperty("id", novoId());
            m.addProperty("dataHora", LocalDateTime.now().format(DATA_HORA));
            m.addProperty("protocolo", protocolo());
            emp.manifestacoes.add(m);
            JsonObject r = new JsonObject();
            r.addProperty("idManifestacao", m.get("id").getAsInt());
            r.addProperty("codigoStatus", 135);
            r.addProperty("mensagem", "Evento registrado e vinculado a NF-e");
            return json(r);
        }
        if (subacao.equals("detalhes")) {
            for (JsonObject m : emp.manifestacoes) {
                if (texto(m, "id").equals(q.get("id"))) {
                    return json(m);
                }
            }
            throw recusa("Manifestação " + q.get("id") + " não encontrada.");
        }
        JsonArray lista = new JsonArray();
        for (JsonObject m : emp.manifestacoes) {
            LocalDate dia = LocalDateTime.parse(texto(m, "dataHora"), DATA_HORA).toLocalDate();
            if ((valor(q, "chave") == null || texto(m, "chave").contains(valor(q, "chave"))) && (valor(q, "tipo") == null || valor(q, "tipo").equals(texto(m, "tipo")))
                    && (data(valor(q, "datainicial")) == null || !dia.isBefore(data(valor(q, "datainicial"))))
                    && (data(valor(q, "datafinal")) == null || !dia.isAfter(data(valor(q, "datafinal"))))) {
                lista.add(m);
            }
        }
        return json(pagina(lista, q));
    }

    // ---------- SPED ----------

    /** Arquivo EFD ICMS/IPI (texto |registro|campos|) com a empresa, as notas do mês e o inventário. */
    private String sped(Empresa emp, JsonObject pedido) {
        int mes = pedido.has("mes") ? pedido.get("mes").getAsInt() : 0;
        int ano = pedido.has("ano") ? pedido.get("ano").getAsInt() : 0;
        if (mes < 1 || mes > 12 || ano < 2000 || texto(pedido, "cnpj") == null) {
            throw recusa("O SPED precisa do mês, do ano e do CNPJ da empresa.");
        }
        YearMonth periodo = YearMonth.of(ano, mes);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("ddMMyyyy");
        JsonObject end = pedido.getAsJsonObject("endereco") == null ? new JsonObject() : pedido.getAsJsonObject("endereco");
        List<String> linhas = new ArrayList<>();
        // Only the 0000, 0005, C100, H010 and 9999 records are written. A complete EFD ICMS/IPI
        // file also has the block opening and closing records and the 9900 record counts, which
        // the validator requires.
        linhas.add(String.join("|", "", "0000", "017", "0", periodo.atDay(1).format(f), periodo.atEndOfMonth().format(f), nulo(texto(pedido, "razaoSocial")),
                somenteDigitos(texto(pedido, "cnpj")), "", nulo(texto(end, "estado")), nulo(texto(pedido, "ie")), nulo(texto(end, "codigoMunicipio")), "", "", "A", "1", ""));
        linhas.add("|0005|" + nulo(texto(pedido, "nomeFantasia")) + "|" + nulo(texto(end, "cep")) + "|" + nulo(texto(end, "rua")) + "|" + nulo(texto(end, "numero"))
                + "|" + nulo(texto(end, "complemento")) + "|" + nulo(texto(end, "bairro")) + "|||" + nulo(texto(pedido, "email")) + "|");
        Map<String, String> q = new HashMap<>();
        q.put("mes", String.valueOf(mes));
        q.put("ano", String.valueOf(ano));
        for (JsonObject n : filtrar(emp, q)) {
            boolean entrada = n.get("importada").getAsBoolean();
            linhas.add(String.join("|", "", "C100", entrada ? "0" : "1", entrada ? "1" : "0", "", "NFC-e".equals(texto(n, "tipo")) ? "65" : "55",
                    n.get("cancelada").getAsBoolean() ? "02" : "00", texto(n, "serie"), texto(n, "numero"), texto(n, "chave"),
                    LocalDateTime.parse(texto(n, "dataEmissao")).format(f), "", texto(n, "valor").replace('.', ','), ""));
        }
        JsonArray inventario = pedido.getAsJsonArray("invetarioBlocoH");
        if (pedido.has("incluirBlocoH") && pedido.get("incluirBlocoH").getAsBoolean() && inventario != null) {
            for (JsonElement e : inventario) {
                JsonObject p = e.getAsJsonObject();
                linhas.add(String.join("|", "", "H010", nulo(texto(p, "idItem")), nulo(texto(p, "unidadeMedida")), nulo(texto(p, "quantidade")).replace('.', ','),
                        nulo(texto(p, "valorUnitario")).replace('.', ','), ""));
            }
        }
        linhas.add("|9999|" + (linhas.size() + 1) + "|");
        return String.join("\r\n", linhas) + "\r\n";
    }

    // ---------- DANFE ----------

    /** DANFE simplificado: PDF de uma página, escrito à mão, com os dados da nota. */
    private byte[] danfe(JsonObject nota) {
        JsonObject envio = nota.getAsJsonObject("envio");
        JsonObject emit = envio.getAsJsonObject("emitente");
        JsonObject dest = envio.getAsJsonObject("destinatario");
        List<String> linhas = new ArrayList<>();
        linhas.add("DANFE - " + texto(nota, "tipo") + " numero " + texto(nota, "numero") + " serie " + texto(nota, "serie")
                + (nota.get("cancelada").getAsBoolean() ? " (CANCELADA)" : ""));
        linhas.add("Chave de acesso: " + texto(nota, "chave"));
        linhas.add("Emissao: " + texto(nota, "dataEmissao") + "   Protocolo: " + nulo(texto(nota, "protocolo")));
        linhas.add("Emitente: " + (emit == null ? "" : nulo(texto(emit, "razaoSocial")) + " CNPJ " + nulo(texto(emit, "CNPJ"))));
        if (dest != null) {
            linhas.add("Destinatario: " + nulo(texto(dest, "razaoSocial") != null ? texto(dest, "razaoSocial") : texto(dest, "nome")) + " "
                    + nulo(texto(dest, "CNPJ") != null ? texto(dest, "CNPJ") : texto(dest, "CPF")));
        }
        linhas.add("");
        for (JsonElement e : envio.getAsJsonArray("produtoList")) {
            JsonObject p = e.getAsJsonObject();
            linhas.add(nulo(texto(p, "codigo")) + "  " + nulo(texto(p, "descricao")) + "  " + nulo(texto(p, "quantidade")) + " " + nulo(texto(p, "unidade"))
                    + " x " + nulo(texto(p, "valorUnitario")) + "  CFOP " + nulo(texto(p, "CFOP")));
        }
        linhas.add("");
        linhas.add("Valor total da nota: " + texto(nota, "valor"));
        StringBuilder conteudo = new StringBuilder("BT /F1 10 Tf 40 810 Td 14 TL\n");
        for (String l : linhas) {
            l = l.length() > 100 ? l.substring(0, 100) : l;
            conteudo.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        conteudo.append("ET");
        byte[] fluxo = conteudo.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objetos = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + fluxo.length + " >>\nstream\n" + conteudo + "\nendstream"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        escrever(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            escrever(pdf, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
        }
        int inicioXref = pdf.size();
        escrever(pdf, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + inicioXref + "\n%%EOF\n");
        return pdf.toByteArray();
    }

    // ---------- utilitários ----------

    private int novoId() {
        int id = proximoId++;
        try {
            Files.writeString(arquivoIds.toPath(), String.valueOf(proximoId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return id;
    }

    private JsonObject buscar(Empresa emp, String idNota, String idSoftware) {
        for (JsonObject n : emp.notas) {
            if ((idNota != null && idNota.equals(texto(n, "id"))) || (idSoftware != null && !idSoftware.equals("null") && idSoftware.equals(texto(n, "idNotaSoftware")))) {
                return n;
            }
        }
        return null;
    }

    private JsonObject notaObrigatoria(Empresa emp, String idNota) {
        JsonObject nota = idNota == null ? null : buscar(emp, idNota, null);
        if (nota == null) {
            throw recusa("Nota fiscal " + idNota + " não encontrada.");
        }
        return nota;
    }

    private static Recusa recusa(String mensagem) {
        return new Recusa(412, mensagem);
    }

    private static JsonObject mensagem(String texto) {
        JsonObject o = new JsonObject();
        o.addProperty("message", texto);
        return o;
    }

    private Resposta json(JsonObject o) {
        return new Resposta("application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject corpoJson(byte[] corpo) {
        String texto = new String(corpo, StandardCharsets.UTF_8).trim();
        if (texto.isEmpty() || texto.equals("null")) {
            throw recusa("Corpo da requisição vazio.");
        }
        return JsonParser.parseString(texto).getAsJsonObject();
    }

    /** Texto do campo, ou null quando ausente, nulo ou vazio. */
    private static String texto(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty()) {
            return null;
        }
        return e.getAsString();
    }

    private static BigDecimal numero(JsonObject o, String campo) {
        String t = texto(o, campo);
        return t == null ? BigDecimal.ZERO : new BigDecimal(t);
    }

    private static String valor(Map<String, String> q, String nome) {
        String v = q.get(nome);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String nulo(String texto) {
        return texto == null ? "" : texto;
    }

    private static String somenteDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    /** Aceita dd/MM/yyyy ou yyyy-MM-dd (com ou sem hora). */
    private static LocalDate data(String texto) {
        if (texto == null) {
            return null;
        }
        return texto.matches("\\d{2}/\\d{2}/\\d{4}.*") ? LocalDate.parse(texto.substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                : LocalDate.parse(texto.substring(0, 10));
    }

    private static String protocolo() {
        return String.valueOf(100000000000000L + (long) (Math.random() * 899999999999999L));
    }

    /** Dígito verificador da chave de acesso (módulo 11, pesos 2 a 9 da direita para a esquerda). */
    private static int digitoVerificador(String chave) {
        int soma = 0;
        int peso = 2;
        for (int i = chave.length() - 1; i >= 0; i--) {
            soma += (chave.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    private static String tag(String nome, String valor) {
        return valor == null ? "" : "<" + nome + ">" + esc(valor) + "</" + nome + ">";
    }

    private static String esc(String texto) {
        return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String filho(Element pai, String nome) {
        NodeList nos = pai.getElementsByTagName(nome);
        return nos.getLength() == 0 ? null : nos.item(0).getTextContent();
    }

    private static void escrever(ByteArrayOutputStream saida, String texto) {
        saida.writeBytes(texto.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Map<String, String> consulta(String bruta) {
        Map<String, String> q = new HashMap<>();
        if (bruta != null) {
            for (String par : bruta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    q.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** Partes de um multipart com a fronteira fixa "*****" que o servidor usa, por nome. */
    private static Map<String, byte[]> multipart(byte[] corpo) {
        Map<String, byte[]> partes = new HashMap<>();
        String bruto = new String(corpo, StandardCharsets.ISO_8859_1);
        for (String parte : bruto.split("--\\*\\*\\*\\*\\*")) {
            int fimCabecalho = parte.indexOf("\r\n\r\n");
            int nome = parte.indexOf("name=\"");
            if (fimCabecalho < 0 || nome < 0) {
                continue;
            }
            String conteudo = parte.substring(fimCabecalho + 4);
            conteudo = conteudo.endsWith("\r\n") ? conteudo.substring(0, conteudo.length() - 2) : conteudo;
            partes.put(parte.substring(nome + 6, parte.indexOf('"', nome + 6)), conteudo.getBytes(StandardCharsets.ISO_8859_1));
        }
        return partes;
    }

    private static byte[] arquivoObrigatorio(Map<String, byte[]> partes) {
        byte[] arquivo = partes.get("file");
        if (arquivo == null || arquivo.length == 0) {
            throw recusa("Envie o arquivo no campo \"file\".");
        }
        return arquivo;
    }
}
