/*
 * Lists the active accounts together with the companies from EmpresaNfeService, and saves which
 * company each account is linked to. The GET adds the accounts, under the key contas, to the
 * company map. The POST walks the posted list and relinks each account in turn.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.service.EmpresaNfeService;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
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
@RequestMapping("api/contaempresanfe")
public class LinkContaEmpresaNfeWSController {

	@Autowired
	private EmpresaNfeService empresaNfeService;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private DAOBase dao;

	@RequestMapping(method = RequestMethod.GET)
	public Map consultar(HttpServletResponse resposta, HttpServletRequest request){
		// The LEFT join keeps accounts that have no company in the list. Only active accounts are
		// returned, sorted by name.
		CriteriaDAO<Conta> daoCriteria = fabricaCriteria.criarCriteria(Conta.class)
		 .join(Conta.class, "empresaIdPessoa", JoinType.LEFT)
		 .consultar(Conta.class, "Conta", "ativo", true)
		 .selecionarElementosRetorno(Conta.class, "Conta", new String[] {"idConta", "nome", "banco"})
		 .selecionarElementosRetorno(Empresacontratante.class, "empresaIdPessoa", new String[] {"pessoaidPessoa"})
		 .ordenarCrescente(Conta.class, "Conta", new String[] {"nome"});

		Map resp= empresaNfeService.getEmpresas(resposta);

		// The account list is added to the map returned by getEmpresas, so one object carries
		// both.
		resp.put("contas",daoCriteria.fazerListaJson());
		return resp;
	}
	
	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map salvar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request){
		JSONObject obj = new JSONObject(body);
		JSONArray contas = obj.getJSONArray("contas");
		for(int i=0; i< contas.length();i++){
			JSONObject contaJson = contas.getJSONObject(i);
			Conta conta = (Conta)dao.encontrar(contaJson.getInt("idConta"), Conta.class);
			// Each account is unlinked first and relinked only when pessoaidPessoa is present,
			// non-null and non-empty. For example, {"idConta":3,"pessoaidPessoa":""} leaves
			// account 3 with no company.
			conta.setEmpresaIdPessoa(null);
			if(contaJson.has("pessoaidPessoa")
				&& !contaJson.isNull("pessoaidPessoa")
				&& !contaJson.get("pessoaidPessoa").toString().isEmpty()
				){
				Empresacontratante emp = (Empresacontratante)dao.encontrar(contaJson.getInt("pessoaidPessoa"), Empresacontratante.class);
				conta.setEmpresaIdPessoa(emp);
			}
			// Each account is updated separately, all within the one transaction opened for this
			// method.
			dao.atualizar(conta);
		}
		Map resp = new HashMap();
		resp.put("msg", "Contas atualizadas com sucesso");
		return resp;
	}
}
