/*
 * JPA mapping of one attachment row. The database generates idAnexo, and the text columns carry
 * length limits checked by bean validation. tamanho, usado and the upload timestamp describe the
 * stored file. Each ManyToMany list writes rows of its own join table keyed by anexo_idAnexo,
 * while client links are separate entities reached through mappedBy. equals and hashCode compare
 * only idAnexo.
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "anexo" table: a file kept in object storage under caminhoCompleto, linked to
 * proposals, deliveries, productions, transactions and clients.
 */
@Entity
@Table(name = "anexo")
@XmlRootElement
public class Anexo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY: null until insert, so every unsaved Anexo hashes to 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idAnexo")
    private Integer idAnexo;
    /**
     * Size(max = 200) is checked by bean validation, so a longer name fails validation before any
     * insert.
     */
    @Size(max = 200)
    @Column(name = "nome")
    private String nome;
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    @Size(max = 400)
    @Column(name = "caminhoCompleto")
    private String caminhoCompleto;
    /**
     * At most 45 characters, stored apart from nome, so nothing here keeps the name's suffix and
     * the extension in step.
     */
    @Size(max = 45)
    @Column(name = "extensao")
    private String extensao;
    /**
     * Primitive double, so it is never null and a new Anexo starts at 0.0 until setTamanho is
     * called.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "tamanho")
    private double tamanho;
    /**
     * TIMESTAMP keeps date and time; nullable, so an attachment may be saved without it.
     */
    @Column(name = "dataHoraUpload")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraUpload;
    /**
     * Primitive boolean starting as false for a new instance; the getter is getUsado, not isUsado.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "usado")
    private boolean usado;
    // Anexo owns the four join tables below; the anexoList of the other side is only their mirror.
    @JoinTable(name = "proposta_has_anexo", joinColumns = {
        @JoinColumn(name = "anexo_idAnexo", referencedColumnName = "idAnexo")}, inverseJoinColumns = {
        @JoinColumn(name = "proposta_id", referencedColumnName = "id")})
    @ManyToMany
    private List<Proposta> propostaList;
    /**
     * Each element added here becomes one entrega_has_anexo row pairing this idAnexo with the
     * delivery's idEntrega when the Anexo is flushed. No cascade is set, so each Entrega must
     * already be persisted.
     */
    @JoinTable(name = "entrega_has_anexo", joinColumns = {
        @JoinColumn(name = "anexo_idAnexo", referencedColumnName = "idAnexo")}, inverseJoinColumns = {
        @JoinColumn(name = "entrega_idEntrega", referencedColumnName = "idEntrega")})
    @ManyToMany
    private List<Entrega> entregaList;
    /**
     * producao_has_anexo pairs anexo_idAnexo with idProducao; with no cascade, operations on the
     * Anexo never reach the Producao entities themselves.
     */
    @JoinTable(name = "producao_has_anexo", joinColumns = {
        @JoinColumn(name = "anexo_idAnexo", referencedColumnName = "idAnexo")}, inverseJoinColumns = {
        @JoinColumn(name = "producao_idProducao", referencedColumnName = "idProducao")})
    @ManyToMany
    private List<Producao> producaoList;
    /**
     * transacao_has_anexo links by idTransacao. As with the other join lists, replacing the list
     * through the setter changes which join rows exist on the next flush.
     */
    @JoinTable(name = "transacao_has_anexo", joinColumns = {
        @JoinColumn(name = "anexo_idAnexo", referencedColumnName = "idAnexo")}, inverseJoinColumns = {
        @JoinColumn(name = "transacao_idTransacao", referencedColumnName = "idTransacao")})
    @ManyToMany
    private List<Transacao> transacaoList;
    // cliente_has_anexo is an entity of its own: removing the anexo removes its client links too.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "anexo")
    private List<ClienteHasAnexo> clienteHasAnexoList;

    public Anexo() {
    }

    public Anexo(Integer idAnexo) {
        this.idAnexo = idAnexo;
    }

    public Integer getIdAnexo() {
        return idAnexo;
    }

    public void setIdAnexo(Integer idAnexo) {
        this.idAnexo = idAnexo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCaminhoCompleto() {
        return caminhoCompleto;
    }

    public void setCaminhoCompleto(String caminhoCompleto) {
        this.caminhoCompleto = caminhoCompleto;
    }

    public String getExtensao() {
        return extensao;
    }

    public void setExtensao(String extensao) {
        this.extensao = extensao;
    }

    public double getTamanho() {
        return tamanho;
    }

    public void setTamanho(double tamanho) {
        this.tamanho = tamanho;
    }

    public Date getDataHoraUpload() {
        return dataHoraUpload;
    }

    public void setDataHoraUpload(Date dataHoraUpload) {
        this.dataHoraUpload = dataHoraUpload;
    }

    public boolean getUsado() {
        return usado;
    }

    public void setUsado(boolean usado) {
        this.usado = usado;
    }

    @XmlTransient
    public List<Proposta> getPropostaList() {
        return propostaList;
    }

    public void setPropostaList(List<Proposta> propostaList) {
        this.propostaList = propostaList;
    }

    @XmlTransient
    public List<Entrega> getEntregaList() {
        return entregaList;
    }

    public void setEntregaList(List<Entrega> entregaList) {
        this.entregaList = entregaList;
    }

    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, so idAnexo 15 gives 15, or 0 when unsaved.
        hash += (idAnexo != null ? idAnexo.hashCode() : 0);
        return hash;
    }

    /**
     * Both ids null counts as equal; otherwise equal ids make two Anexo instances equal,
     * subclasses included. A null argument gives false through instanceof.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Anexo)) {
            return false;
        }
        Anexo other = (Anexo) object;
        if ((this.idAnexo == null && other.idAnexo != null) || (this.idAnexo != null && !this.idAnexo.equals(other.idAnexo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Anexo[ idAnexo=" + idAnexo + " ]";
    }

}
