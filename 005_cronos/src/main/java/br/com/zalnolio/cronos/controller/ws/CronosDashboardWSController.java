/*
 * Exposes GET maintenance endpoints under api/cronosdashboard that scan stored sales,
 * transactions, stock items and proposals and bring derived fields back in line with the records
 * they come from. Every handler runs in a REQUIRED transaction. Each builds a query, either
 * through FabricaCriteria or as a native SQL string run by QueryDAO, and walks the results. It
 * then sets fields on the loaded entities or hands the change to VendaService or DAOBase, and
 * returns a small map. The handlers share only the injected beans, so they can be called in any
 * order. verificartrans changes nothing; it prints per-transaction lines and totals to standard
 * output.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Registro;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/cronosdashboard")
public class CronosDashboardWSController {
 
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
    private EstoqueService estoqueService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private VendaService vendaService;

    @Autowired
    QueryDAO queryDAO;

    @Autowired
    @Qualifier("configFinanceiro")
    private FinanceiroConfigDTO config;
    
    private static final Logger LOG = Logger.getLogger(VendaWSController.class);
    
    /**
     * Re-derives the loading status of each selected sale from the withdrawn quantities on its
     * budget's products. Whenever the stored status differs, it has VendaService change it.
     * Returns the ids of the sales that were changed.
     */
    @RequestMapping(value = "verificarstatusvendas", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map verificarstatusvendas(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        // Filters on the sale status, with the PARCIAL and PENDENTE names passed as the two
        // alternatives.
        CriteriaDAO<Venda> criteriaDAO = fabricaCriteria
                .criarCriteria(Venda.class)
                .consultarUmOuOutro(
                        Venda.class,
                        "Venda",
                        "status", EnumCronos.StatusVenda.PARCIAL.getNome(),
                        Venda.class,
                        "Venda",
                        "status", EnumCronos.StatusVenda.PENDENTE.getNome());        
        
        List<Integer> vendasComProblemas = new ArrayList<>();
        boolean temItemRestante;
        boolean nenhumItemEntrege;
        
        for (Venda venda : criteriaDAO.fazerLista()) {
            Orcamento orcamento = venda.getIdOrcamento();
            String statusOriginal = venda.getStatus();
            // Both flags are reset for every sale. A budget with no products leaves them at false
            // and true, so that sale is classed as PENDENTE.
            temItemRestante = false;             
            nenhumItemEntrege = true;
            
            for (Produtoorcamento p : orcamento.getProdutoorcamentoList()) {
                // A product still has something left when its withdrawn amount is below its
                // ordered amount.
                if(p.getQuantidadeRetirada().compareTo(p.getQuantidade()) < 0){
                    temItemRestante = true;
                }
                if(p.getQuantidadeRetirada().compareTo(BigDecimal.ZERO) > 0){
                    nenhumItemEntrege = false;
                }
            }
            
            // The order of checks matters, because "nothing withdrawn" wins over "items
            // remaining". With ordered 5 and withdrawn 0, both flags say so, yet the result is
            // PENDENTE. With 5 and 2 it is PARCIAL, and when every product has 5 of 5 withdrawn it
            // is RETIRADO.
            if(nenhumItemEntrege){
                // The sale is recorded and updated only when the computed status is not already
                // the stored one, so a correct sale is left untouched.
                if(!EnumCronos.StatusVenda.PENDENTE.getNome().equals(statusOriginal)){
                    vendasComProblemas.add(venda.getIdVenda());
                    // The sale is reached through the budget, and the request goes along to the
                    // service call.
                    vendaService.alterarStatusCarregamento(orcamento.getVenda(), EnumCronos.StatusVenda.PENDENTE, request);
                }              
            }else if(temItemRestante){
                if(!EnumCronos.StatusVenda.PARCIAL.getNome().equals(statusOriginal)){
                    vendasComProblemas.add(venda.getIdVenda());
                    vendaService.alterarStatusCarregamento(orcamento.getVenda(), EnumCronos.StatusVenda.PARCIAL, request);
                }
            } else {
                if(!EnumCronos.StatusVenda.RETIRADO.getNome().equals(statusOriginal)){
                    vendasComProblemas.add(venda.getIdVenda());
                    vendaService.alterarStatusCarregamento(orcamento.getVenda(), EnumCronos.StatusVenda.RETIRADO, request);
                }
            }
        }
        
        Map mapa = new HashMap();
        mapa.put("vendasComProblemas", vendasComProblemas);
        return mapa;        
    }
    
    /**
     * Fills in the person on transactions that point to a sale but have no pessoaidPessoa. The
     * value is the person behind the client of that sale's budget. Returns the changed ids and a
     * count.
     */
    @RequestMapping(value = "verificartransacaovendas", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map verificartransacaovendas(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        CriteriaDAO<Transacao> criteriaDAO = fabricaCriteria
                .criarCriteria(Transacao.class)
                .campoNaoNulo(Transacao.class, "Transacao", "idVenda")
                .campoNulo(Transacao.class, "Transacao", "pessoaidPessoa");
                
        List<Integer> transacoesComProblemas = new ArrayList<>();
        
        for (Transacao t : criteriaDAO.fazerLista()) {
            transacoesComProblemas.add(t.getIdTransacao());
            // The idVenda filter keeps the sale non-null. A missing budget or client along this
            // chain throws NullPointerException. Setting the field on the loaded entity is the
            // only write made here.
            t.setPessoaidPessoa(t.getIdVenda().getIdOrcamento().getClienteidPessoa().getPessoa());
        }
        
        Map mapa = new HashMap();
        mapa.put("transacoesComProblemas", transacoesComProblemas);
        // qtd comes from a separate count call on the same criteria.
        mapa.put("qtd", criteriaDAO.contarResultados());
        return mapa;        
    }
        
    /**
     * Changes nothing; it only reports over a fixed time window. It finds log records about paid
     * transactions and about newly registered ones. For each record it looks up transactions that
     * match its description and have a payment date filtered against the record's timestamp. It
     * prints each match and the revenue and expense totals.
     */
    @RequestMapping(value = "verificartransacoes", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map verificartrans(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        // Both bounds are parsed from fixed strings in day/month/year 24-hour format, and both
        // queries share this window.
        Date dataInicial = dataService.converterStringDate("14/09/2020 00:00:00", "dd/MM/yyyy HH:mm:ss");
        Date dataFinal = dataService.converterStringDate("19/09/2020 23:59:59", "dd/MM/yyyy HH:mm:ss");

        // Log records are matched on tipo and on a description holding the payment phrase, with %
        // wildcards on each side.
        CriteriaDAO<Registro> criteriaDAO = fabricaCriteria
                .criarCriteria(Registro.class)
                .consultar(Registro.class, "Registro", "tipo", "Trasação")
                .consultar(Registro.class, "Registro", "descricao", "%Uma transação foi paga%")
                .consultarEntreDataHora(Registro.class, "Registro", "dataHora", dataInicial, dataFinal);
        List<Registro> registros = criteriaDAO.fazerLista();
        
        BigDecimal receita = BigDecimal.ZERO;
        BigDecimal despesa = BigDecimal.ZERO;
        
        for (Registro registro : registros) {
            // Removing the fixed prefix leaves the transaction's description, which is then used
            // as a containment pattern. For example, "Uma transação foi paga. Descrição: Aluguel"
            // becomes "%Aluguel%".
            String descricao = registro.getDescricao().replace("Uma transação foi paga. Descrição: ", "");
            Date data = registro.getDataHora();
            
            // consultarMenorQue on dataPagamento is given the record's timestamp, so each record
            // yields its own list of transactions.
            CriteriaDAO<Transacao> criteriaDAOTransacao = fabricaCriteria
                .criarCriteria(Transacao.class)
                .consultar(Transacao.class, "Transacao", "descricao", "%"+descricao+"%")
                .consultarMenorQue(Transacao.class, "Transacao","dataPagamento",  data);
            
            for(Transacao transacao : criteriaDAOTransacao.fazerLista()){
             
    
                System.out.println("ID: "+transacao.getIdTransacao()+" Tipo: "+transacao.getTipo()+" Usuário: "+registro.getUsuario()+" Data atualização: "+ dataService.formatarData(data, "dd/MM/yyyy HH:mm:ss")+" --- Data informada pagamento: "+ dataService.formatarData(transacao.getDataPagamento(), "dd/MM/yyyy HH:mm:ss"));
                
                // Only transactions whose account id equals 1 are summed. Tipo "Receita" adds to
                // revenue, and any other tipo adds to expense.
                if(transacao.getIdConta().getIdConta() == 1){
                    if(transacao.getTipo().equals("Receita")){
                        receita = receita.add(transacao.getValorFinal());
                    } else {
                        despesa = despesa.add(transacao.getValorFinal());
                    }
                }              
            }
        }
        
        System.out.println("Receita "+receita.toString());
        System.out.println("Despesa "+despesa.toString());
        
        System.out.println("--------------------------------------");
        System.out.println("--------------------------------------");
        System.out.println("--------------------------------------");
        System.out.println("--------------------------------------");
        
        // The second pass has the same shape but uses the log phrase for newly registered
        // transactions. Its transaction lookup also requires pago to be true.
        CriteriaDAO<Registro> criteriaDAOCadastro = fabricaCriteria
                .criarCriteria(Registro.class)
                .consultar(Registro.class, "Registro", "tipo", "Transação")
                .consultar(Registro.class, "Registro", "descricao", "%Cadastrou um(a) novo(a) Transação:%")
                .consultarEntreDataHora(Registro.class, "Registro", "dataHora", dataInicial, dataFinal);
        
        // Prints the record count before the list is fetched.
        System.out.println(criteriaDAOCadastro.contarResultados());
        List<Registro> registrosCadastro = criteriaDAOCadastro.fazerLista();
        
        BigDecimal receitaCadastro = BigDecimal.ZERO;
        BigDecimal despesaCadastro = BigDecimal.ZERO;  
        
        for (Registro registro : registrosCadastro) {
            // Removes the registration prefix, leaving the description that was logged when the
            // transaction was created.
            String descricao = registro.getDescricao().replace("Cadastrou um(a) novo(a) Transação: ", "");
            Date data = registro.getDataHora();
            
            CriteriaDAO<Transacao> criteriaDAOTransacao = fabricaCriteria
                .criarCriteria(Transacao.class)
                .consultar(Transacao.class, "Transacao", "descricao", "%"+descricao+"%")
                .consultar(Transacao.class, "Transacao", "pago", true)
                .consultarMenorQue(Transacao.class, "Transacao","dataPagamento",  data);
                
            
            for(Transacao transacao : criteriaDAOTransacao.fazerLista()){             
                System.out.println("ID: "+transacao.getIdTransacao()+" Tipo: "+transacao.getTipo()+" Usuário: "+registro.getUsuario()+" Data atualização: "+ dataService.formatarData(data, "dd/MM/yyyy HH:mm:ss")+" --- Data informada pagamento: "+ dataService.formatarData(transacao.getDataPagamento(), "dd/MM/yyyy HH:mm:ss"));
                
                // Same account and tipo split as the first pass, but into separate totals printed
                // with the "Ca" suffix.
                if(transacao.getIdConta().getIdConta() == 1){
                    if(transacao.getTipo().equals("Receita")){
                        receitaCadastro = receitaCadastro.add(transacao.getValorFinal());
                    } else {
                        despesaCadastro = despesaCadastro.add(transacao.getValorFinal());
                    }
                }              
            }
        }

        System.out.println("Receita Ca "+receitaCadastro.toString());
        System.out.println("Despesa Ca "+despesaCadastro.toString());
        
        Map mapa = new HashMap();
        // Only the count from the first record query is returned; the totals appear on standard
        // output alone.
        mapa.put("qtd", criteriaDAO.contarResultados());
        return mapa;        
    }
                
    /**
     * Returns a fixed "fim" message without reading or changing any data.
     */
    @RequestMapping(value = "handleTipoCliente", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map handletipoCliente(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        Map mapa = new HashMap();
        mapa.put("msg", "fim");
        return mapa;        
    }
 
    /**
     * Recomputes each item's lot quantity as the sum of restante over its lots. When that sum
     * differs from the stored value, both the lot quantity and the total quantity are rewritten.
     * Example: lots with 3 and 4 left and a stored 5 give 7; with 10 held outside lots, the total
     * becomes 17.
     */
    @RequestMapping(value = "verificarquantidadelote", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map verificarquantidadelote(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        // The inner join restricts the scan to items with at least one lot. Items without lots are
        // never revisited here.
        CriteriaDAO<Item> criteriaDAO = fabricaCriteria
                .criarCriteria(Item.class)
                .join(Item.class, "loteitemList", JoinType.INNER);
        
        List<Integer> transacoesComProblemas = new ArrayList<>();
        BigDecimal qtdLote;
        
        for (Item item : criteriaDAO.fazerLista()) {
            qtdLote = BigDecimal.ZERO;
            for (Loteitem loteitem : item.getLoteitemList()) {
                qtdLote = qtdLote.add(loteitem.getRestante());
            }
            
            // compareTo is used rather than equals, so 7 and 7.00 count as equal and do not
            // trigger a rewrite.
            if(qtdLote.compareTo(item.getEstoque().getQuantidadeLote()) != 0){
                item.getEstoque().setQuantidadeLote(qtdLote);
                // The lot quantity is set first and read back here, so the total is built from the
                // new value.
                item.getEstoque().setQuantidade(item.getEstoque().getQuantidadeSemLote().add(item.getEstoque().getQuantidadeLote()));
            }
        }
 
        Map mapa = new HashMap();
        mapa.put("transacoesComProblemas", transacoesComProblemas);
        mapa.put("qtd", criteriaDAO.contarResultados());
        return mapa;        
    }
    
    /**
     * Sets proposals to FINALIZADA when their status is 'Pedido Faturado' and none of their
     * budgets' sales are 'Parcial' or 'Pendente'. The NOT IN subquery only excludes proposals that
     * have such sales, so a proposal with no sale at all also qualifies.
     */
    @RequestMapping(value = "finalizarpedidos", method = RequestMethod.GET)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map finalizarpedidos(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {        
        //Buscar todos os pedidos
        //Ver todos os que possuem venda
        //Dessas vendas, ver quais estão todas finalizadas (ou seja, sem pendencia)        
        StringBuilder query = new StringBuilder("");
        query.append("select proposta.id, proposta.status from proposta ")
                .append("where proposta.status = 'Pedido Faturado'")
                .append("and proposta.id not in ( ")
                .append("select p.id from proposta p ")
                .append("inner join orcamento on orcamento.proposta_id = p.id ")
                .append("inner join venda on venda.idOrcamento = orcamento.idOrcamento ")
                .append("where venda.status = 'Parcial' or venda.status = 'Pendente');");        
       
                
        // Each row holds the proposal id and status, and only the id is used below.
        List<Object[]> listaQueryResults = queryDAO.getResultListQuery(queryDAO.criarNativeQuery(query.toString()));
        
        List<Proposta> lista = new ArrayList<>();  
        
        for (Object[] parsQueryResults : listaQueryResults) {
            // The cast expects the driver to return the id column as Integer; any other numeric
            // type throws ClassCastException.
            Integer id = (Integer) parsQueryResults[0];
            // The proposal is reloaded as an entity by id, so the status change goes through
            // DAOBase.atualizar rather than SQL.
            Proposta p = (Proposta) dao.encontrar(id, Proposta.class);
            p.setStatus(EnumCronos.StatusProposta.FINALIZADA.nome);
            dao.atualizar(p);
        }
        
        Map mapa = new HashMap();
        mapa.put("acabou", "sim");
        return mapa;
    }   

}
