/*
 * Maps one row of the avaliacao table to a JPA entity that is also a JAXB root element. It holds
 * three optional integer marks, a long free-text remark and a required link to the Venda it rates.
 * The database fills the id on insert, and hashCode, equals and toString all derive from that id
 * alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for the "avaliacao" table: the client's rating of one sale.
 */
@Entity
@Table(name = "avaliacao")
@XmlRootElement
public class Avaliacao implements Serializable {

    /**
     * Kept at 1L so that instances serialized before a recompile still deserialize; changing it
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idAvaliacao")
    private Integer idAvaliacao;
    /**
     * The three marks are nullable Integer columns with no range check in this mapping, so any
     * integer or null is stored as given.
     */
    @Column(name = "notaAtendimento")
    private Integer notaAtendimento;
    @Column(name = "notaEntrega")
    private Integer notaEntrega;
    @Column(name = "notaProduto")
    private Integer notaProduto;
    /**
     * Bean Validation rejects remarks longer than 65535 characters before they reach the database.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    // One rating per sale: the idVenda column is unique (Venda.avaliacao is the inverse side).
    @JoinColumn(name = "idVenda", referencedColumnName = "idVenda")
    @OneToOne(optional = false)
    private Venda idVenda;

    public Avaliacao() {
    }

    /**
     * Builds an instance carrying only an id; the marks, remark and sale stay null, and the sale
     * must still be set before persisting because that link is not optional.
     */
    public Avaliacao(Integer idAvaliacao) {
        this.idAvaliacao = idAvaliacao;
    }

    public Integer getIdAvaliacao() {
        return idAvaliacao;
    }

    public void setIdAvaliacao(Integer idAvaliacao) {
        this.idAvaliacao = idAvaliacao;
    }

    public Integer getNotaAtendimento() {
        return notaAtendimento;
    }

    public void setNotaAtendimento(Integer notaAtendimento) {
        this.notaAtendimento = notaAtendimento;
    }

    public Integer getNotaEntrega() {
        return notaEntrega;
    }

    public void setNotaEntrega(Integer notaEntrega) {
        this.notaEntrega = notaEntrega;
    }

    public Integer getNotaProduto() {
        return notaProduto;
    }

    public void setNotaProduto(Integer notaProduto) {
        this.notaProduto = notaProduto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Venda getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Venda idVenda) {
        this.idVenda = idVenda;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode returns the value itself, so id 7 hashes to 7 and a null id hashes to
        // 0.
        hash += (idAvaliacao != null ? idAvaliacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Avaliacao)) {
            return false;
        }
        Avaliacao other = (Avaliacao) object;
        // Compares ids only: ids 7 and 7 match, 7 and null do not, and two null ids fall through
        // to true.
        if ((this.idAvaliacao == null && other.idAvaliacao != null) || (this.idAvaliacao != null && !this.idAvaliacao.equals(other.idAvaliacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Avaliacao[ idAvaliacao=" + idAvaliacao + " ]";
    }

}
