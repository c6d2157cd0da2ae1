/*
 * Answers whether the calling user may authorise deliveries. The user id is read from the request
 * token and the user is loaded. The answer is true only if one of the user's privileges is named
 * exactly api/autorizarentrega; otherwise the status is set to 403 and false is returned.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/autorizarentrega")
public class AutorizarEntregaWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private TokenService tokenService;

    @RequestMapping(method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public boolean atualizarOrcamentosEntrega(JSONArray orcamentoListJSON, HttpServletRequest request, HttpServletResponse response) {
        Usuario usuario = new Usuario();
        try {
            // Token problems end in the catch below: an expired JWT, an encoding error, or a
            // non-numeric id, since NumberFormatException is an IllegalArgumentException.
            usuario = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
            // forces the lazy privilege list to load
            usuario.getPrivilegiosList().size();

            // Returns on the first match; names are compared exactly and case-sensitively.
            for (Privilegios p : usuario.getPrivilegiosList()) {
                if (p.getNome().equals("api/autorizarentrega")) {
                    return true;
                }
            }
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            // A token failure becomes a PreCondicaoException with a user-facing message, not a
            // 403.
            throw new PreCondicaoException("Erro ao recuperar usuário.");
        }

        response.setStatus(403);
        return false;
    }

}
