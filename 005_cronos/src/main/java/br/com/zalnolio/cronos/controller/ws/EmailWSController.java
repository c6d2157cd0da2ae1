/*
 * Exposes e-mail records under api/email. Creation and update both hand the raw JSON body to
 * EmailSistemaService, which builds the response map. Listing and detail build queries through
 * FabricaCriteria, and CriteriaDAO turns the rows into a map and also receives the HTTP response.
 * Deletion loads the entity through DAOBase, removes it and logs the removal.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Email;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmailService;
import br.com.zalnolio.cronos.service.EmailSistemaService;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller Email. Nas requisições são enviadas requests e de acordo com tipo
 * de requisição, é devolvido uma Response. Cada Request possui sua Url
 * especifica.
 *
 */
@RestController
@RequestMapping(value = "api/email")
public class EmailWSController {

    @Autowired
    JsonConversor conversor;
    @Autowired
    LogService log;
    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private EmailService emailService;
    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private DataService dataService;
    @Autowired
    private EmailSistemaService emailSistemaService;

    //Coleta o Logger.
    private static final Logger LOG = Logger.getLogger(EmailWSController.class);

    //Salva um Email.
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        // Any checks and saving happen inside cadastrarNovoEmail; its map is returned as is.
        return emailSistemaService.cadastrarNovoEmail(body, request);
    }

    //Atualiza um Email.
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws ExpiredJwtException, UnsupportedEncodingException {
        // The {id} path segment is bound to no parameter, so an update runs the same
        // cadastrarNovoEmail call as a new e-mail, with only the body.
        return emailSistemaService.cadastrarNovoEmail(body, request);
    }

    //Consulta emails pelo search, por assunto, id ou destinatario.
    @RequestMapping(method = RequestMethod.GET, value = {"id", "assunto", "para"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) {
        // Returns idEmail, assunto and para, newest dataEnvio first, one page at a time: Paginacao
        // turns page into an offset and linhasPorPagina sets the row count.
        CriteriaDAO<Email> daoCriteria = fabricaCriteria.criarCriteria(Email.class)
                .selecionarElementosRetorno(Email.class, "Email", new String[]{"idEmail", "assunto", "para"})
                .ordenarDecrescente(Email.class, "Email", new String[]{"dataEnvio"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The filter is chosen from the request URI, taking the first of assunto, id or para found
        // in that order; with none of them the query has no filter.
        if (request.getRequestURI().contains("assunto")) {
            // Subject and recipient searches wrap the term in % on both sides.
            daoCriteria.consultar(Email.class, "Email", "assunto", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // An id search must be numeric; Integer.parseInt throws NumberFormatException
            // otherwise.
            daoCriteria.consultar(Email.class, "Email", "idEmail", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("para")) {
            daoCriteria.consultar(Email.class, "Email", "para", "%" + search + "%");
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    //Detalha um Email.
    @RequestMapping(method = RequestMethod.GET, value = {"{id}"})
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        // Detail adds textoHTML and textoString to the list fields and filters on the exact id,
        // and consultarUm returns that single row.
        CriteriaDAO<Email> daoCriteria = fabricaCriteria.criarCriteria(Email.class)
                .selecionarElementosRetorno(Email.class, "Email",
                        new String[]{"idEmail", "assunto", "para", "textoHTML", "textoString"})
                .consultar(Email.class, "Email", "idEmail", id);
        return daoCriteria.consultarUm(resposta);
    }

    //Deleta um Email.
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();
        // The id arrives as text and is parsed here, so a non-numeric id throws
        // NumberFormatException.
        Email email = (Email) dao.encontrar(Integer.parseInt(id), Email.class);
        dao.excluir(email);
        // Subject and id come from the entity loaded before excluir.
        log.registrarExclusao(email.getAssunto(), email.getIdEmail(), "Email", request);
        mapa.put("message", "Email excluído com sucesso.");
        return mapa;
    }
}
