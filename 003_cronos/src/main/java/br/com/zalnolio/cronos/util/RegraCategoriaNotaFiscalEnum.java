/*
 * Lists the conditions a nota fiscal can be tested against, each with a lookup key, a label, help
 * text, a group and usually a predicate over the note and its emission data. Callers find a
 * constant by key through getRegraCategoriaNotaFiscalEnum and call regraValida, which runs the
 * predicate. A constant without a predicate makes regraValida throw. Opposite rules in one group
 * read the same field, but when the destinatario or the compared field is missing, both location
 * rules of a pair return false.
 */
package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.dto.EmissaoNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.DestinatarioNotaFiscalDTO;
import br.com.zalnolio.cronos.ws.dto.NotaFiscalDTO;

public enum RegraCategoriaNotaFiscalEnum {

    /**
     * Compares the destinatario and emitente municipality codes with equals; a missing
     * destinatario or code makes this rule and FORA_CIDADE both return false.
     */
    LOCALIZACAO_ENDERECO_DENTRO_CIDADE("DENTRO_CIDADE", "Dentro da Cidade", "Para Notas Fiscais emitidas com a cidade do destinatário igual ao da empresa.", TipoRegraCategoriaNotaFiscalEnum.LOCALIZACAO_ENDERECO, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getCodigoMunicipio() != null && destinatario.getCodigoMunicipio().equals(notaDTO.getEmitente().getCodigoMunicipio())) {
            return true;
        }
        return false;
    }),
    LOCALIZACAO_ENDERECO_FORA_CIDADE("FORA_CIDADE", "Fora da Cidade", "Para Notas Fiscais emitidas com a cidade do destinatário diferente ao da empresa.", TipoRegraCategoriaNotaFiscalEnum.LOCALIZACAO_ENDERECO, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getCodigoMunicipio() != null && !destinatario.getCodigoMunicipio().equals(notaDTO.getEmitente().getCodigoMunicipio())) {
            return true;
        }
        return false;
    }),

    /**
     * Same test on estado; with no destinatario estado, both this rule and FORA_ESTADO return
     * false.
     */
    LOCALIZACAO_ENDERECO_DENTRO_ESTADO("DENTRO_ESTADO", "Dentro do Estado", "Para Notas Fiscais emitidas com o estado do destinatário igual ao da empresa.", TipoRegraCategoriaNotaFiscalEnum.LOCALIZACAO_ENDERECO, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getEstado() != null && destinatario.getEstado().equals(notaDTO.getEmitente().getEstado())) {
            return true;
        }
        return false;
    }),
    LOCALIZACAO_ENDERECO_FORA_ESTADO("FORA_ESTADO", "Fora do Estado", "Para Notas Fiscais emitidas com o estado do destinatário diferente ao da empresa.", TipoRegraCategoriaNotaFiscalEnum.LOCALIZACAO_ENDERECO, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getEstado() != null && !destinatario.getEstado().equals(notaDTO.getEmitente().getEstado())) {
            return true;
        }
        return false;
    }),

    /**
     * Built with the three-argument constructor, so tipo and verificar are null: it belongs to no
     * group and regraValida throws IllegalArgumentException for it.
     */
    DESTINATARIO("DESTINATARIO", "Destinatário Específico", "Especificar um destinatário para essa regra."),

    /**
     * Matches the tipo string exactly, "NF-e" or "NFC-e"; equals is called on the note's value, so
     * the note must carry a tipo.
     */
    TIPO_DOCUMENTO_NFE("NFE", "Nota Fiscal", "Quando não for uma Nota Fiscal para Consumidor", TipoRegraCategoriaNotaFiscalEnum.TIPO_DOCUMENTO, (notaDTO, emissaoDTO) -> notaDTO.getTipo().equals("NF-e")),
    TIPO_DOCUMENTO_NFCE("NFCE", "Nota Fiscal do Consumidor", "Quando for uma Nota Fiscal do Consumidor", TipoRegraCategoriaNotaFiscalEnum.TIPO_DOCUMENTO, (notaDTO, emissaoDTO) -> notaDTO.getTipo().equals("NFC-e")),

    /**
     * The four finalidade rules compare the code string "1" to "4", so any other code matches none
     * of them.
     */
    FINALIDADE_NORMAL("FINALIDADE_NORMAL", "Normal", "Quando for uma Nota Fiscal simples de Entrada ou Saída", TipoRegraCategoriaNotaFiscalEnum.FINALIDADE_EMISSAO, (notaDTO, emissaoDTO) -> notaDTO.getFinalidadeEmissao().equals("1")),
    FINALIDADE_COMPLEMENTAR("FINALIDADE_COMPLEMENTAR", "Complementar", "Quando for uma Nota Fiscal Complementar", TipoRegraCategoriaNotaFiscalEnum.FINALIDADE_EMISSAO, (notaDTO, emissaoDTO) -> notaDTO.getFinalidadeEmissao().equals("2")),
    FINALIDADE_AJUSTE("FINALIDADE_AJUSTE", "Ajuste", "Quando for uma Nota Fiscal de Ajuste", TipoRegraCategoriaNotaFiscalEnum.FINALIDADE_EMISSAO, (notaDTO, emissaoDTO) -> notaDTO.getFinalidadeEmissao().equals("3")),
    FINALIDADE_DEVOLUCAO("FINALIDADE_DEVOLUCAO", "Devolução", "Quando for uma Nota Fiscal de Devolução", TipoRegraCategoriaNotaFiscalEnum.FINALIDADE_EMISSAO, (notaDTO, emissaoDTO) -> notaDTO.getFinalidadeEmissao().equals("4")),

    /**
     * The three CFOP rules resolve emissaoDTO.getTipoCFOPNota() through
     * TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal; a null result makes all three return false.
     */
    TIPO_CFOP_SIMPLES("SIMPLES", "Simples", "Para Notas Fiscais que contém CFOP Simples de Entrada ou saída", TipoRegraCategoriaNotaFiscalEnum.TIPO_CFOP, (notaDTO, emissaoDTO) -> {
        TipoCFOPNotaFiscalEnum tipoCFOP = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoDTO.getTipoCFOPNota());
        if (tipoCFOP != null) {
            return tipoCFOP.equals(TipoCFOPNotaFiscalEnum.SIMPLES);
        }
        return false;
    }),
    TIPO_CFOP_FATURAMENTO("FATURAMENTO", "Faturamento", "Para Notas Fiscais que contém CFOP de Faturamento", TipoRegraCategoriaNotaFiscalEnum.TIPO_CFOP, (notaDTO, emissaoDTO) -> {
        TipoCFOPNotaFiscalEnum tipoCFOP = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoDTO.getTipoCFOPNota());
        if (tipoCFOP != null) {
            return tipoCFOP.equals(TipoCFOPNotaFiscalEnum.FATURAMENTO);
        }
        return false;
    }),
    TIPO_CFOP_ENTREGA("ENTREGA", "Entrega", "Para Notas Fiscais que contém CFOP de Entrega", TipoRegraCategoriaNotaFiscalEnum.TIPO_CFOP, (notaDTO, emissaoDTO) -> {
        TipoCFOPNotaFiscalEnum tipoCFOP = TipoCFOPNotaFiscalEnum.getTipoCFOPNotaFiscal(emissaoDTO.getTipoCFOPNota());
        if (tipoCFOP != null) {
            return tipoCFOP.equals(TipoCFOPNotaFiscalEnum.ENTREGA);
        }
        return false;
    }),

    /**
     * The two operation rules compare tipoOperacao with "0" and "1" respectively; the note must
     * carry a value because equals is called on it.
     */
    TIPO_OPERACAO_ENTRADA("ENTRADA", "Nota Fiscal de Entrada", "Para Notas Fiscais de saída de itens.", TipoRegraCategoriaNotaFiscalEnum.TIPO_OPERACAO, (notaDTO, emissaoDTO) -> notaDTO.getTipoOperacao().equals("0")),
    TIPO_OPERACAO_SAIDA("SAIDA", "Nota Fiscal de Saída", "Para Notas Fiscais de entrada de itens.", TipoRegraCategoriaNotaFiscalEnum.TIPO_OPERACAO, (notaDTO, emissaoDTO) -> notaDTO.getTipoOperacao().equals("1")),

    /**
     * Only presence is tested: any non-null IE on the destinatario counts.
     */
    INSCRICAO_ESTADUAL_POSSUI("INSCRICAO_ESTADUAL_POSSUI", "Possui IE", "Para Notas Fiscais de cliente que possuam inscrição estadual.", TipoRegraCategoriaNotaFiscalEnum.INSCRICAO_ESTADUAL, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getIE() != null) {
            return true;
        }
        return false;
    }),
    /**
     * Exact complement of INSCRICAO_ESTADUAL_POSSUI, so a note with no destinatario returns true
     * here while the location rules return false.
     */
    INSCRICAO_ESTADUAL_NAO_POSSUI("INSCRICAO_ESTADUAL_NAO_POSSUI", "Não possui IE", "Para Notas Fiscais de cliente que não possuam inscrição estadual.", TipoRegraCategoriaNotaFiscalEnum.INSCRICAO_ESTADUAL, (notaDTO, emissaoDTO) -> {
        DestinatarioNotaFiscalDTO destinatario = notaDTO.getDestinatario();
        if (destinatario != null && destinatario.getIE() != null) {
            return false;
        }
        return true;
    }),

    /**
     * CONSUMIDOR_FINAL and REVENDEDOR split on isClienteRevendedor, so one of the two matches each
     * emission. REVENDEDOR's lookup key is "E_REVENDEDOR", not its constant name.
     */
    CONSUMIDOR_FINAL("CONSUMIDOR_FINAL", "Consumidor Final", "Para Notas Fiscais de cliente que sejam consumidores finais.", TipoRegraCategoriaNotaFiscalEnum.REVENDEDOR, (notaDTO, emissaoDTO) -> !emissaoDTO.isClienteRevendedor()),

    REVENDEDOR("E_REVENDEDOR", "Revendedor", "Para Notas Fiscais de cliente que sejam revendedores.", TipoRegraCategoriaNotaFiscalEnum.REVENDEDOR, (notaDTO, emissaoDTO) -> emissaoDTO.isClienteRevendedor());

    /**
     * Null for constants built without a predicate; regraValida checks for this before calling it.
     */
    private final VerificarRegra verificar;
    /**
     * Key used by getRegraCategoriaNotaFiscalEnum; all keys differ, and for some constants the key
     * differs from name(), for example NFE for TIPO_DOCUMENTO_NFE.
     */
    public final String nome;
    /**
     * User-facing label, also placed in the regraValida error message; info holds the longer help
     * text.
     */
    public final String descricao;
    public final String info;
    /**
     * Group of the rule, null for constants built without one, such as DESTINATARIO.
     */
    public final TipoRegraCategoriaNotaFiscalEnum tipo;

    /**
     * The four constructors differ only in whether tipo and verificar are given; one that is not
     * passed is stored as null.
     */
    RegraCategoriaNotaFiscalEnum(String nome, String descricao, String info, TipoRegraCategoriaNotaFiscalEnum tipo) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
        this.tipo = tipo;
        this.verificar = null;
    }

    RegraCategoriaNotaFiscalEnum(String nome, String descricao, String info, TipoRegraCategoriaNotaFiscalEnum tipo, VerificarRegra verificar) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
        this.tipo = tipo;
        this.verificar = verificar;
    }

    RegraCategoriaNotaFiscalEnum(String nome, String descricao, String info) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
        this.tipo = null;
        this.verificar = null;
    }

    RegraCategoriaNotaFiscalEnum(String nome, String descricao, String info, VerificarRegra verificar) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
        this.tipo = null;
        this.verificar = verificar;
    }

    /**
     * Groups rules of one kind, so opposite rules such as DENTRO_ESTADO and FORA_ESTADO share a
     * tipo; nome equals the constant name and descricao is its label.
     */
    public enum TipoRegraCategoriaNotaFiscalEnum {
        LOCALIZACAO_ENDERECO("LOCALIZACAO_ENDERECO", "Localização do Endereço"),
        TIPO_DOCUMENTO("TIPO_DOCUMENTO", "Tipo do Documento"),
        FINALIDADE_EMISSAO("FINALIDADE_EMISSAO", "Finalidade da Emissão"),
        TIPO_CFOP("TIPO_CFOP", "Tipo de Emissão"),
        TIPO_OPERACAO("TIPO_OPERACAO", "Tipo da Operação"),
        INSCRICAO_ESTADUAL("INSCRICAO_ESTADUAL", "Inscrição estadual"),
        REVENDEDOR("REVENDEDOR", "Revendedor");

        public final String nome;
        public final String descricao;

        TipoRegraCategoriaNotaFiscalEnum(String nome, String descricao) {
            this.nome = nome;
            this.descricao = descricao;
        }
    }

    /**
     * Has a single abstract method, so each constant supplies a lambda taking the note and its
     * emission data.
     */
    public interface VerificarRegra {

        boolean verificarRegra(NotaFiscalDTO notaDTO, EmissaoNotaFiscalDTO emissaoDTO);
    }

    /**
     * Delegates to the constant's predicate and returns its answer; throws
     * IllegalArgumentException, naming descricao, when the constant has no predicate.
     */
    public boolean regraValida(NotaFiscalDTO notaDTO, EmissaoNotaFiscalDTO emissaoDTO) {
        if (verificar == null) {
            throw new IllegalArgumentException("Não é possível verificar a regra " + descricao + " pois ela possui uma verificação específica, não implementada pelo ENUM");
        }
        return verificar.verificarRegra(notaDTO, emissaoDTO);
    }

    /**
     * Linear scan over values() comparing nome, not name(): "E_REVENDEDOR" returns REVENDEDOR,
     * while "REVENDEDOR" or null finds no match and returns null.
     */
    public static RegraCategoriaNotaFiscalEnum getRegraCategoriaNotaFiscalEnum(String nome) {
        for (RegraCategoriaNotaFiscalEnum value : RegraCategoriaNotaFiscalEnum.values()) {
            if (value.nome.equals(nome)) {
                return value;
            }
        }
        return null;
    }
}
