/*
 * Serves the quality-control REST endpoints for production batches (Producao): attaching report
 * files, approving, rejecting, deleting and sending a batch back to counting. Each state-changing
 * endpoint loads the Producao by id through DAOBase, checks its status or its attachment list, and
 * sets fields on the loaded entity. Only uploadFile calls dao.atualizar; the other endpoints make
 * no explicit update call. Every successful action writes an audit entry through LogService and
 * returns a map with a user-facing "message". Approval also calculates losses, hands the batch to
 * the stock service, and notifies the salespeople whose proposals were scheduled against the
 * batch.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Producao;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.AgendaProducaoService;
import br.com.zalnolio.cronos.service.AnexoControllerService;
import br.com.zalnolio.cronos.service.AnexoService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.NotificationService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("api/controlequalidade")
public class ControleQualidadeWSController {


    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private AnexoControllerService anexoControllerService;

    @Autowired
    private DAOBase dao;

    @Autowired
    private AnexoService anexoService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private LogService log;

    @Autowired
    private EstoquePetalaService estoqueService;

    @Autowired
    private NotificationService notificacaoService;

    @Autowired
    private AgendaProducaoService agendaProducaoService;

    private static final Logger LOG = Logger.getLogger(ControleQualidadeWSController.class);

    /**
     * Stores the file through the shared attachment service under the "controleproducao" category,
     * then reloads the new Anexo by the "idAnexo" the service returned. If the JSON body names an
     * idProducao, the attachment is then linked to that batch.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/upload")
    public Map uploadFile(@RequestParam("file") MultipartFile file,
                          @RequestParam("body") String body,
                          HttpServletResponse resposta,
                          HttpServletRequest request) {
        // The body is parsed here before the upload, so a body without a "data" object makes
        // getJSONObject throw before anything is stored.
        JSONObject obj = new JSONObject(body);
        JSONObject data = obj.getJSONObject("data");
        Map resp = anexoControllerService.uploadFile(file, body, "controleproducao", resposta, request);
        Anexo anexo = (Anexo) dao.encontrar(resp.get("idAnexo"), Anexo.class);
        // The attachment's production list is replaced with an empty list even when no idProducao
        // is given, so the link only ever holds the one batch added below.
        anexo.setProducaoList(new ArrayList<>());
        if (data.has("idProducao") && !data.isNull("idProducao")) {
            Producao producao = (Producao) dao.encontrar(data.getInt("idProducao"), Producao.class);
            // Only the production side's list is guaranteed to be non-null here; the link itself
            // is added through the attachment's getProducaoList.
            if (producao.getAnexoList() == null) {
                producao.setAnexoList(new ArrayList<>());
            }
            // Linking to a production also clears any proposal links on the attachment.
            anexo.setPropostaList(new ArrayList<>());
            anexo.getProducaoList().add(producao);
            // The attachment is marked as used only when it gets linked to a batch.
            anexo.setUsado(true);
            dao.atualizar(anexo);
            dao.atualizar(producao);
        }
        return resp;
    }

    /**
     * Editing is delegated entirely to the shared attachment service; this endpoint only adds the
     * transaction boundary.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/atualizar")
    public Map editarAnexo(@RequestBody String body,
                           HttpServletResponse resposta,
                           HttpServletRequest request) {
        return anexoControllerService.editarAnexo(body, resposta, request);
    }

    /**
     * Deletion is delegated the same way as editing, with no check of the batch status.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/excluir")
    public Map excluirAnexo(@RequestBody String body,
                            HttpServletResponse resposta,
                            HttpServletRequest request) {
        return anexoControllerService.excluirAnexo(body, resposta, request);
    }

    /**
     * Rejects a batch. The rule is that at least one attachment (the report) must exist. On
     * success the status becomes REPROVADO and the current employee and the optional note are
     * recorded as the approval data.
     */
    @RequestMapping(method = RequestMethod.POST, value = "reprovar")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map reprovar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {

        JSONObject obj = new JSONObject(body);
        Producao producao = (Producao) dao.encontrar(obj.getInt("idProducao"), Producao.class);
        // Calling size() reads the collection, which loads it inside the transaction when it is
        // lazily loaded.
        producao.getAnexoList().size();
        if (producao.getAnexoList() != null) {
            // An empty list and a null list both end in the same "attach the report first" error.
            if (producao.getAnexoList().size() == 0) {
                throw new PreCondicaoException("Anexe o relatório primeiro.");
            }
            producao.setStatus(EnumCronos.StatusProducao.REPROVADO.nome);
            Funcionario funcionario = pessoaService.getFuncionario(request);
            // The discarded call only touches the association so it is read while the transaction
            // is open.
            funcionario.getPessoa().getPessoafisica();
            producao.setFuncionarioAprovacao(funcionario);
            // A missing "observacao" key is stored as an empty string rather than null.
            String observacao = obj.has("observacao") ? obj.getString("observacao") : "";
            producao.setObservacaoAprovacao(observacao);
            Map mapa = new HashMap();
            log.registrarLogEspecifico("Reprovou a produção #" + producao.getIdProducao(), "Produção", request);
            mapa.put("message", "Produção reprovada com sucesso.");
            // The response returns the batch's observacao field, not the approval note set just
            // above.
            mapa.put("observacao", producao.getObservacao());
            return mapa;
        } else {
            throw new PreCondicaoException("Anexe o relatório primeiro.");
        }
    }


    /**
     * Deletes a batch, but only while its status is AGUARDANDO_CONTAGEM. A batch in any other
     * status gets a PreCondicaoException and stays in place.
     */
    @RequestMapping(method = RequestMethod.DELETE, value = "{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map apagar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Producao producao = (Producao) dao.encontrar(id, Producao.class);
        if (producao.getStatus().equals(EnumCronos.StatusProducao.AGUARDANDO_CONTAGEM.nome)) {
            dao.excluir(producao);
            Map mapa = new HashMap();
            // The id is read from the in-memory entity after the delete call, so the log still
            // gets the deleted batch's number.
            log.registrarExclusao(producao.getIdProducao(), "Produção", request);
            mapa.put("message", "Produção removida com sucesso.");
            return mapa;
        } else {
            throw new PreCondicaoException("Não é possível excluir nessa etapa.");
        }
    }

    /**
     * Approves a batch once its final count is known. The order is: reject finalized batches,
     * calculate the loss, require an attachment, mark the batch finalized and approved, update
     * stock, then notify the scheduled proposals.
     */
    @RequestMapping(method = RequestMethod.POST, value = "aprovar/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map aprovar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);
        Producao producao = (Producao) dao.encontrar(id, Producao.class);
        if (producao.getFinalizado()) {
            throw new PreCondicaoException("Não é possível aprovar nessa etapa.");
        }
        // The count arrives as formatted text and is converted to a number by NumeroUtil before
        // BigDecimal arithmetic.
        BigDecimal contagemFinal = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadeFinal")));
        // The loss is the initial quantity minus the final count. For example, quantidade 100 with
        // a count of 95 gives perda 5 and quantidadeEstoque 95. A count of 105 gives -5, which is
        // rejected. A count of 100 gives a zero loss, which is allowed.
        BigDecimal perdas = producao.getQuantidade().subtract(contagemFinal);
        if (perdas.compareTo(BigDecimal.ZERO) < 0) {
            throw new PreCondicaoException("A contagem final não pode ser maior que a quantidade inicial.");
        }
        // Loss and stock quantity are set before the attachment check; if that check throws, the
        // transaction rollback undoes them.
        producao.setPerda(perdas);
        producao.setQuantidadeEstoque(contagemFinal);
        producao.getAnexoList().size();
        if (producao.getAnexoList() != null) {
            if (producao.getAnexoList().size() == 0) {
                throw new PreCondicaoException("Anexe o relatório primeiro.");
            }
            producao.setFinalizado(true);
            // Finalization and approval dates both come from the system date service, so they
            // normally match.
            producao.setDataFinalizar(dataService.getDataSistema());
            producao.setDataAprovacao(dataService.getDataSistema());
            producao.setStatus(EnumCronos.StatusProducao.APROVADO.nome);
            Funcionario funcionario = pessoaService.getFuncionario(request);
            funcionario.getPessoa().getPessoafisica();
            String observacao = obj.has("observacao") ? obj.getString("observacao") : "";
            producao.setObservacaoAprovacao(observacao);
            producao.setFuncionarioAprovacao(funcionario);
            // Called only after status, quantities and approver are set, so the stock service
            // receives the batch in its approved state.
            estoqueService.finalizarProducao(producao.getItemidItem().getItem(), producao);
            // Proposal notifications happen only for batches created from a production schedule
            // (agenda).
            if (!Objects.isNull(producao.getAgendaproducaoId())) {
                producao.getAgendaproducaoId().getAgendaproducaoHasPropostaHasProdutoList().size();
                for (AgendaproducaoHasPropostaHasProduto agendaproducaoHasPropostaHasProduto : producao.getAgendaproducaoId().getAgendaproducaoHasPropostaHasProdutoList()) {
                    Proposta proposta = agendaproducaoHasPropostaHasProduto.getPropostaHasProduto().getProposta();
                    // Each scheduled line's reserved-available quantity is set to the quantity
                    // that schedule line assigned to it.
                    agendaproducaoHasPropostaHasProduto.getPropostaHasProduto().setQuantidadeReservadaDisponivel(agendaproducaoHasPropostaHasProduto.getQuantidade());
                    String nomeCliente;
                    // The client name comes from the natural-person record when present, otherwise
                    // from the company's trade name. It is HTML-escaped because the notification
                    // body is HTML.
                    if (proposta.getClienteidPessoa().getPessoa().getPessoafisica() != null) {
                        nomeCliente = proposta.getClienteidPessoa().getPessoa().getPessoafisica().getNome();
                    } else {
                        nomeCliente = proposta.getClienteidPessoa().getPessoa().getPessoajuridica().getNomeFantasia();
                    }
                    StringBuilder resumo = new StringBuilder();
                    resumo.append("<br>");
                    resumo.append("<p>A produção do produto ").append(agendaproducaoHasPropostaHasProduto.getPropostaHasProduto().getProduto().getItem().getNome()).append(" agendada para o pedido #'").append(proposta.getId()).append("' do cliente ").append(HtmlUtils.htmlEscape(nomeCliente)).append(" está totalmente/parcialmente disponível.");
                    List<Usuario> usuarios = new ArrayList<>();
                    // Each notification goes to exactly one user, the salesperson's user account
                    // on that proposal, so each scheduled line produces its own notification.
                    usuarios.add(proposta.getFuncionarioidPessoa().getPessoa().getUsuario());
                    // The notification is saved with ALTA priority, sender "Sistema", the current
                    // system date and the boolean flag set to false.
                    notificacaoService.saveNotification("Produção Disponível", resumo.toString(), "Sistema", usuarios, false, dataService.getDataSistema(), PrioridadeNotificacaoEnum.ALTA);
                }
            }
            log.registrarLogEspecifico("Aprovou a produção #" + producao.getIdProducao(), "Produção", request);
            mapa.put("message", "Produção aprovada com sucesso.");
            mapa.put("observacao", producao.getObservacao());
            return mapa;
        } else {
            throw new PreCondicaoException("Anexe o relatório primeiro.");
        }
    }

    /**
     * Sends a batch back from AGUARDANDO_ANALISE to AGUARDANDO_CONTAGEM with an optional notice.
     * The employee who did the counting is notified.
     */
    @RequestMapping(method = RequestMethod.POST, value = "retornarcontagem/{id}")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map retornarcontagem(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);
        Producao producao = (Producao) dao.encontrar(id, Producao.class);
        if (producao.getStatus().equals(EnumCronos.StatusProducao.AGUARDANDO_ANALISE.nome)) {
            producao.setStatus(EnumCronos.StatusProducao.AGUARDANDO_CONTAGEM.nome);
            // A missing "aviso" key becomes an empty string, so the notification still ends with
            // an empty quoted notice.
            String aviso = obj.has("aviso") ? obj.getString("aviso") : "";
            Funcionario funcionario = pessoaService.getFuncionario(request);
            // The current employee must have a natural-person record, because their name goes into
            // the notification text.
            Pessoafisica pessoa = funcionario.getPessoa().getPessoafisica();
            StringBuilder resumo = new StringBuilder();
            resumo.append("<br>");
            // the notice is user input placed into HTML content
            resumo.append("<p>O usuário ").append(HtmlUtils.htmlEscape(pessoa.getNome())).append(" retornou a produção de ID ").append(producao.getIdProducao()).append(" para contagem com o seguinte aviso:'").append(HtmlUtils.htmlEscape(aviso));
            List<Usuario> usuarios = new ArrayList<>();
            // The recipient is the batch's counting employee, so a batch with no counting employee
            // cannot be returned this way.
            usuarios.add(producao.getFuncionarioContagem().getPessoa().getUsuario());
            notificacaoService.saveNotification("Retorno para contagem", resumo.toString(), "Sistema", usuarios, false, dataService.getDataSistema(), PrioridadeNotificacaoEnum.ALTA);
            log.registrarLogEspecifico("Retornou a produção #" + producao.getIdProducao() + " para contagem", "Produção", request);
            mapa.put("message", "Produção atualizada com sucesso.");
            return mapa;
        } else {
            throw new PreCondicaoException("Não é possível retornar dessa etapa.");
        }
    }

}
