/*
 * Holds fixed text values for user status and kind, the administrator privilege, routine schedules
 * and notification kinds, plus a default notification path. The nested classes only group
 * compile-time String constants, so callers can read them statically, such as
 * EnumCronosUser.TipoRotinaEnum.DIARIAMENTE, without creating an object.
 */
package br.com.zalnolio.cronos.util;

public class EnumCronosUser {

    public static final String CAMINHO_PADRAO_NOTIFICACAO = "/cronos/notificacoes";

    public class UsuarioTipoEnum {

        public static final String ATIVO = "Ativo";
        public static final String INATIVO = "Inativo";
        public static final String SISTEMA = "Sistema";
        public static final String CLIENTE = "Cliente";

    }

    public class UsuarioPrivilegioEnum {

        public static final String ADMINISTRADOR = "Administrador";

    }

    public class TipoRotinaEnum {

        public static final String DIARIAMENTE = "Diariamente";
        public static final String SEGUNDA_A_SEXTA = "Segunda a Sexta";
        public static final String FINAIS_DE_SEMANA = "Finais de Semana";
        /**
         * The accented character means source and stored encodings must agree, or equality checks
         * against this label will fail.
         */
        public static final String DIA_NO_MES = "Dia no Mês";
        public static final String DIA_NO_ANO = "Dia no Ano";

    }

    public class TipoNotificacaoEnum {

        public static final String ROTINA = "Rotina";
        public static final String PADRAO = "Padrão";

    }

}
