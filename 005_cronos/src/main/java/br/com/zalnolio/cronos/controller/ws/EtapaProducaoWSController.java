/*
 * Exposes create, search, detail, update and delete for production steps over REST. Create and
 * update reject bodies that are not valid JSON, convert the body into the entity, persist it and
 * log the change. Search and detail build criteria queries that return only the id, name and time
 * fields, with search paged. Delete refuses steps that are still part of any item's production
 * process and otherwise logs and removes them.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Etapaproducao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
@RequestMapping("api/etapaproducao")
public class EtapaProducaoWSController {

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private LogService log;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // valida se o corpo é um JSON válido
        new JSONObject(body);
        // Conversion runs only after the JSON check above has passed, so a malformed body is never
        // persisted.
        Etapaproducao etapaproducao = (Etapaproducao) conversor.converterObjeto(body, Etapaproducao.class);
        dao.salvar(etapaproducao);
        Map mapa = new HashMap<>();
        mapa.put("message", "Etapa de produção cadastrada com sucesso.");
        // The log entry uses the step's name, read after saving.
        log.registrarCadastro(etapaproducao.getNome(), "Etapa produção", request);
        return mapa;
    }

    /**
     * Handles GET on both the "id" and "nome" paths; the method tells them apart by the request
     * URI rather than by separate mappings.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Only idEtapaproducao, nome and tempo are returned, one page at a time, with the offset
        // derived from the page number and the fixed rows-per-page.
        CriteriaDAO<Etapaproducao> daoCriteria = fabricaCriteria.criarCriteria(Etapaproducao.class).selecionarElementosRetorno(Etapaproducao.class, "Etapaproducao", new String[]{"idEtapaproducao", "nome", "tempo"}).paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The "nome" check runs first, so a URI containing both words is searched by name.
        if (request.getRequestURI().contains("nome")) {
            // The search term is wrapped in wildcards on both sides, so "cor" matches any name
            // containing "cor".
            daoCriteria.consultar(Etapaproducao.class, "Etapaproducao", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // A non-numeric search term makes parseInt throw here.
            daoCriteria.consultar(Etapaproducao.class, "Etapaproducao", "idEtapaproducao", Integer.parseInt(search));
        }
        // The rows-per-page value is passed again so the JSON list is built with the same page
        // size used for the query.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Same three fields as the search, filtered by the exact id from the path.
        CriteriaDAO<Etapaproducao> daoCriteria = fabricaCriteria.criarCriteria(Etapaproducao.class)
                .selecionarElementosRetorno(Etapaproducao.class, "Etapaproducao", new String[]{"idEtapaproducao", "nome", "tempo"})
                .consultar(Etapaproducao.class, "Etapaproducao", "idEtapaproducao", id);
        return daoCriteria.consultarUm(resposta);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        // valida se o corpo é um JSON válido
        new JSONObject(body);
        Etapaproducao etapaproducao = (Etapaproducao) conversor.converterObjeto(body, Etapaproducao.class);
        dao.atualizar(etapaproducao);
        Map mapa = new HashMap<>();
        mapa.put("message", "Etapa de produção atualizada com sucesso.");
        // Name and id in the log both come from the body, not from the database.
        log.registrarAtualizacao(etapaproducao.getNome(), etapaproducao.getIdEtapaproducao(), "Etapa produção", request);
        return mapa;
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        Etapaproducao etapaproducao = (Etapaproducao) dao.encontrar(Integer.parseInt(id), Etapaproducao.class);
        // Both link lists must be empty; if either still has entries the step is kept and a
        // PreCondicaoException carries the message.
        if (!etapaproducao.getEtapadoitemquemaquinaproduzList().isEmpty() || !etapaproducao.getEtapadaproducaoList().isEmpty()) {
            throw new PreCondicaoException("Essa etapa não pode ser excluída pois faz parte do processo de produção de um ou mais produtos.");
        } else {
            // Logging happens before the delete, while the entity's name and id are still read
            // from the loaded object.
            log.registrarExclusao(etapaproducao.getNome(), etapaproducao.getIdEtapaproducao(), "Etapa produção", request);
            dao.excluir(etapaproducao);
            mapa.put("message", "Etapa de produção excluída com sucesso.");
        }
        return mapa;
    }
}
