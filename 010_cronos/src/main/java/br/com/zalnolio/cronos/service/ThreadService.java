/*
 * Runs the periodic pending check on a background thread. iniciarVerificacao creates a new
 * ThreadService and thread, and run repeatedly counts down and then calls
 * ImpressaoService.verificarPendencias while continuar stays true. pararVerificacao,
 * forcarConsulta and isAtivo act on the static threadService instance, so pararVerificacao needs
 * iniciarVerificacao to have run first. Stopping only clears the flag, and the loop exits at its
 * next check. Any exception ends the loop and switches checking off.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConnectionException;
import br.com.zalnolio.cronos.gui.TelaPrincipal;
import br.com.zalnolio.cronos.gui.TipoIconeStatus;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;

import javax.swing.ImageIcon;

public class ThreadService implements Runnable{

	/**
	 * The countdown runs from TIME down to 0 with one sleep per step, so a value of 2 gives a
	 * check every three seconds.
	 */
	private final int TIME = 2;

	private static Thread thread;
	private static ThreadService threadService;
	private boolean continuar = true;
	private boolean forcarConsulta = false;
	
	private static final String PLAY_ICON = "/play.png";
	private static final String PAUSE_ICON = "/pause.png";

	public static void iniciarVerificacao() {
		TelaPrincipal tela = ViewService.getTelaPrincipal();
		tela.getPlayAndPauseButton().setIcon(new ImageIcon(ThreadService.class.getResource(PAUSE_ICON)));
		ViewService.setStatus("Verificação iniciada", TipoIconeStatus.LOAD);
		// Each start creates a fresh instance, so forced and stop flags from an earlier run do not
		// carry over.
		threadService = new ThreadService();
		threadService.continuar = true;
		thread = new Thread(threadService);
		thread.start();
		ViewService.setBuscarDocumentosEnabled(true);
		ViewService.setStatus("Verificação iniciada", TipoIconeStatus.WAIT);
		ViewService.printResponseArea("Verificação iniciada.", TipoMensagem.INFO);
	}

	public static void pararVerificacao() {
		TelaPrincipal tela = ViewService.getTelaPrincipal();
		tela.getPlayAndPauseButton().setIcon(new ImageIcon(ThreadService.class.getResource(PLAY_ICON)));
		// Only clears the flag; the worker thread exits after its current one-second step.
		threadService.continuar = false;
		ViewService.setBuscarDocumentosEnabled(false);
		ViewService.setStatus("Verificação interrompida", TipoIconeStatus.STOP);
		ViewService.printResponseArea("Verificação interrompida.", TipoMensagem.INFO);
	}

	/**
	 * Sets a flag that run reads after its next sleep; nothing happens if checking was never
	 * started.
	 */
	public static void forcarConsulta(boolean systemTray) {
		if (threadService != null)
			threadService.forcarConsulta = true;
	}

	public static boolean isAtivo() {
		return threadService == null ? false : threadService.continuar;
	}

	@Override
	public void run() {
		try {
			while (continuar) {
				// Contagem regressiva de um segundo por passo até a próxima consulta
				for (int i = TIME; i >= 0; i--) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the loop without calling pararVerificacao, so the
						// button icon and status are left as they were.
						ViewService.printResponseArea("Erro de Interrupção.", TipoMensagem.ERROR, e);
						ViewService.showTrayMessage("Erro de Interrupção.", TipoMensagem.ERROR);
						continuar = false;
						break;
					}

					if (forcarConsulta) {
						// A forced request jumps the countdown to zero, so the check runs right
						// after the current sleep.
						i = 0;
					}
					if (i == 0) {
						// The forced flag is passed before it is cleared, so the check can tell a
						// user request from a periodic one.
						ImpressaoService.verificarPendencias(forcarConsulta);
						forcarConsulta = false;
					}

					if (!continuar) {
						// Setting i to 0 ends the countdown early once stopping is requested, and
						// the while condition then exits.
						i = 0;
					}

					if (i != 0) {
						ViewService.setStatus("Próxima consulta em " + i + " segundo(s).", TipoIconeStatus.WAIT);
					}

				}
			}
		} catch (ConfiguracaoException e) {
			// Uses the same configuration-error messages as PedidoService, then stops checking
			// through pararVerificacao.
			String mensagem = "";
			String status = "Erro de configurações.";
			switch (e.motivo) {
			case USUARIO_SENHA_INCORRETOS:
				mensagem = "Usuário e senha configurados estão incorretos.";
				break;
			case FALTA_CONFIGURACAO:
				mensagem = "O sistema não possui configurações.";
				break;
			case ERRO_AO_LER_ARQUIVO_CONFIGURACAO:
				mensagem = "Erro ao ler o arquivo de configurações.";
				break;
			case ERRO_AO_GRAVAR_ARQUIVO:
				mensagem = "Erro ao gravar no arquivo de configurações.";
				break;
			default:
				break;
			}
			ViewService.printResponseArea(mensagem, TipoMensagem.ERROR, e);
			ViewService.setStatus(status, TipoIconeStatus.STOP);
			ViewService.showTrayMessage(mensagem, TipoMensagem.ERROR);
			pararVerificacao();
		} catch	(ConnectionException e) {
			ViewService.printResponseArea("Erro de conexão. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
			ViewService.setStatus("Erro de conexão.", TipoIconeStatus.STOP);
			ViewService.showTrayMessage("Erro de conexão. Causa: " + e.getMessage(), TipoMensagem.ERROR);
			pararVerificacao();
		}catch (Exception e) {
			ViewService.printResponseArea("Erro desconhecido. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
			ViewService.setStatus("Erro desconhecido.", TipoIconeStatus.STOP);
			ViewService.showTrayMessage("Erro desconhecido. " + e.getMessage(), TipoMensagem.ERROR);
			pararVerificacao();
		}
	}
}
