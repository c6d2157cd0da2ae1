/*
 * Builds the data behind the sales reports. getData turns a period type plus date strings into a
 * start/end Date pair, and the report methods filter by that range. Most reports are built with
 * the chained CriteriaDAO builder from FabricaCriteria. Per-employee totals, retention buckets and
 * product targets use native SQL run through QueryDAO. Several listings pass straight to
 * VendaService or OrcamentoService with 30 rows per page. Results come back as maps or lists of
 * maps keyed by the selected field names. Money fields arrive as formatted text, and
 * somatorioVendasPorFuncionario parses them back into BigDecimal to do its arithmetic.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Devolucaovenda;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import static javax.persistence.criteria.JoinType.INNER;
import static javax.persistence.criteria.JoinType.LEFT;

/**
 * Spring singleton whose only fields are injected collaborators, so each call works on its own
 * local builders and maps and shares no mutable state with other calls.
 */
@Service
public class RelatorioVendaService {
    
    /**
     * Parses date strings into Date values, formats Date values for SQL parameters, and gives the
     * first and last instant of a month.
     */
    @Autowired
    private DataService dataService;
    /**
     * Creates a fresh CriteriaDAO for each query, so filters added in one report never leak into
     * another.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;
    /**
     * Supplies the list of non-cancelled sale statuses used as a filter in most reports, and the
     * paged sale listings that several methods delegate to.
     */
    @Autowired
    private VendaService vendaService;
    @Autowired
    private OrcamentoService orcamentoService;
    /**
     * Creates and runs the native SQL queries; results come back as Object[] rows indexed by
     * select-column position.
     */
    @Autowired
    private QueryDAO queryDAO;
    /**
     * Used only to resolve the logged-in employee from the request when an employee filter is
     * asked for without an explicit id.
     */
    @Autowired
    private PessoaService pessoaService;
    /**
     * Its schema name is prefixed to the table names in the retencaocliente SQL.
     */
    @Autowired
    private FinanceiroConfigDTO configDTO;
    /**
     * Schema name from the bean qualified "nomeBancoConfig"; the product-target queries prefix it
     * to produtoorcamento.
     */
    @Autowired
    @Qualifier("nomeBancoConfig")
    private String NOME_BANCO;
    
