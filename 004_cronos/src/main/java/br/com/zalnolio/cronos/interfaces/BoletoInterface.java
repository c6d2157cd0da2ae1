/*
 * Declares the boleto operations a company-specific implementation supplies: reading or creating a
 * company's boleto configuration, creating a boleto from a transaction and request, checking data
 * before creation through an API, and producing a document string.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Transacao;

import javax.servlet.http.HttpServletRequest;

public interface BoletoInterface {

	public Configuracaoboleto getConfiguracaoBoleto(Integer idEmpresa);

	public Configuracaoboleto criarConfiguracaoBoleto(Integer idEmpresa);

	public Boleto criarBoleto(Integer idEmpresa, Transacao entidade, HttpServletRequest request);

	public void conferirDadosBoletoAntesCriacaoAPI(Integer idEmpresa, Boleto boleto, Transacao transacao, HttpServletRequest request);
	
	public String getDocumento(Boleto boleto, Transacao transacao, Integer idEmpresa);

}
