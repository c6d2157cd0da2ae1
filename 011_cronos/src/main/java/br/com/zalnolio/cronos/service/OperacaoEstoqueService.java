/*
 * Serves the stock-operation screens: lookups for people and stocked items, manual stock
 * adjustments, and listings of past operations with their history lines. Every query is a chain of
 * calls on a CriteriaDAO, and the chain is then turned into a JSON-ready Map. The starting
 * CriteriaDAO comes from the optional company or operation hooks when those beans exist, and from
 * FabricaCriteria otherwise. operar reads a JSON body, creates one Operacaoestoque and hands each
 * item and lot change to EstoqueService.operarEstoque inside a single transaction.
 * detalhesOperacao reuses consultarListaHistoricoEstoque to attach the history lines of one
 * operation.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.VerificacaoEstoqueDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.OperacaoEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
import br.com.zalnolio.cronos.pojo.Historicoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose fields are all injected collaborators, so no per-request data is kept
 * here; each method takes what it needs from its arguments and the request.
 */
@Service
public class OperacaoEstoqueService {
    @Autowired
    private DAOBase dao;
    
    @Autowired
    private FabricaCriteria fabricaCriteria;
    
    @Autowired
    private TokenService tokenService;
    
    @Autowired
    private EstoqueService estoqueService;
    
    @Autowired
    private DataService dataService;
    
    @Autowired
    private JsonConversor conversor;
    
    /**
     * Optional: when no bean implements it the field is null and idEmpresa stays null wherever it
     * is read. The person, item and history queries are then not narrowed by company.
     */
    @Autowired(required = false)
    private EmpresaEstoqueInterface empresaEstoqueInterface;
    
    /**
     * Optional as well. When null, operar uses a plain new Operacaoestoque and the operation
     * listings start from FabricaCriteria. Otherwise both are created for the current company id,
     * which may itself be null.
     */
    @Autowired(required = false)
    private OperacaoEstoqueInterface operacaoEstoqueInterface;
    
    /**
     * Returns one page of people whose individual nome or company nomeFantasia matches the search
     * text wrapped in % wildcards. Both joins are LEFT, so a person with only one of the two
     * records still appears. The nomeFantasia column gets the alias nome, the same name the
     * individual column uses.
     */
    public Map consultarPessoaTypeahead(String search, int page,
            HttpServletRequest request, HttpServletResponse response) {
        CriteriaDAO<Pessoa> daoCriteria;
        if(empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoCriteria = empresaEstoqueInterface.criarCriteriaPessoa(idEmpresa);
        }
        else {
            daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class);
        }
              
        daoCriteria
                .join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
                .join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nomeFantasia", "nome")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
        // The page size passed here is the same one given to paginar above, so the two calls must
        // be changed together.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }
    
    /**
     * Looks up the item within the caller's company when one is known, and returns its stock
     * quantity, optionally for one stock group, together with its lots. A null idGrupoEstoque
     * passes a null group to EstoqueService. The item from getItem is dereferenced for its id, so
     * idItem must resolve to an item.
     */
    public Map consultarQuantidadeItem(Integer idItem, HttpServletRequest request, Integer idGrupoEstoque) {        
        Integer idEmpresa = null;
        if(empresaEstoqueInterface != null) 
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        
        Item item = this.estoqueService.getItem(idItem, idEmpresa);
        Grupoestoque grupo = null;
        if(idGrupoEstoque != null)
            grupo = (Grupoestoque) dao.encontrar(idGrupoEstoque, Grupoestoque.class);
        
        Map mapa = new HashMap();
        mapa.put("quantidade", this.estoqueService.consultarQuantidadeItem(item, grupo));
        mapa.put("lotes", this.estoqueService.consultarLotesItem(item.getIdItem()));
        return mapa;
    }
    
