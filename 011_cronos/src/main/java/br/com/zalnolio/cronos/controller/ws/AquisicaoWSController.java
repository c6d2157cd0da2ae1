package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.AquisicaoEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.ImpostoEstoqueInterface;
import br.com.zalnolio.cronos.service.AquisicaoService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.OperacaoEstoqueService;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * REST endpoints under api/aquisicao. The stock, operation and acquisition services are always
 * injected; the company and tax interfaces are optional, so every method that uses them checks for
 * null first.
 */
@RestController
@RequestMapping("api/aquisicao")
public class AquisicaoWSController {

	/**Autowires*/
	@Autowired
	private AquisicaoService aquisicaoService;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private OperacaoEstoqueService operacaoService;
	@Autowired
	private AquisicaoEstoqueInterface aquisicaoEstoqueInterface;
	/**
	 * Optional bean: when absent, idEmpresa stays null and is passed on as null to the services
	 * and interfaces that take it.
	 */
	@Autowired(required=false)
	private EmpresaEstoqueInterface empresaEstoqueInterface;
	/**
	 * Optional bean: the XML import, tax details and SPED rule endpoints throw a RuntimeException
	 * when it is absent, while the other endpoints keep working.
	 */
	@Autowired(required=false)
	private ImpostoEstoqueInterface impostoEstoqueInterface;
	
	/** 
	 * Consulta quantidade do item
	 * @param idItem
	 * @param idGrupoEstoque
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="quantidadeitem")
	public Map consultarQuantidadeItem(@RequestParam Integer idItem, @RequestParam(required=false) Integer idGrupoEstoque, HttpServletResponse resposta, HttpServletRequest request){
		return operacaoService.consultarQuantidadeItem(idItem, request, idGrupoEstoque);
	}
	
	/**
	 * Consulta informacoes do item de estoque
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="item/{id}/informacoes")
	public List<Map> consultarInfEstoque(@PathVariable Integer id, HttpServletRequest request){
		return estoqueService.consultarInformacoesEstoque(id, request);
	}
	
	/**
	 * Consulta TypeAhead do estoque aquisição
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
	 * Consulta TypeAhead de transacoes
	 * @param search
	 * @param page
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="transacoes")
	public Map consultarTransacoesTypeahead(@RequestParam String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoEstoqueInterface.getTransacoesTypeahead(search, page, resposta, request);
	}
	
	/**
	 * Consulta lista de contas
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="contas")
	public Map consultarContas(HttpServletResponse resposta, HttpServletRequest request){
		// Stays null when there is no company interface; consultarContas then receives a null
		// company id.
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		return aquisicaoEstoqueInterface.consultarContas(request, resposta, idEmpresa);
	}
	
	/**
	 * Consulta TypeAhead de fornecedores
	 * @param search
	 * @param searchExtra
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="fornecedores")
	public Map consultarFornecedorTypeahead(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.consultarFornecedorTypeahead(search, resposta, request);
	}
	/**
	 * Operar aquisição/transações
	 * @param operacao
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
	public Map operar(@RequestBody String operacao, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.operar(operacao, request);
	} 
	
	/**
	 * Consulta do painel
	 * @param search
	 * @param page
	 * @param searchExtra
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value={"id", "fornecedor", "funcionario", "notafiscal"})
	public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.consultar(search, page, resposta, request);	
	}
	
	/**
	 * Detalhes da aquisição
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.detalhes(id, resposta, request);
	}
	
	/**
	 * Atualiza aquisição
	 * @param aquisicao
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(value="{id}", method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
	public Map atualizar(@RequestBody String aquisicao, HttpServletResponse resposta, HttpServletRequest request){
		// The service reads the id from the request body, not from the {id} path segment.
		Map map = aquisicaoService.atualizar(aquisicao, resposta, request);
		return map;
	}
	
	/**
	 * Executa Remoção da aquisicao
	 * @param id
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(value="{id}", method=RequestMethod.DELETE)
	@Transactional(propagation=Propagation.REQUIRED)
	public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.deletar(id, resposta, request);
	}	
	
	/**
	 * Carrega inferências dos itens para nota fiscal a partir do texto de uma nota fiscal eletronica padrão
	 * @param tipoEstoqueNovoItem
	 * @param textoXML
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(value="xml/texto", method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
	public String copiarInfTexto(@RequestParam String tipoEstoqueNovoItem, @RequestBody String textoXML, HttpServletResponse resposta, HttpServletRequest request){
		// Checked before anything else, so a request without a tax implementation fails before the
		// company lookup or XML parsing starts.
		if(impostoEstoqueInterface == null){
			throw new RuntimeException("A interface de imposto deve ser implementada para utilizar essa função.");
		}
		
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		
		// The raw XML text is parsed by the tax interface, and the resulting DTO and the company
		// tax regime code are combined into the response. The third argument of getAquisicaoDTO is
		// always null here.
		NotaFiscalDTO nota = impostoEstoqueInterface.retornarNotaFiscalDTO(textoXML, idEmpresa, request);
		return aquisicaoService.getAquisicaoDTO(nota, impostoEstoqueInterface.retornarCodigoRegimeTributario(idEmpresa), null, tipoEstoqueNovoItem, idEmpresa, request);
	}
	
	/**
	 * Carrega inferências dos itens para nota fiscal a partir do arquivo de uma nota fiscal eletronica padrão
	 * @param tipoEstoqueNovoItem
	 * @param file
	 * @param response
	 * @param request
	 * @return
	 * @throws IOException 
	 */
	@RequestMapping(method=RequestMethod.POST, value="xml/arquivo/upload")
	public String copiarInfArquivo(@RequestParam String tipoEstoqueNovoItem, @RequestParam MultipartFile file, HttpServletResponse response, HttpServletRequest request) throws IOException{
		// An empty upload is rejected with PreCondicaoException before the tax interface is
		// checked, so an empty file gives that error even when the interface is missing.
		if(!file.isEmpty()){
			if(impostoEstoqueInterface == null){
				throw new RuntimeException("A interface de imposto deve ser implementada para utilizar essa função.");
			}
			
			Integer idEmpresa = null;
			if(empresaEstoqueInterface != null)
				idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
			
			// Reads the whole uploaded stream into memory as bytes; this overload takes bytes
			// where the text endpoint takes a String.
			NotaFiscalDTO nota = impostoEstoqueInterface.retornarNotaFiscalDTO(FileCopyUtils.copyToByteArray(file.getInputStream()), idEmpresa, request);
			// Same conversion as copiarInfTexto, but this endpoint has no @Transactional, unlike
			// the text version.
			return aquisicaoService.getAquisicaoDTO(nota,
					impostoEstoqueInterface.retornarCodigoRegimeTributario(idEmpresa),
					null, tipoEstoqueNovoItem, idEmpresa, request);
		}else{
			throw new PreCondicaoException("O arquivo está vazio.");
		}
		
	} 
	
