/*
 * Reads an image from a file path and passes it as the IMG parameter to fill the compiled report
 * at jasper/FullCover.jasper. The filled JasperPrint is returned.
 */
package br.com.zalnolio.cronos.service.implementacoes;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JasperTemplate {

    @Autowired
    private ServletContext context;
    private final String LOCALIZACAO_JASPER = "jasper/FullCover.jasper";

    public JasperPrint getImageFullCoverJasper(String fullContextImagePath) {

        try {
            File imgFile = new File(fullContextImagePath);

            System.out.println(imgFile.length());
            // A missing file throws IOException, which is wrapped below. ImageIO.read returns null
            // when no reader understands the file, and IMG is then null.
            Image imagem = ImageIO.read(imgFile);

            Map params = new HashMap();

            params.put("IMG", imagem);

            try {
                // The report is looked up through the class loader, so the path is relative to the
                // classpath root.
                JasperReport report = (JasperReport) JRLoader.loadObject(getClass().getClassLoader().getResource(LOCALIZACAO_JASPER));
                return JasperFillManager.fillReport(report, params);

            } catch (JRException ex) {
                throw new RuntimeException("Erro ao carregar o arquivo do relatório.", ex);
            }
        } catch (IOException ex) {
            throw new RuntimeException("Não foi possível carregar a imagem.", ex);
        }
    }
}
