/*
 * Gathers everything one SPED generation needs into a single mutable object: the requested period
 * and options, the company's identity and contact data, and lists of records of each kind. Callers
 * set fields one by one and read them back through the getters. The object holds no logic, and
 * each getter returns the very object stored, so changes made through a returned list are seen by
 * every later reader.
 */
package br.com.zalnolio.cronos.auxiliar.dto;

import br.com.zalnolio.cronos.dto.CompraSpedDTO;
import br.com.zalnolio.cronos.dto.ContaConsumoSpedDTO;
import br.com.zalnolio.cronos.dto.EnderecoEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.NFSeSpedDTO;
import br.com.zalnolio.cronos.dto.ParticipanteFinanceiroSpedDTO;
import br.com.zalnolio.cronos.dto.ProducaoSpedDTO;
import br.com.zalnolio.cronos.dto.ProdutoSpedDTO;
import br.com.zalnolio.cronos.dto.RegraConversaoCompraSpedDTO;
import br.com.zalnolio.cronos.dto.TelefoneEmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.TransporteSpedDTO;
import java.util.List;

/**
 * Request for the EFD ICMS/IPI file: period and options from the client, company data and records filled
 * by SPEDNotaFiscalService. dataInventario is dd/MM/yyyy.
 */
public class SpedRequestDTO {

    /**
     * Integer, so it stays null until set, while mes and ano are primitives that read 0 until set.
     */
    private Integer idEmpresa;
    /**
     * There is no range check: any int is accepted for mes and ano, including 0 or 13, so the
     * period is only as valid as what the caller puts in.
     */
    private int mes;
    private int ano;
    /**
     * Starts false. dataInventario is a separate text field and is kept even when this flag is
     * false.
     */
    private boolean incluirBlocoH;
    private String dataInventario;
    private String cnpj;
    private String ie;
    private String razaoSocial;
    private String nomeFantasia;
    private String email;
    /**
     * endereco and telefone are objects of the issue-screen classes, shared by reference with
     * whoever set them.
     */
    private EnderecoEmissaoNotaFiscalDTO endereco;
    private TelefoneEmissaoNotaFiscalDTO telefone;
    /**
     * Every list field starts null, unlike CompraSpedDTO, whose produtos list starts empty. Code
     * reading a list that was never set must therefore handle null.
     */
    private List<ParticipanteFinanceiroSpedDTO> participantesFinanceiros;
    private List<CompraSpedDTO> compras;
    /**
     * compras and comprasOutroPeriodo share the CompraSpedDTO type, so only the field they sit in
     * tells them apart.
     */
    private List<CompraSpedDTO> comprasOutroPeriodo;
    private List<NFSeSpedDTO> notasServico;
    private List<ContaConsumoSpedDTO> contasConsumo;
    private List<TransporteSpedDTO> transportes;
    /**
     * estoque and invetarioBlocoH share the ProdutoSpedDTO type in the same way.
     */
    private List<ProdutoSpedDTO> estoque;
    private List<ProducaoSpedDTO> producao;
    private List<ProdutoSpedDTO> invetarioBlocoH;
    private List<RegraConversaoCompraSpedDTO> regrasConversao;

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public boolean isIncluirBlocoH() {
        return incluirBlocoH;
    }

    public void setIncluirBlocoH(boolean incluirBlocoH) {
        this.incluirBlocoH = incluirBlocoH;
    }

    public String getDataInventario() {
        return dataInventario;
    }

    public void setDataInventario(String dataInventario) {
        // The date is stored as text exactly as given; nothing here parses it or checks it against
        // mes and ano.
        this.dataInventario = dataInventario;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public EnderecoEmissaoNotaFiscalDTO getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoEmissaoNotaFiscalDTO endereco) {
        this.endereco = endereco;
    }

    public TelefoneEmissaoNotaFiscalDTO getTelefone() {
        return telefone;
    }

    public void setTelefone(TelefoneEmissaoNotaFiscalDTO telefone) {
        this.telefone = telefone;
    }

    public List<ParticipanteFinanceiroSpedDTO> getParticipantesFinanceiros() {
        return participantesFinanceiros;
    }

    public void setParticipantesFinanceiros(List<ParticipanteFinanceiroSpedDTO> participantesFinanceiros) {
        this.participantesFinanceiros = participantesFinanceiros;
    }

    public List<CompraSpedDTO> getCompras() {
        return compras;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * in this request.
     */
    public void setCompras(List<CompraSpedDTO> compras) {
        this.compras = compras;
    }

    public List<CompraSpedDTO> getComprasOutroPeriodo() {
        return comprasOutroPeriodo;
    }

    public void setComprasOutroPeriodo(List<CompraSpedDTO> comprasOutroPeriodo) {
        this.comprasOutroPeriodo = comprasOutroPeriodo;
    }

    public List<NFSeSpedDTO> getNotasServico() {
        return notasServico;
    }

    public void setNotasServico(List<NFSeSpedDTO> notasServico) {
        this.notasServico = notasServico;
    }

    public List<ContaConsumoSpedDTO> getContasConsumo() {
        return contasConsumo;
    }

    public void setContasConsumo(List<ContaConsumoSpedDTO> contasConsumo) {
        this.contasConsumo = contasConsumo;
    }

    public List<TransporteSpedDTO> getTransportes() {
        return transportes;
    }

    public void setTransportes(List<TransporteSpedDTO> transportes) {
        this.transportes = transportes;
    }

    public List<ProdutoSpedDTO> getEstoque() {
        return estoque;
    }

    public void setEstoque(List<ProdutoSpedDTO> estoque) {
        this.estoque = estoque;
    }

    public List<ProducaoSpedDTO> getProducao() {
        return producao;
    }

    public void setProducao(List<ProducaoSpedDTO> producao) {
        this.producao = producao;
    }

    public List<ProdutoSpedDTO> getInvetarioBlocoH() {
        return invetarioBlocoH;
    }

    public void setInvetarioBlocoH(List<ProdutoSpedDTO> invetarioBlocoH) {
        this.invetarioBlocoH = invetarioBlocoH;
    }

    public List<RegraConversaoCompraSpedDTO> getRegrasConversao() {
        return regrasConversao;
    }

    /**
     * Conversion rules are held as their own list; this class does not apply them to compras.
     */
    public void setRegrasConversao(List<RegraConversaoCompraSpedDTO> regrasConversao) {
        this.regrasConversao = regrasConversao;
    }
}
