/*
 * Connection that casts each opened connection to HttpsURLConnection.
 */
package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

public class HTTPSURLConnection extends BaseHTTPConnection {

  public HTTPSURLConnection() {
    this.https = true;
  }

}
