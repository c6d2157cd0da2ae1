/*
 * Severity levels shared by logging, the output area and tray messages.
 */
package br.com.zalnolio.cronos.log;

public enum TipoMensagem {
  ERROR,
  WARNING,
  INFO
}
