/*
 * Declares creating a cheque for a company and finding one by two ids.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Cheque;

public interface ChequeInterface {

	Cheque criarCheque(Integer idEmpresa);

	Cheque encontrarCheque(Integer id, Integer idEmpresa2);

}
