package br.com.zalnolio.cronos.filtro;

import br.com.zalnolio.cronos.service.implementacoes.InterceptadorService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class InterceptadorLogin extends HandlerInterceptorAdapter {

    @Autowired
    private InterceptadorService interceptadorService;

    @Override
    public boolean preHandle(HttpServletRequest request,
            HttpServletResponse response, Object controller) throws IOException {

        // This list is passed to the service as URLs allowed through the session check: the PDF
        // export, whatever the method.
        List<String> listaURLpermitida = new ArrayList<>();
        listaURLpermitida.add("api/exportarpdf");

        return interceptadorService.preHandle(request, response, listaURLpermitida, new String[]{"multiempresas"});
    }

}