	/**
	 * Consulta itens recomendados para determinado nome de item/NCM
	 * @param nomeItem
	 * @param ncm
	 * @param resposta
	 * @param request
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="estoque/recomendados")
	public List<Map> consultarItensRecomendados(@RequestParam String nomeItem, @RequestParam String ncm, HttpServletResponse resposta, HttpServletRequest request){
		// The third argument is fixed at 1 for every call from this endpoint.
		return aquisicaoService.consultarViaNomes(nomeItem, ncm, 1, request);
	}
	
	/**
	 * Consulta detalhes do imposto
	 * @param resposta
	 * @param request 
	 * @return
	 */
	@RequestMapping(method=RequestMethod.GET, value="/imposto")
	public Map detalhesImposto(HttpServletResponse resposta, HttpServletRequest request){
		if(impostoEstoqueInterface == null){
			throw new RuntimeException("A interface de imposto deve ser implementada para utilizar essa função.");
		}
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		return impostoEstoqueInterface.retornarDetalhesImposto(resposta, request, idEmpresa);
	}
	
	@RequestMapping(method=RequestMethod.GET, value="/informacoes")
	public Map informacoes(HttpServletResponse resposta, HttpServletRequest request){
		if(impostoEstoqueInterface == null){
			throw new RuntimeException("A interface de imposto deve ser implementada para utilizar essa função.");
		}
		Integer idEmpresa = null;
		if(empresaEstoqueInterface != null)
			idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
		
		// Returns a map with a single key, "regras", holding the SPED conversion rules for the
		// company (null company id when there is no company interface).
		Map mapa = new HashMap();
		
		List<?> regras = impostoEstoqueInterface.retornarListaRegrasConversaoSped(idEmpresa, request);
		mapa.put("regras", regras);
		
		return mapa;
	}
	
	/**
	 * Seta a aquisição como aceita
	 * @param id
	 * @param extraInfo
	 * @param resposta 
	 * @param request 
	 * @return
	 */
	@RequestMapping(value="{id}/aceitar", method=RequestMethod.POST)
	@Transactional(propagation=Propagation.REQUIRED)
	public Map aceitar(@PathVariable Integer id, @RequestBody String extraInfo, HttpServletResponse resposta, HttpServletRequest request){
		return aquisicaoService.aceitar(id, extraInfo, request);
	}	
	
}
