/*
 * Spring service that turns a failing HTTP request into a text report and shapes the error reply.
 * createMessage stacks the request URL, method, parameters and body, plus a given message, between
 * separator lines. getResponse picks the reply format. It returns an HTML page from getHTMLMessage
 * when a request parameter asks for it, and otherwise the ErrorResponse serialized to JSON by
 * Gson. escapeHtml encodes the two free-text parts of that page.
 */
package br.com.zalnolio.cronos.excecao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service
public class ExcecaoService {

    public final String MENSAGEM_ERRO_PADRAO = "Erro desconhecido!";
    /**
     * Placed before the first section, between every two sections and after the message, so a
     * report always starts and ends with a dashed line.
     */
    public final String SEPARATOR = "\n--------------------------------\n";

    public String createMessage(final String mensagem, final HttpServletRequest req) {
        // Java evaluates this concatenation left to right, so the parameter map is read before the
        // body reader. For example, GET /x?a=1 yields 'URL: ...', 'Method: GET', the 'a : [1]'
        // parameter line and the no-body text.
        return SEPARATOR
                + getURL(req) + SEPARATOR
                + getTypeURL(req) + SEPARATOR
                + getParameterListRequest(req) + SEPARATOR
                + getBodyRequest(req) + SEPARATOR
                + mensagem + SEPARATOR;
    }

    private String getURL(final HttpServletRequest req) {
        return "URL: " + req.getRequestURL();
    }

    private String getTypeURL(final HttpServletRequest req) {
        return "Method: " + req.getMethod();
    }

    private String getParameterListRequest(final HttpServletRequest req) {
        String parameterList = "Parametros: \n";
        Map<String, String[]> map = req.getParameterMap();
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            // Each parameter takes one line, the key and then all its values in brackets; a=1&a=2
            // gives 'a : [1, 2]'. An empty map leaves only the header line.
            parameterList += entry.getKey() + " : " + Arrays.toString(entry.getValue()) + "\n";
        }
        return parameterList;
    }

    private String getBodyRequest(final HttpServletRequest req) {
        String body = "";
        // Only POST bodies are read; any other method, PUT included, gets the fixed no-body text.
        if (req.getMethod().equals("POST")) {
            // A missing content type, or one containing the multipart marker with the semicolon
            // that precedes its boundary parameter, is reported as a file and not read.
            if (req.getContentType() != null && !req.getContentType().contains("multipart/form-data;")) {
                try {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = null;

                    try {
                        bufferedReader = req.getReader();

                        char[] charBuffer = new char[128];
                        int bytesRead;
                        // Reads in 128-character chunks until read returns -1; an IOException ends
                        // the loop and keeps what was already appended.
                        while ((bytesRead = bufferedReader.read(charBuffer)) != -1) {
                            sb.append(charBuffer, 0, bytesRead);
                        }
                    } catch (IOException ex) {
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException ex) {
                            }
                        }
                    }
                    body += sb.toString();
                    if (req.getContentType().contains("application/json")) {
                        try {
                            // JSON bodies are re-rendered with indentation; if parsing throws
                            // JsonSyntaxException, the raw text stays.
                            JsonElement jsonElement = new JsonParser().parse(body);
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String prettyJson = gson.toJson(jsonElement);
                            body = prettyJson;
                        } catch (JsonSyntaxException exception) {
                        }
                    }
                } catch (IllegalStateException ise) {
                    // getReader throws IllegalStateException when the request's input stream was
                    // already obtained; it is rethrown with this explanation and the original as
                    // cause.
                    throw new IllegalStateException("O servidor está com versão da biblioteca que precisa do interceptador configurado no arquivo 'web.xml'.", ise);
                }
            } else {
                body += "O body da requisicao e um arquivo.";
            }
        } else {
            body += "A requisicao nao tem body.";
        }
        body = "Body: \n" + body;
        return body;
    }

    private String getHTMLMessage(int code, String softwareMessage, String exceptionToString) {
        String codeMessage;
        // Only 500 and 412 have their own descriptions. Any other code, such as 404, shows the
        // unknown-code text, while the number itself still appears at the top of the page.
        switch (code) {
            case 500:
                codeMessage = "Erro interno no servidor.";
                break;
            case 412:
                codeMessage = "Falha em uma pré-condição.";
                break;
            default:
                codeMessage = "Código desconhecido.";
        }

        // Both message arguments pass through escapeHtml; codeMessage is always one of the fixed
        // strings above.
        String html = "<html>"
                + "<head> <style>.error{margin: 0 auto; text-align: center;}.error-code{bottom: 60%; color: #2d353c; font-size: 96px; line-height: 100px;}"
                + ".error-desc{font-size: 12px; color: #647788;}.m-b-10{margin-bottom: 10px!important;}"
                + ".m-b-20{margin-bottom: 20px!important;}.m-t-20{margin-top: 20px!important;}</style>"
                + " <link rel='stylesheet' href='https://maxcdn.bootstrapcdn.com/bootstrap/4.0.0/css/bootstrap.min.css' integrity='sha384-Gn5384xqQ1aoWXA+058RXPxPg6fy4IWvTNh0E263XmFcJlSAwiGgFAW/dAiS6JXm' crossorigin='anonymous'>"
                + "</head>"
                + "<body> "
                + "<div class='col-md-12'> "
                + "<div class='error'> "
                + "<div class='row'> "
                + "<div class='col-md-12'> "
                + "<div class='error-code m-b-10 m-t-20'>"
                + code
                + " </div>"
                + "</div>"
                + "</div>"
                + "<div class='row'> "
                + "<div class='offset-md-4 col-md-4'> "
                + "<h3 class='font-bold'>"
                + escapeHtml(softwareMessage)
                + "</h3> "
                + "</div>"
                + "</div>"
                + "<div class='error-desc'> "
                + "<div class='row'> "
                + "<div class='offset-md-4 col-md-4'> "
                + codeMessage
                + " <br> "
                + escapeHtml(exceptionToString)
                + " </div>"
                + "</div>"
                + "<div class='row'> "
                + "<div class='col-md-12'> "
                + "<a class=' login-detail-panel-button btn' href='mailto:suporte@empresa.example'> Avise o suporte sobre isso </a>"
                + " </div>"
                + "</div>"
                + "</div>"
                + "</div>"
                + "</div>"
                + "</body>"
                + "</html>";
        return html;
    }

    private String escapeHtml(final String texto) {
        // String.valueOf turns a null argument into the text 'null', so the loop never sees null.
        String valor = String.valueOf(texto);
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            // 'a<b & "c"' becomes 'a&lt;b &amp; &quot;c&quot;'; every other character is copied
            // unchanged.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getResponse(final int code, final ErrorResponse error, final HttpServletRequest req, final HttpServletResponse res) {
        Map<String, String[]> map = req.getParameterMap();
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            // The match is on the bracketed array text, so HTML is chosen only when argusErrorHTML
            // appears once with exactly 'true'. 'TRUE', or the parameter sent twice ('[true,
            // true]'), falls through to JSON.
            if (entry.getKey().equals("argusErrorHTML") && Arrays.toString(entry.getValue()).equals("[true]")) {
                // The content type is set only on this path; the JSON path leaves it as the caller
                // set it.
                res.setContentType("text/html; charset=utf-8");
                return getHTMLMessage(code, error.getMessage(), error.getToString());
            }
        }
        return new GsonBuilder().create().toJson(error);
    }

}
