/*
 * Prints a queued job on the real CUPS queue named PDF and counts that queue's jobs with lpstat
 * before and after. A job named PDF is posted to the local server.
 * ImpressaoService.verificarPendencias then fetches and prints it, and the main screen's output
 * area must not report a print error.
 */
package br.com.zalnolio.cronos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import br.com.zalnolio.cronos.config.ConfiguracaoEnum.SistemaEnum;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.service.ImpressaoService;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Verificação e impressão de um documento na fila "PDF" do CUPS (cups-pdf); pulado sem essa
 * impressora.
 */
class ImpressaoTest {

    @Test
    void imprimeODocumentoDaFilaNaImpressoraPdf() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a impressão informa o andamento na tela principal");
        assumeTrue(ImpressaoService.getListaImpressoras().contains("PDF"), "sem a impressora PDF do CUPS");
        Substituto.configurar(SistemaEnum.ARGUS_CHEF, "auxiliar");
        Substituto.postar("/teste/impressao", "{\"nome\":\"PDF\",\"idPedido\":7,\"idImpressora\":1}");
        // lpstat -W all also lists completed jobs, so the count only grows across runs. The test
        // therefore compares against this starting value rather than a fixed number.
        int trabalhosAntes = trabalhosNaFila();

        ImpressaoService.verificarPendencias(false);

        assertEquals(trabalhosAntes + 1, trabalhosNaFila());
        assertFalse(ViewService.getTelaPrincipal().getTextAreaSaida().getText().contains("Erro ao tentar imprimir"));
    }

    /** Trabalhos da fila PDF, concluídos ou não, segundo o lpstat. */
    private static int trabalhosNaFila() throws IOException, InterruptedException {
        // The -o PDF option limits the listing to the PDF queue.
        Process lpstat = new ProcessBuilder("lpstat", "-W", "all", "-o", "PDF").start();
        // All of stdout is read before waitFor, so lpstat cannot stall on a full pipe while this
        // thread waits for it to exit.
        String saida = new String(lpstat.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        lpstat.waitFor();
        // lpstat prints one line per job. Blank output is mapped to 0 because splitting an empty
        // string still gives an array of length 1.
        return saida.isBlank() ? 0 : saida.split("\n").length;
    }
}
