/*
 * Acts as the HTTP client for a remote nota fiscal service: each operation builds a URL from the
 * configured base address plus a fixed path, sends it through a builder from FabricaConexao, logs
 * the status and parses the reply. Most operations come in pairs. One form takes an
 * HttpServletRequest and resolves login and password through NotaFiscalInterface; the other takes
 * them directly. The direct form attaches the company id and token cached for that login. When
 * isAuthorized rejects the reply, or no id is cached yet, authorize logs in again, refills the
 * caches and the method calls itself with the same arguments. Four login-keyed maps are shared
 * across calls, guarded by locks on this instance, and each is emptied once it holds 15 entries.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.auxiliar.dto.SpedRequestDTO;
import br.com.zalnolio.cronos.dto.AutorizacaoDTO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.dto.InutilizacaoNumeracaoNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.NotaFiscalConnectionException;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.CriptografiaUtil;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;
import br.com.zalnolio.cronos.ws.dto.EventoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ManifestacaoFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.RespostaNotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton service, so the login caches below are shared by every request thread. The
 * synchronized helpers and the synchronized block in authorize all lock on this instance to read
 * and replace them.
 */
@Service
public class NotaFiscalConnectionService {

	/**
	 * Relative paths appended directly to configuration.getURL(). The concatenation inserts no
	 * separator, so a base ending in a slash yields base followed by api/empresa.
	 */
	private static final String PATH_EMPRESA = "api/empresa";
	/**
	 * Prefix for all note endpoints. Some methods also splice a note type or id after it, as in
	 * api/nfe/{tipo}/danfe.
	 */
	private static final String PATH_NOTA_FISCAL = "api/nfe";
	/**
	 * Certificate upload endpoint, built under the company path.
	 */
	private static final String PATH_CERTIFICADO = PATH_EMPRESA + "/certificado";
	/**
	 * Endpoint used by definirCertificadoEmpresaFile, which sends the certificate together with
	 * its own password.
	 */
	private static final String PATH_CERTIFICADO_DEFINIR = PATH_CERTIFICADO + "/definir";
	/**
	 * Shared by getLogo (GET, returns bytes) and setLogoEmpresaFile (POST, multipart upload).
	 */
	private static final String PATH_LOGO = PATH_EMPRESA + "/logo";
	/**
	 * Endpoint that returns a zip of XML documents, read with startRequestFile rather than as
	 * text.
	 */
	private static final String PATH_XML_ZIP_FILE = PATH_NOTA_FISCAL +  "/download/xml";

	/**
	 * Provides the base URL for every endpoint and the flag that tells getSenha whether incoming
	 * passwords must be decrypted. The qualifier selects this particular bean by name.
	 */
	@Autowired
	@Qualifier("configurationNotaFiscal")
	private ConfigurationNotaFiscalDTO configuration;

	/**
	 * Creates a fresh request builder each time criarConexao is called. Each method calls it once
	 * per attempt, so headers and parameters never leak between requests or retries.
	 */
	@Autowired
	private FabricaConexao fabricaConexao;
	
	/**
	 * Logs each request, judges from a status code whether the call was authorized, and performs
	 * the login that yields the company id and token.
	 */
	@Autowired
	private ConexaoNotaFiscalUtilService conexaoUtil;

	/**
	 * Supplies login and password to every request-based overload. Injection is optional, so those
	 * overloads work only when an implementation exists in the context.
	 */
	@Autowired(required = false)
	private NotaFiscalInterface notaFiscalInterface;

	/**
	 * Company id per login, as returned by authorize. A missing entry makes isAuthorized return
	 * false, so this map also marks a login as signed in. The first call for each login therefore
	 * always ends in a login and a second attempt.
	 */
	Map<String, Integer> mapaIDEmpresa = new HashMap<>();
	/**
	 * Plain password per login, decrypted when the configuration says so. getSenha reuses it to
	 * avoid decrypting the same input again.
	 */
	Map<String, String> mapaSenhaEmpresa = new HashMap<>();
	/**
	 * Password exactly as received, per login. getSenha compares the incoming value to it to
	 * decide whether the cached plain password in mapaSenhaEmpresa still applies.
	 */
	Map<String, String> mapaSenhaCriptografadaEmpresa = new HashMap<>();
	/**
	 * Token per login, sent unchanged as the Authorization header. It is filled only by authorize.
	 */
	Map<String, String> mapaTokenEmpresa = new HashMap<>();
	
	/**
	 * Written to only by emitirNotaFiscal, for unexpected failures before they are wrapped.
	 */
	private static final Logger LOG = Logger.getLogger(NotaFiscalConnectionService.class);

