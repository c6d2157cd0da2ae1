/*
 * JPA entity for table "cliente", exposed to JAXB as an XML root element. Its primary key is
 * idPessoa, the same value that keys the required one-to-one Pessoa row. It holds required and
 * optional credit, tax and pallet columns, many-to-one links to Tipocliente and to another
 * Cliente, and inverse one-to-many collections owned by the child entities through their
 * clienteidPessoa, avalistaidPessoa, cliente or clientecreditovinculadoidPessoa fields. Identity,
 * hashing and toString all rest on idPessoa alone.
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
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "cliente")
@XmlRootElement
@NamedQueries({
    // Each JPQL query filters on one attribute through a named parameter of the same name. Callers
    // bind it, e.g. setParameter("status", value) for Cliente.findByStatus. findByIdPessoa matches
    // the primary key, while findByIdCliente filters an ordinary column.
    @NamedQuery(name = "Cliente.findAll", query = "SELECT c FROM Cliente c")
    , @NamedQuery(name = "Cliente.findByIdCliente", query = "SELECT c FROM Cliente c WHERE c.idCliente = :idCliente")
    , @NamedQuery(name = "Cliente.findByIdPessoa", query = "SELECT c FROM Cliente c WHERE c.idPessoa = :idPessoa")
    , @NamedQuery(name = "Cliente.findByTipo", query = "SELECT c FROM Cliente c WHERE c.tipo = :tipo")
    , @NamedQuery(name = "Cliente.findByStatus", query = "SELECT c FROM Cliente c WHERE c.status = :status")
    , @NamedQuery(name = "Cliente.findByDataExpiracaoStatus", query = "SELECT c FROM Cliente c WHERE c.dataExpiracaoStatus = :dataExpiracaoStatus")
    , @NamedQuery(name = "Cliente.findByValorCredito", query = "SELECT c FROM Cliente c WHERE c.valorCredito = :valorCredito")
    , @NamedQuery(name = "Cliente.findByIndicadorIE", query = "SELECT c FROM Cliente c WHERE c.indicadorIE = :indicadorIE")
    , @NamedQuery(name = "Cliente.findByConsumidorFinal", query = "SELECT c FROM Cliente c WHERE c.consumidorFinal = :consumidorFinal")
    , @NamedQuery(name = "Cliente.findByAdicionaICMSSTVenda", query = "SELECT c FROM Cliente c WHERE c.adicionaICMSSTVenda = :adicionaICMSSTVenda")
    , @NamedQuery(name = "Cliente.findByQtdPalete", query = "SELECT c FROM Cliente c WHERE c.qtdPalete = :qtdPalete")
    , @NamedQuery(name = "Cliente.findByFonte", query = "SELECT c FROM Cliente c WHERE c.fonte = :fonte")
    , @NamedQuery(name = "Cliente.findByValorLiberadoCredito", query = "SELECT c FROM Cliente c WHERE c.valorLiberadoCredito = :valorLiberadoCredito")
    , @NamedQuery(name = "Cliente.findByDataAnaliseCredito", query = "SELECT c FROM Cliente c WHERE c.dataAnaliseCredito = :dataAnaliseCredito")})
public class Cliente implements Serializable {

    // Fixed serial version for Serializable; a changed value makes instances serialized under the
    // old value fail to deserialize.
    private static final long serialVersionUID = 1L;
    // A required column that is not the identifier; as a primitive int it reads 0 until a
    // constructor or setter assigns it.
    @Basic(optional = false)    
    @Column(name = "idCliente")
    private int idCliente;
    // Primary key and the join value for pessoa; equals, hashCode and toString depend only on this
    // field.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "idPessoa")
    private Integer idPessoa;
    // Required text of 1 to 100 characters, so bean validation rejects null and the empty string;
    // status below follows the same rule.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipo")
    private String tipo;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "status")
    private String status;
    // Optional; TemporalType.DATE stores only the calendar date, so any time of day is dropped on
    // the way to the column.
    @Column(name = "dataExpiracaoStatus")
    @Temporal(TemporalType.DATE)
    private Date dataExpiracaoStatus;
    // Required credit amount; a null value fails validation before it reaches the column.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorCredito")
    private BigDecimal valorCredito;
    // Optional, at most 45 characters; null passes validation.
    @Size(max = 45)
    @Column(name = "indicadorIE")
    private String indicadorIE;
    // Boxed Boolean, so null is a third state distinct from true and false.
    @Column(name = "consumidorFinal")
    private Boolean consumidorFinal;
    // Primitive boolean, so @NotNull always holds and an unset value persists as false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "adicionaICMSSTVenda")
    private boolean adicionaICMSSTVenda;
    // Primitive int; unset it persists as 0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdPalete")
    private int qtdPalete;
    @Size(max = 50)
    @Column(name = "fonte")
    private String fonte;
    // Required amount, validated like valorCredito.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorLiberadoCredito")
    private BigDecimal valorLiberadoCredito;
    // Required; TemporalType.TIMESTAMP keeps both date and time.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataAnaliseCredito")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAnaliseCredito;
    // No cascade: persisting or removing a Cliente does not reach these history rows.
    @OneToMany(mappedBy = "clienteidPessoa")
    private List<Historicocreditocliente> historicocreditoclienteList;
    // CascadeType.ALL propagates persist, merge, remove, refresh and detach from this Cliente to
    // the Orcamento rows that reference it as clienteidPessoa.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "clienteidPessoa")
    private List<Orcamento> orcamentoList;
    // A second Orcamento collection, filled from rows whose avalistaidPessoa points here; it has
    // no cascade, unlike orcamentoList.
    @OneToMany(mappedBy = "avalistaidPessoa")
    private List<Orcamento> orcamentoList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cliente")
    private List<ClienteHasFormapagamento> clienteHasFormapagamentoList;
    // Inverse side of the self-reference below: the Cliente rows whose
    // clientecreditovinculadoidPessoa points to this one.
    @OneToMany(mappedBy = "clientecreditovinculadoidPessoa")
    private List<Cliente> clienteList;
    // Owning side of the self-reference, stored in column cliente_credito_vinculado_idPessoa; null
    // when no Cliente is linked.
    @JoinColumn(name = "cliente_credito_vinculado_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Cliente clientecreditovinculadoidPessoa;
    // Read-only join on the key column; since insertable and updatable are false, the column is
    // written only from idPessoa, and assigning a different Pessoa does not change the key.
    @JoinColumn(name = "idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;
    // Despite its name, this field holds the Tipocliente entity, joined through column
    // idTipocliente.
    @JoinColumn(name = "idTipocliente", referencedColumnName = "idTipocliente")
    @ManyToOne
    private Tipocliente idTipocliente;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "clienteidPessoa")
    private List<Contratovenda> contratovendaList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cliente")
    private List<ClienteHasAnexo> clienteHasAnexoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "clienteidPessoa")
    private List<Proposta> propostaList;
    @OneToMany(mappedBy = "avalistaidPessoa")
    private List<Proposta> propostaList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "clienteidPessoa")
    private List<Historicopalete> historicopaleteList;

    // No-argument constructor used by JPA and JAXB to create instances before filling fields.
    public Cliente() {
    }

    // Sets only the key; the required tipo, status, valorCredito, valorLiberadoCredito and
    // dataAnaliseCredito stay null, so validation fails at persist unless they are set later.
    public Cliente(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    // Fills the key and every required column; the optional columns and all associations stay
    // unset.
    public Cliente(Integer idPessoa, int idCliente, String tipo, String status, BigDecimal valorCredito, boolean adicionaICMSSTVenda, int qtdPalete, BigDecimal valorLiberadoCredito, Date dataAnaliseCredito) {
        this.idPessoa = idPessoa;
        this.idCliente = idCliente;
        this.tipo = tipo;
        this.status = status;
        this.valorCredito = valorCredito;
        this.adicionaICMSSTVenda = adicionaICMSSTVenda;
        this.qtdPalete = qtdPalete;
        this.valorLiberadoCredito = valorLiberadoCredito;
        this.dataAnaliseCredito = dataAnaliseCredito;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataExpiracaoStatus() {
        return dataExpiracaoStatus;
    }

    public void setDataExpiracaoStatus(Date dataExpiracaoStatus) {
        this.dataExpiracaoStatus = dataExpiracaoStatus;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public void setValorCredito(BigDecimal valorCredito) {
        this.valorCredito = valorCredito;
    }

    public String getIndicadorIE() {
        return indicadorIE;
    }

    public void setIndicadorIE(String indicadorIE) {
        this.indicadorIE = indicadorIE;
    }

    public Boolean getConsumidorFinal() {
        return consumidorFinal;
    }

    public void setConsumidorFinal(Boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
    }

    public boolean getAdicionaICMSSTVenda() {
        return adicionaICMSSTVenda;
    }

    public void setAdicionaICMSSTVenda(boolean adicionaICMSSTVenda) {
        this.adicionaICMSSTVenda = adicionaICMSSTVenda;
    }

    public int getQtdPalete() {
        return qtdPalete;
    }

    public void setQtdPalete(int qtdPalete) {
        this.qtdPalete = qtdPalete;
    }

    public String getFonte() {
        return fonte;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public BigDecimal getValorLiberadoCredito() {
        return valorLiberadoCredito;
    }

    public void setValorLiberadoCredito(BigDecimal valorLiberadoCredito) {
        this.valorLiberadoCredito = valorLiberadoCredito;
    }

    public Date getDataAnaliseCredito() {
        return dataAnaliseCredito;
    }

    public void setDataAnaliseCredito(Date dataAnaliseCredito) {
        this.dataAnaliseCredito = dataAnaliseCredito;
    }

    // @XmlTransient on each collection getter leaves that collection out of the XML form; the
    // single-valued links below carry no such mark and are marshalled.
    @XmlTransient
    public List<Historicocreditocliente> getHistoricocreditoclienteList() {
        return historicocreditoclienteList;
    }

    public void setHistoricocreditoclienteList(List<Historicocreditocliente> historicocreditoclienteList) {
        this.historicocreditoclienteList = historicocreditoclienteList;
    }

    @XmlTransient
    public List<Orcamento> getOrcamentoList() {
        return orcamentoList;
    }

    public void setOrcamentoList(List<Orcamento> orcamentoList) {
        this.orcamentoList = orcamentoList;
    }

    @XmlTransient
    public List<Orcamento> getOrcamentoList1() {
        return orcamentoList1;
    }

    public void setOrcamentoList1(List<Orcamento> orcamentoList1) {
        this.orcamentoList1 = orcamentoList1;
    }

    @XmlTransient
    public List<ClienteHasFormapagamento> getClienteHasFormapagamentoList() {
        return clienteHasFormapagamentoList;
    }

    public void setClienteHasFormapagamentoList(List<ClienteHasFormapagamento> clienteHasFormapagamentoList) {
        this.clienteHasFormapagamentoList = clienteHasFormapagamentoList;
    }

    @XmlTransient
    public List<Cliente> getClienteList() {
        return clienteList;
    }

    public void setClienteList(List<Cliente> clienteList) {
        this.clienteList = clienteList;
    }

    // Not marked @XmlTransient, so the linked Cliente is written into the XML.
    public Cliente getClientecreditovinculadoidPessoa() {
        return clientecreditovinculadoidPessoa;
    }

    public void setClientecreditovinculadoidPessoa(Cliente clientecreditovinculadoidPessoa) {
        this.clientecreditovinculadoidPessoa = clientecreditovinculadoidPessoa;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    public Tipocliente getIdTipocliente() {
        return idTipocliente;
    }

    public void setIdTipocliente(Tipocliente idTipocliente) {
        this.idTipocliente = idTipocliente;
    }

    @XmlTransient
    public List<Contratovenda> getContratovendaList() {
        return contratovendaList;
    }

    public void setContratovendaList(List<Contratovenda> contratovendaList) {
        this.contratovendaList = contratovendaList;
    }

    @XmlTransient
    public List<ClienteHasAnexo> getClienteHasAnexoList() {
        return clienteHasAnexoList;
    }

    public void setClienteHasAnexoList(List<ClienteHasAnexo> clienteHasAnexoList) {
        this.clienteHasAnexoList = clienteHasAnexoList;
    }

    @XmlTransient
    public List<Proposta> getPropostaList() {
        return propostaList;
    }

    public void setPropostaList(List<Proposta> propostaList) {
        this.propostaList = propostaList;
    }

    @XmlTransient
    public List<Proposta> getPropostaList1() {
        return propostaList1;
    }

    public void setPropostaList1(List<Proposta> propostaList1) {
        this.propostaList1 = propostaList1;
    }

    @XmlTransient
    public List<Historicopalete> getHistoricopaleteList() {
        return historicopaleteList;
    }

    public void setHistoricopaleteList(List<Historicopalete> historicopaleteList) {
        this.historicopaleteList = historicopaleteList;
    }

    // The hash comes only from idPessoa, or 0 when it is null, so it agrees with equals: clients
    // with the same key hash alike whatever their other fields.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idPessoa != null ? idPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cliente)) {
            return false;
        }
        Cliente other = (Cliente) object;
        // Unequal only when exactly one key is null or the two keys differ. Cliente(5) equals any
        // other Cliente(5), and two instances with null keys also compare equal.
        if ((this.idPessoa == null && other.idPessoa != null) || (this.idPessoa != null && !this.idPessoa.equals(other.idPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the fully qualified class name and the key, e.g. "...Cliente[ idPessoa=5 ]".
        return "br.com.zalnolio.cronos.pojo.Cliente[ idPessoa=" + idPessoa + " ]";
    }
    
}
