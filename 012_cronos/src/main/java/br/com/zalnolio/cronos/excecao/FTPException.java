/*
 * Unchecked exception carrying, besides the message and optional cause, a server log string that
 * the constructors store and getServerLog returns unchanged.
 */
package br.com.zalnolio.cronos.excecao;

public class FTPException extends RuntimeException {

    private final String serverLog;

    public FTPException(String message, String serverLog) {
        super(message);
        this.serverLog = serverLog;
    }

    public FTPException(String message, String serverLog, Throwable cause) {
        super(message, cause);
        this.serverLog = serverLog;
    }

    public String getServerLog() {
        return serverLog;
    }
}
