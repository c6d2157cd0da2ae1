/*
 * Holds financial settings: a bank name and a system name, both null until set, and two flags that
 * default to false; it has only accessors and no logic.
 */
package br.com.zalnolio.cronos.dto;

public class FinanceiroConfigDTO {
    
    /**
     * Both names start null, and the setters store null or empty values without checks.
     */
    private String nomeBanco;
    
    private String nomeSistema;
    
    /**
     * Primitive booleans, so these getters never return null and an unset flag reads as false.
     */
    private boolean separarPrivilegioExcluirReceitaDespesa = false;
    
    private boolean executarRotinaPagamentoSeisManha = false;
      

    public boolean isExecutarRotinaPagamentoSeisManha() {
        return executarRotinaPagamentoSeisManha;
    }

    public void setExecutarRotinaPagamentoSeisManha(boolean executarRotinaPagamentoSeisManha) {
        this.executarRotinaPagamentoSeisManha = executarRotinaPagamentoSeisManha;
    }
      
    
    public boolean isSepararPrivilegioExcluirReceitaDespesa() {
        return separarPrivilegioExcluirReceitaDespesa;
    }

    public void setSepararPrivilegioExcluirReceitaDespesa(boolean separarPrivilegioExcluirReceitaDespesa) {
        this.separarPrivilegioExcluirReceitaDespesa = separarPrivilegioExcluirReceitaDespesa;
    }
    
    public String getNomeSistema() {
        return nomeSistema;
    }

    public void setNomeSistema(String nomeSistema) {
        this.nomeSistema = nomeSistema;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }
    
}
