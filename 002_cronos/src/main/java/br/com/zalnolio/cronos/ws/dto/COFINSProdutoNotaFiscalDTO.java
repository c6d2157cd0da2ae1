/*
 * Carries the COFINS data of one nota fiscal product line as plain String fields with getters and
 * setters and no logic; amounts and rates stay as text, so parsing, rounding and formatting belong
 * to whoever fills or reads it.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Silences every compiler warning for the class.
 */
@SuppressWarnings("all")
public class COFINSProdutoNotaFiscalDTO {
    private Integer id;
    private String CST;

    /* COFINS */
    private String valorBaseCalculoCOFINS;
    private String aliquotaCOFINS;
    private String valorCOFINS;
    /**
     * A separate field from aliquotaCOFINS; nothing here keeps the two consistent or decides which
     * one applies.
     */
    private String aliquotaCOFINSReais;
    /**
     * Free text with no check against any fixed set of values.
     */
    private String tipoCalculo;


    public Integer getId() {
        // Null until setId is called, since the field is a boxed Integer rather than an int.
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTipoCalculo() {
        return tipoCalculo;
    }

    public void setTipoCalculo(String tipoCalculo) {
        this.tipoCalculo = tipoCalculo;
    }

    public String getAliquotaCOFINSReais() {
        return aliquotaCOFINSReais;
    }

    public void setAliquotaCOFINSReais(String aliquotaCOFINSReais) {
        this.aliquotaCOFINSReais = aliquotaCOFINSReais;
    }

    public String getValorBaseCalculoCOFINS() {
        return valorBaseCalculoCOFINS;
    }

    public void setValorBaseCalculoCOFINS(String valorBaseCalculoCOFINS) {
        this.valorBaseCalculoCOFINS = valorBaseCalculoCOFINS;
    }

    public String getAliquotaCOFINS() {
        return aliquotaCOFINS;
    }

    public void setAliquotaCOFINS(String aliquotaCOFINS) {
        this.aliquotaCOFINS = aliquotaCOFINS;
    }

    public String getValorCOFINS() {
        return valorCOFINS;
    }

    public void setValorCOFINS(String valorCOFINS) {
        this.valorCOFINS = valorCOFINS;
    }

    public String getCST() {
        return CST;
    }

    public void setCST(String CST) {
        this.CST = CST;
    }
}
