/*
 * Groups four enums that map readable labels to constants, each with a static getEnum that scans
 * values() in order and returns the first constant whose label equals the input. The match is
 * exact and case-sensitive. Unknown or null input yields null instead of an exception, so callers
 * must check for null. SistemaEnum also carries a verification path, a server base URL and an
 * argument token, with a second lookup by that token.
 */
package br.com.zalnolio.cronos.config;

public class ConfiguracaoEnum {

    public enum TipoLarguraPapelEnum {
        IMPRESSORA("Impressora"),
        PDF("PDF");

        public final String tipo;

        TipoLarguraPapelEnum(String tipo) {
            this.tipo = tipo;
        }

        /**
         * Null input returns null because "Impressora".equals(null) is false; "pdf" also returns
         * null, since only "PDF" matches.
         */
        public static TipoLarguraPapelEnum getEnum(String tipo) {
            for (var posicao : TipoLarguraPapelEnum.values()) {
                if (posicao.tipo.equals(tipo)) {
                    return posicao;
                }
            }
            return null;
        }
    }

    public enum TipoAlturaPapelEnum {
        IMPRESSORA("Impressora"),
        PDF("PDF");

        public final String tipo;

        TipoAlturaPapelEnum(String tipo) {
            this.tipo = tipo;
        }

        /**
         * Same rule as the width lookup: "Impressora" gives IMPRESSORA, while any other case or
         * spelling gives null.
         */
        public static TipoAlturaPapelEnum getEnum(String tipo) {
            for (var posicao : TipoAlturaPapelEnum.values()) {
                if (posicao.tipo.equals(tipo)) {
                    return posicao;
                }
            }
            return null;
        }
    }

    public enum ModeloPaginaEnum {
        IMPRESSORA ("Impressora"),
        PDF_CUSTOM ("PDF Custom"),
        PDF_DEFAULT ("PDF Default");

        public final String modelo;

        ModeloPaginaEnum(String modelo) {
            this.modelo = modelo;
        }

        /**
         * Labels contain spaces, so "PDF Custom" gives PDF_CUSTOM while the constant name
         * "PDF_CUSTOM" gives null.
         */
        public static ModeloPaginaEnum getEnum(String modelo) {
            for (var posicao : ModeloPaginaEnum.values()) {
                if (posicao.modelo.equals(modelo)) {
                    return posicao;
                }
            }
            return null;
        }
    }

    public enum SistemaEnum {
        ARGUS_CHEF ("Argus Chef", "/api/pedido/cronosauxiliarimpressaopedido",
                "https://api.restaurante.example/Restaurante/", "ArgusChef"),
        ARGUS_MANAGER ("Argus Manager", "/api/orcamento/auxiliar/impressao", "https://api.gestao.example/Gestao", "ArgusManager");

        public final String sistema, urlVerificacao, urlServidor, arg;

        /**
         * Arguments come in the order label, verification path, server URL, token; fields are
         * assigned by name, so the assignment order inside does not matter.
         */
        SistemaEnum(String sistema, String urlVerificacao, String urlServidor, String arg) {
            this.sistema = sistema;
            this.urlServidor = urlServidor;
            this.urlVerificacao = urlVerificacao;
            this.arg = arg;
        }

        public static SistemaEnum getEnum(String sistema) {
            for (var posicao : SistemaEnum.values()) {
                if (posicao.sistema.equals(sistema)) {
                    return posicao;
                }
            }
            return null;
        }

        /**
         * Matches the space-free token rather than the label: "ArgusManager" gives ARGUS_MANAGER,
         * but "Argus Manager" gives null here.
         */
        public static SistemaEnum getEnumArgs(String arg) {
            for (var posicao : SistemaEnum.values()) {
                if (posicao.arg.equals(arg)) {
                    return posicao;
                }
            }
            return null;
        }
    }
}
