/*
 * Connection that opens URLs as plain HttpURLConnection.
 */
package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

public class HTTPURLConnection extends BaseHTTPConnection {

  public HTTPURLConnection() {
    this.https = false;
  }

}
