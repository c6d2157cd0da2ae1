/*
 * Builds one JPA criteria query through chained calls, then runs it to return entities,
 * constructed objects or maps ready for JSON. Roots are created on demand, one per entity class,
 * and joins are found by alias. Every filter, selection, ordering or grouping call therefore
 * resolves its field against the join with the given name when one exists, and otherwise against
 * the root of the given class. Filters collect in listaPredicate and are ANDed at execution.
 * Selections collect in two parallel lists, one of expressions and one of names, and the names
 * become the keys of each result map. fazerLista, the fazerListaJson variants and consultarUm
 * share one executed flag, the JSON paths also call contarResultados, which rewrites the same
 * CriteriaQuery into a count, and registered treatments then rename, format, nickname, substitute
 * and nest the values in each row map.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dao.TipoConsultaData;
import br.com.zalnolio.cronos.dao.TipoOperacaoMatematica;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dao.TipoSelecao;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;
import javax.persistence.criteria.Subquery;
import javax.servlet.http.HttpServletResponse;

/**
 * Each instance holds the mutable state of a single query. Pojo is the result type given as
 * classePrincipal. It is selected as a whole entity by default, or built through its constructor
 * when specific fields are selected.
 */
public class CriteriaJPA<Pojo> implements CriteriaDAO<Pojo> {

    /**
     * Used to round dates to the day, or to the second, by formatting them to text and parsing
     * them back. It also formats dates in the JSON output.
     */
    private DataService dataService;
    private EntityManager manager;
    private CriteriaBuilder criteriaBuilder;
    /**
     * Raw CriteriaQuery whose result type is classePrincipal. Builder calls add roots, joins and
     * subqueries to it, and the execution methods set its where, order by, group by and select
     * clauses.
     */
    private CriteriaQuery query;
    /**
     * The list query created by the last execution method. The JSON variants create it first and
     * only run it after contarResultados has built and run its own count query.
     */
    private TypedQuery<Pojo> typedQuery;
    /**
     * Cursor for montarConsulta's recursion over listaPredicate. It must be 1 before each
     * top-level call, so every execution method sets it back to 1 after building the where clause.
     */
    private int indexPredicate = 1;
    /**
     * Set by fazerLista, by every fazerListaJson overload and by consultarUm. Once it is true, any
     * of them throws, so one instance can produce only one list.
     */
    private boolean executadoLista = false;
    /**
     * Separate guard for contarResultados, so a count can still run after the list methods have
     * set executadoLista.
     */
    private boolean executadoContarResultados = false;

    /**
     * Estas listas devem armazenar todos os roots, joins ou selections
     * utilizados na criteria. Não pode haver root repetido: se já estiver
     * criado um root, resultará nele mesmo.
     */
    private List<Root> listaRoot;
    /**
     * Conditions that are ANDed at execution. An OR group built by consultarUmOuOutro or
     * consultarOu counts as a single entry here.
     */
    private List<Predicate> listaPredicate;
    /**
     * Selected expressions in select order. Index i here matches index i in listaSelecoesString
     * and position i in each Object[] result row.
     */
    private List<Selection> listaSelecoes;
    /**
     * Key names for the selections, in the same order. Names may repeat; converterObjeto decides
     * which value wins.
     */
    private List<String> listaSelecoesString;
    /**
     * Joins looked up by alias through buscarJoin. Only the first join with a given alias can be
     * found, so a repeated alias hides later joins.
     */
    private List<Join> listaJoins;

    /**
     * Expressions for the GROUP BY clause, in the order they were added.
     */
    private List<Expression> listaExpressoesAgrupamento;
    /**
     * Maps a name to its selected expression for aggregates, counts, selecionar and aliasSelecao,
     * so ordering and grouping by name can reuse the same expression. Plain field selections are
     * not put here.
     */
    private Map<String, Expression> mapaSelecoes = new HashMap<>();

    /**
     * Zero-based offset passed to setFirstResult when paginar is true.
     */
    private int primeiroResultado = 0;
    /**
     * Maximum row count passed to setMaxResults when paginar is true.
     */
    private int quantidadeResultados = 0;
    /**
     * Turned on only by paginar(). Without that call, the list methods fetch every row.
     */
    private boolean paginar = false;
    /**
     * Set by any selection call. It makes fazerLista build Pojo from the selections instead of
     * selecting the root, and makes contarResultados turn off row distinct.
     */
    private boolean selecaoEspecifica = false;

    /**
     * Key name to treatment name, read by tratarValorObjeto. One treatment is kept per key, and a
     * later registration for the same key replaces the earlier one.
     */
    private Map mapaTratamentosEspeciais;
    /**
     * Parallel to aliasList: the i-th entry here is a selection name and the i-th entry there is
     * the name it is renamed to.
     */
    private List<String> aliasSelecaoList = new ArrayList<>();
    private List<String> aliasList = new ArrayList<>();
    /**
     * Nested object name mapped to the keys that tratarObjetosSeparados moves into it.
     */
    private Map<String, List<String>> objetosSeparados = new HashMap<>();
    /**
     * Entity class given at construction. The query's result type is created from it.
     */
    private Class classePrincipal;
    /**
     * Mapa que armazena a ParameterExpression como chave, e o valor do
     * parametro como valor
     */
    Map<ParameterExpression, Object> mapaParametrosConsulta = new HashMap<>();
    // É INICIALIZADO NA CRIAÇÃO DA CLASSE
    private List<TratamentoEspecialDTO> tratamentoValorList;
    // É INICIALIZADO NA CRIAÇÃO DA CLASSE
    private List<TratamentoEspecialDTO> tratamentoCampoList;

    /**
     * Orderings in the order they were added, so earlier calls take priority in the ORDER BY.
     */
    List<Order> orderList = new ArrayList<>();

    /**
     * Creates the query with classePrincipal as its result type and distinct off. No root exists
     * yet: the first call that needs a field creates one through buscarRoot. Every collection is
     * reassigned here, including those with initializers, so the state starts empty.
     */
    protected CriteriaJPA(EntityManager manager, Class classePrincipal, DataService dataService) {
        this.manager = manager;
        this.dataService = dataService;
        this.criteriaBuilder = manager.getCriteriaBuilder();
        this.query = this.criteriaBuilder.createQuery(classePrincipal);
        this.query.distinct(false);

        this.listaPredicate = new ArrayList<>();
        this.listaExpressoesAgrupamento = new ArrayList<>();
        this.listaRoot = new ArrayList<>();
        this.listaSelecoes = new ArrayList<>();
        this.listaSelecoesString = new ArrayList<>();
        this.listaJoins = new ArrayList<>();
        this.orderList = new ArrayList<>();
        this.classePrincipal = classePrincipal;
        this.mapaTratamentosEspeciais = new HashMap<>();
        this.mapaParametrosConsulta = new HashMap<>();
        this.aliasSelecaoList = new ArrayList<>();
        this.aliasList = new ArrayList<>();
        this.tratamentoValorList = new ArrayList<>();
        this.tratamentoCampoList = new ArrayList<>();
    }

