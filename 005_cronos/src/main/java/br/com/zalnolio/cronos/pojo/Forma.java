/*
 * JPA entity for table forma: a named mould with a status, three required day and cycle counts, an
 * optional machine, and its FormaHasItem links. Saving or removing a Forma also cascades to those
 * links. The key comes from the database. Equality and hashing use id only.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "forma" table: a mould of a machine, with its production limits.
 */
@Entity
@Table(name = "forma")
@XmlRootElement
public class Forma implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY key assigned by the database on insert; null before persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * A null or empty name fails validation; the limit is 100 characters.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    /**
     * Optional free-text status up to 45 characters.
     */
    @Size(max = 45)
    @Column(name = "status")
    private String status;
    /**
     * Primitive int, so it is never null and is 0 on a new Forma until set.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeMinimaDias")
    private int quantidadeMinimaDias;
    /**
     * Also a primitive int that starts at 0.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeMaximaDias")
    private int quantidadeMaximaDias;
    /**
     * Required count that starts at 0 on a new instance.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ciclosReserva")
    private int ciclosReserva;
    /**
     * Optional link to the Maquina through maquina_idMaquina; a mould may have no machine.
     */
    @JoinColumn(name = "maquina_idMaquina", referencedColumnName = "idMaquina")
    @ManyToOne
    private Maquina maquinaidMaquina;
    /**
     * FormaHasItem owns the foreign key through its forma field. CascadeType.ALL makes persist,
     * merge and remove on a Forma also apply to the links in this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "forma")
    private List<FormaHasItem> formaHasItemList;

    public Forma() {
    }

    public Forma(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getQuantidadeMinimaDias() {
        return quantidadeMinimaDias;
    }

    public void setQuantidadeMinimaDias(int quantidadeMinimaDias) {
        this.quantidadeMinimaDias = quantidadeMinimaDias;
    }

    public int getQuantidadeMaximaDias() {
        return quantidadeMaximaDias;
    }

    public void setQuantidadeMaximaDias(int quantidadeMaximaDias) {
        this.quantidadeMaximaDias = quantidadeMaximaDias;
    }

    public int getCiclosReserva() {
        return ciclosReserva;
    }

    public void setCiclosReserva(int ciclosReserva) {
        this.ciclosReserva = ciclosReserva;
    }

    public Maquina getMaquinaidMaquina() {
        return maquinaidMaquina;
    }

    public void setMaquinaidMaquina(Maquina maquinaidMaquina) {
        this.maquinaidMaquina = maquinaidMaquina;
    }

    /**
     * Leaves the item links out of XML when a Forma is marshalled.
     */
    @XmlTransient
    public List<FormaHasItem> getFormaHasItemList() {
        return formaHasItemList;
    }

    public void setFormaHasItemList(List<FormaHasItem> formaHasItemList) {
        this.formaHasItemList = formaHasItemList;
    }

    /**
     * Hash equals the id's value, e.g. id 4 gives 4; a null id gives 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Forms are equal when their ids are equal, regardless of name or limits.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Forma)) {
            return false;
        }
        Forma other = (Forma) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    /**
     * Prints the class name and id, e.g. "br.com.zalnolio.cronos.pojo.Forma[ id=4 ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Forma[ id=" + id + " ]";
    }

}
