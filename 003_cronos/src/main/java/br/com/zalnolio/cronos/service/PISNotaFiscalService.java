/*
 * Manages PIS tax categories for invoices: it looks them up by CST, imports them from a product
 * DTO, creates, updates and deletes them with a duplicate check, lists them, and returns their
 * details. Each category carries a set of rule links that is synced from the "configRegra" block
 * of the request JSON. When the optional company bean is present, the company id taken from the
 * request limits queries to that company, either through a join to Empresacontratante or through a
 * filter on empresaIdPessoa. Create and update convert the body, check for duplicates, persist the
 * category and only then sync the rules, because each rule key holds the category id.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConfigRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.RegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.TipoRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.PISNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariapis;
import br.com.zalnolio.cronos.pojo.RegracategoriatributariapisPK;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.ws.dto.PISProdutoNotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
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
public class PISNotaFiscalService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private LogService log;

    @Autowired
    private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;

    /**
     * Stays null when no implementation bean exists. In that case every method runs without a
     * company filter.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

    /**
     * Stays null when no implementation bean exists. In that case create builds a plain entity,
     * update loads by id through the DAO, and the company id is never read in either flow.
     */
    @Autowired(required = false)
    private PISNotaFiscalInterface pisNotaFiscalInterface;

    /**
     * Filters by CST, and also by company when idEmpresa is given. It returns the first row of the
     * result, or null when the list is empty; the empty case reaches the catch through
     * IndexOutOfBoundsException. No ordering is set here, so with several matches the row returned
     * depends on the query's natural order.
     */
    public Categoriatributariapis getCategoriaPIS(String cst, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariapis> criteriaDAO = fabricaCriteria
                .criarCriteria(Categoriatributariapis.class)
                .consultar(Categoriatributariapis.class, "categoria", "cst", cst);

        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariapis.class, "categoria", "empresaIdPessoa", idEmpresa);
        }

        try {
            Categoriatributariapis categoria = criteriaDAO.fazerLista().get(0);
            return categoria;

        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * If a category with the DTO's CST already exists for the company, that one is returned and
     * the passed object is left unchanged. Otherwise the passed object is filled from the DTO,
     * persisted and returned.
     */
    public Categoriatributariapis getCategoriaPISViaDTO(Categoriatributariapis categoria, PISProdutoNotaFiscalDTO pisDTO, Integer idEmpresa) {

        Categoriatributariapis categoriaRetorno = getCategoriaPIS(pisDTO.getCST(), idEmpresa);

        if (categoriaRetorno == null) {

            categoria.setAliquotaPIS(NotaFiscalUtil.getBigDecimal(pisDTO.getAliquotaPIS(), true));
            categoria.setCst(pisDTO.getCST());
            categoria.setNome("Categoria Importada - CST " + pisDTO.getCST());
            categoria.setTipoCalculo(pisDTO.getTipoCalculo());
            categoria.setValorPIS(NotaFiscalUtil.getBigDecimal(pisDTO.getValorPIS(), true));
            // isPadraoPIS runs before the save, so the count does not include this category. The
            // first category imported for a company therefore becomes the default.
            categoria.setPadrao(isPadraoPIS(idEmpresa));

            dao.salvar(categoria);

            return categoria;
        }
        return categoriaRetorno;
    }

    /**
     * Counts categories for the company, or all categories when idEmpresa is null, and returns
     * true only when the count is zero. For example, 0 existing rows gives true and 2 existing
     * rows gives false.
     */
    public boolean isPadraoPIS(Integer idEmpresa) {
        CriteriaDAO<Categoriatributariapis> criteriaDAO = fabricaCriteria
                .criarCriteria(Categoriatributariapis.class);

        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariapis.class, "categoria", "empresaIdPessoa", idEmpresa);
        }
        return criteriaDAO.contarResultados() == 0;
    }

    private void cadastrarRegras(Categoriatributariapis categoria, String body) {

        JSONObject obj = new JSONObject(body);
        JSONObject configRegraJSON = obj.getJSONObject("configRegra");

        Gson gson = new GsonBuilder().create();
        ConfigRegraCategoriaImpostoDTO configRegraDTO = gson.fromJson(configRegraJSON.toString(), ConfigRegraCategoriaImpostoDTO.class);

        List<Regracategoriatributariapis> listaRegrasAntigas = getListaRegraPIS(categoria.getId());

        // An empty link list stands for "all cases". informacoesCategoriaPIS reads it back the
        // same way.
        if (configRegraDTO.isTodosOsCasos()) {
            for (Regracategoriatributariapis regraantiga : listaRegrasAntigas) {
                dao.excluir(regraantiga);
            }
        } else {
            List<Regracategoriatributariapis> listaNovasRegras = new ArrayList<>();

            for (TipoRegraCategoriaImpostoDTO tipoRegraCategoriaImpostoDTO : configRegraDTO.getListaTipoRegra()) {
                if (tipoRegraCategoriaImpostoDTO.isSelecionado()) {

                    RegraCategoriaNotaFiscalEnum regraEnum = null;

                    // A type with no sub-rules is itself the rule and is resolved by its own name.
                    // A type with sub-rules needs the chosen sub-rule name, and a missing or
                    // unknown name aborts with PreCondicaoException.
                    if (tipoRegraCategoriaImpostoDTO.getListaRegra().isEmpty()) {
                        regraEnum = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNome());

                        if (regraEnum == null) {
                            throw new PreCondicaoException("A regra " + tipoRegraCategoriaImpostoDTO.getDescricao() + " (" + tipoRegraCategoriaImpostoDTO.getNome() + ")  não existe.");
                        }
                    } else {
                        if (tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() == null) {
                            throw new PreCondicaoException("Para o tipo " + tipoRegraCategoriaImpostoDTO.getNome() + " deve-se selecionar ao menos uma regra.");
                        }

                        regraEnum = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado());

                        if (regraEnum == null) {
                            throw new PreCondicaoException("A regra " + tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() + " não existe.");
                        }
                    }

                    Regracategoriatributaria regra = regracategoriaNotaFiscalService.getRegraCategoriaTributaria(regraEnum);

                    Regracategoriatributariapis regraPis = new Regracategoriatributariapis();
                    regraPis.setCategoriatributariapis(categoria);
                    regraPis.setRegracategoriatributaria(regra);

                    // The composite key is (category id, rule id). One category can therefore hold
                    // at most one link per rule.
                    RegracategoriatributariapisPK pk = new RegracategoriatributariapisPK();
                    pk.setCategoriatributariapisId(categoria.getId());
                    pk.setRegracategoriatributariaId(regra.getId());
                    regraPis.setRegracategoriatributariapisPK(pk);

                    Pessoa pessoa = null;
                    // Only the DESTINATARIO rule is tied to a person, and that person is required.
                    // For every other rule pessoa stays null.
                    if (regraEnum.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {

                        if (tipoRegraCategoriaImpostoDTO.getIdPessoa() == null) {
                            throw new PreCondicaoException("Caso a regra de pessoa seja selecionada, é obrigatório a escolha de uma pessoa.");
                        }

                        pessoa = dao.encontrar(tipoRegraCategoriaImpostoDTO.getIdPessoa(), Pessoa.class);
                        regraPis.setPessoaidPessoa(pessoa);
                    }

                    // Matching against the stored links uses the entity's equals. A match means
                    // the link is kept and updated rather than inserted again.
                    Integer indexOf = listaRegrasAntigas.indexOf(regraPis);

                    if (indexOf == -1) {
                        dao.salvar(regraPis);
                        listaNovasRegras.add(regraPis);
                    } else {
                        Regracategoriatributariapis regraantiga = listaRegrasAntigas.get(indexOf);
                        // The stored link takes the newly chosen person, or null for rules without
                        // a person.
                        regraantiga.setPessoaidPessoa(pessoa);

                        dao.atualizar(regraantiga);
                        listaNovasRegras.add(regraantiga);
                    }

                }
            }

            // remove as regras antigas que não estão entre as novas
            for (Regracategoriatributariapis regra : listaRegrasAntigas) {
                if (!listaNovasRegras.contains(regra)) {
                    dao.excluir(regra);
                }
            }
        }
    }

    /**
     * Gives the create form its starting state: the "all cases" flag switched on, plus every rule
     * type the rule service offers.
     */
    public Map getInformacoesCadastro() {

        Map mapa = new HashMap<>();

        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(true, regracategoriaNotaFiscalService.getListaTipoRegraDTO());

        mapa.put("configRegra", configRegra);

        return mapa;
    }

    /**
     * Creates a category from the JSON body. The order is convert, duplicate check, save, then
     * rule sync. The save must come before cadastrarRegras because the rule keys need the
     * generated id. The response holds the new id and name.
     */
    @Transactional
    public Map cadastrarCategoriaPIS(String body, HttpServletRequest request) {
        Integer idEmpresa = null;

        Categoriatributariapis categoria;

        // The company id is read only when pisNotaFiscalInterface exists. Without that bean
        // idEmpresa stays null, and the duplicate check then covers every company.
        if (pisNotaFiscalInterface == null) {
            categoria = new Categoriatributariapis();
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }

            categoria = pisNotaFiscalInterface.criarCategoriaPIS(idEmpresa);
        }

        categoria = conversor.converterObjeto(body, categoria, Categoriatributariapis.class);
        // A category counts as a duplicate when it has the same CST, rate and calculation type
        // within the same company scope. Any such row blocks the create.
        Categoriatributariapis categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(), categoria.getAliquotaPIS(), idEmpresa);
        if (!Objects.isNull(categoriaExistente)) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }
        dao.salvar(categoria);
        cadastrarRegras(categoria, body);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria de PIS cadastrada com sucesso.");
        mapa.put("id", categoria.getId());
        mapa.put("nome", categoria.getNome());

        // The log entry is written after the save and the rule sync, so it records the name of the
        // category as stored.
        log.registrarCadastro(categoria.getNome(), "Categoria PIS", request);

        return mapa;
    }

    /**
     * Applies equality filters on CST, rate and calculation type. With a company id it inner-joins
     * the company and groups by category id, so the join cannot yield repeated rows. It returns
     * the first match, or null when there is none.
     */
    public Categoriatributariapis verificarSeExisteCategoria(String cst, String tipoCalculo, BigDecimal aliquota, Integer idEmpresa) {

        CriteriaDAO<Categoriatributariapis> daoCriteria = this.fabricaCriteria.criarCriteria(Categoriatributariapis.class)
                .consultar(Categoriatributariapis.class, "Categoriatributariapis", "cst", cst)
                .consultar(Categoriatributariapis.class, "Categoriatributariapis", "aliquotaPIS", aliquota)
                .consultar(Categoriatributariapis.class, "Categoriatributariapis", "tipoCalculo", tipoCalculo);

        if (idEmpresa != null) {
            daoCriteria
                    .join(Categoriatributariapis.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .agrupar(Categoriatributariapis.class, "categoria", "id");
        }

        List<Categoriatributariapis> lista = daoCriteria.fazerLista();
        if (lista.size() > 0) {
            return lista.get(0);
        }

        return null;

    }

    /**
     * Updates category id from the body and then re-syncs its rules. The company id is resolved
     * only in the pisNotaFiscalInterface branch, the same way as in create.
     */
    @Transactional
    public Map atualizarCategoriaPIS(Integer id, String body, HttpServletRequest request) {
        Integer idEmpresa = null;

        Categoriatributariapis categoria;

        if (pisNotaFiscalInterface == null) {
            categoria = dao.encontrar(id, Categoriatributariapis.class);
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }

            categoria = pisNotaFiscalInterface.encontrarCategoriaPIS(id, idEmpresa);
        }

        categoria = conversor.converterObjeto(body, categoria, Categoriatributariapis.class);
        // Forces the path id back onto the object after the conversion, so an id in the body
        // cannot redirect the update to another row.
        categoria.setId(id);
        Categoriatributariapis categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(), categoria.getAliquotaPIS(), idEmpresa);
        // a própria categoria em atualização não conta como duplicada
        if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), id)) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }
        dao.atualizar(categoria);
        cadastrarRegras(categoria, body);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria de PIS atualizada com sucesso.");

        log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria PIS", request);

        return mapa;
    }

    /**
     * Here the company id is read whenever the company bean exists, whatever the state of
     * pisNotaFiscalInterface. With a company, the id is looked up only among that company's
     * categories, and no match is reported as missing permission.
     */
    @Transactional
    public Map excluirCategoriaPIS(Integer id, HttpServletRequest request) {
        Integer idEmpresa = null;

        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        Categoriatributariapis categoria;

        if (idEmpresa == null) {
            categoria = dao.encontrar(id, Categoriatributariapis.class);
        } else {
            CriteriaDAO<Categoriatributariapis> criteria = this.fabricaCriteria
                    .criarCriteria(Categoriatributariapis.class)
                    .join(Categoriatributariapis.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .consultar(Categoriatributariapis.class, "categoria", "id", id)
                    .agrupar(Categoriatributariapis.class, "categoria", "id");

            try {
                categoria = criteria.fazerLista().get(0);
            } catch (IndexOutOfBoundsException e) {
                throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
            }
        }

        // The default category is protected from deletion. Another category has to be made the
        // default first.
        if (categoria.getPadrao()) {
            throw new PreCondicaoException("A categoria padrão não pode ser excluída. Para fazer isso, você deve transformar outra categoria em padrão.");
        }

        dao.excluir(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria de PIS excluída com sucesso.");

        // The log reads the name and id from the entity instance that was just deleted.
        log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria PIS", request);

        return mapa;
    }

    /**
     * A page of -1 means no paging: the method returns a map whose "categoriaPISList" holds every
     * matching row. Any other page is paged with Paginacao, the padrao flag is shown as "Padrão"
     * or "Normal", and the result goes through fazerListaJson with the response.
     */
    public Map consultarCategoriaPIS(String search, int page, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariapis> daoCriteria = this.fabricaCriteria.criarCriteria(Categoriatributariapis.class)
                .selecionarElementosRetorno(Categoriatributariapis.class, "categoria", new String[]{"id", "nome", "padrao", "cst"});

        if (page != -1) {
            daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        }

        if (idEmpresa != null) {
            daoCriteria
                    .join(Categoriatributariapis.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .agrupar(Categoriatributariapis.class, "categoria", "id");
        }

        // The search mode comes from the request URI, and "/nome" is checked before "/id". A name
        // search wraps the term in % wildcards. An id search parses the term with
        // Integer.parseInt, so non-numeric input throws NumberFormatException. Any other URI adds
        // no filter.
        if (request.getRequestURI().contains("/nome")) {
            daoCriteria.consultar(Categoriatributariapis.class, "categoria", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("/id")) {
            daoCriteria.consultar(Categoriatributariapis.class, "categoria", "id", Integer.parseInt(search));
        }

        if (page != -1) {
            daoCriteria
                    .tratamentoEspecialApelidoJson("true", "Padrão", new String[]{"padrao"})
                    .tratamentoEspecialApelidoJson("false", "Normal", new String[]{"padrao"});

            return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

        } else {
            Map mapa = new HashMap();
            mapa.put("categoriaPISList", daoCriteria.fazerListaJson());

            return mapa;
        }
    }

    /**
     * Resolves the company from the request when the company bean exists, then delegates to the
     * overload above.
     */
    public Map consultarCategoriaPIS(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        return consultarCategoriaPIS(search, page, resposta, request, idEmpresa);
    }

    /**
     * Returns the category's fields, with the rate and money values formatted by the JSON
     * treatments, together with a configRegra rebuilt from the stored rule links. That configRegra
     * marks every rule type that the stored links select, so the edit form can show the current
     * choices.
     */
    public Map informacoesCategoriaPIS(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        CriteriaDAO criteria = this.fabricaCriteria
                .criarCriteria(Categoriatributariapis.class)
                .consultar(Categoriatributariapis.class, "categoria", "id", id)
                .selecionarElementosRetorno(Categoriatributariapis.class, "categoria", new String[]{"padrao", "id", "nome", "cst", "aliquotaPIS", "valorPIS", "tipoCalculo", "informacoesComplementares"})
                .tratamentoEspecialJson("valor", new String[]{"aliquotaPIS"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorPIS"});

        if (idEmpresa != null) {
            criteria
                    .join(Categoriatributariapis.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .agrupar(Categoriatributariapis.class, "categoria", "id");
        }

        List<Regracategoriatributariapis> listaRegrasCadastradas = getListaRegraPIS(id);
        List<TipoRegraCategoriaImpostoDTO> listaTipoRegraDTO = regracategoriaNotaFiscalService.getListaTipoRegraDTO();

        // Each stored link is mapped back to its enum through the rule's name. It then marks the
        // first type DTO that matches, either by the type's own name or by one of its sub-rule
        // names.
        for (Regracategoriatributariapis regraCadastrada : listaRegrasCadastradas) {
            RegraCategoriaNotaFiscalEnum enumRegra = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());

            for (TipoRegraCategoriaImpostoDTO tipoRegraDTO : listaTipoRegraDTO) {
                if (tipoRegraDTO.getNome().equals(enumRegra.nome)) {
                    tipoRegraDTO.setSelecionado(true);

                    // For a DESTINATARIO link the type DTO gets the person's id and a display
                    // name. A person without a Pessoafisica is read through Pessoajuridica, and
                    // the name shown is its nome fantasia.
                    if (enumRegra.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        Pessoa pessoa = regraCadastrada.getPessoaidPessoa();
                        tipoRegraDTO.setIdPessoa(pessoa.getIdPessoa());

                        if (pessoa.getPessoafisica() == null) {
                            tipoRegraDTO.setNomePessoa(pessoa.getPessoajuridica().getNomeFantasia());
                        } else {
                            tipoRegraDTO.setNomePessoa(pessoa.getPessoafisica().getNome());
                        }
                    }

                    break;
                } else {
                    for (RegraCategoriaImpostoDTO regraDTO : tipoRegraDTO.getListaRegra()) {
                        if (regraDTO.getNome().equals(enumRegra.nome)) {
                            tipoRegraDTO.setSelecionado(true);
                            tipoRegraDTO.setNomeRegraSelecionado(enumRegra.nome);
                            break;
                        } else if (tipoRegraDTO.isSelecionado()) {
                            break;
                        }
                    }
                }
            }
        }

        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(listaRegrasCadastradas.isEmpty(), listaTipoRegraDTO);
        // The configRegra entry is added to the map that consultarUm returns for the single
        // category row.
        Map resp = criteria.consultarUm(response);

        resp.put("configRegra", configRegra);

        return resp;
    }

    /**
     * Returns the PIS rules stored for the given PIS category.
     */
    private List<Regracategoriatributariapis> getListaRegraPIS(Integer idCategoriaPIS) {
        // Filters by the category id through the categoriatributariapis attribute. An empty list
        // means the category has no rule restrictions.
        CriteriaDAO<Regracategoriatributariapis> daoCriteriaRegraPIS = fabricaCriteria.criarCriteria(Regracategoriatributariapis.class)
                .consultar(Regracategoriatributariapis.class, "regra", "categoriatributariapis", idCategoriaPIS);
        List<Regracategoriatributariapis> listaRegrasCadastradas = daoCriteriaRegraPIS.fazerLista();
        return listaRegrasCadastradas;

    }
}
