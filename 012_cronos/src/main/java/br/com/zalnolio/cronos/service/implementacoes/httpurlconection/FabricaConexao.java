/*
 * Spring service that builds a new connection object on each call, plain or HTTPS, so callers
 * never share the per-request state of BaseHTTPConnection.
 */
package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

import br.com.zalnolio.cronos.service.ConexaoService;

import org.springframework.stereotype.Service;

@Service
public class FabricaConexao {

  /**
   * Criar conexão HTTP.
   */
  public ConexaoService criarConexao() {
    return new HTTPURLConnection();
  }

  /**
   * Criar conexão HTTPS.
   */
  public ConexaoService criarConexaoHTTPS() {
    return new HTTPSURLConnection();
  }

}
