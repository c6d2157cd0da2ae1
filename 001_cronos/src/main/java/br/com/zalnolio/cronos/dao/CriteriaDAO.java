/*
 * Declares a chainable query builder. Its filter, join, selection, aggregate, ordering, grouping
 * and paging methods each return a CriteriaDAO, so calls link into one expression. fazerLista,
 * contarResultados, consultarUm and the fazerListaJson overloads end the chain with results. Most
 * steps name their target by a Class plus atributo and campo strings. Lower-level methods return
 * JPA Predicate and Expression objects instead of the builder, so callers can compose conditions
 * and pass them back through adicionarPredicado or selecionar. Instances come from
 * FabricaCriteria.criarCriteria.
 */
package br.com.zalnolio.cronos.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletResponse;

public interface CriteriaDAO<Pojo> {

    /**
     * Fields in an interface are implicitly public, static and final, so these string keys are
     * shared constants that any caller or implementation reaches as CriteriaDAO.DATA and so on.
     */
    static final String SELECIONAR_DIA = "s_dia";
    static final String SELECIONAR_MES = "s_mes";
    static final String SELECIONAR_ANO = "s_ano";
    static final String SELECIONAR_DATA = "s_data";
    static final String HORA_MINUTO_SEGUNDO = "horaMinutoSegundo";
    static final String MES_ANO = "mesAnor";
    static final String HORA_MINUTO = "horaMinuto";
    static final String DATA = "data";
    static final String DATA_HORA = "dataHora";
    static final String DATA_HORA_MINUTO = "dataHoraMinuto";
    static final String DINHEIRO = "dinheiro";
    static final String VALOR = "valor";
    static final String VALOR_4_CASAS_DECIMAIS = "valor4casas";
    static final String PORCENTAGEM = "porcentagem";
    static final String BOOLEAN_SIM_NAO = "booleanSimNao";
    static final String STRING = "string";

    /**
     * Builder methods return the raw CriteriaDAO type, so after any chained call the Pojo
     * parameter is lost, and a later fazerLista yields a raw List that callers assign unchecked.
     */
    public <T> CriteriaDAO consultar(Class classe, String atributo, String campo, T valor);

    /**
     * Unlike consultar, the value here is always a String whatever T is, since the type parameter
     * appears in no argument.
     */
    public <T> CriteriaDAO consultarTypeahead(Class classe, String atributo, String campo, String valor);

    /**
     * Takes both bounds of a range as the same type T; consultarEntreDataHora is the counterpart
     * fixed to java.util.Date bounds.
     */
    public <T> CriteriaDAO consultarEntre(Class classe, String atributo, String campo, T inicio, T fim);

    public CriteriaDAO consultarEntreDataHora(Class classe, String atributo, String campo, Date inicio, Date fim);

    public CriteriaDAO unir(Class classe, Class classeRelacionada, String atributo, String alias);

    /**
     * Pairs two class/atributo/campo targets, each with its own value, and returns the builder,
     * not a Predicate; to combine conditions another way, build them with getExpressaoConsulta and
     * join them with getExpressaoOu.
     */
    public <T, U> CriteriaDAO consultarUmOuOutro(Class classe, String atributo, String campo, T valor, Class classeOutra, String atributoOutro, String campoOutro, U valorOutro);

    public <T, U> CriteriaDAO consultarUmOuOutroTypeahead(Class classe, String atributo, String campo, Class classeOutra, String atributoOutro, String campoOutro, String valorOutro);

    /**
     * This overload takes three class/atributo/campo targets but a single String valor, while the
     * one above takes two targets with a value supplied only for the second.
     */
    public <T, U> CriteriaDAO consultarUmOuOutroTypeahead(Class classe, String atributo, String campo, Class classeOutra, String atributoOutro, String campoOutro, Class classeTerceira, String atributoTerceiro, String campoTerceiro, String valor);

