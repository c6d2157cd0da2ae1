/*
 * JPA entity for the versao table, also usable as an XML root element. It stores a version label,
 * a flag that marks the current version, and optional HTML release notes. Four named JPQL queries
 * find versions by id, by label or by the current flag. Identity in equals and hashCode rests only
 * on the database-generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "versao")
@XmlRootElement
@NamedQueries({
    // findByVersaoAtual takes a boolean parameter, so passing true returns whichever rows are
    // flagged as the current version.
    @NamedQuery(name = "Versao.findAll", query = "SELECT v FROM Versao v"),
    @NamedQuery(name = "Versao.findByIdVersao", query = "SELECT v FROM Versao v WHERE v.idVersao = :idVersao"),
    @NamedQuery(name = "Versao.findByVersao", query = "SELECT v FROM Versao v WHERE v.versao = :versao"),
    @NamedQuery(name = "Versao.findByVersaoAtual", query = "SELECT v FROM Versao v WHERE v.versaoAtual = :versaoAtual")})
public class Versao implements Serializable {
    private static final long serialVersionUID = 1L;
    // The id comes from a database identity column, so it stays null on a new instance until the
    // row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idVersao")
    private Integer idVersao;
    // The label is required and must be 1 to 45 characters long to pass bean validation.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "versao")
    private String versao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "versaoAtual")
    private boolean versaoAtual;
    // The release notes are an optional large text column capped at 65535 characters.
    @Lob
    @Size(max = 65535)
    @Column(name = "htmlNovidades")
    private String htmlNovidades;

    public Versao() {
    }

    // This constructor fills only the id, which is enough to build a reference for lookups or for
    // equals.
    public Versao(Integer idVersao) {
        this.idVersao = idVersao;
    }

    public Versao(Integer idVersao, String versao, boolean versaoAtual) {
        this.idVersao = idVersao;
        this.versao = versao;
        this.versaoAtual = versaoAtual;
    }

    public Integer getIdVersao() {
        return idVersao;
    }

    public void setIdVersao(Integer idVersao) {
        this.idVersao = idVersao;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public boolean getVersaoAtual() {
        return versaoAtual;
    }

    public void setVersaoAtual(boolean versaoAtual) {
        this.versaoAtual = versaoAtual;
    }

    public String getHtmlNovidades() {
        return htmlNovidades;
    }

    public void setHtmlNovidades(String htmlNovidades) {
        this.htmlNovidades = htmlNovidades;
    }

    @Override
    public int hashCode() {
        // The hash uses only the id. Every unsaved instance with a null id hashes to 0.
        int hash = 0;
        hash += (idVersao != null ? idVersao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Versao)) {
            return false;
        }
        Versao other = (Versao) object;
        // Ids match when both are null or both are equal. For example, null vs null gives true,
        // null vs 7 gives false, and 7 vs null fails the equals call and returns false. A null
        // argument is already rejected by the instanceof check.
        if ((this.idVersao == null && other.idVersao != null) || (this.idVersao != null && !this.idVersao.equals(other.idVersao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Versao[ idVersao=" + idVersao + " ]";
    }
    
}
