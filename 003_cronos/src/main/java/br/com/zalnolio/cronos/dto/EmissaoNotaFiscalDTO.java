/*
 * Holds the full state of a single note as it moves between the issue screen and the API, as one
 * mutable bean with no logic of its own. It covers client data, the nested address,
 * identification, items, payment, transport and cancellation blocks, the totals, and the flags,
 * codes and text that follow sending and the SEFAZ reply. Each getter returns its stored field and
 * each setter overwrites it, with no checks and no copies. Nested objects, the items array and the
 * event list are therefore shared with whoever set them. Unset fields keep Java defaults: null for
 * Integer, String, arrays and nested blocks, false for booleans and 0 for ints.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.EventoNotaFiscalDTO;
import java.util.List;

/**
 * Everything the issue screen shows and edits for one note, and what the API answers about its status.
 * Money values are formatted text ("R$ 1,00"), except valorNotaFiscal in API answers (plain number).
 */
public class EmissaoNotaFiscalDTO {

    /**
     * Both ids are boxed, so null can mean "not assigned yet". Unboxing a null into an int
     * anywhere else throws NullPointerException, so check for null before using them as numbers.
     */
    private Integer idNotaFiscal;
    private Integer idNotaAPI;
    private Integer idPessoa;
    /**
     * Primitive boolean, so it reads false whenever it was never set. A note that was never marked
     * reads exactly like one explicitly set to false.
     */
    private boolean nfce;
    private String tipoCFOPNota;
    private String naturezaOperacao;
    private String informacoesComplementares;
    /**
     * Kept as raw text. Nothing in this class parses it or checks that it is JSON, so malformed
     * content is stored and returned unchanged.
     */
    private String informacoesAdicionaisJSON;
    /**
     * cpfCliente and cnpjCliente live side by side. Nothing here clears the one that does not
     * match this flag, so a reader has to choose between them by pessoaJuridica rather than by
     * which one is non-null.
     */
    private boolean pessoaJuridica;
    private String nomeCliente;
    private String cpfCliente;
    private String cnpjCliente;
    private String ieCliente;
    /**
     * Free text with no format check here; like the other client fields it is null until set.
     */
    private String indicadorIE;
    private String email;
    /**
     * consumidorFinal and clienteRevendedor are independent booleans. This class does not stop
     * both from being true at once.
     */
    private boolean consumidorFinal;
    private boolean clienteRevendedor;
    /**
     * Only carried as a flag. Nothing in this bean copies client data anywhere when it is true.
     */
    private boolean salvarInformacoesCliente;
    /**
     * Null until set. Callers that walk into the address, identification, payment, transport or
     * cancellation blocks must guard against null.
     */
    private EnderecoEmissaoNotaFiscalDTO enderecoCliente;
    private IdentificacaoNotaFiscalDTO identificacao;
    /**
     * Plain array held by reference, so changes to its elements through the getter change this
     * note's items. It is null, not empty, until set.
     */
    private ItemEmissaoNotaFiscalDTO[] itensNotaFiscal;
    private PagamentoEmissaoNotaFiscalDTO pagamento;
    private TransporteEmissaoNotaFiscalDTO transporte;
    /**
     * Money as display text such as "R$ 1,00", not as a number. Arithmetic on these fields needs
     * parsing that knows the currency prefix and the comma decimal separator.
     */
    private String valorTotal;
    private String valorFreteCompleto;
    /**
     * Per the class comment, this one field carries "R$ 1,00" text on the screen path but a plain
     * number in API answers. Code that parses it must know which path filled it.
     */
    private String valorNotaFiscal;
    /**
     * Screen options held as plain flags; false unless set.
     */
    private boolean editarTributacaoICMS;
    private boolean habilitarVerificacaoValores;
    /**
     * The six status flags are independent booleans with no order enforced here. Any combination
     * can be stored, for example autorizada true while enviada is still false.
     */
    private boolean emitida;
    private boolean enviada;
    private boolean processada;
    private boolean autorizada;
    private boolean respostaRecebida;
    private boolean notaExcluida;
    /**
     * Starts at 0. A note with no reply and one whose reply code is 0 look identical in this
     * field, so respostaRecebida is the flag that separates them.
     */
    private int codigoRespostaSefaz;
    /**
     * Reply text and protocol are free strings, null until a reply is stored.
     */
    private String respostaSefaz;
    private String protocoloRespostaSefaz;
    /**
     * Date and time kept as text. No format is fixed or checked in this class.
     */
    private String dataHoraEmissao;
    /**
     * Both counters start at 0. This class never increments tentativaConsulta or compares it with
     * quantidadeMaximaConsulta; both change only through their setters.
     */
    private int tentativaConsulta;
    private int quantidadeMaximaConsulta;
    /**
     * The three contingency flags are independent of each other and of the status flags above.
     */
    private boolean contingenciaOffline;
    private boolean contingenciaOfflineEmitida;
    private boolean contingenciaEnviada;
    private String justificativaContingencia;
    /**
     * The whole XML is kept as one string, so a large document stays in memory for as long as this
     * bean does.
     */
    private String xmlNotaFiscal;
    private CancelamentoEmissaoNotaFiscalDTO cancelamento;
    /**
     * The list is stored by reference and is null until set. An empty list and an absent one are
     * different values here.
     */
    private List<EventoNotaFiscalDTO> listaEvento;
    /**
     * Null when no error text was set; this class never fills it itself.
     */
    private String mensagemErro;

