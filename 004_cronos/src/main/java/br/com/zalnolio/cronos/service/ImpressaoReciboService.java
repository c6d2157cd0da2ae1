/*
 * Builds financial receipts as filled Jasper reports. It loads the transaction and the contracting
 * company, then fills a ReciboDTO with dates, client data, the amount in digits and in words,
 * company data and the header list from ImpressaoFinanceiroService. It then hands the DTO to
 * getRelatorio with a chosen .jasper file. Every overload leads into the ten-argument getRecibo,
 * which defaults the report file to the income-receipt model. The getJasperPrintRecibo variants
 * wrap the single print in a list, the form that enviarRelatorioCliente accepts.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dto.impressao.ReciboDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.TransacaoInterface;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.util.EnumFinanceiro;
import br.com.zalnolio.cronos.util.NumeroExtenso;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ImpressaoReciboService {
	
	@Autowired
	private DAOBase dao;
	
	@Autowired
	private ImpressaoFinanceiroService impressaoBaseService;
	
	@Autowired
	private DataService dataService;
	
	@Autowired
	ServletContext contexto;
	
	@Autowired
	TransacaoInterface transacaoInterface;
	
	/**
	 * Pairs a type string with the report file name used for that receipt layout.
	 */
	public enum TipoDocumento{
		RECIBO_MODELO_1_RECEITA("Receita","ReciboFinanceiro.jasper"),
		RECIBO_MODELO_1_DESPESA("Despesa","ReciboFinanceiroDespesa.jasper"),
		RECIBO_MODELO_2("recibo2","ReciboFinanceiro2.jasper"),
		MINI_RECIBO("minirecibo","MiniReciboFinanceiro.jasper");
		
		public final String tipo;
		public final String nomearquivo;
		
		private static final String NOME_JASPER_RECIBO_RECEITA = "ReciboFinanceiro.jasper";
		private static final String NOME_JASPER_RECIBO_DESPESA = "ReciboFinanceiroDespesa.jasper";
		private static final String NOME_JASPER_RECIBO_2 = "ReciboFinanceiro2.jasper";
		private static final String NOME_JASPER_MINIRECIBO = "MiniReciboFinanceiro.jasper";
		private static final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/";
		
		TipoDocumento(String tipo,String nomearquivo){
			this.tipo = tipo;
			this.nomearquivo = nomearquivo;	
		}
		
		/**
		 * The lookup is an exact, case-sensitive match on tipo, so "minirecibo" gives MINI_RECIBO.
		 * Any other value, including null, throws IllegalArgumentException.
		 */
		public static TipoDocumento saberValor(String tipo){
			for(TipoDocumento value: TipoDocumento.values()){
				if(value.tipo.equals(tipo)){
					return value;
				}
			}
			throw new IllegalArgumentException("Tipo do documento não encontrado.");
		}
	}
	
	private final String LOCALIZACAO_LOGOMARCA = "/recursos/public/img/logomarca/sem_logo.jpg";
	/**
	 * Ends with "/" because report file names are appended to it, and it is exposed through
	 * getCaminhoRelatorio.
	 */
	private final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/";
	
	public String getCaminhoRelatorio(){
		return LOCALIZACAO_RELATORIO;
	}
	
	@Transactional(readOnly = true)
	public List<JasperPrint> getJasperPrintRecibo(Integer idEmpresa, int idTrasancao,String nome, String valor, String descricaoTransacao, String cpfcnpj,String caminhoPastaJasper,String logo){
		List<JasperPrint> listaRelatorio = new ArrayList<>();
		
		// Delegates to the eight-argument getRecibo, which leaves both the transaction type and
		// the report file at their defaults.
		listaRelatorio.add(getRecibo(idEmpresa,idTrasancao,nome,valor,descricaoTransacao,cpfcnpj,caminhoPastaJasper,logo));
		
		return listaRelatorio;
	}
	
	@Deprecated
	@Transactional(readOnly = true)
	public List<JasperPrint> getJasperPrintRecibo(Integer idEmpresa, int idTrasancao,String nome, String valor, String descricaoTransacao, String cpfcnpj, String tipo,String caminhoPastaJasper,String logo){
		List<JasperPrint> listaRelatorio = new ArrayList<>();
		
		// Passes null as the transaction type, so the DTO's tipo stays unset.
		listaRelatorio.add(getRecibo(idEmpresa,idTrasancao,null,nome,valor,descricaoTransacao,cpfcnpj,tipo,caminhoPastaJasper,logo));
		
		return listaRelatorio;
	}
	
	@Transactional(readOnly = true)
	public List<JasperPrint> getJasperPrintRecibo(Integer idEmpresa, int idTrasancao,String tipoTransacao ,String nome, String valor, String descricaoTransacao, String cpfcnpj, String tipo,String caminhoPastaJasper,String logo){
		List<JasperPrint> listaRelatorio = new ArrayList<>();
		
		listaRelatorio.add(getRecibo(idEmpresa,idTrasancao,tipoTransacao,nome,valor,descricaoTransacao,cpfcnpj,tipo,caminhoPastaJasper,logo));
		
		return listaRelatorio;
	}
	
	/**
	 * Para gerar um recibo com o tipo padrão ({@link #getRecibo(Integer, int, String, String, String, String, String, String, String, String)})
	 * @param idTrasancao - Id da transação.
	 * @param nome - Nome do cliente.
	 * @param valor - Valor da transação.
	 * @param descricaoTransacao - Descrição da transação.
	 */
	@Transactional(readOnly = true)
	public JasperPrint getRecibo(Integer idEmpresa, int idTrasancao,String nome, String valor, String descricaoTransacao,String cpfcnpj,String caminhoPastaJasper, String logo){
		
		// Both tipoTransacao and nomeJasper are null here, so the full overload picks
		// ReciboFinanceiro.jasper.
		return getRecibo(idEmpresa,
				idTrasancao,
				null,
				nome,
				valor,
				descricaoTransacao,
				cpfcnpj,
				null,caminhoPastaJasper,logo);
	}

	/**
	 * Para gerar um recibo baseado na design do {@link TipoDocumento}.
	 * @param idTrasancao - Id da transação.
	 * @param tipoTransacao - Tipo <b>(DESPESA ou RECEITA)</b> da transação.
	 * @param nome - Nome do cliente.
	 * @param valor - Valor da transação.
	 * @param descricaoTransacao - Descrição da transação.
	 * @param cpfcnpj - CPF ou CNPJ do cliente
	 */
	@Transactional(readOnly = true)
	public JasperPrint getRecibo(Integer idEmpresa, int idTrasancao,String tipoTransacao,String nome, String valor, String descricaoTransacao,String cpfcnpj, String nomeJasper,String caminhoPastaJasper, String logo){
		// The loaded transaction only supplies the paid flag and payment date; the receipt's id
		// comes from the parameter.
		Transacao transacao = (Transacao) dao.encontrar(idTrasancao, Transacao.class);
		
		Empresacontratante empresa = transacaoInterface.getEmpresaContratante(idEmpresa);
		// The size() result is discarded; it only touches the address list so it is loaded before
		// the empty check and get(0).
		empresa.getPessoa().getEnderecoList().size();
		if (empresa.getPessoa().getEnderecoList().isEmpty()) {
			throw new PreCondicaoException("Por favor, antes de imprimir algum documento, cadastre um endereço na aba minha empresa.");
		}
		Endereco enderecoEmpresa = empresa.getPessoa().getEnderecoList().get(0);
		
		ReciboDTO reciboDTO = new ReciboDTO();
		
		reciboDTO.setCidade(enderecoEmpresa.getCidade());
		reciboDTO.setCpfcnpj(cpfcnpj);
		// The issue date is always the system date, written with full weekday and month names.
		reciboDTO.setDataEmissao(dataService.formatarData(dataService.getDataSistema(),"EEEEEEEE, d 'de' MMMMMM 'de' yyyy"));
		
		// A paid transaction shows its payment date, while an unpaid one shows the system date
		// instead.
		if(transacao.getPago()){
			reciboDTO.setDataPagamento(dataService.formatarData(transacao.getDataPagamento(), "d 'de' MMMMMM 'de' yyyy"));
		}
		else{
			reciboDTO.setDataPagamento(dataService.formatarData(dataService.getDataSistema(), "d 'de' MMMMMM 'de' yyyy"));
		}
		
		reciboDTO.setIdTransacao(idTrasancao);
		reciboDTO.setNomeCliente(nome);
		reciboDTO.setNomeServico(descricaoTransacao);
		reciboDTO.setValor(valor);
		
		// The formatted amount text is converted to a number so that NumeroExtenso can write it
		// out in words as money.
		NumeroExtenso ex = new NumeroExtenso(new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(valor)));
		reciboDTO.setValorExtenso(ex.toMonetario());
		reciboDTO.setCaminhoRelatorio(contexto.getRealPath(caminhoPastaJasper));
		reciboDTO.setNomeSoftware("");
		reciboDTO.setNomeEmpresa(empresa.getPessoa().getPessoajuridica().getRazaoSocial());
		reciboDTO.setCnpjEmpresa(empresa.getPessoa().getPessoajuridica().getCnpj());
		// getCabecalhoList uses the logo string as a file path as is, so the default logo is
		// resolved to a real path here first.
		if(logo == null)
			reciboDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList(empresa,contexto.getRealPath(LOCALIZACAO_LOGOMARCA)));
		else
			reciboDTO.setListaCabecalho(impressaoBaseService.getCabecalhoList(empresa, logo));
		// Stores the logo argument unchanged, which may be null.
		reciboDTO.setCaminhoLogomarca(logo);
		// When no type is given, only the local variable gets the income name and setTipo is not
		// called; only a type passed in reaches the DTO.
		if(tipoTransacao == null){
			tipoTransacao = EnumFinanceiro.TipoTransacao.RECEITA.nome;
		}else{
			reciboDTO.setTipo(tipoTransacao);
		}
		
		// The default is the income receipt file. For example, "/recursos/relatorio/" becomes
		// "/recursos/relatorio/ReciboFinanceiro.jasper" in the call below.
		if(nomeJasper == null){
			nomeJasper = TipoDocumento.RECIBO_MODELO_1_RECEITA.nomearquivo;
		}
		
		// The same folder serves as the report location and as the base for the header and image
		// paths, and no extra parameters are sent.
		return impressaoBaseService.getRelatorio(reciboDTO, caminhoPastaJasper+nomeJasper, null, logo, caminhoPastaJasper);
	}
}
