/*
 * Contract that reads a company id from an HTTP request and loads that company by id. It also
 * builds a Pessoa criteria query scoped to a company id.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;

import javax.servlet.http.HttpServletRequest;

public interface EmpresaNotaFiscalInterface {
    Integer getIDEmpresa(HttpServletRequest request);
    Empresacontratante getEmpresaContratante(Integer idEmpresa);

    CriteriaDAO<Pessoa> criarCriteriaPessoa(Integer idEmpresa);
}
