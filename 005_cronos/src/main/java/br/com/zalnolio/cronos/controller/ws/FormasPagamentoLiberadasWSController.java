/*
 * REST endpoints under api/condpagamentoliberadas that list active income payment methods and
 * bulk-toggle two of their flags. The GET handler pages a criteria query over Formapagamento, and
 * the POST handler loads each method named in a JSON array and rewrites only the flags present in
 * its entry, all inside one transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.service.AnexoService;
import br.com.zalnolio.cronos.service.ControlePaletesService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EntregaService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/condpagamentoliberadas")
public class FormasPagamentoLiberadasWSController {

	@Autowired
	private DAOBase dao;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private DataService dataService;
	@Autowired
	private LogService log;
	@Autowired
	private EstoqueService estoqueService;
	@Autowired
	private PessoaService pessoaService;
	@Autowired
	private EntregaService entregaService;
	@Autowired
	private AnexoService anexoService;
	@Autowired
	private VendaService vendaService;
	@Autowired
	private ControlePaletesService controlePaletesService;

	@RequestMapping(method = RequestMethod.GET)
	public Map consultar(@RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {

		// This listing uses its own page size of 12 instead of the shared
		// Paginacao.linhasPorPagina, for both the offset and the page count.
		int qtdPagina = 12;

		// Selects only active methods whose tipoTransacao is RECEITA, sorted by tipo; automatico
		// is returned under the name pago, and juros and ajusteMaximo get the "valor" JSON
		// treatment.
		CriteriaDAO<Formapagamento> daoCriteria = fabricaCriteria.criarCriteria(Formapagamento.class)
				.selecionarElementosRetorno(Formapagamento.class, "Formapagamento",
						new String[] { "idFormaPagamento", "nome", "tipo", "tipoAjusteMaximo", 
								"ajusteMaximo", "qtdMaxParcela", 
								"tipoJuros", "juros", "parcelaInicioJuros",
								"automatico", "qtdDiasPagamento", "quantidadeDiasEntreParcelas",
								"liberadoTodosClientes", "proibidoEmissaoFiscal"})
				.consultar(Formapagamento.class, "Formapagamento", "ativo", true)
				.consultar(Formapagamento.class, "Formapagamento", "tipoTransacao",
						EnumFinanceiro.TipoTransacao.RECEITA.nome)
				.ordenarCrescente(Formapagamento.class, "Formapagamento", new String[] { "tipo" })
				.aliasSelecao("automatico", "pago")
				.tratamentoEspecialJson("valor", new String[] { "juros","ajusteMaximo" })
				.paginar(Paginacao.offset(page, qtdPagina), qtdPagina);

		return daoCriteria.fazerListaJson(qtdPagina, resposta);

	}

	@RequestMapping(method = RequestMethod.POST)
	@Transactional
	public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
		
		Map mapa = new HashMap<>();
		// The body is a JSON array with one object per payment method, each keyed by
		// idFormaPagamento.
		JSONArray lista = new JSONArray(body);
		
		for(int i = 0;i<lista.length();i++) {
			JSONObject formaJson = lista.getJSONObject(i);
			Formapagamento forma = (Formapagamento) dao.encontrar(formaJson.getInt("idFormaPagamento"), Formapagamento.class);
			// A flag is touched only when its key is present: it is reset to false, then set from
			// the JSON unless the value is null or empty. For example,
			// {"idFormaPagamento":3,"liberadoTodosClientes":""} stores false, while an entry
			// without the key leaves the flag unchanged.
			if(formaJson.has("liberadoTodosClientes")){
				forma.setLiberadoTodosClientes(false);
				if(!formaJson.isNull("liberadoTodosClientes") && !formaJson.get("liberadoTodosClientes").toString().isEmpty()) {
					forma.setLiberadoTodosClientes(formaJson.getBoolean("liberadoTodosClientes"));
				}
				dao.atualizar(forma);
			}
			
			// Same rule for proibidoEmissaoFiscal; an entry carrying both keys makes atualizar run
			// twice on the same entity.
			if(formaJson.has("proibidoEmissaoFiscal")){
				forma.setProibidoEmissaoFiscal(false);
				if(!formaJson.isNull("proibidoEmissaoFiscal") && !formaJson.get("proibidoEmissaoFiscal").toString().isEmpty()) {
					forma.setProibidoEmissaoFiscal(formaJson.getBoolean("proibidoEmissaoFiscal"));
				}
				dao.atualizar(forma);
			}
			
		}
		
		
		mapa.put("message", "Formas de pagamento atualizadas com sucesso.");
		return mapa;

	}

}
