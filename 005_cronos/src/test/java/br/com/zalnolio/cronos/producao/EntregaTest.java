/*
 * Tests deliveries of billed sales: registration, dispatch against a production lot, confirmation
 * with attachments, the public PDF, return and refusal, outsourced freight, deletion, vehicles,
 * routes and the delivery schedule. Most requests run as the default test user through the
 * inherited helpers. postGerente and getGerente instead send a token for the manager stored in the
 * gerente field, so criarGerente has to run first. criarPedido stores idProduto and formaPagamento
 * in fields that produtos and criarVenda read later. criarVenda chains them all: manager, order,
 * opening the manager's cash register, then billing all 100 units.
 */
package br.com.zalnolio.cronos.producao;

import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Entregas e carregamentos das vendas: cadastro, expedição, frete terceirizado, devolução,
 * exclusão, PDF de confirmação, veículos, rotas e agenda de entrega. A venda é feita pelos
 * endpoints de vendas (proposta aprovada, fechada e faturada no caixa de um gerente do teste).
 */
public class EntregaTest extends TesteProducao {

    /**
     * Mints the JWTs that let requests act as the manager employee.
     */
    @Autowired
    private TokenService tokenService;

    /**
     * Employee id of the manager; it stays 0 until criarGerente runs.
     */
    private int gerente;
    /**
     * Product of the current order, set by criarPedido and read by produtos, criarVenda and the
     * stock checks.
     */
    private int idProduto;
    /**
     * Payment form created by criarPedido and reused when billing in criarVenda.
     */
    private int formaPagamento;

    /** Funcionário com os privilégios de entrega e caixa próprio (um caixa por dia e funcionário). */
    private void criarGerente() throws Exception {
        // Joins the four privilege objects with commas, with no leading comma before the first.
        // The result is four {"url":…,"selected":true} entries inside one privileges array.
        String privilegios = "";
        for (String url : new String[]{"api/devolverentrega", "api/autorizarentrega", "api/autorizarvalorfreteterceirizado", "api/excluiranexoentrega"}) {
            privilegios += (privilegios.isEmpty() ? "" : ",") + "{\"url\":\"" + url + "\",\"selected\":true}";
        }
        // The manager is not an administrator and holds only these four privileges. Its id is
        // taken from the response.
        gerente = json(post("/api/funcionario", "{\"nome\":\"Gerente " + n + "\",\"telefone\":{},\"endereco\":{},\"usuario\":{\"acessoSistema\":true,"
                + "\"login\":\"ger" + n + "\",\"senha\":\"s1\",\"administrador\":false,\"listaPrivilegios\":[{\"privilegios\":[" + privilegios
                + "]}],\"listaRotina\":[]}}"), 200).getInt("id");
    }

    /**
     * A fresh token is minted on every call: valid for 1800000 ms (30 minutes), with the manager's
     * id as subject and the role Administrador. Before criarGerente runs, the subject is "0".
     */
    private MockHttpServletRequestBuilder postGerente(String url, String corpo, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.post(url, variaveis).contentType(MediaType.APPLICATION_JSON).content(corpo)
                .header("Authorization", tokenService.getJWTValido(1800000L, String.valueOf(gerente), Arrays.asList("Administrador")));
    }

    /**
     * Same token as postGerente, for GET requests, which carry no body.
     */
    private MockHttpServletRequestBuilder getGerente(String url, Object... variaveis) throws Exception {
        return MockMvcRequestBuilders.get(url, variaveis)
                .header("Authorization", tokenService.getJWTValido(1800000L, String.valueOf(gerente), Arrays.asList("Administrador")));
    }

