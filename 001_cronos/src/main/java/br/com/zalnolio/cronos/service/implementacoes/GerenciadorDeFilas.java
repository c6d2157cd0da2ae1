package br.com.zalnolio.cronos.service.implementacoes;

import br.com.zalnolio.cronos.dto.FilaDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.ConnectionException;
import br.com.zalnolio.cronos.excecao.DataHoraException;
import br.com.zalnolio.cronos.excecao.NotaFiscalException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Service;

/**
 * Runs tasks one at a time for each (nomeTarefa, id) pair. Pairs that differ run independently.
 * The state lives in this singleton bean, so it is shared by all callers.
 */
@Service
public class GerenciadorDeFilas {

    public static enum OpcaoExecutar {
        DESBLOQUEAR,
        AUTORIZAR
    }
    /**
     * This list is read and changed only inside synchronized methods. indexOf and remove match
     * entries by FilaDTO equality.
     */
    private List<FilaDTO> listaFilaDTO = new ArrayList<>();
    @Autowired
    private LogService log;

    /**
     * Método para checagem de liberação da execução de uma determinada tarefa.
     * Faz a verificação da fila de execução e insere a tarefa se não estiver
     * contida.
     *
     * @param nomeTarefa o nome da tarefa desejada.
     * @param id o ID que difere um registro de outro
     * @param opcao A opção para avaliar (desbloquear o recurso e autorizar o
     * acesso)
     * @return true se a execução for autorizada, false se a execução não for
     * autorizada.
     */
    private synchronized boolean executarTarefa(String nomeTarefa, Integer id, OpcaoExecutar opcao) {
        // DESBLOQUEAR always returns false.
        switch (opcao) {
            case AUTORIZAR:
                return getAutorizacao(nomeTarefa, id);
            case DESBLOQUEAR:
                desbloquearAcesso(nomeTarefa, id);
                return false;
            default:
                throw new IllegalArgumentException("Opção não suportada.");
        }
    }

    private synchronized boolean getAutorizacao(String nomeTarefa, Integer id) {
        FilaDTO filaDTO = new FilaDTO();

        filaDTO.setId(id);
        filaDTO.setNomeTarefa(nomeTarefa);

        int index = listaFilaDTO.indexOf(filaDTO);

        // The first caller for a pair adds a locked entry and is authorized. Later callers get
        // false while that entry stays locked.
        if (index == -1) {
            filaDTO.setLock(true);
            listaFilaDTO.add(filaDTO);
            return true;
        } else {
            filaDTO = listaFilaDTO.get(index);
            if (filaDTO.isLock()) {
                return false;
            } else {
                filaDTO.setLock(true);
                return true;
            }
        }
    }

    /**
     * Método que desbloqueia o acesso a execução de uma tarefa da fila.
     *
     * @param nomeTarefa o nome da tarefa desejada.
     * @param id o ID que difere um registro de outro
     */
    private synchronized void desbloquearAcesso(String nomeTarefa, Integer id) {
        FilaDTO filaDTO = new FilaDTO();

        filaDTO.setId(id);
        filaDTO.setNomeTarefa(nomeTarefa);

        listaFilaDTO.remove(filaDTO);
    }

    /**
     * Método para execução em fila de uma tarefa. Bloqueia de forma sequencial
     * a execução de uma tarefa. As tarefas com parâmetros diferentes são
     * bloqueadas separadamente, as demais tarefas ficam em espera.
     *
     * @param <R> O tipo que é retornado.
     * @param nomeTarefa A tarefa a ser executada
     * @param tarefa um objeto callable com o retorno de tipo Generics R.
     * @param id A ID que difere objetos.
     * @param ataskex Uma executadora de tarefas.
     * @return O objeto previsto do tipo genérico.
     * @throws RuntimeException chama a exceção de devido a erro na execução da
     * tarefa.
     */
    public <R> R executarEmFila(
            String nomeTarefa, 
            Callable<R> tarefa, 
            Integer id, 
            TaskExecutor ataskex) {
        // The default timeout is 30000 ms, or 30 s.
        return executarEmFila(nomeTarefa, tarefa, id, ataskex, 30000);
    }

    /**
     * Método para execução em fila de uma tarefa. Bloqueia de forma sequencial
     * a execução de uma tarefa. As tarefas com parâmetros diferentes são
     * bloqueadas separadamente, as demais tarefas ficam em espera.
     *
     * @param <R> O tipo que é retornado.
     * @param nomeTarefa A tarefa a ser executada
     * @param tarefa um objeto callable com o retorno de tipo Generics R.
     * @param id A ID que difere objetos.
     * @param ataskex Uma executadora de tarefas.
     * @param tempoTimeout o tempo de timeout de uma ação
     * @return O objeto previsto do tipo genérico.
     * @throws RuntimeException chama a exceção de devido a erro na execução da
     * tarefa.
     */
    public <R> R executarEmFila(
            String nomeTarefa, 
            Callable<R> tarefa, 
            Integer id, 
            TaskExecutor ataskex, 
            long tempoTimeout) {
        long tempoInicio = System.currentTimeMillis();
        // Retries authorization until it succeeds, counting from the start of this call. On
        // timeout it throws before the task runs, and since no lock was taken, nothing is
        // unlocked.
        while (!executarTarefa(nomeTarefa, id, OpcaoExecutar.AUTORIZAR)) {
            long tempofinal = System.currentTimeMillis() - tempoInicio;
            if (tempofinal >= tempoTimeout) {
                throw new RuntimeException("O tempo limite para execução da tarefa foi ultrapassado.");
            }
        }

        R r = null;
        try {
            // The task runs on the executor, but get blocks this thread, so the call returns only
            // after the task ends.
            FutureTask<R> task = new FutureTask(tarefa);
            ataskex.execute(task);
            r = task.get();
        } catch (InterruptedException | ExecutionException e) {
            // The listed exception types are rethrown as new instances carrying only the message,
            // so the original stack trace is lost. Any other failure is wrapped in
            // RuntimeException.
            Throwable causa = e.getCause();
            if (causa != null) {
                if (causa instanceof PreCondicaoException) {
                    throw new PreCondicaoException(causa.getMessage());
                } else if (causa instanceof NotaFiscalException) {
                    throw new NotaFiscalException(causa.getMessage());
                } else if (causa instanceof CamposNaoPreenchidosException) {
                    throw new CamposNaoPreenchidosException(causa.getMessage());
                } else if (causa instanceof DataHoraException) {
                    throw new DataHoraException(causa.getMessage());
                } else if (causa instanceof ConnectionException) {
                    throw new ConnectionException(causa.getMessage());
                }
            }
            throw new RuntimeException("Erro na execução da tarefa.", e);
        } finally {
            // Removes the entry on success or failure, which lets the next waiting caller for the
            // same pair in.
            desbloquearAcesso(nomeTarefa, id);
        }
        return r;
    }
}
