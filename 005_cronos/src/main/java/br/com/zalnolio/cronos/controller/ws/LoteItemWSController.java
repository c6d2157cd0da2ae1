/*
 * Exposes REST endpoints under api/loteitem for production batches (Loteitem): a paged search by
 * product name or batch id, a detail view, an update of production and remaining figures, and a
 * printable label. The detail view returns each figure twice, the second copy under a key ending
 * in BD, and the client must send those copies back unchanged to atualizar. atualizar compares
 * them with the database and refuses to write if any of them differ. The label is a two-step flow:
 * getToken issues a short-lived JWT carrying the batch id, and pdfEtiqueta, on a public path,
 * reads the id back from that token and streams a report.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.impressao.dto.LoteDTO;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitem;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no state apart from the injected collaborators, so every handler builds its own query
 * objects per request.
 */
@RestController
@RequestMapping(value = {"api/loteitem"})
public class LoteItemWSController {

    // Creates a fresh CriteriaDAO builder for each query, so chained settings never leak between
    // requests.
    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private ImpressaoBaseService impressaoBaseService;
    // Used for direct entity lookups and writes in atualizar and pdfEtiqueta, as opposed to the
    // JSON-producing criteria queries.
    @Autowired private DAOBase dao;
    // Issues the label token in getToken and reads its payload in pdfEtiqueta.
    @Autowired private TokenService tokenService;
    @Autowired private LogService log;
    // Supplies the system date stamped on the stock operation created in atualizar.
    @Autowired
    DataService dataService;
    @Autowired private EstoqueService estoqueService;
    @Autowired private PessoaService pessoaService;

