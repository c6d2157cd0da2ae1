package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One e-mail to send: recipient, subject, content (plain text unless conteudoHTML), attachments
 * and, optionally, its own SMTP settings.
 */
public class EnviarEmailDTO {

    private String nomeDestinatario;
    private String emailDestinatario;
    private String assunto;
    private String conteudo;
    /**
     * False by default, so the content goes out as plain text.
     */
    private boolean conteudoHTML;
    /**
     * Starts empty, and the setter never stores null.
     */
    private List<ArquivoEmailDTO> listaArquivos = new ArrayList<>();
    private EmailConfigDTO emailConfig;

    public EnviarEmailDTO(String nomeDestinatario, String emailDestinatario, String assunto, String conteudo) {
        this.nomeDestinatario = nomeDestinatario;
        this.emailDestinatario = emailDestinatario;
        this.assunto = assunto;
        this.conteudo = conteudo;
    }

    public String getNomeDestinatario() {
        return nomeDestinatario;
    }

    public String getEmailDestinatario() {
        return emailDestinatario;
    }

    public String getAssunto() {
        return assunto;
    }

    public String getConteudo() {
        return conteudo;
    }

    public boolean isConteudoHTML() {
        return conteudoHTML;
    }

    public void setConteudoHTML(boolean conteudoHTML) {
        this.conteudoHTML = conteudoHTML;
    }

    /**
     * Returns the list itself, so adding to it adds attachments.
     */
    public List<ArquivoEmailDTO> getListaArquivos() {
        return listaArquivos;
    }

    /**
     * A null list is kept as an empty one, since the sender asks the list whether it is empty.
     */
    public void setListaArquivos(List<ArquivoEmailDTO> listaArquivos) {
        this.listaArquivos = listaArquivos == null ? new ArrayList<>() : listaArquivos;
    }

    public EmailConfigDTO getEmailConfig() {
        return emailConfig;
    }

    public void setEmailConfig(EmailConfigDTO emailConfig) {
        this.emailConfig = emailConfig;
    }
}
