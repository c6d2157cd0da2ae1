/*
 * Keeps the persisted Licenca entity and its Modulo rows in step with a LicencaDTO whose status
 * LicencaService computes. Each public path builds or receives a DTO and runs it through
 * LicencaService for a status check, a creation or an expiry change. It then hands the entity and
 * the DTO to salvarLicenca, which copies the three keys, inserts or updates the entity and
 * reconciles its modules. The ultimaAtualizacao timestamp is refreshed only on insert, on a key
 * change, or when a module is added or removed.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO;
import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.dto.ModuloDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaLicencaInterface;
import br.com.zalnolio.cronos.interfaces.LicencaInterface;
import br.com.zalnolio.cronos.pojo.Licenca;
import br.com.zalnolio.cronos.pojo.Modulo;
import br.com.zalnolio.cronos.service.DataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serviço que consulta, cria e atualiza a chave da licença específica para
 * softwares, persistindo-a no banco de dados. Utiliza o LicencaService.
 */
@Service
public class LicencaSoftwareService {
    
    @Autowired private DAOBase dao;
    @Autowired private DataService dataService;
    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private LicencaService licencaService;
    
    /**
     * Both beans are optional: a null empresaLicencaInterface leaves idEmpresa null, and only the
     * user-based status check demands licencaInterface.
     */
    @Autowired(required = false) private EmpresaLicencaInterface empresaLicencaInterface;
    @Autowired(required = false) private LicencaInterface licencaInterface;
    
    /**
     *
     * Cria um LicencaDTO a partir da licença encontrada no banco de dados
     */
    public LicencaDTO retornarLicencaDTO(Licenca licenca) {
        
        // Only the three keys and the module codes are copied; validity, motive and expiry are
        // left unset here for LicencaService to fill in.
        LicencaDTO licencaDTO = new LicencaDTO();
        licencaDTO.setChave(licenca.getChave());
        licencaDTO.setChave1(licenca.getChave1());
        licencaDTO.setChave2(licenca.getChave2());
        
        List<Modulo> modulos = getListaModulos(licenca);
        List<ModuloDTO> listaModulo = new ArrayList<>();
        
        for (Modulo mod : modulos) {
            listaModulo.add(new ModuloDTO(null, mod.getCodigoModulo()));
        }
        licencaDTO.setModulos(listaModulo);
        
        return licencaDTO;
    }
    
    /**
     *
     * Configura o objeto licenca a partir do objeto licencaDTO
     */
    private Licenca retornarLicenca(Licenca licenca, LicencaDTO licencaDTO) {
        
        licenca.setChave(licencaDTO.getChave());
        licenca.setChave1(licencaDTO.getChave1());
        licenca.setChave2(licencaDTO.getChave2());
        
        return licenca;
    }
    
    /**
     *
     * Salva os objetos 'licenca' e 'licencaModulo' no banco de dados
     */
    @Transactional
    private void salvarLicenca(Licenca licenca, LicencaDTO licencaDTO) {
        
        // compara as chaves antes de sobrescrevê-las com as do DTO
        boolean chavesAlteradas = !Objects.equals(licenca.getChave(), licencaDTO.getChave()) ||
                !Objects.equals(licenca.getChave1(), licencaDTO.getChave1()) ||
                !Objects.equals(licenca.getChave2(), licencaDTO.getChave2());
        
        licenca = retornarLicenca(licenca, licencaDTO);
        
        // A null id marks an entity not yet persisted, so it is inserted with a fresh timestamp,
        // while an existing one keeps its timestamp unless a key differed from the DTO.
        if (licenca.getIdlicenca() == null) {
            
            licenca.setUltimaAtualizacao(dataService.getDataSistema());
            dao.salvar(licenca);
        } else {
            
            if (chavesAlteradas) {
                
                licenca.setUltimaAtualizacao(dataService.getDataSistema());
            }
            dao.atualizar(licenca);
        }
        
        // Module reconciliation runs after the entity is saved, so the licence exists before any
        // Modulo row references it.
        salvarModulos(licenca, licencaDTO);
    }
    
    /**
     * Queries the Modulo rows whose licencaIdlicenca matches this licence's id, and salvarModulos
     * then mutates the returned list.
     */
    public List<Modulo> getListaModulos(Licenca licenca) {
        return fabricaCriteria.criarCriteria(Modulo.class)
                .consultar(Modulo.class, "modulo", "licencaIdlicenca", licenca.getIdlicenca())
                .fazerLista();
    }
    
