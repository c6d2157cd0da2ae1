/*
 * Declares a Spring REST controller mapped under api/public that only holds injected upload, date,
 * person, address and DAO collaborators and a fixed maximum width of 800; it defines no request
 * handlers.
 */
package br.com.zalnolio.cronos.controller.ws.publico;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.UploadService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/public")
public class UploadWSController {

    private final int LARGURA_MAXIMA = 800;

    /**
     * All collaborators are field-injected by Spring when the bean is created, and they stay null
     * if the class is instantiated with new.
     */
    @Autowired
    private UploadService uploadService;

    @Autowired
    private DataService dataService;

    @Autowired
    private DAOBase dao;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private EnderecoService enderecoService;

    @Autowired
    private TransacaoDAO transacaoDAO;

    @Autowired
    private FabricaCriteria fabricaCriteria;
}
