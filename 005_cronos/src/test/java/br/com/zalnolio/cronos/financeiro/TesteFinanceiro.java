/*
 * Abstract base for the financial tests that builds each fixture by calling the application's own
 * endpoints through the inherited mvc and request helpers. Names get the per-instance suffix n, so
 * fixtures from different test instances do not collide. json is the single point that asserts the
 * HTTP status and parses the body, and every creator returns the new id. criarTransacao needs ids
 * from criarConta and criarCategoria, and optionally from criarPessoa, so those run first. People
 * are written straight to the database through inserir and jdbc instead.
 */
package br.com.zalnolio.cronos.financeiro;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base dos testes do financeiro: cria pelos próprios endpoints as contas, categorias e transações
 * de que cada teste precisa, com nomes únicos, e lê as respostas JSON.
 */
public abstract class TesteFinanceiro extends TesteBase {

    /**
     * Used only for direct SQL in inserir and criarPessoa.
     */
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * Taken once when the instance is built, so every fixture created by one instance shares the
     * same suffix.
     */
    protected final long n = System.nanoTime();

    protected JSONObject json(MockHttpServletRequestBuilder requisicao, int situacao) throws Exception {
        // Fails the test unless the status matches exactly, then reads the body as UTF-8 so
        // accented Portuguese messages decode correctly.
        String corpo = mvc.perform(requisicao).andExpect(status().is(situacao)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        // An empty body becomes an empty object rather than a parse error; calling getInt on it
        // would then throw.
        return corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo);
    }

    protected int criarConta(String tipo, String apikey) throws Exception {
        // The balance uses the Brazilian format, so "1.000,00" is one thousand; the id is read
        // from the response's "id" field.
        return json(post("/api/modificarconta", new JSONObject().put("nome", "Conta " + n).put("tipo", tipo)
                .put("saldo", "1.000,00").put("banco", "Banco " + n).put("apikey", apikey).toString()), 200).getInt("id");
    }

    protected int criarCategoria(String tipo) throws Exception {
        return json(post("/api/categoriatransacao", "{\"nome\":\"" + tipo + " " + n + "\",\"tipo\":\"" + tipo + "\"}"), 200)
                .getInt("id");
    }

    /** Transação não paga de uma parcela, com o ajuste em branco; o vencimento vem como dd/MM/yyyy. */
    protected int criarTransacao(String tipo, String valor, int idConta, int idCategoria, String vencimento,
                                 boolean automatico, Integer idPessoa) throws Exception {
        // A null idPessoa is sent as JSONObject.NULL, because putting a Java null would drop the
        // key instead of sending JSON null.
        JSONObject corpo = new JSONObject().put("descricao", tipo + " " + n).put("valor", valor).put("tipo", tipo)
                .put("vezes", 1).put("parcelasList", new JSONArray()).put("tagList", new JSONArray())
                .put("idConta", idConta).put("idCategoriaTransacao", idCategoria).put("pago", false)
                .put("automatico", automatico).put("dataVencimento", vencimento).put("observacao", "").put("ajuste", "")
                .put("idPessoa", idPessoa == null ? JSONObject.NULL : idPessoa);
        // The endpoint answers with an array of ids; with vezes set to 1 the first element is the
        // one transaction created.
        return json(post("/api/transacao", corpo.toString()), 200).getJSONArray("id").getInt(0);
    }

    protected JSONObject detalhes(int idTransacao) throws Exception {
        return json(get("/api/transacao/{id}", idTransacao), 200);
    }

    /** Linha nova com chave gerada, para dados que são de outras áreas (pessoas, endereços). */
    protected int inserir(String sql, Object... valores) {
        // The holder receives the key the driver reports, since the statement is prepared with
        // RETURN_GENERATED_KEYS.
        GeneratedKeyHolder chave = new GeneratedKeyHolder();
        jdbc.update(conexao -> {
            PreparedStatement comando = conexao.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters are 1-based, so values[0] fills the first placeholder.
                comando.setObject(i + 1, valores[i]);
            }
            return comando;
        }, chave);
        // getKey expects exactly one generated key, so this suits single-row inserts into tables
        // with one generated column.
        return chave.getKey().intValue();
    }

    protected int criarPessoa(String nome, String cpf) {
        // The base pessoa row comes first to obtain the id, which the pessoafisica row then reuses
        // as both its foreign key and its own key.
        int id = inserir("INSERT INTO pessoa (dataCadastro, ultimaAtualizacao, ativo) VALUES (NOW(), NOW(), 1)");
        jdbc.update("INSERT INTO pessoafisica (Pessoa_idPessoa, idPessoaFisica, nome, cpf) VALUES (?, ?, ?, ?)", id, id, nome, cpf);
        return id;
    }
}
