/*
 * JPA entity for table "cliente_has_anexo", linking one Cliente to one Anexo and recording a
 * required tipo for the link. Its identity is the embedded ClienteHasAnexoPK that holds both
 * foreign-key values. The cliente and anexo associations read those same columns but never write
 * them, so only the key object decides which rows are linked. Equality and hashing delegate to
 * that key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "cliente_has_anexo")
@XmlRootElement
@NamedQueries({
    // The key-based queries reach into the embedded id through the path
    // clienteHasAnexoPK.clienteidPessoa or clienteHasAnexoPK.anexoidAnexo.
    @NamedQuery(name = "ClienteHasAnexo.findAll", query = "SELECT c FROM ClienteHasAnexo c")
    , @NamedQuery(name = "ClienteHasAnexo.findByClienteidPessoa", query = "SELECT c FROM ClienteHasAnexo c WHERE c.clienteHasAnexoPK.clienteidPessoa = :clienteidPessoa")
    , @NamedQuery(name = "ClienteHasAnexo.findByAnexoidAnexo", query = "SELECT c FROM ClienteHasAnexo c WHERE c.clienteHasAnexoPK.anexoidAnexo = :anexoidAnexo")
    , @NamedQuery(name = "ClienteHasAnexo.findByTipo", query = "SELECT c FROM ClienteHasAnexo c WHERE c.tipo = :tipo")})
public class ClienteHasAnexo implements Serializable {

    private static final long serialVersionUID = 1L;
    // Composite key whose two columns also drive the anexo and cliente joins below.
    @EmbeddedId
    protected ClienteHasAnexoPK clienteHasAnexoPK;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "tipo")
    private String tipo;
    // Read-only join: insertable and updatable are false, so setAnexo changes nothing in the
    // table; anexoidAnexo in the key must be set to match.
    @JoinColumn(name = "anexo_idAnexo", referencedColumnName = "idAnexo", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Anexo anexo;
    // Read-only join like anexo; this is the field that Cliente.clienteHasAnexoList names in
    // mappedBy.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Cliente cliente;

    public ClienteHasAnexo() {
    }

    public ClienteHasAnexo(ClienteHasAnexoPK clienteHasAnexoPK) {
        this.clienteHasAnexoPK = clienteHasAnexoPK;
    }

    public ClienteHasAnexo(ClienteHasAnexoPK clienteHasAnexoPK, String tipo) {
        this.clienteHasAnexoPK = clienteHasAnexoPK;
        this.tipo = tipo;
    }

    // Builds the key from the two raw ids, e.g. (5, 9) links client 5 to attachment 9; tipo stays
    // null and must be set before persisting.
    public ClienteHasAnexo(int clienteidPessoa, int anexoidAnexo) {
        this.clienteHasAnexoPK = new ClienteHasAnexoPK(clienteidPessoa, anexoidAnexo);
    }

    public ClienteHasAnexoPK getClienteHasAnexoPK() {
        return clienteHasAnexoPK;
    }

    public void setClienteHasAnexoPK(ClienteHasAnexoPK clienteHasAnexoPK) {
        this.clienteHasAnexoPK = clienteHasAnexoPK;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Anexo getAnexo() {
        return anexo;
    }

    public void setAnexo(Anexo anexo) {
        this.anexo = anexo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    // Delegates to the key's hash, or 0 when no key is set.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (clienteHasAnexoPK != null ? clienteHasAnexoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ClienteHasAnexo)) {
            return false;
        }
        ClienteHasAnexo other = (ClienteHasAnexo) object;
        // Equal when both keys are null or the keys are equal; tipo and the associations play no
        // part.
        if ((this.clienteHasAnexoPK == null && other.clienteHasAnexoPK != null) || (this.clienteHasAnexoPK != null && !this.clienteHasAnexoPK.equals(other.clienteHasAnexoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ClienteHasAnexo[ clienteHasAnexoPK=" + clienteHasAnexoPK + " ]";
    }
    
}
