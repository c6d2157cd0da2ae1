/*
 * Declares the company-specific transaction hooks: creating, copying and finding transactions,
 * building one from a payment method and JSON data, reading the contracting company and its logo
 * path, checks tied to deleting, updating, registering and paying, and extensions to the
 * transaction query and its result rows.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public interface TransacaoInterface {

	Transacao criarTransacao(Integer idEmpresa);

	Transacao criarTransacaoFormaPagamento(Formapagamento entidade, JSONObject data, Integer idEmpresa, String fim, Integer idConta);

	Transacao copiarTransacao(Transacao entidade, Integer idEmpresa);

	Transacao encontrarTransacao(Integer id, Integer idEmpresa);

	Empresacontratante getEmpresaContratante(Integer idEmpresa);

	String getCaminhoLogomarca(Integer idEmpresa);

	void verificarAntesExcluir(Transacao transacao, HttpServletRequest req);

	void verificarAntesAtualizar(Transacao transacao, JSONObject data);

	void verificarDepoisCadastrar(Transacao transacao, JSONObject data, HttpServletRequest req);

	void verificarAntesPagar(Transacao transacao, JSONObject data, HttpServletRequest req);

	Integer getQuantidadeResultadosConsulta();

	/**
	 * Receives the transaction query criteria and returns the criteria to run.
	 */
	CriteriaDAO dadosExtrasConsultaTransacoes(CriteriaDAO daoCriteria);

	List<Map> verificarDadosExtrasConsultaTransacao(List<Map> lista);

	/**
	 * Takes a Transacao object, not an id, despite the parameter name.
	 */
	boolean verificarSeEstornoDeveExcluir(Transacao idTransacaoOrigem);

}
