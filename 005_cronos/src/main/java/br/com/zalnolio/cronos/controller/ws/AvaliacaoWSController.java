/*
 * Public endpoints for customer ratings of a sale, keyed by the sale's uuid and not its numeric
 * id. POST stores a rating only after the uuid is confirmed to match a sale. GET returns the
 * lookup for a sale together with the id of any rating linked to it.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Avaliacao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/public/avaliacao")
public class AvaliacaoWSController {

    @Autowired
    DAOBase dao;
    @Autowired
    FabricaCriteria fabricaCriteria;
    @Autowired
    DataService dataService;
    @Autowired
    JsonConversor conversor;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        // The raw body is parsed twice: here only to read uuidVenda, and below into the Avaliacao
        // entity. A body without uuidVenda makes getString throw a JSONException.
        JSONObject obj = new JSONObject(body);

        Map mapa = new HashMap<>();
        Avaliacao avaliacao = (Avaliacao) conversor.converterObjeto(body, Avaliacao.class);

        CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
                .consultar(Venda.class, "Venda", "uuid", obj.getString("uuidVenda"));

        // Counting first turns an unknown uuid into a PreCondicaoException, instead of an index
        // error on an empty list.
        long qtd = daoCriteria.contarResultados();
        if (qtd == 0) {
            throw new PreCondicaoException("Chave incorreta. Acesse o link recebido no seu e-mail.");
        }

        // If several sales share the uuid, the first one returned is used.
        Venda venda = daoCriteria.fazerLista().get(0);
        // The rating is linked to the sale that was found before it is saved, within this method's
        // transaction.
        avaliacao.setIdVenda(venda);
        dao.salvar(avaliacao);

        mapa.put("message", "Avaliação cadastrada com sucesso.");
        return mapa;
    }

    /**
     * uuid has no annotation, so Spring binds it from a request parameter of the same name and
     * leaves it null when that parameter is absent.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/venda")
    public Map consultarVenda(String uuid, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // The left join keeps sales that have no rating in the result; idAvaliacao is the only
        // field added to the selection.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "avaliacao", JoinType.LEFT)
                .consultar(Venda.class, "Venda", "uuid", uuid)
                .selecionarElementosRetorno(Avaliacao.class, "avaliacao", new String[]{"idAvaliacao"});

        Map mapa = daoCriteria.consultarUm(resposta);
        return mapa;
    }
}
