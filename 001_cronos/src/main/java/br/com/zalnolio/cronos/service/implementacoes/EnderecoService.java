/*
 * Serves address data for people through five operations. It looks up the driving distance between
 * two cities with the Google Distance Matrix web service. It attaches a single address to a
 * Pessoa, lists a person's addresses through a criteria query, and inserts or updates an address
 * from a JSON body. It also deletes addresses. Storage goes through the injected DAOBase, and the
 * write methods run inside Spring transactions. getCodigoEstado is a standalone lookup from a
 * two-letter state code to a numeric code string.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.JsonConversor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EnderecoService {

    @Autowired
    FabricaConexao fabricaConexao;
    @Autowired
    FabricaCriteria fabricaCriteria;
    @Autowired
    DAOBase dao;
    @Autowired
    JsonConversor conversor;

    /**
     * Método faz a consulta da distância entre um caminho de 2 cidades.
     *
     * @param origem Cidade de Origem
     * @param destino Cidade de Destino
     * @return A distância em KM.
     */
    public Integer distanciaEntreCidades(String origem, String destino) {
        // The comparison is exact and case sensitive, so "Curitiba" and "curitiba" pass this
        // check. A null origem throws NullPointerException here, before any request is sent.
        if (origem.equals(destino)) {
            throw new IllegalArgumentException("Origem igual ao destino!");
        }

        Map parametros = new HashMap();

        parametros.put("origins", origem);
        parametros.put("destinations", destino);
        parametros.put("mode", "driving");
        parametros.put("language", "pt-BR");
        parametros.put("sensor", "false");
        parametros.put("units", "metric");

        // The request is built with one addParam per query value and sent by startRequest; the
        // body text is then read from the RespostaHTTP.
        RespostaHTTP resp = fabricaConexao.criarConexao()
                .get("http://maps.googleapis.com/maps/api/distancematrix/json")
                .addParam("origins", origem)
                .addParam("destinations", destino)
                .addParam("mode", "driving")
                .addParam("language", "pt-BR")
                .addParam("sensor", "false")
                .addParam("units", "metric")
                .startRequest();

        String response = resp.getResponse();

        try {
            // The distance is expected at rows[0].elements[0]. A missing key, an empty array or a
            // body that is not JSON raises JSONException, which is caught below.
            JSONObject respostaJSON = new JSONObject(response);

            JSONArray rows = respostaJSON.getJSONArray("rows");
            JSONObject obj = rows.getJSONObject(0);

            JSONArray elements = obj.getJSONArray("elements");

            JSONObject obj2 = elements.getJSONObject(0);

            String status = obj2.getString("status");
            // ZERO_RESULTS is thrown as IllegalArgumentException, which the catch below also
            // catches, so the caller sees it rewrapped together with the response text.
            if (status.equals("ZERO_RESULTS")) {
                throw new IllegalArgumentException("Cidade não encontrada!");
            }

            JSONObject distancia = obj2.getJSONObject("distance");

            // Integer division drops the fraction: 1999 gives 1 and 999 gives 0.
            return distancia.getInt("value") / 1000;

        } catch (IllegalArgumentException | JSONException e) {

            // This stays null when Gson cannot parse the body, and then the raw response goes into
            // the message instead of the pretty-printed JSON.
            String prettyJson = null;
            try {
                JsonElement jsonElement = new JsonParser().parse(response);
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                prettyJson = gson.toJson(jsonElement);
            } catch (JsonSyntaxException ex) {
            }

            // The caught exception is kept as the cause, so the JSON or status failure stays
            // visible under the wrapping message.
            throw new IllegalArgumentException(prettyJson == null ? "Erro ao Recolher a Resposta"
                    + "\nResposta:"
                    + "\n" + response : "Erro ao Recolher a resposta\nResposta:\n" + prettyJson, e);
        }
    }

    /**
     * Método para cadastro de endereço para uma pessoa.
     *
     * @param endereco Endereço a ser relacionado.
     * @param pessoa Pessoa a ser atualizada ao salvar.
     */
    @Transactional
    public void cadastrarEndereco(Endereco endereco, Pessoa pessoa) {
        // The address is stored only when at least one field holds non-empty text. An address
        // whose fields are all null or "" is skipped, and neither it nor the person is written.
        if (((endereco.getRua() != null) && !endereco.getRua().equals(""))
                || (((endereco.getBairro() != null) && (!endereco.getBairro().equals("")))
                || ((endereco.getCep() != null) && (!endereco.getCep().equals("")))
                || ((endereco.getCidade() != null) && (!endereco.getCidade().equals("")))
                || ((endereco.getNumero() != null) && (!endereco.getNumero().equals("")))
                || ((endereco.getEstado() != null) && (!endereco.getEstado().equals("")))
                || ((endereco.getComplemento() != null) && (!endereco.getComplemento().equals(""))))) {
            List<Endereco> listaEndereco = new ArrayList<>();

            // Null text fields are replaced by "" so they are stored as empty strings instead of
            // null.
            if (endereco.getRua() == null) {
                endereco.setRua("");
            }
            if (endereco.getBairro() == null) {
                endereco.setBairro("");
            }
            if (endereco.getCep() == null) {
                endereco.setCep("");
            }
            if (endereco.getCidade() == null) {
                endereco.setCidade("");
            }
            if (endereco.getNumero() == null) {
                endereco.setNumero("");
            }
            if (endereco.getComplemento() == null) {
                endereco.setComplemento("");
            }
            // A null or empty estado falls back to "AC".
            if (endereco.getEstado() == null) {
                endereco.setEstado("AC");
            } else if ("".equals(endereco.getEstado())) {
                endereco.setEstado("AC");
            }

            endereco.setDescricao("Endereço");
            endereco.setPessoaidPessoa(pessoa);
            listaEndereco.add(endereco);

            // This replaces the person's address list with a list holding only this address,
            // rather than appending to it. The address is saved first and the person updated
            // afterwards, in the same transaction.
            pessoa.setEnderecoList(listaEndereco);
            dao.salvar(endereco);
            dao.atualizar(pessoa);
        }
    }

    public String getCodigoEstado(String estado) {
        // The map is rebuilt on every call. For example, "SP" returns "35", while an unknown or
        // lowercase key such as "sp" returns null. Null or "" returns "".
        Map<String, String> mapaCodigos = new HashMap<>();

        mapaCodigos.put("RO", "11");
        mapaCodigos.put("AC", new String("12"));
        mapaCodigos.put("AM", new String("13"));
        mapaCodigos.put("RR", new String("14"));
        mapaCodigos.put("PA", new String("15"));
        mapaCodigos.put("AP", new String("16"));
        mapaCodigos.put("TO", new String("17"));
        mapaCodigos.put("MA", new String("21"));
        mapaCodigos.put("PI", new String("22"));
        mapaCodigos.put("CE", new String("23"));
        mapaCodigos.put("RN", new String("24"));
        mapaCodigos.put("PB", new String("25"));
        mapaCodigos.put("PE", new String("26"));
        mapaCodigos.put("AL", new String("27"));
        mapaCodigos.put("SE", new String("28"));
        mapaCodigos.put("BA", new String("29"));
        mapaCodigos.put("MG", new String("31"));
        mapaCodigos.put("ES", new String("32"));
        mapaCodigos.put("RJ", new String("33"));
        mapaCodigos.put("SP", new String("35"));
        mapaCodigos.put("PR", new String("41"));
        mapaCodigos.put("SC", new String("42"));
        mapaCodigos.put("RS", new String("43"));
        mapaCodigos.put("MS", new String("50"));
        mapaCodigos.put("MT", new String("51"));
        mapaCodigos.put("GO", new String("52"));
        mapaCodigos.put("DF", new String("53"));

        if ("".equals(estado)) {
            return "";
        } else if (estado == null) {
            return "";
        } else {
            return mapaCodigos.get(estado);

        }
    }

    public Map getEnderecoList(Integer id, HttpServletResponse resposta)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {

        // The query keeps Endereco rows whose pessoaidPessoa matches id and selects the listed
        // fields. fazerListaJson turns the result into the returned map, using the servlet
        // response.
        CriteriaDAO<Endereco> daoCriteria = (CriteriaDAO<Endereco>) fabricaCriteria.criarCriteria(Endereco.class)
                .consultar(Endereco.class, "endereco", "pessoaidPessoa", id)
                .selecionarElementosRetorno(Endereco.class, "endereco", "idEndereco", "rua", "cidade", "cep", "bairro", "numero", "estado", "complemento", "descricao", "codigoMunicipio", "codigoEstado");

        return daoCriteria.fazerListaJson(resposta);
    }

    @Transactional
    public Map cadastrarEndereco(String body) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map resposta = new HashMap();
        // The body must carry the person's "id" and an "endereco" object; a missing key throws
        // JSONException. The person is loaded before the address is converted.
        JSONObject obj = new JSONObject(body);
        Integer idPessoa = obj.getInt("id");
        Pessoa pessoa = dao.encontrar(idPessoa, Pessoa.class);
        Endereco endereco = (Endereco) conversor.converterObjeto(obj.getJSONObject("endereco").toString(), Endereco.class);

        // An id of -1 marks a new address, whose id is cleared to null before salvar; any other id
        // goes to atualizar. The id must be present, because comparing the boxed value with -1
        // unboxes it and a null throws NullPointerException.
        if (endereco.getIdEndereco() == -1) {
            endereco.setIdEndereco(null);
            endereco.setPessoaidPessoa(pessoa);
            dao.salvar(endereco);
            resposta.put("resposta", "Endereço cadastrado com Sucesso!");
            // The id is read after salvar, so it holds the value the entity has once the save
            // returns.
            resposta.put("idEndereco", endereco.getIdEndereco());

        } else {
            endereco.setPessoaidPessoa(pessoa);
            dao.atualizar(endereco);
            resposta.put("resposta", "Endereço atualizado com Sucesso!");
            resposta.put("idEndereco", endereco.getIdEndereco());

        }
        return resposta;
    }

    @Transactional
    public Map excluirEndereco(Integer id) {
        // The address is loaded by id and then passed to excluir; the success message is returned
        // whenever excluir does not throw.
        Endereco endereco = dao.encontrar(id, Endereco.class);
        dao.excluir(endereco);
        Map resposta = new HashMap();
        resposta.put("resposta", "Endereço excluído com sucesso!");
        return resposta;
    }
}
