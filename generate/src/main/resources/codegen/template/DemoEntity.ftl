package ${entityPackage};

<#assign types = []>
<#list columns as column><#assign types = types + [column.fieldType]></#list>
<#if types?seq_contains("BigDecimal")>
import java.math.BigDecimal;
</#if>
<#if types?seq_contains("Timestamp")>
import java.sql.Timestamp;
</#if>
<#if types?seq_contains("Time")>
import java.sql.Time;
</#if>

/**
 * ${tableComments!}
 * 表: ${tableName}
 */
public class ${entityName} {
<#list columns as column>

    /**
     * ${column.comments!}<#if column.pk!false> (主键)</#if>
     * 列: ${column.name}
     */
    private ${column.fieldType} ${column.fieldName};
</#list>
}
