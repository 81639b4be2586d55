/*
 * Spring configuration brought in by EnableCodeGenerate. It scans the whole org.caltevan.generate
 * package and registers three beans: the default data-source settings read from the Environment,
 * the code-generation manager and the plugin bootstrap.
 */
package org.caltevan.generate.config;

import org.caltevan.generate.models.DefaultDataSourceProperties;
import org.caltevan.generate.plugins.CodeGenDefaultDataSource;
import org.caltevan.generate.plugins.CodeGenManager;
import org.caltevan.generate.plugins.CodeGenPluginsBootstrap;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ComponentScan(basePackages = "org.caltevan.generate")
public class CodeGenConfiguration {
	
	/**
	 * Only the settings object becomes a bean. The CodeGenDefaultDataSource used to read them is
	 * not kept after the call.
	 */
	@SuppressWarnings("resource")
	@Bean
	public DefaultDataSourceProperties defaultDataSourceProperties(Environment environment){
		CodeGenDefaultDataSource defaultDataSource=new CodeGenDefaultDataSource(environment);
		return defaultDataSource.getDefaultDataSourceProperties();
	}
	
	@Bean
	public CodeGenManager codeGenManager(){
		return new CodeGenManager();
	}
	
	@Bean
	public CodeGenPluginsBootstrap codeGenBootstrap(){
		return new CodeGenPluginsBootstrap();
	}
}
