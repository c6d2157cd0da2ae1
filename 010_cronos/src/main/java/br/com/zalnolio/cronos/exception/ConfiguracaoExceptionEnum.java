package br.com.zalnolio.cronos.exception;

/**
 * Motivo de uma ConfiguracaoException; quem a captura escolhe a mensagem por ele.
 */
public enum ConfiguracaoExceptionEnum {
    /**
     * ConexaoTest expects this reason when the server rejects the password.
     */
    USUARIO_SENHA_INCORRETOS,
    FALTA_CONFIGURACAO,
    ERRO_AO_LER_ARQUIVO_CONFIGURACAO,
    ERRO_AO_GRAVAR_ARQUIVO,
    SELECIONAR_SISTEMA,
    UUID_NAO_UTILIZADA
}
