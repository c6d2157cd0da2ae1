/*
 * Talks to a remote boleto API over HTTPS and reads stored boletos from the database. gerarBoleto
 * posts a form-encoded body with basic authentication and returns either the issued token or an
 * HTML error text from formatarErrosBoleto; retornarBoleto sends a GET for one token. The other
 * two methods query through criteria objects, and the class-level setting makes each public method
 * join a running transaction or start one.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED)
public class BoletoService {
	
	@Autowired
	private DataService dataService;
	
	@Autowired
	private FabricaConexao fabricaConexao;
	
	@Autowired
	private FabricaCriteria fabrica;
	
	/**
	 * Optional; when absent, consultarBoletosConta filters by account and active flag only.
	 */
	@Autowired(required = false)
	private EmpresaFinanceiroInterface empresaFinanceiroInterface;
	
	/**
	 * Returns a map with "token" when the response carries the token header, otherwise
	 * "mensagemErro"; dates go out as yyyy-MM-dd, the emission date being the system date, and a
	 * null documento is sent as "Ex".
	 */
	public Map gerarBoleto(String urlApiBoleto, String apikeyEmissor, String apikeyConta, String documento, String valor, Date dataVencimento, String nomePagador, String cpfPagador,
			Endereco endereco, String instrucoes) throws IOException {
		Map mapa = new HashMap<>();
		StringBuilder dados = new StringBuilder();
		// Values are URL-encoded as UTF-8. A null value is sent as the text
		// "null". endereco must not be null.
		dados.append("boleto.conta.token=").append(codificar(apikeyConta)).append("&")
		.append("boleto.emissao=").append(dataService.formatarData(dataService.getDataSistema(),"yyyy-MM-dd")).append("&")
		.append("boleto.vencimento=").append(dataService.formatarData(dataVencimento,"yyyy-MM-dd")).append("&")
		.append("boleto.documento=").append(codificar(documento != null ? documento : "Ex")).append("&")
		.append("boleto.instrucao=").append(codificar(instrucoes)).append("&")
		.append("boleto.valor=").append(codificar(valor)).append("&")
		.append("boleto.pagador.nome=").append(codificar(nomePagador)).append("&")
		.append("boleto.pagador.cprf=").append(codificar(cpfPagador)).append("&")
		.append("boleto.pagador.endereco.cep=").append(codificar(endereco.getCep())).append("&")
		.append("boleto.pagador.endereco.uf=").append(codificar(endereco.getEstado())).append("&")
		.append("boleto.pagador.endereco.localidade=").append(codificar(endereco.getCidade())).append("&")
		.append("boleto.pagador.endereco.bairro=").append(codificar(endereco.getBairro())).append("&")
		.append("boleto.pagador.endereco.logradouro=").append(codificar(endereco.getRua())).append("&")
		.append("boleto.pagador.endereco.numero=").append(codificar(endereco.getNumero())).append("&")
		.append("boleto.pagador.endereco.complemento=").append(codificar(endereco.getComplemento())).append("&");
		ConexaoService conexao = fabricaConexao.criarConexaoHTTPS();

		// The Authorization header is built by getBasicAuth from the issuer key and the literal
		// "token"; the account key travels in the body instead.
		RespostaHTTP resposta = conexao.post(urlApiBoleto)
				.addHeader("Authorization", conexao.getBasicAuth(apikeyEmissor, "token"))
				.setBody(dados.toString())
				.startRequestFile();
		
		String tokenboleto = null;
		
		try {
			// A missing header makes the map lookup return null, so the chained get(0) throws
			// NullPointerException and control moves to the error branch.
			tokenboleto = resposta.getResponseHeaders().get("X-BoletoCloud-Token").get(0).toString();
			mapa.put("token", tokenboleto);
		}
		catch (NullPointerException e) {
			// sem o cabeçalho do token a API devolveu erros no corpo da resposta
			mapa.put("mensagemErro", formatarErrosBoleto(resposta.getResponse()));
		}
		
		return mapa;
	}
	
	/**
	 * For example "Rua A, 10" becomes "Rua+A%2C+10". The throws clause is needed because the
	 * charset-name overload of URLEncoder.encode declares UnsupportedEncodingException, an
	 * IOException.
	 */
	private static String codificar(Object valor) throws IOException {
		return URLEncoder.encode(String.valueOf(valor), "UTF-8");
	}
	
	/**
	 * Requests urlApiBoleto/tokenBoleto with the same authentication as gerarBoleto; nothing from
	 * the response is returned.
	 */
	public void retornarBoleto(String urlApiBoleto, String apikeyEmissor, String tokenBoleto) {
		
		ConexaoService conexao = fabricaConexao.criarConexaoHTTPS();
		conexao.get(urlApiBoleto + "/" + tokenBoleto)
				.addHeader("Authorization", conexao.getBasicAuth(apikeyEmissor, "token"))
				.startRequestFile();
		
	}
	
	/**
	 * Returns the first boleto whose tokenBoleto equals token, or null when none match, the null
	 * coming from the caught IndexOutOfBoundsException of get(0) on an empty list.
	 */
	public Boleto getBoletoByToken(String token) {
		CriteriaDAO<Boleto> criteriaDAO = fabrica.criarCriteria(Boleto.class);
		criteriaDAO.consultar(Boleto.class,"boleto", "tokenBoleto", token);
		try {
			Boleto boleto = criteriaDAO.fazerLista().get(0);
			return boleto;
		} catch(IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	/**
	 * Expects {"erro":{"causas":[...]}} with codigo and mensagem in each cause; codigo "c" and
	 * mensagem "m" give "<b>Erro c: </b><br>m<br>". Any other shape throws JSONException, which
	 * leaves gerarBoleto because it is raised inside its catch.
	 */
	private String formatarErrosBoleto(String response) {
		
		JSONObject obj = new JSONObject(response);
		
		JSONArray listacausa = obj.getJSONObject("erro").getJSONArray("causas");
		
		StringBuilder mensagem = new StringBuilder();
		
		for (int i = 0; i < listacausa.length(); i++) {
			mensagem.append("<b>")
			.append("Erro ").append(listacausa.getJSONObject(i).getString("codigo"))
			.append(": </b><br>").append(listacausa.getJSONObject(i).getString("mensagem"))
			.append("<br>");
		}
		
		return mensagem.toString();
		
	}
	
	/**
	 * Returns one page of active boletos for an account, newest emission first, with dates and
	 * money fields formatted for JSON; page goes through Paginacao.offset and each page holds
	 * Paginacao.linhasPorPagina rows.
	 */
	public Map consultarBoletosConta(Integer idConta, int page, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaFinanceiroInterface != null) {
			idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
		}
		CriteriaDAO<Boleto> daoCriteriaBoletos = fabrica.criarCriteria(Boleto.class);
		// Inner joins from boleto to transaction to account leave out boletos lacking either link.
		daoCriteriaBoletos
		.join(Boleto.class,"idTransacao",JoinType.INNER)
		.joinSecundario("idTransacao","idConta", JoinType.INNER)
		.selecionarElementosRetorno(Boleto.class,"Boleto",new String[]{"dataEmissao", "dataVencimento", "dataPagamento", "valor", "nomePagador", "conta","linkBoleto", "ativo", "status", "endereco", "motivoCancelamento","cpfcnpj", "valorPago", "valorJuros"})
		.selecionarElementosRetorno(Transacao.class,"idTransacao",new String[] {"idTransacao"})
		.consultar(Conta.class, "idConta","idConta", idConta)
		.consultar(Boleto.class,"Boleto","ativo", true)
		.tratamentoEspecialJson("data", new String[] {"dataEmissao", "dataVencimento", "dataPagamento"})
		.tratamentoEspecialJson("dinheiro", new String[] {"valor", "valorPago", "valorJuros"})
		.ordenarDecrescente(Boleto.class, "Boleto", new String[] {"dataEmissao"})
		.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina)
		;
		if(idEmpresa != null) {
			daoCriteriaBoletos.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
		}
		return daoCriteriaBoletos.fazerListaJson(Paginacao.linhasPorPagina);
	}

}
