/*
 * Computes a SHA-256 digest of a password followed by a salt and returns it as uppercase
 * hexadecimal text. As a stateless Spring service, it builds its own MessageDigest on every call,
 * so concurrent callers share nothing.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.stereotype.Service;

@Service
public class HashService {

    /**
     * Gera o hash SHA-256 da senha concatenada ao salt, em hexadecimal maiúsculo.
     *
     * @param password String
     * @param salt String
     * @return String senha codificada
     */
    public String gerarHash(String password, String salt) {
        MessageDigest algorithm;

        try {
            algorithm = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Erro ao criar o algoritimo de HASH.", ex);
        }

        byte[] messageDigest;

        try {
            // Password and salt are joined before hashing and encoded as UTF-8, so non-ASCII
            // characters give the same bytes on any platform.
            messageDigest = algorithm.digest((password + salt).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Erro ao criar o algoritimo de HASH.", ex);
        }

        StringBuilder hexString = new StringBuilder();

        for (byte b : messageDigest) {
            // Masking with 0xFF turns the signed byte into 0–255, so byte -1 prints as FF instead
            // of a negative number; 32 digest bytes give a 64-character string.
            hexString.append(String.format("%02X", 0xFF & b));
        }

        String senha = hexString.toString();

        return senha;

    }

}
