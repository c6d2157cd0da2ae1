/*
 * Implements the acquisition steps of AquisicaoEstoqueInterface: creating blank entities,
 * attaching tax data and a type-specific record to a newly bought item, and keeping the link
 * between an acquisition and its expense transactions. Several methods take idEmpresa but do not
 * use it and work the same for any company. The transaction link is written on each Transacao
 * through setIdAquisicao, and the methods that replace or drop links also reset the acquisition's
 * own transacaoList, so the two sides match. Persistence goes through the shared DAOBase, and
 * query building goes through FabricaCriteria.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.dto.OperacaoEstoqueDTO;
import br.com.zalnolio.cronos.dto.TransacaoAquisicaoDTO;
import br.com.zalnolio.cronos.interfaces.AquisicaoEstoqueInterface;
import br.com.zalnolio.cronos.pojo.Almoxarifado;
import br.com.zalnolio.cronos.pojo.Aquisicao;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Materiaprima;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.CategoriaTransacaoService;
import br.com.zalnolio.cronos.service.ConsultaTransacaoService;
import br.com.zalnolio.cronos.service.ContaService;
import br.com.zalnolio.cronos.service.ItemNotaFiscalService;
import br.com.zalnolio.cronos.service.ListaTransacaoService;
import br.com.zalnolio.cronos.util.EnumFinanceiro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AquisicaoEstoqueImplementacao implements AquisicaoEstoqueInterface {

    @Autowired
    private ListaTransacaoService listaTransacaoService;

    @Autowired
    private DAOBase dao;

    @Autowired
    private CategoriaTransacaoService categoriaTransacaoService;

    @Autowired
    private ContaService contaService;

    @Autowired
    private ItemNotaFiscalService itemNotaFiscalService;

    @Autowired
    private ConsultaTransacaoService consultaTransacaoService;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Returns a new empty Aquisicao; idEmpresa is ignored.
     */
    @Override
    public Aquisicao criarAquisicao(Integer idEmpresa) {
        return new Aquisicao();
    }

    /**
     * Returns the criteria unchanged, so no company filter is added to acquisition queries.
     */
    @Override
    public CriteriaDAO<Aquisicao> filtrarCriteriaAquisicao(CriteriaDAO<Aquisicao> daoCriteria, Integer idEmpresa) {
        return daoCriteria;
    }

    @Override
    public Fornecedor criarFornecedor(Integer idEmpresa) {
        return new Fornecedor();
    }

    @Override
    public Item criarItem(OperacaoEstoqueDTO operacaoAquisicaoDTO, Integer idEmpresa) {
        return new Item();
    }

    /**
     * Builds a tax record for a new item: it links the item, finds or creates the tax category for
     * the item's NCM/CEST, and then links up to four tax categories. The Impostoitem must be saved
     * before the links are made, because each link call uses imposto.getId().
     */
    @Override
    @Transactional
    public Item criarImpostoItemCadastrado(Item item, OperacaoEstoqueDTO operacaoAquisicaoDTO, Integer idEmpresa) {
        Impostoitem imposto = new Impostoitem();
        List<Item> itens = new ArrayList<>();
        itens.add(item);
        imposto.setItemList(itens);

        // The category name passed here is "Importada - " plus the item name. For an item named
        // "Parafuso" it is "Importada - Parafuso", and it is only used if no category for that
        // NCM/CEST exists yet.
        Categoriatributariaitem categoria = itemNotaFiscalService.getOuCriarCategoriaPorNCMCEST(operacaoAquisicaoDTO.getNcm(), operacaoAquisicaoDTO.getCest(),
                idEmpresa, "Importada - " + item.getNome());
        imposto.setCategoriatributariaitemId(categoria);
        dao.salvar(imposto);

        item.setImpostoitemId(imposto);

        // -1 means "no category chosen". Each of ICMS, CFOP, PIS and COFINS is linked on its own,
        // so a DTO with only ICMS and PIS set yields just those two links.
        if (operacaoAquisicaoDTO.getIdCategoriaTributariaICMS() != -1) {
            itemNotaFiscalService.ligarImpostoCategoriaICMS(imposto.getId(), operacaoAquisicaoDTO.getIdCategoriaTributariaICMS());
        }
        if (operacaoAquisicaoDTO.getIdCategoriaTributariaCFOP() != -1) {
            itemNotaFiscalService.ligarImpostoCategoriaCFOP(imposto.getId(), operacaoAquisicaoDTO.getIdCategoriaTributariaCFOP());
        }
        if (operacaoAquisicaoDTO.getIdCategoriaTributariaPIS() != -1) {
            itemNotaFiscalService.ligarImpostoCategoriaPIS(imposto.getId(), operacaoAquisicaoDTO.getIdCategoriaTributariaPIS());
        }
        if (operacaoAquisicaoDTO.getIdCategoriaTributariaCOFINS() != -1) {
            itemNotaFiscalService.ligarImpostoCategoriaCOFINS(imposto.getId(), operacaoAquisicaoDTO.getIdCategoriaTributariaCOFINS());
        }

        return item;
    }

    /**
     * Picks the specialised record from the item type string. An unknown type creates nothing, and
     * a null type makes the String switch throw NullPointerException.
     */
    @Override
    public void criarEspecializacaoItem(Item item, OperacaoEstoqueDTO operacaoAquisicaoDTO, BigDecimal valor, Integer idEmpresa) {
        switch (operacaoAquisicaoDTO.getTipoItem()) {
            case "Materia Prima":
                Materiaprima m = new Materiaprima();
                m.setItem(item);
                m.setItemidItem(item.getIdItem());
                dao.salvar(m);
                break;

            case "Almoxarifado / Acessório":
                // A warehouse/accessory item is marked not disposable. This branch is the only one
                // that also stores the new record back on the item.
                Almoxarifado almo = new Almoxarifado();
                almo.setDescartavel(false);
                almo.setItem(item);
                almo.setItemidItem(item.getIdItem());
                dao.salvar(almo);
                item.setAlmoxarifado(almo);
                break;

            case "Produto Revenda":
                // A resale product starts with one unit per volume, zero weight, a zero percentage
                // commission and available. The valor argument becomes its minimum administration
                // value.
                Produto p = new Produto();
                p.setQuantidadePorVolume(BigDecimal.ONE);
                p.setPeso(BigDecimal.ZERO);
                p.setItem(item);
                p.setItemidItem(item.getIdItem());
                p.setTipoComissao("Porcentagem");
                p.setValorComissao(BigDecimal.ZERO);
                p.setValorMinimoAdminstracao(valor);
                p.setDisponivel(true);
                dao.salvar(p);
                break;
        }
    }

    /**
     * Looks the acquisition up by id alone; idEmpresa plays no part.
     */
    @Override
    public Aquisicao encontrarAquisicao(Integer idAquisicao, Integer idEmpresa) {
        return (Aquisicao) dao.encontrar(idAquisicao, Aquisicao.class);
    }

    @Override
    public void criarTransacoesAquisicao(Aquisicao aquisicao, String nomeCategoria, String nomeCategoriaSistema, Integer idConta, JSONArray listaParcela,
            HttpServletRequest request, Integer idEmpresa) {
        // Installments are saved as expenses against the supplier's person record, under an
        // expense category found or created by name. The account is loaded by idConta. Each one is
        // linked to the acquisition (Transacao.idAquisicao), where the details read them.
        List<Transacao> transacoes = listaTransacaoService.salvarListaTransacao(listaParcela,
                (Conta) dao.encontrar(idConta, Conta.class),
                aquisicao.getFornecedoridPessoa().getPessoa(),
                categoriaTransacaoService.getCategoriaTransacao(nomeCategoriaSistema, nomeCategoria, EnumFinanceiro.TipoCategoriaTransacao.DESPESA, idEmpresa),
                new ArrayList<>(),
                EnumFinanceiro.TipoTransacao.DESPESA,
                request,
                idEmpresa);
        // Only the transaction side of the link is set here; the acquisition's transacaoList is
        // left as it was.
        for (Transacao transacao : transacoes) {
            transacao.setIdAquisicao(aquisicao);
        }
    }

    /**
     * Delegates to the account listing; idEmpresa is not passed on.
     */
    @Override
    public Map consultarContas(HttpServletRequest request, HttpServletResponse response, Integer idEmpresa) {
        return contaService.consultarTodasContas(response, request);
    }

    /**
     * Queries TransacaoAquisicaoDTO rows from transactions joined through idAquisicao. It selects
     * six transaction fields (id, description, final value, due date, payment date, paid flag) and
     * keeps only the rows whose acquisition id equals the argument.
     */
    @Override
    public List<TransacaoAquisicaoDTO> getTransacoesAquisicao(Integer idAquisicao) {
        CriteriaDAO<TransacaoAquisicaoDTO> criteria;
        criteria = fabricaCriteria.criarCriteria(TransacaoAquisicaoDTO.class)
                .join(Transacao.class, "idAquisicao", JoinType.INNER)
                .selecionarElementosRetorno(Transacao.class, "Transacao",
                        new String[]{"idTransacao", "descricao", "valorFinal", "dataVencimento", "dataPagamento", "pago"})
                .consultar(Aquisicao.class, "idAquisicao", "idAquisicao", idAquisicao);
        return criteria.fazerLista();
    }

    /**
     * Typeahead search over active expense transactions whose description matches nome, one page
     * at a time. The second argument to consultarTransacao is passed as null.
     */
    @Override
    public Map getTransacoesTypeahead(String nome, Integer page, HttpServletResponse resposta, HttpServletRequest request) {
        ConsultaTransacaoDTO consultaTransacaoDTO = new ConsultaTransacaoDTO();
        consultaTransacaoDTO.setPagina(page);
        consultaTransacaoDTO.setAtiva(true);
        consultaTransacaoDTO.setDescricao(nome);
        consultaTransacaoDTO.setTipo(EnumFinanceiro.TipoTransacao.DESPESA);
        return consultaTransacaoService.consultarTransacao(consultaTransacaoDTO, null, resposta);
    }

    /**
     * Replaces the acquisition's set of linked transactions with the ones listed in the DTOs. For
     * example, if transactions 4 and 7 are linked and the DTOs list 7 and 9, then 4 is unlinked
     * and 7 and 9 end up linked.
     */
    @Override
    public void atualizarTransacoesAquisicao(Aquisicao aquisicao, List<TransacaoAquisicaoDTO> transacoes) {
        // Iterates over a copy so that changing each transaction's side of the relation does not
        // disturb the loop over the acquisition's own list.
        for (Transacao transacao : new ArrayList<>(aquisicao.getTransacaoList())) {
            transacao.setIdAquisicao(null);
        }
        aquisicao.setTransacaoList(new ArrayList<>());

        for (TransacaoAquisicaoDTO tran : transacoes) {
            // Each DTO is used only for its id; the transaction is reloaded, and both sides of the
            // link are set before the acquisition is updated.
            Transacao transacao = (Transacao) dao.encontrar(tran.getIdTransacao(), Transacao.class);
            transacao.setIdAquisicao(aquisicao);
            aquisicao.getTransacaoList().add(transacao);
        }
        dao.atualizar(aquisicao);
    }

    /**
     * Unlinks every transaction from the acquisition, like the first half of
     * atualizarTransacoesAquisicao, but without calling dao.atualizar here.
     */
    @Override
    public void removerTransacoesAquisicao(Aquisicao aquisicao) {
        for (Transacao transacao : new ArrayList<>(aquisicao.getTransacaoList())) {
            transacao.setIdAquisicao(null);
        }
        aquisicao.setTransacaoList(new ArrayList<>());
    }

}
