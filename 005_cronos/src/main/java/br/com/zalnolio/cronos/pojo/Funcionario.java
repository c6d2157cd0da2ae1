/*
 * Maps one row of the funcionario table to a JPA entity whose primary key is idPessoa. That is
 * also the column the required one-to-one Pessoa link joins on, while idFuncionario is only a
 * required ordinary column. Around the key the entity holds an optional rating, two required
 * expense limits and a many-to-many Transacao list that it owns through a join table. It also
 * holds many one-to-many lists that other entities own through their own back-reference fields.
 * The named queries select by each scalar column, equality and hashing use idPessoa alone, and
 * JAXB marshals the scalar fields and pessoa while skipping every list.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "funcionario")
@XmlRootElement
@NamedQueries({
    // Each named query binds one parameter named after the field it filters on, for example
    // "Funcionario.findByIdPessoa" with setParameter("idPessoa", 7). idFuncionario is not declared
    // unique in this mapping, so findByIdFuncionario is best read as a list.
    @NamedQuery(name = "Funcionario.findAll", query = "SELECT f FROM Funcionario f"),
    @NamedQuery(name = "Funcionario.findByIdFuncionario", query = "SELECT f FROM Funcionario f WHERE f.idFuncionario = :idFuncionario"),
    @NamedQuery(name = "Funcionario.findByIdPessoa", query = "SELECT f FROM Funcionario f WHERE f.idPessoa = :idPessoa"),
    @NamedQuery(name = "Funcionario.findByAvaliacao", query = "SELECT f FROM Funcionario f WHERE f.avaliacao = :avaliacao"),
    @NamedQuery(name = "Funcionario.findByLimiteDiarioDespesa", query = "SELECT f FROM Funcionario f WHERE f.limiteDiarioDespesa = :limiteDiarioDespesa"),
    @NamedQuery(name = "Funcionario.findByLimitePorDespesa", query = "SELECT f FROM Funcionario f WHERE f.limitePorDespesa = :limitePorDespesa")})
public class Funcionario implements Serializable {
    // Fixed stream version for Serializable, so serialized forms stay compatible while the field
    // layout matches.
    private static final long serialVersionUID = 1L;
    // Required column, but not the identity: find-by-id and equals never look at it, and being a
    // primitive int it reads 0 when never set.
    @Basic(optional = false)
    @Column(name = "idFuncionario")
    private int idFuncionario;
    // Primary key with no generator, so the caller assigns it before persist. It is also the
    // column the pessoa association joins on, so set this field, not pessoa, to choose the row's
    // key.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "idPessoa")
    private Integer idPessoa;
    // Optional rating; as an Integer it can hold null, unlike the primitive idFuncionario.
    @Column(name = "avaliacao")
    private Integer avaliacao;
    // Required daily expense limit. @NotNull is checked when Bean Validation runs, and
    // optional=false tells the provider the column takes no null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "limiteDiarioDespesa")
    private BigDecimal limiteDiarioDespesa;
    // Required per-expense limit, under the same two null checks as the daily limit.
    @Basic(optional = false)
    @NotNull
    @Column(name = "limitePorDespesa")
    private BigDecimal limitePorDespesa;
    // This side owns the link, so the list contents written on flush decide the rows in
    // transacaosemaprovacao, pairing this idPessoa with each idTransacao. With no cascade, each
    // Transacao in the list must already be persistent.
    @JoinTable(name = "transacaosemaprovacao", joinColumns = {
        @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")}, inverseJoinColumns = {
        @JoinColumn(name = "transacao_idTransacao", referencedColumnName = "idTransacao")})
    @ManyToMany
    private List<Transacao> transacaoList;
    // The lists below are inverse sides: the named field on the child entity holds the foreign
    // key, so adding to a list here without setting that field stores nothing. Lists of one type
    // differ by that field, e.g. funcionarioidPessoa here and funcionarioconferiuidPessoa in the
    // next. CascadeType.ALL makes persist, merge, remove, refresh and detach on this employee
    // reach these children, so removing the employee removes them too.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Caixafuncionario> caixafuncionarioList;
    // No cascade, so operations on this employee do not reach the Caixafuncionario rows that point
    // to it through funcionarioconferiuidPessoa.
    @OneToMany(mappedBy = "funcionarioconferiuidPessoa")
    private List<Caixafuncionario> caixafuncionarioList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Devolucaovenda> devolucaovendaList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Producao> producaoList;
    @OneToMany(mappedBy = "funcionarioAprovacao")
    private List<Producao> producaoList1;
    @OneToMany(mappedBy = "funcionarioContagem")
    private List<Producao> producaoList2;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Orcamento> orcamentoList;
    @OneToMany(mappedBy = "autorizadorDescontoidPessoa")
    private List<Orcamento> orcamentoList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Aquisicao> aquisicaoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<AgendaentregaHasProposta> agendaentregaHasPropostaList;
    @OneToMany(mappedBy = "funcionarioAutorizou")
    private List<ClienteHasFormapagamento> clienteHasFormapagamentoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioSolicitou")
    private List<ClienteHasFormapagamento> clienteHasFormapagamentoList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Aluguel> aluguelList;
    // Five Entrega lists follow, each backed by a different Entrega field and none cascading.
    @OneToMany(mappedBy = "motoristafuncionarioidPessoa")
    private List<Entrega> entregaList;
    @OneToMany(mappedBy = "funcionarioconfirmacaoentregaidPessoa")
    private List<Entrega> entregaList1;
    @OneToMany(mappedBy = "funcionarioautorizacaovaloridPessoa")
    private List<Entrega> entregaList2;
    @OneToMany(mappedBy = "funcionariodevolucaoidPessoa")
    private List<Entrega> entregaList3;
    @OneToMany(mappedBy = "funcionarioaprovoudevolucaoidPessoa")
    private List<Entrega> entregaList4;
    // Shares the idPessoa column with the key. insertable and updatable false leave writes of that
    // column to the idPessoa field, so the field and this Pessoa must name the same row.
    // optional=false marks the linked Pessoa as required.
    @JoinColumn(name = "idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Contratovenda> contratovendaList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Agendamento> agendamentoList;
    @OneToMany(mappedBy = "funcionarioidPessoa")
    private List<Carregamento> carregamentoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Proposta> propostaList;
    @OneToMany(mappedBy = "responsavelAprovacaoidPessoa")
    private List<Proposta> propostaList1;
    @OneToMany(mappedBy = "autorizadorCargaidPessoa")
    private List<Proposta> propostaList2;
    @OneToMany(mappedBy = "funcionariosolicitoucancelamentoidPessoa")
    private List<Venda> vendaList;
    @OneToMany(mappedBy = "funcionarioaprovoucancelamentoidPessoa")
    private List<Venda> vendaList1;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "funcionarioidPessoa")
    private List<Historicopalete> historicopaleteList;

    public Funcionario() {
    }

    // Sets only the key and leaves both @NotNull limits null, so this form suits references and
    // lookups rather than a persist checked by Bean Validation.
    public Funcionario(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    // Fills every required column; avaliacao and all associations stay null.
    public Funcionario(Integer idPessoa, int idFuncionario, BigDecimal limiteDiarioDespesa, BigDecimal limitePorDespesa) {
        this.idPessoa = idPessoa;
        this.idFuncionario = idFuncionario;
        this.limiteDiarioDespesa = limiteDiarioDespesa;
        this.limitePorDespesa = limitePorDespesa;
    }

    public int getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(int idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Integer getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(Integer avaliacao) {
        this.avaliacao = avaliacao;
    }

    public BigDecimal getLimiteDiarioDespesa() {
        return limiteDiarioDespesa;
    }

    public void setLimiteDiarioDespesa(BigDecimal limiteDiarioDespesa) {
        this.limiteDiarioDespesa = limiteDiarioDespesa;
    }

    public BigDecimal getLimitePorDespesa() {
        return limitePorDespesa;
    }

    public void setLimitePorDespesa(BigDecimal limitePorDespesa) {
        this.limitePorDespesa = limitePorDespesa;
    }

    // @XmlTransient here and on every other list getter keeps JAXB from marshalling the
    // associations.
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Caixafuncionario> getCaixafuncionarioList() {
        return caixafuncionarioList;
    }

    public void setCaixafuncionarioList(List<Caixafuncionario> caixafuncionarioList) {
        this.caixafuncionarioList = caixafuncionarioList;
    }

    @XmlTransient
    public List<Caixafuncionario> getCaixafuncionarioList1() {
        return caixafuncionarioList1;
    }

    public void setCaixafuncionarioList1(List<Caixafuncionario> caixafuncionarioList1) {
        this.caixafuncionarioList1 = caixafuncionarioList1;
    }

    @XmlTransient
    public List<Devolucaovenda> getDevolucaovendaList() {
        return devolucaovendaList;
    }

    public void setDevolucaovendaList(List<Devolucaovenda> devolucaovendaList) {
        this.devolucaovendaList = devolucaovendaList;
    }

    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    @XmlTransient
    public List<Producao> getProducaoList1() {
        return producaoList1;
    }

    public void setProducaoList1(List<Producao> producaoList1) {
        this.producaoList1 = producaoList1;
    }

    @XmlTransient
    public List<Producao> getProducaoList2() {
        return producaoList2;
    }

    public void setProducaoList2(List<Producao> producaoList2) {
        this.producaoList2 = producaoList2;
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
    public List<Aquisicao> getAquisicaoList() {
        return aquisicaoList;
    }

    public void setAquisicaoList(List<Aquisicao> aquisicaoList) {
        this.aquisicaoList = aquisicaoList;
    }

    @XmlTransient
    public List<AgendaentregaHasProposta> getAgendaentregaHasPropostaList() {
        return agendaentregaHasPropostaList;
    }

    public void setAgendaentregaHasPropostaList(List<AgendaentregaHasProposta> agendaentregaHasPropostaList) {
        this.agendaentregaHasPropostaList = agendaentregaHasPropostaList;
    }

    @XmlTransient
    public List<ClienteHasFormapagamento> getClienteHasFormapagamentoList() {
        return clienteHasFormapagamentoList;
    }

    public void setClienteHasFormapagamentoList(List<ClienteHasFormapagamento> clienteHasFormapagamentoList) {
        this.clienteHasFormapagamentoList = clienteHasFormapagamentoList;
    }

    @XmlTransient
    public List<ClienteHasFormapagamento> getClienteHasFormapagamentoList1() {
        return clienteHasFormapagamentoList1;
    }

    public void setClienteHasFormapagamentoList1(List<ClienteHasFormapagamento> clienteHasFormapagamentoList1) {
        this.clienteHasFormapagamentoList1 = clienteHasFormapagamentoList1;
    }

    @XmlTransient
    public List<Aluguel> getAluguelList() {
        return aluguelList;
    }

    public void setAluguelList(List<Aluguel> aluguelList) {
        this.aluguelList = aluguelList;
    }

    @XmlTransient
    public List<Entrega> getEntregaList() {
        return entregaList;
    }

    public void setEntregaList(List<Entrega> entregaList) {
        this.entregaList = entregaList;
    }

    @XmlTransient
    public List<Entrega> getEntregaList1() {
        return entregaList1;
    }

    public void setEntregaList1(List<Entrega> entregaList1) {
        this.entregaList1 = entregaList1;
    }

    @XmlTransient
    public List<Entrega> getEntregaList2() {
        return entregaList2;
    }

    public void setEntregaList2(List<Entrega> entregaList2) {
        this.entregaList2 = entregaList2;
    }

    @XmlTransient
    public List<Entrega> getEntregaList3() {
        return entregaList3;
    }

    public void setEntregaList3(List<Entrega> entregaList3) {
        this.entregaList3 = entregaList3;
    }

    @XmlTransient
    public List<Entrega> getEntregaList4() {
        return entregaList4;
    }

    public void setEntregaList4(List<Entrega> entregaList4) {
        this.entregaList4 = entregaList4;
    }

    // Not marked @XmlTransient, so JAXB marshals the linked Pessoa along with this entity.
    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    @XmlTransient
    public List<Contratovenda> getContratovendaList() {
        return contratovendaList;
    }

    public void setContratovendaList(List<Contratovenda> contratovendaList) {
        this.contratovendaList = contratovendaList;
    }

    @XmlTransient
    public List<Agendamento> getAgendamentoList() {
        return agendamentoList;
    }

    public void setAgendamentoList(List<Agendamento> agendamentoList) {
        this.agendamentoList = agendamentoList;
    }

    @XmlTransient
    public List<Carregamento> getCarregamentoList() {
        return carregamentoList;
    }

    public void setCarregamentoList(List<Carregamento> carregamentoList) {
        this.carregamentoList = carregamentoList;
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
    public List<Proposta> getPropostaList2() {
        return propostaList2;
    }

    public void setPropostaList2(List<Proposta> propostaList2) {
        this.propostaList2 = propostaList2;
    }

    @XmlTransient
    public List<Venda> getVendaList() {
        return vendaList;
    }

    public void setVendaList(List<Venda> vendaList) {
        this.vendaList = vendaList;
    }

    @XmlTransient
    public List<Venda> getVendaList1() {
        return vendaList1;
    }

    public void setVendaList1(List<Venda> vendaList1) {
        this.vendaList1 = vendaList1;
    }

    @XmlTransient
    public List<Historicopalete> getHistoricopaleteList() {
        return historicopaleteList;
    }

    public void setHistoricopaleteList(List<Historicopalete> historicopaleteList) {
        this.historicopaleteList = historicopaleteList;
    }

    // Uses idPessoa alone, or 0 when it is null; e.g. idPessoa 7 gives 7. This matches equals, so
    // equal employees always share a hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idPessoa != null ? idPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Funcionario)) {
            // Also covers a null argument, since null is never an instance of Funcionario.
            return false;
        }
        // Equal exactly when both idPessoa values are equal or both are null. With 7 and 7 neither
        // clause holds and true is returned; with 7 and 8 the second clause returns false; two
        // unsaved instances with null ids compare equal. idFuncionario and all other fields are
        // ignored.
        Funcionario other = (Funcionario) object;
        if ((this.idPessoa == null && other.idPessoa != null) || (this.idPessoa != null && !this.idPessoa.equals(other.idPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Identifies the entity by key only, e.g. "br.com.zalnolio.cronos.pojo.Funcionario[
        // idPessoa=7 ]".
        return "br.com.zalnolio.cronos.pojo.Funcionario[ idPessoa=" + idPessoa + " ]";
    }

}
