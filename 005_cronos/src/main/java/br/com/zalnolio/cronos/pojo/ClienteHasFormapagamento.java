/*
 * Maps one row of the cliente_has_formapagamento table as a JPA entity, linking a Cliente to a
 * Formapagamento under a composite key held in ClienteHasFormapagamentoPK. The key's two ids fill
 * the same columns that the cliente and formapagamento relations join on, so the key, not those
 * relations, decides what is stored there. Each row also records a status, a registration
 * timestamp, a free-text justification and up to two Funcionario references. Identity, hashing and
 * toString go through the key alone, and the JAXB and Bean Validation annotations let the object
 * be marshalled to XML and checked before persisting.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "cliente_has_formapagamento")
@XmlRootElement
@NamedQueries({
    // The queries on the two ids navigate through the embedded key, so callers bind plain int
    // values, for example :clienteidPessoa = 7, rather than Cliente or Formapagamento objects.
    @NamedQuery(name = "ClienteHasFormapagamento.findAll", query = "SELECT c FROM ClienteHasFormapagamento c"),
    @NamedQuery(name = "ClienteHasFormapagamento.findByClienteidPessoa", query = "SELECT c FROM ClienteHasFormapagamento c WHERE c.clienteHasFormapagamentoPK.clienteidPessoa = :clienteidPessoa"),
    @NamedQuery(name = "ClienteHasFormapagamento.findByFormapagamentoidFormaPagamento", query = "SELECT c FROM ClienteHasFormapagamento c WHERE c.clienteHasFormapagamentoPK.formapagamentoidFormaPagamento = :formapagamentoidFormaPagamento"),
    @NamedQuery(name = "ClienteHasFormapagamento.findByStatus", query = "SELECT c FROM ClienteHasFormapagamento c WHERE c.status = :status"),
    @NamedQuery(name = "ClienteHasFormapagamento.findByDataCadastro", query = "SELECT c FROM ClienteHasFormapagamento c WHERE c.dataCadastro = :dataCadastro")})
public class ClienteHasFormapagamento implements Serializable {
    private static final long serialVersionUID = 1L;
    // Composite key; the two-int constructor builds it, while the no-arg constructor leaves it
    // null until the setter is called.
    @EmbeddedId
    protected ClienteHasFormapagamentoPK clienteHasFormapagamentoPK;
    // Bean Validation rejects a status longer than 45 characters; null passes.
    @Size(max = 45)
    @Column(name = "status")
    private String status;
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Lob
    @Size(max = 65535)
    @Column(name = "justificativa")
    private String justificativa;
    // Read-only view of the cliente_idPessoa column: insertable and updatable are false, so JPA
    // writes that column from the key, and changing this field alone leaves the stored link
    // unchanged.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Cliente cliente;
    @JoinColumn(name = "formapagamento_idFormaPagamento", referencedColumnName = "idFormaPagamento", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Formapagamento formapagamento;
    // Optional relation, so a row may have no authorizing Funcionario.
    @JoinColumn(name = "funcionario_autorizou", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioAutorizou;
    // Unlike funcionarioAutorizou, optional = false makes the requesting Funcionario required.
    @JoinColumn(name = "funcionario_solicitou", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioSolicitou;

    public ClienteHasFormapagamento() {
    }

    public ClienteHasFormapagamento(ClienteHasFormapagamentoPK clienteHasFormapagamentoPK) {
        this.clienteHasFormapagamentoPK = clienteHasFormapagamentoPK;
    }

    // Convenience constructor; ids such as (7, 2) become the key ClienteHasFormapagamentoPK(7, 2).
    public ClienteHasFormapagamento(int clienteidPessoa, int formapagamentoidFormaPagamento) {
        this.clienteHasFormapagamentoPK = new ClienteHasFormapagamentoPK(clienteidPessoa, formapagamentoidFormaPagamento);
    }

    public ClienteHasFormapagamentoPK getClienteHasFormapagamentoPK() {
        return clienteHasFormapagamentoPK;
    }

    public void setClienteHasFormapagamentoPK(ClienteHasFormapagamentoPK clienteHasFormapagamentoPK) {
        this.clienteHasFormapagamentoPK = clienteHasFormapagamentoPK;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Formapagamento getFormapagamento() {
        return formapagamento;
    }

    public void setFormapagamento(Formapagamento formapagamento) {
        this.formapagamento = formapagamento;
    }

    public Funcionario getFuncionarioAutorizou() {
        return funcionarioAutorizou;
    }

    public void setFuncionarioAutorizou(Funcionario funcionarioAutorizou) {
        this.funcionarioAutorizou = funcionarioAutorizou;
    }

    public Funcionario getFuncionarioSolicitou() {
        return funcionarioSolicitou;
    }

    public void setFuncionarioSolicitou(Funcionario funcionarioSolicitou) {
        this.funcionarioSolicitou = funcionarioSolicitou;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the key, and a null key hashes to 0.
        int hash = 0;
        hash += (clienteHasFormapagamentoPK != null ? clienteHasFormapagamentoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ClienteHasFormapagamento)) {
            return false;
        }
        ClienteHasFormapagamento other = (ClienteHasFormapagamento) object;
        // Returns false when exactly one side's key is null or the two keys differ; status, dates
        // and relations are never compared.
        if ((this.clienteHasFormapagamentoPK == null && other.clienteHasFormapagamentoPK != null) || (this.clienteHasFormapagamentoPK != null && !this.clienteHasFormapagamentoPK.equals(other.clienteHasFormapagamentoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ClienteHasFormapagamento[ clienteHasFormapagamentoPK=" + clienteHasFormapagamentoPK + " ]";
    }
    
}
