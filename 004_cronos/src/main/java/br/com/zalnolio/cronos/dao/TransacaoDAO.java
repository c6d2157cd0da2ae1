package br.com.zalnolio.cronos.dao;

import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Contract for persisting and changing transactions; most write methods take idEmpresa and pass it
 * to the cash-closing checks before changing anything.
 */
public interface TransacaoDAO {

    public void salvar(Transacao transacao, Integer idEmpresa);

    void setarPago(Transacao transacao, Integer idEmpresa);

    Transacao encontrar(int idTransacao, Integer idEmpresa);

    /**
     * After detaching, later changes to the instance are not written to the database unless it is
     * merged again.
     */
    void removerDoContextoPersistencia(Transacao transacao);

    /**
     * Overwrites the in-memory state of the instance with the database state, discarding unsaved
     * changes.
     */
    void recarregar(Transacao transacao);
    
    /**
     * Método para retornar o total de transações a receber de uma data
     * 
     * @param data
     * @return
     */
    public BigDecimal getTransacaoReceber(Date data);
    
    /**
     * Método para retornar o total de transações a pagar de uma data
     * 
     * @param data
     * @return
     */
    public BigDecimal getTransacaoPagar(Date data);

    /**
     * A deleted transaction stays stored, marked inactive, with the justification and responsible
     * user recorded.
     */
    void excluir(Transacao transacao, String justificativa, Usuario responsavel, Integer idEmpresa);

    /**
     * Realiza o estorno da transacao em questao, criando uma transacao pendente
     * e uma transacao de estorno
     *
     * @param transacao             - Transacao em questao do estorno
     * @param observacoesEstorno    - Observacoes do estorno para a justificativa do mesmo
     */
    void estornar(Transacao transacao, String observacoesEstorno, Integer idEmpresa);

    /**
     * Método para atualizar a conta de uma transação. Irá estornar o valor da conta antiga.
     *
     * @param transacao
     * @param novaConta
     */
    void atualizarConta(Transacao transacao, Conta novaConta, Integer idEmpresa);

    /**
     * Método para atualizar a categoria de uma transação.
     *
     * @param transacao
     * @param novaCategoria
     */
    void atualizarCategoria(Transacao transacao, Categoriatransacao novaCategoria, Integer idEmpresa);

    /**
     * Método para atualizar a data de pagamento de uma transação. Irá estornar o valor da conta
     * quando a data mudar.
     *
     * @param transacao
     * @param dataPagamento
     */
    void atualizarDataPagamento(Transacao transacao, Date dataPagamento, Integer idEmpresa);

    /**
     * Método para atualizar uma transação.
     * @param transacao
     */
    void atualizar(Transacao transacao, Integer idEmpresa);
}
