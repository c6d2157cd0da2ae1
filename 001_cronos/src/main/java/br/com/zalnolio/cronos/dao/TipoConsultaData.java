/*
 * Maps each date part to a lowercase unit word in the name field, for example MES to "month";
 * there is no lookup method.
 */
package br.com.zalnolio.cronos.dao;

public enum TipoConsultaData {
    DIA("day"), MES("month"), ANO("year"), DATA("date");

    public final String name;

    private TipoConsultaData(String name) {
        this.name = name;
    }
}
