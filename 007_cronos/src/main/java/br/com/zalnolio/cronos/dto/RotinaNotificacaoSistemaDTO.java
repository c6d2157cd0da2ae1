package br.com.zalnolio.cronos.dto;

/**
 * A system notification routine as shown to a user: its name (key), title, description, the
 * user's priority and whether the user receives it.
 */
public class RotinaNotificacaoSistemaDTO {

    /**
     * The key identifying the routine; titulo and descricao are display text.
     */
    private String nome;
    private String titulo;
    private String descricao;
    private String prioridade;
    /**
     * False when absent from the JSON, so a routine is not received unless marked.
     */
    private boolean selecionado;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(String prioridade) {
        this.prioridade = prioridade;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
}
