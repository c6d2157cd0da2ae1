/*
 * Spring service that passes fiscal-note (NF-e) operations to NotaFiscalConnectionService and
 * writes the outcome into the servlet response. Most operations come in two forms: when both login
 * and senha are null the call is made on behalf of the incoming HttpServletRequest, otherwise with
 * those explicit credentials. Text results copy the remote RespostaHTTP status onto the response
 * and return its body, while files (XML, DANFE PDF, ZIP) go through enviarArquivo, which sets
 * content type and file name and streams the bytes. TokenService issues and reads JWTs guarding
 * the ZIP download, the Cronos NFe check and the company logo, and SPED requests are parsed here
 * and filled in by SPEDNotaFiscalService before the remote call.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.auxiliar.dto.SpedRequestDTO;
import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class NotaFiscalService {
    /**
     * Despite its name this field holds the connection service; every remote fetch, search, file
     * and configuration call below goes through it.
     */
    @Autowired
    private NotaFiscalConnectionService notaFiscalService;

    @Autowired
    private TokenService tokenService;
    
        @Autowired
    private LogService logService;

    @Autowired
    private SPEDNotaFiscalService spedService;
    
    @Autowired
    private JsonConversor conversor;

    /**
     * Keys matched by the switch in enviarArquivo to choose content type and file extension.
     */
    private static final String PDF_FILE = "pdf";
    private static final String XML_FILE = "xml";
    private static final String ZIP_FILE = "zip";

    /**
     * Builds a single-entry map whose "token" value is a ready-to-use Bearer header value, made by
     * getJWTValido with 30000L and an empty information string.
     */
    public Map getToken() {
        Map mapa = new HashMap();
        mapa.put("token", "Bearer " + tokenService.getJWTValido(new Long(30000l), ""));
        return mapa;
    }

    /**
     * Request-based form; passes null credentials so getDetalhes takes the request path.
     */
    public String detalhes(int id, HttpServletResponse resposta, HttpServletRequest request) {
        return getDetalhes(id, resposta, null, null, request);
    }

    public String detalhes(int id, HttpServletResponse resposta, String login, String senha, HttpServletRequest request) {
        return getDetalhes(id, resposta, login, senha, request);
    }

    /**
     * Only when login and senha are both null is the request path used; if just one of them is
     * null the credential overload still runs and receives that null. The remote status is copied
     * onto the response before the body is returned, so callers must not overwrite it.
     */
    private String getDetalhes(int id, HttpServletResponse resposta, String login, String senha, HttpServletRequest request) {
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.notaDetail(id, request);
        else
            responseDTO = notaFiscalService.notaDetail(id, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }

    /**
     * Request-based form of the note search; forwards null login and senha.
     */
    public String consultarNotas(String entredatasfinal, String entredatasinicial, String chave, String tipodedocumento,
        String finalidadedaemissao, String ambiente, String id, String notasimportadas, String tipodeoperacao, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return getNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, resposta, request, null, null);
    }

    public String consultarNotas(String entredatasfinal, String entredatasinicial, String chave, String tipodedocumento,
        String finalidadedaemissao, String ambiente, String id, String notasimportadas, String tipodeoperacao, int page, HttpServletResponse resposta, HttpServletRequest request, String login, String senha) {
        return getNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, resposta, request, login, senha);
    }

    private String getNotas(String entredatasfinal, String entredatasinicial, String chave, String tipodedocumento,
        String finalidadedaemissao, String ambiente, String id, String notasimportadas, String tipodeoperacao, int page,
        HttpServletResponse resposta, HttpServletRequest request, String login, String senha) {
        // type is never assigned, so both searchNotas overloads always receive null for it.
        String type = null;
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.searchNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, type, request);
        else
            responseDTO = notaFiscalService.searchNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, type, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }

    /**
     * Shortest form: passes a null page and null credentials, which then go through the next
     * overload and pick up carregarPagamento true, ordem "asc" and ultimasNotas false.
     */
    public String listaNotasImpressao(String ambiente, String tipo, String data,
                                 String dataFinal, int mes, int ano,
                                 boolean carregarEventos, boolean carregarNaoAutorizadas,
                                 boolean carregarCanceladas, boolean apenasCanceladas, HttpServletResponse resposta, HttpServletRequest request) {
        return listaNotasImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas,
            apenasCanceladas, null, resposta, request, null, null);
    }

    /**
     * Fills in the defaults carregarPagamento true, ordem "asc" and ultimasNotas false, then
     * forwards to the full form with the given credentials.
     */
    public String listaNotasImpressao(String ambiente, String tipo, String data,
                                      String dataFinal, int mes, int ano,
                                      boolean carregarEventos, boolean carregarNaoAutorizadas,
                                      boolean carregarCanceladas, boolean apenasCanceladas,
                                      Integer page, HttpServletResponse resposta, HttpServletRequest request,
                                      String login, String senha) {
        return listaNotasImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas,
            carregarCanceladas, apenasCanceladas, page, true, "asc", false, resposta, request, login, senha);
    }

    /**
     * Lets request-based callers choose carregarPagamento and ordem; ultimasNotas is fixed to
     * false and the credentials to null.
     */
    public String listaNotasImpressao(String ambiente, String tipo, String data,
                                      String dataFinal, int mes, int ano,
                                      boolean carregarEventos, boolean carregarNaoAutorizadas,
                                      boolean carregarCanceladas, boolean apenasCanceladas,
                                      Integer page, boolean carregarPagamento, String ordem,
                                      HttpServletResponse resposta, HttpServletRequest request) {
        return listaNotasImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas,
            carregarCanceladas, apenasCanceladas, page, carregarPagamento, ordem, false, resposta, request, null, null);
    }

    /**
     * Full form. ultimasNotas reaches only the credential overload of listaImpressao; the request
     * path has no parameter for it, so it is dropped there.
     */
    public String listaNotasImpressao(String ambiente, String tipo, String data,
        String dataFinal, int mes, int ano,
        boolean carregarEventos, boolean carregarNaoAutorizadas,
        boolean carregarCanceladas, boolean apenasCanceladas,
        Integer page, boolean carregarPagamento, String ordem, boolean ultimasNotas,
        HttpServletResponse resposta, HttpServletRequest request, String login, String senha) {
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano,
                carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, carregarPagamento, ordem, request);
        else
            responseDTO = notaFiscalService.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano,
                carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, carregarPagamento, ordem,
                ultimasNotas, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }
    
    /**
     * Product listing for printing, same routing as the note listing: the request path is taken
     * only when both credentials are null, and the remote status is copied to the response.
     */
    public String listaProdutosImpressao(String ambiente, String tipo, String data,
        String dataFinal, int mes, int ano,
        boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, Integer page,
        String ordem, HttpServletResponse resposta, HttpServletRequest request, String login, String senha){
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.listaProdutosImpressao(ambiente, tipo, data, dataFinal, mes, ano,
                    carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, ordem, request);
        else
            responseDTO = notaFiscalService.listaProdutosImpressao(ambiente, tipo, data, dataFinal, mes, ano,
                    carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, ordem, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }

    /**
     * Request-based form; the credentials are null so the detail is fetched with the request.
     */
    public void sendXMLFile(Integer idNota, HttpServletResponse resposta, HttpServletRequest request) {
        sendXMLFile(idNota, resposta, null, null, request);
    }

    /**
     * Fetches the note detail as JSON and serves one of its XML fields as nota_fiscal.xml.
     * org.json getString throws if a key is absent or not a string, so both xmlResposta and
     * xmlEnvio must be present.
     */
    public void sendXMLFile(Integer idNota, HttpServletResponse resposta, String login, String senha, HttpServletRequest request) {
        JSONObject objNota;
        if (login == null && senha == null)
            objNota = new JSONObject(notaFiscalService.notaDetail(idNota, request).getResponse());
        else {
            String response = notaFiscalService.notaDetail(idNota, login, senha).getResponse();
            objNota = new JSONObject(response);
        }
        String xml;
        // An empty xmlResposta falls back to xmlEnvio; any non-empty xmlResposta wins.
        if (objNota.getString("xmlResposta").equals(""))
            xml = objNota.getString("xmlEnvio");
        else
            xml = objNota.getString("xmlResposta");
        // The XML is encoded as UTF-8, the encoding NF-e documents declare, so the bytes served
        // do not depend on the JVM's default encoding.
        enviarArquivo(xml.getBytes(StandardCharsets.UTF_8), "nota_fiscal", resposta, XML_FILE);
    }

    /**
     * Request-based form of the DTO variant, forwarding null login and senha.
     */
    public void sendXMLFile(NotaFiscalDTO notaDTO, HttpServletResponse resposta, String tipo, HttpServletRequest request) {
        sendXMLFile(notaDTO, resposta, tipo, null, null, request);
    }

    /**
     * Asks the connection service to build the XML from the given DTO and tipo, then serves it as
     * nota_fiscal.xml encoded as UTF-8.
     */
    public void sendXMLFile(NotaFiscalDTO notaDTO, HttpServletResponse resposta, String tipo, String login, String senha, HttpServletRequest request) {
        String xml;
        if (login == null && senha == null)
            xml = notaFiscalService.xmlNota(notaDTO, tipo, request).getXml();
        else
            xml = notaFiscalService.xmlNota(notaDTO, tipo, login, senha).getXml();
        enviarArquivo(xml.getBytes(StandardCharsets.UTF_8), "nota_fiscal", resposta, XML_FILE);
    }

    /**
     * Fetches the DANFE bytes for the note and streams them as danfe.pdf.
     */
    public void sendDANFE(int idNota, HttpServletResponse resposta, String tipo, String login, String senha, HttpServletRequest request) {
        byte[] arquivo;
        if (login == null && senha == null)
            arquivo = notaFiscalService.getDanfe(idNota, tipo, request);
        else
            arquivo = notaFiscalService.getDanfe(idNota, tipo, login, senha);
        enviarArquivo(arquivo, "danfe", resposta, PDF_FILE);
    }

    /**
     * Writes the PDF to the response rather than returning it; it only forwards to sendDANFE with
     * null credentials.
     */
    public void getDANFE(int idNota, HttpServletResponse resposta, String tipo, HttpServletRequest request) {
        sendDANFE(idNota, resposta, tipo, null, null, request);
    }

    /**
     * The decoded information is discarded; the call serves only to validate the token. Only an
     * expired token is turned into a PreCondicaoException, and any other exception from
     * getInformacaoToken propagates unchanged.
     */
    private void verificarToken(String token) {
        try {
            tokenService.getInformacaoToken(token);
        } catch(ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da NEXOR.");
        }
    }

    /**
     * Headers are set after obtaining the stream but before the first write, while the response is
     * not yet committed, so they still take effect. An unknown tipo leaves the content type and
     * disposition unset but still writes the bytes. try-with-resources closes the stream after the
     * flush, and an IOException becomes a ConnectionException.
     */
    private void enviarArquivo(byte[] arquivo, String fileName, HttpServletResponse resposta, String tipo) {
        try (ServletOutputStream responseStream = resposta.getOutputStream()){
            // A null tipo would throw NullPointerException here; every caller in this class passes
            // one of the three constants.
            switch(tipo) {
                case PDF_FILE:
                    resposta.setContentType("application/pdf");
                    resposta.setHeader("Content-Disposition", "filename=" + fileName + ".pdf");
                    break;
                case XML_FILE:
                    resposta.setContentType("text/xml");
                    resposta.setHeader("Content-Disposition", "filename=" + fileName + ".xml");
                    break;
                case ZIP_FILE:
                    resposta.setContentType("application/zip");
                    resposta.setHeader("Content-Disposition", "filename=" + fileName + ".zip");
                    break;
            }
            
            responseStream.write(arquivo);
            responseStream.flush();
        } catch (IOException ex) {
            throw new ConnectionException("Erro ao enviar o arquivo.", ex);
        }
    }

    /**
     * Only the loginToken/senhaToken pair of the configuration issues a token; any other pair
     * returns silently with no Authorization header and no error. A null login or senha throws
     * NullPointerException. The token is made with the subject "AUTNFE", which
     * verificarTokenCronosNFe later demands.
     */
    public void getTokenCronosNFe(String login, String senha, HttpServletResponse response) {
        if (!login.equals(notaFiscalService.getConfiguration().getLoginToken()) || !senha.equals(notaFiscalService.getConfiguration().getSenhaToken()))
            return;
        response.setHeader("Authorization", "Bearer " + tokenService.getJWTValido(new Long(30000l), "AUTNFE"));
    }

    /**
     * A token passes only when its information equals "AUTNFE", the subject getTokenCronosNFe puts
     * in. The PreCondicaoException for a mismatch is not caught by the catch below, since only
     * ExpiredJwtException is; a null information value would throw NullPointerException.
     */
    public void verificarTokenCronosNFe(String token) {
        try {
            String info = tokenService.getInformacaoToken(token);
            if (!info.equals("AUTNFE"))
                throw new PreCondicaoException("Token inválido.");
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou.");
        }
    }

    /**
     * Validates the token first, so an expired token stops the call before any ZIP is built
     * remotely; the archive name comes from getNomeArquivoZIP.
     */
    public void sendZipXMLFile(String ambiente, String tipo, String data,
     String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas,
     boolean carregarCanceladas, HttpServletResponse resposta, String token, HttpServletRequest request) {
        verificarToken(token);
        enviarArquivo(notaFiscalService.getZipXMLFile(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas,
            carregarCanceladas, request), getNomeArquivoZIP(ambiente, tipo, data, dataFinal, mes, ano), resposta, ZIP_FILE);
    }
    
    /**
     * Same as the request-based form but fetches the ZIP with login and senha.
     */
    public void sendZipXMLFile(String ambiente, String tipo, String data,
     String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas,
     boolean carregarCanceladas, HttpServletResponse resposta, String token, String login, String senha) {
        verificarToken(token);
        enviarArquivo(notaFiscalService.getZipXMLFile(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas,
            carregarCanceladas, login, senha), getNomeArquivoZIP(ambiente, tipo, data, dataFinal, mes, ano), resposta, ZIP_FILE);
    }
    
    /**
     * Builds the ZIP name from the period type; ambiente "1" gives PRODUCAO and any other value,
     * null included, gives HOMOLOGACAO. Mensal gives ano_mes_suffix; Diario turns slashes in data
     * into dashes, so "a/b/c" with ambiente "1" gives a-b-c_PRODUCAO; EntreDatas turns slashes,
     * colons and spaces of both dates into dashes and joins them with a double underscore, as in
     * "a/b c:d" and "e/f" giving a-b-c-d__e-f_suffix. Any other tipo falls back to the monthly
     * form, and a null tipo throws NullPointerException.
     */
    private String getNomeArquivoZIP(String ambiente, String tipo, String data,
        String dataFinal, int mes, int ano) {
        if (tipo.equals("Mensal"))
            return ano + "_" + mes + "_" + ("1".equals(ambiente)? "PRODUCAO" : "HOMOLOGACAO");
        else if (tipo.equals("Diario"))
            return data.replaceAll("/", "-") + "_" + ("1".equals(ambiente) ? "PRODUCAO" : "HOMOLOGACAO");
        else if (tipo.equals("EntreDatas"))
            return data.replaceAll("/", "-").replaceAll(":", "-").replace(" ", "-") + "__" +
             dataFinal.replaceAll("/", "-").replaceAll(":", "-").replace(" ","-") + "_" + ("1".equals(ambiente) ? "PRODUCAO" : "HOMOLOGACAO");
        else
            return ano + "_" + mes + "_" + ("1".equals(ambiente) ? "PRODUCAO" : "HOMOLOGACAO");
    }

    public EmpresaContratanteDTO detalhesEmpresa(Integer idEmpresa, HttpServletRequest request) {
        return detalhesEmpresa(null, null, idEmpresa, request);
    }

    /**
     * Unlike the other methods, the credential path is taken only when both login and senha are
     * non-null, so a single null credential falls to the request path. The returned DTO gets a
     * logo token carrying idEmpresa, made with 1200000L, which getIdEmpresa can later read back.
     */
    public EmpresaContratanteDTO detalhesEmpresa(String login, String senha, Integer idEmpresa, HttpServletRequest request) {
        EmpresaContratanteDTO empresaDTO;
        if ((login != null && senha != null))
            empresaDTO = notaFiscalService.getEmpresaDetails(login, senha);
        else
            empresaDTO = notaFiscalService.getEmpresaDetails(request);
        empresaDTO.setTokenLogo(tokenService.getJWTValido(new Long(1200000l), idEmpresa));
        return empresaDTO;
    }

    /**
     * Reads the token's information and parses it as the company id. A non-numeric or null value
     * makes parseInt throw NumberFormatException, reported as a PreCondicaoException like expiry;
     * other token errors propagate.
     */
    public Integer getIdEmpresa(String token) {
        Integer idEmpresa = null;
        try {
            String info = tokenService.getInformacaoToken(token);
            idEmpresa = Integer.parseInt(info);
        } catch(ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou.");
        } catch(NumberFormatException ex) {
            throw new PreCondicaoException("Erro ao recuperar informação do token.");
        }
        return idEmpresa;
    }

    public Map uploadCertificado(MultipartFile file, String body, HttpServletRequest request) {
        return uploadCertificado(file, body, request, null, null);
    }

    /**
     * Rejects the upload only when there is no body and the file is empty; with a body present the
     * file may be null and then null bytes are sent. Without a body the bytes are stored with
     * setCertificadoEmpresaFile, with one they go to definirCertificadoEmpresaFile together with
     * the body. A null file with a null body throws NullPointerException at the isEmpty check.
     */
    public Map uploadCertificado(MultipartFile file, String body, HttpServletRequest request, String usuario, String senha) {
        if (body == null && file.isEmpty()) {
            throw new PreCondicaoException("Arquivo Vazio");
        }
        try {
            if (usuario != null && senha != null) {
                if (body == null)
                    notaFiscalService.setCertificadoEmpresaFile(FileCopyUtils.copyToByteArray(file.getInputStream()), usuario, senha);
                else
                    notaFiscalService.definirCertificadoEmpresaFile(file == null ? null : FileCopyUtils.copyToByteArray(file.getInputStream()), body, usuario, senha);
            } else {
                if (body == null)
                    notaFiscalService.setCertificadoEmpresaFile(FileCopyUtils.copyToByteArray(file.getInputStream()), request);
                else
                    notaFiscalService.definirCertificadoEmpresaFile(file == null ? null : FileCopyUtils.copyToByteArray(file.getInputStream()), body, request);
            }
        } catch (IOException ex) {
            throw new PreCondicaoException("Erro ao converter arquivo", ex);
        }
        // Reached only if the remote call succeeded, so a failed upload writes no log entry. The
        // log is always written with the request, even on the credential path.
        Map resposta = new HashMap();

        logService.registrarLogEspecifico("Atualizou o certificado nota fiscal", "Configurações Nota Fiscal", request);

        resposta.put("message", "O arquivo do certificado foi configurado.");
        return resposta;
    }

    public Map uploadLogo(MultipartFile file, HttpServletRequest request) {
        return uploadLogo(file, request, null, null);
    }

    /**
     * The extension passed on is the original file name from its last dot onward, so "logo.png"
     * gives ".png"; a name without a dot makes lastIndexOf return -1 and substring throw
     * StringIndexOutOfBoundsException. An empty file is rejected before any remote call or log.
     */
    public Map uploadLogo(MultipartFile file, HttpServletRequest request, String usuario, String senha) {
        if (!file.isEmpty()) {
            try {
                if (usuario != null && senha != null)
                    notaFiscalService.setLogoEmpresaFile(FileCopyUtils.copyToByteArray(file.getInputStream()), file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".")), usuario, senha);
                else
                    notaFiscalService.setLogoEmpresaFile(FileCopyUtils.copyToByteArray(file.getInputStream()), file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".")), request);
            } catch (IOException ex) {
                throw new PreCondicaoException("Erro ao converter arquivo", ex);
            }

            Map resposta = new HashMap();
            resposta.put("message", "A imagem da logomarca foi configurada.");

            logService.registrarLogEspecifico("Atualizou a logomarca da nota fiscal", "Configurações Nota Fiscal", request);

            return resposta;
        } else {
            throw new PreCondicaoException("Arquivo Vazio");
        }
    }

    /**
     * Request-based form of the manifestation search, forwarding null credentials.
     */
    public String consultarManifestacao(String chave, String tipo, String datainicial, String datafinal, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return consultarManifestacao(chave, tipo, datainicial, datafinal, page, resposta, null, null, request);
    }
    
    /**
     * Same routing as the other searches: request path only when both credentials are null, remote
     * status copied to the response, body returned.
     */
    public String consultarManifestacao(String chave, String tipo, String datainicial, String datafinal, int page, HttpServletResponse resposta,
                                        String login, String senha, HttpServletRequest request) {
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.consultarManifestacao(chave, tipo, datainicial, datafinal, page, request);
        else
            responseDTO = notaFiscalService.consultarManifestacao(chave, tipo, datainicial, datafinal, page, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }
    
    /**
     * Request-based form of the manifestation detail, forwarding null credentials.
     */
    public String detalhesManifestacao(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return detalhesManifestacao(id, resposta, null, null, request);
    }

    public String detalhesManifestacao(Integer id, HttpServletResponse resposta, String login, String senha, HttpServletRequest request) {
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.detalhesManifestacao(id, request);
        else
            responseDTO = notaFiscalService.detalhesManifestacao(id, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }

    /**
     * Parses the body with JsonConversor, then lets spedService fill the request from the company
     * and the raw body; the object it returns replaces the parsed one before the remote SPED call.
     * This is the same preparation preencherDadosSped does, followed by the download.
     */
    public String downloadSPEDEFDIcmsContrib(Empresacontratante empresa, String body, HttpServletResponse resposta, HttpServletRequest request,
                                             String login, String senha) {
        SpedRequestDTO spedRequest = (SpedRequestDTO) conversor.converterObjeto(body, SpedRequestDTO.class);
        spedRequest = spedService.preecherRequestEFDICMSContrib(empresa, spedRequest, body, resposta, request);
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.downloadSPEDEFDIcmsContrib(spedRequest, request);
        else
            responseDTO = notaFiscalService.downloadSPEDEFDIcmsContrib(spedRequest, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }
    
    /**
     * Unlike downloadSPEDEFDIcmsContrib, the body is parsed with a plain Gson instance and sent as
     * is, with no filling by spedService, yet it calls the same remote downloadSPEDEFDIcmsContrib.
     */
    public String enviarSPEDEFDIcmsContrib(String body, HttpServletResponse resposta, HttpServletRequest request,
                                           String login, String senha) {
        Gson gson = new GsonBuilder().create();
        SpedRequestDTO spedRequest = gson.fromJson(body, SpedRequestDTO.class);
        RespostaHTTP responseDTO;
        if (login == null && senha == null)
            responseDTO = notaFiscalService.downloadSPEDEFDIcmsContrib(spedRequest, request);
        else
            responseDTO = notaFiscalService.downloadSPEDEFDIcmsContrib(spedRequest, login, senha);
        resposta.setStatus(responseDTO.getStatus());
        return responseDTO.getResponse();
    }
    
    /**
     * Performs only the parse-and-fill step of downloadSPEDEFDIcmsContrib and returns the filled
     * request without any remote call or change to the response status.
     */
    public SpedRequestDTO preencherDadosSped(Empresacontratante empresa, String body,
                                             HttpServletResponse resposta, HttpServletRequest request) {
        SpedRequestDTO spedRequest = (SpedRequestDTO) conversor.converterObjeto(body, SpedRequestDTO.class);
        spedRequest = spedService.preecherRequestEFDICMSContrib(empresa, spedRequest, body, resposta, request);
        return spedRequest;
    }
}
