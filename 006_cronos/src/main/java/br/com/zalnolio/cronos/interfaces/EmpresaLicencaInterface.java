/*
 * Maps a user id to a company id, and that to a string id.
 */
package br.com.zalnolio.cronos.interfaces;

public interface EmpresaLicencaInterface {
    
    public Integer getIDEmpresa(Integer usuario);
    
    public String getIDEmpresaSoftware(Integer idEmpresa);
}
