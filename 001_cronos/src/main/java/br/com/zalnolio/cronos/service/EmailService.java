/*
 * Contract for sending e-mail in three forms: plain text, HTML body, and HTML body with attached
 * files. Every form comes as a pair of overloads, one using the default sender address and one
 * taking an explicit emailRemetente; any delivery failure surfaces as the checked EmailException.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dto.ArquivoEmailDTO;

import java.util.List;

import org.apache.commons.mail.EmailException;

public interface EmailService {
	public void enviarEmailSimples(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String mensagem) throws EmailException;
	
	/**
	 * Same as the overload above, but the sender address is given by the caller instead of the
	 * default one.
	 */
	public void enviarEmailSimples(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String mensagem,
			String emailRemetente) throws EmailException;


	public void enviarEmailHTML(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String html)
			throws EmailException;
	
	public void enviarEmailHTML(String nomeRemetente, String emailDestinatario, String nomeDestinatario, String titulo, String html,
			String emailRemetente) throws EmailException;
	
	
	/**
	 * Parameter order differs from the other methods here: the subject (assunto) comes before
	 * nomeDestinatario.
	 */
	public void enviarEmailComAnexo(String nomeRemetente, String emailDestinatario, String assunto,
			String nomeDestinatario, String html, List<ArquivoEmailDTO> listaArquivos)
			throws EmailException;
	
	public void enviarEmailComAnexo(String nomeRemetente, String emailDestinatario, String assunto,
			String nomeDestinatario, String html, List<ArquivoEmailDTO> listaArquivos, String emailRemetente)
			throws EmailException;
}
