/*
 * Computes a SHA-256 digest of the given text with a fixed salt appended, and returns it as
 * uppercase hexadecimal; its only failure paths are wrapped as unchecked exceptions.
 */
package br.com.zalnolio.cronos.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    
    public static String getHash(String password){
        String salt = "SALT_PLACEHOLDER";

        MessageDigest algorithm;
        
        try {
            algorithm = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Erro ao criar o algoritimo de HASH.", ex);
        }

        
        byte messageDigest[];
        try {
            // The salt is appended after the input, and UTF-8 encoding makes the same input text
            // give the same bytes and hash on any platform.
            messageDigest = algorithm.digest( (password + salt).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Erro ao criar o algoritimo de HASH.", ex);
        }
        
        StringBuilder hexString = new StringBuilder();
        for (byte b : messageDigest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which prints as "FF".
            // The 32 digest bytes always give 64 characters.
            hexString.append(String.format("%02X", 0xFF & b));
        }
        String senha = hexString.toString();
        
        return senha;
    }
}
