/*
 * Reads the spring.datasource settings from the Spring Environment. When a URL is configured, it
 * wraps them in a DefaultDataSourceProperties; otherwise the held value stays null, so callers
 * must check for null.
 */
package org.caltevan.generate.plugins;

import org.caltevan.generate.models.DefaultDataSourceProperties;
import org.springframework.core.env.Environment;

public class CodeGenDefaultDataSource {

    private DefaultDataSourceProperties defaultDataSourceProperties;

    public CodeGenDefaultDataSource(Environment environment) {
        String url = environment.getProperty("spring.datasource.url", "DEFAULT");
        String driverClassName = environment.getProperty("spring.datasource.driver-class-name", "DEFAULT");
        // The hyphenated key is read first, and the camel-case key only when the first is absent,
        // so the hyphenated key wins when both are set.
        if ("DEFAULT".equals(driverClassName)) {
            driverClassName = environment.getProperty("spring.datasource.driverClassName", "DEFAULT");
        }
        String username = environment.getProperty("spring.datasource.username", "DEFAULT");
        String password = environment.getProperty("spring.datasource.password", "DEFAULT");

        // The literal "DEFAULT" marks a missing property. Only a missing URL drops the data
        // source; a missing driver, username or password is passed on as "DEFAULT".
        if ("DEFAULT".equals(url)) {
            defaultDataSourceProperties = null;
        }
        else {
            defaultDataSourceProperties = new DefaultDataSourceProperties(url, driverClassName, username, password);
        }
    }

    public DefaultDataSourceProperties getDefaultDataSourceProperties() {
        return defaultDataSourceProperties;
    }

    public void setDefaultDataSourceProperties(DefaultDataSourceProperties defaultDataSourceProperties) {
        this.defaultDataSourceProperties = defaultDataSourceProperties;
    }
}
