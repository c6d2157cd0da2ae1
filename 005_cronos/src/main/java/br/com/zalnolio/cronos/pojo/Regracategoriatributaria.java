package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Regra que condiciona o uso de uma categoria tributária (CFOP, ICMS, IPI, PIS ou COFINS). nome é o
 * nome de um RegraCategoriaNotaFiscalEnum; a ligação com cada categoria fica nas tabelas
 * regracategoriatributaria{cfop,icms,ipi,pis,cofins}.
 */
@Entity
@Table(name = "regracategoriatributaria")
@XmlRootElement
public class Regracategoriatributaria implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert, so it is null on a new instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Required and 1 to 100 characters. Any enum constant name stored here has to fit that length.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;

    public Regracategoriatributaria() {
    }

    public Regracategoriatributaria(Integer id) {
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

    /**
     * Hash and equality use id only, so unsaved rules hash to 0 and compare equal to each other.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributaria)) {
            return false;
        }
        Regracategoriatributaria other = (Regracategoriatributaria) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributaria[ id=" + id + " ]";
    }

}
