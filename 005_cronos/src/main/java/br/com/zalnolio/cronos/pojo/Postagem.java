/*
 * Maps rows of the postagem table to a JPA entity with Bean Validation limits on its text columns
 * and JAXB support as a root XML element. Required columns are a title, an author, a timestamp,
 * three large-object texts, two images and two flags; htmlExtra is the only optional text. The
 * Categoriapostagem link is the inverse side of a many-to-many owned by that entity's
 * postagemList, and identity rests on the database-generated key alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "postagem")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Postagem.findAll", query = "SELECT p FROM Postagem p"),
    @NamedQuery(name = "Postagem.findByIdPostagem", query = "SELECT p FROM Postagem p WHERE p.idPostagem = :idPostagem"),
    @NamedQuery(name = "Postagem.findByTitulo", query = "SELECT p FROM Postagem p WHERE p.titulo = :titulo"),
    @NamedQuery(name = "Postagem.findByDataPostagem", query = "SELECT p FROM Postagem p WHERE p.dataPostagem = :dataPostagem"),
    @NamedQuery(name = "Postagem.findByAtivo", query = "SELECT p FROM Postagem p WHERE p.ativo = :ativo"),
    @NamedQuery(name = "Postagem.findByDestaque", query = "SELECT p FROM Postagem p WHERE p.destaque = :destaque"),
    @NamedQuery(name = "Postagem.findByAutor", query = "SELECT p FROM Postagem p WHERE p.autor = :autor")})
public class Postagem implements Serializable {
    private static final long serialVersionUID = 1L;
    // Assigned by the database on insert, so it is null on new instances, which equals and
    // hashCode below rely on.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idPostagem")
    private Integer idPostagem;
    // Validation rejects null, the empty string and titles over 200 characters; autor below has
    // the same limits.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "titulo")
    private String titulo;
    // TIMESTAMP keeps date and time of day; the getter and setter pass the same Date object, not a
    // copy.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataPostagem")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataPostagem;
    // 16777215 is 2^24 − 1. @Size counts String length in characters; textoHTML must not be empty,
    // textoString and the images may be "" (PostagemWSController fills them so).
    @Basic(optional = false)
    @NotNull
    @Lob
    @Size(min = 1, max = 16777215)
    @Column(name = "textoHTML")
    private String textoHTML;
    @Basic(optional = false)
    @NotNull
    @Lob
    @Size(max = 16777215)
    @Column(name = "textoString")
    private String textoString;
    // 65535 is 2^16 − 1; imagemThumbnail shares this limit, and htmlExtra allows the same length
    // but may be null.
    @Basic(optional = false)
    @NotNull
    @Lob
    @Size(max = 65535)
    @Column(name = "imagemPrincipal")
    private String imagemPrincipal;
    // @NotNull on a primitive boolean never fails; ativo and destaque start as false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // Without @NotNull or optional = false, null is accepted, and neither constructor that takes
    // arguments sets it.
    @Lob
    @Size(max = 65535)
    @Column(name = "htmlExtra")
    private String htmlExtra;
    @Basic(optional = false)
    @NotNull
    @Lob
    @Size(max = 65535)
    @Column(name = "imagemThumbnail")
    private String imagemThumbnail;
    @Basic(optional = false)
    @NotNull
    @Column(name = "destaque")
    private boolean destaque;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "autor")
    private String autor;
    // mappedBy makes this the inverse side: join rows are written from
    // Categoriapostagem.postagemList, so changing this list alone changes nothing in the database;
    // JPA loads a many-to-many lazily by default.
    @ManyToMany(mappedBy = "postagemList")
    private List<Categoriapostagem> categoriapostagemList;

    public Postagem() {
    }

    public Postagem(Integer idPostagem) {
        this.idPostagem = idPostagem;
    }

    // Sets every required column; htmlExtra and the category list stay null.
    public Postagem(Integer idPostagem, String titulo, Date dataPostagem, String textoHTML, String textoString, String imagemPrincipal, boolean ativo, String imagemThumbnail, boolean destaque, String autor) {
        this.idPostagem = idPostagem;
        this.titulo = titulo;
        this.dataPostagem = dataPostagem;
        this.textoHTML = textoHTML;
        this.textoString = textoString;
        this.imagemPrincipal = imagemPrincipal;
        this.ativo = ativo;
        this.imagemThumbnail = imagemThumbnail;
        this.destaque = destaque;
        this.autor = autor;
    }

    public Integer getIdPostagem() {
        return idPostagem;
    }

    public void setIdPostagem(Integer idPostagem) {
        this.idPostagem = idPostagem;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Date getDataPostagem() {
        return dataPostagem;
    }

    public void setDataPostagem(Date dataPostagem) {
        this.dataPostagem = dataPostagem;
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

    public String getImagemPrincipal() {
        return imagemPrincipal;
    }

    public void setImagemPrincipal(String imagemPrincipal) {
        this.imagemPrincipal = imagemPrincipal;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getHtmlExtra() {
        return htmlExtra;
    }

    public void setHtmlExtra(String htmlExtra) {
        this.htmlExtra = htmlExtra;
    }

    public String getImagemThumbnail() {
        return imagemThumbnail;
    }

    public void setImagemThumbnail(String imagemThumbnail) {
        this.imagemThumbnail = imagemThumbnail;
    }

    public boolean getDestaque() {
        return destaque;
    }

    public void setDestaque(boolean destaque) {
        this.destaque = destaque;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    // @XmlTransient leaves the category list out of JAXB output only; JPA still maps the field.
    @XmlTransient
    public List<Categoriapostagem> getCategoriapostagemList() {
        return categoriapostagemList;
    }

    public void setCategoriapostagemList(List<Categoriapostagem> categoriapostagemList) {
        this.categoriapostagemList = categoriapostagemList;
    }

    @Override
    public int hashCode() {
        // Yields 0 while the id is null and the Integer's value otherwise (id 7 gives 7), so the
        // hash changes when the key is assigned.
        int hash = 0;
        hash += (idPostagem != null ? idPostagem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Postagem)) {
            return false;
        }
        Postagem other = (Postagem) object;
        // Traced cases: ids 3 and 3 are equal; null against 3 and 3 against null are not; two
        // unsaved instances with null ids compare equal.
        if ((this.idPostagem == null && other.idPostagem != null) || (this.idPostagem != null && !this.idPostagem.equals(other.idPostagem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, which reads null before insert.
        return "br.com.zalnolio.cronos.pojo.Postagem[ idPostagem=" + idPostagem + " ]";
    }
    
}
