/*
 * Enumerates numeric response status codes with their descriptions and answers whether a status
 * counts as authorized. Only 100 and 150 count as authorized. autorizada tests one Integer against
 * that pair, and getListaStatusAutorizada returns the same pair as a list, so both methods must
 * change together if that set grows.
 */
package br.com.zalnolio.cronos.util;

import java.util.ArrayList;
import java.util.List;

public enum CodigoStatusRespostaEnum {
    AUTORIZADO_O_USO_DA_NFE(100, "Autorizado o Uso da NF-e"), INUTILIZACAO_HOMOLOGADA(102, "Inutilização Homologada"),
    LOTE_RECEBIDO_COM_SUCESSO(103, "Lote Recebido com Sucesso"), LOTE_PROCESSADO(104, "Lote Processado"),
    LOTE_EM_PROCESSAMENTO(105, "Lote em Processamento"),
    EVENTO_REGISTRADO_E_VINCULADO_A_NF_E(135, "Evento Registrado e Vinculado a NF-e"),
    AUTORICADO_O_USO_DA_NFE_FORA_DE_PRAZO(150, "Autorizado o uso da NF-e, autorização fora de prazo"),
    NFE_NAO_CONSTA_NA_BASE_DE_DADOS_DA_SEFAZ(217, "NF-e não consta na base de dados da SEFAZ"),
    NFE_INUTILIZADA(206, "NF-e Inutilizada"),
    USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_EMITENTE(301, "Uso Denegado por Irregularidade Fiscal do Emitente"),
    USO_DENEGADO_IRREGULARIDADE_FISCAL_DO_DESTINATARIO(302,
            "Uso Denegado por Irregularidade Fiscal do Destinatário"),
    USO_DENEGADO_DESTINATARIO_NAO_HABILITADO_A_OPERAR_NA_UF(303,
            "Uso Denegado por Destinatário não ser Habilitado a Operar na UF"),
    DUPLICIDADE_NFE_COM_DIFERENCA_DE_CHAVE_DE_ACESSO(539, "Duplicidade NF-e com Diferença de Chave de Acesso"),
    CONSUMO_INDEVIDO_PELO_APP_EMPRESA(656, "Consumo Indevido pelo App da Empresa");

    public final int codigo;

    public final String descricao;

    CodigoStatusRespostaEnum(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Returns false for null before comparing. Integer.equals autoboxes the int field, so 150
     * matches and 104 does not.
     */
    public static boolean autorizada(Integer codigo) {
        if(codigo == null) {
            return false;
        }

        return (codigo.equals(CodigoStatusRespostaEnum.AUTORIZADO_O_USO_DA_NFE.codigo)
                || codigo.equals(CodigoStatusRespostaEnum.AUTORICADO_O_USO_DA_NFE_FORA_DE_PRAZO.codigo));
    }

    /**
     * Builds a new ArrayList on each call, ordered 100 then 150, so a caller that modifies it does
     * not affect later calls.
     */
    public static List<Integer> getListaStatusAutorizada() {
        List<Integer> lista = new ArrayList<>();
        lista.add(AUTORIZADO_O_USO_DA_NFE.codigo);
        lista.add(AUTORICADO_O_USO_DA_NFE_FORA_DE_PRAZO.codigo);

        return lista;

    }

}
