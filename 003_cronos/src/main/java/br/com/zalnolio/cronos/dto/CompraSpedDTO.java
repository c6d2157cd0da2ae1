package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase (entry note) for the SPED file: its access key and items; the item list starts empty.
 */
public class CompraSpedDTO {

    private String chaveNotaFiscal;
    /**
     * The list starts empty, so adding items needs no null check. setProdutos can still put null
     * back.
     */
    private List<ProdutoCompraSpedDTO> produtos = new ArrayList<>();

    public String getChaveNotaFiscal() {
        return chaveNotaFiscal;
    }

    public void setChaveNotaFiscal(String chaveNotaFiscal) {
        this.chaveNotaFiscal = chaveNotaFiscal;
    }

    public List<ProdutoCompraSpedDTO> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoCompraSpedDTO> produtos) {
        this.produtos = produtos;
    }
}
