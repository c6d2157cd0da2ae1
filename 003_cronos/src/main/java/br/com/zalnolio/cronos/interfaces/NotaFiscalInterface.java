/*
 * Contract for invoice operations scoped to a company id. It builds an invoice record from
 * emission data and a service response, and writes an invoice's DANFE or XML to the HTTP response.
 * It also sends events by access key, reads per-invoice user, password and certificate type, and
 * is told when an invoice has been issued or deleted.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface NotaFiscalInterface {

    /**
     * Receives the emission request, the service response and a path together, and returns the
     * resulting Notafiscal.
     */
    Notafiscal criarNotaFiscal(Notafiscal notaFiscal, NotaFiscalDTO response, EmissaoNotaFiscalDTO nota,
            String path, Integer idEmpresa, HttpServletRequest request);
    
    void enviarDANFENota(Integer id, String key, HttpServletResponse response, HttpServletRequest request, Integer idEmpresa);
    
    String getUsuarioNotaFiscal(Integer id, HttpServletRequest request, Integer idEmpresa);
    
    String getSenhaNotaFiscal(Integer id, HttpServletRequest request, Integer idEmpresa);
    
    void enviarXMLNota(Integer id, HttpServletResponse response, HttpServletRequest request, Integer idEmpresa);
    
    String enviarEventoNotaFiscal(String chaveAcesso, boolean somenteDownload, HttpServletResponse response,
            HttpServletRequest request, Integer idEmpresa);
    
    /**
     * This overload takes emission data directly, while the other enviarXMLNota takes the id of an
     * existing invoice.
     */
    void enviarXMLNota(EmissaoNotaFiscalDTO nota, HttpServletResponse response, HttpServletRequest request, Integer idEmpresa);
    
    /**
     * Notification hook that receives the saved invoice alongside the same response, emission data
     * and path that criarNotaFiscal takes.
     */
    void notaFiscalEmitida(Notafiscal notaSalva, NotaFiscalDTO response, EmissaoNotaFiscalDTO nota,
            String path, Integer idEmpresa);

    void notaFiscalDeletada(EmissaoNotaFiscalDTO notaFiscalDTO, Notafiscal notafiscal, Integer idEmpresa);
    
    String getTipoCertificado(Integer id, HttpServletRequest request);
    
    Map getListaProdutos(Integer idItem, HttpServletRequest request, HttpServletResponse response);
    
    Empresacontratante getEmpresaContratante(Integer idEmpresa, HttpServletRequest request);
}