    public <T, U, V> CriteriaDAO consultarUmOuOutro(Class classe, String atributo, String campo, T valor, Class classeOutra, String atributoOutro, String campoOutro, U valorOutro, Class classeTerceira, String atributoTerceiro, String campoTerceiro, V valorTerceiro);

    /**
     * Takes a List of candidate values for one target rather than separate targets.
     */
    public <T, U> CriteriaDAO consultarOu(Class classe, String atributo, String campo, List<T> valores);

    /**
     * join is keyed by a Class and atributo, while joinSecundario and mudarAliasJoin work only by
     * atributo and alias strings.
     */
    public CriteriaDAO join(Class classe, String atributo, JoinType tipoJoin);

    public CriteriaDAO joinSecundario(String atributo, String alias, JoinType tipoJoin);

    public CriteriaDAO mudarAliasJoin(String atributo, String alias);

    public CriteriaDAO naoPertence(Class classe, Class classeRelacionada, String atributo, String campo);

    public CriteriaDAO resultadosDistintos();

    /**
     * Selection methods take varargs campos; a call with no campos passes an empty array.
     */
    public CriteriaDAO selecionarElementosRetorno(Class classe, String atributo, String... campos);

    public CriteriaDAO selecionarElementosRetornoEmbedded(Class classe, String atributo, String campo, String... campos);

    @Deprecated
    public CriteriaDAO selecionarElementosRetornoEmObjetoSeparado(Class classe, String atributo, String campo, String... campos);

    public CriteriaDAO selecionarElementosEmObjetoSeparado(String atributo, String... campos);

    public CriteriaDAO selecionarElementosRetornoData(Class classe, String atributo, String campo, String... campos);

    /**
     * The aggregate selectors share the class/atributo/campo shape, while the next method takes
     * two attribute/field names and a TipoOperacaoMatematica naming the operation between them.
     */
    public CriteriaDAO selecionarSomatorioElementoRetorno(Class classe, String atributo, String campo);

    public CriteriaDAO selecionarSomatorioDaOperacaoElementoRetorno(Class classe, String atributoA, String campoA, String atributoB, TipoOperacaoMatematica operacao);

    public CriteriaDAO selecionarMaximoElementoRetorno(Class classe, String atributo, String campo);

    public CriteriaDAO selecionarMediaElementoRetorno(Class classe, String atributo, String campo);

    public CriteriaDAO selecionarMinimoElementoRetorno(Class classe, String atributo, String campo);

    public CriteriaDAO selecionarTamanhoElemento(Class classe, String atributo, String campo);

    public CriteriaDAO selecionarQuantidadeElementos(Class classe, String atributo);

    public CriteriaDAO selecionarQuantidadeElementosDistintos(Class classe, String atributo);

    /**
     * Takes a first-result offset and a maximum count, separate from the page number that
     * fazerListaJson(int) accepts.
     */
    public CriteriaDAO paginar(int primeiroResultado, int maximoResultados);

    public CriteriaDAO ordenarCrescente(Class classe, String atributo, String... campos);

    /**
     * This general form takes a TipoOrdenacao; the ordenarCrescente and ordenarDecrescente
     * overloads fix the direction, and the Data variants add a TipoConsultaData to pick DIA, MES,
     * ANO or DATA.
     */
    public CriteriaDAO ordenar(Class classe, String atributo, String campo, TipoOrdenacao tipoOrdenacao);

    public CriteriaDAO ordenarCrescente(String campo);

    public CriteriaDAO ordenarCrescenteData(Class classe, String atributo, String campo, TipoConsultaData tipoConsultaData);

    public CriteriaDAO ordenarDecrescenteData(Class classe, String atributo, String campo, TipoConsultaData tipoConsultaData);

    public CriteriaDAO ordenarDecrescente(Class classe, String atributo, String... campos);

    public CriteriaDAO ordenarDecrescente(String campo);

    public CriteriaDAO agrupar(Class classe, String atributo, String campo);

