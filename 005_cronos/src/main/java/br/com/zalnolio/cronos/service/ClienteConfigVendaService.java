package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.ClienteHasAnexo;
import br.com.zalnolio.cronos.pojo.ClienteHasAnexoPK;
import br.com.zalnolio.cronos.pojo.ClienteHasFormapagamento;
import br.com.zalnolio.cronos.pojo.ClienteHasFormapagamentoPK;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Tipocliente;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Credit and sales settings for clients. A client linked to another
 * (clientecreditovinculadoidPessoa) shares that owner's limit, payment forms and analysis date.
 */
@Service
public class ClienteConfigVendaService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private DataService dataService;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private UserService userService;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private JsonConversor conversor;

    @Autowired
    private AnexoService anexoService;

    @Autowired
    private AnexoControllerService anexoControllerService;

    @Transactional
    public Map atualizarTipocliente(Integer idPessoa, String body, HttpServletRequest request, HttpServletResponse resposta) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade
        Usuario usuario = pessoaService.getUsuario(request);
        // This feature uses its own privilege key, while the credit analysis operations share
        // "api/analisecredito".
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/atualizartabelaprecocliente", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }

        // Verificando se o cliente é pré-cadastro, se sim não é possível alterar a sua tabela de preço
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        // Pre-registered clients are rejected before the body is read.
        if (cliente.getStatus().equals("Pré-Cadastro")) {
            throw new PreCondicaoException("É necessário completar o cadastro desse cliente primeiro.");
        }

        // Modificando e salvando o tipo de cliente (tabela de preço) para o cliente
        JSONObject obj = new JSONObject(body);
        // getInt throws when "idTipocliente" is missing or not numeric.
        Integer idTipoCliente = obj.getInt("idTipocliente");
        Tipocliente tipo = (Tipocliente) this.dao.encontrar(idTipoCliente, Tipocliente.class);
        cliente.setIdTipocliente(tipo);
        this.dao.atualizar(cliente);

        // Devolvendo a resposta
        Map resp = new HashMap();
        resp.put("message", "Tabela atualizada com sucesso.");
        return resp;
    }

    @Transactional
    public Map atualizarAnaliseCredito(Integer idPessoa, String body, HttpServletRequest request, HttpServletResponse resposta) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade
        Usuario usuario = pessoaService.getUsuario(request);
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/analisecredito", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        Funcionario funcinario = (usuario.getPessoa()).getFuncionario();

        // Verificando se o cliente é pré-cadastro, se sim não é possível modificar o limite de compras dele
        if (cliente.getStatus().equals("Pré-Cadastro")) {
            throw new PreCondicaoException("É necessário completar o cadastro desse cliente primeiro.");
        }
        
        // Transformando os objetos json para java
        JSONObject obj = new JSONObject(body);
        // Payment forms not present in "formas" keep their current links. Nothing here removes a
        // link.
        JSONArray lista = obj.getJSONArray("formas");

        // Setando o valor liberado para o cliente poder comprar acima (Crédito)
        cliente.setValorLiberadoCredito(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(obj.getString("valorLiberadoCredito"))));
        this.dao.atualizar(cliente);

        // Verificando qual forma de pagamento deve estar liberada para o cliente
        for (int i = 0; i < lista.length(); i++) {
            JSONObject formaJson = lista.getJSONObject(i);
            br.com.zalnolio.cronos.pojo.Formapagamento forma = (br.com.zalnolio.cronos.pojo.Formapagamento) this.dao.encontrar(formaJson.getInt("idFormaPagamento"), br.com.zalnolio.cronos.pojo.Formapagamento.class);
            // pk gerado para consultar se essa forma de pagamento já existe ligada ao cliente
            ClienteHasFormapagamentoPK pk = new ClienteHasFormapagamentoPK(idPessoa, forma.getIdFormaPagamento());
            ClienteHasFormapagamento chf = (ClienteHasFormapagamento) this.dao.encontrar(pk, ClienteHasFormapagamento.class);
            
            // Caso não exista, deve ser criado o vínculo
            if (Objects.isNull(chf)) {
                chf = (ClienteHasFormapagamento) this.conversor.converterObjeto(formaJson.toString(), ClienteHasFormapagamento.class);
                chf.setClienteHasFormapagamentoPK(pk);
                chf.setDataCadastro(this.dataService.getDataSistema());
                chf.setCliente(cliente);
                chf.setFormapagamento(forma);
                chf.setFuncionarioAutorizou(funcinario);
                chf.setFuncionarioSolicitou(funcinario);
                
                this.dao.salvar(chf);
            } else {
                // Caso já exista modificando os valores de acordo com o que foi enviado
                chf = (ClienteHasFormapagamento) this.conversor.converterObjeto(formaJson.toString(), chf, ClienteHasFormapagamento.class);
                chf.setFuncionarioAutorizou(funcinario);
                this.dao.atualizar(chf);
            }
        }

        // Modificando a data da última análise de crédito
        cliente.setDataAnaliseCredito(this.dataService.getDataSistema());

        // Devolvendo a resposta
        Map resp = new HashMap();
        resp.put("message", "Dados atualizados com sucesso.");
        return resp;
    }

    @Transactional
    public Map atualizarClientesVinculadosAnaliseCredito(Integer idPessoa, String body, HttpServletRequest request, HttpServletResponse resposta) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade        
        Usuario usuario = pessoaService.getUsuario(request);
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/analisecredito", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }

        // Each client currently linked to this one is unlinked first, so the "clientes" array in
        // the body replaces the whole group. An empty array leaves the client with no linked
        // clients.
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        // Resetando os clientes vinculados
        for (Cliente cliente1 : cliente.getClienteList()) {
            cliente1.setClientecreditovinculadoidPessoa(null);
        }
        // Iniciando a lista de clientes vinculados do cliente
        cliente.setClienteList(new ArrayList<>());
        
        JSONObject obj = new JSONObject(body);
        JSONArray lista = obj.getJSONArray("clientes");
        for (int i = 0; i < lista.length(); i++) {
            JSONObject clienteJSON = lista.getJSONObject(i);
            Cliente vinculado = (Cliente) this.dao.encontrar(clienteJSON.getInt("idPessoa"), Cliente.class);
            
            // Gerando exceção em caso de o cliente ainda estiver vinculado a outro cliente
            // À exceção deve vir com o nome tanto do cliente em vínculo quanto do dono do vínculo
            if (!Objects.isNull(vinculado.getClientecreditovinculadoidPessoa())) {
                String nomeVinculado = Objects.isNull((vinculado.getPessoa()).getPessoafisica()) ? (vinculado.getPessoa()).getPessoajuridica().getNomeFantasia() : (vinculado.getPessoa()).getPessoafisica().getNome();
                String nomeVinculador = Objects.isNull((vinculado.getClientecreditovinculadoidPessoa().getPessoa()).getPessoafisica()) ? (vinculado.getClientecreditovinculadoidPessoa().getPessoa()).getPessoajuridica().getNomeFantasia() : (vinculado.getClientecreditovinculadoidPessoa().getPessoa()).getPessoafisica().getNome();
                throw new PreCondicaoException(nomeVinculado + " já está no grupo do cliente " + nomeVinculador + " e por isso não pode ser adicionado nesse");
            }
            
            vinculado.setClientecreditovinculadoidPessoa(cliente);
            cliente.getClienteList().add(vinculado);
        }
        this.dao.atualizar(cliente);
        
        // Devolvendo a resposta
        Map resp = new HashMap();
        resp.put("message", "Dados atualizados com sucesso.");
        return resp;
    }

    @Transactional
    public Map getConfigVendas(Integer idPessoa, HttpServletRequest request, HttpServletResponse resposta) {
        // Consultando o cliente dono, pai ou superior, em caso do cliente ter vínculo
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        // A linked client has no credit settings of its own. From here on idPessoa points to the
        // group owner, while cliente still holds the requested client, which the "vinculado" block
        // below relies on.
        if (!Objects.isNull(cliente.getClientecreditovinculadoidPessoa())) {
            idPessoa = cliente.getClientecreditovinculadoidPessoa().getIdPessoa();
        }

        // Construindo a declaração criteria para pegar as configurações de crédito do cliente
        CriteriaDAO<br.com.zalnolio.cronos.pojo.Cliente> daoCriteriaTipoCliente = this.fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", JoinType.INNER)
                .consultar(Cliente.class, "cliente", "idPessoa", idPessoa)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"dataCadastro"})
                .selecionarElementosRetorno(Cliente.class, "Cliente", new String[]{"valorLiberadoCredito", "idPessoa", "dataAnaliseCredito"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorLiberadoCredito"})
                .tratamentoEspecialJson("data", new String[]{"dataCadastro", "dataAnaliseCredito"});

        // Construindo a declaração criteria para pegar os clientes vinculados à esse cliente
        CriteriaDAO<br.com.zalnolio.cronos.pojo.Cliente> daoCriteriaClienteVinculadoCredito = this.fabricaCriteria.criarCriteria(Cliente.class)
                .join(Cliente.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .consultar(Cliente.class, "cliente", "clientecreditovinculadoidPessoa", idPessoa)
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"dataCadastro", "idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"});

        // Consultando a lista de anexos referente à análise de crédito do cliente
        CriteriaDAO<AnexoDTO> criteriaAnexo = this.fabricaCriteria.criarCriteria(AnexoDTO.class)
                .join(Cliente.class, "clienteHasAnexoList", JoinType.LEFT)
                .joinSecundario("clienteHasAnexoList", "anexo", JoinType.LEFT)
                .consultar(Cliente.class, "Cliente", "idPessoa", idPessoa)
                .consultar(ClienteHasAnexo.class, "clienteHasAnexoList", "tipo", "analisecredito")
                .selecionarElementosRetorno(Anexo.class, "anexo", new String[]{"idAnexo", "caminhoCompleto", "extensao", "descricao", "dataHoraUpload", "tamanho"})
                .agrupar(Anexo.class, "anexo", "idAnexo");
        List<AnexoDTO> listaAnexo = (List<AnexoDTO>) criteriaAnexo.fazerLista();
        this.anexoService.setarCaminhoCompletoAnexo(listaAnexo);

        // Depois de consultar, continuar a contrução da resposta, adicionando as informações requeridas/necessárias
        Map resp = daoCriteriaTipoCliente.consultarUm(resposta);

        // Consultar as formas de pagamento que o cliente pode usar
        resp.put("formaspagamento", getFormasPagamentoCliente(idPessoa));

        // Consultar o valor usado em crédito, para mostrar ao usuário no momento que este está configurando as regras de crédito para o cliente
        BigDecimal valorUsado = getValorUsadoCredito(idPessoa);
        // The balance never goes below zero. For example, a limit of 1000 with 1200 used gives
        // -200, which is shown as 0.
        BigDecimal valorSaldo = (new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(resp.get("valorLiberadoCredito").toString()))).subtract(valorUsado);
        if (valorSaldo.compareTo(BigDecimal.ZERO) < 0) {
            valorSaldo = BigDecimal.ZERO;
        }
        resp.put("valorUsadoCredito", NumeroUtil.converterNumeroEmDinheiroFormatado(valorUsado));
        resp.put("valorSaldo", NumeroUtil.converterNumeroEmDinheiroFormatado(valorSaldo));
        resp.put("listaAnexo", listaAnexo);

        // Verificar se o cliente em questão está vinculado a outro cliente, no que diz respeito às regras de crédito
        resp.put("vinculado", false);
        // This uses the requested client, not the owner, to tell the panel which group it belongs
        // to.
        if (!Objects.isNull(cliente.getClientecreditovinculadoidPessoa())) {
            // Avisar ao painel que esse cliente está vinculado a esse(s)
            resp.put("vinculado", true);
            // Passar nome e código do cliente vinculador para o painel
            Pessoa pessoa = cliente.getClientecreditovinculadoidPessoa().getPessoa();
            String nome = Objects.isNull(pessoa.getPessoafisica()) ? pessoa.getPessoajuridica().getNomeFantasia() : pessoa.getPessoafisica().getNome();
            resp.put("nomeClienteVinculador", nome);
            resp.put("idClienteVinculador", pessoa.getIdPessoa());
        }

        // Consultando os clientes que estão em vínculo do cliente em questão
        resp.put("listaClientesVinculados", daoCriteriaClienteVinculadoCredito.fazerListaJson());
        resp.put("clienteExpirado", true);
        // clienteExpirado stays true when the client has no analysis date. The date comes back as
        // "dd/MM/yyyy" text because of the "data" treatment above, so it is parsed with that same
        // pattern.
        if (!Objects.isNull(resp.get("dataAnaliseCredito")) && !resp.get("dataAnaliseCredito").toString().isEmpty()) {
            resp.put("clienteExpirado", verificarAnaliseCreditoExpirada(this.dataService.converterStringDate((String) resp.get("dataAnaliseCredito"), "dd/MM/yyyy")));
        }
        return resp;
    }
    
    /**
     * This looks up the date of the given client only and does not follow the group link, so
     * callers must pass the owner's id.
     */
    public boolean verificarAnaliseCreditoExpirada(Integer idCliente){
        Cliente cliente = (Cliente) this.dao.encontrar(idCliente, Cliente.class);
        return verificarAnaliseCreditoExpirada(cliente.getDataAnaliseCredito());
    }
    
    public Boolean verificarAnaliseCreditoExpirada(Date dataUltimaAnalise){
        // Verificar se a análise de crédito está expirada, ou seja, se a data da última análise de crédito do cliente + 6 meses for maior ou igual
        // ao dia de hoje, significa que a configuração está expirada, logo não poderá utilizar as formas de crédito
        return this.dataService.dataMaiorIgual(this.dataService.somarMeses(dataUltimaAnalise, 6), this.dataService.getDataSistema());
    }

    public List<Map> getFormasPagamentoCliente(Integer idPessoa) {
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        // Payment forms are always read from the group owner.
        if (!Objects.isNull(cliente.getClientecreditovinculadoidPessoa())) {
            idPessoa = cliente.getClientecreditovinculadoidPessoa().getIdPessoa();
        }
        
        // When the owner's analysis counts as expired, no payment forms are returned for any
        // client in the group.
        if(this.verificarAnaliseCreditoExpirada(idPessoa)){
            return new ArrayList<>();
        }

        CriteriaDAO<br.com.zalnolio.cronos.pojo.ClienteHasFormapagamento> daoCriteriaPagamento = this.fabricaCriteria.criarCriteria(ClienteHasFormapagamento.class)
                .join(ClienteHasFormapagamento.class, "cliente", JoinType.INNER)
                .join(ClienteHasFormapagamento.class, "formapagamento", JoinType.INNER)
                .join(ClienteHasFormapagamento.class, "funcionarioSolicitou", JoinType.INNER)
                .join(ClienteHasFormapagamento.class, "funcionarioAutorizou", JoinType.LEFT)
                .joinSecundario("funcionarioSolicitou", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaFuncionarioSolicitou")
                .joinSecundario("pessoaFuncionarioSolicitou", "pessoafisica", JoinType.INNER)
                .mudarAliasJoin("pessoafisica", "pessoafisicafuncionarioSolicitou")
                .joinSecundario("funcionarioAutorizou", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaFuncionarioAutorizou")
                .joinSecundario("pessoaFuncionarioAutorizou", "pessoafisica", JoinType.INNER)
                .mudarAliasJoin("pessoafisica", "pessoafisicafuncionarioAutorizou")
                .consultar(Cliente.class, "cliente", "idPessoa", idPessoa)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafuncionarioSolicitou", new String[]{"pessoaidPessoa", "nome"})
                .aliasSelecao("nome", "funcionarioSolicitou")
                .aliasSelecao("pessoaidPessoa", "idFuncionarioSolicitou")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicafuncionarioAutorizou", new String[]{"pessoaidPessoa", "nome"})
                .aliasSelecao("nome", "funcionarioAutorizou")
                .aliasSelecao("pessoaidPessoa", "idFuncionarioAutorizou")
                .selecionarElementosRetorno(ClienteHasFormapagamento.class, "ClienteHasFormapagamento", new String[]{"justificativa", "dataCadastro", "status"})
                .selecionarElementosRetorno(br.com.zalnolio.cronos.pojo.Formapagamento.class, "formapagamento", new String[]{"nome", "tipo", "idFormaPagamento"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"});
        return daoCriteriaPagamento.fazerListaJson();
    }

    /**
     * The limit and the analysis date come from the group owner, but usage is summed across the
     * whole group. For example, an owner limit of 5000 with 1000 used by the owner and 1500 by a
     * linked client leaves 2500. An expired analysis gives 0.
     */
    public BigDecimal getValorDisponivelCredito(Integer idPessoa) {
        // Consultar o cliente
        Cliente cliente = (Cliente) this.dao.encontrar(idPessoa, Cliente.class);
        if (!Objects.isNull(cliente.getClientecreditovinculadoidPessoa())) {
            cliente = cliente.getClientecreditovinculadoidPessoa();
        }

        // Consultar o valor configurado no cliente
        BigDecimal valorConfigurado = cliente.getValorLiberadoCredito();
        
        if(this.verificarAnaliseCreditoExpirada(cliente.getDataAnaliseCredito())){
            return BigDecimal.ZERO;
        }

        // Consultar o valor usado por ele em transações a prazo
        BigDecimal valorUsado = getValorUsadoCredito(cliente.getPessoa());

        // Subtrair o valor configurado com o valor usado, e retornar a diferença
        BigDecimal valorDisponivel = valorConfigurado.subtract(valorUsado);
        return valorDisponivel.compareTo(BigDecimal.ZERO) > 0 ? valorDisponivel : BigDecimal.ZERO;
    }

    @Transactional
    public BigDecimal getValorUsadoCredito(Integer idPessoa) {
        Pessoa pessoa = (Pessoa) this.dao.encontrar(idPessoa, Pessoa.class);

        return getValorUsadoCredito(pessoa);
    }

    @Transactional
    public BigDecimal getValorUsadoCredito(Pessoa pessoa) {
        BigDecimal valorUsado = BigDecimal.ZERO;

        // Consultar o valor usado por ele em transações a prazo (receitas ativas e não pagas)
        CriteriaDAO<br.com.zalnolio.cronos.pojo.Transacao> daoCriteriaPagamento = this.fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idFormaPagamento", JoinType.INNER)
                .consultar(Transacao.class, "Transacao", "pessoaidPessoa", pessoa.getIdPessoa())
                .consultar(Transacao.class, "Transacao", "tipo", "Receita")
                .consultar(Formapagamento.class, "idFormaPagamento", "liberadoTodosClientes", false)
                .consultar(Transacao.class, "Transacao", "ativa", true)
                .consultar(Transacao.class, "Transacao", "pago", false)
                .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal")
                .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"});
        // Without matching rows there is nothing to read, so valorUsado stays at zero. Since tipo
        // is fixed to "Receita", only the first row is read.
        if (daoCriteriaPagamento.contarResultados() > 0L) {
            valorUsado = new BigDecimal(daoCriteriaPagamento.fazerListaJson().get(0).get("valorFinal").toString());
        }

        // Verificar se existem subcliente para contabilizar todos os valores em transação a prazo do cliente
        if (Objects.nonNull(pessoa.getCliente()) && Objects.nonNull(pessoa.getCliente().getClienteList())) {
            // Calling size() makes the sub-client collection load while the transaction is still
            // open, in case it is mapped lazily. The loop below then counts usage for every client
            // in the group, recursively.
            pessoa.getCliente().getClienteList().size();
            for (Cliente cliente : pessoa.getCliente().getClienteList()) {
                valorUsado = valorUsado.add(getValorUsadoCredito(cliente.getPessoa()));
            }
        }
        return valorUsado;
    }

    @Transactional
    public Map uploadFile(MultipartFile file, String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade
        Usuario usuario = pessoaService.getUsuario(request);
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/analisecredito", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }
        
        JSONObject obj = new JSONObject(body);
        // The body is parsed and "data" is required before the upload, so a malformed body fails
        // before any file is stored.
        JSONObject data = obj.getJSONObject("data");
        // The file is stored by the attachment service under the "cliente_analise_credito"
        // category. Its response is returned unchanged.
        Map resp = this.anexoControllerService.uploadFile(file, body, "cliente_analise_credito", resposta, request);

        
        // This relies on the delegated upload returning the new attachment id under "idAnexo".
        Anexo anexo = (Anexo) this.dao.encontrar(resp.get("idAnexo"), Anexo.class);
        // Without idPessoa the attachment is stored but not tied to any client, and it is not
        // marked as used.
        if (data.has("idPessoa") && !data.isNull("idPessoa")) {
            Cliente cliente = (Cliente) this.dao.encontrar(data.getInt("idPessoa"), Cliente.class);
            
            // Amarrar o cliente ao novo anexo e marcar o anexo como usado
            ClienteHasAnexo cha = new ClienteHasAnexo();
            ClienteHasAnexoPK pk = new ClienteHasAnexoPK(cliente.getIdPessoa(), anexo.getIdAnexo());
            cha.setClienteHasAnexoPK(pk);
            cha.setAnexo(anexo);
            cha.setCliente(cliente);
            // This tipo must match the "analisecredito" filter in getConfigVendas, or the
            // attachment will not show up in listaAnexo.
            cha.setTipo("analisecredito");
            anexo.setUsado(true);

            this.dao.salvar(cha);
        }

        return resp;
    }

    @Transactional
    public Map editarAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade
        Usuario usuario = pessoaService.getUsuario(request);
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/analisecredito", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }
        return this.anexoControllerService.editarAnexo(body, resposta, request);
    }

    @Transactional
    public Map excluirAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
        // Verificando se o usuário possui privilégio para acessar essa funcionalidade        
        Usuario usuario = pessoaService.getUsuario(request);
        if (!this.userService.verificarPrivilegio(usuario.getPessoaidPessoa(), "api/analisecredito", request)) {
            throw new PreCondicaoException("Você não tem privilégio para isso.");
        }
        return this.anexoControllerService.excluirAnexo(body, resposta, request);
    }
}