	/**
	 * Resolves credentials from the request with no company id, then delegates.
	 */
	public byte[] getZipXMLFile(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, HttpServletRequest request){
		return this.getZipXMLFile(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Downloads the XML zip as bytes. Filters go out as query parameters: ints and booleans are
	 * turned into text with + "", and the String filters are passed to addParam unchanged.
	 */
	public byte[] getZipXMLFile(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, String login, String senha){
		String url = (this.configuration.getURL() + PATH_XML_ZIP_FILE);
		String typeRequest = "GET";

		// On the first call for a login, neither id nor token is cached. getIdEmpresa returns
		// null, which + "" turns into the text null, and the token header gets a null value. The
		// reply is then judged unauthorized below and the call is repeated after authorize.
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("mes", mes + "").addParam("ano", ano + "")
				.addParam("tipo", tipo).addParam("data", data).addParam("dataFinal", dataFinal).addParam("ambiente", ambiente).addParam("carregarCanceladas", carregarCanceladas + "")
				.addParam("carregarEventos", carregarEventos + "").addParam("carregarNaoAutorizadas", carregarNaoAutorizadas + "")
				.addHeader("Authorization", this.getToken(login, senha)).startRequestFile();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		// checkResponse is called before the bytes are read, so an error reply is handled there
		// and never returned as file content.
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getArquivo();
		}

		// Refreshes id and token, then repeats the whole call. The retry rebuilds the request, so
		// getIdEmpresa and getToken read the new values.
		this.authorize(login, senha);
		return this.getZipXMLFile(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, login, senha);
	}

	public byte[] getLogo(HttpServletRequest request){
		return this.getLogo(this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Fetches the company logo as raw bytes, sending only the cached company id. It uses the same
	 * login-and-retry flow as getZipXMLFile.
	 */
	public byte[] getLogo(String login, String senha){
		String url = (this.configuration.getURL() + PATH_LOGO);
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).startRequestFile();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getArquivo();
		}

		this.authorize(login, senha);
		return this.getLogo(login, senha);
	}

	/**
	 * Returns the injected bean itself, so any change a caller makes to it alters every URL built
	 * afterwards in this service.
	 */
	public ConfigurationNotaFiscalDTO getConfiguration(){
		return this.configuration;
	}

	public EmpresaContratanteDTO getEmpresaDetails(HttpServletRequest request){
		return this.getEmpresaDetails(this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Reads the company registration and maps the JSON reply to EmpresaContratanteDTO with a
	 * default Gson. Unknown JSON fields are ignored and absent ones stay at their Java defaults.
	 */
	public EmpresaContratanteDTO getEmpresaDetails(String login, String senha){
		String url = (this.configuration.getURL() + PATH_EMPRESA);
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "")
				.addHeader("Authorization", this.getToken(login, senha)).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			Gson gson = new GsonBuilder().create();
			EmpresaContratanteDTO empresa = gson.fromJson(resposta.getResponse(), EmpresaContratanteDTO.class);
			return empresa;
		}

		this.authorize(login, senha);
		return this.getEmpresaDetails(login, senha);
	}

	/**
	 * Defaults consultaCompleta and carregarEventos to false before resolving credentials from the
	 * request.
	 */
	public EmissaoNotaFiscalDTO getStatusNFe(Integer idNotaAPI, Integer idNotaFiscalSoftware, boolean comXML, HttpServletRequest request){
		return this.getStatusNFe(idNotaAPI, idNotaFiscalSoftware, comXML, false, false, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Same as the shorter request overload, but lets the caller ask for the full query and the
	 * event list.
	 */
	public EmissaoNotaFiscalDTO getStatusNFe(Integer idNotaAPI, Integer idNotaFiscalSoftware, boolean comXML, boolean consultaCompleta, boolean carregarEventos, HttpServletRequest request){
		return this.getStatusNFe(idNotaAPI, idNotaFiscalSoftware, comXML, consultaCompleta, carregarEventos, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Credential-based variant with consultaCompleta and carregarEventos both false.
	 */
	public EmissaoNotaFiscalDTO getStatusNFe(Integer idNotaAPI, Integer idNotaFiscalSoftware, boolean comXML, String login, String senha){
		return this.getStatusNFe(idNotaAPI, idNotaFiscalSoftware, comXML, false, false, login, senha);
	}

	/**
	 * Queries the status of one note, identified by either or both ids. Both are Integer, so a
	 * null id goes out as the text null. novaAtualizacao is always sent as true.
	 */
	public EmissaoNotaFiscalDTO getStatusNFe(Integer idNotaAPI, Integer idNotaFiscalSoftware, boolean comXML, boolean consultaCompleta, boolean carregarEventos, String login, String senha){
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/status");
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("consultaCompleta", consultaCompleta + "")
				.addParam("carregarEventos", carregarEventos + "").addParam("idNotaAPI", idNotaAPI + "")
				.addParam("novaAtualizacao", "true")
				.addParam("idNotaSoftware", idNotaFiscalSoftware + "").addParam("comXML", comXML + "")
				.addHeader("Authorization", this.getToken(login, senha)).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			Gson gson = new GsonBuilder().create();
			EmissaoNotaFiscalDTO emissaoDTO = gson.fromJson(resposta.getResponse(), EmissaoNotaFiscalDTO.class);
			return emissaoDTO;
		}

		this.authorize(login, senha);
		return this.getStatusNFe(idNotaAPI, idNotaFiscalSoftware, comXML, consultaCompleta, carregarEventos, login, senha);
	}

	/**
	 * Resolves credentials from the request and forwards the DTO and the note id unchanged.
	 */
	public EmissaoNotaFiscalDTO copiarInformacoesNFe(EmissaoNotaFiscalDTO emissaoDTO, Integer idNotaFiscal, HttpServletRequest request){
		return this.copiarInformacoesNFe(emissaoDTO, idNotaFiscal, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Serializes the whole EmissaoNotaFiscalDTO to JSON and sends it as a query parameter of a
	 * GET. The same Gson instance parses the reply into a new DTO, and the argument itself is not
	 * modified.
	 */
	public EmissaoNotaFiscalDTO copiarInformacoesNFe(EmissaoNotaFiscalDTO emissaoDTO, Integer idNotaFiscal, String login, String senha){
		Gson gson = new GsonBuilder().create();
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/copiarinformacoes");
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idNotaFiscal", idNotaFiscal + "").addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("emissaoNotaFiscalDTO", gson.toJson(emissaoDTO)).addHeader("Authorization", this.getToken(login, senha)).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			EmissaoNotaFiscalDTO informacoes = gson.fromJson(resposta.getResponse(), EmissaoNotaFiscalDTO.class);
			return informacoes;
		}

		this.authorize(login, senha);
		return this.copiarInformacoesNFe(emissaoDTO, idNotaFiscal, login, senha);
	}

	/**
	 * Unlike most request overloads, this one passes the company's own id to both credential
	 * lookups, so the credentials can depend on which company is being saved.
	 */
	public void setEmpresaDetails(EmpresaContratanteDTO empresa, HttpServletRequest request){

		this.setEmpresaDetails(empresa, this.notaFiscalInterface.getUsuarioNotaFiscal(Integer.valueOf(empresa.getIdEmpresaContratante()), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(Integer.valueOf(empresa.getIdEmpresaContratante()), request, null));
	}

	/**
	 * Posts a JSON body with three keys: empresa (the DTO as Gson JSON), usuario (a new
	 * configuration object carrying login, password and base URL) and idEmpresa. Gson omits null
	 * fields by default, so usuario holds only the set values and any non-null defaults of
	 * ConfigurationNotaFiscalDTO.
	 */
	public void setEmpresaDetails(EmpresaContratanteDTO empresa, String login, String senha){
		String url = (this.configuration.getURL() + PATH_EMPRESA);
		String typeRequest = "POST";
		Gson gson = new GsonBuilder().create();
		JSONObject json = new JSONObject();
		JSONObject empresaJSON = new JSONObject(gson.toJson(empresa));
		ConfigurationNotaFiscalDTO config = new ConfigurationNotaFiscalDTO();
		config.setLogin(login);
		// getSenha also checks that login and password are not empty and returns the decrypted
		// form when encryption is configured. The body therefore carries the plain password, not
		// the value received.
		config.setSenha(this.getSenha(login, senha));
		config.setURL(this.configuration.getURL());
		JSONObject usuario = new JSONObject(gson.toJson(config));

		json.put("empresa", empresaJSON);
		json.put("usuario", usuario);

		// The body's idEmpresa is the company's pessoa id, while the query parameter below is the
		// id cached from the login. The two can differ.
		json.put("idEmpresa", empresa.getPessoaidPessoa());

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha))
				.setDoOutput(true).addHeader("Content-Type", "application/json;charset=UTF-8").setBody(json.toString()).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		
		// There is nothing to return, so a rejected attempt just logs in and repeats the call.
		// Success is only the absence of an exception from checkResponse.
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
		} else {
			this.authorize(login, senha);
			this.setEmpresaDetails(empresa, login, senha);
		}

	}

	/**
	 * Resolves credentials from the request and passes every filter through unchanged.
	 */
	public RespostaHTTP searchNotas(String entredatasfinal,
			String entredatasinicial, String chave, String tipodedocumento,
			String finalidadedaemissao, String ambiente, String id,
			String notasimportadas, String tipodeoperacao, int page, String type, HttpServletRequest request) {
		return this.searchNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, type, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Searches notes by date range, key, document type, purpose, environment, id, import flag and
	 * operation type. All filters are sent as query parameters, and the raw RespostaHTTP is
	 * returned for the caller to read.
	 */
	public RespostaHTTP searchNotas(String entredatasfinal,
			String entredatasinicial, String chave, String tipodedocumento,
			String finalidadedaemissao, String ambiente, String id,
			String notasimportadas, String tipodeoperacao, int page, String type, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/consultar");
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).addParam("entredatasfinal", entredatasfinal).addParam("entredatasinicial", entredatasinicial).addParam("chave", chave).addParam("tipodedocumento", tipodedocumento)
				.addParam("finalidadedaemissao", finalidadedaemissao).addParam("ambiente", ambiente).addParam("id", id).addParam("notasimportadas", notasimportadas).addParam("tipodeoperacao", tipodeoperacao)
				.addParam("page", page + "").addHeader("Content-Type", "application/json;charset=UTF-8").startRequest();

		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.searchNotas(entredatasfinal, entredatasinicial, chave, tipodedocumento, finalidadedaemissao, ambiente, id, notasimportadas, tipodeoperacao, page, type, login, senha);
	}

	/**
	 * Defaults apenasCanceladas to false, and through the next overload also page, payment
	 * loading, order and ultimasNotas.
	 */
	public RespostaHTTP listaImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, HttpServletRequest request){
		return this.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, false, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Fills the remaining options: page null, carregarPagamento false, ordem "asc", ultimasNotas
	 * false.
	 */
	public RespostaHTTP listaImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, String login, String senha){
		return this.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, null, false, "asc", false, login, senha);
	}
	
	/**
	 * Paged request overload; ultimasNotas is always false here.
	 */
	public RespostaHTTP listaImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, Integer page, boolean carregarPagamento, String ordem, HttpServletRequest request){
		return this.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, carregarPagamento, ordem, false, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}
	
