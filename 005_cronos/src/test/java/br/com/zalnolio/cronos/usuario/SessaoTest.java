/*
 * Checks the status codes the session check gives for one log search URL. No token gives 401, and
 * a malformed or expired token gives 440. A valid token without the needed privilege gives 403.
 * The default caller gets 200 with an Authorization header in the response.
 */
package br.com.zalnolio.cronos.usuario;

import br.com.zalnolio.cronos.TesteBase;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronosLib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Verificação de sessão do InterceptadorLogin / InterceptadorService em api/**.
 */
public class SessaoTest extends TesteBase {

    private static final String URL = "/api/log/login?search=admin&page=1";

    @Autowired
    private TokenService tokenService;

    /**
     * Returns the raw status instead of asserting it, so each case can be compared with
     * assertEquals.
     */
    private int situacao(String token) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get(URL).header("Authorization", token))
                .andReturn().getResponse().getStatus();
    }

    @Test
    public void verificacaoDaSessao() throws Exception {
        mvc.perform(MockMvcRequestBuilders.get(URL)).andExpect(status().is(401));
        // Three dot-separated parts with no valid signature count as an ended session (440), not
        // as a missing token.
        assertEquals(440, situacao("Bearer abc.def.ghi"));
        // A lifetime of -1000 ms gives a token that is already expired, so it is refused even
        // though it carries the admin privilege.
        assertEquals(440, situacao(tokenService.getJWTValido(-1000L, "1",
                Arrays.asList(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR))));
        // Valid for 60 seconds but granting only api/cliente, which does not open the log URL.
        assertEquals(403, situacao(tokenService.getJWTValido(60000L, "1", Arrays.asList("api/cliente"))));
        // The base class get passes the check, and an Authorization header comes back in the
        // response.
        mvc.perform(get(URL)).andExpect(status().isOk()).andExpect(header().exists("Authorization"));
    }
}
