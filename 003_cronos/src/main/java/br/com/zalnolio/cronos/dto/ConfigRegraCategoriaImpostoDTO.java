/*
 * Carries a tax-category rule configuration: a boolean flag and a list of rule-type entries, read
 * and replaced through bean getters and setters.
 */
package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;

public class ConfigRegraCategoriaImpostoDTO {

    private boolean todosOsCasos;
    private List<TipoRegraCategoriaImpostoDTO> listaTipoRegra;

    /**
     * Starts with an empty list, so a fresh instance returns a non-null list until a setter
     * replaces it.
     */
    public ConfigRegraCategoriaImpostoDTO() {
        listaTipoRegra = new ArrayList<TipoRegraCategoriaImpostoDTO>();
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getListaTipoRegra.
     */
    public ConfigRegraCategoriaImpostoDTO(boolean todosOsCasos, List<TipoRegraCategoriaImpostoDTO> listaTipoRegra) {
        this.todosOsCasos = todosOsCasos;
        this.listaTipoRegra = listaTipoRegra;
    }

    public boolean isTodosOsCasos() {
        return todosOsCasos;
    }

    public void setTodosOsCasos(boolean todosOsCasos) {
        this.todosOsCasos = todosOsCasos;
    }

    public List<TipoRegraCategoriaImpostoDTO> getListaTipoRegra() {
        return listaTipoRegra;
    }

    public void setListaTipoRegra(List<TipoRegraCategoriaImpostoDTO> listaTipoRegra) {
        this.listaTipoRegra = listaTipoRegra;
    }
}
