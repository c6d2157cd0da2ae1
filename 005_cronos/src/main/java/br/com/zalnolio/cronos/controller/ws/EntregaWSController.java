/*
 * Serves the delivery (Entrega) REST endpoints under api/entrega. Most read handlers get a fresh
 * CriteriaDAO from fabricaCriteria and chain joins, filters, selected columns, JSON formatting
 * hints, ordering, grouping and paging onto it. They then run it through fazerListaJson with the
 * servlet response. Creation, detail, freight authorisation and return handling go to
 * EntregaService inside REQUIRED transactions. consultarItensVenda also rewrites each row's stock
 * figure, using free stock from EstoquePetalaService minus quantities on loadings still in
 * EM_CARREGAMENTO. The confirmation PDF has a set order: getToken issues a bearer token, and
 * imprimirPDF must receive that token as a query parameter before it renders the report.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.EntregaDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Categoriafornecedor;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.AgendaService;
import br.com.zalnolio.cronos.service.EntregaService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ImpressaoCarregamentoService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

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

/**
 * Holds no per-request state besides the injected collaborators below. Each query builder is
 * created inside its handler, so criteria conditions never leak between requests.
 */
@RestController
@RequestMapping("api/entrega")
public class EntregaWSController {

    /**
     * Used here only for primary-key lookups of Entrega and Carregamento through encontrar.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Yields a new CriteriaDAO per query. Builder calls are chained on that one instance, and some
     * are added later in separate statements, so every condition is collected before
     * fazerListaJson or contarResultados runs it.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private VendaService vendaService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private EntregaService entregaService;

    @Autowired
    private AgendaService agendaService;

    /**
     * Issues the token returned by getToken and checks the one that imprimirPDF receives.
     */
    @Autowired
    private TokenService tokenService;

    @Autowired
    private ImpressaoBaseService impressaoBaseService;

    @Autowired
    private ImpressaoCarregamentoService impressaoCarregamentoService;

    @Autowired
    private ProdutoService produtoService;

    /**
     * Supplies, per item and proposal, the free stock and the reservation list that
     * consultarItensVenda uses to replace the queried stock quantity.
     */
    @Autowired
    private EstoquePetalaService estoquePetalaService;

    /**
     * Client typeahead; search text, page and both servlet objects are forwarded unchanged to
     * PessoaService.
     */
    @RequestMapping(method = RequestMethod.GET, value = "clientes")
    public Map consultarClienteTypeahead(
            @RequestParam String search,
            @RequestParam int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        return this.pessoaService.consultarClienteTypeahead(search, page, resposta, request);
    }

