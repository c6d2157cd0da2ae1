/*
 * Declares string-based queries: callers first create a typed, JPQL or native Query from text,
 * then run it through executarTypedQuery, executarQuery or getResultListQuery.
 */
package br.com.zalnolio.cronos.dao;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

public interface QueryDAO {

    public <Pojo> List<Pojo> executarTypedQuery(TypedQuery typedQuery);

    public <Pojo> TypedQuery<Pojo> criarTypedQuery(String consulta, Class classe);

    public Query criarQuery(String consulta);

    public void executarQuery(Query query);

    public Query criarNativeQuery(String consulta);

    public List getResultListQuery(Query nQuery);
}
