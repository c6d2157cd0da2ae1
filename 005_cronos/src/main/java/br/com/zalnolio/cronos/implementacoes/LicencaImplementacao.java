/*
 * Creates and finds the company license entity. The lookup takes the first `Licenca` returned by
 * an unfiltered criteria list. An empty result becomes a `RuntimeException` naming the company id.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.interfaces.LicencaInterface;
import br.com.zalnolio.cronos.pojo.Licenca;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicencaImplementacao implements LicencaInterface {
    
    @Autowired
    private DAOBase dao;
    
    @Autowired
    private FabricaCriteria fabrica;
    
    @Override
    public Licenca criarLicenca(Integer idEmpresa) {
        // Returns a new, unsaved `Licenca` with no fields set from `idEmpresa`.
        Licenca licenca = new Licenca();
        
        return licenca;
    }

    @Override
    public Licenca encontrarLicenca(Integer idEmpresa) {
        try {
            // The criteria has no filter, so with several licenses the first one in list order is
            // returned.
            Licenca licenca = (Licenca)fabrica.criarCriteria(Licenca.class).fazerLista().get(0);
            return licenca;
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("Não foi possível encontrar a licença da empresa #"+idEmpresa);
        }
    }
    
}
