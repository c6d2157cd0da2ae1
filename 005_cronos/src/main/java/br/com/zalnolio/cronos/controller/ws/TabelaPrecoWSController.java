/*
 * Updates one product's price data from a single JSON body: target price, minimum administrative
 * value, weight, and the retail and wholesale prices held on its per-client-type links. Each value
 * arrives as formatted text, is converted by NumeroUtil and is wrapped in a BigDecimal. The
 * product is then updated and the change logged under its item's name and id.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.lang.reflect.InvocationTargetException;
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
@RequestMapping("api/tabelapreco")
public class TabelaPrecoWSController {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;
    
    @Autowired
    DataService dataService;

    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The keys id, precoalvo, precoadm and peso are always read. precovarejo and precoatacado
        // are read only when a matching link exists. A missing key makes JSONObject throw
        // JSONException, a runtime exception, so the transaction rolls back.
        JSONObject obj = new JSONObject(body);

        Produto produto = (Produto) dao.encontrar(obj.getInt("id"), Produto.class);
        produto.setPrecoAlvo(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoalvo"))));
        produto.setValorMinimoAdminstracao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoadm"))));
        produto.setPeso(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("peso"))));

        // Links are matched by exact nomeSistema. A link whose client type is neither "VAREJO" nor
        // "ATACADO" keeps its current valor.
        for (ProdutoHasTipocliente produtoHasTipocliente : produto.getProdutoHasTipoclienteList()) {
            if (produtoHasTipocliente.getTipocliente().getNomeSistema().equals("VAREJO")) {
                produtoHasTipocliente.setValor(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precovarejo"))));
            } else if (produtoHasTipocliente.getTipocliente().getNomeSistema().equals("ATACADO")) {
                produtoHasTipocliente.setValor(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoatacado"))));
            }

        }
        dao.atualizar(produto);
        Map mapa = new HashMap<>();
        mapa.put("msg", "Produto atualizado com sucesso.");
        log.registrarAtualizacao(produto.getItem().getNome(), produto.getItem().getIdItem(), "Produto Produzido", request);
        return mapa;
    }
}
