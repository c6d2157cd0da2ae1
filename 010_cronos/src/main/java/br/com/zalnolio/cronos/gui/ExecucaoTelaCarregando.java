package br.com.zalnolio.cronos.gui;

/**
 * Tarefa da TelaCarregando: executar roda fora da thread do Swing enquanto a tela está aberta;
 * onClose é chamado quando o usuário tenta fechá-la.
 */
public interface ExecucaoTelaCarregando {

    void executar(TelaCarregando tela);

    /**
     * Runs on the Swing thread. The dialog stays open unless this method closes it.
     */
    void onClose(TelaCarregando tela);
}
