/*
 * Manages financial transactions (receitas and despesas) through their whole life: registering one
 * transaction or a set of installments, editing, filtered queries and detail views, payment (full,
 * partial, with surcharge or via credit), reversal and deletion. Request-level methods parse JSON
 * bodies with org.json, read the company id from the request when an EmpresaFinanceiroInterface
 * bean exists, and pass that id to every TransacaoDAO call. Payment flows often split a
 * transaction in two. copiarTransacao saves the new record and places it in a Grupotransacao with
 * the original, and the original is marked paid with an ajuste percentage. Cheques and boletos
 * tied to a transaction are updated as side effects of payment. Optional interfaces can replace
 * the account, category and surcharge-category lookups, and transacaoInterface supplies the hooks
 * run around create, update, delete and reversal.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.CategoriaTransacaoInterface;
import br.com.zalnolio.cronos.interfaces.ContaInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.FinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.PagamentoInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cheque;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Fechamentocaixa;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Grupotransacao;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumBoleto;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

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

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each request entry point resolves idEmpresa first and then hands it down, so helper methods
 * never read the request for the company themselves.
 */
@Service
public class TransacaoService {

    /**
     * Generic persistence used for plain lookups by id (people, payment forms, tags, attachments,
     * users) and for updating groups, cheques, boletos and attachments; no company id is passed to
     * it here.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Source of the fluent CriteriaDAO queries used for details, boletos and the duplicate
     * reference-code check; every query in this class gets its own criarCriteria call.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Parses and formats dates with explicit patterns and supplies the system date used for
     * registration and scheduled payments.
     */
    @Autowired
    private DataService dataService;

    /**
     * Fills a Transacao from a JSON body in the single-transaction registration path.
     */
    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    @Autowired
    private TransacaoDAO transacaoDAO;

    /**
     * Builds and saves each installment when a registration asks for more than one.
     */
    @Autowired
    private ListaTransacaoService listaTransacaoService;

    @Autowired
    private TagTransacaoService tagTransacaoService;

    @Autowired
    private GrupoTransacaoService grupoTransacaoService;

    @Autowired
    private AnexoService anexoService;

    @Autowired
    private FechamentoCaixaService fechamentoCaixaService;

    @Autowired
    private ChequeService chequeService;

    /**
     * Runs the filtered transaction queries built from ConsultaTransacaoDTO; it is used by the
     * listing, typeahead and scheduled-payment methods.
     */
    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;

    /**
     * Optional. When absent, every method leaves idEmpresa null; when present, each entry point
     * reads the company id from the request before touching data.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaInterface;

    /**
     * Creates, copies and finds transactions and supplies the hooks run after create, before
     * update, before delete and when deciding whether a reversal deletes. It is not optional,
     * unlike the company, account, category and payment interfaces.
     */
    @Autowired
    private TransacaoInterface transacaoInterface;

    /**
     * Optional. When absent, accounts are loaded with dao.encontrar by id alone; otherwise
     * encontrarConta is called with the company id.
     */
    @Autowired(required = false)
    private ContaInterface contaInterface;

    /**
     * Optional. It follows the same rule as the account interface: absent means a plain dao lookup
     * by id, present means a lookup scoped by idEmpresa.
     */
    @Autowired(required = false)
    private CategoriaTransacaoInterface categoriaInterface;

    @Autowired
    private TokenService tokenService;

    /**
     * Supplies the logged-in Usuario, used for the due-date privilege check on update and as the
     * responsible user when a reversal turns into a deletion.
     */
    @Autowired
    private FinanceiroInterface financeiroInterface;

    /**
     * Financial settings. isSepararPrivilegioExcluirReceitaDespesa decides whether deletion checks
     * separate receita and despesa privileges.
     */
    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;

    /**
     * Optional. When present it may pick a different category for surcharge transactions, and a
     * null answer keeps the copied category.
     */
    @Autowired(required = false)
    private PagamentoInterface pagamentoInterface;

