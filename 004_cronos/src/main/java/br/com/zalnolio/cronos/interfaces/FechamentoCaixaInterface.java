/*
 * Declares creating a cash-closing record for a given company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Fechamentocaixa;

public interface FechamentoCaixaInterface {

	Fechamentocaixa criarFechamentoCaixa(Integer idEmpresa);

}
