/*
 * Carries the ICMS data of one nota fiscal product line: identification codes, Simples Nacional
 * credit, normal and substituted (ST) ICMS bases, rates and values, FCP amounts, retained ST,
 * deferral and three boolean flags. Every numeric quantity is held as a String, so the class
 * neither validates nor computes anything, and each getter returns what its setter last stored.
 * Related fields, such as a base, its rate and its value, are independent, and keeping them
 * consistent is up to the caller.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Silences every compiler warning for the class.
 */
@SuppressWarnings("all")
public class ICMSProdutoNotaFiscalDTO {
    /**
     * Boxed Integer, so null means not yet set, unlike the primitive boolean fields below, which
     * start as false.
     */
    private Integer id;
    /**
     * CST and CSOSN are both kept and neither setter clears the other; the isCST flag is a
     * separate field that nothing here derives from which code is filled.
     */
    private String CST;
    private String CSOSN;
    /**
     * Free text; no format or allowed set is enforced.
     */
    private String origem;

    /* Simples Nacional*/
    private String aliquotaCreditoSN;
    private String valorCreditoSN;
    /* Simples Nacional*/

    /* ICMS*/
    private String modalidadeBaseCalculoICMSST;
    /**
     * Both modalidade fields are plain Strings with no tie to ModalidadeBaseCalculoICMSEnum or
     * ModalidadeBaseCalculoICMSSTEnum; whether a caller stores the codigo, such as "3", or the
     * full descricao is not fixed here, and since those enums reuse digits with different
     * meanings, only the field name tells the two apart.
     */
    private String modalidadeBaseCalculoICMS;
    private String aliquotaICMSST;
    private String aliquotaICMS;
    private String percentualMargemValorAdicionadoICMSST;
    private String percentualReducaoBaseCalculoICMSST;
    private String percentualReducaoBaseCalculoICMS;
    private String valorBaseCalculoICMSST;
    private String valorBaseCalculoICMS;
    private String valorICMSST;
    private String valorICMS;
    private String valorICMSDesoneracao;
    private String motivoDesoneracao;

    /**
     * FCP fields come in base, value and percent triples for three cases, plain, ST and retained
     * ST, and each triple is stored independently.
     */
    private String valorBaseCalculoFCPRetidoST;
    private String valorBaseCalculoFCP;
    private String valorBaseCalculoFCPST;
    private String valorFCPRetidoST;
    private String valorFCP;
    private String valorFCPST;
    private String percentualFCPRetidoST;
    private String percentualFCP;
    private String percentualFCPST;

    /**
     * Retained ST base and value, kept apart from the ST base and value above.
     */
    private String valorBaseCalculoICMSSTRetido;
    private String valorICMSSTRetido;

    private String aliquotaSuportadaConsumidorFinal;

    /**
     * Deferral percent and amount plus the operation's ICMS value; no code here computes one from
     * the others.
     */
    private String percentualDiferimento;
    private String valorICMSDiferimento;
    private String valorICMSOperacao;

    /**
     * Primitive flags default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean partilhado;
    private boolean icmsRetencaoAntecipadaStUfRemetente;
    /**
     * Named isCST, so its accessors become isIsCST and setIsCST; JavaBeans-style introspection
     * reads these as a property named isCST, and renaming the field or accessors changes that
     * property name for anything that serializes this object.
     */
    private boolean isCST;

    /**
     * Returns null when setId was never called.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns false unless setIsCST(true) was called.
     */
    public boolean isIsCST() {
        return isCST;
    }

    public void setIsCST(boolean isCST) {
        this.isCST = isCST;
    }

    public String getValorBaseCalculoFCPST() {
        return valorBaseCalculoFCPST;
    }

    public void setValorBaseCalculoFCPST(String valorBaseCalculoFCPST) {
        this.valorBaseCalculoFCPST = valorBaseCalculoFCPST;
    }

    public String getValorFCPST() {
        return valorFCPST;
    }

    public void setValorFCPST(String valorFCPST) {
        this.valorFCPST = valorFCPST;
    }

