package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.ws.dto.CondicaoPagamentoNotaFiscalDTO;

/**
 * Payment condition on the issue screen (values formatted as "R$ 1,00").
 */
public class CondicaoPagamentoEmissaoNotaFiscalDTO extends CondicaoPagamentoNotaFiscalDTO {
}
