/*
 * Handles profile, password and alert updates, user details and user removal, reachable under both
 * api/usuario and api/usuariofuncionario. The first five handlers delegate straight to
 * UserService, while removal runs here. It resolves the caller from the token, stamps the caller's
 * person record with the system date, refuses self-removal and lets optional UsuarioInterface
 * hooks check and follow the change. The target user is marked inactive and its row is kept.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.UsuarioDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaUsuarioInterface;
import br.com.zalnolio.cronos.interfaces.UsuarioInterface;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.DataService;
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

@RestController
@RequestMapping({"api/usuario", "api/usuariofuncionario"})
public class UsuarioWSController {

    @Autowired
    private UserService userService;

    @Autowired
    private DAOBase dao;

    @Autowired
    private TokenService tokenService;

    // Both optional interfaces stay null when no bean is defined, and every use below checks for
    // null first.
    @Autowired(required = false)
    private UsuarioInterface usuarioInterface;

    @Autowired(required = false)
    private EmpresaUsuarioInterface empresaUsuarioInterface;

    @Autowired
    private DataService dataService;

    @RequestMapping(value = "alterarpropriasenha", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarPropriaSenha(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return userService.atualizarPropriaSenha(body, request);
    }

    @RequestMapping(value = "alteraralertas", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarAlertas(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return userService.atualizarAlertas(body, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "informacoesperfil")
    public Map detalhesPerfil(HttpServletResponse resposta, HttpServletRequest request) {
        return userService.detalhesPerfil(request);
    }

    // The prefix is fetched only when a UsuarioInterface bean exists; otherwise null is passed to
    // detailUser.
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public UsuarioDTO detalhesUsuario(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return userService.detailUser(id, usuarioInterface != null ? usuarioInterface.getPrefixoUsuario(id, request) : null, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    public Map atualizarUsuario(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return userService.updateUser(body, request);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarUsuario(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        Integer idUsuario = null;

        // Integer.parseInt failures are NumberFormatException, a subclass of
        // IllegalArgumentException, so a non-numeric id from the token is also turned into
        // PreCondicaoException here.
        try {
            Usuario u = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
            idUsuario = u.getPessoaidPessoa();

            Pessoa pessoa = u.getPessoa();
            // The caller's person record gets the system date as ultimaAtualizacao before any of
            // the checks below run.
            pessoa.setUltimaAtualizacao(dataService.getDataSistema());
            dao.atualizar(pessoa);
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException e) {
            throw new PreCondicaoException("Erro ao recuperar usuário.", e);
        }

        // Objects.equals compares the Integer values and tolerates null, so removing id 7 while
        // logged in as 7 is refused.
        if (Objects.equals(id, idUsuario)) {
            throw new PreCondicaoException("Você não pode excluir o seu próprio usuário.");
        }

        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }

        if (usuarioInterface != null) {
            // The check receives the caller's id and the company id, and runs before the target is
            // loaded or changed.
            usuarioInterface.verificarExcluirUsuario(idUsuario, idEmpresa);
        }

        // The row stays: login gains the suffix -inativo (ana becomes ana-inativo, and a second
        // removal gives ana-inativo-inativo) and ativo becomes false.
        Usuario u = (Usuario) dao.encontrar(id, Usuario.class);
        u.setLogin(u.getLogin() + "-inativo");
        u.setAtivo(false);
        dao.atualizar(u);

        // The hook receives the already updated user, with the new login and ativo false.
        if (usuarioInterface != null) {
            usuarioInterface.usuarioExcluido(u, idEmpresa);
        }

        Map map = new HashMap<>();
        map.put("message", "Usuário excluído com sucesso.");

        return map;
    }

}
