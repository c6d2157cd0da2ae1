/*
 * Manages each company's payment-method relations. Each relation links a payment code and card
 * brand to an optional payment institution and an optional transaction intermediary, both supplier
 * Pessoa records. The company id comes from empresaNotaFiscalInterface when that optional bean
 * exists; otherwise it stays null and is passed as is to spedInterface, which supplies the base
 * criteria, the supplier list and new relation instances. informacoesCadastro and
 * getInstituicoesIntermediadoresTypeahead produce JSON for the screen, and cadastrar replaces the
 * whole set from a submitted list in one transaction. getListaParticipantes turns the stored
 * relations into SPED participant DTOs, which SPEDNotaFiscalService consumes.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dto.ParticipanteFinanceiroSpedDTO;
import br.com.zalnolio.cronos.dto.ParticipanteSpedDTO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.EmpresaNotaFiscalInterface;
import br.com.zalnolio.cronos.interfaces.SPEDFiscalInterface;
import br.com.zalnolio.cronos.pojo.Endereco;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Relacaopagamentoinstituicao;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.util.Paginacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RelacaoFinanceiraInstituicaoService {

    @Autowired
    private FabricaCriteria fabricaCriteria;
    @Autowired
    private DAOBase dao;
    @Autowired
    private LogService log;
    /**
     * Optional bean: when it is absent, the request-based methods all run with a null company id.
     */
    @Autowired(required = false)
    private EmpresaNotaFiscalInterface empresaNotaFiscalInterface;
    @Autowired
    private SPEDFiscalInterface spedInterface;

    /**
     * Método para trazer a lista de relacionamentos entre instituições de
     * pagamento e intermediadores.
     *
     * @param request
     *
     * @return Map com a lista de relacionamento.
     */
    public Map informacoesCadastro(HttpServletRequest request) {

        Integer idEmpresa = null;

        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // LEFT joins keep relations that lack an institution or an intermediary. Each side joins a
        // relation named "pessoajuridica", so each is renamed before the next join; this lets the
        // selections below target each side by its own alias. Each aliasSelecao follows the
        // selection it renames, so the two nomeFantasia/pessoaidPessoa pairs come out under
        // distinct keys such as nomeInstituicaoPagamento and nomeIntermediadorTransacao.
        CriteriaDAO<Relacaopagamentoinstituicao> daoCriteria = spedInterface.getCriteriaTodosRelacaopagamentoinstituicao(idEmpresa)
                .join(Relacaopagamentoinstituicao.class, "intermediadorTransacaoidPessoa", JoinType.LEFT)
                .joinSecundario("intermediadorTransacaoidPessoa", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicaIntermediador")
                .join(Relacaopagamentoinstituicao.class, "instituicaoPagamentoidPessoa", JoinType.LEFT)
                .joinSecundario("instituicaoPagamentoidPessoa", "pessoajuridica", JoinType.LEFT)
                .mudarAliasJoin("pessoajuridica", "pessoajuridicaInstituicao")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaInstituicao", new String[] {
                    "nomeFantasia", "pessoaidPessoa"
                })
                .aliasSelecao("pessoaidPessoa", "instituicaoPagamentoidPessoa")
                .aliasSelecao("nomeFantasia", "nomeInstituicaoPagamento")
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridicaIntermediador", new String[] {
                    "nomeFantasia", "pessoaidPessoa"
                })
                .aliasSelecao("pessoaidPessoa", "intermediadorTransacaoidPessoa")
                .aliasSelecao("nomeFantasia", "nomeIntermediadorTransacao")
                .selecionarElementosRetorno(Relacaopagamentoinstituicao.class, "Relacaopagamentoinstituicao", new String[] {
                    "id", "codigoFormaPagamento", "bandeiraCartao"
                });

        Map mapa = new HashMap();

        // Rows go under the "lista" key, which is the same key cadastrar reads back from the
        // submitted body.
        mapa.put("lista", daoCriteria.fazerListaJson());

        return mapa;
    }

    /**
     * Método para trazer a lista de fornecedores para ser usado no typeahead.
     *
     * @param search Texto inserido pelo usuário. ( ListaService )
     * @param page Página que está sendo buscada. ( ListaService )
     * @param request Request com as informações.
     * @param response Response.
     * @return Map com a lista de fornecedores.
     */
    public Map getInstituicoesIntermediadoresTypeahead(String search, Integer page, HttpServletRequest request,
            HttpServletResponse response) {

        Integer idEmpresa = null;

        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // Starts from the company's suppliers, the same set cadastrar validates against, and the
        // INNER join keeps only suppliers that have a pessoajuridica record. nomeFantasia is
        // matched with the search text wrapped in % wildcards, so it is a contains match. The
        // result is then paged: Paginacao.offset(page) rows are skipped and
        // Paginacao.linhasPorPagina rows are taken.
        CriteriaDAO<Pessoa> daoCriteria = spedInterface.getFornecedores(idEmpresa)
                .join(Pessoa.class, "pessoajuridica", JoinType.INNER)
                .selecionarElementosRetorno(Pessoa.class, "Pessoa", new String[] {
                    "idPessoa"
                })
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {
                    "nomeFantasia"
                })
                .aliasSelecao("nomeFantasia", "nome")
                .consultar(Pessoajuridica.class, "pessoajuridica", "nomeFantasia", "%" + search + "%")
                .paginar(Paginacao.offset(page), Paginacao.linhasPorPagina);

        return daoCriteria.fazerListaJson(Paginacao.linhasPorPagina, response);
    }

    /**
     * Método para atualizar o relacionamento entre institução financeira e
     * intermediador.
     *
     * @param body Dados recebidos no formato json. ( string ).
     * @param request
     *
     * @return Map com a mensagem de sucesso.
     */
    @Transactional
    public Map cadastrar(String body, HttpServletRequest request) {

        JSONObject obj = new JSONObject(body);

        JSONArray lista = obj.getJSONArray("lista");

        Integer idEmpresa = null;

        if (empresaNotaFiscalInterface != null) {
            idEmpresa = empresaNotaFiscalInterface.getIDEmpresa(request);
        }

        // The company's current relations are loaded once, before the loop. This list limits which
        // ids may be updated, and after the loop it decides which relations get deleted.
        List<Relacaopagamentoinstituicao> todos = spedInterface.getCriteriaTodosRelacaopagamentoinstituicao(idEmpresa)
                .fazerLista();

        // Collects every relation kept or created. Any stored relation missing from it is deleted
        // at the end, so leaving an item out of the body removes that relation.
        List<Relacaopagamentoinstituicao> listaFinal = new ArrayList<>();

        // The supplier list is loaded lazily, at most once per call, and only when a person
        // reference actually changes.
        List<Pessoa> fornecedores = null;

        for (int i = 0; i < lista.length(); i++) {
            Relacaopagamentoinstituicao relacionamento = null;
            JSONObject item = lista.getJSONObject(i);

            boolean cadastro = true;

            if ((item.has("id") && !item.isNull("id") && !item.get("id").toString().isEmpty())) {
                relacionamento = (Relacaopagamentoinstituicao) dao.encontrar(item.get("id"), Relacaopagamentoinstituicao.class);
                if (relacionamento == null || !todos.contains(relacionamento)) {
                    throw new PreCondicaoException("Relacionamento não encontrado.");
                }
                cadastro = false;
            }

            if (cadastro) {
                // New relations are created through spedInterface with the company id. They are
                // saved only after both sides are set, near the end of the iteration.
                relacionamento = spedInterface.criarRelacaopagamentoinstituicao(idEmpresa);
            }

            // getString throws when codigoFormaPagamento is missing, which aborts the whole save.
            relacionamento.setCodigoFormaPagamento(item.getString("codigoFormaPagamento"));

            boolean temInstituicao = false;
            if ((item.has("instituicaoPagamentoidPessoa") && !item.isNull("instituicaoPagamentoidPessoa")
                    && !item.get("instituicaoPagamentoidPessoa").toString().isEmpty())) {
                Pessoa inst = (Pessoa) dao.encontrar(item.getInt("instituicaoPagamentoidPessoa"), Pessoa.class);
                // Supplier membership is checked only when the chosen person differs from the
                // current one, so keeping an existing link needs no supplier lookup. If encontrar
                // returns null, the setter below stores null while temInstituicao still becomes
                // true.
                if (inst != null && !inst.equals(relacionamento.getInstituicaoPagamentoidPessoa())) {
                    if (fornecedores == null) {
                        fornecedores = spedInterface.getFornecedores(idEmpresa).fazerLista();
                    }
                    if (!fornecedores.contains(inst)) {
                        throw new PreCondicaoException("Instituição de pagamento não encontrada.");
                    }
                }
                relacionamento.setInstituicaoPagamentoidPessoa(inst);
                temInstituicao = true;
            }

            // An absent, null or empty field clears the link. The relation is also removed from
            // the person's inverse list, so both sides of the in-memory association stay
            // consistent.
            if ((relacionamento.getInstituicaoPagamentoidPessoa() != null) && (!temInstituicao)) {
                relacionamento.getInstituicaoPagamentoidPessoa().getRelacaopagamentoinstituicaoList().remove(relacionamento);
                relacionamento.setInstituicaoPagamentoidPessoa(null);
            }

            boolean temIntermediador = false;
            if ((item.has("intermediadorTransacaoidPessoa") && !item.isNull("intermediadorTransacaoidPessoa")
                    && !item.get("intermediadorTransacaoidPessoa").toString().isEmpty())) {
                Pessoa interme = (Pessoa) dao.encontrar(item.getInt("intermediadorTransacaoidPessoa"), Pessoa.class);
                if (interme != null && !interme.equals(relacionamento.getIntermediadorTransacaoidPessoa())) {
                    if (fornecedores == null) {
                        fornecedores = spedInterface.getFornecedores(idEmpresa).fazerLista();
                    }
                    if (!fornecedores.contains(interme)) {
                        throw new PreCondicaoException("Intermediador da transação não encontrado.");
                    }
                }
                relacionamento.setIntermediadorTransacaoidPessoa(interme);
                temIntermediador = true;
            }

            // Clears the intermediary side the same way; this side's inverse collection is
            // getRelacaopagamentoinstituicaoList1.
            if ((relacionamento.getIntermediadorTransacaoidPessoa() != null) && (!temIntermediador)) {
                relacionamento.getIntermediadorTransacaoidPessoa().getRelacaopagamentoinstituicaoList1().remove(relacionamento);
                relacionamento.setIntermediadorTransacaoidPessoa(null);
            }

            // Only new entities go through salvar. Existing ones, loaded by encontrar, are changed
            // in place.
            if (cadastro) {
                dao.salvar(relacionamento);
            }

            listaFinal.add(relacionamento);
        }

        // Deletion runs after every item is processed, so a relation is deleted only when no item
        // kept it. For example, stored relations 1, 2 and 3 with a body holding ids 1 and 3 plus
        // one new item deletes 2. Membership uses the entities' equals.
        for (Relacaopagamentoinstituicao rel : todos) {

            if (!listaFinal.contains(rel)) {
                dao.excluir(rel);
            }

        }

        Map mapa = new HashMap();
        mapa.put("message", "Instituições salvas com sucesso.");

        // The log entry is written only after every item has been applied and the deletions
        // issued.
        log.registrarLogEspecifico("Atualizou relacionamento das instituições financeiras", "Instituições Financeiras", request);

        return mapa;
    }

    /**
     * Método para trazer a lista os participantes financeiros.
     *
     * @param idEmpresa Id da empresa.
     * @param request
     * @return Lista de participantes financeiros.
     */
    public List<ParticipanteFinanceiroSpedDTO> getListaParticipantes(Integer idEmpresa, HttpServletRequest request) {

        // Uses the idEmpresa argument instead of reading it from the request. The output follows
        // the order of this list.
        List<Relacaopagamentoinstituicao> todos = spedInterface.getCriteriaTodosRelacaopagamentoinstituicao(idEmpresa)
                .fazerLista();

        List<ParticipanteFinanceiroSpedDTO> participantes = new ArrayList<>();

        for (Relacaopagamentoinstituicao relacionamento : todos) {

            Pessoa instituicao = relacionamento.getInstituicaoPagamentoidPessoa();
            Pessoa intermediador = relacionamento.getIntermediadorTransacaoidPessoa();

            // PRECISA TER UM DOS DOIS. CASO CONTRARIO, JA SAI
            if (Objects.isNull(instituicao) && Objects.isNull(intermediador)) {
                continue;
            }

            ParticipanteFinanceiroSpedDTO participanteFinanceiro = new ParticipanteFinanceiroSpedDTO();

            // The payment code is copied even when only one of the two sides is present.
            participanteFinanceiro.setCodigoCondicaoPagamento(relacionamento.getCodigoFormaPagamento());

            // SE TEM INSTITUICAO
            if (instituicao != null) {

                ParticipanteSpedDTO instiDTO = new ParticipanteSpedDTO();

                // The CNPJ serves both as the participant code and as the CNPJ field.
                instiDTO.setCodPart(instituicao.getPessoajuridica().getCnpj());
                instiDTO.setCnpj(instituicao.getPessoajuridica().getCnpj());
                instiDTO.setNome(instituicao.getPessoajuridica().getRazaoSocial());
                instiDTO.setIe(instituicao.getPessoajuridica().getIe());

                // A supplier without an address aborts the whole list with a message naming its
                // trade name. When several addresses exist, only the first one is used.
                if (instituicao.getEnderecoList().size() == 0) {
                    throw new PreCondicaoException("Por favor, preencha o endereço do fornecedor: " + instituicao.getPessoajuridica().getNomeFantasia());
                }

                Endereco endereco = instituicao.getEnderecoList().get(0);

                instiDTO.setBairro(endereco.getBairro());
                instiDTO.setCodMun(endereco.getCodigoMunicipio());
                instiDTO.setComplemento(endereco.getComplemento());
                instiDTO.setEndereco(endereco.getRua());
                instiDTO.setNumero(endereco.getNumero());
                instiDTO.setEstado(endereco.getEstado());

                participanteFinanceiro.setInstituicao(instiDTO);
            }

            // SE TEM INTERMEDIADOR
            if (intermediador != null) {
                // Mirrors the institution block, including the CNPJ as participant code and the
                // first-address rule.
                ParticipanteSpedDTO intermediadorDTO = new ParticipanteSpedDTO();

                intermediadorDTO.setCodPart(intermediador.getPessoajuridica().getCnpj());
                intermediadorDTO.setCnpj(intermediador.getPessoajuridica().getCnpj());
                intermediadorDTO.setNome(intermediador.getPessoajuridica().getRazaoSocial());
                intermediadorDTO.setIe(intermediador.getPessoajuridica().getIe());

                if (intermediador.getEnderecoList().size() == 0) {
                    throw new PreCondicaoException("Por favor, preencha o endereço do fornecedor: " + intermediador.getPessoajuridica().getNomeFantasia());
                }

                Endereco endereco = intermediador.getEnderecoList().get(0);

                intermediadorDTO.setBairro(endereco.getBairro());
                intermediadorDTO.setCodMun(endereco.getCodigoMunicipio());
                intermediadorDTO.setComplemento(endereco.getComplemento());
                intermediadorDTO.setEndereco(endereco.getRua());
                intermediadorDTO.setNumero(endereco.getNumero());
                intermediadorDTO.setEstado(endereco.getEstado());

                participanteFinanceiro.setIntermediador(intermediadorDTO);
            }

            // Each relation with at least one side yields exactly one DTO.
            participantes.add(participanteFinanceiro);

        }

        return participantes;

    }

}
