/*
 * Provides a reusable fluent HTTP client on top of HttpURLConnection. A call to get, post or
 * delete resets the request state and arms postGetChamado. The add and set methods then fill
 * params, headers and body, and startRequest or startRequestFile disarms the flag and runs
 * request. request builds the query URL, writes either a plain UTF-8 body or a multipart body,
 * reads the response as text or bytes, takes the charset from the Content-Type header, and reports
 * STARTED, DOWNLOADING, FINISHED or FAILED events to an optional progress listener. All state
 * lives in instance fields, so one instance handles one request at a time.
 */
package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.service.ConexaoService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseHTTPConnection implements ConexaoService {

  /**
   * Query parameters, with values of mixed types; criarUrl encodes them with toString.
   */
  protected Map parametros;
  protected String url;
  /**
   * HTTP method name set by get, post or delete; multipart requests ignore it and always use POST.
   */
  protected String tipo;
  /**
   * Set by get, post or delete and cleared when a request starts, so each request needs a fresh
   * get, post or delete call first.
   */
  protected boolean postGetChamado;
  protected Map headers;
  protected String body;
  protected byte[] bodyFile;
  protected int conectTimeout;
  protected int readTimeout;
  protected boolean doOutput;
  /**
   * Not reset between requests: it keeps the last charset found in a Content-Type header, and it
   * starts as UTF-8 on the first text read.
   */
  protected String charset;
  protected boolean isBodyFile;
  protected String attachmentName;
  protected String attachmentFileName;
  protected final String LINE_FEED = "\r\n";
  protected final String twoHyphens = "--";
  /**
   * Multipart separator; the Content-Type header and every part delimiter use it, so they must
   * match.
   */
  protected String boundary = "*****";
  protected boolean https = false;
  protected String bodyString;
  protected ProgressHttpConnection progressHttpConnection;
  /**
   * Time of the last progress notification; zero means none yet, and it carries over across
   * requests.
   */
  private long tempoAnterior = 0;

  protected BaseHTTPConnection() {

  }

  /**
   * Guards every builder call, so configuring before get, post or delete, or after startRequest,
   * throws PreCondicaoException.
   */
  protected void verificarConfiguracao() {
    if (!postGetChamado) {
      throw new PreCondicaoException("O método get, post ou delete deve ser chamado antes de qualquer configuração.");
    }
  }

  /**
   * Resets params, headers, body, isBodyFile, bodyString and timeouts (25 s connect, 20 s read).
   * It does not reset the attachment names.
   */
  protected void configuracoesIniciais() {
    // Arms the builder; configuracoesIniciais also overwrites the timeouts, so setConectTimeOut
    // and setReadTimeOut must come after get, post or delete.
    this.postGetChamado = true;
    this.isBodyFile = false;
    this.bodyString = null;
    this.parametros = new HashMap();
    this.headers = new HashMap();
    this.body = "";
    this.conectTimeout = 25000;
    this.readTimeout = 20000;
    this.doOutput = false;
    this.bodyFile = null;
  }

  @Override
  public ConexaoService setProgressEvent(ProgressHttpConnection progressHttpConnection) {
    // The listener is not cleared by configuracoesIniciais and stays attached for later requests
    // on this instance.
    this.progressHttpConnection = progressHttpConnection;
    return this;
  }

  @Override
  public ConexaoService post(final String url) {
    configuracoesIniciais();
    this.url = url;
    this.tipo = "POST";
    return this;
  }

  @Override
  public ConexaoService get(final String url) {
    configuracoesIniciais();
    this.url = url;
    this.tipo = "GET";
    return this;
  }

  @Override
  public ConexaoService delete(final String url) {
    configuracoesIniciais();
    this.url = url;
    this.tipo = "DELETE";
    return this;
  }

  @Override
  public ConexaoService addParam(String nome, String valor) {
    verificarConfiguracao();
    this.parametros.put(nome, valor);
    return this;
  }

  @Override
  public ConexaoService addParam(String nome, Integer valor) {
    verificarConfiguracao();
    this.parametros.put(nome, valor);
    return this;
  }

  @Override
  public ConexaoService addHeader(String nome, String valor) {
    verificarConfiguracao();
    // Null header values are dropped rather than stored, so request never passes null to
    // setRequestProperty.
    if (!Objects.isNull(valor)) {
      this.headers.put(nome, valor);
    }
    return this;
  }

  @Override
  public ConexaoService addParam(String nome, Float valor) {
    verificarConfiguracao();
    this.parametros.put(nome, valor);
    return this;
  }

  @Override
  public ConexaoService setBody(String body) {
    verificarConfiguracao();
    this.body = body;
    return this;
  }

  @Override
  public ConexaoService setBody(byte[] body, String attachmentName, String attachmentFileName) {
    verificarConfiguracao();
    this.attachmentFileName = attachmentFileName;
    this.attachmentName = attachmentName;
    this.bodyFile = body;
    // Makes request send multipart/form-data by POST, whatever method was chosen.
    this.isBodyFile = true;
    return this;
  }

  @Override
  public ConexaoService setBody(byte[] body, String attachmentName, String attachmentFileName, final String bodyString) {
    verificarConfiguracao();
    this.attachmentFileName = attachmentFileName;
    this.attachmentName = attachmentName;
    this.bodyFile = body;
    this.isBodyFile = true;
    // Adds a second form part named "body" beside the file part.
    this.bodyString = bodyString;
    return this;
  }

  @Override
  public ConexaoService setDoOutput(boolean doOutput) {
    verificarConfiguracao();
    this.doOutput = doOutput;
    return this;
  }

  @Override
  public RespostaHTTP startRequest() {
    verificarConfiguracao();
    // Clears the flag before sending, so the instance can't be sent again or reconfigured without
    // a new get, post or delete.
    this.postGetChamado = false;
    return request("normal");
  }

  @Override
  public RespostaHTTP startRequestFile() {
    verificarConfiguracao();
    this.postGetChamado = false;
    return request("arquivo");
  }

  /**
   * Sends DOWNLOADING updates at most once every 250 ms, but STARTED, FINISHED and FAILED always
   * pass. For example, 512 bytes of a 2048-byte content length gives progress 25.0. With a null
   * connection, as in the failure path, total and progress stay 0.
   */
  private void notificarProgresso(final DownloadEventEnum event, final URLConnection url, final long downloaded) {
    if (this.progressHttpConnection != null) {
      boolean notifica = false;
      if (this.tempoAnterior == 0) {
        notifica = true;
        this.tempoAnterior = System.currentTimeMillis();
      } else {
        notifica = (System.currentTimeMillis() - this.tempoAnterior) >= 250;
      }
      if (notifica || !event.equals(DownloadEventEnum.DOWNLOADING)) {
        this.tempoAnterior = System.currentTimeMillis();
        double progresso = 0d;
        long total = 0;
        if (url != null) {
          total = url.getContentLengthLong();
          final double cem = 100d;
          progresso = ((double) downloaded / (double) total) * cem;
        }
        this.progressHttpConnection.onUpdate(new DownloadProgressDTO(downloaded, total, progresso, event));
      }
    }
  }

  /**
   * opcao "arquivo" returns the body as bytes; any other value returns it as a string.
   */
  protected RespostaHTTP request(final String opcao) {
    URL urlRequisicao = criarUrl(url, this.parametros);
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
      // With https set, the cast requires an https URL; otherwise the cast throws and surfaces as
      // ConnectionException.
      if (this.https) {
        urlConnection = (HttpsURLConnection) urlRequisicao.openConnection();
      } else {
        urlConnection = (HttpURLConnection) urlRequisicao.openConnection();
      }
      if (this.isBodyFile) {
        urlConnection.setUseCaches(false);
        urlConnection.setDoOutput(true);

        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Cache-Control", "no-cache");
        urlConnection.setRequestProperty(
                "Content-Type", "multipart/form-data;boundary=" + this.boundary);
        urlConnection.setReadTimeout(this.readTimeout);
        urlConnection.setConnectTimeout(this.conectTimeout);
      } else {
        urlConnection.setReadTimeout(this.readTimeout);
        urlConnection.setConnectTimeout(this.conectTimeout);
        urlConnection.setRequestMethod(this.tipo);
        urlConnection.setDoOutput(this.doOutput);
        // POST always opens output, even when setDoOutput(false) was called.
        if (this.tipo.equals("POST")) {
          urlConnection.setDoOutput(true);
        }
      }
      Iterator it = this.headers.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry thisEntry = (Map.Entry) it.next();
        String key = (String) thisEntry.getKey();
        String value = (String) thisEntry.getValue();
        urlConnection.setRequestProperty(key, value);
      }
      urlConnection.connect();
      // The flag is cleared before writing, so a later request on this instance is no longer
      // multipart unless setBody is called again.
      if (this.isBodyFile) {
        this.isBodyFile = false;
        try (final DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream())) {
          if (this.bodyFile != null) {
            // Each part is the boundary line, a Content-Disposition header, a blank line, the
            // content and CRLF; the final boundary gets a trailing "--".
            request.writeBytes(this.twoHyphens + this.boundary + this.LINE_FEED);
            request.write(("Content-Disposition: form-data; name=\"" + this.attachmentName
                    + "\";filename=\"" + this.attachmentFileName + "\"" + this.LINE_FEED).getBytes(StandardCharsets.UTF_8));
            request.writeBytes(this.LINE_FEED);
            request.write(this.bodyFile);
            request.writeBytes(this.LINE_FEED);
          }
          if (this.bodyString != null) {
            request.writeBytes(this.twoHyphens + this.boundary + this.LINE_FEED);
            request.writeBytes("Content-Disposition: form-data; name=\"" + "body" + "\"" + this.LINE_FEED);
            request.writeBytes(this.LINE_FEED);
            request.write(this.bodyString.getBytes(StandardCharsets.UTF_8));
            request.writeBytes(this.LINE_FEED);
          }
          request.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.LINE_FEED);
          request.flush();
        }
      } else {
        // Output is only opened when the body is non-empty; configuracoesIniciais sets it to "".
        if (!this.body.equals("")) {
          try (final OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8")) {
            wr.write(this.body);
            wr.flush();
          }
        }
      }
      
      Map<String, List<String>> map = urlConnection.getHeaderFields();
      // Reading the headers before the body also sets charset from Content-Type, which
      // inputStreamToString uses next.
      responseHeaders.putAll(getResponseHeaders(map));

      responseCode = urlConnection.getResponseCode();
      notificarProgresso(DownloadEventEnum.STARTED, urlConnection, 0);
      // Only 200, 201 and 202 count as success; any other code reads the error stream as text and
      // reports FAILED.
      if (responseCode != 200 && responseCode != 201 && responseCode != 202) {
        inputStream = urlConnection.getErrorStream();
        jsonResponse = inputStreamToString(inputStream, urlConnection);
        notificarProgresso(DownloadEventEnum.FAILED, urlConnection, urlConnection.getContentLength());
      } else {
        if ("arquivo".equals(opcao)) {
          inputStream = urlConnection.getInputStream();
          arquivo = inputStreamToArray(inputStream, urlConnection);
        } else {
          inputStream = urlConnection.getInputStream();
          jsonResponse = inputStreamToString(inputStream, urlConnection);
        }
        notificarProgresso(DownloadEventEnum.FINISHED, urlConnection, urlConnection.getContentLength());
      }
      status = urlConnection.getResponseCode();
    } catch (Exception ex) {
      // Any failure, including I/O and timeouts, reports FAILED without a connection and is
      // rethrown as ConnectionException.
      notificarProgresso(DownloadEventEnum.FAILED, null, 0);
      throw new ConnectionException("Erro com a conexão com o servidor!", ex);
    } finally {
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
    // A failed file request still returns the error text through the string constructor below.
    if ("arquivo".equals(opcao)) {
      if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
        return new RespostaHTTP(status, responseHeaders, arquivo);
      }
    }
    return new RespostaHTTP(status, jsonResponse, responseHeaders);
  }


  private String inputStreamToString(final InputStream is, final URLConnection url) throws IOException {
    if (this.charset == null) {
      this.charset = "UTF-8";
    }
    // Uses the charset from the response header if one was found, and otherwise UTF-8.
    return getByteArrayOutputStream(is, url).toString(this.charset);
  }

  private byte[] inputStreamToArray(final InputStream is, final URLConnection url) throws IOException {
    return getByteArrayOutputStream(is, url).toByteArray();
  }

  /**
   * Reads 1024 bytes at a time and reports the running total after each read; a null stream gives
   * an empty buffer.
   */
  private ByteArrayOutputStream getByteArrayOutputStream(InputStream is, final URLConnection url) throws IOException {
    long total = 0;
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    if (is != null) {
      int nRead;
      byte[] data = new byte[1024];
      while ((nRead = is.read(data)) != -1) {
        total += nRead;
        notificarProgresso(DownloadEventEnum.DOWNLOADING, url, total);
        buffer.write(data, 0, nRead);
      }
    }
    return buffer;
  }

  protected URL criarUrl(final String stringUrl, final Map query) {
    Iterator it = query.entrySet().iterator();
    StringBuilder urlBuilder = new StringBuilder(stringUrl);
    urlBuilder.append("?");
    while (it.hasNext()) {
      Map.Entry thisEntry = (Map.Entry) it.next();
      String key = thisEntry.getKey().toString();
      // Parameters with null values are left out. Keys are appended without encoding, and HashMap
      // sets no order.
      if (!Objects.isNull(thisEntry.getValue())) {
        String value = thisEntry.getValue().toString();
        try {
          urlBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
        } catch (UnsupportedEncodingException ex) {
          throw new IllegalArgumentException("Erro ao criar URL.", ex);
        }
      }
    }
    urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
    String urlString = urlBuilder.toString();
    try {
      return new URL(urlString);
    } catch (MalformedURLException ex) {
      throw new IllegalArgumentException("Erro ao criar URL.", ex);
    }

  }

  protected Map<String, List<String>> getResponseHeaders(final Map<String, List<String>> responseFields) {
    Map<String, List<String>> responseHeaders = new HashMap<>();
    responseFields.entrySet().forEach((entry) -> {
      if (entry != null) {
        if ("Content-Type".equals(entry.getKey())) {
          entry.getValue().forEach((valor) -> {
            try {
              // For "application/json; charset=ISO-8859-1" this gives "ISO-8859-1". Without
              // "charset=", indexOf returns -1 and substring throws, which is caught.
              this.charset = valor.substring(valor.indexOf("charset="))
                      .split("=")[1];
            } catch (Exception e) {
              // Sem charset no Content-Type: mantém o charset atual.
            }
          });
        }
        responseHeaders.put(entry.getKey(), entry.getValue());
      }
    });
    return responseHeaders;
  }

  @Override
  public String getBasicAuth(final String usuario, final String senha) {
    final String completo = usuario + ":" + senha;
    // For "u" and "p", "u:p" encodes to "dTpw", so the result is "Basic dTpw".
    final String encoded = Base64.getEncoder().encodeToString(completo.getBytes(StandardCharsets.UTF_8));
    final String basicAuth = "Basic " + encoded;
    return basicAuth;
  }

  @Override
  public ConexaoService setConectTimeOut(int timeInMillis) {
    // Unlike the other setters this skips verificarConfiguracao, and a later get, post or delete
    // resets it to 25000.
    this.conectTimeout = timeInMillis;
    return this;
  }

  @Override
  public ConexaoService setReadTimeOut(int timeInMillis) {
    this.readTimeout = timeInMillis;
    return this;
  }

}
