/*
 * Runs the system's daily jobs on Spring cron schedules, each method in its own transaction. At
 * midnight it saves scheduled notifications, deletes unused attachments and closes open cashier
 * sessions; at 00:02 it deactivates stale quotes; at 23:30 it reports overdue rented items to
 * users. The jobs share no state besides the injected services, and the rental job creates its
 * Rotinasistema record whenever looking it up fails.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Aluguel;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Itemalugado;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Rotinasistema;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.HtmlUtils;

@Component
public class RotinaService {
	
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private DataService dataService;
	@Autowired
	private DAOBase dao;
	@Autowired
	private NotificationService notificationService;
	@Autowired
	LogService log;
	@Autowired
	private EmpresaPetalaJPA empresaService;
	@Autowired
	private AnexoService anexoService;
	@Autowired
	private CaixaFuncionarioService caixafuncionarioService;
	@Autowired
	private RotinaNotificacaoSistemaService rotinaNotificacaoSistemaService;
	
	private final String NOME_ROTINA_ALUGUEIS_PENDENTES = "ALUGUEIS_PENDENTES";
	private final String NOME_SOFTWARE = "Petala";
	
	/**
	 * Saves the day's scheduled notifications for the software name held in NOME_SOFTWARE.
	 */
	@Transactional
	@Scheduled(cron = "0 0 0  * * ?")
	public void cadastrarNotificacoesRotina() {
		notificationService.saveScheduleNotifications(NOME_SOFTWARE);
	}
	
	/**
	 * Active quotes registered on or before the system date minus diasVencimentoOrcamento (30 when
	 * no Configuracoes exist) are deactivated; with 30 days, a quote registered exactly 30 days
	 * earlier is included.
	 */
	@Transactional
	@Scheduled(cron = "0 2 0 * * ?")
	public void rotinaDeValidadeOrcamento() {
		Date dataAtual = dataService.getDataSistema();
		Configuracoes conf = empresaService.getConfiguracoes();
		
		int diasExpiracao = 30;
		if(conf != null)
			diasExpiracao = conf.getDiasVencimentoOrcamento();
		Date dataExpiracao = dataService.diminuirDias(dataAtual, diasExpiracao);
		
		CriteriaDAO<Orcamento> daoCriteriaOrcamento = fabricaCriteria.criarCriteria(Orcamento.class)
				.join(Orcamento.class, "venda", JoinType.LEFT)
				.consultar(Orcamento.class, "Orcamento", "ativo", true)
				.consultarMenorQueOuIgual(Orcamento.class, "Orcamento", "dataCadastro", dataExpiracao)
				.campoNulo(Venda.class, "venda", "idVenda"); //Só realiza a desativação se não tiver sido gerada uma venda.
		
		List<Orcamento> orcamentosList = daoCriteriaOrcamento.fazerLista();
		// Each quote is updated one at a time inside the job's transaction.
		for(Orcamento orcamento : orcamentosList) {
			orcamento.setAtivo(false);
			dao.atualizar(orcamento);
		}
		
	}
	
	/**
	 * Picks rented items whose due date matches the system date and that are still lent or
	 * awaiting verification, then sends one HTML summary to users under the ALUGUEIS_PENDENTES
	 * routine; nothing is sent when no item matches.
	 */
	@Transactional
	@Scheduled(cron = "0 30 23 * * ?")
	public void rotinaAlugueisPendentes() {
		CriteriaDAO<Itemalugado> daoCriteriaItemAtrasado = fabricaCriteria.criarCriteria(Itemalugado.class)
				.join(Itemalugado.class, "aluguel", JoinType.INNER)
				.join(Itemalugado.class, "almoxarifado", JoinType.INNER)
				.joinSecundario("almoxarifado", "item", JoinType.INNER)
				.joinSecundario("aluguel", "funcionarioidPessoa", JoinType.INNER)
				.consultar(Itemalugado.class, "itemalugadoList", "dataPrazoVencimento", dataService.getDataSistema())
				.consultarUmOuOutro(Itemalugado.class, "itemalugadoList", "situacao", "Emprestado", Itemalugado.class, "itemalugadoList", "situacao", "Verificação Pendente");
		List<Itemalugado> itemList = daoCriteriaItemAtrasado.fazerLista();
		
		if(!itemList.isEmpty()) {
			String titulo = "Lista de Aluguéis Atrasados";
			
			StringBuilder resumo = new StringBuilder();
			resumo.append("<br>");
			for(Itemalugado item: itemList) {
				// Each item becomes a paragraph linking to its rental both by hash URL and by
				// routerLink; the responsible person's name is HTML-escaped before insertion.
				resumo.append("<p class='' style=''>")
				.append("O item \"").append(item.getAlmoxarifado().getItem().getNome()).append("\" do aluguel ")
				.append("<a href='#/cronos/aluguel/")
				.append(item.getAluguel().getIdAluguel()).append("' target='_blank' routerLink='/cronos/aluguel/").append(item.getAluguel().getIdAluguel()).append("'>")
				.append("#").append(item.getAluguel().getIdAluguel())
				.append("</a>")
				.append(" exedeu seu prazo de devolução/verificação. Responsável: ")
				.append(HtmlUtils.htmlEscape(item.getAluguel().getFuncionarioidPessoa().getPessoa().getPessoafisica().getNome())).append(".")
				.append("</p>");
				
				// Disposable items still lent move to Verificação Pendente once they have been
				// reported.
				if(item.getAlmoxarifado().getDescartavel() && "Emprestado".equals(item.getSituacao())) {
					item.setSituacao("Verificação Pendente");
					dao.atualizar(item);
				}
			}
			
			Rotinasistema rotinaSistema = null;
			// A PreCondicaoException from the lookup is taken as a missing routine, which is then
			// created with high priority and saved so the send below has a record.
			try {
				rotinaSistema = rotinaNotificacaoSistemaService.getRotina(NOME_ROTINA_ALUGUEIS_PENDENTES);
			} catch (PreCondicaoException e) {
				rotinaSistema = new Rotinasistema(null, "Aluguéis Pendentes", "Notificação que exibe os aluguéis de produtos do almoxarifado que precisam ser verificados ou devolvidos.", true, "ALUGUEIS_PENDENTES", PrioridadeNotificacaoEnum.ALTA.nome);
				dao.salvar(rotinaSistema);
			}
			rotinaNotificacaoSistemaService.enviarRotinaSistemaUsuarios(titulo, resumo.toString(), true, rotinaSistema, null);
		}
	}
	
	/**
	 * Delegates to AnexoService, which deletes the attachment files it finds unused.
	 */
	@Transactional
	@Scheduled(cron = "0 0 0 * * ?")
	public void excluirAnexosNaoUtilizados() {
		anexoService.excluirArquivosNaoUtilizados();
	}
	
	/**
	 * Closes the cashier sessions still open, through CaixaFuncionarioService.
	 */
	@Transactional
	@Scheduled(cron = "0 0 0 * * ?")
	public void rotinaPagarContasAutomaticas() {
		caixafuncionarioService.fecharCaixasAbertos();
	}
	
}
