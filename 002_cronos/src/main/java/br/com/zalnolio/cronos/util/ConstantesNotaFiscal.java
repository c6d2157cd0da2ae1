/*
 * Groups the fixed code values for electronic invoice documents (NF-e, model 55, and NFC-e, model
 * 65) as nested interfaces, so callers write qualified names such as
 * ConstantesNotaFiscal.ICMS.CST.ISENTA. Every member of an interface is implicitly public, static
 * and final, so each group works as a read-only namespace with no instances or methods. Nearly all
 * codes are kept as String rather than int, which preserves leading zeros and fixed widths and
 * means they are compared with equals. The deprecated CodigoStatus group is the only one whose
 * values are not literals: it copies them from CodigoStatusRespostaEnum when the interface is
 * initialized.
 */
package br.com.zalnolio.cronos.util;

public interface ConstantesNotaFiscal {

	String VERSAO_APLICATIVO = "1.0";

	/**
	 * Both country values are text; because the code is a String, a value built at run time with
	 * the same digits matches it only through equals, not ==.
	 */
	String CODIGO_BRASIL = "1058";
	String BRASIL = "Brasil";

	/**
	 * The only plain int literals in the file, and they are counts of decimal places, 2 and 4, not
	 * codes.
	 */
	int QUANTIDADE_CASAS_DECIMAIS = 2;
    int QUATRO_CASAS_DECIMAIS = 4;

	/**
	 * Kept as the three-character text "100", not the number, so it is written out exactly as
	 * declared.
	 */
	String VERSAO_QR_CODE = "100";

	/**
	 * Both paths start with a slash and have no trailing slash, so a file name has to be joined
	 * with a separator before use.
	 */
	String PATH_CERTIFICADO = "/recursos/nfe/certificado";
	String PATH_LOGO = "/recursos/nfe/danfe/logo";

	/**
	 * Informações de Pagamento com Cartão
	 */
	interface PagamentoCartao {

		/**
		 * 1 - Pagamento integrado com o sistema de automação da empresa (Timer/Pos)
		 * 2- Pagamento não integrado com o sistema de automação da empresa(Pos)
		 */
		interface TipoIntegracao {

			String PAGAMENTO_INTEGRADO_SISTEMA = "1";
			String PAGAMENTO_NAO_INTEGRADO_SISTEMA = "2";

		}

	}

	/**
	 * 0- Pagamento a vista
	 * 1- Pagamento a prazo
	 * 2- Outros
	 */
	interface IndicadorPagamento {

		String PAGAMENTO_A_VISTA = "0";
		String PAGAMENTO_A_PRAZO = "1";
		String OUTROS = "2";

	}

	/**
	 * Indicador de processamento
	 * 0: assinc
	 * 1: sync
	 */
	interface IndicadorProcessamento {

		String SINCRONO = "1";
		String ASSICRONO = "0";

	}

	/**
	 * 01=Dinheiro;
	 * 02=Cheque;
	 * 03=Cartão de Crédito;
	 * 04=Cartão de Débito;
	 * 05=Crédito Loja;
	 * 10=Vale Alimentação;
	 * 11=Vale Refeição;
	 * 12=Vale Presente;
	 * 13=Vale Combustível;
	 * 14=Duplicata Mercantil;
	 * 15=Boleto Bancário;
	 * 16=Depósito Bancário;
	 * 17=PIX;
	 * 18=Transferência bancária, Carteira Digital;
	 * 19=Programa de fidelidade, Cashback, Crédito Virtual;
	 * 90=Sem Pagamento;
	 * 99=Outros
	 */
	interface FormaPagamento {