    /** Proposta aprovada e fechada (pedido) de 100 blocos a R$ 3,50 com frete de R$ 100,00. */
    private int criarPedido() throws Exception {
        // Stores the product in the field so later helpers send the same id.
        idProduto = criarProduto("Bloco " + n, criarMateriaPrima("Cimento " + n));
        int conta = json(post("/api/modificarconta", "{\"nome\":\"Caixa " + n + "\",\"tipo\":\"Dinheiro\",\"saldo\":\"0,00\",\"banco\":\"\",\"apikey\":\"\"}"), 200).getInt("id");
        // A cash payment form with one installment tied to the new account. It is then released to
        // every client so the proposal can use it.
        formaPagamento = json(post("/api/formapagamento", "{\"nome\":\"Dinheiro " + n + "\",\"tipo\":\"Dinheiro\",\"tipoTransacao\":\"Receita\",\"tipoJuros\":\"Sem Juros\","
                + "\"idConta\":" + conta + ",\"tipoAjusteMaximo\":\"Zero\",\"qtdMaxParcela\":1,\"quantidadeDiasEntreParcelas\":0,\"automatico\":true}"), 200)
                .getInt("idFormaPagamento");
        json(post("/api/condpagamentoliberadas", "[{\"idFormaPagamento\":" + formaPagamento + ",\"liberadoTodosClientes\":true}]"), 200);
        json(post("/api/cliente", "{\"pessoaFisicaOuJuridica\":\"PessoaFisica\",\"nome\":\"Construtora " + n + "\",\"cpf\":\"\",\"consumidorFinal\":true,"
                + "\"status\":\"Ativo\",\"telefone\":{\"ddd\":\"31\",\"telefone\":\"32221111\"},\"endereco\":{\"rua\":\"Rua A\",\"numero\":\"10\","
                + "\"bairro\":\"Centro\",\"cidade\":\"Belo Horizonte\",\"estado\":\"MG\",\"cep\":\"30110000\"}}"), 200);
        // Finds the client id by name, then takes the first address listed for it as the delivery
        // address.
        int cliente = primeiro("/api/cliente?nome={s}&page=1", "idPessoa", "Construtora " + n);
        int endereco = json(get("/api/proposta/cliente/{id}", cliente), 200).getJSONArray("enderecos").getJSONObject(0).getInt("idEndereco");
        // 100 units at 3,50 give 350,00, and the 100,00 freight brings the total to 450,00, the
        // amount billed in criarVenda.
        int proposta = json(post("/api/proposta", "{\"idCliente\":" + cliente + ",\"idFormaPagamento\":" + formaPagamento + ",\"modalidadeEntrega\":\"Empresa\","
                + "\"idEnderecoEntrega\":" + endereco + ",\"valorFrete\":\"100,00\",\"valorFreteOriginal\":\"100,00\",\"distanciaFrete\":\"10\","
                + "\"quantidadeFretes\":1,\"freteRateado\":false,\"zonaRural\":false,\"quantidadeParcelas\":1,\"listaItens\":[{\"idItem\":" + idProduto
                + ",\"classificacaoPreco\":\"Varejo\",\"valorUnitarioOriginal\":\"3,50\",\"valorUnitarioNegociado\":\"3,50\",\"quantidade\":\"100\","
                + "\"valorMinimo\":\"2,00\"}]}"), 200).getInt("id");
        // The proposal is approved, then given an attachment, then closed into an order, in that
        // order.
        json(post("/api/proposta/aprovar/{id}", "{}", proposta), 200);
        json(anexo("/api/proposta/anexo/upload", new JSONObject().put("id", proposta)), 200);
        json(post("/api/proposta/fechar", "{\"idProposta\":" + proposta + "}"), 200);
        return proposta;
    }

    /** Venda faturada do pedido inteiro, paga em dinheiro no caixa do gerente. */
    private int criarVenda() throws Exception {
        // The manager has to exist before postGerente can open its cash register.
        criarGerente();
        int proposta = criarPedido();
        // Billing is done in the manager's own cash register, so it is opened first.
        json(postGerente("/api/venda/caixafuncionario/abrir", "{}"), 200);
        // The single cash payment covers the whole 450,00 (350,00 of products plus 100,00 of
        // freight) with no change.
        String pagamento = "{\"idFormaPagamento\":" + formaPagamento + ",\"ajuste\":\"0\",\"pago\":true,\"tipoDesconto\":\"Zero\",\"troco\":\"0,00\",\"valorRecebido\":\"450,00\",\"valor\":\"450,00\","
                + "\"valorFinal\":\"450,00\",\"qtdParcelas\":1,\"valorParcela\":\"450,00\"}";
        // All 100 units are billed, and the sale id is taken from the response.
        return json(postGerente("/api/venda/faturamento", "{\"idPedido\":" + proposta + ",\"valorTotalProdutos\":\"350,00\",\"valorFrete\":\"100,00\","
                + "\"valorICMSST\":\"0,00\",\"valorCredito\":\"0,00\",\"listaItens\":[{\"idItem\":" + idProduto + ",\"quantidadeAFaturar\":\"100\","
                + "\"valorUnitarioNegociado\":\"3,50\"}],\"listaPagamentos\":[" + pagamento + "]}"), 200).getInt("id");
    }

