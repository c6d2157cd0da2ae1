package br.com.zalnolio.cronos.util;

/**
 * Decrypts the NF-e service password when ConfigurationNotaFiscalDTO.senhaCriptografada is set.
 * The key for it is not part of this system, so encrypted passwords are refused; configure the
 * password in plain text (senhaCriptografada=false).
 */
public class CriptografiaUtil {

    public static String descriptografar(String texto) {
        // Throws on every call, whatever the argument, so no encrypted password is ever turned
        // into plain text here.
        throw new UnsupportedOperationException("A chave para descriptografar a senha da nota fiscal não está configurada. Use a senha sem criptografia.");
    }
}
