/*
 * Deletes a delivery and undoes what its loadings did, inside one transaction opened by the DELETE
 * handler. The handler saves a single stock operation first and then walks each loading of the
 * delivery. For each loading it asks the sale service to recalculate freight credit, returns
 * loaded items to stock unless the delivery is still loading, and lowers the withdrawn quantity on
 * the matching quote products. It then deletes items, loadings and the delivery in that order,
 * resets each sale's status from the loadings it still has, and logs the deletion.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Entrega;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EstoqueService;
import br.com.zalnolio.cronos.service.PessoaService;
import br.com.zalnolio.cronos.service.VendaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/excluirentrega")
public class EntregaExcluirWSController {

    @Autowired DAOBase dao;
    @Autowired FabricaCriteria fabricaCriteria;
    @Autowired DataService dataService;
    @Autowired JsonConversor conversor;
    @Autowired LogService log;
    @Autowired private EstoqueService estoqueService;
    @Autowired private PessoaService pessoaService;
    @Autowired private VendaService vendaService;

    private static final org.apache.log4j.Logger LOG = Logger.getLogger(VendaWSController.class);

    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map excluir(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException, IllegalAccessException, IllegalAccessException, InvocationTargetException {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException before anything is
        // read or written.
        Entrega entrega = (Entrega) dao.encontrar(Integer.parseInt(id), Entrega.class);
        // The value of size() is discarded; the call only makes the list fetch its contents before
        // the loop walks it.
        entrega.getCarregamentoList().size();
        // This operation is saved before the loop so that every operarEstoque call below can
        // reference one persisted record.
        Operacaoestoque operacao = new Operacaoestoque();
        operacao.setDataCadastro(dataService.getDataSistema());
        operacao.setObservacao("Exclusão da entrega #" + id);
        operacao.setResponsavelidPessoa(pessoaService.getUsuario(request).getPessoa());
        dao.salvar(operacao);
        // Each loading is undone in turn: the sale's freight credit is recalculated, its loaded
        // items return to stock, and the withdrawn quantity on the matching quote product is reduced.
        for (Carregamento carregamento : entrega.getCarregamentoList()) {
            Venda venda = carregamento.getVendaidVenda();
            // Called once per loading, while the loading and its items still exist.
            vendaService.calcularCreditoPorFrete(venda.getIdOrcamento(), false, request);
            carregamento.getItemdocarregamentoList().size();
            for (Itemdocarregamento itemdocarregamento : carregamento.getItemdocarregamentoList()) {
                // All stock movements from this deletion are recorded under the single stock
                // operation saved above, tagged with the loading id. A delivery still loading took
                // nothing from stock, so nothing goes back (as in EntregaService.confirmarDevolucao).
                if (!entrega.getStatus().equals(EnumCronos.StatusEntrega.EM_CARREGAMENTO.nome)) {
                    estoqueService.operarEstoque(operacao, itemdocarregamento.getItemidItem(), itemdocarregamento.getQuantidadeCarregada(), BigDecimal.ZERO, true, carregamento.getIdCarregamento(), OperacaoEstoqueEnum.ALTERACAO, null, dataService.getDataSistema(), request);
                }
                // Quote products are matched to the loaded item by item id, and the break means
                // only the first match is reduced. Example: withdrawn 10, loaded 4, so withdrawn
                // becomes 6. With no match, no quote quantity changes.
                for (Produtoorcamento produtoorcamento : carregamento.getVendaidVenda().getIdOrcamento().getProdutoorcamentoList()) {
                    if (produtoorcamento.getProduto().getItemidItem().equals(itemdocarregamento.getItemidItem().getIdItem())) {
                        produtoorcamento.setQuantidadeRetirada(produtoorcamento.getQuantidadeRetirada().subtract(itemdocarregamento.getQuantidadeCarregada()));
                        break;
                    }
                }

                // The item is deleted only after its stock and quote effects have been applied.
                dao.excluir(itemdocarregamento);
            }
            // The loading's list is emptied so it no longer points at the items just deleted.
            carregamento.setItemdocarregamentoList(new ArrayList<>());
            venda.getCarregamentoList().size();
            // The loading is taken out of the sale's list before the status is chosen, so the
            // count below covers only the loadings that remain.
            venda.getCarregamentoList().remove(carregamento);
            // Example: a sale with two loadings loses one, one remains and the status becomes
            // PARCIAL; if none remain it goes back to PENDENTE.
            venda.setStatus(venda.getCarregamentoList().size() > 0 ? EnumCronos.StatusVenda.PARCIAL.getNome() : EnumCronos.StatusVenda.PENDENTE.getNome());
            dao.excluir(carregamento);
        }
        // Emptied for the same reason as the loading's item list, before the delivery itself is
        // deleted.
        entrega.setCarregamentoList(new ArrayList<>());
        dao.excluir(entrega);
        Map mapa = new HashMap();
        mapa.put("message", "Entrega removida com sucesso.");
        // Logged after the delete, using the id the in-memory object still holds.
        log.registrarExclusao(entrega.getIdEntrega(), "Entrega", request);
        return mapa;
    }

}
