/*
 * Exercises the public site and its admin endpoints: the newsletter and subscribers by category,
 * videos, blog posts, site products with uploaded images, stored e-mails and the plain-text list
 * of open orders. Requests go through the json helper together with the expected status, and
 * multipart uploads go through enviarArquivo with the Authorization token. Uploaded images are
 * fetched back from their stored URL to check their size. Names and addresses include the suffix n
 * so that searches by n can single out the test's rows.
 */
package br.com.zalnolio.cronos.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Site público e o que o alimenta: newsletter, inscritos e categorias, vídeos, postagens do blog,
 * produtos do site (imagens no substituto do S3), e-mails (enviados pelo GreenMail) e o texto dos
 * pedidos em aberto.
 */
public class SiteTest extends TesteSite {

    /**
     * Builds a multipart request carrying the file and the Authorization header. The JSON body
     * goes in the form parameter "body" when it is not null; upload endpoints that take no body
     * get null.
     */
    private MockHttpServletRequestBuilder enviarArquivo(String url, MockMultipartFile arquivo, String body) throws Exception {
        MockHttpServletRequestBuilder r = MockMvcRequestBuilders.multipart(url).file(arquivo).header("Authorization", token());
        return body == null ? r : r.param("body", body);
    }

    /** PNG de 1200 x 600 px. */
    private MockMultipartFile imagem(String campo, String nome) throws Exception {
        // TYPE_INT_RGB starts out all black, so the PNG is a plain 1200 × 600 image that matters
        // only for its size.
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1200, 600, BufferedImage.TYPE_INT_RGB), "png", saida);
        return new MockMultipartFile(campo, nome, "image/png", saida.toByteArray());
    }

    @Test
    public void newsletterInscreveUmaVezPorEmail() throws Exception {
        String corpo = new JSONObject().put("email", "leitor" + n + "@x.com").toString();
        String url = "/api/public/newsletter";
        for (int i = 0; i < 2; i++) {
            // The request is built without an Authorization header. Both posts for the same
            // address get the success message, and the count afterwards shows that only one
            // inscrito row was kept.
            JSONObject r = json(MockMvcRequestBuilders.post(url).contentType("application/json").content(corpo), 200);
            assertEquals("Inscrição efetuada com sucesso", r.getString("message"));
        }
        assertEquals(1, jdbc.queryForObject("select count(*) from inscrito where email = ?", Integer.class, "leitor" + n + "@x.com"));
    }

    @Test
    public void inscritosECategorias() throws Exception {
        String nome = "Categoria " + n;
        // The category id is read back by a search on its name, because the create call's answer
        // is not used.
        json(post("/api/categoriainscrito", new JSONObject().put("nome", nome).toString()), 200);
        int categoria = json(get("/api/categoriainscrito/nome?search={n}&page=1", nome), 200)
                .getJSONArray("searchList").getJSONObject(0).getInt("idCategoriainscrito");
        for (String email : new String[]{"a" + n + "@x.com", "b" + n + "@x.com"}) {
            String corpo = new JSONObject().put("email", email).put("categoria", new JSONObject().put("idCategoriainscrito", categoria)).toString();
            assertEquals("Inscrição efetuada com sucesso", json(post("/api/inscrito", corpo), 200).getString("message"));
        }
        String repetido = new JSONObject().put("email", "a" + n + "@x.com").put("categoria", new JSONObject().put("idCategoriainscrito", categoria)).toString();
        // A repeated subscription still answers 200, but with the duplicate message, so the
        // category keeps two subscribers.
        assertEquals("Esse email já foi cadastrado", json(post("/api/inscrito", repetido), 200).getString("message"));
        assertEquals(2, json(get("/api/inscrito/categoria?search={n}&page=1", nome), 200).getInt("resultCount"));

        // com inscritos a categoria só é desativada
        json(delete("/api/categoriainscrito/{id}", categoria), 200);
        assertFalse(jdbc.queryForObject("select ativo from categoriainscrito where idCategoriainscrito = ?", Boolean.class, categoria));
    }

    @Test
    public void videosNoSite() throws Exception {
        for (String titulo : new String[]{"Vídeo A " + n, "Vídeo B " + n}) {
            // Both videos share the description "d", so after either one is deleted the remaining
            // public result has "d" whatever the list order.
            json(post("/api/video", new JSONObject().put("titulo", titulo).put("url", "https://v/" + titulo).put("descricao", "d").toString()), 200);
        }
        JSONArray lista = json(get("/api/video/titulo?search={n}&page=1", n), 200).getJSONArray("searchList");
        assertEquals(2, lista.length());
        json(delete("/api/video/{id}", lista.getJSONObject(1).getInt("idVideo")), 200);
        JSONObject site = json(get("/api/public/site/videos?consulta={n}&page=1", n), 200);
        assertEquals(1, site.getInt("resultCount"));
        assertEquals("d", site.getJSONArray("searchList").getJSONObject(0).getString("descricao"));
    }

    @Test
    public void postagensDoBlog() throws Exception {
        // Post A uploads its cover under the part name "file" with tipoImagem Upload. Post B
        // reuses the same JSON with tipoImagem Link and an imagemPrincipal URL, and sends its file
        // under "outro". Categories are sent inline with idCategoriapostagem -1.
        JSONArray categorias = new JSONArray().put(new JSONObject().put("idCategoriapostagem", -1).put("nome", "Dicas " + n));
        JSONObject postagem = new JSONObject().put("titulo", "Post A " + n).put("autor", "Ana").put("textoHTML", "<p>Texto " + n + "</p>")
                .put("textoString", "Texto " + n).put("dataPostagem", "10/12/2020 14:30").put("tipoImagem", "Upload").put("categoriaList", categorias);
        json(enviarArquivo("/api/postagem", imagem("file", "capa.png"), postagem.toString()), 200);
        postagem.put("titulo", "Post B " + n).put("tipoImagem", "Link").put("imagemPrincipal", "https://imagens/b.png");
        json(enviarArquivo("/api/postagem", imagem("outro", "x.png"), postagem.toString()), 200);

        // Both posts match the text search, and the first result carries the inline category by
        // name. The detail keeps the 14:30 time given in dataPostagem.
        JSONObject site = json(get("/api/public/site/postagens?page=1&qtdResultados=5&consulta=Texto {n}", n), 200);
        assertEquals(2, site.getInt("resultCount"));
        JSONObject primeira = site.getJSONArray("searchList").getJSONObject(0);
        assertEquals("Dicas " + n, primeira.getJSONArray("categorias").getJSONObject(0).getString("nome"));
        JSONObject detalhe = json(get("/api/postagem/{id}", primeira.getInt("idPostagem")), 200);
        assertTrue(detalhe.getString("dataPostagem").contains("14:30"));
        // a imagem enviada fica no armazenamento, reduzida à largura máxima de 800 px
        String url = jdbc.queryForObject("select imagemPrincipal from postagem where titulo = ?", String.class, "Post A " + n);
        // The 1200 px wide upload is expected to be stored 800 px wide.
        assertEquals(800, ImageIO.read(new URL(url)).getWidth());

        // A post without textoHTML or textoString is rejected with 412 and the message about
        // missing content.
        JSONObject semTexto = new JSONObject().put("titulo", "Sem texto").put("tipoImagem", "Link").put("categoriaList", new JSONArray());
        assertEquals("Por favor, digite o conteúdo da notícia.",
                json(enviarArquivo("/api/postagem", imagem("outro", "x.png"), semTexto.toString()), 412).getString("message"));
    }

    @Test
    public void produtosDoSiteComImagem() throws Exception {
        // The upload name carries a Windows path, and the link is expected to keep only the file
        // name under produtosite. The expected height, 600 × 800 / 1200 = 400, matches a width of
        // 800 with the 2:1 proportion kept.
        String link = json(enviarArquivo("/api/produtosite/img/upload", imagem("file", "C:\\fotos\\piso" + n + ".png"), null), 200).getString("link");
        assertTrue(link.endsWith("/produtosite/piso" + n + ".png"));
        assertEquals(600 * 800 / 1200, ImageIO.read(new URL(link)).getHeight());

        int categoria = inserir("categoriaitem", "idCategoriaitem", "nome", "Pisos " + n);
        int[] itens = {produto("Piso A " + n, categoria), produto("Piso B " + n, categoria)};
        for (int item : itens) {
            // Only the first item is marked promocao, and it is expected first in the public
            // listing.
            json(post("/api/produtosite", new JSONObject().put("idItem", item).put("titulo", "Site " + item).put("descricao", "desc")
                    .put("resumo", "res").put("imagem", link).put("promocao", item == itens[0]).toString()), 200);
        }
        JSONObject site = json(get("/api/public/site/produtos?consulta=Site&page=1&idCategoria={c}", categoria), 200);
        assertEquals(2, site.getInt("resultCount"));
        assertEquals(itens[0], site.getJSONArray("searchList").getJSONObject(0).getInt("idItem"));
        // The product page for the second item shows its category name and lists two related
        // products.
        JSONObject produto = json(get("/api/public/site/produto?idProduto={id}", itens[1]), 200);
        assertEquals("Pisos " + n, produto.getString("nomeCategoria"));
        assertEquals(2, produto.getJSONArray("relacionados").length());

        // Deleting the second site product leaves one result in the category.
        json(delete("/api/produtosite/{id}", itens[1]), 200);
        assertEquals(1, json(get("/api/public/site/produtos?consulta=Site&page=1&idCategoria={c}", categoria), 200).getInt("resultCount"));

        MockMultipartFile vazio = new MockMultipartFile("file", "vazio.png", "image/png", new byte[0]);
        assertEquals("O arquivo está vazio.", json(enviarArquivo("/api/produtosite/img/upload", vazio, null), 412).getString("message"));
    }

    @Test
    public void emailsGuardados() throws Exception {
        for (String assunto : new String[]{"Oferta " + n, "Aviso " + n}) {
            JSONObject r = json(post("/api/email", new JSONObject().put("para", "cliente" + n + "@x.com").put("assunto", assunto)
                    .put("textoHTML", "<p>" + assunto + "</p>").toString()), 200);
            assertEquals("E-mail enviado com sucesso.", r.getString("message"));
        }
        // The search "cliente<n>@" matches the recipient of both e-mails.
        assertEquals(2, json(get("/api/email/para?search=cliente{n}@&page=1", n), 200).getInt("resultCount"));
        int id = jdbc.queryForObject("select idEmail from email where assunto = ?", Integer.class, "Aviso " + n);
        assertEquals("<p>Aviso " + n + "</p>", json(get("/api/email/{id}", id), 200).getString("textoHTML"));
        // editado como o detalhe o devolve (com idEmail): enviado de novo e guardado no mesmo id
        json(post("/api/email/{id}", json(get("/api/email/{id}", id), 200).put("assunto", "Aviso revisto " + n).toString(), id), 200);
        assertEquals("Aviso revisto " + n, json(get("/api/email/{id}", id), 200).getString("assunto"));
        // The count staying at 2 confirms that the edit did not add a new e-mail row.
        assertEquals(2, json(get("/api/email/para?search=cliente{n}@&page=1", n), 200).getInt("resultCount"));
        assertEquals("Informe o destinatário do e-mail.", json(post("/api/email", "{\"assunto\":\"x\"}"), 412).getString("message"));
    }

    @Test
    public void pedidosEmAbertoNoSite() throws Exception {
        int[] v = vendas();
        // v[4] is cancelled and a text attachment is uploaded for proposal v[2], so that
        // proposal's block in the listing has an Anexos line.
        jdbc.update("UPDATE venda SET status = 'Cancelada' WHERE idVenda = ?", v[4]);
        json(enviarArquivo("/api/proposta/anexo/upload", new MockMultipartFile("file", "pedido.txt", "text/plain", "pedido assinado".getBytes()),
                "{\"anexo\":{\"descricao\":\"Pedido\"},\"data\":{\"id\":" + v[2] + "}}"), 200);
        // The public listing is plain text read as UTF-8. Cutting it at "Pedido <id> " keeps this
        // proposal's block and everything after it, and the substring call throws
        // StringIndexOutOfBoundsException if the proposal is absent.
        String texto = mvc.perform(MockMvcRequestBuilders.get("/api/public/site/pedidos")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String pedido = texto.substring(texto.indexOf("Pedido " + v[2] + " "));
        assertTrue(pedido.contains("Parceiro: Cliente " + n));
        // a venda cancelada (R$ 100,00) não conta como faturada
        assertTrue(pedido.contains("Valor Faturado: R$ 50,00\nValor A Faturar: R$ 150,00"));
        // 8 is the length of "Anexos:\n", so the first line after it is the attachment's URL; its
        // content is read back and compared with the uploaded text.
        String link = pedido.substring(pedido.indexOf("Anexos:\n") + 8).split("\n")[0];
        assertEquals("pedido assinado", new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8));
        // The product line shows the negotiated unit value of R$ 10,00 and 20 units ordered.
        assertTrue(pedido.contains("Produto " + n + " - Valor negociado: R$ 10,00 - Qtd Pedido: 20,00"));
    }
}
