package br.com.zalnolio.cronos.util;

public class BaseAPIEndPoints {
    public static final String BASE = "api/";
    /*Contem os endpoints que sao liberados para uso sem bareer token*/
    public static final String PUBLIC = "public";
    /**
     * Resolves to "api/public/licenca", with no leading slash.
     */
    public static final String LICENCA = BASE + PUBLIC + "/licenca";
    public static final String LOG = BASE + "log";
}
