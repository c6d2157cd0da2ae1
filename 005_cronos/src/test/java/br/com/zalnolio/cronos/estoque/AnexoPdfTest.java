/*
 * Integration tests for transaction attachments and for CSV-to-PDF export. An uploaded file's
 * returned address is fetched with a real HTTP client to check its stored content. The test then
 * compares the upload time with the database, changes the description, deletes the file and
 * confirms the address answers 404. A file name with no extension is refused. The PDF test checks
 * only that the response starts with the PDF header.
 */
package br.com.zalnolio.cronos.estoque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Anexo enviado por api/transacao/anexo (guardado no S3Proxy da porta 9106 e lido de volta pelo
 * endereço devolvido), editado e excluído; e a conversão de CSV em PDF de api/exportarpdf.
 */
public class AnexoPdfTest extends TesteEstoque {

    /**
     * Plain HTTP GET with a new java.net.http client; error statuses come back in the response
     * rather than as exceptions, so a 404 can be checked.
     */
    private HttpResponse<String> baixar(String endereco) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(endereco)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void enviarEditarEExcluirAnexo() throws Exception {
        String conteudo = "Comprovante de compra " + n;
        MockMultipartFile arquivo = new MockMultipartFile("file", "comprovante.txt", "text/plain", conteudo.getBytes(StandardCharsets.UTF_8));
        // The file goes in the "file" part and the JSON goes in the "body" form field; the second
        // argument is the status the helper expects.
        JSONObject anexo = json(MockMvcRequestBuilders.multipart("/api/transacao/anexo/upload").file(arquivo)
                .param("body", "{\"data\":{},\"anexo\":{\"descricao\":\"Comprovante\"}}").header("Authorization", token()), 200);
        String endereco = anexo.getString("caminhoCompleto");
        // The returned address points at the S3Proxy on port 9106 under cronos/transacao, which
        // baixar then reads.
        assertTrue(endereco.startsWith("http://127.0.0.1:9106/cronos/transacao/"));
        // The stored object must have exactly the uploaded text.
        assertEquals(conteudo, baixar(endereco).body());

        int id = anexo.getInt("idAnexo");
        Date gravada = jdbc.queryForObject("SELECT dataHoraUpload FROM anexo WHERE idAnexo = ?", Timestamp.class, id);
        // The database time, formatted to the second as dd/MM/yyyy HH:mm:ss, must equal the string
        // in the upload response.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(gravada), anexo.getString("dataHoraUpload"));
        json(post("/api/transacao/anexo/atualizar", "{\"anexo\":{\"idAnexo\":" + id + ",\"descricao\":\"Comprovante revisado\"}}"), 200);
        assertEquals("Comprovante revisado", jdbc.queryForObject("SELECT descricao FROM anexo WHERE idAnexo = ?", String.class, id));
        json(post("/api/transacao/anexo/excluir", "{\"anexo\":{\"idAnexo\":" + id + "}}"), 200);
        // After deletion the stored object is gone, so the same address answers 404.
        assertEquals(404, baixar(endereco).statusCode());

        // Same content with the name "comprovante", which has no dot and so no extension.
        MockMultipartFile semExtensao = new MockMultipartFile("file", "comprovante", "text/plain", conteudo.getBytes(StandardCharsets.UTF_8));
        assertEquals("O arquivo não tem extensão.", json(MockMvcRequestBuilders.multipart("/api/transacao/anexo/upload")
                .file(semExtensao).param("body", "{\"data\":{},\"anexo\":{}}").header("Authorization", token()), 412).getString("message"));
    }

    @Test
    public void converterCsvEmPdf() throws Exception {
        // A three-line CSV split on ";" with a header row, laid out horizontally.
        String corpo = new JSONObject().put("title", "Estoque " + n).put("csvSeparator", ";").put("orientation", "horizontal")
                .put("csv", "Item;Quantidade\nParafuso;10\nPorca;20").toString();
        byte[] pdf = mvc.perform(post("/api/exportarpdf/csvtopdf", corpo)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // A PDF file starts with the bytes "%PDF", which is all that is checked of the output.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }
}
