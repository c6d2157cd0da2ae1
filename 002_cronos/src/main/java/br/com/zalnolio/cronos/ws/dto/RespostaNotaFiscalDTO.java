/*
 * Holds a result with the same get/set pattern, but its ids and status are primitive ints. A fresh
 * instance therefore reports idNota, codigoStatus, idNotaCancelamento and idManifestacao as 0 and
 * both flags as false until they are set. A reader cannot tell an unset id from 0, unlike
 * NotaFiscalDTO, where idNota is a nullable Integer. mensagem and mensagemErro are separate
 * fields, and nothing keeps either of them in step with codigoStatus.
 */
package br.com.zalnolio.cronos.ws.dto;

public class RespostaNotaFiscalDTO 
{
	private int idNota;
	private String mensagem;
	private String xml;
	private int codigoStatus;
	/**
	 * valorNota is plain text and gets no numeric check.
	 */
	private String valorNota;
	private String informacoesExtrasJSON;
	private int idNotaCancelamento;
	private int idManifestacao;	
	/**
	 * respostaRecebida and notaExcluida are independent, and setting one never changes the other.
	 */
	private boolean respostaRecebida;
	private boolean notaExcluida;
	private String mensagemErro;
	
	public boolean isNotaExcluida() {
		return notaExcluida;
	}
	public void setNotaExcluida(boolean notaExcluida) {
		this.notaExcluida = notaExcluida;
	}
	public int getIdManifestacao() {
		return idManifestacao;
	}
	public void setIdManifestacao(int idManifestacao) {
		this.idManifestacao = idManifestacao;
	}
	public boolean isRespostaRecebida() {
		return respostaRecebida;
	}
	public void setRespostaRecebida(boolean respostaRecebida) {
		this.respostaRecebida = respostaRecebida;
	}
	public int getIdNotaCancelamento() {
		return idNotaCancelamento;
	}
	public void setIdNotaCancelamento(int idNotaCancelamento) {
		this.idNotaCancelamento = idNotaCancelamento;
	}
	public String getInformacoesExtrasJSON() {
		return informacoesExtrasJSON;
	}
	public void setInformacoesExtrasJSON(String informacoesExtrasJSON) {
		this.informacoesExtrasJSON = informacoesExtrasJSON;
	}
	public String getValorNota() {
		return valorNota;
	}
	public void setValorNota(String valorNota) {
		this.valorNota = valorNota;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}
	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}
	public int getCodigoStatus() {
		return codigoStatus;
	}
	public void setCodigoStatus(int codigoStatus) {
		this.codigoStatus = codigoStatus;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public int getIdNota() {
		return idNota;
	}
	public void setIdNota(int idNota) {
		this.idNota = idNota;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}	
	
}
