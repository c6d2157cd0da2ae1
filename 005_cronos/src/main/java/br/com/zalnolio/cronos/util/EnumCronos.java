/*
 * Holds the fixed texts the program stores and compares as strings. These are display names paired
 * with upper-case system codes, groups of string constants in nested classes, and enums that each
 * carry one text per constant. The enums with a lookup method scan values() in declaration order
 * and compare each stored text with equals. They return the first exact match, or null when
 * nothing matches. A match must therefore agree in case, spacing and accents. Nothing here changes
 * at run time: every member is a constant or a final field.
 */
package br.com.zalnolio.cronos.util;

import java.util.ArrayList;
import java.util.List;

public class EnumCronos {

    /**
     * Each category has two constants: the NOME_ variant is the readable label and the
     * NOME_SISTEMA_ variant is the upper-case code. The two texts differ, so they cannot stand in
     * for each other in a string comparison.
     */
    public static final String NOME_CATEGORIA_PAGAMENTO_FRETE = "Pagamento Frete";
    public static final String NOME_SISTEMA_CATEGORIA_PAGAMENTO_FRETE = "PAGAMENTO_FRETE";

    public static final String NOME_CATEGORIA_VENDA = "Venda";
    public static final String NOME_SISTEMA_CATEGORIA_VENDA = "VENDA";

    public static final String NOME_CATEGORIA_COMPRA_CREDITO_CLIENTE = "Compra de Créditos para Cliente";
    public static final String NOME_SISTEMA_CATEGORIA_COMPRA_CREDITO_CLIENTE = "COMPRA_CREDITO_CLIENTE";

    public static final String TAREFA_EMPRESA = "tarefa-empresa";

    /**
     * Despite the Enum suffix, this and the other nested classes are plain classes holding only
     * static final Strings, so values are compared as text with equals rather than as enum
     * identities.
     */
    public class UsuarioTipoEnum {
        public static final String ATIVO = "Ativo";
        public static final String INATIVO = "Inativo";
        public static final String SISTEMA = "Sistema";
    }

    public class UsuarioPrivilegioEnum {
        public static final String ADMINISTRADOR = "Administrador";
    }

    public class TipoAnexoClienteEnum {
        public static final String ANALISE_CREDITO = "analisecredito";
    }

    /**
     * ContaTipoEnum and TransacaoTipoEnum use the same member names with different texts:
     * CONTA_A_PAGAR is "Pagar" here and "Despesa" there. A value built from one group will not
     * equal the matching member of the other.
     */
    public class ContaTipoEnum {
        public static final String CONTA_A_PAGAR = "Pagar";
        public static final String CONTA_A_RECEBER = "Receber";
    }

    /**
     * The texts carry accents ("Único", "Unitário"), so a stored value without them will not equal
     * these constants.
     */
    public class TipoEstoqueEnum {
        public static final String UNICO = "Único";
        public static final String UNITARIO = "Unitário";
        public static final String PARCIALMENTE_UNITARIO = "Parcialmente Unitário";
    }

    public class OperacaoEstoqueEnum {
        public static final String GASTO_PRODUCAO = "Gasto em Produção";
        public static final String PRODUZIDO = "Produzido";
        public static final String CARREGAMENTO = "Carregamento";
        public static final String COMPRA = "Compra";
        public static final String ALTERACAO = "Alteração";
        public static final String ALTERACAO_LOTE = "Correção de Lote";
        public static final String ALMOXARIFADO = "Aluguel Almoxarifado";
    }

    public class CondicaoPagamentoTipoEnum {
        public static final String DINHEIRO = "Dinheiro";
        public static final String CHEQUE = "Cheque";
        public static final String BOLETO = "Boleto";
        public static final String CARNE = "Carnê";
        public static final String DEPOSITO_BANCARIO = "Depósito bancário";
        public static final String CARTAO_CREDITO = "Cartão de crédito";
        public static final String CARTAO_DEBITO = "Cartão de débito";
    }

    public class TipoClienteEnum {
        public static final String CONSUMIDOR_FINAL = "Consumidor Final";
    }

    /**
     * The only boolean group: ATIVA is true and INATIVA is false.
     */
    public class CondicaoPagamentoStatusEnum {
        public static final boolean ATIVA = true;
        public static final boolean INATIVA = false;
    }

