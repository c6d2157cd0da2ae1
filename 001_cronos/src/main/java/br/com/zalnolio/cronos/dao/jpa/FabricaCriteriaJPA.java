/*
 * Builds CriteriaDAO instances as a Spring repository bean. The container injects a
 * persistence-context EntityManager and a DataService, and each criarCriteria call passes both,
 * together with the requested class, into a new CriteriaJPA.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.service.DataService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class FabricaCriteriaJPA implements FabricaCriteria {

    @PersistenceContext
    private EntityManager manager;
    @Autowired
    private DataService dataService;

    /**
     * Returns a fresh CriteriaJPA on every call; nothing is cached here, so two callers never
     * receive the same builder instance from this method.
     */
    public CriteriaDAO criarCriteria(Class classePrincipal) {

        return new CriteriaJPA(getManager(), classePrincipal, dataService);
    }

    private EntityManager getManager() {
        return manager;
    }
}
