package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.DuplicataNotaFiscalDTO;

/**
 * Installment on the issue screen (date dd/MM/yyyy, value formatted as money).
 */
public class DuplicataPagamentoEmissaoNotaFiscalDTO extends DuplicataNotaFiscalDTO {
}
