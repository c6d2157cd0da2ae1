/*
 * Creates queries from text on the injected EntityManager and runs them as a Spring service.
 * executarQuery, getResultListQuery and criarQuery are @Transactional, while criarTypedQuery,
 * criarNativeQuery and executarTypedQuery are not. A typical path is to create the query here, set
 * parameters on it, then pass it back to one of the run methods.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.QueryDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryJPA implements QueryDAO {

    @PersistenceContext
    private EntityManager manager;

    public <Pojo> List<Pojo> executarTypedQuery(TypedQuery typedQuery) {
        return typedQuery.getResultList();
    }

    @Transactional
    public void executarQuery(Query query) {
        // executeUpdate throws TransactionRequiredException without an active transaction, which
        // is why this method is @Transactional.
        query.executeUpdate();
    }
    
    @Transactional
    public List getResultListQuery(Query query) {
        return query.getResultList();
    }

    public <Pojo> TypedQuery<Pojo> criarTypedQuery(String consulta, Class classe) {
        // The raw Class means the TypedQuery's element type is unchecked; invalid JPQL makes
        // createQuery throw IllegalArgumentException.
        return getManager().createQuery(consulta, classe);
    }

    @Transactional
    public Query criarQuery(String consulta) {
        return getManager().createQuery(consulta);
    }

    @Override
    public Query criarNativeQuery(String consulta) {
        // The SQL string goes to the database as written, without JPQL translation.
        return getManager().createNativeQuery(consulta);
    }

    private EntityManager getManager() {
        return manager;
    }
}
