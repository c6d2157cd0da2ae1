/*
 * Supports the Reguacobranca screens. It builds the account-and-rule data for the initial view and
 * a paged listing of overdue, unpaid, active revenue transactions. It also queries account
 * balances for a period and records that a list of transactions was contacted under a rule. Each
 * query method asks the optional EmpresaFinanceiroInterface for a company id from the request and
 * uses null when that bean is absent, and the rule queries then skip the company filter. extrato
 * relies on getMenorDiaReguaCobranca for its due-date cutoff and on getListaRegrasCobranca for the
 * rule list.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Reguacobranca;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ListaCobrancaService {

    @Autowired
    private ContaService contaService;
    @Autowired
    private ExtratoTransacaoService extratoTransacaoService;
    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;
    @Autowired
    private DataService dataService;
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    @Autowired
    private RelatorioService relatorioService;
    /**
     * Timestamp pattern used only for the date written into feedback notes by
     * setarTransacoesEnviadas.
     */
    private final String FORMATO_PADRAO = "dd/MM/yyyy HH:mm:ss";
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;

    /**
     * Returns "contasList" (accounts of the request's company, or with a null company id when no
     * company bean exists) and "regras" (the rule list).
     */
    public Map informacoes(HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Map mapa = new HashMap();
        mapa.put("contasList", contaService.consultarTodasContas(idEmpresa));
        mapa.put("regras", getListaRegrasCobranca(request));
        return mapa;
    }

    public Map extrato(int page, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        // Starts from the base statement query for today's date, "Diario", "Pendente" and
        // "Receita", then overrides the filters below.
        ConsultaTransacaoDTO consultaTransacaoDTO = extratoTransacaoService.getConsulta(
                dataService.formatarData(dataService.getDataSistema()),
                "Diario",
                null,
                "Pendente",
                "Receita",
                "Sem",
                null, null, null, null, null,
                page, resposta, request
        );
        consultaTransacaoDTO.setHorarioPagamento(true);
        consultaTransacaoDTO.setSomatorioTotal(true);
        consultaTransacaoDTO.setDataPagamentoInicial(null);
        consultaTransacaoDTO.setDataPagamentoFinal(null);
        // The lower due-date bound comes from fixed constants, so the end date set below is what
        // narrows the range.
        consultaTransacaoDTO.setDataVencimentoInicial(dataService.getData(1, 1, 1000, 0, 0, 0));
        // The cutoff is today minus the smallest diasVencimento among the rules. For example, a
        // smallest rule of 3 days gives today − 3, so only transactions due at least 3 days ago
        // are listed. With no rules the value is 0 and the cutoff is today.
        Integer diasCobranca = getMenorDiaReguaCobranca(request);
        diasCobranca = diasCobranca * -1;
        consultaTransacaoDTO.setDataVencimentoFinal(dataService.somarDias(dataService.getDataSistema(), diasCobranca));
        consultaTransacaoDTO.setPago(false);
        consultaTransacaoDTO.setAtiva(true);
        consultaTransacaoDTO.setAutomatico(false);
        // This later call replaces the earlier true, so the query runs with setSomatorioTotal
        // false.
        consultaTransacaoDTO.setSomatorioTotal(false);
        consultaTransacaoDTO.setSomatorioDespesas(false);
        consultaTransacaoDTO.setExibirNomePessoa(true);
        consultaTransacaoDTO.setNomePessoaSubstituiDescricao(false);
        consultaTransacaoDTO.setOrdenarPorDataVencimento(TipoOrdenacao.DECRESCENTE);
        consultaTransacaoDTO.setIncluirSituacaoReguaCobranca(true);
        consultaTransacaoDTO.setDadosExtras(true);
        Map mapa = consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, idEmpresa, resposta);
        // The rule list is added only for the first page, so later pages do not query it again.
        if (page == 1) {
            mapa.put("regras", getListaRegrasCobranca(request));
        }
        return mapa;
    }

    /**
     * Expects a body with "texto", "lista" (objects carrying "idTransacao") and "regua" (an object
     * carrying "id"). org.json getters throw a runtime JSONException on a missing key, and under
     * REQUIRED propagation that rolls back every update already made in the loop.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map setarTransacoesEnviadas(String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        String feedback = obj.getString("texto");
        JSONArray lista = obj.getJSONArray("lista");
        JSONObject reguaJSON = obj.getJSONObject("regua");
        Reguacobranca regua = (Reguacobranca) dao.encontrar(reguaJSON.getInt("id"), Reguacobranca.class);
        String obs = "";
        String dataAtual = dataService.formatarData(dataService.getDataSistema(), FORMATO_PADRAO);
        // An empty feedback leaves obs empty, so no header with the rule name and timestamp is
        // written.
        if (!Objects.isNull(feedback) && !feedback.isEmpty()) {
            obs = "Feedback de contato da régua de cobrança (" + regua.getNome() + ") - " + dataAtual + "\n" + feedback;
        }
        for (int i = 0; i < lista.length(); i++) {
            JSONObject transacaoJSON = lista.getJSONObject(i);
            Transacao transacao = (Transacao) dao.encontrar(transacaoJSON.getInt("idTransacao"), Transacao.class);
            transacao.setReguacobrancaId(regua);
            // Appends the note after a line break. When obs is empty, an existing observation only
            // gains a trailing line break.
            if (!Objects.isNull(transacao.getObservacao())) {
                transacao.setObservacao(transacao.getObservacao() + "\n" + obs);
            } else {
                transacao.setObservacao(obs);
            }
            dao.atualizar(transacao);
        }
        Map resp = new HashMap();
        resp.put("message", "Dados atualizados com sucesso");
        return resp;
    }

    public Map saldoContas(String data, String type, String dataExtra, int page, HttpServletRequest request) {
        // relatorioService turns the period strings into "dataInicial" and "dataFinal", which go
        // straight to the balance query.
        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);
        return contaService.consultarSaldo(datas.get("dataInicial"), datas.get("dataFinal"), request);
    }

    /**
     * Selects id, nome, textoAutomatico, diasVencimento and descricao, sorted by ascending
     * diasVencimento and filtered by company only when a company id is known. extrato and
     * informacoes both use this list.
     */
    public List<Map> getListaRegrasCobranca(HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Reguacobranca> daoCriteria =
                fabricaCriteria.criarCriteria(Reguacobranca.class)
                        .selecionarElementosRetorno(Reguacobranca.class,
                                "Reguacobranca",
                                new String[]{"id", "nome", "textoAutomatico", "diasVencimento", "descricao"})
                        .ordenarCrescente(Reguacobranca.class, "Reguacobranca", new String[]{"diasVencimento"});
        if (idEmpresa != null) {
            daoCriteria.consultar(Reguacobranca.class, "Reguacobranca", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria.fazerListaJson();
    }

    /**
     * Asks the criteria for the minimum diasVencimento across the company's rules and reads it
     * from the first result row. It returns 0 when there are no rows or the value is an empty
     * string.
     */
    public Integer getMenorDiaReguaCobranca(HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Reguacobranca> daoCriteria =
                fabricaCriteria.criarCriteria(Reguacobranca.class)
                        .selecionarElementosRetorno(Reguacobranca.class, "Reguacobranca", new String[]{"id"})
                        .selecionarMinimoElementoRetorno(Reguacobranca.class, "Reguacobranca", "diasVencimento");
        if (idEmpresa != null) {
            daoCriteria.consultar(Reguacobranca.class, "Reguacobranca", "empresaIdPessoa", idEmpresa);
        }
        List<Map> lista = daoCriteria.fazerListaJson();
        if (!Objects.isNull(lista) && !lista.isEmpty()) {
            String valorString = lista.get(0).get("diasVencimento").toString();
            if (!valorString.isEmpty()) {
                return Integer.valueOf(valorString);
            }
        }
        return 0;
    }
}
