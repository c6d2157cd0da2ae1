/*
 * Exposes the bank-slip panel under api/painelboletos as JSON endpoints that hand each request to
 * a service. The read endpoints for slips, accounts, return files and remittances pass their query
 * values straight through to BoletoService, ContaService, RetornoService or RemessaService. The
 * endpoints that upload a return file, download remittance files or build them first resolve a
 * Configuracaoboleto. To do that they require a BoletoInterface bean, ask the optional
 * EmpresaFinanceiroInterface for the company id of the request, and pass both the configuration
 * and that id on.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.interfaces.BoletoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.service.BoletoService;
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
@RequestMapping("api/painelboletos")
public class PainelBoletosWSController {

    @Autowired
    private ContaService contaService;

    @Autowired
    private RetornoService retornoService;

    @Autowired
    private RemessaService remessaService;

    @Autowired
    private BoletoService boletoService;

    /**
     * With required = false, Spring leaves this null when no implementation exists. Every endpoint
     * that needs the slip configuration then fails with a RuntimeException before it reaches a
     * service.
     */
    @Autowired(required = false)
    private BoletoInterface boletoInterface;

    /**
     * Optional bean that maps a request to a company id. When no such bean exists, the endpoints
     * below work with a null company id.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    @RequestMapping(method = RequestMethod.GET, value = "boletos")
    public Map consultarBoletos(@RequestParam Integer id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        // id and page are required query parameters, so Spring rejects a request that lacks either
        // one before this method runs.
        return boletoService.consultarBoletosConta(id, page, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "all/conta")
    public Map consultarContas(HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.consultarTodasContas(resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/retorno/upload")
    public Map uploadRetorno(@RequestParam("idConta") Integer idConta, HttpServletRequest request, @RequestParam("file") MultipartFile file) {

        // This check comes first, so a missing bean fails before any company lookup or file
        // processing starts.
        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }

        Integer idEmpresa = null;

        // Without the company bean, idEmpresa stays null, and that null goes to both the
        // configuration lookup and the upload service.
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);

        // The service receives the same company id that was used to fetch the configuration.
        return retornoService.uploadRetorno(config, idConta, request, file, idEmpresa);
    }

    @RequestMapping(method = RequestMethod.GET, value = "retornos")
    public Map consultarRetornos(@RequestParam int idConta, @RequestParam int page, HttpServletResponse response, HttpServletRequest request) {
        return retornoService.consultarRetornos(idConta, page, response, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "remessas")
    public Map consultarRemessas(@RequestParam Integer id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        return remessaService.consultarRemessas(id, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "remessa/boletos/{id}")
    public Map dadosRemessa(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return remessaService.detalhesRemessa(id, request, resposta);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "remessa/enviado")
    public Map definirEnviada(@RequestBody String body, HttpServletResponse response, HttpServletRequest request) {
        // The body is passed on as raw text, so RemessaService does all parsing and validation of
        // which remittances to mark.
        return remessaService.definirEnviada(body, response, request);
    }

    /**
     * This method returns nothing, so any file output has to be written by the service through the
     * response object it receives.
     */
    @RequestMapping(method = RequestMethod.GET, value = "remessa/download")
    @Transactional(propagation = Propagation.REQUIRED)
    public void baixarArquivosRemessa(@RequestParam Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }

        Integer idEmpresa = null;

        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);

        remessaService.retornarArquivoRemessa(config, id, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "remessa/gerar")
    @Transactional(propagation = Propagation.REQUIRED)
    public void gerarArquivosRemessa(@RequestParam String id, HttpServletResponse resposta, HttpServletRequest request) {

        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }

        Integer idEmpresa = null;

        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        // This is the same configuration lookup as in the upload and download endpoints, and all
        // three copies must stay in step if the way the company is found changes.
        Configuracaoboleto config = boletoInterface.getConfiguracaoBoleto(idEmpresa);

        remessaService.gerarArquivosRemessa(config, id, request, resposta);
    }
}
