package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Key for checking stock of an item, optionally within one stock group.
 */
public class VerificacaoEstoqueDTO {

    private Integer idItem;
    private Integer idGrupoEstoque;
    private BigDecimal quantidadeInicial;

    public VerificacaoEstoqueDTO(Integer idItem, Integer idGrupoEstoque, BigDecimal quantidadeInicial) {
        this.idItem = idItem;
        this.idGrupoEstoque = idGrupoEstoque;
        this.quantidadeInicial = quantidadeInicial;
    }

    public BigDecimal getQuantidadeInicial() {
        return quantidadeInicial;
    }

    /**
     * The hash uses only the item, with seed 7 and factor 29, since the group may act as a
     * wildcard and the initial quantity takes no part in equality.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.idItem);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so subclasses never equal this type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VerificacaoEstoqueDTO other = (VerificacaoEstoqueDTO) obj;
        if (!Objects.equals(this.idItem, other.idItem)) {
            return false;
        }
        // without a stock group, any group of the same item matches
        if (this.idGrupoEstoque == null || other.idGrupoEstoque == null) {
            return true;
        }
        return Objects.equals(this.idGrupoEstoque, other.idGrupoEstoque);
    }
}
