/*
 * Exposes REST endpoints under api/venda for sales: paged listing and detail, loads with their
 * items, quotes, payment conditions, customer addresses, evaluation e-mails, PDF reports, invoice
 * (nota fiscal) operations and cancellation requests. Most handlers hand their parameters to an
 * injected service and return its result. The load, evaluation and address endpoints instead build
 * queries themselves with FabricaCriteria's fluent CriteriaDAO, which chains joins, selected
 * columns, filters and grouping before fazerListaJson or consultarUm runs it. Invoice endpoints
 * receive raw JSON bodies and turn them into EmissaoNotaFiscalDTO with Gson before calling the
 * invoice services. The public PDF endpoints check a token query parameter through TokenService
 * before building a JasperPrint and writing it to the response.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.VendaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Avaliacao;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.CategoriaImpostoService;
import br.com.zalnolio.cronos.service.EmailSistemaService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ImpressaoCarneService;
import br.com.zalnolio.cronos.service.ImpressaoOrcamentoService;
import br.com.zalnolio.cronos.service.NotaFiscalVendaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.RelatorioVendaService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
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
 * Spring registers this bean as a REST controller, so every handler's return value is serialized
 * into the response body, and all routes are relative to api/venda.
 */
@RestController
@RequestMapping({"api/venda"})
public class VendaWSController {

    // Generic persistence access, used here for primary-key lookups with encontrar.
    @Autowired
    private DAOBase dao;
    // Starts each fluent query built in this class; every handler that queries directly begins
    // with criarCriteria on the entity it returns.
    @Autowired
    private FabricaCriteria fabricaCriteria;
    // Checks the token parameter of the two public PDF routes and issues new tokens in getToken.
    @Autowired
    private TokenService tokenService;
    @Autowired
    private EmailSistemaService emailService;
    @Autowired
    private ImpressaoOrcamentoService impressaoOrcamentoService;
    @Autowired
    private ImpressaoCarneService impressaoCarneService;
    @Autowired
    private ImpressaoBaseService impressaoBaseService;
    @Autowired
    private NotaFiscalVendaService notaFiscalVendaService;
    @Autowired
    private FormaPagamentoService formaPagamentoService;
    @Autowired
    private VendaService vendaService;
    @Autowired
    private UserService userService;
    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private RelatorioVendaService relatorioVendaService;
    // Sends an invoice's XML straight to the HTTP response in sendXML.
    @Autowired
    private NotaFiscalInterface notaFiscalInterface;
    @Autowired
    private CategoriaImpostoService categoriaImpostoService;
    // Receives the error raised when sending the evaluation e-mail fails, so the failure is kept
    // even though the caller only gets a message.
    private static final Logger LOG = Logger.getLogger(VendaWSController.class);


