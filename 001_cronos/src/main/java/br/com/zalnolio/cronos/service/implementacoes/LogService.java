package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Registro;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.DataService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serviço padronizado para emissão de logs e para registro de logs do banco de
 * dados. Para emissão de logs no console, somente necessário chamar o método
 * das opções de logs (Ex: logError, logInfo, logWarning).
 * O registro de mensagens no banco de dados deve ser necessário escolher o
 * método mais adequado e isso fará com que o sistema tente recolher o token de
 * acesso do usuário que está fazendo a transação e registrá-la no log do banco
 * de dados.
 */
@Service
public class LogService {

    @Autowired
    DAOBase dao;
    @Autowired
    DataService dataService;
    @Autowired
    FabricaCriteria fabricaCriteria;
    @Autowired
    TokenService tokenService;

    private final static Logger LOG = Logger.getLogger(LogService.class);

    public void logInfo(String message) {
        LOG.info(message);
    }

    public void logInfo(String message, Throwable cause) {
        LOG.info(message, cause);
    }

    public void logError(String message, Throwable cause) {
        LOG.error(message, cause);
    }

    public void logError(String message) {
        LOG.error(message);
    }

    public void logWarning(String message, Throwable cause) {
        LOG.warn(message, cause);
    }

    public void logWarning(String message) {
        LOG.warn(message);
    }

    /**
     * Método grava um registro no banco de dados.
     *
     * @param request O corpo da requisição HTTP com o token para identificar o
     * usuário.
     * @param tipo O tipo da transação, ocorrência de erro, etc...
     * @param descricao A descrição da transação ocorrida.
     */
    @Transactional
    private void cadastrarLog(HttpServletRequest request, String tipo, String descricao) {
        // Passing a null usuario makes the user be resolved from the request token.
        cadastrarLog(null, request, tipo, descricao);
    }

    @Transactional
    private void cadastrarLog(Usuario usuario, String tipo, String descricao) {
        // A null request is passed, so usuario must not be null here. Otherwise the lookup would
        // use a null request.
        cadastrarLog(usuario, null, tipo, descricao);
    }

    /**
     * Método grava um registro no banco de dados.
     *
     * @param usuario O usuário da transação; se nulo, é recolhido pelo token
     * da requisição.
     * @param request O corpo da requisição HTTP com o token para identificar o
     * usuário.
     * @param tipo O tipo da transação, ocorrência de erro, etc...
     * @param descricao A descrição da transação ocorrida.
     */
    @Transactional
    private void cadastrarLog(Usuario usuario, HttpServletRequest request, String tipo, String descricao) {
        // A given usuario takes precedence, and the request is only consulted when it is null.
        if (usuario == null) {
            usuario = getUsuario(request);
        }

        Registro registro = new Registro();
        // The record links the user entity and also keeps the login as text.
        registro.setPessoaidPessoa(usuario);
        registro.setUsuario(usuario.getLogin());
        registro.setDataHora(dataService.getDataSistema());
        registro.setTipo(tipo);
        registro.setDescricao(descricao);

        // The console line is written only after salvar returns.
        dao.salvar(registro);

        LOG.info(descricao);
    }

    @Transactional
    private Usuario getUsuario(HttpServletRequest request) {
        Usuario usuario = null;
        try {
            // The token carries the id as text. A non-numeric id raises NumberFormatException, a
            // subclass of IllegalArgumentException, so it is caught below.
            usuario = dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
            return usuario;
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            // Expired tokens, encoding errors and bad ids all surface as PreCondicaoException with
            // the original cause.
            throw new PreCondicaoException("Ocorreu um erro ao recolher o usuário.", ex);
        }
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * cadastro de um objeto.
     *
     * @param nome Nome do Objeto cadastrado.
     * @param tipo O tipo do objeto cadastrado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarCadastro(String nome, String tipo, HttpServletRequest request) {
        // For example, tipo "Telefone" and nome "Casa" give "Cadastrou um(a) novo(a) Telefone:
        // Casa".
        cadastrarLog(request, tipo, "Cadastrou um(a) novo(a) " + tipo + ": " + nome);
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * cadastro de um objeto.
     *
     * @param id O ID do Objeto cadastrado.
     * @param nome Nome do Objeto cadastrado.
     * @param tipo O tipo do objeto cadastrado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarCadastro(int id, String nome, String tipo, HttpServletRequest request) {
        // For example, id 7, nome "Casa" and tipo "Telefone" give "Cadastrou um(a) Telefone: Casa
        // com ID: 7".
        cadastrarLog(request, tipo, "Cadastrou um(a) " + tipo + ": " + nome + " com ID: " + id);
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * cadastro de um objeto.
     *
     * @param id O ID do Objeto cadastrado.
     * @param tipo O tipo do objeto cadastrado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarCadastro(int id, String tipo, HttpServletRequest request) {
        cadastrarLog(request, tipo, "Cadastrou um(a) " + tipo + " com ID: " + id);
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * exclusão de um objeto.
     *
     * @param nome Nome do Objeto cadastrado.
     * @param id O ID do Objeto cadastrado.
     * @param tipo O tipo do objeto cadastrado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarExclusao(String nome, int id, String tipo, HttpServletRequest request) {
        // For example, nome "Casa", id 7 and tipo "Telefone" give "Excluiu um(a) Telefone: Casa
        // com ID: 7".
        cadastrarLog(request, tipo, "Excluiu um(a) " + tipo + ": " + nome + " com ID: " + id);
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * exclusão de um objeto.
     *
     * @param id O ID do Objeto cadastrado.
     * @param tipo O tipo do objeto cadastrado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarExclusao(int id, String tipo, HttpServletRequest request) {
        cadastrarLog(request, tipo, "Excluiu um(a) " + tipo + " com ID: " + id);
    }

    /**
     * Método que faz a chamada para registro no Log para uma transação de
     * atualização do cadastro de um objeto.
     *
     * @param nome Nome do Objeto atualizado.
     * @param id O ID do Objeto atualizado.
     * @param tipo O tipo do objeto atualizado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarAtualizacao(String nome, int id, String tipo, HttpServletRequest request) {
        cadastrarLog(request, tipo, "Atualizou um(a) " + tipo + ": " + nome + " com ID: " + id);
    }

    /**
     * Método que faz a chamada para registro no Log para a uma transação de
     * atualização de um objeto.
     *
     * @param id O ID do Objeto atualizado.
     * @param tipo O tipo do objeto atualizado.
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarAtualizacao(int id, String tipo, HttpServletRequest request) {
        cadastrarLog(request, tipo, "Atualizou um(a) " + tipo + " com ID: " + id);
    }

    @Transactional
    public void registrarLogEspecifico(String texto, String tipo, HttpServletRequest request) {
        // texto is stored verbatim as the description, with no prefix added.
        cadastrarLog(request, tipo, texto);
    }

    @Transactional
    public void registrarLogEspecifico(String texto, String tipo, Usuario usuario) {
        cadastrarLog(usuario, tipo, texto);
    }

    /**
     * Metódo que faz a chamada para registro no Log de operação de validação da
     * chave do sistema.
     *
     * @param request A requisição do corpo HTTP com o token para identificar o
     * usuário.
     */
    @Transactional
    public void registrarValidacaoChave(HttpServletRequest request) {
        // The type and description are fixed. Only the user varies, taken from the request token.
        cadastrarLog(request,
                "Validação de Chave",
                "O sistema foi validado.");
    }

}
