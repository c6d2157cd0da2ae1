/*
 * Declares how the company id is taken from an HTTP request and how criteria queries over people
 * and addresses are built for a company id.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;

import javax.servlet.http.HttpServletRequest;

public interface EmpresaFinanceiroInterface {

	Integer getIDEmpresa(HttpServletRequest request);

	CriteriaDAO<Pessoa> criarCriteriaPessoa(Integer idEmpresa);

	CriteriaDAO<Endereco> criarCriteriaEndereco(Integer idEmpresa);

}
