/*
 * Replaces a company's whole set of collection rules (Reguacobranca) from one JSON array and then
 * reports the resulting list. An array element with an id updates an existing rule, and an element
 * without an id creates a new one. Every stored rule returned by the company query that the array
 * does not contain is deleted, so the array acts as the complete desired state. The company id
 * comes from the optional EmpresaFinanceiroInterface, and the optional ReguaCobrancaInterface,
 * when present, builds the new rules. Both endpoints return the list through ListaCobrancaService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.ReguaCobrancaInterface;
import br.com.zalnolio.cronos.pojo.Reguacobranca;
import br.com.zalnolio.cronos.service.ListaCobrancaService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/reguacobranca")
public class ReguaCobrancaWSController {

    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired(required = false)
    private ReguaCobrancaInterface reguaCobrancaInterface;

    @Autowired
    private ListaCobrancaService listaCobrancaService;

    //CADASTRAR
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        Integer idEmpresa = null;
        Reguacobranca reguacobranca;

        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        JSONArray lista = new JSONArray(body);

        List<Reguacobranca> listaTotal = new ArrayList<>();
        List<Reguacobranca> listaSalva = new ArrayList<>();

        CriteriaDAO<Reguacobranca> daoCriteria = fabricaCriteria.criarCriteria(Reguacobranca.class);

        // The company filter is added only when an id is known; with a null id, no filter is added
        // to the criteria before fazerLista runs.
        if (idEmpresa != null) {
            daoCriteria.consultar(Reguacobranca.class, "Reguacobranca", "empresaIdPessoa", idEmpresa);
        }

        listaTotal = daoCriteria.fazerLista();

        for (int i = 0; i < lista.length(); i++) {

            JSONObject regra = lista.getJSONObject(i);

            if (regra.has("id")) {
                reguacobranca = dao.encontrar(regra.getInt("id"), Reguacobranca.class);

                // The contains check limits updates to rules returned by the company query, so an
                // id outside that list is rejected just like an unknown id. The check relies on
                // how Reguacobranca defines equality.
                if (reguacobranca == null || !listaTotal.contains(reguacobranca)) {
                    throw new RuntimeException("Regra de cobrança não encontrada.");
                }

                reguacobranca = conversor.converterObjeto(regra.toString(), reguacobranca, Reguacobranca.class);

                dao.atualizar(reguacobranca);
            } else {

                // Without the rule interface, a bare Reguacobranca is created, and idEmpresa is
                // not applied to it here.
                if (this.reguaCobrancaInterface == null) {
                    reguacobranca = new Reguacobranca();
                } else {
                    reguacobranca = this.reguaCobrancaInterface.criarRegra(idEmpresa);
                }

                reguacobranca = conversor.converterObjeto(regra.toString(), reguacobranca, Reguacobranca.class);

                dao.salvar(reguacobranca);
            }

            // Updated and new rules both go into listaSalva, and the deletion pass keeps exactly
            // these.
            listaSalva.add(reguacobranca);
        }

        // This runs after the whole array is processed, so if an element is rejected above, the
        // exception stops the method before anything is deleted. An empty array deletes every rule
        // in listaTotal.
        for (Reguacobranca reguacobranca_ : listaTotal) {
            if (!listaSalva.contains(reguacobranca_)) {
                dao.excluir(reguacobranca_);
            }
        }

        Map resp = new HashMap<>();
        resp.put("message", "Conta cadastrada com sucesso.");
        // The returned list is read again through the service after the changes, rather than built
        // from listaSalva.
        resp.put("lista", listaCobrancaService.getListaRegrasCobranca(request));

        return resp;
    }

    @RequestMapping(method = RequestMethod.GET, value = "informacoes")
    public Map detalhes(HttpServletResponse resposta, HttpServletRequest request) {

        Map resp = new HashMap<>();

        resp.put("lista", listaCobrancaService.getListaRegrasCobranca(request));

        return resp;
    }
}
