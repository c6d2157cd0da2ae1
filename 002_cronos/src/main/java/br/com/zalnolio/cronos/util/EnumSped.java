/*
 * Maps fixed code strings to three enums, each storing its code in a final field set by the
 * constructor. Each static lookup scans values() in declaration order and returns the first
 * constant whose code equals the argument. It returns null when nothing matches, including for a
 * null argument, because the stored code's equals(null) is false.
 */
package br.com.zalnolio.cronos.util;

public class EnumSped {

	public enum TipoProduto {

		MERCADORIA_REVENDA("00"),
		MATERIA_PRIMA("01"),
		EMBALAGEM("02"),
		PRODUTO_EM_PROCESSO("03"),
		PRODUTO_ACABADO("04"),
		SUBPRODUTO("05"),
		PRODUTO_ITERMEDIARIO("06"),
		MATERIAL_USO_CONSUMO("07"),
		ATIVO_IMOBILIZADO("08"),
		SERVICOS("09"),
		OUTRO_INSUMOS("10"),
		OUTRAS("99");

		private final String codigo;

		TipoProduto(String codigo) {
			this.codigo = codigo;
		}

		public String getCodigo() {
			return codigo;
		}

		/**
		 * The match is exact: "0" and " 00" both return null, and only "00" yields
		 * MERCADORIA_REVENDA.
		 */
		public static TipoProduto getTipoProduto(String codigo) {
			for(TipoProduto tipoProduto:TipoProduto.values()){
				if(tipoProduto.codigo.equals(codigo)){
					return tipoProduto;
				}
			}
			return null;
		}
	}

	public enum CodigoModeloDocumento {

		ENERGIA_ELETRICA("06"),
		COMUNICACAO("21"),
		TELECOMUNICACAO("22"),
		GAS_CANALIZADO("28"),
		AGUA_CANALIZADA("29");

		private final String codigo;

		CodigoModeloDocumento(String codigo) {
			this.codigo = codigo;
		}

		public String getCodigo() {
			return codigo;
		}

		public static CodigoModeloDocumento getCodigoModeloDocumento(String codigo) {
			for(CodigoModeloDocumento codigoModeloDocumento:CodigoModeloDocumento.values()){
				if(codigoModeloDocumento.codigo.equals(codigo)){
					return codigoModeloDocumento;
				}
			}

			return null;
		}
	}

	public enum IndicadorPerfilEmpresa {

		PERFIL_A("A"),
		PERFIL_B("B"),
		PERFIL_C("C");

		private final String codigo;

		IndicadorPerfilEmpresa(String codigo) {
			this.codigo = codigo;
		}

		public String getCodigo() {
			return codigo;
		}

		/**
		 * This static getCodigo(String) overloads the instance getCodigo().
		 * IndicadorPerfilEmpresa.getCodigo("B") returns PERFIL_B, PERFIL_B.getCodigo() returns
		 * "B", and lowercase "b" returns null.
		 */
		public static IndicadorPerfilEmpresa getCodigo(String codigo) {
			for(IndicadorPerfilEmpresa indicadorPerfilEmpresa:IndicadorPerfilEmpresa.values()){
				if(indicadorPerfilEmpresa.codigo.equals(codigo)){
					return indicadorPerfilEmpresa;
				}
			}

			return null;
		}

	}

}
