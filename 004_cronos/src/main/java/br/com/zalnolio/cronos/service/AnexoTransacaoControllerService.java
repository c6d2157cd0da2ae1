/*
 * Uploads an attachment and, when the request JSON names a transaction, links the stored
 * attachment to it; editing and deleting are passed straight to the general attachment service.
 * The upload runs in one Spring transaction, so the attachment record and its link are committed
 * together or not at all when a runtime exception escapes.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.interfaces.EmpresaFinanceiroInterface;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.pojo.Transacao;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AnexoTransacaoControllerService {
	@Autowired
	private AnexoControllerService anexoControllerService;
	
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private TransacaoInterface transacaoInterface;
	
	/**
	 * Optional bean: when none exists the field stays null and the transaction is looked up with a
	 * null company id.
	 */
	@Autowired(required = false)
	private EmpresaFinanceiroInterface empresaFinanceiroInterface;
	
	@Transactional
	public Map uploadFile(MultipartFile file, String body, HttpServletResponse resposta, HttpServletRequest request) {
		JSONObject obj = new JSONObject(body);
		JSONObject data = obj.getJSONObject("data");
		// The general service stores the file under the "transacao" kind; its map must hold
		// "idAnexo" for the lookup below, and the same map is returned to the caller.
		Map resp = anexoControllerService.uploadFile(file, body, "transacao", resposta, request);
		Anexo anexo = (Anexo) dao.encontrar(resp.get("idAnexo"), Anexo.class);
		if(data.has("idTransacao") && !data.isNull("idTransacao")) {
			Integer idEmpresa = null;
			if(empresaFinanceiroInterface != null) {
				idEmpresa = empresaFinanceiroInterface.getIDEmpresa(request);
			}
			Transacao transacao = transacaoInterface.encontrarTransacao(data.getInt("idTransacao"), idEmpresa);
			if(transacao.getAnexoList() == null) {
				transacao.setAnexoList(new ArrayList<>());
			}
			// Replaces any earlier transaction links of this attachment with a list holding only
			// this transaction.
			anexo.setTransacaoList(new ArrayList<>());
			anexo.getTransacaoList().add(transacao);
			anexo.setUsado(true);
			dao.atualizar(anexo);
			dao.atualizar(transacao);
		}
		return resp;
	}

	@Transactional
	public Map editarAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		return anexoControllerService.editarAnexo(body, resposta, request);
	}
	
	@Transactional
	public Map excluirAnexo(String body, HttpServletResponse resposta, HttpServletRequest request) {
		return anexoControllerService.excluirAnexo(body, resposta, request);
	}
	
}
