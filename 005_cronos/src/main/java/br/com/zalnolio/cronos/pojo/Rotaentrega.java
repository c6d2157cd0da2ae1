/*
 * Maps one rotaentrega row as a JPA entity holding a required titulo, fourteen required boolean
 * flags, four required BigDecimal amounts and an optional long descricao text. The flags pair
 * seven names, segunda through domingo, with the suffixes Atacado and Varejo, and the amounts pair
 * Dia and ForaDoDia with the same two suffixes. Coordenadas and Endereco rows point back here
 * through their own rotaentregaId field, which owns the foreign key, so this side only reads those
 * lists. The named queries filter by id, titulo or any single flag or amount, and equality rests
 * on the generated id alone.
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
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "rotaentrega")
@XmlRootElement
@NamedQueries({
    // Every finder binds one parameter named after its field; a flag finder takes a boolean and
    // returns every route whose flag equals it, and an amount finder compares with the database's
    // = on that numeric column.
    @NamedQuery(name = "Rotaentrega.findAll", query = "SELECT r FROM Rotaentrega r"),
    @NamedQuery(name = "Rotaentrega.findById", query = "SELECT r FROM Rotaentrega r WHERE r.id = :id"),
    @NamedQuery(name = "Rotaentrega.findByTitulo", query = "SELECT r FROM Rotaentrega r WHERE r.titulo = :titulo"),
    @NamedQuery(name = "Rotaentrega.findBySegundaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.segundaAtacado = :segundaAtacado"),
    @NamedQuery(name = "Rotaentrega.findByTercaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.tercaAtacado = :tercaAtacado"),
    @NamedQuery(name = "Rotaentrega.findByQuartaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.quartaAtacado = :quartaAtacado"),
    @NamedQuery(name = "Rotaentrega.findByQuintaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.quintaAtacado = :quintaAtacado"),
    @NamedQuery(name = "Rotaentrega.findBySextaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.sextaAtacado = :sextaAtacado"),
    @NamedQuery(name = "Rotaentrega.findBySabadoAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.sabadoAtacado = :sabadoAtacado"),
    @NamedQuery(name = "Rotaentrega.findByDomingoAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.domingoAtacado = :domingoAtacado"),
    @NamedQuery(name = "Rotaentrega.findBySegundaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.segundaVarejo = :segundaVarejo"),
    @NamedQuery(name = "Rotaentrega.findByTercaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.tercaVarejo = :tercaVarejo"),
    @NamedQuery(name = "Rotaentrega.findByQuartaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.quartaVarejo = :quartaVarejo"),
    @NamedQuery(name = "Rotaentrega.findByQuintaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.quintaVarejo = :quintaVarejo"),
    @NamedQuery(name = "Rotaentrega.findBySextaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.sextaVarejo = :sextaVarejo"),
    @NamedQuery(name = "Rotaentrega.findBySabadoVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.sabadoVarejo = :sabadoVarejo"),
    @NamedQuery(name = "Rotaentrega.findByDomingoVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.domingoVarejo = :domingoVarejo"),
    @NamedQuery(name = "Rotaentrega.findByValorForaDoDiaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.valorForaDoDiaAtacado = :valorForaDoDiaAtacado"),
    @NamedQuery(name = "Rotaentrega.findByValorDiaAtacado", query = "SELECT r FROM Rotaentrega r WHERE r.valorDiaAtacado = :valorDiaAtacado"),
    @NamedQuery(name = "Rotaentrega.findByValorForaDoDiaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.valorForaDoDiaVarejo = :valorForaDoDiaVarejo"),
    @NamedQuery(name = "Rotaentrega.findByValorDiaVarejo", query = "SELECT r FROM Rotaentrega r WHERE r.valorDiaVarejo = :valorDiaVarejo")})
public class Rotaentrega implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves id null until the insert returns the database-generated key.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required, 1 to 80 characters; an empty titulo fails @Size.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 80)
    @Column(name = "titulo")
    private String titulo;
    // The flags are primitive booleans, so @NotNull can never fail on them and a new instance
    // starts with all fourteen false; optional=false only makes each column NOT NULL in the
    // schema.
    @Basic(optional = false)
    @NotNull
    @Column(name = "segundaAtacado")
    private boolean segundaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "tercaAtacado")
    private boolean tercaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quartaAtacado")
    private boolean quartaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quintaAtacado")
    private boolean quintaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sextaAtacado")
    private boolean sextaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sabadoAtacado")
    private boolean sabadoAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "domingoAtacado")
    private boolean domingoAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "segundaVarejo")
    private boolean segundaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "tercaVarejo")
    private boolean tercaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quartaVarejo")
    private boolean quartaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quintaVarejo")
    private boolean quintaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sextaVarejo")
    private boolean sextaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sabadoVarejo")
    private boolean sabadoVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "domingoVarejo")
    private boolean domingoVarejo;
    // The four amounts are BigDecimal objects, so unlike the flags their @NotNull check has
    // effect: the no-arg and id-only constructors leave them null, and they must be set before
    // validation passes.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorForaDoDiaAtacado")
    private BigDecimal valorForaDoDiaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorDiaAtacado")
    private BigDecimal valorDiaAtacado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorForaDoDiaVarejo")
    private BigDecimal valorForaDoDiaVarejo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorDiaVarejo")
    private BigDecimal valorDiaVarejo;
    // @Lob maps to a large text column, @Size caps it at 65535 characters, and null is allowed
    // because there is no @NotNull.
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    // mappedBy names the field on Coordenadas that owns the join column, so adding an element here
    // without setting that field on it leaves the foreign key unchanged when saved.
    @OneToMany(mappedBy = "rotaentregaId")
    private List<Coordenadas> coordenadasList;
    // Same inverse mapping for Endereco; on a new instance the list is null until set or loaded by
    // the provider.
    @OneToMany(mappedBy = "rotaentregaId")
    private List<Endereco> enderecoList;

    // JPA needs this to instantiate rows when loading; every field keeps its default.
    public Rotaentrega() {
    }

    // Sets only the id; titulo and the amounts stay null and every flag false.
    public Rotaentrega(Integer id) {
        this.id = id;
    }

    // Sets every column the mapping marks required, leaving descricao and both lists null; the
    // arguments follow the field order, so swapping two adjacent booleans still compiles and
    // silently moves a flag.
    public Rotaentrega(Integer id, String titulo, boolean segundaAtacado, boolean tercaAtacado, boolean quartaAtacado, boolean quintaAtacado, boolean sextaAtacado, boolean sabadoAtacado, boolean domingoAtacado, boolean segundaVarejo, boolean tercaVarejo, boolean quartaVarejo, boolean quintaVarejo, boolean sextaVarejo, boolean sabadoVarejo, boolean domingoVarejo, BigDecimal valorForaDoDiaAtacado, BigDecimal valorDiaAtacado, BigDecimal valorForaDoDiaVarejo, BigDecimal valorDiaVarejo) {
        this.id = id;
        this.titulo = titulo;
        // Atacado flags, segunda through domingo.
        this.segundaAtacado = segundaAtacado;
        this.tercaAtacado = tercaAtacado;
        this.quartaAtacado = quartaAtacado;
        this.quintaAtacado = quintaAtacado;
        this.sextaAtacado = sextaAtacado;
        this.sabadoAtacado = sabadoAtacado;
        this.domingoAtacado = domingoAtacado;
        // Varejo flags, in the same order.
        this.segundaVarejo = segundaVarejo;
        this.tercaVarejo = tercaVarejo;
        this.quartaVarejo = quartaVarejo;
        this.quintaVarejo = quintaVarejo;
        this.sextaVarejo = sextaVarejo;
        this.sabadoVarejo = sabadoVarejo;
        this.domingoVarejo = domingoVarejo;
        // Amounts are stored as given, with no null check or scale change.
        this.valorForaDoDiaAtacado = valorForaDoDiaAtacado;
        this.valorDiaAtacado = valorDiaAtacado;
        this.valorForaDoDiaVarejo = valorForaDoDiaVarejo;
        this.valorDiaVarejo = valorDiaVarejo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    // JavaBeans introspection, which JAXB uses by default for public getter-setter pairs, accepts
    // the get prefix for a primitive boolean as well as is.
    public boolean getSegundaAtacado() {
        return segundaAtacado;
    }

    public void setSegundaAtacado(boolean segundaAtacado) {
        this.segundaAtacado = segundaAtacado;
    }

    public boolean getTercaAtacado() {
        return tercaAtacado;
    }

    public void setTercaAtacado(boolean tercaAtacado) {
        this.tercaAtacado = tercaAtacado;
    }

    public boolean getQuartaAtacado() {
        return quartaAtacado;
    }

    public void setQuartaAtacado(boolean quartaAtacado) {
        this.quartaAtacado = quartaAtacado;
    }

    public boolean getQuintaAtacado() {
        return quintaAtacado;
    }

    public void setQuintaAtacado(boolean quintaAtacado) {
        this.quintaAtacado = quintaAtacado;
    }

    public boolean getSextaAtacado() {
        return sextaAtacado;
    }

    public void setSextaAtacado(boolean sextaAtacado) {
        this.sextaAtacado = sextaAtacado;
    }

    public boolean getSabadoAtacado() {
        return sabadoAtacado;
    }

    public void setSabadoAtacado(boolean sabadoAtacado) {
        this.sabadoAtacado = sabadoAtacado;
    }

    public boolean getDomingoAtacado() {
        return domingoAtacado;
    }

    public void setDomingoAtacado(boolean domingoAtacado) {
        this.domingoAtacado = domingoAtacado;
    }

    public boolean getSegundaVarejo() {
        return segundaVarejo;
    }

    public void setSegundaVarejo(boolean segundaVarejo) {
        this.segundaVarejo = segundaVarejo;
    }

    public boolean getTercaVarejo() {
        return tercaVarejo;
    }

    public void setTercaVarejo(boolean tercaVarejo) {
        this.tercaVarejo = tercaVarejo;
    }

    public boolean getQuartaVarejo() {
        return quartaVarejo;
    }

    public void setQuartaVarejo(boolean quartaVarejo) {
        this.quartaVarejo = quartaVarejo;
    }

    public boolean getQuintaVarejo() {
        return quintaVarejo;
    }

    public void setQuintaVarejo(boolean quintaVarejo) {
        this.quintaVarejo = quintaVarejo;
    }

    public boolean getSextaVarejo() {
        return sextaVarejo;
    }

    public void setSextaVarejo(boolean sextaVarejo) {
        this.sextaVarejo = sextaVarejo;
    }

    public boolean getSabadoVarejo() {
        return sabadoVarejo;
    }

    public void setSabadoVarejo(boolean sabadoVarejo) {
        this.sabadoVarejo = sabadoVarejo;
    }

    public boolean getDomingoVarejo() {
        return domingoVarejo;
    }

    public void setDomingoVarejo(boolean domingoVarejo) {
        this.domingoVarejo = domingoVarejo;
    }

    // Returns the stored BigDecimal itself; BigDecimal is immutable, so callers cannot alter the
    // amount through it.
    public BigDecimal getValorForaDoDiaAtacado() {
        return valorForaDoDiaAtacado;
    }

    public void setValorForaDoDiaAtacado(BigDecimal valorForaDoDiaAtacado) {
        this.valorForaDoDiaAtacado = valorForaDoDiaAtacado;
    }

    public BigDecimal getValorDiaAtacado() {
        return valorDiaAtacado;
    }

    public void setValorDiaAtacado(BigDecimal valorDiaAtacado) {
        this.valorDiaAtacado = valorDiaAtacado;
    }

    public BigDecimal getValorForaDoDiaVarejo() {
        return valorForaDoDiaVarejo;
    }

    public void setValorForaDoDiaVarejo(BigDecimal valorForaDoDiaVarejo) {
        this.valorForaDoDiaVarejo = valorForaDoDiaVarejo;
    }

    public BigDecimal getValorDiaVarejo() {
        return valorDiaVarejo;
    }

    public void setValorDiaVarejo(BigDecimal valorDiaVarejo) {
        this.valorDiaVarejo = valorDiaVarejo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    // @XmlTransient keeps the Coordenadas list out of the XML produced for this root element, so
    // marshalling a route does not walk into its points.
    @XmlTransient
    public List<Coordenadas> getCoordenadasList() {
        return coordenadasList;
    }

    public void setCoordenadasList(List<Coordenadas> coordenadasList) {
        this.coordenadasList = coordenadasList;
    }

    // Likewise excludes the Endereco list from XML output.
    @XmlTransient
    public List<Endereco> getEnderecoList() {
        return enderecoList;
    }

    public void setEnderecoList(List<Endereco> enderecoList) {
        this.enderecoList = enderecoList;
    }

    // Based only on id, so id 12 hashes to 12 and an unsaved route to 0; flags, amounts and lists
    // play no part, matching equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Rotaentrega)) {
            return false;
        }
        // The instanceof test above also rejects null, so this cast cannot fail.
        Rotaentrega other = (Rotaentrega) object;
        // Returns false when one id is null and the other not, or both are set and differ; two
        // routes with null ids reach the final return and count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so printing a route reads neither its lists nor its amounts.
        return "br.com.zalnolio.cronos.pojo.Rotaentrega[ id=" + id + " ]";
    }
    
}
