/*
 * Builds, sends and tracks nota fiscal documents. It turns the screen-side EmissaoNotaFiscalDTO
 * into the web-service NotaFiscalDTO: recipient, issuer, transport, products with computed ICMS,
 * PIS, COFINS and IPI, payments and duplicates. It then sends the result through
 * NotaFiscalConnectionService and copies the remote status back into the DTO and the persisted
 * Notafiscal entity. getNotaFiscalDTO runs the build in a fixed order, because getProdutoDTO fills
 * a shared SomatorioValorDTO that getPagamentoDTO then reads to balance the last payment.
 * Company-scoped lookups go through optional interface beans; when one is absent the code falls
 * back to the DAO or passes a null company id. Sentinel ids steer the tax and category blocks: -2
 * keeps values typed on the item, -1 asks the rule service, and any other id loads a stored
 * category.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.COFINSEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.CancelamentoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.CondicaoPagamentoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.DuplicataPagamentoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EnderecoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ICMSEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.IPIEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.IdentificacaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ItemEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.PISEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.PagamentoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.ReferenciaEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.SomatorioValorDTO;
import br.com.zalnolio.cronos.dto.TransporteEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.NotaFiscalConnectionException;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.CFOPNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.COFINSNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.CategoriaItemNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.ICMSNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.IPINotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.PISNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaipi;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.InformacoesTransporteEnum;
import br.com.zalnolio.cronos.util.ModalidadeBaseCalculoICMSEnum;
import br.com.zalnolio.cronos.util.ModalidadeBaseCalculoICMSSTEnum;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.util.TipoCFOPNotaFiscalEnum;
import br.com.zalnolio.cronos.util.VariavelCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.util.Verificar;
import br.com.zalnolio.cronos.ws.dto.COFINSProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.CondicaoPagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.DestinatarioNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.DuplicataNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.EmitenteNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.EventoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ICMSProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.IPIProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ManifestacaoFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.PISProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.PagamentoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ProdutoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.ReferenciaNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.RespostaNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.TransportadorNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.TransporteNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.VeiculoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.VolumeNotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no per-note state of its own. Every value that one step hands to the next travels in the
 * DTOs and entities passed as arguments, or in the SomatorioValorDTO that getNotaFiscalDTO creates
 * for one build.
 */
@Service
public class EmissaoNotaFiscalService {

    /**
     * Generic persistence used to load by id (encontrar), insert (salvar) and update (atualizar)
     * entities such as Notafiscal, Pessoa, Pessoafisica, Pessoajuridica and the tax categories.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Used here only by enviarXMLNota, to write an XML file into the HTTP response.
     */
    @Autowired
    private NotaFiscalService notaFiscalService;

    /**
     * Remote gateway for every call that leaves the application: emission, events, manifestation,
     * status queries and e-mail.
     */
    @Autowired
    private NotaFiscalConnectionService notaFiscalConnectionService;

    /**
     * Records the cancellation log entry in enviarEventoNotaFiscal and the connection error in
     * emitirNotaFiscal.
     */
    @Autowired
    private LogService logService;

    /**
     * Supplies the list of rules valid for a note and, for items whose category id is -1, picks
     * the CFOP, item, ICMS, PIS, COFINS and IPI categories.
     */
    @Autowired
    private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;

    /**
     * Optional bean. When it is absent, idEmpresa stays null in every method that reads it, and
     * getNotaFiscalDTO asks notafiscalInterface for the contracting company instead.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

    /**
     * Required bean that supplies the certificate type, user and password for each call. It also
     * creates the Notafiscal entity and receives the notaFiscalEmitida and notaFiscalDeletada
     * callbacks.
     */
    @Autowired
    private NotaFiscalInterface notafiscalInterface;

    /**
     * Optional. When null, getProdutoDTO loads a CFOP category straight through dao by its id.
     * When present, the lookup also receives the company id.
     */
    @Autowired(required = false)
    private CFOPNotaFiscalInterface cFOPNotaFiscalInterface;

    /**
     * Optional COFINS category lookup with the same fallback to dao when absent.
     */
    @Autowired(required = false)
    private COFINSNotaFiscalInterface cofinsNotaFiscalInterface;

    /**
     * Optional item category lookup. When it is null, the category is read by id through dao.
     */
    @Autowired(required = false)
    private CategoriaItemNotaFiscalInterface categoriaItemNotaFiscalInterface;

    /**
     * Optional ICMS category lookup, falling back to dao.encontrar when absent.
     */
    @Autowired(required = false)
    private ICMSNotaFiscalInterface icmsNotaFiscalInterface;

    /**
     * Optional PIS category lookup, falling back to dao.encontrar when absent.
     */
    @Autowired(required = false)
    private PISNotaFiscalInterface pisNotaFiscalInterface;

    /**
     * Optional IPI category lookup. Either path may yield null, and getProdutoDTO then leaves the
     * product without IPI.
     */
    @Autowired(required = false)
    private IPINotaFiscalInterface ipiNotaFiscalInterface;

    @Autowired
    private EmpresaService empresaService;

    /**
     * Parses and formats the duplicate due dates, which move between the yyyy-MM-dd and dd/MM/yyyy
     * patterns in the two conversion directions.
     */
    @Autowired
    private DataService dataService;

