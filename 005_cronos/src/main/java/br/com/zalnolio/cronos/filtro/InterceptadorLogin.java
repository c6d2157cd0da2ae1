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

        // POST and DELETE are refused with 403 before the session check unless the URI contains
        // one of these fragments. The match is a plain substring test, so any path containing, for
        // example, "public" passes.
        if (request.getMethod().equals("POST") || request.getMethod().equals("DELETE")) {

            String URI = request.getRequestURI();
            if (!URI.contains("logout") && !URI.contains("logar") && !URI.contains("auth") && !URI.contains("public") && !URI.contains("api/exportarpdf")) {
                response.setStatus(403);
                return false;
            }

        }

        // This list is passed to the service as URLs allowed through the session check. It also
        // covers GET requests to the PDF export.
        List<String> listaURLpermitida = new ArrayList<>();
        listaURLpermitida.add("api/exportarpdf");

        return interceptadorService.preHandle(request, response, listaURLpermitida, new String[]{"multiempresas"});
    }

}