    // Paged, filtered sale listing; only page is required and every other filter is an optional
    // string. indexVendas takes them in a different order from the one declared here, so keep the
    // argument positions aligned when adding a filter.
    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam int page, @RequestParam(required = false) String cliente, @RequestParam(required = false) String funcionario,
                         @RequestParam(required = false) String produto, @RequestParam(required = false) String status, @RequestParam(required = false) String pagamento, @RequestParam(required = false) String empresanfe, @RequestParam(required = false) String id,
                         @RequestParam(required = false) String frete, @RequestParam(required = false) String orderbydata, @RequestParam(required = false) String orderbyvalor,
                         HttpServletResponse resposta, HttpServletRequest request) {

        return vendaService.indexVendas(cliente, funcionario, status, id, empresanfe, frete, pagamento, produto, page, orderbydata, orderbyvalor, resposta);
    }

    // Returns the loads of the sale with this id under carregamentoList, with each load's items
    // added under itemList.
    @RequestMapping(method = RequestMethod.GET, value = {"{id}/carregamentos"})
    public Map retornarCarregamentos(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // Joins the load to its sale, delivery and employee. The employee's person and
        // physical-person rows are renamed to pessoaFuncionario and pessoafisicaFuncionario before
        // the supplier's own pessoa and pessoafisica joins are added, so the two pairs don't share
        // an alias. It then selects the listed columns, filters on the sale id, gives pesoTotal
        // and dataHora their special JSON treatment and groups by load id, so each load gives one
        // row.
        CriteriaDAO<Carregamento> criteriaDAO = fabricaCriteria.criarCriteria(Carregamento.class)
                .join(Carregamento.class, "vendaidVenda", JoinType.INNER)
                .join(Carregamento.class, "entregaidEntrega", JoinType.INNER)
                .join(Carregamento.class, "funcionarioidPessoa", JoinType.LEFT)
                .join(Carregamento.class, "vendaidVenda", JoinType.LEFT)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoaFuncionario")
                .joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.INNER).mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
                .joinSecundario("entregaidEntrega", "motoristafuncionarioidPessoa", JoinType.LEFT)
                .joinSecundario("vendaidVenda", "idOrcamento", JoinType.LEFT)
                .joinSecundario("idOrcamento", "enderecoidEndereco", JoinType.LEFT)
                .joinSecundario("entregaidEntrega", "fornecedoridPessoa", JoinType.LEFT).joinSecundario("fornecedoridPessoa", "pessoa", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT).joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"}).selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"}).selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"}).aliasSelecao("idPessoa", "idPessoaFornecedor").aliasSelecao("nomeFantasia", "nomeFornecedor").aliasSelecao("nomeFantasia", "nomeFornecedor")
                .selecionarElementosRetorno(Entrega.class, "entregaidEntrega", new String[]{"idEntrega", "dataHora", "modalidade", "nomeMotorista", "placaVeiculo", "status"})
                .selecionarElementosRetorno(Carregamento.class, "carregamento", new String[]{"idCarregamento", "pesoTotal", "volumes"})
                .selecionarElementosRetorno(Funcionario.class, "motoristafuncionarioidPessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[]{"idEndereco"})
                .consultar(Venda.class, "vendaidVenda", "idVenda", id).tratamentoEspecialJson("valor", new String[]{"pesoTotal"}).tratamentoEspecialJson("dataHora", new String[]{"dataHora"}).agrupar(Carregamento.class, "carregamento", "idCarregamento");

        // The result is a plain map so the per-load item lists can be added to the rows
        // afterwards.
        Map mapa = new HashMap();
        mapa.put("carregamentoList", criteriaDAO.fazerListaJson());
        // Runs one item query per load row, so a sale with three loads causes three extra queries
        // after the first.
        for (Map map : (List<Map>) mapa.get("carregamentoList")) {
            // Items are matched through the load id read from the current row and grouped by item
            // id, so each item appears once, with pesoTotal and quantidadeCarregada given the
            // valor treatment.
            CriteriaDAO<Itemdocarregamento> criteriaItem = fabricaCriteria.criarCriteria(Itemdocarregamento.class)
                    .join(Itemdocarregamento.class, "idCarregamento", JoinType.INNER)
                    .join(Itemdocarregamento.class, "itemidItem", JoinType.INNER)
                    .consultar(Carregamento.class, "idCarregamento", "idCarregamento", map.get("idCarregamento"))
                    .selecionarElementosRetorno(Itemdocarregamento.class, "itemcarregamento", new String[]{"pesoTotal", "quantidadeCarregada"})
                    .selecionarElementosRetorno(Item.class, "itemidItem", new String[]{"idItem", "nome", "unidadeMedida"})
                    .tratamentoEspecialJson("valor", new String[]{"pesoTotal", "quantidadeCarregada"})
                    .agrupar(Item.class, "itemidItem", "idItem");
            // The row map is changed in place; it is the same object held in carregamentoList, so
            // the item list reaches the response without being put back.
            map.put("itemList", criteriaItem.fazerListaJson());
        }
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"orcamento/{id}"})
    public Map retornarOrcamento(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return vendaService.retornarOrcamento(id, resposta, request);
    }

    // Puts under autorizado whether the logged-in user, found from the request by PessoaService,
    // holds the privilege for the api/contratovenda route. The transaction is read-only because
    // nothing is written.
    @Transactional(readOnly = true)
    @RequestMapping(method = RequestMethod.GET, value = {"contratovenda/formapagamento/verificar"})
    public Map verificarPrivilegioAlterarFormaPagamento(HttpServletRequest request) {
        Map mapa = new HashMap();
        mapa.put("autorizado",
                userService.verificarPrivilegio(pessoaService.getUsuario(request).getPessoaidPessoa(), "api/contratovenda", request));
        return mapa;
    }


    //Consultar condições de pagamento
    @RequestMapping(method = RequestMethod.GET, value = {"/condicoespagamento"})
    public Map consultarCondicoesPagamento(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Passes null for the first and fourth arguments, so only the transaction type RECEITA is
        // given as a filter here.
        return formaPagamentoService.consultarFormasPagamento(null, EnumFinanceiro.TipoTransacao.RECEITA, resposta, null, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"avaliacao/{id}"})
    public Map consultarAvaliacaoVenda(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The filter is on the evaluation's idVenda column, so the path id is a sale id, not an
        // evaluation id; consultarUm returns a single row holding the listed fields.
        CriteriaDAO<Avaliacao> daoCriteria = fabricaCriteria.criarCriteria(Avaliacao.class)
                .consultar(Avaliacao.class, "Avaliacao", "idVenda", id)
                .selecionarElementosRetorno(Avaliacao.class, "Avaliacao", new String[]{"idAvaliacao", "notaAtendimento", "notaEntrega", "notaProduto", "observacao"});
        Map mapa = daoCriteria.consultarUm(resposta);
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"reenviaravaliacao/{id}"})
    public Map reenviarPedidoAvaliacao(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Map mapa = new HashMap();
        // The chain below reads the e-mail through the sale's quote, client and person, so it
        // assumes the sale exists and each of these links is set.
        Venda venda = (Venda) this.dao.encontrar(id, Venda.class);
        // Sends only when the address is non-null and not blank after trimming; otherwise the
        // reply explains that the client has no usable e-mail.
        if ((venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail() != null) && (!venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail().trim().equals(""))) {
            try {
                // The sale's uuid is sent with the message. Any exception from sending is logged
                // and turned into an error message instead of an HTTP error.
                emailService.enviarEmailAvaliar(venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail(), "Sistema", venda.getUuid());
                mapa.put("message", "E-mail enviado com sucesso.");
            } catch (Exception e) {
                LOG.error("Erro ao enviar o e-mail de Avaliação.", e);
                mapa.put("message", "Erro ao enviar o e-mail de Avaliação.");
            }
        } else {
            mapa.put("message", "O cliente não possui um e-mail válido para completar o envio.");
        }
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/enderecos"})
    public Map consultarEnderecosCliente(@RequestParam String idCliente, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // idCliente arrives as text and goes through Integer.parseInt, so a non-numeric value
        // throws NumberFormatException before any query runs. Addresses are matched on
        // pessoaidPessoa.
        CriteriaDAO<Endereco> daoCriteria = fabricaCriteria.criarCriteria(Endereco.class)
                .consultar(Endereco.class, "Endereco", "pessoaidPessoa", Integer.parseInt(idCliente))
                .selecionarElementosRetorno(Endereco.class, "Endereco", new String[]{"idEndereco", "descricao", "rua", "bairro", "cidade", "estado", "numero"});
        Map mapa = daoCriteria.fazerListaJson(resposta);
        return mapa;
    }

    // Joins the caller's transaction or opens one (REQUIRED) while VendaService builds the
    // VendaDTO for this sale.
    @RequestMapping(method = RequestMethod.GET, value = {"{id}"})
    @Transactional(propagation = Propagation.REQUIRED)
    public VendaDTO detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        return vendaService.retornarVenda(id, resposta, request);
    }

    // The token arrives as a query parameter. An expired token becomes a PreCondicaoException; any
    // other exception from getInformacaoToken propagates unchanged.
    @RequestMapping(method = RequestMethod.GET, value = {"/public/pdf/{id}"})
    public Map pdfOrcamento(@RequestParam String token, @PathVariable int id, HttpServletResponse resposta, HttpServletRequest request) {
        try {
            tokenService.getInformacaoToken(token);
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRIX.");
        }
        Map mapa = new HashMap();
        JasperPrint relatorio = impressaoOrcamentoService.getJasperPrintOrcamento(id, true);
        // The report is written to the response before the message map is returned.
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);
        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    // Transactional because, after sending the installment-book PDF, it flags the carnê payments
    // as printed. The id is used both for the report and to load the Orcamento.
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.GET, value = {"/carne/public/pdf/{id}"})
    public Map pdfCarne(@RequestParam String token, @PathVariable int id, HttpServletResponse resposta, HttpServletRequest request) {
        try {
            tokenService.getInformacaoToken(token);
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRIX.");
        }
        Map mapa = new HashMap();
        JasperPrint relatorio = impressaoCarneService.getJasperPrintListaCarneFinanceiro(id);
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);


        Orcamento orcamento = (Orcamento) this.dao.encontrar(id, Orcamento.class);
        // força o carregamento da lista de pagamentos
        orcamento.getVenda().getPagamentovendaList().size();

        // No explicit save follows these setters, so the change relies on the surrounding
        // transaction.
        for (Pagamentovenda pagamentovenda : orcamento.getVenda().getPagamentovendaList()) {

            // Compares the stored type string with the enum's nome field, not with the enum
            // constant itself, so only CARNE payments are flagged.
            if (pagamentovenda.getIdFormaPagamento().getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARNE.nome)) {
                pagamentovenda.setImprimiu(true);
            }
        }


        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    // Deserializes the raw body with a default Gson and returns the service's result serialized
    // again as a JSON string.
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"notafiscal/informacoes"})
    public String getInformacoes(@RequestBody String notaFiscalJSON, HttpServletResponse resposta, HttpServletRequest request) {
        Gson gson = new GsonBuilder().create();
        EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(notaFiscalJSON, EmissaoNotaFiscalDTO.class);
        return gson.toJson(notaFiscalVendaService.getInformacoesNota(notaFiscalEmissaoDTO, request));
    }

    // The service writes the XML to the response itself, so the method returns nothing; the last
    // argument is passed as null.
    @Transactional(readOnly = true)
    @RequestMapping(method = RequestMethod.POST, value = {"notafiscal/xml"})
    public void sendXML(@RequestBody String informacoes, HttpServletResponse resposta, HttpServletRequest request) {
        Gson gson = new GsonBuilder().create();
        EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes, EmissaoNotaFiscalDTO.class);
        notaFiscalInterface.enviarXMLNota(notaFiscalEmissaoDTO, resposta, request, null);
    }

    // getStatusNotaFiscal is called for its effect on the DTO. The same object is serialized back,
    // so any status the service sets on it reaches the caller.
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"notafiscal/status"})
    public String getStatus(@RequestBody String informacoes, HttpServletRequest request) {
        Gson gson = new GsonBuilder().create();
        EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes, EmissaoNotaFiscalDTO.class);
        notaFiscalVendaService.getStatusNotaFiscal(notaFiscalEmissaoDTO, request);
        return gson.toJson(notaFiscalEmissaoDTO);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"/notafiscal/categoriaimposto"})
    public Map detalhesImposto(HttpServletResponse resposta, HttpServletRequest request) {
        return categoriaImpostoService.categoriaImposto(resposta, request);
    }

    // The body is passed on as an unparsed string.
    @RequestMapping(method = RequestMethod.POST, value = {"notafiscal/email"})
    public String enviarEmailNotaFiscal(@RequestBody String informacoes, HttpServletRequest request) {
        return notaFiscalVendaService.enviarEmailNota(informacoes, request);
    }

    // The service writes the DANFE document directly to the response, so nothing is returned.
    @Transactional(readOnly = true)
    @RequestMapping(method = RequestMethod.GET, value = {"notafiscal/danfe"})
    public void sendDanfe(@RequestParam boolean nfce, @RequestParam Integer idNotaAPI, HttpServletResponse resposta, HttpServletRequest request) {
        notaFiscalVendaService.enviarDANFENota(idNotaAPI, resposta, request);
    }

    // The path id is parsed from text, so a non-numeric id throws NumberFormatException; the body
    // is passed on as a raw string.
    @RequestMapping(value = {"cancelar/{id}"}, method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cancelar(@PathVariable String id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        return vendaService.solicitarCancelamento(Integer.parseInt(id), body, request);
    }

    // Same flow as cancelar, but VendaService.negarCancelamento rejects the cancellation request.
    @RequestMapping(value = {"negarcancelamento/{id}"}, method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map negarcancelamento(@PathVariable String id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        return vendaService.negarCancelamento(Integer.parseInt(id), body, request);

    }

    @RequestMapping(method = RequestMethod.GET, value = {"/pdf/token"})
    public Map getToken(HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        // Returns a JWT from TokenService prefixed with "Bearer " under the token key.
        mapa.put("token", "Bearer " + this.tokenService.getJWTValido(new Long(30000L), ""));
        return mapa;
    }


}
