/*
 * Serves the sale (venda) side of the program: it builds the data a screen needs for a quote or a
 * sale, lists sales with filters and paging, records sale history and runs the cancellation flow.
 * Reads mostly go through CriteriaDAO builders from fabricaCriteria, which add joins, renamed
 * aliases, selected columns and JSON formatting rules before a map or list is produced, while
 * single entities are loaded by id through DAOBase. Cancellation runs through
 * solicitarCancelamento and then confirmarCancelamento or negarCancelamento, each checking the
 * status string first and writing a row through registrarHistoricoVenda. The acting user is read
 * from the request token, and timestamps come from DataService instead of the local clock.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dao.TransacaoDAO;
import br.com.zalnolio.cronos.dto.NotaFiscalVendaDTO;
import br.com.zalnolio.cronos.dto.PagamentoVendaDTO;
import br.com.zalnolio.cronos.dto.TransacaoVendaDTO;
import br.com.zalnolio.cronos.dto.VendaDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.impressao.dto.PagamentoDTO;
import br.com.zalnolio.cronos.pojo.Caixafuncionario;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Historicovenda;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.pojo.Veiculo;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.TipoCFOPNotaFiscalEnum;
import br.com.zalnolio.cronos.util.Verificar;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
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

@Service
public class VendaService {

    /**
     * Logs errors and named user actions; it records a failed evaluation e-mail and the outcome of
     * each cancellation step.
     */
    @Autowired
    private LogService log;
    /**
     * Supplies the system date and date formatting; history rows, cancellation times and the
     * overdue filter in indexVendas all take their date from here.
     */
    @Autowired
    private DataService dataService;
    /**
     * Reads the user id from the request token as a string, which callers parse with
     * Integer.parseInt before loading Usuario or Funcionario.
     */
    @Autowired
    private TokenService tokenService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private EmailSistemaService emailService;
    @Autowired
    private DevolucaoVendaService devolucaoVendaService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private PessoaService pessoaService;
    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private ContratoVendaService contratoVendaService;
    @Autowired
    private NotaFiscalVendaService notaFiscalVendaService;
    @Autowired
    private VeiculoService veiculoService;
    /**
     * Transaction DAO whose shown use is deleting the active transactions of a sale when its
     * cancellation is confirmed.
     */
    @Autowired
    private TransacaoDAO daoTrasacao;
    /**
     * Recomputes a proposal's status after atualizarStatusVenda has changed the sale status, so
     * the two stay in step.
     */
    @Autowired
    private StatusPropostaService statusPropostaService;

    /**
     * Saves one Historicovenda row stamped with the system date, the given description and type,
     * and the login of the user found from the request token; it runs in the caller's transaction
     * when one is open.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void registrarHistoricoVenda(Venda venda, String descricao, String tipo, HttpServletRequest request) {
        Historicovenda hvenda = new Historicovenda();
        hvenda.setDataHora(dataService.getDataSistema());
        hvenda.setDescricao(descricao);
        hvenda.setIdVenda(venda);
        hvenda.setTipo(tipo);
        Usuario usuario = new Usuario();
        try {
            // A non-numeric id makes parseInt throw NumberFormatException, which is an
            // IllegalArgumentException, so it is caught here too and every token or parse failure
            // becomes the same PreCondicaoException.
            usuario = (Usuario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Usuario.class);
        } catch (ExpiredJwtException | UnsupportedEncodingException | IllegalArgumentException ex) {
            throw new PreCondicaoException("Erro ao recuperar usu\u00e1rio.");
        }
        hvenda.setResponsavel(usuario.getLogin());
        dao.salvar(hvenda);
    }

    /**
     * Moves the sale to a new delivery status, records the change in its history and, on RETIRADO,
     * e-mails the customer an evaluation link keyed by the sale uuid. Only the entity field is
     * changed here; no save call is made on the sale itself.
     */
    public void alterarStatusCarregamento(Venda venda, EnumCronos.StatusVenda status, HttpServletRequest request) {

        EnumCronos.StatusVenda statusAntigo = EnumCronos.StatusVenda.getStatusVenda(venda.getStatus());
        
        // Setting the status it already has returns before any history row or e-mail is produced,
        // so repeated calls with the same status leave no trace.
        if (statusAntigo.equals(status))
            return ;
        
        venda.setStatus(status.getNome());

        registrarHistoricoVenda(venda, "O status da venda foi atualizado para: '" + status.getNome() + "'", "Entrega", request);

        if (status.equals(EnumCronos.StatusVenda.RETIRADO)) {

            // Any exception while reading the customer's e-mail or sending is logged and
            // swallowed, so a mail failure, or a missing link in the customer chain, does not undo
            // the status change or the history row written above.
            try {
                if (venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail() != null
                        && !venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail().trim().isEmpty()) {
                    emailService.enviarEmailAvaliar(venda.getIdOrcamento().getClienteidPessoa().getPessoa().getEmail(),
                            "Sistema", venda.getUuid());
                }
            } catch (Exception e) {
                log.logError("Erro ao enviar o e-mail de Avalia\u00e7\u00e3o.", e);
            }
        }

    }

    /**
     * Builds the quote edit screen as one map: the quote's own columns, the customer, guarantor
     * and employee names, its product lines, the opening settings, unowned vehicles, the formatted
     * delivery address, an optional sales contract and, for quotes not yet sold, values with
     * ICMS-ST added.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Transactional(readOnly = true)
    public Map retornarOrcamento(Integer idOrcamento, HttpServletResponse resposta, HttpServletRequest request) {
        // The person tables are reached along three paths (guarantor, customer, employee), so each
        // pessoa, pessoafisica and pessoajuridica join is renamed right after it is made; later
        // selections and filters then address each path by its own alias. Physical and legal names
        // are both aliased to one key, so the map carries a single name field whatever kind of
        // person the customer or guarantor is.
        CriteriaDAO<Orcamento> daoCriteria = fabricaCriteria.criarCriteria(Orcamento.class)
                .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
                .join(Orcamento.class, "venda", JoinType.LEFT)
                .join(Orcamento.class, "enderecoidEndereco", JoinType.LEFT)

                .join(Orcamento.class, "avalistaidPessoa", JoinType.LEFT)
                .joinSecundario("avalistaidPessoa", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaavalista")
                .joinSecundario("pessoaavalista", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicaavalista")
                .joinSecundario("pessoaavalista", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicaavalista")

                .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoacliente")
                .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                .joinSecundario("pessoacliente", "enderecoList", JoinType.LEFT)

                .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                .mudarAliasJoin("pessoa", "pessoafuncionario")
                .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)

                .selecionarElementosRetorno(Orcamento.class, "Orcamento", new String[]{"idOrcamento",
                    "valorTotal", "dataCadastro", "valorFrete", "valorItens", "quantidadeFretes",
                    "observacao", "desconto", "valorAPrazo", "valorAVista", "distanciaFrete",
                    "valorFinalAVista", "valorFinalAPrazo", "modalidadeEntrega", "fonte"})
                .selecionarElementosRetorno(Venda.class, "venda", new String[]{"idVenda"})
                .selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[]{"idEndereco"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaavalista", new String[]{"nome"}).aliasSelecao("nome", "nomeAvalista")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaavalista", new String[]{"nomeFantasia"}).aliasSelecao("nomeFantasia", "nomeAvalista")

                .selecionarElementosRetorno(Pessoa.class, "pessoaavalista", new String[]{"idPessoa"}).aliasSelecao("idPessoa", "idAvalista")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome", "cpf"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia", "cnpj"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"tipo", "valorCredito"})
                .selecionarElementosRetorno(Pessoa.class, "pessoacliente", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Endereco.class, "enderecoList", new String[]{"cidade"})
                .aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente").aliasSelecao("distanciaFrete", "distanciaEntreCidades")
                .aliasSelecao("idPessoa", "idCliente").aliasSelecao("tipo", "tipoCliente").aliasSelecao("idEndereco", "idEnderecoEntrega")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"}).tratamentoEspecialJson("valor", new String[]{"desconto", "distanciaEntreCidades"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorTotal", "valorFrete", "valorItens", "valorCredito", "valorAPrazo", "valorAVista",
                    "valorFinalAVista", "valorFinalAPrazo"})
                .consultar(Orcamento.class, "Orcamento", "idOrcamento", idOrcamento);

        // Product lines of the same quote, joined down to item for the id and name and to produto
        // for the weight; quantities get number formatting and prices money formatting in the JSON
        // list.
        CriteriaDAO<Produtoorcamento> daoCriteriaProdutos = fabricaCriteria
                .criarCriteria(Produtoorcamento.class).join(Produtoorcamento.class, "orcamento", JoinType.INNER)
                .join(Produtoorcamento.class, "produto", JoinType.INNER).joinSecundario("produto", "item", JoinType.INNER)
                .selecionarElementosRetorno(Produtoorcamento.class, "Produtoorcamento", new String[]{"desconto", "quantidade", "quantidadeRetirada", "quantidadeDevolvida", "valorUnitario", "valorTotal"})
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome"}).selecionarElementosRetorno(Produto.class, "produto", new String[]{"peso"})
                .consultar(Produtoorcamento.class, "Produtoorcamento", "orcamento", idOrcamento)
                .tratamentoEspecialJson("valor", new String[]{"quantidade", "desconto", "quantidadeRetirada", "quantidadeDevolvida"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorUnitario", "valorTotal"});

        // The order of these puts matters: the opening settings are merged after the quote row, so
        // a shared key takes the settings' value, and later puts overwrite both.
        Map mapa = daoCriteria.consultarUm(resposta);
        mapa.put("itemList", daoCriteriaProdutos.fazerListaJson());
        mapa.putAll(getInformacoesIniciaisOrcamento(request, false));

        // The quote is also loaded as an entity, since the contract link, the raw address fields
        // and the ICMS base values are read from it rather than from the formatted map.
        Orcamento orcamento = (Orcamento) dao.encontrar(idOrcamento, Orcamento.class);
        if (orcamento.getIdContratoVenda() != null) {
            mapa.put("contratoVenda", contratoVendaService.consultarContratoVenda(orcamento.getIdContratoVenda().getIdContratoVenda(), false, false, resposta, request));
        }

        // A quote with no delivery address is shown as "Sem Entrega"; otherwise street, number,
        // district, complement and CEP are joined with the city and state text.
        Endereco endereco = orcamento.getEnderecoidEndereco();
        if (endereco != null) {
            mapa.put("enderecoEntrega", Formatar.formatarEndereco(endereco.getRua(), endereco.getNumero(), endereco.getBairro(), endereco.getComplemento(), endereco.getCep()) + " " + Formatar.formatarCidadeEstado(endereco.getCidade(), endereco.getEstado()));
        } else {
            mapa.put("enderecoEntrega", "Sem Entrega");
        }

        // Lists the vehicles whose idPessoa is null, with the capacity and travel fields the
        // delivery planning needs.
        CriteriaDAO<Veiculo> daoCriteriaVeiculo = fabricaCriteria.criarCriteria(Veiculo.class).campoNulo(Veiculo.class, "Veiculo", "idPessoa")
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "pesoMaximo", "pesoMaximoViagem", "aceitaViagem"})
                ;

        // This replaces the "veiculos" entry that getInformacoesIniciaisOrcamento put in the map
        // earlier, so the screen gets this unowned-vehicle list instead of the one from
        // veiculoService.index().
        mapa.put("veiculos", daoCriteriaVeiculo.fazerListaJson());

        // Acrescenta o ICMS-ST aos valores finais apenas se o orçamento ainda não tem venda associada
        if (orcamento.getVenda() == null) {
            // The helper changes the same map in place and returns it, so the reassignment keeps
            // the same object.
            mapa = getValorOrcamentoICMS(mapa, orcamento, request);
        }

        return mapa;
    }

    /**
     * Adds ICMS-ST to the cash and installment final values of the quote and rewrites those map
     * entries as formatted money. For example, a cash final of 1000.00 with ICMS-ST of 50.00 puts
     * 50.00 under valorICMSSTAVista and 1050.00 under valorFinalAVista. When the tax service
     * returns null for a value, its entries are left as they were.
     */
    public Map getValorOrcamentoICMS(final Map mapa, Orcamento orcamento, HttpServletRequest request) {
        BigDecimal valorFinalAVista = orcamento.getValorFinalAVista();
        BigDecimal valorFinalAPrazo = orcamento.getValorFinalAPrazo();

        // The cash and installment totals are taxed separately because each has its own base; the
        // installment one follows the same steps below.
        BigDecimal valorICMSAVista = notaFiscalVendaService.getValorICMSST(orcamento, valorFinalAVista, request);
        if (valorICMSAVista != null) {
            mapa.put("valorICMSSTAVista", NumeroUtil.converterNumeroEmDinheiroFormatado(valorICMSAVista));
            valorFinalAVista = valorFinalAVista.add(valorICMSAVista);
            mapa.put("valorFinalAVista", NumeroUtil.converterNumeroEmDinheiroFormatado(valorFinalAVista));
        }

        BigDecimal valorICMSAPrazo = notaFiscalVendaService.getValorICMSST(orcamento, valorFinalAPrazo, request);
        if (valorICMSAPrazo != null) {
            mapa.put("valorICMSSTAPrazo", NumeroUtil.converterNumeroEmDinheiroFormatado(valorICMSAPrazo));
            valorFinalAPrazo = valorFinalAPrazo.add(valorICMSAPrazo);
            mapa.put("valorFinalAPrazo", NumeroUtil.converterNumeroEmDinheiroFormatado(valorFinalAPrazo));
        }

        return mapa;
    }

    /**
     * Turns one sale into a VendaDTO: header and customer data, invoice slots, payments, ICMS-ST,
     * the loading count and the returns, all read while the transaction keeps lazily loaded lists
     * reachable.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public VendaDTO retornarVenda(Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Venda venda = (Venda) dao.encontrar(id, Venda.class);
        VendaDTO vendaDTO = setarVendaDTO(venda);

        // retornar notas fiscais.
        venda.getNotafiscalList().size();

        // Sized for every invoice of the sale; the loop below either fills it with non-simple
        // invoices or replaces it with a one-slot array when a simple invoice appears.
        NotaFiscalVendaDTO[] listaNota = new NotaFiscalVendaDTO[venda.getNotafiscalList().size()];
        int index = 0;
        // Starts false and, in the loop, takes the authorized flag of each FATURAMENTO invoice it
        // passes, so with several the last one read decides.
        vendaDTO.setFaturamentoAceito(false);
        for (Notafiscal notafiscal : venda.getNotafiscalList()) {

            TipoCFOPNotaFiscalEnum tipoCFOP = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(notafiscal.getTipoCFOP());
            // Any invoice that is not SIMPLES marks the sale as billing plus delivery and takes
            // the next array slot, numbered by its position; the simple slot is filled with an
            // empty SIMPLES placeholder so the screen still has one.
            if (!TipoCFOPNotaFiscalEnum.SIMPLES.equals(tipoCFOP)) {
                vendaDTO.setTipoNota("FaturamentoEntrega");
                if (TipoCFOPNotaFiscalEnum.FATURAMENTO.equals(tipoCFOP)) {
                    vendaDTO.setFaturamentoAceito(notafiscal.getAutorizada());
                }

                listaNota[index] = getNotaVendaDTO(notafiscal, index);
                
                index++;
                vendaDTO.setNotaFiscalSimples(getNotaVendaDTOVazia(TipoCFOPNotaFiscalEnum.SIMPLES));
            } else {
                // A SIMPLES invoice wins: the sale is shown as simple, that invoice fills the
                // simple slot, and the list is reset to one empty FATURAMENTO placeholder. The
                // break ends the loop, so non-simple invoices read earlier are dropped from the
                // result.
                vendaDTO.setTipoNota("Simples");
                vendaDTO.setNotaFiscalSimples(getNotaVendaDTO(notafiscal, 0));
                listaNota = new NotaFiscalVendaDTO[1];
                listaNota[0] = getNotaVendaDTOVazia(TipoCFOPNotaFiscalEnum.FATURAMENTO);
                break;
            }
        }

        // With no invoices the sale is shown as simple with two empty placeholders, one SIMPLES
        // and one FATURAMENTO, so the screen always receives both slots.
        if (venda.getNotafiscalList().isEmpty()) {
            listaNota = new NotaFiscalVendaDTO[1];
            listaNota[0] = getNotaVendaDTOVazia(TipoCFOPNotaFiscalEnum.FATURAMENTO);
            vendaDTO.setNotaFiscalSimples(getNotaVendaDTOVazia(TipoCFOPNotaFiscalEnum.SIMPLES));
            vendaDTO.setTipoNota("Simples");
        }

        // The count of loadings is sent, not the loadings themselves.
        vendaDTO.setQuantidadeCarregamento(venda.getCarregamentoList().size());
        vendaDTO.setListaNotaFiscalEntregaFaturamento(listaNota);

        vendaDTO.setPagamento(setarPagamentoDTO(venda));

        if (venda.getValorICMSST() != null) {
            vendaDTO.setValorICMSST(NumeroUtil.converterNumeroEmDinheiroFormatado(venda.getValorICMSST()));
        }
        
        // Returns of this sale are fetched by the return service and attached as they are.
        vendaDTO.setListaDevolucao(devolucaoVendaService.consultarDevolucoesVenda(venda));
        return vendaDTO;
    }

    /**
     * Copies the state flags, CFOP type, API id and issuing company's trade name of one invoice
     * into a DTO at the given position; the company chain is read without null checks, so the
     * invoice needs an issuing company with a legal-person record.
     */
    private NotaFiscalVendaDTO getNotaVendaDTO(Notafiscal notafiscal, Integer index) {
        NotaFiscalVendaDTO notaDTO = new NotaFiscalVendaDTO();
        notaDTO.setIdNotaFiscal(notafiscal.getIdNotaFiscal());
        notaDTO.setNotaAutorizada(notafiscal.getAutorizada());
        notaDTO.setNotaEnviada(notafiscal.getEnviada());
        notaDTO.setNotaProcessada(notafiscal.getProcessada());
        notaDTO.setTipoCFOPNota(notafiscal.getTipoCFOP());
        notaDTO.setIdNotaAPI(notafiscal.getIdNotaAPI());
        notaDTO.setIndex(index);
        // Invoices built here are not tied to a loading, so this id is fixed at -1.
        notaDTO.setIdCarregamentoNotaFiscal(-1);
        notaDTO.setEmpresaNotaFiscal(notafiscal.getEmpresaIdPessoa().getPessoa().getPessoajuridica().getNomeFantasia());
        
        return notaDTO;
    }

    /**
     * Placeholder for an invoice slot that does not exist yet: every state flag false, the
     * requested CFOP type name, position 0 and loading id -1.
     */
    private NotaFiscalVendaDTO getNotaVendaDTOVazia(TipoCFOPNotaFiscalEnum tipo) {
        NotaFiscalVendaDTO notaDTO = new NotaFiscalVendaDTO();
        notaDTO.setNotaAutorizada(false);
        notaDTO.setNotaEnviada(false);
        notaDTO.setNotaProcessada(false);
        notaDTO.setTipoCFOPNota(tipo.nome);
        notaDTO.setIndex(0);
        notaDTO.setIdCarregamentoNotaFiscal(-1);
        
        return notaDTO;
    }

    /**
     * Lists the sale's payments for display, with one extra line first when part of the sale was
     * paid from customer credit.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private PagamentoDTO setarPagamentoDTO(Venda venda) {
        PagamentoDTO pagamentoDTO = new PagamentoDTO();
        pagamentoDTO.setIdVenda(venda.getIdVenda());

        venda.getPagamentovendaList().size();

        List<PagamentoVendaDTO> pagamentovendaDTOList = new ArrayList<>();

        // Credit use shows as a synthetic paid cash line with ids 0, one installment and zero
        // change; a null or zero credit amount adds nothing.
        if (venda.getValorPagoCredito() != null && venda.getValorPagoCredito().compareTo(BigDecimal.ZERO) != 0) {
            PagamentoVendaDTO pvDTO = new PagamentoVendaDTO();
            pvDTO.setIdCondicaopagamento(0);
            pvDTO.setIdPagamentovenda(0);
            pvDTO.setIdVenda(venda.getIdVenda());
            pvDTO.setNomeCondicaopagamento("Pago com Cr\u00e9ditos do Cliente");
            pvDTO.setPago(true);
            pvDTO.setQtdParcelas("1");
            pvDTO.setValorParcela(NumeroUtil.converterNumeroEmTextoFormatado(venda.getValorPagoCredito()));
            pvDTO.setValor(NumeroUtil.converterNumeroEmTextoFormatado(venda.getValorPagoCredito()));
            pvDTO.setTipo("Dinheiro");
            pvDTO.setTroco(NumeroUtil.converterNumeroEmTextoFormatado("0", 2, "R$ ", ""));
            pagamentovendaDTOList.add(pvDTO);
        }

        // One line per stored payment, taking name, type, interest type and the invoice-blocking
        // flag from its payment form, and formatting installment, total, change and final values
        // as text.
        for (Pagamentovenda pagamentovenda : venda.getPagamentovendaList()) {
            PagamentoVendaDTO pvDTO = new PagamentoVendaDTO();
            pvDTO.setIdCondicaopagamento(pagamentovenda.getIdFormaPagamento().getIdFormaPagamento());
            pvDTO.setIdPagamentovenda(pagamentovenda.getIdPagamentovenda());
            pvDTO.setIdVenda(venda.getIdVenda());
            pvDTO.setNomeCondicaopagamento(pagamentovenda.getIdFormaPagamento().getNome());
            pvDTO.setPago(pagamentovenda.getPago());
            pvDTO.setTipoJuros(pagamentovenda.getIdFormaPagamento().getTipoJuros());
            pvDTO.setQtdParcelas(pagamentovenda.getQtdParcelas() + "");
            pvDTO.setValorParcela(NumeroUtil.converterNumeroEmTextoFormatado(pagamentovenda.getValorParcela()));
            pvDTO.setValor(NumeroUtil.converterNumeroEmTextoFormatado(pagamentovenda.getValorTotal()));
            pvDTO.setTipo(pagamentovenda.getIdFormaPagamento().getTipo());
            pvDTO.setTroco(NumeroUtil.converterNumeroEmTextoFormatado(pagamentovenda.getTroco(), 2, "R$ ", ""));
            pvDTO.setValorFinal(NumeroUtil.converterNumeroEmTextoFormatado(pagamentovenda.getValorFinal(), 2, "R$ ", ""));
            pvDTO.setProibeEmissaoNfe(pagamentovenda.getIdFormaPagamento().getProibidoEmissaoFiscal());
            pagamentovendaDTOList.add(pvDTO);
        }
        pagamentoDTO.setPagamentoVendaList(pagamentovendaDTOList);
        return pagamentoDTO;
    }

    /**
     * Fills the VendaDTO header: proposal and invoicing company, ids, status, formatted dates,
     * cancellation actors, customer identity and tax flags, e-mail, transactions and the
     * customer's addresses.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private VendaDTO setarVendaDTO(Venda venda) {
        VendaDTO vendaDTO = new VendaDTO();
        // The company that issues the invoice is the owner of the account behind the proposal's
        // payment form; a sale without a proposal, or an account without a company, leaves those
        // fields empty.
        if (venda.getIdOrcamento().getPropostaId() != null) {
            Proposta proposta = venda.getIdOrcamento().getPropostaId();
            vendaDTO.setIdProposta(proposta.getId());
            Empresacontratante emp = proposta.getIdFormaPagamento().getContaidConta().getEmpresaIdPessoa();
            if (emp != null) {
                vendaDTO.setNomeEmpresaNotaFiscal(emp.getPessoa().getPessoajuridica().getNomeFantasia());
                vendaDTO.setIdEmpresaNotaFiscal(emp.getPessoaidPessoa());
            }
        }

        vendaDTO.setIdOrcamento(venda.getIdOrcamento().getIdOrcamento());
        vendaDTO.setIdVenda(venda.getIdVenda());
        vendaDTO.setAbstrato(venda.getAbstrato());
        vendaDTO.setNomeOrcamento("Or\u00e7amento #" + venda.getIdOrcamento().getIdOrcamento());
        vendaDTO.setValorFinal(NumeroUtil.converterNumeroEmTextoFormatado(venda.getValorFinal()));
        vendaDTO.setObservacao(venda.getObservacao());
        vendaDTO.setStatus(venda.getStatus());
        vendaDTO.setTipoPagamento(venda.getFormaPagamento());
        vendaDTO.setDataCadastro(dataService.formatarData(venda.getDataCadastro(), "dd/MM/yyyy HH:mm:ss"));
        vendaDTO.setJustificativaCancelamento(venda.getJustificativaCancelamento());

        if (venda.getFuncionariosolicitoucancelamentoidPessoa() != null) {
            vendaDTO.setFuncionarioSolicitouCancelamento(venda.getFuncionariosolicitoucancelamentoidPessoa().getPessoa().getPessoafisica().getNome());
        }

        if (venda.getFuncionarioaprovoucancelamentoidPessoa() != null) {
            vendaDTO.setFuncionarioAprovouCancelamento(venda.getFuncionarioaprovoucancelamentoidPessoa().getPessoa().getPessoafisica().getNome());
        }

        // Calling size() makes the loadings list be read now, while the transaction is still open,
        // so later use does not hit an unloaded collection.
        venda.getCarregamentoList().size();

        Cliente cliente = venda.getIdOrcamento().getClienteidPessoa();
        Pessoa pessoaCliente = cliente.getPessoa();
        Pessoafisica pfCliente = pessoaCliente.getPessoafisica();
        Pessoajuridica pjCliente = pessoaCliente.getPessoajuridica();

        // A customer without a physical-person record is treated as a company, so it must then
        // have a legal-person record for the name, CNPJ and IE to be read.
        if (pfCliente == null) {
            vendaDTO.setClientePessoaJuridica(true);
            vendaDTO.setNomeCliente(pjCliente.getNomeFantasia());
            vendaDTO.setCnpjCliente(pjCliente.getCnpj());
            vendaDTO.setIeCliente(pjCliente.getIe());
        } else {
            vendaDTO.setClientePessoaJuridica(false);
            vendaDTO.setCpfCliente(pfCliente.getCpf());
            vendaDTO.setNomeCliente(pfCliente.getNome());
        }

        vendaDTO.setIndicadorIECliente(cliente.getIndicadorIE());
        vendaDTO.setConsumidorFinalCliente(cliente.getConsumidorFinal());

        vendaDTO.setEmailCliente(pessoaCliente.getEmail());

        // The transactions come from a separate query rather than the entity list, so they arrive
        // already ordered and shaped as TransacaoVendaDTO.
        vendaDTO.setListaTransacao(getTransacoesVenda(venda));

        vendaDTO.setEnderecosCliente(pessoaService.getEnderecosPessoa(pessoaCliente.getIdPessoa()));
        return vendaDTO;
    }

    /**
     * Queries the sale's transactions straight into TransacaoVendaDTO objects with category,
     * account, payment type and counterpart names, ordered by due date ascending, and returns them
     * as an array.
     */
    private TransacaoVendaDTO[] getTransacoesVenda(Venda venda) {

        // The counterpart person and the payment form are left joins, so transactions without
        // either are still listed, with those fields empty.
        CriteriaDAO<TransacaoVendaDTO> criteria = fabricaCriteria.criarCriteria(TransacaoVendaDTO.class)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
                .join(Transacao.class, "idConta", JoinType.INNER)
                .join(Transacao.class, "idFormaPagamento", JoinType.LEFT)
                .join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                .consultar(Transacao.class, "transacao", "idVenda", venda.getIdVenda())
                .selecionarElementosRetorno(Transacao.class, "transacao", new String[]{"idTransacao", "descricao", "dataVencimento", "dataPagamento", "pago", "tipo", "valorFinal", "ativa"})
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome"})
                .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"nome", "idConta"})
                .selecionarElementosRetorno(Pessoa.class, "pessoaidPessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", new String[]{"tipo"})
                .ordenarCrescente(Transacao.class, "transacao", new String[]{"dataVencimento"});

        List<TransacaoVendaDTO> listaTransacao = criteria.fazerLista();

        return listaTransacao.toArray(new TransacaoVendaDTO[listaTransacao.size()]);
    }

    /**
     * Returns the company settings a quote screen starts from: delivery prices as money text, the
     * outsourced freight percentage, the company city and the vehicle list, plus the current
     * employee's name and id when comFuncionario is true.
     */
    public Map getInformacoesIniciaisOrcamento(HttpServletRequest request, boolean comFuncionario) {
        Map mapa = new HashMap();
        Configuracoes c;
        // An IndexOutOfBoundsException from reading the settings is turned into a
        // PreCondicaoException telling the user to configure the software before creating quotes.
        try {
            c = empresaService.getConfiguracoes();
        } catch (IndexOutOfBoundsException e) {
            throw new PreCondicaoException("Por favor, realize as configura\u00e7\u00f5es do software antes de cadastrar um or\u00e7amento.");
        }

        // Here only token errors are wrapped; a non-numeric id raises NumberFormatException from
        // parseInt unchanged, and a user who is not an employee gets a PreCondicaoException.
        if (comFuncionario) {
            Funcionario funcionario;
            try {
                funcionario = (Funcionario) dao.encontrar(Integer.parseInt(tokenService.getIdUsuario(request)), Funcionario.class);
            } catch (ExpiredJwtException | UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("N\u00e3o foi poss\u00edvel recuperar o usu\u00e1rio.", ex);
            }

            if (funcionario == null) {
                throw new PreCondicaoException("N\u00e3o \u00e9 poss\u00edvel emitir or\u00e7amentos com esse usu\u00e1rio.");
            }
            mapa.put("nomeFuncionario", funcionario.getPessoa().getPessoafisica().getNome());
            mapa.put("idFuncionario", funcionario.getIdPessoa());
        }

        Endereco e = empresaService.getEndereco();

        // Prices are formatted with two decimals and an "R$ " prefix, while the percentage is sent
        // as plain BigDecimal text.
        mapa.put("precoEntregaGratis", NumeroUtil.converterNumeroEmTextoFormatado(c.getPrecoEntregaGratis(), 2, "R$ ", ""));
        mapa.put("precoFixoCidadeLocalEntrega", NumeroUtil.converterNumeroEmTextoFormatado(c.getPrecoFixoCidadeLocalEntrega(), 2, "R$ ", ""));
        mapa.put("precoPorKMEntrega", NumeroUtil.converterNumeroEmTextoFormatado(c.getPrecoPorKMEntrega(), 2, "R$ ", ""));
        mapa.put("pctFreteTerceirizado", c.getPctFreteTerceirizado().toString());
        mapa.put("cidadeEmpresa", e.getCidade());
        mapa.put("veiculos", veiculoService.index());

        return mapa;
    }

    /**
     * Shortcut with no employee filter, no dates and the default page size.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map consultarListaVenda(String tipo, String search, boolean paginado, int page, HttpServletResponse resposta) {
        return consultarListaVenda(tipo, search, null, paginado, page, resposta, null, null, Paginacao.linhasPorPagina);
    }

    /**
     * @param tipo tipo de pesquisa (cliente, id, funcionario, entrega, idcontratovenda,
     * idfuncionario, idfuncionarioFaturamento, tipopagamento, formapagamento, canceladaeaguardando).
     * @param search valor da pesquisa
     * @param paginado se retorna paginado ou n\u00e3o
     * @param page p\u00e1gina
     * @param orderbydata n\u00e3o utilizado
     * @param orderbyvalor n\u00e3o utilizado
     * @param resposta resposta para suportar o paginador
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map consultarListaVenda(String tipo, String search, boolean paginado, int page, String orderbydata, String orderbyvalor, HttpServletResponse resposta) {
        return consultarListaVenda(tipo, search, null, paginado, page, resposta, null, null, Paginacao.linhasPorPagina);
    }
    
    /**
     * Same as above but filtered by the employee of the quote when idFuncionario is not null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map consultarListaVenda(String tipo, String search, Integer idFuncionario, boolean paginado, int page, HttpServletResponse resposta) {
        return consultarListaVenda(tipo, search, idFuncionario, paginado, page, resposta, null, null, Paginacao.linhasPorPagina);
    }
    
    /**
     * Filtros vazios s\u00e3o ignorados.
     *
     * @param cliente nome do cliente
     * @param funcionario nome do funcion\u00e1rio
     * @param status status da venda
     * @param id id da venda
     * @param empresanfe nome da empresa da nota fiscal
     * @param frete modalidade de entrega
     * @param pagamento "vencido" filtra vendas com transa\u00e7\u00f5es vencidas e n\u00e3o pagas
     * @param produto nome do produto
     * @param page 
     * @param orderbydata 
     * @param orderbyvalor 
     * @param resposta
     * 
     * @return lista paginada de vendas 
     */
    public Map indexVendas(String cliente, String funcionario, String status, String id, String empresanfe, String frete, String pagamento, String produto, int page, String orderbydata, String orderbyvalor, HttpServletResponse resposta) {
        // Every filter below follows one pattern: verificarVazio throws
        // CamposNaoPreenchidosException for an empty value, the empty catch skips that filter, and
        // the remaining filters still apply together. The result is always paged with the default
        // page size.
        CriteriaDAO<Venda> daoCriteria = getCriteriaListaVendas();        
        daoCriteria.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        
        // A non-empty id that is not a number throws NumberFormatException, which these catches do
        // not handle.
        try {
            daoCriteria.consultar(Venda.class, "Venda", "idVenda", Integer.parseInt((String) Verificar.verificarVazio(id)));
        } catch (CamposNaoPreenchidosException e) {}
        
        try {
            // The customer name matches either the physical-person name or the company trade name,
            // each as a contains-style LIKE pattern.
            String nome = (String) Verificar.verificarVazio(cliente);
            daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisicacliente", "nome", "%" + nome + "%", Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + nome + "%");
        } catch (CamposNaoPreenchidosException e) {}
        
        try {
            daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + (String) Verificar.verificarVazio(funcionario) + "%");
        } catch (CamposNaoPreenchidosException e) {}

        try {
            daoCriteria.consultar(Pessoajuridica.class, "pessoajuridicaEmpresaNFE", "nomeFantasia", "%" + ((String) Verificar.verificarVazio(empresanfe)) + "%");
        } catch (CamposNaoPreenchidosException e) {}

        try {
            daoCriteria.consultar(Venda.class, "Venda", "status", (String) Verificar.verificarVazio(status));
        } catch (CamposNaoPreenchidosException e) {}

        // verificarVazio is called only for its exception; the product joins and the item-name
        // filter are added just when a product name is given, so queries without it skip the extra
        // joins.
        try {
            Verificar.verificarVazio(produto);
            daoCriteria.joinSecundario("idOrcamento", "produtoorcamentoList", JoinType.LEFT)
                    .joinSecundario("produtoorcamentoList", "produto", JoinType.LEFT)
                    .joinSecundario("produto", "item", JoinType.LEFT)
                    .consultar(Item.class, "item", "nome", "%" + produto + "%");
        } catch (CamposNaoPreenchidosException e) {}

        try {
            daoCriteria.consultar(Orcamento.class, "idOrcamento", "modalidadeEntrega", (String) Verificar.verificarVazio(frete));
        } catch (CamposNaoPreenchidosException e) {}
        
        // The value "vencido" keeps sales having at least one unpaid, non-automatic transaction
        // due before the system date; any other non-empty value adds no filter.
        try {
            Verificar.verificarVazio(pagamento);
            if (pagamento.equals("vencido")) {
                daoCriteria.join(Venda.class, "transacaoList", JoinType.INNER)
                   .consultar(Transacao.class, "transacaoList", "pago", false)
                   .consultar(Transacao.class, "transacaoList", "automatico", false)
                   .consultarMenorQue(Transacao.class, "transacaoList", "dataVencimento", dataService.getDataSistema());
            }
        } catch (CamposNaoPreenchidosException e) {}

        // Date and value orderings are independent; when both are given the date ordering is added
        // first. The text is mapped to a direction by TipoOrdenacao.getTipoOrdenacao.
        try {
            String orderBy = (String) Verificar.verificarVazio(orderbydata);
            daoCriteria.ordenar(Venda.class, "Venda", "dataCadastro", TipoOrdenacao.getTipoOrdenacao(orderBy));
        } catch (CamposNaoPreenchidosException e) {}

        try {
            String orderBy = (String) Verificar.verificarVazio(orderbyvalor);
            daoCriteria.ordenar(Venda.class, "Venda", "valorFinal", TipoOrdenacao.getTipoOrdenacao(orderBy));
        } catch (CamposNaoPreenchidosException e) {}

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Main sale list: starts from the shared base query, orders newest first, pages when asked,
     * applies one filter chosen by tipo with search as its value, then date and employee limits.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map consultarListaVenda(String tipo, String search, Integer idFuncionario, boolean paginado, int page, HttpServletResponse resposta, Date dataInicial, Date dataFinal, int quantidadePorPagina) {
        CriteriaDAO<Venda> daoCriteria = getCriteriaListaVendas();
        daoCriteria.ordenarDecrescente(Venda.class, "Venda", new String[]{"dataCadastro"});

        if (paginado) {
            daoCriteria.paginar(Paginacao.offset(page, quantidadePorPagina), quantidadePorPagina);
        }

        // tipo names the filter; an unknown tipo adds none, and a null tipo makes the switch throw
        // NullPointerException. Numeric cases parse search, so a non-numeric value raises
        // NumberFormatException.
        switch (tipo) {
            case "cliente":
                daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisicacliente", "nome", "%" + search + "%",
                        Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + search + "%");
                break;

            case "id":
                daoCriteria.consultar(Venda.class, "Venda", "idVenda", Integer.parseInt(search));
                break;

            case "funcionario":
                daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
                break;

            case "entrega":
                daoCriteria.consultar(Venda.class, "Venda", "status", search);
                break;

            case "idcontratovenda":
                daoCriteria.consultar(Orcamento.class, "idOrcamento", "idContratoVenda", Integer.parseInt(search));
                break;

            // idfuncionario matches the employee on the proposal behind the quote, while
            // idfuncionarioFaturamento matches the employee on the quote itself, the same one
            // idFuncionario filters below.
            case "idfuncionario":
                daoCriteria.joinSecundario("idOrcamento", "propostaId", JoinType.INNER)
                        .consultar(Proposta.class, "propostaId", "funcionarioidPessoa", Integer.parseInt(search));
                break;

            case "idfuncionarioFaturamento":
                daoCriteria.consultar(Pessoa.class, "pessoafuncionario", "idPessoa", Integer.parseInt(search));
                break;

            // Both payment cases join the sale's payments, filter by the payment form's type or
            // id, and add the sum of the payments' final values to each row.
            case "tipopagamento":
                daoCriteria.join(Venda.class, "pagamentovendaList", JoinType.INNER)
                        .joinSecundario("pagamentovendaList", "idFormaPagamento", JoinType.LEFT)
                        .consultar(Formapagamento.class, "idFormaPagamento", "tipo", search)
                        .selecionarSomatorioElementoRetorno(Pagamentovenda.class, "pagamentovendaList", "valorFinal");
                break;

            case "formapagamento":
                daoCriteria.join(Venda.class, "pagamentovendaList", JoinType.INNER)
                        .joinSecundario("pagamentovendaList", "idFormaPagamento", JoinType.LEFT)
                        .consultar(Formapagamento.class, "idFormaPagamento", "idFormaPagamento", Integer.parseInt(search))
                        .selecionarSomatorioElementoRetorno(Pagamentovenda.class, "pagamentovendaList", "valorFinal");
                break;
                
            // Lists sales that are cancelled or waiting for cancellation by matching either status
            // name.
            case "canceladaeaguardando":
                List<String> statusVenda = new ArrayList<>();
                statusVenda.add(EnumCronos.StatusVenda.CANCELADA.getNome());
                statusVenda.add(EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome());
                
                daoCriteria.consultarOu(Venda.class, "Venda", "status", statusVenda);
                
                break;
        }

        // Both dates give a between range on the registration date; only a start date gives an
        // open-ended lower bound; only an end date is ignored.
        if (dataInicial != null && dataFinal != null) {
            daoCriteria.consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dataInicial, dataFinal);
        }
        
        if (Objects.isNull(dataFinal) && !Objects.isNull(dataInicial)) {
             daoCriteria.consultarMaiorQueOuIgual(Venda.class, "Venda", "dataCadastro", dataInicial);
        }

        if (idFuncionario != null) {
            daoCriteria.consultar(Pessoa.class, "pessoafuncionario", "idPessoa", idFuncionario);
        }

        // Paged results use the page size for the paging data written to the response; unpaged
        // results return everything that matches.
        if (paginado) {
            return daoCriteria.fazerListaJson(quantidadePorPagina, resposta);
        }
        return daoCriteria.fazerListaJson(resposta);
    }

    /**
     * Base query shared by the sale lists: active sales with quote, customer, quoting employee and
     * the company of each invoice, with money and date fields formatted for JSON.
     */
    private CriteriaDAO getCriteriaListaVendas() {
        // The invoice join can give one row per invoice, so grouping by idVenda and asking for
        // distinct results brings it back to one row per sale. Person joins are renamed per path
        // so the customer, employee and invoicing company names are selected and filtered
        // separately; the employee's physical-person join keeps the plain alias "pessoafisica".
        return fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.INNER)
                    .join(Venda.class, "notafiscalList", JoinType.LEFT)
                    .joinSecundario("notafiscalList", "empresaIdPessoa", JoinType.LEFT)
                    .joinSecundario("empresaIdPessoa", "pessoa", JoinType.LEFT)   
                        .mudarAliasJoin("pessoa", "pessoaEmpresaNFE")
                    .joinSecundario("pessoaEmpresaNFE", "pessoajuridica", JoinType.LEFT)   
                        .mudarAliasJoin("pessoajuridica", "pessoajuridicaEmpresaNFE")
                    
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                        .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                        .mudarAliasJoin("pessoa", "pessoacliente")
                        .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                        .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                        .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                        .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                    
                    .joinSecundario("idOrcamento", "funcionarioidPessoa", JoinType.INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                        .mudarAliasJoin("pessoa", "pessoafuncionario")
                        .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                        
                .selecionarElementosRetorno(Orcamento.class, "idOrcamento", new String[]{"idOrcamento", "valorFrete"})
                        .selecionarElementosRetorno(Notafiscal.class, "notafiscalList", new String[]{"idNotaAPI"})
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"idVenda", "valorFinal", "dataCadastro", "status"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"valorCredito"})
                .aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaEmpresaNFE", new String[]{"nomeFantasia"}).aliasSelecao("nomeFantasia", "nomeEmpresaNfe")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .consultar(Venda.class, "Venda", "ativo", true)
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal", "valorCredito", "valorFrete"})
                .agrupar(Venda.class, "Venda", "idVenda")
                .resultadosDistintos()
                      ;
    }

    /**
     * Lists sales with the summed final value of their payments, built from the payment table and
     * grouped per sale, then adds to each row the API id of its invoice with the highest
     * idNotaAPI.
     */
    @SuppressWarnings("unchecked")
    public Map consultarListaVendaComSomatorioDoPagamento(String tipo, String search, Integer idFuncionario, boolean paginado, int page, HttpServletResponse resposta, Date dataInicial, Date dataFinal, int quantidadePorPagina) {
        // Starting from the payments lets the sum run over each sale's payment lines; the
        // payment-form join is left so payments without a form still count.
        CriteriaDAO<Pagamentovenda> daoCriteria = fabricaCriteria.criarCriteria(Pagamentovenda.class)
                .join(Pagamentovenda.class, "idVenda", JoinType.INNER)
                    .join(Pagamentovenda.class, "idFormaPagamento", JoinType.LEFT)
                        .joinSecundario("idVenda", "idOrcamento", JoinType.INNER)
                    .joinSecundario("idOrcamento", "clienteidPessoa", JoinType.INNER)
                        .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                        .mudarAliasJoin("pessoa", "pessoacliente")
                        .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
                        .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
                        .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
                        .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
                    
                    .joinSecundario("idOrcamento", "funcionarioidPessoa", JoinType.INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                        .mudarAliasJoin("pessoa", "pessoafuncionario")
                        .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
                        
                .selecionarElementosRetorno(Orcamento.class, "idOrcamento", new String[]{"idOrcamento"})
                .selecionarElementosRetorno(Venda.class, "idVenda", new String[]{"idVenda", "dataCadastro", "status"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
                .selecionarSomatorioElementoRetorno(Pagamentovenda.class, "Pagamentovenda", "valorFinal")
                .consultar(Venda.class, "idVenda", "ativo", true)
                .aliasSelecao("nome", "nomeCliente").aliasSelecao("nomeFantasia", "nomeCliente")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"}).aliasSelecao("nome", "nomeFuncionario")
                .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
                .ordenarDecrescente(Venda.class, "idVenda", new String[]{"dataCadastro"})
                .agrupar(Venda.class, "idVenda", "idVenda")
                      ;
        
        // Paging is set here and again below, because the credit search replaces the criteria
        // object and drops whatever was set on the first one.
        if (paginado) {
            daoCriteria.paginar(Paginacao.offset(page, quantidadePorPagina), quantidadePorPagina);
        }

        // The customer-credit search swaps in the generic sale query, which drops the payment sum;
        // its pagination is set again.
        if (search.equals("Cr\u00e9dito do Cliente")) {
            daoCriteria = getCriteriaListaVendas();
            if (paginado) {
                daoCriteria.paginar(Paginacao.offset(page, quantidadePorPagina), quantidadePorPagina);
            }
            daoCriteria.campoNaoNulo(Venda.class, "idVenda", "valorPagoCredito")
                       .consultarMaiorQue(Venda.class, "idVenda", "valorPagoCredito", BigDecimal.ZERO);
        } else if (tipo.equals("tipopagamento")) {
            daoCriteria.consultar(Formapagamento.class, "idFormaPagamento", "tipo", search);
        } else if (tipo.equals("formapagamento")) {
            daoCriteria.consultar(Formapagamento.class, "idFormaPagamento", "idFormaPagamento", Integer.parseInt(search));
        }
        
        // Unlike consultarListaVenda, a lone start or end date adds no date filter here.
        if (dataInicial != null && dataFinal != null) {
            daoCriteria.consultarEntreDataHora(Venda.class, "idVenda", "dataCadastro", dataInicial, dataFinal);      
        }
        
        if (idFuncionario != null) {
            daoCriteria.consultar(Pessoa.class, "pessoafuncionario", "idPessoa", idFuncionario);
        }

        Map mapa = null;
        if (paginado) {
            mapa = daoCriteria.fazerListaJson(quantidadePorPagina, resposta);
        } else {
            mapa = daoCriteria.fazerListaJson(resposta);
        }

        // Each listed row runs its own invoice query, so a page of n sales makes n extra queries;
        // rows without invoices get an empty string under idNotaAPI.
        List<Map> searchList = (List<Map>) mapa.get("searchList");
        for (Map map : searchList) {
            CriteriaDAO<Notafiscal> daoCriteriaNfe = fabricaCriteria.criarCriteria(Notafiscal.class)
                    .selecionarElementosRetorno(Notafiscal.class, "Notafiscal", new String[]{"idNotaAPI", "enviada"})
                    .consultar(Notafiscal.class, "Notafiscal", "vendaidVenda", (Integer) map.get("idVenda"))
                    .ordenar(Notafiscal.class, "Notafiscal", "idNotaAPI", TipoOrdenacao.DECRESCENTE)
                              ;
            List<Map> notas = daoCriteriaNfe.fazerListaJson();
            map.put("idNotaAPI", "");
            if (!Objects.isNull(notas) && notas.size() > 0) {
                map.put("idNotaAPI", (Integer) notas.get(0).get("idNotaAPI"));
            }
        }

        return mapa;
    }

    /**
     * Grants, or when adicionar is false removes, customer credit for company freights that were
     * paid in a fully retrieved sale with company delivery but not used because some loadings went
     * by the customer's own means.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void calcularCreditoPorFrete(Orcamento orcamento, boolean adicionar, HttpServletRequest request) {
        // Outside RETIRADO status or company delivery nothing happens, so partial sales and
        // customer-pickup quotes never create or remove freight credit.
        if (orcamento.getVenda().getStatus().equals(EnumCronos.StatusVenda.RETIRADO.getNome())
                && orcamento.getModalidadeEntrega().equals(EnumCronos.ModalidadeEntregaOrcamento.EMPRESA.getModalidade())) {

            int quantidadeCarregamentosEmpresa = 0;
            int quantidadeCarregamentosCliente = 0;
            // Loadings by company vehicle or outsourced by the company count as company freights;
            // every other modality counts as a customer loading.
            for (Carregamento carregamento : orcamento.getVenda().getCarregamentoList()) {
                if (carregamento.getEntregaidEntrega().getModalidade().equals(EnumCronos.ModalidadeEntrega.VEICULO_EMPRESA.getModalidade())
                        || carregamento.getEntregaidEntrega().getModalidade().equals(EnumCronos.ModalidadeEntrega.TERCEIRIZADO_EMPRESA.getModalidade())) {
                    quantidadeCarregamentosEmpresa++;
                } else {
                    quantidadeCarregamentosCliente++;
                }
            }

            // Credit applies only when fewer company loadings happened than freights paid, the
            // freight value is at least 1 after truncation to int, and at least one loading went
            // by the customer.
            if (orcamento.getQuantidadeFretes() != null
                    && quantidadeCarregamentosEmpresa < orcamento.getQuantidadeFretes().intValue()
                    && orcamento.getValorFrete().intValue() > 0
                    && quantidadeCarregamentosCliente > 0) {

                // One freight is the total divided by the count, rounded half-even to two places.
                // For example, 100.00 for 3 freights gives 33.33 each; with one company loading
                // the credit is (3 - 1) × 33.33 = 66.66.
                BigDecimal valorUmFrete = orcamento.getValorFrete().divide(new BigDecimal(orcamento.getQuantidadeFretes().intValue()), 2, RoundingMode.HALF_EVEN);
                BigDecimal valorCredito = new BigDecimal(orcamento.getQuantidadeFretes().intValue() - quantidadeCarregamentosEmpresa).multiply(valorUmFrete);

                // The same amount is both granted and removed, so a removal matches an earlier
                // grant only when the freights and loadings are the same as when it was granted.
                if (adicionar) {

                    pessoaService.adicionarCreditosCliente(orcamento.getClienteidPessoa(), valorCredito, "Cr\u00e9dito por frete n\u00e3o utilizado na Venda #" + orcamento.getVenda().getIdVenda(), request, null);
                    registrarHistoricoVenda(orcamento.getVenda(), "Fretes foram pagos e n\u00e3o utilizados  gerando um total de cr\u00e9dio de " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorCredito), "Entrega", request);
                } else {

                    pessoaService.removerCreditosCliente(orcamento.getClienteidPessoa(), valorCredito, "Remo\u00e7\u00e3o de cr\u00e9dito ganho por frete n\u00e3o utilizado na Venda #" + orcamento.getVenda().getIdVenda() + " por exclus\u00e3o de um carregamento", request);
                    registrarHistoricoVenda(orcamento.getVenda(), "Remo\u00e7\u00e3o do cr\u00e9dito dado por fretes que foram pagos e n\u00e3o utilizados gerando um total de cr\u00e9dio de " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorCredito), "Entrega", request);
                }
            }

        }

    }

    /**
     * Starts or completes a cancellation. Cancelled sales are refused, sales already waiting go
     * straight to confirmation, only pending sales can be requested, and a requester allowed by
     * verificarSePodeCancelarVenda cancels at once.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map solicitarCancelamento(Integer idVenda, String body, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Venda venda = (Venda) dao.encontrar(idVenda, Venda.class);

        Usuario usuario = pessoaService.getUsuario(request);

        if (venda.getStatus().equals(EnumCronos.StatusVenda.CANCELADA.getNome())) {
            throw new PreCondicaoException("Essa venda j\u00e1 foi cancelada.");
        }

        // A second request on a waiting sale acts as approval with privilegioVerificado false, so
        // the privilege check and the own-sale rule in confirmarCancelamento apply.
        if (venda.getStatus().equals(EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome())) {
            Map resp = confirmarCancelamento(idVenda, body, false, request);
            resp.put("funcionarioSolicitou", usuario.getPessoa().getPessoafisica().getNome());
            return resp;
        }

        // Partly or fully retrieved sales must have their deliveries returned or cancelled before
        // a request, since only PENDENTE passes.
        if (!venda.getStatus().equals(EnumCronos.StatusVenda.PENDENTE.getNome())) {
            throw new PreCondicaoException("Devolva ou cancele todas as entregas antes de cancelar essa venda.");
        }

        registrarHistoricoVenda(venda, "Solicitou o cancelamento da venda", "Geral", request);

        // The body must carry "justificativa"; org.json throws JSONException when the key is
        // missing, before any change below is made.
        venda.setJustificativaCancelamento(obj.getString("justificativa"));
        venda.setFuncionariosolicitoucancelamentoidPessoa(usuario.getPessoa().getFuncionario());
        venda.setStatus(EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome());
        venda.setDataHoraCancelamento(dataService.getDataSistema());

        // Status, requester and time are set before this check, and confirmarCancelamento refuses
        // only cancelled sales, so the waiting status does not block the immediate approval.
        boolean podeCancelar = verificarSePodeCancelarVenda(usuario, venda);

        if (podeCancelar) {
            Map resp = confirmarCancelamento(idVenda, body, true, request);
            resp.put("funcionarioSolicitou", usuario.getPessoa().getPessoafisica().getNome());
            return resp;
        }

        // Without the right to cancel, the sale stays waiting for cancellation and the caller gets
        // a message with the new status.
        Map mapa = new HashMap();
        mapa.put("message", "Solicita\u00e7\u00e3o realizada com sucesso.");
        mapa.put("status", venda.getStatus());
        mapa.put("funcionarioSolicitou", usuario.getPessoa().getPessoafisica().getNome());
        log.registrarLogEspecifico("Solicitou o cancelamento da Venda #" + venda.getIdVenda(), "Venda", request);
        return mapa;
    }

    /**
     * Rejects a pending cancellation: it needs the waiting status and the "api/excluirvenda" or
     * "Administrador" privilege, then puts back the status from the loaded quantities.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map negarCancelamento(Integer idVenda, String body, HttpServletRequest request) {
        Venda venda = (Venda) dao.encontrar(idVenda, Venda.class);

        Usuario usuario = pessoaService.getUsuario(request);

        if (!venda.getStatus().equals(EnumCronos.StatusVenda.AGUARDANDO_CANCELAMENTO.getNome())) {
            throw new PreCondicaoException("Essa venda n\u00e3o est\u00e1 aguardando cancelamento.");
        }

        boolean usuarioTemPermissao = false;
        // Calling size() reads the privilege list now so the loop below works on loaded data.
        usuario.getPrivilegiosList().size();
        for (Privilegios privilegios : usuario.getPrivilegiosList()) {
            if (privilegios.getNome().equals("api/excluirvenda") || privilegios.getNome().equals("Administrador")) {
                usuarioTemPermissao = true;
                break;
            }
        }

        if (!usuarioTemPermissao) {
            throw new PreCondicaoException("Voc\u00ea n\u00e3o tem permiss\u00e3o para isso.");
        }

        registrarHistoricoVenda(venda, "Negou o cancelamento da venda", "Geral", request);
        // The status is recomputed from retrieved quantities rather than restored from a saved
        // value; the justification and requester fields are left as they were.
        atualizarStatusVenda(venda);

        Map mapa = new HashMap();
        mapa.put("message", "Cancelamento negado com sucesso.");
        mapa.put("status", venda.getStatus());
        log.registrarLogEspecifico("Negou o cancelamento da Venda #" + venda.getIdVenda(), "Venda", request);
        return mapa;
    }

    /**
     * Completes a cancellation: marks the sale cancelled with approver and time, returns invoiced
     * quantities to the proposal, resets it to PEDIDO, deletes the active transactions and gives
     * back credit the customer spent.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map confirmarCancelamento(Integer idVenda, String body, boolean privilegioVerificado, HttpServletRequest request) {
        // The body is parsed only so malformed JSON throws JSONException before any change; its
        // contents are not used here.
        new JSONObject(body);
        Venda venda = (Venda) dao.encontrar(idVenda, Venda.class);

        Usuario usuario = pessoaService.getUsuario(request);

        if (venda.getStatus().equals(EnumCronos.StatusVenda.CANCELADA.getNome())) {
            throw new PreCondicaoException("Essa venda j\u00e1 foi cancelada.");
        }

        // When the caller has not checked rights, the user needs the delete-sale or administrator
        // privilege and must not be the employee who made the quote.
        if (!privilegioVerificado) {

            boolean usuarioTemPermissao = false;
            usuario.getPrivilegiosList().size();
            for (Privilegios privilegios : usuario.getPrivilegiosList()) {
                if (privilegios.getNome().equals("api/excluirvenda") || privilegios.getNome().equals("Administrador")) {
                    usuarioTemPermissao = true;
                    break;
                }
            }

            if (!usuarioTemPermissao) {
                throw new PreCondicaoException("Voc\u00ea n\u00e3o tem permiss\u00e3o para isso.");
            }

            if (usuario.getPessoaidPessoa().equals(venda.getIdOrcamento().getFuncionarioidPessoa().getIdPessoa())) {
                throw new PreCondicaoException("Voc\u00ea n\u00e3o pode cancelar sua pr\u00f3pria venda.");
            }
        }

        registrarHistoricoVenda(venda, "Aprovou o cancelamento da venda", "Geral", request);

        venda.setStatus(EnumCronos.StatusVenda.CANCELADA.getNome());
        venda.setFuncionarioaprovoucancelamentoidPessoa(usuario.getPessoa().getFuncionario());
        venda.setDataHoraCancelamento(dataService.getDataSistema());

        Proposta proposta = venda.getIdOrcamento().getPropostaId();

        venda.getIdOrcamento().getProdutoorcamentoList().size();

        // Each quote line looks up the matching proposal line by proposal id and item id, which
        // together form its key.
        for (Produtoorcamento produtoorcamento : venda.getIdOrcamento().getProdutoorcamentoList()) {

            PropostaHasProdutoPK chavePrimariaProdutoProposta = new PropostaHasProdutoPK();
            chavePrimariaProdutoProposta.setPropostaId(proposta.getId());
            chavePrimariaProdutoProposta.setProdutoidItem(produtoorcamento.getProduto().getItemidItem());

            PropostaHasProduto produtoProposta = (PropostaHasProduto) dao.encontrar(chavePrimariaProdutoProposta, PropostaHasProduto.class);

            // The quoted quantity is taken off the proposal's invoiced quantity; for example 30
            // invoiced with 10 on this sale leaves 20.
            BigDecimal quantidadeFaturada = produtoProposta.getQuantidadeFaturada().subtract(produtoorcamento.getQuantidade());
            produtoProposta.setQuantidadeFaturada(quantidadeFaturada);
        }

        proposta.setStatus(EnumCronos.StatusProposta.PEDIDO.nome);
        dao.atualizar(proposta);

        // Only active transactions are deleted, each with a reason that names this sale; inactive
        // ones stay as they are.
        for (Transacao transacao : venda.getTransacaoList()) {
            if(transacao.getAtiva())
                daoTrasacao.excluir(transacao, "Sistema: Cancelamento do faturamento #" + venda.getIdVenda(), usuario, null);
        }

        // Credit the customer spent on the sale is added back in full when it is greater than
        // zero; a null or zero amount adds nothing.
        if (!Objects.isNull(venda.getValorPagoCredito()) && venda.getValorPagoCredito().compareTo(BigDecimal.ZERO) > 0) {
            pessoaService.adicionarCreditosCliente(venda.getIdOrcamento().getClienteidPessoa(), venda.getValorPagoCredito(), "Cancelamento da Venda #" + venda.getIdVenda(), request, null);
        }

        Map mapa = new HashMap();
        mapa.put("message", "Venda cancelada com sucesso.");
        mapa.put("status", venda.getStatus());
        mapa.put("funcionarioAceitou", usuario.getPessoa().getPessoafisica().getNome());
        log.registrarLogEspecifico("Aprovou o cancelamento da Venda #" + venda.getIdVenda(), "Venda", request);
        return mapa;
    }

    /**
     * Decides whether a user may cancel a sale without approval: the delete-sale or administrator
     * privilege always allows it; otherwise the user must be the quote's employee and have a cash
     * register opened before the sale that is still open.
     */
    public boolean verificarSePodeCancelarVenda(Usuario usuario, Venda venda) {
        usuario.getPrivilegiosList().size();

        for (Privilegios privilegios : usuario.getPrivilegiosList()) {
            if (privilegios.getNome().equals("api/excluirvenda") || privilegios.getNome().equals("Administrador")) {
                return true;
            }
        }

        // A user without privilege cannot cancel someone else's sale, whatever cash register they
        // have open.
        if (!venda.getIdOrcamento().getFuncionarioidPessoa().getIdPessoa().equals(usuario.getPessoaidPessoa())) {
            return false;
        }

        // Counts this user's Caixafuncionario rows queried with a null closing time and an opening
        // time before the sale's registration. For example, a register opened at 08:00 and not
        // closed allows a sale made at 10:00, but not one made at 07:00.
        CriteriaDAO<Caixafuncionario> daoCriteria = fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "dataHoraFechamento", null)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "funcionarioidPessoa", usuario.getPessoaidPessoa())
                .consultarMenorQue(Caixafuncionario.class, "Caixafuncionario", "dataHoraAbertura", venda.getDataCadastro());

        return daoCriteria.contarResultados() > 0;
    }

    /**
     * Derives the sale status from retrieved quantities, saves the sale and then updates the
     * proposal status from it.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void atualizarStatusVenda(Venda venda) {
        Orcamento orcamento = venda.getIdOrcamento();
        Proposta proposta = orcamento.getPropostaId();
        orcamento.getProdutoorcamentoList().size();
        boolean completamenteCarregado = true;
        boolean nadaCarregado = true;
        // One line with any retrieved quantity clears nadaCarregado, and one line with less
        // retrieved than quoted clears completamenteCarregado.
        for (Produtoorcamento produtoorcamento : orcamento.getProdutoorcamentoList()) {
            if (produtoorcamento.getQuantidadeRetirada().compareTo(BigDecimal.ZERO) > 0) {
                nadaCarregado = false;
            }

            if (produtoorcamento.getQuantidade().compareTo(produtoorcamento.getQuantidadeRetirada()) > 0) {
                completamenteCarregado = false;
            }
        }

        // Nothing retrieved gives PENDENTE, everything gives RETIRADO, anything between gives
        // PARCIAL; for example quantities 10 and 5 with 10 and 0 retrieved give PARCIAL. A quote
        // with no lines keeps both flags true and ends PENDENTE.
        if (nadaCarregado) {
            venda.setStatus(EnumCronos.StatusVenda.PENDENTE.getNome());
        } else {
            venda.setStatus(completamenteCarregado ? EnumCronos.StatusVenda.RETIRADO.getNome() : EnumCronos.StatusVenda.PARCIAL.getNome());
        }

        dao.atualizar(venda);
        statusPropostaService.atualizarStatusProposta(proposta);
    }

    /**
     * Builds a new list on each call, so callers may change it; it has the three active statuses
     * and leaves out cancelled and waiting-for-cancellation sales.
     */
    public List<String> getListaStatusVendasNaoCanceladas() {
        List<String> statusVenda = new ArrayList<>();
        statusVenda.add(EnumCronos.StatusVenda.PENDENTE.getNome());
        statusVenda.add(EnumCronos.StatusVenda.PARCIAL.getNome());
        statusVenda.add(EnumCronos.StatusVenda.RETIRADO.getNome());

        return statusVenda;
    }
}
