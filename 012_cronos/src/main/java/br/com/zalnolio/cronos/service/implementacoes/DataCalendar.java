/*
 * Implements DataService on java.util.Calendar and SimpleDateFormat in the JVM's default time
 * zone. Every call builds its own Calendar or formatter, so the bean shares no mutable state
 * between threads. Day-level comparisons and the day count all go through inicioDia, which uses
 * definirHora to truncate to local midnight with milliseconds zeroed. The add operations all go
 * through somar, which uses Calendar.add.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.excecao.DataHoraException;
import br.com.zalnolio.cronos.service.DataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Service;

/**
 * DataService on java.util.Calendar in the JVM's time zone; month and day names in Portuguese.
 */
@Service
public class DataCalendar implements DataService {

    /**
     * Brazilian Portuguese is used both for parsing and for formatting month and weekday names.
     */
    private static final Locale PT_BR = new Locale("pt", "BR");

    @Override
    public Date getDataSistema() {
        return new Date();
    }

    @Override
    public Date converterStringDate(String data, String formato) {
        if (data == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default. With dd/MM/yyyy, 31/02/2024 parses as 2
            // March 2024 instead of failing.
            return new SimpleDateFormat(formato, PT_BR).parse(data);
        } catch (ParseException e) {
            // The ParseException's message and cause are kept, and the unchecked type lets
            // JsonConversor move on to its next format.
            throw new DataHoraException(e.getMessage(), e);
        }
    }

    @Override
    public String formatarData(Date data) {
        return formatarData(data, "dd/MM/yyyy");
    }

    @Override
    public String formatarData(Date data, String formato) {
        if (data == null) {
            return null;
        }
        return new SimpleDateFormat(formato, PT_BR).format(data);
    }

    @Override
    public Date getData(int dia, int mes, int ano) {
        return getData(dia, mes, ano, 0, 0, 0);
    }

    @Override
    public Date getData(int dia, int mes, int ano, int hora, int minuto, int segundo) {
        Calendar c = Calendar.getInstance();
        // Without clear, the milliseconds of the current time would remain, because set does not
        // touch that field.
        c.clear();
        // Calendar months start at 0. Out-of-range values roll over, so day 32 of month 1 becomes
        // 1 February.
        c.set(ano, mes - 1, dia, hora, minuto, segundo);
        return c.getTime();
    }

    @Override
    public Date getDataMesInicial(int mes, int ano) {
        return getData(1, mes, ano);
    }

    @Override
    public Date getDataMesFinal(int mes, int ano) {
        // The month length is taken from the first day of that month: mes 2 with ano 2024 gives
        // 29, so the result is 29/02/2024 23:59:59.
        Calendar c = calendario(getDataMesInicial(mes, ano));
        return getData(c.getActualMaximum(Calendar.DAY_OF_MONTH), mes, ano, 23, 59, 59);
    }

    @Override
    public Date getDataAnoInicial(int ano) {
        return getData(1, 1, ano);
    }

    @Override
    public Date getDataAnoFinal(int ano) {
        // The milliseconds are 0, so the last 999 ms of the year fall after this value.
        return getData(31, 12, ano, 23, 59, 59);
    }

    @Override
    public int getDia(Date data) {
        return calendario(data).get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMes(Date data) {
        return calendario(data).get(Calendar.MONTH) + 1;
    }

    @Override
    public int getAno(Date data) {
        return calendario(data).get(Calendar.YEAR);
    }

    @Override
    public int getDiaSemana(Date data) {
        return calendario(data).get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public int getQuantidadeDiasEntre(Date dataInicial, Date dataFinal) {
        // Midnight to midnight in local time; rounding absorbs a daylight-saving hour.
        long diferenca = inicioDia(dataFinal).getTime() - inicioDia(dataInicial).getTime();
        // Example: 01/03 to 03/03 is two days apart, giving 3. A 23-hour DST day gives about
        // 0.958, which rounds to 1. Reversed arguments give 0 or less.
        return (int) Math.round(diferenca / (double) TimeUnit.DAYS.toMillis(1)) + 1;
    }

    @Override
    public Date definirHora(Date data, int hora, int minuto, int segundo) {
        Calendar c = calendario(data);
        c.set(Calendar.HOUR_OF_DAY, hora);
        c.set(Calendar.MINUTE, minuto);
        c.set(Calendar.SECOND, segundo);
        // Zeroing the milliseconds lets two truncated dates compare equal with equals in
        // dataIgual.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Override
    public Date somarDias(Date data, int dias) {
        return somar(data, Calendar.DAY_OF_MONTH, dias);
    }

    @Override
    public Date somarDias(Date data, int dias, boolean manterHora) {
        Date resultado = somarDias(data, dias);
        // Truncation happens after the addition, so the result is midnight of the target day.
        return manterHora ? resultado : inicioDia(resultado);
    }

    @Override
    public Date diminuirDias(Date data, int dias) {
        return somar(data, Calendar.DAY_OF_MONTH, -dias);
    }

    @Override
    public Date somarMeses(Date data, int meses) {
        // Calendar.add clamps the day to the target month, so 31/01 plus one month gives 28/02 or
        // 29/02.
        return somar(data, Calendar.MONTH, meses);
    }

    @Override
    public Date somarSegundos(Date data, int segundos) {
        return somar(data, Calendar.SECOND, segundos);
    }

    @Override
    public boolean dataMaior(Date primeira, Date segunda) {
        // Only the calendar day counts: primeira at 10/05 23:00 and segunda at 11/05 00:30 gives
        // true, though they are 90 minutes apart.
        return inicioDia(segunda).after(inicioDia(primeira));
    }

    @Override
    public boolean dataMaiorIgual(Date primeira, Date segunda) {
        return !inicioDia(segunda).before(inicioDia(primeira));
    }

    @Override
    public boolean dataMenor(Date primeira, Date segunda) {
        return inicioDia(segunda).before(inicioDia(primeira));
    }

    @Override
    public boolean dataIgual(Date primeira, Date segunda) {
        return inicioDia(primeira).equals(inicioDia(segunda));
    }

    @Override
    public boolean dataHoraIgual(Date primeira, Date segunda) {
        // Integer division drops the milliseconds, so 12:00:00.100 and 12:00:00.900 compare equal.
        return primeira.getTime() / 1000 == segunda.getTime() / 1000;
    }

    private Calendar calendario(Date data) {
        // A fresh instance is taken each time, so this method and its callers never change a
        // Calendar another call is using.
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c;
    }

    private Date somar(Date data, int campo, int quantidade) {
        Calendar c = calendario(data);
        c.add(campo, quantidade);
        return c.getTime();
    }

    private Date inicioDia(Date data) {
        return definirHora(data, 0, 0, 0);
    }
}
