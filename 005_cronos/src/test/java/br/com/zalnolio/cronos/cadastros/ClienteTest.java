/*
 * Drives the client screens end to end through MockMvc against the running application and its
 * database, checking the JSON answers and status codes. Every test creates its own clients through
 * cadastrarCliente with fresh CPF or CNPJ numbers and with names that carry System.nanoTime, so
 * rows left by earlier runs do not match its searches. The tests cover search filters, detail,
 * editing and deletion, the refusal of a repeated CPF or an invalid CNPJ, client types and the
 * block on deleting one in use, and the credit analysis with its uploaded attachment.
 */
package br.com.zalnolio.cronos.cadastros;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Clientes (ClienteWSController), tipos de cliente (TipoClienteWSController) e análise de crédito
 * com anexo guardado no S3Proxy (porta 9106).
 */
public class ClienteTest extends CadastroTesteBase {

    @Test
    public void cadastroBuscaDetalheEdicaoEExclusao() throws Exception {
        // Both names share this marker, so the nome filter below, which matches part of a name,
        // finds exactly these two clients.
        String marca = "Cli" + System.nanoTime();
        String cpf = cpf();
        String cnpj = cnpj();
        int fisica = cadastrarCliente("Ana " + marca, cpf, "Completo");
        int juridica = cadastrarCliente("Loja " + marca, cnpj, "Completo");

        mvc.perform(get("/api/cliente?page=1&nome={n}", marca)).andExpect(jsonPath("$.resultCount").value(2));
        mvc.perform(get("/api/cliente?page=1&email={e}", "Ana" + marca)).andExpect(jsonPath("$.searchList[0].idPessoa").value(fisica));
        // Filters can be combined: id together with status Completo still returns the company
        // client.
        mvc.perform(get("/api/cliente?page=1&id={id}&status=Completo", juridica)).andExpect(jsonPath("$.searchList[0].nome").value("Loja " + marca));
        mvc.perform(get("/api/cliente?page=1&cpf={c}", cpf)).andExpect(jsonPath("$.searchList[0].idPessoa").value(fisica));
        mvc.perform(get("/api/cliente?page=1&cnpj={c}", cnpj)).andExpect(jsonPath("$.searchList[0].idPessoa").value(juridica));

        // One address was sent at registration, so the detail is expected to report qtdEndereco 1.
        mvc.perform(get("/api/cliente/{id}", juridica)).andExpect(status().isOk())
                .andExpect(jsonPath("$.pessoaFisicaOuJuridica").value("PessoaJuridica"))
                .andExpect(jsonPath("$.qtdEndereco").value(1));
        // A new client has no sales yet, so the sales screen is expected to report resultCount 0.
        mvc.perform(get("/api/cliente/telavendas/{id}", fisica)).andExpect(status().isOk())
                .andExpect(jsonPath("$.venda.resultCount").value(0));

        // The edit keeps the same CPF and sends a new name, a new address and tipo Revendedor.
        String edicao = "{\"email\":\"nova" + marca + "@teste.local\",\"observacao\":\"editado\",\"tipo\":\"Revendedor\","
                + "\"consumidorFinal\":false,\"indicadorIE\":\"9\",\"adicionaICMSSTVenda\":false,\"status\":\"Completo\","
                + "\"pessoaFisicaOuJuridica\":\"PessoaFisica\",\"nome\":\"Ana Editada " + marca + "\",\"cpf\":\"" + cpf + "\","
                + "\"endereco\":{\"rua\":\"Rua Nova\",\"cidade\":\"Ilhéus\",\"estado\":\"BA\"}}";
        mvc.perform(post("/api/admcliente/{id}", edicao, fisica)).andExpect(status().isOk());
        // The test expects the type to read Grupo 1, not the Revendedor sent in the edit body.
        mvc.perform(get("/api/cliente?page=1&id={id}", fisica))
                .andExpect(jsonPath("$.searchList[0].nome").value("Ana Editada " + marca))
                .andExpect(jsonPath("$.searchList[0].tipo").value("Grupo 1"));
        // Two addresses are expected after the edit: the address sent in the edit is added beside
        // the original, not in its place.
        mvc.perform(get("/api/cliente/endereco/{id}", fisica)).andExpect(jsonPath("$.searchList", hasSize(2)));

        mvc.perform(delete("/api/admcliente/{id}", juridica)).andExpect(status().isOk());
        // After the deletion, the id search is expected to answer 204 No Content instead of an
        // empty list.
        mvc.perform(get("/api/cliente?page=1&id={id}", juridica)).andExpect(status().isNoContent());
    }

