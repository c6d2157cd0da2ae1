package br.com.zalnolio.cronos.util;

/**
 * Privilege names that grant every URI; they are stored as Privilegios.nome and carried in the
 * token scope.
 */
public class EnumCronosLib {

    /**
     * Changing a value stops it matching names already stored and tokens already issued.
     */
    public static final String PRIVILEGIO_SISTEMA = "Sistema";
    public static final String PRIVILEGIO_ADMINISTRADOR = "Administrador";

}
