package br.com.zalnolio.cronos.dto;

import java.util.Objects;

/**
 * An entry of the task queue: task name and record id identify it (equals), lock says whether it
 * is running.
 */
public class FilaDTO {

    private String nomeTarefa;
    private Integer id;
    private boolean lock;

    public String getNomeTarefa() {
        return nomeTarefa;
    }

    public void setNomeTarefa(String nomeTarefa) {
        this.nomeTarefa = nomeTarefa;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * lock takes no part in equals or hashCode, so the same task and id count as one entry whether
     * it is running or not.
     */
    @Override
    public boolean equals(Object obj) {
        // This also rejects null, since instanceof is false for it. A subclass instance can still
        // be equal.
        if (!(obj instanceof FilaDTO)) {
            return false;
        }
        FilaDTO outra = (FilaDTO) obj;
        return Objects.equals(nomeTarefa, outra.nomeTarefa) && Objects.equals(id, outra.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nomeTarefa, id);
    }
}
