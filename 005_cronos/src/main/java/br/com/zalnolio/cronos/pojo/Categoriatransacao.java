/*
 * Maps the categoriatransacao table to a JPA entity that nests categories in a tree through a
 * self-referencing many-to-one parent link and its inverse child list. Each category also owns,
 * with full cascade, the Transacao and Objetivofinanceiro rows that point at it, so JPA persist,
 * merge and remove on a category reach those rows as well. Besides a required name and type it
 * carries optional system name, colour, label and ordering fields. Identity rests on the generated
 * idCategoriaTransacao, used by hashCode, equals and toString.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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
 * Categoria de transação financeira, organizada em árvore: cada categoria pode ter uma categoria
 * pai (coluna pai_idCategoriaTransacao) e a lista das filhas. nomeSistema identifica as categorias
 * criadas pelo próprio sistema (por exemplo "TRANSFERENCIAS"), que não podem ser excluídas.
 */
@Entity
@Table(name = "categoriatransacao")
@XmlRootElement
public class Categoriatransacao implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCategoriaTransacao")
    private Integer idCategoriaTransacao;
    /**
     * Name is required and must be 1 to 100 characters, so an empty string fails validation as
     * well as null.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    @Size(max = 100)
    @Column(name = "nomeSistema")
    private String nomeSistema;
    // "Ambas", "Receita" ou "Despesa" (EnumFinanceiro.TipoCategoriaTransacao).
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "tipo")
    private String tipo;
    /**
     * Colour and label are free text capped at 45 and 100 characters; nothing in this mapping
     * checks their format.
     */
    @Size(max = 45)
    @Column(name = "cor")
    private String cor;
    @Size(max = 100)
    @Column(name = "categoria")
    private String categoria;
    /**
     * Nullable Integer, so a category may carry no position at all.
     */
    @Column(name = "ordem")
    private Integer ordem;
    // Categoria pai; nula nas categorias de primeiro nível.
    @JoinColumn(name = "pai_idCategoriaTransacao", referencedColumnName = "idCategoriaTransacao")
    @ManyToOne
    private Categoriatransacao paiidCategoriaTransacao;
    // Filhas desta categoria; sem cascata, cada filha é excluída à parte.
    @OneToMany(mappedBy = "paiidCategoriaTransacao")
    private List<Categoriatransacao> categoriatransacaoList;
    /**
     * Cascade ALL: removing a category through the EntityManager also removes every Transacao
     * filed under it, and persisting a new category also persists new transactions added to this
     * list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idCategoriaTransacao")
    private List<Transacao> transacaoList;
    /**
     * The same full cascade applies to financial goals, so deleting the category deletes the
     * Objetivofinanceiro rows linked to it.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idCategoriaTransacao")
    private List<Objetivofinanceiro> objetivofinanceiroList;

    public Categoriatransacao() {
    }

    /**
     * Sets only the id; name and type, both required, stay null.
     */
    public Categoriatransacao(Integer idCategoriaTransacao) {
        this.idCategoriaTransacao = idCategoriaTransacao;
    }

    public Integer getIdCategoriaTransacao() {
        return idCategoriaTransacao;
    }

    public void setIdCategoriaTransacao(Integer idCategoriaTransacao) {
        this.idCategoriaTransacao = idCategoriaTransacao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeSistema() {
        return nomeSistema;
    }

    public void setNomeSistema(String nomeSistema) {
        this.nomeSistema = nomeSistema;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public Categoriatransacao getPaiidCategoriaTransacao() {
        return paiidCategoriaTransacao;
    }

    public void setPaiidCategoriaTransacao(Categoriatransacao paiidCategoriaTransacao) {
        this.paiidCategoriaTransacao = paiidCategoriaTransacao;
    }

    /**
     * JAXB leaves this list out of the XML, and the two cascaded lists are hidden too, so
     * marshalling walks up through parents but never down into children, avoiding a cycle.
     */
    @XmlTransient
    public List<Categoriatransacao> getCategoriatransacaoList() {
        return categoriatransacaoList;
    }

    public void setCategoriatransacaoList(List<Categoriatransacao> categoriatransacaoList) {
        this.categoriatransacaoList = categoriatransacaoList;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Objetivofinanceiro> getObjetivofinanceiroList() {
        return objetivofinanceiroList;
    }

    public void setObjetivofinanceiroList(List<Objetivofinanceiro> objetivofinanceiroList) {
        this.objetivofinanceiroList = objetivofinanceiroList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, so id 12 gives 12, or 0 while unsaved.
        hash += (idCategoriaTransacao != null ? idCategoriaTransacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatransacao)) {
            return false;
        }
        Categoriatransacao other = (Categoriatransacao) object;
        // Compares ids only: a parent and its child never match once both have ids, but two
        // unsaved categories do.
        if ((this.idCategoriaTransacao == null && other.idCategoriaTransacao != null) || (this.idCategoriaTransacao != null && !this.idCategoriaTransacao.equals(other.idCategoriaTransacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Categoriatransacao[ idCategoriaTransacao=" + idCategoriaTransacao + " ]";
    }

}
