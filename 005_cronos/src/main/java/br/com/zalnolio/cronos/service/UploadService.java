package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.util.ArgusStorageConfig;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Puts the site's public files (post and product images) in the object storage, under the same
 * main path as the attachments (AnexoService).
 */
@Service
public class UploadService {

    @Autowired
    private ArgusStorageService storageService;
    @Autowired
    private ArgusStorageConfig config;

    /**
     * Stores the file as pasta/nome.extensao and returns its public address. An image wider than
     * larguraMaxima is scaled down to that width, keeping its proportions; other files go as they
     * are. Without sobrescrever the name gets a unique suffix, so no stored file is replaced.
     */
    public String uparArquivoServidor(String nome, String pasta, String extensao, MultipartFile arquivo,
            int larguraMaxima, boolean sobrescrever) {
        try {
            byte[] bytes = reduzirImagem(arquivo.getBytes(), extensao, larguraMaxima);
            if (!sobrescrever) {
                // This adds 8 characters of a random UUID, so "banner" becomes something like
                // "banner_1a2b3c4d". With sobrescrever the same name is reused and the stored file
                // is replaced.
                nome = nome + "_" + UUID.randomUUID().toString().substring(0, 8);
            }
            // Trailing slashes of pasta are removed. Example: mainPath "m" and pasta "posts/" give
            // "m/posts". With no mainPath the path is just "posts".
            String caminho = (config.getMainPath() == null ? "" : config.getMainPath() + "/") + pasta.replaceAll("/+$", "");
            String nomeArquivo = nome + "." + extensao;
            // The length passed is that of the bytes actually sent, which differs from the
            // uploaded file when the image was reduced.
            storageService.uploadFile(nomeArquivo, new ByteArrayInputStream(bytes), caminho, bytes.length, extensao, false);

            String endereco = config.getCompleteEndpoint();
            // This puts exactly one slash between the endpoint and the path, whether or not the
            // configured endpoint ends with one.
            return (endereco.endsWith("/") ? endereco : endereco + "/") + caminho + "/" + nomeArquivo;
        } catch (IOException ex) {
            throw new ConnectionException("Erro ao realizar o upload do arquivo.", ex);
        }
    }

    private byte[] reduzirImagem(byte[] bytes, String extensao, int larguraMaxima) throws IOException {
        BufferedImage imagem = ImageIO.read(new ByteArrayInputStream(bytes));
        // ImageIO.read returns null for bytes it cannot read as an image, so PDFs and other files
        // pass through unchanged. An image already within the width is also kept as it is.
        if (imagem == null || imagem.getWidth() <= larguraMaxima) {
            return bytes;
        }
        // The height keeps the proportions. Example: 3000x2000 with larguraMaxima 1200 gives
        // 2000*1200/3000 = 800. Math.max keeps a very flat image at least 1 pixel high.
        int altura = Math.max(1, imagem.getHeight() * larguraMaxima / imagem.getWidth());
        // JPEG has no alpha channel.
        boolean semTransparencia = extensao.equalsIgnoreCase("jpg") || extensao.equalsIgnoreCase("jpeg");
        BufferedImage reduzida = new BufferedImage(larguraMaxima, altura,
                semTransparencia ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = reduzida.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(imagem, 0, 0, larguraMaxima, altura, null);
        g.dispose();

        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // With no writer for the extension the original file is kept.
        return ImageIO.write(reduzida, extensao.toLowerCase(), saida) ? saida.toByteArray() : bytes;
    }
}
