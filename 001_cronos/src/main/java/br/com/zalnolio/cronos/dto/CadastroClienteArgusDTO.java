package br.com.zalnolio.cronos.dto;

/**
 * Body of POST api/cliente/externo of the Argus API, sent and read back with Gson. Nothing in
 * this code fills or reads a field of it, so it has none.
 */
public class CadastroClienteArgusDTO {
}
