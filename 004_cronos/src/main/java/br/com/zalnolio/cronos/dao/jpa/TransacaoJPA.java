/*
 * Implements TransacaoDAO over JPA. It looks up a transaction by id, optionally limited to one
 * company through its account, and sums the unpaid Receita or Despesa values due on a given day.
 * It also saves, pays, soft-deletes, edits and reverses transactions. Before a change it asks
 * FechamentoCaixaService to verify it; salvar, excluir and atualizarDataPagamento do so only for
 * paid transactions, and setarPago uses a payment-specific check. Balance reversal on the linked
 * Conta follows one rule throughout: a paid Despesa's valorFinal is added back and any other
 * type's is subtracted. estornar builds on salvar to create two new transactions and then links
 * them to the original's tags and groups.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.DTOGenerico;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cheque;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Grupotransacao;
import br.com.zalnolio.cronos.pojo.Objetivofinanceiro;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FechamentoCaixaService;
import br.com.zalnolio.cronos.service.GrupoTransacaoService;
import br.com.zalnolio.cronos.service.TagTransacaoService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction and joins the caller's if one exists. Under
 * Spring's default rules, an unchecked exception leaving a method, such as PreCondicaoException or
 * IllegalArgumentException, marks the transaction for rollback, while an IndexOutOfBoundsException
 * does not.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = IndexOutOfBoundsException.class)
public class TransacaoJPA implements TransacaoDAO {

    /**
     * Container-managed persistence context shared by every method; entities loaded through it
     * within the current transaction are managed, so their changes are written at flush as well as
     * through the explicit merge and persist calls.
     */
    @PersistenceContext
    private EntityManager manager;
    @Autowired
    private DataService dataService;
    /**
     * Builds the criteria queries used by encontrar and by the two sum methods.
     */
    @Autowired
    FabricaCriteria fabricaCriteria;
    /**
     * Approves or rejects changes to a transaction; the string argument names the kind of change,
     * such as "excluida" or "atualizada".
     */
    @Autowired
    private FechamentoCaixaService fechamentoCaixaService;
    @Autowired
    private TagTransacaoService tagTransacaoService;
    @Autowired
    private GrupoTransacaoService grupoTransacaoService;
    /**
     * Supplies the blank Transacao instances that estornar fills in for the pending copy and the
     * reversal.
     */
    @Autowired
    private TransacaoInterface transacaoInterface;
    @Autowired
    private QueryDAO queryDAO;
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    /**
     * Finds one transaction by id. With a non-null idEmpresa, an inner join on the account also
     * requires the account's empresaIdPessoa to match, so a transaction on another company's
     * account yields no row; with null, no company filter applies.
     */
    @Override
    public Transacao encontrar(int idTransacao, Integer idEmpresa) {
        CriteriaDAO<Transacao> criteriaDAO = fabricaCriteria.criarCriteria(Transacao.class)
            .consultar(Transacao.class, "transacao", "idTransacao", idTransacao);
        if (idEmpresa != null ){
         criteriaDAO.join(Transacao.class, "idConta", JoinType.INNER)
           .consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
         try {
           // An empty result makes get(0) throw IndexOutOfBoundsException, which is turned here
           // into a PreCondicaoException carrying a user-facing message.
           return (Transacao)criteriaDAO.fazerLista().get(0);
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Não foi possível encontrar essa transação.");
        }
    }

    @Override
    public void removerDoContextoPersistencia(Transacao transacao) {
        manager.detach(transacao);
    }

    @Override
    public void recarregar(Transacao transacao) {
        manager.refresh(transacao);
    }

    /**
     * Sums valorFinal of unpaid Receita transactions whose due date equals the given day.
     */
    @Override
    public BigDecimal getTransacaoReceber(Date data) {

        Date dataNova = null;

        try {
            // Formatting to "dd/MM/yyyy" and parsing back drops the time of day, so an input of
            // 15:30 on some day becomes 00:00 of that day before it is compared for equality with
            // dataVencimento.
            dataNova = dataService.converterStringDate(dataService.formatarData(data, "dd/MM/yyyy"), "dd/MM/yyyy");
        } catch (Exception e) {
        }
        
        CriteriaDAO<DTOGenerico> criteriaDAO = fabricaCriteria.criarCriteria(DTOGenerico.class)
                .consultar(Transacao.class, "transacao", "tipo", "Receita")
                .consultar(Transacao.class, "transacao", "pago", 0)
                .consultar(Transacao.class, "transacao", "dataVencimento", dataNova)
                .selecionarSomatorioElementoRetorno(Transacao.class, "transacao", "valorFinal");
        // A sum query returns a single row, and SQL's SUM over no matching rows is null, so the
        // null case below reports zero instead.
        BigDecimal resultado = criteriaDAO.fazerLista().get(0).getValorBigDecimal();

        if (resultado == null) {
            return new BigDecimal(0);
        }
        return resultado;
    }

    @Override
    public BigDecimal getTransacaoPagar(Date data) {

        Date dataNova = null;

        try {
            dataNova = dataService.converterStringDate(dataService.formatarData(data, "dd/MM/yyyy"), "dd/MM/yyyy");
        } catch (Exception e) {
        }


        // Same sum as getTransacaoReceber, but over unpaid Despesa transactions.
        CriteriaDAO<DTOGenerico> criteriaDAO = fabricaCriteria.criarCriteria(DTOGenerico.class)
                .consultar(Transacao.class, "transacao", "pago", false)
                .consultar(Transacao.class, "transacao", "tipo", "Despesa")
                .consultar(Transacao.class, "transacao", "dataVencimento", dataNova)
                .selecionarSomatorioElementoRetorno(Transacao.class, "transacao", "valorFinal");
        BigDecimal resultado = criteriaDAO.fazerLista().get(0).getValorBigDecimal();

        if (resultado == null) {
            return new BigDecimal(0);
        }
        return resultado;
    }

    public void atualizarSaldoConta(Transacao transacao, Conta conta) {
        //Ainda não implementado.
    }

    /**
     * Prepares and persists a transaction. It is always marked active, flutuante defaults to
     * false, and a missing competencia takes the due date; for example, a transaction due on the
     * 10th with no competencia gets the 10th.
     */
    @Override
    public void salvar(Transacao transacao, Integer idEmpresa) {

        Conta conta = transacao.getIdConta();

        transacao.setAtiva(true);
        if (Objects.isNull(transacao.getFlutuante())) {
            transacao.setFlutuante(false);
        }
        if (Objects.isNull(transacao.getCompetencia())){
            transacao.setCompetencia(transacao.getDataVencimento());
        }

        // Only paid transactions are verified by FechamentoCaixaService and have their payment
        // date checked; unpaid ones go straight to persist.
        if (transacao.getPago()) {
            fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "cadastrastrada", idEmpresa);
            // dataMaior receives the system date first; a payment date later than today is
            // rejected before persist, so nothing is stored.
            if (dataService.dataMaior(dataService.getDataSistema(), transacao.getDataPagamento())) {
                throw new PreCondicaoException("A data de pagamento não pode ser maior que a de hoje.");
            }
            this.atualizarSaldoConta(transacao, conta);
            this.atualizarValorObjetivo(transacao, true);
        }
        
        manager.persist(transacao);
    }

    /**
     * Rejects an excluded transaction with PreCondicaoException, and one already paid with
     * IllegalArgumentException. Otherwise the tipo string is resolved to its enum, and its
     * pagamento value drives the payment check before the date check, the pago flag and the merge.
     */
    @Override
    public void setarPago(Transacao transacao, Integer idEmpresa) {
        if (!transacao.getAtiva()){
            throw new PreCondicaoException("Essa " + transacao.getTipo() +" #"+ transacao.getIdTransacao() + " foi excluída e não pode ser paga.");
        }else if (!transacao.getPago()) {
            EnumFinanceiro.TipoTransacao enumTransacao = EnumFinanceiro.TipoTransacao.fromString(transacao.getTipo());
            fechamentoCaixaService.verificarPagamentoTransacao(transacao, enumTransacao.pagamento, idEmpresa);
            if (dataService.dataMaior(dataService.getDataSistema(), transacao.getDataPagamento())) {
                throw new PreCondicaoException("A data de pagamento não pode ser maior que a de hoje.");
            }
            Conta conta = transacao.getIdConta();
            transacao.setPago(true);
            atualizarSaldoConta(transacao, conta);
            manager.merge(transacao);
            atualizarValorObjetivo(transacao, true);
        } else {
            throw new IllegalArgumentException("A Transação #" + transacao.getIdTransacao() + " já foi paga.");
        }
    }

    /**
     * Soft delete: the row stays, with ativa false, the exclusion time, the justification and the
     * responsible user. A transaction excluded twice is rejected.
     */
    @Override
    public void excluir(Transacao transacao, String justificativa, Usuario responsavel, Integer idEmpresa) {
        
        Conta conta = transacao.getIdConta();
        if (!transacao.getAtiva()) {
            throw new PreCondicaoException("A " + transacao.getTipo() + " #" + transacao.getIdTransacao() + " já havia sido excluída anteriormente.");
        }
        // Only a paid transaction has moved the balance. For a balance of 1000, a paid Despesa of
        // 200 brings it back to 1200 and a paid Receita of 200 to 800; unpaid transactions leave
        // the balance untouched.
        if (transacao.getPago()) {

            fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "excluida", idEmpresa);

            if (transacao.getTipo().equals("Despesa")) {
                conta.setSaldo(conta.getSaldo().add(transacao.getValorFinal()));
            } else {
                conta.setSaldo(conta.getSaldo().subtract(transacao.getValorFinal()));
            }
            
            // Merging the account writes the reverted balance even if the Conta instance is
            // detached.
            manager.merge(conta);
        }
        this.atualizarValorObjetivo(transacao, false);
        transacao.setDataHoraExclusao(dataService.getDataSistema());
        transacao.setAtiva(false);
        transacao.setJustificativaExclusao(justificativa);
        transacao.setUsuarioResponsavelExclusaoidPessoa(responsavel);
        manager.persist(transacao);
    }

    /**
     * Moves a transaction to another account. The check runs whether or not the transaction is
     * paid; for a paid one the old account's balance is reverted by the same rule excluir uses
     * before the account reference changes.
     */
    @Override
    public void atualizarConta(Transacao transacao, Conta novaConta, Integer idEmpresa) {
        fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "atualizar", idEmpresa);

        Conta conta = transacao.getIdConta();

        if (transacao.getPago()) {
            if (transacao.getTipo().equals("Despesa")) {
                conta.setSaldo(conta.getSaldo().add(transacao.getValorFinal()));
            } else {
                conta.setSaldo(conta.getSaldo().subtract(transacao.getValorFinal()));
            }
            manager.merge(conta);
        }
        transacao.setIdConta(novaConta);
        manager.persist(transacao);

        if (transacao.getPago()) {
            atualizarSaldoConta(transacao, novaConta);
        }
    }

    public void atualizarValorObjetivo(Transacao transacao, boolean add) {
    }

    private void verificarMeta(Objetivofinanceiro objetivofinanceiro, BigDecimal valorAntigo) {
        throw new RuntimeException("Essa função está incompleta.");
    }

    /**
     * Replaces the category after the closing check and merges the transaction; the account
     * balance is not touched.
     */
    @Override
    public void atualizarCategoria(Transacao transacao, Categoriatransacao novaCategoria, Integer idEmpresa) {
        fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "atualizada", idEmpresa);
        atualizarValorObjetivo(transacao, false);
        transacao.setIdCategoriaTransacao(novaCategoria);
        manager.merge(transacao);
        atualizarValorObjetivo(transacao, true);
    }

    /**
     * Acts only on paid transactions; for unpaid ones the call changes nothing. A new payment on a
     * different day reverts the balance and rewrites the date in full, while a new time on the
     * same day only updates the date through atualizar.
     */
    @Override
    public void atualizarDataPagamento(Transacao transacao, Date dataPagamento, Integer idEmpresa) {
        if (transacao.getPago()) {

            fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "atualizada", idEmpresa);

            // dataIgual compares days; for example, moving a payment to the next day takes this
            // branch, while moving it to another hour of the same day falls to the dataHoraIgual
            // branch below.
            if (!dataService.dataIgual(dataPagamento, transacao.getDataPagamento())) {
                Conta conta = transacao.getIdConta();
                if (transacao.getTipo().equals("Despesa")) {
                    conta.setSaldo(conta.getSaldo().add(transacao.getValorFinal()));
                } else {
                    conta.setSaldo(conta.getSaldo().subtract(transacao.getValorFinal()));
                }

                manager.merge(conta);

                atualizarValorObjetivo(transacao, false);
                transacao.setDataPagamento(dataPagamento);
                // The future-date check runs after the balance change has been merged, so the
                // thrown PreCondicaoException depends on the transaction's rollback to undo that
                // change.
                if (dataService.dataMaior(dataService.getDataSistema(), transacao.getDataPagamento())) {
                    throw new PreCondicaoException("A data de pagamento não pode ser maior que a de hoje.");
                }
                atualizarSaldoConta(transacao, conta);
                atualizarValorObjetivo(transacao, true);
                manager.merge(transacao);
            } else if (!dataService.dataHoraIgual(dataPagamento, transacao.getDataPagamento())) {
                transacao.setDataPagamento(dataPagamento);
                // Going through atualizar also rejects an excluded transaction and repeats the
                // closing check.
                this.atualizar(transacao, idEmpresa);
            }
        }
    }

    /**
     * Generic save of edited fields: excluded transactions are rejected, the closing check runs,
     * and the entity is merged as given.
     */
    @Override
    public void atualizar(Transacao transacao, Integer idEmpresa) {
        if (!transacao.getAtiva()) {
            throw new IllegalArgumentException("Essa "+ transacao.getTipo() +" #"+transacao.getIdTransacao() +" foi excluída e não pode ser atualizada.");
        }
        fechamentoCaixaService.verificarAtualizacaoTransacao(transacao, "atualizada", idEmpresa);

        manager.merge(transacao);
    }

    /**
     * A transaction already reversed is rejected. An unpaid one is left as it is, with no
     * exception. For a paid one, a pending copy is created to be paid again, along with a paid
     * reversal of opposite type dated today.
     */
    @Override
    public void estornar(Transacao transacao, String motivo, Integer idEmpresa) {

        if (transacao.getEstornado())
            throw new PreCondicaoException("Essa transação já foi estornada.");

        if (transacao.getPago()) {

            //PASSO 1: Cria transacao pendente
            Transacao transacaoPendente = transacaoInterface.criarTransacao(idEmpresa);
            transacaoPendente.setDataCadastro(dataService.getDataSistema());
            transacaoPendente.setAjuste(transacao.getAjuste());
            transacaoPendente.setPago(false);
            transacaoPendente.setDataVencimento(transacao.getDataVencimento());
            transacaoPendente.setDescricao(transacao.getDescricao());
            transacaoPendente.setIdCategoriaTransacao(transacao.getIdCategoriaTransacao());
            transacaoPendente.setIdConta(transacao.getIdConta());
            // Both valor and valorFinal of the copy take the original's valorFinal; an original
            // with valor 100 and valorFinal 90 gives a pending copy of 90 and 90.
            transacaoPendente.setValor(transacao.getValorFinal());
            transacaoPendente.setValorFinal(transacaoPendente.getValor());
            transacaoPendente.setTipo(transacao.getTipo());
            transacaoPendente.setObservacao(transacao.getObservacao());
            transacaoPendente.setPessoaidPessoa(transacao.getPessoaidPessoa());
            transacaoPendente.setIdFormaPagamento(transacao.getIdFormaPagamento());
            // Saved through salvar, so the copy is marked active and gets its competencia
            // defaulted from its due date; being unpaid, it skips the closing check.
            this.salvar(transacaoPendente, idEmpresa);

            String descricaoEstorno = "Estorno #"+transacao.getIdTransacao()+" - "+ transacao.getDescricao();

            //PASSO 2: Cria transacao de estorno
            Transacao transacaoEstorno = transacaoInterface.criarTransacao(idEmpresa);
            transacaoEstorno.setDataCadastro(dataService.getDataSistema());
            transacaoEstorno.setAjuste(transacao.getAjuste());
            transacaoEstorno.setPago(true);
            transacaoEstorno.setDataVencimento(dataService.getDataSistema());
            transacaoEstorno.setDataPagamento(dataService.getDataSistema());
            transacaoEstorno.setDescricao(descricaoEstorno);
            transacaoEstorno.setIdCategoriaTransacao(transacao.getIdCategoriaTransacao());
            transacaoEstorno.setIdConta(transacao.getIdConta());
            transacaoEstorno.setValor(transacao.getValorFinal());
            transacaoEstorno.setValorFinal(transacaoEstorno.getValor());
            // Only a Despesa becomes a Receita; every other type, Receita included, becomes a
            // Despesa, so the reversal moves money the opposite way.
            transacaoEstorno.setTipo(transacao.getTipo().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome) ?
                    EnumFinanceiro.TipoTransacao.RECEITA.nome : EnumFinanceiro.TipoTransacao.DESPESA.nome);
            transacaoEstorno.setObservacao(transacao.getObservacao());
            transacaoEstorno.setPessoaidPessoa(transacao.getPessoaidPessoa());
            transacaoEstorno.setIdFormaPagamento(transacao.getIdFormaPagamento());
            // The reversal is itself flagged as estornado, so a later call to estornar on it is
            // rejected by the check at the top.
            transacaoEstorno.setEstornado(true);
            transacaoEstorno.setMotivoEstorno(descricaoEstorno);
            // Being paid, the reversal passes through the closing check and the payment-date check
            // in salvar; a rejection there rolls back the pending copy too.
            this.salvar(transacaoEstorno, idEmpresa);

            //Liga as tags e os grupos da transação estornada às novas transações
            if (transacao.getTagtransacaoList() != null) {
                // Reading the size loads a lazily fetched collection while the persistence context
                // is open, before it is passed on.
                transacao.getTagtransacaoList().size();
                tagTransacaoService.ligarComTransacao(transacaoEstorno, transacao.getTagtransacaoList());
                tagTransacaoService.ligarComTransacao(transacaoPendente, transacao.getTagtransacaoList());
            }

            // When the original belongs to groups, both new transactions are appended to each
            // group's list. When it belongs to none, or the list is null, a new group titled with
            // the reversal description gathers all three transactions.
            if (transacao.getGrupotransacaoList() != null) {
                transacao.getGrupotransacaoList().size();
                if (transacao.getGrupotransacaoList().size() > 0) {
                    for (Grupotransacao grupotransacao : transacao.getGrupotransacaoList()) {
                        List<Transacao> listaTransacao = grupotransacao.getTransacaoList();
                        listaTransacao.add(transacaoPendente);
                        listaTransacao.add(transacaoEstorno);
                        grupoTransacaoService.alterarGrupoListaTransacao(grupotransacao, grupotransacao.getTitulo(), listaTransacao);
                    }
                } else {
                    List<Transacao> listaTransacao = new ArrayList<>();
                    listaTransacao.add(transacaoPendente);
                    listaTransacao.add(transacaoEstorno);
                    listaTransacao.add(transacao);
                    grupoTransacaoService.criarGrupoTransacao(descricaoEstorno, listaTransacao);
                }
            } else {
                List<Transacao> listaTransacao = new ArrayList<>();
                listaTransacao.add(transacaoPendente);
                listaTransacao.add(transacaoEstorno);
                listaTransacao.add(transacao);
                grupoTransacaoService.criarGrupoTransacao(descricaoEstorno, listaTransacao);
            }

            // The original is marked as reversed only after both new transactions exist and are
            // linked, with the given motivo and the current system time.
            transacao.setEstornado(true);
            transacao.setMotivoEstorno(motivo);
            transacao.setDataHoraEstorno(dataService.getDataSistema());
            manager.merge(transacao);

            // Only cheques whose status resolves to COMPENSADO are set to DEVOLVIDO with motivo as
            // the reason; cheques in any other status stay unchanged.
            if (transacao.getChequeList() != null) {
                transacao.getChequeList().size();
                for (Cheque cheque : transacao.getChequeList()) {
                    EnumFinanceiro.EnumStatusCheque status = EnumFinanceiro.EnumStatusCheque.fromString(cheque.getStatus());
                    if (EnumFinanceiro.EnumStatusCheque.COMPENSADO.equals(status)) {
                        cheque.setStatus(EnumFinanceiro.EnumStatusCheque.DEVOLVIDO.nome);
                        cheque.setMotivoDevolucao(motivo);
                        manager.merge(cheque);
                    }
                }
            }

        }
    }

}
