/*
 * Serves paged searches over sale history under api/historicovenda. The query starts from Venda
 * and reaches its history entries, its budget, the client as either a natural or a legal person,
 * and the employee tied to the budget; the selected columns come only from Historicovenda. The
 * request path then chooses one filter: client name, sale id, employee name or pending delivery.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Historicovenda;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/historicovenda")
public class HistoricoVendaWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    /**
     * listaOu holds the names of the PARCIAL and PENDENTE sale statuses for the entregapendente
     * filter. History entries are joined LEFT, grouped by history id, made distinct, sorted newest
     * dataHora first and paged with an offset computed from the page number and page size. The
     * client's person is aliased pessoacliente, with pessoafisicacliente and
     * pessoajuridicacliente; the employee's person becomes pessoafuncionario, and its Pessoafisica
     * keeps the alias pessoafisica, which the funcionario filter uses.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"idvenda", "cliente", "funcionario", "entregapendente"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        List<String> listaOu = new ArrayList<>();
        listaOu.add(EnumCronos.StatusVenda.PARCIAL.getNome());
        listaOu.add(EnumCronos.StatusVenda.PENDENTE.getNome());
        CriteriaDAO<Venda> daoCriteria = fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "historicovendaList", JoinType.LEFT)
                .join(Venda.class, "idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoacliente")
                .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoafuncionario")
                .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                .selecionarElementosRetorno(Historicovenda.class, "historicovendaList",
                        new String[]{"idHistoricovenda", "tipo", "descricao", "dataHora", "responsavel"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHora"})
                .ordenarDecrescente(Historicovenda.class, "historicovendaList", new String[]{"dataHora"})
                .agrupar(Historicovenda.class, "historicovendaList", "idHistoricovenda")
                .paginar(Paginacao.offset(page, Paginacao.linhasPorPagina), Paginacao.linhasPorPagina)
                .resultadosDistintos();
        // Branches match the URI by substring in this order. The client filter accepts a match on
        // either the natural person's nome or the legal person's nomeFantasia, both LEFT-joined,
        // so a search of ana tests %ana% against each.
        if (request.getRequestURI().contains("cliente")) {
            daoCriteria.consultarUmOuOutro(
                    Pessoafisica.class, "pessoafisicacliente", "nome", "%" + search + "%",
                    Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + search + "%");
        } else if (request.getRequestURI().contains("idvenda")) {
            // The idvenda branch parses the search as an integer and throws NumberFormatException
            // when it is not numeric.
            daoCriteria.consultar(Venda.class, "Venda", "idVenda", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("funcionario")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("entregapendente")) {
            // Pending deliveries combine the same client-name filter with a status that equals any
            // value in listaOu.
            daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisicacliente", "nome", "%" + search + "%",
                    Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + search + "%")
                    .consultarOu(Venda.class, "Venda", "status", listaOu);
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
}
