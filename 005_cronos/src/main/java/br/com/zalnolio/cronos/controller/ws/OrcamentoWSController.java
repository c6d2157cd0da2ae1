/*
 * Exposes the REST endpoints under api/orcamento for budgets (orçamentos): creating, updating,
 * listing, viewing and deleting them, plus the lookups the budget screen needs (clients, products,
 * employees, addresses, freight distance, sales contracts). Creation and update both go through
 * salvarOrcamento, which rebuilds the budget from a JSON body, checks client credit, discount
 * limits, delivery data and any linked sales contract, and then rewrites every item row. Endpoints
 * get persistence through DAOBase and query objects built fluently from FabricaCriteria, where
 * joins, selected fields, filters, JSON formatting and paging are chained before fazerLista or
 * fazerListaJson runs them. Business rule failures are raised as PreCondicaoException, and the
 * transactional endpoints run their writes in one transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Contratovenda;
import br.com.zalnolio.cronos.pojo.ContratovendaHasProduto;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.ProdutoorcamentoPK;
import br.com.zalnolio.cronos.pojo.Rotinasistema;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.ContratoVendaService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ImpressaoOrcamentoService;
import br.com.zalnolio.cronos.service.NotificationService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.RotinaNotificacaoSistemaService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.EnumCronosLib;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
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
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("api/orcamento")
public class OrcamentoWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    JsonConversor conversor;

    @Autowired
    LogService log;

    @Autowired
    private ImpressaoOrcamentoService impressaoOrcamentoService;

    @Autowired
    private ImpressaoBaseService impressaoBaseService;

    @Autowired
    private TokenService tokenService;

    @Autowired
    private EnderecoService enderecoService;

    @Autowired
    private EmpresaService empresaService;

    @Autowired
    private UserService userService;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private ProdutoService produtoService;

    @Autowired
    private ContratoVendaService contratoVendaService;

    @Autowired
    private VendaService vendaService;

    @Autowired
    private RotinaNotificacaoSistemaService rotinaNotificacaoSistemaService;

    /**
     * Key used to look up the notification routine for discount requests;
     * solicitarDescontoAdicional also stores it on the routine it creates when the lookup fails.
     */
    private final String NOME_ROTINA_SOLICITACAO_DESCONTO_ORCAMENTO = "SOLICITACAO_DESCONTO_ORCAMENTO";

    /**
     * Product typeahead for the budget item list; search and page go straight to ProdutoService,
     * which also writes to the response.
     */
    @RequestMapping(method = RequestMethod.GET, value = "estoque")
    public Map consultarEstoqueTypeahead(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

    /**
     * Client typeahead delegated to PessoaService; searchExtra is accepted but not passed on.
     */
    @RequestMapping(method = RequestMethod.GET, value = "clientes")
    public Map consultarClienteTypeahead(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        return pessoaService.consultarClienteTypeahead(search, page, resposta, request);
    }

    /**
     * Answers two questions for the budget screen: whether the client has overdue or soon-due
     * receivables, and whether the logged user holds the privilege to go on with a budget for such
     * a client.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/pendenciacliente")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map consultarPendenciasCliente(String idCliente, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {

        // VERIFICA SE O CLIENTE POSSUI PENDÊNCIAS
        Map mapa = new HashMap<>();
        // idClient arrives as text; a non-numeric value fails here with NumberFormatException
        // before any query runs.
        Cliente cliente = (Cliente) dao.encontrar(Integer.parseInt(idCliente), Cliente.class);

        // Walks transaction → sale → budget → client and keeps unpaid, active "Receita"
        // transactions of this client due before system date plus five days, so a due date of day
        // 14 counts when the system date is day 10. Grouping by idTransacao and distinct results
        // keep one row per transaction.
        CriteriaDAO<Transacao> daoCriteriaPendencias
                = fabricaCriteria.criarCriteria(Transacao.class)
                        .join(Transacao.class, "idVenda", JoinType.INNER)
                        .joinSecundario("idVenda", "idOrcamento", JoinType.INNER)
                        .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                        .consultar(Cliente.class, "clienteidPessoa", "idPessoa", cliente.getIdPessoa())
                        .consultar(Transacao.class, "Transacao", "pago", false)
                        .consultar(Transacao.class, "Transacao", "ativa", true)
                        .consultar(Transacao.class, "Transacao", "tipo", "Receita")
                        .consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataService.somarDias(dataService.getDataSistema(), 5))
                        .agrupar(Transacao.class, "Transacao", "idTransacao")
                        .resultadosDistintos();

        boolean temPendencias = false;
        // Only emptiness matters: one matching transaction is enough to flag pendencies.
        if (!daoCriteriaPendencias.fazerLista().isEmpty()) {
            temPendencias = true;
        }
        mapa.put("pendencias", temPendencias);

        // The token carries the logged user's id, which loads the Usuario whose linked person is
        // checked for the debtor-authorization privilege.
        Usuario usuariologado = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        mapa.put("permissao", userService.verificarPrivilegio(usuariologado.getPessoaidPessoa(), "api/autorizarorcamentodevedor", request));

        return mapa;

    }

    /**
     * Notifies users through the system routine that the given user asks for an extra discount on
     * a budget; nothing on the budget itself changes.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/solicitardesconto")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map solicitarDescontoAdicional(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap<>();

        // Busca o usuário solicitante e o orçamento
        Usuario usuario = (Usuario) dao.encontrar(obj.getInt("idFuncionario"), Usuario.class);
        // idFuncionario from the body is loaded as a Usuario id here, and its login goes into the
        // message.
        Orcamento orcamento = (Orcamento) dao.encontrar(obj.getInt("idOrcamento"), Orcamento.class);

        // The client name comes from the natural-person record when there is one, otherwise from
        // the legal entity's trade name.
        String nomeCliente = "Cliente";
        if (orcamento.getClienteidPessoa().getPessoa().getPessoafisica() != null) {
            nomeCliente = orcamento.getClienteidPessoa().getPessoa().getPessoafisica().getNome();
        } else {
            nomeCliente = orcamento.getClienteidPessoa().getPessoa().getPessoajuridica().getNomeFantasia();
        }

        // Monta a notificação alertando que foi solicitado um desconto adicional
        String titulo = "Solicitação de Desconto";
        StringBuilder resumo = new StringBuilder();
        resumo.append("<br>");
        // Login, client name and the free-text note are HTML-escaped because the summary is sent
        // as HTML; the budget id is a number and goes in as is.
        resumo.append("<p>O Usuário '").append(HtmlUtils.htmlEscape(usuario.getLogin())).append("' solicitou um desconto adicional no <a target='_blank' href='#/cronos/orcamento/").append(orcamento.getIdOrcamento()).append("'>Orçamento #").append(orcamento.getIdOrcamento()).append("</a> para o cliente: ").append(HtmlUtils.htmlEscape(nomeCliente)).append(".</p>");
        // The note section is added only when the key exists and is not empty.
        if (obj.has("observacaoSolicitacaoDesconto") && !obj.getString("observacaoSolicitacaoDesconto").isEmpty()) {
            resumo.append("<br>");
            resumo.append("Observações:");
            resumo.append("<br>");
            resumo.append(HtmlUtils.htmlEscape(obj.getString("observacaoSolicitacaoDesconto")));
        }
        resumo.append("<br>");
        resumo.append("<p>Acesse o link do orçamento se desejar atualizar o valor do orçamento.");

        // BUSCA A ROTINA DO SISTEMA
        Rotinasistema rotinaSistema = null;
        // A missing routine is reported as PreCondicaoException; in that case it is created and
        // saved with high priority, so the first request seeds the routine and later ones reuse
        // it.
        try {
            rotinaSistema = rotinaNotificacaoSistemaService.getRotina(NOME_ROTINA_SOLICITACAO_DESCONTO_ORCAMENTO);
        }
        catch (PreCondicaoException e) {
            rotinaSistema = new Rotinasistema(null, "Solicitação de Desconto", "Notificação recebida quando um usuário solicita um desconto adicional em algum orçamento.", true, NOME_ROTINA_SOLICITACAO_DESCONTO_ORCAMENTO, PrioridadeNotificacaoEnum.ALTA.nome);
            dao.salvar(rotinaSistema);
        }

        // The title, the HTML summary and the routine are handed to the notification service,
        // which sends it to users.
        rotinaNotificacaoSistemaService.enviarRotinaSistemaUsuarios(titulo, resumo.toString(), true, rotinaSistema, null);

        // Registra o Log
        log.registrarLogEspecifico("Foi solicitado um desconto adicional no orçamento #" + orcamento.getIdOrcamento(), "Solicitação de Desconto", request);

        mapa.put("message", "Solicitação enviada com sucesso.");

        return mapa;
    }

    /**
     * Checks the given login and password against the administrator privilege and returns the
     * result under "autorizado".
     */
    @RequestMapping(value = "solicitardesconto", method = RequestMethod.GET)
    public Map solicitarDesconto(@RequestParam String login, @RequestParam String senha, @RequestParam String desconto, HttpServletResponse resposta, HttpServletRequest request) throws IOException {

        Map mapa = new HashMap();
        mapa.put("autorizado", userService.verificarPrivilegio(login, senha, EnumCronosLib.PRIVILEGIO_ADMINISTRADOR, request));

        return mapa;

    }

    /**
     * Creates a budget by passing a null entity to salvarOrcamento, then logs and returns the new
     * id.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap<>();

        Orcamento orcamento = salvarOrcamento(null, obj);

        // REGISTRA O LOG
        log.registrarLogEspecifico("O orçamento de ID " + orcamento.getIdOrcamento() + " foi cadastrado.", "Orçamento", request);

        mapa.put("message", "Orçamento cadastrado com sucesso.");
        mapa.put("id", orcamento.getIdOrcamento());

        return mapa;

    }

    /**
     * Shared by create (orcamento null) and update (loaded entity); it runs inside the transaction
     * of the calling endpoint, so any PreCondicaoException thrown midway rolls back the saved
     * budget and item rows.
     */
    @Transactional
    private Orcamento salvarOrcamento(Orcamento orcamento, JSONObject obj) {
        // isUpdate decides which fields are set only on creation (guarantor, date, config note,
        // seller) and whether the budget is saved or updated.
        boolean isUpdate = true;
        if (orcamento == null) {
            orcamento = new Orcamento();
            isUpdate = false;
        } else {
            // A budget already turned into a sale is never changed.
            if (orcamento.getVenda() != null) {
                throw new PreCondicaoException("Não é possível atualizar um orçamento que já possua uma venda.");
            }
        }
        // Salva as informações do orçamento
        if (obj.isNull("observacao")) {
            // A JSON null or absent observation is stored as an empty string, so later code can
            // read it without a null check.
            orcamento.setObservacao("");
        } else {
            orcamento.setObservacao(obj.getString("observacao"));
        }

        // Stored values are kept before being overwritten, so the discount rule below can tell
        // whether an update lowered the price.
        BigDecimal valorAVistaOriginal = orcamento.getValorAVista();
        BigDecimal valorAPrazoOriginal = orcamento.getValorAPrazo();

        orcamento.setModalidadeEntrega(obj.getString("modalidadeEntrega"));

        // Entrada do avalista
        if (!obj.isNull("idAvalista") && !isUpdate) {
            Cliente avalista = (Cliente) dao.encontrar(obj.getInt("idAvalista"), Cliente.class);
            orcamento.setAvalistaidPessoa(avalista);
        }

        // Pego a configuração
        Configuracoes c = null;
        // An IndexOutOfBoundsException from the configuration lookup means no configuration is set
        // up and is shown as a request to configure the software first.
        try {
            c = empresaService.getConfiguracoes();
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Por favor, realize as configurações do software antes de cadastrar um orçamento.");
        }

        if (!isUpdate) {
            //Acrescentar a data
            orcamento.setDataCadastro(dataService.getDataSistema());
            if (c != null) {
                // On creation the configured budget note is appended after the user's observation;
                // since the observation was set above, it is joined with a space.
                orcamento.setObservacao((orcamento.getObservacao() == null ? "" : orcamento.getObservacao() + " ") + c.getObservacaoOrcamento());
            }
        }
        orcamento.setAtivo(true);

        // Formatted numbers from the screen go through NumeroUtil before parsing; the discount is
        // kept as a float, the money values as BigDecimal.
        orcamento.setDesconto(Float.parseFloat(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("desconto"))));

        orcamento.setValorItens(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorItens"))));
        orcamento.setValorTotal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorTotal"))));
        BigDecimal valorAVista = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorAVista")));
        BigDecimal valorAPrazo = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorAPrazo")));
        orcamento.setValorAVista(valorAVista);
        orcamento.setValorAPrazo(valorAPrazo);

        // The minimum values are parsed with new BigDecimal directly, without NumeroUtil, so they
        // must already be plain decimal text.
        BigDecimal menorValorAvista = new BigDecimal(obj.getString("menorValorAVista"));
        BigDecimal menorValorAPrazo = new BigDecimal(obj.getString("menorValorAPrazo"));

        // Entrada do cliente
        Cliente cliente = (Cliente) dao.encontrar(obj.getInt("idCliente"), Cliente.class);
        Pessoa pessoaFuncionario = (Pessoa) dao.encontrar(obj.getInt("idFuncionario"), Pessoa.class);

        // The employee id must point to a person with a Funcionario record; that record is stored
        // as seller and as discount authorizer.
        if (pessoaFuncionario.getFuncionario() == null) {
            throw new PreCondicaoException("Este usuário não pode realizar cadastros de orçamento.");
        }

        // The credit sent by the screen must equal the client's current stored credit (compareTo,
        // so 10.0 equals 10.00); any change since the page loaded aborts the save.
        if (new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorCredito"))).compareTo(cliente.getValorCredito()) != 0) {
            throw new PreCondicaoException("Ocorreu um erro na aplicação dos créditos. Por favor, atualize a página e tente novamente.");
        }

        // When both submitted values are at or above their minimums, no authorized discount is
        // flagged. Otherwise a new budget is always flagged as authorized by this employee, while
        // an update flags it only when a value went below its stored one; with minimum 90, stored
        // 85 and submitted 85 the existing flag and authorizer stay as they were.
        if ((menorValorAPrazo.compareTo(valorAPrazo) <= 0) && (menorValorAvista.compareTo(valorAVista) <= 0)) {
            orcamento.setDescontoAutorizado(false);
        } else {
            if (isUpdate) {
                if (valorAPrazo.compareTo(valorAPrazoOriginal) < 0 || valorAVista.compareTo(valorAVistaOriginal) < 0) {
                    orcamento.setDescontoAutorizado(true);
                    orcamento.setAutorizadorDescontoidPessoa(pessoaFuncionario.getFuncionario());
                }
            } else {
                orcamento.setDescontoAutorizado(true);
                orcamento.setAutorizadorDescontoidPessoa(pessoaFuncionario.getFuncionario());
            }
        }

        // A missing or non-integer quantidadeFretes is stored as 0.
        try {
            orcamento.setQuantidadeFretes(obj.getInt("quantidadeFretes"));
        } catch (Exception ex) {
            orcamento.setQuantidadeFretes(0); // SUBSTITUIR POR TRATAMENTO
        }

        BigDecimal valorFrete;
        // Pickup by the client means no freight: value zero, no delivery address and zero
        // distance, whatever the body says.
        if (orcamento.getModalidadeEntrega().equals(EnumCronos.ModalidadeEntregaOrcamento.CLIENTE.getModalidade())) {
            valorFrete = BigDecimal.ZERO;
            orcamento.setEnderecoidEndereco(null);
            orcamento.setDistanciaFrete(0.0);
        } else {
            valorFrete = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorFrete")));
            // Distance text such as "12 km" has " km" stripped before parsing; a null or empty
            // value becomes 0.
            String distanciaFrete = !obj.isNull("distanciaEntreCidades") && !"".equals(obj.getString("distanciaEntreCidades")) ? obj.getString("distanciaEntreCidades").replace(" km", "") : "0";
            orcamento.setDistanciaFrete(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(distanciaFrete)));
            int idEndereco = obj.getInt("idEnderecoEntrega");
            // -1 is the screen's value for no delivery address selected, which is not allowed for
            // company delivery.
            if (idEndereco == -1) {
                throw new PreCondicaoException("Para orçamentos com frete pela empresa é necessário selecionar o endereço de entrega.");
            }
            Endereco endereco = (Endereco) dao.encontrar(idEndereco, Endereco.class);
            orcamento.setEnderecoidEndereco(endereco);
        }
        orcamento.setValorFrete(valorFrete);

        // Final prices add freight to both payment modes, so 100.00 in cash with 15.00 freight
        // gives 115.00.
        orcamento.setValorFinalAVista(valorAVista.add(valorFrete));
        orcamento.setValorFinalAPrazo(valorAPrazo.add(valorFrete));

        orcamento.setFonte(obj.getString("fonte"));

        orcamento.setClienteidPessoa(cliente);
        if (!isUpdate) {
            orcamento.setFuncionarioidPessoa(pessoaFuncionario.getFuncionario());
        }

        JSONObject objContratoVenda = null;
        Contratovenda contratoVenda = null;

        // The sales contract is optional; a missing, null or incomplete contratoVenda key leaves
        // contratoVenda null, and item prices then come from the request.
        try {
            objContratoVenda = obj.getJSONObject("contratoVenda");
            contratoVenda = (Contratovenda) dao.encontrar(objContratoVenda.getInt("idContratoVenda"), Contratovenda.class);
        } catch (JSONException e) {
        }

        // On update the stored item rows are deleted one by one and also removed from each
        // product's own list, so that list no longer holds the deleted rows; the size() call only
        // reads the collection before remove. The budget's list is replaced afterwards, which
        // keeps the loop's indexes stable while deleting.
        if (isUpdate) {
            // Atualiza o orçamento
            dao.atualizar(orcamento);
            // Excluo os itens da tabela produtoorcamento
            for (int i = 0; i < orcamento.getProdutoorcamentoList().size(); i++) {
                Produtoorcamento po = orcamento.getProdutoorcamentoList().get(i);
                Produto prod = po.getProduto();
                prod.getProdutoorcamentoList().size();
                prod.getProdutoorcamentoList().remove(po);
                dao.excluir(po);
            }
            orcamento.setProdutoorcamentoList(new ArrayList<>());
        } else {
            // Salva o orçamento
            dao.salvar(orcamento);
        }

        // Pega a lista de itens do orçamento
        JSONArray listaJSON = obj.getJSONArray("itemList");
        List<Produtoorcamento> listaPO = new ArrayList<>();
        // Only valorConsumidoContrato starts at zero; the other three are assigned on each pass
        // before use.
        BigDecimal quantidade, valorUnitario, valorTotal, valorConsumidoContrato = BigDecimal.ZERO;
        // Percorre a lista de itens
        for (int i = 0; i < listaJSON.length(); i++) {
            JSONObject itemJSON = listaJSON.getJSONObject(i);
            Produtoorcamento po = new Produtoorcamento();
            po.setDesconto(0f);
            // Percorre seus dados e atribui ao produtoorcamento
            quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemJSON.getString("quantidade")));
            Produto produto = (Produto) dao.encontrar(itemJSON.getInt("idItem"), Produto.class);
            // Without a contract the unit price comes from the item JSON; with one it comes from
            // the contract line, and the quantity may not exceed what is left there: 10 contracted
            // and 7 sold leaves 3, so a quantity of 4 throws.
            if (contratoVenda == null) {
                valorUnitario = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemJSON.getString("valorUnitario")));
                valorTotal = valorUnitario.multiply(quantidade);
            } else {
                ContratovendaHasProduto contratoVendaHasProduto = contratoVendaService.encontrarProduto(contratoVenda, produto);
                BigDecimal quantidadeRestante = contratoVendaHasProduto.getQuantidade().subtract(contratoVendaHasProduto.getQuantidadeVendida());
                if (quantidade.compareTo(quantidadeRestante) > 0) {
                    throw new PreCondicaoException("A quantidade não pode ser maior que o restante.");
                }
                valorUnitario = contratoVendaHasProduto.getValorUnitarioFinal();
                valorTotal = valorUnitario.multiply(quantidade);
            }
            po.setQuantidade(quantidade);
            po.setValorUnitario(valorUnitario);
            po.setValorTotal(valorTotal);
            po.setProduto(produto);
            po.setOrcamento(orcamento);

            // Item totals are summed on every pass, but the sum is checked only when a contract is
            // linked.
            valorConsumidoContrato = valorConsumidoContrato.add(valorTotal);

            // The item key is the budget id plus the product's item id, so two rows for the same
            // product in one itemList would share a key.
            ProdutoorcamentoPK poPK = new ProdutoorcamentoPK();
            poPK.setIdOrcamento(orcamento.getIdOrcamento());
            poPK.setProdutoidItem(produto.getItemidItem());
            po.setProdutoorcamentoPK(poPK);
            // New rows start with nothing returned and nothing withdrawn.
            po.setQuantidadeDevolvida(BigDecimal.ZERO);
            po.setQuantidadeRetirada(BigDecimal.ZERO);

            dao.salvar(po);
            listaPO.add(po);
        }
        // The contract is linked and its remaining value checked after all items are saved;
        // exceeding it throws and rolls back the items too.
        if (contratoVenda != null) {
            orcamento.setIdContratoVenda(contratoVenda);
            if (valorConsumidoContrato.compareTo(contratoVenda.getValorRestante()) > 0) {
                throw new PreCondicaoException("O valor consumido pelo contrato não pode ser maior que o restante.");
            }
        }

        // The second update stores the new item list and the contract link on the budget.
        orcamento.setProdutoorcamentoList(listaPO);
        dao.atualizar(orcamento);
        return orcamento;
    }

    /**
     * One handler serves the id, cliente and funcionario paths; the query lists active budgets
     * newest first, one page at a time, with the client name taken from either the natural-person
     * name or the trade name under the alias nomeCliente, and the seller name.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "cliente", "funcionario"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Orcamento> daoCriteria
                = fabricaCriteria.criarCriteria(Orcamento.class)
                        .join(Orcamento.class, "clienteidPessoa", JoinType.INNER).joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoacliente")
                        .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT).mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                        .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT).mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                        .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER).joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER).mudarAliasJoin("pessoa", "pessoafuncionario").joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                        .selecionarElementosRetorno(Orcamento.class, "Orcamento", new String[]{"idOrcamento", "valorFinalAVista", "valorFinalAPrazo", "dataCadastro"})
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"}).selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"}).aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente")
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .consultar(Orcamento.class, "Orcamento", "ativo", true)
                        .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                        .tratamentoEspecialJson("dinheiro", new String[]{"valorFinalAVista", "valorFinalAPrazo"})
                        .resultadosDistintos()
                        .ordenarDecrescente(Orcamento.class, "Orcamento", new String[]{"dataCadastro"})
                        .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The path decides the filter, checked in this order: client name or trade name by LIKE,
        // exact budget id (search must be an integer), or seller name by LIKE.
        if (request.getRequestURI().contains("cliente")) {
            daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisicacliente", "nome", "%" + search + "%",
                    Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Orcamento.class, "Orcamento", "idOrcamento", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("funcionario")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
        }

        // Runs the query and returns the page as JSON, with dates and money formatted as
        // configured above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Budget details are built by VendaService.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return vendaService.retornarOrcamento(id, resposta, request);
    }

    /**
     * The budget is loaded by idOrcamento from the body; the {id} path segment is not read. The
     * response carries the ICMS-related values VendaService adds, then the message.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap<>();

        Orcamento orcamento = (Orcamento) dao.encontrar(obj.getInt("idOrcamento"), Orcamento.class);
        salvarOrcamento(orcamento, obj);

        mapa = vendaService.getValorOrcamentoICMS(mapa, orcamento, request);

        // REGISTRA O LOG
        log.registrarLogEspecifico("O orçamento de ID " + orcamento.getIdOrcamento() + " foi atualizado.", "Orçamento", request);

        mapa.put("message", "Orçamento atualizado com sucesso.");

        return mapa;

    }

    /**
     * Deletion is allowed only when no sale is linked; the log entry is written before the budget
     * is removed.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();

        Orcamento orcamento = (Orcamento) dao.encontrar(Integer.parseInt(id), Orcamento.class);
        if (orcamento.getVenda() == null) {
            log.registrarLogEspecifico("O orçamento de ID " + orcamento.getIdOrcamento() + " foi excluido.", "Orçamento", request);
            dao.excluir(orcamento);
            mapa.put("message", "Orçamento excluído com sucesso.");
            return mapa;
        } else {
            throw new PreCondicaoException("Existe uma venda ligada a este orçamento, portanto o mesmo não pode ser apagado.");
        }

    }

    /**
     * Lists the addresses of the client's person through PessoaService.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/cliente/{id}/endereco")
    public Map consultarEnderecos(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return pessoaService.getEnderecosPessoa(id, resposta);
    }

    /**
     * Converts the body to an Endereco, registers it for the client's person and returns the id
     * read from the entity after the service call.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/cliente/{id}/endereco")
    public Map cadastrarEndereco(@RequestBody String body, @PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Cliente cliente = (Cliente) dao.encontrar(id, Cliente.class);
        Endereco endereco = (Endereco) conversor.converterObjeto(body, Endereco.class);
        enderecoService.cadastrarEndereco(endereco, cliente.getPessoa());
        Map mapa = new HashMap<>();
        mapa.put("message", "Endereço cadastrado com sucesso.");
        mapa.put("idEndereco", endereco.getIdEndereco());
        return mapa;
    }

    /**
     * Answers only through the status code: 403 when the token's id has no user holding the
     * "api/frete/editar" privilege, otherwise the default status; the body is always an empty map.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/frete/editar")
    public Map editarFrete(HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        Map mapa = new HashMap<>();

        int id = Integer.parseInt(tokenService.getIdUsuario(request));

        // The left join to privileges plus the name filter keeps only users that have this
        // privilege; grouping yields at most one row per user.
        CriteriaDAO<Usuario> criteriaDAO = fabricaCriteria.criarCriteria(Usuario.class)
                .join(Usuario.class, "privilegiosList", JoinType.LEFT)
                .consultar(Usuario.class, "usuario", "pessoaidPessoa", id)
                .consultar(Privilegios.class, "privilegiosList", "nome", "api/frete/editar")
                .agrupar(Usuario.class, "usuario", "idUsuario");

        int contarResultados = criteriaDAO.contarResultados().intValue();
        if (contarResultados == 0) {
            resposta.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }

        return mapa;
    }

    /**
     * Initial data for the budget screen comes from VendaService; the true flag is passed as is.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/informacoes")
    public Map informacoesOrcamento(HttpServletRequest request) {
        return vendaService.getInformacoesIniciaisOrcamento(request, true);
    }

    /**
     * Distance from the company's city and state to the given destination; any failure in the
     * address lookup or the distance call becomes a PreCondicaoException that keeps the cause.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/frete/distanciaentrecidades")
    public Map distanciaEntreCidades(@RequestParam String destino) {
        Map mapa = new HashMap();

        Endereco end = empresaService.getEndereco();
        try {
            mapa.put("distancia", enderecoService.distanciaEntreCidades(end.getCidade() + " " + end.getEstado(), destino));
            return mapa;
        } catch (Exception e) {
            throw new PreCondicaoException("Não foi possível consultar a distância entre as cidades.", e);
        }
    }

    /**
     * Employee typeahead returning person id and name, sorted by name and paged; the
     * natural-person join is LEFT, so employees without one still match the base query.
     */
    @RequestMapping(method = RequestMethod.GET, value = "funcionarios")
    public Map consultarFuncionarioTypeahead(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Funcionario> daoCriteria
                = fabricaCriteria.criarCriteria(Funcionario.class)
                        .join(Funcionario.class, "pessoa", JoinType.INNER).joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                        .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .ordenarCrescente(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        daoCriteria.consultarTypeahead(Pessoafisica.class, "pessoafisica", "nome", search);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Sales contracts of the client with id {id} that still have value left and either expire
     * after the system date or have no expiration date.
     */
    @RequestMapping(method = RequestMethod.GET, value = "contratosvenda/{id}")
    public Map consultarContratoVenda(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Contratovenda> daoCriteria
                = fabricaCriteria.criarCriteria(Contratovenda.class)
                        .join(Contratovenda.class, "clienteidPessoa", JoinType.INNER)
                        .join(Contratovenda.class, "formapagamentoidFormaPagamento", JoinType.INNER)
                        .selecionarElementosRetorno(Formapagamento.class, "formapagamentoidFormaPagamento", new String[]{"nome", "idFormaPagamento"}).aliasSelecao("nome", "nomeFormaPagamento")
                        .consultar(Contratovenda.class, "contrato", "clienteidPessoa", id)
                        .consultarMaiorQue(Contratovenda.class, "contrato", "valorRestante", BigDecimal.ZERO)
                        .selecionarElementosRetorno(Contratovenda.class, "contrato", new String[]{"idContratoVenda", "quantidadeParcelas", "dataCadastro", "valorFinal", "dataExpiracao", "observacao", "valorTotalDesconto", "valorRestante", "precoEntregaGratis", "precoFixoCidadeLocalEntrega", "precoPorKMEntrega"})
                        .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal", "valorTotalDesconto", "valorRestante", "precoEntregaGratis", "precoFixoCidadeLocalEntrega", "precoPorKMEntrega"})
                        .tratamentoEspecialJson("data", new String[]{"dataExpiracao"}).tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"});

        // The expiration filter needs an OR of two predicates, so it is built with getExpressaoOu
        // and added directly rather than through chained consultar calls.
        daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(new Predicate[]{
                daoCriteria.getExpressaoConsulta(Contratovenda.class, "contrato", "dataExpiracao", dataService.getDataSistema(), TipoConsulta.MAIOR),
                daoCriteria.getExpressaoConsulta(Contratovenda.class, "contrato", "dataExpiracao", null, TipoConsulta.IGUAL)
        }));

        Map map = new HashMap();
        // This list is not paged; every matching contract is returned under listaContratoVenda.
        map.put("listaContratoVenda", daoCriteria.fazerListaJson());
        return map;
    }

    /**
     * Products of the contract with id {id} whose item name matches the typeahead, grouped per
     * item and paged, with contract prices, contracted and sold quantities, and the item's stock
     * quantity.
     */
    @RequestMapping(method = RequestMethod.GET, value = "contratosvenda/{id}/produto")
    public Map consultarEstoqueOrdemVendaTypeahead(@PathVariable Integer id, @RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        // The contract quantity is aliased to quantidadeContratoVenda so it does not clash with
        // the stock quantity selected from estoque.
        CriteriaDAO<ContratovendaHasProduto> daoCriteriaProduto
                = fabricaCriteria.criarCriteria(ContratovendaHasProduto.class)
                        .join(ContratovendaHasProduto.class, "produtoidItem", JoinType.INNER).joinSecundario("produtoidItem", "item", JoinType.INNER).joinSecundario("item", "estoque", JoinType.INNER)
                        .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida", "idItem"})
                        .selecionarElementosRetorno(ContratovendaHasProduto.class, "contratovendahasproduto", new String[]{"idContratoVendaProduto", "quantidadeVendida", "valorUnitario", "valorUnitarioFinal", "valorTotal", "valorTotalFinal", "quantidade"}).aliasSelecao("quantidade", "quantidadeContratoVenda")
                        .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                        .tratamentoEspecialJson("dinheiro", new String[]{"valorUnitario", "valorUnitarioFinal", "valorTotal", "valorTotalFinal"})
                        .tratamentoEspecialJson("valor", new String[]{"quantidadeContratoVenda", "quantidadeVendida"})
                        .consultar(ContratovendaHasProduto.class, "contratovendahasproduto", "contratovendaidContratoVenda", id)
                        .consultarTypeahead(Item.class, "item", "nome", search)
                        .agrupar(Item.class, "item", "idItem")
                        .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        return daoCriteriaProduto.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }

}
