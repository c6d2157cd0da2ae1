/*
 * Static helpers for nota fiscal data that check and normalise CFOP, NCM and municipality codes,
 * turn text into BigDecimal and format a Date as XML dateTime text. They also map an error
 * response from the nota fiscal service to an exception. Failed checks throw PreCondicaoException
 * or NotaFiscalException with a Portuguese message for the user, and the helpers share no state.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotaFiscalUtil {

    public static final String DESCRICAO_CATEGORIA_IMPORTADA = "Categoria Importada - ";

    private static final int PRE_CONDITION_FAILED = 412;
    private static final int NOT_FOUND = 404;

    /**
     * A null CFOP passes through unchanged; otherwise only the length is checked, so "5102" passes
     * and "510" throws with descricao naming the field.
     */
    public static String verificarCFOP(String cfop, String descricao) {
        if (cfop != null) {
            if (cfop.length() != 4) {
                throw new PreCondicaoException("O " + descricao + " deve ter 4 caracteres.");
            }
        }

        return cfop;
    }

    /**
     * Strips dots and commas, then requires what is left to parse as an int, so "8471.30.12"
     * returns "84713012".
     */
    public static String verificarNCM(String ncm) {
        try {
            Verificar.verificarVazio(ncm);
            ncm = ncm.replaceAll("\\.", "");
            ncm = ncm.replaceAll(",", "");
            try {
                Integer.parseInt(ncm);
            } catch (NumberFormatException e) {
                throw new PreCondicaoException("O NCM \"" + ncm + "\" digitado é inválido");
            }
        } catch (CamposNaoPreenchidosException e) {
            //Se for nulo ou vazio está tudo ok.
            ncm = "";
        }

        return ncm;
    }

    /**
     * For null or "" input, retornaNull picks null or zero; any other text goes to the BigDecimal
     * constructor, which throws NumberFormatException if it is not a number.
     */
    public static BigDecimal getBigDecimal(String valor, boolean retornaNull) {
        if (valor == null || Objects.equals(valor, "")) {
            return (retornaNull) ? null : BigDecimal.ZERO;
        }

        return new BigDecimal(valor);
    }

    /**
     * Uses the JVM default time zone; Integer.MIN_VALUE is DatatypeConstants.FIELD_UNDEFINED, so
     * toString prints date, time and offset with no fraction of a second.
     */
    public static String getDataNotaFiscal(Date dataASerFormatada) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(dataASerFormatada);
        XMLGregorianCalendar date2;
        try {
            date2 = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
            date2.setMillisecond(Integer.MIN_VALUE); //Tirar os milisegundos
            return date2.toString();
        } catch (DatatypeConfigurationException ex) {
            throw new UnsupportedOperationException("Erro ao Transformar a data");
        }
    }

    /**
     * Parsing runs first, so null or non-digit text fails with the "only numbers" message, while a
     * six-digit code fails the length check.
     */
    public static String validarCodigoMunicipio(String codigo, String causa) {
        try {
            Integer.parseInt(codigo);
        } catch (NumberFormatException e) {
            throw new NotaFiscalException("O código do município do " + causa + " só deve conter números.");
        }

        if (codigo.length() != 7) {
            throw new NotaFiscalException("O código do município do " + causa + " deve conter 7 caracteres.");
        }

        return codigo;
    }

    /**
     * Status 300 and below returns normally. 404 becomes ConnectionException, and 412 becomes
     * PreCondicaoException carrying the "message" field of the JSON body. Any other status becomes
     * RuntimeException with the code, plus that message when the body holds one.
     */
    public static void checkResponse(RespostaHTTP resposta) {
        if (resposta.getStatus() > 300) {
            switch (resposta.getStatus()) {
                case NOT_FOUND:
                    throw new ConnectionException("A aplicação está offline no servidor. Por favor, comunique o suporte.");
                case PRE_CONDITION_FAILED:
                    throw new PreCondicaoException(new JSONObject(resposta.getResponse()).getString("message"));
                default:
                    try {
                        String message = new JSONObject(resposta.getResponse()).getString("message");
                        throw new RuntimeException("Erro no serviço de nota fiscal. Código: " + resposta.getStatus() + ". Mensagem: " + message);
                    } catch (JSONException e) {
                        throw new RuntimeException("Erro no serviço de nota fiscal. Código: " + resposta.getStatus() + ".");
                    }
            }
        }
    }
}
