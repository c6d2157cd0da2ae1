/*
 * Builds the printable budget report. It loads the budget, its client and its product rows, copies
 * them into an OrcamentoDTO, and hands that DTO with the fixed template path to
 * impressaoBaseService.getRelatorio. The isVenda flag decides the ending: a quote shows the
 * budget's cash and term prices, and a sale shows the linked sale's number and its payment
 * breakdown. The class holds no state of its own besides the injected collaborators and the
 * template path.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.impressao.dto.ItemOrcamentoDTO;
import br.com.zalnolio.cronos.impressao.dto.OrcamentoDTO;
import br.com.zalnolio.cronos.impressao.dto.PagamentoDTO;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pagamentovenda;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produtoorcamento;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.Formatar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpressaoOrcamentoService {

  @Autowired
  private ImpressaoBaseService impressaoBaseService;
  @Autowired
  private DAOBase dao;
  @Autowired
  private FabricaCriteria fabrica;
  @Autowired
  private DataService dataService;
  @Autowired
  private EmpresaService empresaService;

  /**
   * Classpath location of the compiled Jasper template that getRelatorio fills with the DTO.
   */
  private final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/orcamento/Orcamento.jasper";

  /**
   * When isVenda is true the budget must have a linked Venda, because the sale branch reads
   * orcamento.getVenda() without a null check.
   */
  public JasperPrint getJasperPrintOrcamento(int idOrcamento, boolean isVenda) {
    Orcamento orcamento = (Orcamento) dao.encontrar(idOrcamento, Orcamento.class);
    //CONSULTAR PESSOA PRIMEIRA
    Pessoafisica pessoafisica = (Pessoafisica) dao.encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoafisica.class);
    Pessoajuridica pessoajuridica = (Pessoajuridica) dao
            .encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoajuridica.class);
    OrcamentoDTO orcamentoDTO = new OrcamentoDTO();
    orcamentoDTO.setNomeCliente(pessoafisica == null ? pessoajuridica.getNomeFantasia() : pessoafisica.getNome());
    orcamentoDTO.setIdOrcamento(idOrcamento);
    orcamentoDTO.setDataOrcamento(orcamento.getDataCadastro());
    orcamentoDTO.setValorTotalItens(orcamento.getValorItens());
    orcamentoDTO.setValorFrete(orcamento.getValorFrete());
    orcamentoDTO.setValorTotalOrcamento(orcamento.getValorTotal());
    if (orcamento.getAvalistaidPessoa() != null) {
      // The guarantor is printed by the fisica name when that record exists, otherwise by the
      // juridica razão social.
      orcamentoDTO.setAvalista(orcamento.getAvalistaidPessoa().getPessoa().getPessoafisica() != null
              ? orcamento.getAvalistaidPessoa().getPessoa().getPessoafisica().getNome()
              : orcamento.getAvalistaidPessoa().getPessoa().getPessoajuridica().getRazaoSocial());
    }
    // A budget without an address prints "Sem Entrega" and leaves the delivery distance unset.
    if (orcamento.getEnderecoidEndereco() == null) {

      orcamentoDTO.setEnderecoFrete("Sem Entrega");
    } else {
      Endereco endereco = orcamento.getEnderecoidEndereco();

      orcamentoDTO.setEnderecoFrete(
              Formatar.formatarEndereco(endereco.getRua(), endereco.getNumero(), endereco.getBairro(), endereco.getComplemento(), endereco.getCep()) + " "
              + Formatar.formatarCidadeEstado(endereco.getCidade(), endereco.getEstado()));

      orcamentoDTO.setDistanciaEntrega(orcamento.getDistanciaFrete());
    }

    // Only the month and year of the registration date reach getDataMesFinal, so every budget
    // registered in the same month gets the same validity date.
    orcamentoDTO.setDataValidade(dataService.getDataMesFinal(dataService.getMes(orcamento.getDataCadastro()),
            dataService.getAno(orcamento.getDataCadastro())));

    // Fetches the Produtoorcamento rows whose orcamento matches idOrcamento; they become the
    // report's item lines in list order.
    CriteriaDAO<Produtoorcamento> criteriaProduto = fabrica.criarCriteria(Produtoorcamento.class)
            .consultar(Produtoorcamento.class, "produtoorcamento", "orcamento", idOrcamento);

    List<Produtoorcamento> listaProduto = criteriaProduto.fazerLista();
    List<ItemOrcamentoDTO> listaItens = new ArrayList<>();

    // Each row becomes one item line. The quantity is turned into a double for the DTO, and the
    // line total is copied from the stored value instead of being recomputed.
    listaProduto.stream().map((produtoorcamento) -> {
      ItemOrcamentoDTO itemOrcamento = new ItemOrcamentoDTO();
      itemOrcamento.setNome(produtoorcamento.getProduto().getItem().getNome());
      itemOrcamento.setValorUnitario(produtoorcamento.getValorUnitario());
      itemOrcamento.setId(produtoorcamento.getProduto().getItemidItem());
      itemOrcamento.setQuantidade(produtoorcamento.getQuantidade().doubleValue());
      itemOrcamento.setValorTotal(produtoorcamento.getValorTotal());
      return itemOrcamento;
    }).forEachOrdered((itemOrcamento) -> {
      listaItens.add(itemOrcamento);
    });

    orcamentoDTO.setListaItens(listaItens);
    orcamentoDTO.setVenda(isVenda);
    if (isVenda) {
      Venda venda = orcamento.getVenda();
      // Replaces the budget id set earlier, so in sale mode the report header shows the sale
      // number.
      orcamentoDTO.setIdOrcamento(venda.getIdVenda());
      CriteriaDAO<Pagamentovenda> criteriaDAO = fabrica.criarCriteria(Pagamentovenda.class)
              .consultar(Pagamentovenda.class, "venda", "idVenda", venda.getIdVenda());

      List<PagamentoDTO> listaPagamento = new ArrayList<>();
      List<Pagamentovenda> listaPagamentoVenda = criteriaDAO.fazerLista();
      PagamentoDTO pagamentoDTO;
      // Running sum of every payment line, which is printed as valorTotalPagamento.
      BigDecimal valorTotalPagamento = new BigDecimal("0");

      // Client credit used in the sale is added first, as a single one-installment line with no
      // adjustment; a null or zero credit adds no line. For example, credit 50 plus payments of
      // 100 and 30 gives a total of 180.
      if (venda.getValorPagoCredito() != null && venda.getValorPagoCredito().compareTo(BigDecimal.ZERO) != 0) {
        pagamentoDTO = new PagamentoDTO();
        pagamentoDTO.setAjuste(0.0);
        pagamentoDTO.setTipo("Créditos do Cliente");
        pagamentoDTO.setValorFinal(venda.getValorPagoCredito());
        pagamentoDTO.setValorTotal(venda.getValorPagoCredito());
        pagamentoDTO.setParcela(venda.getValorPagoCredito());
        pagamentoDTO.setQntVezes(1);
        valorTotalPagamento = valorTotalPagamento.add(venda.getValorPagoCredito());
        listaPagamento.add(pagamentoDTO);
      }

      // Each stored payment copies its final value into both valorFinal and valorTotal, and only
      // the final value is added to the total.
      for (Pagamentovenda pagamentovenda : listaPagamentoVenda) {
        pagamentoDTO = new PagamentoDTO();
        pagamentoDTO.setAjuste(0.0);
        pagamentoDTO.setTipo(pagamentovenda.getIdFormaPagamento().getTipo());
        pagamentoDTO.setValorFinal(pagamentovenda.getValorFinal());
        pagamentoDTO.setValorTotal(pagamentovenda.getValorFinal());
        pagamentoDTO.setParcela(pagamentovenda.getValorParcela());
        pagamentoDTO.setQntVezes(pagamentovenda.getQtdParcelas());
        valorTotalPagamento = valorTotalPagamento.add(pagamentovenda.getValorFinal());
        listaPagamento.add(pagamentoDTO);
      }
      orcamentoDTO.setListaPagamento(listaPagamento);
      orcamentoDTO.setValorTotalPagamento(valorTotalPagamento);
      // In sale mode the cash value and the observations come from the sale, and the term value is
      // left unset.
      orcamentoDTO.setValorAVista(venda.getValorFinal());
      orcamentoDTO.setObservacoes(venda.getObservacao());
    } else {
      // In quote mode the observations and both prices come from the budget itself.
      orcamentoDTO.setObservacoes(orcamento.getObservacao());
      orcamentoDTO.setValorAVista(orcamento.getValorFinalAVista());
      orcamentoDTO.setValorAPrazo(orcamento.getValorFinalAPrazo());
    }
    // The company header list is attached last, just before the report is rendered.
    orcamentoDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList());
    return impressaoBaseService.getRelatorio(orcamentoDTO, LOCALIZACAO_RELATORIO, null);
  }

}
