/*
 * Brings a company's stored licence in line with the central licence server through
 * LicencaAPIService, then has LicencaSoftwareService check and persist the result. Both public
 * methods resolve the user to company ids through the optional EmpresaLicencaInterface, load the
 * newest matching Licenca and require that licence to carry an idEmpresaSoftware. The refresh path
 * falls back to the stored keys when the server call fails or returns empty keys, while the
 * validation path raises its failures. Both depend on a ConfiguracoesLicencaDTO bean, which
 * getConfigLicenca checks only when it is needed.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO;
import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaLicencaInterface;
import br.com.zalnolio.cronos.pojo.Licenca;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.Verificar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serviço que sincroniza e valida a chave da licença específica para
 * softwares com o servidor central. Utiliza o LicencaAPIService e o
 * LicencaSoftwareService.
 */
@Service
public class LicencaSyncService {
    
    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private DataService dataService;
    @Autowired private LogService log;
    
    @Autowired private LicencaAPIService licencaGlobalService;
    @Autowired private LicencaSoftwareService licencaService;
    
    /**
     * Optional so the context can start without it; getConfigLicenca turns its absence into an
     * error when a method actually needs it.
     */
    @Autowired(required = false) private ConfiguracoesLicencaDTO configuracaoLicenca;
    @Autowired(required = false) private EmpresaLicencaInterface empresaLicencaInterface;
    
    private ConfiguracoesLicencaDTO getConfigLicenca() {
        
        if (configuracaoLicenca == null) {
            throw new RuntimeException("Você deve criar um bean da classe br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO com os parâmetros da licença no spring-context.xml ou instanciar via código");
        }
        return configuracaoLicenca;
    }
    
