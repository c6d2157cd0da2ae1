/*
 * Manages client types (Tipocliente) with create, paged search, detail, rename and delete. Each
 * write runs in a transaction and is recorded through LogService. Creating a type also hands the
 * saved type to ProdutoService.cadastrarHasTipoClienteTodosOsProdutos. Both reads filter on ativo
 * = true. Deletion is refused while the type still has clients or is marked padrao.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.ProdutoService;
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
@RequestMapping("api//tipocliente")
public class TipoClienteWSController {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DAOBase dao;

    @Autowired
    private DataService dataService;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    @Autowired
    private ProdutoService produtoService;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws UnsupportedEncodingException, ExpiredJwtException, ScriptException {
        JSONObject obj = new JSONObject(body);
        // ativo is forced to true after conversion, whatever the body says, so a new type shows up
        // in the searches below.
        Tipocliente tipocliente = (Tipocliente) conversor.converterObjeto(body, Tipocliente.class);
        tipocliente.setAtivo(true);
        // Saving comes before the ProdutoService call so the service receives an already persisted
        // type. Both run inside this transaction, so a runtime exception in the second call also
        // undoes the save.
        dao.salvar(tipocliente);
        produtoService.cadastrarHasTipoClienteTodosOsProdutos(tipocliente);
        Map mapa = new HashMap<>();
        mapa.put("message", "Tipo cadastrado com sucesso.");
        log.registrarCadastro(tipocliente.getNome(), "Tipo Cliente", request);
        return mapa;
    }

    /**
     * Uses the same URI branching as the route search: /nome adds a LIKE "%search%" on nome, and
     * /id parses search as an integer. The ativo filter applies in both cases, so inactive types
     * never appear.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"/id", "/nome"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {

        CriteriaDAO<Tipocliente> daoCriteria = fabricaCriteria.criarCriteria(Tipocliente.class)
                .consultar(Tipocliente.class, "Tipocliente", "ativo", true)
                .selecionarElementosRetorno(Tipocliente.class, "Tipocliente", "idTipocliente", "nome", "padrao")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Tipocliente.class, "Tipocliente", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Tipocliente.class, "Tipocliente", "idTipocliente", Integer.parseInt(search));
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws UnsupportedEncodingException {
        // The ativo filter applies here too, so asking for an inactive type's id matches no row
        // instead of returning its data.
        CriteriaDAO<Tipocliente> daoCriteria = fabricaCriteria.criarCriteria(Tipocliente.class)
                .selecionarElementosRetorno(Tipocliente.class, "Tipocliente", "idTipocliente", "nome", "padrao")
                .consultar(Tipocliente.class, "Tipocliente", "ativo", true)
                .consultar(Tipocliente.class, "Tipocliente", "idTipocliente", id);

        Map mapa = daoCriteria.consultarUm(resposta);
        return mapa;
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        // Only nome is taken from the body. ativo, padrao and every other field keep their stored
        // values.
        JSONObject obj = new JSONObject(body);
        Tipocliente tipocliente = (Tipocliente) dao.encontrar(id, Tipocliente.class);
        tipocliente.setNome(obj.getString("nome"));
        dao.atualizar(tipocliente);
        Map mapa = new HashMap<>();
        mapa.put("message", "Tipo atualizado com sucesso.");
        log.registrarAtualizacao(tipocliente.getNome(), tipocliente.getIdTipocliente(), "Tipo Cliente", request);
        return mapa;
    }

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        Tipocliente tipo = (Tipocliente) dao.encontrar(id, Tipocliente.class);
        // The checks run in this order, so a default type that still has clients gets the clients
        // message. A type with no clients but padrao true gets the second message. Only when both
        // pass is the exclusion logged and the row removed.
        if (!tipo.getClienteList().isEmpty()) {
            throw new PreCondicaoException("Este perfil está associado a clientes, portanto não pode ser excluído.");
        } else if (tipo.getPadrao()) {
            throw new PreCondicaoException("Este tipo de cliente não pode ser excluído.");
        }
        // Name and id are logged before excluir, while the entity is still loaded. A
        // PreCondicaoException thrown above skips both the log and the deletion.
        log.registrarExclusao(tipo.getNome(), tipo.getIdTipocliente(), "Tipo Cliente", request);
        dao.excluir(tipo);
        mapa.put("message", "Tipo excluído com sucesso.");
        return mapa;
    }
}
