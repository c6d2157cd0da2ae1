package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.ReferenciaNotaFiscalDTO;

/**
 * Referenced note on the issue screen.
 */
public class ReferenciaEmissaoNotaFiscalDTO extends ReferenciaNotaFiscalDTO {
}
