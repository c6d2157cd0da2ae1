/*
 * A JPA entity for the categoriapostagem table, holding a posting category with a generated key, a
 * required name and an active flag. It links to Postagem many-to-many through
 * postagem_has_categoriapostagem, and this side declares that join table. The named queries give
 * an equality lookup on each column. Equality and hashing look only at the key, so an instance's
 * identity comes from the database once it is stored.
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "categoriapostagem")
@XmlRootElement
@NamedQueries({
    // Each query filters by equality on one mapped field, and its parameter is named after that
    // field; findAll takes no parameter.
    @NamedQuery(name = "Categoriapostagem.findAll", query = "SELECT c FROM Categoriapostagem c"),
    @NamedQuery(name = "Categoriapostagem.findByIdCategoriapostagem", query = "SELECT c FROM Categoriapostagem c WHERE c.idCategoriapostagem = :idCategoriapostagem"),
    @NamedQuery(name = "Categoriapostagem.findByNome", query = "SELECT c FROM Categoriapostagem c WHERE c.nome = :nome"),
    @NamedQuery(name = "Categoriapostagem.findByAtivo", query = "SELECT c FROM Categoriapostagem c WHERE c.ativo = :ativo")})
public class Categoriapostagem implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database fills the key on insert (IDENTITY), so a new instance holds null here until it
    // is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCategoriapostagem")
    private Integer idCategoriapostagem;
    // Bean Validation rejects a null name or one outside 1 to 200 characters before writing, so an
    // empty string fails the minimum of 1.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "nome")
    private String nome;
    // Because the field is a primitive, it is false whenever the no-arg or id-only constructor is
    // used and setAtivo has not been called.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // This side declares the join table: categoriapostagem_idCategoriapostagem references this
    // row's key and postagem_idPostagem references the posting's idPostagem.
    @JoinTable(name = "postagem_has_categoriapostagem", joinColumns = {
        @JoinColumn(name = "categoriapostagem_idCategoriapostagem", referencedColumnName = "idCategoriapostagem")}, inverseJoinColumns = {
        @JoinColumn(name = "postagem_idPostagem", referencedColumnName = "idPostagem")})
    @ManyToMany
    private List<Postagem> postagemList;

    public Categoriapostagem() {
    }

    // This constructor sets only the key and leaves nome null, so the instance would fail the
    // name's validation if persisted as it is.
    public Categoriapostagem(Integer idCategoriapostagem) {
        this.idCategoriapostagem = idCategoriapostagem;
    }

    public Categoriapostagem(Integer idCategoriapostagem, String nome, boolean ativo) {
        this.idCategoriapostagem = idCategoriapostagem;
        this.nome = nome;
        this.ativo = ativo;
    }

    public Integer getIdCategoriapostagem() {
        return idCategoriapostagem;
    }

    public void setIdCategoriapostagem(Integer idCategoriapostagem) {
        this.idCategoriapostagem = idCategoriapostagem;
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

    // XmlTransient leaves the posting list out of the XML form of a category.
    @XmlTransient
    public List<Postagem> getPostagemList() {
        return postagemList;
    }

    public void setPostagemList(List<Postagem> postagemList) {
        this.postagemList = postagemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idCategoriapostagem != null ? idCategoriapostagem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriapostagem)) {
            return false;
        }
        Categoriapostagem other = (Categoriapostagem) object;
        // This compares keys only, so keys 3 and 3 are equal whatever the names, while keys 3 and
        // 5 are not.
        if ((this.idCategoriapostagem == null && other.idCategoriapostagem != null) || (this.idCategoriapostagem != null && !this.idCategoriapostagem.equals(other.idCategoriapostagem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the class name and key are printed, so two categories with different names but the
        // same key print the same.
        return "br.com.zalnolio.cronos.pojo.Categoriapostagem[ idCategoriapostagem=" + idCategoriapostagem + " ]";
    }
    
}
