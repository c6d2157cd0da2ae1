/*
 * Serves paged searches over Registro log entries under api/log, with one handler answering four
 * sub-paths. It first builds a CriteriaDAO chain from FabricaCriteria that joins each entry to its
 * person and employee, picks five columns, orders newest first and pages. It then narrows that
 * chain by company when an EmpresaUsuarioInterface bean exists, and by the filter chosen from the
 * request URI. The finished chain builds the returned JSON map and is also given the response.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaUsuarioInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Registro;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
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
@RequestMapping("api/log")
public class LogWSController {

    @Autowired
    DAOBase dao;

    @Autowired
    FabricaCriteria fabricaCriteria;

    @Autowired
    DataService dataService;

    /**
     * Optional bean: Spring leaves this null when none is defined, and the company restriction
     * below is then skipped.
     */
    @Autowired(required = false)
    private EmpresaUsuarioInterface empresaUsuarioInterface;

    /**
     * Four sub-paths share this handler and the branch below tells them apart by the request URI,
     * so search holds a text, an id or a start date depending on the path.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "login", "tipo", "entredatas"})
    public Map consultarRegistrosLOG(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // The funcionario join is LEFT, so entries whose person has no employee row are not
        // dropped by the join itself; the company and path filters are appended to this same
        // chain.
        CriteriaDAO<Registro> daoCriteria = fabricaCriteria.criarCriteria(Registro.class)
                .join(Registro.class, "pessoaidPessoa", JoinType.INNER)
                .joinSecundario("pessoaidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "funcionario", JoinType.LEFT)
                .consultarDiferente(Registro.class, "registro", "usuario", "cronos")
                .selecionarElementosRetorno(Registro.class, "registro", new String[]{"idRegistro", "usuario", "dataHora", "tipo", "descricao"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataHora"})
                .ordenarDecrescente(Registro.class, "registro", new String[]{"dataHora"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
            // Extends the funcionario join to its employer and restricts rows to those whose
            // employer pessoaidPessoa equals the company id taken from the request.
            daoCriteria.joinSecundario("funcionario", "empresaIdPessoa", JoinType.LEFT)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
        }

        // Text filters wrap search in % wildcards, so adm becomes %adm%; on the id path a
        // non-numeric search makes Integer.parseInt throw NumberFormatException.
        if (request.getRequestURI().contains("login")) {
            daoCriteria.consultar(Registro.class, "registro", "usuario", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Registro.class, "registro", "idRegistro", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("tipo")) {
            daoCriteria.consultar(Registro.class, "registro", "tipo", "%" + search + "%");
        } else if (request.getRequestURI().contains("entredatas")) {

            // Dates arrive as dd/MM/yyyy and are widened to whole days: search=01/03/2020 with
            // searchExtra=02/03/2020 gives 01/03/2020 00:00:00 to 02/03/2020 23:59:59. Any
            // exception while converting becomes PreCondicaoException.
            try {
                Date data1 = dataService.converterStringDate(search + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
                Date data2 = dataService.converterStringDate(searchExtra + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                daoCriteria.consultarEntreDataHora(Registro.class, "registro", "dataHora", data1, data2);
            } catch (Exception e) {
                throw new PreCondicaoException("Erro ao identificar as datas.");
            }

        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

}
