/*
 * Lists a sale's returns as DTOs, each carrying the employee's name and the returned items. One
 * query fetches the returns of the sale, then one more query per return fills that return's item
 * list.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.DevolucaoVendaDTO;
import br.com.zalnolio.cronos.dto.ItemDevolucaoVendaDTO;
import br.com.zalnolio.cronos.pojo.Devolucaovenda;
import br.com.zalnolio.cronos.pojo.DevolucaovendaHasProduto;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Venda;

import java.util.List;

import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevolucaoVendaService {
	
	@Autowired
	private FabricaCriteria fabrica;
	
	public List<DevolucaoVendaDTO> consultarDevolucoesVenda(Venda venda) {
		// Returns are matched on the sale id and joined through the employee to the individual
		// record, so only returns whose employee has one appear.
		CriteriaDAO<DevolucaoVendaDTO> criteriaDAO = fabrica.criarCriteria(DevolucaoVendaDTO.class)
				.join(Devolucaovenda.class, "funcionarioidPessoa", JoinType.INNER)
					.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
				.consultar(Devolucaovenda.class, "devolucao", "vendaidVenda", venda.getIdVenda())
				.selecionarElementosRetorno(Devolucaovenda.class, "devolucao", new String[] {"idDevolucaoVenda", "dataHora", "observacao","valorTotalFinal", "quantidadeTotal"})
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"});
		
		List<DevolucaoVendaDTO> listaDevolucao = criteriaDAO.fazerLista();
		for (DevolucaoVendaDTO devolucaoVendaDTO : listaDevolucao) {
			// Items are fetched per return by its id, taking the item id and name plus the
			// returned quantity and final total of each line.
			CriteriaDAO<ItemDevolucaoVendaDTO> criteriaItemDAO = fabrica.criarCriteria(ItemDevolucaoVendaDTO.class)
					.join(Devolucaovenda.class, "devolucaovendaHasProdutoList", JoinType.INNER)
					.joinSecundario("devolucaovendaHasProdutoList", "produto", JoinType.INNER)
					.joinSecundario("produto", "item", JoinType.INNER)				
					.consultar(DevolucaovendaHasProduto.class, "devolucaovendaHasProdutoList", "devolucaovenda", devolucaoVendaDTO.getIdDevolucaoVenda())
					.selecionarElementosRetorno(Item.class, "item", new String[] {"idItem", "nome"})
					.selecionarElementosRetorno(DevolucaovendaHasProduto.class, "devolucaovendaHasProdutoList", new String[] {"quantidade", "valorTotalFinal"});
			// Results are appended to the list the DTO already holds, so getListaItem must return
			// a non-null list.
			devolucaoVendaDTO.getListaItem().addAll(criteriaItemDAO.fazerLista());
		}
		
		return listaDevolucao;
	}
}
