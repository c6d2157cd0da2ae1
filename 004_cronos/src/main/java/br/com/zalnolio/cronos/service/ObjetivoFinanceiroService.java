/*
 * Creates, lists, details, updates and deletes financial objectives tied to a transaction
 * category, where the boolean meta marks a goal (income) rather than a budget (expense). Creation
 * fills the achieved amount from a sum query over paid transactions of the same category and
 * period. Listing and details are built as chained CriteriaDAO queries from FabricaCriteria, with
 * money, date and meta values reformatted for the JSON output. Writes run inside Spring
 * transactions, and create, update and delete each report to LogService.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Objetivofinanceiro;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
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
public class ObjetivoFinanceiroService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    /**
     * Supplies the system date that decides whether an objective is active, both on creation and
     * on update.
     */
    @Autowired
    private DataService dataService;

    /**
     * Fluxo para cadastrar um objetivo financeiro.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(String body, HttpServletRequest request, HttpServletResponse resposta) {

        JSONObject obj = new JSONObject(body);
        Objetivofinanceiro objetivo = conversor.converterObjeto(body, Objetivofinanceiro.class);
        // Active when dataFinal is on or after the system date, so a dataFinal equal to today
        // gives compareTo 0 and counts as active; dataFinal must be present in the body for this
        // comparison.
        objetivo.setAtivo(objetivo.getDataFinal().compareTo(dataService.getDataSistema()) >= 0);
        // The category id is read from the raw JSON, and org.json's getInt throws if the key is
        // missing or not numeric.
        Categoriatransacao categoriatransacao = dao.encontrar(obj.getInt("idCategoriaTransacao"), Categoriatransacao.class);
        // força o carregamento da lista
        categoriatransacao.getObjetivofinanceiroList().size();
        // A null collection is replaced by an empty list so the add below always has a target.
        categoriatransacao.setObjetivofinanceiroList((categoriatransacao.getObjetivofinanceiroList() != null) ?
                categoriatransacao.getObjetivofinanceiroList()
                : new ArrayList<Objetivofinanceiro>());
        // Both sides of the association are set, so the loaded category's list and the objective's
        // reference agree before saving.
        categoriatransacao.getObjetivofinanceiroList().add(objetivo);
        objetivo.setIdCategoriaTransacao(categoriatransacao);
        // Zero is the default kept when the sum query below finds no matching transaction.
        objetivo.setValorAlcancado(new BigDecimal("0"));
        // Sums valorFinal of paid transactions in this category whose dataPagamento lies between
        // the objective's dates, counting Receita for a goal and Despesa for a budget; e.g. a goal
        // with paid receipts of 100 and 50 in range gets valorAlcancado 150.
        CriteriaDAO<Transacao> daoCriteriaReceitaCategoria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.LEFT)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultar(Transacao.class, "Transacao", "tipo", objetivo.getMeta() ? "Receita" : "Despesa")
                .consultar(Transacao.class, "Transacao", "idCategoriaTransacao", obj.getInt("idCategoriaTransacao"))
                .consultarEntre(Transacao.class, "Transacao", "dataPagamento", objetivo.getDataInicial(), objetivo.getDataFinal())
                .agrupar(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao");
        Map resp = daoCriteriaReceitaCategoria.consultarUm(resposta);
        // With no matching rows the result has no valorFinal key and the zero set above remains.
        if (resp.containsKey("valorFinal")) {
            objetivo.setValorAlcancado((BigDecimal) resp.get("valorFinal"));
        }
        dao.salvar(objetivo);
        resposta.setStatus(HttpServletResponse.SC_OK);
        Map mapa = new HashMap();
        mapa.put("message", "Objetivo cadastrado com sucesso.");
        //Toda ação de sucesso precisa ser chamada para registro de log da ação executada
        log.registrarCadastro(objetivo.getIdObjetivofinanceiro(), "Objetivo Financeiro", request);
        return mapa;

    }

    /**
     * Returns one page of objectives with their category name; the meta column is rendered as
     * "Meta" or "Orçamento", and filters are chosen from the request path rather than from
     * parameters.
     */
    public Map consultar(String search, int page, String searchExtra, HttpServletResponse response, HttpServletRequest request) {
        CriteriaDAO<Objetivofinanceiro> daoCriteria = fabricaCriteria.criarCriteria(Objetivofinanceiro.class)
                .join(Objetivofinanceiro.class, "idCategoriaTransacao", JoinType.INNER)
                .selecionarElementosRetorno(Objetivofinanceiro.class, "Objetivofinanceiro", new String[]{
                "idObjetivofinanceiro"
                , "valorObjetivo"
                , "valorAlcancado"
                , "meta"
                , "dataInicial"
                , "dataFinal"
        })
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{
                "nome"
        })
                .tratamentoEspecialJson("dinheiro", new String[]{
                "valorObjetivo"
                , "valorAlcancado"
        })
                .tratamentoEspecialJson("data", new String[]{
                "dataInicial"
                , "dataFinal"
        })
                .agrupar(Objetivofinanceiro.class, "Objetivofinanceiro", "idObjetivofinanceiro")
                .tratamentoEspecialApelidoJson("false", "Orçamento", new String[]{
                "meta"
        }).tratamentoEspecialApelidoJson("true", "Meta", new String[]{
                "meta"
        })
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // These are substring tests on the whole URI, checked in order: "orcamento" wins over
        // "meta", and with neither both kinds are listed.
        if (request.getRequestURI().contains("orcamento")) {
            daoCriteria.consultar(Objetivofinanceiro.class
                    , "Objetivofinanceiro"
                    , "meta"
                    , false);

        } else if (request.getRequestURI().contains("meta")) {
            daoCriteria.consultar(Objetivofinanceiro.class
                    , "Objetivofinanceiro"
                    , "meta"
                    , true);
        }
        // "categoria" is tested before "id", so a category search matches names containing the
        // search text; otherwise an "id" path parses search as an integer, which throws
        // NumberFormatException for non-numeric text.
        if (request.getRequestURI().contains("categoria")) {
            daoCriteria.consultar(Categoriatransacao.class, "idCategoriaTransacao", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Objetivofinanceiro.class, "Objetivofinanceiro", "idObjetivofinanceiro", Integer.parseInt(search));
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    /**
     * Returns a single objective, including its category id and name, with the same money and date
     * formatting as the listing but without paging.
     */
    public Map detalhes(Integer id, HttpServletResponse resposta) {
        CriteriaDAO<Objetivofinanceiro> daoCriteria = fabricaCriteria.criarCriteria(Objetivofinanceiro.class)
                .join(Objetivofinanceiro.class, "idCategoriaTransacao", JoinType.INNER)
                .selecionarElementosRetorno(Objetivofinanceiro.class, "Objetivofinanceiro", new String[]{
                "idObjetivofinanceiro"
                , "valorObjetivo"
                , "valorAlcancado"
                , "meta"
                , "dataInicial"
                , "dataFinal"
        })
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{
                "nome"
                , "idCategoriaTransacao"
        })
                .tratamentoEspecialJson("dinheiro", new String[]{
                "valorObjetivo"
                , "valorAlcancado"
        })
                .tratamentoEspecialJson("data", new String[]{
                "dataInicial"
                , "dataFinal"
        })
                .agrupar(Objetivofinanceiro.class, "Objetivofinanceiro", "idObjetivofinanceiro")
                .consultar(Objetivofinanceiro.class, "Objetivofinanceiro", "idObjetivofinanceiro", id);
        return daoCriteria.consultarUm(resposta);
    }

    /**
     * Only dataInicial, dataFinal and valorObjetivo are copied from the body onto the stored
     * objective; meta, category and valorAlcancado keep their stored values, and valorAlcancado is
     * not recomputed for the new dates.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Objetivofinanceiro objetivofinanceiro;
        objetivofinanceiro = dao.encontrar(obj.getInt("idObjetivofinanceiro"), Objetivofinanceiro.class);
        Objetivofinanceiro objetivofinanceiroData = conversor.converterObjeto(body, Objetivofinanceiro.class);
        objetivofinanceiro.setDataInicial(objetivofinanceiroData.getDataInicial());
        objetivofinanceiro.setDataFinal(objetivofinanceiroData.getDataFinal());
        objetivofinanceiro.setValorObjetivo(objetivofinanceiroData.getValorObjetivo());
        // Recomputed from the new dataFinal with the same rule used on creation.
        objetivofinanceiro.setAtivo(objetivofinanceiro.getDataFinal().compareTo(dataService.getDataSistema()) >= 0);
        dao.atualizar(objetivofinanceiro);
        Map mapa = new HashMap();
        mapa.put("message", "Objetivo atualizado com sucesso.");
        //Toda ação de sucesso precisa ser chamada para registro de log da ação executada
        log.registrarAtualizacao(objetivofinanceiro.getIdCategoriaTransacao().getNome(), objetivofinanceiro.getIdObjetivofinanceiro(), "Objetivo Financeiro", request);
        return mapa;
    }

    /**
     * Fluxo para excluir um objetivo financeiro.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(int id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        Objetivofinanceiro objetivofinanceiro = dao.encontrar(id, Objetivofinanceiro.class);
        // força o carregamento da lista
        objetivofinanceiro.getIdCategoriaTransacao().getObjetivofinanceiroList().size();
        objetivofinanceiro.getIdCategoriaTransacao().getObjetivofinanceiroList().remove(objetivofinanceiro);
        // Logging happens before excluir, while the objective and its category name are still
        // loaded.
        log.registrarExclusao(objetivofinanceiro.getIdCategoriaTransacao().getNome(), objetivofinanceiro.getIdObjetivofinanceiro(), "Objetivo Financeiro", request);
        dao.excluir(objetivofinanceiro);
        mapa.put("message", "Objetivo excluído com sucesso.");
        return mapa;
    }

}
