/*
 * Spring component bound to `EstoqueInterface`. It receives the DAO and the system notification
 * routine service by field injection. `enviarNotificacao` takes a title, message, type, recipient,
 * sender and company id.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.interfaces.EstoqueInterface;
import br.com.zalnolio.cronos.service.RotinaNotificacaoSistemaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EstoqueImplementacao implements EstoqueInterface {
    
    @Autowired
    private DAOBase dao;
    
    @Autowired
    private RotinaNotificacaoSistemaService notificacaoSistemaService;

    @Override
    public void enviarNotificacao(String titulo, String mensagem, String tipo, String destinatario, String remetente, Integer idEmpresa) {
        
    }
    
}
