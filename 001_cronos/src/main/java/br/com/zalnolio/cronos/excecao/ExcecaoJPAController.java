/*
 * Global Spring MVC advice, ranked at highest precedence, that turns JPA and Hibernate persistence
 * exceptions thrown by any controller into a user-facing Portuguese message, an HTTP status and a
 * response body. Each handler picks its message by substring matching on the exception text, or on
 * the cause two levels down. It then logs through the static LOG and sets the status on the
 * servlet response. The body comes from the shared ExcecaoService, built with getResponse from an
 * ErrorResponse holding the chosen message plus the raw exception texts.
 */
package br.com.zalnolio.cronos.excecao;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.LazyInitializationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.jpa.JpaObjectRetrievalFailureException;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@SuppressWarnings("deprecation")
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ExcecaoJPAController{
	@Autowired
	private ExcecaoService excecaoService;

	private static final Logger LOG = Logger.getLogger(ExcecaoJPAController.class);

	
	@ResponseBody
	@ExceptionHandler(DataIntegrityViolationException.class)
	public String DataIntegrityHandleError(HttpServletRequest req, DataIntegrityViolationException exception, HttpServletResponse resposta){
		System.out.println("AQUI");
		String mensagem;
		int code;
		if (exception.getMessage().contains("cnpj_UNIQUE")){
			mensagem = "CNPJ já cadastrado!";
			code = 412;
		}else if (exception.getMessage().contains("cpf_UNIQUE")){
			mensagem = "CPF já cadastrado!";
			code = 412;
		}else if(exception.getMessage().contains("login_UNIQUE")){
			mensagem = "Esse login de usuário já foi cadastrado!";
			code = 412;
		}else if(exception.getMessage().contains("nome_UNIQUE")){
			mensagem = "Esse nome já foi cadastrado!";
			code = 412;
		}else if(exception.getMessage().contains("descricao_UNIQUE")){
			mensagem = "Essa descrição já foi cadastrada!";
			code = 412;
		}else if(exception.getMessage().contains("tipo_UNIQUE")){
			mensagem = "Esse tipo já foi cadastrado!";
			code = 412;
		}else if (exception.getMessage().contains("not-null property references a null or transient value")) {
			mensagem = "O objeto que deseja-se salvar não está com todos os campos obrigatórios preenchidos!";
			code = 500;
		}else if (exception.getMessage().contains("Data too long for column")) {
			code = 500;
			mensagem = "Quantidade de caracteres maior que a quantidade permitida no Banco de Dados!";
		}else if (exception.getMessage().contains("A different object with the same identifier value was already associated with the session")){
			code = 500;
			mensagem = "Um objeto com o mesmo ID já é utilizado na sessão!";
		}else if (exception.getMessage().contains("could not execute statement; SQL [n/a]; constraint [PRIMARY]; "
				+ "nested exception is org.hibernate.exception.ConstraintViolationException: could not execute statement")){
			code = 500;
			mensagem = "Entrada duplicada para uma chave primária!";
		}else if(exception.getCause()!=null){
			if (exception.getCause().getCause()!=null) {
				String exceptionMessage=exception.getCause().getCause().getMessage();
				if(exceptionMessage.contains("Data truncation: Data too long for column")) {
					mensagem = "O objeto que deseja salvar possui campos com a quantidade de caracteres maior que a permitida.";
				}else if (exceptionMessage.contains("cannot be null")) {
					// For a driver message such as "Column 'nome' cannot be null", getAttribute
					// returns nome, so the user sees "O atributo nome não pode ser nulo.".
					mensagem = "O atributo "+getAttribute(exceptionMessage)+" não pode ser nulo.";
				}else {
					mensagem = "Erro desconhecido!";
				}
			}else {
				mensagem = "Erro desconhecido!";
			}
			code = 500;
		}else {
			mensagem = "Erro desconhecido!";
			code = 500;
		}
		
		// Only 500 outcomes are logged; the 412 duplicate-key cases return silently.
		if(code==500) {
			LOG.error(excecaoService.createMessage(mensagem, req), exception);			
		}
		resposta.setStatus(code);
		return this.excecaoService.getResponse(code, 
				new ErrorResponse(mensagem, 
						exception.getMessage(), exception.getLocalizedMessage(), exception.toString()),
				req, resposta);
	}
	
	/**
	 * Returns the text between the first two single quotes, e.g. "Field 'cpf' x" gives cpf. With
	 * no quote, the first indexOf gives -1 and keeps the whole string, and the second substring(0,
	 * -1) throws StringIndexOutOfBoundsException.
	 */
	private String getAttribute(String message) {
		String atributo = message.substring(message.indexOf("'")+1);
		atributo = atributo.substring(0,atributo.indexOf("'"));
		return atributo;
	}
	
	
	@ResponseBody
	@ExceptionHandler(JpaSystemException.class)
	public String JpaSystemException(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
		String mensagem;
		mensagem = "Erro desconhecido!";
		if(exception.getCause()!=null) {
			if(exception.getCause().getCause()!=null) {
				String exceptionMessage=exception.getCause().getCause().getMessage();
				if(exceptionMessage.contains(" doesn't have a default value")) {
					mensagem = "O atributo "+getAttribute(exceptionMessage)+" não pode ser nulo.";
				}else {
					mensagem = "Erro desconhecido!";
				}
			}else {
				mensagem = "Erro desconhecido!";
			}
		}
		LOG.error(excecaoService.createMessage(mensagem, req), exception);
		resposta.setStatus(500);
		return this.excecaoService.getResponse(500, 
				new ErrorResponse(mensagem, 
						exception.getMessage(), exception.getLocalizedMessage(), exception.toString()),
				req, resposta);
	}
	
	
	@ResponseBody
	@ExceptionHandler(LazyInitializationException.class)
	public String LazyInitializationHandleError(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
		String mensagem = "Erro de 'lazily initialize'. Verifique se o método chamado possui uma transação.";
		LOG.error(excecaoService.createMessage(mensagem, req), exception);
		resposta.setStatus(500);
		return this.excecaoService.getResponse(500, 
				new ErrorResponse(mensagem, 
						exception.getMessage(), exception.getLocalizedMessage(), exception.toString()),
				req, resposta);
	}

	
	@ExceptionHandler(JpaObjectRetrievalFailureException.class)
	@ResponseBody
	public String JpaObjectRetrievalFailureException(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
		resposta.setStatus(500);
		String mensagem;
		
		if(exception.getMessage().contains("deleted object would be re-saved by cascade")) {
			mensagem = "Não é possivel cadastrar um objeto que foi deletado na transação.";
		}else {
			mensagem = "Erro desconhecido!";
		}
		
		LOG.error(excecaoService.createMessage(mensagem, req), exception);
		return this.excecaoService.getResponse(500, 
				new ErrorResponse(mensagem, 
						exception.getMessage(), exception.getLocalizedMessage(), exception.toString()),
				req, resposta);
	}
	
}