    /**
     * Returns a map with keys dataInicial and dataFinal for the given period type, tested in
     * order: Diario, Mensal, Anual, Entre Datas, Data Inicial. type must not be null, since equals
     * is called on it.
     */
    public Map<String, Date> getData(String data, String dataExtra, String type){
        
        Map mapa = new HashMap<>();
        
        if(type.equals("Diario")){
            
            // A Diario value is a bare dd/MM/yyyy day; appending 00:00:00 and 23:59:59 makes the
            // range cover that whole day.
            Date dateInicial = dataService.converterStringDate(data+" 00:00:00", "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.converterStringDate(data+" 23:59:59", "dd/MM/yyyy HH:mm:ss");
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            
        }else if(type.equals("Mensal")){
            
            // For Mensal, data is the month and dataExtra the year, the same argument order that
            // Anual uses with months 1 and 12. A non-numeric string throws NumberFormatException
            // from Integer.parseInt.
            Date dateInicial = dataService.getDataMesInicial(Integer.parseInt(data), Integer.parseInt(dataExtra));
            Date dateFinal = dataService.getDataMesFinal(Integer.parseInt(data), Integer.parseInt(dataExtra));
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            
        }else if(type.equals("Anual")){
            
            // For Anual, data holds only the year. The range runs from the start of month 1 to the
            // end of month 12 of that year.
            Date dateInicial = dataService.getDataMesInicial(1, Integer.parseInt(data));
            Date dateFinal = dataService.getDataMesFinal(12, Integer.parseInt(data));
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            
        }else if(type.equals("Entre Datas")){
            
            Date dateInicial;
            Date dateFinal;
            
            // Both strings are first parsed as full dd/MM/yyyy HH:mm:ss values. If either fails,
            // both are parsed again as bare days stretched to the whole day. Both strings must
            // therefore use the same form: a timestamp paired with a bare day fails in both
            // attempts.
            try{
                dateInicial = dataService.converterStringDate(data, "dd/MM/yyyy HH:mm:ss");
                dateFinal = dataService.converterStringDate(dataExtra, "dd/MM/yyyy HH:mm:ss");
            }catch(IllegalArgumentException e){
                dateInicial = dataService.converterStringDate(data+" 00:00:00", "dd/MM/yyyy HH:mm:ss");
                dateFinal = dataService.converterStringDate(dataExtra+" 23:59:59", "dd/MM/yyyy HH:mm:ss");
            }
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            
        }else if(type.equals("Data Inicial")){

            // Data Inicial has no user-given end, so a fixed far-future end date makes the range
            // open-ended forward.
            Date dateFinal = dataService.converterStringDate("01/12/9999 23:59:59", "dd/MM/yyyy HH:mm:ss");
            
            Date dateInicial;
            try{
                // The same two-step parse as Entre Datas: a full timestamp first, then a bare day
                // starting at midnight.
                dateInicial = dataService.converterStringDate(data, "dd/MM/yyyy HH:mm:ss");
            }catch(IllegalArgumentException e){
                dateInicial = dataService.converterStringDate(data+" 00:00:00", "dd/MM/yyyy HH:mm:ss");
            }
            
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            
        }else{
            mapa.put("dataInicial", data);
            mapa.put("dataFinal", data);
        }
        return mapa;
    }

    /**
    * @description Busca todas as vendas feitas pelos funcionarios entre as datas especificadas;
    * @param dataInicial recebe a data inicial do filtro
    * @param dataFinal recebe a data final do filtro
    * @return retorna uma List de Map usando chaves dos campos selecionados
    */    
    public List<Map> somatorioVendasPorFuncionario(Date dataInicial, Date dataFinal) {
        // Passing a null id leaves out the employee filter, so every employee who sold in the
        // period gets a row.
        return somatorioVendasPorFuncionario(dataInicial, dataFinal, null);
    }
    
    /**
    * @description Busca todas as vendas feitas pelos funcionarios entre as datas especificadas;
    * @param dataInicial recebe a data inicial do filtro
    * @param dataFinal recebe a data final do filtro
    * @param idFuncionario recebe id do funcionario
    * @return retorna uma List de Map usando chaves dos campos selecionados
    */    
    public List<Map> somatorioVendasPorFuncionario(Date dataInicial, Date dataFinal, Integer idFuncionario) {
        
        // Reaches the employee through the proposal (propostaId.funcionarioidPessoa), so each sale
        // counts for the person who made the proposal. Rows are grouped by pessoa id, giving one
        // row per employee with the sum of venda.valorFinal, the sum of orcamento.valorFrete and
        // the sale count. Only active orcamentos and non-cancelled sales whose dataCadastro falls
        // in range are kept. Money fields come back as formatted text, and rows are sorted by
        // valorFinal, highest first.
        CriteriaDAO<Orcamento> daoCriteria = fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "venda", INNER)
                .join(Orcamento.class, "propostaId", INNER)
                    .joinSecundario("propostaId", "funcionarioidPessoa", INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", INNER)
                            .joinSecundario("pessoa", "pessoafisica", INNER)
                                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                                .selecionarSomatorioElementoRetorno(Venda.class, "venda", "valorFinal")
                                .selecionarSomatorioElementoRetorno(Orcamento.class, "Orcamento" , "valorFrete")
                                .selecionarQuantidadeElementos(Venda.class, "venda")
                                    .consultar(Orcamento.class, "orcamento", "ativo", true)
                                    .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", dataInicial, dataFinal)
                                        .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal", "valorFrete"})
                .ordenarDecrescente("valorFinal")
                .agrupar(Pessoa.class, "pessoa", "idPessoa");
        
        // This filter is added to the already-built criteria and takes effect only because it
        // comes before fazerListaJson runs the query.
        if(idFuncionario != null){
            daoCriteria.consultar(Pessoa.class, "pessoa", "idPessoa", idFuncionario);
        }
        
        List<Map> lista = daoCriteria.fazerListaJson();
        
        // Each employee row is then enriched in place with comissaoProdutos, cancelamento,
        // devolucao, an adjusted valorFrete and comissao. Each needs one or more extra queries
        // bound to that row's idPessoa.
        for(Map map : lista){
            
            // A correlated subquery that finds the unit commission (valorComissao) that the sale's
            // proposal set for the same product. It depends on the outer aliases vendaProduto and
            // produtoorcamento, so it only works when embedded in the queries below.
            StringBuilder subq = new StringBuilder();
            subq.append("select proposta_has_produto.valorComissao from proposta_has_produto ");
            subq.append("inner join proposta on proposta.id = proposta_has_produto.proposta_id ");
            subq.append("inner join orcamento on orcamento.proposta_id = proposta.id ");
            subq.append("inner join venda on venda.idOrcamento = orcamento.idOrcamento ");
            subq.append("where venda.idVenda = vendaProduto.idVenda and proposta_has_produto.produto_idItem = produtoorcamento.produtoidItem");
            
            StringBuilder queryComissao = new StringBuilder();
            // Sums quantity × unit commission over every product line of the employee's sales in
            // range. For example, 3 units at 2,50 plus 1 unit at 4,00 give 11,50. Only column
            // index 1, the sum, is read later.
            queryComissao.append(" select produtoorcamento.produtoidItem,  sum( produtoorcamento.quantidade * (").append(subq).append(")) ");
            queryComissao.append("from produtoorcamento ");
            queryComissao.append("inner join orcamento as orcamentoProduto on orcamentoProduto.idOrcamento = produtoorcamento.idOrcamento ");
            queryComissao.append("inner join proposta as propostaProduto on propostaProduto.id = orcamentoProduto.proposta_id ");
            queryComissao.append("inner join venda as vendaProduto on vendaProduto.idOrcamento = orcamentoProduto.idOrcamento ");
            
            queryComissao.append("where vendaProduto.dataCadastro between :dataInicial and :dataFinal ");
            queryComissao.append("and propostaProduto.funcionario_idPessoa = :idFuncionario ;");
            
            Query nativeQueryComissao = queryDAO.criarNativeQuery(queryComissao.toString());
            // Dates are bound as yyyy-MM-dd HH:mm:ss strings, which the native query compares
            // against the datetime column.
            nativeQueryComissao.setParameter("dataInicial", dataService.formatarData(dataInicial, "yyyy-MM-dd HH:mm:ss"));
            nativeQueryComissao.setParameter("dataFinal", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
            nativeQueryComissao.setParameter("idFuncionario", (Integer)map.get("idPessoa"));
            
            // The zero default is set first so the key exists even when the query returns no row,
            // or returns a null sum because nothing matched.
            map.put("comissaoProdutos", "R$ 0,00");
            List<Object[]> resultsQuery = queryDAO.getResultListQuery(nativeQueryComissao);
            if(!resultsQuery.isEmpty() && resultsQuery.get(0) != null && resultsQuery.get(0)[1] != null){
                map.put("comissaoProdutos", NumeroUtil.converterNumeroEmDinheiroFormatado(new BigDecimal(resultsQuery.get(0)[1].toString())));
            }
            
            // The same commission sum, but over this employee's sales cancelled within the period.
            // It filters on dataHoraCancelamento and status CANCELADA, so a sale created earlier
            // and cancelled now still counts here.
            StringBuilder queryCancelamento = new StringBuilder();
            queryCancelamento.append(" select produtoorcamento.produtoidItem,  sum( produtoorcamento.quantidade * (").append(subq).append(")) ");
            queryCancelamento.append("from produtoorcamento ");
            queryCancelamento.append("inner join orcamento as orcamentoProduto on orcamentoProduto.idOrcamento = produtoorcamento.idOrcamento ");
            queryCancelamento.append("inner join proposta as propostaProduto on propostaProduto.id = orcamentoProduto.proposta_id ");
            queryCancelamento.append("inner join venda as vendaProduto on vendaProduto.idOrcamento = orcamentoProduto.idOrcamento ");
            
            queryCancelamento.append("where vendaProduto.dataHoraCancelamento between :dataInicial and :dataFinal ");
            queryCancelamento.append("and vendaProduto.status = :statusCancelamento ");
            queryCancelamento.append("and propostaProduto.funcionario_idPessoa = :idFuncionario ;");
            
            Query nativeQueryCancelamento = queryDAO.criarNativeQuery(queryCancelamento.toString());
            nativeQueryCancelamento.setParameter("dataInicial", dataService.formatarData(dataInicial, "yyyy-MM-dd HH:mm:ss"));
            nativeQueryCancelamento.setParameter("dataFinal", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
            nativeQueryCancelamento.setParameter("idFuncionario", (Integer)map.get("idPessoa"));
            nativeQueryCancelamento.setParameter("statusCancelamento", EnumCronos.StatusVenda.CANCELADA.getNome());
            
            List<Object[]> resultsQueryCancelamento = queryDAO.getResultListQuery(nativeQueryCancelamento);
            map.put("cancelamento", "R$ 0,00");
            if(!resultsQueryCancelamento.isEmpty() && resultsQueryCancelamento.get(0) != null && resultsQueryCancelamento.get(0)[1] != null){
                map.put("cancelamento", NumeroUtil.converterNumeroEmDinheiroFormatado(new BigDecimal(resultsQueryCancelamento.get(0)[1].toString())));
            }
            
            // Sums valorTotalFinal of returns whose dataHora falls in the period, for sales whose
            // proposal belongs to this employee. Here the range tests the return date, not the
            // sale date.
            CriteriaDAO<Devolucaovenda> daoDevolucao = fabricaCriteria.criarCriteria(Devolucaovenda.class)
                    .join(Devolucaovenda.class, "vendaidVenda", INNER)
                        .joinSecundario("vendaidVenda", "idOrcamento", INNER)
                            .joinSecundario("idOrcamento", "propostaId", INNER)
                                .joinSecundario("propostaId", "funcionarioidPessoa", INNER)
                    .selecionarSomatorioElementoRetorno(Devolucaovenda.class, "Devolucaovenda", "valorTotalFinal")
                    .selecionarElementosRetorno(Funcionario.class, "funcionarioidPessoa", new String[]{"idPessoa"})
                    .consultarEntreDataHora(Devolucaovenda.class, "Devolucaovenda", "dataHora", dataInicial, dataFinal)
                    .consultar(Funcionario.class, "funcionarioidPessoa", "idPessoa", (Integer)map.get("idPessoa"))
                    .tratamentoEspecialJson("dinheiro", new String[]{"valorTotalFinal"});
            
            // Counting first avoids reading get(0) from an empty list. When returns exist, the
            // first row's already formatted total is copied as is.
            if(daoDevolucao.contarResultados() > 0){
                map.put("devolucao", (String) ((Map)daoDevolucao.fazerListaJson().get(0)).get("valorTotalFinal"));
            }else{
                map.put("devolucao", "R$ 0,00");
            }
            
            // Extra freight spread over products. For proposals with freteRateado true, this sums
            // quantity × valorRateadoAdicionado over the employee's active, non-cancelled sales in
            // range. The status list is bound to the IN clause as a collection.
            StringBuilder queryFreteRateado = new StringBuilder();
            queryFreteRateado.append("SELECT proposta.funcionario_idPessoa, ")
                    .append("sum(produtoorcamento.quantidade * proposta_has_produto.valorRateadoAdicionado)")
                .append("from produtoorcamento ")
                    .append("inner join orcamento on orcamento.idOrcamento = produtoorcamento.idOrcamento ")
                    .append("inner join proposta on proposta.id = orcamento.proposta_id ")
                    .append("inner join venda on venda.idOrcamento = orcamento.idOrcamento ")
                    .append("inner join proposta_has_produto on ")
                        .append("(proposta_has_produto.proposta_id = orcamento.proposta_id and proposta_has_produto.produto_idItem = produtoorcamento.produtoidItem) ")
                .append("where proposta.freteRateado = true ")
                    .append("and venda.ativo = true ")
                    .append("and orcamento.ativo = true ")
                    .append("and venda.status in :status ")
                    .append("and venda.dataCadastro between :dataInicial and :dataFinal ")
                    .append("and proposta.funcionario_idPessoa = :idFuncionario ;");
            Query nativeFreteRateado = queryDAO.criarNativeQuery(queryFreteRateado.toString());
            nativeFreteRateado.setParameter("dataInicial", dataService.formatarData(dataInicial, "yyyy-MM-dd HH:mm:ss"));
            nativeFreteRateado.setParameter("dataFinal", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
            nativeFreteRateado.setParameter("idFuncionario", (Integer)map.get("idPessoa"));
            nativeFreteRateado.setParameter("status", vendaService.getListaStatusVendasNaoCanceladas());
            
            // frete starts from the formatted valorFrete total parsed back into a number. The
            // spread amount is added, and valorFrete rewritten, only when the query returns a
            // non-null sum; otherwise the criteria value stays.
            BigDecimal frete = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String)map.get("valorFrete")));
            List<Object[]> resultsQueryFreteRateado = queryDAO.getResultListQuery(nativeFreteRateado);
            if(!resultsQueryFreteRateado.isEmpty() && resultsQueryFreteRateado.get(0) != null && resultsQueryFreteRateado.get(0)[1] != null){
                frete = frete.add(new BigDecimal(resultsQueryFreteRateado.get(0)[1].toString()));
                map.put("valorFrete", NumeroUtil.converterNumeroEmDinheiroFormatado(frete));
            }
            
            BigDecimal total = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String)map.get("valorFinal")));
            BigDecimal devolucao = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero((String)map.get("devolucao")));
            
            // comissao is the sales total less freight (including any spread part) and returns.
            // For example, valorFinal 1.000,00, frete 50,00 + 30,00 spread and devolucao 120,00
            // give 800,00.
            BigDecimal comissao = total.subtract(frete).subtract(devolucao);
            
            map.put("comissao", NumeroUtil.converterNumeroEmDinheiroFormatado(comissao));
        }
        
        // The rows returned by the criteria query, changed in place by the loop above.
        return lista;
        
    }
    
    public Map listaVendasPorFuncionario(Date dataInicial, Date dataFinal, String consulta, int pagina, HttpServletResponse response){
        // Lists the sales with the filter kind "idfuncionario", consulta as the search value and
        // 30 rows per page, all inside the given range.
        return vendaService.consultarListaVenda("idfuncionario", consulta, null, true, pagina, response, dataInicial, dataFinal, 30);
    }
    
    public Map listaVendas(Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        // Empty filter kind and empty search, so only the date range and paging narrow the list.
        return vendaService.consultarListaVenda("", "", null, true, pagina, response, dataInicial, dataFinal, 30);
    }
    
    public Map listaVendasPorPagamento(String pagamento, String consulta, Integer idFuncionario ,Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        // Same 30-row paging, but through the listing that also totals values by payment, filtered
        // by the pagamento name, search text and employee id.
        return vendaService.consultarListaVendaComSomatorioDoPagamento(pagamento, consulta, idFuncionario, true, pagina, response, dataInicial, dataFinal, 30);
    }
    
    public Map listaOrcamentos(Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        // Budget listing over the date range with no filter kind or search text and 30 rows per
        // page.
        return orcamentoService.consultarListaOrcamento("", "", true, pagina, true, response, dataInicial, dataFinal, 30);
    }
    
    /**
     * Sums payments per payment form or type over sales whose status is PENDENTE, PARCIAL or
     * RETIRADO, then adds the credit paid on those sales as a separate total. Only non-abstract,
     * active sales are used. When funcionario is true, tipoFuncionario must not be null; other
     * values than faturamento and pedido add no employee filter.
     */
    public Map resumoFormaPagamento(String data, String type, String formato, String dataExtra, Boolean funcionario, String tipoFuncionario, Integer idFuncionario, HttpServletResponse resposta, HttpServletRequest request){
        
        List<String> statusVenda = new ArrayList<>();
        statusVenda.add(EnumCronos.StatusVenda.PENDENTE.getNome());
        statusVenda.add(EnumCronos.StatusVenda.PARCIAL.getNome());
        statusVenda.add(EnumCronos.StatusVenda.RETIRADO.getNome());
        
        // Each row carries the payment form's nome, tipo and id and the sum of
        // Pagamentovenda.valorFinal, returned under the key valor.
        CriteriaDAO<Pagamentovenda> daoCriteria = fabricaCriteria.criarCriteria(Pagamentovenda.class)
                .join(Pagamentovenda.class, "idVenda", INNER)
                .join(Pagamentovenda.class, "idFormaPagamento", INNER)
                .selecionarElementosRetorno(Pagamentovenda.class, "idFormaPagamento", new String[]{"nome", "tipo", "idFormaPagamento"})
                .selecionarSomatorioElementoRetorno(Pagamentovenda.class, "Pagamentopedido", "valorFinal").aliasSelecao("valorFinal", "valor")
                .consultar(Venda.class, "idVenda", "abstrato", false)
                .consultarOu(Venda.class, "idVenda", "status", statusVenda)
                .consultar(Venda.class, "idVenda", "ativo", true);
                
        // A second query on Venda with the same status, abstrato and ativo filters, returning one
        // formatted sum of valorPagoCredito.
        CriteriaDAO<Venda> daoCriteriaCredito = fabricaCriteria.criarCriteria(Venda.class)
                .selecionarSomatorioElementoRetorno(Venda.class,"Venda", "valorPagoCredito")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorPagoCredito"})
                .consultarOu(Venda.class, "Venda", "status", statusVenda)
                .consultar(Venda.class, "Venda", "abstrato", false)
                .consultar(Venda.class, "Venda", "ativo", true);
        
        if(funcionario != null && funcionario){
            //Buscar vendas de acordo com o id do funcionário
            if(tipoFuncionario.equals("faturamento")){
                daoCriteria.joinSecundario("idVenda", "idOrcamento", INNER)
                        .consultar(Orcamento.class, "idOrcamento", "funcionarioidPessoa", idFuncionario);
                
                daoCriteriaCredito.join(Venda.class, "idOrcamento", INNER)
                        .consultar(Orcamento.class, "idOrcamento", "funcionarioidPessoa", idFuncionario);
                        
            }else if(tipoFuncionario.equals("pedido")){
                daoCriteria.joinSecundario("idVenda", "idOrcamento", INNER)
                        .joinSecundario("idOrcamento", "propostaId", INNER)
                            .consultar(Proposta.class, "propostaId", "funcionarioidPessoa", idFuncionario);
                
                daoCriteriaCredito.join(Venda.class, "idOrcamento", INNER)
                        .joinSecundario("idOrcamento", "propostaId", INNER)
                            .consultar(Proposta.class, "propostaId", "funcionarioidPessoa", idFuncionario);
            }
        }
        
        // The period is resolved only now, and both queries get the same range so the payment sums
        // and the credit total cover the same sales.
        Map<String, Date> datas = getData(data, dataExtra, type);
        
        daoCriteria.consultarEntreDataHora(Venda.class, "idVenda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"));
        daoCriteriaCredito.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"));
        
        // Tipo merges all payment forms of the same tipo into one row; Forma gives one row per
        // form. Any other value adds no grouping.
        if(formato.equals("Tipo")){
            daoCriteria.agrupar(Pagamentovenda.class, "idFormaPagamento", "tipo");
        }else if(formato.equals("Forma")){
            daoCriteria.agrupar(Pagamentovenda.class, "idFormaPagamento", "idFormaPagamento");
        }
        
        // The credit total is merged into the payment-list map, so any key shared by both maps
        // takes the credit query's value.
        Map mapa = daoCriteria.fazerListaJson(resposta);
        mapa.putAll(daoCriteriaCredito.consultarUm(resposta));
        resposta.setStatus(HttpServletResponse.SC_OK);
        return mapa;
        
    }
    
    
    /**
     * Lists returns in the period for one employee, one row per sale, newest return first, 30 per
     * page. mudarAliasJoin renames each pessoa and pessoafisica join so the client and employee
     * paths can both reach the same entity types. The client name comes from pessoafisica or
     * pessoajuridica through LEFT joins, and both are aliased to nomeCliente. The employee here is
     * the one on the orcamento, not on the proposal.
     */
    public Map listaDevolucoes(Date dataInicial, Date dataFinal, int pagina, Integer idFuncionario, HttpServletResponse response){
        
        CriteriaDAO<Devolucaovenda> daoDevolucao = fabricaCriteria.criarCriteria(Devolucaovenda.class)
                .join(Devolucaovenda.class, "vendaidVenda", INNER)
                    .joinSecundario("vendaidVenda", "idOrcamento", INNER)
                        .joinSecundario("idOrcamento", "clienteidPessoa", INNER)
                            .joinSecundario("clienteidPessoa", "pessoa", INNER)
                                .mudarAliasJoin("pessoa", "pessoacliente")
                                    .joinSecundario("pessoacliente", "pessoafisica", LEFT)
                                        .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                                    .joinSecundario("pessoacliente", "pessoajuridica", LEFT)
                                        .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                        .joinSecundario("idOrcamento", "funcionarioidPessoa", INNER)
                            .joinSecundario("funcionarioidPessoa", "pessoa", INNER)
                                .mudarAliasJoin("pessoa", "pessoafuncionario")
                                    .joinSecundario("pessoafuncionario", "pessoafisica", INNER)
                .selecionarElementosRetorno(Devolucaovenda.class, "Devolucaovenda",new String[] {"valorTotalFinal", "dataHora"})
                .selecionarElementosRetorno(Venda.class, "vendaidVenda",new String[] {"idVenda", "valorFinal", "dataCadastro", "status"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente",new String[] {"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente",new String[] {"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                
                .consultarEntreDataHora(Devolucaovenda.class, "Devolucaovenda", "dataHora", dataInicial, dataFinal)
                .consultar(Funcionario.class, "funcionarioidPessoa", "idPessoa", idFuncionario)
                .consultar(Venda.class, "vendaidVenda", "ativo", true)
                
                .agrupar(Venda.class, "vendaidVenda", "idVenda")
                .ordenarDecrescente(Devolucaovenda.class, "Devolucaovenda", new String [] {"dataHora"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHora"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorTotalFinal", "valorFinal"})
                .paginar(Paginacao.offset(pagina, 30), 30);
        
        // The page size given here must match the size passed to paginar above, or the paging data
        // would not match the rows.
        return daoDevolucao.fazerListaJson(30, response);
                
    }
    
    /**
     * Lists sold product lines with item, category, client and seller data, 45 per page, newest
     * sale first. Grouping by the produtoorcamento key keeps one row per line even when the
     * client's LEFT-joined enderecoList has several addresses. The seller is reached through the
     * proposal, and only active, non-cancelled sales in range are kept.
     */
    public Map listaVendasProdutos(Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        
        CriteriaDAO<Produtoorcamento> daoDevolucao = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", INNER)
                    .joinSecundario("orcamento", "venda", INNER)
                    .joinSecundario("orcamento", "propostaId", INNER)
                .join(Produtoorcamento.class, "produto", INNER)
                    .joinSecundario("produto", "item", INNER)
                        .joinSecundario("item", "idCategoriaitem", INNER) 
                .joinSecundario("orcamento", "clienteidPessoa", INNER)
                    .joinSecundario("clienteidPessoa", "pessoa", INNER)
                        .mudarAliasJoin("pessoa", "pessoacliente")
                            .joinSecundario("pessoacliente", "enderecoList", LEFT)
                            .joinSecundario("pessoacliente", "pessoafisica", LEFT)
                                .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                            .joinSecundario("pessoacliente", "pessoajuridica", LEFT)
                                .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                .joinSecundario("propostaId", "funcionarioidPessoa", INNER)
                    .joinSecundario("funcionarioidPessoa", "pessoa", INNER)
                        .mudarAliasJoin("pessoa", "pessoafuncionario")
                            .joinSecundario("pessoafuncionario", "pessoafisica", INNER)
                .selecionarElementosRetorno(Produto.class, "produto", new String[] {"peso"})
                .selecionarElementosRetorno(Item.class, "item",new String[] {"idItem", "nome", "unidadeMedida"})
                    .aliasSelecao("nome", "produto")
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem",new String[] {"idCategoriaitem", "nome"})
                    .aliasSelecao("nome", "categoria")
                .selecionarElementosRetorno(Produtoorcamento.class, "Produtoorcamento",new String[] {"quantidade", "valorUnitario", "valorTotal"})
                    .aliasSelecao("valorTotal", "valorTotalProduto")
                .selecionarElementosRetorno(Venda.class, "venda",new String[] {"idVenda", "dataCadastro", "valorFinal"})
                .selecionarElementosRetorno(Orcamento.class, "orcamento",new String[] {"valorTotal", "valorFrete", "valorItens", "fonte"})
                .selecionarElementosRetorno(Pessoa.class, "pessoacliente",new String[] {"idPessoa"})
                .selecionarElementosRetorno(Endereco.class, "enderecoList",new String[] {"cidade"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente",new String[] {"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente",new String[] {"nomeFantasia", "razaoSocial"})
                .aliasSelecao("idPessoa", "idCliente")
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica",new String[] {"pessoaidPessoa", "nome"})
                .aliasSelecao("pessoaidPessoa", "idFuncionario")
                .aliasSelecao("nome", "funcionario")
                
                .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", dataInicial, dataFinal)
                .consultar(Venda.class, "venda", "ativo", true)
                .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                
                .agrupar(Produtoorcamento.class, "Produtoorcamento", "produtoorcamentoPK")
                .ordenarDecrescente(Venda.class, "venda", new String [] {"dataCadastro"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .paginar(Paginacao.offset(pagina, 45), 45);
        
        return daoDevolucao.fazerListaJson(45, response);
        
    }
    
    /**
     * Returns discount-authorized sales in the period. The top-level response holds totals grouped
     * by formaPagamento: sums of orcamento valorTotal, venda valorFinal and both payment-term
     * values, plus a count. The per-sale list is stored under lista.
     */
    public Map vendasDesconto(Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        
        CriteriaDAO<Orcamento> daoCriteriaTotal = fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "venda", JoinType.INNER)
                .selecionarSomatorioElementoRetorno(Orcamento.class, "Orcamento", "valorTotal")
                .selecionarSomatorioElementoRetorno(Venda.class, "venda", "valorFinal")
                .selecionarSomatorioElementoRetorno(Orcamento.class, "Orcamento", "valorFinalAVista")
                .selecionarSomatorioElementoRetorno(Orcamento.class, "Orcamento", "valorFinalAPrazo")
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"formaPagamento"})
                .selecionarQuantidadeElementos(Venda.class, "venda")
                .consultar(Orcamento.class, "orcamento", "ativo", true)
                .consultar(Orcamento.class, "orcamento", "descontoAutorizado", true)
                .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", dataInicial, dataFinal)
                .agrupar(Venda.class, "venda", "formaPagamento");
        
        Map resposta = daoCriteriaTotal.fazerListaJson(response);
        
        // One row per sale with an authorized discount, newest first. It shows client, seller and
        // the employee who authorized the discount. The authorizer path uses LEFT joins so sales
        // without one still appear. Its pessoafisica join is not renamed, so the plain
        // "pessoafisica" alias selected below is the authorizer's.
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", INNER)
                    .joinSecundario("idOrcamento", "clienteidPessoa", INNER)
                        .joinSecundario("clienteidPessoa", "pessoa", INNER)
                            .mudarAliasJoin("pessoa", "pessoacliente")
                                .joinSecundario("pessoacliente", "pessoafisica", LEFT)
                                    .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                                .joinSecundario("pessoacliente", "pessoajuridica", LEFT)
                                    .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                    .joinSecundario("idOrcamento", "funcionarioidPessoa", INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", INNER)
                            .mudarAliasJoin("pessoa", "pessoafuncionario")
                                .joinSecundario("pessoafuncionario", "pessoafisica", INNER)
                                    .mudarAliasJoin("pessoafisica", "pessoafisicafuncionario")
                    .joinSecundario("idOrcamento", "autorizadorDescontoidPessoa", LEFT)
                        .joinSecundario("autorizadorDescontoidPessoa", "pessoa", LEFT)
                            .mudarAliasJoin("pessoa", "pessoafuncionarioAutorizador")
                                .joinSecundario("pessoafuncionarioAutorizador", "pessoafisica", LEFT)
                .selecionarElementosRetorno(Orcamento.class, "idOrcamento",new String[] {"idOrcamento", "valorTotal"})
                .selecionarElementosRetorno(Venda.class, "Venda",new String[] {"idVenda", "valorFinal", "dataCadastro"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa",new String[] {"tipo"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente",new String[] {"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente",new String[] {"nomeFantasia"})
                .aliasSelecao("nome", "nomeCliente")
                .aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafuncionario",new String[] {"nome"})
                .aliasSelecao("nome", "nomeFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica",new String[] {"nome"})
                    .aliasSelecao("nome", "nomeFuncionarioAutorizador")
                .consultar(Venda.class, "Venda", "ativo", true)
                .consultar(Orcamento.class, "idOrcamento", "descontoAutorizado", true)
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal", "valorTotal"})
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dataInicial, dataFinal)
                .ordenarDecrescente(Venda.class, "Venda", new String [] {"dataCadastro"})
                .agrupar(Venda.class, "Venda", "idVenda")
                .resultadosDistintos();
        
        // The per-sale list is added to the same map that holds the totals, so the caller gets
        // both from one call.
        resposta.put("lista", daoCriteria.fazerListaJson());
        
        return resposta;
        
    }
    
    /**
     * Builds client retention data. The first two entries are the count of all clients and the
     * count of clients whose pessoa dataCadastro falls in the period. Then come three native-SQL
     * histograms, each a list of {qtdClientes, bucket} maps: recencia, frequencia and valor.
     */
    public Map retencaocliente(Date dataInicial, Date dataFinal, int pagina, HttpServletResponse response){
        
        CriteriaDAO<Cliente> daoCriteriaTotal = fabricaCriteria.criarCriteria(Cliente.class)
                .selecionarQuantidadeElementos(Cliente.class, "Cliente")
                .selecionarElementosRetorno(Cliente.class, "Cliente", new String[]{"idPessoa"});
        
        CriteriaDAO<Cliente> daoCriteriaTotalPeriodo = fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", INNER)
                .selecionarQuantidadeElementos(Cliente.class, "Cliente")
                .consultarEntreDataHora(Pessoa.class, "pessoa", "dataCadastro", dataInicial, dataFinal);
        
        Map resposta = new HashMap<>();
        
        resposta.put("total", daoCriteriaTotal.fazerListaJson());
        resposta.put("totalPeriodo", daoCriteriaTotalPeriodo.fazerListaJson());
        
        // Table names are qualified with the configured schema, while the column references inside
        // the SQL use bare table names.
        String tabelaCliente = configDTO.getNomeBanco()+".cliente";
        String tabelaOrcamento = configDTO.getNomeBanco()+".orcamento";
        String tabelaVenda = configDTO.getNomeBanco()+".venda";
        
        // For each client with at least one sale, the inner SELECT takes the latest sale up to the
        // reference date and buckets the days since it: up to 7, 8–14, 15–21, 22–28, 29–60, else
        // over 60. The outer query then counts distinct clients per bucket. For example, a last
        // sale 10 days before the reference lands in até 14 dias. A client whose sales all come
        // after the reference gets a null max; every WHEN is then false, so it falls in > 60 dias.
        StringBuilder sbRecencia = new StringBuilder();
        sbRecencia.append("select count(distinct ").append(tabelaCliente).append(".idPessoa), ")
                .append("(select case when DATEDIFF(:dataReferencia, max(venda.dataCadastro)) <= 7 then 'até 7 dias' ")
                    .append("when DATEDIFF(:dataReferencia, max(venda.dataCadastro)) > 7 and DATEDIFF(:dataReferencia, max(venda.dataCadastro)) <= 14 then 'até 14 dias' ")
                    .append("when DATEDIFF(:dataReferencia, max(venda.dataCadastro)) > 14 and DATEDIFF(:dataReferencia, max(venda.dataCadastro)) <= 21 then 'até 21 dias' ")
                    .append("when DATEDIFF(:dataReferencia, max(venda.dataCadastro)) > 21 and DATEDIFF(:dataReferencia, max(venda.dataCadastro)) <= 28 then 'até 28 dias' ")
                    .append("when DATEDIFF(:dataReferencia, max(venda.dataCadastro)) > 28 and DATEDIFF(:dataReferencia, max(venda.dataCadastro)) <= 60 then 'até 60 dias' ")
                    .append("else '> 60 dias' end ")
                    .append("from ").append(tabelaVenda).append(" inner join ")
                    .append(tabelaOrcamento).append(" on orcamento.idOrcamento = venda.idOrcamento ")
                    .append("where orcamento.cliente_idPessoa = cliente.idPessoa ")
                    .append("and venda.dataCadastro <= :dataReferencia) ")
                .append(" as recencia").append(" from ")
                .append(tabelaCliente).append(" inner join ")
                .append(tabelaOrcamento).append(" on orcamento.cliente_idPessoa = cliente.idPessoa ")
                .append("inner join ").append(tabelaVenda).append(" on venda.idOrcamento = orcamento.idOrcamento")
                .append(" group by recencia;");
        
        Query queryRecencia = queryDAO.criarNativeQuery(sbRecencia.toString());
        // Recency uses only dataFinal as the reference date; dataInicial plays no part in it.
        queryRecencia.setParameter("dataReferencia", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
        
        List<Object[]> resultsRecencia = queryDAO.getResultListQuery(queryRecencia);
        
        List<Map> listaRec = new ArrayList<>();
        
        for (Object[] objects : resultsRecencia) {
            
            Map obj = new HashMap<>();
            
            obj.put("qtdClientes", objects[0]);
            obj.put("dias", objects[1]);
            
            listaRec.add(obj);
        }
        
        resposta.put("recencia", listaRec);
        
        // Counts each client's sales in the period, then counts clients per sales count. There is
        // no join on the outer query, so clients with no sales in range form the vendas 0 bucket.
        // For example, 12 clients with 2 sales each give {qtdClientes: 12, vendas: 2}.
        StringBuilder sb = new StringBuilder();
        sb.append("select count(distinct ").append(configDTO.getNomeBanco()).append(".cliente.idPessoa), (")
        .append("select count(*) from ").append(configDTO.getNomeBanco()).append(".venda  inner join ").append(configDTO.getNomeBanco()).append(".orcamento on orcamento.idOrcamento = venda.idOrcamento ")
        .append("where orcamento.cliente_idPessoa = cliente.idPessoa ")
        .append("and venda.dataCadastro between :dataInicial and :dataFinal) ")
        .append("as vendas")
            .append(" from ").append(configDTO.getNomeBanco()).append(".cliente ")
            .append("group by vendas;");
        
        Query query1 = queryDAO.criarNativeQuery(sb.toString());
        query1.setParameter("dataInicial", dataService.formatarData(dataInicial, "yyyy-MM-dd HH:mm:ss"));
        query1.setParameter("dataFinal", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
        
        List<Object[]> resultsFrequencia = queryDAO.getResultListQuery(query1);
        
        List<Map> listaFreq = new ArrayList<>();
        
        for (Object[] objects : resultsFrequencia) {
            
            Map obj = new HashMap<>();
            
            obj.put("qtdClientes", objects[0]);
            obj.put("vendas", objects[1]);
            
            listaFreq.add(obj);
        }
        
        resposta.put("frequencia", listaFreq);
        
        
        // Buckets clients by their average valorPago in the period, divided by 1000 and floored.
        // For example, an average of 2.750 falls in bucket 2. The inner joins limit this to
        // clients who have some sale. A client whose sales all fall outside the range gets a null
        // bucket.
        StringBuilder sbValor = new StringBuilder();
        sbValor.append("select count(distinct ").append(configDTO.getNomeBanco()).append(".cliente.idPessoa), (")
        .append("select floor(avg(venda.valorPago)/1000) from ")
                .append(configDTO.getNomeBanco()).append(".venda  inner join ").append(configDTO.getNomeBanco()).append(".orcamento on orcamento.idOrcamento = venda.idOrcamento ")
                .append("where orcamento.cliente_idPessoa = cliente.idPessoa ")
                .append("and venda.dataCadastro between :dataInicial and :dataFinal) ")
                .append("as ticket")
            .append(" from ").append(configDTO.getNomeBanco()).append(".cliente  inner join ").append(configDTO.getNomeBanco()).append(".orcamento on orcamento.cliente_idPessoa = cliente.idPessoa ")
            .append("inner join ").append(configDTO.getNomeBanco()).append(".venda on venda.idOrcamento = orcamento.idOrcamento ")
            .append("group by ticket;");
        
        Query queryValor = queryDAO.criarNativeQuery(sbValor.toString());
        queryValor.setParameter("dataInicial", dataService.formatarData(dataInicial, "yyyy-MM-dd HH:mm:ss"));
        queryValor.setParameter("dataFinal", dataService.formatarData(dataFinal, "yyyy-MM-dd HH:mm:ss"));
        
        List<Object[]> resultsValor = queryDAO.getResultListQuery(queryValor);
        
        List<Map> listaValor = new ArrayList<>();
        
        for (Object[] objects : resultsValor) {
            
            Map obj = new HashMap<>();
            
            obj.put("qtdClientes", objects[0]);
            obj.put("valor", objects[1]);
            
            listaValor.add(obj);
        }
        
        resposta.put("valor", listaValor);
        
        return resposta;
        
    }
    
    public Map listaVendasCanceladasAguardandoCancelamentoFuncionario(Integer idFuncionario, Date dataInicial, Date dataFinal, HttpServletResponse response){
        
        // Fixed filter kind canceladaeaguardando for the given employee, page 0 and 30 rows, over
        // the given range.
        return vendaService.consultarListaVenda("canceladaeaguardando", "", idFuncionario, false, 0, response, dataInicial, dataFinal, 30);
        
    }
    
    /**
     * Per-item sales for product targets, 30 items per page. Each row holds the total quantity
     * sold, the average unit value, the target price (precoAlvo) and the weight. The response also
     * holds the matching item count, the page count and the list of employees who sold in the
     * period. The date range comes from getData.
     */
    public Map listaMetasProduto(String data, String type, String dataExtra, int page, boolean filtrarFuncionario, Integer idFuncionarioSelecionado, HttpServletResponse resposta, HttpServletRequest request){
        
        Map<String, Date> datas = getData(data, dataExtra, type);
        
        Map resp = new HashMap<>();
        Integer resultadosPorPagina = 30;
        String queryFiltroFuncionario = "";
        Integer idFuncionario = null;
        
        // A positive selected id turns the employee filter on even when filtrarFuncionario is
        // false.
        if(!Objects.isNull(idFuncionarioSelecionado) && idFuncionarioSelecionado > 0){
            filtrarFuncionario = true;
        }
        
        if(filtrarFuncionario){
            if(Objects.isNull(idFuncionarioSelecionado)){
                // Filtering asked for without an id falls back to the employee logged in on this
                // request.
                idFuncionario = pessoaService.getFuncionario(request).getIdPessoa();
            }else{
                idFuncionario = idFuncionarioSelecionado;
            }
            // The id is appended straight into the SQL text rather than bound. The clause must sit
            // inside the WHERE, before group by, which is where it is appended below.
            queryFiltroFuncionario = " and proposta.funcionario_idPessoa = "+idFuncionario;
        }
        
        
        StringBuilder stringQuery = new StringBuilder();

        // Column order matters: the loop below reads the values by index 0–8. valorMedio is total
        // value over total quantity. For example, lines of 2 units for 20,00 and 3 units for 45,00
        // give 65,00 / 5 = 13,00. The LEFT join on categoriaitem keeps items without a category,
        // with null categoria and idCategoriaitem.
        stringQuery.append("SELECT item.idItem, item.nome, item.unidadeMedida, produto.precoAlvo, categoriaitem.nome as categoria, categoriaitem.idCategoriaitem, ")
                .append("sum(produtoorcamento.quantidade), ")
                .append("( ")
                .append("sum(produtoorcamento.valorTotal) / sum(produtoorcamento.quantidade)")
                .append(") as valorMedio, ")
                .append("produto.peso ")
                .append(" FROM ").append(NOME_BANCO).append(".produtoorcamento ")
                .append(" INNER JOIN item on item.idItem = produtoorcamento.produtoidItem")
                    .append(" LEFT JOIN categoriaitem on item.idCategoriaitem = categoriaitem.idCategoriaitem")
                .append(" INNER JOIN produto on produto.item_idItem = produtoorcamento.produtoidItem")
                .append(" INNER JOIN venda on venda.idOrcamento = produtoorcamento.idOrcamento")
                .append(" INNER JOIN orcamento on orcamento.idOrcamento = venda.idOrcamento")
                .append(" INNER JOIN proposta on proposta.id = orcamento.proposta_id")
                .append(" where venda.dataCadastro between :dataInicial and :dataFinal ")
                .append(" and venda.abstrato = false")
                .append(" and venda.status in :status")
                .append(queryFiltroFuncionario)
                .append(" group by item.idItem ")
                .append(" limit :limit offset :offset ;");
     
        Query query = queryDAO.criarNativeQuery(stringQuery.toString());
        // Unlike the per-employee queries, the dates here are bound as Date objects, not formatted
        // strings.
        query.setParameter("dataInicial", datas.get("dataInicial"));
        query.setParameter("dataFinal", datas.get("dataFinal"));
        query.setParameter("status", vendaService.getListaStatusVendasNaoCanceladas());
        query.setParameter("limit", resultadosPorPagina);
        // Uses the literal 30, the same value as resultadosPorPagina, so the page and the page
        // count stay in step.
        query.setParameter("offset", Paginacao.offset(page, 30));

        List<Object[]> resultados = queryDAO.getResultListQuery(query);
        
        List<Map> searchList = new ArrayList<>();
        
        for (Object[] objects : resultados) {
            
            Map obj = new HashMap<>();
            
            obj.put("idItem", objects[0]);
            obj.put("nome", objects[1]);
            obj.put("unidadeMedida", objects[2]);
            obj.put("precoAlvo", objects[3]);
            obj.put("categoria", objects[4]);
            obj.put("idCategoriaitem", objects[5]);
            obj.put("quantidade", objects[6]);
            obj.put("valorUnitarioMedio", objects[7]);
            obj.put("peso", objects[8]);
            
            searchList.add(obj);
        }
        
        // Not used for rows. It only counts the product groups that match the same filters as the
        // SQL, to fill resultCount and pages. The filters must stay in step with the native query,
        // or the page count will not fit the list.
        CriteriaDAO daoCriteria = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", INNER)
                    .joinSecundario("orcamento", "propostaId", INNER)
                .join(Produtoorcamento.class, "produto", INNER)
                    .joinSecundario("orcamento", "venda", INNER)
                .joinSecundario("produto", "item", INNER)
                    .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida"})
                    .agrupar(Produtoorcamento.class, "Produtoorcamento", "produto")
                    .consultar(Venda.class, "venda", "abstrato", false)
                    .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                    .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                .paginar(Paginacao.offset(page, resultadosPorPagina), resultadosPorPagina);
        
        // Added before contarResultados so the count applies the same employee filter as the
        // native query.
        if(filtrarFuncionario){
            daoCriteria.consultar(Proposta.class, "propostaId", "funcionarioidPessoa", idFuncionario);
        }
        
        // Lists each employee (idPessoa and nome) with non-cancelled, non-abstract sales in the
        // period. The employee filter is not applied, so the full list of choices is returned even
        // while one employee is selected.
        CriteriaDAO daoCriteriaFuncionarios = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", INNER)
                    .joinSecundario("orcamento", "propostaId", INNER)
                    .joinSecundario("orcamento", "venda", INNER)
                    .joinSecundario("propostaId", "funcionarioidPessoa", INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", INNER)
                            .joinSecundario("pessoa", "pessoafisica", INNER)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .agrupar(Proposta.class, "propostaId", "funcionarioidPessoa")
                .consultar(Venda.class, "venda", "abstrato", false)
                .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"));
        
        resp.put("funcionarios", daoCriteriaFuncionarios.fazerListaJson());
                
        
        Integer qtdResultados = daoCriteria.contarResultados().intValue();
        
        resp.put("searchList", searchList);
        resp.put("resultCount", qtdResultados);
        // Page count from the matching total and the same 30 rows per page used for the SQL.
        resp.put("pages", Paginacao.quantidadePaginas(qtdResultados, resultadosPorPagina));
        
        return resp;
    }
    
    
    /**
     * Per-sale detail of one item (id), 15 per page, with optional sorting by average value,
     * quantity or sale date. The range and employee filter follow the same rules as
     * listaMetasProduto.
     */
    public Map listaMetasProdutoDetalhes(Integer id, String data, String type, String dataExtra, String tipoOrdenacao, String ordenar, int page, boolean filtrarFuncionario, Integer idFuncionarioSelecionado, HttpServletResponse resposta, HttpServletRequest request){

        Map<String, Date> datas = getData(data, dataExtra, type);
        
        Map resp = new HashMap<>();
        Integer resultadosPorPagina = 15;
        String ordenacao = "";

        // The sort column comes only from the three fixed names; any other ordenar value adds no
        // column. A null ordenar leaves ordenacao empty and the SQL unsorted.
        if(!Objects.isNull(ordenar)){
            if (ordenar.equals("valor")) {
                ordenacao = "order by valorMedio ";
            } else if (ordenar.equals("quantidade")) {
                ordenacao = "order by quantidadeProd ";
            } else if (ordenar.equals("data")) {
                ordenacao = "order by venda.dataCadastro ";
            }
            // a direção vai direto para o SQL, então só asc/desc são aceitos
            if ("asc".equalsIgnoreCase(tipoOrdenacao) || "desc".equalsIgnoreCase(tipoOrdenacao)) {
                ordenacao += tipoOrdenacao;
            }
        }
        String queryFiltroFuncionario = "";
        Integer idFuncionario = null;
        
        if(!Objects.isNull(idFuncionarioSelecionado) && idFuncionarioSelecionado > 0){
            filtrarFuncionario = true;
        }
        
        // Same rule as in listaMetasProduto: a positive selected id forces filtering, and without
        // one the logged-in employee from the request is used.
        if(filtrarFuncionario){
            if(Objects.isNull(idFuncionarioSelecionado)){
                idFuncionario = pessoaService.getFuncionario(request).getIdPessoa();
            }else{
                idFuncionario = idFuncionarioSelecionado;
            }
            queryFiltroFuncionario = " and proposta.funcionario_idPessoa = "+idFuncionario;
        }
        
        StringBuilder stringQuery = new StringBuilder();

        // One row per sale containing the item. It holds the seller's name (via the proposal), the
        // client's name, the date, the quantity and the average unit value. IFNULL picks the
        // person's nome for individual clients and falls back to the company's nomeFantasia when
        // no pessoafisica row matched. The aliases quantidadeProd and valorMedio are what the
        // order by clause refers to.
        stringQuery.append("SELECT venda.idVenda, item.unidadeMedida, pffuncionario.nome, IFNULL(pfcliente.nome, pjcliente.nomeFantasia), venda.dataCadastro, ")
                .append("sum(produtoorcamento.quantidade) as quantidadeProd, ")
                .append("( ")
                .append("sum(produtoorcamento.valorTotal) / sum(produtoorcamento.quantidade)")
                .append(") as valorMedio ")
                .append(" FROM ").append(NOME_BANCO).append(".produtoorcamento ")
                .append(" INNER JOIN item on item.idItem = produtoorcamento.produtoidItem")
                .append(" INNER JOIN venda on venda.idOrcamento = produtoorcamento.idOrcamento")
                .append(" INNER JOIN orcamento on orcamento.idOrcamento = venda.idOrcamento")
                .append(" INNER JOIN proposta on proposta.id = orcamento.proposta_id")
                .append(" INNER JOIN pessoafisica as pffuncionario on proposta.funcionario_idPessoa = pffuncionario.Pessoa_idPessoa ")
                .append(" LEFT JOIN pessoafisica as pfcliente on orcamento.cliente_idPessoa = pfcliente.Pessoa_idPessoa")
                .append(" LEFT JOIN pessoajuridica as pjcliente on orcamento.cliente_idPessoa = pjcliente.Pessoa_idPessoa")
                .append(" where venda.dataCadastro between :dataInicial and :dataFinal ")
                .append(" and venda.abstrato = false")
                .append(" and venda.status in :status")
                .append(" and item.idItem = :idItem")
                .append(queryFiltroFuncionario)
                .append(" group by venda.idVenda ")
                .append(ordenacao)
                .append(" limit :limit offset :offset ;");
     
        Query query = queryDAO.criarNativeQuery(stringQuery.toString());
        // The item id is bound as a parameter, unlike the employee filter.
        query.setParameter("idItem", id);
        query.setParameter("dataInicial", datas.get("dataInicial"));
        query.setParameter("dataFinal", datas.get("dataFinal"));
        query.setParameter("status", vendaService.getListaStatusVendasNaoCanceladas());
        query.setParameter("limit", resultadosPorPagina);
        query.setParameter("offset", Paginacao.offset(page, resultadosPorPagina));

        List<Object[]> resultados = queryDAO.getResultListQuery(query);
        
        List<Map> searchList = new ArrayList<>();
        
        for (Object[] objects : resultados) {
            
            Map obj = new HashMap<>();
            
            obj.put("idVenda", objects[0]);
            obj.put("unidadeMedida", objects[1]);
            obj.put("funcionario", objects[2]);                        
            obj.put("cliente", objects[3]);
            // The driver returns the datetime column as a java.util.Date subtype, so the cast
            // holds; the value is formatted to dd/MM/yyyy HH:mm:ss for display.
            obj.put("dataCadastro", dataService.formatarData((Date) objects[4], "dd/MM/yyyy HH:mm:ss"));
            obj.put("quantidade", objects[5]);
            obj.put("valorUnitarioMedio", objects[6]);
            
            searchList.add(obj);
        }
        
        // Counts sale groups for this item with the same filters as the native query. It feeds
        // resultCount and pages and returns no rows itself.
        CriteriaDAO daoCriteria = fabricaCriteria.criarCriteria(Produtoorcamento.class)
                .join(Produtoorcamento.class, "orcamento", INNER)
                .join(Produtoorcamento.class, "produto", INNER)
                    .joinSecundario("orcamento", "propostaId", INNER)
                    .joinSecundario("orcamento", "venda", INNER)
                .joinSecundario("produto", "item", INNER)
                    .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "unidadeMedida"})
                    .consultar(Venda.class, "venda", "abstrato", false)
                    .consultarOu(Venda.class, "venda", "status", vendaService.getListaStatusVendasNaoCanceladas())
                    .consultar(Item.class, "item", "idItem", id)
                    .consultarEntreDataHora(Venda.class, "venda", "dataCadastro", datas.get("dataInicial"), datas.get("dataFinal"))
                    .agrupar(Venda.class, "venda", "idVenda")
                .paginar(Paginacao.offset(page, resultadosPorPagina), resultadosPorPagina);
        
        // The employee filter must come before contarResultados so the count matches the filtered
        // SQL rows.
        if(filtrarFuncionario){
            daoCriteria.consultar(Proposta.class, "propostaId", "funcionarioidPessoa", idFuncionario);
        }
        

        Integer qtdResultados = daoCriteria.contarResultados().intValue();
        
        resp.put("searchList", searchList);
        resp.put("resultCount", qtdResultados);
        // Page count from the matching sale count at 15 rows per page, the same size used for
        // limit and offset.
        resp.put("pages", Paginacao.quantidadePaginas(qtdResultados, resultadosPorPagina));
        
        return resp;
    }
    
}
