/*
 * Read-only access to the single contracting company and the data tied to it: its legal entity,
 * first address, first phone and system configuration.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;

public interface EmpresaService {
	public Empresacontratante getEmpresa();
	public Endereco getEndereco();
	public Pessoajuridica getPessoaJuridica();
	public Telefone getTelefone();
	public Configuracoes getConfiguracoes();
}
