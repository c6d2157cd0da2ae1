/*
 * Manages IPI tax categories: creation, update, deletion, search and detail lookup, plus the rules
 * that restrict when a category applies. Writes follow one path: the optional hooks supply the
 * company id and the entity, the JSON body is merged into the entity, and a duplicate check runs
 * on CST, calculation type, rate and legal framework code. The entity is then saved, and
 * cadastrarRegras reconciles the stored rules with the body's "configRegra" object. Queries are
 * built through FabricaCriteria and, when a company id is known, joined to the owning
 * Empresacontratante so results are limited to that company. getCategoriaIPIViaDTO finds or
 * creates a category from an imported product's IPI data.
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
import br.com.zalnolio.cronos.interfaces.IPINotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariaipi;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariaipi;
import br.com.zalnolio.cronos.pojo.RegracategoriatributariaipiPK;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.ws.dto.IPIProdutoNotaFiscalDTO;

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

/**
 * Esta classe cuida dos features relacionados ao IPI das nota fiscais
 */
@Service
public class IPINotaFiscalService {

  @Autowired
  private DAOBase dao;

  @Autowired
  private FabricaCriteria fabricaCriteria;

  @Autowired
  private JsonConversor conversor;

  @Autowired
  private LogService log;

  /**
   * Supplies the rule type list shown in the form and resolves a RegraCategoriaNotaFiscalEnum to
   * its stored Regracategoriatributaria.
   */
  @Autowired
  private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
  
  /**
   * Optional bean. When it is absent, the company id stays null and queries run without the
   * company join.
   */
  @Autowired(required = false)
  private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
  
  /**
   * Optional bean. When it is absent, create starts from a plain new entity, update loads by id
   * alone, and no company id is read for either.
   */
  @Autowired(required = false)
  private IPINotaFiscalInterface ipiNotaFiscalInterface;

