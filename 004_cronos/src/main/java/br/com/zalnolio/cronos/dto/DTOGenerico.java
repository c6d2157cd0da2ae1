/*
 * Holds a general record (id, name, description, value as both Float and BigDecimal, type,
 * measure, weight and maximum discount) filled by one of five constructors, each setting a
 * different subset. The six- and eight-argument constructors go through setters, so a null Float
 * value becomes 0. The four- and five-argument ones assign fields directly and replace a null
 * description with "-".
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

public class DTOGenerico {
   

    private int id;
    
    private String nome;
    
    private String descricao;
    
    private Float valor;
    
    private String tipo;
    
    private String medida;
    
    private Float peso;
    
    private BigDecimal valorBigDecimal;
    
    private String descontoMaximo;
    
    /**
     * Sets only valorBigDecimal; id stays 0 and every other field stays null, including valor,
     * since setValor is not called.
     */
    public DTOGenerico(BigDecimal valorBigDecimal){
        this.valorBigDecimal = valorBigDecimal;
    }

    /**
     * The unit-of-sale argument is stored as descricao, and medida is left null.
     */
    public DTOGenerico(int id, String nome, String tipo, BigDecimal valorBigDecimal, Float valor, String unidadeMedidaVenda) {
        this.setId(id);
        this.setNome(nome);
        this.setValorBigDecimal(valorBigDecimal);
        this.setTipo(tipo);
        this.setValor(valor);
        this.setDescricao(unidadeMedidaVenda);
    }

    /**
     * medidaVenda + "" turns a BigDecimal such as 1.50 into "1.50" and a null into "null".
     * limiteDesconto.toString() throws a NullPointerException on null, so limiteDesconto must be
     * present.
     */
    public DTOGenerico(int id, String nome, String tipo, BigDecimal valorBigDecimal, Float valor, String unidadeMedidaVenda, BigDecimal medidaVenda, BigDecimal limiteDesconto) {
        this.setId(id);
        this.setNome(nome);
        this.setValorBigDecimal(valorBigDecimal);
        this.setMedida(medidaVenda + "");
        this.setTipo(tipo);
        this.setValor(valor);
        this.setDescricao(unidadeMedidaVenda);
        this.setDescontoMaximo(limiteDesconto.toString());
    }
    
    public DTOGenerico(int id, String nome,String descricao, float valor, String tipo){
        this.id = id;
        this.nome = nome;
        if (descricao != null) {
            this.descricao = descricao;
        } else {
            this.descricao = "-";
        }
        this.valor = valor;
        this.tipo = tipo;
    }
    
    /**
     * Same as the five-argument form but leaves tipo null; the primitive float means valor is
     * always set.
     */
    public DTOGenerico(int id, String nome,String descricao, float valor){
        this.id = id;
        this.nome = nome;
        if (descricao != null) {
            this.descricao = descricao;
        } else {
            this.descricao = "-";
        }
        this.valor = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Float getValor() {
        return valor;
    }

    /**
     * Maps null to 0, so after this call getValor cannot return null. The first constructor and
     * peso's own setter have no such default.
     */
    public void setValor(Float valor) {
        if (valor != null) {
            this.valor = valor;
        } else {
            this.valor = new Float(0);
        }        
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getValorBigDecimal() {
        return valorBigDecimal;
    }

    public void setValorBigDecimal(BigDecimal valorBigDecimal) {
        this.valorBigDecimal = valorBigDecimal;
    }

    public Float getPeso() {
        return peso;
    }

    public void setPeso(Float peso) {
        this.peso = peso;
    }

    public String getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(String descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public String getMedida() {
        return medida;
    }

    public void setMedida(String medida) {
        this.medida = medida;
    }
    
    
    
}
