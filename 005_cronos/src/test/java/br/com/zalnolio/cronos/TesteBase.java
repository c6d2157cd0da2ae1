package br.com.zalnolio.cronos;

import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronosLib;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base dos testes do servidor: sobe o contexto da aplicação sobre o MariaDB e chama os controllers
 * pelo MockMvc com um token de sessão feito pelo TokenService do projeto para o administrador do
 * data.sql (pessoa 1), atrás da verificação de licença.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class TesteBase {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    private TokenService tokenService;

    protected String token() throws Exception {
        // The token is valid for 1800000 ms (30 minutes), for pessoa "1" with the administrator
        // privilege. A new one is made for every request.
        return tokenService.getJWTValido(1800000L, "1", Arrays.asList(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR));
    }

    protected MockHttpServletRequestBuilder get(String url, Object... variaveis) throws Exception {
        // The variables fill URI template placeholders such as {n} and {id} in order, and are
        // encoded by MockMvc.
        return MockMvcRequestBuilders.get(url, variaveis).header("Authorization", token());
    }

    protected MockHttpServletRequestBuilder post(String url, String json, Object... variaveis) throws Exception {
        // Every POST is sent as JSON with the given body. Multipart requests are built separately
        // by the tests.
        return MockMvcRequestBuilders.post(url, variaveis).header("Authorization", token())
                .contentType(MediaType.APPLICATION_JSON).content(json);
    }

    protected MockHttpServletRequestBuilder delete(String url, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.delete(url, variaveis).header("Authorization", token());
    }
}
