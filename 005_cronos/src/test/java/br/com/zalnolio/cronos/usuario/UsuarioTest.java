/*
 * Tests user administration and the audit log on employees each test creates through
 * api/funcionario, each with only the api/cliente privilege. Admin calls use the base class
 * helpers, and the user's own calls use tokens signed here. The tests cover viewing a user,
 * renaming it and making it admin, and deleting it so it stays readable as inactive. They also
 * cover changing one's own password and alerts, and finding the password change in the log by
 * login, id, type and date.
 */
package br.com.zalnolio.cronos.usuario;

import br.com.zalnolio.cronos.TesteBase;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Usuários (007 UsuarioWSController) e log de auditoria (LogWSController), sobre um funcionário
 * com usuário do sistema cadastrado pelo próprio teste em api/funcionario.
 */
public class UsuarioTest extends TesteBase {

    @Autowired
    private TokenService tokenService;

    /**
     * Creates a non-admin employee with the single privilege api/cliente and the
     * ALUGUEIS_PENDENTES routine selected, returning the id from the response. The password is
     * always "s1", which the password tests rely on.
     */
    private int cadastrarUsuario(String login) throws Exception {
        String corpo = "{\"nome\":\"Funcionario " + login + "\",\"telefone\":{},\"endereco\":{},\"usuario\":"
                + "{\"acessoSistema\":true,\"login\":\"" + login + "\",\"senha\":\"s1\",\"administrador\":false,"
                + "\"listaPrivilegios\":[{\"privilegios\":[{\"url\":\"api/cliente\",\"selected\":true}]}],"
                + "\"listaRotina\":[{\"nome\":\"ALUGUEIS_PENDENTES\",\"titulo\":\"Aluguéis pendentes\","
                + "\"descricao\":\"Itens alugados que vencem hoje\",\"prioridade\":\"Média\",\"selecionado\":true}]}}";
        String resposta = mvc.perform(post("/api/funcionario", corpo)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        return new JSONObject(resposta).getInt("id");
    }

    /** Chamadas feitas pelo próprio usuário, que só tem o privilégio api/cliente. */
    private MockHttpServletRequestBuilder getComo(int id, String url, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.get(url, variaveis).header("Authorization", tokenDe(id));
    }

    private MockHttpServletRequestBuilder postComo(int id, String url, String json, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.post(url, variaveis).header("Authorization", tokenDe(id))
                .contentType(MediaType.APPLICATION_JSON).content(json);
    }

    private String tokenDe(int id) throws Exception {
        // A 30-minute token granting only api/cliente, the same privilege the user was created
        // with; the own-profile, own-password and own-alerts endpoints accept it.
        return tokenService.getJWTValido(1800000L, String.valueOf(id), Arrays.asList("api/cliente"));
    }

    @Test
    public void administradorVeEditaEExcluiUsuario() throws Exception {
        String login = "usu" + System.nanoTime();
        int id = cadastrarUsuario(login);
        mvc.perform(get("/api/usuario/{id}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.login").value(login))
                .andExpect(jsonPath("$.listaNomePrivilegio[0]").value("api/cliente"));

        // Sends an empty senha, a new login and administrador true. The read-back shows the login
        // changed and the privilege list reduced to the single entry "Administrador".
        mvc.perform(post("/api/usuario/{id}", "{\"idUsuario\":" + id + ",\"acessoSistema\":true,\"login\":\"" + login
                + "b\",\"senha\":\"\",\"administrador\":true}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Usuário atualizado com sucesso."));
        mvc.perform(get("/api/usuario/{id}", id)).andExpect(jsonPath("$.login").value(login + "b"))
                .andExpect(jsonPath("$.listaNomePrivilegio.length()").value(1))
                .andExpect(jsonPath("$.listaNomePrivilegio[0]").value("Administrador"));

        // Id 1 is the default caller's own user, so deleting it is refused with 412.
        mvc.perform(delete("/api/usuario/{id}", 1)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você não pode excluir o seu próprio usuário."));
        // After deletion the user can still be read: it is inactive, and "-inativo" is added to
        // its login.
        mvc.perform(delete("/api/usuario/{id}", id)).andExpect(status().isOk());
        mvc.perform(get("/api/usuario/{id}", id)).andExpect(jsonPath("$.ativo").value(false))
                .andExpect(jsonPath("$.login").value(login + "b-inativo"));
    }

    @Test
    public void usuarioAlteraPropriaSenha() throws Exception {
        String login = "usu" + System.nanoTime();
        int id = cadastrarUsuario(login);
        String url = "/api/usuario/alterarpropriasenha";
        // A wrong current password gives 412 and leaves the password unchanged, so the next call
        // with "s1" works.
        mvc.perform(postComo(id, url, "{\"senhaAtual\":\"errada\",\"novaSenha\":\"s2\"}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("A senha atual está incorreta."));
        mvc.perform(postComo(id, url, "{\"senhaAtual\":\"s1\",\"novaSenha\":\"s2\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Senha atualizada com sucesso."));
        // a senha nova passa pela conferência do login e para na licença
        mvc.perform(MockMvcRequestBuilders.post("/api/logar").contentType(MediaType.APPLICATION_JSON)
                .content("{\"login\":\"" + login + "\",\"senha\":\"s2\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.motivo").value("licenca"));
    }

    @Test
    public void usuarioAlteraAlertasEVePerfil() throws Exception {
        int id = cadastrarUsuario("usu" + System.nanoTime());
        // Changes priority and selection of an existing routine. The profile, read back as the
        // same user, shows both changes and adm false.
        mvc.perform(postComo(id, "/api/usuario/alteraralertas",
                "{\"listaRotina\":[{\"nome\":\"ALUGUEIS_PENDENTES\",\"prioridade\":\"Baixa\",\"selecionado\":false}]}"))
                .andExpect(status().isOk());
        mvc.perform(getComo(id, "/api/usuario/informacoesperfil")).andExpect(status().isOk())
                .andExpect(jsonPath("$.adm").value(false))
                .andExpect(jsonPath("$.listaRotina[0].prioridade").value("Baixa"))
                .andExpect(jsonPath("$.listaRotina[0].selecionado").value(false));
        // só o administrador cria rotinas do sistema que ainda não existem
        mvc.perform(postComo(id, "/api/usuario/alteraralertas",
                "{\"listaRotina\":[{\"nome\":\"NAO_EXISTE\",\"titulo\":\"Inexistente\",\"selecionado\":true}]}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("A rotina Inexistente não existe."));
    }

    /**
     * The password change below is what writes the audit entry the searches then find.
     */
    @Test
    public void logDeAuditoria() throws Exception {
        String login = "usu" + System.nanoTime();
        int id = cadastrarUsuario(login);
        // No status is checked; the change creates the one "Alterar Senha" entry that the search
        // by this unique login must find.
        mvc.perform(postComo(id, "/api/usuario/alterarpropriasenha", "{\"senhaAtual\":\"s1\",\"novaSenha\":\"s2\"}"));

        String resposta = mvc.perform(get("/api/log/login?search={login}&page=1", login)).andExpect(status().isOk())
                .andExpect(jsonPath("$.resultCount").value(1))
                .andExpect(jsonPath("$.searchList[0].tipo").value("Alterar Senha"))
                .andReturn().getResponse().getContentAsString();
        // The entry id feeds the search by id, which must return the same login.
        int idRegistro = new JSONObject(resposta).getJSONArray("searchList").getJSONObject(0).getInt("idRegistro");
        mvc.perform(get("/api/log/id?search={id}&page=1", idRegistro))
                .andExpect(jsonPath("$.searchList[0].usuario").value(login));
        mvc.perform(get("/api/log/tipo?search=Alterar Senha&page=1")).andExpect(status().isOk())
                .andExpect(jsonPath("$.searchList[0].tipo").value("Alterar Senha"));
        // Today's date in dd/MM/yyyy is used as both start and end, so the range covers the entry
        // just written.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        mvc.perform(get("/api/log/entredatas?search={d}&searchExtra={d}&page=1", hoje, hoje)).andExpect(status().isOk())
                .andExpect(jsonPath("$.searchList[0].dataHora").exists());
        // Text that is not a date is rejected with 412 and its own message.
        mvc.perform(get("/api/log/entredatas?search=ontem&searchExtra=hoje&page=1")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Erro ao identificar as datas."));
    }
}
