/*
 * Provides create, search, detail, update and delete endpoints for Video records under api/video.
 * Create and update convert the raw JSON body with JsonConversor, persist it through DAOBase and
 * record the action with LogService. Search and detail build fluent CriteriaDAO queries that
 * return only the selected columns. Delete looks the record up by id before removing it, so its
 * title and id can still be logged.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Video;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.HashMap;
import java.util.Map;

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
@RequestMapping({"api/video"})
public class VideoWSController {

    // Turns request bodies into Video entities for create and update.
    @Autowired
    JsonConversor conversor;
    // Records each create, update and delete using the video's title.
    @Autowired
    LogService log;

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Video video = (Video) this.conversor.converterObjeto(body, Video.class);
        this.dao.salvar(video);
        Map mapa = new HashMap();
        mapa.put("message", "Vídeo cadastrado com sucesso.");
        log.registrarCadastro(video.getTitulo(), "Vídeo", request);
        return mapa;
    }

    // Bound to both the id and titulo paths. The branch below picks the filter from the request
    // URI, and results are paged with Paginacao's offset for the page and its fixed rows per page.
    @RequestMapping(method = RequestMethod.GET, value = {"id", "titulo"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Video> daoCriteria = fabricaCriteria.criarCriteria(Video.class)
                .selecionarElementosRetorno(Video.class, "Video", new String[]{"idVideo", "titulo", "url"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // titulo must be checked first: every URI here contains "id" inside "video", so
        // api/video/titulo would otherwise take the id branch.
        if (request.getRequestURI().contains("titulo")) {
            // Wraps the term in % for a substring match; search=aula becomes %aula%.
            daoCriteria.consultar(Video.class, "Video", "titulo", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // A non-numeric search throws NumberFormatException here.
            daoCriteria.consultar(Video.class, "Video", "idVideo", Integer.parseInt(search));
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"{id}"})
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        CriteriaDAO<Video> daoCriteria = this.fabricaCriteria.criarCriteria(Video.class)
                .selecionarElementosRetorno(Video.class, "Video", new String[]{"idVideo", "titulo", "url", "descricao"})
                .consultar(Video.class, "Video", "idVideo", id);
        return daoCriteria.consultarUm(resposta);
    }

    @RequestMapping(value = {"{id}"}, method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Video video = (Video) this.conversor.converterObjeto(body, Video.class);
        this.dao.atualizar(video);
        Map mapa = new HashMap();
        mapa.put("message", "Vídeo atualizado com sucesso.");
        log.registrarAtualizacao(video.getTitulo(), video.getIdVideo(), "Vídeo", request);
        return mapa;
    }

    @RequestMapping(value = {"{id}"}, method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        // Loaded first because excluir takes the entity, and its title and id are still needed for
        // the log after deletion.
        Video video = (Video) this.dao.encontrar(Integer.parseInt(id), Video.class);
        this.dao.excluir(video);
        log.registrarExclusao(video.getTitulo(), video.getIdVideo(), "Vídeo", request);
        mapa.put("message", "Vídeo excluído com sucesso.");
        return mapa;
    }
}
