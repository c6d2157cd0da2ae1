/*
 * REST endpoints for client credits: buying credits with or without a client, linking a purchase
 * to a client, deleting an entry, searching and detailing history entries, and setting a client's
 * balance to a given value. Every write runs inside a transaction and hands the change to
 * PessoaService, which keeps the Historicocreditocliente entries and the client balance. Reads
 * build CriteriaDAO queries from FabricaCriteria and return them as JSON-ready maps. Both purchase
 * endpoints share comprarCreditosCliente, whose "Compra de Créditos" motivo prefix is later used
 * to filter listings and to decide whether an entry's client may be swapped.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.TransacaoVendaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Historicocreditocliente;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ClienteCreditoWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private FormaPagamentoService formaPagamentoService;
    @Autowired
    private PessoaService pessoaService;

    @RequestMapping(method = RequestMethod.GET, value = "api/cliente/credito/condicoespagamento")
    public Map consultarCondicoesPagamento(HttpServletResponse resposta, HttpServletRequest request) {
        // Chama a consulta de formas de pagamento
        return formaPagamentoService.consultarFormasPagamento(null, EnumFinanceiro.TipoTransacao.RECEITA, resposta,
                null, request);
    }

    @RequestMapping(value = "api/admcliente/credito/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The path id is only a default: comprarCreditosCliente replaces it with the body's
        // idCliente whenever the body has one.
        return comprarCreditosCliente(body, request, id);
    }

    @RequestMapping(value = "api/admcliente/credito", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Starts with a null id, so the purchase is recorded without a client unless the body
        // names one.
        return comprarCreditosCliente(body, request, null);
    }

    @RequestMapping(value = "api/admcliente/credito/definir", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map definirCliente(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);

        // Recuperar Crédito do Banco
        Integer idHisCred = obj.getInt("idHistoricoCreditoCliente");
        // Every linked transaction is checked before any change, so one inactive transaction
        // rejects the whole request and nothing is altered.
        Historicocreditocliente historico = (Historicocreditocliente) dao.encontrar(idHisCred, Historicocreditocliente.class);
        //Caso o histórico esteja ligado a uma receita excluida não vai definir um cliente
        historico.getTransacaoList().size();
        for (Transacao transacao : historico.getTransacaoList()) {
            if (!transacao.getAtiva()) {
                throw new PreCondicaoException("Não é possível definir um cliente para um crédito que teve sua receita excluída.");
            }
        }
        Integer idCliente = obj.getInt("idCliente");

        // Recuperar Cliente correspondente
        Cliente cliente = (Cliente) dao.encontrar(idCliente, Cliente.class);
        // An entry with no client is simply linked. An entry that already has a client may only be
        // moved to another one when its motivo starts with the purchase prefix that
        // comprarCreditosCliente uses; any other kind of entry is refused.
        if (Objects.isNull(historico.getClienteidPessoa())) {
            pessoaService.atualizarClienteHistoricoCredito(cliente, historico, request);
        } else {
            if (historico.getMotivo().startsWith("Compra de Créditos")) {
                pessoaService.trocarClienteCompraCredito(cliente, historico, request);
            } else {
                throw new PreCondicaoException("Só é possível alterar o cliente de uma compra.");
            }

        }

        Map map = new HashMap();
        map.put("message", "Cliente definido com sucesso.");

        return map;
    }

    @RequestMapping(value = "api/admcliente/credito/excluir/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map excluirHistorico(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {

        // The lookup result goes straight to the service, which does the actual removal.
        Historicocreditocliente historico = (Historicocreditocliente) dao.encontrar(id, Historicocreditocliente.class);

        pessoaService.excluirCredito(historico, request);

        Map map = new HashMap();
        map.put("message", "Crédito excluído com sucesso.");

        return map;
    }

    @RequestMapping(method = RequestMethod.GET, value = {
            "api/cliente/credito/tipo",
            "api/cliente/credito/nomedocliente",
            "api/cliente/credito/referencia"})
    public Map consultar(
            @RequestParam String search,
            @RequestParam int page,
            String searchExtra,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        CriteriaDAO<Historicocreditocliente> daoCriteria = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                .join(Historicocreditocliente.class, "clienteidPessoa", JoinType.LEFT)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .consultar(Historicocreditocliente.class, "Historico", "motivo", "%Compra de Créditos%")
                .selecionarElementosRetorno(Historicocreditocliente.class, "historicocreditocliente", new String[]{"idHistoricoCreditoCliente", "entrada", "dataHora", "valor"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialApelidoJson("true", "Compra de Créditos",
                        new String[]{"entrada"})
                .tratamentoEspecialApelidoJson("false", "Gasto de Créditos",
                        new String[]{"entrada"})
                .tratamentoEspecialJson("dataHora",
                        new String[]{"dataHora"})
                .tratamentoEspecialJson("dinheiro",
                        new String[]{"valor"})
                .ordenarDecrescente(Historicocreditocliente.class, "historicocreditocliente",
                        new String[]{"dataHora"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        if (request.getRequestURI().contains("tipo")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case. So search=true
            // lists entries linked to a client, and any other value, such as "sim" or an empty
            // string, lists entries with no client.
            Boolean vinculados = Boolean.parseBoolean(search);
            if (vinculados == false) {
                daoCriteria.campoNulo(Historicocreditocliente.class, "historicocreditocliente", "clienteidPessoa");
            } else {
                daoCriteria.campoNaoNulo(Historicocreditocliente.class, "historicocreditocliente", "clienteidPessoa");
            }
        } else if (request.getRequestURI().contains("nomedocliente")) {
            // Matches either the natural person's nome or the legal person's nomeFantasia. A
            // search of "ana" becomes the pattern "%ana%".
            daoCriteria.consultarUmOuOutro(
                    Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%",
                    Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%"
            );
        } else if (request.getRequestURI().contains("referencia")) {
            daoCriteria.consultar(Historicocreditocliente.class, "historicocreditocliente", "referencia", "%" + search + "%");
        }

        // The page size passed here is the same one used for paginar above, so the result's page
        // count fits the query.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(value = "api/cliente/credito/{id}", method = RequestMethod.GET)
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta) {

        Cliente cli = (Cliente) dao.encontrar(id, Cliente.class);

        Map mapa = new HashMap();
        mapa.put("historico", pessoaService.consultarHistoricoCredito(1, id, resposta));
        // A client with no Pessoafisica is read as a legal person, so its nomeFantasia is shown.
        String nomeCliente = cli.getPessoa().getPessoafisica() == null ? cli.getPessoa().getPessoajuridica().getNomeFantasia() : cli.getPessoa().getPessoafisica().getNome();
        mapa.put("nomeCliente", nomeCliente);
        mapa.put("valorCredito", NumeroUtil.converterNumeroEmDinheiroFormatado(cli.getValorCredito()));
        mapa.put("idCliente", id);

        return mapa;
    }

    @RequestMapping(value = "api/cliente/credito/historico", method = RequestMethod.GET)
    public Map historico(@RequestParam Integer idCliente, @RequestParam Integer page, HttpServletResponse resposta) {

        return pessoaService.consultarHistoricoCredito(page, idCliente, resposta);

    }

    @RequestMapping(value = "api/cliente/credito/historico/{id}", method = RequestMethod.GET)
    public Map detalhesHistorico(@PathVariable Integer id, HttpServletResponse resposta) {
        CriteriaDAO<Historicocreditocliente> daoCriteria = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                .consultar(Historicocreditocliente.class, "historicocreditocliente", "idHistoricoCreditoCliente", id)
                .join(Historicocreditocliente.class, "clienteidPessoa", JoinType.LEFT)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Historicocreditocliente.class, "historicocreditocliente", new String[]{"idHistoricoCreditoCliente",
                    "entrada",
                    "dataHora",
                    "valor",
                    "motivo",
                    "referencia"
                })
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialJson("dataHora",
                        new String[]{"dataHora"})
                .tratamentoEspecialJson("dinheiro",
                        new String[]{"valor"});

        // Left joins keep an entry with no client, in which case the idPessoa and name fields are
        // empty.
        Map mapa = daoCriteria.consultarUm(resposta);

        // Inner joins on category, account and the history list mean only transactions that have
        // both a category and an account appear. Inactive transactions are still listed, each with
        // its ativa flag.
        CriteriaDAO<TransacaoVendaDTO> criteriaTransacao = fabricaCriteria.criarCriteria(TransacaoVendaDTO.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
                .join(Transacao.class, "idConta", JoinType.INNER)
                .join(Transacao.class, "historicocreditoclienteList", JoinType.INNER)
                .consultar(Historicocreditocliente.class, "historicocreditoclienteList", "idHistoricoCreditoCliente", id)
                .selecionarElementosRetorno(Transacao.class, "transacao", new String[]{"idTransacao", "descricao",
                    "dataVencimento", "dataPagamento", "pago", "tipo", "valorFinal", "ativa"})
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome"})
                .aliasSelecao("nome", "nomeCategoria")
                .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"nome", "idConta"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataPagamento"})
                .tratamentoEspecialJson("data", new String[]{"dataVencimento"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .ordenarDecrescente(Transacao.class, "transacao", new String[]{"dataVencimento"});
        mapa.put("transacoes", criteriaTransacao.fazerListaJson());

        return mapa;

    }

    /**
     * Records a credit purchase and returns only a message map. The value arrives as formatted
     * text and is converted before becoming a BigDecimal.
     */
    private Map comprarCreditosCliente(String body, HttpServletRequest request, Integer idCliente) {
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);

        BigDecimal valor = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valor")));

        JSONArray pagamentovendaListJSON = obj.getJSONArray("condicaoPagamentoList");

        Cliente cliente = null;
        // getInt throws JSONException when idCliente is missing or is not a number. The exception
        // is swallowed on purpose, so cliente stays null and the purchase is stored without a
        // client.
        try {
            idCliente = obj.getInt("idCliente");
            cliente = (Cliente) dao.encontrar(idCliente, Cliente.class);
        } catch (JSONException e) {
            //Não se vincula a um cliente específico
        }

        String motivo = "Compra de Créditos ";
        // The credit entry is created before the reference is checked. As a result, a duplicate
        // reference fails the request only after adddCreditos has run.
        Historicocreditocliente historico = pessoaService.adicionarCreditosCliente(cliente, valor, motivo, request, pagamentovendaListJSON);

        // A reference that is absent, JSON null, or blank after trimming is ignored.
        if (obj.has("referencia") && !obj.isNull("referencia")) {
            String referencia = obj.getString("referencia").trim();
            if (!referencia.isEmpty()) {
                CriteriaDAO<Historicocreditocliente> daoCriteria = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                        .consultar(Historicocreditocliente.class, "Historico", "referencia", referencia);
                // Any existing entry with the same trimmed reference rejects the request.
                if (daoCriteria.contarResultados() > 0) {
                    throw new PreCondicaoException("Essa referência já está cadastrada.");
                }
                historico.setReferencia(obj.getString("referencia"));
            }
        }

        motivo += "#" + historico.getIdHistoricoCreditoCliente() + " ";
        

        // The response message depends on whether a client id ended up set, from the body or from
        // the path.
        if (idCliente != null) {
            motivo += "para Cliente #" + cliente.getIdPessoa();

            mapa.put("message", "Saldo de Créditos Atualizado com Sucesso.");
        } else {
            motivo += "sem Cliente";
            mapa.put("message", "Compra de Créditos efetuada com Sucesso.");
        }

        return mapa;
    }

    @RequestMapping(value = "api//atualziarcredito", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map alterarCredito(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Cliente cliente = (Cliente) dao.encontrar(obj.getInt("idCliente"), Cliente.class);
        if (cliente != null) {
            BigDecimal creditoAnterior = cliente.getValorCredito();
            BigDecimal novoCredito = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valor")));

            // BigDecimal.compareTo returns -1, 0 or 1. When the two values are equal, neither
            // branch runs and no history entry is created.
            if (creditoAnterior.compareTo(novoCredito) == -1) {
                pessoaService.adicionarCreditosCliente(cliente, novoCredito.subtract(creditoAnterior), obj.getString("justificativa"), request, null);
            } else if (creditoAnterior.compareTo(novoCredito) == 1) {
                pessoaService.removerCreditosCliente(cliente, creditoAnterior.subtract(novoCredito), obj.getString("justificativa"), request);
            }
            Map mapa = new HashMap();
            // The response reflects the change straight away through the first page of the updated
            // history. The confirmation goes under "msg", not "message".
            mapa.put("historico", pessoaService.consultarHistoricoCredito(1, cliente.getIdPessoa(), resposta));
            mapa.put("msg", "Crédito alterado com sucesso.");
            return mapa;
        } else {
            // Raised when no client is found for the given idCliente.
            throw new PreCondicaoException("Algo deu errado ao recuperar os dados desse cliente");
        }
    }
}