    /**
     * Registers one transaction, or vezes installments sharing one group, and returns the new ids
     * in creation order under "id". vezes, parcelasList, idCategoriaTransacao, idConta and tagList
     * are read unconditionally, so a missing one throws JSONException. idPessoa and
     * idFormaPagamento are optional: a missing or non-integer value raises JSONException, which
     * turns into null. With vezes above 1, parcelasList needs at least vezes objects, one per
     * installment.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrarTransacao(String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        JSONObject obj = new JSONObject(body);
        Date competencia = null;
        // competencia arrives as month/year. Prefixing "01/" makes it the first day of that month
        // for the dd/MM/yyyy parser. The key is removed and body is re-serialized, so the
        // JSON-to-entity conversion in the single-transaction branch never sees the raw text; the
        // parsed Date is set separately afterwards.
        if (obj.has("competencia")) {
            String competenciaString = obj.getString("competencia");
            obj.remove("competencia");
            body = obj.toString();
            competencia = dataService.converterStringDate("01/" + competenciaString, "dd/MM/yyyy");
        }
        int vezes = obj.getInt("vezes");
        JSONArray listaParcelas = obj.getJSONArray("parcelasList");
        List<Integer> listaIds = new ArrayList<>();
        // The group and listaGrupo are used only when vezes is above 1; for a single transaction
        // they are never saved.
        Grupotransacao grupo = new Grupotransacao();
        List<Grupotransacao> listaGrupo = new ArrayList<>();
        Categoriatransacao categoriatransacao;
        if (categoriaInterface == null) {
            categoriatransacao = (Categoriatransacao) dao.encontrar(obj.getInt("idCategoriaTransacao"), Categoriatransacao.class);
        } else {
            categoriatransacao = (Categoriatransacao) categoriaInterface.encontrarCategoria(obj.getInt("idCategoriaTransacao"), idEmpresa);
        }
        Conta conta;
        if (contaInterface == null) {
            conta = (Conta) dao.encontrar(obj.getInt("idConta"), Conta.class);
        } else {
            conta = (Conta) contaInterface.encontrarConta(obj.getInt("idConta"), idEmpresa);
        }
        List<Tagtransacao> listaTags = new ArrayList<>();
        // tagList is required even when empty. Each entry's idTagTransacao is loaded through
        // dao.encontrar, and the same list is passed to every installment or linked to the single
        // transaction.
        for (int i = 0; i < (obj.getJSONArray("tagList")).length(); i++) {
            Tagtransacao tagtransacao = (Tagtransacao) dao.encontrar(obj.getJSONArray("tagList").getJSONObject(i).getInt("idTagTransacao"), Tagtransacao.class);
            listaTags.add(tagtransacao);
        }
        // The group is saved before any installment exists, so each installment can reference it
        // through listaGrupo and then be appended to its transacaoList.
        if (vezes > 1) {
            grupo.setTitulo("Parcelas");
            grupo.setTransacaoList(new ArrayList<>());
            dao.salvar(grupo);
            listaGrupo.add(grupo);
        }
        Pessoa pessoa;
        try {
            // A missing idPessoa leaves the transaction without a person rather than failing the
            // registration.
            pessoa = (Pessoa) dao.encontrar(obj.getInt("idPessoa"), Pessoa.class);
        } catch (JSONException e) {
            pessoa = null;
        }
        Formapagamento formaPagamento;
        try {
            formaPagamento = (Formapagamento) dao.encontrar(obj.getInt("idFormaPagamento"), Formapagamento.class);
        } catch (JSONException e) {
            formaPagamento = null;
        }

        List<Transacao> listaTransacao = new ArrayList<>();
        // A vezes of 0 or less creates nothing and returns an empty id list. A vezes of 1 takes
        // the single-transaction branch.
        for (int i = 0; i < vezes; i++) {
            Transacao transacao = null;
            // Each installment is built by salvarParcela from the matching parcelasList entry,
            // with person, account, category, tags and type shared by all of them. tipo,
            // observacao, competencia and codigoReferencia are set on the object it returns. The
            // group is updated after each installment, so it always lists the installments added
            // so far. The after-create hook receives that installment's JSON, not the whole body.
            if (vezes > 1) {
                transacao = transacaoInterface.criarTransacao(idEmpresa);
                transacao.setGrupotransacaoList(listaGrupo);
                transacao.setIdFormaPagamento(formaPagamento);
                transacao = listaTransacaoService.salvarParcela(transacao, listaParcelas.getJSONObject(i), pessoa, conta, categoriatransacao, listaTags, EnumFinanceiro.TipoTransacao.fromString(obj.getString("tipo")), request, idEmpresa);
                transacao.setTipo(obj.getString("tipo"));
                transacao.setObservacao(obj.getString("observacao"));
                transacao.setCompetencia(competencia);
                if (obj.has("codigoReferencia")) {
                    transacao.setCodigoReferencia(obj.getString("codigoReferencia"));
                }
                grupo.getTransacaoList().add(transacao);
                dao.atualizar(grupo);
                transacaoInterface.verificarDepoisCadastrar(transacao, listaParcelas.getJSONObject(i), request);
            } else {
                // The JSON fields are copied into a fresh Transacao from transacaoInterface.
                // verificarCodigoReferencia then rejects a code already used by another active
                // transaction before anything is saved.
                transacao = (Transacao) conversor.converterObjeto(body, transacaoInterface.criarTransacao(idEmpresa), Transacao.class);
                verificarCodigoReferencia(transacao);
                transacao.setCompetencia(competencia);
                transacao.setIdFormaPagamento(formaPagamento);
                // A paid transaction needs dataPagamento and horaPagamento, joined and parsed to
                // minute precision. An unpaid one has its payment date cleared even if the body
                // sent one.
                if (transacao.getPago()) {
                    transacao.setDataPagamento(dataService.converterStringDate(obj.getString("dataPagamento") + " " + obj.getString("horaPagamento"), "dd/MM/yyyy HH:mm"));
                } else {
                    transacao.setDataPagamento(null);
                }
                // A new transaction starts with no adjustment, so its final value equals its
                // nominal value.
                transacao.setValorFinal(transacao.getValor());
                transacao.setIdConta(conta);
                transacao.setIdCategoriaTransacao(categoriatransacao);
                transacao.setDataCadastro(dataService.getDataSistema());
                transacao.setPessoaidPessoa(pessoa);
                // The save comes before tag linking and the after-create hook so both work with a
                // transaction that already has an id. The log line includes that id.
                transacaoDAO.salvar(transacao, idEmpresa);
                tagTransacaoService.ligarComTransacao(transacao, listaTags);
                transacaoInterface.verificarDepoisCadastrar(transacao, obj, request);
                log.registrarCadastro("( ID: " + transacao.getIdTransacao() + " ) " + transacao.getDescricao(), "Transação", request);
            }
            // Each created transaction starts with an empty attachment list, so the attachment
            // loop below can append to it.
            transacao.setAnexoList(new ArrayList<>());
            listaTransacao.add(transacao);
            listaIds.add(transacao.getIdTransacao());
        }

        JSONArray listaAnexo;
        // listaAnexo is optional. Any JSONException while reading it yields an empty array, and
        // the loop is skipped.
        try {
            listaAnexo = obj.getJSONArray("listaAnexo");
        } catch (JSONException e) {
            listaAnexo = new JSONArray();
        }
        // Each attachment is marked as used and linked to every created transaction; with three
        // installments and two attachments, each installment ends up with both. setTransacaoList
        // replaces whatever list the attachment had before.
        for (int j = 0; j < listaAnexo.length(); j++) {
            Anexo anexo = (Anexo) dao.encontrar(listaAnexo.getJSONObject(j).getInt("idAnexo"), Anexo.class);
            anexo.setTransacaoList(listaTransacao);
            anexo.setUsado(true);
            dao.atualizar(anexo);
            for (Transacao transacao : listaTransacao) {
                transacao.getAnexoList().add(anexo);
                dao.atualizar(transacao);
            }
        }
        Map mapa = new HashMap();
        mapa.put("message", "Transação cadastrada com sucesso.");
        mapa.put("id", listaIds);
        return mapa;
    }

    /**
     * Updates an existing transaction from a JSON body. Plain fields are set on the loaded entity,
     * while account, category and payment-date changes go through dedicated TransacaoDAO methods.
     * An omitted competencia, idPessoa, idFormaPagamento or codigoReferencia clears the stored
     * value, because each is set to null first and replaced only when present.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarTransacao(@RequestBody String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        JSONObject obj = new JSONObject(body);
        // The transaction is loaded through the interface with the company id, before any parsing
        // that could fail, so it is available to the before-update hook.
        Transacao transacao = transacaoInterface.encontrarTransacao(obj.getInt("idTransacao"), idEmpresa);
        Date competencia = null;
        if (obj.has("competencia")) {
            String competenciaString = obj.getString("competencia");
            obj.remove("competencia");
            body = obj.toString();
            competencia = dataService.converterStringDate("01/" + competenciaString, "dd/MM/yyyy");
        }
        // The hook receives the stored entity and the incoming JSON before any field is
        // overwritten, so it can compare old and new values.
        transacaoInterface.verificarAntesAtualizar(transacao, obj);
        Pessoa pessoa;
        try {
            pessoa = (Pessoa) dao.encontrar(obj.getInt("idPessoa"), Pessoa.class);
        } catch (JSONException e) {
            pessoa = null;
        }
        transacao.setPessoaidPessoa(pessoa);
        transacao.setCompetencia(competencia);
        transacao.setDescricao(obj.getString("descricao"));
        transacao.setObservacao(obj.getString("observacao"));
        transacao.setAutomatico(obj.getBoolean("automatico"));
        transacao.setCodigoReferencia(null);

        // A present, non-null code is stored as text and checked against other active
        // transactions. The transaction's own id is excluded from that check because it already
        // has one.
        if (obj.has("codigoReferencia") && !obj.isNull("codigoReferencia")) {
            transacao.setCodigoReferencia(obj.get("codigoReferencia").toString());
            verificarCodigoReferencia(transacao);
        }

        // A change is detected by comparing the stored date, formatted by dataService, with the
        // incoming text, so the client must send the same format. An unchanged date skips the
        // privilege check entirely.
        String dataVencimentoOriginal = dataService.formatarData(transacao.getDataVencimento());
        if (!dataVencimentoOriginal.equals(obj.getString("dataVencimento"))) {
            // Changing the due date requires a privilege whose name contains
            // "editarvencimentotransacao" or is exactly "Administrador". size() is called only to
            // load the privilege list before the loop reads it.
            Usuario usuario = financeiroInterface.getUsuario(request);
            usuario.getPrivilegiosList().size();
            boolean usuarioTemPermissao = false;
            for (Privilegios privilegios : usuario.getPrivilegiosList()) {
                if (privilegios.getNome().contains("editarvencimentotransacao") || privilegios.getNome().equals("Administrador")) {
                    usuarioTemPermissao = true;
                    break;
                }
            }

            if (!usuarioTemPermissao) {
                throw new PreCondicaoException("Você não tem permissão para alterar a data de vencimento");
            }
            transacao.setDataVencimento(dataService.converterStringDate(obj.getString("dataVencimento"), "dd/MM/yyyy"));
        }
        // When the category id differs, it is replaced through TransacaoDAO right away. The lookup
        // is scoped by company when a category interface exists.
        if (transacao.getIdCategoriaTransacao().getIdCategoriaTransacao() != obj.getInt("idCategoriaTransacao")) {
            transacaoDAO.atualizarCategoria(transacao, categoriaInterface == null ? (Categoriatransacao) dao.encontrar(obj.getInt("idCategoriaTransacao"), Categoriatransacao.class) : (Categoriatransacao) categoriaInterface.encontrarCategoria(obj.getInt("idCategoriaTransacao"), idEmpresa), idEmpresa);
        }
        Formapagamento formaPagamento;
        try {
            formaPagamento = (Formapagamento) dao.encontrar(obj.getInt("idFormaPagamento"), Formapagamento.class);
        } catch (JSONException e) {
            formaPagamento = null;
        }
        transacao.setIdFormaPagamento(formaPagamento);
        // size() loads the stored tag list before it is compared; the assignment keeps a non-null
        // list on the entity.
        transacao.getTagtransacaoList().size();
        transacao.setTagtransacaoList((transacao.getTagtransacaoList() != null ? transacao.getTagtransacaoList() : new ArrayList<>()));
        List<Tagtransacao> novasTags = new ArrayList<>();
        // New tags are built from ids only. contains relies on Tagtransacao.equals to match them
        // against stored tags, and only tags that are actually new are loaded in full.
        for (int i = 0; i < (obj.getJSONArray("tagList")).length(); i++) {
            Tagtransacao tagtransacao = new Tagtransacao(obj.getJSONArray("tagList").getJSONObject(i).getInt("idTagTransacao"));
            novasTags.add(tagtransacao);
        }
        // The loop walks a copy of the list, so unlinking a tag cannot disturb the iteration.
        // Example: stored {1,2} and sent {2,3} unlinks 1, loads and links 3, and leaves 2 alone.
        for (Tagtransacao tagAntiga : new ArrayList<>(transacao.getTagtransacaoList())) {
            if (!novasTags.contains(tagAntiga)) {
                tagTransacaoService.desligarComTransacao(transacao, tagAntiga);
            }
        }
        for (Tagtransacao tag : novasTags) {
            if (!transacao.getTagtransacaoList().contains(tag)) {
                tag = (Tagtransacao) dao.encontrar(tag.getIdTagTransacao(), Tagtransacao.class);
                tagTransacaoService.ligarComTransacao(transacao, tag);
            }
        }

        // The in-place field changes are persisted before the account and category changes, which
        // use their own DAO calls.
        transacaoDAO.atualizar(transacao, idEmpresa);

        // The account changes only when its id differs from the stored one, and then through
        // atualizarConta rather than a setter.
        if (transacao.getIdConta().getIdConta() != obj.getInt("idConta")) {
            Conta novaConta;
            if (contaInterface == null) {
                novaConta = (Conta) dao.encontrar(obj.getInt("idConta"), Conta.class);
            } else {
                novaConta = (Conta) contaInterface.encontrarConta(obj.getInt("idConta"), idEmpresa);
            }
            transacaoDAO.atualizarConta(transacao, novaConta, idEmpresa);
        }
        // A second category check after the save repeats the lookup and atualizarCategoria
        // whenever the stored id still differs from the JSON.
        if (transacao.getIdCategoriaTransacao().getIdCategoriaTransacao() != obj.getInt("idCategoriaTransacao")) {
            Categoriatransacao categoriatransacao;
            if (categoriaInterface == null) {
                categoriatransacao = (Categoriatransacao) dao.encontrar(obj.getInt("idCategoriaTransacao"), Categoriatransacao.class);
            } else {
                categoriatransacao = (Categoriatransacao) categoriaInterface.encontrarCategoria(obj.getInt("idCategoriaTransacao"), idEmpresa);
            }
            transacaoDAO.atualizarCategoria(transacao, categoriatransacao, idEmpresa);
        }
        // Only an already paid transaction gets its payment date rewritten. Here date and time are
        // parsed with seconds (dd/MM/yyyy HH:mm:ss).
        if (transacao.getPago()) {
            transacaoDAO.atualizarDataPagamento(transacao, dataService.converterStringDate(obj.getString("dataPagamento") + " " + obj.getString("horaPagamento"), "dd/MM/yyyy HH:mm:ss"), idEmpresa);
        }
        Map mapa = new HashMap();
        mapa.put("message", "Trasação atualizada com sucesso.");
        log.registrarAtualizacao(transacao.getDescricao(), transacao.getIdTransacao(), "Transação", request);
        return mapa;
    }

    /**
     * Overload with no explicit filter, so the transaction type is inferred from the request URI.
     */
    public Map consultarTransacao(String pagamento, String nome, String nomedapessoa, String conta, String categoria, String tag, String id, String cv, String formadepagamento, String ativa, String vencida, boolean dadosExtras, String entredatasinicial, String entredatasfinal, String datapagamentoinicial, String datapagamentofinal, String entrevaloresinicial, String entrevaloresfinal, String orderbynome, String orderbyvalor, String orderbyvencimento, String orderbypagamento, String flutuante, int page, HttpServletResponse response, HttpServletRequest request) {
        return consultarTransacao(pagamento, nome, nomedapessoa, conta, categoria, tag, id, cv, formadepagamento, ativa, vencida, dadosExtras, entredatasinicial, entredatasfinal, datapagamentoinicial, datapagamentofinal, entrevaloresinicial, entrevaloresfinal, orderbynome, orderbyvalor, orderbyvencimento, orderbypagamento, flutuante, page, response, request, null);
    }

