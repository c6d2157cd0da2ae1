/*
 * Resolves which contracting company (Empresacontratante) a call works with and lists the
 * available companies. The two getEmpresa overloads load a company by numeric id, taken from a
 * request header or passed in directly, and fall back to EmpresaService's default when no id is
 * given. getEmpresas builds a distinct projection query, and getPrimeiraEmpresa takes the first
 * row of an unfiltered query.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;

import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmpresaNfeService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private EmpresaService empresaService;

    /**
     * Reads the company id from the MultiEmpRef header. A header that is not numeric makes
     * Integer.parseInt throw NumberFormatException, and a missing header falls through to the
     * default company.
     */
    public Empresacontratante getEmpresa(HttpServletRequest request) {
        String ref = request.getHeader("MultiEmpRef");
        System.out.println(ref);
        if (ref != null) {
            Empresacontratante empresa = (Empresacontratante) dao.encontrar(Integer.parseInt(ref), Empresacontratante.class);
            return empresa;
        }
        return empresaService.getEmpresa();
    }
    
    /**
     * Does the same lookup as the header variant, with a null id selecting EmpresaService's
     * default company.
     */
    public Empresacontratante getEmpresa(Integer id) {
        if (id != null) {
            Empresacontratante empresa = (Empresacontratante) dao.encontrar(id, Empresacontratante.class);
            return empresa;
        }
        return empresaService.getEmpresa();
    }

    public Map getEmpresas(HttpServletResponse response) {
        // The inner joins drop any company without both a pessoa and a pessoajuridica. Only
        // idPessoa and nomeFantasia are projected, and duplicates are collapsed.
        CriteriaDAO<Empresacontratante> daoEmpresa = fabricaCriteria.criarCriteria(Empresacontratante.class)
                .join(Empresacontratante.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.INNER)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .resultadosDistintos();
        return daoEmpresa.fazerListaJson(response);
    }

    public Empresacontratante getPrimeiraEmpresa() {
        // No filter or ordering is added, so which company comes first depends on the query's
        // default order.
        CriteriaDAO<Empresacontratante> daoEmpresa = fabricaCriteria.criarCriteria(Empresacontratante.class);
        return daoEmpresa.fazerLista().get(0);
    }
}
