/*
 * Maps the configuracaoboleto table as a JPA entity holding an instruction text, an API key and
 * five URL columns from urlAPIBaixarBoleto to urlAPIUploadRetorno. Its primary key is
 * idConfiguracoes, which it shares with a one-to-one Configuracoes row, so each Configuracoes id
 * appears in this table at most once. The named queries look rows up by a single column value.
 * Equality, hashing and toString use only idConfiguracoes, and the JAXB and Bean Validation
 * annotations let the object be marshalled to XML and checked before persisting.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "configuracaoboleto")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Configuracaoboleto.findAll", query = "SELECT c FROM Configuracaoboleto c"),
    @NamedQuery(name = "Configuracaoboleto.findByIdConfiguracaoboleto", query = "SELECT c FROM Configuracaoboleto c WHERE c.idConfiguracaoboleto = :idConfiguracaoboleto"),
    @NamedQuery(name = "Configuracaoboleto.findByApiKeyAPIBoleto", query = "SELECT c FROM Configuracaoboleto c WHERE c.apiKeyAPIBoleto = :apiKeyAPIBoleto"),
    @NamedQuery(name = "Configuracaoboleto.findByUrlAPIBaixarBoleto", query = "SELECT c FROM Configuracaoboleto c WHERE c.urlAPIBaixarBoleto = :urlAPIBaixarBoleto"),
    @NamedQuery(name = "Configuracaoboleto.findByUrlAPIGerarBoleto", query = "SELECT c FROM Configuracaoboleto c WHERE c.urlAPIGerarBoleto = :urlAPIGerarBoleto"),
    @NamedQuery(name = "Configuracaoboleto.findByUrlAPIGerarRemessa", query = "SELECT c FROM Configuracaoboleto c WHERE c.urlAPIGerarRemessa = :urlAPIGerarRemessa"),
    @NamedQuery(name = "Configuracaoboleto.findByUrlAPIBaixarRemessa", query = "SELECT c FROM Configuracaoboleto c WHERE c.urlAPIBaixarRemessa = :urlAPIBaixarRemessa"),
    @NamedQuery(name = "Configuracaoboleto.findByUrlAPIUploadRetorno", query = "SELECT c FROM Configuracaoboleto c WHERE c.urlAPIUploadRetorno = :urlAPIUploadRetorno"),
    @NamedQuery(name = "Configuracaoboleto.findByIdConfiguracoes", query = "SELECT c FROM Configuracaoboleto c WHERE c.idConfiguracoes = :idConfiguracoes")})
public class Configuracaoboleto implements Serializable {
    private static final long serialVersionUID = 1L;
    // Ordinary required column rather than the entity id, which is idConfiguracoes below; as a
    // primitive int it is 0 when never set, and that 0 is what gets written.
    @Basic(optional = false)
    @Column(name = "idConfiguracaoboleto")
    private int idConfiguracaoboleto;
    // Large text column; validation allows null and at most 65535 characters.
    @Lob
    @Size(max = 65535)
    @Column(name = "instrucaoBoleto")
    private String instrucaoBoleto;
    // Each required string column from here on is checked by Bean Validation for being non-null
    // and 1 to 200 characters long, so an empty string fails just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "apiKeyAPIBoleto")
    private String apiKeyAPIBoleto;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "urlAPIBaixarBoleto")
    private String urlAPIBaixarBoleto;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "urlAPIGerarBoleto")
    private String urlAPIGerarBoleto;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "urlAPIGerarRemessa")
    private String urlAPIGerarRemessa;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "urlAPIBaixarRemessa")
    private String urlAPIBaixarRemessa;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "urlAPIUploadRetorno")
    private String urlAPIUploadRetorno;
    // Primary key that also serves as the foreign key to Configuracoes; both non-default
    // constructors take it as their first argument.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "idConfiguracoes")
    private Integer idConfiguracoes;
    // Shares the idConfiguracoes column with the id field; insertable and updatable are false, so
    // JPA writes that column only from idConfiguracoes, and assigning a different Configuracoes
    // object here does not change the stored key. Keep the two in step when setting up a new row.
    @JoinColumn(name = "idConfiguracoes", referencedColumnName = "idConfiguracoes", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Configuracoes configuracoes;

    public Configuracaoboleto() {
    }

    // Sets only the key; the required strings stay null and fail validation until they are filled
    // in.
    public Configuracaoboleto(Integer idConfiguracoes) {
        this.idConfiguracoes = idConfiguracoes;
    }

    // Fills every required column; instrucaoBoleto and the configuracoes relation are left for
    // their setters.
    public Configuracaoboleto(Integer idConfiguracoes, int idConfiguracaoboleto, String apiKeyAPIBoleto, String urlAPIBaixarBoleto, String urlAPIGerarBoleto, String urlAPIGerarRemessa, String urlAPIBaixarRemessa, String urlAPIUploadRetorno) {
        this.idConfiguracoes = idConfiguracoes;
        this.idConfiguracaoboleto = idConfiguracaoboleto;
        this.apiKeyAPIBoleto = apiKeyAPIBoleto;
        this.urlAPIBaixarBoleto = urlAPIBaixarBoleto;
        this.urlAPIGerarBoleto = urlAPIGerarBoleto;
        this.urlAPIGerarRemessa = urlAPIGerarRemessa;
        this.urlAPIBaixarRemessa = urlAPIBaixarRemessa;
        this.urlAPIUploadRetorno = urlAPIUploadRetorno;
    }

    public int getIdConfiguracaoboleto() {
        return idConfiguracaoboleto;
    }

    public void setIdConfiguracaoboleto(int idConfiguracaoboleto) {
        this.idConfiguracaoboleto = idConfiguracaoboleto;
    }

    public String getInstrucaoBoleto() {
        return instrucaoBoleto;
    }

    public void setInstrucaoBoleto(String instrucaoBoleto) {
        this.instrucaoBoleto = instrucaoBoleto;
    }

    public String getApiKeyAPIBoleto() {
        return apiKeyAPIBoleto;
    }

    public void setApiKeyAPIBoleto(String apiKeyAPIBoleto) {
        this.apiKeyAPIBoleto = apiKeyAPIBoleto;
    }

    public String getUrlAPIBaixarBoleto() {
        return urlAPIBaixarBoleto;
    }

    public void setUrlAPIBaixarBoleto(String urlAPIBaixarBoleto) {
        this.urlAPIBaixarBoleto = urlAPIBaixarBoleto;
    }

    public String getUrlAPIGerarBoleto() {
        return urlAPIGerarBoleto;
    }

    public void setUrlAPIGerarBoleto(String urlAPIGerarBoleto) {
        this.urlAPIGerarBoleto = urlAPIGerarBoleto;
    }

    public String getUrlAPIGerarRemessa() {
        return urlAPIGerarRemessa;
    }

    public void setUrlAPIGerarRemessa(String urlAPIGerarRemessa) {
        this.urlAPIGerarRemessa = urlAPIGerarRemessa;
    }

    public String getUrlAPIBaixarRemessa() {
        return urlAPIBaixarRemessa;
    }

    public void setUrlAPIBaixarRemessa(String urlAPIBaixarRemessa) {
        this.urlAPIBaixarRemessa = urlAPIBaixarRemessa;
    }

    public String getUrlAPIUploadRetorno() {
        return urlAPIUploadRetorno;
    }

    public void setUrlAPIUploadRetorno(String urlAPIUploadRetorno) {
        this.urlAPIUploadRetorno = urlAPIUploadRetorno;
    }

    public Integer getIdConfiguracoes() {
        return idConfiguracoes;
    }

    public void setIdConfiguracoes(Integer idConfiguracoes) {
        this.idConfiguracoes = idConfiguracoes;
    }

    public Configuracoes getConfiguracoes() {
        return configuracoes;
    }

    public void setConfiguracoes(Configuracoes configuracoes) {
        this.configuracoes = configuracoes;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash comes from idConfiguracoes alone and is 0 while it is null.
        hash += (idConfiguracoes != null ? idConfiguracoes.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Configuracaoboleto)) {
            return false;
        }
        Configuracaoboleto other = (Configuracaoboleto) object;
        // Two objects are equal exactly when their idConfiguracoes values match, both null
        // included; every other field is ignored.
        if ((this.idConfiguracoes == null && other.idConfiguracoes != null) || (this.idConfiguracoes != null && !this.idConfiguracoes.equals(other.idConfiguracoes))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, for example idConfiguracoes=1 after the qualified class name.
        return "br.com.zalnolio.cronos.pojo.Configuracaoboleto[ idConfiguracoes=" + idConfiguracoes + " ]";
    }
    
}
