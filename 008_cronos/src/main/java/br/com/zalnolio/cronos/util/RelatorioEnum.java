/*
 * Lists the page orientations accepted by the PDF export, each with the lowercase name used in
 * requests.
 */
package br.com.zalnolio.cronos.util;

public class RelatorioEnum {

    public static enum OrientationEnum {

        VERTICAL("vertical"),
        HORIZONTAL("horizontal")
        ;

        private final String nome;

        OrientationEnum(String nome) {
            this.nome = nome;
        }

        public String getNome() {
            return nome;
        }

        /**
         * Returns the constant whose name matches exactly, or null when none does.
         */
        public static OrientationEnum getStatusVenda(String nome) {
            for (OrientationEnum value : OrientationEnum.values()) {
                if (value.nome.equals(nome)) {
                    return value;
                }
            }
            return null;
        }

    }

}
