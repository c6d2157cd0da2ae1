/*
 * Maps one row of grupoestoque as a JPA entity keyed by a caller-assigned idGrupoestoque, with a
 * required name and an optional principal flag. It also has two inverse lists of the
 * Fragmentoestoque and Itemadquirido rows that refer to it through their idGrupoestoque field.
 * Named queries select by key and by exact name, equality and hashing use only the key, and JAXB
 * marshals the scalar fields while skipping both lists.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "grupoestoque")
@XmlRootElement
@NamedQueries({
    // findByNome compares the whole name for equality; there is no pattern matching.
    @NamedQuery(name = "Grupoestoque.findAll", query = "SELECT g FROM Grupoestoque g"),
    @NamedQuery(name = "Grupoestoque.findByIdGrupoestoque", query = "SELECT g FROM Grupoestoque g WHERE g.idGrupoestoque = :idGrupoestoque"),
    @NamedQuery(name = "Grupoestoque.findByNome", query = "SELECT g FROM Grupoestoque g WHERE g.nome = :nome")})
public class Grupoestoque implements Serializable {
    private static final long serialVersionUID = 1L;
    // No generator, so the id must be set before persist.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "idGrupoestoque")
    private Integer idGrupoestoque;
    // Required, and 1 to 200 characters long when Bean Validation runs.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "nome")
    private String nome;
    // Grupo principal do estoque (listado pelas consultas de grupos de estoque)
    @Column(name = "principal")
    private Boolean principal;
    // Inverse side without cascade: the child's idGrupoestoque field holds the foreign key, so the
    // link is stored only when the child has it set. Nothing done to this group reaches the
    // children.
    @OneToMany(mappedBy = "idGrupoestoque")
    private List<Fragmentoestoque> fragmentoestoqueList;
    @OneToMany(mappedBy = "idGrupoestoque")
    private List<Itemadquirido> itemadquiridoList;

    public Grupoestoque() {
    }

    // Sets only the key and leaves nome null.
    public Grupoestoque(Integer idGrupoestoque) {
        this.idGrupoestoque = idGrupoestoque;
    }

    public Grupoestoque(Integer idGrupoestoque, String nome) {
        this.idGrupoestoque = idGrupoestoque;
        this.nome = nome;
    }

    public Integer getIdGrupoestoque() {
        return idGrupoestoque;
    }

    public void setIdGrupoestoque(Integer idGrupoestoque) {
        this.idGrupoestoque = idGrupoestoque;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    @XmlTransient
    public List<Fragmentoestoque> getFragmentoestoqueList() {
        return fragmentoestoqueList;
    }

    public void setFragmentoestoqueList(List<Fragmentoestoque> fragmentoestoqueList) {
        this.fragmentoestoqueList = fragmentoestoqueList;
    }

    @XmlTransient
    public List<Itemadquirido> getItemadquiridoList() {
        return itemadquiridoList;
    }

    public void setItemadquiridoList(List<Itemadquirido> itemadquiridoList) {
        this.itemadquiridoList = itemadquiridoList;
    }

    @Override
    public int hashCode() {
        // The key's hash, or 0 when the key is unset, consistent with equals.
        int hash = 0;
        hash += (idGrupoestoque != null ? idGrupoestoque.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Grupoestoque)) {
            return false;
        }
        Grupoestoque other = (Grupoestoque) object;
        // Same key, or both keys null, means equal; nome and principal are not compared.
        if ((this.idGrupoestoque == null && other.idGrupoestoque != null) || (this.idGrupoestoque != null && !this.idGrupoestoque.equals(other.idGrupoestoque))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Grupoestoque[ idGrupoestoque=" + idGrupoestoque + " ]";
    }

}
