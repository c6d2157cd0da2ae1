/*
 * Maps one row of notificacao to a bean: short and long text, several timestamps, display flags,
 * the receiving user and an optional system routine. The class only stores values. Setting
 * visualizado does not touch dataVisualizacao, and setting dataVisualizacao does not touch
 * visualizado. The generated key alone drives hashing, equality and the text form.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table notificacao, one notice shown to one user.
 */
@Entity
@Table(name = "notificacao")
@XmlRootElement
public class Notificacao implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert, so the key is null on a new notice until flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idNotificacao")
    private Integer idNotificacao;
    /**
     * Optional, at most 100 characters, while texto below is a large text column allowed up to
     * 65535.
     */
    @Size(max = 100)
    @Column(name = "descricao")
    private String descricao;
    @Lob
    @Size(max = 65535)
    @Column(name = "texto")
    private String texto;
    // When it is due to show; later ones stay hidden until then.
    @Column(name = "data")
    @Temporal(TemporalType.TIMESTAMP)
    private Date data;
    /**
     * Both timestamps keep the time of day and are optional. Nothing in this class fills them.
     */
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Column(name = "dataVisualizacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataVisualizacao;
    /**
     * Optional text, at most 255 characters when validated.
     */
    @Size(max = 255)
    @Column(name = "caminhoSistema")
    private String caminhoSistema;
    /**
     * Free text, optional, up to 100 characters.
     */
    @Size(max = 100)
    @Column(name = "remetente")
    private String remetente;
    /**
     * Optional and at most 45 characters. As a String, it is not held to any fixed set of levels
     * here.
     */
    @Size(max = 45)
    @Column(name = "prioridade")
    private String prioridade;
    /**
     * Primitive flags: a new Notificacao starts with both false, the not-null checks on them never
     * fail, and their columns are NOT NULL.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "visualizado")
    private boolean visualizado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "oculto")
    private boolean oculto;
    /**
     * Owning side of the recipient link. The idPessoa column holds the value of the Usuario's
     * Pessoa_idPessoa column. optional=false makes a recipient mandatory on save, and with no
     * cascade that Usuario must already be persisted or managed.
     */
    @JoinColumn(name = "idPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne(optional = false)
    private Usuario idPessoa;
    /**
     * Optional link through idRotinaSistema. Leaving it null leaves the column empty.
     */
    @JoinColumn(name = "idRotinaSistema", referencedColumnName = "idRotinaSistema")
    @ManyToOne
    private Rotinasistema idRotinaSistema;

    public Notificacao() {
    }

    public Notificacao(Integer idNotificacao) {
        this.idNotificacao = idNotificacao;
    }

    public Integer getIdNotificacao() {
        return idNotificacao;
    }

    public void setIdNotificacao(Integer idNotificacao) {
        this.idNotificacao = idNotificacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataVisualizacao() {
        return dataVisualizacao;
    }

    public void setDataVisualizacao(Date dataVisualizacao) {
        this.dataVisualizacao = dataVisualizacao;
    }

    public String getCaminhoSistema() {
        return caminhoSistema;
    }

    public void setCaminhoSistema(String caminhoSistema) {
        this.caminhoSistema = caminhoSistema;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(String prioridade) {
        this.prioridade = prioridade;
    }

    public boolean getVisualizado() {
        return visualizado;
    }

    public void setVisualizado(boolean visualizado) {
        this.visualizado = visualizado;
    }

    public boolean getOculto() {
        return oculto;
    }

    public void setOculto(boolean oculto) {
        this.oculto = oculto;
    }

    public Usuario getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Usuario idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Rotinasistema getIdRotinaSistema() {
        return idRotinaSistema;
    }

    public void setIdRotinaSistema(Rotinasistema idRotinaSistema) {
        this.idRotinaSistema = idRotinaSistema;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key's hash, or 0 while the key is null. idNotificacao 21 gives 21.
        hash += (idNotificacao != null ? idNotificacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Notificacao)) {
            return false;
        }
        Notificacao other = (Notificacao) object;
        // Only keys are compared: two notices with key 21 are equal whatever their text, flags or
        // recipient.
        if ((this.idNotificacao == null && other.idNotificacao != null) || (this.idNotificacao != null && !this.idNotificacao.equals(other.idNotificacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Notificacao[ idNotificacao=" + idNotificacao + " ]";
    }

}
