package br.com.zalnolio.cronos.substitutos;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Sobe, numa só JVM, os substitutos dos serviços de fora que o servidor e o auxiliar de impressão
 * chamam: servidor de licenças (sempre recusa), API da nota fiscal, API de boletos, matriz de
 * distâncias, servidor do auxiliar de impressão, o S3Proxy (armazenamento de objetos em disco
 * local) e o GreenMail (SMTP). As portas e credenciais podem ser trocadas por propriedades do
 * sistema ({@code -Dsubstitutos.porta.licenca=...}).
 */
public class Substitutos {

    public static void main(String[] args) throws Exception {
        ServidorLicencas.iniciar(porta("licenca", 9101));
        ServidorNotaFiscal.iniciar(porta("notafiscal", 9102));
        ServidorBoleto.iniciar(porta("boleto", 9103));
        ServidorDistancias.iniciar(porta("distancias", 9104));
        ServidorAuxiliarImpressao.iniciar(porta("auxiliar", 8190));
        iniciarArmazenamento(porta("armazenamento", 9106));
        iniciarEmail(porta("smtp", 9107), porta("smtps", 9108));
        System.out.println("Substitutos no ar.");
    }

    private static int porta(String nome, int padrao) {
        return Integer.getInteger("substitutos.porta." + nome, padrao);
    }

    /**
     * S3Proxy com o provedor "filesystem" do jclouds: os objetos ficam em disco, na pasta
     * {@code substitutos.armazenamento} (padrão dados/armazenamento), no bucket do servidor.
     */
    public static S3Proxy iniciarArmazenamento(int porta) throws Exception {
        String chave = System.getProperty("substitutos.s3.chave", "cronos");
        String segredo = System.getProperty("substitutos.s3.segredo", "cronos-segredo");
        String bucket = System.getProperty("substitutos.s3.bucket", "cronos");
        File pasta = new File(System.getProperty("substitutos.armazenamento", "dados/armazenamento"));
        pasta.mkdirs();

        Properties propriedades = new Properties();
        propriedades.setProperty("jclouds.filesystem.basedir", pasta.getAbsolutePath());
        BlobStore blobStore = ContextBuilder.newBuilder("filesystem")
                .credentials(chave, segredo)
                .overrides(propriedades)
                .build(BlobStoreContext.class)
                .getBlobStore();
        blobStore.createContainerInLocation(null, bucket);

        S3Proxy s3Proxy = S3Proxy.builder()
                .blobStore(blobStore)
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, chave, segredo)
                .endpoint(URI.create("http://127.0.0.1:" + porta))
                .build();
        s3Proxy.start();
        return s3Proxy;
    }

    /**
     * GreenMail com SMTP e SMTPS, aceitando o usuário que o servidor usa para enviar. O SMTPS usa a
     * chave TLS do substituto de boletos, em que o servidor já confia.
     */
    public static GreenMail iniciarEmail(int portaSmtp, int portaSmtps) {
        String senhaChaves = System.getProperty("substitutos.chaves.senha", "substitutos");
        System.setProperty("greenmail.tls.keystore.file", System.getProperty("substitutos.chaves", "dados/substitutos.p12"));
        System.setProperty("greenmail.tls.keystore.password", senhaChaves);
        System.setProperty("greenmail.tls.key.password", senhaChaves);
        GreenMail greenMail = new GreenMail(new ServerSetup[]{
            new ServerSetup(portaSmtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(portaSmtps, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)});
        greenMail.setUser(System.getProperty("substitutos.email.usuario", "sistema@cronos.local"),
                System.getProperty("substitutos.email.senha", "cronos"));
        greenMail.start();
        return greenMail;
    }
}
