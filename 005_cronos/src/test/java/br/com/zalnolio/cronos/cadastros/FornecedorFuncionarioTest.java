/*
 * Integration tests for suppliers and employees: creating, refusing a repeated document, each
 * search, editing and deleting. They also cover their addresses and phones. For employees they
 * cover the user login and the spending limits. A supplier body is built by a helper that puts the
 * document in the CPF or CNPJ field by person type. A token made through TokenService shows that
 * an employee cannot raise his own limit without the right privilege.
 */
package br.com.zalnolio.cronos.cadastros;

import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Fornecedores (FornecedorController) e funcionários (FuncionarioWSController), com os endereços
 * e telefones deles (EnderecoWSController, TelefoneWSController).
 */
public class FornecedorFuncionarioTest extends CadastroTesteBase {

    /**
     * Builds a JWT for the employee created in the test, so one request is sent as that employee.
     */
    @Autowired
    private TokenService tokenService;

    private String fornecedor(String nome, String tipo, String documento) {
        return "{\"email\":\"" + nome.replace(" ", "") + "@teste.local\",\"observacao\":\"\",\"idCategoriafornecedor\":-1,"
                + "\"nomeCategoria\":\"Areia\",\"pessoaFisicaOuJuridica\":\"" + tipo + "\",\"nome\":\"" + nome + "\",\"nomeFantasia\":\""
                + nome + "\",\"cpf\":\"" + (tipo.equals("PessoaFisica") ? documento : "") + "\",\"cnpj\":\""
                + (tipo.equals("PessoaFisica") ? "" : documento) + "\",\"telefone\":{\"ddd\":\"71\",\"telefone\":\"33330000\"},\"endereco\":{}}";
    }

