/*
 * Maps one row of the veiculo table to an object that JPA loads and saves and JAXB can write as
 * XML. The plain columns carry size limits that Bean Validation checks. The owner is a many-to-one
 * reference to Pessoa. The deliveries are the inverse side of Entrega's link to the vehicle and
 * are kept out of the XML. Identity, hashing and the text form all rest on the generated idVeiculo
 * alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for table veiculo. A vehicle without idPessoa belongs to the company; one with it
 * belongs to that supplier (freight carrier).
 */
@Entity
@Table(name = "veiculo")
@XmlRootElement
public class Veiculo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns the key on insert (IDENTITY), so a new Veiculo keeps a null id until it
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idVeiculo")
    private Integer idVeiculo;
    /**
     * Size limits are checked only when Bean Validation runs. A null value passes, and a longer
     * string, such as a 101-character modelo, is refused.
     */
    @Size(max = 100)
    @Column(name = "modelo")
    private String modelo;
    @Size(max = 20)
    @Column(name = "placa")
    private String placa;
    @Size(max = 100)
    @Column(name = "cidade")
    private String cidade;
    @Size(max = 45)
    @Column(name = "estado")
    private String estado;
    @Size(max = 45)
    @Column(name = "antt")
    private String antt;
    /**
     * Both weight limits and the pallet count are nullable and have no range check, so zero or
     * negative values are not refused here.
     */
    @Column(name = "pesoMaximo")
    private BigDecimal pesoMaximo;
    @Column(name = "pesoMaximoViagem")
    private BigDecimal pesoMaximoViagem;
    @Column(name = "qtdMaximaPalete")
    private Integer qtdMaximaPalete;
    @Basic(optional = false)
    @NotNull
    @Column(name = "aceitaViagem")
    private boolean aceitaViagem;
    // Only vehicles with this set are offered in the delivery schedule.
    @Basic(optional = false)
    @NotNull
    @Column(name = "disponivelAgendamento")
    private boolean disponivelAgendamento;
    /**
     * This is the owning side of the link: the idPessoa foreign key is written from this field, so
     * a change of owner is made here.
     */
    @JoinColumn(name = "idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa idPessoa;
    /**
     * Inverse side mapped by Entrega.idVeiculo. Adding to or removing from this list alone writes
     * nothing, because the Entrega's own field decides the stored link.
     */
    @OneToMany(mappedBy = "idVeiculo")
    private List<Entrega> entregaList;

    /**
     * JPA needs this no-argument constructor to build instances when it loads rows.
     */
    public Veiculo() {
    }

    /**
     * Builds an object that carries only the key, with every other field null or false.
     */
    public Veiculo(Integer idVeiculo) {
        this.idVeiculo = idVeiculo;
    }

    public Integer getIdVeiculo() {
        return idVeiculo;
    }

    public void setIdVeiculo(Integer idVeiculo) {
        this.idVeiculo = idVeiculo;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getAntt() {
        return antt;
    }

    public void setAntt(String antt) {
        this.antt = antt;
    }

    public BigDecimal getPesoMaximo() {
        return pesoMaximo;
    }

    public void setPesoMaximo(BigDecimal pesoMaximo) {
        this.pesoMaximo = pesoMaximo;
    }

    public BigDecimal getPesoMaximoViagem() {
        return pesoMaximoViagem;
    }

    public void setPesoMaximoViagem(BigDecimal pesoMaximoViagem) {
        this.pesoMaximoViagem = pesoMaximoViagem;
    }

    public Integer getQtdMaximaPalete() {
        return qtdMaximaPalete;
    }

    public void setQtdMaximaPalete(Integer qtdMaximaPalete) {
        this.qtdMaximaPalete = qtdMaximaPalete;
    }

    public boolean getAceitaViagem() {
        return aceitaViagem;
    }

    public void setAceitaViagem(boolean aceitaViagem) {
        this.aceitaViagem = aceitaViagem;
    }

    public boolean getDisponivelAgendamento() {
        return disponivelAgendamento;
    }

    public void setDisponivelAgendamento(boolean disponivelAgendamento) {
        this.disponivelAgendamento = disponivelAgendamento;
    }

    public Pessoa getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Pessoa idPessoa) {
        this.idPessoa = idPessoa;
    }

    /**
     * Kept out of the XML output, so writing a vehicle does not also write its deliveries.
     */
    @XmlTransient
    public List<Entrega> getEntregaList() {
        return entregaList;
    }

    public void setEntregaList(List<Entrega> entregaList) {
        this.entregaList = entregaList;
    }

    @Override
    public int hashCode() {
        // The hash is the id's own value, or 0 when the id is null. Id 42 gives 42, which matches
        // equals, since equals also compares only the id.
        int hash = 0;
        hash += (idVeiculo != null ? idVeiculo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Veiculo)) {
            return false;
        }
        Veiculo other = (Veiculo) object;
        // Returns false when one id is null and the other is not, or when both are set and differ.
        // Two different instances that both have id 5 count as equal.
        if ((this.idVeiculo == null && other.idVeiculo != null) || (this.idVeiculo != null && !this.idVeiculo.equals(other.idVeiculo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text form shows only the class path and the id, not modelo or placa.
        return "br.com.zalnolio.cronos.pojo.Veiculo[ idVeiculo=" + idVeiculo + " ]";
    }

}
