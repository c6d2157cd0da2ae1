/*
 * Maps address endpoints for the company, clients, employees and suppliers onto EnderecoService,
 * which does all the work. The controller supplies the owner id and wraps writes in a transaction.
 * Create and delete use one service call for every owner type, with a single handler bound to
 * several paths. As a result, the body or the id alone decides which address record is affected.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.implementacoes.EnderecoService;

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
public class EnderecoWSController {

    @Autowired EnderecoService endereco;
    @Autowired EmpresaService empresaService;

    @RequestMapping(method = RequestMethod.GET, value = "api/empresa/endereco/{id}")
    public Map getEnderecoListEmpresa(@PathVariable Integer id,
            HttpServletResponse resposta) throws InstantiationException,
            IllegalArgumentException, IllegalAccessException,
            IllegalAccessException, IllegalAccessException,
            InvocationTargetException {

        // Lists the addresses of the pessoa behind the contracting company, whose id comes from
        // EmpresaService.
        return  endereco.getEnderecoList(empresaService.getEmpresa().getPessoaidPessoa(), resposta);
    }

    /**
     * Runs in a transaction, so the service's writes commit together, and a runtime exception
     * rolls them back under Spring's default rules.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = "api/admempresa/endereco")
    public Map cadastrarEnderecoEmpresa(@RequestBody String body)
            throws InstantiationException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        return  endereco.cadastrarEndereco(body);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.DELETE, value = "api/admempresa/endereco/{id}")
    public Map excluirEnderecoEmpresa(@PathVariable Integer id) {

        return endereco.excluirEndereco(id);
    }

    /**
     * Shares the company endpoint's cadastrarEndereco call. The owner the new address belongs to
     * is decided by the body, not by the path.
     */
    @Transactional
    @RequestMapping(method = RequestMethod.POST, value = {"api/admcliente/endereco", "api/funcionario/endereco", "api/fornecedor/endereco"})
    public Map cadastrarEndereco(@RequestBody String body)
            throws InstantiationException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        return  endereco.cadastrarEndereco(body);
    }

    @RequestMapping(method = RequestMethod.GET, value = {"api/cliente/endereco/{id}",
            "api/funcionario/endereco/{id}", "api/fornecedor/endereco/{id}"})
    public Map getEnderecoList(@PathVariable Integer id,
            HttpServletResponse resposta) throws InstantiationException,
            IllegalArgumentException, IllegalAccessException,
            IllegalAccessException, IllegalAccessException,
            InvocationTargetException {

        // The path id is passed directly as the owner id, for clients, employees and suppliers
        // alike.
        return  endereco.getEnderecoList(id, resposta);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.DELETE, value = {"api/admcliente/endereco/{id}",
            "api/funcionario/endereco/{id}", "api/fornecedor/endereco/{id}"})
    public Map excluirEndereco(@PathVariable Integer id) {

        // Deletes by address id whichever of the three paths was used.
        return endereco.excluirEndereco(id);
    }

}
