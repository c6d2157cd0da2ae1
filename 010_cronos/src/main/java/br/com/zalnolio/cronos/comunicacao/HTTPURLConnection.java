/*
 * Wraps HttpURLConnection in a reusable builder. get or post resets the request state and opens a
 * configuration window; addParam, addHeader, setBody and setDoOutput fill it; startRequest or
 * startRequestFile closes the window and sends. request builds the query string with criarUrl,
 * writes either a multipart file body or a UTF-8 text body, and reads the reply as text or bytes
 * into a RespostaHTTP. The charset field survives between requests on one instance and decodes
 * later text replies.
 */
package br.com.zalnolio.cronos.comunicacao;

import br.com.zalnolio.cronos.exception.ConnectionException;
import br.com.zalnolio.cronos.exception.PreCondicaoException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class HTTPURLConnection {

    /**
     * Parameter values may be String, Integer or Float and become text via toString when the URL
     * is built. Header values must be Strings, since request casts them.
     */
    private Map parametros;
    private String url;
    private String tipo;
    private boolean postGetChamado;
    private Map headers;
    private String body;
    private byte[] bodyFile;
    /**
     * Both timeouts are in milliseconds: configuracoesIniciais sets 15000 for connect and 10000
     * for read, and no setter changes them.
     */
    private int conectTimeout;
    private int readTimeout;
    private boolean doOutput;
    /**
     * Set from a response's Content-Type, defaulted to UTF-8 on first text read, and never reset
     * by get or post.
     */
    private String charset;
    private boolean isBodyFile;
    private String attachmentName;
    private String attachmentFileName;
    private final String LINE_FEED = "\r\n";
    private final String twoHyphens = "--";
    /**
     * Each part starts with two hyphens plus this boundary, and the body ends with hyphens,
     * boundary, hyphens; the same boundary is named in the Content-Type header.
     */
    private String boundary = "*****";

    /**
     * Every setter and both start methods call this, so each throws PreCondicaoException unless
     * get or post ran since the last request.
     */
    private void verificarConfiguracao() {
        if (!postGetChamado) {
            throw new PreCondicaoException("O método get ou post deve ser chamado antes de qualquer configuração.");
        }
    }

    /**
     * Each request starts with empty parameters and headers, an empty text body, no file body and
     * default timeouts. Attachment names and charset are not cleared.
     */
    private void configuracoesIniciais() {
        postGetChamado = true;
        parametros = new HashMap();
        headers = new HashMap();
        body = "";
        conectTimeout = 15000;
        readTimeout = 10000;
        doOutput = false;
        bodyFile = null;
        isBodyFile = false;
    }

    public HTTPURLConnection post(String url) {
        configuracoesIniciais();
        this.url = url;
        this.tipo = "POST";
        return this;
    }

    public HTTPURLConnection get(String url) {
        configuracoesIniciais();
        this.url = url;
        this.tipo = "GET";
        return this;
    }

    public HTTPURLConnection addParam(String nome, String valor) {
        verificarConfiguracao();
        this.parametros.put(nome, valor);
        return this;
    }

    public HTTPURLConnection addParam(String nome, Integer valor) {
        verificarConfiguracao();
        this.parametros.put(nome, valor);
        return this;
    }

    public HTTPURLConnection addHeader(String nome, String valor) {
        verificarConfiguracao();
        this.headers.put(nome, valor);
        return this;
    }

    public HTTPURLConnection addParam(String nome, Float valor) {
        verificarConfiguracao();
        this.parametros.put(nome, valor);
        return this;
    }

    public HTTPURLConnection setBody(String body) {
        verificarConfiguracao();
        this.body = body;
        return this;
    }

    public HTTPURLConnection setBody(byte[] body, String attachmentName, String attachmentFileName) {
        verificarConfiguracao();
        this.attachmentFileName = attachmentFileName;
        this.attachmentName = attachmentName;
        this.bodyFile = body;
        isBodyFile = true;
        return this;
    }

    public HTTPURLConnection setDoOutput(boolean doOutput) {
        verificarConfiguracao();
        this.doOutput = doOutput;
        return this;
    }

    /**
     * Clearing the flag before sending means a second start on the same instance throws until get
     * or post is called again; startRequestFile does the same.
     */
    public RespostaHTTP startRequest() {
        verificarConfiguracao();
        postGetChamado = false;
        return request("normal");
    }

    public RespostaHTTP startRequestFile() {
        verificarConfiguracao();
        postGetChamado = false;
        return request("arquivo");
    }

    /**
     * Any reply other than 200, 201 or 202 is read as text from the error stream, so file-mode
     * callers still get the status and error body. Any IOException during the exchange becomes a
     * ConnectionException.
     */
    private RespostaHTTP request(String opcao) {

        URL urlRequisicao = criarUrl(url, parametros);
        byte[] arquivo = null;
        int responseCode = 0;
        String jsonResponse = "";

        if (urlRequisicao == null) {
            return null;
        }

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        int status = 0;
        Map<String, List<String>> responseHeaders = new HashMap<>();
        try {
            urlConnection = (HttpURLConnection) urlRequisicao.openConnection();
            // A file body forces a multipart POST whatever get or post chose; otherwise the chosen
            // method is used, and POST always enables output.
            if (isBodyFile) {
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + this.boundary);
                urlConnection.setReadTimeout(readTimeout);
                urlConnection.setConnectTimeout(conectTimeout);
            } else {
                urlConnection.setReadTimeout(readTimeout);
                urlConnection.setConnectTimeout(conectTimeout);
                urlConnection.setRequestMethod(tipo);
                urlConnection.setDoOutput(doOutput);
                if (tipo.equals("POST")) {
                    urlConnection.setDoOutput(true);
                }
            }
            // Headers are applied before connect, since request properties cannot be set on an
            // open connection.
            Iterator entries = headers.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                String key = (String) thisEntry.getKey();
                String value = (String) thisEntry.getValue();
                urlConnection.setRequestProperty(key, value);
            }
            urlConnection.connect();
            // Clearing isBodyFile means a later request on this instance sends no file unless
            // setBody with bytes is called again.
            if (isBodyFile) {
                isBodyFile = false;
                try (DataOutputStream request = new DataOutputStream(
                        urlConnection.getOutputStream())) {
                    // For name f and file a.txt the body is: the boundary line, a
                    // Content-Disposition line naming both, a blank line, the raw bytes, a line
                    // break, and the closing boundary line, each ending in CRLF.
                    request.writeBytes(this.twoHyphens + this.boundary
                            + this.LINE_FEED);
                    request.write(("Content-Disposition: form-data; "
                            + "name=\"" + attachmentName + "\";"
                            + "filename=\"" + attachmentFileName + "\""
                            + this.LINE_FEED).getBytes(StandardCharsets.UTF_8));
                    request.writeBytes(this.LINE_FEED);

                    // Write file
                    request.write(bodyFile);

                    request.writeBytes(this.LINE_FEED);
                    request.writeBytes(this.twoHyphens + this.boundary
                            + this.twoHyphens + this.LINE_FEED);
                    request.flush();
                }
            } else if (!body.equals("")) {
                // Runs only for a non-empty text body; an empty body writes nothing, even for
                // POST.
                try (OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8")) {
                    writer.write(body);
                    writer.flush();
                }
            }

            // Reading the headers first records any charset from Content-Type before the body is
            // decoded.
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            responseHeaders.putAll(getResponseHeaders(headerFields));

            responseCode = urlConnection.getResponseCode();
            // getErrorStream can return null, in which case lerInputStream leaves the text empty.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED
                    || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                if ("arquivo".equals(opcao)) {
                    inputStream = urlConnection.getInputStream();
                    arquivo = IOUtils.toByteArray(inputStream);
                } else {
                    inputStream = urlConnection.getInputStream();
                    jsonResponse = lerInputStream(inputStream);
                }
            } else {
                inputStream = urlConnection.getErrorStream();
                jsonResponse = lerInputStream(inputStream);
            }
            status = urlConnection.getResponseCode();
        } catch (IOException ex) {
            throw new ConnectionException("Erro com a conexão com o servidor!", ex);
        } finally {
            // disconnect runs before the stream is closed; a close failure also becomes a
            // ConnectionException.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    throw new ConnectionException("Erro com a conexão com o servidor!", ex);
                }
            }
        }

        //Se for para devolver arquivo como resposta e o código for 200, 201 ou 202
        if ("arquivo".equals(opcao) && (responseCode == HttpURLConnection.HTTP_OK
                || responseCode == HttpURLConnection.HTTP_CREATED
                || responseCode == HttpURLConnection.HTTP_ACCEPTED)) {
            return new RespostaHTTP(status, responseHeaders, arquivo);

        } else {//Qualquer outra resposta
            return new RespostaHTTP(status, jsonResponse, responseHeaders);
        }
    }

    /**
     * Appends each parameter as key=value&, with the value URL-encoded in UTF-8 and the key left
     * as is, then deletes the last character. For base /api/p with a=1 and b="x y" this gives
     * /api/p?a=1&b=x+y, in HashMap order. With no parameters the deleted character is the ?
     * itself, leaving the base unchanged.
     */
    private URL criarUrl(String stringUrl, Map query) {
        URL url;
        Iterator entries = query.entrySet().iterator();
        StringBuilder urlBuilder = new StringBuilder(stringUrl);
        urlBuilder.append("?");
        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            String key = (String) thisEntry.getKey();
            String value = thisEntry.getValue() == null ? null : thisEntry.getValue().toString();
            try {
                urlBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Erro ao criar URL.", ex);
            }
        }
        urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
        String urlTexto = urlBuilder.toString();

        try {
            url = new URL(urlTexto);
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("Erro ao criar URL.", ex);
        }
        return url;
    }

    /**
     * Copies every entry, including the status-line entry whose key is null. For a key exactly
     * Content-Type it takes the text after charset=, so application/json;charset=ISO-8859-1 gives
     * ISO-8859-1. A value without charset= makes substring throw; that is swallowed and the
     * previous charset kept.
     */
    private Map<String, List<String>> getResponseHeaders(Map<String, List<String>> responseFields) {
        Map<String, List<String>> responseHeaders = new HashMap<>();
        responseFields.entrySet().forEach((entry) -> {
            if (entry != null) {
                if ("Content-Type".equals(entry.getKey())) {
                    entry.getValue().forEach((string) -> {
                        try {
                            this.charset = string.substring(string.indexOf("charset=")).split("=")[1];
                        } catch (Exception e) {
                        }
                    });
                }
                responseHeaders.put(entry.getKey(), entry.getValue());
            }
        });
        return responseHeaders;
    }

    /**
     * Joins the lines with their breaks removed, so a multi-line body comes back as one line. A
     * null stream yields an empty string, and read errors become ConnectionException.
     */
    private String lerInputStream(InputStream inputStream) {
        StringBuilder output = new StringBuilder();
        if (inputStream != null) {
            InputStreamReader inputStreamReader;
            try {
                if (charset == null) {
                    charset = "UTF-8";
                }
                inputStreamReader = new InputStreamReader(inputStream, charset);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = reader.readLine();
                while (line != null) {
                    output.append(line);
                    line = reader.readLine();
                }
            } catch (IOException ex) {
                throw new ConnectionException("Erro ao ler resposta do servidor, tente novamente mais tarde.");
            }
        }
        return output.toString();
    }

    /**
     * Returns "Basic " followed by user:password encoded as UTF-8 bytes and then Base64.
     */
    public String getBasicAuth(String usuario, String senha) {
        String encoded = Base64.getEncoder().encodeToString((usuario + ":" + senha).getBytes(StandardCharsets.UTF_8));
        return "Basic " + encoded;
    }
}
