package br.com.zalnolio.cronos.service.implementacoes;

/**
 * Why a licence was judged invalid.
 */
public enum MotivoLicencaInvalida {
    /**
     * Reason applied by both licence services when none is named.
     */
    CHAVE_INVALIDA,
    LICENCA_EXPIRADA,
    HORARIO_INCORRETO
}
