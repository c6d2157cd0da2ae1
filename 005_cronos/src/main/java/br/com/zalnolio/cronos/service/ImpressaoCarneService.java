/*
 * Builds the payment-booklet print for one budget. Each active transaction of its sale becomes one
 * numbered installment carrying client data, amounts, due date and the company header. The
 * installments are collected in a CarneDTO, which is filled into the booklet template through
 * ImpressaoBaseService.getRelatorio. DAOBase loads the budget and the client, and DataService
 * supplies date formatting and date parts.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.impressao.dto.CarneDTO;
import br.com.zalnolio.cronos.impressao.dto.ParcelaCarneDTO;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ImpressaoCarneService {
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
     * Its file name contains "ListaCarneFinanceiro", which makes getRelatorio choose the booklet
     * header subreport.
     */
    private final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/carne/ListaCarneFinanceiro.jasper";
    
    /**
     * The whole method runs in one transaction, so the collections read through the budget's
     * getters below are accessed inside it.
     */
    @Transactional
    public JasperPrint getJasperPrintListaCarneFinanceiro(Integer idOrcamento) {
        Orcamento orcamento = (Orcamento) dao.encontrar(idOrcamento, Orcamento.class);
        Venda venda = orcamento.getVenda();
        // The client id is looked up both as a natural person and as a legal entity. Code below
        // uses the legal entity whenever the natural-person lookup returns null.
        Pessoafisica pessoafisica = (Pessoafisica) dao.encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoafisica.class);
        Pessoajuridica pessoajuridica = (Pessoajuridica) dao.encontrar(orcamento.getClienteidPessoa().getIdPessoa(), Pessoajuridica.class);
        CarneDTO carneDTO = new CarneDTO();
        carneDTO.setListaParcelas(new ArrayList<ParcelaCarneDTO>());
        // Counts only active transactions. If transactions are active, inactive, active, the
        // installments are numbered "1" and "2".
        int ordemParcela = 1;
        for (Transacao transacao : venda.getTransacaoList()) {
            if (transacao.getAtiva()) {
                ParcelaCarneDTO parcelaDTO = new ParcelaCarneDTO();
                parcelaDTO.setNomeCliente(pessoafisica == null ? pessoajuridica.getNomeFantasia() : pessoafisica.getNome());
                parcelaDTO.setIdOrcamento(orcamento.getVenda().getIdVenda());
                // The address is taken from the budget if it has one. Otherwise the client's first
                // registered address is used, and with no addresses both fields become "-".
                Endereco endereco = orcamento.getEnderecoidEndereco();
                if(endereco == null){
                    // carrega a lista de endereços do cliente
                    orcamento.getClienteidPessoa().getPessoa().getEnderecoList().size();
                    endereco = orcamento.getClienteidPessoa().getPessoa().getEnderecoList().size() > 0
                            ? orcamento.getClienteidPessoa().getPessoa().getEnderecoList().get(0): null;
                }
                if(endereco != null){
                    parcelaDTO.setEnderecoCliente(Formatar.formatarEndereco(endereco.getRua(), endereco.getNumero(),
                            endereco.getBairro(), endereco.getComplemento(), null));
                    // The postal code is appended after the city and state, for example "... Cep:
                    // " followed by the stored value.
                    parcelaDTO.setCidadeCliente(Formatar.formatarCidadeEstado(endereco.getCidade(), endereco.getEstado())
                            + " Cep: " + endereco.getCep());
                } else {
                    parcelaDTO.setEnderecoCliente("-");
                    parcelaDTO.setCidadeCliente("-");
                }
                // carrega a lista de telefones do cliente
                orcamento.getClienteidPessoa().getPessoa().getTelefoneList().size();
                String telefoneClienteString;
                // The client's first phone is used. A null list or an empty list makes the phone
                // an empty string instead of failing the print.
                try {
                    Telefone telefoneCliente = orcamento.getClienteidPessoa().getPessoa().getTelefoneList().get(0);
                    telefoneClienteString = Formatar.formatarTelefone(telefoneCliente.getDdd(), telefoneCliente.getTelefone());
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    telefoneClienteString = "";
                }
                // The company header is rebuilt for every installment, which runs its phone query
                // once per active transaction.
                parcelaDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList());                
                parcelaDTO.setCpfcnpj(pessoafisica != null ? pessoafisica.getCpf(): pessoajuridica.getCnpj());
                parcelaDTO.setDataVencimento(dataService.formatarData(transacao.getDataVencimento(), "dd/MM/yyyy"));
                // Both the document number and idOrcamento carry the sale id, not the budget id.
                parcelaDTO.setDocumento(venda.getIdVenda() + "");
                parcelaDTO.setIdTransacao(transacao.getIdTransacao());
                parcelaDTO.setNomeCliente(pessoafisica != null ? pessoafisica.getNome() : pessoajuridica.getNomeFantasia());
                parcelaDTO.setNomeServico(transacao.getDescricao());
                parcelaDTO.setParcela(ordemParcela+"");
                parcelaDTO.setTelefoneCliente(telefoneClienteString);
                // The installment amount and the final amount are formatted separately. Only the
                // final amount is also spelled out in words.
                parcelaDTO.setValor(NumeroUtil.converterNumeroEmTextoFormatado(transacao.getValor()));
                parcelaDTO.setValorTotal(NumeroUtil.converterNumeroEmTextoFormatado(transacao.getValorFinal()));
                parcelaDTO.setValorExtenso(Formatar.dinheiroPorExtenso(transacao.getValorFinal()));
                // Builds the due date in words: the day in words, then " Dia(s) do Mês de ", then
                // the month name, then " de " and the year in words. For example, a March due date
                // yields "Março" in the middle.
                String dataVencimentoExtenso = Formatar.numeroPorExtenso(new BigDecimal(dataService.getDia(transacao.getDataVencimento()))) + " Dia(s) do M\u00eas de "
                        + formatarMes(Integer.valueOf(dataService.getMes(transacao.getDataVencimento()))) + " de " + Formatar.numeroPorExtenso(new BigDecimal(dataService.getAno(transacao.getDataVencimento())));
                parcelaDTO.setDataVencimentoExtenso(dataVencimentoExtenso);
                ordemParcela ++;
                carneDTO.getListaParcelas().add(parcelaDTO);
            }            
        }
        // No extra parameters are passed, so only the default report locations are supplied.
        return impressaoBaseService.getRelatorio(carneDTO, LOCALIZACAO_RELATORIO, null);
    }
    
    /**
     * Maps a month number from 1 to 12 to its Portuguese name.
     */
    private String formatarMes(Integer mes) {
        String mesString = "";
        // Any value outside 1 to 12 matches no case and returns the empty string. A null mes fails
        // when the switch unboxes it.
        switch (mes) {
            case 1:
                mesString = "Janeiro";
                break;
            case 2:
                mesString = "Fevereiro";
                break;
            case 3:
                mesString = "Mar\u00e7o";
                break;
            case 4:
                mesString = "Abril";
                break;
            case 5:
                mesString = "Maio";
                break;
            case 6:
                mesString = "Junho";
                break;
            case 7:
                mesString = "Julho";
                break;
            case 8:
                mesString = "Agosto";
                break;
            case 9:
                mesString = "Setembro";
                break;
            case 10:
                mesString = "Outubro";
                break;
            case 11:
                mesString = "Novembro";
                break;
            case 12:
                mesString = "Dezembro";
                break;
        }
        return mesString;
    }
}