    /**
     * Unlike most groups, these texts are upper-case codes identical to the member names.
     */
    public class TipoClientePerfilPrecoSistema {
        public static final String VAREJO = "VAREJO";
        public static final String ATACADO = "ATACADO";
    }

    public class StatusClienteEnum {
        public static final String PRE_CADASTRO = "Pré-Cadastro";
        public static final String COMPLETO = "Completo";
    }

    /**
     * Every value begins with a slash, and LOCALIZACAO_RELATORIO also ends with one, so a file
     * name can be appended to it directly.
     */
    public class RelatorioEnum {
        public static final String LOCALIZACAO_RELATORIO = "/recursos/relatorio/";
        public static final String LOCALIZACAO_LOGOMARCA_ADESIVO = "/recursos/img/logomarca/logomarca-adesivo.png";
        public static final String LOCALIZACAO_LOGOMARCA = "/recursos/img/logomarca/logomarca.png";
        /**
         * NOME_SOFTWARE keeps the accent, while InterceptadorURI.URI_SOFTWARE below has none, so
         * the two texts are not equal.
         */
        public static final String NOME_SOFTWARE = "Pétala";
    }

    public class InterceptadorURI {
        public static final String URI_SOFTWARE = "Petala";
    }

    public class TipoNotificacaoEnum {
        public static final String ROTINA = "Rotina";
        public static final String PADRAO = "Padrão";
    }

    public class TipoRotinaEnum {
        public static final String DIARIAMENTE = "Diariamente";
        public static final String DIAS_UTEIS = "Dias Úteis";
        public static final String FINAIS_DE_SEMANA = "Finais de Semana";
        public static final String DIA_NO_MES = "Dia no Mês";
        public static final String DIA_NO_ANO = "Dia no Ano";
    }

    public class TransacaoTipoEnum {
        public static final String CONTA_A_PAGAR = "Despesa";
        public static final String CONTA_A_RECEBER = "Receita";
    }

    public class TipoHistoricoVendaEnum {
        public static final String ENTREGA = "Entrega";
        public static final String PAGAMENTO = "Pagamento";
        public static final String DEVOLUCAO = "Devolução";
        public static final String GERAL = "Geral";
    }

    public class StatusAluguelEnum {
        public static final String EMPRESTADO = "Emprestado";
        public static final String DEVOLVIDO = "Devolvido";
        public static final String PERDIDO = "Perdido";
        public static final String DANIFICADO = "Danificado";
        public static final String VERIFICACAO_PENDENTE = "Verificação Pendente";
        public static final String VERIFICADO = "Verificado";
    }

    public class UnidadeMedida {
        public static final String UNIDADE = "Unidade(s)";
        public static final String LITROS = "Litro(s)";
        public static final String METROS = "Metro(s)";
        public static final String CENTIMETROS = "Centímetro(s)";
        public static final String GRAMAS = "Grama(s)";
        public static final String MILIGRAMAS = "Miligrama(s)";
        public static final String KILOS = "Kilograma(s)";
    }

    public enum StatusVenda {
        PENDENTE("Pendente"),
        PARCIAL("Parcial"),
        RETIRADO("Retirado"),
        AGUARDANDO_CANCELAMENTO("Aguardando Cancelamento"),
        CANCELADA("Cancelada");

        /**
         * Private, so code reads the text through getNome. Several later enums instead expose the
         * same kind of field as public.
         */
        private final String nome;

        StatusVenda(String nome) {
            this.nome = nome;
        }

        public String getNome() {
            return nome;
        }

        /**
         * Walks the constants in order and returns the first whose text equals the argument.
         * "Pendente" gives PENDENTE, but "PENDENTE" gives null because the constant name is never
         * compared. A null argument makes every equals call false, so it also yields null instead
         * of throwing.
         */
        public static StatusVenda getStatusVenda(String status) {
            for (StatusVenda statusVenda : StatusVenda.values()) {
                if (statusVenda.nome.equals(status)) return statusVenda;
            }
            return null;
        }
    }

