/*
 * Maps one row of the relacaopagamentoinstituicao table as a JPA entity that ties a required
 * codigoFormaPagamento string and an optional bandeiraCartao string to up to two Pessoa rows
 * through foreign keys. The persistence provider reads and fills the fields, the named queries
 * look rows up by id or by either string column, and equals and hashCode rest solely on the
 * database-generated id.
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
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "relacaopagamentoinstituicao")
@XmlRootElement
@NamedQueries({
    // Each finder binds one named parameter matching its field, while findAll takes none; string
    // columns are compared with =, so lookups by code or bandeiraCartao match exact values only
    // and may return several rows.
    @NamedQuery(name = "Relacaopagamentoinstituicao.findAll", query = "SELECT r FROM Relacaopagamentoinstituicao r"),
    @NamedQuery(name = "Relacaopagamentoinstituicao.findById", query = "SELECT r FROM Relacaopagamentoinstituicao r WHERE r.id = :id"),
    @NamedQuery(name = "Relacaopagamentoinstituicao.findByCodigoFormaPagamento", query = "SELECT r FROM Relacaopagamentoinstituicao r WHERE r.codigoFormaPagamento = :codigoFormaPagamento"),
    @NamedQuery(name = "Relacaopagamentoinstituicao.findByBandeiraCartao", query = "SELECT r FROM Relacaopagamentoinstituicao r WHERE r.bandeiraCartao = :bandeiraCartao")})
public class Relacaopagamentoinstituicao implements Serializable {
    private static final long serialVersionUID = 1L;
    // With IDENTITY the id stays null on a new instance until the database assigns it at insert,
    // so hashCode gives 0 before the insert and the id value after.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required: optional=false makes the column NOT NULL, and @Size demands 1 to 45 characters, so
    // an empty string fails validation.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "codigoFormaPagamento")
    private String codigoFormaPagamento;
    // Nullable; when set it holds at most 45 characters.
    @Size(max = 45)
    @Column(name = "bandeiraCartao")
    private String bandeiraCartao;
    // Both links reference Pessoa.idPessoa through separate join columns, so one Pessoa may fill
    // either role or both, and either link may be null since neither is marked optional=false.
    @JoinColumn(name = "instituicao_Pagamento_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa instituicaoPagamentoidPessoa;
    @JoinColumn(name = "intermediador_Transacao_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa intermediadorTransacaoidPessoa;

    public Relacaopagamentoinstituicao() {
    }

    public Relacaopagamentoinstituicao(Integer id) {
        this.id = id;
    }

    // Sets only the id and the required code; bandeiraCartao and both Pessoa links stay null.
    public Relacaopagamentoinstituicao(Integer id, String codigoFormaPagamento) {
        this.id = id;
        this.codigoFormaPagamento = codigoFormaPagamento;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigoFormaPagamento() {
        return codigoFormaPagamento;
    }

    public void setCodigoFormaPagamento(String codigoFormaPagamento) {
        this.codigoFormaPagamento = codigoFormaPagamento;
    }

    public String getBandeiraCartao() {
        return bandeiraCartao;
    }

    public void setBandeiraCartao(String bandeiraCartao) {
        this.bandeiraCartao = bandeiraCartao;
    }

    public Pessoa getInstituicaoPagamentoidPessoa() {
        return instituicaoPagamentoidPessoa;
    }

    public void setInstituicaoPagamentoidPessoa(Pessoa instituicaoPagamentoidPessoa) {
        this.instituicaoPagamentoidPessoa = instituicaoPagamentoidPessoa;
    }

    public Pessoa getIntermediadorTransacaoidPessoa() {
        return intermediadorTransacaoidPessoa;
    }

    public void setIntermediadorTransacaoidPessoa(Pessoa intermediadorTransacaoidPessoa) {
        this.intermediadorTransacaoidPessoa = intermediadorTransacaoidPessoa;
    }

    // Integer.hashCode is the wrapped value, so id 7 hashes to 7 and a null id to 0, consistent
    // with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Relacaopagamentoinstituicao)) {
            return false;
        }
        // The instanceof test above also rejects null, so this cast cannot fail.
        Relacaopagamentoinstituicao other = (Relacaopagamentoinstituicao) object;
        // Returns false when exactly one id is null or both are set and differ; two instances
        // whose ids are both null fall through to the final return and count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, not the strings or the Pessoa links.
        return "br.com.zalnolio.cronos.pojo.Relacaopagamentoinstituicao[ id=" + id + " ]";
    }
    
}
