/*
 * Answers company and person queries for the invoice module by delegating to `EmpresaNfeService`
 * and `FabricaCriteria`. The current company is resolved from the HTTP request or from a company
 * id.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.service.EmpresaNfeService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class EmpresaNotaFiscalImplementacao implements EmpresaNotaFiscalInterface {
    
    @Autowired
    private EmpresaNfeService empresaNfeService;
    
    @Autowired
    private FabricaCriteria fabricaCriteria;
    
    @Override
    public Integer getIDEmpresa(HttpServletRequest request) {
        // Resolves the company from the request and returns the id of its linked person, not a
        // separate company key.
        return this.empresaNfeService.getEmpresa(request).getPessoaidPessoa();
    }

    @Override
    public Empresacontratante getEmpresaContratante(Integer idEmpresa) {
        return this.empresaNfeService.getEmpresa(idEmpresa);
    }

    @Override
    public CriteriaDAO<Pessoa> criarCriteriaPessoa(Integer idEmpresa) {
        // Builds criteria over `Pessoa` from the factory; `idEmpresa` is not applied to it here.
        return fabricaCriteria.criarCriteria(Pessoa.class);
    }
    
}