    /**
     * Adds one condition, resolved on the join aliased nomeClasseAConsultar if there is one,
     * otherwise on the root of classeAConsultar. montarPredicado chooses the comparison from the
     * value. Null gives IS NULL. A String gives LIKE, and the caller supplies any % wildcards, so
     * "ana" matches only that exact text. A Date is compared after rounding it to the day. Numbers
     * and Booleans use equality. Timestamp, java.sql.Date and any other class throw
     * IllegalArgumentException.
     */
    @Override
    public <P> CriteriaJPA consultar(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            predicado = montarPredicado(join, nomeParametro, parametroAConsultar);
        } else {
            predicado = montarPredicado(buscarRoot(classeAConsultar), nomeParametro, parametroAConsultar);
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    /**
     * Adds IS NOT NULL on the field, resolved on the join first and then on the root. No value is
     * involved.
     */
    @Override
    public CriteriaJPA campoNaoNulo(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            predicado = this.criteriaBuilder.isNotNull(join.get(nomeParametro));
        } else {
            predicado = this.criteriaBuilder.isNotNull(buscarRoot(classeAConsultar).get(nomeParametro));
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    /**
     * Adds IS NULL on the field, the same test consultar makes when given a null value.
     */
    @Override
    public CriteriaJPA campoNulo(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            predicado = this.criteriaBuilder.isNull(join.get(nomeParametro));
        } else {
            predicado = this.criteriaBuilder.isNull(buscarRoot(classeAConsultar).get(nomeParametro));
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    /**
     * Negated form of consultar. A String gives NOT LIKE and a Date gives not-equal after rounding
     * to the day. A null value is not turned into a null test: getClass throws
     * NullPointerException. Under SQL rules, <> and NOT LIKE do not match rows whose field is
     * NULL, so those rows drop out too.
     */
    @Override
    public <P> CriteriaJPA consultarDiferente(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            predicado = montarPredicadoNegacao(join, nomeParametro, parametroAConsultar);
        } else {
            predicado = montarPredicadoNegacao(buscarRoot(classeAConsultar), nomeParametro, parametroAConsultar);
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    /**
     * Adds an inclusive BETWEEN. The type is chosen by the exact class of the initial bound, and
     * the final bound is cast to the same type. Mixed types throw ClassCastException, and a null
     * initial bound throws NullPointerException. Date bounds are rounded to the day, so a final
     * bound at 18:00 becomes midnight of that day. Rows later on that day fall outside when the
     * column stores a time; consultarEntreDataHora keeps the time. Timestamp bounds are not
     * Date.class and are rejected here.
     */
    @Override
    public <P> CriteriaJPA consultarEntre(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroInicialAConsultar, P parametroFinalAConsultar) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            if (parametroInicialAConsultar.getClass() == Date.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        this.dataService.converterStringDate(this.dataService.formatarData((Date) parametroInicialAConsultar, "yyyy-MM-dd"), "yyyy-MM-dd"),
                        this.dataService.converterStringDate(this.dataService.formatarData((Date) parametroFinalAConsultar, "yyyy-MM-dd"), "yyyy-MM-dd")
                );
            } else if (parametroInicialAConsultar.getClass() == Boolean.class || parametroInicialAConsultar.getClass() == boolean.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (Boolean) parametroInicialAConsultar, (Boolean) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == String.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (String) parametroInicialAConsultar, (String) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == int.class || parametroInicialAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (Integer) parametroInicialAConsultar, (Integer) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == float.class || parametroInicialAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (Float) parametroInicialAConsultar, (Float) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == double.class || parametroInicialAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (Double) parametroInicialAConsultar, (Double) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == long.class || parametroInicialAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (Long) parametroInicialAConsultar, (Long) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        (BigDecimal) parametroInicialAConsultar, (BigDecimal) parametroFinalAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
            }
            this.listaPredicate.add(predicado);
        } else {
            // The root branch repeats the join branch. buscarRoot creates the root on first use,
            // which adds classeAConsultar to the FROM clause.
            if (parametroInicialAConsultar.getClass() == Date.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        this.dataService.converterStringDate(this.dataService.formatarData((Date) parametroInicialAConsultar, "yyyy-MM-dd"), "yyyy-MM-dd"),
                        this.dataService.converterStringDate(this.dataService.formatarData((Date) parametroFinalAConsultar, "yyyy-MM-dd"), "yyyy-MM-dd")
                );
            } else if (parametroInicialAConsultar.getClass() == Boolean.class || parametroInicialAConsultar.getClass() == boolean.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (Boolean) parametroInicialAConsultar, (Boolean) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == String.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (String) parametroInicialAConsultar, (String) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == int.class || parametroInicialAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (Integer) parametroInicialAConsultar, (Integer) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == float.class || parametroInicialAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (Float) parametroInicialAConsultar, (Float) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == double.class || parametroInicialAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (Double) parametroInicialAConsultar, (Double) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == long.class || parametroInicialAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (Long) parametroInicialAConsultar, (Long) parametroFinalAConsultar);
            } else if (parametroInicialAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        (BigDecimal) parametroInicialAConsultar, (BigDecimal) parametroFinalAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
            }
            this.listaPredicate.add(predicado);
        }
        return this;
    }

    /**
     * Accepts Date and its Timestamp and java.sql.Date subclasses, compared by the exact class of
     * the initial bound. A null initial bound throws NullPointerException before any check.
     */
    @Override
    public CriteriaJPA consultarEntreDataHora(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, Date parametroInicialAConsultar, Date parametroFinalAConsultar) {
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            // Both bounds keep their time to the second. For a value whose class is neither Date,
            // java.sql.Date nor Timestamp, the predicate stays null and is still added to the list.
            if (parametroInicialAConsultar.getClass() == Date.class
                    || parametroInicialAConsultar.getClass() == Timestamp.class
                    || parametroInicialAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.between(buscarJoin(nomeClasseAConsultar).get(nomeParametro),
                        this.dataService.converterStringDate(this.dataService.formatarData(parametroInicialAConsultar, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"),
                        this.dataService.converterStringDate(this.dataService.formatarData(parametroFinalAConsultar, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")
                );
            }

            this.listaPredicate.add(predicado);
        } else {
            // Same type check and rounding as the join branch, applied to the root of
            // classeAConsultar.
            if (parametroInicialAConsultar.getClass() == Date.class
                    || parametroInicialAConsultar.getClass() == Timestamp.class
                    || parametroInicialAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.between(buscarRoot(classeAConsultar).get(nomeParametro),
                        this.dataService.converterStringDate(this.dataService.formatarData(parametroInicialAConsultar, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"),
                        this.dataService.converterStringDate(this.dataService.formatarData(parametroFinalAConsultar, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")
                );
            }

            this.listaPredicate.add(predicado);
        }

        return this;
    }

    /**
     * Each side is resolved on its own, so the two fields may come from different joins or roots.
     * Both use montarPredicado's rules: null gives IS NULL and a String gives LIKE. The OR is
     * stored as one entry, so with another filter C the result is (A OR B) AND C.
     */
    @Override
    public <P, P2> CriteriaJPA consultarUmOuOutro(Class primeiraClasseAConsultar, String nomePrimeiraClasseAConsultar, String nomeParametroPrimeiraClasse,
            P valorParametroPrimeiraClasse, Class segundaClasseAConsultar, String nomeSegundaClasseAConsultar, String nomeParametroSegundaClasse, P2 valorParametroSegundaClasse) {
        Join joinPrimeiraClasse = buscarJoin(nomePrimeiraClasseAConsultar);
        Join joinSegundaClasse = buscarJoin(nomeSegundaClasseAConsultar);
        //// Primeira classe
        Predicate predicadoPrimeiraClasse;
        if (joinPrimeiraClasse != null) {
            predicadoPrimeiraClasse = montarPredicado(joinPrimeiraClasse, nomeParametroPrimeiraClasse, valorParametroPrimeiraClasse);
        } else {
            predicadoPrimeiraClasse = montarPredicado(buscarRoot(primeiraClasseAConsultar), nomeParametroPrimeiraClasse, valorParametroPrimeiraClasse);
        }
        //// Segunda classe
        Predicate predicadoSegundaClasse;
        if (joinSegundaClasse != null) {
            predicadoSegundaClasse = montarPredicado(joinSegundaClasse, nomeParametroSegundaClasse, valorParametroSegundaClasse);
        } else {
            predicadoSegundaClasse = montarPredicado(buscarRoot(segundaClasseAConsultar), nomeParametroSegundaClasse, valorParametroSegundaClasse);
        }
        //// Montar ou
        Predicate predicadoOu = this.criteriaBuilder.or(predicadoPrimeiraClasse, predicadoSegundaClasse);
        this.listaPredicate.add(predicadoOu);
        return this;
    }

    /**
     * Same as the two-way form with a third side, built as or(A, or(B, C)), which matches when any
     * one of the three holds. It is still one entry ANDed with the other filters.
     */
    @Override
    public <P, P2, P3> CriteriaDAO consultarUmOuOutro(Class primeiraClasseAConsultar, String nomePrimeiraClasseAConsultar, String nomeParametroPrimeiraClasse, P valorParametroPrimeiraClasse,
            Class segundaClasseAConsultar, String nomeSegundaClasseAConsultar, String nomeParametroSegundaClasse, P2 valorParametroSegundaClasse,
            Class terceiraClasseAConsultar, String nomeTerceiraClasseAConsultar, String nomeParametroTerceiraClasse, P3 valorParametroTerceiraClasse) {

        Join joinPrimeiraClasse = buscarJoin(nomePrimeiraClasseAConsultar);
        Join joinSegundaClasse = buscarJoin(nomeSegundaClasseAConsultar);
        Join joinTerceiraClasse = buscarJoin(nomeTerceiraClasseAConsultar);
        //// Primeira classe
        Predicate predicadoPrimeiraClasse;
        if (joinPrimeiraClasse != null) {
            predicadoPrimeiraClasse = montarPredicado(joinPrimeiraClasse, nomeParametroPrimeiraClasse, valorParametroPrimeiraClasse);
        } else {
            predicadoPrimeiraClasse = montarPredicado(buscarRoot(primeiraClasseAConsultar), nomeParametroPrimeiraClasse, valorParametroPrimeiraClasse);
        }
        //// Segunda classe
        Predicate predicadoSegundaClasse;
        if (joinSegundaClasse != null) {
            predicadoSegundaClasse = montarPredicado(joinSegundaClasse, nomeParametroSegundaClasse, valorParametroSegundaClasse);
        } else {
            predicadoSegundaClasse = montarPredicado(buscarRoot(segundaClasseAConsultar), nomeParametroSegundaClasse, valorParametroSegundaClasse);
        }
        //// Terceira classe
        Predicate predicadoTerceiraClasse;
        if (joinTerceiraClasse != null) {
            predicadoTerceiraClasse = montarPredicado(joinTerceiraClasse, nomeParametroTerceiraClasse, valorParametroTerceiraClasse);
        } else {
            predicadoTerceiraClasse = montarPredicado(buscarRoot(terceiraClasseAConsultar), nomeParametroTerceiraClasse, valorParametroTerceiraClasse);
        }
        //// Montar ou
        Predicate predicadoOu = this.criteriaBuilder.or(predicadoPrimeiraClasse,
                (this.criteriaBuilder.or(predicadoSegundaClasse, predicadoTerceiraClasse)));
        this.listaPredicate.add(predicadoOu);
        return this;
    }

    /**
     * Keeps rows whose field on the classeReferencia root is NOT IN every value of
     * nomeParametroClasseExclusao across all rows of classeNaoPertence. The subquery has no where
     * clause, so it is not correlated to the outer row. The reference field always comes from a
     * root; join aliases are not consulted. Under SQL rules, if the subquery yields any NULL, NOT
     * IN is never true and no rows remain.
     */
    @Override
    public CriteriaJPA naoPertence(Class classeReferencia, Class classeNaoPertence, String nomeParametroClasseReferencia, String nomeParametroClasseExclusao) {
        //Aqui cria a subquery com o parâmetro classeNaoPertence
        Subquery subQuery = this.query.subquery(classeNaoPertence);
        //É criado o Root da classeNaoPertence, pois sem isso você não consegue buscar o campo  nomeParametroClasseExclusao
        Root rootNaoPertence = subQuery.from(classeNaoPertence);
        //Aqui seleciona somente o campo   nomeParametroClasseExclusao
        subQuery.select(rootNaoPertence.get(nomeParametroClasseExclusao));
        //Aqui refere-se ao pai, uma classe e o campo que irá formar a cláusula where para a subquery
        Predicate predicado = this.criteriaBuilder.not(buscarRoot(classeReferencia).get(nomeParametroClasseReferencia).in(subQuery));
        this.listaPredicate.add(predicado);
        return this;
    }

    /**
     * Seleciona os elementos de retorno a partir do join com o alias
     * nomeClasseLocalizacaoElementos ou, se não houver, do root da classe.
     */
    @Override
    public CriteriaJPA selecionarElementosRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String... elementos) {
        // Each name becomes a Path added at the same index to both selection lists. In the JSON
        // paths the names are the keys of the result maps. In fazerLista the paths become the
        // arguments of a Pojo constructor in this order, so Pojo needs a constructor matching
        // their order and types. Field paths are not put in mapaSelecoes, so
        // ordenarCrescente(String) and agrupar(String) cannot refer to them.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            for (String elemento : elementos) {
                Path path = join.get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
            }
        } else {
            for (String elemento : elementos) {
                Path path = buscarRoot(classeLocalizacaoElementos).get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
            }
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarElementosRetornoData(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String selecaoData, String... elementos) {
        // The codes s_mes, s_ano, s_dia and s_data wrap each field in the database functions
        // month, year, day and date through criteriaBuilder.function, so those functions must
        // exist in the database. An unknown code throws on the first element, before anything is
        // added, and a null code throws NullPointerException. The key stays the raw field name.
        // Selecting the month and the year of one field therefore gives two equal keys, and
        // converterObjeto keeps the first unless it is empty.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            for (String elemento : elementos) {
                Path path = join.get(elemento);
                if (selecaoData.equals("s_mes")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_ano")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_dia")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_data")) {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.listaSelecoes.add(expression);
                } else {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
                this.listaSelecoesString.add(elemento);
            }
        } else {
            for (String elemento : elementos) {
                Path path = buscarRoot(classeLocalizacaoElementos).get(elemento);
                if (selecaoData.equals("s_mes")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_ano")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_dia")) {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.listaSelecoes.add(expression);
                } else if (selecaoData.equals("s_data")) {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.listaSelecoes.add(expression);
                } else {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
                this.listaSelecoesString.add(elemento);
            }
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarElementosRetornoEmObjetoSeparado(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String nomeObjeto, String... elementos) {
        // Selects like selecionarElementosRetorno and also records the names under nomeObjeto.
        // After each row map is built, tratarObjetosSeparados moves those keys into a nested map
        // stored under nomeObjeto. Calling again with the same nomeObjeto replaces the earlier
        // list of names.
        List<String> elementosList = new ArrayList<>();

        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            for (String elemento : elementos) {
                Path path = join.get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
                elementosList.add(elemento);
            }
        } else {
            for (String elemento : elementos) {
                Path path = buscarRoot(classeLocalizacaoElementos).get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
                elementosList.add(elemento);
            }
        }
        this.objetosSeparados.put(nomeObjeto, elementosList);
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarElementosEmObjetoSeparado(String nomeObjeto, String... elementos) {
        // Adds no selection; it only groups names that are selected elsewhere into a nested map. A
        // name that is never selected comes out as null inside the nested map. Arrays.asList gives
        // a fixed-size view of the varargs array.
        this.objetosSeparados.put(nomeObjeto, Arrays.asList(elementos));
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarElementosRetornoEmbedded(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String nomeParametroEmbedded, String... elementos) {
        // The path goes through the embedded attribute, such as endereco.cidade, but only the
        // inner name is used as the key. Equal inner names from two embedded attributes therefore
        // collide in the result map.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            for (String elemento : elementos) {
                Path path = join.get(nomeParametroEmbedded).get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
            }
        } else {
            for (String elemento : elementos) {
                Path path = buscarRoot(classeLocalizacaoElementos).get(nomeParametroEmbedded).get(elemento);
                this.listaSelecoes.add(path);
                this.listaSelecoesString.add(elemento);
            }
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarSomatorioElementoRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento) {
        // SUM of the field. It is registered in mapaSelecoes under the field name, so it can later
        // be ordered or grouped by that name.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.sum(join.get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        } else {
            Expression path = this.criteriaBuilder.sum(buscarRoot(classeLocalizacaoElementos).get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarSomatorioDaOperacaoElementoRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento1, String elemento2, TipoOperacaoMatematica op) {
        // SUM of a per-row operation on two fields. For rows (2,3) and (4,5), MULTIPLICACAO gives
        // 2×3 + 4×5 = 26 and SUBTRACAO gives (2−3) + (4−5) = −2. Under SQL rules, a row where
        // either field is NULL yields NULL for the operation and SUM skips it. The result is keyed
        // and registered under elemento1's name.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = null;
            switch (op) {
                case SOMA:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.sum(join.get(elemento1), join.get(elemento2)));
                    break;
                case MULTIPLICACAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.prod(join.get(elemento1), join.get(elemento2)));
                    break;
                case DIVISAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.quot(join.get(elemento1), join.get(elemento2)));
                    break;
                case SUBTRACAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.diff(join.get(elemento1), join.get(elemento2)));
                    break;
            }
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento1);
            this.mapaSelecoes.put(elemento1, path);
        } else {
            Expression path = null;
            switch (op) {
                case SOMA:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.sum(buscarRoot(classeLocalizacaoElementos).get(elemento1), buscarRoot(classeLocalizacaoElementos).get(elemento2)));
                    break;
                case MULTIPLICACAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.prod(buscarRoot(classeLocalizacaoElementos).get(elemento1), buscarRoot(classeLocalizacaoElementos).get(elemento2)));
                    break;
                case DIVISAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.quot(buscarRoot(classeLocalizacaoElementos).get(elemento1), buscarRoot(classeLocalizacaoElementos).get(elemento2)));
                    break;
                case SUBTRACAO:
                    path = this.criteriaBuilder.sum(this.criteriaBuilder.diff(buscarRoot(classeLocalizacaoElementos).get(elemento1), buscarRoot(classeLocalizacaoElementos).get(elemento2)));
                    break;
            }
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento1);
            this.mapaSelecoes.put(elemento1, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarMaximoElementoRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento) {
        // MAX of the field, keyed and registered under the field name.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.max(join.get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        } else {
            Expression path = this.criteriaBuilder.max(buscarRoot(classeLocalizacaoElementos).get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    // Passe como parâmetro a entidade e o nome do campo do qual você deseja
    // buscar o valor mínimo.
    @Override
    public CriteriaJPA selecionarMinimoElementoRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento) {
        // MIN of the field, keyed and registered under the field name.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.min(join.get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        } else {
            Expression path = this.criteriaBuilder.min(buscarRoot(classeLocalizacaoElementos).get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
            this.mapaSelecoes.put(elemento, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarQuantidadeElementos(Class classeElementos, String nomeClasseElementos) {
        // COUNT over the join or the root as an entity, keyed and registered under
        // nomeClasseElementos. The string given there is the name to use later with ordenar or
        // agrupar by alias.
        Join join = buscarJoin(nomeClasseElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.count(join);
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(nomeClasseElementos);
            this.mapaSelecoes.put(nomeClasseElementos, path);
        } else {
            Expression path = this.criteriaBuilder.count(buscarRoot(classeElementos));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(nomeClasseElementos);
            this.mapaSelecoes.put(nomeClasseElementos, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA selecionarQuantidadeElementosDistintos(Class classeElementos, String nomeClasseElementos) {
        // COUNT DISTINCT over the join or root entity. An entity repeated by a to-many join is
        // counted once, where selecionarQuantidadeElementos would count each repetition.
        Join join = buscarJoin(nomeClasseElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.countDistinct(join);
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(nomeClasseElementos);
            this.mapaSelecoes.put(nomeClasseElementos, path);
        } else {
            Expression path = this.criteriaBuilder.countDistinct(buscarRoot(classeElementos));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(nomeClasseElementos);
            this.mapaSelecoes.put(nomeClasseElementos, path);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaJPA unir(Class primeiraClasseAUnir, Class segundaClasseAUnir, String nomeParametroPrimeiraClasse, String nomeParametroSegundaClasse) {
        // Equates two fields on two roots. buscarRoot puts both classes in FROM, so this joins
        // them through the WHERE clause without needing a mapped association. Without such a
        // condition, two roots form a cartesian product.
        Predicate predicado = this.criteriaBuilder.equal(buscarRoot(primeiraClasseAUnir).get(nomeParametroPrimeiraClasse), buscarRoot(segundaClasseAUnir).get(nomeParametroSegundaClasse));
        this.listaPredicate.add(predicado);
        return this;
    }

    @Override
    public CriteriaJPA join(Class classeReceberJoin, String nomeTabelaAUnir, JoinType tipo) {
        // Joins the mapped attribute nomeTabelaAUnir from the root of classeReceberJoin, and uses
        // the attribute name as the alias. Later calls pass that attribute name as their
        // nomeClasse... argument to reach the join. Joining the same attribute twice gives equal
        // aliases; mudarAliasJoin can rename the first.
        Join join = buscarRoot(classeReceberJoin).join(nomeTabelaAUnir, tipo);
        join.alias(nomeTabelaAUnir);
        this.listaJoins.add(join);
        return this;
    }

    @Override
    public CriteriaJPA joinSecundario(String AliasJoinReceberJoin, String nomeTabelaAUnir, JoinType tipo) {
        // Chains a join from an existing join found by alias. The alias must already be
        // registered; otherwise buscarJoin returns null and the next line throws
        // NullPointerException.
        Join join = buscarJoin(AliasJoinReceberJoin);
        join = join.join(nomeTabelaAUnir, tipo);
        join.alias(nomeTabelaAUnir);
        this.listaJoins.add(join);
        return this;
    }

    /**
     * Este método irá buscar na lista de roots se o root já foi criado ou não.
     * Caso já tenha sido criado, será retornado. Se não, será criado e
     * adicionado a lista.
     *
     * @param classe
     * @return
     */
    private Root buscarRoot(Class classe) {
        /*
         * Aqui você pesquisa todos os rots na lista, se ele encontrar algum
         * root, ele retorna ao achá-lo. Isso é necessário pois senão você
         * criaria um novo root para cada entidade.
         */
        for (Root root : this.listaRoot) {
            // Matches on the exact Java type, so each entity class gets at most one root through
            // this method. A self-join therefore has to go through join() rather than through a
            // second root.
            if (root.getJavaType().equals(classe)) {
                return root;
            }
        }
        /*
         * Se não foi possível encontrar um root, então, será criado um.
         */
        Root novoRoot = this.query.from(classe);
        /*
         * Após isso, o novo root é adicionado a lista de roots.
         */
        this.listaRoot.add(novoRoot);
        // From here on the new root is part of the query's FROM clause, even when the caller only
        // wanted a path from it.
        return novoRoot;
    }

    /**
     * Este método irá pesquisar o Join pelo nome da tabela relacionada ao
     * objeto
     */
    private Join buscarJoin(String nomeTabela) {
        // Linear search by alias, and the first match wins. Every stored join has an alias set by
        // join() or joinSecundario(), so a null or unknown name simply returns null. Callers take
        // that null as the signal to use the root instead.
        for (Join join : this.listaJoins) {
            if (join.getAlias().equals(nomeTabela)) {
                return join;
            }
        }
        return null;
    }

    /**
     * Folds listaPredicate into right-nested ANDs, starting at element 0 with indexPredicate at 1.
     * With p0, p1 and p2: the size 3 is not 1, so the index goes to 2 and the result is and(p0,
     * recurse(p1)). The size 3 is not 2, so the index goes to 3 and that gives and(p1,
     * recurse(p2)). Now the size equals 3, so p2 is returned, for and(p0, and(p1, p2)). With one
     * predicate, p0 is returned unchanged.
     */
    private Predicate montarConsulta(Predicate predicado) {
        if (listaPredicate.size() == indexPredicate) {
            return predicado;
        } else {
            indexPredicate++;
            return this.criteriaBuilder.and(predicado, montarConsulta(listaPredicate.get(indexPredicate - 1)));
        }
    }

    /**
     *
     * @param root
     * @param nomeParametro
     * @param valorParametro
     * @return
     */
    private <P> Predicate montarPredicado(Root root, String nomeParametro, P valorParametro) {
        /*
         * Caso o valor do parâmetro seja nulo, então o comando montado será
         * "isNull"
         */
        if (valorParametro == null) {
            return this.criteriaBuilder.isNull(root.get(nomeParametro));
        }

        // Exact class match, so Timestamp and java.sql.Date instances fall through to the final
        // throw. The date is rounded to the day through yyyy-MM-dd text. If the column stores a
        // time, only values at exactly midnight are equal to it.
        if (valorParametro.getClass() == Date.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro),
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else if (valorParametro.getClass() == String.class) {
            /*
             * O valor do parâmetro não pode ser um vetor.
             */
            return this.criteriaBuilder.like(root.get(nomeParametro), (String) valorParametro);
        } else if (valorParametro.getClass() == int.class || valorParametro.getClass() == Integer.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == float.class || valorParametro.getClass() == Float.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == BigDecimal.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == boolean.class || valorParametro.getClass() == Boolean.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == double.class || valorParametro.getClass() == Double.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == long.class || valorParametro.getClass() == Long.class) {
            return this.criteriaBuilder.equal(root.get(nomeParametro), valorParametro);
        } else {
            // Short, Byte, Character, enums and any other type are rejected here.
            throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
        }
    }

    /**
     *
     * @param root
     * @param nomeParametro
     * @param valorParametro
     * @return
     */
    private <P> Predicate montarPredicadoNegacao(Root root, String nomeParametro, P valorParametro) {
        // No null check: a null value throws NullPointerException at getClass. Strings use NOT
        // LIKE, so % in the value still acts as a wildcard. Dates are rounded to the day before
        // the not-equal test.
        if (valorParametro.getClass() == Date.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro),
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else if (valorParametro.getClass() == String.class) {
            /*
             * O valor do parâmetro não pode ser um vetor.
             */
            return this.criteriaBuilder.notLike(root.get(nomeParametro), (String) valorParametro);
        } else if (valorParametro.getClass() == int.class || valorParametro.getClass() == Integer.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == float.class || valorParametro.getClass() == Float.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == boolean.class || valorParametro.getClass() == Boolean.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == double.class || valorParametro.getClass() == Double.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == long.class || valorParametro.getClass() == Long.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == BigDecimal.class) {
            return this.criteriaBuilder.notEqual(root.get(nomeParametro), valorParametro);
        } else {
            throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
        }
    }

    /**
     * Este método monta o predicado para consultas utilizando JOIN.
     *
     * @param join
     * @param nomeParametro
     * @param valorParametro
     * @return
     */
    private <P> Predicate montarPredicado(Join join, String nomeParametro, P valorParametro) {
        // Same rules as the root overload, applied to a field reached through a join.
        if (valorParametro == null) {
            return this.criteriaBuilder.isNull(join.get(nomeParametro));
        }

        if (valorParametro.getClass() == Date.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro),
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else if (valorParametro.getClass() == String.class) {
            /*
             * O valor do parâmetro não pode ser um vetor.
             */
            return this.criteriaBuilder.like(join.get(nomeParametro), (String) valorParametro);
        } else if (valorParametro.getClass() == int.class || valorParametro.getClass() == Integer.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == float.class || valorParametro.getClass() == Float.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == boolean.class || valorParametro.getClass() == Boolean.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == double.class || valorParametro.getClass() == Double.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == long.class || valorParametro.getClass() == Long.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == BigDecimal.class) {
            return this.criteriaBuilder.equal(join.get(nomeParametro), valorParametro);
        } else {
            throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
        }
    }

    /**
     * Este método cria uma negação para consultas utilizando JOIN.
     *
     * @param join
     * @param nomeParametro
     * @param valorParametro
     * @return
     */
    private <P> Predicate montarPredicadoNegacao(Join join, String nomeParametro, P valorParametro) {
        // Same rules as the root negation, applied to a field reached through a join.
        if (valorParametro.getClass() == Date.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro),
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else if (valorParametro.getClass() == String.class) {
            /*
             * O valor do parâmetro não pode ser um vetor.
             */
            return this.criteriaBuilder.notLike(join.get(nomeParametro), (String) valorParametro);
        } else if (valorParametro.getClass() == int.class || valorParametro.getClass() == Integer.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == float.class || valorParametro.getClass() == Float.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == boolean.class || valorParametro.getClass() == Boolean.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == double.class || valorParametro.getClass() == Double.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == long.class || valorParametro.getClass() == Long.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else if (valorParametro.getClass() == BigDecimal.class) {
            return this.criteriaBuilder.notEqual(join.get(nomeParametro), valorParametro);
        } else {
            throw new IllegalArgumentException("Tipo do parâmetro não suportado.");
        }
    }

    @Override
    public CriteriaDAO mudarAliasJoin(String antigoAliasJoin, String novoAliasJoin) {
        // Afterwards the join is found only by the new alias, and the old alias is free for
        // another join on the same attribute. An unknown old alias makes buscarJoin return null
        // and this line throw NullPointerException.
        buscarJoin(antigoAliasJoin).alias(novoAliasJoin);
        return this;
    }

    @Override
    public CriteriaJPA resultadosDistintos() {
        // Besides removing duplicate rows, the flag is read by contarResultados, which then counts
        // with COUNT DISTINCT.
        this.query.distinct(true);
        return this;
    }

    @Override
    public CriteriaJPA paginar(int primeiroResultado, int quantidadeResultados) {
        // The offset is zero-based: paginar(20, 10) returns rows 21 to 30 of the sorted result.
        // fazerLista and the fazerListaJson overloads apply it; consultarUm and the count query do
        // not. Without an ordering, which rows land on a page is up to the database.
        this.primeiroResultado = primeiroResultado;
        this.quantidadeResultados = quantidadeResultados;
        this.paginar = true;
        return this;
    }

    /**
     * Parâmetros conforme a prioridade de ordenação
     */
    @Override
    public CriteriaJPA ordenarCrescente(Class classeDoParametroAOrdenar, String nomeClasseDoParametroAOrdenar, String... nomeParametroAOrdenar) {
        // Each name adds an ascending Order. Priority follows call order, then array order, so
        // ("nome", "id") sorts by nome and breaks ties by id. The join lookup is repeated for each
        // name and gives the same result each time.
        for (String string : nomeParametroAOrdenar) {
            Join join = buscarJoin(nomeClasseDoParametroAOrdenar);
            if (join != null) {
                orderList.add(this.criteriaBuilder.asc(join.get(string)));
            } else {
                orderList.add(this.criteriaBuilder.asc(buscarRoot(classeDoParametroAOrdenar).get(string)));
            }
        }
        return this;
    }

    /**
     * Exemplo de uso para a nomeClasseDoParametroAOrdenar
     *
     * String sqlComAlias = "SELECT for.id_forma_credito, for.tx_cod, for.dt_agen, for.tx_ativa,
     * for.id_tipo_forma_credito as id1, its.id_tp_forma as id2 FROM forma_credito for
     * INNER JOIN forma_credito_instituicao_item its ON (for.id_forma_credito =
     * its.id_forma_credito) ORDER BY for.tx_cod DESC";
     *
     * Repare que foi utilizado o for e its que são alias para as tabelas
     * forma_credito e forma_credito_instituicao_item, respectivamente, pois
     * dessa forma a consulta sql se tornou válida.
     *
     */
    @Override
    public CriteriaJPA ordenarDecrescente(Class classeDoParametroAOrdenar, String nomeClasseDoParametroAOrdenar, String... nomeParametroAOrdenar) {
        // Descending counterpart of ordenarCrescente, with the same resolution and priority rules.
        for (String string : nomeParametroAOrdenar) {
            Join join = buscarJoin(nomeClasseDoParametroAOrdenar);
            if (join != null) {
                orderList.add(this.criteriaBuilder.desc(join.get(string)));
            } else {
                orderList.add(this.criteriaBuilder.desc(buscarRoot(classeDoParametroAOrdenar).get(string)));
            }
        }
        return this;
    }

    @Override
    public CriteriaDAO ordenar(Class classeDoParametroAOrdenar, String nomeClasseDoParametroAOrdenar, String nomeParametroAOrdenar, TipoOrdenacao tipoOrdenacao) {
        // A null tipoOrdenacao adds no ordering and just returns the builder. The single name is
        // passed on as a one-element varargs array.
        if (tipoOrdenacao != null) {
            if (tipoOrdenacao.equals(TipoOrdenacao.CRESCENTE)) {
                return this.ordenarCrescente(classeDoParametroAOrdenar, nomeClasseDoParametroAOrdenar, nomeParametroAOrdenar);
            } else if (tipoOrdenacao.equals(TipoOrdenacao.DECRESCENTE)) {
                return this.ordenarDecrescente(classeDoParametroAOrdenar, nomeClasseDoParametroAOrdenar, nomeParametroAOrdenar);
            }
        }
        return this;
    }

    @Override
    public CriteriaJPA ordenarCrescente(String alias) {
        // Orders by a registered aggregate, count, selecionar entry or aliasSelecao alias, reusing
        // the exact selected expression. Any other name throws IllegalArgumentException, including
        // plain field selections.
        if (this.mapaSelecoes.containsKey(alias)) {
            this.orderList.add(this.criteriaBuilder.asc(this.mapaSelecoes.get(alias)));
            return this;
        } else {
            throw new IllegalArgumentException("Seleção da data inválida.");
        }
    }

    @Override
    public CriteriaJPA ordenarDecrescente(String alias) {
        // Descending counterpart of ordenarCrescente(String), with the same lookup rules.
        if (this.mapaSelecoes.containsKey(alias)) {
            this.orderList.add(this.criteriaBuilder.desc(this.mapaSelecoes.get(alias)));
            return this;
        } else {
            throw new IllegalArgumentException("Seleção da data inválida.");
        }
    }

    /**
     * Retorna resultados ordenados por data
     *
     * @param classeDoParametroAgrupar name
     * @param nomeClasseDoParametroAgrupar
     * @param nomeParametroAgrupar
     * @param selecaoData
     */
    @Override
    public CriteriaJPA ordenarCrescenteData(Class classeDoParametroAgrupar, String nomeClasseDoParametroAgrupar, String nomeParametroAgrupar, TipoConsultaData selecaoData) {
        // Orders by the month, year or day part of a date field, or by its date part, chosen by
        // the TipoConsultaData enum rather than by string codes. A null selecaoData throws
        // NullPointerException at the switch. Month alone mixes years: month 1 of one year sorts
        // next to month 1 of the next. For chronological order, add ANO first and then MES.
        Join join = buscarJoin(nomeClasseDoParametroAgrupar);
        if (join != null) {
            Path path = join.get(nomeParametroAgrupar);
            switch (selecaoData) {
                case MES: {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case ANO: {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case DIA: {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case DATA: {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
            }
        } else {
            Path path = buscarRoot(classeDoParametroAgrupar).get(nomeParametroAgrupar);
            switch (selecaoData) {
                case MES: {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case ANO: {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case DIA: {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                case DATA: {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.orderList.add(this.criteriaBuilder.asc(expression));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
            }
        }
        return this;
    }

    /**
     * Retorna resultados ordenados por data decrescente
     *
     * @param classeDoParametroAgrupar name
     * @param nomeClasseDoParametroAgrupar
     * @param nomeParametroAgrupar
     * @param selecaoData
     */
    @Override
    public CriteriaJPA ordenarDecrescenteData(Class classeDoParametroAgrupar, String nomeClasseDoParametroAgrupar, String nomeParametroAgrupar, TipoConsultaData selecaoData) {
        // Descending counterpart of ordenarCrescenteData, with the same function mapping and null
        // behaviour.
        Join join = buscarJoin(nomeClasseDoParametroAgrupar);
        if (join != null) {
            Path path = join.get(nomeParametroAgrupar);
            switch (selecaoData) {
                case MES: {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case ANO: {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case DIA: {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case DATA: {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
            }
        } else {
            Path path = buscarRoot(classeDoParametroAgrupar).get(nomeParametroAgrupar);
            switch (selecaoData) {
                case MES: {
                    Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case ANO: {
                    Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case DIA: {
                    Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                case DATA: {
                    Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                    this.orderList.add(this.criteriaBuilder.desc(expression));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Seleção da data inválida.");
                }
            }
        }
        return this;
    }

    @Override
    public CriteriaJPA agrupar(Class classeDoParametroAgrupar, String nomeClasseDoParametroAgrupar, String nomeParametroAgrupar) {
        // Adds a field to GROUP BY. Under SQL rules, each selected column that is not inside an
        // aggregate generally has to be grouped as well.
        Join join = buscarJoin(nomeClasseDoParametroAgrupar);
        if (join != null) {
            this.listaExpressoesAgrupamento.add(join.get(nomeParametroAgrupar));
        } else {
            this.listaExpressoesAgrupamento.add(buscarRoot(classeDoParametroAgrupar).get(nomeParametroAgrupar));
        }
        return this;
    }

    @Override
    public CriteriaJPA agrupar(String alias) {
        // Groups by a registered expression, such as one from selecionar. A name missing from
        // mapaSelecoes throws IllegalArgumentException.
        if (this.mapaSelecoes.containsKey(alias)) {
            this.listaExpressoesAgrupamento.add(this.mapaSelecoes.get(alias));
            return this;
        } else {
            throw new IllegalArgumentException("Não foi possível encontrar na consulta o dado que está tentando agrupar.");
        }
    }

    @Override
    public CriteriaJPA agruparData(Class classeDoParametroAgrupar, String nomeClasseDoParametroAgrupar, String selecaoData, String nomeParametroAgrupar) {
        // Takes the same string codes as selecionarElementosRetornoData. The expression built here
        // is a separate object with the same function and path, which is how a selected month and
        // its grouping line up.
        Join join = buscarJoin(nomeClasseDoParametroAgrupar);
        if (join != null) {
            Path path = join.get(nomeParametroAgrupar);
            if (selecaoData.equals("s_mes")) {
                Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_ano")) {
                Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_dia")) {
                Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_data")) {
                Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else {
                throw new IllegalArgumentException("Seleção da data inválida.");
            }
        } else {
            Path path = buscarRoot(classeDoParametroAgrupar).get(nomeParametroAgrupar);
            if (selecaoData.equals("s_mes")) {
                Expression<Integer> expression = this.criteriaBuilder.function("month", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_ano")) {
                Expression<Integer> expression = this.criteriaBuilder.function("year", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_dia")) {
                Expression<Integer> expression = this.criteriaBuilder.function("day", Integer.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else if (selecaoData.equals("s_data")) {
                Expression<Date> expression = this.criteriaBuilder.function("date", Date.class, path);
                this.listaExpressoesAgrupamento.add(expression);
            } else {
                throw new IllegalArgumentException("Seleção da data inválida.");
            }
        }
        return this;
    }

    /**
     * Este método deve ser executado após todas as configurações da consulta
     * serem definidas, como ordenar e agrupar, pois ao chamá-lo, a query será
     * montada e nenhuma configuração posterior terá validade. Caso seja
     * chamado novamente, uma exception será lançada.
     *
     * @return
     */
    @Override
    public List<Pojo> fazerLista() {

        // The guard shares executadoLista with the JSON methods and consultarUm, so after any of
        // them this throws. contarResultados keeps its own flag and can still run afterwards.
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerLista()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            // Builds a single AND chain starting from the first predicate. This relies on
            // indexPredicate being 1 at this point.
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        // Set back to 1 so that a later contarResultados, or any other call to montarConsulta,
        // rebuilds the full chain from the start.
        this.indexPredicate = 1;

        if (this.selecaoEspecifica) {
            // construct needs a Pojo constructor whose parameters match listaSelecoes in order and
            // type; otherwise the provider rejects the query.
            this.query.select(this.criteriaBuilder.construct(this.query.getResultType(),
                    this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));
        } else {
            // Selects the root of the result type, and creates it here if no earlier call has done
            // so.
            this.query.select(buscarRoot(this.query.getResultType()));
        }

        typedQuery = this.manager.createQuery(this.query);

        if (this.paginar) {
            // setFirstResult and setMaxResults apply only to this list query, not to the count.
            this.typedQuery.setFirstResult(this.primeiroResultado).setMaxResults(this.quantidadeResultados);
        }
        this.executadoLista = true;
        return this.typedQuery.getResultList();
    }

    /**
     * Retorna a quantidade de linhas que a consulta no banco de dados retornou.
     *
     * @return
     */
    @Override
    public Long contarResultados() {
        // Not guarded by executadoLista, so it can follow fazerLista on the same instance. It
        // rewrites the shared query and takes the where clause from listaPredicate again.
        if (this.executadoContarResultados) {
            throw new IllegalArgumentException("O método 'contarResultados()' da criteria não pode ser executado mais de uma vez.");
        }
        boolean distinto = this.query.isDistinct();

        if (!this.orderList.isEmpty()) {
            // Replaces the ordering with an empty list, since the count query has no use for it.
            this.query.orderBy(new ArrayList<Order>());
        }

        // Rebuilds the where clause from listaPredicate, which needs indexPredicate at 1. It is
        // reset again just below for any later call.
        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        if (this.selecaoEspecifica) {
            this.query.select(this.criteriaBuilder.construct(this.query.getResultType(),
                    this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));
            // For the count, row distinct is turned off when specific selections were made; a
            // distinct query is still counted with count distinct below.
            this.query.distinct(false);
        } else {
            this.query.select(buscarRoot(this.query.getResultType()));
        }
        // Counts the first root created, whichever class that was. With no root at all, get(0)
        // throws IndexOutOfBoundsException.
        this.query.select(distinto ? this.criteriaBuilder.countDistinct(this.listaRoot.get(0)) : this.criteriaBuilder.count(this.listaRoot.get(0)));
        TypedQuery<Long> typedQueryContarResultados = this.manager.createQuery(this.query);
        /*
         * Para contar o número de elementos, vale evidenciar que:
         *
         * listaResultadosPesquisa.size(); = Quantidade de linhas da
         * SELECT listaResultadosPesquisa.get(0) = Quantidade de resultados
         */
        List<Long> listaResultadosPesquisa = typedQueryContarResultados.getResultList();
        // Without grouping the count query returns one row holding the count. With grouping it
        // returns one count per group.
        long quantidadeResultadosPesquisa = listaResultadosPesquisa.size();

        // For a grouped query the number of groups is returned. Grouping by year over three years
        // gives 3 rows and returns 3, whatever each group's count is.
        if (this.listaExpressoesAgrupamento.size() > 0) {
            return quantidadeResultadosPesquisa;
        } else {
            // An empty result returns 0 without setting executadoContarResultados. The flag is set
            // only in the branch below, so the grouped and empty paths can run again.
            if (quantidadeResultadosPesquisa == 0) {
                return Long.parseLong("0");
            } else {
                this.executadoContarResultados = true;
                return (listaResultadosPesquisa.get(0));
            }
        }
    }

    @Override
    public List<Pojo> executarTypedQuery(TypedQuery typedQuery) {
        // Runs whatever query it receives; none of this builder's state is applied.
        return typedQuery.getResultList();
    }

    @Override
    public TypedQuery<Pojo> criarTypedQuery(String consulta, Class classe) {
        // Creates a JPQL query from text through the same EntityManager, independent of the
        // criteria built here.
        return this.manager.createQuery(consulta, classe);
    }

    @Override
    public <P> CriteriaDAO consultarMaiorQue(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        // Strict greater-than. It accepts numbers and Date, including Timestamp and java.sql.Date,
        // and uses the value as given: unlike consultar, dates are not rounded to the day. Strings
        // and Booleans throw IllegalArgumentException, and a null value throws
        // NullPointerException at getClass.
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.greaterThan(join.get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        } else {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.greaterThan(buscarRoot(classeAConsultar).get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    @Override
    public <P> CriteriaDAO consultarMaiorQueOuIgual(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        // Same accepted types and null behaviour as consultarMaiorQue, using
        // greater-than-or-equal.
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(join.get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        } else {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.greaterThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    @Override
    public <P> CriteriaDAO consultarMenorQue(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        // Same accepted types and null behaviour as consultarMaiorQue, using strict less-than.
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.lessThan(join.get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        } else {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.lessThan(buscarRoot(classeAConsultar).get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    @Override
    public <P> CriteriaDAO consultarMenorQueOuIgual(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        // Same accepted types and null behaviour as consultarMaiorQue, using less-than-or-equal.
        Predicate predicado = null;
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(join.get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        } else {
            if (parametroAConsultar.getClass() == float.class || parametroAConsultar.getClass() == Float.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Float) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == BigDecimal.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (BigDecimal) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == int.class || parametroAConsultar.getClass() == Integer.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Integer) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == double.class || parametroAConsultar.getClass() == Double.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Double) parametroAConsultar);
            } else if (parametroAConsultar.getClass() == long.class || parametroAConsultar.getClass() == Long.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Long) parametroAConsultar);
            } // parametroAConsultar deve ser do tipo Date, Timestamp ou
            // java.sql.Date
            else if (parametroAConsultar.getClass() == Date.class
                    || parametroAConsultar.getClass() == Timestamp.class
                    || parametroAConsultar.getClass() == java.sql.Date.class) {
                predicado = this.criteriaBuilder.lessThanOrEqualTo(buscarRoot(classeAConsultar).get(nomeParametro), (Date) parametroAConsultar);
            } else {
                throw new IllegalArgumentException("Tipo do parâmetro não suportado");
            }
        }
        this.listaPredicate.add(predicado);
        return this;
    }

    @Override
    public <P, P2> CriteriaDAO consultarOu(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametroClasse, List<P> parametros) {
        // An empty list adds nothing, so the field is not filtered at all rather than matching no
        // rows. One value adds its predicate directly. More values are ORed left to right: [a, b,
        // c] gives or(or(a, b), c). Each value goes through montarPredicado, so a null element
        // gives IS NULL and a string gives LIKE.
        if (!parametros.isEmpty()) {
            List<Predicate> lista = new ArrayList<>();
            Join joinPrimeiraClasse = buscarJoin(nomeClasseAConsultar);
            for (P param : parametros) {
                if (joinPrimeiraClasse != null) {
                    lista.add(montarPredicado(joinPrimeiraClasse, nomeParametroClasse, param));
                } else {
                    lista.add(montarPredicado(buscarRoot(classeAConsultar), nomeParametroClasse, param));
                }
            }
            if (lista.size() == 1) {
                this.listaPredicate.add(lista.get(0));
            } else {
                Predicate predicadoOu = this.criteriaBuilder.or(lista.get(0), lista.get(1));
                for (int i = 2; i < lista.size(); i++) {
                    predicadoOu = this.criteriaBuilder.or(predicadoOu, lista.get(i));
                }
                this.listaPredicate.add(predicadoOu);
            }
        }
        return this;
    }

    @Override
    public CriteriaDAO selecionarMediaElementoRetorno(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento) {

        // AVG of the field. It is not put in mapaSelecoes, so it cannot be ordered or grouped by
        // name.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.avg(join.get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
        } else {
            Expression path = this.criteriaBuilder.avg(buscarRoot(classeLocalizacaoElementos).get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public CriteriaDAO selecionarTamanhoElemento(Class classeLocalizacaoElementos, String nomeClasseLocalizacaoElementos, String elemento) {
        // COUNT of a field, which under SQL rules counts only its non-null values. It is not put
        // in mapaSelecoes.
        Join join = buscarJoin(nomeClasseLocalizacaoElementos);
        if (join != null) {
            Expression path = this.criteriaBuilder.count(join.get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
        } else {
            Expression path = this.criteriaBuilder.count(buscarRoot(classeLocalizacaoElementos).get(elemento));
            this.listaSelecoes.add(path);
            this.listaSelecoesString.add(elemento);
        }
        this.selecaoEspecifica = true;
        return this;
    }

    @Override
    public Map fazerListaJson(int quatidadeResultadosPagina, HttpServletResponse response) {
        // Selects an array of listaSelecoes whatever selecaoEspecifica says, so each row is an
        // Object[] of values, or a bare value when there is one selection. The count runs first
        // and decides whether the list query runs at all. The returned map carries resultCount,
        // pages and searchList.
        Map mapa = new HashMap();
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerListaTabela()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        // The array's order is listaSelecoes' order, which converterObjeto pairs with
        // listaSelecoesString by index.
        this.query.select(this.criteriaBuilder.array(this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));

        // The list query is created here, before contarResultados rewrites the shared
        // CriteriaQuery's ordering, distinct flag and selection.
        typedQuery = this.manager.createQuery(this.query);

        if (this.paginar) {
            this.typedQuery.setFirstResult(this.primeiroResultado).setMaxResults(this.quantidadeResultados);
        }
        this.executadoLista = true;
        // Uses contarResultados, which ignores pagination, so resultCount is the total rather than
        // the page size. With grouping, it is the number of groups.
        int qtdResultados = contarResultados().intValue();
        mapa.put("resultCount", qtdResultados);
        // pages is computed by Paginacao from the total and the page size passed in.
        mapa.put("pages", Paginacao.quantidadePaginas(qtdResultados, quatidadeResultadosPagina));
        // With a zero count, the list query never runs. The response gets status 204 and
        // searchList is an empty list.
        if (qtdResultados > 0) {
            mapa.put("searchList", converterRespostaEmLista(this.typedQuery.getResultList(), this.listaSelecoes.size()));
        } else {
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            mapa.put("searchList", new ArrayList<>());
        }
        return mapa;
    }

    @Override
    public Map fazerListaJson(int quatidadeResultadosPagina) {
        // Same flow as the overload taking a response, without touching any HTTP status.
        Map mapa = new HashMap();
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerListaTabela()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        this.query.select(this.criteriaBuilder.array(this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));

        typedQuery = this.manager.createQuery(this.query);

        if (this.paginar) {
            this.typedQuery.setFirstResult(this.primeiroResultado).setMaxResults(this.quantidadeResultados);
        }
        this.executadoLista = true;
        int qtdResultados = contarResultados().intValue();
        mapa.put("resultCount", qtdResultados);
        mapa.put("pages", Paginacao.quantidadePaginas(qtdResultados, quatidadeResultadosPagina));
        if (qtdResultados > 0) {
            mapa.put("searchList", converterRespostaEmLista(this.typedQuery.getResultList(), this.listaSelecoes.size()));
        } else {
            mapa.put("searchList", new ArrayList<>());
        }
        return mapa;
    }

    @Override
    public Map fazerListaJson(HttpServletResponse response) {
        // Returns only searchList, with no resultCount or pages. The count still runs, because it
        // decides between running the list query and sending status 204.
        Map mapa = new HashMap();
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerListaTabela()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        this.query.select(this.criteriaBuilder.array(this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));

        typedQuery = this.manager.createQuery(this.query);

        if (this.paginar) {
            this.typedQuery.setFirstResult(this.primeiroResultado).setMaxResults(this.quantidadeResultados);
        }
        this.executadoLista = true;
        int qtdResultados = contarResultados().intValue();
        if (qtdResultados > 0) {
            mapa.put("searchList", converterRespostaEmLista(this.typedQuery.getResultList(), this.listaSelecoes.size()));
        } else {
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            mapa.put("searchList", new ArrayList<>());
        }
        return mapa;
    }

    @Override
    public List<Map> fazerListaJson() {
        // No count query runs here. The converted rows are returned directly, with pagination
        // applied if it was set. The local map is not used.
        Map mapa = new HashMap();
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerListaTabela()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        this.query.select(this.criteriaBuilder.array(this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));

        typedQuery = this.manager.createQuery(this.query);

        if (this.paginar) {
            this.typedQuery.setFirstResult(this.primeiroResultado).setMaxResults(this.quantidadeResultados);
        }
        this.executadoLista = true;
        return converterRespostaEmLista(this.typedQuery.getResultList(), this.listaSelecoes.size());
    }

    @Override
    public Map consultarUm(HttpServletResponse response) {
        // Pagination is not applied here: every matching row is fetched and converted, and only
        // the first row map is returned. With a zero count, the status is set to 204 and an empty
        // map is returned.
        Map mapa = new HashMap();
        if (this.executadoLista) {
            throw new IllegalArgumentException("O método 'fazerListaTabela()' da criteria não pode ser executado mais de uma vez.");
        }

        if (!this.orderList.isEmpty()) {
            this.query.orderBy(this.orderList);
        }

        if (!this.listaPredicate.isEmpty()) {
            Expression expressao = (Expression) montarConsulta(this.listaPredicate.get(0));
            this.query.where(expressao);
        }

        if (this.listaExpressoesAgrupamento.size() > 0) {
            this.query.groupBy(this.listaExpressoesAgrupamento);
        }
        this.indexPredicate = 1;

        this.query.select(this.criteriaBuilder.array(this.listaSelecoes.toArray(new Selection[this.listaSelecoes.size()])));

        typedQuery = this.manager.createQuery(this.query);

        this.executadoLista = true;
        int qtdResultados = contarResultados().intValue();
        if (qtdResultados > 0) {
            // The whole result list is converted before get(0) picks the first row.
            return converterRespostaEmLista(this.typedQuery.getResultList(), this.listaSelecoes.size()).get(0);
        } else {
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        }
        return mapa;
    }

    @Override
    public CriteriaDAO aliasSelecao(String selecao, String alias) {
        // Pairs are used up in order within each row. With two selections named valor,
        // aliasSelecao("valor", "a") followed by aliasSelecao("valor", "b") makes the first key a
        // and the second b.
        this.aliasSelecaoList.add(selecao);
        this.aliasList.add(alias);
        // Copies the expression so the alias also works with ordenarCrescente(String) and
        // agrupar(String). If selecao is not in mapaSelecoes, the alias is stored with a null
        // value.
        this.mapaSelecoes.put(alias, this.mapaSelecoes.get(selecao));
        return this;
    }

    @Override
    public CriteriaJPA tratamentoEspecialJson(String tratamento, String... elementos) {
        // Keys are matched against the final names after any aliasSelecao rename, because
        // converterObjeto renames before calling tratarValorObjeto. Register the treatment under
        // the alias.
        for (String elemento : elementos) {
            this.mapaTratamentosEspeciais.put(elemento, tratamento);
        }
        return this;
    }

    @Override
    public CriteriaDAO tratamentoEspecialSubstituirCampoJson(String valor, String campoASubstituir, String campoUsadoParaSubstituir) {
        // For each row, when field campoUsadoParaSubstituir holds valor, its value is replaced by
        // the row's value of campoASubstituir. With ("1", "nomeA", "tipo") and row {tipo: 1,
        // nomeA: "x"}, tipo becomes "x". Repeat calls for the same field add more value pairs to
        // its existing entry.
        int index = this.tratamentoCampoList.indexOf(new TratamentoEspecialDTO(campoUsadoParaSubstituir, null));
        if (index == -1) {
            Map<String, String> possibilidades = new HashMap<>();
            possibilidades.put(valor, campoASubstituir);
            this.tratamentoCampoList.add(new TratamentoEspecialDTO(campoUsadoParaSubstituir, possibilidades));
        } else {
            TratamentoEspecialDTO tratamento = this.tratamentoCampoList.get(index);
            tratamento.getPossibilidadeList().put(valor, campoASubstituir);
            this.tratamentoCampoList.set(index, tratamento);
        }
        return this;
    }

    @Override
    public CriteriaDAO tratamentoEspecialApelidoJson(String valor, String apelido, String... elementos) {
        for (String elemento : elementos) {
            // For each element, a raw value whose text equals valor is shown as apelido instead.
            // With ("true", "Ativo", "situacao"), a Boolean true becomes "Ativo". A valor of ""
            // matches null values.
            int index = this.tratamentoValorList.indexOf(new TratamentoEspecialDTO(elemento, null));
            if (index == -1) {
                Map<String, String> possibilidades = new HashMap<>();
                possibilidades.put(valor, apelido);
                this.tratamentoValorList.add(new TratamentoEspecialDTO(elemento, possibilidades));
            } else {
                TratamentoEspecialDTO tratamento = this.tratamentoValorList.get(index);
                tratamento.getPossibilidadeList().put(valor, apelido);
                this.tratamentoValorList.set(index, tratamento);
            }
        }
        return this;
    }

    /**
     * With one selection, each row is taken as the bare value and wrapped in a one-element array.
     * Otherwise each row is cast to Object[]. Every row then becomes a map keyed by selection
     * names.
     */
    public List<Map> converterRespostaEmLista(List<Pojo> objetos, int qtdSelecao) {
        List<Map> listaResposta = new ArrayList<>();
        objetos.forEach(pojo -> {
            if (qtdSelecao == 1) {
                listaResposta.add(converterObjeto(new Object[]{pojo}));
            } else {
                listaResposta.add(converterObjeto((Object[]) pojo));
            }
        });
        // Runs after every row map is complete, so formatting, nicknames and nesting have already
        // happened. Values are compared through toString of the formatted value, and keys moved
        // into nested objects are not found at the top level.
        for (TratamentoEspecialDTO tratamentoEspecialDTO : this.tratamentoCampoList) {
            for (Map map : listaResposta) {
                Object valor = map.get(tratamentoEspecialDTO.getElemento());
                if (valor != null) {
                    String nomeElemento = (String) tratamentoEspecialDTO.getPossibilidadeList().get(valor.toString());
                    if (nomeElemento != null) {
                        map.put(tratamentoEspecialDTO.getElemento(), map.get(nomeElemento));
                    }
                }
            }
        }

        return listaResposta;
    }

    private Map converterObjeto(Object[] arrayValores) {
        // Fresh copies for each row, because the loop below removes each alias pair once it is
        // used.
        List<String> selecaoList = new ArrayList<>(this.aliasSelecaoList);
        List<String> aliasList = new ArrayList<>(this.aliasList);
        Map objeto = new HashMap();
        int index = 0;
        for (String selecao : listaSelecoesString) {
            // Renames only the first pending pair whose selection name matches, then removes that
            // pair so the next equal name takes the next pair.
            for (int i = 0; i < selecaoList.size(); i++) {
                if (selecaoList.get(i).equals(selecao)) {
                    selecao = aliasList.get(i);
                    selecaoList.remove(i);
                    aliasList.remove(i);
                    break;
                }
            }
            if (objeto.containsKey(selecao)) {
                // Alias repetido: o valor só é substituído se o anterior estiver vazio.
                if ("".equals(objeto.get(selecao))) {
                    tratarValorObjeto(objeto, selecao, arrayValores[index]);
                }
            } else {
                tratarValorObjeto(objeto, selecao, arrayValores[index]);
            }

            // Looks up a nickname rule for the final name. The rule is applied after
            // tratarValorObjeto, so a match overwrites any formatted value.
            int indexTratamento = this.tratamentoValorList.indexOf(new TratamentoEspecialDTO(selecao, null));

            if (indexTratamento != -1) {
                Map<String, String> possibilidades = this.tratamentoValorList.get(indexTratamento).getPossibilidadeList();

                String val = "";

                // Nicknames compare the raw value's text rather than the formatted one. A null
                // value is looked up as "".
                if (arrayValores[index] != null) {
                    val = arrayValores[index].toString();
                } else {
                    val = "";
                }
                if (possibilidades.get(val) != null) {
                    objeto.put(selecao, possibilidades.get(val));
                }
            }
            index++;
        }
        // Nesting runs last, after all keys for the row have been set.
        return tratarObjetosSeparados(objeto);
    }

    private Map tratarObjetosSeparados(Map objeto) {
        // Each registered group removes its keys from the top level and puts them under the group
        // name.
        for (String nomeObjeto : this.objetosSeparados.keySet()) {
            Map obj = new HashMap();
            List<String> elementos = this.objetosSeparados.get(nomeObjeto);
            for (String elemento : elementos) {
                // A key missing from the row is stored as null in the nested map.
                obj.put(elemento, objeto.get(elemento));
                objeto.remove(elemento);
            }
            objeto.put(nomeObjeto, obj);
        }
        return objeto;
    }

    private void tratarValorObjeto(Map objetoResposta, String selecaoUsuario, Object objeto) {
        // A null value becomes "", whatever treatment is registered for the key.
        if (objeto != null) {
            // A treatment name that matches no case below leaves the key out of the map entirely.
            if (this.mapaTratamentosEspeciais.containsKey(selecaoUsuario)) {
                String tratamento = (String) this.mapaTratamentosEspeciais.get(selecaoUsuario);
                switch (tratamento) {
                    case "data":
                        // The date treatments cast the value to Date, so any other type throws
                        // ClassCastException.
                        Date data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "dd/MM/yyyy"));
                        break;
                    case "dataHora":
                        data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "dd/MM/yyyy HH:mm:ss"));
                        break;
                    case "dataHoraMinuto":
                        data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "dd/MM/yyyy HH:mm"));
                        break;
                    case "horaMinuto":
                        data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "HH:mm"));
                        break;
                    case "horaMinutoSegundo":
                        data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "HH:mm:ss"));
                        break;
                    // The treatment name must be spelled exactly "mesAnor" to reach this case.
                    case "mesAnor":
                        data = (Date) objeto;
                        objetoResposta.put(selecaoUsuario, this.dataService.formatarData(data, "MM/yyyy"));
                        break;
                    case "dinheiro": {
                        BigDecimal valor;
                        String valorString;

                        // Each branch builds the BigDecimal from the value's text. A Double 1234.5
                        // becomes BigDecimal("1234.5") rather than an exact binary expansion. NaN
                        // or an infinite Double or Float makes the BigDecimal constructor throw
                        // NumberFormatException.
                        Class classe = objeto.getClass();

                        if (classe.equals(BigDecimal.class)
                                || classe.equals(Float.class)
                                || classe.equals(Integer.class)
                                || classe.equals(Double.class)
                                || classe.equals(Long.class)) {
                            valorString = objeto.toString();
                        } else {
                            valorString = objeto + "";
                        }

                        valor = new BigDecimal(valorString);
                        // Formats with 2 decimal places, the "R$ " prefix and no suffix.
                        objetoResposta.put(selecaoUsuario, NumeroUtil.converterNumeroEmTextoFormatado(valor, 2, "R$ ", ""));
                        break;
                    }
                    case "valor": {
                        BigDecimal valor;
                        String valorString;

                        Class classe = objeto.getClass();

                        if (classe.equals(BigDecimal.class)
                                || classe.equals(Float.class)
                                || classe.equals(Integer.class)
                                || classe.equals(Double.class)
                                || classe.equals(Long.class)) {
                            valorString = objeto.toString();
                        } else {
                            valorString = objeto + "";
                        }

                        valor = new BigDecimal(valorString);
                        // Uses NumeroUtil's overload that takes only the value.
                        objetoResposta.put(selecaoUsuario, NumeroUtil.converterNumeroEmTextoFormatado(valor));
                        break;
                    }
                    case "valor4casas": {
                        BigDecimal valor;
                        String valorString;

                        Class classe = objeto.getClass();

                        if (classe.equals(BigDecimal.class)
                                || classe.equals(Float.class)
                                || classe.equals(Integer.class)
                                || classe.equals(Double.class)
                                || classe.equals(Long.class)) {
                            valorString = objeto.toString();
                        } else {
                            valorString = objeto + "";
                        }

                        valor = new BigDecimal(valorString);
                        // Formats with 4 decimal places.
                        objetoResposta.put(selecaoUsuario, NumeroUtil.converterNumeroEmTextoFormatado(valor, 4));
                        break;
                    }
                    case "porcentagem": {
                        BigDecimal valor;
                        String valorString;

                        Class classe = objeto.getClass();

                        if (classe.equals(BigDecimal.class)
                                || classe.equals(Float.class)
                                || classe.equals(Integer.class)
                                || classe.equals(Double.class)
                                || classe.equals(Long.class)) {
                            valorString = objeto.toString();
                        } else {
                            valorString = objeto + "";
                        }

                        valor = new BigDecimal(valorString);
                        // The value is passed unchanged: a stored 12.5 is shown as 12.5 with the "
                        // %" suffix and is not multiplied by 100.
                        objetoResposta.put(selecaoUsuario, NumeroUtil.converterNumeroEmTextoFormatado(valor, 2, "", " %"));
                        break;
                    }
                    case "booleanSimNao":
                        // Unboxing cast: a value that is not a Boolean throws ClassCastException.
                        boolean valor = (boolean) objeto;
                        String texto;
                        if (valor) {
                            texto = "Sim";
                        } else {
                            texto = "Não";
                        }
                        objetoResposta.put(selecaoUsuario, texto);
                        break;
                    case "string":
                        // Any value is turned to text with toString.
                        objetoResposta.put(selecaoUsuario, objeto.toString());
                        break;
                }
            } else {
                // Without a treatment, the raw value goes into the map as it is.
                objetoResposta.put(selecaoUsuario, objeto);
            }
        } else {
            objetoResposta.put(selecaoUsuario, "");
        }

    }

    @Override
    public <P> Predicate getExpressaoConsulta(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, Expression parametroAConsultar) {
        // Builds an equality predicate without adding it to listaPredicate. The caller can combine
        // it with getExpressaoOu or getExpressaoE and pass the result to adicionarPredicado. The
        // overload is chosen at compile time by the argument's static type, so an Expression-typed
        // argument lands here.
        Expression predicadoCampo = this.selecionarCampo(classeAConsultar, nomeClasseAConsultar, nomeParametro);
        return montarPredicadoConsulta(predicadoCampo, parametroAConsultar, TipoConsulta.IGUAL);
    }

    @Override
    public <P> Predicate getExpressaoConsulta(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar) {
        // Value form of equality: igual rounds dates to the day and uses LIKE for strings.
        Expression predicadoCampo = this.selecionarCampo(classeAConsultar, nomeClasseAConsultar, nomeParametro);
        return montarPredicadoConsulta(predicadoCampo, parametroAConsultar, TipoConsulta.IGUAL);
    }

    @Override
    public <P> Predicate getExpressaoConsulta(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, P parametroAConsultar, TipoConsulta tipo) {
        // Value form with an explicit TipoConsulta. For MAIOR and the other comparisons, the value
        // becomes a literal and is not rounded.
        Expression predicadoCampo = this.selecionarCampo(classeAConsultar, nomeClasseAConsultar, nomeParametro);
        return montarPredicadoConsulta(predicadoCampo, parametroAConsultar, tipo);
    }

    @Override
    public <P> Predicate getExpressaoConsulta(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, Expression parametroAConsultar, TipoConsulta tipo) {
        // Compares the field with another expression, such as a field from selecionarCampo, using
        // the chosen TipoConsulta.
        Expression predicadoCampo = this.selecionarCampo(classeAConsultar, nomeClasseAConsultar, nomeParametro);
        return montarPredicadoConsulta(predicadoCampo, parametroAConsultar, tipo);
    }

    @Override
    public <P> Predicate getExpressaoOu(Predicate... p) {
        // ORs any number of predicates into one, without storing it.
        Predicate predicadoOu = this.criteriaBuilder.or(p);
        return predicadoOu;
    }

    @Override
    public <P> Predicate getExpressaoE(Predicate... p) {
        // ANDs any number of predicates into one, without storing it.
        Predicate predicadoAnd = this.criteriaBuilder.and(p);
        return predicadoAnd;
    }

    @Override
    public <P> CriteriaJPA adicionarPredicado(Predicate p) {
        // The predicate is ANDed with the others when an execution method builds the where clause.
        this.listaPredicate.add(p);
        return this;
    }

    private <P> Predicate montarPredicadoConsulta(Expression campo, P valorParametro, TipoConsulta tipo) {
        // Routes to the value comparisons. A null tipo throws NullPointerException at the switch.
        switch (tipo) {
            case IGUAL:
                return igual(campo, valorParametro);
            case DIFERENTE:
                return diferente(campo, valorParametro);
            case MAIOR:
                return maiorQue(campo, valorParametro);
            case MAIOR_IQUAL:
                return maiorQueOuIgual(campo, valorParametro);
            case MENOR:
                return menorQue(campo, valorParametro);
            case MENOR_IQUAL:
                return menorQueOuIgual(campo, valorParametro);
            default:
                throw new IllegalArgumentException("Tipo de consulta não suportada.");
        }
    }

    /**
     * Same routing for expression operands.
     */
    private <P> Predicate montarPredicadoConsulta(Expression campo, Expression expression, TipoConsulta tipo) {
        switch (tipo) {
            case IGUAL:
                return igual(campo, expression);
            case DIFERENTE:
                return diferente(campo, expression);
            case MAIOR:
                return maiorQue(campo, expression);
            case MAIOR_IQUAL:
                return maiorQueOuIgual(campo, expression);
            case MENOR:
                return menorQue(campo, expression);
            case MENOR_IQUAL:
                return menorQueOuIgual(campo, expression);
            default:
                throw new IllegalArgumentException("Tipo de consulta não suportada.");
        }
    }

    /**
     * Broader than montarPredicado: Timestamp and java.sql.Date are accepted and rounded to the
     * day. Strings use LIKE. Every other type goes to equal instead of throwing.
     */
    private <P> Predicate igual(Expression campo, P valorParametro) {
        if (valorParametro == null) {
            return this.criteriaBuilder.isNull(campo);
        }

        if (valorParametro.getClass() == Date.class
                || valorParametro.getClass() == Timestamp.class
                || valorParametro.getClass() == java.sql.Date.class) {
            return this.criteriaBuilder.equal(campo,
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else if (valorParametro.getClass() == String.class) {
            /*
             * O valor do parâmetro não pode ser um vetor.
             */
            return this.criteriaBuilder.like(campo, (String) valorParametro);
        } else {
            /**
             * parâmetro int Integer float Float BigDecimal Boolean boolean
             * double Double long Long
             */
            return this.criteriaBuilder.equal(campo, valorParametro);
        }
    }

    /**
     * A null expression turns into IS NULL on the field.
     */
    private <P> Predicate igual(Expression campo, Expression consulta) {
        if (Objects.isNull(consulta)) {
            return this.criteriaBuilder.isNull(campo);
        }
        return this.criteriaBuilder.equal(campo, consulta);
    }

    /**
     * A null value gives IS NOT NULL. Strings use notEqual, not NOT LIKE, so a % in the value is
     * compared literally, unlike in consultarDiferente.
     */
    private <P> Predicate diferente(Expression campo, P valorParametro) {
        if (valorParametro == null) {
            return this.criteriaBuilder.isNotNull(campo);
        } else if (valorParametro.getClass() == Date.class
                || valorParametro.getClass() == Timestamp.class
                || valorParametro.getClass() == java.sql.Date.class) {
            return this.criteriaBuilder.notEqual(campo,
                    this.dataService.converterStringDate(this.dataService.formatarData((Date) valorParametro, "yyyy-MM-dd"), "yyyy-MM-dd"));
        } else {
            return this.criteriaBuilder.notEqual(campo, valorParametro);
        }
    }

    /**
     * A null expression turns into IS NOT NULL on the field.
     */
    private <P> Predicate diferente(Expression campo, Expression consulta) {
        if (Objects.isNull(consulta)) {
            return this.criteriaBuilder.isNotNull(campo);
        }
        return this.criteriaBuilder.notEqual(campo, consulta);
    }

    /**
     * The value is wrapped with criteriaBuilder.literal and is not rounded. The JPA literal method
     * rejects a null value with IllegalArgumentException.
     */
    private <P> Predicate maiorQue(Expression campo, P parametroAConsultar) {
        return this.criteriaBuilder.greaterThan(campo, getParamExpression(parametroAConsultar));
    }

    private <P> Predicate maiorQue(Expression campo, Expression consulta) {
        return this.criteriaBuilder.greaterThan(campo, consulta);
    }

    private <P> Predicate maiorQueOuIgual(Expression campo, P parametroAConsultar) {
        return this.criteriaBuilder.greaterThanOrEqualTo(campo, getParamExpression(parametroAConsultar));
    }

    private <P> Predicate maiorQueOuIgual(Expression campo, Expression consulta) {
        return this.criteriaBuilder.greaterThanOrEqualTo(campo, consulta);
    }

    private <P> Predicate menorQue(Expression campo, P parametroAConsultar) {
        return this.criteriaBuilder.lessThan(campo, getParamExpression(parametroAConsultar));
    }

    private <P> Predicate menorQue(Expression campo, Expression consulta) {
        return this.criteriaBuilder.lessThan(campo, consulta);
    }

    private <P> Predicate menorQueOuIgual(Expression campo, P parametroAConsultar) {
        return this.criteriaBuilder.lessThanOrEqualTo(campo, getParamExpression(parametroAConsultar));
    }

    private <P> Predicate menorQueOuIgual(Expression campo, Expression consulta) {
        return this.criteriaBuilder.lessThanOrEqualTo(campo, consulta);
    }

    /**
     * Shared by the four comparison helpers so that a plain value can be compared with a field
     * expression.
     */
    private <P> Expression getParamExpression(P paramentroAConsultar) {
        return this.criteriaBuilder.literal(paramentroAConsultar);
    }

    @Override
    public <P> CriteriaDAO consultarTypeahead(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro, String parametroAConsultar) {
        // Splits on single spaces and adds one LIKE %word% filter per word, all ANDed. "ana silva"
        // needs both %ana% and %silva%. Two spaces in a row give an empty word, whose %% matches
        // any non-null value. A % or _ typed by the user still acts as a wildcard.
        for (String string : parametroAConsultar.split(" ")) {
            consultar(classeAConsultar, nomeClasseAConsultar, nomeParametro, "%" + string + "%");
        }
        return this;
    }

    @Override
    public <P, P2> CriteriaDAO consultarUmOuOutroTypeahead(Class primeiraClasseAConsultar, String nomePrimeiraClasseAConsultar, String nomeParametroPrimeiraClasse, Class segundaClasseAConsultar, String nomeSegundaClasseAConsultar, String nomeParametroSegundaClasse, String parametroAConsultar) {
        // Each word must match at least one of the two fields. The per-word ORs are ANDed
        // together.
        for (String string : parametroAConsultar.split(" ")) {
            consultarUmOuOutro(primeiraClasseAConsultar, nomePrimeiraClasseAConsultar, nomeParametroPrimeiraClasse, "%" + string + "%",
                    segundaClasseAConsultar, nomeSegundaClasseAConsultar, nomeParametroSegundaClasse, "%" + string + "%");
        }
        return this;
    }

    @Override
    public <P, P2> CriteriaDAO consultarUmOuOutroTypeahead(Class primeiraClasseAConsultar, String nomePrimeiraClasseAConsultar, String nomeParametroPrimeiraClasse, Class segundaClasseAConsultar, String nomeSegundaClasseAConsultar, String nomeParametroSegundaClasse, Class terceiraClasseAConsultar, String nomeTerceiraClasseAConsultar, String nomeParametroTerceiraClasse, String parametroAConsultar) {
        // Each word must match at least one of the three fields. The per-word ORs are ANDed
        // together.
        for (String string : parametroAConsultar.split(" ")) {
            consultarUmOuOutro(primeiraClasseAConsultar, nomePrimeiraClasseAConsultar, nomeParametroPrimeiraClasse, "%" + string + "%",
                    segundaClasseAConsultar, nomeSegundaClasseAConsultar, nomeParametroSegundaClasse, "%" + string + "%",
                    terceiraClasseAConsultar, nomeTerceiraClasseAConsultar, nomeParametroTerceiraClasse, "%" + string + "%");
        }
        return this;
    }

    @Override
    public <P> CriteriaDAO selecionar(TipoSelecao tipo, String nome, Expression p) {
        // Wraps the expression in the chosen aggregate and registers it in all three selection
        // structures under nome. NULO selects the boolean IS NULL test of the expression. ELEMENTO
        // and EXPRESSAO select it unchanged. A null tipo throws NullPointerException at the
        // switch.
        Expression path = null;
        switch (tipo) {
            case SOMATORIO:
                path = this.criteriaBuilder.sum(p);
                break;
            case MAXIMO:
                path = this.criteriaBuilder.max(p);
                break;
            case MINIMO:
                path = this.criteriaBuilder.min(p);
                break;
            case MEDIA:
                path = this.criteriaBuilder.avg(p);
                break;
            case NULO:
                path = this.criteriaBuilder.isNull(p);
                break;
            case ELEMENTO:
            case EXPRESSAO:
                path = p;
                break;
        }
        this.listaSelecoes.add(path);
        this.listaSelecoesString.add(nome);
        this.mapaSelecoes.put(nome, path);
        return this;
    }

    @Override
    public <P> Expression selecionarCampo(Class classeAConsultar, String nomeClasseAConsultar, String nomeParametro) {
        // Returns the field path, from the join when the alias exists and otherwise from the root,
        // which it creates if needed. It is the usual input for getExpressaoConsulta,
        // operacaoMatematica and selecionar.
        Join join = buscarJoin(nomeClasseAConsultar);
        if (join != null) {
            return join.get(nomeParametro);
        } else {
            return buscarRoot(classeAConsultar).get(nomeParametro);
        }
    }

    @Override
    public <P> Expression operacaoMatematica(TipoOperacaoMatematica op, Expression p1, Expression p2) {
        // Returns an expression without selecting or registering it. For example, pass
        // operacaoMatematica(MULTIPLICACAO, qtd, preco) to selecionar(SOMATORIO, "total", ...) to
        // get a registered total. The default branch adds for any other constant, and a null op
        // throws NullPointerException at the switch.
        switch (op) {
            case SOMA: {
                return this.criteriaBuilder.sum(p1, p2);
            }
            case MULTIPLICACAO: {
                return this.criteriaBuilder.prod(p1, p2);
            }
            case DIVISAO: {
                return this.criteriaBuilder.quot(p1, p2);
            }
            case SUBTRACAO: {
                return this.criteriaBuilder.diff(p1, p2);
            }
            default: {
                return this.criteriaBuilder.sum(p1, p2);
            }
        }
    }
}
