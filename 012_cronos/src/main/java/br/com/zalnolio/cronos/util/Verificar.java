/*
 * Checks that required values are filled and reads JSON fields without throwing. verificarVazio is
 * the shared check used by get and by JsonConversor.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;

import org.json.JSONException;
import org.json.JSONObject;

public class Verificar {

    /**
     * Rejects null, the empty string and the literal text "null" with
     * CamposNaoPreenchidosException. Text of spaces only, and any non-null non-string value,
     * passes and is returned unchanged.
     */
    public static <T> T verificarVazio(T nome) {
        if (nome == null) {
            throw new CamposNaoPreenchidosException();
        } else if (nome instanceof String) {
            if (((String) nome).equals("")) {
                throw new CamposNaoPreenchidosException();
            }else if (((String) nome).equals("null")) {
                throw new CamposNaoPreenchidosException();
            }
        }
        return nome;
    }
     /**
      * Same rules, with the given message on the exception.
      */
     public static <T> T verificarVazio(T nome,String mensagemErro) {
        if (nome == null) {
            throw new CamposNaoPreenchidosException(mensagemErro);
        } else if (nome instanceof String) {
            if (((String) nome).equals("")) {
                throw new CamposNaoPreenchidosException(mensagemErro);
            }else if (((String) nome).equals("null")) {
                throw new CamposNaoPreenchidosException(mensagemErro);
            }
        }
        return nome;
    }
     
     public static String get(JSONObject obj, String chave){
         return get(obj, chave, String.class);
     }
     /**
      * Returns null instead of throwing when the key is missing, has the wrong type or holds empty
      * text, and also for any class other than String, Integer, Boolean, Double and Long. Numeric
      * and boolean reads come back boxed, so for them only a JSONException leads to null.
      */
     public static <T> T get(JSONObject obj, String chave, Class<T> cla){
         try {
             if (cla == String.class){
                 return cla.cast(Verificar.verificarVazio(obj.getString(chave)));
             }
             else if (cla == Integer.class){
                return cla.cast(Verificar.verificarVazio(obj.getInt(chave)));
             }
             else if (cla == Boolean.class)
                 return cla.cast(Verificar.verificarVazio(obj.getBoolean(chave)));
             else if (cla == Double.class)
                 return cla.cast(Verificar.verificarVazio(obj.getDouble(chave)));
             else if (cla == Long.class)
                 return cla.cast(Verificar.verificarVazio(obj.getLong(chave)));
         } catch (JSONException | CamposNaoPreenchidosException ex) {
            return null;
         }
         return null;
     }
    
}