  /**
   * Returns the first category matching the CST, and also the company when idEmpresa is given. An
   * empty result makes get(0) throw IndexOutOfBoundsException, which is turned into null. With
   * several matches, the list order decides which one is returned.
   */
  public Categoriatributariaipi getCategoriaIPI(String cst, Integer idEmpresa) {

    CriteriaDAO<Categoriatributariaipi> criteriaDAO = this.fabricaCriteria.criarCriteria(Categoriatributariaipi.class)
        .consultar(Categoriatributariaipi.class, "categoria", "cst", cst);
    if (idEmpresa != null) {
      criteriaDAO
          .consultar(Categoriatributariaipi.class, "categoria", "empresaIdPessoa", idEmpresa);
    }
    try {
      Categoriatributariaipi categoria = criteriaDAO.fazerLista().get(0);
      return categoria;
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Looks the category up by the DTO's CST and the company. Only when none exists does it fill the
   * caller's entity from the DTO and save it. Otherwise the caller's entity is left untouched and
   * the stored one is returned.
   */
  public Categoriatributariaipi getCategoriaIPIViaDTO(Categoriatributariaipi categoria, IPIProdutoNotaFiscalDTO ipiDTO, Integer idEmpresa) {

    Categoriatributariaipi categoriaRetorno = this.getCategoriaIPI(ipiDTO.getCST(), idEmpresa);

    if (categoriaRetorno == null) {
      categoria.setAliquotaIPI(NotaFiscalUtil.getBigDecimal(ipiDTO.getAliquotaIPI(), true));
      categoria.setCst(ipiDTO.getCST());
      categoria.setCodigoEnquadramentoLegal(ipiDTO.getCodigoEnquadramentoLegal());
      categoria.setCnpjProdutorMercadoria(ipiDTO.getCnpjProdutorMercadoria());
      // The seal quantity arrives as text: null stays null, and a non-numeric value throws
      // NumberFormatException.
      categoria.setQuantidadeSeloControle(Objects.isNull(ipiDTO.getQuantidadeSeloControle()) ? null : Integer.valueOf(Integer.parseInt(ipiDTO.getQuantidadeSeloControle())));
      categoria.setCodigoSeloControle(ipiDTO.getCodigoSeloControle());
      // For example, CST "50" gives the name "Categoria Importada - CST 50".
      categoria.setNome("Categoria Importada - CST " + ipiDTO.getCST());
      categoria.setTipoCalculo(ipiDTO.getTipoCalculo());
      // valorIPI is filled from the same aliquotaIPI field used for the rate.
      categoria.setValorIPI(NotaFiscalUtil.getBigDecimal(ipiDTO.getAliquotaIPI(), true));
      // Evaluated before dao.salvar, so the count excludes this entity. The first category created
      // for a company therefore becomes its default.
      categoria.setPadrao(this.isPadraoIPI(idEmpresa));
      this.dao.salvar(categoria);
      return categoria;
    }

    return categoriaRetorno;
  }

  /**
   * True when no category exists for the company, or none at all when idEmpresa is null. For
   * example, a count of 0 gives true and a count of 3 gives false.
   */
  public boolean isPadraoIPI(Integer idEmpresa) {
    CriteriaDAO<Categoriatributariaipi> criteriaDAO = this.fabricaCriteria.criarCriteria(Categoriatributariaipi.class);
    if(idEmpresa != null){
      criteriaDAO.consultar(Categoriatributariaipi.class, "categoria", "empresaIdPessoa", idEmpresa);
    }
    return criteriaDAO.contarResultados().intValue() == 0;
  }

  /**
   * Blank form data: a rule config marked as applying in all cases, together with the rule type
   * list from the shared service.
   */
  public Map getInformacoesCadastro() {
    Map mapa = new HashMap<>();
    ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(true, this.regracategoriaNotaFiscalService.getListaTipoRegraDTO());
    mapa.put("configRegra", configRegra);
    return mapa;
  }

  /**
   * Runs in one transaction, so the category save and the rule writes in cadastrarRegras share it.
   */
  @Transactional
  public Map cadastrarCategoriaIPI(String body, HttpServletRequest request) {

    Integer idEmpresa = null;
    Categoriatributariaipi categoria;
    
    // Without the IPI hook, idEmpresa stays null, so the duplicate check is not scoped to a
    // company. With the hook, the company id is read first so the hook can build the entity for
    // that company.
    if(this.ipiNotaFiscalInterface == null){
      categoria = new Categoriatributariaipi();
    }
    else{
      if(this.empresaNotaFiscalInterface != null){
        idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
      }
      categoria = this.ipiNotaFiscalInterface.criarCategoriaIPI(idEmpresa);
    }
    
    // The JSON body is applied onto the prepared entity rather than onto a fresh instance.
    categoria = conversor.converterObjeto(body, categoria, Categoriatributariaipi.class);
    
    // A body without tipoCalculo defaults to "Percentual". This is set before the duplicate check,
    // so the comparison uses that value.
    if (categoria.getTipoCalculo() == null) {
      categoria.setTipoCalculo("Percentual");
    }

    // Duplicates are judged only on CST, calculation type, rate and legal framework code, so two
    // categories with different names but equal values still collide.
    Categoriatributariaipi categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(), categoria.getAliquotaIPI(), categoria.getCodigoEnquadramentoLegal(), idEmpresa);

    if (!Objects.isNull(categoriaExistente)) {
      throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
    }

    // The entity must be saved before cadastrarRegras, because the rule keys are built from
    // categoria.getId().
    this.dao.salvar(categoria);
    this.cadastrarRegras(categoria, body);

    Map mapa = new HashMap<>();
    mapa.put("message", "Categoria de IPI cadastrada com sucesso.");
    mapa.put("id", categoria.getId());
    mapa.put("nome", categoria.getNome());

    this.log.registrarCadastro(categoria.getNome(), "Categoria IPI", request);
    return mapa;
  }

  /**
   * Returns the first category equal on all four fields, or null. With idEmpresa it also requires
   * the joined owning company to match, and it groups the result by category id.
   */
  public Categoriatributariaipi verificarSeExisteCategoria(String cst, String tipoCalculo, BigDecimal aliquota, String codEquadLegal, Integer idEmpresa) {
    CriteriaDAO<Categoriatributariaipi> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariaipi.class)
        .consultar(Categoriatributariaipi.class, "Categoriatributariaipi", "cst", cst)
        .consultar(Categoriatributariaipi.class, "Categoriatributariaipi", "codigoEnquadramentoLegal", codEquadLegal)
        .consultar(Categoriatributariaipi.class, "Categoriatributariaipi", "aliquotaIPI", aliquota)
        .consultar(Categoriatributariaipi.class, "Categoriatributariaipi", "tipoCalculo", tipoCalculo);
    if(idEmpresa != null){
      daoCriteria.join(Categoriatributariaipi.class, "empresaIdPessoa", JoinType.INNER)
          .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
          .agrupar(Categoriatributariaipi.class, "categoria", "id");
    }
    List<Categoriatributariaipi> lista = daoCriteria.fazerLista();
    if (lista.size()>0){
      return lista.get(0);
    }
    return null;
  }

