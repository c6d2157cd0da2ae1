package br.com.zalnolio.cronos.gui;

/**
 * Ícone mostrado ao lado do texto de status da tela principal.
 */
public enum TipoIconeStatus {
    EMPTY,
    LOAD,
    PAUSE,
    PLAY,
    STOP,
    WAIT,
    PRINTING
}
