/*
 * EmpresaService backed by JPA criteria queries for a single contracting company. getEmpresa takes
 * the first distinct Empresacontratante joined to its Pessoa, and creates and saves a placeholder
 * company when none is found. The address, legal entity and phone getters all start from
 * getEmpresa and turn missing data into CamposNaoPreenchidosException with a message for the user.
 * getConfiguracoes reads the first Configuracoes row independently of the company.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmpresaService;

import javax.persistence.criteria.JoinType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EmpresaJPA implements EmpresaService{
	@Autowired
	private FabricaCriteria fabricaCriteria;
	
	@Autowired 
	LogService log;
	
	@Autowired
	DataService dataService;
	
	@Autowired
	DAOBase daoBase;

	@Override
	public Empresacontratante getEmpresa() throws CamposNaoPreenchidosException {
		CriteriaDAO<Empresacontratante> daoEmpresa = fabricaCriteria.criarCriteria(Empresacontratante.class)
				.join(Empresacontratante.class, "pessoa", JoinType.INNER)
				.resultadosDistintos();
		Empresacontratante empresa;
		try {
			empresa=daoEmpresa.fazerLista().get(0);
		}catch (IndexOutOfBoundsException e) {
			Pessoajuridica pessoaJuridicaEmpresa = new Pessoajuridica();
			Pessoa pessoa = new Pessoa();
			pessoa.setDataCadastro(this.dataService.getDataSistema());
			// The Pessoa is saved first, and its id is then copied into the pessoaidPessoa field
			// of both dependants saved after it.
			this.daoBase.salvar(pessoa);
			pessoaJuridicaEmpresa.setCnpj("00.000.000/0000-00");
			pessoaJuridicaEmpresa.setRazaoSocial("Razão Social Empresa");
			pessoaJuridicaEmpresa.setNomeFantasia("Nome Fantasia Empresa");
			pessoaJuridicaEmpresa.setPessoa(pessoa);
			pessoaJuridicaEmpresa.setPessoaidPessoa(pessoa.getIdPessoa());
			this.daoBase.salvar(pessoaJuridicaEmpresa);
			
			empresa=new Empresacontratante();
			empresa.setPessoa(pessoa);
			empresa.setPessoaidPessoa(pessoa.getIdPessoa());
			this.daoBase.salvar(empresa);
			// The back-references on Pessoa are set only after both dependants are saved, and a
			// final update persists them.
			pessoa.setPessoajuridica(pessoaJuridicaEmpresa);
			pessoa.setEmpresacontratante(empresa);
			this.daoBase.atualizar(pessoa);
		}
		return empresa;
	}

	@Override
	@Transactional
	public Endereco getEndereco() {	
		Empresacontratante empresa = this.getEmpresa();
		try {
			fabricaCriteria.criarCriteria(Empresacontratante.class)
					.join(Empresacontratante.class, "pessoa", JoinType.INNER)
					.joinSecundario("pessoa", "enderecoList", JoinType.LEFT)
					.agrupar(Pessoa.class, "pessoa", "idPessoa")
					.resultadosDistintos();
			// Calling size() makes the persistence provider load the address list within this
			// method's transaction before get(0) reads it.
			empresa.getPessoa().getEnderecoList().size();
			Endereco endereco=empresa.getPessoa().getEnderecoList().get(0);
			return endereco;
		}catch(NullPointerException | IndexOutOfBoundsException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um endereço para sua empresa na aba: Minha empresa");
		}
	}

	@Override
	public Pessoajuridica getPessoaJuridica() {
		Empresacontratante empresa = this.getEmpresa();
		try {
			// Only a null Pessoa raises the exception; a Pessoa without a Pessoajuridica returns
			// null to the caller.
			empresa.getPessoa().getPessoajuridica();
			Pessoajuridica pj=empresa.getPessoa().getPessoajuridica();
			return pj;
		}catch (NullPointerException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um endereço para sua empresa na aba: Minha empresa");
		}
	}

	@Override
	@Transactional
	public Telefone getTelefone() {
		Empresacontratante empresa = this.getEmpresa();
		try {
			// Same pattern as getEndereco: size() loads the phone list inside the transaction, and
			// a null Pessoa or no phones gives the user-facing exception.
			empresa.getPessoa().getTelefoneList().size();
			Telefone tel=empresa.getPessoa().getTelefoneList().get(0);
			return tel;
		}catch (NullPointerException | IndexOutOfBoundsException e) {
			throw new CamposNaoPreenchidosException("Por favor, cadastre um telefone para sua empresa na aba: Minha empresa");
		}
	}
	
	@Override
	public Configuracoes getConfiguracoes() {
		CriteriaDAO<Configuracoes> criteria = fabricaCriteria.criarCriteria(Configuracoes.class);
		// No placeholder is created here: an empty Configuracoes table lets
		// IndexOutOfBoundsException propagate to the caller, including CommonsEmail.getConfig.
		Configuracoes c=criteria.fazerLista().get(0);
		return c;
	}
	
}
