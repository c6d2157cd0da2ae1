/*
 * Lists a person's financial transactions as paged JSON. Each row carries the person's name,
 * category, account and, when the transaction's sale has an invoice, the invoice number.
 * detalhesTransacoes builds a single criteria query filtered by person id and the active flag. It
 * narrows the query by an inner join to the client, employee or supplier role named by tipo. It
 * then rewrites each row, replacing the invoice XML with a short label. detalheFinanceiro wraps
 * the first page under the key "transacao".
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.TransacaoVendaDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriatransacao;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FinanceiroPessoaService {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Always asks for page 1.
     */
    public Map detalheFinanceiro(Integer id,HttpServletResponse resposta, String tipo, boolean apenasAtivas ) {
        Map mapa = new HashMap();
        mapa.put("transacao", detalhesTransacoes(id, 1, resposta, tipo, apenasAtivas));
        return mapa;
    }

    public Map detalhesTransacoes(Integer id, Integer page, HttpServletResponse resposta, String tipo, boolean apenasAtivas) {
        // Inner joins on person, category and account drop transactions lacking any of them. Left
        // joins keep transactions with no sale, no natural or legal person record, or no invoice.
        // The natural person's name and the legal person's trade name are both aliased to
        // nomePessoa. Rows are ordered by pago ascending, then by payment date descending, with
        // dates and money formatted for JSON.
        CriteriaDAO<TransacaoVendaDTO> criteriaTransacao = fabricaCriteria
            .criarCriteria(TransacaoVendaDTO.class)
            .join(Transacao.class, "pessoaidPessoa", JoinType.INNER)
            .join(Transacao.class, "idCategoriaTransacao", JoinType.INNER)
            .join(Transacao.class, "idConta", JoinType.INNER)
            .join(Transacao.class, "idVenda", JoinType.LEFT)
            .joinSecundario("pessoaidPessoa", "pessoafisica", JoinType.LEFT)
            .joinSecundario("pessoaidPessoa", "pessoajuridica", JoinType.LEFT)
            .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
            .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
            .aliasSelecao("nome", "nomePessoa")
            .aliasSelecao("nomeFantasia", "nomePessoa")
            .joinSecundario("idVenda", "notafiscalList", JoinType.LEFT)
            .selecionarElementosRetorno(Notafiscal.class, "notafiscalList", new String[]{"xml"})
            .consultar(Pessoa.class, "pessoaidPessoa", "idPessoa", id)
            .consultar(Transacao.class, "Transacao", "ativa", apenasAtivas)
            .selecionarElementosRetorno(Transacao.class, "transacao", new String[]{
                    "idTransacao",
                    "descricao",
                    "dataVencimento",
                    "dataPagamento",
                    "pago",
                    "tipo",
                    "valorFinal",
                    "ativa"
            })
            .selecionarElementosRetorno(Categoriatransacao.class, "idCategoriaTransacao", new String[]{"nome"})
            .aliasSelecao("nome", "nomeCategoria")
            .selecionarElementosRetorno(Conta.class, "idConta", new String[]{"nome", "idConta"})
            .tratamentoEspecialJson("dataHora", new String[]{"dataPagamento"})
            .tratamentoEspecialJson("data", new String[]{"dataVencimento"})
            .tratamentoEspecialJson("dinheiro", new String[]{"valorFinal"})
            .ordenarCrescente(Transacao.class, "tansacao", new String[]{"pago"})
            .ordenarDecrescente(Transacao.class, "transacao", new String[]{"dataPagamento"})
            .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        // tipo is compared exactly; any other value throws before the query runs. The role join is
        // added after paging has been set on the same criteria object.
        if (tipo.equals("Cliente")) {
            criteriaTransacao.joinSecundario("pessoaidPessoa", "cliente", JoinType.INNER);
        } else if (tipo.equals("Funcionario")) {
            criteriaTransacao.joinSecundario("pessoaidPessoa", "funcionario", JoinType.INNER);
        } else if (tipo.equals("Fornecedor")) {
            criteriaTransacao.joinSecundario("pessoaidPessoa", "fornecedor", JoinType.INNER);
        } else {
            throw new PreCondicaoException("Tipo " + tipo + " não suportado.");
        }
        // Runs the query with the configured rows per page; the rows come back under "searchList".
        Map resp = criteriaTransacao.fazerListaJson(Paginacao.linhasPorPagina, resposta);
        List<Map> searchList = (List<Map>) resp.get("searchList");
        for (Map map : searchList) {
            // Every row starts with "-", which stays when there is no invoice XML or it is empty.
            map.put("notafiscal", "-");
            if (!Objects.isNull(map.get("xml"))) {
                String xml = map.get("xml").toString();
                if (!xml.isEmpty()) {
                    // Takes the text between the nNF tags; +5 skips the opening tag, so XML
                    // containing <nNF>123</nNF> yields "NF 123", and the raw XML is removed from
                    // the row.
                    String n = xml.substring(xml.indexOf("<nNF>") + 5, xml.indexOf("</nNF>"));
                    map.remove("xml");
                    map.put("notafiscal", "NF " + n);
                }
            }
        }
        return resp;
    }
}
