/*
 * Declares the storage operations AnexoService relies on: uploads return a URL whose last segment
 * is the stored file name, and deletes take that stored path.
 */
package br.com.zalnolio.cronos.service;

import java.io.InputStream;

import org.springframework.stereotype.Service;

@Service
public interface ArgusStorageService {

    public String uploadFile(InputStream arquivo, String pasta, long tamanho, String extensao, boolean sobrescrever);
    public String uploadFile(String nome, InputStream arquivo, String pasta, long tamanho, String extensao, boolean sobrescrever);
    public byte[] downloadFile(String pathName);
    public boolean deleteFile(String pathName);

}
