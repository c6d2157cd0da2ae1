/*
 * Embeddable composite key of ClienteHasAnexo, made of the client's idPessoa and the attachment's
 * idAnexo. Both are primitive ints, so an unset part reads 0. Equality compares both parts, and
 * the hash is their sum.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ClienteHasAnexoPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "cliente_idPessoa")
    private int clienteidPessoa;
    @Basic(optional = false)
    @NotNull
    @Column(name = "anexo_idAnexo")
    private int anexoidAnexo;

    public ClienteHasAnexoPK() {
    }

    public ClienteHasAnexoPK(int clienteidPessoa, int anexoidAnexo) {
        this.clienteidPessoa = clienteidPessoa;
        this.anexoidAnexo = anexoidAnexo;
    }

    public int getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(int clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public int getAnexoidAnexo() {
        return anexoidAnexo;
    }

    public void setAnexoidAnexo(int anexoidAnexo) {
        this.anexoidAnexo = anexoidAnexo;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The sum ignores order: keys (5, 9) and (9, 5) both hash to 14, yet equals keeps them
        // apart.
        hash += clienteidPessoa;
        hash += anexoidAnexo;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ClienteHasAnexoPK)) {
            return false;
        }
        ClienteHasAnexoPK other = (ClienteHasAnexoPK) object;
        // Both parts must match; with primitives, plain != compares values with no null case.
        if (this.clienteidPessoa != other.clienteidPessoa) {
            return false;
        }
        if (this.anexoidAnexo != other.anexoidAnexo) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ClienteHasAnexoPK[ clienteidPessoa=" + clienteidPessoa + ", anexoidAnexo=" + anexoidAnexo + " ]";
    }
    
}
