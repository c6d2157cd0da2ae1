package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO;
import br.com.zalnolio.cronos.dto.LicencaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;

import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * Judges licence keys locally. This code holds no key scheme, so no key is accepted and none is
 * made: every licence is answered invalid with CHAVE_INVALIDA, keys left as they came.
 */
@Service
public class LicencaService {

    public LicencaDTO consultarStatus(LicencaDTO licenca, ConfiguracoesLicencaDTO configuracao) {
        // Only the verdict fields are set; keys, modules and dataValidade stay as they came.
        licenca.setValido(false);
        licenca.setMotivo(MotivoLicencaInvalida.CHAVE_INVALIDA);
        return licenca;
    }

    public LicencaDTO criarLicenca(Date dataVencimento, ConfiguracoesLicencaDTO configuracao) {
        // Always throws, whatever the date or configuration.
        throw new PreCondicaoException("Este servidor não gera chaves de licença.");
    }

    /**
     * Makes no new key: the licence comes back unchanged and invalid.
     */
    public LicencaDTO atualizarDataVencimento(LicencaDTO licenca, Date dataVencimento, ConfiguracoesLicencaDTO configuracao) {
        // dataVencimento is ignored.
        return consultarStatus(licenca, configuracao);
    }
}
