/*
 * Public endpoint that subscribes an email to the newsletter from a JSON body. An existing
 * Inscrito with the same email is set active again and updated. Otherwise a new Inscrito is
 * created with a random UUID and tied to the category named "Geral", and that category is created
 * first if it does not exist yet. Both paths return the same one-entry map with a "message" key.
 */
package br.com.zalnolio.cronos.controller.ws.publico;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriainscrito;
import br.com.zalnolio.cronos.pojo.Inscrito;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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
@RequestMapping(value = "api/public/newsletter")
public class NewsletterPublicWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * REQUIRED joins a running transaction or opens a new one, so the category insert and the
     * subscriber insert commit or roll back together.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta,
            HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        // org.json throws a JSONException here if the body is not a JSON object, and getString
        // throws one if "email" is absent or not a string.
        JSONObject obj = new JSONObject(body);

        CriteriaDAO<Inscrito> daoCriteria = fabricaCriteria.criarCriteria(Inscrito.class)
                .consultar(Inscrito.class, "Inscrito", "email", obj.getString("email"));

        // This is a re-subscription: only the first match is reactivated, so any duplicate rows
        // for the same email are left unchanged.
        if (daoCriteria.contarResultados() > 0) {
            Map mapa = new HashMap();
            Inscrito inscrito = daoCriteria.fazerLista().get(0);
            inscrito.setAtivo(Boolean.TRUE);
            dao.atualizar(inscrito);
            mapa.put("message", "Inscrição efetuada com sucesso");
            return mapa;
        }

        // New subscribers are always attached to the "Geral" category; when several categories
        // share that name, the first one returned is used.
        CriteriaDAO<Categoriainscrito> daoCriteriaCategoria = fabricaCriteria.criarCriteria(Categoriainscrito.class)
                .consultar(Categoriainscrito.class, "Categoriainscrito", "nome", "Geral");

        Categoriainscrito categoria = null;

        if (daoCriteriaCategoria.contarResultados() > 0) {
            categoria = daoCriteriaCategoria.fazerLista().get(0);
        } else {
            categoria = new Categoriainscrito();
            categoria.setAtivo(Boolean.TRUE);
            categoria.setNome("Geral");
            dao.salvar(categoria);
        }

        Inscrito inscrito = new Inscrito();
        inscrito.setAtivo(Boolean.TRUE);
        // The UUID is random for each subscriber and is stored in its 36-character text form.
        UUID uuid = UUID.randomUUID();
        String strUuid = uuid.toString();
        inscrito.setUuid(strUuid);
        inscrito.setEmail(obj.getString("email"));
        inscrito.setIdCategoriainscrito(categoria);
        dao.salvar(inscrito);

        Map mapa = new HashMap();
        mapa.put("message", "Inscrição efetuada com sucesso");

        return mapa;

    }

}
