/*
 * Maps the licenca table. Each row has a database-generated idlicenca, three required text fields
 * (chave1, chave2 and chave), an optional idEmpresaSoftware and an optional timestamp
 * ultimaAtualizacao. Modulo rows point back to a Licenca through their licencaIdlicenca field, and
 * every persistence operation on a Licenca is cascaded to the modules in moduloList. The named
 * queries match single columns by exact equality, and equals and hashCode rest on idlicenca alone,
 * which has no value until the row is inserted.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "licenca")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Licenca.findAll", query = "SELECT l FROM Licenca l"),
    @NamedQuery(name = "Licenca.findByIdlicenca", query = "SELECT l FROM Licenca l WHERE l.idlicenca = :idlicenca"),
    @NamedQuery(name = "Licenca.findByChave1", query = "SELECT l FROM Licenca l WHERE l.chave1 = :chave1"),
    @NamedQuery(name = "Licenca.findByChave2", query = "SELECT l FROM Licenca l WHERE l.chave2 = :chave2"),
    @NamedQuery(name = "Licenca.findByChave", query = "SELECT l FROM Licenca l WHERE l.chave = :chave"),
    @NamedQuery(name = "Licenca.findByIdEmpresaSoftware", query = "SELECT l FROM Licenca l WHERE l.idEmpresaSoftware = :idEmpresaSoftware"),
    @NamedQuery(name = "Licenca.findByUltimaAtualizacao", query = "SELECT l FROM Licenca l WHERE l.ultimaAtualizacao = :ultimaAtualizacao")})
public class Licenca implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves this null on a new object until the insert runs. As a result,
    // hashCode and equals see a different id before and after persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idlicenca")
    private Integer idlicenca;
    // Bean Validation rejects a null or empty value and anything over 300 characters. The same
    // bounds apply to chave2 and chave.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 300)
    @Column(name = "chave1")
    private String chave1;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 300)
    @Column(name = "chave2")
    private String chave2;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 300)
    @Column(name = "chave")
    private String chave;
    // This field is optional and limited to 100 characters.
    @Size(max = 100)
    @Column(name = "idEmpresaSoftware")
    private String idEmpresaSoftware;
    // TIMESTAMP keeps both date and time, so findByUltimaAtualizacao matches only an exactly equal
    // instant.
    @Column(name = "ultimaAtualizacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ultimaAtualizacao;
    // This list is the inverse side, because the foreign key lives on Modulo. A module is linked
    // only when its licencaIdlicenca is set. CascadeType.ALL also means that removing a Licenca
    // removes the modules in this list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "licencaIdlicenca")
    private List<Modulo> moduloList;

    public Licenca() {
    }

    // Builds an object from an id only, leaving the three required key fields null.
    public Licenca(Integer idlicenca) {
        this.idlicenca = idlicenca;
    }

    public Licenca(Integer idlicenca, String chave1, String chave2, String chave) {
        this.idlicenca = idlicenca;
        this.chave1 = chave1;
        this.chave2 = chave2;
        this.chave = chave;
    }

    public Integer getIdlicenca() {
        return idlicenca;
    }

    public void setIdlicenca(Integer idlicenca) {
        this.idlicenca = idlicenca;
    }

    public String getChave1() {
        return chave1;
    }

    public void setChave1(String chave1) {
        this.chave1 = chave1;
    }

    public String getChave2() {
        return chave2;
    }

    public void setChave2(String chave2) {
        this.chave2 = chave2;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getIdEmpresaSoftware() {
        return idEmpresaSoftware;
    }

    public void setIdEmpresaSoftware(String idEmpresaSoftware) {
        this.idEmpresaSoftware = idEmpresaSoftware;
    }

    public Date getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(Date ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    @XmlTransient
    public List<Modulo> getModuloList() {
        return moduloList;
    }

    public void setModuloList(List<Modulo> moduloList) {
        this.moduloList = moduloList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns 0 for an unsaved row, otherwise the Integer's hash, which is the id value
        // itself: for example, id 42 gives 42.
        hash += (idlicenca != null ? idlicenca.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Licenca)) {
            return false;
        }
        Licenca other = (Licenca) object;
        // Only the ids are compared, so two loaded copies of row 42 are equal even if their other
        // fields differ.
        if ((this.idlicenca == null && other.idlicenca != null) || (this.idlicenca != null && !this.idlicenca.equals(other.idlicenca))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Licenca[ idlicenca=" + idlicenca + " ]";
    }
    
}
