/*
 * Checks that the shared error handlers turn failures into JSON bodies with a status and a
 * message. A broken rule on a notification routine gives 412 with a warning type. A malformed
 * login body and a non-numeric log search give 500. A second employee with the same login gives
 * 412.
 */
package br.com.zalnolio.cronos.usuario;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/**
 * Respostas de erro de 012 ExcecaoController e 001 ExcecaoJPAController.
 */
public class ExcecaoTest extends TesteBase {

    @Test
    public void respostasDoExcecaoController() throws Exception {
        // The body has a description but no "texto", which the expected message says must be
        // filled before saving; messageType "alert_warning" marks the answer as a warning.
        mvc.perform(post("/api/rotinanotificacao", "{\"descricao\":\"Sem texto\",\"tipo\":\"Padrão\"}"))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("É preciso informar o texto da notificação antes de salvá-la."))
                .andExpect(jsonPath("$.messageType").value("alert_warning"));
        // Only "login" is sent, with no "senha"; the expected 500 with "Erro no objeto JSON!"
        // shows a missing key surfaces as a JSON error, not as a wrong-password 412.
        mvc.perform(post("/api/logar", "{\"login\":\"admin\"}"))
                .andExpect(status().is(500)).andExpect(jsonPath("$.message").value("Erro no objeto JSON!"));
        // "abc" cannot be parsed as a log id, so the number-format handler answers.
        mvc.perform(get("/api/log/id?search=abc&page=1"))
                .andExpect(status().is(500)).andExpect(jsonPath("$.message").value("Erro de formatação de número!"));
    }

    @Test
    public void loginRepetidoNoExcecaoJPAController() throws Exception {
        // The nanoTime suffix keeps the login new on every run, so the first post succeeds and
        // only the second one collides.
        String corpo = "{\"nome\":\"Repetido\",\"telefone\":{},\"endereco\":{},\"usuario\":{\"acessoSistema\":true,"
                + "\"login\":\"rep" + System.nanoTime() + "\",\"senha\":\"s1\",\"administrador\":true}}";
        mvc.perform(post("/api/funcionario", corpo)).andExpect(status().isOk());
        // The same body again: the login now exists, and the duplicate comes back as a 412 with a
        // readable message.
        mvc.perform(post("/api/funcionario", corpo)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Esse login de usuário já foi cadastrado!"));
    }
}
