/*
 * Saves tax settings for products on the product registration screen. indexProdutos returns the
 * product listing with the tax categories added to it. cadastrar reads a JSON body whose "lista"
 * array holds one entry per product and works through the entries in a single transaction. For
 * each product it makes sure a tax record exists, changes the tax category, and replaces the CFOP,
 * ICMS, PIS and COFINS link rows. A value is applied only when the sent id differs, as text, from
 * the matching "...Original" field.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Impostoitem;
import br.com.zalnolio.cronos.pojo.Item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Query;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProdutosNotaFiscalService {

	/**
	 * Optional bean; when it is absent, idEmpresa stays null and getListaProdutos receives null as
	 * the company.
	 */
	@Autowired(required = false)
	private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;

	@Autowired
	private NotaFiscalInterface notafiscalInterface;

	@Autowired
	private ItemNotaFiscalService itemNotaService;
	
	@Autowired
	private DAOBase dao;
	
	/**
	 * getNomeBanco() is put in front of every native table name below as the schema, so it must
	 * name the schema that holds the tax link tables.
	 */
	@Autowired
	@Qualifier("configurationNotaFiscal")
	private ConfigurationNotaFiscalDTO config;
	
	@Autowired
	private QueryDAO queryDAO;
	
	
	/**
	 * Gerar mapa dos produtos para tela de cadastros
	 * @param resposta
	 * @param request
	 * @return
	 */
	public Map indexProdutos(HttpServletResponse resposta, HttpServletRequest request) {
		Integer idEmpresa = null;
		if(empresaNotaFiscalInterface != null) {
			idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
		}
		// put is called on the returned map, so getListaProdutos must return a mutable map.
		Map resp = notafiscalInterface.getListaProdutos(idEmpresa, request, resposta);
		resp.put("categorias", this.itemNotaService.getCategoriaImposto(resposta, request));
		return resp;
	}
	
	
	/**
	 * Regrar salvar os dados dos produtos vindo do front
	 * @param body
	 * @param resposta
	 * @param request
	 * @return
	 */
	@Transactional
	public Map cadastrar(String body, HttpServletResponse resposta, HttpServletRequest request) {
		// instancias
		JSONObject obj = new JSONObject(body);
		// org.json throws JSONException when "lista" is missing or is not an array; the exception
		// leaves the method and nothing is answered.
		JSONArray lista = obj.getJSONArray("lista");
		for(int i = 0; i < lista.length(); i++) {
			JSONObject itemJSON = lista.getJSONObject(i);
			// pegar o produto
			Item item = (Item) dao.encontrar(itemJSON.getInt("idItem"), Item.class);
			// Products saved before without tax data have no Impostoitem, so one is created on the
			// first save.
			Impostoitem imposto = item.getImpostoitemId();
			// caso não está setado criar o imposto do item
			if(Objects.isNull(imposto)) {
				imposto = new Impostoitem();
				// Saved before it is linked to the item, because the native queries below bind
				// imposto.getId() as impostoitem_id.
				dao.salvar(imposto);
				item.setImpostoitemId(imposto);
			}
			// se envio a categoria do item diferente da que esta atualmente salva salvar a nova
			if(itemJSON.has("idCategoriaItem") && !itemJSON.isNull("idCategoriaItem") && !itemJSON.get("idCategoriaItem").toString().isEmpty()) {
				// pegor o valor original
				String idCategoriaOriginal = null;
				// JSONObject.NULL is not a Java null, so a JSON null here becomes the text "null".
				// For example, idCategoriaItem 5 with original "null" or no original still counts
				// as a change and loads category 5.
				if(itemJSON.has("idCategoriaItemOriginal") && !Objects.isNull(itemJSON.get("idCategoriaItemOriginal"))) {
					idCategoriaOriginal = itemJSON.get("idCategoriaItemOriginal").toString();
				}
				  // validar se uma alteracao
				if(!itemJSON.get("idCategoriaItem").toString().equals(idCategoriaOriginal)){
					// pegar a categoria
					Categoriatributariaitem categoriaitem = (Categoriatributariaitem) dao.encontrar(Integer.parseInt(itemJSON.get("idCategoriaItem").toString()), Categoriatributariaitem.class) ;
					// Only the entity reference is set here; no explicit save is called for
					// imposto in this method.
					imposto.setCategoriatributariaitemId(categoriaitem);
				}
			}
			// cfop
			if(itemJSON.has("idCFOP") && !itemJSON.isNull("idCFOP") && !itemJSON.get("idCFOP").toString().isEmpty() && 
					!itemJSON.get("idCFOP").toString().equals(itemJSON.get("idCFOPOriginal").toString())) {
				// Runs only when idCFOP is non-empty and differs from idCFOPOriginal. The original
				// key must then be present, because get throws otherwise. Example: idCFOP 12 with
				// original 7 deletes this record's rows and inserts (imposto id, 12); 7 against 7
				// does nothing.
				StringBuilder sbDelete = new StringBuilder("");
				sbDelete.append("DELETE FROM ").append(config.getNomeBanco())
				.append(".cfopimpostoitem WHERE impostoitem_id = :idImpostoItem");
				Query queryDelete = queryDAO.criarNativeQuery(sbDelete.toString());
				queryDelete.setParameter("idImpostoItem", imposto.getId());
				// Deleting first leaves exactly one CFOP row for this tax record after the insert,
				// however many rows there were before.
				this.queryDAO.executarQuery(queryDelete);
				// inserir o novo cfop
				StringBuilder sbInsert = new StringBuilder("");
				sbInsert.append("INSERT INTO ").append(config.getNomeBanco())
				.append(".cfopimpostoitem (impostoitem_id, categoriatributariacfop_id) VALUES (:idImpostoItem, :idCategoria);");
				Query queryInsert = queryDAO.criarNativeQuery(sbInsert.toString());
				// The raw JSON value (number or text) is bound as it is, unlike the category id,
				// which goes through Integer.parseInt.
				queryInsert.setParameter("idCategoria", itemJSON.get("idCFOP"));
				queryInsert.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryInsert);
			}
			// icms
			if(itemJSON.has("idICMS") && !itemJSON.isNull("idICMS") && !itemJSON.get("idICMS").toString().isEmpty() && 
					!itemJSON.get("idICMS").toString().equals(itemJSON.get("idICMSOriginal").toString())) {
				// Same delete-then-insert replacement as CFOP, on the ICMS link table, driven by
				// idICMS and idICMSOriginal.
				StringBuilder sbDelete = new StringBuilder("");
				sbDelete.append("DELETE FROM ").append(config.getNomeBanco())
				.append(".icmsimpostoitem WHERE impostoitem_id = :idImpostoItem");
				Query queryDelete = queryDAO.criarNativeQuery(sbDelete.toString());
				queryDelete.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryDelete);
				// inserir o novo icms
				StringBuilder sbInsert = new StringBuilder("");
				sbInsert.append("INSERT INTO ").append(config.getNomeBanco())
				.append(".icmsimpostoitem (impostoitem_id, categoriatributariaicms_id) VALUES (:idImpostoItem, :idCategoria);");
				Query queryInsert = queryDAO.criarNativeQuery(sbInsert.toString());
				queryInsert.setParameter("idCategoria", itemJSON.get("idICMS"));
				queryInsert.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryInsert);
			}
			// pis
			if(itemJSON.has("idPIS") && !itemJSON.isNull("idPIS") && !itemJSON.get("idPIS").toString().isEmpty() && 
					!itemJSON.get("idPIS").toString().equals(itemJSON.get("idPISOriginal").toString())) {
				// Same replacement for PIS, on its own table and column, using idPIS and
				// idPISOriginal.
				StringBuilder sbDelete = new StringBuilder("");
				sbDelete.append("DELETE FROM ").append(config.getNomeBanco())
				.append(".pisimpostoitem WHERE impostoitem_id = :idImpostoItem");
				Query queryDelete = queryDAO.criarNativeQuery(sbDelete.toString());
				queryDelete.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryDelete);
				// inserir o novo pis
				StringBuilder sbInsert = new StringBuilder("");
				sbInsert.append("INSERT INTO ").append(config.getNomeBanco())
				.append(".pisimpostoitem (impostoitem_id, categoriatributariapis_id) VALUES (:idImpostoItem, :idCategoria);");
				Query queryInsert = queryDAO.criarNativeQuery(sbInsert.toString());
				queryInsert.setParameter("idCategoria", itemJSON.get("idPIS"));
				queryInsert.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryInsert);
			}
			// cofins
			if(itemJSON.has("idCOFINS") && !itemJSON.isNull("idCOFINS") && !itemJSON.get("idCOFINS").toString().isEmpty() && 
					!itemJSON.get("idCOFINS").toString().equals(itemJSON.get("idCOFINSOriginal").toString())) {
				// Same replacement for COFINS; idCOFINSOriginal must be present whenever idCOFINS
				// is sent and non-empty.
				StringBuilder sbDelete = new StringBuilder("");
				sbDelete.append("DELETE FROM ").append(config.getNomeBanco())
				.append(".cofinsimpostoitem WHERE impostoitem_id = :idImpostoItem");
				Query queryDelete = queryDAO.criarNativeQuery(sbDelete.toString());
				queryDelete.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryDelete);
				// inserir o novo cofins
				StringBuilder sbInsert = new StringBuilder("");
				sbInsert.append("INSERT INTO ").append(config.getNomeBanco())
				.append(".cofinsimpostoitem (impostoitem_id, categoriatributariacofins_id) VALUES (:idImpostoItem, :idCategoria);");
				Query queryInsert = queryDAO.criarNativeQuery(sbInsert.toString());
				queryInsert.setParameter("idCategoria", itemJSON.get("idCOFINS"));
				queryInsert.setParameter("idImpostoItem", imposto.getId());
				this.queryDAO.executarQuery(queryInsert);
			}
		}
		// The success message is returned only when every entry was processed; any exception
		// thrown earlier leaves the method and no message is returned.
		Map mapResp = new HashMap<>();
		mapResp.put("msg", "Dados atualizados com sucesso.");
		return mapResp;
	}
	
}
