/*
 * Builds the cash-flow screens by combining account, transaction, report-period and cash-closing
 * services into raw maps for the web layer. informacoes works out a period, either from the
 * request's date parameters through relatorioService or from explicit dates. It then lists every
 * account with its balance at the period start and reports how a cash closing relates to the
 * period end. extrato turns request filters into a ConsultaTransacaoDTO, adjusts it for named
 * filter presets and runs the transaction query, while saldoContas returns balances for the
 * resolved period.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.pojo.Fechamentocaixa;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FluxoCaixaService {

    @Autowired
    private ContaService contaService;

    @Autowired
    private ExtratoTransacaoService extratoTransacaoService;

    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;

    @Autowired
    private DataService dataService;

    @Autowired
    private FechamentoCaixaService fechamentoCaixaService;

    @Autowired
    private RelatorioService relatorioService;

    /**
     * Optional bean: when it is absent this field stays null, and informacoes and extrato then
     * pass a null company id to the account, closing and transaction lookups.
     */
    @Autowired(required = false)
    private EmpresaFinanceiroInterface empresaFinanceiroInterface;

    /**
     * Full timestamp pattern, used to echo the between-dates period and to format closing
     * timestamps.
     */
    private final String FORMATO_PADRAO = "dd/MM/yyyy HH:mm:ss";

    /**
     * With data null, both period bounds are the current system date and the type is Diario, so
     * the result describes the system day alone.
     */
    public Map informacoes(String data, String type, String dataExtra, HttpServletRequest request) {

        return informacoes(data, type, dataExtra, dataService.getDataSistema(), dataService.getDataSistema(), "Diario", request);

    }

    /**
     * When data is non-null, the given dataInicial, dataFinal and typeInicial are replaced by the
     * period from relatorioService, and no consulta entry is added. Only the else branch echoes
     * the chosen period back under consulta.
     */
    public Map informacoes(String data,
            String type,
            String dataExtra,
            Date dataInicial,
            Date dataFinal,
            String typeInicial,
            HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        Map mapa = new HashMap<>();

        if (data != null) {

            Map<String, Date> mapDatas = relatorioService.getData(data, dataExtra, type, request);
            dataInicial = mapDatas.get("dataInicial");
            dataFinal = mapDatas.get("dataFinal");

        } else {

            // The echoed tipo has to describe the explicit dates, so the request type is
            // overwritten here.
            type = typeInicial;

            Map consulta = new HashMap<>();
            // For example, Mensal with a dataFinal in the third month puts mes "03" and that year
            // under ano. A type not listed here matches no case, so consulta then holds only tipo.
            switch (type) {
                case ("Diario"):
                    consulta.put("dia", dataService.formatarData(dataFinal));
                    break;
                case ("Mensal"):
                    consulta.put("mes", dataService.formatarData(dataFinal, "MM"));
                    consulta.put("ano", dataService.formatarData(dataFinal, "yyyy"));
                    break;
                case ("Anual"):
                    consulta.put("ano", dataService.formatarData(dataFinal, "yyyy"));
                    break;
                case ("Entre Datas"):
                    consulta.put("dataInicial", dataService.formatarData(dataInicial, FORMATO_PADRAO));
                    consulta.put("dataFinal", dataService.formatarData(dataFinal, FORMATO_PADRAO));
                    break;
            }
            consulta.put("tipo", type);

            mapa.put("consulta", consulta);

        }

        // Closing lookups are keyed on the period end, while account balances below are taken at
        // the period start.
        Date dataConsulta = dataFinal;

        List<Map> contasList = contaService.consultarTodasContas(idEmpresa);
        for (Map map : contasList) {
            // idConta goes through toString before parsing, so it is read the same way whether the
            // row holds a number or text. Each account map is changed in place to carry its
            // saldoInicial.
            map.put("saldoInicial", contaService.getSaldoAtualConta(Integer.valueOf(map.get("idConta").toString()), dataInicial, request));
        }

        mapa.put("contasList", contasList);

        boolean contasFechadas;

        Fechamentocaixa fechamentocaixa = fechamentoCaixaService.getProximoFechamentoCaixa(dataConsulta, idEmpresa);

        // With no closing found, the period counts as open, and the timestamp of the closing
        // returned by getUltimoFechamentoCaixa is reported instead, if there is one.
        if (fechamentocaixa == null) {

            contasFechadas = false;

            Fechamentocaixa ultimoFechamento = fechamentoCaixaService.getUltimoFechamentoCaixa(dataConsulta, idEmpresa);

            if (ultimoFechamento != null) {
                mapa.put("dataUltimoFechamentoContas", dataService.formatarData(ultimoFechamento.getDataHoraFechamentoCaixa(), FORMATO_PADRAO));
            } else {
                mapa.put("dataUltimoFechamentoContas", null);
            }

            // The three closing keys are set in both branches, null where they don't apply, so the
            // view always finds them.
            mapa.put("observacaoFechamento", null);
            mapa.put("dataFechamentoContas", null);

        } else {

            mapa.put("observacaoFechamento", fechamentocaixa.getObservacao());

            mapa.put("dataFechamentoContas", dataService.formatarData(fechamentocaixa.getDataHoraFechamentoCaixa(), FORMATO_PADRAO));
            mapa.put("dataUltimoFechamentoContas", null);
            contasFechadas = true;

        }

        mapa.put("contasFechadas", contasFechadas);

        return mapa;

    }

    /**
     * After the base query is built, payment time and overall totals are always switched on. A
     * filtro value then applies a preset that overrides ordering or date bounds, and a null or
     * unrecognised filtro leaves the query as built.
     */
    public Map extrato(String data,
            String type,
            String dataExtra,

            String pagamento,
            String tipo,
            String transferencia,

            String idConta,
            String filtro,
            String[] idCategoriaTransacao,
            String idTagTransacao,
            String idPessoa,
            String idFormaPagamento,
            int page,
            HttpServletResponse resposta,
            HttpServletRequest request) {

        Integer idEmpresa = null;
        if (empresaFinanceiroInterface != null) {
            idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
        }

        ConsultaTransacaoDTO consultaTransacaoDTO = extratoTransacaoService.getConsulta(data,
                type,
                dataExtra,

                pagamento,
                tipo,
                transferencia,

                idConta,
                idCategoriaTransacao,
                idTagTransacao,
                idPessoa,
                idFormaPagamento,
                page,
                resposta,
                request);

        consultaTransacaoDTO.setHorarioPagamento(true);
        consultaTransacaoDTO.setSomatorioTotal(true);

        if (filtro != null) {

            switch (filtro) {
                case "forma-pagamento":
                    consultaTransacaoDTO.setOrdenarPorFormaPagamento(TipoOrdenacao.CRESCENTE);
                    consultaTransacaoDTO.setAtiva(true);
                    break;
                case "categoria":
                    consultaTransacaoDTO.setOrdenarPorCategoria(TipoOrdenacao.CRESCENTE);
                    consultaTransacaoDTO.setAtiva(true);
                    break;
                // Overdue preset: payment-date bounds are dropped, and the query is limited to
                // unpaid, active transactions due up to the period end, with the latest due date
                // first.
                case "atrasadas":
                    consultaTransacaoDTO.setDataPagamentoInicial(null);
                    consultaTransacaoDTO.setDataPagamentoFinal(null);

                    // The period end comes from a separate relatorioService.getData call made with
                    // the same request parameters.
                    Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);
                    // vencimento a partir de uma data mínima até o fim do período
                    consultaTransacaoDTO.setDataVencimentoInicial(dataService.getData(1, 1, 1000, 0, 0, 0));
                    consultaTransacaoDTO.setDataVencimentoFinal(datas.get("dataFinal"));
                    consultaTransacaoDTO.setPago(false);

                    consultaTransacaoDTO.setAtiva(true);
                    consultaTransacaoDTO.setOrdenarPorDataVencimento(TipoOrdenacao.DECRESCENTE);
                    break;
                // Registered preset: due and payment bounds are cleared, so only the registration
                // date within the period filters rows, ordered by due date ascending with
                // payment-date ordering removed.
                case "cadastradas":

                    Map<String, Date> datas1 = relatorioService.getData(data, dataExtra, type, request);
                    consultaTransacaoDTO.setDataVencimentoInicial(null);
                    consultaTransacaoDTO.setDataVencimentoFinal(null);
                    consultaTransacaoDTO.setDataPagamentoInicial(null);
                    consultaTransacaoDTO.setDataPagamentoFinal(null);

                    consultaTransacaoDTO.setOrdenarPorDataVencimento(TipoOrdenacao.CRESCENTE);
                    consultaTransacaoDTO.setOrdenarPorDataPagamento(null);
                    consultaTransacaoDTO.setAtiva(true);
                    consultaTransacaoDTO.setDataCadastroInicial(datas1.get("dataInicial"));
                    consultaTransacaoDTO.setDataCadastroFinal(datas1.get("dataFinal"));

                    break;
                // Deleted preset: this is the only branch that sets ativa to false, and it bounds
                // the query by exclusion date within the period.
                case "excluidas":

                    Map<String, Date> datas2 = relatorioService.getData(data, dataExtra, type, request);

                    consultaTransacaoDTO.setAtiva(false);
                    System.out.println("DataInicial " + datas2.get("dataInicial").toString());
                    System.out.println("DataFinal " + datas2.get("dataFinal").toString());

                    consultaTransacaoDTO.setDataExclusaoInicial(datas2.get("dataInicial"));
                    consultaTransacaoDTO.setDataExclusaoFinal(datas2.get("dataFinal"));

                    break;
            }

        }

        // The HTTP response is passed on together with the company id, so the transaction service
        // gets both.
        return consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, idEmpresa, resposta);

    }

    /**
     * Resolves the period the same way as the other methods and hands both bounds to the account
     * service; no company id is worked out here.
     */
    public Map saldoContas(String data,

            String type,
            String dataExtra,

            int page,
            HttpServletRequest request) {

        Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request);

        return contaService.consultarSaldo(datas.get("dataInicial"), datas.get("dataFinal"), request);

    }

}
