package br.com.zalnolio.cronos.service;

import java.util.Date;

/**
 * Date and time of the system and date arithmetic. Months are 1 to 12, days of the week follow
 * Calendar (1 = Sunday ... 7 = Saturday). The comparisons dataMaior, dataMenor, dataMaiorIgual and
 * dataIgual look at the calendar day only and read "the second date is later/earlier/... than the
 * first".
 */
public interface DataService {

    Date getDataSistema();

    /**
     * @throws br.com.zalnolio.cronos.excecao.DataHoraException when the text does not match the
     * pattern (message "Unparseable date: ..."); a null text gives null.
     */
    Date converterStringDate(String data, String formato);

    /**
     * Formats as dd/MM/yyyy; a null date gives null.
     */
    String formatarData(Date data);

    String formatarData(Date data, String formato);

    /**
     * Month is 1 to 12, and the time is 00:00:00.
     */
    Date getData(int dia, int mes, int ano);

    Date getData(int dia, int mes, int ano, int hora, int minuto, int segundo);

    /**
     * First day of the month at 00:00:00.
     */
    Date getDataMesInicial(int mes, int ano);

    /**
     * Last day of the month at 23:59:59.
     */
    Date getDataMesFinal(int mes, int ano);

    /**
     * 1 January at 00:00:00.
     */
    Date getDataAnoInicial(int ano);

    /**
     * 31 December at 23:59:59.
     */
    Date getDataAnoFinal(int ano);

    int getDia(Date data);

    int getMes(Date data);

    int getAno(Date data);

    int getDiaSemana(Date data);

    /**
     * Days from the first date to the second, counting both days (the same day gives 1).
     */
    int getQuantidadeDiasEntre(Date dataInicial, Date dataFinal);

    /**
     * Also sets the milliseconds to zero.
     */
    Date definirHora(Date data, int hora, int minuto, int segundo);

    /**
     * Keeps the time of day.
     */
    Date somarDias(Date data, int dias);

    /**
     * With manterHora false the result is at 00:00:00.
     */
    Date somarDias(Date data, int dias, boolean manterHora);

    /**
     * Same as somarDias with -dias.
     */
    Date diminuirDias(Date data, int dias);

    /**
     * The day is clamped to the month's length: 31 January plus 1 month gives 28 or 29 February.
     */
    Date somarMeses(Date data, int meses);

    Date somarSegundos(Date data, int segundos);

    /**
     * True when the day of segunda is after the day of primeira.
     */
    boolean dataMaior(Date primeira, Date segunda);

    /**
     * True when segunda falls on the same day as primeira or a later one.
     */
    boolean dataMaiorIgual(Date primeira, Date segunda);

    /**
     * True when the day of segunda is before the day of primeira.
     */
    boolean dataMenor(Date primeira, Date segunda);

    /**
     * True on the same calendar day, whatever the times.
     */
    boolean dataIgual(Date primeira, Date segunda);

    /**
     * Same instant, to the second.
     */
    boolean dataHoraIgual(Date primeira, Date segunda);
}
