/*
 * Exposes user account endpoints under two base paths, api/usuario and api/usuariofuncionario,
 * which map to the same handlers. Password, alert, profile, read and update requests go straight
 * to UserService with the raw body and the request, and the service works out the caller from
 * them. Deletion is handled here instead: it resolves the caller through TokenService and DAOBase,
 * refuses self-deletion, unlinks the user from its Funcionario's Pessoa and then deletes it, all
 * inside one transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.UsuarioDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest do controller
 */
@RestController
@RequestMapping({"api/usuario", "api/usuariofuncionario"})
public class UsuarioWSController {

    @Autowired
    private UserService userService;
    @Autowired
    private DAOBase dao;
    // Reads the caller's user id from the request's token; in this class only the delete handler
    // uses it.
    @Autowired
    private TokenService tokenService;
    @Autowired
    private PessoaService pessoaService;

    /**
     * Efetua a atualização da própria senha do usuário
     *
     * @param resposta Resposta HTTP
     * @param request Requisição
     */
    @RequestMapping(value = "alterarpropriasenha", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarPropriaSenha(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The service receives the raw JSON body and the request, and works out from them which
        // user to change.
        return this.userService.atualizarPropriaSenha(body, request);
    }

    @RequestMapping(value = "alteraralertas", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarAlertas(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return this.userService.atualizarAlertas(body, request);
    }

    /**
     * Recupera os dados do usuário para o perfil
     *
     * @param resposta Resposta HTTP
     * @param request Requisição
     */
    @RequestMapping(method = RequestMethod.GET, value = "informacoesperfil")
    public Map detalhesPerfil(HttpServletResponse resposta, HttpServletRequest request) {
        return this.userService.detalhesPerfil(request);
    }

    /**
     * Recupera os detalhes do usuário
     *
     * @param id ID do usuário
     * @param resposta Resposta HTTP
     * @param request Requisição
     * @return Mapa
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public UsuarioDTO detalhesUsuario(
            @PathVariable Integer id,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) {
        UsuarioDTO dto = this.userService.detailUser(id, request);
        // acessoSistema is copied from the ativo flag on every read, so the two fields in the
        // response always match.
        dto.setAcessoSistema(dto.isAtivo());
        return dto;
    }

    /**
     * Atualiza o usuário
     *
     * @param id ID do usuário
     * @param body Corpo da requisição
     * @param resposta Resposta HTTP
     * @param request Requisição
     * @return Mapa
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarUsuario(
            @PathVariable Integer id,
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) {
        // The path id is not passed on; the service receives only the body and the request.
        return userService.updateUser(body, request);
    }

    /**
     * Deleta o usuário
     *
     * @param id ID do usuário
     * @param resposta Resposta HTTP
     * @param request Requisição
     * @return Mapa
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarUsuario(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idUsuario = null;
        // A non-numeric id in the token raises NumberFormatException, a subclass of
        // IllegalArgumentException, so it is reported as the same PreCondicaoException as an
        // expired token.
        try {
            Usuario u = (Usuario) this.dao.encontrar(Integer.parseInt(this.tokenService.getIdUsuario(request)), Usuario.class);
            idUsuario = u.getPessoaidPessoa();
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException e) {
            throw new PreCondicaoException("Erro ao recuperar usuário.", e);
        }
        // The path id is compared with the pessoa id of the caller's own user record;
        // Objects.equals keeps this from throwing if either value is null.
        if (Objects.equals(id, idUsuario)) {
            throw new PreCondicaoException("Você não pode excluir o seu próprio usuário.");
        }
        Usuario u = (Usuario) this.dao.encontrar(id, Usuario.class);
        // The target's Funcionario is looked up with the user's pessoa id as its key.
        Funcionario f = (Funcionario) this.dao.encontrar(u.getPessoaidPessoa(), Funcionario.class);
        // The Pessoa's reference to the user is cleared and saved before the user row is removed,
        // so the Funcionario is not left pointing at a deleted user.
        f.getPessoa().setUsuario(null);
        this.dao.atualizar(f);
        this.dao.excluir(u);
        Map map = new HashMap<>();
        map.put("message", "Usuário excluído com sucesso.");
        return map;
    }

}
