/*
 * Handles create, read, update and delete for vehicles under api/veiculo, plus a lookup of a
 * supplier's vehicles. Writes go through JsonConversor and DAOBase. The body first passes through
 * tratarValorPeso, which turns the formatted weight texts into numbers. It then becomes a Veiculo
 * that is saved or updated and recorded in LogService. Reads build a CriteriaDAO from
 * FabricaCriteria, choose the returned columns and filters, and let it write the JSON list or
 * single record. Deletion is allowed only while the vehicle has no deliveries.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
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
@RequestMapping("api/veiculo")
public class VeiculoWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    @Autowired
    JsonConversor conversor;

    /**
     * Receives an audit entry after each create, update and delete, keyed by the vehicle's modelo.
     */
    @Autowired
    LogService log;

    /**
     * Realiza o cadastro de veículos
     *
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map mapa = new HashMap<>();
        // Weights are normalised before conversion, so the converter sees numbers rather than
        // formatted text.
        Veiculo veiculo = (Veiculo) conversor.converterObjeto(tratarValorPeso(body), Veiculo.class);
        new JSONObject(body);
        // Every vehicle created through this endpoint accepts trips, whatever the body says.
        veiculo.setAceitaViagem(Boolean.TRUE);
        this.dao.salvar(veiculo);
        mapa.put("message", "Veículo cadastrado com sucesso.");
        // Logging happens after salvar, so a save that throws records nothing.
        log.registrarCadastro(veiculo.getModelo(), "Veículo", request);
        return mapa;
    }

    /**
     * Converte os textos formatados de peso máximo do veículo em número
     */
    private String tratarValorPeso(String body) {
        // pesoMaximo is required: getString throws JSONException when the key is absent.
        JSONObject obj = new JSONObject(body);
        obj.put("pesoMaximo", NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("pesoMaximo")));
        // pesoMaximoViagem is optional. When it is absent it is filled with the conversion of "0",
        // so the converted Veiculo always carries both weights.
        if (obj.has("pesoMaximoViagem")) {
            obj.put("pesoMaximoViagem", NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("pesoMaximoViagem")));
        } else {
            obj.put("pesoMaximoViagem", NumeroUtil.converterTextoFormatadoEmNumero("0"));
        }
        return obj.toString();
    }

    /**
     * Consulta a lista de veículos
     *
     * @return Mapa
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "placa", "modelo"})
    public Map consultar(
            @RequestParam String search,
            @RequestParam int page,
            String searchExtra,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Results are restricted by a campoNulo condition on idPessoa, limited to four columns,
        // paged by Paginacao and made distinct; the fornecedor lookup below matches on idPessoa
        // instead.
        CriteriaDAO<Veiculo> daoCriteria = this.fabricaCriteria.criarCriteria(Veiculo.class)
                .campoNulo(Veiculo.class, "Veiculo", "idPessoa")
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina)
                .resultadosDistintos();
        // One handler serves the three paths, so the filter is chosen from the request URI. For
        // example, a GET to api/veiculo/placa?search=ABC&page=0 matches placa against the pattern
        // %ABC%.
        if (request.getRequestURI().contains("placa")) {
            daoCriteria.consultar(Veiculo.class, "Veiculo", "placa", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // search must be an integer here; any other text throws NumberFormatException before
            // the query runs.
            daoCriteria.consultar(Veiculo.class, "Veiculo", "idVeiculo", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("modelo")) {
            daoCriteria.consultar(Veiculo.class, "Veiculo", "modelo", "%" + search + "%");
        }
        // The page size passed here is the same one given to paginar above.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Exclui um veículo
     *
     * @return Mapa
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(
            @PathVariable String id,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) {
        Map mapa = new HashMap<>();
        Veiculo veiculo = (Veiculo) this.dao.encontrar(Integer.parseInt(id), Veiculo.class);
        // Any delivery linked to the vehicle blocks deletion; only a vehicle with an empty
        // entregaList is removed.
        if (veiculo.getEntregaList().isEmpty()) {
            // The log entry is written before the row is deleted, using the modelo and id read
            // from the loaded entity.
            log.registrarExclusao(veiculo.getModelo(), veiculo.getIdVeiculo(), "Veículo", request);
            this.dao.excluir(veiculo);
            mapa.put("message", "Veículo excluído com sucesso.");
            return mapa;
        }
        throw new PreCondicaoException("Este veículo já realizou uma entrega, portanto não pode ser apagado.");
    }

    /**
     * Atualiza um veículo
     *
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request
    ) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        // The row to update is chosen by idVeiculo in the body, not by the path id, and getInt
        // throws when that key is missing.
        JSONObject obj = new JSONObject(body);
        // Unlike cadastrar, this handler does not force aceitaViagem, so the value comes from the
        // body.
        Veiculo veiculoNovo = (Veiculo) conversor.converterObjeto(tratarValorPeso(body), Veiculo.class);
        Veiculo veiculo = (Veiculo) this.dao.encontrar(obj.getInt("idVeiculo"), Veiculo.class);
        // The vehicle built from the body does not come from the database, so the stored delivery
        // list is copied onto it before atualizar to keep those links.
        veiculoNovo.setEntregaList(veiculo.getEntregaList());
        this.dao.atualizar(veiculoNovo);

        Map mapa = new HashMap<>();
        mapa.put("message", "Veículo atualizado com sucesso.");
        log.registrarAtualizacao(veiculoNovo.getModelo(), veiculoNovo.getIdVeiculo(), "Veículo", request);
        return mapa;
    }

    /**
     * Recupera as informações resumidas de um veículo
     *
     * @return Mapa com as informações do veículo
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Returns ten columns of one vehicle, and the two weight fields get the "valor" JSON
        // treatment that the list endpoints do not apply.
        CriteriaDAO<Veiculo> daoCriteria = this.fabricaCriteria.criarCriteria(Veiculo.class)
                .selecionarElementosRetorno(Veiculo.class, "Veiculo",
                        new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "qtdMaximaPalete", "pesoMaximo",
                            "pesoMaximoViagem", "aceitaViagem"})
                .consultar(Veiculo.class, "Veiculo", "idVeiculo", id)
                .tratamentoEspecialJson("valor", new String[]{"pesoMaximo", "pesoMaximoViagem"});
        return daoCriteria.consultarUm(resposta);
    }

    /**
     * Recupera os veículos de um fornecedor
     */
    @RequestMapping(method = RequestMethod.GET, value = "fornecedor")
    public Map consultar(@RequestParam int id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Lists every vehicle whose idPessoa matches the id parameter, without paging. It returns
        // the same columns and filter as the GET on api/fornecedor/veiculos.
        CriteriaDAO<Veiculo> daoCriteria = this.fabricaCriteria.criarCriteria(Veiculo.class)
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt",
                    "pesoMaximo",
                    "pesoMaximoViagem",
                    "aceitaViagem"})
                .consultar(Veiculo.class, "Veiculo", "idPessoa", id)
                .resultadosDistintos();
        return daoCriteria.fazerListaJson(resposta);
    }

}
