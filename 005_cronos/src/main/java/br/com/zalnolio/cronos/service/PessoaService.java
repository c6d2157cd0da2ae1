/*
 * Spring service for people in the system (clients, employees and suppliers) that checks CPF/CNPJ
 * uniqueness, looks up addresses and clients, keeps a client credit ledger and reports overdue
 * debts and sales counts. Most queries are built on the fluent CriteriaDAO from fabricaCriteria,
 * where each call adds a join, filter, selection or paging step, and many results come back as
 * Maps for JSON. In the ledger, each Historicocreditocliente row stores the balance before it
 * (valorInicial) plus a valor and an entrada flag. consultarUltimoValorInicial derives the running
 * balance from the latest row, and the add, remove and reassign methods use it to seed new rows
 * while also keeping Cliente.valorCredito in step. The caller is found from the request token
 * through getFuncionario and getUsuario, for privilege checks and log entries.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Historicocreditocliente;
import br.com.zalnolio.cronos.pojo.Pagamentocredito;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Rotaentrega;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.service.implementacoes.ValidarService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PessoaService {

    @Autowired
    private ValidarService validarService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private LogService log;
    @Autowired
    private DataService dataService;
    @Autowired
    private ListaTransacaoService listaTransacaoService;
    @Autowired
    private UserService userService;
    @Autowired
    private TransacaoDAO transacaoDAO;
    /**
     * Runs the native SQL in consultarHistoricoCredito, the one query here not built with
     * CriteriaDAO.
     */
    @Autowired
    QueryDAO queryDAO;
    /**
     * Schema name put in front of the table name in the native SQL of consultarHistoricoCredito,
     * injected from the bean qualified as nomeBancoConfig.
     */
    @Autowired
    @Qualifier(value = "nomeBancoConfig")
    private String BANCO_DADOS;

    /**
     * A null cpf skips every check. The format is validated on the unmasked digits, but the
     * duplicate lookup compares the cpf value exactly as received, so it only matches rows stored
     * in the same format. When idPessoa is given, that person is excluded, so saving an existing
     * person does not collide with its own record.
     */
    public void verificarCPF(Integer idPessoa, String cpf, TipoConsultaEnum tipo) {
        if (cpf != null) {
            if (!validarService.validarCPF(Formatar.removerMascaraCPF(cpf))) {
                throw new PreCondicaoException("O CPF digitado é inválido.");
            }
            CriteriaDAO<Pessoa> criteriaDAO = getCriteriaPessoa(idPessoa, tipo)
                    .join(Pessoa.class, "pessoafisica", JoinType.INNER)
                    .consultar(Pessoafisica.class, "pessoafisica", "cpf", cpf);

            // Any count above zero is a conflict; the list is then fetched only to name the first
            // conflicting person's ID in the message.
            int resultados = criteriaDAO.contarResultados().intValue();
            if (resultados != 0) {
                throw new PreCondicaoException("A pessoa com ID " + criteriaDAO.fazerLista().get(0).getIdPessoa() + " já está cadastrada com esse CPF.");
            }
        }
    }

    /**
     * Same flow as verificarCPF, but for legal persons: validates the unmasked CNPJ, then searches
     * pessoajuridica.cnpj with the value as passed, optionally limited by role and excluding
     * idPessoa.
     */
    public void verificarCNPJ(Integer idPessoa, String cnpj, TipoConsultaEnum tipo) {
        if (cnpj != null) {
            if (!validarService.validarCNPJ(Formatar.removerMascaraCNPJ(cnpj))) {
                throw new PreCondicaoException("O CNPJ digitado é inválido.");
            }
            CriteriaDAO<Pessoa> criteriaDAO = getCriteriaPessoa(idPessoa, tipo)
                    .join(Pessoa.class, "pessoajuridica", JoinType.INNER)
                    .consultar(Pessoajuridica.class, "pessoajuridica", "cnpj", cnpj);

            int resultados = criteriaDAO.contarResultados().intValue();
            if (resultados != 0) {
                throw new PreCondicaoException("A pessoa com ID " + criteriaDAO.fazerLista().get(0).getIdPessoa() + " já está cadastrada com esse CNPJ.");
            }
        }
    }

    /**
     * Builds the shared base query for the document checks. An inner join on the role relation
     * limits the search to people who have that role: with CLIENTE, only Pessoa rows with a
     * cliente are searched. A null tipo adds no join, so every person is searched. The returned
     * type is raw, so callers assign it to CriteriaDAO<Pessoa> unchecked.
     */
    private CriteriaDAO getCriteriaPessoa(Integer idPessoa, TipoConsultaEnum tipo) {
        CriteriaDAO<Pessoa> daoCriteria = fabricaCriteria.criarCriteria(Pessoa.class);
        if (tipo != null) {
            switch (tipo) {
                case CLIENTE: {
                    daoCriteria.join(Pessoa.class, "cliente", JoinType.INNER);
                    break;
                }
                case FORNECEDOR: {
                    daoCriteria.join(Pessoa.class, "fornecedor", JoinType.INNER);
                    break;
                }
                case FUNCIONARIO: {
                    daoCriteria.join(Pessoa.class, "funcionario", JoinType.INNER);
                    break;
                }
            }
        }

        // Excludes the person being edited, so their own CPF or CNPJ does not count as a
        // duplicate.
        if (idPessoa != null) {
            daoCriteria.consultarDiferente(Pessoa.class, "pessoa", "idPessoa", idPessoa);
        }

        return daoCriteria;

    }

    /**
     * Roles a document check can be limited to; nome holds the display label with an accent, apart
     * from the constant name.
     */
    public enum TipoConsultaEnum {
        CLIENTE("Cliente"), FUNCIONARIO("Funcionário"), FORNECEDOR("Fornecedor");
        public final String nome;

        private TipoConsultaEnum(String nome) {
            this.nome = nome;
        }
    }

    /**
     * Returns the address rows as a plain list; delegates with the "list" mode and no response.
     */
    public List<Map> getEnderecosPessoa(Integer idPessoa) {
        return (List<Map>) this.getEnderecosPessoa(idPessoa, "list", null);
    }

    /**
     * Returns the address rows wrapped in a Map and writes to the given response; delegates with
     * the "map" mode.
     */
    public Map getEnderecosPessoa(Integer idPessoa, HttpServletResponse response) {
        return (Map) this.getEnderecosPessoa(idPessoa, "map", response);
    }

    /**
     * The tipo string chooses the output form, and any value other than "list" or "map" raises
     * PreCondicaoException. The route join is LEFT so addresses with no delivery route are still
     * returned. Route fields are grouped under a separate "rota" object, and the route's descricao
     * is aliased to descricaoRota so it does not clash with the address's own descricao.
     */
    private Object getEnderecosPessoa(Integer idPessoa, String tipo, HttpServletResponse response) {
        CriteriaDAO<Endereco> criteriaDAO = fabricaCriteria.criarCriteria(Endereco.class)
                .join(Endereco.class, "rotaentregaId", JoinType.LEFT)
                .consultar(Endereco.class, "endereco", "pessoaidPessoa", idPessoa)
                .selecionarElementosRetorno(Rotaentrega.class, "rotaentregaId", new String[]{"id", "titulo", "segundaAtacado",
                "tercaAtacado", "quartaAtacado", "quintaAtacado", "sextaAtacado", "sabadoAtacado", "domingoAtacado",
                "segundaVarejo", "tercaVarejo", "quartaVarejo", "quintaVarejo", "sextaVarejo", "sabadoVarejo", "domingoVarejo",
                "valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo", "descricao"})
                .aliasSelecao("descricao", "descricaoRota")
                .selecionarElementosEmObjetoSeparado("rota", new String[]{"id", "titulo", "segundaAtacado",
                "tercaAtacado", "quartaAtacado", "quintaAtacado", "sextaAtacado", "sabadoAtacado", "domingoAtacado",
                "segundaVarejo", "tercaVarejo", "quartaVarejo", "quintaVarejo", "sextaVarejo", "sabadoVarejo",
                "domingoVarejo", "valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo", "descricao"})
                .selecionarElementosRetorno(Endereco.class, "endereco", new String[]{"idEndereco", "rua", "cidade", "bairro", "numero", "estado", "cidade", "descricao"});
        if (tipo.equals("list")) {
            return criteriaDAO.fazerListaJson();
        } else if (tipo.equals("map")) {
            return criteriaDAO.fazerListaJson(response);
        } else {
            throw new PreCondicaoException("Tipo da Consulta de Endereço, não Suportado: " + tipo);
        }
    }

    /**
     * Returns null, not zero, when no Cliente exists with that id, so callers must tell "no
     * client" apart from an empty balance.
     */
    public BigDecimal getValorCredito(Integer idPessoa) {
        Cliente cliente = dao.encontrar(idPessoa, Cliente.class);
        if (!Objects.isNull(cliente)) {
            return cliente.getValorCredito();
        }
        return null;
    }

    /**
     * Assigns an existing credit entry to a client and fits it into that client's ledger by date.
     * Entries dated after it are re-chained so each valorInicial again equals the previous
     * balance.
     */
    @Transactional
    public void atualizarClienteHistoricoCredito(Cliente cliente, Historicocreditocliente historico, HttpServletRequest request) {
        // Balance after the last entry strictly before this entry's date; zero means no earlier
        // entry was found.
        BigDecimal ultimoValorInicial = this.consultarUltimoValorInicial(cliente, historico.getDataHora());

        CriteriaDAO<Historicocreditocliente> criteria = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                .consultar(Historicocreditocliente.class, "historico", "clienteidPessoa", cliente.getIdPessoa())
                .consultarMaiorQue(Historicocreditocliente.class, "historico", "dataHora", historico.getDataHora())
                .ordenarCrescente(Historicocreditocliente.class, "historico", new String[]{"dataHora"});
        List<Historicocreditocliente> listaProximos = criteria.fazerLista();

        // With no earlier entry, the starting balance comes from the first later entry's
        // valorInicial, which is the balance at this point in time. If there is no later entry
        // either, it comes from the client's current credit.
        if (ultimoValorInicial.compareTo(BigDecimal.ZERO) == 0) {
            if (listaProximos.isEmpty()) {
                historico.setValorInicial(cliente.getValorCredito());
            } else {
                historico.setValorInicial(listaProximos.get(0).getValorInicial());
            }
        } else {
            historico.setValorInicial(ultimoValorInicial);
        }

        String motivo = historico.getMotivo() + "\nCompra de Créditos para Cliente #" + cliente.getIdPessoa();
        historico.setMotivo(motivo);
        historico.setClienteidPessoa(cliente);
        dao.atualizar(historico);
        // size() is called to make the list load before the loop. Each linked transaction is moved
        // to the client's Pessoa so it matches the entry's new owner.
        if (historico.getTransacaoList() != null) {
            historico.getTransacaoList().size();
            for (Transacao transacao : historico.getTransacaoList()) {
                transacao.setPessoaidPessoa(cliente.getPessoa());
                dao.atualizar(transacao);
            }
        }

        // Balance after this entry, carried forward through the later entries. Example:
        // valorInicial 100 with an entry of 50 gives 150 for the next row; if that row is an exit
        // of 30, the row after it starts at 120.
        BigDecimal valorInicial;
        if (historico.getEntrada()) {
            valorInicial = historico.getValorInicial().add(historico.getValor());
        } else {
            valorInicial = historico.getValorInicial().subtract(historico.getValor());
        }
        for (Historicocreditocliente his : listaProximos) {
            his.setValorInicial(valorInicial);
            dao.atualizar(his);
            if (his.getEntrada()) {
                valorInicial = his.getValorInicial().add(his.getValor());
            } else {
                valorInicial = his.getValorInicial().subtract(his.getValor());
            }
        }

        // The entry's valor is added to the client's stored credit. Only the log call follows,
        // with no explicit save of the client here.
        cliente.setValorCredito(cliente.getValorCredito().add(historico.getValor()));
        log.registrarLogEspecifico("Definiu o cliente #" + cliente.getIdPessoa() + " para a operação de crédito #" + historico.getIdHistoricoCreditoCliente(), "Crédito Cliente", request);
    }

    /**
     * Moves a credit entry from its current client to another. The caller must hold the
     * "api/trocarexcluircreditocliente" privilege, and the old client must still have at least the
     * entry's value. Example: old balance 80 and entry 100 is refused; old balance 150 becomes 50
     * and the new client gains 100. Choosing the same client raises an error.
     */
    @Transactional
    public void trocarClienteCompraCredito(Cliente novoCliente, Historicocreditocliente historico, HttpServletRequest request) {
        if (!historico.getClienteidPessoa().getIdPessoa().equals(novoCliente.getIdPessoa())) {
            Usuario usuario = this.getUsuario(request);
            if (!userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/trocarexcluircreditocliente", request)) {
                throw new PreCondicaoException("Você não tem privilégio para isso.");
            }
            Cliente clienteAntigo = historico.getClienteidPessoa();
            if (clienteAntigo.getValorCredito().compareTo(historico.getValor()) < 0) {
                throw new PreCondicaoException("O cliente já gastou o crédito (não possui saldo), por esse motivo, não é possível realizar a troca");
            }
            clienteAntigo.setValorCredito(clienteAntigo.getValorCredito().subtract(historico.getValor()));
            novoCliente.setValorCredito(novoCliente.getValorCredito().add(historico.getValor()));
            historico.setClienteidPessoa(novoCliente);
            // Linked transactions follow the credit to the new client's Pessoa. Unlike
            // atualizarClienteHistoricoCredito, no dao.atualizar is called on them or on the
            // clients in this method.
            for (Transacao transacao : historico.getTransacaoList()) {
                transacao.setPessoaidPessoa(novoCliente.getPessoa());
            }
            log.registrarLogEspecifico("Alterou o cliente do crédito #" + historico.getIdHistoricoCreditoCliente() + " do cliente #" + clienteAntigo.getIdPessoa() + " para o cliente #" + novoCliente.getIdPessoa(), "Crédito Cliente", request);
        } else {
            throw new PreCondicaoException("Esse já era o cliente definido nesse crédito");
        }
    }

    /**
     * Deletes a credit entry and its transactions after checking the same privilege as
     * trocarClienteCompraCredito. If the entry has a client, that client's balance is reversed
     * first. Example: deleting an exit of 30 from a balance of 80 leaves 110, while deleting an
     * entry of 100 from 80 is refused.
     */
    @Transactional
    public void excluirCredito(Historicocreditocliente historico, HttpServletRequest request) {
        Usuario usuario = this.getUsuario(request);
        if (!userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/trocarexcluircreditocliente", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }

        Cliente clienteAntigo = historico.getClienteidPessoa();
        if (!Objects.isNull(clienteAntigo)) {
            // The balance check runs only for entries, since deleting an exit adds to the
            // balance.
            if (historico.getEntrada() && clienteAntigo.getValorCredito().compareTo(historico.getValor()) < 0) {/*Se o saldo atual dele for menor que o valor do crédito, gera uma Exception */
                throw new PreCondicaoException("O cliente já gastou o crédito (não possui saldo), por esse motivo, não é possível realizar a exclusão");
            }
            if (historico.getEntrada()) {/*Exclui uma entrada de crédito, então diminui o saldo atual */
                clienteAntigo.setValorCredito(clienteAntigo.getValorCredito().subtract(historico.getValor()));
            } else {/*Exclui uma operação de debito do Cliente, ele realizou uma compra por exemplo, dessa forma, não diminui e sim entra com o pagamento novamente*/
                clienteAntigo.setValorCredito(clienteAntigo.getValorCredito().add(historico.getValor()));
            }
        }

        /*Exclui as operações diretas do crédito*/
        for (Transacao transacao : historico.getTransacaoList()) {
            // Clears the link back to credit entries before each transaction is deleted through
            // transacaoDAO, which receives a reason text and the acting user.
            transacao.setHistoricocreditoclienteList(null);
            transacaoDAO.excluir(transacao, "Exclusão do Crédito #" + historico.getIdHistoricoCreditoCliente(), usuario, null);
        }

        /*Exclui o crédito em sí*/
        dao.excluir(historico);
        log.registrarExclusao(historico.getIdHistoricoCreditoCliente(), "Crédito Cliente", request);
    }

    /**
     * Derives the running balance after the most recent ledger entry, using valorInicial plus
     * valor for an entry and minus valor for an exit. Example: last row valorInicial 200, exit 50
     * gives 150. A dataReferencia limits the search to entries strictly earlier than it. With no
     * matching entry, get(0) fails and ZERO is returned. Callers treat ZERO as "no history" and
     * fall back to the stored credit, which also happens when the real balance is zero.
     */
    public BigDecimal consultarUltimoValorInicial(Cliente cliente, Date dataReferencia) {
        CriteriaDAO<Historicocreditocliente> criteria = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                .consultar(Historicocreditocliente.class, "historico", "clienteidPessoa", cliente.getIdPessoa())
                .ordenarDecrescente(Historicocreditocliente.class, "historico", new String[]{"dataHora"});
        if (dataReferencia != null) {
            criteria.consultarMenorQue(Historicocreditocliente.class, "historico", "dataHora", dataReferencia);
        }

        try {
            Historicocreditocliente ultimo = criteria.fazerLista().get(0);
            BigDecimal valorInicial = ultimo.getValorInicial();

            if (ultimo.getEntrada()) {
                valorInicial = valorInicial.add(ultimo.getValor());
            } else {
                valorInicial = valorInicial.subtract(ultimo.getValor());
            }

            return valorInicial;
        } catch (IndexOutOfBoundsException e) {
            return BigDecimal.ZERO;
        }

    }

    /**
     * Records a credit purchase dated with the system date. A null cliente is allowed: the entry
     * gets valorInicial zero and no balance changes. Otherwise the client's balance grows by
     * valor. The entry is saved before the payments are built, so its generated id exists when
     * payments and transactions refer to it. When request is null, the message goes to logInfo
     * instead of the request-specific log.
     */
    @Transactional
    public Historicocreditocliente adicionarCreditosCliente(Cliente cliente, BigDecimal valor, String motivo, HttpServletRequest request, JSONArray pagamentoCreditoJSON) {
        Historicocreditocliente historico = new Historicocreditocliente();

        historico.setDataHora(dataService.getDataSistema());
        historico.setEntrada(true);
        historico.setValor(valor);

        if (cliente == null) {
            historico.setValorInicial(BigDecimal.ZERO);
            String message = "Comprou " + NumeroUtil.converterNumeroEmDinheiroFormatado(valor) + " créditos para nenhum cliente.";
            if (request != null) {
                log.registrarLogEspecifico(message, "Crédito Cliente", request);
            } else {
                log.logInfo(message);
            }
        } else {
            BigDecimal ultimoValorInicial = this.consultarUltimoValorInicial(cliente, null);

            // Same seeding rule as removerCreditosCliente: ZERO from the ledger means the stored
            // credit is used as the starting balance.
            if (ultimoValorInicial.compareTo(BigDecimal.ZERO) == 0) {
                historico.setValorInicial(cliente.getValorCredito());
            } else {
                historico.setValorInicial(ultimoValorInicial);
            }

            cliente.setValorCredito(cliente.getValorCredito().add(valor));
            dao.atualizar(cliente);

            // Display name is the natural person's nome, or otherwise the legal person's
            // nomeFantasia; a client with neither would fail here.
            String nome = cliente.getPessoa().getPessoafisica() != null ? cliente.getPessoa().getPessoafisica().getNome() : cliente.getPessoa().getPessoajuridica().getNomeFantasia();
            String message = "Adicionou " + NumeroUtil.converterNumeroEmDinheiroFormatado(valor) + " em créditos para o cliente " + nome;
            if (request != null) {
                log.registrarLogEspecifico(message, "Crédito Cliente", request);
            } else {
                log.logInfo(message);
            }
        }

        historico.setMotivo(motivo);
        historico.setClienteidPessoa(cliente);

        dao.salvar(historico);

        // compareTo returns 1 only for valor above zero. For zero or negative values the exception
        // comes after the entry has already been saved and any client balance changed in this
        // method.
        if (valor.compareTo(BigDecimal.ZERO) == 1) {//Gera o Pagamento e Transação somente para valor positivo, caso contrário gera uma Exception
            List<Transacao> listaTransacao = new ArrayList<>();
            List<Pagamentocredito> listaPagamento = new ArrayList<>();
            if (pagamentoCreditoJSON != null) {
                for (int i = 0; i < pagamentoCreditoJSON.length(); i++) {
                    JSONObject pagamentoVendaJSON = pagamentoCreditoJSON.getJSONObject(i);

                    Pagamentocredito pagamentoVenda = new Pagamentocredito();
                    // Amount fields arrive as formatted text and are turned into plain numbers by
                    // NumeroUtil before parsing. qtdParcelas is read through toString so it
                    // accepts either a JSON number or a string.
                    pagamentoVenda.setAjuste(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("ajuste"))));
                    pagamentoVenda.setPago(pagamentoVendaJSON.getBoolean("pago"));
                    pagamentoVenda.setTipoAjuste(pagamentoVendaJSON.getString("tipoDesconto"));
                    pagamentoVenda.setTroco(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("troco"))));
                    pagamentoVenda.setValorPago(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorRecebido"))));
                    pagamentoVenda.setValorTotal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valor"))));
                    pagamentoVenda.setValorFinal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorFinal"))));
                    pagamentoVenda.setQtdParcelas(Integer.parseInt(pagamentoVendaJSON.get("qtdParcelas").toString()));
                    pagamentoVenda.setValorParcela(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(pagamentoVendaJSON.getString("valorParcela"))));

                    Formapagamento condicaopagamento = dao.encontrar(pagamentoVendaJSON.getInt("idFormaPagamento"), Formapagamento.class);
                    pagamentoVenda.setIdFormaPagamento(condicaopagamento);
                    pagamentoVenda.setIdHistoricoCreditoCliente(historico);
                    dao.salvar(pagamentoVenda);
                    listaPagamento.add(pagamentoVenda);

                    Pessoa pessoa = cliente == null ? null : cliente.getPessoa();
                    // Creates the transactions for this payment, tied to the credit entry's id
                    // under the "COMPRA_CREDITO_CLIENTE" code, and adds them to the running list.
                    listaTransacao.addAll(listaTransacaoService.salvarListaPagamento(condicaopagamento, pagamentoVendaJSON, historico.getIdHistoricoCreditoCliente(), "Compra de Créditos para Cliente", "COMPRA_CREDITO_CLIENTE", request));
                    // Called once per payment with the list accumulated so far. With two payments
                    // it runs twice, the second time with the transactions of both.
                    listaTransacaoService.criarGrupoListaTransacao(motivo, listaTransacao);
                }
            }

            //Vincula cada transação ao histórico de crédito do cliente
            for (Transacao transacao : listaTransacao) {
                List<Historicocreditocliente> historicoList = new ArrayList<>();
                historicoList.add(historico);
                transacao.setHistoricocreditoclienteList(historicoList);
                dao.atualizar(transacao);
            }
            historico.setTransacaoList(listaTransacao);

            historico.setPagamentocreditoList(listaPagamento);
            dao.atualizar(historico);

            return historico;
        } else {
            throw new PreCondicaoException("Não se pode comprar esse valor em créditos.");
        }
    }

    /**
     * Records a credit exit and lowers the client's balance by valor. No balance check is made, so
     * the stored credit can go below zero. cliente must not be null, since its id, balance and
     * Pessoa are read directly. Unlike adicionarCreditosCliente, a request is always needed for
     * the log.
     */
    @Transactional
    public void removerCreditosCliente(Cliente cliente, BigDecimal valor, String motivo, HttpServletRequest request) {
        Historicocreditocliente historico = new Historicocreditocliente();

        historico.setDataHora(dataService.getDataSistema());
        historico.setEntrada(false);
        historico.setValor(valor);
        historico.setMotivo(motivo);
        historico.setClienteidPessoa(cliente);

        // Seeds valorInicial the same way as adicionarCreditosCliente: the last derived balance,
        // or the stored credit when the ledger yields ZERO.
        BigDecimal ultimoValorInicial = this.consultarUltimoValorInicial(cliente, null);
        if (ultimoValorInicial.compareTo(BigDecimal.ZERO) == 0) {
            historico.setValorInicial(cliente.getValorCredito());
        } else {
            historico.setValorInicial(ultimoValorInicial);
        }

        dao.salvar(historico);

        cliente.setValorCredito(cliente.getValorCredito().subtract(valor));
        dao.atualizar(cliente);

        String nome = cliente.getPessoa().getPessoafisica() != null ? cliente.getPessoa().getPessoafisica().getNome() : cliente.getPessoa().getPessoajuridica().getNomeFantasia();
        log.registrarLogEspecifico("Removeu " + NumeroUtil.converterNumeroEmDinheiroFormatado(valor) + " créditos para o cliente " + nome, "Crédito Cliente", request);
    }

    /**
     * Reads the user id from the request token, parses it as an Integer and loads the Funcionario
     * with that id. An expired token or an encoding error becomes IllegalArgumentException, and a
     * non-numeric id fails in Integer.parseInt.
     */
    public Funcionario getFuncionario(HttpServletRequest request) {
        try {
            Funcionario funcionario = dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Funcionario.class);
            return funcionario;
        } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
        }
    }

    /**
     * Follows Funcionario to Pessoa to Usuario. This relies on the token's user being a
     * Funcionario whose person has a Usuario.
     */
    public Usuario getUsuario(HttpServletRequest request) {
        return this.getFuncionario(request).getPessoa().getUsuario();
    }

    /**
     * Typeahead search of clients by natural-person nome or legal-person nomeFantasia. Both person
     * joins are LEFT because a client has one or the other, and nomeFantasia is aliased to nome so
     * both kinds fill the same key. valorCredito is formatted as money. Paging is fixed at
     * Paginacao.offset(1) with linhasPorPagina rows.
     */
    public Map consultarClienteTypeahead(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Cliente> daoCriteria = fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia", "cnpj"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome", "cpf"})
                .selecionarElementosRetorno(Cliente.class, "cliente", new String[]{"tipo", "valorCredito"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorCredito"})
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", search);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Native SQL page of one client's ledger, newest first. valorInicial is recomputed for each
     * row instead of read from the column: it is the sum of entries minus the sum of exits dated
     * strictly before that row, with IFNULL turning "no rows" into 0. Example: earlier entries of
     * 100 and 50 and an exit of 30 give 120.
     */
    public Map consultarHistoricoCredito(Integer pagina, Integer idCliente, HttpServletResponse response) {
        StringBuilder querySB = new StringBuilder("");
        querySB.append("SELECT idHistoricoCreditoCliente, entrada, dataHora, valor, motivo, cliente_idPessoa, ")
                .append("(iFNULL((select sum(valor) from historicocreditocliente h where h.entrada = 1 and h.cliente_idPessoa = :idPessoa and h.dataHora < hc.dataHora), 0) - ")
                .append("iFNULL((select sum(valor) from historicocreditocliente h where h.entrada = 0 and h.cliente_idPessoa = :idPessoa and h.dataHora < hc.dataHora), 0)) as valorInicial ")
                .append("FROM ").append(BANCO_DADOS).append(".historicocreditocliente hc ")
                .append("where cliente_idPessoa = :idPessoa ")
                .append("order by dataHora desc ")
                .append("limit :qtdPagina offset :offset ;");
        Query query = queryDAO.criarNativeQuery(querySB.toString());
        query.setParameter("idPessoa", idCliente);
        query.setParameter("qtdPagina", Paginacao.linhasPorPagina);
        query.setParameter("offset", Paginacao.offset(pagina));

        List<Object[]> listaQueryResults = queryDAO.getResultListQuery(query);
        List<Map> listaResposta = new ArrayList<>();
        // Columns are read by position, in the SELECT order: id, entrada, dataHora, valor, motivo,
        // client id, derived valorInicial. Changing the SQL column order requires changing these
        // indexes.
        for (Object[] objects : listaQueryResults) {
            Map item = new HashMap<>();
            item.put("idHistoricoCreditoCliente", objects[0]);
            item.put("entrada", objects[1]);
            item.put("dataHora", dataService.formatarData((Date) objects[2], "dd/MM/yyyy HH:mm:ss"));
            item.put("valor", NumeroUtil.converterNumeroEmDinheiroFormatado(objects[3].toString()));
            item.put("motivo", objects[4]);
            item.put("cliente_idPessoa", objects[5]);
            item.put("valorInicial", NumeroUtil.converterNumeroEmDinheiroFormatado(objects[6].toString()));
            listaResposta.add(item);
        }

        // This criteria is used only for contarResultados, which gives the total row count for
        // resultCount and the page count. The listed rows come from the native query above.
        CriteriaDAO criteriaDAO = fabricaCriteria.criarCriteria(Historicocreditocliente.class)
                .consultar(Historicocreditocliente.class, "historico", "clienteidPessoa", idCliente)
                .selecionarElementosRetorno(Historicocreditocliente.class, "historico", new String[]{"idHistoricoCreditoCliente", "entrada", "dataHora", "valorInicial", "valor", "motivo"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHora"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valor", "valorInicial"})
                .ordenarDecrescente(Historicocreditocliente.class, "historico", new String[]{"dataHora"})
                .paginar(Paginacao.offset(pagina), Paginacao.linhasPorPagina);
        Integer qtdResultados = criteriaDAO.contarResultados().intValue();

        Map mapa = new HashMap<>();

        mapa.put("searchList", listaResposta);
        mapa.put("resultCount", qtdResultados);
        mapa.put("pages", Paginacao.quantidadePaginas(qtdResultados, Paginacao.linhasPorPagina));

        response.setStatus(200);
        return mapa;
    }

    /**
     * Example: id 45 divided by 7 rounds down to 6, times 7 is 42, so the digit is 3 and the
     * result is "45-3". RoundingMode.DOWN truncates toward zero, so a negative id gives a negative
     * digit.
     */
    public String getNumeroDepositoCliente(int id) {
        /*
            O formato do número é : X-Y, sendo que, X é o ID da pessoa, e o Y é o dígito correspondente, que é o resto da divisão do ID por 7
        */
        BigDecimal num1 = new BigDecimal(id).divide(new BigDecimal(7), 0, RoundingMode.DOWN);
        BigDecimal num2 = num1.multiply(new BigDecimal(7));
        Integer digito = id - num2.intValue();

        String numeroDeposito = id + "-" + digito;

        return numeroDeposito;
    }

    /**
     * Lists active client profiles as id and name, written through the response by fazerListaJson.
     */
    public Map indexPerfisCliente(HttpServletResponse response) {
        CriteriaDAO<Tipocliente> criteriaDAO = fabricaCriteria.criarCriteria(Tipocliente.class)
                .consultar(Tipocliente.class, "Tipocliente", "ativo", true)
                .selecionarElementosRetorno(Tipocliente.class, "Tipocliente", new String[]{"idTipocliente", "nome"});

        Map mapa = criteriaDAO.fazerListaJson(response);
        return mapa;
    }

    /**
     * Finds the active client profile whose nomeSistema is "VAREJO". If none exists, get(0) throws
     * IndexOutOfBoundsException. REQUIRED joins the caller's transaction or starts one.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Tipocliente getTipoClienteVarejo() {
        CriteriaDAO<Tipocliente> criteriaDAO = fabricaCriteria.criarCriteria(Tipocliente.class)
                .consultar(Tipocliente.class, "Tipocliente", "ativo", true)
                .consultar(Tipocliente.class, "Tipocliente", "nomeSistema", "VAREJO");

        return criteriaDAO.fazerLista().get(0);
    }

    /**
     * Fills mapa with the debt status of a person and their credit group. pendenciasVenda covers
     * overdue sale receivables, and pendenciasGrupo lists them when present. When there are none,
     * unlinked receivables are checked and reported under outrasPendencias and
     * outrasPendenciasGrupo. pessoa must exist, since getCliente is called on it without a null
     * check.
     */
    public void verificarSePessoaTemQualquerDivida(Integer idPessoa, Map mapa, HttpServletResponse resposta, HttpServletRequest request) {
        List<Integer> idsGrupo = new ArrayList<>();
        idsGrupo.add(idPessoa);

        Pessoa pessoa = (Pessoa) dao.encontrar(idPessoa, Pessoa.class);
        if (!Objects.isNull(pessoa.getCliente())) {/*Se a pessoa for um cliente, e por exemplo, ele for o primário do grupo ele vai verificar se ele tem pendências nos clientes secundário que ele tem E se ele for o secundário do grupo
            vai checar se o primário tem pendência, e automaticamente tambem checa o vínculo com o crédito do cliente por meio do Id do cliente primário do grupo*/

            Cliente cliente = pessoa.getCliente();
            if (!Objects.isNull(cliente.getClienteList())) {//Significa que é um cliente primário, pegamos todos os Ids do grupo dele (menos o dele, porque ele já está na lista)
                for (Cliente clienteGrupo : cliente.getClienteList()) {
                    idsGrupo.add(clienteGrupo.getIdPessoa());
                }
            }
            if (!Objects.isNull(cliente.getClientecreditovinculadoidPessoa())) {//Isso aqui significa que ele tem um vínculo de crédito, e pode ter um cliente primário
                // idPessoa is an Integer, so remove(Object) removes that value, not the element at
                // that index.
                idsGrupo.remove(idPessoa);//Remove o ID de quem tá tendo alguma ação no momento
                for (Cliente clienteGrupo : cliente.getClientecreditovinculadoidPessoa().getClienteList()) {//Vai procurar os clientes que o primário dele tem e pegar o Id deles
                    idsGrupo.add(clienteGrupo.getIdPessoa());
                }
                idsGrupo.add(cliente.getClientecreditovinculadoidPessoa().getIdPessoa());//Pegar também o ID do crédito do cliente vinculado, o qual pode ter vendas.
            }
        }

        // Overdue debt from sales: unpaid, non-automatic, active "Receita" transactions due before
        // the system date, reached through sale, quote and quote client, for any id in the group.
        // Results are grouped per client, so the count is the number of clients owing.
        CriteriaDAO<Transacao> daoCriteriaPendencias = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idVenda", JoinType.INNER)
                .joinSecundario("idVenda", "idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nomeFantasia", "nome")
                .consultarOu(Cliente.class, "clienteidPessoa", "idPessoa", idsGrupo)
                .consultar(Transacao.class, "Transacao", "pago", false)
                .consultar(Transacao.class, "Transacao", "automatico", false)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "tipo", "Receita")
                .consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataService.getDataSistema())
                .agrupar(Cliente.class, "clienteidPessoa", "idPessoa")
                .resultadosDistintos();

        boolean temPendencias = daoCriteriaPendencias.contarResultados() > 0;

        boolean temOutrasPendencias = temPendencias;
        // The second search runs only when no sale debt was found. It matches transactions
        // directly by their pessoaidPessoa, which also catches receivables not tied to a sale.
        if (!temPendencias) {
            CriteriaDAO<Transacao> daoCriteriaQualquerPendencias = fabricaCriteria.criarCriteria(Transacao.class)
                    .join(Transacao.class, "pessoaidPessoa", JoinType.INNER)
                    .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                    .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                    .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                    .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                    .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                    .aliasSelecao("nomeFantasia", "nome")
                    .consultarOu(Transacao.class, "Transacao", "pessoaidPessoa", idsGrupo)
                    .consultar(Transacao.class, "Transacao", "pago", false)
                    .consultar(Transacao.class, "Transacao", "automatico", false)
                    .consultar(Transacao.class, "Transacao", "ativa", true)
                    .consultar(Transacao.class, "Transacao", "tipo", "Receita")
                    .consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataService.getDataSistema())
                    .agrupar(Transacao.class, "Transacao", "pessoaidPessoa")
                    .resultadosDistintos();
            temOutrasPendencias = daoCriteriaQualquerPendencias.contarResultados() > 0;
            if (temOutrasPendencias) {
                mapa.put("outrasPendenciasGrupo", daoCriteriaQualquerPendencias.fazerListaJson());
            }
        }
        mapa.put("pendenciasVenda", temPendencias);
        mapa.put("outrasPendencias", temOutrasPendencias);
        if (temPendencias) {
            mapa.put("pendenciasGrupo", daoCriteriaPendencias.fazerListaJson());
        }

    }

    /**
     * Counts the distinct sales whose quote belongs to the client. mapa gets that count, plus
     * primeiraVenda set to true when it is zero.
     */
    public void verificarSePrimeiraVenda(Integer idPessoa, Map mapa, HttpServletResponse resposta, HttpServletRequest request) {

        CriteriaDAO<Venda> daoCriteriaPendencias = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                .consultar(Cliente.class, "clienteidPessoa", "idPessoa", idPessoa)
                .resultadosDistintos();

        Integer qtd = daoCriteriaPendencias.contarResultados().intValue();

        mapa.put("quantidadeVendasFeitas", qtd);
        mapa.put("primeiraVenda", qtd.intValue() == 0);

    }

    /**
     * Sums today's valorFinal for the employee's active, non-flutuante DESPESA transactions
     * registered between 00:00:00 and 23:59:59 of the system date. The day range is built by
     * formatting the system date as dd/MM/yyyy and parsing it back with each time attached.
     */
    public BigDecimal getValorDespesasPreAprovadasDiaFuncionario(Integer idFuncionario) {
        String data = dataService.formatarData(dataService.getDataSistema(), "dd/MM/yyyy");
        String formatoData = "dd/MM/yyyy HH:mm:ss";
        CriteriaDAO<Funcionario> criteriaDAO = fabricaCriteria.criarCriteria(Funcionario.class)
                .join(Funcionario.class, "transacaoList", JoinType.LEFT)
                .consultar(Funcionario.class, "Funcionario", "idPessoa", idFuncionario )
                .consultar(Transacao.class, "transacaoList", "ativa", true)
                .consultar(Transacao.class, "transacaoList", "flutuante", false)
                .consultar(Transacao.class, "transacaoList", "tipo", EnumFinanceiro.TipoTransacao.DESPESA.nome)
                .consultarEntreDataHora(Transacao.class, "transacaoList",  "dataCadastro", dataService.converterStringDate(data + " 00:00:00", formatoData), dataService.converterStringDate(data + " 23:59:59", formatoData))
                .selecionarSomatorioElementoRetorno(Transacao.class, "transacaoList", "valorFinal")
                .selecionarElementosRetorno(Funcionario.class, "Funcionario", new String[] {"idPessoa"});
        
        // With no matching row the sum is ZERO. Otherwise the aggregated valorFinal of the first
        // row is read through its string form into BigDecimal.
        if(criteriaDAO.contarResultados().intValue() == 0){
            return BigDecimal.ZERO;
        }
        return new BigDecimal(criteriaDAO.fazerListaJson().get(0).get("valorFinal").toString());
    }
}
