/*
 * Turns raw JSON request bodies into attachment operations for uploading, editing the description,
 * and deleting. Each method parses a body whose "anexo" object is required, then hands the work to
 * AnexoService or DAOBase. It writes an audit entry through LogService under the entity name
 * "Anexo" and returns a map for the response. Each public method runs in a Spring transaction.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AnexoControllerService {

    @Autowired
    private AnexoService anexoService;
    @Autowired
    private LogService log;
    @Autowired
    private DAOBase dao;

    @Transactional
    public Map uploadFile(MultipartFile file, String body, String pasta, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        // getJSONObject throws a JSONException when "anexo" is absent, so a body without it aborts
        // the upload before anything is stored.
        JSONObject anexoJSON = obj.getJSONObject("anexo");
        String descricao = null;
        // "descricao" is optional. A missing key or a non-string value leaves it null instead of
        // failing the request.
        try {
            descricao = anexoJSON.getString("descricao");
        } catch (JSONException e) {
        }

        Anexo anexo = anexoService.cadastrarAnexo(file, pasta, descricao);
        // The audit entry uses the id of the anexo returned by cadastrarAnexo, so it must come
        // after registration.
        log.registrarCadastro(anexo.getIdAnexo(), "Anexo", request);

        return anexoService.montarRespostaCadastroAnexo(anexo);
    }

    @Transactional
    public Map editarAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        JSONObject anexoJSON = obj.getJSONObject("anexo");
        String descricao = null;
        // Unlike upload, a missing "descricao" here still reaches setDescricao, which clears any
        // existing description to null.
        try {
            descricao = anexoJSON.getString("descricao");
        } catch (JSONException e) {
        }

        // "idAnexo" is required; getInt throws if it is absent or not numeric.
        Anexo anexo = (Anexo) dao.encontrar(anexoJSON.getInt("idAnexo"), Anexo.class);
        anexo.setDescricao(descricao);
        dao.atualizar(anexo);

        log.registrarAtualizacao(anexo.getIdAnexo(), "Anexo", request);

        Map<String, String> mapa = new HashMap<>();
        mapa.put("message", "Anexo editado com sucesso.");
        return mapa;
    }

    @Transactional
    public Map excluirAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        JSONObject anexoJSON = obj.getJSONObject("anexo");

        Anexo anexo = (Anexo) dao.encontrar(anexoJSON.getInt("idAnexo"), Anexo.class);
        // Deletion removes both the database row and the stored file (see
        // AnexoService.excluirAnexo). The log entry re-reads the id from the JSON.
        anexoService.excluirAnexo(anexo);
        log.registrarExclusao(anexoJSON.getInt("idAnexo"), "Anexo", request);

        Map<String, String> mapa = new HashMap<>();
        mapa.put("message", "Anexo excluído com sucesso.");
        return mapa;
    }

}
