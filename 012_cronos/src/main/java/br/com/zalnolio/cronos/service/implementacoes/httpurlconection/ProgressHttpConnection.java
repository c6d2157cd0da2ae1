package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

/**
 * Interface de atualização do progresso do download do arquivo.
 */
public interface ProgressHttpConnection {

	/**
	 * Evento chamado quando ocorre o progresso do download.<br>
	 * <p>
	 * <br>
	 * Para obter o progresso em porcentagem utilize progress<br>
	 * Para obter o total usado no download usar o total<br>
	 * Para obter o progresso em MB utilizar o sizeDownloaded em bytes<br>
	 * </p>
	 *
	 * @param progresso Parâmetros dos resultados possíveis.
	 */
	void onUpdate(final DownloadProgressDTO progresso);
}
