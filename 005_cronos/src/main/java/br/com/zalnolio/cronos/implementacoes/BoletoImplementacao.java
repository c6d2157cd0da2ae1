/*
 * Supports boleto creation: it reads or lazily creates the single boleto configuration from
 * EmpresaPetalaJPA, checks the user's privileges when the due dates differ, and builds the
 * boleto's document code from the sale or transaction. idEmpresa is accepted but not used to
 * choose the configuration.
 */
package br.com.zalnolio.cronos.implementacoes;

import br.com.zalnolio.cronos.dao.jpa.EmpresaPetalaJPA;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.interfaces.BoletoInterface;
import br.com.zalnolio.cronos.pojo.Boleto;
import br.com.zalnolio.cronos.pojo.Configuracaoboleto;
import br.com.zalnolio.cronos.pojo.Notafiscal;
import br.com.zalnolio.cronos.pojo.Privilegios;
import br.com.zalnolio.cronos.pojo.Transacao;
import br.com.zalnolio.cronos.pojo.Usuario;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.PessoaService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BoletoImplementacao implements BoletoInterface {

    @Autowired
    private EmpresaPetalaJPA empresaPetalaJPA;

    @Autowired
    private PessoaService pessoaService;

    @Autowired
    private DataService dataService;

    @Override
    public Configuracaoboleto getConfiguracaoBoleto(Integer idEmpresa) {
        return empresaPetalaJPA.getConfiguracaoBoleto();
    }

    /**
     * Returns the existing configuration when there is one, and only creates it otherwise; the
     * lookup and the creation run in one transaction.
     */
    @Override
    @Transactional
    public Configuracaoboleto criarConfiguracaoBoleto(Integer idEmpresa) {
        if (empresaPetalaJPA.getConfiguracaoBoleto() != null) {
            return empresaPetalaJPA.getConfiguracaoBoleto();
        }
        return empresaPetalaJPA.criarConfiguracaoBoleto();
    }

    /**
     * Returns an empty Boleto; none of the arguments are used.
     */
    @Override
    public Boleto criarBoleto(Integer idEmpresa, Transacao transacao, HttpServletRequest request) {
        return new Boleto();
    }

    @Override
    public void conferirDadosBoletoAntesCriacaoAPI(Integer idEmpresa, Boleto boleto, Transacao transacao, HttpServletRequest request) {
        // The privilege check runs only when dataMaior(transaction due date, boleto due date)
        // holds; going by the exception message, that is a boleto due later than its transaction.
        if (dataService.dataMaior(transacao.getDataVencimento(), boleto.getDataVencimento())) {
            Usuario usuario = pessoaService.getFuncionario(request).getPessoa().getUsuario();
            boolean usuarioTemPermissao = false;
            // carrega a lista de privilégios antes de percorrê-la
            usuario.getPrivilegiosList().size();
            for (Privilegios privilegios : usuario.getPrivilegiosList()) {
                // Privilege names are matched exactly; either the specific privilege or
                // "Administrador" lets the user through.
                if (privilegios.getNome().equals("api/emitirboletocomdataacima") || privilegios.getNome().equals("Administrador")) {
                    usuarioTemPermissao = true;
                    break;
                }
            }
            if (!usuarioTemPermissao) {
                throw new PreCondicaoException("Você não tem permissão para emitir o boleto com data de vencimento acima da data de vencimento da transação.");
            }

        }
    }

    @Override
    @Transactional
    public String getDocumento(Boleto boleto, Transacao trans, Integer idEmpresa) {
        // A sale gives "V" plus the sale id, followed by "NF" and the number of the first
        // authorized invoice. For example, sale 12 with an invoice whose XML holds <nNF>345</nNF>
        // gives "V12NF345", or "V12" with no authorized invoice, and transaction 88 without a sale
        // gives "T88".
        String documento = "";
        if (trans.getIdVenda() != null) {
            documento += "V" + trans.getIdVenda().getIdVenda();
            if (trans.getIdVenda().getNotafiscalList().size() > 0) {
                for (Notafiscal notafiscal : trans.getIdVenda().getNotafiscalList()) {
                    if (notafiscal.getAutorizada()) {
                        String xml = notafiscal.getXml();
                        // The +5 skips the five characters of "<nNF>", leaving only the text up to
                        // "</nNF>".
                        String n = xml.substring(xml.indexOf("<nNF>") + 5, xml.indexOf("</nNF>"));
                        documento += "NF" + n;
                        break;
                    }
                }
            }
        } else {
            documento += "T" + trans.getIdTransacao();
        }

        return documento;
    }

}
