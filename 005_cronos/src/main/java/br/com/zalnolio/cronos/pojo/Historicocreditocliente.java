/*
 * JPA entity mapped to table historicocreditocliente that is also a JAXB root element; each row
 * holds the entrada flag, a timestamp, valorInicial, valor, a required motivo and an optional
 * referencia. It links to one Cliente through column cliente_idPessoa, to many Transacao rows
 * through join table transacaocredito, and to Pagamentocredito rows that own the foreign key back
 * to it. The database assigns the id on insert, and equals and hashCode look only at that id, so
 * an instance's identity changes once it is persisted.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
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
@Table(name = "historicocreditocliente")
@XmlRootElement
@NamedQueries({
    // Each named query binds one parameter named after its field and matches by plain equality, so
    // findByDataHora matches only an identical timestamp and findByMotivo only the exact text.
    @NamedQuery(name = "Historicocreditocliente.findAll", query = "SELECT h FROM Historicocreditocliente h"),
    @NamedQuery(name = "Historicocreditocliente.findByIdHistoricoCreditoCliente", query = "SELECT h FROM Historicocreditocliente h WHERE h.idHistoricoCreditoCliente = :idHistoricoCreditoCliente"),
    @NamedQuery(name = "Historicocreditocliente.findByEntrada", query = "SELECT h FROM Historicocreditocliente h WHERE h.entrada = :entrada"),
    @NamedQuery(name = "Historicocreditocliente.findByDataHora", query = "SELECT h FROM Historicocreditocliente h WHERE h.dataHora = :dataHora"),
    @NamedQuery(name = "Historicocreditocliente.findByValorInicial", query = "SELECT h FROM Historicocreditocliente h WHERE h.valorInicial = :valorInicial"),
    @NamedQuery(name = "Historicocreditocliente.findByValor", query = "SELECT h FROM Historicocreditocliente h WHERE h.valor = :valor"),
    @NamedQuery(name = "Historicocreditocliente.findByMotivo", query = "SELECT h FROM Historicocreditocliente h WHERE h.motivo = :motivo"),
    @NamedQuery(name = "Historicocreditocliente.findByReferencia", query = "SELECT h FROM Historicocreditocliente h WHERE h.referencia = :referencia")})
public class Historicocreditocliente implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves this null until the insert runs; the single-argument constructor
    // sets it directly, for an instance that stands for an existing row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idHistoricoCreditoCliente")
    private Integer idHistoricoCreditoCliente;
    // A primitive boolean can never be null, so @NotNull never fails here and an unset value is
    // stored as false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "entrada")
    private boolean entrada;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    // Like valor below, this is a non-nullable column, and bean validation rejects a null before
    // the insert is sent.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorInicial")
    private BigDecimal valorInicial;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valor")
    private BigDecimal valor;
    // Length must be 1 to 200, so an empty string fails validation just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "motivo")
    private String motivo;
    // Optional: null passes, and only the upper bound of 300 characters is checked.
    @Size(max = 300)
    @Column(name = "referencia")
    private String referencia;
    // This is the owning side of the many-to-many, so the rows of transacaocredito, keyed by
    // idHistoricoCreditoCliente and idTransacao, are written from this list's contents.
    @JoinTable(name = "transacaocredito", joinColumns = {
        @JoinColumn(name = "idHistoricoCreditoCliente", referencedColumnName = "idHistoricoCreditoCliente")}, inverseJoinColumns = {
        @JoinColumn(name = "idTransacao", referencedColumnName = "idTransacao")})
    @ManyToMany
    private List<Transacao> transacaoList;
    // Without optional = false the client reference may be null.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Cliente clienteidPessoa;
    // Inverse side: the foreign key is written from each Pagamentocredito's
    // idHistoricoCreditoCliente field, so adding to this list without setting that field stores no
    // link. CascadeType.ALL passes persist, merge, remove and refresh on to the listed payments.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idHistoricoCreditoCliente")
    private List<Pagamentocredito> pagamentocreditoList;

    // JPA needs the no-argument constructor to build instances when loading rows.
    public Historicocreditocliente() {
    }

    public Historicocreditocliente(Integer idHistoricoCreditoCliente) {
        this.idHistoricoCreditoCliente = idHistoricoCreditoCliente;
    }

    // Sets every non-nullable column; referencia and all relationships stay null until their
    // setters are called.
    public Historicocreditocliente(Integer idHistoricoCreditoCliente, boolean entrada, Date dataHora, BigDecimal valorInicial, BigDecimal valor, String motivo) {
        this.idHistoricoCreditoCliente = idHistoricoCreditoCliente;
        this.entrada = entrada;
        this.dataHora = dataHora;
        this.valorInicial = valorInicial;
        this.valor = valor;
        this.motivo = motivo;
    }

    public Integer getIdHistoricoCreditoCliente() {
        return idHistoricoCreditoCliente;
    }

    public void setIdHistoricoCreditoCliente(Integer idHistoricoCreditoCliente) {
        this.idHistoricoCreditoCliente = idHistoricoCreditoCliente;
    }

    public boolean getEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public BigDecimal getValorInicial() {
        return valorInicial;
    }

    public void setValorInicial(BigDecimal valorInicial) {
        this.valorInicial = valorInicial;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    // @XmlTransient keeps XML marshalling from following the transaction collection, and
    // getPagamentocreditoList does the same for payments.
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    public Cliente getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(Cliente clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    @XmlTransient
    public List<Pagamentocredito> getPagamentocreditoList() {
        return pagamentocreditoList;
    }

    public void setPagamentocreditoList(List<Pagamentocredito> pagamentocreditoList) {
        this.pagamentocreditoList = pagamentocreditoList;
    }

    // The hash comes from the id alone: a null id gives 0 and id 7 gives 7, so changing the id
    // after the object is put in a HashSet strands it in the wrong bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idHistoricoCreditoCliente != null ? idHistoricoCreditoCliente.hashCode() : 0);
        return hash;
    }

    // Two instances with null ids compare equal, a null id never equals a set id, and any subclass
    // instance passes the instanceof check.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Historicocreditocliente)) {
            return false;
        }
        Historicocreditocliente other = (Historicocreditocliente) object;
        if ((this.idHistoricoCreditoCliente == null && other.idHistoricoCreditoCliente != null) || (this.idHistoricoCreditoCliente != null && !this.idHistoricoCreditoCliente.equals(other.idHistoricoCreditoCliente))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is printed, so an unsaved instance shows idHistoricoCreditoCliente=null.
        return "br.com.zalnolio.cronos.pojo.Historicocreditocliente[ idHistoricoCreditoCliente=" + idHistoricoCreditoCliente + " ]";
    }
    
}
