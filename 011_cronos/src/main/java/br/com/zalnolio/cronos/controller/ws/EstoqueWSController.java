package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.EstoqueTransferenciaService;
import br.com.zalnolio.cronos.service.GrupoEstoqueService;
import br.com.zalnolio.cronos.service.OperacaoEstoqueService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints under api/estoque. Several endpoints repeat AquisicaoWSController endpoints and
 * call the same service methods.
 */
@RestController
@RequestMapping("api/estoque")
public class EstoqueWSController {

	@Autowired
	private OperacaoEstoqueService operacaoService;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private EstoqueTransferenciaService transferenciaService;
	@Autowired
	private GrupoEstoqueService grupoEstoqueService;
	
	/** 
	 * Typeahead de pessoas
	 * @param search
	 * @param page
	 * @param resposta
	 * @param request
	 * @param idEmpresa
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="pessoas")
	public Map consultarFornecedorTypeahead( @RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa){
		return operacaoService.consultarPessoaTypeahead(search, page, request, resposta);
	}
	
	
	/**
	 * Consulta operacoes pelo responsavel ou destinatario/remetente
	 * @param search
	 * @param page
	 * @param searchExtra
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value={"/responsavel", "/destinatarioouremetente"})
	public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request){
		return operacaoService.consultarOperacoes(search, page, resposta, request);
	}
	
	/**
	 * Consulta os detalhes da operacao
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="operacao/{id}")
	@Transactional(propagation=Propagation.REQUIRED)
	public Map operacao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		// The boolean is fixed at false. This read-only lookup still runs inside a transaction.
		return operacaoService.detalhesOperacao(id, false, resposta, request);
	}
	
	/** 
	 * Typeahead de busca de itens em estoque
	 * @param search
	 * @param page
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="itens")
	public Map consultarEstoqueTypeahead(@RequestParam String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request){
		return operacaoService.consultarEstoqueTypeahead(search, page, resposta, request);
	}
	
	/**
	 * Consulta lista de lotes do item especificado
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="lotes/{id}")
	public Map consultarLotesItem(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		// Wraps the lot list under the key "lotes" so that the endpoint returns a map like the
		// others.
		Map resp = new HashMap();
		resp.put("lotes", estoqueService.consultarLotesItem(id));
		return resp;
	}
	
	/** 
	 * Consulta quantidade do item
	 * @param idItem
	 * @param idGrupoEstoque
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="quantidadeitem")
	public Map consultarEstoqueTypeahead(@RequestParam Integer idItem, @RequestParam(required=false) Integer idGrupoEstoque, HttpServletResponse resposta, HttpServletRequest request){
		return operacaoService.consultarQuantidadeItem(idItem, request, idGrupoEstoque);
	}
	
	/** 
	 * Busca de itens para transferencia entre grupos de estoque
	 * @param consulta
	 * @param idGrupo1
	 * @param idGrupo2
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="itenstransferencia")
	public Map consultarItensTransferencia(@RequestParam String consulta, @RequestParam String idGrupo1, @RequestParam String idGrupo2, HttpServletResponse resposta, HttpServletRequest request){
		return transferenciaService.consultarItensTransferencia(consulta, idGrupo1, idGrupo2, request);
	}
	
	
	/** 
	 * Consulta grupos de estoque
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="grupoestoques")
	public Map consultarGrupoEstoques(HttpServletResponse resposta, HttpServletRequest request){
		return grupoEstoqueService.consultarGrupoEstoques(resposta, request);
	}
	
	/**
	 * Consulta informacoes do estoque
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="item/{id}/informacoes")
	public List<Map> consultarInfEstoque(@PathVariable Integer id, HttpServletRequest request){
		return estoqueService.consultarInformacoesEstoque(id, request);
	}
	
	/**
	 * Operar estoque
	 * @param operacao
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="operar")
	@Transactional(propagation=Propagation.REQUIRED)
	public Map operar(@RequestBody String operacao, HttpServletResponse resposta, HttpServletRequest request){
		return operacaoService.operar(operacao, request);
	}
	
	
	/**
	 * Transferir estoque
	 * @param transferencia
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="transferir")
	@Transactional(propagation=Propagation.REQUIRED)
	public Map transferirEstoque(@RequestBody String transferencia, HttpServletResponse resposta, HttpServletRequest request){
		return transferenciaService.operarTransferencia(transferencia, request);
	}
	
}
