package br.com.zalnolio.cronos.dto;

/**
 * Item a imprimir, lido pelo Gson da verificação de pendências (os nomes dos campos são as chaves
 * do JSON). nome é o nome da impressora.
 */
public class ImpressaoDTO {

    /**
     * No setters: only Gson fills these fields, so renaming one breaks the mapping from the JSON
     * keys.
     */
    private Integer id;
    private Integer idPedido;
    private Integer idImpressora;
    private String nome;
    private String uuidAuxiliar;
    private String urlPath;

    public Integer getId() {
        return id;
    }

    public Integer getIdPedido() {
        return idPedido;
    }

    public Integer getIdImpressora() {
        return idImpressora;
    }

    public String getNome() {
        return nome;
    }

    public String getUuidAuxiliar() {
        return uuidAuxiliar;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
