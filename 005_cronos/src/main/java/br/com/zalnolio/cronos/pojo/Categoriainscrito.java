/*
 * Maps the categoriainscrito table to a JPA entity with an optional name, a required active flag
 * and the inverse list of Inscrito rows that point at it. The foreign key lives on Inscrito, so
 * membership changes by setting each Inscrito's idCategoriainscrito, not by editing the list.
 * Identity comes from the generated id read by hashCode, equals and toString.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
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
 * JPA entity for table categoriainscrito, a newsletter list. Ones still holding subscribers are
 * deactivated (ativo) rather than deleted.
 */
@Entity
@Table(name = "categoriainscrito")
@XmlRootElement
public class Categoriainscrito implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCategoriainscrito")
    private Integer idCategoriainscrito;
    @Size(max = 100)
    @Column(name = "nome")
    private String nome;
    /**
     * Primitive boolean, so a category built with new Categoriainscrito() starts inactive until
     * ativo is set.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * Inverse side with no cascade: adding to this list alone writes nothing, and removing the
     * category does not remove its subscribers.
     */
    @OneToMany(mappedBy = "idCategoriainscrito")
    private List<Inscrito> inscritoList;

    public Categoriainscrito() {
    }

    public Categoriainscrito(Integer idCategoriainscrito) {
        this.idCategoriainscrito = idCategoriainscrito;
    }

    public Integer getIdCategoriainscrito() {
        return idCategoriainscrito;
    }

    public void setIdCategoriainscrito(Integer idCategoriainscrito) {
        this.idCategoriainscrito = idCategoriainscrito;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    /**
     * XmlTransient keeps JAXB from marshalling the subscribers, whose own link would lead back to
     * this category.
     */
    @XmlTransient
    public List<Inscrito> getInscritoList() {
        return inscritoList;
    }

    public void setInscritoList(List<Inscrito> inscritoList) {
        this.inscritoList = inscritoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, or 0 for a null id.
        hash += (idCategoriainscrito != null ? idCategoriainscrito.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriainscrito)) {
            return false;
        }
        Categoriainscrito other = (Categoriainscrito) object;
        // Two categories with the same id, or both without one, are equal whatever their names.
        if ((this.idCategoriainscrito == null && other.idCategoriainscrito != null) || (this.idCategoriainscrito != null && !this.idCategoriainscrito.equals(other.idCategoriainscrito))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Categoriainscrito[ idCategoriainscrito=" + idCategoriainscrito + " ]";
    }

}
