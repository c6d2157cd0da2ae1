/*
 * Immutable result of one HTTP request: the status code, the headers and a body kept either as
 * text or as file bytes.
 */
package br.com.zalnolio.cronos.comunicacao;

import java.util.List;
import java.util.Map;

/**
 * Resposta de uma requisição do HTTPURLConnection: o status, os cabeçalhos e o corpo, como texto
 * ou, para arquivos, como bytes.
 */
public class RespostaHTTP {

    private final int status;
    private final String response;
    private final Map<String, List<String>> responseHeaders;
    private final byte[] arquivo;

    /**
     * File form: response is set to an empty string rather than null, so a text check with isEmpty
     * works without a null test.
     */
    public RespostaHTTP(int status, Map<String, List<String>> responseHeaders, byte[] arquivo) {
        this.status = status;
        this.response = "";
        this.responseHeaders = responseHeaders;
        this.arquivo = arquivo;
    }

    /**
     * Text form: arquivo is null here, so code that reads the bytes must check for null.
     */
    public RespostaHTTP(int status, String response, Map<String, List<String>> responseHeaders) {
        this.status = status;
        this.response = response;
        this.responseHeaders = responseHeaders;
        this.arquivo = null;
    }

    public int getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public byte[] getArquivo() {
        return arquivo;
    }
}
