/*
 * Maps one rule row of regraconversaocomprasped that pairs an entrada code with a saida code, each
 * a string of up to 10 characters. Both codes are optional. Nothing here checks their format or
 * that a saida appears only once. Rows are identified, hashed and compared by the
 * database-generated id only.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Regra de conversão de CFOP das compras no SPED: o CFOP de entrada usado para um CFOP de saída.
 */
@Entity
@Table(name = "regraconversaocomprasped")
@XmlRootElement
public class Regraconversaocomprasped implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY the id is null until the insert returns the generated value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * entrada may be null, and a code longer than 10 characters fails validation; saida below
     * follows the same rule.
     */
    @Size(max = 10)
    @Column(name = "entrada")
    private String entrada;
    @Size(max = 10)
    @Column(name = "saida")
    private String saida;

    public Regraconversaocomprasped() {
    }

    public Regraconversaocomprasped(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEntrada() {
        return entrada;
    }

    public void setEntrada(String entrada) {
        this.entrada = entrada;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        // An unsaved rule hashes to 0, and a saved rule hashes to the value of its id.
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regraconversaocomprasped)) {
            return false;
        }
        Regraconversaocomprasped other = (Regraconversaocomprasped) object;
        // Only ids are compared, so two rules with the same entrada and saida but different ids
        // are not equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regraconversaocomprasped[ id=" + id + " ]";
    }

}
