/*
 * Copies the tax regime code from the incoming company DTO onto the company entity and persists
 * it. The entity comes from `empresaService.getEmpresa()`, not from a lookup by `idEmpresa`. No
 * other DTO field is written.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;
import br.com.zalnolio.cronos.interfaces.ConfiguracoesNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.service.EmpresaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfiguracoesNotaFiscalImplementacao implements ConfiguracoesNotaFiscalInterface{
    
    @Autowired
    private EmpresaService empresaService;
    
    @Autowired
    private DAOBase dao;
    
    @Override
    public void configuracaoEmpresaAtualizada(EmpresaContratanteDTO empresa, Integer idEmpresa) {
        // Only `codigoRegimeTributario` is transferred, so every other field on the loaded entity
        // keeps its stored value when `dao.atualizar` saves it.
        Empresacontratante emp = empresaService.getEmpresa();
        emp.setCodigoRegimeTributario(empresa.getCodigoRegimeTributario());
        
        dao.atualizar(emp);
    }
    
}
