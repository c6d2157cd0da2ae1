/*
 * Supplies the start time the report service applies to its dates.
 */
package br.com.zalnolio.cronos.interfaces;

import javax.servlet.http.HttpServletRequest;

public interface RelatorioInterface {
    public String getHorarioConsultaRelatorio (HttpServletRequest request);
}
