/*
 * Four alert levels, each paired with a lower-case name; getTipoMensagemPreCondicao returns the
 * constant whose name equals the given text, or null for no match or null input.
 */
package br.com.zalnolio.cronos.excecao;

public enum TipoMensagemPreCondicao {
    ALERT_WARNING("alert_warning"),
    ALERT_DANGER("alert_danger"),
    ALERT_INFO("alert_info"),
    ALERT_SUCCESS("alert_success");

    public final String nome;

    TipoMensagemPreCondicao(String nome) {
        this.nome = nome;
    }

    public static TipoMensagemPreCondicao getTipoMensagemPreCondicao(String nome) {
        for (TipoMensagemPreCondicao value : TipoMensagemPreCondicao.values()) {
            if (value.nome.equals(nome)) {
                return value;
            }
        }
        return null;
    }
}
