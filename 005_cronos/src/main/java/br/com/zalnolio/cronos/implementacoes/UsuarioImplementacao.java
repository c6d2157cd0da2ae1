/*
 * Implements the Usuario hooks: lookup, creation, a deletion check and deactivation. The deletion
 * check loads the logged-in user from the request token, requires the "api/privilegiofuncionario"
 * privilege, refuses self-deletion and returns false when the target user has transactions.
 * desativacaoUsuario marks a user inactive and saves it. The remaining hooks do nothing or return
 * null.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.UsuarioInterface;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UsuarioImplementacao implements UsuarioInterface {

    @Autowired
    private DAOBase dao;

    @Autowired
    private UserService userService;

    @Autowired
    private TokenService tokenService;

    @Override
    public Usuario encontrarUsuario(Integer idUsuario, Integer idEmpresa) {
        // idEmpresa is ignored and the lookup is by id only.
        return dao.encontrar(idUsuario, Usuario.class);
    }

    @Override
    public Usuario criarUsuario(Integer idEmpresa) {
        return new Usuario();
    }

    @Override
    public void verificarExcluirUsuario(Integer idUsuario, Integer idEmpresa) {
    }

    @Override
    public void usuarioExcluido(Usuario u, Integer idEmpresa) {
    }

    @Override
    public String getPrefixoUsuario(Integer idUsuario, HttpServletRequest request) {
        return null;
    }

    @Override
    public boolean verificarPossibilidadeExclusaoUsuario(Usuario usuario, HttpServletRequest request) {
        Usuario usuarioLogado = null;
        try {
            // The user id comes from the request token and is parsed as an integer. An expired
            // token, an encoding failure or a non-numeric id (NumberFormatException is an
            // IllegalArgumentException) becomes a PreCondicaoException.
            usuarioLogado = dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException e) {
            throw new PreCondicaoException("Erro ao recuperar usuário.", e);
        }
        if (!userService.verificarPrivilegio(usuarioLogado.getPessoaidPessoa(), "api/privilegiofuncionario", request)) {
            throw new PreCondicaoException("Você não tem o privilégio para isso.");
        }
        // Self-deletion is detected by comparing person ids, not user ids.
        if (Objects.equals(usuarioLogado.getPessoaidPessoa(), usuario.getPessoaidPessoa())) {
            throw new PreCondicaoException("Você não pode excluir o seu próprio usuário.");
        }
        // A user with linked transactions cannot be deleted, so false is returned rather than an
        // exception being thrown.
        if (!usuario.getTransacaoList().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void desativacaoUsuario(Usuario usuario, HttpServletRequest request) {
        // Both the active flag and the type "Inativo" are set before the user is persisted with
        // dao.atualizar.
        usuario.setAtivo(false);
        usuario.setTipo("Inativo");
        dao.atualizar(usuario);
    }
}
