/*
 * Holds the identification block as four text codes plus an array of referenced notes. The class
 * only stores what is set and returns it unchanged.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Identification block of the issue screen (NF-e codes as text).
 */
public class IdentificacaoNotaFiscalDTO {

    /**
     * The four codes are strings, not enums or ints. Any value, including null or an empty string,
     * is accepted, and checking them is left to whatever builds or reads the note.
     */
    private String tipoOperacao;
    private String destinoOperacao;
    private String indicadorPresenca;
    private String finalidadeEmissao;
    /**
     * The array is stored and returned by reference and is null until set. A note with no
     * references can therefore carry either null or an empty array, and readers must handle both.
     */
    private ReferenciaEmissaoNotaFiscalDTO[] listaReferenciaNFe;

    public String getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(String tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public String getDestinoOperacao() {
        return destinoOperacao;
    }

    public void setDestinoOperacao(String destinoOperacao) {
        this.destinoOperacao = destinoOperacao;
    }

    public String getIndicadorPresenca() {
        return indicadorPresenca;
    }

    public void setIndicadorPresenca(String indicadorPresenca) {
        this.indicadorPresenca = indicadorPresenca;
    }

    public String getFinalidadeEmissao() {
        return finalidadeEmissao;
    }

    public void setFinalidadeEmissao(String finalidadeEmissao) {
        this.finalidadeEmissao = finalidadeEmissao;
    }

    public ReferenciaEmissaoNotaFiscalDTO[] getListaReferenciaNFe() {
        return listaReferenciaNFe;
    }

    public void setListaReferenciaNFe(ReferenciaEmissaoNotaFiscalDTO[] listaReferenciaNFe) {
        this.listaReferenciaNFe = listaReferenciaNFe;
    }
}
