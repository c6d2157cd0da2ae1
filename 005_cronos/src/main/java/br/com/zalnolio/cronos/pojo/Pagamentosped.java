/*
 * Maps one row of pagamentosped to a bean holding the payment form, with links to the invoice and
 * the transactions that point at it. Both links are inverse sides, so their foreign keys live in
 * the other tables. The generated key alone drives hashing, equality and the text form.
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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Pagamento de um documento do SPED (por exemplo uma NFS-e): a forma de pagamento e as transações
 * que o quitam (Transacao.pagamentospedId).
 */
@Entity
@Table(name = "pagamentosped")
@XmlRootElement
public class Pagamentosped implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert, so the key is null until the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Optional free text, at most 45 characters.
     */
    @Size(max = 45)
    @Column(name = "formaPagamento")
    private String formaPagamento;
    /**
     * Inverse side: Notafiscalservico.pagamentospedId owns the column. Linking a payment to an
     * invoice means setting that field, because calling setNotafiscalservico alone writes nothing.
     */
    @OneToOne(mappedBy = "pagamentospedId")
    private Notafiscalservico notafiscalservico;
    /**
     * Also inverse, owned by Transacao.pagamentospedId, and without cascade. A transaction added
     * to this list is neither saved nor linked unless its own pagamentospedId field is set.
     */
    @OneToMany(mappedBy = "pagamentospedId")
    private List<Transacao> transacaoList;

    public Pagamentosped() {
    }

    public Pagamentosped(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public Notafiscalservico getNotafiscalservico() {
        return notafiscalservico;
    }

    public void setNotafiscalservico(Notafiscalservico notafiscalservico) {
        this.notafiscalservico = notafiscalservico;
    }

    /**
     * JAXB skips the transaction list, so it is never written into the XML.
     */
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pagamentosped)) {
            return false;
        }
        Pagamentosped other = (Pagamentosped) object;
        // Two payments with the same id, say 6, are equal regardless of form or links.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Pagamentosped[ id=" + id + " ]";
    }

}
