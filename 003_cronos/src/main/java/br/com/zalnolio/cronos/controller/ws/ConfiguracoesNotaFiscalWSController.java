/*
 * Exposes REST endpoints under api/configuracoes/notafiscal for reading and saving the company's
 * invoice settings, uploading or choosing a certificate, serving and uploading a logo, and sending
 * a numbering-voiding (inutilização) request. Each handler first resolves a company id through the
 * optional EmpresaNotaFiscalInterface bean. It then asks NotaFiscalInterface for the
 * invoice-service user and password tied to that id and request, and hands them to
 * NotaFiscalService or NotaFiscalConnectionService. When the optional bean is absent the id stays
 * null, except in getEmpresa, which falls back to the current company's person id. Saving settings
 * also notifies the optional ConfiguracoesNotaFiscalInterface bean.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.dto.InutilizacaoNumeracaoNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.ConfiguracoesNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.NotaFiscalConnectionService;
import br.com.zalnolio.cronos.service.NotaFiscalService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ConfiguracoesNotaFiscalWSController {

    @Autowired private NotaFiscalConnectionService notaService;
    @Autowired private EmpresaService empresaService;
    @Autowired private LogService logService;
    @Autowired private NotaFiscalService notaFiscalService;
    @Autowired private NotaFiscalInterface notafiscalInterface;
    /**
     * Optional bean: when no implementation is registered it stays null, and the handlers resolve
     * no company id from the request.
     */
    @Autowired(required = false) private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
    /**
     * Optional listener told after settings are saved; it is skipped when no bean exists.
     */
    @Autowired(required = false) private ConfiguracoesNotaFiscalInterface configuracoesNotaFiscalInterface;

    @RequestMapping(method = RequestMethod.GET, value = "api/configuracoes/notafiscal/informacoes")
    public EmpresaContratanteDTO getEmpresa(HttpServletRequest request){
        Integer idEmpresa = null;
        // With the optional bean, the id comes from the request; without it, the single company
        // from EmpresaService is used through its person id.
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        else
            idEmpresa = empresaService.getEmpresa().getPessoaidPessoa();

        // The id and the credentials resolved for it are all passed on, so the details come from
        // that company's invoice account.
        return notaFiscalService.detalhesEmpresa(notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null), idEmpresa, request);
    }

    /**
     * The settings update, the log entry and the listener call all run inside one Spring
     * transaction.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/configuracoes/notafiscal")
    public Map setEmpresa(@RequestBody EmpresaContratanteDTO empresa, HttpServletRequest request){
        Integer idEmpresa = null;
        // Unlike getEmpresa there is no fallback here, so the id stays null when the optional bean
        // is absent.
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        notaService.setEmpresaDetails(empresa,
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
        Map resposta = new HashMap();
        resposta.put("message", "Configurações da Nota Fiscal Salvas com Sucesso.");
        // The log is written only after setEmpresaDetails returns, so an exception there skips
        // both the log and the listener.
        logService.registrarLogEspecifico("Atualizou as configurações da nota fiscal", "Configurações Nota Fiscal", request);
        if(configuracoesNotaFiscalInterface != null)
            configuracoesNotaFiscalInterface.configuracaoEmpresaAtualizada(empresa, idEmpresa);
        return resposta;
    }

    @RequestMapping(method = RequestMethod.POST, value = "api/configuracoes/notafiscal/certificado/upload")
    public Map uploadCertificado(HttpServletRequest request, @RequestParam("file") MultipartFile file, HttpSession session){
        Integer idEmpresa = null;
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        // A null second argument marks this as a plain file upload, while definirCertificado sends
        // its body text to the same service method.
        return notaFiscalService.uploadCertificado(file, null, request,
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
    }

    @RequestMapping(method = RequestMethod.POST, value = "api/configuracoes/notafiscal/certificado/definir")
    public Map definirCertificado(HttpServletRequest request,
                                  @RequestParam(name = "file", required = false) MultipartFile file, @RequestParam String body,
                                  HttpSession session){
        Integer idEmpresa = null;
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        // Same service call as uploadCertificado, but here the file part may be absent (null) and
        // body carries the extra data.
        return notaFiscalService.uploadCertificado(file, body, request,
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/configuracoes/notafiscal/public/logo")
    public void getLogo(HttpServletResponse response, @RequestParam String token,HttpServletRequest request){
        Integer idEmpresa = null;
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        // The logo is fetched with the credentials resolved from the request and written straight
        // to the response body, so nothing is returned.
        byte[] logo = notaService.getLogo(notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null) );
        try {
            // try-with-resources closes the stream after the flush, and any IOException from the
            // write is rethrown as ConnectionException.
            try (ServletOutputStream stream = response.getOutputStream()) {
                stream.write(logo);
                stream.flush();
            }
        } catch (IOException ex) {
            throw new ConnectionException("Erro ao enviar o arquivo.", ex);
        }
    }

    @RequestMapping(method = RequestMethod.POST, value = "api/configuracoes/notafiscal/logo/upload")
    public Map uploadLogo(HttpServletRequest request, @RequestParam("file") MultipartFile file){
        Integer idEmpresa = null;
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        return notaFiscalService.uploadLogo(file, request,
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
    }

    /**
     * Fills state and CNPJ on the client's DTO from the company record before sending it.
     */
    @Transactional(readOnly = true)
    @RequestMapping(method = RequestMethod.POST, value = "api/configuracoes/notafiscal/numeracao/inutilizar")
    public String enviarInutilizacao(@RequestBody InutilizacaoNumeracaoNotaFiscalDTO body,
                                     HttpServletRequest request){

        Integer idEmpresa = null;
        if(empresaNotaFiscalInterface != null)
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);

        Empresacontratante empresa = notafiscalInterface
                .getEmpresaContratante(idEmpresa, request);

        // A missing company raises a plain RuntimeException, whereas a missing address below
        // raises PreCondicaoException.
        if(empresa == null)
            throw new RuntimeException("É necessario uma empresa para emitir a numeração.");

        Endereco end = null;
        // Only the first address in the list is used, and both a null list and an empty list lead
        // to the exception.
        if(empresa.getPessoa().getEnderecoList() != null &&
                !empresa.getPessoa().getEnderecoList().isEmpty())
            end = empresa.getPessoa().getEnderecoList().get(0);
        if(end== null)
            throw new PreCondicaoException("A empresa precisa de ao menos um endereço " +
                    "cadastrado para inutilizar uma numeração.");

        // These setters overwrite whatever the client sent for state and CNPJ, taking them from
        // the first address and the company's legal-entity record.
        body.setEstado(end.getEstado());
        body.setCnpj(empresa.getPessoa().getPessoajuridica().getCnpj());

        // The returned string is the service's response, passed to the client unchanged.
        return notaService.enviarInutilizacaoNumeracao(body,
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
    }

}
