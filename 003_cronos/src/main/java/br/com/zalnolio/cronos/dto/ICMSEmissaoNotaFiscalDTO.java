package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.ICMSProdutoNotaFiscalDTO;

/**
 * ICMS of an item on the issue screen; same fields as the API's ICMS block.
 * id -1 means "use the rules", -2 "edited by hand", otherwise the category id.
 */
public class ICMSEmissaoNotaFiscalDTO extends ICMSProdutoNotaFiscalDTO {
}
