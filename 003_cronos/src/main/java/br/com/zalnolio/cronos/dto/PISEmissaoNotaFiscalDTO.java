package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.PISProdutoNotaFiscalDTO;

/**
 * PIS of an item on the issue screen; same fields as the API's PIS block.
 */
public class PISEmissaoNotaFiscalDTO extends PISProdutoNotaFiscalDTO {
}
