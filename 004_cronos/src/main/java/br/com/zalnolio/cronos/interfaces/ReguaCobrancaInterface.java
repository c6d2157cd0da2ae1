/*
 * Declares creating a collection rule for a given company.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Reguacobranca;

public interface ReguaCobrancaInterface {
	
	Reguacobranca criarRegra(Integer idEmpresa);

}