    public String getPercentualFCPST() {
        return percentualFCPST;
    }

    public void setPercentualFCPST(String percentualFCPST) {
        this.percentualFCPST = percentualFCPST;
    }

    public String getValorICMSOperacao() {
        return valorICMSOperacao;
    }

    public void setValorICMSOperacao(String valorICMSOperacao) {
        this.valorICMSOperacao = valorICMSOperacao;
    }

    public String getPercentualDiferimento() {
        return percentualDiferimento;
    }

    public void setPercentualDiferimento(String percentualDiferimento) {
        this.percentualDiferimento = percentualDiferimento;
    }

    public String getValorICMSDiferimento() {
        return valorICMSDiferimento;
    }

    public void setValorICMSDiferimento(String valorICMSDiferimento) {
        this.valorICMSDiferimento = valorICMSDiferimento;
    }

    /**
     * False by default; nothing in this class sets it from CST, CSOSN or any ST field.
     */
    public boolean isIcmsRetencaoAntecipadaStUfRemetente() {
        return icmsRetencaoAntecipadaStUfRemetente;
    }

    public void setIcmsRetencaoAntecipadaStUfRemetente(boolean icmsRetencaoAntecipadaStUfRemetente) {
        this.icmsRetencaoAntecipadaStUfRemetente = icmsRetencaoAntecipadaStUfRemetente;
    }

    public String getValorICMSDesoneracao() {
        return valorICMSDesoneracao;
    }

    public void setValorICMSDesoneracao(String valorICMSDesoneracao) {
        this.valorICMSDesoneracao = valorICMSDesoneracao;
    }

    public String getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(String motivoDesoneracao) {
        this.motivoDesoneracao = motivoDesoneracao;
    }

    public String getValorBaseCalculoFCP() {
        return valorBaseCalculoFCP;
    }

    public void setValorBaseCalculoFCP(String valorBaseCalculoFCP) {
        this.valorBaseCalculoFCP = valorBaseCalculoFCP;
    }

    public String getValorFCP() {
        return valorFCP;
    }

    public void setValorFCP(String valorFCP) {
        this.valorFCP = valorFCP;
    }

    public String getPercentualFCP() {
        return percentualFCP;
    }

    public void setPercentualFCP(String percentualFCP) {
        this.percentualFCP = percentualFCP;
    }

    /**
     * Reads the partilhado flag, false until set.
     */
    public boolean isPartilhado() {
        return partilhado;
    }

    public void setPartilhado(boolean partilhado) {
        this.partilhado = partilhado;
    }

    public String getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(String valorICMS) {
        this.valorICMS = valorICMS;
    }