    /**
     * Typeahead over active items by nome, ordered by name with one row per idItem. Stock
     * quantities are formatted with four decimals and mediaCusto as money. The INNER join to
     * estoque leaves out items that have no stock row.
     */
    public Map consultarEstoqueTypeahead(String search, int page,
             HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Item> daoCriteria;
        if(empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoCriteria = empresaEstoqueInterface.criarCriteriaItem(idEmpresa);
        }
        else {
            daoCriteria = fabricaCriteria.criarCriteria(Item.class);            
        }
        
        daoCriteria
                .join(Item.class, "estoque", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida", "tipoEstoque", "mediaCusto"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade", "quantidadeSemLote", "quantidadeLote"})
                .consultar(Item.class, "item", "ativo", true)
                .consultarTypeahead(Item.class, "item", "nome", search)
                .ordenarCrescente(Item.class, "item", new String[]{"nome"})
                .tratamentoEspecialJson("valor4casas", new String[]{"quantidade", "quantidadeSemLote", "quantidadeLote"})
                .tratamentoEspecialJson("dinheiro", new String[]{"mediaCusto"})
                .agrupar(Item.class, "item", "idItem")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
    
    
    /**
     * Applies a batch of absolute stock adjustments as one transaction. Spring rolls back on
     * runtime exceptions by default, so a JSONException or the IllegalArgumentException below
     * undoes the changes of every entry already processed. The client sends final quantities, not
     * deltas; the direction and size of each movement come from comparing them with the stored
     * values.
     */
    @Transactional
    public Map operar(String body, HttpServletRequest request) {
        /*
        estrutura:
        {
            "idDestinatarioRemetente": 1,
            "observacao": "texto",
            "operacaoList": [
                {
                "idItem": 1,
                "entrada": true,
                "quantidadeOperacao": "10,1234",
                "idGrupoestoque": 1,
                "quantidadeEstoqueInicial": "20",
                "quantidadeEstoqueFinalSemLote": "10",
                "lotes": [
                        {
                        "idLote": 1,
                        "estoqueFinalOpercao": "20"
                        },
                        {
                        "idLote": 2,
                        "estoqueFinalOpercao": "10"
                        }
                    ]
                }
            ]
        }
        */
        JSONObject obj = new JSONObject(body);
        Usuario usuario = null;
        try {
            // The user id arrives from the token as text and is parsed as an int. An expired token
            // or an encoding failure is rethrown as IllegalArgumentException, while a non-numeric
            // id surfaces as NumberFormatException.
            usuario = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
        }
        
        Pessoa destinatarioRemetente = null;
        // An absent key and a JSON null both leave the recipient or sender null, and that null is
        // stored on the operation below.
        if(obj.has("idDestinatarioRemetente") && !obj.isNull("idDestinatarioRemetente"))
            destinatarioRemetente = (Pessoa) dao.encontrar(obj.getInt("idDestinatarioRemetente"), Pessoa.class);
        
        Map mapa = new HashMap();
        
        JSONArray listaOperacoes = obj.getJSONArray("operacaoList");
        
        Integer idEmpresa = null;
        if(empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);            
        }
        
        // One Operacaoestoque is passed to every operarEstoque call of this request, for all items
        // and all lots.
        Operacaoestoque operacao;
        if(operacaoEstoqueInterface == null)
             operacao = new Operacaoestoque();
        else
            operacao = operacaoEstoqueInterface.criarOperacaoEstoque(idEmpresa);
        
        // The converter receives the whole body and the instance built above, and its result
        // replaces the reference. The three setters run after it, so date, responsible person and
        // recipient are set here whatever the body holds.
        operacao = (Operacaoestoque)conversor.converterObjeto(body, operacao, Operacaoestoque.class);
        operacao.setDataCadastro(dataService.getDataSistema());
        operacao.setResponsavelidPessoa(usuario.getPessoa());
        operacao.setDestinatarioremetenteidPessoa(destinatarioRemetente);
        
        // Shared across all entries, so the consistency checks of the whole batch accumulate in
        // one list.
        List<VerificacaoEstoqueDTO> listaVerificacaoEstoqueDTO = new ArrayList<>();
        
        for(int i = 0; i < listaOperacoes.length(); i++) {
            JSONObject op = listaOperacoes.getJSONObject(i);
            // The item is resolved inside the company when idEmpresa is set.
            Item item = this.estoqueService.getItem(op.getInt("idItem"), idEmpresa);
            op.getBoolean("entrada");
            
            new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(op.getString("quantidadeOperacao")));
            
            Grupoestoque grupoestoque = null;
            // org.json's isNull is true both for a missing key and for a JSON null, so either way
            // the movement is made without a stock group.
            if(!op.isNull("idGrupoestoque")) {
                grupoestoque = (Grupoestoque) dao.encontrar(op.getInt("idGrupoestoque"), Grupoestoque.class);
            }
            
