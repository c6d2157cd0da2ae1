/*
 * Declares one flag telling whether company and account data go into the projection report.
 */
package br.com.zalnolio.cronos.interfaces;

public interface RelatorioFinanceiroInterface {

	boolean adicionaInformacoesEmpresaContaRelProjecao();

}
