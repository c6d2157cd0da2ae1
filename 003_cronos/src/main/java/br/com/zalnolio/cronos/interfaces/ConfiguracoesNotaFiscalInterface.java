/*
 * Callback contract that receives a company's new configuration together with that company's id.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dto.EmpresaContratanteDTO;

public interface ConfiguracoesNotaFiscalInterface {

    void configuracaoEmpresaAtualizada(EmpresaContratanteDTO novaConfig, Integer idEmpresa);
}
