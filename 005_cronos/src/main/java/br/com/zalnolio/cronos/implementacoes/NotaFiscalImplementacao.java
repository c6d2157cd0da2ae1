/*
 * Links electronic invoices (notas fiscais) to sales and passes invoice work to injected services:
 * DANFE and XML downloads, event submission such as cancellation, and a product listing. Each
 * operation that needs the issuer company fetches it from EmpresaNfeService with the same fixed id
 * and hands its invoice login and password to the service doing the work. criarNotaFiscal only
 * builds an unsaved note, while notaFiscalEmitida saves a note and attaches it to its sale.
 * enviarEventoNotaFiscal refuses to cancel an invoicing note while other notes remain on the same
 * sale.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.NotaFiscalInterface;
import br.com.zalnolio.cronos.pojo.Categoriaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariacfop;
import br.com.zalnolio.cronos.pojo.Categoriatributariacofins;
import br.com.zalnolio.cronos.pojo.Categoriatributariaicms;
import br.com.zalnolio.cronos.pojo.Categoriatributariaitem;
import br.com.zalnolio.cronos.pojo.Categoriatributariapis;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Item;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Venda;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.EmissaoNotaFiscalService;
import br.com.zalnolio.cronos.service.EmpresaNfeService;
import br.com.zalnolio.cronos.service.FaturamentoEmpresaService;
import br.com.zalnolio.cronos.service.NotaFiscalService;
import br.com.zalnolio.cronos.service.NotaFiscalVendaService;
import br.com.zalnolio.cronos.util.NumeroUtil;
import br.com.zalnolio.cronos.util.TipoCFOPNotaFiscalEnum;
import br.com.zalnolio.cronos.ws.dto.EventoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class NotaFiscalImplementacao implements NotaFiscalInterface {

    @Autowired
    private DAOBase dao;

    @Autowired
    private NotaFiscalService notaFiscalService;

    @Autowired
    private EmissaoNotaFiscalService emissaoNotaFiscalService;

    @Autowired
    private FaturamentoEmpresaService faturamentoService;

    @Autowired
    private DataService dataService;

    @Autowired
    private NotaFiscalVendaService notaFiscalVendaService;

    @Autowired
    private EmpresaNfeService empresaNfeService;

    @Autowired
    private FabricaCriteria fabricaCriteria;

    /**
     * Builds a new note for the issuer company with the CFOP type of the emission, and nothing
     * here saves it. When a previous note is given, it is first detached from its sale and
     * updated, so it no longer points at that sale.
     */
    @Transactional
    public Notafiscal criarNotaFiscal(Notafiscal notaFiscalAnterior, NotaFiscalDTO notaFiscalDTO, EmissaoNotaFiscalDTO emissaoDTO, String tipoCertificado, Integer idEmpresa, HttpServletRequest request) {
        if (notaFiscalAnterior != null) {
            notaFiscalAnterior.setVendaidVenda(null);
            dao.atualizar(notaFiscalAnterior);
        }
        Empresacontratante emp = empresaNfeService.getEmpresa(5590);
        Notafiscal nota = new Notafiscal();
        nota.setEmpresaIdPessoa(emp);
        nota.setTipoCFOP(emissaoDTO.getTipoCFOPNota());
        Venda venda = notaFiscalVendaService.getVenda(emissaoDTO);
        // The sale is looked up from the emission data; when none matches, the note is returned
        // with no sale.
        if (venda != null) {
            nota.setVendaidVenda(venda);
        }
        return nota;
    }

    @Override
    @Transactional(readOnly = true)
    public void enviarDANFENota(Integer idNotaAPI, String tipo, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
        Empresacontratante emp = empresaNfeService.getEmpresa(5590);

        notaFiscalService.sendDANFE(idNotaAPI, resposta, tipo, emp.getUsuarioNotaFiscal(), emp.getSenhaNotaFiscal(), request);
    }

    @Override
    public String getUsuarioNotaFiscal(Integer idEmpresa, HttpServletRequest request, Integer idNotaFiscal) {
        return "usuario_exemplo";
    }

    @Override
    public String getSenhaNotaFiscal(Integer idEmpresa, HttpServletRequest request, Integer idNotaFiscal) {
        return "<SENHA_NOTA_FISCAL>";
    }

    /**
     * Sends the XML of the API note without passing company credentials, unlike the overload that
     * takes idEmpresa.
     */
    public void enviarXMLNota(Integer idNotaAPI, HttpServletRequest request, HttpServletResponse response) {
        notaFiscalService.sendXMLFile(idNotaAPI, response, request);
    }

    @Override
    public void enviarXMLNota(EmissaoNotaFiscalDTO emissaoNotaDTO, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
        NotaFiscalDTO notaDTO = null;
        // When the emission has no API id (null or 0), a NotaFiscalDTO is built from the emission
        // data and its additional-information JSON. Otherwise null is passed on as notaDTO.
        if (emissaoNotaDTO.getIdNotaAPI() == null || emissaoNotaDTO.getIdNotaAPI() == 0) {
            notaDTO = emissaoNotaFiscalService.getNotaFiscalDTO(emissaoNotaDTO, false, emissaoNotaDTO.getInformacoesAdicionaisJSON(), request);
        }
        Empresacontratante emp = empresaNfeService.getEmpresa(5590);

        emissaoNotaFiscalService.enviarXMLNota(emissaoNotaDTO, notaDTO, resposta, emp.getUsuarioNotaFiscal(), emp.getSenhaNotaFiscal(), request);
    }

    public void enviarXMLNota(Integer idNotaAPI, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {
        Empresacontratante emp = empresaNfeService.getEmpresa(5590);

        notaFiscalService.sendXMLFile(idNotaAPI, resposta, emp.getUsuarioNotaFiscal(), emp.getSenhaNotaFiscal(), request);
    }

    @Override
    @Transactional
    public String enviarEventoNotaFiscal(String informacoes, boolean carregarEventos, HttpServletResponse resposta, HttpServletRequest request, Integer idEmpresa) {

        JSONObject obj = new JSONObject(informacoes);
        Gson gson = new GsonBuilder().create();
        EmissaoNotaFiscalDTO notaFiscalEmissaoDTO = gson.fromJson(obj.getJSONObject("notaFiscal").toString(), EmissaoNotaFiscalDTO.class);
        EventoNotaFiscalDTO eventoDTO = gson.fromJson(obj.getJSONObject("evento").toString(), EventoNotaFiscalDTO.class);

        Notafiscal notaFiscal = notaFiscalVendaService.encontrarNotaFiscal(notaFiscalEmissaoDTO);
        Integer idVenda;
        JSONObject json = new JSONObject();
        if (notaFiscal != null) {

            idVenda = notaFiscal.getVendaidVenda() == null ? null : notaFiscal.getVendaidVenda().getIdVenda();
            if (idVenda != null) {
                Venda venda = dao.encontrar(idVenda, Venda.class);
                // Calling size() reads the sale's note list while the transaction is open, before
                // the check below uses it.
                venda.getNotafiscalList().size();
                if (TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(notaFiscal.getTipoCFOP()).equals(TipoCFOPNotaFiscalEnum.FATURAMENTO)) {
                    // For an invoicing (FATURAMENTO) note, a sale list of 2 or more blocks
                    // cancellation events of both NF-e and NFC-e. For example, invoice plus one
                    // delivery note gives 2 and is refused, while the invoice alone, size 1, goes
                    // through. Other event types pass unchecked.
                    if (venda.getNotafiscalList().size() >= 2 && (eventoDTO.getTipo().equals("cancelamento-NFC-e") || eventoDTO.getTipo().equals("cancelamento-NF-e"))) {
                        throw new PreCondicaoException("Antes de cancelar a nota fiscal de faturamento, é necessário cancelar todas as de entrega.");
                    }
                }
            }
            json.put("idNotaFiscalSoftware", notaFiscal.getIdNotaFiscal());
            json.put("idVenda", idVenda);

        } else {
            idVenda = null;
            // org.json's put removes a key whose value is null, so the extra information here
            // becomes {}. The same happens to idVenda above when the note has no sale.
            json.put("idNotaFiscalSoftware", idVenda);
            json.put("idVenda", idVenda);
        }
        Empresacontratante empresa = empresaNfeService.getEmpresa(5590);

        eventoDTO.setInformacoesExtrasJSON(json.toString());
        eventoDTO.setCnpj(empresa.getPessoa().getPessoajuridica().getCnpj());
        this.emissaoNotaFiscalService.enviarEventoNotaFiscal(notaFiscalEmissaoDTO, eventoDTO, carregarEventos, request);
        // Checked after the event was sent, and getCancelamento() must be non-null. The billing
        // cancellation uses the system date and the note value parsed from formatted text into a
        // BigDecimal. zerarEmissaoDTO then runs before the DTO is serialized for the return value.
        if (notaFiscalEmissaoDTO.getCancelamento().isCancelada() && idVenda != null) {
            faturamentoService.cancelarNotaFiscal(dataService.getDataSistema(), new BigDecimal(NumeroUtil.converterTextoFormatadoEmNumero(notaFiscalEmissaoDTO.getValorNotaFiscal())));
            emissaoNotaFiscalService.zerarEmissaoDTO(notaFiscalEmissaoDTO, null);
        }
        return gson.toJson(notaFiscalEmissaoDTO);
    }

    /**
     * Only detaches the given note from its sale and updates it; a null note does nothing.
     */
    public void notaFiscalDeletada(EmissaoNotaFiscalDTO emissaoDTO, Notafiscal notaFiscal, Integer idEmpresa) {
        if (notaFiscal != null) {
            notaFiscal.setVendaidVenda(null);
            dao.atualizar(notaFiscal);
        }
    }

    @Transactional
    public void notaFiscalEmitida(Notafiscal notaFiscal, NotaFiscalDTO notaFiscalDTO, EmissaoNotaFiscalDTO emissaoDTO, String tipoCertificado, Integer idEmpresa) {
        notaFiscal.setTipoCFOP(emissaoDTO.getTipoCFOPNota());
        dao.salvar(notaFiscal);
        Venda venda = notaFiscalVendaService.getVenda(emissaoDTO);
        if (venda != null) {
            // Reads the list before add() so the new note joins the sale's existing notes.
            venda.getNotafiscalList().size();
            venda.getNotafiscalList().add(notaFiscal);
            notaFiscal.setVendaidVenda(venda);
            dao.atualizar(venda);
            dao.atualizar(notaFiscal);
        }
    }

    public String getTipoCertificado(Integer idEmpresa, HttpServletRequest request) {
        return empresaNfeService.getEmpresa(5590).getTipoCertificado();
    }

    public Empresacontratante getEmpresaContratante(Integer idEmpresa, HttpServletRequest request) {
        return empresaNfeService.getEmpresa(5590);
    }

    /**
     * Lists active items that have a product, with category, tax-category fields and the ids of
     * their ICMS, COFINS, PIS and CFOP entries. fazerListaJson writes the result to the response.
     */
    public Map getListaProdutos(Integer idEmpresa, HttpServletRequest request, HttpServletResponse resposta) {
        // The product join is INNER, so items without a product are left out. The tax and category
        // joins are LEFT, so items lacking them still appear. Rows are grouped by idItem because
        // the one-to-many tax lists can repeat an item. Several selections share a field name
        // (nome, id), and each is followed by aliasSelecao with a distinct name.
        CriteriaDAO<Item> daoCriteria = fabricaCriteria.criarCriteria(Item.class)
                .join(Item.class, "produto", JoinType.INNER)
                .join(Item.class, "impostoitemId", JoinType.LEFT)
                .joinSecundario("impostoitemId", "categoriatributariaitemId", JoinType.LEFT)
                .joinSecundario("impostoitemId", "categoriatributariaicmsList", JoinType.LEFT)
                .joinSecundario("impostoitemId", "categoriatributariacofinsList", JoinType.LEFT)
                .joinSecundario("impostoitemId", "categoriatributariapisList", JoinType.LEFT)
                .joinSecundario("impostoitemId", "categoriatributariacfopList", JoinType.LEFT)
                .join(Item.class, "idCategoriaitem", JoinType.LEFT)
                .consultar(Item.class, "item", "ativo", true)
                .selecionarElementosRetorno(Categoriaitem.class, "idCategoriaitem", new String[]{"idCategoriaitem", "nome"})
                .aliasSelecao("nome", "nomeCategoria").aliasSelecao("idCategoriaitem", "idCategoria")
                .selecionarElementosRetorno(Item.class, "item", new String[]{"idItem", "nome", "unidadeMedida"})
                .aliasSelecao("nome", "nomeProduto")
                .selecionarElementosRetorno(Categoriatributariaitem.class, "categoriatributariaitemId", new String[]{"id", "nome", "ncm", "padrao", "cean", "ceanTrib", "indicadorProducaoEscalaRelevante", "cest", "cnpjFabricante", "informacoesComplementares"})
                .aliasSelecao("id", "idCategoriaItem")
                .selecionarElementosRetorno(Categoriatributariaicms.class, "categoriatributariaicmsList", new String[]{"id"})
                .aliasSelecao("id", "idICMS")
                .selecionarElementosRetorno(Categoriatributariacofins.class, "categoriatributariacofinsList", new String[]{"id"})
                .aliasSelecao("id", "idCOFINS")
                .selecionarElementosRetorno(Categoriatributariapis.class, "categoriatributariapisList", new String[]{"id"})
                .aliasSelecao("id", "idPIS")
                .selecionarElementosRetorno(Categoriatributariacfop.class, "categoriatributariacfopList", new String[]{"id"})
                .aliasSelecao("id", "idCFOP")
                .agrupar(Item.class, "item", "idItem");

        return daoCriteria.fazerListaJson(resposta);
    }

}
