/*
 * Pays automatic transactions that have fallen due, once a day. Two scheduled entry points fire at
 * midnight and at 06:30, and the configuration flag isExecutarRotinaPagamentoSeisManha lets only
 * one of them proceed. The shared routine then chooses between two modes. Without an
 * EmpresaFinanceiroInterface bean it runs one unfiltered pass; with one, it loads every
 * contracting company and runs one pass per company id. Each pass queries unpaid, active,
 * automatic transactions due on or before the system date and hands each one to TransacaoService
 * for payment.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RotinaFinanceiroService {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private LogService log;

    @Autowired
    private TransacaoService transacaoService;

    /**
     * Optional bean, checked only for presence; that presence decides between the single
     * unfiltered pass and the per-company passes.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    
    @Autowired
    private FinanceiroConfigDTO financeiroConfigDTO;

    /**
     * Método executado para pagar, em cada empresa contratante, todas as transações que são marcadas para pagar
     * automaticamente.
     */
    private void pagarContasAutomaticasVariasEmpresas() {
        
        CriteriaDAO<Empresacontratante> daoCriteriaEmpresas = fabricaCriteria.criarCriteria(Empresacontratante.class);

        List<Empresacontratante> empresas = daoCriteriaEmpresas.fazerLista();

        if (empresas.isEmpty() == false) {

            for (Empresacontratante empresa : empresas) {
                // The company's pessoaidPessoa is the id that the pass compares with the
                // empresaIdPessoa of each transaction's account.
                this.pagarContasAutomaticas(empresa.getPessoaidPessoa());
            }

        }
    }
    
    /**
     * Método executado para pagar todas as transações que são marcadas para pagar automaticamente.
     * @param idEmpresa ID da empresa.
     */
    @Transactional
    private void pagarContasAutomaticas(Integer idEmpresa) {

        // When the id is null the company suffix is left out, so the message stands for the
        // unfiltered pass.
        log.logInfo(financeiroConfigDTO.getNomeSistema() + " - Iniciando Pagamento das Transações Automáticas " + ((idEmpresa == null) ? "" : (" - Empresa #" + idEmpresa)));

        // data para selecionar todas as transações em que a data seja menor ou igual a ela:
        Date dataInicial = dataService.getDataSistema();

        CriteriaDAO<Transacao> daoCriteriaRotinas = fabricaCriteria.criarCriteria(Transacao.class)
                .consultar(Transacao.class, "Transacao", "automatico", true) // transacao automatica
                .consultar(Transacao.class, "Transacao", "pago", false) // transacao não paga
                .consultar(Transacao.class, "Transacao", "ativa", true) // transacao ativa
                .consultarMenorQueOuIgual(Transacao.class, "Transacao", "dataVencimento", dataInicial); // data menor ou igual
        
        // Without a company id no join is added, so due transactions from all accounts are
        // selected together.
        if(idEmpresa != null) {
            daoCriteriaRotinas.join(Transacao.class, "idConta", JoinType.INNER)
                .consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        
        List<Transacao> transacaoList = daoCriteriaRotinas.fazerLista(); // select * transacao where automatico = true and pago = false and dataVencimento <= dataInicial and ativa = true

        log.logInfo(financeiroConfigDTO.getNomeSistema() + " - " + transacaoList.size() + " Transações Encontradas");

        // Each transaction is paid on its own, in list order, with its due date as the payment
        // date rather than the current date, so one due three days ago is recorded as paid on that
        // earlier day.
        for (int i = 0; i < transacaoList.size(); i++) {
            // paga na data de vencimento com o valor final da transação:
            transacaoService.pagarTransacao(
                    transacaoList.get(i),
                    transacaoList.get(i).getDataVencimento(),
                    transacaoList.get(i).getValorFinal(),
                    null,
                    true,
                    null,
                    idEmpresa,
                    null
            );
        }

        log.logInfo(financeiroConfigDTO.getNomeSistema() + " - Pagamento das Transações Automáticas Efetuado com Sucesso " + ((idEmpresa == null) ? "" : (" - Empresa #" + idEmpresa)));
    }

    @Transactional
    @Scheduled(cron = "0 0 0 * * ?")
    public void rotinaPagarContasAutomaticasMeiaNoite() {
        // With the flag false the midnight run proceeds and the 06:30 run below does nothing; with
        // it true the reverse happens, so payments run once a day either way.
        if(financeiroConfigDTO.isExecutarRotinaPagamentoSeisManha() == false) {
            rotinaPagarContasAutomaticas();
        }
    }

    @Transactional
    @Scheduled(cron = "0 30 6 * * ?")
    public void rotinaPagarContasAutomaticasManha() {
        if(financeiroConfigDTO.isExecutarRotinaPagamentoSeisManha() == true) {
            rotinaPagarContasAutomaticas();
        }
    }
    
    private void rotinaPagarContasAutomaticas() {
        if (empresaFinanceiroInterface == null) {
            pagarContasAutomaticas(null);
        } else {
            pagarContasAutomaticasVariasEmpresas();
        }
    }

}
