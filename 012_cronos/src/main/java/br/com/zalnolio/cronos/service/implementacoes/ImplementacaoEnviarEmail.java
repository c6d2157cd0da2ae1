/*
 * Sends an e-mail described by an EnviarEmailDTO through Apache Commons Email. With no
 * attachments, enviar builds an HtmlEmail or a SimpleEmail depending on the DTO's HTML flag.
 * Otherwise it builds an HtmlEmail and adds the DTO's files as a MimeMultipart. Both paths pass
 * through configureEmail, which applies the sender, recipient and SMTP settings, before send is
 * called. Those settings come from the DTO's own configuration or, when that is absent, from a
 * default injected by Spring.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dto.EmailConfigDTO;
import br.com.zalnolio.cronos.dto.EnviarEmailDTO;
import br.com.zalnolio.cronos.service.EnviarEmailService;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.SimpleEmail;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImplementacaoEnviarEmail implements EnviarEmailService {

    /**
     * Optional bean: when Spring has none, this stays null, so every DTO must carry its own
     * configuration or configureEmail throws IllegalArgumentException.
     */
    @Autowired(required = false)
    private EmailConfigDTO emailConfigDTO;

    /**
     * Sets the subject, addresses, SSL, host, port, credentials and charset on the given email and
     * returns that same object. A configuration on the DTO takes precedence over the injected one.
     */
    private Email configureEmail(EnviarEmailDTO emailDTO, Email email) throws EmailException {
        EmailConfigDTO config;
        if (emailDTO.getEmailConfig() == null) {
            if (emailConfigDTO == null) {
                //Lançar Erro!
                throw new IllegalArgumentException("Você deve passar uma configuração, ou configurar o e-mail pelo spring.");
            }
            config = emailConfigDTO;
        } else {
            config = emailDTO.getEmailConfig();
        }

        email.setSubject(emailDTO.getAssunto());
        email.setFrom(config.getEmailRemetente(), config.getNomeRemetente());
        email.addTo(emailDTO.getEmailDestinatario(), emailDTO.getNomeDestinatario());
        email.setDebug(config.isDebug());
        email.setSSLOnConnect(config.isSsl());
        email.setHostName(config.getHostName());
        email.setSmtpPort(config.getPorta());
        // com SSL o Commons Email conecta na porta SSL (465 por padrão), não na smtpPort
        email.setSslSmtpPort(String.valueOf(config.getPorta()));
        email.setAuthentication(config.getLogin(), config.getSenha());
        email.setCharset("UTF-8");
        return email;
    }

    @Override
    public void enviar(EnviarEmailDTO emailDTO) throws EmailException {

        if (emailDTO == null) {
            //Lançar erro
            throw new IllegalArgumentException("Para enviar um e-mail é necessário preencher os campos.");
        }

        // send the email
        if (emailDTO.getListaArquivos().isEmpty()) {
            // Taken only when the attachment list is empty. HTML content goes through setContent
            // with a UTF-8 content type, and plain text goes through setMsg.
            Email email;
            if (emailDTO.isConteudoHTML()) {
                // Create the email message
                email = new HtmlEmail();
                email.setContent(emailDTO.getConteudo(), "text/html; charset=utf-8");
            } else {
                // Create the email message
                email = new SimpleEmail();
                email.setMsg(emailDTO.getConteudo());
            }

            email.setSubject(emailDTO.getAssunto());

            //Configurar o email
            email = configureEmail(emailDTO, email);

            //Enviar email
            email.send();

        } else {
            //Cria o corpo do email
            HtmlEmail email = new HtmlEmail();
            // With attachments, the content is always sent as an HTML part, whatever the DTO's
            // HTML flag says.
            email.addPart(emailDTO.getConteudo(), "text/html; charset=UTF-8");

            //Configurar o email
            configureEmail(emailDTO, email);

            //Arquivos
            MimeMultipart multipart = new MimeMultipart();

            // Each file becomes one MimeBodyPart backed by its bytes and MIME type and named name
            // plus dot plus extension; for example, relatorio and pdf give relatorio.pdf.
            for (int i = 0; i < emailDTO.getListaArquivos().size(); i++) {
                try {
                    DataSource source = new ByteArrayDataSource(emailDTO.getListaArquivos().get(i).getArquivoBytes(), emailDTO.getListaArquivos().get(i).getMimeType());
                    BodyPart attachmentBodyPart = new MimeBodyPart();
                    attachmentBodyPart.setDataHandler(new DataHandler(source));
                    attachmentBodyPart.setFileName(emailDTO.getListaArquivos().get(i).getNomeArquivo() + "." + emailDTO.getListaArquivos().get(i).getExtensaoArquivo());
                    //Adiciona o anexo no e-mail
                    multipart.addBodyPart(attachmentBodyPart);
                } catch (MessagingException ex) {
                    // Wrapping MessagingException keeps EmailException as the only checked
                    // exception of enviar; the first file that fails stops the whole send.
                    throw new EmailException("Erro ao montar e-mail.", ex);
                }
            }

            // The multipart holding all attachments is added as one part after the content part.
            email.addPart(multipart);

            //Enviar email
            email.send();
        }

    }

}
