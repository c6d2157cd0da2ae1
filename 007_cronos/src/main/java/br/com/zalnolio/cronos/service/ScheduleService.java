package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaUsuarioInterface;
import br.com.zalnolio.cronos.interfaces.RotinaNotificacaoInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Rotinanotificacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.PrioridadeNotificacaoEnum;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Service para manipulação de rotina de notificação.
 */
@SuppressWarnings("unchecked")
@Service
public class ScheduleService {

    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private LogService log;
    @Autowired
    private NotificationService notificationService;
    @Autowired
    TokenService tokenService;
    @Autowired
    (required = false)
    private EmpresaUsuarioInterface empresaUsuarioInterface;
    @Autowired
    (required = false)
    private RotinaNotificacaoInterface rotinaNotificacaoInterface;

    /**
     * Salva uma rotina de notificação ou uma notificação. É notificação
     * quando o {@code tipo} do objeto {@code json} for "Padrão"; caso
     * contrário, é salva uma rotina de notificação.
     *
     * @param   body String do objeto {@code JSON} com as informações, vindos do
     *          POST do front-end, 
     * @param request {@code HttpServletRequest} da requisição do usuário.
     *
     * @return Um {@code Map} contendo um objeto {@code JSON} com a
     * mensagem de sucesso.
     */
    public Map saveScheduleOrNotification(
            String body,
            HttpServletRequest request
    ) {
        Integer idEmpresa = null;
        // empresaUsuarioInterface is optional. Without it idEmpresa stays null, and no company
        // filter or ownership check applies in this class.
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        Rotinanotificacao r;
        // Without rotinaNotificacaoInterface the routine is a plain new entity with no company set
        // here.
        if (rotinaNotificacaoInterface == null) {
            r = new Rotinanotificacao();
        } else {
            r = rotinaNotificacaoInterface.criarRotinaNotificacao(idEmpresa);
        }
        Map mapa = new HashMap();
        JSONObject obj = new JSONObject(body);
        // Only "texto" is checked up front. Other missing keys make the JSONObject getters throw
        // JSONException.
        if (obj.isNull("texto")) {
            throw new PreCondicaoException("É preciso informar o texto da notificação antes de salvá-la.");
        }
        boolean especificarData = obj.getBoolean("especificarData");
        Date data = null;
        String tipo;
        // "Padrão" without a chosen date is a notification stamped with the system date, and
        // "Padrão" with a date goes to the next branch. Any other tipo is a routine.
        if (!especificarData && obj.getString("tipo").equals("Padrão")) {
            data = dataService.getDataSistema();
            tipo = "Notificação";
        } else if (obj.getString("tipo").equals("Padrão")) {
            // The chosen day gets the current clock time appended, giving "dd/MM/yyyy HH:mm:ss". A
            // date of today then carries the same time of day as the system date.
            data = dataService.converterStringDate(obj.getString("data") + " " 
                    + dataService.formatarData(dataService.getDataSistema(), "HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
            // A date equal to the system date passes even when dataMenor holds for it. Otherwise
            // the save is refused.
            if (dataService.dataMenor(dataService.getDataSistema(), data)
                    && !dataService.dataIgual(dataService.getDataSistema(), data)) {
                throw new PreCondicaoException("A data não pode ser antes de hoje.");
            }
            tipo = "Notificação";
        } else {
            // Only the day, or the day and month, of a routine matters; the rest is a fixed filler
            // that detailSchedule reads back with "dd" or "dd/MM". For example, dia "15" is stored
            // as 15/01/2017 and diaeMes "25/12" as 25/12/2017. January has 31 days, so any day of
            // the month parses. Other routine types store the current system date.
            switch (obj.getString("tipoRotina")) {
                case "Dia no Mês" :
                    data = dataService.converterStringDate(obj.getString("dia")
                            + "/01/2017", "dd/MM/yyyy");
                    break;
                case "Dia no Ano" :
                    data = dataService.converterStringDate(obj.getString("diaeMes")
                            + "/2017", "dd/MM/yyyy");
                    break;
                default:
                    data = dataService.getDataSistema();
                    break;
            }
            tipo = "Rotina de Notificação";
        }

        List<Usuario> listaUsuarios = new ArrayList();
        // Each id is loaded with dao.encontrar. A missing or null "listaUsuarios" gives an empty
        // list, so no users are linked.
        if (!obj.isNull("listaUsuarios")) {
            for (int i = 0; i < obj.getJSONArray("listaUsuarios").length(); i++) {
                listaUsuarios.add((Usuario) dao.encontrar(obj.getJSONArray("listaUsuarios").getInt(i), Usuario.class));
            }
        } else {
            listaUsuarios = new ArrayList();
        }

        // The sender stays "Sistema" when the token cannot be read or its id is not a number
        // (NumberFormatException is an IllegalArgumentException). The exception is swallowed, so
        // saving continues.
        String remetente = "Sistema";
        try {
            Integer id = Integer.parseInt(tokenService.getIdUsuario(request));
            Pessoa pessoa = (Pessoa) dao.encontrar(id, Pessoa.class);
            remetente = pessoa.getUsuario().getLogin();
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException
                | ExpiredJwtException e) {
            /* não foi possível identificar o usuário pela requisição,
             * então o remetente continua sendo o sistema
             */
        }
        
        String caminhoSistema = obj.getString("caminhoSistema");

        // The "Padrão" path saves through NotificationService with medium priority and does not
        // persist the Rotinanotificacao built above. Only a routine puts its id in the response.
        if (obj.getString("tipo").equals("Padrão")) {
            notificationService.saveNotification(
                    obj.getString("descricao"), obj.getString("texto"),
                    remetente, listaUsuarios, obj.getBoolean("global"),
                    data, PrioridadeNotificacaoEnum.MEDIA, idEmpresa);
        } else {
            r = saveSchedule(r, obj.getString("descricao"), obj.getString("texto"), remetente,
                    obj.getString("tipoRotina"), caminhoSistema, listaUsuarios,
                    obj.getBoolean("global"), data);
            mapa.put("idRotinaNotificacao", r.getIdRotinanotificacao());
        }
        log.registrarCadastro(obj.getString("descricao"), tipo, request);
        mapa.put("message", "Notificação cadastrada com sucesso.");
        return mapa;
    }

    /**
     * Pesquisa a rotina de notificação de acordo com opção escolhida.
     *
     * @param   search String do nome ou id da rotina de notificação a ser pesquisada.
     * 
     * @param   page Número da paginação que o usuário está no momento.
     * 
     * @param   response o HttpServletResponse para que seja setado o valor
     *          máximo de páginas. 
     * 
     * @param request            {@code HttpServletRequest} da requisição do usuário.
     * 
     * @return Um {@code Map} contendo um objeto {@code JSON} com as rotinas de
     * notificação encontradas.
     */
    public Map searchSchedule(String search, int page, 
            HttpServletResponse response, HttpServletRequest request) {
        
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        
        CriteriaDAO<Rotinanotificacao> daoCriteria = fabricaCriteria
                .criarCriteria(Rotinanotificacao.class)
                .selecionarElementosRetorno(Rotinanotificacao.class, "Rotinanotificacao", new String[]{
                    "idRotinanotificacao", "descricao", "tipoRotina"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
        // With a company, the inner join keeps only that company's routines.
        if (idEmpresa != null) {
            daoCriteria.join(Rotinanotificacao.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa",
                            "pessoa", idEmpresa);
        }
        
        // The URI picks the filter. "nome" is tested first, so a URI containing both words
        // searches by description. An "id" search needs a numeric string or Integer.parseInt
        // throws NumberFormatException. With neither word, all routines are listed page by page.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Rotinanotificacao.class, "Rotinanotificacao",
                    "descricao", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            daoCriteria.consultar(Rotinanotificacao.class, "Rotinanotificacao",
                    "idRotinanotificacao", Integer.parseInt(search));
        }
        
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }
    
    /**
     * Exclui uma rotina de notificação.
     *
     * @param   id Id da rotina de notificação que será excluída.
     *
     * @param request            {@code HttpServletRequest} da requisição do usuário.
     * 
     * @return Um {@code Map} contendo um objeto {@code JSON} com a
     * mensagem de sucesso.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deleteSchedule(@PathVariable Integer id, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        
        Map mapa = new HashMap();
        
        // This lookup throws PreCondicaoException for another company's routine, so nothing is
        // logged or deleted then.
        Rotinanotificacao r = getRotinaNotificacao(id, idEmpresa);
        
        // The entry is logged before deletion, while the loaded entity still holds its description
        // and id.
        log.registrarExclusao(r.getDescricao(), r.getIdRotinanotificacao(), 
                "Rotina de Notificação", request);
        dao.excluir(r);
        
        mapa.put("message", "Rotina de notificação excluída com sucesso.");
        return mapa;
    }

    /**
     * Retornar os detalhes de uma rotina de notificação.
     *
     * @param   id Id da rotina de notificação desejada.
     * 
     * @param request            {@code HttpServletRequest} da requisição do usuário.
     *
     * @return {@code Map} contendo a rotina de notificação desejada em formato {@code JSON}.
     */
    public Map detailSchedule(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        
        // caminhoLink is returned under the key "caminhoSistema", the name the save and update
        // payloads use.
        CriteriaDAO<Rotinanotificacao> daoCriteria = 
                fabricaCriteria.criarCriteria(Rotinanotificacao.class)
                .consultar(Rotinanotificacao.class, "Rotinanotificacao", "idRotinanotificacao", id)
                .selecionarElementosRetorno(Rotinanotificacao.class, "Rotinanotificacao", 
                        new String[]{"idRotinanotificacao", "descricao", "tipoRotina", "dataRotina", 
                            "texto", "caminhoLink", "global", "remetente"})
                .aliasSelecao("caminhoLink", "caminhoSistema")
                .tratamentoEspecialJson("data", new String[]{"dataRotina"});
        
        if (idEmpresa != null) {
                daoCriteria.join(Rotinanotificacao.class, "empresaIdPessoa", JoinType.INNER)
                .consultar(Empresacontratante.class, "empresaIdPessoa",
                        "pessoa", idEmpresa);
        }
        
        Map mapaResposta = daoCriteria.consultarUm(response);

        // dataRotina arrives as a "dd/MM/yyyy" string. The switch rebuilds the "dia" or "diaeMes"
        // field the form sends, dropping the fixed month and year filler. Other types add no
        // field.
        Date dataRotina = dataService.converterStringDate((String)
                        mapaResposta.get("dataRotina"), "dd/MM/yyyy");

        switch ((String) mapaResposta.get("tipoRotina")) {
            case "Dia no Mês" : {
                mapaResposta.put("dia", dataService.formatarData(dataRotina, "dd"));
                break;
            }
            case "Dia no Ano" : {
                mapaResposta.put("diaeMes", dataService.formatarData(dataRotina, "dd/MM"));
                break;
            }

        }

        mapaResposta.put("tipo", "Rotina");
        // preenchendo lista de usuários
        CriteriaDAO<Usuario> daoCriteriaUsuario = fabricaCriteria
                .criarCriteria(Usuario.class)
                .join(Usuario.class, "rotinanotificacaoList", JoinType.INNER)
                .consultar(Rotinanotificacao.class, "rotinanotificacaoList", "idRotinanotificacao", id)
                .selecionarElementosRetorno(Usuario.class, "usuario", new String[]{"pessoaidPessoa", "login"})
                .agrupar(Usuario.class, "usuario", "idUsuario");

        mapaResposta.put("usuarioList", daoCriteriaUsuario.fazerListaJson());

        // é um tipo de notificação
        if (((String)mapaResposta.get("caminhoSistema")).equals("/cronos/notificacoes")) {
            mapaResposta.put("caminhoSistema", "#");
        }
        return mapaResposta;
    }

    /**
     * Altera uma rotina de notificação existente.
     *
     * @param   body String do objeto {@code JSON} com as 
     * informações vindas do PUT do front-end
     *          
     * @param request            {@code HttpServletRequest} da requisição do usuário.
     * 
     * @return {@code Map} contendo um objeto {@code JSON} com a
     * mensagem de sucesso.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map updateSchedule(String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaUsuarioInterface != null) {
            idEmpresa = empresaUsuarioInterface.getIDEmpresa(request);
        }
        
        Map mapa = new HashMap();
        
        JSONObject obj = new JSONObject(body);
        
        Integer id = obj.getInt("idRotinanotificacao");
        
        // The same ownership check as delete runs before anything is changed.
        Rotinanotificacao r = getRotinaNotificacao(id, idEmpresa);

        // qual data será colocada no objeto
        Date data;

        // The same date rule as saving applies: fixed filler for day types, system date otherwise.
        switch (obj.getString("tipoRotina")) {
            case "Dia no Mês" :
                data = dataService.converterStringDate(obj.getString("dia")
                        + "/01/2017", "dd/MM/yyyy");
                break;
            case "Dia no Ano" :
                data = dataService.converterStringDate(obj.getString("diaeMes")
                        + "/2017", "dd/MM/yyyy");
                break;
            default:
                data = dataService.getDataSistema();
                break;
        }

        String caminhoSistema = obj.getString("caminhoSistema");

        r.setDataRotina(data);
        // caminhoSistema is stored as sent; "#" is not replaced here as it is in saveSchedule.
        r.setCaminhoLink(caminhoSistema);
        r.setDescricao(obj.getString("descricao"));
        // The id comes from the same field used to load r, so it stays the same. Global, sender,
        // active flag and users are left as stored.
        r.setIdRotinanotificacao(obj.getInt("idRotinanotificacao"));
        r.setTexto(obj.getString("texto"));
        r.setTipoRotina(obj.getString("tipoRotina"));
        dao.atualizar(r);
        log.registrarAtualizacao(r.getDescricao(), r.getIdRotinanotificacao(),
                "Rotina de Notificação", request);

        mapa.put("message", "Rotina de notificação atualizada com sucesso.");
        return mapa;
    }

    /**
     * Retorna lista dos usuários do sistema, excluindo os usuários do tipo
     * Inativo, Sistema e Cliente.
     *
     * @param   response o HttpServletResponse para que seja setado o valor
     *          máximo de páginas.
     * 
     * @return Um {@code Map} contendo um {@code JSON} com os usuários.
     */
    public Map getUsers(HttpServletResponse response) {
        return getUsers(response, null);
    }
    
    /**
     * Retorna lista dos usuários do sistema dentro de uma empresa
     * específica ou de nenhuma, dependendo do argumento passado. 
     * Exclui os usuários do tipo Inativo, Sistema e Cliente.
     *
     * @param   response o HttpServletResponse para que seja setado o valor
     *          máximo de páginas.
     * 
     * @param   idEmpresa ID da empresa à qual o usuário pertence. Se for nulo,
     * não há filtro por empresa.
     * 
     * @return Um {@code Map} contendo um {@code JSON} com os usuários.
     */
    public Map getUsers(HttpServletResponse response, Integer idEmpresa) {
        CriteriaDAO<Usuario> daoCriteria = fabricaCriteria
                .criarCriteria(Usuario.class);
        // Without a company no join is made. The type exclusions below apply in both cases.
        if (idEmpresa != null) {
            daoCriteria
                .join(Usuario.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "funcionario", JoinType.INNER)
                .joinSecundario("funcionario", "empresaIdPessoa", JoinType.INNER)
                    .consultar(
                            Empresacontratante.class, "empresaIdPessoa",
                            "pessoaidPessoa", idEmpresa)
                    .agrupar(Usuario.class, "Usuario", "idUsuario");
        }
            
            // The pessoaidPessoa value is returned under the key "idUsuario".
            daoCriteria.consultarDiferente(Usuario.class, "Usuario", "tipo", "Inativo")
                .consultarDiferente(Usuario.class, "Usuario", "tipo", "Sistema")
                .selecionarElementosRetorno(Usuario.class, "Usuario", new String[]{
                    "pessoaidPessoa", "login"})
                .consultarDiferente(Usuario.class, "Usuario", "tipo", "Cliente")
                .aliasSelecao("pessoaidPessoa", "idUsuario");
                    
        
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }
    
    /**
     * Salva uma rotina de notificação.
     * 
     * @param   r rotina criada.
     * @param   descricao String da descrição da rotina de notificação.
     * @param   texto String do texto que aparecerá na notificação.
     * @param   remetente String do remetente da rotina de notificação.
     * @param   tipoRotina {@code String} do tipo da rotina de notificação.
     * @param   caminhoLink String do caminho que aparecerá abaixo da notificação.
     * @param   usuarioList {@code List} com os usuarios destinatarios da rotina
     * @param   global boolean se a mensagem sera de alerta ou nao
     * @param   dataNotificacao {@code Date} da rotina
     *
     * @return  A rotina de notificação salva.
     */
    @Transactional
    private Rotinanotificacao saveSchedule(Rotinanotificacao r, String descricao,
            String texto, String remetente, String tipoRotina, 
            String caminhoLink, List<Usuario> usuarioList, 
            boolean global, Date dataNotificacao) {
        // "#" from the form stands for the notifications page, and detailSchedule maps it back.
        if (caminhoLink.equals("#")) {
            caminhoLink = "/cronos/notificacoes";
        }
        r.setAtivo(true);
        r.setCaminhoLink(caminhoLink);
        r.setDataRotina(dataNotificacao);
        r.setDescricao(descricao);
        r.setGlobal(global);
        r.setRemetente(remetente);
        r.setTexto(texto);
        r.setTipoRotina(tipoRotina);
        
        // r is saved first so it exists before users reference it.
        dao.salvar(r);

        // Users are linked only for a non-global routine with a non-empty list. Both sides of the
        // relation are filled, and each user is saved.
        if (!usuarioList.isEmpty() && !r.getGlobal()) {
            List<Usuario> listaU = new ArrayList();
            for (int i = 0; i < usuarioList.size(); i++) {
                usuarioList.get(i).getRotinanotificacaoList().add(r);
                listaU.add(usuarioList.get(i));
                dao.atualizar(usuarioList.get(i));
            }
            r.setUsuarioList(listaU);
            dao.atualizar(r);
        }
        return r;
    }
    
    /**
     * Recupera rotina de notificação com base no ID.
     * 
     * @param   id {@code Integer} do ID da rotina de notificação.
     *
     * @return  A rotina de notificação com o ID correspondente.
     */
    private Rotinanotificacao getRotinaNotificacao(Integer id, Integer idEmpresa) {
        Rotinanotificacao r;
        // With no company, this is a plain lookup by id with no ownership check.
        if (idEmpresa == null) {
            r = (Rotinanotificacao) dao.encontrar(id,
                Rotinanotificacao.class);
        } else {
            CriteriaDAO<Rotinanotificacao> criteriaRotina = fabricaCriteria
                .criarCriteria(Rotinanotificacao.class)
                .join(Rotinanotificacao.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class,
                            "empresaIdPessoa", "pessoa", idEmpresa)
                    .consultar(Rotinanotificacao.class, "rotina", "idRotinanotificacao", id)
                .agrupar(Rotinanotificacao.class, "rotina",
                        "idRotinanotificacao");
            
            // An empty result becomes the same permission error whether the id does not exist or
            // belongs to another company.
            try {
                r = criteriaRotina.fazerLista().get(0);
            } catch (IndexOutOfBoundsException e) {
                throw new PreCondicaoException("Você não tem permissão para "
                        + "alterar esse item.");
            }
        }
        return r;
    }
}
