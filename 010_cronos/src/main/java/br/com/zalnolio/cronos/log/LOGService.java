/*
 * Thin wrapper over a log4j Logger that maps ERROR, INFO and WARNING to the error, info and warn
 * levels. The cause is passed along only when one is given.
 */
package br.com.zalnolio.cronos.log;

import org.apache.log4j.Logger;

public class LOGService {

  private static final Logger LOG = Logger.getLogger(LOGService.class);

  public static void log(String message, TipoMensagem type) {
    log(message, type, null);
  }

  public static void log(String message, TipoMensagem type, Throwable cause) {
    switch (type) {
      case ERROR:
        if (cause == null) {
          LOG.error(message);
        } else {
          LOG.error(message, cause);
        }
        break;
      case INFO:
        if (cause == null) {
          LOG.info(message);
        } else {
          LOG.info(message, cause);
        }
        break;
      case WARNING:
        if (cause == null) {
          LOG.warn(message);
        } else {
          LOG.warn(message, cause);
        }
        break;
      default:
        break;
    }
  }
}
