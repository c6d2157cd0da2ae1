/*
 * Lists every delivery route as JSON-ready maps with its title, description, wholesale and retail
 * fields for each weekday, and in-day and off-day values for each channel.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Rotaentrega;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RotaService {
	
	@Autowired
	private FabricaCriteria fabricaCriteria;

	public List<Map> index() {
		// No filter is applied, so every route row is returned; the four value columns get the
		// "valor" special JSON treatment and the rest come back as selected.
		CriteriaDAO<Rotaentrega> daoCriteria = fabricaCriteria.criarCriteria(Rotaentrega.class)
				.selecionarElementosRetorno(Rotaentrega.class, "Rotaentrega", new String[] { "id", "titulo", "segundaAtacado", "tercaAtacado", "quartaAtacado", "quintaAtacado", "sextaAtacado", "sabadoAtacado", "domingoAtacado", "segundaVarejo", "tercaVarejo", "quartaVarejo", "quintaVarejo", "sextaVarejo", "sabadoVarejo", "domingoVarejo", "valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo", "descricao" })
				.tratamentoEspecialJson("valor", new String[] {"valorForaDoDiaAtacado", "valorDiaAtacado", "valorForaDoDiaVarejo", "valorDiaVarejo"} );
		return daoCriteria.fazerListaJson();
	}
	
}
