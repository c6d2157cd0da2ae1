/*
 * Turns the raw filter parameters of a transaction statement into a ConsultaTransacaoDTO and
 * returns it without running it. RelatorioService supplies the date range. The payment-status
 * filter decides whether that range bounds payment dates, due dates, or both, and which date the
 * results are sorted by. Type, transfer and id parameters are then mapped onto the DTO, and each
 * id can either set a filter or be left out.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.TipoOrdenacao;
import br.com.zalnolio.cronos.dto.ConsultaTransacaoDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.Verificar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtratoTransacaoService {

	@Autowired
	private ConsultaTransacaoService consultaTransacaoService;

	@Autowired
	private RelatorioService relatorioService;

	/**
	 * pagamento, tipo and transferencia are used as switch keys, so a null value throws
	 * NullPointerException. The id strings must be blank or numeric, because a
	 * NumberFormatException from parseInt is not caught.
	 */
	public ConsultaTransacaoDTO getConsulta(String data, String type,
			String dataExtra, String pagamento, String tipo, String transferencia, String idConta, String[] idCategoriaTransacao,
			String idTagTransacao, String idPessoa, String idFormaPagamento, int page, HttpServletResponse resposta, HttpServletRequest request) {

		ConsultaTransacaoDTO consultaDTO = new ConsultaTransacaoDTO();

		consultaDTO.setPagina(page);
		// The page size is fixed at 30 whatever page is asked for.
		consultaDTO.setQuantidadePorPagina(30);

		// The returned map is read only through its "dataInicial" and "dataFinal" keys, and the
		// switch below uses both.
		Map<String, Date> datas = relatorioService.getData(data, dataExtra, type, request); 

		switch (pagamento) {

		case "Efetivado":
			consultaDTO.setPago(true);
			consultaDTO.setDataPagamentoInicial(datas.get("dataInicial"));
			consultaDTO.setDataPagamentoFinal(datas.get("dataFinal"));
			consultaDTO.setOrdenarPorDataPagamento(TipoOrdenacao.CRESCENTE);
			break;
		case "Pendente":
			consultaDTO.setPago(false);
			consultaDTO.setDataVencimentoInicial(datas.get("dataInicial"));
			consultaDTO.setDataVencimentoFinal(datas.get("dataFinal"));
			consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.CRESCENTE);
			break;
		// Any other status leaves pago unset, so paid and unpaid rows are both allowed. The same
		// range is then applied to payment and due dates, sorted by due date.
		default:
			consultaDTO.setDataPagamentoInicial(datas.get("dataInicial"));
			consultaDTO.setDataPagamentoFinal(datas.get("dataFinal"));
			consultaDTO.setDataVencimentoInicial(datas.get("dataInicial"));
			consultaDTO.setDataVencimentoFinal(datas.get("dataFinal"));
			consultaDTO.setOrdenarPorDataVencimento(TipoOrdenacao.CRESCENTE);
			break;
		}

		switch(tipo) {

		case "Receita":
			consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.RECEITA);
			break;
		case "Despesa":
			consultaDTO.setTipo(EnumFinanceiro.TipoTransacao.DESPESA);
			break;
		// Any value other than "Receita" or "Despesa" leaves the type unset, so no type filter is
		// added.
		default:
			break;
		}

		// "Sem" hides transfers and "Apenas" keeps only transfers. Any other value sets neither
		// flag.
		switch(transferencia) {

		case "Sem":
			consultaDTO.setExibirTransferencias(false);
			break;
		case "Apenas":
			consultaDTO.setApenasTransferencias(true);
			break;
		default:
			break;
		}

		try {
			// A blank value makes verificarVazio throw CamposNaoPreenchidosException, which is
			// caught and means no account filter. For the account, -1 also means no filter, unlike
			// tag, person and payment method, where -1 asks for rows without one.
			Integer id = Integer.parseInt((String) Verificar.verificarVazio(idConta));
			if (id != -1) {
				consultaDTO.setIdConta(id);
			}
		} catch (CamposNaoPreenchidosException e) {
			// Sem Id Conta
		}

		// Blank and -1 entries are dropped, so {"3", "", "-1", "7"} becomes [3, 7]. An array with
		// only such entries still sets an empty list, while a null array sets nothing.
		if(idCategoriaTransacao != null) {
			List<Integer> listaID = new ArrayList<>();
			for(String idString : idCategoriaTransacao) {
				try {
					Integer id = Integer.parseInt((String) Verificar.verificarVazio(idString));
					if (id != -1) {
						listaID.add(id);
					}
				} catch (CamposNaoPreenchidosException e) {
					// Sem Id Categoria
				}
			}
			consultaDTO.setListaIDCategoria(listaID);
		}

		try {
			Integer id = Integer.parseInt((String) Verificar.verificarVazio(idTagTransacao));
			if (id != -1) {
				consultaDTO.setIdTag(id);
			} else {
				consultaDTO.setSemTag(true);
			}
		} catch (CamposNaoPreenchidosException e) {
			// Sem Id Tag
		}

		try {
			Integer id = Integer.parseInt((String) Verificar.verificarVazio(idPessoa));
			if (id != -1) {
				consultaDTO.setIdPessoa(id);
			} else {
				consultaDTO.setSemPessoa(true);
			}
		} catch (CamposNaoPreenchidosException e) {
			// Sem Id Pessoa
		}

		try {
			Integer id = Integer.parseInt((String) Verificar.verificarVazio(idFormaPagamento));	
			if (id != -1) {
				consultaDTO.setIdFormaPagamento(id);
			} else {
				consultaDTO.setSemFormaPagamento(true);
			}
		} catch (CamposNaoPreenchidosException e) {
			// Sem Id Forma de Pagamento
		}

		return consultaDTO;
	}
}
