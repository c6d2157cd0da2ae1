/*
 * Manages the vehicles of a supplier, identified as a Pessoa, under api/fornecedor/veiculos. Reads
 * build a CriteriaDAO filtered on idPessoa. Writes parse the body with JsonConversor, attach or
 * load the related entities through DAOBase, persist them in a transaction and write a LogService
 * entry. Unlike VeiculoWSController, bodies are converted as they arrive, without turning
 * formatted weights into numbers.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class VeiculosPessoasWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    JsonConversor conversor;

    @Autowired
    LogService log;

    /**
     * Recupera os veículos de um fornecedor
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/fornecedor/veiculos")
    public Map consultar(@RequestParam int id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // All of the supplier's vehicles come back in one unpaged, distinct list of nine columns.
        CriteriaDAO<Veiculo> daoCriteria = this.fabricaCriteria.criarCriteria(Veiculo.class)
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{
            "idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "pesoMaximo", "pesoMaximoViagem", "aceitaViagem"})
                .consultar(Veiculo.class, "Veiculo", "idPessoa", id)
                .resultadosDistintos();
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * Cadastra um veículo de um fornecedor
     *
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/fornecedor/veiculos")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map mapa = new HashMap<>();
        // The body is parsed twice: once here to read idPessoa and once by the converter to build
        // the Veiculo.
        JSONObject obj = new JSONObject(body);
        Veiculo veiculo = (Veiculo) conversor.converterObjeto(body, Veiculo.class);
        // The owner is loaded as an entity and set on the vehicle, so the saved Veiculo refers to
        // a stored Pessoa; getInt throws JSONException when idPessoa is missing.
        Pessoa pessoa = (Pessoa) this.dao.encontrar(obj.getInt("idPessoa"), Pessoa.class);
        veiculo.setIdPessoa(pessoa);
        // aceitaViagem is not forced to true here, so it is whatever the body sets.
        this.dao.salvar(veiculo);
        mapa.put("message", "Veículo cadastrado com sucesso.");
        log.registrarCadastro(veiculo.getModelo(), "Veículo", request);
        return mapa;
    }

    /**
     * Atualiza o cadastro de um veículo
     *
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/fornecedor/veiculos/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map mapa = new HashMap<>();
        JSONObject obj = new JSONObject(body);
        // The stored vehicle is loaded by idVeiculo from the body, not from the path. It is handed
        // to the converter as the object to fill, so the update applies to the persisted entity
        // rather than a new one.
        Veiculo veiculo = (Veiculo) this.dao.encontrar(obj.getInt("idVeiculo"), Veiculo.class);
        veiculo = (Veiculo) conversor.converterObjeto(body, veiculo, Veiculo.class);
        this.dao.atualizar(veiculo);
        mapa.put("message", "Veículo atualizado com sucesso.");
        // Updates are recorded with registrarCadastro, the same call used when a vehicle is
        // created.
        log.registrarCadastro(veiculo.getModelo(), "Veículo", request);
        return mapa;
    }
}
