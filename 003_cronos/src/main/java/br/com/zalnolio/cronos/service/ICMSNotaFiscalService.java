/*
 * Stores, looks up and removes ICMS tax categories and the rules that link each category to cases
 * where it applies, optionally limited to one company. The company id comes from the request
 * through an optional company interface; when that bean is absent, queries run with no company
 * filter. Create and update both merge the JSON body onto an entity, reject a duplicate of another
 * category, save it, and then call cadastrarRegras with the same body to sync the link rows. Reads
 * build criteria queries through the criteria factory. The paged search writes its result to the
 * HTTP response.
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
import br.com.zalnolio.cronos.interfaces.ICMSNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariaicms;
import br.com.zalnolio.cronos.pojo.RegracategoriatributariaicmsPK;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.ws.dto.ICMSProdutoNotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Faz as buscas e alterações de categorias ICMS no banco, tendo ou não acesso
 * a informações de empresa.
 *
 */
@Service
public class ICMSNotaFiscalService {

    /**
     * Generic persistence used for save, update, delete and load by id. Every write in this class
     * goes through it.
     */
    @Autowired
    private DAOBase dao;
    
    /**
     * Builds the criteria queries. Each call starts a fresh query, so filters never leak between
     * methods.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;
    
    /**
     * Merges a JSON body onto an existing entity instance. The fields present in the body
     * overwrite that instance's values.
     */
    @Autowired
    private JsonConversor conversor;

    /**
     * Audit log written after each create, update or delete.
     */
    @Autowired
    private LogService log;

    /**
     * Supplies the company details, including the tax regime code sent to the create form.
     */
    @Autowired
    private NotaFiscalConnectionService notaFiscalService;
    
    /**
     * Supplies the rule entities and the list of rule-type DTOs used both to sync rules and to
     * fill the edit form.
     */
    @Autowired
    private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;

    /**
     * Optional bean that resolves the company id from the request. When it is absent, lookups are
     * not scoped to a company and the id stays null.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

    /**
     * Optional bean that creates or loads categories for a company. When it is absent, create uses
     * a plain new entity and update loads by id alone.
     */
    @Autowired(required = false)
    private ICMSNotaFiscalInterface icmsNotaFiscalInterface;

    /**
     * Resolves the company from the request, when the company bean exists, and delegates to the
     * id-based overload.
     */
    public Categoriatributariaicms getCategoriaViaCSTICMS(String cst, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        return getCategoriaViaCSTICMS(cst, idEmpresa);
    }

