/*
 * Holds a TransportadorNotaFiscalDTO, a VeiculoNotaFiscalDTO, a list of VolumeNotaFiscalDTO
 * entries, a String modality and a boolean flag, each behind a get/set pair. NotaFiscalDTO reaches
 * this object through its transporte field.
 */
package br.com.zalnolio.cronos.ws.dto;

import java.util.List;

public class TransporteNotaFiscalDTO 
{
	private TransportadorNotaFiscalDTO transportador;
	/**
	 * The volume list is stored and returned by reference, so edits through the getter's result
	 * show up here, and a list never set stays null.
	 */
	private List<VolumeNotaFiscalDTO> volumeList;
	private String modalidadeFrete;
	private VeiculoNotaFiscalDTO veiculo;
	/**
	 * A primitive boolean, so it reads false unless set. This class only stores the flag and adds
	 * nothing to any total itself.
	 */
	private boolean somarFreteValorNota;
	
	public boolean isSomarFreteValorNota() {
		return somarFreteValorNota;
	}
	public void setSomarFreteValorNota(boolean somarFreteValorNota) {
		this.somarFreteValorNota = somarFreteValorNota;
	}
	public VeiculoNotaFiscalDTO getVeiculo() {
		return veiculo;
	}
	public void setVeiculo(VeiculoNotaFiscalDTO veiculo) {
		this.veiculo = veiculo;
	}
	public TransportadorNotaFiscalDTO getTransportador() {
		return transportador;
	}
	public void setTransportador(TransportadorNotaFiscalDTO transportador) {
		this.transportador = transportador;
	}
	public List<VolumeNotaFiscalDTO> getVolumeList() {
		return volumeList;
	}
	public void setVolumeList(List<VolumeNotaFiscalDTO> volumeList) {
		this.volumeList = volumeList;
	}
	public String getModalidadeFrete() {
		return modalidadeFrete;
	}
	public void setModalidadeFrete(String modalidadeFrete) {
		this.modalidadeFrete = modalidadeFrete;
	}
	
}
