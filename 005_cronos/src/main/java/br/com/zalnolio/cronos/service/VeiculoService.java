/*
 * Builds a criteria query over Veiculo through FabricaCriteria, applies the campoNulo restriction
 * on idPessoa, keeps only ten chosen fields (idVeiculo, modelo, placa, cidade, estado, antt,
 * pesoMaximo, pesoMaximoViagem, aceitaViagem, qtdMaximaPalete) and returns the rows from
 * fazerListaJson as a list of maps.
 */
package br.com.zalnolio.cronos.service;

import br.com.zalnolio.cronos.dao.CriteriaDAO;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.pojo.Veiculo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VeiculoService {

    @Autowired
    private FabricaCriteria fabricaCriteria;

    public List<Map> index() {
        CriteriaDAO<Veiculo> daoCriteria = fabricaCriteria.criarCriteria(Veiculo.class)
                .campoNulo(Veiculo.class, "Veiculo", "idPessoa")
                .selecionarElementosRetorno(Veiculo.class, "Veiculo", new String[]{"idVeiculo", "modelo", "placa", "cidade", "estado", "antt", "pesoMaximo", "pesoMaximoViagem", "aceitaViagem", "qtdMaximaPalete"});

        return daoCriteria.fazerListaJson();
    }

}
