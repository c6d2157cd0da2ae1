package br.com.zalnolio.cronos.dto;

/**
 * Answer of the API authorisation: the company id in the API and the token for later calls.
 */
public class AutorizacaoDTO {

    /**
     * This is a primitive int, so it reads 0 until set. The request DTOs use a nullable Integer
     * for idEmpresa instead.
     */
    private int idEmpresa;
    private String token;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
