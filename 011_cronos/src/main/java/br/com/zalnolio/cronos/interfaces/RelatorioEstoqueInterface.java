/*
 * Declares two BigDecimal lookups for an idEmpresa, one of which also takes an Item.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.pojo.Item;

import java.math.BigDecimal;

public interface RelatorioEstoqueInterface {
	
	public BigDecimal retornarSomatorioValorRevenda(Integer idEmpresa);
	
	public BigDecimal retornarValorRevendaItem(Item item, Integer idEmpresa);
	
}
