/*
 * Prints PDF files on printers installed on this machine and polls a server for documents waiting
 * to be printed. verificarPendencias asks ConexaoService for the pending list, downloads each file
 * as bytes and passes it to imprimirDocumentoConsultado, which loads it with PDFBox and hands it
 * to imprimir. imprimir looks up the printer by its trimmed name, builds a page format from that
 * printer's saved settings and starts the job. The same server response may also carry pending
 * orders, which are passed to PedidoService. Most failures are reported through ViewService's log
 * area, status icon and tray message instead of being thrown; imprimirPaginaTeste is the
 * exception, since loading its file can throw to the caller.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.comunicacao.RespostaHTTP;
import br.com.zalnolio.cronos.config.ConfiguracaoDTO;
import br.com.zalnolio.cronos.config.ConfiguracaoEnum;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.config.DefinicaoImpressoraDTO;
import br.com.zalnolio.cronos.dto.ImpressaoDTO;
import br.com.zalnolio.cronos.dto.PedidoDTO;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConfiguracaoExceptionEnum;
import br.com.zalnolio.cronos.exception.ConnectionException;
import br.com.zalnolio.cronos.gui.TelaPrincipal;
import br.com.zalnolio.cronos.gui.TipoIconeStatus;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.json.JSONObject;

public class ImpressaoService {
    /**
     * Refills the printer combo box on the main screen from the print services the JVM can see,
     * using the status label to show progress or an empty result.
     */
    public static void carregarListaImpressoras () {
        TelaPrincipal telaPrincipal = ViewService.getTelaPrincipal();

        // Clearing first keeps repeated calls from piling up duplicate entries.
        telaPrincipal.getComboBoxImpressoras().removeAllItems();
        telaPrincipal.getLabelStatusImpressoras().setText("Carregando...");

        // Names come back trimmed, which matches how getPrintService compares them, so an entry
        // picked from this list can be found again when printing.
        ArrayList<String> listaImpressora = getListaImpressoras();

        if (listaImpressora.isEmpty()) {
            telaPrincipal.getLabelStatusImpressoras().setText("Nenhuma impressora encontrada.");
        } else {
            for (String imp : listaImpressora) {
                telaPrincipal.getComboBoxImpressoras().addItem(imp);
            }

            telaPrincipal.getLabelStatusImpressoras().setText("");
        }
    }

    /**
     * Receives the file bytes downloaded in verificarPendencias. The catch only sees a failed PDF
     * load, because imprimir handles its own IOException and PrinterException.
     */
    public static void imprimirDocumentoConsultado (String nomeImpressora, byte[] arquivo) {
        try {
            /**
             * Carregar o arquivo em um objeto PDDocument
             */

            PDDocument document = PDDocument.load(arquivo);

            /**
             * Utilizar o util de impressão
             */

            imprimir(document, nomeImpressora);
        } catch (IOException ex){
            ConfiguracaoDTO config = ConfigurationService.getConfiguration();

            // In debug mode the exception message is shown; otherwise the user gets a hint to
            // check whether the printer is installed or was renamed.
            if (config.isDebug()) {
                ViewService.printResponseArea("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Causa: " + ex.getMessage(), TipoMensagem.ERROR, ex);
            } else {
                ViewService.printResponseArea("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Verifique se a esta impressora está instalada em seu computador ou se o nome dela foi alterado.", TipoMensagem.ERROR, ex);
            }

            ViewService.setStatus("Erro ao tentar imprimir", TipoIconeStatus.STOP);
            ViewService.showTrayMessage("Erro ao tentar imprimir. Causa: " + ex.getMessage(), TipoMensagem.ERROR);
        }
    }

    /**
     * Loading the test file happens outside any try, so a missing or unreadable PaginaTeste.pdf
     * throws IOException to the caller instead of being reported here.
     */
    public static void imprimirPaginaTeste (String nomeImpressora) throws IOException, PrinterException, URISyntaxException {
        // Path is built from the working directory, so the test page must sit under "teste" next to
        // where the program was started.
        File file = new File(System.getProperty("user.dir"), "teste" + File.separator + "PaginaTeste.pdf");

        /**
         * Carregar arquivo em um objeto PDDocument
         */

        PDDocument document = PDDocument.load(file);

        /**
         * Utilizar o util de impressão
         */

        imprimir(document, nomeImpressora);
    }

    /**
     * Builds and runs one print job for the document. Only the Printable for page index 0 is given
     * to the job, so a single page is printed. The page format depends on the printer's saved
     * modeloPagina, and in the custom case also on its height and width sources and X/Y offsets.
     */
    private static void imprimir(PDDocument document, String nomeImpressora){
        try {
            PDFPageable pdfPage;
            PrintService impressoraService;
            PrinterJob impressao;

            /**
             * Classe responsável por fornecer o formato de apresentação da página
             */

            pdfPage = new PDFPageable(document);

            /**
             * Procurar pela impressora através do nome dela
             */

            impressoraService = getPrintService(nomeImpressora);

            /**
             * Definir um objeto PrinterJob que controla a página de impressão de acordo com a
             * impressora informada.
             */

            impressao = PrinterJob.getPrinterJob();

            /**
             * Associar a impressora encontrada ao objeto PrinterJob
             */

            impressao.setPrintService(impressoraService);

            /**
             * Obter as configurações da impressora para comparar com as formas de impressão
             */

            DefinicaoImpressoraDTO config = ConfigurationService.getImpressoraDTO(nomeImpressora);
            // Each of the three settings starts as a trimmed string from the printer's
            // DefinicaoImpressoraDTO. A null setting, or a null DTO, makes trim throw
            // NullPointerException, which is caught below to choose a default.
            ConfiguracaoEnum.ModeloPaginaEnum modeloPagina;
            ConfiguracaoEnum.TipoAlturaPapelEnum tipoAltura;
            ConfiguracaoEnum.TipoLarguraPapelEnum tipoLargura;

            try {
                modeloPagina = ConfiguracaoEnum.ModeloPaginaEnum.getEnum(config.getModeloPagina().trim());
            } catch (NullPointerException e) {
                // Without a page model, the PDF's own page format is used.
                modeloPagina = ConfiguracaoEnum.ModeloPaginaEnum.PDF_DEFAULT;
            }

            try {
                tipoAltura = ConfiguracaoEnum.TipoAlturaPapelEnum.getEnum(config.getTipoAlturaPapel().trim());
            } catch (NullPointerException e) {
                // Without a height source, the height comes from the printer.
                tipoAltura = ConfiguracaoEnum.TipoAlturaPapelEnum.IMPRESSORA;
            }

            try {
                tipoLargura = ConfiguracaoEnum.TipoLarguraPapelEnum.getEnum(config.getTipoLarguraPapel().trim());
            } catch (NullPointerException e) {
                // Without a width source, the width comes from the PDF.
                tipoLargura = ConfiguracaoEnum.TipoLarguraPapelEnum.PDF;
            }

            // IMPRESSORA uses the job's default page, PDF_DEFAULT uses the format of page 0 of the
            // PDF, and any other model builds a custom format from the PDF page, adjusted by the
            // settings.
            switch (modeloPagina) {
                case IMPRESSORA:
                    final PageFormat format = impressao.defaultPage();

                    impressao.setPrintable(pdfPage.getPrintable(0), format); // Usar o formato de página padrão da impressora
                    break;
                case PDF_DEFAULT:
                    impressao.setPrintable(pdfPage.getPrintable(0), pdfPage.getPageFormat(0)); // Usar o formato de página do arquivo
                    break;
                default:
                    // The custom format starts from the PDF page's format and its Paper, which are
                    // changed and then put back with setPaper.
                    final PageFormat format2 = pdfPage.getPageFormat(0);
                    final Paper paper = format2.getPaper();

                    try {
                        // Moves the imageable origin to the saved X/Y offsets and keeps the
                        // existing imageable width and height, so content shifts without being
                        // resized.
                        paper.setImageableArea(config.getAlinhamentoX(), config.getAlinhamentoY(), paper.getImageableWidth(), paper.getImageableHeight());
                    } catch (NullPointerException e) {
                        // A NullPointerException while reading the offsets falls back to origin
                        // 0,0 with the same imageable size.
                        paper.setImageableArea(0, 0, paper.getImageableWidth(), paper.getImageableHeight());
                    }

                    Double alturaPagina;

                    // Any height source other than PDF, including the default branch, takes the
                    // height of the job's page format for the chosen print service.
                    switch (tipoAltura) {
                        case IMPRESSORA:
                            // getPageFormat with a null attribute set returns the job's default
                            // page format for its current print service.
                            alturaPagina = impressao.getPageFormat(null).getHeight();
                            break;
                        case PDF:
                            alturaPagina = paper.getHeight();
                            break;
                        default:
                            alturaPagina = impressao.getPageFormat(null).getHeight();
                            break;
                    }

                    Double larguraPagina;

                    // Unlike height, any width source other than IMPRESSORA falls back to the PDF
                    // paper's width. For example, height IMPRESSORA with width PDF gives a paper
                    // as wide as the PDF page and as tall as the printer's default page.
                    switch (tipoLargura) {
                        case IMPRESSORA:
                            larguraPagina = impressao.getPageFormat(null).getWidth();
                            break;
                        case PDF:
                            larguraPagina = paper.getWidth();
                            break;
                        default:
                            larguraPagina = paper.getWidth();
                            break;
                    }

                    // setSize changes only the paper dimensions; the imageable area set above
                    // stays as it is.
                    paper.setSize(larguraPagina, alturaPagina);

                    format2.setPaper(paper);

                    impressao.setPrintable(pdfPage.getPrintable(0), format2);
                    break;
            }

            /**
             * Iniciar a impressão dos dados
             */

            impressao.print();

            /**
             * Fechar o arquivo
             */

            document.close();
        } catch (IOException | PrinterException ex) {
            ConfiguracaoDTO config = ConfigurationService.getConfiguration();

            // The same three channels are used in both branches. Debug mode shows the exception
            // message, and normal mode shows an installation hint instead.
            if (config.isDebug()) {
                ViewService.printResponseArea("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Causa: " + ex.getMessage(), TipoMensagem.ERROR, ex);
                ViewService.setStatus("Erro ao tentar imprimir", TipoIconeStatus.STOP);
                ViewService.showTrayMessage("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Causa: " + ex.getMessage(), TipoMensagem.ERROR);
            } else {
                ViewService.printResponseArea("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Verifique se a esta impressora está instalada em seu computador ou se o nome dela foi alterado.", TipoMensagem.ERROR, ex);
                ViewService.setStatus("Erro ao tentar imprimir", TipoIconeStatus.STOP);
                ViewService.showTrayMessage("Erro ao tentar imprimir na impressora: " + nomeImpressora + ". Verifique se a esta impressora está instalada em seu computador ou se o nome dela foi alterado.", TipoMensagem.ERROR);
            }
        }
    }

    /**
     * Returns the first print service whose trimmed name equals printerName exactly,
     * case-sensitive, or null when none matches. The given name itself is not trimmed.
     */
    private static PrintService getPrintService (String printerName) {
        // Passing null flavor and attributes asks for every print service the JVM knows.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

        for (PrintService printService : printServices) {
            if (printService.getName().trim().equals(printerName)) {
                return printService;
            }
        }

        return null;
    }

    /**
     * Returns an empty list, never null, when no printers are found.
     */
    public static ArrayList<String> getListaImpressoras () {
        ArrayList<String> listaImpressora = new ArrayList<>();

        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

        for (PrintService printService : printServices) {
            listaImpressora.add(printService.getName().trim());
        }

        return listaImpressora;
    }

    /**
     * Runs one polling cycle. forcada is sent to the server and also decides whether "no
     * documents" and connection failures raise a tray message. A 403 response or any configuration
     * failure stops periodic checking through ThreadService.
     */
    public static void verificarPendencias (boolean forcada) {
        ConfiguracaoDTO config = ConfigurationService.getConfiguration();

        try {
            ViewService.setStatus("Consultando documentos.", TipoIconeStatus.LOAD);
            // Connection problems surface as ConnectionException and are reported in the matching
            // catch below, without stopping the polling.
            RespostaHTTP resposta = ConexaoService.verificarPendencias(forcada);

            switch (resposta.getStatus()) {
                case 200:

                    ViewService.setStatus("Documentos encontradados.", TipoIconeStatus.LOAD);

                    Gson gson = new GsonBuilder().create();
                    List<ImpressaoDTO> listaImpressao;

                    // The body is first read as an object holding a "listaImpressao" array. If
                    // that fails for any reason, the whole body is parsed as a bare JSON array.
                    try {
                        JSONObject obj = new JSONObject(resposta.getResponse());

                        listaImpressao = gson.fromJson(obj.getJSONArray("listaImpressao").toString(), new TypeToken<List<ImpressaoDTO>>() {}.getType());
                    } catch (Exception e) {
                        /**
                         * Resposta sem objeto envolvente: a lista vem direto no corpo
                         */

                        listaImpressao = gson.fromJson(resposta.getResponse(), new TypeToken<List<ImpressaoDTO>>() {}.getType());
                    }

                    if (config.isDebug()) {
                        ViewService.printResponseArea("----- VARRENDO ITENS PARA SEREM IMPRESSOS (DEBUG) ----", TipoMensagem.INFO);
                        ViewService.printResponseArea("----- ITENS P/ IMPRESSAO: " + listaImpressao.size(), TipoMensagem.INFO);
                    }

                    for (ImpressaoDTO impressaoDTO : listaImpressao) {
                        if (config.isDebug()) {
                            ViewService.printResponseArea("----- IMPRESSAO (DEBUG) ----", TipoMensagem.INFO);
                            ViewService.printResponseArea("         idPedido: " + impressaoDTO.getIdPedido(), TipoMensagem.INFO);
                            ViewService.printResponseArea("         id: " + impressaoDTO.getId(), TipoMensagem.INFO);
                            ViewService.printResponseArea("         nome: " + impressaoDTO.getNome(), TipoMensagem.INFO);
                            ViewService.printResponseArea("         uuid: " + impressaoDTO.getUuidAuxiliar(), TipoMensagem.INFO);
                            ViewService.printResponseArea("         Path: " + impressaoDTO.getUrlPath(), TipoMensagem.INFO);
                            ViewService.printResponseArea("         idImpressora: " + impressaoDTO.getIdImpressora(), TipoMensagem.INFO);
                            ViewService.printResponseArea("----- VERIFICANDO UUID -------", TipoMensagem.INFO);
                        }

                        // An item with no uuid is printed by any client. An item with a uuid is
                        // printed only when it equals this client's configured uuid; otherwise it
                        // is skipped silently.
                        boolean imprimir = false;

                        if (impressaoDTO.getUuidAuxiliar() != null) {
                            if (impressaoDTO.getUuidAuxiliar().equals(config.getUuidAuxiliar())) {
                                imprimir = true;
                            }
                        } else {
                            imprimir = true;
                        }

                        if (imprimir) {
                            ViewService.setStatus("Imprimindo.", TipoIconeStatus.PRINTING);

                            if (config.isDebug()) {
                                ViewService.printResponseArea("----- CONSULTANDO ARQUIVO NO SERVIDOR ----", TipoMensagem.INFO);
                            }

                            // The download uses the item's id, falling back to idPedido when id is
                            // null, together with the printer id and the URL path.
                            byte[] arquivo = ConexaoService.consultarArquivos((impressaoDTO.getId() != null ? impressaoDTO.getId() : impressaoDTO.getIdPedido()), impressaoDTO.getIdImpressora(), impressaoDTO.getUrlPath());

                            /**
                             * Imprimir o documento consultado
                             */
                            if (config.isDebug()) {
                                ViewService.printResponseArea("----- IMPRIMINDO DOCUMENTO " + (listaImpressao.indexOf(impressaoDTO) + 1) + " -------", TipoMensagem.INFO);
                            }

                            // The item's nome is passed as the printer name, so it must match an
                            // installed printer's trimmed name for the lookup to succeed.
                            ImpressaoService.imprimirDocumentoConsultado(impressaoDTO.getNome(), arquivo);

                            if (config.isDebug()) {
                                ViewService.printResponseArea("------IMPRESSO COM SUCESSO-----", TipoMensagem.INFO);
                                ViewService.printResponseArea("-------------------------------", TipoMensagem.INFO);
                            }

                            // Waits one second after each printed item except the last. For three
                            // printable items, the pause follows the first and second items but
                            // not the third. An InterruptedException from sleep ends the cycle in
                            // the generic catch.
                            if (listaImpressao.indexOf(impressaoDTO) < listaImpressao.size() - 1) {
                                Thread.sleep(1000);

                                if (config.isDebug()) {
                                    ViewService.printResponseArea("ESPERANDO PROXIMO...........", TipoMensagem.INFO);
                                    ViewService.printResponseArea("----------------------------", TipoMensagem.INFO);
                                }
                            }
                        }
                    }
                    break;

                case 403:
                    // Thrown here so that the ConfiguracaoException catch below reports it and
                    // stops verification.
                    throw new ConfiguracaoException("Erro 403. UUID não encontrado.", ConfiguracaoExceptionEnum.UUID_NAO_UTILIZADA);

                default:
                    // Any other status is treated as an empty queue.
                    ViewService.setStatus("Nenhum documento encontrado.", TipoIconeStatus.EMPTY);

                    if (forcada) {
                        ViewService.showTrayMessage("Nenhum documento encontrado.", TipoMensagem.INFO);
                    }
                    break;
            }


            /**
             * Se houver resposta, tentar ler também os pedidos pendentes
             */

            if (!resposta.getResponse().equals("")) {
                Gson gson = new GsonBuilder().create();

                try {
                    JSONObject obj = new JSONObject(resposta.getResponse());

                    List<PedidoDTO> listaPedidos = gson.fromJson(obj.getJSONArray("pedidosPendentes").toString(), new TypeToken<List<PedidoDTO>>() {}.getType());

                    // The timestamp is optional; when it is absent, the value stays null.
                    String dataHoraUltimaAtualizacaoPedidos = obj.has("dataHoraUltimaAtualizacaoPedidos") ? obj.getString("dataHoraUltimaAtualizacaoPedidos") : null;

                    /**
                     * Montar tabela com lista de pedidos
                     */
                    PedidoService.montarTabelaPedidos(listaPedidos);

                    /**
                     * Atualizar data hora da última atualização dos pedidos
                     */

                    if (!Objects.isNull(dataHoraUltimaAtualizacaoPedidos)) {
                        // Stored in a static field on ConexaoService, so later server calls see
                        // the newest timestamp.
                        ConexaoService.dataHoraUltimaAtualizacaoPedidos = dataHoraUltimaAtualizacaoPedidos;
                    }

                    /**
                     * Salvar em arquivo data hora da ultima verificacao
                     */

                    PedidoService.salvarArquivoPedidos(dataHoraUltimaAtualizacaoPedidos);



                } catch (Exception e) {

                    // Failures reading orders are only written to standard output. They do not
                    // change the status or the outcome of printing already done in this cycle.
                    System.out.println("Deu erro nos pedidos");
                    System.out.println(e.getMessage());

                }
            }




        } catch (ConnectionException e) {
            ViewService.setStatus("Falha ao conectar com o servidor.", TipoIconeStatus.STOP);
            ViewService.printResponseArea("Falha ao conectar com o servidor. Preparando para novas tentativas.", TipoMensagem.WARNING, e);

            if (config.isDebug()) {
                ViewService.printResponseArea(e.getMessage(), TipoMensagem.ERROR);
                ViewService.printResponseArea(e.getCause().toString(), TipoMensagem.ERROR);

                ViewService.printResponseArea("-------------------------------", TipoMensagem.INFO);
                ViewService.printResponseArea("-------------------------------", TipoMensagem.INFO);
            }

            if (forcada) {
                ViewService.showTrayMessage("Falha ao conectar com o servidor. Preparando para novas tentativas.", TipoMensagem.ERROR);
            }

        } catch (ConfiguracaoException e) {
            String mensagem = "";
            String status = "Erro de configurações.";

            // A motivo not listed here leaves the message empty, but the status is still set and
            // verification is still stopped.
            switch (e.motivo) {
                case ERRO_AO_GRAVAR_ARQUIVO:
                    mensagem = "Erro ao gravar no arquivo de configurações.";
                    break;
                case ERRO_AO_LER_ARQUIVO_CONFIGURACAO:
                    mensagem = "Erro ao ler o arquivo de configurações.";
                    break;
                case FALTA_CONFIGURACAO:
                    mensagem = "O sistema não possui configurações.";
                    break;
                case USUARIO_SENHA_INCORRETOS:
                    mensagem = "Usuário e senha configurados estão incorretos.";
                    break;
                case UUID_NAO_UTILIZADA:
                    mensagem = "UUID deste auxiliar não está sendo utilizado.";
                    break;
            }

            ViewService.printResponseArea(mensagem, TipoMensagem.ERROR, e);
            ViewService.setStatus(status, TipoIconeStatus.STOP);
            ViewService.showTrayMessage(mensagem, TipoMensagem.ERROR);
            // Stops the periodic checks, so polling does not continue until it is started again
            // elsewhere.
            ThreadService.pararVerificacao();
        } catch (Exception e) {
            // Catches everything else, including Gson parse errors in the print list and
            // interrupted sleeps. Polling is not stopped here.
            ViewService.printResponseArea("Erro desconhecido. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
            ViewService.setStatus("Erro desconhecido.", TipoIconeStatus.STOP);
            ViewService.showTrayMessage("Erro desconhecido. " + e.getMessage(), TipoMensagem.ERROR);
        }
    }
}