    /**
     * Lists the sales of one client whose proposal uses the CLIENTE delivery modality. The id path
     * variable must be numeric: Integer.parseInt throws NumberFormatException otherwise, and
     * nothing here catches it. The result is not paginated.
     */
    @RequestMapping(method = RequestMethod.GET, value = "clientes/vendas/{id}")
    public Map consultarVendasCliente(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        // Sale statuses handed to consultarOu; the same two values are rebuilt in each
        // sale-listing handler of this controller.
        List<String> listaString = new ArrayList<>();
        listaString.add("Pendente");
        listaString.add("Parcial");
        // The inner joins to venda, propostaId and clienteidPessoa drop any orcamento lacking one
        // of them. Besides the status list, the sale must be ativo and not abstrato, and the
        // proposal status must be among getPropostasEntrega. Grouping by idOrcamento gives one row
        // per orcamento, with the newest sale dataCadastro first. The client's idPessoa is
        // returned under the key idCliente.
        CriteriaDAO<Orcamento> daoCriteria = this.fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "venda", JoinType.INNER)
                .join(Orcamento.class, "propostaId", JoinType.INNER)
                .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
                .consultarOu(Venda.class, "venda", "status", listaString)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultar(Orcamento.class, "orcamento", "clienteidPessoa", Integer.parseInt(id))
                .consultar(Proposta.class, "propostaId", "modalidadeEntrega", EnumCronos.ModalidadeEntregaOrcamento.CLIENTE.getModalidade())
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda", "dataCadastro", "status"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idCliente")
                .selecionarElementosRetorno(Orcamento.class, "orcamento", new String[]{"idOrcamento", "valorFrete", "modalidadeEntrega", "valorItens"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFrete", "valorItens"})
                .ordenarDecrescente(Venda.class, "venda", new String[]{"dataCadastro"})
                .agrupar(Orcamento.class, "orcamento", "idOrcamento");
        Map mapa = daoCriteria.fazerListaJson(resposta);
        return mapa;
    }

    /**
     * Same query as consultarVendasCliente, except that it selects by proposal id instead of
     * client id and requires the EMPRESA modality instead of CLIENTE. Joins, columns, formatting,
     * ordering and grouping are identical, so a change to one query usually belongs in the other
     * as well.
     */
    @RequestMapping(method = RequestMethod.GET, value = "propostas/vendas/{id}")
    public Map consultarVendasProposta(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        List<String> listaString = new ArrayList<>();
        listaString.add("Pendente");
        listaString.add("Parcial");
        CriteriaDAO<Orcamento> daoCriteria = this.fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "venda", JoinType.INNER)
                .join(Orcamento.class, "propostaId", JoinType.INNER)
                .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
                .consultarOu(Venda.class, "venda", "status", listaString)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultar(Proposta.class, "propostaId", "id", Integer.parseInt(id))
                .consultar(Proposta.class, "propostaId", "modalidadeEntrega", EnumCronos.ModalidadeEntregaOrcamento.EMPRESA.getModalidade())
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda", "dataCadastro", "status"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idCliente")
                .selecionarElementosRetorno(Orcamento.class, "orcamento", new String[]{"idOrcamento", "valorFrete", "modalidadeEntrega", "valorItens"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFrete", "valorItens"})
                .ordenarDecrescente(Venda.class, "venda", new String[]{"dataCadastro"})
                .agrupar(Orcamento.class, "orcamento", "idOrcamento");
        Map mapa = daoCriteria.fazerListaJson(resposta);
        return mapa;
    }

    /**
     * Returns the product lines of one sale, each with a stock figure that allows for reservations
     * and for goods already on loadings in EM_CARREGAMENTO status. Every row triggers one stock
     * lookup plus one loading query, so the cost grows with the number of lines.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/itens")
    public Map consultarItensVenda(@RequestParam String idVenda, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Joins each product line to its orcamento, and through it to the proposal, client and
        // sale, and also to produto, item and estoque; only the sale id filters the rows. The raw
        // estoque quantidade is selected as quantidadeEstoque, but the loop below overwrites it
        // for every row.
        CriteriaDAO<Produtoorcamento> daoCriteriaProdutos = this.fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .joinSecundario("orcamento", "propostaId", JoinType.INNER)
                .joinSecundario("orcamento", "clienteidPessoa", JoinType.INNER)
                .joinSecundario("orcamento", "venda", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER)
                .joinSecundario("produto", "item", JoinType.INNER)
                .joinSecundario("item", "estoque", JoinType.INNER)
                .selecionarElementosRetorno(Proposta.class, "propostaId", new String[]{"id"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .aliasSelecao("quantidade", "quantidadeEstoque")
                .selecionarElementosRetorno(Produtoorcamento.class, "Produtoorcamento", new String[]{"desconto", "quantidade", "quantidadeRetirada", "valorUnitario", "valorTotal"})
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                .selecionarElementosRetorno(Produto.class, "produto", new String[]{"peso", "quantidadePorVolume"})
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idCliente")
                .consultar(Venda.class, "venda", "idVenda", Integer.parseInt(idVenda))
                .tratamentoEspecialJson("valor", new String[]{"quantidade", "desconto", "quantidadeRetirada"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorUnitario", "valorTotal"});
        Map mapa = daoCriteriaProdutos.fazerListaJson(resposta);
        // Rows are read back from the searchList entry of the map built by fazerListaJson. Each
        // row map is edited in place, so the returned mapa already carries the adjusted values.
        List<Map> lista = (List<Map>) mapa.get("searchList");
        for (Map map : lista) {
            // Free quantity of this item under this row's proposal; the row's id is the proposal
            // id selected above. The returned map also carries the reservations that the loading
            // adjustment below matches against.
            Map mapaEstoque = this.estoquePetalaService.getQuantidadeLivreEstoque(Integer.parseInt(map.get("idItem").toString()), Integer.parseInt(map.get("id").toString()));
            List<PropostaHasProduto> listaReservas = (List<PropostaHasProduto>) mapaEstoque.get("reservas");
            map.put("quantidadeEstoque", mapaEstoque.get("quantidade"));
            // Loading lines for the same item whose delivery is in EM_CARREGAMENTO, each paired
            // with the proposal it belongs to. The (int) cast in the itemidItem filter requires
            // idItem to be held as an Integer in the row map.
            CriteriaDAO<Itemdocarregamento> daoCriteriaCarregamento = this.fabricaCriteria.criarCriteria(Itemdocarregamento.class)
                    .join(Itemdocarregamento.class, "idCarregamento", JoinType.INNER)
                    .joinSecundario("idCarregamento", "entregaidEntrega", JoinType.INNER)
                    .joinSecundario("idCarregamento", "vendaidVenda", JoinType.INNER)
                    .joinSecundario("vendaidVenda", "idOrcamento", JoinType.INNER)
                    .joinSecundario("idOrcamento", "propostaId", JoinType.INNER)
                    .selecionarElementosRetorno(Itemdocarregamento.class, "Itemdocarregamento", new String[]{"quantidadeCarregada"})
                    .selecionarElementosRetorno(Proposta.class, "propostaId", new String[]{"id"})
                    .consultar(Itemdocarregamento.class, "Itemdocarregamento", "itemidItem", (int) map.get("idItem"))
                    .consultar(Entrega.class, "entregaidEntrega", "status", EnumCronos.StatusEntrega.EM_CARREGAMENTO.nome);
            // When no such loading line exists, the row keeps the free quantity written just
            // above, unformatted.
            if (daoCriteriaCarregamento.contarResultados() > 0) {
                BigDecimal qtdCarregada = BigDecimal.ZERO;
                // Here the no-argument fazerListaJson result is cast straight to a list of row
                // maps, whereas the overload taking the response yields a map holding searchList.
                List<Map> listaItensCarregados = (List<Map>) daoCriteriaCarregamento.fazerListaJson();
                // Each loading line's quantity is reduced by its own proposal's reservation before
                // it counts as taken from free stock. Example: 10 loaded for proposal 7, whose
                // reservation has quantidade 6 and quantidadeReservadaDisponivel 4, counts 10 - 4
                // = 6. Had only 5 been loaded (not above 6), it would count 0. A line of proposal
                // 9 with no reservation counts in full.
                for (Map itemdocarregamento : listaItensCarregados) {
                    BigDecimal quantidadeFinal = new BigDecimal(itemdocarregamento.get("quantidadeCarregada").toString());
                    // Every reservation whose proposal id matches is applied in turn to the same
                    // running quantidadeFinal.
                    for (PropostaHasProduto reserva : listaReservas) {
                        if (Objects.equals(reserva.getPropostaHasProdutoPK().getPropostaId(), (int) itemdocarregamento.get("id"))) {
                            if (quantidadeFinal.compareTo(reserva.getQuantidade()) > 0) {
                                quantidadeFinal = quantidadeFinal.subtract(reserva.getQuantidadeReservadaDisponivel());
                            } else {
                                quantidadeFinal = BigDecimal.ZERO;
                            }
                        }
                    }
                    qtdCarregada = qtdCarregada.add(quantidadeFinal);
                }
                // Example: free stock 20 minus 9 counted as loaded leaves 11, which is stored as
                // formatted text. Free stock 5 minus 9 gives -4, which takes the first branch and
                // stores a formatted 0.
                BigDecimal qtdEstoque = new BigDecimal(map.get("quantidadeEstoque").toString());
                BigDecimal qtdDisponivel = qtdEstoque.subtract(qtdCarregada);
                if (qtdDisponivel.intValue() < 0) {
                    map.put("quantidadeEstoque", NumeroUtil.converterNumeroEmTextoFormatado(0));
                } else {
                    map.put("quantidadeEstoque", NumeroUtil.converterNumeroEmTextoFormatado(qtdDisponivel));
                }
            }
        }
        return mapa;
    }

    /**
     * Delegates one vehicle's schedule for the given day to AgendaService; dia is passed on as the
     * raw string.
     */
    @RequestMapping(method = RequestMethod.GET, value = "agenda")
    public Map consultarAgenda(@RequestParam String dia, @RequestParam Integer idVeiculo, HttpServletResponse resposta, HttpServletRequest request) {
        return this.agendaService.showAgenda(dia, idVeiculo, resposta, request);
    }

    /**
     * REQUIRED joins a caller's transaction or opens one. Under Spring's default rule, only
     * unchecked exceptions and errors thrown from createEntrega mark it for rollback.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.POST)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws Exception {
        return this.entregaService.createEntrega(body, resposta, request);
    }

    /**
     * Paginated delivery search in which every parameter besides page is an optional filter. Left
     * joins to the driver's natural-person record and to the vehicle keep deliveries that lack
     * either. Results are ordered by dataHora descending and grouped by idEntrega.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam(required = false) String cliente,
            @RequestParam(required = false) String id,
            @RequestParam(required = false) String placaveiculo,
            @RequestParam(required = false) String motorista,
            @RequestParam(required = false) String idvenda,
            @RequestParam(required = false) String status,
            @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Entrega> daoCriteria = this.fabricaCriteria.criarCriteria(Entrega.class)
                .join(Entrega.class, "motoristafuncionarioidPessoa", JoinType.LEFT)
                .joinSecundario("motoristafuncionarioidPessoa", "pessoa", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .join(Entrega.class, "idVeiculo", JoinType.LEFT)
                .selecionarElementosRetorno(Entrega.class, "Entrega", new String[]{"idEntrega", "status", "dataHora", "placaVeiculo", "nomeMotorista", "modalidade"})
                .selecionarElementosRetorno(Veiculo.class, "idVeiculo", new String[]{"modelo"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHora"})
                .ordenarDecrescente(Entrega.class, "Entrega", new String[]{"dataHora"})
                .agrupar(Entrega.class, "Entrega", "idEntrega")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // Each optional filter sits in its own try block. A CamposNaoPreenchidosException raised
        // while building one filter skips only that filter. Other exceptions, such as
        // NumberFormatException from a non-numeric id or idvenda, are not caught.
        try {
            // The driver text matches either the name typed on the delivery or the registered
            // driver's natural-person name.
            daoCriteria.consultarUmOuOutro(Entrega.class, "Entrega", "nomeMotorista", "%" + Verificar.verificarVazio(motorista) + "%",
                    Pessoafisica.class, "pessoafisica", "nome", "%" + Verificar.verificarVazio(motorista) + "%");
        } catch (CamposNaoPreenchidosException e) {

        }

        try {
            // Reaches the sale through the delivery's loadings, so a delivery matches idvenda when
            // one of its loadings belongs to that sale; grouping by idEntrega keeps one row per
            // delivery.
            daoCriteria.join(Entrega.class, "carregamentoList", JoinType.LEFT).joinSecundario("carregamentoList", "vendaidVenda", JoinType.LEFT);
            daoCriteria.consultar(Venda.class, "vendaidVenda", "idVenda", Integer.parseInt(Verificar.verificarVazio(idvenda)));
        } catch (CamposNaoPreenchidosException e) {

        }

        try {
            daoCriteria.consultar(Veiculo.class, "idVeiculo", "placa", "%" + Verificar.verificarVazio(placaveiculo) + "%");
        } catch (CamposNaoPreenchidosException e) {

        }

        try {
            daoCriteria.consultar(Entrega.class, "entrega", "status", "%" + Verificar.verificarVazio(status) + "%");
        } catch (CamposNaoPreenchidosException e) {

        }

        try {
            daoCriteria.consultar(Entrega.class, "Entrega", "idEntrega", Integer.parseInt(Verificar.verificarVazio(id)));
        } catch (CamposNaoPreenchidosException e) {

        }

        try {
            // Checked on its own first: when verificarVazio throws for cliente, none of the client
            // joins below are added.
            Verificar.verificarVazio(cliente);
            // The client's person joins are renamed to pessoacliente, pessoafisicacliente and
            // pessoajuridicacliente so they do not collide with the driver's pessoa and
            // pessoafisica aliases from the base query. The inner joins to clienteidPessoa and
            // pessoa drop deliveries whose loadings lead to no client.
            daoCriteria.join(Entrega.class, "carregamentoList", JoinType.LEFT)
                    .joinSecundario("carregamentoList", "vendaidVenda", JoinType.LEFT)
                    .joinSecundario("vendaidVenda", "idOrcamento", JoinType.LEFT)
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                    .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoacliente")
                    .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                    .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente");
            // Uses cliente directly because it passed the check above. The text matches either a
            // natural person's nome or a company's nomeFantasia.
            daoCriteria.consultarUmOuOutro(
                    Pessoafisica.class, "pessoafisicacliente", "nome", "%" + cliente + "%",
                    Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + cliente + "%"
            );
        } catch (CamposNaoPreenchidosException e) {

        }
        // Receives the same page size that was given to paginar.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Loads the Entrega by primary key and lets EntregaService map it, together with the request,
     * into the DTO. Both steps share one REQUIRED transaction.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public EntregaDTO detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Entrega entrega = dao.encontrar(id, Entrega.class);
        EntregaDTO entregaDTO = this.entregaService.setarEntregaDTO(entrega, request);
        return entregaDTO;
    }

    /**
     * The body is parsed as a JSON object and passed to EntregaService along with the entity and
     * the request; malformed text makes org.json throw JSONException. A false result becomes a
     * PreCondicaoException, so the success message is returned only when the check passes.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(method = RequestMethod.POST, value = "autorizarvalorfrete/{id}")
    public Map autorizarValorFretista(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Entrega entrega = dao.encontrar(id, Entrega.class);
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap<String, String>();
        if (!this.entregaService.verificarValorFreteAutorizacao(entrega, obj, request)) {
            throw new PreCondicaoException("Você não tem permissão para negociar acima do valor no frete");
        }
        mapa.put("message", "Valor autorizado com sucesso");
        return mapa;
    }


    /**
     * Returns the initial-information map from VendaService, called with false as its second
     * argument.
     */
    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map consultarVeiculos(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return this.vendaService.getInformacoesIniciaisOrcamento(request, false);
    }


    /**
     * Employee typeahead: inner join to pessoa, left joins to natural-person data and phones.
     * Grouping by idPessoa collapses the extra rows the telefoneList join produces, and results
     * are sorted by name.
     */
    @RequestMapping(method = RequestMethod.GET, value = "funcionarios")
    public Map consultarFuncionarioTypeahead(
            @RequestParam String search,
            @RequestParam Integer page,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        CriteriaDAO<Funcionario> daoCriteria = this.fabricaCriteria.criarCriteria(Funcionario.class)
                .join(Funcionario.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "telefoneList", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "cpf"})
                .selecionarElementosRetorno(Telefone.class, "telefoneList", new String[]{"telefone", "ddd"})
                .ordenarCrescente(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .agrupar(Pessoa.class, "pessoa", "idPessoa")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The search text is applied through consultarTypeahead to the natural-person nome only.
        daoCriteria.consultarTypeahead(Pessoafisica.class, "pessoafisica", "nome", search);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Lists sales awaiting delivery in the EMPRESA modality, paginated. They are filtered by
     * client name, by neighbourhood or city, and by item name. All three text filters are required
     * parameters and are always applied, each wrapped in % wildcards.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/vendas/pendente")
    public Map consultarVendasPendentes(
            @RequestParam String nome,
            @RequestParam String bairroOuCidade,
            @RequestParam String produto,
            @RequestParam int page,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) {
        List<String> listaString = new ArrayList<>();
        listaString.add("Pendente");
        listaString.add("Parcial");

        // The inner joins through produtoorcamentoList to item let the produto filter match any
        // line of the orcamento. Grouping by idOrcamento folds those per-line rows back into one
        // row per orcamento. Both nome and nomeFantasia are aliased to nomeCliente. The client's
        // vehicles come through the left-joined veiculoList.
        CriteriaDAO<Orcamento> daoCriteria = this.fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "propostaId", JoinType.INNER)
                .join(Orcamento.class, "venda", JoinType.INNER)
                .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
                .join(Orcamento.class, "enderecoidEndereco", JoinType.LEFT)
                .join(Orcamento.class, "produtoorcamentoList", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "veiculoList", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("produtoorcamentoList", "produto", JoinType.INNER)
                .joinSecundario("produto", "item", JoinType.INNER)
                .consultarOu(Venda.class, "venda", "status", listaString)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .consultar(
                        Orcamento.class, "Orcamento", "modalidadeEntrega", EnumCronos.ModalidadeEntregaOrcamento.EMPRESA.getModalidade()
                )
                .consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%" + nome + "%",
                        Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + nome + "%"
                )
                .consultarUmOuOutro(Endereco.class, "enderecoidEndereco", "bairro", "%" + bairroOuCidade + "%",
                        Endereco.class, "enderecoidEndereco", "cidade", "%" + bairroOuCidade + "%"
                )
                .consultar(Item.class, "item", "nome", "%" + produto + "%")
                .selecionarElementosRetorno(Orcamento.class, "Orcamento", new String[]{"modalidadeEntrega", "valorFrete"})
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda", "dataCadastro", "status"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idCliente")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[]{"idEndereco", "rua", "bairro", "cidade"})
                .selecionarElementosRetorno(Veiculo.class, "veiculoList", new String[]{"idVeiculo", "placa", "modelo", "cidade", "estado", "antt"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .ordenarDecrescente(Venda.class, "venda", new String[]{"dataCadastro"})
                .agrupar(Orcamento.class, "orcamento", "idOrcamento")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        Map mapa = daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        return mapa;
    }

    /**
     * Supplier typeahead restricted to the FRETISTA category. The search text is matched against
     * either the natural-person nome or the company nomeFantasia, and nomeFantasia is returned
     * under the key nome.
     */
    @RequestMapping(method = RequestMethod.GET, value = "fretista")
    public Map consultarFretistaTypeahead(
            @RequestParam String search,
            @RequestParam Integer page,
            HttpServletResponse resposta,
            HttpServletRequest request) {
        CriteriaDAO<Fornecedor> daoCriteria = this.fabricaCriteria.criarCriteria(Fornecedor.class)
                .join(Fornecedor.class, "pessoa", JoinType.INNER)
                .join(Fornecedor.class, "idCategoriafornecedor", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .joinSecundario("pessoa", "telefoneList", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Telefone.class, "telefoneList", new String[]{"telefone", "ddd"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "cpf"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia", "cnpj"})
                .consultar(Categoriafornecedor.class, "idCategoriafornecedor", "nomeSistema", EnumCronos.CategoriaFornecedor.FRETISTA.getCategoria())
                .aliasSelecao("nomeFantasia", "nome")
                .ordenarCrescente(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .agrupar(Pessoa.class, "pessoa", "idPessoa")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // Added after paginar on the same builder, so this search filter is still part of the
        // query that fazerListaJson runs.
        daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%");
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * All vehicles of one person id with their capacity and travel fields, as distinct results and
     * without paging.
     */
    @RequestMapping(method = RequestMethod.GET, value = "fretista/veiculos")
    public Map consultarVeiculosFretista(@RequestParam int id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Veiculo> daoCriteria = this.fabricaCriteria.criarCriteria(Veiculo.class)
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "pesoMaximo", "pesoMaximoViagem", "aceitaViagem"})
                .consultar(Veiculo.class, "Veiculo", "idPessoa", id)
                .resultadosDistintos();
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * Parses the path id and hands the return request, with its raw JSON body, to EntregaService
     * in a REQUIRED transaction. Non-numeric text raises NumberFormatException before the service
     * is reached.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(value = "devolver/{id}", method = RequestMethod.POST)
    public Map solicitarDevolucao(@PathVariable String id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.entregaService.solicitarDevolucao(Integer.parseInt(id), body, request);
    }

    /**
     * Mirror of solicitarDevolucao for denying a return: same id parsing, same body passing, same
     * transaction setting.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @RequestMapping(value = "negar/{id}", method = RequestMethod.POST)
    public Map negarDevolucao(@PathVariable String id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.entregaService.negarDevolucao(Integer.parseInt(id), body, request);
    }

    /**
     * Issues the token for the confirmation PDF endpoint, returned under the key token with the
     * text "Bearer " prefixed.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/confirmacao/token")
    public Map getToken(HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        mapa.put("token", "Bearer " + this.tokenService.getJWTValido(new Long(30000), ""));
        return mapa;
    }

    /**
     * Renders the loading confirmation report for one Carregamento. The token query parameter is
     * checked first. Only an expired token is turned into PreCondicaoException; any other failure
     * from getInformacaoToken propagates.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/public/confirmacao/pdf/{id}")
    public Map imprimirPDF(@RequestParam String token, @PathVariable int id, HttpServletResponse resposta, HttpServletRequest request) {
        try {
            tokenService.getInformacaoToken(token);
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRIX.");
        }
        Map mapa = new HashMap();
        // The Carregamento is looked up only after the token check has passed.
        Carregamento carregamento = (Carregamento) this.dao.encontrar(id, Carregamento.class);
        JasperPrint relatorio = this.impressaoCarregamentoService.getJasperPrintConfirmacaoEntrega(carregamento);
        // The Jasper report is sent through the response by ImpressaoBaseService before the
        // message map is returned.
        this.impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);
        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "cliente/informacoes")
    public Map consultarVendasEntregaCliente(HttpServletResponse resposta, Integer page, String nome, HttpServletRequest request) {
        // Example: a request with no query string becomes page 1 and nome "", so both name
        // patterns become %%.
        if (Objects.isNull(page)) {
            page = 1;
        }
        if (Objects.isNull(nome)) {
            nome = "";
        }
        List<String> listaString = new ArrayList<>();
        listaString.add("Pendente");
        listaString.add("Parcial");

        CriteriaDAO<Orcamento> daoCriteria = this.fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "propostaId", JoinType.INNER)
                .join(Orcamento.class, "venda", JoinType.INNER)
                .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
                .join(Orcamento.class, "enderecoidEndereco", JoinType.LEFT)
                .join(Orcamento.class, "produtoorcamentoList", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "veiculoList", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("produtoorcamentoList", "produto", JoinType.INNER)
                .joinSecundario("produto", "item", JoinType.INNER)
                .consultarOu(Venda.class, "venda", "status", listaString)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultarOu(Proposta.class, "propostaId", "status", EnumCronos.StatusProposta.getPropostasEntrega())
                .consultar(Orcamento.class, "Orcamento", "modalidadeEntrega", EnumCronos.ModalidadeEntregaOrcamento.CLIENTE.getModalidade())
                .consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%" + nome + "%",
                        Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + nome + "%")
                .selecionarElementosRetorno(Orcamento.class, "Orcamento", new String[]{"modalidadeEntrega", "valorFrete"})
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda", "dataCadastro", "status"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idCliente")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[]{"idEndereco", "rua", "bairro", "cidade"})
                .selecionarElementosRetorno(Veiculo.class, "veiculoList", new String[]{"idVeiculo", "placa", "modelo", "cidade", "estado", "antt"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .ordenarDecrescente(Venda.class, "venda", new String[]{"dataCadastro"})
                .agrupar(Orcamento.class, "orcamento", "idOrcamento")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }


    /**
     * Product typeahead delegated to ProdutoService with the search text, page and both servlet
     * objects.
     */
    @RequestMapping(method = RequestMethod.GET, value = "produtos")
    public Map consultarEstoqueTypeahead(
            @RequestParam String search,
            @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        return this.produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

}
