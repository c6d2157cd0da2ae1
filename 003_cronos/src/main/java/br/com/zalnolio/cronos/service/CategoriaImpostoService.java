/*
 * Gathers the category lists of six tax and invoice services into one map by calling each
 * service's query with an empty search and page -1.
 */
package br.com.zalnolio.cronos.service;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CategoriaImpostoService {

    @Autowired
    private ICMSNotaFiscalService icmsService;
    @Autowired
    private PISNotaFiscalService pisService;
    @Autowired
    private COFINSNotaFiscalService cofinsService;
    @Autowired
    private ItemNotaFiscalService itemNotaFiscalService;
    @Autowired
    private CFOPNotaFiscalService cfopNotaFiscalService;
    @Autowired
    private IPINotaFiscalService ipiNotaFiscalService;

    /**
     * Page -1 makes each service return an unpaged list under its own key, as COFINS does with
     * "categoriaCOFINSList"; putAll merges them in order, so a repeated key would keep the later
     * service's value.
     */
    public Map categoriaImposto(HttpServletResponse resposta,
            HttpServletRequest request) {
        Map mapa = new HashMap();
        mapa.putAll(icmsService.consultarCategoriaICMS("", -1, resposta, request));
        mapa.putAll(pisService.consultarCategoriaPIS("", -1, resposta, request));
        mapa.putAll(cofinsService.consultarCategoriaCOFINS("", -1, resposta, request));
        mapa.putAll(itemNotaFiscalService.consultarCategoriaItem("", -1, resposta, request));
        mapa.putAll(cfopNotaFiscalService.consultarCategoriaCFOP("", -1, resposta, request));
        mapa.putAll(ipiNotaFiscalService.consultarCategoriaIPI("", -1, resposta, request));
        return mapa;
    }

}
