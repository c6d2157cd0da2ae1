package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Email;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.mail.EmailException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * E-mails the system sends in the company's name through the system account (EmailService): the
 * e-mails registered on the e-mail screen and the request to rate a sale.
 */
@Service
public class EmailSistemaService {

    @Autowired
    private EmailService emailService;
    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private LogService log;

    /**
     * Sends the e-mail of the body (para, assunto, textoHTML or, without it, textoString) and keeps
     * it with its send date, under the body's idEmail when it has one (an edited e-mail). Nothing is
     * kept when sending fails.
     */
    public Map cadastrarNovoEmail(String body, HttpServletRequest request) {
        Email email = (Email) conversor.converterObjeto(body, Email.class);
        if (email.getPara() == null || email.getPara().trim().isEmpty()) {
            throw new PreCondicaoException("Informe o destinatário do e-mail.");
        }
        // The company's trade name is the display name. The sending account itself is
        // EmailService's.
        String remetente = empresaService.getPessoaJuridica().getNomeFantasia();
        try {
            // HTML is used only when it is non-blank. An empty or whitespace-only textoHTML falls
            // back to textoString.
            if (email.getTextoHTML() != null && !email.getTextoHTML().trim().isEmpty()) {
                emailService.enviarEmailHTML(remetente, email.getPara().trim(), null, email.getAssunto(), email.getTextoHTML());
            } else {
                emailService.enviarEmailSimples(remetente, email.getPara().trim(), null, email.getAssunto(), email.getTextoString());
            }
        } catch (EmailException e) {
            throw new ConnectionException("Erro ao enviar o e-mail.", e);
        }
        // The send date is set only after a successful send. A failure above throws before
        // anything is saved or logged.
        email.setDataEnvio(dataService.getDataSistema());
        // A null id means a new e-mail and is inserted. Any id updates that existing row.
        if (email.getIdEmail() == null) {
            dao.salvar(email);
            log.registrarCadastro(email.getAssunto(), "Email", request);
        } else {
            dao.atualizar(email);
            log.registrarAtualizacao(email.getAssunto(), email.getIdEmail(), "Email", request);
        }

        Map mapa = new HashMap();
        mapa.put("message", "E-mail enviado com sucesso.");
        mapa.put("idEmail", email.getIdEmail());
        return mapa;
    }

    /**
     * Asks the client to rate a sale. The link leads to the rating page of the company's site,
     * which answers through api/public/avaliacao with the sale's uuid.
     */
    public void enviarEmailAvaliar(String emailDestinatario, String nomeRemetente, String uuidVenda) throws EmailException {
        String nomeEmpresa = empresaService.getPessoaJuridica().getNomeFantasia();
        String site = empresaService.getEmpresa().getSite();
        // Trailing slashes are removed so the link has a single slash before "avaliacao". Without
        // a site the link is only the relative "/avaliacao?uuid=...".
        site = site == null ? "" : site.replaceAll("/+$", "");
        String link = site + "/avaliacao?uuid=" + uuidVenda;

        String html = "<p>Olá!</p>"
                + "<p>Obrigado por comprar com a " + nomeEmpresa + ". Conte-nos como foi o atendimento, a entrega e o produto:</p>"
                + "<p><a href=\"" + link + "\">" + link + "</a></p>";
        // Unlike cadastrarNovoEmail, an EmailException reaches the caller here. The display name
        // is the caller's nomeRemetente, not the trade name.
        emailService.enviarEmailHTML(nomeRemetente, emailDestinatario, null, "Avalie sua compra - " + nomeEmpresa, html);
    }
}
