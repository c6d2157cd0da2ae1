/*
 * Paged search over active blog posts whose title or text contains the search term, with an
 * optional filter by one or several categories. Each post on the page gets a summary of at most
 * 300 characters and its list of categories, fetched by a separate query per post.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Categoriapostagem;
import br.com.zalnolio.cronos.pojo.Postagem;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BlogService {
    
    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * The search term is wrapped in % on both sides and matched against titulo or textoString. The
     * page and page size become an offset through Paginacao. A non-null listaIdCategoria takes
     * precedence over idCategoria.
     */
    public Map consultarPostagens(int page, int qtdResultados, String consulta, String idCategoria, Integer[] listaIdCategoria, HttpServletResponse resposta) {
        CriteriaDAO<Postagem> daoCriteria = fabricaCriteria.criarCriteria(Postagem.class)
                .join(Postagem.class, "categoriapostagemList", JoinType.LEFT)
                .consultar(Postagem.class, "Postagem", "ativo", true)
                .consultarUmOuOutro(Postagem.class, "Postagem", "titulo", "%" + consulta + "%", Postagem.class, "Postagem", "textoString", "%" + consulta + "%")
                .selecionarElementosRetorno(Postagem.class, "Postagem", new String[]{"idPostagem", "titulo", "dataPostagem", "textoString", "autor", "imagemPrincipal"})
                .ordenarDecrescente(Postagem.class, "Postagem", new String[]{"dataPostagem"})
                .tratamentoEspecialJson("dataHora", new String[]{"dataPostagem"})
                .agrupar(Postagem.class, "Postagem", "idPostagem")
                .paginar(Paginacao.offset(page, qtdResultados), qtdResultados)
                .resultadosDistintos();
        // The array is copied into a list for consultarOu, so a post matches if it has any of the
        // listed categories.
        if (listaIdCategoria != null) {
            List<Integer> listaId = new ArrayList();
            for (Integer integer : listaIdCategoria) {
                listaId.add(integer);
            }
            daoCriteria.consultarOu(Categoriapostagem.class, "categoriapostagemList", "idCategoriapostagem", listaId);
        } else if (idCategoria != null) {
            // A single category id arrives as a string; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            daoCriteria.consultar(Categoriapostagem.class, "categoriapostagemList", "idCategoriapostagem", Integer.parseInt(idCategoria));
        }
        
        // The page of results is read from the "searchList" entry of the returned map.
        Map resp = daoCriteria.fazerListaJson(qtdResultados, resposta);
        List<Map> lista = new ArrayList<>();
         for (Map map : (List<Map>)resp.get("searchList")) {
            // Runs one category query per post on the page, filtered by that post's idPostagem.
            CriteriaDAO<Categoriapostagem> daoCriteriaCat = fabricaCriteria.criarCriteria(Categoriapostagem.class)
                    .join(Categoriapostagem.class, "postagemList", JoinType.INNER)
                    .consultar(Postagem.class, "postagemList", "idPostagem", (Integer)map.get("idPostagem"))
                    .selecionarElementosRetorno(Categoriapostagem.class, "Categoriapostagem", new String[]{"idCategoriapostagem", "nome"})
                    .resultadosDistintos();
            String texto = map.get("textoString").toString();
            // Text longer than 300 characters is cut to 297 characters plus "...", so a
            // 450-character text becomes exactly 300. Text of 300 characters or fewer is kept
            // whole.
            if (texto.length() > 300) {
                texto = texto.substring(0, 297) + "...";
            }
            map.put("textoResumo", texto);
            map.put("categorias", daoCriteriaCat.fazerListaJson());
            lista.add(map);
         }
         // Replaces the page list with the same maps, now carrying textoResumo and categorias.
         resp.put("searchList", lista);
        return resp;
    }

    
}
