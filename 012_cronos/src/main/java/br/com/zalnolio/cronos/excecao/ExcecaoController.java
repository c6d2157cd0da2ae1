/*
 * A Spring @ControllerAdvice that turns exceptions escaping the web controllers into an HTTP
 * status and a response body string. Each handler picks a Portuguese message for the user,
 * sometimes by finding fixed phrases in the exception text. It then sets the status, logs through
 * ExcecaoService.createMessage with the request, and returns ExcecaoService.getResponse fed with
 * an ErrorResponse that carries both the chosen text and the raw exception text.
 * Precondition-style exceptions and oversized uploads get 412, ConnectionException can supply its
 * own status, and everything else gets 500. Spring sends each exception to the handler whose
 * declared type is closest, so the RuntimeException handler only sees cases with no nearer match.
 */
package br.com.zalnolio.cronos.excecao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ConcurrentModificationException;

import javax.script.ScriptException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.mail.EmailException;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.xml.sax.SAXException;

@ControllerAdvice
public class ExcecaoController {

    /**
     * Supplies the two steps every handler shares: createMessage builds the log line with request
     * details, and getResponse builds the body string.
     */
    @Autowired
    private ExcecaoService excecaoService;
    private static final Logger LOG = Logger.getLogger(ExcecaoController.class);

    /**
     * The limit comes from the exception, so a limit of 1048576 gives "... máximo de 1048576
     * Bytes.". The status is 412, and this case is not logged.
     */
    @ResponseBody
    @ExceptionHandler(MaxUploadSizeExceededException.class)
    public String MaxUploadSizeExceededHandleError(HttpServletRequest req, HttpServletResponse response, MaxUploadSizeExceededException exception) {
        String mensagem = "Tamanho de imagem não suportado, máximo de " + exception.getMaxUploadSize() + " Bytes.";
        response.setStatus(412);
        return excecaoService.getResponse(412, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, response);
    }

