/*
 * REST endpoints under api/relatorioestoque for the stock report screens; each handler reads
 * request parameters and hands the work to a report, operation, group or stock service, returning
 * that service's Map. Where a company scope matters, the handler asks the optional company
 * interface for an id (left null when no such bean exists) and uses the required report interface
 * to compute resale values that it passes into the report service. Item information, operation
 * details and item updates run under Spring transactions; the other queries do not.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.RelatorioEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.GrupoEstoqueService;
import br.com.zalnolio.cronos.service.OperacaoEstoqueService;
import br.com.zalnolio.cronos.service.RelatorioEstoqueService;

import java.math.BigDecimal;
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

@RestController
@RequestMapping("api/relatorioestoque")
public class RelatorioEstoqueWSController {

	/**
	 * Builds the general panel, the item list and per-item stock information, and applies item
	 * updates.
	 */
	@Autowired
	private RelatorioEstoqueService relatorioEstoqueService;

	@Autowired
	private OperacaoEstoqueService operacaoEstoqueService;
	
	@Autowired
	private GrupoEstoqueService grupoEstoqueService;
	
	@Autowired 
	private EstoqueService estoqueService;
	
	/**
	 * Optional bean, so it may be null; every handler that uses it checks for null first and then
	 * keeps a null company id.
	 */
	@Autowired(required=false)
	private EmpresaEstoqueInterface empresaEstoqueInterface;
	
	/**
	 * Required bean that supplies resale values, both the total for the general panel and the
	 * value of a single item.
	 */
	@Autowired
	private RelatorioEstoqueInterface relatorioEstoqueInterface;
	/**
	 * Consulta painel principal
	 * @param visaoGeral
	 * @param search
	 * @param page
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="/geral")
	public Map consultarGeral(@RequestParam boolean visaoGeral, @RequestParam String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request){
		// Stays null when no company interface is registered, and the resale total is then
		// requested with a null company.
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		
		// The resale total is computed before the service call on every panel request, whatever
		// the page or search; the false and null arguments are fixed by this endpoint.
		return relatorioEstoqueService.consultarGeral(visaoGeral, search, page, false, null, relatorioEstoqueInterface.retornarSomatorioValorRevenda(idEmpresa), resposta, request);
	}

	/**
	 * Consulta itens
	 * @param search
	 * @param searchExtra
	 * @param resposta
	 * @param page
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="/item")
	public Map consultarProduto(@RequestParam String search, String searchExtra, HttpServletResponse resposta, @RequestParam int page, HttpServletRequest request){ 
		// searchExtra is bound but never forwarded; null takes its place in the service call.
		return relatorioEstoqueService.consultarListaItens(search, null, resposta, page, request);
	}
	
	/**
	 * Consulta historico do estoque
	 * @param search
	 * @param searchExtra
	 * @param resposta
	 * @param page
	 * @param idItem
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="/historicoestoque")
	public Map consultarHistoricoEstoque(@RequestParam String search, String searchExtra, HttpServletResponse resposta, @RequestParam int page, @RequestParam(required=false) Integer idItem, HttpServletRequest request){
		// idItem is optional, so the history is unfiltered by item when it is absent; page goes
		// after the request and the last flag is fixed to true.
		return operacaoEstoqueService.consultarListaHistoricoEstoque(search, null, false, null, idItem, resposta, request, page, true);
	}
	
	/**
	 * Consulta Informacoes Estoque por Item
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@Transactional
	@RequestMapping(method=RequestMethod.GET, value="item/informacoes/{id}")
	public Map consultarInformacoesEstoque(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		// The Item must be loaded first because the per-item resale value is computed from the
		// entity and the company id, then passed into the information query.
		Item item = estoqueService.getItem(id, idEmpresa);
		BigDecimal valorRevenda = relatorioEstoqueInterface.retornarValorRevendaItem(item, idEmpresa);
		return relatorioEstoqueService.consultarInformacoesEstoque(id, false, null, valorRevenda, resposta, request);
	}
	
	/**
	 * Consulta info operacao estoque
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="operacao/{id}")
	@Transactional(propagation=Propagation.REQUIRED)
	public Map operacao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		// Same call and false flag as the operation detail endpoint of the stock controller, so
		// both screens return the same data.
		return operacaoEstoqueService.detalhesOperacao(id, false, resposta, request);
	}
	
	/**
	 * Consulta grupos de estoque da organizacao
	 * @param searchExtra
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="grupoestoque")
	public Map consultarGrupoEstoque(String searchExtra, HttpServletResponse resposta, HttpServletRequest request){
		// searchExtra is ignored; the groups come from the request alone.
		return grupoEstoqueService.consultarGrupoEstoques(resposta, request);
	}
	
	/**
	 * Atualiza o item
	 * @param item
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST, value="item/atualizar")
	@Transactional(propagation=Propagation.REQUIRED)
	public Map atualizarItem(@RequestBody String item, HttpServletRequest request){
		// The body reaches the service as an unparsed String, so its format is defined by the
		// service.
		return relatorioEstoqueService.atualizarItem(item, request);
	}
	
}
