/*
 * Links each notification priority to its display name and converts a name back to the constant.
 */
package br.com.zalnolio.cronos.util;

public enum PrioridadeNotificacaoEnum {

    ALTA("Alta"), MEDIA("Média"), BAIXA("Baixa");
    public final String nome;

    PrioridadeNotificacaoEnum(String nome) {
        this.nome = nome;
    }

    /**
     * The method scans values() with exact, case-sensitive equals, so null or unknown text returns
     * null. For example, "Media" without the accent matches nothing.
     */
    public static PrioridadeNotificacaoEnum getPrioridadeNotificacaoEnum(String tipo) {

        for (PrioridadeNotificacaoEnum prioridadeNotificacaoEnum : values()) {

            if (prioridadeNotificacaoEnum.nome.equals(tipo)) {

                return prioridadeNotificacaoEnum;

            }

        }

        return null;

    }

}
