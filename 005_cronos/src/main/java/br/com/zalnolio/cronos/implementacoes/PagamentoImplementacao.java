package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.interfaces.PagamentoInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.CategoriaTransacaoService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementações físicas necessárias para o uso exclusivo dessa funcionalidade.
 */
@Component
public class PagamentoImplementacao implements PagamentoInterface {

    /**
     * Chooses categories for card fees and interest-related losses, looked up by fixed names.
     */
    @Autowired
    private DAOBase dao;

    @Autowired
    private EmpresaService empresaService;

    @Autowired
    private CategoriaTransacaoService categoriaService;

    @Autowired
    private ServletContext context;

    @Autowired
    private PessoaService pessoaService;
    
    private final String LOCALIZACAO_LOGOMARCA = "/recursos/logomarca/logo.jpg";

    /**
     * Display name and system name are the same text, so the category lookup matches on both.
     */
    private String nomeCategoriaJuros = "PERDAS (DESCONTOS NÃO CONCEDIDOS)";
    private String nomeSistemaCategoriaJuros = "PERDAS (DESCONTOS NÃO CONCEDIDOS)";

    private String nomeCategoriaTaxa = "TAXAS / DESCONTOS MAQUINETAS DE CARTÃO"; 
    private String nomeSistemaCategoriaTaxa = "TAXAS / DESCONTOS MAQUINETAS DE CARTÃO";

    /**
     * Pega a categoria da transação de taxa de cartão a ser utilizada no
     * momento em que o crédito ao valor da taxa for gerado.
     */
    public Categoriatransacao getCategoriaTaxaCartao(Transacao transacao, Integer idEmpresa) {
        // The transaction argument is not used; the category depends only on the fixed names, type
        // AMBAS and the company.
        return categoriaService.getCategoriaTransacao(nomeCategoriaTaxa, nomeSistemaCategoriaTaxa, EnumFinanceiro.TipoCategoriaTransacao.AMBAS, idEmpresa);
    }

    /**
     * Pega a categoria de transação de juros a ser usada em substituição da
     * original.
     *
     * @param transacao - transação principal (não confundir com a transação,
     * somente referência)
     * @param idEmpresa - id da empresa
     */
    public Categoriatransacao substituirCategoriaPagamentoJuros(Transacao transacao, Integer idEmpresa) {
        // Same lookup as for card fees but with the loss category; the transaction and its
        // original category are not read.
        return categoriaService.getCategoriaTransacao(nomeCategoriaJuros, nomeSistemaCategoriaJuros, EnumFinanceiro.TipoCategoriaTransacao.AMBAS, idEmpresa);
    }

}
