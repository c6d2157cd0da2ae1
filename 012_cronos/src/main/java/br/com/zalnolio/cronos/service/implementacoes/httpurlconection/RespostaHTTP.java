package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Result of a request: the status, the response headers and either the body as text or, for a
 * successful file request, the body as bytes. Header names are looked up ignoring case, as HTTP
 * defines them.
 */
public class RespostaHTTP {

  private final int status;
  private final String response;
  private final Map<String, List<String>> responseHeaders;
  private final byte[] arquivo;

  public RespostaHTTP(int status, String response, Map<String, List<String>> responseHeaders) {
    this.status = status;
    this.response = response;
    this.responseHeaders = cabecalhos(responseHeaders);
    this.arquivo = null;
  }

  public RespostaHTTP(int status, Map<String, List<String>> responseHeaders, byte[] arquivo) {
    this.status = status;
    this.response = null;
    this.responseHeaders = cabecalhos(responseHeaders);
    this.arquivo = arquivo;
  }

  private static Map<String, List<String>> cabecalhos(Map<String, List<String>> origem) {
    // A lookup of "content-type" finds "Content-Type". Names that differ only in case keep the
    // later list.
    Map<String, List<String>> mapa = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    if (origem != null) {
      origem.forEach((nome, valores) -> {
        // HttpURLConnection reports the status line under a null key. This map's comparator cannot
        // take null, so that entry is skipped.
        if (nome != null) {
          mapa.put(nome, valores);
        }
      });
    }
    return mapa;
  }

  public int getStatus() {
    return status;
  }

  public String getResponse() {
    return response;
  }

  /**
   * Returns the map itself, not a copy.
   */
  public Map<String, List<String>> getResponseHeaders() {
    return responseHeaders;
  }

  public byte[] getArquivo() {
    return arquivo;
  }
}
