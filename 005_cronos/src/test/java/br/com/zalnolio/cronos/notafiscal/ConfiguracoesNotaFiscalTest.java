/*
 * Exercises the invoice settings endpoints. It saves the company data and reads it back, uploads
 * and sets a certificate, uploads a logo and reads it from the public route, and voids a range of
 * invoice numbers. Uploads are multipart requests built from arquivo with the Authorization header
 * from token(); JSON calls go through the inherited post and get helpers.
 */
package br.com.zalnolio.cronos.notafiscal;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Configurações da nota fiscal (ConfiguracoesNotaFiscalWSController): dados da empresa na API,
 * certificado, logo e inutilização de numeração.
 */
public class ConfiguracoesNotaFiscalTest extends TesteNotaFiscal {

    /**
     * Wraps text as an upload in the form field "file", as UTF-8 bytes; only the filename changes
     * between uses.
     */
    private MockMultipartFile arquivo(String nome, String conteudo) {
        return new MockMultipartFile("file", nome, "application/octet-stream", conteudo.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void salvarELerConfiguracoes() throws Exception {
        // The environment and regime codes are sent as strings, and the read-back compares
        // ambiente against the same string.
        mvc.perform(post("/api/configuracoes/notafiscal", "{\"nome\":\"Petala " + n + "\",\"cnpj\":\"11222333000181\","
                + "\"codigoRegimeTributario\":\"1\",\"ambiente\":\"2\",\"tipoCertificado\":\"arquivo\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Configurações da Nota Fiscal Salvas com Sucesso."));
        // Reading back must return the name just saved, which includes n.
        mvc.perform(get("/api/configuracoes/notafiscal/informacoes")).andExpect(status().isOk())
                .andExpect(jsonPath("$.nome").value("Petala " + n)).andExpect(jsonPath("$.ambiente").value("2"));
    }

    @Test
    public void enviarCertificado() throws Exception {
        // The first upload only stores the certificate file.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/configuracoes/notafiscal/certificado/upload")
                .file(arquivo("certificado.pfx", "pfx " + n)).header("Authorization", token()))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("O arquivo do certificado foi configurado."));
        // Setting the certificate sends the file again, with its password as the plain "body"
        // parameter.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/configuracoes/notafiscal/certificado/definir")
                .file(arquivo("certificado.pfx", "pfx " + n)).param("body", "senha" + n).header("Authorization", token()))
                .andExpect(status().isOk());
        // An empty password in "body" is refused with 412.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/configuracoes/notafiscal/certificado/definir")
                .file(arquivo("certificado.pfx", "pfx " + n)).param("body", "").header("Authorization", token()))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Informe a senha do certificado."));
    }

    @Test
    public void enviarELerLogo() throws Exception {
        // Stores the logo bytes, here the text "logo " followed by n.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/configuracoes/notafiscal/logo/upload")
                .file(arquivo("logo.png", "logo " + n)).header("Authorization", token()))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("A imagem da logomarca foi configurada."));
        // The public route is read with the token parameter x and must return exactly the uploaded
        // bytes as text.
        mvc.perform(get("/api/configuracoes/notafiscal/public/logo?token=x")).andExpect(status().isOk())
                .andExpect(content().string("logo " + n));
    }

    @Test
    public void inutilizarNumeracao() throws Exception {
        // First number of the range, between 100000 and 800099999; for example, n = 800000005
        // gives 100005.
        long inicio = 100000 + n % 800000000L;
        // The range covers three numbers, inicio to inicio + 2, in series 9; the justification is
        // filled per call.
        String faixa = "{\"serie\":\"9\",\"numeroInicial\":\"" + inicio + "\",\"numeroFinal\":\"" + (inicio + 2) + "\",\"justificativa\":\"%s\"}";
        // A rising range with a 31-character justification is accepted, and the message repeats
        // both ends.
        mvc.perform(post("/api/configuracoes/notafiscal/numeracao/inutilizar", String.format(faixa, "Falha na sequencia da numeracao")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Numeração de " + inicio + " a " + (inicio + 2) + " inutilizada."));
        // "curta" has 5 characters, fewer than the 15 required, so the call answers 412.
        mvc.perform(post("/api/configuracoes/notafiscal/numeracao/inutilizar", String.format(faixa, "curta")))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A faixa deve ser crescente e a justificativa ter ao menos 15 caracteres."));
    }
}
