/*
 * Static text helpers for display and input cleanup: building address, city, phone and name
 * labels, stripping punctuation masks from document numbers, rendering hhmm times and minute
 * durations, removing accents, left padding, spelling numbers out through PorExtenso and
 * capitalizing words. The methods keep no state and are independent of each other, except that
 * formatarHoraMilitar relies on completarEsquerda and the two spelled-out methods share
 * porExtenso.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.service.implementacoes.PorExtenso;

import java.math.BigDecimal;
import java.text.Normalizer;

public class Formatar {

    /**
     * Nothing is added unless rua is non-null and non-empty, so a missing street yields an empty
     * string even when the other parts are given. Each later part is appended only when it is
     * non-null and non-empty. Example: rua "Rua A", numero "10", bairro "Centro" and the rest null
     * give "Rua A, 10, Bairro Centro.".
     */
    public static String formatarEndereco(String rua, String numero, String bairro, String complemento, String cep) {
        StringBuilder endereco = new StringBuilder("");

        if (rua != null) {
            if (!rua.equals("")) {
                endereco = new StringBuilder(rua);

                if (numero != null) {
                    if (!numero.equals("")) {
                        endereco.append(", ").append(numero);
                    }
                }

                if (bairro != null) {
                    if (!bairro.equals("")) {
                        endereco.append(", Bairro ").append(bairro).append(".");
                    }
                }

                if (complemento != null) {
                    if (!complemento.equals("")) {
                        endereco.append(complemento).append(".");
                    }
                }

                if (cep != null) {
                    if (!cep.equals("")) {
                        endereco.append(" ").append(cep).append(".");
                    }
                }
            }
        }
        return endereco.toString();
    }

    /**
     * Returns null, not an empty string, when cidade is null or empty. estado is appended only
     * when present, so "Campinas" and "SP" give "Campinas - SP".
     */
    public static String formatarCidadeEstado(String cidade, String estado) {
        String cidadeFormatada = null;

        if (cidade != null) {
            if (!cidade.equals("")) {
                cidadeFormatada = cidade;
                if (estado != null) {
                    if (!estado.equals("")) {
                        cidadeFormatada += " - " + estado;
                    }
                }
            }
        }
        return cidadeFormatada;
    }

    /**
     * An 8-digit number is split 4+4 and a 9-digit one 5+4, so "912345678" becomes "91234-5678",
     * and with ddd "11" the result is "(11) 91234-5678". A null telefone gives null whatever ddd
     * is.
     */
    public static String formatarTelefone(String ddd, String telefone) {
        String telefoneFormatado = null;

        if (telefone != null) {
            if (telefone.length() == 8) {
                telefoneFormatado = telefone.substring(0, 4) + "-" + telefone.substring(4, telefone.length());
            } else if (telefone.length() == 9) {
                telefoneFormatado = telefone.substring(0, 5) + "-" + telefone.substring(5, telefone.length());
            }

            if (ddd != null) {
                telefoneFormatado = "(" + ddd + ") " + telefoneFormatado;
            }
        }
        return telefoneFormatado;
    }

    public static String formatarNomeInativo(String nome, int id) {
        return nome + " - INATIVO - ID: " + id;
    }

    /**
     * Lets callers concatenate or compare optional text without null checks. Non-null input,
     * including blank text, is returned as is.
     */
    public static String transformarNullEmVazio(String nome) {
        if (nome == null) {
            return "";
        }
        return nome;
    }

    /**
     * Removes only the separators of the masked form, so "123.456.789-09" becomes "12345678909".
     * Other characters pass through, and a null argument throws NullPointerException.
     */
    public static String removerMascaraCPF(String cpf) {
        return cpf.replace(".", "").replace("-", "");
    }

    /**
     * Also drops the slash of the masked form, so "12.345.678/0001-90" becomes "12345678000190".
     */
    public static String removerMascaraCNPJ(String cnpj) {
        return cnpj.replace(".", "").replace("/", "").replace("-", "");
    }

    /**
     * Uses the same separator set as CNPJ: dots, slashes and hyphens are removed.
     */
    public static String removerMascaraIE(String ie) {
        return ie.replace(".", "").replace("/", "").replace("-", "");
    }

    /**
     * For example, "01310-100" becomes "01310100".
     */
    public static String removerMascaraCEP(String cep) {
        return cep.replace(".", "").replace("-", "");
    }

    /**
     * The code is prefixed only when it is non-null: code "7" and nome "Caixa" give "7 - Caixa",
     * and a null code returns nome unchanged.
     */
    public static String formatarNomeCodigo(String nome, String codigo) {
        if (codigo == null) {
            return nome;
        }
        return codigo + " - " + nome;
    }

    /**
     * Turns an hhmm integer into "hh:mm", e.g. 930 becomes "09:30" and 1415 becomes "14:15".
     * Values under 100 are padded with zeros, e.g. 0 becomes "00:00" and 30 becomes "00:30".
     */
    public static String formatarHoraMilitar(int horaMilitar) {
        // Padding to four digits first means the last two characters are always the minutes and
        // the rest the hour, so 930 is handled as "0930" before the colon goes in.
        String horaMilitarString = completarEsquerda(String.valueOf(horaMilitar), '0', 4);
        StringBuilder stringBuilder = new StringBuilder("");

        if (horaMilitarString.length() == 3) {
            stringBuilder.append('0');
        }
        stringBuilder.append(horaMilitarString.substring(0, horaMilitarString.length() - 2));
        stringBuilder.append(":");
        stringBuilder.append(horaMilitarString.substring(horaMilitarString.length() - 2, horaMilitarString.length()));

        return stringBuilder.toString();
    }

    /**
     * Exactly 30 has its own short form. Otherwise whole hours and the leftover minutes are shown,
     * with "hora" only for one hour. Examples: 60 gives "1 hora", and 150 gives 2 hours with 30
     * left, so "2 horas e 30 min.".
     */
    public static String formatarMinuto(int minuto) {
        if (minuto == 30) {
            return "30 min.";
        }

        int horas = minuto / 60;
        int minRest = minuto - horas * 60;
        String nomeHora = "horas";
        if (horas == 1) {
            nomeHora = "hora";
        }

        switch (minRest) {
            case 0:
                return horas + " " + nomeHora;
            default:
                return horas + " " + nomeHora + " e " + minRest + " min.";
        }
    }

    public static String removerCaracteresEspeciais(String str) {

        // The escaped characters are first turned into the digits they are paired with. Otherwise
        // the ASCII filter below would delete them outright instead of keeping a digit.
        str = str.replaceAll("\u2070", "0");
        str = str.replaceAll("\u00B9", "1");
        str = str.replaceAll("\u00B2", "2");
        str = str.replaceAll("\u00B3", "3");
        str = str.replaceAll("\u2074", "4");
        str = str.replaceAll("\u2075", "5");
        str = str.replaceAll("\u2076", "6");
        str = str.replaceAll("\u2077", "7");
        str = str.replaceAll("\u2078", "8");
        str = str.replaceAll("\u2079", "9");

        // NFD splits each accented letter into its base letter plus a separate combining mark, so
        // the next filter removes only the mark and "ação" becomes "acao". Any other non-ASCII
        // character is dropped entirely.
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll("[^\\p{ASCII}]", "");
        return str;
    }

    /**
     * Prepends c until the length reaches size. Text already at or above size is returned
     * unchanged, never truncated; for example ("7", '0', 3) gives "007".
     */
    public static String completarEsquerda(String value, char c, int size) {
        String result = value;
        while (result.length() < size) {
            result = c + result;
        }
        return result;
    }

    /**
     * A new PorExtenso is built for each call. dinheiro picks toMonetario over toString on it, and
     * numeroPorExtenso and dinheiroPorExtenso differ only in this flag.
     */
    private static String porExtenso(BigDecimal numero, boolean dinheiro) {
        PorExtenso valorExtenso = new PorExtenso(numero);
        if (dinheiro) {
            return valorExtenso.toMonetario();
        } else {
            return valorExtenso.toString();
        }
    }
    
    
    public static String numeroPorExtenso(BigDecimal numero) {
        return porExtenso(numero, false);
    }

    public static String dinheiroPorExtenso(BigDecimal numero) {
        return porExtenso(numero, true);
    }

    /**
     * Capitalizes the first letter of each whitespace-separated word. Empty words from consecutive
     * or leading spaces are skipped.
     */
    public static String primeiraLetraMaiuscula(String str) {
        // Tabs and newlines count as separators too, and words are rejoined with exactly one
        // space, so "  ana\tmaria" becomes "Ana Maria". Only the first letter of each word
        // changes; the rest keeps its case.
        String[] words = str.split("\\s");
        String capitalizeWord = "";
        for (String w : words) {
            if (w.isEmpty()) {
                continue;
            }
            String first = w.substring(0, 1);
            String afterfirst = w.substring(1);
            capitalizeWord += first.toUpperCase() + afterfirst + " ";
        }
        return capitalizeWord.trim();
    }
}
