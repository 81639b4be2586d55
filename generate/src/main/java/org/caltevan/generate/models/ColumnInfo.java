/*
 * One table column, holding the database side (name, comments, type, precision, length, pk,
 * nullable) next to the field name and field type used in generated code; CodeGenManager sets one
 * list per table from DataSourceService.getColumns, and its sample render passes such a list to
 * FreeMarker as columns.
 */
package org.caltevan.generate.models;

import java.io.Serializable;

public class ColumnInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String comments;
    private String type;
    private String fieldName;
    private String fieldType;
    /**
     * Boxed Long, so an unknown precision or length stays null rather than 0.
     */
    private Long precision;
    private Long length;
    /**
     * Boxed Boolean: null means unset, and unboxing it in Java code throws NullPointerException.
     */
    private Boolean pk;
    private Boolean nullable;
    /**
     * 是否在页面显示
     */
    private Boolean page;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public Long getPrecision() {
        return precision;
    }

    public void setPrecision(Long precision) {
        this.precision = precision;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Boolean getPk() {
        return pk;
    }

    public void setPk(Boolean pk) {
        this.pk = pk;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public Boolean getPage() {
        return page;
    }

    public void setPage(Boolean page) {
        this.page = page;
    }
}
