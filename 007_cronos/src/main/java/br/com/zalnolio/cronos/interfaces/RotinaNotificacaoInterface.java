/*
 * Declares one factory method that builds a Rotinanotificacao from an Integer argument named
 * email.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Rotinanotificacao;

/**
 * Interface para Rotinanotificacao
 */
public interface RotinaNotificacaoInterface {
    Rotinanotificacao criarRotinaNotificacao(Integer email);
}
