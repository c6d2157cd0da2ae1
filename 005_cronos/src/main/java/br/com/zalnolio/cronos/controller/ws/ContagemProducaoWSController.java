/*
 * Records the final count of a production batch. The handler loads the Producao by its path id and
 * parses the counted quantity from the JSON body. It takes the loss as the difference from the
 * batch's initial quantity and rejects counts above that quantity. It then stamps the batch with
 * the count date, the counting employee, an optional note and the awaiting-analysis status.
 * Finally it logs the action and returns a message map.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/aprovarcontagemproducao")
public class ContagemProducaoWSController {
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private PessoaService pessoaService;
    @Autowired
    private LogService log;

    /**
     * Runs in a single transaction, so the PreCondicaoException thrown for an oversized count
     * aborts the request before any field of the batch is changed.
     */
    @RequestMapping(method = RequestMethod.POST, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map contagem(@PathVariable Integer id,
            @RequestBody String body,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        Map mapa = new HashMap();

        JSONObject obj = new JSONObject(body);
        Producao producao = (Producao) dao.encontrar(id, Producao.class);

        BigDecimal contagemFinal = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeFinal")));
        // Loss is the initial quantity minus the counted quantity. For example, 100 produced and
        // 97 counted gives a loss of 3. A count equal to the initial quantity gives a loss of
        // zero, which is accepted.
        BigDecimal perdas = producao.getQuantidade().subtract(contagemFinal);
        // A negative loss means more was counted than produced. For example, 100 produced and 105
        // counted gives -5, which is refused here.
        if (perdas.compareTo(BigDecimal.ZERO) < 0) {
            throw new PreCondicaoException("A contagem final não pode ser maior que a quantidade inicial.");
        }
        producao.setPerda(perdas);
        // The counted quantity, not the initial one, becomes the stock quantity of the batch.
        producao.setQuantidadeEstoque(contagemFinal);
        producao.setDataContagem(dataService.getDataSistema());
        producao.setStatus(EnumCronos.StatusProducao.AGUARDANDO_ANALISE.nome);
        // The counting employee comes from the current request, not from the body.
        Funcionario funcionario = pessoaService.getFuncionario(request);
        funcionario.getPessoa().getPessoafisica();
        producao.setFuncionarioContagem(funcionario);
        // The observation key is optional and stored as an empty string when absent.
        String observacao = obj.has("observacao") ? obj.getString("observacao") : "";
        producao.setObservacaoContagem(observacao);

        log.registrarLogEspecifico("Realizou a contagem da produção #" + producao.getIdProducao(), "Produção", request);
        mapa.put("message", "Contagem salva com sucesso.");
        return mapa;
    }
}