    private int criarVeiculo(String placa) throws Exception {
        json(post("/api/veiculo", "{\"modelo\":\"Caminhão " + n + "\",\"placa\":\"" + placa + "\",\"cidade\":\"Belo Horizonte\",\"estado\":\"MG\","
                + "\"antt\":\"1\",\"qtdMaximaPalete\":12,\"pesoMaximo\":\"14.000\"}"), 200);
        // The vehicle id is found by plate, so the plate must be unique within the run.
        return primeiro("/api/veiculo/placa?search={p}&page=1", "idVeiculo", placa);
    }

    /**
     * Returns a JSON fragment, not a whole object. It uses the idProduto field, so criarPedido
     * must have run first.
     */
    private String produtos(int idVenda, int quantidade) {
        return "\"produtos\":[{\"idVenda\":" + idVenda + ",\"idProduto\":" + idProduto + ",\"quantidade\":\"" + quantidade + "\"}]";
    }

    /**
     * A pickup in the client's own vehicle, with plate "CLI" + n % 10000. No company vehicle or
     * driver is needed.
     */
    private String entregaDoCliente(int idVenda, int quantidade) {
        return "{\"modalidade\":\"Veículo do Cliente\",\"peso\":\"100\",\"nomeMotorista\":\"Pedro\",\"cpfMotorista\":\"1\",\"telefoneMotorista\":\"31\","
                + "\"placaVeiculo\":\"CLI" + n % 10000 + "\"," + produtos(idVenda, quantidade) + "}";
    }

    /**
     * Reads the picked-up quantity of the first item line of the sale.
     */
    private String quantidadeRetirada(int idVenda) throws Exception {
        return json(get("/api/entrega/itens?idVenda={id}", idVenda), 200).getJSONArray("searchList").getJSONObject(0).getString("quantidadeRetirada");
    }

