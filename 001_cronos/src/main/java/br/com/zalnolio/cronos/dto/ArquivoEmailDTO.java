package br.com.zalnolio.cronos.dto;

/**
 * A file attached to an e-mail: its bytes, MIME type, and name and extension (joined with ".").
 */
public class ArquivoEmailDTO {

    /**
     * The array is stored and returned as the same reference, so a caller that changes it changes
     * this attachment too.
     */
    private byte[] arquivoBytes;
    private String mimeType;
    private String nomeArquivo;
    private String extensaoArquivo;

    public ArquivoEmailDTO(byte[] arquivoBytes, String mimeType, String nomeArquivo, String extensaoArquivo) {
        this.arquivoBytes = arquivoBytes;
        this.mimeType = mimeType;
        this.nomeArquivo = nomeArquivo;
        this.extensaoArquivo = extensaoArquivo;
    }

    public byte[] getArquivoBytes() {
        return arquivoBytes;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public String getExtensaoArquivo() {
        return extensaoArquivo;
    }
}
