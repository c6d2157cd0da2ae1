package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.RegraConversaoCompraSpedDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Regraconversaocomprasped;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegraConversaoCompraSpedService {

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private DAOBase dao;

	@Autowired
	private LogService log;

	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
	
	@Autowired
	private SPEDFiscalInterface spedInterface;
	
	@Autowired
	private JsonConversor conversor;
	
	/**
	 * Obter todos os as regras de conversão de compras do SPED
	 * @param request
	 * @return
	 */
	public Map getListaRegras(HttpServletRequest request) {
		CriteriaDAO<Regraconversaocomprasped> daoCriteria = this.fabricaCriteria.criarCriteria(Regraconversaocomprasped.class)
				.selecionarElementosRetorno(Regraconversaocomprasped.class, "Regraconversaocomprasped", new String[]{"id", "entrada", "saida"});
		// caso exista a integracao com a empresa
		if(this.empresaNotaFiscalInterface != null) {
			// obter a empresa
			Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			// Without the integration bean, no filter is applied and rules of every company are
			// listed.
			daoCriteria.consultar(Regraconversaocomprasped.class, "Regraconversaocomprasped", "empresaIdPessoa", idEmpresa);
		}
		Map mapa = new HashMap<>();
		// gerar o JSON
		mapa.put("lista", daoCriteria.fazerListaJson());
		return mapa;
	}
	
	/**
	 * Cadastrar as regras de conversão
	 * @param body
	 * @param request
	 * @return
	 */
	@Transactional
	public Map cadastrar(String body, HttpServletRequest request) {
		// The body is the complete rule list. Entries with a known id are updated, entries without
		// an id are created, and any stored rule missing from the list is deleted.
		JSONArray objList = new JSONArray(body);
		// obter a empresa
		Integer idEmpresa = null;
		CriteriaDAO<Regraconversaocomprasped> daoCriteria = this.fabricaCriteria.criarCriteria(Regraconversaocomprasped.class);
		// caso exista a integracao com a empresa
		if(this.empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
			daoCriteria.consultar(Regraconversaocomprasped.class, "Regraconversaocomprasped", "empresaIdPessoa", idEmpresa);
		}
		List<Regraconversaocomprasped> todos = daoCriteria.fazerLista();
		List<Regraconversaocomprasped> listaFinal = new ArrayList<>();
		
		// pecorrer todos os registros para atualizar ou salvar
		for(int i = 0; i < objList.length(); i++) {
			Regraconversaocomprasped regra = null;
			JSONObject item = objList.getJSONObject(i);
			boolean cadastro = true;
			// caso exista
			if(item.has("id") && !item.isNull("id") && !item.get("id").toString().isEmpty()) {
				// The lookup searches only the rules loaded for this company. An id belonging to
				// another company is skipped, neither updated nor recreated.
				regra = this.buscarRegra(todos, item.get("id").toString());
				// registro informado nao pertence as regras da empresa
				if(regra == null) {
					continue;
				}
				cadastro = false;
			}
			// caso seja um novo registro
			if(cadastro) {
				regra = this.spedInterface.criarRegraConversaoCompraSped(idEmpresa);
			}
			// atualizar ou salva os dados
			regra = (Regraconversaocomprasped) this.conversor.converterObjeto(item.toString(), regra, Regraconversaocomprasped.class);
			if(cadastro) {
				this.dao.salvar(regra);
			}
			listaFinal.add(regra);
		}
		// remove os regristors a mais
		for(Regraconversaocomprasped reg : todos) {
			if(!listaFinal.contains(reg)) {
				this.dao.excluir(reg);
			}
		}
		Map mapa = new HashMap<>();
		mapa.put("message", "Regras salvas com sucesso.");
		log.registrarLogEspecifico("Atualizou as regras de conversão das compras do SPED", "Regra Conversão Compra SPED", request);
		return mapa;
	}

	private Regraconversaocomprasped buscarRegra(List<Regraconversaocomprasped> regras, String id) {
		for(Regraconversaocomprasped existente : regras) {
			// Ids are compared as text, so "5" matches id 5 but "05" does not.
			if(existente.getId() != null && id.equals(existente.getId().toString())) {
				return existente;
			}
		}
		return null;
	}

	/**
	 * Obter todos os as regras de conversão de compras do SPED
	 * @return
	 */
	public List<RegraConversaoCompraSpedDTO> getListaRegras(Integer idEmpresa, HttpServletRequest request) {
		CriteriaDAO<Regraconversaocomprasped> daoCriteria = this.fabricaCriteria.criarCriteria(Regraconversaocomprasped.class);
		// caso exista a integracao com a empresa
		if(this.empresaNotaFiscalInterface != null) {
			// The company comes from the caller, not from the request. The filter still applies
			// only when the integration bean exists.
			daoCriteria.consultar(Regraconversaocomprasped.class, "Regraconversaocomprasped", "empresaIdPessoa", idEmpresa);
		}
		List<RegraConversaoCompraSpedDTO> regras = new ArrayList<>();
		List<Regraconversaocomprasped> todos = daoCriteria.fazerLista();
		
		for(Regraconversaocomprasped regra : todos) {
			RegraConversaoCompraSpedDTO regraDTO = new RegraConversaoCompraSpedDTO();
			regraDTO.setId(regra.getId());
			regraDTO.setEntrada(regra.getEntrada());
			regraDTO.setSaida(regra.getSaida());
			regras.add(regraDTO);
		}
		return regras;
	}

}