    @Test
    public void entregaDaEmpresaPelaExpedicaoComConfirmacaoEmPdf() throws Exception {
        int venda = criarVenda();
        // Produces 300 units in one lot. The count is approved, an attachment is added, and the
        // quality check is approved, so the lot can be dispatched.
        int[] maquinaForma = criarMaquinaEForma(idProduto);
        int producao = criarProducao(maquinaForma, 1, "Bloco " + n + " #" + idProduto);
        json(post("/api/aprovarcontagemproducao/{id}", "{\"quantidadeFinal\":\"300\"}", producao), 200);
        json(anexo("/api/controlequalidade/anexo/upload", new JSONObject().put("idProducao", producao)), 200);
        json(post("/api/controlequalidade/aprovar/{id}", "{\"quantidadeFinal\":\"300\"}", producao), 200);

        // The billed sale appears among the pending sales for its client.
        mvc.perform(get("/api/entrega/vendas/pendente?nome={c}&bairroOuCidade=&produto=&page=1", "Construtora " + n))
                .andExpect(jsonPath("$.searchList[0].idVenda").value(venda));
        int veiculo = criarVeiculo("EMP" + n % 10000);
        // Loads 60 of the 100 billed units on a company vehicle, with employee 1 as driver.
        int entrega = json(post("/api/entrega", "{\"modalidade\":\"Veículo da Empresa\",\"peso\":\"750\",\"nomeMotorista\":\"\",\"cpfMotorista\":\"\","
                + "\"telefoneMotorista\":\"\",\"idFuncionarioMotorista\":1,\"veiculo\":{\"idVeiculo\":" + veiculo + "}," + produtos(venda, 60) + "}"), 200).getInt("id");
        mvc.perform(get("/api/entrega?idvenda={v}&page=1", venda)).andExpect(jsonPath("$.searchList[0].status").value("Em Carregamento"));
        mvc.perform(get("/api/expedicao/carregar?id={id}&page=1", entrega)).andExpect(jsonPath("$.resultCount").value(1));
        // Registering the delivery already counts the 60 units as picked up.
        assertEquals("60,00", quantidadeRetirada(venda));

        // The first load of the delivery and its item line give the ids the dispatch body refers
        // to.
        JSONObject carregamento = json(get("/api/expedicao/{id}", entrega), 200).getJSONArray("carregamentos").getJSONObject(0);
        int item = carregamento.getJSONArray("itens").getJSONObject(0).getInt("idItemdoCarregamento");
        int lote = json(get("/api/expedicao/lotes/{id}", idProduto), 200).getJSONArray("searchList").getJSONObject(0).getInt("idLote");
        // Splits the 60 units into 50 from the production lot and 10 under idLote -1, which
        // together match the loaded quantity.
        String expedicao = "{\"carregamentos\":[{\"idCarregamento\":" + carregamento.getInt("idCarregamento") + ",\"volumes\":1,"
                + "\"idVenda\":" + venda + ",\"itens\":[{\"idItem\":" + idProduto + ",\"idItemdoCarregamento\":" + item + ",\"lotes\":["
                + "{\"idLote\":" + lote + ",\"quantidade\":\"50\"},{\"idLote\":-1,\"quantidade\":\"10\"}]}]}]}";
        json(post("/api/expedicao/{id}", expedicao, entrega), 200);
        // The lot drops from 300 to 250 (300 − 50), and the lot now lists this delivery.
        mvc.perform(get("/api/loteitem/{id}", lote)).andExpect(jsonPath("$.restante").value("250,00"))
                .andExpect(jsonPath("$.carregamentos[0].idEntrega").value(entrega));
        // enviada de novo, a expedição já saiu do carregamento e não baixa o lote outra vez
        mvc.perform(post("/api/expedicao/{id}", expedicao, entrega)).andExpect(status().is(412));
        mvc.perform(get("/api/loteitem/{id}", lote)).andExpect(jsonPath("$.restante").value("250,00"));

        String confirmar = "{\"carregamentos\":[{\"idCarregamento\":" + carregamento.getInt("idCarregamento") + ",\"volumesRetorno\":1}]}";
        // Confirmation is refused with 412 while the delivery has no attachment.
        mvc.perform(post("/api/expedicao/confirmar/{id}", confirmar, entrega)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você só pode confirmar essa entrega depois de anexar os comprovantes"));
        int anexo = json(anexo("/api/expedicao/anexo/upload", new JSONObject().put("idEntrega", entrega)), 200).getInt("idAnexo");
        // Gives the attachment a description, which the delivery detail shows later.
        json(post("/api/expedicao/anexo/atualizar", "{\"data\":{\"idEntrega\":" + entrega + "},\"anexo\":{\"idAnexo\":" + anexo
                + ",\"descricao\":\"canhoto\"}}"), 200);
        // With the attachment in place, the same confirmation goes through.
        json(post("/api/expedicao/confirmar/{id}", confirmar, entrega), 200);
        mvc.perform(get("/api/expedicao/entregue?id={id}&page=1", entrega)).andExpect(jsonPath("$.resultCount").value(1));
        JSONObject detalhe = json(get("/api/entrega/{id}", entrega), 200);
        assertEquals("canhoto", detalhe.getJSONArray("listaAnexo").getJSONObject(0).getString("descricao"));
        String excluir = "{\"data\":{\"idEntrega\":" + entrega + "},\"anexo\":{\"idAnexo\":" + anexo + "}}";
        // Deleting the attachment as the default user is refused with 412. The manager, who holds
        // api/excluiranexoentrega, succeeds.
        mvc.perform(post("/api/expedicao/anexo/excluir", excluir)).andExpect(status().is(412));
        json(postGerente("/api/expedicao/anexo/excluir", excluir), 200);

        // The token from this endpoint is what the public PDF route accepts as a query parameter.
        String token = json(get("/api/entrega/confirmacao/token"), 200).getString("token");
        mvc.perform(MockMvcRequestBuilders.get("/api/entrega/public/confirmacao/pdf/{id}", carregamento.getInt("idCarregamento")).param("token", token))
                .andExpect(status().isOk()).andExpect(content().contentType("application/pdf"));

        // autonomia do estoque: 40 blocos faturados ainda por entregar
        mvc.perform(get("/api/autonomiaestoque/entregafaturada?page=1&idProduto={id}", idProduto))
                .andExpect(jsonPath("$.searchList[0].idVenda").value(venda)).andExpect(jsonPath("$.searchList[0].quantidadeEntregar").value(40.0));
        // The stock-autonomy view reserves the same 40 units (100 billed − 60 delivered) for this
        // product.
        mvc.perform(get("/api/autonomiaestoque?dias=30")).andExpect(jsonPath("$.entregar[?(@.idItem == " + idProduto + ")].quantidadeReservada").value(40.0));
    }

    @Test
    public void devolucaoNegadaEDepoisConfirmada() throws Exception {
        int venda = criarVenda();
        // A client pickup of 30 units of the sale.
        int entrega = json(post("/api/entrega", entregaDoCliente(venda, 30)), 200).getInt("id");
        // A return asked for by the default user only moves the delivery to Aguardando
        // Cancelamento.
        mvc.perform(post("/api/entrega/devolver/{id}", "{\"justificativa\":\"cliente desistiu\"}", entrega))
                .andExpect(jsonPath("$.status").value("Aguardando Cancelamento"));
        // o administrador do teste não tem o privilégio api/devolverentrega
        mvc.perform(post("/api/entrega/negar/{id}", "{}", entrega)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você não tem permissão para isso."));
        // The manager's refusal puts the delivery back to Em Carregamento.
        mvc.perform(postGerente("/api/entrega/negar/{id}", "{}", entrega)).andExpect(jsonPath("$.status").value("Em Carregamento"));
        // A return asked for by the manager cancels the delivery directly.
        mvc.perform(postGerente("/api/entrega/devolver/{id}", "{\"justificativa\":\"avaria\"}", entrega)).andExpect(jsonPath("$.status").value("Cancelada"));
        // Cancelling releases the 30 units, so the picked-up quantity is back to 0,00.
        assertEquals("0,00", quantidadeRetirada(venda));
        // A second return on a cancelled delivery is refused with 412.
        mvc.perform(post("/api/entrega/devolver/{id}", "{\"justificativa\":\"x\"}", entrega)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Essa entrega já foi devolvida / cancelada."));
        JSONArray historico = json(get("/api/entrega/{id}", entrega), 200).getJSONArray("historico");
        // Five history entries are expected for the steps taken above.
        assertEquals(5, historico.length());
    }

    @Test
    public void freteTerceirizadoAguardaAprovacao() throws Exception {
        int venda = criarVenda();
        // Creates the carrier as a supplier in category 90. It is then found through the carrier
        // search used by deliveries.
        json(post("/api/fornecedor", "{\"pessoaFisicaOuJuridica\":\"PessoaJuridica\",\"nomeFantasia\":\"Fretes " + n + "\",\"razaoSocial\":\"Fretes "
                + n + " Ltda\",\"cnpj\":\"\",\"observacao\":\"\",\"idCategoriafornecedor\":90,\"telefone\":{\"ddd\":\"31\",\"telefone\":\"30001111\"},"
                + "\"endereco\":{\"rua\":\"Rua F\",\"numero\":\"1\",\"bairro\":\"B\",\"cidade\":\"Contagem\",\"estado\":\"MG\",\"cep\":\"32000000\"}}"), 200);
        int fretista = primeiro("/api/entrega/fretista?search={s}&page=1", "idPessoa", "Fretes " + n);
        // Registers two vehicles for the carrier, with plates unique to this run.
        for (String placa : new String[]{"FRA" + n % 10000, "FRB" + n % 10000}) {
            json(post("/api/fornecedor/veiculos", "{\"idPessoa\":" + fretista + ",\"modelo\":\"Atego\",\"placa\":\"" + placa + "\",\"cidade\":\"Contagem\","
                    + "\"estado\":\"MG\",\"antt\":\"9\",\"pesoMaximo\":\"10000\",\"aceitaViagem\":true}"), 200);
        }
        int veiculo = json(get("/api/fornecedor/veiculos?id={id}", fretista), 200).getJSONArray("searchList").getJSONObject(0).getInt("idVeiculo");
        // The update sends only the model.
        json(post("/api/fornecedor/veiculos/{id}", "{\"idVeiculo\":" + veiculo + ",\"modelo\":\"Atego 1719\"}", veiculo), 200);
        // Both listings show the carrier's two vehicles, and the edited one carries the new model.
        mvc.perform(get("/api/veiculo/fornecedor?id={id}", fretista)).andExpect(jsonPath("$.searchList.length()").value(2))
                .andExpect(jsonPath("$.searchList[?(@.idVeiculo == " + veiculo + ")].modelo").value("Atego 1719"));
        mvc.perform(get("/api/entrega/fretista/veiculos?id={id}", fretista)).andExpect(jsonPath("$.searchList.length()").value(2));

        // An outsourced delivery of 40 units at a negotiated freight of 90,00. The modality text
        // is sent exactly as written here.
        int entrega = json(post("/api/entrega", "{\"modalidade\":\"Tercerizado da Empresa\",\"peso\":\"500\",\"nomeMotorista\":\"Joao\",\"cpfMotorista\":\"1\","
                + "\"telefoneMotorista\":\"31\",\"idFretista\":" + fretista + ",\"veiculo\":{\"idVeiculo\":" + veiculo + "},\"valorNegociadoFretista\":\"90,00\","
                + produtos(venda, 40) + "}"), 200).getInt("id");
        // A delivery with negotiated freight waits for approval.
        mvc.perform(get("/api/entrega/{id}", entrega)).andExpect(jsonPath("$.status").value("Aguardando Aprovação"));
        // The default user lacks api/autorizarvalorfreteterceirizado, so authorizing the freight
        // is refused with 412.
        mvc.perform(post("/api/entrega/autorizarvalorfrete/{id}", "{\"valorNegociadoFretista\":\"90,00\"}", entrega)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você não tem permissão para negociar acima do valor no frete"));
        json(postGerente("/api/entrega/autorizarvalorfrete/{id}", "{\"valorNegociadoFretista\":\"90,00\"}", entrega), 200);
        // Once the manager authorizes it, loading starts and a transaction of R$ 90,00 is
        // recorded.
        mvc.perform(get("/api/entrega/{id}", entrega)).andExpect(jsonPath("$.status").value("Em Carregamento"))
                .andExpect(jsonPath("$.transacaoList[0].valorFinal").value("R$ 90,00"));
    }

    @Test
    public void exclusaoDaEntrega() throws Exception {
        int venda = criarVenda();
        int entrega = json(post("/api/entrega", entregaDoCliente(venda, 20)), 200).getInt("id");
        // Registering the pickup counts 20 units as picked up, and deleting the delivery returns
        // that to 0,00.
        assertEquals("20,00", quantidadeRetirada(venda));
        json(delete("/api/excluirentrega/{id}", entrega), 200);
        assertEquals("0,00", quantidadeRetirada(venda));
        // a entrega não foi carregada: nada saiu do estoque, nada volta
        mvc.perform(get("/api/orcamento/estoque?page=1&search={s}", "Bloco " + n)).andExpect(jsonPath("$.searchList[0].quantidade").value(0.0));
        // 101 units exceed the 100 billed, so the delivery is refused with 412.
        mvc.perform(post("/api/entrega", entregaDoCliente(venda, 101))).andExpect(status().is(412));
    }

    @Test
    public void veiculosRotasEAgendaDeEntrega() throws Exception {
        // Plates are "VA" or "VB" plus n % 100000, so the two vehicles differ and are unique to
        // this run.
        int caminhao = criarVeiculo("VA" + n % 100000);
        int outro = criarVeiculo("VB" + n % 100000);
        json(post("/api/veiculo/{id}", "{\"idVeiculo\":" + caminhao + ",\"modelo\":\"VW 24.280\",\"placa\":\"VA" + n % 100000 + "\",\"cidade\":\"Contagem\","
                + "\"estado\":\"MG\",\"antt\":\"1\",\"qtdMaximaPalete\":10,\"pesoMaximo\":\"12.000\",\"aceitaViagem\":true}", caminhao), 200);
        // A maximum weight sent as "12.000" comes back as "12.000,00".
        mvc.perform(get("/api/veiculo/{id}", caminhao)).andExpect(jsonPath("$.modelo").value("VW 24.280")).andExpect(jsonPath("$.pesoMaximo").value("12.000,00"));
        json(delete("/api/veiculo/{id}", outro), 200);

        // This suffix holds every weekday flag and price, and it closes the JSON object. It is
        // appended after descricao in each route body.
        String dias = ",\"segundaAtacado\":true,\"tercaAtacado\":false,\"quartaAtacado\":true,\"quintaAtacado\":false,\"sextaAtacado\":true,"
                + "\"sabadoAtacado\":false,\"domingoAtacado\":false,\"segundaVarejo\":true,\"tercaVarejo\":true,\"quartaVarejo\":true,\"quintaVarejo\":true,"
                + "\"sextaVarejo\":true,\"sabadoVarejo\":false,\"domingoVarejo\":false,\"valorForaDoDiaAtacado\":\"80,00\",\"valorDiaAtacado\":\"40,00\","
                + "\"valorForaDoDiaVarejo\":\"100,00\",\"valorDiaVarejo\":\"50,00\"}";
        json(post("/api/rotaentrega", "{\"titulo\":\"Norte " + n + "\",\"descricao\":\"\"" + dias), 200);
        json(post("/api/rotaentrega", "{\"titulo\":\"Sul " + n + "\",\"descricao\":\"\"" + dias), 200);
        // Searching by n has to find exactly the two routes just created.
        mvc.perform(get("/api/rotaentrega/nome?search={s}&page=1", n)).andExpect(jsonPath("$.resultCount").value(2));
        int rota = primeiro("/api/rotaentrega/nome?search={s}&page=1", "id", "Norte " + n);
        // The update sends only the title and one price. The read-back shows segundaAtacado still
        // true, so fields left out keep their stored values.
        json(post("/api/rotaentrega/{id}", "{\"titulo\":\"Norte 2 " + n + "\",\"valorDiaVarejo\":\"55,00\"}", rota), 200);
        mvc.perform(get("/api/rotaentrega/{id}", rota)).andExpect(jsonPath("$.valorDiaVarejo").value("55,00"))
                .andExpect(jsonPath("$.segundaAtacado").value(true));
        json(delete("/api/rotaentrega/{id}", rota), 200);

        // Only an order is needed for scheduling, so no manager or sale is created here.
        int proposta = criarPedido();
        // Schedules the proposal on the truck for the date given by data(3). idAgenda is null, so
        // a new schedule entry is made.
        json(post("/api/proposta/agenda", "{\"idProposta\":" + proposta + ",\"idAgenda\":null,\"idVeiculo\":" + caminhao + ",\"data\":\"" + data(3) + "\"}"), 200);
        mvc.perform(get("/api/agendaentrega/agenda?dia={d}&idVeiculo={v}", data(3), caminhao)).andExpect(jsonPath("$.propostas[0].id").value(proposta))
                .andExpect(jsonPath("$.propostas[0].nomeCliente").value("Construtora " + n));
        // The delivery view of the schedule reports the same day that was requested.
        mvc.perform(get("/api/entrega/agenda?dia={d}&idVeiculo={v}", data(3), caminhao)).andExpect(jsonPath("$.data").value(data(3)));
        // The schedule screen's data lists the truck among its vehicles.
        mvc.perform(get("/api/agendaentrega/informacoes")).andExpect(jsonPath("$.veiculos[?(@.idVeiculo == " + caminhao + ")]").exists());
    }

    @Test
    public void autorizacaoDeEntrega() throws Exception {
        criarGerente();
        // The default user lacks api/autorizarentrega and gets 403 with the body "false". The
        // manager holds it and gets 200 with "true".
        mvc.perform(get("/api/autorizarentrega")).andExpect(status().isForbidden()).andExpect(content().string("false"));
        mvc.perform(getGerente("/api/autorizarentrega")).andExpect(status().isOk()).andExpect(content().string("true"));
    }
}
