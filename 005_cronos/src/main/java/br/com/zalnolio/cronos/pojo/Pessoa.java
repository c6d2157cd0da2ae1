/*
 * Maps one row of pessoa to a bean with contact and audit fields, plus the inverse sides of the
 * links that other entities hold to a person. The role records and the address and phone lists
 * follow the person through cascades, while vehicles and payment relations do not. No link is
 * written from here, because each dependent entity holds the column, so callers set the
 * dependent's side. The generated idPessoa alone drives hashing, equality and the text form.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for table pessoa, the hub every person record hangs off. Cliente, Funcionario,
 * Fornecedor, Usuario, Empresacontratante, Pessoafisica and Pessoajuridica share its idPessoa as
 * their own key and own the link; the fields here are their inverse sides.
 */
@Entity
@Table(name = "pessoa")
@XmlRootElement
public class Pessoa implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert. Dependents keyed by this value can copy it only after
     * that insert has been flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idPessoa")
    private Integer idPessoa;
    /**
     * Optional, at most 100 characters. Its format is not checked here.
     */
    @Size(max = 100)
    @Column(name = "email")
    private String email;
    /**
     * Large text column, capped at 65535 characters. Null is allowed.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    /**
     * Both timestamps keep the time of day and are nullable. Nothing in this class sets or updates
     * them, so ultimaAtualizacao changes only when a caller sets it.
     */
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Column(name = "ultimaAtualizacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ultimaAtualizacao;
    // Nullable: a person never deactivated keeps null here.
    @Column(name = "ativo")
    private Boolean ativo;
    // Inverse one-to-one sides: each dependent row owns the shared key. Cascade ALL, so saving
    // or removing the person reaches whichever of them is set.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Pessoafisica pessoafisica;
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Pessoajuridica pessoajuridica;
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Cliente cliente;
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Funcionario funcionario;
    /**
     * Like the other role records, the Fornecedor side holds the column. Notafiscalservico refers
     * to a supplier through fornecedor_idPessoa, which points at the supplier's idPessoa.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Fornecedor fornecedor;
    /**
     * Notificacao reaches its recipient through the Usuario's Pessoa_idPessoa column, so a
     * person's notices hang off this Usuario rather than the Pessoa directly.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Usuario usuario;
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "pessoa")
    private Empresacontratante empresacontratante;
    /**
     * Addresses, and phones below, are owned by their pessoaidPessoa field and cascade ALL.
     * Saving, merging or removing the person does the same to every entry in these lists. Adding
     * an entry here without setting its pessoaidPessoa leaves that column unset.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "pessoaidPessoa")
    private List<Endereco> enderecoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "pessoaidPessoa")
    private List<Telefone> telefoneList;
    // A supplier's vehicles; company vehicles have no person and are not in any list.
    @OneToMany(mappedBy = "idPessoa")
    private List<Veiculo> veiculoList;
    /**
     * Two lists over the same entity: the first holds rows whose instituicaoPagamentoidPessoa
     * points here, the second rows whose intermediadorTransacaoidPessoa points here. A row whose
     * two fields name the same person shows up in both lists. Neither list cascades.
     */
    @OneToMany(mappedBy = "instituicaoPagamentoidPessoa")
    private List<Relacaopagamentoinstituicao> relacaopagamentoinstituicaoList;
    @OneToMany(mappedBy = "intermediadorTransacaoidPessoa")
    private List<Relacaopagamentoinstituicao> relacaopagamentoinstituicaoList1;

    public Pessoa() {
    }

    public Pessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(Date ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public Pessoafisica getPessoafisica() {
        return pessoafisica;
    }

    public void setPessoafisica(Pessoafisica pessoafisica) {
        this.pessoafisica = pessoafisica;
    }

    public Pessoajuridica getPessoajuridica() {
        return pessoajuridica;
    }

    public void setPessoajuridica(Pessoajuridica pessoajuridica) {
        this.pessoajuridica = pessoajuridica;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Funcionario getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(Funcionario funcionario) {
        this.funcionario = funcionario;
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Fornecedor fornecedor) {
        this.fornecedor = fornecedor;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Empresacontratante getEmpresacontratante() {
        return empresacontratante;
    }

    public void setEmpresacontratante(Empresacontratante empresacontratante) {
        this.empresacontratante = empresacontratante;
    }

    /**
     * JAXB skips each of the five list getters, so no list is written into the person's XML.
     */
    @XmlTransient
    public List<Endereco> getEnderecoList() {
        return enderecoList;
    }

    public void setEnderecoList(List<Endereco> enderecoList) {
        this.enderecoList = enderecoList;
    }

    @XmlTransient
    public List<Telefone> getTelefoneList() {
        return telefoneList;
    }

    public void setTelefoneList(List<Telefone> telefoneList) {
        this.telefoneList = telefoneList;
    }

    @XmlTransient
    public List<Veiculo> getVeiculoList() {
        return veiculoList;
    }

    public void setVeiculoList(List<Veiculo> veiculoList) {
        this.veiculoList = veiculoList;
    }

    @XmlTransient
    public List<Relacaopagamentoinstituicao> getRelacaopagamentoinstituicaoList() {
        return relacaopagamentoinstituicaoList;
    }

    public void setRelacaopagamentoinstituicaoList(List<Relacaopagamentoinstituicao> relacaopagamentoinstituicaoList) {
        this.relacaopagamentoinstituicaoList = relacaopagamentoinstituicaoList;
    }

    @XmlTransient
    public List<Relacaopagamentoinstituicao> getRelacaopagamentoinstituicaoList1() {
        return relacaopagamentoinstituicaoList1;
    }

    public void setRelacaopagamentoinstituicaoList1(List<Relacaopagamentoinstituicao> relacaopagamentoinstituicaoList1) {
        this.relacaopagamentoinstituicaoList1 = relacaopagamentoinstituicaoList1;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key's hash, or 0 while idPessoa is null. idPessoa 40 hashes to 40.
        hash += (idPessoa != null ? idPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pessoa)) {
            return false;
        }
        Pessoa other = (Pessoa) object;
        // Only idPessoa is compared. Two Pessoa objects with key 40 are equal even if one has its
        // role records loaded and the other does not.
        if ((this.idPessoa == null && other.idPessoa != null) || (this.idPessoa != null && !this.idPessoa.equals(other.idPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Pessoa[ idPessoa=" + idPessoa + " ]";
    }

}
