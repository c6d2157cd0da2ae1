/*
 * Records and undoes returns of goods from a sale. cadastrar reads the sale and the returned items
 * from JSON, raises each budget line's returned quantity, moves the goods through one shared stock
 * operation, spreads the sale's discount over the returned items to work out a credit, and credits
 * the customer. deletar walks the stored return lines to reverse each of these steps and removes
 * the same credit. Both methods are transactional and answer with a message plus the sale and
 * budget reloaded through VendaService.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Devolucaovenda;
import br.com.zalnolio.cronos.pojo.DevolucaovendaHasProduto;
import br.com.zalnolio.cronos.pojo.DevolucaovendaHasProdutoPK;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DevolucaoWSController {

    @Autowired
    private LogService log;
    @Autowired
    private DataService dataService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private VendaService vendaService;
    @Autowired
    private EstoqueService estoqueService;
    @Autowired
    private PessoaService pessoaService;

    /**
     * Salva uma devolução de venda.
     *
     * @param body JSON com os dados a serem utilizados na criaçao da nova devolução.
     * @param resposta dados da resposta da requisição (cabeçalho).
     * @param request dados da requisição (cabeçalho).
     * @return Mensagem de itens devolvidos com sucesso, a venda e o orçamento atualizados.
     */
    @RequestMapping(method = RequestMethod.POST, value = "api/devolucao")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrar(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The body must hold idVenda and listaItem, and observacao is optional; each listaItem
        // entry needs idItem and quantidadeDevolvida, the latter as formatted number text.
        JSONObject obj = new JSONObject(body);

        Devolucaovenda devolucao = new Devolucaovenda();
        devolucao.setDataHora(dataService.getDataSistema());

        Funcionario funcionarioResponsavel = pessoaService.getFuncionario(request);

        devolucao.setFuncionarioidPessoa(funcionarioResponsavel);

        Venda venda = (Venda) dao.encontrar(obj.getInt("idVenda"), Venda.class);
        devolucao.setVendaidVenda(venda);

        // getString throws JSONException when observacao is absent, so catching it leaves the
        // observation unset instead of failing the request.
        try {
            devolucao.setObservacao(obj.getString("observacao"));
        } catch (JSONException e) {
            //Não tem observaçao
        }

        // Totals start at zero so the record can be saved before any item is handled; the update
        // at the end writes the real totals.
        devolucao.setValorTotal(BigDecimal.ZERO);
        devolucao.setQuantidadeTotal(BigDecimal.ZERO);
        devolucao.setValorTotalFinal(BigDecimal.ZERO);

        // Saving here gives the return its id, which the motivo text, every stock call and every
        // DevolucaovendaHasProdutoPK below depend on.
        dao.salvar(devolucao);

        Orcamento orcamento = venda.getIdOrcamento();

        JSONArray listaItens = obj.getJSONArray("listaItem");

        BigDecimal valorTotalOrcamento = orcamento.getValorItens();

        // Paid value minus freight is what was really paid for goods, and its gap to the item
        // total is the discount to spread. Example: items 300.00, paid 300.00, freight 10.00 gives
        // 290.00 and a discount of 10.00.
        BigDecimal valorFinalOrcamento = venda.getValorPago().subtract(orcamento.getValorFrete());

        BigDecimal valorTotalDesconto = valorTotalOrcamento.subtract(valorFinalOrcamento);

        BigDecimal valorTotalCalculado = BigDecimal.ZERO;

        BigDecimal valorTotalFinalCalculado = BigDecimal.ZERO;

        BigDecimal quantidadeTotalDevolvida = BigDecimal.ZERO;

        // Used as the stock operation note and as the reason for the customer credit.
        String motivo = "Devolução #" + devolucao.getIdDevolucaoVenda() + " da Venda #" + venda.getIdVenda();

        Operacaoestoque operacao = new Operacaoestoque();
        // The customer reached through the budget's sale is recorded as the other party of the
        // stock operation.
        operacao.setDestinatarioremetenteidPessoa(orcamento.getVenda().getIdOrcamento().getClienteidPessoa().getPessoa());
        operacao.setDataCadastro(dataService.getDataSistema());
        operacao.setObservacao(motivo);
        operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());
        // One stock operation is saved up front and shared by every item moved in the loop.
        dao.salvar(operacao);

        // Only budget lines whose item id appears in listaItem are handled; entries with no
        // matching line are ignored and the first entry with a given idItem wins. If nothing
        // matches, the return keeps zero totals and adicionarCreditosCliente is still called with
        // zero.
        for (Produtoorcamento produtoorcamento : orcamento.getProdutoorcamentoList()) {
            JSONObject itemJSON = null;
            for (int i = 0; i < listaItens.length(); i++) {
                if (produtoorcamento.getProduto().getItem().getIdItem().equals(listaItens.getJSONObject(i).getInt("idItem"))) {
                    itemJSON = listaItens.getJSONObject(i);
                    break;
                }
            }
            if (itemJSON != null) {
                // The text is converted by NumeroUtil and rounded half-up to two decimals before
                // the zero check, so 0.004 becomes 0.00 and is rejected.
                BigDecimal quantidadeDevolvida = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(itemJSON.getString("quantidadeDevolvida")));
                quantidadeDevolvida = quantidadeDevolvida.setScale(2, RoundingMode.HALF_UP);
                if (quantidadeDevolvida.signum() <= 0) {
                    throw new PreCondicaoException("A quantidade devolvida do " + produtoorcamento.getProduto().getItem().getNome() + " deve ser maior que zero.");
                }
                BigDecimal quantidadeRetirada = produtoorcamento.getQuantidadeRetirada();
                quantidadeTotalDevolvida = quantidadeTotalDevolvida.add(quantidadeDevolvida);
                BigDecimal quantidadeDevolvidaAnterior = produtoorcamento.getQuantidadeDevolvida();
                produtoorcamento.setQuantidadeDevolvida(quantidadeDevolvidaAnterior.add(quantidadeDevolvida));
                dao.atualizar(produtoorcamento);
                // The limit uses the returned quantity as it stood before this request: withdrawn
                // 10 with 3 already returned leaves 7, so returning 8 throws.
                BigDecimal quantiadeDisponivel = quantidadeRetirada.subtract(quantidadeDevolvidaAnterior);
                if (quantidadeDevolvida.compareTo(quantiadeDisponivel) > 0) {
                    throw new PreCondicaoException("A quantidade devolvida do " + produtoorcamento.getProduto().getItem().getNome() + " não pode ser maior que a quantidade disponível (Retirada - Devolvida).");
                }
                // Moves the returned quantity with the flag true, tagged DEVOLUCAO and the return
                // id; deletar makes the matching call with false and EXCLUSAO_DEVOLUCAO.
                estoqueService.operarEstoque(operacao, produtoorcamento.getProduto().getItem(), quantidadeDevolvida, BigDecimal.ONE, true, devolucao.getIdDevolucaoVenda(), OperacaoEstoqueEnum.DEVOLUCAO, dataService.getDataSistema(), request);

                //Quanto deve ser devolvido de crédito
                BigDecimal valorTotalItem = produtoorcamento.getValorUnitario().multiply(quantidadeDevolvida);
                // The item's share of the budget's item total, truncated to six decimals, sets its
                // part of the discount; an item total of zero makes divide throw
                // ArithmeticException.
                BigDecimal porcentagem = valorTotalItem.divide(valorTotalOrcamento, 6, RoundingMode.DOWN);
                BigDecimal valorDescontoItem = valorTotalDesconto.multiply(porcentagem);
                valorDescontoItem = valorDescontoItem.setScale(2, RoundingMode.DOWN);
                BigDecimal valorTotalFinalItem = valorTotalItem.subtract(valorDescontoItem);
                // The final value is rebuilt from a unit price truncated to two decimals. Example
                // with a 10.00 discount on items of 300.00: 3 units at 10.00 give 30.00, share
                // 0.100000, discount 1.00, final 29.00, unit 9.66 and stored final 28.98.
                BigDecimal valorUnitarioFinalItem = valorTotalFinalItem.divide(quantidadeDevolvida, 2, RoundingMode.DOWN);
                valorTotalFinalItem = valorUnitarioFinalItem.multiply(quantidadeDevolvida);

                // Each line is keyed by the return id and the product's item id.
                DevolucaovendaHasProdutoPK devolucaoHasProdutoPK = new DevolucaovendaHasProdutoPK(devolucao.getIdDevolucaoVenda(), produtoorcamento.getProduto().getItemidItem());
                DevolucaovendaHasProduto devolucaovendaHasProduto = new DevolucaovendaHasProduto(devolucaoHasProdutoPK, produtoorcamento.getValorUnitario(), valorUnitarioFinalItem, quantidadeDevolvida, valorTotalItem, valorTotalFinalItem);

                dao.salvar(devolucaovendaHasProduto);

                valorTotalCalculado = valorTotalCalculado.add(valorTotalItem);
                valorTotalFinalCalculado = valorTotalFinalCalculado.add(valorTotalFinalItem);

                // The history text reports the gross item value, while the customer is credited
                // with the discounted totals.
                vendaService.registrarHistoricoVenda(venda, "Foi devolivdo " + NumeroUtil.converterNumeroEmTextoFormatado(quantidadeDevolvida) + " " + produtoorcamento.getProduto().getItem().getUnidadeMedida() + " do " + produtoorcamento.getProduto().getItem().getNome() + " gerando um total de crédio de " + NumeroUtil.converterNumeroEmDinheiroFormatado(valorTotalItem), "Devolução", request);
            }
        }

        Cliente cliente = venda.getIdOrcamento().getClienteidPessoa();
        // The credit is the sum of the discounted final values, not the gross valorTotalCalculado.
        pessoaService.adicionarCreditosCliente(cliente, valorTotalFinalCalculado, motivo, request, null);

        devolucao.setValorTotal(valorTotalCalculado);
        devolucao.setValorTotalFinal(valorTotalFinalCalculado);
        devolucao.setQuantidadeTotal(quantidadeTotalDevolvida);

        // Writes the real totals over the zeros saved earlier.
        dao.atualizar(devolucao);

        Map mapa = new HashMap<>();

        log.registrarCadastro(devolucao.getIdDevolucaoVenda(), "Devolução Venda", request);

        mapa.put("message", "Itens devolvidos com sucesso.");
        // Sale and budget are reloaded so the caller sees the new returned quantities.
        mapa.put("venda", vendaService.retornarVenda(venda.getIdVenda(), resposta, request));
        mapa.put("orcamento", vendaService.retornarOrcamento(venda.getIdOrcamento().getIdOrcamento(), resposta, request));

        return mapa;
    }

    /**
     * Deleta uma devolucao.
     *
     * @param id - ID da devolução que será excluida.
     * @return Mensagem de devolução excluida com sucesso, a venda e o orçamento atualizados.
     */
    @RequestMapping(value = "api/exclusaodevolucao/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap<>();

        // The return's sale and its budget give the lines to reverse.
        Devolucaovenda devolucao = (Devolucaovenda) dao.encontrar(id, Devolucaovenda.class);

        Venda venda = devolucao.getVendaidVenda();

        Orcamento orcamento = venda.getIdOrcamento();

        Funcionario funcionarioResponsavel = pessoaService.getFuncionario(request);

        // Unlike cadastrar, this operation gets no recipient.
        Operacaoestoque operacao = new Operacaoestoque();

        //Seta a data do sistema para registrar a operacao
        operacao.setDataCadastro(dataService.getDataSistema());

        operacao.setObservacao("Exclusão de Devolução #" + devolucao.getIdDevolucaoVenda() + " da Venda #" + venda.getIdVenda());
        //Nao tem cliente ou fornecedor na operacao

        //Seta o responsavel pela operacao estoque
        operacao.setResponsavelidPessoa(funcionarioResponsavel.getPessoa());

        dao.salvar(operacao);

        String motivo = "Exclusão Devolução #" + devolucao.getIdDevolucaoVenda() + " da Venda #" + venda.getIdVenda();

        //Percorre a lista de produtos existentes no orcamento
        for (Produtoorcamento produtoorcamento : orcamento.getProdutoorcamentoList()) {
            //Percorre a lista de produtos existentes na devolucao da venda
            for (DevolucaovendaHasProduto devolucaovendaHasProduto : devolucao.getDevolucaovendaHasProdutoList()) {
                //Compara os produtos da devolucao em questao com os da lista do orcamento da venda
                if (produtoorcamento.getProduto().equals(devolucaovendaHasProduto.getProduto())) {
                    // A return line is matched to its budget line by product, and the budget
                    // line's returned quantity drops by what this return recorded; break stops at
                    // the first match.
                    produtoorcamento.setQuantidadeDevolvida(produtoorcamento.getQuantidadeDevolvida().subtract(devolucaovendaHasProduto.getQuantidade()));
                    dao.atualizar(produtoorcamento);

                    // Records the stock movement for the exclusion with the flag false, mirroring
                    // the call in cadastrar.
                    estoqueService.operarEstoque(operacao, produtoorcamento.getProduto().getItem(), devolucaovendaHasProduto.getQuantidade(), BigDecimal.ONE, false, devolucao.getIdDevolucaoVenda(), OperacaoEstoqueEnum.EXCLUSAO_DEVOLUCAO, dataService.getDataSistema(), request);

                    vendaService.registrarHistoricoVenda(venda, "Foi excluída uma devolução de " + NumeroUtil.converterNumeroEmTextoFormatado(devolucaovendaHasProduto.getQuantidade()) + " " + produtoorcamento.getProduto().getItem().getUnidadeMedida() + " do " + produtoorcamento.getProduto().getItem().getNome() + " removendo do cliente um total de crédito de " + NumeroUtil.converterNumeroEmDinheiroFormatado(devolucaovendaHasProduto.getValorTotalFinal()), "Devolução", request);

                    break;
                }
            }
        }

        Cliente cliente = venda.getIdOrcamento().getClienteidPessoa();
        // Removes the stored final total, the same amount cadastrar credited.
        pessoaService.removerCreditosCliente(cliente, devolucao.getValorTotalFinal(), motivo, request);

        // The exclusion is logged while the return still exists, before excluir.
        log.registrarExclusao(devolucao.getIdDevolucaoVenda(), "Devolução Venda", request);

        dao.excluir(devolucao);

        mapa.put("message", "Devolucao excluída com sucesso.");
        mapa.put("venda", vendaService.retornarVenda(venda.getIdVenda(), resposta, request));
        mapa.put("orcamento", vendaService.retornarOrcamento(venda.getIdOrcamento().getIdOrcamento(), resposta, request));

        return mapa;
    }

}
