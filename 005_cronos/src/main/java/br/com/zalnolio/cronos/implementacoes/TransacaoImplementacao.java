/*
 * Supplies the Transacao hooks for a generic financial module. They create and copy transactions,
 * link them to a sale or a customer credit purchase, and enforce rules after creation and before
 * update, deletion and payment. The hooks share injected services: DAOBase for entity lookups,
 * PessoaService for employee data and credit removal, UserService for privilege checks, and
 * QueryDAO for a native insert. dadosExtrasConsultaTransacoes adds the invoice xml column to the
 * listing query, and verificarDadosExtrasConsultaTransacao reads an "xml" entry from each result
 * map to build an "NF n" label.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Historicocreditocliente;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.UserService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TransacaoImplementacao implements TransacaoInterface {

    @Autowired
    private DAOBase dao;

    @Autowired
    private EmpresaService empresaService;

    @Autowired
    private ServletContext context;

    @Autowired
    private PessoaService pessoaService;

    /**
     * Resolved against the web application's root by ServletContext.getRealPath in
     * getCaminhoLogomarca.
     */
    private final String LOCALIZACAO_LOGOMARCA = "/recursos/logomarca/logo.jpg";

    @Autowired
    private UserService userService;

    @Autowired
    QueryDAO queryDAO;

    /**
     * Supplies the database name that prefixes the table in the native insert of
     * verificarDepoisCadastrar.
     */
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    @Override
    public Transacao criarTransacao(Integer idEmpresa) {
        // idEmpresa is not used; the result is an empty, unsaved Transacao.
        return new Transacao();
    }

    @Override
    public Transacao criarTransacaoFormaPagamento(Formapagamento forma, JSONObject pagamentoVendaJSON,
            Integer idOperacao, String nomeSistemaCategoria, Integer idEmpresa) {
        // Switching on a null String throws NullPointerException, and any category other than the
        // three listed throws RuntimeException.
        switch (nomeSistemaCategoria) {
            case "VENDA":
            case "PAGAMENTO_FRETE":
                // VENDA and PAGAMENTO_FRETE share this path: the sale is loaded by idOperacao, and
                // the person comes from the client of the sale's budget.
                Venda venda = dao.encontrar(idOperacao, Venda.class);
                Transacao transacao = new Transacao();
                transacao.setPessoaidPessoa(venda.getIdOrcamento().getClienteidPessoa().getPessoa());
                transacao.setIdVenda(venda);
                return transacao;
            case "COMPRA_CREDITO_CLIENTE":
                Historicocreditocliente historico = dao.encontrar(idOperacao, Historicocreditocliente.class);
                Transacao t = new Transacao();
                // A credit history may have no client, and then the transaction is returned
                // without a person.
                if (historico.getClienteidPessoa() != null) {
                    t.setPessoaidPessoa(historico.getClienteidPessoa().getPessoa());
                }

                return t;
            default:
                throw new RuntimeException("Forma de pagamento não configurada.");
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Transacao copiarTransacao(Transacao base, Integer idEmpresa) {
        // Only the sale, acquisition and delivery references and the credit histories are carried
        // over, and nothing else is set on the new object.
        Transacao t = new Transacao();
        t.setIdVenda(base.getIdVenda());
        t.setIdAquisicao(base.getIdAquisicao());
        t.setIdEntrega(base.getIdEntrega());
        // A fresh list keeps the copy from sharing base's list. Each history also gets the copy
        // added to its own transacaoList, so both sides of the association stay in step.
        t.setHistoricocreditoclienteList(new ArrayList<>());
        if (!Objects.isNull(base.getHistoricocreditoclienteList())) {
            for (Historicocreditocliente historicocreditocliente : base.getHistoricocreditoclienteList()) {
                historicocreditocliente.getTransacaoList().add(t);
                t.getHistoricocreditoclienteList().add(historicocreditocliente);
            }
        }
        return t;
    }

    @Override
    public Transacao encontrarTransacao(Integer idTransacao, Integer idEmpresa) {
        return dao.encontrar(idTransacao, Transacao.class);
    }

    @Override
    public Empresacontratante getEmpresaContratante(Integer idEmpresa) {
        // idEmpresa is ignored; EmpresaService returns its single contracting company.
        return empresaService.getEmpresa();
    }

    @Override
    public String getCaminhoLogomarca(Integer idEmpresa) {
        return context.getRealPath(LOCALIZACAO_LOGOMARCA);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void verificarAntesExcluir(Transacao transacao, HttpServletRequest request) {
        // The history list must be non-null and only its first entry is considered. The history's
        // value is removed from the client's credits, with a reason that cites the history id.
        if (transacao.getHistoricocreditoclienteList().size() > 0) {
            Historicocreditocliente hist = transacao.getHistoricocreditoclienteList().get(0);
            if (hist.getClienteidPessoa() != null) {
                pessoaService.removerCreditosCliente(hist.getClienteidPessoa(), hist.getValor(), "Exclusão da receita referente a compra do crédito #" + hist.getIdHistoricoCreditoCliente(), request);
            }
        }
    }

    @Override
    public CriteriaDAO dadosExtrasConsultaTransacoes(CriteriaDAO criteriaListaTransacoes) {
        // Left joins from Transacao through idVenda to notafiscalList keep transactions with no
        // sale or no invoice in the result, and only the invoice's xml column is selected.
        criteriaListaTransacoes.join(Transacao.class, "idVenda", JoinType.LEFT)
                .joinSecundario("idVenda", "notafiscalList", JoinType.LEFT).selecionarElementosRetorno(Notafiscal.class, "notafiscalList", new String[]{"xml"});
        return criteriaListaTransacoes;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void verificarAntesAtualizar(Transacao transacaoOriginal, JSONObject dadosAtualizacao) {
        // When the transaction came from a credit purchase, the update must keep the same person.
        // A missing, null or empty idPessoa becomes 0. Example: credit client 7 and idPessoa ""
        // give 7 against 0, so the update is rejected.
        if (transacaoOriginal.getHistoricocreditoclienteList().size() > 0) {
            Historicocreditocliente hist = transacaoOriginal.getHistoricocreditoclienteList().get(0);
            if (!Objects.isNull(hist.getClienteidPessoa())) {
                Integer idPessoaCredito = hist.getClienteidPessoa().getIdPessoa();
                Integer idPessoaAtualizacao = 0;
                if (dadosAtualizacao.has("idPessoa") && !dadosAtualizacao.isNull("idPessoa") && !dadosAtualizacao.get("idPessoa").toString().isEmpty()) {
                    idPessoaAtualizacao = dadosAtualizacao.getInt("idPessoa");
                }
                if (!idPessoaCredito.equals(idPessoaAtualizacao)) {
                    throw new PreCondicaoException("Você não pode alterar a pessoa dessa transação, ela não pode ser diferente da pessoa relacionado a compra de crédito.");
                }
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void verificarDepoisCadastrar(Transacao transacao, JSONObject dados, HttpServletRequest request) {
        // Reset first, so that only the unapproved branches below leave the transaction floating.
        transacao.setFlutuante(false);
        Usuario usuario = pessoaService.getFuncionario(request).getPessoa().getUsuario();
        // Only expenses are checked, and only for users without the "api/conferirdespesa"
        // privilege.
        if (transacao.getTipo().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
            if (!userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/conferirdespesa", request)) {
                Funcionario funcionario = usuario.getPessoa().getFuncionario();
                // An expense counts as pre-approved only when it is within the employee's
                // per-expense limit and is charged to a checking or savings account; otherwise it
                // is left floating and cannot already be marked as paid.
                if (funcionario.getLimitePorDespesa().compareTo(transacao.getValorFinal()) >= 0
                        && (transacao.getIdConta().getTipo().equals(EnumFinanceiro.EnumTipoConta.CONTA_CORRENTE.nome)
                        || transacao.getIdConta().getTipo().equals(EnumFinanceiro.EnumTipoConta.CONTA_POUPANCA.nome))) {
                    BigDecimal valorUsadoDia = pessoaService.getValorDespesasPreAprovadasDiaFuncionario(usuario.getPessoaidPessoa());
                    if (Objects.isNull(funcionario)) {
                        throw new PreCondicaoException("É necessário ser um funcionário para isso.");
                    }

                    // Example: 350 already used today plus this 200 gives 550. With a daily limit
                    // of 500, 500.compareTo(550) is -1 and the expense floats; with a limit of 600
                    // it is recorded as pre-approved.
                    valorUsadoDia = valorUsadoDia.add(transacao.getValorFinal());

                    if (funcionario.getLimiteDiarioDespesa().compareTo(valorUsadoDia) == -1) {
                        if (transacao.getPago()) {
                            throw new PreCondicaoException("Só é possível lançar o pagamento dessa despesa após a aprovação.");
                        }
                        transacao.setFlutuante(true);
                    } else {
                        StringBuilder sb = new StringBuilder("");
                        // Writes a row to the transacaosemaprovacao table of the configured
                        // database. The transaction's id is used, so the transaction must already
                        // be persisted when this hook runs.
                        sb.append("INSERT INTO ").append(config.getNomeBanco()).append(".`transacaosemaprovacao`  (`funcionario_idPessoa`, `transacao_idTransacao`) VALUES (:idFuncionario, :idTransacao)");
                        Query query = queryDAO.criarNativeQuery(sb.toString());
                        query.setParameter("idFuncionario", usuario.getPessoaidPessoa());
                        query.setParameter("idTransacao", transacao.getIdTransacao());
                        queryDAO.executarQuery(query);
                    }
                } else {
                    if (transacao.getPago()) {
                        throw new PreCondicaoException("Só é possível lançar o pagamento dessa despesa após a aprovação.");
                    }
                    transacao.setFlutuante(true);
                }
            }
        }
    }

    @Override
    public Integer getQuantidadeResultadosConsulta() {
        return 12;
    }

    @Override
    public void verificarAntesPagar(Transacao transacao, JSONObject dados, HttpServletRequest request) {
        // Only floating expenses are blocked; a floating transaction of another type may still be
        // paid.
        if (transacao.getFlutuante()) {
            if (transacao.getTipo().equals(EnumFinanceiro.TipoTransacao.DESPESA.nome)) {
                throw new PreCondicaoException("Só é possível lançar o pagamento dessa transação após a aprovação.");
            }
        }
    }

    @Override
    public boolean verificarSeEstornoDeveExcluir(Transacao transacao) {
        // A null credit-history list counts the same as an empty one.
        boolean ligadoCredito = false;
        if (!Objects.isNull(transacao.getHistoricocreditoclienteList()) && !transacao.getHistoricocreditoclienteList().isEmpty()) {
            ligadoCredito = true;
        }
        // A reversal deletes only a "Receita" that has no acquisition, delivery, sale or credit
        // purchase behind it; every other transaction returns false.
        if (transacao.getTipo().equals("Receita")
                && Objects.isNull(transacao.getIdAquisicao())
                && Objects.isNull(transacao.getIdEntrega())
                && Objects.isNull(transacao.getIdVenda())
                && !ligadoCredito) {
            return true;
        }
        return false;
    }

    @Override
    public List<Map> verificarDadosExtrasConsultaTransacao(List<Map> lista) {
        for (Map map : lista) {
            // "-" is the default for rows whose xml is null or empty, and those rows keep their
            // xml entry.
            map.put("notafiscal", "-");
            if (!Objects.isNull(map.get("xml"))) {
                String xml = map.get("xml").toString();
                if (!xml.isEmpty()) {
                    // Adding 5 skips the length of "<nNF>". Example: "...<nNF>123</nNF>..." yields
                    // "NF 123" and the xml entry is dropped from the map.
                    int posInicio = xml.indexOf("<nNF>") + 5;
                    int posFim = xml.indexOf("</nNF>");
                    String n = xml.substring(posInicio, posFim);
                    map.remove("xml");
                    map.put("notafiscal", "NF " + n);
                }
            }
        }
        return lista;
    }
}
