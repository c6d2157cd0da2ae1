/*
 * Maps the usuario_has_rotinasistema join table, linking one Usuario to one Rotinasistema with an
 * active flag and a short priority string. The row key is the embedded UsuarioHasRotinasistemaPK,
 * whose two fields are the written form of both foreign keys. The usuario and rotinasistema
 * associations read those same columns but never write them. Equality, hashing and toString all go
 * through that key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "usuario_has_rotinasistema")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "UsuarioHasRotinasistema.findAll", query = "SELECT u FROM UsuarioHasRotinasistema u"),
    @NamedQuery(name = "UsuarioHasRotinasistema.findByPessoaidPessoa", query = "SELECT u FROM UsuarioHasRotinasistema u WHERE u.usuarioHasRotinasistemaPK.pessoaidPessoa = :pessoaidPessoa"),
    @NamedQuery(name = "UsuarioHasRotinasistema.findByRotinasistemaidRotinaSistema", query = "SELECT u FROM UsuarioHasRotinasistema u WHERE u.usuarioHasRotinasistemaPK.rotinasistemaidRotinaSistema = :rotinasistemaidRotinaSistema"),
    @NamedQuery(name = "UsuarioHasRotinasistema.findByAtivo", query = "SELECT u FROM UsuarioHasRotinasistema u WHERE u.ativo = :ativo"),
    @NamedQuery(name = "UsuarioHasRotinasistema.findByPrioridade", query = "SELECT u FROM UsuarioHasRotinasistema u WHERE u.prioridade = :prioridade")})
public class UsuarioHasRotinasistema implements Serializable {

    private static final long serialVersionUID = 1L;
    // EmbeddedId makes the two key fields the table's identity; the named queries reach them by
    // path, as in u.usuarioHasRotinasistemaPK.pessoaidPessoa.
    @EmbeddedId
    protected UsuarioHasRotinasistemaPK usuarioHasRotinasistemaPK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // Validation accepts 1 to 5 characters and rejects null or the empty string.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 5)
    @Column(name = "prioridade")
    private String prioridade;
    // With insertable and updatable false, this mapping is read-only: the column value comes from
    // the embedded key. Pointing the row at another routine means changing the key, because
    // setting rotinasistema alone is not written. The usuario mapping works the same way on
    // Pessoa_idPessoa.
    @JoinColumn(name = "rotinasistema_idRotinaSistema", referencedColumnName = "idRotinaSistema", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Rotinasistema rotinasistema;
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "Pessoa_idPessoa", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Usuario usuario;

    public UsuarioHasRotinasistema() {
    }

    public UsuarioHasRotinasistema(UsuarioHasRotinasistemaPK usuarioHasRotinasistemaPK) {
        this.usuarioHasRotinasistemaPK = usuarioHasRotinasistemaPK;
    }

    public UsuarioHasRotinasistema(UsuarioHasRotinasistemaPK usuarioHasRotinasistemaPK, boolean ativo, String prioridade) {
        this.usuarioHasRotinasistemaPK = usuarioHasRotinasistemaPK;
        this.ativo = ativo;
        this.prioridade = prioridade;
    }

    // Builds the key from the two ids. ativo stays false and prioridade stays null, which
    // validation rejects until a priority is set.
    public UsuarioHasRotinasistema(int pessoaidPessoa, int rotinasistemaidRotinaSistema) {
        this.usuarioHasRotinasistemaPK = new UsuarioHasRotinasistemaPK(pessoaidPessoa, rotinasistemaidRotinaSistema);
    }

    public UsuarioHasRotinasistemaPK getUsuarioHasRotinasistemaPK() {
        return usuarioHasRotinasistemaPK;
    }

    public void setUsuarioHasRotinasistemaPK(UsuarioHasRotinasistemaPK usuarioHasRotinasistemaPK) {
        this.usuarioHasRotinasistemaPK = usuarioHasRotinasistemaPK;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(String prioridade) {
        this.prioridade = prioridade;
    }

    public Rotinasistema getRotinasistema() {
        return rotinasistema;
    }

    public void setRotinasistema(Rotinasistema rotinasistema) {
        this.rotinasistema = rotinasistema;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key's hashCode, or gives 0 when the key is null.
        hash += (usuarioHasRotinasistemaPK != null ? usuarioHasRotinasistemaPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof UsuarioHasRotinasistema)) {
            return false;
        }
        UsuarioHasRotinasistema other = (UsuarioHasRotinasistema) object;
        // Two rows are equal when their keys are equal by the key's own equals; two instances
        // whose keys are both null compare equal.
        if ((this.usuarioHasRotinasistemaPK == null && other.usuarioHasRotinasistemaPK != null) || (this.usuarioHasRotinasistemaPK != null && !this.usuarioHasRotinasistemaPK.equals(other.usuarioHasRotinasistemaPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.UsuarioHasRotinasistema[ usuarioHasRotinasistemaPK=" + usuarioHasRotinasistemaPK + " ]";
    }

}
