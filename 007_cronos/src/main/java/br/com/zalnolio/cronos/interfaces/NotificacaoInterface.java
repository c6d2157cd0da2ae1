package br.com.zalnolio.cronos.interfaces;

import java.util.Map;

/**
 * Interface para fazer a requisicao de notificacao
 */
public interface NotificacaoInterface {
    /**
     * Takes the response map and the company ID and returns a map.
     */
    Map respostaNotificacao(Map resposta, Integer idEmpresa);
}
