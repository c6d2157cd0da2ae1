/*
 * Holds a rule type's name, description, info text, a selected flag, the name of its chosen rule,
 * its list of rules, and an optional person id and name. Sets and maps built on its equals and
 * hashCode keep only one type per nome, whatever the other fields hold.
 */
package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group of tax category rules as shown on screen. A type with an empty listaRegra is itself a rule;
 * otherwise nomeRegraSelecionado names the chosen one. Types are equal by name.
 */
public class TipoRegraCategoriaImpostoDTO {

    private String nome;
    private String descricao;
    private String info;
    private boolean selecionado;
    private String nomeRegraSelecionado;
    /**
     * Starts as an empty ArrayList, so a new type reads as having no rules; setListaRegra can
     * replace it with null, after which the getter returns null.
     */
    private List<RegraCategoriaImpostoDTO> listaRegra = new ArrayList<>();
    private Integer idPessoa;
    private String nomePessoa;

    public TipoRegraCategoriaImpostoDTO() {
    }

    /**
     * Sets only the three text fields; selecionado stays false, listaRegra stays empty and the
     * person fields stay null.
     */
    public TipoRegraCategoriaImpostoDTO(String nome, String descricao, String info) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses and rejects null; Objects.equals makes two types with
        // null names equal.
        return obj instanceof TipoRegraCategoriaImpostoDTO && Objects.equals(nome, ((TipoRegraCategoriaImpostoDTO) obj).nome);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name, which matches equals. Changing nome with
        // setNome while the type is held in a HashSet or used as a HashMap key leaves it in the
        // wrong bucket, so later lookups miss it.
        return Objects.hashCode(nome);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getNomeRegraSelecionado() {
        return nomeRegraSelecionado;
    }

    public void setNomeRegraSelecionado(String nomeRegraSelecionado) {
        this.nomeRegraSelecionado = nomeRegraSelecionado;
    }

    /**
     * Returns the live list, so adding rules through it changes this type.
     */
    public List<RegraCategoriaImpostoDTO> getListaRegra() {
        return listaRegra;
    }

    public void setListaRegra(List<RegraCategoriaImpostoDTO> listaRegra) {
        this.listaRegra = listaRegra;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }
}
