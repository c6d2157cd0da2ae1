/*
 * Carries a list of installment entries, plus the company list, report path and software name
 * inherited from ImpressaoBaseDTO.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.List;

public class CarneDTO extends ImpressaoBaseDTO {
	
	private List<ParcelaCarneDTO> listaParcelas;

	public List<ParcelaCarneDTO> getListaParcelas() {
		return listaParcelas;
	}

	public void setListaParcelas(List<ParcelaCarneDTO> listaParcelas) {
		this.listaParcelas = listaParcelas;
	}

}
