/*
 * Exposes a REST API under api/funcionario for employees, each stored as a Pessoa with linked
 * Funcionario, Pessoafisica, phone, address and user records. Writes build or load the entities
 * from the JSON body and persist them through DAOBase, one transaction per request, and LogService
 * records each create, update and hard delete by the person's name. Searches and detail views
 * build a CriteriaDAO chain from FabricaCriteria with joins, selected columns and paging, then add
 * the one filter chosen by the request path before rendering the rows to JSON. Financial summaries
 * go to FinanceiroPessoaService, while spending limits are read and written directly on
 * Funcionario.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FinanceiroPessoaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TelefoneService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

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

@RestController
@RequestMapping(value = "api/funcionario")
public class FuncionarioWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    /**
     * Maps JSON text to entities, either to a new instance or, in atualizarLimiteFinanceiro, onto
     * an entity that is already loaded.
     */
    @Autowired
    private JsonConversor conversor;

    @Autowired
    private EnderecoService enderecoService;

    @Autowired
    private TelefoneService telefoneService;

    /**
     * Audit log that receives the create, update and delete entries written by this controller.
     */
    @Autowired
    private LogService log;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private UserService userService;

    @Autowired
    private FinanceiroPessoaService financeiroPessoaService;


    /**
     * Creates an employee from one JSON body. Its top-level keys are read three times, as Pessoa,
     * Funcionario and Pessoafisica, and its telefone, endereco and usuario keys hold nested
     * objects; getJSONObject throws if any of those three is missing. All steps share one
     * transaction, so an unchecked exception at any step rolls back, by Spring's default, the rows
     * already saved. Returns a message and the new person's id.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        JSONObject obj = new JSONObject(body);

        //PESSOA
        Pessoa pessoa = conversor.converterObjeto(obj.toString(), Pessoa.class);
        pessoa.setDataCadastro(dataService.getDataSistema());
        // Saved first so that the person has its id; the Funcionario and Pessoafisica below copy
        // that id into their own key fields.
        dao.salvar(pessoa);

        //FUNCIONARIO
        Funcionario funcionario = conversor.converterObjeto(obj.toString(), Funcionario.class);
        funcionario.setPessoa(pessoa);
        funcionario.setIdPessoa(pessoa.getIdPessoa());
        // New employees start with both spending limits at zero; they change later through the
        // limitefinanceiro endpoint.
        funcionario.setLimiteDiarioDespesa(BigDecimal.ZERO);
        funcionario.setLimitePorDespesa(BigDecimal.ZERO);
        // No separate save is called for the Funcionario; it is linked into pessoa, which is
        // written again by the final atualizar.
        pessoa.setFuncionario(funcionario);

        //PESSOA FISICA
        Pessoafisica pessoafisica = conversor.converterObjeto(obj.toString(), Pessoafisica.class);
        // The CPF is checked before the Pessoafisica is saved, passing null as the person id,
        // whereas the update path passes the person's own id.
        pessoaService.verificarCPF(null, pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.FUNCIONARIO);
        pessoafisica.setPessoa(pessoa);
        pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
        pessoa.setPessoafisica(pessoafisica);
        // The name is kept for the log entry written at the end.
        String nome = pessoafisica.getNome();
        dao.salvar(pessoafisica);

        //TELEFONE
        Telefone telefone = conversor.converterObjeto(obj.getJSONObject("telefone").toString(), Telefone.class);
        telefoneService.cadastrarTelefone(telefone, pessoa);

        //ENDERECO
        Endereco endereco = conversor.converterObjeto(obj.getJSONObject("endereco").toString(), Endereco.class);
        enderecoService.cadastrarEndereco(endereco, pessoa);

        //USUARIO
        userService.saveUser(obj.getJSONObject("usuario").toString(), pessoa, request);

        // Writes pessoa again after the employee, physical-person, phone, address and user records
        // were linked to it.
        dao.atualizar(pessoa);

        log.registrarCadastro(nome, "Funcionário", request);

        mapa.put("message", "Funcionário cadastrado com sucesso.");
        mapa.put("id", pessoa.getIdPessoa());
        return mapa;
    }

    /**
     * Lists employees one page at a time, with the mapped path segment choosing which field the
     * search text filters. Each row carries the person id, the name under the alias nomePessoa and
     * the login; the login comes through a LEFT join, so it is empty for employees without a user.
     * The filters below must use the aliases set by mudarAliasJoin, such as
     * pessoafisicafuncionario.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome", "empresa", "login", "cpf"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Funcionario> daoCriteria = fabricaCriteria.criarCriteria(Funcionario.class)
                .join(Funcionario.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
                .joinSecundario("pessoa", "usuario", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicafuncionario")
                .mudarAliasJoin("pessoa", "pessoaFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafuncionario", new String[]{"pessoaidPessoa", "nome"})
                .selecionarElementosRetorno(Usuario.class, "usuario", new String[]{"login"})
                .aliasSelecao("nome", "nomePessoa")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // Branches test the request URI by substring in this order. Text fields use a LIKE
        // pattern, so a search of ana becomes %ana% and matches any value containing it; the id
        // branch needs a numeric search, or Integer.parseInt throws NumberFormatException. When no
        // branch matches, only the joins and paging apply.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisicafuncionario", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisicafuncionario", "pessoaidPessoa", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("login")) {
            daoCriteria.consultar(Usuario.class, "usuario", "login", "%" + search + "%");
        } else if (request.getRequestURI().contains("cpf")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisicafuncionario", "cpf", "%" + search + "%");
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Returns one employee's details by person id. Pessoafisica is joined LEFT and Funcionario
     * INNER, so a person with no Funcionario yields no row. dataCadastro and dataNascimento go
     * through the data JSON treatment.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Pessoa> daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class)
                .join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .join(Pessoa.class, "funcionario", JoinType.INNER)
                .consultar(Pessoa.class, "pessoafuncionario", "idPessoa", id)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "sexo", "cpf", "rg", "dataNascimento", "idPessoaFisica"})
                .selecionarElementosRetorno(Funcionario.class, "funcionario", new String[]{"idFuncionario"})
                .selecionarElementosRetorno(Pessoa.class, "pessoafuncionario", new String[]{"idPessoa", "dataCadastro", "email", "observacao"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro", "dataNascimento"});

        Map mapaResposta = daoCriteria.consultarUm(resposta);
        return mapaResposta;
    }

    /**
     * Updates the email, the observation and the physical-person fields of an existing employee,
     * finding the person by the idPessoa key of the body. optString lets observacao be absent and
     * stores null, while a missing email or idPessoa makes getString or getInt throw. The
     * Pessoafisica is rebuilt from the whole body, so all of its fields, its own id included, come
     * from the JSON rather than from the stored row.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, UnsupportedEncodingException {
        Map mapa = new HashMap<>();
        JSONObject obj = new JSONObject(body);

        //PESSOA
        Pessoa pessoa = (Pessoa) dao.encontrar(obj.getInt("idPessoa"), Pessoa.class);
        pessoa.setEmail(obj.getString("email"));
        pessoa.setObservacao(obj.optString("observacao", null));

        //PESSOA FISICA
        Pessoafisica pessoafisica = conversor.converterObjeto(obj.toString(), Pessoafisica.class);
        pessoafisica.setPessoa(pessoa);
        pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
        String nome = pessoafisica.getNome();
        dao.atualizar(pessoafisica);
        // The CPF check runs after the update and passes the person's own id; because the method
        // is transactional, an unchecked exception thrown here also rolls back the update.
        pessoaService.verificarCPF(pessoa.getIdPessoa(), pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.FUNCIONARIO);
        log.registrarAtualizacao(nome, pessoa.getIdPessoa(), "Funcionário", request);
        mapa.put("message", "Funcionário atualizado com sucesso.");
        return mapa;
    }

    /**
     * Removes the rows outright only when all six related lists on Funcionario are empty.
     * Otherwise it keeps them and deactivates instead: the person, and the user if one exists, are
     * flagged inactive and the user type becomes Inativo. Both outcomes return the same message,
     * and only the hard delete writes a log entry.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        Pessoa pessoa = (Pessoa) dao.encontrar(id, Pessoa.class);
        Funcionario f = pessoa.getFuncionario();
        if (f.getAluguelList().isEmpty() && f.getAquisicaoList().isEmpty() && f.getCarregamentoList().isEmpty()
                && f.getEntregaList().isEmpty() && f.getOrcamentoList().isEmpty() && f.getProducaoList().isEmpty()) {
            // The log name falls back to the legal person's nomeFantasia when there is no
            // Pessoafisica.
            String nome = pessoa.getPessoafisica() == null ? pessoa.getPessoajuridica().getNomeFantasia() : pessoa.getPessoafisica().getNome();
            log.registrarExclusao(nome, pessoa.getIdPessoa(), "Funcionário", request);
            dao.excluir(pessoa);
            mapa.put("message", "Funcionário excluído com sucesso.");
            return mapa;
        }
        // No save call follows; the flags are set on the entity loaded within this transaction.
        pessoa.setAtivo(false);
        if (pessoa.getUsuario() != null) {
            pessoa.getUsuario().setAtivo(false);
            pessoa.getUsuario().setTipo("Inativo");
        }
        mapa.put("message", "Funcionário excluído com sucesso.");
        return mapa;
    }

    /**
     * Delegates to the shared financial service with the person type Funcionario. ativas is parsed
     * with Boolean.parseBoolean, so any value other than true, ignoring case, selects false, and
     * leaving it out means true.
     */
    @RequestMapping(value = "financeiro/{id}", method = RequestMethod.GET)
    public Map detalheFinanceiro(@PathVariable Integer id, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        return financeiroPessoaService.detalheFinanceiro(id, resposta, "Funcionario", Boolean.parseBoolean(ativas));
    }

    /**
     * Reads the two spending limits of the Funcionario whose idPessoa matches the path id and
     * formats both with the dinheiro JSON treatment.
     */
    @RequestMapping(value = "limitefinanceiro/{id}", method = RequestMethod.GET)
    public Map limiteFinanceiro(@PathVariable Integer id, HttpServletResponse resposta) {
        CriteriaDAO<Funcionario> daoCriteria = fabricaCriteria.criarCriteria(Funcionario.class)
                .consultar(Funcionario.class, "Funcionario", "idPessoa", id)
                .selecionarElementosRetorno(Funcionario.class, "Funcionario", new String[]{"limitePorDespesa", "limiteDiarioDespesa"})
                .tratamentoEspecialJson("dinheiro", new String[]{"limitePorDespesa", "limiteDiarioDespesa"});

        Map mapaResposta = daoCriteria.consultarUm(resposta);
        return mapaResposta;
    }

    /**
     * Changes an employee's spending limits, but only when the caller's own employee record holds
     * the privilege tied to api/conferirdespesa; otherwise PreCondicaoException is thrown before
     * anything is loaded.
     */
    @Transactional
    @RequestMapping(value = "limitefinanceiro/{id}", method = RequestMethod.POST)
    public Map atualizarLimiteFinanceiro(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta,
            HttpServletRequest request) {
        if (!userService.verificarPrivilegio(pessoaService.getFuncionario(request).getIdPessoa(), "api/conferirdespesa", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso");
        }
        Funcionario funcionario = (Funcionario) dao.encontrar(id, Funcionario.class);
        JSONObject dados = new JSONObject(body);
        JSONObject limites = new JSONObject();
        // Only the two limit keys are copied, so no other key in the body can be merged into the
        // entity, and a limit absent from the body keeps its stored value. For a body holding
        // limitePorDespesa 50 and nome X, limites holds only limitePorDespesa 50.
        for (String campo : new String[]{"limitePorDespesa", "limiteDiarioDespesa"}) {
            if (dados.has(campo)) {
                limites.put(campo, dados.get(campo));
            }
        }
        // The converter fills the already loaded funcionario with the filtered JSON, and the
        // returned object is the one written back.
        funcionario = conversor.converterObjeto(limites.toString(), funcionario, Funcionario.class);
        dao.atualizar(funcionario);
        Map mapa = new HashMap<>();
        mapa.put("message", "Dados atualizados com sucesso.");
        return mapa;
    }

    /**
     * Pages the employee's transactions through the shared service; ativas is parsed the same way
     * as in detalheFinanceiro.
     */
    @RequestMapping(value = "financeiro/transacao/{id}", method = RequestMethod.GET)
    public Map detalhesTransacoes(@PathVariable Integer id, @RequestParam Integer page, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        return financeiroPessoaService.detalhesTransacoes(id, page, resposta, "Funcionario", Boolean.parseBoolean(ativas));
    }
}
