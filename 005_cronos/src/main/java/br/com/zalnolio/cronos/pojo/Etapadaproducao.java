/*
 * Maps one row of the etapadaproducao table as a JPA entity whose identity is the two-int embedded
 * key EtapadaproducaoPK. The key alone writes the idProducao and idEtapaproducao columns. The
 * Producao and Etapaproducao references read those same columns but never write them, so the
 * caller must keep the key and the references pointing at the same rows. Named JPQL queries fetch
 * rows by one key part or by one plain column. equals and hashCode depend only on the key, so two
 * instances with the same ids match even when their other fields differ.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "etapadaproducao")
@XmlRootElement
@NamedQueries({
    // Each query tests one field for equality against a named parameter; the key-part queries
    // reach into the embedded id through the etapadaproducaoPK path.
    @NamedQuery(name = "Etapadaproducao.findAll", query = "SELECT e FROM Etapadaproducao e"),
    @NamedQuery(name = "Etapadaproducao.findByIdProducao", query = "SELECT e FROM Etapadaproducao e WHERE e.etapadaproducaoPK.idProducao = :idProducao"),
    @NamedQuery(name = "Etapadaproducao.findByIdEtapaproducao", query = "SELECT e FROM Etapadaproducao e WHERE e.etapadaproducaoPK.idEtapaproducao = :idEtapaproducao"),
    @NamedQuery(name = "Etapadaproducao.findByFinalizado", query = "SELECT e FROM Etapadaproducao e WHERE e.finalizado = :finalizado"),
    @NamedQuery(name = "Etapadaproducao.findByDataInicial", query = "SELECT e FROM Etapadaproducao e WHERE e.dataInicial = :dataInicial"),
    @NamedQuery(name = "Etapadaproducao.findByDataFinal", query = "SELECT e FROM Etapadaproducao e WHERE e.dataFinal = :dataFinal"),
    @NamedQuery(name = "Etapadaproducao.findByTempo", query = "SELECT e FROM Etapadaproducao e WHERE e.tempo = :tempo")})
public class Etapadaproducao implements Serializable {

    private static final long serialVersionUID = 1L;
    // Sole identity of the row; the mapped columns come from EtapadaproducaoPK's own @Column
    // names.
    @EmbeddedId
    protected EtapadaproducaoPK etapadaproducaoPK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "finalizado")
    private boolean finalizado;
    // TemporalType.DATE keeps only the calendar date, so any time of day set here is lost once the
    // row is stored and reloaded.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataInicial")
    @Temporal(TemporalType.DATE)
    private Date dataInicial;
    // Unlike dataInicial this column is not marked non-optional, so it may stay null, as every
    // constructor here leaves it.
    @Column(name = "dataFinal")
    @Temporal(TemporalType.DATE)
    private Date dataFinal;
    // A primitive, so it is 0 whenever no constructor or setter assigns it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "tempo")
    private int tempo;
    // insertable and updatable are false because the embedded key already owns this column;
    // setting the reference alone never changes the stored idEtapaproducao.
    @JoinColumn(name = "idEtapaproducao", referencedColumnName = "idEtapaproducao", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Etapaproducao etapaproducao;
    @JoinColumn(name = "idProducao", referencedColumnName = "idProducao", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Producao producao;

    // No-argument constructor for the persistence provider; all fields start null, false or 0.
    public Etapadaproducao() {
    }

    // Sets only the key; dataInicial stays null and must be set before persisting, since its
    // column is not optional.
    public Etapadaproducao(EtapadaproducaoPK etapadaproducaoPK) {
        this.etapadaproducaoPK = etapadaproducaoPK;
    }

    // Fills the key and every non-optional column; dataFinal and both references stay null.
    public Etapadaproducao(EtapadaproducaoPK etapadaproducaoPK, boolean finalizado, Date dataInicial, int tempo) {
        this.etapadaproducaoPK = etapadaproducaoPK;
        this.finalizado = finalizado;
        this.dataInicial = dataInicial;
        this.tempo = tempo;
    }

    // Argument order is production id then stage id, the same order EtapadaproducaoPK's
    // constructor takes.
    public Etapadaproducao(int idProducao, int idEtapaproducao) {
        this.etapadaproducaoPK = new EtapadaproducaoPK(idProducao, idEtapaproducao);
    }

    public EtapadaproducaoPK getEtapadaproducaoPK() {
        return etapadaproducaoPK;
    }

    // Replacing the key changes equals and hashCode, so an instance already held in a HashSet or
    // used as a HashMap key can no longer be found there.
    public void setEtapadaproducaoPK(EtapadaproducaoPK etapadaproducaoPK) {
        this.etapadaproducaoPK = etapadaproducaoPK;
    }

    public boolean getFinalizado() {
        return finalizado;
    }

    public void setFinalizado(boolean finalizado) {
        this.finalizado = finalizado;
    }

    public Date getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(Date dataInicial) {
        this.dataInicial = dataInicial;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(Date dataFinal) {
        this.dataFinal = dataFinal;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public Etapaproducao getEtapaproducao() {
        return etapaproducao;
    }

    // This changes only the in-memory reference; the stored idEtapaproducao follows
    // etapadaproducaoPK, so update both together.
    public void setEtapaproducao(Etapaproducao etapaproducao) {
        this.etapaproducao = etapaproducao;
    }

    public Producao getProducao() {
        return producao;
    }

    public void setProducao(Producao producao) {
        this.producao = producao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key adds 0, so every instance without a key hashes to 0.
        hash += (etapadaproducaoPK != null ? etapadaproducaoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Etapadaproducao)) {
            return false;
        }
        Etapadaproducao other = (Etapadaproducao) object;
        // Trace: both keys null gives true; this key null and the other set gives false; this key
        // set defers to EtapadaproducaoPK.equals, which returns false for a null argument.
        if ((this.etapadaproducaoPK == null && other.etapadaproducaoPK != null) || (this.etapadaproducaoPK != null && !this.etapadaproducaoPK.equals(other.etapadaproducaoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, never the dates, flags or references.
        return "br.com.zalnolio.cronos.pojo.Etapadaproducao[ etapadaproducaoPK=" + etapadaproducaoPK + " ]";
    }
    
}
