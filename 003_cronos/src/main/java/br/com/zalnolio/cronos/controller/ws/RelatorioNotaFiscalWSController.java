/*
 * Exposes the invoice report REST endpoints under api/notafiscal/relatorio, and each handler
 * passes its filters straight to NotaFiscalService or NotaFiscalConnectionService. Most handlers
 * first get a company id from the optional EmpresaNotaFiscalInterface bean, which stays null when
 * that bean is absent. They then fetch the invoice user and password for that id from
 * NotaFiscalInterface. The token endpoint returns the company id under the key empresaIDPessoa,
 * the same name the public XML download reads as a required parameter, so a client can call token
 * first and pass both values on.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.NotaFiscalConnectionService;
import br.com.zalnolio.cronos.service.NotaFiscalService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/notafiscal/relatorio")
public class RelatorioNotaFiscalWSController {

	@Autowired
	private NotaFiscalService notaFiscalService;

	@Autowired
	private NotaFiscalConnectionService notaService;
	
	@Autowired
	private EmpresaService empresaService;
	
	/**
	 * Optional bean: when no implementation is registered this stays null, so every handler checks
	 * it before use rather than the context failing at startup.
	 */
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

	@Autowired
	private NotaFiscalInterface notafiscalInterface;

	/**
	 * Unlike the other handlers, this one takes the company id from the empresaIDPessoa request
	 * parameter and also requires a token parameter. tipo, data and dataFinal have no annotation,
	 * so Spring binds them as optional parameters that may be null. The method returns void
	 * because the service writes the zip directly to the response.
	 */
	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.GET, value = "public/download/xml")
	public void downloadXML(@RequestParam int empresaIDPessoa, @RequestParam String token, String tipo, String data, String dataFinal, @RequestParam String ambiente, @RequestParam int mes, @RequestParam int ano, @RequestParam boolean carregarEventos, @RequestParam boolean carregarNaoAutorizadas, @RequestParam boolean carregarCanceladas, HttpServletResponse resposta, HttpServletRequest request){
		this.notaFiscalService.sendZipXMLFile(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, resposta, token, this.notafiscalInterface.getUsuarioNotaFiscal(empresaIDPessoa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(empresaIDPessoa, request, null));
	}

	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.GET, value = "/lista")
	public String listaNotas(@RequestParam String ambiente, @RequestParam Integer page, String tipo, String data, String dataFinal, @RequestParam int mes, @RequestParam int ano, @RequestParam boolean carregarEventos, @RequestParam boolean apenasCanceladas, @RequestParam boolean carregarNaoAutorizadas, @RequestParam boolean carregarCanceladas, @RequestParam boolean carregarPagamento, HttpServletResponse resposta, HttpServletRequest request) {
		// Stays null when no EmpresaNotaFiscalInterface bean exists, and that null is what the
		// credential lookups receive.
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		// The literal "asc" and false are fixed arguments to listaNotasImpressao that the client
		// cannot change.
		return this.notaFiscalService.listaNotasImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, carregarPagamento, "asc", false, resposta, request, this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}

	@Transactional(readOnly = true)
	@RequestMapping(method = RequestMethod.GET, value = "/produtos")
	public String listaProdutos(@RequestParam String ambiente, @RequestParam Integer page, String tipo, String data, String dataFinal, @RequestParam int mes, @RequestParam int ano, @RequestParam boolean apenasCanceladas, @RequestParam boolean carregarNaoAutorizadas, @RequestParam boolean carregarCanceladas, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(this.empresaNotaFiscalInterface != null)idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		// Same flow as the notes listing, but with no event or payment flags and the same fixed
		// "asc".
		return this.notaFiscalService.listaProdutosImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, "asc", resposta, request, this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}

	@RequestMapping(method = RequestMethod.GET, value = "token")
	public Map getToken(HttpServletResponse resposta, HttpServletRequest request) {
		// Unlike the other handlers, this one never leaves the id null: without the optional bean
		// it falls back to the current company's person id from EmpresaService.
		Integer idEmpresa;
		if (this.empresaNotaFiscalInterface != null) {
			idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		} else {
			idEmpresa = this.empresaService.getEmpresa().getPessoaidPessoa();
		}
		Map mapa = this.notaFiscalService.getToken();
		// Adds the id to the map returned by the service, so that map must accept puts.
		mapa.put("empresaIDPessoa", idEmpresa);
		return mapa;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/informacoes")
	public EmpresaContratanteDTO getEmpresa(HttpServletRequest request) {
		Integer idEmpresa = null;
		if (this.empresaNotaFiscalInterface != null)
			idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
		// Looks up credentials for the resolved id, which may be null, and hands them to the
		// connection service, which builds the company details.
		return this.notaService.getEmpresaDetails(
				this.notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
				this.notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}

}
