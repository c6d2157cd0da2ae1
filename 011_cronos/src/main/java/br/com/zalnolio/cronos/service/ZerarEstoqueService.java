/*
 * Zeroes the stock balance of every item that has an estoque row, optionally only the items of one
 * contracting company. In the normal mode, each nonzero balance is cancelled by a stock operation
 * through EstoqueService, all grouped under one Operacaoestoque. In total mode, the estoque rows
 * are overwritten directly, which drops their fragments and history without recording any
 * movement. Either mode writes one log entry per call.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Estoque;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Operacaoestoque;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.OperacaoEstoqueEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ZerarEstoqueService {

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DataService dataService;

    @Autowired
    private LogService log;

    @Autowired
    private EstoqueService estoqueService;

    /**
     * No company is passed, so this runs over the items of all companies.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map limparEstoque(boolean limpezaTotal, Pessoa responsavel, HttpServletRequest request) {
      return this.limparEstoque(limpezaTotal, responsavel, request, null);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public Map limparEstoque(boolean limpezaTotal, Pessoa responsavel, HttpServletRequest request, Empresacontratante empresaIdPessoa) {
      CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class).
          join(Item.class, "estoque", JoinType.INNER);
      // Filters on the company's person id, matched against the item's empresaIdPessoa.
      if(empresaIdPessoa != null){
        daoCriteria.consultar(Item.class,"item","empresaIdPessoa",empresaIdPessoa.getPessoaidPessoa());
      }
      List<Item> listaItem = daoCriteria.fazerLista();
      if (!limpezaTotal) {
          // One operation is shared by every movement of this call, so the whole cleanup appears
          // as a single operation dated with the system date.
          Operacaoestoque op = new Operacaoestoque();
          op.setDataCadastro(this.dataService.getDataSistema());
          op.setObservacao("Limpeza de estoque");
          op.setResponsavelidPessoa(responsavel);
          op.setEmpresaIdPessoa(empresaIdPessoa);
          for (Item item : listaItem) {
              Estoque estoque = item.getEstoque();
              // Items already at zero are skipped, so no empty movement is recorded.
              if (estoque.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                  // A positive balance leaves (saída) and a negative one comes in (entrada), by its
                  // absolute value, so both end at zero.
                  this.estoqueService.operarEstoque(op, item, estoque.getQuantidade().abs(), BigDecimal.ZERO,
                  (estoque.getQuantidade().compareTo(BigDecimal.ZERO) < 0), 0, OperacaoEstoqueEnum.ZERAR_ESTOQUE,
                  dataService.getDataSistema(), request);
              }
          }
      } else {
          for (Item item : listaItem) {
              Estoque estoque = item.getEstoque();
              // Total mode writes the values directly. Quantity, lot and non-lot counts go to
              // zero, the unit is reset to the item's unit, and the fragment and history lists are
              // replaced with empty ones.
              estoque.setQuantidade(BigDecimal.ZERO);
              estoque.setUnidadeMedida(item.getUnidadeMedida());
              estoque.setQuantidadeLote(BigDecimal.ZERO);
              estoque.setQuantidadeSemLote(BigDecimal.ZERO);
              estoque.setFragmentoestoqueList(new ArrayList());
              estoque.setHistoricoestoqueList(new ArrayList());
              this.dao.atualizar(estoque);
          }
      }
      this.log.registrarLogEspecifico("Limpeza de estoque", "Estoque", request);
      Map mapa = new HashMap();
      mapa.put("message", "Estoque limpo com sucesso.");
      return mapa;
    }

}
