/*
 * Maps one row of the maquina table to a bean that JPA persists and JAXB can write as XML. Scalar
 * columns go through plain getters and setters. Three lists hold rows of other tables that point
 * back at the machine, and only one of them cascades. Hashing, equality and the text form all rest
 * on the generated key alone.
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
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "maquina" table: a production machine, its moulds (formas) and the items it
 * produces.
 */
@Entity
@Table(name = "maquina")
@XmlRootElement
public class Maquina implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database fills this on insert (IDENTITY), so a new Maquina keeps a null key until the
     * insert is flushed. Its hash is therefore 0 before that point and the key's hash after it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idMaquina")
    private Integer idMaquina;
    /**
     * Bean Validation rejects a null name, an empty name or one over 100 characters when it checks
     * the entity. optional=false also marks the column NOT NULL.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    /**
     * Optional, and at most 100 characters when validated.
     */
    @Size(max = 100)
    @Column(name = "modelo")
    private String modelo;
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * Itemquemaquinaproduz.maquina owns this link, so changing only this list writes no foreign
     * key. CascadeType.ALL carries persist, merge, remove, refresh and detach to every item in the
     * list, so removing a machine also removes its items.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "maquina")
    private List<Itemquemaquinaproduz> itemquemaquinaproduzList;
    /**
     * Producao.idMaquina and Forma.maquinaidMaquina own these two links, and neither list
     * cascades. Removing a machine therefore does not remove its production or mould rows.
     */
    @OneToMany(mappedBy = "idMaquina")
    private List<Producao> producaoList;
    @OneToMany(mappedBy = "maquinaidMaquina")
    private List<Forma> formaList;

    public Maquina() {
    }

    public Maquina(Integer idMaquina) {
        this.idMaquina = idMaquina;
    }

    public Integer getIdMaquina() {
        return idMaquina;
    }

    public void setIdMaquina(Integer idMaquina) {
        this.idMaquina = idMaquina;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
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

    /**
     * JAXB skips each of the three list getters, so the XML carries only the machine's own columns
     * and does not follow the rows that point back to it.
     */
    @XmlTransient
    public List<Itemquemaquinaproduz> getItemquemaquinaproduzList() {
        return itemquemaquinaproduzList;
    }

    public void setItemquemaquinaproduzList(List<Itemquemaquinaproduz> itemquemaquinaproduzList) {
        this.itemquemaquinaproduzList = itemquemaquinaproduzList;
    }

    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    @XmlTransient
    public List<Forma> getFormaList() {
        return formaList;
    }

    public void setFormaList(List<Forma> formaList) {
        this.formaList = formaList;
    }

    /**
     * The hash is the key's own hash, or 0 while the key is null. For idMaquina 12 it is 12, since
     * an Integer hashes to its value.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idMaquina != null ? idMaquina.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Maquina)) {
            return false;
        }
        Maquina other = (Maquina) object;
        // Only the keys are compared: two machines with idMaquina 5 are equal whatever their
        // names. Anything that is not a Maquina, null included, has already returned false at the
        // instanceof check.
        if ((this.idMaquina == null && other.idMaquina != null) || (this.idMaquina != null && !this.idMaquina.equals(other.idMaquina))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name with the key, for example
        // br.com.zalnolio.cronos.pojo.Maquina[ idMaquina=3 ], or idMaquina=null before insert.
        return "br.com.zalnolio.cronos.pojo.Maquina[ idMaquina=" + idMaquina + " ]";
    }

}
