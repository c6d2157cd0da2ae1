/*
 * REST endpoints under api/aluguel for lending warehouse items to employees, from picking them
 * through returning them. Two typeahead lookups feed item and employee choices to a client. operar
 * then saves an Aluguel, one stock operation and one Itemalugado per item, withdrawing each
 * quantity through EstoqueService. alterarStatusItemAlugado changes one item's situation; on
 * "Devolvido" it puts the quantity back into stock and recomputes whether the rental is still
 * active. The read endpoints build CriteriaDAO queries and return their JSON-ready maps, and the
 * controller keeps no state beyond its injected services.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Almoxarifado;
import br.com.zalnolio.cronos.pojo.Aluguel;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Itemalugado;
import br.com.zalnolio.cronos.pojo.ItemalugadoPK;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;
import br.com.zalnolio.cronos.util.Paginacao;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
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

@RestController
@RequestMapping("api/aluguel")
public class AluguelWSController {

    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DataService dataService;
    @Autowired
    private LogService log;
    @Autowired
    private EstoqueService estoqueService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private PessoaService pessoaService;

    /**
     * Typeahead for lendable items: the name matches anywhere in the text, and only active items
     * measured in "Unidade(s)" that have both a stock row and a warehouse row (inner joins) are
     * returned. It always serves the first page, and descartavel is shown as "Sim" or "Não".
     */
    @RequestMapping(method = RequestMethod.GET, value = "estoque")
    public Map consultarEstoqueTypeahead(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "estoque", JoinType.INNER)
                .join(Item.class, "almoxarifado", JoinType.INNER)
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                .selecionarElementosRetorno(Almoxarifado.class, "almoxarifado", new String[]{"idAlmoxarifado", "descartavel", "tempoValidade"})
                .selecionarElementosRetorno(Estoque.class, "estoque", new String[]{"quantidade"})
                .consultar(Item.class, "item", "nome", "%" + search + "%")
                .consultar(Item.class, "item", "unidadeMedida", "Unidade(s)")
                .consultar(Item.class, "item", "ativo", true)
                .tratamentoEspecialApelidoJson("true", "Sim", new String[]{"descartavel"})
                .tratamentoEspecialApelidoJson("false", "Não", new String[]{"descartavel"})
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Typeahead for employees by person name, returning idPessoa and nome. Like the item lookup,
     * it is fixed to the first page.
     */
    @RequestMapping(method = RequestMethod.GET, value = "funcionarios")
    public Map consultarFuncionarioTypeahead(@RequestParam String search, String searchExtra, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        CriteriaDAO<Funcionario> daoCriteria = fabricaCriteria.criarCriteria(Funcionario.class)
                .join(Funcionario.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
                .consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%")
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Since this method declares no checked exceptions, PreCondicaoException must be unchecked, so
     * under Spring's default rule any rejection rolls back everything saved earlier in this
     * transaction, including items already processed in the loop.
     */
    @RequestMapping(method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map operar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();

        Aluguel aluguel = new Aluguel();
        aluguel.setAtivo(true);

        JSONArray listaItens = obj.getJSONArray("itemList");
        // The employee receiving the items is loaded as a Pessoa by idFuncionario and then reached
        // through getFuncionario; that same Pessoa is the recipient of the stock operation.
        Pessoa pessoaFuncionario = (Pessoa) dao.encontrar(obj.getInt("idFuncionario"), Pessoa.class);
        Funcionario funcionario = pessoaFuncionario.getFuncionario();

        // An empty itemList is rejected before anything is saved.
        if (listaItens.length() > 0) {
            aluguel.setDataRetirada(dataService.getDataSistema());
            aluguel.setFuncionarioidPessoa(funcionario);
            if (!obj.isNull("observacao")) {
                aluguel.setObservacao(obj.getString("observacao"));
            }
            // The rental is saved before its id is read, because the operation observation and
            // each item's composite key both use getIdAluguel.
            dao.salvar(aluguel);
            Funcionario funcionarioResponsavel;
            try {
                // The responsible employee is the logged-in user, whose id comes from the request
                // token. An expired token or an encoding failure becomes an
                // IllegalArgumentException, and a non-numeric id makes parseInt throw.
                funcionarioResponsavel = (Funcionario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Funcionario.class);
            } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Não foi possível recuperar o usuário.", ex);
            }

            // A single stock operation groups the withdrawals of every item in this rental.
            Operacaoestoque operacao = new Operacaoestoque();
            operacao.setDataCadastro(dataService.getDataSistema());
            operacao.setDestinatarioremetenteidPessoa(pessoaFuncionario);
            operacao.setObservacao("Aluguel #" + aluguel.getIdAluguel());
            operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());
            dao.salvar(operacao);

            for (int i = 0; i < listaItens.length(); i++) {
                // The client's idItem is used as the Almoxarifado key, matching the itemidItem
                // later placed in the composite key.
                Almoxarifado almo = (Almoxarifado) dao.encontrar(listaItens.getJSONObject(i).getInt("idItem"), Almoxarifado.class);
                Estoque e = almo.getItem().getEstoque();

                // The stock quantity the client displayed must equal the current database value,
                // or the whole rental is rejected. For example, if the page showed 10 and the
                // database now holds 8, the compare is non-zero and the user is asked to reload.
                // setScale(2) without a rounding mode throws ArithmeticException if a value has
                // non-zero digits beyond two decimals.
                BigDecimal quantidadeEstoqueBIG = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(listaItens.getJSONObject(i).getString("estoque"))).setScale(2);
                BigDecimal quantidadeEstoqueBDBig = e.getQuantidade().setScale(2);

                if (quantidadeEstoqueBIG.compareTo(quantidadeEstoqueBDBig) != 0) {
                    throw new PreCondicaoException("Existe uma inconsistência nos dados do item " + almo.getItem().getNome() + ". Atualize a página e tente novamente.");
                }

                String qtdFormatada = NumeroUtil.converterTextoFormatadoEmNumero(listaItens.getJSONObject(i).getString("quantidade"));
                BigDecimal quantidade = new BigDecimal(qtdFormatada);
                // Zero and negative quantities are rejected; signum returns -1, 0 or 1.
                if (quantidade.signum() <= 0) {
                    throw new PreCondicaoException("A quantidade do item " + almo.getItem().getNome() + " deve ser maior que zero.");
                }
                // Withdraws the quantity from the item's stock under the shared operation. The
                // boolean is false here and true in the return path of alterarStatusItemAlugado.
                estoqueService.operarEstoque(operacao, almo.getItem(), quantidade, BigDecimal.ZERO, false, aluguel.getIdAluguel(), OperacaoEstoqueEnum.ALMOXARIFADO, dataService.getDataSistema(), request);

                Itemalugado itemAlu = new Itemalugado();
                itemAlu.setAlmoxarifado(almo);
                itemAlu.setAluguel(aluguel);
                // The due date is today plus the item's tempoValidade in days, read from the
                // request text, so a value such as "7" gives a date seven days out.
                itemAlu.setDataPrazoVencimento(dataService.somarDias(dataService.getDataSistema(), Integer.parseInt(listaItens.getJSONObject(i).getString("tempoValidade"))));
                String valorQtdFormatado = NumeroUtil.converterTextoFormatadoEmNumero(listaItens.getJSONObject(i).getString("quantidade"));
                // The stored quantity goes through Double and intValue, which drops any fraction:
                // a converted "2.50" passes the positive check above as a BigDecimal but is saved
                // as 2.
                Double valorQtd = Double.parseDouble(valorQtdFormatado);
                itemAlu.setQtdRetirada(valorQtd.intValue());
                // Each new line starts as "Emprestado"; alterarStatusItemAlugado reads this value
                // to decide whether the rental is still active.
                itemAlu.setSituacao("Emprestado");

                // The line's key is the pair (warehouse item id, rental id), so the rental id must
                // already exist at this point.
                ItemalugadoPK itemPK = new ItemalugadoPK();
                itemPK.setAlmoxarifadoidItem(almo.getItemidItem());
                itemPK.setIdAluguel(aluguel.getIdAluguel());

                itemAlu.setItemalugadoPK(itemPK);
                dao.salvar(itemAlu);
                log.registrarLogEspecifico("Foi realizada uma retirada de estoque do almoxarifado. Saída de "
                        + listaItens.getJSONObject(i).getString("quantidade") + " " + almo.getItem().getUnidadeMedida()
                        + " no Item: " + almo.getItem().getNome(), "Almoxarifado", request);
            }
            // The rental is logged once, after all of its items.
            log.registrarCadastro(aluguel.getIdAluguel(), "Aluguel", request);
            mapa.put("message", "Operações aplicadas com sucesso.");
            return mapa;
        } else {
            throw new PreCondicaoException("A lista de itens está vazia.");
        }
    }

    /**
     * One handler serves four search paths. The URI is matched by substring in a fixed order, and
     * the first hit picks the filter.
     */
    @RequestMapping(method = RequestMethod.GET, value = {"id", "funcionario", "item", "pendencia"})
    public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // The inner joins to the item lines mean rentals with no Itemalugado are never listed.
        // resultadosDistintos collapses the one-row-per-item result back to one row per rental,
        // newest withdrawal first.
        CriteriaDAO<Aluguel> daoCriteria = fabricaCriteria.criarCriteria(Aluguel.class)
                .join(Aluguel.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
                .join(Aluguel.class, "itemalugadoList", JoinType.INNER)
                .joinSecundario("itemalugadoList", "almoxarifado", JoinType.INNER)
                .joinSecundario("almoxarifado", "item", JoinType.INNER)
                .selecionarElementosRetorno(Aluguel.class, "Aluguel", new String[]{"idAluguel", "observacao", "dataRetirada"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .ordenarDecrescente(Aluguel.class, "Aluguel", new String[]{"dataRetirada"})
                .resultadosDistintos()
                .tratamentoEspecialJson("dataHora", new String[]{"dataRetirada"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        if (request.getRequestURI().contains("funcionario")) {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("id")) {
            // For the id path the search text must be an integer, or parseInt throws
            // NumberFormatException.
            daoCriteria.consultar(Aluguel.class, "Aluguel", "idAluguel", Integer.parseInt(search));
        } else if (request.getRequestURI().contains("item")) {
            daoCriteria.consultar(Item.class, "item", "nome", "%" + search + "%");
        } else if (request.getRequestURI().contains("pendencia")) {
            // For the pendencia path, "true" lists active rentals; Boolean.parseBoolean turns any
            // other text, including null, into false.
            daoCriteria.consultar(Aluguel.class, "Aluguel", "ativo", Boolean.parseBoolean(search));
        }

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Builds the detail view from two queries: a header row for the rental with the employee name
     * under nomeFuncionario, and its item lines.
     */
    @RequestMapping(method = RequestMethod.GET, value = "{id}")
    public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        Map mapa = new HashMap();
        CriteriaDAO<Aluguel> daoCriteria = fabricaCriteria.criarCriteria(Aluguel.class)
                .join(Aluguel.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.INNER)
                .consultar(Aluguel.class, "Aluguel", "idAluguel", id)
                .selecionarElementosRetorno(Aluguel.class, "Aluguel", new String[]{"idAluguel", "observacao", "dataRetirada"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .aliasSelecao("nome", "nomeFuncionario")
                .ordenarDecrescente(Aluguel.class, "Aluguel", new String[]{"dataRetirada"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataRetirada"});
        // Item lines for the same rental, with qtdRetirada exposed as quantidade, descartavel
        // mapped to "Sim" or "Não", and each date field given its own format.
        CriteriaDAO<Itemalugado> daoCriteriaItens = fabricaCriteria.criarCriteria(Itemalugado.class)
                .join(Itemalugado.class, "aluguel", JoinType.INNER)
                .join(Itemalugado.class, "almoxarifado", JoinType.INNER)
                .joinSecundario("almoxarifado", "item", JoinType.INNER)
                .selecionarElementosRetorno(Itemalugado.class, "Itemalugado", new String[]{"qtdRetirada", "dataPrazoVencimento", "dataDevolucao", "situacao"})
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome"})
                .selecionarElementosRetorno(Almoxarifado.class, "almoxarifado", new String[]{"descartavel"})
                .consultar(Aluguel.class, "aluguel", "idAluguel", id)
                .aliasSelecao("qtdRetirada", "quantidade")
                .tratamentoEspecialApelidoJson("true", "Sim", new String[]{"descartavel"})
                .tratamentoEspecialApelidoJson("false", "Não", new String[]{"descartavel"})
                .tratamentoEspecialJson("valor", new String[]{"qtdRetirada"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataDevolucao"})
                .tratamentoEspecialJson("data", new String[]{"dataPrazoVencimento"});

        // The header map from consultarUm becomes the response, and the item list is added to it
        // under itemList.
        mapa = daoCriteria.consultarUm(resposta);
        mapa.put("itemList", daoCriteriaItens.fazerListaJson());
        return mapa;
    }

    @RequestMapping(method = RequestMethod.POST, value = "status")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map alterarStatusItemAlugado(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();

        // Finds the rental line by rental id together with the warehouse item id, which the
        // composite key makes unique; an empty result is rejected and the first row is used.
        CriteriaDAO<Itemalugado> daoCriteriaItem = fabricaCriteria.criarCriteria(Itemalugado.class)
                .join(Itemalugado.class, "aluguel", JoinType.INNER)
                .join(Itemalugado.class, "almoxarifado", JoinType.INNER)
                .joinSecundario("almoxarifado", "item", JoinType.INNER)
                .consultar(Aluguel.class, "aluguel", "idAluguel", obj.getInt("idAluguel"))
                .consultar(Almoxarifado.class, "almoxarifado", "itemidItem", obj.getInt("idAlmoxarifado"));

        List<Itemalugado> lista = daoCriteriaItem.fazerLista();

        if (lista.isEmpty()) {
            throw new PreCondicaoException("Erro ao encontrar o item.");
        }
        Itemalugado item = lista.get(0);

        // A returned item cannot change status again through this endpoint, so its quantity goes
        // back into stock at most once here.
        if (item.getSituacao().equals("Devolvido")) {
            throw new PreCondicaoException("Não é possivel alterar o status de um item devolvido.");
        }

        // Any situation text is stored as given. Only "Devolvido" sets a return date and moves
        // stock; any other value just replaces the label.
        item.setSituacao(obj.getString("situacao"));

        if (obj.getString("situacao").equals("Devolvido")) {
            item.setDataDevolucao(dataService.getDataSistema());

            Funcionario funcionarioResponsavel = pessoaService.getFuncionario(request);

            Operacaoestoque operacao = new Operacaoestoque();
            operacao.setDataCadastro(dataService.getDataSistema());
            // On a return, the stock operation's counterpart is the employee who took the items,
            // and the responsible employee comes from PessoaService for the current request.
            operacao.setDestinatarioremetenteidPessoa(item.getAluguel().getFuncionarioidPessoa().getPessoa());
            operacao.setObservacao("Devolução Item #" + item.getAlmoxarifado().getItem().getIdItem());
            operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());
            dao.salvar(operacao);

            // Returns the whole withdrawn quantity, with the boolean set to true, under the
            // rental's id.
            estoqueService.operarEstoque(operacao, item.getAlmoxarifado().getItem(), new BigDecimal(item.getQtdRetirada()), BigDecimal.ZERO, true, item.getAluguel().getIdAluguel(), OperacaoEstoqueEnum.ALMOXARIFADO, dataService.getDataSistema(), request);

        }

        dao.atualizar(item);

        // size() is called on the rental's item list before the loop below walks it; the value it
        // returns is not used.
        item.getAluguel().getItemalugadoList().size();
        boolean ativo = false;

        // The rental stays active while at least one of its lines is still "Emprestado". With
        // three lines, two "Devolvido" and one "Emprestado", ativo ends up true; once every line
        // has been returned it becomes false.
        for (Itemalugado itemalugado : item.getAluguel().getItemalugadoList()) {
            if (itemalugado.getSituacao().equals("Emprestado")) {
                ativo = true;
                break;
            }
        }

        item.getAluguel().setAtivo(ativo);
        dao.atualizar(item.getAluguel());
        // The return date is sent as formatted text, or as an empty string when the item has no
        // return date.
        mapa.put("dataDevolucao", (item.getDataDevolucao() == null ? "" : dataService.formatarData(item.getDataDevolucao(), "dd/MM/yyyy HH:mm:ss")));
        mapa.put("message", "Status alterado com sucesso.");
        return mapa;
    }

    /**
     * The {id} path variable is not read; the rental is chosen by idAluguel in the body, and only
     * its observation changes.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.POST)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request)
            throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        JSONObject obj = new JSONObject(body);

        Aluguel aluguel = (Aluguel) dao.encontrar(obj.getInt("idAluguel"), Aluguel.class);
        // getString throws if observacao is missing, so the body must always send it.
        aluguel.setObservacao(obj.getString("observacao"));

        dao.atualizar(aluguel);

        Map mapa = new HashMap();
        mapa.put("message", "Aluguel atualizado com sucesso.");

        log.registrarAtualizacao(aluguel.getIdAluguel(), "Aluguel", request);
        return mapa;
    }
}
