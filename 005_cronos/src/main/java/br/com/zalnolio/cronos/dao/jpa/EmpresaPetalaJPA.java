/*
 * Loads the contracting company, its related records and the software settings for other services
 * to use. getEmpresa is the entry point. It queries companies joined to their Pessoa, and if none
 * is found it saves a default Pessoa, Pessoajuridica and Empresacontratante so that later calls
 * find one. getEndereco, getPessoaJuridica and getTelefone start from that company and turn a
 * missing person or an empty list into a CamposNaoPreenchidosException with a message for the
 * user. getConfiguracoes reads the first settings row; getConfiguracaoBoleto reads from it and
 * criarConfiguracaoBoleto attaches a new boleto configuration to it.
 */
package br.com.zalnolio.cronos.dao.jpa;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;

import java.util.List;

import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EmpresaPetalaJPA {
	/**
	 * Builds the typed criteria queries used by getEmpresa and getConfiguracoes.
	 */
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	LogService log;
	/**
	 * Supplies the registration date for the default Pessoa that getEmpresa creates.
	 */
	@Autowired
	DataService dataService;
	/**
	 * Persists every new record this class creates.
	 */
	@Autowired
	DAOBase daoBase;

	private static final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/";
	
	private static final String LOCALIZACAO_IMAGEM_SIDEBAR = "assets/img/sidebar/sidebar.jpg";
	/**
	 * The endpoints and defaults from here down are copied into each Configuracaoboleto built by
	 * criarConfiguracaoBoleto.
	 */
	private static final String URL_EMISSAO_BOLETO = "https://sandbox.boletocloud.com/api/v1/boletos";
	private static final String URL_CONSULTA_BOLETO = "https://sandbox.boletocloud.com/boleto/2via/download/";
	private static final String URL_GERAR_REMESSA = "https://sandbox.boletocloud.com/api/v1/arquivos/cnab/remessas";
	private static final String URL_BAIXAR_REMESSA = "https://sandbox.boletocloud.com";
	private static final String INSTRUCOES_BOLETO = "Não receber após vencimento.";
	private static final String API_KEY_BOLETO = "API_KEY_PLACEHOLDER";
	
	
	/**
	 * Because the join is INNER, a company with no linked Pessoa is not found by this query.
	 * resultadosDistintos removes duplicate rows that the join could produce.
	 */
	public Empresacontratante getEmpresa() throws CamposNaoPreenchidosException {
		CriteriaDAO<Empresacontratante> daoEmpresa = fabricaCriteria.criarCriteria(Empresacontratante.class)
		.join(Empresacontratante.class, "pessoa", JoinType.INNER)
		.resultadosDistintos();
		
		Empresacontratante empresa;
		try {
			// An empty result makes get(0) throw IndexOutOfBoundsException, and that exception is
			// how the no-company case is detected.
			empresa = daoEmpresa.fazerLista().get(0);
		} catch (IndexOutOfBoundsException e) {
			Pessoajuridica pessoaJuridicaEmpresa = new Pessoajuridica();
			Pessoa pessoa = new Pessoa();
			pessoa.setDataCadastro(dataService.getDataSistema());
			// The Pessoa is saved first and its id is read afterwards, so the Pessoajuridica and
			// the company both point at the stored person.
			daoBase.salvar(pessoa);

			// Fixed default identity values; the first saved company starts with these.
			pessoaJuridicaEmpresa.setCnpj("00.000.000/0000-00");
			pessoaJuridicaEmpresa.setRazaoSocial("Razão Social Empresa");
			pessoaJuridicaEmpresa.setNomeFantasia("Nome Fantasia Empresa");
			pessoaJuridicaEmpresa.setPessoa(pessoa);
			pessoaJuridicaEmpresa.setPessoaidPessoa(pessoa.getIdPessoa());
			daoBase.salvar(pessoaJuridicaEmpresa);
			
			empresa = new Empresacontratante();
			empresa.setPessoa(pessoa);
			empresa.setPessoaidPessoa(pessoa.getIdPessoa());
			// The new company is returned directly, without running the query again.
			daoBase.salvar(empresa);
		}
		
		return empresa;
	}

	public Endereco getEndereco() {
		Empresacontratante empresa = getEmpresa();
		try {
			// Calling size() touches the list, so a null Pessoa or a null list fails here with
			// NullPointerException; an empty list then fails on get(0). Both cases become the same
			// user-facing exception.
			empresa.getPessoa().getEnderecoList().size();
			Endereco endereco = empresa.getPessoa().getEnderecoList().get(0);
			return endereco;
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um endereço para sua empresa na aba: Minha empresa");
		}
	}

	public Pessoajuridica getPessoaJuridica() {
		Empresacontratante empresa = getEmpresa();
		try {
			// This probe call raises the exception only for a null Pessoa; a Pessoa without a
			// Pessoajuridica makes this method return null.
			empresa.getPessoa().getPessoajuridica();
		} catch (NullPointerException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um endereço para sua empresa na aba: Minha empresa");
		}
		Pessoajuridica pj = empresa.getPessoa().getPessoajuridica();
		
		return pj;
	}

	public Telefone getTelefone() {
		Empresacontratante empresa = getEmpresa();
		try {
			// As in getEndereco, a null Pessoa or list fails on size() and an empty list fails on
			// get(0), and both become one exception.
			empresa.getPessoa().getTelefoneList().size();
			Telefone tel = empresa.getPessoa().getTelefoneList().get(0);
			return tel;
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um telefone para sua empresa na aba: Minha empresa");
		}
	}
	
	/**
	 * Reads all settings rows with no filter and returns the first, or null when there are none,
	 * so callers must check for null.
	 */
	public Configuracoes getConfiguracoes(){
		CriteriaDAO<Configuracoes> criteria = fabricaCriteria.criarCriteria(Configuracoes.class);
		List<Configuracoes> lista = criteria.fazerLista();
		if(lista.isEmpty())
			return null;
		return lista.get(0);
	}

	/**
	 * REQUIRED joins the caller's transaction or starts one, so the settings query and the read of
	 * the linked boleto configuration run in one transaction. The result can also be null when
	 * settings exist without a linked boleto configuration.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Configuracaoboleto getConfiguracaoBoleto() {
		// When no configuration exists, getConfiguracoes returns null and this method returns
		// null as well.
		Configuracoes config = getConfiguracoes();
		if (config == null)
			return null;
		return config.getConfiguracaoboleto();
	}	
	
	@Transactional
	public Configuracaoboleto criarConfiguracaoBoleto(){
		// Settings must exist first, because the new record takes its id from them.
		Configuracoes config = getConfiguracoes();
		if (config == null)
			throw new CamposNaoPreenchidosException("Por favor, realize as configurações do software antes de configurar os boletos.");
		
		// Each call builds and saves a new record; no existing boleto configuration is looked up.
		Configuracaoboleto configBoleto = new Configuracaoboleto();
		configBoleto.setConfiguracoes(config);
		configBoleto.setInstrucaoBoleto(INSTRUCOES_BOLETO);
		configBoleto.setUrlAPIBaixarBoleto(URL_CONSULTA_BOLETO);
		configBoleto.setUrlAPIBaixarRemessa(URL_BAIXAR_REMESSA);
		configBoleto.setUrlAPIGerarBoleto(URL_EMISSAO_BOLETO);
		configBoleto.setUrlAPIGerarRemessa(URL_GERAR_REMESSA);
		// The id is set alongside the Configuracoes reference, so the record carries its parent's
		// key.
		configBoleto.setIdConfiguracoes(config.getIdConfiguracoes());
		configBoleto.setApiKeyAPIBoleto(API_KEY_BOLETO);
		
		daoBase.salvar(configBoleto);
		
		return configBoleto;
	}
}
