package br.com.zalnolio.cronos;

import br.com.zalnolio.cronos.dto.ConfiguracoesLicencaDTO;
import br.com.zalnolio.cronos.dto.ConfigurationNotaFiscalDTO;
import br.com.zalnolio.cronos.dto.EmailConfigDTO;
import br.com.zalnolio.cronos.dto.EstoqueConfigDTO;
import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.dto.TokenConfigDTO;
import br.com.zalnolio.cronos.filtro.InterceptadorLogin;
import br.com.zalnolio.cronos.service.ConfiguracaoUsuario;
import br.com.zalnolio.cronos.util.ArgusStorageConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The beans the parts inject (what spring-context.xml held). Each settings object is filled from
 * application.properties through its setters, under the prefix named on its method.
 */
@Configuration
public class ConfiguracaoCronos implements WebMvcConfigurer {

    @Bean
    @ConfigurationProperties(prefix = "cronos.token")
    public TokenConfigDTO tokenConfig() {
        return new TokenConfigDTO();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.usuario")
    public ConfiguracaoUsuario configuracaoUsuario() {
        return new ConfiguracaoUsuario();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.nota-fiscal")
    public ConfigurationNotaFiscalDTO configurationNotaFiscal() {
        return new ConfigurationNotaFiscalDTO();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.financeiro")
    public FinanceiroConfigDTO configFinanceiro() {
        return new FinanceiroConfigDTO();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.estoque")
    public EstoqueConfigDTO configEstoque() {
        return new EstoqueConfigDTO();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.armazenamento")
    public ArgusStorageConfig configStorage() {
        return new ArgusStorageConfig();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.licenca")
    public ConfiguracoesLicencaDTO configuracaoLicenca() {
        return new ConfiguracoesLicencaDTO();
    }

    @Bean
    @ConfigurationProperties(prefix = "cronos.email")
    public EmailConfigDTO emailConfig() {
        return new EmailConfigDTO();
    }

    /**
     * Schema the native SQL names.
     */
    @Bean
    public String nomeBancoConfig(@Value("${cronos.nome-banco}") String nomeBanco) {
        return nomeBanco;
    }

    @Bean
    public Boolean producao(@Value("${cronos.producao}") Boolean producao) {
        return producao;
    }

    /**
     * Runs the tasks GerenciadorDeFilas queues (the caller waits for each one).
     */
    @Bean
    @Primary
    public TaskExecutor taskExecutor() {
        // Only the core size is set, so 4 threads run at once; with the executor's default
        // unbounded queue, further tasks wait instead of being refused or starting extra threads.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(4);
        executor.setThreadNamePrefix("cronos-fila-");
        return executor;
    }

    @Bean
    public InterceptadorLogin interceptadorLogin() {
        return new InterceptadorLogin();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Inside a @Configuration class this call returns the container-managed bean instead of a
        // new object, so the registered interceptor is the same instance that received any
        // injected dependencies.
        registry.addInterceptor(interceptadorLogin()).addPathPatterns("/api/**");
    }

    /**
     * The filter ExcecaoService asks for ("interceptador configurado no arquivo 'web.xml'"): keeps
     * the body of JSON and text requests so the error handlers can read it again after the
     * controller has. Forms and uploads pass untouched.
     */
    @Bean
    public OncePerRequestFilter filtroCorpoRequisicao() {
        return new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                    FilterChain chain) throws ServletException, IOException {
                String tipo = request.getContentType();
                if (tipo == null || !(tipo.contains("json") || tipo.startsWith("text/"))) {
                    chain.doFilter(request, response);
                    return;
                }
                // The whole body is read into memory once, before the controller runs. This
                // consumes the original stream, so everything downstream must read through the
                // wrapper.
                byte[] corpo = StreamUtils.copyToByteArray(request.getInputStream());
                chain.doFilter(new HttpServletRequestWrapper(request) {
                    @Override
                    public ServletInputStream getInputStream() {
                        // Each call builds a new stream over the same bytes, so every reader,
                        // whether the controller or an error handler, starts from the first byte.
                        ByteArrayInputStream entrada = new ByteArrayInputStream(corpo);
                        return new ServletInputStream() {
                            @Override
                            public int read() {
                                return entrada.read();
                            }

                            @Override
                            public boolean isFinished() {
                                // The stream counts as finished once the buffer is drained; from
                                // then on read() returns -1.
                                return entrada.available() == 0;
                            }

                            @Override
                            public boolean isReady() {
                                // The bytes are already in memory, so reads never block;
                                // registering a read listener for asynchronous reading throws
                                // instead.
                                return true;
                            }

                            @Override
                            public void setReadListener(ReadListener listener) {
                                throw new UnsupportedOperationException();
                            }
                        };
                    }

                    @Override
                    public BufferedReader getReader() {
                        // Decodes with the charset the request declares and falls back to UTF-8
                        // when none is sent; an unknown charset name makes Charset.forName throw.
                        // Each call wraps a fresh stream, so the reader also starts at the first
                        // byte.
                        String charset = getCharacterEncoding();
                        return new BufferedReader(new InputStreamReader(getInputStream(),
                                charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
                    }
                }, response);
            }
        };
    }
}
