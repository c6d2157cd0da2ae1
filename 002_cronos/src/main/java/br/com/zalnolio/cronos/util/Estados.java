/*
 * Enumerates the twenty-seven units listed below, each with a two-digit IBGE code, an accented
 * display name and a two-letter sigla that equals the constant's own name; all three are fixed at
 * construction and only read through getters.
 */
package br.com.zalnolio.cronos.util;

public enum Estados {
    RO("11", "Rondônia", "RO"),
    AC("12", "Acre", "AC"),
    AM("13", "Amazonas", "AM"),
    RR("14", "Roraima", "RR"),
    PA("15", "Pará", "PA"),
    AP("16", "Amapá", "AP"),
    TO("17", "Tocantins", "TO"),
    MA("21", "Maranhão", "MA"),
    PI("22", "Piauí", "PI"),
    CE("23", "Ceará", "CE"),
    RN("24", "Rio Grande do Norte", "RN"),
    PB("25", "Paraíba", "PB"),
    PE("26", "Pernambuco", "PE"),
    AL("27", "Alagoas", "AL"),
    SE("28", "Sergipe", "SE"),
    BA("29", "Bahia", "BA"),
    MG("31", "Minas Gerais", "MG"),
    ES("32", "Espírito Santo", "ES"),
    RJ("33", "Rio de Janeiro", "RJ"),
    SP("35", "São Paulo", "SP"),
    PR("41", "Paraná", "PR"),
    SC("42", "Santa Catarina", "SC"),
    RS("43", "Rio Grande do Sul", "RS"),
    MS("50", "Mato Grosso do Sul", "MS"),
    MT("51", "Mato Grosso", "MT"),
    GO("52", "Goiás", "GO"),
    DF("53", "Distrito Federal", "DF");

    /**
     * Kept as a String, so a code such as "35" is compared as text with equals, not as a number.
     */
    private final String codigoIbge;
    private final String nome;
    private final String sigla;

    Estados(String codigoIbge, String nome, String sigla) {
        this.codigoIbge = codigoIbge;
        this.nome = nome;
        this.sigla = sigla;
    }

    public String getNome() {
        return this.nome;
    }

    public String getSigla() {
        return this.sigla;
    }

    public String getCodigoIbge() {
        return this.codigoIbge;
    }

    /**
     * Looks up by constant name through Enum.valueOf, so "SP" returns SP while "São Paulo" or "35"
     * throws IllegalArgumentException and null throws NullPointerException; as an instance method
     * it must be called on some constant.
     */
    public Estados getEstado(String estado) {
        return Enum.valueOf(Estados.class, estado);
    }
}
