package br.com.zalnolio.cronos.exception;

/**
 * Erro de configuração do auxiliar (arquivo, login, sistema ou UUID); o motivo diz qual.
 */
public class ConfiguracaoException extends RuntimeException {

    /**
     * Both constructors set this. ConexaoTest reads it to tell a refused login from other
     * configuration errors.
     */
    public final ConfiguracaoExceptionEnum motivo;

    public ConfiguracaoException(String mensagem, ConfiguracaoExceptionEnum motivo) {
        super(mensagem);
        this.motivo = motivo;
    }

    public ConfiguracaoException(String mensagem, Throwable cause, ConfiguracaoExceptionEnum motivo) {
        super(mensagem, cause);
        this.motivo = motivo;
    }
}