		/**
		 * Two-digit strings keep the leading zero: "01" equals DINHEIRO, but parsing it to the int
		 * 1 and back gives "1", which matches nothing here. No constant exists for 06 to 09, 20 to
		 * 89 or 91 to 98.
		 */
		String DINHEIRO = "01";
		String CHEQUE = "02";
		String CARTAO_CREDITO = "03";
		String CARTAO_DEBITO = "04";
		String CREDITO_LOJA = "05";
		String VALE_ALIMENTACAO = "10";
		String VALE_REFEICAO = "11";
		String VALE_PRESENTE = "12";
		String VALE_COMBUSTIVEL = "13";
		String DUPLICATA_MERCANTIL = "14";
		String BOLETO_BANCARIO = "15";
		String DEPOSITO_BANCARIO = "16";
		String PIX = "17";
		String TRANSFERENCIA_BANCARIA_CARTEIRA_DIGITAL = "18";
		String PROGRAMA_FIDELIDADE_CASHBACK_CREDITO_VIRTUAL = "19";
		String SEM_PAGAMENTO = "90";
		String OUTROS = "99";

	}

	/**
	 * 0- Contratação do Frete por conta do Remetente (CIF);
	 * 1- Contratação do Frete por conta do Destinatário (FOB);
	 * 2- Contratação do Frete por conta de Terceiros;
	 * 3- Transporte Próprio por conta do Remetente;
	 * 4- Transporte Próprio por conta do Destinatário;
	 * 9- Sem Ocorrência de Transporte.
	 */
	interface Frete {

		/**
		 * Single-digit strings with a gap: nothing is defined for 5 to 8, so a value in that range
		 * has no name in this group.
		 */
		String CONTRATACAO_POR_CONTA_DO_REMETENTE = "0";
		String CONTRATACAO_POR_CONTA_DO_DESTINATARIO = "1";
		String CONTRATACAO_POR_CONTA_DE_TERCEIROS = "2";
		String TRANSPORTE_PROPRIO_POR_CONTA_DO_REMETENTE = "3";
		String TRANSPORTE_PROPRIO_POR_CONTA_DO_DESTINATARIO = "4";
		String SEM_OCORRENCIA_DE_TRANSPORTE = "9";

	}

	/**
	 * Holds a calculation-type label pair and the CST code list for this tax.
	 */
	interface COFINS {

		interface TipoCalculo {

			/**
			 * These are capitalised words rather than numeric codes, and String.equals is
			 * case-sensitive, so "percentual" does not match PERCENTUAL.
			 */
			String PERCENTUAL = "Percentual";
			String VALOR = "Valor";

		}

		interface CST {

			/**
			 * Every entry here has the same name and value as in PIS.CST. Editing one list without
			 * the other makes the same constant name stand for different codes under the two
			 * taxes.
			 */
			String OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO = "01";
			String OPERACAO_TRIBUTAVEL_ALIQUOTA_DIFERENCIADA = "02";
			String OPERACAO_TRIBUTAVEL_QUANTIDADE_VENDIDA_POR_ALIQUOTA_POR_UNIDADE_PRODUTO = "03";
			String OPERACAO_TRIBUTAVEL_MONOFASICA_ALIQUOTA_ZERO = "04";
			String OPERACAO_TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA = "05";
			String OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO = "06";
			String OPERACAO_ISENTA_CONTRIBUICAO = "07";
			String OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO = "08";
			String OPERACAO_COM_SUSPENSAO_CONTRIBUICAO = "09";
			String OUTRAS_OPERACOES_SAIDA = "49";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_TRIBUTADA_MERCADO_INTERNO = "50";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_NAO_TRIBUTADA_MERCADO_INTERNO = "51";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_EXPORTACAO = "52";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADA_E_NAO_TRIBUTADA_MERCADO_INTERNO = "53";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADAS_NO_MERCADO_INTERNO_EXPORTACAO = "54";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_NAO_TRIBUTADA_NO_MERCADO_INTERNO_EXPORTACAO = "55";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "56";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_RECEITA_TRIBUTADA_MERCADO_INTERNO = "60";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_A_RECEITA_NAO_TRIBUTADA_MERCADO_INTERNO = "61";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_RECEITA_EXPORTACAO = "62";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO = "63";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADA_MERCADO_INTERNO_EXPORTACAO = "64";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "65";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "66";
			String CREDITO_PRESUMIDO_OUTRAS_OPERACOES = "67";
			String OPERACAO_AQUISICAO_SEM_DIREITO_CREDITO = "70";
			String OPERACAO_AQUISICAO_COM_ISENCAO = "71";
			String OPERACAO_AQUISICAO_COM_SUSPENSAO = "72";
			String OPERACAO_AQUISICAO_ALIQUOTA_ZERO = "73";
			String OPERACAO_AQUISICAO_SEM_INCIDENCIA_CONTRIBUICAO = "74";
			String OPERACAO_AQUISICAO_POR_SUBSTITUICAO_TRIBUTARIA = "75";
			String OUTRAS_OPERACOES_ENTRADA = "98";
			String OUTRAS_OPERACOES = "99";

		}

	}

