/*
 * Manages attachment files across external storage (ArgusStorageService) and the database
 * (DAOBase). cadastrarAnexo validates the folder and extension, uploads the bytes, and saves an
 * Anexo marked as unused. Its stored path is built from the storage URL and the optional main
 * path. The delete methods and excluirArquivosNaoUtilizados remove both the file and the row. The
 * remaining helpers build response maps or DTOs whose path is prefixed with the configured public
 * endpoint. It also declares the multipart beans used to receive uploads.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.AnexoDTO;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Anexo;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.ArgusStorageConfig;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.MultipartConfigElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Service
public class AnexoService {

    @Autowired
    private ArgusStorageService storageService;
    @Autowired
    private DAOBase dao;
    @Autowired
    private FabricaCriteria fabrica;
    @Autowired
    private LogService log;
    @Autowired
    private ArgusStorageConfig config;
    @Autowired
    private DataService dataService;

    @Bean
    public MultipartConfigElement multipartConfigElement() {
        return new MultipartConfigElement("");
    }

    @Bean
    public MultipartResolver multipartResolver() {
        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
        // The limit is in bytes: 100000000 is 100 MB in decimal units.
        multipartResolver.setMaxUploadSize(100000000);
        return multipartResolver;
    }

    @Transactional
    public Anexo cadastrarAnexo(MultipartFile file, String pasta, String descricao) {
        try {
            // The whole upload is read into memory, so its byte length can be passed to storage as
            // the exact size.
            byte[] arquivo = FileCopyUtils.copyToByteArray(file.getInputStream());
            ByteArrayInputStream inputStream = new ByteArrayInputStream(arquivo);

            Anexo anexo = new Anexo();
            anexo.setDescricao(descricao);
            String extensao = this.getExtensaoArquivo(file);

            verificarPasta(pasta);
            // With mainPath "base" and pasta "docs", the upload goes to "base/docs". With a null
            // mainPath, pasta is used unchanged.
            pasta = (config.getMainPath() == null ? "" : config.getMainPath() + "/") + pasta;
            String url = storageService.uploadFile(inputStream, pasta, arquivo.length, extensao, false);

            // The stored name is the last URL segment without its extension. For example,
            // ".../abc123.pdf" gives "abc123", and caminhoCompleto becomes "base/docs/abc123.pdf"
            // using the original file's extension.
            String nome = this.getNomeArquivo(url.substring(url.lastIndexOf("/") + 1));
            anexo.setNome(nome);
            anexo.setCaminhoCompleto(pasta + "/" + nome + "." + extensao);
            anexo.setExtensao(extensao);
            // While usado stays false, the row is a candidate for deletion by
            // excluirArquivosNaoUtilizados.
            anexo.setUsado(false);
            anexo.setTamanho(file.getSize());
            anexo.setDataHoraUpload(dataService.getDataSistema());

            dao.salvar(anexo);
            return anexo;
        } catch (IOException ex) {
            throw new ConnectionException("Erro ao realizar o upload do arquivo.", ex);
        }
    }

    @Transactional
    public void excluirAnexo(Anexo anexo) {
        // The row is removed before the file. The boolean result of deleteFile is ignored, so a
        // failed file delete does not undo the row removal.
        dao.excluir(anexo);
        storageService.deleteFile(anexo.getCaminhoCompleto());
    }

    public void excluirAnexo(List<Anexo> anexoList) {
        // Items are deleted in list order; an exception stops the loop for the remaining items.
        for (Anexo anexo : anexoList) {
            excluirAnexo(anexo);
        }
    }

    @Transactional
    public void excluirArquivosNaoUtilizados() {
        log.logInfo("Iniciando exclusão de anexos.");

        CriteriaDAO<Anexo> criteriaDAO = fabrica.criarCriteria(Anexo.class)
                .consultar(Anexo.class, "anexo", "usado", false);

        // Here the file is deleted before the row, the opposite order from excluirAnexo.
        for (Anexo anexo : criteriaDAO.fazerLista()) {
            log.logInfo("Excluindo anexo #" + anexo.getIdAnexo() + " por não estar sendo usado.");
            storageService.deleteFile(anexo.getCaminhoCompleto());
            dao.excluir(anexo);
        }

        log.logInfo("Exclusão de anexos finalizado.");
    }

    public Map montarRespostaCadastroAnexo(Anexo anexo) {
        Map mapa = new HashMap();
        mapa.put("message", "Upload do anexo realizado com sucesso.");
        mapa.put("idAnexo", anexo.getIdAnexo());
        mapa.put("extensao", anexo.getExtensao());
        mapa.put("descricao", anexo.getDescricao());
        mapa.put("dataHoraUpload", dataService.formatarData(anexo.getDataHoraUpload(), "dd/MM/yyyy HH:mm:ss"));
        mapa.put("tamanho", NumeroUtil.converterNumeroEmTextoFormatado(anexo.getTamanho()));
        // Decimal units again: 1500 bytes gives 1.5 KB and 0.0015 MB.
        mapa.put("tamanhoKB", NumeroUtil.converterNumeroEmTextoFormatado(anexo.getTamanho() / 1000.));
        mapa.put("tamanhoMB", NumeroUtil.converterNumeroEmTextoFormatado(anexo.getTamanho() / 1000000.));
        // Only the response copy is prefixed with the endpoint; the stored caminhoCompleto stays
        // relative.
        mapa.put("caminhoCompleto", config.getCompleteEndpoint() + anexo.getCaminhoCompleto());
        return mapa;
    }

    private void verificarPasta(String pasta) {
        if (pasta == null) {
            return;
        }
        // Splits on both '/' and '\'. "a/../b" is rejected because one segment trims to "..",
        // while "a/..b" passes.
        for (String parte : pasta.split("[/\\\\]")) {
            if ("..".equals(parte.trim())) {
                throw new PreCondicaoException("Pasta inválida.");
            }
        }
    }

    public String getNomeArquivo(String url) {
        String nome = url;

        // Only the last dot counts: "x.tar.gz" gives "x.tar". A name without a dot is rejected.
        if (nome.lastIndexOf(".") == -1) {
            throw new PreCondicaoException("O arquivo não tem extensão.");
        }

        nome = nome.substring(0, nome.lastIndexOf("."));
        return nome;
    }

    public String getExtensaoArquivo(MultipartFile file) {
        String nome = file.getOriginalFilename();

        // The extension is taken after the last dot with its case kept: "foto.JPG" gives "JPG",
        // and a name ending in "." gives an empty extension.
        if (nome.lastIndexOf(".") != -1) {
            String extensao = nome.substring(nome.lastIndexOf(".") + 1);

            return extensao;
        } else {
            throw new PreCondicaoException("O arquivo não tem extensão.");
        }
    }

    /**
     * Copies only id, description, extension and the endpoint-prefixed path. The size and date
     * fields of the DTO are left as they were.
     */
    public void setarAnexoDTO(Anexo anexo, AnexoDTO anexoDTO) {
        anexoDTO.setIdAnexo(anexo.getIdAnexo());
        anexoDTO.setDescricao(anexo.getDescricao());
        anexoDTO.setExtensao(anexo.getExtensao());
        anexoDTO.setCaminhoCompleto(config.getCompleteEndpoint() + anexo.getCaminhoCompleto());
    }

    public void setarCaminhoCompletoAnexo(List<AnexoDTO> listaAnexo) {
        for (AnexoDTO anexo : listaAnexo) {
            setarCaminhoCompletoAnexo(anexo);
        }
    }

    public void setarCaminhoCompletoAnexo(AnexoDTO anexo) {
        // The endpoint is prepended on every call, so calling this twice on the same DTO prefixes
        // it twice.
        anexo.setCaminhoCompleto(config.getCompleteEndpoint() + anexo.getCaminhoCompleto());
    }

}
