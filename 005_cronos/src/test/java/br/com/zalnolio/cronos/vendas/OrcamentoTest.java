/*
 * Before each test a fresh client, a delivery address and two products are created, along with a
 * budget body that uses them. The tests cover the budget's create, search, edit and delete
 * endpoints, the rule that company delivery needs an address, discount requests and their
 * authorization, client addresses, and the freight distance lookup. Each test posts its own copy
 * of the body, sometimes with one field changed by string replacement.
 */
package br.com.zalnolio.cronos.vendas;

import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Orçamentos (OrcamentoWSController): cadastro, busca, edição, exclusão, pedido de desconto,
 * endereços do cliente e a distância do frete, que vem do substituto da matriz de distâncias
 * (porta 9104, pelo http.proxyHost da JVM).
 */
public class OrcamentoTest extends VendasTesteBase {

    /**
     * Both are reset by dados before every test, so no test sees another's client or body.
     */
    private int cliente;
    private String corpo;

    @BeforeEach
    public void dados() throws Exception {
        // Runs before any fixture is created.
        configurar();
        cliente = cliente("Cliente " + marca);
        // Items total 10 × 3,50 + 10 × 3,50 = 70,00. The freight is 613 km × R$ 2,50 = 1.532,50,
        // matching the per-km price checked at the end. endereco and both produto calls create
        // their rows while this string is built.
        corpo = "{\"observacao\":\"Orçamento " + marca + "\",\"modalidadeEntrega\":\"Empresa\",\"desconto\":\"0\",\"valorItens\":\"R$ 70,00\","
                + "\"valorTotal\":\"R$ 70,00\",\"valorAVista\":\"R$ 70,00\",\"valorAPrazo\":\"R$ 70,00\",\"menorValorAVista\":\"70.00\","
                + "\"menorValorAPrazo\":\"70.00\",\"idCliente\":" + cliente + ",\"idFuncionario\":1,\"valorCredito\":\"R$ 0,00\",\"quantidadeFretes\":1,"
                + "\"valorFrete\":\"R$ 1.532,50\",\"distanciaEntreCidades\":\"613 km\",\"idEnderecoEntrega\":" + endereco(cliente) + ",\"fonte\":\"Telefone\","
                + "\"itemList\":[{\"idItem\":" + produto("Bloco " + marca) + ",\"quantidade\":\"10\",\"valorUnitario\":\"R$ 3,50\"},"
                + "{\"idItem\":" + produto("Piso " + marca) + ",\"quantidade\":\"10\",\"valorUnitario\":\"R$ 3,50\"}]}";
    }

    @Test
    public void cadastroBuscaEdicaoEExclusao() throws Exception {
        int id = json(post("/api/orcamento", corpo)).getInt("id");
        // The cash total expected here is 70,00 + 1.532,50 = 1.602,50.
        mvc.perform(get("/api/orcamento/cliente?page=1&search={n}", "Cliente " + marca))
                .andExpect(jsonPath("$.searchList[0].idOrcamento").value(id))
                .andExpect(jsonPath("$.searchList[0].valorFinalAVista").value("R$ 1.602,50"));
        // The stored observation gets " Validade de 10 dias." appended to the text sent.
        mvc.perform(get("/api/orcamento/{id}", id)).andExpect(jsonPath("$.itemList", hasSize(2)))
                .andExpect(jsonPath("$.observacao").value("Orçamento " + marca + " Validade de 10 dias."));

        // Adds idOrcamento as the first key. Because replace changes every match, both items go
        // from 10 to 20.
        String edicao = corpo.replace("{\"observacao\":", "{\"idOrcamento\":" + id + ",\"observacao\":").replace("\"quantidade\":\"10\"", "\"quantidade\":\"20\"");
        json(post("/api/orcamento/{id}", edicao, id));
        mvc.perform(get("/api/orcamento/{id}", id)).andExpect(jsonPath("$.itemList[0].quantidade").value("20,00"));

        mvc.perform(delete("/api/orcamento/{id}", id)).andExpect(jsonPath("$.message").value("Orçamento excluído com sucesso."));
        // The id search answers 204 once the budget is deleted.
        mvc.perform(get("/api/orcamento/id?page=1&search={id}", id)).andExpect(status().isNoContent());
    }

    @Test
    public void entregaPelaEmpresaSemEnderecoERecusada() throws Exception {
        // The regex swaps whatever address id setup produced for -1, which stands for no address
        // selected.
        mvc.perform(post("/api/orcamento", corpo.replaceAll("\"idEnderecoEntrega\":\\d+", "\"idEnderecoEntrega\":-1")))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Para orçamentos com frete pela empresa é necessário selecionar o endereço de entrega."));
    }

    @Test
    public void pedidoDeDescontoEEnderecoDoCliente() throws Exception {
        int id = json(post("/api/orcamento", corpo)).getInt("id");
        mvc.perform(post("/api/orcamento/solicitardesconto", "{\"idFuncionario\":1,\"idOrcamento\":" + id
                + ",\"observacaoSolicitacaoDesconto\":\"Cliente pede 5%\"}")).andExpect(jsonPath("$.message").value("Solicitação enviada com sucesso."));
        // o desconto é autorizado só com o login e a senha de um administrador
        mvc.perform(get("/api/orcamento/solicitardesconto?login=admin&senha=admin&desconto=5")).andExpect(jsonPath("$.autorizado").value(true));
        // A wrong password for an existing admin is refused with 412.
        mvc.perform(get("/api/orcamento/solicitardesconto?login=admin&senha=errada&desconto=5")).andExpect(status().is(412));
        funcionario("Vendedor " + marca, false);
        // A valid login without admin rights still gets a normal answer, but with autorizado false
        // rather than the 412 of a bad password. The login is the name without its space.
        mvc.perform(get("/api/orcamento/solicitardesconto?login={l}&senha=segredo1&desconto=5", "Vendedor" + marca))
                .andExpect(jsonPath("$.autorizado").value(false));

        mvc.perform(post("/api/orcamento/cliente/{id}/endereco", "{\"descricao\":\"Obra\",\"rua\":\"Av B\",\"numero\":\"200\","
                + "\"bairro\":\"Jardim\",\"cidade\":\"Campinas\",\"estado\":\"SP\",\"cep\":\"13000-000\"}", cliente)).andExpect(status().isOk());
        // Two addresses are listed: the one from setup first, then the one just added.
        mvc.perform(get("/api/orcamento/cliente/{id}/endereco", cliente)).andExpect(jsonPath("$.searchList", hasSize(2)))
                .andExpect(jsonPath("$.searchList[1].cidade").value("Campinas"));
    }

    @Test
    public void distanciaDoFreteVemDaMatrizDeDistancias() throws Exception {
        // a empresa fica em Belo Horizonte (data.sql)
        mvc.perform(get("/api/orcamento/frete/distanciaentrecidades?destino={d}", "São Paulo SP"))
                .andExpect(jsonPath("$.distancia").value(greaterThan(500)));
        // A destination the distance lookup cannot resolve becomes a 412 with a fixed message.
        mvc.perform(get("/api/orcamento/frete/distanciaentrecidades?destino={d}", "Cidade Inexistente XX"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Não foi possível consultar a distância entre as cidades."));
        // Matches the R$ 2,50 per km used to build the freight in the setup body.
        mvc.perform(get("/api/orcamento/informacoes")).andExpect(jsonPath("$.precoPorKMEntrega").value("R$ 2,50"));
    }
}
