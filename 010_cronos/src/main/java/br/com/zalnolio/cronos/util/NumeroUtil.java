package br.com.zalnolio.cronos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <b>NumeroUtil</b>: Classe para a validação e manipulação específica para
 * números.
 */
public class NumeroUtil {

	/**
	 * Pega a parte INTEIRA de um número.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>2.2 -> 2</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double
	 *               ou Long.
	 * @return Retorna a parte inteira de um número.
	 * @exception IllegalArgumentException Exceção para tipo inválido.
	 */
	public static <T> T parteInteiraNumero(T numero) {
		// intValue truncates toward zero: -2.7 gives -2. Float and Double go through longValue the
		// same way, so 2.9 gives 2.0.
		if (numero instanceof BigDecimal) {
			BigDecimal b = (BigDecimal) numero;
			// o intValue trunca o valor, portanto o BigDecimal não irá possuir casas
			// decimais
			return (T) new BigDecimal(b.intValue());

		} else if (numero instanceof Integer) {
			return numero;

		} else if (numero instanceof Float) {
			Float f = (Float) numero;
			return (T) Float.valueOf(f.longValue());

		} else if (numero instanceof Double) {
			Double d = (Double) numero;
			return (T) Double.valueOf(d.longValue());

		} else if (numero instanceof Long) {
			Long l = (Long) numero;
			return (T) l;
		}

		throw new IllegalArgumentException("Tipo não suportado.");
	}

	/**
	 * Pega a parte DECIMAL de um número.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>2.2 -> 0.2</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double
	 *               ou Long.
	 * @return Retorna a parte decimal de um número.
	 * @exception IllegalArgumentException Exceção para tipo inválido.
	 */
	public static <T> T parteDecimalNumero(T numero) {

		// The sign is kept: -2.2 gives -0.2. Float and Double results carry binary rounding error,
		// for example 2.2f gives about 0.20000005.
		if (numero instanceof BigDecimal) {
			BigDecimal b = (BigDecimal) numero;
			return (T) b.subtract(new BigDecimal(b.intValue()));

		} else if (numero instanceof Integer) {
			return (T) new Integer(0);

		} else if (numero instanceof Float) {
			Float f = (Float) numero;
			f = f - f.intValue();
			return (T) f;

		} else if (numero instanceof Double) {
			Double d = (Double) numero;
			d = d - d.intValue();
			return (T) d;

		} else if (numero instanceof Long) {
			Long l = (Long) numero;
			l = l - l.intValue();
			return (T) l;
		}

		throw new IllegalArgumentException("Tipo não suportado.");
	}

	/**
	 * Converte um número em formato de texto com duas casas decimais.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>212.3 -> 212,30</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double,
	 *               Long ou String.
	 * @return Retorna o número em forma de texto com duas casas decimais.
	 */
	public static <T> String converterNumeroEmTextoFormatado(T numero) {
		return verificarEConverterTextoFormatado(numero, "", "", 2);
	}

	/**
	 * Converte um número em formato de texto com casas decimais personalizadas.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>212.382 -> 212,382</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double,
	 *               Long ou String.
	 * @param qtdCasaDecimal Número das casas decimais.
	 * @return Retorna o número em forma de texto com casas decimais personalizadas.
	 */
	public static <T> String converterNumeroEmTextoFormatado(T numero, Integer qtdCasaDecimal) {
		return verificarEConverterTextoFormatado(numero, "", "", qtdCasaDecimal);
	}

	/**
	 * Converte um número em formato de texto com quantidade de casas decimais + prefixo e/ou sufixo personalizados.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>212.3 -> R$ 212,30 %</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double, Long
	 *               ou String.
	 * @param qtdCasaDecimal Número das casas decimais.
	 * @param prefixo Prefixo para ser adiciona no início do texto.
	 * @param sufixo Sufixo para ser adiciona no final do texto.
	 * @return Retorna o número em forma de texto com quantidade de casas decimais.
	 */
	public static <T> String converterNumeroEmTextoFormatado(T numero, Integer qtdCasaDecimal, String prefixo, String sufixo) {
		return verificarEConverterTextoFormatado(numero, prefixo, sufixo, qtdCasaDecimal);
	}

