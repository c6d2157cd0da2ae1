package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.RotinaNotificacaoSistemaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Rotinasistema;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.UsuarioHasRotinasistema;
import br.com.zalnolio.cronos.pojo.UsuarioHasRotinasistemaPK;
import br.com.zalnolio.cronos.util.EnumCronosLib;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RotinaNotificacaoSistemaService {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DAOBase dao;

    @Autowired
    private UserService userService;

    @Autowired
    private NotificationService notificationService;

    @Autowired
    private DataService dataService;

    /**
     * Pega o objeto da rotina do sistema.
     *
     * @param nome
     *            - o nome da rotina.
     * @return o objeto {@link Rotinasistema}.
     */
    public Rotinasistema getRotina(String nome) {

        CriteriaDAO<Rotinasistema> criteriaDAO = fabricaCriteria.criarCriteria(Rotinasistema.class)
                .consultar(Rotinasistema.class, "rotinasistema", "nome", nome);
        try {
            // Only the first match is used; if several routines share the name, the rest are
            // ignored.
            Rotinasistema rotina = criteriaDAO.fazerLista().get(0);
            return rotina;
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Rotina " + nome + " não encontrada");
        }
    }

    /**
     * Carrega a lista de todas rotinas do sistema.
     *
     * @return - a lista de rotinas do sitema.
     */
    public List<Rotinasistema> getRotinasSistema() {

        // Groups by name, so each routine name appears once in the result.
        CriteriaDAO<Rotinasistema> criteriaDAO = fabricaCriteria.criarCriteria(Rotinasistema.class).agrupar(Rotinasistema.class,
                "rotinasistema", "nome");
        return criteriaDAO.fazerLista();
    }

    /**
     * Cria uma rotina do sistema.
     *
     * @param rotinaDTO
     *            - o DTO da rotina.
     */
    @Transactional
    private Rotinasistema criarRotina(RotinaNotificacaoSistemaDTO rotinaDTO) {

        Rotinasistema rotinasistema = new Rotinasistema();
        rotinasistema.setDescricao(rotinaDTO.getDescricao());
        rotinasistema.setAtivo(true);
        rotinasistema.setNome(rotinaDTO.getNome());
        rotinasistema.setTitulo(rotinaDTO.getTitulo());
        rotinasistema.setPrioridade(rotinaDTO.getPrioridade());

        dao.salvar(rotinasistema);
        return rotinasistema;
    }

    /**
     * Salva a lista de rotinas do sistema para o usuário.
     *
     * @param usuario
     *            - o usuário de destino.
     * @param listaRotina
     *            - a lista de rotinas.
     */
    @Transactional
    public void salvarPrivilegioRotinaSistemaUsuario(Usuario usuario, List<RotinaNotificacaoSistemaDTO> listaRotina) {

        List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList = getListaRotinaUsuario(usuario);

        // Iterates over a copy because matching entries are removed from the original list inside
        // the loop; iterating the live list would throw ConcurrentModificationException.
        for (UsuarioHasRotinasistema ru : new ArrayList<>(usuarioHasRotinasistemaList)) {
            boolean encontrou = false;
            for (RotinaNotificacaoSistemaDTO rotinaDTO : listaRotina) {
                if (rotinaDTO.getNome().equals(ru.getRotinasistema().getNome()) && rotinaDTO.isSelecionado()) {
                    encontrou = true;
                }
            }
            // An existing link is deleted when no DTO with the same name is selected, so a DTO
            // marked unselected removes the link instead of deactivating it.
            if (!encontrou) {
                usuarioHasRotinasistemaList.remove(ru);
                dao.excluir(ru);
            }
        }

        // Only selected DTOs are processed here; unselected ones were already handled by the
        // deletion pass above.
        for (RotinaNotificacaoSistemaDTO rotinaDTO : listaRotina) {

            if (rotinaDTO.isSelecionado()) {
                Rotinasistema rotinasistema;

                // A missing routine is created from the DTO data instead of failing, so this
                // method never raises "not found" for a selected routine.
                try {
                    rotinasistema = getRotina(rotinaDTO.getNome());
                } catch (PreCondicaoException e) {
                    // se não existe, a recria (usando os dados do DTO).
                    rotinasistema = criarRotina(rotinaDTO);
                }

                UsuarioHasRotinasistema rotinausuario = null;
                for (UsuarioHasRotinasistema ru : usuarioHasRotinasistemaList) {
                    // Matching relies on Rotinasistema.equals, unlike the deletion pass, which
                    // compares by name.
                    if (ru.getRotinasistema().equals(rotinasistema)) {
                        rotinausuario = ru;
                        break;
                    }
                }

                if (rotinausuario == null) {
                    UsuarioHasRotinasistemaPK pk = new UsuarioHasRotinasistemaPK();
                    pk.setPessoaidPessoa(usuario.getPessoaidPessoa());
                    pk.setRotinasistemaidRotinaSistema(rotinasistema.getIdRotinaSistema());

                    rotinausuario = new UsuarioHasRotinasistema(pk, rotinaDTO.isSelecionado(), rotinaDTO.getPrioridade());
                    rotinausuario.setRotinasistema(rotinasistema);
                    rotinausuario.setUsuario(usuario);
                    // Added to the in-memory list as well as saved, so a later DTO with the same
                    // name in the same call finds this link and updates it instead of creating a
                    // duplicate key.
                    usuarioHasRotinasistemaList.add(rotinausuario);
                    dao.salvar(rotinausuario);
                } else {
                    // The DTO is always selected at this point, so ativo is always set to true
                    // here.
                    rotinausuario.setAtivo(rotinaDTO.isSelecionado());
                    rotinausuario.setPrioridade(rotinaDTO.getPrioridade());
                    dao.atualizar(rotinausuario);
                }
            }
        }

        // Saved last so the user is written after all link deletions and insertions.
        dao.atualizar(usuario);
    }

    /**
     * Atualiza a prioridade de notificação de uma rotina do sistema.
     *
     * @param nomeRotina
     *            - o nome da rotina.
     * @param usuario
     *            - o usuário de destino.
     * @param prioridade
     *            - a nova prioridade.
     * @param idEmpresa
     */
    @Transactional
    public void atualizarPrioridade(String nomeRotina, Usuario usuario, PrioridadeNotificacaoEnum prioridade, Integer idEmpresa) {
        Rotinasistema rotina = getRotina(nomeRotina);

        // May create the link for administrator or system users, or throw PreCondicaoException for
        // others without one.
        UsuarioHasRotinasistema rotinaUsuario = getRotinaUsuario(usuario, rotina, idEmpresa);
        // Stores the enum's name, not the enum itself, so the link holds the same text form read
        // back through getPrioridadeNotificacaoEnum.
        rotinaUsuario.setPrioridade(prioridade.nome);
        dao.atualizar(rotinaUsuario);
    }

    /**
     * Marca que o usuário receberá (se true) notificações dessa rotina.
     *
     * @param nomeRotina
     *            - o nome da rotina.
     * @param usuario
     *            - o usuário de destino.
     * @param ativo
     *            - o estado das notificações para esse usuário
     * @param idEmpresa
     */
    @Transactional
    public void setAtivo(String nomeRotina, Usuario usuario, boolean ativo, Integer idEmpresa) {
        Rotinasistema rotina = getRotina(nomeRotina);
        UsuarioHasRotinasistema rotinaUsuario = getRotinaUsuario(usuario, rotina, idEmpresa);
        rotinaUsuario.setAtivo(ativo);
        dao.atualizar(rotinaUsuario);
    }

    /**
     * Pega o relacionamento da rotina com o usuário.
     *
     * @param usuario
     *            - o usuário de destino.
     * @param rotina
     *            - a rotina do sistema.
     * @param idEmpresa
     * @return o relacionamento entre rotina e usuário.
     */
    @Transactional
    private UsuarioHasRotinasistema getRotinaUsuario(Usuario usuario, Rotinasistema rotina, Integer idEmpresa) {

        CriteriaDAO<UsuarioHasRotinasistema> daoCriteria = fabricaCriteria.criarCriteria(UsuarioHasRotinasistema.class)
                .consultar(UsuarioHasRotinasistema.class, "rotina", "rotinasistema", rotina.getIdRotinaSistema())
                .consultar(UsuarioHasRotinasistema.class, "rotina", "usuario", usuario.getPessoaidPessoa());

        try {
            // Only the first link is used; the routine id and user id form the link's key, so at
            // most one is expected.
            UsuarioHasRotinasistema rotinausuario = daoCriteria.fazerLista().get(0);
            return rotinausuario;
        } catch (IndexOutOfBoundsException e) {

            // Users without a link are allowed only with administrator or system privilege in the
            // given company; any other user gets PreCondicaoException.
            if (!userService.verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_ADMINISTRADOR, idEmpresa)
                    && !userService.verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_SISTEMA, idEmpresa)) {
                throw new PreCondicaoException("O usuário não tem permissão para a rotina " + rotina.getTitulo() + ".");
            }

            // cria se for administrador ou sistema e ainda não tiver.
            UsuarioHasRotinasistemaPK pk = new UsuarioHasRotinasistemaPK();
            pk.setPessoaidPessoa(usuario.getPessoaidPessoa());
            pk.setRotinasistemaidRotinaSistema(rotina.getIdRotinaSistema());
            // A link created here starts active with the routine's default priority.
            UsuarioHasRotinasistema rotinausuario = new UsuarioHasRotinasistema(pk, true, rotina.getPrioridade());
            rotinausuario.setRotinasistema(rotina);
            rotinausuario.setUsuario(usuario);
            dao.salvar(rotinausuario);

            // The user's list may be null, so it goes through getListaRotinaUsuario and is set
            // back on the user, because a freshly built list is not attached otherwise.
            List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList = getListaRotinaUsuario(usuario);

            usuarioHasRotinasistemaList.add(rotinausuario);
            usuario.setUsuarioHasRotinasistemaList(usuarioHasRotinasistemaList);
            dao.atualizar(usuario);
            return rotinausuario;
        }
    }

    /**
     * Pega a lista de rotinas do usuário. Se a lista for nula, ela é criada.
     *
     * @param usuario
     * @return
     */
    private List<UsuarioHasRotinasistema> getListaRotinaUsuario(Usuario usuario) {
        List<UsuarioHasRotinasistema> usuarioHasRotinasistemaList = usuario.getUsuarioHasRotinasistemaList();
        // A new list is returned but not set on the user; callers that need it stored must call
        // setUsuarioHasRotinasistemaList.
        if (usuarioHasRotinasistemaList == null) {
            usuarioHasRotinasistemaList = new ArrayList<>();
        }
        return usuarioHasRotinasistemaList;
    }

    /**
     * Carrega a lista de rotinas do usuário.
     *
     * @param usuario
     *            - o usuário de destino.
     * @return a lista de rotinas do usuário.
     */
    public List<RotinaNotificacaoSistemaDTO> getPrivilegioRotinaSistemaUsuario(Usuario usuario) {

        CriteriaDAO<UsuarioHasRotinasistema> criteriaDAO = fabricaCriteria.criarCriteria(UsuarioHasRotinasistema.class).consultar(
                UsuarioHasRotinasistema.class, "rotinasistema", "usuario", usuario.getPessoaidPessoa());

        List<UsuarioHasRotinasistema> listaInscricoesUsuario = criteriaDAO.fazerLista();

        List<RotinaNotificacaoSistemaDTO> listaRotinaUsuarioDTO = new ArrayList<>();

        for (UsuarioHasRotinasistema usuarioHasRotinasistema : listaInscricoesUsuario) {

            Rotinasistema rotina = usuarioHasRotinasistema.getRotinasistema();

            RotinaNotificacaoSistemaDTO rotinaUsuarioDTO = new RotinaNotificacaoSistemaDTO();

            rotinaUsuarioDTO.setDescricao(rotina.getDescricao());
            rotinaUsuarioDTO.setTitulo(rotina.getTitulo());
            rotinaUsuarioDTO.setNome(rotina.getNome());
            // Overwritten two lines below with the user's own priority; the routine default only
            // remains if the user's priority is what it replaces.
            rotinaUsuarioDTO.setPrioridade(rotina.getPrioridade());
            rotinaUsuarioDTO.setSelecionado(usuarioHasRotinasistema.getAtivo());
            rotinaUsuarioDTO.setPrioridade(usuarioHasRotinasistema.getPrioridade());
            listaRotinaUsuarioDTO.add(rotinaUsuarioDTO);
        }

        return listaRotinaUsuarioDTO;
    }

    /**
     * Salva a lista de rotinas do usuário.
     *
     * @param usuario
     *            - o usuário de destino.
     * @param listaRotina
     *            - a lista de rotinas do usuário.
     * @param idEmpresa
     */
    @Transactional
    public void salvarRotinasSistemaUsuario(Usuario usuario, List<RotinaNotificacaoSistemaDTO> listaRotina, Integer idEmpresa) {
        // Privilege is checked once up front; it decides whether unknown routine names may be
        // created instead of rejected.
        boolean adm = userService.verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_ADMINISTRADOR, idEmpresa)
                || userService.verificarPrivilegio(usuario.getPessoaidPessoa(), EnumCronosLib.PRIVILEGIO_SISTEMA, idEmpresa);
        for (RotinaNotificacaoSistemaDTO rotinaDTO : listaRotina) {
            Rotinasistema rotina = null;
            try {
                rotina = getRotina(rotinaDTO.getNome());
            } catch (PreCondicaoException e) {
                if (!adm) {
                    throw new PreCondicaoException("A rotina " + rotinaDTO.getTitulo() + " não existe.");
                }
                rotina = criarRotina(rotinaDTO);
            }
            // Unlike salvarPrivilegioRotinaSistemaUsuario, unselected routines are kept and
            // deactivated rather than deleted.
            UsuarioHasRotinasistema rotinaUsuario = getRotinaUsuario(usuario, rotina, idEmpresa);
            rotinaUsuario.setAtivo(rotinaDTO.isSelecionado());
            rotinaUsuario.setPrioridade(rotinaDTO.getPrioridade());
            dao.atualizar(rotinaUsuario);
        }
    }

    /**
     * Carrega a lista de usuários com a rotina.
     *
     * @param rotinasistema
     *            - a rotina do sistema.
     * @return - a lista de usuários que possuem essa rotina.
     */
    private List<UsuarioHasRotinasistema> getUsuariosRotina(Rotinasistema rotinasistema) {
        CriteriaDAO<UsuarioHasRotinasistema> criteriaDAO = fabricaCriteria.criarCriteria(UsuarioHasRotinasistema.class)
                .consultar(UsuarioHasRotinasistema.class, "usuarioHasRotinasistemaList", "rotinasistema",
                        rotinasistema.getIdRotinaSistema())
                .consultar(UsuarioHasRotinasistema.class, "usuarioHasRotinasistemaList", "ativo", true);

        return criteriaDAO.fazerLista();
    }

    /**
     * Envia uma notificação para os usuários dessa rotina.
     *
     * @param titulo
     *            - o título da notificação.
     * @param texto
     *            - o texto da notificação.
     * @param rotinaSistema
     *            - a rotina do sistema.
     * @param idEmpresa
     */
    @Transactional
    public void enviarRotinaSistemaUsuarios(String titulo, String texto, boolean repetir, Rotinasistema rotinaSistema, Integer idEmpresa) {
        List<UsuarioHasRotinasistema> usuarioRotinaList = getUsuariosRotina(rotinaSistema);

        for (UsuarioHasRotinasistema usuarioRotina : usuarioRotinaList) {
            // One notification per user, each with that user's own priority; a single call with
            // all users could not carry different priorities.
            List<Usuario> lu = new ArrayList<>();
            lu.add(usuarioRotina.getUsuario());
            // The send date comes from dataService, not the JVM clock.
            notificationService.saveNotification(titulo, texto, "Sistema", lu, false, dataService.getDataSistema(), rotinaSistema,
                    Boolean.valueOf(repetir), PrioridadeNotificacaoEnum.getPrioridadeNotificacaoEnum(usuarioRotina.getPrioridade()),
                    idEmpresa);
        }
    }
}