    /**
     * One handler for five XML-processing exception types, so the parameter is typed as Exception.
     */
    @ResponseBody
    @ExceptionHandler({SAXException.class, JAXBException.class, ParserConfigurationException.class, TransformerException.class, TransformerConfigurationException.class})
    public String ErroCriacaoArquivoXML(HttpServletRequest req, HttpServletResponse resposta, Exception exception) {
        String mensagem = "Houve um erro ao criar o arquivo XML da NF-e.";
        // Exceptions without a message keep the default text.
        if (exception.getMessage() != null && exception.getMessage().contains("A validação do XML retornou os seguintes erros:")) {
            mensagem = exception.getMessage();
        }
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * FileNotFoundException also is an IOException, but its own handler below is closer, so it
     * does not arrive here.
     */
    @ResponseBody
    @ExceptionHandler(IOException.class)
    public String IOHandlerError(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
        boolean brokenPipe;
        try {
            // A cause whose message is null makes equals throw inside the try, and the catch then
            // counts it as not broken.
            brokenPipe = exception.getCause() instanceof IOException && exception.getCause().getMessage().equals("Broken pipe");

        } catch (Exception e) {
            brokenPipe = false;
        }
        String mensagem = "Erro de Conexão.";
        resposta.setStatus(500);
        // A client that dropped the connection is logged at warn rather than error, but the
        // response still gets 500.
        if (brokenPipe) {
            LOG.warn(excecaoService.createMessage("Uma conexão foi cancelada pelo cliente!", req), exception);
        } else {
            LOG.error(excecaoService.createMessage(mensagem, req), exception);
        }
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * NumberFormatException extends IllegalArgumentException, but its own handler is closer, so
     * number parsing errors skip this chain.
     */
    @ResponseBody
    @ExceptionHandler(IllegalArgumentException.class)
    public String IllegalArgumentExceptionHandleError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        // The checks below run in order and the first phrase found wins; a message that matches
        // none keeps "Erro desconhecido!". For example, "Unparseable date: ..." becomes the
        // date-conversion message.
        String mensagem = "Erro desconhecido!";
        if (exception.getMessage().contains("Unable to locate appropriate constructor on class")) {
            mensagem = "O construtor indicado na criteria para a consulta difere do DTO!";
        } else if (exception.getMessage().contains("Unable to locate Attribute  with the the given name")) {
            mensagem = "Foi indicado na criteria um atributo inexistente!";
        } else if (exception.getMessage().contains("could not instantiate class ")) {
            mensagem = "Existe um erro no construtor do objeto usado pela criteria!";
        } else if (exception.getMessage().contains("Not an entity: ")) {
            mensagem = "A classe referenciada para a criteria não é uma entidade. Talvez tenha o método 'selecionarElementoRetorno' não foi chamado durante a sua construção.";
        } else if (exception.getMessage().contains("Unparseable date:")) {
            mensagem = "Não foi possível transformar a data enviada.";
        }
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(IndexOutOfBoundsException.class)
    public String IndexOutOfBoundsHandleError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Erro desconhecido!";
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(InvalidDataAccessApiUsageException.class)
    public String invalidDataAccessHandleError(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
        String mensagem = "Erro desconhecido!";
        // Only these two phrases get a specific message; any other data-access misuse stays "Erro
        // desconhecido!".
        if (exception.getMessage().contains("was already assigned to a different entity")) {
            mensagem = "As informações fornecidas já foram cadastradas";
        } else if (exception.getMessage().contains("Removing a detached instance")) {
            mensagem = "Está ocorrendo uma tentativa de modificação de um registro sem uma transação!";
        }
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public String HttpMessageNotReadableException(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
        String mensagem = "Erro desconhecido!";
        // A request body that fails JSON reading is reported as a mismatch between the page's
        // object and the expected DTO.
        if (exception.getMessage().contains("Could not read JSON:")) {
            mensagem = "O objeto JSON passado pela página não condiz com o DTO referenciado!";
        }
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(EmailException.class)
    public String EmailHandleError(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
        String mensagem = "Ocorreu um erro ao enviar o e-mail";
        // Mail errors whose message contains "Sem Email de envio" tell the user to register a
        // sending address first.
        if (exception.getMessage().contains("Sem Email de envio")) {
            mensagem = "Para enviar um e-mail é preciso cadastrar um e-mail de envio";
        }
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * Chosen over the RuntimeException handler because NullPointerException is the closer type.
     */
    @ResponseBody
    @ExceptionHandler(NullPointerException.class)
    public String NullPointerExceptionHandleError(HttpServletResponse resposta, HttpServletRequest req, Exception exception) {
        String mensagem = "Erro, ponteiro nulo.";
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(ConcurrentModificationException.class)
    public String ConcurrentModificationException(HttpServletResponse resposta, HttpServletRequest req, ConcurrentModificationException exception) {
        resposta.setStatus(500);
        String mensagem = "Erro! Uma lista não pode ser modificada enquanto ela é percorrida!";
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(NumberFormatException.class)
    public String NumberFormatException(HttpServletResponse resposta, HttpServletRequest req, NumberFormatException exception) {
        String mensagem = "Erro de formatação de número!";
        resposta.setStatus(500);
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * Catch-all for unchecked exceptions without a closer handler. The message is checked for null
     * before the phrase search, so exceptions without text keep the default message.
     */
    @ResponseBody
    @ExceptionHandler(RuntimeException.class)
    public String RuntimeHandleError(HttpServletResponse response, HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Erro desconhecido!";
        // A JPA EntityManager that could not be opened for a transaction is reported as the
        // database server being unreachable.
        if (exception.getMessage() != null && exception.getMessage().contains("Could not open JPA EntityManager for transaction")) {
            mensagem = "Não é possível estabelecer uma conexão com o servidor de banco de dados.";
        }
        response.setStatus(500);
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(ScriptException.class)
    public String ScriptError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Erro desconhecido!";
        resposta.setStatus(500);
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(JSONException.class)
    public String JSONException(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Erro no objeto JSON!";
        resposta.setStatus(500);
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(NoSuchMethodError.class)
    public String NoSuchMethodError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Erro ao executar um método. Verifique se algum dos parâmetros recebidos é nulo.";
        resposta.setStatus(500);
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * Missing files get their own message instead of the generic "Erro de Conexão." used for other
     * I/O errors.
     */
    @ResponseBody
    @ExceptionHandler(FileNotFoundException.class)
    public String FileNotFoundError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        String mensagem = "Arquivo ou diretório não encontrado.";
        LOG.error(excecaoService.createMessage(mensagem, req), exception);
        resposta.setStatus(500);
        return excecaoService.getResponse(500, new ErrorResponse(mensagem, exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * A validation failure answered with 412.
     */
    @ResponseBody
    @ExceptionHandler(CamposNaoPreenchidosException.class)
    public String CamposNaoPreenchidosError(HttpServletRequest req, CamposNaoPreenchidosException exception, HttpServletResponse resposta) {
        resposta.setStatus(412);
        // Only exceptions that wrap a cause are logged, so plain cases of unfilled fields do not
        // reach the error log.
        if (exception.getCause() != null) {
            LOG.error(excecaoService.createMessage(exception.getMessage(), req), exception);
        }
        // The six-argument ErrorResponse passes the message type name and extra map to the client
        // alongside the text.
        return excecaoService.getResponse(412, new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString(), exception.getTipoMensagem().nome, exception.getInfoAdc()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(ConnectionException.class)
    public String ConnectionExceptionError(HttpServletRequest req, ConnectionException exception, HttpServletResponse resposta) {
        // The status stored in the exception is reused when present, so 404 from the remote call
        // becomes 404 here; without one it is 500.
        if (exception.getStatus() != null) {
            resposta.setStatus(exception.getStatus());
        } else {
            resposta.setStatus(500);
        }
        LOG.error(excecaoService.createMessage(exception.getMessage(), req), exception);
        // Reading the status back from the response keeps the code given to getResponse equal to
        // the one just set.
        return excecaoService.getResponse(resposta.getStatus(), new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * Follows the same 412 pattern as the unfilled-fields handler: it logs only when there is a
     * cause and passes the type name and extra map through.
     */
    @ResponseBody
    @ExceptionHandler(NotaFiscalException.class)
    public String NotaFiscalExceptionError(HttpServletRequest req, NotaFiscalException exception, HttpServletResponse resposta) {
        resposta.setStatus(412);
        if (exception.getCause() != null) {
            LOG.error(excecaoService.createMessage(exception.getMessage(), req), exception);
        }
        return excecaoService.getResponse(412, new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString(), exception.getTipoMensagem().nome, exception.getInfoAdc()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(FTPException.class)
    public String FTPExceptionError(HttpServletRequest req, FTPException exception, HttpServletResponse resposta) {
        resposta.setStatus(500);
        // The log entry puts the FTP server log, a separator line and the message together, while
        // the response body carries only the message.
        StringBuilder menssage = new StringBuilder();
        menssage.append(exception.getServerLog())
                .append("\n--------------------------------\n").append(exception.getMessage());
        LOG.error(excecaoService.createMessage(menssage.toString(), req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    @ResponseBody
    @ExceptionHandler(DataHoraException.class)
    public String DataHoraError(HttpServletRequest req, Exception exception, HttpServletResponse resposta) {
        resposta.setStatus(500);
        LOG.error(excecaoService.createMessage(exception.getMessage(), req), exception);
        return excecaoService.getResponse(500, new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString()), req, resposta);
    }

    /**
     * Same 412 pattern again: logged only when a cause is present, with the type name and extra
     * data sent to the client.
     */
    @ResponseBody
    @ExceptionHandler(PreCondicaoException.class)
    public String PreCondicaoException(HttpServletRequest req, PreCondicaoException exception, HttpServletResponse resposta) {
        if (exception.getCause() != null) {
            LOG.error(excecaoService.createMessage(exception.getMessage(), req), exception);
        }
        resposta.setStatus(412);
        return excecaoService.getResponse(412, new ErrorResponse(exception.getMessage(), exception.getMessage(), exception.getLocalizedMessage(), exception.toString(), exception.getTipoMensagem().nome, exception.getInfoAdc()), req, resposta);
    }
}