	/**
	 * Same shape as COFINS: a text TipoCalculo pair followed by a two-digit CST list.
	 */
	interface PIS {

		interface TipoCalculo {

			String PERCENTUAL = "Percentual";
			String VALOR = "Valor";

		}

		interface CST {

			String OPERACAO_TRIBUTAVEL_CUMULATIVO_NAO_CUMULATIVO = "01";
			String OPERACAO_TRIBUTAVEL_ALIQUOTA_DIFERENCIADA = "02";
			String OPERACAO_TRIBUTAVEL_QUANTIDADE_VENDIDA_POR_ALIQUOTA_POR_UNIDADE_PRODUTO = "03";
			String OPERACAO_TRIBUTAVEL_MONOFASICA_ALIQUOTA_ZERO = "04";
			String OPERACAO_TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA = "05";
			String OPERACAO_TRIBUTAVEL_ALIQUOTA_ZERO = "06";
			String OPERACAO_ISENTA_CONTRIBUICAO = "07";
			String OPERACAO_SEM_INCIDENCIA_CONTRIBUICAO = "08";
			String OPERACAO_COM_SUSPENSAO_CONTRIBUICAO = "09";
			String OUTRAS_OPERACOES_SAIDA = "49";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_TRIBUTADA_MERCADO_INTERNO = "50";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_NAO_TRIBUTADA_MERCADO_INTERNO = "51";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_EXCLUSIVAMENTE_RECEITA_EXPORTACAO = "52";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADA_E_NAO_TRIBUTADA_MERCADO_INTERNO = "53";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADAS_NO_MERCADO_INTERNO_EXPORTACAO = "54";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_NAO_TRIBUTADA_NO_MERCADO_INTERNO_EXPORTACAO = "55";
			String OPERACAO_DIREITO_CREDITO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "56";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_RECEITA_TRIBUTADA_MERCADO_INTERNO = "60";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_A_RECEITA_NAO_TRIBUTADA_MERCADO_INTERNO = "61";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_EXCLUSIVAMENTE_RECEITA_EXPORTACAO = "62";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO = "63";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADA_MERCADO_INTERNO_EXPORTACAO = "64";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "65";
			String CREDITO_PRESUMIDO_OPERACAO_AQUISICAO_VINCULADA_RECEITAS_TRIBUTADAS_E_NAO_TRIBUTADAS_MERCADO_INTERNO_EXPORTACAO = "66";
			String CREDITO_PRESUMIDO_OUTRAS_OPERACOES = "67";
			String OPERACAO_AQUISICAO_SEM_DIREITO_CREDITO = "70";
			String OPERACAO_AQUISICAO_COM_ISENCAO = "71";
			String OPERACAO_AQUISICAO_COM_SUSPENSAO = "72";
			String OPERACAO_AQUISICAO_ALIQUOTA_ZERO = "73";
			String OPERACAO_AQUISICAO_SEM_INCIDENCIA_CONTRIBUICAO = "74";
			String OPERACAO_AQUISICAO_POR_SUBSTITUICAO_TRIBUTARIA = "75";
			String OUTRAS_OPERACOES_ENTRADA = "98";
			String OUTRAS_OPERACOES = "99";

		}

	}

	interface ICMS {

		interface CST {

