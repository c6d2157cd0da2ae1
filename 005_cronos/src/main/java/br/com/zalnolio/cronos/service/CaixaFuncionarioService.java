/*
 * Manages each employee's cash box (Caixafuncionario): opening, closing, reopening, conferring and
 * listing. The acting employee comes from pessoaService.getFuncionario(request). getCaixaAberto is
 * the shared lookup for a box with no closing time. When that box was opened on an earlier day, it
 * closes the box at 23:59:59 of its opening day and reports none. abrirCaixa, fecharCaixa and
 * reabrir all go through it. fecharCaixa, conferirCaixa and reabrir each save a
 * Historicocaixafuncionario entry naming the acting employee. Queries are chained CriteriaDAO
 * filters from fabricaCriteria, run with fazerLista, contarResultados or fazerListaJson.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Caixafuncionario;
import br.com.zalnolio.cronos.pojo.Funcionario;
import br.com.zalnolio.cronos.pojo.Historicocaixafuncionario;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Venda;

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
public class CaixaFuncionarioService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private DataService dataService;

    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private RelatorioVendaService relatorioVendaService;

    /**
     * Filters the employee's boxes on a null dataHoraFechamento. Only the first match is used if
     * several come back, and the result is null when none do.
     */
    public Caixafuncionario getCaixaAberto(Funcionario funcionario) {
        CriteriaDAO<Caixafuncionario> daoCriteria = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
          .consultar(Caixafuncionario.class, "Caixafuncionario", "dataHoraFechamento", null)

          .consultar(Caixafuncionario.class, "Caixafuncionario", "funcionarioidPessoa", funcionario.getIdPessoa());

        List<Caixafuncionario> resultado = daoCriteria.fazerLista();
        if (resultado.size() > 0) {
            Caixafuncionario caixa = resultado.get(0);
            //verifica se a abertura do caixa não foi antes do dia de hoje.
            Date dataAbertuda = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura()), "dd/MM/yyyy");
            // Both dates are formatted and parsed back with dd/MM/yyyy, which drops the time of
            // day. A box opened at 00:10 and the system time 23:50 on the same day therefore give
            // the same value.
            Date dataAtual = this.dataService.converterStringDate(this.dataService.formatarData(this.dataService.getDataSistema()), "dd/MM/yyyy");
            // When dataMaior holds for (opening day, today), the box is treated as left over. It
            // is closed at 23:59:59 of its own opening day and saved, and the caller sees no open
            // box.
            if (this.dataService.dataMaior(dataAbertuda, dataAtual)) {
                caixa.setDataHoraFechamento(this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura())+" 23:59:59", "dd/MM/yyyy HH:mm:ss"));
                this.dao.atualizar(caixa);
                return null;
            }
            return caixa;
        }
        return null;
    }

    /**
     * Map form of getCaixaAberto for the logged-in user. A null return means no open box, and a
     * user with no employee gets a PreCondicaoException.
     */
    public Map getCaixaAbertoMap(HttpServletRequest request) {
        Funcionario funcionario = pessoaService.getFuncionario(request);
        if (Objects.isNull(funcionario)) {
            throw new PreCondicaoException("Esse usuário não possui um funcionário");
        }
        Caixafuncionario caixa = this.getCaixaAberto(funcionario);
        if (Objects.isNull(caixa)) {
            return null;
        }
        return converterCaixaMap(caixa);
    }

    /**
     * Opens a box for the logged-in employee after four checks, in this order: an employee exists,
     * no box is open, none was opened today, and none of theirs has conferido false. The second
     * check can itself close a stale box through getCaixaAberto. The checks and the salvar share
     * one transaction.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map abrirCaixa(HttpServletRequest request) {
        Funcionario funcionario = pessoaService.getFuncionario(request);
        if (Objects.isNull(funcionario)) {
            throw new PreCondicaoException("Esse usuário não possui um funcionário");
        }
        if (!Objects.isNull(this.getCaixaAbertoMap(request))) {
            throw new PreCondicaoException("Você já possui um caixa aberto");
        }
        // The window runs from 00:00:00 to 23:59:59 of the system date. A box opened at 09:00 and
        // already closed at 12:00 still blocks a second opening that day.
        Date dataInicial = this.dataService.converterStringDate(this.dataService.formatarData(this.dataService.getDataSistema()) +" 00:00:00", "dd/MM/yyyy HH:mm:ss");
        Date dataFinal = this.dataService.converterStringDate(this.dataService.formatarData(this.dataService.getDataSistema()) +" 23:59:59", "dd/MM/yyyy HH:mm:ss");

        CriteriaDAO<Caixafuncionario> daoCriteria = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "funcionarioidPessoa", funcionario.getIdPessoa())
                .consultarEntreDataHora(Caixafuncionario.class, "Caixafuncionario", "dataHoraAbertura", dataInicial, dataFinal);
        if(daoCriteria.contarResultados() > 0){
            throw new PreCondicaoException("Você não pode abrir mais de um caixa no mesmo dia");
        }
       // This criteria replaces the previous one. Any box of this employee with conferido false
       // blocks opening, and the message quotes the day of the first such box returned.
       daoCriteria = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "funcionarioidPessoa", funcionario.getIdPessoa())
                .consultar(Caixafuncionario.class, "Caixafuncionario", "conferido", false);
       if(daoCriteria.contarResultados() > 0){
           Caixafuncionario caixaSemConferencia = (Caixafuncionario) daoCriteria.fazerLista().get(0);
           throw new PreCondicaoException("Você não pode abrir seu caixa por que seu caixa do dia "+this.dataService.formatarData(caixaSemConferencia.getDataHoraAbertura())+" não foi conferido");
       }
        // Only the opening time and owner are set. The closing time stays null, which is the
        // condition getCaixaAberto filters on.
        Caixafuncionario caixa = new Caixafuncionario();
        caixa.setDataHoraAbertura(this.dataService.getDataSistema());
        caixa.setFuncionarioidPessoa(funcionario);
        this.dao.salvar(caixa);
        return converterCaixaMap(caixa);
    }

    /**
     * Times are formatted to the minute. The dataHoraFechamento key is left out entirely while the
     * box is open, so callers must test for the key rather than for a null value.
     */
    public Map converterCaixaMap(Caixafuncionario caixa) {
        Map resp = new HashMap<>();
        resp.put("id", caixa.getId());
        resp.put("dataHoraAbertura", this.dataService.formatarData(caixa.getDataHoraAbertura(), "dd/MM/yyyy HH:mm"));
        if (!Objects.isNull(caixa.getDataHoraFechamento())) {
            resp.put("dataHoraFechamento", this.dataService.formatarData(caixa.getDataHoraFechamento(), "dd/MM/yyyy HH:mm"));
        }
        resp.put("conferido", caixa.getConferido());
        return resp;
    }

    /**
     * Lists boxes opened within the period that relatorioVendaService.getData builds from data,
     * type and dataExtra, and writes the result as JSON through response.
     */
    public Map consultarTodosCaixasData(String data, String type, String dataExtra, Integer idFuncionario, HttpServletResponse response, HttpServletRequest request) {
        Map<String, Date> datas = this.relatorioVendaService.getData(data, dataExtra, type);
        // Pessoa and Pessoafisica are joined twice: once for the owner and once for whoever
        // conferred the box. Each join is renamed right after it is made, so the second join of
        // the same name gets its own alias. The nome and pessoaidPessoa columns are aliased so the
        // two people stay apart. LEFT joins keep boxes that nobody has conferred yet.
        CriteriaDAO<Caixafuncionario> dao = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .join(Caixafuncionario.class, "funcionarioidPessoa", JoinType.LEFT)
                .join(Caixafuncionario.class, "funcionarioconferiuidPessoa", JoinType.LEFT)
                .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaFuncionario")
                .joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")

                .joinSecundario("funcionarioconferiuidPessoa", "pessoa", JoinType.LEFT)
                .mudarAliasJoin("pessoa", "pessoaFuncionarioConferiu")
                .joinSecundario("pessoaFuncionarioConferiu", "pessoafisica", JoinType.LEFT)
                .mudarAliasJoin("pessoafisica", "pessoafisicaFuncionarioConferiu")

                .selecionarElementosRetorno(Caixafuncionario.class, "Caixafuncionario", new String[]{"id", "observacao", "dataHoraFechamento", "dataHoraAbertura", "conferido"})
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[]{"nome", "pessoaidPessoa"}).aliasSelecao("nome", "nomeFuncionario").aliasSelecao("pessoaidPessoa", "idFuncionario")
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionarioConferiu", new String[]{"nome", "pessoaidPessoa"}).aliasSelecao("nome", "nomeFuncionarioConferiu").aliasSelecao("pessoaidPessoa", "idFuncionarioConferiu")
                .consultarEntreDataHora(Caixafuncionario.class, "Caixafuncionario", "dataHoraAbertura", datas.get("dataInicial"), datas.get("dataFinal"))
                .tratamentoEspecialJson("dataHora", new String[]{"dataHoraFechamento", "dataHoraAbertura"});
        // Optional filter on the owner's Pessoa id, added after the chain is built. A null
        // idFuncionario lists every employee's boxes.
        if (!Objects.isNull(idFuncionario)) {
            dao.consultar(Pessoa.class, "pessoaFuncionario", "idPessoa", idFuncionario);
        }
        return dao.fazerListaJson(response);
    }

    /**
     * Opening and closing times are round-tripped through dd/MM/yyyy HH:mm:ss, which drops
     * milliseconds: 08:15:42.731 becomes 08:15:42. A box that is still open passes a null end time
     * to the report.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map listaVendasCanceladas(Integer idCaixa, HttpServletResponse response, HttpServletRequest request) {
        Caixafuncionario caixa = (Caixafuncionario) this.dao.encontrar(idCaixa, Caixafuncionario.class);
        Date dataInicial = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura(), "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
        Date dataFinal = null;
        if (!Objects.isNull(caixa.getDataHoraFechamento())) {
            dataFinal = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraFechamento(), "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
        }
        return this.relatorioVendaService.listaVendasCanceladasAguardandoCancelamentoFuncionario(caixa.getFuncionarioidPessoa().getIdPessoa(), dataInicial, dataFinal, response);
    }

    /**
     * Marks a closed box as conferred by the logged-in employee, using id and observacao from the
     * JSON body. org.json throws if either key is missing. It then clears the flutuante flag on
     * transactions from sales the box owner made while the box was open.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map conferirCaixa(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Caixafuncionario caixa = (Caixafuncionario) this.dao.encontrar(obj.getInt("id"), Caixafuncionario.class);
        Funcionario funcionario = pessoaService.getFuncionario(request);
        if (Objects.isNull(caixa.getDataHoraFechamento())) {
            throw new PreCondicaoException("Esse caixa não está fechado, atualize sua página por favor.");
        }
        caixa.setObservacao(obj.getString("observacao"));
        caixa.setFuncionarioconferiuidPessoa(funcionario);
        caixa.setConferido(true);
        this.dao.atualizar(caixa);
        Historicocaixafuncionario historico = new Historicocaixafuncionario();
        historico.setCaixafuncionarioId(caixa);
        historico.setDataHora(this.dataService.getDataSistema());
        historico.setDescricao(funcionario.getPessoa().getPessoafisica().getNome()+" (#"+funcionario.getIdPessoa()+") Marcou o caixa como conferido.");
        this.dao.salvar(historico);

        // The sales window is the box's open interval with milliseconds dropped. The joins run
        // Transacao → idVenda → idOrcamento → funcionarioidPessoa, so the employee filter applies
        // to whoever made the budget.
        Date dataInicial = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura(), "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
        Date dataFinal = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraFechamento(), "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
        CriteriaDAO<Transacao> dao = this.fabricaCriteria.criarCriteria(Transacao.class).join(Transacao.class, "idVenda", JoinType.INNER)
                .joinSecundario("idVenda", "idOrcamento", JoinType.INNER)
                .joinSecundario("idOrcamento","funcionarioidPessoa", JoinType.INNER)
                .consultarEntreDataHora(Venda.class, "idVenda", "dataCadastro", dataInicial, dataFinal)
                .consultar(Funcionario.class, "funcionarioidPessoa", "idPessoa", caixa.getFuncionarioidPessoa().getIdPessoa());
        // The flag is changed on the loaded entities inside this transaction; there is no
        // atualizar call per transaction.
        if(dao.contarResultados() > 0){
            List<Transacao> transacoes = dao.fazerLista();
            for(Transacao transacao: transacoes){
                transacao.setFlutuante(false);
            }
        }
        Map resp = new HashMap<>();
        resp.put("msg", "Caixa conferido com sucesso.");
        resp.put("caixa", this.converterCaixaMap(caixa));
        return resp;
    }

    /**
     * Closes the logged-in employee's open box at the current system time. If their only open box
     * was from an earlier day, getCaixaAberto has already closed it at 23:59:59, and this call
     * then fails with "no open box".
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map fecharCaixa(HttpServletResponse response, HttpServletRequest request) {
        Funcionario funcionario = pessoaService.getFuncionario(request);
        if (Objects.isNull(funcionario)) {
            throw new PreCondicaoException("Esse usuário não possui um funcionário");
        }
        Caixafuncionario caixa = this.getCaixaAberto(funcionario);
        if (Objects.isNull(caixa)) {
            throw new PreCondicaoException("Você não possui um caixa aberto.");
        }
        caixa.setDataHoraFechamento(this.dataService.getDataSistema());
        this.dao.atualizar(caixa);
        // The history text is built from nome and idPessoa, giving for example "<nome> (#7) Fechou
        // o caixa".
        Historicocaixafuncionario historico = new Historicocaixafuncionario();
        historico.setCaixafuncionarioId(caixa);
        historico.setDataHora(this.dataService.getDataSistema());
        historico.setDescricao(funcionario.getPessoa().getPessoafisica().getNome()+" (#"+funcionario.getIdPessoa()+") Fechou o caixa");
        this.dao.salvar(historico);
        Map resp = new HashMap<>();
        resp.put("msg", "Caixa fechado com sucesso.");
        resp.put("caixa", this.converterCaixaMap(caixa));
        return resp;
    }

    /**
     * Reopens a closed box, chosen by id from the body, by clearing its closing time. The box's
     * owner, not the caller, must have no other open box. The box must also be that owner's
     * latest, and the history entry names the caller.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map reabrir(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Caixafuncionario caixa = (Caixafuncionario) this.dao.encontrar(obj.getInt("id"), Caixafuncionario.class);
        Funcionario funcionario = pessoaService.getFuncionario(request);

        if (Objects.isNull(caixa.getDataHoraFechamento())) {
            throw new PreCondicaoException("Esse caixa ainda está aberto, atualize sua página por favor.");
        }
        if(!Objects.isNull(this.getCaixaAberto(caixa.getFuncionarioidPessoa()))){
            throw new PreCondicaoException("Não é possível reabrir esse caixa com outro aberto.");
        }
        // a abertura com os milissegundos gravados, senão o próprio caixa conta como posterior
        Date dataAbertura = caixa.getDataHoraAbertura();
        // Any box of the same owner opened strictly later blocks reopening. With boxes opened on
        // Monday and on Tuesday, reopening Monday's finds Tuesday's and fails.
        CriteriaDAO<Caixafuncionario> daoCriteria = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "funcionarioidPessoa", caixa.getFuncionarioidPessoa().getIdPessoa())
                .consultarMaiorQue(Caixafuncionario.class, "Caixafuncionario","dataHoraAbertura", dataAbertura);
        if(daoCriteria.contarResultados() > 0){
            throw new PreCondicaoException("Só é possível reabrir um caixa se ele for o último feito pelo funcionário.");
        }

        // The history entry is saved before the closing time is cleared; both writes share the
        // transaction.
        Historicocaixafuncionario historico = new Historicocaixafuncionario();
        historico.setCaixafuncionarioId(caixa);
        historico.setDataHora(this.dataService.getDataSistema());
        historico.setDescricao(funcionario.getPessoa().getPessoafisica().getNome()+" (#"+funcionario.getIdPessoa()+") Reabriu o caixa");
        this.dao.salvar(historico);
        caixa.setDataHoraFechamento(null);
        this.dao.atualizar(caixa);
        Map resp = new HashMap<>();
        resp.put("msg", "Caixa reaberto com sucesso.");
        resp.put("caixa", this.converterCaixaMap(caixa));
        return resp;
    }


    /**
     * Batch form of the stale-box rule in getCaixaAberto, applied to every box with no closing
     * time regardless of owner. Each box for which dataMaior holds is closed at 23:59:59 of its
     * opening day.
     */
    public void fecharCaixasAbertos(){
        CriteriaDAO<Caixafuncionario> daoCriteria = this.fabricaCriteria.criarCriteria(Caixafuncionario.class)
                .consultar(Caixafuncionario.class, "Caixafuncionario", "dataHoraFechamento", null);

        List<Caixafuncionario> resultado = daoCriteria.fazerLista();
        for(Caixafuncionario caixa: resultado){
            //verifica se a abertura do caixa não foi antes do dia de hoje.
            Date dataAbertuda = this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura()), "dd/MM/yyyy");
            Date dataAtual = this.dataService.converterStringDate(this.dataService.formatarData(this.dataService.getDataSistema()), "dd/MM/yyyy");
            if (this.dataService.dataMaior(dataAbertuda, dataAtual)) {
                caixa.setDataHoraFechamento(this.dataService.converterStringDate(this.dataService.formatarData(caixa.getDataHoraAbertura())+" 23:59:59", "dd/MM/yyyy HH:mm:ss"));
                this.dao.atualizar(caixa);
            }
        }

    }

    /**
     * Esse método recebe uma data inicial e final, e retorna quantas vendas foram feitas por um funcionario, vendas são relacionadas por idFuncionario.
     */
    private int getQuantidadeVendasPeriodo(Date dataAberturaCaixa, Date dataFinal, Integer idFuncionario) {
        // The opening time is truncated to whole seconds before use. The employee filter applies
        // to Orcamento.funcionarioidPessoa through a LEFT join, and only the row count is
        // returned.
        Date dataInicial = this.dataService.converterStringDate(this.dataService.formatarData(dataAberturaCaixa, "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy HH:mm:ss");
        CriteriaDAO<Venda> daoCriteria = this.fabricaCriteria.criarCriteria(Venda.class)
                .join(Venda.class, "idOrcamento", JoinType.LEFT)
                .selecionarElementosRetorno(Venda.class, "Venda", new String[]{"dataCadastro", "idVenda"})
                .consultar(Orcamento.class, "idOrcamento", "funcionarioidPessoa", idFuncionario)
                .consultarEntreDataHora(Venda.class, "Venda", "dataCadastro", dataInicial, dataFinal);
        return daoCriteria.contarResultados().intValue();
    }
}
