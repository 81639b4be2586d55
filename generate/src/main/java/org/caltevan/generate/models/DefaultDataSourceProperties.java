/*
 * Data source settings built from four connection values. The constructor always assigns a unique
 * name and uses the URL as the display name when none is set.
 */
package org.caltevan.generate.models;

import org.springframework.util.StringUtils;

public class DefaultDataSourceProperties extends DataSourceProperties {

    private static final long serialVersionUID = 1L;

    public DefaultDataSourceProperties initProperties() {
        return this;
    }

    public DefaultDataSourceProperties(String url, String driverClassName, String username, String password) {
        setUrl(url);
        setDriverClassName(driverClassName);
        setUsername(username);
        setPassword(password);
        // When no name is set, setUniqueName() is called without an argument before the name
        // becomes the URL. Otherwise the existing name is reused as the unique name.
        if (StringUtils.isEmpty(this.getName())) {
            this.setUniqueName();
            this.setName(url);
        }
        else {
            this.setUniqueName(this.getName());
        }
    }
}
