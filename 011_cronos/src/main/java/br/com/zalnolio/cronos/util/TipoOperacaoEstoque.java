package br.com.zalnolio.cronos.util;

/**
 * Interface para as operações no estoque do produto. Deve ser usada para
 * registrar as alterações de estoque.
 *
 */
public interface TipoOperacaoEstoque {

    String getNomeCausa();
}
