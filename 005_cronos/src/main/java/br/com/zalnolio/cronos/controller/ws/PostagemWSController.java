/*
 * Manages posts under api/postagem: a category typeahead, creation and update from multipart
 * requests with an optional uploaded image, paged searches, a detail view, and deletion by
 * deactivation. Create and update parse the body parameter as JSON, map it onto a Postagem with
 * JsonConversor, parse the posting date and persist through DAOBase. The categoriaList array is
 * then handed to CategoriapostagemService. An uploaded image is sent twice, at a main width and a
 * smaller thumbnail width, under file names built from the post id. Searches chain CriteriaDAO
 * calls and are paginated with Paginacao.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Categoriapostagem;
import br.com.zalnolio.cronos.pojo.Postagem;
import br.com.zalnolio.cronos.service.CategoriapostagemService;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.UploadService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("api/postagem")
public class PostagemWSController {

	@Autowired
	private DataService dataService;

	@Autowired
	private DAOBase dao;

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	JsonConversor conversor;

	@Autowired
	LogService log;

	@Autowired
	@Qualifier("nomeBancoConfig")
	private String NOME_BANCO;

	@Autowired
	private QueryDAO queryDAO;

	@Autowired
	private UploadService uploadService;

	@Autowired
	private CategoriapostagemService categoriapostagemService;

	/**
	 * These widths go to the upload service, one for the main image and one for the thumbnail.
	 */
	private final int LARGURA_MAXIMA = 800;
	private final int LARGURA_MAXIMA_TUMB = 500;

	/**
	 * Takes the text after the last dot as the extension: "foto.JPG" gives "JPG". With no dot,
	 * lastIndexOf is -1 and the whole name is kept. Only letters and digits pass, so a dotted name
	 * ending in a slash sequence is rejected, while a name ending in a dot yields "".
	 */
	private String extensaoArquivo(MultipartFile multipartFile) {
		String nome = multipartFile.getOriginalFilename();
		String ext = nome.substring(nome.lastIndexOf(".") + 1);
		if (!ext.matches("[A-Za-z0-9]*")) {
			throw new PreCondicaoException("Extensão de arquivo inválida.");
		}
		return ext;
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/typeahead/categoria")
	public Map consultarCategorias(@RequestParam String search, HttpServletResponse resposta,
			HttpServletRequest request) {

		// The name filter is a LIKE with wildcards on both sides, inactive categories are
		// excluded, and the result is fixed to the first page via offset(1).
		CriteriaDAO<Categoriapostagem> daoCriteria = fabricaCriteria.criarCriteria(Categoriapostagem.class)
				.selecionarElementosRetorno(Categoriapostagem.class, "Categoriapostagem",
						new String[] { "idCategoriapostagem", "nome" })
				.consultar(Categoriapostagem.class, "Categoriapostagem", "nome", "%" + search + "%")
				.consultarDiferente(Categoriapostagem.class, "Categoriapostagem", "ativo", false)
				.paginar(Paginacao.offset(1), Paginacao.linhasPorPagina);

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

	}

	@RequestMapping(method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map cadastrar(MultipartFile file[], @RequestParam String body, HttpServletResponse resposta,
			HttpServletRequest request) {
		// The JSON arrives as a request parameter, not the request body, because the same
		// multipart request carries the files.
		JSONObject obj = new JSONObject(body);

		// isNull is true both when textoHTML is missing and when it is JSON null.
		if (obj.isNull("textoHTML")) {
			throw new PreCondicaoException("Por favor, digite o conteúdo da notícia.");
		}

		Postagem postagem = (Postagem) conversor.converterObjeto(body, Postagem.class);

		// Both URLs default to the principal image sent in the JSON. They are replaced only when
		// an upload happens.
		String urlImg = postagem.getImagemPrincipal();
		String urlTumb = postagem.getImagemPrincipal();
		
		// Empty strings replace a null image so that both image fields hold a value when the post
		// is first saved.
		if(postagem.getImagemPrincipal()==null) {
			postagem.setImagemPrincipal("");
		}
		postagem.setImagemThumbnail(postagem.getImagemPrincipal());
		postagem.setAtivo(true);
		// getString throws JSONException when dataPostagem is missing. The text must be
		// day/month/year followed by 24-hour hours:minutes.
		postagem.setDataPostagem(dataService.converterStringDate(obj.getString("dataPostagem"), "dd/MM/yyyy HH:mm"));
		// categoriaList is read before the save, so a body without it fails before anything is
		// persisted.
		JSONArray categoriaListJSON = obj.getJSONArray("categoriaList");

		if (postagem.getTextoString() == null) {
			postagem.setTextoString("");
		}
		// The post is saved before the upload because the file names use getIdPostagem. For id 42
		// the names are "42_postagem" and "42_postagem_thumb".
		dao.salvar(postagem);

		// tipoImagem is required. Any value other than "Upload" keeps the URL taken from the JSON.
		if (obj.getString("tipoImagem").equals("Upload")) {
			try {
				// When the array has no first file, the index error is turned into a user-facing
				// message.
				MultipartFile multipartFile = file[0];

				String ext = extensaoArquivo(multipartFile);

				urlImg = uploadService.uparArquivoServidor(postagem.getIdPostagem() + "_postagem", // NOME DO ARQUIVO
						"postagem/", ext, // DADOS SOBRE ARQUIVO
						multipartFile, LARGURA_MAXIMA, false);// IMAGEM E OUTROS DADOS

				// The same file is uploaded a second time, at the thumbnail width, under a
				// "_thumb" name.
				urlTumb = uploadService.uparArquivoServidor(postagem.getIdPostagem() + "_postagem_thumb", // NOME DO ARQUIVO
						"postagem/", ext, // DADOS SOBRE ARQUIVO
						multipartFile, LARGURA_MAXIMA_TUMB, false);// IMAGEM E OUTROS DADOS
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new PreCondicaoException("Por favor, selecione um arquivo.");
			}
		}

		// These assignments overwrite the empty-string defaults with either the uploaded URLs or
		// the JSON URL.
		postagem.setImagemPrincipal(urlImg);
		postagem.setImagemThumbnail(urlTumb);
		categoriapostagemService.atualizarCategorias(postagem, categoriaListJSON);
		Map mapa = new HashMap<>();
		mapa.put("message", "Postagem cadastrada com sucesso.");
		log.registrarCadastro(postagem.getTitulo(), "Postagem", request);

		return mapa;
	}

	@RequestMapping(method = RequestMethod.GET, value = { "id", "titulo", "entredatas", "texto", "destaque" })
	public Map consultar(@RequestParam String search, @RequestParam int page, String searchExtra,
			HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		// The base query lists only active posts, returns four columns, formats dataPostagem as
		// date-time and sorts newest first. The page number becomes an offset through Paginacao.
		CriteriaDAO<Postagem> daoCriteria = fabricaCriteria.criarCriteria(Postagem.class)
				.consultar(Postagem.class, "Postagem", "ativo", true)
				.selecionarElementosRetorno(Postagem.class, "Postagem",
						new String[] { "idPostagem", "titulo", "dataPostagem", "destaque" })
				.tratamentoEspecialJson("dataHora", new String[] { "dataPostagem" })
				.ordenarDecrescente(Postagem.class, "Postagem", new String[] { "dataPostagem" })
				.paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

		// The filter is chosen by substring match on the request URI. The "destaque" path matches
		// none of these branches, so it returns every active post, newest first.
		if (request.getRequestURI().contains("titulo")) {
			daoCriteria.consultar(Postagem.class, "Postagem", "titulo", "%" + search + "%");
		} else if (request.getRequestURI().contains("id")) {
			// A non-numeric search makes parseInt throw NumberFormatException.
			daoCriteria.consultar(Postagem.class, "Postagem", "idPostagem", Integer.parseInt(search));
		} else if (request.getRequestURI().contains("texto")) {
			// Matches the term in either the title or the plain-text body.
			daoCriteria.consultarUmOuOutro(Postagem.class, "Postagem", "titulo", "%" + search + "%", Postagem.class,
					"Postagem", "textoString", "%" + search + "%");
		} else if (request.getRequestURI().contains("entredatas")) {
			// search and searchExtra must each be JSON objects with day, month and year keys. A
			// missing key makes getInt throw.
			JSONObject dataJson1 = new JSONObject(search);
			JSONObject dataJson2 = new JSONObject(searchExtra);

			Date data1 = dataService.getData(dataJson1.getInt("day"), dataJson1.getInt("month"),
					dataJson1.getInt("year"));
			// Each date is reformatted and reparsed to pin its time. The first becomes 00:00:00
			// and the second 23:59:59, so both end days are included.
			data1 = dataService.converterStringDate(dataService.formatarData(data1, "dd/MM/yyyy") + " 00:00:00",
					"dd/MM/yyyy hh:mm:ss");
			Date data2 = dataService.getData(dataJson2.getInt("day"), dataJson2.getInt("month"),
					dataJson2.getInt("year"));
			data2 = dataService.converterStringDate(dataService.formatarData(data2, "dd/MM/yyyy") + " 23:59:59",
					"dd/MM/yyyy hh:mm:ss");

			daoCriteria.consultarEntreDataHora(Postagem.class, "Postagem", "dataPostagem", data1, data2);
		}

		return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);

	}

	@RequestMapping(method = RequestMethod.GET, value = "{id}")
	public Map detalhes(@PathVariable Integer id, HttpServletResponse resposta, HttpServletRequest request)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Map mapa = new HashMap<>();

		CriteriaDAO<Postagem> daoCriteria = fabricaCriteria.criarCriteria(Postagem.class)
				.selecionarElementosRetorno(Postagem.class, "Postagem", new String[] { "idPostagem", "titulo",
						"textoHTML", "imagemPrincipal", "htmlExtra", "dataPostagem", "autor" })
				.tratamentoEspecialJson("dataHora", new String[] { "dataPostagem" })
				.consultar(Postagem.class, "Postagem", "idPostagem", id);

		// consultarUm replaces the empty map created above. The category list is then added to the
		// map it returns.
		mapa = daoCriteria.consultarUm(resposta);

		// consulta categorias
		CriteriaDAO<Categoriapostagem> daoCriteriaCategoria = fabricaCriteria.criarCriteria(Categoriapostagem.class)
				.join(Categoriapostagem.class, "postagemList", JoinType.INNER)
				.selecionarElementosRetorno(Categoriapostagem.class, "Categoriapostagem",
						new String[] { "idCategoriapostagem", "nome" })
				.consultar(Postagem.class, "postagemList", "idPostagem", id);

		// The categories are found through the join on postagemList and are stored under the same
		// categoriaList key the create and update calls read.
		mapa.put("categoriaList", daoCriteriaCategoria.fazerListaJson());

		return mapa;

	}

	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map atualizar(MultipartFile file[], @RequestParam String body, HttpServletResponse resposta,
			HttpServletRequest request) throws InstantiationException, IllegalArgumentException, IllegalAccessException,
			IllegalAccessException, IllegalAccessException, InvocationTargetException {

		JSONObject obj = new JSONObject(body);

		if (obj.isNull("textoHTML")) {
			throw new PreCondicaoException("Por favor, digite o conteúdo da postagem.");
		}

		// The post is loaded by idPostagem from the body, not from the path. The body is then
		// applied onto that stored entity rather than onto a new one.
		Postagem postagem = (Postagem) dao.encontrar(obj.getInt("idPostagem"), Postagem.class);
		postagem = (Postagem) conversor.converterObjeto(body, postagem, Postagem.class);
		postagem.setDataPostagem(dataService.converterStringDate(obj.getString("dataPostagem"), "dd/MM/yyyy HH:mm"));

		// Unlike creation, a missing file is swallowed here. Both URLs then stay at the current
		// principal image.
		if (obj.getString("tipoImagem").equals("Upload")) {
			String urlImg = postagem.getImagemPrincipal();
			String urlTumb = postagem.getImagemPrincipal();
			try {
				MultipartFile multipartFile = file[0];

				String ext = extensaoArquivo(multipartFile);

				urlImg = uploadService.uparArquivoServidor(postagem.getIdPostagem() + "_postagem", // NOME DO ARQUIVO
						"postagem/", ext, // DADOS SOBRE ARQUIVO
						multipartFile, LARGURA_MAXIMA, false);// IMAGEM E OUTROS DADOS

				urlTumb = uploadService.uparArquivoServidor(postagem.getIdPostagem() + "_postagem_thumb", // NOME DO ARQUIVO
						"postagem/", ext, // DADOS SOBRE ARQUIVO
						multipartFile, LARGURA_MAXIMA_TUMB, false);// IMAGEM E OUTROS DADOS
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			postagem.setImagemPrincipal(urlImg);
			postagem.setImagemThumbnail(urlTumb);
		}

		// The update is persisted before categoriaList is read. A JSONException there is a runtime
		// exception, so the transaction rolls back.
		dao.atualizar(postagem);

		JSONArray categoriaListJSON = obj.getJSONArray("categoriaList");

		categoriapostagemService.atualizarCategorias(postagem, categoriaListJSON);

		Map mapa = new HashMap<>();
		mapa.put("message", "Postagem atualizada com sucesso.");
		log.registrarAtualizacao(postagem.getTitulo(), postagem.getIdPostagem(), "Postagem", request);
		return mapa;

	}

	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@Transactional(propagation = Propagation.REQUIRED)
	public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request)
			throws IOException {
		Map mapa = new HashMap<>();

		// ====================== desativa ======================
		Postagem postagem = (Postagem) dao.encontrar(Integer.parseInt(id), Postagem.class);
		// Deletion only clears ativo. The search endpoints filter on ativo = true, so the post
		// drops out of listings while its row remains.
		postagem.setAtivo(false);
		dao.atualizar(postagem);

		log.registrarExclusao(postagem.getTitulo(), postagem.getIdPostagem(), "Postagem", request);
		mapa.put("message", "Postagem excluída com sucesso.");

		return mapa;
	}

}
