/*
 * Exercises notifications end to end. In the first test, the admin posts a one-off notification to
 * a freshly created employee. That employee then lists, reads, marks, hides and checks it with
 * their own token, and changes their system routine settings. In the second test, a daily routine
 * for three users is created, searched, edited, and deleted. Between the edit and the delete, it
 * is turned into a notification by calling the scheduled service method directly. Each test
 * creates its own users, so counts such as resultCount 1 hold whatever else is in the database.
 */
package br.com.zalnolio.cronos.usuario;

import br.com.zalnolio.cronos.TesteBase;
import br.com.zalnolio.cronos.service.RotinaService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Notificações (NotificacaoWSController), rotinas de notificação (RotinaNotificacaoWSController) e
 * a rotina agendada que as transforma em notificações (RotinaService.cadastrarNotificacoesRotina).
 */
public class NotificacaoTest extends TesteBase {

    /**
     * Signs tokens for the created users, so requests can be made as them instead of as the
     * default caller used by post and get.
     */
    @Autowired
    private TokenService tokenService;

    /**
     * Called directly, so the test does not wait for the scheduler.
     */
    @Autowired
    private RotinaService rotinaService;

    /**
     * Creates a non-admin employee with access to the system, no privileges and the
     * ALUGUEIS_PENDENTES routine selected, then returns the id from the response. The nanoTime
     * login keeps repeated calls from colliding on the login.
     */
    private int cadastrarUsuario() throws Exception {
        String corpo = "{\"nome\":\"Funcionario notificado\",\"telefone\":{},\"endereco\":{},\"usuario\":"
                + "{\"acessoSistema\":true,\"login\":\"not" + System.nanoTime() + "\",\"senha\":\"s1\","
                + "\"administrador\":false,\"listaPrivilegios\":[],"
                + "\"listaRotina\":[{\"nome\":\"ALUGUEIS_PENDENTES\",\"titulo\":\"Aluguéis pendentes\","
                + "\"descricao\":\"Itens alugados que vencem hoje\",\"prioridade\":\"Média\",\"selecionado\":true}]}}";
        String resposta = mvc.perform(post("/api/funcionario", corpo)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        return new JSONObject(resposta).getInt("id");
    }

    /** Chamadas feitas pelo próprio usuário, com os privilégios especiais de todo usuário comum. */
    private MockHttpServletRequestBuilder getComo(int id, String url, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.get(url, variaveis).header("Authorization", tokenDe(id));
    }

    private MockHttpServletRequestBuilder postComo(int id, String url, String json, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.post(url, variaveis).header("Authorization", tokenDe(id))
                .contentType(MediaType.APPLICATION_JSON).content(json);
    }

    private String tokenDe(int id) throws Exception {
        // A token valid for 1,800,000 ms (30 minutes) with the user id as subject and only
        // api/notificacao and api/dashboard as privileges; these cover every call made with
        // getComo and postComo here.
        return tokenService.getJWTValido(1800000L, String.valueOf(id), Arrays.asList("api/notificacao", "api/dashboard"));
    }

    /**
     * A one-off ("Padrão") notification for a single user, not global and with no date; descricao
     * becomes the title in the listings, as the later title check shows.
     */
    private String notificacao(int id, String descricao) {
        return "{\"texto\":\"Conferir o caixa\",\"descricao\":\"" + descricao + "\",\"tipo\":\"Padrão\","
                + "\"especificarData\":false,\"listaUsuarios\":[" + id + "],\"global\":false,\"caminhoSistema\":\"#\"}";
    }

    @Test
    public void caixaDeNotificacoes() throws Exception {
        int id = cadastrarUsuario();
        // Posted by the default caller, which the "from" check below shows is admin.
        mvc.perform(post("/api/rotinanotificacao", notificacao(id, "Aviso do caixa"))).andExpect(status().isOk());
        String lista = "/api/notificacao/media/{id}?page=1";
        // The user is brand new, so exactly one notification is listed and one is pending.
        String resposta = mvc.perform(getComo(id, lista, id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.resultCount").value(1)).andExpect(jsonPath("$.pendentes").value(1))
                .andExpect(jsonPath("$.searchList[0].title").value("Aviso do caixa"))
                .andExpect(jsonPath("$.searchList[0].from").value("admin"))
                .andReturn().getResponse().getContentAsString();
        // The id is taken from the listing because the create response is not read.
        int idNotificacao = new JSONObject(resposta).getJSONArray("searchList").getJSONObject(0).getInt("idNotificacao");
        // linkUrl is built from the notification id, so it can only be checked after the id is
        // known.
        mvc.perform(getComo(id, lista, id))
                .andExpect(jsonPath("$.searchList[0].linkUrl").value("/cronos/notificacoes/" + idNotificacao));

        // Marking it as seen drops pendentes from 1 to 0.
        mvc.perform(postComo(id, "/api/notificacao/visualizar/{n}", "{}", idNotificacao)).andExpect(status().isOk());
        mvc.perform(getComo(id, lista, id)).andExpect(jsonPath("$.pendentes").value(0));
        // No status is checked here; the lertodas call after it must still leave zero pending in
        // the summary.
        mvc.perform(postComo(id, "/api/notificacao/naovisualizado/{n}", "{}", idNotificacao));
        mvc.perform(postComo(id, "/api/notificacao/lertodas/media/{id}", "{}", id)).andExpect(status().isOk());
        mvc.perform(getComo(id, "/api/notificacao/todas/{id}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.media.pendentes").value(0));
        // After hiding, recentes returns zero results but still carries a version field, and news
        // reports nothing new.
        mvc.perform(postComo(id, "/api/notificacao/ocultar/{id}", "{\"idNotificacao\":" + idNotificacao + "}", id));
        mvc.perform(getComo(id, "/api/notificacao/recentes/{id}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.resultCount").value(0)).andExpect(jsonPath("$.version").exists());
        mvc.perform(getComo(id, "/api/notificacao/news/{id}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.possuiNovidades").value(false));

        // rotina do sistema: prioridade e ativo do próprio usuário
        String rotina = "/api/notificacao/rotinasistema/";
        // Both changes are made with the user's own token, then read back by the admin through
        // /api/usuario. There listaRotinaSalva[0] is the single routine the user was created with,
        // and ativo false shows as selecionado false.
        mvc.perform(postComo(id, rotina + "definirprioridade/{id}",
                "{\"rotina\":\"ALUGUEIS_PENDENTES\",\"prioridade\":\"Alta\"}", id)).andExpect(status().isOk());
        mvc.perform(postComo(id, rotina + "definirativo/{id}", "{\"rotina\":\"ALUGUEIS_PENDENTES\",\"ativo\":false}", id))
                .andExpect(status().isOk());
        mvc.perform(get("/api/usuario/{id}", id)).andExpect(jsonPath("$.listaRotinaSalva[0].prioridade").value("Alta"))
                .andExpect(jsonPath("$.listaRotinaSalva[0].selecionado").value(false));

        // só o usuário "cronos" anuncia versões novas
        mvc.perform(post("/api/notificacao/atualicacao/software", "{\"versao\":\"9.9\",\"htmlNovidades\":\"-\"}"))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("O usuário não tem permissão para realizar essa função."));
    }

    @Test
    public void rotinasDeNotificacaoEARotinaAgendada() throws Exception {
        // Three recipients, so the usuarioList check covers more than one user, in any order.
        int id = cadastrarUsuario();
        int segundo = cadastrarUsuario();
        int terceiro = cadastrarUsuario();
        // A unique description, so the name search below finds this routine in first place.
        String descricao = "Rotina " + System.nanoTime();
        String resposta = mvc.perform(post("/api/rotinanotificacao", "{\"texto\":\"Conferir estoque\",\"descricao\":\""
                + descricao + "\",\"tipo\":\"Rotina\",\"tipoRotina\":\"Diariamente\",\"especificarData\":false,"
                + "\"listaUsuarios\":[" + id + "," + segundo + "," + terceiro + "],\"global\":false,\"caminhoSistema\":\"#\"}"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The create response names the key idRotinaNotificacao, while search results use
        // idRotinanotificacao with a lowercase n.
        int idRotina = new JSONObject(resposta).getInt("idRotinaNotificacao");

        mvc.perform(get("/api/rotinanotificacao/nome?search={d}&page=1", descricao))
                .andExpect(jsonPath("$.searchList[0].idRotinanotificacao").value(idRotina));
        mvc.perform(get("/api/rotinanotificacao/{id}", idRotina)).andExpect(status().isOk())
                .andExpect(jsonPath("$.usuarioList[*].pessoaidPessoa").value(containsInAnyOrder(id, segundo, terceiro)))
                .andExpect(jsonPath("$.caminhoSistema").value("#"));
        // Changes the text to "Conferir o estoque"; the notification produced by the scheduled run
        // carries this new text.
        mvc.perform(post("/api/rotinanotificacao/{id}", "{\"idRotinanotificacao\":" + idRotina
                + ",\"texto\":\"Conferir o estoque\",\"descricao\":\"" + descricao
                + "\",\"tipoRotina\":\"Diariamente\",\"caminhoSistema\":\"#\"}", idRotina))
                .andExpect(status().isOk());
        // Only the status is checked.
        mvc.perform(get("/api/rotinanotificacao/usuarios")).andExpect(status().isOk());

        // Runs the scheduled job once. The first user then has exactly one notification, titled
        // with the routine description and carrying the updated text.
        rotinaService.cadastrarNotificacoesRotina();
        mvc.perform(getComo(id, "/api/notificacao/media/{id}?page=1", id))
                .andExpect(jsonPath("$.resultCount").value(1))
                .andExpect(jsonPath("$.searchList[0].title").value(descricao))
                .andExpect(jsonPath("$.searchList[0].text").value("Conferir o estoque"));

        // Deletion answers 200 with a success message in the body.
        mvc.perform(delete("/api/rotinanotificacao/{id}", idRotina)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Rotina de notificação excluída com sucesso."));
    }
}
