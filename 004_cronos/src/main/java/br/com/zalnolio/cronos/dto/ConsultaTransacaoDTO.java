/*
 * Holds the criteria for a transaction query as a mutable bean. It filters by id, payment state,
 * type, text, account, person, category, tag and payment method, and by start and end bounds for
 * due, payment, registration and deletion dates and for value. It also holds per-column sort
 * directions, paging, and which sums to compute. Values enter through the default constructor's
 * field defaults and the setters, and leave through getters; nothing here runs a query. Most
 * setters store the value as given, but the three sum flags are linked, so the order of their
 * setter calls changes the final state.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ConsultaTransacaoDTO {

    /**
     * Boxed filters such as this id, pago, tipo, vencida and automatico start as null, which is
     * distinct from false or zero. Unboxing one of the Boolean getters without a null check throws
     * a NullPointerException.
     */
    private Integer idTransacao;
    private Boolean pago;
    /**
     * These two display flags are Boolean objects preset to false, so their getters return false
     * rather than null unless null is set explicitly.
     */
    private Boolean pagamentoFormatado = false;
    private Boolean horarioPagamento = false;
    private EnumFinanceiro.TipoTransacao tipo;
    private String descricao;
    private String nomeConta;
    private Integer idConta;

    private String cv;//código de verificação

    /**
     * Each date and value criterion is a start and end pair. The setters store each bound
     * separately without checking that the start is not after the end, so either side may stay
     * null while the other is set; the exclusion dates below follow the same pattern.
     */
    private Date dataVencimentoInicial;
    private Date dataVencimentoFinal;

    private Date dataPagamentoInicial;
    private Date dataPagamentoFinal;

    private Date dataCadastroInicial;
    private Date dataCadastroFinal;

    private BigDecimal valorInicial;
    private BigDecimal valorFinal;

    /**
     * By default transfers are shown and not restricted to. The two flags are not tied to each
     * other, so apenasTransferencias true with exibirTransferencias false is accepted as is.
     */
    private boolean exibirTransferencias = true;

    private boolean apenasTransferencias = false;

    /**
     * One sort direction per column, all null by default. Several can be set at once, and this
     * class defines no precedence among them.
     */
    private TipoOrdenacao ordenarPorNome;
    private TipoOrdenacao ordenarPorValor;
    private TipoOrdenacao ordenarPorDataVencimento;
    private TipoOrdenacao ordenarPorDataPagamento;
    private TipoOrdenacao ordenarPorCategoria;
    private TipoOrdenacao ordenarPorFormaPagamento;

    private String nomePessoa;
    /**
     * Both person-name flags default to false and are stored independently of nomePessoa itself.
     */
    private boolean exibirNomePessoa = false;
    private boolean nomePessoaSubstituiDescricao = false;

    /**
     * Name and id fields for account, category, tag and payment method are independent; setting
     * one does not fill or clear its partner.
     */
    private String nomeCategoria;
    private Integer idCategoria;
    /**
     * Starts as null rather than an empty list, so readers must treat "no list given" separately
     * from an empty list. The setter keeps the caller's list reference, so later changes to that
     * list are visible here.
     */
    private List<Integer> listaIDCategoria = null;

    /**
     * semTag, semPessoa and semFormaPagamento default to false. Each is stored beside its matching
     * id with no check against both being set together.
     */
    private Boolean semTag = false;
    private String nomeTag;
    private Integer idTag;

    private Boolean semPessoa = false;
    private Integer idPessoa;

    private Integer idFormaPagamento;
    private String nomeFormaPagamento;
    private Boolean semFormaPagamento = false;

    /**
     * Paging defaults to page 1 with 8 entries per page. Both are boxed, so setting null replaces
     * the default with null, and nothing rejects zero or negative values.
     */
    private Integer quantidadePorPagina = 8;
    private Integer pagina = 1;

    /**
     * The three sum flags start false. Setting total to true forces the other two to true, and
     * keeps them true while total stays on.
     */
    private boolean somatorioReceitas = false;
    private boolean somatorioDespesas = false;
    private boolean somatorioTotal = false;

    /**
     * ativa is a Boolean defaulting to true, while the include and only flags after it are
     * primitives defaulting to false.
     */
    private Boolean ativa = true;

    /**
     * incluirFlutuante and apenasFlutuante are separate flags; nothing here prevents
     * apenasFlutuante true while incluirFlutuante is false.
     */
    private boolean incluirFlutuante = false;
    
    private boolean incluirInativas = false;

    private boolean apenasFlutuante = false;
    
    private boolean incluirSituacaoReguaCobranca = false;

    private Boolean vencida;

    private Date dataExclusaoInicial;
    private Date dataExclusaoFinal;

    private Boolean automatico;

    private boolean dadosExtras = false;

    public boolean isIncluirInativas() {
        return incluirInativas;
    }

    public void setIncluirInativas(boolean incluirInativas) {
        this.incluirInativas = incluirInativas;
    }
      
    public boolean isIncluirSituacaoReguaCobranca() {
        return incluirSituacaoReguaCobranca;
    }

    public void setIncluirSituacaoReguaCobranca(boolean incluirSituacaoReguaCobranca) {
        this.incluirSituacaoReguaCobranca = incluirSituacaoReguaCobranca;
    }

    public Boolean getVencida() {
        return vencida;
    }

    public void setVencida(Boolean vencida) {
        this.vencida = vencida;
    }

    public boolean isApenasFlutuante() {
        return apenasFlutuante;
    }

    public void setApenasFlutuante(boolean apenasFlutuante) {
        this.apenasFlutuante = apenasFlutuante;
    }

    public boolean isDadosExtras() {
        return dadosExtras;
    }

    public void setDadosExtras(boolean dadosExtras) {
        this.dadosExtras = dadosExtras;
    }

    public boolean isExibirNomePessoa() {
        return exibirNomePessoa;
    }

    public void setExibirNomePessoa(boolean exibirNomePessoa) {
        this.exibirNomePessoa = exibirNomePessoa;
    }

    public boolean isNomePessoaSubstituiDescricao() {
        return nomePessoaSubstituiDescricao;
    }

    public void setNomePessoaSubstituiDescricao(boolean nomePessoaSubstituiDescricao) {
        this.nomePessoaSubstituiDescricao = nomePessoaSubstituiDescricao;
    }

    /**
     * Returns the boxed Boolean, so after setAtiva(null) this gives null rather than false.
     */
    public Boolean isAtiva() {
        return ativa;
    }

    public void setAtiva(Boolean ativa) {
        this.ativa = ativa;
    }

    public boolean isIncluirFlutuante() {
        return incluirFlutuante;
    }

    public void setIncluirFlutuante(boolean incluirFlutuante) {
        this.incluirFlutuante = incluirFlutuante;
    }

    public Date getDataExclusaoInicial() {
        return dataExclusaoInicial;
    }

    public void setDataExclusaoInicial(Date dataExclusaoInicial) {
        this.dataExclusaoInicial = dataExclusaoInicial;
    }

    public Date getDataExclusaoFinal() {
        return dataExclusaoFinal;
    }

    public void setDataExclusaoFinal(Date dataExclusaoFinal) {
        this.dataExclusaoFinal = dataExclusaoFinal;
    }

    public String getNomeFormaPagamento() {
        return nomeFormaPagamento;
    }

    public void setNomeFormaPagamento(String nomeFormaPagamento) {
        this.nomeFormaPagamento = nomeFormaPagamento;
    }

    /**
     * Returns the stored reference itself, which is null until a list is set.
     */
    public List<Integer> getListaIDCategoria() {
        return listaIDCategoria;
    }

    public void setListaIDCategoria(List<Integer> listaIDCategoria) {
        this.listaIDCategoria = listaIDCategoria;
    }

    public Boolean getAutomatico() {
        return automatico;
    }

    public void setAutomatico(Boolean automatico) {
        this.automatico = automatico;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public Date getDataCadastroInicial() {
        return dataCadastroInicial;
    }

    public void setDataCadastroInicial(Date dataCadastroInicial) {
        this.dataCadastroInicial = dataCadastroInicial;
    }

    public Date getDataCadastroFinal() {
        return dataCadastroFinal;
    }

    public void setDataCadastroFinal(Date dataCadastroFinal) {
        this.dataCadastroFinal = dataCadastroFinal;
    }

    public TipoOrdenacao getOrdenarPorCategoria() {
        return ordenarPorCategoria;
    }

    public void setOrdenarPorCategoria(TipoOrdenacao ordenarPorCategoria) {
        this.ordenarPorCategoria = ordenarPorCategoria;
    }

    public TipoOrdenacao getOrdenarPorFormaPagamento() {
        return ordenarPorFormaPagamento;
    }

    public void setOrdenarPorFormaPagamento(TipoOrdenacao ordenarPorFormaPagamento) {
        this.ordenarPorFormaPagamento = ordenarPorFormaPagamento;
    }

    public boolean isSomatorioReceitas() {
        return somatorioReceitas;
    }

    /**
     * While somatorioTotal is true, the argument is ignored and receitas is forced to true. For
     * example, setSomatorioTotal(true) followed by setSomatorioReceitas(false) leaves receitas
     * true; the argument takes effect only after setSomatorioTotal(false).
     */
    public void setSomatorioReceitas(boolean somatorioReceitas) {
        if (this.somatorioTotal) {
            this.somatorioReceitas = true;
        } else {
            this.somatorioReceitas = somatorioReceitas;
        }
    }

    public boolean isSomatorioDespesas() {
        return somatorioDespesas;
    }

    /**
     * Mirrors the receitas setter: while total is on, despesas stays true whatever is passed.
     */
    public void setSomatorioDespesas(boolean somatorioDespesas) {
        if (this.somatorioTotal) {
            this.somatorioDespesas = true;
        } else {
            this.somatorioDespesas = somatorioDespesas;
        }
    }

    public boolean isSomatorioTotal() {
        return somatorioTotal;
    }

    /**
     * Turning total on also turns receitas and despesas on, but turning it off clears only total.
     * After setSomatorioTotal(true) then setSomatorioTotal(false), receitas and despesas are still
     * true until each is set false separately. Calling setSomatorioReceitas(false) before
     * setSomatorioTotal(true) also ends with receitas true.
     */
    public void setSomatorioTotal(boolean somatorioTotal) {
        if (somatorioTotal) {
            this.somatorioTotal = true;
            this.somatorioDespesas = true;
            this.somatorioReceitas = true;
        } else {
            this.somatorioTotal = false;
        }
    }

    public Boolean getSemTag() {
        return semTag;
    }

    public void setSemTag(Boolean semTag) {
        this.semTag = semTag;
    }

    public Boolean getSemPessoa() {
        return semPessoa;
    }

    public void setSemPessoa(Boolean semPessoa) {
        this.semPessoa = semPessoa;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Integer getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Integer idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public Boolean getSemFormaPagamento() {
        return semFormaPagamento;
    }

    public void setSemFormaPagamento(Boolean semFormaPagamento) {
        this.semFormaPagamento = semFormaPagamento;
    }

    public Date getDataPagamentoInicial() {
        return dataPagamentoInicial;
    }

    public void setDataPagamentoInicial(Date dataPagamentoInicial) {
        this.dataPagamentoInicial = dataPagamentoInicial;
    }

    public Date getDataPagamentoFinal() {
        return dataPagamentoFinal;
    }

    public void setDataPagamentoFinal(Date dataPagamentoFinal) {
        this.dataPagamentoFinal = dataPagamentoFinal;
    }

    public boolean isExibirTransferencias() {
        return exibirTransferencias;
    }

    public void setExibirTransferencias(boolean exibirTransferencias) {
        this.exibirTransferencias = exibirTransferencias;
    }

    public boolean isApenasTransferencias() {
        return apenasTransferencias;
    }

    public void setApenasTransferencias(boolean apenasTransferencias) {
        this.apenasTransferencias = apenasTransferencias;
    }

    public EnumFinanceiro.TipoTransacao getTipo() {
        return tipo;
    }

    public void setTipo(EnumFinanceiro.TipoTransacao tipo) {
        this.tipo = tipo;
    }

    public Boolean getPagamentoFormatado() {
        return pagamentoFormatado;
    }

    public void setPagamentoFormatado(Boolean pagamentoFormatado) {
        this.pagamentoFormatado = pagamentoFormatado;
    }

    public Boolean getHorarioPagamento() {
        return horarioPagamento;
    }

    public void setHorarioPagamento(Boolean horarioPagamento) {
        this.horarioPagamento = horarioPagamento;
    }

    public TipoOrdenacao getOrdenarPorNome() {
        return ordenarPorNome;
    }

    public void setOrdenarPorNome(TipoOrdenacao ordenarPorNome) {
        this.ordenarPorNome = ordenarPorNome;
    }

    public TipoOrdenacao getOrdenarPorValor() {
        return ordenarPorValor;
    }

    public void setOrdenarPorValor(TipoOrdenacao ordenarPorValor) {
        this.ordenarPorValor = ordenarPorValor;
    }

    public TipoOrdenacao getOrdenarPorDataVencimento() {
        return ordenarPorDataVencimento;
    }

    public void setOrdenarPorDataVencimento(TipoOrdenacao ordenarPorDataVencimento) {
        this.ordenarPorDataVencimento = ordenarPorDataVencimento;
    }

    public TipoOrdenacao getOrdenarPorDataPagamento() {
        return ordenarPorDataPagamento;
    }

    public void setOrdenarPorDataPagamento(TipoOrdenacao ordenarPorDataPagamento) {
        this.ordenarPorDataPagamento = ordenarPorDataPagamento;
    }

    public Integer getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Integer idTransacao) {
        this.idTransacao = idTransacao;
    }

    public Integer getPagina() {
        return pagina;
    }

    /**
     * Stored as given with no lower bound; any conversion of page and size into an offset happens
     * outside this class.
     */
    public void setPagina(Integer pagina) {
        this.pagina = pagina;
    }

    public Boolean getPago() {
        return pago;
    }

    public void setPago(Boolean pago) {
        this.pago = pago;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public String getNomeConta() {
        return nomeConta;
    }

    public void setNomeConta(String nomeConta) {
        this.nomeConta = nomeConta;
    }

    public Integer getIdConta() {
        return idConta;
    }

    public void setIdConta(Integer idConta) {
        this.idConta = idConta;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public Integer getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(Integer idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getNomeTag() {
        return nomeTag;
    }

    public void setNomeTag(String nomeTag) {
        this.nomeTag = nomeTag;
    }

    public Integer getIdTag() {
        return idTag;
    }

    public void setIdTag(Integer idTag) {
        this.idTag = idTag;
    }

    public Date getDataVencimentoInicial() {
        return dataVencimentoInicial;
    }

    public void setDataVencimentoInicial(Date dataVencimentoInicial) {
        this.dataVencimentoInicial = dataVencimentoInicial;
    }

    public Date getDataVencimentoFinal() {
        return dataVencimentoFinal;
    }

    public void setDataVencimentoFinal(Date dataVencimentoFinal) {
        this.dataVencimentoFinal = dataVencimentoFinal;
    }

    public BigDecimal getValorInicial() {
        return valorInicial;
    }

    public void setValorInicial(BigDecimal valorInicial) {
        this.valorInicial = valorInicial;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public Integer getQuantidadePorPagina() {
        return quantidadePorPagina;
    }

    public void setQuantidadePorPagina(Integer quantidadePorPagina) {
        this.quantidadePorPagina = quantidadePorPagina;
    }

}
