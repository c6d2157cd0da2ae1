/*
 * Holds the base URL path mapped by the PDF export controller.
 */
package br.com.zalnolio.cronos.util;

public class RelatorioEndPoints {
    public static final String EXPORTAR_PDF = "api/exportarpdf";
}
