/*
 * Builds the delivery-confirmation print for one loading. It starts from the loading's sale and
 * reaches the budget and the client from there. It adds the delivery, driver and vehicle data and
 * the company header. Each loaded item is priced from the matching budget product, and quantities
 * are totalled. The result is filled into the confirmation template through
 * ImpressaoBaseService.getRelatorio.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.impressao.dto.ConfirmacaoCarregamentoDTO;
import br.com.zalnolio.cronos.impressao.dto.ItemOrcamentoDTO;
import br.com.zalnolio.cronos.pojo.Carregamento;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Itemdocarregamento;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.Formatar;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ImpressaoCarregamentoService {
    @Autowired
    private ImpressaoBaseService impressaoBaseService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabrica;
    @Autowired
    private DataService dataService;
    private final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/carregamento/ConfirmacaoCarregamento.jasper";

    /**
     * Reads the loading's delivery and the budget's product list inside one transaction. The sale
     * and budget are reloaded by id, not taken from the carregamento argument.
     */
    @Transactional
    public JasperPrint getJasperPrintConfirmacaoEntrega(Carregamento carregamento) {
        Venda venda = (Venda) dao.encontrar(carregamento.getVendaidVenda().getIdVenda(), Venda.class);
        Orcamento orcamento = (Orcamento) dao.encontrar(venda.getIdOrcamento().getIdOrcamento(), Orcamento.class);
        // The same client id is tried as a natural person and as a legal entity. Lines below fall
        // back to the legal entity's trade name whenever the natural person is null.
        Pessoafisica pessoafisica = (Pessoafisica) dao.encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoafisica.class);
        Pessoajuridica pessoajuridica = (Pessoajuridica) dao.encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoajuridica.class);
        ConfirmacaoCarregamentoDTO confirmacaoDTO = new ConfirmacaoCarregamentoDTO();
        confirmacaoDTO.setDataHora(dataService.formatarData(carregamento.getEntregaidEntrega().getDataHora(), "dd/MM/yyyy HH:mm"));
        confirmacaoDTO.setIdEntrega(carregamento.getEntregaidEntrega().getIdEntrega());
        confirmacaoDTO.setNomeCliente(pessoafisica == null ? pessoajuridica.getNomeFantasia() : pessoafisica.getNome());
        confirmacaoDTO.setIdOrcamento(orcamento.getVenda().getIdVenda());
        Endereco endereco = orcamento.getEnderecoidEndereco();
        // Without a budget address, the freight field shows a fixed "no address" text. Otherwise
        // it shows the postal code inside the formatted address, followed by city and state.
        if(endereco == null){
            confirmacaoDTO.setEnderecoFrete("Sem endere\u00e7o");
        } else {
            confirmacaoDTO.setEnderecoFrete(Formatar.formatarEndereco(endereco.getRua(), endereco.getNumero(), endereco.getBairro(),
                    endereco.getComplemento(), endereco.getCep()) + " " + Formatar.formatarCidadeEstado(endereco.getCidade(), endereco.getEstado()));
        }        
        confirmacaoDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList());
        confirmacaoDTO.setNomeMotorista(carregamento.getEntregaidEntrega().getNomeMotorista());
        confirmacaoDTO.setCpfMotorista(carregamento.getEntregaidEntrega().getCpfMotorista());
        confirmacaoDTO.setTelefoneMotorista(carregamento.getEntregaidEntrega().getTelefoneMotorista());
        confirmacaoDTO.setPlacaVeiculo(carregamento.getEntregaidEntrega().getPlacaVeiculo());
        // Fetches the loaded items whose loading id matches this loading.
        CriteriaDAO<Itemdocarregamento> criteriaDAO = fabrica.criarCriteria(Itemdocarregamento.class)
            .consultar(Itemdocarregamento.class, "itemcarregamento", "idCarregamento", carregamento.getIdCarregamento());
        List<Itemdocarregamento> listaItemCarregamento = criteriaDAO.fazerLista();
        List<ItemOrcamentoDTO> listaItens = new ArrayList<ItemOrcamentoDTO>();
        // Running sum of the loaded quantities, each converted to double.
        Double quantidadeTotal = 0.0;
        for (Itemdocarregamento itemdocarregamento : listaItemCarregamento) {
            ItemOrcamentoDTO item = new ItemOrcamentoDTO();
            item.setId(itemdocarregamento.getItemidItem().getIdItem());
            item.setQuantidade(itemdocarregamento.getQuantidadeCarregada().doubleValue());
            item.setNome(itemdocarregamento.getItemidItem().getNome());
            // Scans every budget product for one whose item matches the loaded item. If several
            // match, the last one sets the price. If none match, the unit and total values stay
            // unset.
            for (Produtoorcamento produtoorcamento : orcamento.getProdutoorcamentoList()) {
                if(produtoorcamento.getProduto().getItemidItem().equals(itemdocarregamento.getItemidItem().getIdItem())){
                    item.setValorUnitario(produtoorcamento.getValorUnitario());
                    // The total is the unit price times the loaded quantity, not the budgeted
                    // quantity. For example, 12.50 × 4 gives 50.00.
                    item.setValorTotal(produtoorcamento.getValorUnitario().multiply(itemdocarregamento.getQuantidadeCarregada()));
                }
            }
            quantidadeTotal += item.getQuantidade();
            listaItens.add(item);
        }
        confirmacaoDTO.setQuantidadeTotal(quantidadeTotal);
        confirmacaoDTO.setListaItens(listaItens);
        // The DTO is filled as the template's single record, with the default report locations
        // only.
        return impressaoBaseService.getRelatorio(confirmacaoDTO, LOCALIZACAO_RELATORIO, null);
    }
}
