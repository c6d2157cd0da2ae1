/*
 * Supplies the financial report setting adicionaInformacoesEmpresaContaRelProjecao, which always
 * answers true.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.interfaces.RelatorioFinanceiroInterface;

import org.springframework.stereotype.Component;

/**
 * Implementações exclusivas para esse relatório
 */
@Component
public class RelatorioFinanceiroImplementacao implements RelatorioFinanceiroInterface  {

    public boolean adicionaInformacoesEmpresaContaRelProjecao() {
        return true;
    }

}
