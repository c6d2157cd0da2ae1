/*
 * Exposes the REST endpoints for fiscal notes (NF-e and NFC-e) and their manifestations. Each
 * handler delegates the real work to the injected services and interfaces. Most handlers first
 * resolve a company id from the request, then ask notafiscalInterface for the fiscal-service user
 * and password tied to that company and, where known, to a note id. JSON bodies are parsed with
 * Gson into EmissaoNotaFiscalDTO or ManifestacaoFiscalDTO and passed on. String results and DTOs
 * are serialized back with Gson, while file downloads are written straight to the
 * HttpServletResponse. No state is shared between requests beyond the injected beans.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.service.EmissaoNotaFiscalService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.ItemNotaFiscalService;
import br.com.zalnolio.cronos.service.NotaFiscalConnectionService;
import br.com.zalnolio.cronos.service.NotaFiscalService;
import br.com.zalnolio.cronos.ws.dto.ManifestacaoFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class NotaFiscalWSController {
	
	@Autowired
	private NotaFiscalService notaFiscalService;
	
	@Autowired
	private EmpresaService empresaService;
	
	@Autowired
	private NotaFiscalConnectionService notafiscalConnectionService;
	
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private ItemNotaFiscalService itemNotaFiscalService;
	
	@Autowired
	private EmissaoNotaFiscalService emissaoNotaFiscalService;
	
	/**
	 * Gives the per-request fiscal-service credentials and company data. Callers pass the company
	 * id, the request and a note id, or null when the call spans many notes.
	 */
	@Autowired
	private NotaFiscalInterface notafiscalInterface;
	
	/**
	 * Optional bean. When it is absent, idEmpresa stays null in every handler, except
	 * emitirNotaFiscal and enviarEmailNotaFiscal, which fall back to empresaService.getEmpresa().
	 */
	@Autowired(required=false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
	
	/**
	 * Every filter is an optional raw string and is passed on unparsed; only page is required.
	 * Credentials are looked up with a null note id because the query covers a list of notes.
	 */
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal")
	public String consultar(
			@RequestParam(required=false) String entredatasfinal,
			@RequestParam(required=false) String entredatasinicial,
			@RequestParam(required=false) String chave,
			@RequestParam(required=false) String tipodedocumento,
			@RequestParam(required=false) String finalidadedaemissao, 
			@RequestParam(required=false) String ambiente, 
			@RequestParam(required=false) String id,
			@RequestParam(required=false) String notasimportadas,
			@RequestParam(required=false) String tipodeoperacao,
			@RequestParam int page, 
			HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		return notaFiscalService.consultarNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, 
				finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, resposta, request,
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}
	
	/**
	 * One handler serves two paths. The fifth argument to getStatusNFe is derived from the URI: it
	 * is true for api/notafiscal/informacoes and false for api/notafiscal/status.
	 */
	@RequestMapping(method=RequestMethod.POST, value={"api/notafiscal/informacoes","api/notafiscal/status"})
	public String getInformacoes(@RequestParam boolean carregarEventos, @RequestBody String notaFiscalJSON, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Gson gson = new GsonBuilder().create();
		// The body only needs idNotaAPI and idNotaFiscal. The parsed DTO is then replaced by the
		// one getStatusNFe returns, and that result is what gets serialized.
		EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(notaFiscalJSON, EmissaoNotaFiscalDTO.class);
		notaFiscalEmissaoDTO = notafiscalConnectionService.getStatusNFe(notaFiscalEmissaoDTO.getIdNotaAPI(), notaFiscalEmissaoDTO.getIdNotaFiscal(), false, carregarEventos, request.getRequestURI().contains("informacoes"),
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()));
		return gson.toJson(notaFiscalEmissaoDTO);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal/danfe")
	public void sendDanfe(@RequestParam boolean nfce, @RequestParam Integer idNotaAPI, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// The boolean nfce is mapped to the document-type string: true gives "NFC-e", false gives
		// "NF-e". sendDanfeEvento passes its tipo through unmapped.
		notafiscalInterface.enviarDANFENota(idNotaAPI, nfce ? "NFC-e" : "NF-e", resposta, request, idEmpresa);
	}
	
	@RequestMapping(method=RequestMethod.POST, value="api/notafiscal/email")
	public String enviarEmailNotaFiscal(@RequestBody String informacoes, HttpServletRequest request) {
		// The company comes from the optional interface when present, or else from empresaService.
		// Its pessoa juridica data is handed to the e-mail service.
		Empresacontratante empresa;
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			empresa = empresaNotaFiscalInterface.getEmpresaContratante(idEmpresa);
		}else {
			empresa = empresaService.getEmpresa();
		}
		Gson gson = new GsonBuilder().create();
		// The DTO is parsed only to get idNotaFiscal for the credential lookup. The service still
		// receives the raw JSON string in informacoes.
		EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes, EmissaoNotaFiscalDTO.class); 
		return emissaoNotaFiscalService.enviarEmailNota(informacoes, empresa.getPessoa().getPessoajuridica(), null, null,
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()),
				request);
	}
	
	/**
	 * Read-only transaction: exporting the XML does not write. The file is written to resposta by
	 * notafiscalInterface rather than returned.
	 */
	@Transactional(readOnly=true)
	@RequestMapping(method=RequestMethod.POST, value="api/notafiscal/xml")
	public void sendXML(@RequestBody String informacoes, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Gson gson = new GsonBuilder().create();
		EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes, EmissaoNotaFiscalDTO.class); 
		notafiscalInterface.enviarXMLNota(notaFiscalEmissaoDTO, resposta, request, idEmpresa);
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST,value="api/notafiscal/evento")
	public String evento(@RequestBody String informacoes, @RequestParam boolean carregarEventos, HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// The raw event JSON and carregarEventos go unchanged to notafiscalInterface, which builds
		// the response string.
		return notafiscalInterface.enviarEventoNotaFiscal(informacoes, carregarEventos, resposta, request, idEmpresa);
	}
	
	@Transactional(readOnly=true)
	@RequestMapping(method=RequestMethod.POST,value="api/notafiscal/copiarinformacoes")
	public String copiarInformacoes(@RequestBody String emissaoNotaFiscalDTO, @RequestParam Integer idNotaFiscal, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Gson gson = new GsonBuilder().create();
		return gson.toJson(notafiscalConnectionService.copiarInformacoesNFe(
				gson.fromJson(emissaoNotaFiscalDTO, EmissaoNotaFiscalDTO.class), 
				idNotaFiscal,
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, idNotaFiscal),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, idNotaFiscal)
			));
	}
	
	/**
	 * No company or credential lookup happens here; the service works directly from the request.
	 */
	@RequestMapping(method=RequestMethod.GET,value="api/notafiscal/categoriaimposto")
	public Map detalhesImposto(HttpServletResponse resposta, HttpServletRequest request) {
		return itemNotaFiscalService.getCategoriaImposto(resposta, request);
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST,value="api/notafiscal/emitir")
	public String emitirNotaFiscal(@RequestBody String emissaoNotaFiscalDTO, HttpServletResponse resposta, HttpServletRequest request){
		// Unlike the other handlers, this one always gets a company id when the optional interface
		// is missing, using the pessoaidPessoa of empresaService.getEmpresa(). For example, id 7
		// becomes the string {"idEmpresa":7}, passed as extra info to getNotaFiscalDTO.
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}else {
			idEmpresa = empresaService.getEmpresa().getPessoaidPessoa();
		}
		Gson gson = new GsonBuilder().create();
		EmissaoNotaFiscalDTO emissaoDTO = gson.fromJson(emissaoNotaFiscalDTO, EmissaoNotaFiscalDTO.class);
		JSONObject infAdcJSON = new JSONObject();
		infAdcJSON.put("idEmpresa", idEmpresa);
		// The first argument is null. The service gets both the built note DTO and the parsed
		// request DTO. The response is that same request object, so it shows only the changes the
		// service made to it.
		emissaoNotaFiscalService.emitirNotaFiscal(
				null,
				emissaoNotaFiscalService.getNotaFiscalDTO(emissaoDTO, true, infAdcJSON.toString(), request),
				emissaoDTO,
				resposta,
				request
		);
		return gson.toJson(emissaoDTO);
	}
	
	@RequestMapping(method=RequestMethod.POST, value="api/notafiscal/importar/upload")
	public Map impotarNFe(HttpServletRequest request, @RequestParam("file") MultipartFile file, String body) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Boolean notasTerceiros = false;
		try {
			// Boolean.parseBoolean returns true only for "true", in any case; null or any other
			// text yields false.
			notasTerceiros = Boolean.parseBoolean(body);
		}catch (Exception e) {
			
		}
		return notafiscalConnectionService.importarNotaFiscal(file, notasTerceiros, 
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
	}
	
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal/evento/danfe")
	public void sendDanfeEvento(@RequestParam Integer idNotaAPI, @RequestParam String tipo, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		notafiscalInterface.enviarDANFENota(idNotaAPI, tipo, resposta, request, idEmpresa);
	}
	
	@RequestMapping(method=RequestMethod.POST, value="api/notafiscal/evento/xml")
	public void sendXMLEvento(@RequestParam Integer idNotaAPI, HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// Uses the enviarXMLNota overload that takes the API note id instead of a DTO.
		notafiscalInterface.enviarXMLNota(idNotaAPI, resposta, request, idEmpresa);
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal/endereco")
	public Map consultarEnderecoEmpresa(HttpServletResponse resposta, HttpServletRequest request) {
		Map resp = new HashMap();
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// Only the first address in the contracting company's list is used. The response is null
		// when that list is null or empty. The key "codigo" holds the municipality code.
		Empresacontratante contratante = notafiscalInterface.getEmpresaContratante(idEmpresa, request);
		if(contratante.getPessoa().getEnderecoList() != null && !contratante.getPessoa().getEnderecoList().isEmpty()) {
			Endereco endereco = contratante.getPessoa().getEnderecoList().get(0);
			resp.put("estado", endereco.getEstado());
			resp.put("cidade", endereco.getCidade());
			resp.put("rua", endereco.getRua());
			resp.put("bairro", endereco.getBairro());
			resp.put("cep", endereco.getCep());
			resp.put("codigo", endereco.getCodigoMunicipio());
			return resp;
		}else {
			return null;
		}
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST,value="api/notafiscal/manifestacao/emitir")
	public String emitirManifestacao(@RequestBody String emissaoManifestacaoDTO, HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		Empresacontratante contratante = notafiscalInterface.getEmpresaContratante(idEmpresa, request);
		Gson gson = new GsonBuilder().create();
		ManifestacaoFiscalDTO manifestacaooDTO = gson.fromJson(emissaoManifestacaoDTO, ManifestacaoFiscalDTO.class);
		// The CNPJ is always overwritten with the contracting company's own CNPJ, whatever the
		// client sent in the body.
		manifestacaooDTO.setCnpj(contratante.getPessoa().getPessoajuridica().getCnpj());
		emissaoNotaFiscalService.enviarManifestacaoFiscal(manifestacaooDTO, request);
		return gson.toJson(manifestacaooDTO);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal/manifestacao")
	public String consultarManifestacao(
			@RequestParam(required=false) String chave,
			@RequestParam(required=false) String tipo,
			@RequestParam(required=false) String datainicial,
			@RequestParam(required=false) String datafinal,
			@RequestParam int page, 
			HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// Credentials use a null note id. A manifestation query is not tied to a single note.
		return notaFiscalService.consultarManifestacao(chave, tipo, datainicial, datafinal, page, resposta, 
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null),
				request);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="api/notafiscal/manifestacao/{id}")
	public String detalhesManifestacao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		return notaFiscalService.detalhesManifestacao(id, resposta, 
				notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null),
				notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null),
				request);
	}
	
}
