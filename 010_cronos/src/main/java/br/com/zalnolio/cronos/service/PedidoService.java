/*
 * Keeps the orders table on the orders screen and a static in-memory list of orders in step with
 * each other, using data fetched from the server or restored from a properties file.
 * verificarPedidos asks ConexaoService for orders, parses the JSON body into PedidoDTO objects and
 * hands them to montarTabelaPedidos, which updates rows by order id, appends new ones and computes
 * each remaining value. The static listaPedidos is shared by montarTabelaPedidos, getPedidoDTO,
 * salvarArquivoPedidos and getListaPedidosArquivo. Saving writes that list as JSON together with
 * the last-update timestamp, and loading feeds the saved list back through montarTabelaPedidos.
 * Errors are reported through ViewService, and configuration errors also stop ThreadService's
 * polling.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.comunicacao.ConexaoService;
import br.com.zalnolio.cronos.comunicacao.RespostaHTTP;
import br.com.zalnolio.cronos.config.ConfigurationService;
import br.com.zalnolio.cronos.dto.PedidoDTO;
import br.com.zalnolio.cronos.exception.ConfiguracaoException;
import br.com.zalnolio.cronos.exception.ConnectionException;
import br.com.zalnolio.cronos.gui.TelaPedidos;
import br.com.zalnolio.cronos.gui.TipoIconeStatus;
import br.com.zalnolio.cronos.gui.ViewService;
import br.com.zalnolio.cronos.log.TipoMensagem;
import br.com.zalnolio.cronos.util.NumeroUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.swing.table.DefaultTableModel;

public class PedidoService {

	private static List<PedidoDTO> listaPedidos = new ArrayList<>();
	private static PedidoDTO pedidoSelecionado;

	private static final String PATH_FILE = "/auxiliarpedidos.properties";

	public static void verificarPedidos(boolean forcada) {
		try {
			ViewService.setStatus("Consultando pedido.", TipoIconeStatus.LOAD);

			RespostaHTTP resposta = ConexaoService.verificarPedidos(forcada);
			// Only HTTP 200 is treated as having orders; any other status is shown as no orders
			// found.
			if (resposta.getStatus() == 200) {
				ViewService.setStatus("Pedido(s) encontradado(s).", TipoIconeStatus.LOAD);

				Gson gson = new GsonBuilder().create();
				// This local list shadows the static field, so the static list changes only inside
				// montarTabelaPedidos.
				List<PedidoDTO> listaPedidos = gson.fromJson(resposta.getResponse(),
						new TypeToken<List<PedidoDTO>>() {
						}.getType());
				montarTabelaPedidos(listaPedidos);
			} else {
				ViewService.setStatus("Nenhum pedido encontrado.", TipoIconeStatus.EMPTY);
				// Tray pop-ups appear only for forced checks, so the periodic background checks
				// stay quiet.
				if (forcada)
					ViewService.showTrayMessage("Nenhum pedido encontrado.", TipoMensagem.INFO);
			}
		} catch (ConnectionException e) {
			ViewService.setStatus("Falha ao conectar com o servidor.", TipoIconeStatus.STOP);
			ViewService.printResponseArea("Falha ao conectar com o servidor. Preparando para novas tentativas.",
					TipoMensagem.WARNING, e);

			if (forcada)
				ViewService.showTrayMessage("Falha ao conectar com o servidor. Preparando para novas tentativas.", TipoMensagem.ERROR);
		} catch (ConfiguracaoException e) {
			// Configuration errors stop periodic checking through ThreadService.pararVerificacao,
			// while connection failures leave it running so later cycles retry.
			String mensagem = "";
			String status = "Erro de configurações.";
			// A motivo not listed falls to default and leaves the message empty.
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
			ThreadService.pararVerificacao();
		} catch (Exception e) {
			// Any other exception, such as a Gson parse failure, is reported but does not stop
			// polling.
			ViewService.printResponseArea("Erro desconhecido. Causa: " + e.getMessage(), TipoMensagem.ERROR, e);
			ViewService.setStatus("Erro desconhecido.", TipoIconeStatus.STOP);
			ViewService.showTrayMessage("Erro desconhecido. " + e.getMessage(), TipoMensagem.ERROR);
		}
	}

	/**
	 * Column 0 holds the order id as text, so rows are matched by parsing it and comparing it with
	 * getIdPedido; a null list leaves the table unchanged.
	 */
	public static void montarTabelaPedidos(List<PedidoDTO> listaPedidosDTO) {
		TelaPedidos telaPedidos = ViewService.getTelaPedidos();
		DefaultTableModel model = (DefaultTableModel) telaPedidos.getTabelaPedidos().getModel();
		if (listaPedidosDTO != null) {
			for (PedidoDTO pedidoDTO : listaPedidosDTO) {
				boolean achou = false;
				for (int i = 0; i < model.getRowCount(); i++) {
					if (pedidoDTO.getIdPedido().equals(Integer.parseInt(model.getValueAt(i, 0).toString()))) {
						achou = true;
						// The old row and list entry are dropped first so the order is never
						// duplicated; an active order is then reinserted at the same index to keep
						// its position.
						model.removeRow(i);
						removerPedidoLista(pedidoDTO.getIdPedido());
						// Pedidos cancelados ou concluídos saem da tabela e não são reinseridos
						if (!pedidoDTO.getEtapa().equals("Cancelado") && !pedidoDTO.getEtapa().equals("Concluído")) {
							// Remaining value is total minus paid; for example, a total of 150.00
							// with 50.00 paid gives 100.00, stored as text with two decimals and
							// an "R$ " prefix.
							BigDecimal valorRestante = new BigDecimal(
									NumeroUtil.converterTextoFormatadoEmNumero(pedidoDTO.getValorTotalFinal()));
							BigDecimal valorPago = BigDecimal.ZERO;
							// An empty paid value counts as zero.
							if (!pedidoDTO.getValorPago().isEmpty())
								valorPago = new BigDecimal(
										NumeroUtil.converterTextoFormatadoEmNumero(pedidoDTO.getValorPago()));
							// The paid value is rewritten in formatted form, so the list, and the
							// JSON saved from it, hold normalized text.
							pedidoDTO.setValorPago(
									NumeroUtil.converterNumeroEmTextoFormatado(valorPago, 2, "R$ ", ""));
							
							valorRestante = valorRestante
									.subtract(valorPago);
							pedidoDTO.setValorRestante(
									NumeroUtil.converterNumeroEmTextoFormatado(valorRestante, 2, "R$ ", ""));
							Object[] linha = { pedidoDTO.getIdPedido() + "", pedidoDTO.getDescricao(),
									pedidoDTO.getDataHora(), pedidoDTO.getValorTotalFinal(),
									pedidoDTO.getValorRestante() };
							model.insertRow(i, linha);
							listaPedidos.add(pedidoDTO);
						}
					}
				}

				// Orders not yet in the table, unless cancelled or finished, are appended at the
				// end, with the same remaining-value calculation as an update.
				if (!achou && !pedidoDTO.getEtapa().equals("Cancelado") && !pedidoDTO.getEtapa().equals("Concluído")) {
					BigDecimal valorRestante = new BigDecimal(
							NumeroUtil.converterTextoFormatadoEmNumero(pedidoDTO.getValorTotalFinal()));
					BigDecimal valorPago = BigDecimal.ZERO;
					if (!pedidoDTO.getValorPago().isEmpty())
						valorPago = new BigDecimal(
								NumeroUtil.converterTextoFormatadoEmNumero(pedidoDTO.getValorPago()));
					pedidoDTO.setValorPago(
							NumeroUtil.converterNumeroEmTextoFormatado(valorPago, 2, "R$ ", ""));
					
					valorRestante = valorRestante
							.subtract(valorPago);

					pedidoDTO.setValorRestante(
							NumeroUtil.converterNumeroEmTextoFormatado(valorRestante, 2, "R$ ", ""));

					Object[] linha = { pedidoDTO.getIdPedido() + "", pedidoDTO.getDescricao(), pedidoDTO.getDataHora(),
							pedidoDTO.getValorTotalFinal(), pedidoDTO.getValorRestante()};
					// New orders go to the end of the table, unlike updates, which keep their row
					// index.
					model.addRow(linha);

					listaPedidos.add(pedidoDTO);
				}
			}
		}
	}

	/**
	 * Linear search of the in-memory list; returns the first order with that id, or null when none
	 * matches.
	 */
	public static PedidoDTO getPedidoDTO(Integer idPedido) {
		for (PedidoDTO pedido : listaPedidos) {
			if(pedido.getIdPedido().equals(idPedido))
				return pedido;
		}
		return null;
	}

	/**
	 * Overwrites the whole file on each call, so a null timestamp means the saved file has no
	 * timestamp key at all.
	 */
	public static void salvarArquivoPedidos(String dataHoraUltimaAtualizacaoPedidos) throws ConfiguracaoException {
		try {
			String path = new File(ConfigurationService.getConfigurationFolderName()).getCanonicalPath();
			Properties properties = new Properties();
			String listaPedidosJSON;

			if (!Objects.isNull(dataHoraUltimaAtualizacaoPedidos))
				properties.setProperty("config.dataHoraUltimaAtualizacaoPedidos", dataHoraUltimaAtualizacaoPedidos);

			if (!Objects.isNull(listaPedidos)) {
				Gson gson = new GsonBuilder().create();
				// The TypeToken gives Gson the element type, so the list is written and read back
				// as PedidoDTO objects.
				listaPedidosJSON = gson.toJson(listaPedidos, new TypeToken<List<PedidoDTO>>() {
				}.getType());
				properties.setProperty("config.mapaPedidos", listaPedidosJSON);
			}

			// The file is auxiliarpedidos.properties inside the canonical configuration folder,
			// the same path getListaPedidosArquivo reads.
			try (FileOutputStream fos = new FileOutputStream(path + PATH_FILE)) {
				properties.store(fos, "CRONOS AUXILIAR PEDIDOS PROPERTIES:");
			}
		} catch (IOException ex) {
			// Write failures are only logged as a warning and are not passed on to the caller.
			ViewService.printResponseArea("Erro ao gravar o arquivo de pedidos salvos.", TipoMensagem.WARNING, ex);
		}
	}

	/**
	 * Restores saved orders only when both the list and the table are empty, so calling it again
	 * cannot add duplicate rows; a missing file surfaces as an IOException and is logged as a
	 * warning.
	 */
	public static void getListaPedidosArquivo() {
		TelaPedidos telaPedidos = ViewService.getTelaPedidos();
		DefaultTableModel model = (DefaultTableModel) telaPedidos.getTabelaPedidos().getModel();
		if (listaPedidos.isEmpty() && model.getRowCount() == 0) {
			Gson gson = new GsonBuilder().create();
			try {
				String path = new File(ConfigurationService.getConfigurationFolderName()).getCanonicalPath();
				Properties properties = new Properties();
				try (FileInputStream fis = new FileInputStream(path + PATH_FILE)) {
					properties.load(fis);
				}
				if (properties.getProperty("config.dataHoraUltimaAtualizacaoPedidos") != null) {
					// The saved timestamp is put back into ConexaoService so its state matches the
					// restored orders.
					ConexaoService.dataHoraUltimaAtualizacaoPedidos = properties
							.getProperty("config.dataHoraUltimaAtualizacaoPedidos");
				}
				if (properties.getProperty("config.mapaPedidos") != null) {
					List<PedidoDTO> listaPedidosSalvas = gson.fromJson(properties.getProperty("config.mapaPedidos"),
							new TypeToken<List<PedidoDTO>>() {
							}.getType());
					// Saved orders go through montarTabelaPedidos, so they are filtered and their
					// remaining values recomputed as for server data; with an empty table they all
					// take the append path.
					montarTabelaPedidos(listaPedidosSalvas);
				}
			} catch (IOException e) {
				ViewService.printResponseArea("Erro ao abrir o arquivo de pedidos salvos.", TipoMensagem.WARNING, e);
			}
		}
	}

	/**
	 * Removes the first entry with the given id; returning right after remove ends the iteration,
	 * so the for-each loop never continues over the modified list.
	 */
	private static boolean removerPedidoLista(Integer idPedido) {
		for (PedidoDTO pedido : listaPedidos) {
			if(idPedido.equals(pedido.getIdPedido())) {
				listaPedidos.remove(pedido);
				return true;
			}
		}
		return false;
	}
}
