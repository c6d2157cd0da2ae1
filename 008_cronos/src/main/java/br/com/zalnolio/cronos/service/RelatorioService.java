/*
 * Builds the date ranges a report query needs from a period type and its text inputs. getData
 * returns dataInicial and dataFinal, and for the daily, monthly and yearly types also the bounds
 * of the period before. Start times come from an optional RelatorioInterface bean or default to
 * midnight, and period ends come from getDataFinalConsulta. Parsing and calendar arithmetic go
 * through DataService.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.interfaces.RelatorioInterface;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RelatorioService {

    @Autowired
    private DataService dataService;

    /**
     * With no such bean the field stays null and getData keeps the 00:00:00 start time.
     */
    @Autowired(required = false)
    private RelatorioInterface relatorioInterface;

    /**
     * data holds a dd/MM/yyyy day, a month number or a year depending on type, and dataExtra holds
     * the year for Mensal or the end date for Entre Datas; type must match exactly, case included.
     */
    public Map<String,Date> getData(String data, String dataExtra,String type,HttpServletRequest request) {

        String horarioInicial = "00:00:00";

        if (!Objects.isNull(relatorioInterface)) {
            horarioInicial = relatorioInterface.getHorarioConsultaRelatorio(request);
        }

        Map mapa = new HashMap();
        if (type.equals("Diario")) {
            Date dateInicial = dataService.converterStringDate(data + " " + horarioInicial,"dd/MM/yyyy HH:mm:ss");
            // A start of 10/03/2024 00:00:00 gives an end of 10/03/2024 23:59:59, one second
            // before the next day's start.
            Date dateFinal = getDataFinalConsulta(dateInicial);
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);

            mapa.put("dataInicialAnterior", dataService.diminuirDias(dateInicial, 1));
            mapa.put("dataFinalAnterior", dataService.diminuirDias(dateFinal, 1));

            return mapa;
        } else if (type.equals("Mensal")) {
            Integer mes = Integer.valueOf(data);
            Integer ano = Integer.valueOf(dataExtra);
            Date dateInicial = dataService.getDataMesInicial(mes, ano);
            String dataInicialString = dataService.formatarData(dateInicial);
            // The first day is reformatted as a date string so that the configured start time
            // replaces the time returned by getDataMesInicial.
            dateInicial = dataService.converterStringDate(dataInicialString + " " + horarioInicial, "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.getDataMesFinal(mes, ano);
            String dataFinalString = dataService.formatarData(dateFinal);
            dateFinal = dataService.converterStringDate(dataFinalString + " " + horarioInicial, "dd/MM/yyyy HH:mm:ss");
            // The last day also gets the start time, and is then pushed to one second before the
            // following day.
            dateFinal = getDataFinalConsulta(dateFinal);
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);
            // January wraps to December of the year before, e.g. mes 1, ano 2024 gives the
            // previous range for 12/2023.
            if (mes > 1) {
                mes = mes - 1;
            } else {
                mes = 12;
                ano = ano - 1;
            }
            // The previous-month bounds come straight from DataService and skip the start-time and
            // end-of-day steps used above.
            Date dateInicialAnterior = dataService.getDataMesInicial(mes, ano);
            Date dateFinalAnterior = dataService.getDataMesFinal(mes, ano);
            mapa.put("dataInicialAnterior", dateInicialAnterior);
            mapa.put("dataFinalAnterior", dateFinalAnterior);

            return mapa;
        } else if (type.equals("Anual")) {
            Integer ano = Integer.valueOf(data);
            Date dateInicial = dataService.getDataMesInicial(1, ano);
            String dataInicialString = dataService.formatarData(dateInicial);
            dateInicial = dataService.converterStringDate(dataInicialString + " " + horarioInicial, "dd/MM/yyyy HH:mm:ss");
            Date dateFinal = dataService.getDataMesFinal(12, ano);
            String dataFinalString = dataService.formatarData(dateFinal);
            dateFinal = dataService.converterStringDate(dataFinalString + " " + horarioInicial, "dd/MM/yyyy HH:mm:ss");
            dateFinal = getDataFinalConsulta(dateFinal);
            mapa.put("dataInicial", dateInicial);
            mapa.put("dataFinal", dateFinal);

            ano = ano - 1;
            Date dateInicialAnterior = dataService.getDataMesInicial(1, ano);
            Date dateFinalAnterior = dataService.getDataMesFinal(12, ano);
            mapa.put("dataInicialAnterior", dateInicialAnterior);
            mapa.put("dataFinalAnterior", dateFinalAnterior);

            return mapa;
        } else if(type.equals("Entre Datas")) {
            Date dateInicial;
            Date dateFinal;

            try {
                dateInicial = dataService.converterStringDate(data,"dd/MM/yyyy HH:mm:ss");
                dateFinal = dataService.converterStringDate(dataExtra,"dd/MM/yyyy HH:mm:ss");
            } catch (IllegalArgumentException e) {
                // Dates without a time part cover the whole days
                dateInicial = dataService.converterStringDate(data + " 00:00:00","dd/MM/yyyy HH:mm:ss");
                dateFinal = dataService.converterStringDate(dataExtra + " 23:59:59","dd/MM/yyyy HH:mm:ss");
            }

            mapa.put("dataInicial",dateInicial);
            mapa.put("dataFinal",dateFinal);
            return mapa;
        }

        // Any other type stores the unparsed data string under both keys, which the raw HashMap
        // allows.
        mapa.put("dataInicial", data);
        mapa.put("dataFinal", data);

        return mapa;
    }

    /**
     * Calls somarDias with one day and then somarSegundos with -1, which gives the last second of
     * a period starting at dataInicial.
     */
    public Date getDataFinalConsulta(Date dataInicial) {
        Date dataFinal = dataService.somarDias(dataInicial, 1, true);
        dataFinal = dataService.somarSegundos(dataFinal, -1);
        return dataFinal;
    }

}
