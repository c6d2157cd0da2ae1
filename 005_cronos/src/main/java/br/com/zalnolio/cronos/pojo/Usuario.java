package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * JPA entity for table usuario: a person's login. Keyed by Pessoa_idPessoa, the id the session
 * token carries; senha holds the salted hash, tipo is "Ativo", "Sistema", "Inativo" or "Cliente".
 */
@Entity
@Table(name = "usuario", uniqueConstraints = @UniqueConstraint(name = "login_UNIQUE", columnNames = "login"))
@XmlRootElement
public class Usuario implements Serializable {

    private static final long serialVersionUID = 1L;
    // Not the key: numbered by the database on insert (UserService writes 0), never rewritten.
    @Basic(optional = false)
    @Column(name = "idUsuario", insertable = false, updatable = false, columnDefinition = "int AUTO_INCREMENT UNIQUE")
    @Generated(GenerationTime.INSERT)
    private int idUsuario;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "Pessoa_idPessoa")
    private Integer pessoaidPessoa;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "login")
    private String login;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "senha")
    private String senha;
    @Size(max = 45)
    @Column(name = "tipo")
    private String tipo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // False once a new version is installed, true after the user has seen its notes.
    @Basic(optional = false)
    @NotNull
    @Column(name = "visualizouAtualizacao")
    private boolean visualizouAtualizacao;
    // Read-only: pessoaidPessoa writes the column.
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "pessoaidPessoa")
    private List<Privilegios> privilegiosList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "pessoaidPessoa")
    private List<Registro> registroList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idPessoa")
    private List<Notificacao> notificacaoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "usuario")
    private List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList;
    // Rotinanotificacao owns the join table; adding here alone writes nothing.
    @ManyToMany(mappedBy = "usuarioList")
    private List<Rotinanotificacao> rotinanotificacaoList;
    @OneToMany(mappedBy = "usuarioResponsavelExclusaoidPessoa")
    private List<Transacao> transacaoList;

    public Usuario() {
    }

    public Usuario(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean getVisualizouAtualizacao() {
        return visualizouAtualizacao;
    }

    public void setVisualizouAtualizacao(boolean visualizouAtualizacao) {
        this.visualizouAtualizacao = visualizouAtualizacao;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    @XmlTransient
    public List<Privilegios> getPrivilegiosList() {
        return privilegiosList;
    }

    public void setPrivilegiosList(List<Privilegios> privilegiosList) {
        this.privilegiosList = privilegiosList;
    }

    @XmlTransient
    public List<Registro> getRegistroList() {
        return registroList;
    }

    public void setRegistroList(List<Registro> registroList) {
        this.registroList = registroList;
    }

    @XmlTransient
    public List<Notificacao> getNotificacaoList() {
        return notificacaoList;
    }

    public void setNotificacaoList(List<Notificacao> notificacaoList) {
        this.notificacaoList = notificacaoList;
    }

    @XmlTransient
    public List<UsuarioHasRotinasistema> getUsuarioHasRotinasistemaList() {
        return usuarioHasRotinasistemaList;
    }

    public void setUsuarioHasRotinasistemaList(List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList) {
        this.usuarioHasRotinasistemaList = usuarioHasRotinasistemaList;
    }

    @XmlTransient
    public List<Rotinanotificacao> getRotinanotificacaoList() {
        return rotinanotificacaoList;
    }

    public void setRotinanotificacaoList(List<Rotinanotificacao> rotinanotificacaoList) {
        this.rotinanotificacaoList = rotinanotificacaoList;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (pessoaidPessoa != null ? pessoaidPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Usuario)) {
            return false;
        }
        Usuario other = (Usuario) object;
        if ((this.pessoaidPessoa == null && other.pessoaidPessoa != null) || (this.pessoaidPessoa != null && !this.pessoaidPessoa.equals(other.pessoaidPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Usuario[ pessoaidPessoa=" + pessoaidPessoa + " ]";
    }

}