    public Integer getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Integer idNotaFiscal) {
        this.idNotaFiscal = idNotaFiscal;
    }

    public Integer getIdNotaAPI() {
        return idNotaAPI;
    }

    public void setIdNotaAPI(Integer idNotaAPI) {
        this.idNotaAPI = idNotaAPI;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public boolean isNfce() {
        return nfce;
    }

    public void setNfce(boolean nfce) {
        this.nfce = nfce;
    }

    public String getTipoCFOPNota() {
        return tipoCFOPNota;
    }

    public void setTipoCFOPNota(String tipoCFOPNota) {
        this.tipoCFOPNota = tipoCFOPNota;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(String naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public String getInformacoesAdicionaisJSON() {
        return informacoesAdicionaisJSON;
    }

    public void setInformacoesAdicionaisJSON(String informacoesAdicionaisJSON) {
        this.informacoesAdicionaisJSON = informacoesAdicionaisJSON;
    }

    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public void setPessoaJuridica(boolean pessoaJuridica) {
        this.pessoaJuridica = pessoaJuridica;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCpfCliente() {
        return cpfCliente;
    }

    public void setCpfCliente(String cpfCliente) {
        this.cpfCliente = cpfCliente;
    }

    public String getCnpjCliente() {
        return cnpjCliente;
    }

    public void setCnpjCliente(String cnpjCliente) {
        this.cnpjCliente = cnpjCliente;
    }

    public String getIeCliente() {
        return ieCliente;
    }

    public void setIeCliente(String ieCliente) {
        this.ieCliente = ieCliente;
    }

    public String getIndicadorIE() {
        return indicadorIE;
    }

    public void setIndicadorIE(String indicadorIE) {
        this.indicadorIE = indicadorIE;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isConsumidorFinal() {
        return consumidorFinal;
    }

    public void setConsumidorFinal(boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
    }

    public boolean isClienteRevendedor() {
        return clienteRevendedor;
    }

    public void setClienteRevendedor(boolean clienteRevendedor) {
        this.clienteRevendedor = clienteRevendedor;
    }

    public boolean isSalvarInformacoesCliente() {
        return salvarInformacoesCliente;
    }

    public void setSalvarInformacoesCliente(boolean salvarInformacoesCliente) {
        this.salvarInformacoesCliente = salvarInformacoesCliente;
    }

    public EnderecoEmissaoNotaFiscalDTO getEnderecoCliente() {
        return enderecoCliente;
    }

    public void setEnderecoCliente(EnderecoEmissaoNotaFiscalDTO enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public IdentificacaoNotaFiscalDTO getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(IdentificacaoNotaFiscalDTO identificacao) {
        this.identificacao = identificacao;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public ItemEmissaoNotaFiscalDTO[] getItensNotaFiscal() {
        return itensNotaFiscal;
    }

    public void setItensNotaFiscal(ItemEmissaoNotaFiscalDTO[] itensNotaFiscal) {
        this.itensNotaFiscal = itensNotaFiscal;
    }

    public PagamentoEmissaoNotaFiscalDTO getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoEmissaoNotaFiscalDTO pagamento) {
        this.pagamento = pagamento;
    }

    public TransporteEmissaoNotaFiscalDTO getTransporte() {
        return transporte;
    }

    public void setTransporte(TransporteEmissaoNotaFiscalDTO transporte) {
        this.transporte = transporte;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorFreteCompleto() {
        return valorFreteCompleto;
    }

    public void setValorFreteCompleto(String valorFreteCompleto) {
        this.valorFreteCompleto = valorFreteCompleto;
    }

    public String getValorNotaFiscal() {
        return valorNotaFiscal;
    }

    public void setValorNotaFiscal(String valorNotaFiscal) {
        this.valorNotaFiscal = valorNotaFiscal;
    }

    public boolean isEditarTributacaoICMS() {
        return editarTributacaoICMS;
    }

    public void setEditarTributacaoICMS(boolean editarTributacaoICMS) {
        this.editarTributacaoICMS = editarTributacaoICMS;
    }

    public boolean isHabilitarVerificacaoValores() {
        return habilitarVerificacaoValores;
    }

    public void setHabilitarVerificacaoValores(boolean habilitarVerificacaoValores) {
        this.habilitarVerificacaoValores = habilitarVerificacaoValores;
    }

    public boolean isEmitida() {
        return emitida;
    }

    public void setEmitida(boolean emitida) {
        this.emitida = emitida;
    }

    public boolean isEnviada() {
        return enviada;
    }

    public void setEnviada(boolean enviada) {
        this.enviada = enviada;
    }

    public boolean isProcessada() {
        return processada;
    }

    public void setProcessada(boolean processada) {
        this.processada = processada;
    }

    public boolean isAutorizada() {
        return autorizada;
    }

    public void setAutorizada(boolean autorizada) {
        this.autorizada = autorizada;
    }

    public boolean isRespostaRecebida() {
        return respostaRecebida;
    }

    public void setRespostaRecebida(boolean respostaRecebida) {
        this.respostaRecebida = respostaRecebida;
    }

    public boolean isNotaExcluida() {
        return notaExcluida;
    }

    public void setNotaExcluida(boolean notaExcluida) {
        this.notaExcluida = notaExcluida;
    }

    public int getCodigoRespostaSefaz() {
        return codigoRespostaSefaz;
    }

    public void setCodigoRespostaSefaz(int codigoRespostaSefaz) {
        this.codigoRespostaSefaz = codigoRespostaSefaz;
    }

    public String getRespostaSefaz() {
        return respostaSefaz;
    }

    public void setRespostaSefaz(String respostaSefaz) {
        this.respostaSefaz = respostaSefaz;
    }

    public String getProtocoloRespostaSefaz() {
        return protocoloRespostaSefaz;
    }

    public void setProtocoloRespostaSefaz(String protocoloRespostaSefaz) {
        this.protocoloRespostaSefaz = protocoloRespostaSefaz;
    }

    public String getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(String dataHoraEmissao) {
        this.dataHoraEmissao = dataHoraEmissao;
    }

    public int getTentativaConsulta() {
        return tentativaConsulta;
    }

    public void setTentativaConsulta(int tentativaConsulta) {
        this.tentativaConsulta = tentativaConsulta;
    }

    public int getQuantidadeMaximaConsulta() {
        return quantidadeMaximaConsulta;
    }

    public void setQuantidadeMaximaConsulta(int quantidadeMaximaConsulta) {
        this.quantidadeMaximaConsulta = quantidadeMaximaConsulta;
    }

    /**
     * This accessor uses a get prefix, unlike the is prefix on the other boolean getters. Code or
     * bindings that look it up by this exact name depend on it staying as written.
     */
    public boolean getContingenciaOffline() {
        return contingenciaOffline;
    }

    public void setContingenciaOffline(boolean contingenciaOffline) {
        this.contingenciaOffline = contingenciaOffline;
    }

    public boolean isContingenciaOfflineEmitida() {
        return contingenciaOfflineEmitida;
    }

    public void setContingenciaOfflineEmitida(boolean contingenciaOfflineEmitida) {
        this.contingenciaOfflineEmitida = contingenciaOfflineEmitida;
    }

    public boolean isContingenciaEnviada() {
        return contingenciaEnviada;
    }

    public void setContingenciaEnviada(boolean contingenciaEnviada) {
        this.contingenciaEnviada = contingenciaEnviada;
    }

    public String getJustificativaContingencia() {
        return justificativaContingencia;
    }

    public void setJustificativaContingencia(String justificativaContingencia) {
        this.justificativaContingencia = justificativaContingencia;
    }

    public String getXmlNotaFiscal() {
        return xmlNotaFiscal;
    }

    public void setXmlNotaFiscal(String xmlNotaFiscal) {
        this.xmlNotaFiscal = xmlNotaFiscal;
    }

    public CancelamentoEmissaoNotaFiscalDTO getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(CancelamentoEmissaoNotaFiscalDTO cancelamento) {
        this.cancelamento = cancelamento;
    }

    /**
     * Returns the same list instance that was set, so adding events through it changes this note's
     * list.
     */
    public List<EventoNotaFiscalDTO> getListaEvento() {
        return listaEvento;
    }

    public void setListaEvento(List<EventoNotaFiscalDTO> listaEvento) {
        this.listaEvento = listaEvento;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }
}
