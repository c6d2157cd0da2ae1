package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO;
import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Client of the central licence server at ConfiguracoesLicencaDTO.getUrl(). Both calls answer a
 * LicencaDTO; any status other than 2xx counts as a refusal (valido false, CHAVE_INVALIDA unless
 * the server names another reason).
 */
@Service
public class LicencaAPIService {

    @Autowired
    private FabricaConexao fabricaConexao;

    /**
     * GET api/licenca: the keys and modules the server holds for this company.
     */
    public LicencaDTO consultarLicencaGlobal(String idEmpresaSoftware, ConfiguracoesLicencaDTO config) {
        RespostaHTTP resposta = fabricaConexao.criarConexao()
                .get(config.getUrl() + "api/licenca")
                .addParam("idEmpresaSoftware", idEmpresaSoftware)
                .addParam("idSistema", config.getIdSistema())
                .startRequest();
        return lerResposta(resposta);
    }

    /**
     * POST api/licenca/validar: asks the server to accept the key typed by the user for one month.
     */
    public LicencaDTO validarUmMes(String idEmpresaSoftware, String chave, ConfiguracoesLicencaDTO config) {
        JSONObject corpo = new JSONObject();
        corpo.put("idEmpresaSoftware", idEmpresaSoftware);
        corpo.put("idSistema", config.getIdSistema());
        corpo.put("chave", chave);
        RespostaHTTP resposta = fabricaConexao.criarConexao()
                .post(config.getUrl() + "api/licenca/validar")
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(corpo.toString())
                .startRequest();
        return lerResposta(resposta);
    }

    private LicencaDTO lerResposta(RespostaHTTP resposta) {
        LicencaDTO licenca = null;
        // With a missing or empty body the verdict rests on the status alone.
        if (resposta.getResponse() != null && !resposta.getResponse().isEmpty()) {
            licenca = new Gson().fromJson(resposta.getResponse(), LicencaDTO.class);
        }
        if (licenca == null) {
            // A fresh DTO has valido false, so a response with no body is always a refusal.
            licenca = new LicencaDTO();
        }
        // A body saying valido true is still overruled by a non-2xx status.
        if (resposta.getStatus() < 200 || resposta.getStatus() > 299) {
            licenca.setValido(false);
        }
        // A reason named by the server is kept; otherwise CHAVE_INVALIDA.
        if (!licenca.isValido() && licenca.getMotivo() == null) {
            licenca.setMotivo(MotivoLicencaInvalida.CHAVE_INVALIDA);
        }
        return licenca;
    }
}
