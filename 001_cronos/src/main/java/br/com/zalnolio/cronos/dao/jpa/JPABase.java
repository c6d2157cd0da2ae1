/*
 * Wraps EntityManager operations as a Spring repository bean. salvar, excluir and atualizar run
 * with Propagation.REQUIRED, joining the caller's transaction or starting one. encontrar,
 * removerDoContextoPersistencia and recarregar carry no annotation and run in whatever transaction
 * context the caller already has.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.DAOBase;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class JPABase implements DAOBase {

    @PersistenceContext
    protected EntityManager manager;
    
    /**
     * Protected field plus accessor, so subclasses can reach the injected EntityManager directly.
     */
    public EntityManager getEntityManager() {
        return manager;
    }

    
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public <Pojo> void salvar(Pojo objeto) {
        // persist makes the passed object itself managed, so later changes to it inside the
        // transaction are written at flush.
        getEntityManager().persist(objeto);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public <Pojo> void excluir(Pojo objeto) {
        // JPA remove needs a managed instance; passing a detached one raises
        // IllegalArgumentException.
        getEntityManager().remove(objeto);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public <Pojo> void atualizar(Pojo objeto) {
        // merge copies the state onto a managed copy and returns it; that copy is discarded here,
        // so the caller's object stays detached.
        getEntityManager().merge(objeto);
    }

    @Override
    public <Pojo> Pojo encontrar(Object id, Class classe) {
        // find returns null when no row has that id, and the result is cast unchecked to the
        // caller's Pojo type.
        return (Pojo) getEntityManager().find(classe, id);
    }

    @Override
    public <Pojo> void removerDoContextoPersistencia(Pojo objeto) {
        // Once detached, changes not yet flushed are no longer synchronized to the database.
        getEntityManager().detach(objeto);
    }

    @Override
    public <Pojo> void recarregar(Pojo objeto) {
        // refresh overwrites the object's state from the database and requires a managed instance.
        getEntityManager().refresh(objeto);
    }

    @Override
    public EntityManager retornarManager() {
        return getEntityManager();
    }
}
