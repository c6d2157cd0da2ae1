/*
 * Groups the change amount with arrays of payment conditions and duplicates; the setters keep the
 * caller's arrays and the getters hand the same arrays back, so element changes made through
 * either side are shared.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Payment block of the issue screen.
 */
public class PagamentoEmissaoNotaFiscalDTO {

    /**
     * Kept as text, not a number; this class does no parsing or formatting of it.
     */
    private String valorTroco;
    private CondicaoPagamentoEmissaoNotaFiscalDTO[] listaCondicao;
    private DuplicataPagamentoEmissaoNotaFiscalDTO[] listaDuplicata;

    public String getValorTroco() {
        return valorTroco;
    }

    public void setValorTroco(String valorTroco) {
        this.valorTroco = valorTroco;
    }

    public CondicaoPagamentoEmissaoNotaFiscalDTO[] getListaCondicao() {
        return listaCondicao;
    }

    public void setListaCondicao(CondicaoPagamentoEmissaoNotaFiscalDTO[] listaCondicao) {
        this.listaCondicao = listaCondicao;
    }

    public DuplicataPagamentoEmissaoNotaFiscalDTO[] getListaDuplicata() {
        return listaDuplicata;
    }

    public void setListaDuplicata(DuplicataPagamentoEmissaoNotaFiscalDTO[] listaDuplicata) {
        this.listaDuplicata = listaDuplicata;
    }
}