  private void cadastrarRegras(Categoriatributariaipi categoria, String body) {

    JSONObject obj = new JSONObject(body);
    // getJSONObject throws JSONException when configRegra is missing, so both create and update
    // bodies need it.
    JSONObject configRegraJSON = obj.getJSONObject("configRegra");
    Gson gson = new GsonBuilder().create();
    ConfigRegraCategoriaImpostoDTO configRegraDTO = gson.fromJson(configRegraJSON.toString(), ConfigRegraCategoriaImpostoDTO.class);

    // Loaded before any change, so indexOf and contains below compare against the rules that
    // existed before this call.
    List<Regracategoriatributariaipi> listaRegrasAntigas = this.getListaRegra(categoria.getId());

    if (configRegraDTO.isTodosOsCasos()) {
      for (Regracategoriatributariaipi regraantiga : listaRegrasAntigas) {
        this.dao.excluir(regraantiga);
      }
    }
    else{

      List<Regracategoriatributariaipi> listaNovasRegras = new ArrayList<>();

      for (TipoRegraCategoriaImpostoDTO tipoRegraCategoriaImpostoDTO : configRegraDTO.getListaTipoRegra()) {
        if (tipoRegraCategoriaImpostoDTO.isSelecionado()) {

          // Verificando se é uma regra que existe
          RegraCategoriaNotaFiscalEnum regraEnum = null;
          // A type with no sub-rules is itself the rule and is looked up by its own name. A type
          // with sub-rules needs nomeRegraSelecionado naming one of them. An unknown name aborts
          // with PreCondicaoException.
          if (tipoRegraCategoriaImpostoDTO.getListaRegra().isEmpty()) {
            regraEnum = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNome());
            if (regraEnum == null) {
              throw new PreCondicaoException("A regra " + tipoRegraCategoriaImpostoDTO.getDescricao() + " (" + tipoRegraCategoriaImpostoDTO.getNome() + ")  não existe.");
            }
          }
          else{
            if (tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() == null) {
                throw new PreCondicaoException("Para o tipo " + tipoRegraCategoriaImpostoDTO.getNome() + " deve-se selecionar ao menos uma regra.");
            }
            regraEnum = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado());
            if (regraEnum == null) {
              throw new PreCondicaoException("A regra " + tipoRegraCategoriaImpostoDTO.getNomeRegraSelecionado() + " não existe.");
            }
          }

          // Verificando se já tem essa regra cadastrada
          Regracategoriatributaria regra = this.regracategoriaNotaFiscalService.getRegraCategoriaTributaria(regraEnum);
          Regracategoriatributariaipi regraipi = new Regracategoriatributariaipi();
          regraipi.setCategoriatributariaipi(categoria);
          regraipi.setRegracategoriatributaria(regra);
          // The composite key pairs the category id with the rule id, so both entities must
          // already have ids.
          RegracategoriatributariaipiPK pk = new RegracategoriatributariaipiPK();
          pk.setCategoriatributariaipiId(categoria.getId());
          pk.setRegracategoriatributariaId(regra.getId());
          regraipi.setRegracategoriatributariaipiPK(pk);

          Pessoa pessoa = null;
          // Only the DESTINATARIO rule carries a person. Its id is mandatory, and the Pessoa is
          // loaded and attached to the link.
          if (regraEnum.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
            if (tipoRegraCategoriaImpostoDTO.getIdPessoa() == null) {
              throw new PreCondicaoException("Caso a regra de pessoa seja selecionada, é obrigatório a escolha de uma pessoa.");
            }

            pessoa = this.dao.encontrar(tipoRegraCategoriaImpostoDTO.getIdPessoa(), Pessoa.class);
            regraipi.setPessoaidPessoa(pessoa);
          }

          // List.indexOf compares with Regracategoriatributariaipi.equals, so matching depends on
          // that class. A match is updated in place with the current person (null for other rule
          // types) instead of being saved again.
          Integer indexOf = listaRegrasAntigas.indexOf(regraipi);
          if (indexOf == -1) {
            this.dao.salvar(regraipi);
            listaNovasRegras.add(regraipi);
          } else {
            Regracategoriatributariaipi regraantiga = listaRegrasAntigas.get(indexOf);
            regraantiga.setPessoaidPessoa(pessoa);
            this.dao.atualizar(regraantiga);
            listaNovasRegras.add(regraantiga);
          }
        }
      }

