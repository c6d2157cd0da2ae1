/*
 * Keeps each item's stock in step across its overall stock record (Estoque), its per-group
 * fragments (Fragmentoestoque), its lots (Loteitem) and a history trail (Historicoestoque). Stock
 * changes funnel through the full operarEstoque overload. It records the operation, normalises the
 * quantity by the item's stock type, adjusts the group fragment, lot and item totals, then writes
 * a history row before updating the stock. When the optional company bean is present, results are
 * filtered by the company taken from the request. The class also maintains an item's weighted
 * average purchase cost and rebuilds every item's quantity as of a past date from the history
 * table.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.EstoqueConfigDTO;
import br.com.zalnolio.cronos.dto.ItemEstoqueDTO;
import br.com.zalnolio.cronos.dto.RespostaOperacaoEstoqueDTO;
import br.com.zalnolio.cronos.dto.VerificacaoEstoqueDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.EstoqueInterface;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Fragmentoestoque;
import br.com.zalnolio.cronos.pojo.Grupoestoque;
import br.com.zalnolio.cronos.pojo.Historicoestoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Loteitem;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.TipoEstoqueEnum;
import br.com.zalnolio.cronos.util.TipoOperacaoEstoque;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level REQUIRED transaction makes every public method join the caller's transaction or
 * open one, so all saves and updates made in one call commit together.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED)
public class EstoqueService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private DataService dataService;

    @Autowired
    private FabricaCriteria fabricaCriteria;
    
    @Autowired
    private LogService log;
    
    /**
     * Optional bean; when it is absent, no company filter is applied by any method here and
     * idEmpresa stays null.
     */
    @Autowired(required = false)
    private EmpresaEstoqueInterface empresaEstoqueInterface;
    
    @Autowired
    private EstoqueInterface estoqueInterface;
    
    @Autowired
    private QueryDAO queryDAO;
    
    /**
     * Supplies the database name that getQuantidadeProdutosData prefixes to the item table in its
     * native SQL.
     */
    @Qualifier("configEstoque")
    @Autowired
    private EstoqueConfigDTO config;

    private final String TITULO_ROTINA_INCONSISTENCIA = "Inconsistência no Estoque";
    private final String DESCRICAO_ROTINA_INCONSISTENCIA = "Indica quando algum item do estoque passa a ter a quantidade negativa.";
    private final String NOME_SISTEMA_ROTINA_INCONSISTENCIA = "INCONSISTENCIA_ESTOQUE";

    private final String TITULO_ROTINA_QUANTIDADE_REGULADORA = "Quantidade Reguladora Estoque";
    private final String DESCRICAO_ROTINA_QUANTIDADE_REGULADORA = "Indica quando algum item do estoque passa a ter a quantidade menor do que a quantidade reguladora definida.";
    private final String NOME_SISTEMA_ROTINA_QUANTIDADE_REGULADORA = "QUANTIDADE_REGULADORA";
    
    /**
     * Always filters by item id and adds the company filter only when idEmpresa is non-null; an
     * empty result surfaces as IndexOutOfBoundsException from get(0), which is turned into a
     * PreCondicaoException, and otherwise the first row is returned.
     */
    public Item getItem(Integer idItem,Integer idEmpresa) {
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .consultar(Item.class, "item", "idItem", idItem);
        if(idEmpresa != null){
            daoCriteria.consultar(Item.class, "item", "empresaIdPessoa", idEmpresa);
        }
        try {
            Item item = daoCriteria.fazerLista().get(0);
            return item;
        } catch (IndexOutOfBoundsException ex) {
            throw new PreCondicaoException("O item não foi encontrado.");
        }
    }

    /**
     * Without a group it formats the item's overall stock with 4 decimals; with a group it reads
     * that item's fragment in the group, so the answer is the group's share rather than the total.
     */
    public String consultarQuantidadeItem(Item item, Grupoestoque grupo) {
        if (grupo == null) {
            return NumeroUtil.converterNumeroEmTextoFormatado(item.getEstoque().getQuantidade(), 4);
        }
        CriteriaDAO<Fragmentoestoque> criteriaGrupoEstoque = fabricaCriteria.criarCriteria(Fragmentoestoque.class)
                .join(Fragmentoestoque.class, "itemidItem", JoinType.INNER)
                .join(Fragmentoestoque.class, "idGrupoestoque", JoinType.INNER)
                .consultar(Estoque.class, "itemidItem", "item",item.getIdItem())
                .consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque",grupo.getIdGrupoestoque())
                .agrupar(Fragmentoestoque.class, "fragmentoestoque", "idFragmentoestoque");
        Fragmentoestoque frag;
        // A read that finds no fragment persists a new zero fragment, so this query has a write
        // side effect and later lookups for the same item and group find that row; it formats as
        // zero.
        try {
            frag = criteriaGrupoEstoque.fazerLista().get(0);
        } catch (IndexOutOfBoundsException ex) {
            frag = new Fragmentoestoque();
            frag.setItemidItem(item.getEstoque());
            frag.setIdGrupoestoque(grupo);
            frag.setMedida(BigDecimal.ZERO);
            frag.setQuantidade(BigDecimal.ZERO);
            dao.salvar(frag);
        }
        return NumeroUtil.converterNumeroEmTextoFormatado(frag.getQuantidade().doubleValue(), 4);
    }
    
    /**
     * Returns only lots whose restante is above zero, so exhausted lots drop out; restante is
     * renamed to estoque and idLoteItem to idLote, quantities are rendered with 4 places and the
     * production date as a date.
     */
    public List<Map> consultarLotesItem(Integer idItem) {
        CriteriaDAO<Loteitem> daoCriteriaLote = fabricaCriteria.criarCriteria(Loteitem.class)
                .join(Loteitem.class, "itemidItem", JoinType.INNER)
                .consultar(Loteitem.class, "Loteitem", "itemidItem", idItem)
                .consultarMaiorQue(Loteitem.class,"Loteitem", "restante",0)
                .selecionarElementosRetorno(Loteitem.class, "Loteitem", "idLoteItem", "restante", "quantidade", "dataProducao")
                .selecionarElementosRetorno(Item.class, "itemidItem", "idItem").
                aliasSelecao("idLoteItem", "idLote").
                aliasSelecao("restante", "estoque").
                tratamentoEspecialJson("valor4casas", "quantidade","estoque").
                tratamentoEspecialJson("data", "dataProducao");
        return daoCriteriaLote.fazerListaJson();
    }

    /**
     * The list caches the first stock value read for each item/group pair, so several lines of one
     * screen that touch the same item are all compared against the quantity the screen was built
     * from. Example: DB holds 10 and the first line is checked against 10; after an earlier line
     * moves stock to 7, a second line for the same item is still checked against 10.
     */
    public void verificarInconsistenciaEstoque(BigDecimal estoqueTela, Item item, Grupoestoque grupo, List<VerificacaoEstoqueDTO> listaVerificacaoEstoqueDTO) {
        // The quantity makes a round trip through the 4-decimal text format, so the compared value
        // carries at most four decimal places.
        BigDecimal estoqueBD = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(this.consultarQuantidadeItem(item, grupo)));
        VerificacaoEstoqueDTO verificacao = new VerificacaoEstoqueDTO(item.getIdItem(), grupo == null ? null : grupo.getIdGrupoestoque(), estoqueBD);
        // indexOf finds an earlier entry by the DTO's equality; a new pair is stored with the
        // quantity just read.
        int indexOfVerificacaoEstoque = listaVerificacaoEstoqueDTO.indexOf(verificacao);
        if (indexOfVerificacaoEstoque == -1) {
            listaVerificacaoEstoqueDTO.add(verificacao);
        } else {
            verificacao = listaVerificacaoEstoqueDTO.get(indexOfVerificacaoEstoque);
            estoqueBD = verificacao.getQuantidadeInicial();
        }
        // compareTo ignores scale, so 5.0 and 5.0000 count as equal; any real difference aborts
        // with a message naming the item.
        if (estoqueTela.compareTo(estoqueBD) != 0) {
            throw new PreCondicaoException("Existe uma inconsistência no estoque no(a)" + " " + item.getNome() + ", por favor, atualize a tela e tente novamente.");
        }
    }

    /**
     * Creates and persists a zero stock whose unit comes from the item, then links it back to the
     * item so later calls through item.getEstoque() see it.
     */
    public void criarEstoqueVazio(Item item) {
        Estoque estoque = new Estoque();
        estoque.setItem(item);
        estoque.setItemidItem(item.getIdItem());
        estoque.setQuantidade(BigDecimal.ZERO);
        estoque.setUnidadeMedida(item.getUnidadeMedida());
        estoque.setQuantidadeLote(BigDecimal.ZERO);
        estoque.setQuantidadeSemLote(BigDecimal.ZERO);
        estoque.setQuantidadeReguladora(BigDecimal.ZERO);
        dao.salvar(estoque);
        item.setEstoque(estoque);
    }

    /**
     * Same as the one-argument version except that the regulating quantity is taken from the
     * caller instead of zero.
     */
    public void criarEstoqueVazio(Item item, BigDecimal quantidadeReguladora) {
        Estoque estoque = new Estoque();
        estoque.setItem(item);
        estoque.setItemidItem(item.getIdItem());
        estoque.setQuantidade(BigDecimal.ZERO);
        estoque.setUnidadeMedida(item.getUnidadeMedida());
        estoque.setQuantidadeLote(BigDecimal.ZERO);
        estoque.setQuantidadeSemLote(BigDecimal.ZERO);
        estoque.setQuantidadeReguladora(quantidadeReguladora);
        dao.salvar(estoque);
        item.setEstoque(estoque);
    }

    /**
     * Needs item.getEstoque() already set, since the fragment points at the stock record rather
     * than the item; medida always starts at zero while quantidade is the caller's value.
     */
    public Fragmentoestoque criarFragmentoEstoqueVazio(Item item, Grupoestoque grupo, BigDecimal quantidade) {
        Fragmentoestoque frag = new Fragmentoestoque();
        frag.setItemidItem(item.getEstoque());
        frag.setIdGrupoestoque(grupo);
        frag.setMedida(BigDecimal.ZERO);
        frag.setQuantidade(quantidade);
        dao.salvar(frag);
        return frag;
    }

    /**
     * Lists the item's fragments with medida, quantidade and the item's unit, formatted as values;
     * the company filter wraps the criteria only when the company bean exists.
     */
    public List<Map> consultarInformacoesEstoque(Integer idItem, HttpServletRequest request) {
        CriteriaDAO<Fragmentoestoque> daoCriteria = fabricaCriteria.criarCriteria(Fragmentoestoque.class)
                .join(Fragmentoestoque.class, "itemidItem", JoinType.INNER)
                .joinSecundario("itemidItem","item", JoinType.INNER)
                .consultar(Estoque.class, "itemidItem","item",idItem)
                .selecionarElementosRetorno(Fragmentoestoque.class, "fragmento", "medida", "quantidade")
                .selecionarElementosRetorno(Item.class, "item", "unidadeMedida")
                .tratamentoEspecialJson("valor", "medida", "quantidade")
                .agrupar(Fragmentoestoque.class, "fragmento", "idFragmentoestoque");
        if (empresaEstoqueInterface != null) {
            daoCriteria = empresaEstoqueInterface.filtrarCriteriaFragmentoEstoque(daoCriteria, empresaEstoqueInterface.getIDEmpresa(request));
        }
        return daoCriteria.fazerListaJson();
    }

    /**
     * Convenience form with no group and no lot.
     */
    public RespostaOperacaoEstoqueDTO operarEstoque(Operacaoestoque op, Item item, BigDecimal quantidade, BigDecimal medida, boolean entrada, Integer idCausa, TipoOperacaoEstoque operacao,Date dataHistorico,HttpServletRequest request) {
        return operarEstoque(op, item, quantidade, medida, entrada, idCausa, operacao, null, dataHistorico, request);
    }

    /**
     * Convenience form with a group but no lot.
     */
    public RespostaOperacaoEstoqueDTO operarEstoque(Operacaoestoque op, Item item, BigDecimal quantidade, BigDecimal medida, boolean entrada, Integer idCausa, TipoOperacaoEstoque operacao, Grupoestoque grupoestoque,Date dataHistorico,HttpServletRequest request) {
        return operarEstoque(op, item, quantidade, medida, entrada, idCausa, operacao, null, grupoestoque, dataHistorico, request);
    }    
    
    /**
     * Requires item.getEstoque() and op.getResponsavelidPessoa() to be non-null. The operation is
     * persisted first, and the quantity is then validated, so a rejected quantity raises after
     * that save within the same transaction.
     */
    public RespostaOperacaoEstoqueDTO operarEstoque(Operacaoestoque op, Item item, BigDecimal quantidade, BigDecimal medida, boolean entrada, Integer idCausa, TipoOperacaoEstoque operacao, Loteitem lote, Grupoestoque grupoestoque, Date dataHistorico, HttpServletRequest request) {
        Integer idEmpresa = null;
        if (empresaEstoqueInterface != null) {
            idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
        }
        // Appends "cause #id" to the observation only when that exact text is not already there,
        // so repeating the call for the same cause does not grow it. Example: observation
        // "Ajuste", cause X, id 5 gives "Ajuste X #5"; a null observation gives "X #5".
        String obs = op.getObservacao() == null ? "" : op.getObservacao() + " ";
        String novaObs = operacao.getNomeCausa() + " #" + idCausa;
        if (!obs.contains(novaObs)) {
            obs += novaObs;
        }
        op.setObservacao(obs);

        // A null id means a new operation to insert; otherwise the existing row is updated.
        if (op.getIdOperacaoEstoque() == null) {
            dao.salvar(op);
        } else {
            dao.atualizar(op);
        }
        Estoque e = item.getEstoque();
        // Captured before any change so the history row and the response can report the
        // before/after pair.
        BigDecimal qtdInicial = e.getQuantidade();
        TipoEstoqueEnum tipo = TipoEstoqueEnum.getTipoEstoqueEnum(item.getTipoEstoque());
        BigDecimal qtdOperacao;
        
        // Only negative values are rejected; zero passes and produces a no-op movement that is
        // still recorded in history.
        if(quantidade.compareTo(BigDecimal.ZERO) == -1)
            throw new PreCondicaoException("A quantidade não pode ser vazia");
        
        // A missing stock type uses the quantity as given. UNITARIO rounds up to a whole unit, so
        // 2.3 becomes 3, and PARCIALMENTE_UNITARIO is refused.
        if (null == tipo) {
            qtdOperacao = quantidade;
        } else {
            switch (tipo) {
                case PARCIALMENTE_UNITARIO:
                    throw new PreCondicaoException("Tipo de estoque " + TipoEstoqueEnum.PARCIALMENTE_UNITARIO + " não suportado.");
                case UNITARIO:
                    qtdOperacao = quantidade.setScale(0, RoundingMode.UP);
                    break;
                default:
                    qtdOperacao = quantidade;
            }
        }
        Fragmentoestoque fe = null;
        // The group fragment is fetched or created first and moved by the normalised quantity; the
        // same fragment is later linked to the history row.
        if (grupoestoque != null) {
            fe = consultarFragmentoestoque(grupoestoque, item);
            operarEstoqueMultiplo(item, grupoestoque, qtdOperacao, entrada, operacao.getNomeCausa(), idCausa, op.getResponsavelidPessoa().getIdPessoa(), idEmpresa, fe);
        }
        BigDecimal qtdFinal;
        // The overall total moves by the normalised qtdOperacao, while the lot and the lot/no-lot
        // split move by the raw quantidade. Example: UNITARIO with 2.3 adds 3 to the total but 2.3
        // to quantidadeSemLote.
        if (entrada) {
            qtdFinal = e.getQuantidade().add(qtdOperacao);
            if (lote != null) {
                lote.setRestante(lote.getRestante().add(quantidade));
                e.setQuantidadeLote(e.getQuantidadeLote().add(quantidade));
                dao.atualizar(lote);
            } else {
                e.setQuantidadeSemLote(e.getQuantidadeSemLote().add(quantidade));
            }
        } else {
            // Exits subtract with no lower bound, so the total, the lot remainder and the split
            // can all become negative.
            BigDecimal quantidadeEstoque = e.getQuantidade();
            qtdFinal = e.getQuantidade().subtract(qtdOperacao);
            BigDecimal loteRestante = BigDecimal.ZERO;
            if (lote != null) {
                lote.setRestante(lote.getRestante().subtract(quantidade));
                loteRestante = lote.getRestante();
                e.setQuantidadeLote(e.getQuantidadeLote().subtract(quantidade));
                dao.atualizar(lote);
            } else {
                e.setQuantidadeSemLote(e.getQuantidadeSemLote().subtract(quantidade));
            }
        }

        // The history row is written with the new total before the stock row is updated; both
        // happen in the same transaction.
        e.setQuantidade(qtdFinal);        
        salvarHistoricoEstoque(op, item, operacao, qtdOperacao, qtdInicial, qtdFinal, entrada,dataHistorico,fe);
        dao.atualizar(e);
        // Logging needs the request, so calls without one change stock silently.
        if (request != null) {
            log.registrarLogEspecifico("Foi realizada uma alteração de estoque. " + (entrada ? "Entrada" : "Saída") + " de " + qtdOperacao + " " + item.getUnidadeMedida() + " no Item: " + item.getNome(), "Estoque", request);
        }
        // Returns the applied quantity, the final and initial totals, and the persisted operation.
        return new RespostaOperacaoEstoqueDTO(qtdOperacao,qtdFinal,qtdInicial,op);
    }

    /**
     * Adds or subtracts the given quantity on the fragment and stores the result rounded to 2
     * places with HALF_UP. Example: 1.004 + 0.001 gives 1.005, which is stored as 1.01.
     */
    private void operarEstoqueMultiplo(Item item, Grupoestoque grupoestoque, BigDecimal quantidade, boolean entrada, String referencia, Integer idReferencia, Integer idFuncionario, Integer idEmpresa, Fragmentoestoque fe) {
        BigDecimal qtdInicialFragmento = fe.getQuantidade();
        BigDecimal qtdFinalFragmento;
        if (entrada) {
            qtdFinalFragmento = qtdInicialFragmento.add(quantidade);
        } else {
            BigDecimal quantidadeFragmentoEstoque = fe.getQuantidade();
            qtdFinalFragmento = qtdInicialFragmento.subtract(quantidade);
        }
        fe.setQuantidade(qtdFinalFragmento.setScale(2, RoundingMode.HALF_UP));
        dao.atualizar(fe);
    }

    /**
     * Matches the fragment by group id and by the item's stock id, so item.getEstoque() must be
     * set. When none exists, a zero fragment is created and returned, so callers never receive
     * null.
     */
    public Fragmentoestoque consultarFragmentoestoque(Grupoestoque grupo, Item item) {
        CriteriaDAO<Fragmentoestoque> daoCriteria = fabricaCriteria.criarCriteria(Fragmentoestoque.class)
                .join(Fragmentoestoque.class, "idGrupoestoque", JoinType.INNER)
                .join(Fragmentoestoque.class, "itemidItem", JoinType.INNER)
                .consultar(Grupoestoque.class, "idGrupoestoque", "idGrupoestoque",grupo.getIdGrupoestoque())
                .consultar(Estoque.class, "itemidItem", "idEstoque",item.getEstoque().getIdEstoque())
                .agrupar(Fragmentoestoque.class, "Fragmentoestoque", "idFragmentoestoque");
        List<Fragmentoestoque> lista = daoCriteria.fazerLista();
        if (lista.isEmpty()) {
            return criarFragmentoEstoqueVazio(item, grupo, BigDecimal.ZERO);
        } else {
            return lista.get(0);
        }
    }

    /**
     * Builds one HTML table row naming the responsible user. It falls back from the natural
     * person's name to the login when there is no natural person, and to the raw id when no user
     * is found; it assumes any found user has a pessoa.
     */
    private String getLinhaUsuario(Integer idUsuario) {
        Usuario usuario = dao.encontrar(idUsuario, Usuario.class);
        StringBuilder linhaUsuario = new StringBuilder("");
        if (usuario == null) {
            linhaUsuario.append("<tr><th>Id do funcionário responsável:</th><td>").append(idUsuario).append("</td></tr>");
        } else if (usuario.getPessoa().getPessoafisica() == null) {
            linhaUsuario.append("<tr><th>Login do funcionário responsável:</th><td>").append(usuario.getLogin()).append("</td></tr>");
        } else {
            linhaUsuario.append("<tr><th>Nome do funcionário responsável:</th><td>").append(usuario.getPessoa().getPessoafisica().getNome()).append("</td></tr>");
        }
        return linhaUsuario.toString();
    }

    /**
     * Uses the system date from DataService and no fragment.
     */
    public void salvarHistoricoEstoque(Operacaoestoque operacaoestoque, Item item, TipoOperacaoEstoque operacao, BigDecimal qtdAlteracao, BigDecimal qtdInicial, BigDecimal qtdFinal, boolean entrada) {
        salvarHistoricoEstoque(operacaoestoque, item, operacao, qtdAlteracao, qtdInicial, qtdFinal, entrada, dataService.getDataSistema(), null);
    }

    /**
     * Uses the caller's date and no fragment.
     */
    public void salvarHistoricoEstoque(Operacaoestoque operacaoestoque, Item item, TipoOperacaoEstoque operacao, BigDecimal qtdAlteracao, BigDecimal qtdInicial, BigDecimal qtdFinal, boolean entrada, Date dataHistorico) {
        salvarHistoricoEstoque(operacaoestoque, item, operacao, qtdAlteracao, qtdInicial, qtdFinal, entrada, dataHistorico, null);
    }

    /**
     * Records one movement: the stock it belongs to, the cause name as type, the moved quantity,
     * before/after totals and direction, plus the fragment when one took part and the owning
     * operation.
     */
    public void salvarHistoricoEstoque(Operacaoestoque operacaoestoque, Item item, TipoOperacaoEstoque operacao, BigDecimal qtdAlteracao, BigDecimal qtdInicial, BigDecimal qtdFinal, boolean entrada, Date dataHistorico, Fragmentoestoque fragmentoestoque) {
        Historicoestoque hEstoque = new Historicoestoque();
        hEstoque.setDataHistorico(dataHistorico);
        hEstoque.setItemidItem(item.getEstoque());
        hEstoque.setTipo(operacao.getNomeCausa());
        hEstoque.setQuantidade(qtdAlteracao);
        hEstoque.setQtdInicial(qtdInicial);
        hEstoque.setQtdFinal(qtdFinal);
        hEstoque.setEntrada(entrada);
        if (fragmentoestoque != null) {
            hEstoque.setIdFragmentoestoque(fragmentoestoque);
        }
        hEstoque.setIdOperacaoEstoque(operacaoestoque);
        dao.salvar(hEstoque);
    }

    /**
     * Weighted average of the current cost and the purchase price, to 4 places HALF_UP. The
     * current stock is treated as the quantity held before the purchase, so call this before the
     * purchase is added. Example: 10 held at 5 plus 5 bought at 8 gives (40 + 50) / 15 = 6.0000.
     * With no positive stock or a zero current average, the purchase price becomes the average.
     */
    public void atualizarMediaCustoCompra(Item item, BigDecimal quantidadeComprada, BigDecimal valorUnitarioCompra) {
        BigDecimal mediaPonderada;
        BigDecimal qtd2 = item.getEstoque().getQuantidade();
        if ((qtd2.compareTo(BigDecimal.ZERO) > 0) && (item.getMediaCusto().compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal p1 = valorUnitarioCompra;
            BigDecimal p2 = item.getMediaCusto();
            BigDecimal P1xQtd1 = p1.multiply(quantidadeComprada);
            BigDecimal P2xQtd2 = p2.multiply(qtd2);
            mediaPonderada = (P1xQtd1.add(P2xQtd2)).divide(quantidadeComprada.add(qtd2), 4, RoundingMode.HALF_UP);
            item.setMediaCusto(mediaPonderada);
        } else {
            item.setMediaCusto(valorUnitarioCompra);
        }
        dao.atualizar(item);
    }
    
    /**
     * Reverses a purchase from the average, treating the current stock as including that purchase.
     * Example: 15 held at an average of 6, removing 5 bought at 8 leaves 10, and (15 × 6 − 40) /
     * 10 = 5.0000. A negative stock, a remainder of zero or less, or a negative result all set the
     * average to zero.
     */
    public void atualizarMediaCustoCompraRemoverItemEstoque(Item item, BigDecimal quantidadeComprada, BigDecimal valorUnitarioCompra) {
        BigDecimal quantidadeEstoqueAtual = item.getEstoque().getQuantidade();
        
        if (quantidadeEstoqueAtual.compareTo(BigDecimal.ZERO) < 0) {
            item.setMediaCusto(BigDecimal.ZERO);
        } else {
            BigDecimal qtd2 = quantidadeEstoqueAtual.subtract(quantidadeComprada);
            
            if (qtd2.compareTo(BigDecimal.ZERO) <= 0) {
                item.setMediaCusto(BigDecimal.ZERO);
            } else {
                BigDecimal mediaCusto = (quantidadeComprada.add(qtd2))
                        .multiply(item.getMediaCusto())
                        .subtract(valorUnitarioCompra.multiply(quantidadeComprada))
                        .divide(qtd2, 4, RoundingMode.HALF_UP);

                if (mediaCusto.compareTo(BigDecimal.ZERO) < 0) {
                    mediaCusto = BigDecimal.ZERO;
                }
                item.setMediaCusto(mediaCusto);
            }
        }
        dao.atualizar(item);
    }
    
    /**
     * For each item, the quantity is the qtdFinal of its latest history row dated at or before the
     * given date, or 0 when it has none. The company condition is added only when the company bean
     * exists.
     */
    public List<ItemEstoqueDTO> getQuantidadeProdutosData(Date data, HttpServletRequest request) {
        String consultaEmpresa = "";
        List<ItemEstoqueDTO> produtos = new ArrayList<>();
        
        // quantidade de cada item = qtdFinal do último histórico até a data (ou 0)
        StringBuilder sb = new StringBuilder();
        sb.append("select idItem, ")
                .append("ifnull(")
                .append("(select qtdFinal from historicoestoque where ")
                .append("historicoestoque.item_Iditem = item.idItem")
                .append(" and dataHistorico <= :data order by dataHistorico desc limit 1)")
                .append(",0) as quantidade")
                .append(" from ").append(config.getNomeBanco()).append(".item");
            Integer idEmpresa = null;
            if (empresaEstoqueInterface != null) {
                idEmpresa = empresaEstoqueInterface.getIDEmpresa(request);
                sb.append(" where item.empresaIdPessoa = :idEmpresa ");
            }

            // Named parameters are bound after the SQL is assembled; idEmpresa is set only when a
            // company id was obtained.
            Query query = queryDAO.criarNativeQuery(sb.toString());

            if(idEmpresa != null)
                query.setParameter("idEmpresa", idEmpresa);

            query.setParameter("data", data);
            
            List<Object[]> listaSelectResults = queryDAO.getResultListQuery(query);

            for(Object[] result : listaSelectResults){
                ItemEstoqueDTO produto = new ItemEstoqueDTO();
                // The first column is cast straight to Integer, and the quantity is parsed from
                // its string form, so any numeric type the driver returns converts to BigDecimal.
                produto.setIdItem((Integer)result[0]);
                produto.setQuantidade(new BigDecimal(result[1].toString()));

                produtos.add(produto);
            }
        
        fabricaCriteria.criarCriteria(Historicoestoque.class)
                    .join(Historicoestoque.class, "itemidItem", JoinType.INNER)
                    .joinSecundario("itemidItem", "item", JoinType.LEFT)
                    .selecionarElementosRetorno(Item.class, "item", "idItem")
                    .selecionarSomatorioElementoRetorno(Historicoestoque.class, "Historicoestoque", "quantidade")
                    .selecionarElementosRetorno(Historicoestoque.class, "Historicoestoque", "entrada")
                    .consultarMenorQueOuIgual(Historicoestoque.class, "Historicoestoque", "dataHistorico", data)
                    .agrupar(Item.class, "item", "idItem");

        return produtos;
    }
}
