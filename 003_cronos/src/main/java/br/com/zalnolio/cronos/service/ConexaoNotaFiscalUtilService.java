/*
 * Authenticates against the nota fiscal service and reads its HTTP status codes. authorize sends
 * login and senha as a JSON body to the configured base URL plus the authorize path and logs the
 * URL and status through logRequest. On status 200 it returns the company id and the token.
 * isAuthorized treats a status as authorized unless it is one of three rejection codes.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dto.AutorizacaoDTO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;

import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ConexaoNotaFiscalUtilService {

	/**
	 * Appended straight to configuration.getURL() with no separator, so the configured base URL
	 * has to end with a slash for the path to come out right.
	 */
	private static final String PATH_AUTORIZAR = "api/autorizar/software";

	private static final int SUCCESS = 200;
	private static final int UNAUTHORIZED = 401;
	private static final int LOGIN_TIMEOUT = 440;
	private static final int FORBIDDEN = 403;
	private static final int PRE_CONDITION_FAILED = 412;

	@Autowired
	private FabricaConexao fabricaConexao;
	
	@Autowired
	private LogService log;
	
	@Autowired
	@Qualifier(value = "configurationNotaFiscal")
	private ConfigurationNotaFiscalDTO configuration;

	public AutorizacaoDTO authorize(String login, String senha) {
		JSONObject json = new JSONObject();
		json.put("login", login);
		json.put("senha", senha);

		String url = configuration.getURL() + PATH_AUTORIZAR;
		String typeRequest = "POST";
		
		RespostaHTTP respostaAutorizacao = fabricaConexao.criarConexao().get(configuration.getURL() + PATH_AUTORIZAR)
				.setBody(json.toString()).setDoOutput(true)
				.addHeader("Content-Type", "application/json;charset=UTF-8")
				.startRequest();
		// Logging happens before the status is checked, so failed attempts are logged too; the
		// type logged is the fixed typeRequest string.
		logRequest(respostaAutorizacao.getStatus(), url, typeRequest);

		switch (respostaAutorizacao.getStatus()) {
		case SUCCESS:
			AutorizacaoDTO aut = new AutorizacaoDTO();
			// The company id is the integer "id" field of the JSON response body, and the token is
			// the first value of the Authorization response header. A body without "id" makes
			// getInt throw JSONException.
			aut.setIdEmpresa(new JSONObject(respostaAutorizacao.getResponse()).getInt("id"));
			aut.setToken(respostaAutorizacao.getResponseHeaders().get("Authorization").get(0));
			return aut;

		default:
			// Every other status goes to NotaFiscalUtil.checkResponse. If that call returns
			// normally, authorize returns null, so callers must handle a null result.
			NotaFiscalUtil.checkResponse(respostaAutorizacao);
			return null;
		}
	}

	public void logRequest(int responseCode, String url, String type) {
		log.logInfo(
				"Request on CronosNFe - URL: " + url + " - Type: " + type + " - Response Code: " + responseCode);
	}
	
	/**
	 * <pre>
	 * Returns true if the response code is not one of the codes below:
	 * UNAUTHORIZED = 401;
	 * FORBIDDEN = 403;
	 * LOGIN_TIMEOUT = 440;
	 * </pre>
	 * 
	 * @param code response code
	 * @return true if the response code is not one of the codes listed above, false
	 *         otherwise
	 */
	public boolean isAuthorized(int code) {
		switch (code) {
		case UNAUTHORIZED:
			return false;
		case FORBIDDEN:
			return false;
		case LOGIN_TIMEOUT:
			return false;
		default:
			return true;
		}
	}
}
