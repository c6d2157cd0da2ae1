/*
 * Maps one row of operacaoestoque to a JPA entity. The entity records a registration timestamp, a
 * free-text note, the person responsible, an optional counterpart person and an optional
 * contracting company. Two collections list the Aquisicao and Historicoestoque rows that point
 * back at this operation through their own idOperacaoEstoque field. Named queries fetch all rows,
 * one row by key, or the rows with an exact registration timestamp. As in Objetivofinanceiro,
 * equality and hashing use only the generated key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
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
@Table(name = "operacaoestoque")
@XmlRootElement
@NamedQueries({
    // Parameters are bound by the names idOperacaoEstoque and dataCadastro. findByDataCadastro
    // compares full timestamps, so it matches only the exact instant.
    @NamedQuery(name = "Operacaoestoque.findAll", query = "SELECT o FROM Operacaoestoque o"),
    @NamedQuery(name = "Operacaoestoque.findByIdOperacaoEstoque", query = "SELECT o FROM Operacaoestoque o WHERE o.idOperacaoEstoque = :idOperacaoEstoque"),
    @NamedQuery(name = "Operacaoestoque.findByDataCadastro", query = "SELECT o FROM Operacaoestoque o WHERE o.dataCadastro = :dataCadastro")})
public class Operacaoestoque implements Serializable {

    private static final long serialVersionUID = 1L;
    // Assigned by the database on insert and null until the entity is persisted and flushed.
    // Because the annotations sit on fields, JPA reads and writes the fields directly.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idOperacaoEstoque")
    private Integer idOperacaoEstoque;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // Stored as a large object. @Size rejects notes longer than 65535 characters on validation,
    // and null is allowed because there is no @NotNull.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    // With mappedBy, the Aquisicao side owns the foreign key. Adding or removing items in this
    // list alone does not change the database; the idOperacaoEstoque field on each Aquisicao must
    // be set.
    @OneToMany(mappedBy = "idOperacaoEstoque")
    private List<Aquisicao> aquisicaoList;
    // Follows the same ownership rule as aquisicaoList, applied to Historicoestoque rows.
    @OneToMany(mappedBy = "idOperacaoEstoque")
    private List<Historicoestoque> historicoestoqueList;
    // optional = false makes the responsible person mandatory, so it must be set before
    // persisting.
    @JoinColumn(name = "responsavel_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Pessoa responsavelidPessoa;
    // Has no optional = false, so this link may be left null.
    @JoinColumn(name = "destinatario_remetente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa destinatarioremetenteidPessoa;
    // Joins to Empresacontratante through that entity's Pessoa_idPessoa column rather than a
    // column named idPessoa.
    @JoinColumn(name = "empresaIdPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne
    private Empresacontratante empresaIdPessoa;

    public Operacaoestoque() {
    }

    // Only the key is set; dataCadastro and the responsible person stay null, and both are
    // rejected on persist.
    public Operacaoestoque(Integer idOperacaoEstoque) {
        this.idOperacaoEstoque = idOperacaoEstoque;
    }

    // Sets the two required basic columns but not responsavelidPessoa, which must be assigned
    // before persisting.
    public Operacaoestoque(Integer idOperacaoEstoque, Date dataCadastro) {
        this.idOperacaoEstoque = idOperacaoEstoque;
        this.dataCadastro = dataCadastro;
    }

    public Integer getIdOperacaoEstoque() {
        return idOperacaoEstoque;
    }

    public void setIdOperacaoEstoque(Integer idOperacaoEstoque) {
        this.idOperacaoEstoque = idOperacaoEstoque;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    // @XmlTransient leaves this list out of the XML that JAXB produces; the same applies to the
    // history list below.
    @XmlTransient
    public List<Aquisicao> getAquisicaoList() {
        return aquisicaoList;
    }

    public void setAquisicaoList(List<Aquisicao> aquisicaoList) {
        this.aquisicaoList = aquisicaoList;
    }

    @XmlTransient
    public List<Historicoestoque> getHistoricoestoqueList() {
        return historicoestoqueList;
    }

    public void setHistoricoestoqueList(List<Historicoestoque> historicoestoqueList) {
        this.historicoestoqueList = historicoestoqueList;
    }

    public Pessoa getResponsavelidPessoa() {
        return responsavelidPessoa;
    }

    public void setResponsavelidPessoa(Pessoa responsavelidPessoa) {
        this.responsavelidPessoa = responsavelidPessoa;
    }

    public Pessoa getDestinatarioremetenteidPessoa() {
        return destinatarioremetenteidPessoa;
    }

    public void setDestinatarioremetenteidPessoa(Pessoa destinatarioremetenteidPessoa) {
        this.destinatarioremetenteidPessoa = destinatarioremetenteidPessoa;
    }

    @Override
    public int hashCode() {
        // Returns 0 when there is no key, otherwise the key's hash, so the value changes once the
        // database assigns the key.
        int hash = 0;
        hash += (idOperacaoEstoque != null ? idOperacaoEstoque.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Operacaoestoque)) {
            return false;
        }
        Operacaoestoque other = (Operacaoestoque) object;
        // Keys 5 and 5 are equal and keys 5 and 6 are not, while two instances that both lack a
        // key compare equal.
        if ((this.idOperacaoEstoque == null && other.idOperacaoEstoque != null) || (this.idOperacaoEstoque != null && !this.idOperacaoEstoque.equals(other.idOperacaoEstoque))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and key, so printing reads no relation or list.
        return "br.com.zalnolio.cronos.pojo.Operacaoestoque[ idOperacaoEstoque=" + idOperacaoEstoque + " ]";
    }
    
    // Placing these accessors after toString has no effect on the mapping, because the annotations
    // are on the fields.
    public Empresacontratante getEmpresaIdPessoa() {
        return empresaIdPessoa;
    }

    public void setEmpresaIdPessoa(Empresacontratante empresaIdPessoa) {
        this.empresaIdPessoa = empresaIdPessoa;
    }

}
