/*
 * Builds PDF documents with JasperReports for printing. It issues and checks JWTs that let a user
 * open a document outside the system. It collects the contracting company's header data into a
 * one-element list. It loads a compiled .jasper file and fills it with a single bean plus common
 * path parameters. It then streams one or more filled reports to the HTTP response as one PDF.
 * Callers fill with getRelatorio and then export with enviarRelatorioCliente. All paths are
 * resolved through the servlet context's getRealPath.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.impressao.dto.CabecalhoDTO;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.Formatar;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ImpressaoFinanceiroService {
	@Autowired
	private DAOBase dao;

	@Autowired
	private ServletContext context;

	@Autowired
	private FabricaCriteria fabricaCriteria;

	@Autowired
	private TokenService tokenService;

	/**
	 * Context-relative default logo, resolved with getRealPath wherever no logo is given.
	 */
	private final String LOCALIZACAO_LOGOMARCA = "/recursos/public/img/logomarca/sem_logo.jpg";
	/**
	 * Ends with a slash because it is used as a folder path for report images.
	 */
	private final String LOCALIZACAO_IMAGENS = "/recursos/relatorio/img/";


	/**
	 * Método para gerar o Token para que o usuário visualize o relato fora do sistema
	 * @param idEmpresa
	 * @param request
	 */
	public Map getToken(int idEmpresa, HttpServletRequest request){
		Map mapa = new HashMap();
		// The "Bearer " prefix is part of the returned value, and the 30000L validity and
		// idEmpresa are passed to TokenService unchanged.
		mapa.put("token", "Bearer "+tokenService.getJWTValido(30000L, idEmpresa));
		return mapa;
	}

	/**
	 * Método para verificar a autenticidade do Token para poder fazer a impressão
	 * @param token
	 */
	public void verificarToken(String token){
		try{
			// The token's information must equal exactly "VisualizarDocumento"; any other value is
			// rejected with PreCondicaoException.
			String inf = tokenService.getInformacaoToken(token);
			if (!inf.equals("VisualizarDocumento")){
				throw new PreCondicaoException("Token Inválido");
			}
		} catch (ExpiredJwtException ex){
			// Only an expired JWT is turned into this message; other exceptions from
			// getInformacaoToken propagate unchanged.
			throw new PreCondicaoException("O token dessa requisição expirou. Por favor, refaça o pedido usando o software da ARGUS.");
		}

	}

	@Transactional(propagation = Propagation.REQUIRED)
	public List<CabecalhoDTO> getCabecalhoList(Empresacontratante empresa, String logo) {
		// The argument is replaced by the entity loaded here, so the person, legal-person and
		// address data below are read from it inside this transaction.
		empresa = (Empresacontratante) dao.encontrar(empresa.getPessoaidPessoa(), Empresacontratante.class);
		Pessoajuridica empresaPessoaJuridica = empresa.getPessoa().getPessoajuridica();
		Pessoa empresaPessoa = empresa.getPessoa();
		// The size() result is discarded; the call only touches the address list so it is loaded
		// before isEmpty and get(0) are used.
		empresa.getPessoa().getEnderecoList().size();
		// A company without any address cannot print, and when there are several addresses only
		// the first is used.
		if (empresa.getPessoa().getEnderecoList().isEmpty()) {
			throw new PreCondicaoException("Por favor, antes de imprimir algum documento, cadastre um endereço na aba minha empresa.");
		}
		Endereco enderecoEmpresa = empresa.getPessoa().getEnderecoList().get(0);

		// DTO
		CabecalhoDTO cabecalhoDTO = new CabecalhoDTO();


		// The logo string is stored as given, so callers pass an already resolved file path,
		// unlike getRelatorio, which resolves its logo argument itself.
		if(logo != null)
			cabecalhoDTO.setCaminhoLogomarca(logo);
		else
			cabecalhoDTO.setCaminhoLogomarca(context.getRealPath(LOCALIZACAO_LOGOMARCA));

		cabecalhoDTO.setNomeFantasia(empresaPessoaJuridica.getNomeFantasia());
		cabecalhoDTO.setSlogan(empresa.getSlogan());
		cabecalhoDTO.setCaminhoImagens(context.getRealPath(LOCALIZACAO_IMAGENS));
		cabecalhoDTO.setSite(empresa.getSite());
		cabecalhoDTO.setCnpj(empresaPessoaJuridica.getCnpj());
		cabecalhoDTO.setEmail(empresaPessoa.getEmail());
		// The two trailing nulls leave out the optional address parts, and the city/state text is
		// appended after a single space.
		cabecalhoDTO.setEndereco(
				Formatar.formatarEndereco(enderecoEmpresa.getRua(), enderecoEmpresa.getNumero(), enderecoEmpresa.getBairro(), null, null)
				+" "+Formatar.formatarCidadeEstado(enderecoEmpresa.getCidade(), enderecoEmpresa.getEstado())
		);


		// Fetches the Telefone rows whose pessoaidPessoa matches the company's person id.
		CriteriaDAO criteriaDAO = fabricaCriteria.criarCriteria(Telefone.class)
				.consultar(Telefone.class, "telefone", "pessoaidPessoa", empresaPessoa.getIdPessoa());
		List<Telefone> telefoneList = criteriaDAO.fazerLista();

		// Only the first two phones are used: with none, both fields stay unset; with one,
		// telefone2 stays unset; a third or later phone is ignored.
		for (int i = 0; i < telefoneList.size(); i++) {
			if (i == 0)
				cabecalhoDTO.setTelefone1(Formatar.formatarTelefone(telefoneList.get(i).getDdd(), telefoneList.get(i).getTelefone()));
			else if (i == 1)
				cabecalhoDTO.setTelefone2(Formatar.formatarTelefone(telefoneList.get(i).getDdd(), telefoneList.get(i).getTelefone()));
		}


		// Returned as a single-element list; ImpressaoReciboService stores it in ReciboDTO through
		// setListaCabecalho.
		List<CabecalhoDTO> listaCabecalho = new ArrayList<>();
		listaCabecalho.add(cabecalhoDTO);

		return listaCabecalho;
	}

	public JasperPrint getRelatorio(Object obj, String caminhoRelatorio, Map extraParams, String logo, String caminhoPastaJasper) {
		// Carrega o relatório compilado (.jasper)
		File arquivo = new File(context.getRealPath(caminhoRelatorio));
		JasperReport report;
		try {
			// A missing or unreadable .jasper file surfaces as an unchecked RuntimeException that
			// wraps the JRException.
			report = (JasperReport) JRLoader.loadObject(arquivo);
		} catch (JRException ex) {
			throw new RuntimeException("Erro ao carregar o arquivo do relatório.", ex);
		}

		// Carrega os parâmetros comuns para todos os relatórios.
		Map params = new HashMap<>();

		// Here the logo is context-relative and goes through getRealPath, which is unlike
		// getCabecalhoList.
		if (logo != null)
			params.put("LOCALIZACAO_LOGOMARCA", context.getRealPath(logo));
		else
			params.put("LOCALIZACAO_LOGOMARCA", context.getRealPath(LOCALIZACAO_LOGOMARCA));
		// The folder is concatenated directly, so it must end with "/". For example,
		// "/recursos/relatorio/" gives "/recursos/relatorio/cabecalho/Cabecalho.jasper", the same
		// as the default branch.
		if (caminhoPastaJasper != null) {
			params.put("LOCALIZACAO_CABECALHO", context.getRealPath(caminhoPastaJasper + "cabecalho/Cabecalho.jasper"));
			params.put("LOCALIZACAO_IMAGENS", context.getRealPath(caminhoPastaJasper + "img/"));
		} else {
			params.put("LOCALIZACAO_CABECALHO", context.getRealPath("/recursos/relatorio/cabecalho/Cabecalho.jasper"));
			params.put("LOCALIZACAO_IMAGENS", context.getRealPath(LOCALIZACAO_IMAGENS));
		}

		// Extra parameters are added last, so a key that matches a common one overrides it.
		if(extraParams != null)
			params.putAll(extraParams);

		JasperPrint relatorio = null;

		List<Object> listDTO = new ArrayList<>();
		// The data source holds exactly one bean, so the report has a single row built from obj.
		listDTO.add(obj);

		try {
			// Both checked and runtime Jasper errors are wrapped in the same RuntimeException.
			relatorio = JasperFillManager.fillReport(report, params, new JRBeanCollectionDataSource(listDTO));
		} catch (JRException | JRRuntimeException ex) {
			throw new RuntimeException("Erro ao gerar o relatório.", ex);
		}

		return relatorio;
	}

	/**
	 * Para enviar o relatório gerado para o cliente. O título do arquivo será "arquivo.pdf".
	 * @param resposta - Objeto que receberá o arquivo.
	 * @param relatorio - Objeto com o relatório gerado.
	 */
	public void enviarRelatorioCliente(HttpServletResponse resposta, JasperPrint relatorio) {
		// Colocando on relatório em uma lista.
		List<JasperPrint> jasperList = new ArrayList<>();
		// Without a file name, the main overload falls back to "arquivo.pdf".
		jasperList.add(relatorio);

		// Fazendo a chamada do método principal.
		enviarRelatorioCliente(resposta, jasperList, null);
	}

	/**
	 * Para enviar o relatório gerado para o cliente.
	 * @param resposta - Objeto que receberá o arquivo.
	 * @param relatorio - Objeto com o relatório gerado.
	 * @param nomeArquivo - Nome para o arquivo enviado ser salvo.
	 */
	public void enviarRelatorioCliente(HttpServletResponse resposta, JasperPrint relatorio, String nomeArquivo) {
		// Colocando on relatório em uma lista.
		List<JasperPrint> jasperList = new ArrayList<>();
		jasperList.add(relatorio);

		// Fazendo a chamada do método principal.
		enviarRelatorioCliente(resposta, jasperList, nomeArquivo);
	}

	/**
	 * Para enviar os relatórios gerados e unidos em um só para o cliente.
	 * @param resposta - Objeto que receberá o arquivo.
	 * @param jasperPrintList - Lista dos objetos com os relatórios gerados.
	 * @param nomeArquivo - Nome para o arquivo enviado ser salvo.
	 */
	public void enviarRelatorioCliente(HttpServletResponse resposta, List<JasperPrint> jasperPrintList, String nomeArquivo) {
		// Try-with-resources closes the response stream after the export, even when the export
		// fails.
		try (
				ServletOutputStream output = resposta.getOutputStream()) {
			resposta.setContentType("application/pdf");
			// A null or empty name gives "arquivo.pdf"; otherwise ".pdf" is appended, so "recibo"
			// becomes "filename=recibo.pdf".
			if (Objects.isNull(nomeArquivo) || nomeArquivo.isEmpty())
				resposta.setHeader("Content-Disposition", "filename=" + "arquivo.pdf");
			else
				resposta.setHeader("Content-Disposition", "filename=" + nomeArquivo + ".pdf");

			JRPdfExporter exporter = new JRPdfExporter();

			SimpleOutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput(output);

			SimplePdfExporterConfiguration configuration = new SimplePdfExporterConfiguration();

			exporter.setConfiguration(configuration);
			// Every print in the list is exported into a single PDF in list order.
			exporter.setExporterInput(SimpleExporterInput.getInstance(jasperPrintList));
			exporter.setExporterOutput(exporterOutput);

			exporter.exportReport();

			output.flush();
		} catch (IOException | JRException ex) {
			// Both I/O and Jasper failures are reported as ConnectionException.
			throw new ConnectionException("Erro ao enviar o arquivo.", ex);
		}
	}

}
