/*
 * Describes one invoice of a sale for the screens. It holds the local id, three status flags for
 * sent, processed and authorized, the CFOP type, the id on the API side, a position index, the
 * related loading and the issuing company name. The flags are primitives that start false, while
 * the Integer fields stay null until set, so callers must check them before unboxing.
 */
package br.com.zalnolio.cronos.dto;

public class NotaFiscalVendaDTO {
	/**
	 * A primitive int, so it is 0 rather than null when unset.
	 */
	private int idNotaFiscal;
	private boolean notaAutorizada;
	private boolean notaEnviada;
	private boolean notaProcessada;
	private Integer quantidadeCarregamento;
	private String tipoCFOPNota;
	/**
	 * Kept apart from idNotaFiscal and null until set.
	 */
	private Integer idNotaAPI;
	/**
	 * A position held as Integer; no range is enforced here.
	 */
	private Integer index;
	private Integer idCarregamentoNotaFiscal;
	private String empresaNotaFiscal;

	public Integer getIdCarregamentoNotaFiscal() {
		return idCarregamentoNotaFiscal;
	}

	public void setIdCarregamentoNotaFiscal(Integer idCarregamentoNotaFiscal) {
		this.idCarregamentoNotaFiscal = idCarregamentoNotaFiscal;
	}

	public String getEmpresaNotaFiscal() {
		return empresaNotaFiscal;
	}

	public void setEmpresaNotaFiscal(String empresaNotaFiscal) {
		this.empresaNotaFiscal = empresaNotaFiscal;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public int getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(int idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public Integer getIdNotaAPI() {
		return idNotaAPI;
	}

	public void setIdNotaAPI(Integer idNotaAPI) {
		this.idNotaAPI = idNotaAPI;
	}

	public String getTipoCFOPNota() {
		return tipoCFOPNota;
	}

	public void setTipoCFOPNota(String tipoCFOPNota) {
		this.tipoCFOPNota = tipoCFOPNota;
	}

	public boolean isNotaProcessada() {
		return notaProcessada;
	}

	public void setNotaProcessada(boolean notaProcessada) {
		this.notaProcessada = notaProcessada;
	}

	public Integer getQuantidadeCarregamento() {
		return quantidadeCarregamento;
	}

	public void setQuantidadeCarregamento(Integer quantidadeCarregamento) {
		this.quantidadeCarregamento = quantidadeCarregamento;
	}

	public boolean isNotaAutorizada() {
		return notaAutorizada;
	}

	public void setNotaAutorizada(boolean notaAutorizada) {
		this.notaAutorizada = notaAutorizada;
	}

	public boolean isNotaEnviada() {
		return notaEnviada;
	}

	public void setNotaEnviada(boolean notaEnviada) {
		this.notaEnviada = notaEnviada;
	}
}
