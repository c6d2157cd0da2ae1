/*
 * Talks to the configured server over HTTP for this auxiliary program, sharing one static session
 * token across all calls. Most public methods follow the same pattern. Each builds a URL from the
 * configured software URL plus a path, sends the token as the Authorization header through
 * HTTPURLConnection, and on a 401 or 440 status calls autorizar to log in and then calls itself
 * again with the same arguments. Otherwise the response goes through checkResponse, which turns
 * error statuses into exceptions. The polling call also keeps static counters that decide how
 * often the ARGUS_CHEF order list is requested.
 */
package br.com.zalnolio.cronos.comunicacao;

import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConfiguracaoExceptionEnum;
import br.com.zalnolio.cronos.exception.ConnectionException;
import br.com.zalnolio.cronos.exception.PreCondicaoException;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.service.ImpressaoService;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ConexaoService {

    /**
     * Statuses compared against responses: 401 and 440 trigger a fresh login and a repeat, 403 is
     * let through, 404 and 412 become specific exceptions, and 200 is the only login success.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int LOGIN_TIMEOUT = 440;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int PRE_CONDITION_FAILED = 412;
    private static final int SUCCESS = 200;
    private static final String PATH_AUTORIZAR = "/api/logar";
    private static final String PATH_RETORNO = "/api/pendencia/enviar";
    private static final String URL_UPDATE = "http://files.example/Auxiliar%20impressao/instalador/update/";
    private static final String URL_CONFIG_AUXILIAR = "/api/auxiliar/configauxiliarimpressao";
    private static final String PATH_VERIFICACAO_PEDIDOS = "/api/pedido/cronosauxiliarpedidos";

    /**
     * Sent as the Authorization header on every authenticated call. It starts empty and is
     * replaced only when a login answers 200, so the first call goes out with an empty header
     * value.
     */
    private static String token = "";

    //Indica se a lista de pedidos deve ser solicitada (utilizado na Verificação de Pendências para o ARGUS_CHEF)
    private static boolean comPedidos = true;

    //Contagem de requisições desde a última solicitação da lista de pedidos (utilizado na Verificação de Pendências para o ARGUS_CHEF)
    private static int contagemSolicitarPedidos = 0;

    //Quantidade de Requisições para Atualizar Lista de Pedidos (utilizado na Verificação de Pendências para o ARGUS_CHEF)
    private static int qtdRequisicoesAttListaPedido = 10;
    
    //Data Hora da Ultima Atualização de Lista de Pedidos (utilizado na Verificação de Pendências para o ARGUS_CHEF)
    public static String dataHoraUltimaAtualizacaoPedidos;

    /**
     * Nothing here logs in again, so the next request goes out with an empty Authorization header
     * and reaches autorizar only if the server then answers 401 or 440.
     */
    public static void zerarToken() {
        token = "";
    }

    /**
     * Sends the forced flag, auxiliary UUID and debug flag, and for ARGUS_CHEF also whether the
     * order list is wanted. On 401 or 440 it logs in and repeats with the same flag; otherwise
     * checkResponse rejects error statuses and the response is returned.
     */
    public static RespostaHTTP verificarPendencias(boolean forcada) throws ConfiguracaoException {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        HTTPURLConnection http = new HTTPURLConnection();

        String url = config.getUrlSoftware() + config.getUrlVerificacao();
        if (config.isDebug()) {
            ViewService.printResponseArea("-----Verificando Pendencias (DEBUG) -----", TipoMensagem.INFO);
            ViewService.printResponseArea("URL: " + url, TipoMensagem.INFO);
            ViewService.printResponseArea("Forçado: " + forcada, TipoMensagem.INFO);
        }
        //Verifica se deve ter lista de pedidos.
        if (contagemSolicitarPedidos == qtdRequisicoesAttListaPedido) {
            // The counter starts at 0 and is incremented after every request, retries included. So
            // comPedidos is first true on the eleventh call (count 10); the counter is then reset
            // to 0 and bumped to 1, and the next true comes ten calls later. The initial true of
            // comPedidos is overwritten before its first use.
            comPedidos = true;
            contagemSolicitarPedidos = 0;
        } else {
            comPedidos = false;
        }
        http.get(url)
                .addParam("verificacaoForcada", forcada + "")
                .addParam("uuidAuxiliar", config.getUuidAuxiliar())
                .addParam("debug", config.isDebug() + "")
                .addHeader("Authorization", token);
        // Only ARGUS_CHEF adds extra parameters; every other system falls to the empty default.
        ConfiguracaoEnum.SistemaEnum sistema = ConfiguracaoEnum.SistemaEnum.getEnum(config.getSistema());
        switch (sistema) {
            case ARGUS_CHEF:
                http.addParam("comPedidos", comPedidos + "");
                // This public shared value is only read here and is sent only once something has
                // set it.
                if (!Objects.isNull(dataHoraUltimaAtualizacaoPedidos)) {
                    http.addParam("dataHoraUltimaAtualizacaoPedidos", dataHoraUltimaAtualizacaoPedidos);
                }
                break;
            default:
        }

        RespostaHTTP resposta = http.startRequest();

        if (config.isDebug()) {
            ViewService.printResponseArea("Status Resposta: " + resposta.getStatus(), TipoMensagem.INFO);
            ViewService.printResponseArea("Resposta: " + resposta.getResponse(), TipoMensagem.INFO);
            ViewService.printResponseArea("-----------------------------------------", TipoMensagem.INFO);
        }
        //Incrementa a quantidade de Requisições para Solicitar Pedidos
        contagemSolicitarPedidos++;
        // The counter was already incremented for this attempt, so a retry after login counts as
        // another request toward the ten.
        if (isAutorizado(resposta.getStatus())) {
            checkResponse(resposta, url);
            return resposta;
        } else {
            // The repeat runs the whole method again, counter check included. It stops when a
            // response is neither 401 nor 440, or when autorizar throws.
            autorizar(config);
            return verificarPendencias(forcada);
        }
    }

    /**
     * Fetches a file as bytes from the given path, naming the id parameter by system: idPedido for
     * ARGUS_CHEF and id for every other one. File mode fills the bytes only for 200, 201 or 202.
     */
    public static byte[] consultarArquivos(Integer id, Integer idImpressora, String urlPath) throws ConfiguracaoException {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        HTTPURLConnection http = new HTTPURLConnection();
        ConfiguracaoEnum.SistemaEnum sistema;
        // A lookup that throws NullPointerException is reported as missing configuration, while a
        // lookup that returns null asks the user to pick a system. Both cases throw
        // ConfiguracaoException, with different enum codes.
        try {
            sistema = ConfiguracaoEnum.SistemaEnum.getEnum(config.getSistema());
        } catch (NullPointerException e) {
            throw new ConfiguracaoException("Configure o sistema antes do uso.",
                    ConfiguracaoExceptionEnum.FALTA_CONFIGURACAO);
        }
        if (sistema == null) {
            throw new ConfiguracaoException("Selecione o sistema utilizado.",
                    ConfiguracaoExceptionEnum.SELECIONAR_SISTEMA);
        }

        String url = config.getUrlSoftware() + urlPath;
        if (config.isDebug()) {
            ViewService.printResponseArea("-----Consultando Arquivo (DEBUG) -----", TipoMensagem.INFO);
            ViewService.printResponseArea("url: " + url, TipoMensagem.INFO);
            ViewService.printResponseArea("uuidAuxiliar: " + config.getUuidAuxiliar(), TipoMensagem.INFO);
            ViewService.printResponseArea("id: " + id, TipoMensagem.INFO);
            ViewService.printResponseArea("idImpressora: " + idImpressora, TipoMensagem.INFO);
        }

        RespostaHTTP resposta;

        switch (sistema) {
            case ARGUS_CHEF:
                resposta = http.get(url)
                        .addParam("idPedido", id + "")
                        .addParam("idImpressora", idImpressora + "")
                        .addParam("mobile", "false")
                        .addParam("debug", config.isDebug() + "")
                        .addParam("uuidAuxiliar", config.getUuidAuxiliar())
                        .addHeader("Authorization", token)
                        .startRequestFile();
                break;
            default:
                resposta = http.get(url)
                        .addParam("id", id + "")
                        .addParam("idImpressora", idImpressora + "")
                        .addParam("mobile", "false")
                        .addParam("debug", config.isDebug() + "")
                        .addParam("uuidAuxiliar", config.getUuidAuxiliar())
                        .addHeader("Authorization", token)
                        .startRequestFile();
                break;
        }
        if (config.isDebug()) {
            ViewService.printResponseArea("Status Resposta: " + resposta.getStatus(), TipoMensagem.INFO);
            ViewService.printResponseArea("Resposta: " + resposta.getResponse(), TipoMensagem.INFO);
            ViewService.printResponseArea("-----------------------------------------", TipoMensagem.INFO);
        }

        // Same login-and-repeat rule as the polling call, with the same id, printer and path.
        if (isAutorizado(resposta.getStatus())) {
            checkResponse(resposta, url);
            return resposta.getArquivo();
        } else {
            autorizar(config);
            return consultarArquivos(id, idImpressora, urlPath);
        }
    }

    /**
     * Decides only whether to log in again: 401 and 440 give false, and every other status gives
     * true, 403 included. checkResponse also lets 403 through, so a 403 response reaches the
     * caller unchanged.
     */
    private static boolean isAutorizado(int code) {

        switch (code) {
            case UNAUTHORIZED:
                return false;
            case FORBIDDEN:
                return true;
            case LOGIN_TIMEOUT:
                return false;
            default:
                return true;
        }
    }

    /**
     * Logs in and stores the returned token. The body carries user and password, the debug flag,
     * the configuration and printer list under configJSON, and the local IP and host name. The IP
     * and host name are each left empty when their lookup fails.
     */
    private static void autorizar(ConfiguracaoDTO config) {
        HTTPURLConnection httpAutorization = new HTTPURLConnection();
        String ip = "";
        // Connecting a UDP socket sends no packet; it only makes the system choose the local
        // address of the outbound route, which is then read back.
        try {
            final DatagramSocket socket = new DatagramSocket();
            socket.connect(InetAddress.getByName("8.8.8.8"), 10002);
            ip = socket.getLocalAddress().getHostAddress();
        } catch (SocketException ex) {
            ip = "";
        } catch (UnknownHostException ex) {
            ip = "";
        }
        String nomeComputador = "";
        try {
            InetAddress localMachine = InetAddress.getLocalHost();
            nomeComputador = localMachine.getHostName();
        } catch (UnknownHostException ex) {
            nomeComputador = "";
        }
        JSONObject json = new JSONObject();
        json.put("login", config.getUsuario());
        json.put("senha", config.getSenha());
        json.put("debug", config.isDebug());
        JSONObject objConfig = new JSONObject();
        objConfig.put("definicoesImpressoraJSON", config.getDefinicoesImpressoraJSON());
        objConfig.put("nomeVersaoServidor", config.getNomeVersaoServidor());
        objConfig.put("sistema", config.getSistema());
        objConfig.put("urlDownload", config.getUrlDownload());
        objConfig.put("urlSoftware", config.getUrlSoftware());
        objConfig.put("urlVerificacao", config.getUrlVerificacao());
        objConfig.put("usuario", config.getUsuario());
        objConfig.put("uuidAuxiliar", config.getUuidAuxiliar());
        objConfig.put("versao", config.getVersao());
        objConfig.put("versaoServidor", config.getVersaoServidor());
        objConfig.put("impressoras", ImpressaoService.getListaImpressoras());
        // configJSON holds the nested object as text, so the server receives a string field rather
        // than a JSON object.
        json.put("configJSON", objConfig.toString());
        json.put("ip", ip);
        json.put("nomeComputador", nomeComputador);

        String url = config.getUrlSoftware() + PATH_AUTORIZAR;
        if (config.isDebug()) {
            ViewService.printResponseArea("----- AUTORIZANDO (DEBUG) -----", TipoMensagem.INFO);
            ViewService.printResponseArea("URL: " + url, TipoMensagem.INFO);
            ViewService.printResponseArea("Login: " + config.getUsuario(), TipoMensagem.INFO);
        }
        RespostaHTTP respostaAutorizacao = httpAutorization.get(url)
                .setBody(json.toString())
                .setDoOutput(true)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .startRequest();

        if (config.isDebug()) {
            ViewService.printResponseArea("Status Resposta: " + respostaAutorizacao.getStatus(), TipoMensagem.INFO);
            ViewService.printResponseArea("Resposta: " + respostaAutorizacao.getResponse(), TipoMensagem.INFO);
            ViewService.printResponseArea("-----------------------------------------", TipoMensagem.INFO);
        }
        // Only 200 stores a token, taken from the first Authorization response header. 412 means
        // wrong credentials. Other statuses go through checkResponse: one above 300 other than 403
        // throws, and any other leaves the token unchanged. ConfiguracaoException is thrown here
        // without a throws clause, so it is unchecked.
        switch (respostaAutorizacao.getStatus()) {
            case SUCCESS:
                token = respostaAutorizacao.getResponseHeaders().get("Authorization").get(0);
                break;
            case PRE_CONDITION_FAILED:
                throw new ConfiguracaoException("Usuário e senha incorretos.", ConfiguracaoExceptionEnum.USUARIO_SENHA_INCORRETOS);
            default:
                checkResponse(respostaAutorizacao, url);
        }
    }

    /**
     * Only statuses above 300 are examined, so 300 and below always pass silently.
     */
    private static void checkResponse(RespostaHTTP resposta, String url) {
        if (resposta.getStatus() > 300) {
            switch (resposta.getStatus()) {
                case NOT_FOUND:
                    throw new ConnectionException("URL não encontrada. URL : " + url);
                case FORBIDDEN:
                    break;
                case PRE_CONDITION_FAILED:
                    // For 412 the body must parse as JSON with a message field; if it does not,
                    // the JSONException escapes instead of a PreCondicaoException.
                    throw new PreCondicaoException((new JSONObject(resposta.getResponse())).getString("message"));
                default:
                    // A body that is not JSON or lacks message falls back to a text with only code
                    // and URL. For example, a 500 with an HTML body gives "Erro no serviço.
                    // Código: 500. URL : " followed by the URL.
                    try {
                        String message = (new JSONObject(resposta.getResponse())).getString("message");
                        throw new RuntimeException("Erro no serviço. Código: " + resposta.getStatus() + ". Mensagem: " + message + " URL : " + url);
                    } catch (JSONException e) {
                        throw new RuntimeException("Erro no serviço. Código: " + resposta.getStatus() + ". URL : " + url);
                    }
            }
        }
    }

    /**
     * Fetches the auxiliary configuration kept on the server, with no parameters, only the token,
     * and the usual login-and-repeat rule.
     */
    public static RespostaHTTP verificarConfiguracaoServidor() {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();

        HTTPURLConnection http = new HTTPURLConnection();

        String url = config.getUrlSoftware() + URL_CONFIG_AUXILIAR;

        RespostaHTTP resposta = http.get(url)
                .addHeader("Authorization", token)
                .startRequest();

        if (isAutorizado(resposta.getStatus())) {
            checkResponse(resposta, url);
            return resposta;
        } else {
            autorizar(config);
            return verificarConfiguracaoServidor();
        }
    }

    /**
     * Uses file mode with no token, no login retry and no status check, so the caller must inspect
     * the status; bytes exist only for 200, 201 or 202.
     */
    public static RespostaHTTP downloadNewVersion() {
        HTTPURLConnection httpFile = new HTTPURLConnection();

        RespostaHTTP respostaFile = httpFile.get(ConfigurationService.getConfiguration().getUrlDownload()).startRequestFile();

        return respostaFile;
    }
    
    /**
     * Sends only the forced flag and the token, with the usual login-and-repeat rule.
     */
    public static RespostaHTTP verificarPedidos(boolean forcada) throws ConfiguracaoException {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        HTTPURLConnection http = new HTTPURLConnection();

        String url = config.getUrlSoftware() + PATH_VERIFICACAO_PEDIDOS;
        RespostaHTTP resposta = http.get(url)
                .addParam("verificacaoForcada", forcada + "")
                .addHeader("Authorization", token)
                .startRequest();

        if (isAutorizado(resposta.getStatus())) {
            checkResponse(resposta, url);
            return resposta;
        } else {
            autorizar(config);
            return verificarPedidos(forcada);
        }
    }
    
    /**
     * Unlike consultarArquivos, it always names the parameter idPedido, sends no UUID or debug
     * flag and does not check the configured system.
     */
    public static byte[] consultarPedidos(Integer idPedido, Integer idImpressora, String urlPath) throws ConfiguracaoException {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();
        HTTPURLConnection http = new HTTPURLConnection();

        String url = config.getUrlSoftware() + urlPath;
        RespostaHTTP resposta = http.get(url)
                .addParam("idPedido", idPedido + "")
                .addParam("idImpressora", idImpressora + "")
                .addParam("mobile", "false")
                .addHeader("Authorization", token)
                .startRequestFile();

        if (isAutorizado(resposta.getStatus())) {
            checkResponse(resposta, url);
            return resposta.getArquivo();
        } else {
            autorizar(config);
            return consultarPedidos(idPedido, idImpressora, urlPath);
        }
    }
}
