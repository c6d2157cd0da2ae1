/*
 * Converts between numbers and Brazilian-formatted text. The formatting side builds a
 * DecimalFormat pattern from an optional literal prefix and suffix and a count of decimal places,
 * with pt-BR symbols so thousands are grouped with dots and decimals use a comma. The parsing side
 * strips currency and percent markers and turns those separators back into plain numeric text,
 * which JsonConversor relies on for numeric JSON fields written as formatted text. Integer and
 * fractional parts can also be split off while keeping the input's type.
 */
package br.com.zalnolio.cronos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumeroUtil {

    /**
     * Narrows to an int value, given back in the input type. Long values beyond the int range are
     * cut.
     */
    public static <T> T parteInteiraNumero(T numero){
        if(numero instanceof BigDecimal){
            BigDecimal b = (BigDecimal) numero;
            return (T)new BigDecimal(b.intValue());
        }else if(numero instanceof Integer){
            return (T)numero;
        }else if(numero instanceof Float){
            return (T)new Float(((Float)numero).intValue());
        }else if(numero instanceof Double){
            return (T)new Double(((Double)numero).intValue());
        }else if(numero instanceof Long){
            return (T)new Long(((Long)numero).intValue());
        }
        throw new IllegalArgumentException("Tipo não suportado.");
    }
    /**
     * Subtracts the int part from the value, so the sign follows the input: BigDecimal 12.75 gives
     * 0.75 and -12.75 gives -0.75, while an Integer always gives 0. For a Long the result is
     * whatever narrowing to int cut off, which is 0 inside the int range.
     */
    public static <T> T parteDecimalNumero( T numero){
        if(numero instanceof BigDecimal){
            BigDecimal b = (BigDecimal) numero;
            return (T)b.subtract(new BigDecimal(b.intValue()));
        }else if(numero instanceof Integer){
            return (T)new Integer(0);
        }else if(numero instanceof Float){
            Float f = (Float)numero;
            f = f-f.intValue();
            return (T)f;
        }else if(numero instanceof Double){
            Double d = (Double)numero;
            d = d-d.intValue();
            return (T)d;
        }else if(numero instanceof Long){
            Long l = (Long)numero;
            l = l-l.intValue();
            return (T)l;
        }        
        
        throw new IllegalArgumentException("Tipo não suportado.");
    }
    
    /**
     * Two decimals and no prefix, so 1234.5 gives "1.234,50".
     */
    public static <T> String converterNumeroEmTextoFormatado(T numero){
        return verificarEConverterTextoFormatado(numero, "", "", 2);
    }
    /**
     * For example, 1234.5 gives "R$ 1.234,50".
     */
    public static <T> String converterNumeroEmDinheiroFormatado(T numero) {
        return verificarEConverterTextoFormatado(numero, "R$ ", "",2);
    }

    public static <T> String converterNumeroEmTextoFormatado(T numero, Integer qtdCasaDecimal) {
        return verificarEConverterTextoFormatado(numero, "", "",qtdCasaDecimal);
    }
    
    public static <T> String converterNumeroEmTextoFormatado(T numero, Integer qtdCasaDecimal, String prefixo, String sufixo) {
        return verificarEConverterTextoFormatado(numero, prefixo, sufixo, qtdCasaDecimal);
    }

    private static <T> String verificarEConverterTextoFormatado(T numero, String prefixo, String sufixo, Integer casaDecimal) {

        // Prefix and suffix are quoted so DecimalFormat prints them literally instead of reading
        // characters such as % or # as pattern symbols.
        if (!prefixo.isEmpty()) {
            prefixo = "'" + prefixo + "'";
        }
        if (!sufixo.isEmpty()) {
            sufixo = "'" + sufixo + "'";
        }
        // The grouping marks give groups of three digits. Only the part from getQuantidadeZeros
        // sets the decimals, rounded half-even by DecimalFormat's default.
        DecimalFormat df = new DecimalFormat(prefixo + "##,###,###,##" + getQuantidadeZeros(casaDecimal) + sufixo, new DecimalFormatSymbols(new Locale("pt", "BR")));

        // Strings are read through BigDecimal so their exact decimal value is formatted. Text that
        // is not a plain number, including pt-BR formatted text, throws NumberFormatException.
        if (numero instanceof String) {
            return df.format(new BigDecimal((String) numero));
        } else {
            return df.format(numero);
        }
    }

    /**
     * Builds the integer-and-decimal tail of a pattern: 0 gives "0" and 3 gives "0.000".
     */
    private static String getQuantidadeZeros(Integer qtd) {

        if (qtd == 0) {
            return "0";
        } else {
            String formato = "0.";
            for (int i = 1; i <= qtd; i++) {
                formato += "0";
            }
            converterTextoFormatadoEmNumero(formato);
            
            return formato;
        }
    }
    
    /**
     * Returns the normalized text itself, not a number.
     */
    public static String converterTextoFormatadoEmNumero(String valor){
        return converterTextoFormatadoEmNumero(valor, String.class);
    }

    public static <T>T converterTextoFormatadoEmNumero(String valor, Class<T> classeRetorno) {

        boolean negativo = false;
        // Currency markers must be at the start, because a fixed count of characters is cut, and
        // only this exact spacing is recognized. The sign is restored after the separators are
        // handled: "-R$ 1.234,56" becomes "1.234,56" here and "-1234.56" below.
        if (valor.contains("-R$ ")) {
            valor = valor.substring(4, valor.length());
            negativo = true;
        }

        if (valor.contains("R$ ")) {
            valor = valor.substring(3, valor.length());
        }
        
        // Everything from " %" on is dropped, so "12,5 %" yields "12.5".
        if (valor.contains(" %")) {
            valor = valor.substring(0, valor.indexOf(" %"));
        }
        String numero;
        if (negativo) {
            // Input is expected in pt-BR form: dots are removed as thousands separators and the
            // comma becomes the decimal point.
            numero = "-"+valor.replace(".", "").replace(",", ".");
        }else{
            numero = valor.replace(".", "").replace(",", ".");
        }
        
        // The requested class picks the parser. Unsupported classes throw RuntimeException, and
        // unparsable text throws the parser's NumberFormatException.
        if(classeRetorno.equals(String.class)){
            return classeRetorno.cast(numero);
        }else if(classeRetorno.equals(BigDecimal.class)){
            return classeRetorno.cast(new BigDecimal(numero));
        }else if(classeRetorno.equals(Integer.class)){
            return classeRetorno.cast(Integer.parseInt(numero));
        }else if(classeRetorno.equals(Float.class)){
            return classeRetorno.cast(Float.parseFloat(numero));
        }else if(classeRetorno.equals(Double.class)){
            return classeRetorno.cast(Double.parseDouble(numero));
        }else if(classeRetorno.equals(Long.class)){
            return classeRetorno.cast(Long.parseLong(numero));
        }
        
        
        
        throw new RuntimeException("Classe "+classeRetorno.toString()+" não suportada.");
    }
   
   public static <T> String definirCasasDecimais(T numero, int casasDecimais){
        // US symbols and no grouping give a dot decimal with exactly the requested places, so
        // 3.14159 with 2 gives "3.14" and "1.5" with 2 gives "1.50".
        DecimalFormat df = new DecimalFormat(getQuantidadeZeros(casasDecimais), new DecimalFormatSymbols(Locale.US));
        if (numero instanceof String) {
            return df.format(new BigDecimal((String) numero));
        } else {
            return df.format(numero);
        }
   }
}
