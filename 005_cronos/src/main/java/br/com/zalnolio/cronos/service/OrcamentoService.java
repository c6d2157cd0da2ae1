/*
 * Answers the budget search screens with a JSON list, paged or not. One criteria query joins each
 * budget to its client and employee people and selects the id, date, total, client name, client
 * credit and employee name. It then narrows the rows by pending state, by the requested search
 * type and by an optional date range. The short overload fills in no date range and the default
 * page size.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Orcamento;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.Date;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrcamentoService {

  @Autowired
  private FabricaCriteria fabricaCriteria;
  @Autowired
  private PessoaService pessoaService;
  @Autowired
  private EmpresaService empresaService;

  public Map consultarListaOrcamento(String tipo, String search, boolean paginado, int page,
          boolean pendente, HttpServletResponse resposta) {
    // Delegates with null dates, so no date filter applies, and with Paginacao.linhasPorPagina as
    // the page size.
    return consultarListaOrcamento(tipo, search, paginado, page, pendente, resposta, null, null, Paginacao.linhasPorPagina);
  }

  public Map consultarListaOrcamento(String tipo, String search, boolean paginado, int page,
          boolean pendente, HttpServletResponse resposta,
          Date dataInicial, Date dataFinal, int quantidadePorPagina) {
    // Person is joined twice, so its aliases are renamed to pessoacliente and pessoafuncionario to
    // keep them apart. The client's fisica and juridica joins are LEFT because a client has only
    // one of them, and both names are aliased to nomeCliente. The employee's fisica join keeps the
    // alias "pessoafisica", which the employee-name selection and the funcionario filter rely on.
    // The sale is LEFT joined so budgets without a sale survive the join, and grouping by
    // idOrcamento plus distinct results collapses the rows that the joins repeat.
    CriteriaDAO<Orcamento> daoCriteria = fabricaCriteria.criarCriteria(Orcamento.class)
            .join(Orcamento.class, "clienteidPessoa", JoinType.INNER)
            .join(Orcamento.class, "funcionarioidPessoa", JoinType.INNER)
            .joinSecundario("clienteidPessoa", "pessoa", JoinType.INNER)
            .mudarAliasJoin("pessoa", "pessoacliente")
            .joinSecundario("pessoacliente", "pessoafisica", JoinType.LEFT)
            .mudarAliasJoin("pessoafisica", "pessoafisicacliente")
            .joinSecundario("pessoacliente", "pessoajuridica", JoinType.LEFT)
            .mudarAliasJoin("pessoajuridica", "pessoajuridicacliente")
            .joinSecundario("funcionarioidPessoa", "pessoa", JoinType.INNER)
            .mudarAliasJoin("pessoa", "pessoafuncionario")
            .joinSecundario("pessoafuncionario", "pessoafisica", JoinType.INNER)
            .selecionarElementosRetorno(Orcamento.class,
                    "idOrcamento", new String[]{"idOrcamento", "dataCadastro", "valorTotal"})
            .selecionarElementosRetorno(Pessoafisica.class, "pessoafisicacliente", new String[]{"nome"})
            .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicacliente", new String[]{"nomeFantasia"})
            .selecionarElementosRetorno(Cliente.class, "clienteidPessoa", new String[]{"valorCredito"})
            .aliasSelecao("nome", "nomeCliente")
            .aliasSelecao("nomeFantasia", "nomeCliente")
            .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
            .aliasSelecao("nome", "nomeFuncionario")
            .join(Orcamento.class, "venda", JoinType.LEFT)
            .tratamentoEspecialJson("data", new String[]{"dataCadastro"})
            .tratamentoEspecialJson("dinheiro", new String[]{"valorTotal"})
            .ordenarDecrescente(Orcamento.class, "Orcamento", new String[]{"dataCadastro"})
            .agrupar(Orcamento.class, "Orcamento", "idOrcamento")
            .resultadosDistintos();
    if (paginado) {
      // The offset comes from the page number and the page size.
      daoCriteria.paginar(Paginacao.offset(page, quantidadePorPagina), quantidadePorPagina);
    }

    if (pendente) {
      // Pending means budgets with no sale, kept by the LEFT join and a null sale id; the other
      // listings take the budgets whose sale is active.
      daoCriteria.campoNulo(Venda.class, "venda", "idVenda");
    } else {
      daoCriteria.consultar(Venda.class, "venda", "ativo", true);
    }

    // tipo must not be null. An unrecognised tipo adds no filter. The id-based types parse search
    // with Integer.parseInt, so non-numeric text throws NumberFormatException. Name searches wrap
    // the text in wildcards, so "Silva" becomes "%Silva%", and the cliente search matches either
    // the fisica name or the nome fantasia.
    if (tipo.equals("cliente")) {
      daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisicacliente", "nome", "%" + search + "%",
              Pessoajuridica.class, "pessoajuridicacliente", "nomeFantasia", "%" + search + "%");
    } else if (tipo.equals("id")) {
      daoCriteria.consultar(Orcamento.class, "Orcamento", "idOrcamento", Integer.parseInt(search));
    } else if (tipo.equals("funcionario")) {
      daoCriteria.consultar(Pessoafisica.class, "pessoafisica", "nome", "%" + search + "%");
    } else if (tipo.equals("entrega")) {
      // Delivery search compares the sale status to the given text.
      daoCriteria.consultar(Venda.class, "venda", "status", search);
    } else if (tipo.equals("idcontratovenda")) {
      daoCriteria.consultar(Orcamento.class, "idOrcamento", "idContratoVenda", Integer.parseInt(search));
    } else if (tipo.equals("idfuncionario")) {
      daoCriteria.consultar(Pessoa.class, "pessoafuncionario", "idPessoa", Integer.parseInt(search));
    }
    // The date range applies only when both bounds are given; a single bound is ignored.
    if (dataInicial != null && dataFinal != null) {
      daoCriteria.consultarEntreDataHora(Orcamento.class, "Orcamento", "dataCadastro", dataInicial, dataFinal);
    }
    // Paged calls pass the page size on to the JSON builder, and unpaged calls use the overload
    // without it.
    if (paginado) {
      return daoCriteria.fazerListaJson(quantidadePorPagina, resposta);
    }
    return daoCriteria.fazerListaJson(resposta);
  }

}
