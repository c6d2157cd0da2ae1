/*
 * Serves the REST endpoints under api/produtoproduzido for produced products, which are items that
 * carry a Produto record with a list of raw materials and a price per client type. Each write runs
 * in one transaction through the shared DAOBase. Registration saves the Item first, so its
 * generated id can name it and key the Produto, raw-material links and price rows, and then
 * creates an empty stock record. Update reloads the product and reconciles those child rows
 * against the request. Reads declare joins, selected columns, filters, JSON formatting and paging
 * on FabricaCriteria chains before fazerListaJson or consultarUm runs them, and the tax screen
 * marks which categories are linked to an Impostoitem on lists built by ItemNotaFiscalService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Materiaprima;
import br.com.zalnolio.cronos.pojo.Materiaprimadoproduto;
import br.com.zalnolio.cronos.pojo.MateriaprimadoprodutoPK;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente;
import br.com.zalnolio.cronos.pojo.ProdutoHasTipoclientePK;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoquePetalaService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.ItemNotaFiscalService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
 * Controller dos produtos produzidos, que são aqueles cujos itens representantes
 * possuem um produto (atributo) descritor.
 * */

@RestController
@RequestMapping("api/produtoproduzido")
public class ProdutoProduzidoWSController {

    /**
     * Single persistence entry point for finding, saving, updating and deleting the entities
     * handled here; every write in this controller goes through it inside the method's
     * transaction.
     */
    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private JsonConversor conversor;
    
    @Autowired
    private LogService log;

    @Autowired
    DataService dataService;
    
    @Autowired
    private ItemNotaFiscalService itemNotaFiscalService;
    
    @Autowired
    private EstoqueService estoqueService;
    
    @Autowired
    private EstoquePetalaService estoquePetalaService;

    @Autowired
    private ProdutoService produtoService;
    
    @Autowired
    private PessoaService pessoaService;