      //Exclui as regras antigas que não foram utilizadas
      for (Regracategoriatributariaipi regra : listaRegrasAntigas) {
        if (!listaNovasRegras.contains(regra)) {
          this.dao.excluir(regra);
        }
      }

    }
  }

  /**
   * Loads the category, through the hook and scoped by company when the hook is present, merges
   * the body, checks for duplicates, then updates the category and reconciles its rules in one
   * transaction.
   */
  @Transactional
  public Map atualizarCategoriaIPI(Integer id, String body, HttpServletRequest request) {

    Integer idEmpresa = null;
    Categoriatributariaipi categoria;
    if(this.ipiNotaFiscalInterface == null){
      categoria = dao.encontrar(id, Categoriatributariaipi.class);
    }
    else{
      if(this.empresaNotaFiscalInterface != null){
        idEmpresa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
      }
      // The hook receives both ids, so the lookup can take the requesting company into account.
      categoria = this.ipiNotaFiscalInterface.encontrarCategoriaIPI(id,idEmpresa);
    }
    
    // Unlike create, no default is applied to tipoCalculo here; whatever the merged entity holds
    // is compared.
    categoria = this.conversor.converterObjeto(body, categoria, Categoriatributariaipi.class);

    Categoriatributariaipi categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(), categoria.getAliquotaIPI(), categoria.getCodigoEnquadramentoLegal(), idEmpresa);

    // A própria categoria sendo atualizada não conta como duplicada
    if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), categoria.getId())) {
      throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
    }

    dao.atualizar(categoria);
    this.cadastrarRegras(categoria, body);

    Map mapa = new HashMap<>();
    mapa.put("message", "Categoria de IPI atualizada com sucesso.");

    this.log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria IPI", request);
    return mapa;
  }

  /**
   * With a company id, the category is fetched only through the join to that company. If no row is
   * returned, the id either does not exist or belongs to another company, and both cases are
   * reported as a permission error. Without a company id, the category is loaded by id alone.
   */
  @Transactional
  public Map excluirCategoriaIPI(Integer id, HttpServletRequest request) {

    Integer empresaIDPessoa = null;
    if(this.empresaNotaFiscalInterface != null){
      empresaIDPessoa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
    }
    
    Categoriatributariaipi categoria;
    if(empresaIDPessoa == null){
      categoria = dao.encontrar(id, Categoriatributariaipi.class);
    }
    else{
      CriteriaDAO<Categoriatributariaipi> criteria = fabricaCriteria.criarCriteria(Categoriatributariaipi.class)
              .join(Categoriatributariaipi.class, "empresaIdPessoa", JoinType.INNER)
              .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
              .consultar(Categoriatributariaipi.class, "categoria", "id", id)
              .agrupar(Categoriatributariaipi.class, "categoria", "id");
      
      try {
        categoria = criteria.fazerLista().get(0);
      }
      catch(IndexOutOfBoundsException e){
        throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
      }
    }
    
    // The check runs before dao.excluir, so a default category is never deleted through this
    // method.
    if (categoria.getPadrao()) {
      throw new PreCondicaoException("A categoria padrão não pode ser excluída. Para fazer isso, você deve transformar outra categoria em padrão.");
    }

    dao.excluir(categoria);

    Map mapa = new HashMap<>();
    mapa.put("message", "Categoria de IPI excluída com sucesso.");

    this.log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria IPI", request);
    return mapa;
  }

  /**
   * Lists id, nome, padrao and cst. With page -1, paging is skipped and the plain list is returned
   * under "categoriaIPIList". Any other page is offset through Paginacao, and the result is
   * written with the response.
   */
  public Map consultarCategoriaIPI(String search, int page, HttpServletResponse resposta, HttpServletRequest request, Integer empresaIDPessoa) {

    CriteriaDAO<Categoriatributariaipi> daoCriteria = this.fabricaCriteria.criarCriteria(Categoriatributariaipi.class)
        .selecionarElementosRetorno(Categoriatributariaipi.class, "categoria", new String[]{"id", "nome", "padrao", "cst"});
    if (page != -1) {
      daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
    }

    if(empresaIDPessoa != null){
      daoCriteria.join(Categoriatributariaipi.class, "empresaIdPessoa", JoinType.INNER)
          .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
          .agrupar(Categoriatributariaipi.class, "categoria", "id");
    }
    
    // The URI selects the filter. "/nome" with search "abc" matches the pattern "%abc%". "/id"
    // parses search as an integer and throws NumberFormatException on text. Other URIs apply no
    // search filter. "/nome" is tested first, so a URI containing both filters by name.
    if (request.getRequestURI().contains("/nome")) {
      daoCriteria.consultar(Categoriatributariaipi.class, "categoria", "nome", "%" + search + "%");
    } else if (request.getRequestURI().contains("/id")) {
      daoCriteria.consultar(Categoriatributariaipi.class, "categoria", "id", Integer.parseInt(search));
    }

    if (page != -1) {
      // In paged mode, padrao values "true" and "false" are relabelled "Padrão" and "Normal".
      daoCriteria
          .tratamentoEspecialApelidoJson("true", "Padrão", new String[]{"padrao"})
          .tratamentoEspecialApelidoJson("false", "Normal", new String[]{"padrao"});
      return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    } else {
      Map mapa = new HashMap<>();
      mapa.put("categoriaIPIList", daoCriteria.fazerListaJson());
      return mapa;
    }

  }
  
  /**
   * Convenience overload that reads the company id from the request through the optional hook and
   * delegates to the version above.
   */
  public Map consultarCategoriaIPI(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {
    Integer empresaIDPessoa = null;
    if(this.empresaNotaFiscalInterface != null){
      empresaIDPessoa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
    }
    return this.consultarCategoriaIPI(search, page, resposta, request, empresaIDPessoa);
  }

  public Map informacoesCategoriaIPI(Integer id, HttpServletResponse response, HttpServletRequest request) {  
    
    Integer empresaIDPessoa = null;
    if(this.empresaNotaFiscalInterface != null){
      empresaIDPessoa = this.empresaNotaFiscalInterface.getIDEmpresa(request);
    }
    
    CriteriaDAO criteria = fabricaCriteria.criarCriteria(Categoriatributariaipi.class)
        .consultar(Categoriatributariaipi.class, "categoria", "id", id)
        .selecionarElementosRetorno(Categoriatributariaipi.class, "categoria", new String[]{"padrao", "id", "nome", "cst", "aliquotaIPI", "valorIPI", "tipoCalculo", "informacoesComplementares", "codigoSeloControle", "quantidadeSeloControle", "cnpjProdutorMercadoria", "codigoEnquadramentoLegal"})
        .tratamentoEspecialJson("valor", new String[]{"aliquotaIPI"})
        .tratamentoEspecialJson("dinheiro", new String[]{"valorIPI"});
    
    if(empresaIDPessoa != null){
      criteria.join(Categoriatributariaipi.class, "empresaIdPessoa", JoinType.INNER)
          .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
          .agrupar(Categoriatributariaipi.class, "categoria", "id");
    }
            
    // getListaRegra filters by category id only; the company join above applies only to the main
    // criteria query.
    List<Regracategoriatributariaipi> listaRegrasCadastradas = getListaRegra(id);
    List<TipoRegraCategoriaImpostoDTO> listaTipoRegraDTO = this.regracategoriaNotaFiscalService.getListaTipoRegraDTO();

    for (Regracategoriatributariaipi regraCadastrada : listaRegrasCadastradas) {
      // The rule's stored name is mapped back to its enum so it can be compared with the type and
      // sub-rule names from the shared DTO list.
      RegraCategoriaNotaFiscalEnum enumRegra = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());

      for (TipoRegraCategoriaImpostoDTO tipoRegraDTO : listaTipoRegraDTO) {
        if (tipoRegraDTO.getNome().equals(enumRegra.nome)) {
          tipoRegraDTO.setSelecionado(true);
          // For DESTINATARIO, the DTO receives the person id and a display name: the trade name
          // when there is no pessoafisica, otherwise the natural person's name.
          if (enumRegra.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
            Pessoa pessoa = regraCadastrada.getPessoaidPessoa();
            tipoRegraDTO.setIdPessoa(pessoa.getIdPessoa());
            if (pessoa.getPessoafisica() == null) {
              tipoRegraDTO.setNomePessoa(pessoa.getPessoajuridica().getNomeFantasia());
            } else {
              tipoRegraDTO.setNomePessoa(pessoa.getPessoafisica().getNome());
            }
          }
          // Once a type matches directly, the scan over the remaining types stops for this stored
          // rule.
          break;
        }

        for (RegraCategoriaImpostoDTO regraDTO : tipoRegraDTO.getListaRegra()) {
          if (regraDTO.getNome().equals(enumRegra.nome)) {
            tipoRegraDTO.setSelecionado(true);
            tipoRegraDTO.setNomeRegraSelecionado(enumRegra.nome);
            break;
          }
          if (tipoRegraDTO.isSelecionado()) {
            break;
          }
        }
      }
    }
    ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(listaRegrasCadastradas.isEmpty(), listaTipoRegraDTO);

    // consultarUm produces the category field map, and configRegra is added to it under its own
    // key.
    Map resp = criteria.consultarUm(response);
    resp.put("configRegra", configRegra);
    return resp;
  }
  
  /**
   * Fetches every IPI rule link whose categoriatributariaipi matches the given category id.
   */
  private List<Regracategoriatributariaipi> getListaRegra(Integer id){
    CriteriaDAO<Regracategoriatributariaipi> daoCriteriaRegraIPI = this.fabricaCriteria.criarCriteria(Regracategoriatributariaipi.class)
        .consultar(Regracategoriatributariaipi.class, "regra", "categoriatributariaipi", id);
    List<Regracategoriatributariaipi> listaRegrasCadastradas = daoCriteriaRegraIPI.fazerLista();
    return listaRegrasCadastradas;
  }
}
