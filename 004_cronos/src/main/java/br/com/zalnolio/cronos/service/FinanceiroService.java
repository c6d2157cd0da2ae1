/*
 * Resets the financial data of one company, or of all data when idEmpresa is null. Every matching
 * transaction is deleted after being unlinked from its tags and groups, and then every matching
 * account balance is set to zero. All of this runs in one transaction, joining the caller's
 * transaction if one exists.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Grupotransacao;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FinanceiroService {

	@Autowired
	DAOBase dao;
	
	@Autowired
	FabricaCriteria fabricaCriteria;
	
	@Transactional(propagation = Propagation.REQUIRED)
	public void resetarFinanceiro(Integer idEmpresa) {
		
		// With a null idEmpresa, the "%%" descricao criterion is the only filter, so no company
		// restriction applies.
		CriteriaDAO<Transacao> criteriaTransacao = fabricaCriteria.criarCriteria(Transacao.class)
				.consultar(Transacao.class, "Transacao", "descricao", "%%");
		
		if(idEmpresa != null)
			criteriaTransacao.consultar(Transacao.class, "Transacao", "empresaIdPessoa", idEmpresa);
		
		List<Transacao> listaTransacao = criteriaTransacao.fazerLista();
		
		if(!listaTransacao.isEmpty()) {
		
			for(Transacao transacao: listaTransacao) {

				//Excluir relacionamento com as tags das transações
				for(Tagtransacao tagtransacao: transacao.getTagtransacaoList()) {
					// The transaction is removed from each tag's own transaction list, and the tag
					// is updated, so the tag side no longer references a transaction about to be
					// deleted.
					tagtransacao.getTransacaoList().remove(transacao);
					dao.atualizar(tagtransacao);
				}
				
				transacao.setTagtransacaoList(new ArrayList<>());
				
				//Excluir relacionamento com as transações dos grupos das transações
				for(Grupotransacao grupotransacao: transacao.getGrupotransacaoList()) {
					
					grupotransacao.getTransacaoList().remove(transacao);
					
					// A group left with no transactions is deleted rather than kept empty.
					if(!grupotransacao.getTransacaoList().isEmpty()) {
						dao.atualizar(grupotransacao);
					} else {
						dao.excluir(grupotransacao);
					}
					
				}
				
				// Both association lists are emptied before excluir, so the deleted transaction
				// carries no references to the tags and groups handled above.
				transacao.setGrupotransacaoList(new ArrayList<>());
				
				dao.excluir(transacao);
			}
		
		}
		
		CriteriaDAO<Conta> criteriaConta = fabricaCriteria.criarCriteria(Conta.class)
				.consultar(Conta.class, "Conta", "nome", "%%");
		
		if(idEmpresa != null)
			criteriaConta.consultar(Conta.class, "Conta", "empresaIdPessoa", idEmpresa);
		
		List<Conta> listaConta = criteriaConta.fazerLista();
		
		if(!listaConta.isEmpty()) {
		
			for(Conta conta: listaConta) {
				// Balances are only set to zero here; the accounts themselves are kept.
				conta.setSaldo(BigDecimal.ZERO);
				dao.atualizar(conta);
			}
		
		}
	}
}
