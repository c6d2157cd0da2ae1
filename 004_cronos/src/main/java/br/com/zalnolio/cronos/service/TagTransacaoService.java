/*
 * Manages transaction tags. It creates, lists, shows, updates and deletes them from JSON request
 * bodies, finds or creates a tag by name, and links or unlinks tags and transactions through
 * native SQL on the transacao_has_tagtransacao join table. Reads go through criteria built by
 * FabricaCriteria, entity writes through DAOBase, and the link statements through QueryDAO. When
 * an EmpresaFinanceiroInterface bean exists, the company id taken from the request narrows reads
 * to that company's tags. When a TagTransacaoInterface bean exists, it builds new tags and looks
 * up existing ones in place of the plain constructor and dao.encontrar.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TagTransacaoInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Essa classe implementa os serviços get, edit, remove, insert, get:id para a Tag de Transação.
 */
@Service
public class TagTransacaoService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;
    
    @Autowired
    private LogService log;
    
    @Autowired
    private QueryDAO queryDAO;
    
    /**
     * Its database name prefixes the join table in both native statements.
     */
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;
    
    /**
     * Optional; when absent, tags are built with the no-argument constructor and found by primary
     * key alone.
     */
    @Autowired(required = false)
    private TagTransacaoInterface tagTransacaoInterface;

    /**
     * Optional; when absent, the request-based methods keep idEmpresa null and add no company
     * filter.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaInterface;
    
    /**
     * Serviço LIGAR TAGTRANSACAO_HAS_TRANSACAO.
     *
     * @param transacao Transação.
     * @param listTag Lista de Tag da Transação.
     */
    @Transactional
    public void ligarComTransacao(Transacao transacao, List<Tagtransacao> listTag) {

        // Runs one INSERT per tag, each pairing that tag with the transaction's id, so an empty
        // list writes nothing.
        for (Tagtransacao tag : listTag) {
            StringBuilder sb = new StringBuilder("");
            // The schema name from configuration is concatenated into the SQL text, while both ids
            // are bound as named parameters.
            sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".`transacao_has_tagtransacao` (`transacao_idTransacao`, `tagtransacao_idTagTransacao`) ") 
                    .append("VALUES (:idTransacao, :idTag);");

            Query query = queryDAO.criarNativeQuery(sb.toString());
            query.setParameter("idTag", tag.getIdTagTransacao());
            query.setParameter("idTransacao", transacao.getIdTransacao());

            queryDAO.executarQuery(query);
        }
    }

    /**
     * Serviço DESLIGAR TAGTRANSACAO_HAS_TRANSACAO.
     *
     * @param transacao Transação.
     * @param listTag Lista de Tag da Transação.
     */
    @Transactional
    public void desligarComTransacao(Transacao transacao, List<Tagtransacao> listTag) {

        // Per tag, the DELETE matches one join row on both ids; only the join table is written,
        // not the transaction or tag rows.
        for (Tagtransacao tag : listTag) {
            StringBuilder sb = new StringBuilder("");
            sb.append("DELETE FROM ").append(config.getNomeBanco()).append(".`transacao_has_tagtransacao` ")
            
                    .append("WHERE `transacao_idTransacao` = :idTransacao AND `tagtransacao_idTagTransacao` = :idTag");

            Query query = queryDAO.criarNativeQuery(sb.toString());
            query.setParameter("idTag", tag.getIdTagTransacao());
            query.setParameter("idTransacao", transacao.getIdTransacao());
            
            queryDAO.executarQuery(query);
        }
    }

    /**
     * Serviço DESLIGAR TAGTRANSACAO_HAS_TRANSACAO.
     *
     * @param transacao Transação.
     * @param tag Tag.
     */
    @Transactional
    public void desligarComTransacao(Transacao transacao, Tagtransacao tag) {
        // Wraps the single tag so the list overload issues exactly one DELETE.
        List<Tagtransacao> listTag = new ArrayList<>();
        listTag.add(tag);
        this.desligarComTransacao(transacao, listTag);
    }

    /**
     * Serviço LIGAR TAGTRANSACAO_HAS_TRANSACAO.
     *
     * @param transacao Transação.
     * @param tag Tag.
     */
    @Transactional
    public void ligarComTransacao(Transacao transacao, Tagtransacao tag) {
        // cria uma lista
        List<Tagtransacao> listTag = new ArrayList<>();
        // adiciona na lista a tag
        listTag.add(tag);
        // passa a lista para o método de relacionar cada tag com a transação
        this.ligarComTransacao(transacao, listTag);
    }

    /**
     * Buscar uma Tag na base de dados, se não existir cria e depois retorna.
     *
     * @param nome Nome da Tag.
     * @param idEmpresa ID da empresa.
     * @return Tag.
     */
    @Transactional
    public Tagtransacao getTagTransacao(String nome, Integer idEmpresa) {
        Tagtransacao tag;
        try {
            // Looks tags up by name. With a company id, the inner join on empresaIdPessoa also
            // requires the tag to belong to that company; without one, a tag from any company can
            // match.
            CriteriaDAO<Tagtransacao> daoCriteria = fabricaCriteria.criarCriteria(Tagtransacao.class)
                .consultar(Tagtransacao.class, "tag", "nome", nome)
            ;
            
            if(idEmpresa != null) {
                daoCriteria.join(Tagtransacao.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
            }
            
            // When several tags match, the first one returned is used. When none match, get(0) on
            // the empty list throws IndexOutOfBoundsException, and that is what sends control into
            // the creation branch below.
            tag = daoCriteria.fazerLista().get(0);
        } catch (IndexOutOfBoundsException e) {
            if(tagTransacaoInterface == null) {
                tag = new Tagtransacao();
            } else {
                // The interface receives the possibly null company id and supplies the new
                // instance, which is then named and saved like the plain one.
                tag = tagTransacaoInterface.criarTag(idEmpresa);
            }
            tag.setNome(nome);
            // A new tag starts with an empty, non-null transaction list.
            tag.setTransacaoList(new ArrayList<>());
            dao.salvar(tag);
        }

        return tag;
    }

    /**
     * Serviço POST.
     *
     * @param body Dados.
     * @param request Requisição.
     * @return Mapa.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrarTagTransacao(String body, HttpServletRequest request) {
        Tagtransacao tag;
        // The company id is resolved only when a TagTransacaoInterface exists, since the plain
        // constructor takes none.
        if(tagTransacaoInterface == null) {
            tag = new Tagtransacao();
        } else {
            Integer idEmpresa = null;
            if(empresaInterface != null) {
                idEmpresa = empresaInterface.getIDEmpresa(request);
            }
            tag = tagTransacaoInterface.criarTag(idEmpresa);
        }
        // The JSON body is converted using the prepared instance, and the returned object replaces
        // it before saving.
        tag = conversor.converterObjeto(body, tag, Tagtransacao.class);
        dao.salvar(tag);

        Map mapa = new HashMap<>();
        mapa.put("msg", "Tag cadastrada com sucesso.");
        // The id is read after dao.salvar, so the response carries whatever id the tag holds once
        // saved.
        mapa.put("id", tag.getIdTagTransacao());

        log.registrarCadastro(tag.getNome(), "Tag Transação", request);

        return mapa;
    }

    /**
     * Serviço GET.
     *
     * @param search Input Busca.
     * @param page Número da Página.
     * @param searchExtra Input Busca Extra.
     * @param response Resposta.
     * @param request Requisição.
     * @return Dados JSON.
     */
    public Map consultarTagTransacao(String search, int page, String searchExtra, HttpServletResponse response, HttpServletRequest request) {
        
        Integer idEmpresa = null;
        if(empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        
        /*
        Funcionamento com Critérios
        1- Selecionar apenas as colunas de retorno.
        2- Ordenar os elementos pela coluna.
        */
        CriteriaDAO<Tagtransacao> daoCriteria = fabricaCriteria.criarCriteria(Tagtransacao.class)
                .selecionarElementosRetorno(Tagtransacao.class, "Tagtransacao", new String[] {"idTagTransacao", "nome"})
                .ordenarCrescente(Tagtransacao.class, "Tagtransacao", new String[] { "nome" })
                .consultarDiferente(Tagtransacao.class, "Tagtransacao", "nome", "Transferências")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
                
        // Besides this optional company filter, the chain above always excludes the tag named
        // Transferências and returns only id and name, sorted by name. It returns one page of
        // Paginacao.linhasPorPagina rows starting at Paginacao.offset(page).
        if(idEmpresa != null) {
            daoCriteria.consultar(Tagtransacao.class, "Tagtransacao", "empresaIdPessoa", idEmpresa);
        }
        
        // The request path chooses the filter. A path containing nome searches names with the term
        // wrapped in % wildcards, a path containing id parses the term as an id, and any other
        // path lists every tag. Because nome is tested first, a path containing both filters by
        // name. A non-numeric term on the id path makes Integer.parseInt throw
        // NumberFormatException.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Tagtransacao.class, "Tagtransacao", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Tagtransacao.class, "Tagtransacao", "idTagTransacao", Integer.parseInt(search));
        }
        
        // The same page size given to paginar is passed here again.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    /**
     * Serviço GET:ID.
     *
     * @param id ID.
     * @param response Resposta.
     * @param request Requisição.
     * @return Dados JSON.
     */
    public Map detalhesTagTransacao(Integer id, HttpServletResponse response, HttpServletRequest request) {
        
        Integer idEmpresa = null;
        if(empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        
        // Selects only id and name, for the single tag whose id matches.
        CriteriaDAO<Tagtransacao> daoCriteria = fabricaCriteria.criarCriteria(Tagtransacao.class)
                .selecionarElementosRetorno(Tagtransacao.class, "Tagtransacao", new String[] {"idTagTransacao", "nome"})
                .consultar(Tagtransacao.class, "Tagtransacao", "idTagTransacao", id)
                ;
        
        // With a company id, a tag owned by another company no longer matches, so consultarUm
        // finds no row for it.
        if(idEmpresa != null) {
            daoCriteria.consultar(Tagtransacao.class, "Tagtransacao", "empresaIdPessoa", idEmpresa);
        }
        
        return daoCriteria.consultarUm(response);
    }

    /**
     * Serviço PUT.
     *
     * @param body Dados.
     * @param request Requisição.
     * @return Mapa.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarTagTransacao(String body, HttpServletRequest request) {
        // The body must hold idTagTransacao; org.json's getInt throws JSONException when the key
        // is absent or cannot be read as an int.
        JSONObject obj = new JSONObject(body);
        Tagtransacao tag;
        if(tagTransacaoInterface == null) {
            // Without the interface, the tag is loaded by primary key only, with no company check.
            tag = (Tagtransacao) dao.encontrar(obj.getInt("idTagTransacao"), Tagtransacao.class);
        } else {
            Integer idEmpresa = null;
            if(empresaInterface != null) {
                idEmpresa = empresaInterface.getIDEmpresa(request);
            }
            tag = tagTransacaoInterface.encontrarTag(obj.getInt("idTagTransacao"), idEmpresa);
        }
        
        // The body is converted onto the loaded tag, and the result is what dao.atualizar
        // persists.
        tag = conversor.converterObjeto(body, tag, Tagtransacao.class);
        dao.atualizar(tag);

        Map mapa = new HashMap<>();
        mapa.put("msg", "Tag atualizada com sucesso.");
        
        log.registrarAtualizacao(tag.getNome(), tag.getIdTagTransacao(), "Tag Transação", request);

        return mapa;
    }

    /**
     * Serviço DELETE.
     *
     * @param id ID.
     * @param request Requisição.
     * @param resposta Resposta.
     * @return Mapa.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarTagTransacao(String id, HttpServletRequest request, HttpServletResponse resposta) {
        Map mapa = new HashMap<>();

        Tagtransacao tag;
        if(tagTransacaoInterface == null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id before any lookup
            // happens.
            tag = (Tagtransacao) dao.encontrar(Integer.parseInt(id), Tagtransacao.class);
        } else {
            Integer idEmpresa = null;
            if(empresaInterface != null) {
                idEmpresa = empresaInterface.getIDEmpresa(request);
            }
            tag = tagTransacaoInterface.encontrarTag(Integer.parseInt(id), idEmpresa);
        }

        // Remover o relacionamento de cada transação antes de excluir a tag.
        for (Transacao transacao : new ArrayList<>(tag.getTransacaoList())) {
            // The loop iterates over a copy, because removing elements from the list being
            // iterated would make its iterator throw ConcurrentModificationException.
            tag.getTransacaoList().remove(transacao);
        }

        dao.excluir(tag);

        mapa.put("msg", "Tag excluída com sucesso.");

        return mapa;
    }

    /**
     * Typeahead Tag Transação.
     *
     * @param search Campo digitado para buscar de forma similar.
     * @param page Número da Página.
     * @param response Resposta.
     * @param request Requisição.
     * @return Mapa.
     */
    public Map typeaheadTag(String search, Integer page, HttpServletResponse response, HttpServletRequest request) {
        
        Integer idEmpresa = null;
        if(empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        
        // Names are matched against the typed text with consultarTypeahead, and results come
        // sorted by name in pages of Paginacao.linhasPorPagina rows.
        CriteriaDAO<Tagtransacao> daoCriteria = fabricaCriteria.criarCriteria(Tagtransacao.class)
                .selecionarElementosRetorno(Tagtransacao.class, "Tagtransacao", new String[] { "idTagTransacao", "nome" })
                .consultarTypeahead(Tagtransacao.class, "Tagtransacao", "nome", search)
                .ordenarCrescente(Tagtransacao.class, "Tagtransacao", new String[] { "nome" })
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
                
        // Applies the same optional company narrowing as the other reads; unlike
        // consultarTagTransacao, this query does not exclude the Transferências tag.
        if(idEmpresa != null) {
            daoCriteria.consultar(Tagtransacao.class, "Tagtransacao", "empresaIdPessoa", idEmpresa); 
        }
        
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
        
    }

}
