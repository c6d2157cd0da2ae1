/*
 * Carries the shared data for a printed receipt: a report path, a software name and a list of
 * header entries, each stored and returned as is by plain getters and setters.
 */
package br.com.zalnolio.cronos.dto.impressao;

import br.com.zalnolio.cronos.impressao.dto.CabecalhoDTO;

import java.util.List;

public class BaseReciboDTO {
	
    private String caminhoRelatorio;
    private String nomeSoftware;
    /**
     * Stays null until setListaCabecalho is called; the setter keeps the given list itself, so
     * later changes to that list show through here.
     */
    private List<CabecalhoDTO> listaCabecalho;

    public String getCaminhoRelatorio() {
        return caminhoRelatorio;
    }

    public void setCaminhoRelatorio(String caminhoRelatorio) {
        this.caminhoRelatorio = caminhoRelatorio;
    }

    public String getNomeSoftware() {
        return nomeSoftware;
    }

    public void setNomeSoftware(String nomeSoftware) {
        this.nomeSoftware = nomeSoftware;
    }

    public List<CabecalhoDTO> getListaCabecalho() {
        return listaCabecalho;
    }

    public void setListaCabecalho(List<CabecalhoDTO> listaCabecalho) {
        this.listaCabecalho = listaCabecalho;
    }

}
