/*
 * Exposes the general settings as a REST resource with a write and a read. The POST handler parses
 * a JSON body of text fields into integers, text and BigDecimal values and stores them on the
 * Configuracoes object from empresaService.getConfiguracoes(). When that call returns null, it
 * first creates and saves a new object. The GET handler reads the object from the same call and
 * returns each value as text in a map, so the client gets strings back in the same shape it posts.
 * The two handlers share no state other than that stored object.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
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
@RequestMapping("api/configuracoes/gerais")
public class ConfiguracoesGeraisWSController {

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
    @Autowired
    private EmpresaPetalaJPA empresaService;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) throws Exception {
        JSONObject obj = new JSONObject(body);

        Map mapa = new HashMap();
        Configuracoes configuracoes = null;
        Configuracoes conf = empresaService.getConfiguracoes();
        if (conf != null) {
            configuracoes = conf;
        } else {
            // With no stored settings yet, a fresh record is saved with empty e-mail fields. It is
            // saved before the body's values are applied, so the dao.atualizar call below always
            // has a persisted object to update.
            configuracoes = new Configuracoes();
            configuracoes.setEmailSistema("");
            configuracoes.setSenhaEmailSistema("");
            dao.salvar(configuracoes);
        }

        // Both day counts arrive as JSON strings, not numbers. Integer.parseInt throws
        // NumberFormatException on text like "30 dias" or an empty string, and getString throws
        // when the key is absent.
        configuracoes.setDiasVencimentoOrcamento(Integer.parseInt(obj.getString("diasVencimentoOrcamento")));
        configuracoes.setDiasConverterCredito(Integer.parseInt(obj.getString("diasConverterCredito")));
        configuracoes.setObservacaoOrcamento(obj.getString("observacaoOrcamento"));
        // Each price goes through NumeroUtil.converterTextoFormatadoEmNumero to turn the client's
        // formatted text into a value the BigDecimal constructor accepts. Every one of these keys
        // is required, because getString throws on a missing key.
        configuracoes.setPrecoEntregaGratis(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoEntregaGratis"))));
        configuracoes.setPrecoFixoCidadeLocalEntrega(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoFixoCidadeLocalEntrega"))));
        configuracoes.setPrecoPorKMEntrega(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoPorKMEntrega"))));
        configuracoes.setPrecoZonaRural(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoZonaRural"))));
        configuracoes.setPctFreteTerceirizado(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("pctFreteTerceirizado"))));
        configuracoes.setValorPalete(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorPalete"))));
        dao.atualizar(configuracoes);
        log.registrarLogEspecifico("As configurações gerais foram atualizadas.", "Configuracões", request);

        mapa.put("message", "Configurações salvas com sucesso.");
        return mapa;
    }

    /**
     * Returns an empty map, not an error, when no settings exist yet.
     */
    @RequestMapping(method = RequestMethod.GET)
    public Map detalhes(HttpServletResponse resposta,
            HttpServletRequest request) {

        Map mapa = new HashMap();

        Configuracoes conf = empresaService.getConfiguracoes();
        if (conf != null) {
            // Integer values are turned into strings by concatenating them with "", matching the
            // text form the POST handler expects to receive.
            mapa.put("diasVencimentoOrcamento", conf.getDiasVencimentoOrcamento() + "");
            mapa.put("diasConverterCredito", conf.getDiasConverterCredito() + "");
            mapa.put("observacaoOrcamento", conf.getObservacaoOrcamento() + "");
            // Money values are formatted with two decimal places and an "R$ " prefix.
            mapa.put("precoPorKMEntrega", NumeroUtil.converterNumeroEmTextoFormatado(conf.getPrecoPorKMEntrega(), 2, "R$ ", ""));
            mapa.put("precoEntregaGratis", NumeroUtil.converterNumeroEmTextoFormatado(conf.getPrecoEntregaGratis(), 2, "R$ ", ""));
            mapa.put("precoFixoCidadeLocalEntrega", NumeroUtil.converterNumeroEmTextoFormatado(conf.getPrecoFixoCidadeLocalEntrega(), 2, "R$ ", ""));
            // The freight percentage keeps two decimals but gets no currency prefix, unlike the
            // other numeric fields.
            mapa.put("pctFreteTerceirizado", NumeroUtil.converterNumeroEmTextoFormatado(conf.getPctFreteTerceirizado(), 2, "", ""));
            mapa.put("precoZonaRural", NumeroUtil.converterNumeroEmTextoFormatado(conf.getPrecoZonaRural(), 2, "R$ ", ""));
            mapa.put("valorPalete", NumeroUtil.converterNumeroEmTextoFormatado(conf.getValorPalete(), 2, "R$ ", ""));

            return mapa;
        } else {
            return mapa;
        }
    }

}
