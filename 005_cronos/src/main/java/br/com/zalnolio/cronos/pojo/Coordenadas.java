/*
 * JPA entity for table coordenadas, one latitude and longitude point that may belong to a delivery
 * route. Its key is assigned by the database. Equality and hashing follow the id only.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table coordenadas, a point of a delivery route (Rotaentrega).
 */
@Entity
@Table(name = "coordenadas")
@XmlRootElement
public class Coordenadas implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert; null until the point is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Both coordinates are nullable BigDecimal columns, so a point may be saved without them.
     */
    @Column(name = "latitude")
    private BigDecimal latitude;
    @Column(name = "longitude")
    private BigDecimal longitude;
    /**
     * Many points can refer to the same Rotaentrega through rotaentrega_id; the link is optional.
     */
    @JoinColumn(name = "rotaentrega_id", referencedColumnName = "id")
    @ManyToOne
    private Rotaentrega rotaentregaId;

    /**
     * No-argument constructor that JPA needs to load rows.
     */
    public Coordenadas() {
    }

    public Coordenadas(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public Rotaentrega getRotaentregaId() {
        return rotaentregaId;
    }

    public void setRotaentregaId(Rotaentrega rotaentregaId) {
        this.rotaentregaId = rotaentregaId;
    }

    /**
     * Hash is the id's own value, e.g. id 3 gives 3; a null id gives 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Two points are equal when their ids are equal, whatever their coordinates.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Coordenadas)) {
            return false;
        }
        Coordenadas other = (Coordenadas) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    /**
     * Prints the class name and id, e.g. "br.com.zalnolio.cronos.pojo.Coordenadas[ id=3 ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Coordenadas[ id=" + id + " ]";
    }

}