    /**
     * Overload for callers without cv and flutuante filters; those two and filter are all passed
     * as null.
     */
    public Map consultarTransacao(String pagamento, String nome, String nomedapessoa, String conta, String categoria, String tag, String id, String formadepagamento, String ativa, String vencida, boolean dadosExtras, String entredatasinicial, String entredatasfinal, String datapagamentoinicial, String datapagamentofinal, String entrevaloresinicial, String entrevaloresfinal, String orderbynome, String orderbyvalor, String orderbyvencimento, String orderbypagamento, int page, HttpServletResponse response, HttpServletRequest request) {
        return consultarTransacao(pagamento, nome, nomedapessoa, conta, categoria, tag, id, null, formadepagamento, ativa, vencida, dadosExtras, entredatasinicial, entredatasfinal, datapagamentoinicial, datapagamentofinal, entrevaloresinicial, entrevaloresfinal, orderbynome, orderbyvalor, orderbyvencimento, orderbypagamento, null, page, response, request, null);
    }

    /**
     * Turns optional text parameters into a ConsultaTransacaoDTO and delegates the query to
     * ConsultaTransacaoService. Each parameter goes through Verificar.verificarVazio. When that
     * throws CamposNaoPreenchidosException, the matching filter is simply left unset, so an empty
     * parameter means no restriction.
     */
    public Map consultarTransacao(String pagamento, String nome, String nomedapessoa, String conta, String categoria, String tag, String id, String cv, String formadepagamento, String ativa, String vencida, boolean dadosExtras, String entredatasinicial, String entredatasfinal, String datapagamentoinicial, String datapagamentofinal, String entrevaloresinicial, String entrevaloresfinal, String orderbynome, String orderbyvalor, String orderbyvencimento, String orderbypagamento, String flutuante, int page, HttpServletResponse response, HttpServletRequest request, String filter) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        ConsultaTransacaoDTO consultaDTO = new ConsultaTransacaoDTO();
        consultaDTO.setPagina(page);
        consultaDTO.setNomePessoa(nomedapessoa);
        // A page size from the interface replaces the DTO's own value only when it is not null.
        if (transacaoInterface != null) {
            Integer qtd = transacaoInterface.getQuantidadeResultadosConsulta();
            if (!Objects.isNull(qtd)) {
                consultaDTO.setQuantidadePorPagina(qtd);
            }
        }
        consultaDTO.setDadosExtras(dadosExtras);

