/*
 * Lists projection kinds for CriteriaDAO.selecionar, each with a tipo string.
 */
package br.com.zalnolio.cronos.dao;

public enum TipoSelecao {
    ELEMENTO("ELEMENTO"), EXPRESSAO("EXPRESSAO"), SOMATORIO("SOMATORIO"), MAXIMO("MAXIMO"), MINIMO("MINIMO"),
    NULO("ISNULL"), MEDIA("MEDIA");

    public final String tipo;

    TipoSelecao(String maximo) {
        tipo = maximo;
    }

    /**
     * Most constants match their own name, but NULO carries "ISNULL", so getEnum("NULO") returns
     * null while getEnum("ISNULL") returns NULO.
     */
    public static TipoSelecao getEnum(String descricao) {

        for (TipoSelecao value : TipoSelecao.values()) {
            if (value.tipo.equals(descricao)) {
                return value;
            }
        }

        return null;
    }
}
