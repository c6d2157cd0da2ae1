/*
 * Exposes two HTTP endpoints under api/public/licenca that hand the work to LicencaSyncService and
 * turn its result into a small string map. The POST validar endpoint submits a key for the given
 * user. The GET info endpoint refreshes the stored licence and reports its expiry date, its
 * validity and, where it applies, the key or an error message.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LicencaSyncService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/public/licenca")
public class LicencaWSController {
    
    @Autowired private LicencaSyncService licencaSyncService;
    @Autowired private DataService dataservice;
    
    @RequestMapping(value = "validar", method = RequestMethod.POST)
    public Map validarChave(@RequestBody String body, HttpServletResponse resposta,
            @RequestParam Integer idUsuario) {
        
        // The raw request body is passed on as the key, and any exception from validation escapes
        // before the map is built, so a returned map always carries resposta true.
        licencaSyncService.validarLicencaSync(body, idUsuario);
        Map mapa = new HashMap<>();
        mapa.put("resposta", "true");
        return mapa;
    }
    
    @RequestMapping(value = "info", method = RequestMethod.GET)
    public Map buscarInformacoesLicenca(HttpServletResponse resposta,
            @RequestParam Integer idUsuario) {
        LicencaDTO licencaDTO = licencaSyncService.atualizarLicencaSync(idUsuario);
        Map mapa = new HashMap<>();
        // The data entry is filled for every outcome, including the disabled-verification case,
        // where the service reports the current system date.
        mapa.put("data", dataservice.formatarData(licencaDTO.getDataValidade(), "dd/MM/yyyy"));
        
        if (licencaDTO.isValido()) {
            
            mapa.put("validade", "valido");
            mapa.put("chave", licencaDTO.getChave1());
        } else {
            
            // Only the expired case also exposes chave1, and a motive not listed here leaves the
            // map with just the data entry.
            switch (licencaDTO.getMotivo()) {
                case LICENCA_EXPIRADA:
                    mapa.put("validade", "invalido");
                    mapa.put("chave", licencaDTO.getChave1());
                    mapa.put("erro", "Licença Inválida");
                break;
                case HORARIO_INCORRETO:
                    mapa.put("validade", "invalido");
                    mapa.put("erro", "Verifique o relógio do seu servidor");
                break;
                case CHAVE_INVALIDA:
                    mapa.put("validade", "invalido");
                    mapa.put("erro", "Erro ao validar chave");
                break;
            }
        }
        
        return mapa;
    }
}
