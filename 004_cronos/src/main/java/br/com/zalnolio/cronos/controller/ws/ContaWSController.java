/*
 * Maps account, transfer, return-file and remittance-file endpoints onto ContaService,
 * RetornoService and RemessaService, mostly passing the request data through unchanged. Three
 * handlers touch bank files: return upload, remittance download and remittance generation. Each of
 * them first requires a BoletoInterface bean and resolves the company id through the optional
 * EmpresaFinanceiroInterface. It then fetches that company's boleto settings and hands them to the
 * service exactly as getConfiguracaoBoleto returns them.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.interfaces.BoletoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.service.ContaService;
import br.com.zalnolio.cronos.service.RemessaService;
import br.com.zalnolio.cronos.service.RetornoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ContaWSController {

    @Autowired
    private ContaService contaService;
    @Autowired
    private RetornoService retornoService;
    @Autowired
    private RemessaService remessaService;
    
    /**
     * Optional. When it is missing, the upload, download and generate handlers throw before
     * calling any service; the other handlers do not use it.
     */
    @Autowired(required = false)
    private BoletoInterface boletoInterface;
    /**
     * Optional. Without it, the company id is null for every call that takes one.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    @RequestMapping(method = RequestMethod.POST, value = "api/modificarconta")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.cadastrarConta(body, resposta, request);
    }

    /**
     * Both URLs reach this one handler. page is a required int, so a missing or non-numeric value
     * fails binding before the service runs.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"api/conta/id", "api/conta/nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.consultarConta(search, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/conta/{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.detalhesConta(id, resposta, request);
    }

    /**
     * Shares its path with deletar below; the HTTP method, POST or DELETE, decides between
     * updating and deleting.
     */
    @RequestMapping(value = "api/modificarconta/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.atualizarConta(body, request);
    }

    /**
     * The id arrives as a String and is handed to the service unconverted.
     */
    @RequestMapping(value = "api/modificarconta/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.deletarConta(id, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/conta/conta")
    public Map typeaheadConta(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.typeaheadConta(search, searchExtra, resposta, request);
    }

    /**
     * REQUIRED propagation joins an open transaction or starts one, so the writes the service
     * makes for the transfer commit or roll back together.
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/transferenciaconta/transferir")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map transferencia(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.realizarTransferencia(body, request);
    }
    
    
    /**
     * Multipart upload in which idConta and file are required parameters. The default propagation
     * here is REQUIRED, the same as on the handlers that name it.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/conta/retorno/upload")
    public Map uploadRetorno(@RequestParam("idConta") Integer idConta, HttpServletRequest request, @RequestParam("file") MultipartFile file) {

        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        
        // The company id is passed alongside the settings, so the service receives both.
        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);

        return retornoService.uploadRetorno(config, idConta, request, file, idEmpresa);
    }

    /**
     * idConta and page are primitive ints, so both must be present and numeric.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/conta/retornos")
    public Map consultarRetornos(@RequestParam int idConta, @RequestParam int page, HttpServletResponse response, HttpServletRequest request) {

        return retornoService.consultarRetornos(idConta, page, response, request);
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "api/conta/remessas")
    public Map consultarRemessas(@RequestParam Integer id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        return remessaService.consultarRemessas(id, page, resposta, request);
    }
    
     /**
      * The body reaches the service as a raw string; the service receives it unparsed.
      */
     @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/conta/remessa/enviado")
    public Map definirEnviada(@RequestBody String body, HttpServletResponse response, HttpServletRequest request){
        return remessaService.definirEnviada(body, response, request);
    }
    
    /**
     * Returns void and passes the response on, so Spring leaves writing the response body to the
     * service.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/conta/remessa/download")
    @Transactional(propagation = Propagation.REQUIRED)
    public void baixarArquivosRemessa(@RequestParam Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }
        
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        
        // Settings are fetched on every request, so changes saved through the settings endpoint
        // apply to the next download.
        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);
        remessaService.retornarArquivoRemessa(config, id, resposta);
    }
    
    /**
     * A GET that produces remittance files. The id is a String, and output goes through the
     * response handed to the service, as in the download handler.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/conta/remessa/gerar")
    @Transactional(propagation = Propagation.REQUIRED)
    public void gerarArquivosRemessa(@RequestParam String id, HttpServletResponse resposta, HttpServletRequest request) {
        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }
        
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        
        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);
        remessaService.gerarArquivosRemessa(config, id, request, resposta);
    }
    
}
