/*
 * Connection settings of one source plus its tables; CodeGenManager keys SourceCache and
 * DataSourceService lookups by uniqueName, while name is only compared with the default source and
 * printed when the pool fails to start.
 */
package org.caltevan.generate.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A JDBC source as it is cached, stored in codegen/data and answered over HTTP, with the tables
 * read from it.
 */
public class DataSourceProperties implements Serializable {

    /**
     * Fixed so serialized copies remain readable across compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Lookup key; setUniqueName() overwrites it with a fresh random UUID, so calling it on a
     * cached source changes the key it is found under.
     */
    private String uniqueName;
    private String url;
    private String driverClassName;
    private String username;
    private String password;
    private Integer status;
    /**
     * Starts as an empty list, but setTables can store null, which is why CodeGenManager checks
     * for null before matching stored tables by name.
     */
    private List<TableInfo> tables = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * 生成新的唯一名称
     */
    public void setUniqueName() {
        this.uniqueName = UUID.randomUUID().toString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<TableInfo> getTables() {
        return tables;
    }

    public void setTables(List<TableInfo> tables) {
        this.tables = tables;
    }
}
