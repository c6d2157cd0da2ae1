/*
 * Holds one transport document for output: identifiers, three dates as strings, model, situation,
 * series and key codes, origin and destination municipalities, three indicators, complementary
 * text, a CT-e type string, six monetary amounts, the supplier participant and the list of service
 * lines. Values go in through the setters and come out through the getters unchanged. The supplier
 * and the service list are held by reference, so they can be shared with other objects, and a
 * change to them shows here.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * A transport document (CT-e and similar) for the SPED file; dates as dd/MM/yyyy text.
 */
public class TransporteSpedDTO {

    /**
     * Integer id, unlike the String id of PagamentoSpedDTO; null until set.
     */
    private Integer id;
    private String numero;
    /**
     * The three dates are plain strings with no parsing, so nothing here checks that they are real
     * dates or that one comes before another.
     */
    private String dataCadastro;
    private String dataDocumento;
    private String dataAquisicaoPrestacao;
    /**
     * codigoModelo and codigoSituacao are free text; the class does not restrict them to a set of
     * codes.
     */
    private String codigoModelo;
    private String codigoSituacao;
    /**
     * serie and subserie are independent strings; a null subserie is not replaced by anything.
     */
    private String serie;
    private String subserie;
    /**
     * chave and chaveReferencia are separate fields; setting chave does not fill or clear
     * chaveReferencia.
     */
    private String chave;
    private String chaveReferencia;
    private String codigoCTA;
    /**
     * Origin and destination municipality codes are text, so leading zeros are kept as given.
     */
    private String codigoMunicipioOrigem;
    private String codigoMunicipioDestino;
    /**
     * The three indicators are strings rather than enums or booleans, so any value is accepted.
     */
    private String indicadorEmitente;
    private String indicadorFrete;
    private String indicadorOperacao;
    private String informacaoComplementar;
    /**
     * tipoCTe is text set independently of codigoModelo, and nothing ties the two together.
     */
    private String tipoCTe;
    /**
     * No amount is derived from another: valorDocumento is not recalculated as valorServico minus
     * valorDesconto, nor valorICMS from valorBaseICMS. Each is null until set and keeps the scale
     * it was given, so BigDecimal.equals sees 10.0 and 10.00 as different while compareTo treats
     * them as equal.
     */
    private BigDecimal valorDocumento;
    private BigDecimal valorDesconto;
    private BigDecimal valorServico;
    private BigDecimal valorBaseICMS;
    private BigDecimal valorICMS;
    private BigDecimal valorNaoTributado;
    /**
     * Shared participant reference; the same ParticipanteSpedDTO can also be the fornecedor of an
     * NFSeSpedDTO, and a change to it then shows in both.
     */
    private ParticipanteSpedDTO fornecedor;
    /**
     * Null until set; the setter keeps the caller's list and the getter returns that same list, so
     * service lines added through either side reach this document.
     */
    private List<ServicoTransporteSpedDTO> servicos;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(String dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public String getDataAquisicaoPrestacao() {
        return dataAquisicaoPrestacao;
    }

    public void setDataAquisicaoPrestacao(String dataAquisicaoPrestacao) {
        this.dataAquisicaoPrestacao = dataAquisicaoPrestacao;
    }

    public String getCodigoModelo() {
        return codigoModelo;
    }

    public void setCodigoModelo(String codigoModelo) {
        this.codigoModelo = codigoModelo;
    }

    public String getCodigoSituacao() {
        return codigoSituacao;
    }

    public void setCodigoSituacao(String codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSubserie() {
        return subserie;
    }

    public void setSubserie(String subserie) {
        this.subserie = subserie;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getChaveReferencia() {
        return chaveReferencia;
    }

    public void setChaveReferencia(String chaveReferencia) {
        this.chaveReferencia = chaveReferencia;
    }

    public String getCodigoCTA() {
        return codigoCTA;
    }

    public void setCodigoCTA(String codigoCTA) {
        this.codigoCTA = codigoCTA;
    }

    public String getCodigoMunicipioOrigem() {
        return codigoMunicipioOrigem;
    }

    public void setCodigoMunicipioOrigem(String codigoMunicipioOrigem) {
        this.codigoMunicipioOrigem = codigoMunicipioOrigem;
    }

    public String getCodigoMunicipioDestino() {
        return codigoMunicipioDestino;
    }

    public void setCodigoMunicipioDestino(String codigoMunicipioDestino) {
        this.codigoMunicipioDestino = codigoMunicipioDestino;
    }

    public String getIndicadorEmitente() {
        return indicadorEmitente;
    }

    public void setIndicadorEmitente(String indicadorEmitente) {
        this.indicadorEmitente = indicadorEmitente;
    }

    public String getIndicadorFrete() {
        return indicadorFrete;
    }

    public void setIndicadorFrete(String indicadorFrete) {
        this.indicadorFrete = indicadorFrete;
    }

    public String getIndicadorOperacao() {
        return indicadorOperacao;
    }

    public void setIndicadorOperacao(String indicadorOperacao) {
        this.indicadorOperacao = indicadorOperacao;
    }

    public String getInformacaoComplementar() {
        return informacaoComplementar;
    }

    public void setInformacaoComplementar(String informacaoComplementar) {
        this.informacaoComplementar = informacaoComplementar;
    }

    public String getTipoCTe() {
        return tipoCTe;
    }

    public void setTipoCTe(String tipoCTe) {
        this.tipoCTe = tipoCTe;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorServico() {
        return valorServico;
    }

    public void setValorServico(BigDecimal valorServico) {
        this.valorServico = valorServico;
    }

    public BigDecimal getValorBaseICMS() {
        return valorBaseICMS;
    }

    public void setValorBaseICMS(BigDecimal valorBaseICMS) {
        this.valorBaseICMS = valorBaseICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getValorNaoTributado() {
        return valorNaoTributado;
    }

    public void setValorNaoTributado(BigDecimal valorNaoTributado) {
        this.valorNaoTributado = valorNaoTributado;
    }

    public ParticipanteSpedDTO getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(ParticipanteSpedDTO fornecedor) {
        this.fornecedor = fornecedor;
    }

    public List<ServicoTransporteSpedDTO> getServicos() {
        return servicos;
    }

    public void setServicos(List<ServicoTransporteSpedDTO> servicos) {
        this.servicos = servicos;
    }
}
