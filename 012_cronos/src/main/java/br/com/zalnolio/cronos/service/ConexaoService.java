/*
 * Fluent contract for one HTTP request. A post, delete or get call picks the endpoint, and the
 * param, header, body, output and timeout setters each return a ConexaoService for chaining.
 * startRequest or startRequestFile ends the chain with a RespostaHTTP. getBasicAuth differs from
 * the rest: it returns a String built from a user and password instead of the builder.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.ProgressHttpConnection;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;

public interface ConexaoService {

    public ConexaoService post(String endpoint);

    public ConexaoService delete(String endpoint);

    public ConexaoService get(String endpoint);

    public ConexaoService addParam(String nome, String valor);

    public ConexaoService addParam(String nome, Integer valor);

    public ConexaoService addHeader(String nome, String valor);

    public ConexaoService addParam(String nome, Float valor);

    public ConexaoService setBody(String body);

    public ConexaoService setBody(byte[] arquivo, String nome, String tipo);

    /**
     * Same as the three-argument form but also takes a campo argument.
     */
    public ConexaoService setBody(byte[] arquivo, String nome, String tipo, String campo);

    public ConexaoService setDoOutput(boolean doOutput);

    public RespostaHTTP startRequest();

    public RespostaHTTP startRequestFile();

    public String getBasicAuth(String user, String password);

    public ConexaoService setConectTimeOut(int timeout);

    public ConexaoService setReadTimeOut(int timeout);

    public ConexaoService setProgressEvent(ProgressHttpConnection progressEvent);

}