    public CriteriaDAO agrupar(String campo);

    /**
     * Unlike the Data ordering methods, the period here is passed as a plain String, not a
     * TipoConsultaData.
     */
    public CriteriaDAO agruparData(Class classe, String atributo, String campo, String periodo);

    /**
     * Terminal methods: fazerLista returns List<Pojo> and contarResultados a Long, instead of the
     * builder.
     */
    public List<Pojo> fazerLista();

    public Long contarResultados();

    public <T> CriteriaDAO consultarDiferente(Class classe, String atributo, String campo, T valor);

    public CriteriaDAO campoNulo(Class classe, String atributo, String campo);

    public CriteriaDAO campoNaoNulo(Class classe, String atributo, String campo);

    /**
     * These repeat the QueryDAO signatures but bind Pojo to the builder's own type parameter
     * rather than a per-call one.
     */
    public List<Pojo> executarTypedQuery(TypedQuery typedQuery);

    public TypedQuery<Pojo> criarTypedQuery(String consulta, Class classe);

    public <T> CriteriaDAO consultarMaiorQue(Class classe, String atributo, String campo, T valor);

    public <T> CriteriaDAO consultarMaiorQueOuIgual(Class classe, String atributo, String campo, T valor);

    public <T> CriteriaDAO consultarMenorQue(Class classe, String atributo, String campo, T valor);

    public <T> CriteriaDAO consultarMenorQueOuIgual(Class classe, String atributo, String campo, T valor);

    /**
     * The JSON forms return Map or List<Map>; the overloads differ by whether a page number and an
     * HttpServletResponse are passed.
     */
    public Map fazerListaJson(int pagina, HttpServletResponse resposta);

    public Map fazerListaJson(int pagina);

    public List<Map> fazerListaJson();

    public Map consultarUm(HttpServletResponse resposta);

    public Map fazerListaJson(HttpServletResponse resposta);

    public CriteriaDAO tratamentoEspecialJson(String elemento, String... possibilidades);

    public CriteriaDAO tratamentoEspecialApelidoJson(String elemento, String apelido, String... possibilidades);

    public CriteriaDAO tratamentoEspecialSubstituirCampoJson(String elemento, String campo, String substituto);

    public CriteriaDAO aliasSelecao(String campo, String apelido);

    /**
     * The four getExpressaoConsulta overloads return a Predicate that compares against either a
     * value or an Expression, with or without a TipoConsulta choosing IGUAL, DIFERENTE, MAIOR and
     * so on.
     */
    public <T> Predicate getExpressaoConsulta(Class classe, String atributo, String campo, Expression expressao);

    public <T> Predicate getExpressaoConsulta(Class classe, String atributo, String campo, T valor);

    public <T> Predicate getExpressaoConsulta(Class classe, String atributo, String campo, Expression expressao, TipoConsulta tipoConsulta);

    public <T> Predicate getExpressaoConsulta(Class classe, String atributo, String campo, T valor, TipoConsulta tipoConsulta);

    /**
     * getExpressaoOu and getExpressaoE fold any number of Predicates into one, which
     * adicionarPredicado then accepts.
     */
    public <T> Predicate getExpressaoOu(Predicate... predicados);

    public <T> Predicate getExpressaoE(Predicate... predicados);

    public <T> CriteriaDAO adicionarPredicado(Predicate predicado);

    /**
     * TipoSelecao picks the kind of projection and alias names the selected Expression.
     */
    public <T> CriteriaDAO selecionar(TipoSelecao tipoSelecao, String alias, Expression expressao);

    /**
     * selecionarCampo and operacaoMatematica return Expressions, which can feed selecionar or the
     * Expression overloads of getExpressaoConsulta.
     */
    public <T> Expression selecionarCampo(Class classe, String atributo, String campo);

    public <T> Expression operacaoMatematica(TipoOperacaoMatematica operacao, Expression expressaoA, Expression expressaoB);
}
