/*
 * Declares basic entity persistence: save, delete, update, find, detach and reload, each as a
 * generic method with its own Pojo type so one instance serves any entity, plus access to the
 * underlying EntityManager.
 */
package br.com.zalnolio.cronos.dao;

import javax.persistence.EntityManager;

public interface DAOBase {

    public <Pojo> void salvar(Pojo t);

    public <Pojo> void excluir(Pojo t);

    public <Pojo> void atualizar(Pojo t);

    public <Pojo> Pojo encontrar(Object id, Class clazz);

    public <Pojo> void removerDoContextoPersistencia(Pojo objeto);

    public <Pojo> void recarregar(Pojo objeto);

    public EntityManager retornarManager();
}
