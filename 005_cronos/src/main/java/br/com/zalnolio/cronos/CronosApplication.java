package br.com.zalnolio.cronos;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the server: scans every part under br.com.zalnolio.cronos (entities in pojo included)
 * and runs the scheduled routines. Settings in application.properties, beans in
 * ConfiguracaoCronos.
 */
@SpringBootApplication(scanBasePackages = "br.com.zalnolio.cronos")
@EnableScheduling
public class CronosApplication {

    public static void main(String[] args) {
        // The beans in ConfiguracaoCronos are built during this call, so a missing
        // cronos.nome-banco or cronos.producao stops the start here.
        SpringApplication.run(CronosApplication.class, args);
    }
}
