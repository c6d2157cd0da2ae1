/*
 * Integration tests for the company profile and its addresses and phones. They also cover monthly
 * billing, the general settings, the accounts linked to companies that issue invoices, and the
 * public customer import. Each test reads current data when it needs it and puts its own rows or
 * changes back where an endpoint allows it. Unique values come from nanoTime so repeated runs on
 * the same database do not clash.
 */
package br.com.zalnolio.cronos.cadastros;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Empresa (EmpresaWSController, endereços e telefones dela), configurações gerais, empresas que
 * emitem nota (api/multiempresas), contas ligadas às empresas e a importação pública de clientes.
 */
public class EmpresaConfiguracaoTest extends TesteBase {

    @Test
    public void perfilDaEmpresa() throws Exception {
        // The current profile is read first so that its identifying fields can be sent back
        // unchanged.
        JSONObject atual = new JSONObject(mvc.perform(get("/api/empresa")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString());
        String slogan = "Slogan " + System.nanoTime();
        // mensagemOrcamento is sent as an explicit JSON null.
        JSONObject empresa = new JSONObject().put("slogan", slogan).put("mensagemOrcamento", JSONObject.NULL);
        // Copies these seven fields from the stored profile, so the first save changes only the
        // slogan.
        for (String campo : new String[]{"site", "anexoSimplesNacional", "cnpj", "ie", "razaoSocial", "nomeFantasia", "email"}) {
            empresa.put(campo, atual.get(campo));
        }
        mvc.perform(post("/api/admempresa", empresa.toString())).andExpect(status().isOk());
        mvc.perform(get("/api/empresa")).andExpect(jsonPath("$.slogan").value(slogan));
        // put changes the same object, so this body equals the previous one except for the CNPJ,
        // which validation refuses with 412.
        mvc.perform(post("/api/admempresa", empresa.put("cnpj", "11.222.333/0001-00").toString())).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("CNPJ inválido."));
        // só o slogan e o e-mail: os dados da pessoa jurídica ficam como estavam
        mvc.perform(post("/api/admempresa", new JSONObject().put("slogan", slogan).put("mensagemOrcamento", JSONObject.NULL)
                .put("email", atual.get("email")).toString())).andExpect(status().isOk());
        // Razão social and CNPJ are unchanged after the partial save, which also shows that the
        // refused CNPJ was not stored.
        mvc.perform(get("/api/empresa")).andExpect(jsonPath("$.razaoSocial").value(atual.get("razaoSocial")))
                .andExpect(jsonPath("$.cnpj").value(atual.get("cnpj")));

        int id = atual.getInt("idEmpresa");
        // idEndereco -1 asks for a new address; the response returns the id it was given.
        int endereco = new JSONObject(mvc.perform(post("/api/admempresa/endereco", "{\"id\":" + id + ",\"endereco\":{\"idEndereco\":-1,"
                + "\"rua\":\"Rua do Galpão\",\"cidade\":\"Contagem\",\"estado\":\"MG\"}}")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString()).getInt("idEndereco");
        // The filter looks for the new id anywhere in the list, since the company may already hold
        // other addresses.
        mvc.perform(get("/api/empresa/endereco/{id}", id)).andExpect(jsonPath("$.searchList[?(@.idEndereco == " + endereco + ")]").exists());
        mvc.perform(delete("/api/admempresa/endereco/{id}", endereco)).andExpect(status().isOk());
        // The number is "3" followed by the company id, so the list can be searched for it below.
        mvc.perform(post("/api/admempresa/telefone", "{\"id\":" + id + ",\"telefone\":{\"idTelefone\":-1,\"ddd\":\"31\",\"telefone\":\"3" + id + "\"}}"))
                .andExpect(status().isOk());
        String telefones = mvc.perform(get("/api/empresa/telefone/{id}", id)).andReturn().getResponse().getContentAsString();
        // O cadastro do telefone não devolve o id; ele é procurado na lista pelo número
        List<Integer> telefone = JsonPath.read(telefones, "$.searchList[?(@.telefone == '3" + id + "')].idTelefone");
        // Removes the first phone with that number; one left by an earlier run would also match.
        mvc.perform(delete("/api/admempresa/telefone/{id}", telefone.get(0))).andExpect(status().isOk());
    }

    @Test
    public void faturamentoMensal() throws Exception {
        // The year comes from nanoTime so that a month already stored by an earlier run is
        // unlikely to be hit.
        String mes = "{\"mes\":3,\"ano\":" + (2100 + System.nanoTime() % 800) + ",\"faturamento\":\"12.345,67\"}";
        int id = new JSONObject(mvc.perform(post("/api/admempresa/faturamento", mes)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString()).getInt("idFaturamento");
        // The same month and year again is refused with 412.
        mvc.perform(post("/api/admempresa/faturamento", mes)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Já existe um faturamento cadastrado para essa data."));
        // The list uses the lowercase key idfaturamento and returns the amount formatted as "R$
        // 12.345,67".
        mvc.perform(get("/api/empresa/faturamento?page=1"))
                .andExpect(jsonPath("$.searchList[?(@.idfaturamento == " + id + ")].faturamento").value("R$ 12.345,67"));
        mvc.perform(delete("/api/admempresa/faturamento/{id}", id)).andExpect(status().isOk());
    }

    @Test
    public void configuracoesGerais() throws Exception {
        // Money values go as formatted text, most with the "R$" prefix; pctFreteTerceirizado has
        // none.
        String corpo = "{\"diasVencimentoOrcamento\":\"10\",\"diasConverterCredito\":\"30\",\"observacaoOrcamento\":\"Validade de 10 dias.\","
                + "\"precoEntregaGratis\":\"R$ 5.000,00\",\"precoFixoCidadeLocalEntrega\":\"R$ 50,00\",\"precoPorKMEntrega\":\"R$ 2,50\","
                + "\"precoZonaRural\":\"R$ 30,00\",\"pctFreteTerceirizado\":\"10,00\",\"valorPalete\":\"R$ 20,00\"}";
        mvc.perform(post("/api/configuracoes/gerais", corpo)).andExpect(status().isOk());
        mvc.perform(get("/api/configuracoes/gerais")).andExpect(jsonPath("$.precoEntregaGratis").value("R$ 5.000,00"))
                .andExpect(jsonPath("$.diasVencimentoOrcamento").value("10"));
        // Only diasVencimentoOrcamento has the value "10" in quotes ("10,00" and "10 dias" do not
        // match), so only it becomes empty, and parsing it fails with 500.
        mvc.perform(post("/api/configuracoes/gerais", corpo.replace("\"10\"", "\"\""))).andExpect(status().is(500))
                .andExpect(jsonPath("$.message").value("Erro de formatação de número!"));
    }

    @Test
    public void empresasContasEImportacao() throws Exception {
        // Only checks that the list answers 200 and has a first entry with idPessoa.
        mvc.perform(MockMvcRequestBuilders.get("/api/multiempresas")).andExpect(status().isOk())
                .andExpect(jsonPath("$.searchList[0].idPessoa").exists());
        int empresa = new JSONObject(mvc.perform(get("/api/empresa")).andReturn().getResponse().getContentAsString()).getInt("idEmpresa");
        // A new account, so linking it cannot touch an account that other data already uses.
        int conta = new JSONObject(mvc.perform(post("/api/modificarconta", "{\"nome\":\"Conta NFe\",\"banco\":\"Banco Y\","
                + "\"tipo\":\"Conta Corrente\",\"saldo\":\"0,00\"}")).andReturn().getResponse().getContentAsString()).getInt("id");
        // Links the new account to the current company.
        mvc.perform(post("/api/contaempresanfe", "{\"contas\":[{\"idConta\":" + conta + ",\"pessoaidPessoa\":" + empresa + "}]}"))
                .andExpect(status().isOk());
        mvc.perform(get("/api/contaempresanfe"))
                .andExpect(jsonPath("$.contas[?(@.idConta == " + conta + ")].pessoaidPessoa").value(empresa));
        // Sends the same account with an empty pessoaidPessoa; only the 200 status is checked.
        mvc.perform(post("/api/contaempresanfe", "{\"contas\":[{\"idConta\":" + conta + ",\"pessoaidPessoa\":\"\"}]}"))
                .andExpect(status().isOk());

        // Sem o arquivo C://clientes.txt a importação não lê nenhuma linha
        mvc.perform(MockMvcRequestBuilders.get("/api/public/importar/cliente")).andExpect(status().isOk())
                .andExpect(content().string("LINHAS 0   CLIENTES 0"));
    }
}
