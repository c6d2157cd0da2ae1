/*
 * Exposes a staff member's cash register: GET aberto reports the open register, POST abrir opens
 * one and POST fechar closes it. Each handler passes the request straight to
 * CaixaFuncionarioService and returns its map unchanged.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.service.CaixaFuncionarioService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/venda/caixafuncionario")
public class CaixaFuncionarioWSController {

    @Autowired
    private CaixaFuncionarioService caixaService;

    @RequestMapping(method = RequestMethod.GET, value = "aberto")
    public Map consultarCaixaAberto(HttpServletResponse resposta, HttpServletRequest request) {
        return caixaService.getCaixaAbertoMap(request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "abrir")
    public Map abrirCaixa(HttpServletResponse resposta, HttpServletRequest request) {
        return caixaService.abrirCaixa(request);
    }

    /**
     * Only fechar also hands the response object to the service.
     */
    @RequestMapping(value = "fechar", method = RequestMethod.POST)
    public Map fecharCaixa(HttpServletResponse resposta, HttpServletRequest request) {
        return caixaService.fecharCaixa(resposta, request);
    }

}