			/**
			 * Two-digit strings starting at "00"; stored as an int, that first code would collapse
			 * to 0 and lose its width.
			 */
			String TRIBUTACAO_INTEGRALMENTE = "00";
			String TRIBUTADA_COM_COBRANCA_ICMS_POR_SUBSTITUICAO_TRIBUTARIA = "10";
			String COM_REDUCAO_BASE_CALCULO = "20";
			String ISENTA_OU_NAO_TRIBUTADA_COM_COBRANCA_ICMS_POR_SUBSTITUICAO_TRIBUTARIA = "30";
			String ISENTA = "40";
			String NAO_TRIBUTADO = "41";
			String SUSPENSAO = "50";
			String DIFERIMENTO = "51";
			String ICMS_COBRADO_ANTERIORMENTE_POR_SUBSTITUICAO_TRIBUTARIA = "60";
			String COM_REDUCAO_BASE_CALCULO_COBRANCA_ICMS_POR_SUBSTITUICAO_TRIBUTARIA_ICMS_SUBSTITUICAO_TRIBUTARIA = "70";
			String OUTROS = "90";

		}

	}

	interface CSOSN {

		/**
		 * Every CSOSN value here has three digits, while every ICMS.CST value has two. A field
		 * that may hold either kind can therefore be told apart by length.
		 */
		String TRIBUTADA_COM_PERMISSAO_CREDITO = "101";
		String TRIBUTADA_SEM_PERMISSAO_CREDITO = "102";
		String ISENCAO_ICMS_FAIXA_RECEITA_BRUTA = "103";
		String TRIBUTADA_SIMPLES_NACIONAL_COM_PERMISSAO_DE_CREDITO_E_COBRANCA_ICMS_SUBSTITUICAO_TRIBUTARIA = "201";
		String TRIBUTADA_SIMPLES_NACIONAL_SEM_PERMISSAO_DE_CREDITO_E_COBRANCA_ICMS_SUBSTITUICAO_TRIBUTARIA = "202";
		String TRIBUTADA_SIMPLES_NACIONAL_PARA_FAIXA_RECEITA_BRUTA_E_COBRANCA_ICMS_SUBSTITUICAO_TRIBUTARIA = "203";
		String IMUNE = "300";
		String NAO_TRIBUTADA = "400";
		String ICMS_COBRADO_ANTERIORMENTE_POR_SUBSTITUICAO_TRIBUTARIA_SUBSIDIO_OU_POR_ANTECIPACAO = "500";
		String OUTROS = "900";

	}

	interface CodigoRegimeTributario {

		/**
		 * Single-digit strings 1 to 3; no other regime value is named.
		 */
		String SIMPLES_NACIONAL = "1";
		String SIMPLES_NACIONAL_EXCESSO_RECEITA = "2";
		String NORMAL = "3";

	}

	interface IndicadorProducaoEmEscalaRelevante {

		/**
		 * This group uses the letters S and N, where IndicadorTotalProdutos and ConsumidorFinal
		 * use "1" and "0". Yes/no values from different groups are therefore not interchangeable.
		 */
		String SIM = "S";
		String NAO = "N";

	}

	interface IndicadorTotalProdutos {

		String SIM = "1";
		String NAO = "0";

	}

	interface IndicadorIEDestinatario {

		/**
		 * Only 1, 2 and 9 are named, and they are declared out of numeric order; any other digit
		 * has no constant.
		 */
		String NAO_CONTRIBUINTE = "9";
		String CONTRIBUINTE = "1";
		String CONTRIBUINTE_ISENTO_INSCRICAO = "2";

	}

	interface ProcessoEmissao {

		/**
		 * The group holds a single value, "0"; no other emission process is named.
		 */
		String APLICATIVO_CONTRIBUINTE = "0";

	}

	interface IndicadorPresenca {

