/*
 * Kinds of stock operation, each holding a readable Portuguese label that it returns as the cause
 * name required by TipoOperacaoEstoque.
 */
package br.com.zalnolio.cronos.util;

public enum OperacaoEstoqueEnum implements TipoOperacaoEstoque {

    GASTO_PRODUCAO("Gasto em Produção"),
    PRODUZIDO("Produzido"),
    CARREGAMENTO("Carregamento"),
    COMPRA("Compra"),
    EXLUSAO_COMPRA("Exclusão da Compra"),
    ALTERACAO("Alteração"),
    ALTERACAO_LOTE("Correção de Lote"),
    ALMOXARIFADO("Aluguel Almoxarifado"),
    VENDA("Venda"),
    EXCLUSAO_VENDA("Exclusão da Venda"),
    REDEFINICAO_PAGAMENTO_VENDA("Redefinição do Pagamento da Venda"),
    PEDIDO("Pedido"),
    CANCELAMENTO_PEDIDO("Cancelamento do Pedido"),
    REDEFINICAO_PAGAMENTO_PEDIDO("Redefinição do Pagamento do Pedido"),
    TRANSFERENCIA("Transferência"),
    DEVOLUCAO("Devolução"),
    EXCLUSAO_DEVOLUCAO("Exclusão da Devolução"),
    ZERAR_ESTOQUE("Zerar Estoque");

    public final String nome;

    OperacaoEstoqueEnum(String nome) {
        this.nome = nome;
    }

    /**
     * Returns the same text held in nome, so code that sees only the interface still gets the
     * label; for example, VENDA gives "Venda".
     */
    @Override
    public String getNomeCausa() {
        return nome;
    }
}