    /**
     * Filters on cst, and also on the company when an id is given. Returns the first row of the
     * list, or null when nothing matches.
     */
    public Categoriatributariaicms getCategoriaViaCSTICMS(String cst, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariaicms> criteriaDAO = fabricaCriteria.criarCriteria(Categoriatributariaicms.class)
                .consultar(Categoriatributariaicms.class, "categoria", "cst", cst);
        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariaicms.class, "categoria", "empresaIdPessoa", idEmpresa);
        }

        // An empty result makes get(0) throw, and that exception is turned into a null return.
        // With several matches, the first row in list order wins.
        try {
            Categoriatributariaicms categoria = (Categoriatributariaicms) criteriaDAO.fazerLista().get(0);
            return categoria;

        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Same as the CST lookup, but filters on the CSOSN code.
     */
    public Categoriatributariaicms getCategoriaViaCSOSNICMS(String csosn, HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        return getCategoriaViaCSOSNICMS(csosn, idEmpresa);
    }

    /**
     * Mirrors getCategoriaViaCSTICMS with csosn as the filter. It returns null on an empty result.
     */
    public Categoriatributariaicms getCategoriaViaCSOSNICMS(String csosn, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariaicms> criteriaDAO = fabricaCriteria.criarCriteria(Categoriatributariaicms.class)
                .consultar(Categoriatributariaicms.class, "categoria", "csosn", csosn);
        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariaicms.class, "categoria", "empresaIdPessoa", idEmpresa);
        }

        try {
            Categoriatributariaicms categoria = (Categoriatributariaicms) criteriaDAO.fazerLista().get(0);
            return categoria;
        
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Finds or creates the category for an imported product's ICMS data. The DTO's kind gives its
     * regime: CST maps to "3" and CSOSN to "1", and that is compared with the given regime. The
     * passed-in categoria is filled and saved only when no existing category matches. For example,
     * a CST item under regime "1" is looked up as CSOSN "400" and, if missing, saved as that.
     */
    public Categoriatributariaicms getCategoriaICMSViaDTO(Categoriatributariaicms categoria,
            ICMSProdutoNotaFiscalDTO icmsDTO, String codigoRegimeTributario, HttpServletRequest request) {
        
        String codigoRegimeTributarioNota = icmsDTO.isIsCST() ? "3" : "1";
        boolean codigoRegimeTributarioIgual = codigoRegimeTributarioNota.equals(codigoRegimeTributario);

        String csosnAConsultar = icmsDTO.getCSOSN();
        // A mismatch under any regime other than "3" forces CSOSN "400". A CSOSN item under regime
        // "3" keeps its own CSOSN for the lookup.
        if (!codigoRegimeTributarioIgual && !codigoRegimeTributario.equals("3")) {
            csosnAConsultar = "400";
        }

        Categoriatributariaicms categoriaretorno;
        // A CST lookup happens only when the CSOSN is still null, meaning the DTO carried no CSOSN
        // and no "400" was forced. Otherwise the lookup uses the CSOSN.
        if (csosnAConsultar == null) {
            categoriaretorno = getCategoriaViaCSTICMS(icmsDTO.getCST(), request);
        } else {
            categoriaretorno = getCategoriaViaCSOSNICMS(csosnAConsultar, request);
        }

        if (categoriaretorno == null) {
            categoria.setOrigem(icmsDTO.getOrigem());
            categoria.setCodigoRegimeTributario(codigoRegimeTributario);
            // The new category becomes the default only if the company has no categories yet.
            categoria.setPadrao(isPadraoICMS(request));

            // Matching regimes copy every tax field from the DTO. The name records which code was
            // imported, for example "Categoria Importada - CST 00".
            if (codigoRegimeTributarioIgual) {
                categoria.setAliquotaICMS(NotaFiscalUtil.getBigDecimal(icmsDTO.getAliquotaICMS(), true));
                categoria.setAliquotaICMSST(NotaFiscalUtil.getBigDecimal(icmsDTO.getAliquotaICMSST(), true));
                categoria.setCsosn(icmsDTO.getCSOSN());
                categoria.setCst(icmsDTO.getCST());
                categoria.setNome("Categoria Importada - " + (
                    icmsDTO.isIsCST() ? "CST " + icmsDTO.getCST() : "CSOSN " + icmsDTO.getCSOSN()));
                categoria.setModalidadeBaseCalculoICMS(icmsDTO.getModalidadeBaseCalculoICMS());
                categoria.setModalidadeBaseCalculoICMSST(icmsDTO.getModalidadeBaseCalculoICMSST());
                categoria.setMotivoDesoneracao(icmsDTO.getMotivoDesoneracao());
                categoria.setPercentualDiferimento(
                    NotaFiscalUtil.getBigDecimal(icmsDTO.getPercentualDiferimento(), true));
                categoria.setPercentualMargemValorAdicionadoICMSST(
                    NotaFiscalUtil.getBigDecimal(icmsDTO.getPercentualMargemValorAdicionadoICMSST(), true));
    
                categoria
                        .setPercentualReducaoBaseCalculoICMS(NotaFiscalUtil.getBigDecimal(
                            icmsDTO.getPercentualReducaoBaseCalculoICMS(), true));
                categoria
                        .setPercentualReducaoBaseCalculoICMSST(NotaFiscalUtil.getBigDecimal(
                            icmsDTO.getPercentualReducaoBaseCalculoICMSST(), true));
                
                dao.salvar(categoria);
            } else if (codigoRegimeTributario.equals("3")) {
                // Under regime "3" with a mismatched item, no category is created and the caller
                // gets null.
                return null;
            } else {
                // The fallback category keeps only origin, regime, default flag and CSOSN "400".
                // The other tax fields stay as they were on the passed-in object.
                categoria.setCsosn("400");
                categoria.setNome("Categoria Importada - CSOSN 400");
                
                dao.salvar(categoria);
            }
        } else {
            return categoriaretorno;
        }
        return categoria;
    }

    /**
     * Counts the categories, scoped to the company when one is resolved. It returns true only when
     * that count is zero, so the first category saved becomes the default.
     */
    public boolean isPadraoICMS(HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // Primeiro registro cadastrado então torna ele categoria padrão
        CriteriaDAO<Categoriatributariaicms> criteriaDAO = fabricaCriteria.criarCriteria(Categoriatributariaicms.class);
        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariaicms.class, "categoria", "empresaIdPessoa", idEmpresa);
        }
        return criteriaDAO.contarResultados().intValue() == 0;
    }

    /**
     * Creates a category from the JSON body and then its rules from the body's "configRegra"
     * object. It returns a map with a message, the id and the name.
     */
    @Transactional
    public Map cadastrarCategoriaICMS(String body, HttpServletRequest request) {
        Integer idEmpresa = null;

        Categoriatributariaicms categoria;
        // Without the ICMS bean, idEmpresa is never resolved. The duplicate check below then runs
        // without a company filter even if the company bean exists.
        if (icmsNotaFiscalInterface == null) {
            categoria = new Categoriatributariaicms();
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }

            categoria = icmsNotaFiscalInterface.criarCategoriaICMS(idEmpresa);
        }

        // Overlays the body's fields onto the fresh or company-prepared entity, so values set by
        // criarCategoriaICMS stay unless the body overrides them.
        categoria = (Categoriatributariaicms) conversor.converterObjeto(body, categoria, Categoriatributariaicms.class);
        // A category whose tax fields all equal the new one blocks the insert.
        Categoriatributariaicms categoriaExistente = verificarSeExisteCategoria(categoria, idEmpresa);

        if (!Objects.isNull(categoriaExistente)) {
            throw new PreCondicaoException(
                    "A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }

        // Saving must come before cadastrarRegras, because the rule link keys are built from
        // categoria.getId().
        dao.salvar(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria de ICMS cadastrada com sucesso.");
        // The id is read after the save call, so it reflects whatever the save assigned.
        mapa.put("id", categoria.getId());
        mapa.put("nome", categoria.getNome());

        // The rules run after the map is built. An exception from a bad rule configuration still
        // ends the call with that exception instead of the map.
        this.cadastrarRegras(categoria, body);
        log.registrarCadastro(categoria.getNome(), "Categoria ICMS", request);

        return mapa;
    }

    /**
     * Looks for a category whose every listed tax field equals the given one: CST, CSOSN, origin,
     * the four "adiciona" flags, rates, reductions, modalities and regime. The name and the
     * default flag are not compared. It returns the first match or null.
     */
    public Categoriatributariaicms verificarSeExisteCategoria(Categoriatributariaicms cat, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariaicms> daoCriteria = this.fabricaCriteria
                .criarCriteria(Categoriatributariaicms.class)
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "cst", cat.getCst())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "csosn", cat.getCsosn())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "origem", cat.getOrigem())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "adicionaFrete",
                        cat.getAdicionaFrete())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "adicionaSeguro",
                        cat.getAdicionaSeguro())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "adicionaOutrasDespesas",
                        cat.getAdicionaOutrasDespesas())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "adicionaIPI", cat.getAdicionaIPI())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "modalidadeBaseCalculoICMS",
                        cat.getModalidadeBaseCalculoICMS())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "aliquotaICMS",
                        cat.getAliquotaICMS())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "motivoDesoneracao",
                        cat.getMotivoDesoneracao())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi",
                        "percentualReducaoBaseCalculoICMS", cat.getPercentualReducaoBaseCalculoICMS())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "percentualDiferimento",
                        cat.getPercentualDiferimento())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "modalidadeBaseCalculoICMSST",
                        cat.getModalidadeBaseCalculoICMSST())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "aliquotaICMSST",
                        cat.getAliquotaICMSST())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi",
                        "percentualMargemValorAdicionadoICMSST", cat.getPercentualMargemValorAdicionadoICMSST())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi",
                        "percentualReducaoBaseCalculoICMSST", cat.getPercentualReducaoBaseCalculoICMSST())
                .consultar(Categoriatributariaicms.class, "Categoriatributariaipi", "codigoRegimeTributario",
                        cat.getCodigoRegimeTributario());

        // For a company, the query inner-joins the owning company and filters on it. Grouping by
        // category id keeps one row per category through the join.
        if (idEmpresa != null) {
            daoCriteria.join(Categoriatributariaicms.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .agrupar(Categoriatributariaicms.class, "categoria", "id");
        }

        List<Categoriatributariaicms> lista = daoCriteria.fazerLista();
        if(lista.size() > 0) {
            return lista.get(0);
        }
        return null;
    }

    // Metodo para criar as regras relacionadas a categoria de impostos
    private void cadastrarRegras(Categoriatributariaicms categoria, String body) {
        JSONObject obj = new JSONObject(body);
        JSONObject configRegraJSON = obj.getJSONObject("configRegra");
        // org.json extracts the sub-object, and Gson then maps it onto the config DTO.
        Gson gson = new GsonBuilder().create();
        ConfigRegraCategoriaImpostoDTO configRegraDTO = gson.fromJson(configRegraJSON.toString(),
                ConfigRegraCategoriaImpostoDTO.class);
        
        List<Regracategoriatributariaicms> listaRegrasAntigas = getListaRegraICMS(categoria.getId());
        
        // "All cases" means the category is not tied to any rule, so every existing link is
        // deleted and nothing is added.
        if (configRegraDTO.isTodosOsCasos()) {
            for (Regracategoriatributariaicms regraantiga : listaRegrasAntigas) {
                dao.excluir(regraantiga);
            }
        } else {
            List<Regracategoriatributariaicms> listaNovasRegras = new ArrayList<>();
            // Only selected types produce a link. Any old link whose type is no longer selected is
            // removed by the final loop.
            for (TipoRegraCategoriaImpostoDTO tipoRegraCategoriaImpostoDTO : configRegraDTO.getListaTipoRegra()) {
                if (tipoRegraCategoriaImpostoDTO.isSelecionado()) {
                    RegraCategoriaNotaFiscalEnum regraEnum = null;
                    // A type with no sub-rules is itself the rule, so its own name must resolve to
                    // an enum value. Otherwise the chosen sub-rule name must be present and must
                    // resolve.
                    if (tipoRegraCategoriaImpostoDTO.getListaRegra().isEmpty()) {
                        regraEnum = RegraCategoriaNotaFiscalEnum
                                .getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNome());
                        if (regraEnum == null) {
                            throw new PreCondicaoException("A regra " + tipoRegraCategoriaImpostoDTO.getDescricao()
                                    + " (" + tipoRegraCategoriaImpostoDTO.getNome() + ")  não existe.");
                        }
                    } else {
                        if (tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() == null) {
                            throw new PreCondicaoException("Para o tipo " + tipoRegraCategoriaImpostoDTO.getNome() + " deve-se selecionar ao menos uma regra.");
                        }
                        regraEnum = RegraCategoriaNotaFiscalEnum
                                .getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado());
                        if (regraEnum == null) {
                            throw new PreCondicaoException(
                                    "A regra " + tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() + " não existe.");
                        }
                    }
                    // Builds the link entity with a composite key of category id and rule id.
                    Regracategoriatributaria regra = regracategoriaNotaFiscalService.getRegraCategoriaTributaria(regraEnum);
                    Regracategoriatributariaicms regraicms = new Regracategoriatributariaicms();
                    regraicms.setCategoriatributariaicms(categoria);
                    regraicms.setRegracategoriatributaria(regra);
                    RegracategoriatributariaicmsPK pk = new RegracategoriatributariaicmsPK();
                    pk.setCategoriatributariaicmsId(categoria.getId());
                    pk.setRegracategoriatributariaId(regra.getId());
                    regraicms.setRegracategoriatributariaicmsPK(pk);
                    
                    Pessoa pessoa = null;
                    // The recipient rule needs a person id. It is loaded by id and stored on the
                    // link; for every other rule the person is null.
                    if (regraEnum.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        if (tipoRegraCategoriaImpostoDTO.getIdPessoa() == null) {
                            throw new PreCondicaoException("Caso a regra de pessoa seja selecionada, é obrigatório a escolha de uma pessoa.");
                        } else {
                            pessoa = (Pessoa) dao.encontrar(tipoRegraCategoriaImpostoDTO.getIdPessoa(), Pessoa.class);
                        }
                    }
                    regraicms.setPessoaidPessoa(pessoa);
                    
                    // Matching against the old links relies on the link entity's equals. A found
                    // link is updated in place with the new person, and an unmatched one is saved
                    // as new.
                    Integer indexOf = listaRegrasAntigas.indexOf(regraicms);
                    if (indexOf == -1) {
                        dao.salvar(regraicms);
                        listaNovasRegras.add(regraicms);
                    } else {
                        Regracategoriatributariaicms regraantiga = listaRegrasAntigas.get(indexOf);
                        regraantiga.setPessoaidPessoa(pessoa);
                        dao.atualizar(regraantiga);
                        listaNovasRegras.add(regraantiga);
                    }
                }
            }
            // Deletes old links not kept in this round. For example, old rules {A, B} with
            // selection {B, C} update B, save C and delete A.
            for (Regracategoriatributariaicms regra : listaRegrasAntigas) {
                if (!listaNovasRegras.contains(regra)) {
                    dao.excluir(regra);
                }
            }
        }
    }

    /**
     * Returns the company's regime code and a blank rule config for the create form. That config
     * has "all cases" on and the full list of rule types.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map getInformacoesCadastro(HttpServletRequest request) {
        Map mapa = new HashMap();

        mapa.put("codigoRegimeTributario", notaFiscalService.getEmpresaDetails(request).getCodigoRegimeTributario());

        // Cria as regras que podem ser associadas a uma categoria de ICMS
        // Esse objeto é utilizado para busca as regras que já estão selecionadas na edicao da categoria
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(true, regracategoriaNotaFiscalService.getListaTipoRegraDTO());
        mapa.put("configRegra", configRegra);
        return mapa;
    }

    /**
     * Loads the category, scoped to the company when the ICMS bean exists, and merges the body
     * onto it. It then checks for duplicates, updates the category and re-syncs its rules.
     */
    @Transactional
    public Map atualizarCategoriaICMS(Integer id, String body, HttpServletRequest request) {
        Integer idEmpresa = null;

        Categoriatributariaicms categoria;
        if (icmsNotaFiscalInterface == null) {
            categoria = (Categoriatributariaicms) dao.encontrar(id, Categoriatributariaicms.class);
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }

            categoria = icmsNotaFiscalInterface.encontrarCategoriaICMS(id, idEmpresa);
        }

        categoria = (Categoriatributariaicms) conversor.converterObjeto(body, categoria, Categoriatributariaicms.class);

        Categoriatributariaicms categoriaExistente = verificarSeExisteCategoria(categoria, idEmpresa);

        // A propria categoria em edicao nao conta como duplicada
        if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), categoria.getId())) {
            throw new PreCondicaoException(
                    "A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }

        // Updating comes before the rule sync, and the log entry is written only after both
        // succeed.
        dao.atualizar(categoria);
        this.cadastrarRegras(categoria, body);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria de ICMS atualizada com sucesso.");

        log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria ICMS", request);
        return mapa;
    }

    /**
     * Deletes a category after checking that it belongs to the requesting company, when one is
     * resolved. The default category is refused.
     */
    @Transactional
    public Map excluirCategoriaICMS(Integer id, HttpServletRequest request) {
        Integer empresaIDEmpresa = null;
        if (this.empresaNotaFiscalInterface != null) {
            empresaIDEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        Categoriatributariaicms categoria;

        // With no company, the category is loaded by id alone. With a company, an id that exists
        // but belongs to another company yields no row, and that becomes a permission error.
        if (empresaIDEmpresa == null) {
            categoria = (Categoriatributariaicms) dao.encontrar(id, Categoriatributariaicms.class);
        } else {
            CriteriaDAO<Categoriatributariaicms> criteria = fabricaCriteria
                    .criarCriteria(Categoriatributariaicms.class)
                    .join(Categoriatributariaicms.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDEmpresa)
                    .consultar(Categoriatributariaicms.class, "categoria", "id", id)
                    .agrupar(Categoriatributariaicms.class, "categoria", "id");

            try {
                categoria = (Categoriatributariaicms) criteria.fazerLista().get(0);
            } catch (IndexOutOfBoundsException e) {
                throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
            }
        }

        // Default categories cannot be removed. Another category must be made default first.
        if (categoria.getPadrao()) {
            throw new PreCondicaoException(
                    "A categoria padrão não pode ser excluída. Para fazer isso, você deve transformar outra categoria em padrão.");
        }

        dao.excluir(categoria);

        // The name and id are still read from the in-memory entity after the delete for the log
        // entry.
        log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria ICMS", request);
        String mensagem = "Categoria de ICMS excluída com sucesso.";

        Map mapa = new HashMap();
        mapa.put("message", mensagem);
        return mapa;
    }

    /**
     * Sends back all ICMS categories given a search. Backdoor to filter results
     * by the company provided.
     *
     *
     * @param search The category name or id to search for, depending on the
     * request URI.
     * @param page The search paged result: -1 if all of them should be
     * returned, otherwise it'll return paged results. The last case is the only
     * one that actually sends values back through the response.
     * @param resposta The response to populate with list and headers.
     * @param request The HTTP request.
     * @param empresaIDPessoa A backdoor to provide the company result filter in
     * the query.
     * @return A map with all the items.
     */
    public Map consultarCategoriaICMS(String search, int page, HttpServletResponse resposta, HttpServletRequest request,
            Integer empresaIDPessoa) {
        // Selects only id, name, default flag, CST and CSOSN for the list.
        CriteriaDAO<Categoriatributariaicms> daoCriteria = fabricaCriteria
                .criarCriteria(Categoriatributariaicms.class).selecionarElementosRetorno(Categoriatributariaicms.class,
                        "categoria", new String[]{"id", "nome", "padrao", "cst", "csosn"})
                .aliasSelecao("csosn", "cst");

        // Paging applies unless page is -1. The offset comes from Paginacao for the given page.
        if (page != -1) {
            daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        }
        if (empresaIDPessoa != null) {
            daoCriteria.join(Categoriatributariaicms.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
                    .agrupar(Categoriatributariaicms.class, "categoria", "id");
        }

        // The URI decides the filter, and "/nome" is checked first. A name search is a pattern
        // match, so "00" becomes "%00%". An "/id" search parses the text, so non-numeric input
        // throws NumberFormatException. Any other URI applies no filter.
        if (request.getRequestURI().contains("/nome")) {
            daoCriteria.consultar(Categoriatributariaicms.class, "categoria", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("/id")) {
            daoCriteria.consultar(Categoriatributariaicms.class, "categoria", "id", Integer.parseInt(search));
        }

        // Paged results show the default flag as "Padrão" or "Normal" and are written through the
        // response with paging data. Unpaged results come back inside the map under
        // "categoriaICMSList".
        if (page != -1) {
            daoCriteria.tratamentoEspecialApelidoJson("true", "Padrão", "padrao")
                    .tratamentoEspecialApelidoJson("false", "Normal", "padrao");

            return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        } else {
            Map mapa = new HashMap();
            mapa.put("categoriaICMSList", daoCriteria.fazerListaJson());
            return mapa;
        }
    }

    /**
     * Sends back all ICMS categories given a search.
     *
     * @param search The category name or id to search for, depending on the
     * request URI.
     * @param page The search paged result: -1 if all of them should be
     * returned, otherwise it'll return paged results. The last case is the only
     * one that actually sends values back through the response.
     * @param resposta The response to populate with list and headers.
     * @param request The HTTP request.
     * @return A map with all the items.
     */
    public Map consultarCategoriaICMS(String search, int page, HttpServletResponse resposta,
            HttpServletRequest request) {
        // Resolves the company from the request, when the company bean exists, and delegates to
        // the company-aware overload.
        Integer empresaIDPessoa = null;
        if (this.empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        return consultarCategoriaICMS(search, page, resposta, request, empresaIDPessoa);
    }

    /**
     * Sends back information about a specific ICMS category give the ID.
     *
     *
     * @param id The primary key in categoriatributariaicms.
     * @param response The HTTP response used to populate the map.
     * @param request The HTTP request.
     * @return The database data and the rule configuration of the category.
     */
    public Map informacoesCategoriaICMS(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // Selects the full set of category fields for the edit screen. The two base reduction
        // percentages get a different JSON treatment from the rates, deferral and margin values.
        CriteriaDAO criteria = fabricaCriteria
                .criarCriteria(Categoriatributariaicms.class)
                .consultar(Categoriatributariaicms.class, "categoria", "id", id)
                .selecionarElementosRetorno(Categoriatributariaicms.class, "categoria", new String[]{
                    "id",
                    "nome",
                    "cst",
                    "padrao",
                    "csosn",
                    "origem",
                    "adicionaFrete",
                    "adicionaSeguro",
                    "adicionaOutrasDespesas",
                    "adicionaIPI",
                    "modalidadeBaseCalculoICMS",
                    "aliquotaICMS",
                    "aliquotaICMSST",
                    "motivoDesoneracao",
                    "percentualReducaoBaseCalculoICMS",
                    "percentualDiferimento",
                    "modalidadeBaseCalculoICMSST",
                    "percentualMargemValorAdicionadoICMSST",
                    "percentualReducaoBaseCalculoICMSST",
                    "codigoRegimeTributario",
                    "informacoesComplementares"
                })
                .tratamentoEspecialJson("valor", new String[]{
                    "aliquotaICMS",
                    "aliquotaICMSST",
                    "percentualDiferimento",
                    "percentualMargemValorAdicionadoICMSST"
                })
                .tratamentoEspecialJson("valor4casas", new String[]{
                    "percentualReducaoBaseCalculoICMS",
                    "percentualReducaoBaseCalculoICMSST"
                });
        // Company scoping applies to the category query only. The rule list below is loaded by
        // category id alone.
        if (empresaIDPessoa != null) {
            criteria.join(Categoriatributariaicms.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
                    .agrupar(Categoriatributariaicms.class, "categoria", "id");
        }
        
        List<Regracategoriatributariaicms> listaRegrasCadastradas = getListaRegraICMS(id);
        
        // Cria as regras que podem ser associadas a uma categoria de ICMS
        List<TipoRegraCategoriaImpostoDTO> listaTipoRegraDTO = regracategoriaNotaFiscalService.getListaTipoRegraDTO();
        // Verificando se a regra já está cadastrada, para setar como selecionada e colocar em nomeRegraSelecionado o nome da regra
        for (Regracategoriatributariaicms regraCadastrada : listaRegrasCadastradas) {
            RegraCategoriaNotaFiscalEnum enumRegra = 
                            RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());
            for (TipoRegraCategoriaImpostoDTO tipoRegraDTO : listaTipoRegraDTO) {
                // The type matches the rule itself, so it is selected, and the scan over types
                // stops for this rule.
                if (tipoRegraDTO.getNome().equals(enumRegra.nome)) { 
                    // Se o nome do tipo da regra não tem regras é porque ela é o próprio tipo
                    tipoRegraDTO.setSelecionado(true);
                    // Se a regra é do tipo Destinatário, deve-se setar o id da Pessoa selecionada e o nome
                    if (enumRegra.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        // Recipient rules show the chosen person. A person with no natural-person
                        // record is shown by the legal entity's trade name.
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
                    // A matching sub-rule selects its type and records the sub-rule name. The scan
                    // also stops early on a type already selected by an earlier rule, so that type
                    // keeps the first name it got.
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
        // Cria os objeto para conltroa logica das regras do ICMS
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(listaRegrasCadastradas.isEmpty(),listaTipoRegraDTO);
        
        // consultarUm turns the single selected row into a map using the response, and the rule
        // config is added to that map.
        Map resp = criteria.consultarUm(response);
        resp.put("configRegra", configRegra);
        return resp;
    }

    /**
     * Loads every rule link of one category by id, with no company filter. It returns an empty
     * list when there are none.
     */
    private List<Regracategoriatributariaicms> getListaRegraICMS(Integer idCategoriaICMS) {
        CriteriaDAO<Regracategoriatributariaicms> daoCriteriaRegraICMS = fabricaCriteria
                .criarCriteria(Regracategoriatributariaicms.class)
                .consultar(Regracategoriatributariaicms.class, "regra", "categoriatributariaicms", idCategoriaICMS);
        List<Regracategoriatributariaicms> listaRegrasCadastradas = daoCriteriaRegraICMS.fazerLista();
        
        return listaRegrasCadastradas;
    }
    
    /**
     * Get a list of all default categories.
     *
     * @param request The HTTP request.
     * @return The list of all the categories.
     */
    public List<Categoriatributariaicms> getCategoriasPadrao(HttpServletRequest request) {
        CriteriaDAO<Categoriatributariaicms> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariaicms.class)
                .consultar(Categoriatributariaicms.class, "Categoriatributariaitem", "padrao", true);

        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
            daoCriteria.join(Categoriatributariaicms.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
                    .agrupar(Categoriatributariaicms.class, "categoria", "id");
        }

        return daoCriteria.fazerLista();
    }
}