            BigDecimal estoqueTela = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(op.getString("quantidadeEstoqueInicial")));
            
            // Receives the starting quantity the client displayed. It runs before operarEstoque
            // for this entry, so it sees the stock as stored before this entry's changes.
            this.estoqueService.verificarInconsistenciaEstoque(estoqueTela, item, grupoestoque, listaVerificacaoEstoqueDTO);
            
            BigDecimal quantidadeFinalSemLote = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(op.getString("quantidadeEstoqueFinalSemLote")));
            // Worked case: a stored quantidadeSemLote of 15 and a final value of 10 give
            // entradaSemLote false and an exit of |10 - 15| = 5. A final value of 20 gives an
            // entry of 5. A final value equal to 15 counts as an entry of zero, and operarEstoque
            // is still called.
            boolean entradaSemLote = quantidadeFinalSemLote.compareTo(item.getEstoque().getQuantidadeSemLote()) >= 0; 
            // Both reads of quantidadeSemLote happen while the arguments are built, before
            // operarEstoque runs, so direction and amount use the same stored value. The zero, the
            // 0 and ALTERACAO are passed unchanged for every entry.
            this.estoqueService.operarEstoque(operacao, item, (quantidadeFinalSemLote.subtract(item.getEstoque().getQuantidadeSemLote())).abs(), 
                    BigDecimal.ZERO, entradaSemLote, 0, OperacaoEstoqueEnum.ALTERACAO, grupoestoque, this.dataService.getDataSistema(), request);
            
            // Lots are adjusted after the lot-free part, each against its own remaining quantity.
            // A missing lotes key makes getJSONArray throw, which rolls back the batch.
            JSONArray listaLotes = op.getJSONArray("lotes");
            for(int y = 0; y < listaLotes.length(); y++) {
                JSONObject loteJSON = listaLotes.getJSONObject(y);
                Loteitem lote = (Loteitem) dao.encontrar(loteJSON.getInt("idLote"), Loteitem.class);  
                
                BigDecimal quantidadeFinalLote = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(loteJSON.getString("estoqueFinalOpercao")));
                
                // Same rule as above, applied to lote.getRestante(): a remaining 8 with a final 3
                // is an exit of 5, and a final 12 is an entry of 4. This call uses the overload
                // that also takes the lot.
                boolean entradaLote = quantidadeFinalLote.compareTo(lote.getRestante()) >= 0; 
                this.estoqueService.operarEstoque(operacao, item, (quantidadeFinalLote.subtract(lote.getRestante())).abs(), 
                        BigDecimal.ZERO, entradaLote, 0, OperacaoEstoqueEnum.ALTERACAO, lote, 
                        grupoestoque, this.dataService.getDataSistema(), request);
            }
        }
                
        // Reached only when every entry went through; the map carries just this message.
        mapa.put("msg", "Operações aplicadas com sucesso.");
        return mapa;
    }
    
    
    /**
     * Lists operations newest first, one row per idOperacaoEstoque, with the names and ids of the
     * responsible person and of the recipient or sender. The search text applies only when the
     * request URI names which party to search; otherwise it is ignored.
     */
    public Map consultarOperacoes(String search, int page,
            HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Operacaoestoque> criteriaOperacao;
        if(operacaoEstoqueInterface == null) {
            criteriaOperacao = fabricaCriteria.criarCriteria(Operacaoestoque.class);
        }
        else {
            Integer idEmpresa = null;
            if(empresaEstoqueInterface != null) {
                idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);            
            }
            criteriaOperacao = operacaoEstoqueInterface.criarCriteriaOperacaoEstoque(idEmpresa);
        }
        
        // pessoafisica and pessoajuridica are joined twice, once under each person, so each pair
        // gets its own alias right after its joins. The responsible join is INNER, while the
        // recipient join is LEFT so operations without one still appear. Both name columns of a
        // pair are aliased to one key, either nomeResponsavel or nomeDestinatarioRemetente.
        criteriaOperacao
                .join(Operacaoestoque.class, "responsavelidPessoa", JoinType.INNER)
                .join(Operacaoestoque.class, "destinatarioremetenteidPessoa", JoinType.LEFT)
                .joinSecundario("responsavelidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("responsavelidPessoa", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicaresponsavel")
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicaresponsavel")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaresponsavel", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaresponsavel", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "responsavelidPessoa", new String[]{"idPessoa"})
                    .aliasSelecao("nomeFantasia", "nomeResponsavel")
                    .aliasSelecao("nome", "nomeResponsavel")
                    .aliasSelecao("idPessoa", "idResponsavel")
                
                .joinSecundario("destinatarioremetenteidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("destinatarioremetenteidPessoa", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicadestinatario")
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicadestinatario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicadestinatario", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicadestinatario", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "destinatarioremetenteidPessoa", new String[]{"idPessoa"})
                    .aliasSelecao("nomeFantasia", "nomeDestinatarioRemetente")
                    .aliasSelecao("nome", "nomeDestinatarioRemetente")
                    .aliasSelecao("idPessoa", "idDestinatarioRemetente")
                
                .selecionarElementosRetorno(Operacaoestoque.class, "operacao", new String[]{"idOperacaoEstoque", "observacao", "dataCadastro"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .agrupar(Operacaoestoque.class, "operacao", "idOperacaoEstoque")
                .ordenarDecrescente(Operacaoestoque.class, "operacao", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
         // A URI containing responsavel is checked first and wins even if it also holds
         // destinatarioouremetente. In both branches the search matches either the individual nome
         // or the company nomeFantasia of the chosen party.
         if(request.getRequestURI().contains("responsavel")) {
            criteriaOperacao.
                    consultarUmOuOutro(Pessoafisica.class, "pessoafisicaresponsavel", "nome", "%" + search + "%", 
                            Pessoajuridica.class, "pessoajuridicaresponsavel", "nomeFantasia", "%" + search + "%");
        }
        else if (request.getRequestURI().contains("destinatarioouremetente")) {
            criteriaOperacao
                    .consultarUmOuOutro(Pessoafisica.class, "pessoafisicadestinatario", "nome", "%" + search + "%",
                            Pessoajuridica.class, "pessoajuridicadestinatario", "nomeFantasia", "%" + search + "%");
        }
        
        return criteriaOperacao.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
    
    
    /**
     * Returns a single operation with the same columns as consultarOperacoes, filtered to id. Its
     * history lines are added under operacaoList, with stock group columns when comGrupoEstoque is
     * true.
     */
    public Map detalhesOperacao(Integer id, boolean comGrupoEstoque, HttpServletResponse resposta,
            HttpServletRequest request) {
        CriteriaDAO<Operacaoestoque> criteriaOperacao;
        if(operacaoEstoqueInterface == null) {
            criteriaOperacao = fabricaCriteria.criarCriteria(Operacaoestoque.class);
        }
        else {
            Integer idEmpresa = null;
            if(empresaEstoqueInterface != null) {
                idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);            
            }
            criteriaOperacao = operacaoEstoqueInterface.criarCriteriaOperacaoEstoque(idEmpresa);
        }
        
        criteriaOperacao
                .join(Operacaoestoque.class, "responsavelidPessoa", JoinType.INNER)
                .join(Operacaoestoque.class, "destinatarioremetenteidPessoa", JoinType.LEFT)
                .joinSecundario("responsavelidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("responsavelidPessoa", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicaresponsavel")
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicaresponsavel")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaresponsavel", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaresponsavel", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "responsavelidPessoa", new String[]{"idPessoa"})
                    .aliasSelecao("nomeFantasia", "nomeResponsavel")
                    .aliasSelecao("nome", "nomeResponsavel")
                    .aliasSelecao("idPessoa", "idResponsavel")
                
                .joinSecundario("destinatarioremetenteidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("destinatarioremetenteidPessoa", "pessoajuridica", JoinType.LEFT)
                    .mudarAliasJoin("pessoafisica", "pessoafisicadestinatario")
                    .mudarAliasJoin("pessoajuridica", "pessoajuridicadestinatario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicadestinatario", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicadestinatario", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "destinatarioremetenteidPessoa", new String[]{"idPessoa"})
                    .aliasSelecao("nomeFantasia", "nomeDestinatarioRemetente")
                    .aliasSelecao("nome", "nomeDestinatarioRemetente")
                    .aliasSelecao("idPessoa", "idDestinatarioRemetente")
                    
                .consultar(Operacaoestoque.class, "operacao", "idOperacaoEstoque", id)
                .selecionarElementosRetorno(Operacaoestoque.class, "operacao", new String[]{"idOperacaoEstoque", "observacao", "dataCadastro"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .agrupar(Operacaoestoque.class, "operacao", "idOperacaoEstoque");
        
        // consultarUm yields one row as a Map, which is then changed in place to add the history
        // list.
        Map operacao = criteriaOperacao.consultarUm(resposta);
        
        // History is fetched unpaged, with no group or item filter, and only its searchList entry
        // is kept.
        operacao.put("operacaoList", this.consultarListaHistoricoEstoque("", id, comGrupoEstoque, null, null, resposta, request, 0, false).get("searchList"));
        
        return operacao;
    }
    
    
    /**
     * 
     * Se o id for passado, consultar o histórico com base no id. Se não, consultar todos os históricos
     */
    public Map consultarListaHistoricoEstoque(String search, Integer idOperacao, boolean comGrupoEstoque, 
        Integer idGrupoestoque, Integer idItem, HttpServletResponse resposta, HttpServletRequest request, int page,
            boolean paginado) {
        // Only active items are included, and the item name is compared with the search text
        // wrapped in % wildcards. The item nome is aliased to nomeItem, while the group name
        // further down becomes nomeGrupoEstoque.
        CriteriaDAO<Historicoestoque> daoCriteria = fabricaCriteria.criarCriteria(Historicoestoque.class)
            .join(Historicoestoque.class, "itemidItem", JoinType.INNER)
            .join(Historicoestoque.class, "idOperacaoEstoque", JoinType.LEFT)
                .joinSecundario("itemidItem", "item", JoinType.LEFT)
                    .consultar(Item.class, "item", "ativo", true)
                    .consultar(Item.class, "item", "nome", "%"+search+"%")
            .selecionarElementosRetorno(Operacaoestoque.class, "idOperacaoEstoque", new String[]{"idOperacaoEstoque"})
            .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
            .selecionarElementosRetorno(Historicoestoque.class, "Historicoestoque", 
                    new String[]{"idHistoricoEstoque", "quantidade", "entrada", "dataHistorico", "tipo", "qtdInicial", "qtdFinal"})
                    .aliasSelecao("nome", "nomeItem");
        
        // The company hook returns the criteria to use from here on, so the reference is
        // reassigned rather than relying on in-place changes.
        if(empresaEstoqueInterface != null) {
            Integer idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
            daoCriteria = empresaEstoqueInterface.filtrarCriteriaHistoricoEstoque(daoCriteria, idEmpresa);
        }
        
        if(idOperacao != null)
            daoCriteria.consultar(Historicoestoque.class, "Historicoestoque", "idOperacaoEstoque", idOperacao);
        
        if(idItem != null) {
            daoCriteria.consultar(Item.class, "item", "idItem", idItem);
        }
            
        //caso queira mostrar o Grupo Estoque:
        if(comGrupoEstoque) {
            // These joins are INNER, so with comGrupoEstoque true a history row without a fragment
            // or a group is dropped. The idGrupoestoque filter is applied only inside this branch,
            // because the group alias exists only after these joins.
            daoCriteria.join(Historicoestoque.class, "idFragmentoestoque", JoinType.INNER)
                    .joinSecundario("idFragmentoestoque", "idGrupoestoque", JoinType.INNER)
                    .selecionarElementosRetorno(Grupoestoque.class, "idGrupoestoque", new String[]{"idGrupoestoque", "nome"})
                    .aliasSelecao("nome", "nomeGrupoEstoque");
            
           if(idGrupoestoque != null)
               daoCriteria.consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque", idGrupoestoque);
        }
        
        // Quantities get four decimals and the date a date-time format. Rows come newest first,
        // one per idHistoricoEstoque.
        daoCriteria.tratamentoEspecialJson("valor4casas", new String[]{"quantidade", "qtdInicial", "qtdFinal"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHistorico"})
                .ordenarDecrescente(Historicoestoque.class, "Historicoestoque", new String[]{"dataHistorico"})
                .agrupar(Historicoestoque.class, "Historicoestoque", "idHistoricoEstoque");              
          // With paginado false, no offset or limit is set here and the overload without a page
          // size is used. detalhesOperacao calls this way to get the lines of one operation in a
          // single list.
          if(paginado) daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
            if(paginado)
                return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
            else
                return daoCriteria.fazerListaJson(resposta);
    }
    
    
}
