/*
 * Serves the boleto settings of the company tied to the current request under
 * api/configuracoes/boleto: GET copies the stored Configuracaoboleto into a flat map, and POST
 * creates or updates it from a JSON body. Both handlers throw a RuntimeException when no
 * BoletoInterface bean exists. They ask EmpresaFinanceiroInterface for the company id only when
 * that optional bean is present, and otherwise pass null. POST runs in a transaction, writes
 * through DAOBase and then records a log entry through LogService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.interfaces.BoletoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/configuracoes/boleto")
public class ConfiguracoesBoletoWSController {

    @Autowired
    private DAOBase dao;
    @Autowired
    private LogService log;

    /**
     * Optional bean. Both handlers check it first, because reading and writing the settings both
     * go through it.
     */
    @Autowired(required = false)
    private BoletoInterface boletoInterface;
    /**
     * Optional. When it is absent, the company id stays null, and that null is what gets passed on
     * to look up or create the settings.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    @RequestMapping(method = RequestMethod.GET)
    public Map detalhes(HttpServletResponse resposta, HttpServletRequest request) {
        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Map mapa = new HashMap();
        // A configuration that was never saved yields an empty map.
        Configuracaoboleto configBoleto = boletoInterface.getConfiguracaoBoleto(idEmpresa);
        if (configBoleto == null) {
            return mapa;
        }
        mapa.put("apiKeyAPIBoleto", configBoleto.getApiKeyAPIBoleto());
        // A missing instruction is sent back as an empty string, while the key and URL fields are
        // put as stored, null included.
        if (configBoleto.getInstrucaoBoleto() == null) {
            mapa.put("instrucaoBoleto", "");
        }else{
            mapa.put("instrucaoBoleto", configBoleto.getInstrucaoBoleto());
        }
        mapa.put("urlAPIBaixarBoleto", configBoleto.getUrlAPIBaixarBoleto());
        mapa.put("urlAPIBaixarRemessa", configBoleto.getUrlAPIBaixarRemessa());
        mapa.put("urlAPIGerarBoleto", configBoleto.getUrlAPIGerarBoleto());
        mapa.put("urlAPIGerarRemessa", configBoleto.getUrlAPIGerarRemessa());
        mapa.put("urlAPIUploadRetorno", configBoleto.getUrlAPIUploadRetorno());
        return mapa;
    }

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map salvar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws Exception {
        if (boletoInterface == null) {
            throw new RuntimeException("A interface de boleto precisa ser implementada para emitir boletos.");
        }
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        // Parsing happens before any lookup, so a body that is not a JSON object fails before any
        // settings are fetched or created.
        final JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();

        Configuracaoboleto configBoleto = boletoInterface.getConfiguracaoBoleto(idEmpresa);
        // Remembers whether the entity was just created, which later decides between salvar and
        // atualizar.
        boolean criado = false;
        if (configBoleto == null) {
            configBoleto = boletoInterface.criarConfiguracaoBoleto(idEmpresa);
            criado = true;
        }

        // getString throws when a key is absent, so the API key and all five URLs are required.
        // Only instrucaoBoleto may be missing or JSON null, and in that case null is stored.
        configBoleto.setApiKeyAPIBoleto(obj.getString("apiKeyAPIBoleto"));
        configBoleto.setInstrucaoBoleto(!obj.isNull("instrucaoBoleto")?obj.getString("instrucaoBoleto"):null);
        configBoleto.setUrlAPIBaixarBoleto(obj.getString("urlAPIBaixarBoleto"));
        configBoleto.setUrlAPIBaixarRemessa(obj.getString("urlAPIBaixarRemessa"));
        configBoleto.setUrlAPIGerarBoleto(obj.getString("urlAPIGerarBoleto"));
        configBoleto.setUrlAPIGerarRemessa(obj.getString("urlAPIGerarRemessa"));
        configBoleto.setUrlAPIUploadRetorno(obj.getString("urlAPIUploadRetorno"));
        
        if (criado) {
            dao.salvar(configBoleto);
        } else {
            dao.atualizar(configBoleto);
        }

        // The log entry is written only after the save or update call returns.
        log.registrarLogEspecifico("As configurações de boleto foram atualizadas.", "Configuracões Boleto", request);

        mapa.put("message", "Configurações salvas com sucesso.");
        return mapa;
    }
}