    /**
     * Uses the short texts "Cliente" and "Empresa", unlike ModalidadeEntrega, whose texts are full
     * phrases.
     */
    public enum ModalidadeEntregaOrcamento {
        CLIENTE("Cliente"),
        EMPRESA("Empresa");

        private final String modalidade;

        ModalidadeEntregaOrcamento(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getModalidade() {
            return modalidade;
        }

        /**
         * Same scan as StatusVenda.getStatusVenda: exact text match or null, including for a null
         * argument.
         */
        public static ModalidadeEntregaOrcamento getModalidadeEntregaOrcamento(String modalidade) {
            for (ModalidadeEntregaOrcamento value : values()) {
                if (value.modalidade.equals(modalidade)) return value;
            }
            return null;
        }
    }

    public enum ModalidadeEntrega {
        VEICULO_CLIENTE("Veículo do Cliente"),
        VEICULO_EMPRESA("Veículo da Empresa"),
        TERCEIRIZADO_EMPRESA("Tercerizado da Empresa"),
        TERCEIRIZADO_CLIENTE("Tercerizado do Cliente");

        private final String modalidade;

        ModalidadeEntrega(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getModalidade() {
            return modalidade;
        }

        /**
         * Matches the full text, such as "Veículo do Cliente", so the short "Cliente" used by
         * ModalidadeEntregaOrcamento returns null here.
         */
        public static ModalidadeEntrega getModalidadeEntrega(String modalidade) {
            for (ModalidadeEntrega value : values()) {
                if (value.modalidade.equals(modalidade)) return value;
            }
            return null;
        }
    }

    /**
     * The single constant has a text equal to its own name, so the lookup below returns FRETISTA
     * only for the upper-case "FRETISTA".
     */
    public enum CategoriaFornecedor {
        FRETISTA("FRETISTA");

        private final String categoria;

        CategoriaFornecedor(String categoria) {
            this.categoria = categoria;
        }

        public String getCategoria() {
            return categoria;
        }

        public static CategoriaFornecedor getCategoriaFornecedor(String categoria) {
            for (CategoriaFornecedor value : values()) {
                if (value.categoria.equals(categoria)) return value;
            }
            return null;
        }
    }

    /**
     * The text is a public final field with no getter. AGUARDANDO_CANCELAMENTO has the same text
     * as in StatusVenda, so a stored "Aguardando Cancelamento" alone does not show which enum it
     * came from.
     */
    public enum StatusEntrega {
        AGUARDANDO_APROVACAO("Aguardando Aprovação"),
        EM_CARREGAMENTO("Em Carregamento"),
        EM_TRANSITO("Em Trânsito"),
        ENTREGUE("Entregue"),
        AGUARDANDO_CANCELAMENTO("Aguardando Cancelamento"),
        DEVOLVIDA("Devolvida"),
        CANCELADA("Cancelada");

        public final String nome;

        StatusEntrega(String nome) {
            this.nome = nome;
        }

        /**
         * Linear scan returning the first constant whose nome equals the argument, or null. For
         * example, "Em Trânsito" gives EM_TRANSITO, while "Em Transito" without the accent gives
         * null.
         */
        public static StatusEntrega getStatusEntrega(String nome) {
            for (StatusEntrega statusEntrega : values()) {
                if (statusEntrega.nome.equals(nome)) return statusEntrega;
            }
            return null;
        }

    }

    /**
     * Has no text lookup, and names differ from texts: EM_ANALISE carries "Aguardando Aprovação".
     * StatusContrato.valueOf on a stored text such as "Aguardando Aprovação" would throw
     * IllegalArgumentException rather than find EM_ANALISE.
     */
    public enum StatusContrato {
        EM_NEGOCIACAO("Em Negociação"),
        EM_ANALISE("Aguardando Aprovação"),
        OUTRO("Orcamento");

        public final String nome;

        StatusContrato(String nomeColaborador) {
            this.nome = nomeColaborador;
        }

    }

    public enum StatusProposta {
        EM_NEGOCIACAO("Em Negociação"),
        PROPOSTA_CANCELADA("Proposta Cancelada"),
        AGUARDANDO_APROVACAO("Aguardando Aprovação"),
        APROVADA("Aprovada"),
        NEGADA("Negada"),
        PEDIDO("Pedido"),
        PEDIDO_CANCELADO("Pedido Cancelado"),
        PEDIDO_INATIVADO("Pedido Inativado"),
        PEDIDO_FATURADO("Pedido Faturado"),
        FINALIZADA("Finalizada");

