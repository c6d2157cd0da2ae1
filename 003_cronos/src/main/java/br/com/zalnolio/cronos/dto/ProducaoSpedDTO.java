package br.com.zalnolio.cronos.dto;

/**
 * A production record for the SPED file. Nothing fills it yet (getProducao answers an empty list).
 */
public class ProducaoSpedDTO {
}
