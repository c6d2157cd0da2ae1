package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

/**
 * Enum com as possibilidades do evento do conector
 * <p>
 * STARTED - Quando uma chamada é iniciada.
 * <p>
 * FINISHED - Quando uma chamada é finalizada.
 * <p>
 * DOWNLOADING - Quando o download tiver sido iniciado.
 * <p>
 * FAILED - Quando uma chamada tiver dado erro no meio do caminho.
 */
public enum DownloadEventEnum {
	/**
	 * The order in which values are declared matters only where ordinal() is used.
	 */
	STARTED, FINISHED, DOWNLOADING, FAILED;
}
