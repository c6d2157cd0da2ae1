package br.com.zalnolio.cronos.service.implementacoes;

import org.springframework.stereotype.Service;

/**
 * Checks the check digits of CPF and CNPJ numbers given without mask.
 */
@Service
public class ValidarService {

    /**
     * 11 digits, not all the same, and both check digits right.
     */
    public boolean validarCPF(String cpf) {
        // The all-same check is needed because such numbers pass the digit math. For 11111111111
        // the first sum is 54, remainder 10, digit 1, and the second sum is 65, remainder 10,
        // digit 1, so both digits match.
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.chars().distinct().count() == 1) {
            return false;
        }
        // The second digit is taken over the first 10 digits, so it includes the first check
        // digit. Its weights start one higher, at 11.
        return digitoVerificador(cpf, 9, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2}) == cpf.charAt(9) - '0'
                && digitoVerificador(cpf, 10, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2}) == cpf.charAt(10) - '0';
    }

    /**
     * 14 digits, not all the same, and both check digits right.
     */
    public boolean validarCNPJ(String cnpj) {
        if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.chars().distinct().count() == 1) {
            return false;
        }
        // The CNPJ weights run 5 to 2 and then start again at 9 down to 2. The second pass adds a
        // leading 6 and covers 13 digits.
        return digitoVerificador(cnpj, 12, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == cnpj.charAt(12) - '0'
                && digitoVerificador(cnpj, 13, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}) == cnpj.charAt(13) - '0';
    }

    /**
     * Modulo 11 digit of the first quantidade digits: 0 when the remainder is below 2, otherwise
     * 11 minus the remainder.
     */
    private int digitoVerificador(String numero, int quantidade, int[] pesos) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (numero.charAt(i) - '0') * pesos[i];
        }
        // Example: a sum of 54 leaves remainder 10, giving digit 1. A remainder of 0 or 1 gives
        // digit 0.
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
