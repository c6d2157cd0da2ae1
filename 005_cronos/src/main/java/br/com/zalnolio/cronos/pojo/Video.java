/*
 * Maps a row of the video table (a title, an address and a description under a generated key) for
 * JPA and JAXB, with equality decided by the id.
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table video, a video link shown on the public site.
 */
@Entity
@Table(name = "video")
@XmlRootElement
public class Video implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns the key on insert, so a new Video has a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idVideo")
    private Integer idVideo;
    /**
     * Title and url are optional and capped at 255 characters by Bean Validation. The url's format
     * is not checked.
     */
    @Size(max = 255)
    @Column(name = "titulo")
    private String titulo;
    @Size(max = 255)
    @Column(name = "url")
    private String url;
    /**
     * Stored as a large text column and limited to 65535 characters when validated.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;

    public Video() {
    }

    /**
     * Sets only the key and leaves title, url and description null.
     */
    public Video(Integer idVideo) {
        this.idVideo = idVideo;
    }

    public Integer getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(Integer idVideo) {
        this.idVideo = idVideo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's value, or 0 when there is no id, so id 3 gives 3.
        hash += (idVideo != null ? idVideo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Video)) {
            return false;
        }
        Video other = (Video) object;
        // Returns false when exactly one id is null or when the ids differ. Otherwise the two
        // videos count as the same.
        if ((this.idVideo == null && other.idVideo != null) || (this.idVideo != null && !this.idVideo.equals(other.idVideo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Video[ idVideo=" + idVideo + " ]";
    }

}
