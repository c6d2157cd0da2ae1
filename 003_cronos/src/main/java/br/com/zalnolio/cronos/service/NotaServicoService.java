/*
 * Manages service invoices (NFSe): it creates, updates, searches, shows, deletes and lists them
 * for SPED export, and offers a supplier lookup. Writes take a JSON body, map it onto the
 * Notafiscalservico and Pagamentosped entities through JsonConversor, persist them with DAOBase,
 * and hand the payment's transaction list to SPEDFiscalInterface. Reads are built with the fluent
 * CriteriaDAO from FabricaCriteria and come back as maps ready for JSON. Whenever the optional
 * EmpresaNotaFiscalInterface bean is present, the company id it resolves from the request is used
 * to create notes, sync transactions and restrict every query to that company.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.NFSeSpedDTO;
import br.com.zalnolio.cronos.dto.PagamentoSpedDTO;
import br.com.zalnolio.cronos.dto.ParticipanteSpedDTO;
import br.com.zalnolio.cronos.dto.TransacaoFiscalDTO;
import br.com.zalnolio.cronos.excecao.CamposNaoPreenchidosException;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Fornecedor;
import br.com.zalnolio.cronos.pojo.Notafiscalservico;
import br.com.zalnolio.cronos.pojo.Pagamentosped;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.JsonConversor;
import br.com.zalnolio.cronos.util.Paginacao;
import br.com.zalnolio.cronos.util.Verificar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class NotaServicoService {
    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;
    @Autowired
    private LogService log;
    /**
     * Optional bean. When it is absent, idEmpresa stays null in every method and no query gets the
     * empresaIdPessoa restriction.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
    @Autowired
    private SPEDFiscalInterface spedInterface;
    @Autowired
    private JsonConversor conversor;
    @Autowired
    private DataService dataService;

    /**
     * Expects a body with "idPessoa" and a "pagamento" object holding a "transacoes" array;
     * getJSONObject and getJSONArray throw JSONException if either is missing. The order is:
     * payment saved, note built and linked, note saved, transactions synced, then logged.
     */
    @Transactional
    public Map cadastrar(String body, HttpServletResponse resposta, HttpServletRequest request) {

        //Convertendo String para JSONObject
        JSONObject obj = new JSONObject(body);
        Map mapa = new HashMap<>();
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // Only the nested "pagamento" object is mapped into the payment, not the whole body.
        Pagamentosped pagamento = (Pagamentosped) conversor.converterObjeto(obj.getJSONObject("pagamento").toString(), Pagamentosped.class);
        // The payment is saved before the note, so the note links to a persisted payment and the
        // later transaction sync receives it already stored.
        dao.salvar(pagamento);
        // The note starts from the instance that criarNFSe gives for the company; the body is then
        // mapped onto that instance and the result replaces it.
        Notafiscalservico nota = spedInterface.criarNFSe(idEmpresa);
        nota = (Notafiscalservico) conversor.converterObjeto(body, nota, Notafiscalservico.class);
        // Set after the body mapping, so any dataCadastro sent by the client is overwritten with
        // the system date.
        nota.setDataCadastro(dataService.getDataSistema());
        // The raw "idPessoa" value is passed as-is, in whatever type the JSON holds, to look up
        // the supplier.
        Fornecedor fornecedor = (Fornecedor) dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
        nota.setFornecedoridPessoa(fornecedor);
        nota.setPagamentospedId(pagamento);
        // Both sides of the note–payment association are set before saving the note.
        pagamento.setNotafiscalservico(nota);
        dao.salvar(nota);
        Gson gson = new GsonBuilder().create();
        // The TypeToken keeps the generic element type, so Gson builds TransacaoFiscalDTO objects
        // instead of generic maps.
        Type tipoListaTransacao = new TypeToken<ArrayList<TransacaoFiscalDTO>>() {
        }.getType();
        List<TransacaoFiscalDTO> listaTransacaoDTO = gson.fromJson(obj.getJSONObject("pagamento").getJSONArray("transacoes").toString(), tipoListaTransacao);
        spedInterface.atualizarTransacoesPagamentoSPED(pagamento, listaTransacaoDTO, idEmpresa);
        mapa.put("message", "NFSe cadastrada com sucesso.");
        // Uses the id of the note saved just above.
        log.registrarCadastro(nota.getId(), "NFSe", request);
        return mapa;
    }

    /**
     * Loads the note by the body's "id", maps the body onto it and replaces the supplier. From the
     * payment it only reads "id" and "formaPagamento", plus the transaction list; any other
     * payment fields in the body are ignored.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(String body, HttpServletResponse resposta, HttpServletRequest request) {

        //Convertendo String para JSONObject
        JSONObject obj = new JSONObject(body);

        // getInt throws JSONException when "id" is absent or not numeric.
        Notafiscalservico nota = (Notafiscalservico) dao.encontrar(obj.getInt("id"), Notafiscalservico.class);
        nota = (Notafiscalservico) conversor.converterObjeto(body, nota, Notafiscalservico.class);
        Fornecedor fornecedor = (Fornecedor) dao.encontrar(obj.get("idPessoa"), Fornecedor.class);
        nota.setFornecedoridPessoa(fornecedor);
        dao.atualizar(nota);

        // The payment is looked up by its own id inside "pagamento", not through the note's link.
        Pagamentosped pagamento = (Pagamentosped) dao.encontrar(obj.getJSONObject("pagamento").getInt("id"), Pagamentosped.class);
        pagamento.setFormaPagamento(obj.getJSONObject("pagamento").getString("formaPagamento"));
        Gson gson = new GsonBuilder().create();
        Type tipoListaTransacao = new TypeToken<ArrayList<TransacaoFiscalDTO>>() {
        }.getType();
        List<TransacaoFiscalDTO> listaTransacaoDTO = gson.fromJson(obj.getJSONObject("pagamento").getJSONArray("transacoes").toString(), tipoListaTransacao);
        Integer idEmpresa = null;

        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        spedInterface.atualizarTransacoesPagamentoSPED(pagamento, listaTransacaoDTO, idEmpresa);
        Map mapa = new HashMap();
        mapa.put("message", "NFSe atualizada com sucesso.");
        log.registrarAtualizacao(nota.getNumero(), nota.getId(), "NFSe", request);
        return mapa;
    }

    /**
     * Paged search. Each optional filter is wrapped in a try block: Verificar.verificarVazio
     * throws CamposNaoPreenchidosException for an empty parameter, and catching it simply leaves
     * that filter out. The filters that are kept are all added to the same criteria.
     */
    public Map consultar(String entredatasfinal, String entredatasinicial, String numero, String servico, String fornecedor, String id, Integer page, HttpServletResponse resposta, HttpServletRequest request) {

        // The supplier is a physical or a legal person, so both person tables are left-joined and
        // only the matching one yields a name. nomeFantasia is aliased as "nome", and valorLiquido
        // and dataEmissao get the "dinheiro" and "data" JSON handling.
        CriteriaDAO<Notafiscalservico> daoCriteria = fabricaCriteria.criarCriteria(Notafiscalservico.class)
                .join(Notafiscalservico.class, "fornecedoridPessoa", JoinType.INNER)
                .selecionarElementosRetorno(Notafiscalservico.class, "Notafiscalservico", new String[]{"id", "numero", "dataEmissao", "valorLiquido", "descricaoServico"})
                .joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorLiquido"})
                .tratamentoEspecialJson("data", new String[]{"dataEmissao"})
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        // The company restriction goes in before the user filters and is not optional when the
        // bean exists.
        if (empresaNotaFiscalInterface != null) {
            Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "empresaIdPessoa", idEmpresa);
        }

        try {
            // The value is wrapped in % on both sides, so the number matches as a substring.
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "numero", "%" + (String) Verificar.verificarVazio(numero) + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        try {
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "descricaoServico", "%" + (String) Verificar.verificarVazio(servico) + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        try {
            String nome = (String) Verificar.verificarVazio(fornecedor);
            // One supplier text is matched against either the individual's nome or the company's
            // nomeFantasia.
            daoCriteria.consultarUmOuOutro(Pessoafisica.class, "pessoafisica", "nome", "%" + nome + "%", Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + nome + "%");
        } catch (CamposNaoPreenchidosException e) {
        }

        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and that
            // exception is not caught here.
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "id", Integer.parseInt((String) Verificar.verificarVazio(id)));
        } catch (CamposNaoPreenchidosException e) {
        }

        // Either date being empty makes verificarVazio throw before the range is built, so the
        // whole date filter is skipped even when only the other date was given. The start is
        // anchored at 00:00:00 and the end at 23:59:59.
        try {
            String dInicial = (String) Verificar.verificarVazio(entredatasinicial);
            String dFinal = (String) Verificar.verificarVazio(entredatasfinal);
            Date dataInicial = null;
            Date dataFinal = null;
            boolean erroDataInicial = false;
            boolean erroDataFinal = false;

            //Tentando interpretar a data como JSON com day, month e year
            try {
                // First try: a JSON object with day, month and year. A string that is not JSON, or
                // JSON missing one of those keys, raises JSONException and marks this date for the
                // plain-text attempt.
                JSONObject jsonDataInicial = new JSONObject(dInicial);
                dataInicial = dataService.converterStringDate(jsonDataInicial.getInt("day") + "/" + jsonDataInicial.getInt("month") + "/" + jsonDataInicial.getInt("year") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
            } catch (JSONException e) {
                erroDataInicial = true;
            }
            try {
                JSONObject jsonDataFinal = new JSONObject(dFinal);
                dataFinal = dataService.converterStringDate(jsonDataFinal.getInt("day") + "/" + jsonDataFinal.getInt("month") + "/" + jsonDataFinal.getInt("year") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
            } catch (JSONException e) {
                erroDataFinal = true;
            }

            //Tentando interpretar a data no formato dd/MM/yyyy
            if (erroDataInicial) {
                try {
                    dataInicial = dataService.converterStringDate(dInicial + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
                    erroDataInicial = false;
                } catch (IllegalArgumentException e) {
                    erroDataInicial = true;
                }
            }
            if (erroDataFinal) {
                try {
                    dataFinal = dataService.converterStringDate(dFinal + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                    erroDataFinal = false;
                } catch (IllegalArgumentException e) {
                    erroDataFinal = true;
                }
            }

            // If both dates fail, the request is rejected. If only one is valid, the range shrinks
            // to that single day. For example, a valid start and an invalid end: the start is
            // formatted back to dd/MM/yyyy and 23:59:59 is appended, so the filter covers exactly
            // the start day.
            if (erroDataFinal || erroDataInicial) {
                if (erroDataInicial && erroDataFinal) {
                    throw new PreCondicaoException("Por favor, digite uma data válida.");
                } else {
                    Date dataConsultaInicial = null;
                    Date dataConsultaFinal = null;
                    if (erroDataFinal) {
                        dataConsultaInicial = dataInicial;
                        dataConsultaFinal = dataService.converterStringDate(dataService.formatarData(dataConsultaInicial, "dd/MM/yyyy") + " 23:59:59", "dd/MM/yyyy HH:mm:ss");
                    }
                    if (erroDataInicial) {
                        dataConsultaFinal = dataFinal;
                        dataConsultaInicial = dataService.converterStringDate(dataService.formatarData(dataConsultaFinal, "dd/MM/yyyy") + " 00:00:00", "dd/MM/yyyy HH:mm:ss");
                    }
                    daoCriteria.consultarEntreDataHora(Notafiscalservico.class, "Notafiscalservico", "dataEmissao", dataConsultaInicial, dataConsultaFinal);
                }
            } else {
                // Both dates parsed, so the full range from start 00:00:00 to end 23:59:59 is
                // used.
                daoCriteria.consultarEntreDataHora(Notafiscalservico.class, "Notafiscalservico", "dataEmissao", dataInicial, dataFinal);
            }
        } catch (CamposNaoPreenchidosException e) {
        }
        // Returns the current page of rows as a map, using the same page size that was passed to
        // paginar.
        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, resposta);
    }

    /**
     * Loads one note by id with all its tax values, the supplier name and person id, and its
     * payment. The payment id is aliased "idPagamento" so it does not collide with the note's own
     * "id". The flat payment columns are then regrouped into a nested "pagamento" map.
     */
    public Map detalhes(Integer id, HttpServletRequest request, HttpServletResponse response) {
        CriteriaDAO<Notafiscalservico> daoCriteria = fabricaCriteria.criarCriteria(Notafiscalservico.class)
                .join(Notafiscalservico.class, "fornecedoridPessoa", JoinType.INNER)
                .join(Notafiscalservico.class, "pagamentospedId", JoinType.LEFT)
                .selecionarElementosRetorno(Pagamentosped.class, "pagamentospedId", new String[]{"id", "formaPagamento"})
                .aliasSelecao("id", "idPagamento")
                .selecionarElementosRetorno(Notafiscalservico.class, "Notafiscalservico", new String[]{"id", "numero", "dataEmissao", "descricaoServico", "dataCadastro", "valorServico", "tipoPagamento", "valorDeducoes", "valorDescontoInco", "valorBaseCalculo", "aliquota", "iss", "inss", "ir", "csll", "cofins", "pis", "valorDescontosDiversos", "valorLiquido", "codigoServico", "dataServico"})
                .joinSecundario("fornecedoridPessoa", "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoafisica", JoinType.LEFT)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .consultar(Notafiscalservico.class, "Notafiscalservico", "id", id)
                .selecionarElementosRetorno(Pessoafisica.class, "pessoafisica", new String[]{"nome"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[]{"idPessoa"})
                .aliasSelecao("nomeFantasia", "nome")
                .tratamentoEspecialJson("dinheiro", new String[]{"valorDeducoes", "valorDescontoInco", "valorBaseCalculo", "iss", "inss", "ir", "csll", "cofins", "pis", "valorDescontosDiversos", "valorLiquido", "valorServico"})
                .tratamentoEspecialJson("data", new String[]{"dataEmissao", "dataCadastro", "dataServico"})
                .tratamentoEspecialJson("valor4casas", new String[]{"aliquota"});

        // Added after the id condition, so a note from another company is not returned.
        if (empresaNotaFiscalInterface != null) {
            Integer idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "empresaIdPessoa", idEmpresa);
        }

        Map mapa = daoCriteria.consultarUm(response);

        Map pagamento = new HashMap();
        pagamento.put("id", mapa.get("idPagamento"));
        pagamento.put("formaPagamento", mapa.get("formaPagamento"));
        // Transactions are fetched separately by payment id, which is parsed from the string form
        // of the selected value.
        pagamento.put("transacoes", spedInterface.getTransacoesPagamentoSPED(Integer.parseInt(pagamento.get("id").toString())));
        mapa.put("pagamento", pagamento);

        return mapa;
    }

    /**
     * Supplier lookup starts from the criteria returned by getFornecedores for the company. The
     * inner join on pessoajuridica keeps only legal-entity suppliers, and search is matched as a
     * substring of nomeFantasia, returned as "nome" in pages.
     */
    public Map getFornecedorTypeahead(String search, Integer page, HttpServletRequest request, HttpServletResponse response) {
        Integer idEmpresa = null;
        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }
        CriteriaDAO<Pessoa> daoCriteria = spedInterface.getFornecedores(idEmpresa)
                .join(Pessoa.class, "pessoajuridica", JoinType.INNER)
                .selecionarElementosRetorno(Pessoa.class, "Pessoa", new String[]{"idPessoa"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[]{"nomeFantasia"})
                .aliasSelecao("nomeFantasia", "nome")
                .consultar(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    /**
     * The note is removed from its supplier's notafiscalservico list before deletion, so that
     * loaded collection no longer holds it. The exclusion is logged first, while numero and id can
     * still be read from the loaded entity.
     */
    public Map deletar(String id, HttpServletResponse resposta, HttpServletRequest request) {
        Map mapa = new HashMap();
        Notafiscalservico nota = (Notafiscalservico) dao.encontrar(Integer.parseInt(id), Notafiscalservico.class);
        nota.getFornecedoridPessoa().getNotafiscalservicoList().remove(nota);
        log.registrarExclusao(nota.getNumero(), nota.getId(), "NFSe", request);
        dao.excluir(nota);
        mapa.put("message", "NFSe excluída com sucesso.");
        return mapa;
    }

    /**
     * Builds the SPED export list from two sources: notes emitted between dataInicial and
     * dataFinal, and notes from other periods whose ids are given. Both queries get the company
     * restriction, which uses the idEmpresa parameter rather than the request. The results are
     * concatenated without de-duplication.
     */
    public List<NFSeSpedDTO> getListaNFseSped(Date dataInicial, Date dataFinal, List<Integer> idsNFSeOutrosPeriodos, Integer idEmpresa, HttpServletRequest request) {
        List<NFSeSpedDTO> lista = new ArrayList<NFSeSpedDTO>();

        CriteriaDAO<Notafiscalservico> daoCriteria = fabricaCriteria.criarCriteria(Notafiscalservico.class)
                .consultarEntreDataHora(Notafiscalservico.class, "Notafiscalservico", "dataEmissao", dataInicial, dataFinal);
        CriteriaDAO<Notafiscalservico> daoCriteriaOutroPeriodo = fabricaCriteria.criarCriteria(Notafiscalservico.class)
                .consultarOu(Notafiscalservico.class, "Notafiscalservico", "id", idsNFSeOutrosPeriodos);

        if (empresaNotaFiscalInterface != null) {
            daoCriteria.consultar(Notafiscalservico.class, "Notafiscalservico", "empresaIdPessoa", idEmpresa);
            daoCriteriaOutroPeriodo.consultar(Notafiscalservico.class, "Notafiscalservico", "empresaIdPessoa", idEmpresa);
        }

        List<Notafiscalservico> notas = new ArrayList<Notafiscalservico>();
        notas.addAll(daoCriteria.fazerLista());
        // The id-list query runs only when ids were given.
        if (!idsNFSeOutrosPeriodos.isEmpty()) {
            notas.addAll(daoCriteriaOutroPeriodo.fazerLista());
        }
        for (Notafiscalservico notafiscalservico : notas) {
            NFSeSpedDTO dto = new NFSeSpedDTO();
            dto.setId(notafiscalservico.getId());
            dto.setNumero(notafiscalservico.getNumero());
            // Dates are turned into text through dataService's default formatting; the numeric
            // fields are copied unchanged.
            dto.setDataCadastro(dataService.formatarData(notafiscalservico.getDataCadastro()));
            dto.setDataEmissao(dataService.formatarData(notafiscalservico.getDataEmissao()));
            dto.setDataServico(dataService.formatarData(notafiscalservico.getDataServico()));
            dto.setTipoPagamento(notafiscalservico.getTipoPagamento());
            dto.setDescricaoServico(notafiscalservico.getDescricaoServico());
            dto.setCodigoServico(notafiscalservico.getCodigoServico());
            dto.setAliquota(notafiscalservico.getAliquota());
            dto.setCofins(notafiscalservico.getCofins());
            dto.setCsll(notafiscalservico.getCsll());
            dto.setInss(notafiscalservico.getInss());
            dto.setIr(notafiscalservico.getIr());
            dto.setIss(notafiscalservico.getIss());
            dto.setPis(notafiscalservico.getPis());
            dto.setValorBaseCalculo(notafiscalservico.getValorBaseCalculo());
            dto.setValorDeducoes(notafiscalservico.getValorDeducoes());
            dto.setValorDescontoInco(notafiscalservico.getValorDescontoInco());
            dto.setValorDescontosDiversos(notafiscalservico.getValorDescontosDiversos());
            dto.setValorLiquido(notafiscalservico.getValorLiquido());
            dto.setValorServico(notafiscalservico.getValorServico());

            ParticipanteSpedDTO fornecedorDTO = new ParticipanteSpedDTO();

            Pessoa fornecedor = notafiscalservico.getFornecedoridPessoa().getPessoa();

            // An individual is exported with nome and CPF. Otherwise the supplier is treated as a
            // company and exported with razaoSocial (not nomeFantasia), CNPJ and IE.
            if (!Objects.isNull(fornecedor.getPessoafisica())) {
                fornecedorDTO.setNome(fornecedor.getPessoafisica().getNome());
                fornecedorDTO.setCpf(fornecedor.getPessoafisica().getCpf());
            } else {
                fornecedorDTO.setNome(fornecedor.getPessoajuridica().getRazaoSocial());
                fornecedorDTO.setCnpj(fornecedor.getPessoajuridica().getCnpj());
                fornecedorDTO.setIe(fornecedor.getPessoajuridica().getIe());
            }

            // Every supplier must have at least one address, or the whole export stops with this
            // message naming the supplier's id.
            if (fornecedor.getEnderecoList().size() == 0) {
                throw new PreCondicaoException("Por favor, preencha o endereço do fornecedor com ID: " + fornecedor.getIdPessoa());
            }

            // Only the first address in the list is exported.
            Endereco endereco = fornecedor.getEnderecoList().get(0);
            fornecedorDTO.setBairro(endereco.getBairro());
            fornecedorDTO.setCodMun(endereco.getCodigoMunicipio());
            fornecedorDTO.setComplemento(endereco.getComplemento());
            fornecedorDTO.setEndereco(endereco.getRua());
            fornecedorDTO.setNumero(endereco.getNumero());
            fornecedorDTO.setEstado(endereco.getEstado());

            dto.setFornecedor(fornecedorDTO);

            // A note without a payment keeps formaPagamento and pagamentos unset in its DTO.
            if (!Objects.isNull(notafiscalservico.getPagamentospedId())) {
                dto.setFormaPagamento(notafiscalservico.getPagamentospedId().getFormaPagamento());
                List<TransacaoFiscalDTO> pagamentos = spedInterface.getTransacoesPagamentoSPED(notafiscalservico.getPagamentospedId().getId());
                dto.setPagamentos(new ArrayList<PagamentoSpedDTO>());
                for (TransacaoFiscalDTO pagamento : pagamentos) {
                    PagamentoSpedDTO pagamentoDTO = new PagamentoSpedDTO();
                    // Each transaction's id is exported as text, along with its value and due
                    // date.
                    pagamentoDTO.setId(pagamento.getIdTransacao().toString());
                    pagamentoDTO.setValor(pagamento.getValor());
                    pagamentoDTO.setDataVencimento(pagamento.getDataVencimento());
                    dto.getPagamentos().add(pagamentoDTO);
                }
            }
            lista.add(dto);
        }


        return lista;
    }
}
