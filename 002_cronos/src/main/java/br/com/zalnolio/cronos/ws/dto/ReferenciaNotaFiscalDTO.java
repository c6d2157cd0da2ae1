package br.com.zalnolio.cronos.ws.dto;

/**
 * Access key of a note referenced by this one.
 */
public class ReferenciaNotaFiscalDTO {

    /**
     * The class holds only the access key. No other kind of reference fits in it.
     */
    private String refNFe;

    public String getRefNFe() {
        return refNFe;
    }

    public void setRefNFe(String refNFe) {
        this.refNFe = refNFe;
    }
}
