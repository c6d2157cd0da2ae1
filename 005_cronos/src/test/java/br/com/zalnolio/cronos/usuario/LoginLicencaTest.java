/*
 * Drives the login, logout and license endpoints without a token. The expected answers show the
 * order of checks in login: user first, then password, then license. The license is rejected, so
 * even correct credentials end with logado false. The license endpoints report an invalid key
 * either in a 200 body or as a 412.
 */
package br.com.zalnolio.cronos.usuario;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Login e licença, sem token: a verificação de licença fica em vigor e o substituto do servidor
 * de licenças (porta 9101) sempre recusa.
 */
public class LoginLicencaTest extends TesteBase {

    /**
     * Builds the JSON by string concatenation, so login and password must not contain quotes or
     * backslashes.
     */
    private MockHttpServletRequestBuilder logar(String login, String senha) {
        return MockMvcRequestBuilders.post("/api/logar").contentType(MediaType.APPLICATION_JSON)
                .content("{\"login\":\"" + login + "\",\"senha\":\"" + senha + "\"}");
    }

    @Test
    public void loginParaNaVerificacaoDeLicenca() throws Exception {
        // The nanoTime suffix gives a login that does not exist, so the unknown-user message comes
        // back with 412.
        mvc.perform(logar("ninguem" + System.nanoTime(), "x"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Esse usuário não existe."));
        // Known user with a wrong password gets a different 412 message, so the user lookup
        // happens before the password check.
        mvc.perform(logar("admin", "errada"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("A senha está incorreta."));
        // Right credentials still get 200, with logado false and motivo "licenca": the refusal is
        // in the body, not in the status.
        mvc.perform(logar("admin", "admin"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.logado").value(false))
                .andExpect(jsonPath("$.motivo").value("licenca"));
    }

    @Test
    public void logout() throws Exception {
        // Logout takes the user id as a query parameter and answers ok without a session token.
        mvc.perform(MockMvcRequestBuilders.get("/api/logout").param("userId", "1"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.ok").value("ok"));
    }

    @Test
    public void informacoesDaLicencaInvalida() throws Exception {
        // An invalid key is reported inside a 200 body, with validade "invalido" and an error
        // text.
        mvc.perform(MockMvcRequestBuilders.get("/api/public/licenca/info").param("idUsuario", "1"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.validade").value("invalido"))
                .andExpect(jsonPath("$.erro").value("Erro ao validar chave"));
    }

    @Test
    public void chaveRecusadaPeloServidorCentral() throws Exception {
        // The key goes as the raw request body, not as JSON, and the rejection message echoes it
        // back inside parentheses.
        mvc.perform(MockMvcRequestBuilders.post("/api/public/licenca/validar").param("idUsuario", "1").content("ABCD-1234"))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A chave que você digitou (ABCD-1234) é inválida."));
    }
}
