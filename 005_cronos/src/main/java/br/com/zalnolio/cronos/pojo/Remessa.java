/*
 * Maps one remessa row: when it was created, where its file is and under what name, whether it was
 * sent, and the file text, plus the boletos that reference it. The Boleto side owns the link
 * through its idRemessa field (mappedBy). Adding a Boleto to boletoList alone does not store the
 * link; the Boleto's own idRemessa must be set. Equality and hashing use idRemessa only.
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
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Arquivo remessa gerado pela API de boletos para os boletos de uma conta. texto guarda o conteúdo
 * do arquivo para que ele possa ser baixado de novo.
 */
@Entity
@Table(name = "remessa")
@XmlRootElement
public class Remessa implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY the database fills this on insert, so it is null on a new bean.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idRemessa")
    private Integer idRemessa;
    /**
     * dataCadastro is a required TIMESTAMP, so the creation date and time must be set before
     * insert.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Size(max = 500)
    @Column(name = "localizacao")
    private String localizacao;
    @Size(max = 200)
    @Column(name = "nomeArquivo")
    private String nomeArquivo;
    /**
     * enviado is a primitive boolean, so it is false on a new bean and can never be null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "enviado")
    private boolean enviado;
    @Lob
    @Column(name = "texto")
    private String texto;
    /**
     * This is the inverse side, loaded from the boletos whose idRemessa points here, and this
     * entity never writes it. There is no cascade, so removing a Remessa does not remove its
     * boletos.
     */
    @OneToMany(mappedBy = "idRemessa")
    private List<Boleto> boletoList;

    public Remessa() {
    }

    public Remessa(Integer idRemessa) {
        this.idRemessa = idRemessa;
    }

    public Integer getIdRemessa() {
        return idRemessa;
    }

    public void setIdRemessa(Integer idRemessa) {
        this.idRemessa = idRemessa;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(String localizacao) {
        this.localizacao = localizacao;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public boolean getEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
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
        hash += (idRemessa != null ? idRemessa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Remessa)) {
            return false;
        }
        Remessa other = (Remessa) object;
        // Only idRemessa is compared; enviado and texto play no part in equality.
        if ((this.idRemessa == null && other.idRemessa != null) || (this.idRemessa != null && !this.idRemessa.equals(other.idRemessa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Remessa[ idRemessa=" + idRemessa + " ]";
    }

}
