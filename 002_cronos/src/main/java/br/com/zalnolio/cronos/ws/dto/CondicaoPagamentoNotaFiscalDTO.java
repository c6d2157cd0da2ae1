/*
 * Holds one payment line as plain strings and defines equality over every field except valor. A
 * list or hash collection therefore treats two lines with the same type, description, card brand,
 * acquirer and authorisation as one entry, whatever their amounts.
 */
package br.com.zalnolio.cronos.ws.dto;

import java.util.Objects;

/**
 * One payment condition of the note. Two conditions are equal when everything but the value matches,
 * so adding one already in a list sums the values instead (EmissaoNotaFiscalService.adicionarPagamentoNaLista).
 */
public class CondicaoPagamentoNotaFiscalDTO {

    private String tipoPagamento;
    private String valor;
    private String descricaoPagamento;
    private String bandeiraCartao;
    private String cnpjCredenciadoraCartao;
    private String numeroAutorizacaoCartao;

    /**
     * Uses instanceof, so the subclass CondicaoPagamentoEmissaoNotaFiscalDTO, which adds no
     * fields, can equal a plain instance. Null fields match each other through Objects.equals.
     * Example: tipo "A" with valor "10" and tipo "A" with valor "5", the rest null, are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CondicaoPagamentoNotaFiscalDTO)) {
            return false;
        }
        CondicaoPagamentoNotaFiscalDTO outra = (CondicaoPagamentoNotaFiscalDTO) obj;
        return Objects.equals(tipoPagamento, outra.tipoPagamento) && Objects.equals(descricaoPagamento, outra.descricaoPagamento)
                && Objects.equals(bandeiraCartao, outra.bandeiraCartao) && Objects.equals(cnpjCredenciadoraCartao, outra.cnpjCredenciadoraCartao)
                && Objects.equals(numeroAutorizacaoCartao, outra.numeroAutorizacaoCartao);
    }

    /**
     * Hashes the same five fields that equals compares, leaving valor out, so equal objects share
     * a hash. Changing any of those five while the object sits in a HashSet, or serves as a
     * HashMap key, leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tipoPagamento, descricaoPagamento, bandeiraCartao, cnpjCredenciadoraCartao, numeroAutorizacaoCartao);
    }

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public String getValor() {
        return valor;
    }

    /**
     * Stored as given, with no parsing. Because valor takes no part in equals or hashCode, it can
     * change while the object is inside a hash collection without disturbing it.
     */
    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDescricaoPagamento() {
        return descricaoPagamento;
    }

    public void setDescricaoPagamento(String descricaoPagamento) {
        this.descricaoPagamento = descricaoPagamento;
    }

    public String getBandeiraCartao() {
        return bandeiraCartao;
    }

    public void setBandeiraCartao(String bandeiraCartao) {
        this.bandeiraCartao = bandeiraCartao;
    }

    public String getCnpjCredenciadoraCartao() {
        return cnpjCredenciadoraCartao;
    }

    public void setCnpjCredenciadoraCartao(String cnpjCredenciadoraCartao) {
        this.cnpjCredenciadoraCartao = cnpjCredenciadoraCartao;
    }

    public String getNumeroAutorizacaoCartao() {
        return numeroAutorizacaoCartao;
    }

    public void setNumeroAutorizacaoCartao(String numeroAutorizacaoCartao) {
        this.numeroAutorizacaoCartao = numeroAutorizacaoCartao;
    }
}
