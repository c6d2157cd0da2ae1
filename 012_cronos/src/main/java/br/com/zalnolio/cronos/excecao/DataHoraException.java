package br.com.zalnolio.cronos.excecao;

/**
 * A date or time text that could not be read. It is an IllegalArgumentException so that
 * JsonConversor can try its next date format.
 */
public class DataHoraException extends IllegalArgumentException {

    /**
     * Unchecked, so DataService callers need no throws clause.
     */
    public DataHoraException(String mensagem) {
        super(mensagem);
    }

    public DataHoraException(String mensagem, Throwable cause) {
        super(mensagem, cause);
    }
}
