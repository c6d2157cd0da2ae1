/*
 * EmailService implementation that only assembles messages and leaves delivery to
 * EnviarEmailService.enviar. Each method builds an EnviarEmailDTO from recipient name, recipient
 * address, subject and body, marks HTML content and attaches files where the form requires it,
 * then attaches SMTP settings from getConfig. getConfig reads the company Configuracoes through
 * EmpresaService on every send, so configuration changes take effect without a restart. Overloads
 * without emailRemetente pass null, which makes the system address the sender.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ArquivoEmailDTO;
import br.com.zalnolio.cronos.dto.EmailConfigDTO;
import br.com.zalnolio.cronos.dto.EnviarEmailDTO;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.service.EmailService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.EnviarEmailService;

import java.util.List;

import org.apache.commons.mail.EmailException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonsEmail implements EmailService{
	@Autowired
	private EmpresaService empresaService;
	
	@Autowired
	FabricaCriteria fabricaCriteria;

	@Autowired
	private EnviarEmailService enviarEmailService;
	
	/**
	 * Builds SMTP settings with SSL on and debug off. Host, port, password and login all come from
	 * the stored configuration, and the login is always the system e-mail address.
	 */
	private EmailConfigDTO getConfig(String emailRemetente, String nomeRemetente) {
		Configuracoes config = empresaService.getConfiguracoes();
		EmailConfigDTO configEmail = new EmailConfigDTO();
		configEmail.setDebug(false);
		configEmail.setSsl(true);
		configEmail.setHostName(config.getHostEmailSistema());
		configEmail.setPorta(config.getPortaEmailSistema());
		configEmail.setSenha(config.getSenhaEmailSistema());
		configEmail.setLogin(config.getEmailSistema());
		configEmail.setNomeRemetente(nomeRemetente);
		// A null emailRemetente falls back to the system address, so the mail is sent as the login
		// account; a non-null value overrides only the From address, not the login.
		configEmail.setEmailRemetente(emailRemetente==null?config.getEmailSistema():emailRemetente);
		return configEmail;
	}
	
	@Override
	public void enviarEmailSimples(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String mensagem)
			throws EmailException {
		// The DTO constructor takes name before address, the reverse of this method's parameter
		// order; conteudoHTML is not set here, so the body is sent as the DTO's default content
		// type.
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, titulo, mensagem);
		email.setEmailConfig(getConfig(null, nomeRemetente));
		enviarEmailService.enviar(email);
	}


	@Override
	public void enviarEmailSimples(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo,
			String mensagem, String emailRemetente) throws EmailException {
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, titulo, mensagem);
		email.setEmailConfig(getConfig(emailRemetente, nomeRemetente));
		enviarEmailService.enviar(email);
	}


	@Override
	public void enviarEmailHTML(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String html)
			throws EmailException {
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, titulo, html);
		// Marks the body as HTML so the sender treats the text as markup rather than plain text.
		email.setConteudoHTML(true);
		email.setEmailConfig(getConfig(null, nomeRemetente));
		enviarEmailService.enviar(email);
	}
	
	
	@Override
	public void enviarEmailHTML(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String html,
			String emailRemetente) throws EmailException {
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, titulo, html);
		email.setConteudoHTML(true);
		email.setEmailConfig(getConfig(emailRemetente, nomeRemetente));
		enviarEmailService.enviar(email);
	}

	
	@Override
	public void enviarEmailComAnexo(String nomeRemetente, String emailDestinatario, String assunto,
			String nomeDestinatario, String html, List<ArquivoEmailDTO> listaArquivos)
			throws EmailException {
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, assunto, html);
		email.setConteudoHTML(true);
		// The caller's attachment list is handed to the DTO as given.
		email.setListaArquivos(listaArquivos);
		email.setEmailConfig(getConfig(null, nomeRemetente));
		enviarEmailService.enviar(email);
	}
	
	@Override
	public void enviarEmailComAnexo(String nomeRemetente, String emailDestinatario, String assunto,
			String nomeDestinatario, String html, List<ArquivoEmailDTO> listaArquivos, String emailRemetente)
			throws EmailException {
		// assunto is passed as the DTO's subject, in the third constructor position, even though
		// it sits before nomeDestinatario in the signature.
		EnviarEmailDTO email = new EnviarEmailDTO(nomeDestinatario, emailDestinatario, assunto, html);
		email.setConteudoHTML(true);
		email.setListaArquivos(listaArquivos);
		email.setEmailConfig(getConfig(emailRemetente, nomeRemetente));
		enviarEmailService.enviar(email);
	}


}
