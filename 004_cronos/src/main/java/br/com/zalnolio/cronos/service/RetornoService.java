/*
 * Imports a bank return file by posting it to an external boleto API and then reconciling each
 * title in the JSON reply with local Boleto and Transacao records, while building an HTML report
 * for the user. uploadRetorno sends the uploaded bytes and branches on the HTTP status. On 201 it
 * stores a Retorno and walks each title's occurrences to derive a final boleto status and paid
 * totals. It then creates or updates the boleto, creating a receivable transaction for new ones,
 * and applies payments through TransacaoService or TransacaoDAO. getRetornoByToken keeps a return
 * from being stored twice, and consultarRetornos lists an account's stored returns as paged JSON.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.BoletoErro;
import br.com.zalnolio.cronos.dto.CausaBoletoErro;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Remessa;
import br.com.zalnolio.cronos.pojo.Retorno;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.EnumBoleto;
import br.com.zalnolio.cronos.util.EnumBoleto.EnumStatusBoleto;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

@Service
public class RetornoService {

    @Autowired
    private BoletoService boletoService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private TransacaoService transacaoService;
    @Autowired
    private FabricaCriteria fabrica;
    @Autowired
    private CategoriaTransacaoService categoriaTransacaoService;
    @Autowired
    private TransacaoDAO transacaoDAO;
    @Autowired
    private FabricaConexao fabricaConexao;
    @Autowired
    private TransacaoInterface transacaoInterface;

    /**
     * Runs as one Spring transaction; PreCondicaoException is thrown without a throws clause, so
     * it is unchecked and, by Spring's default rule, rolls back every Retorno, Boleto and
     * Transacao saved earlier in the call. The returned map has two keys: "type" holds an alert
     * class name chosen by the HTTP status, and "message" holds the HTML report accumulated in
     * respostaRetorno.
     */
    @Transactional
    public Map uploadRetorno(Configuracaoboleto config, Integer idConta, HttpServletRequest request, MultipartFile file, Integer idEmpresa) {
        byte[] arquivo;
        Map<String, String> mapa = new HashMap<>();
        StringBuilder respostaRetorno = new StringBuilder();
        try {
            // Reads the whole upload into memory, because the same byte array is sent as the
            // request body; a read failure becomes a PreCondicaoException before any remote call
            // is made.
            arquivo = FileCopyUtils.copyToByteArray(file.getInputStream());
        } catch (IOException ex) {
            throw new PreCondicaoException("Erro ao fazer o upload do Arquivo.", ex);
        }
        // The account is used only for its name in the report and as the account of transactions
        // created for new boletos.
        Conta conta = dao.encontrar(idConta, Conta.class);
        // The extension keeps its dot and the split uses the last dot, so "a.b.ret" gives fileName
        // "a.b" and extension ".ret"; a name with no dot makes lastIndexOf return -1 and substring
        // throw.
        String extension = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf("."));
        String fileName = file.getOriginalFilename().substring(0, file.getOriginalFilename().lastIndexOf("."));
        ConexaoService conexao = fabricaConexao.criarConexaoHTTPS();
        // Posts the file as the multipart field "arquivo" with an Authorization header built from
        // the configured API key and the literal "token", and a read timeout of 160000 passed to
        // setReadTimeOut.
        RespostaHTTP resposta = conexao.post(config.getUrlAPIUploadRetorno()).addHeader("Authorization", conexao.getBasicAuth(config.getApiKeyAPIBoleto(), "token"))
                .setReadTimeOut(160000).setBody(arquivo, "arquivo", fileName + extension).startRequest();
        // File and account names are HTML-escaped because the report is returned as markup.
        respostaRetorno.append("<p>Upload arquivo <b>").append(HtmlUtils.htmlEscape(fileName + extension)).append("</b> para a conta <b>").append(HtmlUtils.htmlEscape(String.valueOf(conta.getNome()))).append("</b>:</p>");
        // 201 means the remote platform accepted and parsed the file, 209 is treated as "already
        // uploaded there", and any other status is reported as an error from the error body.
        switch (resposta.getStatus()) {
            case 201:
                Retorno retorno = null;
                JSONObject objResposta = new JSONObject(resposta.getResponse());
                JSONObject arq = objResposta.getJSONObject("arquivo");
                JSONObject meta = arq.getJSONObject("meta");
                JSONObject protocolo = arq.getJSONObject("protocolo");
                JSONObject banco = protocolo.getJSONObject("banco");
                // A return whose meta token is already stored locally is rejected in the else
                // branch below, so the same file cannot create boletos or payments twice.
                retorno = getRetornoByToken(meta.getString("token"));
                if (retorno == null) {
                    retorno = new Retorno();
                    // The 'Z' in the pattern is a quoted literal, so the timestamp is parsed as
                    // text rather than as a UTC offset.
                    retorno.setDataCriacao(dataService.converterStringDate(meta.getString("criado"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    retorno.setToken(meta.getString("token"));
                    retorno.setLocalizacao("/api/v1/arquivos/cnab/retornos/" + retorno.getToken());
                    retorno.setNomeBanco(banco.getString("nome"));
                    retorno.setCodigoBanco(banco.getString("codigo"));
                    // get().toString() accepts "numero" whether the JSON holds it as a number or
                    // as a string.
                    retorno.setNumero(protocolo.get("numero").toString());
                    retorno.setDataGravacao(dataService.converterStringDate(protocolo.getString("gravacao"), "yyyy-MM-dd"));
                    retorno.setNomeArquivo(fileName + extension);
                    // Saved before the titles are processed so that each boleto can point to it
                    // through setIdRetorno, and so its generated ID can be printed in the report.
                    dao.salvar(retorno);
                    respostaRetorno.append("<p>Retorno Criado<br>")
                            .append("<b>ID: </b>").append(retorno.getIdRetorno()).append("<br>")
                            .append("<b>Data de Criação: </b>").append(dataService.formatarData(retorno.getDataCriacao(), "dd/MM/yyyy HH:mm:ss")).append("<br>")
                            .append("<b>Token: </b>").append(HtmlUtils.htmlEscape(String.valueOf(retorno.getToken()))).append("<br>");
                    JSONArray titulos = arq.getJSONArray("titulos");
                    respostaRetorno.append("O documento possui informação(ões) sobre <b>").append(titulos.length()).append("</b> boleto(s).</p>");
                    for (int i = 0; i < titulos.length(); i++) {
                        respostaRetorno.append("<p>");
                        JSONObject titulo = titulos.getJSONObject(i);
                        // novo marks a boleto that must go through the creation path below with a
                        // fresh transaction instead of a plain update.
                        boolean novo = false;
                        Boleto boleto;
                        Transacao transacao;
                        String token = titulo.getString("token");
                        respostaRetorno.append("Informação ").append(i + 1).append("<br>");
                        respostaRetorno.append("<b>Token: </b>").append(HtmlUtils.htmlEscape(token)).append("<br>");
                        boleto = boletoService.getBoletoByToken(token);
                        if (boleto != null) {
                            transacao = boleto.getIdTransacao();
                            respostaRetorno.append("<b>ID: </b>").append(boleto.getIdBoleto());
                            // A known boleto whose transaction is inactive gets a new transaction
                            // and is treated as new, so it is re-saved and linked to that
                            // transaction instead of the excluded one.
                            if (!transacao.getAtiva()) {
                                transacao = transacaoInterface.criarTransacao(idEmpresa);
                                respostaRetorno.append(" (Transação excluída).");
                                novo = true;
                            }
                        } else {
                            transacao = transacaoInterface.criarTransacao(idEmpresa);
                            boleto = new Boleto();
                            // New boletos start as NAO_REGISTRADO so that a REGISTRO_CONFIRMADO
                            // occurrence can promote them to REGISTRADO.
                            boleto.setStatus(EnumStatusBoleto.NAO_REGISTRADO.nome);
                            boleto.setTokenBoleto(token);
                            novo = true;
                            respostaRetorno.append("Boleto não encontrado.");
                        }
                        respostaRetorno.append("<br>");
                        JSONArray ocorrencias = titulo.getJSONArray("ocorrencias");
                        // The title's face value comes from "valor"; the paid and interest totals
                        // start at zero and grow only through LIQUIDACAO occurrences.
                        BigDecimal somatorioPagamentosSemJuros = new BigDecimal(titulo.get("valor").toString());
                        BigDecimal somatorioPagamentosComJuros = BigDecimal.ZERO;
                        BigDecimal somatorioJuros = BigDecimal.ZERO;
                        StringBuilder motivoRejeitado = new StringBuilder();
                        // The starting status is the stored one; occurrences are applied in array
                        // order, so, for example, REGISTRO_CONFIRMADO followed by LIQUIDACAO takes
                        // a NAO_REGISTRADO boleto to REGISTRADO and then to PAGAMENTO_PARCIAL.
                        EnumBoleto.EnumStatusBoleto statusBoleto = EnumBoleto.EnumStatusBoleto.getViaNome(boleto.getStatus());
                        Date dataPagamento = null;
                        Date dataVencimento = dataService.converterStringDate(titulo.getString("vencimento"), "yyyy-MM-dd");
                        respostaRetorno.append("<b>Vencimento: </b>").append(dataService.formatarData(dataVencimento)).append("<br>");
                        respostaRetorno.append("<b>Valor: </b>").append(NumeroUtil.converterNumeroEmDinheiroFormatado(somatorioPagamentosSemJuros)).append("<br>");
                        for (int j = 0; j < ocorrencias.length(); j++) {
                            JSONObject ocorrencia = ocorrencias.getJSONObject(j);
                            String situacao = ocorrencia.getString("situacao");
                            switch (EnumBoleto.EnumSituacaoBoleto.getViaNome(situacao)) {
                                case REGISTRO_CONFIRMADO:
                                    // Confirmation changes only a NAO_REGISTRADO boleto; any other
                                    // stored status, such as a paid one, is kept and just
                                    // reported.
                                    if (statusBoleto == EnumStatusBoleto.NAO_REGISTRADO) {
                                        statusBoleto = EnumStatusBoleto.REGISTRADO;
                                        respostaRetorno.append("Boleto Registrado.");
                                    } else {
                                        respostaRetorno.append("O boleto já está Registrado.");
                                    }
                                    break;
                                case BAIXA:
                                    statusBoleto = EnumStatusBoleto.CANCELADO;
                                    // The motives builder is shared across occurrences, so a later
                                    // BAIXA or REGISTRO_REJEITADO message also repeats the motives
                                    // collected before it.
                                    motivoRejeitado = this.getMotivos(ocorrencia.getJSONArray("motivos"), motivoRejeitado);
                                    respostaRetorno.append("Boleto Cancelado. Motivo: ").append(HtmlUtils.htmlEscape(motivoRejeitado.toString())).append(".");
                                    break;
                                case REGISTRO_REJEITADO:
                                    motivoRejeitado = this.getMotivos(ocorrencia.getJSONArray("motivos"), motivoRejeitado);
                                    statusBoleto = EnumStatusBoleto.REJEITADO;
                                    respostaRetorno.append("Boleto Rejeitado. Motivo: ").append(HtmlUtils.htmlEscape(motivoRejeitado.toString())).append(".");
                                    break;
                                case LIQUIDACAO:
                                    JSONObject info = ocorrencia.getJSONObject("info");
                                    // Amounts go through toString into BigDecimal so JSON numbers
                                    // like 335.95 keep their decimal text; several LIQUIDACAO
                                    // entries add up, and dataPagamento keeps the credit date of
                                    // the last one.
                                    BigDecimal valorPago = new BigDecimal(info.get("valorPago").toString());
                                    BigDecimal valorJuros = new BigDecimal(info.get("jurosMora").toString());
                                    somatorioPagamentosComJuros = somatorioPagamentosComJuros.add(valorPago);
                                    somatorioJuros = somatorioJuros.add(valorJuros);
                                    dataPagamento = dataService.converterStringDate(info.getString("dataDeCredito"), "yyyy-MM-dd");
                                    // Every payment is first marked partial; after the loop the
                                    // totals decide whether it becomes total or total with
                                    // interest.
                                    statusBoleto = EnumStatusBoleto.PAGAMENTO_PARCIAL;
                                    respostaRetorno.append("Pagamento Encontrado. Valor Pago: ").append(NumeroUtil.converterNumeroEmDinheiroFormatado(valorPago))
                                            .append(" Valor Juros: ").append(NumeroUtil.converterNumeroEmDinheiroFormatado(valorJuros)).append(".");
                                    break;
                                default:
                                    // An unrecognised situacao resets the status to NAO_REGISTRADO
                                    // instead of keeping the previous one.
                                    statusBoleto = EnumStatusBoleto.NAO_REGISTRADO;
                                    respostaRetorno.append("Situação desconhecida.");
                            }
                            respostaRetorno.append("<br>");
                        }
                        // These setters overwrite the stored values, so re-importing a title
                        // without a LIQUIDACAO occurrence sets the payment date to null and the
                        // paid amount to zero.
                        boleto.setDataPagamento(dataPagamento);
                        boleto.setDataVencimento(dataVencimento);
                        boleto.setValor(somatorioPagamentosSemJuros);
                        boleto.setValorPago(somatorioPagamentosComJuros);
                        boleto.setValorJuros(somatorioJuros);
                        boleto.setAtivo(true);
                        // compareTo ignores scale, so 250 and 250.00 match; with valor 320.95,
                        // paid 335.95 gives PAGAMENTO_TOTAL_JUROS, paid 320.95 gives
                        // PAGAMENTO_TOTAL, and paid 100 stays PAGAMENTO_PARCIAL.
                        if (statusBoleto.equals(EnumStatusBoleto.PAGAMENTO_PARCIAL)) {
                            if (boleto.getValorPago().compareTo(boleto.getValor()) > 0) {
                                statusBoleto = EnumStatusBoleto.PAGAMENTO_TOTAL_JUROS;
                            } else if (boleto.getValor().compareTo(boleto.getValorPago()) == 0) {
                                statusBoleto = EnumStatusBoleto.PAGAMENTO_TOTAL;
                            }
                        } else if (statusBoleto.equals(EnumStatusBoleto.CANCELADO) || statusBoleto.equals(EnumStatusBoleto.REJEITADO)) {
                            // The collected motives are stored only for cancelled or rejected
                            // boletos.
                            boleto.setMotivoCancelamento(motivoRejeitado.toString());
                        }
                        boleto.setStatus(statusBoleto.nome);
                        boleto.setIdRetorno(retorno);
                        // A new boleto whose final status is CANCELADO is neither saved nor linked
                        // here, and its transaction is not filled in or saved by this branch.
                        if (novo) {
                            if (!statusBoleto.equals(EnumStatusBoleto.CANCELADO)) {
                                //Cria transação
                                transacao.setDataCadastro(dataService.getDataSistema());
                                // The new transaction is an unpaid receivable for the face value,
                                // with no adjustment; any payment is applied afterwards by the
                                // block below.
                                transacao.setAjuste(0.0f);
                                transacao.setValor(somatorioPagamentosSemJuros);
                                transacao.setValorFinal(transacao.getValor());
                                transacao.setDataVencimento(dataVencimento);
                                transacao.setDescricao("Importação de Boleto (" + NumeroUtil.converterNumeroEmDinheiroFormatado(boleto.getValor()) + ") via Retorno");
                                // The import category is looked up by the key
                                // "IMPORTACAO_RETORNO", with "Importação de Retorno" as its label.
                                transacao.setIdCategoriaTransacao(categoriaTransacaoService.getCategoriaTransacao("IMPORTACAO_RETORNO", "Importação de Retorno", request));
                                transacao.setIdConta(conta);
                                transacao.setTipo(EnumFinanceiro.TipoTransacao.RECEITA.nome);
                                transacao.setPago(false);
                                transacaoDAO.salvar(transacao, idEmpresa);
                                // The return carries no payer data, so the payer fields get fixed
                                // placeholder text and the account field shows the bank name and
                                // code.
                                boleto.setConta("Banco: " + retorno.getNomeBanco() + " | Código Banco: " + retorno.getCodigoBanco());
                                boleto.setCpfcnpj("Não Disponível");
                                boleto.setDataEmissao(retorno.getDataCriacao());
                                boleto.setEndereco("Não Disponível");
                                boleto.setNomePagador("Não Disponível");
                                // The download link is the configured base URL with the boleto
                                // token appended directly.
                                boleto.setLinkBoleto(config.getUrlAPIBaixarBoleto() + boleto.getTokenBoleto());
                                boleto.setIdTransacao(transacao);
                                dao.salvar(boleto);
                                respostaRetorno.append("Boleto Criado #").append(boleto.getIdBoleto()).append(".");
                            }
                        } else {
                            //Boleto já existe, atualiza
                            respostaRetorno.append("Boleto Atualizado.");
                            // Existing boletos are only updated; their transaction keeps its own
                            // values and is touched only by the payment step below.
                            dao.atualizar(boleto);
                        }
                        // Payments are applied after the boleto and transaction are persisted, so
                        // the transaction services receive a saved transaction.
                        if (EnumBoleto.EnumStatusBoleto.PAGAMENTO_PARCIAL.equals(statusBoleto) || EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL_JUROS.equals(statusBoleto)) {
                            if (EnumBoleto.EnumStatusBoleto.PAGAMENTO_PARCIAL.equals(statusBoleto)) {
                                respostaRetorno.append("<br><b>Realizando pagamento parcial de ").append(NumeroUtil.converterNumeroEmDinheiroFormatado(boleto.getValorPago())).append(" na data ")
                                        .append(dataService.formatarData(dataPagamento)).append("</b>.");
                                // The accumulated paid amount is passed along with dataPagamento,
                                // which is given for both date parameters.
                                transacaoService.realizarRecebimentoPagamentoParcial(transacao, boleto.getValorPago(), dataPagamento, dataPagamento, idEmpresa);
                            } else {
                                //Pagamento com juros
                                respostaRetorno.append("<br><b>Realizando pagamento com juros no valor total de ").append(NumeroUtil.converterNumeroEmDinheiroFormatado(boleto.getValorPago())).append(" (juros de ")
                                        .append(NumeroUtil.converterNumeroEmDinheiroFormatado(boleto.getValorJuros())).append(") ")
                                        .append(" na data ").append(dataService.formatarData(dataPagamento)).append("</b>.");
                                // For payments with interest the full paid amount, interest
                                // included, is passed, and the interest is part of that total.
                                transacaoService.realizarRecebimentoPagamentoComAcrescimoJuros(transacao, dataPagamento, boleto.getValorPago(), idEmpresa);
                            }
                        } else if (EnumBoleto.EnumStatusBoleto.PAGAMENTO_TOTAL.equals(statusBoleto)) {
                            // An already paid transaction is only reported, so importing a fully
                            // paid title again does not mark it paid a second time.
                            if (transacao.getPago()) {
                                //Já estava pago
                                respostaRetorno.append("<br> O boleto já havia sido pago anteriormente, transação id: ").append(transacao.getIdTransacao());
                            } else {
                                if (!transacao.getAtiva()) {
                                    // Throwing here aborts the whole import, so the Retorno and
                                    // every boleto processed before this title are rolled back as
                                    // well.
                                    throw new PreCondicaoException("Essa " + transacao.getTipo() + " #" + transacao.getIdTransacao() + " foi excluída e não pode ser paga.");
                                }
                                respostaRetorno.append("<br> O boleto foi completamente pago.");
                                transacao.setDataPagamento(dataPagamento);
                                transacaoDAO.setarPago(transacao, idEmpresa);
                            }
                        }
                        respostaRetorno.append("</p>");
                    }
                    // The success type is set only after every title was processed without an
                    // exception.
                    mapa.put("type", "alert-success");
                } else {
                    // A return already stored locally throws instead of warning, so nothing from
                    // this call is kept.
                    throw new PreCondicaoException("Esse retorno já está cadastrado no sistema.");
                }
                break;
            case 209:
                // 209 touches no local data; only the warning text is returned.
                mapa.put("type", "alert-warning");
                respostaRetorno.append("<b>Esse retorno já foi cadastrado na plataforma.</b>");
                break;
            default:
                mapa.put("type", "alert-danger");
                respostaRetorno.append("<b>(" + resposta.getStatus() + ") Erro Retornado pela Plataforma.</b><br>");
                Gson gson = new GsonBuilder().create();
                JSONObject obj = new JSONObject(resposta.getResponse());
                // The error body is expected to hold an "erro" object, which Gson maps onto
                // BoletoErro to list its status, type and causes.
                BoletoErro boletoErro = gson.fromJson(obj.getJSONObject("erro").toString(), BoletoErro.class);
                respostaRetorno.append("Status: ").append(HtmlUtils.htmlEscape(String.valueOf(boletoErro.getStatus()))).append("<br>");
                respostaRetorno.append("Tipo: ").append(HtmlUtils.htmlEscape(String.valueOf(boletoErro.getTipo()))).append("<br>").append("Causas: <br><ul>");
                for (CausaBoletoErro causa : boletoErro.getCausas()) {
                    // Cause codes and messages come from the remote reply and are escaped before
                    // being placed in the HTML list.
                    respostaRetorno.append("<li>(").append(HtmlUtils.htmlEscape(String.valueOf(causa.getCodigo()))).append(") ").append(HtmlUtils.htmlEscape(String.valueOf(causa.getMensagem()))).append("</li>");
                }
                respostaRetorno.append("</ul>");
                break;
        }
        mapa.put("message", respostaRetorno.toString());
        return mapa;
    }

    /**
     * Appends each motive as "codigo - descricao", e.g. {"codigo":"24","descricao":"CEP"} becomes
     * "24 - CEP", with entries placed directly one after another; it appends to and returns the
     * builder it was given.
     */
    private StringBuilder getMotivos(JSONArray motivos, StringBuilder motivoRejeitado) {
        for (int k = 0; k < motivos.length(); k++) {
            JSONObject motivo = motivos.getJSONObject(k);
            motivoRejeitado.append(motivo.getString("codigo")).append(" - ").append(motivo.getString("descricao"));
        }
        return motivoRejeitado;
    }

    /**
     * Returns the first Retorno whose token matches, or null when the query list is empty,
     * detected through the IndexOutOfBoundsException thrown by get(0).
     */
    public Retorno getRetornoByToken(String token) {
        CriteriaDAO<Retorno> criteriaDAO = fabrica.criarCriteria(Retorno.class)
                .consultar(Retorno.class, "retorno", "token", token);
        try {
            Retorno retorno = criteriaDAO.fazerLista().get(0);
            return retorno;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The inner joins from return to boletos, transaction and account mean that a return appears
     * only if at least one of its boletos has a transaction on the given account. Rows are grouped
     * by return ID and carry the ID, file name, creation and recording dates, plus a boleto count
     * aliased as qtdBoletos. Both dates get special JSON formatting, rows are sorted newest first,
     * and the page number is turned into an offset with Paginacao.
     */
    public Map consultarRetornos(int idConta, int page, HttpServletResponse response, HttpServletRequest request) {
        CriteriaDAO<Retorno> daoCriteria = fabrica.criarCriteria(Retorno.class)
                .join(Retorno.class, "boletoList", JoinType.INNER)
                .joinSecundario("boletoList", "idTransacao", JoinType.INNER)
                .joinSecundario("idTransacao", "idConta", JoinType.INNER)
                .consultar(Conta.class, "idConta", "idConta", idConta)
                .selecionarElementosRetorno(Retorno.class, "retorno", new String[]{"idRetorno", "nomeArquivo", "dataCriacao", "dataGravacao"})
                .selecionarQuantidadeElementos(Remessa.class, "boletoList").aliasSelecao("boletoList", "qtdBoletos")
                .tratamentoEspecialJson("dataHora", new String[]{"dataCriacao"})
                .tratamentoEspecialJson("data", new String[]{"dataGravacao"})
                .ordenarDecrescente(Retorno.class, "retorno", new String[]{"dataCriacao"})
                .agrupar(Retorno.class, "retorno", "idRetorno")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The page size and the response are passed on to fazerListaJson, which builds the
        // returned map.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    private String JSON_TESTE = "{\"arquivo\":{\"meta\":{\"token\":\"PEaenWxYddN6Q_NT1PiOYfz4EsZu7jRXRlpAsNpBU-A=\",\"criado\":\"2018-12-14T15:54:32.489Z\"},\"protocolo\":{\"banco\":{\"codigo\":\"237\",\"nome\":\"BRADESCO\"},\"numero\":12345,\"gravacao\":\"2018-12-13\"},\"titulos\":[{\"token\":\"ulBx9quRyPkogs6rkvjO7SjqJb8ZnFmdyM0B5rasoDA=\",\"numero\":\"00000000002-0\",\"documento\":\"DOC-2\",\"valor\":250,\"vencimento\":\"2018-12-19\",\"ocorrencias\":[{\"situacao\":\"REGISTRO_CONFIRMADO\",\"codigo\":2,\"data\":\"2018-12-13\",\"descricao\":\"Registro Confirmado\",\"motivos\":[],\"info\":null}]},{\"token\":\"2mnFyTda_eamDnzS_lU24q7ZFHmBjGuKilqUSc45mlo=\",\"numero\":\"00000000003-0\",\"documento\":\"DOC-3\",\"valor\":177.33,\"vencimento\":\"2018-12-24\",\"ocorrencias\":[{\"situacao\":\"REGISTRO_REJEITADO\",\"codigo\":3,\"data\":\"2018-12-13\",\"descricao\":\"Registro Rejeitado\",\"motivos\":[{\"codigo\":\"24\",\"descricao\":\"Endereço do CEP do Pagador Inválido\"}],\"info\":null}]},{\"token\":\"r3hPdUZSZdvhFmfBu04ILCFTlJD6ApC9eizdaBlVgJ0=\",\"numero\":\"00000000001-0\",\"documento\":\"DOC-1\",\"valor\":320.95,\"vencimento\":\"2018-12-13\",\"ocorrencias\":[{\"situacao\":\"REGISTRO_CONFIRMADO\",\"codigo\":2,\"data\":\"2018-12-13\",\"descricao\":\"Registro Confirmado\",\"motivos\":[],\"info\":null},{\"situacao\":\"LIQUIDACAO\",\"codigo\":6,\"data\":\"2018-12-13\",\"descricao\":\"Liquidação Normal\",\"motivos\":[],\"info\":{\"valorPago\":335.95,\"jurosMora\":15,\"dataDePagamento\":\"2018-12-13\",\"dataDeCredito\":\"2018-12-15\",\"situacao\":\"LIQUIDACAO\"}}]},{\"token\":\"1TFWoU6kDOc3ryuue-okn1J3TRPtiOxItKnG8l6oUnY=\",\"numero\":\"00000000004-0\",\"documento\":\"DOC-1\",\"valor\":423.88,\"vencimento\":\"2018-11-29\",\"ocorrencias\":[{\"situacao\":\"BAIXA\",\"codigo\":10,\"data\":\"2018-12-13\",\"descricao\":\"Baixado pelo Banco\",\"motivos\":[{\"codigo\":\"14\",\"descricao\":\"Título Protestado\"}],\"info\":null}]}]}}";
}
