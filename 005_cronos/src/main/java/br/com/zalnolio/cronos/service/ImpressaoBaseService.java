/*
 * Builds the shared pieces that every printed report here needs: a one-element header list
 * describing the contracting company, a filled JasperReports print, and the PDF written to an HTTP
 * response. The other printing services call getCabecalhoList to fill their DTOs, then
 * getRelatorio to fill a compiled template with that DTO. Callers that hold a response can then
 * pass the result to enviarRelatorioCliente. File locations are context-relative paths that
 * ServletContext.getRealPath turns into file-system paths.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.impressao.dto.CabecalhoDTO;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.util.Formatar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImpressaoBaseService {

    @Autowired
    private EmpresaService empresaService;
    @Autowired
    private ServletContext context;
    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Context-relative image paths. getCabecalhoList chooses one of them, and getRealPath resolves
     * it to a disk path for the template to load.
     */
    private final String LOCALIZACAO_LOGOMARCA = "/recursos/logomarca/logo.jpg";
    private final String LOCALIZACAO_LOGOMARCA2 = "/recursos/logomarca/logo-petala.png";

    /**
     * Uses the default logo, the same as getCabecalhoList(false).
     */
    public List<CabecalhoDTO> getCabecalhoList() {
        return getCabecalhoList(false);
    }
    // Gera o cabeçalho dos relatórios
    public List<CabecalhoDTO> getCabecalhoList(boolean logo2) {
        // Company, legal entity and address each come from EmpresaService, while the person, whose
        // e-mail and id are used below, is reached through the company.
        Empresacontratante empresa = empresaService.getEmpresa();
        Pessoajuridica empresaPessoaJuridica = empresaService.getPessoaJuridica();
        Pessoa empresaPessoa = empresa.getPessoa();
        Endereco enderecoEmpresa = empresaService.getEndereco();
        CabecalhoDTO cabecalhoDTO = new CabecalhoDTO();
        // True selects the PNG logo; false selects the JPG one.
        if(logo2){
            cabecalhoDTO.setCaminhoLogomarca(context.getRealPath(LOCALIZACAO_LOGOMARCA2));
        } else {
            cabecalhoDTO.setCaminhoLogomarca(context.getRealPath(LOCALIZACAO_LOGOMARCA));
        }
        cabecalhoDTO.setNomeFantasia(empresaPessoaJuridica.getNomeFantasia());
        cabecalhoDTO.setSlogan(empresa.getSlogan());
        cabecalhoDTO.setSite(empresa.getSite());
        cabecalhoDTO.setCnpj(empresaPessoaJuridica.getCnpj());
        cabecalhoDTO.setEmail(empresaPessoa.getEmail());
        // Formats street, number and district with no complement or postal code, then appends city
        // and state after one space.
        cabecalhoDTO.setEndereco(Formatar.formatarEndereco(enderecoEmpresa.getRua(), enderecoEmpresa.getNumero(), enderecoEmpresa.getBairro(),
                null, null) + " " + Formatar.formatarCidadeEstado(enderecoEmpresa.getCidade(), enderecoEmpresa.getEstado()));
        // Asks for every phone whose person id matches the company's person.
        CriteriaDAO criteriaDAO = fabricaCriteria.criarCriteria(Telefone.class)
                .consultar(Telefone.class, "telefone", "pessoaidPessoa", empresaPessoa.getIdPessoa());
        List<Telefone> telefoneList = criteriaDAO.fazerLista();
        // Only the first two phones fill telefone1 and telefone2, and any further ones are
        // ignored. With an empty list, both fields are left unset.
        for (int i = 0; i < telefoneList.size(); i++) {
            if(i == 0){
                cabecalhoDTO.setTelefone1(Formatar.formatarTelefone(telefoneList.get(i).getDdd(), telefoneList.get(i).getTelefone()));
            } else if (i == 1) {
                cabecalhoDTO.setTelefone2(Formatar.formatarTelefone(telefoneList.get(i).getDdd(), telefoneList.get(i).getTelefone()));
            }
        }
        // Returns a single-element list so the report can use the header as a collection data
        // source.
        List<CabecalhoDTO> listaCabecalho = new ArrayList<CabecalhoDTO>();
        listaCabecalho.add(cabecalhoDTO);
        return listaCabecalho;
    }

    /**
     * Loads the compiled template from caminhoRelatorio, fills it with a single record built from
     * dto, and returns the filled print. Load and fill errors are rethrown as RuntimeException
     * with the cause attached.
     */
    public JasperPrint getRelatorio(Object dto, String caminhoRelatorio, Map extraParams) {
        File arquivo = new File(context.getRealPath(caminhoRelatorio));
        JasperReport report = null;
        try {
            report = (JasperReport) JRLoader.loadObject(arquivo);
        } catch (JRException ex) {
            throw new RuntimeException("Erro ao carregar o arquivo do relat\u00f3rio.", ex);
        }
        Map params = new HashMap();
        
        // Verifica o caminho do cabeçalho
        if(caminhoRelatorio.contains("ListaCarneFinanceiro")){
            // The header subreport is chosen by a substring of the report path. For example,
            // "/recursos/relatorio/carne/ListaCarneFinanceiro.jasper" gets Cabecalho_Carne.jasper,
            // while a path containing neither name gets Cabecalho.jasper.
            params.put("LOCALIZACAO_CABECALHO", context.getRealPath("/recursos/relatorio/cabecalho/Cabecalho_Carne.jasper"));
        } else if(caminhoRelatorio.contains("EtiquetaLote")){
            params.put("LOCALIZACAO_CABECALHO", context.getRealPath("/recursos/relatorio/cabecalho/CabecalhoLote.jasper"));
        } else {
            params.put("LOCALIZACAO_CABECALHO", context.getRealPath("/recursos/relatorio/cabecalho/Cabecalho.jasper"));
        }
        params.put("LOCALIZACAO_IMAGENS", context.getRealPath("/recursos/relatorio/img/"));
        params.put("LOCALIZACAO_CARNE", context.getRealPath("/recursos/relatorio/carne/"));
        // Extra parameters are added after the defaults, so a caller key such as
        // "LOCALIZACAO_IMAGENS" replaces the built-in value. A null map keeps only the defaults.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        JasperPrint relatorio = null;
        // Wrapping dto in a one-item list makes the template see exactly one bean, with its fields
        // available to the template.
        List listDTO = new ArrayList();
        listDTO.add(dto);
        try {
            relatorio = JasperFillManager.fillReport(report, params, new JRBeanCollectionDataSource(listDTO));
            return relatorio;
        } catch (JRException ex) {
            throw new RuntimeException("Erro ao gerar o relat\u00f3rio.", ex);
        }
    }

    /**
     * Streams relatorio as a PDF into the response body. The stream is closed by
     * try-with-resources even when the export throws.
     */
    public void enviarRelatorioCliente(HttpServletResponse resposta, JasperPrint relatorio) {
        try (ServletOutputStream responseStream = resposta.getOutputStream()) {
            // Content type and disposition are set before any bytes are written, so they reach the
            // client in the response headers.
            resposta.setContentType("application/pdf");
            resposta.setHeader("Content-Disposition", "filename=arquivo.pdf");
            try {
                JasperExportManager.exportReportToPdfStream(relatorio, responseStream);
            } catch (JRException ex) {
                throw new RuntimeException("Erro ao transformar o relat\u00f3rio em Stream.", ex);
            }
            responseStream.flush();
        } catch (IOException ex) {
            // I/O failures on the response stream are wrapped in ConnectionException, while export
            // failures leave as RuntimeException.
            throw new ConnectionException("Erro ao enviar o arquivo.", ex);
        }
    }
}