    /**
     *
     * Salva os objetos módulo no banco de dados
     */
    @Transactional
    public Licenca salvarModulos(Licenca licenca, LicencaDTO licencaDTO) {
        
        // Makes the stored module set equal to the DTO's: for stored {A, B} and DTO {B, C}, C is
        // saved, A is deleted and the entity ends with {B, C}. Each insert or delete refreshes
        // ultimaAtualizacao.
        List<Modulo> modulos = getListaModulos(licenca);
        
        // A null module list is treated as empty, which makes the second loop delete every stored
        // module.
        if (licencaDTO.getModulos() == null) {
            licencaDTO.setModulos(new ArrayList<>());
        }
        
        for (ModuloDTO moduloDTO : licencaDTO.getModulos()) {
            
            boolean jaExiste = false;
            
            for (Modulo modulo : modulos) {
                
                // Codes are matched with equals, so a code already stored is skipped, and a code
                // repeated in the DTO list is saved once, since the first copy is added to
                // modulos.
                if (modulo.getCodigoModulo().equals(moduloDTO.getCodigoModulo())) {
                    jaExiste = true;
                    break;
                }
            }
            
            if (!jaExiste) {
                
                Modulo modulo = new Modulo();
                modulo.setCodigoModulo(moduloDTO.getCodigoModulo());
                modulo.setLicencaIdlicenca(licenca);
                
                dao.salvar(modulo);
                modulos.add(modulo);
                
                licenca.setUltimaAtualizacao(dataService.getDataSistema());
            }
        }
        
        // Iterates over a copy because matching modules are removed from the list inside the loop.
        for (Modulo modulo : new ArrayList<>(modulos)) {
            
            // Membership depends on ModuloDTO equality against a fresh DTO built from the stored
            // code with a null first argument.
            if (!licencaDTO.getModulos().contains(new ModuloDTO(null, modulo.getCodigoModulo()))) {
                
                dao.excluir(modulo);
                modulos.remove(modulo);
                
                licenca.setUltimaAtualizacao(dataService.getDataSistema());
            }
        }
        
        licenca.setModuloList(modulos);
        dao.atualizar(licenca);
        
        return licenca;
    }
    
    /**
     *
     * Verifica o status da chave pelo banco de dados
     */
    @Transactional
    public LicencaDTO consultarStatus(Integer idUsuario, ConfiguracoesLicencaDTO configuracaoLicenca) {
        
        // idEmpresa stays null when no EmpresaLicencaInterface bean exists, and that null is
        // passed on to encontrarLicenca as it is.
        Integer idEmpresa = null;
        
        if (empresaLicencaInterface != null) {
            idEmpresa = empresaLicencaInterface.getIDEmpresa(idUsuario);
        }
        
        if (licencaInterface == null) {
            throw new RuntimeException("A interface de licença deve ser implementada.");
        }
        
        
        Licenca licenca = licencaInterface.encontrarLicenca(idEmpresa);
        
        return consultarStatus(licenca, idEmpresa, null, configuracaoLicenca);
    }
    
    @Transactional
    public LicencaDTO consultarStatus(Licenca licenca, Integer idEmpresa, ConfiguracoesLicencaDTO configuracaoLicenca) {
        return consultarStatus(licenca, idEmpresa, null, configuracaoLicenca);
    }
    
    /**
     *
     * Verifica o status da chave e salva a licença no banco de dados
     */
    public LicencaDTO consultarStatus(Licenca licenca, Integer idEmpresa, LicencaDTO licencaDTO, ConfiguracoesLicencaDTO configuracaoLicenca) {
        
        // Without a stored licence, the status of an empty DTO is returned and nothing is saved.
        if (licenca == null) {
            return licencaService.consultarStatus(new LicencaDTO(), configuracaoLicenca);
        }
        
        // A DTO supplied by the caller, such as one fetched from the central server, takes
        // precedence over the stored keys and modules.
        if (licencaDTO == null) {
            licencaDTO = retornarLicencaDTO(licenca);
        }
        
        licencaDTO = licencaService.consultarStatus(licencaDTO, configuracaoLicenca);
        // Saving after the status check writes the checked keys and modules back, so a
        // caller-supplied DTO replaces the stored data.
        salvarLicenca(licenca, licencaDTO);
        
        return licencaDTO;
    }
    
    /**
     *
     * Cria uma nova licença (chave e módulos).
     */
    @Transactional
    public Licenca criarLicenca(Date dataVencimento, Integer idEmpresa, ConfiguracoesLicencaDTO configuracaoLicenca)
    {
        // LicencaService generates the keys for the expiry date; the entity comes from
        // LicencaInterface when that bean is present, otherwise it is a new unsaved Licenca that
        // salvarLicenca inserts.
        LicencaDTO licencaDTO = licencaService.criarLicenca(dataVencimento, configuracaoLicenca);
        
        Licenca licenca;
        if (licencaInterface != null) {
            licenca = licencaInterface.criarLicenca(idEmpresa);
        } else {
            licenca = new Licenca();
        }
        
        salvarLicenca(licenca, licencaDTO);
        return licenca;
    }
    
    /**
     *
     * Atualiza a data de vencimento da chave da licença.
     */
    @Transactional
    public Licenca atualizarDataVencimento(Licenca licenca, Date dataVencimento, Integer idEmpresa, ConfiguracoesLicencaDTO configuracaoLicenca)
    {
        LicencaDTO licencaDTO = retornarLicencaDTO(licenca);
        
        licencaDTO = licencaService.atualizarDataVencimento(licencaDTO, dataVencimento, configuracaoLicenca);
        
        salvarLicenca(licenca, licencaDTO);
        return licenca;
    }
}
