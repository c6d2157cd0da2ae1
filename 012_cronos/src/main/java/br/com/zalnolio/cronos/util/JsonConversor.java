/*
 * Fills a Java object from JSON text by reflection, using the target class's public setters as the
 * list of fields to read. converterObjeto collects the setters, parses the JSON and, when no
 * object is passed, creates one through a public no-arg constructor. For each setter it then
 * derives a JSON key, checks that the key holds a value, and converts that value according to the
 * setter's parameter type. Numeric fields fall back from plain JSON numbers to pt-BR formatted
 * text via NumeroUtil and Verificar, and Date fields are parsed by the injected DataService
 * through a fixed series of patterns.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.service.DataService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed so that dataService is injected. The conversion itself uses only its parameters
 * and that service.
 */
@Service
public class JsonConversor {

    private Class classe = null;
    
    /**
     * Used only for Date setters; each attempt calls converterStringDate with one pattern.
     */
    @Autowired
    DataService dataService;

    /**
     * Passing null as the target makes the main method create a fresh instance of classe.
     */
    public <Pojo>Pojo converterObjeto(String stringJson, Class classe){
        return converterObjeto(stringJson, null, classe);
    }
    
    /**
     * Tem que se preocupar com null quando tiver em numeros, datas e vazio em strings.
     * @param classe tipo dos dados
     */
    public <Pojo>Pojo converterObjeto(String stringJson, Pojo objeto, Class classe) {
        try {
            // Candidate fields are public, void, one-argument setX methods. Names containing
            // "Class" (case-sensitive) are excluded, so a setter such as setClasse is never filled
            // from JSON.
            List<Method> setters = new ArrayList();
            for (Method method : classe.getMethods()) {
                if (isSetter(method)) {
                    if(!method.getName().contains("Class"))
                        setters.add(method);
                }
            }

            JSONObject jsonRoot = new JSONObject(stringJson);
            // When no target is given, the class must offer a public no-arg constructor to create
            // one.
            if (Objects.equals(objeto, null)) {
                for (Constructor constructor : classe.getConstructors()) {
                    if (constructor.getParameterCount() == 0) {
                        objeto = (Pojo)constructor.newInstance();
                    }
                }
            }
            for (Method method : setters) {
                // Only the "set" prefix is removed; "setX" maps to key "x".
                String nomeSetter = method.getName().substring(3);
                String primeiraLetra = nomeSetter.charAt(0) + "";
                nomeSetter = nomeSetter.substring(1);
                primeiraLetra = primeiraLetra.toLowerCase();
                nomeSetter = primeiraLetra + nomeSetter;
                // The conversion is chosen by the setter's single parameter type. Types not
                // matched below, such as Boolean or nested objects, are skipped and keep their
                // current value.
                Class classeSetter = method.getParameterTypes()[0];
                // isNull is true both for a missing key and for an explicit JSON null, so neither
                // touches the object.
                if (!jsonRoot.isNull(nomeSetter)) {

                    if (classeSetter.equals(String.class)) {
                        
                        // Blank text, including text of spaces only, is stored as null rather than
                        // as an empty string. The null is passed through a typed variable so
                        // invoke receives it as one argument and not as a null argument array.
                        if(jsonRoot.getString(nomeSetter).trim().equals("")){
                            Object o = null;
                            method.invoke(objeto, o);
                            continue;
                        }
                        method.invoke(objeto, jsonRoot.getString(nomeSetter));
                    } else if (classeSetter.equals(int.class) || classeSetter.equals(Integer.class)) {
                        try{
                            // getInt handles JSON numbers. When it throws, the value is read as
                            // pt-BR formatted text, so "1.234,5" becomes "1234.5" and is narrowed
                            // to 1234. Text that is "" or "null" makes verificarVazio throw, and
                            // the field is left as it was.
                            method.invoke(objeto, jsonRoot.getInt(nomeSetter));
                        }catch(JSONException e){
                            try {
                                BigDecimal value = new BigDecimal(
                                        NumeroUtil.converterTextoFormatadoEmNumero(
                                                Verificar.verificarVazio(jsonRoot.getString(nomeSetter))));
                                method.invoke(objeto, value.intValue());
                            } catch (CamposNaoPreenchidosException ex) {
                                // campo vazio: mantém o valor atual
                            }
                        }
                        
                    } else if (classeSetter.equals(long.class) || classeSetter.equals(Long.class)) {
                        try{
                        // Same fallback as for int, ending in longValue, so fractional text is
                        // truncated toward zero.
                        method.invoke(objeto, jsonRoot.getLong(nomeSetter));
                        }catch (JSONException e){
                            try{
                                BigDecimal value = new BigDecimal(
                                                    NumeroUtil.converterTextoFormatadoEmNumero(
                                                            Verificar.verificarVazio(jsonRoot.getString(nomeSetter))));
                                method.invoke(objeto, value.longValue());
                            }catch(CamposNaoPreenchidosException ex){
                                // campo vazio: mantém o valor atual
                            }
                        }
                        
                    } else if (classeSetter.equals(double.class) || classeSetter.equals(Double.class)) {
                        try{
                            // Same fallback again, but the normalized text is parsed straight to
                            // double, so "2,5" becomes 2.5.
                            method.invoke(objeto, jsonRoot.getDouble(nomeSetter));
                        }catch(JSONException e){
                            try {
                                method.invoke(objeto, Double.parseDouble(NumeroUtil
                                            .converterTextoFormatadoEmNumero(
                                                    Verificar.verificarVazio(jsonRoot.getString(nomeSetter)))));
                            } catch (CamposNaoPreenchidosException ex) {
                                // campo vazio: mantém o valor atual
                            }
                        }
                    } else if (classeSetter.equals(float.class) || classeSetter.equals(Float.class)) {
                        try {
                            // An empty string sets null; a primitive float setter keeps its
                            // current value. Text is parsed directly first, then as a JSON double,
                            // then as formatted text.
                            if (classeSetter.equals(float.class) && "".equals(jsonRoot.getString(nomeSetter))) {
                                continue;
                            }
                            method.invoke(objeto, "".equals(jsonRoot.getString(nomeSetter))?null: Float.parseFloat(jsonRoot.getString(nomeSetter)));
                        } catch (JSONException | NumberFormatException e) {
                            try {
                                // Parsing the double's text with Float.parseFloat rounds it to the
                                // nearest float.
                                method.invoke(objeto,Float.parseFloat(jsonRoot.getDouble(nomeSetter)+""));
                            } catch (JSONException ex) {
                                try {
                                    method.invoke(objeto, Float.parseFloat(NumeroUtil
                                            .converterTextoFormatadoEmNumero(
                                                    Verificar.verificarVazio(jsonRoot.getString(nomeSetter)))));
                                } catch (CamposNaoPreenchidosException exx) {
                                    // campo vazio: mantém o valor atual
                                }
                            }
                        }
                    } else if (classeSetter.equals(boolean.class)) {
                        // Only primitive boolean is handled. A value getBoolean cannot read throws
                        // JSONException, which is wrapped below.
                        method.invoke(objeto, jsonRoot.getBoolean(nomeSetter));
                    } else if (classeSetter.equals(BigDecimal.class)) {
                        // toString turns the raw value into text, so JSON numbers and formatted
                        // strings take the same conversion path.
                        String valor = jsonRoot.get(nomeSetter).toString();
                        try {
                            method.invoke(objeto, new BigDecimal(NumeroUtil
                                    .converterTextoFormatadoEmNumero(
                                            Verificar.verificarVazio(valor))));
                        } catch (CamposNaoPreenchidosException e) {
                            // campo vazio: mantém o valor atual
                        }
                    } else if (classeSetter.equals(Date.class)) {
                        String date = jsonRoot.getString(nomeSetter);
                        // An empty date string leaves the field unchanged.
                        if (!date.equals("")) {
                            // tenta os formatos aceitos em sequência enquanto a data não for reconhecida
                            try {
                                // Order tried: dd/MM/yyyy HH:mm:ss, dd/MM/yyyy, HH:mm:ss, HH:mm,
                                // and finally dd/MM/yyyy HH:mm. A failure of the last one is not
                                // caught here and ends the conversion.
                                method.invoke(objeto, dataService.converterStringDate(date, "dd/MM/yyyy HH:mm:ss"));
                            } catch (IllegalArgumentException e) {
                                // Only failures that isDateError recognizes move on to the next
                                // pattern. Any other IllegalArgumentException is rewrapped and
                                // aborts the whole conversion.
                                if (isDateError(e)) {
                                    try {
                                        method.invoke(objeto, dataService.converterStringDate(date, "dd/MM/yyyy"));
                                    } catch (IllegalArgumentException e1) {
                                        if (isDateError(e1)) {
                                            try {
                                                method.invoke(objeto, dataService.converterStringDate(date, "HH:mm:ss"));
                                            } catch (IllegalArgumentException e2) {
                                                if (isDateError(e2)) {
                                                    try {
                                                        method.invoke(objeto, dataService.converterStringDate(date, "HH:mm"));
                                                    } catch (IllegalArgumentException e3) {
                                                        if (isDateError(e3)) {
                                                            method.invoke(objeto, dataService.converterStringDate(date, "dd/MM/yyyy HH:mm"));
                                                        } else {
                                                            throw new IllegalArgumentException(e3);
                                                        }
                                                    }
                                                } else {
                                                    throw new IllegalArgumentException(e2);
                                                }
                                            }
                                        } else {
                                            throw new IllegalArgumentException(e1);
                                        }
                                    }
                                } else {
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        }
                    }
                }
            }
            // The same instance is returned whether it was passed in or created here.
            return objeto;

        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | SecurityException | InvocationTargetException | JSONException e) {
            // NumberFormatException extends IllegalArgumentException, so bad numeric text also
            // ends here, wrapped with the JSON or reflection failures.
            throw new RuntimeException("Erro ao converter json em objeto.", e);
        }
    }

    /**
     * Tells a text that did not match the pattern apart from other failures by the message text
     * alone.
     */
    private boolean isDateError(Throwable e) {
        return e.getMessage().contains("Unparseable date");
    }

    private boolean isGetter(Method method) {
        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }
        if (method.getParameterTypes().length != 0) {
            return false;
        }
        if (method.getName().matches("^get[A-Z].*") && !method.getReturnType().equals(void.class)) {
            return true;
        }
        if (method.getName().matches("^is[A-Z].*") && method.getReturnType().equals(boolean.class)) {
            return true;
        }
        return false;
    }

    /**
     * setNome qualifies; setup does not (no uppercase after "set"), nor does a fluent setter that
     * returns this.
     */
    private boolean isSetter(Method method) {
        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }
        if (!method.getReturnType().equals(void.class)) {
            return false;
        }
        if (method.getParameterTypes().length != 1) {
            return false;
        }
        return method.getName().matches("^set[A-Z].*");
    }

    public Class getClasse() {
        return classe;
    }

    public void setClasse(Class classe) {
        this.classe = classe;
    }

}
