/*
 * Ties a payment condition code to two participant objects, institution and intermediary, either
 * of which may be left null; both participants are stored by reference.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Financial relationship for the SPED file: payment code with its institution and/or intermediary.
 */
public class ParticipanteFinanceiroSpedDTO {

    /**
     * Plain string code; nothing here checks its format or that it matches anything.
     */
    private String codigoCondicaoPagamento;
    /**
     * Null until set, and the getter then returns null, so callers reading identification from it
     * must check first.
     */
    private ParticipanteSpedDTO instituicao;
    private ParticipanteSpedDTO intermediador;

    public String getCodigoCondicaoPagamento() {
        return codigoCondicaoPagamento;
    }

    public void setCodigoCondicaoPagamento(String codigoCondicaoPagamento) {
        this.codigoCondicaoPagamento = codigoCondicaoPagamento;
    }

    public ParticipanteSpedDTO getInstituicao() {
        return instituicao;
    }

    public void setInstituicao(ParticipanteSpedDTO instituicao) {
        this.instituicao = instituicao;
    }

    public ParticipanteSpedDTO getIntermediador() {
        return intermediador;
    }

    public void setIntermediador(ParticipanteSpedDTO intermediador) {
        this.intermediador = intermediador;
    }
}
