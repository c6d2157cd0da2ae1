/*
 * Manages bank-slip remittance files (Remessa) for an account: listing them, marking them sent,
 * downloading a stored file, generating a new one through an external boleto API, and listing the
 * boletos inside one. Generation gathers the account's boletos that have neither a remittance nor
 * a return, posts the account's API key to a configured URL, and on a 201 reply stores a Remessa
 * with the file text. Every pending boleto found is then linked to that Remessa, and the file is
 * streamed back as a download. Queries are chained CriteriaDAO calls from FabricaCriteria.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.BoletoErro;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Conta;
import br.com.zalnolio.cronos.pojo.Remessa;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.FabricaConexao;
import br.com.zalnolio.cronos.service.implementacoes.httpurlconection.RespostaHTTP;
import br.com.zalnolio.cronos.util.Paginacao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RemessaService {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    @Autowired
    private DAOBase dao;

    @Autowired
    private FabricaConexao fabricaConexao;

    @Autowired
    private DataService dataService;

    /**
     * Joins remittance to boletos, transaction and account, filters by account, counts boletos per
     * remittance as qtdBoletos, shows enviado as "Sim" or "Não", and pages results newest first;
     * because the joins are inner, a remittance without boletos in this account is not listed.
     */
    public Map consultarRemessas(int idConta, int page, HttpServletResponse response, HttpServletRequest request) {
        CriteriaDAO<Remessa> daoCriteria = fabricaCriteria.criarCriteria(Remessa.class)
                .join(Remessa.class, "boletoList", JoinType.INNER)
                .joinSecundario("boletoList", "idTransacao", JoinType.INNER)
                .joinSecundario("idTransacao", "idConta", JoinType.INNER)
                .consultar(Conta.class, "idConta", "idConta", idConta)
                .selecionarElementosRetorno(Remessa.class, "Remessa", new String[]{
                "idRemessa"
                , "dataCadastro"
                , "localizacao"
                , "nomeArquivo"
                , "enviado"
        })
                .selecionarQuantidadeElementos(Remessa.class, "boletoList")
                .tratamentoEspecialJson("data", new String[]{
                "dataCadastro"
        }).aliasSelecao("boletoList", "qtdBoletos")
                .tratamentoEspecialApelidoJson("true", "Sim", new String[]{
                "enviado"
        })
                .tratamentoEspecialApelidoJson("false", "Não", new String[]{
                "enviado"
        })
                .ordenarDecrescente(Remessa.class, "Remessa", new String[]{
                "dataCadastro"
        })
                .agrupar(Remessa.class, "Remessa", "idRemessa")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    @Transactional
    public Map definirEnviada(String body, HttpServletResponse response, HttpServletRequest request) {
        JSONObject obj = new JSONObject(body);
        Remessa remessa = dao.encontrar(obj.getInt("idRemessa"), Remessa.class);
        // getBoolean throws if "enviado" is missing; the value also picks the wording of the
        // returned message.
        Boolean enviado = obj.getBoolean("enviado");
        remessa.setEnviado(enviado);
        Map mapa = new HashMap();
        mapa.put("message", "Remessa definida como " + (enviado ? "enviada" : "não enviada") + ".");
        return mapa;
    }

    /**
     * Streams the stored text of an existing remittance as a .REM attachment, named by the pattern
     * REMESSA_ID_<id>_dd-MM-yyyy.REM, where the date is the system date; e.g. id 7 gives
     * REMESSA_ID_7_ followed by that date.
     */
    public void retornarArquivoRemessa(Configuracaoboleto config, Integer idRemessa, HttpServletResponse resp) {

        Remessa remessa = dao.encontrar(idRemessa, Remessa.class);

        // Both checks run before the output stream is opened, so a failure here leaves the
        // response unwritten.
        if (remessa == null) {
            throw new PreCondicaoException("Remessa de ID " + idRemessa + " não encontrada.");
        }

        if (remessa.getTexto() == null) {
            throw new PreCondicaoException("Infelizmente não encontramos os dados dessa remessa.");
        }

        try (ServletOutputStream responseStream = resp.getOutputStream()) {
            resp.setContentType("text/plain");
            resp.setHeader("Content-Disposition",
                    "attachment; filename=\"REMESSA_ID_" + idRemessa + "_" + dataService.formatarData(dataService.getDataSistema(), "dd-MM-yyyy") + ".REM\"");

            // getBytes uses the platform default charset.
            responseStream.write(remessa.getTexto().getBytes());
            responseStream.flush();
        } catch (IOException ex) {
            throw new ConnectionException("Erro ao acessar o arquivo.", ex);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void gerarArquivosRemessa(Configuracaoboleto config, String id, HttpServletRequest request, HttpServletResponse resp) {
        Conta conta = dao.encontrar(Integer.parseInt(id), Conta.class);

        // An account without an API key cannot request remittances, so this fails before any query
        // or HTTP call.
        if (conta.getApikey() == null) {
            throw new PreCondicaoException("Esta conta não está configurada para emissão de boletos.");
        }

        // Pending boletos are those of this account with both idRemessa and idRetorno null.
        CriteriaDAO<Boleto> criteriaConta = fabricaCriteria.criarCriteria(Boleto.class)
                .join(Boleto.class, "idTransacao", JoinType.INNER)
                .joinSecundario("idTransacao", "idConta", JoinType.INNER)
                .consultar(Conta.class, "idConta", "idConta", Integer.parseInt(id))
                .campoNulo(Boleto.class, "boleto", "idRemessa")
                .campoNulo(Boleto.class, "boleto", "idRetorno");

        List<Boleto> lista = criteriaConta.fazerLista();

        // An empty list stops here, so the external API is only called when at least one boleto is
        // pending.
        if (lista.isEmpty()) {
            throw new PreCondicaoException("Nenhum boleto encontrado para criação de arquivo remessa.");
        }

        // The request body is a single key=value pair carrying the account token.
        StringBuilder dados = new StringBuilder();
        dados
                .append("remessa.conta.token=").append(conta.getApikey());

        ConexaoService conexao = fabricaConexao.criarConexaoHTTPS();

        // POSTs with a 160000 ms read timeout and Basic authentication built from the configured
        // API key and the literal "token".
        RespostaHTTP resposta = conexao
                .post(config.getUrlAPIGerarRemessa())
                .setReadTimeOut(160000)
                .addHeader("Authorization", conexao.getBasicAuth(config.getApiKeyAPIBoleto(), "token"))
                .setBody(dados.toString())
                .startRequestFile();

        String localizacao = "";
        String nomearquivo = "";

        // A 204 reply is treated like an empty local list; only a 201 reply creates a Remessa.
        switch (resposta.getStatus()) {
            case HttpServletResponse.SC_NO_CONTENT:
                throw new PreCondicaoException("Nenhum boleto encontrado para criação de arquivo remessa.");
            case HttpServletResponse.SC_CREATED:
                localizacao = resposta.getResponseHeaders().get("Location").get(0);
                nomearquivo = resposta.getResponseHeaders().get("Content-Disposition").get(0);
                // Strips everything up to and including "filename=", e.g. "attachment;
                // filename=ABC.REM" becomes "ABC.REM".
                nomearquivo = nomearquivo.replaceAll(".*filename=", "").trim();
                Remessa remessa = new Remessa();
                remessa.setDataCadastro(dataService.getDataSistema());
                remessa.setLocalizacao(localizacao);
                remessa.setNomeArquivo(nomearquivo);
                remessa.setEnviado(false);
                remessa.setTexto(new String(resposta.getArquivo()));

                // The remittance is saved before the loop so every boleto references a persisted
                // Remessa.
                dao.salvar(remessa);

                // All locally found pending boletos are linked, independent of the file content
                // returned by the API.
                for (Boleto boleto : lista) {
                    boleto.setIdRemessa(remessa);
                    dao.atualizar(boleto);
                }

                try (ServletOutputStream responseStream = resp.getOutputStream()) {
                    resp.setContentType("text/plain");
                    resp.setHeader("Content-Disposition",
                            "attachment; filename=\"REMESSA_ID_" + remessa.getIdRemessa() + "_" + dataService.formatarData(dataService.getDataSistema(), "dd-MM-yyyy") + ".REM\"");
                    // Content-Disposition carries the locally built name, while File-Name carries
                    // the name reported by the API.
                    resp.setHeader("File-Name", remessa.getNomeArquivo());

                    responseStream.write(resposta.getArquivo());
                    responseStream.flush();
                } catch (IOException ex) {
                    throw new ConnectionException("Erro ao acessar o arquivo.", ex);
                }
                break;
            default:
                Gson gson = new GsonBuilder().create();
                BoletoErro boletoerro = gson.fromJson(resposta.getResponse(), BoletoErro.class);
                throw new PreCondicaoException("Erro");
        }
    }

    /**
     * Lists every boleto of one remittance with its transaction id, formatting dates and money
     * values; this list is not paged.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map detalhesRemessa(Integer id, HttpServletRequest request, HttpServletResponse resp) {
        CriteriaDAO<Boleto> criteriaBoleto = fabricaCriteria.criarCriteria(Boleto.class)
                .join(Boleto.class, "idTransacao", JoinType.INNER)
                .join(Boleto.class, "idRemessa", JoinType.INNER)
                .joinSecundario("idTransacao", "idConta", JoinType.INNER)
                .consultar(Remessa.class, "idRemessa", "idRemessa", id)
                .selecionarElementosRetorno(Transacao.class, "idTransacao", new String[]{"idTransacao"})
                .selecionarElementosRetorno(
                        Boleto.class
                        , "Boleto"
                        , new String[]{
                        "dataEmissao"
                        , "dataVencimento"
                        , "dataPagamento"
                        , "valor"
                        , "nomePagador"
                        , "conta"
                        , "linkBoleto"
                        , "ativo"
                        , "status"
                        , "endereco"
                        , "motivoCancelamento"
                        , "cpfcnpj"
                        , "valorPago"
                        , "valorJuros"
                })
                .tratamentoEspecialJson("data", new String[]{
                "dataEmissao"
                , "dataVencimento"
                , "dataPagamento"
        })
                .tratamentoEspecialJson("dinheiro", new String[]{
                "valor"
                , "valorPago"
                , "valorJuros"
        });

        return criteriaBoleto.fazerListaJson(resp);
    }
}
