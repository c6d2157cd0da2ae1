/*
 * Supplies typeahead results for suppliers. The search text is matched against either the natural
 * person's nome or the legal person's nomeFantasia. Each hit returns the person id with whichever
 * name exists, under the key nome. Results are paged by the caller's page number and, when a
 * company id is given, limited to that company's suppliers.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FornecedorEstoqueService {

	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	public Map consultarFornecedorTypeahead(String search, Integer page, HttpServletResponse resposta, Integer idEmpresa) {
		CriteriaDAO<Fornecedor> daoCriteria = fabricaCriteria.criarCriteria(Fornecedor.class)
				.join(Fornecedor.class, "pessoa", JoinType.INNER)
				.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
				.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
				.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
				.selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
				.aliasSelecao("nomeFantasia", "nome")
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
		// A null idEmpresa adds no company filter, so suppliers of all companies are listed.
		if (idEmpresa != null) {
			daoCriteria.join(Fornecedor.class, "empresaIdPessoa", JoinType.INNER)
				.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		}
		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
	}
	
}
