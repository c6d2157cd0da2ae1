package br.com.zalnolio.cronos.impressao.dto;

/**
 * One breakage test row of the quality report. Age is the day count as text, compared as a number
 * by the callers; load, MPa and percentage are formatted text.
 */
public class LaudoRompimentoDTO {

    /**
     * The id is text here, unlike the Integer ids of the other print rows.
     */
    private String id;
    private String data;
    /**
     * Compared as text, "7" sorts after "28". Parse the value to a number before comparing or
     * sorting, as the callers do.
     */
    private String idade;
    private String kgf;
    private String mpa;
    private String realProjetadoPct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIdade() {
        return idade;
    }

    public void setIdade(String idade) {
        this.idade = idade;
    }

    public String getKgf() {
        return kgf;
    }

    public void setKgf(String kgf) {
        this.kgf = kgf;
    }

    public String getMpa() {
        return mpa;
    }

    public void setMpa(String mpa) {
        this.mpa = mpa;
    }

    public String getRealProjetadoPct() {
        return realProjetadoPct;
    }

    public void setRealProjetadoPct(String realProjetadoPct) {
        this.realProjetadoPct = realProjetadoPct;
    }
}
