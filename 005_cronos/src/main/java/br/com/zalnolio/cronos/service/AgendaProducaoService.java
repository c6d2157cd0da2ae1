/*
 * Reads and edits a weekly production schedule of molds (Forma) on machines (Maquina), stored as
 * Agendaproducao rows. The two getDadosAgendamento methods query active molds on active machines,
 * group them per machine, and attach to each machine a Sunday-to-Saturday agenda from
 * getAgendaMaquina, which merges the stored rows with their reservations and pads empty days.
 * agendarForma, cancelarAgenda, moverAgendamento and adiarAgendamento create, delete or re-date
 * rows. Before a row is replaced or deleted, agendaPodeSerExcluida checks its productions and
 * reservations. Queries are built fluently through CriteriaDAO objects from FabricaCriteria, and
 * date conversion and arithmetic go through DataService.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Agendaproducao;
import br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProduto;
import br.com.zalnolio.cronos.pojo.Forma;
import br.com.zalnolio.cronos.pojo.FormaHasItem;
import br.com.zalnolio.cronos.pojo.FormaHasItemPK;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.EnumCronos;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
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
public class AgendaProducaoService {

    /**
     * Generic persistence access used for lookups by primary key, saves and deletes; the filtered
     * queries go through fabricaCriteria instead.
     */
    @Autowired
    private DAOBase dao;

    /**
     * Supplies the system date, day arithmetic, weekday numbers and the String/Date conversions in
     * the dd/MM/yyyy and yyyy-MM-dd formats used below.
     */
    @Autowired
    private DataService dataService;

    /**
     * Creates a new CriteriaDAO per query; each builder is configured by chained joins, filters,
     * selections and aliases before fazerLista, fazerListaJson, consultarUm or contarResultados
     * runs it.
     */
    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private LogService log;

    /**
     * Returns a map with "item" (the requested item's id, name and unit) and "maquinas", one entry
     * per active machine that has an active mold producing that item, each carrying its week
     * agenda and those molds.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map getDadosAgendamentoProduto(Integer idProduto, Integer pagina, HttpServletResponse response, HttpServletRequest request) {
        // pagina counts weeks from today: 0 keeps the system date, 2 adds 14 days, so a Wednesday
        // moves to the Wednesday two weeks later and getAgendaMaquina then returns the
        // Sunday-to-Saturday week around it.
        Date dataAgenda = dataService.somarDias(dataService.getDataSistema(), 7 * pagina);
        // Only idItem, nome and unidadeMedida are selected, and the item is reached through an
        // inner join to its produto.
        CriteriaDAO<Item> daoCriteriaItem
                = fabricaCriteria.criarCriteria(Item.class)
                        .join(Item.class, "produto", JoinType.INNER)
                        .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                        .consultar(Item.class, "item", "idItem", idProduto);
        Map resposta = new HashMap<>();
        resposta.put("item", daoCriteriaItem.consultarUm(response));

        // Molds are filtered by a link to the requested item, ATIVA status and an active machine,
        // then grouped by mold id so the join through formaHasItemList yields each mold once.
        CriteriaDAO<Forma> daoCriteriaFormas
                = fabricaCriteria.criarCriteria(Forma.class)
                        .join(Forma.class, "formaHasItemList", JoinType.INNER)
                        .join(Forma.class, "maquinaidMaquina", JoinType.INNER)
                        .consultar(FormaHasItem.class, "formaHasItemList", "item", idProduto)
                        .consultar(Forma.class, "Forma", "status", EnumCronos.StatusForma.ATIVA.nome)
                        .consultar(Maquina.class, "maquinaidMaquina", "ativo", true)
                        .agrupar(Forma.class, "Forma", "id");
        List<Forma> formasList = daoCriteriaFormas.fazerLista();
        List<Map> maquinas = new ArrayList<>();
        if (formasList.size() > 0) {
            for (Forma forma : formasList) {
                Map maquina = null;

                // Linear search for a machine map built by an earlier mold, so that molds sharing
                // a machine end up in the same formaList.
                for (Map maquinaM : maquinas) {
                    if (((Integer) maquinaM.get("idMaquina"))
                            .equals(forma.getMaquinaidMaquina().getIdMaquina())) {
                        maquina = maquinaM;
                        break;
                    }
                }
                // Only the first mold of a machine creates its entry, so the agenda query runs
                // once per machine rather than once per mold.
                if (Objects.isNull(maquina)) {
                    maquina = new HashMap<>();
                    maquina.put("idMaquina", forma.getMaquinaidMaquina().getIdMaquina());
                    maquina.put("nome", forma.getMaquinaidMaquina().getNome());
                    maquina.put("formaList", new ArrayList<>());
                    maquina.put("agenda", getAgendaMaquina(forma.getMaquinaidMaquina().getIdMaquina(), dataAgenda, response, request));
                    maquinas.add(maquina);
                }

                Map formaMap = new HashMap<>();
                formaMap.put("id", forma.getId());
                formaMap.put("ciclosReserva", forma.getCiclosReserva());
                formaMap.put("nome", forma.getNome());
                formaMap.put("quantidadeMaximaDias", forma.getQuantidadeMaximaDias());
                formaMap.put("quantidadeMinimaDias", forma.getQuantidadeMinimaDias());

                // The mold was selected through its link to idProduto, so this composite-key
                // lookup is expected to find that link and gives how many units of the requested
                // item one cycle produces.
                FormaHasItemPK pk = new FormaHasItemPK(forma.getId(), idProduto);
                FormaHasItem fhi = (FormaHasItem) dao.encontrar(pk, FormaHasItem.class);
                formaMap.put("qtdProduzidaPorCiclo", fhi.getQuantidadeCiclo());

                // Lists every item the mold produces with its per-cycle quantity and grupo,
                // exposing idItem under the key idProduto so the client reads the same key here
                // and in getAgendaMaquina.
                CriteriaDAO<FormaHasItem> daoCriteriaFormasHasItem
                        = fabricaCriteria.criarCriteria(FormaHasItem.class)
                                .join(FormaHasItem.class, "item", JoinType.INNER)
                                .consultar(FormaHasItem.class, "FormaHasItem", "forma", forma.getId())
                                .selecionarElementosRetorno(FormaHasItem.class, "FormaHasItem", new String[]{"quantidadeCiclo", "grupo"})
                                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome"})
                                .aliasSelecao("idItem", "idProduto");
                formaMap.put("produtoFormaList", daoCriteriaFormasHasItem.fazerListaJson());
                ((List) maquina.get("formaList")).add(formaMap);
            }
        }
        resposta.put("maquinas", maquinas);
        return resposta;
    }

    /**
     * Same machine-and-mold structure as getDadosAgendamentoProduto, but over all active molds on
     * active machines, with no "item" entry and no qtdProduzidaPorCiclo per mold.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map getDadosAgendamentoTodasMaquinas(Integer pagina, HttpServletResponse response, HttpServletRequest request) {

        Date dataAgenda = dataService.somarDias(dataService.getDataSistema(), 7 * pagina);
        Map resposta = new HashMap<>();
        CriteriaDAO<Forma> daoCriteriaFormas
                = fabricaCriteria.criarCriteria(Forma.class)
                        .join(Forma.class, "formaHasItemList", JoinType.INNER)
                        .join(Forma.class, "maquinaidMaquina", JoinType.INNER)
                        .consultar(Forma.class, "Forma", "status", EnumCronos.StatusForma.ATIVA.nome)
                        .consultar(Maquina.class, "maquinaidMaquina", "ativo", true)
                        .agrupar(Forma.class, "Forma", "id");
        List<Forma> formasList = daoCriteriaFormas.fazerLista();
        List<Map> maquinas = new ArrayList<>();
        if (formasList.size() > 0) {
            for (Forma forma : formasList) {
                Map maquina = null;

                for (Map maquinaM : maquinas) {
                    if (((Integer) maquinaM.get("idMaquina"))
                            .equals(forma.getMaquinaidMaquina().getIdMaquina())) {
                        maquina = maquinaM;
                        break;
                    }
                }
                if (Objects.isNull(maquina)) {
                    maquina = new HashMap<>();
                    maquina.put("idMaquina", forma.getMaquinaidMaquina().getIdMaquina());
                    maquina.put("nome", forma.getMaquinaidMaquina().getNome());
                    maquina.put("formaList", new ArrayList<>());
                    maquina.put("agenda", getAgendaMaquina(forma.getMaquinaidMaquina().getIdMaquina(), dataAgenda, response, request));
                    maquinas.add(maquina);
                }

                Map formaMap = new HashMap<>();
                formaMap.put("id", forma.getId());
                formaMap.put("ciclosReserva", forma.getCiclosReserva());
                formaMap.put("nome", forma.getNome());
                formaMap.put("quantidadeMaximaDias", forma.getQuantidadeMaximaDias());
                formaMap.put("quantidadeMinimaDias", forma.getQuantidadeMinimaDias());

                CriteriaDAO<FormaHasItem> daoCriteriaFormasHasItem
                        = fabricaCriteria.criarCriteria(FormaHasItem.class)
                                .join(FormaHasItem.class, "item", JoinType.INNER)
                                .consultar(FormaHasItem.class, "FormaHasItem", "forma", forma.getId())
                                .selecionarElementosRetorno(FormaHasItem.class, "FormaHasItem", new String[]{"quantidadeCiclo", "grupo"})
                                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome"})
                                .aliasSelecao("idItem", "idProduto");
                formaMap.put("produtoFormaList", daoCriteriaFormasHasItem.fazerListaJson());
                ((List) maquina.get("formaList")).add(formaMap);
            }
        }
        resposta.put("maquinas", maquinas);
        return resposta;
    }

    /**
     * Returns exactly seven maps, Sunday first, for the week containing data. Days with a stored
     * Agendaproducao carry its id, idForma, nomeForma, grupoForma, AGENDADO reservations and a
     * descricao of the items produced. Empty days carry only the date, an empty reservation list
     * and a blank descricao.
     */
    public List<Map> getAgendaMaquina(Integer idMaquina, Date data, HttpServletResponse response, HttpServletRequest request) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(data);
        // Converted in the JVM default time zone, so the weekday is the local one of the given
        // instant.
        LocalDate dataEnviada = data.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // A Wednesday gives the Sunday three days earlier and the Saturday three days later; a
        // Sunday or Saturday maps to itself for its own bound.
        LocalDate domingo = dataEnviada.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDate sabado = dataEnviada.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        // Rebuilding the bounds from a date string sets both to 00:00:00, so the between filter
        // below starts at Sunday midnight.
        Date domingoDate = dataService.converterStringDate(domingo.format(DateTimeFormatter.ISO_LOCAL_DATE) + " 00:00:00",
                "yyyy-MM-dd HH:mm:ss");
        Date sabadoDate = dataService.converterStringDate(sabado.format(DateTimeFormatter.ISO_LOCAL_DATE) + " 00:00:00",
                "yyyy-MM-dd HH:mm:ss");
        // Keys 1 to 7 map to the dd-formatted dates Sunday to Saturday; the padding loop looks
        // them up with the same numbers that getDiaSemana produces for stored rows.
        Map mapaDatas = new HashMap<>();
        mapaDatas.put(1, dataService.formatarData(domingoDate));
        mapaDatas.put(2, dataService.formatarData(dataService.somarDias(domingoDate, 1)));
        mapaDatas.put(3, dataService.formatarData(dataService.somarDias(domingoDate, 2)));
        mapaDatas.put(4, dataService.formatarData(dataService.somarDias(domingoDate, 3)));
        mapaDatas.put(5, dataService.formatarData(dataService.somarDias(domingoDate, 4)));
        mapaDatas.put(6, dataService.formatarData(dataService.somarDias(domingoDate, 5)));
        mapaDatas.put(7, dataService.formatarData(sabadoDate));
        // The machine's rows between the two bounds, ascending by date, with the mold's id and
        // name aliased to idForma and nomeForma. The data field comes back as a string that the
        // loop parses as dd/MM/yyyy.
        CriteriaDAO<Agendaproducao> daoCriteriaAgendaproducao
                = fabricaCriteria.criarCriteria(Agendaproducao.class)
                        .join(Agendaproducao.class, "formaId", JoinType.INNER)
                        .selecionarElementosRetorno(Forma.class, "formaId", new String[]{"id", "nome"})
                        .aliasSelecao("id", "idForma")
                        .aliasSelecao("nome", "nomeForma")
                        .selecionarElementosRetorno(Agendaproducao.class, "Agendaproducao", new String[]{"id", "data", "grupoForma"})
                        .consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", idMaquina)
                        .consultarEntre(Agendaproducao.class, "Agendaproducao", "data", domingoDate, sabadoDate)
                        .ordenarCrescente(Agendaproducao.class, "Agendaproducao", new String[]{"data"})
                        .tratamentoEspecialJson("data", new String[]{"data"});
        List<Map> listaCriteria = daoCriteriaAgendaproducao.fazerListaJson();
        List<Map> listaResposta = new ArrayList<>();

        Map mapaDias = new HashMap<>();
        // Formatting then parsing drops the time of day, so habilitado compares whole days and
        // today's entries stay enabled.
        Date dataAtual = dataService.converterStringDate(dataService.formatarData(dataService.getDataSistema()), "dd/MM/yyyy");
        for (Map map : new ArrayList<>(listaCriteria)) {
            Date dataSemana = dataService.converterStringDate((String) map.get("data"), "dd/MM/yyyy");
            int diaSemana = dataService.getDiaSemana(dataSemana);
            map.put("diaSemana", diaSemana);
            map.put("habilitado", dataSemana.compareTo(dataAtual) >= 0);
            // Only AGENDADO reservations of this row. The first pessoa join is renamed so the
            // client's path can reuse the name. The person's nome and the company's nomeFantasia
            // are both aliased to nomeFuncionario, and to nomeCliente, so whichever left join
            // matched fills the key.
            CriteriaDAO<AgendaproducaoHasPropostaHasProduto> daoCriteriaproduto
                    = fabricaCriteria.criarCriteria(AgendaproducaoHasPropostaHasProduto.class)
                            .join(AgendaproducaoHasPropostaHasProduto.class, "propostaHasProduto", JoinType.LEFT)
                            .joinSecundario("propostaHasProduto", "produto", JoinType.LEFT)
                            .joinSecundario("propostaHasProduto", "proposta", JoinType.LEFT)
                            .joinSecundario("proposta", "funcionarioidPessoa", JoinType.INNER)
                            .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                            .mudarAliasJoin("pessoa", "pessoaFuncionario")
                            .joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
                            .mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
                            .joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
                            .mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
                            .joinSecundario("proposta", "clienteidPessoa", JoinType.INNER)
                            .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                            .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                            .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                            .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[]{"nome"})
                            .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[]{"nomeFantasia"})
                            .aliasSelecao("nome", "nomeFuncionario")
                            .aliasSelecao("nomeFantasia", "nomeFuncionario")
                            .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                            .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                            .aliasSelecao("nome", "nomeCliente")
                            .aliasSelecao("nomeFantasia", "nomeCliente")
                            .selecionarElementosRetorno(AgendaproducaoHasPropostaHasProduto.class, "AgendaproducaoHasPropostaHasProduto", new String[]{"status", "quantidade"})
                            .selecionarElementosRetorno(Proposta.class, "proposta", new String[]{"id"})
                            .aliasSelecao("id", "idProposta")
                            .selecionarElementosRetorno(Produto.class, "produto", new String[]{"itemidItem"})
                            .aliasSelecao("itemidItem", "idItem")
                            .consultar(AgendaproducaoHasPropostaHasProduto.class, "AgendaproducaoHasPropostaHasProduto", "agendaproducao", (Integer) map.get("id"))
                            .consultar(AgendaproducaoHasPropostaHasProduto.class, "AgendaproducaoHasPropostaHasProduto", "status", EnumCronos.StatusAgendaProducao.AGENDADO.nome);

            // Items of the row's mold with their grupo; idForma is present because the row was
            // loaded through an inner join to its mold.
            CriteriaDAO<FormaHasItem> daoCriteriaFormasHasItem
                    = fabricaCriteria.criarCriteria(FormaHasItem.class)
                            .join(FormaHasItem.class, "item", JoinType.INNER)
                            .consultar(FormaHasItem.class, "FormaHasItem", "forma", (int) map.get("idForma"))
                            .selecionarElementosRetorno(FormaHasItem.class, "FormaHasItem", new String[]{"quantidadeCiclo", "grupo"})
                            .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome"})
                            .aliasSelecao("idItem", "idProduto");
            List<Map> reservas = daoCriteriaproduto.fazerListaJson();
            List<Map> produtosForma = daoCriteriaFormasHasItem.fazerListaJson();
            // A mold can hold several item groups and grupoForma picks the one scheduled. For
            // items A and B in grupo 1 and C in grupo 2, grupoForma 1 gives "A<br>B<br>", an
            // HTML-ready list.
            Integer grupoForma = (Integer) map.get("grupoForma");
            StringBuilder descricao = new StringBuilder();
            for (Map itemMap : produtosForma) {
                if (grupoForma.equals((Integer) itemMap.get("grupo"))) {
                    descricao.append(itemMap.get("nome").toString()).append("<br>");
                }
            }
            map.put("reservas", reservas);
            map.put("descricao", descricao.toString());
            map.put("grupoForma", grupoForma);

            // Keyed by weekday, so if two rows fall on the same weekday the later one in date
            // order replaces the earlier in the result.
            mapaDias.put(diaSemana, map);
        }

        // Dias da semana sem agendamento recebem uma entrada vazia
        for (int i = 1; i < 8; i++) {
            // Iterating 1 to 7 fixes the output order to Sunday through Saturday whatever order
            // the rows had, and padded days omit id, idForma and grupoForma.
            if (Objects.isNull(mapaDias.get(i))) {
                Date dataSemana = dataService.converterStringDate((String) mapaDatas.get(i), "dd/MM/yyyy");
                Map agendaDia = new HashMap<>();
                agendaDia.put("diaSemana", i);
                agendaDia.put("data", mapaDatas.get(i));
                agendaDia.put("reservas", new ArrayList<>());
                agendaDia.put("habilitado", dataSemana.compareTo(dataAtual) >= 0);
                agendaDia.put("descricao", "");
                listaResposta.add(agendaDia);
            } else {
                listaResposta.add((Map) mapaDias.get(i));
            }
        }
        return listaResposta;
    }

    /**
     * Expects idMaquina, idForma, grupoForma and data in dd/MM/yyyy; a missing key or wrong type
     * makes org.json throw a JSONException before anything is saved. The created row is not
     * returned to the caller.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void agendarForma(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Maquina maquina = dao.encontrar(obj.getInt("idMaquina"), Maquina.class);
        Forma forma = dao.encontrar(obj.getInt("idForma"), Forma.class);
        Integer grupoForma = obj.getInt("grupoForma");
        Date dataAgenda = dataService.converterStringDate(obj.getString("data"), "dd/MM/yyyy");
        agendarForma(maquina, dataAgenda, forma, grupoForma);
    }

    /**
     * One row per machine and date: an existing row on the exact same date is deleted and replaced
     * when agendaPodeSerExcluida allows it. Otherwise a PreCondicaoException is thrown and nothing
     * is saved.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Agendaproducao agendarForma(Maquina maquina, Date dataAgenda, Forma forma, Integer grupoForma) throws PreCondicaoException {
        CriteriaDAO<Agendaproducao> daoCriteria = fabricaCriteria.criarCriteria(Agendaproducao.class)
                .consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", maquina.getIdMaquina())
                .consultar(Agendaproducao.class, "Agendaproducao", "data", dataAgenda);
        if (daoCriteria.contarResultados() > 0) {
            // Only the first matching row is checked and removed; the count check above ensures
            // the list is not empty.
            Agendaproducao agendaAnterior = daoCriteria.fazerLista().get(0);
            if (agendaPodeSerExcluida(agendaAnterior)) {
                dao.excluir(agendaAnterior);
            } else {
                throw new PreCondicaoException("Já existe um agendamento de produção para essa data nessa máquina, atualize sua página por favor.");
            }
        }
        Agendaproducao agenda = new Agendaproducao();
        agenda.setData(dataAgenda);
        // dataCadastro records when the row was created, separate from data, the scheduled
        // production day.
        agenda.setDataCadastro(dataService.getDataSistema());
        agenda.setMaquinaidMaquina(maquina);
        agenda.setFormaId(forma);
        agenda.setGrupoForma(grupoForma);
        dao.salvar(agenda);
        return agenda;
    }

    /**
     * Deletes a row by id, throwing PreCondicaoException when the id does not exist or
     * agendaPodeSerExcluida refuses.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void cancelarAgenda(Integer idAgenda, HttpServletResponse response, HttpServletRequest request) {
        Agendaproducao agenda = dao.encontrar(idAgenda, Agendaproducao.class);
        if (Objects.isNull(agenda)) {
            throw new PreCondicaoException("Não foi possível encontrar esse agendamento.");
        }
        if (agendaPodeSerExcluida(agenda)) {
            dao.excluir(agenda);
        } else {
            throw new PreCondicaoException("Já existe um agendamento de produção para essa data nessa máquina, atualize sua página por favor.");
        }
    }

    /**
     * Returns true only when the row has no productions and no AGENDADO reservation. Rows whose
     * reservations all have another status raise an exception instead of returning. For example,
     * reservations from proposals 12 and 15, neither AGENDADO, give the message with "12, 15, ".
     * One AGENDADO reservation makes it return false whatever the others are. An empty reservation
     * list leaves the decision to the production list.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private boolean agendaPodeSerExcluida(Agendaproducao agenda) {
        boolean possuiProducao = false;
        boolean possuiReservas = false;
        if (!Objects.isNull(agenda.getProducaoList())
                && agenda.getProducaoList().size() > 0) {
            possuiProducao = true;
        }
        if (!Objects.isNull(agenda.getAgendaproducaoHasPropostaHasProdutoList())
                && agenda.getAgendaproducaoHasPropostaHasProdutoList().size() > 0) {
            StringBuilder pedidosSimulados = new StringBuilder("");
            for (AgendaproducaoHasPropostaHasProduto aphp : agenda.getAgendaproducaoHasPropostaHasProdutoList()) {
                if (aphp.getStatus().equals(EnumCronos.StatusAgendaProducao.AGENDADO.nome)) {
                    possuiReservas = true;
                } else {
                    pedidosSimulados.append(aphp.getAgendaproducaoHasPropostaHasProdutoPK().getPropostaId()).append(", ");
                }
            }
            if (!possuiReservas) {
                throw new PreCondicaoException("O(s) pedido(s) " + pedidosSimulados.toString() + " estão negociando essa data, solicite aos responsáveis a remarmação ou exclusão antes.");
            }
        }
        return (!possuiProducao && !possuiReservas);
    }

    /**
     * Active molds of one machine, each with a produtoFormaList of its items, per-cycle quantities
     * and groups; one extra query runs per mold.
     */
    public List<Map> getFormasMaquina(Integer idMaquina) {
        CriteriaDAO<Forma> daoCriteriaFormas
                = fabricaCriteria.criarCriteria(Forma.class)
                        .join(Forma.class, "maquinaidMaquina", JoinType.INNER)
                        .selecionarElementosRetorno(Forma.class, "forma", new String[]{"id", "nome"})
                        .consultar(Forma.class, "forma", "status", EnumCronos.StatusForma.ATIVA.nome)
                        .consultar(Maquina.class, "maquinaidMaquina", "idMaquina", idMaquina);
        List<Map> lista = daoCriteriaFormas.fazerListaJson();
        for (Map map : lista) {
            CriteriaDAO<FormaHasItem> daoCriteriaProdutos
                    = fabricaCriteria.criarCriteria(FormaHasItem.class)
                            .join(FormaHasItem.class, "forma", JoinType.INNER)
                            .join(FormaHasItem.class, "item", JoinType.INNER)
                            .selecionarElementosRetorno(FormaHasItem.class, "formaHasItem", new String[]{"quantidadeCiclo", "grupo"})
                            .selecionarElementosRetorno(Item.class, "item", new String[]{"nome", "idItem"})
                            .aliasSelecao("idItem", "idProduto")
                            .consultar(Forma.class, "forma", "id", map.get("id"));
            map.put("produtoFormaList", daoCriteriaProdutos.fazerListaJson());
        }
        return lista;
    }

    /**
     * Shifts the reference row and every later row of the same machine by quantidadeDias days,
     * keeping their spacing. For rows on a Monday and a Wednesday, quantidadeDias 2 moves them to
     * Wednesday and Friday. No save is called, so the new dates depend on the loaded entities
     * being written back by the surrounding transaction.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void adiarAgendamento(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Agendaproducao agendaReferencia = dao.encontrar(obj.getInt("idAgenda"), Agendaproducao.class);
        Integer quantidadeDiasAtrasar = obj.getInt("quantidadeDias");
        // Resetting the reference date to midnight makes the >= filter include every row on that
        // same day, including the reference row itself.
        Date dataAgenda = dataService.converterStringDate(dataService.formatarData(agendaReferencia.getData()) + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
        CriteriaDAO<Agendaproducao> daoCriteria = fabricaCriteria.criarCriteria(Agendaproducao.class)
                .consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", agendaReferencia.getMaquinaidMaquina().getIdMaquina())
                .consultarMaiorQueOuIgual(Agendaproducao.class, "Agendaproducao", "data", dataAgenda)
                .ordenarCrescente(Agendaproducao.class, "Agendaproducao", new String[]{"data"});
        int quantidadeResultados = daoCriteria.contarResultados().intValue();
        if (quantidadeResultados > 0) {
            Date dataUltimaAgenda = null;
            for (Agendaproducao agendaproducao : daoCriteria.fazerLista()) {
                // Each row's new date is computed from its own stored date, not from the previous
                // row's, so order only affects the tracked dataUltimaAgenda.
                Date dataComparacao = dataService.somarDias(agendaproducao.getData(), quantidadeDiasAtrasar);
                if (!Objects.isNull(dataUltimaAgenda)) {
                }
                dataUltimaAgenda = agendaproducao.getData();
                agendaproducao.setData(dataComparacao);
            }
        }
    }

    /**
     * Changes only the date of one row; its mold, group and reservations stay attached to it.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void moverAgendamento(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Agendaproducao agendaReferencia = dao.encontrar(obj.getInt("idAgenda"), Agendaproducao.class);
        Date novaData = dataService.converterStringDate(obj.getString("data"), "dd/MM/yyyy");
        if (dataService.dataMaior(novaData, dataService.getDataSistema())) {
            throw new PreCondicaoException("Você não pode mover para uma data menor que a de hoje.");
        }
        // The count includes the moved row itself, so asking to move a row to the date it already
        // has is also rejected as occupied.
        CriteriaDAO<Agendaproducao> daoCriteria = fabricaCriteria.criarCriteria(Agendaproducao.class)
                .consultar(Agendaproducao.class, "Agendaproducao", "maquinaidMaquina", agendaReferencia.getMaquinaidMaquina().getIdMaquina())
                .consultar(Agendaproducao.class, "Agendaproducao", "data", novaData);
        if (daoCriteria.contarResultados() > 0) {
            throw new PreCondicaoException("Já existe um agendamento para essa data, por favor escolha uma data livre.");
        }
        agendaReferencia.setData(novaData);
    }

    /**
     * Lists all reservations of one row regardless of status, unlike getAgendaMaquina which keeps
     * only AGENDADO. Each reservation carries the employee and client names resolved as there, the
     * proposal's id and dataCadastro, and the reservation's quantidade and dataReserva; both dates
     * are formatted with the dataHora treatment.
     */
    public List<Map> getReservas(Integer idAgenda, HttpServletResponse response, HttpServletRequest request) {
        CriteriaDAO<AgendaproducaoHasPropostaHasProduto> daoCriteriaAgendaproducao
                = fabricaCriteria.criarCriteria(AgendaproducaoHasPropostaHasProduto.class)
                        .join(AgendaproducaoHasPropostaHasProduto.class, "agendaproducao", JoinType.INNER)
                        .join(AgendaproducaoHasPropostaHasProduto.class, "propostaHasProduto", JoinType.INNER)
                        .joinSecundario("propostaHasProduto", "proposta", JoinType.INNER)
                        .joinSecundario("proposta", "funcionarioidPessoa", JoinType.INNER)
                        .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
                        .mudarAliasJoin("pessoa", "pessoaFuncionario")
                        .joinSecundario("pessoaFuncionario", "pessoafisica", JoinType.LEFT)
                        .mudarAliasJoin("pessoafisica", "pessoafisicaFuncionario")
                        .joinSecundario("pessoaFuncionario", "pessoajuridica", JoinType.LEFT)
                        .mudarAliasJoin("pessoajuridica", "pessoajuridicaFuncionario")
                        .joinSecundario("proposta", "clienteidPessoa", JoinType.INNER)
                        .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
                        .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                        .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicaFuncionario", new String[]{"nome"})
                        .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaFuncionario", new String[]{"nomeFantasia"})
                        .aliasSelecao("nome", "nomeFuncionario")
                        .aliasSelecao("nomeFantasia", "nomeFuncionario")
                        .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                        .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                        .aliasSelecao("nome", "nomeCliente")
                        .aliasSelecao("nomeFantasia", "nomeCliente")
                        .selecionarElementosRetorno(Proposta.class, "proposta", new String[]{"id", "dataCadastro"})
                        .selecionarElementosRetorno(AgendaproducaoHasPropostaHasProduto.class, "AgendaproducaoHasPropostaHasProduto", new String[]{"quantidade", "dataReserva"})
                        .consultar(Agendaproducao.class, "agendaproducao", "id", idAgenda)
                        .tratamentoEspecialJson("dataHora", new String[]{"dataReserva", "dataCadastro"});
        return daoCriteriaAgendaproducao.fazerListaJson();
    }
}
