/*
 * Implements the purchase workflow of the stock module. It offers typeahead searches for items and
 * suppliers, lists and details purchases, creates a purchase with its acquired items, and accepts,
 * edits and deletes purchases. It also turns an electronic invoice into the JSON that operar
 * accepts. Queries are built with the fluent CriteriaDAO and, when the optional
 * EmpresaEstoqueInterface bean exists, limited to the company read from the request. Stock effects
 * go through EstoqueService, which gets one Operacaoestoque per acceptance, creation or deletion,
 * while financial records go through AquisicaoEstoqueInterface.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AquisicaoDTO;
import br.com.zalnolio.cronos.dto.FornecedorAquisicaoDTO;
import br.com.zalnolio.cronos.dto.OperacaoEstoqueDTO;
import br.com.zalnolio.cronos.dto.VerificacaoEstoqueDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.AquisicaoEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.ImpostoEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.OperacaoEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Aquisicao;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Fragmentoestoque;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemadquirido;
import br.com.zalnolio.cronos.pojo.Itemadquiridosped;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumUnidadeMedida;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.TipoEstoqueEnum;
import br.com.zalnolio.cronos.util.Verificar;
import br.com.zalnolio.cronos.ws.dto.EmitenteNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ProdutoNotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AquisicaoService {

    @Autowired// Instância esta classe para manuseio
    private DAOBase dao;

    @Autowired// Instância esta classe para manuseio
    private FabricaCriteria fabricaCriteria;
    
    @Autowired
    private DataService dataService;
    
    @Autowired// Instância esta classe para manuseio
    private LogService log;
    
    @Autowired// Instância esta classe para manuseio
    private EstoqueService estoqueService;
    
    @Autowired
    private JsonConversor conversor;
    
    @Autowired
    private EnderecoService enderecoService;
    
    @Autowired
    private TokenService tokenService;
    
    /**
     * Optional bean: when it is absent, queries are not scoped by company, and idEmpresa stays
     * null wherever it is passed on.
     */
    @Autowired(required = false)
    private EmpresaEstoqueInterface empresaEstoqueInterface;
    
    /**
     * Required bean, used without null checks to filter, create and load purchases, suppliers,
     * items and financial transactions.
     */
    @Autowired
    private AquisicaoEstoqueInterface aquisicaoEstoqueInterface;
    
    /**
     * Optional bean: when it is absent, each stock operation is a plain new Operacaoestoque
     * instead of one created for the company.
     */
    @Autowired(required = false)
    private OperacaoEstoqueInterface operacaoEstoqueInterface;

    /**
     * Optional bean: when it is absent, SPED conversion rules, XML storage and NCM lookups are
     * skipped, and item matching relies on name, unit and the active flag alone.
     */
    @Autowired(required = false)
    private ImpostoEstoqueInterface impostoEstoqueInterface;
    
    // Metódo para consultar os itens ativos com estoque
    public Map consultarEstoqueTypeahead(String search, HttpServletResponse resposta, HttpServletRequest request) {

        // Returns only the first page (Paginacao.offset(1), Paginacao.linhasPorPagina rows). The
        // inner join on estoque drops items that have no stock row, and quantidade and mediaCusto
        // get the valor and dinheiro JSON formatting.
        CriteriaDAO<Item> daoCriteria;
        
        // With the company interface, the criteria starts out already limited to that company's
        // items.
        if (empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
        } else {
            daoCriteria = fabricaCriteria.criarCriteria(Item.class);
        }
        
        daoCriteria
                .join(Item.class, "estoque", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "tipoEstoque", "mediaCusto"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .consultar(Item.class, "item", "ativo", true)
                .tratamentoEspecialJson("valor", new String[]{"quantidade"})
                .tratamentoEspecialJson("dinheiro", new String[]{"mediaCusto"})
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);

        // Filtrando os itens pelo nome digitado
        daoCriteria.consultarTypeahead(Item.class, "item", "nome", search);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta); // Retornando a consulta em formato Map (JSON)

    }
    

    // Metódo para consultar os fornecedores
    public Map consultarFornecedorTypeahead(String search, HttpServletResponse resposta, HttpServletRequest request) {

        // Lists suppliers whose individual name or company trade name contains the typed text,
        // first page only, returning idPessoa and a single name field.
        CriteriaDAO<Pessoa> daoCriteria;
        
        if (empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class).join(Pessoa.class, "fornecedor", JoinType.INNER);
            // A null company id leaves the supplier list unfiltered even when the company
            // interface is present.
            if (idEmpresa != null) {
                daoCriteria.consultar(Fornecedor.class, "fornecedor", "empresaIdPessoa", idEmpresa);
            }
        }else{
            daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class)
                    .join(Pessoa.class, "fornecedor", JoinType.INNER);
        }
        // Both person joins are LEFT because a supplier is either an individual or a company, and
        // the trade name column is aliased to nome so both kinds share one key. A null search
        // becomes the pattern %null% through string concatenation.
        daoCriteria
                .join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
                .join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .consultarUmOuOutro(
                        Pessoafisica.class,
                        "pessoafisica",
                        "nome",
                        "%" + search + "%",
                        Pessoajuridica.class,
                        "pessoajuridica",
                        "nomeFantasia",
                        "%" + search + "%"
                )
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nomeFantasia", "nome")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta); // Retornando a consulta em formato Map (JSON)

    }
    
    /**
     * Returns the individual's name when the supplier's person has a Pessoafisica, otherwise the
     * trade name of its Pessoajuridica, so one of the two must be set.
     */
    public String getNomeFornecedor(Fornecedor f){
        return f.getPessoa().getPessoafisica() == null
                        ? f.getPessoa().getPessoajuridica().getNomeFantasia()
                        : f.getPessoa().getPessoafisica().getNome();
    }

    // Metódo consultar
    public Map consultar(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {

        // Builds the paged purchase list, newest dataCadastro first. The supplier's person joins
        // are renamed to pessoafornecedor, pessoafisicafornecedor and pessoajuridicafornecedor, so
        // the same entities can be joined again for the employee without the aliases clashing.
        // Both supplier name columns are aliased to nomeFornecedor.
        CriteriaDAO<Aquisicao> daoCriteria = fabricaCriteria.criarCriteria(Aquisicao.class)
                 //relacionando função entre a tabela Pessoa e a Fornecedor
                .join(Aquisicao.class, "fornecedoridPessoa", JoinType.INNER)
                    .joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoafornecedor")
                    .joinSecundario("pessoafornecedor", "pessoafisica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicafornecedor")
                    .joinSecundario("pessoafornecedor", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicafornecedor")
                //relacionando função entre a tabela Pessoa e o Funcionario
                .join(Aquisicao.class, "funcionarioidPessoa", JoinType.INNER)
                    .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoafuncionario")
                    .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.LEFT)
                .selecionarElementosRetorno(Aquisicao.class, "Aquisicao", new String[]{"idAquisicao","dataAquisicao", "valorFinal", "aceito", "dataCadastro"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafornecedor", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicafornecedor", new String[]{"nomeFantasia"})
                .aliasSelecao("nome", "nomeFornecedor")
                .aliasSelecao("nomeFantasia", "nomeFornecedor")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataAquisicao", "dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .ordenarDecrescente(Aquisicao.class, "Aquisicao", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        // The company filter of the required interface is applied on every call; idEmpresa is null
        // here when the company interface is absent.
        daoCriteria = aquisicaoEstoqueInterface.filtrarCriteriaAquisicao(daoCriteria, idEmpresa);
        
        // The search field is chosen by substring of the request URI, and the first test that
        // matches wins, so the order fornecedor, id, funcionario, notafiscal matters. A URI
        // matching none of them returns the page without a search filter.
        if (request.getRequestURI().contains("fornecedor")) {

            // Pessoa física
            // Pessoa jurídica
            daoCriteria
                    .consultarUmOuOutro(
                            Pessoafisica.class,
                            "pessoafisicafornecedor",
                            "nome",
                            "%" + search + "%",
                            Pessoajuridica.class,
                            "pessoajuridicafornecedor",
                            "nomeFantasia",
                            "%" + search + "%"
                    );
            
            
        } else if (request.getRequestURI().contains("id")) {

            // search must be numeric on this path: Integer.parseInt throws NumberFormatException
            // otherwise, and the match is on the exact purchase id.
            daoCriteria
                .consultar(Aquisicao.class, "Aquisicao", "idAquisicao", Integer.parseInt(search));

        } else if (request.getRequestURI().contains("funcionario")) {

            // Pessoa física
            daoCriteria
                .consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
            
        } else if (request.getRequestURI().contains("notafiscal")) {
            
            // The invoice number is wrapped in % like the name searches, unlike the exact id match
            // above.
            daoCriteria.consultar(Aquisicao.class, "Aquisicao", "numeracaoNotaFiscal", "%"+search+"%");
            
        }

        // consultando a lista de Aquisicoes
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

    }
    
    /**
     * Builds one purchase header plus its items, its linked financial transactions and, when the
     * tax interface exists, the SPED conversion rules. The header uses the same join chain and
     * company filter as consultar, and the supplier's nome and idFornecedor are grouped in a
     * separate fornecedor object.
     */
    public Map detalhes(Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        Map mapa = new HashMap<>();
        CriteriaDAO<Aquisicao> daoCriteria = fabricaCriteria.criarCriteria(Aquisicao.class)
                 //relacionando função entre a tabela Pessoa e a Fornecedor
                .join(Aquisicao.class, "fornecedoridPessoa", JoinType.INNER)
                    .joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoafornecedor")
                    .joinSecundario("pessoafornecedor", "pessoafisica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicafornecedor")
                    .joinSecundario("pessoafornecedor", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicafornecedor")
                //relacionando função entre a tabela Pessoa e o Funcionario
                .join(Aquisicao.class, "funcionarioidPessoa", JoinType.INNER)
                    .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                    .mudarAliasJoin("pessoa", "pessoafuncionario")
                    .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.LEFT)
                .selecionarElementosRetorno(Aquisicao.class, "Aquisicao", new String[]{"idAquisicao", "dataAquisicao", "valorFinal", "aceito", "numeracaoNotaFiscal", "dataCadastro"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nome", "nomeFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafornecedor", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicafornecedor", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoafornecedor", new String[]{"idPessoa"})
                .aliasSelecao("idPessoa", "idFornecedor")
                .aliasSelecao("nomeFantasia", "nome")
                .selecionarElementosEmObjetoSeparado("fornecedor", new String[]{"nome", "idFornecedor"})
                .tratamentoEspecialJson("data", new String[]{"dataAquisicao"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .consultar(Aquisicao.class, "Aquisicao", "idAquisicao", id);
        
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        daoCriteria = aquisicaoEstoqueInterface.filtrarCriteriaAquisicao(daoCriteria, idEmpresa);
        
        // Item lines use LEFT joins for the stock group and the SPED data because both are
        // optional per acquired item. Unit and total prices use valor4casas formatting, matching
        // the four-decimal unit price that operar stores.
        CriteriaDAO<Itemadquirido> daoCriteriaOperacoes = fabricaCriteria.criarCriteria(Itemadquirido.class)
                .join(Itemadquirido.class, "idAquisicao", JoinType.INNER)
                .join(Itemadquirido.class, "idItem", JoinType.INNER)
                .join(Itemadquirido.class, "idGrupoestoque", JoinType.LEFT)
                .join(Itemadquirido.class, "itemadquiridosped", JoinType.LEFT)
                .selecionarElementosRetorno(Itemadquirido.class, "Itemadquirido", new String[]{"idItemAdquirido", "quantidade", "valorUnitario", "valorTotal", "medida"})
                .selecionarElementosRetorno(Itemadquiridosped.class, "itemadquiridosped", new String[]{"cfopConvertido", "cstCsosnICMSConvertido", "codigoOriginalNota", "baseICMS", "aliquotaICMS", "valorICMS", "baseIPI", "aliquotaIPI", "valorIPI", "indexOriginal", "cstIPIConvertido"})
                .selecionarElementosRetorno(Item.class, "idItem", new String[]{"idItem", "nome", "unidadeMedida", "tipoEstoque", "codigoTipoProduto"})
                .aliasSelecao("indexOriginal", "indexNotaFiscal")
                .aliasSelecao("codigoOriginalNota", "codigoProdutoNfe")
                .aliasSelecao("nome", "nomeItem")
                .selecionarElementosRetorno(Item.class, "idGrupoestoque", new String[]{"idGrupoestoque", "nome"})
                .aliasSelecao("nome", "nomeGrupoEstoque")
                .aliasSelecao("quantidade", "quantidadeOperacao")
                .consultar(Itemadquirido.class, "Itemadquirido", "idAquisicao", id)
                .tratamentoEspecialJson("valor", new String[]{"quantidadeOperacao", "baseICMS", "aliquotaICMS", "valorICMS", "baseIPI", "aliquotaIPI", "valorIPI"})
                .tratamentoEspecialJson("valor4casas", new String[]{"valorUnitario", "valorTotal"});

        // The header map from consultarUm becomes the response and receives the operacaoList,
        // transacoes and, optionally, regras keys.
        mapa = daoCriteria.consultarUm(resposta);
        mapa.put("operacaoList", daoCriteriaOperacoes.fazerListaJson());
        mapa.put("transacoes", aquisicaoEstoqueInterface.getTransacoesAquisicao(id));
        if (impostoEstoqueInterface != null) {
            mapa.put("regras", impostoEstoqueInterface.retornarListaRegrasConversaoSped(idEmpresa, request));
        }
        return mapa;
    }

    // Método para aceitar a cotação de compra
    @Transactional(propagation = Propagation.REQUIRED)
    public Map aceitar(Integer id, String body, HttpServletRequest request) {

        // Instanciando o objeto Aquisicao
        Aquisicao aquisicao = getAquisicao(id, request);

        // Acceptance is one-way: a second call fails, while a null aceito counts as not yet
        // accepted.
        if (Boolean.TRUE.equals(aquisicao.getAceito())) {
            throw new PreCondicaoException("Esta compra já foi aceita.");
        }

        aquisicao.setAceito(true);
        // The purchase date is overwritten with the system date at acceptance, replacing any date
        // typed when the purchase was registered.
        aquisicao.setDataAquisicao(this.dataService.getDataSistema());
        
        Usuario usuario;
        try {
            // The user id is read from the request token. An expired token or an encoding failure
            // becomes IllegalArgumentException, which is unchecked and so makes the Spring
            // transaction roll back.
            usuario = (Usuario) this.dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
        }
        
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        // One stock operation covers every item of this acceptance. It is saved before the loop,
        // so it already exists when operarEstoque receives it for each item.
        Operacaoestoque operacao;
        
        if (this.operacaoEstoqueInterface == null) {
            operacao = new Operacaoestoque();
        } else {
            operacao = this.operacaoEstoqueInterface.criarOperacaoEstoque(idEmpresa);
        }
        
        operacao.setResponsavelidPessoa(usuario.getPessoa());
        operacao.setDataCadastro(this.dataService.getDataSistema());
        operacao.setObservacao("Aceitando cotação da Compra #" + id);
        // The supplier's person is recorded as the counterpart of the stock movement.
        operacao.setDestinatarioremetenteidPessoa(aquisicao.getFornecedoridPessoa().getPessoa());
        
        this.dao.salvar(operacao);
        
        // Associando a tabela Operacaoestoque a Aquisicao
        aquisicao.setIdOperacaoEstoque(operacao);

        // For each acquired item, the average cost is first updated from the stored quantity and
        // unit price. The quantity then enters stock (entrada true) under COMPRA, in the item's
        // stock group, dated with the acceptance date set above. operar follows the same order.
        for (Itemadquirido itemadquirido : aquisicao.getItemadquiridoList()) {
            Item item = itemadquirido.getIdItem();
            
            this.estoqueService.atualizarMediaCustoCompra(item, itemadquirido.getQuantidade(), itemadquirido.getValorUnitario());
            
            this.estoqueService.operarEstoque(
                    operacao,
                    item,
                    itemadquirido.getQuantidade(),
                    itemadquirido.getMedida(),
                    true,
                    aquisicao.getIdAquisicao(),
                    OperacaoEstoqueEnum.COMPRA,
                    itemadquirido.getIdGrupoestoque(),
                    aquisicao.getDataAquisicao(),
                    request
            );

        }
        
        // registrosFinanceiros is optional in this body. When it is true, the body must also carry
        // idConta and parcelasList, which cadastrarTransacoesCompra reads.
        JSONObject obj = new JSONObject(body);
                
        if (obj.has("registrosFinanceiros") && obj.getBoolean("registrosFinanceiros")) {
            this.cadastrarTransacoesCompra(aquisicao.getIdAquisicao(), idEmpresa, obj, request);
        }

        // Atualizando a aquisição
        this.dao.atualizar(aquisicao);

        Map mapa = new HashMap<>();
        
        // Mensagem Para o usuário
        mapa.put("aceito", aquisicao.getAceito());
        // The response echoes the new date with its time, formatted dd/MM/yyyy HH:mm:ss.
        mapa.put("dataAquisicao", dataService.formatarData(aquisicao.getDataAquisicao(), "dd/MM/yyyy HH:mm:ss"));
        mapa.put("message", "Cotação de Preço aceita com Sucesso.");
        
        return mapa; // Retornando a consulta em formato Map (JSON)

    }

    /**
     * Convenience overload: passing null makes the main method load the purchase from idAquisicao
     * in the body.
     */
    @Transactional
    public Map atualizar(String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.atualizar(null, body, resposta, request);
    }

    // Método para atualizar a Aquisicao
    @Transactional
    public Map atualizar(Aquisicao aquisicao, String body, HttpServletResponse resposta, HttpServletRequest request) {

        // Edits the supplier, invoice number, date, SPED data of existing item lines and the
        // financial transactions. Item quantities and prices are not touched, so no stock is
        // moved. The body must contain idAquisicao even when a purchase is passed in, because the
        // log entry reads it from there.
        Map map = new HashMap<>();
        JSONObject obj = new JSONObject(body);
        
        // The same body is read twice: as a JSONObject for the optional fields, and through Gson
        // into AquisicaoDTO for the transactions list.
        Gson gson = new GsonBuilder().create();
        AquisicaoDTO aquisicaoDTO = gson.fromJson(body, AquisicaoDTO.class);

        aquisicao = aquisicao == null ? getAquisicao(obj.getInt("idAquisicao"), request) : aquisicao;
        
        // A missing or null idFornecedor keeps the current supplier. Otherwise the id must match a
        // supplier that getFornecedor can find for the company, or it throws PreCondicaoException.
        if (obj.has("idFornecedor") && !obj.isNull("idFornecedor")) {
            Fornecedor fonecedor = getFornecedor(obj.getInt("idFornecedor"), request);
            aquisicao.setFornecedoridPessoa(fonecedor);
        }
        
        // An accepted purchase has a stock operation, and its counterpart is kept in step with the
        // possibly changed supplier.
        if (aquisicao.getIdOperacaoEstoque() != null) {
            Operacaoestoque operacao = aquisicao.getIdOperacaoEstoque();
            operacao.setDestinatarioremetenteidPessoa(aquisicao.getFornecedoridPessoa().getPessoa());
        }
        
        // Unlike the other fields, leaving out numeracaoNotaFiscal clears it: an absent key and an
        // explicit null both store null.
        if (obj.has("numeracaoNotaFiscal")) {
            if (!obj.isNull("numeracaoNotaFiscal")) {
                aquisicao.setNumeracaoNotaFiscal(obj.getString("numeracaoNotaFiscal"));
            }else{
                aquisicao.setNumeracaoNotaFiscal(null);
            }            
        }else{
            aquisicao.setNumeracaoNotaFiscal(null);
        }
        
        // The date is replaced only when present and non-null, and it must be in dd/MM/yyyy
        // format.
        if (obj.has("dataAquisicao")&&!obj.isNull("dataAquisicao")) {
            aquisicao.setDataAquisicao(dataService.converterStringDate(obj.getString("dataAquisicao"), "dd/MM/yyyy"));          
        }
        
        
        // Each product entry must carry idItemAdquirido. Its SPED data is rewritten from the same
        // JSON mapped onto OperacaoEstoqueDTO, and an entry without codigoTipoProduto leaves that
        // data unchanged (see setarDadosSPED).
        if (obj.has("listaProdutos") && !obj.isNull("listaProdutos") ) {
            JSONArray produtos = obj.getJSONArray("listaProdutos");
            
            for (int i = 0; i < produtos.length(); i++) {
                JSONObject produto = produtos.getJSONObject(i);
                
                Itemadquirido itemAdquirido = dao.encontrar(produto.getInt("idItemAdquirido"), Itemadquirido.class);
                OperacaoEstoqueDTO operacaoAquisicaoDTO = conversor.converterObjeto(produto.toString(), OperacaoEstoqueDTO.class);
                
                this.setarDadosSPED(operacaoAquisicaoDTO, itemAdquirido.getIdItem(), itemAdquirido);
                
            }
        }
        
        // Transactions are replaced from the DTO list before the purchase itself is saved.
        aquisicaoEstoqueInterface.atualizarTransacoesAquisicao(aquisicao, aquisicaoDTO.getTransacoes());
        
        // Atualizando a Aquisicao
        this.dao.atualizar(aquisicao);

        map.put("message", "Compra atualizada com sucesso.");

        // Gravando o registro de log
        this.log.registrarAtualizacao(obj.getInt("idAquisicao"), "Compra", request);

        return map;

    }

    // Método para excluir uma Aquisicao
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        // Deletes a purchase and, if it was accepted, reverses its stock. The user comes from the
        // token, and the purchase must pass the company filter in getAquisicao, otherwise
        // PreCondicaoException is thrown.
        Map mapa = new HashMap<>();

        Usuario usuario;
        try {
            usuario = (Usuario) this.dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
        }
        
        // Instanciando o objeto Aquisicao de acordo com o id
        Aquisicao aquisicao = getAquisicao(id, request);
        
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        // A deletion operation is created and saved even for a purchase that was never accepted;
        // in that case no stock movement is attached to it.
        Operacaoestoque operacao;
        
        if (this.operacaoEstoqueInterface == null) {
            operacao = new Operacaoestoque();
        } else {
            operacao = this.operacaoEstoqueInterface.criarOperacaoEstoque(idEmpresa);
        }
        
        operacao.setDataCadastro(this.dataService.getDataSistema());
        operacao.setResponsavelidPessoa(usuario.getPessoa());
        operacao.setObservacao("Exclusão Compra #" + id);
        operacao.setDestinatarioremetenteidPessoa(aquisicao.getFornecedoridPessoa().getPessoa());
        
        this.dao.salvar(operacao);
        
        // Only accepted purchases moved stock, so only they are reversed.
        if (aquisicao.getAceito()) {
            for (Itemadquirido itemadquirido : aquisicao.getItemadquiridoList()) {

                // The average cost is recomputed as if this item's quantity and unit price were
                // removed. The quantity then leaves stock (entrada false) under EXLUSAO_COMPRA,
                // dated with the purchase's acquisition date.
                this.estoqueService.atualizarMediaCustoCompraRemoverItemEstoque(
                        itemadquirido.getIdItem(),
                        itemadquirido.getQuantidade(),
                        itemadquirido.getValorUnitario()
                );

                this.estoqueService.operarEstoque(
                        operacao,
                        itemadquirido.getIdItem(),
                        itemadquirido.getQuantidade(),
                        BigDecimal.ZERO,
                        false,
                        id,
                        OperacaoEstoqueEnum.EXLUSAO_COMPRA,
                        itemadquirido.getIdGrupoestoque(),
                        aquisicao.getDataAquisicao(),
                        request
                );
            }
        }
        
        // Financial transactions are removed before the purchase row, and the log text is built
        // while the entity still holds its id.
        aquisicaoEstoqueInterface.removerTransacoesAquisicao(aquisicao);
        
        this.log.registrarLogEspecifico("A Compra de ID " + aquisicao.getIdAquisicao() + " foi excluida.", "Compra", request);

        // Excluindo a Aquisicao
        this.dao.excluir(aquisicao);

        mapa.put("message", "Compra excluída com sucesso.");

        return mapa;

    }

    /**
     * Loads one purchase by id through the company filter of the required interface. An empty
     * result becomes PreCondicaoException, and only the first row is used.
     */
    private Aquisicao getAquisicao(Integer idAquisicao, HttpServletRequest request) {
        CriteriaDAO<Aquisicao> daoAquisicao = this.fabricaCriteria.criarCriteria(Aquisicao.class)
                .join(Aquisicao.class, "fornecedoridPessoa", JoinType.INNER)
                .consultar(Aquisicao.class, "aquisicao", "idAquisicao", idAquisicao);
        
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        daoAquisicao = aquisicaoEstoqueInterface.filtrarCriteriaAquisicao(daoAquisicao, idEmpresa);
        
        Aquisicao aquisicao = null;

        try {
            aquisicao = (Aquisicao) daoAquisicao.fazerLista().get(0);
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Aquisição não encontrada.");
        }

        return aquisicao;
    }
    
    /**
     * Finds a supplier by its person id, searching only the company's people when the company
     * interface exists. An empty result becomes PreCondicaoException.
     */
    private Fornecedor getFornecedor(Integer idFornecedor, HttpServletRequest request) {
        CriteriaDAO<Pessoa> daoAquisicao;
        
        if (empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoAquisicao = empresaEstoqueInterface.criarCriteriaPessoa(idEmpresa);
        } else {
            daoAquisicao = fabricaCriteria.criarCriteria(Pessoa.class);
        }
        
        daoAquisicao
                .join(Pessoa.class, "fornecedor", JoinType.INNER)
                .consultar(Fornecedor.class, "fornecedor", "idPessoa", idFornecedor);
        
        Fornecedor fornecedor = null;

        try {
            // The query returns Pessoa rows, and the Fornecedor is reached through the person; the
            // inner join ensures that it exists.
            fornecedor = ((Pessoa)daoAquisicao.fazerLista().get(0)).getFornecedor();
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Fornecedor não encontrado.");
        }

        return fornecedor;
    }

    // Metodo para operar itens no estoque
    @Transactional
    public Map operar(String body, HttpServletRequest request) {
        
        // Registers a new purchase from the form JSON. It validates the employee, then finds or
        // creates the supplier and saves the purchase header. For each line it creates or reuses
        // the item and saves an Itemadquirido with its share of the extra cost; when the purchase
        // arrives already accepted, it moves stock under one operation. Finally it stores the
        // recomputed total, the optional financial records and the invoice XML, and returns the
        // new idAquisicao.
        Integer idEmpresa = null;
        
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        
        Operacaoestoque operacao;
        
        if (this.operacaoEstoqueInterface == null) {
            operacao = new Operacaoestoque();
        } else {
            operacao = this.operacaoEstoqueInterface.criarOperacaoEstoque(idEmpresa);
        }
        
        Gson gson = new GsonBuilder().create();
        AquisicaoDTO aquisicaoDTO = gson.fromJson(body, AquisicaoDTO.class);

        // The purchase entity is created through the required interface, with the company id,
        // rather than with new.
        Aquisicao aquisicao = aquisicaoEstoqueInterface.criarAquisicao(idEmpresa);
                
        // Both checks give the same message: a missing idFuncionario and a person who is not an
        // employee are rejected alike.
        if (aquisicaoDTO.getIdFuncionario() == null) {
            throw new PreCondicaoException("Este usuário não é do tipo funcionário, portanto não pode realizar essa operação.");
        }

        Pessoa pessoaFuncionario = this.dao.encontrar(aquisicaoDTO.getIdFuncionario(), Pessoa.class);
        if (pessoaFuncionario.getFuncionario() == null) {
            throw new PreCondicaoException("Este usuário não é do tipo funcionário, portanto não pode realizar essa operação.");
        }
        Funcionario funcionario = pessoaFuncionario.getFuncionario();

        Fornecedor fornecedor;
        
        FornecedorAquisicaoDTO fornecedorDTO = aquisicaoDTO.getFornecedor();
        
        // -1 marks a supplier that does not exist yet, which is what preeencherFornecedor sets for
        // an invoice emitter not found by CNPJ. Such a supplier is created as a company.
        if (fornecedorDTO.getIdFornecedor() == -1){
            Pessoa pessoa = new Pessoa();
            pessoa.setDataCadastro(this.dataService.getDataSistema());
            pessoa.setEmail(fornecedorDTO.getEmail());
            // The Pessoa is saved first so its generated id exists. Fornecedor and Pessoajuridica
            // then reuse that id and link back to the person.
            dao.salvar(pessoa);

            fornecedor = this.aquisicaoEstoqueInterface.criarFornecedor(idEmpresa);
            fornecedor.setPessoa(pessoa);
            fornecedor.setIdPessoa(pessoa.getIdPessoa());
            pessoa.setFornecedor(fornecedor);

            dao.salvar(fornecedor);

            Pessoajuridica pessoaJuridica = new Pessoajuridica();
            pessoaJuridica.setNomeFantasia(fornecedorDTO.getNome());
            // The single name received fills both the trade name and the legal name.
            pessoaJuridica.setRazaoSocial(fornecedorDTO.getNome());
            pessoaJuridica.setCnpj(fornecedorDTO.getCNPJ());
            pessoaJuridica.setIe(fornecedorDTO.getIE());
            pessoaJuridica.setPessoa(pessoa);
            pessoaJuridica.setPessoaidPessoa(pessoa.getIdPessoa());
            pessoa.setPessoajuridica(pessoaJuridica);

            dao.salvar(pessoaJuridica);
            
            // The address is taken from the supplier DTO: Gson serializes the DTO, and the
            // conversor maps that JSON onto Endereco.
            Endereco endereco = conversor.converterObjeto(gson.toJson(aquisicaoDTO.getFornecedor()), Endereco.class);
            enderecoService.cadastrarEndereco(endereco, pessoa);

            this.dao.atualizar(pessoa);
            
            // The DTO now holds the real id in place of -1.
            fornecedorDTO.setIdFornecedor(pessoa.getIdPessoa());
            
        }else{         
            // An existing supplier is loaded directly by its primary key.
            fornecedor = this.dao.encontrar(fornecedorDTO.getIdFornecedor(), Fornecedor.class);
        }

        // An empty operation list is rejected only after any new supplier was saved. The exception
        // is unchecked, so when the call runs in the Spring transaction those inserts roll back as
        // well.
        if (aquisicaoDTO.getOperacaoList().size() <= 0) {
            throw new PreCondicaoException("A lista de operações está vazia.");
        }

        aquisicao.setDataCadastro(this.dataService.getDataSistema());
        aquisicao.setDataAquisicao(dataService.converterStringDate(aquisicaoDTO.getDataAquisicao(), "dd/MM/yyyy"));
        aquisicao.setAceito(aquisicaoDTO.isAceito());
        aquisicao.setFornecedoridPessoa(fornecedor);
        aquisicao.setFuncionarioidPessoa(funcionario);
        
        // valorFinal arrives as formatted text and is converted before BigDecimal parsing. It is
        // provisional: after the loop it is replaced by the sum of the line totals.
        String valorTotalAquisicaoStg = NumeroUtil.converterTextoFormatadoEmNumero(aquisicaoDTO.getValorFinal());
        aquisicao.setValorFinal(new BigDecimal(valorTotalAquisicaoStg));

        // Only an empty or single-space number counts as absent; a null value takes the else
        // branch and is stored as null anyway.
        if (Objects.equals(aquisicaoDTO.getNumeracaoNotaFiscal(), "") || Objects.equals(aquisicaoDTO.getNumeracaoNotaFiscal(), " ")) {
            aquisicao.setNumeracaoNotaFiscal(null);
        } else {
            aquisicao.setNumeracaoNotaFiscal(aquisicaoDTO.getNumeracaoNotaFiscal());
        }
        
        // The header is saved before the lines so its generated id is available to the
        // Itemadquirido rows and to the operation's observation.
        this.dao.salvar(aquisicao);

        // valorSemCustoExtra is the base for spreading the extra cost: the declared final value
        // minus the extra cost. When valorFinal was built as products plus extra cost, as
        // getAquisicaoDTO does, this equals the sum of the line totals.
        BigDecimal custoExtra = BigDecimal.ZERO;
        BigDecimal valorSemCustoExtra = aquisicao.getValorFinal();
        
        if (aquisicaoDTO.getCustoExtra() != null) {
            // An empty custoExtra string counts as zero.
            custoExtra = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(aquisicaoDTO.getCustoExtra().equals("") ? "0,00" :aquisicaoDTO.getCustoExtra()));

            valorSemCustoExtra = valorSemCustoExtra.subtract(custoExtra);
        }
        
        List<VerificacaoEstoqueDTO> listaVerificacaoEstoqueDTO = new ArrayList<>();
        
        BigDecimal valorFinalAquisicao = BigDecimal.ZERO;
        
        Usuario usuario;

        try {
            usuario = (Usuario) this.dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
        }
        
        
        // The operation is filled and saved only for a purchase accepted at creation. Every stock
        // call below sits inside an aceito check, so an unaccepted purchase never uses it.
        if (aquisicaoDTO.isAceito()) {
            operacao.setDataCadastro(this.dataService.getDataSistema());
            operacao.setResponsavelidPessoa(usuario.getPessoa());
            operacao.setObservacao("Cadastro Compra #" + aquisicao.getIdAquisicao());
            operacao.setDestinatarioremetenteidPessoa(aquisicao.getFornecedoridPessoa().getPessoa());

            this.dao.salvar(operacao);

            aquisicao.setIdOperacaoEstoque(operacao);
        }
        
        for (OperacaoEstoqueDTO operacaoAquisicaoDTO : aquisicaoDTO.getOperacaoList()) {
            // The quantity is parsed once and reused for the stock, the item line and the unit
            // price.
            String valorQtdFormatado = NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getQuantidadeOperacao());
            BigDecimal valorQtd = new BigDecimal(valorQtdFormatado);
            
            Grupoestoque grupoEstoque = null;

            if (operacaoAquisicaoDTO.getIdGrupoestoque() != null) {
                grupoEstoque = this.dao.encontrar(operacaoAquisicaoDTO.getIdGrupoestoque(), Grupoestoque.class);
            }

            Item item;
            // For a new item, the item, its taxes and its Estoque row are created here. Its
            // starting stock is set directly to the purchased quantity when the purchase is
            // accepted, or to zero otherwise, so further down it only gets a history entry instead
            // of operarEstoque.
            if (operacaoAquisicaoDTO.getNovo()) {
                // Instanciando e inserindo o objeto Item
                item = aquisicaoEstoqueInterface.criarItem(operacaoAquisicaoDTO, idEmpresa);
                item.setAtivo(true);
                item.setDataCadastro(this.dataService.getDataSistema());
                // The average cost starts at zero and is raised by atualizarMediaCustoCompra
                // further down when the purchase is accepted.
                item.setMediaCusto(BigDecimal.ZERO);
                item.setNome(operacaoAquisicaoDTO.getNomeItem());
                item.setTipoEstoque(operacaoAquisicaoDTO.getTipoEstoque());
                item.setUnidadeMedida(operacaoAquisicaoDTO.getUnidadeMedida());

                this.dao.salvar(item);

                // The returned item replaces the local reference, so every later step works on the
                // instance the interface hands back.
                item = aquisicaoEstoqueInterface.criarImpostoItemCadastrado(item, operacaoAquisicaoDTO, idEmpresa);

                // Instanciando e inserindo o objeto Estoque
                Estoque estoque = new Estoque();
                estoque.setItem(item);
                estoque.setItemidItem(item.getIdItem());
                // The whole starting quantity is recorded as outside any lot; the lot and
                // regulating quantities start at zero.
                estoque.setQuantidade(aquisicaoDTO.isAceito() ? valorQtd : BigDecimal.ZERO);
                estoque.setUnidadeMedida(item.getUnidadeMedida());
                estoque.setQuantidadeLote(BigDecimal.ZERO);
                estoque.setQuantidadeSemLote(aquisicaoDTO.isAceito() ? valorQtd : BigDecimal.ZERO);
                estoque.setQuantidadeReguladora(BigDecimal.ZERO);

                // The item is linked to its stock and updated after the Estoque row is saved.
                item.setEstoque(estoque);
                this.dao.salvar(estoque);
                this.dao.atualizar(item);

                // valorRevenda must be formatted text that converts to a number. Afterwards the
                // DTO's idItem is replaced by the generated id.
                aquisicaoEstoqueInterface.criarEspecializacaoItem(
                        item,
                        operacaoAquisicaoDTO,
                        new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getValorRevenda())),
                        idEmpresa
                );

                operacaoAquisicaoDTO.setIdItem(item.getIdItem());
            } else {
                item = this.dao.encontrar(operacaoAquisicaoDTO.getIdItem(), Item.class);
                
                // For an existing item, the stock the form showed (quantidadeEstoqueInicial) is
                // compared with the current stock, but only when the purchase is accepted; any
                // differences are collected in listaVerificacaoEstoqueDTO.
                if (aquisicao.getAceito()) {
                    BigDecimal estoqueTela = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getQuantidadeEstoqueInicial()));
                    
                    estoqueService.verificarInconsistenciaEstoque(estoqueTela, item, grupoEstoque, listaVerificacaoEstoqueDTO);
                }
            }

            // Each form line yields one Itemadquirido linking the item, the purchase and the
            // optional stock group.
            Itemadquirido itemAd = new Itemadquirido();
            itemAd.setIdItem(item);
            itemAd.setIdAquisicao(aquisicao);
            itemAd.setIdGrupoestoque(grupoEstoque);
            
            String valorTotalStg = NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getValorTotal());

            itemAd.setQuantidade(valorQtd);
            BigDecimal valorTotal = new BigDecimal(valorTotalStg);
            
            // Rateia o custo extra proporcionalmente ao valor total do item
            if (custoExtra.compareTo(BigDecimal.ZERO) != 0 && valorTotal.compareTo(BigDecimal.ZERO) != 0) {
                // Example: with lines of 60 and 40, custoExtra 10 and valorFinal 110,
                // valorSemCustoExtra is 100. The first line gets 10*60/100 = 6 and becomes 66, the
                // second gets 4 and becomes 44, and the two sum back to 110. The division keeps
                // the scale of the product and rounds HALF_UP.
                BigDecimal valorCustoExtraItem = custoExtra
                        .multiply(valorTotal)
                        .divide(valorSemCustoExtra, RoundingMode.HALF_UP);
                
                valorTotal = valorTotal.add(valorCustoExtraItem);
            }
            
            itemAd.setValorTotal(valorTotal);
            // The running sum of adjusted line totals becomes the purchase's valorFinal after the
            // loop.
            valorFinalAquisicao = valorFinalAquisicao.add(valorTotal);
            
            BigDecimal result;
            // A zero total gives a unit price of zero without dividing. Otherwise the total is
            // divided by the quantity at four decimals, HALF_DOWN: 66 / 3 gives 22.0000 and 10 / 3
            // gives 3.3333.
            if (itemAd.getValorTotal().compareTo(BigDecimal.ZERO) == 0) {
                result = BigDecimal.ZERO;
            } else {
                result = itemAd.getValorTotal().divide(valorQtd, 4, RoundingMode.HALF_DOWN);
            }

            itemAd.setValorUnitario(result);

            this.dao.salvar(itemAd);

            // SPED data is written after the line is saved, so the Itemadquiridosped can reference
            // it.
            this.setarDadosSPED(operacaoAquisicaoDTO, item, itemAd);

            if (aquisicao.getAceito()) {

                // The average cost uses the unit price, which already includes the line's share of
                // the extra cost.
                this.estoqueService.atualizarMediaCustoCompra(item, valorQtd, itemAd.getValorUnitario());

                // Existing items move stock through operarEstoque. New items already got their
                // quantity in the Estoque row, so only a history entry from 0 to valorQtd is
                // recorded, plus an empty stock fragment for the quantity when a stock group was
                // chosen.
                if (!operacaoAquisicaoDTO.getNovo()) {
                    this.estoqueService.operarEstoque(
                            operacao,
                            item,
                            valorQtd,
                            BigDecimal.ZERO,
                            true,
                            aquisicao.getIdAquisicao(),
                            OperacaoEstoqueEnum.COMPRA,
                            grupoEstoque,
                            aquisicao.getDataAquisicao(),
                            request
                    );
                } else {
                    Fragmentoestoque fa = null;

                    if (operacaoAquisicaoDTO.getIdGrupoestoque() != null) {
                        fa = this.estoqueService.criarFragmentoEstoqueVazio(item, grupoEstoque, valorQtd);
                    }

                    // Salvando o histórico de estoque
                    this.estoqueService.salvarHistoricoEstoque(
                            operacao,
                            item,
                            OperacaoEstoqueEnum.COMPRA,
                            valorQtd,
                            BigDecimal.ZERO,
                            valorQtd,
                            true,
                            aquisicao.getDataAquisicao(),
                            fa
                    );

                    // The log message uses the quantity text exactly as it was typed in the form.
                    this.log.registrarLogEspecifico(
                            "Foi realizada uma alteração de estoque. Entrada de "
                                    + operacaoAquisicaoDTO.getQuantidadeOperacao()
                                    + " "
                                    + item.getUnidadeMedida()
                                    + " no Item: "
                                    + item.getNome(),
                            "Estoque",
                            request
                    );

                }
            }
        }
        
        Map mapa = new HashMap<>();
        
        // The header total is overwritten with the sum of adjusted line totals, which can differ
        // from the submitted valorFinal by rounding.
        aquisicao.setValorFinal(valorFinalAquisicao);
        
        // atualizando os dados de acordo com o objeto Aquisicao recebido
        this.dao.atualizar(aquisicao);
        
        JSONObject obj = new JSONObject(body);
        
        // getBoolean throws JSONException for a missing key. Because of the &&,
        // registrosFinanceiros is read only when aceito is true, and in that case idConta and
        // parcelasList must be present too.
        if (obj.getBoolean("aceito") && obj.getBoolean("registrosFinanceiros")) {
            this.cadastrarTransacoesCompra(aquisicao.getIdAquisicao(), idEmpresa, obj, request);
        }
        
        try {
            // As the catch shows, an empty or missing XML raises CamposNaoPreenchidosException,
            // and storing it is then skipped.
            String xml = (String) Verificar.verificarVazio(aquisicaoDTO.getXml());

            // With the tax interface, the XML is stored through it, and the returned id is kept on
            // the purchase as idNotaApi.
            if (this.impostoEstoqueInterface != null) {
                aquisicao.setIdNotaApi(this.impostoEstoqueInterface.salvarXMLAPI(xml, request, idEmpresa));
            }
        } catch (CamposNaoPreenchidosException e) {
            // Sem XML informado: nada a salvar
        }
        
        this.log.registrarCadastro(aquisicao.getIdAquisicao(), "Compra", request);
        
        // Gerando uma mensagem para o usuário
        mapa.put("message", "Operações salvas com sucesso.");
        mapa.put("idAquisicao", aquisicao.getIdAquisicao());

        return mapa;
    }

    /**
     * Writes SPED conversion data for an acquired item, but only when the DTO has
     * codigoTipoProduto, and also copies that code onto the item. An existing Itemadquiridosped is
     * reused and updated; otherwise a new one is saved. Numeric tax fields are overwritten only
     * when present, so a null keeps the stored value, while the code fields are always copied,
     * nulls included.
     */
    private void setarDadosSPED(OperacaoEstoqueDTO operacaoAquisicaoDTO, Item item, Itemadquirido itemAd) {
        if (!Objects.isNull(operacaoAquisicaoDTO.getCodigoTipoProduto())) {
            boolean cadastrar = true;
            
            item.setCodigoTipoProduto(operacaoAquisicaoDTO.getCodigoTipoProduto());

            Itemadquiridosped itemSped = new Itemadquiridosped();
            if (!Objects.isNull(itemAd.getItemadquiridosped())) {
                itemSped = itemAd.getItemadquiridosped();
                cadastrar = false;
            }

            itemSped.setIndexOriginal(operacaoAquisicaoDTO.getIndexNotaFiscal());
            itemSped.setCfopConvertido(operacaoAquisicaoDTO.getCfopConvertido());
            itemSped.setCodigoOriginalNota(operacaoAquisicaoDTO.getCodigoProdutoNfe());
            itemSped.setCstCsosnICMSConvertido(operacaoAquisicaoDTO.getCstCsosnICMSConvertido());
            itemSped.setCstIPIConvertido(operacaoAquisicaoDTO.getCstIPIConvertido());
            itemSped.setIdItemAdquirido(itemAd);

            if (!Objects.isNull(operacaoAquisicaoDTO.getAliquotaICMS())) {
                itemSped.setAliquotaICMS(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getAliquotaICMS())));
            }

            if (!Objects.isNull(operacaoAquisicaoDTO.getBaseICMS())) {
                itemSped.setBaseICMS(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getBaseICMS())));
            }

            if (!Objects.isNull(operacaoAquisicaoDTO.getValorICMS())) {
                itemSped.setValorICMS(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getValorICMS())));
            }

            if (!Objects.isNull(operacaoAquisicaoDTO.getAliquotaIPI())) {
                itemSped.setAliquotaIPI(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getAliquotaIPI())));
            }

            if (!Objects.isNull(operacaoAquisicaoDTO.getBaseIPI())) {
                itemSped.setBaseIPI(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getBaseIPI())));
            }

            if (!Objects.isNull(operacaoAquisicaoDTO.getValorIPI())) {
                itemSped.setValorIPI(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(operacaoAquisicaoDTO.getValorIPI())));
            }

            if (cadastrar) {
                this.dao.salvar(itemSped);
            } else {
                this.dao.atualizar(itemSped);
            }
        }
        
    }

    /**
     * Creates the purchase's installments through the required interface, using the labels Compra
     * and COMPRA. obj must hold idConta and parcelasList, or JSONException is thrown. It is called
     * only from aceitar and operar, inside their transaction.
     */
    @Transactional
    private void cadastrarTransacoesCompra(Integer idCompra, Integer idEmpresa, JSONObject obj, HttpServletRequest request) {
        
        Aquisicao aquisicao = aquisicaoEstoqueInterface.encontrarAquisicao(idCompra, idEmpresa);
        
        aquisicaoEstoqueInterface.criarTransacoesAquisicao(
                aquisicao,
                "Compra",
                "COMPRA",
                obj.getInt("idConta"),
                obj.getJSONArray("parcelasList"),
                request,
                idEmpresa
        );
        
    }
    
    // Monta o JSON da aquisição a partir dos dados da nota fiscal
    @Transactional
    public String getAquisicaoDTO(NotaFiscalDTO notaDTO, String codigoRegimeTributario, Integer idGrupoEstoque, String tipoEstoqueNovoItem, Integer idEmpresa, HttpServletRequest request) {
        // Converts an electronic invoice into the JSON that operar accepts. The result is an
        // accepted purchase numbered with the invoice key, with each product matched to an
        // existing item or marked new. Each product carries its stock before and after, paid
        // prices, tax fields and share of extra costs, and the supplier is resolved by CNPJ. Only
        // lookups run here; nothing is saved.
        AquisicaoDTO aquisicao = new AquisicaoDTO();
        
        aquisicao.setNumeracaoNotaFiscal(notaDTO.getChave());
        aquisicao.setAceito(true);
        aquisicao.setXml(notaDTO.getXml());
        // The emission date is parsed as dd/MM/yyyy HH:mm:ss and then reformatted with
        // DataService's single-argument formatarData.
        aquisicao.setDataAquisicao(dataService.formatarData(dataService.converterStringDate(notaDTO.getDataEmissao(), "dd/MM/yyyy HH:mm:ss")));

        List<ProdutoNotaFiscalDTO> listaProduto = notaDTO.getProdutoList();
        List<OperacaoEstoqueDTO> listaItemAquisicao = new ArrayList<>();
        
        BigDecimal valorTotalDespesasAdicionais = BigDecimal.ZERO;
        BigDecimal valorTotalFinal = BigDecimal.ZERO;

        for (ProdutoNotaFiscalDTO produtoNotaFiscalDTO : listaProduto) {
            // The unit lookup tries the exact code, then known variations, and finally falls back
            // to UNIDADE, so every product gets a unit.
            EnumUnidadeMedida unidadeMedidaEnum = EnumUnidadeMedida.getEnumUnidadeMedida(produtoNotaFiscalDTO.getUnidade());
            
            if (unidadeMedidaEnum == null) {
                unidadeMedidaEnum = EnumUnidadeMedida.procurarVariacoes(produtoNotaFiscalDTO.getUnidade());
                
                if (unidadeMedidaEnum == null) {
                    unidadeMedidaEnum = EnumUnidadeMedida.UNIDADE;
                }
            }
            
            // Matches an existing item by description and unit and, when the tax interface exists,
            // by NCM; tipoEstoqueNovoItem is used only when no item matches.
            OperacaoEstoqueDTO itemAquisicao = this.getItemAquisicaoDTO(
                    produtoNotaFiscalDTO.getDescricao(),
                    produtoNotaFiscalDTO.getNCM(),
                    unidadeMedidaEnum.descricao,
                    tipoEstoqueNovoItem,
                    idEmpresa
            );
            
            Grupoestoque grupoEstoque = null;

            // The chosen stock group applies to every product of the invoice.
            if (idGrupoEstoque != null) {
                grupoEstoque = this.dao.encontrar(idGrupoEstoque, Grupoestoque.class);
                itemAquisicao.setIdGrupoestoque(grupoEstoque.getIdGrupoestoque());
                itemAquisicao.setNomeGrupoEstoque(grupoEstoque.getNome());
            }

            itemAquisicao.setNomeItem(produtoNotaFiscalDTO.getDescricao());
            // mediaCusto is filled with the product's total value from the invoice, not a unit
            // cost.
            itemAquisicao.setMediaCusto(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(produtoNotaFiscalDTO.getValorTotal())));

            itemAquisicao.setCodigoProdutoNfe(produtoNotaFiscalDTO.getCodigo());
            
            String quantidadeFormatada;
            BigDecimal quantidadeBigDecimal = new BigDecimal(produtoNotaFiscalDTO.getQuantidade());

            // Unit-count items round fractional quantities up, so 2.3 becomes 3, and keep plain
            // digits; other items use the formatted text.
            if (itemAquisicao.getTipoEstoque().equals(TipoEstoqueEnum.UNITARIO.nome)) {
                quantidadeBigDecimal = quantidadeBigDecimal.setScale(0, RoundingMode.UP);
            }
            
            if (itemAquisicao.getTipoEstoque().equals(TipoEstoqueEnum.UNITARIO.nome)) {
                quantidadeFormatada = quantidadeBigDecimal.toString();
            } else {
                quantidadeFormatada = NumeroUtil.converterNumeroEmTextoFormatado(quantidadeBigDecimal);
            }
            
            // A new item starts from 0,00. For an existing item, the current quantity in the
            // chosen group is read and the purchase is added to it: 5 in stock plus 3 bought gives
            // a final 8.
            if (itemAquisicao.getNovo()) {
                itemAquisicao.setQuantidadeEstoqueInicial("0,00");
                itemAquisicao.setQuantidadeEstoqueFinal(quantidadeFormatada);
            } else {
                Item item = this.dao.encontrar(itemAquisicao.getIdItem(), Item.class);

                String quantidadeInicialFormatada = this.estoqueService.consultarQuantidadeItem(item, grupoEstoque);
                itemAquisicao.setQuantidadeEstoqueInicial(quantidadeInicialFormatada);

                BigDecimal quantidadeAtual = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(quantidadeInicialFormatada));

                itemAquisicao.setQuantidadeEstoqueFinal(NumeroUtil.converterNumeroEmTextoFormatado(quantidadeAtual.add(quantidadeBigDecimal)));
            }
            itemAquisicao.setQuantidadeOperacao(quantidadeFormatada);
            itemAquisicao.setUnidadeMedida(unidadeMedidaEnum.descricao);

            // Missing discount, freight and other-expense values count as "0". Invoice amounts are
            // parsed directly with new BigDecimal, so they must be plain decimal strings.
            BigDecimal valorDesconto = new BigDecimal(verificarValores(produtoNotaFiscalDTO.getDesconto()));
            BigDecimal valorTotalPago = new BigDecimal(produtoNotaFiscalDTO.getValorTotal()).subtract(valorDesconto);
            
            String valorTotalPagoFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorTotalPago, 2, "R$ ", "");

            BigDecimal valorFrete = new BigDecimal(verificarValores(produtoNotaFiscalDTO.getValorFrete()));
            BigDecimal valorDespesasAdicionais = new BigDecimal(verificarValores(produtoNotaFiscalDTO.getValorOutrasDespesas()));
            
            // Freight and other expenses are summed over all products and become the purchase's
            // custoExtra, which operar later spreads over the lines by value.
            valorTotalDespesasAdicionais = valorTotalDespesasAdicionais
                    .add(valorFrete)
                    .add(valorDespesasAdicionais);
            
            valorTotalFinal = valorTotalFinal.add(valorTotalPago);
            
            BigDecimal valorUnitarioPago;
            
            // The unit price is the paid total divided by the possibly rounded-up quantity, at two
            // decimals, HALF_UP. For example, total 100 with discount 10 and quantity 4 gives 90 /
            // 4 = 22.50. The resale price and the unit price get the same value.
            if (valorTotalPago.compareTo(BigDecimal.ZERO) == 0) {
                valorUnitarioPago = BigDecimal.ZERO;
            } else {
                valorUnitarioPago = valorTotalPago.divide(quantidadeBigDecimal, 2, RoundingMode.HALF_UP);
            }
            
            String valorUnitarioPagoFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorUnitarioPago, 2, "R$ ", "");
            
            itemAquisicao.setValorRevenda(valorUnitarioPagoFormatado);
            itemAquisicao.setValorUnitario(valorUnitarioPagoFormatado);
            itemAquisicao.setValorTotal(valorTotalPagoFormatado);
            
            itemAquisicao.setEntrada(true);
            
            itemAquisicao.setNcm(produtoNotaFiscalDTO.getNCM());
            itemAquisicao.setCean(produtoNotaFiscalDTO.getCEAN());
            itemAquisicao.setCeanTrib(produtoNotaFiscalDTO.getCEANTrib());
            itemAquisicao.setCest(produtoNotaFiscalDTO.getCEST());
            itemAquisicao.setCfop(produtoNotaFiscalDTO.getCFOP());

            itemAquisicao.setCsosnICMS(produtoNotaFiscalDTO.getICMS().getCSOSN());
            itemAquisicao.setCstICMS(produtoNotaFiscalDTO.getICMS().getCST());
            itemAquisicao.setCstPIS(produtoNotaFiscalDTO.getPIS().getCST());
            itemAquisicao.setCstCOFINS(produtoNotaFiscalDTO.getCOFINS().getCST());
            itemAquisicao.setIndicadorProducaoEmEscalaRelevante(produtoNotaFiscalDTO.getIndicadorProducaoEmEscalaRelevante());
            itemAquisicao.setCNPJFabricante(produtoNotaFiscalDTO.getCNPJFabricante());

            itemAquisicao.setIdCategoriaTributariaCOFINS(-1);
            itemAquisicao.setIdCategoriaTributariaICMS(-1);
            itemAquisicao.setIdCategoriaTributariaPIS(-1);
            itemAquisicao.setIdCategoriaTributariaCFOP(-1);
            
            itemAquisicao.setIndexNotaFiscal(produtoNotaFiscalDTO.getIndex());

            // Bases and tax values are formatted as money with two decimals; rates get four
            // decimals and no prefix.
            if (!Objects.isNull(produtoNotaFiscalDTO.getICMS())) {
                if (!Objects.isNull(produtoNotaFiscalDTO.getICMS().getValorBaseCalculoICMS())) {
                    BigDecimal baseICMS = new BigDecimal(produtoNotaFiscalDTO.getICMS().getValorBaseCalculoICMS());
                    itemAquisicao.setBaseICMS(NumeroUtil.converterNumeroEmTextoFormatado(baseICMS, 2, "R$ ", ""));
                }

                if (!Objects.isNull(produtoNotaFiscalDTO.getICMS().getValorICMS())) {
                    BigDecimal valorCMS = new BigDecimal(produtoNotaFiscalDTO.getICMS().getValorICMS());
                    itemAquisicao.setValorICMS(NumeroUtil.converterNumeroEmTextoFormatado(valorCMS, 2, "R$ ", ""));
                }
                
                if (!Objects.isNull(produtoNotaFiscalDTO.getICMS().getAliquotaICMS())) {
                    BigDecimal aliCMS = new BigDecimal(produtoNotaFiscalDTO.getICMS().getAliquotaICMS());
                    itemAquisicao.setAliquotaICMS(NumeroUtil.converterNumeroEmTextoFormatado(aliCMS, 4, "", ""));
                }
            }
            
            if (!Objects.isNull(produtoNotaFiscalDTO.getIPI())) {
                itemAquisicao.setCstIPI(produtoNotaFiscalDTO.getIPI().getCST());

                if (!Objects.isNull(produtoNotaFiscalDTO.getIPI().getValorBaseCalculoIPI())) {
                    BigDecimal baseIPI = new BigDecimal(produtoNotaFiscalDTO.getIPI().getValorBaseCalculoIPI());
                    itemAquisicao.setBaseIPI(NumeroUtil.converterNumeroEmTextoFormatado(baseIPI, 2, "R$ ", ""));
                }

                if (!Objects.isNull(produtoNotaFiscalDTO.getIPI().getValorIPI())) {
                    BigDecimal valorIPI = new BigDecimal(produtoNotaFiscalDTO.getIPI().getValorIPI());
                    itemAquisicao.setValorIPI(NumeroUtil.converterNumeroEmTextoFormatado(valorIPI, 2, "R$ ", ""));
                }

                if (!Objects.isNull(produtoNotaFiscalDTO.getIPI().getAliquotaIPI())) {
                    BigDecimal aliIPI = new BigDecimal(produtoNotaFiscalDTO.getIPI().getAliquotaIPI());
                    itemAquisicao.setAliquotaIPI(NumeroUtil.converterNumeroEmTextoFormatado(aliIPI, 4, "", ""));
                }
            }

            listaItemAquisicao.add(itemAquisicao);
        }
        
        // valorTotal is the amount paid for products, and valorFinal adds freight and other
        // expenses, so 90 + 10 gives 100. operar later uses valorFinal minus custoExtra as the
        // base for spreading the extra cost.
        aquisicao.setCustoExtra(NumeroUtil.converterNumeroEmTextoFormatado(valorTotalDespesasAdicionais, 2, "R$ ", ""));
        aquisicao.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(valorTotalFinal, 2, "R$ ", ""));
        aquisicao.setValorFinal(NumeroUtil.converterNumeroEmTextoFormatado(valorTotalFinal.add(valorTotalDespesasAdicionais), 2, "R$ ", ""));
        
        aquisicao.setOperacaoList(listaItemAquisicao);

        // Formatando os dados do fornecedor
        EmitenteNotaFiscalDTO emitente = notaDTO.getEmitente();
        this.preeencherFornecedor(aquisicao, emitente, request);

        Gson gson = new GsonBuilder().create();

        // The DTO is returned as JSON text built by a default Gson.
        return gson.toJson(aquisicao);

    }
    
    /**
     * Looks up the invoice emitter as a supplier by exact CNPJ, among the company's suppliers when
     * the company interface exists, grouping by supplier id. If a supplier is found, only its id
     * and trade name are set. Otherwise the emitter's name, registrations, address and phone are
     * copied and idFornecedor is set to -1, which makes operar create the supplier.
     */
    @Transactional
    private void preeencherFornecedor(AquisicaoDTO aquisicao, EmitenteNotaFiscalDTO emitente, HttpServletRequest request) {
        
        CriteriaDAO<Fornecedor> daoCriteria;
        
        if (empresaEstoqueInterface == null) {
            daoCriteria = this.fabricaCriteria.criarCriteria(Fornecedor.class);
            daoCriteria.join(Fornecedor.class, "pessoa", JoinType.INNER);
        } else {
            daoCriteria = empresaEstoqueInterface.criarCriteriaFornecedor(empresaEstoqueInterface.getIDEmpresa(request));
        }
        
        daoCriteria
                .joinSecundario("pessoa", "pessoajuridica", JoinType.INNER)
                .consultar(Pessoajuridica.class, "pessoajuridica", "cnpj", emitente.getCNPJ())
                .agrupar(Fornecedor.class, "fornecedor", "idPessoa");
        

        FornecedorAquisicaoDTO fornecedorDTO = new FornecedorAquisicaoDTO();
        
        try {
            Fornecedor fornecedor = daoCriteria.fazerLista().get(0);
            
            fornecedorDTO.setIdFornecedor(fornecedor.getIdPessoa());
            fornecedorDTO.setNome(fornecedor.getPessoa().getPessoajuridica().getNomeFantasia());
            
        } catch (IndexOutOfBoundsException e) {
            fornecedorDTO.setCNPJ(emitente.getCNPJ());
            fornecedorDTO.setIE(emitente.getIE());
            fornecedorDTO.setNome(emitente.getRazaoSocial());
            
            fornecedorDTO.setRua(emitente.getRua());
            fornecedorDTO.setEstado(emitente.getEstado());
            fornecedorDTO.setCep(emitente.getCep());
            fornecedorDTO.setCidade(emitente.getCidade());
            fornecedorDTO.setCodigoMunicipio(emitente.getCodigoMunicipio());
            fornecedorDTO.setComplemento(emitente.getComplemento());
            fornecedorDTO.setBairro(emitente.getBairro());
            
            fornecedorDTO.setDdd(emitente.getDdd());
            fornecedorDTO.setTelefone(emitente.getTelefone());

            fornecedorDTO.setIdFornecedor(-1);
        }

        aquisicao.setFornecedor(fornecedorDTO);
    }
    
    /**
     * Treats a missing amount as "0" so that BigDecimal parsing never receives null.
     */
    private String verificarValores(String valor) {
        return valor == null ? "0" : valor;
    }
    
    /**
     * Finds an active item with stock whose name and unit equal the given ones exactly. Without
     * the tax interface the first match is used. With it, the last match whose NCM agrees wins,
     * and if none agrees the product counts as new even when the names are equal. A new product
     * gets idItem -1 and the caller's stock type; a matched one keeps its own type and linked
     * name.
     */
    public OperacaoEstoqueDTO getItemAquisicaoDTO(String nome, String ncm, String unidadeMedida, String tipoEstoque, Integer idEmpresa) {
        OperacaoEstoqueDTO itemAquisicao = new OperacaoEstoqueDTO();
        
        CriteriaDAO<Item> criteriaRecomendados;
        
        if (empresaEstoqueInterface == null) {
            criteriaRecomendados = fabricaCriteria.criarCriteria(Item.class);
        } else {
            criteriaRecomendados = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
        }

        criteriaRecomendados
                .join(Item.class, "estoque", JoinType.INNER)
                .consultar(Item.class, "item", "nome", nome)
                .consultar(Item.class, "item", "ativo", true)
                .consultar(Item.class, "item", "unidadeMedida", unidadeMedida)
                .agrupar(Item.class, "item", "idItem");

        List<Item> listaItem = criteriaRecomendados.fazerLista();
        
        Item item = null;
        
        if (!listaItem.isEmpty()) {
            if (this.impostoEstoqueInterface != null) {
                for (Item i : listaItem) {
                    if (this.impostoEstoqueInterface.ncmIgual(ncm, i, idEmpresa)) {
                        item = i;
                    }
                }
            } else {
                item = listaItem.get(0);
            }
        }

        if (item == null) {
            itemAquisicao.setIdItem(-1);
            itemAquisicao.setNovo(true);
            itemAquisicao.setTipoEstoque(tipoEstoque);
        } else {
            itemAquisicao.setIdItem(item.getIdItem());
            itemAquisicao.setNovo(false);
            itemAquisicao.setTipoEstoque(item.getTipoEstoque());
            itemAquisicao.setNomeItemVinculado(item.getNome());
        }
        return itemAquisicao;
    }
    
    public List<Map> consultarViaNomes(String listaMapa, String ncm, Integer quantidadeDivisao, HttpServletRequest request) {

        List<String> termosConsulta = new ArrayList<>();

        // Splitting on single spaces turns consecutive spaces into empty terms.
        for (String string : listaMapa.split(" ")) {
            termosConsulta.add(string);
        }

        Integer idEmpresa = null;

        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }

        // The recursion starts with an empty result list and a single group holding all words; the
        // ncm parameter is passed along unchanged.
        return this.consultarViaNomes(new ArrayList(), termosConsulta, ncm, 1, idEmpresa);
    }
    
    // Divide os termos em grupos cada vez menores até preencher uma página de resultados
    private List<Map> consultarViaNomes(List<Map> listaMapa, List<String> termosConsulta, String ncm, Integer quantidadeDivisao, Integer idEmpresa) {

        List<String> consulta = new ArrayList<>();

        // Integer division sets the number of words per group. With four words a b c d: division 1
        // gives %a b c d%, division 2 gives %a b% and %c d%, and divisions 3 and 4 give one word
        // per pattern. Division 5 gives 0, which index never equals, so all words end up in the
        // leftover pattern %a b c d% again.
        Integer quantidadePalavras = termosConsulta.size() / quantidadeDivisao;

        // index counts words in the current group starting at 1; when a group closes it is reset
        // to 0 and then immediately incremented back to 1.
        int index = 1;
        String palavra = "";

        for (String string : termosConsulta) {
            palavra += string + " ";

            if (index == quantidadePalavras) {
                palavra = palavra.substring(0, palavra.length() - 1);
                palavra = "%" + palavra + "%";

                consulta.add(palavra);

                palavra = "";
                index = 0;
            }
            
            index += 1;
        }

        // Words left over when the count does not divide evenly form a last, shorter pattern: five
        // words at division 2 give %a b%, %c d% and %e%.
        if (!palavra.equals("")) {
            palavra = palavra.substring(0, palavra.length() - 1);
            palavra = "%" + palavra + "%";

            consulta.add(palavra);
        }

        CriteriaDAO<Item> criteriaRecomendados;

        if (this.empresaEstoqueInterface == null) {
            criteriaRecomendados = fabricaCriteria.criarCriteria(Item.class);
        } else {
            criteriaRecomendados = this.empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
        }

        // Uses the same company scoping and first-page limit as the other item searches. Grouping
        // returns each item once even when it matches several patterns, and nome is renamed to
        // nomeItem.
        criteriaRecomendados
                .join(Item.class, "estoque", JoinType.INNER)
                .consultarOu(Item.class, "item", "nome", consulta)
                .consultar(Item.class, "item", "ativo", true)
                .agrupar(Item.class, "item", "idItem")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina)
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "tipoEstoque", "mediaCusto"})
                .tratamentoEspecialJson("valor", new String[]{"mediaCusto", "quantidade"})
                .aliasSelecao("nome", "nomeItem");

        // One more predicate ORs the name patterns with any NCM predicates from the tax interface,
        // and is added to the query.
        List<Predicate> predicateList = new ArrayList<>();

        for (String string : consulta) {
            predicateList.add(criteriaRecomendados.getExpressaoConsulta(Item.class, "item", "nome", string));
        }

        if (this.impostoEstoqueInterface != null) {
            predicateList.addAll(this.impostoEstoqueInterface.retornarPredicadoNCM(idEmpresa));
        }

        Predicate[] arrayPredicate = new Predicate[predicateList.size()];

        criteriaRecomendados.adicionarPredicado(criteriaRecomendados.getExpressaoOu(predicateList.toArray(arrayPredicate)));

        List<Map> listaTemp = criteriaRecomendados.fazerListaJson();

        // Items already collected by an earlier, coarser pass are skipped by idItem. New ones get
        // their NCM (null without the tax interface) and are appended, so matches on longer
        // phrases come first.
        for (Map map : listaTemp) {
            Integer idItemTemp = (Integer) map.get("idItem");

            Boolean achou = false;

            for (Map map1 : listaMapa) {
                Integer idItem = (Integer) map1.get("idItem");

                if (Objects.equals(idItem, idItemTemp)) {
                    achou = true;
                    break;
                }
            }
            if (!achou) {
                if (this.impostoEstoqueInterface != null) {
                    map.put("ncm", this.impostoEstoqueInterface.retornarNCM(idItemTemp, idEmpresa));
                } else {
                    map.put("ncm", null);
                }
                
                listaMapa.add(map);
            }
        }
        
        // Recurses with one more division while quantidadeDivisao does not exceed the word count
        // and the page is not yet full, so n words are searched at most n + 1 times.
        if (quantidadeDivisao <= termosConsulta.size() && listaMapa.size() < Paginacao.linhasPorPagina) {
            return this.consultarViaNomes(listaMapa, termosConsulta, ncm, quantidadeDivisao + 1, idEmpresa);
        }
        
        return listaMapa;
    }
    
}
