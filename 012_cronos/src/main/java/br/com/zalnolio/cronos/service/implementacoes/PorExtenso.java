/*
 * Spells a non-negative amount by splitting its whole part into groups of three digits, spelling
 * each group below 1000 with centena and following it with its scale word. toMonetario rounds to
 * cents first and runs the same routine twice, once for reais and once for centavos, choosing
 * singular or plural endings.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a number out in Portuguese words: toString gives the whole part ("dois mil e vinte e
 * cinco"), toMonetario the amount in reais and centavos, rounded to the cent.
 */
public class PorExtenso {

    private static final String[] UNIDADES = {"zero", "um", "dois", "três", "quatro", "cinco", "seis", "sete",
        "oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito",
        "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
        "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
        "seiscentos", "setecentos", "oitocentos", "novecentos"};
    /**
     * Indexed by power of 1000, with the singular first and the plural second. Amounts from 10^15
     * up reach an index past this table and throw.
     */
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"},
        {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    private final BigDecimal numero;

    public PorExtenso(BigDecimal numero) {
        this.numero = numero.abs();
    }

    public String toMonetario() {
        BigDecimal valor = numero.setScale(2, RoundingMode.HALF_UP);
        BigInteger reais = valor.toBigInteger();
        // 12.345 rounds to 12.35, so the remainder 0.35 moved two places gives 35 centavos.
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder texto = new StringBuilder();
        // A zero amount still prints "zero reais", while 0.50 prints only "cinquenta centavos".
        if (reais.signum() > 0 || centavos == 0) {
            texto.append(escrever(reais));
            if (reais.equals(BigInteger.ONE)) {
                texto.append(" real");
            } else if (reais.signum() > 0 && reais.mod(BigInteger.valueOf(1000000)).signum() == 0) {
                texto.append(" de reais");
            } else {
                texto.append(" reais");
            }
        }
        if (centavos > 0) {
            if (texto.length() > 0) {
                texto.append(" e ");
            }
            texto.append(escrever(BigInteger.valueOf(centavos))).append(centavos == 1 ? " centavo" : " centavos");
        }
        return texto.toString();
    }

    @Override
    public String toString() {
        return escrever(numero.toBigInteger());
    }

    private String escrever(BigInteger valor) {
        if (valor.signum() == 0) {
            return "zero";
        }
        List<Integer> grupos = new ArrayList<>();
        BigInteger mil = BigInteger.valueOf(1000);
        // Groups are stored lowest first, so the list index is the scale: 2025 gives [25, 2].
        for (; valor.signum() > 0; valor = valor.divide(mil)) {
            grupos.add(valor.mod(mil).intValue());
        }
        StringBuilder texto = new StringBuilder();
        for (int escala = grupos.size() - 1; escala >= 0; escala--) {
            int grupo = grupos.get(escala);
            if (grupo == 0) {
                continue;
            }
            if (texto.length() > 0) {
                // "mil e quinhentos", "mil e vinte", but "mil duzentos e trinta"
                texto.append(grupo < 100 || grupo % 100 == 0 ? " e " : " ");
            }
            // A lone thousand is "mil", never "um mil", while one million still reads "um milhão".
            if (escala == 1 && grupo == 1) {
                texto.append("mil");
            } else {
                texto.append(centena(grupo));
                if (escala > 0) {
                    texto.append(" ").append(ESCALAS[escala][grupo == 1 ? 0 : 1]);
                }
            }
        }
        return texto.toString();
    }

    private String centena(int n) {
        // Only exactly 100 is "cem"; 101 reads "cento e um" from the table.
        if (n == 100) {
            return "cem";
        }
        String texto = CENTENAS[n / 100];
        int resto = n % 100;
        if (resto == 0) {
            return texto;
        }
        // Below 20 the word comes straight from UNIDADES; otherwise tens and units are joined, so
        // 45 gives "quarenta e cinco".
        String dezena = resto < 20 ? UNIDADES[resto]
                : DEZENAS[resto / 10] + (resto % 10 == 0 ? "" : " e " + UNIDADES[resto % 10]);
        return texto.isEmpty() ? dezena : texto + " e " + dezena;
    }
}
