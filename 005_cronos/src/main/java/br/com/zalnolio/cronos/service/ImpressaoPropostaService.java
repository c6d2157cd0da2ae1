/*
 * Builds the printable proposal report inside a transaction. It loads the company configuration,
 * the proposal and its client, then builds the observation text in order: the configured default
 * note, the proposal's own note, and a production window taken from the production-agenda
 * reservations. It then fills in freight, tax, payment, delivery and address fields and the
 * negotiated item lines. The finished PropostaDTO is rendered with the fixed template through
 * impressaoBaseService.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.impressao.dto.ItemOrcamentoDTO;
import br.com.zalnolio.cronos.impressao.dto.PropostaDTO;
import br.com.zalnolio.cronos.pojo.Agendaproducao;
import br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.Formatar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ImpressaoPropostaService {

  @Autowired
  private ImpressaoBaseService impressaoBaseService;
  @Autowired
  private DAOBase dao;
  @Autowired
  private DataService dataService;
  @Autowired
  private EmpresaPetalaJPA empresaService;
  @Autowired
  private FabricaCriteria fabricaCriteria;

  /**
   * Classpath location of the compiled proposal template passed to getRelatorio.
   */
  private final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/proposta/Proposta.jasper";

  /**
   * REQUIRED joins a caller's transaction or starts one, so the proposal's associations are
   * navigated within a single transaction.
   */
  @Transactional(propagation = Propagation.REQUIRED)
  public JasperPrint getJasperPrintProposta(int idProposta, boolean isVenda) {
    Configuracoes conf = empresaService.getConfiguracoes();
    Proposta proposta = (Proposta) dao.encontrar(idProposta, Proposta.class);
    //CONSULTAR PESSOA PRIMEIRA
    Pessoafisica clientePF = (Pessoafisica) dao.encontrar(proposta.getClienteidPessoa().getIdPessoa(),
            Pessoafisica.class);
    Pessoajuridica clientePJ = (Pessoajuridica) dao.encontrar(proposta.getClienteidPessoa().getIdPessoa(),
            Pessoajuridica.class);

    PropostaDTO propostaDTO = new PropostaDTO();
    propostaDTO.setId(idProposta);
    // The configured default note always comes first and is trimmed. A non-null proposal note is
    // appended on a new line, and the production window later follows on another line.
    propostaDTO.setObservacoes(conf.getObservacaoOrcamento().trim());
    if (!Objects.isNull(proposta.getObservacao())) {
      propostaDTO.setObservacoes(propostaDTO.getObservacoes() + "\n" + proposta.getObservacao().trim());
    }
    // Lists agenda reservations linked to this proposal's products, selecting the agenda date and
    // the product's diasFinalizacao. The rows are grouped by agenda id and sorted by ascending
    // date, with the date rendered as text in the JSON maps, so the first row is the earliest
    // reservation and the last row the latest.
    CriteriaDAO<AgendaproducaoHasPropostaHasProduto> daoCriteriaAgendaProducao = fabricaCriteria
            .criarCriteria(AgendaproducaoHasPropostaHasProduto.class)
            .join(AgendaproducaoHasPropostaHasProduto.class, "propostaHasProduto", JoinType.INNER)
            .join(AgendaproducaoHasPropostaHasProduto.class, "agendaproducao", JoinType.INNER)
            .joinSecundario("propostaHasProduto", "produto", JoinType.INNER)
            .selecionarElementosRetorno(Agendaproducao.class, "agendaproducao", new String[]{"data"})
            .selecionarElementosRetorno(Produto.class, "produto", new String[]{"diasFinalizacao"})
            .consultar(PropostaHasProduto.class, "propostaHasProduto", "proposta", idProposta)
            .agrupar(Agendaproducao.class, "agendaproducao", "id")
            .ordenarCrescente(Agendaproducao.class, "agendaproducao", new String[]{"data"})
            .tratamentoEspecialJson("data", new String[]{"data"});

    List<Map> reservas = daoCriteriaAgendaProducao.fazerListaJson();

    if (!reservas.isEmpty()) {
      // The first date is parsed from the dd/MM/yyyy text and then passed with its diasFinalizacao
      // to somarDias. If the cast or the sum throws, the exception is swallowed and the parsed
      // date is kept.
      Date primeiraData = dataService.converterStringDate(reservas.get(0).get("data").toString(), "dd/MM/yyyy");
      try {
        primeiraData = dataService.somarDias(primeiraData, (Integer) reservas.get(0).get("diasFinalizacao"));
      } catch (Exception e) {
      }
      Date ultimaData = null;
      // An end date exists only with two or more reservations, and it is adjusted the same way.
      // With a single reservation the note reads "a partir de" the first date.
      if (reservas.size() > 1) {
        ultimaData = dataService.converterStringDate(reservas.get(reservas.size() - 1).get("data").toString(),
                "dd/MM/yyyy");
        try {
          ultimaData = dataService.somarDias(ultimaData,
                  (Integer) reservas.get(reservas.size() - 1).get("diasFinalizacao"));
        } catch (Exception e) {
        }
      }
      String obsProducao = "";
      if (!Objects.isNull(ultimaData)) {
        obsProducao = "Produção prevista entre os dias " + dataService.formatarData(primeiraData) + " e "
                + dataService.formatarData(ultimaData);
      } else {
        obsProducao = "Produção prevista a partir de " + dataService.formatarData(primeiraData);
      }
      propostaDTO.setObservacoes(propostaDTO.getObservacoes() + "\n" + obsProducao);
    }

    // As with the lookups above, one of the two client records must exist, or this line fails.
    propostaDTO.setNomeCliente(clientePF == null ? clientePJ.getNomeFantasia() : clientePF.getNome());

    if (proposta.getAvalistaidPessoa() != null) {
      propostaDTO.setAvalista(proposta.getAvalistaidPessoa().getPessoa().getPessoafisica() != null
              ? proposta.getAvalistaidPessoa().getPessoa().getPessoafisica().getNome()
              : proposta.getAvalistaidPessoa().getPessoa().getPessoajuridica().getRazaoSocial());
    }
    // A prorated freight (freteRateado true) is printed as zero instead of the stored freight
    // value.
    if (!proposta.getFreteRateado()) {
      propostaDTO.setValorFrete(proposta.getValorFrete());
    } else {
      propostaDTO.setValorFrete(BigDecimal.ZERO);
    }
    propostaDTO.setValorICMSST(proposta.getValorICMSST());
    propostaDTO.setValorProposta(proposta.getValorFinalProposta());
    propostaDTO.setValorTotalItens(proposta.getValorProdutos());
    // The installment prefix appears only above one installment: 3 installments give "3x " before
    // the payment form name, and 1 installment gives just the name.
    String quantidadeVezes = proposta.getQuantidadeParcelas() > 1 ? proposta.getQuantidadeParcelas() + "x " : "";
    propostaDTO.setPagamento(quantidadeVezes + proposta.getIdFormaPagamento().getNome());
    // The raw modality is set first but is always overwritten. Only the EMPRESA modality prints
    // the client-address text, and any other value prints "Por conta do cliente".
    propostaDTO.setEntrega(proposta.getModalidadeEntrega());
    if (proposta.getModalidadeEntrega().equals(EnumCronos.ModalidadeEntregaOrcamento.EMPRESA.getModalidade())) {
      propostaDTO.setEntrega("A ser entregue no endereço do cliente.");
      if (proposta.getDataPrevistaEntrega() != null) {
      }
    } else {
      propostaDTO.setEntrega("Por conta do cliente");
    }
    // With no address the field prints "-" and the distance stays unset.
    if (proposta.getEnderecoidEndereco() == null) {

      propostaDTO.setEnderecoFrete("-");
    } else {
      Endereco endereco = proposta.getEnderecoidEndereco();
      propostaDTO.setEnderecoFrete(
              Formatar.formatarEndereco(endereco.getRua(), endereco.getNumero(), endereco.getBairro(),
                      endereco.getComplemento(), endereco.getCep()) + " "
              + Formatar.formatarCidadeEstado(endereco.getCidade(), endereco.getEstado()));

      propostaDTO.setDistanciaEntrega(proposta.getDistanciaFrete());
    }

    List<ItemOrcamentoDTO> listaItens = new ArrayList<>();
    // Calling size() makes the product association load before it is streamed.
    proposta.getPropostaHasProdutoList().size();

    proposta.getPropostaHasProdutoList().stream().map((produtoProposta) -> {
      ItemOrcamentoDTO itemOrcamento = new ItemOrcamentoDTO();
      itemOrcamento.setNome(produtoProposta.getProduto().getItem().getNome());
      itemOrcamento.setValorUnitario(produtoProposta.getValorUnitarioNegociado());
      itemOrcamento.setId(produtoProposta.getProduto().getItemidItem());
      itemOrcamento.setQuantidade(produtoProposta.getQuantidade().doubleValue());
      // Unlike the budget report, the line total is recomputed from the negotiated unit price and
      // the quantity: 12.50 × 4 gives 50.00.
      itemOrcamento.setValorTotal(produtoProposta.getValorUnitarioNegociado().multiply(produtoProposta.getQuantidade()));
      return itemOrcamento;
    }).forEachOrdered((itemOrcamento) -> {
      listaItens.add(itemOrcamento);
    });

    propostaDTO.setListaItens(listaItens);

    // Header rows are attached just before rendering.
    propostaDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList());

    return impressaoBaseService.getRelatorio(propostaDTO, LOCALIZACAO_RELATORIO, null);
  }
}
