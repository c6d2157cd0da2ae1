package br.com.zalnolio.cronos.exception;

/**
 * Pré-condição não atendida (cópia reduzida da excecao.PreCondicaoException do servidor).
 */
public class PreCondicaoException extends RuntimeException {

    /**
     * Takes only a message, with no constructor for a cause.
     */
    public PreCondicaoException(String mensagem) {
        super(mensagem);
    }
}
