/*
 * Calls the scheduled routines of RotinaService directly. Each test prepares rows in the states a
 * routine tells apart, runs the routine once, then checks through jdbc which rows changed. Dates
 * are set relative to LocalDate.now() or dia, so one row of each pair falls before the routine's
 * cut-off and the other after it. The attachment test also requests the files from the storage
 * endpoint over HTTP, to see whether the stored object itself is still there and not just its row.
 */
package br.com.zalnolio.cronos.site;

import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.service.AnexoService;
import br.com.zalnolio.cronos.service.RotinaService;
import br.com.zalnolio.cronos.util.ArgusStorageConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Rotinas agendadas do RotinaService, cada uma chamada uma vez e conferida nos dados que muda.
 */
public class RotinaTest extends TesteSite {

    @Autowired
    private RotinaService rotinaService;
    @Autowired
    private AnexoService anexoService;
    @Autowired
    private ArgusStorageConfig storageConfig;

    /**
     * Inserts an active orçamento for the given client, created at data, with every amount set to
     * 10 and employee 1.
     */
    private int orcamento(int cliente, LocalDateTime data) {
        return inserir("orcamento", "idOrcamento", "ativo", true, "dataCadastro", data, "desconto", 0, "fonte", "Loja",
                "modalidadeEntrega", "Retirada", "valorAPrazo", 10, "valorAVista", 10, "valorFinalAPrazo", 10, "valorFinalAVista", 10,
                "valorFrete", 0, "valorItens", 10, "valorTotal", 10, "cliente_idPessoa", cliente, "funcionario_idPessoa", 1);
    }

    /**
     * tabela and chave are concatenated into the SQL and only id is bound. A missing row makes
     * queryForObject throw EmptyResultDataAccessException, and a null ativo fails when unboxed to
     * boolean.
     */
    private boolean ativo(String tabela, String chave, int id) {
        return jdbc.queryForObject("select ativo from " + tabela + " where " + chave + " = ?", Boolean.class, id);
    }

    @Test
    public void orcamentosSemVendaVencem() {
        int cliente = vendas()[0];
        // antigo is created on dia and is expected to have expired, while recente, two days old,
        // must stay active. vendido is the orçamento behind the fixture sale registered at dia
        // 10:00, and it stays active despite its age because it has a sale.
        int antigo = orcamento(cliente, dia.atTime(11, 0));
        int recente = orcamento(cliente, LocalDateTime.now().minusDays(2));
        int vendido = jdbc.queryForObject("select idOrcamento from venda where dataCadastro = ? limit 1", Integer.class, dia.atTime(10, 0));
        rotinaService.rotinaDeValidadeOrcamento();
        assertEquals(false, ativo("orcamento", "idOrcamento", antigo));
        assertEquals(true, ativo("orcamento", "idOrcamento", recente));
        assertEquals(true, ativo("orcamento", "idOrcamento", vendido));
    }

    @Test
    public void emprestimosVencidosHoje() {
        // o martelo sai num aluguel; a luva e a máscara, descartáveis, saem juntas num outro
        int[] itens = new int[3];
        int aluguel = 0;
        // aluguel keeps its value between iterations: i = 0 and i = 1 each create a new one, and i
        // = 2 reuses the one from i = 1.
        for (int i = 0; i < 3; i++) {
            itens[i] = inserir("item", "idItem", "nome", new String[]{"Martelo ", "Luva ", "Máscara "}[i] + n, "ativo", true);
            // Only the hammer (i = 0) is non-disposable. All three items are due today, and after
            // the routine only the disposable ones are expected in Verificação Pendente.
            inserir("almoxarifado", null, "item_idItem", itens[i], "idAlmoxarifado", itens[i], "descartavel", i > 0);
            if (i < 2) {
                aluguel = inserir("aluguel", "idAluguel", "ativo", true, "dataRetirada", LocalDate.now().minusDays(3), "funcionario_idPessoa", 1);
            }
            inserir("itemalugado", null, "almoxarifado_idItem", itens[i], "idAluguel", aluguel, "qtdRetirada", 1,
                    "dataPrazoVencimento", LocalDate.now(), "situacao", "Emprestado");
        }
        rotinaService.rotinaAlugueisPendentes();
        String situacao = "select situacao from itemalugado where almoxarifado_idItem = ?";
        assertEquals("Emprestado", jdbc.queryForObject(situacao, String.class, itens[0]));
        assertEquals("Verificação Pendente", jdbc.queryForObject(situacao, String.class, itens[1]));
        assertEquals("Verificação Pendente", jdbc.queryForObject(situacao, String.class, itens[2]));
    }

    @Test
    public void anexosNaoUsadosSaemDoArmazenamento() throws Exception {
        Anexo solto = anexoService.cadastrarAnexo(new MockMultipartFile("file", "a.txt", "text/plain", ("solto " + n).getBytes()), "rotina", "solto");
        Anexo usado = anexoService.cadastrarAnexo(new MockMultipartFile("file", "b.txt", "text/plain", ("usado " + n).getBytes()), "rotina", "usado");
        // Only the second attachment is flagged usado. Checking that the loose one answers 200
        // before the routine shows that its later 404 comes from the routine.
        jdbc.update("update anexo set usado = true where idAnexo = ?", usado.getIdAnexo());
        assertEquals(200, situacaoNoArmazenamento(solto));
        rotinaService.excluirAnexosNaoUtilizados();
        String conta = "select count(*) from anexo where idAnexo = ?";
        assertEquals(0, jdbc.queryForObject(conta, Integer.class, solto.getIdAnexo()));
        assertEquals(1, jdbc.queryForObject(conta, Integer.class, usado.getIdAnexo()));
        assertEquals(404, situacaoNoArmazenamento(solto));
        assertEquals(200, situacaoNoArmazenamento(usado));
    }

    private int situacaoNoArmazenamento(Anexo anexo) throws Exception {
        // Trailing slashes are stripped from the endpoint so that joining with "/" leaves a single
        // separator. getResponseCode returns 404 as a number rather than throwing, so the test can
        // assert on it.
        String endereco = storageConfig.getCompleteEndpoint().replaceAll("/+$", "") + "/" + anexo.getCaminhoCompleto();
        return ((HttpURLConnection) new URL(endereco).openConnection()).getResponseCode();
    }

    @Test
    public void caixasAbertosDeOntemSaoFechados() {
        int funcionario = pessoa("Caixa " + n);
        inserir("funcionario", null, "idPessoa", funcionario, "idFuncionario", funcionario, "limiteDiarioDespesa", 0, "limitePorDespesa", 0);
        // One cash register is opened yesterday at 08:00 and one is opened now. The routine is
        // expected to close yesterday's at 23:59:59 of that same day and leave today's
        // dataHoraFechamento null.
        LocalDateTime ontem = LocalDate.now().minusDays(1).atTime(8, 0);
        int antigo = inserir("caixafuncionario", "id", "conferido", false, "dataHoraAbertura", ontem, "funcionario_idPessoa", funcionario);
        int hoje = inserir("caixafuncionario", "id", "conferido", false, "dataHoraAbertura", LocalDateTime.now(), "funcionario_idPessoa", funcionario);
        rotinaService.rotinaPagarContasAutomaticas();
        String fechamento = "select dataHoraFechamento from caixafuncionario where id = ?";
        assertEquals(ontem.toLocalDate().atTime(23, 59, 59), jdbc.queryForObject(fechamento, LocalDateTime.class, antigo));
        assertNull(jdbc.queryForObject(fechamento, LocalDateTime.class, hoje));
    }
}
