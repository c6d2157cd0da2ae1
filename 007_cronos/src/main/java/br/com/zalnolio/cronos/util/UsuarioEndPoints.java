/*
 * Holds API path strings for the user, employee-user, notification, routine-notification and log
 * resources. None starts with a slash, so each is joined to some base path.
 */
package br.com.zalnolio.cronos.util;

public class UsuarioEndPoints {

    public static final String USUARIO = "api/usuario";
    public static final String USUARIO_FUNCIONARIO = "api/usuariofuncionario";
    public static final String NOTIFICACAO = "api/notificacao";
    public static final String ROTINA_NOTIFICACAO = "api/rotinanotificacao";
    public static final String LOG = "api/log";

}
