/*
 * Serves the production endpoints under api/producao. Registering a production takes a machine, a
 * form and a form group, schedules the form when no agenda id is sent, then creates one Producao
 * per form item in that group, consumes each product's raw materials from stock and starts a lot
 * for it. Editing a production replaces its rompimento list with the one sent in the body. The
 * read endpoints build CriteriaDAO queries that return JSON-ready maps, and the agenda endpoints
 * delegate to AgendaProducaoService and answer with the refreshed schedule page. The report and
 * label PDFs are served on public paths that only accept a short-lived JWT issued by the token
 * endpoints.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.impressao.dto.LaudoDTO;
import br.com.zalnolio.cronos.impressao.dto.LaudoItensDTO;
import br.com.zalnolio.cronos.impressao.dto.LaudoRompimentoDTO;
import br.com.zalnolio.cronos.impressao.dto.LoteDTO;
import br.com.zalnolio.cronos.pojo.Agendaproducao;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Forma;
import br.com.zalnolio.cronos.pojo.FormaHasItem;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitem;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Materiaprimadoproduto;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Rompimento;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.AgendaProducaoService;
import br.com.zalnolio.cronos.service.AnexoService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONArray;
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
 * The controller keeps no state of its own besides the injected beans, so every request works only
 * from its body, parameters and the database.
 */
@RestController
@RequestMapping("api/producao")
public class ProducaoWSController {

    @Autowired
    private EstoqueService estoqueService;
    @Autowired
    private EstoquePetalaService estoquePetalaService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    /**
     * Parses the "dd/MM/yyyy" request dates and supplies the system date used as the registration
     * date throughout.
     */
    @Autowired
    private DataService datatService;
    /**
     * Generic persistence by id and class: encontrar, salvar, atualizar and excluir.
     */
    @Autowired
    private DAOBase dao;
    @Autowired
    private AnexoService anexoService;
    @Autowired
    private PessoaService pessoaService;
    @Autowired
    private LogService log;
    @Autowired
    private AgendaProducaoService agendaProducaoService;
    @Autowired
    private ImpressaoBaseService impressaoBaseService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private ProdutoService produtoService;
    /**
     * Merges a JSON string onto an existing entity instance; atualizar uses it to apply rompimento
     * fields.
     */
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private UserService userService;
    /**
     * Resolves the filesystem path of the report images placed in the laudo.
     */
    @Autowired
    private ServletContext context;

