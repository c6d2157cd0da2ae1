/*
 * Exposes the proposal REST endpoints under api/proposta. These cover lookups used while building
 * a proposal (clients, products, payment methods, freight, schedule), create and update, the
 * status-change actions, attachments, PDF printing and product-goal listings. Handlers do almost
 * no work themselves: they pass the raw JSON body, path ids and the servlet request and response
 * to the injected services, then return the Map those services build, which Spring serializes as
 * JSON. Write actions run under @Transactional, so each service call, or pair of calls, commits or
 * rolls back as one unit. Printing is split across two routes: one issues a JWT, and a /public
 * route parses a token before streaming the report.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.service.AgendaProducaoService;
import br.com.zalnolio.cronos.service.AgendaService;
import br.com.zalnolio.cronos.service.ClienteConfigVendaService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.FreteService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ImpressaoPropostaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.PropostaService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "api/proposta")
public class PropostaWSController {

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private FormaPagamentoService formaPagamentoService;

    @Autowired
    private ProdutoService produtoService;

    /**
     * JSON-to-object converter; in this class only cadastrarEndereco uses it, to build the
     * Endereco from the raw body.
     */
    @Autowired
    private JsonConversor conversor;

    /**
     * Generic DAO; here only cadastrarEndereco uses it, to load the Cliente by its id.
     */
    @Autowired
    private DAOBase dao;

    @Autowired
    private PropostaService propostaService;

    /**
     * Issues and parses the JWTs used by the two PDF routes.
     */
    @Autowired
    private TokenService tokenService;

    @Autowired
    private FreteService freteService;

    @Autowired
    private EnderecoService enderecoService;

    @Autowired
    private ImpressaoPropostaService impressaoPropostaService;

    @Autowired
    private ImpressaoBaseService impressaoBaseService;

    @Autowired
    private AgendaService agendaService;

    @Autowired
    private AgendaProducaoService agendaProducaoService;

    @Autowired
    private EstoquePetalaService estoquePetalaService;

    @Autowired
    private ClienteConfigVendaService clienteConfigVendaService;

    @Autowired
    private RelatorioVendaService relatorioVendaService;

    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map informacoes(HttpServletResponse resposta, HttpServletRequest request) {
        // Only the user's privileges are returned, under the privilegioUsuario key.
        Map map = new HashMap<>();
        map.put("privilegioUsuario", propostaService.getPrivilegiosUsuario(request));
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = "frete/informacoes")
    public Map informacoesFrete(HttpServletResponse resposta, HttpServletRequest request) {
        Map map = new HashMap<>();
        // showInformacoesBase fills the map passed in rather than returning one, and it also
        // receives the response, so this same map instance is what gets serialized.
        freteService.showInformacoesBase(map, resposta);
        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = "frete/disponibilidade")
    public Map disponibilidadeFrete(@RequestParam String data, HttpServletResponse resposta, HttpServletRequest request) {
        // The date arrives as the raw string; FreteService parses it and decides the shape of the
        // returned map.
        return freteService.disponibilidadeData(data);
    }

    @RequestMapping(method = RequestMethod.POST, value = "frete/endereco/rota")
    public Map ligarEnderecoRota(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map map = new HashMap<>();
        // The success message is added only after salvarRotaEndereco returns; if the service
        // throws, the exception reaches the client instead of this message.
        freteService.salvarRotaEndereco(body);
        map.put("msg", "Rota salva com sucesso.");
        return map;
    }

    @RequestMapping(method = RequestMethod.POST, value = {"/frete/endereco/{idCliente}"})
    public Map cadastrarEndereco(@RequestBody String body, @PathVariable Integer idCliente, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The Cliente is loaded first because the address is registered against its Pessoa, not
        // against the Cliente itself.
        Cliente cliente = (Cliente) dao.encontrar(idCliente, Cliente.class);
        Endereco endereco = (Endereco) conversor.converterObjeto(body, Endereco.class);
        enderecoService.cadastrarEndereco(endereco, cliente.getPessoa());
        Map mapa = new HashMap<>();
        mapa.put("msg", "Endereço cadastrado com sucesso.");
        // idEndereco is read after cadastrarEndereco has run, so an id the service sets on this
        // same Endereco object is the one returned.
        mapa.put("idEndereco", endereco.getIdEndereco());
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "formaspagamento")
    public Map consultarFormaPagamento(@RequestParam String search, HttpServletResponse resposta, HttpServletRequest request, @RequestParam Integer page) {
        // Restricts the search to the RECEITA transaction type and adds liberadoTodosClientes to
        // the selected columns of each Formapagamento row.
        CriteriaDAO<Formapagamento> daoCriteria = formaPagamentoService.criteriaConsultarFormasPagamento(search, EnumFinanceiro.TipoTransacao.RECEITA, resposta, page, request)
                .selecionarElementosRetorno(Formapagamento.class, "Formapagamento", new String[]{"liberadoTodosClientes"});
        // Uses the shared Paginacao.linhasPorPagina page size, the same constant the other paged
        // listings in these controllers use.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "clientes")
    public Map consultarClienteTypeahead(@RequestParam String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        return pessoaService.consultarClienteTypeahead(search, page, resposta, request);
    }

    /**
     * Runs in one transaction, so all five lookups below for client id read within the same unit.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.GET, value = "/cliente/{id}")
    public Map consultarEnderecosePendencias(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map mapa = new HashMap<>();
        // Both verificar calls write their results straight into mapa instead of returning them,
        // so they must receive the same map that is returned at the end.
        pessoaService.verificarSePessoaTemQualquerDivida(id, mapa, resposta, request);
        pessoaService.verificarSePrimeiraVenda(id, mapa, resposta, request);
        mapa.put("enderecos", pessoaService.getEnderecosPessoa(id));
        mapa.put("formasPagamento", clienteConfigVendaService.getFormasPagamentoCliente(id));
        mapa.put("valorDisponivelCredito", clienteConfigVendaService.getValorDisponivelCredito(id));
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "produtos")
    public Map consultarEstoqueTypeahead(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

    /**
     * idPedido has no annotation, so Spring binds it as an optional query parameter; when it is
     * absent, null is passed on to getQuantidadeLivreEstoque.
     */
    @RequestMapping(value = "produto/tabelapreco/{id}", method = RequestMethod.GET)
    public Map tabelaPrecoProduto(@PathVariable Integer id, Integer idPedido, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        mapa.put("quantidade", produtoService.getQuantidadeDisponivelVenda(id));
        // Only the quantidade entry of the map from getQuantidadeLivreEstoque is kept, exposed as
        // quantidadeLivre beside the general available quantity.
        mapa.put("quantidadeLivre", estoquePetalaService.getQuantidadeLivreEstoque(id, idPedido).get("quantidade"));
        resposta.setStatus(HttpServletResponse.SC_OK);
        mapa.put("tabelaPrecoList", produtoService.getTipoClienteList(id));
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "agenda")
    public Map consultarAgenda(@RequestParam String dia, @RequestParam Integer idVeiculo, HttpServletResponse resposta, HttpServletRequest request) {
        return agendaService.showAgenda(dia, idVeiculo, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "agenda")
    public Map cadastrarAgenda(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return agendaService.agendarPedido(body, resposta, request);
    }

    /**
     * REQUIRED propagation joins a caller's transaction if one exists and otherwise opens a new
     * one, so the whole createProposta call commits or rolls back together.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.createProposta(body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.updateProposta(id, body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam(required = false) String nomedocliente, @RequestParam(required = false) String nomedofuncionario, @RequestParam(required = false) String id, @RequestParam(required = false) String status, @RequestParam(required = false) String nenhumFaturamento, @RequestParam(required = false) String orderbydata, @RequestParam(required = false) String orderbyvalor, @RequestParam(required = false) String datacadastroinicial, @RequestParam(required = false) String datacadastrofinal, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        // nenhumFaturamento is passed to index after the date range, not in the order it is
        // declared here; keep this argument order in step with index's parameters when adding
        // filters.
        return propostaService.index(nomedocliente, nomedofuncionario, id, status, orderbydata, orderbyvalor, datacadastroinicial, datacadastrofinal, nenhumFaturamento, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "exportar")
    public Map exportar(@RequestParam(required = false) String nomedocliente, @RequestParam(required = false) String nomedofuncionario, @RequestParam(required = false) String id, @RequestParam(required = false) String status, @RequestParam(required = false) String orderbydata, @RequestParam(required = false) String orderbyvalor, @RequestParam(required = false) String datacadastroinicial, @RequestParam(required = false) String datacadastrofinal, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        // Same filters as the listing without nenhumFaturamento; page is still a required
        // primitive.
        return propostaService.exportar(nomedocliente, nomedofuncionario, id, status, orderbydata, orderbyvalor, datacadastroinicial, datacadastrofinal, page, resposta, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // The nine boolean flags are positional; change them only against showProposta's parameter
        // list, since swapping two would silently change what the service is told to do.
        return propostaService.showProposta(id, true, true, true, true, true, false, true, false, true, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "cancelar")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cancelar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.cancelarProposta(body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "negar")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map negar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.negarProposta(body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "aprovar/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map aprovar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.aceitarProposta(id, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "voltarnegociacao/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map voltarParaNegociacao(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.voltarParaNegociacao(id, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "fechar")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map fechar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.fecharProposta(body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "solicitar/aprovacao/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map solicitarAprovacao(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The submitted body is saved first, so approval is requested for the edited proposal.
        // Both calls share one transaction, so a runtime exception from solicitarAprovacao also
        // rolls the update back. The map returned by updateProposta is discarded.
        propostaService.updateProposta(id, body, resposta, request);
        return propostaService.solicitarAprovacao(id, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "inativar/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map inativar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Unlike reativarPedido, inactivation forwards the request body to the service.
        return propostaService.inativarPedido(id, body, resposta, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "reativar/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map reativarPedido(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.reativarPedido(id, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/public/pdf/{id}"})
    public Map imprimirProposta(@RequestParam String token, @PathVariable int id, HttpServletResponse resposta, HttpServletRequest request) {
        // In this method, parsing the token is the only check before the report is built, and the
        // parsed information is not kept. Only ExpiredJwtException is turned into a
        // PreCondicaoException with a readable message; other parse failures propagate unchanged.
        try {
            tokenService.getInformacaoToken(token);
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da EXEMPLO.");
        }
        Map mapa = new HashMap<>();
        // The report for proposal id is filled and then written to the servlet response by
        // enviarRelatorioCliente; the returned map only carries a status message.
        JasperPrint relatorio = impressaoPropostaService.getJasperPrintProposta(id, false);
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);
        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/pdf/token"})
    public Map getTokenImpressao(HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        // The JWT from getJWTValido is prefixed with "Bearer ", the scheme of an HTTP
        // Authorization header value.
        mapa.put("token", "Bearer " + tokenService.getJWTValido(new Long(30000), ""));
        return mapa;
    }

    /**
     * Multipart upload: the file and a string named body arrive as separate form parts, and the
     * service runs inside this transaction.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"/anexo/upload"})
    public Map uploadFile(@RequestParam("file") MultipartFile file, @RequestParam("body") String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.uploadFile(file, body, resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"/anexo/atualizar"})
    public Map editarAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.editarAnexo(body, resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"/anexo/excluir"})
    public Map excluirAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return propostaService.excluirAnexo(body, resposta, request);
    }

    /**
     * Transactional, so the paged production data for item idItem is read within one transaction.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.GET, value = {"/producao/item"})
    public Map dadosProducaoProduto(@RequestParam Integer idItem, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        return agendaProducaoService.getDadosAgendamentoProduto(idItem, page, resposta, request);
    }

    /**
     * dataExtra and page carry no annotation, so Spring binds them as optional query parameters.
     * Because page is a primitive int, a request without it cannot be bound. The constant true and
     * null arguments are fixed for this route.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/metaproduto"})
    public Map listaMetasProduto(@RequestParam String data, @RequestParam String type, String dataExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioVendaService.listaMetasProduto(data, type, dataExtra, page, true, null, resposta, request);
    }

    /**
     * Same call shape as listaMetasProduto but for one id, with optional tipoOrdenacao and ordenar
     * query parameters passed through to the details listing.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/metaproduto/{id}"})
    public Map listaMetasProdutoDetalhes(@PathVariable Integer id, @RequestParam String data, @RequestParam String type, String dataExtra, String tipoOrdenacao, String ordenar, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return relatorioVendaService.listaMetasProdutoDetalhes(id, data, type, dataExtra, tipoOrdenacao, ordenar, page, true, null, resposta, request);
    }
}
