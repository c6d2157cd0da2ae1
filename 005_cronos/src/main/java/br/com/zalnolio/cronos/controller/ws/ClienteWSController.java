/*
 * Exposes REST endpoints for clients: registering, listing, viewing, updating and deleting a
 * client made of a Pessoa, one Cliente, and either a Pessoafisica or a Pessoajuridica, plus tabs
 * for its budgets, sales, finances, sale configuration and credit analysis. Writes go straight
 * through DAOBase, saving Pessoa before the records that copy its id. Each of the three writes
 * also records a LogService entry. Reads build CriteriaDAO queries from FabricaCriteria, add
 * optional filters, and turn the rows into paged JSON maps. The finance, sale configuration,
 * payment method and attachment endpoints pass their inputs on to services. Every handler returns
 * a Map, and the transactional writes let an unchecked exception in a later step roll back earlier
 * saves under Spring's default rules.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.ClienteConfigVendaService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FinanceiroPessoaService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TelefoneService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ClienteWSController {

    /**
     * Used for direct entity saves, lookups, updates and deletes, while fabricaCriteria supplies
     * the query builders for every listing and detail read.
     */
    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private EnderecoService enderecoService;

    @Autowired
    private TelefoneService telefoneService;

    @Autowired
    private LogService log;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private FinanceiroPessoaService transacaoPessoaService;

    @Autowired
    private ClienteConfigVendaService clienteConfigVendaService;

    @Autowired
    private FormaPagamentoService formaPagamentoService;

    /**
     * Returns whatever pessoaService.indexPerfisCliente builds; the response object is handed to
     * it unchanged.
     */
    @RequestMapping(value = "api/cliente/informacoes", method = RequestMethod.GET)
    public Map informacoes(HttpServletResponse resposta) {
        return pessoaService.indexPerfisCliente(resposta);
    }

    /**
     * The one JSON body is converted several times, into Pessoa, Cliente and the person-kind
     * entity, so those classes read their fields from the same flat top level, while telefone and
     * endereco are nested objects. Every save below shares one REQUIRED transaction.
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/cliente")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, UnsupportedEncodingException, Exception {
        Map mapa = new HashMap<>();

        // Fetched before parsing, so every new client gets this type; any tipocliente value in the
        // body is replaced when setIdTipocliente runs below.
        Tipocliente tipoCliente = pessoaService.getTipoClienteVarejo();

        JSONObject obj = new JSONObject(body);
        Pessoa pessoa = (Pessoa) conversor.converterObjeto(obj.toString(), Pessoa.class);
        // The registration date comes from dataService's system date, never from the body.
        pessoa.setDataCadastro(dataService.getDataSistema());
        // Saved before anything reads getIdPessoa, because Cliente and the person-kind record both
        // copy that id.
        dao.salvar(pessoa);

        Cliente cliente = (Cliente) conversor.converterObjeto(obj.toString(), Cliente.class);

        cliente.setPessoa(pessoa);
        cliente.setIdPessoa(pessoa.getIdPessoa());
        // On registration the expiry is set two months after the system date; atualizar resets it
        // the same way on every update.
        cliente.setDataExpiracaoStatus(dataService.somarMeses(dataService.getDataSistema(), 2));
        // These values are set after conversion, so the fixed tipo and the zero credit amounts
        // override anything the body supplied for those fields.
        cliente.setTipo("Consumidor Final");
        cliente.setValorCredito(BigDecimal.ZERO);
        // getBoolean throws a JSONException when consumidorFinal is absent or not boolean-like, so
        // the field is required, and the failure comes after Pessoa has already been saved.
        cliente.setConsumidorFinal(obj.getBoolean("consumidorFinal"));
        cliente.setValorLiberadoCredito(BigDecimal.ZERO);
        cliente.setDataAnaliseCredito(dataService.getDataSistema());
        // Both directions of the Pessoa–Cliente link are set in memory before the Cliente is
        // saved.
        pessoa.setCliente(cliente);
        cliente.setIdTipocliente(tipoCliente);

        dao.salvar(cliente);

        String nome;

        // Only the exact string "PessoaFisica" selects this branch; any other value, including
        // other casing, takes the legal-person branch, and a missing key throws from getString.
        if (obj.getString("pessoaFisicaOuJuridica").equals("PessoaFisica")) {
            Pessoafisica pessoafisica = (Pessoafisica) conversor.converterObjeto(obj.toString(), Pessoafisica.class);
            nome = pessoafisica.getNome();

            // Objects.equals tolerates null, so both "" and null skip the CPF check. The check
            // runs after Pessoa and Cliente were saved, so a rejection depends on the transaction
            // rolling them back. A null id is passed here, while atualizar passes the client's id.
            if (!Objects.equals(pessoafisica.getCpf(), "") && !Objects.equals(pessoafisica.getCpf(), null)) {
                pessoaService.verificarCPF(null, pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.CLIENTE);
            }

            pessoafisica.setPessoa(pessoa);
            pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
            pessoa.setPessoafisica(pessoafisica);

            dao.salvar(pessoafisica);
        } else {
            Pessoajuridica pessoaJuridica = (Pessoajuridica) conversor.converterObjeto(obj.toString(), Pessoajuridica.class);

            if (!Objects.equals(pessoaJuridica.getCnpj(), "") && !Objects.equals(pessoaJuridica.getCnpj(), null)) {
                pessoaService.verificarCNPJ(null, pessoaJuridica.getCnpj(), PessoaService.TipoConsultaEnum.CLIENTE);
            }

            pessoaJuridica.setPessoa(pessoa);
            pessoaJuridica.setPessoaidPessoa(pessoa.getIdPessoa());
            pessoa.setPessoajuridica(pessoaJuridica);
            // For legal persons, nomeFantasia rather than razaoSocial is the name written to the
            // audit log.
            nome = pessoaJuridica.getNomeFantasia();

            dao.salvar(pessoaJuridica);
        }

        // telefone and endereco are required: getJSONObject throws when either is missing, after
        // the person records were already saved in this transaction.
        Telefone telefone = (Telefone) conversor.converterObjeto(obj.getJSONObject("telefone").toString(), Telefone.class);
        telefoneService.cadastrarTelefone(telefone, pessoa);

        Endereco endereco = (Endereco) conversor.converterObjeto(obj.getJSONObject("endereco").toString(), Endereco.class);
        enderecoService.cadastrarEndereco(endereco, pessoa);

        // This line is reached only after every save above has returned.
        log.registrarCadastro(nome, "Cliente", request);

        mapa.put("message", "Cliente cadastrado com sucesso.");
        return mapa;
    }

    /**
     * page is a required int, so Spring rejects a request without it before this method runs; all
     * the other filters are optional.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/cliente")
    public Map consultar(
            @RequestParam(required = false) String nome, @RequestParam(required = false) String email,
            @RequestParam(required = false) String id, @RequestParam(required = false) String status, @RequestParam(required = false) String cpf,
            @RequestParam(required = false) String cnpj,
            @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request
    ) {
        // The INNER join drops any Cliente without a pessoa, and the LEFT joins keep clients that
        // have only one of the two person kinds. aliasSelecao maps the nomeFantasia selection to
        // the key nome, so both kinds can report their name under nome.
        CriteriaDAO<Cliente> daoCriteria = fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa", "email"})
                .selecionarElementosRetorno(Cliente.class, "Cliente", new String[]{"tipo", "status"})
                .tratamentoEspecialApelidoJson("Revendedor", "Grupo 1", new String[]{"tipo"})
                .tratamentoEspecialApelidoJson("Construtor", "Grupo 2", new String[]{"tipo"})
                .aliasSelecao("nomeFantasia", "nome")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // Each filter sits in its own try block. When verificarVazio throws
        // CamposNaoPreenchidosException for an empty argument, only that filter is skipped and the
        // others still apply. The name filter matches either the natural-person nome or the
        // legal-person nomeFantasia.
        try {
            daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", (String) Verificar.verificarVazio(nome));
        } catch (CamposNaoPreenchidosException e) {
        }

        try {
            daoCriteria.consultar(Cliente.class, "Cliente", "status", (String) Verificar.verificarVazio(status));
        } catch (CamposNaoPreenchidosException e) {
        }

        // Integer.valueOf runs only after the emptiness check passes; a non-numeric id such as
        // "abc" throws NumberFormatException, which this catch does not cover.
        try {
            daoCriteria.consultar(Pessoa.class, "pessoa", "idPessoa", Integer.valueOf((String) Verificar.verificarVazio(id)));
        } catch (CamposNaoPreenchidosException e) {
        }

        // Percent signs wrap the checked value, so email "ana" becomes "%ana%"; if the check
        // throws, the concatenation never runs.
        try {
            daoCriteria.consultar(Pessoa.class, "pessoa", "email", ("%" + (String) Verificar.verificarVazio(email)) + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        // The cpf and cnpj filters wrap their values the same way, each against its own
        // LEFT-joined table.
        try {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "cpf", ("%" + (String) Verificar.verificarVazio(cpf)) + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        try {
            daoCriteria.consultar(Pessoajuridica.class, "pessoajuridica", "cnpj", ("%" + (String) Verificar.verificarVazio(cnpj)) + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        // The same Paginacao.linhasPorPagina given to paginar is passed again here; changing only
        // one of them would make the page size and the listing disagree.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Deletes a client by its Pessoa id under the admin path, and refuses when the client has any
     * Orcamento.
     */
    @RequestMapping(value = "api/admcliente/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        Pessoa pessoa = (Pessoa) dao.encontrar(id, Pessoa.class);

        // A Pessoa without a Pessoafisica is treated as a legal person, so its nomeFantasia
        // becomes the logged name.
        String nome = pessoa.getPessoafisica() == null ? pessoa.getPessoajuridica().getNomeFantasia() : pessoa.getPessoafisica().getNome();

        // This check comes before logging and deletion, so a refused delete writes neither.
        if (!pessoa.getCliente().getOrcamentoList().isEmpty()) {
            throw new PreCondicaoException("O cliente possui orçamentos, por isso não pode ser excluído.");
        }

        // Logged before excluir, using the name and id read while the entity is still loaded.
        log.registrarExclusao(nome, pessoa.getIdPessoa(), "Cliente", request);
        dao.excluir(pessoa);
        mapa.put("message", "Cliente excluído com sucesso.");
        return mapa;
    }

    /**
     * Returns one client's profile as a flat map that mixes Pessoa, Cliente and person-kind
     * fields, then adds derived keys.
     */
    @RequestMapping(value = "api/cliente/{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        CriteriaDAO<Pessoa> daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class);

        // The INNER join on cliente means a Pessoa id that is not a client finds no row, and the
        // LEFT joins let either person kind be absent. The "data" treatment formats the three date
        // fields; dataExpiracaoStatus is parsed back below with "dd/MM/yyyy", so that treatment's
        // output and this pattern must agree.
        daoCriteria.join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
                .join(Pessoa.class, "cliente", JoinType.INNER)
                .consultar(Pessoa.class, "pessoa", "idPessoa", id)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "sexo", "cpf", "rg", "dataNascimento", "idPessoaFisica"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia", "razaoSocial", "cnpj", "ie", "idPessoaJuridica"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa", "dataCadastro", "email", "observacao"})
                .selecionarElementosRetorno(Cliente.class, "cliente",
                        new String[]{"tipo", "status", "consumidorFinal", "indicadorIE", "idCliente",
                            "dataExpiracaoStatus", "valorCredito", "adicionaICMSSTVenda", "status", "fonte"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro", "dataNascimento", "dataExpiracaoStatus"});

        // The map returned here must be mutable, because the lines below put extra keys into it.
        Map mapaResposta = daoCriteria.consultarUm(resposta);

        mapaResposta.put("numeroDeposito", pessoaService.getNumeroDepositoCliente(id));

        // clienteExpirado is the result of dataService.dataMaiorIgual(expiry, system date) when an
        // expiry exists, and false when it is null.
        if (mapaResposta.get("dataExpiracaoStatus") != null) {
            mapaResposta.put("clienteExpirado", dataService.dataMaiorIgual(
                    dataService.converterStringDate((String) mapaResposta.get("dataExpiracaoStatus"), "dd/MM/yyyy"),
                    dataService.getDataSistema()));
        } else {
            mapaResposta.put("clienteExpirado", false);
        }

        // The person kind is inferred from nome: an empty string gives PessoaJuridica and any
        // other value gives PessoaFisica. The query must return a non-null nome, since equals is
        // called on it.
        mapaResposta.put("pessoaFisicaOuJuridica", mapaResposta.get("nome").equals("") ? "PessoaJuridica" : "PessoaFisica");

        // A separate Endereco query counts the rows stored with this pessoaidPessoa and reports
        // the count as qtdEndereco; the address rows themselves are not returned.
        CriteriaDAO<Endereco> daoCriteriaEndereco = fabricaCriteria.criarCriteria(Endereco.class);

        daoCriteriaEndereco.consultar(Endereco.class, "Endereco", "pessoaidPessoa", id);
        mapaResposta.put("qtdEndereco", daoCriteriaEndereco.contarResultados());

        return mapaResposta;
    }

    /**
     * Fills the first page of both tabs in one response by calling the two handlers below as plain
     * methods with page 1; both share this one response object.
     */
    @RequestMapping(value = "api/cliente/telavendas/{id}", method = RequestMethod.GET)
    public Map detalhesVenda(@PathVariable Integer id, HttpServletResponse resposta) {
        Map mapa = new HashMap<>();

        mapa.put("orcamento", detalhesOrcamentos(id, 1, resposta));
        mapa.put("venda", detalhesVendas(id, 1, resposta));

        // The status is set after both lists are built, so 200 stands whatever those calls set on
        // the shared response.
        resposta.setStatus(200);
        return mapa;
    }

    /**
     * Lists the client's budgets that have no sale. The LEFT join keeps budgets without a Venda,
     * campoNulo on idVenda keeps only those, and the newest dataCadastro comes first.
     */
    @RequestMapping(value = "api/cliente/telavendas/{id}/orcamentos", method = RequestMethod.GET)
    public Map detalhesOrcamentos(@PathVariable Integer id, @RequestParam Integer page, HttpServletResponse resposta) {
        CriteriaDAO<Orcamento> criteriaOrcamento = fabricaCriteria.criarCriteria(Orcamento.class);

        criteriaOrcamento.join(Orcamento.class, "venda", JoinType.LEFT)
                .consultar(Orcamento.class, "orcamento", "clienteidPessoa", id)
                .campoNulo(Venda.class, "venda", "idVenda")
                .selecionarElementosRetorno(Orcamento.class, "orcamento",
                        new String[]{"idOrcamento", "valorFinalAVista", "valorFinalAPrazo", "dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinalAVista", "valorFinalAPrazo"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .ordenarDecrescente(Orcamento.class, "orcamento", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        return criteriaOrcamento.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Applies the same client filter but with an INNER join, so only budgets that have a Venda
     * appear. It returns the sale's columns rather than the budget's, newest sale first.
     */
    @RequestMapping(value = "api/cliente/telavendas/{id}/vendas", method = RequestMethod.GET)
    public Map detalhesVendas(@PathVariable Integer id, @RequestParam Integer page, HttpServletResponse resposta) {
        CriteriaDAO<Orcamento> criteriaVenda = fabricaCriteria.criarCriteria(Orcamento.class);

        criteriaVenda.join(Orcamento.class, "venda", JoinType.INNER)
                .consultar(Orcamento.class, "orcamento", "clienteidPessoa", id)
                .selecionarElementosRetorno(Venda.class, "venda",
                        new String[]{"idVenda", "valorFinal", "dataCadastro", "status"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .ordenarDecrescente(Venda.class, "venda", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        return criteriaVenda.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * ativas arrives as text and goes through Boolean.parseBoolean: "true" in any casing gives
     * true, "1" or "yes" gives false, and omitting the parameter gives true.
     */
    @RequestMapping(value = "api/cliente/financeiro/{id}", method = RequestMethod.GET)
    public Map detalheFinanceiro(@PathVariable Integer id, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        return transacaoPessoaService.detalheFinanceiro(id, resposta, "Cliente", Boolean.parseBoolean(ativas));
    }

    @RequestMapping(value = "api/cliente/financeiro/transacao/{id}", method = RequestMethod.GET)
    public Map detalhesTransacoes(@PathVariable Integer id, @RequestParam Integer page, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        return transacaoPessoaService.detalhesTransacoes(id, page, resposta, "Cliente", Boolean.parseBoolean(ativas));
    }

    /**
     * The service call runs inside a transaction; all configuration logic lives in
     * ClienteConfigVendaService.
     */
    @RequestMapping(value = "api/cliente/configvenda/{id}", method = RequestMethod.GET)
    @Transactional
    public Map configvenda(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return clienteConfigVendaService.getConfigVendas(id, request, resposta);
    }

    @RequestMapping(value = "api/cliente/tipocliente/{id}", method = RequestMethod.POST)
    public Map atualizartipocliente(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return clienteConfigVendaService.atualizarTipocliente(id, body, request, resposta);
    }

    /**
     * This endpoint always searches payment methods with TipoTransacao.RECEITA; search and page
     * are both required.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/formaspagamento")
    public Map consultarFormaPagamento(@RequestParam String search, HttpServletResponse resposta, HttpServletRequest request, @RequestParam Integer page) {
        return formaPagamentoService.consultarFormasPagamento(search, EnumFinanceiro.TipoTransacao.RECEITA, resposta, page, request);
    }

    @RequestMapping(value = "api/cliente/analisecredito/{id}", method = RequestMethod.POST)
    public Map analisecredito(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return clienteConfigVendaService.atualizarAnaliseCredito(id, body, request, resposta);
    }

    @RequestMapping(value = "api/cliente/clientevinculadoanalisecredito/{id}", method = RequestMethod.POST)
    public Map clientevinculadoAnaliseCredito(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return clienteConfigVendaService.atualizarClientesVinculadosAnaliseCredito(id, body, request, resposta);
    }

    /**
     * The file arrives as a multipart part named file and its metadata as a text part named body,
     * so this endpoint takes no JSON request body, unlike the attachment update and delete below.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/cliente/analisecredito/anexo/upload")
    public Map uploadFile(@RequestParam("file") MultipartFile file, @RequestParam("body") String body, HttpServletResponse resposta, HttpServletRequest request
    ) {
        return clienteConfigVendaService.uploadFile(file, body, resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/cliente/analisecredito/anexo/atualizar")
    public Map editarAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request
    ) {
        return clienteConfigVendaService.editarAnexo(body, resposta, request);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/cliente/analisecredito/anexo/excluir")
    public Map excluirAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request
    ) {
        return clienteConfigVendaService.excluirAnexo(body, resposta, request);
    }

    /**
     * The path id is used as both the Pessoa key and the Cliente key, so the two records must
     * share it. Unlike registration, the person-kind entity is rebuilt from the body and passed to
     * atualizar instead of being loaded and changed.
     */
    @RequestMapping(value = "api/admcliente/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();

        JSONObject obj = new JSONObject(body);

        Pessoa pessoa = (Pessoa) dao.encontrar(id, Pessoa.class);
        // getString throws if email is missing, so it is required on update.
        pessoa.setEmail(obj.getString("email"));
        pessoa.setObservacao(obj.optString("observacao", null));

        Cliente cAntigo = (Cliente) dao.encontrar(id, Cliente.class);
        // tipo, indicadorIE and status are read with getString, and consumidorFinal and
        // adicionaICMSSTVenda with getBoolean, so each is required. A missing one throws after the
        // changes already made, leaving them to the transaction.
        cAntigo.setTipo(obj.getString("tipo"));
        // Every update pushes the expiry to two months past the system date, whatever the previous
        // value was.
        cAntigo.setDataExpiracaoStatus(dataService.somarMeses(dataService.getDataSistema(), 2));
        cAntigo.setConsumidorFinal(obj.getBoolean("consumidorFinal"));
        cAntigo.setIndicadorIE(obj.getString("indicadorIE"));
        cAntigo.setAdicionaICMSSTVenda(obj.getBoolean("adicionaICMSSTVenda"));
        cAntigo.setStatus(obj.getString("status"));

        dao.atualizar(cAntigo);

        String nome;
        // As in registration, only the exact string "PessoaFisica" selects this branch; any other
        // value rebuilds a Pessoajuridica.
        if (obj.getString("pessoaFisicaOuJuridica").equals("PessoaFisica")) {
            Pessoafisica pessoafisica = (Pessoafisica) conversor.converterObjeto(obj.toString(), Pessoafisica.class);

            if (!Objects.equals(pessoafisica.getCpf(), "") && !Objects.equals(pessoafisica.getCpf(), null)) {
                // The client's id is passed to the CPF check here, whereas registration passes
                // null.
                pessoaService.verificarCPF(id, pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.CLIENTE);
            }

            pessoafisica.setPessoa(pessoa);
            pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
            nome = pessoafisica.getNome();

            // This entity comes from conversion, not from a lookup, so its identifying fields are
            // whatever the body carries.
            dao.atualizar(pessoafisica);

        } else {
            Pessoajuridica pessoaJuridica = (Pessoajuridica) conversor.converterObjeto(obj.toString(), Pessoajuridica.class);

            if (!Objects.equals(pessoaJuridica.getCnpj(), "") && !Objects.equals(pessoaJuridica.getCnpj(), null)) {
                pessoaService.verificarCNPJ(id, pessoaJuridica.getCnpj(), PessoaService.TipoConsultaEnum.CLIENTE);
            }

            pessoaJuridica.setPessoa(pessoa);
            pessoaJuridica.setPessoaidPessoa(pessoa.getIdPessoa());
            nome = pessoaJuridica.getNomeFantasia();

            dao.atualizar(pessoaJuridica);
        }

        // The address is optional on update. It is handled only when endereco is present and not
        // JSON null, and it then goes to cadastrarEndereco as in registration. The phone is not
        // changed on update.
        if (obj.has("endereco") && !obj.isNull("endereco")) {
            Endereco endereco = (Endereco) conversor.converterObjeto(obj.getJSONObject("endereco").toString(), Endereco.class);
            enderecoService.cadastrarEndereco(endereco, pessoa);
        }

        // The logged name is the nome or nomeFantasia taken from the body, depending on the
        // branch.
        log.registrarAtualizacao(nome, pessoa.getIdPessoa(), "Cliente", request);

        mapa.put("message", "Cliente atualizado com sucesso.");
        return mapa;
    }

    /**
     * Runs the same listing as consultar, with the same joins, columns and aliasing, but with only
     * the name filter. The two builder chains are separate copies, so a change to one does not
     * reach the other.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/nome")
    public Map typeahead(@RequestParam(required = false) String search, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Cliente> daoCriteria = fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa", "email"})
                .selecionarElementosRetorno(Cliente.class, "Cliente", new String[]{"tipo", "status"})
                .tratamentoEspecialApelidoJson("Revendedor", "Grupo 1", new String[]{"tipo"})
                .tratamentoEspecialApelidoJson("Construtor", "Grupo 2", new String[]{"tipo"})
                .aliasSelecao("nomeFantasia", "nome")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // An empty or missing search triggers the caught exception and skips the filter, so the
        // page lists clients without any name filter.
        try {
            daoCriteria.consultarUmOuOutroTypeahead(
                    Pessoafisica.class, "pessoafisica", "nome",
                    Pessoajuridica.class, "pessoajuridica", "nomeFantasia",
                    (String) Verificar.verificarVazio(search));
        } catch (CamposNaoPreenchidosException e) {
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
}
