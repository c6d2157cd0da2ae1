/*
 * Keeps post categories, and a post's links to them, in step with a JSON list. salvarNovaCategoria
 * finds or creates a category by trimmed name and marks it active. atualizarCategorias deletes
 * links to categories the list no longer holds. It creates categories marked with id -1 through
 * salvarNovaCategoria and inserts missing links. Link rows in postagem_has_categoriapostagem are
 * written with native SQL, whose schema name is the injected NOME_BANCO.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.pojo.Categoriapostagem;
import br.com.zalnolio.cronos.pojo.Postagem;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CategoriapostagemService {

	@Autowired
	private DAOBase dao;

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	@Qualifier(value = "nomeBancoConfig")
	private String NOME_BANCO;

	@Autowired
	private QueryDAO queryDAO;

	/**
	 * A name match reuses the stored row and reactivates it, so the object returned may not be the
	 * argument; " Notícias " matches a stored "Notícias". A new category gets a null id so the DAO
	 * assigns one.
	 */
	public Categoriapostagem salvarNovaCategoria(Categoriapostagem categoria) {
		CriteriaDAO<Categoriapostagem> daoCriteria = this.fabricaCriteria.criarCriteria(Categoriapostagem.class)
				.consultar(Categoriapostagem.class, "Categoriapostagem", "nome", categoria.getNome().trim());
		if (daoCriteria.contarResultados() > 0) {
			List<Categoriapostagem> categorias = daoCriteria.fazerLista();
			categoria = categorias.get(0);
			categoria.setAtivo(true);
			this.dao.atualizar(categoria);
		} else {
			categoria.setNome(categoria.getNome().trim());
			categoria.setIdCategoriapostagem(null);
			categoria.setAtivo(true);
			this.dao.salvar(categoria);
		}
		return categoria;
	}

	public void atualizarCategorias(Postagem postagem, JSONArray categoriaListJSON) {
		List<Categoriapostagem> listaCategoria = new ArrayList<>();
		// Each JSON entry needs idCategoriapostagem and nome. An id of -1 marks a category that
		// must be created.
		for (int i = 0; i < categoriaListJSON.length(); i++) {
			JSONObject categoriaJSON = categoriaListJSON.getJSONObject(i);
			Categoriapostagem categoria = new Categoriapostagem(Integer.valueOf(categoriaJSON.getInt("idCategoriapostagem")),
					categoriaJSON.getString("nome"), true);
			listaCategoria.add(categoria);
		}
		try {
			// Calling size() on a null list throws NullPointerException. The catch turns that into
			// an empty list, so the insert loop below can run with nothing to delete.
			postagem.getCategoriapostagemList().size();
			for (Categoriapostagem categoriapostagem : postagem.getCategoriapostagemList()) {
				// contains uses Categoriapostagem.equals to match the post's linked categories
				// against the incoming ones.
				if (!listaCategoria.contains(categoriapostagem)) {
					String delete = "DELETE FROM `" + this.NOME_BANCO
							+ "`.`postagem_has_categoriapostagem` WHERE `postagem_idPostagem`= :idPostagem and"
							+ "`categoriapostagem_idCategoriapostagem`= :idCategoria ;";
					Query q = this.queryDAO.criarNativeQuery(delete);
					q.setParameter("idPostagem", postagem.getIdPostagem());
					q.setParameter("idCategoria", categoriapostagem.getIdCategoriapostagem());
					this.queryDAO.executarQuery(q);
				}
			}
		} catch (NullPointerException e) {
			postagem.setCategoriapostagemList(new ArrayList<>());
		}
		for (Categoriapostagem categoriapostagem : listaCategoria) {
			// New categories are saved first so that the link row gets a real id, or the id of an
			// existing category with the same name.
			if (categoriapostagem.getIdCategoriapostagem().intValue() == -1) {
				categoriapostagem = salvarNovaCategoria(categoriapostagem);
			}
			if (!postagem.getCategoriapostagemList().contains(categoriapostagem)) {
				String insert = "INSERT INTO `" + this.NOME_BANCO + "`.`postagem_has_categoriapostagem` (`postagem_idPostagem`, `categoriapostagem_idCategoriapostagem`) VALUES (:idPostagem, :idCategoria);";
				Query q = this.queryDAO.criarNativeQuery(insert);
				q.setParameter("idPostagem", postagem.getIdPostagem());
				q.setParameter("idCategoria", categoriapostagem.getIdCategoriapostagem());
				this.queryDAO.executarQuery(q);
			}
		}
	}
}