		/**
		 * Values 0 to 5 and then 9; 6 to 8 have no constant.
		 */
		String NAO_SE_APLICA = "0";
		String PRESENCIAL = "1";
		String NAO_PRESENCIAL_INTERNET = "2";
		String NAO_PRESENCIAL_TELEATENDIMENTO = "3";
		String ENTREGA_DOMICILIO = "4";
		String PRESENCIAL_FORA_ESTABELECIMENTO = "5";
		String NAO_PRESENCIAL_OUTROS = "9";

	}

	interface ConsumidorFinal {

		String SIM = "1";
		String NAO = "0";

	}

	interface FinalidadeEmissao {

		String NORMAL = "1";
		String COMPLEMENTAR = "2";
		String AJUSTE = "3";
		String DEVOLUCAO = "4";

	}

	interface Ambiente {

		/**
		 * HOMOLOGACAO is "2" and PRODUCAO is "1". Both long texts state that the document was
		 * issued in the homologation environment and has no fiscal value; the first abbreviates
		 * the document as NF-E and the second spells it out.
		 */
		String HOMOLOGACAO = "2";
		String NOME_HOMOLOGACAO = "NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL";
		String DESCRICAO_PRODUTO_HOMOLOGACAO = "NOTA FISCAL EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL";
		String PRODUCAO = "1";

	}

	interface TipoEmissao {

		/**
		 * No constant holds "8", so the contingency codes run from 2 to 7 and then jump to 9.
		 */
		String NORMAL = "1";
		String CONTINGENCIA_FS = "2";
		String CONTINGENCIA_SCAN = "3";
		String CONTINGENCIA_DPEC = "4";
		String CONTINGENCIA_FSDA = "5";
		String CONTINGENCIA_SVC_AN = "6";
		String CONTINGENCIA_SVC_RS = "7";
		String CONTINGENCIA_OFFLINE_NFCE = "9";

	}

	interface FormatoImpressao {

		/**
		 * Print layouts numbered 1 to 5; the last two are the NFC-e variants.
		 */
		String DANFE_RETRATO = "1";
		String DANFE_PAISAGEM = "2";
		String DANFE_SIMPLIFICADO = "3";
		String DANFE_NFCE = "4";
		String DANFE_NFCE_MENSAGEM_ELETRONICA = "5";

	}

	interface DestinoOperacao {

		String INTERNA = "1";
		String INTERESTADUAL = "2";
		String EXTERIOR = "3";

	}

	interface TipoOperacao {

		/**
		 * SAIDA is "1" and ENTRADA is "0", the reverse of declaration order, so sorting by value
		 * puts ENTRADA first.
		 */
		String SAIDA = "1";
		String ENTRADA = "0";

	}

	interface Manifestacao {

		/**
		 * Manifestacao and InutilizacaoEvento use lowercase single words, while
		 * CartaCorrecaoEletronica uses the uppercase "CCE"; a case-sensitive match needs the exact
		 * form.
		 */
		String DESCRICAO = "manifestacao";

	}

	interface InutilizacaoEvento {

		String DESCRICAO = "inutilizacao";

	}

	interface CartaCorrecaoEletronica {

		String DESCRICAO = "CCE";
		/**
		 * A six-digit event type kept as text; Cancelamento.TIPO_EVENTO is "110111", so the two
		 * differ only in the last digit.
		 */
		String TIPO_EVENTO = "110110";

	}

	interface Cancelamento {

		/**
		 * The texts come in pairs per document model: the _NFE pair contains NFe.DESCRICAO and the
		 * _NFCE pair contains NFCe.DESCRICAO. DESCRICAO_EVENTO is shared by both models.
		 */
		String DESCRICAO_NFE = "cancelamento-NF-e";
		String DESCRICAO_FORMATADA_NFE = "NF-e de Cancelamento";
		String DESCRICAO_NFCE = "cancelamento-NFC-e";
		String DESCRICAO_FORMATADA_NFCE = "NFC-e de Cancelamento";
		String DESCRICAO_EVENTO = "Cancelamento";
		String TIPO_EVENTO = "110111";
		/**
		 * Kept as "1.00" so both decimals survive; as a double it would print as 1.0.
		 */
		String VERSAO = "1.00";

	}

