/*
 * Creates or looks up the Licenca entity belonging to a company id.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Licenca;

public interface LicencaInterface {
    
    public Licenca criarLicenca(Integer idEmpresa);
    public Licenca encontrarLicenca(Integer idEmpresa);
}
