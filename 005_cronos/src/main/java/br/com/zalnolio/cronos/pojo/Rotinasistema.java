/*
 * Maps one rotinasistema row: a required nome and ativo flag, an optional title, description and
 * priority, and two lists of rows that point back at it. The UsuarioHasRotinasistema rows use
 * CascadeType.ALL, so persisting, merging or removing a Rotinasistema does the same to the rows in
 * that list. The Notificacao list has no cascade. Identity rests on idRotinaSistema alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for table rotinasistema, a kind of system notice (nome is the code's key) that
 * users subscribe to through UsuarioHasRotinasistema.
 */
@Entity
@Table(name = "rotinasistema")
@XmlRootElement
public class Rotinasistema implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY the id is null until the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idRotinaSistema")
    private Integer idRotinaSistema;
    @Size(max = 100)
    @Column(name = "titulo")
    private String titulo;
    @Size(max = 255)
    @Column(name = "descricao")
    private String descricao;
    /**
     * ativo is a primitive boolean, so it is false on a new bean created with the no-argument
     * constructor.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * nome is required and must be 1 to 100 characters long.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    /**
     * prioridade is free text of up to 45 characters; nothing here orders or checks its values.
     */
    @Size(max = 45)
    @Column(name = "prioridade")
    private String prioridade;
    /**
     * This is the inverse side, with cascade ALL, so removing this entity also removes the rows in
     * this list. A row added here without its rotinasistema field set is stored without the link.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "rotinasistema")
    private List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList;
    /**
     * This is the inverse side with no cascade: each Notificacao keeps its own idRotinaSistema
     * link and must be saved on its own.
     */
    @OneToMany(mappedBy = "idRotinaSistema")
    private List<Notificacao> notificacaoList;

    public Rotinasistema() {
    }

    public Rotinasistema(Integer idRotinaSistema) {
        this.idRotinaSistema = idRotinaSistema;
    }

    /**
     * Sets every scalar field at once, while both lists stay null until JPA loads them or a setter
     * is called. Passing a null id gives an unsaved bean, which IDENTITY fills on insert.
     */
    public Rotinasistema(Integer idRotinaSistema, String titulo, String descricao, boolean ativo, String nome, String prioridade) {
        this.idRotinaSistema = idRotinaSistema;
        this.titulo = titulo;
        this.descricao = descricao;
        this.ativo = ativo;
        this.nome = nome;
        this.prioridade = prioridade;
    }

    public Integer getIdRotinaSistema() {
        return idRotinaSistema;
    }

    public void setIdRotinaSistema(Integer idRotinaSistema) {
        this.idRotinaSistema = idRotinaSistema;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(String prioridade) {
        this.prioridade = prioridade;
    }

    @XmlTransient
    public List<UsuarioHasRotinasistema> getUsuarioHasRotinasistemaList() {
        return usuarioHasRotinasistemaList;
    }

    public void setUsuarioHasRotinasistemaList(List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList) {
        this.usuarioHasRotinasistemaList = usuarioHasRotinasistemaList;
    }

    @XmlTransient
    public List<Notificacao> getNotificacaoList() {
        return notificacaoList;
    }

    public void setNotificacaoList(List<Notificacao> notificacaoList) {
        this.notificacaoList = notificacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Every unsaved routine hashes to 0, and a saved one hashes to the value of its id.
        hash += (idRotinaSistema != null ? idRotinaSistema.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Rotinasistema)) {
            return false;
        }
        Rotinasistema other = (Rotinasistema) object;
        // Only ids are compared, so two routines with the same nome but different ids are not
        // equal.
        if ((this.idRotinaSistema == null && other.idRotinaSistema != null) || (this.idRotinaSistema != null && !this.idRotinaSistema.equals(other.idRotinaSistema))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Rotinasistema[ idRotinaSistema=" + idRotinaSistema + " ]";
    }

}