	interface NFe {

		/**
		 * Model "55" here versus "65" in NFCe; both are two-digit strings.
		 */
		String MODELO_DOCUMENTO = "55";
		String NATUREZA_OPERACAO = "NOTA FISCAL ELETRONICA";
		String DESCRICAO = "NF-e";

	}

	interface NFCe {

		String NATUREZA_OPERACAO = "NOTA FISCAL CONSUMIDOR ELETRONICA";
		String MODELO_DOCUMENTO = "65";
		String DESCRICAO = "NFC-e";

	}

	interface TipoCertificado {

		/**
		 * Lowercase labels, compared case-sensitively like the other text constants.
		 */
		String ARQUIVO = "arquivo";
		String CERTIFICADO_WINDOWS = "windows";

	}

	/**
	 * These ints are read from an enum field rather than written as literals, so they are not
	 * compile-time constants. Java computes them when the interface is first initialized, and they
	 * cannot be used as switch case labels.
	 */
	@Deprecated
	interface CodigoStatus {

		int AUTORIZADO_O_USO_DA_NFE = CodigoStatusRespostaEnum.AUTORIZADO_O_USO_DA_NFE.codigo;
		int LOTE_PROCESSADO = CodigoStatusRespostaEnum.LOTE_PROCESSADO.codigo;
		int LOTE_EM_PROCESSAMENTO = CodigoStatusRespostaEnum.LOTE_EM_PROCESSAMENTO.codigo;
		int EVENTO_REGISTRADO_E_VINCULADO_A_NF_E = CodigoStatusRespostaEnum.EVENTO_REGISTRADO_E_VINCULADO_A_NF_E.codigo;
		int LOTE_RECEBIDO_COM_SUCESSO = CodigoStatusRespostaEnum.LOTE_RECEBIDO_COM_SUCESSO.codigo;
		int DUPLICIDADE_NFE_COM_DIFERENCA_DE_CHAVE_DE_ACESSO = CodigoStatusRespostaEnum.DUPLICIDADE_NFE_COM_DIFERENCA_DE_CHAVE_DE_ACESSO.codigo;
		int NFE_NAO_CONSTA_NA_BASE_DE_DADOS_DA_SEFAZ = CodigoStatusRespostaEnum.NFE_NAO_CONSTA_NA_BASE_DE_DADOS_DA_SEFAZ.codigo;
		int CONSUMO_INDEVIDO_PELO_APP_EMPRESA = CodigoStatusRespostaEnum.CONSUMO_INDEVIDO_PELO_APP_EMPRESA.codigo;
		int USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_EMITENTE = CodigoStatusRespostaEnum.USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_EMITENTE.codigo;
		int USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_DESTINATARIO = CodigoStatusRespostaEnum.USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_DESTINATARIO.codigo;
		int USO_DENEGADO_DESTINATARIO_NAO_HABILITADO_A_OPERAR_NA_UF = CodigoStatusRespostaEnum.USO_DENEGADO_DESTINATARIO_NAO_HABILITADO_A_OPERAR_NA_UF.codigo;
		int NFE_INUTILIZADA = CodigoStatusRespostaEnum.NFE_INUTILIZADA.codigo;
		int INUTILIZACAO_HOMOLOGADA = CodigoStatusRespostaEnum.INUTILIZACAO_HOMOLOGADA.codigo;

	}

	interface V4_00 {

		/**
		 * The version is kept as text so its digits survive: as a double, 4.00 would print as 4.0.
		 * V3_10 follows the same pattern.
		 */
		String DESCRICAO = "4.00";

	}

	interface V3_10 {

		String DESCRICAO = "3.10";

	}

	interface URLComunicacaoSoftware {

		/**
		 * Both paths are relative, with no leading slash.
		 */
		String PATH_NOTIFICAR = "notafiscal/notificar";
		String PATH_AUTENTICAR = "notafiscal/autenticar";
		String USER = "usuario-exemplo";
		String PASSWORD = "<PASSWORD>";

	}

}
