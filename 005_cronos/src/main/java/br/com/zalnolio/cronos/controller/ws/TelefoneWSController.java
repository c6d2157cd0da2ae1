/*
 * Routes phone-number requests for the company and for clients, employees and suppliers to
 * TelefoneService and returns its map unchanged. Listing is by owner id, and for the company that
 * id comes from EmpresaService instead of the path. Creation and deletion run in a transaction and
 * use the same service calls for every kind of owner, so only the body or the id given decides
 * what is affected.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.implementacoes.TelefoneService;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TelefoneWSController {

    @Autowired
    TelefoneService telefone;

    @Autowired
    EmpresaService empresaService;

    /**
     * The {id} path segment is not bound. The company's pessoaidPessoa is used in every case, so
     * any id in the URL lists the same numbers.
     */
    @RequestMapping(method = RequestMethod.GET, value = "api/empresa/telefone/{id}")
    public Map getTelefoneListEmpresa(HttpServletResponse resposta) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        return telefone.getTelefoneList(empresaService.getEmpresa().getPessoaidPessoa(), resposta);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/admempresa/telefone")
    public Map cadastrarTelefoneEmpresa(@RequestBody String body) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return telefone.cadastrarTelefone(body);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.DELETE, value = "api/admempresa/telefone/{id}")
    public Map excluirTelefoneEmpresa(@PathVariable Integer id) {
        return telefone.excluirTelefone(id);
    }

    /**
     * One handler covers three owner kinds, and the path id goes straight to getTelefoneList with
     * no check of which kind it belongs to.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"api/cliente/telefone/{id}", "api/funcionario/telefone/{id}", "api/fornecedor/telefone/{id}"})
    public Map getTelefoneListCliente(@PathVariable Integer id, HttpServletResponse resposta) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        return telefone.getTelefoneList(id, resposta);
    }

    /**
     * Does the same as cadastrarTelefoneEmpresa. The body is passed on untouched, so it alone must
     * carry whatever identifies the owner.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"api/admcliente/telefone", "api/funcionario/telefone", "api/fornecedor/telefone"})
    public Map cadastrarTelefoneCliente(@RequestBody String body) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return telefone.cadastrarTelefone(body);
    }

    /**
     * The id is handed to excluirTelefone as is, exactly as on the company delete route.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.DELETE, value = {"api/admcliente/telefone/{id}", "api/funcionario/telefone/{id}", "api/fornecedor/telefone/{id}"})
    public Map excluirTelefoneCliente(@PathVariable Integer id) {
        return telefone.excluirTelefone(id);
    }

}
