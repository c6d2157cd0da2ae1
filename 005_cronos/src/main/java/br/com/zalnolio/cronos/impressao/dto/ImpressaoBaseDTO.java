/*
 * Base holder for the company list, a report path and a software name, extended by CarneDTO.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Spring registers this class as a bean under that name. With the default singleton scope, every
 * injection point shares one instance and its mutable fields.
 */
@Service("ImpressaoBaseDTO")
public class ImpressaoBaseDTO {

	private List<EmpresaImpressaoDTO> listaEmpresa;
	private String caminhoRelatorio;
	private String nomeSoftware;

	public List<EmpresaImpressaoDTO> getListaEmpresa() {
		return listaEmpresa;
	}

	public void setListaEmpresa(List<EmpresaImpressaoDTO> listaEmpresa) {
		this.listaEmpresa = listaEmpresa;
	}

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
	

}
