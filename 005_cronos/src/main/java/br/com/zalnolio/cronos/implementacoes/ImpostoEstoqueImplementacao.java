/*
 * Supplies tax and invoice data to the stock module. It resolves an item's NCM code from its own
 * tax category, or else from the company's default category. It converts purchase invoice XML, as
 * text or bytes, into `NotaFiscalDTO` through the invoice connection service. Every call to that
 * service first obtains the invoice user and password from `NotaFiscalInterface`, passing the
 * request and a null third argument. Regime code, tax details and SPED conversion rules come from
 * their own services.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.RegraConversaoCompraSpedDTO;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.interfaces.ImpostoEstoqueInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.service.EmpresaService;
import br.com.zalnolio.cronos.service.ItemNotaFiscalService;
import br.com.zalnolio.cronos.service.NotaFiscalConnectionService;
import br.com.zalnolio.cronos.service.RegraConversaoCompraSpedService;
import br.com.zalnolio.cronos.service.RegracategoriaNotaFiscalService;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImpostoEstoqueImplementacao implements ImpostoEstoqueInterface {
    
    @Autowired
    private RegracategoriaNotaFiscalService regracategoriaNotaFiscalService;
    
    @Autowired
    private DAOBase dao;
    
    @Autowired
    private NotaFiscalConnectionService notaFiscalConnectionService;
    
    @Autowired
    private NotaFiscalInterface notaFiscalInterface;
    
    @Autowired
    private EmpresaService empresaService;
    
    @Autowired
    private ItemNotaFiscalService itemNotaFiscalService;
    
    @Autowired
    private RegraConversaoCompraSpedService regraConversaoCompraSpedService;
    
    @Override
    public boolean ncmIgual(String ncm, Item item, Integer idEmpresa) {
        // The item's NCM is resolved the same way as `retornarNCM`, including the fallback to the
        // company default category.
        String ncmItem = this.retornarNCM(item.getIdItem(), idEmpresa);
        
        // A null `ncm` always yields false, even when the item's resolved NCM is also null.
        // Otherwise the codes must match exactly; for example, "22021000" against an item NCM of
        // "22021000" gives true.
        if (ncm != null) {
            return ncm.equals(ncmItem);
        }
        
        return false;
    }

    @Override
    public List<Predicate> retornarPredicadoNCM(Integer idEmpresa) {
        // A new, empty, mutable list is returned on each call.
        List<Predicate> p = new ArrayList<>();
        
        return p;
    }

    @Override
    public String retornarNCM(Integer idItem, Integer idEmpresa) {
        String ncm = null;
        // Loads the item by id. The item's `Impostoitem` and its `Categoriatributariaitem` are the
        // first source of the NCM.
        Item item = (Item)dao.encontrar(idItem, Item.class);
        
        Impostoitem cat = item.getImpostoitemId();
        boolean achou = false;
        // Both the tax link and its category must be present for the item's own NCM to be used.
        // `achou` records whether that path produced a value.
        if (cat != null) {
            Categoriatributariaitem cate = cat.getCategoriatributariaitemId();
            if (cate != null) {
                ncm = cate.getNcm();
                achou = true;
            }
        }
        if (!achou) {
            try {
                // Fallback: the default item category for the company. When the service throws
                // `NotaFiscalException`, `ncm` stays null.
                Categoriatributariaitem cate = regracategoriaNotaFiscalService.getCategoriaItem(idEmpresa);
                ncm = cate.getNcm();
            } catch (NotaFiscalException e) {
                // sem categoria padrão: o NCM fica nulo
            }
        }
        
        return ncm;
    }

    @Override
    public NotaFiscalDTO retornarNotaFiscalDTO(String body, Integer idEmpresa, HttpServletRequest request) {
        // The body is XML text. Credentials are fetched fresh for each call.
        NotaFiscalDTO nota = notaFiscalConnectionService.copiarInformacoesXMLTexto(body, notaFiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), notaFiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
        
        return nota;
    }

    @Override
    public NotaFiscalDTO retornarNotaFiscalDTO(byte[] file, Integer idEmpresa, HttpServletRequest request) {
        // Same conversion as the text overload, but the XML arrives as raw file bytes.
        NotaFiscalDTO nota = notaFiscalConnectionService.copiarInformacoesXMLFile(file, notaFiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), notaFiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null));
        
        return nota;
    }

    @Override
    public String retornarCodigoRegimeTributario(Integer idEmpresa) {
        // The regime code is read from `empresaService.getEmpresa()`, not looked up by
        // `idEmpresa`.
        return empresaService.getEmpresa().getCodigoRegimeTributario();
    }

    @Override
    public Map retornarDetalhesImposto(HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
        return itemNotaFiscalService.getCategoriaImposto(resposta, request);
    }

    @Override
    public Integer salvarXMLAPI(String xml, HttpServletRequest request, Integer idEmpresa) {
        // Sends the purchase XML with invoice credentials and parses the response body as a JSON
        // object.
        JSONObject resp = new JSONObject(notaFiscalConnectionService.salvarXMLCompra(xml, notaFiscalInterface.getUsuarioNotaFiscal(idEmpresa, request, null), notaFiscalInterface.getSenhaNotaFiscal(idEmpresa, request, null)).getResponse());
        
        // `getInt` throws `JSONException` if `idNotaFiscal` is missing or not numeric, so the
        // caller receives the exception instead of an id.
        return resp.getInt("idNotaFiscal");
    }

    @Override
    public List<RegraConversaoCompraSpedDTO> retornarListaRegrasConversaoSped(Integer idEmpresa, HttpServletRequest request) {
        return regraConversaoCompraSpedService.getListaRegras(idEmpresa, request);
    }
    
}
