/*
 * Creates, updates, validates, lists, shows and deletes or deactivates payment methods, and most
 * methods return maps ready for JSON. Create and update both copy the request body onto an entity
 * and run the shared validation, which sets fields by transaction type and payment kind. They then
 * stamp the system date, persist through the generic DAO and log the action. When the optional
 * interface beans are present, new entities and lookups go through them with a company id taken
 * from the request. Otherwise the DAO is used directly. Queries use a fluent criteria object and
 * are narrowed to the company when one is known.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.ContaInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.FormaPagamentoInterface;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormaPagamentoService {

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private LogService log;
    /**
     * Optional hooks that may be absent. Each use first checks for null and falls back to the
     * plain DAO or to no company filter.
     */
    @Autowired(required=false)
    private ContaInterface contaInterface;
    @Autowired(required=false)
    private FormaPagamentoInterface formaPagamentoInterface;
    @Autowired(required=false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;
    

    /**
     * Creates a payment method from a JSON body and returns a map with a message and the new id.
     * The id is read after dao.salvar. Validation runs before the save, so a body it rejects is
     * never persisted.
     */
    @Transactional
    public Map cadastrarFormaPagamento(String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Formapagamento condicaopagamento;
        // Without the hook a blank entity is the starting point. With it, the hook builds one for
        // the caller's company, and that id is null when there is no company interface.
        if(formaPagamentoInterface == null){
            condicaopagamento = new Formapagamento();
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null){
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            condicaopagamento = formaPagamentoInterface.criarFormaPagamento(idEmpresa);
        }
        condicaopagamento = (Formapagamento) conversor.converterObjeto(body, condicaopagamento, Formapagamento.class);
        // The raw JSON is passed as well, because validation reads keys such as idConta, tipoJuros
        // and juros straight from it rather than from the converted entity.
        verificacoesFormaPagamento(condicaopagamento, obj, request);
        condicaopagamento.setUltimaAtualizacao(dataService.getDataSistema());
        dao.salvar(condicaopagamento);
        Map mapa = new HashMap();
        mapa.put("message", "Forma de Pagamento cadastrada com sucesso.");
        mapa.put("idFormaPagamento", condicaopagamento.getIdFormaPagamento());
        log.registrarCadastro(condicaopagamento.getIdFormaPagamento(), condicaopagamento.getNome(), "Forma de Pagamento", request);
        return mapa;
    }

    /**
     * Loads the existing method, through the hook and company id when present, and merges the body
     * onto it. It then reruns the same validation, stamps the date and saves. The log entry takes
     * name and id from the loaded object.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizarFormaPagamento(Integer id, String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Formapagamento condicaopagamento;
        if(formaPagamentoInterface == null){
            condicaopagamento = (Formapagamento) dao.encontrar(id, Formapagamento.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null){
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            condicaopagamento = formaPagamentoInterface.encontrarFormaPagamento(id, idEmpresa);
        }
        Formapagamento novoCondicaopagamento = ((Formapagamento) conversor.converterObjeto(body, condicaopagamento, Formapagamento.class));
        verificacoesFormaPagamento(novoCondicaopagamento, obj, request);
        novoCondicaopagamento.setUltimaAtualizacao(dataService.getDataSistema());
        dao.atualizar(novoCondicaopagamento);
        Map mapa = new HashMap();
        mapa.put("message", "Forma de Pagamento atualizada com sucesso.");
        log.registrarAtualizacao(condicaopagamento.getNome(), condicaopagamento.getIdFormaPagamento(), "Forma de Pagamento", request);
        return mapa;
    }

    /**
     * Normalises and checks an entity before it is saved, and always marks it active. For income
     * (RECEITA) it requires a destination account and derives adjustment, interest and instalment
     * fields from the JSON. For any other transaction type it forces one instalment and clears the
     * account. Card fees are then read for debit and credit cards and zeroed for every other kind.
     * A missing required key makes obj.getString throw.
     */
    @Transactional
    private void verificacoesFormaPagamento(Formapagamento condicaopagamento, JSONObject obj, HttpServletRequest request) {
        condicaopagamento.setAtivo(true);
        // getTipoTransacao must not be null here, because equals is called on it.
        if (condicaopagamento.getTipoTransacao().equals(EnumFinanceiro.TipoTransacao.RECEITA.nome)) {
            String tipoJuros = obj.getString("tipoJuros");
            // Cash ignores the body's tipoJuros: it gets no interest, zero days to payment and
            // interest starting at instalment 1.
            if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.DINHEIRO.nome)) {
                tipoJuros = EnumFinanceiro.EnumTipoJuros.SEM_JUROS.nome;
                condicaopagamento.setQtdDiasPagamento(0);
                condicaopagamento.setParcelaInicioJuros(1);
            }
            // Debit cards are capped at one instalment.
            if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO.nome)) {
                condicaopagamento.setQtdMaxParcela(1);
            }
            // An absent idConta, a null idConta and a non-integer value all end in the same
            // message.
            if (obj.isNull("idConta")) {
                throw new PreCondicaoException("Selecione a conta de destino da forma de pagamento.");
            }
            Integer idConta = null;

            try {
                idConta = obj.getInt("idConta");
            } catch (Exception e) {
                throw new PreCondicaoException("Selecione a conta de destino da forma de pagamento.");
            }
            Conta conta;
            // With the hook, the account lookup is scoped to the caller's company. A null result
            // from either path is rejected.
            if(contaInterface == null){
                conta = (Conta) dao.encontrar(idConta, Conta .class);
            }else{
                Integer idEmpresa = null;
                if(empresaFinanceiroInterface != null){
                    idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
                }
                conta = contaInterface.encontrarConta(idConta, idEmpresa);
            }
            if (conta == null) {
                throw new PreCondicaoException("Selecione a conta de destino da forma de pagamento.");
            }
            condicaopagamento.setContaidConta(conta);
            // Adjustment type NENHUM gives a maximum adjustment of 0. Otherwise the formatted text
            // in ajusteMaximo goes through NumeroUtil and is then parsed as a double.
            if (obj.getString("tipoAjusteMaximo").equals(EnumFinanceiro.EnumTipoAjuste.NENHUM.nome)) {
                condicaopagamento.setAjusteMaximo(Double.parseDouble("0"));
            } else {
                condicaopagamento.setAjusteMaximo(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("ajusteMaximo"))));
            }
            // tipoJuros, which may have been overridden for cash, decides the interest. No
            // interest means rate 0 from instalment 1. Otherwise the rate comes from juros and
            // interest starts at parcelaInicioJuros, except for debit cards, which start at 1.
            // Example: a credit card with parcelaInicioJuros "3" starts interest at instalment 3.
            if (tipoJuros.equals(EnumFinanceiro.EnumTipoJuros.SEM_JUROS.nome)) {
                condicaopagamento.setJuros(0d);
                condicaopagamento.setParcelaInicioJuros(1);
            } else {
                condicaopagamento.setJuros(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("juros"))));
                if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO.nome)) {
                    condicaopagamento.setParcelaInicioJuros(1);
                } else {
                    // Integer.parseInt throws NumberFormatException for text that is not an
                    // integer.
                    condicaopagamento.setParcelaInicioJuros(Integer.parseInt(obj.getString("parcelaInicioJuros")));
                }
            }
            // A count of 0 becomes 1.
            if (condicaopagamento.getQtdMaxParcela() == 0) {
                condicaopagamento.setQtdMaxParcela(1);
            }
        } else {
            // Methods that are not income get a single instalment and no destination account.
            condicaopagamento.setQtdMaxParcela(1);
            condicaopagamento.setContaidConta(null);
        }
        // For card fees, an absent or null key gives 0. Debit cards always get a deferred fee of
        // 0, even if one is sent. Kinds other than cards get both fees zeroed.
        if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO.nome)
                || condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_CREDITO.nome)) {
            if (obj.isNull("taxaCartaoVista")) {
                condicaopagamento.setTaxaCartaoVista(0d);
            } else {
                condicaopagamento.setTaxaCartaoVista(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("taxaCartaoVista"))));
            }

            if (obj.isNull("taxaCartaoPrazo")) {
                condicaopagamento.setTaxaCartaoPrazo(0d);
            } else {
                if (condicaopagamento.getTipo().equals(EnumFinanceiro.EnumTipoFormaPagamento.CARTAO_DEBITO.nome)) {
                    condicaopagamento.setTaxaCartaoPrazo(0d);
                } else {
                    condicaopagamento.setTaxaCartaoPrazo(Double.parseDouble(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("taxaCartaoPrazo"))));
                }
            }
        } else {
            condicaopagamento.setTaxaCartaoVista(0D);
            condicaopagamento.setTaxaCartaoPrazo(0D);
        }
    }

    /**
     * Lists active payment methods one page at a time, with name, type, id and transaction type.
     * The URI picks the text filter, checked in this order. If it contains "nome", the name is
     * matched with the search wrapped in % wildcards. Otherwise "id" matches the exact id, and
     * non-numeric text throws NumberFormatException. Otherwise "tipo" matches the transaction
     * type. Any other URI gets no text filter. A URI containing both "nome" and "id" therefore
     * filters by name.
     */
    public Map consultarFormaPagamento(String search, int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null){
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Formapagamento> daoCriteria = fabricaCriteria.criarCriteria(Formapagamento.class).selecionarElementosRetorno(Formapagamento.class, "formapagamento", new String[]{"nome", "tipo", "idFormaPagamento", "tipoTransacao"})
                .consultar(Formapagamento.class, "formapagamento", "ativo", true)
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        if(idEmpresa != null){
            daoCriteria.consultar(Formapagamento.class, "formapagamento", "empresaIdPessoa", idEmpresa);
        }
        if(request.getRequestURI().contains("nome")){
            daoCriteria.consultar(Formapagamento.class, "formapagamento", "nome", "%"+search+"%");
        }else if(request.getRequestURI().contains("id")){
            daoCriteria.consultar(Formapagamento.class, "formapagamento","idFormaPagamento", Integer.parseInt(search));
        }else if(request.getRequestURI().contains("tipo")){
            daoCriteria.consultar(Formapagamento.class, "formapagamento", "tipoTransacao", "%"+search+"%");
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Returns one payment method with its account's name (as nomeConta) and id through a left
     * join, so a method without an account still comes back. Money fields get special JSON
     * handling under "valor". With a company id, the row must also belong to that company.
     */
    public Map detalhesFormaPagamento(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null){
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Formapagamento> daoCriteria = fabricaCriteria.criarCriteria(Formapagamento.class)
                .join(Formapagamento.class, "contaidConta", JoinType.LEFT).
                selecionarElementosRetorno(Conta.class, "contaidConta", new String[]{"nome", "idConta"})
                .aliasSelecao("nome", "nomeConta")
                .selecionarElementosRetorno(Formapagamento.class, "formapagamento", new String[]{"nome", "tipoAjusteMaximo", "ajusteMaximo", "qtdMaxParcela", "tipoTransacao", "tipo", "idFormaPagamento", "automatico", "qtdDiasPagamento", "tipoJuros", "juros", "parcelaInicioJuros", "taxaCartaoVista", "taxaCartaoPrazo", "quantidadeDiasEntreParcelas"}).tratamentoEspecialJson("valor", new String[]{"ajusteMaximo", "juros", "taxaCartaoVista", "taxaCartaoPrazo"})
                .consultar(Formapagamento.class, "formapagamento", "idFormaPagamento", id);
        if(idEmpresa != null){
            daoCriteria.consultar(Formapagamento.class, "formapagamento", "empresaIdPessoa", idEmpresa);
        }
        Map mapa = daoCriteria.consultarUm(resposta);
        // These fields are turned into strings by concatenating with "". A key holding null
        // becomes the text "null", and an absent key stays absent because Map.replace does nothing
        // then.
        mapa.replace("parcelaInicioJuros", mapa.get("parcelaInicioJuros") + "");
        mapa.replace("qtdDiasAtePagamento", mapa.get("qtdDiasAtePagamento") + "");
        mapa.replace("qtdMaxParcela", mapa.get("qtdMaxParcela") + "");
        return mapa;
    }

    /**
     * With inativar set, the method is only marked inactive and the returned map stays empty.
     * Otherwise it is deleted when its transaction list is empty and deactivated when not, each
     * with its own message. The removal is logged in every case.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarFormaPagamento(Integer id, HttpServletRequest request, boolean inativar) {
        Map mapa = new HashMap();
        Formapagamento condicaopagamento;
        if(formaPagamentoInterface == null){
            condicaopagamento = (Formapagamento) dao.encontrar(id, Formapagamento.class);
        }else{
            Integer idEmpresa = null;
            if(empresaFinanceiroInterface != null){
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            condicaopagamento = formaPagamentoInterface.encontrarFormaPagamento(id, idEmpresa);
            // antesExcluir runs before either outcome, and only when the hook exists.
            formaPagamentoInterface.antesExcluir(condicaopagamento, idEmpresa);
        }
        if(inativar){
            condicaopagamento.setAtivo(false);
            dao.atualizar(condicaopagamento);
        }else if (condicaopagamento.getTransacaoList().isEmpty()) {
            dao.excluir(condicaopagamento);
            mapa.put("message", "Forma de Pagamento excluída com sucesso.");
        }else {
            condicaopagamento.setAtivo(false);
            dao.atualizar(condicaopagamento);
            mapa.put("message", "Forma de Pagamento desativada com sucesso.");
        }
        log.registrarExclusao(condicaopagamento.getNome(), condicaopagamento.getIdFormaPagamento(), "Forma de Pagamento", request);
        return mapa;
    }

    /**
     * Runs the query built by criteriaConsultarFormasPagamento and turns it into a paged JSON
     * list.
     */
    public Map consultarFormasPagamento(String search, EnumFinanceiro.TipoTransacao tipoTransacao, HttpServletResponse resposta, Integer page, HttpServletRequest request) {
        return criteriaConsultarFormasPagamento(search, tipoTransacao, resposta, page, request).fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Builds, without running, a query for active methods of the given transaction type, sorted by
     * name. nome is aliased as nomeCondicaopagamento and automatico as pago. A non-null search
     * adds a typeahead filter on name, and a non-null page adds paging. A company id restricts the
     * results.
     */
    public CriteriaDAO criteriaConsultarFormasPagamento(String search, EnumFinanceiro.TipoTransacao tipoTransacao, HttpServletResponse resposta, Integer page, HttpServletRequest request) {
        Integer idEmpresa = null;
        if(empresaFinanceiroInterface != null){
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Formapagamento> daoCriteria =  fabricaCriteria.criarCriteria(Formapagamento.class).selecionarElementosRetorno(Formapagamento.class, "Formapagamento", new String[]{"idFormaPagamento", "nome", "tipo", "tipoAjusteMaximo", "ajusteMaximo", "qtdMaxParcela", "tipoJuros", "juros", "parcelaInicioJuros", "automatico", "qtdDiasPagamento", "quantidadeDiasEntreParcelas"})
                .consultar(Formapagamento.class, "Formapagamento", "ativo", true)
                .consultar(Formapagamento.class, "Formapagamento", "tipoTransacao", tipoTransacao.nome)
                .ordenarCrescente(Formapagamento.class, "Formapagamento", new String[]{"nome"})
                .aliasSelecao("nome", "nomeCondicaopagamento")
                .aliasSelecao("automatico", "pago")
                .tratamentoEspecialJson("valor", new String[]{"juros", "ajusteMaximo"});
        if (search != null) {
            daoCriteria.consultarTypeahead(Formapagamento.class, "Formapagamento", "nome", search);
        }
        if (page != null) {
            daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        }
        if(idEmpresa != null){
            daoCriteria.consultar(Formapagamento.class, "Formapagamento", "empresaIdPessoa", idEmpresa);
        }
        return daoCriteria;
    }

    /**
     * Saves a minimal income ("Receita") method without running the validation. It is active and
     * automatic, linked to the given account, with no interest, adjustment, fees or waiting days,
     * and interest from instalment 1.
     */
    public Formapagamento cadastrarFormaPagamentoBasica(String nome, String tipo, Conta conta) {
        Formapagamento condicaopagamento = new Formapagamento();
        condicaopagamento.setNome(nome);
        condicaopagamento.setTipo(tipo);
        condicaopagamento.setAtivo(true);
        condicaopagamento.setAutomatico(true);
        condicaopagamento.setContaidConta(conta);
        condicaopagamento.setQtdDiasPagamento(0);
        condicaopagamento.setTipoTransacao("Receita");
        condicaopagamento.setAjusteMaximo(new Double(0));
        condicaopagamento.setJuros(0D);
        condicaopagamento.setParcelaInicioJuros(1);
        condicaopagamento.setQuantidadeDiasEntreParcelas(0);
        condicaopagamento.setTaxaCartaoPrazo(new Double(0));
        condicaopagamento.setTaxaCartaoVista(new Double(0));
        condicaopagamento.setTipoAjusteMaximo(EnumFinanceiro.EnumTipoAjuste.NENHUM.nome);
        condicaopagamento.setTipoJuros(EnumFinanceiro.EnumTipoJuros.SEM_JUROS.nome);
        condicaopagamento.setUltimaAtualizacao(dataService.getDataSistema());
        dao.salvar(condicaopagamento);
        return condicaopagamento;
    }
    
}
