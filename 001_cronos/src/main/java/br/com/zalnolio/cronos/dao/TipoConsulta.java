/*
 * Lists comparison kinds for query predicates; each constant carries its own name as the consulta
 * string.
 */
package br.com.zalnolio.cronos.dao;

public enum TipoConsulta {
    IGUAL("IGUAL"),DIFERENTE("DIFERENTE"), MAIOR("MAIOR"), MAIOR_IQUAL("MAIOR_IQUAL"), MENOR("MENOR"), MENOR_IQUAL("MENOR_IQUAL"); 
    
    public final String consulta;
    
    TipoConsulta(String IGUAL) {
        consulta = IGUAL;
    }
        
    /**
     * Linear scan comparing consulta, so getEnum("MAIOR") gives MAIOR; an unknown text or null
     * returns null instead of throwing as valueOf would.
     */
    public static TipoConsulta getEnum(String descricao){
        
        for (TipoConsulta value : TipoConsulta.values()) {
            if(value.consulta.equals(descricao)){
                return value;
            }
        }
        
        return null;
    }
}
