/*
 * Holds the package, table, entity, comment and template description values for one table export.
 */
package org.caltevan.generate.models;

public class TableExportVo {
    private String basePackage;
    private String entityPackage;
    private String tableName;
    private String tableComments;
    private String entityName;
    private String ftlDescription;
}