	/**
	 * Converte um número em formato de texto com quantidade de casas decimais + prefixo e/ou sufixo personalizados.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>212.3 -> R$ 212,30 %</i>
	 *
	 * @param <T>    Tipo genérico.
	 * @param numero Número de qualquer tipo: BigDecimal, Integer, Float, Double, Long
	 *               ou String.
	 * @param prefixo Prefixo para ser adiciona no início do texto.
	 * @param sufixo Sufixo para ser adiciona no final do texto.
	 * @param casaDecimal Número das casas decimais.
	 * @return Retorna o número em forma de texto com quantidade de casas decimais.
	 */
	private static <T> String verificarEConverterTextoFormatado(T numero, String prefixo,
			String sufixo, Integer casaDecimal) {
		
		// Quoting makes DecimalFormat treat the prefix and suffix literally. An unquoted % would
		// otherwise multiply the value by 100.
		if(!prefixo.isEmpty())
			prefixo = "'" + prefixo + "'";
		
		if(!sufixo.isEmpty())
			sufixo = "'" + sufixo + "'";
		
		// Realiza a formatação
		DecimalFormat df = new DecimalFormat(prefixo + "##,###,###,##" + getQuantidadeZeros(casaDecimal) + sufixo, new DecimalFormatSymbols(new Locale("pt", "BR")));
		// With 2 decimals the pattern is "##,###,###,##0.00". pt-BR symbols then give 1234567.5 as
		// "1.234.567,50". A String must use a dot as decimal separator, such as "212.3", or
		// BigDecimal throws NumberFormatException.
		if (numero instanceof String)
			return df.format(new BigDecimal((String) numero));
		// Any other type must be a Number, or DecimalFormat throws IllegalArgumentException.
		return df.format(numero);
	}

	/**
	 * Adiciona zeros no texto para formatar para formato.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>2 -> 0.00</i>
	 *
	 * @param qtd Número de zeros à serem adicionados.
	 * @return Retorna uma string com a quantidade de zeros a ser adicionada.
	 */
	private static String getQuantidadeZeros(Integer qtd) {
		// Se não possuir nenhum grupo para ser incluso, retorna apenas 0
		if (qtd == 0)
			return "0";
		
		// Adiciona o primeiro 0 e o ponto (.)
		String formato = "0.";
		// Adiciona os zeros conforme a qtd passada
		for (int i = 1; i <= qtd; i++)
			formato += "0";
		converterTextoFormatadoEmNumero(formato);
		// 3 gives "0.000". 0 gives "0", so no decimal separator is printed. A null qtd fails on
		// unboxing.
		return formato;
	}

	/**
	 * Converte uma string em formato de texto formatado para número.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>R$ 212,30 -> 212.3</i>
	 *
	 * @param valor String com formato de texto.
	 * @return Retorna uma string com o número sem formatação.
	 */
	public static String converterTextoFormatadoEmNumero(String valor) {
		// Assumes "R$ " is at the start, since the first three characters are dropped. "R$
		// 1.234,50 %" becomes "1234.50".
		if (valor.contains("R$ "))
			valor = valor.substring(3, valor.length());
		if (valor.contains(" %"))
			valor = valor.substring(0, valor.indexOf(" %"));

		// Dots are pt-BR thousands separators and must be removed before the comma becomes the
		// decimal point. Reversing the order would delete the decimal point.
		return valor.replace(".", "").replace(",", ".");
	}

	/**
	 * Define um tamanho específico para as casas decimais.<br>
	 * <br>
	 * <b>Exemplo:</b> <i>2.39829593 -> 2.398</i>
	 *
	 * @param <T>           Tipo genérico.
	 * @param numero        Número de qualquer tipo: BigDecimal, Integer, Float,
	 *                      Double, Long ou String.
	 * @param casasDecimais Número de casas decimais para limitar.
	 * @return Retorna uma string com o número com o tamanho de casas decimais
	 *         especificadas.
	 */
	public static <T> String definirCasasDecimais(T numero, int casasDecimais) {
		// Locale.US gives a dot separator and no grouping. DecimalFormat rounds HALF_EVEN by
		// default: "2.3985" and "2.3975" both give "2.398" with 3 places.
		DecimalFormat df = new DecimalFormat(getQuantidadeZeros(casasDecimais), new DecimalFormatSymbols(Locale.US));
		if (numero instanceof String)
			return df.format(new BigDecimal((String) numero));
		return df.format(numero);
	}
}
