/*
 * Serves paged searches over log records (Registro) through four GET sub-paths. One criteria chain
 * is built with the projection, the consultarDiferente condition on usuario, newest-first dataHora
 * order and the page window. The request URI then adds one filter before the chain is turned into
 * the JSON map.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Registro;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "api/log")
public class LogWSController {

	@Autowired
	DAOBase dao;
	@Autowired
	FabricaCriteria fabricaCriteria;
	@Autowired
	DataService dataService;
	/**
	 * All four paths reach this one method, so the branch below is chosen by a substring test on
	 * the request URI. searchExtra has no annotation, so Spring binds it by name as an optional
	 * parameter, and only the entredatas branch reads it.
	 */
	@RequestMapping(method = RequestMethod.GET, value = {"id", "login", "tipo", "entredatas"})
	public Map consultarRegistrosLOG(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
				CriteriaDAO<Registro> daoCriteria = fabricaCriteria.criarCriteria(Registro.class)
																 .consultarDiferente(Registro.class, "registro", "usuario","cronos")
																 .selecionarElementosRetorno(Registro.class, "registro", new String[] {"idRegistro", "usuario", "dataHora", "tipo", "descricao"})
																 .tratamentoEspecialJson("dataHora", new String[] {"dataHora"})
																 .ordenarDecrescente(Registro.class, "registro", new String[] {"dataHora"})
																 .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

					// For example, /api/log/tipo?search=erro reaches the tipo branch and filters
					// with %erro%. The login and tipo branches both wrap search in % for a
					// contains match.
					if(request.getRequestURI().contains("login")){
							daoCriteria.consultar(Registro.class, "registro", "usuario","%"+search+"%");
					}else if(request.getRequestURI().contains("id")){
							// search must be a whole number here, or Integer.parseInt throws
							// NumberFormatException before any query runs.
							daoCriteria.consultar(Registro.class, "registro", "idRegistro",Integer.parseInt(search));
					}else if(request.getRequestURI().contains("tipo")){
							daoCriteria.consultar(Registro.class, "registro", "tipo","%"+search+"%");
					}else if(request.getRequestURI().contains("entredatas")){
						// On this branch, search and searchExtra each hold a JSON object with
						// integer day, month and year keys, giving the first and last day of the
						// range.
						JSONObject dataJson1 = new JSONObject(search);
						JSONObject dataJson2 = new JSONObject(searchExtra);
						
						/* Data Inicial*/
						Date data1 = dataService.getData(dataJson1.getInt("day"), dataJson1.getInt("month"), dataJson1.getInt("year"));
						// The start is formatted back to text with 00:00:00 and parsed again, so
						// the range begins at the start of the first day.
						data1 = dataService.converterStringDate(dataService.formatarData(data1, "dd/MM/yyyy")+" 00:00:00","dd/MM/yyyy hh:mm:ss");
						/* Data Final*/
						Date data2 = dataService.getData(dataJson2.getInt("day"), dataJson2.getInt("month"), dataJson2.getInt("year"));
						// The end gets 23:59:59, so records from any time on the last day still
						// fall inside the range.
						data2 = dataService.converterStringDate(dataService.formatarData(data2, "dd/MM/yyyy")+" 23:59:59","dd/MM/yyyy hh:mm:ss");
						
						daoCriteria.consultarEntreDataHora(Registro.class, "registro", "dataHora", data1, data2);
					}
				 
				return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);	 
	 	
	 }
}
