package br.com.zalnolio.cronos.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data e hora do computador e sua formatação.
 */
public class DataCalendar {

    public Date getDataSistema() {
        return new Date();
    }

    /**
     * @param formato Padrão do SimpleDateFormat, por exemplo "dd/MM/yyyy HH:mm:ss".
     */
    public String formatarData(Date data, String formato) {
        // A new SimpleDateFormat per call, since instances are not thread-safe. Uses the default
        // time zone and locale.
        return new SimpleDateFormat(formato).format(data);
    }
}
