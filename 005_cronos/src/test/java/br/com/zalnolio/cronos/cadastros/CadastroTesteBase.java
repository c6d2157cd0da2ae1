package br.com.zalnolio.cronos.cadastros;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;

/**
 * Base dos testes de cadastros: CPF e CNPJ válidos e diferentes a cada chamada (o banco guarda os
 * dos testes anteriores e o cadastro recusa os repetidos) e o cadastro de um cliente.
 */
public abstract class CadastroTesteBase extends TesteBase {

    /**
     * The counter is seeded from nanoTime so that separate runs produce different documents. It is
     * static, so all tests in the JVM share it.
     */
    private static long contador = System.nanoTime();

    protected static String cpf() {
        // This keeps the low 9 digits, zero-padded, and adds two check digits, for 11 digits in
        // all.
        return comDigitos(String.format("%09d", ++contador % 1000000000L), new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    protected static String cnpj() {
        // An 8-digit base plus branch "0001" gives 12 digits, and the two check digits make 14.
        return comDigitos(String.format("%08d", ++contador % 100000000L) + "0001", new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    /** Acrescenta os dois dígitos de módulo 11; os pesos do segundo começam um acima. */
    private static String comDigitos(String base, int[] pesos) {
        for (int vez = 0; vez < 2; vez++) {
            int soma = 0;
            for (int i = 0; i < base.length(); i++) {
                // The second pass uses the first weight plus one, then the first pass's weights
                // shifted by one. For CPF that gives 11 down to 2, matching ValidarService.
                soma += (base.charAt(i) - '0') * (vez == 0 ? pesos[i] : (i == 0 ? pesos[0] + 1 : pesos[i - 1]));
            }
            base += soma % 11 < 2 ? 0 : 11 - soma % 11;
        }
        return base;
    }

    /** Cadastra um cliente pessoa física (documento = CPF) ou jurídica (CNPJ) e devolve o id. */
    protected int cadastrarCliente(String nome, String documento, String situacao) throws Exception {
        // Exactly 11 characters means pessoa física. Any other length is sent as jurídica.
        boolean fisica = documento.length() == 11;
        String corpo = "{\"email\":\"" + nome.replace(" ", "") + "@teste.local\",\"observacao\":\"\",\"status\":\"" + situacao
                + "\",\"consumidorFinal\":true,\"pessoaFisicaOuJuridica\":\"" + (fisica ? "PessoaFisica" : "PessoaJuridica")
                + "\",\"nome\":\"" + nome + "\",\"nomeFantasia\":\"" + nome + "\",\"razaoSocial\":\"" + nome + " Ltda\","
                + (fisica ? "\"cpf\"" : "\"cnpj\"") + ":\"" + documento + "\",\"telefone\":{\"ddd\":\"77\",\"telefone\":\"34210000\"},"
                + "\"endereco\":{\"rua\":\"Rua A\",\"numero\":\"10\",\"cidade\":\"Salvador\",\"estado\":\"BA\"}}";
        mvc.perform(post("/api/cliente", corpo)).andExpect(status().isOk());
        String lista = mvc.perform(get("/api/cliente/nome?page=1&search={n}", nome)).andReturn().getResponse().getContentAsString();
        // The id comes from the first match of the name search. The names carry nanoTime, so only
        // one client matches.
        return new JSONObject(lista).getJSONArray("searchList").getJSONObject(0).getInt("idPessoa");
    }
}
