/*
 * Turns a JSON request carrying CSV text into a PDF table that is sent back as a download.
 * csvToPDF reads the orientation, title, separator and optional column widths from the JSON. It
 * then binds an iText writer to the servlet output stream before opening the document. Each CSV
 * line becomes one table row, with the first line shown as a bold grey header. The table and a
 * right-aligned footer are added before closing.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.util.RelatorioEndPoints;
import br.com.zalnolio.cronos.util.RelatorioEnum.OrientationEnum;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Scanner;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = RelatorioEndPoints.EXPORTAR_PDF)
public class ExportarPDFWSController {

    /**
     * Expects a JSON body with csv, csvSeparator and title strings, plus optional orientation and
     * columnsSize; a missing required key makes org.json throw a JSONException.
     */
    @RequestMapping(method = RequestMethod.POST, value = "csvtopdf")
    public String csvToPDF(@RequestBody String body, HttpServletResponse resposta, HttpServletRequest request) throws FileNotFoundException, DocumentException, IOException{

        ServletOutputStream outputStream = resposta.getOutputStream();
        JSONObject obj = new JSONObject(body);

        // Only the exact string "horizontal" selects landscape; a missing key or any other value
        // falls back to portrait A4.
        String orientation = obj.has("orientation") ? obj.getString("orientation") : OrientationEnum.VERTICAL.getNome();
        Document document = null;
        if (orientation.equals(OrientationEnum.HORIZONTAL.getNome())) {
            document = new Document(PageSize.A4.rotate(),10,10,10,10);
        } else {
            document = new Document(PageSize.A4,10,10,10,10);
        }
        float fntSize = 7.0f;
        float lineSpacing = 10.0f;

        String csv = obj.getString("csv");
        String csvSeparator = obj.getString("csvSeparator");

        resposta.setContentType("application/pdf");
        resposta.setHeader("Content-Disposition", "attachment; filename=\"relatorio.pdf\"");
        // The writer must be attached before document.open(), or nothing reaches the response
        // stream.
        PdfWriter.getInstance(document, outputStream);

        document.open();
        // Header text is 30% larger than body text: 7 × 1.3 = 9.1 points.
        Font bold = new Font(Font.FontFamily.COURIER,fntSize * new Float(1.3),Font.BOLD);
        Font regular = new Font(Font.FontFamily.COURIER,fntSize,Font.NORMAL);

        Paragraph title = new Paragraph(obj.getString("title"));
        title.setSpacingAfter(20);
        document.add(title);

        boolean hasColSize = false;
        float[] colSizes = null;
        // An explicit JSON null counts as absent, so the column count then comes from the first
        // line's field count.
        if (obj.has("columnsSize") && !obj.isNull("columnsSize")) {
            hasColSize = true;
            JSONArray sizes = obj.getJSONArray("columnsSize");
            colSizes = new float[sizes.length()];
            for (int i = 0; i < sizes.length(); i ++) {
                colSizes[i] = sizes.getInt(i);
            }
        }

        Scanner scanner = new Scanner(csv);
        PdfPTable table = null;
        boolean config = false;
        boolean isHeader = true;
        int lineCount = 0;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // String.split reads the separator as a regular expression, so a separator such as "|"
            // must arrive escaped, and trailing empty fields are dropped.
            String[] data = line.split(csvSeparator);

            // The table layout is taken from the first line (or from columnsSize when given)
            if (!config) {
                if (hasColSize) {
                    table = new PdfPTable(colSizes);
                } else {
                    table = new PdfPTable(data.length);
                }
                table.setWidthPercentage(100);
                config = true;
            }

            for (String info : data) {
                Phrase colText = new Phrase(lineSpacing,info.replaceAll("\"",""),(isHeader ? bold : regular));
                PdfPCell tableCol = new PdfPCell(colText);
                tableCol.setPadding(5);
                if (isHeader) {
                    tableCol.setBackgroundColor(new BaseColor(224,224,224));
                } else if (lineCount % 2 == 0) {
                    tableCol.setBackgroundColor(new BaseColor(242,242,242));
                }
                // Cells wrap into rows by the table's column count, not by CSV line.
                table.addCell(tableCol);
            }

            if (isHeader) {
                isHeader = false;
            }
            lineCount++;
        }

        scanner.close();

        document.add(table);

        Paragraph promotion = new Paragraph("Desenvolvido por Exemplo Software",regular);
        promotion.setAlignment(Paragraph.ALIGN_RIGHT);
        promotion.setSpacingBefore(20);
        document.add(promotion);

        document.close();
        return "OK";
    }
}
