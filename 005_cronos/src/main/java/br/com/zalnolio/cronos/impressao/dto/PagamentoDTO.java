/*
 * Mutable bean shared by two shapes of payment data. A caller sets only the fields its shape
 * needs. The rest keep Java defaults: zero for the primitives ajuste, qntVezes and idVenda, and
 * null for tipo, the BigDecimal values and the list.
 */
package br.com.zalnolio.cronos.impressao.dto;

import br.com.zalnolio.cronos.dto.PagamentoVendaDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * Payment of a sale. The printed budget uses one per payment line (type, installments and
 * values); the sale detail (VendaDTO) uses one holding the sale's payment list.
 */
public class PagamentoDTO {

    private String tipo;
    private double ajuste;
    /**
     * Zero when unset, so a reader cannot tell an unset count from an explicit zero installments.
     */
    private int qntVezes;
    private BigDecimal parcela;
    /**
     * valorTotal, parcela and valorFinal are stored independently; nothing here computes one from
     * the others or from ajuste.
     */
    private BigDecimal valorTotal;
    private BigDecimal valorFinal;
    private int idVenda;
    /**
     * The setter keeps the caller's list object itself, so later changes to that list are seen
     * through the getter.
     */
    private List<PagamentoVendaDTO> pagamentoVendaList;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public double getAjuste() {
        return ajuste;
    }

    public void setAjuste(double ajuste) {
        this.ajuste = ajuste;
    }

    public int getQntVezes() {
        return qntVezes;
    }

    public void setQntVezes(int qntVezes) {
        this.qntVezes = qntVezes;
    }

    public BigDecimal getParcela() {
        return parcela;
    }

    public void setParcela(BigDecimal parcela) {
        this.parcela = parcela;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public int getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(int idVenda) {
        this.idVenda = idVenda;
    }

    public List<PagamentoVendaDTO> getPagamentoVendaList() {
        return pagamentoVendaList;
    }

    public void setPagamentoVendaList(List<PagamentoVendaDTO> pagamentoVendaList) {
        this.pagamentoVendaList = pagamentoVendaList;
    }
}
