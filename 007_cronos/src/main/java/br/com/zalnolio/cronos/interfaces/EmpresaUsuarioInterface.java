package br.com.zalnolio.cronos.interfaces;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface para obter o ID da empresa a partir da requisicao
 */
public interface EmpresaUsuarioInterface {
    /**
     * The company ID is resolved from the incoming HTTP request, so callers pass the request
     * itself rather than an ID.
     */
    Integer getIDEmpresa(HttpServletRequest request);
}
