/*
 * Imports clients from a fixed-width text file on the server's disk in one GET request. Each line
 * starting with two spaces and a 1 becomes a Pessoa, which is saved first so its id can be copied
 * into the Cliente, the Pessoafisica or Pessoajuridica, and the Telefone, all cut from fixed
 * column ranges. Other lines are only counted. The class-level @Transactional puts each call in a
 * Spring transaction.
 */
package br.com.zalnolio.cronos.controller.ws;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.dao.FabricaCriteria;
import br.com.zalnolio.cronos.dao.QueryDAO;
import br.com.zalnolio.cronos.excecao.PreCondicaoException;
import br.com.zalnolio.cronos.pojo.Cliente;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.pojo.Pessoafisica;
import br.com.zalnolio.cronos.pojo.Pessoajuridica;
import br.com.zalnolio.cronos.pojo.Telefone;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.util.JsonConversor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "api/public/importar")
@Transactional
public class ImportarDadosPublicWSController {
    
	@Autowired
	private DataService dataService;
	@Autowired
	private DAOBase dao; 
	@Autowired
	private FabricaCriteria fabricaCriteria;
	@Autowired
	JsonConversor conversor;
	@Autowired
	private QueryDAO queryDAO;
	
    /**
     * Returns text with the count of all lines read and of client lines handled. A
     * FileNotFoundException or IOException is only printed, so the counts reached so far are still
     * returned.
     */
    @RequestMapping(method = RequestMethod.GET, value="cliente") 
    public String cpf(HttpServletResponse resposta, HttpServletRequest request) throws FileNotFoundException, IOException{
    	System.out.println("Comecou");
    	String csvFile = "C://clientes.txt";
    	  BufferedReader br1 = null;
    	     String linha = "";
    	  int qt = 0, qt2 = 0;
    	     try {
    	    	 new FileReader(csvFile);
    	    	 br1 = new BufferedReader(new FileReader(csvFile));
    	    	 
    	         while ((linha = br1.readLine()) != null) {
    	        	 qt++;
    	        	 System.out.println(linha.length());
    	        	 // Only lines whose first three characters are two spaces and a 1 are client
    	        	 // records.
    	        	 if(linha.startsWith("  1"))
    	        	 {
    	        		 qt2++;
    	        		 // Columns 14 to 62 hold the name, which becomes Pessoafisica nome or
    	        		 // Pessoajuridica razaoSocial.
    	        		 String nome = linha.substring(14, 62).trim(); 
    	        		 Pessoa pessoa = new Pessoa();
    	        		 pessoa.setTelefoneList(new ArrayList<>());
    	        		 pessoa.setDataCadastro(dataService.getDataSistema());
    	        		 dao.salvar(pessoa);
    	        		 Cliente cliente = new Cliente();
    	        		 cliente.setPessoa(pessoa);
    	        		 cliente.setIdPessoa(pessoa.getIdPessoa());
    	        		 // The client's status expires two months after the system date.
    	        		 cliente.setDataExpiracaoStatus(dataService.somarMeses(dataService.getDataSistema(), 2));
    	        		 cliente.setStatus("");
    	        		 cliente.setValorCredito(BigDecimal.ZERO);
    	        		 cliente.setConsumidorFinal(true);
    	        		 cliente.setTipo("Consumidor");
    	        		 pessoa.setCliente(cliente);
    	        		 String cpfcnpj = "";
    	        		 // Lines shorter than 125 characters take the document from columns 109 to
    	        		 // 124, and others from 109 to 128. Either substring needs the line to
    	        		 // reach its end index, or StringIndexOutOfBoundsException ends the whole
    	        		 // import.
    	        		 if(linha.length() < 125)
    	        			 cpfcnpj = linha.substring(109, 124).trim();
    	        		 else
    	        			 cpfcnpj = linha.substring(109, 128).trim();
    	        		 // The trimmed length picks the kind of person: a formatted CPF like
    	        		 // 123.456.789-01 has 14 characters and goes to Pessoafisica, while a
    	        		 // formatted CNPJ like 12.345.678/0001-90 has 18 and goes to
    	        		 // Pessoajuridica.
    	        		 if(cpfcnpj.length() > 14)
    	        		 {
    	        			 Pessoajuridica pj = new Pessoajuridica();
    	        			 pj.setCnpj(cpfcnpj);
    	        			 pj.setRazaoSocial(nome);
    	        			 pj.setNomeFantasia(linha.substring(62, 92).trim());
    	        			 // The state registration runs from column 130 to the end of the line;
    	        			 // lines shorter than that leave it unset instead of aborting.
    	        			 try{pj.setIe(linha.substring(130, linha.length()).trim());}
    	        			 catch(StringIndexOutOfBoundsException e) {}
    	        			 pj.setPessoa(pessoa);
    	        			 pj.setPessoaidPessoa(pessoa.getIdPessoa());
    	        			 dao.salvar(pj);
    	        			 pessoa.setPessoajuridica(pj);
    	        		 }
    	        		 else
    	        		 {
    	        			 Pessoafisica pf = new Pessoafisica();
    	        			 pf.setNome(nome);
    	        			 pf.setCpf(cpfcnpj);
    	        			 pf.setPessoa(pessoa);
    	        			 pf.setPessoaidPessoa(pessoa.getIdPessoa());
    	        			 dao.salvar(pf);
    	        			 pessoa.setPessoafisica(pf);
    	        		 }
    	        		 Telefone telefone = new Telefone();
    	        		 telefone.setDescricao("Telefone");
    	        		 telefone.setDdd(linha.substring(93, 97).trim());
    	        		 // A DDD longer than three characters is replaced by 77. After that, only
    	        		 // a three-character value with a leading zero passes the next test, so
    	        		 // 071 becomes 71.
    	        		 if(telefone.getDdd().length() > 3)
    	        			 telefone.setDdd("77");
    	        		 if(telefone.getDdd().length() > 2 && telefone.getDdd().startsWith("0"))
    	        			 telefone.setDdd(telefone.getDdd().replaceFirst("0", ""));
    	        		 // Inner spaces are removed, so 9 9999 9999 becomes 999999999.
    	        		 telefone.setTelefone(linha.substring(98, 109).trim().replace(" ", ""));
    	        		 telefone.setPessoaidPessoa(pessoa);
    	        		 pessoa.getTelefoneList().add(telefone);
    	        		 dao.salvar(telefone);
    	        		 
    	        	 }
    	         }
    	     } catch(StringIndexOutOfBoundsException e) {
    	    	 System.out.println(linha);
    	    	 e.printStackTrace();
    	    	 throw new PreCondicaoException("erro");
    	     } 
    	     catch(DataIntegrityViolationException e) {
    	    	 System.out.println(linha);
    	    	 e.printStackTrace();
    	    	 throw new PreCondicaoException("erro");
    	     } 
    	     catch (FileNotFoundException e) {
    	 		e.printStackTrace();
    	 	} catch (IOException e) {
    	 		e.printStackTrace();
    	 	}finally {
    	         // The reader is closed on every path, including when the exceptions above are
    	         // rethrown.
    	         if (br1 != null) {
    	             try {
    	            	 br1.close();
    	             } catch (IOException e) {
    	                e.printStackTrace();
    	             }
    	         }
    	     }
    	return "LINHAS " + qt+"   CLIENTES "+qt2;
    }
    	
}