        // The type comes from filter when given, otherwise from the request URI. Text containing
        // "receber" selects Receita, otherwise "pagar" selects Despesa, and anything else passes
        // null to fromString.
        String filtro = (filter != null ? filter : request.getRequestURI());
        String tipo = null;
        if (filtro.contains("receber")) {
            tipo = "Receita";
        } else if (filtro.contains("pagar")) {
            tipo = "Despesa";
        }
        consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.fromString(tipo));
        try {
            Verificar.verificarVazio(pagamento);
            // Payment status: "pago" keeps paid ones, "pendente" keeps unpaid non-automatic ones,
            // "agendado" keeps unpaid automatic ones. Any other value adds no status filter.
            switch (pagamento) {
                case "pago":
                    consultaDTO.setPago(Boolean.TRUE);
                    break;
                case "pendente":
                    consultaDTO.setPago(Boolean.FALSE);
                    consultaDTO.setAutomatico(Boolean.FALSE);
                    break;
                case "agendado":
                    consultaDTO.setPago(Boolean.FALSE);
                    consultaDTO.setAutomatico(Boolean.TRUE);
                    break;
                default:
                    break;
            }
        } catch (CamposNaoPreenchidosException e) {

        }
        try {
            // A non-empty id must be an integer. The NumberFormatException from parseInt is not
            // the exception caught here, so it propagates.
            consultaDTO.setIdTransacao(Integer.parseInt((String) Verificar.verificarVazio(id)));
        } catch (CamposNaoPreenchidosException ex) {

        }
        consultaDTO.setDescricao(nome);
        consultaDTO.setNomeCategoria(categoria);
        consultaDTO.setNomeTag(tag);
        consultaDTO.setNomeConta(conta);
        consultaDTO.setCv(cv);
        consultaDTO.setNomeFormaPagamento(formadepagamento);
        try {
            // Both due dates share one try. If the start is given but the end is empty, the
            // exception comes after the start is parsed, and neither bound is set.
            Date data1 = dataService.converterStringDate((String) Verificar.verificarVazio(entredatasinicial), "dd/MM/yyyy");
            Date data2 = dataService.converterStringDate((String) Verificar.verificarVazio(entredatasfinal), "dd/MM/yyyy");
            consultaDTO.setDataVencimentoInicial(data1);
            consultaDTO.setDataVencimentoFinal(data2);
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            // Payment dates follow the same all-or-nothing rule as due dates: both must be filled
            // for either bound to apply.
            Date data1 = dataService.converterStringDate((String) Verificar.verificarVazio(datapagamentoinicial), "dd/MM/yyyy");
            Date data2 = dataService.converterStringDate((String) Verificar.verificarVazio(datapagamentofinal), "dd/MM/yyyy");
            consultaDTO.setDataPagamentoInicial(data1);
            consultaDTO.setDataPagamentoFinal(data2);
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            // Unlike the date pairs, the value bounds are set one at a time. A start value with an
            // empty end value therefore still sets valorInicial. Both texts pass through
            // converterTextoFormatadoEmNumero before BigDecimal.
            consultaDTO.setValorInicial(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String) Verificar.verificarVazio(entrevaloresinicial))));
            consultaDTO.setValorFinal(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String) Verificar.verificarVazio(entrevaloresfinal))));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            // ativa=false also turns on floating transactions. Boolean.parseBoolean treats any
            // text other than "true" in any case as false.
            Verificar.verificarVazio(ativa);
            consultaDTO.setAtiva(Boolean.parseBoolean(ativa));
            if (!consultaDTO.isAtiva()) {
                consultaDTO.setIncluirFlutuante(true);
            }
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            Verificar.verificarVazio(vencida);
            // Boolean.valueOf follows the same rule: only "true" in any case is true.
            consultaDTO.setVencida(Boolean.valueOf(vencida));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            Verificar.verificarVazio(flutuante);
            consultaDTO.setApenasFlutuante(Boolean.parseBoolean(flutuante));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            // Each ordering parameter is mapped on its own by TipoOrdenacao.getTipoOrdenacao, so
            // several orderings can be active at once.
            consultaDTO.setOrdenarPorNome(TipoOrdenacao.getTipoOrdenacao((String) Verificar.verificarVazio(orderbynome)));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            consultaDTO.setOrdenarPorValor(TipoOrdenacao.getTipoOrdenacao((String) Verificar.verificarVazio(orderbyvalor)));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            consultaDTO.setOrdenarPorDataPagamento(TipoOrdenacao.getTipoOrdenacao((String) Verificar.verificarVazio(orderbypagamento)));
        } catch (CamposNaoPreenchidosException ex) {

        }
        try {
            consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.getTipoOrdenacao((String) Verificar.verificarVazio(orderbyvencimento)));
        } catch (CamposNaoPreenchidosException ex) {

        }
        consultaDTO.setPagamentoFormatado(true);
        consultaDTO.setHorarioPagamento(false);
        return consultaTransacaoService.consultarTransacao(consultaDTO, idEmpresa, response);
    }

    /**
     * Builds the detail view of one transaction as a Map. It holds the main row from a criteria
     * query plus attachments, tags, transactions in the same groups and cheques. For paid
     * transactions it also holds the cash closing returned for the payment date.
     */
    public Map detalhesTransacao(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        // Aliases let different person types fill the same keys: a Pessoafisica's nome and a
        // Pessoajuridica's nomeFantasia both become nomePessoa. The deleting user's person joins
        // are renamed so they do not clash with the transaction's own pessoafisica join.
        // dataPagamento is selected twice, once as horaPagamento formatted as hour-minute-second
        // and once formatted as a date.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .join(Transacao.class, "idConta", JoinType.LEFT)
                .join(Transacao.class, "usuarioResponsavelExclusaoidPessoa", JoinType.LEFT)
                .joinSecundario("usuarioResponsavelExclusaoidPessoa", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaResponsavelExclusao")
                .joinSecundario("pessoaResponsavelExclusao", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoaFisicaResponsavelExclusao")
                .join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                .join(Transacao.class, "idFormaPagamento", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", "idFormaPagamento", "nome", "tipo")
                .aliasSelecao("nome", "nomeFormaPagamento")
                .aliasSelecao("tipo", "tipoFormaPagamento")
                .selecionarElementosRetorno(Pessoa.class, "pessoaidPessoa", "idPessoa")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome", "cpf")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "cnpj")
                .aliasSelecao("nome", "nomePessoa")
                .aliasSelecao("nomeFantasia", "nomePessoa")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoaFisicaResponsavelExclusao", "nome")
                .aliasSelecao("nome", "nomeResponsavelExclusao")
                .selecionarElementosRetorno(Transacao.class, "Transacao", "dataPagamento")
                .aliasSelecao("dataPagamento", "horaPagamento")
                .selecionarElementosRetorno(Transacao.class, "Transacao", "idTransacao", "descricao", "valor", "dataVencimento", "dataCadastro", "tipo", "pago", "dataPagamento", "valorFinal", "ajuste", "automatico", "observacao", "cv", "estornado", "motivoEstorno", "dataHoraEstorno", "dataHoraExclusao", "justificativaExclusao", "ativa", "flutuante", "competencia", "codigoReferencia")
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", "nome")
                .aliasSelecao("nome", "nomeCategoria")
                .selecionarElementosRetorno(Conta.class, "idConta", "idConta", "nome")
                .consultar(Transacao.class, "Transacao", "idTransacao", id)
                .tratamentoEspecialJson("dinheiro", "valor", "valorFinal")
                .tratamentoEspecialJson("valor", "ajuste")
                .tratamentoEspecialJson("mesAnor", "competencia")
                .tratamentoEspecialJson("data", "dataVencimento", "dataCadastro", "dataPagamento")
                .tratamentoEspecialJson("dataHora", "dataHoraEstorno", "dataHoraExclusao")
                .tratamentoEspecialJson("horaMinutoSegundo", "horaPagamento");
        // The company restriction is added after the chain, and only when a company id was
        // resolved.
        if (idEmpresa != null) {
            daoCriteria.consultar(Transacao.class, "Transacao", "empresaIdPessoa", idEmpresa);
        }
        // Tags are found through the inverse transacaoList join, filtered by this transaction's
        // id.
        CriteriaDAO<Tagtransacao> daoCriteriaTags = fabricaCriteria.criarCriteria(Tagtransacao.class)
                .join(Tagtransacao.class, "transacaoList", JoinType.INNER)
                .selecionarElementosRetorno(Tagtransacao.class, "Tagtransacao", "idTagTransacao", "nome")
                .consultar(Transacao.class, "transacaoList", "idTransacao", id);

        // Joins this transaction to its groups and from there to every member of those groups,
        // grouped by member id so each related transaction appears once. The transaction itself is
        // among its group's members. A transaction without groups gets an empty list because the
        // first join is INNER.
        CriteriaDAO<Transacao> daoCriteriaGrupo = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "grupotransacaoList", JoinType.INNER)
                .joinSecundario("grupotransacaoList", "transacaoList", JoinType.LEFT)
                .joinSecundario("transacaoList", "idFormaPagamento", JoinType.LEFT)
                .joinSecundario("transacaoList", "pessoaidPessoa", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoa.class, "pessoaidPessoa", "idPessoa")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome", "cpf")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "cnpj")
                .aliasSelecao("nome", "nomePessoa")
                .aliasSelecao("nomeFantasia", "nomePessoa")
                .selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", "tipo")
                .aliasSelecao("tipo", "tipoFormaPagamento")
                .selecionarElementosRetorno(Transacao.class, "transacaoList", "idTransacao", "descricao", "valor", "dataVencimento", "dataCadastro", "tipo", "pago", "dataPagamento", "valorFinal", "automatico", "ativa")
                .selecionarElementosRetorno(Grupotransacao.class, "grupotransacaoList", "idGrupoTransacao", "titulo")
                .consultar(Transacao.class, "Transacao", "idTransacao", id)
                .agrupar(Transacao.class, "transacaoList", "idTransacao")
                .tratamentoEspecialJson("dinheiro", "valor", "valorFinal")
                .tratamentoEspecialJson("data", "dataVencimento")
                .tratamentoEspecialJson("dataHora", "dataPagamento", "dataCadastro");

        // Attachments come back as AnexoDTO rows grouped by idAnexo. setarCaminhoCompletoAnexo is
        // applied to those rows before they go into the map.
        CriteriaDAO<AnexoDTO> criteriaAnexo = fabricaCriteria.criarCriteria(AnexoDTO.class)
                .join(Transacao.class, "anexoList", JoinType.INNER)
                .consultar(Transacao.class, "transacao", "idTransacao", id)
                .selecionarElementosRetorno(Anexo.class, "anexoList", "idAnexo", "caminhoCompleto", "extensao", "descricao", "dataHoraUpload", "tamanho")
                .agrupar(Anexo.class, "anexoList", "idAnexo");
        List<AnexoDTO> listaAnexo = criteriaAnexo.fazerLista();
        anexoService.setarCaminhoCompletoAnexo(listaAnexo);

        // The entity is loaded separately because the cheque lookup and the cash-closing check
        // need its id, paid flag and payment date.
        Transacao transacao = transacaoDAO.encontrar(id, idEmpresa);
        Map obj = daoCriteria.consultarUm(response);
        obj.put("listaAnexo", listaAnexo);
        obj.put("tagList", daoCriteriaTags.fazerListaJson());
        obj.put("relacionadas", daoCriteriaGrupo.fazerListaJson());
        obj.put("cheques", chequeService.consultarViaTransacao(transacao.getIdTransacao(), idEmpresa));
        // Only paid transactions are checked. When a closing is found, the map gets its date-time
        // and contasFechadas=true; otherwise neither key is present.
        if (transacao.getPago()) {
            Fechamentocaixa fechamento = fechamentoCaixaService.getProximoFechamentoCaixa(transacao.getDataPagamento(), idEmpresa);
            if (fechamento != null) {
                obj.put("dataFechamento", dataService.formatarData(fechamento.getDataHoraFechamentoCaixa(), "dd/MM/yyyy HH:mm:ss"));
                obj.put("contasFechadas", true);
            }
        }
        return obj;
    }

    /**
     * Lists a transaction's boletos one page at a time, newest emission first, using Paginacao's
     * offset and rows per page. With a company interface, rows are limited to boletos whose
     * transaction account belongs to that company.
     */
    public Map consultarBoletosTransacao(Integer idTransacao, int page, HttpServletRequest request) {
        CriteriaDAO<Boleto> daoCriteriaBoletos = fabricaCriteria.criarCriteria(Boleto.class)
                .join(Boleto.class, "idTransacao", JoinType.INNER)
                .joinSecundario("idTransacao", "idConta", JoinType.INNER)
                .selecionarElementosRetorno(Boleto.class, "Boleto", "dataEmissao", "dataVencimento", "valor", "nomePagador", "conta", "linkBoleto", "ativo", "status", "endereco", "motivoCancelamento")
                .selecionarElementosRetorno(Transacao.class, "idTransacao", "idTransacao")
                .consultar(Transacao.class, "idTransacao", "idTransacao", idTransacao)
                .tratamentoEspecialJson("data", "dataEmissao", "dataVencimento")
                .tratamentoEspecialJson("dinheiro", "valor")
                .ordenarDecrescente(Boleto.class, "Boleto", "dataEmissao")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        if (empresaInterface != null) {
            Integer idEmpresa = empresaInterface.getIDEmpresa(request);
            daoCriteriaBoletos.consultar(Conta.class, "idConta", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteriaBoletos.fazerListaJson(Paginacao.linhasPorPagina);
    }

    public Map consultarTransacaoTypeahead(String search, String tipo, Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        return consultarTransacaoTypeahead(search, tipo, page, false, resposta, request);
    }

    /**
     * Typeahead search on the description that leaves out transfers and lists the latest due date
     * first. When exibeExcluidasFlutuantes is set, the active filter is cleared to null and
     * inactive and floating transactions are included.
     */
    public Map consultarTransacaoTypeahead(String search, String tipo, Integer page, Boolean exibeExcluidasFlutuantes, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        ConsultaTransacaoDTO consultaDTO = new ConsultaTransacaoDTO();
        consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.fromString(tipo));
        consultaDTO.setExibirTransferencias(false);
        consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.DECRESCENTE);
        consultaDTO.setDescricao(search);

        if (exibeExcluidasFlutuantes) {
            consultaDTO.setIncluirFlutuante(true);
            consultaDTO.setAtiva(null);
            consultaDTO.setIncluirInativas(true);
        }
        return consultaTransacaoService.consultarTransacao(consultaDTO, idEmpresa, resposta);
    }

    /**
     * Reads a payment request and dispatches it. valorFinal is required, and any failure parsing
     * it becomes a PreCondicaoException with a readable message. A partial payment (pagamentoTotal
     * false) also needs dataVencimentoPendente for the remaining part. A credit payment returns
     * early, before valorFinal or the account change are used.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map pagarTransacao(Integer id, String body, BigDecimal saldoCredito, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        JSONObject obj = new JSONObject(body);
        Transacao t = transacaoDAO.encontrar(id, idEmpresa);
        BigDecimal valorFinal;
        try {
            valorFinal = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorFinal")));
        } catch (Exception e) {
            throw new PreCondicaoException("Digite o valor recebido corretamente.");
        }
        Conta novaConta = null;
        // The account is loaded only when its id differs from the current one. null means the
        // current account is kept.
        if (t.getIdConta().getIdConta() != obj.getInt("idConta")) {
            if (contaInterface == null) {
                novaConta = (Conta) dao.encontrar(obj.getInt("idConta"), Conta.class);
            } else {
                novaConta = (Conta) contaInterface.encontrarConta(obj.getInt("idConta"), idEmpresa);
            }
        }
        boolean pagamentoTotal = obj.getBoolean("pagamentoTotal");
        Date dataVencimentoParcial = null;
        if (!pagamentoTotal) {
            dataVencimentoParcial = dataService.converterStringDate(obj.getString("dataVencimentoPendente"), "dd/MM/yyyy");
        }
        // Date and time are joined and parsed with seconds, so horaPagamento must include them.
        Date dataPagamento = dataService.converterStringDate(obj.getString("dataPagamento") + " " + obj.getString("horaPagamento"), "dd/MM/yyyy HH:mm:ss");
        // For "pagamento-credito", valorGastoCredito is spent against the saldoCredito passed in
        // by the caller, and the returned map carries the new balance.
        if ("pagamento-credito".equals(obj.getString("tipoPagamento"))) {
            BigDecimal valorUsadoCredito = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorGastoCredito")));
            Map mapa = realizarPagamentoCredito(t, valorUsadoCredito, saldoCredito, dataPagamento, idEmpresa);
            mapa.put("msg", "Pagamento efetuado com sucesso.");
            log.registrarLogEspecifico("Uma transação foi paga. Descrição: " + t.getDescricao(), "Trasação", request);
            return mapa;
        }
        return pagarTransacao(t, dataPagamento, valorFinal, novaConta, pagamentoTotal, dataVencimentoParcial, idEmpresa, request);
    }

    /**
     * Marks a transaction as fully paid. A positive ajuste means more than the due value was paid,
     * so the surplus becomes a separate surcharge transaction whose id goes into mapa. Otherwise
     * the transaction is marked paid with the given value and ajuste, and its first active boleto
     * gets status PAGAMENTO_TOTAL.
     */
    @Transactional
    private void pagarTransacaoNormal(Transacao transacao, Date dataPagamento, BigDecimal valorFinal, BigDecimal ajuste, Map mapa, Integer idEmpresa) {
        if (ajuste.compareTo(BigDecimal.ZERO) > 0) {
            mapa.put("id", realizarRecebimentoPagamentoComAcrescimoJuros(transacao, dataPagamento, valorFinal, idEmpresa).getIdTransacao());
        } else {
            transacao.setDataPagamento(dataPagamento);
            transacao.setValorFinal(valorFinal);
            transacao.setAjuste(ajuste.floatValue());
            transacaoDAO.setarPago(transacao, idEmpresa);
            atualizarBoletoTransacao(transacao, valorFinal, null, dataPagamento, EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL.nome);
        }
    }

    /**
     * Pays a transaction, splitting it when cheques or a partial amount require it. It returns a
     * map with a message and, for splits or surcharges, the id of the created transaction. An
     * already paid transaction is left untouched and only gets a message. request may be null, and
     * then the log entry goes through logInfo.
     */
    @Transactional
    public Map pagarTransacao(Transacao transacao, Date dataPagamento, BigDecimal valorFinal, Conta conta, boolean pagamentoTotal, Date dataVencimentoPendente, Integer idEmpresa, HttpServletRequest request) {
        Map mapa = new HashMap();
        if (!transacao.getPago()) {
            // A new account is applied only when one is given and it differs from the current one.
            if (conta != null) {
                if (!transacao.getIdConta().equals(conta)) {
                    transacaoDAO.atualizarConta(transacao, conta, idEmpresa);
                }
            }
            // ajuste is the percentage difference from the stored valorFinal, negated so that
            // overpayment is positive. Stored 100 and paid 110: difference -10, ratio -0.1000,
            // times 100 is -10.00, negated is 10.00. Paid 90 gives -10.00. A stored value of zero
            // skips the division and yields ajuste 0.
            BigDecimal valorDiferenca = transacao.getValorFinal().subtract(valorFinal);
            BigDecimal ajuste;
            if (transacao.getValorFinal().compareTo(BigDecimal.ZERO) == 0) {
                ajuste = BigDecimal.ZERO;
            } else {
                ajuste = valorDiferenca.divide(transacao.getValorFinal(), 4, RoundingMode.HALF_UP);
            }
            ajuste = ajuste.multiply(new BigDecimal("100")).negate();

            // Only cheques still A_COMPENSAR or DEPOSITADO count. If their total fits within the
            // paid value they become COMPENSADO; otherwise all of them become DEVOLVIDO. With
            // cheques of 30 and 40 and a payment of 60, the total 70 exceeds it and both are set
            // to DEVOLVIDO.
            BigDecimal valorTotalCheque = BigDecimal.ZERO;
            List<Cheque> listaCheques = new ArrayList<>();
            if (transacao.getChequeList() != null) {
                transacao.getChequeList().size();
                for (Cheque cheque : transacao.getChequeList()) {
                    EnumFinanceiro.EnumStatusCheque status = EnumFinanceiro.EnumStatusCheque.fromString(cheque.getStatus());
                    if (status.equals(EnumFinanceiro.EnumStatusCheque.A_COMPENSAR) || status.equals(EnumFinanceiro.EnumStatusCheque.DEPOSITADO)) {
                        valorTotalCheque = valorTotalCheque.add(cheque.getValor());
                        listaCheques.add(cheque);
                    }
                }
            }
            if (valorTotalCheque.compareTo(valorFinal) <= 0) {
                for (Cheque cheque : listaCheques) {
                    cheque.setStatus(EnumFinanceiro.EnumStatusCheque.COMPENSADO.nome);
                    dao.atualizar(cheque);
                }
            } else {
                for (Cheque cheque : listaCheques) {
                    cheque.setStatus(EnumFinanceiro.EnumStatusCheque.DEVOLVIDO.nome);
                    dao.atualizar(cheque);
                }
            }
            BigDecimal valorDiferencaCheque = transacao.getValorFinal().subtract(valorTotalCheque);
            // The cheque path runs only when counted cheques exist and their total differs from
            // the stored final value. For a full payment above the cheque total, the cheque amount
            // is paid first as a partial payment and the rest is settled on the remaining copy.
            // Example: stored 100, cheques 40, paid 120. The difference is -20 and ajuste is 20.
            // The remaining copy of 60 is then paid as 80, creating a surcharge of 20.
            if (valorTotalCheque.compareTo(BigDecimal.ZERO) != 0 && valorDiferencaCheque.compareTo(BigDecimal.ZERO) != 0) {
                if (pagamentoTotal) {
                    if (valorFinal.compareTo(valorTotalCheque) <= 0) {
                        pagarTransacaoNormal(transacao, dataPagamento, valorFinal, ajuste, mapa, idEmpresa);
                    } else {
                        Transacao transacaoRestante = realizarRecebimentoPagamentoParcial(transacao, valorTotalCheque, dataPagamento, transacao.getDataVencimento(), idEmpresa);
                        if (ajuste.compareTo(BigDecimal.ZERO) > 0) {
                            BigDecimal valorPagoRestante = transacaoRestante.getValorFinal().add(valorDiferenca.negate());
                            mapa.put("id", realizarRecebimentoPagamentoComAcrescimoJuros(transacaoRestante, dataPagamento, valorPagoRestante, idEmpresa).getIdTransacao());
                        } else {
                            BigDecimal valorFinalRestante = transacaoRestante.getValorFinal().subtract(valorDiferenca);
                            BigDecimal ajusteRestante = valorDiferenca.divide(transacaoRestante.getValorFinal(), 4, RoundingMode.HALF_UP);
                            ajusteRestante = ajusteRestante.multiply(new BigDecimal("100")).negate();
                            transacaoRestante.setDataPagamento(dataPagamento);
                            transacaoRestante.setValorFinal(valorFinalRestante);
                            transacaoRestante.setAjuste(ajusteRestante.floatValue());
                            transacaoDAO.setarPago(transacaoRestante, idEmpresa);
                        }
                    }
                } else {
                    // A partial payment splits the transaction: valorFinal is paid now, and a
                    // pending copy holding the rest gets dataVencimentoPendente.
                    mapa.put("id", realizarRecebimentoPagamentoParcial(transacao, valorFinal, dataPagamento, dataVencimentoPendente, idEmpresa).getIdTransacao());
                }
            } else {
                if (pagamentoTotal) {
                    pagarTransacaoNormal(transacao, dataPagamento, valorFinal, ajuste, mapa, idEmpresa);
                } else {
                    mapa.put("id", realizarRecebimentoPagamentoParcial(transacao, valorFinal, dataPagamento, dataVencimentoPendente, idEmpresa).getIdTransacao());
                }
            }
            mapa.put("msg", "Trasação realizada com sucesso.");
            if (request != null) {
                log.registrarLogEspecifico("Uma transação foi paga. #" + transacao.getIdTransacao() + " Descrição: " + transacao.getDescricao(), "Trasação", request);
            } else {
                log.logInfo("Uma transação foi paga. #" + transacao.getIdTransacao() + " Descrição: " + transacao.getDescricao());
            }
        } else {
            mapa.put("msg", "Essa transação já foi paga.");
        }
        return mapa;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarTransacao(Integer id, String justificativa, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        return deletarTransacao(id, justificativa, idEmpresa, request);
    }

    /**
     * Deletes a transaction, recording the justification and the user doing the deletion. The user
     * is loaded by the id from the token. ExpiredJwtException, UnsupportedEncodingException and
     * any IllegalArgumentException raised in the block, including NumberFormatException from
     * parseInt, become a PreCondicaoException asking the user to log in again.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarTransacao(Integer id, String justificativa, Integer idEmpresa, HttpServletRequest request) {
        try {
            Map mapa = new HashMap();
            Transacao t = transacaoDAO.encontrar(id, idEmpresa);
            if (Objects.isNull(t)) {
                throw new PreCondicaoException("Não conseguimos encontrar essa transação no banco de dados.");
            }
            Usuario responsavel = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
            // With separate privileges, deleting a receita needs a privilege name containing
            // "excluirreceita", and any other type needs "excluirdespesa". A privilege named
            // "Administrador" passes either check.
            if (config.isSepararPrivilegioExcluirReceitaDespesa()) {
                boolean usuarioTemPermissao = false;
                String privilegioExcluir = t.getTipo().equals(EnumFinanceiro.TipoTransacao.RECEITA.nome) ? "excluirreceita" : "excluirdespesa";
                for (Privilegios privilegios : responsavel.getPrivilegiosList()) {
                    if (privilegios.getNome().contains(privilegioExcluir) || privilegios.getNome().equals("Administrador")) {
                        usuarioTemPermissao = true;
                        break;
                    }
                }
                if (!usuarioTemPermissao) {
                    throw new PreCondicaoException("Você não tem permissão para excluir " + t.getTipo() + "s.");
                }
            }
            // The hook runs before attachments are removed, so it can still reject the deletion
            // with nothing changed yet.
            transacaoInterface.verificarAntesExcluir(t, request);
            anexoService.excluirAnexo(t.getAnexoList());
            // The transaction is handed to TransacaoDAO.excluir together with the justification
            // and the responsible user, and the log keeps its description and id.
            transacaoDAO.excluir(t, justificativa, responsavel, idEmpresa);
            log.registrarExclusao(t.getDescricao(), t.getIdTransacao(), "Transação", request);
            mapa.put("message", "Transação excluída com sucesso.");
            return mapa;
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            throw new PreCondicaoException("Algo deu errado ao tentar recuperar seu usuário, faça login e tente outra vez.");
        }
    }

    /**
     * Deletes every transaction under "list" in order, all with the same justificativa. The first
     * failure throws out of the loop, so later ids are not processed and the count message is not
     * returned.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarVariasTransacoes(String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);
        JSONArray list = obj.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject trans = list.getJSONObject(i);
            deletarTransacao(trans.getInt("idTransacao"), obj.getString("justificativa"), idEmpresa, request);
        }
        mapa.put("message", list.length() + " transações excluídas com sucesso.");
        return mapa;
    }

    /**
     * Creates a new transaction based on t with the given value and description, saves it, and
     * links it to t's groups and tags. A paid copy uses dataPagamento as both its due and payment
     * date; an unpaid one keeps t's due date. If t already belongs to groups, the copy is appended
     * to each; otherwise a new group named nomeGrupo is created holding t and the copy.
     */
    public Transacao copiarTransacao(Transacao t, BigDecimal valor, boolean pago, Date dataPagamento, String descricao, String nomeGrupo, Integer idEmpresa) {
        Transacao nova = transacaoInterface.copiarTransacao(t, idEmpresa);
        nova.setDataCadastro(dataService.getDataSistema());
        // A copy always starts with ajuste 0 and valorFinal equal to valor, whatever the
        // adjustment on t was.
        nova.setAjuste(0.0F);
        if (pago) {
            nova.setDataVencimento(dataPagamento);
            nova.setDataPagamento(dataPagamento);
        } else {
            nova.setDataVencimento(t.getDataVencimento());
        }
        nova.setPago(pago);
        EnumFinanceiro.TipoTransacao tipoTransacao = EnumFinanceiro.TipoTransacao.fromString(t.getTipo());
        nova.setTipo(tipoTransacao.nome);
        nova.setDescricao(descricao);
        nova.setIdCategoriaTransacao(t.getIdCategoriaTransacao());
        nova.setIdConta(t.getIdConta());
        nova.setValor(valor);
        nova.setValorFinal(valor);
        nova.setObservacao(t.getObservacao());
        nova.setPessoaidPessoa(t.getPessoaidPessoa());
        nova.setIdFormaPagamento(t.getIdFormaPagamento());
        transacaoDAO.salvar(nova, idEmpresa);
        // size() is called only to load the group list before it is read.
        if (t.getGrupotransacaoList() != null) {
            t.getGrupotransacaoList().size();
            if (t.getGrupotransacaoList().size() > 0) {
                for (Grupotransacao grupotransacao : t.getGrupotransacaoList()) {
                    List<Transacao> listaTransacao = grupotransacao.getTransacaoList();
                    listaTransacao.add(nova);
                    grupoTransacaoService.alterarGrupoListaTransacao(grupotransacao, grupotransacao.getTitulo(), listaTransacao);
                }
            } else {
                List<Transacao> listaTransacao = new ArrayList<>();
                listaTransacao.add(t);
                listaTransacao.add(nova);
                grupoTransacaoService.criarGrupoTransacao(nomeGrupo, listaTransacao);
            }
        } else {
            List<Transacao> listaTransacao = new ArrayList<>();
            listaTransacao.add(t);
            listaTransacao.add(nova);
            grupoTransacaoService.criarGrupoTransacao(nomeGrupo, listaTransacao);
        }
        // The copy receives t's tags; when t has no tag list, an empty list is linked.
        List<Tagtransacao> listaTag;
        if (t.getTagtransacaoList() != null) {
            t.getTagtransacaoList().size();
            listaTag = t.getTagtransacaoList();
        } else {
            listaTag = new ArrayList<>();
        }
        tagTransacaoService.ligarComTransacao(nova, listaTag);
        return nova;
    }

    /**
     * Pays a receita with the payer's credit. The whole transaction is marked paid with valorFinal
     * 0 and ajuste -100. If the credit covers less than the value, a pending copy holding the rest
     * is created. It returns the new balance and the amount actually consumed.
     */
    @Transactional
    public Map realizarPagamentoCredito(Transacao t, BigDecimal valorUsadoCredito, BigDecimal saldoCredito, Date dataPagamento, Integer idEmpresa) {
        EnumFinanceiro.TipoTransacao tipoTransacao = EnumFinanceiro.TipoTransacao.fromString(t.getTipo());
        // Checks run in this order: despesas are rejected, then already paid transactions, then a
        // zero balance, a zero amount and an amount above the balance.
        if (tipoTransacao.equals(EnumFinanceiro.TipoTransacao.DESPESA)) {
            throw new PreCondicaoException("Não é possível pagar uma despesa com créditos.");
        }
        if (t.getPago()) {
            throw new PreCondicaoException("A " + tipoTransacao.nome + " já está " + tipoTransacao.pagamento + ".");
        }
        Map mapa = new HashMap();
        BigDecimal valorAlteracao = BigDecimal.ZERO;
        String descricao = t.getDescricao();
        if (saldoCredito.compareTo(BigDecimal.ZERO) == 0) {
            throw new PreCondicaoException("Essa pessoa não tem créditos para efetuar a operação.");
        }
        if (valorUsadoCredito.compareTo(BigDecimal.ZERO) == 0) {
            throw new PreCondicaoException("Não é possível efetuar a operação usando R$ 0,00 em crédito.");
        }
        if (valorUsadoCredito.compareTo(saldoCredito) > 0) {
            throw new PreCondicaoException("Não é possível usar mais crédito do que a pessoa possui de saldo.");
        }
        // The suffix is added only once, so it does not stack if the description already contains
        // it. The pending copy made below uses the description captured before the suffix was
        // added.
        String complemento = " (" + tipoTransacao.pagamento + " via créditos)";
        if (!descricao.contains(complemento)) {
            t.setDescricao(descricao + complemento);
        }
        t.setDataPagamento(dataPagamento);
        t.setValorFinal(BigDecimal.ZERO);
        t.setAjuste(-100.0F);
        transacaoDAO.setarPago(t, idEmpresa);
        // Example: valor 100, credit used 40, balance 70. The balance becomes 30, a pending copy
        // of 60 is created, and valorAlteracaoCredito is 40. Using 120 from a balance of 150
        // leaves 30, creates no copy and reports 100 as consumed.
        saldoCredito = saldoCredito.subtract(valorUsadoCredito);
        if (valorUsadoCredito.compareTo(t.getValor()) >= 0) {
            valorAlteracao = t.getValor();
        } else if (valorUsadoCredito.compareTo(t.getValor()) < 0) {
            copiarTransacao(t, t.getValor().subtract(valorUsadoCredito), false, null, descricao + " (" + tipoTransacao.pagamento + " Parcialmente)", tipoTransacao.pagamento + " Parcialmente", idEmpresa);
            valorAlteracao = valorUsadoCredito;
        }
        mapa.put("saldoCredito", saldoCredito);
        mapa.put("valorAlteracaoCredito", valorAlteracao);
        return mapa;
    }

    /**
     * Settles t at exactly its value and records the overpayment as a separate paid transaction;
     * valorPago must be strictly greater than t's valor. Example: valor 100, paid 130. A copy of
     * 30 is created as paid on dataPagamento, t is marked paid with valorFinal 100 and ajuste 0,
     * and its description gets a reference to the copy's id. It returns the surcharge transaction.
     */
    @Transactional
    public Transacao realizarRecebimentoPagamentoComAcrescimoJuros(Transacao t, Date dataPagamento, BigDecimal valorPago, Integer idEmpresa) {
        EnumFinanceiro.TipoTransacao tipoTransacao = EnumFinanceiro.TipoTransacao.fromString(t.getTipo());
        if (t.getPago()) {
            throw new PreCondicaoException("A " + tipoTransacao.nome + " já está " + tipoTransacao.pagamento + ".");
        }
        if (valorPago.compareTo(t.getValor()) < 0) {
            throw new PreCondicaoException("O valor da " + tipoTransacao.nome + " a ser " + tipoTransacao.pagamento + " não pode ser menor que o valor da transação.");
        }
        if (valorPago.compareTo(t.getValor()) == 0) {
            throw new PreCondicaoException("O valor da " + tipoTransacao.nome + " a ser " + tipoTransacao.pagamento + " é igual o valor da transação.");
        }
        BigDecimal valorAcrescimo = valorPago.subtract(t.getValor());
        Transacao transacao = copiarTransacao(t, valorAcrescimo, true, dataPagamento, "Acréscimo/Juros #" + t.getIdTransacao() + " (" + t.getDescricao() + ")", "Acréscimo/Juros", idEmpresa);
        // The surcharge keeps t's category unless pagamentoInterface supplies a non-null
        // replacement.
        Categoriatransacao categoriaAcrescimo = transacao.getIdCategoriaTransacao();
        if (pagamentoInterface != null) {
            categoriaAcrescimo = pagamentoInterface.substituirCategoriaPagamentoJuros(transacao, idEmpresa);
            if (Objects.isNull(categoriaAcrescimo)) {
                categoriaAcrescimo = transacao.getIdCategoriaTransacao();
            }
        }
        transacao.setIdCategoriaTransacao(categoriaAcrescimo);
        // The boleto update uses status PAGAMENTO_TOTAL_JUROS, the full paid value and the
        // surcharge as interest, and it is applied to the surcharge transaction's boletos.
        receberBoletoPagamentoComAcrescimoJuros(transacao, valorPago, valorAcrescimo, dataPagamento);
        t.setDescricao(t.getDescricao() + " (" + tipoTransacao.pagamento + " com Acréscimo/Juros #" + transacao.getIdTransacao() + ")");
        t.setDataPagamento(dataPagamento);
        t.setValorFinal(t.getValor());
        t.setAjuste(0.0F);
        transacaoDAO.setarPago(t, idEmpresa);
        // The surcharge is tagged with whatever tagTransacaoService returns for "Acréscimo/Juros"
        // in this company.
        tagTransacaoService.ligarComTransacao(transacao, tagTransacaoService.getTagTransacao("Acréscimo/Juros", idEmpresa));
        return transacao;
    }

    /**
     * Only the first active boleto in the list is updated. With no list or no active boleto,
     * nothing is written. A null valorAcrescimo leaves the stored interest unchanged.
     */
    @Transactional
    private void atualizarBoletoTransacao(Transacao transacao, BigDecimal valorPago, BigDecimal valorAcrescimo, Date dataPagamento, String status) {
        if (transacao.getBoletoList() != null) {
            Boleto boleto = null;
            for (Boleto boleto1 : transacao.getBoletoList()) {
                if (boleto1.getAtivo()) {
                    boleto = boleto1;
                    break;
                }
            }
            if (boleto != null) {
                boleto.setValorPago(valorPago);
                boleto.setStatus(status);
                boleto.setDataPagamento(dataPagamento);
                if (valorAcrescimo != null) {
                    boleto.setValorJuros(valorAcrescimo);
                }
                dao.atualizar(boleto);
            }
        }
    }

    /**
     * Reverses a payment. The hook decides whether the reversal deletes the transaction. If it
     * does, the reason is stored as the justification with the prefix "Estorno: " and the current
     * user is recorded. Otherwise TransacaoDAO.estornar receives the plain motivoEstorno. The body
     * must carry motivoEstorno in both cases.
     */
    @Transactional
    public Map estornar(Integer id, String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        Transacao transacao = transacaoDAO.encontrar(id, idEmpresa);
        JSONObject obj = new JSONObject(body);
        if (transacaoInterface.verificarSeEstornoDeveExcluir(transacao)) {
            String motivo = "Estorno: " + obj.getString("motivoEstorno");
            transacaoDAO.excluir(transacao, motivo, financeiroInterface.getUsuario(request), idEmpresa);
        } else {
            transacaoDAO.estornar(transacao, obj.getString("motivoEstorno"), idEmpresa);
        }
        log.registrarLogEspecifico("Uma transação foi estornada. Descrição: " + transacao.getDescricao(), "Trasação", request);
        Map mapa = new HashMap();
        mapa.put("message", "Estorno efetuado com sucesso.");
        return mapa;
    }

    /**
     * Applies status PAGAMENTO_PARCIAL, the paid value and the payment date to the first active
     * boleto of the given transaction.
     */
    public void receberBoletoPagamentoParcial(Transacao transacao, BigDecimal valorPago, Date dataPagamento) {
        atualizarBoletoTransacao(transacao, valorPago, null, dataPagamento, EnumBoleto.EnumStatusBoleto.PAGAMENTO_PARCIAL.nome);
    }

    public void receberBoletoPagamentoComAcrescimoJuros(Transacao transacao, BigDecimal valorPago, BigDecimal valorAcrescimo, Date dataPagamento) {
        atualizarBoletoTransacao(transacao, valorPago, valorAcrescimo, dataPagamento, EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL_JUROS.nome);
    }

    /**
     * Pays part of t and moves the rest into a pending copy; valorPago must be strictly less than
     * t's valor. The original keeps the paid amount as valorFinal, with a negative ajuste equal to
     * the unpaid percentage. The copy carries the rest, the original description and the given due
     * date. It returns the copy.
     */
    @Transactional
    public Transacao realizarRecebimentoPagamentoParcial(Transacao t, BigDecimal valorPago, Date dataPagamento, Date vencimentoParcelaPendente, Integer idEmpresa) {
        EnumFinanceiro.TipoTransacao tipoTransacao = EnumFinanceiro.TipoTransacao.fromString(t.getTipo());
        if (t.getPago()) {
            throw new PreCondicaoException("A " + tipoTransacao.nome + " já está " + tipoTransacao.pagamento + ".");
        }
        // termo is used only in the two error messages below.
        String termo = tipoTransacao.equals(EnumFinanceiro.TipoTransacao.DESPESA) ? "recebido" : "pago";
        if (valorPago.compareTo(t.getValor()) > 0) {
            throw new PreCondicaoException("O valor a ser " + termo + " (" + NumeroUtil.converterNumeroEmDinheiroFormatado(valorPago) + ") é maior que o valor da " + tipoTransacao.nome + " (" + NumeroUtil.converterNumeroEmDinheiroFormatado(t.getValor()) + ").");
        }
        if (valorPago.compareTo(t.getValor()) == 0) {
            throw new PreCondicaoException("O valor a ser " + termo + " é igual o valor da transação.");
        }
        String descricao = t.getDescricao();
        BigDecimal valorRestante = t.getValor().subtract(valorPago);
        // The ratio is rounded to four decimals before scaling, so the percentage keeps two. Valor
        // 200 and paid 50 give 0.2500, then 25, so ajuste is -75 and the copy is 150. A third of
        // the value gives 0.3333, 33.33, and ajuste -66.67.
        Float ajuste = valorPago.divide(t.getValor(), 4, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).floatValue();
        ajuste = 100f - ajuste;
        t.setDescricao(descricao + " (" + tipoTransacao.pagamento + " Parcialmente)");
        t.setValorFinal(valorPago);
        t.setAjuste(-ajuste);
        t.setDataPagamento(dataPagamento);
        // The plain update is followed by setarPago. The copy is then made from the already
        // updated t, which is why copiarTransacao receives the description captured before the
        // suffix was added.
        dao.atualizar(t);
        transacaoDAO.setarPago(t, idEmpresa);
        Transacao transacao = copiarTransacao(t, valorRestante, false, null, descricao, tipoTransacao.pagamento + " Parcialmente", idEmpresa);
        // copiarTransacao gave the unpaid copy t's due date; that date is replaced by the one
        // chosen for the pending part, and the copy is saved again.
        transacao.setDataVencimento(vencimentoParcelaPendente);
        dao.atualizar(transacao);
        // The partial-payment boleto update runs on the remaining copy with the amount paid now.
        receberBoletoPagamentoParcial(transacao, valorPago, dataPagamento);
        return transacao;
    }

    /**
     * Completes a person query supplied by the caller, for typeahead use. It joins natural and
     * legal person data, maps nomeFantasia onto nome and both cpf and cnpj onto cpfcnpj so either
     * kind of person yields the same keys, paginates the result, and matches search against the
     * person's nome or the company's nomeFantasia.
     */
    public Map consultarPessoaTypeahead(CriteriaDAO<Pessoa> criteriaDAO, String search, String searchExtra, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        criteriaDAO.join(Pessoa.class, "pessoafisica", JoinType.LEFT)
                .join(Pessoa.class, "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "cnpj")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", "idPessoa")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", "nome", "cpf")
                .aliasSelecao("nomeFantasia", "nome")
                .aliasSelecao("cpf", "cpfcnpj")
                .aliasSelecao("cnpj", "cpfcnpj")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        criteriaDAO.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", search);
        return criteriaDAO.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Pays scheduled transactions due up to the given moment. The query asks for active,
     * automatic, unpaid transactions whose due date is up to data, parsed as dd/MM/yyyy HH:mm:ss.
     * Each row in searchList is reloaded and paid in full at the system date for its current
     * valorFinal, keeping its account.
     */
    @Transactional
    public Map pagarTransacoesAgendadas(String data, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaInterface != null) {
            idEmpresa = empresaInterface.getIDEmpresa(request);
        }
        Date dataFechamento = dataService.converterStringDate(data, "dd/MM/yyyy HH:mm:ss");
        ConsultaTransacaoDTO consultaTransacaoDTO = new ConsultaTransacaoDTO();
        consultaTransacaoDTO.setAtiva(true);
        consultaTransacaoDTO.setAutomatico(true);
        consultaTransacaoDTO.setPago(false);
        consultaTransacaoDTO.setDataVencimentoFinal(dataFechamento);
        Map mapaResposta = consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, idEmpresa, null);
        List<Map> listaPendencias = (List<Map>) mapaResposta.get("searchList");
        for (Map pendencia : listaPendencias) {
            Transacao transacao = transacaoInterface.encontrarTransacao((Integer) pendencia.get("idTransacao"), idEmpresa);
            // The check is repeated on the reloaded entity, so a row already paid or deactivated
            // is skipped. Payment goes through the same path as manual payments, so cheques and
            // boletos are handled too.
            if (!transacao.getPago() && transacao.getAtiva()) {
                pagarTransacao(transacao, dataService.getDataSistema(), transacao.getValorFinal(), null, true, null, idEmpresa, request);
            }
        }
        Map mapa = new HashMap();
        mapa.put("message", "Transações pagas com sucesso.");
        return mapa;
    }

    /**
     * Trims a non-blank reference code and throws a PreCondicaoException naming the first other
     * active transaction that has the same code. The transaction is excluded by id when it has
     * one. When it belongs to a group, rows in its first group are excluded, so installments of
     * one set may share a code. A null or blank code is left as is and skips the check.
     */
    public void verificarCodigoReferencia(Transacao transacao) {
        if (!Objects.isNull(transacao.getCodigoReferencia()) && !transacao.getCodigoReferencia().trim().isEmpty()) {
            transacao.setCodigoReferencia(transacao.getCodigoReferencia().trim());
            CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                    .consultar(Transacao.class, "Transacao", "codigoReferencia", transacao.getCodigoReferencia())
                    .consultar(Transacao.class, "Transacao", "ativa", true);
            if (!Objects.isNull(transacao.getIdTransacao())) {
                daoCriteria.consultarDiferente(Transacao.class, "Transacao", "idTransacao", transacao.getIdTransacao());
            }
            if (!Objects.isNull(transacao.getGrupotransacaoList()) && !transacao.getGrupotransacaoList().isEmpty()) {
                daoCriteria.join(Transacao.class, "grupotransacaoList", JoinType.LEFT)
                        .consultarDiferente(Grupotransacao.class, "grupotransacaoList", "idGrupoTransacao", transacao.getGrupotransacaoList().get(0).getIdGrupoTransacao());
            }
            // contarResultados decides whether any match exists; the list is fetched only to put
            // the first match's id in the message.
            if (daoCriteria.contarResultados() != 0) {
                throw new PreCondicaoException("A transação de id " + ((Transacao) daoCriteria.fazerLista().get(0)).getIdTransacao() + " possui o mesmo código de referência.");
            }
        }
    }

}
