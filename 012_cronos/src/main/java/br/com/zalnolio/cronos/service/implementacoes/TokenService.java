/*
 * Issues and reads HS256-signed JWTs, using the UTF-8 bytes of the configured signing key for both
 * signing and parsing, so tokens made here verify here. The three getJWTValido overloads set the
 * expiration to the DataService system time plus tempoValidade milliseconds, add optional "scope"
 * and "bodyInfo" claims, and return the token prefixed with "Bearer ". The request readers take
 * the Authorization header, strip that prefix, and parse it, which verifies the signature and
 * expiry, before returning the subject or a claim. getInformacaoToken reads the subject back from
 * a token passed in directly.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dto.TokenConfigDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Verificar;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TokenService {
    
    @Autowired
    DataService dataService;
    @Autowired
    private TokenConfigDTO config;
    
    /**
     * Returns an empty string when the Authorization header is missing or empty, and otherwise the
     * token's subject.
     */
    public String getIdUsuario(HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException, IllegalArgumentException {
        String jwt = request.getHeader("Authorization");
        if (jwt != null && !jwt.isEmpty()) {
            // replace removes every "Bearer " occurrence, so a bare token without the prefix
            // parses too.
            jwt = jwt.replace("Bearer ", "");
            Jws<Claims> claims = null;
            try {
                claims = Jwts.parser()
                        .setSigningKey(config.getSigningKey().getBytes("UTF-8"))
                        .parseClaimsJws(jwt);
            } catch (UnsupportedEncodingException ex) {
                // Wraps the checked encoding failure so callers only see it as an unchecked
                // exception.
                throw new RuntimeException("Encode do Token é inválido.", ex);
            }
            String idUsuario = claims.getBody().getSubject();
            return idUsuario;
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when the header is missing or empty, unlike getIdUsuario,
     * which returns "".
     */
    public List<String> getPrivilegios(HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException, IllegalArgumentException {
        List<String> privilegios = null;
        String jwt = request.getHeader("Authorization");
        if (jwt != null && !jwt.isEmpty()) {
            jwt = jwt.replace("Bearer ", "");
            Jws<Claims> claims = null;
            claims = Jwts.parser()
                    .setSigningKey(config.getSigningKey().getBytes("UTF-8"))
                    .parseClaimsJws(jwt);
            // The "scope" claim comes back as the list written by getJWTValido; a token built
            // without it yields null here.
            privilegios = (List<String>) claims.getBody().get("scope");
            return privilegios;
        }
        return null;
    }

    /**
     * Reads the map stored under "bodyInfo", which only the four-argument getJWTValido writes;
     * other tokens give null.
     */
    public Map getBodyInfo(HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException, IllegalArgumentException {
        Map bodyInfo = null;
        String jwt = request.getHeader("Authorization");
        if (jwt != null && !jwt.isEmpty()) {
            jwt = jwt.replace("Bearer ", "");
            Jws<Claims> claims = null;
            claims = Jwts.parser()
                    .setSigningKey(config.getSigningKey().getBytes("UTF-8"))
                    .parseClaimsJws(jwt);
            bodyInfo = (Map) claims.getBody().get("bodyInfo");
            return bodyInfo;
        }
        return null;
    }

    public String getJWTValido(Long tempoValidade, String id, List<String> scope) throws UnsupportedEncodingException {
        
        // tempoValidade is in milliseconds because it is added to getTime: a system time of
        // 1,000,000 plus 3,600,000 expires the token at 4,600,000, one hour later. A null
        // tempoValidade fails on unboxing.
        Long expLongDate = dataService.getDataSistema().getTime();
        expLongDate = expLongDate + tempoValidade;
        String jwt = null;
        try {
            jwt = Jwts.builder()
                    .setSubject(id)
                    .setExpiration(new Date(expLongDate))
                    .claim("scope", scope)
                    .signWith(SignatureAlgorithm.HS256, config.getSigningKey().getBytes("UTF-8"))
                    .compact();
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Encode do Token é inválido.", ex);
        }
        // The prefix lets the result go straight into an Authorization header, and the readers
        // strip it again.
        return "Bearer " + jwt;
    }

    /**
     * Same as the three-argument overload, plus a "bodyInfo" claim that getBodyInfo returns later.
     */
    public String getJWTValido(Long tempoValidade, String id, List<String> scope,Map bodyInfo) throws UnsupportedEncodingException {
        
        Long expLongDate = dataService.getDataSistema().getTime();
        expLongDate = expLongDate + tempoValidade;
        String jwt = null;
        try {
            jwt = Jwts.builder()
                    .setSubject(id)
                    .setExpiration(new Date(expLongDate))
                    .claim("scope", scope)
                    .claim("bodyInfo", bodyInfo)
                    .signWith(SignatureAlgorithm.HS256, config.getSigningKey().getBytes("UTF-8"))
                    .compact();
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Encode do Token é inválido.", ex);
        }
        return "Bearer " + jwt;
    }
    
    
    /**
     * Criar token com texto armazenado.
     *
     * @param tempoValidade Tempo que o token ficará válido.
     * @param informacao Informação que ficará dentro do token.
     */
    public <T> String getJWTValido(final Long tempoValidade, final T informacao) {

        Long expLongDate = dataService.getDataSistema().getTime();
        expLongDate = expLongDate + tempoValidade;
        String jwt = null;
        try {
            // Only the toString of informacao is stored as the subject, with no scope, so
            // getInformacaoToken returns that string and not the original object.
            jwt = Jwts.builder()
                    .setSubject(informacao.toString())
                    .setExpiration(new Date(expLongDate))
                    .signWith(SignatureAlgorithm.HS256, config.getSigningKey().getBytes("UTF-8"))
                    .compact();
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Encode do Token é inválido.", ex);
        }
        return "Bearer " + jwt;
    }

    /**
     * Obter Informação dentro do Token.
     */
    public String getInformacaoToken(String token) {
        Verificar.verificarVazio(token, "O token não pode ser vazio.");
        if (token.isEmpty()) {
            throw new CamposNaoPreenchidosException("O token não pode ser vazio.");
        }
        // Accepts the token with or without the "Bearer " prefix that getJWTValido adds.
        token = token.replace("Bearer ", "");
        Jws<Claims> claims = null;
        try {
            claims = Jwts.parser()
                    .setSigningKey(config.getSigningKey().getBytes("UTF-8"))
                    .parseClaimsJws(token);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Encode do Token é inválido.", ex);
        }
        // An expired or wrongly signed token has already thrown from parseClaimsJws before this
        // point.
        String informacao = claims.getBody().getSubject();
        return informacao;
    }

    
}
