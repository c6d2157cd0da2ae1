/*
 * Offers create, paged search, detail, update and delete for delivery routes (Rotaentrega). Reads
 * are built as CriteriaDAO queries, and writes go through DAOBase. Each write runs in a
 * transaction that joins any existing one and is recorded through LogService under the route's
 * title and the label "Rota Entrega".
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Rotaentrega;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
@RequestMapping("api/rotaentrega")
public class RotaEntregaWSController {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DAOBase dao;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws UnsupportedEncodingException, ExpiredJwtException, ScriptException {
        // The whole body is mapped onto a new Rotaentrega and saved as the converter produces it,
        // with no field checked here.
        Rotaentrega rota = (Rotaentrega) conversor.converterObjeto(body, Rotaentrega.class);
        dao.salvar(rota);
        Map mapa = new HashMap<>();
        mapa.put("message", "Rota cadastrada com sucesso.");
        // Logging comes after salvar, so a save that throws leaves no creation record.
        log.registrarCadastro(rota.getTitulo(), "Rota Entrega", request);
        return mapa;
    }

    /**
     * Both paths share this handler, and the branch below tells them apart by the request URI.
     * Paginacao turns page into a row offset. The same linhasPorPagina limits the query and is
     * passed to fazerListaJson.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/id", "/nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {

        CriteriaDAO<Rotaentrega> daoCriteria = fabricaCriteria.criarCriteria(Rotaentrega.class)
                .selecionarElementosRetorno(Rotaentrega.class, "Rotaentrega", "id", "titulo")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // "nome" is tested before "id". With path /nome, a search of "Norte" becomes the LIKE
        // pattern "%Norte%". With /id, a non-numeric search makes Integer.parseInt throw
        // NumberFormatException before any query runs.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Rotaentrega.class, "Rotaentrega", "titulo", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Rotaentrega.class, "Rotaentrega", "id", Integer.parseInt(search));
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws UnsupportedEncodingException {
        // Returns the per-weekday wholesale and retail fields, the four value fields and the
        // description for a single route. Only the four value fields get the "valor" JSON
        // treatment, and consultarUm builds one map from the row matching id.
        CriteriaDAO<Rotaentrega> daoCriteria = fabricaCriteria.criarCriteria(Rotaentrega.class)
                .selecionarElementosRetorno(Rotaentrega.class, "Rotaentrega", "id", "titulo","segundaAtacado", "tercaAtacado", "quartaAtacado", "quintaAtacado", "sextaAtacado", "sabadoAtacado", "domingoAtacado", "segundaVarejo", "tercaVarejo", "quartaVarejo", "quintaVarejo", "sextaVarejo", "sabadoVarejo", "domingoVarejo", "valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo", "descricao")
                .tratamentoEspecialJson("valor", "valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo")
                .consultar(Rotaentrega.class, "Rotaentrega", "id", id);

        Map mapa = daoCriteria.consultarUm(resposta);
        return mapa;
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        // The stored entity is loaded first and passed to the converter with the body, so the
        // merge starts from the persisted state rather than a fresh object.
        Rotaentrega rota = (Rotaentrega) dao.encontrar(id, Rotaentrega.class);
        rota = (Rotaentrega) conversor.converterObjeto(body, rota, Rotaentrega.class);
        dao.atualizar(rota);
        Map mapa = new HashMap<>();
        mapa.put("message", "Rota atualizada com sucesso.");
        log.registrarAtualizacao(rota.getTitulo(), rota.getId(), "Rota Entrega", request);

        return mapa;
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        // Title and id are read for the log before excluir, while the entity is still loaded.
        Rotaentrega rota = (Rotaentrega) dao.encontrar(id, Rotaentrega.class);
        log.registrarExclusao(rota.getTitulo(), rota.getId(), "Rota Entrega", request);
        dao.excluir(rota);
        mapa.put("message", "Rota excluída com sucesso.");
        return mapa;
    }
}
