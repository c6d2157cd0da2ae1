/*
 * Serves the production report (laudo) API: a typeahead product search, a list of active machines,
 * issuing a signed token, and rendering the report as a PDF from that token. A client first posts
 * the report data to the token endpoint, which embeds it in a JWT. The public PDF endpoint reads
 * that payload back and loads the product and machine. It then builds a LaudoDTO with one row per
 * piece and one row per strength test, takes the test with the highest age as the final result,
 * and streams a Jasper report to the response. Strength ratios use BigDecimal at two decimals,
 * rounding half up.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.impressao.dto.LaudoDTO;
import br.com.zalnolio.cronos.impressao.dto.LaudoItensDTO;
import br.com.zalnolio.cronos.impressao.dto.LaudoRompimentoDTO;
import br.com.zalnolio.cronos.pojo.Maquina;
import br.com.zalnolio.cronos.pojo.Produto;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.ImpressaoBaseService;
import br.com.zalnolio.cronos.service.ProdutoService;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.NumeroUtil;

import io.jsonwebtoken.ExpiredJwtException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/laudoproducao")
public class EmissorLaudoWSController {

    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private DataService dataService;
    @Autowired private DAOBase dao;
    @Autowired private ImpressaoBaseService impressaoBaseService;
    @Autowired private TokenService tokenService;
    @Autowired private ProdutoService produtoService;
    @Autowired private ServletContext context;

    @RequestMapping(method = RequestMethod.GET, value = "produtos")
    public Map consultarProdutoTypeahead(@RequestParam String search, @RequestParam Integer page, HttpServletResponse resposta,
                                  HttpServletRequest request) {
        return produtoService.consultarProdutosTypeahead(search, page, resposta, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/maquinas")
    public Map informacoes(HttpServletResponse resposta, HttpServletRequest request) throws InstantiationException,
                               IllegalAccessException, IllegalArgumentException,
                               InvocationTargetException {

        // The inner join on formaList keeps only machines that have at least one formaList entry.
        // Grouping by idMaquina collapses the repeated rows that join gives a machine with several
        // entries, so each active machine comes back once with just idMaquina and nome.
        CriteriaDAO<Maquina> daoCriteria = fabricaCriteria.criarCriteria(Maquina.class)
                .join(Maquina.class, "formaList", JoinType.INNER)
                .selecionarElementosRetorno(Maquina.class, "Maquina", new String[] { "idMaquina", "nome" })
                .consultar(Maquina.class, "Maquina", "ativo", true)
                .agrupar(Maquina.class, "Maquina", "idMaquina");
        return daoCriteria.fazerListaJson(resposta);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/laudo/token")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map getTokenLaudo(HttpServletResponse resposta, HttpServletRequest request, @RequestBody String body) {
        Map mapa = new HashMap();
        // The request body goes into the token payload as is, with 30000 passed as the validity to
        // getJWTValido. pdfLaudo parses that same payload as JSON, so the body must hold idItem,
        // idMaquina, dataProducao, qtdProdutosRompimento and rompimentoList.
        mapa.put("token", "Bearer " + tokenService.getJWTValido(new Long(30000), body));
        return mapa;

    }

    /**
     * The token arrives as a query parameter. Only an expired token is turned into a
     * PreCondicaoException with a user-facing message; any other exception from getInformacaoToken
     * propagates unchanged.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/public/laudo/pdf")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map pdfLaudo(@RequestParam String token, HttpServletResponse resposta, HttpServletRequest request) {
        JSONObject obj = null;

        try {
            obj = new JSONObject(tokenService.getInformacaoToken(token));
        } catch (ExpiredJwtException ex) {
            throw new PreCondicaoException(
                    "O token dessa requisição expirou. Por favor, refaça o pedido usando o software da VELTRIX.");
        }

        Map mapa = new HashMap();
        // The results of encontrar are cast and used without a null check, so idItem and idMaquina
        // must refer to existing rows.
        Produto produto = (Produto) dao.encontrar(obj.getInt("idItem"), Produto.class);
        Maquina maquina = (Maquina) dao.encontrar(obj.getInt("idMaquina"), Maquina.class);
        String dataProducaoString = obj.getString("dataProducao");
        // dataProducao must be in dd/MM/yyyy. The raw string is kept for display, and the parsed
        // Date feeds the lot code and the test ages.
        Date dataProducao = dataService.converterStringDate(dataProducaoString, "dd/MM/yyyy");

        String nomeMaquina = maquina.getNome();
        nomeMaquina = getAbreviacaoMaquina(nomeMaquina);
        String data = dataService.formatarData(dataProducao, "ddMMyyyy");

        LaudoDTO laudoDTO = new LaudoDTO();
        laudoDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList(true));
        laudoDTO.setProduto(produto.getItem().getNome());
        laudoDTO.setNumeroPecas(obj.getInt("qtdProdutosRompimento"));
        laudoDTO.setDataProducao(dataProducaoString);
        // The lot is the machine abbreviation, a space, then the production date as eight digits
        // in ddMMyyyy order. For example, a machine named "Vibro Prensa" gives "VP " followed by
        // the date digits.
        laudoDTO.setLote(nomeMaquina + " " + data);

        // Rejects the request, naming the product, when altura, comprimento, largura or
        // resistenciaArea is null. resistenciaArea is the divisor in the MPa calculation below.
        if (Objects.isNull(produto.getAltura()) || Objects.isNull(produto.getComprimento()) || Objects.isNull(produto.getLargura())
                ||  Objects.isNull(produto.getResistenciaArea()) || Objects.isNull(produto.getLargura())) {
            throw new PreCondicaoException("Para gerar o laudo, configure as dimensões e resistências na tela do produto "
                    + produto.getItem().getNome()+".");
        }

        // Adds one row per piece, numbered from 1, and every row carries the same product
        // dimensions formatted by NumeroUtil. Thicknesses are set only when the product has them.
        // A piece count of zero leaves the list empty.
        for (int i = 1; i <= laudoDTO.getNumeroPecas(); i++) {
            LaudoItensDTO item = new LaudoItensDTO();
            item.setNumero(i + "");
            item.setAltura(NumeroUtil.converterNumeroEmTextoFormatado(produto.getAltura()));
            item.setComprimento(NumeroUtil.converterNumeroEmTextoFormatado(produto.getComprimento()));
            item.setLargura(NumeroUtil.converterNumeroEmTextoFormatado(produto.getLargura()));
            if (!Objects.isNull(produto.getExpessura1())) {
                item.setExpessura1(NumeroUtil.converterNumeroEmTextoFormatado(produto.getExpessura1()));
            }
            if (!Objects.isNull(produto.getExpessura2())) {
                item.setExpessura2(NumeroUtil.converterNumeroEmTextoFormatado(produto.getExpessura2()));
            }
            laudoDTO.getItemList().add(item);
        }

        // This placeholder has age "0", so only a test whose age is above zero can replace it.
        // Because the comparison is strict, the first of several tests with the same age is the
        // one kept. If no test qualifies, the final percentage, MPa and test date are read from
        // this placeholder, which sets only the age.
        LaudoRompimentoDTO maiorRompimento = new LaudoRompimentoDTO();
        maiorRompimento.setIdade("0");
        // Test rows are numbered from 1 in the order they appear in rompimentoList.
        Integer index = 1;
        JSONArray rompimentosList = obj.getJSONArray("rompimentoList");
        for (int i=0; i < rompimentosList.length(); i++) {
            JSONObject rompimento = rompimentosList.getJSONObject(i);
            Date dataRompimento = dataService.converterStringDate(rompimento.getString("data"), "dd/MM/yyyy");
            LaudoRompimentoDTO romp = new LaudoRompimentoDTO();
            romp.setId(index.toString());
            romp.setData(rompimento.getString("data"));
            // The age is one less than the day count that getQuantidadeDiasEntre returns between
            // the production date and the test date.
            Integer idade = dataService.getQuantidadeDiasEntre(dataProducao, dataRompimento) - 1;
            romp.setIdade(idade.toString());

            BigDecimal resistenciaMPAConfigurada = produto.getResistenciaMPA();
            // The load arrives as formatted text and is parsed back by NumeroUtil. Then mpa = load
            // / resistenciaArea, and pct = 100 × mpa / resistenciaMPA. For example, a load of
            // 30000 over an area of 1000 gives 30.00, and against a configured 35 that is 85.71.
            BigDecimal cargaTon = new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(rompimento.getString("carga")));
            BigDecimal mpa = cargaTon.divide(produto.getResistenciaArea(), 2, RoundingMode.HALF_UP);
            BigDecimal pctRealProj = new BigDecimal(100).multiply(mpa).divide(resistenciaMPAConfigurada, 2, RoundingMode.HALF_UP);

            romp.setKgf(NumeroUtil.converterNumeroEmTextoFormatado(cargaTon));
            romp.setMpa(NumeroUtil.converterNumeroEmTextoFormatado(mpa));
            romp.setRealProjetadoPct(NumeroUtil.converterNumeroEmTextoFormatado(pctRealProj));

            index++;
            laudoDTO.getRompimentoList().add(romp);

            if (Integer.parseInt(maiorRompimento.getIdade()) < idade) {
                maiorRompimento = romp;
            }
        }

        laudoDTO.setIdadeMaxima(maiorRompimento.getIdade());
        laudoDTO.setPctFinal(maiorRompimento.getRealProjetadoPct());
        laudoDTO.setResistenciaMpaFinal(maiorRompimento.getMpa());
        laudoDTO.setDataEnsaio(maiorRompimento.getData());
        laudoDTO.setMaquina(maquina.getNome());
        laudoDTO.setResistenciaArea(NumeroUtil.converterNumeroEmTextoFormatado(produto.getResistenciaArea()));
        laudoDTO.setResistenciaMpa(NumeroUtil.converterNumeroEmTextoFormatado(produto.getResistenciaMPA()));

        // The product name is matched case-insensitively. A name containing "bloco" gets the FBK
        // label and the block image. Any other name gets FPK, with the rectangular floor image
        // when the name contains "retangular" and the generic floor image otherwise.
        if (produto.getItem().getNome().toLowerCase().contains("bloco")) {
            laudoDTO.setLabelResistencia("FBK");
            laudoDTO.setImagem(context.getRealPath("/recursos/relatorio/laudo/bloco.jpg"));
        } else {
            laudoDTO.setLabelResistencia("FPK");
            if (produto.getItem().getNome().toLowerCase().contains("retangular"))
                laudoDTO.setImagem(context.getRealPath("/recursos/relatorio/laudo/pisoretangular.jpeg"));
            else
                laudoDTO.setImagem(context.getRealPath("/recursos/relatorio/laudo/piso.png"));
        }

        // The DTO fills the compiled Laudo.jasper template, and enviarRelatorioCliente writes the
        // result straight to the response. The returned map carries only a message.
        JasperPrint relatorio =
                impressaoBaseService.getRelatorio(laudoDTO, "/recursos/relatorio/laudo/Laudo.jasper",
                        null);

        impressaoBaseService.enviarRelatorioCliente(resposta, relatorio);

        mapa.put("message", "Relatório gerado com sucesso.");
        return mapa;
    }

    /**
     * A trimmed name that contains a space yields the first letter of each of the first two
     * space-separated words. Otherwise it yields the first two characters. The result is
     * uppercased, so "Vibro Prensa" becomes "VP" and "prensa" becomes "PR".
     */
    private String getAbreviacaoMaquina(String nome) {
        String abreviacao = "";
        if (nome.trim().contains(" ")) {
            abreviacao = nome.split(" ")[0].substring(0, 1) + nome.split(" ")[1].substring(0, 1);
        } else {
            abreviacao = nome.substring(0,2);
        }
        return abreviacao.toUpperCase();
    }

}
