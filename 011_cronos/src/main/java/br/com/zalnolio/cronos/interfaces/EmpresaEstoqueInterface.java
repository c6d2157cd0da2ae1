/*
 * Declares how an idEmpresa value is read from a servlet request, and how CriteriaDAO queries for
 * Item, Pessoa, Fornecedor, Historicoestoque and Fragmentoestoque are created or filtered by that
 * value.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Fragmentoestoque;
import br.com.zalnolio.cronos.pojo.Historicoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Pessoa;

import javax.servlet.http.HttpServletRequest;

public interface EmpresaEstoqueInterface {
	
	public Integer getIDEmpresa(HttpServletRequest request);
	
	public CriteriaDAO<Item> criarCriteriaItem(Integer idEmpresa);
	
	public CriteriaDAO<Pessoa> criarCriteriaPessoa(Integer idEmpresa);
	
	public CriteriaDAO<Historicoestoque> filtrarCriteriaHistoricoEstoque(CriteriaDAO<Historicoestoque> criteria, Integer idEmpresa);
	
	public CriteriaDAO<Fornecedor> criarCriteriaFornecedor(Integer idEmpresa);

	/**
	 * Although it lacks the public modifier, this method is still public, because every interface
	 * method is implicitly public.
	 */
	CriteriaDAO<Fragmentoestoque> filtrarCriteriaFragmentoEstoque(CriteriaDAO<Fragmentoestoque> criteria, Integer idEmpresa);

	
}
