/*
 * Serves the REST endpoints under api/fornecedor that create, search, read, update and delete
 * suppliers, and forwards financial queries to FinanceiroPessoaService. A supplier is stored as a
 * Pessoa linked to a Fornecedor, a Categoriafornecedor and either a Pessoafisica or a
 * Pessoajuridica. Create and update parse one JSON body and convert the same text into several
 * entity classes with JsonConversor, then save them through DAOBase inside a transaction. Reads
 * build a new CriteriaDAO from FabricaCriteria on each call and return its result maps as the JSON
 * response. Each write ends by recording the operation through LogService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriafornecedor;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FinanceiroPessoaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TelefoneService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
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

@RestController
@RequestMapping(value = "api/fornecedor")
public class FornecedorController {

    /**
     * Generic persistence used for finding, saving, updating and deleting entities of any mapped
     * class by id or instance.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Each read endpoint asks this factory for its own criteria builder per call, then chains
     * joins, selected columns and filters onto it.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    /**
     * Turns JSON text into an instance of the requested class; the create and update methods pass
     * the whole body text for several different classes.
     */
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
    private FinanceiroPessoaService financeiroPessoaService;

    /**
     * Creates a supplier from a JSON body holding the person fields, idCategoriafornecedor or
     * nomeCategoria, pessoaFisicaOuJuridica, and nested telefone and endereco objects. The steps
     * run in one transaction, so an exception from CPF/CNPJ verification or a missing JSON key
     * leaves no partial records.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, UnsupportedEncodingException, Exception {
        Map mapa = new HashMap<>();
        JSONObject obj = new JSONObject(body);

        // Preenche o objeto Pessoa do POJO fornecedor com o JSON obtido no corpo da requisicao HTTP
        Pessoa pessoa = (Pessoa) conversor.converterObjeto(obj.toString(), Pessoa.class);
        // The registration date comes from the system date service, not from the request body.
        pessoa.setDataCadastro(dataService.getDataSistema());
        // Pessoa is saved before getIdPessoa is read below, so the supplier and the physical or
        // juridical record copy the id assigned by this save.
        dao.salvar(pessoa);
        

        // Salva a categoria do fornecedor caso ela não exista na base de dados
        Categoriafornecedor categoria = null;
        // An id of -1 means a new category: for example {"idCategoriafornecedor": -1,
        // "nomeCategoria": "Gráfica"} saves a category named Gráfica, while any other id is loaded
        // as an existing one. A missing key makes getInt or getString throw a JSONException.
        if (obj.getInt("idCategoriafornecedor") != -1) {
            categoria = (Categoriafornecedor) dao.encontrar(obj.getInt("idCategoriafornecedor"), Categoriafornecedor.class);
        } else {
            categoria = new Categoriafornecedor();
            categoria.setNome(obj.getString("nomeCategoria"));
            dao.salvar(categoria);
        }

        // Preenche o objeto Fornecedor do POJO pessoa com o JSON obtido no corpo da requisicao HTTP
        Fornecedor fornecedor = (Fornecedor) conversor.converterObjeto(obj.toString(), Fornecedor.class);
        // The Fornecedor is not saved on its own here; it is only attached to pessoa in both
        // directions, and pessoa is updated at the end of the method.
        fornecedor.setPessoa(pessoa);
        fornecedor.setIdPessoa(pessoa.getIdPessoa());
        fornecedor.setIdCategoriafornecedor(categoria);
        pessoa.setFornecedor(fornecedor);

        // Preenche os Objetos PessoaFisica ou PessoaJuridica do POJO pessoa com o JSON obtido no corpo da requisicao HTTP
        String nome;
        // Only the exact text "PessoaFisica" selects the individual branch; any other value is
        // treated as a company.
        if (obj.getString("pessoaFisicaOuJuridica").equals("PessoaFisica")) {
            Pessoafisica pessoafisica = (Pessoafisica) conversor.converterObjeto(obj.toString(), Pessoafisica.class);

            //verifica se o CPF é válido caso ele seja enviado
            if (!Objects.equals(pessoafisica.getCpf(), "") && !Objects.equals(pessoafisica.getCpf(), null)) {
                // Unlike atualizar, which passes the supplier's own id, no id is given here
                // because the person is being created.
                pessoaService.verificarCPF(null, pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.FORNECEDOR);
            }
            
            pessoafisica.setPessoa(pessoa);
            pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
            pessoa.setPessoafisica(pessoafisica);
            // The name is kept for the log entry written after all records are saved.
            nome = pessoafisica.getNome();
            dao.salvar(pessoafisica);
        } else {
            Pessoajuridica pessoaJuridica = (Pessoajuridica) conversor.converterObjeto(obj.toString(), Pessoajuridica.class);

            //verifica se o CNPJ é válido caso ele seja enviado
            if (!Objects.equals(pessoaJuridica.getCnpj(), "") && !Objects.equals(pessoaJuridica.getCnpj(), null)) {
                pessoaService.verificarCNPJ(null, pessoaJuridica.getCnpj(), PessoaService.TipoConsultaEnum.FORNECEDOR);
            }
            pessoaJuridica.setPessoa(pessoa);
            pessoaJuridica.setPessoaidPessoa(pessoa.getIdPessoa());
            pessoa.setPessoajuridica(pessoaJuridica);
            nome = pessoaJuridica.getNomeFantasia();
            dao.salvar(pessoaJuridica);
        }

        //Preeche o objeto Telefone do POJO Pessoa com o JSON do corpo da requisicao HTTP 
        Telefone telefone = (Telefone) conversor.converterObjeto(obj.getJSONObject("telefone").toString(), Telefone.class);
        telefoneService.cadastrarTelefone(telefone, pessoa);

        //Preeche o objeto Endereco do POJO Pessoa com o JSON do corpo da requisicao HTTP
        Endereco endereco = (Endereco) conversor.converterObjeto(obj.getJSONObject("endereco").toString(), Endereco.class);
        enderecoService.cadastrarEndereco(endereco, pessoa);

        // Runs after the phone and address are registered, so pessoa is updated with its links to
        // the supplier and the physical or juridical record set above.
        dao.atualizar(pessoa);
        log.registrarCadastro(nome, "Fornecedor", request);
        mapa.put("message", "Fornecedor cadastrado com sucesso.");
        return mapa;
    }

    /**
     * One handler for the paths id, nome, email, cpf and cnpj; the filter is chosen by testing the
     * request URI in that order, so a URI containing "nome" always takes the name filter. Both
     * detail joins are LEFT, so a supplier with only a physical or only a juridical record still
     * matches, and nomeFantasia is aliased as nome so both kinds return one name column. Example:
     * GET api/fornecedor/nome?search=ana&page=2 filters names containing "ana" on page 2.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome", "email", "cpf", "cnpj"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        //Configura o critérios básicos para a pesquisa
        CriteriaDAO<Fornecedor> daoCriteria = fabricaCriteria.criarCriteria(Fornecedor.class)
                .join(Fornecedor.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa","email"})
                .aliasSelecao("nomeFantasia", "nome")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        //Configura os critérios de pesquisa a partir da URI da requisição
        if (request.getRequestURI().contains("nome")) {
            // Matches either the individual's nome or the company's nomeFantasia against the same
            // wildcard pattern.
            daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // The id filter is an exact match, and a non-numeric search throws
            // NumberFormatException.
            daoCriteria.consultar(Pessoa.class, "pessoa", "idPessoa", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("email")) {
            daoCriteria.consultar(Pessoa.class, "pessoa", "email", "%" + search + "%");
        } else if (request.getRequestURI().contains("cpf")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "cpf", "%" + search + "%");
        } else if (request.getRequestURI().contains("cnpj")) {
            daoCriteria.consultar(Pessoajuridica.class, "pessoajuridica", "cnpj", "%" + search + "%");
        }

        // The page size passed here is the same constant used for the offset above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Returns the name and id of every supplier category, with no filter and no paging.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/informacoes")
    public Map informacoesOrcamento(HttpServletRequest request, HttpServletResponse resposta) {
        CriteriaDAO<Categoriafornecedor> daoCriteria = fabricaCriteria.criarCriteria(Categoriafornecedor.class)
                .selecionarElementosRetorno(Categoriafornecedor.class, "Categoriafornecedor", new String[]{"nome", "idCategoriafornecedor"});

        return daoCriteria.fazerListaJson(resposta);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The INNER join on fornecedor limits the result to persons that are suppliers, and the
        // date fields get the "data" JSON treatment.
        CriteriaDAO<Pessoa> daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class)
                .join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
                .join(Pessoa.class, "fornecedor", JoinType.INNER)
                .joinSecundario("fornecedor", "idCategoriafornecedor", JoinType.LEFT)
                .consultar(Pessoa.class, "pessoa", "idPessoa", id)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "sexo", "cpf", "rg", "dataNascimento", "idPessoaFisica"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia", "razaoSocial", "cnpj", "ie", "idPessoaJuridica"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa", "dataCadastro", "email", "observacao"})
                .selecionarElementosRetorno(Fornecedor.class, "fornecedor", new String[]{"idFornecedor"})
                .selecionarElementosRetorno(Categoriafornecedor.class, "idCategoriafornecedor", new String[]{"idCategoriafornecedor"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro", "dataNascimento"});

        CriteriaDAO<Categoriafornecedor> daoCriteriaCat = fabricaCriteria.criarCriteria(Categoriafornecedor.class)
                .selecionarElementosRetorno(Categoriafornecedor.class, "Categoriafornecedor", new String[]{"nome", "idCategoriafornecedor"});

        Map mapaResposta = daoCriteria.consultarUm(resposta);
        // The person type is inferred from the individual's name: an empty nome means no physical
        // record was joined, so the supplier is reported as "PessoaJuridica".
        mapaResposta.put("pessoaFisicaOuJuridica", mapaResposta.get("nome").equals("") ? "PessoaJuridica" : "PessoaFisica");
        // The full category list is sent along with the supplier details in the same response.
        mapaResposta.put("categorias", daoCriteriaCat.fazerListaJson());

        return mapaResposta;
    }

    /**
     * The person to update is taken from idPessoa in the body; the {id} path value is not read.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, UnsupportedEncodingException {

        Map mapa = new HashMap<>();
        JSONObject obj = new JSONObject(body);

        //Preenche o objeto Pessoa do POJO fornecedor com o JSON obtido no corpo da requisicao HTTP
        Pessoa pessoa = (Pessoa) dao.encontrar(obj.getInt("idPessoa"), Pessoa.class);
        pessoa.setEmail(obj.getString("email"));
        pessoa.setObservacao(obj.optString("observacao", null));

        // Salva a categoria do fornecedor caso ela não exista na base de dados
        Categoriafornecedor categoria = null;
        // Same -1 rule as in cadastrar: -1 creates a category from nomeCategoria, any other id
        // loads an existing one.
        if (obj.getInt("idCategoriafornecedor") != -1) {
            categoria = (Categoriafornecedor) dao.encontrar(obj.getInt("idCategoriafornecedor"), Categoriafornecedor.class);
        } else {
            categoria = new Categoriafornecedor();
            categoria.setNome(obj.getString("nomeCategoria"));
            dao.salvar(categoria);
        }

        // Preenche o objeto Fornecedor do POJO pessoa com o JSON obtido no corpo da requisicao HTTP
        Fornecedor fornecedor = (Fornecedor) conversor.converterObjeto(obj.toString(), Fornecedor.class);
        fornecedor.setPessoa(pessoa);
        fornecedor.setIdPessoa(pessoa.getIdPessoa());
        fornecedor.setIdCategoriafornecedor(categoria);
        dao.atualizar(fornecedor);

        // Preenche os Objetos PessoaFisica ou PessoaJuridica do POJO pessoa com o JSON obtido no corpo da requisicao HTTP
        String nome;
        if (obj.getString("pessoaFisicaOuJuridica").equals("PessoaFisica")) {
            Pessoafisica pessoafisica = (Pessoafisica) conversor.converterObjeto(obj.toString(), Pessoafisica.class);

            //verifica se o CPF é válido caso ele seja enviado
            if (pessoafisica.getCpf() != null && !pessoafisica.getCpf().equals("")) {
                // Passing the supplier's own id to the CPF check, unlike the null passed on
                // creation.
                pessoaService.verificarCPF(fornecedor.getIdPessoa(), pessoafisica.getCpf(), PessoaService.TipoConsultaEnum.FORNECEDOR);
            }
            pessoafisica.setPessoa(pessoa);
            pessoafisica.setPessoaidPessoa(pessoa.getIdPessoa());
            nome = pessoafisica.getNome();
            // The physical record is replaced by the version converted from the body rather than
            // loaded from storage first.
            dao.atualizar(pessoafisica);
        } else {
            Pessoajuridica pessoaJuridica = (Pessoajuridica) conversor.converterObjeto(obj.toString(), Pessoajuridica.class);

            //verifica se o CNPJ é válido caso ele seja enviado
            if (pessoaJuridica.getCnpj() != null && !pessoaJuridica.getCnpj().equals("")) {
                pessoaService.verificarCNPJ(fornecedor.getIdPessoa(), pessoaJuridica.getCnpj(), PessoaService.TipoConsultaEnum.FORNECEDOR);
            }
            pessoaJuridica.setPessoa(pessoa);
            pessoaJuridica.setPessoaidPessoa(pessoa.getIdPessoa());
            nome = pessoaJuridica.getNomeFantasia();
            dao.atualizar(pessoaJuridica);
        }

        // The log uses the name from the submitted data, after all updates have been issued.
        log.registrarAtualizacao(nome, pessoa.getIdPessoa(), "Fornecedor", request);
        mapa.put("message", "Fornecedor atualizado com sucesso.");
        return mapa;
    }

    /**
     * Deletes a supplier through its Pessoa, refusing when it has acquisitions.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();

        Pessoa pessoa = (Pessoa) dao.encontrar(id, Pessoa.class);
        // A supplier with any recorded acquisitions cannot be deleted; throwing
        // PreCondicaoException here stops the method before the log entry and the delete.
        if (!pessoa.getFornecedor().getAquisicaoList().isEmpty()) {
            throw new PreCondicaoException("Foram efetuadas compras com esse fornecedor, por isso, não é possível excluí-lo.");
        }

        // When no physical record exists the company's nomeFantasia is used, so the name is read
        // before the person is removed.
        String nome = pessoa.getPessoafisica()==null ? pessoa.getPessoajuridica().getNomeFantasia() : pessoa.getPessoafisica().getNome();
        log.registrarExclusao(nome, pessoa.getIdPessoa(), "Fornecedor", request);
        
        // The delete is issued on the Pessoa, not on the Fornecedor.
        dao.excluir(pessoa);
            
        mapa.put("message", "Fornecedor excluído com sucesso.");
        return mapa;
    }
    
    /**
     * ativas defaults to "true"; Boolean.parseBoolean makes any value other than a
     * case-insensitive "true" count as false.
     */
    @RequestMapping(value = "financeiro/{id}", method = RequestMethod.GET)
    public Map detalheFinanceiro(@PathVariable Integer id, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        return financeiroPessoaService.detalheFinanceiro(id, resposta, "Fornecedor", Boolean.parseBoolean(ativas));
    }

    @RequestMapping(value = "financeiro/transacao/{id}", method = RequestMethod.GET)
    public Map detalhesTransacoes(@PathVariable Integer id, @RequestParam Integer page, @RequestParam(defaultValue = "true") String ativas, HttpServletResponse resposta) {
        // The page number is passed unchanged, with the same ativas parsing as in
        // detalheFinanceiro.
        return financeiroPessoaService.detalhesTransacoes(id, page, resposta, "Fornecedor", Boolean.parseBoolean(ativas));
    }
}
