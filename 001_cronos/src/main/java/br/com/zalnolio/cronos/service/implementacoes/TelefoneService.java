/*
 * Handles a person's phones: attaching one phone to a Pessoa, listing a person's phones through a
 * criteria query, inserting or updating from a JSON body, and deleting. Storage goes through the
 * injected DAOBase, and the write methods run inside Spring transactions.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TelefoneService {

    @Autowired
    FabricaCriteria fabricaCriteria;
    @Autowired
    JsonConversor conversor;
    @Autowired
    DAOBase dao;

    @Transactional
    public void cadastrarTelefone(Telefone telefone, Pessoa pessoa) {
        // The phone is stored only when telefone or ddd holds non-empty text; otherwise nothing is
        // saved and the person is left untouched. Unlike addresses, null fields are not replaced
        // with "".
        if (((telefone.getTelefone() != null) && (!telefone.getTelefone().equals("")))
                || ((telefone.getDdd() != null) && (!telefone.getDdd().equals("")))) {
            List<Telefone> listaTelefone = new ArrayList<>();
            telefone.setDescricao("Telefone");
            telefone.setPessoaidPessoa(pessoa);
            listaTelefone.add(telefone);
            // This replaces the person's phone list with a one-element list. The phone is saved
            // first and the person updated afterwards.
            pessoa.setTelefoneList(listaTelefone);
            dao.salvar(telefone);
            dao.atualizar(pessoa);
        }
    }

    public Map getTelefoneList(Integer id, HttpServletResponse resposta)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {

        // The query filters phones by pessoaidPessoa equal to id and returns only idTelefone, ddd,
        // telefone and descricao.
        CriteriaDAO<Telefone> daoCriteria = (CriteriaDAO<Telefone>) fabricaCriteria.criarCriteria(Telefone.class)
                .consultar(Telefone.class, "telefone", "pessoaidPessoa", id)
                .selecionarElementosRetorno(Telefone.class, "telefone", "idTelefone", "ddd", "telefone", "descricao");

        return daoCriteria.fazerListaJson(resposta);
    }

    @Transactional
    public Map cadastrarTelefone(String body) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Map resposta = new HashMap();
        // The body needs the person's "id" and a "telefone" object; a missing key throws
        // JSONException.
        JSONObject obj = new JSONObject(body);
        Integer idPessoa = obj.getInt("id");
        Pessoa pessoa = dao.encontrar(idPessoa, Pessoa.class);
        Telefone telefone = (Telefone) conversor.converterObjeto(obj.getJSONObject("telefone").toString(), Telefone.class);

        // An id of -1 marks a new phone, whose id is cleared to null before salvar; any other id
        // goes to atualizar. The id must be present, because unboxing a null here throws. Unlike
        // addresses, the reply carries no id.
        if (telefone.getIdTelefone() == -1) {
            telefone.setIdTelefone(null);
            telefone.setPessoaidPessoa(pessoa);
            dao.salvar(telefone);
            resposta.put("resposta", "Telefone cadastrado com Sucesso!");
        } else {
            telefone.setPessoaidPessoa(pessoa);
            dao.atualizar(telefone);
            resposta.put("resposta", "Telefone atualizado com Sucesso!");
        }

        return resposta;
    }

    @Transactional
    public Map excluirTelefone(Integer id) {
        // The phone is loaded by id and then passed to excluir; the message is returned whenever
        // excluir does not throw.
        Telefone telefone = dao.encontrar(id, Telefone.class);
        dao.excluir(telefone);
        Map resposta = new HashMap();
        resposta.put("resposta", "Telefone excluído com sucesso!");
        return resposta;
    }
}
