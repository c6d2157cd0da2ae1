/*
 * Builds the records a sale needs by posting to the registration endpoints and then reading each
 * new id back through a search. A proposal is turned into a billed sale by chaining calls in the
 * order the server requires: create, request approval, approve, attach, close, then bill. Every
 * name includes marca so that searches by name find only this test's records. Requests go out with
 * the default token from the parent class unless como swaps in a token for an employee created by
 * the test, as billing needs a seller with an open cash register.
 */
package br.com.zalnolio.cronos.vendas;

import br.com.zalnolio.cronos.TesteBase;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronosLib;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base dos testes de vendas: monta pelos controllers de cadastro o que uma venda precisa (as
 * configurações de frete, cliente com endereço em São Paulo, produtos, formas de pagamento
 * liberadas, funcionários com o próprio caixa) e leva uma proposta até pedido e faturamento.
 */
public abstract class VendasTesteBase extends TesteBase {

    @Autowired
    private TokenService tokenService;

    /**
     * "V" plus nanoTime, taken when the instance is built. JUnit builds one instance per test
     * method, so each test gets its own names.
     */
    protected final String marca = "V" + System.nanoTime();

    /**
     * Fails the test on any status other than 200 and parses the UTF-8 body. The body must be a
     * JSON object, or the constructor throws.
     */
    protected JSONObject json(MockHttpServletRequestBuilder requisicao) throws Exception {
        return new JSONObject(mvc.perform(requisicao).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8));
    }

    /** A requisição com o token de outra pessoa (um funcionário criado pelo teste). */
    protected MockHttpServletRequestBuilder como(int idPessoa, MockHttpServletRequestBuilder requisicao) throws Exception {
        // The token is issued for idPessoa and carries the administrator privilege whatever the
        // employee's own flag says.
        String token = tokenService.getJWTValido(1800000L, String.valueOf(idPessoa), Arrays.asList(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR));
        // Removing the existing Authorization header first makes the request send only this token,
        // so the server sees idPessoa as the caller.
        return requisicao.with(r -> {
            r.removeHeader("Authorization");
            r.addHeader("Authorization", token);
            return r;
        });
    }

    /** Configurações gerais com os preços de frete que orçamentos e propostas leem. */
    protected void configurar() throws Exception {
        // The amounts are sent as formatted strings with a comma decimal separator, the form the
        // endpoint reads. The R$ 2,50 per km fixes the 1.532,50 freight used by corpoProposta.
        json(post("/api/configuracoes/gerais", "{\"diasVencimentoOrcamento\":\"10\",\"diasConverterCredito\":\"30\","
                + "\"observacaoOrcamento\":\"Validade de 10 dias.\",\"precoEntregaGratis\":\"R$ 5.000,00\",\"precoFixoCidadeLocalEntrega\":\"R$ 50,00\","
                + "\"precoPorKMEntrega\":\"R$ 2,50\",\"precoZonaRural\":\"R$ 30,00\",\"pctFreteTerceirizado\":\"10,00\",\"valorPalete\":\"R$ 20,00\"}"));
    }

    protected int cliente(String nome) throws Exception {
        json(post("/api/cliente", "{\"pessoaFisicaOuJuridica\":\"PessoaFisica\",\"nome\":\"" + nome + "\",\"cpf\":\"\","
                + "\"email\":\"cliente@teste.local\",\"status\":\"Completo\",\"consumidorFinal\":true,\"telefone\":{\"ddd\":\"11\",\"telefone\":\"34210000\"},"
                + "\"endereco\":{\"descricao\":\"Casa\",\"rua\":\"Rua A\",\"numero\":\"10\",\"bairro\":\"Centro\",\"cidade\":\"São Paulo\",\"estado\":\"SP\",\"cep\":\"01000-000\"}}"));
        // The client post's response is not used, so the id is read back by name. That name must
        // be unique, as marca makes it, for row 0 to be this client.
        return json(get("/api/orcamento/clientes?page=1&search={n}", nome)).getJSONArray("searchList").getJSONObject(0).getInt("idPessoa");
    }

    protected int endereco(int cliente) throws Exception {
        // Returns the client's first address, the home address created in cliente.
        return json(get("/api/orcamento/cliente/{id}/endereco", cliente)).getJSONArray("searchList").getJSONObject(0).getInt("idEndereco");
    }

    protected int produto(String nome) throws Exception {
        // Each product weighs 10,00 and sells at 3,50 in the price table for client type 1. The
        // tests' prices and weights come from these values.
        json(post("/api/produtoproduzido", "{\"nome\":\"" + nome + "\",\"unidadeMedida\":\"UN\",\"imposto\":{},\"mediaCusto\":\"1,00\","
                + "\"idCategoriaitem\":null,\"peso\":\"10,00\",\"valorMinimoAdminstracao\":\"2,00\",\"precoAlvo\":\"3,00\",\"quantidadePorVolume\":\"100\","
                + "\"custoExtraProducao\":\"0\",\"valorComissao\":\"5,00\",\"tipoComissao\":\"Porcentagem\",\"diasFinalizacao\":1,"
                + "\"tabelaPrecoList\":[{\"idTipocliente\":1,\"valor\":\"3,50\",\"descontoMaximo\":\"10\"}]}"));
        // The product id is read back through the stock search by name.
        return json(get("/api/orcamento/estoque?page=1&search={n}", nome)).getJSONArray("searchList").getJSONObject(0).getInt("idItem");
    }

    /** Forma de pagamento de receita numa conta nova, liberada a todos os clientes. */
    protected int formaPagamento(String nome, String tipo) throws Exception {
        // Each payment method gets its own new account with a zero balance.
        int conta = json(post("/api/modificarconta", "{\"nome\":\"Caixa " + nome + "\",\"tipo\":\"Dinheiro\",\"saldo\":\"0,00\"}")).getInt("id");
        int forma = json(post("/api/formapagamento", "{\"nome\":\"" + nome + "\",\"tipo\":\"" + tipo + "\",\"tipoTransacao\":\"Receita\","
                + "\"tipoJuros\":\"Sem Juros\",\"tipoAjusteMaximo\":\"Zero\",\"qtdMaxParcela\":3,\"qtdDiasPagamento\":0,"
                + "\"quantidadeDiasEntreParcelas\":30,\"automatico\":false,\"idConta\":" + conta + "}")).getInt("idFormaPagamento");
        // Unless the method is released to every client, the proposal could not select it.
        json(post("/api/condpagamentoliberadas", "[{\"idFormaPagamento\":" + forma + ",\"liberadoTodosClientes\":true}]"));
        return forma;
    }

    /** Funcionário com usuário; sem os privilégios de administrador quando administrador é false. */
    protected int funcionario(String nome, boolean administrador) throws Exception {
        // The login is the name with spaces removed, so names must stay unique after that removal.
        // Unlike the other helpers, this one returns the id straight from the post.
        return json(post("/api/funcionario", "{\"nome\":\"" + nome + "\",\"cpf\":\"\",\"email\":\"\",\"telefone\":{\"ddd\":\"31\",\"telefone\":\"988880000\"},"
                + "\"endereco\":{\"rua\":\"Rua X\",\"cidade\":\"Belo Horizonte\",\"estado\":\"MG\"},\"usuario\":{\"acessoSistema\":true,"
                + "\"administrador\":" + administrador + ",\"login\":\"" + nome.replace(" ", "") + "\",\"senha\":\"segredo1\",\"listaPrivilegios\":[]}}")).getInt("id");
    }

    /** Corpo de proposta com entrega pela empresa: 100 do primeiro produto a 3,50 e 50 do segundo a 3,20. */
    protected String corpoProposta(int cliente, int forma, int produto1, int produto2) throws Exception {
        // The freight of 1.532,50 is the 613 km distance at the configured R$ 2,50 per km. The
        // products come to 100 × 3,50 + 50 × 3,20 = 510,00, giving 2.042,50 in all.
        return "{\"idCliente\":" + cliente + ",\"idFormaPagamento\":" + forma + ",\"observacao\":\"Proposta " + marca + "\","
                + "\"quantidadeParcelas\":1,\"modalidadeEntrega\":\"Empresa\",\"idEnderecoEntrega\":" + endereco(cliente) + ","
                + "\"valorFrete\":\"1.532,50\",\"valorFreteOriginal\":\"1.532,50\",\"freteRateado\":false,\"quantidadeFretes\":1,\"distanciaFrete\":613,"
                + "\"listaItens\":[{\"idItem\":" + produto1 + ",\"classificacaoPreco\":\"Varejo\",\"valorUnitarioOriginal\":\"R$ 3,50\","
                + "\"valorUnitarioNegociado\":\"R$ 3,50\",\"quantidade\":\"100\",\"valorMinimo\":\"R$ 2,00\"},{\"idItem\":" + produto2 + ","
                + "\"classificacaoPreco\":\"Varejo\",\"valorUnitarioOriginal\":\"R$ 3,50\",\"valorUnitarioNegociado\":\"R$ 3,20\",\"quantidade\":\"50\","
                + "\"valorMinimo\":\"R$ 2,00\"}]}";
    }

    protected void anexar(int proposta) throws Exception {
        // The file part must be named file, and the proposal id travels inside the JSON of the
        // body parameter.
        MockMultipartFile arquivo = new MockMultipartFile("file", "assinada.txt", "text/plain", "proposta assinada".getBytes());
        // Sent with the default token from the parent class rather than through como.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/proposta/anexo/upload").file(arquivo)
                .param("body", "{\"anexo\":{\"descricao\":\"Proposta assinada\"},\"data\":{\"id\":" + proposta + "}}")
                .header("Authorization", token())).andExpect(status().isOk());
    }

    /** Cria, aprova, anexa e fecha uma proposta: fica um pedido pronto para faturar. */
    protected int pedido(String corpo) throws Exception {
        // Each step depends on the one before: approval needs the request, and closing needs the
        // attachment.
        int proposta = json(post("/api/proposta", corpo)).getInt("id");
        json(post("/api/proposta/solicitar/aprovacao/{id}", corpo, proposta));
        json(post("/api/proposta/aprovar/{id}", "{}", proposta));
        anexar(proposta);
        json(post("/api/proposta/fechar", "{\"idProposta\":" + proposta + "}"));
        return proposta;
    }

    /** Fatura quantidades do pedido com uma forma de pagamento (parcelas iguais, a vencer). */
    protected int faturar(int vendedor, int pedido, int forma, int produto1, String qtd1, int produto2, String qtd2,
            String valorProdutos, String frete, String total, int parcelas, String valorParcela) throws Exception {
        StringBuilder lista = new StringBuilder();
        // Builds one parcel per index with the same value. Parcel i falls due on 10/0i/2099, so
        // with 2 parcels the dates are 10/01/2099 and 10/02/2099.
        for (int i = 1; i <= parcelas; i++) {
            lista.append(i > 1 ? "," : "").append("{\"descricao\":\"Parcela ").append(i).append("\",\"valor\":\"").append(valorParcela)
                    .append("\",\"dataVencimento\":\"10/0").append(i).append("/2099\",\"pago\":false,\"ajuste\":0}");
        }
        // Billing runs as the given seller, who must have an open cash register. Callers pass
        // amounts that agree, for example 175,00 + 0,00 = 175,00 in one parcel. The new sale id
        // comes back in the response field id.
        return json(como(vendedor, post("/api/venda/faturamento", "{\"idPedido\":" + pedido + ",\"valorTotalProdutos\":\"" + valorProdutos
                + "\",\"valorFrete\":\"" + frete + "\",\"valorICMSST\":\"0,00\",\"valorCredito\":\"0,00\",\"listaItens\":[{\"idItem\":" + produto1
                + ",\"quantidadeAFaturar\":\"" + qtd1 + "\",\"valorUnitarioNegociado\":\"R$ 3,50\"},{\"idItem\":" + produto2
                + ",\"quantidadeAFaturar\":\"" + qtd2 + "\",\"valorUnitarioNegociado\":\"R$ 3,20\"}],\"listaPagamentos\":[{\"idFormaPagamento\":" + forma
                + ",\"ajuste\":\"0\",\"pago\":false,\"tipoDesconto\":\"Dinheiro\",\"troco\":\"0,00\",\"valorRecebido\":\"" + total + "\",\"valor\":\""
                + total + "\",\"valorFinal\":\"" + total + "\",\"qtdParcelas\":" + parcelas + ",\"valorParcela\":\"" + valorParcela
                + "\",\"parcelasList\":[" + lista + "]}]}"))).getInt("id");
    }
}
