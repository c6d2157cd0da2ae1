/*
 * Unchecked exception that carries an alert level, ALERT_WARNING unless a constructor is given
 * one, and an optional raw map set through setInfoAdc.
 */
package br.com.zalnolio.cronos.excecao;

import java.util.Map;

public class PreCondicaoException extends RuntimeException {

    private TipoMensagemPreCondicao tipoMensagem = TipoMensagemPreCondicao.ALERT_WARNING;
    private Map infoAdc = null;

    public PreCondicaoException(String mensagem) {
        super(mensagem);
    }

    public PreCondicaoException(String mensagem, Throwable cause) {
        super(mensagem, cause);
    }

    public PreCondicaoException(String mensagem, TipoMensagemPreCondicao tipoMensagem) {
        super(mensagem);
        this.tipoMensagem = tipoMensagem;
    }

    public PreCondicaoException(String mensagem, TipoMensagemPreCondicao tipoMensagem, Throwable cause) {
        super(mensagem, cause);
        this.tipoMensagem = tipoMensagem;
    }

    public TipoMensagemPreCondicao getTipoMensagem() {
        return tipoMensagem;
    }

    public Map getInfoAdc() {
        return infoAdc;
    }

    /**
     * Returns this, so a call such as throw new PreCondicaoException(msg).setInfoAdc(map) attaches
     * the map in one expression.
     */
    public PreCondicaoException setInfoAdc(Map infoAdc) {
        this.infoAdc = infoAdc;
        return this;
    }

}
