/*
 * Carries one progress event to ProgressHttpConnection: bytes read, content length, the percentage
 * computed from them, and the event type.
 */
package br.com.zalnolio.cronos.service.implementacoes.httpurlconection;

public class DownloadProgressDTO {

	public final long sizeDownloaded;
	public final long total;
	public final double progress;
	public final DownloadEventEnum event;

	public DownloadProgressDTO(long sizeDownloaded, long total, double progress, DownloadEventEnum event) {
		this.sizeDownloaded = sizeDownloaded;
		this.total = total;
		this.progress = progress;
		this.event = event;
	}
}
