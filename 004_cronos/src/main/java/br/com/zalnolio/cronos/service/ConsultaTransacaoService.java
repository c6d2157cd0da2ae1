/*
 * Builds and runs a filtered, sorted, paginated transaction listing, optionally with income and
 * expense totals. A single method builds a main CriteriaDAO query over Transacao plus up to two
 * parallel criteria used only for summing. Each filter read from the ConsultaTransacaoDTO is
 * applied to the main criteria and repeated on whichever sum criteria exist. An unset DTO field
 * shows up as the CamposNaoPreenchidosException that Verificar.verificarVazio throws, and its
 * filter is skipped. After the list is fetched, the sum criteria get their tipo restriction and
 * sum column, and the totals and their difference are added to the returned map.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoConsulta;
import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Formapagamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Reguacobranca;
import br.com.zalnolio.cronos.pojo.Tagtransacao;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsultaTransacaoService {

    /**
     * Each call asks it for up to three criteria builders, and the code configures the three
     * results independently of one another.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;
    /**
     * Supplies the system date and the format and parse pair used to build the day boundary for
     * the vencida filter.
     */
    @Autowired
    private DataService dataService;
    /**
     * Used only when dadosExtras is set: once to extend the main criteria before the filters and
     * once to process the searchList of the result.
     */
    @Autowired
    private TransacaoInterface transacaoInterface;

    /**
     * Returns the map from the main criteria's fazerListaJson, with despesaTotal, receitaTotal and
     * movimentacao added when the matching somatorio flags are set. Most optional filters follow
     * one pattern: inside a try, read the DTO value through Verificar.verificarVazio, apply it to
     * daoCriteria, then repeat it on daoCriteriaReceita and daoCriteriaDespesa when they exist. If
     * verificarVazio throws, the catch skips the rest of that block. The sum criteria stay null
     * unless their flag is set, so every use of them sits behind the same flag check.
     */
    public Map consultarTransacao(ConsultaTransacaoDTO consultaTransacaoDTO, Integer idEmpresa, HttpServletResponse response) {
        CriteriaDAO<Transacao> daoCriteriaReceita = null;
        CriteriaDAO<Transacao> daoCriteriaDespesa = null;
        // The INNER joins drop transactions without a conta or categoria, while the LEFT joins
        // keep those without tags or forma de pagamento. The tag join can yield one row per tag,
        // and the selection below groups by idTransacao, so a transaction with three tags comes
        // back once rather than three times.
        CriteriaDAO<Transacao> daoCriteria = fabricaCriteria.criarCriteria(Transacao.class)
                .join(Transacao.class, "idConta", JoinType.INNER)
                .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
                .join(Transacao.class, "tagtransacaoList", JoinType.LEFT)
                .join(Transacao.class, "idFormaPagamento", JoinType.LEFT);
        // The sum criteria join only conta and categoria and select nothing yet; their sum column
        // and tipo filter are added after the main list has been fetched. They have no
        // tagtransacaoList join, and the tag filters further down throw IllegalArgumentException
        // when a sum is requested.
        if (consultaTransacaoDTO.isSomatorioReceitas()) {
            daoCriteriaReceita = fabricaCriteria.criarCriteria(Transacao.class)
                    .join(Transacao.class, "idConta", JoinType.INNER)
                    .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER);
        }
        if (consultaTransacaoDTO.isSomatorioDespesas()) {
            daoCriteriaDespesa = fabricaCriteria.criarCriteria(Transacao.class)
                    .join(Transacao.class, "idConta", JoinType.INNER)
                    .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER);
        }

        // pessoa decides whether person joins and name columns are added. consultarNomePessoa
        // decides, at the ordering step, whether sorting by name uses the person names or the
        // transaction descricao. pessoa starts from isExibirNomePessoa and consultarNomePessoa
        // starts from false.
        Boolean pessoa = consultaTransacaoDTO.isExibirNomePessoa(),
                consultarNomePessoa = false;
        // A non-empty nomePessoa turns both flags on, so the name filter near the end finds the
        // pessoafisica and pessoajuridica joins, which only the pessoa branch creates. If
        // verificarVazio throws, both flags keep their earlier values.
        try {
            Verificar.verificarVazio(consultaTransacaoDTO.getNomePessoa());
            pessoa = true;
            consultarNomePessoa = true;
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // When the flag is set, the regua de cobranca is LEFT joined, so transactions without
            // one stay in the list, and its id comes back aliased as idReguaCobranca. Only the
            // main criteria get this join.
            Verificar.verificarVazio(consultaTransacaoDTO.isIncluirSituacaoReguaCobranca());
            if (consultaTransacaoDTO.isIncluirSituacaoReguaCobranca())
                daoCriteria.join(Transacao.class, "reguacobrancaId", JoinType.LEFT)
                        .selecionarElementosRetorno(Reguacobranca.class, "reguacobrancaId", new String[]{"id"})
                        .aliasSelecao("id", "idReguaCobranca");
        } catch (CamposNaoPreenchidosException ignored) {
        }

        // The pessoafisica nome and the pessoajuridica nomeFantasia are both aliased to one key:
        // descricao when isNomePessoaSubstituiDescricao is true and nomePessoa otherwise. A person
        // of either kind therefore fills the same field. The sum criteria get the same joins so
        // the name filter can run on them as well, but they do not select idPessoa.
        if (pessoa) {
            daoCriteria.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                    .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                    .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                    .selecionarElementosRetorno(Pessoa.class, "pessoaidPessoa", new String[]{"idPessoa"})
                    .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                    .aliasSelecao("nome", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa")
                    .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                    .aliasSelecao("nomeFantasia", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa");
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                        .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                        .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .aliasSelecao("nome", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa")
                        .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                        .aliasSelecao("nomeFantasia", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa");
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT)
                        .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
                        .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .aliasSelecao("nome", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa")
                        .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                        .aliasSelecao("nomeFantasia", consultaTransacaoDTO.isNomePessoaSubstituiDescricao() ? "descricao" : "nomePessoa");
            }
        } else {
            // Without name display the pessoa relation is still LEFT joined on every existing
            // criteria, but no person columns are selected.
            daoCriteria.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT);
            if (consultaTransacaoDTO.isSomatorioReceitas())
                daoCriteriaReceita.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT);
            if (consultaTransacaoDTO.isSomatorioDespesas())
                daoCriteriaDespesa.join(Transacao.class, "pessoaidPessoa", JoinType.LEFT);
        }
        // Fixes the columns of each row and their JSON rendering: valor and valorFinal as money,
        // dataVencimento as a date and dataCadastro as date and time. dataPagamento gets its
        // format further down. The categoria and forma de pagamento names are aliased to
        // nomeCategoria and nomeFormaPagamento, and the conta name is selected without an alias.
        // Grouping by idTransacao merges the repeated rows from the tag join.
        daoCriteria.selecionarElementosRetorno(Transacao.class, "Transacao",
                new String[]{"idTransacao", "descricao", "valor", "dataVencimento", "pago", "cv",
                        "dataPagamento", "valorFinal", "tipo", "ativa", "dataCadastro", "flutuante"})
                .selecionarElementosRetorno(Formapagamento.class, "idFormaPagamento", new String[]{"nome"})
                .aliasSelecao("nome", "nomeFormaPagamento")
                .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome"})
                .aliasSelecao("nome", "nomeCategoria")
                .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"nome"})
                .tratamentoEspecialJson("dinheiro", new String[]{"valor", "valorFinal"})
                .tratamentoEspecialJson("data", new String[]{"dataVencimento"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataCadastro"})
                .agrupar(Transacao.class, "Transacao", "idTransacao");
        // Paging applies only when a page number is given. The offset comes from Paginacao.offset
        // applied to the page and quantidadePorPagina, and the same quantity is passed as the page
        // size.
        if (!Objects.isNull(consultaTransacaoDTO.getPagina()))
            daoCriteria.paginar(Paginacao.offset(consultaTransacaoDTO.getPagina(), consultaTransacaoDTO.getQuantidadePorPagina()),
                    consultaTransacaoDTO.getQuantidadePorPagina());
        // transacaoInterface may return a different CriteriaDAO, so the result is reassigned and
        // every filter and ordering after this point goes to the returned object. The sum criteria
        // are not passed through it.
        if (consultaTransacaoDTO.isDadosExtras()) {
            daoCriteria = transacaoInterface.dadosExtrasConsultaTransacoes(daoCriteria);
        }
        // apenasTransferencias keeps only categories whose nomeSistema is TRANSFERENCIAS, on all
        // criteria. Otherwise transfers are excluded unless exibirTransferencias is set. With both
        // flags set only transfers appear, since the first branch wins.
        if (consultaTransacaoDTO.isApenasTransferencias()) {
            daoCriteria.consultar(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS");
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS");
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS");
            }

        } else {
            if (!consultaTransacaoDTO.isExibirTransferencias()) {
                // The exclusion is an OR of nomeSistema different from TRANSFERENCIAS and
                // nomeSistema null. In SQL a not-equal comparison against a NULL column is not
                // true, so the not-equal test alone would also drop categories that have no
                // nomeSistema.
                daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                        daoCriteria.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                ));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.adicionarPredicado(daoCriteriaReceita.getExpressaoOu(
                            daoCriteriaReceita.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                            daoCriteriaReceita.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                    ));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.adicionarPredicado(daoCriteriaDespesa.getExpressaoOu(
                            daoCriteriaDespesa.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", "TRANSFERENCIAS", TipoConsulta.DIFERENTE),
                            daoCriteriaDespesa.getExpressaoConsulta(Categoriatransacao.class, "idCategoriaTransacao", "nomeSistema", null)
                    ));
                }
            }
        }
        // With pagamentoFormatado, the pago column is rewritten in the JSON: false values get the
        // label A Pagar and true values are tied to the dataPagamento field, as the arguments
        // specify. This affects only the main list.
        if (consultaTransacaoDTO.getPagamentoFormatado()) {
            daoCriteria.tratamentoEspecialApelidoJson("false", "A Pagar", new String[]{"pago"})
                    .tratamentoEspecialSubstituirCampoJson("true", "dataPagamento", "pago");
        }
        // dataPagamento is rendered with the time of day when horarioPagamento is set and as a
        // plain date otherwise, so exactly one format is always registered for it.
        if (consultaTransacaoDTO.getHorarioPagamento())
            daoCriteria.tratamentoEspecialJson("dataHora", new String[]{"dataPagamento"});
        else
            daoCriteria.tratamentoEspecialJson("data", new String[]{"dataPagamento"});
        // A null idEmpresa leaves the query unrestricted by company. Otherwise every existing
        // criteria is limited to transactions whose empresaIdPessoa equals it.
        if (idEmpresa != null) {
            daoCriteria.consultar(Transacao.class, "Transacao", "empresaIdPessoa", idEmpresa);
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class, "Transacao", "empresaIdPessoa", idEmpresa);
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class, "Transacao", "empresaIdPessoa", idEmpresa);
            }
        }
        // A null vencida applies no due-date split. True keeps dataVencimento strictly before
        // dataAtual, and false keeps it on or after dataAtual, so a due date exactly equal to
        // dataAtual lands in the not-overdue branch. dataAtual is built once and shared by all
        // criteria.
        if (consultaTransacaoDTO.getVencida() != null) {
            // data do sistema sem o horário
            Date dataAtual = dataService.converterStringDate(dataService.formatarData(dataService.getDataSistema()), "dd/MM/yyyy");
            if (consultaTransacaoDTO.getVencida()) {
                daoCriteria.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarMenorQue(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                }
            } else {
                daoCriteria.consultarMaiorQueOuIgual(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarMaiorQueOuIgual(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarMaiorQueOuIgual(Transacao.class, "Transacao", "dataVencimento", dataAtual);
                }
            }
        }
        try {
            // cv and tipo filter only the main list. The sum criteria set their own tipo
            // restriction, DESPESA or RECEITA, after the list is fetched.
            daoCriteria.consultarTypeahead(Transacao.class, "Transacao", "cv", (String) Verificar.verificarVazio(consultaTransacaoDTO.getCv()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // The tipo value is cast to EnumFinanceiro.TipoTransacao and compared by its nome
            // string, the same form used later for the DESPESA and RECEITA sum filters.
            daoCriteria.consultar(Transacao.class, "Transacao", "tipo", ((EnumFinanceiro.TipoTransacao) Verificar.verificarVazio(consultaTransacaoDTO.getTipo())).nome);
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // Each verificarVazio call in a block reads the same DTO getter again, so once the
            // main criteria's check passes, the sum criteria receive the same value.
            daoCriteria.consultar(Transacao.class, "Transacao", "idConta", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdConta()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class, "Transacao", "idConta", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdConta()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class, "Transacao", "idConta", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdConta()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // The conta name is matched through the idConta join with consultarTypeahead, the same
            // call used here for the other free-text fields.
            daoCriteria.consultarTypeahead(Conta.class, "idConta", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeConta()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarTypeahead(Conta.class, "idConta", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeConta()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarTypeahead(Conta.class, "idConta", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeConta()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // The Boolean is passed as is once verificarVazio accepts it, so false selects the
            // rows whose pago is false. automatico below works the same way.
            daoCriteria.consultar(Transacao.class, "Transacao", "pago", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getPago()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class, "Transacao", "pago", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getPago()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class, "Transacao", "pago", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getPago()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.consultar(Transacao.class, "Transacao", "automatico", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getAutomatico()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class, "Transacao", "automatico", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getAutomatico()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class, "Transacao", "automatico", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.getAutomatico()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // A single name is matched against either the pessoafisica nome or the pessoajuridica
            // nomeFantasia. The joins it needs exist because a non-empty nomePessoa forced pessoa
            // to true near the start.
            daoCriteria.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome",
                    Pessoajuridica.class, "pessoajuridica", "nomeFantasia",
                    (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomePessoa()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome",
                        Pessoajuridica.class, "pessoajuridica", "nomeFantasia",
                        (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomePessoa()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarUmOuOutroTypeahead(Pessoafisica.class, "pessoafisica", "nome",
                        Pessoajuridica.class, "pessoajuridica", "nomeFantasia",
                        (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomePessoa()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // Matches the transaction's own descricao column, not the person name that may have
            // been aliased to descricao in the output.
            daoCriteria.consultarTypeahead(Transacao.class,"Transacao" ,"descricao", (String)Verificar.verificarVazio(consultaTransacaoDTO.getDescricao()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarTypeahead(Transacao.class,"Transacao" ,"descricao", (String)Verificar.verificarVazio(consultaTransacaoDTO.getDescricao()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarTypeahead(Transacao.class,"Transacao" , "descricao", (String)Verificar.verificarVazio(consultaTransacaoDTO.getDescricao()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.consultar(Transacao.class,"Transacao" ,"idTransacao", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdTransacao()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class,"Transacao" ,"idTransacao", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdTransacao()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class,"Transacao" ,"idTransacao", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdTransacao()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // The category name goes through the idCategoriaTransacao join and combines with the
            // category id filters below, so a row must satisfy both.
            daoCriteria.consultarTypeahead(Categoriatransacao.class, "idCategoriaTransacao", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeCategoria()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarTypeahead(Categoriatransacao.class, "idCategoriaTransacao", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeCategoria()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarTypeahead(Categoriatransacao.class, "idCategoriaTransacao", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeCategoria()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // A non-null listaIDCategoria takes over: its ids are combined with OR, and
            // idCategoria is ignored. Only when the list is null does a single idCategoria apply,
            // and an empty idCategoria then skips the block. A non-null but empty list is still
            // passed to consultarOu.
            if (consultaTransacaoDTO.getListaIDCategoria() == null) {
                daoCriteria.consultar(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdCategoria()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdCategoria()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdCategoria()));
                }
            } else {
                daoCriteria.consultarOu(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", consultaTransacaoDTO.getListaIDCategoria());
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarOu(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", consultaTransacaoDTO.getListaIDCategoria());
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarOu(Categoriatransacao.class, "idCategoriaTransacao", "idCategoriaTransacao", consultaTransacaoDTO.getListaIDCategoria());
                }

            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        // semTag keeps only transactions whose joined tag id is null, which the LEFT join produces
        // for untagged rows. Any tag condition throws IllegalArgumentException when a sum is
        // requested. That exception is not a CamposNaoPreenchidosException, so it leaves the
        // method instead of being swallowed. The condition is added to daoCriteria before the
        // throw, but no query runs.
        if (consultaTransacaoDTO.getSemTag()) {
            daoCriteria.campoNulo(Tagtransacao.class, "tagtransacaoList", "idTagTransacao");
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Receitas.");
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Despesas.");
            }
        } else {
            try {
                // When semTag is false, nomeTag and idTag can both apply. Each throw comes only
                // after verificarVazio has accepted the tag value, so an empty tag field with a
                // sum requested passes without error.
                daoCriteria.consultarTypeahead(Tagtransacao.class,"tagtransacaoList", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeTag()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Receitas.");
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Despesas.");
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
            try {
                daoCriteria.consultar(Tagtransacao.class,"tagtransacaoList","idTagTransacao", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdTag()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Receitas.");
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    throw new IllegalArgumentException("Não é possível consultar pela Tag e Trazer o somatório das Despesas.");
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
        }
        // semPessoa requires pessoaidPessoa to be null and takes priority over idPessoa, which is
        // read only in the else branch.
        if (consultaTransacaoDTO.getSemPessoa()) {
            daoCriteria.campoNulo(Transacao.class,"Transacao","pessoaidPessoa");
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.campoNulo(Transacao.class,"Transacao", "pessoaidPessoa");
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.campoNulo(Transacao.class,"Transacao", "pessoaidPessoa");
            }
        } else {
            try {
                daoCriteria.consultar(Transacao.class,"Transacao","pessoaidPessoa", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdPessoa()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Transacao.class,"Transacao","pessoaidPessoa", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdPessoa()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Transacao.class,"Transacao", "pessoaidPessoa", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdPessoa()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
        }
        // semFormaPagamento also takes priority: when set, idFormaPagamento and nomeFormaPagamento
        // are not read. The name is compared with consultar through the idFormaPagamento join
        // rather than with consultarTypeahead.
        if (consultaTransacaoDTO.getSemFormaPagamento()) {
            daoCriteria.campoNulo(Transacao.class,"Transacao", "idFormaPagamento");
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.campoNulo(Transacao.class,"Transacao", "idFormaPagamento");
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.campoNulo(Transacao.class,"Transacao", "idFormaPagamento");
            }
        } else {
            try {
                daoCriteria.consultar(Transacao.class,"Transacao" ,"idFormaPagamento", (Integer) Verificar.verificarVazio(consultaTransacaoDTO.getIdFormaPagamento()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Transacao.class,"Transacao" , "idFormaPagamento", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdFormaPagamento()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Transacao.class,"Transacao" , "idFormaPagamento", (Integer)Verificar.verificarVazio(consultaTransacaoDTO.getIdFormaPagamento()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
            try {
                daoCriteria.consultar(Formapagamento.class, "idFormaPagamento", "nome", (String) Verificar.verificarVazio(consultaTransacaoDTO.getNomeFormaPagamento()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Formapagamento.class,"idFormaPagamento" ,"nome", (String)Verificar.verificarVazio(consultaTransacaoDTO.getNomeFormaPagamento()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Formapagamento.class,"idFormaPagamento","nome", (String)Verificar.verificarVazio(consultaTransacaoDTO.getNomeFormaPagamento()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
        }
        // Both cadastro dates must be present. If either is empty, the whole range is skipped
        // rather than applied as a one-sided bound.
        try {
            Date dataCadastroInicial = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataCadastroInicial());
            Date dataCadastroFinal = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataCadastroFinal());
            daoCriteria.consultarEntreDataHora(Transacao.class,"Transacao","dataCadastro", dataCadastroInicial, dataCadastroFinal);
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarEntreDataHora(Transacao.class,"Transacao","dataCadastro", dataCadastroInicial, dataCadastroFinal);
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarEntreDataHora(Transacao.class, "Transacao","dataCadastro", dataCadastroInicial, dataCadastroFinal);
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        // With all four dates present, a row passes when its dataVencimento is inside the due
        // range OR its dataPagamento is inside the payment range. For example, due days 01 to 31
        // and payment days 05 to 10 keep a transaction due on day 15 and also one paid on day 07
        // that fell due before day 01. If any of the four is empty, verificarVazio throws before
        // any predicate is added, and the catch applies the bounds separately.
        try {
            Date dataVencimentoInicial = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoInicial());
            Date dataVencimentoFinal = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoFinal());
            Date dataPagamentoInicial = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoInicial());
            Date dataPagamentoFinal = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoFinal());
            daoCriteria.adicionarPredicado(daoCriteria.getExpressaoOu(
                    daoCriteria.getExpressaoE(
                            daoCriteria.getExpressaoConsulta(Transacao.class, "Transacao","dataVencimento", dataVencimentoInicial, TipoConsulta.MAIOR_IQUAL),
                            daoCriteria.getExpressaoConsulta(Transacao.class, "Transacao","dataVencimento", dataVencimentoFinal, TipoConsulta.MENOR_IQUAL)
                    ),
                    daoCriteria.getExpressaoE(
                            daoCriteria.getExpressaoConsulta(Transacao.class, "Transacao","dataPagamento", dataPagamentoInicial, TipoConsulta.MAIOR_IQUAL),
                            daoCriteria.getExpressaoConsulta(Transacao.class, "Transacao","dataPagamento", dataPagamentoFinal, TipoConsulta.MENOR_IQUAL)
                    )
            ));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.adicionarPredicado(daoCriteriaReceita.getExpressaoOu(
                        daoCriteriaReceita.getExpressaoE(
                                daoCriteriaReceita.getExpressaoConsulta(Transacao.class,"Transacao","dataVencimento", dataVencimentoInicial, TipoConsulta.MAIOR_IQUAL),
                                daoCriteriaReceita.getExpressaoConsulta(Transacao.class, "Transacao","dataVencimento", dataVencimentoFinal, TipoConsulta.MENOR_IQUAL)
                        ),
                        daoCriteriaReceita.getExpressaoE(
                                daoCriteriaReceita.getExpressaoConsulta(Transacao.class, "Transacao","dataPagamento", dataPagamentoInicial, TipoConsulta.MAIOR_IQUAL),
                                daoCriteriaReceita.getExpressaoConsulta(Transacao.class, "Transacao","dataPagamento", dataPagamentoFinal, TipoConsulta.MENOR_IQUAL)
                        )
                ));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.adicionarPredicado(daoCriteriaDespesa.getExpressaoOu(
                        daoCriteriaDespesa.getExpressaoE(
                                daoCriteriaDespesa.getExpressaoConsulta(Transacao.class,"Transacao" ,"dataVencimento", dataVencimentoInicial, TipoConsulta.MAIOR_IQUAL),
                                daoCriteriaDespesa.getExpressaoConsulta(Transacao.class,"Transacao" ,"dataVencimento", dataVencimentoFinal, TipoConsulta.MENOR_IQUAL)
                        ),
                        daoCriteriaDespesa.getExpressaoE(
                                daoCriteriaDespesa.getExpressaoConsulta(Transacao.class,"Transacao","dataPagamento", dataPagamentoInicial, TipoConsulta.MAIOR_IQUAL),
                                daoCriteriaDespesa.getExpressaoConsulta(Transacao.class, "Transacao","dataPagamento", dataPagamentoFinal, TipoConsulta.MENOR_IQUAL)
                        )
                ));
            }
        } catch (CamposNaoPreenchidosException ex) {
            // In this fallback the bounds combine with AND rather than OR. Each due-date bound
            // applies on its own, so dataVencimentoInicial alone gives a one-sided lower bound.
            // The payment range applies only when both payment dates are present. With both due
            // dates and only the initial payment date, the rows are filtered by the due range
            // alone.
            try {
                daoCriteria.consultarMenorQueOuIgual(Transacao.class,"Transacao" ,"dataVencimento", (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoFinal()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarMenorQueOuIgual(Transacao.class,"Transacao","dataVencimento", (Date)Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoFinal()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarMenorQueOuIgual(Transacao.class,"Transacao" , "dataVencimento", (Date)Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoFinal()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
            try {
                daoCriteria.consultarMaiorQueOuIgual(Transacao.class,"Transacao","dataVencimento", (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoInicial()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarMaiorQueOuIgual(Transacao.class,"Transacao" ,"dataVencimento", (Date)Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoInicial()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarMaiorQueOuIgual(Transacao.class,"Transacao" , "dataVencimento", (Date)Verificar.verificarVazio(consultaTransacaoDTO.getDataVencimentoInicial()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
            try {
                daoCriteria.consultarEntreDataHora(Transacao.class,"Transacao", "dataPagamento", (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoInicial()), (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoFinal()));
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultarEntreDataHora(Transacao.class,"Transacao", "dataPagamento", (Date)Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoInicial()), (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoFinal()));
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultarEntreDataHora(Transacao.class,"Transacao", "dataPagamento", (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoInicial()), (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataPagamentoFinal()));
                }
            } catch (CamposNaoPreenchidosException ignored) {
            }
        }
        // Filters valorFinal, not valor, and only when both valorInicial and valorFinal are
        // present; a single bound is ignored.
        try {
            daoCriteria.consultarEntre(Transacao.class, "Transacao","valorFinal", (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorInicial()), (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorFinal()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarEntre(Transacao.class, "Transacao","valorFinal", (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorInicial()), (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorFinal()));
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarEntre(Transacao.class, "Transacao","valorFinal", (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorInicial()), (BigDecimal) Verificar.verificarVazio(consultaTransacaoDTO.getValorFinal()));
            }
        } catch (CamposNaoPreenchidosException ignored) {
        }
        // An explicit ativa value filters by that value. When it is empty, inactive transactions
        // are excluded unless incluirInativas is set, in which case ativa is not filtered at all.
        try {
            daoCriteria.consultar(Transacao.class,"Transacao","ativa", (Boolean) Verificar.verificarVazio(consultaTransacaoDTO.isAtiva()));
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class,"Transacao","ativa", consultaTransacaoDTO.isAtiva());
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class,"Transacao","ativa", consultaTransacaoDTO.isAtiva());
            }
        } catch (CamposNaoPreenchidosException ignored) {
            if (!consultaTransacaoDTO.isIncluirInativas()) {
                daoCriteria.consultar(Transacao.class,"Transacao","ativa", true);
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Transacao.class,"Transacao","ativa", true);
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Transacao.class,"Transacao", "ativa", true);
                }
            }
        }
        // apenasFlutuante true keeps only floating transactions. Otherwise incluirFlutuante false
        // keeps only non-floating ones, and incluirFlutuante true leaves the column unfiltered. If
        // either checked value is empty, the catch falls back to flutuante false, so an empty
        // apenasFlutuante excludes floating transactions even when incluirFlutuante is true.
        try {
            if ((boolean) Verificar.verificarVazio(consultaTransacaoDTO.isApenasFlutuante())) {
                daoCriteria.consultar(Transacao.class,"Transacao","flutuante", consultaTransacaoDTO.isApenasFlutuante());
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Transacao.class,"Transacao","flutuante", consultaTransacaoDTO.isApenasFlutuante());
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Transacao.class,"Transacao", "flutuante", consultaTransacaoDTO.isApenasFlutuante());
                }
            } else if (!(boolean) Verificar.verificarVazio(consultaTransacaoDTO.isIncluirFlutuante())) {
                daoCriteria.consultar(Transacao.class,"Transacao","flutuante", false);
                if (consultaTransacaoDTO.isSomatorioReceitas()) {
                    daoCriteriaReceita.consultar(Transacao.class,"Transacao","flutuante", false);
                }
                if (consultaTransacaoDTO.isSomatorioDespesas()) {
                    daoCriteriaDespesa.consultar(Transacao.class,"Transacao", "flutuante", false);
                }
            }
        } catch (CamposNaoPreenchidosException ignored) {
            daoCriteria.consultar(Transacao.class,"Transacao","flutuante", false);
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultar(Transacao.class,"Transacao","flutuante", false);
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultar(Transacao.class,"Transacao", "flutuante", false);
            }
        }
        // Restricts dataHoraExclusao only when both exclusion dates are given.
        try {
            Date dataInicial = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataExclusaoInicial());
            Date dataFinal = (Date) Verificar.verificarVazio(consultaTransacaoDTO.getDataExclusaoFinal());
            daoCriteria.consultarEntreDataHora(Transacao.class,"Transacao", "dataHoraExclusao", dataInicial, dataFinal);
            if (consultaTransacaoDTO.isSomatorioReceitas()) {
                daoCriteriaReceita.consultarEntreDataHora(Transacao.class,"Transacao" ,"dataHoraExclusao", dataInicial, dataFinal);
            }
            if (consultaTransacaoDTO.isSomatorioDespesas()) {
                daoCriteriaDespesa.consultarEntreDataHora(Transacao.class,"Transacao" ,"dataHoraExclusao", dataInicial, dataFinal);
            }
        } catch (CamposNaoPreenchidosException ignored) {}
        // Each requested order is followed by idTransacao in the same direction, so rows that tie
        // on the first key, such as two transactions with the same forma de pagamento, still come
        // out in a fixed order. The orderings are added in this fixed sequence whatever the
        // request sets. Only ordenarPorDataPagamento adds no idTransacao tiebreak, and no ordering
        // touches the sum criteria.
        try {
            daoCriteria.ordenar(Formapagamento.class,"idFormaPagamento","nome", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorFormaPagamento()));
            daoCriteria.ordenar(Transacao.class,"Transacao", "idTransacao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorFormaPagamento()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.ordenar(Categoriatransacao.class,"idCategoriaTransacao","nome", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorCategoria()));
            daoCriteria.ordenar(Transacao.class,"Transacao", "idTransacao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorCategoria()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            // Name sorting uses the person name columns only when a nomePessoa filter turned
            // consultarNomePessoa on. With only isExibirNomePessoa set, it sorts by descricao,
            // even when that output key shows the person name.
            if (consultarNomePessoa) {
                daoCriteria.ordenar(Pessoafisica.class,"pessoafisica","nome", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorNome()))
                        .ordenar(Pessoajuridica.class,"pessoajuridica", "nomeFantasia", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorNome()));
            } else {
                daoCriteria.ordenar(Transacao.class,"Transacao","descricao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorNome()));
            }
            daoCriteria.ordenar(Transacao.class,"Transacao", "idTransacao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorNome()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.ordenar(Transacao.class,"Transacao", "valorFinal", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorValor()));
            daoCriteria.ordenar(Transacao.class,"Transacao", "idTransacao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorValor()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.ordenar(Transacao.class,"Transacao","dataPagamento", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorDataPagamento()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        try {
            daoCriteria.ordenar(Transacao.class,"Transacao","dataVencimento", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorDataVencimento()));
            daoCriteria.ordenar(Transacao.class,"Transacao", "idTransacao", (TipoOrdenacao) Verificar.verificarVazio(consultaTransacaoDTO.getOrdenarPorDataVencimento()));
        } catch (CamposNaoPreenchidosException ignored) {
        }
        // Both totals start at zero and stay there for any side not requested, and that zero feeds
        // into movimentacao: with receitas of 1500.00 and no despesa sum, movimentacao is 1500.00.
        BigDecimal valorReceitas = BigDecimal.ZERO,
                valorDespesas = BigDecimal.ZERO;
        Map mapa;
        // The main list is fetched before the sum criteria are finished. The variant that takes
        // the response is used whenever one is supplied, and the plain variant otherwise.
        if (response != null)
            mapa = daoCriteria.fazerListaJson(consultaTransacaoDTO.getQuantidadePorPagina(), response);
        else
            mapa = daoCriteria.fazerListaJson(consultaTransacaoDTO.getQuantidadePorPagina());

        // The sum criteria receive their tipo filter, a tipo column and the sum of valorFinal only
        // now, after all shared filters. The first row's valorFinal is concatenated with an empty
        // string before parsing, so a null total becomes the text null and the
        // NumberFormatException keeps zero. No rows gives an IndexOutOfBoundsException with the
        // same result.
        if (consultaTransacaoDTO.isSomatorioDespesas()) {
            daoCriteriaDespesa.consultar(Transacao.class, "Transacao", "tipo", EnumFinanceiro.TipoTransacao.DESPESA.nome)
                    .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                    .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal");
            try {
                valorDespesas = new BigDecimal(((Map) daoCriteriaDespesa.fazerListaJson().get(0)).get("valorFinal") + "");
            } catch (IndexOutOfBoundsException | NumberFormatException ignored) {
            }
            mapa.put("despesaTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(valorDespesas));
        }
        // The same steps run for RECEITA. Both totals are stored as formatted money strings, so
        // callers receive text rather than numbers.
        if (consultaTransacaoDTO.isSomatorioReceitas()) {
            daoCriteriaReceita.consultar(Transacao.class, "Transacao", "tipo", EnumFinanceiro.TipoTransacao.RECEITA.nome)
                    .selecionarElementosRetorno(Transacao.class, "Transacao", new String[]{"tipo"})
                    .selecionarSomatorioElementoRetorno(Transacao.class, "Transacao", "valorFinal");
            try {
                valorReceitas = new BigDecimal(((Map) daoCriteriaReceita.fazerListaJson().get(0)).get("valorFinal") + "");
            } catch (IndexOutOfBoundsException | NumberFormatException ignored) {
            }
            mapa.put("receitaTotal", NumeroUtil.converterNumeroEmDinheiroFormatado(valorReceitas));
        }
        // movimentacao is receitas minus despesas, computed on the raw BigDecimals before
        // formatting: 1000.00 minus 250.00 gives 750.00. If somatorioTotal is set without either
        // sum flag, both operands are zero and the result is zero.
        if (consultaTransacaoDTO.isSomatorioTotal()) {
            BigDecimal valorTotal = valorReceitas.subtract(valorDespesas);
            mapa.put("movimentacao", NumeroUtil.converterNumeroEmDinheiroFormatado(valorTotal));
        }
        // Casts the value under the searchList key of the result to a List for the extra-data
        // check, pairing with the criteria change made earlier under the same flag.
        if(consultaTransacaoDTO.isDadosExtras()) {
            transacaoInterface.verificarDadosExtrasConsultaTransacao((List) mapa.get("searchList"));
        }
        return mapa;
    }
}
