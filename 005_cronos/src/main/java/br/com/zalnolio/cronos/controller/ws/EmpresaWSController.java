/*
 * Exposes the contracting company's data. It can read the company and update it in one
 * transaction: the company record, its legal-entity record, the contact email and the quote
 * message. Revenue (faturamento) entries are passed to FaturamentoEmpresaService. acessar and
 * atualizar get the company from EmpresaPetalaJPA.getEmpresa() instead of from an id in the
 * request. The update merges the JSON body onto the stored entities through JsonConversor and then
 * restores the fields the body must not change before saving.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Configuracoes;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.service.FaturamentoEmpresaService;
import br.com.zalnolio.cronos.service.implementacoes.LogService;
import br.com.zalnolio.cronos.service.implementacoes.ValidarService;
import br.com.zalnolio.cronos.util.Formatar;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.JoinType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EmpresaWSController {

    @Autowired private DAOBase dao;
    @Autowired private FabricaCriteria fabricaCriteria;
    @Autowired private JsonConversor conversor;
    @Autowired private LogService log;
    @Autowired private ValidarService validador;
    @Autowired private EmpresaPetalaJPA empresaService;
    @Autowired
    FaturamentoEmpresaService faturamentoService;

    @RequestMapping(method = RequestMethod.GET, value = "api/empresa")
    public Map acessar(HttpServletResponse resposta,
                       HttpServletRequest request) {

        Empresacontratante empresa = empresaService.getEmpresa();

        // The left join to pessoajuridica still returns the company when it has no legal-entity
        // record, with those columns empty. faturamentoUltimos12Meses is formatted as money, and
        // pessoaidPessoa is exposed under the alias idEmpresa.
        CriteriaDAO<Empresacontratante> daoCriteria = fabricaCriteria.criarCriteria(Empresacontratante.class)
                .join(Empresacontratante.class, "pessoa", JoinType.INNER)
                .joinSecundario("pessoa", "pessoajuridica", JoinType.LEFT)
                .selecionarElementosRetorno(Empresacontratante.class, "empresacontratante", new String[] {
                        "pessoaidPessoa","site" ,"slogan","faturamentoUltimos12Meses", "anexoSimplesNacional"})
                .selecionarElementosRetorno(Pessoajuridica.class, "pessoajuridica", new String[] {
                        "cnpj","ie", "razaoSocial","nomeFantasia" })
                .selecionarElementosRetorno(Pessoa.class, "pessoa", new String[] {"email"})
                .consultar(Empresacontratante.class, "empresacontratante", "pessoaidPessoa",
                                empresa.getPessoaidPessoa())
                .tratamentoEspecialJson("dinheiro", new String[] {"faturamentoUltimos12Meses"})
                .aliasSelecao("pessoaidPessoa", "idEmpresa");

        return daoCriteria.consultarUm(resposta);
    }

    @RequestMapping(method = RequestMethod.POST, value = "api/admempresa")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map atualizar(@RequestBody String body, HttpServletResponse resposta,
                         HttpServletRequest request) throws InstantiationException,
            IllegalArgumentException, IllegalAccessException,
            IllegalAccessException, IllegalAccessException,
            InvocationTargetException {

        JSONObject obj = new JSONObject(body);
        Empresacontratante empresa = empresaService.getEmpresa();

        // converterObjeto builds the updated company from the body, using the stored company as
        // the base.
        Empresacontratante novaEmpresa =
                (Empresacontratante) conversor.converterObjeto(body, empresa, Empresacontratante.class);
        // The keys, the pessoa link, faturamentoUltimos12Meses and tipoCertificado are reset to
        // the stored values, so whatever the body sends for them is discarded.
        novaEmpresa.setPessoa(empresa.getPessoa());
        novaEmpresa.setPessoaidPessoa(empresa.getPessoaidPessoa());
        novaEmpresa.setIdEmpresaContratante(empresa.getIdEmpresaContratante());
        novaEmpresa.setFaturamentoUltimos12Meses(empresa.getFaturamentoUltimos12Meses());
        novaEmpresa.setTipoCertificado(empresa.getTipoCertificado());

        dao.atualizar(novaEmpresa);

        Pessoajuridica pj = empresa.getPessoa().getPessoajuridica();
        // The same merge is applied to the legal-entity record, starting from the company's
        // current Pessoajuridica.
        Pessoajuridica novaPj = (Pessoajuridica) conversor.converterObjeto(body, pj, Pessoajuridica.class);

        // A CNPJ counts as taken when another pessoa's legal-entity record holds the same string;
        // the company's own record is excluded by pessoaidPessoa. The comparison uses the CNPJ
        // exactly as sent. A null or empty CNPJ skips the check.
        if (novaPj.getCnpj() != null && !novaPj.getCnpj().equals("")) {
            CriteriaDAO<Pessoajuridica> daoCriteriaCpj = fabricaCriteria
                    .criarCriteria(Pessoajuridica.class)
                    .consultar(Pessoajuridica.class, "Pessoajuridica", "cnpj",
                            novaPj.getCnpj())
                    .consultarDiferente(Pessoajuridica.class, "Pessoajuridica", "pessoaidPessoa", pj.getPessoa().getIdPessoa());

            if (!daoCriteriaCpj.fazerLista().isEmpty()) {
                throw new PreCondicaoException("Este CNPJ já está sendo utilizado no sistema.");
            }
        }

        // Restores the stored id and pessoa link on the merged record so the update hits the
        // existing row.
        novaPj.setIdPessoaJuridica(pj.getIdPessoaJuridica());
        novaPj.setPessoa(pj.getPessoa());
        novaPj.setPessoaidPessoa(pj.getPessoaidPessoa());

        if (novaPj.getCnpj() != null) {
            // The check-digit validation runs on the CNPJ with its mask removed, after the
            // uniqueness check.
            String cnpj = Formatar.removerMascaraCNPJ(novaPj.getCnpj());
            if (!validador.validarCNPJ(cnpj)) {
                throw new PreCondicaoException("CNPJ inválido.");
            }
        }

        dao.atualizar(novaPj);
        Pessoa pessoa = novaEmpresa.getPessoa();
        // getString throws a JSONException when email is absent or null, so the body must always
        // carry it.
        pessoa.setEmail(obj.getString("email"));
        dao.atualizar(pessoa);

        // isNull is true both when the key is missing and when it is JSON null, so the quote
        // message is optional. Only the first Configuracoes row returned is updated, and nothing
        // happens when there are none.
        if (!obj.isNull("mensagemOrcamento")) {
            CriteriaDAO<Configuracoes> daoConfig = fabricaCriteria.criarCriteria(Configuracoes.class).resultadosDistintos();
            List<Configuracoes> lista = daoConfig.fazerLista();
            if (!lista.isEmpty()) {
                Configuracoes config = lista.get(0);
                config.setObservacaoOrcamento(obj.getString("mensagemOrcamento"));
                dao.atualizar(config);
            }
        }

        Map mapa = new HashMap();
        // Records a log entry for the update only after every save above has been issued.
        log.registrarLogEspecifico("Dados da Empresa Atualizados.", "Empresa",
                request);
        mapa.put("message", "Dados da empresa atualizados com sucesso.");
        return mapa;
    }

    @RequestMapping(method = RequestMethod.POST, value = "api/admempresa/faturamento")
    @Transactional(propagation = Propagation.REQUIRED)
    public Map cadastrarFaturamento(@RequestBody String body, HttpServletResponse resposta,
                                    HttpServletRequest request) {
        // The service receives the raw body and the request, and its map is returned as is.
        return faturamentoService.cadastrar(body, request);
    }

    @RequestMapping(method = RequestMethod.GET, value = "api/empresa/faturamento")
    public Map consultarFaturamento(@RequestParam Integer page, HttpServletResponse resposta,
                                    HttpServletRequest request) {
        return faturamentoService.consultar(page);
    }

    @RequestMapping(value = "api/admempresa/faturamento/{id}", method = RequestMethod.DELETE)
    @Transactional(propagation = Propagation.REQUIRED)
    public Map deletar(@PathVariable String id, HttpServletResponse resposta, HttpServletRequest request) {
        // The path id is handed to the service as a string, without conversion.
        return faturamentoService.deletar(id, request);
    }

}