    // Both paths map to this handler, and the request URI decides which filter is applied. A URI
    // matching neither path adds no filter and pages through all batches.
    @RequestMapping(method = RequestMethod.GET, value = {"nomedoproduto","iddolote"})
    public Map consultar(
            @RequestParam  String search,
            @RequestParam  int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
        // Lists batches newest first by id, one row per batch. Quantities are formatted as "valor"
        // and the production date as "data", and the page number is turned into a row offset by
        // Paginacao.offset.
        CriteriaDAO<Loteitem> daoCriteria = fabricaCriteria.criarCriteria(Loteitem.class)
                .join(Loteitem.class, "itemidItem", JoinType.INNER)
                .selecionarElementosRetorno(Loteitem.class,"loteitem", new String[]{"idLoteItem","quantidade","restante","dataProducao"})
                .selecionarElementosRetorno(Item.class,"itemidItem", new String[]{"nome"})
                .agrupar(Loteitem.class,"loteitem","idLoteItem")
                .tratamentoEspecialJson("valor", new String[]{"quantidade", "restante"})
                .tratamentoEspecialJson("data", new String[]{"dataProducao"})
                .ordenar(Loteitem.class,"loteitem", "idLoteItem",TipoOrdenacao.DECRESCENTE)
                .paginar(Paginacao.offset(page),Paginacao.linhasPorPagina);
        if(request.getRequestURI().contains("/nomedoproduto")){
            // Wraps the term in % wildcards so it matches anywhere in the product name; for
            // example "abc" becomes "%abc%".
            daoCriteria.consultar(Item.class, "itemidItem", "nome", "%" + search + "%");
        }
        else if(request.getRequestURI().contains("/iddolote")){
            // The search text must be an integer here; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException before any query runs.
            daoCriteria.consultar(Loteitem.class, "loteitem", "idLoteItem",  Integer.parseInt(search));
        }       
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina,resposta);
    }

    // Both joins are INNER, so a batch with no linked item or production row yields no detail
    // record.
    @RequestMapping(value = "{id}", method = RequestMethod.GET)
    public Map detalhes(
            @PathVariable Integer id, HttpServletResponse resposta) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        CriteriaDAO<Loteitem> daoCriteria = fabricaCriteria.criarCriteria(Loteitem.class)
                .join(Loteitem.class, "itemidItem", JoinType.INNER)
                .join(Loteitem.class, "producao", JoinType.INNER)
                .selecionarElementosRetorno(Loteitem.class,"loteitem", new String[]{"idLoteItem","quantidade","restante","dataProducao"})
                .aliasSelecao("quantidade", "quantidadeEstoque")
                .selecionarElementosRetorno(Item.class,"itemidItem", new String[]{"nome","unidadeMedida"})
                .selecionarElementosRetorno(Producao.class,"producao", new String[]{"perda","quantidade"})
                .consultar(Loteitem.class,"loteitem", "idLoteItem",  id)
                .agrupar(Loteitem.class,"loteitem","idLoteItem")
                .tratamentoEspecialJson("valor", new String[]{"restante","quantidadeEstoque", "quantidade", "perda"})
                .tratamentoEspecialJson("data", new String[]{"dataProducao"});
        Map mapa = daoCriteria.consultarUm(resposta);
        
        // These BD copies snapshot the values as loaded. The client keeps them untouched while the
        // visible fields are edited, and atualizar compares them with the database to detect
        // concurrent changes.
        mapa.put("quantidadeBD", mapa.get("quantidade"));
        mapa.put("quantidadeEstoqueBD", mapa.get("quantidadeEstoque"));
        mapa.put("perdaBD", mapa.get("perda"));
        mapa.put("restanteBD", mapa.get("restante"));

        // Lists the loadings that drew from this batch, with the client name, quantity taken,
        // sale, loading id and delivery date. Every join up to the person is INNER, so a loading
        // without a sale or a delivery is left out. Grouping by carregamento gives one row per
        // loading.
        CriteriaDAO<Loteitem> daoCriteriaVendas = fabricaCriteria.criarCriteria(Loteitem.class)
                /* Join entre loteitem e item de carregamento */
                .join(Loteitem.class,"itemdocarregamentoHasLoteitemList", JoinType.INNER)
                .joinSecundario("itemdocarregamentoHasLoteitemList","itemdocarregamento", JoinType.INNER)
                /* Join entre item de carregamento e carregamento */
                .joinSecundario("itemdocarregamento","idCarregamento", JoinType.INNER)
                
                /* Join entre carregamento, venda e entrega */
                .joinSecundario("idCarregamento","vendaidVenda", JoinType.INNER)
                .joinSecundario("idCarregamento","entregaidEntrega", JoinType.INNER)
                /* Join entre venda e cliente. Para conseguir o nome */
                .joinSecundario("vendaidVenda","idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento","propostaId", JoinType.INNER)
                .joinSecundario("propostaId","clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa","pessoa", JoinType.INNER)
                .joinSecundario("pessoa","pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa","pessoajuridica", JoinType.LEFT)

                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nome" , "nomeCliente")
                .aliasSelecao("nomeFantasia" , "nomeCliente")

                .selecionarElementosRetorno(ItemdocarregamentoHasLoteitem.class,"itemdocarregamentoHasLoteitemList", new String[]{"quantidade"})
                .selecionarElementosRetorno(Venda.class, "vendaidVenda", new String[]{"idVenda"})
                .selecionarElementosRetorno(Carregamento.class, "idCarregamento", new String[]{"idCarregamento"})
                .selecionarElementosRetorno(Entrega.class, "entregaidEntrega", new String[]{"idEntrega","dataHora"})
                .consultar(Loteitem.class,"loteitem", "idLoteItem",  id)
                .agrupar(Carregamento.class,"idCarregamento", "idCarregamento")
                .tratamentoEspecialJson("valor", new String[]{"quantidade"})
                .tratamentoEspecialJson("data", new String[]{"dataHora"});
        // Attached to the detail map under "carregamentos", so the response is one object with a
        // nested list.
        mapa.put("carregamentos", daoCriteriaVendas.fazerListaJson());
        
        return mapa;
    }

    // Runs in one transaction, so the lot update, the new Operacaoestoque and the stock movement
    // commit together. The PreCondicaoException is thrown without a throws clause and is therefore
    // unchecked, which rolls the whole transaction back.
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation =  Propagation.REQUIRED)
    public Map atualizar(
            @PathVariable Integer id,@RequestBody String body ,HttpServletResponse resposta, HttpServletRequest request) {        
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);
        Loteitem loteitem = (Loteitem) dao.encontrar(id, Loteitem.class);
        Producao producao = loteitem.getProducao();
        Estoque estoque = loteitem.getItemidItem().getEstoque();
        estoque.getQuantidade();

        /* Novos valores atualizados pelo JS */
        BigDecimal novaQuantidadeProduzida = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidade"))).setScale(2);
        BigDecimal novaQuantidadeProduzidaBIG = novaQuantidadeProduzida;
        BigDecimal novaPerdas = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("perda"))).setScale(2);
        BigDecimal novaPerdasBIG = novaPerdas;
        BigDecimal novaQuantidadeEstoque = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeEstoque")));
        BigDecimal novoRestante= new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("restante"))).setScale(2);
        BigDecimal novoRestanteBIG = novoRestante;

        /* Valores antes de atualizar */
        BigDecimal quantidadeProduzidaAnteriorBDBIG = producao.getQuantidade().setScale(2);
        BigDecimal perdaAnteriorBDBIG = producao.getPerda().setScale(2);
        BigDecimal restanteAnteriorBDBIG = loteitem.getRestante().setScale(2);
        BigDecimal quantidadeEstoqueAnteriorBDBIG = loteitem.getQuantidade().setScale(2);

        /* Valores, como o front-end percebe, na página. */
        BigDecimal quantidadeProduzidaAnteriorFrontBIG = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeBD"))).setScale(2);
        BigDecimal perdaAnteriorFrontBIG = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("perdaBD"))).setScale(2);
        BigDecimal restanteAnteriorFrontBIG =  new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("restanteBD"))).setScale(2);
        BigDecimal quantidadeEstoqueAnteriorFrontBIG =  new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeEstoqueBD"))).setScale(2);

        // Optimistic check that rejects the request when any snapshot no longer matches the
        // database. For example, if restante moved from 10.00 to 8.00 after the page loaded,
        // restanteBD still says 10.00, so the request fails and nothing is written.
        if(quantidadeProduzidaAnteriorBDBIG.compareTo(quantidadeProduzidaAnteriorFrontBIG) != 0 
            || quantidadeEstoqueAnteriorBDBIG.compareTo(quantidadeEstoqueAnteriorFrontBIG) != 0 
            || perdaAnteriorBDBIG.compareTo(perdaAnteriorFrontBIG) != 0 
            || restanteAnteriorBDBIG.compareTo(restanteAnteriorFrontBIG) != 0){
        	throw new PreCondicaoException("Existe uma inconsistência nos dados do lote. Atualize a página e tente novamente.");
        }
       
        /* Significa que pelo menos um deles foi alterado. */
        if(novaQuantidadeProduzidaBIG.compareTo(quantidadeProduzidaAnteriorBDBIG) != 0 
                || novaPerdasBIG.compareTo(perdaAnteriorBDBIG) != 0 ){
            producao.setQuantidade(novaQuantidadeProduzida);
            producao.setPerda(novaPerdas);
            producao.setQuantidadeEstoque(novaQuantidadeEstoque);
            loteitem.setQuantidade(novaQuantidadeEstoque);
            dao.atualizar(loteitem);
        }
        // A change in the remaining amount is not written directly but recorded as a stock
        // movement. Going from 10.00 to 12.50 gives entrada true with quantity 2.50, and going
        // from 10.00 to 7.00 gives entrada false with quantity 3.00.
        if(novoRestanteBIG.compareTo(restanteAnteriorBDBIG) != 0){

            boolean entrada = novoRestante.subtract(loteitem.getRestante()).compareTo(BigDecimal.ZERO)> 0;
            BigDecimal quantidade = novoRestante.subtract(loteitem.getRestante()).abs();

            // The operation records the logged-in employee and the system date. It is saved before
            // operarEstoque so that the stock service receives a persisted operation.
            Funcionario funcionarioResponsavel = pessoaService.getFuncionario(request);
            Operacaoestoque operacao = new Operacaoestoque();
            operacao.setDataCadastro(dataService.getDataSistema());
            operacao.setObservacao("Alteração do Lote #"+loteitem.getIdLoteItem());
            operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());
            dao.salvar(operacao);

            // Tags the movement with the batch id and ALTERACAO_LOTE, and passes the batch itself
            // so the movement is tied to this lot.
            estoqueService.operarEstoque(operacao, loteitem.getItemidItem(), quantidade, BigDecimal.ZERO, entrada, loteitem.getIdLoteItem(), OperacaoEstoqueEnum.ALTERACAO_LOTE, loteitem, null, dataService.getDataSistema(), request);


        }

        mapa.put("message", "Lote atualizado com sucesso.");
        
        return mapa;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/etiqueta/token/{id}")
    public Map getToken(HttpServletResponse resposta, HttpServletRequest request,@PathVariable Integer id) {
        Map mapa = new HashMap();  
        // The token's lifetime argument is 1000*30 = 30000, and its payload is the batch id as a
        // JSON-like string. The "Bearer " prefix is added only to the returned text.
        mapa.put("token","Bearer "+ tokenService.getJWTValido(new Long(1000*30), "{'idLote':"+id+"}"));
        return mapa;
    }
    // Sits under a public path, so the caller is identified only by the token, which must come
    // from getToken and be used before it expires.
    @RequestMapping(method = RequestMethod.GET, value = "/public/etiqueta/pdf")
    public Map pdfEtiqueta(@RequestParam String token, HttpServletResponse resposta, HttpServletRequest request) {
        int idLote;
       
            try{
                JSONObject obj = new JSONObject(tokenService.getInformacaoToken(token));
                idLote= obj.getInt("idLote");
            }catch(ExpiredJwtException ex){
                // Only expiry is translated into a user message; any other token or JSON error
                // propagates unchanged.
                throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRA.");
            }
        Map mapa = new HashMap();
        Loteitem lote = (Loteitem) dao.encontrar(idLote, Loteitem.class);
        // Requires the batch to have a production with a machine, because the machine name becomes
        // part of the printed lot id.
        String nomeMaquina = lote.getProducao().getIdMaquina().getNome();

        LoteDTO loteDTO = new LoteDTO();
        loteDTO.setDataProducao(lote.getDataProducao());
        loteDTO.setIdItem(lote.getItemidItem().getIdItem());
        loteDTO.setNomeItem(lote.getItemidItem().getNome());
        loteDTO.setQuantidadeInicial(lote.getQuantidade().doubleValue());
        // The label id is the numeric batch id followed directly by the machine name, so batch 42
        // on machine "M1" prints "42M1".
        loteDTO.setIdLote(lote.getIdLoteItem()+nomeMaquina);
        loteDTO.setCabecalhoList(impressaoBaseService.getCabecalhoList());
        loteDTO.setUnidadeMedidaItem(lote.getItemidItem().getUnidadeMedida());
        
        
        
        // Fills the compiled label template from the DTO and writes the PDF to the response. The
        // message map is returned only after the report has been sent.
        JasperPrint relatorio = impressaoBaseService.getRelatorio(loteDTO, "/recursos/relatorio/lote/EtiquetaLote.jasper", null);
        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);

        mapa.put("message", "Relatório gerado com sucesso.");
        
        return mapa;   
    }

}
