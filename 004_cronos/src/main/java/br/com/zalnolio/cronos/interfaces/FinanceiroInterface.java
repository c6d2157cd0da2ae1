/*
 * Declares how the user is obtained from an HTTP request.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Usuario;

import javax.servlet.http.HttpServletRequest;

public interface FinanceiroInterface {

	Usuario getUsuario(HttpServletRequest req);

}
