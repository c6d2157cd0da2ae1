/*
 * Holds one attachment as display text: its id, path, extension and description, plus its upload
 * time and size already turned into formatted strings. The full constructor does all the
 * conversion once, so the getters only return stored text. The setters overwrite fields with no
 * reformatting, and the empty constructor leaves every field null.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.service.implementacoes.DataCalendar;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.util.Date;

public class AnexoDTO {

    /**
     * Each size field holds text, not a number, so it cannot be used for arithmetic after
     * construction.
     */
    private Integer idAnexo;
    private String caminhoCompleto;
    private String extensao;
    private String descricao;
    private String tamanho;
    private String tamanhoKB;
    private String tamanhoMB;
    private String dataHoraUpload;

    public AnexoDTO(Integer idAnexo, String caminhoCompleto, String extensao, String descricao, Date dataHoraUpload, Double tamanho) {
        this.idAnexo = idAnexo;
        this.caminhoCompleto = caminhoCompleto;
        this.extensao = extensao;
        this.descricao = descricao;
        // The date is formatted with a 24-hour pattern; for example, 5 March at 14:07:09 becomes
        // "05/03/2024 14:07:09".
        this.dataHoraUpload = new DataCalendar().formatarData(dataHoraUpload, "dd/MM/yyyy HH:mm:ss");
        this.tamanho = NumeroUtil.converterNumeroEmTextoFormatado(tamanho);
        // Sizes use decimal units (1000, not 1024). For example, 2500000.0 bytes gives 2500.0 KB
        // here and 2.5 MB below. A null tamanho fails at this unboxing division.
        this.tamanhoKB = NumeroUtil.converterNumeroEmTextoFormatado(tamanho / 1000.);
        // The divisor is an int, but tamanho is a Double, so the division stays floating-point.
        this.tamanhoMB = NumeroUtil.converterNumeroEmTextoFormatado(tamanho / 1000000);
    }

    public AnexoDTO() {
    }

    public String getTamanho() {
        return tamanho;
    }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public String getTamanhoKB() {
        return tamanhoKB;
    }

    public void setTamanhoKB(String tamanhoKB) {
        this.tamanhoKB = tamanhoKB;
    }

    public String getTamanhoMB() {
        return tamanhoMB;
    }

    public void setTamanhoMB(String tamanhoMB) {
        this.tamanhoMB = tamanhoMB;
    }

    public String getDataHoraUpload() {
        return dataHoraUpload;
    }

    public void setDataHoraUpload(String dataHoraUpload) {
        this.dataHoraUpload = dataHoraUpload;
    }

    public String getCaminhoCompleto() {
        return caminhoCompleto;
    }

    public void setCaminhoCompleto(String caminhoCompleto) {
        this.caminhoCompleto = caminhoCompleto;
    }

    public String getExtensao() {
        return extensao;
    }

    public void setExtensao(String extensao) {
        this.extensao = extensao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getIdAnexo() {
        return idAnexo;
    }

    public void setIdAnexo(Integer idAnexo) {
        this.idAnexo = idAnexo;
    }
}
