/*
 * Serves the SPED fiscal endpoints under api/spedfiscal: generating and sending the efdicmscontrib
 * file, prefilling its request data, and searching NF-e and NFS-e records. The POST handlers take
 * the raw request body as a String and pass it on unparsed. As in the report controller, the
 * company id comes from the optional EmpresaNotaFiscalInterface bean and stays null without it.
 * NotaFiscalInterface then supplies the contracting company, the invoice credentials, or both.
 * Only the NFS-e search skips that lookup and goes to NotaServicoService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.auxiliar.dto.SpedRequestDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.service.NotaFiscalService;
import br.com.zalnolio.cronos.service.NotaServicoService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/spedfiscal")
public class SpedWSController {
	
	@Autowired
	private NotaFiscalService notaFiscalService;
	
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
	
	@Autowired
	private NotaFiscalInterface notafiscalInterface;
	
	@Autowired
	private NotaServicoService service;
		
	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.POST, value = "efdicmscontrib")
	public Map downloadSped(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		// Null when the optional bean is absent, in which case getEmpresaContratante receives
		// null.
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		Empresacontratante empresa = this.notafiscalInterface.getEmpresaContratante(idEmpresa, request);
		// Wraps the generated text under the key "efd" so the endpoint returns a JSON object
		// rather than a bare string.
		Map mapa = new HashMap<>();
		String efd = this.notaFiscalService.downloadSPEDEFDIcmsContrib(empresa, body, resposta, request, this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
		mapa.put("efd", efd);
		return mapa;
	}
	
	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.POST, value = "recuperardados")
	public SpedRequestDTO recuperarDados(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		Empresacontratante empresa = this.notafiscalInterface.getEmpresaContratante(idEmpresa, request);
		// Needs only the company and the body; this endpoint fetches no invoice credentials.
		SpedRequestDTO efd = this.notaFiscalService.preencherDadosSped(empresa, body, resposta, request);
		return efd;
	}
	
	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.POST, value = "enviarefd")
	public Map enviarEFD(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		Map mapa = new HashMap<>();
		// Loads only credentials here, no company object, and wraps the result under "efd" as the
		// download endpoint does.
		String efd = this.notaFiscalService.enviarSPEDEFDIcmsContrib(body, resposta, request, this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
		mapa.put("efd", efd);
		return mapa;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "nfe")
	public String consultarNFe(@RequestParam(required = false) String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		// Passes most filters as null and puts the fixed value "apenas-importadas" in one filter
		// position. Only search, which may be absent, and the required page come from the client.
		return this.notaFiscalService.consultarNotas(null, null, search, null, null, null, null, "apenas-importadas", null, page, resposta, request, this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}
		
	@RequestMapping(method = RequestMethod.GET, value = "nfse")
	public Map consultarNFSe(@RequestParam(required = false) String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
		// Delegates without resolving a company or fetching credentials; search and page are the
		// only client inputs.
		return this.service.consultar(null, null, null, null, null, search, page, resposta, request);
	}


}
