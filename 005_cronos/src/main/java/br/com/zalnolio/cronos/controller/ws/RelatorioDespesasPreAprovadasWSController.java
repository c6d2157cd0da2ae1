/*
 * Lists transactions as paged JSON under api/transacao/listapreaprovada, together with the
 * responsible person's name and the payment method name. A CriteriaDAO chain sets up the joins,
 * selected columns, display labels, formatting, pagination and ordering. Two optional filters are
 * then added to the same criteria object before the list is produced. A filter whose preparation
 * throws the caught exception is left out, and the request does not fail.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.util.Date;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value ="api/transacao")
public class RelatorioDespesasPreAprovadasWSController {
    
   
    @Autowired
    private DataService dataService;
    
    @Autowired
    private FabricaCriteria fabricaCriteria;
    
    @RequestMapping(method = RequestMethod.GET, value = "listapreaprovada")
    public Map consulta(
            String funcionario,
            @RequestParam(required = false) String datalancamentoinicial,
            @RequestParam(required = false) String datalancamentofinal,
                        Integer page,
            HttpServletResponse response, HttpServletRequest request) {
       
        // The joins run Transacao to funcionarioList to pessoa to pessoafisica, renaming pessoa
        // and pessoafisica to pessoaResp and pessoafisicaResp so the later selection and the name
        // filter use those aliases. The payment method join is LEFT, so transactions without
        // idFormaPagamento still appear, with no method name. The ativa flag is labeled Ativo for
        // true and Removido for false. The page size 16 must match the value passed to
        // fazerListaJson below.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class).
                join(Transacao.class, "funcionarioList", JoinType.INNER).
                joinSecundario("funcionarioList", "pessoa", JoinType.INNER).
                mudarAliasJoin("pessoa", "pessoaResp").
                joinSecundario("pessoaResp", "pessoafisica", JoinType.INNER).
                mudarAliasJoin("pessoafisica", "pessoafisicaResp").
                join(Transacao.class, "idFormaPagamento", JoinType.LEFT).
                selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaResp", new String[]{"nome"}).
                aliasSelecao("nome", "responsavel").
                 selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{
                    "idTransacao", "descricao", "valor", "dataVencimento", "pago", "cv", "dataPagamento", "valorFinal"
                        , "tipo","ativa", "dataCadastro", "flutuante"}).
                tratamentoEspecialApelidoJson("true", "Ativo", new String[]{"ativa"}).
                tratamentoEspecialApelidoJson("false", "Removido", new String[]{"ativa"}).
                 selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", new String[]{"nome"}).
                 aliasSelecao("nome", "nomeFormaPagamento").
                tratamentoEspecialJson("dinheiro", new String[]{"valor","valorFinal"}).
                tratamentoEspecialJson("data", new String[]{"dataPagamento"}).
                tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"}).
                paginar(Paginacao.offset(page, 16), 16).
                ordenarDecrescente(Transacao.class, "Transacao",new String[]{"dataCadastro"});
          
        // filtros iniciais
        try {
            // When verificarVazio throws CamposNaoPreenchidosException, consultar is never reached
            // and the empty catch leaves the list unfiltered by responsible name.
            daoCriteria.consultar(Pessoafisica.class, "pessoafisicaResp", "nome", 
                    "%" + Verificar.verificarVazio(funcionario) + "%");
        } catch (CamposNaoPreenchidosException ex) {
            
        }
        
        try {
            
            // A null parameter concatenates to the text null plus the time, so skipping the date
            // range depends on the conversion or the filter throwing IllegalArgumentException. The
            // start is pinned to 00:00:00 and the end to 23:59:59, both in 24-hour form.
            Date dataInicial = dataService.converterStringDate(
                    datalancamentoinicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dataFinal = dataService.converterStringDate(
                    datalancamentofinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");

            daoCriteria.consultarEntreDataHora(Transacao.class, "Transacao", "dataCadastro",
                    dataInicial, dataFinal);
        } catch (IllegalArgumentException e) {

        }
        
        return daoCriteria.fazerListaJson(16, response);
    } 
    
}
