/*
 * Input for exporting one table: author, table and entity names, package and output paths, column
 * list, and two template lists. CodeGenManager's sample render passes FreeMarker keys named
 * tableName, basePackage, entityPackage, entityName, tableComments and columns, the same names as
 * these fields.
 */
package org.caltevan.generate.models;

import java.util.List;

/**
 * The body of /v1/codegen/table/exportConfig. Turned into a Map, it is also the data model of each
 * template it renders.
 */
public class ExportConfig {

    private String author;
    /**
     * Plain table name as in the database, e.g. "sss_sse" in the sample render, next to the entity
     * name used for file names.
     */
    private String tableName;
    private String tableComments;
    /**
     * Per TemplateInfo, "${fileName}" in a template's file name stands for the entity name, so
     * entityName "User" with "${fileName}ServiceImpl.java" gives "UserServiceImpl.java".
     */
    private String entityName;
    private String basePackage;
    private String entityPackage;
    private String packagePath;
    private String resourcesPath;
    private String path;
    /**
     * Each entry's fileName and resourceType decide the output name and whether it is a code (0)
     * or page (1) file.
     */
    private List<TemplateInfo> templates;
    private List<TemplateInfo> cacheTemplates;
    /**
     * Same ColumnInfo type that TableInfo holds, so a table's column list fits here without
     * conversion.
     */
    private List<ColumnInfo> columns;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableComments() {
        return tableComments;
    }

    public void setTableComments(String tableComments) {
        this.tableComments = tableComments;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getBasePackage() {
        return basePackage;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    public String getEntityPackage() {
        return entityPackage;
    }

    public void setEntityPackage(String entityPackage) {
        this.entityPackage = entityPackage;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TemplateInfo> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplateInfo> templates) {
        this.templates = templates;
    }

    public List<TemplateInfo> getCacheTemplates() {
        return cacheTemplates;
    }

    public void setCacheTemplates(List<TemplateInfo> cacheTemplates) {
        this.cacheTemplates = cacheTemplates;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnInfo> columns) {
        this.columns = columns;
    }
}
