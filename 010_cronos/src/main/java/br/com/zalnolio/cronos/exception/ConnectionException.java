package br.com.zalnolio.cronos.exception;

/**
 * Falha de conexão com o servidor (cópia, sem as partes do Spring, da excecao.ConnectionException
 * do servidor).
 */
public class ConnectionException extends RuntimeException {

    /**
     * Keeps the cause so the underlying network error stays in the stack trace.
     */
    public ConnectionException(String mensagem, Throwable cause) {
        super(mensagem, cause);
    }

    public ConnectionException(String mensagem) {
        super(mensagem);
    }
}
