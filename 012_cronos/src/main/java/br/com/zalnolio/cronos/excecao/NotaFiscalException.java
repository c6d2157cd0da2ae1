/*
 * Unchecked exception that pairs its message or cause with a TipoMensagemPreCondicao alert level
 * and an optional raw map of extra data. Constructors without a level keep ALERT_WARNING.
 * setInfoAdc returns the exception itself, so the map can be attached inside a throw expression.
 */
package br.com.zalnolio.cronos.excecao;

import java.util.Map;

public class NotaFiscalException extends RuntimeException {

    private TipoMensagemPreCondicao tipoMensagem = TipoMensagemPreCondicao.ALERT_WARNING;
    /**
     * Stays null unless setInfoAdc is called; a later call replaces the earlier map.
     */
    private Map infoAdc = null;

    public NotaFiscalException(String mensagem, Throwable cause) {
        super(mensagem, cause);
    }

    public NotaFiscalException(Throwable cause) {
        super(cause);
    }

    public NotaFiscalException(String mensagem) {
        super(mensagem);
    }

    public NotaFiscalException(String mensagem, TipoMensagemPreCondicao tipoMensagem, Throwable cause) {
        super(mensagem, cause);
        this.tipoMensagem = tipoMensagem;
    }

    public NotaFiscalException(TipoMensagemPreCondicao tipoMensagem, Throwable cause) {
        super(cause);
        this.tipoMensagem = tipoMensagem;
    }

    public NotaFiscalException(String mensagem, TipoMensagemPreCondicao tipoMensagem) {
        super(mensagem);
        this.tipoMensagem = tipoMensagem;
    }

    public TipoMensagemPreCondicao getTipoMensagem() {
        return tipoMensagem;
    }

    public Map getInfoAdc() {
        return infoAdc;
    }

    public NotaFiscalException setInfoAdc(Map infoAdc) {
        this.infoAdc = infoAdc;
        return this;
    }

}
