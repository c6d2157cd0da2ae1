/*
 * Holds one stocked product's identifier, name, unit, NCM code, ICMS situation code, quantity,
 * unit price, ICMS rate and a product type taken from EnumSped.TipoProduto, each reachable through
 * a plain getter and setter.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.util.EnumSped;
import java.math.BigDecimal;

/**
 * A stocked product for the SPED inventory.
 */
public class ProdutoSpedDTO {

    private String idItem;
    private String nome;
    private String unidadeMedida;
    private String ncm;
    private String cstICMS;
    /**
     * Quantity and unit price are stored apart and no total value is kept, so a stock value has to
     * be computed by multiplying them; for example, 3 units at 2.50 give 7.50.
     */
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal aliquotaICMS;
    /**
     * The enum type limits this field to EnumSped.TipoProduto constants or null, unlike the String
     * tipoProduto of purchased items.
     */
    private EnumSped.TipoProduto tipoProduto;

    public String getIdItem() {
        return idItem;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCstICMS() {
        return cstICMS;
    }

    public void setCstICMS(String cstICMS) {
        this.cstICMS = cstICMS;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public EnumSped.TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(EnumSped.TipoProduto tipoProduto) {
        this.tipoProduto = tipoProduto;
    }
}
