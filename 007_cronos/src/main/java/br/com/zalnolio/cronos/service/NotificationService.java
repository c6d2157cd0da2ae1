/*
 * Serves a user's notifications as JSON-ready maps, records notifications for chosen users or for
 * every user, and turns active notification routines into notifications on the days their schedule
 * matches. Most public methods first resolve the acting user in the same way: they take a company
 * id from the optional EmpresaUsuarioInterface, then get the user from the optional
 * UsuarioInterface or, without it, straight from the DAO. Queries are built as CriteriaDAO chains
 * from FabricaCriteria, and writes go through DAOBase from methods marked @Transactional. Every
 * saveNotification overload funnels into the ten-argument version. The scheduling entry points
 * load routines either globally or per contracting company and hand them to saveSchedule, which
 * reaches that version through the eight-argument overload.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaUsuarioInterface;
import br.com.zalnolio.cronos.interfaces.NotificacaoInterface;
import br.com.zalnolio.cronos.interfaces.UsuarioInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Notificacao;
import br.com.zalnolio.cronos.pojo.Rotinanotificacao;
import br.com.zalnolio.cronos.pojo.Rotinasistema;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NotificationService {

    @Autowired
    private DAOBase dao;

    /**
     * Supplies the system date used for viewing and registration stamps, the pending-count cutoff
     * and every schedule check.
     */
    @Autowired
    private DataService dataService;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private UserService userService;

    @Autowired
    private VersaoSoftwareService versaoSoftwareService;

    @Autowired
    private LogService log;

    @Autowired
    private RotinaNotificacaoSistemaService rotinaNotificacaoSistemaService;

    /**
     * Optional bean: when absent, users are loaded by primary key through the DAO, without regard
     * to company.
     */
    @Autowired(required = false)
    private UsuarioInterface usuarioInterface;

    /**
     * Optional bean: when absent, idEmpresa stays null throughout, and global sends ask
     * userService for users with a null company.
     */
    @Autowired(required = false)
    private EmpresaUsuarioInterface empresaUsuarioInterface;

    @Autowired
    private TokenService tokenService;

    /**
     * Optional bean that may replace the whole map built for the "recentes" query.
     */
    @Autowired(required = false)
    private NotificacaoInterface notificacaoInterface;

    /**
     * Returns one page of a user's visible notifications as a map from fazerListaJson, plus a
     * "pendentes" count of unseen ones; a null prioridade means every priority is included.
     */
    public Map consultarNotificacoes(int idUsuario, int page, PrioridadeNotificacaoEnum prioridade, boolean pendentes,
            HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Usuario usuario;
        if (usuarioInterface != null) {
            usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
        } else {
            usuario = (Usuario) dao.encontrar(idUsuario, Usuario.class);
        }
        // The left join keeps notifications with no routine in the result. Routine columns are
        // gathered into a nested "rotinaSistema" object, and its descricao and prioridade are
        // aliased first so they do not collide with the notification's own columns of the same
        // names. Notification columns are renamed to the JSON keys title, text, date, linkUrl,
        // seen and from, and rows come newest first.
        CriteriaDAO<Notificacao> daoCriteria
                = fabricaCriteria.criarCriteria(Notificacao.class)
                        .join(Notificacao.class, "idRotinaSistema", JoinType.LEFT)
                        .consultar(Notificacao.class, "notificacao", "idPessoa", usuario.getPessoaidPessoa())
                        .consultar(Notificacao.class, "notificacao", "oculto", false)
                        .selecionarElementosRetorno(Rotinasistema.class, "idRotinaSistema",
                                new String[]{"idRotinaSistema", "titulo", "descricao", "nome", "prioridade"})
                        .aliasSelecao("descricao", "descricaoRotina")
                        .aliasSelecao("prioridade", "prioridadeRotina")
                        .selecionarElementosEmObjetoSeparado("rotinaSistema", new String[]{"idRotinaSistema", "titulo",
                "descricaoRotina", "nome", "prioridadeRotina"})
                        .selecionarElementosRetorno(Notificacao.class, "notificacao", new String[]{"idNotificacao",
                "descricao", "data", "texto", "caminhoSistema", "visualizado", "remetente", "prioridade"})
                        .aliasSelecao("descricao", "title")
                        .aliasSelecao("texto", "text")
                        .aliasSelecao("data", "date")
                        .aliasSelecao("caminhoSistema", "linkUrl")
                        .aliasSelecao("visualizado", "seen")
                        .aliasSelecao("remetente", "from")
                        .tratamentoEspecialJson("dataHora", new String[]{"date"})
                        .ordenarDecrescente(Notificacao.class, "notificacao", new String[]{"data"})
                        .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The count only includes notifications dated at or before the system date, while the list
        // above has no date limit, so a future-dated notification can be listed without being
        // counted as pending.
        CriteriaDAO<Notificacao> daoCriteriaPendentes
                = fabricaCriteria.criarCriteria(Notificacao.class)
                        .consultar(Notificacao.class, "notificacao", "idPessoa", usuario.getPessoaidPessoa())
                        .consultar(Notificacao.class, "notificacao", "visualizado", false)
                        .consultar(Notificacao.class, "notificacao", "oculto", false)
                        .consultarMenorQueOuIgual(Notificacao.class, "notificacao",
                                "data", dataService.getDataSistema());
        // Both queries get the same priority filter, so the count matches the list's priority.
        if (prioridade != null) {
            daoCriteria.consultar(Notificacao.class, "notificacao", "prioridade", prioridade.nome);
            daoCriteriaPendentes.consultar(Notificacao.class, "notificacao", "prioridade", prioridade.nome);
        }
        if (pendentes) {
            daoCriteria.consultar(Notificacao.class, "notificacao", "visualizado", false);
            daoCriteriaPendentes.consultar(Notificacao.class, "notificacao", "visualizado", false);
        }
        // Paginacao.linhasPorPagina is used both for paging and for building the JSON, so the list
        // and its page size agree.
        Map mapa = daoCriteria.fazerListaJson(Paginacao.linhasPorPagina);
        long qtd = daoCriteriaPendentes.contarResultados();
        mapa.put("pendentes", qtd);
        return mapa;
    }

    /**
     * Builds a dashboard with the first page of each priority: ALTA under "importante", MEDIA
     * under "media" and BAIXA under "menosImportante", with seen and unseen notifications alike.
     */
    public Map consultarNotificacoesUsuario(Integer idUsuario, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Usuario usuario;
        if (usuarioInterface != null) {
            usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
        } else {
            usuario = (Usuario) dao.encontrar(idUsuario, Usuario.class);
        }
        // The loaded user's pessoa id must equal the id passed in; for example, asking with id 7
        // for a user whose pessoa id is 9 throws PreCondicaoException before any query runs.
        if (!Objects.equals(usuario.getPessoaidPessoa(), idUsuario)) {
            throw new PreCondicaoException("Ação não permitida.");
        }
        Map resp = new HashMap<>();
        resp.put("importante", consultarNotificacoes(usuario.getPessoaidPessoa(), 1, PrioridadeNotificacaoEnum.ALTA, false, request));
        resp.put("media", consultarNotificacoes(usuario.getPessoaidPessoa(), 1, PrioridadeNotificacaoEnum.MEDIA, false, request));
        resp.put("menosImportante", consultarNotificacoes(usuario.getPessoaidPessoa(), 1, PrioridadeNotificacaoEnum.BAIXA, false, request));
        return resp;

    }

    /**
     * Expects a JSON body with string fields "rotina" and "prioridade"; org.json throws
     * JSONException if either is missing or is not a string.
     */
    @Transactional
    public Map definirPrioridadeRotinaSistema(Integer idUsuario, String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Usuario usuario;
        if (usuarioInterface != null) {
            usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
        } else {
            usuario = (Usuario) dao.encontrar(idUsuario, Usuario.class);
        }
        // The priority text is mapped through
        // PrioridadeNotificacaoEnum.getPrioridadeNotificacaoEnum and stored by
        // RotinaNotificacaoSistemaService for this user and company.
        rotinaNotificacaoSistemaService.atualizarPrioridade(obj.getString("rotina"), usuario, PrioridadeNotificacaoEnum.getPrioridadeNotificacaoEnum(obj.getString("prioridade")), idEmpresa);
        Map mapa = new HashMap<>();
        mapa.put("message", "Prioridade alterada com sucesso.");
        return mapa;
    }

    /**
     * Expects a JSON body with a string "rotina" and a boolean "ativo", and passes them to
     * RotinaNotificacaoSistemaService.setAtivo for the resolved user and company.
     */
    @Transactional
    public Map setAtivoRotinaSistema(Integer idUsuario, String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Usuario usuario;
        if (usuarioInterface != null) {
            usuario = usuarioInterface.encontrarUsuario(idUsuario, idEmpresa);
        } else {
            usuario = (Usuario) dao.encontrar(idUsuario, Usuario.class);
        }
        rotinaNotificacaoSistemaService.setAtivo(obj.getString("rotina"), usuario, obj.getBoolean("ativo"), idEmpresa);
        Map mapa = new HashMap<>();
        mapa.put("message", "Prioridade alterada com sucesso.");
        return mapa;
    }

    /**
     * Dispatches on the consulta text; any value not listed returns an empty map, and a null
     * pendentes is treated as false.
     */
    public Map consultarNotificacoesUsuario(Integer id, String consulta, Integer page, Boolean pendentes, HttpServletResponse resposta, HttpServletRequest request) {
        if (pendentes == null) {
            pendentes = false;
        }
        Map mapa = new HashMap<>();
        switch (consulta) {
            case "todas":
                // "todas" ignores page and pendentes and always returns the three first-page
                // priority groups.
                mapa = this.consultarNotificacoesUsuario(id, request);
                break;
            case "alta":
                mapa = this.consultarNotificacoes(id, page, PrioridadeNotificacaoEnum.ALTA, pendentes, request);
                break;
            case "media":
                mapa = this.consultarNotificacoes(id, page, PrioridadeNotificacaoEnum.MEDIA, pendentes, request);
                break;
            case "baixa":
                mapa = this.consultarNotificacoes(id, page, PrioridadeNotificacaoEnum.BAIXA, pendentes, request);
                break;
            case "recentes":
                // "recentes" starts from page 1 of all priorities, including seen notifications.
                mapa = this.consultarNotificacoes(id, 1, null, false, request);
                Integer idEmpresa = null;
                if (empresaUsuarioInterface != null) {
                    idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
                }
                Usuario usuario;
                if (usuarioInterface != null) {
                    usuario = usuarioInterface.encontrarUsuario(id, idEmpresa);
                } else {
                    usuario = (Usuario) dao.encontrar(id, Usuario.class);
                }
                if (notificacaoInterface != null) {
                    // When present, the bean's result replaces mapa, and the keys below are added
                    // to the map it returns.
                    mapa = notificacaoInterface.respostaNotificacao(mapa, idEmpresa);
                }
                mapa.put("visualizouAtualizacao", usuario.getVisualizouAtualizacao());
                mapa.put("version", versaoSoftwareService.getVersaoAtual().getVersao());
                // "importantes" holds only unseen high-priority notifications, each with its own
                // "pendentes" count.
                mapa.put("importantes", this.consultarNotificacoes(id, 1, PrioridadeNotificacaoEnum.ALTA, true, request));
                resposta.setStatus(200);
                break;
            default:
                break;
        }
        return mapa;
    }

    /**
     * Marked deprecated. caminhoLink is accepted but not passed on. It sends with no routine, as
     * repeatable, at MEDIA priority and with no company.
     */
    @Deprecated
    @Transactional
    public void saveNotification(String descricao, String texto, String remetente, String caminhoLink, List<Usuario> usuarioList, boolean global, Date dataNotificacao) {
        this.saveNotification(descricao, texto, remetente, usuarioList, global, dataNotificacao, null, true, PrioridadeNotificacaoEnum.MEDIA, null);
    }

    /**
     * Same as the previous overload but forwards idEmpresa, which only matters when global is
     * true.
     */
    @Deprecated
    @Transactional
    public void saveNotification(String descricao, String texto, String remetente, String caminhoLink, List<Usuario> usuarioList, boolean global, Date dataNotificacao, Integer idEmpresa) {
        this.saveNotification(descricao, texto, remetente, usuarioList, global, dataNotificacao, null, true, PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
    }

    /**
     * Sends with the caller's priority, no routine, as repeatable, and with no company.
     */
    @Transactional
    public void saveNotification(String descricao, String texto, String remetente, List<Usuario> usuarioList,
            boolean global, Date dataNotificacao, PrioridadeNotificacaoEnum prioridade) {
        this.saveNotification(descricao, texto, remetente, usuarioList, global, dataNotificacao, null, true, prioridade, null);
    }

    /**
     * Same as the previous overload plus idEmpresa; the schedule code uses this path with MEDIA
     * priority.
     */
    @Transactional
    public void saveNotification(String descricao, String texto, String remetente, List<Usuario> usuarioList,
            boolean global, Date dataNotificacao, PrioridadeNotificacaoEnum prioridade, Integer idEmpresa) {
        this.saveNotification(descricao, texto, remetente, usuarioList, global, dataNotificacao, null, true, prioridade, idEmpresa);

    }

    /**
     * Writes one notification per target user. A true global ignores usuarioList and targets
     * userService.getAllSoftwareUsers(idEmpresa). When repetir is false and a routine is given,
     * the user's first unseen, non-hidden notification for that routine is reused and overwritten,
     * so it is not duplicated. Every other case creates a new Notificacao.
     */
    @Transactional
    public void saveNotification(String descricao, String texto, String remetente, List<Usuario> usuarioList,
            boolean global, Date dataNotificacao, Rotinasistema rotinaSistema, Boolean repetir,
            PrioridadeNotificacaoEnum prioridade, Integer idEmpresa) {
        List<Usuario> listaEnvioUsuario;
        if (global) {
            listaEnvioUsuario = userService.getAllSoftwareUsers(idEmpresa);
        } else {
            listaEnvioUsuario = usuarioList;
        }
        for (Usuario usuario : listaEnvioUsuario) {
            boolean salvar = true;
            Notificacao n;
            if (!repetir) {
                if (rotinaSistema == null) {
                    n = new Notificacao();
                } else {
                    CriteriaDAO<Notificacao> daoCriteria
                            = fabricaCriteria.criarCriteria(Notificacao.class)
                                    .consultar(Notificacao.class, "notificacao", "visualizado", false)
                                    .consultar(Notificacao.class, "notificacao", "oculto", false)
                                    .consultar(Notificacao.class, "notificacao", "idRotinaSistema", rotinaSistema.getIdRotinaSistema())
                                    .consultar(Notificacao.class, "notificacao", "idPessoa", usuario.getPessoaidPessoa());
                    // A count of zero means there is nothing to reuse; otherwise the first row of
                    // the same query is taken.
                    int resultados = daoCriteria.contarResultados().intValue();
                    if (resultados > 0) {
                        n = (Notificacao) daoCriteria.fazerLista().get(0);
                    } else {
                        n = new Notificacao();
                    }
                }
            } else {
                n = new Notificacao();
            }
            // Any description longer than 100 characters is cut to its first 99, so a
            // 150-character description is stored as 99 characters.
            if (descricao.length() > 100) {
                descricao = descricao.substring(0, 99);
            }
            n.setDescricao(descricao);
            n.setData(dataNotificacao);
            // Text is capped at exactly 65000 characters. The cap and the cut above reassign the
            // parameters, so later users in the loop get the already-shortened values.
            if (texto.length() > 65000) {
                texto = texto.substring(0, 65000);
            }
            n.setTexto(texto);
            // Each write resets the notification to unseen, unhidden and with no viewing date, so
            // a reused notification looks new again.
            n.setVisualizado(false);
            n.setDataVisualizacao(null);
            n.setOculto(false);
            n.setDataCadastro(dataService.getDataSistema());
            n.setRemetente(remetente);
            // prioridade must be non-null here, since its nome is read directly.
            n.setPrioridade(prioridade.nome);
            n.setIdPessoa(usuario);
            n.setIdRotinaSistema(rotinaSistema);
            if (salvar) {
                this.dao.salvar(n);
            } else {
                this.dao.atualizar(n);
            }
            // The link is built after the save so it can use the id supplied by getIdNotificacao;
            // for id 42 it becomes /cronos/notificacoes/42.
            n.setCaminhoSistema("/cronos/notificacoes/" + n.getIdNotificacao());
        }
    }

    /**
     * Loads the notification, passes it and the request to userService.verificarUsuario before
     * changing anything, then marks it seen with the system date as the viewing date.
     */
    @Transactional
    public void setSeen(int idNotificacao, HttpServletRequest request) {
        Notificacao n = (Notificacao) this.dao.encontrar(idNotificacao, Notificacao.class);
        this.userService.verificarUsuario(n, request);
        n.setVisualizado(true);
        n.setDataVisualizacao(this.dataService.getDataSistema());
        this.dao.atualizar(n);
    }

    /**
     * Hiding leaves visualizado unchanged; hidden notifications are excluded by the oculto=false
     * filter in the listing and pending queries.
     */
    @Transactional
    public void setHide(int idNotificacao, HttpServletRequest request) {
        Notificacao n = (Notificacao) this.dao.encontrar(idNotificacao, Notificacao.class);
        this.userService.verificarUsuario(n, request);
        n.setOculto(true);
        this.dao.atualizar(n);
    }

    /**
     * Clears the viewing date along with the flag, undoing both changes made by setSeen.
     */
    @Transactional
    public void setNotSeen(int idNotificacao, HttpServletRequest request) {
        Notificacao n = (Notificacao) this.dao.encontrar(idNotificacao, Notificacao.class);
        this.userService.verificarUsuario(n, request);
        n.setVisualizado(false);
        n.setDataVisualizacao(null);
        this.dao.atualizar(n);
    }

    /**
     * Loads every active routine regardless of company and schedules them with a null idEmpresa,
     * so global routines target users from getAllSoftwareUsers(null).
     */
    @Transactional
    public void saveScheduleNotifications(String nomeSoftware) {
        CriteriaDAO<Rotinanotificacao> daoCriteriaRotinas
                = fabricaCriteria.criarCriteria(Rotinanotificacao.class)
                        .consultar(Rotinanotificacao.class, "Rotinanotificacao", "ativo", true);
        List<Rotinanotificacao> rotinaList = daoCriteriaRotinas.fazerLista();
        this.saveSchedule(nomeSoftware, rotinaList, null);
    }

    /**
     * Runs each routine whose schedule matches the system date, always at MEDIA priority and as
     * repeatable, so every run that matches creates new notifications. Logging brackets the run,
     * and the start message names the company only when idEmpresa is set.
     */
    @Transactional
    private void saveSchedule(String nomeSoftware, List<Rotinanotificacao> rotinaList, Integer idEmpresa) {
        this.log.logInfo(nomeSoftware + " - Iniciando cadastro de Rotinas de Notificações" + (idEmpresa == null ? "" : " - Empresa #" + idEmpresa));

        long qtdResultados = rotinaList.size();
        this.log.logInfo(nomeSoftware + " - " + qtdResultados + " Rotinas encontradas para ser Cadastradas");
        if (qtdResultados > 0) {
            for (int i = 0; i < qtdResultados; i++) {
                // The routine's user list is copied into a fresh list, so a null list becomes an
                // empty one and saveNotification never receives null for non-global routines.
                List<Usuario> listaUsuarios = new ArrayList<>();
                if (rotinaList.get(i).getUsuarioList() != null) {
                    listaUsuarios.addAll(rotinaList.get(i).getUsuarioList());
                }
                // dia da semana: 1 = domingo ... 7 = sábado
                switch (rotinaList.get(i).getTipoRotina()) {
                    case "Diariamente":
                        saveNotification(rotinaList.get(i).getDescricao(),
                                rotinaList.get(i).getTexto(),
                                rotinaList.get(i).getRemetente(),
                                listaUsuarios,
                                rotinaList.get(i).getGlobal(),
                                this.dataService.getDataSistema(),
                                PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
                        break;
                    case "Segunda a Sexta":
                        // getDiaSemana numbers Sunday as 1, so values 2 through 6 cover Monday
                        // through Friday.
                        if (this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 2
                                || this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 3
                                || this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 4
                                || this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 5
                                || this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 6) {
                            saveNotification(rotinaList.get(i).getDescricao(),
                                    rotinaList.get(i).getTexto(),
                                    rotinaList.get(i).getRemetente(),
                                    listaUsuarios,
                                    rotinaList.get(i).getGlobal(),
                                    this.dataService.getDataSistema(),
                                    PrioridadeNotificacaoEnum.MEDIA, idEmpresa);

                        }
                        break;
                    case "Finais de Semana":
                        // Values 1 and 7 are Sunday and Saturday.
                        if (this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 1
                                || this.dataService.getDiaSemana(this.dataService.getDataSistema()) == 7) {
                            saveNotification(rotinaList.get(i).getDescricao(),
                                    rotinaList.get(i).getTexto(),
                                    rotinaList.get(i).getRemetente(),
                                    listaUsuarios,
                                    rotinaList.get(i).getGlobal(),
                                    this.dataService.getDataSistema(),
                                    PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
                        }
                        break;
                    case "Dia no Ano":
                        // Takes the day and month from dataRotina and the year from the system
                        // date, so the routine fires once a year on that day and month.
                        Date dataDiaAno = this.dataService.getData(this.dataService.getDia(rotinaList.get(i).getDataRotina()),
                                this.dataService.getMes(rotinaList.get(i).getDataRotina()),
                                this.dataService.getAno(this.dataService.getDataSistema()));
                        if (this.dataService.dataIgual(this.dataService.getDataSistema(), dataDiaAno)) {
                            saveNotification(rotinaList.get(i).getDescricao(),
                                    rotinaList.get(i).getTexto(),
                                    rotinaList.get(i).getRemetente(),
                                    listaUsuarios,
                                    rotinaList.get(i).getGlobal(),
                                    this.dataService.getDataSistema(),
                                    PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
                        }
                        break;
                    case "Dia no Mês":
                        // Only the day comes from dataRotina; month and year come from the system
                        // date, so a routine whose dataRotina falls on day 15 fires on the 15th of
                        // every month.
                        Date dataDiaMes = this.dataService.getData(this.dataService.getDia(rotinaList.get(i).getDataRotina()),
                                this.dataService.getMes(this.dataService.getDataSistema()),
                                this.dataService.getAno(this.dataService.getDataSistema()));
                        if (this.dataService.dataIgual(this.dataService.getDataSistema(), dataDiaMes)) {
                            saveNotification(rotinaList.get(i).getDescricao(),
                                    rotinaList.get(i).getTexto(),
                                    rotinaList.get(i).getRemetente(),
                                    listaUsuarios,
                                    rotinaList.get(i).getGlobal(),
                                    this.dataService.getDataSistema(),
                                    PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
                        }
                        break;
                    // Unknown tipoRotina values are skipped silently.
                    default:
                        break;
                }
            }
        }
        this.log.logInfo(nomeSoftware + " -  Cadastro Finalizado");

    }

    /**
     * For each contracting company, loads only its active routines through an inner join on
     * empresaIdPessoa and schedules them with the company's pessoa id as idEmpresa.
     */
    @Transactional
    public void saveScheduleNotificationsDiferenteEmpresas(String nomeSoftware) {
        CriteriaDAO<Empresacontratante> criteriaDAO = fabricaCriteria.criarCriteria(Empresacontratante.class);
        List<Empresacontratante> listaEmpresa = criteriaDAO.fazerLista();
        for (Empresacontratante empresacontratante : listaEmpresa) {
            // Grouping by idRotinanotificacao gives at most one row per routine from the join, so
            // a routine is not scheduled twice in the same run.
            CriteriaDAO<Rotinanotificacao> daoCriteriaRotinas
                    = fabricaCriteria.criarCriteria(Rotinanotificacao.class)
                            .join(Rotinanotificacao.class, "empresaIdPessoa", JoinType.INNER)
                            .consultar(Rotinanotificacao.class, "Rotinanotificacao", "ativo", true)
                            .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresacontratante.getPessoaidPessoa())
                            .agrupar(Rotinanotificacao.class, "Rotinanotificacao", "idRotinanotificacao");
            List<Rotinanotificacao> rotinaList = daoCriteriaRotinas.fazerLista();
            this.saveSchedule(nomeSoftware, rotinaList, empresacontratante.getPessoaidPessoa());
        }
    }

    /**
     * Marks all of the user's unseen notifications as seen, optionally only those of the priority
     * named by tipo; any other tipo value covers every priority.
     */
    @Transactional
    public void lerTodas(String tipo, Integer id, String body, HttpServletResponse resposta,
            HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Usuario usuario;
        if (usuarioInterface != null) {
            usuario = usuarioInterface.encontrarUsuario(id, idEmpresa);
        } else {
            usuario = (Usuario) dao.encontrar(id, Usuario.class);
        }
        // Same ownership rule as consultarNotificacoesUsuario: the resolved user's pessoa id must
        // equal id, or PreCondicaoException is thrown.
        if (!Objects.equals(usuario.getPessoaidPessoa(), id)) {
            throw new PreCondicaoException("Ação não permitida.");
        }
        // This query has no oculto filter, so hidden unseen notifications are marked as well.
        CriteriaDAO<Notificacao> daoCriteria
                = fabricaCriteria.criarCriteria(Notificacao.class)
                        .consultar(Notificacao.class, "notificacao", "visualizado", false)
                        .consultar(Notificacao.class, "notificacao", "idPessoa", id);

        switch (tipo) {
            case "baixa":
                daoCriteria.consultar(Notificacao.class, "notificacao", "prioridade", PrioridadeNotificacaoEnum.BAIXA.nome);
                break;
            case "media":
                daoCriteria.consultar(Notificacao.class, "notificacao", "prioridade", PrioridadeNotificacaoEnum.MEDIA.nome);
                break;
            case "alta":
                daoCriteria.consultar(Notificacao.class, "notificacao", "prioridade", PrioridadeNotificacaoEnum.ALTA.nome);
                break;
            default:
                break;
        }
        List<Notificacao> notiList = daoCriteria.fazerLista();
        // Unlike setSeen, only the flag is set here and no viewing date is stamped; each row is
        // updated on its own.
        for (Notificacao notificacao : notiList) {
            notificacao.setVisualizado(true);
            dao.atualizar(notificacao);
        }
    }

}
