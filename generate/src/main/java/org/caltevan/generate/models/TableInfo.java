/*
 * One table with name, comment and columns; CodeGenManager fills columns with one query per table
 * and caches the list per source.
 */
package org.caltevan.generate.models;

import java.io.Serializable;
import java.util.List;

public class TableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String comments;
    /**
     * Null until set, unlike DataSourceProperties.tables, which starts empty.
     */
    private List<ColumnInfo> columns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnInfo> columns) {
        this.columns = columns;
    }
}
