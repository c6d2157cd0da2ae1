package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.service.implementacoes.MotivoLicencaInvalida;

import java.util.Date;
import java.util.List;

/**
 * A licence's keys and modules with the verdict on them: valido, the date it is valid until and,
 * when invalid, the reason. Also the body the licence server answers with.
 */
public class LicencaDTO {

    private String chave;
    private String chave1;
    private String chave2;
    /**
     * Null when the server's body has no modulos.
     */
    private List<ModuloDTO> modulos;
    /**
     * Defaults to false, so a body without valido reads as invalid.
     */
    private boolean valido;
    private Date dataValidade;
    /**
     * Null when valid. LicencaAPIService sets CHAVE_INVALIDA when the licence is invalid and no
     * reason was given.
     */
    private MotivoLicencaInvalida motivo;

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getChave1() {
        return chave1;
    }

    public void setChave1(String chave1) {
        this.chave1 = chave1;
    }

    public String getChave2() {
        return chave2;
    }

    public void setChave2(String chave2) {
        this.chave2 = chave2;
    }

    public List<ModuloDTO> getModulos() {
        return modulos;
    }

    public void setModulos(List<ModuloDTO> modulos) {
        this.modulos = modulos;
    }

    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }

    public Date getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(Date dataValidade) {
        this.dataValidade = dataValidade;
    }

    public MotivoLicencaInvalida getMotivo() {
        return motivo;
    }

    public void setMotivo(MotivoLicencaInvalida motivo) {
        this.motivo = motivo;
    }
}
