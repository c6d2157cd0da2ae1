/*
 * Fills the SpedRequestDTO passed in with company identity data and the records of one month,
 * gathered from spedInterface and several other services, and returns that same object. Month
 * bounds from dataService drive the period-based queries. The JSON body names NFe keys and NFSe
 * ids from other periods that must also be included. The default NCM and default ICMS category
 * feed the stock and production queries, and when the block H flag is set a second stock snapshot
 * at the inventory date is added.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.auxiliar.dto.SpedRequestDTO;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SPEDNotaFiscalService {

    @Autowired
    private SPEDFiscalInterface spedInterface;

    @Autowired
    private DataService dataService;

    @Autowired
    private RelacaoFinanceiraInstituicaoService relacaoFinanceiraInstituicaoService;

    @Autowired
    private ItemNotaFiscalService itemNotaFiscalService;

    @Autowired
    private ICMSNotaFiscalService iCMSNotaFiscalService;

    @Autowired
    private NotaServicoService notaServicoService;

    @Autowired
    private ContaConsumoSpedService contaConsumoSpedService;

    @Autowired
    private TransporteSpedService transporteSpedService;

    @Autowired
    private RegraConversaoCompraSpedService regraConversaoCompraSpedService;

    /**
     * Preenche o request do SPED com os dados da empresa e os registros do
     * período informado.
     */
    public SpedRequestDTO preecherRequestEFDICMSContrib(Empresacontratante empresa, SpedRequestDTO spedRequest, String body, HttpServletResponse resposta,
            HttpServletRequest request) {

        // Month bounds are computed once and reused for NFSe, utility bills, transport and
        // month-end stock.
        Date dataInicial = dataService.getDataMesInicial(spedRequest.getMes(), spedRequest.getAno());
        Date dataFinal = dataService.getDataMesFinal(spedRequest.getMes(), spedRequest.getAno());

        spedRequest.setEmail(empresa.getPessoa().getEmail());

        Pessoajuridica pj = empresa.getPessoa().getPessoajuridica();

        spedRequest.setCnpj(pj.getCnpj());
        spedRequest.setIe(pj.getIe());
        spedRequest.setNomeFantasia(pj.getNomeFantasia());
        spedRequest.setRazaoSocial(pj.getRazaoSocial());
        spedRequest.setEndereco(spedInterface.getEnderecoEmpresa(empresa.getPessoaidPessoa(), request));
        spedRequest.setTelefone(spedInterface.getTelefoneEmpresa(empresa.getPessoaidPessoa(), request));

        JSONObject obj = new JSONObject(body);

        // Both keys must be present in the body, though either may hold an empty array;
        // getJSONArray throws when a key is missing.
        JSONArray nfeOutroPeriodo = obj.getJSONArray("nfeOutroPeriodoList");
        JSONArray nfseOutroPeriodo = obj.getJSONArray("nfseOutroPeriodoList");

        List<Integer> idsNFSeOutrosPeriodos = new ArrayList<>();

        for (int i = 0; i < nfseOutroPeriodo.length(); i++) {
            JSONObject nfse = nfseOutroPeriodo.getJSONObject(i);

            idsNFSeOutrosPeriodos.add(nfse.getInt("id"));
        }

        List<String> chavesNFeOutrosPeriodos = new ArrayList<>();

        for (int i = 0; i < nfeOutroPeriodo.length(); i++) {
            JSONObject nfe = nfeOutroPeriodo.getJSONObject(i);

            String chave = nfe.getString("chave");

            // Removes the type markers from each key, so "NFe123" becomes "123", before the keys
            // are passed to the purchase query.
            chave = chave.replace("NFe", "").replace("NFSe", "");

            chavesNFeOutrosPeriodos.add(chave);
        }

        spedRequest.setParticipantesFinanceiros(relacaoFinanceiraInstituicaoService.getListaParticipantes(empresa.getPessoaidPessoa(), request));

        spedRequest.setCompras(spedInterface.getListaCompras(empresa.getPessoaidPessoa(), spedRequest.getMes(), spedRequest.getAno(), request));

        // Queried only when keys exist; otherwise comprasOutroPeriodo keeps whatever the DTO
        // already held.
        if (!chavesNFeOutrosPeriodos.isEmpty()) {
            spedRequest.setComprasOutroPeriodo(spedInterface.getListaComprasOutrosPeriodos(empresa.getPessoaidPessoa(), chavesNFeOutrosPeriodos, request));
        }

        // The NFSe ids from other periods are passed even when the list is empty.
        spedRequest.setNotasServico(notaServicoService.getListaNFseSped(dataInicial, dataFinal, idsNFSeOutrosPeriodos, empresa.getPessoaidPessoa(), request));

        spedRequest.setContasConsumo(contaConsumoSpedService.getContasDTO(dataInicial, dataFinal, empresa.getPessoaidPessoa(), request));

        spedRequest.setTransportes(transporteSpedService.getTransporteDTO(dataInicial, dataFinal, empresa.getPessoaidPessoa(), request));

        Categoriatributariaitem categoriaPadrao = null;
        String ncmPadrao = null;

        // Takes the first default item category. If the call throws or the list is empty, both
        // categoriaPadrao and ncmPadrao stay null and are passed on as null.
        try {
            categoriaPadrao = (Categoriatributariaitem) itemNotaFiscalService.getCategoriasPadrao(request).get(0);
            ncmPadrao = categoriaPadrao.getNcm();
        } catch (Exception e) {
        }

        Categoriatributariaicms categoriaICMSPadrao = null;

        // Same fallback for the ICMS category: it stays null when no default can be read.
        try {
            categoriaICMSPadrao = (Categoriatributariaicms) iCMSNotaFiscalService.getCategoriasPadrao(request).get(0);
        } catch (Exception e) {
        }

        // Monthly stock is taken at dataFinal, the end of the reporting month.
        spedRequest.setEstoque(spedInterface.getEstoque(empresa.getPessoaidPessoa(), dataFinal, ncmPadrao, categoriaICMSPadrao, request));

        spedRequest.setProducao(spedInterface.getProducao(empresa.getPessoaidPessoa(), spedRequest.getMes(), spedRequest.getAno(), ncmPadrao, request));

        // se deve incluir os dados do bloco H
        if (spedRequest.isIncluirBlocoH()) {
            // The inventory date must be in dd/MM/yyyy format.
            Date dataInventario = dataService.converterStringDate(spedRequest.getDataInventario(), "dd/MM/yyyy");
            // colocando hora final do dia
            dataInventario = dataService.definirHora(dataInventario, 23, 59, 59);
            spedRequest.setDataInventario(spedRequest.getDataInventario());
            // Block H stock uses the same NCM and ICMS defaults as the monthly stock, but is taken
            // at the inventory date.
            spedRequest.setInvetarioBlocoH(spedInterface.getEstoque(empresa.getPessoaidPessoa(), dataInventario, ncmPadrao, categoriaICMSPadrao, request));
        }

        spedRequest.setRegrasConversao(regraConversaoCompraSpedService.getListaRegras(empresa.getPessoaidPessoa(), request));

        return spedRequest;
    }

}