    /**
     * Reads idMaquina, idForma, grupoForma, quantidadeCiclos and dataProducao ("dd/MM/yyyy") from
     * the body, plus the optional idAgenda and observacao. Everything runs in one REQUIRED
     * transaction, so an exception from any stock operation or lot start rolls back every
     * production saved earlier in the same call.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        Maquina maquina = (Maquina) dao.encontrar(obj.getInt("idMaquina"), Maquina.class);
        Forma forma = (Forma) dao.encontrar(obj.getInt("idForma"), Forma.class);
        // The registering employee comes from the authenticated request, not from the body, and is
        // reused as the person responsible for the stock operation.
        Funcionario funcionarioidPessoa = pessoaService.getFuncionario(request);
        Integer grupoForma = obj.getInt("grupoForma");
        // Cycles are read as an int and kept as BigDecimal so they can be multiplied by the form's
        // per-cycle quantities.
        BigDecimal quantidadeCiclos = new BigDecimal(obj.getInt("quantidadeCiclos"));
        boolean temAgenda = false;
        Agendaproducao agenda = null;
        // A present, non-null idAgenda links the productions to that existing agenda. Otherwise
        // the form group is scheduled on the machine for the production date and the new agenda is
        // used.
        if (obj.has("idAgenda") && !obj.isNull("idAgenda")) {
            agenda = (Agendaproducao) dao.encontrar(obj.getInt("idAgenda"), Agendaproducao.class);
            temAgenda = true;
        }
        if (!temAgenda) {
            agenda = agendaProducaoService.agendarForma(maquina, datatService.converterStringDate(obj.getString("dataProducao"), "dd/MM/yyyy"), forma, grupoForma);
        }
        // Calling size() makes the form's item list initialise if it is lazily loaded; the
        // returned count is discarded.
        forma.getFormaHasItemList().size();
        // One stock operation is shared by the whole request. It is created at the first raw
        // material met and reused for every later consumption, including those of other items in
        // the group, so its observation names the first production saved.
        Operacaoestoque operacao = null;
        for (FormaHasItem formaHasItem : forma.getFormaHasItemList()) {
            // Only form items of the requested group produce a Producao. If none match, nothing is
            // saved and the success message is still returned.
            if (grupoForma.equals(formaHasItem.getGrupo())) {
                Producao producao = new Producao();
                producao.setIdMaquina(maquina);
                producao.setDataCadastro(datatService.getDataSistema());
                producao.setDataProducao(datatService.converterStringDate(obj.getString("dataProducao"), "dd/MM/yyyy"));
                producao.setFuncionarioidPessoa(funcionarioidPessoa);
                producao.setFormaId(forma);
                producao.setFinalizado(false);
                producao.setStatus(EnumCronos.StatusProducao.AGUARDANDO_CONTAGEM.nome);
                if (obj.has("observacao") && !obj.isNull("observacao")) {
                    producao.setObservacao(obj.getString("observacao"));
                }
                Produto produto = formaHasItem.getItem().getProduto();
                producao.setItemidItem(produto);
                producao.setQuantidadeCiclos(quantidadeCiclos);
                // Quantity is cycles times the item's per-cycle quantity, for example 10 cycles ×
                // 6 = 60. There is no loss at registration, so the stock quantity starts equal to
                // it.
                producao.setQuantidade(quantidadeCiclos.multiply(formaHasItem.getQuantidadeCiclo()));
                producao.setPerda(BigDecimal.ZERO);
                producao.setQuantidadeEstoque(producao.getQuantidade());
                // Unit cost is the average production cost of this product on this machine. The
                // total is unit × quantity, for example 1.50 × 60 = 90.00.
                producao.setCustoUnitario(estoquePetalaService.calcularMediaCustoProducao(produto, maquina));
                producao.setCustoTotal(producao.getCustoUnitario().multiply(producao.getQuantidade()));
                producao.setDataFinalizar(datatService.getDataSistema());
                // Overwrites the item's average cost with this production's unit cost.
                producao.getItemidItem().getItem().setMediaCusto(producao.getCustoUnitario());
                // Ideal quantity uses the form's reserve cycles instead of the cycles sent, for
                // example 8 reserve cycles × 6 = 48.
                producao.setQuantidadeIdealProducao(new BigDecimal(forma.getCiclosReserva()).multiply(formaHasItem.getQuantidadeCiclo()));
                producao.setAgendaproducaoId(agenda);
                // Saved before the raw material consumption, so the operation and the stock
                // movements carry its id, and before the lot is started, because
                // iniciarLoteProducao receives this production.
                dao.salvar(producao);
                // Each raw material listed for the product is withdrawn from stock once for this
                // production.
                for (Materiaprimadoproduto m : produto.getMateriaprimadoprodutoList()) {
                    if (Objects.isNull(operacao)) {
                        operacao = new Operacaoestoque();
                        operacao.setDataCadastro(datatService.getDataSistema());
                        // The observation is built from producao.getIdProducao() after
                        // dao.salvar(producao) has run above.
                        operacao.setObservacao("Produção #" + producao.getIdProducao());
                        operacao.setResponsavelidPessoa(funcionarioidPessoa.getPessoa());
                        dao.salvar(operacao);
                    }
                    // Consumption is the production quantity times the amount used per unit, for
                    // example 60 × 2.5 = 150.
                    BigDecimal qtd = producao.getQuantidade().multiply(m.getQtdUtilizada());
                    // Records a GASTO_PRODUCAO movement under the shared operation, tied to this
                    // production's id and dated with the system date.
                    estoqueService.operarEstoque(operacao, m.getMateriaprima().getItem(), qtd, BigDecimal.ZERO, false, producao.getIdProducao(), OperacaoEstoqueEnum.GASTO_PRODUCAO, datatService.getDataSistema(), request);
                }
                // The lot is started only after the raw material loop, with the production already
                // saved.
                estoquePetalaService.iniciarLoteProducao(produto.getItem(), producao);
                log.registrarCadastro(producao.getItemidItem().getItem().getNome(), "Produção", request);
            }
        }
        Map mapa = new HashMap();
        mapa.put("message", "Produção cadastrada com sucesso.");
        return mapa;
    }

    /**
     * The {id} in the path is not read. The production is located by idProducao in the body, and
     * rompimentoList is required in the body, since getJSONArray throws when it is missing.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        // ---- Dados produção
        Producao producao = (Producao) dao.encontrar(obj.getInt("idProducao"), Producao.class);
        // Cleared first, so a body without qtdProdutosRompimento, or with it null, leaves the
        // field null.
        producao.setQtdProdutosRompimento(null);
        if (obj.has("qtdProdutosRompimento") && !obj.isNull("qtdProdutosRompimento")) {
            producao.setQtdProdutosRompimento(obj.getInt("qtdProdutosRompimento"));
        }

        // ---- Dados rompimento
        JSONArray rompimentosJSON = obj.getJSONArray("rompimentoList");
        // A null collection is replaced so the snapshot copy and the later removals have a list to
        // work on.
        if (Objects.isNull(producao.getRompimentoList())) {
            producao.setRompimentoList(new ArrayList<>());
        }
        // Snapshot of the rompimentos before the edit. It is used both to check that the ids sent
        // belong to this production and to find which ones were dropped.
        List<Rompimento> listaOriginal = new ArrayList(producao.getRompimentoList());
        List<Rompimento> listaFinal = new ArrayList<>();
        for (int i = 0; i < rompimentosJSON.length(); i++) {
            JSONObject rompJson = rompimentosJSON.getJSONObject(i);
            Rompimento rompimento = new Rompimento();
            // An entry with an id must be one of this production's current rompimentos. An unknown
            // id or another production's id aborts the whole update with PreCondicaoException.
            // Entries without an id start as new instances.
            if (rompJson.has("id") && !rompJson.isNull("id")) {
                rompimento = (Rompimento) dao.encontrar(rompJson.getInt("id"), Rompimento.class);
                if (Objects.isNull(rompimento) || !listaOriginal.contains(rompimento)) {
                    throw new PreCondicaoException("O rompimento informado não pertence a esta produção.");
                }
            }
            // The JSON fields are applied onto the loaded entity or the new instance, so fields
            // absent from the entry keep their previous values on existing records.
            rompimento = (Rompimento) conversor.converterObjeto(rompJson.toString(), rompimento, Rompimento.class);
            // A rompimento still without an id after conversion is new: it gets the registration
            // date and is linked and saved. Existing ones are relinked and updated.
            if (Objects.isNull(rompimento.getId())) {
                rompimento.setDataCadastro(datatService.getDataSistema());
                rompimento.setProducaoidProducao(producao);
                dao.salvar(rompimento);
            } else {
                rompimento.setProducaoidProducao(producao);
                dao.atualizar(rompimento);
            }
            listaFinal.add(rompimento);
        }
        // Originals not sent back are deleted. For example, originals {1, 2, 3} and a body with
        // ids 1 and 3 plus one new entry deletes 2, keeps 1 and 3, and adds the new one.
        for (Rompimento rompimento : listaOriginal) {
            if (!listaFinal.contains(rompimento)) {
                // Removed from the production's collection before deletion so the in-memory list
                // no longer holds the deleted entity.
                producao.getRompimentoList().remove(rompimento);
                dao.excluir(rompimento);
            }
        }
        Map mapa = new HashMap<>();
        mapa.put("message", "Produção atualizada com sucesso.");
        return mapa;
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Consultas para cadastro/edição da produção
     * ----------------------------------------------------------------------------------------------------------------------
     */
    @RequestMapping(method = RequestMethod.GET, value = "produtos")
    public Map consultarProdutoTypeahead(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        // Delegates paging and the typeahead format to ProdutoService.
        return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

    /**
     * Lists items that have a product and at least one machine that produces them, since both
     * joins are INNER. Names contain search anywhere. Grouping by idItem collapses the duplicate
     * rows the joins produce, and the result is always the first page.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/produtoproduzido")
    public Map consultarProduto(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produto", JoinType.INNER)
                .join(Item.class, "itemquemaquinaproduzList", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "Item", new String[]{"idItem", "nome"})
                .consultar(Item.class, "Item", "nome", "%" + search + "%")
                .agrupar(Item.class, "Item", "idItem")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Lists people who have both a pessoafisica and a funcionario record and whose name contains
     * search. Only the first page is returned.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/funcionario")
    public Map consultarFuncionario(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Pessoa> daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class)
                .join(Pessoa.class, "pessoafisica", JoinType.INNER)
                .join(Pessoa.class, "funcionario", JoinType.INNER)
                .selecionarElementosRetorno(Pessoa.class, "Pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Active machines that have at least one form, grouped so each machine appears once. No
     * pagination is applied.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/informacoes")
    public Map informacoes(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CriteriaDAO<Maquina> daoCriteria = fabricaCriteria.criarCriteria(Maquina.class)
                .join(Maquina.class, "formaList", JoinType.INNER)
                .selecionarElementosRetorno(Maquina.class, "Maquina", new String[]{"idMaquina", "nome"})
                .consultar(Maquina.class, "Maquina", "ativo", true)
                .agrupar(Maquina.class, "Maquina", "idMaquina");
        return daoCriteria.fazerListaJson(resposta);
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Consultas agenda
     * ----------------------------------------------------------------------------------------------------------------------
     */
    @RequestMapping(method = RequestMethod.GET, value = "/maquina/agenda")
    public Map getAgendaDiaMaquina(@RequestParam Integer idMaquina, @RequestParam String data, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Looks up the agenda of one machine on one date ("dd/MM/yyyy"), returning the agenda id,
        // date and form group with the form's id and name renamed to idForma and nomeForma.
        CriteriaDAO<Agendaproducao> daoCriteria = fabricaCriteria.criarCriteria(Agendaproducao.class)
                .join(Agendaproducao.class, "formaId", JoinType.INNER)
                .selecionarElementosRetorno(Forma.class, "formaId", new String[]{"id", "nome"})
                .aliasSelecao("id", "idForma").aliasSelecao("nome", "nomeForma")
                .selecionarElementosRetorno(Agendaproducao.class, "Agendaproducao", new String[]{"id", "data", "grupoForma"})
                .consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", idMaquina)
                .consultar(Agendaproducao.class, "Agendaproducao", "data", datatService.converterStringDate(data, "dd/MM/yyyy"))
                .tratamentoEspecialJson("data", new String[]{"data"});
        // The machine's forms are always returned. The agenda and its reservations are added only
        // when an agenda exists for that day, and only the first one found is used.
        Map resp = new HashMap();
        resp.put("formas", agendaProducaoService.getFormasMaquina(idMaquina));
        if (daoCriteria.contarResultados() > 0) {
            resp.put("agenda", daoCriteria.fazerListaJson().get(0));
            // The agenda id is read back from the JSON map as text and parsed, so it must be a
            // plain integer string.
            resp.put("reservas", agendaProducaoService.getReservas(Integer.parseInt(((Map) resp.get("agenda")).get("id").toString()), resposta, request));
        }
        return resp;
    }

    /**
     * Returns one page of the schedule for all machines.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/agenda")
    public Map agendaProducao(@RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return agendaProducaoService.getDadosAgendamentoTodasMaquinas(page, resposta, request);
    }

    /**
     * Schedules from the body, then returns the refreshed page so the client redraws without a
     * second request.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/agenda")
    public Map agendaProducao(@RequestBody String body, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        agendaProducaoService.agendarForma(body, resposta, request);
        return agendaProducaoService.getDadosAgendamentoTodasMaquinas(page, resposta, request);
    }

    /**
     * Cancels the agenda, then returns the refreshed schedule page.
     */
    @RequestMapping(method = RequestMethod.DELETE, value = "/agenda")
    public Map cancelarAgendaProducao(@RequestParam Integer idAgenda, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        agendaProducaoService.cancelarAgenda(idAgenda, resposta, request);
        return agendaProducaoService.getDadosAgendamentoTodasMaquinas(page, resposta, request);
    }

    /**
     * Postpones a schedule entry as described in the body, then returns the refreshed page.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/agenda/adiar")
    public Map adiarAgendaProducao(@RequestBody String body, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        agendaProducaoService.adiarAgendamento(body, resposta, request);
        return agendaProducaoService.getDadosAgendamentoTodasMaquinas(page, resposta, request);
    }

    /**
     * Moves a schedule entry as described in the body, then returns the refreshed page.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/agenda/mover")
    public Map moverAgendaProducao(@RequestBody String body, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        agendaProducaoService.moverAgendamento(body, resposta, request);
        return agendaProducaoService.getDadosAgendamentoTodasMaquinas(page, resposta, request);
    }

    /**
     * Paged production list with optional filters on product name, status and a production date
     * range given as "dd/MM/yyyy" bounds.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map consultar(@RequestParam(required = false) String produto,
                         @RequestParam(required = false) String status,
                         @RequestParam(required = false) String dataproducaoinicial,
                         @RequestParam(required = false) String dataproducaofinal,
                         @RequestParam int page,
                         HttpServletResponse resposta,
                         HttpServletRequest request) {
        // The employee's pessoafisica is a LEFT join, so productions of employees without one are
        // still listed with an empty name. Rows are ordered by production date, newest first.
        CriteriaDAO<Producao> daoCriteria = fabricaCriteria.criarCriteria(Producao.class)
                .join(Producao.class, "formaId", JoinType.INNER)
                .join(Producao.class, "idMaquina", JoinType.INNER)
                .join(Producao.class, "itemidItem", JoinType.INNER)
                .joinSecundario("itemidItem", "item", JoinType.INNER)
                .join(Producao.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .selecionarElementosRetorno(Producao.class, "Producao", new String[]{"idProducao", "dataCadastro", "quantidadeCiclos", "dataProducao", "status"})
                .selecionarElementosRetorno(Forma.class, "formaId", new String[]{"nome"}).aliasSelecao("nome", "nomeForma")
                .selecionarElementosRetorno(Maquina.class, "idMaquina", new String[]{"nome"}).aliasSelecao("nome", "nomeMaquina")
                .selecionarElementosRetorno(Item.class, "item", new String[]{"nome"}).aliasSelecao("nome", "nomeItem")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("data", new String[]{"dataProducao"})
                .ordenarDecrescente(Producao.class, "Producao", new String[]{"dataProducao"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The start bound is padded to 00:00:00 and the end bound to 23:59:59 so the whole final
        // day is included. If parsing either bound raises IllegalArgumentException, the whole date
        // filter is skipped, so a range applies only when both bounds parse.
        try {
            Date dataInicial = datatService.converterStringDate(dataproducaoinicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dataFinal = datatService.converterStringDate(dataproducaofinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            daoCriteria.consultarEntreDataHora(Producao.class, "Producao", "dataProducao", dataInicial, dataFinal);
        } catch (IllegalArgumentException e) {
            //NADA FAZ...DEIXA SEM ESSES FILTROS MESMO
        }

        try {
            // When Verificar.verificarVazio raises CamposNaoPreenchidosException for an empty or
            // missing product, no product filter is added.
            daoCriteria.consultar(Item.class, "item", "nome", (String) Verificar.verificarVazio(produto));
        } catch (CamposNaoPreenchidosException e) {
            // NADA FAZ
        }

        try {
            // The status filter is skipped the same way when status is empty or missing.
            daoCriteria.consultar(Producao.class, "Producao", "status", (String) Verificar.verificarVazio(status));
        } catch (CamposNaoPreenchidosException e) {
            // NADA FAZ
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Builds one production's detail map, then adds its deliveries, attachments, agenda
     * reservations and rompimentos.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id,
                        HttpServletResponse resposta,
                        HttpServletRequest request) {
        // The agenda, lot and the counting and approval employees are optional, hence LEFT joins.
        // Pessoa and pessoafisica are joined three times, so each join is realiased (Contagem,
        // Aprovacao, Cadastro) and the selections can tell the three names apart.
        CriteriaDAO<Producao> daoCriteria = fabricaCriteria.criarCriteria(Producao.class)
                .join(Producao.class, "agendaproducaoId", JoinType.LEFT)
                .join(Producao.class, "lote", JoinType.LEFT)
                .join(Producao.class, "formaId", JoinType.INNER)
                .join(Producao.class, "idMaquina", JoinType.INNER)
                .join(Producao.class, "itemidItem", JoinType.INNER)
                .joinSecundario("itemidItem", "item", JoinType.INNER)
                // Pessoa contagem
                .join(Producao.class, "funcionarioContagem", JoinType.LEFT)
                .joinSecundario("funcionarioContagem", "pessoa", JoinType.LEFT).mudarAliasJoin("pessoa", "pessoaContagem")
                .joinSecundario("pessoaContagem", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoaFisicaContagem")
                // Pessoa aprovação
                .join(Producao.class, "funcionarioAprovacao", JoinType.LEFT)
                .joinSecundario("funcionarioAprovacao", "pessoa", JoinType.LEFT).mudarAliasJoin("pessoa", "pessoaAprovacao")
                .joinSecundario("pessoaAprovacao", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoaFisicaAprovacao")
                // Pessoa cadastro
                .join(Producao.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoaCadastro")
                .joinSecundario("pessoaCadastro", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoafisicaCadastro")
                // Retorno
                .selecionarElementosRetorno(Loteitem.class, "lote", new String[]{"idLoteItem", "quantidade", "restante"}).aliasSelecao("quantidade", "quantidadeLote").aliasSelecao("restante", "restanteLote")
                .selecionarElementosRetorno(Producao.class, "Producao", new String[]{"idProducao", "dataCadastro", "dataProducao", "quantidadeCiclos", "status", "observacao", "quantidade", "quantidadeEstoque", "dataAprovacao", "dataContagem", "observacaoAprovacao", "observacaoContagem", "qtdProdutosRompimento"})
                .selecionarElementosRetorno(Forma.class, "formaId", new String[]{"nome"}).aliasSelecao("nome", "nomeForma")
                .selecionarElementosRetorno(Maquina.class, "idMaquina", new String[]{"nome"}).aliasSelecao("nome", "nomeMaquina")
                .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida"}).aliasSelecao("nome", "nomeItem")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaCadastro", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoaFisicaAprovacao", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionarioAprovacao")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoaFisicaContagem", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionarioContagem")
                .selecionarElementosRetorno(Agendaproducao.class, "agendaproducaoId", new String[]{"id"}).aliasSelecao("id", "idAgenda")
                .consultar(Producao.class, "Producao", "idProducao", id)
                .tratamentoEspecialJson("valor", new String[]{"quantidadeEstoque", "quantidade", "restanteLote", "quantidadeLote"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro", "dataContagem", "dataAprovacao"})
                .tratamentoEspecialJson("data", new String[]{"dataProducao"});
        // Assumes the id exists. Only the first row is used, and all sub-lists below are added to
        // this map.
        Map mapa = (Map) daoCriteria.fazerListaJson().get(0);

        //Anexos
        CriteriaDAO<AnexoDTO> criteriaAnexo = fabricaCriteria.criarCriteria(AnexoDTO.class)
                .join(Producao.class, "anexoList", JoinType.INNER)
                .consultar(Producao.class, "Producao", "idProducao", id)
                .selecionarElementosRetorno(Anexo.class, "anexoList", new String[]{"idAnexo", "caminhoCompleto", "extensao", "descricao", "dataHoraUpload", "tamanho"})
                .agrupar(Anexo.class, "anexoList", "idAnexo");
        //Entregas
        if (mapa.get("idLoteItem") != null && !mapa.get("idLoteItem").toString().isEmpty()) {
            // Deliveries are looked up only when the production has a lot. The join chain runs
            // from the lot through the loading item, loading, sale and quote to the customer
            // person.
            CriteriaDAO<ItemdocarregamentoHasLoteitem> criteriaEntregas = fabricaCriteria.criarCriteria(ItemdocarregamentoHasLoteitem.class)
                    .join(ItemdocarregamentoHasLoteitem.class, "loteitem", JoinType.INNER)
                    .join(ItemdocarregamentoHasLoteitem.class, "itemdocarregamento", JoinType.INNER)
                    .joinSecundario("itemdocarregamento", "idCarregamento", JoinType.INNER)
                    .joinSecundario("idCarregamento", "vendaidVenda", JoinType.INNER)
                    .joinSecundario("vendaidVenda", "idOrcamento", JoinType.INNER)
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                    .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoacliente")
                    .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                    .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                    .consultar(Loteitem.class, "loteitem", "idLoteItem", Integer.parseInt(mapa.get("idLoteItem").toString()))
                    .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
                    .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
                    .aliasSelecao("nome", "nomeCliente")
                    .aliasSelecao("nomeFantasia", "nomeCliente")
                    .selecionarElementosRetorno(ItemdocarregamentoHasLoteitem.class, "ItemdocarregamentoHasLoteitem", new String[]{"quantidade"})
                    .selecionarElementosRetorno(Venda.class, "vendaidVenda", new String[]{"idVenda"})
                    .selecionarElementosRetorno(Carregamento.class, "idCarregamento", new String[]{"idCarregamento"})
                    .agrupar(Carregamento.class, "idCarregamento", "idCarregamento");
            mapa.put("listaEntregas", criteriaEntregas.fazerListaJson());
        }
        // Attachments are loaded as DTOs, and the service then fills in their full paths before
        // they are put in the map.
        List<AnexoDTO> listaAnexo = criteriaAnexo.fazerLista();
        anexoService.setarCaminhoCompletoAnexo(listaAnexo);
        mapa.put("listaAnexo", listaAnexo);
        //propostas
        if (mapa.get("idAgenda") != null && !mapa.get("idAgenda").toString().equals("")) {
            // Reservations are listed only when the production is linked to an agenda.
            mapa.put("propostas", agendaProducaoService.getReservas(Integer.parseInt(mapa.get("idAgenda").toString()), resposta, request));
        }
        // Rompimentos
        CriteriaDAO<Rompimento> criteriaRompimento = fabricaCriteria.criarCriteria(Rompimento.class)
                .consultar(Rompimento.class, "Rompimento", "producaoidProducao", id)
                .selecionarElementosRetorno(Rompimento.class, "Rompimento", new String[]{"id", "data", "carga", "dataCadastro", "visivelLaudo"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro", "data"})
                .tratamentoEspecialJson("valor4casas", new String[]{"carga"})
                .ordenarCrescente(Rompimento.class, "Rompimento", new String[]{"data"});
        // Rompimentos come ordered by test date, oldest first, with the load formatted with four
        // decimals.
        mapa.put("rompimentoList", criteriaRompimento.fazerListaJson());
        return mapa;
    }

    /*
     * ----------------------------------------------------------------------------------------------------------------------
     * Imprimir etiqueta com token e consulta
     * ----------------------------------------------------------------------------------------------------------------------
     */
    @RequestMapping(method = RequestMethod.GET, value = "/etiqueta/token/{id}")
    public Map getToken(HttpServletResponse resposta, HttpServletRequest request, @PathVariable Integer id) {
        // Issues a token valid for 30000 in TokenService's units whose payload holds only the lot
        // id. The payload uses single quotes, which org.json accepts when pdfEtiqueta parses it
        // back.
        Map mapa = new HashMap<>();
        mapa.put("token", "Bearer " + tokenService.getJWTValido(new Long(30000), "{'idLote':" + id + "}"));
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/laudo/token/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map getTokenLaudo(HttpServletResponse resposta, HttpServletRequest request, @PathVariable Integer id) {
        // Unlike the label token, the report token requires the caller to hold the
        // api/laudoproducao privilege.
        Usuario usuario = pessoaService.getFuncionario(request).getPessoa().getUsuario();
        if (!userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/laudoproducao", request)) {
            throw new PreCondicaoException("Você não tem permissão para realizar essa tarefa.");
        } else {
            Map mapa = new HashMap<>();
            // The payload holds only the production id, which pdfLaudo reads back.
            mapa.put("token", "Bearer " + tokenService.getJWTValido(new Long(30000), "{'idProducao':" + id + "}"));
            return mapa;
        }
    }

    /**
     * Public path: the production comes only from the token. An expired token becomes
     * PreCondicaoException, while other token errors propagate as thrown. The PDF is written
     * straight to the response.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/public/laudo/pdf")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map pdfLaudo(@RequestParam String token, HttpServletResponse resposta, HttpServletRequest requeste) {
        int idProducao;
        try {
            idProducao = new JSONObject(tokenService.getInformacaoToken(token)).getInt("idProducao");
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRA.");
        }

        Map mapa = new HashMap<>();
        Producao producao = (Producao) dao.encontrar(idProducao, Producao.class);
        Produto produto = producao.getItemidItem();
        // The production must have a lot. The lot text is the machine abbreviation followed by the
        // lot's production date as ddMMyyyy, for example "PH" plus the date for a machine named
        // "Prensa Hidraulica".
        Loteitem lote = producao.getLote();
        String dataProducao = datatService.formatarData(producao.getDataProducao(), "dd/MM/yyyy");
        String nomeMaquina = lote.getProducao().getIdMaquina().getNome();
        nomeMaquina = getAbreviacaoMaquina(nomeMaquina);
        String data = datatService.formatarData(lote.getProducao().getDataProducao(), "ddMMyyyy");
        LaudoDTO laudoDTO = new LaudoDTO();
        laudoDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList(true));
        laudoDTO.setProduto(produto.getItem().getNome());
        // qtdProdutosRompimento is unboxed by the loop below, so it must be set (atualizar can
        // clear it) before a report can be generated.
        laudoDTO.setNumeroPecas(producao.getQtdProdutosRompimento());
        laudoDTO.setDataProducao(dataProducao);
        laudoDTO.setLote(nomeMaquina + " " + data);
        // The report needs height, length, width, area resistance and MPa resistance. Thicknesses
        // are optional and are printed only when set.
        if (Objects.isNull(produto.getAltura()) || Objects.isNull(produto.getComprimento())
                || Objects.isNull(produto.getLargura()) || Objects.isNull(produto.getResistenciaArea())
                || Objects.isNull(produto.getResistenciaMPA())) {
            throw new PreCondicaoException("Para gerar o laudo, configure as dimensões e resistências na tela do produto " +
                    produto.getItem().getNome() + ".");
        }
        // One row per tested piece, numbered from 1. Every row repeats the product's nominal
        // dimensions, and thicknesses are filled only when configured.
        for (int i = 1; i <= producao.getQtdProdutosRompimento(); i++) {
            LaudoItensDTO item = new LaudoItensDTO();
            item.setNumero(i + "");
            item.setAltura(NumeroUtil.converterNumeroEmTextoFormatado(produto.getAltura()));
            item.setComprimento(NumeroUtil.converterNumeroEmTextoFormatado(produto.getComprimento()));
            item.setLargura(NumeroUtil.converterNumeroEmTextoFormatado(produto.getLargura()));
            if (Objects.nonNull(produto.getExpessura1())) {
                item.setExpessura1(NumeroUtil.converterNumeroEmTextoFormatado(produto.getExpessura1()));
            }
            if (Objects.nonNull(produto.getExpessura2())) {
                item.setExpessura2(NumeroUtil.converterNumeroEmTextoFormatado(produto.getExpessura2()));
            }
            laudoDTO.getItemList().add(item);
        }
        // The final figures come from the visible test with the greatest age. Starting at age "0"
        // means only tests older than 0 replace it, and if none do, the final fields come from
        // this empty DTO with age 0.
        LaudoRompimentoDTO maiorRompimento = new LaudoRompimentoDTO();
        maiorRompimento.setIdade("0");
        Integer index = 1;
        // Only rompimentos marked visivelLaudo are printed, and index numbers the printed ones
        // consecutively.
        for (Rompimento rompimento : producao.getRompimentoList()) {
            if (rompimento.getVisivelLaudo()) {
                LaudoRompimentoDTO romp = new LaudoRompimentoDTO();
                romp.setId(index.toString());
                romp.setData(datatService.formatarData(rompimento.getData(), "dd/MM/yyyy"));
                // The age is the day count between the production date and the test date, minus
                // one.
                Integer idade = datatService.getQuantidadeDiasEntre(producao.getDataProducao(), rompimento.getData()) - 1;
                romp.setIdade(idade.toString());
                BigDecimal resistenciaMPAConfigurada = produto.getResistenciaMPA();
                BigDecimal cargaTon = rompimento.getCarga();
                // MPa is load ÷ resistance area, rounded to 2 places HALF_UP. The percentage uses
                // the already rounded MPa. For example, load 45.00 and area 5.00 give 9.00 MPa,
                // and with 6.00 MPa configured, 100 × 9.00 ÷ 6.00 = 150.00%. A zero area or zero
                // configured MPa makes divide throw ArithmeticException.
                BigDecimal mpa = rompimento.getCarga().divide(produto.getResistenciaArea(), 2, RoundingMode.HALF_UP);
                BigDecimal pctRealProj = new BigDecimal(100).multiply(mpa).divide(resistenciaMPAConfigurada, 2, RoundingMode.HALF_UP);
                romp.setKgf(NumeroUtil.converterNumeroEmTextoFormatado(cargaTon));
                romp.setMpa(NumeroUtil.converterNumeroEmTextoFormatado(mpa));
                romp.setRealProjetadoPct(NumeroUtil.converterNumeroEmTextoFormatado(pctRealProj));
                index++;
                laudoDTO.getRompimentoList().add(romp);
                // Strictly greater, so among tests of equal age the first one in list order wins.
                if (Integer.parseInt(maiorRompimento.getIdade()) < idade) {
                    maiorRompimento = romp;
                }
            }
        }
        laudoDTO.setIdadeMaxima(maiorRompimento.getIdade());
        laudoDTO.setPctFinal(maiorRompimento.getRealProjetadoPct());
        laudoDTO.setResistenciaMpaFinal(maiorRompimento.getMpa());
        laudoDTO.setDataEnsaio(maiorRompimento.getData());
        // The machine printed is the form's machine, which is read separately from the
        // production's own idMaquina.
        laudoDTO.setMaquina(producao.getFormaId().getMaquinaidMaquina().getNome());
        laudoDTO.setResistenciaArea(NumeroUtil.converterNumeroEmTextoFormatado(produto.getResistenciaArea()));
        laudoDTO.setResistenciaMpa(NumeroUtil.converterNumeroEmTextoFormatado(produto.getResistenciaMPA()));
        // A product whose name contains "bloco" in any case gets the FBK label and the block
        // image. All others get FPK and the paving image.
        if (produto.getItem().getNome().toLowerCase().contains("bloco")) {
            laudoDTO.setLabelResistencia("FBK");
            laudoDTO.setImagem(context.getRealPath("/recursos/relatorio/laudo/bloco.jpg"));
        } else {
            laudoDTO.setLabelResistencia("FPK");
            laudoDTO.setImagem(context.getRealPath("/recursos/relatorio/laudo/piso.png"));
        }
        // The compiled Laudo.jasper is filled from the DTO and sent to the client before the
        // message map is returned.
        JasperPrint relatorio = impressaoBaseService.getRelatorio(laudoDTO, "/recursos/relatorio/laudo/Laudo.jasper", null);
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);
        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    /**
     * Public path: the lot comes only from the token, and an expired token is reported with
     * PreCondicaoException.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/public/etiqueta/pdf")
    public Map pdfEtiqueta(@RequestParam String token, HttpServletResponse resposta, HttpServletRequest requeste) {
        int idLote;
        try {
            idLote = new JSONObject(tokenService.getInformacaoToken(token)).getInt("idLote");
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRA.");
        }
        Map mapa = new HashMap<>();
        Loteitem lote = (Loteitem) dao.encontrar(idLote, Loteitem.class);
        String nomeMaquina = lote.getProducao().getIdMaquina().getNome();
        nomeMaquina = getAbreviacaoMaquina(nomeMaquina);
        String data = datatService.formatarData(lote.getProducao().getDataProducao(), "ddMMyyyy");
        LoteDTO loteDTO = new LoteDTO();
        loteDTO.setDataProducao(lote.getProducao().getDataProducao());
        loteDTO.setIdItem(lote.getItemidItem().getIdItem());
        loteDTO.setNomeItem(lote.getItemidItem().getNome());
        // The lot's initial quantity is passed to the label as a double.
        loteDTO.setQuantidadeInicial(lote.getQuantidade().doubleValue());
        // The label's lot code is the machine abbreviation, the ddMMyyyy production date and the
        // lot id, separated by spaces.
        loteDTO.setIdLote(nomeMaquina + " " + data + " " + lote.getIdLoteItem());
        loteDTO.setCabecalhoList(impressaoBaseService.getCabecalhoList(true));
        loteDTO.setUnidadeMedidaItem(lote.getItemidItem().getUnidadeMedida());
        // The per-volume quantity comes from the lot item's product, so the item must have a
        // product.
        loteDTO.setQtdVolume(NumeroUtil.converterNumeroEmTextoFormatado(lote.getItemidItem().getProduto().getQuantidadePorVolume()));
        JasperPrint relatorio = impressaoBaseService.getRelatorio(loteDTO, "/recursos/relatorio/lote/EtiquetaLote.jasper", null);
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);
        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    /**
     * Two-letter uppercase machine code. With a space, it takes the first letter of the first two
     * words ("Prensa Hidraulica" gives "PH"). Otherwise it takes the first two characters ("Vibro"
     * gives "VI"). The space test uses the trimmed name, but split and substring use the untrimmed
     * one, so a leading space yields " V". Consecutive spaces or a one-character name make
     * substring throw StringIndexOutOfBoundsException.
     */
    private String getAbreviacaoMaquina(String nome) {
        String abreviacao = "";
        if (nome.trim().contains(" ")) {
            abreviacao = nome.split(" ")[0].substring(0, 1) + nome.split(" ")[1].substring(0, 1);
        } else {
            abreviacao = nome.substring(0, 2);
        }
        return abreviacao.toUpperCase();
    }
}
