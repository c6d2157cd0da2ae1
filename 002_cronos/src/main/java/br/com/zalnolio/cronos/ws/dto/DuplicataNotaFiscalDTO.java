package br.com.zalnolio.cronos.ws.dto;

/**
 * One installment (duplicata) of the note: number, due date (yyyy-MM-dd) and amount as plain text.
 */
public class DuplicataNotaFiscalDTO {

    private String numero;
    /**
     * The date is text in yyyy-MM-dd, not a date type. Nothing here parses or validates it, and
     * the same holds for valor.
     */
    private String dataVencimento;
    private String valor;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
