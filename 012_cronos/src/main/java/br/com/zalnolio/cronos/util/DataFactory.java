/*
 * Hands out a single DataService, a DataCalendar built on the first call and returned unchanged on
 * every later call.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.DataCalendar;

public class DataFactory {
    
    private static DataService dataService;
    
    public static DataService getDataService(){
        if(dataService ==null){
            dataService = new DataCalendar();
        }
        return dataService;
    }
}
