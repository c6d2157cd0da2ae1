/*
 * Groups transactions into titled groups through a link kept on both sides, so each change touches
 * both the transaction's group list and the group's transaction list. One method creates a group
 * from a list. The other syncs an existing group's members with a list, or creates a new group
 * when none is given.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.pojo.Grupotransacao;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GrupoTransacaoService {

    @Autowired
    private DAOBase dao;

    /**
     * Creates a group only for two or more transactions; fewer returns null and saves nothing. The
     * group is saved before the links are added, and the transactions get no DAO call here.
     */
    @Transactional
    public Grupotransacao criarGrupoTransacao(String nome, List<Transacao> transacaoList) {
        if (transacaoList.size() > 1) {
            Grupotransacao grupo = new Grupotransacao();
            grupo.setTitulo(nome);
            grupo.setTransacaoList(new ArrayList());
            dao.salvar(grupo);
            for (Transacao transacao : transacaoList) {
                transacao.setGrupotransacaoList(transacao.getGrupotransacaoList() != null ? transacao.getGrupotransacaoList()
                        : new ArrayList());
                transacao.getGrupotransacaoList().add(grupo);
                grupo.getTransacaoList().add(transacao);
            }
            return grupo;
        }
        return null;
    }

    /**
     * Adds the transactions in lista that the group lacks, then removes members not in lista,
     * updating both sides through the DAO after each change. With a null group it calls
     * criarGrupoTransacao and discards its result.
     */
    @Transactional
    public void alterarGrupoListaTransacao(Grupotransacao grupo, String descricao, List<Transacao> lista) {
        if (grupo == null) {
            criarGrupoTransacao(descricao, lista);
        } else {
            if(grupo.getTransacaoList() == null){
                grupo.setTransacaoList(new ArrayList());
            }
            grupo.getTransacaoList().size();
            for (Transacao transacao : lista) {
                // contains relies on Transacao equality, so a transaction repeated in lista is
                // linked only once.
                if (!grupo.getTransacaoList().contains(transacao)) {
                    if(transacao.getGrupotransacaoList() == null){
                        transacao.setGrupotransacaoList(new ArrayList());
                    }
                    transacao.getGrupotransacaoList().size();
                    transacao.getGrupotransacaoList().add(grupo);
                    grupo.getTransacaoList().add(transacao);
                    dao.atualizar(grupo);
                    dao.atualizar(transacao);
                }
            }
            // Iterates over a copy because the loop removes from the group's own list, and
            // iterating that list directly would throw ConcurrentModificationException.
            for (Transacao transacao : new ArrayList<Transacao>(grupo.getTransacaoList())) {
                if (!lista.contains(transacao)) {
                    System.out.println("2");
                    transacao.getGrupotransacaoList().remove(grupo);
                    grupo.getTransacaoList().remove(transacao);
                    dao.atualizar(transacao);
                    dao.atualizar(grupo);
                }
            }
        }
    }
}
