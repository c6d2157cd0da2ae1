/*
 * Contract that supplies data for a SPED fiscal report. It provides the company address and phone,
 * criteria queries for suppliers and payment relations, and factory methods for several SPED
 * entities. It also lists purchases, stock and production per period. It reads, updates and
 * removes the fiscal transactions linked to a SPED payment, and answers a typeahead search over
 * expense transactions.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dto.CompraSpedDTO;
import br.com.zalnolio.cronos.dto.EnderecoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ProducaoSpedDTO;
import br.com.zalnolio.cronos.dto.ProdutoSpedDTO;
import br.com.zalnolio.cronos.dto.TelefoneEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.TransacaoFiscalDTO;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Contaconsumosped;
import br.com.zalnolio.cronos.pojo.Notafiscalservico;
import br.com.zalnolio.cronos.pojo.Pagamentosped;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regraconversaocomprasped;
import br.com.zalnolio.cronos.pojo.Relacaopagamentoinstituicao;
import br.com.zalnolio.cronos.pojo.Transportesped;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SPEDFiscalInterface {

    public EnderecoEmissaoNotaFiscalDTO getEnderecoEmpresa(Integer id, HttpServletRequest request);

    public TelefoneEmissaoNotaFiscalDTO getTelefoneEmpresa(Integer id, HttpServletRequest request);

    public CriteriaDAO<Pessoa> getFornecedores(Integer idEmpresa);

    /**
     * Each criar method here takes a single id and returns an entity of its own type.
     */
    public Relacaopagamentoinstituicao criarRelacaopagamentoinstituicao(Integer id);

    public Contaconsumosped criarContaConsumoSped(Integer id);

    public Transportesped criarTransporteSped(Integer id);

    public Regraconversaocomprasped criarRegraConversaoCompraSped(Integer id);

    public Notafiscalservico criarNFSe(Integer id);
    
    public CriteriaDAO<Relacaopagamentoinstituicao> getCriteriaTodosRelacaopagamentoinstituicao(Integer idEmpresa);
 
    /**
     * Selects purchases by year and month as plain ints, while getListaComprasOutrosPeriodos
     * selects by a list of invoice identifiers instead.
     */
    public List<CompraSpedDTO> getListaCompras(Integer idEmpresa, int ano, int mes, HttpServletRequest request);

    public List<CompraSpedDTO> getListaComprasOutrosPeriodos(Integer idEmpresa, List<String> notas,
            HttpServletRequest request);

    /**
     * Stock is taken at a given date and filtered by goods origin and by an ICMS category passed
     * as the destination.
     */
    public List<ProdutoSpedDTO> getEstoque(Integer idEmpresa, Date data, String origemMercadoria,
            Categoriatributariaicms unidadeFederativaDestino, HttpServletRequest request);

    /**
     * Production is chosen by year, month and a federative-unit id passed as a String.
     */
    public List<ProducaoSpedDTO> getProducao(Integer idEmpresa, int ano, int mes, String idUnidadeFederativa, 
            HttpServletRequest request);
    
    public List<TransacaoFiscalDTO> getTransacoesPagamentoSPED(Integer id);
    
    public Map getTransacoesDespesasTypeahead(String query, Integer idEmpresa, HttpServletResponse response,
            HttpServletRequest request);
    
    /**
     * Receives the payment entity and the full transaction list together, while
     * removerTransacoesPagamentoSPED takes the same payment without a list.
     */
    public void atualizarTransacoesPagamentoSPED(Pagamentosped entidadeRelacionada, List<TransacaoFiscalDTO> listaTransacoes, Integer id);
    
    public void removerTransacoesPagamentoSPED(Pagamentosped entidadeRelacionada, Integer id);
}