    /**
     * Sends an event for an existing note, using the certificate type and the credentials tied to
     * the note's id, and copies the remote answer into notaFiscalEmissaoDTO. The caller reads the
     * result from that same DTO.
     */
    @Transactional
    public void enviarEventoNotaFiscal(EmissaoNotaFiscalDTO notaFiscalEmissaoDTO, EventoNotaFiscalDTO eventoNotaFiscalDTO, boolean carregarEventos, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        EmissaoNotaFiscalDTO respostaDTO = notaFiscalConnectionService.enviarEvento(eventoNotaFiscalDTO, notafiscalInterface.getTipoCertificado(idEmpresa, request), carregarEventos, notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()),
                notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, notaFiscalEmissaoDTO.getIdNotaFiscal()));
        // The emitted flag is copied even when the answer carries no cancellation block; all other
        // fields change only inside the block below.
        notaFiscalEmissaoDTO.setEmitida(respostaDTO.isEmitida());
        // No null check is made on this object. Whenever the answer carries a cancellation, the
        // caller's DTO must already hold a CancelamentoEmissaoNotaFiscalDTO.
        CancelamentoEmissaoNotaFiscalDTO cancelamento = notaFiscalEmissaoDTO.getCancelamento();
        CancelamentoEmissaoNotaFiscalDTO respostaCancelamentoDTO = respostaDTO.getCancelamento();
        if (respostaCancelamentoDTO != null) {
            cancelamento.setEmitida(respostaCancelamentoDTO.isEmitida());
            cancelamento.setJustificativaCancelamento(respostaCancelamentoDTO.getJustificativaCancelamento());
            // Marked as sent only when the certificate type equals "arquivo"; any other type
            // leaves the flag false.
            cancelamento.setEnviada(notafiscalInterface.getTipoCertificado(idEmpresa, request).equals("arquivo"));
            cancelamento.setCodigoRespostaSefazCancelamento(respostaCancelamentoDTO.getCodigoRespostaSefazCancelamento());
            cancelamento.setRespostaSefazCancelamento(respostaCancelamentoDTO.getRespostaSefazCancelamento());
            cancelamento.setRespostaRecebida(respostaCancelamentoDTO.isRespostaRecebida());
            cancelamento.setCancelada(respostaCancelamentoDTO.isCancelada());
            notaFiscalEmissaoDTO.setNotaExcluida(respostaDTO.isNotaExcluida());
            // The remote value is a plain numeric string parsed by the BigDecimal constructor. A
            // null or non-numeric value therefore throws before the event list is copied.
            notaFiscalEmissaoDTO.setValorNotaFiscal(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(respostaDTO.getValorNotaFiscal())));
            notaFiscalEmissaoDTO.setListaEvento(respostaDTO.getListaEvento());

            // Only a confirmed cancellation is logged and reported to notaFiscalDeletada. No
            // entity is passed there, just the DTO and the company id.
            if (respostaCancelamentoDTO.isCancelada()) {
                logService.registrarLogEspecifico("Cancelou uma Nota Fiscal com o ID: " + notaFiscalEmissaoDTO.getIdNotaAPI(), "Nota Fiscal", request);
                notafiscalInterface.notaFiscalDeletada(notaFiscalEmissaoDTO, null, idEmpresa);
            }
        }
    }

    /**
     * Sends a manifestation with no note id, so the credential lookups receive null for it. The
     * remote id, status code and message are written back into manifestacaoDTO, which acts as the
     * output.
     */
    @Transactional
    public void enviarManifestacaoFiscal(ManifestacaoFiscalDTO manifestacaoDTO, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        RespostaNotaFiscalDTO respostaDTO = notaFiscalConnectionService.emitirManifestacao(manifestacaoDTO, notafiscalInterface.getTipoCertificado(idEmpresa, request),
                notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
        manifestacaoDTO.setId(respostaDTO.getIdManifestacao());
        manifestacaoDTO.setCodigoResposta(respostaDTO.getCodigoStatus());
        manifestacaoDTO.setMessage(respostaDTO.getMensagem());
    }

    /**
     * Front door for status refreshes. It resolves the company and credentials, then delegates to
     * getStatusNFe, except for an entity whose idNotaAPI is -1.
     */
    @Transactional
    public void getStatusNFeInformacoes(EmissaoNotaFiscalDTO emissaoDTO, Notafiscal notaFiscal, Pessoa pessoa, HttpServletRequest request) {
        boolean consultar = true;
        if (notaFiscal != null) {
            // An entity whose API id is -1 is not queried here; the DTO is only tagged with -1. A
            // null entity still goes to getStatusNFe, which then just resets the DTO.
            if (notaFiscal.getIdNotaAPI() == -1) {
                consultar = false;
            }
        }
        if (consultar) {
            Integer idEmpresa = null;
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }
            getStatusNFe(emissaoDTO, notaFiscal, pessoa, idEmpresa, notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, emissaoDTO.getIdNotaFiscal()),
                    notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, emissaoDTO.getIdNotaFiscal()));
        } else {
            emissaoDTO.setIdNotaAPI(-1);
        }
    }

    /**
     * Refreshes emissaoDTO from the remote status of notaFiscal and keeps the entity in step. A
     * null entity only resets the DTO from pessoa. Otherwise the cancellation data is merged
     * first, because a cancelled note, or an answer with no API id, takes the reset path and is
     * reported through notaFiscalDeletada.
     */
    @Transactional
    public void getStatusNFe(EmissaoNotaFiscalDTO emissaoDTO, Notafiscal notaFiscal, Pessoa pessoa, Integer idEmpresa, String usuario, String senha) {
        if (notaFiscal == null) {
            zerarEmissaoDTO(emissaoDTO, pessoa);
        } else {
            // The third argument tells the connection service whether the stored API id is -1.
            EmissaoNotaFiscalDTO emissaoResposta = notaFiscalConnectionService.getStatusNFe(notaFiscal.getIdNotaAPI(), notaFiscal.getIdNotaFiscal(), (notaFiscal.getIdNotaAPI() == -1),
                    usuario, senha);
            CancelamentoEmissaoNotaFiscalDTO cancelamento = emissaoDTO.getCancelamento();
            // Guarantees a cancellation object, so the isCancelada check below cannot hit null
            // even when the caller sent none.
            if (cancelamento == null) {
                cancelamento = new CancelamentoEmissaoNotaFiscalDTO();
                emissaoDTO.setCancelamento(cancelamento);
            }
            // Without a cancellation block in the answer, the caller's cancellation fields stay as
            // they were, and the cancelled check below uses them.
            CancelamentoEmissaoNotaFiscalDTO cancelamentoResposta = emissaoResposta.getCancelamento();
            if (cancelamentoResposta != null) {
                cancelamento.setCancelada(cancelamentoResposta.isCancelada());
                cancelamento.setJustificativaCancelamento(cancelamentoResposta.getJustificativaCancelamento());
                cancelamento.setRespostaSefazCancelamento(cancelamentoResposta.getRespostaSefazCancelamento());
                cancelamento.setCodigoRespostaSefazCancelamento(cancelamentoResposta.getCodigoRespostaSefazCancelamento());
                cancelamento.setEnviada(cancelamentoResposta.isEnviada());
                cancelamento.setDataCancelamento(cancelamentoResposta.getDataCancelamento());
                cancelamento.setEmitida(cancelamentoResposta.isEmitida());
                cancelamento.setRespostaRecebida(cancelamentoResposta.isRespostaRecebida());
                cancelamento.setTentativaConsulta(cancelamentoResposta.getTentativaConsulta());
                cancelamento.setQuantidadeMaximaConsulta(cancelamentoResposta.getQuantidadeMaximaConsulta());
            }
            // The status fields are copied only for a note the server knows (non-null API id) and
            // that is not cancelled. Either failure goes to the reset branch at the end.
            if (emissaoResposta.getIdNotaAPI() != null && !cancelamento.isCancelada()) {
                emissaoDTO.setProtocoloRespostaSefaz(emissaoResposta.getProtocoloRespostaSefaz());
                emissaoDTO.setDataHoraEmissao(emissaoResposta.getDataHoraEmissao());
                emissaoDTO.setEnviada(emissaoResposta.isEnviada());
                emissaoDTO.setProcessada(emissaoResposta.isProcessada());
                emissaoDTO.setAutorizada(emissaoResposta.isAutorizada());
                emissaoDTO.setIdNotaAPI(emissaoResposta.getIdNotaAPI());
                emissaoDTO.setCpfCliente(emissaoResposta.getCpfCliente());
                emissaoDTO.setCnpjCliente(emissaoResposta.getCnpjCliente());
                emissaoDTO.setNomeCliente(emissaoResposta.getNomeCliente());
                emissaoDTO.setPessoaJuridica(emissaoResposta.isPessoaJuridica());
                emissaoDTO.setIdNotaFiscal(notaFiscal.getIdNotaFiscal());
                emissaoDTO.setTentativaConsulta(emissaoResposta.getTentativaConsulta());
                emissaoDTO.setQuantidadeMaximaConsulta(emissaoResposta.getQuantidadeMaximaConsulta());
                emissaoDTO.setRespostaRecebida(emissaoResposta.isRespostaRecebida());
                emissaoDTO.setEmitida(emissaoResposta.isEmitida());
                emissaoDTO.setContingenciaOffline(emissaoResposta.getContingenciaOffline());
                emissaoDTO.setRespostaSefaz(emissaoResposta.getRespostaSefaz());
                emissaoDTO.setCodigoRespostaSefaz(emissaoResposta.getCodigoRespostaSefaz());
                // The justification and the offline-emitted flag are copied only when the answer
                // reports offline contingency; otherwise the DTO keeps its previous values for
                // them.
                if (emissaoResposta.getContingenciaOffline()) {
                    emissaoDTO.setJustificativaContingencia(emissaoResposta.getJustificativaContingencia());
                    emissaoDTO.setContingenciaOfflineEmitida(emissaoResposta.isContingenciaOfflineEmitida());
                    emissaoDTO.setContingenciaEnviada(emissaoResposta.isContingenciaEnviada());
                }
                emissaoDTO.setContingenciaEnviada(emissaoResposta.isContingenciaEnviada());
                // After the contingency copy was sent, the entity flags are written only when one
                // of autorized, processed or sent differs. This spares an update when nothing
                // changed.
                if (emissaoDTO.isContingenciaEnviada()) {
                    if ((notaFiscal.getAutorizada() != emissaoDTO.isAutorizada()) || (notaFiscal.getProcessada() != emissaoDTO.isProcessada())
                            || (notaFiscal.getEnviada() != emissaoDTO.isEnviada())) {
                        notaFiscal.setAutorizada(emissaoDTO.isAutorizada());
                        notaFiscal.setEnviada(emissaoDTO.isEnviada());
                        notaFiscal.setProcessada(emissaoDTO.isProcessada());
                        dao.atualizar(notaFiscal);
                    }
                } else {
                    // A contingency copy not yet sent is shown as authorized and processed with
                    // code 0 and a fixed message. The entity itself is left untouched on this
                    // path.
                    emissaoDTO.setAutorizada(true);
                    emissaoDTO.setProcessada(true);
                    emissaoDTO.setRespostaSefaz("Essa nota ainda não foi enviada para a sefaz.");
                    emissaoDTO.setCodigoRespostaSefaz(0);
                }

                // A note saved locally with API id -1 that the server now reports as emitted gets
                // its API id, flags, value and XML filled in and persisted.
                if (notaFiscal.getIdNotaAPI() == -1 && emissaoResposta.isEmitida()) {
                    notaFiscal.setAutorizada(emissaoResposta.isAutorizada());
                    notaFiscal.setEnviada(emissaoResposta.isAutorizada());
                    notaFiscal.setIdNotaAPI(emissaoResposta.getIdNotaAPI());
                    notaFiscal.setProcessada(emissaoResposta.isProcessada());
                    // The value is parsed from the answer's string, so a null value throws here
                    // before the XML is stored.
                    BigDecimal valorNota = new BigDecimal(emissaoResposta.getValorNotaFiscal());
                    notaFiscal.setValorNota(valorNota);
                    notaFiscal.setXml(emissaoResposta.getXmlNotaFiscal());
                    dao.atualizar(notaFiscal);
                }
                // The DTO was filled above, yet a note the server reports as not emitted is still
                // handed to notaFiscalDeletada together with the entity.
                if (!emissaoDTO.isEmitida()) {
                    notafiscalInterface.notaFiscalDeletada(emissaoDTO, notaFiscal, idEmpresa);
                }
            } else {
                // Reset path for a missing API id or a cancelled note. The DTO falls back to the
                // client data in pessoa, and the entity is reported as deleted.
                zerarEmissaoDTO(emissaoDTO, pessoa);
                notafiscalInterface.notaFiscalDeletada(emissaoDTO, notaFiscal, idEmpresa);
            }
        }

    }

    /**
     * Reverse conversion from the web-service NotaFiscalDTO into the screen-side
     * EmissaoNotaFiscalDTO. It fills payment, duplicates and one ItemEmissaoNotaFiscalDTO per
     * product. Preconditions: notaDTO has a payment with a condition list, and emissaoDTO already
     * carries a transport, the full freight value and the note total, because the freight split
     * reads them.
     */
    public void converterEmissaoDTO(NotaFiscalDTO notaDTO, EmissaoNotaFiscalDTO emissaoDTO) {
        List<ProdutoNotaFiscalDTO> listaProdutos = notaDTO.getProdutoList();
        // Each remove(null) call drops one null entry and returns true while any remain, so the
        // loop empties the caller's list of nulls in place before the array is sized.
        while (listaProdutos.remove(null)) {
        }
        ItemEmissaoNotaFiscalDTO[] listaItemEmissao = new ItemEmissaoNotaFiscalDTO[listaProdutos.size()];

        PagamentoNotaFiscalDTO pagamento = notaDTO.getPagamento();
        PagamentoEmissaoNotaFiscalDTO pagamentoEmissao = new PagamentoEmissaoNotaFiscalDTO();
        // Change and condition values are formatted with 2 decimals and an "R$ " prefix for
        // display.
        pagamentoEmissao.setValorTroco(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(pagamento.getValorTroco()), 2, "R$ ", ""));
        // The array has exactly one slot per condition and is filled in list order through index.
        CondicaoPagamentoEmissaoNotaFiscalDTO[] listaCondicaoPagamento = new CondicaoPagamentoEmissaoNotaFiscalDTO[pagamento.getCondicaoPagamentoList().size()];
        int index = 0;
        for (CondicaoPagamentoNotaFiscalDTO condicaoPagamentoNotaFiscalDTO : pagamento.getCondicaoPagamentoList()) {
            CondicaoPagamentoEmissaoNotaFiscalDTO condicaoEmissao = new CondicaoPagamentoEmissaoNotaFiscalDTO();
            condicaoEmissao.setTipoPagamento(condicaoPagamentoNotaFiscalDTO.getTipoPagamento());
            condicaoEmissao.setValor(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(condicaoPagamentoNotaFiscalDTO.getValor()), 2, "R$ ", ""));
            condicaoEmissao.setBandeiraCartao(condicaoPagamentoNotaFiscalDTO.getBandeiraCartao());
            condicaoEmissao.setCnpjCredenciadoraCartao(condicaoPagamentoNotaFiscalDTO.getCnpjCredenciadoraCartao());
            condicaoEmissao.setNumeroAutorizacaoCartao(condicaoPagamentoNotaFiscalDTO.getNumeroAutorizacaoCartao());
            condicaoEmissao.setDescricaoPagamento(condicaoPagamentoNotaFiscalDTO.getDescricaoPagamento());
            listaCondicaoPagamento[index] = condicaoEmissao;
            ++index;
        }

        pagamentoEmissao.setListaCondicao(listaCondicaoPagamento);

        emissaoDTO.setPagamento(pagamentoEmissao);

        // Duplicates are optional. A null list leaves the emission payment without a duplicate
        // array.
        List<DuplicataNotaFiscalDTO> listaDup = pagamento.getDuplicataList();
        if (listaDup != null) {
            DuplicataPagamentoEmissaoNotaFiscalDTO[] listaDupEmi = new DuplicataPagamentoEmissaoNotaFiscalDTO[listaDup.size()];
            int in = 0;
            for (DuplicataNotaFiscalDTO dupDTO : listaDup) {
                DuplicataPagamentoEmissaoNotaFiscalDTO dupEmi = new DuplicataPagamentoEmissaoNotaFiscalDTO();
                // The due date is parsed with the yyyy-MM-dd pattern and re-emitted as dd/MM/yyyy;
                // getNotaFiscalDTO applies the opposite conversion.
                dupEmi.setDataVencimento(dataService.formatarData(dataService.converterStringDate(dupDTO.getDataVencimento(), "yyyy-MM-dd"), "dd/MM/yyyy"));
                dupEmi.setValor(NumeroUtil.converterNumeroEmDinheiroFormatado(new BigDecimal(dupDTO.getValor())));
                dupEmi.setNumero(dupDTO.getNumero());
                listaDupEmi[in] = dupEmi;
                ++in;
            }
            pagamentoEmissao.setListaDuplicata(listaDupEmi);
        }
        // index is reset and reused as the position in the item array.
        index = 0;
        TransporteEmissaoNotaFiscalDTO transp = emissaoDTO.getTransporte();
        EspecificacaoFreteEnum especificacaoFrete = EspecificacaoFreteEnum.getEspecificacaoFrete(transp.getEspecificacaoFrete());

        // Both totals are parsed from display text. They feed only the split of the freight below.
        BigDecimal valorCompletoFrete = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(emissaoDTO.getValorFreteCompleto()));
        BigDecimal valorTotalItens = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(emissaoDTO.getValorTotal()));

        for (ProdutoNotaFiscalDTO produtoDTO : listaProdutos) {
            ItemEmissaoNotaFiscalDTO itemEmissao = new ItemEmissaoNotaFiscalDTO();
            // The item id comes from the product code when that code parses as an integer;
            // otherwise it is the 1-based position. For example, code "ABC" at position 2 gets id
            // 3. getProdutoDTO turns this id back into the product code.
            if (produtoDTO.getCodigo() != null) {
                try {
                    itemEmissao.setId(Integer.parseInt(produtoDTO.getCodigo()));
                } catch (Exception e) {
                    itemEmissao.setId(index + 1);
                }
            } else {
                itemEmissao.setId(index + 1);
            }
            itemEmissao.setIdCategoriaTributaria(produtoDTO.getIdCategoriaTributaria());
            itemEmissao.setCean(produtoDTO.getCEAN());
            itemEmissao.setCeanTrib(produtoDTO.getCEANTrib());
            itemEmissao.setCest(produtoDTO.getCEST());
            itemEmissao.setCfop(produtoDTO.getCFOP());
            itemEmissao.setCnpjFabricante(produtoDTO.getCNPJFabricante());
            itemEmissao.setIndicadorProducaoEscalaRelevante(produtoDTO.getIndicadorProducaoEmEscalaRelevante());
            itemEmissao.setNcm(produtoDTO.getNCM());
            itemEmissao.setNome(produtoDTO.getDescricao());
            itemEmissao.setValorIPIDevolucao(converterNumeroEmTextoFormatado(produtoDTO.getValorIPIDevolucao(), true));
            itemEmissao.setPercentualMercadoriaDevolvida(converterNumeroEmTextoFormatado(produtoDTO.getPercentualMercadoriaDevolvida(), false));
            BigDecimal quantidadeItem = new BigDecimal(produtoDTO.getQuantidade());
            // The quantity keeps 4 decimals, and the initial quantity is a copy of that formatted
            // text.
            itemEmissao.setQuantidade(NumeroUtil.converterNumeroEmTextoFormatado(quantidadeItem, 4));
            itemEmissao.setQuantidadeInicial(itemEmissao.getQuantidade());
            itemEmissao.setUnidadeMedida(produtoDTO.getUnidade());
            itemEmissao.setValorDesconto(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(produtoDTO.getDesconto())));
            // A null other-expenses value counts as "0" instead of failing in the BigDecimal
            // constructor.
            itemEmissao.setValorOutrasDespesas(NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(produtoDTO.getValorOutrasDespesas() == null ? "0" : produtoDTO.getValorOutrasDespesas())));
            BigDecimal valorFreteItem = new BigDecimal(produtoDTO.getValorFrete());
            BigDecimal valorUnitarioItem = new BigDecimal(produtoDTO.getValorUnitario());

            // Split freight: the item's share of the whole freight is total item value times full
            // freight divided by note total, and the initial unit price is the item total minus
            // that share, per unit. Example: unit 10.00, quantity 3, freight 15.00, total 150.00
            // gives total 30.00, share 450.0000/150.00 = 3.0000 and initial unit 27.0000/3 =
            // 9.0000. A zero note total makes divide throw ArithmeticException.
            if (especificacaoFrete.equals(EspecificacaoFreteEnum.RATEADO)) {
                BigDecimal valorTotalItem = valorUnitarioItem.multiply(new BigDecimal(produtoDTO.getQuantidade()));
                BigDecimal valorFreteInicial = valorTotalItem.multiply(valorCompletoFrete).divide(valorTotalItens, RoundingMode.HALF_UP);
                String valorFreteFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorFreteItem);
                itemEmissao.setValorFreteInicial(NumeroUtil.converterNumeroEmTextoFormatado(valorFreteInicial));
                itemEmissao.setValorFrete(valorFreteFormatado);
                String valorUnitarioFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorUnitarioItem);
                BigDecimal valorUnitarioInicial = valorTotalItem.subtract(valorFreteInicial).divide(quantidadeItem, RoundingMode.HALF_UP);
                String valorUnitarioInicialFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorUnitarioInicial);
                itemEmissao.setValorUnitario(valorUnitarioFormatado);
                itemEmissao.setValorUnitarioInicial(valorUnitarioInicialFormatado);
            } else {
                String valorFreteFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorFreteItem);
                itemEmissao.setValorFrete(valorFreteFormatado);
                itemEmissao.setValorFreteInicial(valorFreteFormatado);
                String valorUnitarioFormatado = NumeroUtil.converterNumeroEmTextoFormatado(valorUnitarioItem);
                itemEmissao.setValorUnitario(valorUnitarioFormatado);
                itemEmissao.setValorUnitarioInicial(valorUnitarioFormatado);
            }

            // The product's idCategoriaTributaria is used as the key of an Impostoitem.
            Impostoitem impostoItem = null;
            if (produtoDTO.getIdCategoriaTributaria() != null) {
                impostoItem = dao.encontrar(produtoDTO.getIdCategoriaTributaria(), Impostoitem.class);
            }

            ICMSEmissaoNotaFiscalDTO icmsEmissao = new ICMSEmissaoNotaFiscalDTO();
            PISEmissaoNotaFiscalDTO pisEmissao = new PISEmissaoNotaFiscalDTO();
            COFINSEmissaoNotaFiscalDTO cofinsEmissao = new COFINSEmissaoNotaFiscalDTO();
            IPIEmissaoNotaFiscalDTO ipiEmissao = new IPIEmissaoNotaFiscalDTO();

            // The item category comes from the Impostoitem when one exists (-1 if it has none).
            // Otherwise it keeps -2 only when the product already said -2, and falls back to -1.
            if (impostoItem != null) {
                itemEmissao.setIdCategoriaItem(impostoItem.getCategoriatributariaitemId() == null ? -1 : impostoItem.getCategoriatributariaitemId().getId());
            } else {
                if (Objects.equals(produtoDTO.getIdCategoriaItem(), -2)) {
                    itemEmissao.setIdCategoriaItem(-2);
                } else {
                    itemEmissao.setIdCategoriaItem(-1);
                }
            }

            // A missing CFOP category becomes -1, which getProdutoDTO resolves through the rule
            // service.
            if (produtoDTO.getIdCategoriaCFOP() != null) {
                itemEmissao.setIdCategoriaCFOP(produtoDTO.getIdCategoriaCFOP());
            } else {
                itemEmissao.setIdCategoriaCFOP(-1);
            }

            //ICMS
            icmsEmissao.setId(-1);
            // Every tax block starts with id -1 and copies the product's values only when the
            // product's own block has a non-null id. getProdutoDTO reads -1 as "resolve through
            // rules". For ICMS only origin, CSOSN and CST are carried over.
            if (produtoDTO.getICMS() != null) {
                if (produtoDTO.getICMS().getId() != null) {
                    icmsEmissao.setId(produtoDTO.getICMS().getId());
                    icmsEmissao.setOrigem(produtoDTO.getICMS().getOrigem());
                    icmsEmissao.setCSOSN(produtoDTO.getICMS().getCSOSN());
                    icmsEmissao.setCST(produtoDTO.getICMS().getCST());
                }
            }
            // PIS
            pisEmissao.setId(-1);
            // Unlike ICMS, the PIS block carries its computed base and value as well as CST, rates
            // and calculation type.
            if (produtoDTO.getPIS() != null) {
                if (produtoDTO.getPIS().getId() != null) {
                    pisEmissao.setId(produtoDTO.getPIS().getId());
                    pisEmissao.setCST(produtoDTO.getPIS().getCST());
                    pisEmissao.setAliquotaPIS(produtoDTO.getPIS().getAliquotaPIS());
                    pisEmissao.setAliquotaPISReais(produtoDTO.getPIS().getAliquotaPISReais());
                    pisEmissao.setTipoCalculo(produtoDTO.getPIS().getTipoCalculo());
                    pisEmissao.setBaseCalculoPIS(produtoDTO.getPIS().getBaseCalculoPIS());
                    pisEmissao.setValorPIS(produtoDTO.getPIS().getValorPIS());
                }
            }
            // COFINS
            cofinsEmissao.setId(-1);
            // COFINS follows the PIS pattern, copying CST, both rates, calculation type, base and
            // value.
            if (produtoDTO.getCOFINS() != null) {
                if (produtoDTO.getCOFINS().getId() != null) {
                    cofinsEmissao.setId(produtoDTO.getCOFINS().getId());
                    cofinsEmissao.setCST(produtoDTO.getCOFINS().getCST());
                    cofinsEmissao.setAliquotaCOFINS(produtoDTO.getCOFINS().getAliquotaCOFINS());
                    cofinsEmissao.setAliquotaCOFINSReais(produtoDTO.getCOFINS().getAliquotaCOFINSReais());
                    cofinsEmissao.setTipoCalculo(produtoDTO.getCOFINS().getTipoCalculo());
                    cofinsEmissao.setValorBaseCalculoCOFINS(produtoDTO.getCOFINS().getValorBaseCalculoCOFINS());
                    cofinsEmissao.setValorCOFINS(produtoDTO.getCOFINS().getValorCOFINS());
                }
            }
            // IPI
            ipiEmissao.setId(-1);
            // Besides rates, base and value, IPI also carries the producer CNPJ, the legal framing
            // code and the seal code and count.
            if (produtoDTO.getIPI() != null) {
                if (produtoDTO.getIPI().getId() != null) {
                    ipiEmissao.setId(produtoDTO.getIPI().getId());
                    ipiEmissao.setCST(produtoDTO.getIPI().getCST());
                    ipiEmissao.setAliquotaIPI(produtoDTO.getIPI().getAliquotaIPI());
                    ipiEmissao.setAliquotaIPIReais(produtoDTO.getIPI().getAliquotaIPIReais());
                    ipiEmissao.setTipoCalculo(produtoDTO.getIPI().getTipoCalculo());
                    ipiEmissao.setValorBaseCalculoIPI(produtoDTO.getIPI().getValorBaseCalculoIPI());
                    ipiEmissao.setValorIPI(produtoDTO.getIPI().getValorIPI());
                    ipiEmissao.setCnpjProdutorMercadoria(produtoDTO.getIPI().getCnpjProdutorMercadoria());
                    ipiEmissao.setCodigoEnquadramentoLegal(produtoDTO.getIPI().getCodigoEnquadramentoLegal());
                    ipiEmissao.setCodigoSeloControle(produtoDTO.getIPI().getCodigoSeloControle());
                    ipiEmissao.setQuantidadeSeloControle(produtoDTO.getIPI().getQuantidadeSeloControle());
                }
            }

            itemEmissao.setIcms(icmsEmissao);
            itemEmissao.setPis(pisEmissao);
            itemEmissao.setCofins(cofinsEmissao);
            itemEmissao.setIpi(ipiEmissao);

            listaItemEmissao[index] = itemEmissao;
            ++index;
        }

        // The array keeps the order of the cleaned product list, with no gaps.
        emissaoDTO.setItensNotaFiscal(listaItemEmissao);
    }

    /**
     * Formats an optional numeric string as money or as plain formatted text. An input that
     * Verificar.verificarVazio rejects ends in the catch and yields null instead of an exception.
     */
    private String converterNumeroEmTextoFormatado(String numero, boolean dinheiro) {
        try {
            numero = (String) Verificar.verificarVazio(numero);
            return dinheiro ? (NumeroUtil.converterNumeroEmDinheiroFormatado(numero)) : (NumeroUtil.converterNumeroEmTextoFormatado(numero));
        } catch (CamposNaoPreenchidosException ex) {
            return null;
        }
    }

    /**
     * Inverse helper. It turns formatted text back into a plain number and returns null for any
     * value that verificarVazio rejects, so optional fields stay null.
     */
    private String converterTextoFormatadoEmNumero(String valor) {
        try {
            return NumeroUtil.converterTextoFormatadoEmNumero((String) Verificar.verificarVazio(valor));
        } catch (CamposNaoPreenchidosException ex) {
            return null;
        }
    }

    /**
     * Emits a note. It first refreshes the status of the previous entity. Only when that status is
     * not authorized does it create or reuse a Notafiscal, save it in its reset state, send
     * notaFiscalDTO and record the answer in both entity and DTO. Saving before the remote call
     * gives the entity an id, which travels as idNotaFiscalSoftware.
     */
    @Transactional
    public void emitirNotaFiscal(Notafiscal notaFiscalAnterior, NotaFiscalDTO notaFiscalDTO, EmissaoNotaFiscalDTO emissaoDTO, HttpServletResponse response, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        String usuario = notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, emissaoDTO.getIdNotaFiscal());
        String senha = notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, emissaoDTO.getIdNotaFiscal());

        // getStatusNFe overwrites the contingency flag with the remote value, so the caller's
        // choice is kept here and restored right after.
        boolean contingenciaOffline = emissaoDTO.getContingenciaOffline();
        String tipoNFe = emissaoDTO.isNfce() ? "NFC-e" : "NF-e";
        this.getStatusNFe(emissaoDTO, notaFiscalAnterior, null, idEmpresa, usuario, senha);
        emissaoDTO.setContingenciaOffline(contingenciaOffline);
        // A previous note that is still authorized is not sent again; the DTO just keeps the
        // refreshed status.
        if (!emissaoDTO.isAutorizada()) {
            Notafiscal notaFiscal = notafiscalInterface.criarNotaFiscal(notaFiscalAnterior, notaFiscalDTO, emissaoDTO, notafiscalInterface.getTipoCertificado(idEmpresa, request), idEmpresa, request);
            // Only when both credentials are null is the overload without user and password used.
            boolean semUsuario = usuario == null && senha == null;

            if (notaFiscalDTO.getDestinatario() != null) {
                notaFiscal.setCpfCliente(notaFiscalDTO.getDestinatario().getCPF());
                notaFiscal.setCnpjCliente(notaFiscalDTO.getDestinatario().getCNPJ());
                // The client name falls back to the company name (razão social) when the recipient
                // has no personal name.
                notaFiscal.setNomeCliente(notaFiscalDTO.getDestinatario().getNome() == null ? notaFiscalDTO.getDestinatario().getRazaoSocial() : notaFiscalDTO.getDestinatario().getNome());
            }

            // New and reused entities both start reset (API id -1, empty XML, value zero) before
            // saving. A later failure therefore leaves a record in that state instead of stale
            // data.
            zerarNotaFiscal(notaFiscal, emissaoDTO);
            // A null id means a new entity to insert; otherwise the existing row is updated.
            if (notaFiscal.getIdNotaFiscal() == null) {
                dao.salvar(notaFiscal);
            } else {
                dao.atualizar(notaFiscal);
            }
            emissaoDTO.setIdNotaFiscal(notaFiscal.getIdNotaFiscal());
            notaFiscalDTO.setIdNotaFiscalSoftware(notaFiscal.getIdNotaFiscal());
            boolean respostaRecebida = false;
            try {
                EmissaoNotaFiscalDTO respostaNotaFiscalDTO;
                if (semUsuario) {
                    respostaNotaFiscalDTO = notaFiscalConnectionService.emitirNotaFiscal(notaFiscalDTO, tipoNFe, notafiscalInterface.getTipoCertificado(idEmpresa, request), request);
                } else {
                    respostaNotaFiscalDTO = notaFiscalConnectionService.emitirNotaFiscal(notaFiscalDTO, tipoNFe, notafiscalInterface.getTipoCertificado(idEmpresa, request), usuario, senha,
                            request);
                }
                notaFiscal.setEnviada(notafiscalInterface.getTipoCertificado(idEmpresa, request).equals("arquivo"));
                notaFiscal.setIdNotaAPI(respostaNotaFiscalDTO.getIdNotaAPI());
                BigDecimal valorNota = new BigDecimal(respostaNotaFiscalDTO.getValorNotaFiscal());
                notaFiscal.setValorNota(valorNota);
                notaFiscal.setXml(respostaNotaFiscalDTO.getXmlNotaFiscal());
                // In offline contingency the note counts as authorized and processed locally, with
                // code 0 and a fixed message, and the contingency copy is marked as not sent. Only
                // outside contingency are the remote code, message and flags used.
                emissaoDTO.setContingenciaOfflineEmitida(emissaoDTO.getContingenciaOffline());
                if (emissaoDTO.getContingenciaOffline()) {
                    emissaoDTO.setContingenciaEnviada(false);
                    notaFiscal.setAutorizada(true);
                    notaFiscal.setProcessada(true);
                    emissaoDTO.setRespostaSefaz("Essa nota ainda não foi enviada para a sefaz.");
                    emissaoDTO.setCodigoRespostaSefaz(0);
                } else {
                    emissaoDTO.setCodigoRespostaSefaz(respostaNotaFiscalDTO.getCodigoRespostaSefaz());
                    emissaoDTO.setRespostaSefaz(respostaNotaFiscalDTO.getRespostaSefaz());
                    notaFiscal.setAutorizada(respostaNotaFiscalDTO.isAutorizada());
                    notaFiscal.setProcessada(respostaNotaFiscalDTO.isProcessada());
                }
                emissaoDTO.setAutorizada(notaFiscal.getAutorizada());
                emissaoDTO.setProcessada(notaFiscal.getProcessada());
                respostaRecebida = respostaNotaFiscalDTO.isRespostaRecebida();
                // An HTTP 500 and an error message are set only when the server gave no answer,
                // the note is not in contingency and it was marked as sent. The method still
                // returns normally.
                if (!respostaRecebida && !emissaoDTO.getContingenciaOffline() && notaFiscal.getEnviada()) {
                    emissaoDTO.setMensagemErro("Não foi possível receber a resposta da nota fiscal corretamente.");
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                // The emitted callback runs only for an authorized note, after the entity has its
                // API id, value and XML.
                if (emissaoDTO.isAutorizada()) {
                    notafiscalInterface.notaFiscalEmitida(notaFiscal, notaFiscalDTO, emissaoDTO, notafiscalInterface.getTipoCertificado(idEmpresa, request), idEmpresa);
                }
            } catch (PreCondicaoException ex) {
                throw new PreCondicaoException(ex.getMessage());
            } catch (NotaFiscalException ex) {
                throw new NotaFiscalException(ex.getMessage());
            } catch (CamposNaoPreenchidosException ex) {
                throw new CamposNaoPreenchidosException(ex.getMessage());
            } catch (NotaFiscalConnectionException ex) {
                if (ex.getCause() != null) {
                    if (("A aplicação está offline no servidor. Por favor, comunique o suporte.").equals(ex.getCause().getMessage())) {
                        throw new PreCondicaoException("O serviço está offline, por favor tente novamente mais tarde.");
                    }
                }
                logService.logError("Aconteceu um erro durante o envio da nota fiscal.", ex);
                emissaoDTO.setMensagemErro("Aconteceu um erro durante o envio da nota fiscal.");
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                zerarNotaFiscal(notaFiscal, emissaoDTO);
            }
            // Reached after success or a handled connection error. It persists the entity and
            // copies its final flags and ids back to the DTO.
            dao.atualizar(notaFiscal);
            emissaoDTO.setEnviada(notaFiscal.getEnviada());
            emissaoDTO.setProcessada(notaFiscal.getProcessada());
            emissaoDTO.setAutorizada(notaFiscal.getAutorizada());
            emissaoDTO.setIdNotaAPI(notaFiscal.getIdNotaAPI());
            emissaoDTO.setIdNotaFiscal(notaFiscal.getIdNotaFiscal());
            emissaoDTO.setRespostaRecebida(respostaRecebida);
            // The DTO is flagged as emitted on every path that reaches here, including the handled
            // connection failure.
            emissaoDTO.setEmitida(true);
        }
    }

    /**
     * Convenience overload that sends the e-mail without credentials, by passing null user and
     * password.
     */
    @Transactional
    public String enviarEmailNota(String informacoes, Pessoajuridica pjEmpresa, String nomeReferencia, Integer idReferencia, HttpServletRequest request) {
        return enviarEmailNota(informacoes, pjEmpresa, nomeReferencia, idReferencia, null, null, request);
    }

    /**
     * Parses the emission DTO from the JSON in informacoes with Gson and stores the e-mail it
     * carries on the matching Pessoa. It then builds a subject and an HTML body and asks the
     * connection service to mail the note's files. It returns whatever that call returns.
     */
    @Transactional
    public String enviarEmailNota(String informacoes, Pessoajuridica pjEmpresa, String nomeReferencia, Integer idReferencia, String usuario, String senha, HttpServletRequest request) {
        boolean semUsuario = usuario == null && senha == null;
        Gson gson = new GsonBuilder().create();
        EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(informacoes, EmissaoNotaFiscalDTO.class);
        // The person's stored e-mail is replaced by the DTO's value, even when that value is null,
        // before any mail is sent.
        if (notaFiscalEmissaoDTO.getIdPessoa() != null) {
            Pessoa pessoa = dao.encontrar(notaFiscalEmissaoDTO.getIdPessoa(), Pessoa.class);
            if (pessoa != null) {
                pessoa.setEmail(notaFiscalEmissaoDTO.getEmail());
                dao.atualizar(pessoa);
            }
        }
        StringBuilder assunto = new StringBuilder();
        // The subject is the note type followed by the company's trade name (nome fantasia), such
        // as "NF-e " plus that name.
        assunto.append(notaFiscalEmissaoDTO.isNfce() ? "NFC-e " : "NF-e ").append(pjEmpresa.getNomeFantasia());
        String tipoNotaFiscal = notaFiscalEmissaoDTO.isNfce() ? "NFC-e" : "NF-e";
        // The body names nomeReferencia, or "Nota Fiscal" when null, and shows idReferencia, or
        // the note's API id when null, as the number.
        StringBuilder html = new StringBuilder().append("<center><p><h3>")
                .append("Obrigado pela visita!").append("!</h3></p></center><br>")
                .append("<p>Seguem em anexo os arquivos DANFE e XML referentes a(o) ").append(nomeReferencia == null ? "Nota Fiscal" : nomeReferencia).append(" número <b>")
                .append(idReferencia == null ? notaFiscalEmissaoDTO.getIdNotaAPI() : idReferencia).append("</b>.<br>")
                .append(" Agradecemos a você pela preferência, volte sempre.</p>")
                .append("<br><br><p><strong>Desenvolvido por <a href='http://www.software-exemplo.example' target='_blank'>Software Exemplo</a></strong></center></p>");
        // The credential-free overload also receives the request, while the other receives user
        // and password instead.
        if (semUsuario) {
            // A missing client name is sent as "Cliente não identificado".
            return notaFiscalConnectionService.enviarEmailNota(notaFiscalEmissaoDTO.getIdNotaAPI(), tipoNotaFiscal, notaFiscalEmissaoDTO.getEmail(),
                    notaFiscalEmissaoDTO.getNomeCliente() == null ? "Cliente não identificado" : notaFiscalEmissaoDTO.getNomeCliente(), pjEmpresa.getRazaoSocial(),
                    assunto.toString(), html.toString(), request);
        } else {
            return notaFiscalConnectionService.enviarEmailNota(notaFiscalEmissaoDTO.getIdNotaAPI(), tipoNotaFiscal, notaFiscalEmissaoDTO.getEmail(),
                    notaFiscalEmissaoDTO.getNomeCliente() == null ? "Cliente não identificado" : notaFiscalEmissaoDTO.getNomeCliente(), pjEmpresa.getRazaoSocial(), assunto.toString(),
                    html.toString(), usuario, senha);
        }
    }

    /**
     * Writes the note's XML to the response. A note with an API id other than null or 0 is fetched
     * by that id, and any other note is generated from notaFiscalDTO using its type. An id of -1
     * is neither null nor 0, so it takes the stored-id branch.
     */
    public void enviarXMLNota(EmissaoNotaFiscalDTO emissaoNotaDTO, NotaFiscalDTO notaFiscalDTO,
            HttpServletResponse response, String usuario, String senha, HttpServletRequest request) {
        boolean semUsuario = (usuario == null && senha == null);
        if (emissaoNotaDTO.getIdNotaAPI() != null && emissaoNotaDTO.getIdNotaAPI() != 0) {
            if (semUsuario) {
                notaFiscalService.sendXMLFile(emissaoNotaDTO.getIdNotaAPI(), response, request);
            } else {
                notaFiscalService.sendXMLFile(emissaoNotaDTO.getIdNotaAPI(), response, usuario, senha, request);
            }
        } else {
            if (semUsuario) {
                notaFiscalService.sendXMLFile(notaFiscalDTO, response, emissaoNotaDTO.isNfce() ? "NFC-e" : "NF-e", request);
            } else {
                notaFiscalService.sendXMLFile(notaFiscalDTO, response, emissaoNotaDTO.isNfce() ? "NFC-e" : "NF-e", usuario, senha, request);
            }
        }
    }

    /**
     * Overload without credentials: null user and password select the credential-free calls.
     */
    public void enviarXMLNota(EmissaoNotaFiscalDTO emissaoNotaDTO, NotaFiscalDTO notaFiscalDTO, HttpServletResponse response, HttpServletRequest request) {
        enviarXMLNota(emissaoNotaDTO, notaFiscalDTO, response, null, null, request);
    }

    /**
     * Clears the status flags and both ids, then fills the client fields from pessoa when one is
     * given. If the person has both records, the legal-entity data wins because it is applied
     * last. The state registration (IE) is set only on that path, and the e-mail is copied in
     * every case.
     */
    public void zerarEmissaoDTO(EmissaoNotaFiscalDTO emissaoDTO, Pessoa pessoa) {
        emissaoDTO.setEnviada(false);
        emissaoDTO.setProcessada(false);
        emissaoDTO.setAutorizada(false);
        emissaoDTO.setIdNotaAPI(null);
        emissaoDTO.setIdNotaFiscal(null);
        if (pessoa != null) {
            Pessoafisica pf = pessoa.getPessoafisica();
            Pessoajuridica pj = pessoa.getPessoajuridica();
            if (pf != null) {
                emissaoDTO.setCpfCliente(pf.getCpf());
                emissaoDTO.setCnpjCliente(null);
                emissaoDTO.setNomeCliente(pf.getNome());
                emissaoDTO.setPessoaJuridica(false);
            }
            if (pj != null) {
                emissaoDTO.setCpfCliente(null);
                emissaoDTO.setCnpjCliente(pj.getCnpj());
                emissaoDTO.setNomeCliente(pj.getRazaoSocial());
                emissaoDTO.setIeCliente(pj.getIe());
                emissaoDTO.setPessoaJuridica(true);
            }
            emissaoDTO.setEmail(pessoa.getEmail());
        }
    }

    /**
     * Resets the entity in memory only: flags false, empty XML, API id -1, value zero and the type
     * matching the DTO. Callers persist the change themselves.
     */
    @Transactional
    public void zerarNotaFiscal(Notafiscal notaFiscal, EmissaoNotaFiscalDTO emissaoDTO) {
        notaFiscal.setAutorizada(false);
        notaFiscal.setEnviada(false);
        notaFiscal.setProcessada(false);
        notaFiscal.setXml("");
        notaFiscal.setIdNotaAPI(-1);
        notaFiscal.setTipo(emissaoDTO.isNfce() ? "NFC-e" : "NF-e");
        notaFiscal.setValorNota(BigDecimal.ZERO);
    }

    /**
     * Copies the company's first address and legal-entity data into the issuer DTO. Both arguments
     * must be non-null; getEnderecoEmpresa throws before an empty address list gets here.
     */
    public EmitenteNotaFiscalDTO getEmitenteDTO(Endereco endEmpresa, Pessoajuridica pjEmpresa) {
        EmitenteNotaFiscalDTO emitente = new EmitenteNotaFiscalDTO();
        emitente.setCNPJ(pjEmpresa.getCnpj());
        emitente.setCep(endEmpresa.getCep());
        emitente.setRazaoSocial(pjEmpresa.getRazaoSocial());
        emitente.setNomeFantasia(pjEmpresa.getNomeFantasia());
        emitente.setRua(endEmpresa.getRua());
        emitente.setCodigoMunicipio(endEmpresa.getCodigoMunicipio());
        emitente.setCidade(endEmpresa.getCidade());
        emitente.setBairro(endEmpresa.getBairro());
        emitente.setEstado(endEmpresa.getEstado());
        emitente.setNumero(endEmpresa.getNumero());
        emitente.setIE(pjEmpresa.getIe());
        return emitente;
    }

    /**
     * Builds the transport block. With freight modality "9" only that modality and
     * somarFreteValorNota are set. Any other modality adds volumes, vehicle and transporter data
     * taken from the screen transport. The transporter's shape depends on the
     * informacoesTransporte choice.
     */
    public TransporteNotaFiscalDTO getTransporteDTO(EmissaoNotaFiscalDTO emissaoNotaDTO, boolean somarFreteValorNota) {
        TransporteEmissaoNotaFiscalDTO transpNota = emissaoNotaDTO.getTransporte();
        TransporteNotaFiscalDTO transporteDTO = new TransporteNotaFiscalDTO();
        transporteDTO.setModalidadeFrete(transpNota.getModalidadeFrete());
        if (!transpNota.getModalidadeFrete().equals("9")) {
            TransportadorNotaFiscalDTO transportador = new TransportadorNotaFiscalDTO();
            List<VolumeNotaFiscalDTO> listaVolume = new ArrayList<>();
            // A single volume is sent when weight or volume count is present. The same weight,
            // converted from display text, fills both gross and net weight.
            if (transpNota.getPeso() != null || transpNota.getVolumes() != null) {
                VolumeNotaFiscalDTO volumeDTO = new VolumeNotaFiscalDTO();
                String peso = transpNota.getPeso();
                peso = peso == null ? null : NumeroUtil.converterTextoFormatadoEmNumero(peso);
                volumeDTO.setPesoBruto(peso);
                volumeDTO.setPesoLiquido(peso);
                volumeDTO.setQuantidade(transpNota.getVolumes());
                listaVolume.add(volumeDTO);
            }
            // The volume list is set even when empty.
            transporteDTO.setVolumeList(listaVolume);

            // A vehicle is sent when any one of ANTT, state or plate is present; the other fields
            // may stay null.
            if (transpNota.getAnttVeiculo() != null || transpNota.getEstadoVeiculo() != null || transpNota.getPlacaVeiculo() != null) {
                VeiculoNotaFiscalDTO veiculoDTO = new VeiculoNotaFiscalDTO();
                veiculoDTO.setAntt(transpNota.getAnttVeiculo());
                veiculoDTO.setEstado(transpNota.getEstadoVeiculo());
                veiculoDTO.setPlaca(transpNota.getPlacaVeiculo());
                transporteDTO.setVeiculo(veiculoDTO);
            }

            // CLIENTE and EMPRESA only raise a flag on an empty transporter, SEM_DADOS sends no
            // transporter at all, and PERSONALIZADO copies the typed address and identity.
            switch (InformacoesTransporteEnum.getInformacoesTransporte(transpNota.getInformacoesTransporte())) {
                case CLIENTE:
                    transportador.setDadosDestinatarioNota(true);
                    break;
                case EMPRESA:
                    transportador.setDadosEmitenteNota(true);
                    break;
                case SEM_DADOS:
                    transportador = null;
                    break;
                // Requires transpNota.getEndereco() to be non-null. The transporter name fills
                // both nome and razão social, and CNPJ and CPF are both copied as typed.
                case PERSONALIZADO: {
                    EnderecoEmissaoNotaFiscalDTO endereco = transpNota.getEndereco();
                    transportador.setBairro(endereco.getBairro());
                    transportador.setCep(endereco.getCep());
                    transportador.setCidade(endereco.getCidade());
                    transportador.setCodigoMunicipio(endereco.getCodigoMunicipio());
                    transportador.setComplemento(endereco.getComplemento());
                    transportador.setEstado(endereco.getEstado());
                    transportador.setNumero(endereco.getNumero());
                    transportador.setRua(endereco.getRua());

                    transportador.setIE(transpNota.getIeTransportador());
                    transportador.setNome(transpNota.getNomeTransportador());
                    transportador.setRazaoSocial(transpNota.getNomeTransportador());
                    transportador.setCNPJ(transpNota.getCnpjTransportador());
                    transportador.setCPF(transpNota.getCpfTransportador());
                }
            }
            transporteDTO.setTransportador(transportador);
        }
        transporteDTO.setSomarFreteValorNota(somarFreteValorNota);
        return transporteDTO;
    }

    /**
     * Adds a payment condition, or merges it into an equal one already in the list (equality as
     * defined by CondicaoPagamentoNotaFiscalDTO) by summing the values. Example: "30.00" merged
     * with "20.5" leaves "50.50" on the listed entry, and the new object is discarded.
     */
    public void adicionarPagamentoNaLista(List<CondicaoPagamentoNotaFiscalDTO> condicaoPagamentoList, CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDTO) {
        String valorString = condicaoPagamentoDTO.getValor();
        if (condicaoPagamentoList.contains(condicaoPagamentoDTO)) {
            CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDaLista = condicaoPagamentoList.get(condicaoPagamentoList.indexOf(condicaoPagamentoDTO));
            String valorAntigo = condicaoPagamentoDaLista.getValor();
            BigDecimal valorFinal = new BigDecimal(valorString).add(new BigDecimal(valorAntigo));
            condicaoPagamentoDaLista.setValor(valorFinal.toString());
        } else {
            condicaoPagamentoList.add(condicaoPagamentoDTO);
        }
    }

    /**
     * Computes the expected total as items + freight + other expenses - discount + ICMS-ST. When
     * the payments differ from it, the condition absorbs the difference. Example: items 100,
     * freight 10, other 0, discount 5, ST 2 gives 107. Payments of 110 with a condition of 50 give
     * a difference of 3, so the condition becomes 47.
     */
    public void corrigirValorPagamento(CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDTO, SomatorioValorDTO somatorioValor, BigDecimal valorCondicao, BigDecimal valorTotalPagamento) {
        BigDecimal valorTotalCalculado = somatorioValor.itens.add(somatorioValor.frete).add(somatorioValor.outrasDespesas).subtract(somatorioValor.desconto).add(somatorioValor.icmsst);
        if (valorTotalCalculado.compareTo(valorTotalPagamento) != 0) {
            BigDecimal valorDiferenca = valorTotalPagamento.subtract(valorTotalCalculado);
            condicaoPagamentoDTO.setValor(valorCondicao.subtract(valorDiferenca).toString());
        } else {
            condicaoPagamentoDTO.setValor(valorCondicao.toString());
        }
    }

    /**
     * Converts the screen payment into the web-service payment. Without payment it sends a single
     * condition of type "90" with value zero and zero change. With payment each condition is
     * copied, and the last one may be adjusted so the paid total minus change matches the totals
     * that getProdutoDTO collected into somatorioValor.
     */
    public PagamentoNotaFiscalDTO getPagamentoDTO(EmissaoNotaFiscalDTO emissaoDTO, SomatorioValorDTO somatorioValor, boolean comPagamento) {
        PagamentoNotaFiscalDTO pagamentoDTO = new PagamentoNotaFiscalDTO();
        List<CondicaoPagamentoNotaFiscalDTO> listaCondicaoDTO = new ArrayList<>();
        if (comPagamento) {
            BigDecimal valorTotalPagamento = BigDecimal.ZERO;
            pagamentoDTO.setValorTroco(NumeroUtil.converterTextoFormatadoEmNumero(emissaoDTO.getPagamento().getValorTroco()));
            int index = 0;
            // On an empty condition array ultimoIndex is -1, the loop does nothing, and an empty
            // list is sent.
            int ultimoIndex = emissaoDTO.getPagamento().getListaCondicao().length - 1;
            for (CondicaoPagamentoEmissaoNotaFiscalDTO condicaoPagamentoEmissaoNotaFiscalDTO : emissaoDTO.getPagamento().getListaCondicao()) {
                CondicaoPagamentoNotaFiscalDTO condicaoPagamentoDTO = new CondicaoPagamentoNotaFiscalDTO();
                condicaoPagamentoDTO.setTipoPagamento(condicaoPagamentoEmissaoNotaFiscalDTO.getTipoPagamento());
                condicaoPagamentoDTO.setValor(NumeroUtil.converterTextoFormatadoEmNumero(condicaoPagamentoEmissaoNotaFiscalDTO.getValor()));
                condicaoPagamentoDTO.setBandeiraCartao(condicaoPagamentoEmissaoNotaFiscalDTO.getBandeiraCartao());
                condicaoPagamentoDTO.setCnpjCredenciadoraCartao(condicaoPagamentoEmissaoNotaFiscalDTO.getCnpjCredenciadoraCartao());
                condicaoPagamentoDTO.setNumeroAutorizacaoCartao(condicaoPagamentoEmissaoNotaFiscalDTO.getNumeroAutorizacaoCartao());
                condicaoPagamentoDTO.setDescricaoPagamento(condicaoPagamentoEmissaoNotaFiscalDTO.getDescricaoPagamento());

                BigDecimal valorCondicaoPagamento = new BigDecimal(condicaoPagamentoDTO.getValor());
                valorTotalPagamento = valorTotalPagamento.add(valorCondicaoPagamento);
                // Only the last condition is adjusted, and only when value checking is enabled
                // (setarFrete turns it off for ENTREGA). Example: totals 100, conditions 60 and
                // 50, change 5 gives paid 110 - 5 = 105, a difference of 5, so the last condition
                // becomes 45.
                if (index == ultimoIndex) {
                    if (emissaoDTO.isHabilitarVerificacaoValores()) {
                        BigDecimal valorTotalCalculado = somatorioValor.itens.add(somatorioValor.frete).add(somatorioValor.outrasDespesas).subtract(somatorioValor.desconto).add(somatorioValor.icmsst);
                        // The change is subtracted once, on the last condition, after its value
                        // has joined the running total.
                        valorTotalPagamento = valorTotalPagamento.subtract(new BigDecimal(pagamentoDTO.getValorTroco()));
                        if (valorTotalCalculado.compareTo(valorTotalPagamento) != 0) {
                            BigDecimal valorDiferenca = valorTotalPagamento.subtract(valorTotalCalculado);
                            condicaoPagamentoDTO.setValor(valorCondicaoPagamento.subtract(valorDiferenca).toString());
                        }
                    }
                }
                // Equal conditions merge by summing, so an adjusted last condition may fold into
                // an earlier one.
                adicionarPagamentoNaLista(listaCondicaoDTO, condicaoPagamentoDTO);
                ++index;
            }
        } else {
            CondicaoPagamentoNotaFiscalDTO condicao = new CondicaoPagamentoNotaFiscalDTO();
            condicao.setTipoPagamento("90");
            condicao.setValor("0.00");
            adicionarPagamentoNaLista(listaCondicaoDTO, condicao);
            pagamentoDTO.setValorTroco("0.00");
        }
        pagamentoDTO.setCondicaoPagamentoList(listaCondicaoDTO);

        return pagamentoDTO;
    }

    /**
     * Computes COFINS for one item. "Percentual" uses base = total - discount - the item's ICMS
     * value + freight and value = base × rate / 100. "Valor" multiplies the per-unit amount by the
     * quantity, and its base starts at zero and takes the same ICMS and freight adjustments. Any
     * other type leaves base and value zero. The divisions by 100 always terminate, so
     * BigDecimal.divide needs no rounding mode.
     */
    public COFINSProdutoNotaFiscalDTO getCOFINSProdutoNotaFiscalDTO(Categoriatributariacofins categoriaCOFINS, BigDecimal valorTotal, BigDecimal valorDesconto, BigDecimal quantidade,
            BigDecimal valorFrete, StringBuilder informacoesComplementares, ICMSProdutoNotaFiscalDTO icms) {
        BigDecimal valorCOFINS = BigDecimal.ZERO;
        COFINSProdutoNotaFiscalDTO cofins = new COFINSProdutoNotaFiscalDTO();
        BigDecimal baseDeCalculoCOFINS = BigDecimal.ZERO;

        switch (categoriaCOFINS.getTipoCalculo()) {
            case "Percentual":
                // Example: total 100, discount 10, ICMS 18, freight 5 gives base 77. A rate of 7.6
                // becomes 0.076, so COFINS is 5.852.
                baseDeCalculoCOFINS = valorTotal.subtract(valorDesconto);
                // The ICMS passed in is the one already set on the product, typed or computed, so
                // getProdutoDTO must resolve ICMS before calling this.
                if (!Objects.isNull(icms)) {
                    if (!Objects.isNull(icms.getValorICMS())) {
                        baseDeCalculoCOFINS = baseDeCalculoCOFINS.subtract(new BigDecimal(icms.getValorICMS()));
                    }
                }
                if (!Objects.isNull(valorFrete)) {
                    baseDeCalculoCOFINS = baseDeCalculoCOFINS.add(valorFrete);
                }
                cofins.setAliquotaCOFINS(categoriaCOFINS.getAliquotaCOFINS().toString());
                valorCOFINS = baseDeCalculoCOFINS.multiply(categoriaCOFINS.getAliquotaCOFINS().divide(new BigDecimal("100")));
                break;
            case "Valor":
                cofins.setAliquotaCOFINSReais(categoriaCOFINS.getValorCOFINS().toString());
                if (!Objects.isNull(icms)) {
                    if (!Objects.isNull(icms.getValorICMS())) {
                        baseDeCalculoCOFINS = baseDeCalculoCOFINS.subtract(new BigDecimal(icms.getValorICMS()));
                    }
                }
                if (!Objects.isNull(valorFrete)) {
                    baseDeCalculoCOFINS = baseDeCalculoCOFINS.add(valorFrete);
                }
                valorCOFINS = categoriaCOFINS.getValorCOFINS().multiply(quantidade);
                break;
        }
        // CST, base, value and type are set after the switch, so an unmatched type still yields a
        // block with zero base and value.
        cofins.setCST(categoriaCOFINS.getCst());
        cofins.setValorBaseCalculoCOFINS(baseDeCalculoCOFINS.toString());
        cofins.setValorCOFINS(valorCOFINS.toString());
        cofins.setTipoCalculo(categoriaCOFINS.getTipoCalculo());
        return cofins;
    }

    /**
     * Computes PIS with the same formulas as COFINS. Example: the base of 77 from the COFINS
     * example at a rate of 1.65 gives 77 × 0.0165 = 1.2705. "Valor" multiplies the per-unit amount
     * by the quantity regardless of the base.
     */
    public PISProdutoNotaFiscalDTO getPISProdutoNotaFiscalDTO(Categoriatributariapis categoriaPIS, BigDecimal valorTotal, BigDecimal valorDesconto, BigDecimal quantidade, BigDecimal valorFrete,
            StringBuilder informacoesComplementares, ICMSProdutoNotaFiscalDTO icms) {
        BigDecimal baseCalculoPIS = BigDecimal.ZERO;
        PISProdutoNotaFiscalDTO pis = new PISProdutoNotaFiscalDTO();
        BigDecimal valorPIS = BigDecimal.ZERO;
        switch (categoriaPIS.getTipoCalculo()) {
            case "Percentual":
                baseCalculoPIS = valorTotal.subtract(valorDesconto);
                if (!Objects.isNull(icms)) {
                    if (!Objects.isNull(icms.getValorICMS())) {
                        baseCalculoPIS = baseCalculoPIS.subtract(new BigDecimal(icms.getValorICMS()));
                    }
                }
                if (!Objects.isNull(valorFrete)) {
                    baseCalculoPIS = baseCalculoPIS.add(valorFrete);
                }
                pis.setAliquotaPIS(categoriaPIS.getAliquotaPIS().toString());
                valorPIS = baseCalculoPIS.multiply(categoriaPIS.getAliquotaPIS().divide(new BigDecimal("100")));
                break;
            case "Valor":
                pis.setAliquotaPISReais(categoriaPIS.getValorPIS().toString());
                if (!Objects.isNull(icms)) {
                    if (!Objects.isNull(icms.getValorICMS())) {
                        baseCalculoPIS = baseCalculoPIS.subtract(new BigDecimal(icms.getValorICMS()));
                    }
                }
                if (!Objects.isNull(valorFrete)) {
                    baseCalculoPIS = baseCalculoPIS.add(valorFrete);
                }
                valorPIS = categoriaPIS.getValorPIS().multiply(quantidade);
                break;
        }
        pis.setCST(categoriaPIS.getCst());
        pis.setBaseCalculoPIS(baseCalculoPIS.toString());
        pis.setValorPIS(valorPIS.toString());
        pis.setTipoCalculo(categoriaPIS.getTipoCalculo());
        return pis;
    }

    /**
     * Computes IPI. "Percentual" uses base = total - discount, without ICMS or freight, and a null
     * rate counts as zero and is sent as "0". Example: total 200, discount 20, rate 10 gives base
     * 180 and value 18. "Valor" multiplies the per-unit amount by the quantity and leaves the base
     * at zero.
     */
    public IPIProdutoNotaFiscalDTO getIPIProdutoNotaFiscalDTO(Categoriatributariaipi categoriaIPI, BigDecimal valorTotal, BigDecimal valorDesconto, BigDecimal quantidade,
            StringBuilder informacoesComplementares) {
        BigDecimal baseCalculoIPI = BigDecimal.ZERO;
        IPIProdutoNotaFiscalDTO ipi = new IPIProdutoNotaFiscalDTO();
        BigDecimal valorPIS = BigDecimal.ZERO;
        switch (categoriaIPI.getTipoCalculo()) {
            case "Percentual":
                baseCalculoIPI = valorTotal.subtract(valorDesconto);
                ipi.setAliquotaIPI(categoriaIPI.getAliquotaIPI() != null ? categoriaIPI.getAliquotaIPI().toString() : "0");
                valorPIS = baseCalculoIPI.multiply((categoriaIPI.getAliquotaIPI() != null ? categoriaIPI.getAliquotaIPI() : BigDecimal.ZERO).divide(new BigDecimal("100")));
                break;
            case "Valor":
                ipi.setAliquotaIPIReais(categoriaIPI.getValorIPI().toString());
                valorPIS = categoriaIPI.getValorIPI().multiply(quantidade);
                break;
        }
        ipi.setCST(categoriaIPI.getCst());
        ipi.setValorBaseCalculoIPI(baseCalculoIPI.toString());
        ipi.setValorIPI(valorPIS.toString());
        ipi.setTipoCalculo(categoriaIPI.getTipoCalculo());
        ipi.setCnpjProdutorMercadoria(categoriaIPI.getCnpjProdutorMercadoria());
        ipi.setCodigoSeloControle(categoriaIPI.getCodigoSeloControle());
        // The legal framing code defaults to "999" and is replaced only by a non-null, non-empty
        // category code.
        ipi.setCodigoEnquadramentoLegal("999");

        if (!Objects.isNull(categoriaIPI.getCodigoEnquadramentoLegal())) {
            if (!categoriaIPI.getCodigoEnquadramentoLegal().isEmpty()) {
                ipi.setCodigoEnquadramentoLegal(categoriaIPI.getCodigoEnquadramentoLegal());
            }
        }

        // The seal count goes through toString and the formatted-number parser; a null count
        // leaves the field unset.
        if (categoriaIPI.getQuantidadeSeloControle() != null) {
            ipi.setQuantidadeSeloControle(converterTextoFormatadoEmNumero(categoriaIPI.getQuantidadeSeloControle().toString()));
        }
        return ipi;
    }

    /**
     * Tells whether a CST or CSOSN code is in the fixed list that triggers the ICMS-ST block in
     * getICMSProdutoNotaFiscalDTO. A null code throws NullPointerException.
     */
    public boolean possuiICMSST(String cstCsosn) {
        return cstCsosn.equals("201")
                || cstCsosn.equals("202")
                || cstCsosn.equals("203")
                || cstCsosn.equals("900")
                || cstCsosn.equals("10")
                || cstCsosn.equals("30")
                || cstCsosn.equals("70")
                || cstCsosn.equals("90");
    }

    /**
     * Computes ICMS and, when the code calls for it, ICMS-ST for one item, and adds the ST value
     * to somatorioValorDTO.icmsst, which getPagamentoDTO reads later. The base is total -
     * discount, plus freight and other expenses when the category says so. A modality other than
     * the one supported throws PreCondicaoException.
     */
    public ICMSProdutoNotaFiscalDTO getICMSProdutoNotaFiscalDTO(Categoriatributariaicms categoriaICMS, BigDecimal valorTotalItem, BigDecimal valorDesconto, BigDecimal valorFrete,
            BigDecimal valorOutrasDespesas, SomatorioValorDTO somatorioValorDTO, StringBuilder informacoesComplementares) {
        ICMSProdutoNotaFiscalDTO icms = new ICMSProdutoNotaFiscalDTO();
        icms.setCSOSN(categoriaICMS.getCsosn());
        icms.setCST(categoriaICMS.getCst());
        icms.setOrigem(categoriaICMS.getOrigem());

        // CST takes precedence when present. The chosen code drives every later check, and isCST
        // tells the receiver which field it came from.
        String cstCsosn = null;
        if (!Objects.isNull(categoriaICMS.getCst())) {
            cstCsosn = categoriaICMS.getCst();
            icms.setIsCST(true);
        } else {
            cstCsosn = categoriaICMS.getCsosn();
            icms.setIsCST(false);
        }

        BigDecimal baseDeCalculo = valorTotalItem.subtract(valorDesconto);
        if (categoriaICMS.getAdicionaFrete()) {
            baseDeCalculo = baseDeCalculo.add(valorFrete);
        }
        if (categoriaICMS.getAdicionaOutrasDespesas()) {
            baseDeCalculo = baseDeCalculo.add(valorOutrasDespesas);
        }
        // The base is kept before the percentage reduction, because ICMS-ST starts from the
        // unreduced base and applies its own reduction.
        BigDecimal baseCalculoAntesReducoes = baseDeCalculo;

        BigDecimal valorICMS = BigDecimal.ZERO;

        // After the exclusion below, own ICMS is computed only for 900, 00, 10, 20, 51, 70 and 90.
        // The other listed codes, and any code outside the list, keep valorICMS at zero.
        if ((cstCsosn.equals("900") || cstCsosn.equals("00") || cstCsosn.equals("10") || cstCsosn.equals("20") || cstCsosn.equals("30") || cstCsosn.equals("40") || cstCsosn.equals("41")
                || cstCsosn.equals("50") || cstCsosn.equals("51") || cstCsosn.equals("70") || cstCsosn.equals("90"))) {
            if (!(cstCsosn.equals("30") || cstCsosn.equals("40") || cstCsosn.equals("41") || cstCsosn.equals("50"))) {
                if (!categoriaICMS.getModalidadeBaseCalculoICMS().equals(ModalidadeBaseCalculoICMSEnum.VALOR_DA_OPERACAO.codigo)) {
                    throw new PreCondicaoException("Modalidade de base de cálculo do ICMS" + categoriaICMS.getModalidadeBaseCalculoICMS() + " não suportada.");
                }
                icms.setModalidadeBaseCalculoICMS(categoriaICMS.getModalidadeBaseCalculoICMS());
                icms.setAliquotaICMS(categoriaICMS.getAliquotaICMS().toString());
                if (!Objects.isNull(categoriaICMS.getPercentualReducaoBaseCalculoICMS())) {
                    icms.setPercentualReducaoBaseCalculoICMS(categoriaICMS.getPercentualReducaoBaseCalculoICMS().toString());
                    // Example: base 100, reduction 20 and rate 18 give a base of 100 - 20 = 80 and
                    // ICMS of 80 × 0.18 = 14.4. A zero or negative reduction is recorded but not
                    // applied.
                    if (categoriaICMS.getPercentualReducaoBaseCalculoICMS().compareTo(BigDecimal.ZERO) > 0) {
                        baseDeCalculo = baseDeCalculo.subtract(baseDeCalculo.multiply(categoriaICMS.getPercentualReducaoBaseCalculoICMS().divide(new BigDecimal(100))));
                    }
                }
                icms.setValorBaseCalculoICMS(baseDeCalculo.toString());
                valorICMS = baseDeCalculo.multiply(categoriaICMS.getAliquotaICMS().divide(new BigDecimal(100)));
                icms.setValorICMS(valorICMS.toString());
            }
        }

        if (possuiICMSST(cstCsosn)) {
            if (!categoriaICMS.getModalidadeBaseCalculoICMSST().equals(ModalidadeBaseCalculoICMSSTEnum.MARGEM_VALOR_AGREGADO.codigo)) {
                throw new PreCondicaoException("Modalidade de base de cálculo do ICMSST" + categoriaICMS.getModalidadeBaseCalculoICMSST() + " não suportada.");
            }
            BigDecimal margemValorAgregado = categoriaICMS.getPercentualMargemValorAdicionadoICMSST();
            if (margemValorAgregado == null) {
                margemValorAgregado = BigDecimal.ZERO;
            }
            BigDecimal percentualReducao = categoriaICMS.getPercentualReducaoBaseCalculoICMSST();
            if (percentualReducao == null) {
                percentualReducao = BigDecimal.ZERO;
            }
            // The ST factor is 1 + margin/100 - reduction/100, with null margin or reduction
            // counting as zero. Example: margin 40 and no reduction give 1.40, so an unreduced
            // base of 100 becomes 140.00 after rounding to 2 places.
            BigDecimal pctMargemValorAgregado = BigDecimal.ONE.add(margemValorAgregado.divide(new BigDecimal(100))).subtract(percentualReducao.divide(new BigDecimal(100)));
            BigDecimal baseCalculoICMSST = baseCalculoAntesReducoes.multiply(pctMargemValorAgregado);
            baseCalculoICMSST = baseCalculoICMSST.setScale(2, RoundingMode.HALF_DOWN);

            BigDecimal valorICMSST = baseCalculoICMSST.multiply(categoriaICMS.getAliquotaICMSST().divide(new BigDecimal(100)));

            // Own ICMS is subtracted from the gross ST. Example: 140.00 × 0.18 = 25.2000, minus
            // ICMS 18.00, is 7.2000, rounded to 7.20. A negative result becomes zero. For a code
            // checked only here, such as "201", valorICMS is still zero and nothing is subtracted.
            valorICMSST = valorICMSST.subtract(valorICMS);
            if (valorICMSST.compareTo(BigDecimal.ZERO) < 0) {
                valorICMSST = BigDecimal.ZERO;
            } else {
                valorICMSST = valorICMSST.setScale(2, RoundingMode.HALF_DOWN);
            }

            icms.setPercentualMargemValorAdicionadoICMSST(margemValorAgregado.toString());
            icms.setAliquotaICMSST(categoriaICMS.getAliquotaICMSST().toString());
            icms.setValorBaseCalculoICMSST(baseCalculoICMSST.toString());
            icms.setValorICMSST(valorICMSST.toString());
            icms.setPercentualReducaoBaseCalculoICMSST(percentualReducao.toString());
            icms.setModalidadeBaseCalculoICMSST(categoriaICMS.getModalidadeBaseCalculoICMSST());
            // The ST value is added to the running total only on this computed path.
            somatorioValorDTO.icmsst = somatorioValorDTO.icmsst.add(valorICMSST);
        }
        return icms;
    }

    /**
     * Appends a category's complementary text to the shared builder after replacing each variable
     * from VariavelCategoriaNotaFiscalEnum with product data and the category name. Empty or null
     * text leaves the builder unchanged. The builder is changed in place and also returned.
     */
    private StringBuilder substituirVariaveis(StringBuilder informacoesComplementares, String informacoesComplementaresCategoria, String nomeCategoria, ProdutoNotaFiscalDTO produtoDTO) {
        try {
            informacoesComplementaresCategoria = (String) Verificar.verificarVazio(informacoesComplementaresCategoria);
            for (VariavelCategoriaNotaFiscalEnum value : VariavelCategoriaNotaFiscalEnum.values()) {
                informacoesComplementaresCategoria = value.substituirVariavel(produtoDTO, informacoesComplementaresCategoria, nomeCategoria);
            }
            // A resolved text already contained in the accumulated text is not added again. Two
            // items of one category whose texts resolve the same way therefore contribute it once.
            // Each append starts with a space.
            if (!informacoesComplementares.toString().contains(informacoesComplementaresCategoria)) {
                informacoesComplementares.append(" ").append(informacoesComplementaresCategoria);
            }
            return informacoesComplementares;
        } catch (CamposNaoPreenchidosException ex) {
            return informacoesComplementares;
        }
    }

    /**
     * Turns every screen item into a ProdutoNotaFiscalDTO. It resolves CFOP, item data and the
     * four tax blocks, accumulates discount, items, freight and other expenses into
     * somatorioValor, and merges products that agruparProdutos judges equal. At the end it appends
     * the collected complementary texts to notaDTO. The ICMS-ST total grows inside
     * getICMSProdutoNotaFiscalDTO.
     */
    public List<ProdutoNotaFiscalDTO> getProdutoDTO(EmissaoNotaFiscalDTO emissaoNotaDTO, NotaFiscalDTO notaDTO, SomatorioValorDTO somatorioValor, HttpServletRequest request) {
        // The valid rules are computed once per note. Their names travel with them to each
        // rule-service lookup.
        List<RegraCategoriaNotaFiscalEnum> listaRegraValida = regracategoriaNotaFiscalService.getListaRegraValida(emissaoNotaDTO, notaDTO);
        List<String> listaConsultaRegra = new ArrayList<>();
        for (RegraCategoriaNotaFiscalEnum regra : listaRegraValida) {
            listaConsultaRegra.add(regra.nome);
        }
        StringBuilder informacoesComplementares = new StringBuilder();
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        List<ProdutoNotaFiscalDTO> produtoListDTO = new ArrayList<>();
        for (ItemEmissaoNotaFiscalDTO itemEmissaoNotaFiscalDTO : emissaoNotaDTO.getItensNotaFiscal()) {
            ProdutoNotaFiscalDTO produto = new ProdutoNotaFiscalDTO();
            produto.setDescricao(itemEmissaoNotaFiscalDTO.getNome());
            // The item id becomes the product code, which is part of the grouping key in
            // agruparProdutos.
            produto.setCodigo(itemEmissaoNotaFiscalDTO.getId() + "");
            produto.setUnidade(itemEmissaoNotaFiscalDTO.getUnidadeMedida());
            produto.setValorIPIDevolucao(converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getValorIPIDevolucao()));
            produto.setPercentualMercadoriaDevolvida(converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getPercentualMercadoriaDevolvida()));
            BigDecimal quantidade = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getQuantidade()));
            produto.setQuantidade(quantidade.toString() + "");
            BigDecimal valorUnitario = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getValorUnitario()));
            produto.setValorUnitario(valorUnitario.toString());
            BigDecimal desconto = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getValorDesconto()));
            produto.setDesconto(desconto.toString());
            BigDecimal frete = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getValorFrete()));
            produto.setValorFrete(frete.toString());

            // The item total is unit price × quantity before discount, and every tax calculation
            // below uses it as a starting point.
            BigDecimal valorTotalItem = valorUnitario.multiply(quantidade);
            BigDecimal valorOutrasDespesas = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemEmissaoNotaFiscalDTO.getValorOutrasDespesas()));
            produto.setValorOutrasDespesas(valorOutrasDespesas.toString());
            // Totals are accumulated before grouping, so a merged item still counts in full.
            somatorioValor.desconto = somatorioValor.desconto.add(desconto);
            somatorioValor.itens = somatorioValor.itens.add(valorTotalItem);
            somatorioValor.frete = somatorioValor.frete.add(frete);
            somatorioValor.outrasDespesas = somatorioValor.outrasDespesas.add(valorOutrasDespesas);

            // -2 keeps the typed CFOP and adds no complementary text; -1 asks the rules; any other
            // id is loaded by id, through the company-scoped interface when present.
            if (itemEmissaoNotaFiscalDTO.getIdCategoriaCFOP() == -2) {
                produto.setCFOP(itemEmissaoNotaFiscalDTO.getCfop());
            } else {
                Categoriatributariacfop categoriaCFOP = null;
                if (itemEmissaoNotaFiscalDTO.getIdCategoriaCFOP() == -1) {
                    categoriaCFOP = regracategoriaNotaFiscalService.getCategoriaCFOP(idEmpresa, itemEmissaoNotaFiscalDTO.getIdCategoriaTributaria(), listaRegraValida, listaConsultaRegra, notaDTO);
                } else {
                    if (cFOPNotaFiscalInterface == null) {
                        categoriaCFOP = dao.encontrar(itemEmissaoNotaFiscalDTO.getIdCategoriaCFOP(), Categoriatributariacfop.class);
                    } else {
                        categoriaCFOP = cFOPNotaFiscalInterface.encontrarCategoriaCFOP(itemEmissaoNotaFiscalDTO.getIdCategoriaCFOP(), idEmpresa);
                    }
                }
                // The resolved category must not be null, since its CFOP and text are read
                // directly.
                produto.setCFOP(categoriaCFOP.getCfop());
                informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaCFOP.getInformacoesComplementares(), categoriaCFOP.getNome(), produto);
            }

            // Same sentinels for the item data. -1 asks the rule service for the company's default
            // item category, without the note's rules.
            if (itemEmissaoNotaFiscalDTO.getIdCategoriaItem() == -2) {
                produto.setNCM(itemEmissaoNotaFiscalDTO.getNcm());
                produto.setCEAN(itemEmissaoNotaFiscalDTO.getCean());
                produto.setCEANTrib(itemEmissaoNotaFiscalDTO.getCeanTrib());
                produto.setIndicadorProducaoEmEscalaRelevante(itemEmissaoNotaFiscalDTO.getIndicadorProducaoEscalaRelevante());
                produto.setCNPJFabricante(itemEmissaoNotaFiscalDTO.getCnpjFabricante());
                produto.setCEST(itemEmissaoNotaFiscalDTO.getCest());
            } else {
                Categoriatributariaitem categoriaItem = null;
                if (itemEmissaoNotaFiscalDTO.getIdCategoriaItem() == -1) {
                    categoriaItem = regracategoriaNotaFiscalService.getCategoriaItem(idEmpresa);
                } else {
                    if (categoriaItemNotaFiscalInterface == null) {
                        categoriaItem = dao.encontrar(itemEmissaoNotaFiscalDTO.getIdCategoriaItem(), Categoriatributariaitem.class);
                    } else {
                        categoriaItem = categoriaItemNotaFiscalInterface.encontrarCategoriaItem(itemEmissaoNotaFiscalDTO.getIdCategoriaItem(), idEmpresa);
                    }
                }
                produto.setNCM(categoriaItem.getNcm());
                produto.setCEAN(categoriaItem.getCean());
                produto.setCEANTrib(categoriaItem.getCeanTrib());
                produto.setIndicadorProducaoEmEscalaRelevante(categoriaItem.getIndicadorProducaoEscalaRelevante());
                produto.setCNPJFabricante(categoriaItem.getCnpjFabricante());
                produto.setCEST(categoriaItem.getCest());
                informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaItem.getInformacoesComplementares(), categoriaItem.getNome(), produto);
            }

            ICMSEmissaoNotaFiscalDTO icmsEmissao = itemEmissaoNotaFiscalDTO.getIcms();
            // Typed ICMS: every value is converted from display text, with empty fields becoming
            // null. No calculation runs on this path, and its ST value is not added to
            // somatorioValor.icmsst.
            if (icmsEmissao.getId() == -2) {
                ICMSProdutoNotaFiscalDTO icms = new ICMSProdutoNotaFiscalDTO();
                icms.setCST(icmsEmissao.getCST());
                icms.setCSOSN(icmsEmissao.getCSOSN());
                icms.setOrigem(icmsEmissao.getOrigem());
                icms.setAliquotaCreditoSN(converterTextoFormatadoEmNumero(icmsEmissao.getAliquotaCreditoSN()));
                icms.setValorCreditoSN(converterTextoFormatadoEmNumero(icmsEmissao.getValorCreditoSN()));
                icms.setModalidadeBaseCalculoICMSST(icmsEmissao.getModalidadeBaseCalculoICMSST());
                icms.setModalidadeBaseCalculoICMS(icmsEmissao.getModalidadeBaseCalculoICMS());
                icms.setAliquotaICMSST(converterTextoFormatadoEmNumero(icmsEmissao.getAliquotaICMSST()));
                icms.setAliquotaICMS(converterTextoFormatadoEmNumero(icmsEmissao.getAliquotaICMS()));
                icms.setPercentualMargemValorAdicionadoICMSST(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualMargemValorAdicionadoICMSST()));
                icms.setPercentualReducaoBaseCalculoICMSST(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualReducaoBaseCalculoICMSST()));
                icms.setPercentualReducaoBaseCalculoICMS(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualReducaoBaseCalculoICMS()));
                icms.setValorBaseCalculoICMSST(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoICMSST()));
                icms.setValorBaseCalculoICMS(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoICMS()));
                icms.setValorICMSST(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMSST()));
                icms.setValorICMS(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMS()));
                icms.setValorICMSDesoneracao(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMSDesoneracao()));
                icms.setMotivoDesoneracao(icmsEmissao.getMotivoDesoneracao());
                icms.setValorBaseCalculoFCPRetidoST(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoFCPRetidoST()));
                icms.setValorBaseCalculoFCP(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoFCP()));
                icms.setValorBaseCalculoFCPST(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoFCPST()));
                icms.setValorFCPRetidoST(converterTextoFormatadoEmNumero(icmsEmissao.getValorFCPRetidoST()));
                icms.setValorFCP(converterTextoFormatadoEmNumero(icmsEmissao.getValorFCP()));
                icms.setValorFCPST(converterTextoFormatadoEmNumero(icmsEmissao.getValorFCPST()));
                icms.setPercentualFCPRetidoST(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualFCPRetidoST()));
                icms.setPercentualFCP(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualFCP()));
                icms.setPercentualFCPST(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualFCPST()));
                icms.setValorBaseCalculoICMSSTRetido(converterTextoFormatadoEmNumero(icmsEmissao.getValorBaseCalculoICMSSTRetido()));
                icms.setValorICMSSTRetido(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMSSTRetido()));
                icms.setAliquotaSuportadaConsumidorFinal(converterTextoFormatadoEmNumero(icmsEmissao.getAliquotaSuportadaConsumidorFinal()));
                icms.setPercentualDiferimento(converterTextoFormatadoEmNumero(icmsEmissao.getPercentualDiferimento()));
                icms.setValorICMSDiferimento(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMSDiferimento()));
                icms.setValorICMSOperacao(converterTextoFormatadoEmNumero(icmsEmissao.getValorICMSOperacao()));
                icms.setIsCST(icmsEmissao.isIsCST());
                produto.setICMS(icms);
            } else {
                Categoriatributariaicms categoriaICMS;
                if (icmsEmissao.getId() == -1) {
                    categoriaICMS = regracategoriaNotaFiscalService.getCategoriaICMS(idEmpresa, itemEmissaoNotaFiscalDTO.getIdCategoriaTributaria(), listaRegraValida, listaConsultaRegra, notaDTO);
                } else {
                    if (icmsNotaFiscalInterface == null) {
                        categoriaICMS = dao.encontrar(icmsEmissao.getId(), Categoriatributariaicms.class);
                    } else {
                        categoriaICMS = icmsNotaFiscalInterface.encontrarCategoriaICMS(icmsEmissao.getId(), idEmpresa);
                    }
                }
                // ICMS is set before COFINS and PIS because both read produto.getICMS() to deduct
                // its value from their bases.
                produto.setICMS(getICMSProdutoNotaFiscalDTO(categoriaICMS, valorTotalItem, desconto, frete, valorOutrasDespesas, somatorioValor, informacoesComplementares));
                informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaICMS.getInformacoesComplementares(), categoriaICMS.getNome(), produto);
            }

            COFINSEmissaoNotaFiscalDTO cofinsEmissao = itemEmissaoNotaFiscalDTO.getCofins();
            // Typed COFINS copies the values as entered; other ids resolve a category and compute,
            // like ICMS.
            if (cofinsEmissao.getId() == -2) {
                COFINSProdutoNotaFiscalDTO cofins = new COFINSProdutoNotaFiscalDTO();
                cofins.setCST(cofinsEmissao.getCST());
                cofins.setValorBaseCalculoCOFINS(converterTextoFormatadoEmNumero(cofinsEmissao.getValorBaseCalculoCOFINS()));
                cofins.setAliquotaCOFINS(converterTextoFormatadoEmNumero(cofinsEmissao.getAliquotaCOFINS()));
                cofins.setValorCOFINS(converterTextoFormatadoEmNumero(cofinsEmissao.getValorCOFINS()));
                cofins.setAliquotaCOFINSReais(converterTextoFormatadoEmNumero(cofinsEmissao.getAliquotaCOFINSReais()));
                cofins.setTipoCalculo(cofinsEmissao.getTipoCalculo());
                produto.setCOFINS(cofins);
            } else {
                Categoriatributariacofins categoriaCOFINS;
                if (cofinsEmissao.getId() == -1) {
                    categoriaCOFINS = regracategoriaNotaFiscalService.getCategoriaCOFINS(idEmpresa, itemEmissaoNotaFiscalDTO.getIdCategoriaTributaria(), listaRegraValida, listaConsultaRegra,
                            notaDTO);
                } else {
                    if (cofinsNotaFiscalInterface == null) {
                        categoriaCOFINS = dao.encontrar(cofinsEmissao.getId(), Categoriatributariacofins.class);
                    } else {
                        categoriaCOFINS = cofinsNotaFiscalInterface.encontrarCategoriaCOFINS(cofinsEmissao.getId(), idEmpresa);
                    }
                }
                produto.setCOFINS(
                        getCOFINSProdutoNotaFiscalDTO(categoriaCOFINS, valorTotalItem, desconto, quantidade, frete, informacoesComplementares, produto.getICMS()));
                informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaCOFINS.getInformacoesComplementares(), categoriaCOFINS.getNome(), produto);
            }

            PISEmissaoNotaFiscalDTO pisEmissao = itemEmissaoNotaFiscalDTO.getPis();
            // Typed PIS also carries a sold quantity, a field the computed path does not set.
            if (pisEmissao.getId() == -2) {
                PISProdutoNotaFiscalDTO pis = new PISProdutoNotaFiscalDTO();
                pis.setCST(pisEmissao.getCST());
                pis.setAliquotaPIS(converterTextoFormatadoEmNumero(pisEmissao.getAliquotaPIS()));
                pis.setBaseCalculoPIS(converterTextoFormatadoEmNumero(pisEmissao.getBaseCalculoPIS()));
                pis.setValorPIS(converterTextoFormatadoEmNumero(pisEmissao.getValorPIS()));
                pis.setQuantidadeVendida(converterTextoFormatadoEmNumero(pisEmissao.getQuantidadeVendida()));
                pis.setAliquotaPISReais(converterTextoFormatadoEmNumero(pisEmissao.getAliquotaPISReais()));
                pis.setTipoCalculo(pisEmissao.getTipoCalculo());
                produto.setPIS(pis);
            } else {
                Categoriatributariapis categoriaPIS;
                if (pisEmissao.getId() == -1) {
                    categoriaPIS = regracategoriaNotaFiscalService.getCategoriaPIS(idEmpresa, itemEmissaoNotaFiscalDTO.getIdCategoriaTributaria(), listaRegraValida, listaConsultaRegra, notaDTO);
                } else {
                    if (pisNotaFiscalInterface == null) {
                        categoriaPIS = dao.encontrar(pisEmissao.getId(), Categoriatributariapis.class);
                    } else {
                        categoriaPIS = pisNotaFiscalInterface.encontrarCategoriaPIS(pisEmissao.getId(), idEmpresa);
                    }
                }
                produto.setPIS(getPISProdutoNotaFiscalDTO(categoriaPIS, valorTotalItem, desconto, quantidade, frete, informacoesComplementares, produto.getICMS()));
                informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaPIS.getInformacoesComplementares(), categoriaPIS.getNome(), produto);
            }

            IPIEmissaoNotaFiscalDTO ipiEmissao = itemEmissaoNotaFiscalDTO.getIpi();
            // No IPI is sent when the block is null or its id is -10. Unlike the other taxes, a
            // category that resolves to null is skipped quietly.
            if (ipiEmissao != null) {
                if (ipiEmissao.getId() != -10) {
                    if (ipiEmissao.getId() == -2) {
                        IPIProdutoNotaFiscalDTO ipi = new IPIProdutoNotaFiscalDTO();
                        ipi.setAliquotaIPI(converterTextoFormatadoEmNumero(ipiEmissao.getAliquotaIPI()));
                        ipi.setAliquotaIPIReais(converterTextoFormatadoEmNumero(ipiEmissao.getAliquotaIPIReais()));
                        ipi.setCST(ipiEmissao.getCST());
                        ipi.setCnpjProdutorMercadoria(ipiEmissao.getCnpjProdutorMercadoria());
                        ipi.setCodigoEnquadramentoLegal(ipiEmissao.getCodigoEnquadramentoLegal());
                        ipi.setCodigoSeloControle(ipiEmissao.getCodigoSeloControle());
                        ipi.setQuantidadeSeloControle(converterTextoFormatadoEmNumero(ipiEmissao.getQuantidadeSeloControle()));
                        ipi.setQuantidadeTotalTributacao(converterTextoFormatadoEmNumero(ipiEmissao.getQuantidadeTotalTributacao()));
                        ipi.setTipoCalculo(ipiEmissao.getTipoCalculo());
                        ipi.setValorBaseCalculoIPI(converterTextoFormatadoEmNumero(ipiEmissao.getValorBaseCalculoIPI()));
                        ipi.setValorIPI(converterTextoFormatadoEmNumero(ipiEmissao.getValorIPI()));
                        produto.setIPI(ipi);
                    } else {
                        Categoriatributariaipi categoriaIPI;
                        if (ipiEmissao.getId() == -1) {
                            categoriaIPI = regracategoriaNotaFiscalService.getCategoriaIPI(idEmpresa, itemEmissaoNotaFiscalDTO.getIdCategoriaTributaria(), listaRegraValida, listaConsultaRegra,
                                    notaDTO);
                        } else {
                            if (ipiNotaFiscalInterface == null) {
                                categoriaIPI = dao.encontrar(ipiEmissao.getId(), Categoriatributariaipi.class);
                            } else {
                                categoriaIPI = ipiNotaFiscalInterface.encontrarCategoriaIPI(ipiEmissao.getId(), idEmpresa);
                            }
                        }
                        if (categoriaIPI != null) {
                            produto.setIPI(getIPIProdutoNotaFiscalDTO(categoriaIPI, valorTotalItem, desconto, quantidade, informacoesComplementares));
                            informacoesComplementares = substituirVariaveis(informacoesComplementares, categoriaIPI.getInformacoesComplementares(), categoriaIPI.getNome(), produto);
                        }
                    }
                }
            }

            // A product equal to one already listed is merged into it, and only a new product is
            // appended.
            boolean jaPossui = agruparProdutos(produto, produtoListDTO);
            if (!jaPossui) {
                produtoListDTO.add(produto);
            }
        }
        // The collected text starts with a space from the first append. When the note has no text
        // of its own, substring(1) drops that space. Example: " Texto A Texto B" becomes "Texto A
        // Texto B".
        String infAd = informacoesComplementares.toString();
        if (!infAd.equals("")) {
            String infAdNota;
            try {
                infAdNota = ((String) Verificar.verificarVazio(notaDTO.getInformacoesComplementares())) + " " + infAd;
            } catch (CamposNaoPreenchidosException ex) {
                infAdNota = infAd.substring(1);
            }
            notaDTO.setInformacoesComplementares(infAdNota);
        }
        return produtoListDTO;
    }

    /**
     * Two IPI blocks match when both are null, or when CST, type, rates (compared numerically),
     * producer CNPJ, legal code and seal code agree. Values and bases are not compared, because
     * agruparProdutos sums them.
     */
    private boolean ipiIgual(IPIProdutoNotaFiscalDTO ipi1, IPIProdutoNotaFiscalDTO ipi2) {
        boolean ipiIgual = false;
        if (ipi1 == null && ipi2 == null) {
            ipiIgual = true;
        }
        if (ipi1 != null && ipi2 != null) {
            if (Objects.equals(ipi1.getCST(), ipi2.getCST())
                    && Objects.equals(ipi1.getTipoCalculo(), ipi2.getTipoCalculo())
                    && valorIgualImposto(ipi1.getAliquotaIPI(), ipi2.getAliquotaIPI())
                    && valorIgualImposto(ipi1.getAliquotaIPIReais(), ipi2.getAliquotaIPIReais())
                    && Objects.equals(ipi1.getCnpjProdutorMercadoria(), ipi2.getCnpjProdutorMercadoria())
                    && Objects.equals(ipi1.getCodigoEnquadramentoLegal(), ipi2.getCodigoEnquadramentoLegal())
                    && Objects.equals(ipi1.getCodigoSeloControle(), ipi2.getCodigoSeloControle())) {
                ipiIgual = true;
            }
        }

        return ipiIgual;
    }

    /**
     * Null matches only null. Otherwise CST, type and both rates must agree, with rates compared
     * numerically so "7.6" equals "7.60".
     */
    private boolean cofinsIgual(COFINSProdutoNotaFiscalDTO cof1, COFINSProdutoNotaFiscalDTO cof2) {
        if (cof1 == null || cof2 == null) {
            return cof1 == cof2;
        }
        return Objects.equals(cof1.getCST(), cof2.getCST())
                && Objects.equals(cof1.getTipoCalculo(), cof2.getTipoCalculo())
                && valorIgualImposto(cof1.getAliquotaCOFINS(), cof2.getAliquotaCOFINS())
                && valorIgualImposto(cof1.getAliquotaCOFINSReais(), cof2.getAliquotaCOFINSReais());
    }

    /**
     * Same key as COFINS: CST, calculation type and both rates. Base and value are left out so
     * they can be summed.
     */
    private boolean pisIgual(PISProdutoNotaFiscalDTO pis1, PISProdutoNotaFiscalDTO pis2) {
        if (pis1 == null || pis2 == null) {
            return pis1 == pis2;
        }
        return Objects.equals(pis1.getCST(), pis2.getCST())
                && Objects.equals(pis1.getTipoCalculo(), pis2.getTipoCalculo())
                && valorIgualImposto(pis1.getAliquotaPIS(), pis2.getAliquotaPIS())
                && valorIgualImposto(pis1.getAliquotaPISReais(), pis2.getAliquotaPISReais());
    }

    /**
     * Compares CSOSN, CST, the credit, ICMS and ST rates, margin, reductions, FCP percentages,
     * deferral, consumer rate and exemption reason. Origin, modalities and all value and base
     * fields are outside the key.
     */
    private boolean icmsIgual(ICMSProdutoNotaFiscalDTO icms1, ICMSProdutoNotaFiscalDTO icms2) {
        if (icms1 == null || icms2 == null) {
            return icms1 == icms2;
        }
        return Objects.equals(icms1.getCSOSN(), icms2.getCSOSN())
                && Objects.equals(icms1.getCST(), icms2.getCST())
                && valorIgualImposto(icms1.getAliquotaCreditoSN(), icms2.getAliquotaCreditoSN())
                && valorIgualImposto(icms1.getValorCreditoSN(), icms2.getValorCreditoSN())
                && valorIgualImposto(icms1.getAliquotaICMS(), icms2.getAliquotaICMS())
                && valorIgualImposto(icms1.getAliquotaICMSST(), icms2.getAliquotaICMSST())
                && valorIgualImposto(icms1.getPercentualMargemValorAdicionadoICMSST(), icms2.getPercentualMargemValorAdicionadoICMSST())
                && valorIgualImposto(icms1.getPercentualReducaoBaseCalculoICMS(), icms2.getPercentualReducaoBaseCalculoICMS())
                && valorIgualImposto(icms1.getPercentualReducaoBaseCalculoICMSST(), icms2.getPercentualReducaoBaseCalculoICMSST())
                && Objects.equals(icms1.getMotivoDesoneracao(), icms2.getMotivoDesoneracao())
                && valorIgualImposto(icms1.getPercentualFCP(), icms2.getPercentualFCP())
                && valorIgualImposto(icms1.getPercentualFCPST(), icms2.getPercentualFCPST())
                && valorIgualImposto(icms1.getPercentualFCPRetidoST(), icms2.getPercentualFCPRetidoST())
                && valorIgualImposto(icms1.getPercentualDiferimento(), icms2.getPercentualDiferimento())
                && valorIgualImposto(icms1.getAliquotaSuportadaConsumidorFinal(), icms2.getAliquotaSuportadaConsumidorFinal());
    }

    /**
     * Looks for the first listed product with the same unit price, code, NCM, CFOP, EANs,
     * description and matching tax blocks. It folds the new product into that one and returns
     * true, or returns false when none matches. The unit price is compared as text, which is
     * consistent because getProdutoDTO writes it from a parsed BigDecimal.
     */
    public boolean agruparProdutos(ProdutoNotaFiscalDTO produto, List<ProdutoNotaFiscalDTO> produtoListDTO) {

        for (ProdutoNotaFiscalDTO produtoNotaFiscalDTO : produtoListDTO) {
            if (produto == null || produtoNotaFiscalDTO == null) {
                continue;
            }
            if (Objects.equals(produto.getValorUnitario(), produtoNotaFiscalDTO.getValorUnitario())
                    && Objects.equals(produto.getCodigo(), produtoNotaFiscalDTO.getCodigo())
                    && Objects.equals(produto.getNCM(), produtoNotaFiscalDTO.getNCM())
                    && Objects.equals(produto.getCFOP(), produtoNotaFiscalDTO.getCFOP())
                    && Objects.equals(produto.getCEAN(), produtoNotaFiscalDTO.getCEAN())
                    && Objects.equals(produto.getCEANTrib(), produtoNotaFiscalDTO.getCEANTrib())
                    && Objects.equals(produto.getDescricao(), produtoNotaFiscalDTO.getDescricao())
                    && icmsIgual(produto.getICMS(), produtoNotaFiscalDTO.getICMS())
                    && pisIgual(produto.getPIS(), produtoNotaFiscalDTO.getPIS())
                    && cofinsIgual(produto.getCOFINS(), produtoNotaFiscalDTO.getCOFINS())
                    && ipiIgual(produto.getIPI(), produtoNotaFiscalDTO.getIPI())) {
                ICMSProdutoNotaFiscalDTO icmsLista = produtoNotaFiscalDTO.getICMS();
                // The equality helpers return false when only one side is null. A listed tax block
                // here therefore implies the new product has one too.
                if (icmsLista != null) {
                    icmsLista.setValorICMS(somarValorImposto(icmsLista.getValorICMS(), produto.getICMS().getValorICMS()));
                    icmsLista.setValorBaseCalculoICMS(somarValorImposto(icmsLista.getValorBaseCalculoICMS(), produto.getICMS().getValorBaseCalculoICMS()));
                    icmsLista.setValorICMSST(somarValorImposto(icmsLista.getValorICMSST(), produto.getICMS().getValorICMSST()));
                    icmsLista.setValorBaseCalculoICMSST(somarValorImposto(icmsLista.getValorBaseCalculoICMSST(), produto.getICMS().getValorBaseCalculoICMSST()));
                }
                PISProdutoNotaFiscalDTO pisLista = produtoNotaFiscalDTO.getPIS();
                if (pisLista != null) {
                    pisLista.setValorPIS(somarValorImposto(pisLista.getValorPIS(), produto.getPIS().getValorPIS()));
                    pisLista.setBaseCalculoPIS(somarValorImposto(pisLista.getBaseCalculoPIS(), produto.getPIS().getBaseCalculoPIS()));
                }
                COFINSProdutoNotaFiscalDTO cofinsLista = produtoNotaFiscalDTO.getCOFINS();
                if (cofinsLista != null) {
                    cofinsLista.setValorCOFINS(somarValorImposto(cofinsLista.getValorCOFINS(), produto.getCOFINS().getValorCOFINS()));
                    cofinsLista.setValorBaseCalculoCOFINS(somarValorImposto(cofinsLista.getValorBaseCalculoCOFINS(), produto.getCOFINS().getValorBaseCalculoCOFINS()));
                }
                IPIProdutoNotaFiscalDTO ipiLista = produtoNotaFiscalDTO.getIPI();
                if (ipiLista != null) {
                    ipiLista.setValorIPI(somarValorImposto(ipiLista.getValorIPI(), produto.getIPI().getValorIPI()));
                    ipiLista.setValorBaseCalculoIPI(somarValorImposto(ipiLista.getValorBaseCalculoIPI(), produto.getIPI().getValorBaseCalculoIPI()));
                }
                produtoNotaFiscalDTO.setValorOutrasDespesas(somarValorImposto(produtoNotaFiscalDTO.getValorOutrasDespesas(), produto.getValorOutrasDespesas()));
                // Example: two lines of the same product with quantities "2.0000" and "3.0000"
                // become one line of "5.0000", and their discounts and freights are summed as
                // well.
                BigDecimal quantidadeAntigo = new BigDecimal(produtoNotaFiscalDTO.getQuantidade());
                BigDecimal quantidadeNovo = new BigDecimal(produto.getQuantidade());
                BigDecimal quantidadeTotal = quantidadeAntigo.add(quantidadeNovo);
                produtoNotaFiscalDTO.setQuantidade(quantidadeTotal.toString());
                produtoNotaFiscalDTO.setDesconto(new BigDecimal(produtoNotaFiscalDTO.getDesconto()).add(new BigDecimal(produto.getDesconto())).toString());
                produtoNotaFiscalDTO.setValorFrete(new BigDecimal(produtoNotaFiscalDTO.getValorFrete()).add(new BigDecimal(produto.getValorFrete())).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Adds two optional numeric strings, treating null or empty as zero. For example, null plus
     * "2.50" gives "2.50".
     */
    private String somarValorImposto(String valor1, String valor2) {
        return validarValor(valor1).add(validarValor(valor2)).toString();
    }

    /**
     * Only the verificarVazio rejection is caught and turned into zero; other malformed text still
     * fails in the BigDecimal constructor.
     */
    private BigDecimal validarValor(String valor1) {
        try {
            return new BigDecimal((String) Verificar.verificarVazio(valor1));
        } catch (CamposNaoPreenchidosException ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Compares with compareTo, so "18" equals "18.00", and a null value equals "0".
     */
    private boolean valorIgualImposto(String valor1, String valor2) {
        return validarValor(valor1).compareTo(validarValor(valor2)) == 0;
    }

    /**
     * Rounds both totals to 2 places with HALF_UP and adds any difference to the item value.
     * Example: real 100.005 becomes 100.01 and calculated 99.999 becomes 100.00, so an item of
     * 33.33 becomes 33.34. The item is copied, never changed in place.
     */
    public BigDecimal corrigirCasasDecimais(BigDecimal valorTotalReal, BigDecimal valorTotalCalculado, BigDecimal valorItem) {
        BigDecimal valorCorrigido = new BigDecimal(valorItem.toString());
        valorTotalReal = valorTotalReal.setScale(2, RoundingMode.HALF_UP);
        valorTotalCalculado = valorTotalCalculado.setScale(2, RoundingMode.HALF_UP);
        if (valorTotalReal.compareTo(valorTotalCalculado) != 0) {
            valorCorrigido = valorCorrigido.add(valorTotalReal.subtract(valorTotalCalculado));
        }
        return valorCorrigido;
    }

    /**
     * setarFrete must run before setarIdentificacao, because the presence indicator reads the
     * freight modality that setarFrete may have just set.
     */
    public void setarInformacoesEmissaoDTO(EmissaoNotaFiscalDTO emissaoDTO, Endereco enderecoDest, BigDecimal valorFrete, String estadoEmitente, Empresacontratante empresa) {
        setarFrete(emissaoDTO, enderecoDest, valorFrete);
        setarIdentificacao(emissaoDTO, enderecoDest, empresa);
        setarEnderecoDestinatario(emissaoDTO, enderecoDest);
    }

    /**
     * The destination is "1" when there is no recipient address or the recipient is in the
     * company's state, and "2" otherwise. "2" with NFC-e throws NotaFiscalException. The presence
     * indicator is "4" for an NFC-e with a modality other than "9", and "1" otherwise. Purpose and
     * operation type are fixed at "1".
     */
    public void setarIdentificacao(EmissaoNotaFiscalDTO emissaoDTO, Endereco enderecoDest, Empresacontratante empresa) {
        Endereco endEmpresa = getEnderecoEmpresa(empresa);
        IdentificacaoNotaFiscalDTO identificacao = new IdentificacaoNotaFiscalDTO();
        if (enderecoDest == null) {
            identificacao.setDestinoOperacao("1");
        } else {
            identificacao.setDestinoOperacao(enderecoDest.getEstado().equals(endEmpresa.getEstado()) ? "1" : "2");
        }
        if (identificacao.getDestinoOperacao().equals("2") && emissaoDTO.isNfce()) {
            throw new NotaFiscalException("Uma NFC-e não pode ser interestadual.");
        }
        if (!emissaoDTO.getTransporte().getModalidadeFrete().equals("9") && emissaoDTO.isNfce()) {
            identificacao.setIndicadorPresenca("4");
        } else {
            identificacao.setIndicadorPresenca("1");
        }
        identificacao.setFinalidadeEmissao("1");
        identificacao.setTipoOperacao("1");
        emissaoDTO.setIdentificacao(identificacao);
    }

    /**
     * For SIMPLES notes the transport is derived from the address and freight. With no address or
     * zero freight it gets modality "9", split freight and no transport data; otherwise modality
     * "3", specified freight and company data. valorFrete is read only when an address exists. The
     * switch then sets the operation nature and whether getPagamentoDTO checks values.
     */
    public void setarFrete(EmissaoNotaFiscalDTO emissaoDTO, Endereco endereco, BigDecimal valorFrete) {
        TipoCFOPNotaFiscalEnum tipoCFOPNota = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoDTO.getTipoCFOPNota());
        TransporteEmissaoNotaFiscalDTO transporteNotaFiscalDTO = emissaoDTO.getTransporte();
        if (tipoCFOPNota.equals(TipoCFOPNotaFiscalEnum.SIMPLES)) {
            if (endereco == null) {
                transporteNotaFiscalDTO.setModalidadeFrete("9");
                transporteNotaFiscalDTO.setInformacoesTransporte(InformacoesTransporteEnum.SEM_DADOS.nome);
                transporteNotaFiscalDTO.setEspecificacaoFrete(EspecificacaoFreteEnum.RATEADO.valor);
            } else {
                if (valorFrete.compareTo(BigDecimal.ZERO) == 0) {
                    transporteNotaFiscalDTO.setModalidadeFrete("9");
                    transporteNotaFiscalDTO.setEspecificacaoFrete(EspecificacaoFreteEnum.RATEADO.valor);
                    transporteNotaFiscalDTO.setInformacoesTransporte(InformacoesTransporteEnum.SEM_DADOS.nome);
                } else {
                    transporteNotaFiscalDTO.setModalidadeFrete("3");
                    transporteNotaFiscalDTO.setEspecificacaoFrete(EspecificacaoFreteEnum.ESPECIFICADO.valor);
                    transporteNotaFiscalDTO.setInformacoesTransporte(InformacoesTransporteEnum.EMPRESA.nome);
                }
            }
        }
        switch (tipoCFOPNota) {
            // ENTREGA disables the payment check, so getPagamentoDTO leaves the last condition as
            // entered.
            case ENTREGA:
                emissaoDTO.setHabilitarVerificacaoValores(false);
                emissaoDTO.setNaturezaOperacao("SIMPLES FATURA");
                break;
            // FATURAMENTO forces modality "9" whatever was set before.
            case FATURAMENTO:
                emissaoDTO.setNaturezaOperacao("VENDA DE PROD.ORIGINADA ECOMENDA P/ENTREGA FUTURA");
                transporteNotaFiscalDTO.setModalidadeFrete("9");
                emissaoDTO.setHabilitarVerificacaoValores(true);
                break;
            default:
                emissaoDTO.setNaturezaOperacao("Venda de Mercadorias");
                emissaoDTO.setHabilitarVerificacaoValores(true);
                break;
        }
    }

    /**
     * Copies the recipient address into the emission DTO, without a complement. A missing address
     * is allowed only for NFC-e, and NF-e throws PreCondicaoException.
     */
    public void setarEnderecoDestinatario(EmissaoNotaFiscalDTO emissaoNotaDTO, Endereco endereco) {
        if (endereco != null) {
            EnderecoEmissaoNotaFiscalDTO enderecoCliente = new EnderecoEmissaoNotaFiscalDTO();
            enderecoCliente.setRua(endereco.getRua());
            enderecoCliente.setCep(endereco.getCep());
            enderecoCliente.setCidade(endereco.getCidade());
            enderecoCliente.setBairro(endereco.getBairro());
            enderecoCliente.setCodigoMunicipio(endereco.getCodigoMunicipio());
            enderecoCliente.setEstado(endereco.getEstado());
            enderecoCliente.setNumero(endereco.getNumero());
            emissaoNotaDTO.setEnderecoCliente(enderecoCliente);
        } else {
            if (!emissaoNotaDTO.isNfce()) {
                throw new PreCondicaoException("O destinatário deve possuir um endereço para emitir a nota fiscal");
            }
        }
    }

    /**
     * Treats an empty string like null. For example, "" yields null and "123" is returned as is.
     */
    public String verificarString(String string) {
        return string == null || string.equals("") ? null : string;
    }

    /**
     * Builds the recipient. An NF-e always gets one, while an NFC-e gets one only when a CNPJ or
     * CPF is filled; otherwise null is returned. When emitir and salvarInformacoesCliente are both
     * set, the typed name and document are also written back to the stored person, each blank
     * field keeping the stored value.
     */
    public DestinatarioNotaFiscalDTO getDestinatarioDTO(EmissaoNotaFiscalDTO emissaoNotaDTO, boolean emitir) {
        boolean comCliente = !emissaoNotaDTO.isNfce();
        comCliente = comCliente || (verificarString(emissaoNotaDTO.getCnpjCliente()) != null);
        comCliente = comCliente || (verificarString(emissaoNotaDTO.getCpfCliente()) != null);
        if (comCliente) {
            DestinatarioNotaFiscalDTO destinatarioDTO = new DestinatarioNotaFiscalDTO();
            Pessoa pessoa = null;
            if (emissaoNotaDTO.getIdPessoa() != null) {
                pessoa = dao.encontrar(emissaoNotaDTO.getIdPessoa(), Pessoa.class);
            }
            if (!emissaoNotaDTO.isNfce()) {
                // The IE is sent and saved only when the IE indicator is "1"; the indicator and
                // consumer-final flag are sent only for NF-e.
                if (emissaoNotaDTO.getIndicadorIE().equals("1")) {
                    destinatarioDTO.setIE(emissaoNotaDTO.getIeCliente());
                }
                destinatarioDTO.setIndicadorIE(emissaoNotaDTO.getIndicadorIE());
                destinatarioDTO.setConsumidorFinal(emissaoNotaDTO.isConsumidorFinal());
            }
            if (pessoa != null) {
                // The list size is read before use, which initializes the phone collection if it
                // is lazily loaded. Only the first phone is sent.
                pessoa.getTelefoneList().size();
                if (!pessoa.getTelefoneList().isEmpty()) {
                    Telefone t = pessoa.getTelefoneList().get(0);
                    destinatarioDTO.setDdd(t.getDdd());
                    destinatarioDTO.setTelefone(t.getTelefone());
                }
            }
            // The person-type flag chooses between CNPJ and company name, or CPF and personal
            // name. Only the matching stored record is updated.
            if (emissaoNotaDTO.isPessoaJuridica()) {
                destinatarioDTO.setCNPJ(verificarString(emissaoNotaDTO.getCnpjCliente()));
                destinatarioDTO.setRazaoSocial(verificarString(emissaoNotaDTO.getNomeCliente()));
                if (pessoa != null) {
                    Pessoajuridica pj = pessoa.getPessoajuridica();
                    if (pj != null && emitir && emissaoNotaDTO.isSalvarInformacoesCliente()) {
                        pj.setCnpj(verificarString(emissaoNotaDTO.getCnpjCliente()) == null ? pj.getCnpj() : emissaoNotaDTO.getCnpjCliente());
                        pj.setRazaoSocial(verificarString(emissaoNotaDTO.getNomeCliente()) == null ? pj.getRazaoSocial() : emissaoNotaDTO.getNomeCliente());
                        if (!emissaoNotaDTO.isNfce()) {
                            if (emissaoNotaDTO.getIndicadorIE().equals("1")) {
                                pj.setIe(emissaoNotaDTO.getIeCliente());
                            }
                        }
                        dao.atualizar(pj);
                    }
                }
            } else {
                destinatarioDTO.setCPF(verificarString(emissaoNotaDTO.getCpfCliente()));
                destinatarioDTO.setNome(verificarString(emissaoNotaDTO.getNomeCliente()));
                if (pessoa != null) {
                    Pessoafisica pf = pessoa.getPessoafisica();
                    if (pf != null && emitir && emissaoNotaDTO.isSalvarInformacoesCliente()) {
                        pf.setNome(verificarString(emissaoNotaDTO.getNomeCliente()) == null ? pf.getNome() : emissaoNotaDTO.getNomeCliente());
                        pf.setCpf(verificarString(emissaoNotaDTO.getCpfCliente()) == null ? pf.getCpf() : emissaoNotaDTO.getCpfCliente());
                        dao.atualizar(pf);
                    }
                }
            }
            // The address comes from the emission DTO, not from the stored person. An NF-e without
            // one throws PreCondicaoException.
            if (emissaoNotaDTO.getEnderecoCliente() != null) {
                EnderecoEmissaoNotaFiscalDTO endereco = emissaoNotaDTO.getEnderecoCliente();
                destinatarioDTO.setRua(endereco.getRua());
                destinatarioDTO.setNumero(endereco.getNumero());
                destinatarioDTO.setBairro(endereco.getBairro());
                destinatarioDTO.setCidade(endereco.getCidade());
                destinatarioDTO.setEstado(endereco.getEstado());
                destinatarioDTO.setComplemento(endereco.getComplemento());
                destinatarioDTO.setCodigoMunicipio(endereco.getCodigoMunicipio());
                destinatarioDTO.setCep(endereco.getCep());
            } else {
                if (!emissaoNotaDTO.isNfce()) {
                    throw new PreCondicaoException("O cliente ou o orçamento deve possuir um endereço para emitir a nota fiscal.");
                }
            }
            return destinatarioDTO;
        } else {
            return null;
        }
    }

    /**
     * Assembles the full NotaFiscalDTO from the emission DTO. It resolves the company, then sets
     * recipient, issuer, transport, identification fields, products, payment and duplicates in
     * that order. The identification must already be set on the emission DTO, for example by
     * setarIdentificacao. infAdc is sent as the extra-information JSON.
     */
    public NotaFiscalDTO getNotaFiscalDTO(EmissaoNotaFiscalDTO notaFiscalEmissaoDTO, boolean emitir, String infAdc, HttpServletRequest request) {
        Empresacontratante empresa;
        if (empresaNotaFiscalInterface != null) {
            Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            empresa = empresaNotaFiscalInterface.getEmpresaContratante(idEmpresa);
        } else {
            empresa = notafiscalInterface.getEmpresaContratante(null, request);
        }

        Pessoajuridica pjEmpresa = getPessoaJuridicaEmpresa(empresa);
        Endereco endEmpresa = getEnderecoEmpresa(empresa);
        SomatorioValorDTO somatorioValor = new SomatorioValorDTO();

        NotaFiscalDTO notaDTO = new NotaFiscalDTO();
        notaDTO.setDestinatario(getDestinatarioDTO(notaFiscalEmissaoDTO, emitir));
        notaDTO.setEmitente(getEmitenteDTO(endEmpresa, pjEmpresa));
        notaDTO.setTransporte(getTransporteDTO(notaFiscalEmissaoDTO, true));

        IdentificacaoNotaFiscalDTO identificacaoDTO = notaFiscalEmissaoDTO.getIdentificacao();
        notaDTO.setDestinoOperacao(identificacaoDTO.getDestinoOperacao());
        notaDTO.setEstado(endEmpresa.getEstado());
        notaDTO.setIndicadorPresenca(identificacaoDTO.getIndicadorPresenca());
        // The note's own text is set before getProdutoDTO, which appends the category texts to it.
        notaDTO.setInformacoesComplementares(notaFiscalEmissaoDTO.getInformacoesComplementares());

        notaDTO.setNaturezaOperacao(notaFiscalEmissaoDTO.getNaturezaOperacao());
        String tipo = notaFiscalEmissaoDTO.isNfce() ? "NFC-e" : "NF-e";
        notaDTO.setTipo(tipo);
        notaDTO.setTipoImpressaoDanfe(notaFiscalEmissaoDTO.isNfce() ? "4" : "1");
        notaDTO.setTipoOperacao(identificacaoDTO.getTipoOperacao());
        notaDTO.setVersao("4.00");
        notaDTO.setInformacoesExtrasJSON(infAdc);
        notaDTO.setFinalidadeEmissao(identificacaoDTO.getFinalidadeEmissao());
        notaDTO.setEditarTributacaoICMS(notaFiscalEmissaoDTO.isEditarTributacaoICMS());
        // The emission type is "9" under offline contingency and "1" otherwise, and the
        // contingency justification travels along.
        notaDTO.setTipoEmissao(notaFiscalEmissaoDTO.getContingenciaOffline() ? "9" : "1");
        notaDTO.setJustificativaContingencia(notaFiscalEmissaoDTO.getJustificativaContingencia());

        List<ReferenciaNotaFiscalDTO> listaReferencia = new ArrayList<>();
        if (identificacaoDTO.getListaReferenciaNFe() != null) {
            for (ReferenciaEmissaoNotaFiscalDTO referenciaEmissaoNotaFiscalDTO : identificacaoDTO.getListaReferenciaNFe()) {
                ReferenciaNotaFiscalDTO ref = new ReferenciaNotaFiscalDTO();
                ref.setRefNFe(referenciaEmissaoNotaFiscalDTO.getRefNFe());
                listaReferencia.add(ref);
            }
        }
        notaDTO.setListaReferencia(listaReferencia);

        // Products must be built before payment, because getProdutoDTO fills somatorioValor, which
        // getPagamentoDTO uses to balance the last condition.
        notaDTO.setProdutoList(getProdutoDTO(notaFiscalEmissaoDTO, notaDTO, somatorioValor, request));
        notaDTO.setPagamento(getPagamentoDTO(notaFiscalEmissaoDTO, somatorioValor, true));
        PagamentoNotaFiscalDTO pagamentoDTO = notaDTO.getPagamento();
        PagamentoEmissaoNotaFiscalDTO pagamentoEmiDTO = notaFiscalEmissaoDTO.getPagamento();
        // Duplicates go back from dd/MM/yyyy to yyyy-MM-dd, the reverse of converterEmissaoDTO,
        // and their values from display text to plain numbers. A missing duplicate array sends an
        // empty list.
        if (pagamentoDTO != null && pagamentoEmiDTO != null) {
            List<DuplicataNotaFiscalDTO> listaDuplicata = new ArrayList<>();
            DuplicataPagamentoEmissaoNotaFiscalDTO[] arrayDuplicata = pagamentoEmiDTO.getListaDuplicata();
            if (arrayDuplicata != null) {
                for (DuplicataPagamentoEmissaoNotaFiscalDTO dupEmi : arrayDuplicata) {
                    DuplicataNotaFiscalDTO dupEnv = new DuplicataNotaFiscalDTO();
                    dupEnv.setDataVencimento(dataService.formatarData(dataService.converterStringDate(dupEmi.getDataVencimento(), "dd/MM/yyyy"), "yyyy-MM-dd"));
                    dupEnv.setNumero(dupEmi.getNumero());
                    dupEnv.setValor(NumeroUtil.converterTextoFormatadoEmNumero(dupEmi.getValor()));
                    listaDuplicata.add(dupEnv);
                }
            }
            pagamentoDTO.setDuplicataList(listaDuplicata);
        }
        return notaDTO;
    }

    /**
     * Returns the company person's first address. An empty list throws NotaFiscalException, since
     * issuer data and destination checks need it.
     */
    public Endereco getEnderecoEmpresa(Empresacontratante empresa) {
        Pessoa pessoa = empresa.getPessoa();
        pessoa.getEnderecoList().size();
        if (pessoa.getEnderecoList().isEmpty()) {
            throw new NotaFiscalException("A empresa deve conter ao menos um endereço cadastrado, para gerar a nota fiscal.");
        }
        Endereco endEmpresa = pessoa.getEnderecoList().get(0);
        return endEmpresa;
    }

    /**
     * Returns the company's legal-entity record as stored, which may be null. getEmitenteDTO
     * dereferences it directly.
     */
    public Pessoajuridica getPessoaJuridicaEmpresa(Empresacontratante empresa) {
        Pessoa pessoa = empresa.getPessoa();
        Pessoajuridica pjEmpresa = pessoa.getPessoajuridica();
        return pjEmpresa;
    }
}
