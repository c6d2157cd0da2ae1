/*
 * Maps one retorno row: a required token and creation timestamp, and an optional recording date,
 * file location and name, bank name, bank code and number. It also holds the boletos that
 * reference it. The Boleto side owns the link through its idRetorno field, so this list is only
 * read from here. equals, hashCode and toString use idRetorno only, never token.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Arquivo retorno do banco enviado à API de boletos. token é o token do arquivo na API e é usado
 * para não importar o mesmo retorno duas vezes.
 */
@Entity
@Table(name = "retorno")
@XmlRootElement
public class Retorno implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is generated on insert (IDENTITY) and is null before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idRetorno")
    private Integer idRetorno;
    /**
     * token is required and must be 1 to 200 characters. This mapping declares no unique
     * constraint on it, so any check for a repeated token has to query for it.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "token")
    private String token;
    /**
     * dataCriacao is a required TIMESTAMP that keeps the time of day.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCriacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCriacao;
    /**
     * dataGravacao is a DATE column, so only the day is stored; a value taken at 14:30 loses its
     * time part.
     */
    @Column(name = "dataGravacao")
    @Temporal(TemporalType.DATE)
    private Date dataGravacao;
    @Size(max = 500)
    @Column(name = "localizacao")
    private String localizacao;
    @Size(max = 100)
    @Column(name = "nomeBanco")
    private String nomeBanco;
    /**
     * The bank code is kept as text of up to 10 characters, so leading zeros are preserved.
     */
    @Size(max = 10)
    @Column(name = "codigoBanco")
    private String codigoBanco;
    /**
     * numero is free text of up to 45 characters and is not parsed here.
     */
    @Size(max = 45)
    @Column(name = "numero")
    private String numero;
    @Size(max = 200)
    @Column(name = "nomeArquivo")
    private String nomeArquivo;
    /**
     * This is the inverse side, loaded from Boleto.idRetorno. There is no cascade, so saving a
     * Retorno does not save its boletos.
     */
    @OneToMany(mappedBy = "idRetorno")
    private List<Boleto> boletoList;

    public Retorno() {
    }

    public Retorno(Integer idRetorno) {
        this.idRetorno = idRetorno;
    }

    public Integer getIdRetorno() {
        return idRetorno;
    }

    public void setIdRetorno(Integer idRetorno) {
        this.idRetorno = idRetorno;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataGravacao() {
        return dataGravacao;
    }

    public void setDataGravacao(Date dataGravacao) {
        this.dataGravacao = dataGravacao;
    }

    public String getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(String localizacao) {
        this.localizacao = localizacao;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    @XmlTransient
    public List<Boleto> getBoletoList() {
        return boletoList;
    }

    public void setBoletoList(List<Boleto> boletoList) {
        this.boletoList = boletoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idRetorno != null ? idRetorno.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Retorno)) {
            return false;
        }
        Retorno other = (Retorno) object;
        // Two rows with the same token but different ids are not equal here.
        if ((this.idRetorno == null && other.idRetorno != null) || (this.idRetorno != null && !this.idRetorno.equals(other.idRetorno))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Retorno[ idRetorno=" + idRetorno + " ]";
    }

}
