/*
 * Fills placeholder tokens such as "{{nome_produto}}" in a free-text string with values read from
 * one invoice product DTO and a category name. Each constant pairs a display label and a token
 * with a lambda that reads one product field and passes it to one of the shared replace helpers
 * below. A caller runs substituirVariavel on a constant and gets back a new string, so applying it
 * for several constants in turn fills several tokens. When the helper's check on the value throws
 * CamposNaoPreenchidosException, the token becomes an empty string. The tax constants leave the
 * text unchanged when their PIS, COFINS or ICMS group is null.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.ws.dto.ProdutoNotaFiscalDTO;

import java.math.BigDecimal;

public enum VariavelCategoriaNotaFiscalEnum {
	/**
	 * The fourth lambda argument is the constant itself, so enumVariavel.valor is this constant's
	 * own token and the helpers are reached through it.
	 */
	NOME_PRODUTO("Nome do Produto", "{{nome_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getDescricao());
	}),

	VALOR_UNITARIO_PRODUTO("Valor Unitário do Produto", "{{valor_unitario_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getValorUnitario());
	}),
	
	QUANTIDADE_PRODUTO("Quantidade do Produto", "{{quantidade_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		// Quantity is formatted with 4 decimal places, while the other substituirPorValor calls
		// use the 2-place default.
		return enumVariavel.substituirPorValor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getQuantidade(), 4);
	}),
	
	VALOR_TOTAL_PRODUTO("Valor Total do Produto", "{{valor_total_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		// The total is computed here rather than read from the DTO: quantity "2" times unit price
		// "10.50" gives 21.00, which is then money-formatted. These strings bypass the empty
		// check, so a null value raises NullPointerException and a non-numeric one
		// NumberFormatException instead of blanking the token.
		BigDecimal quantidade = new BigDecimal(produtoNotaFiscalDTO.getQuantidade());
		BigDecimal valorUnitario = new BigDecimal(produtoNotaFiscalDTO.getValorUnitario());
		BigDecimal valorTotal = quantidade.multiply(valorUnitario);
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, NumeroUtil.converterNumeroEmDinheiroFormatado(valorTotal));
	}),
	
	NOME_CATEGORIA("Nome da Categoria", "{{nome_categoria}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, nomeCategoria);
	}),
	
	NCM_PRODUTO("NCM do Produto", "{{ncm_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor,  produtoNotaFiscalDTO.getNCM());
	}),
	
	CEST_PRODUTO("CEST do Produto", "{{cest_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor,  produtoNotaFiscalDTO.getCEST());
	}),
	
	CST_PIS_PRODUTO("CST do PIS do Produto", "{{cst_pis_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		// With no PIS group the text is returned as is, so the token stays literally in the output
		// rather than being blanked.
		if(produtoNotaFiscalDTO.getPIS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getPIS().getCST());
	}),
	
	ALIQUOTA_PIS_PRODUTO("Alíquota do PIS do Produto", "{{aliquota_pis_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getPIS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorValor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getPIS().getAliquotaPIS());
	}),
	
	VALOR_PIS_PRODUTO("Valor do PIS do Produto", "{{valor_pis_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getPIS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorDinheiro(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getPIS().getValorPIS());
	}),
	
	
	CST_COFINS_PRODUTO("CST do COFINS do Produto", "{{cst_cofins_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getCOFINS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getCOFINS().getCST());
	}),
	
	ALIQUOTA_COFINS_PRODUTO("Alíquota do COFINS do Produto", "{{aliquota_cofins_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getCOFINS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorValor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getCOFINS().getAliquotaCOFINS());
	}),
	
	VALOR_COFINS_PRODUTO("Valor do COFINS do Produto", "{{valor_cofins_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getCOFINS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorDinheiro(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getCOFINS().getValorCOFINS());
	}),
	
	CST_CSOSN_ICMS_PRODUTO("CST ou CSOSN do ICMS do Produto", "{{cst_csosn_icms_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getICMS() == null) { return informacoesComplementares; }
		
		// CST takes precedence. CSOSN is used only when CST is null.
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getICMS().getCST() == null ? produtoNotaFiscalDTO.getICMS().getCSOSN() : produtoNotaFiscalDTO.getICMS().getCST());
	}),
	
	ALIQUOTA_ICMS_PRODUTO("Alíquota do ICMS do Produto", "{{aliquota_icms_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getICMS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorValor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getICMS().getAliquotaICMS());
	}),
	
	VALOR_ICMS_PRODUTO("Valor do ICMS do Produto", "{{valor_icms_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getICMS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorDinheiro(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getICMS().getValorICMS());
	}),
	
	/**
	 * The ICMSST rate and value come from the ICMS group, so they are also skipped when that group
	 * is null.
	 */
	ALIQUOTA_ICMSST_PRODUTO("Alíquota do ICMSST do Produto", "{{aliquota_icmsst_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getICMS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorValor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getICMS().getAliquotaICMSST());
	}),
	
	VALOR_ICMSST_PRODUTO("Valor do ICMSST do Produto", "{{valor_icmsst_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		if(produtoNotaFiscalDTO.getICMS() == null) { return informacoesComplementares; }
		
		return enumVariavel.substituirPorDinheiro(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getICMS().getValorICMSST());
	}),
	
	CFOP_PRODUTO("CFOP do Produto", "{{cfop_produto}}", (produtoNotaFiscalDTO, informacoesComplementares, nomeCategoria, enumVariavel) -> {
		return enumVariavel.substituirPor(informacoesComplementares, enumVariavel.valor, produtoNotaFiscalDTO.getCFOP());
	});

	/**
	 * Human-readable label. Nothing in this enum reads it.
	 */
	public final String nome;
	/**
	 * Literal token searched for in the text, braces included.
	 */
	public final String valor;
	/**
	 * Per-constant strategy called by substituirVariavel.
	 */
	private final SubstituirVariavel implementacaoSubstituir;
	
	VariavelCategoriaNotaFiscalEnum(String nome, String valor, SubstituirVariavel implementacaoSubstituir) {
		this.nome = nome;
		this.valor = valor;
		this.implementacaoSubstituir = implementacaoSubstituir;
	}
	
	/**
	 * Delegates to the constant's lambda and passes this, so the lambda can reach its token and
	 * the helpers. The input string itself is not modified. A new string is returned.
	 */
	public String substituirVariavel(ProdutoNotaFiscalDTO ProdutoNotaFiscalDTO, String informacoesComplementares,
			String nomeCategoria) {
		return implementacaoSubstituir.substituirVariavel(ProdutoNotaFiscalDTO, informacoesComplementares,
				nomeCategoria, this);
	}
	
	/**
	 * Replaces every occurrence of valor with the checked value using String.replace, which
	 * matches literally, not as a regex. A null string argument raises NullPointerException.
	 */
	public String substituirPor(String string, String valor, String valorSubstituir) {
		try {
			// When the check throws CamposNaoPreenchidosException, the token is erased, not kept.
			valorSubstituir = Verificar.verificarVazio(valorSubstituir);
		} catch (CamposNaoPreenchidosException e) {
			valorSubstituir = "";
		}
		return string.replace(valor, valorSubstituir);
	}
	
	/**
	 * Parses the value as a BigDecimal and money-formats it before replacing every occurrence of
	 * the token.
	 */
	public String substituirPorDinheiro(String string, String valor, String valorSubstituir) {
		try {
			// Only CamposNaoPreenchidosException is caught. A non-numeric value makes the
			// BigDecimal constructor throw NumberFormatException, which reaches the caller.
			valorSubstituir = NumeroUtil.converterNumeroEmDinheiroFormatado(new BigDecimal(Verificar.verificarVazio(valorSubstituir)));
		} catch (CamposNaoPreenchidosException e) {
			valorSubstituir = "";
		}
		return string.replace(valor, valorSubstituir);
	}
	
	/**
	 * Like substituirPorDinheiro, but formats the number as plain text with casaDecimal decimal
	 * places, for example 4 for quantities.
	 */
	public String substituirPorValor(String string, String valor, String valorSubstituir, Integer casaDecimal) {
		try {
			valorSubstituir = NumeroUtil.converterNumeroEmTextoFormatado(new BigDecimal(Verificar.verificarVazio(valorSubstituir)), casaDecimal);
		} catch (CamposNaoPreenchidosException e) {
			valorSubstituir = "";
		}
		return string.replace(valor, valorSubstituir);
	}
	
	/**
	 * Two-decimal default, used by all the rate (aliquota) constants.
	 */
	public String substituirPorValor(String string, String valor, String valorSubstituir) {
		return substituirPorValor(string, valor, valorSubstituir, 2);
	}

	/**
	 * Single abstract method, so each constant can supply its strategy as a lambda.
	 */
	public interface SubstituirVariavel {
		String substituirVariavel(ProdutoNotaFiscalDTO ProdutoNotaFiscalDTO, String informacoesComplementares,
				String nomeCategoria, VariavelCategoriaNotaFiscalEnum variavelCategoriaNotaFiscalEnum);
	}


}
