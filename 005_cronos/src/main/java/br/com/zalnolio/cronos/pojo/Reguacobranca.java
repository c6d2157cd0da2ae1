/*
 * Maps one step of reguacobranca: a required name, a required day count, an optional short
 * description, and an optional long text. The fields are plain bean properties with no logic.
 * Sorting the steps or choosing which one applies is left to callers. Identity rests on the
 * generated id only.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Etapa da régua de cobrança: quantos dias depois do vencimento a transação deve ser cobrada e o
 * texto usado no contato.
 */
@Entity
@Table(name = "reguacobranca")
@XmlRootElement
public class Reguacobranca implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * nome is required and must be 1 to 100 characters long.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    /**
     * diasVencimento is a primitive int, so it can never be null and an unset value is 0. Nothing
     * here limits its sign or range.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "diasVencimento")
    private int diasVencimento;
    /**
     * descricao is optional and limited to 500 characters.
     */
    @Size(max = 500)
    @Column(name = "descricao")
    private String descricao;
    /**
     * textoAutomatico is a large text column, capped by validation at 65535 characters.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "textoAutomatico")
    private String textoAutomatico;

    public Reguacobranca() {
    }

    public Reguacobranca(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getDiasVencimento() {
        return diasVencimento;
    }

    public void setDiasVencimento(int diasVencimento) {
        this.diasVencimento = diasVencimento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTextoAutomatico() {
        return textoAutomatico;
    }

    public void setTextoAutomatico(String textoAutomatico) {
        this.textoAutomatico = textoAutomatico;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash; for example, id 3 hashes to 3, and every unsaved step hashes
        // to 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Reguacobranca)) {
            return false;
        }
        Reguacobranca other = (Reguacobranca) object;
        // Two steps with equal ids are equal even if their diasVencimento or nome differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Reguacobranca[ id=" + id + " ]";
    }

}
