/*
 * Lists the active expenses that are still floating so they can be reviewed, and approves or
 * rejects a batch of them. Both POST handlers read a "transacaoList" array of objects carrying
 * "idTransacao" and look up each transaction through TransacaoInterface, scoped to the company id.
 * That id is null when no EmpresaFinanceiroInterface bean exists. Approval clears the floating
 * flag and updates the row; rejection deletes it with a justification and the user taken from the
 * token. Every handler ends with the listing built in consultarTransacoes, so the client gets back
 * the expenses still pending after each change.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.ConsultaTransacaoService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/conferirdespesa")
public class AprovarDespesaWSController {
	
	@Autowired
	private DAOBase dao;
	@Autowired
	private TransacaoDAO transacaoDAO;
	@Autowired
	private ConsultaTransacaoService consultaTransacaoService;
	@Autowired
	private TokenService tokenService;
	
	/**
	 * This bean is optional: when it is absent, idEmpresa stays null and every lookup and write
	 * below runs without a company scope.
	 */
	@Autowired(required=false)
	private EmpresaFinanceiroInterface empresaInterface;
	@Autowired
	private TransacaoInterface transacaoInterface;
	
	/**
	 * Approves every listed transaction in one request and answers with the refreshed pending
	 * listing.
	 */
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		
		// getJSONArray throws JSONException when "transacaoList" is missing or is not an array. An
		// empty array approves nothing and only returns the listing.
		JSONArray lista = obj.getJSONArray("transacaoList");
		Integer idEmpresa = null;
		if(empresaInterface != null) idEmpresa = empresaInterface.getIDEmpresa(request);
		for(int i = 0; i < lista.length(); i++) {
			JSONObject transacaoJSON = lista.getJSONObject(i);
			Transacao transacao = transacaoInterface.encontrarTransacao(transacaoJSON.getInt("idTransacao"), idEmpresa);
			// Clearing flutuante takes the expense out of the response, because
			// consultarTransacoes asks only for floating transactions.
			transacao.setFlutuante(false);
			// All updates share the REQUIRED transaction. A runtime exception on any id, for
			// example the third of five, undoes the approvals already made in this batch.
			transacaoDAO.atualizar(transacao,idEmpresa);
		}
		return consultarTransacoes(resposta);
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "reprovar")
	@Transactional(propagation = Propagation.REQUIRED)
	public Map reprovar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
		JSONObject obj = new JSONObject(body);
		
		JSONArray lista = obj.getJSONArray("transacaoList");
		// getString throws when "justificativa" is absent, so a rejection without a reason fails
		// before any transaction is touched.
		String justificativa = obj.getString("justificativa");
		// The user id from the token arrives as text and is parsed. A non-numeric value ends in
		// NumberFormatException before any row changes.
		Usuario responsavel = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
		Integer idEmpresa = null;
		if(empresaInterface != null) idEmpresa = empresaInterface.getIDEmpresa(request);
		for(int i = 0; i < lista.length(); i++) {
			JSONObject transacaoJSON = lista.getJSONObject(i);
			Transacao transacao = transacaoInterface.encontrarTransacao(transacaoJSON.getInt("idTransacao"), idEmpresa);
			// The same justification and responsible user are passed for every transaction in the
			// batch.
			transacaoDAO.excluir(transacao,justificativa,responsavel,idEmpresa);
		}
		return consultarTransacoes(resposta);
	}
	
	/**
	 * Read-only: returns the current pending listing, and the request is not used.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public Map consultar(HttpServletResponse resposta, HttpServletRequest request) {
		return consultarTransacoes(resposta);
	}
	
	/**
	 * Builds the fixed query used by all three handlers. It selects active expenses that are still
	 * floating, sorted by ascending due date, and shows the person's name next to the description
	 * instead of replacing it. pagina is set to null and null is passed as the second service
	 * argument, both exactly as given.
	 */
	private Map consultarTransacoes(HttpServletResponse resposta) {
		ConsultaTransacaoDTO consultaDTO = new ConsultaTransacaoDTO();
		consultaDTO.setPagina(null);
		consultaDTO.setExibirNomePessoa(true);
		consultaDTO.setNomePessoaSubstituiDescricao(false);
		consultaDTO.setAtiva(true);
		consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.DESPESA);
		consultaDTO.setApenasFlutuante(true);
		consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.CRESCENTE);
		return consultaTransacaoService.consultarTransacao(consultaDTO, null, resposta);
	}
}
