/*
 * Declares the login contract: checking a user's license, checking a login body against the stored
 * user, and building the info and login response maps.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Usuario;

import java.util.Map;

/**
 * Inteface para o login do Usuario
 */
public interface LoginUsuarioInterface {
    Map verificarLicenca(Usuario usuario);

    void verificacaoBodyLogin(String body, Usuario UsuarioBanco);

    Map retornarBodyInfo(Usuario usuario);

    Map retornarRespostaLogin(Map resposta, Usuario usuario);
}
