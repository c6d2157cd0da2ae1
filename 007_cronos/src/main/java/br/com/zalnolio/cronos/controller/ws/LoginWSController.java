/*
 * Handles sign-in and sign-out under api/. logarWS reads login and senha from a JSON body, finds
 * the user through UserService and checks the licence via LoginUsuarioInterface. On success it
 * builds a map of id, display name and privilege names, puts a token in the Authorization header
 * and lets the same interface shape the final reply. A failed licence check returns early with
 * logado false and no header.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.interfaces.LoginUsuarioInterface;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/")
public class LoginWSController {

    @Autowired
    private TokenService tokenService;

    @Autowired
    private LoginUsuarioInterface loginUsuarioInterface;

    @Autowired
    private UserService userService;

    @RequestMapping(value = "logar", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map logarWS(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        JSONObject obj = new JSONObject(body);

        // getString throws JSONException when login or senha is absent; both values are trimmed,
        // so " ana " is looked up as "ana".
        String login = obj.getString("login").trim();

        String senha = obj.getString("senha").trim();

        Usuario usuarioLogado = userService.encontrarUsuario(login, senha);

        Map mapa = new HashMap();
        mapa.put("id", usuarioLogado.getPessoaidPessoa());
        Map licenca = loginUsuarioInterface.verificarLicenca(usuarioLogado);
        // Any status other than valido stops here: primeiro-acesso is reported as its own motivo,
        // every other status as licenca.
        if (!licenca.get("status").equals("valido")) {
            if (licenca.get("status").equals("primeiro-acesso")) {
                mapa.put("motivo", "primeiro-acesso");
            } else {
                mapa.put("motivo", "licenca");
            }
            mapa.put("logado", false);
            return mapa;
        }

        // The display name falls back in order: the natural person's nome, then the company's
        // nomeFantasia, then the login itself.
        if (usuarioLogado.getPessoa().getPessoafisica() != null) {
            mapa.put("nome", usuarioLogado.getPessoa().getPessoafisica().getNome());
        } else if (usuarioLogado.getPessoa().getPessoajuridica() != null) {
            mapa.put("nome", usuarioLogado.getPessoa().getPessoajuridica().getNomeFantasia());
        } else {
            mapa.put("nome", usuarioLogado.getLogin());
        }

        mapa.put("logado", true);

        List<String> scope = new ArrayList<>();

        // Forces the lazy privileges list to load
        usuarioLogado.getPrivilegiosList().size();

        for (Privilegios privilegio : usuarioLogado.getPrivilegiosList()) {
            scope.add(privilegio.getNome());
        }

        mapa.put("privilegios", scope);
        Map bodyInfo = loginUsuarioInterface.retornarBodyInfo(usuarioLogado);

        loginUsuarioInterface.verificacaoBodyLogin(body, usuarioLogado);

        try {
            // Arguments are the lifetime 1800000 ms (30 minutes), the person id as text, the
            // privilege names gathered above and the extra body info.
            resposta.addHeader("Authorization", tokenService.getJWTValido(new Long(1800000), usuarioLogado.getPessoaidPessoa().toString(), scope, bodyInfo));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Não foi possível gerar um token para autorização.", ex);
        }

        resposta.setStatus(200);

        return loginUsuarioInterface.retornarRespostaLogin(mapa, usuarioLogado);
    }

    @RequestMapping(value = "/logout", method = RequestMethod.GET)
    public Map deslogar(@RequestParam String userId) {
        Map mapa = new HashMap();
        mapa.put("ok", "ok");
        return mapa;
    }

}
