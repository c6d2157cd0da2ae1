/*
 * Exercises the fiscal endpoints through MockMvc: NFS-e, utility bills, transport documents,
 * purchase conversion rules, the payment-form/institution relation and the EFD file. Each test
 * creates its own rows, with names and numbers derived from the inherited nanosecond stamp n so
 * they do not clash with rows left by earlier runs. The record tests follow the same path: create,
 * find the id by number through idNaLista, update, read back, then delete. Suppliers come from the
 * fornecedor helpers, which create one and read its id back through the NFS-e supplier search.
 * Every parsed response goes through the inherited json helper, which asserts the HTTP status
 * before parsing.
 */
package br.com.zalnolio.cronos.notafiscal;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * NFS-e e SPED fiscal: registros de NFS-e, contas de consumo, documentos de transporte, regras
 * de conversão das compras, relação forma de pagamento/instituição e o arquivo EFD (montar,
 * baixar pelo substituto da API e enviar).
 */
public class SpedTest extends TesteNotaFiscal {

    /** Fornecedor pelo cadastro de fornecedores; o id vem do typeahead de fornecedores da NFS-e. */
    private int fornecedor() throws Exception {
        // The supplier name is built from n, so each test that calls this gets a supplier that the
        // later name search can single out.
        return fornecedor("Fornecedor " + n);
    }

    /**
     * Posts a legal-entity supplier whose fantasy name is nome and whose razão social is nome plus
     * " Ltda". The id is then read from the NFS-e supplier search rather than from the post's
     * response.
     */
    private int fornecedor(String nome) throws Exception {
        mvc.perform(post("/api/fornecedor", "{\"idCategoriafornecedor\":-1,\"nomeCategoria\":\"Servicos " + nome + "\","
                + "\"pessoaFisicaOuJuridica\":\"PessoaJuridica\",\"razaoSocial\":\"" + nome + " Ltda\",\"nomeFantasia\":\"" + nome
                + "\",\"cnpj\":\"\",\"telefone\":{\"ddd\":\"31\",\"telefone\":\"33334444\"},\"endereco\":{\"rua\":\"Rua B\",\"numero\":\"1\","
                + "\"bairro\":\"Centro\",\"cidade\":\"Belo Horizonte\",\"estado\":\"MG\",\"cep\":\"30110-000\"}}")).andExpect(status().isOk());
        // Takes idPessoa from the first search hit. The name has to be unique enough that this hit
        // is the supplier just created. An empty result makes getJSONObject(0) throw.
        return json(get("/api/nfse/fornecedor?search=" + nome + "&page=1"), 200).getJSONArray("searchList").getJSONObject(0).getInt("idPessoa");
    }

    /**
     * Scans only the page named in url and returns the "id" of the first row whose field campo
     * equals valor. If no row matches, it fails with an AssertionError naming the value and the
     * url.
     */
    private int idNaLista(String url, String campo, String valor) throws Exception {
        for (Object o : json(get(url), 200).getJSONArray("searchList")) {
            // The field is compared through toString, so a field stored as a number still matches
            // the string valor.
            if (valor.equals(((JSONObject) o).get(campo).toString())) {
                return ((JSONObject) o).getInt("id");
            }
        }
        throw new AssertionError(valor + " não está em " + url);
    }