    /**
     * Consultar a categoria dos Item.
     *
     * @param search
     * @param searchExtra
     * @param page
     * @param resposta
     * @param request
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/categorias")
    public Map consultarCategoriaitem(@RequestParam String search, String searchExtra, int page,
            HttpServletResponse resposta, HttpServletRequest request) {
        // Contains-match on the category name: the search text is wrapped in % on both sides, so
        // "ferr" matches any name holding that text; only id and name are returned, one page at a
        // time starting from the requested page number.
        CriteriaDAO<Categoriaitem> daoCriteria = fabricaCriteria
                .criarCriteria(Categoriaitem.class)
                .selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{"idCategoriaitem", "nome"})
                .consultar(Categoriaitem.class, "Categoriaitem", "nome", "%" + search + "%")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // fazerListaJson receives the same page-size constant used for the offset above, so paging
        // and the list size agree.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Cadastrar um novo Produto
     *
     * @param body
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The raw body is parsed once for the fields the converter does not map by itself (nested
        // objects, formatted numbers and ids), while the same text is also converted into entities
        // below.
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();

        // Item and Produto are both built from this one body, so any JSON key shared by the two
        // entities feeds both.
        Item item = conversor.converterObjeto(body, Item.class);
        item.setImpostoitemId(itemNotaFiscalService.getImpostoItem(obj.getJSONObject("imposto")));
        item.setDataCadastro(dataService.getDataSistema());
        item.setAtivo(true);
        item.setMediaCusto(BigDecimal.ZERO);
        //Define Único como default
        item.setTipoEstoque("\u00danico");
        // Money and quantity fields arrive as formatted text, so each one passes through
        // NumeroUtil before becoming a BigDecimal; a missing key makes getString throw and the
        // whole registration fails.
        item.setMediaCusto(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("mediaCusto"))));
       
        
        
        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // leaves the item without a category.
        if (!obj.isNull("idCategoriaitem")) {
            Categoriaitem categoria
                    = (Categoriaitem) dao.encontrar(obj.getInt("idCategoriaitem"), Categoriaitem.class);
            item.setIdCategoriaitem(categoria);
        }
        // The item is saved before its name changes because its id is only known after this save;
        // for a name "Bloco" and generated id 42 the stored name becomes "Bloco #42".
        dao.salvar(item);
        item.setNome(item.getNome() + " #" + item.getIdItem());
        dao.atualizar(item);

        Produto produto = conversor.converterObjeto(body, Produto.class);
        produto.setPeso(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("peso"))));
        // The product shares the item's id: both the association and the plain itemidItem column
        // are set, and that id is used in every composite key built for this product below.
        produto.setItem(item);
        produto.setDisponivel(true);
        produto.setItemidItem(item.getIdItem());
        produto.setValorMinimoAdminstracao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorMinimoAdminstracao"))));
        produto.setPrecoAlvo(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoAlvo"))));
        produto.setQuantidadePorVolume(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("quantidadePorVolume"))));

        // intValue truncates, so any quantity below 1, such as 0.4, counts as zero and is
        // rejected. PreCondicaoException is not declared by this method, so it is unchecked and
        // Spring rolls back the item already saved above.
        if (produto.getQuantidadePorVolume().intValue() == 0) {
            throw new PreCondicaoException("A quantidade por pallet não pode ser zero.");
        }
        produto.setValorComissao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorComissao"))));
        produto.setTipoComissao(obj.getString("tipoComissao"));
        produto.setDiasFinalizacao(obj.getInt("diasFinalizacao"));
        dao.salvar(produto);

        // The raw-material list is optional and defaults to empty, unlike tabelaPrecoList below,
        // which must be present or getJSONArray throws.
        JSONArray materiaprimaList = obj.has("materiaprimaList")
                ? obj.getJSONArray("materiaprimaList") : new JSONArray();

        for (int i = 0; i < materiaprimaList.length(); i++) {
            JSONObject materiaprimaJSON = materiaprimaList.getJSONObject(i);
            // Each entry names the raw material by its item id; the link's composite key combines
            // that material's item id with the product's item id, so a material appears once per
            // product.
            Materiaprima itemMP = (Materiaprima) dao.encontrar(materiaprimaJSON.getInt("idItem"), Materiaprima.class);

            Materiaprimadoproduto mpp = new Materiaprimadoproduto();
            mpp.setMateriaprima(itemMP);
            mpp.setProduto(produto);
            mpp.setQtdUtilizada(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(materiaprimaJSON.getString("quantidade"))));
            MateriaprimadoprodutoPK mppPK = new MateriaprimadoprodutoPK();
            mppPK.setMateriaprimaidItem(itemMP.getItemidItem());
            mppPK.setProdutoproduzidoidItem(produto.getItemidItem());
            mpp.setMateriaprimadoprodutoPK(mppPK);
            dao.salvar(mpp);
        }
          // One price row is created per client type sent, and that client type must exist because
          // its id is read from the loaded entity to build the key. Entries for types 1 and 2 give
          // keys (1, product id) and (2, product id).
          for (int i = 0; i < obj.getJSONArray("tabelaPrecoList").length(); i++) {
            JSONObject perfilJSON = obj.getJSONArray("tabelaPrecoList").getJSONObject(i);
            Tipocliente tipo = (Tipocliente) dao.encontrar(perfilJSON.getInt("idTipocliente"), Tipocliente.class);

            ProdutoHasTipoclientePK pk = new ProdutoHasTipoclientePK();
            pk.setTipoclienteidTipocliente(tipo.getIdTipocliente());
            pk.setProdutoidItem(produto.getItemidItem());
            
            ProdutoHasTipocliente perfilPreco = new ProdutoHasTipocliente(pk);
            perfilPreco.setProduto(produto);
            perfilPreco.setTipocliente(tipo);
            perfilPreco.setValor(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(perfilJSON.getString("valor"))));
            // The maximum discount is parsed like the other numbers but stored as a float.
            perfilPreco.setDescontoMaximo(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(perfilJSON.getString("descontoMaximo"))).floatValue());
            dao.salvar(perfilPreco);
        }
        
        
      
        
        
        // Stock is created only after the product and its children, with the regulating quantity
        // read from the same request by EstoquePetalaService; atualizar relies on this stock
        // record existing.
        estoqueService.criarEstoqueVazio(item,estoquePetalaService.getQuantidadeReguladora(obj));
        
        mapa.put("msg", "Produto cadastrado com sucesso.");
        // The log entry uses the final name, which already carries the " #id" suffix.
        log.registrarCadastro(item.getNome(), "Produto Produzido", request);
        return mapa;

    }

    /**
     * Atualiza um Produto da base com os atributos enviados pelo usuário.
     *
     * @param body
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);

        // The product to change is found by the idItem in the body. The body is then applied onto
        // that loaded entity, and the explicit setters below overwrite the fields that need
        // parsing.
        Produto produto = (Produto) dao.encontrar(obj.getInt("idItem"), Produto.class);
        produto = conversor.converterObjeto(body, produto, Produto.class);
        
        // The item is reached through the product, so both share the id; its fields are copied one
        // by one instead of converting the body into a new Item.
        Item item = produto.getItem();
        item.setDescricao(obj.getString("descricao"));
        item.setNome(obj.getString("nome"));
        item.setUnidadeMedida(obj.getString("unidadeMedida"));
        item.setCodigoTipoProduto(obj.getString("codigoTipoProduto"));
        item.setAtivo(true);
        
        // A null tax result leaves the item's current tax record in place instead of clearing it.
        Impostoitem imposto = itemNotaFiscalService.getImpostoItem(obj.getJSONObject("imposto"));
        if (imposto != null) {
            item.setImpostoitemId(imposto);
        }
        item.setMediaCusto(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("mediaCusto"))));
        // The suffix is added only when missing, so saving "Bloco #42" again keeps it unchanged,
        // while a rename to "Tijolo" on item 42 becomes "Tijolo #42".
        if (!item.getNome().endsWith(" #" + item.getIdItem())) {
            item.setNome(item.getNome() + " #" + item.getIdItem());
        }
        // An empty string is treated like an absent category, so the form can send "" without
        // getInt failing; in both cases the current category is kept.
        if (!obj.isNull("idCategoriaitem") && !obj.get("idCategoriaitem").equals("")) {
            Categoriaitem categoria
                    = (Categoriaitem) dao.encontrar(obj.getInt("idCategoriaitem"), Categoriaitem.class);
            item.setIdCategoriaitem(categoria);
        }
        
        
        dao.atualizar(item);

        produto.setPeso(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("peso"))));
        produto.setValorMinimoAdminstracao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorMinimoAdminstracao"))));
        produto.setPrecoAlvo(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("precoAlvo"))));
        // Reading through get().toString() accepts either a JSON number or a string for this
        // field, while the neighbouring fields require a string.
        produto.setQuantidadePorVolume(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.get("quantidadePorVolume").toString())));
        produto.setValorComissao(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorComissao"))));
        produto.setTipoComissao(obj.getString("tipoComissao"));
        // Unlike registration, availability comes from the request here, and the key must be
        // present.
        produto.setDisponivel(obj.getBoolean("disponivel"));
        produto.setDiasFinalizacao(obj.getInt("diasFinalizacao"));
        dao.atualizar(produto);
        
        //Altera a quantidade reguladora do estoque do item.
        Estoque estoque = item.getEstoque();
        
        // Assumes the item has a stock record, as created at registration; the regulating quantity
        // is recomputed from the request on every update.
        estoque.setQuantidadeReguladora(estoquePetalaService.getQuantidadeReguladora(obj));
        dao.atualizar(estoque);
        
        JSONArray materiaprimaList = obj.has("materiaprimaList")
                ? obj.getJSONArray("materiaprimaList") : new JSONArray();

        /*
        Atualiza o relacionamento de materiaprimaproduto de tal forma que itens
        que possuíam um relacionamento antes, mas estão agora marcados para ser
        deletados, sejam de fato deletados.
         */
        for (int i = 0; i < produto.getMateriaprimadoprodutoList().size(); i++) {
            // Matching is by raw-material item id. With stored materials 3 and 5 and a request
            // holding 5 and 8, this pass updates the quantity of 5 and deletes the link to 3.
            boolean achou = false;
            for (int j = 0; j < materiaprimaList.length(); j++) {
                JSONObject materiaprimaJSON = materiaprimaList.getJSONObject(j);
                if (produto.getMateriaprimadoprodutoList().get(i).getMateriaprima().getItemidItem().equals(materiaprimaJSON.getInt("idItem"))) {
                    Materiaprimadoproduto mp = produto.getMateriaprimadoprodutoList().get(i);
                    mp.setQtdUtilizada(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(materiaprimaJSON.getString("quantidade"))));
                    dao.atualizar(mp);
                    achou = true;
                }
            }
            if (!achou) {
                Materiaprimadoproduto relacionamento = produto.getMateriaprimadoprodutoList().get(i);
                Materiaprima materiaprima = relacionamento.getMateriaprima();

                // The link is taken out of the lists on both entities before the updates and the
                // delete, so neither side still lists the deleted row.
                materiaprima.getMateriaprimadoprodutoList().remove(relacionamento);
                produto.getMateriaprimadoprodutoList().remove(relacionamento);

                dao.atualizar(produto);
                dao.atualizar(materiaprima);
                dao.excluir(relacionamento);
                // O elemento seguinte ocupou a posição removida
                i--;
            }
        }

        /*
        Adiciona novos relacionamentos.
         */
        for (int i = 0; i < materiaprimaList.length(); i++) {
            // Runs after the deletions, when the stored list holds only materials present in the
            // request; in the example above only material 8 is missing, so it alone is created,
            // with a key built as in registration.
            boolean achou = false;
            for (int j = 0; j < produto.getMateriaprimadoprodutoList().size(); j++) {
                JSONObject materiaprimaJSON = materiaprimaList.getJSONObject(i);
                if (produto.getMateriaprimadoprodutoList().get(j).getMateriaprima().getItemidItem().equals(materiaprimaJSON.getInt("idItem"))) {
                    achou = true;
                }
            }
            if (!achou) {
                JSONObject materiaprimaJSON = materiaprimaList.getJSONObject(i);
                Materiaprima itemMP = (Materiaprima) dao.encontrar(materiaprimaJSON.getInt("idItem"), Materiaprima.class);

                Materiaprimadoproduto mpp = new Materiaprimadoproduto();
                mpp.setMateriaprima(itemMP);
                mpp.setProduto(produto);
                mpp.setQtdUtilizada(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(materiaprimaJSON.getString("quantidade"))));
                MateriaprimadoprodutoPK mppPK = new MateriaprimadoprodutoPK();
                mppPK.setMateriaprimaidItem(itemMP.getItemidItem());
                mppPK.setProdutoproduzidoidItem(produto.getItemidItem());
                mpp.setMateriaprimadoprodutoPK(mppPK);
                dao.salvar(mpp);
            }
        }
        
        
        // Price rows are only updated here. Each entry's key (client type, product id) must match
        // a row created at registration, and client types not sent keep their stored values.
        for (int i = 0; i < obj.getJSONArray("tabelaPrecoList").length(); i++) {
            JSONObject perfilJSON = obj.getJSONArray("tabelaPrecoList").getJSONObject(i);
            
            ProdutoHasTipoclientePK pk = new ProdutoHasTipoclientePK();
            pk.setTipoclienteidTipocliente(perfilJSON.getInt("idTipocliente"));
            pk.setProdutoidItem(produto.getItemidItem());
            
            ProdutoHasTipocliente perfilPreco = (ProdutoHasTipocliente) dao.encontrar(pk, ProdutoHasTipocliente.class);
            perfilPreco.setValor(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(perfilJSON.getString("valor"))));
            perfilPreco.setDescontoMaximo(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(perfilJSON.getString("descontoMaximo"))).floatValue());
            dao.atualizar(perfilPreco);
        }

        Map mapa = new HashMap();
        mapa.put("msg", "Produto atualizado com sucesso.");
        
        // Logged with the name after any " #id" suffix was added.
        log.registrarAtualizacao( item.getNome(), item.getIdItem().intValue(), "Produto Produzido", request);
        return mapa;
    }

    /**
     * Consultar Matéria Prima Typeahead, utilizado na tela de criação de
     * produto produzido.
     *
     * @param search
     * @param searchExtra
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.GET, value = "materiaprima")
    public Map consultarMateriaPrimaTypeahead(@RequestParam String search, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The inner join on materiaprima restricts the typeahead to items that are raw materials,
        // and the offset is fixed to the first page.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria
                .criarCriteria(Item.class)
                .join(Item.class, "materiaprima", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                .consultar(Item.class, "item", "nome", "%" + search + "%")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Consulta os produtos ativos cadastrados no banco
     *
     * @param search
     * @param page
     * @param searchExtra
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
        @RequestMapping(method = RequestMethod.GET, value = {"id","nome","disponibilidade"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Both joins are inner, so only active items that have both a product and a stock record
        // are listed, with distinct rows.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria
                .criarCriteria(Item.class)
                .join(Item.class, "produto", JoinType.INNER)
                .join(Item.class, "estoque", JoinType.INNER)
                .consultar(Item.class, "item", "ativo", true)
                .selecionarElementosRetorno(Item.class, "item",
                        new String[]{"idItem", "nome", "unidadeMedida", "ativo"})
                .selecionarElementosRetorno(Produto.class, "produto",
                        new String[]{"disponivel"})
                .selecionarElementosRetorno(Estoque.class, "estoque",
                new String[]{"quantidade"})
                .resultadosDistintos()
                .tratamentoEspecialApelidoJson("true", "Dispon\u00edvel", new String[]{"disponivel"})
                .tratamentoEspecialApelidoJson("false", "Indispon\u00edvel", new String[]{"disponivel"})
                .tratamentoEspecialJson("valor", new String[]{"quantidade"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // The URI text chooses the filter, so order matters: "disponibilidade" itself contains
        // "id", and so does the base path "produtoproduzido", which makes the last branch match
        // whenever the first two do not. parseBoolean gives true only for "true" in any case, so
        // any other search filters on false; a non-numeric id throws.
        if (request.getRequestURI().contains("nome")) {
            daoCriteria.consultar(Item.class, "item", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("disponibilidade")){
            daoCriteria.consultar(Produto.class, "produto", "disponivel", Boolean.parseBoolean(search));
        } else if (request.getRequestURI().contains("id")){
            daoCriteria.consultar(Item.class, "item", "idItem", Integer.parseInt(search));
        }
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Mostra o produto requisitado para detalhamento.
     *
     * @param id
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Loads one product with its item and stock; category and tax record are left joins, so a
        // product without them still returns a row, filtered and grouped by item id.
        CriteriaDAO<Produto> daoCriteria = fabricaCriteria
                .criarCriteria(Produto.class)
                .join(Produto.class, "item", JoinType.INNER)
                .joinSecundario("item", "estoque", JoinType.INNER)
                .joinSecundario("item", "idCategoriaitem", JoinType.LEFT)
                .joinSecundario("item", "impostoitemId", JoinType.LEFT)
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"idCategoriaitem", "nome"}).aliasSelecao("nome", "nomeCategoria")
                .selecionarElementosRetorno(Impostoitem.class, "impostoitemId", new String[]{"id"}).selecionarElementosEmObjetoSeparado("imposto", new String[]{"id"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidadeReguladora"})
                .selecionarElementosRetorno(Item.class, "item",
                        new String[]{"idItem", "nome", "unidadeMedida",
                            "descricao", "mediaCusto", "ativo", "codigoTipoProduto"})
                .selecionarElementosRetorno(Produto.class, "produto",
                        new String[]{"peso", "valorMinimoAdminstracao", "quantidadePorVolume",
                            "tipoComissao", "valorComissao", "disponivel", "diasFinalizacao",
                            "precoAlvo", "comprimento", "largura", "altura", "resistenciaArea", "resistenciaMPA", "expessura2", "expessura1"})
                .consultar(Item.class, "item", "idItem", id)
                .agrupar(Item.class, "item", "idItem")
                .tratamentoEspecialJson("valor", new String[]{"quantidadeReguladora", "mediaCusto",
                    "valorMinimoAdminstracao", "valorComissao", "precoAlvo"})
                .tratamentoEspecialJson("valor4casas", new String[]{"peso", "quantidadePorVolume", "comprimento", "largura", "altura", "resistenciaArea", "resistenciaMPA", "expessura2", "expessura1"});
        // Lists the product's raw materials, renaming qtdUtilizada to quantidade so each entry has
        // the same keys (idItem, quantidade) that cadastrar and atualizar read from
        // materiaprimaList.
        CriteriaDAO<Materiaprimadoproduto> daoCriteriaMP = fabricaCriteria
                .criarCriteria(Materiaprimadoproduto.class)
                .join(Materiaprimadoproduto.class, "produto", JoinType.INNER)
                .join(Materiaprimadoproduto.class, "materiaprima", JoinType.INNER)
                .joinSecundario("materiaprima", "item", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item",
                        new String[]{"idItem", "nome", "unidadeMedida"})
                .selecionarElementosRetorno(Materiaprimadoproduto.class, "Materiaprimadoproduto",
                        new String[]{"qtdUtilizada"})
                .consultar(Produto.class, "produto", "itemidItem", id)
                .aliasSelecao("qtdUtilizada", "quantidade")
                .tratamentoEspecialJson("valor4casas", new String[]{"quantidade"})
                .resultadosDistintos();
        // consultarUm gives the single product map; the raw-material list and the price list per
        // client type are then added under the keys the write methods read.
        Map mapa = daoCriteria.consultarUm(resposta);
        mapa.put("materiaprimaList", daoCriteriaMP.fazerListaJson());
        mapa.put("tabelaPrecoList", produtoService.getTipoClienteList(id));
        return mapa;
    }
    
    /**
     * Retorna os perfis de clientes do tipo perfil.
     * 
     * @param resposta
     * @return 
     */
    @RequestMapping(method = RequestMethod.GET, value = "perfis")
    public Map perfis(HttpServletResponse resposta) {
        // Delegates entirely to PessoaService, which writes to the same response.
        return pessoaService.indexPerfisCliente(resposta);
    }
    
    /**
     * Remover um produto do banco via um comando delete recebendo o id como
     * parâmetro
     *
     * @param id
     * @param resposta
     * @param request
     * @return
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id,
            HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();

        // The path id is parsed as an item id, so a non-numeric id throws NumberFormatException.
        Item item
                = (Item) dao.encontrar(Integer.parseInt(id), Item.class);
        Produto produto = item.getProduto();
        
        // Deletion is allowed only when produtoorcamentoList, itemadquiridoList,
        // itemdocarregamentoList, itemquemaquinaproduzList and loteitemList are all empty; any one
        // entry blocks it.
        if (!(produto.getProdutoorcamentoList().isEmpty() && item.getItemadquiridoList().isEmpty()
                && item.getItemdocarregamentoList().isEmpty() && item.getItemquemaquinaproduzList().isEmpty()
                && item.getLoteitemList().isEmpty())) {
            throw new PreCondicaoException("Este produto já foi utilizado, portanto não pode ser apagado.");
        } else {
            // The exclusion is logged before the delete, while the name and id are still at hand;
            // only the Item itself is passed to excluir.
            log.registrarExclusao(item.getNome(), item.getIdItem().intValue(), "Produto Produzido", request);
            dao.excluir(item);
            mapa.put("msg", "Produto excluído com sucesso.");
        }

        return mapa;
    }

    @Transactional(readOnly = true)
    @RequestMapping(method = RequestMethod.GET, value = "/imposto")
    public Map detalhesImposto(HttpServletResponse resposta, HttpServletRequest request, @RequestParam String id) {
        // A non-numeric id is swallowed and leaves idImpostoItem null; the category lists are then
        // returned with nothing marked and "id" set to null.
        Integer idImpostoItem = null;
        try {
            idImpostoItem = Integer.parseInt(id);
        } catch (NumberFormatException exception) {
        }
        // The base map holds the option lists under categoriaICMSList, categoriaPISList,
        // categoriaCOFINSList, categoriaCFOPList and categoriaItemList, each entry a map with an
        // Integer id.
        Map mapa = itemNotaFiscalService.getCategoriaImposto(resposta, request);
        if (idImpostoItem != null) {
            Impostoitem impostoItem = (Impostoitem) dao.encontrar(idImpostoItem, Impostoitem.class);
            List<Categoriatributariaicms> categoriatributariaicmsList = impostoItem.getCategoriatributariaicmsList();
            List<Categoriatributariapis> categoriatributariapisList = impostoItem.getCategoriatributariapisList();
            List<Categoriatributariacofins> categoriatributariacofinsList = impostoItem.getCategoriatributariacofinsList();
            List<Categoriatributariacfop> categoriatributariacfopList = impostoItem.getCategoriatributariacfopList();
            Categoriatributariaitem categoriaitem = impostoItem.getCategoriatributariaitemId();
            // These size() calls only access each collection; their results are not used.
            categoriatributariaicmsList.size();

            //Associando as categorias corretas ao imposto selecionado
            for (Categoriatributariaicms categoriatributariaicms : categoriatributariaicmsList) {
                // For each category linked to the tax record, the matching option gets selecionado
                // set to the string "true", stopping at the first match; with linked ICMS ids 2
                // and 7, exactly entries 2 and 7 are marked.
                List<Map> categoriaICMSList = (List<Map>) mapa.get("categoriaICMSList");
                for (Map map : categoriaICMSList) {
                    Integer idCategoria = (Integer) map.get("id");
                    if (categoriatributariaicms.getId().equals(idCategoria)) {
                        map.put("selecionado", "true");
                        break;
                    }
                }
            }

            categoriatributariapisList.size();
            // Same marking for the PIS categories.
            for (Categoriatributariapis categoriatributariapis : categoriatributariapisList) {
                List<Map> categoriaPISList = (List<Map>) mapa.get("categoriaPISList");
                for (Map map : categoriaPISList) {
                    Integer idCategoria = (Integer) map.get("id");
                    if (categoriatributariapis.getId().equals(idCategoria)) {
                        map.put("selecionado", "true");
                        break;
                    }
                }
            }

            categoriatributariacofinsList.size();
            // Same marking for the COFINS categories.
            for (Categoriatributariacofins categoriatributariacofins : categoriatributariacofinsList) {
                List<Map> categoriaCOFINSList = (List<Map>) mapa.get("categoriaCOFINSList");
                for (Map map : categoriaCOFINSList) {
                    Integer idCategoria = (Integer) map.get("id");
                    if (categoriatributariacofins.getId().equals(idCategoria)) {
                        map.put("selecionado", "true");
                        break;
                    }
                }
            }

            categoriatributariacfopList.size();
            // Same marking for the CFOP categories.
            for (Categoriatributariacfop categoriatributariacfop : categoriatributariacfopList) {
                List<Map> categoriaCFOPList = (List<Map>) mapa.get("categoriaCFOPList");
                for (Map map : categoriaCFOPList) {
                    Integer idCategoria = (Integer) map.get("id");
                    if (categoriatributariacfop.getId().equals(idCategoria)) {
                        map.put("selecionado", "true");
                        break;
                    }
                }
            }

            // The item's tax category is a single reference, so it is checked for null rather than
            // looped over, and at most one option is marked.
            if (categoriaitem != null) {
                List<Map> categoriaItemList = (List<Map>) mapa.get("categoriaItemList");
                for (Map map : categoriaItemList) {
                    Integer idCategoria = (Integer) map.get("id");
                    if (categoriaitem.getId().equals(idCategoria)) {
                        map.put("selecionado", "true");
                        break;
                    }
                }
            }
        }
        // The id is echoed back, and it is null when the parameter was not numeric.
        mapa.put("id", idImpostoItem);

        return mapa;
    }

    /**
     * Consultar a categoria dos Item para o typeahead de categoria de item.
     *
     * @param search
     * @param searchExtra
     * @param resposta
     * @param request
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    @RequestMapping(method = RequestMethod.GET, value = "categoriaitem")
    public Map consultarCategoriaItemTypeahead(@RequestParam String search, String searchExtra,
            HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Same query as consultarCategoriaitem, but always on the first page for the typeahead.
        CriteriaDAO<Categoriaitem> daoCriteria = fabricaCriteria
                .criarCriteria(Categoriaitem.class)
                .selecionarElementosRetorno(Categoriaitem.class, "Categoriaitem", new String[]{"idCategoriaitem", "nome"})
                .consultar(Categoriaitem.class, "Categoriaitem", "nome", "%" + search + "%")
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }
}
