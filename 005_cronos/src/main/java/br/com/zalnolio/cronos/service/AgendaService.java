/*
 * Spring service for delivery schedules, each tied to one vehicle on one date. showAgenda loads
 * the schedule for a day and vehicle and attaches its proposals with client, address and total
 * weight. agendarPedido links a proposal to an existing schedule or to a newly saved one and
 * records the employee from the request. verificarDataAgenda reports whether a date has no
 * schedule and offers the first available vehicle. Queries are built through fabricaCriteria, and
 * dates travel as dd/MM/yyyy strings converted by DataService.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.TipoOperacaoMatematica;
import br.com.zalnolio.cronos.dao.TipoSelecao;
import br.com.zalnolio.cronos.pojo.Agendaentrega;
import br.com.zalnolio.cronos.pojo.AgendaentregaHasProposta;
import br.com.zalnolio.cronos.pojo.AgendaentregaHasPropostaPK;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.PropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Veiculo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AgendaService {

    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private PessoaService pessoaService;

    /**
     * Runs in a transaction, joining the caller's if one exists, so both queries see the same
     * data.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map showAgenda(String dia, Integer idVeiculo, HttpServletResponse response, HttpServletRequest request) {

        // The first query returns only id and data of schedules matching the parsed day and the
        // vehicle id. The data field gets the "data" JSON treatment.
        CriteriaDAO<Agendaentrega> daoCriteria = fabricaCriteria.criarCriteria(Agendaentrega.class)
                .selecionarElementosRetorno(Agendaentrega.class, "Agendaentrega", new String[]{"id", "data"})
                .consultar(Agendaentrega.class, "Agendaentrega", "data", dataService.converterStringDate(dia, "dd/MM/yyyy"))
                .consultar(Agendaentrega.class, "Agendaentrega", "veiculoidVeiculo", idVeiculo)
                .tratamentoEspecialJson("data", new String[]{"data"});
        List<Map> resultado = daoCriteria.fazerListaJson();
        // If several schedules match, only the first row is used. When none match, the method
        // falls through to return null.
        if (resultado.size() > 0) {
            Map mapa = resultado.get(0);
            // The second query walks from schedule to link row, proposal, client and person. It
            // left-joins both natural and legal person, so whichever exists fills nomeCliente
            // through the two aliases. Grouping by proposal id yields one row per proposal on this
            // schedule.
            CriteriaDAO<Agendaentrega> daoCriteriaEnderecos = fabricaCriteria.criarCriteria(Agendaentrega.class)
                    .join(Agendaentrega.class, "agendaentregaHasPropostaList", JoinType.INNER)
                    .joinSecundario("agendaentregaHasPropostaList", "proposta", JoinType.INNER)
                    .joinSecundario("proposta", "clienteidPessoa", JoinType.INNER)
                    .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                    .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                    .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                    .joinSecundario("proposta", "enderecoidEndereco", JoinType.INNER)
                    .joinSecundario("proposta", "propostaHasProdutoList", JoinType.INNER)
                    .joinSecundario("propostaHasProdutoList", "produto", JoinType.INNER)
                    .selecionarElementosRetorno(Proposta.class, "proposta", new String[]{"qtdPaletes", "id"})
                    .selecionarElementosRetorno(Endereco.class, "enderecoidEndereco", new String[]{"rua", "bairro", "cidade"})
                    .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                    .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                    .aliasSelecao("nome", "nomeCliente")
                    .aliasSelecao("nomeFantasia", "nomeCliente")
                    .consultar(Agendaentrega.class, "Agendaentrega", "id", ((Integer) mapa.get("id")).intValue())
                    .agrupar(Proposta.class, "proposta", "id");
            // Adds a summed "peso" column of product weight times quantity for each proposal. For
            // example, lines of 10 x 3 and 5 x 4 give a peso of 50.
            daoCriteriaEnderecos.selecionar(TipoSelecao.SOMATORIO, "peso", daoCriteriaEnderecos.operacaoMatematica(TipoOperacaoMatematica.MULTIPLICACAO, daoCriteriaEnderecos.selecionarCampo(Produto.class, "produto", "peso"), daoCriteriaEnderecos.selecionarCampo(PropostaHasProduto.class, "propostaHasProdutoList", "quantidade")));
            // The proposal rows go into the same map that already holds the schedule id and date.
            mapa.put("propostas", daoCriteriaEnderecos.fazerListaJson());
            return mapa;

        }

        return null;
    }

    /**
     * Transactional, so creating the schedule and saving the link row commit or roll back
     * together.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map agendarPedido(String body, HttpServletResponse resposta, HttpServletRequest request) {
        // The body must carry idProposta. It also needs either a non-null idAgenda, or idVeiculo
        // and data for a new schedule; a missing key makes org.json throw JSONException.
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap();
        Proposta proposta = (Proposta) dao.encontrar(obj.getInt("idProposta"), Proposta.class);
        Agendaentrega agenda = null;
        if (!obj.isNull("idAgenda")) {
            agenda = (Agendaentrega) dao.encontrar(obj.getInt("idAgenda"), Agendaentrega.class);
        } else {
            agenda = new Agendaentrega();
            Veiculo veiculo = (Veiculo) dao.encontrar(obj.getInt("idVeiculo"), Veiculo.class);
            agenda.setVeiculoidVeiculo(veiculo);
            agenda.setData(dataService.converterStringDate(obj.getString("data"), "dd/MM/yyyy"));
            // The new schedule is saved before its id is read to build the link key below.
            dao.salvar(agenda);
        }
        // The link key pairs the schedule id with the proposal id. Both entity references are also
        // set on the link row.
        AgendaentregaHasPropostaPK pkAgendaProposta = new AgendaentregaHasPropostaPK(agenda.getId(), proposta.getId());
        AgendaentregaHasProposta agendaHasProposta = new AgendaentregaHasProposta(pkAgendaProposta);
        agendaHasProposta.setAgendaentrega(agenda);
        agendaHasProposta.setProposta(proposta);
        // The employee recorded on the link row is resolved from the current request by
        // PessoaService.
        agendaHasProposta.setFuncionarioidPessoa(pessoaService.getFuncionario(request));
        dao.salvar(agendaHasProposta);
        mapa.put("msg", "Agendamento realizado com sucesso.");
        Map agendamento = new HashMap();
        agendamento.put("id", agenda.getId());
        // The returned date is the raw string from the request body, or the stored schedule date
        // when the body has none.
        agendamento.put("data", obj.isNull("data") ? dataService.formatarData(agenda.getData(), "dd/MM/yyyy") : obj.getString("data"));
        // Plate and model come from the schedule's own vehicle. When an existing schedule is
        // reused, that is its stored vehicle, and any idVeiculo in the body is not read.
        agendamento.put("placa", agenda.getVeiculoidVeiculo().getPlaca());
        agendamento.put("modelo", agenda.getVeiculoidVeiculo().getModelo());
        mapa.put("agendamento", agendamento);
        return mapa;
    }

    /**
     * Not annotated as transactional. It counts schedules on the given date and lists vehicles
     * that have a null idPessoa and disponivelAgendamento set to true.
     */
    public Map verificarDataAgenda(String dataString) {
        Map resposta = new HashMap();
        Date data = dataService.converterStringDate(dataString, "dd/MM/yyyy");
        CriteriaDAO<Agendaentrega> daoCriteria = fabricaCriteria.criarCriteria(Agendaentrega.class)
                .selecionarElementosRetorno(Agendaentrega.class, "Agendaentrega", new String[]{"id", "data"})
                .consultar(Agendaentrega.class, "Agendaentrega", "data", data);
        CriteriaDAO<Veiculo> daoCriteriaVeiculo = fabricaCriteria.criarCriteria(Veiculo.class)
                .campoNulo(Veiculo.class, "Veiculo", "idPessoa")
                .consultar(Veiculo.class, "Veiculo", "disponivelAgendamento", true)
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "pesoMaximo", "pesoMaximoViagem", "aceitaViagem", "qtdMaximaPalete"});
        List<Map> veiculoList = daoCriteriaVeiculo.fazerListaJson();
        Long qtdResultados = daoCriteria.contarResultados();

        // Booking is allowed only when the date has no schedule and at least one vehicle
        // qualifies. For example, 0 schedules and 2 vehicles returns the first vehicle with
        // podeAgendar true, while 1 schedule returns only podeAgendar false.
        if (qtdResultados == 0 && veiculoList.size() > 0) {
            resposta.put("podeAgendar", true);
            resposta.put("veiculo", veiculoList.get(0));
            resposta.put("data", Boolean.FALSE);
        } else {
            resposta.put("podeAgendar", false);
        }

        return resposta;
    }

}
