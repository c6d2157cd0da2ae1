/*
 * Holds one printer's saved settings (its name as lookup key, page model, paper width and height
 * types, and X/Y alignment), which ConfigurationService stores as elements of a Gson JSON array.
 */
package br.com.zalnolio.cronos.config;

public class DefinicaoImpressoraDTO {
    /**
     * Gson reads and writes these fields by name, so renaming one changes its JSON key and entries
     * already saved would no longer fill it.
     */
    int alinhamentoY;
    int alinhamentoX;
    String nomeImpressora;
    String modeloPagina;

    String tipoLarguraPapel;
    String tipoAlturaPapel;

    public String getTipoLarguraPapel() {
        return tipoLarguraPapel;
    }

    public void setTipoLarguraPapel(String tipoLarguraPapel) {
        this.tipoLarguraPapel = tipoLarguraPapel;
    }
    
    public String getTipoAlturaPapel() {
        return tipoAlturaPapel;
    }

    public void setTipoAlturaPapel(String tipoAlturaPapel) {
        this.tipoAlturaPapel = tipoAlturaPapel;
    }
        
    public int getAlinhamentoY() {
        return alinhamentoY;
    }

    public void setAlinhamentoY(int alinhamentoY) {
        this.alinhamentoY = alinhamentoY;
    }    
    
    public int getAlinhamentoX() {
        return alinhamentoX;
    }

    public void setAlinhamentoX(int alinhamentoX) {
        this.alinhamentoX = alinhamentoX;
    }    

    public String getNomeImpressora() {
        return nomeImpressora;
    }

    public void setNomeImpressora(String nomeImpressora) {
        this.nomeImpressora = nomeImpressora;
    }

    public String getModeloPagina() {
        return modeloPagina;
    }

    public void setModeloPagina(String modeloPagina) {
        this.modeloPagina = modeloPagina;
    }
}
