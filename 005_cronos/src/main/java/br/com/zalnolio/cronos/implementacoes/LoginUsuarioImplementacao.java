/*
 * Hooks for the login flow. Body checks and extra body info are empty. The response map is passed
 * back unchanged. `verificarLicenca` returns a map whose `status` key is "valido" or "invalido".
 * For any user other than the "cronos" login, it first syncs the license through
 * `LicencaSyncService`.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.interfaces.LoginUsuarioInterface;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.LicencaSyncService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoginUsuarioImplementacao implements LoginUsuarioInterface {
    
    @Autowired
    private LicencaSyncService licencaSyncService;
    
    @Autowired
    private LogService log;
    
    @Override
    public void verificacaoBodyLogin(String body, Usuario usuario) {
    }
    
    @Override
    public Map retornarBodyInfo(Usuario usuario) {
        // A new empty map is returned on each call.
        Map mapa = new HashMap();
        
        return mapa;
    }

    @Override
    public Map retornarRespostaLogin(Map mapaResposta, Usuario usuario) {
        
        return mapaResposta;
    }

    @Override
    public Map verificarLicenca(Usuario usuario) {
        Map mapa = new HashMap();
        
        // The comparison ignores case, so "CRONOS" also skips the license sync and is reported as
        // valid.
        if ("cronos".equalsIgnoreCase(usuario.getLogin())) {
            mapa.put("status", "valido");
        } else {
            // Syncs the license using the user's person id. The returned DTO's `isValido` decides
            // the status.
            LicencaDTO licenca = this.licencaSyncService.atualizarLicencaSync(usuario.getPessoaidPessoa());
            try {
                mapa.put("status", licenca.isValido() ? "valido" : "invalido");
            } catch (Exception e) {
                log.logWarning("Erro ao ler os módulos", e);
                mapa.put("status", licenca.isValido() ? "valido" : "invalido");
            }
        }
        
        return mapa;
    }
    
}