    @Test
    public void fornecedorCadastroBuscaEdicaoEExclusao() throws Exception {
        // nanoTime makes the names and emails unique, so a name search counts only this test's
        // suppliers.
        String marca = "Forn" + System.nanoTime();
        String cnpj = cnpj();
        String cpf = cpf();
        mvc.perform(post("/api/fornecedor", fornecedor("Areal " + marca, "PessoaJuridica", cnpj))).andExpect(status().isOk());
        mvc.perform(post("/api/fornecedor", fornecedor("Jose " + marca, "PessoaFisica", cpf))).andExpect(status().isOk());
        // The third supplier reuses the first CNPJ and is refused; only the end of the message is
        // checked, since the start varies.
        mvc.perform(post("/api/fornecedor", fornecedor("Outro " + marca, "PessoaJuridica", cnpj))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value(endsWith("já está cadastrada com esse CNPJ.")));

        // Two results: the two accepted suppliers, not the refused one.
        mvc.perform(get("/api/fornecedor/nome?page=1&search={n}", marca)).andExpect(jsonPath("$.resultCount").value(2));
        int areal = new JSONObject(mvc.perform(get("/api/fornecedor/cnpj?page=1&search={c}", cnpj)).andReturn().getResponse()
                .getContentAsString()).getJSONArray("searchList").getJSONObject(0).getInt("idPessoa");
        mvc.perform(get("/api/fornecedor/cpf?page=1&search={c}", cpf)).andExpect(jsonPath("$.searchList[0].nome").value("Jose " + marca));
        // Searches by "Areal" plus the mark, which is the start of the email the helper built.
        mvc.perform(get("/api/fornecedor/email?page=1&search={e}", "Areal" + marca)).andExpect(jsonPath("$.searchList[0].idPessoa").value(areal));
        mvc.perform(get("/api/fornecedor/id?page=1&search={id}", areal)).andExpect(jsonPath("$.searchList[0].nome").value("Areal " + marca));

        // The edit leaves out nome and sends an empty email; only nomeFantasia and the type are
        // checked afterwards.
        mvc.perform(post("/api/fornecedor/{id}", "{\"idPessoa\":" + areal + ",\"email\":\"\",\"observacao\":\"editado\","
                + "\"idCategoriafornecedor\":-1,\"nomeCategoria\":\"Brita\",\"pessoaFisicaOuJuridica\":\"PessoaJuridica\","
                + "\"nomeFantasia\":\"Areal Editado " + marca + "\",\"cnpj\":\"" + cnpj + "\"}", areal)).andExpect(status().isOk());
        mvc.perform(get("/api/fornecedor/{id}", areal)).andExpect(jsonPath("$.nomeFantasia").value("Areal Editado " + marca))
                .andExpect(jsonPath("$.pessoaFisicaOuJuridica").value("PessoaJuridica"));
        // A supplier with no transactions answers 204.
        mvc.perform(get("/api/fornecedor/financeiro/{id}", areal)).andExpect(status().isNoContent());

        // idEndereco -1 asks for a new address, whose id comes back in the response.
        String endereco = "{\"id\":" + areal + ",\"endereco\":{\"idEndereco\":-1,\"rua\":\"Estrada\",\"cidade\":\"Camaçari\",\"estado\":\"BA\"}}";
        int idEndereco = new JSONObject(mvc.perform(post("/api/fornecedor/endereco", endereco)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString()).getInt("idEndereco");
        mvc.perform(get("/api/fornecedor/endereco/{id}", areal)).andExpect(jsonPath("$.searchList[0].rua").value("Estrada"));
        mvc.perform(delete("/api/fornecedor/endereco/{id}", idEndereco)).andExpect(status().isOk());
        mvc.perform(post("/api/fornecedor/telefone", "{\"id\":" + areal + ",\"telefone\":{\"idTelefone\":-1,\"ddd\":\"71\",\"telefone\":\"999990000\"}}"))
                .andExpect(status().isOk());
        // Two phones: the one sent when the supplier was created and the one just added.
        mvc.perform(get("/api/fornecedor/telefone/{id}", areal)).andExpect(jsonPath("$.searchList", hasSize(2)));

        mvc.perform(delete("/api/fornecedor/{id}", areal)).andExpect(status().isOk());
        // After deletion the search by id finds nothing and answers 204.
        mvc.perform(get("/api/fornecedor/id?page=1&search={id}", areal)).andExpect(status().isNoContent());
    }

    @Test
    public void funcionarioComUsuarioELimiteDeDespesa() throws Exception {
        String marca = "func" + System.nanoTime();
        String cpf = cpf();
        // The user's login is the mark, and the only privilege granted is api/funcionario.
        String corpo = "{\"email\":\"\",\"observacao\":\"\",\"nome\":\"Carlos " + marca + "\",\"cpf\":\"" + cpf + "\",\"sexo\":\"M\","
                + "\"telefone\":{\"ddd\":\"77\",\"telefone\":\"988887777\"},\"endereco\":{\"rua\":\"Rua C\",\"cidade\":\"Jequié\"},"
                + "\"usuario\":{\"acessoSistema\":true,\"administrador\":false,\"login\":\"" + marca + "\",\"senha\":\"s1\","
                + "\"listaPrivilegios\":[{\"privilegios\":[{\"url\":\"api/funcionario\",\"selected\":true}]}],\"listaRotina\":[]}}";
        int id = new JSONObject(mvc.perform(post("/api/funcionario", corpo)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString()).getInt("id");
        // Only the login changes, to the mark plus "b" just before the password field, so the CPF
        // is the sole clash. The message names the id of the first employee.
        mvc.perform(post("/api/funcionario", corpo.replace(marca + "\",\"senha", marca + "b\",\"senha"))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A pessoa com ID " + id + " já está cadastrada com esse CPF."));

        // The login search returns the person id under pessoaidPessoa, which must be the created
        // employee.
        mvc.perform(get("/api/funcionario/login?page=1&search={l}", marca)).andExpect(jsonPath("$.searchList[0].pessoaidPessoa").value(id));
        mvc.perform(get("/api/funcionario/cpf?page=1&search={c}", cpf)).andExpect(jsonPath("$.searchList[0].login").value(marca));
        mvc.perform(get("/api/funcionario/nome?page=1&search={n}", marca)).andExpect(jsonPath("$.resultCount").value(1));
        mvc.perform(get("/api/funcionario/id?page=1&search={id}", id)).andExpect(jsonPath("$.searchList[0].nomePessoa").value("Carlos " + marca));
        // The edit body carries only the person fields; address and phone are then read from what
        // was sent at creation.
        mvc.perform(post("/api/funcionario/{id}", "{\"idPessoa\":" + id + ",\"email\":\"\",\"observacao\":\"promovido\",\"nome\":\"Carlos B "
                + marca + "\",\"cpf\":\"" + cpf + "\"}", id)).andExpect(status().isOk());
        mvc.perform(get("/api/funcionario/{id}", id)).andExpect(jsonPath("$.nome").value("Carlos B " + marca))
                .andExpect(jsonPath("$.observacao").value("promovido"));
        mvc.perform(get("/api/funcionario/endereco/{id}", id)).andExpect(jsonPath("$.searchList[0].rua").value("Rua C"));
        mvc.perform(get("/api/funcionario/telefone/{id}", id)).andExpect(jsonPath("$.searchList[0].telefone").value("988887777"));

        // Limits go as formatted text; the reading below returns them with the "R$" prefix.
        mvc.perform(post("/api/funcionario/limitefinanceiro/{id}", "{\"limitePorDespesa\":\"150,00\",\"limiteDiarioDespesa\":\"500,00\"}", id))
                .andExpect(status().isOk());
        mvc.perform(get("/api/funcionario/limitefinanceiro/{id}", id)).andExpect(jsonPath("$.limiteDiarioDespesa").value("R$ 500,00"));
        // O próprio funcionário não tem o privilégio api/conferirdespesa
        mvc.perform(MockMvcRequestBuilders.post("/api/funcionario/limitefinanceiro/{id}", id)
                .header("Authorization", tokenService.getJWTValido(1800000L, String.valueOf(id), Arrays.asList("api/funcionario")))
                .contentType(MediaType.APPLICATION_JSON).content("{\"limitePorDespesa\":\"9.999,00\"}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Você não tem privilégio para isso"));

        // Deletes the employee; the following search by id must then answer 204.
        mvc.perform(delete("/api/funcionario/{id}", id)).andExpect(status().isOk());
        mvc.perform(get("/api/funcionario/id?page=1&search={id}", id)).andExpect(status().isNoContent());
    }
}
