/*
 * Converts 1-based page numbers into row offsets and result counts into page counts, using a
 * shared, mutable default of rows per page.
 */
package br.com.zalnolio.cronos.util;

public class Paginacao {
    
    public static int linhasPorPagina = 8;
    
    public static final int offset(int pagina){
        // Page 3 with 8 rows per page starts at row 16.
        return (pagina-1)*linhasPorPagina;
    }
    public static final int offset(int pagina, int linhasPorPagina){
        return (pagina-1)*linhasPorPagina;
    }
    public static final int quantidadePaginas(int quantidadeResultados, int linhasPorPagina){
        // Rounds up: 17 results in pages of 8 give 3 pages, and 0 results give 0.
        if(quantidadeResultados%linhasPorPagina==0)
            return quantidadeResultados/linhasPorPagina;
        else
            return quantidadeResultados/linhasPorPagina+1;
    }
    public static final  int quantidadePaginas(int quantidadeResultados){
        if(quantidadeResultados%linhasPorPagina==0)
            return quantidadeResultados/linhasPorPagina;
        else
            return quantidadeResultados/linhasPorPagina+1;
    }
}
