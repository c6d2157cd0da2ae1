/*
 * Keeps each client's pallet balance: every movement writes a Historicopalete record, adjusts the
 * client's qtdPalete and logs the new record under "Saldo de Palete". Movements come from a load
 * whose returned volumes differ from the sent volumes, from a debt payment and from a collection;
 * the last two answer with page 1 of the refreshed history. The read side lists a client's
 * history, the clients still holding pallets, and per-driver totals of volumes sent and returned
 * in a date range. The client balance is changed on the loaded entity without an explicit save of
 * the client.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Historicopalete;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ControlePaletesService {
	@Autowired
	private DAOBase dao;
	@Autowired
	private DataService dataService;
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	private PessoaService pessoaService;
	@Autowired
	private LogService log;
	@Autowired
	private EmpresaPetalaJPA empresaService;
	@Autowired
	private RelatorioVendaService relatorioVendaService;
	
	/**
	 * Nothing is recorded when returned volumes equal sent volumes. With 10 sent and 7 returned, a
	 * 3-pallet exit is recorded and the client's balance rises by 3; with 10 sent and 12 returned,
	 * a 2-pallet entry is recorded and the balance falls by 2, never below zero.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void verificarCarregamento(Carregamento carregamento, HttpServletRequest request) {
		// Volumes are boxed so the comparison below uses Integer.equals on values rather than
		// identity.
		Integer volumes = new Integer(carregamento.getVolumes());
		if(!carregamento.getVolumesRetorno().equals(volumes)) {
			Historicopalete historico = new Historicopalete();
			// The client is reached through the load's sale and that sale's budget.
			Cliente cliente = carregamento.getVendaidVenda().getIdOrcamento().getClienteidPessoa();
			
			historico.setClienteidPessoa(cliente);
			historico.setCarregamentoidCarregamento(carregamento);
			historico.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
			historico.setDataHora(dataService.getDataSistema());
			
			String modalidade = "";
			String nomeMotorista = "- motorista: " + carregamento.getEntregaidEntrega().getNomeMotorista();
			String venda = " da Venda #" + carregamento.getVendaidVenda().getIdVenda();
			// Company vehicle and the two outsourced modalities get a label in the reason text;
			// any other modality leaves it empty.
			if(carregamento.getEntregaidEntrega().getModalidade().equals(EnumCronos.ModalidadeEntrega.VEICULO_EMPRESA.getModalidade()))
				modalidade = " pela empresa ";
			else if(carregamento.getEntregaidEntrega().getModalidade().equals(EnumCronos.ModalidadeEntrega.TERCEIRIZADO_EMPRESA.getModalidade()) || carregamento.getEntregaidEntrega().getModalidade().equals(EnumCronos.ModalidadeEntrega.TERCEIRIZADO_CLIENTE.getModalidade()))
				modalidade = " terceirizada ";
			
			if(volumes > carregamento.getVolumesRetorno()) {//se cliente ficou com paletes
				historico.setQuantidade(volumes - carregamento.getVolumesRetorno());
				historico.setEntrada(false);
				historico.setMotivo("Cliente ficou com paletes na Entrega #" + carregamento.getEntregaidEntrega().getIdEntrega() + modalidade + nomeMotorista + venda);
				cliente.setQtdPalete(cliente.getQtdPalete() + historico.getQuantidade());
			}
			else {//se cliente devolveu
				historico.setQuantidade(carregamento.getVolumesRetorno() - volumes);
				historico.setEntrada(true);
				historico.setMotivo("Cliente devolveu paletes na Entrega #" + carregamento.getEntregaidEntrega().getIdEntrega() + modalidade + nomeMotorista +venda);
				// The balance is floored at zero: a client holding 2 who returns 5 ends at 0, not
				// -3.
				cliente.setQtdPalete(cliente.getQtdPalete() - historico.getQuantidade() < 0? 0 : cliente.getQtdPalete() - historico.getQuantidade());
			}
			// The log call reads the record's id, so it comes after salvar.
			dao.salvar(historico);
			
			log.registrarCadastro(historico.getId(), "Saldo de Palete", request);
		}
	}//verificarCarregamento

	/**
	 * The body must be a JSON object with integer idTransacao and quantidade; org.json's getInt
	 * throws when either is missing or not numeric. The payment is stored as an entry linked to
	 * that transaction, lowering the balance with the same zero floor.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map pagarDebito(Integer idCliente, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Historicopalete historico = new Historicopalete();
		Cliente cliente = dao.encontrar(idCliente, Cliente.class);
		Transacao transacao = dao.encontrar(obj.getInt("idTransacao"), Transacao.class);
		
		historico.setClienteidPessoa(cliente);
		historico.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
		historico.setDataHora(dataService.getDataSistema());
		historico.setTransacaoidTransacao(transacao);
		historico.setQuantidade(obj.getInt("quantidade"));
		historico.setEntrada(true);
		historico.setMotivo("Cliente pagou o débito");
		cliente.setQtdPalete(cliente.getQtdPalete() - historico.getQuantidade() < 0? 0 : cliente.getQtdPalete() - historico.getQuantidade());
		dao.salvar(historico);
		log.registrarCadastro(historico.getId(), "Saldo de Palete", request);
		
		return consultarHistorico(idCliente, 1, resposta, request);
	}//pagarDebito
	
	/**
	 * Same flow as pagarDebito without a transaction link: the body's quantidade is stored as an
	 * entry and subtracted from the balance, floored at zero.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map recolher(Integer idCliente, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		Historicopalete historico = new Historicopalete();
		Cliente cliente = dao.encontrar(idCliente, Cliente.class);
		
		historico.setClienteidPessoa(cliente);
		historico.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
		historico.setDataHora(dataService.getDataSistema());
		historico.setQuantidade(obj.getInt("quantidade"));
		historico.setEntrada(true);
		historico.setMotivo("Realizado o recolhimento dos paletes");
		cliente.setQtdPalete(cliente.getQtdPalete() - historico.getQuantidade() < 0? 0 : cliente.getQtdPalete() - historico.getQuantidade());
		dao.salvar(historico);
		log.registrarCadastro(historico.getId(), "Saldo de Palete", request);
		
		return consultarHistorico(idCliente, 1, resposta, request);
	}//recolher
	
	public Map consultarHistorico(Integer idCliente, int page, HttpServletResponse resposta, HttpServletRequest request) {
		// Transaction, load and delivery are LEFT joins because debt payments and collections have
		// no load, and load movements have no transaction. Rows are the client's movements, newest
		// first, one page at a time.
		CriteriaDAO<Historicopalete> daoCriteria = fabricaCriteria.criarCriteria(Historicopalete.class)
			.join(Historicopalete.class, "clienteidPessoa", JoinType.INNER)
			.join(Historicopalete.class, "funcionarioidPessoa", JoinType.INNER)
			.join(Historicopalete.class, "transacaoidTransacao", JoinType.LEFT)
			.join(Historicopalete.class, "carregamentoidCarregamento", JoinType.LEFT)
			.joinSecundario("carregamentoidCarregamento", "entregaidEntrega", JoinType.LEFT)
			.joinSecundario("funcionarioidPessoa", "pessoa", JoinType.LEFT)
				.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
			.selecionarElementosRetorno(Historicopalete.class, "Historicopalete", new String[] {"id", "entrada", "quantidade", "motivo", "dataHora"})
			.selecionarElementosRetorno(Entrega.class, "entregaidEntrega", new String[] {"idEntrega"})
			.selecionarElementosRetorno(Transacao.class, "transacaoidTransacao", new String[] {"idTransacao"})
			.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
			.consultar(Cliente.class, "clienteidPessoa", "idPessoa", idCliente)
			.tratamentoEspecialJson("dataHora", new String[] {"dataHora"})
			.ordenarDecrescente(Historicopalete.class, "Historicopalete", new String[] {"dataHora"})
			.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// Header fields come from the client entity: its balance, the configured pallet price
		// formatted with two decimals and an "R$ " prefix, and the individual's name or, when
		// there is no individual record, the company's trade name.
		Cliente cli = dao.encontrar(idCliente, Cliente.class);
		Map mapa = new HashMap();

		mapa.put("qtdPalete", cli.getQtdPalete());
		mapa.put("valorPalete", NumeroUtil.converterNumeroEmTextoFormatado(empresaService.getConfiguracoes().getValorPalete(), 2, "R$ ", ""));
		String nomeCliente = cli.getPessoa().getPessoafisica() == null? cli.getPessoa().getPessoajuridica().getNomeFantasia() : cli.getPessoa().getPessoafisica().getNome();
		mapa.put("nome", nomeCliente);
		mapa.put("historico", daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta));
		mapa.put("idCliente", idCliente);
		
		return mapa;
	}//consultarHistorico
	
	public Map consultarClientesComPalete(int page, HttpServletResponse resposta, HttpServletRequest request) {
		// Lists clients whose qtdPalete is above zero, 20 per page, largest balance first and then
		// highest person id. The LEFT join to enderecoList can yield one row per address, so rows
		// are grouped by person id. nomeFantasia is aliased to nome so companies and individuals
		// share one key.
		CriteriaDAO<Cliente> daoCriteria = fabricaCriteria.criarCriteria(Cliente.class)
				.join(Cliente.class, "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
					.joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
					.joinSecundario("pessoa", "enderecoList", JoinType.LEFT)
					.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
					.selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {"nomeFantasia"})
				.selecionarElementosRetorno(Pessoa.class, "pessoa", new String[] {"idPessoa", "email"})
				.selecionarElementosRetorno(Cliente.class, "Cliente", new String[] {"qtdPalete"})
				.selecionarElementosRetorno(Endereco.class, "enderecoList", new String[] {"bairro"})
				.aliasSelecao("nomeFantasia", "nome")
				.consultarMaiorQue(Cliente.class, "cliente", "qtdPalete", 0)
				.ordenarDecrescente(Cliente.class, "Cliente", new String[] {"qtdPalete"})
				.ordenarDecrescente(Pessoa.class, "pessoa", new String[] {"idPessoa"})
				.agrupar(Pessoa.class, "pessoa", "idPessoa")
				.paginar(Paginacao.offset(page, 20), 20);
		return daoCriteria.fazerListaJson(20, resposta);
	}
	
	public Map consultarSaldoMotoristas(int page, String data, String type, String dataExtra, HttpServletResponse resposta, HttpServletRequest request) {
		// The date range is resolved from the filter strings into dataInicial and dataFinal.
		Map<String, Date> datas = relatorioVendaService.getData(data, dataExtra, type);
		
		// For each driver, sums the volumes sent and returned over delivered deliveries confirmed
		// inside that range, leaving out deliveries made in the client's own vehicle. The INNER
		// join to pessoafisica keeps only drivers with an individual record.
		CriteriaDAO<Entrega> daoCriteria = fabricaCriteria.criarCriteria(Entrega.class)
				.join(Entrega.class, "motoristafuncionarioidPessoa", JoinType.INNER)
				.join(Entrega.class, "carregamentoList", JoinType.INNER)
					.joinSecundario("motoristafuncionarioidPessoa", "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
				.selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[] {"nome"})
				.selecionarElementosRetorno(Pessoa.class, "pessoa", new String[] {"idPessoa"})
				.selecionarSomatorioElementoRetorno(Carregamento.class, "carregamentoList", "volumes")
				.selecionarSomatorioElementoRetorno(Carregamento.class, "carregamentoList", "volumesRetorno")
				.consultar(Entrega.class, "Entrega", "status", EnumCronos.StatusEntrega.ENTREGUE.nome)
				.consultarDiferente(Entrega.class, "Entrega", "modalidade", EnumCronos.ModalidadeEntrega.VEICULO_CLIENTE.getModalidade())
				.consultarEntreDataHora(Entrega.class, "Entrega", "dataHoraConfirmacaoEntrega", datas.get("dataInicial"), datas.get("dataFinal"))
				.agrupar(Pessoa.class, "pessoa", "idPessoa")
				.paginar(Paginacao.offset(page, 20), 20);
		return daoCriteria.fazerListaJson(20, resposta);
	}
}
