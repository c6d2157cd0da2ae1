/*
 * Serves the financial-transaction REST API under api/transacao. Each handler takes query
 * parameters or a raw JSON body string and mostly passes it, with the servlet request and
 * response, to an injected service whose returned Map becomes the response body. Three
 * collaborators are optional beans: the company, credit and account interfaces. When the company
 * interface is present, its company id is read from the request and passed to every lookup;
 * otherwise null is passed. Write handlers run inside Spring transactions, so an unchecked
 * exception thrown after a service call also undoes that call's work. A few GET handlers reshape a
 * service's searchList into name/value pairs.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.interfaces.ContaInterface;
import br.com.zalnolio.cronos.interfaces.CreditoTransacaoInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.AnexoTransacaoControllerService;
import br.com.zalnolio.cronos.service.CategoriaTransacaoService;
import br.com.zalnolio.cronos.service.ChequeService;
import br.com.zalnolio.cronos.service.ConsultaTransacaoService;
import br.com.zalnolio.cronos.service.ContaService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.FormaPagamentoService;
import br.com.zalnolio.cronos.service.ImpressaoFinanceiroService;
import br.com.zalnolio.cronos.service.ImpressaoReciboService;
import br.com.zalnolio.cronos.service.TagTransacaoService;
import br.com.zalnolio.cronos.service.TransacaoService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONArray;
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

@RestController
@RequestMapping("api/transacao")
public class TransacaoWSController {

    @Autowired
    private TransacaoService transacaoService;

    @Autowired
    private CategoriaTransacaoService categoriaTransacaoService;

    @Autowired
    private ContaService contaService;

    /**
     * Used only when no company interface bean exists, to build an unscoped Pessoa criteria.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private ImpressaoReciboService impressaoReciboService;

    @Autowired
    private ImpressaoFinanceiroService impressaoFinanceiroService;

    @Autowired
    private AnexoTransacaoControllerService anexoTransacaoControllerService;

    @Autowired
    private FormaPagamentoService formaPagamentoService;

    @Autowired
    private ChequeService chequeService;

    /**
     * Used only as the account lookup in the batch pagar handler when no account interface bean is
     * present.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Optional bean. When it is missing, every handler passes a null company id and Pessoa
     * searches are not restricted to a company.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    @Autowired
    private TransacaoInterface transacaoInterface;

    /**
     * Optional bean. Without it the credit balance used by pagar/{id} stays zero, and both credit
     * payment and credito/pessoa requests throw a RuntimeException.
     */
    @Autowired(required = false)
    private CreditoTransacaoInterface creditoTransacaoInterface;

    @Autowired
    private TagTransacaoService tagTransacaoService;

    /**
     * Optional bean. When it is missing, the batch pagar handler reads the account through
     * dao.encontrar, which takes no company id.
     */
    @Autowired(required = false)
    private ContaInterface contaInterface;

    @Autowired
    private DataService dataService;

    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;

    /**
     * Picks the Pessoa criteria first: scoped to the request's company when the company interface
     * exists, unscoped otherwise. Search and paging are then left to transacaoService. searchExtra
     * has no annotation, so Spring binds it by name as an optional parameter, and it may be null.
     */
    @RequestMapping(method = RequestMethod.GET, value = "pessoa")
    public Map consultarClienteTypeahead(@RequestParam String search, String searchExtra,
                                         @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        CriteriaDAO<Pessoa> criteriaDAO;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            criteriaDAO = empresaFinanceiroInterface.criarCriteriaPessoa(idEmpresa);
        } else {
            criteriaDAO = fabricaCriteria.criarCriteria(Pessoa.class);
        }
        return transacaoService.consultarPessoaTypeahead(criteriaDAO, search, searchExtra, page, resposta, request);
    }

    /**
     * The multipart request carries the file and, in the form part named body, a JSON string. Both
     * go to the attachment service inside one transaction.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/upload")
    public Map uploadFile(@RequestParam("file") MultipartFile file,
                          @RequestParam("body") String body, HttpServletResponse resposta, HttpServletRequest request) {
        return anexoTransacaoControllerService.uploadFile(file, body, resposta, request);
    }

    /**
     * The attachment's data travels as a raw JSON string that the attachment service receives
     * unparsed.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/atualizar")
    public Map editarAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return anexoTransacaoControllerService.editarAnexo(body, resposta, request);
    }

    /**
     * The deletion goes through the same attachment service, inside a transaction.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "/anexo/excluir")
    public Map excluirAnexo(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return anexoTransacaoControllerService.excluirAnexo(body, resposta, request);
    }

    /**
     * Creates a transaction from the raw JSON body. The response object is not forwarded, so the
     * service works only from the body and the request.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return transacaoService.cadastrarTransacao(body, request);
    }

    /**
     * The {id} path segment is not bound to a parameter. atualizarTransacao receives only the body
     * string and the request.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return transacaoService.atualizarTransacao(body, request);
    }

    /**
     * The receber and pagar paths reach the same call with the same arguments. The path itself
     * reaches the service only through the request object, and every filter is optional except
     * page.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"receber", "pagar"})
    public Map consultar(@RequestParam(required = false) String pagamento,
                         @RequestParam(required = false) String descricao,
                         @RequestParam(required = false) String nomedapessoa,
                         @RequestParam(required = false) String conta,
                         @RequestParam(required = false) String categoria,
                         @RequestParam(required = false) String tag,
                         @RequestParam(required = false) String id,
                         @RequestParam(required = false) String cv,
                         @RequestParam(required = false) String formadepagamento,
                         @RequestParam(required = false) String situacao,
                         @RequestParam(required = false) String vencimento,
                         @RequestParam(required = false) String flutuante,
                         @RequestParam(required = false) String datavencimentoinicial,
                         @RequestParam(required = false) String datavencimentofinal,
                         @RequestParam(required = false) String datapagamentoinicial,
                         @RequestParam(required = false) String datapagamentofinal,
                         @RequestParam(required = false) String entrevaloresinicial,
                         @RequestParam(required = false) String entrevaloresfinal,
                         @RequestParam(required = false) String orderbydescricao,
                         @RequestParam(required = false) String orderbyvalor,
                         @RequestParam(required = false) String orderbyvencimento,
                         @RequestParam(required = false) String orderbypagamento,
                         @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        // Arguments follow the service signature, not the order of the query parameters. The
        // literal true goes between vencimento and datavencimentoinicial, and flutuante comes
        // after the four orderby values.
        return transacaoService.consultarTransacao(pagamento, descricao, nomedapessoa, conta, categoria, tag,
                id, cv, formadepagamento, situacao, vencimento, true, datavencimentoinicial, datavencimentofinal,
                datapagamentoinicial, datapagamentofinal, entrevaloresinicial, entrevaloresfinal, orderbydescricao,
                orderbyvalor, orderbyvencimento, orderbypagamento, flutuante, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "all/conta")
    public Map consultarContas(HttpServletResponse resposta, HttpServletRequest request) {
        return contaService.consultarTodasContas(resposta, request);
    }

    /**
     * Parameter order differs from the service call. The service gets search, searchExtra, page
     * and request, but not the response.
     */
    @RequestMapping(method = RequestMethod.GET, value = "all/categoria")
    public Map consultarCategorias(@RequestParam String search, HttpServletResponse resposta, HttpServletRequest request, @RequestParam Integer page, @RequestParam String searchExtra) {
        return categoriaTransacaoService.consultarCategoriaTypeahead(search, searchExtra, page, request);
    }

    /**
     * Overloads consultar. Spring tells it apart from the receber/pagar handler by its all/tag
     * path, not by its parameters.
     */
    @RequestMapping(method = RequestMethod.GET, value = "all/tag")
    public Map consultar(@RequestParam String search, HttpServletResponse resposta, HttpServletRequest request, @RequestParam Integer page) {
        return tagTransacaoService.typeaheadTag(search, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "all/formapagamento")
    public Map consultarFormaPagamento(@RequestParam String search, @RequestParam String searchExtra, HttpServletResponse resposta,
                                       HttpServletRequest request, @RequestParam Integer page) {
        // searchExtra is converted to a TipoTransacao with fromString before the search, so the
        // client sends the transaction type in that field.
        return formaPagamentoService.consultarFormasPagamento(search, EnumFinanceiro.TipoTransacao.fromString(searchExtra), resposta, page, request);
    }

    /**
     * Builds a fixed query instead of reading parameters. It asks for active, floating expense
     * transactions with no page set, shows the person's name without replacing the description,
     * and sorts by due date ascending. The service gets no request, only the DTO and the response.
     */
    @RequestMapping(method = RequestMethod.GET, value = "listaaprovacaopendente")
    public Map consultar(HttpServletResponse resposta, HttpServletRequest request) {
        ConsultaTransacaoDTO consultaDTO = new ConsultaTransacaoDTO();
        consultaDTO.setPagina(null);
        consultaDTO.setExibirNomePessoa(true);
        consultaDTO.setNomePessoaSubstituiDescricao(false);
        consultaDTO.setAtiva(true);
        consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.DESPESA);
        consultaDTO.setApenasFlutuante(true);
        consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.CRESCENTE);

        return consultaTransacaoService.consultarTransacao(consultaDTO, null, resposta);
    }


    /**
     * Only GET maps here. A POST to the same {id} path goes to atualizar.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        return transacaoService.detalhesTransacao(id, resposta, request);
    }

    /**
     * Pays one transaction. The order of steps matters: look up the entity, read the credit
     * balance, record the payment, run the pre-payment check, then settle by credit if the body
     * asks for it.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "pagar/{id}")
    public Map pagar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        // The company id scopes this lookup. The same entity is used for the credit balance, the
        // check and the credit settlement.
        Transacao t = transacaoInterface.encontrarTransacao(id, idEmpresa);

        // Stays at zero when no credit bean exists, so the service records the payment without any
        // credit balance.
        BigDecimal saldoCredito = BigDecimal.ZERO;
        if (creditoTransacaoInterface != null) {
            saldoCredito = creditoTransacaoInterface.getSaldoCredigo(t, idEmpresa);
        }

        // The body is parsed here only for the check and for tipoPagamento. The service receives
        // the raw string.
        JSONObject obj = new JSONObject(body);
        // The Map returned here is both the HTTP response and the input that pagarCredito works
        // on.
        Map mapa = transacaoService.pagarTransacao(id, body, saldoCredito, request);

        // Runs after the payment is recorded. If it throws an unchecked exception, the surrounding
        // transaction rolls that payment back.
        transacaoInterface.verificarAntesPagar(t, obj, request);

        // getString throws if tipoPagamento is absent, which also rolls back. For example, with
        // tipoPagamento "pagamento-credito" and no credit bean, the recorded payment is undone by
        // the RuntimeException below.
        if ("pagamento-credito".equals(obj.getString("tipoPagamento"))) {
            if (creditoTransacaoInterface == null) {
                throw new RuntimeException("A aplicação não está configurada para pagamento via crédito.");
            }
            creditoTransacaoInterface.pagarCredito(mapa, t, request, idEmpresa);
        }
        return mapa;
    }

    /**
     * Pays several transactions into one account. The body needs transacaoList (objects with
     * idTransacao), idConta, dataPagamento and horaPagamento. Any missing key makes org.json throw
     * and rolls back the whole batch.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "pagar")
    public Map pagar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        JSONObject obj = new JSONObject(body);
        JSONArray transacaoList = obj.getJSONArray("transacaoList");

        // getInt throws when idConta is missing or not numeric, before any transaction is touched.
        Integer idConta = obj.getInt("idConta");

        Conta conta;

        if (contaInterface != null) {
            conta = contaInterface.encontrarConta(idConta, idEmpresa);
        } else {
            conta = (Conta) dao.encontrar(idConta, Conta.class);
        }

        // Counts only the transactions actually paid in this request, for the reply message.
        Integer count = 0;
        // The date and time fields are joined with a space and parsed as dd/MM/yyyy HH:mm:ss. One
        // instant is used for every transaction in the list and is passed in two argument
        // positions.
        Date dataPagamento = dataService.converterStringDate(obj.getString("dataPagamento") + " " + obj.getString("horaPagamento"),
                "dd/MM/yyyy HH:mm:ss");

        for (int i = 0; i < transacaoList.length(); i++) {
            // Each id is looked up within the request's company, one by one. An id that fails
            // partway aborts the batch and undoes the earlier payments in this transaction.
            Transacao t = transacaoInterface.encontrarTransacao(transacaoList.getJSONObject(i).getInt("idTransacao"),
                    idEmpresa);

            // transações já pagas são ignoradas
            if (!t.getPago()) {
                // Example: three ids where the second is already paid give count 2 and the message
                // "2 transações pagas com sucesso.".
                count++;
                // Each unpaid transaction is paid at its full getValorFinal amount into the single
                // account taken from idConta.
                transacaoService.pagarTransacao(
                        t,
                        dataPagamento,
                        t.getValorFinal(),
                        conta,
                        true,
                        dataPagamento,
                        idEmpresa,
                        request
                );
                // The whole request body is checked for each transaction after its payment. An
                // unchecked exception here rolls back every payment in the batch.
                transacaoInterface.verificarAntesPagar(t, obj, request);
            }
        }

        Map mapa = new HashMap();
        mapa.put("message", count + " transações pagas com sucesso.");

        return mapa;
    }

    /**
     * The reversal gets the id and the raw body. Its rules are left to transacaoService.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "estornar/{id}")
    public Map estornar(@PathVariable Integer id, @RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return transacaoService.estornar(id, body, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "typeahead")
    public Map consultarTypeahead(@RequestParam String search, @RequestParam String searchExtra,
                                  @RequestParam Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        // The literal true is passed to the service as a fixed flag; the client cannot set it.
        return transacaoService.consultarTransacaoTypeahead(
                search,
                searchExtra,
                page,
                true,
                resposta,
                request
        );
    }

    /**
     * id here is a query parameter, not a path segment. It selects the transaction whose boletos
     * are paged.
     */
    @RequestMapping(method = RequestMethod.GET, value = "boletos")
    public Map consultarBoletos(@RequestParam Integer id, @RequestParam int page, HttpServletResponse resposta, HttpServletRequest request) {
        return transacaoService.consultarBoletosTransacao(id, page, request);
    }

    /**
     * Writes a receipt report straight into the response and also returns a message map. cpfcnpj
     * has no annotation, so it binds by name and may be null.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/recibo/pdf/{tipo}/{idTransacao}")
    public Map pdfRecibo(@RequestParam String nome, @RequestParam String valor,
                         @RequestParam String descricaoTransacao, String cpfcnpj,
                         @PathVariable String tipo,
                         @PathVariable int idTransacao, HttpServletResponse resposta, HttpServletRequest request) throws URISyntaxException {
        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }
        Map mapa = new HashMap();

        // Looked up first because the report needs the transaction's tipo. The company id scopes
        // the lookup.
        Transacao tran = transacaoInterface.encontrarTransacao(idTransacao, idEmpresa);
        // Recibo templates are read from the "recibo/" subfolder of the report path. The template
        // file name comes from the path type (Receita, Despesa, recibo2 or minirecibo) through
        // TipoDocumento.saberValor.
        String caminho = impressaoReciboService.getCaminhoRelatorio() + "recibo/";

        // The logo path is resolved per company. nome, valor and descricaoTransacao come from the
        // query string as given and are not taken from the transaction.
        List<JasperPrint> listaRelatorio = impressaoReciboService.getJasperPrintRecibo(
                idEmpresa,
                idTransacao,
                tran.getTipo(),
                nome,
                valor,
                descricaoTransacao,
                cpfcnpj,
                ImpressaoReciboService.TipoDocumento.saberValor(tipo).nomearquivo,
                caminho,
                transacaoInterface.getCaminhoLogomarca(idEmpresa)
        );

        // The report list is sent to the client under the name Recibo before the message map is
        // built.
        impressaoFinanceiroService.enviarRelatorioCliente(resposta, listaRelatorio, "Recibo");
        mapa.put("message", "Relatório gerado com sucesso.");

        return mapa;
    }

    /**
     * Cheque operations take the raw JSON body. Each one runs in its own transaction inside
     * chequeService.
     */
    @RequestMapping(value = "cheque/depositar", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map depositar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return chequeService.depositar(body, resposta, request);
    }

    @RequestMapping(value = "cheque/novo", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map novoCheque(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return chequeService.novoCheque(body, resposta, request);
    }

    @RequestMapping(value = "cheque/devolver", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map devolver(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        return chequeService.devolver(body, resposta, request);
    }


    /**
     * Without the credit bean this throws the same RuntimeException as credit payment. With it,
     * credit details for the person id are scoped to the request's company.
     */
    @RequestMapping(method = RequestMethod.GET, value = "credito/pessoa/{id}")
    public Map detalhesCredito(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        if (creditoTransacaoInterface != null) {
            Integer idEmpresa = null;
            if (empresaFinanceiroInterface != null) {
                idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
            }
            return creditoTransacaoInterface.detalhesCredito(id, idEmpresa);
        } else {
            throw new RuntimeException("A aplicação não está configurada para pagamento via crédito.");
        }
    }

    /**
     * Reuses the category typeahead with an empty search, the path's tipo as searchExtra and -1 as
     * page. It then rewrites each result into a name/value pair, so the other keys of the map pass
     * through unchanged.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{tipo}/consultar/categoria")
    public Map consultarCategoriasSearch(HttpServletResponse resposta, HttpServletRequest request, @PathVariable String tipo) {

        Map mapa = categoriaTransacaoService.consultarCategoriaTypeahead("", tipo, -1, request);

        // The service's list is replaced in the same map instead of being copied into a new
        // response.
        List<Map> listaCategoria = (List<Map>) mapa.get("searchList");
        List<Map> listaCategoriaFormatada = new ArrayList<>();

        for (Map map : listaCategoria) {
            Map mapaformatado = new HashMap();
            // Example: an entry with nome "Aluguel" becomes name "Aluguel", value "Aluguel". Every
            // other field of that entry is dropped.
            mapaformatado.put("name", map.get("nome"));
            mapaformatado.put("value", map.get("nome"));

            listaCategoriaFormatada.add(mapaformatado);
        }

        mapa.put("searchList", listaCategoriaFormatada);

        return mapa;
    }

    /**
     * Same reshaping as for categories, applied to the full account list from contaService.
     */
    @RequestMapping(method = RequestMethod.GET, value = "consultar/conta")
    public Map consultarContasSearch(HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = contaService.consultarTodasContas(resposta, request);

        List<Map> listaCategoria = (List<Map>) mapa.get("searchList");
        List<Map> listaCategoriaFormatada = new ArrayList<>();

        for (Map map : listaCategoria) {
            Map mapaformatado = new HashMap();
            mapaformatado.put("name", map.get("nome"));
            mapaformatado.put("value", map.get("nome"));

            listaCategoriaFormatada.add(mapaformatado);
        }

        mapa.put("searchList", listaCategoriaFormatada);

        return mapa;
    }

    /**
     * Converts the path's tipo with fromString and passes page as null. The label comes from
     * nomeCondicaopagamento instead of nome.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{tipo}/consultar/formapagamento")
    public Map consultarFormasPagamentoSearch(HttpServletResponse resposta, HttpServletRequest request, @PathVariable String tipo) {
        Map mapa = formaPagamentoService.consultarFormasPagamento("", EnumFinanceiro.TipoTransacao.fromString(tipo), resposta, null, request);

        List<Map> listaCategoria = (List<Map>) mapa.get("searchList");
        List<Map> listaCategoriaFormatada = new ArrayList<>();

        for (Map map : listaCategoria) {
            Map mapaformatado = new HashMap();
            mapaformatado.put("name", map.get("nomeCondicaopagamento"));
            mapaformatado.put("value", map.get("nomeCondicaopagamento"));

            listaCategoriaFormatada.add(mapaformatado);
        }

        mapa.put("searchList", listaCategoriaFormatada);

        return mapa;
    }

    /**
     * The id arrives as a String and is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException. The body must contain justificativa, or getString throws before the
     * service is called.
     */
    @RequestMapping(value = "excluir/{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, @RequestBody String bodyString, HttpServletResponse resposta,
                       HttpServletRequest request) {
        JSONObject body = new JSONObject(bodyString);

        return transacaoService.deletarTransacao(Integer.parseInt(id), body.getString("justificativa"), request);
    }

    /**
     * Deletes several transactions. The raw body goes to the service unparsed, inside one
     * transaction, so a failure undoes all of them.
     */
    @RequestMapping(value = "excluir", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletarVarios(@RequestBody String body, HttpServletResponse resposta,
                             HttpServletRequest request) {

        return transacaoService.deletarVariasTransacoes(body, request);
    }
}
