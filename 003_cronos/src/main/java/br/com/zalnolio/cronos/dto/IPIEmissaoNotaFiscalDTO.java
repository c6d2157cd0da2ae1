package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.IPIProdutoNotaFiscalDTO;

/**
 * IPI of an item on the issue screen; same fields as the API's IPI block. id -10 means no IPI.
 */
public class IPIEmissaoNotaFiscalDTO extends IPIProdutoNotaFiscalDTO {
}