    @Test
    public void registrosDeNFSe() throws Exception {
        int idPessoa = fornecedor();
        // Reducing n modulo 10^9 keeps the document number to nine digits at most; for example
        // 123456789012345 becomes "789012345".
        String numero = String.valueOf(n % 1000000000L);
        mvc.perform(post("/api/nfse", "{\"idPessoa\":" + idPessoa + ",\"numero\":\"" + numero + "\",\"dataEmissao\":\"01/12/2026\","
                + "\"dataServico\":\"01/12/2026\",\"descricaoServico\":\"Consultoria\",\"valorServico\":\"100,00\",\"valorLiquido\":\"100,00\","
                + "\"pagamento\":{\"formaPagamento\":\"0\",\"transacoes\":[]}}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("NFSe cadastrada com sucesso."));
        // The list is filtered by the same number, so the lookup only has to scan a short first
        // page.
        int id = idNaLista("/api/nfse?page=1&numero=" + numero, "numero", numero);
        // The stored note supplies idPagamento, so the update can refer to the existing payment
        // instead of creating a new one.
        JSONObject nota = json(get("/api/nfse/" + id), 200);
        // The update sends only the id, the supplier, a new description and the payment with form
        // "1". Reading back descricaoServico then shows that the partial body was applied.
        mvc.perform(post("/api/nfse/" + id, "{\"id\":" + id + ",\"idPessoa\":" + idPessoa + ",\"descricaoServico\":\"Consultoria " + n + "\","
                + "\"pagamento\":{\"id\":" + nota.getInt("idPagamento") + ",\"formaPagamento\":\"1\",\"transacoes\":[]}}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("NFSe atualizada com sucesso."));
        mvc.perform(get("/api/nfse/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.descricaoServico").value("Consultoria " + n));
        mvc.perform(delete("/api/nfse/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.message").value("NFSe excluída com sucesso."));
    }

    @Test
    public void contasDeConsumo() throws Exception {
        int idPessoa = fornecedor();
        // The utility bill number uses the same modulo-10^9 reduction of n as the NFS-e number.
        String numero = String.valueOf(n % 1000000000L);
        mvc.perform(post("/api/spedfiscal/contaconsumo", "{\"idPessoa\":" + idPessoa + ",\"entrada\":true,\"codigoModelo\":\"06\","
                + "\"codigoSituacao\":\"00\",\"serie\":\"1\",\"numeroDocumento\":\"" + numero + "\",\"dataEmissao\":\"05/12/2026\","
                + "\"dataEntradaSaida\":\"06/12/2026\",\"valorDocumento\":\"230,50\"}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Conta cadastrada com sucesso."));
        // Bills are matched on numeroDocumento, not numero, because that is the field the bill
        // list returns.
        int id = idNaLista("/api/spedfiscal/contaconsumo?page=1&numero=" + numero, "numeroDocumento", numero);
        // Only valorDocumento changes. It is sent as a plain comma decimal and comes back
        // formatted as currency, "R$ 231,00".
        mvc.perform(post("/api/spedfiscal/contaconsumo/" + id, "{\"id\":" + id + ",\"idPessoa\":" + idPessoa + ",\"valorDocumento\":\"231,00\"}"))
                .andExpect(status().isOk());
        mvc.perform(get("/api/spedfiscal/contaconsumo/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.valorDocumento").value("R$ 231,00"));
        mvc.perform(delete("/api/spedfiscal/contaconsumo/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Conta excluída com sucesso."));
    }

    @Test
    public void documentosDeTransporte() throws Exception {
        int idPessoa = fornecedor();
        String numero = String.valueOf(n % 1000000000L);
        // The template has two %s slots. The first takes the optional "idPessoa" field together
        // with its trailing comma, and the second takes the document number.
        String transporte = "{%s\"indicadorOperacao\":\"0\",\"indicadorEmitente\":\"1\","
                + "\"codigoModelo\":\"57\",\"serie\":\"1\",\"numero\":\"%s\",\"dataDocumento\":\"05/12/2026\","
                + "\"dataAquisicaoPrestacao\":\"05/12/2026\",\"valorDocumento\":\"150,00\","
                + "\"servicos\":[{\"nome\":\"Frete\",\"cst\":\"00\",\"cfop\":\"1353\",\"valor\":\"150,00\"}]}";
        // Here the first slot carries the supplier, so this transport is linked to a person.
        mvc.perform(post("/api/spedfiscal/transporte", String.format(transporte, "\"idPessoa\":" + idPessoa + ",", numero))).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Transporte cadastrado com sucesso."));
        int id = idNaLista("/api/spedfiscal/transporte?page=1&numero=" + numero, "numero", numero);
        // Reading the stored CFOP of the first service shows that the nested service list was
        // persisted.
        mvc.perform(get("/api/spedfiscal/transporte/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.servicos[0].cfop").value("1353"));
        // The update replaces the service list with an empty one.
        mvc.perform(post("/api/spedfiscal/transporte/" + id, "{\"id\":" + id + ",\"idPessoa\":" + idPessoa + ",\"numero\":\"" + numero + "\","
                + "\"servicos\":[]}")).andExpect(status().isOk());
        mvc.perform(delete("/api/spedfiscal/transporte/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("Transporte excluído com sucesso."));
        // o transporte cadastrado sem fornecedor também se exclui
        String semFornecedor = String.valueOf((n + 1) % 1000000000L);
        // An empty first slot leaves idPessoa out of the body entirely.
        mvc.perform(post("/api/spedfiscal/transporte", String.format(transporte, "", semFornecedor))).andExpect(status().isOk());
        mvc.perform(delete("/api/spedfiscal/transporte/" + idNaLista("/api/spedfiscal/transporte?page=1&numero=" + semFornecedor, "numero", semFornecedor)))
                .andExpect(status().isOk());
    }

    /** NFS-e, contas de consumo e documentos de transporte de dois fornecedores: o filtro por um traz só o dele. */
    @Test
    public void filtroPorFornecedor() throws Exception {
        // Both names share the suffix n. The filter on "Fornecedor A…" still does not match
        // "Fornecedor B…", because the letter before n differs.
        String[] nomes = {"Fornecedor A" + n, "Fornecedor B" + n};
        // Every document created here has number "1", so the supplier is the only thing that tells
        // the two sets apart.
        for (String nome : nomes) {
            int idPessoa = fornecedor(nome);
            mvc.perform(post("/api/nfse", "{\"idPessoa\":" + idPessoa + ",\"numero\":\"1\",\"dataEmissao\":\"01/12/2026\","
                    + "\"dataServico\":\"01/12/2026\",\"descricaoServico\":\"Consultoria\",\"valorServico\":\"100,00\",\"valorLiquido\":\"100,00\","
                    + "\"pagamento\":{\"formaPagamento\":\"0\",\"transacoes\":[]}}")).andExpect(status().isOk());
            mvc.perform(post("/api/spedfiscal/contaconsumo", "{\"idPessoa\":" + idPessoa + ",\"entrada\":true,\"codigoModelo\":\"06\","
                    + "\"codigoSituacao\":\"00\",\"serie\":\"1\",\"numeroDocumento\":\"1\",\"dataEmissao\":\"05/12/2026\","
                    + "\"dataEntradaSaida\":\"06/12/2026\",\"valorDocumento\":\"10,00\"}")).andExpect(status().isOk());
            mvc.perform(post("/api/spedfiscal/transporte", "{\"idPessoa\":" + idPessoa + ",\"indicadorOperacao\":\"0\",\"indicadorEmitente\":\"1\","
                    + "\"codigoModelo\":\"57\",\"serie\":\"1\",\"numero\":\"1\",\"dataDocumento\":\"05/12/2026\","
                    + "\"dataAquisicaoPrestacao\":\"05/12/2026\",\"valorDocumento\":\"10,00\",\"servicos\":[]}")).andExpect(status().isOk());
        }
        // For each of the three lists, filtering by the first supplier must give exactly one row
        // out of the two that were created.
        for (String lista : new String[]{"/api/nfse", "/api/spedfiscal/contaconsumo", "/api/spedfiscal/transporte"}) {
            mvc.perform(get(lista + "?page=1&fornecedor=" + nomes[0])).andExpect(status().isOk())
                    .andExpect(jsonPath("$.resultCount").value(1));
        }
    }

    @Test
    public void regrasDeConversaoDasCompras() throws Exception {
        // n modulo 10000 gives an entry CFOP of up to four digits, unique to this run.
        String entrada = String.valueOf(n % 10000L);
        mvc.perform(post("/api/spedfiscal/regraconversaocomprasped", "[{\"entrada\":\"" + entrada + "\",\"saida\":\"1102\"}]"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Regras salvas com sucesso."));
        // The test expects the stored list to hold only this rule, so saving the array replaces
        // any rules left by earlier runs.
        mvc.perform(get("/api/spedfiscal/regraconversaocomprasped/informacoes")).andExpect(status().isOk())
                .andExpect(jsonPath("$.lista[0].entrada").value(entrada)).andExpect(jsonPath("$.lista.length()").value(1));
    }

    @Test
    public void relacaoFormaPagamentoInstituicao() throws Exception {
        int idPessoa = fornecedor();
        // Two rows use the same supplier: code "03" fills the payment institution and code "04"
        // fills the transaction intermediary.
        mvc.perform(post("/api/spedfiscal/relacionamentofinanceiro", "{\"lista\":[{\"codigoFormaPagamento\":\"03\",\"instituicaoPagamentoidPessoa\":"
                + idPessoa + "},{\"codigoFormaPagamento\":\"04\",\"intermediadorTransacaoidPessoa\":" + idPessoa + "}]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Instituições salvas com sucesso."));
        // The rows come back in the order they were sent. The intermediary's name is resolved from
        // the supplier's fantasy name, "Fornecedor " + n.
        mvc.perform(get("/api/spedfiscal/relacionamentofinanceiro/informacoes")).andExpect(status().isOk())
                .andExpect(jsonPath("$.lista[0].instituicaoPagamentoidPessoa").value(idPessoa))
                .andExpect(jsonPath("$.lista[1].nomeIntermediadorTransacao").value("Fornecedor " + n));
        // Institution id 1 is expected not to resolve to a stored institution, so the save is
        // refused with status 412.
        mvc.perform(post("/api/spedfiscal/relacionamentofinanceiro", "{\"lista\":[{\"codigoFormaPagamento\":\"03\",\"instituicaoPagamentoidPessoa\":1}]}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Instituição de pagamento não encontrada."));
    }

    @Test
    public void montarBaixarEEnviarEFD() throws Exception {
        // Mês passado sem compras de outros testes (o EFD recusa compras sem os dados do SPED)
        String pedido = "{\"mes\":1,\"ano\":2020,\"incluirBlocoH\":false,\"nfeOutroPeriodoList\":[],\"nfseOutroPeriodoList\":[]}";
        // recuperardados returns the company data used later. The CNPJ comes back formatted, and
        // that is the value posted to enviarefd.
        JSONObject dados = json(post("/api/spedfiscal/recuperardados", pedido), 200);
        assertEquals("11.222.333/0001-81", dados.getString("cnpj"));
        assertEquals("31", dados.getJSONObject("telefone").getString("ddd"));
        // The file is built for January 2020, and its text in "efd" must start with the fixed
        // opening record shown.
        mvc.perform(post("/api/spedfiscal/efdicmscontrib", pedido)).andExpect(status().isOk())
                .andExpect(jsonPath("$.efd").value(startsWith("|0000|017|0|01012020|31012020|Petala Comercio Ltda|11222333000181|")));
        // Emits an NF-e in the current month, so the month sent next has at least one sale note.
        emitir();
        // Month and year come from the clock, so this request targets the same period in which the
        // note was just emitted.
        int mes = java.time.LocalDate.now().getMonthValue();
        int ano = java.time.LocalDate.now().getYear();
        // The body carries mes, ano, cnpj and nomeFantasia. The file must contain the |0005|
        // record with the company's fantasy name and a C100 line for the emitted note.
        mvc.perform(post("/api/spedfiscal/enviarefd", new JSONObject().put("mes", mes).put("ano", ano).put("cnpj", dados.getString("cnpj"))
                .put("nomeFantasia", dados.getString("nomeFantasia")).toString())).andExpect(status().isOk())
                .andExpect(jsonPath("$.efd").value(containsString("|0005|Petala|"))).andExpect(jsonPath("$.efd").value(containsString("|C100|1|0||55|00|")));
        // Leaving out the CNPJ is refused with 412 and the message that names the three required
        // fields.
        mvc.perform(post("/api/spedfiscal/enviarefd", "{\"mes\":" + mes + ",\"ano\":" + ano + "}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("O SPED precisa do mês, do ano e do CNPJ da empresa."));
    }
}
