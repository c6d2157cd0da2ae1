/*
 * Declares operations on Aquisicao, Fornecedor, Item and TransacaoAquisicaoDTO values. Most
 * methods take an Integer idEmpresa to scope their work; atualizarTransacoesAquisicao and
 * removerTransacoesAquisicao take only the Aquisicao. Filtering returns a CriteriaDAO<Aquisicao>
 * that can be queried further. Methods that take servlet request or response objects can only be
 * called while an HTTP call is being handled.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dto.OperacaoEstoqueDTO;
import br.com.zalnolio.cronos.dto.TransacaoAquisicaoDTO;
import br.com.zalnolio.cronos.pojo.Aquisicao;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Item;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;

public interface AquisicaoEstoqueInterface {

	Aquisicao criarAquisicao(Integer idEmpresa);

	/**
	 * Returns a CriteriaDAO rather than void, so callers should keep the returned value, because
	 * the signature does not say whether it is the same instance that was passed in.
	 */
	CriteriaDAO<Aquisicao> filtrarCriteriaAquisicao(CriteriaDAO<Aquisicao> criteria, Integer idEmpresa);

	Fornecedor criarFornecedor(Integer idEmpresa);

	Item criarItem(OperacaoEstoqueDTO oedto, Integer idEmpresa);

	Item criarImpostoItemCadastrado(Item item, OperacaoEstoqueDTO oedto, Integer idEmpresa);

	void criarEspecializacaoItem(Item item, OperacaoEstoqueDTO oedto, BigDecimal custoIpi, Integer idEmpresa);

	Aquisicao encontrarAquisicao(Integer idAquisicao, Integer idEmpresa);

	void criarTransacoesAquisicao(Aquisicao aquisicao, String termoTransacao, String desconto, Integer idEmpresa,
			JSONArray jsonArrayTransacoes, HttpServletRequest request, Integer idEmpresa2);

	/**
	 * The raw Map return type leaves keys and values unchecked, so callers must cast what they
	 * read.
	 */
	Map consultarContas(HttpServletRequest request, HttpServletResponse response, Integer idEmpresa);

	List<TransacaoAquisicaoDTO> getTransacoesAquisicao(Integer idEmpresa);

	Map getTransacoesTypeahead(String valor, Integer idEmpresa, HttpServletResponse response, HttpServletRequest request);

	void atualizarTransacoesAquisicao(Aquisicao aquisicao, List<TransacaoAquisicaoDTO> transacoesjson);

	void removerTransacoesAquisicao(Aquisicao aquisicao);

}
