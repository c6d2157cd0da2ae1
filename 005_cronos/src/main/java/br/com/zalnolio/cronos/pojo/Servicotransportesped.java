/*
 * Maps one row of servicotransportesped: a service line inside a transport document, holding its
 * name, tax codes, amount, ICMS base, rate, ICMS value, base reduction and a note. Each line
 * points to one Transportesped through transportesped_id. This side writes that foreign key, while
 * the parent's list is the inverse side that cascades persist, merge and remove down to its lines.
 * Identity, equality and hashing rest only on the database-generated id.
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Serviço de um documento de transporte do SPED (Transportesped), com o seu CST, CFOP e ICMS.
 */
@Entity
@Table(name = "servicotransportesped")
@XmlRootElement
public class Servicotransportesped implements Serializable {

    /**
     * Kept fixed so instances serialized by one build stay readable by the next; change it only
     * when the serialized form must stop being compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null on a new instance until the provider inserts the row and reads back
     * the key the database assigned.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Size(max = 200)
    @Column(name = "nome")
    private String nome;
    @Size(max = 3)
    @Column(name = "cst")
    private String cst;
    @Size(max = 10)
    @Column(name = "cfop")
    private String cfop;
    @Column(name = "valor")
    private BigDecimal valor;
    @Column(name = "valorBaseICMS")
    private BigDecimal valorBaseICMS;
    /**
     * The only amount with an explicit precision and scale: up to 19 digits, 4 of them after the
     * point, so a rate such as 12.3456 fits while a fifth decimal does not fit the column.
     */
    @Column(name = "aliquotaICMS", precision = 19, scale = 4)
    private BigDecimal aliquotaICMS;
    @Column(name = "valorICMS")
    private BigDecimal valorICMS;
    @Column(name = "valorReducaoBaseICMS")
    private BigDecimal valorReducaoBaseICMS;
    @Size(max = 500)
    @Column(name = "observacao")
    private String observacao;
    /**
     * Owning side of the link: the column is written from this field, not from the parent's list,
     * so it must be set before persisting; optional = false declares that every line has a
     * document.
     */
    @JoinColumn(name = "transportesped_id", referencedColumnName = "id")
    @ManyToOne(optional = false)
    private Transportesped transportespedId;

    public Servicotransportesped() {
    }

    public Servicotransportesped(Integer id) {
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

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorBaseICMS() {
        return valorBaseICMS;
    }

    public void setValorBaseICMS(BigDecimal valorBaseICMS) {
        this.valorBaseICMS = valorBaseICMS;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getValorReducaoBaseICMS() {
        return valorReducaoBaseICMS;
    }

    public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
        this.valorReducaoBaseICMS = valorReducaoBaseICMS;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Transportesped getTransportespedId() {
        return transportespedId;
    }

    public void setTransportespedId(Transportesped transportespedId) {
        this.transportespedId = transportespedId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0 and id 7 hashes to 7, in step with equals, which also looks only
        // at the id.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Servicotransportesped)) {
            return false;
        }
        Servicotransportesped other = (Servicotransportesped) object;
        // Only the ids are compared; names, amounts and the parent link play no part.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, for example ...Servicotransportesped[ id=5 ], so logging never
        // reads the associations.
        return "br.com.zalnolio.cronos.pojo.Servicotransportesped[ id=" + id + " ]";
    }

}
