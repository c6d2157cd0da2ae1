package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.CategoriaTransacaoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service de categoria.
 */
@Service
public class CategoriaTransacaoService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    /**
     * This bean is optional. Without it every idEmpresa below stays null, and the queries and new
     * categories get no company filter.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    /**
     * Also optional. Without it categories are created with new and looked up by id alone, so
     * idEmpresa plays no part in finding them.
     */
    @Autowired(required = false)
    private CategoriaTransacaoInterface categoriaTransacaoInterface;

    @Autowired
    private QueryDAO queryDAO;

    /**
     * Its database name is put in front of the table names in the native SQL of the typeahead
     * query.
     */
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    /**
     * Consulta as categorias para o tpyeahead.
     *
     * @param search Nome a ser buscado.
     * @param tipo Tipo da categoria ("ambas", "despesa" ou "receita").
     * @param page Página.
     * @param request Request.
     * @return Map contendo
     * <p>searchList - Lista resultante da pesquisa</p>
     * <p>resultCount - Quantidade total</p>
     * <p>pages - Quantidade de páginas</p>
     */
    public Map consultarCategoriaTypeahead(String search, String tipo, Integer page, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        //Concatenando texto inicial da condição para colocar a empresa na query se ela existir
        String queryEmpresa = "";
        if (idEmpresa != null) {
            queryEmpresa = " and cat.empresaIdPessoa = :idEmpresa ";
        }

        //Concatenando conditção de busca do campo em que será feito o like
        StringBuilder querySearch = new StringBuilder();
        // search must not be null. Each space-separated word becomes its own like condition, so
        // every word must appear in the name, in any order. For "conta luz" there are two
        // conditions, bound to "%conta%" and "%luz%". Two spaces in a row give an empty word,
        // which binds to "%%".
        String[] searchStringList = search.split(" ");
        if (searchStringList.length > 0) {
            for (int i = 0; i < searchStringList.length; i++) {
                // Every condition ends in " AND " because the fixed condition on the subquery
                // always follows. With no words the WHERE starts straight at that condition.
                querySearch.append("cat.nome like :search").append(i).append(" AND ");
            }
        }
        //Montando a query com join de strings
        StringBuilder count = new StringBuilder("SELECT COUNT(*) ");
        StringBuilder select = new StringBuilder("SELECT cat.idCategoriaTransacao, cat.nome ");
        // The FROM and WHERE part is shared by the select and the count, so both apply the same
        // filters. The subquery leaves out any category that is the parent of another, so only
        // categories without children are offered. Categories of type AMBAS match whatever tipo is
        // asked for.
        StringBuilder sql = new StringBuilder()
                .append("FROM ").append(config.getNomeBanco()).append(".categoriatransacao as cat ")
                .append("WHERE ").append(querySearch).append(" ")
                .append("cat.idCategoriaTransacao not in ( ")
                .append("    SELECT cat1.pai_idCategoriaTransacao ")
                .append("    from ").append(config.getNomeBanco()).append(".categoriatransacao as cat1 ")
                .append("    WHERE cat1.pai_idCategoriaTransacao = cat.idCategoriaTransacao ")
                .append(") AND ( cat.tipo = '")
                .append(EnumFinanceiro.TipoCategoriaTransacao.AMBAS.nome)
                .append("' || cat.tipo = :tipoTransacao ) ")
                .append(queryEmpresa)
                .append(" ");
        // A page of -1 means no paging. ORDER BY and LIMIT go only on the select, never on the
        // count.
        Query querySelect = queryDAO.criarNativeQuery(
                select.append(sql)
                        .append("ORDER BY cat.nome asc")
                        .append(page == -1 ? "" : " LIMIT :offset," + Paginacao.linhasPorPagina)
                        .toString());
        Query queryCount = queryDAO.criarNativeQuery(count.append(sql).toString());
        //Setando os valores dos campos montados
        querySelect.setParameter("tipoTransacao", tipo);
        // offset is bound only when the LIMIT clause that names it was added.
        if (page != -1) {
            querySelect.setParameter("offset", Paginacao.offset(page));
        }
        queryCount.setParameter("tipoTransacao", tipo);
        // This check must match the one that appended queryEmpresa, or a named parameter would be
        // bound without being in the query, or be in the query without being bound.
        if (idEmpresa != null) {
            querySelect.setParameter("idEmpresa", idEmpresa);
            queryCount.setParameter("idEmpresa", idEmpresa);
        }
        if (searchStringList.length > 0) {
            for (int i = 0; i < searchStringList.length; i++) {
                // Select and count must get the same word parameters so that resultCount describes
                // the same set as searchList.
                querySelect.setParameter("search" + i, "%" + searchStringList[i] + "%");
                queryCount.setParameter("search" + i, "%" + searchStringList[i] + "%");
            }
        }

        List<Object[]> listaSelectResults = queryDAO.getResultListQuery(querySelect);
        // The count query returns a single row, read here as a BigInteger.
        List<BigInteger> listaCountResults = queryDAO.getResultListQuery(queryCount);

        //Tratando os resultados da busca da query
        List<Map> searchList = new ArrayList<>();
        for (Object[] result : listaSelectResults) {
            Map cat = new HashMap();
            // Index 0 is the id and index 1 the name, following the column order of the select.
            cat.put("nome", result[1]);
            cat.put("idCategoriaTransacao", result[0]);
            searchList.add(cat);
        }
        //Tratando os resultados da busca da query (Count)
        Integer qtdResultados = listaCountResults.get(0).intValue();

        //Preparando o retorno
        Map mapa = new HashMap();
        if (page != -1) {
            mapa.put("pages", Paginacao.quantidadePaginas(qtdResultados, Paginacao.linhasPorPagina));
        } else {
            // Without paging everything is on one page, even when resultCount is zero.
            mapa.put("pages", 1);
        }
        mapa.put("resultCount", qtdResultados);
        mapa.put("searchList", searchList);

        return mapa;
    }

    /**
     * Retorna uma categoria com nome e o nome de sistema. Se não existir, cria
     * a categoria que for necesária com o tipo AMBAS.
     *
     * @param nomeSistema
     * @param nome
     * @param request
     * @return
     */
    @Transactional
    public Categoriatransacao getCategoriaTransacao(String nomeSistema, String nome, HttpServletRequest request) {

        return getCategoriaTransacao(nomeSistema, nome, EnumFinanceiro.TipoCategoriaTransacao.AMBAS, request);
    }

    /**
     * Retorna uma categoria com nome e o nome de sistema. Se não existir, cria
     * a categoria que for necesária.
     *
     * @param nomeSistema
     * @param nome
     * @param tipo
     * @param request
     * @return
     */
    @Transactional
    public Categoriatransacao getCategoriaTransacao(String nomeSistema, String nome, EnumFinanceiro.TipoCategoriaTransacao tipo, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        return getCategoriaTransacao(nomeSistema, nome, tipo, idEmpresa);
    }

    /**
     * Retorna uma categoria com nome e o nome de sistema. Se não existir, cria
     * a categoria que for necesária.
     *
     * @param nomeSistema
     * @param nome
     * @param tipo
     * @param idEmpresa
     * @return
     */
    @Transactional
    public Categoriatransacao getCategoriaTransacao(String nomeSistema, String nome, EnumFinanceiro.TipoCategoriaTransacao tipo, Integer idEmpresa) {
        Categoriatransacao categoria;
        // The lookup uses nomeSistema only. nome is used only when the category has to be created.
        CriteriaDAO<Categoriatransacao> daoCriteria = fabricaCriteria.criarCriteria(Categoriatransacao.class)
                .consultar(Categoriatransacao.class, "categoria", "nomeSistema", nomeSistema);
        if (idEmpresa != null) {
            daoCriteria.join(Categoriatransacao.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
        }
        // An empty result throws IndexOutOfBoundsException, which is the signal to create the
        // category. If several categories match, the first one is returned.
        try {
            categoria = (Categoriatransacao) daoCriteria.fazerLista().get(0);
        } catch (IndexOutOfBoundsException e) {
            if (categoriaTransacaoInterface == null) {
                categoria = new Categoriatransacao();
            } else {
                categoria = categoriaTransacaoInterface.criarCategoria(idEmpresa);
            }

            categoria.setNome(nome);
            categoria.setNomeSistema(nomeSistema);
            categoria.setTipo(tipo.nome);
            // This can be null. See getProximaOrdem.
            categoria.setOrdem(getProximaOrdem(idEmpresa));
            // Starts with an empty list so that later code reading the transactions of the new
            // category never finds null.
            categoria.setTransacaoList(new ArrayList<>());
            dao.salvar(categoria);
        }
        return categoria;
    }

    /**
     * Cadastra uma nova categoria no sistema.
     *
     * @param body Json da categoria em texto.
     * @param resposta Reposta.
     * @param request Request.
     * @return Map contendo
     * <p>message - Mensagem de retorno</p>
     * <p>id - ID da categoria cadastrada</p>
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(String body, HttpServletResponse resposta, HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Categoriatransacao categoria;
        if (categoriaTransacaoInterface == null) {
            categoria = new Categoriatransacao();
        }else{
            categoria = categoriaTransacaoInterface.criarCategoria(idEmpresa);
        }
        // The JSON body fills the pre-created object. ordem is set afterwards, so any ordem sent
        // by the client is ignored.
        categoria = (Categoriatransacao) conversor.converterObjeto(body, categoria, Categoriatransacao.class);
        categoria.setOrdem(getProximaOrdem(idEmpresa));
        dao.salvar(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria cadastrada com sucesso.");
        mapa.put("id", categoria.getIdCategoriaTransacao());
        log.registrarCadastro(categoria.getNome(), "Categoria Transação", request);
        return mapa;
    }

    /**
     * Retorna a próxima ordena a ser usada.
     *
     * @param idEmpresa.
     * @return
     */
    private Integer getProximaOrdem(Integer idEmpresa) {
        // Returns the highest ordem plus one, reading only the top row. For a highest ordem of 7
        // it returns 8. It returns null when no category exists or when the top row has a null
        // ordem.
        CriteriaDAO<Categoriatransacao> daoCriteriaOrdem = fabricaCriteria.criarCriteria(Categoriatransacao.class)
                .ordenarDecrescente(Categoriatransacao.class, "Categoriatransacao", "ordem")
                .paginar(0, 1);
        if (idEmpresa != null) {
            daoCriteriaOrdem.consultar(Categoriatransacao.class, "Categoriatransacao", "empresaIdPessoa", idEmpresa);
        }
        Integer ordem = null;
        try {
            Categoriatransacao ultimaCategoria = (Categoriatransacao) daoCriteriaOrdem.fazerLista().get(0);
            if (ultimaCategoria.getOrdem() != null) {
                ordem = ultimaCategoria.getOrdem() + 1;
            }
        } catch (IndexOutOfBoundsException e) {
            /* Nenhuma categoria encontrada: a ordem fica nula. */
        }
        return ordem;
    }

    /**
     * Define a ordem das categorias.
     *
     * @param body
     * JSON [
     * {idCategoriaTransacao:1,
     * filhas:[
     * {idCategoriaTransacao:2,
     * idPai:1,
     * filhas:[
     * ...
     * ]}, ...
     * ]},
     * ...
     * ] obs.: a substrutura filhas é percorrida recursivamente, afinal netos
     * de categorias também devem ser informados.
     * @param resposta Resposta.
     * @param request Request.
     * @return Map contendo <p>listaCategorias - Lista com todas as categorias
     * ordenadas</p>
     */
    @Transactional
    public Map definir(String body, HttpServletResponse resposta, HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map mapa = new HashMap();
        JSONArray listaCategoriasJSON = new JSONArray(body);
        List<Categoriatransacao> lista = new ArrayList<>();
        for (int i = 0; i < listaCategoriasJSON.length(); i++) {
            JSONObject categoriaJSON = listaCategoriasJSON.getJSONObject(i);
            // lista.size() numbers the categories in depth-first order across the whole tree. For
            // roots A (children B, C) and D, the orders are A=0, B=1, C=2, D=3.
            lista.addAll(definir(categoriaJSON, lista.size(), idEmpresa));
        }
        // The response is a fresh read of all categories, not the list built above.
        mapa.put("listaCategorias", detalhes(resposta, request));
        log.registrarLogEspecifico("Atualizou as definições das Categorias", "Categoria de Transação", request);
        return mapa;
    }

    /**
     * Opera recursivamente a função "definir".
     *
     * @param categoriaJSON JSON da categoria ("idCategoriaTransacao" deve ser
     * informado obrigatoriamente).
     * @param ordem Ordem da categoria.
     * @param idEmpresa
     * @return Lista com todas as categorias da categoria informada e todos os
     * níveis de suas filhas.
     */
    @Transactional
    private List<Categoriatransacao> definir(JSONObject categoriaJSON, Integer ordem, Integer idEmpresa) {

        List<Categoriatransacao> lista = new ArrayList<>();
        Categoriatransacao categoria;
        if (categoriaTransacaoInterface == null) {
            categoria = (Categoriatransacao) dao.encontrar(categoriaJSON.getInt("idCategoriaTransacao"), Categoriatransacao.class);
        }else{
            categoria = categoriaTransacaoInterface.encontrarCategoria(categoriaJSON.getInt("idCategoriaTransacao"), idEmpresa);
        }
        
        // ordem is set for every category listed in the body. Categories left out of the body keep
        // their old ordem.
        categoria.setOrdem(ordem);

        Integer idPai = null;
        JSONArray filhas;
        // A missing or non-numeric idPai makes getInt throw JSONException, which turns the
        // category into a root.
        try {
            idPai = categoriaJSON.getInt("idPai");
            Categoriatransacao categoriaPai;
            if (categoriaTransacaoInterface == null) {
                categoriaPai = (Categoriatransacao) dao.encontrar(idPai, Categoriatransacao.class);
            }else{
                categoriaPai = categoriaTransacaoInterface.encontrarCategoria(idPai, idEmpresa);
            }
            categoria.setPaiidCategoriaTransacao(categoriaPai);
        } catch (JSONException e) {
            categoria.setPaiidCategoriaTransacao(null);
        }
        dao.atualizar(categoria);
        lista.add(categoria);
        try {
            // A missing filhas array means the category has no children.
            filhas = categoriaJSON.getJSONArray("filhas");
        } catch (JSONException e) {
            filhas = new JSONArray();
        }
        for (int i = 0; i < filhas.length(); i++) {
            // The offset is ordem plus the number of categories already placed under this one.
            // This keeps a child's whole subtree ahead of its next sibling.
            lista.addAll(definir(filhas.getJSONObject(i), ordem + lista.size(), idEmpresa));
        }
        return lista;
    }

    /**
     * Consulta todas as categorias.
     *
     * @param resposta Resposta.
     * @param request Request.
     * @return Lista de categorias (Map contendo
     * <p>idCategoriaTransacao - ID da categoria</p>
     * <p>idPai - ID da categoria pai</p>
     * <p>nome - Nome da categoria</p>
     * <p>nomeSistema - Nome de sistema da categoria</p>
     * <p>cor - Cor da categoria</p>
     * <p>categoria - Nome da categoria</p>
     * <p>tipo - Tipo da categoria ("ambas", "despesa" ou "receita")</p>).
     */
    public List<Map> detalhes(HttpServletResponse resposta, HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        // The LEFT join keeps root categories, which come back with a null idPai. Ascending ordem
        // lists each parent before its children, since definir assigns ordem in that order.
        CriteriaDAO<Categoriatransacao> daoCriteria = fabricaCriteria.criarCriteria(Categoriatransacao.class)
                .join(Categoriatransacao.class, "paiidCategoriaTransacao", JoinType.LEFT)
                .selecionarElementosRetorno(Categoriatransacao.class, "paiidCategoriaTransacao", "idCategoriaTransacao").aliasSelecao("idCategoriaTransacao", "idPai")
                .selecionarElementosRetorno(Categoriatransacao.class, "Categoriatransacao", "idCategoriaTransacao", "nome", "tipo", "nomeSistema", "cor", "categoria")
                .ordenarCrescente(Categoriatransacao.class, "Categoriatransacao", "ordem");
        if (idEmpresa != null) {
            daoCriteria.consultar(Categoriatransacao.class, "Categoriatransacao", "empresaIdPessoa", idEmpresa);
        }

        return daoCriteria.fazerListaJson();
    }

    /**
     * Atualiza os dados de uma categoria.
     *
     * @param body JSON da categoria em texto.
     * @param resposta Resposta.
     * @param request Request.
     * @return Map contendo <p>message - Mensagem de retorno</p>
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Categoriatransacao categoria;
        if (categoriaTransacaoInterface == null) {
            categoria = (Categoriatransacao) dao.encontrar(obj.getInt("idCategoriaTransacao"), Categoriatransacao.class);
        }else{
            categoria = categoriaTransacaoInterface.encontrarCategoria(obj.getInt("idCategoriaTransacao"), idEmpresa);
        }
        
        // These values are read before the conversion because the body can overwrite them.
        Integer ordem = categoria.getOrdem();
        String tipoAnterior = categoria.getTipo();
        String nomeSistema = categoria.getNomeSistema();
        categoria = (Categoriatransacao) conversor.converterObjeto(body, categoria, Categoriatransacao.class);
        // System categories, those with a non-null nomeSistema, keep their tipo. No category may
        // change nomeSistema, and that includes setting it or clearing it. Objects.equals covers
        // the null cases.
        if (categoria.getNomeSistema() != null && !categoria.getTipo().equals(tipoAnterior)) {
            throw new PreCondicaoException("Não é possível alterar o tipo de uma categoria do sistema.");
        } else if (!Objects.equals(nomeSistema, categoria.getNomeSistema())) {
            throw new PreCondicaoException("Não é possível alterar o nome do sistema de uma categoria.");
        }
        // ordem is put back so that an update never reorders categories. Only definir changes the
        // order.
        categoria.setOrdem(ordem);
        dao.atualizar(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria atualizada com sucesso.");
        log.registrarAtualizacao(categoria.getNome(), categoria.getIdCategoriaTransacao(), "Categoria de Transação", request);
        return mapa;
    }

    /**
     * Deleta uma categoria do sistema.
     *
     * @param idSubstituir ID da categoria que as trasações serão passadas.
     * @param id ID da categoria a ser deletada.
     * @param resposta Resposta.
     * @param request Request.
     * @return Map contendo
     * <p>message - Mensagem de retorno</p>
     * <p>excluidos - Lista de todos os IDs de categoria excluídas (Isso é útil,
     * pois ao deletar uma categoria, podem ser excluídas categorias filhas
     * também)</p>
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(int idSubstituir, int id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        
        Categoriatransacao categoriaExcluir;
        Categoriatransacao categoriaSubstituir;
        if (categoriaTransacaoInterface == null) {
            categoriaExcluir = (Categoriatransacao) dao.encontrar(id, Categoriatransacao.class);
            categoriaSubstituir = (Categoriatransacao) dao.encontrar(idSubstituir, Categoriatransacao.class);
        }else{
            categoriaExcluir = categoriaTransacaoInterface.encontrarCategoria(id, idEmpresa);
            categoriaSubstituir = categoriaTransacaoInterface.encontrarCategoria(idSubstituir, idEmpresa);
        }
        
        // The returned list holds every deleted category, descendants included, and the ids are
        // reported in that order.
        List<Categoriatransacao> listaCategoriasExcluidas = deletar(categoriaExcluir, categoriaSubstituir, request);

        List<Integer> listaIDSExcluidos = new ArrayList<>();
        for (Categoriatransacao excluido : listaCategoriasExcluidas) {
            listaIDSExcluidos.add(excluido.getIdCategoriaTransacao());
        }
        mapa.put("excluidos", listaIDSExcluidos);
        mapa.put("message", "Categoria excluída com sucesso.");
        return mapa;
    }

    /**
     * Opera recursivamente a função "deletar".
     *
     * @param categoriaExcluir Categoria a ser excluida.
     * @param categoriaSubstituir Categoria que ficará com as transações.
     * @param request Request.
     * @return Lista das categorias excluídas.
     */
    @Transactional
    private List<Categoriatransacao> deletar(Categoriatransacao categoriaExcluir, Categoriatransacao categoriaSubstituir, HttpServletRequest request) {
        List<Categoriatransacao> listaTransacaoExcluida = new ArrayList<>();

        // This check runs at every level of the recursion, so a system category among the
        // descendants also raises this exception.
        if (categoriaExcluir.getNomeSistema() != null) {
            throw new PreCondicaoException("Não é possível excluir uma categoria do sistema.");
        }

        if (categoriaExcluir.getTransacaoList() != null && !categoriaExcluir.getTransacaoList().isEmpty()) {
            //Acessa a lista para forçar sua inicialização
            categoriaSubstituir.getTransacaoList().size();
            // A null list on the target is replaced before the transactions are added to it.
            categoriaSubstituir.setTransacaoList(categoriaSubstituir.getTransacaoList() != null ? categoriaSubstituir.getTransacaoList() : new ArrayList<>());
            categoriaSubstituir.getTransacaoList().addAll(categoriaExcluir.getTransacaoList());
            // The loop runs over a copy because the original list shrinks inside it. Both sides of
            // the relation are updated: each transaction points to the target, and it moves from
            // one list to the other.
            for (Transacao transacao : new ArrayList<>(categoriaExcluir.getTransacaoList())) {
                transacao.setIdCategoriaTransacao(categoriaSubstituir);
                categoriaExcluir.getTransacaoList().remove(transacao);
            }
        }
        if (categoriaExcluir.getCategoriatransacaoList() != null && !categoriaExcluir.getCategoriatransacaoList().isEmpty()) {
            for (Categoriatransacao categoriatransacao : categoriaExcluir.getCategoriatransacaoList()) {
                // Children are deleted first, and their transactions also go to
                // categoriaSubstituir, not to the parent being deleted.
                listaTransacaoExcluida.addAll(deletar(categoriatransacao, categoriaSubstituir, request));
            }
        }
        dao.excluir(categoriaExcluir);
        // A category is added after its descendants, so the list is in post-order.
        listaTransacaoExcluida.add(categoriaExcluir);
        log.registrarExclusao(categoriaExcluir.getNome(), categoriaExcluir.getIdCategoriaTransacao(), "Categoria de Transação", request);
        return listaTransacaoExcluida;
    }

}
