/*
 * Holds the composite primary key of ClienteHasFormapagamento as two int ids, embedded in that
 * entity and compared by value. equals requires both ids to match, and hashCode sums them.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ClienteHasFormapagamentoPK implements Serializable {
    /**
     * Maps cliente_idPessoa, the same column the owning entity's cliente relation joins on; as a
     * primitive it is 0 until set.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "cliente_idPessoa")
    private int clienteidPessoa;
    @Basic(optional = false)
    @NotNull
    @Column(name = "formapagamento_idFormaPagamento")
    private int formapagamentoidFormaPagamento;

    public ClienteHasFormapagamentoPK() {
    }

    public ClienteHasFormapagamentoPK(int clienteidPessoa, int formapagamentoidFormaPagamento) {
        this.clienteidPessoa = clienteidPessoa;
        this.formapagamentoidFormaPagamento = formapagamentoidFormaPagamento;
    }

    public int getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(int clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public int getFormapagamentoidFormaPagamento() {
        return formapagamentoidFormaPagamento;
    }

    public void setFormapagamentoidFormaPagamento(int formapagamentoidFormaPagamento) {
        this.formapagamentoidFormaPagamento = formapagamentoidFormaPagamento;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Plain int addition wraps on overflow; keys (3, 5) and (5, 3) both hash to 8, and equals
        // still tells them apart by comparing each id in turn.
        hash += (int) clienteidPessoa;
        hash += (int) formapagamentoidFormaPagamento;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ClienteHasFormapagamentoPK)) {
            return false;
        }
        ClienteHasFormapagamentoPK other = (ClienteHasFormapagamentoPK) object;
        if (this.clienteidPessoa != other.clienteidPessoa) {
            return false;
        }
        if (this.formapagamentoidFormaPagamento != other.formapagamentoidFormaPagamento) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints both ids, so two keys that look alike in a log can be told apart.
        return "br.com.zalnolio.cronos.pojo.ClienteHasFormapagamentoPK[ clienteidPessoa=" + clienteidPessoa + ", formapagamentoidFormaPagamento=" + formapagamentoidFormaPagamento + " ]";
    }
    
}
