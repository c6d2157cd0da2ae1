/*
 * Exposes the logged-in user to the finance module by passing the HTTP request straight to
 * `PessoaService.getUsuario`.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.interfaces.FinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.PessoaService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FinanceiroImplementacao implements FinanceiroInterface {
    
    @Autowired
    private PessoaService pessoaService;
    
    @Override
    public Usuario getUsuario(HttpServletRequest request) {
        return pessoaService.getUsuario(request);
    }
    
}
