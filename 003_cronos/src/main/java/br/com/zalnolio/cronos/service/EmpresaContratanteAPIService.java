/*
 * Registers a new contracting company with a remote API. It builds a company DTO with starting lot
 * counters and fixed settings, converts it to a JSON object through Gson, and wraps it with the
 * user's login and password and an idEmpresa of -1. The payload is then POSTed to the configured
 * base URL plus the company path. An authorization token is fetched before the request, the status
 * is logged, and any non-200 response is handed to the response check.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dto.AutorizacaoDTO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class EmpresaContratanteAPIService {
	
	/**
	 * Concatenated directly onto the configured URL with no separator, so that URL needs a
	 * trailing slash for the path to join correctly.
	 */
	private static final String PATH_EMPRESA = "api/empresa";
	
	@Autowired
	private FabricaConexao fabricaConexao;
	
	@Autowired
	@Qualifier("configurationNotaFiscal")
	private ConfigurationNotaFiscalDTO configuration;
	
	@Autowired
	private ConexaoNotaFiscalUtilService conexaoUtil;
	
	public void cadastrarNovaEmpresa(final String login, final String senha, final String urlSoftware, final String cnpj, final String nome) {
		
		// The next-lot counters start at 1 for a new company, and every other field except URL,
		// CNPJ and name is a fixed default.
		final EmpresaContratanteDTO empresa = new EmpresaContratanteDTO();
		empresa.setIdLoteProximaNota(1);
		empresa.setIdLoteProximaNotaHomologacao(1);
		empresa.setIdLoteEventoProximaNota(1);
		empresa.setIdLoteProximaNotaHomologacao(1);
		empresa.setTipoCertificado("arquivo");
		empresa.setIdToken("1");
		empresa.setCodigoRegimeTributario("1");
		empresa.setAmbiente("1");
		empresa.setUrlSoftware(urlSoftware);
		empresa.setCnpj(cnpj);
		empresa.setNome(nome);
		
		final Gson gson = new GsonBuilder().create();
		
		// The DTO passes through a Gson string so it can be nested as a JSONObject in the payload,
		// with keys taken from Gson's default field naming.
		final JSONObject objEmpresa = new JSONObject(gson.toJson(empresa));
		
		final JSONObject objUsuario = new JSONObject();
		objUsuario.put("login", login);
		objUsuario.put("senha", senha);
		
		final JSONObject objAEnviar = new JSONObject();
		objAEnviar.put("usuario", objUsuario);
		objAEnviar.put("empresa", objEmpresa);
		objAEnviar.put("idEmpresa", -1);
		
		final String url = this.configuration.getURL() + PATH_EMPRESA;
		final String typeRequest = "POST";
		
		// A token is requested on every call, and its value is sent as the raw Authorization
		// header.
		final AutorizacaoDTO aut = this.conexaoUtil.authorize("cronos", "<PASSWORD>");
		
		final RespostaHTTP resposta = this.fabricaConexao.criarConexao().post(url)
				.addHeader("Authorization", aut.getToken()).setDoOutput(true).addHeader("Content-Type", "application/json;charset=UTF-8")
				.setBody(objAEnviar.toString()).startRequest();
		
		this.conexaoUtil.logRequest(resposta.getStatus(), url, typeRequest);
		
		// Only 200 counts as success, so any other code, even 201, goes to the response check.
		if (resposta.getStatus() != 200) {
			NotaFiscalUtil.checkResponse(resposta);
		}
		
		
	}
}
