/*
 * Boots a Spring application whose only addition to the defaults is the @EnableCodeGenerate
 * annotation from the generate package.
 */
package org.caltevan.example;

import org.caltevan.generate.annotation.EnableCodeGenerate;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableCodeGenerate
public class CodeGenExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(CodeGenExampleApplication.class, args);
    }
}