    @Test
    public void cpfRepetidoECnpjInvalidoSaoRecusados() throws Exception {
        String cpf = cpf();
        cadastrarCliente("Unico " + System.nanoTime(), cpf, "Completo");
        // Uses the same CPF as the client just registered, with an empty e-mail, phone and
        // address.
        String repetido = "{\"email\":\"\",\"observacao\":\"\",\"status\":\"Completo\",\"consumidorFinal\":true,"
                + "\"pessoaFisicaOuJuridica\":\"PessoaFisica\",\"nome\":\"Repetido\",\"cpf\":\"" + cpf + "\",\"telefone\":{},\"endereco\":{}}";
        // Only the ending of the message is compared.
        mvc.perform(post("/api/cliente", repetido)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("já está cadastrada com esse CPF.")));
        // Switching to a legal person and renaming the key to cnpj sends the 11-digit CPF as a
        // CNPJ, which is expected to be refused as invalid.
        mvc.perform(post("/api/cliente", repetido.replace("PessoaFisica", "PessoaJuridica").replace("\"cpf\"", "\"cnpj\"")))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("O CNPJ digitado é inválido."));
    }

    @Test
    public void tiposDeCliente() throws Exception {
        String nome = "Atacado " + System.nanoTime();
        mvc.perform(post("/api/tipocliente", "{\"nome\":\"" + nome + "\",\"padrao\":false}")).andExpect(status().isOk());
        // The create answer is not read. The new type's id is found by searching for its unique
        // name.
        String lista = mvc.perform(get("/api/tipocliente/nome?page=1&search={n}", nome)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        int tipo = new JSONObject(lista).getJSONArray("searchList").getJSONObject(0).getInt("idTipocliente");
        mvc.perform(get("/api/tipocliente/id?page=1&search={id}", tipo)).andExpect(jsonPath("$.searchList[0].nome").value(nome));
        // Renames the type by posting to its id, and the detail read below then shows the new
        // name.
        mvc.perform(post("/api/tipocliente/{id}", "{\"nome\":\"" + nome + " B\"}", tipo)).andExpect(status().isOk());
        mvc.perform(get("/api/tipocliente/{id}", tipo)).andExpect(jsonPath("$.nome").value(nome + " B"));

        int cliente = cadastrarCliente("Tipo " + System.nanoTime(), cpf(), "Completo");
        mvc.perform(post("/api/cliente/tipocliente/{id}", "{\"idTipocliente\":" + tipo + "}", cliente)).andExpect(status().isOk());
        // While a client uses the type, deletion is expected to fail with 412 and this message.
        mvc.perform(delete("/api/tipocliente/{id}", tipo)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Este perfil está associado a clientes, portanto não pode ser excluído."));
        // Moving the client to type 1 frees the new type, so the next delete succeeds.
        mvc.perform(post("/api/cliente/tipocliente/{id}", "{\"idTipocliente\":1}", cliente)).andExpect(status().isOk());
        mvc.perform(delete("/api/tipocliente/{id}", tipo)).andExpect(status().isOk());
    }

    @Test
    public void analiseDeCreditoComAnexo() throws Exception {
        int cliente = cadastrarCliente("Credito " + System.nanoTime(), cpf(), "Completo");
        int vinculado = cadastrarCliente("Vinculado " + System.nanoTime(), cnpj(), "Completo");
        // The amount is sent as text in Brazilian format, with a dot for thousands and a comma for
        // decimals. The config read returns it as R$ 1.500,00.
        mvc.perform(post("/api/cliente/analisecredito/{id}", "{\"valorLiberadoCredito\":\"1.500,00\",\"formas\":[]}", cliente))
                .andExpect(status().isOk());
        // Links the company client to the natural person's credit analysis.
        mvc.perform(post("/api/cliente/clientevinculadoanalisecredito/{id}", "{\"clientes\":[{\"idPessoa\":" + vinculado + "}]}", cliente))
                .andExpect(status().isOk());

        MockMultipartFile arquivo = new MockMultipartFile("file", "renda.txt", "text/plain", "comprovante".getBytes());
        // Built by hand instead of with the base post helper, because the file goes as a multipart
        // part named file and the JSON goes in a body parameter. For the same reason the token
        // header is added here.
        String resposta = mvc.perform(MockMvcRequestBuilders.multipart("/api/cliente/analisecredito/anexo/upload").file(arquivo)
                .param("body", "{\"anexo\":{\"descricao\":\"Renda\"},\"data\":{\"idPessoa\":" + cliente + "}}")
                .header("Authorization", token()))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The upload answer carries the new attachment's id, which the update and delete calls
        // below use.
        int anexo = new JSONObject(resposta).getInt("idAnexo");

        mvc.perform(post("/api/cliente/analisecredito/anexo/atualizar", "{\"anexo\":{\"idAnexo\":" + anexo + ",\"descricao\":\"Holerite\"}}"))
                .andExpect(status().isOk());
        // A single read checks the credit amount, the renamed attachment and the linked client
        // together.
        mvc.perform(get("/api/cliente/configvenda/{id}", cliente)).andExpect(status().isOk())
                .andExpect(jsonPath("$.valorLiberadoCredito").value("R$ 1.500,00"))
                .andExpect(jsonPath("$.listaAnexo[0].descricao").value("Holerite"))
                .andExpect(jsonPath("$.listaClientesVinculados[0].idPessoa").value(vinculado));
        mvc.perform(post("/api/cliente/analisecredito/anexo/excluir", "{\"anexo\":{\"idAnexo\":" + anexo + "}}"))
                .andExpect(status().isOk());
        // After the deletion, the attachment list is expected to be empty.
        mvc.perform(get("/api/cliente/configvenda/{id}", cliente)).andExpect(jsonPath("$.listaAnexo", hasSize(0)));
    }

    @Test
    public void preCadastroNaoTemAnaliseDeCredito() throws Exception {
        // Registered with status Pré-Cadastro instead of Completo.
        int cliente = cadastrarCliente("Pre " + System.nanoTime(), cpf(), "Pré-Cadastro");
        // Credit analysis is expected to be refused with 412 until the client's registration is
        // completed.
        mvc.perform(post("/api/cliente/analisecredito/{id}", "{\"valorLiberadoCredito\":\"100,00\",\"formas\":[]}", cliente))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("É necessário completar o cadastro desse cliente primeiro."));
    }
}