	/**
	 * Lists notes for printing. A null page or ordem is sent as the text null, because both are
	 * concatenated with "". The reply is returned raw after checkResponse.
	 */
	public RespostaHTTP listaImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, 
			boolean carregarEventos, boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, Integer page, 
			boolean carregarPagamento, String ordem, boolean ultimasNotas, String login, String senha){
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL +   "/lista/impressao");
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "")
				.addHeader("Authorization", this.getToken(login, senha)).addParam("ambiente", ambiente).addParam("tipo", tipo).addParam("data", data)
				.addParam("dataFinal", dataFinal).addParam("mes", mes + "").addParam("ano", ano + "").addParam("carregarCanceladas", carregarCanceladas + "")
				.addParam("carregarEventos", carregarEventos + "").addParam("carregarNaoAutorizadas", carregarNaoAutorizadas + "").addParam("apenasCanceladas", apenasCanceladas + "")
				.addParam("page", page + "").addParam("ordem", ordem + "").addParam("carregarPagamento", carregarPagamento + "")
				.addParam("ultimasNotas", ultimasNotas + "")
				.addHeader("Content-Type", "application/json;charset=UTF-8").startRequest();

		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.listaImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarEventos, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, carregarPagamento, ordem, ultimasNotas, login, senha);
	}
	
	/**
	 * Resolves credentials from the request and passes the filters through unchanged.
	 */
	public RespostaHTTP listaProdutosImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, Integer page, String ordem, HttpServletRequest request){
		return this.listaProdutosImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, ordem, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}
	
	/**
	 * Lists note products for printing with the same filter set as listaImpressao, minus event
	 * loading, payment loading and ultimasNotas.
	 */
	public RespostaHTTP listaProdutosImpressao(String ambiente, String tipo, String data, String dataFinal, int mes, int ano, boolean carregarNaoAutorizadas, boolean carregarCanceladas, boolean apenasCanceladas, Integer page, String ordem, String login, String senha){
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL +   "/lista/impressao/produtos");
		String typeRequest = "GET";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "")
				.addHeader("Authorization", this.getToken(login, senha)).addParam("ambiente", ambiente).addParam("tipo", tipo).addParam("data", data)
				.addParam("dataFinal", dataFinal).addParam("mes", mes + "").addParam("ano", ano + "").addParam("carregarCanceladas", carregarCanceladas + "")
				.addParam("carregarNaoAutorizadas", carregarNaoAutorizadas + "").addParam("apenasCanceladas", apenasCanceladas + "").addParam("page", page + "").addParam("ordem", ordem + "")
				.addHeader("Content-Type", "application/json;charset=UTF-8").startRequest();

		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.listaProdutosImpressao(ambiente, tipo, data, dataFinal, mes, ano, carregarNaoAutorizadas, carregarCanceladas, apenasCanceladas, page, ordem, login, senha);
	}

	public RespostaHTTP notaDetail(int idNota, HttpServletRequest request){
		return this.notaDetail(idNota, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * The note id goes into the path: idNota 42 gives the base, then api/nfe/42. The company id
	 * still travels as a query parameter.
	 */
	public RespostaHTTP notaDetail(int idNota, String login, String senha){
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL +  "/" + idNota);
		String typeRequest = "GET";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").startRequest();

		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.notaDetail(idNota, login, senha);
	}

	public byte[] getDanfe(int idNota, String tipo, HttpServletRequest request) {
		return this.getDanfe(idNota, tipo, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * The note type is part of the path, as in api/nfe/{tipo}/danfe. The note id is a parameter
	 * and mobile is fixed to false. The document comes back as bytes through startRequestFile.
	 */
	public byte[] getDanfe(int idNota, String tipo, String login, String senha) {
		String url = (this.getConfiguration().getURL() + PATH_NOTA_FISCAL + "/" + tipo + "/danfe");
		String typeRequest = "GET";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).addParam("idNota", idNota + "").addParam("mobile", "false").addHeader("Content-Type", "application/json;charset=UTF-8").startRequestFile();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getArquivo();
		}

		this.authorize(login, senha);
		return this.getDanfe(idNota, tipo, login, senha);
	}

	public EmissaoNotaFiscalDTO enviarEvento(EventoNotaFiscalDTO eventoNotaFiscalDTO, String tipoCertificado, boolean carregarEventos, HttpServletRequest request) {
		return this.enviarEvento(eventoNotaFiscalDTO, tipoCertificado, carregarEventos, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * A tipoCertificado of "windows" routes the event to the tipo/xml/emitir endpoint. Any other
	 * value, including null, routes it to tipo/enviar, because "windows".equals(null) is false.
	 */
	public EmissaoNotaFiscalDTO enviarEvento(EventoNotaFiscalDTO eventoNotaFiscalDTO, String tipoCertificado, boolean carregarEventos, String login, String senha) {
		Gson gson = new GsonBuilder().create();
		String url;
		if ("windows" .equals(tipoCertificado)) {
			url = this.getPathNotaFiscal(eventoNotaFiscalDTO.getTipo(), true);
		} else {
			url = this.getPathEnvioNotaFiscal(eventoNotaFiscalDTO.getTipo());
		}
		// Writes the cached company id into the caller's DTO before serializing it. On a first
		// call that id is null; the retry after authorize sets it again with the real value.
		eventoNotaFiscalDTO.setIdEmpresa(this.getIdEmpresa(login));
		String typeRequest = "POST";

		RespostaHTTP respostaHTTP = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("novaAtualizacao", "true")
				.addParam("carregarEventos", "" + carregarEventos).setBody(gson.toJson(eventoNotaFiscalDTO)).startRequest();

		this.conexaoUtil.logRequest(respostaHTTP.getStatus(), url, typeRequest);

		if(this.isAuthorized(respostaHTTP.getStatus(), login)){

			NotaFiscalUtil.checkResponse(respostaHTTP);

			EmissaoNotaFiscalDTO respostaDTO = gson.fromJson(respostaHTTP.getResponse(), EmissaoNotaFiscalDTO.class);

			return respostaDTO;
		}

		this.authorize(login, senha);
		return this.enviarEvento(eventoNotaFiscalDTO, tipoCertificado, carregarEventos, login, senha);
	}

	/**
	 * Builds api/nfe/{tipo}/xml/emitir when emitir is true and api/nfe/{tipo}/xml otherwise.
	 * enviarEvento and emitirNota use the first form; xmlNota uses the second.
	 */
	private String getPathNotaFiscal(String tipo, boolean emitir) {
		if (emitir) {
			return (this.configuration.getURL() + PATH_NOTA_FISCAL + "/" + tipo + "/xml/emitir");
		}

		return (this.configuration.getURL() + PATH_NOTA_FISCAL + "/" + tipo + "/xml");
	}

	/**
	 * Builds api/nfe/{tipo}/enviar. emitirManifestacao passes "manifestacao", which yields
	 * api/nfe/manifestacao/enviar.
	 */
	private String getPathEnvioNotaFiscal(String tipo) {
		return (this.configuration.getURL() + PATH_NOTA_FISCAL + "/" + tipo + "/enviar");
	}

	public void setCertificadoEmpresaFile(byte[] cert, HttpServletRequest request){
		this.setCertificadoEmpresaFile(cert, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Uploads the certificate bytes as a multipart part named file, with file name file.pfx.
	 */
	public void setCertificadoEmpresaFile(byte[] cert, String login, String senha){
		String url = (this.configuration.getURL() + PATH_CERTIFICADO);
		String typeRequest = "POST";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).setBody(cert, "file", "file.pfx").startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
		} else {
			this.authorize(login, senha);
			this.setCertificadoEmpresaFile(cert, login, senha);
		}
	}

	/**
	 * Here senha is the certificate password. The service credentials still come from the request.
	 */
	public void definirCertificadoEmpresaFile(byte[] cert, String senha, HttpServletRequest request){
		this.definirCertificadoEmpresaFile(cert, senha, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * There are two passwords: senha is the certificate password placed in the multipart body,
	 * while senhaNota is the service password used for the token and for authorize. The retry
	 * keeps them in the same positions.
	 */
	public void definirCertificadoEmpresaFile(byte[] cert, String senha, String login, String senhaNota){
		String url = (this.configuration.getURL() + PATH_CERTIFICADO_DEFINIR);
		String typeRequest = "POST";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senhaNota)).setBody(cert, "file", "file.pfx", senha).startRequest();

		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
		} else {
			this.authorize(login, senhaNota);
			this.definirCertificadoEmpresaFile(cert, senha, login, senhaNota);
		}

	}

	/**
	 * Uploads an XML file as multipart file.xml and maps the service's extraction of it to
	 * NotaFiscalDTO.
	 */
	public NotaFiscalDTO copiarInformacoesXMLFile(byte[] arquivo, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/xml/arquivo/copiarinformacoes");
		String typeRequest = "POST";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).setBody(arquivo, "file", "file.xml").startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(resposta.getResponse(), NotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.copiarInformacoesXMLFile(arquivo, login, senha);
	}

	/**
	 * Request-based form of the XML file copy, with the credentials looked up without a company
	 * id.
	 */
	public NotaFiscalDTO copiarInformacoesXMLFile(byte[] arquivo, HttpServletRequest request) {
		return this.copiarInformacoesXMLFile(arquivo, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Sends the XML as the raw request body even though the Content-Type header says JSON. The
	 * parsed reply is a NotaFiscalDTO.
	 */
	public NotaFiscalDTO copiarInformacoesXMLTexto(String texto, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/xml/texto/copiarinformacoes");
		String typeRequest = "POST";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Content-Type", "application/json;charset=UTF-8").addHeader("Authorization", this.getToken(login, senha)).setBody(texto).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(resposta.getResponse(), NotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.copiarInformacoesXMLTexto(texto, login, senha);
	}

	/**
	 * Request-based form of the XML text copy.
	 */
	public NotaFiscalDTO copiarInformacoesXMLTexto(String texto, HttpServletRequest request) {
		return this.copiarInformacoesXMLTexto(texto, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Request-based import; credentials are looked up without a company id.
	 */
	public Map importarNotaFiscal(MultipartFile file, Boolean notasTerceiros, HttpServletRequest request) {
		return this.importarNotaFiscal(file, notasTerceiros, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Imports one uploaded XML, ZIP or RAR file. The file is read fully and its extension checked
	 * before any network traffic, and the result is reduced to a two-entry map.
	 */
	public Map importarNotaFiscal(MultipartFile file, Boolean notasTerceiros, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/importar");
		String typeRequest = "POST";
		byte[] arquivo;
		try {
			// An IOException while reading the upload becomes a PreCondicaoException that keeps
			// the cause. Each retry reads the file from the MultipartFile again.
			arquivo = FileCopyUtils.copyToByteArray(file.getInputStream());
		} catch (IOException ex) {
			throw new PreCondicaoException("Erro ao fazer o upload do Arquivo.", ex);
		}

		// Splits at the last dot: lote.final.ZIP gives extension .ZIP and fileName lote.final. A
		// name without a dot makes lastIndexOf return -1, and substring(-1) throws
		// StringIndexOutOfBoundsException.
		String extension = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf("."));
		String fileName = file.getOriginalFilename().substring(0, file.getOriginalFilename().lastIndexOf("."));

		// The comparison ignores case, so .ZIP and .Xml pass, while .txt is rejected with a
		// message listing the allowed extensions.
		if(!extension.equalsIgnoreCase(".xml") && !extension.equalsIgnoreCase(".zip") && !extension.equalsIgnoreCase(".rar"))
			throw new PreCondicaoException("Extensão " + extension + " não suportada. Por favor, faça o upload de arquivos com as seguintes extensões: .xml, .zip, .rar");

		
		// Allows 60 seconds for both connect and read. The part is named file plus the extension,
		// and the original base name travels separately as mainFileName. notasTerceiros must not
		// be null, because toString is called on it.
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("mainFileName", fileName).addParam("extension", extension).addParam("notasTerceiros", notasTerceiros.toString()).addHeader("Authorization", this.getToken(login, senha)).setReadTimeOut(60000)
				.setConectTimeOut(60000).setBody(arquivo, "file", "file" + extension).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			// The reply must contain quantidadeImportada as a number and respostaImportacao as a
			// string. org.json throws JSONException from getInt or getString when either is
			// missing.
			JSONObject obj = new JSONObject(resposta.getResponse());
			Map map = new HashMap();
			map.put("quantidadeImportada", obj.getInt("quantidadeImportada"));
			map.put("respostaImportacao", obj.getString("respostaImportacao"));
			return map;
		}

		this.authorize(login, senha);
		return this.importarNotaFiscal(file, notasTerceiros, login, senha);
	}

	public void setLogoEmpresaFile(byte[] arquivo, String fileExtension, HttpServletRequest request){
		this.setLogoEmpresaFile(arquivo, fileExtension, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * fileExtension is appended to the part name as given, so the caller includes the dot: ".png"
	 * gives file.png.
	 */
	public void setLogoEmpresaFile(byte[] arquivo, String fileExtension, String login, String senha){
		String url = (this.configuration.getURL() + PATH_LOGO);
		String typeRequest = "POST";

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addParam("idEmpresa", this.getIdEmpresa(login) + "").addHeader("Authorization", this.getToken(login, senha)).setBody(arquivo, "file", "file" + fileExtension).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
		} else {
			this.authorize(login, senha);
			this.setLogoEmpresaFile(arquivo, fileExtension, login, senha);
		}

	}

	/**
	 * Passes null credentials, so emitirNotaFiscal resolves them from the request.
	 */
	public EmissaoNotaFiscalDTO emitirNotaFiscal(NotaFiscalDTO notaDTO, String tipoNotaFiscal, String tipoCertificado, HttpServletRequest request){
		return this.emitirNotaFiscal(notaDTO, tipoNotaFiscal, tipoCertificado, null, null, request);
	}

	/**
	 * Chooses the endpoint by certificate type and the credential source by whether login is null.
	 * It then normalizes failures into the connection service's exception types.
	 */
	public EmissaoNotaFiscalDTO emitirNotaFiscal(NotaFiscalDTO notaDTO, String tipoNotaFiscal, String tipoCertificado, String login, String senha, HttpServletRequest request){
		try {
			// "arquivo" sends through tipo/enviar; any other value goes to tipo/xml/emitir. A null
			// tipoCertificado throws NullPointerException here, which the last catch turns into
			// NotaFiscalConnectionException.
			if (tipoCertificado.equals("arquivo")) {
				// With no login, the credentials are looked up from the request using the note's
				// company id. Any senha passed in is ignored on that path.
				if(login == null){
					return this.enviarNota(notaDTO, tipoNotaFiscal, request);
				} else {
					return this.enviarNota(notaDTO, tipoNotaFiscal, login, senha);
				}
			} else {
				if(login == null){
					return this.emitirNota(notaDTO, tipoNotaFiscal, request);
				} else {
					return this.emitirNota(notaDTO, tipoNotaFiscal, login, senha);
				}
			}
		} catch (PreCondicaoException e){
			throw new PreCondicaoException(e.getMessage());
		} catch (NotaFiscalException e){
			throw new NotaFiscalException(e.getMessage());
		} catch (CamposNaoPreenchidosException e){
			throw new CamposNaoPreenchidosException(e.getMessage());
		} catch (Exception e){
			LOG.error("Erro de Nota Fiscal", e);
			throw new NotaFiscalConnectionException("Ocorreu um erro na conexão com o serviço da nota fiscal.", e);
		}
	}

	/**
	 * Looks up credentials from the request, keyed by the company id already set on the note.
	 */
	private EmissaoNotaFiscalDTO emitirNota(NotaFiscalDTO notaDTO, String tipo, HttpServletRequest request){
		return this.emitirNota(notaDTO, tipo, this.notaFiscalInterface.getUsuarioNotaFiscal(notaDTO.getIdEmpresa(), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(notaDTO.getIdEmpresa(), request, null));
	}

	/**
	 * Posts the note as JSON to tipo/xml/emitir with 30-second timeouts. The cached company id is
	 * written into the DTO first, so the serialized body carries it.
	 */
	private EmissaoNotaFiscalDTO emitirNota(NotaFiscalDTO notaDTO, String tipo, String login, String senha) {
		String url = this.getPathNotaFiscal(tipo, true);
		String typeRequest = "POST";
		notaDTO.setIdEmpresa(this.getIdEmpresa(login));

		Gson gson = new GsonBuilder().create();

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8")
				.addParam("novaAtualizacao", "true")
				.setBody(gson.toJson(notaDTO))
				.setReadTimeOut(30000).setConectTimeOut(30000).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return gson.fromJson(resposta.getResponse(), EmissaoNotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.emitirNota(notaDTO, tipo, login, senha);
	}

	/**
	 * Looks up credentials from the request, keyed by the company id already on the note.
	 */
	private EmissaoNotaFiscalDTO enviarNota(NotaFiscalDTO notaDTO, String tipo, HttpServletRequest request) {
		return this.enviarNota(notaDTO, tipo, this.notaFiscalInterface.getUsuarioNotaFiscal(notaDTO.getIdEmpresa(), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(notaDTO.getIdEmpresa(), request, null));
	}

	/**
	 * Same as emitirNota but targets tipo/enviar. The caller's DTO receives the cached company id
	 * on every attempt.
	 */
	private EmissaoNotaFiscalDTO enviarNota(NotaFiscalDTO notaDTO, String tipo, String login, String senha){
		String url = this.getPathEnvioNotaFiscal(tipo);
		String typeRequest = "POST";
		notaDTO.setIdEmpresa(this.getIdEmpresa(login));

		Gson gson = new GsonBuilder().create();

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8")
				.addParam("novaAtualizacao", "true")
				.setBody(gson.toJson(notaDTO))
				.setReadTimeOut(30000).setConectTimeOut(30000).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return gson.fromJson(resposta.getResponse(), EmissaoNotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.enviarNota(notaDTO, tipo, login, senha);
	}

	/**
	 * Looks up credentials from the request, keyed by the note's company id.
	 */
	public RespostaNotaFiscalDTO xmlNota(NotaFiscalDTO notaDTO, String tipo, HttpServletRequest request){
		return this.xmlNota(notaDTO, tipo, this.notaFiscalInterface.getUsuarioNotaFiscal(notaDTO.getIdEmpresa(), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(notaDTO.getIdEmpresa(), request, null));
	}

	/**
	 * Posts the note to tipo/xml and maps the reply to RespostaNotaFiscalDTO. Unlike emission, it
	 * sends no novaAtualizacao flag and keeps the builder's default timeouts.
	 */
	public RespostaNotaFiscalDTO xmlNota(NotaFiscalDTO notaDTO, String tipo, String login, String senha){
		String url = this.getPathNotaFiscal(tipo, false);
		String typeRequest = "POST";
		notaDTO.setIdEmpresa(this.getIdEmpresa(login));

		Gson gson = new GsonBuilder().create();

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8")
				.setBody(gson.toJson(notaDTO)).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return gson.fromJson(resposta.getResponse(), RespostaNotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.xmlNota(notaDTO, tipo, login, senha);
	}

	/**
	 * Request-based form; credentials are looked up without a company id.
	 */
	public String enviarEmailNota(int id, String tipo, String email, String nomeDestinatario, String nomeRemetente, String assunto, String htmlMensagem, HttpServletRequest request) {
		return this.enviarEmailNota(id, tipo, email, nomeDestinatario, nomeRemetente, assunto, htmlMensagem, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Builds a path with type and note id: tipo x and id 7 give api/nfe/x/7/email/enviar. With
	 * org.json, a null value passed to put leaves that key out of the body.
	 */
	public String enviarEmailNota(int id, String tipo, String email, String nomeDestinatario, String nomeRemetente, String assunto, String htmlMensagem, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/" + tipo + "/" + id + "/email/enviar");
		JSONObject json = new JSONObject();
		json.put("emailDestinatario", email);
		json.put("nomeDestinatario", nomeDestinatario);
		json.put("nomeRemetente", nomeRemetente);
		json.put("assunto", assunto);
		json.put("htmlMensagem", htmlMensagem);
		String typeRequest = "POST";
		// Only the read timeout is raised, to 25 seconds. The raw response text is returned after
		// checkResponse.
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("idEmpresa", this.getIdEmpresa(login) + "").setReadTimeOut(25000)
				.setBody(json.toString()).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getResponse();
		}

		this.authorize(login, senha);
		return this.enviarEmailNota(id, tipo, email, nomeDestinatario, nomeRemetente, assunto, htmlMensagem, login, senha);
	}

	/**
	 * Request-based form of the NCM lookup.
	 */
	public String consultarNCMTypeahead(String search, String igual, int page, HttpServletRequest request) {
		return this.consultarNCMTypeahead(search, igual, page, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Typeahead lookup of NCM codes by search text, with igual and page passed through as query
	 * parameters. The reply JSON is returned as text, not parsed.
	 */
	public String consultarNCMTypeahead(String search, String igual, int page, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/ncm");
		String typeRequest = "GET";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("search", search).addParam("igual", igual)
				.addParam("page", page + "").startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getResponse();
		}

		this.authorize(login, senha);
		return this.consultarNCMTypeahead(search, igual, page, login, senha);
	}

	/**
	 * Request-based form of the CFOP lookup.
	 */
	public String consultarCFOPTypeahead(String search, String igual, int page, HttpServletRequest request) {
		return this.consultarCFOPTypeahead(search, igual, page, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Same request shape as the NCM lookup against the cfop path. The response text is returned
	 * unchanged.
	 */
	public String consultarCFOPTypeahead(String search, String igual, int page, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/cfop");
		String typeRequest = "GET";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("search", search).addParam("igual", igual)
				.addParam("page", page + "").startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getResponse();
		}

		this.authorize(login, senha);
		return this.consultarCFOPTypeahead(search, igual, page, login, senha);
	}

	/**
	 * Request-based form of the CEST lookup.
	 */
	public String consultarCESTTypeahead(String search, String igual, int page, HttpServletRequest request) {
		return this.consultarCESTTypeahead(search, igual, page, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Same request shape as the NCM and CFOP lookups against the cest path.
	 */
	public String consultarCESTTypeahead(String search, String igual, int page, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/cest");
		String typeRequest = "GET";
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().get(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("idEmpresa", this.getIdEmpresa(login) + "").addParam("search", search).addParam("igual", igual)
				.addParam("page", page + "").startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getResponse();
		}

		this.authorize(login, senha);
		return this.consultarCESTTypeahead(search, igual, page, login, senha);
	}

	/**
	 * Looks up credentials from the request, keyed by the company id already set on the DTO.
	 */
	public String enviarInutilizacaoNumeracao(InutilizacaoNumeracaoNotaFiscalDTO inutilizacaoNotaFiscalDTO, HttpServletRequest request) {
		return this.enviarInutilizacaoNumeracao(inutilizacaoNotaFiscalDTO,this.notaFiscalInterface.getUsuarioNotaFiscal(inutilizacaoNotaFiscalDTO.getIdEmpresa(), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(inutilizacaoNotaFiscalDTO.getIdEmpresa(), request, null));
	}

	/**
	 * Posts the numbering-range request under the company path. The company id goes only in the
	 * JSON body, set on the caller's DTO just before serialization.
	 */
	public String enviarInutilizacaoNumeracao(InutilizacaoNumeracaoNotaFiscalDTO inutilizacaoNotaFiscalDTO, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_EMPRESA + "/numeracao/inutilizar");
		String typeRequest = "POST";
		inutilizacaoNotaFiscalDTO.setIdEmpresa(this.getIdEmpresa(login));

		Gson gson = new GsonBuilder().create();
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(inutilizacaoNotaFiscalDTO)).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta.getResponse();
		}

		this.authorize(login, senha);
		return this.enviarInutilizacaoNumeracao(inutilizacaoNotaFiscalDTO, login, senha);
	}

	/**
	 * Both a cached company id for the login and an accepted status code are required. Without the
	 * id the status is never examined, which forces a login on the first call.
	 */
	private synchronized boolean isAuthorized(int code, String login) {
		if (this.mapaIDEmpresa.get(login) == null)
			return false;

		return this.conexaoUtil.isAuthorized(code);
	}

	/**
	 * Validates and, if configured, decrypts the password first. The login call to conexaoUtil
	 * runs without holding the lock, and the lock is taken only to store the new id and token
	 * together.
	 */
	private void authorize(String login, String senha) {
		senha = this.getSenha(login, senha);

		AutorizacaoDTO aut = this.conexaoUtil.authorize(login, senha);
		synchronized (this) {
			// These puts do not go through verificarMapa, so the size limit is applied on the next
			// getter call rather than here.
			this.mapaIDEmpresa.put(login, aut.getIdEmpresa());
			this.mapaTokenEmpresa.put(login, aut.getToken());
		}


	}

	/**
	 * The password is not used; only the login selects the token. If the map was just reset, the
	 * result is null and the caller's attempt ends in a new login.
	 */
	private synchronized String getToken(String login, String senha) {
		// The result is assigned back to the field, so reaching 15 entries swaps in an empty map
		// for all later callers.
		this.mapaTokenEmpresa = this.verificarMapa(this.mapaTokenEmpresa);


		if (this.mapaTokenEmpresa.get(login) == null)
			return null;

		return this.mapaTokenEmpresa.get(login);
	}

	/**
	 * Returns null for an unknown login. Callers concatenate that into the text null or pass it as
	 * is.
	 */
	private synchronized Integer getIdEmpresa(String login) {
		this.mapaIDEmpresa = this.verificarMapa(this.mapaIDEmpresa);

		if (this.mapaIDEmpresa.get(login) == null)
			return null;

		return this.mapaIDEmpresa.get(login);
	}

	/**
	 * Returns the plain password for a login, validating and caching along the way. Decryption
	 * runs only when the incoming value differs from the last one seen for that login.
	 */
	private synchronized String getSenha(String login, String senha) {
		// Null and empty are both rejected with IllegalArgumentException before any cache is
		// touched.
		if ("" .equals(login) || login == null)
			throw new IllegalArgumentException("O login do serviço não pode ser vazia.");

		if ("" .equals(senha) || senha == null)
			throw new IllegalArgumentException("A senha do serviço não pode ser vazia.");

		this.mapaSenhaEmpresa = this.verificarMapa(this.mapaSenhaEmpresa);
		this.mapaSenhaCriptografadaEmpresa = this.verificarMapa(this.mapaSenhaCriptografadaEmpresa);
		// Cache hit example: the same encrypted value arrives twice for login a. On the second
		// call both maps already hold entries for a and the stored raw value equals the incoming
		// one, so the earlier decrypted result is returned.
		if ((this.mapaSenhaEmpresa.get(login) != null) && ((this.mapaSenhaCriptografadaEmpresa.get(login) != null) && (this.mapaSenhaCriptografadaEmpresa.get(login).equals(senha))))
			return this.mapaSenhaEmpresa.get(login);

		// The raw value is recorded before decryption, so the next call with identical input hits
		// the cache above.
		this.mapaSenhaCriptografadaEmpresa.put(login, senha);

		// When encryption is off, the plain map simply holds the same value as the raw map.
		if (this.configuration.isSenhaCriptografada())
			senha = CriptografiaUtil.descriptografar(senha);

		this.mapaSenhaEmpresa.put(login, senha);

		return senha;
	}

	/**
	 * Caps each cache by discarding it whole: a map with exactly 15 entries is replaced by a new
	 * empty one, and any other size is returned unchanged. After a reset, the affected logins log
	 * in again on their next call.
	 */
	private Map verificarMapa(Map mapa) {
		if (mapa.size() == 15)
			return new HashMap();


		return mapa;
	}

	/**
	 * Looks up credentials from the request, keyed by the manifestation's company id.
	 */
	public RespostaNotaFiscalDTO emitirManifestacao(ManifestacaoFiscalDTO dto, String tipoCertificado, HttpServletRequest request){
		return this.emitirManifestacao(dto, tipoCertificado, this.notaFiscalInterface.getUsuarioNotaFiscal(dto.getIdEmpresa(), request, null), this.notaFiscalInterface.getSenhaNotaFiscal(dto.getIdEmpresa(), request, null));
	}

	/**
	 * Posts the manifestation to api/nfe/manifestacao/enviar with novaAtualizacao false and
	 * 30-second timeouts. The cached company id is written into the DTO before it is serialized.
	 */
	public RespostaNotaFiscalDTO emitirManifestacao(ManifestacaoFiscalDTO notaDTO, String tipoCertificado, String login, String senha) {
		String url = this.getPathEnvioNotaFiscal("manifestacao");
		String typeRequest = "POST";
		notaDTO.setIdEmpresa(this.getIdEmpresa(login));

		Gson gson = new GsonBuilder().create();

		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("novaAtualizacao", "false")
				.setBody(gson.toJson(notaDTO)).setReadTimeOut(30000).setConectTimeOut(30000).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return gson.fromJson(resposta.getResponse(), RespostaNotaFiscalDTO.class);
		}

		this.authorize(login, senha);
		return this.emitirManifestacao(notaDTO, tipoCertificado, login, senha);
	}
	
	/**
	 * Request-based form; credentials are looked up without a company id.
	 */
	public RespostaHTTP consultarManifestacao(String chave, String tipo, String datainicial, String datafinal, int page, HttpServletRequest request){
		return this.consultarManifestacao(chave, tipo, datainicial, datafinal, page, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Optional filters are added only when not null, while page is always sent. If no company id
	 * is cached, this method logs in before sending, so the request can carry the id. If the id is
	 * still null after that, the parameter is omitted.
	 */
	public RespostaHTTP consultarManifestacao(String chave, String tipo, String datainicial, String datafinal, int page, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/manifestacao/fiscal/consultar");
		String typeRequest = "GET";
		ConexaoService con = this.fabricaConexao.criarConexao().get(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("page", page).setReadTimeOut(30000).setConectTimeOut(30000);
		if(chave != null) con.addParam("chave", chave);
		if(tipo != null) con.addParam("tipo", tipo);
		if(datainicial != null)	con.addParam("datainicial", datainicial);
		if(datafinal != null) con.addParam("datafinal", datafinal);
		Integer idEmpresa = this.getIdEmpresa(login);
		if(idEmpresa != null) con.addParam("idEmpresa", idEmpresa);
		else {
			this.authorize(login, senha);
			idEmpresa = this.getIdEmpresa(login);
			if(idEmpresa != null) con.addParam("idEmpresa", idEmpresa);
		}
		// The status is still checked after sending. A rejected reply triggers another login and a
		// full repeat of the query.
		RespostaHTTP resposta = con.startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}
		this.authorize(login, senha);
		return this.consultarManifestacao(chave, tipo, datainicial, datafinal, page, login, senha);
	}
	
	/**
	 * Request-based form; credentials are looked up without a company id.
	 */
	public RespostaHTTP detalhesManifestacao(Integer id, HttpServletRequest request){
		return this.detalhesManifestacao(id, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Fetches one manifestation by id, adding the id only when it is not null. It resolves the
	 * company id the same way as consultarManifestacao, logging in before sending when none is
	 * cached.
	 */
	public RespostaHTTP detalhesManifestacao(Integer id, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/manifestacao/fiscal/detalhes");
		String typeRequest = "GET";
		ConexaoService con = this.fabricaConexao.criarConexao().get(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").setReadTimeOut(30000).setConectTimeOut(30000);
		if(id != null) con.addParam("id", id);
		Integer idEmpresa = this.getIdEmpresa(login);
		if(idEmpresa != null) con.addParam("idEmpresa", idEmpresa);
		else {
			this.authorize(login, senha);
			idEmpresa = this.getIdEmpresa(login);
			if(idEmpresa != null) con.addParam("idEmpresa", idEmpresa);
		}
		RespostaHTTP resposta = con.startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}
		this.authorize(login, senha);
		return this.detalhesManifestacao(id, login, senha);
	}

	/**
	 * Request-based form of the SPED download.
	 */
	public RespostaHTTP downloadSPEDEFDIcmsContrib(SpedRequestDTO spedRequest, HttpServletRequest request) {
		return this.downloadSPEDEFDIcmsContrib(spedRequest, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}
	
	/**
	 * Posts the SPED request as JSON with 30-second timeouts, after writing the cached company id
	 * into the caller's DTO. The raw reply is returned for the caller to read.
	 */
	public RespostaHTTP downloadSPEDEFDIcmsContrib(SpedRequestDTO spedRequest, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/sped/emitir/efdicmscontrib");
		String typeRequest = "POST";

		Gson gson = new GsonBuilder().create();
		spedRequest.setIdEmpresa(this.getIdEmpresa(login));
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(spedRequest)).setReadTimeOut(30000).setConectTimeOut(30000).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.downloadSPEDEFDIcmsContrib(spedRequest, login, senha);
	}

	/**
	 * Request-based form; credentials are looked up without a company id.
	 */
	public RespostaHTTP salvarXMLCompra(String xml, HttpServletRequest request) {
		return this.salvarXMLCompra(xml, this.notaFiscalInterface.getUsuarioNotaFiscal(null, request, null), this.notaFiscalInterface.getSenhaNotaFiscal(null, request, null));
	}

	/**
	 * Wraps the XML text in a JSON object with a single key, xml. The company id is passed to
	 * addParam as an Integer rather than as text.
	 */
	public RespostaHTTP salvarXMLCompra(String xml, String login, String senha) {
		String url = (this.configuration.getURL() + PATH_NOTA_FISCAL + "/sped/importar/compra");
		String typeRequest = "POST";

		JSONObject obj = new JSONObject();
		obj.put("xml", xml);
		RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url).addHeader("Authorization", this.getToken(login, senha)).addHeader("Content-Type", "application/json;charset=UTF-8").addParam("idEmpresa", this.getIdEmpresa(login)).setBody(obj.toString()).startRequest();
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);

		if(this.isAuthorized(resposta.getStatus(), login)){
			NotaFiscalUtil.checkResponse(resposta);
			return resposta;
		}

		this.authorize(login, senha);
		return this.salvarXMLCompra(xml, login, senha);
	}

}
