package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Versao;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * Esta classe representa os services de versão do software.
 */
@Service
public class VersaoSoftwareService {

    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private UserService userService;

    /**
     * Recupera a versão atual do software, isto é, a versão marcada como
     * atual.
     *
     * @return a versão atual armazenada no banco de dados em um {@code Versao}.
     */
    @Transactional
    public Versao getVersaoAtual() {
        CriteriaDAO<Versao> criteriaDAO = fabricaCriteria.criarCriteria(Versao.class).
                consultar(Versao.class, "versao", "versaoAtual", true);

        // When several versions are marked current, only the first one returned is used.
        List<Versao> versaoList = criteriaDAO.fazerLista();

        /* sempre deverá retornar uma versão; se não houver versão atual,
        cria e salva a versão inicial 1.0.0 */
        if (versaoList.isEmpty()) {
            Versao versao = new Versao();
            versao.setVersao("1.0.0");
            versao.setVersaoAtual(true);
            dao.salvar(versao);
            return versao;
        } else {
            return versaoList.get(0);
        }
    }

    /**
     * Recupera versão do software. Retorna uma versão ou {@code null}.
     *
     * @param versao {@code String} versão a ser recuperada
     *
     * @return um {@code Versao} com o número de versão informado, ou
     * {@code null} se não existir
     */
    public Versao getVersao(String versao) {
        CriteriaDAO<Versao> criteriaDAO = fabricaCriteria.criarCriteria(Versao.class)
                .consultar(Versao.class, "versao", "versao", versao);

        try {
            // An empty result gives null instead of an exception. The match is on the version
            // string, whether current or not.
            return criteriaDAO.fazerLista().get(0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Retorna um {@code Map} com um booleano indicando se existe novidades na
     * versão atual do software e as novidades propriamente ditas. Marca o
     * usuário como tendo visualizado a atualização.
     *
     * @param idUsuario Id do usuário que está loggado
     *
     * @return mapa com booleano indicando se existe novidades e as novidades.
     */
    @Transactional
    public Map getNovidadesVersao(Integer idUsuario) {
        Versao versao = getVersaoAtual();
        String novidades = versao.getHtmlNovidades();

        Map mapa = new HashMap();

        mapa.put("versao", versao.getVersao());
        mapa.put("htmlNovidades", novidades);
        // Null or empty HTML means there is no news.
        mapa.put("possuiNovidades", novidades != null && !"".equals(novidades));

        // enfim visualizou.
        Usuario usuario = (Usuario) dao.encontrar(idUsuario, Usuario.class);
        // The user is marked as having seen the update on every call, with or without news.
        usuario.setVisualizouAtualizacao(true);
        dao.atualizar(usuario);

        return mapa;
    }
    
    /**
     * Preenche todos os usuários da classe {@code Usuario} indicando que
     * existe uma atualização referente a versão do software. Esta função só
     * deve ser usada pelo Cronos.
     *
     * @param body objeto JSON {@code String} com "versao" e "htmlNovidades"
     * (as novidades no padrão HTML).
     * 
     * @param request {@code HttpServletRequest} da requisição do usuário.
     *
     * @return Um {@code Map} contendo um objeto {@code JSON} com a
     * mensagem de sucesso.
     */
    @Transactional
    public Map notificarAtualizacaoSoftware(String body, HttpServletRequest request) {
        /* A função só deve ser chamada pelo Cronos, ninguém mais com
         * outro login pode chamá-la.
         */
        try {
            Usuario usuario = (Usuario) dao.encontrar(Integer.parseInt(
                    tokenService.getIdUsuario(request)), Usuario.class);
            // The login check ignores case. Token errors are rethrown as RuntimeException, not as
            // PreCondicaoException.
            if (!usuario.getLogin().equalsIgnoreCase("Cronos")) {
                throw new PreCondicaoException("O usuário não tem permissão "
                        + "para realizar essa função.");
            }
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            throw new RuntimeException("Erro ao recuperar usuário.", ex);
        }

        JSONObject obj = new JSONObject(body);
        String versao = obj.getString("versao");
        String htmlNovidades = obj.getString("htmlNovidades");

        // The current version is unmarked before the duplicate check. PreCondicaoException is
        // unchecked, so when it is thrown the transaction rollback undoes this unmarking.
        Versao versaoAntiga = getVersaoAtual();
        versaoAntiga.setVersaoAtual(false);
        dao.atualizar(versaoAntiga);

        // Any stored version string is refused, including the current one.
        if (getVersao(versao) != null) {
            throw new PreCondicaoException("O sistema já possui a versão "
                    + versao + ".");
        }

        Versao versaoAtual = new Versao();
        versaoAtual.setHtmlNovidades(htmlNovidades);
        versaoAtual.setVersaoAtual(true);
        versaoAtual.setVersao(versao);

        dao.atualizar(versaoAtual);

        // Every software and system user is reset to not having seen the update, so each is
        // flagged for the new version.
        List<Usuario> usuarioList = userService.getAllSoftwareUsers(null);
        usuarioList.addAll(userService.getAllSystemUsers());
        for (Usuario usuario : usuarioList) {
            usuario.setVisualizouAtualizacao(false);
            dao.atualizar(usuario);
        }
        Map mapa = new HashMap();
        mapa.put("message", "Usuarios notificados com sucesso.");
        return mapa;
    }
}
