/*
 * Declares creation of an Operacaoestoque and of a CriteriaDAO over Operacaoestoque, each taking
 * an Integer idEmpresa.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;

public interface OperacaoEstoqueInterface {
	
	public Operacaoestoque criarOperacaoEstoque(Integer idEmpresa);
	
	public CriteriaDAO<Operacaoestoque> criarCriteriaOperacaoEstoque(Integer idEmpresa);

}
