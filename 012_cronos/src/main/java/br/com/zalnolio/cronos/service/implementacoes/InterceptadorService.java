/*
 * Decides whether an HTTP request may proceed, by checking the JWT in the Authorization header
 * against URL rules. The shorter overloads fill in defaults (no public URLs, an empty permitted
 * list, 1800000 ms) and call the full preHandle. Without a token, a request passes only for a free
 * or public URL. With a token, TokenService reads the privileges, and a match on a permitted URL
 * or a privilege returns true with a newly issued JWT in the response header. Rejections set
 * status 401, 440 or 403 and return false.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.util.EnumCronosLib;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InterceptadorService {

    @Autowired
    private TokenService tokenService;

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        return this.preHandle(request, response, new String[0]);
    }

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            String... listaUrlPublica) throws IOException {

        return this.preHandle(request, response, new ArrayList<>(), listaUrlPublica);

    }

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            List<String> listaURLpermitida, String... listaUrlPublica) throws IOException {

        // 1800000 ms is 30 minutes, the lifetime given to each reissued token.
        return this.preHandle(request, response, listaURLpermitida, new Long(1800000), listaUrlPublica);
    }

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            List<String> listaURLpermitida, Long tempoAuth, String... listaUrlPublica) throws IOException {

        String URI = request.getRequestURI();

        String jwt = request.getHeader("Authorization");

        // A header holding the literal text null is treated the same as a missing one.
        if (jwt == null || jwt.isEmpty() || jwt.equals("null")) {
            if (isUrlLivre(URI)) {
                return true;
            }
            for (String urlPublica : listaUrlPublica) {
                // Matching uses contains, so a public entry produto admits /api/produto/listar and
                // any other URI containing that text.
                if (URI.contains(urlPublica)) {
                    return true;
                }
            }
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return false;
        }

        // A free URL called with a token echoes that same token back, without validating or
        // renewing it.
        if (isUrlLivre(URI)) {
            response.addHeader("Authorization", jwt);
            return true;
        }

        List<String> scope = new ArrayList<>();
        try {
            // A token that cannot be read gets 401; expired, wrongly signed or malformed tokens
            // get the nonstandard status 440.
            scope = tokenService.getPrivilegios(request);
        } catch (UnsupportedEncodingException | IllegalArgumentException err) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return false;
        } catch (ExpiredJwtException err) {
            response.setStatus(440);
            return false;
        } catch (SignatureException e) {
            response.setStatus(440);
            return false;
        } catch (MalformedJwtException e) {
            response.setStatus(440);
            return false;
        }

        // URL livre para todos os usuarios logados
        listaURLpermitida.add("api/usuario/alterarpropriasenha");
        listaURLpermitida.add("api/usuario/informacoesperfil");
        listaURLpermitida.add("api/usuario/alteraralertas");

        // The three paths above are added to the caller's list in place. Any matching entry renews
        // the token with the same user id, scope and body info.
        for (String urlPermitida : listaURLpermitida) {
            if (URI.contains(urlPermitida)) {
                String novoJWT = tokenService.getJWTValido(tempoAuth, tokenService.getIdUsuario(request), scope, tokenService.getBodyInfo(request));
                response.addHeader("Authorization", novoJWT);
                return true;
            }
        }

        for (String privilegio : scope) {
            // A privilege matches when its lowercase form appears in the URI; for example, PRODUTO
            // allows /api/produto/1. A system or administrator privilege allows any URI, and since
            // every branch returns true, the order of the loop does not change the outcome.
            if (URI.contains(privilegio.toLowerCase())) {
                String novoJWT = tokenService.getJWTValido(tempoAuth, tokenService.getIdUsuario(request), scope, tokenService.getBodyInfo(request));
                response.addHeader("Authorization", novoJWT);
                return true;
            }
            if (privilegio.equals(EnumCronosLib.PRIVILEGIO_SISTEMA)) {
                String novoJWT = tokenService.getJWTValido(tempoAuth, tokenService.getIdUsuario(request), scope, tokenService.getBodyInfo(request));
                response.addHeader("Authorization", novoJWT);
                return true;
            }
            if (privilegio.equals(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR)) {
                String novoJWT = tokenService.getJWTValido(tempoAuth, tokenService.getIdUsuario(request), scope, tokenService.getBodyInfo(request));
                response.addHeader("Authorization", novoJWT);
                return true;
            }

        }
        // Reached with a valid token that matches no permitted URL and no privilege, which
        // includes an empty scope.
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        return false;
    }

    /**
     * Compares whole path segments, so /api/auth/x is free while /api/authors is not.
     */
    private boolean isUrlLivre(String uri) {
        for (String parte : uri.split("/")) {
            if (parte.equals("logout") || parte.equals("logar") || parte.equals("auth") || parte.equals("public")) {
                return true;
            }
        }
        return false;
    }
}
