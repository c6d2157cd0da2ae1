package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dto.EnviarEmailDTO;

import org.apache.commons.mail.EmailException;

/**
 * Sending of e-mail described by an EnviarEmailDTO.
 */
public interface EnviarEmailService {
    /**
     *
     * @param email representa o objeto com as informacoes necessarias para o envio do e-mail
     * @throws EmailException Caso nao tenha sucesso ao enviar o e-mail
     */
    void enviar(EnviarEmailDTO email) throws EmailException;
}
