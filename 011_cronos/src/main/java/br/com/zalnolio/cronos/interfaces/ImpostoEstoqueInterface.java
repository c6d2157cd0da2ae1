/*
 * Declares NCM checks and lookups, NotaFiscalDTO building from String or byte[] content, XML
 * storage and SPED conversion-rule retrieval, each tied to an idEmpresa or a servlet request.
 */
package br.com.zalnolio.cronos.interfaces;

import br.com.zalnolio.cronos.dto.RegraConversaoCompraSpedDTO;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ImpostoEstoqueInterface {

	public boolean ncmIgual(String ncm, Item item, Integer idEmpresa);

	public List<Predicate> retornarPredicadoNCM(Integer idEmpresa);

	public String retornarNCM(Integer id, Integer idEmpresa);

	public NotaFiscalDTO retornarNotaFiscalDTO(String filecontent, Integer numParcial, HttpServletRequest request);
	
	/**
	 * Overloads the String version, so a bare null first argument is ambiguous between the two and
	 * will not compile without a cast.
	 */
	public NotaFiscalDTO retornarNotaFiscalDTO(byte[] filecontent, Integer numParcial, HttpServletRequest request);

	public String retornarCodigoRegimeTributario(Integer idEmpresa);

	/**
	 * The raw Map return type leaves entries unchecked, so callers must cast what they read.
	 */
	public Map retornarDetalhesImposto(HttpServletResponse response, HttpServletRequest request, Integer idEmpresa);

	public Integer salvarXMLAPI(String xml, HttpServletRequest request, Integer idEmpresa);

	public List<RegraConversaoCompraSpedDTO> retornarListaRegrasConversaoSped(Integer idEmpresa, HttpServletRequest request);

}
