/*
 * Client for an external HTTP API reached at the base URL held in the optional argusConfig bean.
 * Each public call first runs logar to post the configured credentials and take the Authorization
 * response header as a token. It then sends the actual request with that header through a fresh
 * connection from FabricaConexao.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ArgusConfigDTO;
import br.com.zalnolio.cronos.dto.CadastroClienteArgusDTO;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.JsonConversor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ClienteArgusService {
	@Autowired
	FabricaCriteria fabricaCriteria;
	
	@Autowired
	JsonConversor conversor;
	
	@Autowired
	DAOBase dao;
	
	/**
	 * Left null when no bean named argusConfig exists; all three methods read the base URL, and
	 * logar also reads the credentials, from it.
	 */
	@Autowired(required=false)
	@Qualifier("argusConfig")
	private ArgusConfigDTO configuration;
	
	@Autowired
	private FabricaConexao fabricaConexao;
	
	/**
	 * Performs a fresh login on every call, then sends a GET to api/produto/sistema with sistema
	 * as a parameter and returns the raw response body.
	 */
	public String getProdustoSistema(String sistema) {
		RespostaHTTP resposta = this.fabricaConexao.criarConexao()
				.get(configuration.getUrl()+"api/produto/sistema")
				.addHeader("Authorization", logar())
				.addParam("sistema", sistema)
				.setDoOutput(true)
				.addHeader("Content-Type", "application/json;charset=UTF-8")
				.startRequest();
		System.out.println(resposta.getResponse());
		return resposta.getResponse();
	}
	
	/**
	 * The DTO is serialized with Gson, posted to api/cliente/externo, and the response body is
	 * parsed back into the same DTO type.
	 */
	public CadastroClienteArgusDTO cadastrarNovoCliente(CadastroClienteArgusDTO cadastroDTO) {
		Gson gson = new GsonBuilder().create();
		RespostaHTTP resposta = this.fabricaConexao.criarConexao()
				.post(configuration.getUrl()+"api/cliente/externo")
				.addHeader("Authorization", logar())
				.setDoOutput(true)
				.addHeader("Content-Type", "application/json;charset=UTF-8")
				.setBody(gson.toJson(cadastroDTO))
				.startRequest();
		System.out.println(resposta.getResponse());
		return gson.fromJson(resposta.getResponse(), CadastroClienteArgusDTO.class);
	}
	
	
	public String logar() {
		JSONObject objUsuario = new JSONObject();
		objUsuario.put("login", configuration.getLogin());
		objUsuario.put("senha", configuration.getSenha());
		RespostaHTTP resposta = this.fabricaConexao.criarConexao()
				.post(configuration.getUrl()+"api/logar")
				.setDoOutput(true)
				.addHeader("Content-Type", "application/json;charset=UTF-8")
				.setBody(objUsuario.toString())
				.startRequest();
		// The token is the first value of the Authorization header list in the login response.
		return (String) ((List) resposta.getResponseHeaders().get("Authorization")).get(0);
	}
	
}
