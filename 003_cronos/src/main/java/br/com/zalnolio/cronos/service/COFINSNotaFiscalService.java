/*
 * Manages COFINS tax categories for invoices: looks them up by CST and optional company, creates
 * imported ones, and handles create, update, delete, listing and detail requests. Create and
 * update convert the JSON body onto an entity, reject a duplicate with the same CST, calculation
 * type and rate, save it, then let cadastrarRegras reconcile the rule link rows against the body's
 * "configRegra" object in the same transaction. When the optional company interface is present,
 * the company id taken from the request scopes queries through an inner join to
 * Empresacontratante. The detail view rebuilds configRegra from the stored link rows so the form
 * shows which rule types are selected.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConfigRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.RegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.TipoRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.COFINSNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariacofins;
import br.com.zalnolio.cronos.pojo.RegracategoriatributariacofinsPK;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NotaFiscalUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;
import br.com.zalnolio.cronos.ws.dto.COFINSProdutoNotaFiscalDTO;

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
public class COFINSNotaFiscalService {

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
     * Optional bean; while it is absent, every company id below stays null and no query is
     * restricted by company.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

    /**
     * Optional bean deciding how categories are created and found: with it absent, create uses new
     * and update loads by primary key; with it present, both go through it with the company id.
     */
    @Autowired(required = false)
    private COFINSNotaFiscalInterface cofinsNotaFiscalInterface;

    /**
     * Filters on cst and, when idEmpresa is given, on the company too; an empty result makes
     * get(0) throw IndexOutOfBoundsException, which is caught so the method returns null instead.
     * With several matches, the list's order decides which is returned.
     */
    public Categoriatributariacofins getCategoriaCOFINS(String cst, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariacofins> criteriaDAO = fabricaCriteria.criarCriteria(Categoriatributariacofins.class).
                consultar(Categoriatributariacofins.class, "categoria", "cst", cst);

        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariacofins.class, "categoria", "empresaIdPessoa", idEmpresa);
        }

        try {
            Categoriatributariacofins categoria = (Categoriatributariacofins) criteriaDAO.fazerLista().get(0);
            return categoria;
        } catch (IndexOutOfBoundsException e) {
            //Nao existe categoria cadastrada
        }

        return null;
    }

    /**
     * Looks up by the DTO's CST; only when nothing exists is the passed entity filled from the
     * DTO, saved and returned, otherwise the stored category is returned and the passed entity is
     * left as it was. For CST "01" with no match the new name is "Categoria Importada - CST 01".
     */
    public Categoriatributariacofins getCategoriaCOFINSViaDTO(Categoriatributariacofins categoria, COFINSProdutoNotaFiscalDTO cofinsDTO, Integer idEmpresa) {
        Categoriatributariacofins categoriaRetorno = getCategoriaCOFINS(cofinsDTO.getCST(), idEmpresa);

        if (categoriaRetorno == null) { // A categoria nao existe
            categoria.setAliquotaCOFINS(NotaFiscalUtil.getBigDecimal(cofinsDTO.getAliquotaCOFINS(), true));
            categoria.setCst(cofinsDTO.getCST());
            categoria.setNome("Categoria Importada - CST " + cofinsDTO.getCST());
            categoria.setTipoCalculo(cofinsDTO.getTipoCalculo());
            categoria.setValorCOFINS(NotaFiscalUtil.getBigDecimal(cofinsDTO.getValorCOFINS(), true));
            // The count runs before this save, so the first category created for a company (or for
            // the whole table when idEmpresa is null) becomes the default, and later ones do not.
            categoria.setPadrao(isPadraoCOFINS(idEmpresa)); // Olha se nao tem categoria, pois se nao tiver ela fica padrao
            dao.salvar(categoria);
            return categoria;
        } else {
            return categoriaRetorno;
        }
    }

    /**
     * True when no category exists in scope; with a null idEmpresa the count covers the whole
     * table rather than one company.
     */
    public boolean isPadraoCOFINS(Integer idEmpresa) {
        CriteriaDAO<Categoriatributariacofins> criteriaDAO = fabricaCriteria.criarCriteria(Categoriatributariacofins.class);

        if (idEmpresa != null) {
            criteriaDAO.consultar(Categoriatributariacofins.class, "categoria", "empresaIdPessoa", idEmpresa);
        }

        return criteriaDAO.contarResultados().intValue() == 0;
    }

    public Map getInformacoesCadastro() {
        Map mapa = new HashMap();
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(true, regracategoriaNotaFiscalService.getListaTipoRegraDTO());
        mapa.put("configRegra", configRegra);
        return mapa;
    }

    /**
     * Cadastra uma categoria de COFINS.
     */
    @Transactional
    public Map cadastrarCategoriaCOFINS(String body, HttpServletRequest request) {

        Categoriatributariacofins categoria;
        Integer idEmpresa = null;

        // The company id stays null unless both optional interfaces are present, which also leaves
        // the duplicate check below unscoped by company.
        if (cofinsNotaFiscalInterface == null) { // Nao e multicliente
            categoria = new Categoriatributariacofins();
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }
            categoria = cofinsNotaFiscalInterface.criarCategoriaCOFINS(idEmpresa);
        }

        // The JSON body is converted using the prepared instance as the target, so the returned
        // object is what gets validated and saved.
        categoria = (Categoriatributariacofins) conversor.converterObjeto(body, categoria, Categoriatributariacofins.class);

        // Two categories count as duplicates when cst, tipoCalculo and aliquotaCOFINS all match,
        // whatever their names; the exception aborts creation before anything is saved.
        Categoriatributariacofins categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(),
                categoria.getAliquotaCOFINS(), idEmpresa);
        if (!Objects.isNull(categoriaExistente)) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }
        // Saved before cadastrarRegras because the old-rule lookup and the composite keys of the
        // new rule rows are built from categoria.getId().
        dao.salvar(categoria);
        // PreCondicaoException is thrown here without a throws clause, so it is unchecked and a
        // rule error rolls back the category saved just above under @Transactional.
        cadastrarRegras(categoria, body);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria de COFINS cadastrada com sucesso.");
        mapa.put("id", categoria.getId());

        mapa.put("nome", categoria.getNome());

        // Records an audit entry for the creation under the label "Categoria COFINS".
        log.registrarCadastro(categoria.getNome(), "Categoria COFINS", request);
        return mapa;
    }

    /**
     * Procura se já existe uma categoria com o cst, tipo de calculo e aliquota
     * informada. Se já tiver alguma retorna a primeira, caso contrário retorna
     * null.
     */
    public Categoriatributariacofins verificarSeExisteCategoria(String cst, String tipoCalculo, BigDecimal aliquota,
            Integer idEmpresa) {
        // Equality filters on all three fields; with a company, the inner join restricts rows to
        // that company and grouping by id keeps one row per category.
        CriteriaDAO<Categoriatributariacofins> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariacofins.class).
                consultar(Categoriatributariacofins.class, "Categoriatributariacofins", "cst", cst).
                consultar(Categoriatributariacofins.class, "Categoriatributariacofins", "aliquotaCOFINS", aliquota).
                consultar(Categoriatributariacofins.class, "Categoriatributariacofins", "tipoCalculo", tipoCalculo);
        if (idEmpresa != null) {
            daoCriteria.
                    join(Categoriatributariacofins.class, "empresaIdPessoa", JoinType.INNER).
                    consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa).
                    agrupar(Categoriatributariacofins.class, "categoria", "id");

        }
        List<Categoriatributariacofins> lista = daoCriteria.fazerLista();

        if (lista.size() > 0) { // Se a lista tem algum item, entao retorno por causa que ja tem essa categoria.
            return lista.get(0);

        }
        return null;
    }

    /**
     * Cadastra ou atualiza no caso, as informacoes da regra para cadastro de
     * uma categoria de COFINS.
     */
    private void cadastrarRegras(Categoriatributariacofins categoria, String body) {
        // getJSONObject throws JSONException when the body has no "configRegra" object, so create
        // and update both require it.
        JSONObject obj = new JSONObject(body);
        JSONObject configRegraJSON = obj.getJSONObject("configRegra");
        Gson gson = new GsonBuilder().create();
        ConfigRegraCategoriaImpostoDTO configRegraDTO = gson.fromJson(configRegraJSON.toString(), ConfigRegraCategoriaImpostoDTO.class);
        // Old rows are loaded first so each selected rule can be matched against them, and so the
        // leftovers can be deleted at the end.
        List<Regracategoriatributariacofins> listaRegrasAntigas = getListaRegraCOFINS(categoria.getId());

        if (configRegraDTO.isTodosOsCasos()) { // Se e para aplicar em todos os casos e deletado todas as regras

            for (Regracategoriatributariacofins regraantiga : listaRegrasAntigas) {
                dao.excluir(regraantiga);
            }

        } else {// Nao e para aplicar em todos os casos

            List<Regracategoriatributariacofins> listaNovasRegras = new ArrayList<>();
            for (TipoRegraCategoriaImpostoDTO tipoRegraCategoriaImpostoDTO : configRegraDTO.getListaTipoRegra()) {

                // Unselected types are skipped here, which leaves their old rows out of
                // listaNovasRegras and so gets them deleted in the final loop.
                if (tipoRegraCategoriaImpostoDTO.isSelecionado()) { // A regra foi selecionada
                    RegraCategoriaNotaFiscalEnum regraEnum = null;

                    // A type with no sub-rules is itself the rule and is resolved by its own name;
                    // a type with sub-rules needs nomeRegraSelecionado. Any name the enum does not
                    // know aborts the whole request.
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

                    //Dai ja aproveito e pego a regra do banco.
                    Regracategoriatributaria regra = regracategoriaNotaFiscalService.getRegraCategoriaTributaria(regraEnum);

                    //Crio a nova regra cofins que e exatamente a tabela regracategoriatributariacofins no banco
                    Regracategoriatributariacofins regraCofins = new Regracategoriatributariacofins();
                    // The link row points at both the category and the stored rule, and its
                    // composite key repeats their two ids.
                    regraCofins.setCategoriatributariacofins(categoria);
                    regraCofins.setRegracategoriatributaria(regra);
                    RegracategoriatributariacofinsPK pk = new RegracategoriatributariacofinsPK();
                    pk.setCategoriatributariacofinsId(categoria.getId());
                    pk.setRegracategoriatributariaId(regra.getId());
                    regraCofins.setRegracategoriatributariacofinsPK(pk);

                    Pessoa pessoa = null;
                    // Only the DESTINATARIO rule carries a person, and its idPessoa is required;
                    // for every other rule pessoa stays null.
                    if (regraEnum.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        if (tipoRegraCategoriaImpostoDTO.getIdPessoa() == null) {
                            throw new PreCondicaoException("Caso a regra de pessoa seja selecionada, é obrigatório a escolha de uma pessoa.");
                        }

                        pessoa = (Pessoa) dao.encontrar(tipoRegraCategoriaImpostoDTO.getIdPessoa(), Pessoa.class);
                        regraCofins.setPessoaidPessoa(pessoa);
                    }
                    //Dai ja procuro pela regra antiga dessa categoria que foi informada
                    Integer indexOf = listaRegrasAntigas.indexOf(regraCofins);
                    // List.indexOf relies on the entity's equals to recognise an existing row: a
                    // new row is saved, while an existing one gets the current pessoa (null clears
                    // it for rules that are not DESTINATARIO) and is updated. Both end up in
                    // listaNovasRegras.
                    if (indexOf.intValue() == -1) {//E uma regra nova

                        //Salvo a nova regra
                        dao.salvar(regraCofins);
                        listaNovasRegras.add(regraCofins);

                    } else { // A regra e antiga
                        Regracategoriatributariacofins regraantiga = listaRegrasAntigas.get(indexOf);
                        regraantiga.setPessoaidPessoa(pessoa);
                        dao.atualizar(regraantiga);
                        listaNovasRegras.add(regraantiga);
                    }

                } //Se a regra nao foi selecionada, nao faz nada
            }
            // Old rows not kept are deleted. With old rules {A, B} and selected {B, C}, C is
            // saved, B is updated and A is deleted.
            for (Regracategoriatributariacofins regra : listaRegrasAntigas) {
                if (!listaNovasRegras.contains(regra)) { // Verifica se tem alguma regra antiga que nao foi adicionada a lista nova,
                    dao.excluir(regra); // pois se tiver ela deve ser deletada
                }
            }
        }

    }

    /**
     * Atualiza uma categoria de COFINS.
     */
    @Transactional
    public Map atualizarCategoriaCOFINS(Integer id, String body, HttpServletRequest request) {

        Categoriatributariacofins categoria;
        Integer idEmpresa = null;

        // Without the interface the category is loaded by primary key alone; with it, the lookup
        // also receives the company id.
        if (cofinsNotaFiscalInterface == null) { // Caso seja apenas uma empresa
            categoria = (Categoriatributariacofins) dao.encontrar(id, Categoriatributariacofins.class);
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }
            categoria = cofinsNotaFiscalInterface.encontrarCategoriaCOFINS(id, idEmpresa);
        }
        // The body is converted onto the loaded entity, so the duplicate check below sees the new
        // values.
        categoria = (Categoriatributariacofins) conversor.converterObjeto(body, categoria, Categoriatributariacofins.class);

        Categoriatributariacofins categoriaExistente = verificarSeExisteCategoria(categoria.getCst(), categoria.getTipoCalculo(),
                categoria.getAliquotaCOFINS(), idEmpresa);
        // A propria categoria sendo atualizada nao conta como duplicada
        if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), categoria.getId())) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }

        // The category is updated before its rules are reconciled; unlike creation, the response
        // carries only the message, without id or nome.
        dao.atualizar(categoria);
        cadastrarRegras(categoria, body);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria de COFINS atualizada com sucesso.");

        log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria COFINS", request);
        return mapa;
    }

    /**
     * Scoping here depends only on empresaNotaFiscalInterface: with a company id, the category
     * must be found through the company join, and an empty result becomes a permission error;
     * otherwise it is loaded by primary key.
     */
    @Transactional
    public Map excluirCategoriaCOFINS(Integer id, HttpServletRequest request) {
        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        Categoriatributariacofins categoria;
        if (empresaIDPessoa == null) {
            categoria = (Categoriatributariacofins) dao.encontrar(id, Categoriatributariacofins.class);
        } else {
            CriteriaDAO<Categoriatributariacofins> criteria = fabricaCriteria.criarCriteria(Categoriatributariacofins.class).
                    join(Categoriatributariacofins.class, "empresaIdPessoa", JoinType.INNER).
                    consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa).
                    consultar(Categoriatributariacofins.class, "categoria", "id", id).
                    agrupar(Categoriatributariacofins.class, "categoria", "id");
            try {
                categoria = (Categoriatributariacofins) criteria.fazerLista().get(0);
            } catch (IndexOutOfBoundsException e) {
                throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
            }

        }

        // The default category is protected; another one must be made default before this one can
        // be deleted.
        if (categoria.getPadrao()) {
            throw new PreCondicaoException("A categoria padrão não pode ser excluída. Para fazer isso, você deve transformar outra categoria em padrão.");
        }
        dao.excluir(categoria);

        Map mapa = new HashMap();
        mapa.put("message", "Categoria de COFINS excluída com sucesso.");
        // Logged after the delete using the name and id still held by the entity.
        log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria COFINS", request);
        return mapa;
    }

    /**
     * Returns only id, nome, padrao and cst. A page of -1 disables paging and returns a plain list
     * under "categoriaCOFINSList"; any other page is offset through Paginacao and written with the
     * paging data on the response.
     */
    public Map consultarCategoriaCOFINS(String search, int page, HttpServletResponse resposta,
            HttpServletRequest request, Integer empresaIDPessoa
    ) {
        CriteriaDAO<Categoriatributariacofins> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariacofins.class).
                selecionarElementosRetorno(Categoriatributariacofins.class, "categoria",
                        new String[]{"id", "nome", "padrao", "cst"});

        if (page != -1) {
            daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        }

        if (empresaIDPessoa != null) {
            daoCriteria.join(Categoriatributariacofins.class, "empresaIdPessoa", JoinType.INNER).
                    consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa).
                    agrupar(Categoriatributariacofins.class, "categoria", "id");

        }

        // The request path picks the filter: "/nome" gives a LIKE on %search%, "/id" parses search
        // as an Integer (a non-numeric value throws NumberFormatException), and any other path
        // applies no filter. "/nome" is checked first.
        if (request.getRequestURI().contains("/nome")) {
            daoCriteria.consultar(Categoriatributariacofins.class, "categoria", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("/id")) {
            daoCriteria.consultar(Categoriatributariacofins.class, "categoria", "id", Integer.parseInt(search));
        }

        if (page != -1) {

            // Only paged results replace padrao true and false with the labels "Padrão" and
            // "Normal"; the unpaged list keeps the raw values.
            daoCriteria.tratamentoEspecialApelidoJson("true", "Padrão", new String[]{"padrao"}).
                    tratamentoEspecialApelidoJson("false", "Normal", new String[]{"padrao"});

            return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        } else {
            Map mapa = new HashMap();
            mapa.put("categoriaCOFINSList", daoCriteria.fazerListaJson());
            return mapa;
        }
    }

    /**
     * Resolves the company id from the request when the optional interface exists, then delegates;
     * a null id means the listing is not restricted by company.
     */
    public Map consultarCategoriaCOFINS(String search, int page, HttpServletResponse resposta,
            HttpServletRequest request
    ) {
        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        return consultarCategoriaCOFINS(search, page, resposta, request, empresaIDPessoa);
    }

    public Map informacoesCategoriaCOFINS(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        CriteriaDAO criteria = fabricaCriteria.criarCriteria(Categoriatributariacofins.class).
                consultar(Categoriatributariacofins.class, "categoria", "id", id).
                selecionarElementosRetorno(Categoriatributariacofins.class, "categoria",
                        new String[]{"padrao", "id", "nome", "cst", "aliquotaCOFINS", "valorCOFINS",
                            "tipoCalculo", "informacoesComplementares"}).
                tratamentoEspecialJson("valor", new String[]{"aliquotaCOFINS"}).
                tratamentoEspecialJson("dinheiro", new String[]{"valorCOFINS"});

        if (empresaIDPessoa != null) {
            criteria.join(Categoriatributariacofins.class, "empresaIdPessoa", JoinType.INNER).
                    consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa).
                    agrupar(Categoriatributariacofins.class, "categoria", "id");
        }

        /*Procura as regras das categorias*/
        List<Regracategoriatributariacofins> listaRegrasCadastradas = getListaRegraCOFINS(id);
        List<TipoRegraCategoriaImpostoDTO> listaTipoRegraDTO = regracategoriaNotaFiscalService.getListaTipoRegraDTO();
        //Descobre qual regra foi selecionada pelo usuario
        for (Regracategoriatributariacofins regraCadastrada : listaRegrasCadastradas) {

            // Each stored row is mapped back to its enum through the stored rule's name, and then
            // to the rule type it belongs to.
            RegraCategoriaNotaFiscalEnum enumRegra = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());

            //Percorro todas as regras e vejo qual foi a selecionada
            for (TipoRegraCategoriaImpostoDTO tipoRegraDTO : listaTipoRegraDTO) {
                // A type-level match means the type itself is the rule; for DESTINATARIO the
                // person's id and display name are filled in, using the trade name when no
                // natural-person record exists and the person's name otherwise.
                if (tipoRegraDTO.getNome().equals(enumRegra.nome)) { // O tipo e esse mesmo
                    tipoRegraDTO.setSelecionado(true);
                    if (enumRegra.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        //Pego a pessoa se caso a regra selecionada for por destinatario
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
                    // Otherwise the type's sub-rules are searched; a match selects the type and
                    // records the sub-rule name. Once a type is already selected, the scan stops
                    // at its first sub-rule that does not match.
                    for (RegraCategoriaImpostoDTO regraDTO : tipoRegraDTO.getListaRegra()) {
                        if (regraDTO.getNome().equals(enumRegra.nome)) {//Ja encontrei a regra no seu tipo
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
        // The type list passed here is the one changed by the loop above, so the selected flags
        // reach the response.
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(listaRegrasCadastradas.isEmpty(), listaTipoRegraDTO);

        // consultarUm builds the map from the single matching row, and configRegra is added to it.
        Map resp = criteria.consultarUm(response);
        resp.put("configRegra", configRegra);
        return resp;
    }

    /**
     * Loads every link row whose category is the given id, with no company filter; both
     * cadastrarRegras and the detail view use it.
     */
    private List<Regracategoriatributariacofins> getListaRegraCOFINS(Integer id) {
        CriteriaDAO<Regracategoriatributariacofins> daoCriteriaRegraCOFINS = fabricaCriteria.criarCriteria(Regracategoriatributariacofins.class).
                consultar(Regracategoriatributariacofins.class, "regra", "categoriatributariacofins", id);
        List<Regracategoriatributariacofins> listaRegrasCadastradas = daoCriteriaRegraCOFINS.fazerLista();
        return listaRegrasCadastradas;
    }
}
