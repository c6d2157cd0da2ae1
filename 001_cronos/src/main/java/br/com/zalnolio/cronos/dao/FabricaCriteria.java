/*
 * Hands out a new CriteriaDAO builder for a given main class; FabricaCriteriaJPA implements it.
 */
package br.com.zalnolio.cronos.dao;

public interface FabricaCriteria {

    public CriteriaDAO criarCriteria(Class classePrincipal);
}
