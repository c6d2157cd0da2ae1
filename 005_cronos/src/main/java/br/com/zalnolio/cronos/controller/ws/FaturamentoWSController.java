/*
 * Serves the sale invoicing screen under api/venda/faturamento. Most endpoints hand the request
 * straight to a service: client typeahead, revenue payment conditions, order details, ICMS-ST
 * calculation, invoice creation and product availability. The one query built here lists a
 * client's quotes in PEDIDO status and adds the client's credit, debt check and available credit
 * to the same response map. Creation runs in a transaction opened by this controller around the
 * invoicing service.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.service.AutonomiaEstoqueService;
import br.com.zalnolio.cronos.service.ClienteConfigVendaService;
import br.com.zalnolio.cronos.service.FaturamentoVendaService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.PropostaService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;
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
@RequestMapping("api/venda/faturamento")
public class FaturamentoWSController {

    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private FormaPagamentoService formaPagamentoService;
    @Autowired private PessoaService pessoaService;
    @Autowired private PropostaService propostaService;
    @Autowired private FaturamentoVendaService faturamentoService;
    @Autowired private AutonomiaEstoqueService autonomiaEstoqueService;
    @Autowired private ClienteConfigVendaService clienteConfigVendaService;

    private static final Logger LOG = Logger.getLogger(FaturamentoWSController.class);

    @RequestMapping(method = RequestMethod.GET, value = "clientes")
    public Map consultarClienteTypeahead(@RequestParam String search, @RequestParam int page, HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) {
        return pessoaService.consultarClienteTypeahead(search, page, httpServletResponse, httpServletRequest);
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(method = RequestMethod.GET, value = "cliente/{id}/pedidos")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map consultarPedidosCliente(@PathVariable Integer id, HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) {
        Map map = new HashMap();
        // Quotes are inner-joined to the client and its person, while the natural and legal person
        // tables are left-joined so either kind of client is found. Both name fields are aliased
        // to nomeCliente, giving one name column whichever table supplies it. Only quotes in
        // PEDIDO status for the given person are returned.
        CriteriaDAO<Proposta> daoCriteria = fabricaCriteria.criarCriteria(Proposta.class)
                .join(Proposta.class, "clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Proposta.class, "Proposta", new String[]{"id", "dataCadastro"})
                .consultar(Proposta.class, "proposta", "status", EnumCronos.StatusProposta.PEDIDO.nome)
                .consultar(Pessoa.class, "pessoa", "idPessoa", id);
        map = daoCriteria.fazerListaJson(httpServletResponse);
        // Credit is added as a string, and only when the service returns one; a null credit leaves
        // the key out.
        BigDecimal credito = pessoaService.getValorCredito(id);
        if (!Objects.isNull(credito)) {
            map.put("valorCredito", credito.toString());
        }
        // The same response map is passed in, so the debt check works with the list built above.
        pessoaService.verificarSePessoaTemQualquerDivida(id, map, httpServletResponse, httpServletRequest);
        // Unlike valorCredito, this key is always put, whatever the service returns.
        map.put("valorDisponivelCredito", clienteConfigVendaService.getValorDisponivelCredito(id));
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/condicoespagamento")
    public Map consultarCondicoesPagamento(HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // RECEITA limits the listing to payment forms for revenue; the other arguments are passed
        // as null.
        return formaPagamentoService.consultarFormasPagamento(null, EnumFinanceiro.TipoTransacao.RECEITA, httpServletResponse, null, httpServletRequest);
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(method = RequestMethod.GET, value = "pedido/{id}")
    public Map showProposta(@PathVariable Integer id, HttpServletResponse httpServletResponse, HttpServletRequest httpServletRequest) {
        // The flags are fixed, so this endpoint always asks PropostaService for the same
        // combination of order details.
        return propostaService.showProposta(id, true, false, false, false, false, true, false, true, true, httpServletResponse, httpServletRequest);
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(method = RequestMethod.POST, value = "icmsst")
    public Map icmsst(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map resp = new HashMap();
        // The body is parsed once; the whole object goes to the calculation and idCliente is read
        // from it, so a body without a numeric idCliente makes getInt throw.
        JSONObject obj = new JSONObject(body);
        resp.put("icmsst", propostaService.getValorICMSSTFaturamento(obj, obj.getInt("idCliente"), request));
        return resp;
    }

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The transaction opened here covers everything the invoicing service writes for this
        // request.
        return faturamentoService.createFaturamento(body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "disponibilidadeproduto/{id}")
    public Map disponibilidadeProduto(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // The id in the path is passed unchanged to the stock autonomy service, which builds the
        // response.
        return autonomiaEstoqueService.disponibilidadeProduto(id, resposta, request);
    }
}
