/*
 * JPA entity for table email: the subject, the recipients, an HTML body, a plain-text body and the
 * send time of one message. The key is numbered by the database. This entity has no relations, and
 * equality and hashing use idEmail only.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table email, an e-mail the system sent.
 */
@Entity
@Table(name = "email")
@XmlRootElement
public class Email implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY key set by the database on insert; it stays null before persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idEmail")
    private Integer idEmail;
    /**
     * Optional subject of at most 255 characters.
     */
    @Size(max = 255)
    @Column(name = "assunto")
    private String assunto;
    // The recipients as sent.
    @Lob
    @Size(max = 65535)
    @Column(name = "para")
    private String para;
    /**
     * The HTML body as a large object; validation caps it at 65535 characters.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "textoHTML")
    private String textoHTML;
    /**
     * The plain-text body, stored beside the HTML one with the same 65535-character cap.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "textoString")
    private String textoString;
    /**
     * TIMESTAMP keeps both the date and the time of day; it may be null.
     */
    @Column(name = "dataEnvio")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEnvio;

    public Email() {
    }

    /**
     * Builds an instance holding only the key.
     */
    public Email(Integer idEmail) {
        this.idEmail = idEmail;
    }

    public Integer getIdEmail() {
        return idEmail;
    }

    public void setIdEmail(Integer idEmail) {
        this.idEmail = idEmail;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getTextoHTML() {
        return textoHTML;
    }

    public void setTextoHTML(String textoHTML) {
        this.textoHTML = textoHTML;
    }

    public String getTextoString() {
        return textoString;
    }

    public void setTextoString(String textoString) {
        this.textoString = textoString;
    }

    public Date getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(Date dataEnvio) {
        this.dataEnvio = dataEnvio;
    }

    /**
     * Hash is idEmail's value, or 0 when it is null.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idEmail != null ? idEmail.hashCode() : 0);
        return hash;
    }

    /**
     * Equality rests on idEmail alone, so two loads of the same row are equal even if one copy was
     * changed in memory.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Email)) {
            return false;
        }
        Email other = (Email) object;
        if ((this.idEmail == null && other.idEmail != null) || (this.idEmail != null && !this.idEmail.equals(other.idEmail))) {
            return false;
        }
        return true;
    }

    /**
     * Shows the class name and key, e.g. "br.com.zalnolio.cronos.pojo.Email[ idEmail=12 ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Email[ idEmail=" + idEmail + " ]";
    }

}
