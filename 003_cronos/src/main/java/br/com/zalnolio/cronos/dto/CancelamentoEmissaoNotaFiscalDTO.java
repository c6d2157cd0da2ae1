/*
 * Groups the status flags, texts and counters of a note's cancellation in one mutable object with
 * no logic of its own; each field is set and read independently.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Cancellation state of a note, as answered by the API status.
 */
public class CancelamentoEmissaoNotaFiscalDTO {

    /**
     * The four primitive flags start false, so a new instance reads as not cancelled, not issued,
     * not sent and with no answer received. Nothing here keeps the flags consistent with one
     * another.
     */
    private boolean cancelada;
    private boolean emitida;
    private boolean enviada;
    private boolean respostaRecebida;
    private String justificativaCancelamento;
    /**
     * The date is kept as text in whatever form the caller sets.
     */
    private String dataCancelamento;
    private String respostaSefazCancelamento;
    /**
     * A primitive int, so it reads 0 until set, and 0 alone does not show that a code arrived.
     */
    private int codigoRespostaSefazCancelamento;
    /**
     * tentativaConsulta and quantidadeMaximaConsulta are plain ints that read 0 until set. This
     * class neither counts attempts nor compares the two, so any limit on retries lives in the
     * code that sets them.
     */
    private int tentativaConsulta;
    private int quantidadeMaximaConsulta;

    public boolean isCancelada() {
        return cancelada;
    }

    public void setCancelada(boolean cancelada) {
        this.cancelada = cancelada;
    }

    public boolean isEmitida() {
        return emitida;
    }

    public void setEmitida(boolean emitida) {
        this.emitida = emitida;
    }

    public boolean isEnviada() {
        return enviada;
    }

    public void setEnviada(boolean enviada) {
        this.enviada = enviada;
    }

    public boolean isRespostaRecebida() {
        return respostaRecebida;
    }

    public void setRespostaRecebida(boolean respostaRecebida) {
        this.respostaRecebida = respostaRecebida;
    }

    public String getJustificativaCancelamento() {
        return justificativaCancelamento;
    }

    public void setJustificativaCancelamento(String justificativaCancelamento) {
        this.justificativaCancelamento = justificativaCancelamento;
    }

    public String getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(String dataCancelamento) {
        this.dataCancelamento = dataCancelamento;
    }

    public String getRespostaSefazCancelamento() {
        return respostaSefazCancelamento;
    }

    public void setRespostaSefazCancelamento(String respostaSefazCancelamento) {
        this.respostaSefazCancelamento = respostaSefazCancelamento;
    }

    public int getCodigoRespostaSefazCancelamento() {
        return codigoRespostaSefazCancelamento;
    }

    public void setCodigoRespostaSefazCancelamento(int codigoRespostaSefazCancelamento) {
        this.codigoRespostaSefazCancelamento = codigoRespostaSefazCancelamento;
    }

    public int getTentativaConsulta() {
        return tentativaConsulta;
    }

    public void setTentativaConsulta(int tentativaConsulta) {
        this.tentativaConsulta = tentativaConsulta;
    }

    public int getQuantidadeMaximaConsulta() {
        return quantidadeMaximaConsulta;
    }

    public void setQuantidadeMaximaConsulta(int quantidadeMaximaConsulta) {
        this.quantidadeMaximaConsulta = quantidadeMaximaConsulta;
    }
}