    private Licenca encontrarLicenca(Integer idEmpresa, String idEmpresaSoftware) {
       
        // Sorting by idlicenca in descending order makes the first result the most recently
        // created licence among the matches.
        CriteriaDAO<Licenca> daoCriteria = fabricaCriteria.criarCriteria(Licenca.class)
                .ordenarDecrescente(Licenca.class, "licenca", new String[]{"idlicenca"});
        
        // Each filter is applied only when its id is non-null, so with both ids null the newest
        // licence overall is chosen.
        if (idEmpresa != null) {
            daoCriteria.consultar(Licenca.class, "licenca", "empresaIdPessoa", idEmpresa);
        }
        
        if (idEmpresaSoftware != null) {
            daoCriteria.consultar(Licenca.class, "licenca", "idEmpresaSoftware", idEmpresaSoftware);
        }
        
        try {
            
            // An empty result makes get(0) throw IndexOutOfBoundsException, which is reported as
            // licence not found.
            Licenca licenca = daoCriteria.fazerLista().get(0);
            
            return licenca;
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("A licença não foi encontrada.");
        }
    }
    
    
    /**
     * Verifica e atualiza a chave da licença com o servidor central
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public LicencaDTO atualizarLicencaSync(Integer idUsuario) {
        
        ConfiguracoesLicencaDTO config = getConfigLicenca();
        
        // With verification disabled, a valid DTO dated at the system time is returned with no
        // lookup and no database write.
        if (config.getDesabilitarVerificacao()) {
            
            LicencaDTO licenca = new LicencaDTO();
            licenca.setValido(true);
            licenca.setDataValidade(dataService.getDataSistema());
            
            return licenca;
        }
        
        String idEmpresaSoftware = null;
        Integer idEmpresa = null;
        
        if (empresaLicencaInterface != null) {
            idEmpresa = empresaLicencaInterface.getIDEmpresa(idUsuario);
            idEmpresaSoftware = empresaLicencaInterface.getIDEmpresaSoftware(idEmpresa);
        }
        
        Licenca licenca = encontrarLicenca(idEmpresa, idEmpresaSoftware);
        // The id stored on the licence replaces the one from EmpresaLicencaInterface for the
        // server call and for the null check below.
        idEmpresaSoftware = licenca.getIdEmpresaSoftware();

        if (idEmpresaSoftware != null) {
            
            try {
                
                LicencaDTO licencaJson = licencaGlobalService.consultarLicencaGlobal(idEmpresaSoftware, config);
               
                boolean erroInfLicenca = false;
                
                // A missing response or any empty key counts as a failed sync; the exception
                // thrown below lands in the catch and triggers the fallback.
                if (licencaJson == null) {
                    erroInfLicenca = true;
                } else {
                    
                    try {
                        Verificar.verificarVazio(licencaJson.getChave());
                        Verificar.verificarVazio(licencaJson.getChave1());
                        Verificar.verificarVazio(licencaJson.getChave2());
                    } catch (CamposNaoPreenchidosException e) {
                        erroInfLicenca = true;
                    }
                }
                
                if (erroInfLicenca) {
                    throw new RuntimeException("Informações de chave vazias.");
                }
                
                // The server's DTO is passed in so that its keys and modules overwrite the stored
                // ones when saved.
                return licencaService.consultarStatus(licenca, idEmpresa, licencaJson, configuracaoLicenca);
            } catch (Exception e) {
                
                log.logError("Erro ao sincronizar a chave com o servidor central. ID Empresa: " + idEmpresa + " ID Empresa Software: " + idEmpresaSoftware + " ID Sistema: " + config.getIdSistema(), e);
                
                // The fallback passes a null DTO, so the status is recomputed from the keys
                // already stored.
                return licencaService.consultarStatus(licenca, idUsuario, null, config);
            }
        }
        
        throw new RuntimeException("O idSoftwareEmpresa não pode ser nulo.");
    }
    
    /**
     *
     * Valida a chave do software no servidor central.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public LicencaDTO validarLicencaSync(String chave, Integer idUsuario) {
        
        String idEmpresaSoftware = null;
        Integer idEmpresa = null;
        
        if (empresaLicencaInterface != null) {
            idEmpresa = empresaLicencaInterface.getIDEmpresa(idUsuario);
            idEmpresaSoftware = empresaLicencaInterface.getIDEmpresaSoftware(idEmpresa);
        }
        
        Licenca licenca = encontrarLicenca(idEmpresa, idEmpresaSoftware);
        idEmpresaSoftware = licenca.getIdEmpresaSoftware();
        
        // This check runs before the configuration is read, so a licence without this id fails
        // even when the configuration bean is missing.
        if (idEmpresaSoftware == null) {
            throw new RuntimeException("O idSoftwareEmpresa não pode ser nulo.");
        }
        
        ConfiguracoesLicencaDTO config = getConfigLicenca();
        
        try {
            LicencaDTO licencaDTO = licencaGlobalService.validarUmMes(idEmpresaSoftware, chave, config);
            
            // Only an explicit CHAVE_INVALIDA motive rejects the typed key; other invalid results
            // still go on to be checked and stored.
            if (!licencaDTO.isValido() && licencaDTO.getMotivo() != null
                    && licencaDTO.getMotivo().equals(MotivoLicencaInvalida.CHAVE_INVALIDA)) {
                throw new PreCondicaoException("A chave que você digitou (" + chave + ") é inválida.");
            }
            
            return licencaService.consultarStatus(licenca, idEmpresa, licencaDTO, configuracaoLicenca);
        } catch (PreCondicaoException e) {
            throw e;
        } catch (Exception e) {
            
            log.logError("Erro ao validar a licença por um mês. ID Empresa: "
                    + idEmpresa + " ID Empresa Software: "
                    + idEmpresaSoftware + " ID Sistema: " + config.getIdSistema());
            
            // Any other failure, including one from the server call, is logged and rethrown, so
            // unlike the refresh path there is no fallback to the stored keys.
            throw new RuntimeException("Erro ao validar a licença por um mês.", e);
        }
    }
}
