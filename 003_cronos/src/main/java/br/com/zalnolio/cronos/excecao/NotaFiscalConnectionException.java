/*
 * Unchecked exception that pairs a message with its underlying cause.
 */
package br.com.zalnolio.cronos.excecao;

public class NotaFiscalConnectionException extends RuntimeException {

    public NotaFiscalConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