        public final String nome;

        StatusProposta(String nomeColaborador) {
            this.nome = nomeColaborador;
        }

        /**
         * Builds a new ArrayList on each call holding two texts in order: ["Pedido", "Pedido
         * Faturado"]. Because the list is new each time, a caller may add or remove entries
         * without affecting other callers.
         */
        public static List<String> getPropostasEntrega() {
            List<String> lista = new ArrayList<>();
            lista.add(StatusProposta.PEDIDO.nome);
            lista.add(StatusProposta.PEDIDO_FATURADO.nome);

            return lista;
        }
    }

    /**
     * Holds the two kinds of commission as texts in a public field; there is no lookup method, so
     * matching stored text is done by comparing nome.
     */
    public enum TipoComissao {
        PORCENTAGEM("Porcentagem"),
        FIXO("Fixo");

        public final String nome;

        TipoComissao(String nomeColaborador) {
            this.nome = nomeColaborador;
        }
    }

    /**
     * Both texts are identical to ModalidadeEntrega.VEICULO_EMPRESA and VEICULO_CLIENTE. A string
     * from either source compares equal to the other.
     */
    public class TipoCarregamentoVenda {
        public static final String VEICULO_EMPRESA = "Veículo da Empresa";
        public static final String VEICULO_CLIENTE = "Veículo do Cliente";
    }

    public class PrivilegioEnum {
        /**
         * The value is a relative path starting with "api/" and has no leading slash, unlike the
         * RelatorioEnum paths.
         */
        public static final String AUTORIZAR_ORCAMENTO_DEVEDOR = "api/autorizarorcamentodevedor";
    }

    public class EmailStatusEnum {
        public static final String ENVIADO = "Enviado";
        public static final String ERRO_ENVIO = "Erro de Envio";
    }

    /**
     * Active or inactive as text, unlike CondicaoPagamentoStatusEnum, which models the same idea
     * with booleans.
     */
    public enum StatusForma {
        ATIVA("Ativa"),
        INATIVA("Inativa");

        public final String nome;

        StatusForma(String nome) {
            this.nome = nome;
        }
    }

    /**
     * Texts are stored exactly as written, so comparisons against "Simulacao" must match without
     * an accent.
     */
    public enum StatusAgendaProducao {
        SIMULACAO("Simulacao"),
        AGENDADO("Agendado");

        public final String nome;

        StatusAgendaProducao(String nome) {
            this.nome = nome;
        }
    }

    public enum StatusProducao {
        AGUARDANDO_CONTAGEM("Aguardando Contagem"),
        AGUARDANDO_ANALISE("Aguardando Análise"),
        APROVADO("Aprovado"),
        REPROVADO("Reprovado");

        public final String nome;

        StatusProducao(String nome) {
            this.nome = nome;
        }

        /**
         * Same first-match scan as the other lookups. "Aprovado" gives APROVADO, and any text not
         * listed, or null, gives null.
         */
        public static StatusProducao getStatusProducao(String nome) {
            for (StatusProducao statusProducao : values()) {
                if (statusProducao.nome.equals(nome)) return statusProducao;
            }
            return null;
        }

    }

    /**
     * Seven of these texts, from "Aprovada" through "Finalizada", are identical to StatusProposta
     * texts. A stored string such as "Pedido" therefore needs its context to tell which enum it
     * belongs to.
     */
    public enum TipoCreditoCliente {
        COMPRA("Compra"),
        DEVOLUCAO("Devolução"),
        USO_VENDA("Uso em Venda"),
        APROVADA("Aprovada"),
        NEGADA("Negada"),
        PEDIDO("Pedido"),
        PEDIDO_CANCELADO("Pedido Cancelado"),
        PEDIDO_INATIVADO("Pedido Inativado"),
        PEDIDO_FATURADO("Pedido Faturado"),
        FINALIZADA("Finalizada");

        public final String nome;

        TipoCreditoCliente(String nomeColaborador) {
            this.nome = nomeColaborador;
        }
    }
}
