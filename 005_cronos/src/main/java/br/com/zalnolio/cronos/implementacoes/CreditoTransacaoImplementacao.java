/*
 * Reads and spends a client's credit balance. `detalhesCredito` and `getSaldoCredigo` load the
 * `Cliente` through the DAO by person id and fall back to a zero balance when no client is found.
 * `pagarCredito` hands the debit to `PessoaService` inside a transaction.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.interfaces.CreditoTransacaoInterface;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class CreditoTransacaoImplementacao implements CreditoTransacaoInterface {
    
    @Autowired
    private DAOBase dao;
    
    @Autowired
    private PessoaService pessoaService;
    
    @Override
    public Map detalhesCredito(Integer idPessoa, Integer idEmpresa) {
        Cliente cliente = (Cliente)dao.encontrar(idPessoa, Cliente.class);
        // Default text returned when the person id matches no `Cliente`, so the map always carries
        // the key.
        String valorCreditos = "R$ 0,00";
                
        Map mapa = new HashMap();
        if (cliente != null) {
            // The formatted money string replaces the default only when a client row exists.
            valorCreditos = NumeroUtil.converterNumeroEmDinheiroFormatado(cliente.getValorCredito());
        }
        
        mapa.put("valorSaldoCredito", valorCreditos);
        
        return mapa;
    }

    @Override
    @Transactional
    public void pagarCredito(Map pagamento, Transacao t, HttpServletRequest request, Integer idEmpresa) {
        // The payment map must hold a `BigDecimal` under `valorAlteracaoCredito`, otherwise the
        // cast throws `ClassCastException`. The debit description embeds the transaction id, e.g.
        // id 42 gives "Pagamento Receita #42".
        pessoaService.removerCreditosCliente(t.getPessoaidPessoa().getCliente(), (BigDecimal)pagamento.get("valorAlteracaoCredito"), "Pagamento Receita #"+t.getIdTransacao(), request);
    }

    @Override
    public BigDecimal getSaldoCredigo(Transacao t, Integer idEmpresa) {
        Cliente cliente = null;
        // A transaction without a person skips the lookup, so the method returns
        // `BigDecimal.ZERO`. With a client, the stored credit value is returned as is.
        if (t.getPessoaidPessoa() != null) {
            cliente = (Cliente)dao.encontrar(t.getPessoaidPessoa().getIdPessoa(), Cliente.class);
        }
        
        BigDecimal saldoCredito = BigDecimal.ZERO;
        if (cliente != null) {
            saldoCredito = cliente.getValorCredito();
        }
        
        return saldoCredito;
    }
    
}
