/*
 * Serves delivery data. showInformacoesBase fills a caller's map with the company's delivery
 * prices formatted as money, plus the vehicles, the company city and the routes.
 * salvarRotaEndereco assigns a delivery route to an address from a JSON body. disponibilidadeData
 * reports the pallet sum for proposals in PEDIDO status scheduled for a given delivery date.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Proposta;
import br.com.zalnolio.cronos.pojo.Rotaentrega;
import br.com.zalnolio.cronos.util.EnumCronos;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FreteService {

    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private VeiculoService veiculoService;
    @Autowired
    private RotaService rotaService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private DataService dataService;
    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Writes into the map it receives rather than returning a new one; the keys become the base
     * data for freight screens.
     */
    public void showInformacoesBase(Map map, HttpServletResponse resposta) {
        Configuracoes config = empresaService.getConfiguracoes();
        Endereco e          = empresaService.getEndereco();
        map.put("precoPorKMEntrega", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoPorKMEntrega()));
        map.put("precoFixoCidadeLocalEntrega", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoFixoCidadeLocalEntrega()));
        map.put("precoEntregaGratis", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoEntregaGratis()));
        map.put("precoEntregaRural", NumeroUtil.converterNumeroEmDinheiroFormatado(config.getPrecoZonaRural()));
        map.put("veiculos", veiculoService.index());
        map.put("cidadeEmpresa",e.getCidade());
        map.put("rotas", rotaService.index());
    }

    /**
     * The address and route are read and the address is updated in one transaction.
     */
    @Transactional
    public void salvarRotaEndereco(String body) {
        JSONObject obj = new JSONObject(body);
        // Expects a body of the form {"idEndereco": n, "rota": {"id": m}}; the address is updated
        // with the route as loaded.
        Endereco endereco =  (Endereco) dao.encontrar(obj.getInt("idEndereco"), Endereco.class);
        Rotaentrega rota =  (Rotaentrega) dao.encontrar(obj.getJSONObject("rota").getInt("id"), Rotaentrega.class);
        endereco.setRotaentregaId(rota);
        dao.atualizar(endereco);
    }

    @Transactional
    public Map disponibilidadeData(String dataString) {
        Map map = new HashMap();
        // The date string must be day/month/four-digit year, separated by slashes.
        Date data = dataService.converterStringDate(dataString, "dd/MM/yyyy");
        // Filters on the exact expected delivery date and on PEDIDO status, and selects the pallet
        // sum along with the proposal id.
        CriteriaDAO<Proposta> daoCriteria = fabricaCriteria
            .criarCriteria(Proposta.class)
            .consultar(Proposta.class,"Proposta","dataPrevistaEntrega",data)
            .consultar(Proposta.class,"Proposta","status",EnumCronos.StatusProposta.PEDIDO.nome)
            .selecionarSomatorioElementoRetorno(Proposta.class,"Proposta","qtdPaletes")
            .selecionarElementosRetorno(Proposta.class, "Proposta", new String[]{"id"});
        // Results are counted first, so a date with no matching proposals returns 0 instead of
        // reading an empty list; otherwise qtdPaletes is taken from the first row only.
        if (daoCriteria.contarResultados()>0) {
            map.put("qtdAgendada", ((Map) daoCriteria.fazerListaJson().get(0)).get("qtdPaletes"));
        } else {
            map.put("qtdAgendada", 0);
        }
        return map;
    }
}