    public String getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(String aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public String getPercentualReducaoBaseCalculoICMS() {
        return percentualReducaoBaseCalculoICMS;
    }

    public void setPercentualReducaoBaseCalculoICMS(String percentualReducaoBaseCalculoICMS) {
        this.percentualReducaoBaseCalculoICMS = percentualReducaoBaseCalculoICMS;
    }

    public String getValorBaseCalculoICMS() {
        return valorBaseCalculoICMS;
    }

    public void setValorBaseCalculoICMS(String valorBaseCalculoICMS) {
        this.valorBaseCalculoICMS = valorBaseCalculoICMS;
    }

    /**
     * Returns the ICMS modality text exactly as stored; a caller comparing it with an enum must
     * match whichever enum field was stored.
     */
    public String getModalidadeBaseCalculoICMS() {
        return modalidadeBaseCalculoICMS;
    }

    public void setModalidadeBaseCalculoICMS(String modalidadeBaseCalculoICMS) {
        this.modalidadeBaseCalculoICMS = modalidadeBaseCalculoICMS;
    }

    public String getValorICMSSTRetido() {
        return valorICMSSTRetido;
    }

    public void setValorICMSSTRetido(String valorICMSSTRetido) {
        this.valorICMSSTRetido = valorICMSSTRetido;
    }

    public String getAliquotaSuportadaConsumidorFinal() {
        return aliquotaSuportadaConsumidorFinal;
    }

    public void setAliquotaSuportadaConsumidorFinal(String aliquotaSuportadaConsumidorFinal) {
        this.aliquotaSuportadaConsumidorFinal = aliquotaSuportadaConsumidorFinal;
    }

    public String getValorBaseCalculoICMSSTRetido() {
        return valorBaseCalculoICMSSTRetido;
    }

    public void setValorBaseCalculoICMSSTRetido(String valorBaseCalculoICMSSTRetido) {
        this.valorBaseCalculoICMSSTRetido = valorBaseCalculoICMSSTRetido;
    }

    public String getValorFCPRetidoST() {
        return valorFCPRetidoST;
    }

    public void setValorFCPRetidoST(String valorFCPRetidoST) {
        this.valorFCPRetidoST = valorFCPRetidoST;
    }

    public String getValorBaseCalculoFCPRetidoST() {
        return valorBaseCalculoFCPRetidoST;
    }

    public void setValorBaseCalculoFCPRetidoST(String valorBaseCalculoFCPRetidoST) {
        this.valorBaseCalculoFCPRetidoST = valorBaseCalculoFCPRetidoST;
    }

    public String getPercentualFCPRetidoST() {
        return percentualFCPRetidoST;
    }

    public void setPercentualFCPRetidoST(String percentualFCPRetidoST) {
        this.percentualFCPRetidoST = percentualFCPRetidoST;
    }

    /**
     * Returns the ST modality text as stored, which stays separate from the ICMS modality even
     * when both hold the same digit.
     */
    public String getModalidadeBaseCalculoICMSST() {
        return modalidadeBaseCalculoICMSST;
    }

    public void setModalidadeBaseCalculoICMSST(String modalidadeBaseCalculoICMSST) {
        this.modalidadeBaseCalculoICMSST = modalidadeBaseCalculoICMSST;
    }

    public String getAliquotaICMSST() {
        return aliquotaICMSST;
    }

    public void setAliquotaICMSST(String aliquotaICMSST) {
        this.aliquotaICMSST = aliquotaICMSST;
    }

    public String getPercentualMargemValorAdicionadoICMSST() {
        return percentualMargemValorAdicionadoICMSST;
    }

    public void setPercentualMargemValorAdicionadoICMSST(String percentualMargemValorAdicionadoICMSST) {
        this.percentualMargemValorAdicionadoICMSST = percentualMargemValorAdicionadoICMSST;
    }

    public String getPercentualReducaoBaseCalculoICMSST() {
        return percentualReducaoBaseCalculoICMSST;
    }

    public void setPercentualReducaoBaseCalculoICMSST(String percentualReducaoBaseCalculoICMSST) {
        this.percentualReducaoBaseCalculoICMSST = percentualReducaoBaseCalculoICMSST;
    }

    public String getValorBaseCalculoICMSST() {
        return valorBaseCalculoICMSST;
    }

    public void setValorBaseCalculoICMSST(String valorBaseCalculoICMSST) {
        this.valorBaseCalculoICMSST = valorBaseCalculoICMSST;
    }

    public String getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(String valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public String getAliquotaCreditoSN() {
        return aliquotaCreditoSN;
    }

    public void setAliquotaCreditoSN(String aliquotaCreditoSN) {
        this.aliquotaCreditoSN = aliquotaCreditoSN;
    }

    public String getValorCreditoSN() {
        return valorCreditoSN;
    }

    public void setValorCreditoSN(String valorCreditoSN) {
        this.valorCreditoSN = valorCreditoSN;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    /**
     * Returns the CST as stored; it stays null when only CSOSN was set, and the same holds the
     * other way round.
     */
    public String getCST() {
        return CST;
    }

    public void setCST(String CST) {
        this.CST = CST;
    }

    public String getCSOSN() {
        return CSOSN;
    }

    /**
     * Stores the CSOSN without touching CST or isCST, so a caller switching code systems must
     * clear or update those separately.
     */
    public void setCSOSN(String CSOSN) {
        this.CSOSN = CSOSN;
    }
}
