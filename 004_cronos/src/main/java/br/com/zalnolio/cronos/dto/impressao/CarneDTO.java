/*
 * Extends the receipt base with a list of installment entries, so one object holds the report
 * path, headers and every installment to print.
 */
package br.com.zalnolio.cronos.dto.impressao;

import br.com.zalnolio.cronos.impressao.dto.ParcelaCarneDTO;

import java.util.List;

public class CarneDTO extends BaseReciboDTO {

    private List<ParcelaCarneDTO> listaParcelas;

    public List<ParcelaCarneDTO> getListaParcelas() {
        return listaParcelas;
    }

    public void setListaParcelas(List<ParcelaCarneDTO> listaParcelas) {
        this.listaParcelas = listaParcelas;
    }
}
