/*
 * Runs create, search, read, update and delete for each kind of tax rule through one helper,
 * varying only the URL segment and the kind-specific fields. It adds the CFOP duplicate check and
 * the item's default category. Every rule body gets a name containing n, padrao false, and a
 * configRegra that applies to all cases.
 */
package br.com.zalnolio.cronos.notafiscal;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Regras de CFOP, ICMS, IPI, PIS, COFINS e categorias de imposto do item
 * (api/categoriatributaria/*): cadastrar, consultar, editar e excluir.
 */
public class CategoriaTributariaTest extends TesteNotaFiscal {

    /**
     * Rule scope that applies to every case, with an empty list of rule types; every body in this
     * class uses it.
     */
    private static final String TODOS_OS_CASOS = "{\"todosOsCasos\":true,\"listaTipoRegra\":[]}";

    /** Cadastra, acha pelo nome, lê, edita o nome e exclui uma categoria não padrão do tipo. */
    private void crud(String tipo, String campos) throws Exception {
        // All five kinds share the same URL pattern under this base.
        String base = "/api/categoriatributaria/" + tipo;
        // Parses the caller's kind-specific JSON and adds the common fields, so callers pass only
        // what differs.
        JSONObject corpo = new JSONObject(campos).put("nome", tipo + " " + n).put("padrao", false)
                .put("configRegra", new JSONObject(TODOS_OS_CASOS));
        int id = json(post(base, corpo.toString()), 200).getInt("id");
        // Searching by the new name must return the new id first in searchList.
        mvc.perform(get(base + "/nome?search=" + tipo + " " + n + "&page=1")).andExpect(status().isOk())
                .andExpect(jsonPath("$.searchList[0].id").value(id));
        // put changes corpo in place, so the read below expects the edited name.
        mvc.perform(post(base + "/" + id, corpo.put("nome", tipo + " editado " + n).toString())).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value(containsString("atualizada com sucesso")));
        mvc.perform(get(base + "/" + id)).andExpect(status().isOk()).andExpect(jsonPath("$.nome").value(tipo + " editado " + n));
        mvc.perform(delete(base + "/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value(containsString("com sucesso")));
        // After deletion, a search by id answers 204.
        mvc.perform(get(base + "/id?search=" + id + "&page=1")).andExpect(status().is(204));
    }

    @Test
    public void regrasCFOP() throws Exception {
        // Cuts n to at most eight digits for the CFOP field; for example, 1234567890 becomes
        // 34567890.
        String cfop = String.valueOf(n % 100000000L);
        crud("cfop", "{\"cfop\":\"" + cfop + "\"}");
        // Uses the same CFOP as crud, with the name filled in per call; crud has already deleted
        // its rule, so the first insert here succeeds.
        String corpo = "{\"nome\":\"CFOP %s\",\"cfop\":\"" + cfop + "\",\"padrao\":false,\"configRegra\":" + TODOS_OS_CASOS + "}";
        int id = json(post("/api/categoriatributaria/cfop", String.format(corpo, "a")), 200).getInt("id");
        // A second rule with the same data under another name is refused with 412, so duplicates
        // are judged by data, not by name.
        mvc.perform(post("/api/categoriatributaria/cfop", String.format(corpo, "b"))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A categoria com id " + id + " já possui esses mesmos dados"));
        // Removes the first rule.
        mvc.perform(delete("/api/categoriatributaria/cfop/" + id)).andExpect(status().isOk());
    }

    @Test
    public void regrasICMS() throws Exception {
        crud("icms", "{\"csosn\":\"102\",\"origem\":\"0\",\"codigoRegimeTributario\":\"1\",\"aliquotaICMS\":\"" + aliquota + "\"}");
    }

    @Test
    public void regrasIPI() throws Exception {
        crud("ipi", "{\"cst\":\"99\",\"tipoCalculo\":\"PERCENTUAL\",\"aliquotaIPI\":\"" + aliquota + "\"}");
    }

    @Test
    public void regrasPIS() throws Exception {
        crud("pis", "{\"cst\":\"01\",\"tipoCalculo\":\"PERCENTUAL\",\"aliquotaPIS\":\"" + aliquota + "\"}");
    }

    @Test
    public void regrasCOFINS() throws Exception {
        crud("cofins", "{\"cst\":\"01\",\"tipoCalculo\":\"PERCENTUAL\",\"aliquotaCOFINS\":\"" + aliquota + "\"}");
    }

    @Test
    public void categoriasDoItem() throws Exception {
        // a primeira categoria do item cadastrada vira a padrão, que não se exclui (num banco que já
        // tem uma, esta pode ser recusada por repetir os dados dela)
        mvc.perform(post("/api/categoriatributaria/item", "{\"nome\":\"item padrao\",\"ncm\":\"96081000\",\"configRegra\":" + TODOS_OS_CASOS + "}"));
        // The item kind takes NCM and CEST codes instead of a rate.
        crud("item", "{\"ncm\":\"96081000\",\"cest\":\"1900100\"}");
    }
}
