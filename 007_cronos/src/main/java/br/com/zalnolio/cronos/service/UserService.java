/*
 * Manages login accounts: it finds a user by login and password, checks privileges, lists users,
 * and creates, updates, deactivates or deletes them from JSON request bodies. A user is looked up
 * by its pessoaidPessoa value, which is also used as the Pessoa id (updateUser falls back to the
 * Pessoa with the same id). When the optional usuarioInterface and empresaUsuarioInterface hooks
 * are present, lookups are scoped to the company taken from the request; otherwise dao loads by
 * id. Passwords are stored as hashService hashes with the configured salt, and a second form from
 * HashUtil.getHash is still accepted. Each write also stamps the owning Pessoa's
 * ultimaAtualizacao.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.UsuarioDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaUsuarioInterface;
import br.com.zalnolio.cronos.interfaces.UsuarioInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Notificacao;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.HashService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronosLib;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.HashUtil;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserService {

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private DAOBase dao;

	@Autowired
	private DataService dataService;

	@Autowired
	private JsonConversor conversor;

	@Autowired
	private LogService log;

	@Autowired
	private TokenService tokenService;

	@Autowired
	private RotinaNotificacaoSistemaService rotinaNotificacaoSistemaService;
	
	/**
	 * Optional hook; every use in this class checks it for null and falls back to plain dao
	 * lookups or new Usuario instances.
	 */
	@Autowired(required = false)
	private UsuarioInterface usuarioInterface;
	
	/**
	 * Optional hook that supplies the company id from the request; when absent, idEmpresa stays
	 * null everywhere.
	 */
	@Autowired(required = false)
	private EmpresaUsuarioInterface empresaUsuarioInterface;
		
	@Autowired
	private ConfiguracaoUsuario configuracaoUsuario;
	
	@Autowired 
	private HashService hashService;

	@Transactional
	public Usuario encontrarUsuario(String login, String senha) {

		// Matches the login only among users whose tipo is Ativo or Sistema, so Inativo or Cliente
		// accounts get the "does not exist" error rather than a password error.
		CriteriaDAO<Usuario> daoCriteria = this.fabricaCriteria.criarCriteria(Usuario.class)
				.consultar(Usuario.class, "usuario", "login", login)
				.consultarUmOuOutro(Usuario.class, "usuario", "tipo", "Ativo", Usuario.class, "usuario", "tipo",
						"Sistema")
				.resultadosDistintos();

		List<Usuario> listaUsuario = daoCriteria.fazerLista();

		if (listaUsuario.isEmpty())
			throw new PreCondicaoException("Esse usuário não existe.");

		// The salted hash is computed once and compared with every row returned for this login.
		String senhaCriptografada = hashService.gerarHash(senha, configuracaoUsuario.getSaltHash());
		
		Usuario usuarioLogado = null;
		// The loop does not stop at the first match, so if several rows match, the last one wins.
		for (Usuario usuario : listaUsuario) {

			if (usuario.getSenha().equals(senhaCriptografada)) {

				usuarioLogado = usuario;
			}
		}
		
		if (usuarioLogado == null) {
			
			// Second pass: the stored value may be the unsalted HashUtil form; on a match it is
			// replaced with the salted hash, so the next login succeeds in the first pass.
			String senhaCriptografadaDepreciada = HashUtil.getHash(senha);
			
			for (Usuario usuario : listaUsuario) {

				if (senhaCriptografadaDepreciada.equals(usuario.getSenha())) {

					usuario.setSenha(senhaCriptografada);
					this.dao.atualizar(usuario);
					
					// The rewrite of the stored hash counts as a change to the person, so its
					// update time is refreshed as well.
					Pessoa pessoa = usuario.getPessoa();
					pessoa.setUltimaAtualizacao(this.dataService.getDataSistema());
					this.dao.atualizar(pessoa);
					
					usuarioLogado = usuario;
				}
			}			
		}
		
		if (usuarioLogado == null) {

			throw new PreCondicaoException("A senha está incorreta.");
		}

		return usuarioLogado;
	}

	/**
	 * Authenticates first; a wrong login or password throws PreCondicaoException instead of
	 * returning false.
	 */
	public boolean verificarPrivilegio(String login, String senha, String privilegio, HttpServletRequest request) {

		Usuario usuario = encontrarUsuario(login, senha);
		return verificarPrivilegio(usuario.getPessoaidPessoa(), privilegio, request);
	}

	public boolean verificarPrivilegio(Integer idUsuario, String privilegio, HttpServletRequest request) {

		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
		return verificarPrivilegio(idUsuario, privilegio, idEmpresa);
	}
	
	public boolean verificarPrivilegio(Integer idUsuario, String privilegio, Integer idEmpresa) {
		
		Usuario usuario;
		if(usuarioInterface != null)
			usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
		else
			usuario = dao.encontrar(idUsuario, Usuario.class);
		
		// Whatever source found the user, its privileges are read from the entity dao loads by
		// pessoaidPessoa.
		usuario = this.dao.encontrar(usuario.getPessoaidPessoa(), Usuario.class);
		
		// Holding the administrator or system privilege passes any check, so for example a user
		// with only PRIVILEGIO_ADMINISTRADOR passes a check for "api/dashboard".
		for (Privilegios privilegios : usuario.getPrivilegiosList())
			if (privilegios.getNome().equals(privilegio)
					|| privilegios.getNome().equals(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR)
					|| privilegios.getNome().equals(EnumCronosLib.PRIVILEGIO_SISTEMA))
				return true;

		return false;
	}

	@SuppressWarnings("unchecked")
	public List<Usuario> getAllSystemUsers() {
		return getAllSystemUsers(null);
	}
	
	@SuppressWarnings("unchecked")
	public List<Usuario> getAllSystemUsers(Integer idEmpresa) {

		CriteriaDAO<Usuario> criteria = this.fabricaCriteria.criarCriteria(Usuario.class)
				.consultar(Usuario.class, "usuario", "tipo", "Sistema");
		
		// With a company id, the query joins usuario to pessoa, then funcionario, then
		// empresaIdPessoa, and keeps only users whose employer has that pessoaidPessoa.
		if(idEmpresa != null)
			criteria.join(Usuario.class, "pessoa", JoinType.INNER) 
					.joinSecundario("pessoa", "funcionario", JoinType.INNER)
					.joinSecundario("funcionario", "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa);
		
		List<Usuario> usuarioSistemaList = criteria.fazerLista();
		return usuarioSistemaList;
	}

	@SuppressWarnings("unchecked")
	public List<Usuario> getAllSoftwareUsers() {
		return getAllSoftwareUsers(null);
	}
	
	@SuppressWarnings("unchecked")
	public List<Usuario> getAllSoftwareUsers(Integer idEmpresa) {

		CriteriaDAO<Usuario> daoCriteriaUsuarios;
		// Both branches keep only tipo Ativo; grouping by idUsuario yields one row per user even
		// when the joins match several rows.
		if(idEmpresa != null) {
			
			daoCriteriaUsuarios = this.fabricaCriteria.criarCriteria(Usuario.class)
					.join(Usuario.class, "pessoa", JoinType.INNER) 
					.joinSecundario("pessoa", "funcionario", JoinType.INNER)
					.joinSecundario("funcionario", "empresaIdPessoa", JoinType.INNER)
					.consultar(Empresacontratante.class, "empresaIdPessoa", "pessoaidPessoa", idEmpresa)
					.consultar(Usuario.class, "usuario", "tipo", "Ativo")
					.agrupar(Usuario.class, "usuario", "idUsuario");
			
		} else {
			
			daoCriteriaUsuarios = this.fabricaCriteria.criarCriteria(Usuario.class)
					.consultar(Usuario.class, "usuario", "tipo", "Ativo")
					.agrupar(Usuario.class, "usuario", "idUsuario");
		}
		
		List<Usuario> usuarios = daoCriteriaUsuarios.fazerLista();
		return usuarios;
	}

	// Services de CRUD
	@Transactional(propagation = Propagation.REQUIRED)
	public Map saveUser(String body, HttpServletRequest request) {
		
		return saveUser(body, null, request);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Map saveUser(String body, Pessoa pessoa, HttpServletRequest request) {
		
		// A missing or non-boolean acessoSistema is treated as false, and the method then returns
		// null without saving anything.
		JSONObject obj = new JSONObject(body);

		boolean acessoSistema = false;
		try {
			acessoSistema = obj.getBoolean("acessoSistema");
		} catch (JSONException e) {
		}

		if (acessoSistema) {

			// SEPARANDO PESSOA
			if(pessoa == null) {
				pessoa = new Pessoa();
				pessoa.setDataCadastro(dataService.getDataSistema());
				this.dao.salvar(pessoa);
			}

			Boolean administrador = false;
			try {
				administrador = obj.getBoolean("administrador");
			} catch (JSONException e) {
			}

			// SEPARANDO USUARIO
			Usuario usuario;
			
			Integer idEmpresa = null;
			if(empresaUsuarioInterface != null)
				idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);

			if(usuarioInterface != null)
				usuario = usuarioInterface.criarUsuario(idEmpresa);
			else
				usuario = new Usuario(); 
			
			// Copies the body's fields, including the plain password, onto the user; the password
			// is hashed below before the first save.
			usuario = conversor.converterObjeto(body, usuario, Usuario.class);

			// CHECANDO LOGIN E SENHA
			usuario.setIdUsuario(0);

			String prefixoUsuario = "";
			try {
				prefixoUsuario = obj.getString("prefixoUsuario");
			} catch (JSONException e) {}
			
			// The optional prefix is prepended, so prefix "emp_" with login "ana" is stored as
			// "emp_ana"; detailUser strips it again by length.
			String login = prefixoUsuario + obj.getString("login");
			usuario.setLogin(login);

			String senhaCriptografada = hashService.gerarHash(usuario.getSenha(), configuracaoUsuario.getSaltHash());
			usuario.setSenha(senhaCriptografada);
			usuario.setTipo("Ativo");
			usuario.setAtivo(true);
			usuario.setPessoa(pessoa);
			usuario.setPessoaidPessoa(pessoa.getIdPessoa());

			this.dao.salvar(usuario);
			
			pessoa.setUltimaAtualizacao(dataService.getDataSistema());
			this.dao.atualizar(pessoa);

			// SEPARANDO PRIVILEGIOS
			if (administrador) {

				Privilegios p = new Privilegios();
				p.setNome(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR);
				p.setPessoaidPessoa(usuario);
				this.dao.salvar(p);

			} else {

				// listaPrivilegios is required here: a non-admin body without it throws
				// JSONException. Each group holds a privilegios array whose entries carry url and
				// selected.
				JSONArray listaOpt = obj.getJSONArray("listaPrivilegios");

				for (int i = 0; i < listaOpt.length(); i++) {

					JSONObject opt = listaOpt.getJSONObject(i);
					JSONArray listaPriv = opt.getJSONArray("privilegios");

					for (int j = 0; j < listaPriv.length(); j++) {

						JSONObject priv = listaPriv.getJSONObject(j);

						Privilegios p = new Privilegios();
						// Only entries with selected true become Privilegios rows, named by their
						// url.
						if (priv.getBoolean("selected") == true) {

							p.setNome(priv.getString("url"));
							p.setPessoaidPessoa(usuario);
							this.dao.salvar(p);
						}
					}
				}

				// Privilégios especiais
				Privilegios p = new Privilegios();
				p.setNome("api/notificacao");
				p.setPessoaidPessoa(usuario);
				this.dao.salvar(p);

				p = new Privilegios();
				p.setNome("api/dashboard");
				p.setPessoaidPessoa(usuario);
				this.dao.salvar(p);

			}

			Gson gson = new GsonBuilder().create();
			// The same body is read again with Gson to obtain the routine list for notification
			// privileges.
			UsuarioDTO usuarioDTO = gson.fromJson(obj.toString(), UsuarioDTO.class);
			rotinaNotificacaoSistemaService.salvarPrivilegioRotinaSistemaUsuario(usuario, usuarioDTO.getListaRotina());
			
			// CRIAÇÃO DA MENSAGEM DE RETORNO
			Map mapa = new HashMap();
			mapa.put("message", "Usuário cadastrado com sucesso.");
			mapa.put("idPessoa", pessoa.getIdPessoa());
			
			this.log.registrarCadastro(usuario.getLogin(), "Usuário", request);

			return mapa;
		}

		return null;
	}

	public Map searchUser(String search, int page, HttpServletResponse response, HttpServletRequest request) {

		CriteriaDAO<Usuario> daoCriteria = this.fabricaCriteria.criarCriteria(Usuario.class)
				.consultarDiferente(Usuario.class, "usuario", "tipo", "Sistema")
				.consultarDiferente(Usuario.class, "usuario", "tipo", "Inativo")
				.consultarDiferente(Usuario.class, "usuario", "tipo", "Cliente")
				.selecionarElementosRetorno(Usuario.class, "usuario", new String[] { "pessoaidPessoa", "login" })
				.aliasSelecao("pessoaidPessoa", "idUsuario").paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// The URI decides the filter, and "id" is tested first; for an id search, a non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		if (request.getRequestURI().contains("id"))
			daoCriteria.consultar(Usuario.class, "usuario", "pessoaidPessoa", Integer.parseInt(search));
		else if (request.getRequestURI().contains("login"))
			daoCriteria.consultar(Usuario.class, "usuario", "login", "%" + search + "%");

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
	}

	@SuppressWarnings("unchecked")
	public UsuarioDTO detailUser(Integer id, HttpServletRequest request) {
		
		return detailUser(id, null, request);
	}
	
	@SuppressWarnings("unchecked")
	public UsuarioDTO detailUser(Integer id, String prefixoUsuario, HttpServletRequest request) {

		// CHECANDO SE O USUARIO EXISTE
		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
		
		Usuario usuario;
		if(usuarioInterface != null)
			usuario = usuarioInterface.encontrarUsuario(id, idEmpresa);
		else
			usuario = dao.encontrar(id, Usuario.class);
		
		// CRIACAO DO UsuarioDTO CASO O USUARIO SEJA ENCONTRADO
		UsuarioDTO usuarioDTO = new UsuarioDTO();
		usuarioDTO.setPrefixoUsuario(prefixoUsuario);

		if (usuario != null) {

			// Loads the privilege rows of this id through a left join to the owning user, grouped
			// so each privilege appears once.
			CriteriaDAO<Privilegios> daoCriteria = this.fabricaCriteria.criarCriteria(Privilegios.class)
					.join(Privilegios.class, "pessoaidPessoa", JoinType.LEFT)
					.consultar(Usuario.class, "pessoaidPessoa", "pessoaidPessoa", id)
					.agrupar(Privilegios.class, "privilegio", "idPrivilegios");

			List<Privilegios> privilegioList = daoCriteria.fazerLista();

			List<String> pList = new ArrayList();
			for (Privilegios privilegio : privilegioList)
				pList.add(privilegio.getNome());

			usuarioDTO.setLogin(usuario.getLogin());
			usuarioDTO.setIdUsuario(usuario.getPessoaidPessoa());
			
			// Removes as many leading characters as the prefix has, without checking that they
			// match: with prefix "emp_", "emp_ana" becomes "ana".
			if(usuarioDTO.getPrefixoUsuario() != null && !"".equals(usuarioDTO.getPrefixoUsuario()))
				usuarioDTO.setLogin(usuario.getLogin().substring(prefixoUsuario.length(), usuario.getLogin().length()));
			
			usuarioDTO.setListaNomePrivilegio(pList);
			usuarioDTO.setAcessoSistema(true);
			usuarioDTO.setAtivo(usuario.getAtivo());
			usuarioDTO.setTipo(usuario.getTipo());
			usuarioDTO.setListaRotinaSalva(rotinaNotificacaoSistemaService.getPrivilegioRotinaSistemaUsuario(usuario));

		} else {

			// No user was found: the DTO reports no system access but keeps the id, so the caller
			// can still tell which person it is.
			usuarioDTO.setAcessoSistema(false);
			usuarioDTO.setIdUsuario(id);
		}

		return usuarioDTO;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Map updateUser(String body, HttpServletRequest request) {

		return updateUser(body, null, request);
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public Map updateUser(String body, Pessoa pessoa, HttpServletRequest request) {

		JSONObject json = new JSONObject(body);
		Map mapa = new HashMap();

		boolean acessoSistema = false;
		try {
			acessoSistema = json.getBoolean("acessoSistema");
		} catch (JSONException e) {
		}

		// Stays -1 when the body has no idUsuario; the lookups below then search for id -1.
		Integer idUsuario = -1;
		try {
			idUsuario = json.getInt("idUsuario");
		} catch (JSONException e) {
		}

		if (acessoSistema) {
			
			// CHECANDO SE O USUARIO EXISTE
			Integer idEmpresa = null;
			if(empresaUsuarioInterface != null)
				idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
			
			Usuario usuario;
			if(usuarioInterface != null)
				usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
			else
				usuario = dao.encontrar(idUsuario, Usuario.class);
			
			// A person without a user is given one; saveUser receives the Pessoa whose id equals
			// idUsuario and the same body.
			if(usuario == null) // USUARIO INEXISTENTE: CRIA UM NOVO PARA A PESSOA
				return saveUser(body, (Pessoa) this.dao.encontrar(idUsuario, Pessoa.class), request);
			
			String prefixoUsuario = "";
			try {
				prefixoUsuario = json.getString("prefixoUsuario");
			} catch (JSONException e) {}
			
			String login = prefixoUsuario + json.getString("login");
			usuario.setLogin(login);
			usuario.setAtivo(true);
			usuario.setTipo("Ativo");

			// An absent, null or empty senha keeps the stored hash unchanged.
			if (!json.isNull("senha") && !json.getString("senha").equals("")) {

				String senhaCriptografada = hashService.gerarHash(json.getString("senha"), configuracaoUsuario.getSaltHash());
				usuario.setSenha(senhaCriptografada);
			}
			
			// The body is parsed a second time; this copy feeds the administrador flag and the
			// Gson DTO below.
			JSONObject obj = new JSONObject(body);
			
			Boolean administrador = false;
			try {
				administrador = obj.getBoolean("administrador");
			} catch (JSONException e) {
				
			}
			
			if (administrador) {
				
				boolean encontrou = false;
				// Iterates over a copy because matching entries are removed from the live list
				// inside the loop, which would otherwise throw ConcurrentModificationException.
				for (Privilegios privilegios : new ArrayList<>(usuario.getPrivilegiosList())) {
				
					if (!privilegios.getNome().equals(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR)) {
						
						usuario.getPrivilegiosList().remove(privilegios);
						this.dao.excluir(privilegios);
					} else {
						
						encontrou = true;
					}
				}
				
				// Adds the administrator privilege only if it was not already among the user's
				// privileges, so it is never duplicated.
				if (!encontrou) {
					
					Privilegios p = new Privilegios();
					p.setNome(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR);
					p.setPessoaidPessoa(usuario);
					this.dao.salvar(p);
				}
				
			} else {
				
				JSONArray lista = json.getJSONArray("listaPrivilegios");
					
				// Removes the administrator privilege, and each other privilege whose url appears
				// in the body with selected false; privileges not mentioned in the body are kept.
				for (Privilegios privilegios : new ArrayList<>(usuario.getPrivilegiosList())) {
					
					if(privilegios.getNome().equals(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR)) {
						
						usuario.getPrivilegiosList().remove(privilegios);
						this.dao.excluir(privilegios);
					} else {
						
						boolean achou = false;
						
						for(int j = 0; j < lista.length(); j++) {
							
							JSONObject opt = lista.getJSONObject(j);
							JSONArray privList = opt.getJSONArray("privilegios");
							
							for(int i = 0; i < privList.length(); i++) {
														
								JSONObject priv = privList.getJSONObject(i);
								
								if(privilegios.getNome().equals(priv.getString("url")) && priv.getBoolean("selected") == false) {
									
									usuario.getPrivilegiosList().remove(privilegios);
									this.dao.excluir(privilegios);
									// Together with achou and the break, this leaves both loops
									// once the privilege has been removed.
									j = lista.length() + 1;
									achou = true;
									break;
								}
							}
							
							if(achou)
								break;
						}
					}
				}
				
				// Second pass adds each selected url the user lacks. Example: with api/a and api/b
				// stored and a body marking a unselected and c selected, a is removed, b kept and
				// c added.
				for(int j = 0; j < lista.length(); j++) {
					
					JSONObject opt = lista.getJSONObject(j);
					JSONArray privList = opt.getJSONArray("privilegios");
					
					for(int i = 0; i < privList.length(); i++) {
						
						JSONObject priv = privList.getJSONObject(i);
						
						if(priv.getBoolean("selected") == true) {
														
							boolean criarNovo = true;
							for (Privilegios privilegios : new ArrayList<>(usuario.getPrivilegiosList()))
								if(privilegios.getNome().equals(priv.getString("url"))) {
									
									criarNovo = false;
									break;
								}
							
							if(criarNovo) {
								
								Privilegios p = new Privilegios();
								p.setNome(priv.getString("url"));
								p.setPessoaidPessoa(usuario);
								this.dao.salvar(p);
							}
						}
					}
				}
			}
		
			Pessoa pes = usuario.getPessoa();
			pes.setUltimaAtualizacao(dataService.getDataSistema());
			this.dao.atualizar(pes);
			
			Gson gson = new GsonBuilder().create();
			UsuarioDTO usuarioDTO = gson.fromJson(obj.toString(), UsuarioDTO.class);
			rotinaNotificacaoSistemaService.salvarPrivilegioRotinaSistemaUsuario(usuario, usuarioDTO.getListaRotina());
			
			mapa.put("message", "Usuário atualizado com sucesso.");
			this.log.registrarAtualizacao(usuario.getLogin(), usuario.getPessoaidPessoa(), "Usuário", request);

			return mapa;
		}

		// Reached when acessoSistema is false or missing: the user is removed or deactivated. The
		// message stays "excluído" even when no user is found.
		mapa.put("message", "Usuário excluído com sucesso.");
		
		// CHECANDO SE O USUARIO EXISTE
		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
		
		Usuario usuario;
		if(usuarioInterface != null)
			usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
		else
			usuario = dao.encontrar(idUsuario, Usuario.class);

		if (usuario != null) {
			
			boolean excluir = true;
			// Without the hook, deletion is always allowed; with it, the hook decides whether the
			// user may be deleted or only deactivated.
			if(usuarioInterface != null)
				excluir = usuarioInterface.verificarPossibilidadeExclusaoUsuario(usuario, request);
			
			if(excluir) {
				
				this.dao.excluir(usuario);

				if(pessoa == null)
					pessoa = usuario.getPessoa();
				
				// The Pessoa's reference to the deleted user is cleared before the Pessoa is
				// updated.
				pessoa.setUsuario(null);
				
				pessoa.setUltimaAtualizacao(dataService.getDataSistema());
				this.dao.atualizar(pessoa);
			} else {
				
				if(usuarioInterface != null)
					usuarioInterface.desativacaoUsuario(usuario, request);
				else {
					
					// Default deactivation marks the user Inativo, which also keeps it out of
					// encontrarUsuario(login, senha) and searchUser.
					usuario.setAtivo(false);
					usuario.setTipo("Inativo");
					
					this.dao.atualizar(usuario);
				}
				
				mapa.put("message", "Usuário desativado com sucesso.");
			}
		}

		return mapa;
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deleteUser(Integer id, HttpServletRequest request) {

		Map mapa = new HashMap();
		
		// CHECANDO SE O USUARIO EXISTE
		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
		
		Usuario usuario;
		if(usuarioInterface != null)
			usuario = usuarioInterface.encontrarUsuario(id, idEmpresa);
		else
			usuario = dao.encontrar(id, Usuario.class);

		// A user with no registros is removed together with its Pessoa; otherwise it is kept,
		// marked Inativo, and its login is renamed by Formatar.formatarNomeInativo using the id.
		if (usuario.getRegistroList().isEmpty())
			this.dao.excluir(usuario.getPessoa());
		else {
			
			usuario.setTipo("Inativo");
			usuario.setLogin(Formatar.formatarNomeInativo(usuario.getLogin(), usuario.getPessoaidPessoa()));
			
			this.dao.atualizar(usuario);
		}

		mapa.put("message", "Usuário excluído com sucesso.");
		// When the user was deactivated, the log records the renamed login.
		log.registrarExclusao(usuario.getLogin(), usuario.getPessoaidPessoa(), "Usuário", request);

		return mapa;
	}

	@Transactional(readOnly = true)
	public Map detalhesPerfil(HttpServletRequest request) {

		// The profile belongs to the user identified by the request token, not to any id from the
		// client.
		Usuario usuario = encontrarUsuario(request);
		
		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);

		Map mapa = new HashMap();
		mapa.put("listaRotina", rotinaNotificacaoSistemaService.getPrivilegioRotinaSistemaUsuario(usuario));
		// Each call already accepts either the administrator or the system privilege, so adm is
		// true if the user holds either one.
		mapa.put("adm",
				verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_ADMINISTRADOR, idEmpresa) || verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_SISTEMA, idEmpresa));
		
		return mapa;
	}

	@Transactional
	public Map atualizarPropriaSenha(String body, HttpServletRequest request) {

		Map mapa = new HashMap();
		JSONObject obj = new JSONObject(body);

		// Both hashes are computed before the user is loaded; a missing senhaAtual or novaSenha
		// throws JSONException before any lookup.
		String senhaAtual = hashService.gerarHash(obj.getString("senhaAtual"), configuracaoUsuario.getSaltHash());
		String novaSenha = hashService.gerarHash(obj.getString("novaSenha"), configuracaoUsuario.getSaltHash());
		Usuario usuario = encontrarUsuario(request);

		verificarUsuario(usuario, request);
		
		// The current password is accepted in either the salted form or the HashUtil form, but the
		// new one is always stored salted.
		if (!senhaAtual.equals(usuario.getSenha())) {
			
			String senhaAtualHashAntigo = HashUtil.getHash(obj.getString("senhaAtual"));
			if(!senhaAtualHashAntigo.equals(usuario.getSenha()))
				
				throw new PreCondicaoException("A senha atual está incorreta.");
		}

		usuario.setSenha(novaSenha);

		this.dao.atualizar(usuario);
		
		Pessoa pessoa = usuario.getPessoa();
		pessoa.setUltimaAtualizacao(dataService.getDataSistema());
		this.dao.atualizar(pessoa);
		
		log.registrarLogEspecifico("O usuário " + usuario.getLogin() + " #" + usuario.getPessoaidPessoa() + " atualizou a própria senha.", "Alterar Senha", request);
		mapa.put("message", "Senha atualizada com sucesso.");

		return mapa;
	}

	@Transactional
	public Map atualizarAlertas(String body, HttpServletRequest request) {

		Integer idEmpresa = null;
		if(empresaUsuarioInterface != null)
			idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
			
		// Only the token's user may change its own alerts; verificarUsuario also checks that this
		// user is visible to the company hook.
		Usuario usuario = encontrarUsuario(request);
		verificarUsuario(usuario, request);
		
		JSONObject obj = new JSONObject(body);

		Gson gson = new GsonBuilder().create();
		UsuarioDTO usuarioDTO = gson.fromJson(obj.toString(), UsuarioDTO.class);
		
		Pessoa pessoa = usuario.getPessoa();
		pessoa.setUltimaAtualizacao(this.dataService.getDataSistema());
		this.dao.atualizar(pessoa);

		// The company id is passed on so the routines are saved in the context of the request's
		// company.
		rotinaNotificacaoSistemaService.salvarRotinasSistemaUsuario(usuario, usuarioDTO.getListaRotina(), idEmpresa);

		Map mapa = new HashMap();
		mapa.put("message", "Alertas atualizados com sucesso.");

		return mapa;
	}

	/**
	 * Compares the notification's getIdPessoa value with the token user, so a user may act only on
	 * its own notifications.
	 */
	public void verificarUsuario(Notificacao n, HttpServletRequest request) {
		
		Usuario usuario = encontrarUsuario(request);
		verificarUsuario(n.getIdPessoa(), usuario, request);
	}

	/**
	 * Does nothing without usuarioInterface; with it, the user must be found again for the
	 * request's company, or the action is refused.
	 */
	public void verificarUsuario(Usuario usuario, HttpServletRequest request) {
		
		if(usuarioInterface != null) {
			
			Integer idEmpresa = null;
			if(empresaUsuarioInterface != null) {
				idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);			
			}
			// Only the local variable is reassigned, so the caller's Usuario object is not
			// replaced.
			usuario = usuarioInterface.encontrarUsuario(usuario.getPessoaidPessoa(), idEmpresa);
			
			if(usuario == null)
				throw new PreCondicaoException("Ação não permitida.");
		}
	}
	
	/**
	 * Both users must be non-null, each must pass the company check, and they must be equal by
	 * equals; otherwise PreCondicaoException is thrown.
	 */
	public void verificarUsuario(Usuario usuario1, Usuario usuario2, HttpServletRequest request) {
		
		if(usuario1 != null && usuario2 != null) {
			
			verificarUsuario(usuario1, request);
			verificarUsuario(usuario2, request);
			
			if(!Objects.equals(usuario1, usuario2))
				throw new PreCondicaoException("Ação não permitida.");
		} else {
			
			throw new PreCondicaoException("Ação não permitida.");
		}
	}
	
	public Usuario encontrarUsuario(HttpServletRequest request) {
		
		try {
			
			// The token's user id is parsed to an int; a non-numeric id throws
			// NumberFormatException, a subclass of IllegalArgumentException, so it is also caught
			// below.
			Usuario usuario = (Usuario) this.dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)),
					Usuario.class);
			return usuario;
			
		} catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
			
			// Expired tokens, encoding errors and bad ids all surface as a single
			// PreCondicaoException that keeps the cause.
			throw new PreCondicaoException("Erro ao recuperar usuário.", ex);
		}
	}
}
