/*
 * Declares user operations: finding a user by id within a company, creating one from an id,
 * checking and recording deletion, prefix lookup and deactivation. Several of these take the
 * servlet request.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Usuario;

import javax.servlet.http.HttpServletRequest;

/**
 * Classe de interface para trabalhar com o Usuario
 */
public interface UsuarioInterface {
    Usuario encontrarUsuario(Integer id, Integer idEmpresa);

    Usuario criarUsuario(Integer id);

    void verificarExcluirUsuario(Integer idEmpresaRequest, Integer idUsuarioRequest);

    void usuarioExcluido(Usuario usuario, Integer idUsuario);

    String getPrefixoUsuario(Integer id, HttpServletRequest request);

    /**
     * Gives a yes or no answer on whether the given user may be deleted.
     */
    boolean verificarPossibilidadeExclusaoUsuario(Usuario usuario, HttpServletRequest request);

    void desativacaoUsuario(Usuario usuario, HttpServletRequest request);
}
