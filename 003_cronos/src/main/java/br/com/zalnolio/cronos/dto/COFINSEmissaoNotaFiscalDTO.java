package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.COFINSProdutoNotaFiscalDTO;

/**
 * COFINS of an item on the issue screen; same fields as the API's COFINS block.
 */
public class COFINSEmissaoNotaFiscalDTO extends COFINSProdutoNotaFiscalDTO {
}
