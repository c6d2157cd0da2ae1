/*
 * Pairs an element name with a map of strings. Both fields feed hashCode, but equals compares only
 * elemento, so two instances with the same elemento are equal whatever their maps hold.
 */
package br.com.zalnolio.cronos.dao.jpa;

import java.util.Map;
import java.util.Objects;

public class TratamentoEspecialDTO {

    private String elemento;
    private Map<String, String> possibilidadeList;

    /**
     * Stores the map reference as passed, so later changes to that map show through
     * getPossibilidadeList.
     */
    public TratamentoEspecialDTO(String elemento, Map<String, String> possibilidadeList) {
        this.elemento = elemento;
        this.possibilidadeList = possibilidadeList;
    }

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public Map<String, String> getPossibilidadeList() {
        return possibilidadeList;
    }

    public void setPossibilidadeList(Map<String, String> possibilidadeList) {
        this.possibilidadeList = possibilidadeList;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode yields 0 for null, so with both fields null the result is 67 * (67 * 7
        // + 0) + 0 = 31423.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.elemento);
        hash = 67 * hash + Objects.hashCode(this.possibilidadeList);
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
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // TratamentoEspecialDTO.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TratamentoEspecialDTO other = (TratamentoEspecialDTO) obj;
        if (!Objects.equals(this.elemento, other.elemento)) {
            return false;
        }
        return true;
    }
}
