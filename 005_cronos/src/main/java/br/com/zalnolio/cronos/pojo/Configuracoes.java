/*
 * Maps one row of the "configuracoes" table onto a JPA entity, with Bean Validation annotations
 * that set which columns are required and how long their strings may be. The named JPQL queries
 * look rows up by one field each. hashCode, equals and toString depend only on the generated id.
 * The one-to-one link to Configuracaoboleto is the inverse side, so the foreign key is held by the
 * Configuracaoboleto mapping.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "configuracoes")

@XmlRootElement
@NamedQueries({
    // Each query compares one field against a parameter whose name matches that field, so callers
    // must bind exactly that name, for example "valorPalete" for findByValorPalete. The queries
    // refer to entity and field names, not to table columns; findAll takes no parameter and
    // returns every row.
    @NamedQuery(name = "Configuracoes.findAll", query = "SELECT c FROM Configuracoes c"),
    @NamedQuery(name = "Configuracoes.findByIdConfiguracoes", query = "SELECT c FROM Configuracoes c WHERE c.idConfiguracoes = :idConfiguracoes"),
    @NamedQuery(name = "Configuracoes.findByEmailSistema", query = "SELECT c FROM Configuracoes c WHERE c.emailSistema = :emailSistema"),
    @NamedQuery(name = "Configuracoes.findBySenhaEmailSistema", query = "SELECT c FROM Configuracoes c WHERE c.senhaEmailSistema = :senhaEmailSistema"),
    @NamedQuery(name = "Configuracoes.findByPrecoPorKMEntrega", query = "SELECT c FROM Configuracoes c WHERE c.precoPorKMEntrega = :precoPorKMEntrega"),
    @NamedQuery(name = "Configuracoes.findByPrecoFixoCidadeLocalEntrega", query = "SELECT c FROM Configuracoes c WHERE c.precoFixoCidadeLocalEntrega = :precoFixoCidadeLocalEntrega"),
    @NamedQuery(name = "Configuracoes.findByPortaEmailSistema", query = "SELECT c FROM Configuracoes c WHERE c.portaEmailSistema = :portaEmailSistema"),
    @NamedQuery(name = "Configuracoes.findByHostEmailSistema", query = "SELECT c FROM Configuracoes c WHERE c.hostEmailSistema = :hostEmailSistema"),
    @NamedQuery(name = "Configuracoes.findByDiasVencimentoOrcamento", query = "SELECT c FROM Configuracoes c WHERE c.diasVencimentoOrcamento = :diasVencimentoOrcamento"),
    @NamedQuery(name = "Configuracoes.findByPrecoEntregaGratis", query = "SELECT c FROM Configuracoes c WHERE c.precoEntregaGratis = :precoEntregaGratis"),
    @NamedQuery(name = "Configuracoes.findByDiasConverterCredito", query = "SELECT c FROM Configuracoes c WHERE c.diasConverterCredito = :diasConverterCredito"),
    @NamedQuery(name = "Configuracoes.findByPossuiBoleto", query = "SELECT c FROM Configuracoes c WHERE c.possuiBoleto = :possuiBoleto"),
    @NamedQuery(name = "Configuracoes.findByPrecoZonaRural", query = "SELECT c FROM Configuracoes c WHERE c.precoZonaRural = :precoZonaRural"),
    @NamedQuery(name = "Configuracoes.findByPctFreteTerceirizado", query = "SELECT c FROM Configuracoes c WHERE c.pctFreteTerceirizado = :pctFreteTerceirizado"),
    @NamedQuery(name = "Configuracoes.findByValorPalete", query = "SELECT c FROM Configuracoes c WHERE c.valorPalete = :valorPalete")})
public class Configuracoes implements Serializable {
    // Version stamp for Java serialization; changing it makes instances serialized under the old
    // value fail to deserialize.
    private static final long serialVersionUID = 1L;
    // The database identity column assigns the key, so a new instance holds null here until the
    // provider inserts the row and reads the generated value back.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idConfiguracoes")
    private Integer idConfiguracoes;
    // Required and limited to 1 to 100 characters, so an empty string fails validation just as
    // null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "emailSistema")
    private String emailSistema;
    // Required with a length of 1 to 50 characters; like emailSistema, an empty string is
    // rejected.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "senhaEmailSistema")
    private String senhaEmailSistema;
    // Without @Basic(optional = false) or @NotNull, this column and the other unmarked BigDecimal
    // and Integer fields may hold null, and code reading them must handle that.
    @Column(name = "precoPorKMEntrega")
    private BigDecimal precoPorKMEntrega;
    @Column(name = "precoFixoCidadeLocalEntrega")
    private BigDecimal precoFixoCidadeLocalEntrega;
    // As a primitive int this never holds null; it is 0 on an instance built with the no-argument
    // or id-only constructor.
    @Basic(optional = false)
    @NotNull
    @Column(name = "portaEmailSistema")
    private int portaEmailSistema;
    // Only a maximum of 200 characters is set, so both null and an empty string pass.
    @Size(max = 200)
    @Column(name = "hostEmailSistema")
    private String hostEmailSistema;
    // Stored as a large object and validated to at most 65535 characters.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacaoOrcamento")
    private String observacaoOrcamento;
    @Column(name = "diasVencimentoOrcamento")
    private Integer diasVencimentoOrcamento;
    @Column(name = "precoEntregaGratis")
    private BigDecimal precoEntregaGratis;
    @Column(name = "diasConverterCredito")
    private Integer diasConverterCredito;
    // A primitive that defaults to false when not set through the full constructor or the setter.
    @Basic(optional = false)
    @NotNull
    @Column(name = "possuiBoleto")
    private boolean possuiBoleto;
    @Column(name = "precoZonaRural")
    private BigDecimal precoZonaRural;
    // Required, so leaving it null, as the id-only constructor does, fails validation on persist.
    @Basic(optional = false)
    @NotNull
    @Column(name = "pctFreteTerceirizado")
    private BigDecimal pctFreteTerceirizado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorPalete")
    private BigDecimal valorPalete;
    
    // mappedBy makes Configuracaoboleto's "configuracoes" field the owner of the link, so setting
    // only this side does not write the association. CascadeType.ALL carries persist, merge,
    // remove, refresh and detach on to the linked Configuracaoboleto.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "configuracoes")
    private Configuracaoboleto configuracaoboleto;

    // JPA needs this no-argument constructor to create instances when it loads rows.
    public Configuracoes() {
    }

    // Sets only the key. The required string and BigDecimal fields stay null, so the instance is
    // suited to lookups or references and not to inserts as it stands.
    public Configuracoes(Integer idConfiguracoes) {
        this.idConfiguracoes = idConfiguracoes;
    }

    // Takes every field that is marked required and leaves the nullable fields and the
    // Configuracaoboleto link unset.
    public Configuracoes(Integer idConfiguracoes, String emailSistema, String senhaEmailSistema, int portaEmailSistema, boolean possuiBoleto, BigDecimal pctFreteTerceirizado, BigDecimal valorPalete) {
        this.idConfiguracoes = idConfiguracoes;
        this.emailSistema = emailSistema;
        this.senhaEmailSistema = senhaEmailSistema;
        this.portaEmailSistema = portaEmailSistema;
        this.possuiBoleto = possuiBoleto;
        this.pctFreteTerceirizado = pctFreteTerceirizado;
        this.valorPalete = valorPalete;
    }

    public Integer getIdConfiguracoes() {
        return idConfiguracoes;
    }

    public void setIdConfiguracoes(Integer idConfiguracoes) {
        this.idConfiguracoes = idConfiguracoes;
    }

    public String getEmailSistema() {
        return emailSistema;
    }

    public void setEmailSistema(String emailSistema) {
        this.emailSistema = emailSistema;
    }

    public String getSenhaEmailSistema() {
        return senhaEmailSistema;
    }

    public void setSenhaEmailSistema(String senhaEmailSistema) {
        this.senhaEmailSistema = senhaEmailSistema;
    }

    public BigDecimal getPrecoPorKMEntrega() {
        return precoPorKMEntrega;
    }

    public void setPrecoPorKMEntrega(BigDecimal precoPorKMEntrega) {
        this.precoPorKMEntrega = precoPorKMEntrega;
    }

    public BigDecimal getPrecoFixoCidadeLocalEntrega() {
        return precoFixoCidadeLocalEntrega;
    }

    public void setPrecoFixoCidadeLocalEntrega(BigDecimal precoFixoCidadeLocalEntrega) {
        this.precoFixoCidadeLocalEntrega = precoFixoCidadeLocalEntrega;
    }

    public int getPortaEmailSistema() {
        return portaEmailSistema;
    }

    public void setPortaEmailSistema(int portaEmailSistema) {
        this.portaEmailSistema = portaEmailSistema;
    }

    public String getHostEmailSistema() {
        return hostEmailSistema;
    }

    public void setHostEmailSistema(String hostEmailSistema) {
        this.hostEmailSistema = hostEmailSistema;
    }

    public String getObservacaoOrcamento() {
        return observacaoOrcamento;
    }

    public void setObservacaoOrcamento(String observacaoOrcamento) {
        this.observacaoOrcamento = observacaoOrcamento;
    }

    public Integer getDiasVencimentoOrcamento() {
        return diasVencimentoOrcamento;
    }

    public void setDiasVencimentoOrcamento(Integer diasVencimentoOrcamento) {
        this.diasVencimentoOrcamento = diasVencimentoOrcamento;
    }

    public BigDecimal getPrecoEntregaGratis() {
        return precoEntregaGratis;
    }

    public void setPrecoEntregaGratis(BigDecimal precoEntregaGratis) {
        this.precoEntregaGratis = precoEntregaGratis;
    }

    public Integer getDiasConverterCredito() {
        return diasConverterCredito;
    }

    public void setDiasConverterCredito(Integer diasConverterCredito) {
        this.diasConverterCredito = diasConverterCredito;
    }

    // The getter for this primitive boolean uses the get prefix rather than is.
    public boolean getPossuiBoleto() {
        return possuiBoleto;
    }

    public void setPossuiBoleto(boolean possuiBoleto) {
        this.possuiBoleto = possuiBoleto;
    }

    public BigDecimal getPrecoZonaRural() {
        return precoZonaRural;
    }

    public void setPrecoZonaRural(BigDecimal precoZonaRural) {
        this.precoZonaRural = precoZonaRural;
    }

    public BigDecimal getPctFreteTerceirizado() {
        return pctFreteTerceirizado;
    }

    public void setPctFreteTerceirizado(BigDecimal pctFreteTerceirizado) {
        this.pctFreteTerceirizado = pctFreteTerceirizado;
    }

    public BigDecimal getValorPalete() {
        return valorPalete;
    }

    public void setValorPalete(BigDecimal valorPalete) {
        this.valorPalete = valorPalete;
    }

    public Configuracaoboleto getConfiguracaoboleto() {
        return configuracaoboleto;
    }

    public void setConfiguracaoboleto(Configuracaoboleto configuracaoboleto) {
        this.configuracaoboleto = configuracaoboleto;
    }

    // The hash comes from the id alone, for example 7 for id 7 because Integer hashes to its own
    // value, and 0 when the id is null.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idConfiguracoes != null ? idConfiguracoes.hashCode() : 0);
        return hash;
    }

    // The instanceof test also returns false for a null argument.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Configuracoes)) {
            return false;
        }
        Configuracoes other = (Configuracoes) object;
        // Equality compares ids only: ids 3 and 3 are equal, null against 5 is unequal, and two
        // instances whose ids are both null count as equal.
        if ((this.idConfiguracoes == null && other.idConfiguracoes != null) || (this.idConfiguracoes != null && !this.idConfiguracoes.equals(other.idConfiguracoes))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name and the id only, so no other field, the email
        // password included, appears in logs that use toString.
        return "br.com.zalnolio.cronos.pojo.Configuracoes[ idConfiguracoes=" + idConfiguracoes + " ]";
    }
    
}
