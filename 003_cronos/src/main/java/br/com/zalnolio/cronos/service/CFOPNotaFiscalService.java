/*
 * Manages CFOP tax categories for the invoice module: it creates, updates, lists, shows and
 * deletes them, and keeps each category's tax-rule rows in sync with the "configRegra" block sent
 * by the screen. When the optional company interface is present, the company id comes from the
 * request and every query is limited to that company; when it is absent, the same code runs with
 * no company filter. Create and update follow the same order: build or load the entity, overwrite
 * it from the JSON body, reject a CFOP already used by another category, persist it, then call
 * cadastrarRegras. cadastrarRegras needs the category's id for the rule keys, so it always runs
 * after the category is saved. informacoesCategoriaCFOP does the reverse of cadastrarRegras: it
 * turns the stored rule rows back into the selection state of the rule DTOs.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConfigRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.RegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.dto.TipoRegraCategoriaImpostoDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.CFOPNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Regracategoriatributaria;
import br.com.zalnolio.cronos.pojo.Regracategoriatributariacfop;
import br.com.zalnolio.cronos.pojo.RegracategoriatributariacfopPK;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.RegraCategoriaNotaFiscalEnum;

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
import org.springframework.transaction.annotation.Transactional;

@Service
public class CFOPNotaFiscalService {

    @Autowired
    private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;
    @Autowired
    private LogService log;
    @Autowired
    private NotaFiscalConnectionService notaFiscalConnectionService;
    /**
     * Both interfaces are optional beans and may be null. Every use in this class tests them for
     * null first and falls back to behaviour with no company filter.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
    @Autowired(required = false)
    private CFOPNotaFiscalInterface cFOPNotaFiscalInterface;
    @Autowired
    private NotaFiscalInterface notafiscalInterface;

    /**
     * The company id stays null when no company interface exists. The user and password for the
     * remote lookup come from notafiscalInterface, using that id.
     */
    public String consultarCFOPTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        return notaFiscalConnectionService.consultarCFOPTypeahead(search, searchExtra, page, notafiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), notafiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
    }

    public Map informacoesCadastro() {
        Map mapa = new HashMap();
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(true, regracategoriaNotaFiscalService.getListaTipoRegraDTO());
        mapa.put("configRegra", configRegra);
        return mapa;
    }

    public Map consultarClienteTypeahead(String search, String searchExtra, int page, HttpServletResponse resposta, HttpServletRequest request) {
        return regracategoriaNotaFiscalService.consultarPessoaTypeahead(search, searchExtra, page, resposta, request);
    }

    @Transactional
    public Map cadastrarCategoriaCFOP(String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        Categoriatributariacfop categoria;
        // Without a CFOP interface, idEmpresa stays null even when a company interface exists. In
        // that case the duplicate check below searches every company's categories.
        if (cFOPNotaFiscalInterface == null) {
            categoria = new Categoriatributariacfop();
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }
            categoria = cFOPNotaFiscalInterface.criarCategoriaCFOP(idEmpresa);
        }
        categoria = conversor.converterObjeto(body, categoria, Categoriatributariacfop.class);

        // A new category has no id yet, so any category already holding the same CFOP blocks
        // creation. Update relaxes this check for the category being edited.
        Categoriatributariacfop categoriaExistente = verificarSeExisteCategoria(categoria.getCfop(), idEmpresa);
        if (!Objects.isNull(categoriaExistente)) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }

        // Saving comes before cadastrarRegras because the rule rows' composite key is built from
        // categoria.getId().
        dao.salvar(categoria);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria de CFOP cadastrada com sucesso.");
        mapa.put("id", categoria.getId());
        mapa.put("nome", categoria.getNome());
        cadastrarRegras(categoria, body);
        log.registrarCadastro(categoria.getNome(), "Categoria CFOP", request);
        return mapa;
    }

    /**
     * Matches categories with an equal cfop. When idEmpresa is given, an inner join to the
     * contracting company keeps only that company's categories. Returns the first match, or null
     * when the list is empty.
     */
    public Categoriatributariacfop verificarSeExisteCategoria(String cfop, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariacfop> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariacfop.class).consultar(Categoriatributariacfop.class, "Categoriatributariacfop", "cfop", cfop);

        if (idEmpresa != null) {
            daoCriteria.join(Categoriatributariacfop.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                    .agrupar(Categoriatributariacfop.class, "categoria", "id");
        }
        List<Categoriatributariacfop> lista = daoCriteria.fazerLista();
        if (lista.size() > 0) {
            return lista.get(0);
        }
        return null;
    }

    /**
     * Reads the same request body that was used for the category. org.json's getJSONObject throws
     * a JSONException if the body has no "configRegra" object.
     */
    private void cadastrarRegras(Categoriatributariacfop categoria, String body) {
        JSONObject obj = new JSONObject(body);
        JSONObject configRegraJSON = obj.getJSONObject("configRegra");
        Gson gson = new GsonBuilder().create();
        ConfigRegraCategoriaImpostoDTO configRegraDTO = gson.fromJson(configRegraJSON.toString(), ConfigRegraCategoriaImpostoDTO.class);

        // The stored rows are loaded first so that later steps can reuse, update or delete them
        // instead of duplicating them.
        List<Regracategoriatributariacfop> listaRegrasAntigas = getListaRegraCFOP(categoria.getId());

        if (configRegraDTO.isTodosOsCasos()) {
            //Como todos os casos deve apagar todas as regras configuradas, pois só existirá uma regra, que seria todos os casos.
            for (Regracategoriatributariacfop regraantiga : listaRegrasAntigas) {
                dao.excluir(regraantiga);
            }
        } else {
            //Salva as regras selecionadas e apaga as antigas que não foram mantidas
            List<Regracategoriatributariacfop> listaNovasRegras = new ArrayList<>();
            // Only selected types create rows. A type with no sub-rules is itself the rule, looked
            // up by its own nome. A type with sub-rules must name the chosen one in
            // nomeRegraSelecionado. An unknown name in either case aborts with
            // PreCondicaoException.
            for (TipoRegraCategoriaImpostoDTO tipoRegraCategoriaImpostoDTO : configRegraDTO.getListaTipoRegra()) {
                if (tipoRegraCategoriaImpostoDTO.isSelecionado()) {
                    //Para os que possuem regras é necessário fazer verificação da regra selecionada no modal, para os que não possuem será a própria regra.
                    RegraCategoriaNotaFiscalEnum regraEnum = null;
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
                    // The key pairs the category id with the rule id, so a category holds at most
                    // one row per rule.
                    Regracategoriatributaria regra = regracategoriaNotaFiscalService.getRegraCategoriaTributaria(regraEnum);
                    Regracategoriatributariacfop regraCfop = new Regracategoriatributariacfop();
                    regraCfop.setCategoriatributariacfop(categoria);
                    regraCfop.setRegracategoriatributaria(regra);
                    RegracategoriatributariacfopPK pk = new RegracategoriatributariacfopPK();
                    pk.setCategoriatributariacfopId(categoria.getId());
                    pk.setRegracategoriatributariaId(regra.getId());
                    regraCfop.setRegracategoriatributariacfopPK(pk);
                    Pessoa pessoa = null;
                    // Only the DESTINATARIO rule carries a person. For every other rule, pessoa
                    // stays null, and that null is also written onto a reused old row.
                    if (regraEnum.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        if (tipoRegraCategoriaImpostoDTO.getIdPessoa() == null) {
                            throw new PreCondicaoException("Caso a regra de pessoa seja selecionada, é obrigatório a escolha de uma pessoa.");
                        }
                        pessoa = (Pessoa) dao.encontrar(tipoRegraCategoriaImpostoDTO.getIdPessoa(), Pessoa.class);
                        regraCfop.setPessoaidPessoa(pessoa);
                    }
                    //Primeiro verifica se achou a regra na lista de regra antiga, caso não ache salva a nova regra
                    Integer indexOf = listaRegrasAntigas.indexOf(regraCfop);
                    if (indexOf == -1) {
                        dao.salvar(regraCfop);
                        listaNovasRegras.add(regraCfop);
                    } else {
                        Regracategoriatributariacfop regraantiga = listaRegrasAntigas.get(indexOf);
                        regraantiga.setPessoaidPessoa(pessoa);
                        dao.atualizar(regraantiga);
                        listaNovasRegras.add(regraantiga);
                    }
                }
            }
            // Example: stored rules {A, B} and selected {B, C}. C is saved, B is updated, and A is
            // deleted here because it is not in listaNovasRegras.
            for (Regracategoriatributariacfop regra : listaRegrasAntigas) {
                if (!listaNovasRegras.contains(regra)) {
                    dao.excluir(regra);
                }
            }
        }
    }

    /**
     * True when at least one row matches both the category id and the company's person id.
     */
    private boolean categoriaPertenceEmpresa(Integer id, Integer idEmpresa) {
        CriteriaDAO<Categoriatributariacfop> criteria = fabricaCriteria.criarCriteria(Categoriatributariacfop.class)
                .join(Categoriatributariacfop.class, "empresaIdPessoa", JoinType.INNER)
                .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", idEmpresa)
                .consultar(Categoriatributariacfop.class, "categoria", "id", id).agrupar(Categoriatributariacfop.class, "categoria", "id");
        return !criteria.fazerLista().isEmpty();
    }

    /**
     * Has no company filter, so callers must check ownership before exposing the result, as
     * informacoesCategoriaCFOP does.
     */
    private List<Regracategoriatributariacfop> getListaRegraCFOP(Integer id) {
        CriteriaDAO<Regracategoriatributariacfop> daoCriteriaRegraCFOP = fabricaCriteria.criarCriteria(Regracategoriatributariacfop.class)
                .consultar(Regracategoriatributariacfop.class, "regra", "categoriatributariacfop", id);

        List<Regracategoriatributariacfop> listaRegrasCadastradas = daoCriteriaRegraCFOP.fazerLista();
        return listaRegrasCadastradas;
    }

    /**
     * A page of -1 means no paging: the result is a plain map under "categoriaCFOPList". Any other
     * page uses the offset and row count from Paginacao.
     */
    public Map consultarCategoriaCFOP(String search, int page, HttpServletResponse resposta, HttpServletRequest request, Integer empresaIDPessoa) {
        CriteriaDAO<Categoriatributariacfop> daoCriteria = fabricaCriteria.criarCriteria(Categoriatributariacfop.class)
                .selecionarElementosRetorno(Categoriatributariacfop.class, "categoria", new String[]{"id", "nome", "padrao", "cfop"});
        if (page != -1) {
            daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        }
        if (empresaIDPessoa != null) {
            daoCriteria.join(Categoriatributariacfop.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
                    .agrupar(Categoriatributariacfop.class, "categoria", "id");
        }
        // The request path picks the filter. "/nome" gives a contains-match with % on both sides,
        // "/id" needs a numeric search or parseInt throws NumberFormatException, and any other
        // path applies no filter. "/nome" is tested first.
        if (request.getRequestURI().contains("/nome")) {
            daoCriteria.consultar(Categoriatributariacfop.class, "categoria", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("/id")) {
            daoCriteria.consultar(Categoriatributariacfop.class, "categoria", "id", Integer.parseInt(search));
        }

        // Only the paged listing relabels the padrao values, so true shows as "Padrão" and false
        // as "Normal".
        if (page != -1) {
            daoCriteria.tratamentoEspecialApelidoJson("true", "Padrão", new String[]{"padrao"})
                    .tratamentoEspecialApelidoJson("false", "Normal", new String[]{"padrao"});
            return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        } else {
            Map mapa = new HashMap();
            mapa.put("categoriaCFOPList", daoCriteria.fazerListaJson());
            return mapa;

        }
    }

    /**
     * Resolves the company from the request and delegates. The company id is null when there is no
     * company interface.
     */
    public Map consultarCategoriaCFOP(String search, int page, HttpServletResponse resposta, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        return consultarCategoriaCFOP(search, page, resposta, request, idEmpresa);
    }

    /**
     * Builds the category's own fields, limited to the company when one is known. It then marks
     * which rule types and sub-rules are stored for this category.
     */
    public Map informacoesCategoriaCFOP(Integer id, HttpServletResponse response, HttpServletRequest request) {
        Integer empresaIDPessoa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDPessoa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        CriteriaDAO criteria = fabricaCriteria.criarCriteria(Categoriatributariacfop.class)
                .consultar(Categoriatributariacfop.class, "categoria", "id", id)
                .selecionarElementosRetorno(Categoriatributariacfop.class, "categoria", new String[]{"id", "nome", "cfop", "padrao", "informacoesComplementares"});
        if (empresaIDPessoa != null) {
            criteria.join(Categoriatributariacfop.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDPessoa)
                    .agrupar(Categoriatributariacfop.class, "categoria", "id");
        }
        List<Regracategoriatributariacfop> listaRegrasCadastradas = new ArrayList<>();
        // With a company, rules are loaded only if the category is that company's. Otherwise the
        // list stays empty, so configRegra reports "all cases".
        if (empresaIDPessoa == null || categoriaPertenceEmpresa(id, empresaIDPessoa)) {
            listaRegrasCadastradas = getListaRegraCFOP(id);
        }

        List<TipoRegraCategoriaImpostoDTO> listaTipoRegraDTO = regracategoriaNotaFiscalService.getListaTipoRegraDTO();
        //Atualizando a lista de DTO com as regras cadastradas e selecionadas de acordo com o banco
        for (Regracategoriatributariacfop regraCadastrada : listaRegrasCadastradas) {

            RegraCategoriaNotaFiscalEnum enumRegra = RegraCategoriaNotaFiscalEnum.getRegraCategoriaNotaFiscalEnum(regraCadastrada.getRegracategoriatributaria().getNome());

            for (TipoRegraCategoriaImpostoDTO tipoRegraDTO : listaTipoRegraDTO) {
                //Caso o próprio tipo seja a regra cadastrada
                if (tipoRegraDTO.getNome().equals(enumRegra.nome)) {
                    tipoRegraDTO.setSelecionado(true);

                    //Se ele for o destinatário, deve buscar qual destinatario foi selecionado para exibir na tela.
                    if (enumRegra.equals(RegraCategoriaNotaFiscalEnum.DESTINATARIO)) {
                        // For DESTINATARIO the screen needs the person's id and a display name. A
                        // person with no pessoafisica record shows its legal entity's
                        // nomeFantasia; otherwise it shows the natural person's name.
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
                    // When the stored rule is one of this type's sub-rules, the type is selected
                    // and remembers the sub-rule name. That name is what cadastrarRegras later
                    // reads from nomeRegraSelecionado.
                    for (RegraCategoriaImpostoDTO regraDTO : tipoRegraDTO.getListaRegra()) {
                        if (regraDTO.getNome().equals(enumRegra.nome)) {
                            tipoRegraDTO.setSelecionado(true);
                            tipoRegraDTO.setNomeRegraSelecionado(enumRegra.nome);
                            break;
                        } else {
                            if (tipoRegraDTO.isSelecionado()) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        ConfigRegraCategoriaImpostoDTO configRegra = new ConfigRegraCategoriaImpostoDTO(listaRegrasCadastradas.isEmpty(), listaTipoRegraDTO);

        // The category fields come back from the query as a map, and the rebuilt rule
        // configuration is added under the same key the form sends back.
        Map resp = criteria.consultarUm(response);
        resp.put("configRegra", configRegra);
        return resp;
    }

    @Transactional
    public Map atualizarCategoriaCFOP(Integer id, String body, HttpServletRequest request) {
        Integer idEmpresa = null;
        Categoriatributariacfop categoria;
        // Without a CFOP interface, the category is loaded by id alone and idEmpresa stays null,
        // so the duplicate check below ignores companies.
        if (cFOPNotaFiscalInterface == null) {
            categoria = (Categoriatributariacfop) dao.encontrar(id, Categoriatributariacfop.class);
        } else {
            if (empresaNotaFiscalInterface != null) {
                idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            }
            categoria = cFOPNotaFiscalInterface.encontrarCategoriaCFOP(id, idEmpresa);
        }
        categoria = conversor.converterObjeto(body, categoria, Categoriatributariacfop.class);

        Categoriatributariacfop categoriaExistente = verificarSeExisteCategoria(categoria.getCfop(), idEmpresa);
        // Keeping its own CFOP is allowed. Only a different category with the same CFOP is
        // rejected.
        if (!Objects.isNull(categoriaExistente) && !Objects.equals(categoriaExistente.getId(), categoria.getId())) {
            throw new PreCondicaoException("A categoria com id " + categoriaExistente.getId() + " já possui esses mesmos dados");
        }

        // The category is updated before its rules are synced, in the same order as when it was
        // created.
        dao.atualizar(categoria);
        cadastrarRegras(categoria, body);
        Map mapa = new HashMap();
        mapa.put("message", "Categoria de CFOP atualizada com sucesso.");
        log.registrarAtualizacao(categoria.getNome(), categoria.getId(), "Categoria CFOP", request);
        return mapa;
    }

    @Transactional
    public Map excluirCategoriaCFOP(Integer id, HttpServletRequest request) {
        Integer empresaIDEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            empresaIDEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        Categoriatributariacfop categoria;
        // Without a company, the row is loaded directly by id. With a company, the join limits the
        // lookup to that company's categories.
        if (empresaIDEmpresa == null) {
            categoria = (Categoriatributariacfop) dao.encontrar(id, Categoriatributariacfop.class);
        } else {
            CriteriaDAO<Categoriatributariacfop> criteria = fabricaCriteria.criarCriteria(Categoriatributariacfop.class)
                    .join(Categoriatributariacfop.class, "empresaIdPessoa", JoinType.INNER)
                    .consultar(Empresacontratante.class, "empresaIdPessoa", "pessoa", empresaIDEmpresa)
                    .consultar(Categoriatributariacfop.class, "categoria", "id", id).agrupar(Categoriatributariacfop.class, "categoria", "id");
            try {
                // An empty result, whether the id is unknown or belongs to another company, makes
                // get(0) throw. That exception is reported as a permission error.
                categoria = criteria.fazerLista().get(0);
            } catch (IndexOutOfBoundsException e) {
                throw new PreCondicaoException("Você não tem permissão para alterar esse item.");
            }
        }
        dao.excluir(categoria);
        // The log call reads the name and id from the entity already in memory, after the delete
        // call.
        log.registrarExclusao(categoria.getNome(), categoria.getId(), "Categoria CFOP", request);
        String mensagem = "Categoria de CFOP excluída com sucesso.";
        Map mapa = new HashMap();
        mapa.put("message", mensagem);
        return mapa;
    }

}
