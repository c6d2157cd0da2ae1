/*
 * Manages cheques attached to financial transactions: listing, lookup, editing, deleting,
 * creating, and the status changes for deposit and return. Read methods build criteria queries
 * through FabricaCriteria that join Cheque to its Transacao and return JSON-ready maps with dates
 * and money formatted. Write methods load the cheque, change it and record an entry through
 * LogService. When the optional EmpresaFinanceiroInterface and ChequeInterface beans are present,
 * the company id taken from the request scopes queries and lookups; without them, lookups go
 * straight to DAOBase by id. depositar and devolver refuse cheques already COMPENSADO or DEVOLVIDO
 * and cheques whose transaction is paid.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.ChequeInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Cheque;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChequeService {

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private LogService log;
    @Autowired
    private TransacaoInterface transacaoInterface;
    /**
     * Both optional beans may be absent, so each use below checks for null first. With
     * EmpresaFinanceiroInterface absent, no company filter is applied anywhere.
     */
    @Autowired(required = false) private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    /**
     * When present, cheque lookup and creation go through it together with the company id. When
     * absent, DAOBase finds cheques by id alone and novoCheque starts from a plain Cheque.
     */
    @Autowired(required = false) private ChequeInterface chequeInterface;

    /**
     * Returns one page of cheques whose transaction is active, newest dataCheque first, with
     * dataCheque, dataCadastro and valor formatted for JSON. The request URI picks at most one
     * extra filter: a LIKE on nome, status, conta or numeroCheque with search wrapped in %, or a
     * date span on dataCheque or dataCadastro from search to searchExtra.
     */
    public Map consultarCheques(String search, int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Cheque> daoCriteria = fabricaCriteria
                .criarCriteria(Cheque.class)
                .join(Cheque.class, "idTransacao", JoinType.INNER)
                .consultar(Transacao.class, "idTransacao", "ativa", true)
                .selecionarElementosRetorno(Cheque.class, "Cheque", new String[]{"idCheque", "conta", "agencia", "nome", "numeroCheque", "banco", "dataCadastro", "dataCheque", "status", "valor"})
                .ordenarDecrescente(Cheque.class, "Cheque", new String[]{"dataCheque"})
                .tratamentoEspecialJson("data", new String[]{"dataCheque"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valor"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The substrings are tested in this order and the first match wins, so a URI holding both
        // "nome" and "status" filters by nome. A URI matching none of them lists all cheques of
        // active transactions.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Cheque.class, "Cheque", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("status")) {
            daoCriteria.consultar(Cheque.class, "Cheque", "status", "%" + search + "%");
        } else if (request.getRequestURI().contains("conta")) {
            daoCriteria.consultar(Cheque.class, "Cheque", "conta", "%" + search + "%");
        } else if (request.getRequestURI().contains("numero")) {
            daoCriteria.consultar(Cheque.class, "Cheque", "numeroCheque", "%" + search + "%");
        } else if (request.getRequestURI().contains("entredatasvencimento")) {
            // Both ends come from day strings: search gets a 00:00:00 time and searchExtra a
            // 23:59:59 time before parsing, so the span reaches the end of the second day.
            Date data1 = dataService.converterStringDate(search + " 00:00:00", "dd/MM/yyyy hh:mm:ss");
            Date data2 = dataService.converterStringDate(searchExtra + " 23:59:59", "dd/MM/yyyy hh:mm:ss");
            daoCriteria.consultarEntreDataHora(Cheque.class, "Cheque", "dataCheque", data1, data2);
        } else if (request.getRequestURI().contains("entredatascadastro")) {
            Date data1 = dataService.converterStringDate(search + " 00:00:00", "dd/MM/yyyy hh:mm:ss");
            Date data2 = dataService.converterStringDate(searchExtra + " 23:59:59", "dd/MM/yyyy hh:mm:ss");
            daoCriteria.consultarEntreDataHora(Cheque.class, "Cheque", "dataCadastro", data1, data2);
        }
        // The company filter is added only when the optional bean exists and returns a non-null id
        // for this request; otherwise cheques of every company are listed.
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        if(idEmpresa != null) {
            daoCriteria.consultar(Transacao.class, "idTransacao", "empresaIdPessoa", idEmpresa);
        }
        // The page size here matches the Paginacao.linhasPorPagina row count given to paginar
        // above, with the offset derived from page.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Lists every cheque of one transaction, without paging and without the active-transaction
     * filter. It adds return reason, document and place fields, plus the transaction's id, tipo
     * and pago renamed to tipoTransacao and transacaoPaga. A non-null idEmpresa further requires
     * the transaction to belong to that company.
     */
    public List<Map> consultarViaTransacao(Integer idTransacao, Integer idEmpresa){
        CriteriaDAO<Cheque> daoCriteria = fabricaCriteria
                .criarCriteria(Cheque.class)
                .join(Cheque.class, "idTransacao", JoinType.INNER)
                .consultar(Transacao.class, "idTransacao", "idTransacao", idTransacao)
                .selecionarElementosRetorno(Cheque.class,"Cheque", new String[]{"motivoDevolucao", "idCheque", "conta", "agencia", "nome", "numeroCheque", "banco", "dataCadastro", "dataCheque", "status", "cpfCnpj", "praca", "tipoPessoa", "valor"})
                .selecionarElementosRetorno(Transacao.class, "idTransacao", new String[]{"idTransacao", "tipo", "pago"})
                .aliasSelecao("tipo", "tipoTransacao")
                .aliasSelecao("pago", "transacaoPaga")
                .ordenarDecrescente(Cheque.class, "Cheque", new String[]{"dataCheque"})
                .tratamentoEspecialJson("data", new String[]{"dataCheque"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valor"});
        if(idEmpresa != null) {
            daoCriteria.consultar(Transacao.class, "idTransacao", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria.fazerListaJson();
    }

    /**
     * Fetches one cheque by id with the same fields and aliases as consultarViaTransacao, scoped
     * to the request's company when one is known. The map built first is replaced by the result of
     * consultarUm.
     */
    public Map detalhes(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        CriteriaDAO<Cheque> daoCriteria = fabricaCriteria
                .criarCriteria(Cheque.class)
                .join(Cheque.class, "idTransacao", JoinType.INNER)
                .consultar(Cheque.class, "Cheque", "idCheque", id)
                .selecionarElementosRetorno(Cheque.class, "Cheque", new String[]{"motivoDevolucao", "idCheque", "conta", "agencia", "nome", "numeroCheque", "banco", "dataCadastro", "dataCheque", "status", "cpfCnpj", "praca", "tipoPessoa", "valor"})
                .selecionarElementosRetorno(Transacao.class, "idTransacao", new String[]{"idTransacao", "tipo", "pago"})
                .aliasSelecao("tipo", "tipoTransacao")
                .aliasSelecao("pago", "transacaoPaga")
                .ordenarDecrescente(Cheque.class, "Cheque", new String[]{"dataCheque"})
                .tratamentoEspecialJson("data", new String[]{"dataCheque"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valor"});
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        if(idEmpresa != null) {
            daoCriteria.consultar(Transacao.class, "idTransacao", "empresaIdPessoa", idEmpresa);
        }
        mapa = daoCriteria.consultarUm(resposta);
        return mapa;
    }

    /**
     * Loads the cheque named by idCheque in the JSON body, copies the body's fields onto it
     * through JsonConversor and saves it. With ChequeInterface present, the lookup also takes the
     * request's company id, which is null when EmpresaFinanceiroInterface is absent.
     */
    public Map atualizar(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Cheque cheque;
        if(chequeInterface == null) {
            cheque = (Cheque) dao.encontrar(obj.getInt("idCheque"), Cheque.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            cheque = chequeInterface.encontrarCheque(obj.getInt("idCheque"), idEmpresa);
        }
        // status and idTransacao keep their stored values here, so they change only through
        // depositar, devolver and novoCheque, where their checks apply.
        String statusAtual = cheque.getStatus();
        Transacao transacaoAtual = cheque.getIdTransacao();
        cheque = (Cheque) conversor.converterObjeto(body, cheque, Cheque.class);
        cheque.setStatus(statusAtual);
        cheque.setIdTransacao(transacaoAtual);
        dao.atualizar(cheque);
        Map mapa = new HashMap();
        mapa.put("message", "Cheque atualizado com sucesso.");
        // Logged after dao.atualizar, using the id of the loaded cheque rather than anything in
        // the body.
        log.registrarAtualizacao(cheque.getIdCheque(), "Cheque", request);
        return mapa;
    }

    /**
     * The id arrives as text and must parse as an integer; Integer.parseInt throws
     * NumberFormatException otherwise, before any lookup.
     */
    public Map deletar(String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        Cheque cheque;
        if(chequeInterface == null) {
            cheque = (Cheque) dao.encontrar(Integer.parseInt(id), Cheque.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            cheque = chequeInterface.encontrarCheque(Integer.parseInt(id), idEmpresa);
        }
        // The log entry is written before dao.excluir, while the cheque object is still at hand.
        log.registrarLogEspecifico("O Cheque de ID " + cheque.getIdCheque() + " foi excluido.", "Cheque", request);
        dao.excluir(cheque);
        mapa.put("message", "Cheque excluído com sucesso.");
        return mapa;
    }

    /**
     * Marks a cheque DEPOSITADO when the body's depositado is true and A_COMPENSAR when it is
     * false, so an open cheque can move between these two states in either direction. Unlike
     * atualizar, no dao.atualizar call follows the status change.
     */
    @Transactional
    public Map depositar(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        // getBoolean throws when the key is missing or not a boolean, before the cheque is looked
        // up.
        Boolean depositado = obj.getBoolean("depositado");
        Cheque cheque;
        if(chequeInterface == null) {
            cheque = (Cheque) dao.encontrar(obj.getInt("idCheque"), Cheque.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            cheque = chequeInterface.encontrarCheque(obj.getInt("idCheque"), idEmpresa);
        }
        EnumFinanceiro.EnumStatusCheque status = EnumFinanceiro.EnumStatusCheque.fromString(cheque.getStatus());
        // COMPENSADO and DEVOLVIDO are final here: a cheque in either state is refused before the
        // paid check is reached.
        if (status.equals(EnumFinanceiro.EnumStatusCheque.COMPENSADO) || status.equals(EnumFinanceiro.EnumStatusCheque.DEVOLVIDO)) {
            throw new PreCondicaoException("Não é possível realizar a operação, pois o cheque está marcado como " + status.nome + ".");
        }
        if (cheque.getIdTransacao().getPago()) throw new PreCondicaoException("Não é possível realizar a operação, pois esse registro financeiro já foi pago.");
        if (depositado) {
            cheque.setStatus(EnumFinanceiro.EnumStatusCheque.DEPOSITADO.nome);
        } else {
            cheque.setStatus(EnumFinanceiro.EnumStatusCheque.A_COMPENSAR.nome);
        }
        Map mapa = new HashMap();
        String mensagem = "Cheque definido como " + (depositado ? "depositado" : " não depositado") + ".";
        mapa.put("message", mensagem);
        log.registrarLogEspecifico(mensagem + " #" + cheque.getIdCheque(), "Cheque", request);
        return mapa;
    }

    /**
     * Creates a cheque for the transaction named by idTransacao in the body, taking its fields
     * from the body but always starting at A_COMPENSAR. It is refused when its value exceeds what
     * the transaction still has uncovered by open cheques.
     */
    @Transactional
    public Map novoCheque(String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The company id is resolved once and used both to create the cheque and to find the
        // transaction.
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null){
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Cheque novoCheque;
        if(chequeInterface == null){
            novoCheque = new Cheque();
        }else{
            novoCheque = chequeInterface.criarCheque(idEmpresa);
        }
        novoCheque = (Cheque) conversor.converterObjeto(body, novoCheque, Cheque.class);
        novoCheque.setStatus(EnumFinanceiro.EnumStatusCheque.A_COMPENSAR.nome);
        JSONObject obj = new JSONObject(body);
        Transacao transacao = transacaoInterface.encontrarTransacao(obj.getInt("idTransacao"), idEmpresa);
        // The available value starts at the transaction's valorFinal and loses each A_COMPENSAR or
        // DEPOSITADO cheque; COMPENSADO and DEVOLVIDO cheques are not subtracted. Example:
        // valorFinal 1000 with cheques of 300 A_COMPENSAR, 200 DEPOSITADO and 100 DEVOLVIDO leaves
        // 500.
        BigDecimal valorDisponivel = transacao.getValorFinal();
        // With a null list nothing is subtracted, so the whole valorFinal is available, and the
        // new cheque is not added to any list.
        if (transacao.getChequeList() != null) {
            // força o carregamento da lista
            transacao.getChequeList().size();
            for (Cheque cheque : transacao.getChequeList()) {
                EnumFinanceiro.EnumStatusCheque status = EnumFinanceiro.EnumStatusCheque.fromString(cheque.getStatus());
                if (EnumFinanceiro.EnumStatusCheque.A_COMPENSAR.equals(status) || EnumFinanceiro.EnumStatusCheque.DEPOSITADO.equals(status)) {
                    valorDisponivel = valorDisponivel.subtract(cheque.getValor());
                }
            }
            // The new cheque is appended only after the loop, so its own value is never subtracted
            // from the available amount.
            transacao.getChequeList().add(novoCheque);
        }
        // Only a strictly smaller available value fails: with 500 available, a cheque of 500 is
        // accepted and one of 500.01 is refused, with the message showing 500 formatted as money.
        if (valorDisponivel.compareTo(novoCheque.getValor()) < 0) {
            throw new PreCondicaoException("Não foi possível cadastrar um cheque, pois o valor disponível é " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorDisponivel)+".");
        }
        // Linking, the registration date from the system clock, saving the cheque and updating the
        // transaction all happen only after the value check passes.
        novoCheque.setIdTransacao(transacao);
        novoCheque.setDataCadastro(dataService.getDataSistema());
        dao.salvar(novoCheque);
        dao.atualizar(transacao);
        log.registrarCadastro(novoCheque.getIdCheque(), "Cheque", request);
        Map mapa = new HashMap();
        mapa.put("message", "Cheque cadastrado com sucesso.");
        return mapa;
    }

    /**
     * Marks a cheque DEVOLVIDO and stores motivoDevolucao from the body, under the same refusals
     * as depositar. REQUIRED propagation joins a running transaction or starts a new one.
     * getString throws when motivoDevolucao is missing, but only after the checks have passed.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map devolver(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Cheque cheque;
        if(chequeInterface == null) {
            cheque = (Cheque) dao.encontrar(obj.getInt("idCheque"), Cheque.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            cheque = chequeInterface.encontrarCheque(obj.getInt("idCheque"), idEmpresa);
        }
        EnumFinanceiro.EnumStatusCheque status = EnumFinanceiro.EnumStatusCheque.fromString(cheque.getStatus());
        if (status.equals(EnumFinanceiro.EnumStatusCheque.COMPENSADO) || status.equals(EnumFinanceiro.EnumStatusCheque.DEVOLVIDO)) throw new PreCondicaoException("Não é possível realizar a operação, pois o cheque está marcado como " + status.nome + ".");
        if (cheque.getIdTransacao().getPago()) throw new PreCondicaoException("Não é possível realizar a operação, pois esse registro financeiro já foi pago.");
        // Once DEVOLVIDO, the cheque no longer counts against the available value in novoCheque
        // and is refused by both depositar and devolver.
        cheque.setStatus(EnumFinanceiro.EnumStatusCheque.DEVOLVIDO.nome);
        cheque.setMotivoDevolucao(obj.getString("motivoDevolucao"));
        Map mapa = new HashMap();
        String mensagem = "Cheque definido como devolvido.";
        mapa.put("message", mensagem);
        log.registrarLogEspecifico(mensagem + " #" + cheque.getIdCheque(), "Cheque", request);
        return mapa;
    }
}
