/*
 * Runs once the host Spring Boot application has started and hands plugin setup to
 * CodeGenManager.init(), so the injected manager must be present before run is called.
 */
package org.caltevan.generate.plugins;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

/**
 * 宿主应用启动后初始化代码生成插件. Created by CodeGenConfiguration.codeGenBootstrap().
 */
public class CodeGenPluginsBootstrap implements ApplicationRunner {

    @Autowired
    CodeGenManager codeGenManager;

    @Override
    public void run(ApplicationArguments args) {
        codeGenManager.init();
    }
}
